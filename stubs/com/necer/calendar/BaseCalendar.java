// Stand-in for com.necer.calendar.BaseCalendar of NCalendar 5.x (com.necer.ncalendar, not served by the
// registry): the grid of day views (7 columns; a month page or a single week) that a Miui10Calendar
// shows. Day views come from the CalendarAdapter; taps and sideways swipes go back to the calendar.
package com.necer.calendar;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.necer.painter.CalendarAdapter;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub, the calendar is one ViewGroup that lays out the shown dates as a seven-column grid
 * of 50dp rows, and a sideways fling swaps the dates in place. NCalendar's BaseCalendar is instead
 * a ViewPager whose pages slide across when the user swipes.
 */
public class BaseCalendar extends ViewGroup {

    private final Miui10Calendar mOwner;
    private final List<View> mCells = new ArrayList<>();
    private final List<LocalDate> mDates = new ArrayList<>();
    private final int mRowHeight;
    private final GestureDetector mGestureDetector;
    private CalendarAdapter mCellsAdapter;

    BaseCalendar(Context context, Miui10Calendar owner) {
        super(context);
        mOwner = owner;
        mRowHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = cellAt(e.getX(), e.getY());
                if (index >= 0 && index < mDates.size()) {
                    mOwner.onDateClicked(mDates.get(index));
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                mOwner.turnPage(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    private int cellAt(float x, float y) {
        if (getWidth() == 0) {
            return -1;
        }
        int column = (int) (x * 7 / getWidth());
        int row = (int) (y / mRowHeight);
        return row * 7 + Math.max(0, Math.min(6, column));
    }

    /** Shows these dates (a multiple of 7) and binds every day view. */
    void showDates(List<LocalDate> dates) {
        mDates.clear();
        mDates.addAll(dates);
        CalendarAdapter adapter = mOwner.getAdapter();
        if (adapter != mCellsAdapter) {
            removeAllViews();
            mCells.clear();
            mCellsAdapter = adapter;
        }
        while (mCells.size() < mDates.size()) {
            View cell = adapter.getCalendarItemView(getContext());
            mCells.add(cell);
            addView(cell);
        }
        for (int i = 0; i < mCells.size(); i++) {
            mCells.get(i).setVisibility(i < mDates.size() ? VISIBLE : GONE);
        }
        bindCells();
        requestLayout();
    }

    void bindCells() {
        for (int i = 0; i < mDates.size(); i++) {
            mOwner.bindDay(mCells.get(i), mDates.get(i));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Day views only show the day; taps and swipes are read here.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rows = (mDates.size() + 6) / 7;
        int cellWidth = width / 7;
        for (int i = 0; i < mDates.size(); i++) {
            mCells.get(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mRowHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, rows * mRowHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / 7;
        for (int i = 0; i < mDates.size(); i++) {
            int left = (i % 7) * cellWidth;
            int top = (i / 7) * mRowHeight;
            mCells.get(i).layout(left, top, left + cellWidth, top + mRowHeight);
        }
    }
}
