// Stand-in for the Flutter engine's key-event response: tells the engine whether a key event was handled.
package messages;

public interface ResponseSink {
    void send(boolean handled);
}
