/*
 * Wraps ARouter navigation in static calls that build a route from a path string and navigate,
 * with or without a Context, optionally attaching int extras under fixed keys. The private
 * constructor throws, so even reflective instantiation fails.
 */
package me.jessyan.armscomponent.commonsdk.utils;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

public class Utils {

    private Utils(){

        throw new IllegalStateException("you can't instantiate me!");

    }

    public static void navigation ( String path){

        ARouter.getInstance()
                .build(path)
                .navigation();
    }

    public static void navigation (Context context, String path){

        ARouter.getInstance()
                .build(path)
                .navigation(context);
    }

    /**
     * The extra is stored under the key "param", so the target screen must read that exact key.
     */
    public static void navigationWithInt(Context context, String path, int param){

        ARouter.getInstance()
                .build(path)
                .withInt("param",param)
                .navigation(context);
    }


    /**
     * The two values go under "param1" and "param2", which are different keys from the
     * single-value "param" used above.
     */
    public static void navigationWithDoubleInt(Context context, String path, int param,int param2){

        ARouter.getInstance()
                .build(path)
                .withInt("param1",param)
                .withInt("param2",param2)
                .navigation(context);
    }
}
