/*
 * Shows a month calendar on a form: year and month combo boxes, a row of weekday labels, and a
 * grid of day toggle buttons. The selected day, month and year are kept both in the form and in
 * private fields. init has to run first. It reads defaults from the detail model and calls
 * initCalendar, which builds the listeners, combos and first days panel; only then does it set
 * formLoaded, which the combo listeners check before they act. Each month or year change rebuilds
 * the day grid, swaps daysPanel in the container and rebinds the model. When the model has a
 * CalendarKey, the model is posted to a backend calendar API and the typed days it returns color
 * the buttons. Subclasses react through the empty processFor hooks.
 */
package com.pelmevel.ycp.ui.screens;

import com.ibm.icu.util.Calendar;
import com.pelmevel.ycp.common.YCPCalendarUtil;
import com.pelmevel.ycp.ui.screens.forms.YCPCalendar;
import com.pelmevel.ycp.ui.screens.util.YCPButtonItemListener;
import com.pelmevel.ycp.ui.screens.util.YCPDayButton;
import com.pelmevel.ycp.ui.screens.util.YCPDayLabel;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * Behavior for the calendar form; the form, the ICU calendar and the combos are shared state that
 * every rebuild reads and updates.
 */
public class YCPCalendarBehavior extends YCPDetailsBehavior {

    /**
     * The form from getForm, cast once in init; its panels hold the day grid and its getters and
     * setters hold the selected date.
     */
    protected YCPCalendar myCalendar;
    
    /**
     * Typed-days document; once a CalendarKey is known, each month or year change replaces it with
     * the API response.
     */
    YFCDocument calTypedDaysDoc;

    /**
     * Set when the form's OpenMode client property is "LookUp"; in that mode, choosing a day or
     * today's date closes the panel.
     */
    protected boolean isOpenModeLookUp = false;

    /**
     * Grid from createCalendar, indexed [weekday column][week row]; a zero marks a cell with no
     * day. The 7x6 size matches the loops in createDaysPanel.
     */
    protected int[][] days = new int[7][6];

    /**
     * Replaced on every rebuild, so the old panel must be removed from pnlDaysContainer before
     * createDaysPanel adds a new one.
     */
    protected JPanel daysPanel;

    public YCPButtonItemListener buttonItemListener;

    private Calendar calendar;

    private String daySelected;

    private String monthSelected;

    private String yearSelected;

    protected JComboBox cmbMonth;

    protected JComboBox cmbYear;

    /**
     * Day of month to preselect; initCalendar clamps it to the length of the shown month.
     */
    private int passedDate = 1;

    protected ActionListener buttonActionListener;

    protected MouseListener buttonMouseListener;

    private String completeDateSelected = null;

    private String calendarKey = null;
    
    /**
     * Stays false until init finishes, so the combo listeners do nothing while the form is being
     * set up.
     */
    private boolean formLoaded = false;
    /**
     * The type code for the calendar days
     */
    public static final int TYPE_OFF_DAY = 0;

    /**
     * Day type codes read from the Type attribute of each Dates child and mapped to theme colors
     * by getThemeColorForType.
     */
    public static final int TYPE_WORKING_DAY = 1;

    public static final int TYPE_EDITED_WORKING_DAY = 2;

    public static final int TYPE_EDITED_OFF_DAY = 3;

    private static final String OFF_DAY_EXCEPTION_TYPE = "0";

    private static final String WORKING_DAY_EXCEPTION_TYPE = "1";

    private YFCLocale yfcLocale;

    /**
     * Inclusive range for the year combo; initCalendar replaces a zero with a default.
     */
    private int minYear;

    private int maxYear;

    private String todaysDate;

    /**
     * Order matters: the combos are taken from the form before initCalendarWithDefaults fills
     * them, and daysPanel exists before applyDayTypesXMLForColors walks it.
     */
    public void init(Object arg) {

        super.init(arg);
        myCalendar = (YCPCalendar) getForm();
        yfcLocale = getFrame().getYFCLocale();
        myCalendar.pnlCenter.setBackground(Color.white);
        myCalendar.pnlDaysContainer.setOpaque(true);
        myCalendar.pnlDaysContainer.setBackground(Color.white);
        myCalendar.pnlDate.setOpaque(true);
        myCalendar.pnlDate.setBackground(Color.white);
        calTypedDaysDoc = getDetailModelDocument();
        YFCElement daysElem = getDetailModelElement();
        cmbMonth = myCalendar.cmbMonth;
        cmbYear = myCalendar.cmbYear;
        initCalendarWithDefaults();
        String openMode = (String) myCalendar
                .getClientProperty("OpenMode");
        // Lookup mode uses a smaller preferred size than the embedded calendar.
        if (!YFCCommon.isVoid(openMode) && openMode.equals("LookUp")) {
            isOpenModeLookUp = true;
            myCalendar.setPreferredSize(new Dimension(225, 265));
        } else {
            myCalendar.setPreferredSize(new Dimension(300, 250));
        }

        // Colors are applied only when the model names a calendar, using the typed-days document
        // already in the detail model.
        if (!YFCCommon.isVoid(daysElem.getAttribute("CalendarKey"))) {
            calendarKey = daysElem.getAttribute("CalendarKey");
            applyDayTypesXMLForColors(getDetailModelDocument());
        }
        // The form keeps any model it already has; the detail element is used only when it has
        // none.
        if (YFCCommon.isVoid(myCalendar.getModel())) {
            myCalendar.setModel(daysElem);
        }        
        formLoaded = true;
    }

    /**
     * Colors every toggle button in the grid that has text; buttons with void text are skipped and
     * keep their color.
     */
    public void applyDayTypesXMLForColors(YFCDocument monthTypedDaysXML) {
        daysPanel.getComponents();
        for (int i = 0; i < daysPanel.getComponentCount(); i++) {
            if (daysPanel.getComponent(i) instanceof JToggleButton) {
                JToggleButton dayButton = (JToggleButton) daysPanel
                        .getComponent(i);
                if (!YFCCommon.isVoid(dayButton.getText())) {
                    typeColorButtonForTheDay(dayButton, monthTypedDaysXML
                            .getDocumentElement());
                }
            }        
        }
    }

    /**
     * Scans the Dates children for the first DayOfMonth equal, ignoring case, to the button text.
     * For example, a button "7" matches DayOfMonth "7" and takes that entry's Type color. Returns
     * false, with no color set, when no entry matches.
     */
    private boolean typeColorButtonForTheDay(JToggleButton dayButton,
            YFCElement monthTypedDaysXML) {
        String buttonDate = dayButton.getText();
        Iterator daysIt = monthTypedDaysXML.getChildElement("Dates")
                .getChildren();
        while (daysIt.hasNext()) {
            YFCElement daysElem = (YFCElement) daysIt.next();
            if (daysElem.getAttribute("DayOfMonth").equalsIgnoreCase(buttonDate)) {
                setDayButtonColor(dayButton, daysElem
                        .getIntAttribute("Type"));
                return true;
            }
        }
        return false;
    }

    /**
     * Wires the btnSetTodaysDate action to btnSetTodaysDatePerformed.
     */
    public YFCBehavior.EventHandler[] getEventHandlers() {
        return new YFCBehavior.EventHandler[] {
                new YFCBehavior.EventHandler("btnSetTodaysDate",
                        "btnSetTodaysDatePerformed", "action",
                        "actionPerformed"), };
    }

    /**
     * When modification is not allowed, returns an array holding one empty name rather than an
     * empty array.
     */
    public String[] getActionsToEnable(boolean allowModify) {
        String[] actions = new String[] { "btnSetTodaysDate" };
        if (!allowModify) {
            String[] emptyActions = new String[] { "" };
            actions = emptyActions;
        }
        return actions;
    }

    /**
     * Moves the calendar to today in the frame's locale, rebuilds the grid, syncs the combos,
     * rebinds the model and writes the selected date. It then calls the subclass hook and closes
     * the panel in lookup mode.
     */
    public void btnSetTodaysDatePerformed(ActionEvent ev) {
        /* Set today's date */
        Calendar tCal = Calendar.getInstance(yfcLocale.getLocale());

        calendar.set(tCal.get(Calendar.YEAR), tCal.get(Calendar.MONTH), tCal
                .get(Calendar.DATE));

        days = createCalendar(calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH));
        // The month is stored one-based because the model and the API expect it that way; the
        // calendar and the month combo are zero-based.
        setDay(new Integer(calendar.get(Calendar.DAY_OF_MONTH)).toString());
        setMonth(new Integer(calendar.get(Calendar.MONTH) + 1).toString());
        setYear(new Integer(calendar.get(Calendar.YEAR)).toString());
        this.cmbMonth.setSelectedIndex(calendar.get(Calendar.MONTH));
        this.cmbYear.setSelectedItem(new Integer(calendar
                .get(Calendar.YEAR)));
        // The old panel is removed first; without this the container would hold two grids.
        myCalendar.pnlDaysContainer.remove(daysPanel);
        createDaysPanel();
        processForBindingCalendarXML(calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH) + 1);
        setAppropriateDateInXML();
        processForSelectTodaysDate();
        if (isOpenModeLookUp) {
            closeThisPanel();
        }
    }

    /**
     * Reads the color from the look-and-feel defaults under the theme name for the type.
     */
    public void setDayButtonColor(JToggleButton dayButton, int type) {
        String themeColorName = getThemeColorForType(type);
        dayButton
                .setBackground(UIManager.getLookAndFeelDefaults().getColor(
                        themeColorName));
    }

    /**
     * Only TYPE_EDITED_WORKING_DAY gets NonStandardWorkingDay; edited off days and any unknown
     * code share the off-day color.
     */
    private String getThemeColorForType(int type) {
        switch (type) {
        case TYPE_OFF_DAY:
            return "StandardOffDay";
        case TYPE_WORKING_DAY:
            return "WorkingDay";
        case TYPE_EDITED_WORKING_DAY:
            return "NonStandardWorkingDay";
        case TYPE_EDITED_OFF_DAY:
            return "StandardOffDay";
        default:
            return "StandardOffDay";
        }
    }

    /**
     * A DateToShow attribute takes precedence over Month and Year. Its month gets +1 because
     * initCalendar expects a one-based month and subtracts one.
     */
    private void initCalendarWithDefaults() {
        YFCElement tElem = getDetailModelElement();
        if (!YFCCommon.isVoid(tElem.getAttribute("DateToShow"))) {
            YDate yfcDate = tElem.getYDateAttribute("DateToShow");
            passedDate = yfcDate.getDate();
            initCalendar(yfcDate.getMonth() + 1, yfcDate.getFourDigitYear(),
                    returnIntegerForString(tElem.getAttribute("MinYear")),
                    returnIntegerForString(tElem.getAttribute("MaxYear")));
        } else {
            // Without DateToShow, today's day of month is preselected; a missing Month or Year
            // becomes 0, which initCalendar reads as the current one.
            passedDate = Calendar.getInstance(yfcLocale.getLocale()).get(
                    Calendar.DATE);
            initCalendar(returnIntegerForString(tElem.getAttribute("Month")),
                    returnIntegerForString(tElem.getAttribute("Year")),
                    returnIntegerForString(tElem.getAttribute("MinYear")),
                    returnIntegerForString(tElem.getAttribute("MaxYear")));
        }
        // Cleared so later rebinds, which send this model to the API, do not carry the start date.
        getDetailModelElement().setAttribute("DateToShow", "");
    }

    private void initCalendar(int month, int year, int minYear, int maxYear) {
        buttonItemListener = new YCPButtonItemListener(myCalendar);
        initButtonActionListener();
        initButtonMouseListener();
        // Default range: 1901 up to the current year plus 100.
        if (minYear == 0) minYear = 1901;
        if (maxYear == 0) maxYear = (YDate.newDate()).getFourDigitYear()+100;
        setMinYear(minYear);
        setMaxYear(maxYear);
        calendar = Calendar.getInstance(yfcLocale.getLocale());
        /*
         * a month of 0 means the current month; otherwise convert to zero-based
         */
        if (month == 0) 
            month = calendar.get(Calendar.MONTH);
        else 
            month--; 

        if (year == 0) 
            year = calendar.get(Calendar.YEAR);

        YCPUISystem.trace("Into initCalendar with year, mont and date as "
                + year + " " + month + " " + passedDate);
        // Day 1 is set first and the passed day is clamped afterwards, so a day past the end of
        // the month cannot roll into the next month. For example, a passed day of 31 in a 30-day
        // month gives min(31, 30) = 30.
        calendar.set(year, month, 1);
        calendar.set(Calendar.DATE, Math.min(passedDate,
                calendar.getActualMaximum(Calendar.DATE)));

        days = createCalendar(calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH));

        setDay(new Integer(calendar.get(Calendar.DAY_OF_MONTH)).toString());
        setMonth(new Integer(calendar.get(Calendar.MONTH) + 1).toString());
        setYear(new Integer(calendar.get(Calendar.YEAR)).toString());

        createYearCombo();
        this.cmbYear.setSelectedItem(new Integer(calendar
                .get(Calendar.YEAR)));
        // The combo index is the year minus minYear, clamped to 0..maxYear-minYear. With minYear
        // 1901, the year 2000 gives index 99, and 1850 gives index 0.
        if (calendar.get(Calendar.YEAR) - getMinYear() < 0)
        	this.cmbYear.setSelectedIndex(0);	
        else if (calendar.get(Calendar.YEAR) - getMinYear() > maxYear-minYear)
        	this.cmbYear.setSelectedIndex(maxYear-minYear);
        else
        	this.cmbYear.setSelectedIndex(calendar.get(Calendar.YEAR)
                    - getMinYear());
        // Twelve months added in order, so the calendar's zero-based month is the combo index.
        createMonthCombo();
        this.cmbMonth.setSelectedIndex(calendar.get(Calendar.MONTH));
        createDaysPanel();

        // Combos fire an event for the deselected item too, so only SELECTED events rebuild. The
        // month index is zero-based for createCalendar and one-based for binding.
        cmbYear.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED && formLoaded) {
                    Integer year = (Integer) e.getItem();
                    setYear(year.toString());
                    days = createCalendar(year, cmbMonth.getSelectedIndex());
                    myCalendar.pnlDaysContainer.remove(daysPanel);
                    createDaysPanel();
                    processForBindingCalendarXML(year, cmbMonth
                            .getSelectedIndex() + 1);
                    processForYearChanged(e, year.intValue());
                }                
            }
        });                
        // Rebuilds for the chosen month using the year currently in the year combo, then calls the
        // subclass hook with the one-based month.
        cmbMonth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (formLoaded) {
                    int month = cmbMonth.getSelectedIndex();
                    setMonth(Integer.toString(month + 1));
                    Integer year = (Integer) cmbYear.getSelectedItem();
                    days = createCalendar(year, month);                
                    myCalendar.pnlDaysContainer.remove(daysPanel);
                    createDaysPanel();
                    processForBindingCalendarXML(year, month + 1);
                    processForMonthChanged(e, month + 1);
                }                          
            }
        });                

    }

    /**
     * Scans the form model's Dates for a DayOfMonth exactly equal to getDay(). When none matches,
     * it returns the last element visited, or null if Dates has no children.
     */
    public YFCElement getSelectedDateElem() {
        YFCElement datesElem = myCalendar.getModel().getChildElement("Dates");
        Iterator daysIt = datesElem.getChildren();
        YFCElement daysElem = null;
        while (daysIt.hasNext()) {
            daysElem = (YFCElement) daysIt.next();
            if (daysElem.getAttribute("DayOfMonth").equals(getDay()))
                break;
        }
        return daysElem;
    }

    /**
     * Writes Year, one-based Month and an empty DateToShow into the detail model, which is the API
     * input. With a calendar key, the response replaces both the detail and form models and the
     * buttons are recolored.
     */
    private void processForBindingCalendarXML(int year, int month) {
        getDetailModelElement().setAttribute("Year", year);
        getDetailModelElement().setAttribute("Month", month);
        getDetailModelElement().setAttribute("DateToShow","");

        if (!YFCCommon.isVoid(calendarKey)) {
            calTypedDaysDoc = callCalendarApi("getMonthlyCalendarTypedXML",
                    getDetailModelDocument());                        
            setDetailModelDocument(calTypedDaysDoc);
            myCalendar.setModel(calTypedDaysDoc.getDocumentElement());
            applyDayTypesXMLForColors(getDetailModelDocument());            
        }
    }

    /**
     * Takes a zero-based month and binds month + 1; for example, month 0 binds Month 1.
     */
    public void refreshCalendar(int year, int month) {
        days = createCalendar(year, month);
        myCalendar.pnlDaysContainer.remove(daysPanel);
        createDaysPanel();
        processForBindingCalendarXML(year, month + 1);
    }

    /**
     * Posts the document to the backend calendar API class under the frame's base URL, with
     * apiName naming the operation.
     */
    private YFCDocument callCalendarApi(String apiName, YFCDocument inDoc) {
        return getFrame().post(
                getFrame().getBaseURL() + "com.pelmevel.ycp.ui.backend."
                        + "YCPCalendarAPI", apiName, inDoc);
    }    

    private YFCFrame getFrame() {
        return YCPUISystem.getFrame();
    }   


    /**
     * One listener shared by every day button: it stores the date, runs the subclass hook, and
     * closes the panel in lookup mode.
     */
    private void initButtonActionListener() {

        buttonActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                setAppropriateDateInXML(ev);
                processForButtonAction(ev);
                if (isOpenModeLookUp) {
                    closeThisPanel();
                }
            }
        };
    }

    /**
     * Forwards mouse presses and clicks on day buttons to the overridable hooks.
     */
    private void initButtonMouseListener() {

        buttonMouseListener = new MouseAdapter() {
            public void mousePressed(MouseEvent ev) {
                processForMouseButtonPressed(ev);
            }

            public void mouseClicked(MouseEvent ev) {
                processForMouseButtonClicked(ev);
            }
        };
    }

    /**
     * Empty hooks for subclasses; they run after the base handling of each event.
     */
    protected void processForButtonAction(ActionEvent ev) {
    }

    protected void processForMouseButtonPressed(MouseEvent ev) {
    }

    protected void processForMouseButtonClicked(MouseEvent ev) {
    }

    protected void processForYearChanged(ItemEvent ev, int selectedYear) {
    }

    protected void processForMonthChanged(ActionEvent ev, int selectedMonth) {
    }

    protected void processForSelectTodaysDate() {
    }


    /**
     * The event source is cast to a toggle button before the no-argument overload is used.
     */
    public void setAppropriateDateInXML(ActionEvent ev) {
        JToggleButton button = (JToggleButton) ev.getSource();
        setAppropriateDateInXML();
    }

    /**
     * Copies the form's selected date into NewDateFromLookUp and fires a UI change on the detail
     * model element.
     */
    public void setAppropriateDateInXML() {
        getDetailModelElement().setAttribute("NewDateFromLookUp",
                 myCalendar.getSelectedDate());
        YCPScreenUtils.fireUIChange(this, getDetailModelElement(), 1);
    }
    /**
     * Builds the weekday-by-week grid for a zero-based month in the frame's ICU locale.
     */
    private int[][] createCalendar(int year, int month) {
        YCPCalendarUtil calUtil = new YCPCalendarUtil();
        return calUtil.createCalendar(year, month, YCPUISystem.getFrame()
                .getYFCLocale().getULocale());
    }

    /**
     * Appends minYear through maxYear inclusive as Integer items; existing items are not cleared
     * first.
     */
    public void createYearCombo() {
        for (int i = minYear; i <= maxYear; i++) {
            cmbYear.addItem(new Integer(i));
        }
    }

    /**
     * Month names come from getString in calendar order, so combo index 0 is January.
     */
    public void createMonthCombo() {

        cmbMonth.addItem(getString("January"));
        cmbMonth.addItem(getString("February"));
        cmbMonth.addItem(getString("March"));
        cmbMonth.addItem(getString("April"));
        cmbMonth.addItem(getString("May"));
        cmbMonth.addItem(getString("June"));
        cmbMonth.addItem(getString("July"));
        cmbMonth.addItem(getString("August"));
        cmbMonth.addItem(getString("September"));
        cmbMonth.addItem(getString("October"));
        cmbMonth.addItem(getString("November"));
        cmbMonth.addItem(getString("December"));
    }

    /**
     * The 7x7 grid holds one header row of weekday labels plus six week rows, 49 cells in all.
     */
    public void createDaysPanel() {
        daysPanel = new JPanel();
        daysPanel.setLayout(new GridLayout(7, 7));
        daysPanel.setOpaque(true);
        daysPanel.setBackground(Color.white);
        YCPDayLabel sunday = new YCPDayLabel(getString("Short_Sunday"));
        YCPDayLabel monday = new YCPDayLabel(getString("Short_Monday"));
        YCPDayLabel tuesday = new YCPDayLabel(getString("Short_Tuesday"));
        YCPDayLabel wednesday = new YCPDayLabel(getString("Short_Wednesday"));
        YCPDayLabel thursday = new YCPDayLabel(getString("Short_Thursday"));
        YCPDayLabel friday = new YCPDayLabel(getString("Short_Friday"));
        YCPDayLabel saturday = new YCPDayLabel(getString("Short_Saturday"));

        YCPDayLabel[] daysOfWeek = new YCPDayLabel[7];
        daysOfWeek[0] = sunday;
        daysOfWeek[1] = monday;
        daysOfWeek[2] = tuesday;
        daysOfWeek[3] = wednesday;
        daysOfWeek[4] = thursday;
        daysOfWeek[5] = friday;
        daysOfWeek[6] = saturday;

        // header labels start at the locale's first day of the week
        int firstDayOfWeek = calendar.getFirstDayOfWeek() - 1;
        // ICU numbers weekdays from 1 for Sunday, so subtracting one gives an index into
        // daysOfWeek, wrapping past 6. With Monday first the index starts at 1, and the seventh
        // label wraps to 0, Sunday.
        int n = 0;
        for (int i = 0; i < 7; i++) {
            n = firstDayOfWeek + i > 6 ? firstDayOfWeek + i - 7 : firstDayOfWeek + i;
            daysPanel.add(daysOfWeek[n]);
        }
        // Grouping makes the day buttons mutually exclusive, so only one day stays selected.
        ButtonGroup buttonGroup = new ButtonGroup();

        boolean isDaySelected = false;
        YCPDayButton selectedDayButton = null;
        // Rows outer and columns inner because GridLayout fills cells row by row; days[k][i] is
        // weekday k of week i.
        for (int i = 0; i < 6; i++)
            for (int k = 0; k < 7; k++) {
                // Empty cells get a blank white button with no listeners, outside the button
                // group.
                if (days[k][i] == 0) {
                    YCPDayButton dayButton = new YCPDayButton();
                    dayButton.setBackgroundColor(Color.white);
                    daysPanel.add(dayButton);
                } else {
                    YCPDayButton dayButton = new YCPDayButton(new Integer(
                            days[k][i]).toString());
                    dayButton.setBackgroundColor(Color.white);
                    Integer selectedYear = (Integer) cmbYear.getSelectedItem();
                    // The day equal to the stored selected day starts selected.
                    if ( days[k][i] == new Integer(getDay()).intValue()) {
                        dayButton.setSelected(true);
                        dayButton.setSelectedState();
                        isDaySelected = true;
                    }

                    // Ends as the last numbered button, the month's final day.
                    selectedDayButton = dayButton;

                    dayButton.addItemListener(buttonItemListener);

                    dayButton.addActionListener(buttonActionListener);

                    dayButton.addMouseListener(buttonMouseListener);

                    buttonGroup.add(dayButton);

                    daysPanel.add(dayButton);
                }
            }
        /* set the selected day */
        if (!isDaySelected && selectedDayButton != null) {
            selectedDayButton.setSelected(true);
            setDay(selectedDayButton.getText());
            calendar.set(Calendar.DATE, Integer.parseInt(getDay()));
        }
        // BOTH fill with unit weights makes the grid stretch to fill the container.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        myCalendar.pnlDaysContainer.add(daysPanel, gridBagConstraints);
        myCalendar.revalidate();
        myCalendar.repaint();
    }

    /**
     * A void string gives 0, which callers read as "use the default"; non-numeric text throws
     * NumberFormatException.
     */
    private int returnIntegerForString(String stringToConvert) {
        if (!YFCCommon.isVoid(stringToConvert))
            return Integer.parseInt(stringToConvert);
        return 0;
    }

    public String getDay() {
        return myCalendar.getDay();
    }

    public String getMonth() {
        return myCalendar.getMonth();
    }

    public String getYear() {
        return myCalendar.getYear();
    }

    /**
     * Each setter updates the form and the matching private field together, keeping them in step.
     */
    public void setDay(String day) {
        myCalendar.setDay(day);
        daySelected = day;
    }

    public void setMonth(String month) {
        myCalendar.setMonth(month);
        monthSelected = month;
    }

    public void setYear(String year) {
        myCalendar.setYear(year);
        yearSelected = year;
    }

    public int getMinYear() {
        return minYear;
    }

    private void setMinYear(int minYear) {
        this.minYear = minYear;
    }

    public int getMaxYear() {
        return maxYear;
    }

    private void setMaxYear(int maxYear) {
        this.maxYear = maxYear;
    }

    public String getTodaysDate() {
        return todaysDate;
    }
    

}
