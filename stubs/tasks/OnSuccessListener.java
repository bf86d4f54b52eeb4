// Stand-in for Play services' task success listener.
package tasks;

public interface OnSuccessListener {
    void dispatch(Object result);
}
