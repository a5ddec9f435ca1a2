/*
 * Part of the android-pickers stand-in (see WheelPicker): a year, month and day within a range, in
 * the platform's date dialog. Values reach the listeners as the library gives them: the year as
 * is, month and day with two digits.
 */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * Keeps the range and the selection as year, month 1 to 12 and day, and turns them into the
 * platform dialog's zero-based months and its min and max dates when show() calls create().
 * Setting the dialog's date tells the pick listener. Each change on the picker reports only the
 * fields that changed, with the year index counted from the range start, and month and day counted
 * from zero.
 */
public class DatePicker extends WheelPicker {
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private final int[] start = {1900, 1, 1};
    private final int[] end = {2100, 12, 31};
    private final int[] selected = {2000, 1, 1};
    private OnYearMonthDayPickListener pickListener;
    private OnWheelListener wheelListener;

    public DatePicker(Activity activity) {
        super(activity);
    }

    public void setRangeStart(int year, int month, int day) {
        set(start, year, month, day);
    }

    public void setRangeEnd(int year, int month, int day) {
        set(end, year, month, day);
    }

    public void setSelectedItem(int year, int month, int day) {
        set(selected, year, month, day);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        pickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        wheelListener = listener;
    }

    public String getSelectedYear() {
        return String.valueOf(selected[0]);
    }

    public String getSelectedMonth() {
        return twoDigits(selected[1]);
    }

    public String getSelectedDay() {
        return twoDigits(selected[2]);
    }

    @Override
    protected Dialog create() {
        DatePickerDialog d = new DatePickerDialog(activity, (view, y, m, day) -> {
            set(selected, y, m + 1, day);
            if (pickListener != null) {
                pickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
            }
        }, selected[0], selected[1] - 1, selected[2]);
        d.getDatePicker().setMinDate(millis(start));
        d.getDatePicker().setMaxDate(millis(end));
        d.getDatePicker().init(selected[0], selected[1] - 1, selected[2], (view, y, m, day) -> {
            int[] was = selected.clone();
            set(selected, y, m + 1, day);
            if (wheelListener == null) {
                return;
            }
            if (was[0] != y) {
                wheelListener.onYearWheeled(y - start[0], getSelectedYear());
            }
            if (was[1] != m + 1) {
                wheelListener.onMonthWheeled(m, getSelectedMonth());
            }
            if (was[2] != day) {
                wheelListener.onDayWheeled(day - 1, getSelectedDay());
            }
        });
        return d;
    }

    private static void set(int[] date, int year, int month, int day) {
        date[0] = year;
        date[1] = month;
        date[2] = day;
    }

    private static long millis(int[] date) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(date[0], date[1] - 1, date[2]);
        return c.getTimeInMillis();
    }

    private static String twoDigits(int n) {
        return String.format(Locale.ROOT, "%02d", n);
    }
}
