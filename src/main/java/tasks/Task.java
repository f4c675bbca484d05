package tasks;

import java.util.concurrent.Executor;

/**
 * The result of an operation that completes once, with a result or with an exception.
 */
public abstract class Task<TResult> {

    public abstract boolean isComplete();

    /**
     * Throws IllegalStateException before completion, and a RuntimeException carrying the
     * exception once the task has failed.
     */
    public abstract TResult getResult();

    /**
     * The exception the task failed with, or null.
     */
    public abstract Exception getException();

    /**
     * The listener receives the result on the executor once the task succeeds, or at once if it
     * has already. It is not called for a task that fails.
     */
    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);
}
