package com.fendevik.module_old.camera.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Bitmap and media store helpers of the photo picker.
 */
public class AlxBitmapUtils {

    /**
     * Adds the picture file to the device's image store so the gallery lists it, and returns the
     * file's path. With notify set, the media scanner is also told about the file.
     */
    public static String insertImage(Context context, ContentResolver cr, File file, boolean notify) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (notify) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file.getAbsolutePath();
    }
}
