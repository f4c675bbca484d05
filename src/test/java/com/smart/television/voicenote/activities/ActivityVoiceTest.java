/*
 * Drives ActivityVoice under Robolectric: dictation through a shadowed SpeechRecognizer, the audio
 * and storage permission paths, and the toolbar buttons. Results are checked against the shared
 * preferences and the NotebookStore that the screen writes. The toolbar is a RecyclerView whose
 * positions the constants name, and tap lays it out and clicks one entry. A note is opened with
 * the same three extras that ActivityHome sends, and a start without them means a new note.
 */
package com.smart.television.voicenote.activities;

import static com.smart.television.voicenote.activities.ActivityHomeTest.idle;
import static com.smart.television.voicenote.activities.ActivityHomeTest.laidOut;
import static com.smart.television.voicenote.activities.ActivityHomeTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.television.voicenote.R;
import com.smart.television.voicenote.models.ItemNotebook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import notebook.NotebookStore;

@RunWith(RobolectricTestRunner.class)
public class ActivityVoiceTest {
    /**
     * Toolbar positions in adapter order. For example, SAVE is position 6, the seventh entry.
     */
    private static final int OPEN = 0, SIZE = 1, UNDO = 2, REDO = 3, CLEAR = 4, SPEECH = 5, SAVE = 6, DELETE = 7;
    private final Application app = RuntimeEnvironment.getApplication();
    private NotebookStore store;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        store = new NotebookStore(app).open();
        // The preferences file the screen reads and writes, holding the voice_language,
        // voice_country, voice_position and text_size keys. Mode 0 is MODE_PRIVATE.
        preferences = app.getSharedPreferences("ACTIVITY_VOICE", 0);
        // Granted up front so that the screen starts ready to listen. One test denies it instead.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private ActivityVoice start() {
        return Robolectric.buildActivity(ActivityVoice.class, new Intent(app, ActivityVoice.class)).setup().get();
    }

    /** Opens a stored note as ActivityHome does. */
    private ActivityVoice open(ItemNotebook note) {
        Intent intent = new Intent(app, ActivityVoice.class).putExtra("note_id", note.get_id())
                .putExtra("note_desc", note.get_desc()).putExtra("note_date", note.get_date());
        return Robolectric.buildActivity(ActivityVoice.class, intent).setup().get();
    }

    private ItemNotebook stored(String text) {
        // Returns the first note the store lists after the insert, taken as the one just added.
        store.addNote(text, "2025-01-01 00:00:00");
        return store.getAllNotes().get(0);
    }

    private static void tap(Activity voice, int position) {
        RecyclerView toolbar = laidOut(voice.findViewById(R.id.recycler_view));
        // Lays the toolbar out on each tap so that the tapped position has a view holder.
        toolbar.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static EditText editor(Activity voice) {
        return voice.findViewById(R.id.textView_speech_result);
    }

    private static String status(Activity voice) {
        return ((TextView) voice.findViewById(R.id.textView_speech_status)).getText().toString();
    }

    private float sizeOf(int style) {
        TextView probe = new TextView(app);
        probe.setTextAppearance(style);
        // The text size in pixels of a platform text appearance, to compare with the editor's
        // size.
        return probe.getTextSize();
    }

    private static Bundle results(String text) {
        Bundle bundle = new Bundle();
        // The recognizer delivers its candidates as a string list under RESULTS_RECOGNITION. Here
        // there is a single candidate.
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        return bundle;
    }

    private static ShadowSpeechRecognizer recognizer() {
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private static void speak(Activity voice) {
        voice.findViewById(R.id.button_speech).performClick();
        idle();
    }

    /**
     * The status line follows each recognizer callback and returns to START after results or an
     * error. Each result is appended to the editor.
     */
    @Test
    public void dictationShowsItsStatusAndAppendsResults() {
        preferences.edit().putString("voice_language", "fr-FR").commit();
        ActivityVoice voice = start();
        assertEquals("START", status(voice));

        speak(voice);
        assertEquals("Voice Listener Start", ShadowToast.getTextOfLatestToast());
        // The language saved before the screen starts is sent in the recognizer intent.
        assertEquals("fr-FR", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        recognizer().triggerOnReadyForSpeech(new Bundle());
        assertEquals("Ready For Speech", status(voice));
        recognizer().triggerOnRmsChanged(2f);
        assertEquals("Recording Text", status(voice));
        recognizer().triggerOnPartialResults(results("hel"));
        assertEquals("Partial Results", status(voice));
        recognizer().triggerOnEndOfSpeech();
        assertEquals("End Of Speech", status(voice));
        recognizer().triggerOnResults(results("hello"));
        assertEquals("START", status(voice));
        assertEquals("hello", editor(voice).getText().toString());

        speak(voice);
        recognizer().triggerOnResults(results("world"));
        // A second result is joined to the first with a single space.
        assertEquals("hello world", editor(voice).getText().toString());
        speak(voice);
        recognizer().triggerOnRmsChanged(2f);
        // An error after recording has begun also puts the status back to START.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("START", status(voice));
    }

    /**
     * With RECORD_AUDIO denied, the status stays empty and the permission is requested with code
     * 1. A grant readies the screen, while a denial shows a toast and finishes the activity.
     */
    @Test
    public void withoutAudioPermissionItIsRequestedAndADenialCloses() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityVoice voice = start();
        assertEquals("", status(voice));
        ShadowActivity.PermissionsRequest request = shadowOf(voice).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        voice.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {0});
        assertEquals("START", status(voice));

        voice = start();
        // -1 is PERMISSION_DENIED.
        voice.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {-1});
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(voice.isFinishing());
    }

    @Test
    public void openAppendsThePickedFileAfterABlankLine() {
        ActivityVoice voice = start();
        editor(voice).setText("mine");
        tap(voice, OPEN);
        ShadowActivity.IntentForResult picker = shadowOf(voice).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("text/plain", picker.intent.getType());
        Uri uri = Uri.parse("content://files/picked");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("first\nsecond".getBytes(StandardCharsets.UTF_8)));
        // The picked file's text is appended to what was typed, after a blank line.
        shadowOf(voice).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("mine\n\nfirst\nsecond", editor(voice).getText().toString());

        tap(voice, OPEN);
        // A result with no data leaves the editor unchanged and shows the load error.
        shadowOf(voice).receiveResult(shadowOf(voice).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("Unable to load text file", ShadowToast.getTextOfLatestToast());
        assertEquals("mine\n\nfirst\nsecond", editor(voice).getText().toString());
    }

    /**
     * Before API 33, OPEN first requests storage with code 11, and the rationale toast shows
     * because the rationale flag is set. After a grant, the file picker opens.
     */
    @Test
    public void openBeforeApi33AsksForStoragePermissionFirstEvenAfterADenial() {
        ActivityVoice voice = start();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        tap(voice, OPEN);
        assertEquals("Storage permission allows us to access files", ShadowToast.getTextOfLatestToast());
        // Robolectric records the permission request as a started activity with the platform's
        // request action. Reading it here consumes it, so the picker intent comes next.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(voice).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(voice).getLastRequestedPermission();
        assertEquals(11, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        voice.onRequestPermissionsResult(11, request.requestedPermissions, new int[] {0});
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(voice).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Size indexes map 0 to Small, 1 to Medium and 2 to Large. Picking item 2 and confirming saves
     * 2 and applies the Large size.
     */
    @Test
    public void sizeDialogSavesAndAppliesTheTextSize() {
        ActivityVoice voice = start();
        tap(voice, SIZE);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, preferences.getInt("text_size", -1));
        assertEquals(sizeOf(android.R.style.TextAppearance_Large), editor(voice).getTextSize(), 0.01f);

        tap(voice, SIZE);
        // The neutral button stores 1 and applies Medium without any item being picked.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, preferences.getInt("text_size", -1));
        assertEquals(sizeOf(android.R.style.TextAppearance_Medium), editor(voice).getTextSize(), 0.01f);
    }

    @Test
    public void undoRedoAndClearChangeTheEditor() {
        ActivityVoice voice = start();
        EditText editor = editor(voice);
        editor.setText("one");
        // A set followed by an append leaves undo one step back to "one", and redo restores "
        // two".
        editor.getText().append(" two");
        tap(voice, UNDO);
        assertEquals("one", editor.getText().toString());
        tap(voice, REDO);
        assertEquals("one two", editor.getText().toString());
        tap(voice, CLEAR);
        assertEquals("", editor.getText().toString());
    }

    @Test
    public void speechDialogSavesTheCountryAndListensInItsLanguage() {
        ActivityVoice voice = start();
        SpeechRecognizer before = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        tap(voice, SPEECH);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The country is looked up by name, so the test does not depend on the order of the list.
        int france = Arrays.asList(shadowOf(dialog).getItems()).indexOf("France");
        shadowOf(dialog).clickOnItem(france);
        idle();
        // The picked index, the country name and its language tag are all saved.
        assertEquals(france, preferences.getInt("voice_position", -1));
        assertEquals("France", preferences.getString("voice_country", null));
        assertEquals("fr-FR", preferences.getString("voice_language", null));

        // Picking a country creates a new recognizer, and that recognizer listens in fr-FR.
        assertNotSame(before, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        speak(voice);
        assertEquals("fr-FR", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void saveInsertsANewNoteOrUpdatesTheOpenedOne() {
        ActivityVoice voice = start();
        editor(voice).setText("Fresh note");
        tap(voice, SAVE);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(voice.isFinishing());
        ItemNotebook fresh = store.getAllNotes().get(0);
        assertEquals("Fresh note", fresh.get_desc());
        // The saved date is compared with the current time up to the hour, that is, the first 13
        // characters in "yyyy-MM-dd HH" form.
        assertEquals(ActivityHomeTest.hoursAgo(0).substring(0, 13), fresh.get_date().substring(0, 13));

        // Reopened with its id, the note is updated in place when saved, and no second row is
        // added.
        voice = open(fresh);
        editor(voice).setText("Edited note");
        tap(voice, SAVE);
        List<ItemNotebook> notes = store.getAllNotes();
        assertEquals(1, notes.size());
        assertEquals(fresh.get_id(), notes.get(0).get_id());
        assertEquals("Edited note", notes.get(0).get_desc());

        // Saving an empty editor stores nothing and shows "Not Saved", and the activity still
        // closes.
        voice = start();
        tap(voice, SAVE);
        assertEquals("Not Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.getAllNotes().size());
        assertTrue(voice.isFinishing());
    }

    @Test
    public void deleteRemovesTheOpenedNote() {
        stored("Keep");
        // Both notes share one date. The id passed in the intent decides which note is deleted.
        ActivityVoice voice = open(stored("Gone"));
        tap(voice, DELETE);
        assertTrue(voice.isFinishing());
        List<ItemNotebook> notes = store.getAllNotes();
        assertEquals(1, notes.size());
        assertEquals("Keep", notes.get(0).get_desc());
    }

    @Test
    public void anOpenedNoteShowsItsLinesInTheSavedSize() {
        // Size index 0 maps to the Small appearance.
        preferences.edit().putInt("text_size", 0).commit();
        ActivityVoice voice = open(stored("line one\nline two"));
        assertEquals("line one\nline two", editor(voice).getText().toString());
        assertEquals(sizeOf(android.R.style.TextAppearance_Small), editor(voice).getTextSize(), 0.01f);
    }

    /**
     * Back with text in the editor shows the save prompt. Positive saves and closes, and negative
     * closes without saving. With an empty editor, back closes at once.
     */
    @Test
    public void backAsksToSaveOrLeaveOnlyWhenThereIsText() {
        ActivityVoice voice = start();
        editor(voice).setText("Unsaved");
        voice.onBackPressed();
        assertEquals("Save Note ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(voice.isFinishing());
        assertEquals("Unsaved", store.getAllNotes().get(0).get_desc());

        voice = start();
        editor(voice).setText("Dropped");
        voice.onBackPressed();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(voice.isFinishing());
        // Only the note saved earlier in this test remains.
        assertEquals(1, store.getAllNotes().size());

        voice = start();
        voice.onBackPressed();
        assertTrue(voice.isFinishing());
    }
}
