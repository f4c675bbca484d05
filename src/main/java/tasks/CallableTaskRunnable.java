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
        try {
            source.setResult(callable.call());
        } catch (Exception exception) {
            source.setException(exception);
        }
    }
}
