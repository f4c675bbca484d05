/*
 * Drives a note store through add, update, delete and clear on a Robolectric application context,
 * checking list order and what each change returns.
 */
package notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smart.television.voicenote.models.ItemNotebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotebookStoreTest {

    @Test
    public void notesAreAddedUpdatedAndDeletedByIdNewestFirst() {
        NotebookStore store = new NotebookStore(RuntimeEnvironment.getApplication()).open();
        store.addNote("one", "2025-01-01 00:00:00");
        store.addNote("two", "2024-01-01 00:00:00");
        store.addNote("three", "2023-01-01 00:00:00");
        // Listing follows insertion, latest first, not the date text: three has the oldest date
        // yet comes first.
        List<ItemNotebook> notes = store.getAllNotes();
        assertEquals("three", notes.get(0).get_desc());
        assertEquals("one", notes.get(2).get_desc());

        String twoId = notes.get(1).get_id();
        // Returns how many notes changed: 1 for an existing id, 0 for an id matching none.
        assertEquals(1, store.updateNote(twoId, "two, edited", "2026-06-06 06:06:06"));
        assertEquals(0, store.updateNote("999", "nobody", "2026-06-06 06:06:06"));
        store.deleteNote(notes.get(0).get_id());
        notes = store.getAllNotes();
        assertEquals(2, notes.size());
        assertEquals(twoId, notes.get(0).get_id());
        assertEquals("two, edited", notes.get(0).get_desc());
        assertEquals("2026-06-06 06:06:06", notes.get(0).get_date());
        assertEquals("one", notes.get(1).get_desc());

        // Its date is earlier than the edited note's, yet it is listed first.
        store.addNote("four", "2026-01-01 00:00:00");
        assertEquals("four", store.getAllNotes().get(0).get_desc());

        // True only when something was removed, so the repeat on an empty store gives false.
        assertTrue(store.clearAll());
        assertTrue(store.getAllNotes().isEmpty());
        assertFalse(store.clearAll());
    }
}
