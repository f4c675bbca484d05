/*
 * Passes a task's non-null result to the dispatcher's completion listener, reading that listener
 * under the dispatcher's lock; requireNonNull throws on a null result, and nothing happens when no
 * listener is set.
 */
package tasks;

final class TaskCompletionRunnable implements Runnable {
    final TaskDispatcher source;
    final Task task;

    @Override
    public final void run() {
        synchronized (TaskDispatcher.getLock(this.source)) {
            if (TaskDispatcher.getOnCompleteListener(this.source) != null) {
                TaskDispatcher.getOnCompleteListener(this.source).onComplete(java.util.Objects.requireNonNull(this.task.getResult()));
            }
        }
    }

    TaskCompletionRunnable(TaskDispatcher taskDispatcher, Task task) {
        this.source = taskDispatcher;
        this.task = task;
    }
}
