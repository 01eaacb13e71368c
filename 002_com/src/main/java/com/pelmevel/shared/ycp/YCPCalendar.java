package com.pelmevel.shared.ycp;

/** The calendar details service that YCPFactory loads by name (com.pelmevel.ycp.business.calendar.YCPCalendarDetails). */
public interface YCPCalendar {
}
