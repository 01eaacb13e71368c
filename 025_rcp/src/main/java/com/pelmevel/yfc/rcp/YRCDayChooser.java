/*
 * Shows one month as a seven-column grid of labels, with a header row of weekday names above six
 * rows of day numbers, and lets the user pick a day by clicking it. A working Calendar holds the
 * shown month and the chosen date. init builds the header for the locale and calls drawDays, which
 * lays out the month and themes each cell through setState. setDay, setMonth, setYear and
 * setCalendar change that Calendar, redraw it and pass it to the owning YRCCalendar, which
 * setSwtCalander must attach before any click, because mouseDown uses it without a null check.
 */
package com.pelmevel.yfc.rcp;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.rcp.internal.YRCThemeManager;

import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class  YRCDayChooser extends Composite implements MouseListener{
	
	/**
	 * Holds 49 labels indexed x + 7*y. Indexes 0 to 6 hold the weekday names and 7 to 48 hold the
	 * day cells.
	 */
	private Label[] days;
	/**
	 * Day of month last chosen through setDay, clamped to the length of the month at that time;
	 * drawDays highlights the cell whose number matches it.
	 */
	private int selectedDay;
	private Calendar calendar;	
	/**
	 * Snapshot taken at construction and never reassigned, so isTodayDate keeps marking that day
	 * even if the chooser stays open past midnight.
	 */
	Calendar today;	
	
	private ULocale locale;
	
	private YRCCalendar mainCalendar;
	private Composite pnlRoot;
	/**
	 * Day of month of the input date, or 0 when none was given; it is only checked to decide
	 * whether today gets selected at startup.
	 */
	private int dayToBeSetInCal;
	/**
	 * Asked about every drawn day, so it must be non-null before drawDays first runs.
	 */
	private IYRCCalendarDateValidator dateValidator;
	/**
	 * Theme keys looked up in YRCThemeManager for background, foreground and font; applyDayTheme
	 * also stores the key on the label as its custom type.
	 */
	private String CALENDAR_DISABLE_DAY_THEME="calendar:disableDayBackgroundColor";
	private String CALENDAR_ENABLE_DAY_THEME="calendar:oldDayBackgroundColor";
	private String CALENDAR_CURRENT_DAY_THEME="calendar:backgroundColor";
	private String CALENDAR_SELECTED_DAY_THEME="calendar:selectColor";

	/**
	 * The style argument is not used; the composite is always created with SWT.BORDER.
	 */
	public YRCDayChooser(Composite parent, int style, YRCCalendarInputObj calInputObject) {
		super(parent, SWT.BORDER);
		
		locale=YRCPlatformUI.getUserULocale();
		Date dateToBeSetInCal = calInputObject.getDateToBeSetInCal();
		if(dateToBeSetInCal != null){
			dayToBeSetInCal = getDayFormDate(dateToBeSetInCal);
		}
		dateValidator = calInputObject.getDateValidator();
		
		// one header row of weekday names plus six rows of days
		days = new Label[49];
		
		Calendar calendar = Calendar.getInstance(locale);
		this.today = (Calendar) calendar.clone();		
		
		initialize();

	}
	
	public void setSwtCalander(YRCCalendar swtCalendar){
		this.mainCalendar =  swtCalendar;
	}
	
	private void initialize() {
		setLayout(new FillLayout());
		createFillerComposite();
		setBounds(new Rectangle(0, 0, 400, 200));

	}

	private void createFillerComposite() {
		GridLayout gridLayout = new GridLayout();		
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.numColumns = 7;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;		
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		
		pnlRoot= new Composite(this, SWT.NONE);
		pnlRoot.setLayout(gridLayout);		
		pnlRoot.setData("name","DaysPanelRoot");
		
		for (int y=0; y<7; y++) {
			for (int x=0; x<7; x++) {
				
				int index = x + 7 * y;
				if(y==0){
					days[index] = new Label(pnlRoot, SWT.CENTER);					
					GridData data=new GridData();
					data.horizontalAlignment=SWT.FILL;					
					data.grabExcessHorizontalSpace=true;					
					days[index].setLayoutData(data);
					days[index].setData("name","day"+index);							
				} else {				    			
					days[index] = new Label(pnlRoot, SWT.CENTER);
					// Placeholder only; drawDays, reached through init below, sets or hides every
					// day cell.
					days[index].setText("x");
					GridData data=new GridData();
					data.horizontalAlignment=SWT.FILL;					
					data.grabExcessHorizontalSpace=true;					
					days[index].setLayoutData(data);
					days[index].setData("name","day"+index);					
				}		
			}
		}
		
		init();
		// With no input date, selects today's day of month, which also redraws the grid and
		// notifies the owner.
		if(dayToBeSetInCal <=0){
			setDay(Calendar.getInstance().get(Calendar.DATE));
		}
	}	

	protected void init() {		
		calendar = Calendar.getInstance(locale);

		int firstDayOfWeek = calendar.getFirstDayOfWeek();
		int day=firstDayOfWeek;
		
		for (int i=0;i<7;i++) {					
			switch (day) {
			case Calendar.SUNDAY:
				days[i].setText("Sunday");
				break;
			case Calendar.MONDAY:
				days[i].setText("Monday");
				break;
			case Calendar.TUESDAY:
				days[i].setText("Tuesday");
				break;
			case Calendar.WEDNESDAY:
				days[i].setText("Wednesday");
				break;
			case Calendar.THURSDAY:
				days[i].setText("Thursday");
				break;
			case Calendar.FRIDAY:
				days[i].setText("Friday");
				break;
			case Calendar.SATURDAY:
				days[i].setText("Saturday");
				break;
			default:
				break;
				}	

			// Header labels never receive clicks, and removing the listener here means repeated
			// init calls cannot leave one attached.
			days[i].removeMouseListener(this);	
			days[i].setData("yrc:customType","calendar:dayLabel");
			days[i].setData("name","day"+i);

			// Wraps from SATURDAY back to SUNDAY, so when weeks start on MONDAY the header runs
			// Monday to Saturday and then Sunday.
			if (day < Calendar.SATURDAY)
				day++;
			else
				day -= (Calendar.SATURDAY - 1);
		}		
		
		drawDays();
	}	
	
	
	protected void drawDays() {
		Calendar tmpCalendar = (Calendar)calendar.clone();
		int firstDayOfWeek = tmpCalendar.getFirstDayOfWeek();
		// Set date to first day of month
		tmpCalendar.set(Calendar.DATE, 1);
		// Gives the column of the 1st, wrapped into 0..6. With weeks starting Sunday (1) and the
		// 1st on a Wednesday (4), this is 3, so cells 7 to 9 are hidden and day 1 lands in cell
		// 10. With Monday (2) first and the 1st on a Sunday (1), -1 wraps to 6.
		int firstDay = tmpCalendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
		if (firstDay < 0)
			firstDay += 7;
		
		// Increase all offset by 7 because of weekday request
		int i;
		// Clear all labels before first day
		for (i=0;i<firstDay;i++) {
			days[i+7].setVisible(false);	
			days[i+7].setText("");
		}
		
		// Set date to the first day of the next month
		tmpCalendar.add(Calendar.MONTH, 1);
		// Stepping one day at a time until this instant ends the loop exactly at the month's last
		// day, whatever its length.
		Date firstDayInNextMonth = tmpCalendar.getTime();
		// Set calendar back to old month
		tmpCalendar.add(Calendar.MONTH, -1);
		
		Date day = tmpCalendar.getTime();
		int n = 0; // Days of the month
		
		// As long we are before the first day of the next month
		// we show the days	
		
		while (day.before(firstDayInNextMonth)) {			
			days[i+n+7].setText(Integer.toString(n+1));
			days[i+n+7].setVisible(true);
			// Removed first so that setState can add it back without stacking duplicate listeners
			// on a label across redraws.
			days[i+n+7].removeMouseListener(this);					
			// tmpCalendar still points at this cell's date here, so validity, selection and today
			// are all judged for the same day.
			setState(days[i+n+7], isCalendarDateValid(day),  (n+1)==selectedDay ,isTodayDate(tmpCalendar));	
			n++;	
			tmpCalendar.add(Calendar.DATE, 1);
			day = tmpCalendar.getTime();
		}
		// Clear all labels after last day
		for (int k=i+n+7;k<49;k++) {
			days[k].setVisible(false);			
			days[k].setText("");
		}
	}
	
	private void setState(Label label,boolean isDateValid,
			boolean isSelectedDate,boolean isToday){		
		// For valid dates, selected wins over today. Invalid dates get the disabled theme and no
		// listener, so they cannot be clicked.
		String theme=CALENDAR_ENABLE_DAY_THEME;		
		if(isDateValid){
			label.addMouseListener(this);
			if(isSelectedDate){
				theme=CALENDAR_SELECTED_DAY_THEME;
			} else if (isToday){
				theme=CALENDAR_CURRENT_DAY_THEME;		
			}
		} else{
			theme=CALENDAR_DISABLE_DAY_THEME;
		}
		applyDayTheme(label, theme);
	}
	
	private boolean isCalendarDateValid(Date day) {
		return dateValidator.isDateValid(day);
	}

	private boolean isTodayDate(Calendar tmpCalendar){
		// Day of year together with year identifies one calendar day, regardless of the time of
		// day.
		return (tmpCalendar.get(Calendar.DAY_OF_YEAR) == 
			today.get(Calendar.DAY_OF_YEAR)
			&& tmpCalendar.get(Calendar.YEAR) == 
				today.get(Calendar.YEAR));
	}		
	
	private void applyDayTheme(Label lblDay, String theme){
		lblDay.setBackground(YRCThemeManager.getInstance().getBackgroundColor(theme));
		lblDay.setForeground(YRCThemeManager.getInstance().getForegroundColor(theme));
		lblDay.setFont(YRCThemeManager.getInstance().getFont(theme));
		lblDay.setData("yrc:customType",theme);
	}

	public void setDay(int d) {		
		if (d < 1)
			d = 1;
		
		// Finds the month length on a copy by going to the 1st, adding a month and subtracting a
		// day. For d = 31 in a 30-day month this lands on the 30th, so d becomes 30.
		Calendar tmpCalendar = (Calendar)calendar.clone();
		tmpCalendar.set(Calendar.DATE, 1);
		tmpCalendar.add(Calendar.MONTH, 1);
		tmpCalendar.add(Calendar.DATE, -1);
		int maxDaysInMonth = tmpCalendar.get(Calendar.DATE);
		if (d > maxDaysInMonth)
			d = maxDaysInMonth;
		
		selectedDay = d;
		calendar.set(Calendar.DATE, d);
		drawDays();
		notifyListeners();
	}

	public int getDay() {
		return selectedDay;
	}
	
	public void setMonth(int month) {
		calendar.set(Calendar.MONTH, month);
		// Re-applies selectedDay so it is clamped to the new month's length.
		setDay(selectedDay);
		drawDays();
		notifyListeners();

	}

	public void setYear(int year) {
		calendar.set(Calendar.YEAR, year);
		setDay(selectedDay);
		drawDays();
		notifyListeners();

	}
	
	public void setCalendar(Calendar c) {
		// Keeps the caller's object itself, so later changes made through this chooser alter it;
		// selectedDay is not read from it.
		calendar = c;
		drawDays();
		notifyListeners();
	}
	
	public void mouseDown(MouseEvent event) {
		if (event.button == 1) {
			// Only button 1 reacts. The owner is flagged before setDay notifies it, and it is
			// closed afterwards.
			mainCalendar.setCloseCalled(true);
			Label label = (Label) event.widget;
			String buttonText = label.getText();
			// Listeners sit only on valid day cells, whose text is a day number, so the parse sees
			// 1 to 31.
			int day = new Integer(buttonText);
			setDay(day);
			mainCalendar.close();
		}
	}
	
	public void mouseDoubleClick(MouseEvent event) {
	}
	
	public void mouseUp(MouseEvent event) {
	}
	
	private void notifyListeners() {
		if(mainCalendar != null)
			mainCalendar.notifyListeners(calendar);
	}
	
	/**
	 * Returns the live Calendar that this chooser keeps changing, not a copy.
	 */
	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * init builds a fresh Calendar for the current time, so the grid returns to the present month
	 * while selectedDay is kept.
	 */
	public void setULocale(ULocale Locale) {
		this.locale = Locale;
		
		// recalculate data with new Locale
		init();
	}
	
	public void setLocale(Locale Locale) {
		setULocale(ULocale.forLocale(Locale));
	}

	private int getDayFormDate(Date date){
		
		Calendar dummyCal = Calendar.getInstance(locale);
		dummyCal.setTime(date);
		return dummyCal.get(Calendar.DATE);
		
	}
}
