// Stand-in for com.bigkoo.pickerview.view.TimePickerView of Android-PickerView 4.1
// (com.contrarywind:Android-PickerView, not served by the registry): a year / month / day picker
// limited to the builder's date range.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final NumberPicker mYearWheel;
    private final NumberPicker mMonthWheel;
    private final NumberPicker mDayWheel;
    private final Calendar mStart;
    private final Calendar mEnd;
    /** Holds the chosen day; its time of day is the one of the date last set. */
    private final Calendar mSelected = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        mStart = options.startDate != null ? (Calendar) options.startDate.clone() : defaultBound(1900, 0, 1);
        mEnd = options.endDate != null ? (Calendar) options.endDate.clone() : defaultBound(2100, 11, 31);
        // Only year, month and day wheels exist here, as plain NumberPickers; the library builds
        // its wheels from WheelView and can also show hour, minute and second columns when its
        // options ask for them, which this class never does.
        mYearWheel = addWheel();
        mMonthWheel = addWheel();
        mDayWheel = addWheel();
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> {
            readWheels();
            refreshWheels();
        };
        mYearWheel.setOnValueChangedListener(listener);
        mMonthWheel.setOnValueChangedListener(listener);
        mDayWheel.setOnValueChangedListener(listener);
        mSelected.set(Calendar.MILLISECOND, 0);
        clampAndRefresh();
    }

    private static Calendar defaultBound(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    /** The day shown when the picker opens (clamped to the range). */
    public void setDate(Calendar date) {
        mSelected.setTimeInMillis(date != null ? date.getTimeInMillis() : System.currentTimeMillis());
        mSelected.set(Calendar.MILLISECOND, 0);
        clampAndRefresh();
    }

    private void clampAndRefresh() {
        if (dayKey(mSelected) < dayKey(mStart)) {
            setDay(mStart.get(Calendar.YEAR), mStart.get(Calendar.MONTH), mStart.get(Calendar.DAY_OF_MONTH));
        } else if (dayKey(mSelected) > dayKey(mEnd)) {
            setDay(mEnd.get(Calendar.YEAR), mEnd.get(Calendar.MONTH), mEnd.get(Calendar.DAY_OF_MONTH));
        }
        refreshWheels();
    }

    private static int dayKey(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private void setDay(int year, int month, int day) {
        mSelected.set(Calendar.DAY_OF_MONTH, 1);
        mSelected.set(Calendar.YEAR, year);
        mSelected.set(Calendar.MONTH, month);
        mSelected.set(Calendar.DAY_OF_MONTH, Math.min(day, mSelected.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private void readWheels() {
        int year = mStart.get(Calendar.YEAR) + mYearWheel.getValue();
        int firstMonth = year == mStart.get(Calendar.YEAR) ? mStart.get(Calendar.MONTH) : 0;
        int month = firstMonth + mMonthWheel.getValue();
        int firstDay = (year == mStart.get(Calendar.YEAR) && month == mStart.get(Calendar.MONTH))
                ? mStart.get(Calendar.DAY_OF_MONTH) : 1;
        setDay(year, month, firstDay + mDayWheel.getValue());
        clampAndRefresh();
    }

    /** Rebuilds the three wheels for the range around the selected day. */
    private void refreshWheels() {
        int startYear = mStart.get(Calendar.YEAR);
        int endYear = mEnd.get(Calendar.YEAR);
        int year = mSelected.get(Calendar.YEAR);
        int month = mSelected.get(Calendar.MONTH);

        String[] years = new String[endYear - startYear + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (startYear + i) + "年";
        }
        setWheelValues(mYearWheel, years, year - startYear);

        int firstMonth = year == startYear ? mStart.get(Calendar.MONTH) : 0;
        int lastMonth = year == endYear ? mEnd.get(Calendar.MONTH) : 11;
        String[] months = new String[lastMonth - firstMonth + 1];
        for (int i = 0; i < months.length; i++) {
            months[i] = (firstMonth + i + 1) + "月";
        }
        setWheelValues(mMonthWheel, months, month - firstMonth);

        int firstDay = (year == startYear && month == mStart.get(Calendar.MONTH)) ? mStart.get(Calendar.DAY_OF_MONTH) : 1;
        int lastDay = (year == endYear && month == mEnd.get(Calendar.MONTH))
                ? mEnd.get(Calendar.DAY_OF_MONTH) : mSelected.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] days = new String[Math.max(0, lastDay - firstDay + 1)];
        for (int i = 0; i < days.length; i++) {
            days[i] = (firstDay + i) + "日";
        }
        setWheelValues(mDayWheel, days, mSelected.get(Calendar.DAY_OF_MONTH) - firstDay);
    }

    @Override
    protected void onSubmit() {
        if (mPickerOptions.timeSelectListener != null) {
            // The clicked view is passed as null here, while the library's picker passes the view
            // that was clicked.
            mPickerOptions.timeSelectListener.onTimeSelect(mSelected.getTime(), null);
        }
    }
}
