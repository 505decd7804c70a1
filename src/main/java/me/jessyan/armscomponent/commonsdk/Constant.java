/*
 * Process-wide constants and mutable static state: the server base address built from scheme and
 * host parts, the application context, a few flags, and folders under external storage.
 */
package me.jessyan.armscomponent.commonsdk;

import android.content.Context;
import android.os.Environment;

/**
 * 项目中的一些常用的静态变量
 */

public class Constant {

    public static final String HOST = "https";
    public static final String IP = HOST + "://adviser.service.example/";
    public static final String VersionCode = "v1.0/";

    /**
     * Assigned in BaseAppLifecycleImpl.onCreate and null until then.
     */
    public static Context context;

    public static int adviserId;
    /**
     * Screen width in pixels, set by MainActivity.
     */
    public static int width;
    public static boolean isAddBook;
    public static boolean hasUpcoming;
    public static boolean TempMakeBookSuccess;

    /**
     * Resolved once when the class first loads, so every derived path shares one root, for example
     * <external storage>/adviser/image.
     */
    private static final String SDCard_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/adviser";
    public static final String Image_SDCard_PATH = SDCard_PATH + "/image";
    public static final String QRCode_SDCard_PATH = SDCard_PATH + "/qrcode";
    public static final String QRCodeStyle_SDCard_PATH = SDCard_PATH + "/qrcode_style";
    public static final String Assets_SDCard_PATH = SDCard_PATH + "/assets";
}
