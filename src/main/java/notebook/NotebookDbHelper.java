/*
 * Defines the one SQLite table that holds notes (an autoincrement id, a required description and
 * an optional date text) and lets SQLiteOpenHelper create it the first time the database is
 * opened.
 */
package notebook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotebookDbHelper extends SQLiteOpenHelper{

    static final String ID="_id";
    static final String DESCRIPTION="description";
    static final String DATE="date";

    static final String DB_NAME="VOICE_NOTE_TV.DB";
    static final String TABLE_NAME = "NOTEBOOK_DATA";
    static final int DB_VERSION = 1;

    private static final String CREATE_DB_TABLE =
            "create table " + TABLE_NAME +
                    "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DESCRIPTION + " TEXT NOT NULL, " +
                    DATE + " TEXT" +  ");";

    public NotebookDbHelper(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(CREATE_DB_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion)
    {
        // Every rise in DB_VERSION drops the table before rebuilding it, so all stored notes are
        // lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
