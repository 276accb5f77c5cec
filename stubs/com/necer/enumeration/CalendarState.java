// Stand-in for com.necer.enumeration.CalendarState of NCalendar 5.x (com.necer.ncalendar, not served by the
// registry): whether the calendar shows a whole month or one week.
package com.necer.enumeration;

public enum CalendarState {
    WEEK,
    MONTH
}
