/*
 * Stores bookmarks in bookmark.db. insert adds a row, view looks up one chapter and page so a
 * caller can tell whether a bookmark already exists, and getdata lists a chapter's bookmarks in
 * page order.
 */
package com.qualetia.physicalchemistry.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Bookmarked pages per chapter. A row is (sr, id, chapterno, pageno), so view() reads the page in
 * column 3 and getdata() selects id, chapterno and pageno as columns 0 to 2.
 */
public class BookmarkPage extends SQLiteOpenHelper {

    private static final String TABLE = "bookmark";

    public BookmarkPage(Context context) {
        super(context, "bookmark.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (sr INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " id INTEGER, chapterno INTEGER, pageno INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(int id, int chapterno, int pageno) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("chapterno", chapterno);
        values.put("pageno", pageno);
        // There is no uniqueness constraint, so inserting the same chapter and page twice stores
        // two rows; view() is the way to check first.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public Cursor view(int chapterno, int pageno) {
        // Values are bound as ? arguments in string form, and SQLite converts them to numbers when
        // comparing against the integer columns.
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " WHERE chapterno = ? AND pageno = ?",
                new String[]{String.valueOf(chapterno), String.valueOf(pageno)});
    }

    public Cursor getdata(int chapterno) {
        // Sorted by pageno so the list reads in page order: bookmarks added for pages 6 and then 2
        // come back as 2, 6.
        return getReadableDatabase().rawQuery("SELECT id, chapterno, pageno FROM " + TABLE
                + " WHERE chapterno = ? ORDER BY pageno", new String[]{String.valueOf(chapterno)});
    }
}
