// Stand-in for Android-PickerView (com.bigkoo.pickerview): a bottom dialog with a wheel (NumberPicker) for each
// date part asked for, kept inside the range; "confirm" hands the date to OnTimeSelectListener with the view
// passed to show(). Parts without a wheel keep the value of the first selected date.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder b;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar start, end;
    private Calendar date;
    private Dialog dialog;
    private View shownFor;

    public TimePickerView(TimePickerBuilder builder) {
        b = builder;
        Calendar now = Calendar.getInstance();
        // Without a range, this stub allows 100 years either side of now, whereas the real library
        // defaults to the years 1900 to 2100.
        start = b.startDate != null ? b.startDate : year(now, -100);
        end = b.endDate != null ? b.endDate : year(now, 100);
        date = clamp(b.date != null ? (Calendar) b.date.clone() : now);
    }

    private static Calendar year(Calendar from, int years) {
        Calendar c = (Calendar) from.clone();
        c.add(Calendar.YEAR, years);
        return c;
    }

    private Calendar clamp(Calendar c) {
        if (c.before(start)) return (Calendar) start.clone();
        if (c.after(end)) return (Calendar) end.clone();
        return c;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show(View v) {
        shownFor = v;
        if (dialog == null) dialog = createDialog();
        update();
        dialog.show();
    }

    private Dialog createDialog() {
        // This stub shows the picker in a Dialog, whereas the real library by default adds its
        // picker to the activity's decor view and uses a dialog only when asked.
        final Dialog d = new Dialog(b.context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(b.bgColor);

        LinearLayout bar = new LinearLayout(b.context);
        bar.setBackgroundColor(b.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(b.cancelText, b.cancelColor, 17);
        TextView title = text(b.titleText, b.titleColor, b.titleSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = text(b.submitText, b.submitColor, 17);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date = read();
                d.dismiss();
                if (b.listener != null) b.listener.onTimeSelect(date.getTime(), shownFor);
            }
        });

        LinearLayout row = new LinearLayout(b.context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (b.type == null || i >= b.type.length || !b.type[i]) continue;
            final String label = b.labels[i] == null ? "" : b.labels[i];
            NumberPicker wheel = new NumberPicker(b.context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // NumberPicker takes a text size and colour only from API 29, so on older devices
            // contentTextSize and textColorCenter leave the wheels unchanged, unlike the real
            // library.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.contentTextSize,
                        b.context.getResources().getDisplayMetrics()));
                wheel.setTextColor(b.textColorCenter);
            }
            if (!b.centerLabel) {
                wheel.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + label;
                    }
                });
            }
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    date = read();
                    update();
                }
            });
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (b.centerLabel && !label.isEmpty()) row.addView(text(label, b.textColorCenter, b.contentTextSize));
        }
        root.addView(row);
        d.setContentView(root);
        Window w = d.getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private TextView text(String s, int color, int sp) {
        TextView t = new TextView(b.context);
        int pad = (int) (12 * b.context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return t;
    }

    /** The date the wheels show (month wheel 1-12), day cut to the month's length, kept in the range. */
    private Calendar read() {
        Calendar c = (Calendar) date.clone();
        int day = wheels[2] != null ? wheels[2].getValue() : c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (wheels[0] != null) c.set(Calendar.YEAR, wheels[0].getValue());
        if (wheels[1] != null) c.set(Calendar.MONTH, wheels[1].getValue() - 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < 6; i++) if (wheels[i] != null) c.set(FIELDS[i], wheels[i].getValue());
        return clamp(c);
    }

    /** Sets each wheel's bounds from the range and the parts above it, then its value from date. */
    private void update() {
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int value = date.get(FIELDS[i]);
            int min = i == 0 ? start.get(Calendar.YEAR) : i == 2 ? 1 : 0;
            int max = i == 0 ? end.get(Calendar.YEAR) : i == 1 ? 11 : i == 2 ? date.getActualMaximum(Calendar.DAY_OF_MONTH)
                    : i == 3 ? 23 : 59;
            if (i > 0 && atStart) min = Math.max(min, start.get(FIELDS[i]));
            if (i > 0 && atEnd) max = Math.min(max, end.get(FIELDS[i]));
            atStart &= value == start.get(FIELDS[i]);
            atEnd &= value == end.get(FIELDS[i]);
            int shift = i == 1 ? 1 : 0;
            if (wheels[i] != null) {
                wheels[i].setMinValue(min + shift);
                wheels[i].setMaxValue(max + shift);
                wheels[i].setValue(value + shift);
            }
        }
    }
}
