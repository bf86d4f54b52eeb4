/*
 * Single-method callback given an info object; it returns any Object.
 */
package functions;

public interface ActivityResultListener {
    Object startUpdateFlow(Object info);
}
