/*
 * Hosts a note editor whose text field is filled by speech recognition or from a picked plain-text
 * file, and saves it through NotebookStore as a new or updated note. onCreate reads the note
 * extras and saved preferences, builds an eight-button horizontal toolbar whose taps are
 * dispatched by position, and either sets up the recognizer or first asks for audio permission.
 * The recognizer callbacks on this activity update a status label and append each final result to
 * the field. The language picked in the country dialog is persisted and the recognizer is rebuilt
 * with it, while the chosen text size is persisted and applied to the field. Saving, deleting, or
 * leaving through the back prompt ends the activity.
 */
package com.smart.television.voicenote.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.HorizontalItemAdapter;

import com.smart.television.voicenote.R;
import com.smart.television.voicenote.models.ItemHorizontal;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import listeners.ItemClickListener;
import notebook.NotebookStore;
import notebook.UndoTextHelper;

/**
 * Serves as its own RecognitionListener and as the click listener of the speech button, so every
 * recognizer callback below runs on this activity and touches its views directly.
 */
public class ActivityVoice extends FragmentActivity implements RecognitionListener, View.OnClickListener {

    /**
     * These request codes are constant variables, so they can be used as case labels in
     * onRequestPermissionsResult, where each routes a permission result back to its own branch.
     */
    private final int recordAudioRequestCode = 1;
    private final int storageRequestCode = 11;
    private final String logTag = ActivityVoice.class.getSimpleName();
    private ImageButton speechButton;
    private TextView statusText;
    private EditText resultText;
    private Intent recognizerIntent;
    private SpeechRecognizer speechRecognizer;
    private RecyclerView horizontalList;
    private ItemClickListener itemClickListener;
    /**
     * Maps a display name to a language tag. Insertion order is kept, so the dialog items and
     * countryEntries list the pairs in the same order as populateCountries adds them.
     */
    private LinkedHashMap<String, String> countries = new LinkedHashMap<>();
    /**
     * Snapshot of the map entries, built after populateCountries runs, so a dialog index can be
     * turned into its name and tag pair.
     */
    private List<Map.Entry<String, String>> countryEntries;
    /**
     * Both are bound to the private "ACTIVITY_VOICE" file in onCreate and shared by the dialogs;
     * each change is written with commit, which is synchronous.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Index of the saved entry in countries, used as the preselected item in the country dialog.
     * It defaults to 0, which is "Auto Detect".
     */
    int countryPosition;
    /**
     * language holds the saved tag that is fed into the recognizer intent, defaulting to "auto".
     */
    String language, country;
    /**
     * 0, 1 and 2 stand for small, medium and large text; any other value leaves the field's
     * appearance unchanged.
     */
    int textSize = 1;
    /**
     * A non-empty noteId means an existing note is being edited, so saving updates that note and
     * Delete removes it. Without one, saving adds a new note.
     */
    private String noteId, noteDescription, noteDate;
    /**
     * Wraps resultText so that the Undo and Redo toolbar buttons can step through its edit
     * history.
     */
    private UndoTextHelper editHistory;
    /**
     * Request code for the text-file picker. onActivityResult checks it before loading the chosen
     * file.
     */
    int fileRequestCode = 66;

    // Interstitial ad
    private InterstitialAd interstitialAd = null;

    /**
     * Builds a new recognizer and intent from the current language. It is called from onCreate or
     * after audio permission is granted, and again after each country pick, once the old
     * recognizer has been destroyed.
     */
    private void setupSpeechRecognizer() {
        String temp_language = "auto";

        // "fr-FR" is passed through unchanged. "auto" keeps the initial value, which is also
        // "auto". An empty language is copied as it is.
        if (!language.isEmpty()) {
            if (!language.contentEquals("auto")) {
                temp_language = language;
            }
        } else {
            temp_language = language;
        }

        // A new instance is created on every call, so any caller that already holds one must
        // destroy it first, as the country dialog does.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(this);
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // The same tag is put into all three language extras, so the recognizer is asked for
        // exactly the language chosen in the dialog.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, temp_language);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, temp_language);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, temp_language);

        statusText.setText("START");
        // The speech button only becomes active here, so taps before setup, or while audio
        // permission is pending, do nothing.
        speechButton.setOnClickListener(this);
    }

    /**
     * Only consulted on API levels 23 to 32, where the file picker path checks this permission.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs once from onCreate. The loaded ad is kept in interstitialAd until it is shown by the
     * Save button.
     */
    private void loadInterstitialAd() {
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the field null, so Save simply skips showing an ad.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The callback is attached before any show call, so the field is cleared
                        // once the ad closes or fails, and the same ad is never shown twice.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                            }
                        });
                    }

                });
    }

    /**
     * Reads the whole document behind the picker URI as UTF-8 and appends it to the field after a
     * blank line, or shows a toast when nothing can be read.
     */
    private void loadTextFile(Uri uri) {
        String txtText = null;

        // Any failure to open or read the stream resets the text to null, which routes to the
        // error toast below instead of crashing.
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            InputStreamReader inputStreamReader;
            if (inputStream != null) {
                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                int charRead;
                // Reads in blocks of up to 4096 chars. Only the count returned by each read is
                // appended, so a short final block adds no stale characters.
                char[] inputBuffer = new char[4096];
                StringBuilder stringBuilder = new StringBuilder();
                while (true) {
                    charRead = inputStreamReader.read(inputBuffer);
                    if (charRead == -1) {
                        break;
                    }
                    stringBuilder.append(inputBuffer, 0, charRead);
                }
                inputStreamReader.close();
                inputStream.close();
                txtText = stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            txtText = null;
        }

        // An empty file is treated like a failed read and also ends in the "Unable to load text
        // file" toast.
        if (txtText != null && !txtText.isEmpty()) {
            // For example, existing text "Hi" and a file containing "a<b" become "Hi\n\na<b"
            // before the escaping step below.
            String text = resultText.getText().toString();
            if (!text.isEmpty()) {
                text += "\n\n" + txtText;
            } else {
                text = txtText;
            }

            // The text is HTML-escaped, so angle brackets and ampersands stay as written, and
            // newlines are turned into <br/> before HTML parsing so line breaks survive; toString
            // drops any spans.
            resultText.setText(HtmlCompat.fromHtml(TextUtils.htmlEncode(text).replace("\n", "<br/>"), HtmlCompat.FROM_HTML_MODE_LEGACY).toString());
        } else {
            Toast.makeText(ActivityVoice.this, "Unable to load text file", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When a rationale should be shown, a toast explains the request that follows.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Storage permission allows us to access files", Toast.LENGTH_LONG).show();
        }
        // The result arrives in onRequestPermissionsResult under storageRequestCode, where a grant
        // opens the picker.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
    }

    private void showCountryDialog() {
        // The items are built from the same LinkedHashMap as countryEntries, so a dialog index
        // selects the matching entry in getCountryEntry.
        final String[] myItems = countries.keySet().toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Country");
        // countryPosition is restored from preferences, so the last saved choice appears checked
        // when the dialog opens.
        builder.setSingleChoiceItems(myItems,
                countryPosition,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // For example, which = 21 gives "France" with "fr-FR", since index 0 is
                        // "Auto Detect" and Algeria through France follow in the order they were
                        // added.
                        Map.Entry<String, String> myCountry = getCountryEntry(which);
                        countryPosition = which;

                        if (myCountry != null && getCountryEntry(which) != null) {
                            // The index, display name and tag are saved together, so the next
                            // onCreate restores the same checked item and recognizer language.
                            preferencesEditor.putInt("voice_position", which);
                            preferencesEditor.putString("voice_country", myCountry.getKey());
                            preferencesEditor.putString("voice_language", myCountry.getValue());
                            // The field is updated before the rebuild below, so
                            // setupSpeechRecognizer reads the new tag.
                            language = myCountry.getValue();
                            preferencesEditor.commit();

                            Toast.makeText(ActivityVoice.this, "Selected : " + myCountry.getKey(), Toast.LENGTH_LONG).show();
                        }

                        // Releases the old recognizer and any active session before the field is
                        // replaced.
                        if (speechRecognizer != null) {
                            speechRecognizer.destroy();
                        }

                        // Recreates the recognizer so the newly chosen tag takes effect in its
                        // intent extras.
                        setupSpeechRecognizer();
                    }
                });

        AlertDialog countryDialog = builder.create();
        if (countryDialog != null) {
            if (!countryDialog.isShowing()) {
                countryDialog.show();
            }
        }
    }

    private void showTextSizeDialog() {
        // The saved size is reread on each open, so the checked item matches the last value
        // confirmed or reset.
        textSize = preferences.getInt("text_size", 1);
        final String[] textSizes = new String[]{"Small Size", "Medium Size", "Large Size"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Text Size");
        // A tap only records the index as a tag on the list view; nothing is saved or applied
        // until Confirm is pressed.
        builder.setSingleChoiceItems(textSizes, textSize,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AlertDialog) dialog).getListView().setTag(which);
                    }
                });

        // Default always restores index 1, medium, regardless of which item is checked.
        builder.setNeutralButton("Default", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Writes the same value as the onCreate default, so a reset and a fresh install
                // look the same.
                preferencesEditor.putInt("text_size", 1);
                preferencesEditor.commit();
                resultText.setTextAppearance(ActivityVoice.this, android.R.style.TextAppearance_Medium);
                Toast.makeText(getApplicationContext(), "Text Size : Medium", Toast.LENGTH_SHORT).show();
            }
        });

        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                View view = ((AlertDialog) dialog).getListView();
                // If no item was tapped, the tag stays null and the previously saved size is
                // written again.
                Integer myPosition = textSize;
                if (view != null) {
                    if (view.getTag() != null) {
                        myPosition = (Integer) view.getTag();
                    }
                }

                preferencesEditor.putInt("text_size", myPosition);
                preferencesEditor.commit();

                // Uses the same 0, 1 and 2 mapping as onCreate, so the size applied now matches
                // the size restored on the next launch.
                switch (myPosition) {
                    case 0:
                        resultText.setTextAppearance(ActivityVoice.this, android.R.style.TextAppearance_Small);
                        Toast.makeText(getApplicationContext(), "Text Size : Small", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        resultText.setTextAppearance(ActivityVoice.this, android.R.style.TextAppearance_Medium);
                        Toast.makeText(getApplicationContext(), "Text Size : Medium", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        resultText.setTextAppearance(ActivityVoice.this, android.R.style.TextAppearance_Large);
                        Toast.makeText(getApplicationContext(), "Text Size : Large", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });

        AlertDialog textDialog = builder.create();
        if (textDialog != null) {
            if (!textDialog.isShowing()) {
                textDialog.show();
            }
        }
    }

    /**
     * Must run before countryEntries is built in onCreate, because that list is a snapshot of this
     * map.
     */
    private void populateCountries() {
        // Auto Detect Default
        countries.put("Auto Detect", "auto");

        // Keys double as dialog labels, so each one must be unique; a repeated key would replace
        // the earlier entry and shift no indices.
        countries.put("Algeria", "ar-DZ");
        countries.put("Argentina", "es-AR");
        countries.put("Australia", "en-AU");
        countries.put("Bahrain", "ar-BH");
        countries.put("Bolivia", "es-BO");
        countries.put("Brazil", "pt-BR");
        countries.put("Bulgaria", "bg-BG");
        countries.put("Canada", "en-CA");
        countries.put("Chile", "es-CL");
        countries.put("China (Simp.)", "cmn-Hans-CN");
        countries.put("Colombia", "es-CO");
        countries.put("Costa Rica", "es-CR");
        countries.put("Croatia", "hr-HR");
        countries.put("Czech Republic", "cs-CZ");
        countries.put("Denmark", "da-DK");
        countries.put("Dominican Republic", "es-DO");
        countries.put("Ecuador", "es-EC");
        countries.put("Egypt", "ar-EG");
        countries.put("El Salvador", "es-SV");
        countries.put("Finland", "fi-FI");
        countries.put("France", "fr-FR");
        countries.put("Germany", "de-DE");
        countries.put("Greece", "el-GR");
        countries.put("Guatemala", "es-GT");
        countries.put("Honduras", "es-HN");
        countries.put("Hungary", "hu-HU");
        countries.put("Hong Kong", "yue-Hant-HK");
        countries.put("Hong Kong SAR (Trad.)", "cmn-Hant-HK");
        countries.put("Iceland", "is-IS");
        countries.put("India (en)", "en-IN");
        countries.put("India (hi)", "hi-IN");
        countries.put("Indonesia", "id-ID");
        countries.put("Iran", "fa-IR");
        countries.put("Iraq", "ar-IQ");
        countries.put("Ireland", "en-IE");
        countries.put("Israel (ar)", "ar-IL");
        countries.put("Israel (he)", "he-IL");
        countries.put("Italy", "it-IT");
        countries.put("Japan", "ja-JP");
        countries.put("Jordan", "ar-JO");
        countries.put("Korea", "ko-KR");
        countries.put("Kuwait", "ar-KW");
        countries.put("Lebanon", "ar-LB");
        countries.put("Lithuania", "lt-LT");
        countries.put("Malaysia", "ms-MY");
        countries.put("México", "es-MX");
        countries.put("Morocco", "ar-MA");
        countries.put("Netherlands", "nl-NL");
        countries.put("New Zealand", "en-NZ");
        countries.put("Nicaragua", "es-NI");
        countries.put("Norway", "nb-NO");
        countries.put("Oman", "ar-OM");
        countries.put("Palestinian Territory", "ar-PS");
        countries.put("Panamá", "es-PA");
        countries.put("Paraguay", "es-PY");
        countries.put("Perú", "es-PE");
        countries.put("Philippines (fil)", "fil-PH");
        countries.put("Philippines (en)", "en-PH");
        countries.put("Poland", "pl-PL");
        countries.put("Portugal", "pt-PT");
        countries.put("Puerto Rico", "es-PR");
        countries.put("Qatar", "ar-QA");
        countries.put("Romania", "ro-RO");
        countries.put("Russia", "ru-RU");
        countries.put("Saudi Arabia", "ar-SA");
        countries.put("Serbia", "sr-RS");
        countries.put("Slovakia (sk)", "sk-SK");
        countries.put("Slovenia (sl)", "sl-SI");
        countries.put("South Africa (af)", "af-ZA");
        countries.put("South Africa (en)", "en-ZA");
        countries.put("South Africa (zu)", "zu-ZA");
        countries.put("Spain (ca)", "ca-ES");
        countries.put("Spain (es)", "es-ES");
        countries.put("Spain (eu)", "eu-ES");
        countries.put("Spain (gl)", "gl-ES");
        countries.put("Sweden", "sv-SE");
        countries.put("Switzerland", "it-CH");
        countries.put("Taiwan (Trad.)", "cmn-Hant-TW");
        countries.put("Thailand", "th-TH");
        countries.put("Tunisia", "ar-TN");
        countries.put("Turkey", "tr-TR");
        countries.put("UAE", "ar-AE");
        countries.put("Ukraine", "uk-UA");
        countries.put("United Kingdom", "en-GB");
        countries.put("United States (en)", "en-US");
        countries.put("United States (es)", "es-US");
        countries.put("Uruguay", "es-UY");
        countries.put("Venezuela", "es-VE");
        countries.put("VietNam", "vi-VN");
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size minus 1. Callers pass
     * dialog indices, which stay within this range.
     */
    public Map.Entry<String, String> getCountryEntry(int position){
        return countryEntries.get(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker result is handled here. A result without a data URI shows the same toast
        // as a failed read.
        if (requestCode == fileRequestCode) {
            // Load Text File
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                loadTextFile(uri);
            } else {
                Toast.makeText(ActivityVoice.this, "Unable to load text file", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The save prompt appears only when the field has text; an empty field closes the activity
        // at once.
        if (resultText.getText().toString().length() > 0) {
            new AlertDialog.Builder(this)
                    .setTitle("Save Note ?")
                    .setMessage("Are you sure you want to leave without saving note ?")
                    .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The store is opened for this single write and closed before finish.
                            NotebookStore notebookData = new NotebookStore(ActivityVoice.this);
                            notebookData.open();

                            Date date = Calendar.getInstance().getTime();
                            // The timestamp string is built from the current time and stored with
                            // the note on add or update.
                            Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String note_description = resultText.getText().toString();
                            String note_date = format.format(date.getTime());

                            // The field was non-empty when the prompt opened, but it is checked
                            // again at tap time.
                            if (!note_description.isEmpty()) {
                                if (noteId != null && !noteId.isEmpty()) {
                                    // Update Note
                                    notebookData.updateNote(noteId, note_description, note_date);
                                } else {
                                    // Add Note
                                    notebookData.addNote(note_description, note_date);
                                }

                                Toast.makeText(getApplicationContext(), "Data Saved", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Data Not Saved", Toast.LENGTH_LONG).show();
                            }

                            notebookData.close();
                            finish();
                        }
                    })
                    .setNegativeButton("Leave", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    /**
     * Each recognizer callback logs its name and shows a short phase label in statusText.
     */
    public void onBeginningOfSpeech() {
        Log.d(logTag, "onBeginningOfSpeech");
        statusText.setText("Beginning Of Speech");
    }

    public void onBufferReceived(byte[] buffer) {
        Log.d(logTag, "onBufferReceived");
        statusText.setText("Processing Voice");
    }

    public void onClick(View view) {
        // Does nothing until setupSpeechRecognizer has created the recognizer.
        if (speechRecognizer != null) {
            String toast;
            // recognizerIntent is built alongside the recognizer, so once set up, a tap starts
            // listening with the saved language.
            if (recognizerIntent != null) {
                speechRecognizer.startListening(recognizerIntent);
                toast = "Voice Listener Start";
            } else {
                speechRecognizer.stopListening();
                toast = "Voice Listener Stop";
            }
            Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_voice);

        // The note extras are present only when an existing note is opened; otherwise all three
        // stay null and the editor starts empty as a new note.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            noteId = extras.getString("note_id");
            noteDescription = extras.getString("note_desc");
            noteDate = extras.getString("note_date");
        }

        // data to populate the RecyclerView
        ItemHorizontal[] toolbarItems = {
                new ItemHorizontal("Open", R.drawable.ic_action_add_note),
                new ItemHorizontal("Size", R.drawable.ic_action_testsize),
                new ItemHorizontal("Undo", R.drawable.ic_action_undo),
                new ItemHorizontal("Redo", R.drawable.ic_action_redo),
                new ItemHorizontal("Clear", R.drawable.ic_action_cancel),
                new ItemHorizontal("Speech", R.drawable.ic_action_speech),
                new ItemHorizontal("Save", R.drawable.ic_action_save),
                new ItemHorizontal("Delete", R.drawable.ic_action_delete)
        };

        // Populate countries list
        populateCountries();

        // Built after populateCountries, so its order matches the keys the country dialog shows.
        countryEntries = new ArrayList<Map.Entry<String, String>>(countries.entrySet());

        // Load the saved voice settings
        preferences = getSharedPreferences("ACTIVITY_VOICE", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Defaults describe the "Auto Detect" entry at index 0 with tag "auto", so a first run is
        // consistent with the map.
        countryPosition = preferences.getInt("voice_position", 0);
        language = preferences.getString("voice_language", "auto");
        country = preferences.getString("voice_country", "auto");

        // Text size
        textSize = preferences.getInt("text_size", 1);

        // The views are found before the undo helper and the recognizer setup, which both use
        // them.
        horizontalList = findViewById(R.id.recycler_view);
        resultText = findViewById(R.id.textView_speech_result);
        speechButton = findViewById(R.id.button_speech);
        statusText = findViewById(R.id.textView_speech_status);

        // Initialize Undo helper
        editHistory = new UndoTextHelper(resultText);

        // The positions 0..7 follow the order of the toolbarItems array (Open, Size, Undo, Redo,
        // Clear, Speech, Save, Delete), so reordering that array means renumbering these cases.
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A store is opened on every tap, including Undo, Redo and Clear, and closed once
                // the tap is handled.
                NotebookStore notebookStore = new NotebookStore(ActivityVoice.this);
                // Every branch that returns early must close the store itself, as the
                // storage-permission branch does.
                notebookStore.open();

                switch (position) {
                    case 0:
                        // Opening a file
                        Intent intent;
                        // On API 23 to 32 the picker needs storage permission first; from API 33 it
                        // is never granted, and the picker opens without it. If it is missing, a
                        // request is made and this tap ends. The picker is then opened from
                        // onRequestPermissionsResult once the permission is granted.
                        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33) {
                            if (!hasStoragePermission()) {
                                requestStoragePermission();
                                notebookStore.close();
                                return;
                            }

                            // Both branches open the same plain-text picker; the only difference
                            // is the permission check before it on API 23 to 32.
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                        } else {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                        }

                        intent.setType("text/plain");
                        startActivityForResult(intent, fileRequestCode);
                        break;
                    case 1:
                        showTextSizeDialog();
                        break;
                    case 2:
                        // Both directions are delegated to the helper bound to resultText in
                        // onCreate.
                        editHistory.undo();
                        break;
                    case 3:
                        editHistory.redo();
                        break;
                    case 4:
                        // Clearing only runs when there is text, so tapping Clear on an empty
                        // field leaves its history untouched.
                        if (resultText.getText() != null
                                && !resultText.getText().toString().isEmpty()
                                && resultText.getText().toString().length() > 0) {
                            resultText.getText().clear();
                        }
                        break;
                    case 5:
                        showCountryDialog();
                        break;
                    case 6:
                        // Save the Note
                        Date date = Calendar.getInstance().getTime();
                        // Same save logic as the back-button prompt, but with shorter toasts.
                        Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String note_description = resultText.getText().toString();
                        String note_date = format.format(date.getTime());

                        if (!note_description.isEmpty()) {
                            if (noteId != null && !noteId.isEmpty()) {
                                // Update Note
                                notebookStore.updateNote(noteId, note_description, note_date);
                            } else {
                                // Add Note
                                notebookStore.addNote(note_description, note_date);
                            }

                            Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Not Saved", Toast.LENGTH_LONG).show();
                        }

                        // Check if Ad was loaded
                        if (interstitialAd != null) {
                            // The ad is shown first, then the activity finishes, whether or not
                            // the note was stored.
                            interstitialAd.show(ActivityVoice.this);
                        }

                        // Close the activity
                        finish();
                        break;
                    case 7:
                        // Without a noteId there is nothing stored to remove, so Delete just
                        // closes the editor.
                        if (noteId != null && !noteId.isEmpty()) {
                            // Delete Note
                            notebookStore.deleteNote(noteId);
                        }

                        // Close the activity
                        finish();
                        break;
                    default:
                        break;
                }
                // Runs for every case except the early return in case 0, which closes the store
                // itself.
                notebookStore.close();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        };

        // set up the Horizontal RecyclerView Adapter
        HorizontalItemAdapter horizontalItemAdapter = new HorizontalItemAdapter(this, toolbarItems, itemClickListener);
        // Item count is fixed at eight, so the list can skip relayout when its content changes.
        horizontalList.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        horizontalList.setLayoutManager(horizontalLayoutManagaer);
        horizontalList.setAdapter(horizontalItemAdapter);

        // Check if we have audio permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Until the user answers, the recognizer is not built and the speech button has no
            // listener.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    recordAudioRequestCode);
        } else {
            setupSpeechRecognizer();
        }

        // Text size
        switch (textSize) {
            // Applies the restored size with the same mapping the dialog uses.
            case 0:
                resultText.setTextAppearance(this, android.R.style.TextAppearance_Small);
                break;
            case 1:
                resultText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
                break;
            case 2:
                resultText.setTextAppearance(this, android.R.style.TextAppearance_Large);
                break;
            default:
                break;
        }

        // Populate result edit text
        if (noteDescription != null && !noteDescription.isEmpty()) {
            // Uses the same escaping and newline-to-<br/> conversion as loadTextFile, so markup in
            // a stored note stays as written.
            resultText.setText(HtmlCompat.fromHtml(TextUtils.htmlEncode(noteDescription).replace("\n", "<br/>"), HtmlCompat.FROM_HTML_MODE_LEGACY).toString());
        }

        // The ad starts loading last, so the editor is usable before any ad arrives.
        loadInterstitialAd();
    }

    /**
     * Releases the recognizer before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        // The recognizer is null when audio permission was never granted, so the check avoids a
        // crash on teardown.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        super.onDestroy();
    }

    public void onEndOfSpeech() {
        Log.d(logTag, "onEndOfSpeech");
        // Stops capture once the speaker pauses, so the session moves on to producing results.
        speechRecognizer.stopListening();
        statusText.setText("End Of Speech");
    }

    public void onError(int errorCode) {
        Log.d(logTag, "onError");
        // Any error returns the label to its idle text; the field keeps whatever it already had.
        statusText.setText("START");
    }

    public void onEvent(int eventType, Bundle params) {
        Log.d(logTag, "onEvent");
        statusText.setText("Processing Text");
    }

    public void onPartialResults(Bundle partialResults) {
        Log.d(logTag, "onPartialResults");
        statusText.setText("Partial Results");
    }

    public void onReadyForSpeech(Bundle params) {
        Log.d(logTag, "onReadyForSpeech");
        statusText.setText("Ready For Speech");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case recordAudioRequestCode:
                // Granting audio builds the recognizer now, the step onCreate deferred; refusing
                // ends the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupSpeechRecognizer();
                } else {
                    Toast.makeText(this, "Permission not granted", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            case storageRequestCode:
                // A grant resumes the Open tap that was cut short by the permission request, by
                // opening the same picker.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent;
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("text/plain");
                    startActivityForResult(intent, fileRequestCode);
                } else {
                    Toast.makeText(this, "No storage access permission", Toast.LENGTH_LONG).show();
                    // A refusal only shows a toast; the user can tap Open again to be asked once
                    // more.
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the first candidate in the recognizer's list is used, and it is appended after a space.
     * For example, "hello" followed by a result of "world" gives "hello world".
     */
    public void onResults(Bundle results) {
        Log.d(logTag, "onResults");
        statusText.setText("START");

        if (resultText.getText().toString().length() > 0) {
            // "results_recognition" equals SpeechRecognizer.RESULTS_RECOGNITION, the key under
            // which the recognizer stores its candidate strings.
            resultText.setText(resultText.getText().toString() + " " + results.getStringArrayList("results_recognition").get(0));
        } else {
            resultText.setText(results.getStringArrayList("results_recognition").get(0));
        }

        // Ends the session after each result, so every dictation needs a new tap on the speech
        // button.
        speechRecognizer.stopListening();
    }

    public void onRmsChanged(float rmsdB) {
        Log.d(logTag, "onRmsChanged");
        // Fires often while audio is captured, so this label stays on screen during recording.
        statusText.setText("Recording Text");
    }

}
