/*
 * Scales a view hierarchy to the screen width. init divides the display's pixel width by 375 to
 * set the shared static scale. scale then walks a view's descendants and multiplies padding,
 * explicit sizes, margins, text size, compound drawables and drawable padding by that factor. init
 * has to run first, because until then scale stays 1.0 and sizes come out unchanged. Each scaled
 * view is tagged, so scaling the same hierarchy again through scale does not multiply its sizes
 * twice.
 */
package com.fendevik.module_old.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevik.module_old.R;

/**
 * 屏幕适配工具类
 */
public class SupportMultipleScreensUtil {

    // 基准宽高值 单位是像素
    public static final int BASE_SCREEN_WIDTH = 1080;
    public static final int BASE_SCREEN_HEIGHT = 1920;
    /**
     * Reference width in the same units as widthPixels; a 1080-pixel-wide screen gives a scale of
     * 1080/375 = 2.88.
     */
    public static final float BASE_SCREEN_WIDTH_FLOAT = 375;
    public static final float BASE_SCREEN_HEIGHT_FLOAT = 667;
    /**
     * 宽度缩放倍数
     */
    public static float scale = 1.0f;
    /**
     * 高度缩放倍数
     */
    private static float scaleH;

    /**
     * 初始化缩放倍数
     *
     * @param context
     */
    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 获取屏幕宽高值
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        // 计算屏幕宽高相对于基准宽高的缩放倍数
        scale = widthPixels / BASE_SCREEN_WIDTH_FLOAT;
        scaleH = heightPixels / BASE_SCREEN_HEIGHT_FLOAT;


    }

    /**
     * 屏幕适配
     *
     * @param viewDir
     */
    public static void scale(View viewDir) {
        if (viewDir == null) {
            return;
        }

        // For a ViewGroup passed here, only the descendants are scaled and the group's own
        // padding, size and margins stay as they are; a plain view is scaled itself.
        if (viewDir instanceof ViewGroup) {
            // 处理ViewGroup
            scaleViewGroup((ViewGroup) viewDir);
        } else {
            // 处理View
            scaleView(viewDir);
        }

    }

    private static void scaleView(View view) {
        // 之前处理过的View 不需要再处理
        Object object = view.getTag(R.id.is_scale_size_tag);
        // A view tagged true by an earlier pass is skipped, which keeps repeated calls from
        // compounding the scale.
        if (object instanceof Boolean && (Boolean)object) {
            return;
        }

        // TextViews go through scaleTextView, which also scales their size, so each view takes
        // exactly one of the two paths.
        if (view instanceof TextView) {
            // 处理TextView及其子类
            scaleTextView((TextView) view);
        } else {
            scaleViewSize(view);
        }
        // 标记处理过
        view.setTag(R.id.is_scale_size_tag, true);
    }

    private static void scaleViewGroup(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            // Nested groups are descended into first and then scaled themselves through scaleView,
            // so inner groups, unlike the root, get their padding and margins scaled.
            if (childView instanceof ViewGroup) {
                scaleViewGroup((ViewGroup) childView);
            }
            scaleView(childView);
        }
    }

    /**
     * 只针对布局View
     *
     * @param view
     */
    public static void scaleViewSize(View view) {
        if (view == null) {
            return;
        }

        // Padding rounds down through getScaleLValue, while sizes and margins below round up; at
        // scale 2.88, a 10-pixel padding becomes 28 and a 10-pixel width becomes 29.
        view.setPadding(getScaleLValue(view.getPaddingLeft()), getScaleLValue(view.getPaddingTop()),
                getScaleLValue(view.getPaddingRight()), getScaleLValue(view.getPaddingBottom()));

        // 获取当前View的布局参数
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only explicit positive sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative
        // constants and are left as they are.
        if (layoutParams != null) {
            // 布局参数宽高处理
            if (layoutParams.width > 0 && layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                layoutParams.width = getScaleValue(layoutParams.width);
            }
            if (layoutParams.height > 0 && layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                layoutParams.height = getScaleValue(layoutParams.height);
            }

            // 布局参数Margin处理
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                int mTop = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
                int mLeft = ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
                int mBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
                int mRight = ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin;

                mTop = getScaleValue(mTop);
                mLeft = getScaleValue(mLeft);
                mBottom = getScaleValue(mBottom);
                mRight = getScaleValue(mRight);

                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = mTop;
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = mLeft;
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = mBottom;
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = mRight;
            }
            // Setting the params back makes the view request a new layout with the changed values.
            view.setLayoutParams(layoutParams);
        }
    }

    public static void scaleTextView(TextView textView) {
        if (textView == null) {
            return;
        }

        scaleViewSize(textView);

        // 处理字体大小

                Object object = textView.getTag(R.id.is_scale_font_tag);
                // Text size is skipped only when the view carries is_scale_font_tag set to true.
                // getTextSize is in pixels and is set back with COMPLEX_UNIT_PX to avoid a second
                // density conversion, so 14 px at scale 2.88 becomes 40.32 px.
                if (!(object instanceof Boolean) || !((Boolean) object)) {
                    // 字体大小(像素)乘以缩放倍数
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
                    Log.d("test", ""+textView.getTextSize());
                }



        // 处理Drawable
        Drawable[] drawables = textView.getCompoundDrawables();
        // getCompoundDrawables returns left, top, right and bottom in that order, and any of them
        // may be null.
        setTextViewCompoundDrawables(textView, drawables[0], drawables[1], drawables[2], drawables[3]);

        // 处理drawablePadding
        textView.setCompoundDrawablePadding(getScaleValue(textView.getCompoundDrawablePadding()));

    }

    /**
     * Values from 0 to 2 pass through unchanged; others are multiplied and rounded up, so at scale
     * 2.88, 3 becomes 9 and -10 becomes -28.
     */
    public static int getScaleValue(int px) {
        if (px > 2 || px < 0) {
            // 2.1f => 3
            // 如果大于2个像素或者小于0个像素 就需要适配
            return (int) Math.ceil(px * scale);
        }

        return px;
    }

    /**
     * Follows the same rule as getScaleValue but rounds down, so at scale 2.88, 3 becomes 8 and
     * -10 becomes -29.
     */
    public static int getScaleLValue(int px) {
        if (px > 2 || px < 0) {
            // 2.9f => 2
            // 如果大于2个像素或者小于0个像素 就需要适配
            return (int) Math.floor(px * scale);
        }

        return px;
    }

    /**
     * 为TextView或者其子类适配scale
     *
     * @param textView
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    private static void setTextViewCompoundDrawables(TextView textView, Drawable left, Drawable top,
                                                    Drawable right, Drawable bottom) {
        if (left != null) {
            left = scaleDrawableBounds(left);
        }
        if (right != null) {
            right = scaleDrawableBounds(right);
        }
        if (top != null) {
            top = scaleDrawableBounds(top);
        }
        if (bottom != null) {
            bottom = scaleDrawableBounds(bottom);
        }

        // setCompoundDrawables uses the bounds already set on each drawable, which is why they are
        // scaled first.
        textView.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * 调整Drawable 宽高值
     *
     * @param drawable
     * @return
     */
    public static Drawable scaleDrawableBounds(Drawable drawable) {
        // 获取Drawable的真实宽高值
        int intrinsicWidth = drawable.getIntrinsicWidth();
        // Bounds start at the origin and use the scaled intrinsic size; the drawable is changed in
        // place and the same object is returned.
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // 重新为Drawable设置宽高值
        drawable.setBounds(0, 0, getScaleValue(intrinsicWidth), getScaleValue(intrinsicHeight));
        return drawable;
    }
}
