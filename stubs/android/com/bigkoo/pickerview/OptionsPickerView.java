// Stands in for Android-PickerView's options picker (com.bigkoo.pickerview), which no registry
// serves: a bottom dialog with one wheel of the options given to setPicker; submit hands the
// chosen index to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private final PickerDialog.Style style = new PickerDialog.Style();
        private int selectOption;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            style.titleText = text;
            return this;
        }

        public Builder setContentTextSize(int sizeSp) {
            style.contentSize = sizeSp;
            return this;
        }

        public Builder setDividerColor(int color) {
            style.dividerColor = color;
            return this;
        }

        public Builder setSelectOptions(int option) {
            selectOption = option;
            return this;
        }

        public Builder setBgColor(int color) {
            style.bgColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            style.titleBgColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            style.titleColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            style.textColorCenter = color;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            style.centerLabel = centerLabel;
            return this;
        }

        /** The colour laid over the screen behind the picker. */
        public Builder setBackgroundId(int color) {
            style.backgroundColor = color;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final PickerDialog dialog;
    private final WheelView wheel;
    private final int selectOption;

    private OptionsPickerView(final Builder builder) {
        selectOption = builder.selectOption;
        dialog = new PickerDialog(builder.context, builder.style, new Runnable() {
            @Override
            public void run() {
                // The second and third indexes are always 0 and the view is null in this stub,
                // where the library passes the positions of its other wheels and the submit view
                // that was clicked.
                builder.listener.onOptionsSelect(wheel.getSelected(), 0, 0, null);
            }
        });
        wheel = builder.style.wheel(builder.context);
        dialog.wheels.addView(wheel, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /** The options, shown by their text. */
    public void setPicker(List<?> options) {
        List<String> items = new ArrayList<>();
        // Each option shows as String.valueOf here, while the library shows getPickerViewText()
        // for options that implement its IPickerViewData.
        for (Object option : options) items.add(String.valueOf(option));
        wheel.setItems(items, selectOption);
    }

    public void show() {
        dialog.show();
    }
}
