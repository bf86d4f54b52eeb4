// Stand-in for the Flutter engine's method result: how the Java side answers a call from Dart.
package plugin;

public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
