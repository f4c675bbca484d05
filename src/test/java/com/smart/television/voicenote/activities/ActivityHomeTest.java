/*
 * Drives ActivityHome under Robolectric against a real NotebookStore. It covers the note list and
 * its empty view, search filtering, the long-press sheet (copy, share, remove, delete all,
 * export), text that other apps send in, and the about and exit dialogs. Tests add notes through
 * the store, either before the activity starts or while it runs. The helpers lay the list out so
 * that its rows exist, wait for filtered results from the worker thread, and read started intents
 * and shown dialogs from Robolectric's shadows.
 */
package com.smart.television.voicenote.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.smart.television.voicenote.R;
import com.smart.television.voicenote.models.ItemNotebook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import notebook.NotebookStore;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {
    /**
     * The Robolectric application, shared by the store and by every activity the tests start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private NotebookStore store;
    private ActivityController<ActivityHome> controller;

    @Before
    public void openStore() {
        // Opened before each test, so that notes can be added before any activity starts.
        store = new NotebookStore(app).open();
    }

    static String hoursAgo(int hours) {
        // Formats a moment the given number of hours back, in the date format the notes are stored
        // with. The 3600_000L literal keeps the product a long. For example, hoursAgo(48) gives a
        // moment two days back, which the list shows as "2 days ago".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }

    static void idle() {
        // Runs everything queued on the main looper right now, such as posted list updates and
        // dialog callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityHome start(Intent intent) {
        // setup takes the activity through create, start, resume and visible. The controller is
        // kept so that a test can pause and resume the same instance.
        controller = Robolectric.buildActivity(ActivityHome.class, intent).setup();
        return controller.get();
    }

    private ActivityHome start() {
        return start(new Intent(app, ActivityHome.class));
    }

    /** Lays the list out at once, so that its rows exist to be found and clicked. */
    static RecyclerView laidOut(RecyclerView list) {
        // Exact specs give the list a fixed 2000 by 1600 pixel size whatever its parent does, so
        // that layout creates view holders for the rows on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 1600);
        return list;
    }

    private static RecyclerView list(ActivityHome home) {
        return laidOut(home.findViewById(R.id.recycler_view));
    }

    private static View row(ActivityHome home, int position) {
        // Lays the list out again on each call, so the row reflects the adapter's current data. A
        // position with no view holder throws NullPointerException here.
        return list(home).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void search(ActivityHome home, String query, int rows) throws InterruptedException {
        ((EditText) home.findViewById(R.id.edit_search)).setText(query);
        awaitRows(home, rows);
    }

    /** Filtering runs on a worker thread; waits for its result to reach the list. */
    private static void awaitRows(ActivityHome home, int rows) throws InterruptedException {
        // Polls up to 500 times at 10 ms each, about 5 seconds in all. Each round drains the
        // looper so that the worker's posted result reaches the adapter. If the wait runs out, the
        // assert below reports it as a wrong row count.
        for (int i = 0; i < 500 && list(home).getAdapter().getItemCount() != rows; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(rows, list(home).getAdapter().getItemCount());
    }

    private Intent nextStarted() {
        // Takes the oldest recorded started intent off Robolectric's queue, or null when there is
        // none. Each call consumes one intent.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpensVoice(Intent intent) {
        assertEquals(ActivityVoice.class.getName(), intent.getComponent().getClassName());
    }

    private BottomSheetDialog longPress(ActivityHome home, int position) {
        row(home, position).performLongClick();
        // The long press is expected to show a BottomSheetDialog, which is read back here as the
        // latest dialog.
        return (BottomSheetDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        // Clicks the given button of the latest AlertDialog, then idles so that any work its
        // handler posted runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Tapping the empty view opens the voice screen. Three notes are then added, and a pause
     * followed by a resume reloads the list. The rows come out newest first, their text loses its
     * HTML tags, their dates read as relative times, and a date that is not a timestamp is shown
     * as written.
     */
    @Test
    public void listShowsNotesNewestFirstAndReloadsOnReturn() {
        ActivityHome home = start();
        View emptyView = home.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        emptyView.performClick();
        assertOpensVoice(nextStarted());

        // Added while the activity is running, so only the reload on resume can bring them into
        // the list.
        store.addNote("Undated", "someday");
        store.addNote("First", hoursAgo(48));
        store.addNote("<b>Second</b> note", hoursAgo(3));
        controller.pause().resume();
        idle();

        assertEquals(View.GONE, emptyView.getVisibility());
        assertEquals(View.VISIBLE, list(home).getVisibility());
        assertEquals(3, list(home).getAdapter().getItemCount());
        // The row shows the text without its <b> tags.
        assertEquals("Second note", text(row(home, 0), R.id.note_desc));
        assertEquals("3 hours ago", text(row(home, 0), R.id.note_date));
        assertEquals("First", text(row(home, 1), R.id.note_desc));
        assertEquals("2 days ago", text(row(home, 1), R.id.note_date));
        // A date the code cannot read as a timestamp is shown unchanged, and here that note ends
        // up in the last row.
        assertEquals("someday", text(row(home, 2), R.id.note_date));
        // In an activity that has only been created, the list view is already visible.
        assertEquals(View.VISIBLE, Robolectric.buildActivity(ActivityHome.class).create().get().findViewById(R.id.recycler_view).getVisibility());

        // The voice-note button handler is called with a null view and still opens the voice
        // screen.
        home.onClickVoiceNote(null);
        assertOpensVoice(nextStarted());
    }

    /**
     * Runs with the landscape resources, where the search button is visible and the search box
     * starts gone. The search then matches on both the note text and the date.
     */
    @Test
    @Config(qualifiers = "land")
    public void searchFiltersByTextOrDateIgnoringCase() throws InterruptedException {
        store.addNote("Buy milk", "2025-01-02 10:00:00");
        store.addNote("Call Bob", "2026-03-04 10:00:00");
        ActivityHome home = start();
        ImageButton button = home.findViewById(R.id.btn_search);
        View box = home.findViewById(R.id.edit_search);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, box.getVisibility());

        button.performClick();
        assertEquals(View.VISIBLE, box.getVisibility());
        // While the box is open the same button shows the cancel icon, and it goes back to the
        // search icon when the box closes.
        assertEquals(R.drawable.ic_action_cancel, shadowOf(button.getDrawable()).getCreatedFromResId());

        // "MILK" matches only the note "Buy milk", so matching ignores case. "2026-03" then
        // matches only through the second note's date.
        search(home, "MILK", 1);
        assertEquals("Buy milk", text(row(home, 0), R.id.note_desc));
        search(home, "2026-03", 1);
        assertEquals("Call Bob", text(row(home, 0), R.id.note_desc));
        // An empty query brings back both notes.
        search(home, "", 2);

        button.performClick();
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(R.drawable.ic_action_search, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "land")
    public void searchHitsOpenTheirNoteAndStayFilteredAfterRemoveReturnAndDeleteAll() throws InterruptedException {
        store.addNote("Alpha", "2025-01-01 09:00:00");
        store.addNote("Beta", "2025-02-02 09:00:00");
        store.addNote("Alps trip", "2025-03-03 09:00:00");
        ActivityHome home = start();
        // getAllNotes lists notes newest first. The dates fall in January, February and March, so
        // index 2 holds Alpha.
        ItemNotebook alpha = store.getAllNotes().get(2);
        search(home, "alpha", 1);

        // Row 0 of the filtered list must open Alpha, not row 0 of the full list, and it passes
        // Alpha's id, text and date as extras.
        row(home, 0).performClick();
        Intent intent = nextStarted();
        assertOpensVoice(intent);
        assertEquals(alpha.get_id(), intent.getStringExtra("note_id"));
        assertEquals("Alpha", intent.getStringExtra("note_desc"));
        assertEquals("2025-01-01 09:00:00", intent.getStringExtra("note_date"));

        longPress(home, 0).findViewById(R.id.layout_copy_note).performClick();
        assertEquals("Alpha", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        // "alp" matches both Alpha and Alps trip. Newest first puts Alps trip in row 0, and that
        // is the note removed, which leaves Alpha as the only match.
        search(home, "alp", 2);
        longPress(home, 0).findViewById(R.id.layout_remove_note).performClick();
        confirm();
        awaitRows(home, 1);
        row(home, 0).performClick();
        assertEquals(alpha.get_id(), nextStarted().getStringExtra("note_id"));

        // A resume reloads the notes but keeps the search text, so only Alpha is listed.
        controller.pause().resume();
        awaitRows(home, 1);
        assertEquals("Alpha", text(row(home, 0), R.id.note_desc));

        // Delete all empties the filtered list too, and the empty view comes back.
        longPress(home, 0).findViewById(R.id.layout_delete_note).performClick();
        confirm();
        awaitRows(home, 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void sheetIsExpandedAndCopiesAndShares() {
        store.addNote("Shopping list", hoursAgo(1));
        ActivityHome home = start();

        View row = row(home, 0);
        // A real press, held for one second of looper time, stands in for performLongClick. It
        // checks that the hold opens the sheet and that the release is not also taken as a tap
        // that opens the note.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertNull("holding a row also opened its note", nextStarted());
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sheet opens fully expanded, not at its peek height.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet.findViewById(R.id.design_bottom_sheet)).getState());
        sheet.findViewById(R.id.layout_copy_note).performClick();
        assertEquals("Shopping list", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Note Copied", ShadowToast.getTextOfLatestToast());

        // Sharing starts a chooser that wraps an ACTION_SEND carrying the note text.
        longPress(home, 0).findViewById(R.id.layout_share_note).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Shopping list", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sheetRemovesOneNoteThenDeletesAll() {
        // Notes two, one and zero hours old put the list in the order Also, Drop, Keep, so row 1
        // is Drop.
        store.addNote("Keep", hoursAgo(2));
        store.addNote("Drop", hoursAgo(1));
        store.addNote("Also", hoursAgo(0));
        ActivityHome home = start();

        longPress(home, 1).findViewById(R.id.layout_remove_note).performClick();
        confirm();
        List<ItemNotebook> left = store.getAllNotes();
        assertEquals(2, left.size());
        assertEquals("Also", left.get(0).get_desc());
        assertEquals("Keep", left.get(1).get_desc());
        // The list updates without a reload: it has two rows, and Keep has moved up to position 1.
        assertEquals(2, list(home).getAdapter().getItemCount());
        assertEquals("Keep", text(row(home, 1), R.id.note_desc));

        // Delete all, opened from the sheet of a single row, clears every note in the store.
        longPress(home, 0).findViewById(R.id.layout_delete_note).performClick();
        confirm();
        assertTrue(store.getAllNotes().isEmpty());
        assertEquals(0, list(home).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void exportWritesDownloadFileAndOpensItAndAsksForStorageBeforeApi33() throws Exception {
        store.addNote("Export me", "2025-05-05 05:05:05");
        ActivityHome home = start();

        // As on a device, the public folders lie in the external storage that FileProvider serves.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The Download folder the export writes into. It is made here so that it exists when the
        // test lists its files.
        File downloads = Environment.getExternalStoragePublicDirectory("Download");
        downloads.mkdirs();
        longPress(home, 0).findViewById(R.id.layout_export_note).performClick();
        File[] files = downloads.listFiles();
        assertEquals(1, files.length);
        // The file is named NOTE followed by digits, and it holds the note text, a newline and the
        // date.
        assertTrue(files[0].getName().matches("NOTE\\d+\\.txt"));
        assertEquals("Export me\n2025-05-05 05:05:05", new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is opened through the app's FileProvider authority under a download path, and
        // the viewer is granted read permission.
        assertEquals("content://com.smart.television.voicenote.provider/download/" + files[0].getName(), view.getData().toString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // At the default SDK level, no storage permission is requested.
        assertNull(shadowOf(home).getLastRequestedPermission());

        // Makes the code run as on API 32, where the storage permission is still requested.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        // Because a rationale is due, a toast explains the request before it is made.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        longPress(home, 0).findViewById(R.id.layout_export_note).performClick();
        assertEquals("Storage permission allows us to access files", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(11, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The grant (0 is PERMISSION_GRANTED) answers request code 11 and shows the thanks toast.
        // Afterwards the folder still holds a single file.
        home.onRequestPermissionsResult(11, request.requestedPermissions, new int[] {0});
        assertEquals("Thanks for storage access permission", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads.listFiles().length);
    }

    private Intent incoming(String action, String type) {
        return new Intent(app, ActivityHome.class).setAction(action).setType(type);
    }

    private Intent withStream(Intent intent, String content) {
        // The URI comes from the content's hash code, so each distinct text gets its own
        // registered stream. ACTION_SEND carries the URI as EXTRA_STREAM, and any other action
        // carries it as the intent data, keeping the type.
        Uri uri = Uri.parse("content://files/" + content.hashCode());
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        return Intent.ACTION_SEND.equals(intent.getAction()) ? intent.putExtra(Intent.EXTRA_STREAM, uri) : intent.setDataAndType(uri, intent.getType());
    }

    /**
     * Each incoming intent opens a new note in the voice screen. The subject and the text are
     * joined by a blank line. A streamed or viewed file is read whole. For ACTION_EDIT, the
     * EXTRA_TEXT is taken.
     */
    @Test
    public void textFromOtherAppsOpensANewNote() {
        Intent[] intents = {
                incoming(Intent.ACTION_SEND, "text/plain").putExtra(Intent.EXTRA_SUBJECT, "Hi").putExtra(Intent.EXTRA_TEXT, "body"),
                withStream(incoming(Intent.ACTION_SEND, "text/plain"), "sent file"),
                withStream(incoming(Intent.ACTION_VIEW, "text/plain"), "viewed file"),
                incoming(Intent.ACTION_EDIT, "text/plain").putExtra(Intent.EXTRA_TEXT, "edited"),
        };
        String[] expected = {"Hi\n\nbody", "sent file", "viewed file", "edited"};
        for (int i = 0; i < intents.length; i++) {
            start(intents[i]);
            Intent voice = nextStarted();
            assertOpensVoice(voice);
            assertEquals(expected[i], voice.getStringExtra("note_desc"));
            // An empty id marks the note as new, not as an update of a stored one.
            assertEquals("", voice.getStringExtra("note_id"));
        }
    }

    /**
     * A SEND of text/plain with neither text nor stream gets the file error. A non-text type gets
     * the text error. Both cases finish the activity without opening a note.
     */
    @Test
    public void unreadableSharedInputIsRefused() {
        ActivityHome home = start(incoming(Intent.ACTION_SEND, "text/plain"));
        assertEquals("Unable to load text file", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());

        home = start(incoming(Intent.ACTION_SEND, "image/png"));
        assertEquals("Unable to load text", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void aboutLinksAndExitDialog() {
        ActivityHome home = start();
        // The about dialog's neutral button offers mail through a chooser, and its positive button
        // opens the web site. The back button asks before exiting, and confirming finishes the
        // activity.
        home.onClickAbout(null);
        press(DialogInterface.BUTTON_NEUTRAL);
        // The mail intent sits inside the chooser's EXTRA_INTENT.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@voicenote.example", mail.getData().getSchemeSpecificPart());

        home.onClickAbout(null);
        confirm();
        Intent site = nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://voicenote.example", site.getData().toString());

        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Now ?", shadowOf(exit).getTitle());
        confirm();
        assertTrue(home.isFinishing());
    }
}
