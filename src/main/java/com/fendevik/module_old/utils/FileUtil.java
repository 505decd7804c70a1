package com.fendevik.module_old.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import me.jessyan.armscomponent.commonsdk.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File and bitmap helpers. The network and disk calls block: run them off the main thread where
 * the callers do.
 */
public class FileUtil {

    /**
     * The pictures the live push shows while paused and on a poor network, copied to
     * Constant.Assets_SDCard_PATH where the pusher reads them.
     */
    private static final String[] PUSH_ASSETS = {"background_push.png", "poor_network.png"};

    /**
     * Downloads and decodes the picture at url; null when it cannot be fetched or decoded.
     */
    public static Bitmap getBitMBitmap(String url) {
        try {
            HttpURLConnection conn = openUrl(url);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes a local picture; null when the file is not one. Throws when it cannot be read.
     */
    public static Bitmap decodeFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Creates the folder when missing and an empty file of that name in it, and returns the file.
     */
    public static File createFile(String filePath, String name) throws IOException {
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        file.createNewFile();
        return file;
    }

    /** Opens url with the timeouts the downloads use (5 s to connect, 15 s to read). */
    public static HttpURLConnection openUrl(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(15000);
        return conn;
    }

    /** Copies in to out until in ends; neither is closed. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }

    public static void copyAsset(Context context) {
        File dir = new File(Constant.Assets_SDCard_PATH);
        dir.mkdirs();
        for (String name : PUSH_ASSETS) {
            try (InputStream in = context.getAssets().open(name);
                 OutputStream out = new FileOutputStream(new File(dir, name))) {
                copy(in, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
