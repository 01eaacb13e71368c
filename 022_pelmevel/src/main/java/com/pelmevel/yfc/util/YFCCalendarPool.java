/*
 * Process-wide pool of ICU Calendar objects, sized by the calendar.pool.size property with a
 * default of 10; new entries come from Calendar.getInstance.
 */
package com.pelmevel.yfc.util;

import com.ibm.icu.util.Calendar;

public class YFCCalendarPool extends YFCSimplePool<Calendar> {
	
	private static final int POOL_SIZE = YFCConfigurator.getInstance().getIntProperty("calendar.pool.size", 10);

	private static final YFCCalendarPool instance = new YFCCalendarPool();
	
	public static YFCCalendarPool getInstance() {
		return instance;
	}
	
	private YFCCalendarPool() {
		super(POOL_SIZE);
	}

	@Override
	protected Calendar newObj() {
		return Calendar.getInstance();
	}

}
