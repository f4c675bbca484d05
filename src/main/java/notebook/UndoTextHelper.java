/*
 * Records every edit made to a TextView so it can be undone and redone. A TextWatcher captures
 * each change as its start offset, the text removed and the text inserted, then pushes it onto a
 * list with a cursor index. undo swaps the inserted text back to the removed text and moves the
 * cursor down; redo does the reverse and moves it up. While either one edits the text,
 * ignoreChanges keeps the watcher from recording that change, and a fresh edit made after undo
 * discards everything that could have been redone.
 */
package notebook;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.util.LinkedList;

public class UndoTextHelper {
    /**
     * beforeTextChanged and onTextChanged run in pairs for each change, so beforeText carries the
     * removed text from the first call to the second.
     */
    private final class ChangeWatcher implements TextWatcher {
        // Used to store the changed text and later to add to the history
        private CharSequence afterText;
        private CharSequence beforeText;

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            if (!UndoTextHelper.this.ignoreChanges) {
                // The removed text is only visible before the change. count is the old length:
                // replacing "cat" in "a cat" gives start 2 and before "cat".
                this.beforeText = charSequence.subSequence(start, count + start);
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (!UndoTextHelper.this.ignoreChanges) {
                // count is the new length, so with the same example this gives after "dog", which
                // completes the edit.
                this.afterText = charSequence.subSequence(start, count + start);
                UndoTextHelper.this.history.push(new TextEdit(start, this.beforeText, this.afterText));
            }
        }
    }

    /**
     * Replacing after with before at start undoes the edit; replacing before with after redoes it.
     */
    private final class TextEdit {
        private final int start;
        private final CharSequence before;
        private final CharSequence after;

        public TextEdit(int start, CharSequence before, CharSequence after) {
            this.start = start;
            this.before = before;
            this.after = after;
        }
    }

    private final class EditHistory {
        /**
         * Number of edits currently applied: those below index can be undone, those at or above it
         * can be redone.
         */
        private int index;
        /**
         * A negative value disables trimming, so the history can grow without limit.
         */
        private int maxSize;
        private final LinkedList<TextEdit> edits;

        EditHistory() {
            this.maxSize = -1;
            this.index = 0;
            this.edits = new LinkedList<>();
        }

        private void push(TextEdit textEdit) {
            // Drops the redoable tail: with 3 edits and two undos, index is 1, so two edits are
            // removed before the new one is appended, leaving size 2 and index 2.
            while (this.edits.size() > this.index) {
                this.edits.removeLast();
            }
            // Add the edit to the list and increment the index
            this.edits.add(textEdit);
            this.index++;
            if (this.maxSize >= 0) {
                trim();
            }
        }

        private TextEdit next() {
            if (this.index >= this.edits.size()) {
                return null;
            }
            TextEdit textEdit = this.edits.get(this.index);
            this.index++;
            return textEdit;
        }

        private TextEdit previous() {
            if (this.index == 0) {
                return null;
            }
            this.index--;
            return this.edits.get(this.index);
        }

        private void trim() {
            // Removing the oldest edit shifts every position down by one, so index falls with each
            // removal and is clamped at 0.
            while (this.edits.size() > this.maxSize) {
                this.edits.removeFirst();
                this.index--;
            }
            if (this.index < 0) {
                this.index = 0;
            }
        }
    }

    /**
     * Set by undo and redo while they edit, so that the watcher callbacks fired by replace do not
     * record those edits.
     */
    private boolean ignoreChanges = false;
    private EditHistory history;

    private TextView textView;

    private ChangeWatcher watcher;

    public UndoTextHelper(TextView textView) {
        this.textView = textView;
        this.history = new EditHistory();
        watcher = new ChangeWatcher();
        // Recording starts now, so text present before construction cannot be undone.
        this.textView.addTextChangedListener(this.watcher);
    }


    public void redo() {
        TextEdit next = this.history.next();
        if (next != null) {
            Editable editableText = textView.getEditableText();
            // Before redo, the text at start still holds before: for an edit at 2 that turned
            // "cat" into "dog", this replaces offsets 2 to 5 with "dog".
            int stop = next.start + (next.before != null ? next.before.length() : 0);
            ignoreChanges = true;
            editableText.replace(next.start, stop, next.after);
            ignoreChanges = false;
            // Removes every UnderlineSpan in the whole text, not only the edited range.
            UnderlineSpan[] underlineSpanArr = editableText.getSpans(0, editableText.length(), UnderlineSpan.class);
            for (UnderlineSpan removeSpan : underlineSpanArr) {
                editableText.removeSpan(removeSpan);
            }
            // Puts the caret just after the restored text, or at start when there is none.
            Selection.setSelection(editableText, next.after != null ? next.start + next.after.length() : next.start);
        }
    }

    public void undo() {
        TextEdit previous = this.history.previous();
        if (previous != null) {
            Editable editableText = textView.getEditableText();
            // The inserted text currently occupies start to start plus its length; for the same
            // example, offsets 2 to 5 ("dog") are replaced with "cat".
            int length = previous.start + (previous.after != null ? previous.after.length() : 0);
            ignoreChanges = true;
            editableText.replace(previous.start, length, previous.before);
            ignoreChanges = false;
            UnderlineSpan[] spans = editableText.getSpans(0, editableText.length(), UnderlineSpan.class);
            for (UnderlineSpan removeSpan : spans) {
                editableText.removeSpan(removeSpan);
            }
            Selection.setSelection(editableText, previous.before != null ? previous.start + previous.before.length() : previous.start);
        }
    }
}
