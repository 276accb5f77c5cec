// Stand-in for com.necer.listener.OnClickDisableDateListener of NCalendar 5.x (com.necer.ncalendar, not served
// by the registry): a day outside the date interval was tapped.
package com.necer.listener;

import org.joda.time.LocalDate;

public interface OnClickDisableDateListener {

    void onClickDisableDate(LocalDate localDate);
}
