// Stand-in for com.necer.calendar.Miui10Calendar of NCalendar 5.x (com.necer.ncalendar, not served by the
// registry): a vertical layout with a calendar (a month grid, or one week when folded) above the
// content children declared inside it. Weeks start on Sunday. A date is always selected (today at
// first); taps, swipes and the API move it and are reported to OnCalendarChangedListener.
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.necer.enumeration.CalendarState;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarStateChangedListener;
import com.necer.listener.OnClickDisableDateListener;
import com.necer.painter.CalendarAdapter;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Miui10Calendar extends LinearLayout {

    private final BaseCalendar mCalendar;
    private CalendarAdapter mAdapter;
    private CalendarState mState = CalendarState.MONTH;
    private LocalDate mSelected = new LocalDate();
    /** A day of the page shown: its month in MONTH state, its week in WEEK state. */
    private LocalDate mPivot = mSelected;
    private LocalDate mStartDate = new LocalDate(1901, 2, 1);
    private LocalDate mEndDate = new LocalDate(2099, 12, 31);
    private boolean mWeekHoldEnable;
    private boolean mInitialized;
    private OnCalendarChangedListener mChangedListener;
    private OnCalendarStateChangedListener mStateListener;
    private OnClickDisableDateListener mDisableListener;

    public Miui10Calendar(Context context) {
        this(context, null);
    }

    public Miui10Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mAdapter = new DefaultAdapter();
        mCalendar = new BaseCalendar(context, this);
        addView(mCalendar, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshPage();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Content declared inside the calendar takes the room left under it.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (child != mCalendar && params.height == LayoutParams.MATCH_PARENT) {
                params.height = 0;
                params.weight = 1;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(() -> {
            if (!mInitialized) {
                mInitialized = true;
                notifyDateChanged(DateChangeBehavior.INITIALIZE);
            }
        });
    }

    CalendarAdapter getAdapter() {
        return mAdapter;
    }

    public void setCalendarAdapter(CalendarAdapter adapter) {
        mAdapter = adapter != null ? adapter : new DefaultAdapter();
        refreshPage();
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        mChangedListener = listener;
    }

    public void setOnCalendarStateChangedListener(OnCalendarStateChangedListener listener) {
        mStateListener = listener;
    }

    public void setOnClickDisableDateListener(OnClickDisableDateListener listener) {
        mDisableListener = listener;
    }

    /** Whether the calendar stays folded to a week while the content under it is scrolled. */
    public void setWeekHoldEnable(boolean weekHoldEnable) {
        mWeekHoldEnable = weekHoldEnable;
    }

    public CalendarState getCalendarState() {
        return mState;
    }

    /** Folds to the week of the selected date. */
    public void toWeek() {
        setState(CalendarState.WEEK);
    }

    /** Unfolds to the month of the selected date. */
    public void toMonth() {
        setState(CalendarState.MONTH);
    }

    private void setState(CalendarState state) {
        if (mState == state) {
            return;
        }
        mState = state;
        mPivot = mSelected;
        refreshPage();
        if (mStateListener != null) {
            mStateListener.onCalendarStateChange(state);
        }
    }

    /** Binds every day view again (after the adapter's data changed). */
    public void notifyCalendar() {
        mCalendar.bindCells();
    }

    /** Selects the date, given as yyyy-MM-dd, and shows its page. */
    public void jumpDate(String formatDate) {
        select(LocalDate.parse(formatDate), DateChangeBehavior.API);
    }

    /** Only days from startFormatDate to endFormatDate (yyyy-MM-dd) can be selected. */
    public void setDateInterval(String startFormatDate, String endFormatDate) {
        mStartDate = LocalDate.parse(startFormatDate);
        mEndDate = LocalDate.parse(endFormatDate);
        if (!isAvailable(mSelected)) {
            select(mSelected.isBefore(mStartDate) ? mStartDate : mEndDate, DateChangeBehavior.API);
        } else {
            refreshPage();
        }
    }

    private boolean isAvailable(LocalDate date) {
        return !date.isBefore(mStartDate) && !date.isAfter(mEndDate);
    }

    private static LocalDate weekStart(LocalDate date) {
        // Joda numbers Monday 1 ... Sunday 7; weeks here start on Sunday.
        return date.minusDays(date.getDayOfWeek() % 7);
    }

    private boolean onShownPage(LocalDate date) {
        if (mState == CalendarState.WEEK) {
            return weekStart(date).equals(weekStart(mPivot));
        }
        return date.getYear() == mPivot.getYear() && date.getMonthOfYear() == mPivot.getMonthOfYear();
    }

    private void select(LocalDate date, DateChangeBehavior behavior) {
        mSelected = date;
        mPivot = date;
        refreshPage();
        notifyDateChanged(behavior);
    }

    private void notifyDateChanged(DateChangeBehavior behavior) {
        if (mChangedListener != null) {
            mChangedListener.onCalendarChange(mCalendar, mSelected.getYear(), mSelected.getMonthOfYear(),
                    mSelected, behavior);
        }
    }

    private void refreshPage() {
        List<LocalDate> dates = new ArrayList<>();
        if (mState == CalendarState.WEEK) {
            LocalDate start = weekStart(mPivot);
            for (int i = 0; i < 7; i++) {
                dates.add(start.plusDays(i));
            }
        } else {
            LocalDate first = mPivot.withDayOfMonth(1);
            LocalDate last = first.plusMonths(1).minusDays(1);
            LocalDate day = weekStart(first);
            // Whole weeks from the one holding the 1st to the one holding the last day.
            while (!day.isAfter(last) || dates.size() % 7 != 0) {
                dates.add(day);
                day = day.plusDays(1);
            }
        }
        mCalendar.showDates(dates);
    }

    void bindDay(View view, LocalDate date) {
        List<LocalDate> checked = new ArrayList<>(Collections.singletonList(mSelected));
        if (!isAvailable(date)) {
            mAdapter.onBindDisableDateView(view, date);
        } else if (date.equals(new LocalDate())) {
            mAdapter.onBindToadyView(view, date, checked);
        } else if (onShownPage(date)) {
            mAdapter.onBindCurrentMonthOrWeekView(view, date, checked);
        } else {
            mAdapter.onBindLastOrNextMonthView(view, date, checked);
        }
    }

    void onDateClicked(LocalDate date) {
        if (!isAvailable(date)) {
            if (mDisableListener != null) {
                mDisableListener.onClickDisableDate(date);
            }
            return;
        }
        select(date, onShownPage(date) ? DateChangeBehavior.CLICK : DateChangeBehavior.CLICK_PAGE);
    }

    /** Shows the next (1) or previous (-1) month or week and selects a day on it. */
    void turnPage(int direction) {
        LocalDate pivot = mState == CalendarState.WEEK ? mPivot.plusWeeks(direction) : mPivot.plusMonths(direction);
        LocalDate first;
        LocalDate last;
        if (mState == CalendarState.WEEK) {
            first = weekStart(pivot);
            last = first.plusDays(6);
        } else {
            first = pivot.withDayOfMonth(1);
            last = first.plusMonths(1).minusDays(1);
        }
        if (last.isBefore(mStartDate) || first.isAfter(mEndDate)) {
            return;
        }
        LocalDate today = new LocalDate();
        LocalDate target;
        if (!today.isBefore(first) && !today.isAfter(last)) {
            target = today;
        } else if (mState == CalendarState.WEEK) {
            target = mSelected.plusWeeks(direction);
        } else {
            target = first;
        }
        if (target.isBefore(mStartDate)) {
            target = mStartDate;
        } else if (target.isAfter(mEndDate)) {
            target = mEndDate;
        }
        mSelected = target;
        mPivot = pivot;
        refreshPage();
        notifyDateChanged(DateChangeBehavior.PAGE);
    }

    /** Plain day numbers, used until the app sets its adapter. */
    private static class DefaultAdapter extends CalendarAdapter {

        @Override
        public View getCalendarItemView(Context context) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            return view;
        }

        private void bind(View view, LocalDate date, List<LocalDate> checked, float alpha) {
            TextView text = (TextView) view;
            text.setText(String.valueOf(date.getDayOfMonth()));
            text.setAlpha(alpha);
            text.setSelected(checked.contains(date));
        }

        @Override
        public void onBindToadyView(View view, LocalDate date, List<LocalDate> checked) {
            bind(view, date, checked, 1f);
        }

        @Override
        public void onBindCurrentMonthOrWeekView(View view, LocalDate date, List<LocalDate> checked) {
            bind(view, date, checked, 1f);
        }

        @Override
        public void onBindLastOrNextMonthView(View view, LocalDate date, List<LocalDate> checked) {
            bind(view, date, checked, 0.4f);
        }
    }
}
