/*
 * Exercises Tasks, Task listeners and TaskCompletionSource using a queue as the executor, so each
 * test chooses when queued work runs and checks state in between.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class TasksTest {
    /** Runs what it is given only when the test says so. */
    private final Queue<Runnable> queued = new ArrayDeque<>();

    /**
     * Polls until empty, so work queued while running, such as a listener dispatched on
     * completion, also runs.
     */
    private void runQueued() {
        while (!queued.isEmpty()) {
            queued.poll().run();
        }
    }

    @Test
    public void forResultAndForExceptionAreAlreadyComplete() {
        Task<String> done = Tasks.forResult("done");
        assertTrue(done.isComplete());
        assertEquals("done", done.getResult());
        assertNull(done.getException());

        IOException failure = new IOException("disk");
        Task<String> failed = Tasks.forException(failure);
        assertTrue(failed.isComplete());
        assertSame(failure, failed.getException());
        // getResult on a failed task throws an unchecked exception whose cause is the stored
        // failure itself.
        assertSame(failure, assertThrows(RuntimeException.class, failed::getResult).getCause());
    }

    @Test
    public void callInBackgroundCompletesOnceTheExecutorRunsTheCallable() {
        // queued::add serves as the Executor, so the callable only runs when the queue is drained;
        // until then getResult throws IllegalStateException.
        Task<Integer> task = Tasks.callInBackground(queued::add, () -> 6 * 7);
        assertFalse(task.isComplete());
        assertThrows(IllegalStateException.class, task::getResult);
        runQueued();
        assertEquals(Integer.valueOf(42), task.getResult());

        IOException failure = new IOException("unreadable");
        // A checked exception thrown by the callable becomes the task's exception rather than
        // escaping the executor.
        Task<Integer> failed = Tasks.callInBackground(queued::add, () -> {
            throw failure;
        });
        runQueued();
        assertSame(failure, failed.getException());
    }

    @Test
    public void aListenerReceivesTheResultOnItsExecutor() {
        List<String> received = new ArrayList<>();
        Task<String> task = Tasks.callInBackground(queued::add, () -> "later");
        task.addOnCompleteListener(queued::add, received::add);
        // Runs only the callable: completing the task enqueues the listener on its own executor,
        // so nothing is received until the queue drains again.
        queued.poll().run();
        assertTrue(received.isEmpty());
        runQueued();
        assertEquals(List.of("later"), received);

        // A listener added after completion is still dispatched, through its executor rather than
        // at once.
        Tasks.forResult("now").addOnCompleteListener(queued::add, received::add);
        runQueued();
        assertEquals(List.of("later", "now"), received);

        FileNotFoundException missing = new FileNotFoundException("notes.txt");
        Task<String> failed = Tasks.forException(missing);
        // A failed task does not call this listener, so received stays unchanged.
        failed.addOnCompleteListener(Runnable::run, received::add);
        assertSame(missing, failed.getException());
        assertEquals(List.of("later", "now"), received);
    }

    @Test
    public void aTaskKeepsItsFirstOutcomeAndAThrowingListenerIsCalledOnce() {
        List<Integer> calls = new ArrayList<>();
        Task<Integer> task = Tasks.callInBackground(queued::add, () -> 5);
        task.addOnCompleteListener(Runnable::run, result -> {
            calls.add(result);
            throw new IllegalStateException("listener");
        });
        // poll runs when the method reference is formed; with Runnable::run the listener runs
        // inside the callable's run, so its exception escapes that run, and calls shows it ran
        // once without changing the task's outcome.
        assertEquals("listener", assertThrows(IllegalStateException.class, queued.poll()::run).getMessage());
        assertEquals(List.of(5), calls);
        assertEquals(Integer.valueOf(5), task.getResult());
        assertNull(task.getException());

        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        // The first outcome sticks; later setException and setResult neither throw nor replace it.
        source.setResult(1);
        source.setException(new IOException("late"));
        source.setResult(2);
        assertEquals(Integer.valueOf(1), source.getResult());
    }

    @Test
    public void aNullExecutorOrCallableIsRefused() {
        // Null arguments are refused at once with NullPointerException; the callable's message
        // says Callback.
        assertEquals("Executor must not be null",
                assertThrows(NullPointerException.class, () -> Tasks.callInBackground(null, () -> 1)).getMessage());
        assertEquals("Callback must not be null",
                assertThrows(NullPointerException.class, () -> Tasks.callInBackground(queued::add, null)).getMessage());
    }
}
