package com.pelmevel.ycp.ui.screens.util;

import com.pelmevel.ycp.ui.screens.forms.YCPCalendar;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

/**
 * A day button selected on a calendar page becomes the calendar's day.
 */
public class YCPButtonItemListener implements ItemListener {
	private final YCPCalendar calendar;

	public YCPButtonItemListener(YCPCalendar calendar) {
		this.calendar = calendar;
	}

	public void itemStateChanged(ItemEvent e) {
		// Only selection counts: deselecting the previous day also fires an event, and that must
		// not change the day. The day is the button's text.
		if (e.getStateChange() == ItemEvent.SELECTED)
			calendar.setDay(((AbstractButton) e.getItem()).getText());
	}
}
