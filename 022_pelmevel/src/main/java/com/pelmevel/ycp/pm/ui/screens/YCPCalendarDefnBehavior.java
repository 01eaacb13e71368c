/*
 * Turns calendar interactions into UI change events. Clicking a day button fires that day's
 * binding element from the model's Dates list. Changing the month or year, or choosing today,
 * builds a small action document, attaches a copy of the currently selected date and fires that
 * instead. The inherited mouse handlers and the listener callbacks are left empty, so this class
 * emits events but ignores the ones it receives.
 */
package com.pelmevel.ycp.pm.ui.screens;

import com.ibm.icu.util.Calendar;
import com.pelmevel.ycp.ui.screens.YCPCalendarBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JToggleButton;

/**
 * Behavior class of Calendar Detail Screen
 * 
 * ActionListener to override for customizing for User-specific requirements
 * processForButtonAction(ActionEvent) : fires UIChangeEvent with the Date
 * (Element) processForMouseButtonPressed(MouseEvent) :do-not-use
 * processForMouseButtonClicked(MouseEvent) : -do-not-use
 * processForMonthChanged(ActionEvent) : Pre -fire UI Change Event wt. the new
 * Month & Year
 * processForYearChanged(ItemEvent) : Pre -fire UI Change Event wt. the new Year
 * & Month processForSelectTodaysDate() : fires UI Change Event wt. today's date
 * 
 */
public class YCPCalendarDefnBehavior extends YCPCalendarBehavior
		implements
			YCPUIChangeListener {
	/**
	 * The superclass handles the click first. The button's label is then used as the day number to
	 * look up the matching Dates child, which is fired with mode 1.
	 */
	protected void processForButtonAction(ActionEvent actionevent) {
		super.processForButtonAction(actionevent);
		JToggleButton tButton = (JToggleButton) actionevent.getSource();
		String sDate = tButton.getText();
		YFCElement sElem = null;
		if (!YFCCommon.isVoid(sDate))
			sElem = getBindingElementForDate(sDate, getDetailModelElement()
					.getChildElement("Dates"));
		// Nothing fires when the label is empty or no Dates child has that day.
		if (!YFCCommon.isVoid(sElem))
			YCPScreenUtils.fireUIChange(this, sElem, 1);
	}

	protected void processForMouseButtonPressed(MouseEvent mouseevent) {
	}

	protected void processForMouseButtonClicked(MouseEvent mouseevent) {
	}

	/**
	 * The month is used exactly as it arrives, both as NewMonth and as SelectedMonth, while the
	 * day and year come from the calendar's current state.
	 */
	protected void processForMonthChanged(ActionEvent actionevent,
			int monthSelectedNow) {
		YFCDocument tDoc = YFCDocument.createDocument("ActionMonthChanged");
		tDoc.getDocumentElement().setAttribute("NewMonth", monthSelectedNow);
		tDoc.getDocumentElement().setAttribute("SelectedDate", getDay());
		tDoc.getDocumentElement().setAttribute("SelectedYear", getYear());
		tDoc.getDocumentElement().setAttribute("SelectedMonth", monthSelectedNow);
		fireUIChangeEventOnCalendarDetails(tDoc);
	}

	/**
	 * This mirrors the month handler: the new year fills both NewYear and SelectedYear, and the
	 * current day and month are kept.
	 */
	protected void processForYearChanged(ItemEvent itemevent, int yearSelected) {
		YFCDocument tDoc = YFCDocument.createDocument("ActionYearChanged");
		tDoc.getDocumentElement().setAttribute("NewYear", yearSelected);
		tDoc.getDocumentElement().setAttribute("SelectedDate", getDay());
		tDoc.getDocumentElement().setAttribute("SelectedYear", yearSelected);
		tDoc.getDocumentElement().setAttribute("SelectedMonth", getMonth());
		fireUIChangeEventOnCalendarDetails(tDoc);
	}

	protected void processForSelectTodaysDate() {
		YFCDocument tDoc = YFCDocument.createDocument("ActionTodaysDate");
		Calendar tCal = Calendar.getInstance();
		tDoc.getDocumentElement().setAttribute("SelectedDate", tCal.get(Calendar.DAY_OF_MONTH));
		tDoc.getDocumentElement().setAttribute("SelectedYear", tCal.get(Calendar.YEAR));
		// ICU's Calendar.MONTH counts from zero, so March reads 2 and is stored as 3.
		tDoc.getDocumentElement().setAttribute("SelectedMonth", tCal.get(Calendar.MONTH) + 1);
		fireUIChangeEventOnCalendarDetails(tDoc);
	}

	private void fireUIChangeEventOnCalendarDetails(YFCDocument inDoc) {
		// A deep copy of the selected date element is imported, so listeners get both the action
		// attributes and the current selection in one element.
		inDoc.getDocumentElement().importNode(getSelectedDateElem().cloneNode(true));
		YCPScreenUtils.fireUIChange(this, inDoc.getDocumentElement(), 1);
	}

	/**
	 * This is a linear scan that returns the first child whose DayOfMonth string equals the label
	 * exactly, so "5" does not match "05". It returns null when nothing matches.
	 */
	private YFCElement getBindingElementForDate(String stringdate,
			YFCElement bindingDocumentElement) {
		YFCElement tElement = null;
		for (Iterator itNodeList = bindingDocumentElement.getChildren(); itNodeList
				.hasNext();) {
			tElement = ((YFCElement) itNodeList.next());
			if (tElement.getAttribute("DayOfMonth").equals(stringdate))
				return tElement;
		}
		return null;
	}
	
	/**
	 * The three listener callbacks are empty, so incoming UI change events have no effect on this
	 * calendar.
	 */
	public void handleCreate(YCPUIChangeEvent ycpuichangeevent) {}

	public void handleDelete(YCPUIChangeEvent ycpuichangeevent) {}

	public void handleChange(YCPUIChangeEvent ycpuichangeevent) {}

}
