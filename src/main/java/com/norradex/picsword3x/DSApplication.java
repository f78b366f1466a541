/*
 * SQLite store of the game. onCreate builds the tables once per install and seeds info with a
 * single 0 row and logo with one row per entry of R.array.logo_answers. Callers construct the
 * helper and call open to set db before using any query method, since every method reads db, and
 * they close it through SQLiteOpenHelper.close. Only loadLogo fills the load table, and its row
 * count is the run length that the screens show.
 */
package com.norradex.picsword3x;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The game's database: info (the count of what's-new notices seen), logo (the logos with their
 * answers), load (the logos of the current run, in order) and profile (the player's name).
 */
public class DSApplication extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "picsword3x.db";
    private static final int DATABASE_VERSION = 1;

    private final Context context;
    SQLiteDatabase db;

    public DSApplication(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE info (info_count INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE logo (_id INTEGER PRIMARY KEY AUTOINCREMENT, answer TEXT NOT NULL)");
        db.execSQL("CREATE TABLE load (_id INTEGER PRIMARY KEY AUTOINCREMENT, logo_id INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE profile (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
        // Exactly one info row is kept, so getInfoCount's single-value query and setInfoCount's
        // table-wide update both act on that row.
        db.execSQL("INSERT INTO info (info_count) VALUES (?)", new Object[]{0});
        // The rows are inserted in array order into a new AUTOINCREMENT table, so the first answer
        // gets _id 1, the next gets 2, and so on.
        for (String answer : context.getResources().getStringArray(R.array.logo_answers)) {
            db.execSQL("INSERT INTO logo (answer) VALUES (?)", new Object[]{answer});
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only version so far.
    }

    public void open() {
        db = getWritableDatabase();
    }

    public int getInfoCount() {
        return (int) DatabaseUtils.longForQuery(db, "SELECT info_count FROM info", null);
    }

    /**
     * Marks the what's-new notice as seen.
     */
    public void setInfoCount() {
        // It increments rather than sets, so two calls leave the count at 2.
        db.execSQL("UPDATE info SET info_count = info_count + ?", new Object[]{1});
    }

    public int getCountLogo() {
        return (int) DatabaseUtils.queryNumEntries(db, "logo");
    }

    public int getCountLoad() {
        return (int) DatabaseUtils.queryNumEntries(db, "load");
    }

    /**
     * Appends to the run the logos from position from on, in id order.
     */
    public void loadLogo(int from) {
        // In SQLite, LIMIT -1 means no limit, and OFFSET skips the first from logos. With five
        // logos, from 3 appends ids 4 and 5 and from 0 appends all five. Rows already in load
        // stay, so repeated calls add duplicates.
        db.execSQL("INSERT INTO load (logo_id) SELECT _id FROM logo ORDER BY _id LIMIT -1 OFFSET ?",
                new Object[]{from});
    }

    public boolean isDeletedLoadLogo() {
        return getCountLoad() == 0;
    }

    public boolean isHasProfileRecord() {
        return DatabaseUtils.queryNumEntries(db, "profile") > 0;
    }

    public void addProfile(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.insert("profile", null, values);
    }

    public String getProfileName() {
        try (Cursor cursor = db.rawQuery("SELECT name FROM profile ORDER BY _id LIMIT 1", null)) {
            // With no profile row this returns an empty string, not null.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }
}
