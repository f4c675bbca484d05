package tasks;

import java.util.concurrent.Callable;

/**
 * Runs a callable and completes the source with its result, or with the exception it threw.
 */
final class CallableTaskRunnable<TResult> implements Runnable {
    private final TaskCompletionSource<TResult> source;
    private final Callable<TResult> callable;

    CallableTaskRunnable(TaskCompletionSource<TResult> source, Callable<TResult> callable) {
        this.source = source;
        this.callable = callable;
    }

    @Override
    public void run() {
        TResult result;
        try {
            result = callable.call();
        } catch (Exception exception) {
            source.setException(exception);
            return;
        }
        // Outside the try, so that an exception from a listener does not fail the task.
        source.setResult(result);
    }
}
