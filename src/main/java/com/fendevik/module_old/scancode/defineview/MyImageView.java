package com.fendevik.module_old.scancode.defineview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image over the scanner's preview (scan_iv_image in activity_scan); the screen only places it,
 * so it is a plain ImageView.
 */
@SuppressLint("AppCompatCustomView")
public class MyImageView extends ImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
