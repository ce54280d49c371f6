/*
 * A SQLite-backed provider for the external video and audio tables, with row URIs matched by _id.
 * Only the external volume is matched, so internal-volume MediaStore URIs throw
 * IllegalArgumentException here, whereas the device provider serves them.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * Stand-in for the device's media provider (authority "media", MediaStore.Video.Media and
 * MediaStore.Audio.Media EXTERNAL_CONTENT_URI and their /&lt;id&gt; rows), which Robolectric lacks.
 * SQLite tables "video" and "audio"; registered by tests and the test launcher with
 * Robolectric.setupContentProvider(MediaProvider.class, "media"), not by the app's manifest.
 */
public class MediaProvider extends ContentProvider {

    private static final String[] TABLES = {"video", "audio"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // even codes: the table; odd codes: one row of it
        MATCHER.addURI("media", "external/video/media", 0);
        MATCHER.addURI("media", "external/video/media/#", 1);
        MATCHER.addURI("media", "external/audio/media", 2);
        MATCHER.addURI("media", "external/audio/media/#", 3);
    }

    private SQLiteOpenHelper helper;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "external.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String table : TABLES) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " title TEXT, _display_name TEXT, mime_type TEXT, _size INTEGER, duration INTEGER,"
                        + " date_added INTEGER, date_modified INTEGER, width INTEGER, height INTEGER,"
                        + " artist TEXT, album TEXT, bucket_id TEXT, bucket_display_name TEXT)");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    /** For a row URI, narrows the selection to its _id (as a parameter). */
    private static String where(Uri uri, String selection) {
        if (match(uri) % 2 == 0) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id=?" : "(" + selection + ") AND _id=?";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (match(uri) % 2 == 0) {
            return selectionArgs;
        }
        String[] args = selectionArgs == null ? new String[0] : selectionArgs;
        args = Arrays.copyOf(args, args.length + 1);
        args[args.length - 1] = uri.getLastPathSegment();
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLES[match(uri) / 2], projection,
                where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String kind = TABLES[match(uri) / 2];
        return (match(uri) % 2 == 0 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + kind;
    }

    /** Fills what the system scanner derives from the file path when the caller leaves it out. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (match(uri) % 2 != 0) {
            throw new IllegalArgumentException("Insert into a row URI " + uri);
        }
        // Unlike the system scanner, this never reads the file: _size, duration, width, height and
        // mime_type stay as the caller gives them, or null.
        ContentValues row = new ContentValues(values);
        String data = row.getAsString("_data");
        if (!TextUtils.isEmpty(data)) {
            File file = new File(data);
            File parent = file.getParentFile();
            if (!row.containsKey("_display_name")) {
                row.put("_display_name", file.getName());
            }
            if (parent != null && !row.containsKey("bucket_display_name")) {
                row.put("bucket_display_name", parent.getName());
                row.put("bucket_id", String.valueOf(parent.getPath().toLowerCase(Locale.ROOT).hashCode()));
            }
        }
        if (!row.containsKey("date_added")) {
            row.put("date_added", System.currentTimeMillis() / 1000);
        }
        long id = helper.getWritableDatabase().insert(TABLES[match(uri) / 2], null, row);
        if (id < 0) {
            return null;
        }
        Uri itemUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(itemUri, null);
        return itemUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLES[match(uri) / 2], values,
                where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLES[match(uri) / 2],
                where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
