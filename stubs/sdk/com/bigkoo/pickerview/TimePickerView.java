// Stand-in for the Android-PickerView time picker, over Android's own DatePickerDialog and
// TimePickerDialog. The method names are the ones the app calls: a(Date) sets the time shown,
// a() and d() only configure (cancelable; cancel on touch outside), a(listener) sets the
// listener and b() shows the picker. Type.ALL asks for the day and then the time of day;
// YEAR_MONTH_DAY asks for the day only and answers its midnight. Not the vendor's code.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public enum Type {
        ALL,
        YEAR_MONTH_DAY
    }

    /** Receives the chosen time. */
    public interface a {
        void a(Date date);
    }

    private final Context context;
    private final Type type;
    private final Calendar calendar = Calendar.getInstance();
    private boolean cancelable;
    private boolean cancelOnTouchOutside;
    private a listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public void a(Date date) {
        calendar.setTime(date);
    }

    public void a() {
        cancelable = true;
    }

    public void d() {
        cancelOnTouchOutside = true;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void b() {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                if (type == Type.ALL) {
                    showTime();
                } else {
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    deliver();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        show(dialog);
    }

    private void showTime() {
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                deliver();
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        show(dialog);
    }

    private void show(Dialog dialog) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    private void deliver() {
        if (listener != null) {
            listener.a(calendar.getTime());
        }
    }
}
