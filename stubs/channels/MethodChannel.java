// Stand-in for the Flutter engine's method channel. Handlers register by channel name; send plays
// the Dart side and hands a call to the handler registered under that name.
package channels;

import java.util.HashMap;
import java.util.Map;

import messages.MethodCall;
import plugin.MethodResult;

public final class MethodChannel {
    private static final Map<String, MethodCallHandler> handlers = new HashMap<>();
    private final String name;

    public MethodChannel(String name) {
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        handlers.put(name, handler);
    }

    public static void send(String name, MethodCall call, MethodResult result) {
        MethodCallHandler handler = handlers.get(name);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (Exception e) {
            // As in the engine, an exception thrown by the handler answers an error to Dart.
            result.error("error", e.getMessage(), null);
        }
    }
}
