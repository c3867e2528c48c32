/*
 * Replacement in stubs/ for TimePickerView of the pickerview library (com.bigkoo.pickerview), which
 * no registry serves. Written from the app's callers; only the members they use.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog to pick a date and/or time with the platform pickers: a DatePicker when setType asks
 * for year, month or day, a TimePicker (24 hour) when it asks for hour or minute, and a
 * NumberPicker when it asks for seconds. Confirming hands the chosen Date to the
 * OnTimeSelectListener; fields that setType leaves out keep the value given to setDate.
 */
public class TimePickerView {

    private final Builder builder;
    private final Dialog dialog;
    private final Calendar date = Calendar.getInstance();
    private DatePicker datePicker;
    private TimePicker timePicker;
    private NumberPicker secondPicker;

    private TimePickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = barButton(context, "取消", builder.cancelColor);
        TextView submit = barButton(context, "确定", builder.submitColor);
        cancel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        submit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        boolean[] type = builder.type;
        // The wheels here are the platform DatePicker, TimePicker and NumberPicker, whereas the
        // pickerview library draws its own wheel views.
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(context);
            if (builder.startDate != null) {
                datePicker.setMinDate(builder.startDate.getTimeInMillis());
            }
            if (builder.endDate != null) {
                datePicker.setMaxDate(builder.endDate.getTimeInMillis());
            }
            root.addView(datePicker);
        }
        if (type[3] || type[4]) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            root.addView(timePicker);
        }
        if (type[5]) {
            secondPicker = new NumberPicker(context);
            secondPicker.setMinValue(0);
            secondPicker.setMaxValue(59);
            root.addView(secondPicker);
        }
        setDate(date);

        // Shown in a platform Dialog, whereas the pickerview library by default adds its view at
        // the bottom of the activity's decor view unless built as a dialog.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date selected = readPickers();
                dialog.dismiss();
                if (TimePickerView.this.builder.listener != null) {
                    TimePickerView.this.builder.listener.onTimeSelect(selected, v);
                }
            }
        });
    }

    private TextView barButton(Context context, String text, Integer color) {
        TextView button = new TextView(context);
        button.setText(text);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        if (builder.subCalSize > 0) {
            button.setTextSize(builder.subCalSize);
        }
        if (color != null) {
            button.setTextColor(color);
        }
        return button;
    }

    /** Sets the date and time the pickers show. */
    @SuppressWarnings("deprecation")
    public void setDate(Calendar calendar) {
        if (calendar != date) {
            date.setTimeInMillis(calendar.getTimeInMillis());
        }
        if (datePicker != null) {
            datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
        if (timePicker != null) {
            timePicker.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(date.get(Calendar.MINUTE));
        }
        if (secondPicker != null) {
            secondPicker.setValue(date.get(Calendar.SECOND));
        }
    }

    public void show() {
        dialog.show();
    }

    /** The setDate value with every field setType asks for replaced by the picker's value. */
    @SuppressWarnings("deprecation")
    private Date readPickers() {
        Calendar result = (Calendar) date.clone();
        boolean[] type = builder.type;
        if (datePicker != null) {
            datePicker.clearFocus();
            if (type[0]) {
                result.set(Calendar.YEAR, datePicker.getYear());
            }
            if (type[1]) {
                result.set(Calendar.MONTH, datePicker.getMonth());
            }
            if (type[2]) {
                result.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
            }
        }
        if (timePicker != null) {
            timePicker.clearFocus();
            if (type[3]) {
                result.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            }
            if (type[4]) {
                result.set(Calendar.MINUTE, timePicker.getCurrentMinute());
            }
        }
        if (secondPicker != null) {
            secondPicker.clearFocus();
            result.set(Calendar.SECOND, secondPicker.getValue());
        }
        return result.getTime();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        /** Year, month, day, hour, minute, second: which are shown. All unless setType says otherwise. */
        private boolean[] type = {true, true, true, true, true, true};
        private int contentSize;
        private int subCalSize;
        private Calendar startDate;
        private Calendar endDate;
        private Integer submitColor;
        private Integer cancelColor;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /**
         * Text size of the picker content. The platform pickers draw their numbers at their own
         * size, so this value is kept but not applied.
         */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /** Text size (sp) of the cancel and confirm buttons. */
        public Builder setSubCalSize(int subCalSize) {
            this.subCalSize = subCalSize;
            return this;
        }

        /** Earliest and latest date the date picker offers. */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
