/*
 * Saves a picture fetched by Glide to shared storage, and scales bitmaps. Glide delivers the
 * bitmap to a SimpleTarget callback, which picks the folder by type, writes a PNG, asks the media
 * scanner to index the file and toasts the outcome; a failed load toasts the same message as a
 * failed write.
 */
package com.fendevik.module_old.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import me.jessyan.armscomponent.commonsdk.Constant;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers.
 */
public class ImageUtils {

    /**
     * Loads the picture at url through Glide and saves it as name.png, in the QR code folder when
     * type is "qrcode" and in the picture folder otherwise, then tells the gallery about it.
     */
    public static void saveImageFromGlide(final Context context, final String name, String url, final String type) {
        // asBitmap makes Glide hand over a decoded Bitmap; the call returns at once, and the
        // saving happens in the callbacks below.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                File dir = new File("qrcode".equals(type) ? Constant.QRCode_SDCard_PATH : Constant.Image_SDCard_PATH);
                dir.mkdirs();
                // Saving again under the same name overwrites the earlier file, since
                // FileOutputStream truncates it.
                File file = new File(dir, name + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    ToastUtil.showMsg(context, "图片保存失败");
                    // Returning here skips the media scan and the success toast for a file that
                    // failed to write.
                    return;
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                ToastUtil.showMsg(context, "图片已保存至" + file.getPath());
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ToastUtil.showMsg(context, "图片保存失败");
            }
        });
    }

    public static Bitmap scaleImageTo(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
