// Part of the stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves:
// the window both pickers show, at the bottom of the screen: a bar with cancel, title and submit
// above a row of wheels.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the picker's whole window in code: a bar of cancel, title and submit above an empty row
 * that TimePickerView fills with wheels, shown as a full-width dialog at the bottom. Cancel only
 * dismisses, while submit dismisses and then runs onSubmit. How much the screen behind dims comes
 * from the alpha byte of style.backgroundColor, so the default 0x60000000 gives 96/255, about
 * 0.38.
 */
final class PickerDialog extends Dialog {

    /** The wheels go in here, side by side. */
    final LinearLayout wheels;

    PickerDialog(Context context, Style style, final Runnable onSubmit) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(style.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(style.titleBgColor);
        TextView cancel = barText(context, style.cancelText, style.cancelColor, 17, density);
        TextView title = barText(context, style.titleText, style.titleColor, style.titleSize, density);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(context, style.submitText, style.submitColor, 17, density);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (44 * density)));

        wheels = new LinearLayout(context);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit.run();
            }
        });
        setCanceledOnTouchOutside(style.outSideCancelable);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(style.bgColor));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The colour of the screen around the picker: its alpha dims what lies behind.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = (style.backgroundColor >>> 24) / 255f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private static TextView barText(Context context, String text, int color, int sizeSp, float density) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(sizeSp);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        tv.setPadding(pad, 0, pad, 0);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return tv;
    }

    /** What the builders set, with the defaults for what they leave. */
    static class Style {
        String titleText = "", cancelText = "取消", submitText = "确定";
        int titleSize = 18, contentSize = 18;
        int titleColor = 0xff000000, cancelColor = 0xff057dff, submitColor = 0xff057dff;
        int titleBgColor = 0xfff5f5f5, bgColor = 0xffffffff, backgroundColor = 0x60000000;
        int dividerColor = 0xffd5d5d5, textColorCenter = 0xff2a2a2a;
        boolean outSideCancelable = true, cyclic, centerLabel = true;

        WheelView wheel(Context context) {
            WheelView wheel = new WheelView(context, contentSize);
            wheel.dividerColor = dividerColor;
            wheel.colorCenter = textColorCenter;
            wheel.cyclic = cyclic;
            wheel.centerLabel = centerLabel;
            return wheel;
        }
    }
}
