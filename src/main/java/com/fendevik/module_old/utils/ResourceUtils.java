package com.fendevik.module_old.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Finds the device's files of given types in the media store.
 */
public class ResourceUtils {

    /**
     * A cursor over the files whose names end in one of the extensions (e.g. ".mp3"), newest
     * first, with the columns _id, title and _data (the path).
     */
    public static Cursor getSpecificTypeOfFile(Context context, String[] extensions) {
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DATA};
        StringBuilder selection = new StringBuilder();
        String[] args = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            if (i > 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            args[i] = "%" + extensions[i];
        }
        return context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                selection.toString(), args, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
    }
}
