// Stands in for Android-PickerView's time picker (com.bigkoo.pickerview), which no registry
// serves: a bottom dialog with a wheel for each field setType turns on (year, month, day, hour,
// minute, second), kept within setRangDate; submit hands the chosen date to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Keeps the picked moment in one Calendar, value, which clamp pulls back into start to end. Each
 * wheel pick writes its field through set, then clamp and fill run again. fill narrows a wheel's
 * range only while every field before it sits exactly on start or end: with start in March 2020
 * and 2020 picked, the month wheel begins at 03. Submit hands value over as it stands, and fields
 * with no wheel keep whatever value holds.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private final PickerDialog.Style style = new PickerDialog.Style();
        private boolean[] type = {true, true, true, false, false, false};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private Calendar start, end, date;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String text) {
            style.cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            style.submitText = text;
            return this;
        }

        public Builder setContentSize(int sizeSp) {
            style.contentSize = sizeSp;
            return this;
        }

        public Builder setTitleSize(int sizeSp) {
            style.titleSize = sizeSp;
            return this;
        }

        public Builder setTitleText(String text) {
            style.titleText = text;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            style.outSideCancelable = cancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            style.cyclic = cyclic;
            return this;
        }

        public Builder setTitleColor(int color) {
            style.titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            style.titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            style.bgColor = color;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hour, String minute,
                                String second) {
            labels = new String[]{year, month, day, hour, minute, second};
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final PickerDialog dialog;
    private final WheelView[] wheels = new WheelView[6];
    /** The first value each wheel shows; a wheel's index plus this is its field's value. */
    private final int[] first = new int[6];
    private final Calendar start, end, value;

    private TimePickerView(final Builder builder) {
        start = builder.start != null ? builder.start : day(1900, 0, 1);
        end = builder.end != null ? builder.end : day(2100, 11, 31);
        value = (Calendar) (builder.date != null ? builder.date : Calendar.getInstance()).clone();
        clamp();
        dialog = new PickerDialog(builder.context, builder.style, new Runnable() {
            @Override
            public void run() {
                // The view is always null here, whereas the library passes the view that was given
                // to show(View), a method this stub lacks.
                builder.listener.onTimeSelect(value.getTime(), null);
            }
        });
        WheelView.OnSelectedListener onSelected = new WheelView.OnSelectedListener() {
            @Override
            public void onSelected(WheelView wheel, int index) {
                for (int i = 0; i < 6; i++) {
                    if (wheels[i] == wheel) set(i, first[i] + index);
                }
                clamp();
                fill();
            }
        };
        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) continue;
            wheels[i] = builder.style.wheel(builder.context);
            wheels[i].label = builder.labels[i];
            wheels[i].listener = onSelected;
            dialog.wheels.addView(wheels[i], new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, i == 0 ? 4 : 3));
        }
        fill();
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    /** Sets field i to v (months counted from 1), keeping the day within the new month. */
    private void set(int i, int v) {
        if (i == 1) v -= 1;
        if (i < 2) {
            int day = value.get(Calendar.DAY_OF_MONTH);
            value.set(Calendar.DAY_OF_MONTH, 1);
            value.set(FIELDS[i], v);
            value.set(Calendar.DAY_OF_MONTH, Math.min(day, value.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            value.set(FIELDS[i], v);
        }
    }

    private void clamp() {
        if (value.before(start)) value.setTimeInMillis(start.getTimeInMillis());
        if (value.after(end)) value.setTimeInMillis(end.getTimeInMillis());
    }

    /** Gives each wheel the values the range allows with the fields before it as they are. */
    private void fill() {
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int min = value.getActualMinimum(FIELDS[i]);
            int max = value.getActualMaximum(FIELDS[i]);
            if (i == 0) {
                min = start.get(Calendar.YEAR);
                max = end.get(Calendar.YEAR);
            }
            if (atStart) min = Math.max(min, start.get(FIELDS[i]));
            if (atEnd) max = Math.min(max, end.get(FIELDS[i]));
            int v = value.get(FIELDS[i]);
            atStart &= v == start.get(FIELDS[i]);
            atEnd &= v == end.get(FIELDS[i]);
            int shift = i == 1 ? 1 : 0;
            first[i] = min + shift;
            if (wheels[i] == null) continue;
            List<String> items = new ArrayList<>();
            for (int n = min; n <= max; n++) {
                items.add(i == 0 ? String.valueOf(n) : String.format("%02d", n + shift));
            }
            wheels[i].setItems(items, v - min);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
