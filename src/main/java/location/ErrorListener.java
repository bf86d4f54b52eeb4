/*
 * Callback that reports a failure as an integer error number.
 */
package location;

public interface ErrorListener {
    void onError(int code);
}
