package com.pelmevel.yfc.rcp;

import com.ibm.icu.util.Calendar;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * <DL>
 * <DT><b>Description : </b>
 * <DD>Calendar pop-up: a shell holding the day grid, opened on the input date. A click on a day
 * selects it and closes the pop-up.</DD>
 * </DL>
 */
public class YRCCalendar {

	private Shell shell;
	private YRCDayChooser dayChooser;
	/**
	 * open() returns a date only when this flag is set and a pick was kept.
	 */
	private boolean closeCalled = false;
	private Calendar selectedCalendar = null;

	public YRCCalendar(Shell parent, YRCCalendarInputObj calInputObject) {
		// Application-modal: the rest of the client takes no input while the pop-up is open.
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setLayout(new FillLayout());
		dayChooser = new YRCDayChooser(shell, SWT.NONE, calInputObject);
		Date dateToBeSetInCal = calInputObject.getDateToBeSetInCal();
		// With no input date, the day grid's calendar is not set here.
		if (dateToBeSetInCal != null) {
			// The calendar follows the user's locale, not the JVM default.
			Calendar calendar = Calendar.getInstance(YRCPlatformUI.getUserULocale());
			calendar.setTime(dateToBeSetInCal);
			dayChooser.setCalendar(calendar);
			dayChooser.setDay(calendar.get(Calendar.DATE));
		}
		dayChooser.setSwtCalander(this);
	}

	/**
	 * Shows the pop-up until it is closed; returns the picked day, or null when it was closed
	 * without a pick.
	 */
	public Date open() {
		shell.pack();
		shell.open();
		Display display = shell.getDisplay();
		// Own event loop: open() blocks and dispatches events until the shell is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// A kept pick alone is not enough; closeCalled must have been set too.
		if (closeCalled && selectedCalendar != null)
			return selectedCalendar.getTime();
		return null;
	}

	public void setCloseCalled(boolean closeCalled) {
		this.closeCalled = closeCalled;
	}

	public void close() {
		if (!shell.isDisposed())
			shell.close();
	}

	/**
	 * Keeps the day grid's calendar as the current pick.
	 */
	public void notifyListeners(Calendar calendar) {
		// Cloned so later changes in the grid do not alter the kept pick.
		selectedCalendar = (Calendar) calendar.clone();
	}
}
