// Stand-in for Play services' Task: a finished task, a success or a failure, that runs a listener
// at once when it is added.
package tasks;

public final class Task {
    private final Object result;
    private final Exception exception;

    private Task(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static Task forResult(Object result) {
        return new Task(result, null);
    }

    public static Task forException(Exception exception) {
        return new Task(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Object getResult() {
        return result;
    }

    public void addOnSuccessListener(OnSuccessListener listener) {
        if (exception == null) {
            listener.dispatch(result);
        }
    }

    public void addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
    }
}
