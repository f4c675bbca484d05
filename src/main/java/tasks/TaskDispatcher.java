package tasks;

import java.util.concurrent.Executor;

/**
 * Hands a successful task's result to its listener on the listener's executor.
 */
final class TaskDispatcher<TResult> {

    private final Object lock = new Object();
    private final Executor executor;
    private final OnCompleteListener<TResult> onCompleteListener;

    TaskDispatcher(Executor executor, OnCompleteListener<TResult> onCompleteListener) {
        this.executor = executor;
        this.onCompleteListener = onCompleteListener;
    }

    static Object getLock(TaskDispatcher<?> dispatcher) {
        return dispatcher.lock;
    }

    static <TResult> OnCompleteListener<TResult> getOnCompleteListener(TaskDispatcher<TResult> dispatcher) {
        return dispatcher.onCompleteListener;
    }

    // A failed task has no result to hand on, so its listener is not called.
    void onComplete(Task<TResult> task) {
        if (task.getException() == null) {
            executor.execute(new TaskCompletionRunnable(this, task));
        }
    }
}
