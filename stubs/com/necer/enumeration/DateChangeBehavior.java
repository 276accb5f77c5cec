// Stand-in for com.necer.enumeration.DateChangeBehavior of NCalendar 5.x (com.necer.ncalendar, not served by
// the registry): why the selected date changed.
package com.necer.enumeration;

public enum DateChangeBehavior {
    /** A day of the shown page was tapped. */
    CLICK,
    /** The calendar was first shown. */
    INITIALIZE,
    /** A day of the previous or next month was tapped, which turned the page. */
    CLICK_PAGE,
    /** The app moved the date (jumpDate, setDateInterval). */
    API,
    /** The user swiped to another page. */
    PAGE
}
