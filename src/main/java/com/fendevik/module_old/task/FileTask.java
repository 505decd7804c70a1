package com.fendevik.module_old.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.fendevik.module_old.utils.FileUtil;

import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a file (a QR code picture) into a folder on a background thread, then tells the
 * gallery about it and says where it was saved, or that saving failed.
 */
public class FileTask extends AsyncTask<Void, Void, File> {

    private final Context context;
    private final String url;
    private final String dirPath;

    public FileTask(Context context, String url, String dirPath) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.dirPath = dirPath;
    }

    @Override
    protected File doInBackground(Void... params) {
        // The file keeps the name of the URL's last path segment.
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            name = System.currentTimeMillis() + ".png";
        }
        try {
            HttpURLConnection conn = FileUtil.openUrl(url);
            try (InputStream in = conn.getInputStream()) {
                File file = FileUtil.createFile(dirPath, name);
                try (OutputStream out = new FileOutputStream(file)) {
                    FileUtil.copy(in, out);
                }
                return file;
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            ToastUtil.showMsg(context, "保存失败，请稍后重试");
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        ToastUtil.showMsg(context, "已保存至" + file.getPath());
    }
}
