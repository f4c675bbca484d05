/*
 * Static factories that return a TaskCompletionSource typed as a Task: one given an exception, one
 * given a result, or one handed with a callable to a CallableTaskRunnable run on an executor.
 */
package tasks;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {
    @Deprecated
    public static <TResult> Task<TResult> callInBackground(Executor executor, Callable<TResult> callable) {
        // Both null checks throw before anything is scheduled, so a bad argument never reaches the
        // executor.
        Objects.requireNonNull(executor, "Executor must not be null");
        Objects.requireNonNull(callable, "Callback must not be null");
        TaskCompletionSource<TResult> taskCompletionSource = new TaskCompletionSource<>();
        // execute only hands the runnable to the executor, so the task may come back before the
        // callable has run.
        executor.execute(new CallableTaskRunnable(taskCompletionSource, callable));
        return taskCompletionSource;
    }

    public static <TResult> Task<TResult> forException(Exception exc) {
        TaskCompletionSource<TResult> taskCompletionSource = new TaskCompletionSource<>();
        taskCompletionSource.setException(exc);
        return taskCompletionSource;
    }

    public static <TResult> Task<TResult> forResult(TResult tresult) {
        TaskCompletionSource<TResult> taskCompletionSource = new TaskCompletionSource<>();
        taskCompletionSource.setResult(tresult);
        return taskCompletionSource;
    }
}
