/*
 * Screen-size, status-bar-height and colour helpers, where the first two keep their result in
 * static fields shared across calls. getScreenSize updates one shared Point and returns it, and
 * getStatusBarHeight measures once and then reuses the stored height.
 */
package com.fendevik.module_old.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class Utils {

    /**
     * One shared instance is returned to every caller, so changing the returned Point changes the
     * cache.
     */
    private static final Point screenSize = new Point();

    /**
     * A null activity or a zero reading returns the last stored size, which is (0,0) if none was
     * ever stored.
     */
    public static Point getScreenSize(@Nullable Activity activity) {

        if (activity == null) {
            return screenSize;
        }

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                display.getMetrics(outMetrics);
                int w = outMetrics.widthPixels;
                int h = outMetrics.heightPixels;
                if (w * h > 0) {
                    // Replaced when either dimension grows, so 1080x1920 followed by 1920x1080
                    // stores 1920x1080, since the width grew.
                    if (w > screenSize.x || h > screenSize.y) {
                        screenSize.set(w, h);
                    }
                }
            }
        }

        return screenSize;
    }

    private static int statusBarHeight;

    /**
     * 通过反射等方式获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(@NonNull Context context) {
        // The context must be an Activity because of the cast below; before the window is laid
        // out, the visible frame's top can be 0, which sends the call to the reflection fallback.
        if (statusBarHeight <= 0) {
            Rect rect = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            statusBarHeight = rect.top;
        }

        // Reads the platform's internal dimension id by reflection; on any failure the trace is
        // printed and 0 is returned, leaving the cache empty so the next call tries again.
        if (statusBarHeight <= 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return statusBarHeight;
    }

    /**
     * 返回RGB颜色值[0-255]
     *
     * @param argb
     * @return
     */
    @NonNull
    public static int[] getRGBColor(int argb) {
        int[] rgb = new int[3];
        // Masking before shifting keeps the alpha byte out: 0xFF336699 gives [51, 102, 153].
        rgb[0] = (argb & 0x00FF0000) >> 16;
        rgb[1] = (argb & 0x0000FF00) >> 8;
        rgb[2] = (argb & 0x000000FF);
        return rgb;
    }

}
