package com.pelmevel.ide.uieditor.searchlist.jet;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

/*
 * Generates Java source text for the search-and-list view from jet templates. These
 * constants hold the text for the button panel, the list table, the button preview panel
 * and the detailed-list preview panel.
 */
public class RCPSearchandListTemplate implements IJetGenerator {

    /**
     * Line separator used in every fragment below; the `nl` value wins when non-null, otherwise
     * the JVM's line.separator property is used, so output line endings follow the host platform.
     */
    public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;

    /**
     * Emitted after a control name and before a numeric suffix, producing e.g.
     * "txtName.setLayoutData(gd3); " once the suffix and TEXT_565 are appended.
     */
    protected final String TEXT_564 = ".setLayoutData(gd";

    protected final String TEXT_565 = "); ";

    protected final String TEXT_566 = NL + "\t}";

    /**
     * Builds the button-and-label panel with a 5-column grid. Hide-criteria spans 3 columns, so
     * together with Search and Reset it fills exactly the 5 columns of one row; changing
     * numColumns or the span shifts Reset onto a new row.
     */
    protected final String TEXT_567 = NL + NL + "\t/**" + NL + "\t * This method initializes ButtonsandLabelPanel\t" + NL
            + "\t *" + NL + "\t */" + NL + "\tprivate void createButtonsandLabelPanel(){" + NL
            + "\t\tGridLayout gridLayoutpnlButtonsandlabel = new GridLayout();" + NL
            + "\t\tgridLayoutpnlButtonsandlabel.numColumns = 5;" + NL
            + "\t\tgridLayoutpnlButtonsandlabel.verticalSpacing = 2;" + NL
            + "\t\tgridLayoutpnlButtonsandlabel.marginHeight = 2;" + NL
            + "\t\tgridLayoutpnlButtonsandlabel.horizontalSpacing = 6;" + NL
            + "\t\tgridLayoutpnlButtonsandlabel.marginWidth = 5;" + NL
            + "\t\tgridLayoutpnlButtonsandlabel.makeColumnsEqualWidth = false;" + NL
            + "\t\tGridData gridDatapnlButtonsandlabel = new org.eclipse.swt.layout.GridData();" + NL
            + "\t\tgridDatapnlButtonsandlabel.verticalSpan = 3;" + NL
            + "\t\tgridDatapnlButtonsandlabel.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
            + "\t\tgridDatapnlButtonsandlabel.grabExcessHorizontalSpace = false;" + NL
            + "\t\tgridDatapnlButtonsandlabel.grabExcessVerticalSpace = false;" + NL
            + "\t\tgridDatapnlButtonsandlabel.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
            + "\t\tpnlButtonsandlabel = new Composite(pnlTabInventory, SWT.NONE);" + NL
            + "\t\tpnlButtonsandlabel.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"TaskComposite\");" + NL
            + "\t\tpnlButtonsandlabel.setLayoutData(gridDatapnlButtonsandlabel);" + NL
            + "\t\tpnlButtonsandlabel.setLayout(gridLayoutpnlButtonsandlabel);" + NL + "\t\t" + NL
            + "\t\tGridData gridDatabtnHideCriteria = new org.eclipse.swt.layout.GridData();" + NL
            + "\t\tgridDatabtnHideCriteria.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;" + NL
            + "\t\tgridDatabtnHideCriteria.horizontalSpan = 3;" + NL
            + "\t\tgridDatabtnHideCriteria.horizontalAlignment = org.eclipse.swt.layout.GridData.END;" + NL
            + "\t\tbtnHideCriteria = new Button(pnlButtonsandlabel, SWT.TOGGLE);" + NL
            + "\t\tbtnHideCriteria.setLayoutData(gridDatabtnHideCriteria);" + NL + "\t\t" + NL
            + "\t\tGridData gridDatabtnSearch=new org.eclipse.swt.layout.GridData();" + NL
            + " \t\tgridDatabtnSearch.horizontalAlignment = org.eclipse.swt.layout.GridData.END;" + NL
            + "\t\tgridDatabtnSearch.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;" + NL
            + "\t\tgridDatabtnSearch.grabExcessHorizontalSpace = true;" + NL
            + "\t\tbtnSearch = new Button(pnlButtonsandlabel, SWT.NONE);" + NL
            + "\t\tbtnSearch.setLayoutData(gridDatabtnSearch);\t" + NL + "\t\t" + NL
            + "\t\tGridData gridDatabtnReset = new org.eclipse.swt.layout.GridData();" + NL
            + "\t\tgridDatabtnReset.horizontalAlignment = org.eclipse.swt.layout.GridData.END;" + NL
            + "\t\tgridDatabtnReset.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;" + NL
            + "\t\tbtnReset = new Button(pnlButtonsandlabel, SWT.NONE);\t\t" + NL
            + "\t\tbtnReset.setLayoutData(gridDatabtnReset);" + NL + "\t\t";

    /**
     * The generated text ends inside an open string literal; the generator must append the action
     * id and then TEXT_569, which closes the quote and the call. Emitting this without TEXT_569
     * yields source that does not compile.
     */
    protected final String TEXT_568 = NL
            + "\t\tYRCButtonBindingData buttonSearchBindingData = new YRCButtonBindingData();" + NL
            + "        buttonSearchBindingData.setActionId(\"";

    protected final String TEXT_569 = "\");" + NL + "        buttonSearchBindingData.setName(\"btnSearch\");        "
            + NL + "        btnSearch.setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION, buttonSearchBindingData);"
            + NL + "        btnSearch.setText(\"Search\");" + NL + "\t\t";

    /**
     * Same open-literal pattern as the Search binding: must be followed by the action id and then
     * TEXT_571.
     */
    protected final String TEXT_570 = NL
            + "\t\tYRCButtonBindingData buttonHideBindingData = new YRCButtonBindingData();" + NL
            + "        buttonHideBindingData.setActionId(\"";

    /**
     * The background colour is made with a fresh Color on the current Display each time the
     * generated method runs.
     */
    protected final String TEXT_571 = "\");" + NL
            + "        buttonHideBindingData.setName(\"btnHideCriteria\");        " + NL
            + "        btnHideCriteria.setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION, buttonHideBindingData);" + NL
            + "\t\tbtnHideCriteria.setText(\"Hide_Criteria\");" + NL
            + "\t\tbtnHideCriteria.setBackground(new Color(Display.getCurrent(), 255, 128, 64));" + NL + "\t\t";

    /**
     * Must be followed by the action id and then TEXT_573, which also closes
     * createButtonsandLabelPanel; the Reset binding therefore has to be the last block emitted for
     * that method.
     */
    protected final String TEXT_572 = NL
            + "\t\tYRCButtonBindingData buttonResetBindingData = new YRCButtonBindingData();" + NL
            + "        buttonResetBindingData.setActionId(\"";

    protected final String TEXT_573 = "\");" + NL + "        buttonResetBindingData.setName(\"btnReset\");" + NL
            + "        btnReset.setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION, buttonResetBindingData);" + NL
            + "        btnReset.setText(\"Reset\");" + NL + "\t}" + NL + "\t";

    /**
     * Opens createResetButtonListener up to the fireAction argument; TEXT_575 closes the string,
     * the anonymous listener and the method, so the two must always be emitted as a pair around
     * the action id.
     */
    protected final String TEXT_574 = NL + "\tprivate void createResetButtonListener() {" + NL
            + "\t\tbtnReset.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL
            + "        \tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {" + NL
            + "            \tYRCPlatformUI.fireAction(\"";

    protected final String TEXT_575 = "\");" + NL + "             }" + NL + "        });" + NL + "\t}" + NL + "\t";

    /**
     * Pairs with TEXT_577 around the action id. Unlike the other listeners it uses the short
     * SelectionAdapter and SelectionEvent names, so the generated file needs those imported.
     */
    protected final String TEXT_576 = NL + "\tprivate void createHideSearchButtonListener() {" + NL
            + "\t\tbtnHideCriteria.addSelectionListener(new SelectionAdapter(){" + NL
            + "\t\t\tpublic void  widgetSelected(SelectionEvent event){" + NL
            + "\t\t\t  \tYRCPlatformUI.fireAction(\"";

    protected final String TEXT_577 = "\");" + NL + "\t\t\t}" + NL + "\t\t});" + NL + "\t}" + NL + "\t";

    protected final String TEXT_578 = NL + "\tprivate void createSearchButtonListener() {" + NL
            + "\t\tbtnSearch.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL
            + "\t        public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {" + NL
            + "\t            YRCPlatformUI.fireAction(\"";

    /**
     * Closes createSearchButtonListener and starts createListPanel, ending inside the
     * lblItemList.setText literal; the list title text must come next, followed by TEXT_580.
     */
    protected final String TEXT_579 = "\");" + NL + "\t       \t}" + NL + "\t   \t});" + NL + "\t}" + NL + "\t/**" + NL
            + "\t * This method initializes ListPanel\t" + NL + "\t *" + NL + "\t */" + NL
            + "\tprivate void createListPanel(){" + NL + "\t\tGridLayout gridLayoutpnlList = new GridLayout();" + NL
            + "\t\tgridLayoutpnlList.numColumns = 1;" + NL + "\t\tgridLayoutpnlList.marginHeight = 0;" + NL
            + "\t\tgridLayoutpnlList.makeColumnsEqualWidth = false;" + NL
            + "\t\tGridData gridDatapnlList = new org.eclipse.swt.layout.GridData();" + NL
            + "\t\tgridDatapnlList.verticalSpan = 41;" + NL
            + "\t\tgridDatapnlList.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
            + "\t\tgridDatapnlList.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
            + "\t\tgridDatapnlList.grabExcessVerticalSpace = true;" + NL
            + "\t\tgridDatapnlList.grabExcessHorizontalSpace = true;" + NL
            + "\t\tpnlList = new Composite(pnlTabInventory, SWT.NONE);" + NL
            + "\t\tpnlList.setLayout(gridLayoutpnlList);" + NL + "\t\tpnlList.setLayoutData(gridDatapnlList);" + NL
            + "\t\tpnlList.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"PanelHeader\");" + NL + "\t\t" + NL
            + "\t\tGridData gridDatalblItemList = new org.eclipse.swt.layout.GridData();" + NL
            + "\t\tgridDatalblItemList.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
            + "\t\tgridDatalblItemList.grabExcessHorizontalSpace = true;" + NL
            + "\t\tlblItemList = new Label(pnlList, SWT.NONE);" + NL + "\t\tlblItemList.setText(\"";

    /**
     * Finishes createListPanel and opens createTblList. The table is left without closing brace so
     * per-column fragments (TEXT_581..TEXT_595) can be appended before TEXT_596 ends the method.
     */
    protected final String TEXT_580 = "\");" + NL
            + "\t\tlblItemList.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"PanelHeader\");" + NL
            + "\t\tlblItemList.setLayoutData(gridDatalblItemList);" + NL + "\t\tcreateTblList();" + NL + "\t}" + NL
            + "\t" + NL + "\t/**" + NL + "\t * This method initializes tblList\t" + NL + "\t *" + NL + "\t */" + NL
            + "\tprivate void createTblList(){" + NL
            + "\t\tGridData gridDatatblList = new org.eclipse.swt.layout.GridData();" + NL
            + "\t\tgridDatatblList.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
            + "\t\tgridDatatblList.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
            + "\t\tgridDatatblList.grabExcessHorizontalSpace = true;" + NL
            + "\t\tgridDatatblList.grabExcessVerticalSpace = true;" + NL + "\t\tgridDatatblList.horizontalSpan = 2;"
            + NL + "\t\ttblList = new Table(pnlList,SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION); "
            + NL + "\t\ttblList.setLayoutData(gridDatatblList);";

    /**
     * Icon column fragments: each of TEXT_581..TEXT_584 ends just before a column suffix, so the
     * same suffix must be inserted after each to keep one variable name, e.g. "clmIcon1"
     * throughout.
     */
    protected final String TEXT_581 = NL + "       \t" + NL
            + "       \tTableColumn clmIcon";

    protected final String TEXT_582 = " = new TableColumn(tblList, SWT.NONE);" + NL + "       \tclmIcon";

    protected final String TEXT_583 = ".setText(\"\");" + NL + "       \tclmIcon";

    /**
     * Fixed 20-pixel, non-resizable icon column.
     */
    protected final String TEXT_584 = ".setWidth(20);" + NL + "       \tclmIcon";

    protected final String TEXT_585 = ".setResizable(false);" + NL + "       \t";

    /**
     * Regular column declaration; like the icon column, the same suffix must be inserted after
     * TEXT_586, TEXT_587 and each later "clm" fragment.
     */
    protected final String TEXT_586 = NL + "\t\tTableColumn clm";

    protected final String TEXT_587 = " = new TableColumn(tblList, SWT.NONE);" + NL + "\t\tclm";

    /**
     * Emitted between the column name and its header text; TEXT_589 closes the literal.
     */
    protected final String TEXT_588 = ".setText(\"";

    protected final String TEXT_589 = "\"); ";

    protected final String TEXT_590 = NL + "     \tclm";

    /**
     * Width fragment; a numeric width goes between this and TEXT_592, so a non-numeric value would
     * produce uncompilable source.
     */
    protected final String TEXT_591 = ".setWidth(";

    protected final String TEXT_592 = "); ";

    /**
     * Alternative to a visible width: the column is declared with width 0 and made non-resizable,
     * which keeps it in the table but hidden from the user.
     */
    protected final String TEXT_593 = "     \t" + NL + "     \tclm";

    protected final String TEXT_594 = ".setWidth(0);   " + NL + "     \tclm";

    protected final String TEXT_595 = ".setResizable(false); ";

    /**
     * Closes createTblList and emits hideSearch. The flag means "search visible": when true the
     * search panel is collapsed with heightHint 0 and Search/Reset are hidden; otherwise
     * heightHint -1 restores the default size. The layout data is set back and pnlTabInventory
     * re-laid out so the change takes effect.
     */
    protected final String TEXT_596 = NL + "\t\t" + NL + "\t\ttblList.setHeaderVisible(true);" + NL
            + "\t\ttblList.setLinesVisible(true); " + NL + "\t}" + NL + "\t\t" + NL + "\tpublic void hideSearch(){"
            + NL + "\t\tGridData gridDatapnlSearch = (GridData) pnlSearch.getLayoutData();" + NL
            + "\t\tif(flagforHidingSearch){" + NL + "\t\t\tgridDatapnlSearch.heightHint = 0;" + NL
            + "           \tgridDatapnlSearch.grabExcessVerticalSpace = false;" + NL
            + "            btnHideCriteria.setText(\"Show_Criteria\");" + NL
            + "            flagforHidingSearch = false;" + NL + "            btnReset.setVisible(false);" + NL
            + "            btnSearch.setVisible(false);" + NL + "      \t}else{" + NL
            + "        \tgridDatapnlSearch.heightHint = -1;" + NL
            + "            btnHideCriteria.setText(\"Hide_Criteria\");" + NL + "            flagforHidingSearch = true;"
            + NL + "            btnSearch.setVisible(true);" + NL + "            btnReset.setVisible(true);" + NL
            + "      \t}" + NL + "        pnlSearch.setLayoutData(gridDatapnlSearch);" + NL
            + "        pnlTabInventory.layout(true);" + NL + "\t}" + NL + "\t";

    /**
     * Starts createButtonPreviewPanel with a 10-column grid; the per-button fragments
     * TEXT_598..TEXT_602 follow, then TEXT_603 adds btnPreview and closes the method. More than 9
     * generated buttons wraps btnPreview onto a later row.
     */
    protected final String TEXT_597 = NL + "\t/**" + NL + "\t * This method initializes ButtonPreviewPanel\t" + NL
            + "\t *" + NL + "\t */" + NL + "\tprivate void createButtonPreviewPanel(){" + NL
            + "\t\tGridData gridDatapnlButtonPreview = new org.eclipse.swt.layout.GridData();" + NL
            + "\t\tgridDatapnlButtonPreview.verticalSpan = 4;" + NL
            + "\t\tgridDatapnlButtonPreview.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
            + "\t\tgridDatapnlButtonPreview.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
            + "\t\tgridDatapnlButtonPreview.grabExcessHorizontalSpace = true;" + NL
            + "\t\tGridLayout gridLayoutpnlButtonPreview = new GridLayout();" + NL
            + "\t\tgridLayoutpnlButtonPreview.numColumns = 10;" + NL
            + "\t\tpnlButtonPreview = new Composite(pnlTabInventory, SWT.NONE);" + NL
            + "\t\tpnlButtonPreview.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"PanelHeader\");" + NL
            + "\t\tpnlButtonPreview.setLayout(gridLayoutpnlButtonPreview);" + NL
            + "\t\tpnlButtonPreview.setLayoutData(gridDatapnlButtonPreview);" + NL + "\t\t" + NL
            + "\t\tGridData gridDatalblPreview = new GridData();" + NL
            + "\t\tgridDatalblPreview.grabExcessHorizontalSpace = true;" + NL
            + "\t\tlblPreview = new Label(pnlButtonPreview, SWT.NONE);" + NL + "\t\tlblPreview.setText(\"Preview\");"
            + NL + "\t\tlblPreview.setLayoutData(gridDatalblPreview);" + NL
            + "\t\tlblPreview.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"PanelHeader\"); ";

    /**
     * Per-button fragments: the same suffix goes after TEXT_598 and TEXT_599 so the declared and
     * used names match.
     */
    protected final String TEXT_598 = NL + "\t    Button btn";

    protected final String TEXT_599 = " = new Button(pnlButtonPreview, SWT.NONE);" + NL + "\t    btn";

    /**
     * Button text is built from two values joined by the single space in TEXT_601 and closed by
     * TEXT_602.
     */
    protected final String TEXT_600 = ".setText(\"";

    protected final String TEXT_601 = " ";

    protected final String TEXT_602 = "\");  ";

    /**
     * Also emits createPreviewDataPanel, createProductGifPanel and the start of
     * createDetailedListPreviewPanel. The preview data grid has 5 columns: the gif panel takes one
     * and pnl1stColumn spans the other 4. gridLayoutpnl1stColumn is created here but set on the
     * panel only in TEXT_605, after numColumns is filled in.
     */
    protected final String TEXT_603 = "      " + NL
            + "\t    btnPreview = new Button(pnlButtonPreview, SWT.NONE);" + NL
            + "\t\tbtnPreview.setText(\"Hide_View_Preview\");" + NL + "\t}" + NL + "\t" + NL + "\t" + NL
            + "\t/**" + NL + "\t * This method initializes pnlPreviewdata\t" + NL + "\t */" + NL
            + "\tprivate void createPreviewDataPanel(){" + NL
            + "\t\tGridLayout gridLayoutpnlPreviewdata = new GridLayout();" + NL
            + "\t\tgridLayoutpnlPreviewdata.numColumns = 5;" + NL
            + "\t\tgridLayoutpnlPreviewdata.makeColumnsEqualWidth = false;" + NL
            + "\t\tGridData gridDatapnlPreviewdata = new org.eclipse.swt.layout.GridData();" + NL
            + "\t\tgridDatapnlPreviewdata.verticalSpan = 2;" + NL
            + "\t\tgridDatapnlPreviewdata.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
            + "\t\tgridDatapnlPreviewdata.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
            + "\t\tgridDatapnlPreviewdata.grabExcessVerticalSpace = false;" + NL
            + "\t\tgridDatapnlPreviewdata.grabExcessHorizontalSpace = true;" + NL
            + "\t\tpnlPreviewdata = new Composite(pnlTabInventory, SWT.NONE);" + NL
            + "\t\tpnlPreviewdata.setVisible(true);" + NL
            + "        pnlPreviewdata.setBackground(new Color(Display.getCurrent(), 255, 255, 255));" + NL
            + "\t\tpnlPreviewdata.setLayoutData(gridDatapnlPreviewdata);" + NL
            + "\t\tpnlPreviewdata.setLayout(gridLayoutpnlPreviewdata);" + NL + "\t\tcreateProductGifPanel();" + NL
            + "\t\tcreateDetailedListPreviewPanel();" + NL + "\t}" + NL + "" + NL + "\t/**" + NL
            + "\t * This method initializes ProductGifPanel\t" + NL + "\t */" + NL
            + "\tprivate void createProductGifPanel(){" + NL
            + "\t\tGridData gridDatapnlgif = new org.eclipse.swt.layout.GridData();" + NL
            + "\t\tgridDatapnlgif.grabExcessHorizontalSpace = false;" + NL
            + "\t\tgridDatapnlgif.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
            + "\t\tgridDatapnlgif.grabExcessVerticalSpace = true;" + NL + "\t\tgridDatapnlgif.verticalSpan = 2;" + NL
            + "\t\tgridDatapnlgif.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
            + "\t\tpnlgif = new Composite(pnlPreviewdata, SWT.NONE);" + NL
            + "\t\tpnlgif.setLayout(new FillLayout());" + NL + "\t\tpnlgif.setLayoutData(gridDatapnlgif);" + NL
            + "\t\tlblpic = new Label(pnlgif, SWT.NONE);" + NL + "\t\t" + NL
            + "//\t\tYRCLabelBindingData lblBindingData = new YRCLabelBindingData();" + NL
            + "//      lblBindingData.setName(\"lblServerImage\");" + NL
            + "//      lblBindingData.setServerImageConfiguration(YRCConstants.IMAGE_SMALL);" + NL
            + "//      lblBindingData.setSourceBinding(\"ServerImageList:/Images/Icons/RCP/Image1/@ID\");" + NL
            + "//      lblpic.setData(YRCConstants.YRC_LABEL_BINDING_DEFINITION, lblBindingData);" + NL + "\t}" + NL
            + "" + NL + "\t/**" + NL + "\t * This method initializes DetailedListPreviewPanel\t" + NL + "\t */" + NL
            + "\tprivate void createDetailedListPreviewPanel(){" + NL
            + "\t\tGridData gridDatapnl1stColumn = new org.eclipse.swt.layout.GridData();" + NL
            + "\t\tgridDatapnl1stColumn.grabExcessHorizontalSpace = true;" + NL
            + "\t\tgridDatapnl1stColumn.horizontalSpan=4;" + NL
            + "\t\tgridDatapnl1stColumn.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;" + NL
            + "\t\tgridDatapnl1stColumn.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
            + "\t\tpnl1stColumn = new Composite(pnlPreviewdata, SWT.NONE);" + NL
            + "\t\tGridLayout gridLayoutpnl1stColumn = new GridLayout();" + NL
            + "\t\tgridLayoutpnl1stColumn.makeColumnsEqualWidth = false;" + NL
            + "\t\tpnl1stColumn.setLayoutData(gridDatapnl1stColumn);" + NL
            + "\t\tpnl1stColumn.setBackground(new Color(Display.getCurrent(), 255, 255, 255)); ";

    /**
     * The column count is inserted between this and TEXT_605; it must be a valid integer literal
     * for the generated source to compile.
     */
    protected final String TEXT_604 = NL + "\t\tgridLayoutpnl1stColumn.numColumns = ";

    /**
     * Applies the layout only after numColumns is set, so the grid uses the generated count from
     * the start.
     */
    protected final String TEXT_605 = ";" + NL + "\t\tpnl1stColumn.setLayout(gridLayoutpnl1stColumn); ";

}
