// Stand-in for com.necer.painter.CalendarAdapter of NCalendar 5.x (com.necer.ncalendar, not served by the
// registry): makes the view of one day and binds it for the kind of day it shows. totalCheckList holds
// the selected date(s).
package com.necer.painter;

import android.content.Context;
import android.view.View;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

public abstract class CalendarAdapter {

    /** A new view for one day. */
    public abstract View getCalendarItemView(Context context);

    /** Today. */
    public abstract void onBindToadyView(View calendarItemView, LocalDate localDate, List<LocalDate> totalCheckedDateList);

    /** A day of the shown month (or of the shown week). */
    public abstract void onBindCurrentMonthOrWeekView(View calendarItemView, LocalDate localDate, List<LocalDate> totalCheckedDateList);

    /** A day of the previous or next month shown to fill the month grid. */
    public abstract void onBindLastOrNextMonthView(View calendarItemView, LocalDate localDate, List<LocalDate> totalCheckedDateList);

    /** A day outside the date interval; drawn like an unselected day of another month unless overridden. */
    public void onBindDisableDateView(View calendarItemView, LocalDate localDate) {
        onBindLastOrNextMonthView(calendarItemView, localDate, new ArrayList<>());
    }
}
