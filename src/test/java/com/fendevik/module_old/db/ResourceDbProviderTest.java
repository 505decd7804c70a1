/*
 * Exercises the resource provider through the app's ContentResolver. Rows are added on the table
 * URI and listed newest first. Updates and deletes take effect only through the item URI, where
 * the selection picks the row, and an insert on the item URI throws.
 */
package com.fendevik.module_old.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource records kept through the provider the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class ResourceDbProviderTest {

    private static final Uri TABLE = Uri.parse("content://com.fendevik.adviser/resource");
    /**
     * ITEM carries id 0, yet the update and delete below still reach the row their selection
     * names.
     */
    private static final Uri ITEM = Uri.parse("content://com.fendevik.adviser/resource/0");

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues file(String name, String path) {
        ContentValues values = new ContentValues();
        values.put("filename", name);
        values.put("filepath", path);
        values.put("status", 0);
        return values;
    }

    @Test
    public void keepsRecordsNewestFirstAndChangesThemThroughTheItemUri() {
        // The returned URI names the new row, and it is read back below as an item URI.
        Uri first = resolver.insert(TABLE, file("a.mp3", "/sd/a.mp3"));
        assertNotNull(resolver.insert(TABLE, file("b.mp4", "/sd/b.mp4")));
        // an item uri with no selection reads the row its id names
        try (Cursor cursor = resolver.query(first, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("a.mp3", cursor.getString(cursor.getColumnIndex("filename")));
        }

        try (Cursor cursor = resolver.query(TABLE, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            // With no sort order given, the later insert still comes first.
            assertEquals("b.mp4", cursor.getString(cursor.getColumnIndex("filename")));
        }

        ContentValues done = new ContentValues();
        done.put("status", 1);
        assertEquals(1, resolver.update(ITEM, done, "filepath=?", new String[]{"/sd/a.mp3"}));
        // An update on the table URI reports zero rows, even though no selection narrows it.
        assertEquals(0, resolver.update(TABLE, done, null, null));
        try (Cursor cursor = resolver.query(ITEM, null, "filepath=?", new String[]{"/sd/a.mp3"}, null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(cursor.getColumnIndex("status")));
        }

        // Delete behaves the same way: the table URI removes nothing, so both rows are still there
        // for the item delete.
        assertEquals(0, resolver.delete(TABLE, null, null));
        assertEquals(1, resolver.delete(ITEM, "filepath=?", new String[]{"/sd/b.mp4"}));
        try (Cursor cursor = resolver.query(TABLE, null, null, null, null)) {
            // Only a.mp3 is left.
            assertEquals(1, cursor.getCount());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void insertOnAnItemUriIsRefused() {
        // Inserts are accepted only on the table URI.
        resolver.insert(ITEM, file("c.png", "/sd/c.png"));
    }
}
