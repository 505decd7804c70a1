package me.jessyan.armscomponent.commonsdk;

import android.content.Context;

/**
 * 项目中的一些常用的静态变量
 */

public class Constant {

    public static final String HOST = "https";
    /**
     * HOST holds only the scheme; the separator is appended here.
     */
    public static final String IP = HOST + "://adviser.service.example/";
    public static final String VersionCode = "v1.0/";

    /**
     * Application context, set in BaseAppLifecycleImpl.onCreate and null before then.
     */
    public static Context context;
}
