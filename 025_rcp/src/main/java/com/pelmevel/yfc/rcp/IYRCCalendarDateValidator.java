package com.pelmevel.yfc.rcp;

import java.util.Date;

/**
 * Decides which days of the calendar pop-up can be picked.
 */
public interface IYRCCalendarDateValidator {

	/**
	 * Returns false for a day the pop-up must not let the user pick.
	 */
	public boolean isDateValid(Date date);
}
