/*
 * Shows the saved notes and is the entry point for text handed in by other apps. On create it
 * first reads any sent, edited or viewed plain text and forwards it to ActivityVoice. It then
 * opens the NotebookStore, reads every note into the shared notes list and shows them in an
 * EmptyRecyclerView, which swaps to a tappable empty view when there are none. A tap opens a note
 * in ActivityVoice. A long press opens a bottom sheet to copy, share, remove, delete all or
 * export; removals go to the store first, then to notes and the adapter. The store stays open from
 * onCreate to onDestroy, and onResume rebuilds the adapter from it.
 */
package com.smart.television.voicenote.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.smart.television.voicenote.EmptyRecyclerView;
import com.smart.television.voicenote.R;
import com.smart.television.voicenote.models.ItemNotebook;

import app.adapters.NotebookAdapter;
import ads.AdFragment;
import listeners.ItemClickListener;
import notebook.NotebookStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

public class ActivityHome extends FragmentActivity {
    /**
     * Replaced on every loadNotes call; the search watcher and the remove handlers read this field
     * each time, so they act on whichever adapter is current.
     */
    private NotebookAdapter notebookAdapter;

    /**
     * Its handlers look up notes by the position the adapter passes in.
     */
    private ItemClickListener itemClickListener;

    private LinearLayout emptyView;

    private EditText editSearch;

    /**
     * Opened in onCreate and closed in onDestroy; every read and delete of notes in this class
     * goes through it.
     */
    private NotebookStore notebookStore;

    /**
     * Shared by the adapter setup, the click handlers and the remove actions; the handlers read
     * and edit it by the position the adapter reports.
     */
    private List<ItemNotebook> notes;

    private EmptyRecyclerView recyclerView;

    /**
     * Pairs the request made in requestStoragePermission with its answer in
     * onRequestPermissionsResult.
     */
    private final int storagePermissionRequestCode = 11;

    private ImageButton btnSearch;

    /**
     * Text taken from the launching intent for openSharedText to forward; it stays null until
     * handleIntent finds some.
     */
    private String sharedText;

    /**
     * Checks only write access to external storage, the one permission the export path asks for.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    // Writes the note to a text file in Downloads and opens it.
    private void exportNote(int position) {
        try {
            // The name is NOTE plus the current time in milliseconds, so each export gets its own
            // file; the stream below is opened in append mode, so a repeated name would add to the
            // old file.
            File file = new File(Environment.getExternalStoragePublicDirectory("Download"), "NOTE" + System.currentTimeMillis() + ".txt");
            FileOutputStream fileOutputStream = new FileOutputStream(file, true);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            // The file holds the note's text, a newline, then the note's date string.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.notes.get(position).get_desc());
            stringBuilder.append("\n");
            stringBuilder.append(this.notes.get(position).get_date());
            outputStreamWriter.append(stringBuilder.toString());
            // The writer is closed before the stream so its buffered text is flushed into the file
            // first.
            outputStreamWriter.close();
            fileOutputStream.close();
            Toast.makeText(this, "Text file Saved !", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent("android.intent.action.VIEW");
            // FileProvider.getUriForFile looks up a provider by this authority, the package name
            // plus .provider, and turns the file into a content URI the viewer can open.
            String authority = getApplicationContext().getPackageName() + ".provider";
            intent.setDataAndType(FileProvider.getUriForFile(this, authority, file), "text/plain");
            // FLAG_GRANT_READ_URI_PERMISSION lets the viewing app read the content
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);

        } catch (IOException e) {
            // Reached when the file can't be created or written; the stored note is left as it
            // was.
            Toast.makeText(this, "Text file Not Saved !", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the intent has no EXTRA_TEXT, which makes handleIntent try the attached
     * stream; with a subject, it is put first with a blank line, so subject Shopping and text Milk
     * give Shopping, a blank line, then Milk.
     */
    private String getSharedText() {
        String text = getIntent().getStringExtra("android.intent.extra.TEXT");
        if (text == null)
            return null;
        String subject = getIntent().getStringExtra("android.intent.extra.SUBJECT");
        return (subject == null) ? text : (subject + "\n\n" + text);
    }

    /**
     * Sends the text to ActivityVoice with an empty id and date, unlike a tapped note, which
     * carries its stored id and date; null or empty text opens nothing.
     */
    private void openSharedText() {
        if (this.sharedText != null && !this.sharedText.isEmpty()) {
            Intent intent = new Intent(this, ActivityVoice.class);
            intent.putExtra("note_id", "");
            intent.putExtra("note_desc", this.sharedText);
            intent.putExtra("note_date", "");
            startActivity(intent);
        }
    }

    // Opens text sent, edited or viewed through this activity as a new note.
    private void handleIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Every send ends in this block: readable plain text is forwarded and returns, while any
        // other type, or plain text that yields nothing, shows a toast and closes the activity.
        if ("android.intent.action.SEND".equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                // Inline text wins; the attached stream is read only when the intent has no
                // EXTRA_TEXT.
                this.sharedText = getSharedText();
                if (this.sharedText != null) {
                    openSharedText();
                    return;
                }
                try {
                    // Reads the whole shared stream as UTF-8 in 4096-char chunks. Any failure,
                    // including a missing stream, is only printed and leaves sharedText null, which
                    // leads to the toast below.
                    InputStream inputStream = getContentResolver().openInputStream(intent.getParcelableExtra("android.intent.extra.STREAM"));
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                    char[] arrayOfChar = new char[4096];
                    StringBuilder stringBuilder = new StringBuilder();
                    while (true) {
                        int i = inputStreamReader.read(arrayOfChar);
                        if (i == -1)
                            break;
                        stringBuilder.append(arrayOfChar, 0, i);
                    }
                    inputStreamReader.close();
                    inputStream.close();
                    this.sharedText = stringBuilder.toString();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (this.sharedText != null) {
                    openSharedText();
                    return;
                }
                showToast("Unable to load text file");
            } else {
                showToast("Unable to load text");
            }
            // finish only asks for the activity to close; the rest of onCreate still runs after
            // handleIntent returns.
            finish();
        }
        // An edit takes only inline text; with none, control drops to the failure toast at the end
        // of the method.
        if ("android.intent.action.EDIT".equals(action) && "text/plain".equals(type)) {
            this.sharedText = intent.getStringExtra("android.intent.extra.TEXT");
            if (this.sharedText != null) {
                openSharedText();
                return;
            }
        } else if ("android.intent.action.VIEW".equals(action) && "text/plain".equals(type)) {

            try {
                // A view reads the content URI in the intent's data with the same chunked UTF-8
                // loop as the send path; any failure is only printed and leaves sharedText null.
                InputStream inputStream = getContentResolver().openInputStream(intent.getData());
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                char[] arrayOfChar = new char[4096];
                StringBuilder stringBuilder = new StringBuilder();
                while (true) {
                    int i = inputStreamReader.read(arrayOfChar);
                    if (i == -1)
                        break;
                    stringBuilder.append(arrayOfChar, 0, i);
                }
                inputStreamReader.close();
                inputStream.close();
                this.sharedText = stringBuilder.toString();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (this.sharedText != null) {
                openSharedText();
                return;
            }
        } else {
            // Any other action, such as a normal launch, just shows the list.
            return;
        }
        // Reached only by an edit or view of plain text that produced no text.
        showToast("Unable to load text file");
        finish();
    }

    private void requestStoragePermission() {
        // When a rationale is due, a toast explains the request that follows.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            Toast.makeText(this, "Storage permission allows us to access files", Toast.LENGTH_LONG).show();
        }
        // The user's answer comes back through onRequestPermissionsResult, matched by
        // storagePermissionRequestCode.
        ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, storagePermissionRequestCode);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * This is called from onCreate before itemClickListener is assigned, so the first adapter gets
     * a null listener. onResume follows and builds another adapter that has the listener. Every
     * call ends by attaching a new adapter built from notes, filtered by the search box's text; an
     * existing adapter only triggers a reload from the store first.
     */
    public void loadNotes() {
        if (this.notebookAdapter != null) {
            this.notes = this.notebookStore.getAllNotes();
            this.notebookAdapter.updateNotes(this.notes);
            this.notebookAdapter.notifyDataSetChanged();
        }
        // A new adapter starts with an empty filter, which is why refilter runs once it is
        // attached.
        this.notebookAdapter = new NotebookAdapter(this, this.notes, this.notebookStore, this.itemClickListener);
        this.notebookAdapter.notifyDataSetChanged();
        // EmptyRecyclerView.setAdapter moves its data observer from the old adapter to this one
        // and recomputes which of the list and the empty view is shown.
        this.recyclerView.setAdapter(this.notebookAdapter);
        refilter();
    }

    // Applies the search box's text to the list again. An empty box already shows every note.
    private void refilter() {
        // length counts the box's characters even while it is hidden, so a query typed before
        // hiding it still filters the new adapter.
        if (this.editSearch.length() > 0)
            this.notebookAdapter.getFilter().filter(this.editSearch.getText());
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: only Exit does, and finishAffinity also finishes the
        // activities below this one in the task that share its affinity; Stay just dismisses the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit Now ?");
        builder.setMessage("Are you sure you want to close this app?");
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityHome.this.finishAffinity();
            }
        });
        builder.setNegativeButton("Stay", null);
        builder.show();
    }

    /**
     * Shows fixed app details; Feedback opens a mail chooser with a preset subject and body, and
     * Website opens the site in a browser.
     */
    public void onClickAbout(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Voice Note");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Version : ");
        stringBuilder.append("1.4");
        stringBuilder.append(" (");
        stringBuilder.append(7);
        stringBuilder.append(")\nPowered By : Example Apps (India)\nEmail : support@voicenote.example, developer@voicenote.example\nWebsite : voicenote.example");
        builder.setMessage(stringBuilder.toString());
        builder.setNeutralButton("Feedback", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@voicenote.example", null));
                intent.putExtra("android.intent.extra.SUBJECT", "Report bug | Suggestion | Complain | Other..");
                intent.putExtra("android.intent.extra.TEXT", "Enter your message");
                try {
                    ActivityHome.this.startActivity(Intent.createChooser(intent, "Send feedback via..."));
                    return;
                } catch (ActivityNotFoundException activityNotFoundException) {
                    Toast.makeText(ActivityHome.this, "No email clients installed", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
        builder.setPositiveButton("Website", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityHome.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://voicenote.example")));
            }
        });
        builder.create().show();
    }

    public void onClickSearch(View view) {
        // Hiding the box again does not clear its text, so any filter already applied
        // stays in effect.
        if (this.editSearch.getVisibility() == View.GONE) {
            this.editSearch.setVisibility(View.VISIBLE);
            // The icon shows the state: cancel while the box is open, search while it is closed.
            this.btnSearch.setImageDrawable(getDrawable(R.drawable.ic_action_cancel));
            return;
        }
        this.editSearch.setVisibility(View.GONE);
        this.btnSearch.setImageDrawable(getDrawable(R.drawable.ic_action_search));
    }

    /**
     * Starts ActivityVoice with no extras, unlike a tapped note or forwarded text.
     */
    public void onClickVoiceNote(View view) {
        startActivity(new Intent(this, ActivityVoice.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        // Runs before the store is opened and the views are found, so forwarding incoming text
        // does not depend on either.
        handleIntent();
        this.notebookStore = new NotebookStore(this);
        // open is called here, before any read through the store.
        this.notebookStore.open();
        this.notes = this.notebookStore.getAllNotes();
        this.editSearch = findViewById(R.id.edit_search);
        this.btnSearch = findViewById(R.id.btn_search);
        this.emptyView = findViewById(R.id.empty_view);
        this.recyclerView = findViewById(R.id.recycler_view);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout on item changes.
        this.recyclerView.setHasFixedSize(true);
        // Landscape gets a four-column grid and a visible search button.
        // Portrait hides the button, so search can only be opened in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.btnSearch.setVisibility(View.VISIBLE);
            this.recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        } else {
            this.btnSearch.setVisibility(View.GONE);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // With no adapter attached yet, this shows the empty view and hides the list until an
        // adapter is attached or reports a change.
        this.recyclerView.setEmptyView(this.emptyView);
        loadNotes();
        this.itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Skips taps while the list is empty, such as just after Delete All; otherwise the
                // note's id, text and date are sent as extras.
                if (ActivityHome.this.notes != null && !ActivityHome.this.notes.isEmpty()) {
                    Intent intent = new Intent(ActivityHome.this, ActivityVoice.class);
                    intent.putExtra("note_id", ActivityHome.this.notes.get(position).get_id());
                    intent.putExtra("note_desc", ActivityHome.this.notes.get(position).get_desc());
                    intent.putExtra("note_date", ActivityHome.this.notes.get(position).get_date());
                    ActivityHome.this.startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                if (ActivityHome.this.notes != null && !ActivityHome.this.notes.isEmpty()) {
                    final BottomSheetDialog sheet = new BottomSheetDialog(ActivityHome.this);
                    sheet.setContentView(R.layout.dialog_bottom_sheet);
                    // design_bottom_sheet is the Material frame holding the sheet's content; with
                    // the state expanded and a peek height of zero, the sheet opens at full height
                    // and a collapsed sheet would show none of it.
                    final BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet.findViewById(R.id.design_bottom_sheet));
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    behavior.setPeekHeight(0);
                    // Each option first dismisses the sheet, then acts on the note at the
                    // long-pressed position.
                    LinearLayout layoutCopyNote = sheet.findViewById(R.id.layout_copy_note);
                    LinearLayout layoutShareNote = sheet.findViewById(R.id.layout_share_note);
                    LinearLayout layoutRemoveNote = sheet.findViewById(R.id.layout_remove_note);
                    LinearLayout layoutDeleteAll = sheet.findViewById(R.id.layout_delete_note);
                    LinearLayout layoutExportNote = sheet.findViewById(R.id.layout_export_note);
                    layoutCopyNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sheet.dismiss();
                            ((ClipboardManager)ActivityHome.this.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("description", ActivityHome.this.notes.get(position).get_desc()));
                            Toast.makeText(ActivityHome.this, "Note Copied", Toast.LENGTH_LONG).show();
                        }
                    });
                    layoutShareNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sheet.dismiss();
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.TEXT", ActivityHome.this.notes.get(position).get_desc());
                            // Shares only the note's text, through a chooser, as plain text.
                            ActivityHome.this.startActivity(Intent.createChooser(intent, "Share via"));
                        }
                    });
                    layoutRemoveNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sheet.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHome.this);
                            builder.setTitle("Remove Note ?");
                            builder.setMessage("Are you sure you want to remove this note?");
                            builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The store row is deleted by id before the list is changed,
                                    // so the id is read while position still points at this note.
                                    ActivityHome.this.notebookStore.deleteNote(ActivityHome.this.notes.get(position).get_id());
                                    ActivityHome.this.notes.remove(position);
                                    if (ActivityHome.this.notebookAdapter != null) {
                                        // Either notification reaches EmptyRecyclerView's
                                        // observer, which shows the empty view once the last note
                                        // is gone.
                                        ActivityHome.this.notebookAdapter.notifyItemRemoved(position);
                                        ActivityHome.this.notebookAdapter.notifyDataSetChanged();
                                        // Reapplies the current search to the shortened list.
                                        ActivityHome.this.refilter();
                                    }
                                    Toast.makeText(ActivityHome.this, "Note Removed", Toast.LENGTH_LONG).show();
                                }
                            });
                            builder.setNegativeButton("Later", null);
                            builder.show();
                        }
                    });
                    layoutDeleteAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sheet.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHome.this);
                            builder.setTitle("Delete All Note ?");
                            builder.setMessage("Are you sure you want to delete all these notes?");
                            builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Empties the store, then clears the shared list in place
                                    // rather than reading it again.
                                    ActivityHome.this.notebookStore.clearAll();
                                    ActivityHome.this.notes.clear();
                                    if (ActivityHome.this.notebookAdapter != null) {
                                        ActivityHome.this.notebookAdapter.notifyDataSetChanged();
                                        ActivityHome.this.refilter();
                                    }
                                    Toast.makeText(ActivityHome.this, "Note Removed", Toast.LENGTH_LONG).show();
                                }
                            });
                            builder.setNegativeButton("Later", null);
                            builder.show();
                        }
                    });
                    layoutExportNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sheet.dismiss();
                            // A runtime grant is only needed from API 23, and from API 33 it is
                            // never granted and a file in Download needs none. When it is missing,
                            // this export is dropped, and the user must pick Export again after
                            // granting.
                            if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33 && !ActivityHome.this.hasStoragePermission()) {
                                ActivityHome.this.requestStoragePermission();
                                return;
                            }
                            ActivityHome.this.exportNote(position);
                        }
                    });
                    sheet.show();
                }
            }
        };
        // A tap on the empty view starts a new note, the same as onClickVoiceNote.
        this.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHome.this.onClickVoiceNote(view);
            }
        });
        AdFragment adFragment = new AdFragment();
        // replace puts the ad fragment into ad_container_view; commit schedules the transaction,
        // so it runs after onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.ad_container_view, adFragment).commit();
        // Filters on each edit of the box; the other two callbacks are left empty.
        this.editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (ActivityHome.this.notebookAdapter != null)
                    ActivityHome.this.notebookAdapter.getFilter().filter(editable.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to this activity's storage request are handled, and they only show a toast;
        // an empty grantResults, which a cancelled request gives, counts as a denial.
        if (requestCode == storagePermissionRequestCode) {
            String message;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                message = "Thanks for storage access permission";
            } else {
                message = "No storage access permission";
            }
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the store opened in onCreate, before super.onDestroy.
        this.notebookStore.close();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list from the store every time the screen returns to the foreground, so
        // changes made while away are shown.
        loadNotes();
    }
}
