// Stand-in for com.necer.listener.OnCalendarChangedListener of NCalendar 5.x (com.necer.ncalendar, not served
// by the registry).
package com.necer.listener;

import com.necer.calendar.BaseCalendar;
import com.necer.enumeration.DateChangeBehavior;

import org.joda.time.LocalDate;

public interface OnCalendarChangedListener {

    /** The selected date (in the shown year and month) changed, for the given reason. */
    void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate,
            DateChangeBehavior dateChangeBehavior);
}
