// Stand-in for the Flutter engine's key-event channel reply callback.
package channels;

public interface ReplyHandler {
    void onKeyEventReply(Object reply);
}
