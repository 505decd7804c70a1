/*
 * A dialog with a transparent window that shows an animated GIF spinner above a hint text; all
 * views are bound in the constructor.
 */
package me.jessyan.armscomponent.commonres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import me.jessyan.armscomponent.commonres.R;

public class LoadingDialog extends Dialog {
    private ImageView loading_iv;
    private TextView hint_tv;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // Clearing the window background leaves only the layout's own content visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_loading);
        loading_iv = findViewById(R.id.dialog_loading);
        hint_tv = findViewById(R.id.dialog_hint);
        // asGif makes Glide play the drawable as an animation. The load starts when the dialog is
        // constructed, before it is shown.
        Glide.with(context).load(R.drawable.loading).asGif().into(loading_iv);
    }

    public LoadingDialog setMessage(String msg){
        hint_tv.setText("");
        // Returns the dialog so calls can be chained, for example new LoadingDialog(ctx,
        // theme).setMessage(text).show().
        return this;
    }

    private float dpToPx(Context context, float dip) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                metrics);

    }
}
