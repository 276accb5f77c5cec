// Stand-in for com.necer.listener.OnCalendarStateChangedListener of NCalendar 5.x (com.necer.ncalendar, not
// served by the registry).
package com.necer.listener;

import com.necer.enumeration.CalendarState;

public interface OnCalendarStateChangedListener {

    void onCalendarStateChange(CalendarState calendarState);
}
