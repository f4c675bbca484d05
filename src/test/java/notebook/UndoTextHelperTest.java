/*
 * Checks that an undo helper on an EditText records each change as one step, steps both ways
 * through them, drops the redo steps on a fresh edit, and stops at either end.
 */
package notebook;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UndoTextHelperTest {
    private EditText editor;
    private UndoTextHelper history;

    @Before
    public void setUp() {
        editor = new EditText(RuntimeEnvironment.getApplication());
        // Attached before any text exists, so setText becomes the first recorded step and the
        // oldest state is empty text.
        history = new UndoTextHelper(editor);
        editor.setText("a cat");
        // Replaces cat (indices 2 to 5) with dog, the second step; the append is the third.
        editor.getText().replace(2, 5, "dog");
        editor.getText().append(" runs");
    }

    private String text() {
        return editor.getText().toString();
    }

    @Test
    public void editsAreUndoneAndRedoneInOrder() {
        history.undo();
        assertEquals("a dog", text());
        history.undo();
        assertEquals("a cat", text());
        history.undo();
        assertEquals("", text());
        history.redo();
        history.redo();
        assertEquals("a dog", text());
        history.redo();
        assertEquals("a dog runs", text());
    }

    @Test
    public void aNewEditAfterUndoDropsWhatCouldBeRedone() {
        history.undo();
        history.undo();
        // An edit after undoing discards the dog and runs steps; only setText and this append
        // remain.
        editor.getText().append("!");
        assertEquals("a cat!", text());
        history.redo();
        assertEquals("a cat!", text());
        history.undo();
        history.undo();
        assertEquals("", text());
        history.redo();
        history.redo();
        assertEquals("a cat!", text());
    }

    @Test
    public void undoAndRedoPastEitherEndDoNothing() {
        history.redo();
        assertEquals("a dog runs", text());
        // Five undos over three steps: the extra ones leave the empty text unchanged.
        for (int i = 0; i < 5; i++) {
            history.undo();
        }
        assertEquals("", text());
        for (int i = 0; i < 5; i++) {
            history.redo();
        }
        assertEquals("a dog runs", text());
    }
}
