/*
 * Keeps one outcome, a result or an exception, behind a single lock and passes it to dispatchers.
 * setResult and setException both call complete, which stores the first outcome and then hands the
 * task to each dispatcher queued while it was pending. addOnCompleteListener queues a new
 * dispatcher while the task is pending, or calls it at once when the task is already complete. The
 * readers take the same lock, so isComplete, getResult and getException see the three fields in a
 * consistent state.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A task completed by its producer through setResult or setException.
 */
public final class TaskCompletionSource<TResult> extends Task<TResult> {

    /**
     * Guards complete, result, exception and the dispatchers list.
     */
    private final Object lock = new Object();
    private final List<TaskDispatcher<TResult>> dispatchers = new ArrayList<>();
    /**
     * Set once by complete; after that, result and exception never change.
     */
    private boolean complete;
    private TResult result;
    private Exception exception;

    public void setResult(TResult result) {
        complete(result, null);
    }

    public void setException(Exception exception) {
        complete(null, exception);
    }

    private void complete(TResult result, Exception exception) {
        synchronized (lock) {
            // A task completes once and keeps its first outcome.
            if (complete) {
                return;
            }
            this.result = result;
            this.exception = exception;
            this.complete = true;
        }
        // Runs after the lock is released. Each dispatcher skips a failed task and otherwise posts
        // the listener call to its own executor.
        for (TaskDispatcher<TResult> dispatcher : dispatchers) {
            dispatcher.onComplete(this);
        }
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            // A failed task throws here with its exception wrapped as the cause, instead of
            // returning a null result.
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        TaskDispatcher<TResult> dispatcher = new TaskDispatcher<>(executor, listener);
        synchronized (lock) {
            // While the task is pending, complete will call this dispatcher later. Once the task
            // is complete, the call is made below, outside the lock.
            if (!complete) {
                dispatchers.add(dispatcher);
                return this;
            }
        }
        dispatcher.onComplete(this);
        return this;
    }
}
