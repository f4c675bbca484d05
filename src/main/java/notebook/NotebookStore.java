/*
 * Reads and writes the note table through the database helper. open() must run before any other
 * method, because dbHelper and database stay null until it does; close() then releases the helper.
 * Note ids travel as strings and are bound as query arguments. getAllNotes turns each row into an
 * ItemNotebook.
 */
package notebook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.smart.television.voicenote.models.ItemNotebook;

import java.util.ArrayList;
import java.util.List;

public class NotebookStore {

    private NotebookDbHelper dbHelper;
    private Context context;
    private SQLiteDatabase database;

    public NotebookStore(Context c){
        this.context = c;
    }

    public void deleteNote(String _id)
    {
        // The id is bound to the "?" placeholder; an id that matches no row deletes nothing and
        // raises no error.
        this.database.delete(NotebookDbHelper.TABLE_NAME, NotebookDbHelper.ID + "=?", new String[] { String.valueOf(_id) });
    }

    /**
     * The toast is shown before the delete, whatever the outcome.
     */
    public boolean clearAll() {
        Toast.makeText(context, "Empty List", Toast.LENGTH_SHORT).show();
        // A null where clause deletes every row; the result is true only if at least one row was
        // removed, so an already empty table gives false.
        int numRowsDeleted = database.delete(NotebookDbHelper.TABLE_NAME, null, null);
        if (numRowsDeleted > 0)
            return true;
        return false;
    }

    public List<ItemNotebook> getAllNotes()
    {

        List<ItemNotebook> noteList=new ArrayList<>();

        String[] columns = new String[] { NotebookDbHelper.ID, NotebookDbHelper.DESCRIPTION,
                NotebookDbHelper.DATE
        };
        // AUTOINCREMENT ids only grow, so ordering by id DESC lists the newest note first.
        Cursor c = database.query(NotebookDbHelper.TABLE_NAME, columns, null, null, null, null, NotebookDbHelper.ID + " DESC");

        // Column positions are looked up once here rather than on every row.
        int iID = c.getColumnIndex(NotebookDbHelper.ID);
        int iDescription = c.getColumnIndex(NotebookDbHelper.DESCRIPTION);
        int iDate = c.getColumnIndex(NotebookDbHelper.DATE);

        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
        {
            String id=c.getString(iID);
            String description = c.getString(iDescription);
            String date = c.getString(iDate);
            ItemNotebook item=new ItemNotebook(id,description,date);
            noteList.add(item);
        }
        c.close();
        return noteList;
    }

    public void addNote(String description, String date)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(NotebookDbHelper.DESCRIPTION, description);
        initialValues.put(NotebookDbHelper.DATE, date);
        // The database assigns _id; the new row id that insert returns is dropped.
        this.database.insert(NotebookDbHelper.TABLE_NAME, null, initialValues);

    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Returns this so a caller can write new NotebookStore(c).open() in one expression.
     */
    public NotebookStore open() {

        dbHelper = new NotebookDbHelper(context);
        this.database = dbHelper.getWritableDatabase();
        return this;
    }

    public int updateNote(String id,String description, String date)
    {

        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put(NotebookDbHelper.DESCRIPTION, description);
        cvUpdate.put(NotebookDbHelper.DATE, date);
        // Returns the number of rows changed: 1 for an existing id, 0 when none matches.
        return database.update(NotebookDbHelper.TABLE_NAME, cvUpdate, NotebookDbHelper.ID + " = ?", new String[] { String.valueOf(id) });

    }

}
