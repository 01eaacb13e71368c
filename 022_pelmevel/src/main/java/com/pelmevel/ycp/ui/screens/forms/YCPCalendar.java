package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A calendar page: the month and year above, the days of the month below; it holds the day,
 * month and year shown.
 */
public class YCPCalendar extends YFCPanel {
	public JComboBox cmbMonth = new JComboBox();
	public JComboBox cmbYear = new JComboBox();
	public JPanel pnlDate = new JPanel(new FlowLayout(FlowLayout.CENTER));
	public JPanel pnlDaysContainer = new JPanel(new GridBagLayout());
	public JPanel pnlCenter = new JPanel(new BorderLayout());
	private String day;
	private String month;
	private String year;

	public YCPCalendar() {
		pnlDate.add(cmbMonth);
		pnlDate.add(cmbYear);
		pnlCenter.add(pnlDate, BorderLayout.NORTH);
		pnlCenter.add(pnlDaysContainer, BorderLayout.CENTER);
		add(pnlCenter, BorderLayout.CENTER);
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	/** The date shown, as an XML date (yyyy-MM-dd). */
	public String getSelectedDate() {
		// All three fields must hold decimal integers; null or other text throws
		// NumberFormatException. Year pads to four digits, month and day to two.
		return String.format("%04d-%02d-%02d", Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
	}
}
