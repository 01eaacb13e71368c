package com.pelmevel.yfc.rcp;

import java.util.Date;

/**
 * Input of the calendar pop-up: the date it opens on (null for today) and the validator of the
 * days that can be picked.
 */
public class YRCCalendarInputObj {

	/**
	 * Null leaves the day grid's calendar as it is.
	 */
	private Date dateToBeSetInCal;
	private IYRCCalendarDateValidator dateValidator;

	/**
	 * Both arguments are stored as given, without checks.
	 */
	public YRCCalendarInputObj(Date dateToBeSetInCal, IYRCCalendarDateValidator dateValidator) {
		this.dateToBeSetInCal = dateToBeSetInCal;
		this.dateValidator = dateValidator;
	}

	public Date getDateToBeSetInCal() {
		return dateToBeSetInCal;
	}

	public IYRCCalendarDateValidator getDateValidator() {
		return dateValidator;
	}
}
