// Stand-in for the Flutter engine's method call handler.
package channels;

import messages.MethodCall;
import plugin.MethodResult;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result) throws Exception;
}
