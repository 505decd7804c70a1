package com.fendevik.module_old.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Exposes the resource table under the com.fendevik.adviser authority. resource matches the whole
 * table, and resource/# matches a single row.
 */
public class ResourceDbProvider extends ContentProvider {

    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final Uri NOTIFY_URI = Uri.parse("content://com.fendevik.adviser/resource");
    private static final String AUTHORITY = "com.fendevik.adviser";
    private static final String PATH = "resource";
    private static final String PATH_SINGLE = "resource/#";
    private static final int RESOURCE_DIR = 100;
    private static final int RESOURCE_ITEM = 101;

    static {
        uriMatcher.addURI(AUTHORITY, PATH, RESOURCE_DIR);
        uriMatcher.addURI(AUTHORITY, PATH_SINGLE, RESOURCE_ITEM);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DBHelper(getContext());
        db = dbHelper.getWritableDatabase();
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor;
        // The table URI ignores projection, selection and sort order and returns all rows, newest
        // _id first.
        if (uriMatcher.match(uri) == RESOURCE_DIR) {
            cursor = db.rawQuery("select * from resource order by _id desc", null);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } else if (uriMatcher.match(uri) == RESOURCE_ITEM) {
            // For an item URI the selection picks the rows, or the id in the URI when there is no
            // selection.
            if (selection == null || selection.isEmpty()) {
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
            }
            cursor = db.query("resource", null, selection, selectionArgs, null, null, null);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } else {
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return cursor;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        Log.i("test", uri.toString() + uriMatcher.match(uri));
        // Inserts are accepted only on the table URI. The returned URI carries the new row id, or
        // null when insert returns -1.
        if (uriMatcher.match(uri) != RESOURCE_DIR) {
            throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        long rowid = db.insert("resource", null, contentValues);
        Uri insertedUri = ContentUris.withAppendedId(uri, rowid);
        if (rowid >= 0) {
            notifyDataChanged();
            return insertedUri;
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count = 0;
        // Only item URIs delete. A table URI returns 0 and changes nothing, and the selection
        // decides which rows go, or the id in the URI when there is no selection.
        if (uriMatcher.match(uri) == RESOURCE_ITEM) {
            if (selection == null || selection.isEmpty()) {
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
            }
            count = db.delete("resource", selection, selectionArgs);
            if (count > 0) {
                notifyDataChanged();
            }
        }
        return count;
    }


    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        int count = 0;
        // Only item URIs update. A table URI returns 0, and the selection decides which rows
        // change, or the id in the URI when there is no selection.
        if (uriMatcher.match(uri) == RESOURCE_ITEM) {
            if (selection == null || selection.isEmpty()) {
                selection = "_id=?";
                selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
            }
            count = db.update("resource", contentValues, selection, selectionArgs);
            if (count > 0) {
                notifyDataChanged();
            }
        }
        return count;
    }

    /**
     * Always notifies the table URI, whichever URI the change came in on.
     */
    private void notifyDataChanged() {
        getContext().getContentResolver().notifyChange(NOTIFY_URI, null);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
