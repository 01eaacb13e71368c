package com.pelmevel.ide.uieditor.searchlist.jet;

import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

// Fixed text fragments used to generate the code for the button, list, table and
// preview panel builder methods.
public class ModifiedSearchListPanelTemplate implements IJetGenerator {

  /**
   * NL must stay above every TEXT_ field, because each of their initializers reads it and Java
   * runs instance initializers in the order they appear. A caller-supplied nl overrides the
   * platform line separator for all generated text.
   */
  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;

  /**
   * Five grid columns hold exactly one row of buttons: btnHideCriteria spans 3, and btnSearch and
   * btnReset take 1 each (3 + 1 + 1 = 5). The generated createButtonsandLabelPanel body stays open
   * here and is only closed by the "\t}" in TEXT_543, so 537 through 543 must be emitted in order.
   */
  protected final String TEXT_537 = NL + NL + "\t/**" + NL + "\t * This method initializes ButtonsandLabelPanel\t" + NL
      + "\t *" + NL + "\t */" + NL + "\tprivate void createButtonsandLabelPanel(){" + NL
      + "\t\tGridLayout gridLayoutpnlButtonsandlabel = new GridLayout();" + NL
      + "\t\tgridLayoutpnlButtonsandlabel.numColumns = 5;" + NL + "\t\tgridLayoutpnlButtonsandlabel.verticalSpacing = 2;" + NL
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
      + "\t\tbtnSearch = new Button(pnlButtonsandlabel, SWT.NONE);" + NL + "\t\tbtnSearch.setLayoutData(gridDatabtnSearch);\t" + NL
      + "\t\t" + NL + "\t\tGridData gridDatabtnReset = new org.eclipse.swt.layout.GridData();" + NL
      + "\t\tgridDatabtnReset.horizontalAlignment = org.eclipse.swt.layout.GridData.END;" + NL
      + "\t\tgridDatabtnReset.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;" + NL
      + "\t\tbtnReset = new Button(pnlButtonsandlabel, SWT.NONE);\t\t" + NL
      + "\t\tbtnReset.setLayoutData(gridDatabtnReset);" + NL + "\t\t";
  /**
   * Each fragment ending in setActionId(" is closed by the next one starting with "\");". The
   * action id written between them lands inside a Java string literal, so a quote or backslash in
   * it breaks the generated source.
   */
  protected final String TEXT_538 = NL + "\t\tYRCButtonBindingData buttonSearchBindingData = new YRCButtonBindingData();" + NL
      + "        buttonSearchBindingData.setActionId(\"";
  protected final String TEXT_539 = "\");" + NL + "        buttonSearchBindingData.setName(\"btnSearch\");        " + NL
      + "        btnSearch.setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION, buttonSearchBindingData);" + NL
      + "        btnSearch.setText(\"Search\");" + NL + "\t\t";
  protected final String TEXT_540 = NL + "\t\tYRCButtonBindingData buttonHideBindingData = new YRCButtonBindingData();" + NL
      + "        buttonHideBindingData.setActionId(\"";
  /**
   * Display.getCurrent() is null off the UI thread, so the generated code that builds this colour
   * must run on the display thread.
   */
  protected final String TEXT_541 = "\");" + NL + "        buttonHideBindingData.setName(\"btnHideCriteria\");        " + NL
      + "        btnHideCriteria.setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION, buttonHideBindingData);" + NL
      + "\t\tbtnHideCriteria.setText(\"Hide Criteria\");" + NL
      + "\t\tbtnHideCriteria.setBackground(new Color(Display.getCurrent(), 255, 128, 64));" + NL + "\t\t";
  protected final String TEXT_542 = NL + "\t\tYRCButtonBindingData buttonResetBindingData = new YRCButtonBindingData();" + NL
      + "        buttonResetBindingData.setActionId(\"";
  /**
   * This closing brace ends createButtonsandLabelPanel, which was opened in TEXT_537.
   */
  protected final String TEXT_543 = "\");" + NL + "        buttonResetBindingData.setName(\"btnReset\");" + NL
      + "        btnReset.setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION, buttonResetBindingData);" + NL
      + "        btnReset.setText(\"Reset\");" + NL + "\t}" + NL + "\t";
  protected final String TEXT_544 = NL + "\tprivate void createResetButtonListener() {" + NL + "\t\tbtnReset.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL
      + "        \tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {" + NL
      + "            \tYRCPlatformUI.fireAction(\"";
  protected final String TEXT_545 = "\");" + NL + "             }" + NL + "        });" + NL + "\t}" + NL + "\t";
  /**
   * Unlike the other two listeners, this one names SelectionAdapter and SelectionEvent without
   * their package. The generated file must therefore import them from org.eclipse.swt.events.
   */
  protected final String TEXT_546 = NL + "\tprivate void createHideSearchButtonListener() {" + NL
      + "\t\tbtnHideCriteria.addSelectionListener(new SelectionAdapter(){" + NL
      + "\t\t\tpublic void  widgetSelected(SelectionEvent event){" + NL + "\t\t\t  \tYRCPlatformUI.fireAction(\"";
  protected final String TEXT_547 = "\");" + NL + "\t\t\t}" + NL + "\t\t});" + NL + "\t}" + NL + "\t";
  protected final String TEXT_548 = NL + "\tprivate void createSearchButtonListener() {" + NL
      + "\t\tbtnSearch.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL
      + "\t        public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {" + NL
      + "\t            YRCPlatformUI.fireAction(\"";
  /**
   * This fragment closes createSearchButtonListener and then opens createListPanel. It ends inside
   * lblItemList.setText(", so the list title goes next and must be string-literal safe.
   * createListPanel calls createTblList, which TEXT_550 defines.
   */
  protected final String TEXT_549 = "\");" + NL + "\t       \t}" + NL + "\t   \t});" + NL + "\t}" + NL + "\t/**" + NL
      + "\t * This method initializes ListPanel\t" + NL + "\t *" + NL + "\t */" + NL + "\tprivate void createListPanel(){" + NL
      + "\t\tGridLayout gridLayoutpnlList = new GridLayout();" + NL + "\t\tgridLayoutpnlList.numColumns = 1;" + NL
      + "\t\tgridLayoutpnlList.marginHeight = 0;" + NL + "\t\tgridLayoutpnlList.makeColumnsEqualWidth = false;" + NL
      + "\t\tGridData gridDatapnlList = new org.eclipse.swt.layout.GridData();" + NL + "\t\tgridDatapnlList.verticalSpan = 41;" + NL
      + "\t\tgridDatapnlList.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
      + "\t\tgridDatapnlList.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
      + "\t\tgridDatapnlList.grabExcessVerticalSpace = true;" + NL + "\t\tgridDatapnlList.grabExcessHorizontalSpace = true;" + NL
      + "\t\tpnlList = new Composite(pnlTabInventory, SWT.NONE);" + NL + "\t\tpnlList.setLayout(gridLayoutpnlList);" + NL
      + "\t\tpnlList.setLayoutData(gridDatapnlList);" + NL + "\t\tpnlList.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"PanelHeader\");" + NL
      + "\t\t" + NL + "\t\tGridData gridDatalblItemList = new org.eclipse.swt.layout.GridData();" + NL
      + "\t\tgridDatalblItemList.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
      + "\t\tgridDatalblItemList.grabExcessHorizontalSpace = true;" + NL + "\t\tlblItemList = new Label(pnlList, SWT.NONE);" + NL
      + "\t\tlblItemList.setText(\"";
  /**
   * createTblList is left open after setLayoutData so that column fragments can be appended.
   * TEXT_566 closes it.
   */
  protected final String TEXT_550 = "\");" + NL + "\t\tlblItemList.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"PanelHeader\");" + NL
      + "\t\tlblItemList.setLayoutData(gridDatalblItemList);" + NL + "\t\tcreateTblList();" + NL + "\t}" + NL + "\t" + NL
      + "\t/**" + NL + "\t * This method initializes tblList\t" + NL + "\t *" + NL + "\t */" + NL + "\tprivate void createTblList(){" + NL
      + "\t\tGridData gridDatatblList = new org.eclipse.swt.layout.GridData();" + NL
      + "\t\tgridDatatblList.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
      + "\t\tgridDatatblList.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
      + "\t\tgridDatatblList.grabExcessHorizontalSpace = true;" + NL + "\t\tgridDatatblList.grabExcessVerticalSpace = true;" + NL
      + "\t\tgridDatatblList.horizontalSpan = 2;" + NL
      + "\t\ttblList = new Table(pnlList,SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION); " + NL
      + "\t\ttblList.setLayoutData(gridDatatblList);";
  /**
   * The icon column is written as TEXT_551 through TEXT_555 with the same suffix inserted between
   * each pair, four times in all. The suffix must be identical each time so every call hits one
   * variable, and unique per table so no local is declared twice.
   */
  protected final String TEXT_551 = NL + "       \t" + NL + "       \tTableColumn clmIcon";
  protected final String TEXT_552 = " = new TableColumn(tblList, SWT.NONE);" + NL + "       \tclmIcon";
  protected final String TEXT_553 = ".setText(\"\");" + NL + "       \tclmIcon";
  protected final String TEXT_554 = ".setWidth(20);" + NL + "       \tclmIcon";
  /**
   * The icon column is fixed at 20 pixels and cannot be resized.
   */
  protected final String TEXT_555 = ".setResizable(false);" + NL + "       \t";
  /**
   * A data column is "clm" + name, the constructor, "clm" + name again, then the header text
   * between TEXT_558 and TEXT_559. The name must form a valid, unique Java identifier.
   */
  protected final String TEXT_556 = NL + "\t\tTableColumn clm";
  protected final String TEXT_557 = " = new TableColumn(tblList, SWT.NONE);" + NL + "\t\tclm";
  protected final String TEXT_558 = ".setText(\"";
  protected final String TEXT_559 = "\"); ";
  protected final String TEXT_560 = NL + "     \tclm";
  /**
   * The value placed between TEXT_561 and TEXT_562 becomes the argument of setWidth, so it must be
   * an int expression.
   */
  protected final String TEXT_561 = ".setWidth(";
  protected final String TEXT_562 = "); ";
  /**
   * A column written with this form gets width 0 and cannot be resized. It therefore stays in the
   * table but the user can never drag it into view.
   */
  protected final String TEXT_563 = "     \t" + NL + "     \tclm";
  protected final String TEXT_564 = ".setWidth(0);   " + NL + "     \tclm";
  protected final String TEXT_565 = ".setResizable(false); ";
  /**
   * hideSearch toggles flagforHidingSearch, where true means the criteria are showing. A
   * heightHint of 0 collapses pnlSearch, and -1 (SWT.DEFAULT) returns it to its natural height.
   * The search and reset buttons are hidden together with the criteria.
   * pnlTabInventory.layout(true) is needed because changing the layout data alone does not move
   * any control.
   */
  protected final String TEXT_566 = NL + "\t\t" + NL + "\t\ttblList.setHeaderVisible(true);" + NL + "\t\ttblList.setLinesVisible(true); " + NL + "\t}" + NL + "\t\t" + NL
      + "\tpublic void hideSearch(){" + NL + "\t\tGridData gridDatapnlSearch = (GridData) pnlSearch.getLayoutData();" + NL
      + "\t\tif(flagforHidingSearch){" + NL + "\t\t\tgridDatapnlSearch.heightHint = 0;" + NL
      + "           \tgridDatapnlSearch.grabExcessVerticalSpace = false;" + NL + "            btnHideCriteria.setText(\"Show Criteria\");" + NL
      + "            flagforHidingSearch = false;" + NL + "            btnReset.setVisible(false);" + NL + "            btnSearch.setVisible(false);" + NL
      + "      \t}else{" + NL + "        \tgridDatapnlSearch.heightHint = -1;" + NL + "            btnHideCriteria.setText(\"Hide Criteria\");" + NL
      + "            flagforHidingSearch = true;" + NL + "            btnSearch.setVisible(true);" + NL
      + "            btnReset.setVisible(true);" + NL + "      \t}" + NL + "        pnlSearch.setLayoutData(gridDatapnlSearch);" + NL
      + "        pnlTabInventory.layout(true);" + NL + "\t}" + NL + "\t";
  /**
   * The label grabs the spare width so the buttons sit to its right. With 10 columns, the label, n
   * preview buttons and btnPreview fit on one row only while 1 + n + 1 <= 10, that is n <= 8.
   * Beyond that, GridLayout wraps them onto another row.
   */
  protected final String TEXT_567 = NL + "\t/**" + NL + "\t * This method initializes ButtonPreviewPanel\t" + NL + "\t *" + NL + "\t */" + NL
      + "\tprivate void createButtonPreviewPanel(){" + NL + "\t\tGridData gridDatapnlButtonPreview = new org.eclipse.swt.layout.GridData();" + NL
      + "\t\tgridDatapnlButtonPreview.verticalSpan = 4;" + NL
      + "\t\tgridDatapnlButtonPreview.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
      + "\t\tgridDatapnlButtonPreview.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
      + "\t\tgridDatapnlButtonPreview.grabExcessHorizontalSpace = true;" + NL + "\t\tGridLayout gridLayoutpnlButtonPreview = new GridLayout();" + NL
      + "\t\tgridLayoutpnlButtonPreview.numColumns = 10;" + NL + "\t\tpnlButtonPreview = new Composite(pnlTabInventory, SWT.NONE);" + NL
      + "\t\tpnlButtonPreview.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"PanelHeader\");" + NL
      + "\t\tpnlButtonPreview.setLayout(gridLayoutpnlButtonPreview);" + NL + "\t\tpnlButtonPreview.setLayoutData(gridDatapnlButtonPreview);" + NL
      + "\t\t" + NL + "\t\tGridData gridDatalblPreview = new GridData();" + NL + "\t\tgridDatalblPreview.grabExcessHorizontalSpace = true;" + NL
      + "\t\tlblPreview = new Label(pnlButtonPreview, SWT.NONE);" + NL + "\t\tlblPreview.setText(\"Preview\");" + NL
      + "\t\tlblPreview.setLayoutData(gridDatalblPreview);" + NL
      + "\t\tlblPreview.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"PanelHeader\"); ";
  /**
   * Each preview button is "btn" + id and its text is two values joined by the single space in
   * TEXT_571. The id must be a unique identifier suffix, and both text values must be
   * string-literal safe.
   */
  protected final String TEXT_568 = NL + "\t    Button btn";
  protected final String TEXT_569 = " = new Button(pnlButtonPreview, SWT.NONE);" + NL + "\t    btn";
  protected final String TEXT_570 = ".setText(\"";
  protected final String TEXT_571 = " ";
  protected final String TEXT_572 = "\");  ";
  /**
   * This fragment closes createButtonPreviewPanel and defines createPreviewDataPanel and
   * createProductGifPanel. pnlPreviewdata has 5 columns: pnlgif takes 1 and pnl1stColumn spans 4
   * (1 + 4 = 5). createDetailedListPreviewPanel is still open when this fragment ends, so the text
   * emitted after it must finish that method and close its brace.
   */
  protected final String TEXT_573 = "      " + NL + "\t    btnPreview = new Button(pnlButtonPreview, SWT.NONE);" + NL
      + "\t\tbtnPreview.setText(\"Hide-View Preview\");" + NL + "\t}" + NL + "\t" + NL + "\t" + NL + "\t/**" + NL + "\t * This method initializes pnlPreviewdata\t" + NL
      + "\t */" + NL + "\tprivate void createPreviewDataPanel(){" + NL + "\t\tGridLayout gridLayoutpnlPreviewdata = new GridLayout();" + NL
      + "\t\tgridLayoutpnlPreviewdata.numColumns = 5;" + NL + "\t\tgridLayoutpnlPreviewdata.makeColumnsEqualWidth = false;" + NL
      + "\t\tGridData gridDatapnlPreviewdata = new org.eclipse.swt.layout.GridData();" + NL + "\t\tgridDatapnlPreviewdata.verticalSpan = 2;" + NL
      + "\t\tgridDatapnlPreviewdata.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
      + "\t\tgridDatapnlPreviewdata.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
      + "\t\tgridDatapnlPreviewdata.grabExcessVerticalSpace = false;" + NL
      + "\t\tgridDatapnlPreviewdata.grabExcessHorizontalSpace = true;" + NL + "\t\tpnlPreviewdata = new Composite(pnlTabInventory, SWT.NONE);" + NL
      + "\t\tpnlPreviewdata.setVisible(true);" + NL + "        pnlPreviewdata.setBackground(new Color(Display.getCurrent(), 255, 255, 255));" + NL
      + "\t\tpnlPreviewdata.setLayoutData(gridDatapnlPreviewdata);" + NL + "\t\tpnlPreviewdata.setLayout(gridLayoutpnlPreviewdata);" + NL
      + "\t\tcreateProductGifPanel();" + NL + "\t\tcreateDetailedListPreviewPanel();" + NL + "\t}" + NL + "" + NL + "\t/**" + NL
      + "\t * This method initializes ProductGifPanel\t" + NL + "\t */" + NL + "\tprivate void createProductGifPanel(){" + NL
      + "\t\tGridData gridDatapnlgif = new org.eclipse.swt.layout.GridData();" + NL + "\t\tgridDatapnlgif.grabExcessHorizontalSpace = false;" + NL
      + "\t\tgridDatapnlgif.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
      + "\t\tgridDatapnlgif.grabExcessVerticalSpace = true;" + NL + "\t\tgridDatapnlgif.verticalSpan = 2;" + NL
      + "\t\tgridDatapnlgif.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
      + "\t\tpnlgif = new Composite(pnlPreviewdata, SWT.NONE);" + NL + "\t\tpnlgif.setLayout(new FillLayout());" + NL
      + "\t\tpnlgif.setLayoutData(gridDatapnlgif);" + NL + "\t\tlblpic = new Label(pnlgif, SWT.NONE);" + NL + "\t\t" + NL + "//\t\tYRCLabelBindingData lblBindingData = new YRCLabelBindingData();" + NL
      + "//      lblBindingData.setName(\"lblServerImage\");" + NL + "//      lblBindingData.setServerImageConfiguration(YRCConstants.IMAGE_SMALL);" + NL
      + "//      lblBindingData.setSourceBinding(\"ServerImageList:/Images/Icons/RCP/Image1/@ID\");" + NL
      + "//      lblpic.setData(YRCConstants.YRC_LABEL_BINDING_DEFINITION, lblBindingData);" + NL + "\t}" + NL + "" + NL + "\t/**" + NL
      + "\t * This method initializes DetailedListPreviewPanel\t" + NL + "\t */" + NL + "\tprivate void createDetailedListPreviewPanel(){" + NL
      + "\t\tGridData gridDatapnl1stColumn = new org.eclipse.swt.layout.GridData();" + NL + "\t\tgridDatapnl1stColumn.grabExcessHorizontalSpace = true;" + NL
      + "\t\tgridDatapnl1stColumn.horizontalSpan=4;" + NL
      + "\t\tgridDatapnl1stColumn.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;" + NL
      + "\t\tgridDatapnl1stColumn.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL
      + "\t\tpnl1stColumn = new Composite(pnlPreviewdata, SWT.NONE);" + NL
      + "\t\tGridLayout gridLayoutpnl1stColumn = new GridLayout();" + NL + "\t\tgridLayoutpnl1stColumn.makeColumnsEqualWidth = false;" + NL
      + "\t\tpnl1stColumn.setLayoutData(gridDatapnl1stColumn);" + NL
      + "\t\tpnl1stColumn.setBackground(new Color(Display.getCurrent(), 255, 255, 255)); ";

}
