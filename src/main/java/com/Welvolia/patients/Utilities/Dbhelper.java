package com.Welvolia.patients.Utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the search suggestions (symptoms, diseases, specialists) downloaded by the
 * splash screen. One table, one row id from 1, and one column per list: "_symptom", "_diseas"
 * and "_specialist". A row may hold a value in some columns only; the empty ones stay null.
 */
public class Dbhelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dropboxitems.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "dropboxitems";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_SYMPTOM = "_symptom";
    private static final String COLUMN_DISEASE = "_diseas";
    private static final String COLUMN_SPECIALIST = "_specialist";

    public Dbhelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_SYMPTOM + " TEXT, " + COLUMN_DISEASE + " TEXT, " + COLUMN_SPECIALIST + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Adds a symptom in a new row. A symptom already stored is not added again.
     */
    public void insertsymptom(String symptom) {
        if (Checkifitemisin(symptom, COLUMN_SYMPTOM)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_SYMPTOM, symptom);
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    /**
     * Tells whether the column name ("_symptom", "_diseas" or "_specialist") holds value in any row.
     */
    public boolean Checkifitemisin(String value, String name) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + COLUMN_ID + " FROM " + TABLE_NAME
                + " WHERE " + column(name) + " = ? LIMIT 1", new String[]{value});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes value into the column name of the row at position; the row is added when it does not
     * exist yet.
     */
    public void updatetable(String value, int position, String name) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(column(name), value);
        int updated = db.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{String.valueOf(position)});
        if (updated == 0) {
            values.put(COLUMN_ID, position);
            db.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * The non-empty values of the column name, in row order.
     */
    public List<String> getdropboxItems(String name) {
        String col = column(name);
        List<String> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + col + " FROM " + TABLE_NAME
                + " WHERE " + col + " IS NOT NULL AND " + col + " != '' ORDER BY " + COLUMN_ID, null);
        try {
            while (cursor.moveToNext()) {
                items.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * Column names cannot be passed as SQL arguments, so only the three list columns are accepted.
     */
    private static String column(String name) {
        if (COLUMN_SYMPTOM.equals(name) || COLUMN_DISEASE.equals(name) || COLUMN_SPECIALIST.equals(name)) {
            return name;
        }
        throw new IllegalArgumentException("unknown list " + name);
    }
}
