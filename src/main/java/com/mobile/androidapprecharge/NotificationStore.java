/*
 * Stores notifications in an SQLite table, tblNotifications, inside the database "Notifications"
 * at version 1, through the nested SQLiteOpenHelper. Each method asks the helper for the writable
 * database, which creates the table on first use. The read methods return a cursor already moved
 * to its first row.
 */
package com.mobile.androidapprecharge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationStore {

    NotificationDbHelper dbHelper;

    public NotificationStore(Context context) {
        dbHelper = new NotificationDbHelper(context);
    }

    /**
     * Returns how many rows had that Id, or 0 if none did. The id is bound as a query argument,
     * not concatenated into the SQL.
     */
    public int deleteNotification(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete("tblNotifications", "Id = ?",
                new String[]{id});
    }

    public Cursor getNotificationsDesc(){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Sorting by Id DESC puts the most recently inserted rows first, because AUTOINCREMENT ids
        // only grow.
        Cursor cursor = db.query("tblNotifications", new String[]{"Id", "Title",
                        "Message", "Adddate"},
               null,
                null, null, null, "Id DESC");

        if (cursor != null) {
            // On an empty table moveToFirst returns false but the cursor is returned anyway, so
            // callers must check its count before reading.
            cursor.moveToFirst();

        }
        return cursor;
    };

    public Cursor getAllNotifications() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("tblNotifications", new String[]{"Id", "Title",
                        "Message", "Adddate"},
                null, null, null, null, null);

        if (cursor != null){
            cursor.moveToFirst();
        }
        return cursor;
    }

    public long addNotification(String title, String message, String date, String readFlag) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Title", title);
        values.put("Message", message);
        values.put("Adddate", date);
      // Returns the new row's Id, or -1 if the insert fails.
      long  id=        db.insert("tblNotifications", null, values);
        return id;
    }

  static class NotificationDbHelper extends SQLiteOpenHelper{


        public NotificationDbHelper(Context context) {
            super(context, "Notifications", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL("create table tblNotifications(Id INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT NOT NULL, Message TEXT,Adddate DateTime);");
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }

        /**
         * Drops the table and recreates it, so every stored notification is lost whenever the
         * version number passed to the helper rises.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS tblNotifications");
                onCreate(db);
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    };
}
