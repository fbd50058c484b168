/*
 * Stand-in for the device's calendar provider (content://com.android.calendar), which Robolectric
 * lacks: calendars, events and reminders kept in SQLite. The start and the tests register it with
 * Robolectric under the authority CalendarContract.AUTHORITY.
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

public class CalendarProvider extends ContentProvider {
    private static final String[] TABLES = {"calendars", "events", "reminders"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(CalendarContract.AUTHORITY, TABLES[i], i * 2);
            MATCHER.addURI(CalendarContract.AUTHORITY, TABLES[i] + "/#", i * 2 + 1);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null database name gives an in-memory database that is lost with the provider, unlike
        // the device's provider, which keeps its calendar data on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                        + " account_name TEXT, account_type TEXT, calendar_displayName TEXT, visible INTEGER,"
                        + " calendar_color INTEGER, calendar_access_level INTEGER, sync_events INTEGER,"
                        + " calendar_timezone TEXT, ownerAccount TEXT, canOrganizerRespond INTEGER)");
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER,"
                        + " title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, hasAlarm INTEGER,"
                        + " eventTimezone TEXT)");
                db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                        + " minutes INTEGER, method INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) throw new IllegalArgumentException("Unknown URI " + uri);
        return code;
    }

    /**
     * The selection, narrowed to the row whose id ends the uri when it has one.
     */
    private static String where(Uri uri, String selection) {
        if (match(uri) % 2 == 0) return selection;
        return selection == null ? "_id = ?" : DatabaseUtils.concatenateWhere("_id = ?", selection);
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (match(uri) % 2 == 0) return selectionArgs;
        String[] id = {String.valueOf(ContentUris.parseId(uri))};
        return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLES[match(uri) / 2], projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri gets null here, whereas the device's calendar provider answers with a MIME
        // type for its calendar, event and reminder uris.
        return null;
    }

    /**
     * Like the device's provider, only a sync adapter may add a calendar.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if (code % 2 != 0) throw new IllegalArgumentException("Cannot insert into " + uri);
        if (code == 0 && !"true".equals(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER))) {
            throw new IllegalArgumentException("Only sync adapters may write to calendars");
        }
        long id = helper.getWritableDatabase().insert(TABLES[code / 2], null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    /**
     * Deleting an event deletes its reminders too.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = TABLES[match(uri) / 2];
        String where = where(uri, selection);
        String[] args = args(uri, selectionArgs);
        if ("events".equals(table)) {
            db.delete("reminders", "event_id IN (SELECT _id FROM events" + (where == null ? "" : " WHERE " + where) + ")", args);
        }
        return db.delete(table, where, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLES[match(uri) / 2], values, where(uri, selection), args(uri, selectionArgs));
    }
}
