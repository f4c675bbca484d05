package tasks;

/**
 * Receives a task's result when the task completes.
 */
public interface OnCompleteListener<TResult> {

    void onComplete(TResult result);
}
