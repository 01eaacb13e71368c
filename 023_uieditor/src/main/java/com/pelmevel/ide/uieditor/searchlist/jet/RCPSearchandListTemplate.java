/*
 * Turns a SearchListScreen model into the Java source of an SWT composite. The generated screen
 * has a search panel, a result table, an optional preview panel and data bindings. The TEXT_n
 * fields hold the fixed pieces of that source, and generate(Object) appends them to one
 * StringBuffer, mixed with names and values read from the model, in the order the output reads:
 * header and fields, constructors, panel builders, button row, table, bindings, then link
 * dispatch. The static create method sets nl just long enough for the NL field to capture the
 * wanted line separator. ScreenGenerationHelper supplies variable names and creation code and
 * records bundle and theme entries.
 */
package com.pelmevel.ide.uieditor.searchlist.jet;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.jet.CompositeArray;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;
import com.pelmevel.ide.uieditor.searchlist.codegen.ScreenGenerationHelper;
import com.pelmevel.ide.uieditor.searchlist.model.CheckField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.DateField;
import com.pelmevel.ide.uieditor.searchlist.model.GroupModel;
import com.pelmevel.ide.uieditor.searchlist.model.HotKeyModel;
import com.pelmevel.ide.uieditor.searchlist.model.RadioField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.model.TableField;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.ui.RadioInstancesModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * JET template that generates the source of a search and list composite from fixed text fragments.
 */
public class RCPSearchandListTemplate
	implements IJetGenerator
	{
  /**
   * Line separator handed from create to the NL initializer of the instance being built. It holds
   * a value only while create runs and is null at every other time. An instance made with the
   * plain constructor therefore takes the system line.separator property.
   */
  protected static String nl;
  /**
   * Synchronized because nl is shared by all instances. Without the lock, two threads asking for
   * different separators could each build an instance while the other thread's value sat in nl.
   * Set, construct, clear works because NL is a field initializer, so it reads nl during the
   * constructor. Passing null gives the same result as the plain constructor.
   */
  public static synchronized RCPSearchandListTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RCPSearchandListTemplate result = new RCPSearchandListTemplate();
    // Reset before returning, so a later construction outside create falls back to the system
    // separator instead of inheriting this call's value.
    nl = null;
    return result;
  }

  /**
   * Chosen once per instance and used by every TEXT_n piece, so one generated file never mixes
   * separators. Java runs field initializers in declaration order, which is why NL sits above all
   * the TEXT_n fields. If it were moved below them, their concatenation would see null and write
   * the word null wherever a line break belongs.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * Opens the generated file with a block comment. generate writes the current date right after
   * this piece and closes the comment with TEXT_2, so the date is the only variable part of the
   * header.
   */
  protected final String TEXT_1 = "    " + NL + "/*" + NL + " * Created on ";
  protected final String TEXT_2 = NL + " *" + NL + " */";
  /**
   * Used only when the model's package name is not void. generate then adds the name and a
   * semicolon itself, so with a void name the generated class has no package statement.
   */
  protected final String TEXT_3 = NL + "package ";
  protected final String TEXT_4 = ";";
  /**
   * Import block of the generated class. It ends inside the class Javadoc so that generate can
   * insert the tool name read from the plugin resource key ToolUsedToGenerate. Many later pieces
   * refer to these SWT and binding types by simple name, so a type added to a later piece may also
   * need an import here.
   */
  protected final String TEXT_5 = NL + NL + "import org.eclipse.swt.SWT;" + NL + "import org.eclipse.swt.layout.RowLayout;" + NL + "import org.eclipse.swt.events.SelectionAdapter;" + NL + "import org.eclipse.swt.events.SelectionEvent;" + NL + "import org.eclipse.swt.graphics.Color;" + NL + "import org.eclipse.swt.layout.FillLayout;" + NL + "import org.eclipse.swt.layout.GridData;" + NL + "import org.eclipse.swt.layout.GridLayout;" + NL + "import org.eclipse.swt.widgets.Button;" + NL + "import org.eclipse.swt.widgets.Combo;" + NL + "import org.eclipse.swt.widgets.Composite;" + NL + "import org.eclipse.swt.widgets.Display;" + NL + "import org.eclipse.swt.widgets.Label;" + NL + "import org.eclipse.swt.widgets.Link;" + NL + "import org.eclipse.swt.widgets.TableItem;" + NL + "import org.eclipse.swt.widgets.Table;" + NL + "import org.eclipse.swt.widgets.TableColumn;" + NL + "import org.eclipse.swt.widgets.Text;" + NL + "import org.eclipse.swt.widgets.Group;" + NL + "import com.pelmevel.yfc.rcp.IYRCComposite;" + NL + "import com.pelmevel.yfc.rcp.IYRCPanelHolder;" + NL + "import com.pelmevel.yfc.rcp.YRCConstants;" + NL + "import com.pelmevel.yfc.rcp.YRCTableBindingData;" + NL + "import com.pelmevel.yfc.rcp.YRCTblClmBindingData;" + NL + "import com.pelmevel.yfc.rcp.YRCTextBindingData;" + NL + "import com.pelmevel.yfc.rcp.YRCButtonBindingData;" + NL + "import com.pelmevel.yfc.rcp.YRCComboBindingData;" + NL + "import com.pelmevel.yfc.rcp.IYRCTableLinkProvider;" + NL + "import com.pelmevel.yfc.rcp.IYRCTableColumnTextProvider;" + NL + "import com.pelmevel.yfc.rcp.YRCPlatformUI;" + NL + "import org.eclipse.swt.graphics.Image;" + NL + "import org.w3c.dom.Element;" + NL + "import com.pelmevel.yfc.rcp.YRCLabelBindingData;" + NL + "import com.pelmevel.yfc.rcp.IYRCTableImageProvider;" + NL + "import com.pelmevel.yfc.rcp.YRCWizardBehavior;" + NL + "" + NL + "/**" + NL + " * Generated by ";
  protected final String TEXT_6 = NL + " * Copyright ";
  /**
   * Ends the class comment and starts the class declaration. generate appends the model's class
   * name right after it, and TEXT_8 continues the declaration.
   */
  protected final String TEXT_7 = " 2005, 2006 Northwind Labs. All Rights Reserved." + NL + " */ " + NL + "public class ";
  /**
   * Declares the generated class as an SWT Composite implementing IYRCComposite and opens the
   * FORM_ID constant. generate fills in package name, a dot and class name, so package a.b with
   * class OrderList gives FORM_ID "a.b.OrderList".
   */
  protected final String TEXT_8 = " extends Composite  implements IYRCComposite{" + NL + "\t " + NL + "\tpublic static final String FORM_ID = \"";
  protected final String TEXT_9 = ".";
  /**
   * Closes FORM_ID and opens the behavior field. The class name appended next, followed by the
   * Behavior suffix that starts TEXT_11, forms the behavior type, for example OrderListBehavior.
   * The constructors in TEXT_43 and TEXT_45 instantiate that same type.
   */
  protected final String TEXT_10 = "\";" + NL + "    private ";
  /**
   * Fields that every generated screen has: the behavior, the root, tab, search and list panels,
   * the result table, the button row and the hide-criteria toggle. flagforHidingSearch starts
   * true, and the generated hideSearch reads that value as the search panel being shown.
   */
  protected final String TEXT_11 = "Behavior myBehavior;" + NL + "\tprivate Composite pnlRoot = null;" + NL + "\tprivate boolean flagforHidingSearch=true;" + NL + "\tprivate Composite pnlTabInventory = null;" + NL + "\tprivate Composite pnlSearch = null;" + NL + "\tprivate Composite pnlList = null;" + NL + "\tprivate Table tblList = null;" + NL + "\tprivate Composite pnlButtonsandlabel = null;" + NL + "\tprivate Label lblItemSearch = null;" + NL + "\tprivate Button btnHideCriteria = null;" + NL + "\tprivate Label lblItemList = null;  ";
  /**
   * Preview-only fields, appended only when the model asks for a preview. The generated preview
   * builders and listeners that use them come from TEXT_47, TEXT_49, TEXT_597, TEXT_603 and
   * TEXT_657, which generate emits under the same condition.
   */
  protected final String TEXT_12 = NL + "\tprivate Button btnPreview;" + NL + "\tprivate boolean flagforHidingPreview=true;" + NL + "\tprivate Composite pnlButtonPreview = null;" + NL + "\tprivate Label lblPreview = null;" + NL + "\tprivate Composite pnlgif = null;" + NL + "\tpublic Composite pnlPreviewdata = null;" + NL + "\tprivate Composite pnl1stColumn = null;" + NL + "\tprivate Label lblpic = null; ";
  protected final String TEXT_13 = NL + "\tprivate Composite simplecomposite = null;";
  /**
   * Declared only when the model has advanced search fields. This is the same condition under
   * which generate emits and calls createAdvancedSearchPanel, so the field is never declared
   * without the code that assigns it.
   */
  protected final String TEXT_14 = NL + "\tprivate Group pnlAdvancedSearchgroup = null;";
  /**
   * Starts the field pair for one radio instance. generate appends the instance bundle key, then
   * TEXT_16 and the key again, so key Yes gives rdoYes=null and lblYes=null.
   * createSimpleSearchSubGroups assigns the same two names later from the same instance list.
   */
  protected final String TEXT_15 = NL + "\tprivate Button rdo";
  protected final String TEXT_16 = "=null;" + NL + "\tprivate Label lbl";
  protected final String TEXT_17 = "=null; ";
  /**
   * Check-box counterpart of TEXT_15, giving chk and lbl fields per instance name. The names must
   * match those the instance group code in createSimpleSearchSubGroups assigns from the same list.
   */
  protected final String TEXT_18 = " " + NL + "\tprivate Button chk";
  protected final String TEXT_19 = "=null;" + NL + "\tprivate Label lbl";
  protected final String TEXT_20 = "=null; ";
  /**
   * Fields for the simple search group and the Search and Reset buttons.
   * createSimpleCompositePanel assigns the group and createButtonsandLabelPanel assigns the two
   * buttons.
   */
  protected final String TEXT_21 = NL + "\tprivate Composite pnlSimpleSearchGroup = null;" + NL + "\tprivate Button btnReset = null;" + NL + "\tprivate Button btnSearch = null; ";
  /**
   * Opens the label and widget field pair of one simple search field. The helper supplies the
   * label variable, then TEXT_23 follows, then the widget type and the widget variable name.
   */
  protected final String TEXT_22 = NL + "\tprivate Label ";
  protected final String TEXT_23 = " = null;" + NL + "\tprivate ";
  protected final String TEXT_24 = " ";
  protected final String TEXT_25 = " = null; ";
  /**
   * Field for the read-only query type combo of a field that needs a rule combo. It is named
   * qrytype plus the raw field name, which is also the name the criteria binding code uses.
   */
  protected final String TEXT_26 = NL + "\tprivate Combo qrytype";
  protected final String TEXT_27 = " = null;";
  protected final String TEXT_28 = NL + "\tprivate Label ";
  protected final String TEXT_29 = " = null;" + NL + "\tprivate ";
  protected final String TEXT_30 = " ";
  protected final String TEXT_31 = " = null; ";
  /**
   * Advanced-search counterpart of TEXT_26. The advqrytype prefix lets a field that appears in
   * both the simple and the advanced list get two distinct combo fields in the one generated
   * class.
   */
  protected final String TEXT_32 = NL + "\tprivate Combo advqrytype";
  protected final String TEXT_33 = " = null;";
  /**
   * Group field declarations carry no rule combo, matching the group builder in
   * createSimpleSearchSubGroups, which never creates one.
   */
  protected final String TEXT_34 = NL + "\tprivate Label ";
  protected final String TEXT_35 = " = null;" + NL + "\tprivate ";
  protected final String TEXT_36 = " ";
  protected final String TEXT_37 = " = null; ";
  protected final String TEXT_38 = NL + "\tprivate Label ";
  /**
   * Preview fields are declared public, unlike the private search fields. They use the Support
   * naming variants of the helper, the same variants the preview builder uses, so their names come
   * from a different helper method than the search fields' names.
   */
  protected final String TEXT_39 = " = null;" + NL + "\tpublic ";
  protected final String TEXT_40 = " ";
  protected final String TEXT_41 = " = null;";
  protected final String TEXT_42 = NL + "\t" + NL + "\tpublic ";
  /**
   * First generated constructor. Its order matters: initialize creates every widget before
   * setBindingForComponents attaches binding data to them with setData, and the behavior is
   * created last, once the widgets carry their bindings. Reversing the first two would call
   * setData on fields that are still null.
   */
  protected final String TEXT_43 = "(Composite parent, int style, Object inputObject){" + NL + "\t\tsuper(parent, style);\t" + NL + "\t\tinitialize();" + NL + "        setBindingForComponents();" + NL + "        myBehavior = new ";
  protected final String TEXT_44 = "Behavior(this, FORM_ID, inputObject);" + NL + "\t}" + NL + "\t" + NL + "\tpublic ";
  /**
   * Second generated constructor with an extra parentForm argument. Its body runs the same three
   * steps in the same order as the first constructor.
   */
  protected final String TEXT_45 = "(Composite parent, int style, Object inputObject,boolean parentForm){" + NL + "\t\tsuper(parent, style);\t" + NL + "\t\tinitialize();" + NL + "\t\tsetBindingForComponents();" + NL + "\t\tmyBehavior = new ";
  /**
   * Closes the constructors and writes the fixed chain. initialize fills the composite and sets
   * its size, createRootPanel follows, then createTabPanel, whose one-column grid stacks the
   * search panel, button row and list panel in that order. The piece stops inside createTabPanel
   * so that generate can insert the preview calls before addListeners.
   */
  protected final String TEXT_46 = "Behavior(this, FORM_ID, inputObject);\t\t" + NL + "\t }" + NL + "\t" + NL + "\tprivate void initialize(){" + NL + "\t\tthis.setLayout(new FillLayout());" + NL + "\t\tcreateRootPanel();" + NL + "\t\tsetSize(new org.eclipse.swt.graphics.Point(600,643));" + NL + "\t}" + NL + "\t" + NL + "\t/**" + NL + "\t * This method initializes RootPanel\t" + NL + "\t *" + NL + "\t */" + NL + "\tprivate void createRootPanel(){" + NL + "\t\tpnlRoot = new Composite(this, SWT.NONE);" + NL + "\t\tpnlRoot.setLayout(new FillLayout());" + NL + "\t\tpnlRoot.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE,\"TaskComposite\");" + NL + "\t\tcreateTabPanel();" + NL + "\t}" + NL + "\t" + NL + "\t/**" + NL + "\t * This method initializes TabPanel\t" + NL + "\t *" + NL + "\t */" + NL + "\tprivate void createTabPanel(){" + NL + "\t\tGridLayout gridLayoutPnlTabInventory = new GridLayout();" + NL + "\t\tgridLayoutPnlTabInventory.marginHeight = 2;" + NL + "\t\tgridLayoutPnlTabInventory.verticalSpacing = 0;" + NL + "\t\tpnlTabInventory = new Composite(pnlRoot, SWT.NONE);" + NL + "\t\tpnlTabInventory.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE,\"TaskComposite\");" + NL + "\t\tpnlTabInventory.setLayout(gridLayoutPnlTabInventory);" + NL + "\t\tcreateSearchPanel();" + NL + "\t\tcreateButtonsandLabelPanel();" + NL + "\t\tcreateListPanel();  ";
  /**
   * Preview panels are created after the list panel, so they sit below it in the tab panel's
   * single-column grid.
   */
  protected final String TEXT_47 = "\t\t" + NL + "\t\tcreateButtonPreviewPanel();\t\t" + NL + "\t\tcreatePreviewDataPanel(); ";
  /**
   * Ends createTabPanel with addListeners. It runs after all panels exist because each listener
   * method it calls registers on a widget created above.
   */
  protected final String TEXT_48 = NL + "\t\taddListeners();" + NL + "\t}" + NL + "\t" + NL + "\tprivate void addListeners(){" + NL + "\t\tcreateHideSearchButtonListener();" + NL + "\t\tcreateSearchButtonListener();" + NL + "\t\tcreateResetButtonListener();";
  /**
   * The table selection listener and the preview toggle listener are wired only together with the
   * preview. The table listener hands the selected rows to the behavior's preview model.
   */
  protected final String TEXT_49 = "\t" + NL + "\t\tcreateTableListListener();" + NL + "\t\tcreateHidePreviewButtonListener();";
  /**
   * Builds the search panel, a one-column grid inside the tab panel, with a header label whose
   * text generate appends from the search panel title. The heightHint of -1 here is the value
   * hideSearch restores when the criteria are shown again.
   */
  protected final String TEXT_50 = NL + "\t}" + NL + "\t" + NL + "\t/**" + NL + "\t * This method initializes SearchPanel\t" + NL + "\t *" + NL + "\t */" + NL + "\tprivate void createSearchPanel(){" + NL + "\t\tGridLayout gridLayoutPnlSearch = new GridLayout();" + NL + "\t\tgridLayoutPnlSearch.numColumns = 1;" + NL + "\t\tgridLayoutPnlSearch.horizontalSpacing = 5;" + NL + "\t\tgridLayoutPnlSearch.marginWidth = 0;" + NL + "\t\tgridLayoutPnlSearch.marginHeight = 0;" + NL + "\t\tgridLayoutPnlSearch.verticalSpacing = 0;" + NL + "\t\tGridData gridDataPnlSearch = new org.eclipse.swt.layout.GridData();" + NL + "\t\tgridDataPnlSearch.verticalSpan = 43;" + NL + "\t\tgridDataPnlSearch.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\tgridDataPnlSearch.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\tgridDataPnlSearch.grabExcessVerticalSpace = false;" + NL + "\t\tgridDataPnlSearch.heightHint = -1;" + NL + "\t\tgridDataPnlSearch.grabExcessHorizontalSpace = true;" + NL + "\t\tpnlSearch = new Composite(pnlTabInventory, SWT.NONE);" + NL + "\t\tpnlSearch.setLayoutData(gridDataPnlSearch);" + NL + "\t\tpnlSearch.setLayout(gridLayoutPnlSearch);" + NL + "\t\t" + NL + "\t\tGridData gridDatalblItemSearch = new org.eclipse.swt.layout.GridData();" + NL + "\t\tgridDatalblItemSearch.horizontalSpan = 1;" + NL + "\t\tgridDatalblItemSearch.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;" + NL + "\t\tgridDatalblItemSearch.grabExcessHorizontalSpace = true;" + NL + "\t\tgridDatalblItemSearch.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\tlblItemSearch = new Label(pnlSearch, SWT.NONE);" + NL + "\t    lblItemSearch.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"PanelHeader\");" + NL + "\t\tlblItemSearch.setLayoutData(gridDatalblItemSearch);" + NL + "\t\tlblItemSearch.setText(\"";
  /**
   * createSimpleCompositePanel is always called. The advanced panel call that generate may append
   * next follows only when advanced fields exist.
   */
  protected final String TEXT_51 = "\");" + NL + "\t\t" + NL + "\t\tcreateSimpleCompositePanel();";
  protected final String TEXT_52 = NL + "    \tcreateAdvancedSearchPanel();";
  /**
   * Closes createSearchPanel and opens createSimpleCompositePanel, which places a white one-column
   * composite in the search panel. All simple search widgets and the sub-groups are later built
   * inside it.
   */
  protected final String TEXT_53 = NL + "\t}" + NL + "\t" + NL + "\t/**" + NL + "\t * This method initializes SimpleCompositePanel\t" + NL + "\t */" + NL + "\tprivate void createSimpleCompositePanel(){" + NL + "\t\tGridData gridDatasimplecomposite = new org.eclipse.swt.layout.GridData();" + NL + "\t\tgridDatasimplecomposite.grabExcessHorizontalSpace = true;" + NL + "\t\tgridDatasimplecomposite.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\tgridDatasimplecomposite.grabExcessVerticalSpace = false;" + NL + "\t\tgridDatasimplecomposite.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\tGridLayout gridLayoutsimplecomposite = new GridLayout();" + NL + "\t\tgridLayoutsimplecomposite.numColumns =1;" + NL + "\t\tgridLayoutsimplecomposite.marginWidth = 2;" + NL + "\t\tgridLayoutsimplecomposite.marginHeight = 0;" + NL + "\t\tgridLayoutsimplecomposite.makeColumnsEqualWidth = false;" + NL + "\t\tsimplecomposite = new Composite(pnlSearch,SWT.NONE);" + NL + "\t    simplecomposite.setBackground(new Color(Display.getCurrent(), 255, 255, 255));" + NL + "\t\tsimplecomposite.setLayoutData(gridDatasimplecomposite);" + NL + "\t\tsimplecomposite.setLayout(gridLayoutsimplecomposite);";
  /**
   * Six-column grid for the simple criteria. Each visible field fills three cells: label, rule
   * combo and field, or label and a field spanning two. Six columns therefore hold two fields per
   * row. gridDataCriteriaCombo is declared here and shared by the rule combos of the fields that
   * follow.
   */
  protected final String TEXT_54 = NL + "\t\t" + NL + "\t\tGridData gridDataCriteriaCombo = new org.eclipse.swt.layout.GridData();" + NL + "\t\tgridDataCriteriaCombo.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;" + NL + "\t\tGridLayout gridLayoutpnlSimpleSearchGroup = new GridLayout();" + NL + "\t\tgridLayoutpnlSimpleSearchGroup.numColumns = 6;" + NL + "\t\tgridLayoutpnlSimpleSearchGroup.marginWidth = 2;" + NL + "\t\tgridLayoutpnlSimpleSearchGroup.marginHeight = 0;" + NL + "\t\tgridLayoutpnlSimpleSearchGroup.makeColumnsEqualWidth = false;" + NL + "" + NL + "\t\tGridData gridDatapnlSimpleSearchGroup = new org.eclipse.swt.layout.GridData();" + NL + "\t\tgridDatapnlSimpleSearchGroup.grabExcessHorizontalSpace = true;" + NL + "\t\tgridDatapnlSimpleSearchGroup.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\tgridDatapnlSimpleSearchGroup.grabExcessVerticalSpace = false;" + NL + "\t\tgridDatapnlSimpleSearchGroup.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\tpnlSimpleSearchGroup = new Composite(simplecomposite, SWT.NONE);" + NL + "\t\tpnlSimpleSearchGroup.setLayoutData(gridDatapnlSimpleSearchGroup);" + NL + "\t\tpnlSimpleSearchGroup.setLayout(gridLayoutpnlSimpleSearchGroup); ";
  /**
   * Sets the group's title. generate emits this only when a group name exists, and in that case it
   * has already swapped the Composite for a Group, so the cast in the generated line holds.
   */
  protected final String TEXT_55 = NL + "\t\t((Group) pnlSimpleSearchGroup).setText(\"";
  protected final String TEXT_56 = "\");";
  protected final String TEXT_57 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_58 = " = ";
  protected final String TEXT_59 = NL + "\t\t";
  protected final String TEXT_60 = ".setText(\"";
  /**
   * Ends a combo label's text and builds a fresh gridDataCriteriaCombo. The query type combo
   * created after it therefore gets its own GridData object rather than one already attached to an
   * earlier control.
   */
  protected final String TEXT_61 = "\");" + NL + "\t\tgridDataCriteriaCombo = new org.eclipse.swt.layout.GridData();" + NL + "\t\tgridDataCriteriaCombo.horizontalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;" + NL + "\t\tgridDataCriteriaCombo.grabExcessHorizontalSpace = false;" + NL + "\t\tgridDataCriteriaCombo.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\tgridDataCriteriaCombo.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;  ";
  /**
   * Starts a query type combo assignment. generate also reuses this piece for invisible combo
   * fields, where it follows it with creation on invisibleComposite instead of TEXT_63.
   */
  protected final String TEXT_62 = NL + "\t\tqrytype";
  protected final String TEXT_63 = " = new Combo(pnlSimpleSearchGroup, SWT.READ_ONLY);" + NL + "\t\tqrytype";
  protected final String TEXT_64 = ".setLayoutData(gridDataCriteriaCombo); ";
  protected final String TEXT_65 = NL + "\t\t";
  protected final String TEXT_66 = " = ";
  /**
   * Starts the per-field GridData named gd plus the raw field name. TEXT_68 to TEXT_70 add the
   * grab flag and the width hint. generate writes the hint as an unevaluated product of UI size
   * and pixel multiplier, so size 20 and multiplier 7 emit widthHint= 20*7, which the generated
   * code evaluates to 140.
   */
  protected final String TEXT_67 = "\t\t\t\t " + NL + "\t\tGridData gd";
  protected final String TEXT_68 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_69 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  protected final String TEXT_70 = ".widthHint= ";
  protected final String TEXT_71 = "*";
  protected final String TEXT_72 = ";";
  /**
   * Written only when no rule combo precedes the field. The field then also covers the combo's
   * cell, and the row still adds up to three cells.
   */
  protected final String TEXT_73 = NL + "\t\tgd";
  protected final String TEXT_74 = ".horizontalSpan = 2;";
  protected final String TEXT_75 = NL + "\t\t";
  protected final String TEXT_76 = ".setLayoutData(gd";
  protected final String TEXT_77 = "); ";
  protected final String TEXT_78 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_79 = " = ";
  protected final String TEXT_80 = NL + "\t\t";
  protected final String TEXT_81 = ".setText(\"";
  protected final String TEXT_82 = "\"); ";
  /**
   * Begins a date field's lookup panel. The shared counter value appended after glDtLkp and
   * pnlDateLkp makes each panel's local names unique within the method: a counter value of 3 gives
   * glDtLkp3, pnlDateLkp3 and, further on, btnDateLkp3 and img3.
   */
  protected final String TEXT_83 = NL + "\t\tGridLayout glDtLkp";
  protected final String TEXT_84 = " = new GridLayout();" + NL + "\t\tComposite pnlDateLkp";
  protected final String TEXT_85 = " = new Composite(pnlSimpleSearchGroup, SWT.NONE);" + NL + "\t\t";
  protected final String TEXT_86 = " = ";
  protected final String TEXT_87 = NL + "\t\tGridData gddataDate";
  protected final String TEXT_88 = " = new GridData();" + NL + "\t\t";
  protected final String TEXT_89 = ".setLayoutData(gddataDate";
  /**
   * Puts the date field and then a lookup button into the same two-column panel, so the button
   * sits to the right of the field.
   */
  protected final String TEXT_90 = ");" + NL + "\t\tButton btnDateLkp";
  protected final String TEXT_91 = " = new Button(pnlDateLkp";
  protected final String TEXT_92 = ",SWT.NONE);" + NL + "\t\tImage img";
  protected final String TEXT_93 = " = YRCPlatformUI.getImage(\"DateLookup\"); ";
  protected final String TEXT_94 = NL + "\t\timg";
  protected final String TEXT_95 = ".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ";
  /**
   * When the DateLookup image lookup returns null, the button shows three dots instead of an
   * image, so it stays usable without the theme image.
   */
  protected final String TEXT_96 = NL + "\t\tif (img";
  protected final String TEXT_97 = " == null)" + NL + "\t\t\tbtnDateLkp";
  protected final String TEXT_98 = ".setText(\"...\");" + NL + "\t\telse" + NL + "\t\t\tbtnDateLkp";
  protected final String TEXT_99 = ".setImage(img";
  protected final String TEXT_100 = ");" + NL + "\t\tpnlDateLkp";
  protected final String TEXT_101 = ".setLayout(glDtLkp";
  protected final String TEXT_102 = ");" + NL + "\t\tglDtLkp";
  /**
   * The panel's layout is set before its column count and margins are filled in. This works
   * because GridLayout reads these public fields when it lays out the panel, not when setLayout is
   * called.
   */
  protected final String TEXT_103 = ".numColumns = 2;" + NL + "\t\tglDtLkp";
  protected final String TEXT_104 = ".marginWidth=0;" + NL + "\t\tglDtLkp";
  protected final String TEXT_105 = ".horizontalSpacing=0;" + NL + "\t\tbtnDateLkp";
  /**
   * The date button opens the platform calendar for the date field, whose variable name generate
   * appends next.
   */
  protected final String TEXT_106 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL + "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {   " + NL + "\t\t\t\tYRCPlatformUI.showCalendar(";
  /**
   * GridData for the whole date panel. It spans two cells, so label plus panel make the usual
   * three cells of a field.
   */
  protected final String TEXT_107 = ");" + NL + "\t\t\t}" + NL + "\t\t});" + NL + "\t\tGridData gridData";
  protected final String TEXT_108 = " = new GridData();" + NL + "\t\tgridData";
  protected final String TEXT_109 = ".horizontalSpan = 2;" + NL + "\t\tgridData";
  protected final String TEXT_110 = ".grabExcessHorizontalSpace=true;" + NL + "\t\tpnlDateLkp";
  protected final String TEXT_113 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_115 = NL + "\t\t";
  protected final String TEXT_118 = NL + "\t\tqrytype";
  protected final String TEXT_119 = " = new Combo(pnlSimpleSearchGroup, SWT.READ_ONLY);" + NL + "\t\tqrytype";
  protected final String TEXT_121 = NL + "\t\tGridData gd";
  protected final String TEXT_122 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_123 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  protected final String TEXT_127 = NL + "\t\tgd";
  /**
   * Starts a text field's lookup panel, a two-column composite in the simple search group that
   * holds the text field and a lookup button.
   */
  protected final String TEXT_129 = NL + "\t\tGridLayout glTxtLkp";
  protected final String TEXT_130 = " = new GridLayout();" + NL + "\t\tComposite pnlTxtLkp";
  protected final String TEXT_131 = " = new Composite(pnlSimpleSearchGroup, SWT.NONE);" + NL + "\t\t";
  protected final String TEXT_133 = NL + "\t\t";
  protected final String TEXT_134 = NL + "\t\t";
  /**
   * Traverse listener for a text field that has an action class. Tab-forward or Return fires the
   * action named by that class, but only when YRCPlatformUI.isVoid does not report the field's
   * text as void. Other traversals are left alone.
   */
  protected final String TEXT_135 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {" + NL + "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {" + NL + "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){" + NL + "                    if(!YRCPlatformUI.isVoid(";
  protected final String TEXT_136 = ".getText()))" + NL + "                    \tYRCPlatformUI.fireAction(\"";
  protected final String TEXT_137 = "\");" + NL + "                }" + NL + "            }" + NL + "        });" + NL + "\t\t";
  protected final String TEXT_138 = NL + "\t\tGridData gddataTxt";
  protected final String TEXT_139 = " = new GridData();" + NL + "\t\t";
  protected final String TEXT_141 = ");" + NL + "\t\tButton btnTxtLkp";
  protected final String TEXT_143 = " ,SWT.NONE);" + NL + "\t\tImage img";
  protected final String TEXT_145 = NL + "\t\tif (img";
  protected final String TEXT_146 = " == null)" + NL + "\t\t\tbtnTxtLkp";
  protected final String TEXT_147 = ".setText(\"...\");" + NL + "\t\telse" + NL + "\t\t\tbtnTxtLkp";
  protected final String TEXT_149 = ");" + NL + "\t\tpnlTxtLkp";
  protected final String TEXT_151 = ");" + NL + "\t\tglTxtLkp";
  protected final String TEXT_152 = ".numColumns = 2;" + NL + "\t\tglTxtLkp";
  protected final String TEXT_153 = ".marginWidth=0;" + NL + "\t\tglTxtLkp";
  /**
   * The lookup panel, not the text field, receives gd plus the field name, the GridData carrying
   * the width hint and the span. The text field inside the panel keeps its own gddataTxt data.
   */
  protected final String TEXT_154 = ".horizontalSpacing=0;" + NL + "\t\tpnlTxtLkp";
  protected final String TEXT_156 = ");" + NL + "\t\tbtnTxtLkp";
  /**
   * The lookup button opens the behavior's showDialog.
   */
  protected final String TEXT_157 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL + "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {" + NL + "\t\t\t\tmyBehavior.showDialog();" + NL + "\t\t\t}" + NL + "\t\t});";
  protected final String TEXT_158 = NL + "\t\t";
  protected final String TEXT_160 = NL + "\t\t";
  protected final String TEXT_161 = NL + "\t\t";
  /**
   * Same action trigger as TEXT_135, for a text field without a lookup panel that sits directly in
   * the simple search group.
   */
  protected final String TEXT_162 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {" + NL + "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {" + NL + "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){" + NL + "                    if(!YRCPlatformUI.isVoid(";
  protected final String TEXT_163 = ".getText()))" + NL + "                    \tYRCPlatformUI.fireAction(\"";
  protected final String TEXT_164 = "\");" + NL + "                }" + NL + "            }" + NL + "        });" + NL + "\t\t";
  protected final String TEXT_165 = NL + "\t\t";
  protected final String TEXT_168 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_170 = NL + "\t\t";
  protected final String TEXT_173 = NL + "\t\t";
  protected final String TEXT_175 = NL + "\t\tGridData gd";
  protected final String TEXT_176 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_177 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  /**
   * Radio fields always span two cells. Their branch never emits a rule combo, so label plus field
   * still fill three cells.
   */
  protected final String TEXT_180 = "; " + NL + "\t\tgd";
  protected final String TEXT_181 = ".horizontalSpan = 2;" + NL + "\t\t";
  protected final String TEXT_184 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_186 = NL + "\t\t";
  protected final String TEXT_189 = NL + "\t\t";
  protected final String TEXT_191 = NL + "\t\tGridData gd";
  protected final String TEXT_192 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_193 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  /**
   * Check fields span two cells unconditionally, for the same three-cell row as radio fields.
   */
  protected final String TEXT_196 = ";" + NL + "\t\tgd";
  protected final String TEXT_197 = ".horizontalSpan = 2;" + NL + "\t\t";
  /**
   * Starts the branch for widget types that none of the earlier branches handle. It writes a
   * label, an optional rule combo and the field into the simple group.
   */
  protected final String TEXT_200 = NL + "\t    " + NL + "\t\t";
  protected final String TEXT_202 = NL + "\t\t";
  protected final String TEXT_205 = NL + "\t\tqrytype";
  protected final String TEXT_206 = " = new Combo(pnlSimpleSearchGroup, SWT.READ_ONLY);" + NL + "\t\tqrytype";
  protected final String TEXT_208 = NL + "\t\t";
  protected final String TEXT_210 = NL + "\t\tGridData gd";
  protected final String TEXT_211 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_212 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  protected final String TEXT_216 = NL + "\t\tgd";
  protected final String TEXT_218 = NL + "\t\t";
  protected final String TEXT_220 = "); " + NL + "\t\t";
  /**
   * Call emitted only when at least one simple field was found invisible. It precedes
   * createSimpleSearchSubGroups in the generated method.
   */
  protected final String TEXT_221 = "\t" + NL + "\t    createInvisibleComposite();";
  /**
   * Ends createSimpleCompositePanel. The sub-groups are created after the criteria grid inside
   * simplecomposite, so they appear below it.
   */
  protected final String TEXT_222 = NL + "\t    createSimpleSearchSubGroups();" + NL + "\t}\t    " + NL + "\t";
  /**
   * invisibleComposite gets no layout, and its widgets get no layout data. The widgets are still
   * created because setBindingForSearchCriteria calls setData on every field variable of those
   * types, and without them those variables would stay null.
   */
  protected final String TEXT_223 = NL + "\t/*" + NL + "\t * The following composite is used to store UI elements, whose visibility " + NL + "\t * is set to \"false\" in search." + NL + "\t */" + NL + "\tprivate void createInvisibleComposite(){" + NL + "\t\tComposite invisibleComposite = new Composite(pnlSimpleSearchGroup,SWT.NONE); ";
  protected final String TEXT_224 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_226 = NL + "\t\t";
  protected final String TEXT_229 = NL + "\t\t";
  protected final String TEXT_232 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_234 = NL + "\t\t";
  /**
   * Invisible date fields reuse the date panel names with the counter. The counter keeps rising
   * from the visible section, so no name is repeated.
   */
  protected final String TEXT_237 = NL + "\t\tGridLayout glDtLkp";
  protected final String TEXT_238 = " = new GridLayout();" + NL + "\t\tComposite pnlDateLkp";
  protected final String TEXT_239 = " = new Composite(invisibleComposite, SWT.NONE);" + NL + "\t\t";
  /**
   * In the invisible section the lookup control is a Label holding the image rather than a Button.
   * It therefore gets key and mouse listeners instead of a selection listener.
   */
  protected final String TEXT_241 = NL + "\t\tLabel lblDateLkp";
  protected final String TEXT_243 = ";" + NL + "\t\tImage img";
  protected final String TEXT_245 = NL + "\t\timg";
  protected final String TEXT_247 = NL + "\t\tif (img";
  protected final String TEXT_248 = " == null)" + NL + "\t\t\tlblDateLkp";
  protected final String TEXT_249 = ".setText(\"...\");" + NL + "\t\telse" + NL + "\t\t\tlblDateLkp";
  protected final String TEXT_251 = ");" + NL + "\t\tpnlDateLkp";
  protected final String TEXT_253 = ");" + NL + "\t\tglDtLkp";
  protected final String TEXT_254 = ".numColumns = 2;" + NL + "\t\tglDtLkp";
  protected final String TEXT_255 = ".marginWidth=0;" + NL + "\t\tglDtLkp";
  protected final String TEXT_256 = ".horizontalSpacing=0;" + NL + "\t\tlblDateLkp";
  protected final String TEXT_257 = ".addKeyListener(new org.eclipse.swt.events.KeyAdapter() { " + NL + "\t\t\tpublic void keyPressed(org.eclipse.swt.events.FocusEvent e) {    " + NL + "\t\t\t\tYRCPlatformUI.showCalendar(";
  protected final String TEXT_258 = ");" + NL + "\t\t\t}" + NL + "\t\t});" + NL + "\t\tlblDateLkp";
  /**
   * A mouse press on the image label opens the calendar for the date field, as the button does in
   * the visible section.
   */
  protected final String TEXT_259 = ".addMouseListener(new org.eclipse.swt.events.MouseAdapter() {   " + NL + "\t\t\tpublic void mouseDown(org.eclipse.swt.events.MouseEvent e) {    " + NL + "\t\t\t\tYRCPlatformUI.showCalendar(";
  protected final String TEXT_260 = ");" + NL + "\t\t\t} " + NL + "\t\t}); ";
  protected final String TEXT_261 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_263 = NL + "\t\t";
  protected final String TEXT_266 = NL + "\t\t";
  protected final String TEXT_269 = NL + "\t}";
  /**
   * Opens createSimpleSearchSubGroups: a three-column composite under simplecomposite holding
   * every named group and every radio or check instance group, three per row in the order generate
   * emits them.
   */
  protected final String TEXT_270 = NL + "\t/*" + NL + "\t * This method initializes SimpleSearchSubGroups(" + "\t" + NL + "\t */" + NL + "\tprivate void createSimpleSearchSubGroups(){" + NL + "\t\tComposite groupComposite = new Composite(simplecomposite,SWT.NONE);" + NL + "\t\tGridLayout grpLayoutData = new GridLayout();" + NL + "\t\tgrpLayoutData.numColumns = 3;" + NL + "\t\tgroupComposite.setLayout(grpLayoutData);" + NL + "\t\tGridData gdcomposite = new GridData();" + NL + "\t\tgdcomposite.grabExcessHorizontalSpace = true;" + NL + "\t\tgdcomposite.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\tgroupComposite.setLayoutData(gdcomposite); ";
  /**
   * Declares a local Group named after the model group. The name is written verbatim both as a
   * Java identifier and as the group title, so it must be a valid identifier and must not clash
   * with another local in this method.
   */
  protected final String TEXT_271 = NL + "\t\t" + NL + "\t    Group ";
  protected final String TEXT_272 = " = new Group(groupComposite, SWT.NONE);" + NL + "\t\t";
  /**
   * Two-column layout per group, label beside field. The group counter suffix keeps layout0,
   * layout1 and so on distinct within the one method.
   */
  protected final String TEXT_275 = NL + "\t\tGridLayout layout";
  protected final String TEXT_276 = " = new GridLayout();" + NL + "\t\tlayout";
  protected final String TEXT_277 = ".numColumns= 2;" + NL + "\t\tlayout";
  protected final String TEXT_278 = ".marginWidth=0;" + NL + "\t\tlayout";
  protected final String TEXT_279 = ".horizontalSpacing=0;" + NL + "\t\t";
  /**
   * gdDivision plus the group counter is the group's own GridData, filling its cell horizontally
   * and vertically.
   */
  protected final String TEXT_281 = ");" + NL + "\t\tGridData gdDivision";
  protected final String TEXT_282 = " = new GridData();" + NL + "\t\tgdDivision";
  protected final String TEXT_283 = ".grabExcessHorizontalSpace = false;" + NL + "\t\tgdDivision";
  protected final String TEXT_284 = ".horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\tgdDivision";
  protected final String TEXT_285 = ".grabExcessVerticalSpace=true;" + NL + "\t\tgdDivision";
  protected final String TEXT_286 = ".verticalAlignment= org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
  protected final String TEXT_289 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_291 = NL + "\t\t";
  protected final String TEXT_294 = NL + "\t\t";
  protected final String TEXT_296 = NL + "\t\tGridData gd";
  protected final String TEXT_297 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_298 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  protected final String TEXT_301 = ";" + NL + "\t\t";
  protected final String TEXT_304 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_306 = NL + "\t\t";
  /**
   * A date field inside a group gets a pnlGrpDateLkp panel created on that group. It is numbered
   * by the shared counter rather than the group counter, so its names stay unique across all
   * groups.
   */
  protected final String TEXT_309 = NL + "\t\tComposite pnlGrpDateLkp";
  protected final String TEXT_311 = ", SWT.NONE);" + NL + "\t\tGridData pnlgdDivision";
  protected final String TEXT_312 = " = new GridData();" + NL + "\t\tpnlgdDivision";
  protected final String TEXT_313 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tpnlGrpDateLkp";
  protected final String TEXT_315 = ");" + NL + "\t\tGridLayout grdLayout";
  protected final String TEXT_316 = " = new GridLayout();" + NL + "\t\tgrdLayout";
  protected final String TEXT_317 = ".numColumns = 2;" + NL + "\t\tgrdLayout";
  protected final String TEXT_318 = ".marginWidth=0;" + NL + "\t\tgrdLayout";
  protected final String TEXT_319 = ".horizontalSpacing=0;" + NL + "\t\tpnlGrpDateLkp";
  protected final String TEXT_321 = ");" + NL + "\t\t";
  /**
   * GridData of the date field inside its panel. The panel itself uses pnlgdDivision, which grabs
   * horizontal space.
   */
  protected final String TEXT_323 = NL + "\t\tGridData gdDateDivision";
  protected final String TEXT_324 = " = new GridData();" + NL + "\t\t";
  protected final String TEXT_326 = ");" + NL + "\t\tButton btnGrpDateLkp";
  protected final String TEXT_328 = ",SWT.NONE);" + NL + "\t\tImage img";
  protected final String TEXT_330 = NL + "\t\timg";
  protected final String TEXT_332 = NL + "\t\tif (img";
  protected final String TEXT_333 = " == null)" + NL + "\t\t\tbtnGrpDateLkp";
  protected final String TEXT_334 = ".setText(\"...\");" + NL + "\t\telse" + NL + "\t\t\tbtnGrpDateLkp";
  protected final String TEXT_336 = ");" + NL + "\t\tbtnGrpDateLkp";
  protected final String TEXT_337 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL + "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {   " + NL + "\t\t\t    YRCPlatformUI.showCalendar(";
  protected final String TEXT_338 = ");" + NL + "\t\t\t}" + NL + "\t\t});";
  protected final String TEXT_339 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_341 = NL + "\t\t";
  protected final String TEXT_344 = NL + "\t\tGridData gd";
  protected final String TEXT_345 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_346 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  /**
   * Lookup panel for a text field in a group. It is created on the group, whose name generate
   * inserts between this piece and TEXT_353.
   */
  protected final String TEXT_350 = NL + "\t\tGridLayout glTxtLkp";
  protected final String TEXT_351 = " = new GridLayout();" + NL + "\t\tComposite pnlGrpTxtLkp";
  protected final String TEXT_353 = ", SWT.NONE);" + NL + "\t\t";
  protected final String TEXT_354 = " = ";
  protected final String TEXT_355 = NL + "\t\t";
  protected final String TEXT_356 = NL + "\t\t";

  protected final String TEXT_357 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {" + NL + "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {" + NL + "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){" + NL + "                    if(!YRCPlatformUI.isVoid(";

  protected final String TEXT_358 = ".getText()))" + NL + "                    \tYRCPlatformUI.fireAction(\"";

  protected final String TEXT_359 = "\");" + NL + "                }" + NL + "            }" + NL + "        });" + NL + "\t\t";
  /**
   * The text field inside the group lookup panel gets gdTxtDivision, while the panel takes the
   * field's gd data with the width hint.
   */
  protected final String TEXT_360 = NL + "\t\tGridData gdTxtDivision";
  protected final String TEXT_361 = " = new GridData();" + NL + "\t\t";
  protected final String TEXT_362 = ".setLayoutData(gdTxtDivision";
  protected final String TEXT_363 = ");" + NL + "\t\tButton btnGrpTxtLkp";
  protected final String TEXT_364 = " = new Button(pnlGrpTxtLkp";

  protected final String TEXT_365 = ",SWT.NONE);" + NL + "\t\tImage img";
  protected final String TEXT_366 = " = YRCPlatformUI.getImage(\"LookUp\"); ";

  protected final String TEXT_367 = NL + "\t\tif (img";
  protected final String TEXT_368 = " == null)" + NL + "\t\t\tbtnGrpTxtLkp";
  protected final String TEXT_369 = ".setText(\"...\");" + NL + "\t\telse" + NL + "\t\t\tbtnGrpTxtLkp";
  protected final String TEXT_370 = ".setImage(img";
  protected final String TEXT_371 = ");" + NL + "\t\tpnlGrpTxtLkp";
  protected final String TEXT_372 = ".setLayout(glTxtLkp";
  protected final String TEXT_373 = ");" + NL + "\t\tglTxtLkp";

  protected final String TEXT_374 = ".numColumns = 2;" + NL + "\t\tglTxtLkp";
  protected final String TEXT_375 = ".marginWidth=0;" + NL + "\t\tglTxtLkp";
  /**
   * Hands the field's gd data to the panel, so the width hint applies to the field and button
   * together.
   */
  protected final String TEXT_376 = ".horizontalSpacing=0;" + NL + "\t\tpnlGrpTxtLkp";
  protected final String TEXT_377 = ".setLayoutData(gd";
  protected final String TEXT_378 = ");" + NL + "\t\tbtnGrpTxtLkp";

  /**
   * Group lookup buttons also call the behavior's showDialog.
   */
  protected final String TEXT_379 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL + "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {   " + NL + "\t\t\t\t// TODO  Implement look up method below. Sample Look up Shows you a warning." + NL + "\t\t\t\t myBehavior.showDialog();" + NL + "\t\t\t}" + NL + "\t\t});";
  protected final String TEXT_380 = NL + "\t\t";
  protected final String TEXT_381 = " = ";
  protected final String TEXT_382 = NL + "\t\t";
  protected final String TEXT_383 = NL + "\t\t";

  protected final String TEXT_384 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {" + NL + "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {" + NL + "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){" + NL + "                    if(!YRCPlatformUI.isVoid(";
  protected final String TEXT_385 = ".getText()))" + NL + "                    \tYRCPlatformUI.fireAction(\"";
  protected final String TEXT_386 = "\");" + NL + "                }" + NL + "            }" + NL + "        });" + NL + "\t\t";
  protected final String TEXT_387 = NL + "\t\t";
  protected final String TEXT_388 = ".setLayoutData(gd";
  protected final String TEXT_389 = "); ";
  /**
   * Any other group field type gets only a label and the field on the group, without GridData.
   */
  protected final String TEXT_390 = "\t" + NL + "\t\t\t\t\t\t\t\t\t" + NL + "\t\t";
  protected final String TEXT_391 = " = ";
  protected final String TEXT_392 = NL + "\t\t";
  protected final String TEXT_393 = ".setText(\"";
  protected final String TEXT_394 = "\"); ";
  protected final String TEXT_395 = NL + "\t\t";
  protected final String TEXT_396 = " = ";
  protected final String TEXT_397 = " ";
  protected final String TEXT_398 = " ";

  /**
   * Opens the group for one radio field's instances, named grp plus the instance group name.
   * RowLayout makes the buttons flow in a row. Its GridData uses the instance counter, which
   * starts at 10.
   */
  protected final String TEXT_399 = NL + "\t\t" + NL + "\t\tGroup grp";

  protected final String TEXT_400 = " = new Group(groupComposite, SWT.NONE);" + NL + "\t\tgrp";
  protected final String TEXT_401 = ".setText(\"";
  protected final String TEXT_402 = "\"); " + NL + "\t\tGridData gdDivision";
  protected final String TEXT_403 = " = new GridData();" + NL + "\t\tgrp";
  protected final String TEXT_404 = ".setLayout(new RowLayout());" + NL + "\t\tgrp";
  protected final String TEXT_405 = ".setLayoutData(gdDivision";
  protected final String TEXT_406 = ");   ";
  protected final String TEXT_407 = NL + "\t\tlbl";
  protected final String TEXT_408 = " = ";
  /**
   * Radio button created in the instance group with SWT.RADIO, so buttons in one group exclude
   * each other. The button's text is the bundle key itself.
   */
  protected final String TEXT_409 = NL + "\t\trdo";
  protected final String TEXT_410 = " = new Button(grp";

  protected final String TEXT_411 = ", SWT.RADIO);" + NL + "\t\trdo";
  protected final String TEXT_412 = ".setText(\"";
  protected final String TEXT_413 = "\"); ";

  /**
   * Check-box counterpart of TEXT_399 with the same naming and row layout. It draws its number
   * from the same instance counter.
   */
  protected final String TEXT_414 = NL + "\t\t" + NL + "\t\tGroup grp";
  protected final String TEXT_415 = " = new Group(groupComposite, SWT.NONE);" + NL + "\t\tgrp";
  protected final String TEXT_416 = ".setText(\"";
  protected final String TEXT_417 = "\"); " + NL + "\t\tGridData gdDivision";
  protected final String TEXT_418 = " = new GridData();" + NL + "\t\tgrp";
  protected final String TEXT_419 = ".setLayout(new RowLayout());" + NL + "\t\tgrp";
  protected final String TEXT_420 = ".setLayoutData(gdDivision";
  protected final String TEXT_421 = "); ";
  protected final String TEXT_422 = NL + "\t\tlbl";
  protected final String TEXT_423 = " = ";
  /**
   * Check boxes in an instance group are independent of each other, unlike the radios of TEXT_409.
   */
  protected final String TEXT_424 = NL + "\t\tchk";
  protected final String TEXT_425 = " = new Button(grp";

  protected final String TEXT_426 = ", SWT.CHECK);" + NL + "\t\tchk";
  protected final String TEXT_427 = ".setText(\"";
  protected final String TEXT_428 = "\"); ";

  /**
   * Closes createSimpleSearchSubGroups after the named groups and the instance groups.
   */
  protected final String TEXT_429 = NL + "\t}" + NL + "\t";

  /**
   * createAdvancedSearchPanel builds a white Group titled Advanced_Search in the search panel,
   * again with six columns, so each field takes three cells. The title is a fixed string and is
   * never passed to the bundle helper.
   */
  protected final String TEXT_430 = NL + "\t/**" + NL + "\t * This method initializes AdvancedSearchPanel\t" + NL + "\t */" + NL + "\tprivate void createAdvancedSearchPanel(){" + NL + "\t\tGridData gridDatapnlAdvancedSearchgroup = new org.eclipse.swt.layout.GridData();" + NL + "\t\tgridDatapnlAdvancedSearchgroup.grabExcessHorizontalSpace = true;" + NL + "\t\tgridDatapnlAdvancedSearchgroup.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;" + NL + "\t\tgridDatapnlAdvancedSearchgroup.grabExcessVerticalSpace = true;" + NL + "\t\tgridDatapnlAdvancedSearchgroup.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\tGridLayout gridLayoutpnlAdvancedSearchgroup = new GridLayout();" + NL + "\t\tgridLayoutpnlAdvancedSearchgroup.numColumns = 6;" + NL + "\t\tgridLayoutpnlAdvancedSearchgroup.marginWidth = 2;" + NL + "\t\tgridLayoutpnlAdvancedSearchgroup.marginHeight = 0;" + NL + "\t\tgridLayoutpnlAdvancedSearchgroup.makeColumnsEqualWidth = false;" + NL + "\t\tpnlAdvancedSearchgroup = new Group(pnlSearch, SWT.NONE);" + NL + "\t\tpnlAdvancedSearchgroup.setText(\"Advanced_Search\");" + NL + "\t\tpnlAdvancedSearchgroup.setLayoutData(gridDatapnlAdvancedSearchgroup);" + NL + "\t\tpnlAdvancedSearchgroup.setLayout(gridLayoutpnlAdvancedSearchgroup);" + NL + "\t\tpnlAdvancedSearchgroup.setBackground(new Color(Display.getCurrent(), 255, 255, 255));" + NL + "\t\t" + NL + "\t\tGridData gridDataAdvCriteriaCombo = new org.eclipse.swt.layout.GridData();" + NL + "\t\tgridDataAdvCriteriaCombo.horizontalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;" + NL + "\t\tgridDataAdvCriteriaCombo.grabExcessHorizontalSpace = false;" + NL + "\t\tgridDataAdvCriteriaCombo.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\tgridDataAdvCriteriaCombo.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER; ";
  protected final String TEXT_431 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_432 = " = ";
  protected final String TEXT_433 = NL + "\t\t";
  protected final String TEXT_434 = ".setText(\"";
  protected final String TEXT_435 = "\"); ";
  /**
   * Advanced query type combo, created on the advanced group with the shared
   * gridDataAdvCriteriaCombo built at the top of this method.
   */
  protected final String TEXT_436 = NL + "\t\tadvqrytype";

  protected final String TEXT_437 = " = new Combo(pnlAdvancedSearchgroup, SWT.READ_ONLY);" + NL + "\t\tadvqrytype";
  protected final String TEXT_438 = ".setLayoutData(gridDataAdvCriteriaCombo); ";
  protected final String TEXT_439 = NL + "\t\t";
  protected final String TEXT_440 = " = ";
  protected final String TEXT_441 = NL + "\t\tGridData gd";
  protected final String TEXT_442 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_443 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";

  protected final String TEXT_444 = ".widthHint= ";
  protected final String TEXT_445 = "*";
  protected final String TEXT_446 = ";  ";
  protected final String TEXT_447 = NL + "\t\tgd";

  protected final String TEXT_448 = ".horizontalSpan = 2; ";
  protected final String TEXT_449 = NL + "\t\t";
  protected final String TEXT_450 = ".setLayoutData(gd";
  protected final String TEXT_451 = ");  ";
  protected final String TEXT_452 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_453 = " = ";
  protected final String TEXT_454 = NL + "\t\t";
  protected final String TEXT_455 = ".setText(\"";
  protected final String TEXT_456 = "\");  ";
  /**
   * Advanced date fields get their own pnlAdvDateLkp panel names, so they cannot clash with the
   * simple date panels even when the counter values line up.
   */
  protected final String TEXT_457 = NL + "\t\tGridLayout glDtLkp";

  protected final String TEXT_458 = " = new GridLayout();" + NL + "\t\tComposite pnlAdvDateLkp";
  protected final String TEXT_459 = " = new Composite(pnlAdvancedSearchgroup, SWT.NONE);" + NL + "\t\t";
  protected final String TEXT_460 = " = ";
  protected final String TEXT_461 = NL + "\t\tGridData gdAdvDataDate";
  protected final String TEXT_462 = " = new GridData();" + NL + "\t\t";
  protected final String TEXT_463 = ".setLayoutData(gdAdvDataDate";
  protected final String TEXT_464 = " );" + NL + "\t\tButton btnAdvDateLkp";
  protected final String TEXT_465 = " = new Button(pnlAdvDateLkp";
  protected final String TEXT_466 = ",SWT.NONE);" + NL + "\t\tImage img";

  protected final String TEXT_467 = " = YRCPlatformUI.getImage(\"DateLookup\"); ";
  protected final String TEXT_468 = NL + "\t\timg";

  protected final String TEXT_469 = ".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ";
  protected final String TEXT_470 = NL + "\t\tif (img";
  protected final String TEXT_471 = " == null)" + NL + "\t\t\tbtnAdvDateLkp";
  protected final String TEXT_472 = ".setText(\"...\");" + NL + "\t\telse" + NL + "\t\t\tbtnAdvDateLkp";
  protected final String TEXT_473 = ".setImage(img";
  protected final String TEXT_474 = ");" + NL + "\t\tpnlAdvDateLkp";
  protected final String TEXT_475 = ".setLayout(glDtLkp";
  protected final String TEXT_476 = ");" + NL + "\t\tglDtLkp";
  protected final String TEXT_477 = ".numColumns = 2;" + NL + "\t\tglDtLkp";
  protected final String TEXT_478 = ".marginWidth=0;" + NL + "\t\tglDtLkp";
  /**
   * Besides the date field's own gdAdvDataDate, the advanced date panel gets gdpnldataDate, which
   * spans two cells and grabs width.
   */
  protected final String TEXT_479 = ".horizontalSpacing=0;" + NL + "\t\tGridData gdpnldataDate";
  protected final String TEXT_480 = " = new GridData();" + NL + "\t\tgdpnldataDate";
  protected final String TEXT_481 = ".grabExcessHorizontalSpace=true;" + NL + "\t\tgdpnldataDate";

  protected final String TEXT_482 = ".horizontalSpan = 2;" + NL + "\t\tpnlAdvDateLkp";
  protected final String TEXT_483 = ".setLayoutData(gdpnldataDate";
  protected final String TEXT_484 = " );" + NL + "\t\tbtnAdvDateLkp";

  /**
   * The advanced date button opens the calendar for the Adv-named field variable that generate
   * appends.
   */
  protected final String TEXT_485 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL + "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {   " + NL + "\t\t\t\tYRCPlatformUI.showCalendar(";
  protected final String TEXT_486 = ");" + NL + "\t\t\t}" + NL + "\t\t});";
  protected final String TEXT_487 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_488 = " = ";
  protected final String TEXT_489 = NL + "\t\t";
  protected final String TEXT_490 = ".setText(\"";
  protected final String TEXT_491 = "\"); ";
  protected final String TEXT_492 = NL + "\t\tadvqrytype";
  protected final String TEXT_493 = " = new Combo(pnlAdvancedSearchgroup, SWT.READ_ONLY);" + NL + "\t\tadvqrytype";
  protected final String TEXT_494 = ".setLayoutData(gridDataAdvCriteriaCombo); ";
  protected final String TEXT_495 = NL + "\t\tGridData gd";
  protected final String TEXT_496 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_497 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  protected final String TEXT_498 = ".widthHint= ";
  protected final String TEXT_499 = "*";
  protected final String TEXT_500 = "; ";
  protected final String TEXT_501 = NL + "\t\tgd";
  protected final String TEXT_502 = ".horizontalSpan = 2; ";

  /**
   * Advanced text lookup panel. Unlike the simple one, the text field inside it also gets the
   * width hint through gdAdvdataTxt.
   */
  protected final String TEXT_503 = NL + "\t\tGridLayout glAdvTxtLkp";
  protected final String TEXT_504 = " = new GridLayout();" + NL + "\t\tComposite pnlAdvTxtLkp";
  protected final String TEXT_505 = " = new Composite(pnlAdvancedSearchgroup, SWT.NONE);" + NL + "\t\t";
  protected final String TEXT_506 = " = ";
  protected final String TEXT_507 = NL + "\t\t";
  protected final String TEXT_508 = NL + "\t\t";
  protected final String TEXT_509 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {" + NL + "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {" + NL + "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){" + NL + "                    if(!YRCPlatformUI.isVoid(";
  protected final String TEXT_510 = ".getText()))" + NL + "                    \tYRCPlatformUI.fireAction(\"";
  protected final String TEXT_511 = "\");" + NL + "                }" + NL + "            }" + NL + "        });" + NL + "\t\t";
  protected final String TEXT_512 = NL + "\t\tGridData gdAdvdataTxt";
  protected final String TEXT_513 = " = new GridData();" + NL + "\t\tgdAdvdataTxt";

  protected final String TEXT_514 = ".widthHint= ";
  protected final String TEXT_515 = "*";
  protected final String TEXT_516 = ";" + NL + "\t\t";
  protected final String TEXT_517 = ".setLayoutData(gdAdvdataTxt";
  protected final String TEXT_518 = ");" + NL + "\t\tButton btnAdvTxtLkp";
  protected final String TEXT_519 = " = new Button(pnlAdvTxtLkp";
  protected final String TEXT_520 = ",SWT.NONE) ;" + NL + "\t\tImage img";
  protected final String TEXT_521 = " = YRCPlatformUI.getImage(\"LookUp\"); ";
  protected final String TEXT_522 = NL + "\t\tif (img";
  protected final String TEXT_523 = " == null)" + NL + "\t\t\tbtnAdvTxtLkp";
  protected final String TEXT_524 = ".setText(\"...\");" + NL + "\t\telse" + NL + "\t\t\tbtnAdvTxtLkp";
  protected final String TEXT_525 = ".setImage(img";
  protected final String TEXT_526 = ");" + NL + "\t\tpnlAdvTxtLkp";
  protected final String TEXT_527 = ".setLayout(glAdvTxtLkp";
  protected final String TEXT_528 = ");" + NL + "\t\tglAdvTxtLkp";
  protected final String TEXT_529 = ".numColumns = 2;" + NL + "\t\tglAdvTxtLkp";
  protected final String TEXT_530 = ".marginWidth=0;" + NL + "\t\tglAdvTxtLkp";
  protected final String TEXT_531 = ".horizontalSpacing=0;" + NL + "\t\tpnlAdvTxtLkp";
  protected final String TEXT_532 = ".setLayoutData(gd";
  protected final String TEXT_533 = ");" + NL + "\t\tbtnAdvTxtLkp";
  /**
   * Advanced lookup buttons call the behavior's showDialog like the simple ones.
   */
  protected final String TEXT_534 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL + "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {  " + NL + "\t\t\t\t myBehavior.showDialog();" + NL + "\t\t\t}" + NL + "\t\t});";
  protected final String TEXT_535 = NL + "\t\t";
  protected final String TEXT_536 = " = ";
  protected final String TEXT_537 = NL + "\t\t";
  protected final String TEXT_538 = NL + "\t\t";
  protected final String TEXT_539 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {" + NL + "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {" + NL + "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){" + NL + "                    if(!YRCPlatformUI.isVoid(";
  protected final String TEXT_540 = ".getText()))" + NL + "                    \tYRCPlatformUI.fireAction(\"";
  protected final String TEXT_541 = "\");" + NL + "                }" + NL + "            }" + NL + "        });" + NL + "\t\t";
  protected final String TEXT_542 = NL + "\t\t";
  protected final String TEXT_543 = ".setLayoutData(gd";
  protected final String TEXT_544 = "); ";
  protected final String TEXT_545 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_546 = " = ";
  protected final String TEXT_547 = NL + "\t\t";
  protected final String TEXT_548 = ".setText(\"";
  protected final String TEXT_549 = "\"); ";

  protected final String TEXT_550 = NL + "\t\tadvqrytype";
  protected final String TEXT_551 = " = new Combo(pnlAdvancedSearchgroup, SWT.READ_ONLY);" + NL + "\t\tadvqrytype";
  protected final String TEXT_552 = ".setLayoutData(gridDataAdvCriteriaCombo); ";
  protected final String TEXT_553 = NL + "\t\t";
  protected final String TEXT_554 = " = ";
  protected final String TEXT_555 = NL + "\t\tGridData gd";
  protected final String TEXT_556 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_557 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  protected final String TEXT_558 = ".widthHint= ";
  protected final String TEXT_559 = "*";
  protected final String TEXT_560 = "; ";

  protected final String TEXT_561 = NL + "\t\tgd";
  protected final String TEXT_562 = ".horizontalSpan = 2; ";
  protected final String TEXT_563 = NL + "\t\t";

    protected final String TEXT_564 = ".setLayoutData(gd";
    protected final String TEXT_565 = "); ";
    /**
     * Closes createAdvancedSearchPanel. generate appends it only inside the branch that opened the
     * method.
     */
    protected final String TEXT_566 = NL + "\t}";

    /**
     * createButtonsandLabelPanel builds a five-column row under the search panel. The hide toggle
     * spans three columns and aligns right, Search grabs the spare width and aligns right, and
     * Reset sits last, so both buttons end up at the right edge.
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
     * Search button binding. generate writes the action id derived from the package and class
     * names between this piece and TEXT_569.
     */
    protected final String TEXT_568 = NL
            + "\t\tYRCButtonBindingData buttonSearchBindingData = new YRCButtonBindingData();" + NL
            + "        buttonSearchBindingData.setActionId(\"";
    protected final String TEXT_569 = "\");" + NL + "        buttonSearchBindingData.setName(\"btnSearch\");        "
            + NL + "        btnSearch.setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION, buttonSearchBindingData);"
            + NL + "        btnSearch.setText(\"Search\");" + NL + "\t\t";

    protected final String TEXT_570 = NL
            + "\t\tYRCButtonBindingData buttonHideBindingData = new YRCButtonBindingData();" + NL
            + "        buttonHideBindingData.setActionId(\"";

    /**
     * Hide toggle binding and its starting text Hide_Criteria, which hideSearch swaps with
     * Show_Criteria on each toggle.
     */
    protected final String TEXT_571 = "\");" + NL
            + "        buttonHideBindingData.setName(\"btnHideCriteria\");        " + NL
            + "        btnHideCriteria.setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION, buttonHideBindingData);" + NL
            + "\t\tbtnHideCriteria.setText(\"Hide_Criteria\");" + NL
            + "\t\tbtnHideCriteria.setBackground(new Color(Display.getCurrent(), 255, 128, 64));" + NL + "\t\t";

    protected final String TEXT_572 = NL
            + "\t\tYRCButtonBindingData buttonResetBindingData = new YRCButtonBindingData();" + NL
            + "        buttonResetBindingData.setActionId(\"";
    protected final String TEXT_573 = "\");" + NL + "        buttonResetBindingData.setName(\"btnReset\");" + NL
            + "        btnReset.setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION, buttonResetBindingData);" + NL
            + "        btnReset.setText(\"Reset\");" + NL + "\t}" + NL + "\t";

    /**
     * Reset listener fires the reset action id, the same id the reset button's binding carries.
     */
    protected final String TEXT_574 = NL + "\tprivate void createResetButtonListener() {" + NL
            + "\t\tbtnReset.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL
            + "        \tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {" + NL
            + "            \tYRCPlatformUI.fireAction(\"";
    protected final String TEXT_575 = "\");" + NL + "             }" + NL + "        });" + NL + "\t}" + NL + "\t";

    /**
     * Hide listener fires the hide action id rather than calling hideSearch directly.
     */
    protected final String TEXT_576 = NL + "\tprivate void createHideSearchButtonListener() {" + NL
            + "\t\tbtnHideCriteria.addSelectionListener(new SelectionAdapter(){" + NL
            + "\t\t\tpublic void  widgetSelected(SelectionEvent event){" + NL
            + "\t\t\t  \tYRCPlatformUI.fireAction(\"";
    protected final String TEXT_577 = "\");" + NL + "\t\t\t}" + NL + "\t\t});" + NL + "\t}" + NL + "\t";
    /**
     * Search listener fires the search action id computed for TEXT_568.
     */
    protected final String TEXT_578 = NL + "\tprivate void createSearchButtonListener() {" + NL
            + "\t\tbtnSearch.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL
            + "\t        public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {" + NL
            + "\t            YRCPlatformUI.fireAction(\"";

    /**
     * Ends the search listener and builds the list panel. The panel grabs spare vertical space, so
     * the table takes the height left over by the search panel and the button row. Its header text
     * comes from the list panel title.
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
     * Creates tblList with single selection, full-row selection and both scroll bars. The column
     * code that follows is what the results binding's column indices must match.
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
     * Icon column placed directly before the data column it belongs to: 20 pixels wide, no header,
     * not resizable. Its index counter tblcounter is separate from the column names.
     */
    protected final String TEXT_581 = NL + "       \t" + NL
            + "       \tTableColumn clmIcon";
    protected final String TEXT_582 = " = new TableColumn(tblList, SWT.NONE);" + NL + "       \tclmIcon";
    protected final String TEXT_583 = ".setText(\"\");" + NL + "       \tclmIcon";

    protected final String TEXT_584 = ".setWidth(20);" + NL + "       \tclmIcon";
    protected final String TEXT_585 = ".setResizable(false);" + NL + "       \t";

    /**
     * Data column named clm plus the column name, with its header text.
     */
    protected final String TEXT_586 = NL + "\t\tTableColumn clm";
    protected final String TEXT_587 = " = new TableColumn(tblList, SWT.NONE);" + NL + "\t\tclm";

    protected final String TEXT_588 = ".setText(\"";
    protected final String TEXT_589 = "\"); ";
    protected final String TEXT_590 = NL + "     \tclm";

    protected final String TEXT_591 = ".setWidth(";
    protected final String TEXT_592 = "); ";

    /**
     * Hidden columns keep their position with width 0 and no resizing, so the indices used by the
     * binding and link code still count them.
     */
    protected final String TEXT_593 = "     \t" + NL + "     \tclm";
    protected final String TEXT_594 = ".setWidth(0);   " + NL + "     \tclm";
    protected final String TEXT_595 = ".setResizable(false); ";

    /**
     * Turns on the header and grid lines, then writes hideSearch. hideSearch toggles between
     * collapsing the search panel (heightHint 0, Search and Reset hidden) and restoring it
     * (heightHint -1), then relays out the tab panel.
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
     * createButtonPreviewPanel lays out a ten-column header row: a grabbing Preview label, then
     * one button per extra hot key, then btnPreview.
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
     * One preview button per hot key, with text made of the hot key's name and its binding
     * separated by a space.
     */
    protected final String TEXT_598 = NL + "\t    Button btn";
    protected final String TEXT_599 = " = new Button(pnlButtonPreview, SWT.NONE);" + NL + "\t    btn";

    protected final String TEXT_600 = ".setText(\"";
    protected final String TEXT_601 = " ";
    protected final String TEXT_602 = "\");  ";

    /**
     * createPreviewDataPanel lays out five columns: the image panel takes one column and spans two
     * rows, and the details panel takes the other four. btnPreview starts with the text
     * Hide_View_Preview.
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
     * Sets the details panel's column count. generate writes twice the preview column count
     * because each preview field needs a label cell and a field cell: two preview columns give
     * four grid columns.
     */
    protected final String TEXT_604 = NL + "\t\tgridLayoutpnl1stColumn.numColumns = ";

    protected final String TEXT_605 = ";" + NL + "\t\tpnl1stColumn.setLayout(gridLayoutpnl1stColumn); ";

	/**
	 * Label of a combo preview field, created on pnl1stColumn and titled with the field name
	 * rather than a bundle key.
	 */
	protected final String TEXT_606 = NL + "\t\t" + NL
			+ "\t\t";
	protected final String TEXT_607 = " = ";
	protected final String TEXT_608 = NL + "\t\t";

	protected final String TEXT_609 = ".setText(\"";
	protected final String TEXT_610 = "\"); ";

	/**
	 * Starts the combo's creation on pnl1stColumn: the combo's name goes between this piece and
	 * TEXT_612, the creation expression after it.
	 */
	protected final String TEXT_611 = NL + "\t\t";
	protected final String TEXT_612 = " = ";
	protected final String TEXT_613 = NL + "\t\t" + NL
			+ "\t\t";

	protected final String TEXT_614 = " = ";
	protected final String TEXT_615 = NL + "\t\t";
	protected final String TEXT_616 = ".setText(\"";
	protected final String TEXT_617 = "\"); ";

	protected final String TEXT_618 = NL
			+ "\t\tGridLayout glDtLkp";
	protected final String TEXT_619 = " = new GridLayout();"
			+ NL + "\t\tComposite pnlDateLkp";

	/**
	 * The date panel goes into pnl1stColumn, in the cell beside the field's label.
	 */
	protected final String TEXT_620 = " = new Composite(pnl1stColumn, SWT.NONE);"
			+ NL + "\t\t";
	protected final String TEXT_621 = " = ";
	/**
	 * In the preview, the date lookup control is an image Label inside the date panel, created
	 * through the helper's label creation code.
	 */
	protected final String TEXT_622 = NL + "\t\tLabel lblDateLkp";
	protected final String TEXT_623 = " = ";
	protected final String TEXT_624 = ";" + NL
			+ "\t\tImage img";

	/**
	 * The guard opened here covers only the setBackground call that follows. The image or dots
	 * choice comes after it.
	 */
	protected final String TEXT_625 = " = YRCPlatformUI.getImage(\"DateLookup\");"
			+ NL + "\t\tif(img";
	protected final String TEXT_626 = "!=null)";
	protected final String TEXT_627 = NL + "\t\timg";
	protected final String TEXT_628 = ".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ";
	protected final String TEXT_629 = NL + "\t\tif (img";
	protected final String TEXT_630 = " == null)" + NL
			+ "\t\t\tlblDateLkp";
	protected final String TEXT_631 = ".setText(\"...\");" + NL
			+ "\t\telse" + NL + "\t\t\tlblDateLkp";
	protected final String TEXT_632 = ".setImage(img";
	protected final String TEXT_633 = ");" + NL
			+ "\t\tpnlDateLkp";
	protected final String TEXT_634 = ".setLayout(glDtLkp";
	protected final String TEXT_635 = ");" + NL + "\t\tglDtLkp";

	protected final String TEXT_636 = ".numColumns = 2;" + NL + "\t\tglDtLkp";
	protected final String TEXT_637 = ".marginWidth=0;" + NL + "\t\tglDtLkp";
	protected final String TEXT_638 = ".horizontalSpacing=0;" + NL + "\t\tlblDateLkp";

	/**
	 * Key presses on the date image label open the calendar for the preview date field.
	 */
	protected final String TEXT_639 = ".addKeyListener(new org.eclipse.swt.events.KeyAdapter(){ " + NL
			+ "\t\t\tpublic void keyPressed(org.eclipse.swt.events.FocusEvent e){    " + NL
			+ "\t\t\t\tYRCPlatformUI.showCalendar(";
	protected final String TEXT_640 = ");" + NL
			+ "\t\t\t}" + NL + "\t\t});" + NL + "\t\tlblDateLkp";
	protected final String TEXT_641 = ".addMouseListener(new org.eclipse.swt.events.MouseAdapter() {   " + NL
			+ "\t\t\tpublic void mouseDown(org.eclipse.swt.events.MouseEvent e) {    " + NL
			+ "\t\t\t\tYRCPlatformUI.showCalendar(";
	protected final String TEXT_642 = ");" + NL + "\t\t\t} " + NL
			+ "\t\t}); ";
	protected final String TEXT_643 = NL + "\t\t" + NL
			+ "\t\t";
	protected final String TEXT_644 = " = ";
	protected final String TEXT_645 = NL + "\t\t";
	protected final String TEXT_646 = ".setText(\"";
	protected final String TEXT_647 = "\"); ";
	protected final String TEXT_648 = NL + "\t\t";
	protected final String TEXT_649 = " = ";
	protected final String TEXT_650 = NL + "\t\t";

	/**
	 * White background for the label of a preview field that is neither a combo nor a date, then a
	 * GridData that fills and grabs width for the field.
	 */
	protected final String TEXT_651 = ".setBackground(new Color(Display.getCurrent(), 255, 255, 255));" + NL + "\t\tGridData gd";
	protected final String TEXT_652 = " = new GridData();" + NL
			+ "\t\tgd";
	protected final String TEXT_653 = ".grabExcessHorizontalSpace = true;" + NL
			+ "\t\tgd";
	protected final String TEXT_654 = ".horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;"
			+ NL + "\t\t";
	protected final String TEXT_655 = ".setLayoutData(gd";
	protected final String TEXT_656 = "); ";

	/**
	 * hidePreview toggles the preview panel's heightHint between 0 and -1 and the button text,
	 * then relays out the tab panel. The toggle listener calls the behavior's hidepreview, and the
	 * table listener passes the selected rows to setPreviewPanelModel.
	 */
	protected final String TEXT_657 = NL
			+ "\t} "
			+ NL
			+ "\t"
			+ NL
			+ "\tpublic void hidePreview(){"
			+ NL
			+ "\t\tGridData gridDatapnlPreviewdata = (GridData) pnlPreviewdata.getLayoutData();"
			+ NL
			+ "\t\tif(flagforHidingPreview){"
			+ NL
			+ "\t\t\tgridDatapnlPreviewdata.heightHint = 0;"
			+ NL
			+ "          \tgridDatapnlPreviewdata.grabExcessVerticalSpace = false;"
			+ NL
			+ "            btnPreview.setText(\"View Preview\");"
			+ NL
			+ "            flagforHidingPreview = false;"
			+ NL
			+ "         }else{"
			+ NL
			+ "            gridDatapnlPreviewdata.heightHint = -1;"
			+ NL
			+ "            btnPreview.setText(\"Hide_Preview\");"
			+ NL
			+ "            flagforHidingPreview = true;"
			+ NL
			+ "      \t}"
			+ NL
			+ "\t\tpnlPreviewdata.setLayoutData(gridDatapnlPreviewdata);"
			+ NL
			+ "      \tpnlTabInventory.layout();"
			+ NL
			+ "\t}"
			+ NL
			+ "\t"
			+ NL
			+ "\tprivate void createHidePreviewButtonListener(){"
			+ NL
			+ "\t\tbtnPreview.addSelectionListener(new SelectionAdapter(){"
			+ NL
			+ "\t\t\tpublic void widgetSelected(SelectionEvent event){"
			+ NL + "\t\t\t\tmyBehavior.hidepreview();" + NL + "\t\t\t}"
			+ NL + "\t\t});" + NL + "\t}" + NL + "\t" + NL
			+ "\tprivate void createTableListListener(){" + NL
			+ "\t\ttblList.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {"
			+ NL
			+ "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {"
			+ NL
			+ "\t\t\t\tTableItem[] selectedTableItems = tblList.getSelection();"
			+ NL + "\t\t\t\tmyBehavior.setPreviewPanelModel(selectedTableItems);" + NL
			+ "\t\t\t}" + NL + "\t\t});" + NL + "\t}";

	/**
	 * setBindingForComponents binds the search criteria first and the result table second. The
	 * piece then opens setBindingForSearchCriteria, which the binding loops fill.
	 */
	protected final String TEXT_658 = NL
			+ "\tprivate void setBindingForComponents(){"
			+ NL
			+ "\t    setBindingForSearchCriteria();"
			+ NL
			+ "\t    setBindingForSearchResults();"
			+ NL
			+ "    }"
			+ NL
			+ "\t"
			+ NL + "    private void setBindingForSearchCriteria(){";

	/**
	 * Binding for a text field's query type combo, named bdqrytype plus the field name.
	 */
	protected final String TEXT_659 = NL
			+ "\t\t\t"
			+ NL
			+ "\t\tYRCComboBindingData bdqrytype";
	protected final String TEXT_660 = " = new YRCComboBindingData();"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_661 = ".setName(\"qrytype";
	protected final String TEXT_662 = "\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_663 = ".setSourceBinding(\"";
	/**
	 * QryType is appended to both the source and target bindings, so the combo binds to a sibling
	 * of the field's own binding path.
	 */
	protected final String TEXT_664 = "QryType\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_665 = ".setTargetBinding(\"";
	protected final String TEXT_666 = "QryType\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_667 = ".setListBinding(\"";
	protected final String TEXT_668 = "\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_669 = ".setCodeBinding(\"";
	protected final String TEXT_670 = "\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_671 = ".setDescriptionBinding(\"";
	protected final String TEXT_672 = "\");"
			+ NL + "\t\tqrytype";

	protected final String TEXT_673 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, bdqrytype";
	protected final String TEXT_674 = ");"
			+ NL + "\t\t\t";

	/**
	 * Text binding named bd plus the field name. It is attached to the widget, and the label gets
	 * the control name.
	 */
	protected final String TEXT_675 = NL + "\t\t\t"
			+ NL + "        YRCTextBindingData bd";
	protected final String TEXT_676 = " = new YRCTextBindingData();"
			+ NL + "        bd";
	protected final String TEXT_677 = ".setName(\"";
	protected final String TEXT_678 = "\");"
			+ NL + "        bd";
	protected final String TEXT_679 = ".setTargetBinding(\"";
	protected final String TEXT_680 = "\");";
	protected final String TEXT_681 = NL + "        ";
	protected final String TEXT_682 = ".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd";
	protected final String TEXT_683 = ");";
	protected final String TEXT_684 = NL + "        ";
	protected final String TEXT_685 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";

	protected final String TEXT_686 = "\");"
			+ NL + "        bd";
	protected final String TEXT_687 = ".setDataType(\"";
	protected final String TEXT_688 = "\");"
			+ NL + "        bd";

	/**
	 * Written with the boolean result of isDBLocalised, as a literal true or false.
	 */
	protected final String TEXT_689 = ".setDBLocalized(";
	protected final String TEXT_690 = ");";
	protected final String TEXT_691 = NL + "        bd";

	protected final String TEXT_692 = ".setCurrencyXPath(\"";
	protected final String TEXT_693 = "\");";
	protected final String TEXT_694 = NL + "\t\t";

	/**
	 * Written with the negation of isDisabled, so a disabled model field emits setEnabled(false).
	 */
	protected final String TEXT_695 = ".setEnabled(";
	protected final String TEXT_696 = ");"
			+ NL + "\t   \t";
	protected final String TEXT_697 = ".setVisible(";
	protected final String TEXT_698 = "); \t";
	protected final String TEXT_699 = NL + "\t   \t";
	/**
	 * Default text as a raw Java expression with no quotes around it, used when the field has a
	 * default value provider.
	 */
	protected final String TEXT_700 = ".setText(";
	protected final String TEXT_701 = "); \t";
	protected final String TEXT_702 = NL + "\t   \t";
	/**
	 * Default text as a quoted literal, used when no provider is set.
	 */
	protected final String TEXT_703 = ".setText(\"";
	protected final String TEXT_704 = "\"); ";

	protected final String TEXT_705 = NL + "\t\t\t"
			+ NL + "\t\tYRCComboBindingData bdqrytype";
	protected final String TEXT_706 = " = new YRCComboBindingData();"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_707 = ".setName(\"qrytype";
	protected final String TEXT_708 = "\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_709 = ".setSourceBinding(\"";
	protected final String TEXT_710 = "QryType\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_711 = ".setTargetBinding(\"";
	protected final String TEXT_712 = "QryType\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_713 = ".setListBinding(\"";
	protected final String TEXT_714 = "\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_715 = ".setCodeBinding(\"";
	protected final String TEXT_716 = "\");"
			+ NL + "\t\tbdqrytype";
	protected final String TEXT_717 = ".setDescriptionBinding(\"";
	protected final String TEXT_718 = "\");"
			+ NL + "\t\tqrytype";
	protected final String TEXT_719 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, bdqrytype";
	protected final String TEXT_720 = ");"
			+ NL + "\t\t\t";

	/**
	 * Binding for a combo field: description, list, target, code and source bindings, then name
	 * and localization.
	 */
	protected final String TEXT_721 = NL + "        YRCComboBindingData bd";
	protected final String TEXT_722 = " = new YRCComboBindingData();"
			+ NL + "        bd";
	protected final String TEXT_723 = ".setDescriptionBinding(\"";
	protected final String TEXT_724 = "\");"
			+ NL + "    \tbd";
	protected final String TEXT_725 = ".setListBinding(\"";
	protected final String TEXT_726 = "\");"
			+ NL + "        bd";
	protected final String TEXT_727 = ".setTargetBinding(\"";
	protected final String TEXT_728 = "\");"
			+ NL + "        bd";
	protected final String TEXT_729 = ".setCodeBinding(\"";
	protected final String TEXT_730 = "\");"
			+ NL + "        bd";
	protected final String TEXT_731 = ".setSourceBinding(\"";
	protected final String TEXT_732 = "\");"
			+ NL + "        bd";
	protected final String TEXT_733 = ".setName(\"";
	protected final String TEXT_734 = "\");"
			+ NL + "        bd";
	/**
	 * Written with isDBLocalised as a literal boolean.
	 */
	protected final String TEXT_735 = ".setLocalized(";
	protected final String TEXT_736 = ");"
			+ NL + "\t\t";
	protected final String TEXT_737 = ".setVisible(";
	protected final String TEXT_738 = ");"
			+ NL + "\t    ";
	protected final String TEXT_739 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd";
	protected final String TEXT_740 = ");";
	protected final String TEXT_741 = NL + "        ";
	protected final String TEXT_742 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
	protected final String TEXT_743 = "\"); ";

	/**
	 * Button binding for a check field, carrying checked, target and source bindings.
	 */
	protected final String TEXT_744 = NL + "\t\t"
			+ NL + "        YRCButtonBindingData bd";
	protected final String TEXT_745 = " = new YRCButtonBindingData();"
			+ NL + "        bd";
	protected final String TEXT_746 = ".setCheckedBinding(\"";
	protected final String TEXT_747 = "\");"
			+ NL + "        bd";
	protected final String TEXT_748 = ".setTargetBinding(\"";
	protected final String TEXT_749 = "\");"
			+ NL + "        bd";
	protected final String TEXT_750 = ".setSourceBinding(\"";
	protected final String TEXT_751 = "\"); "
			+ NL + "        bd";
	protected final String TEXT_752 = ".setName(\"";
	protected final String TEXT_753 = "\");";
	protected final String TEXT_754 = NL + "        ";
	protected final String TEXT_755 = ".setSelection(";
	protected final String TEXT_756 = "); ";
	protected final String TEXT_757 = NL + "        ";
	protected final String TEXT_758 = ".setSelection(";
	protected final String TEXT_759 = "); ";
	protected final String TEXT_760 = NL + "        ";
	protected final String TEXT_761 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
	protected final String TEXT_762 = ");";
	protected final String TEXT_763 = NL + "        ";
	protected final String TEXT_764 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
	protected final String TEXT_765 = "\");  ";

	/**
	 * Binding for one check instance, named bd plus the instance name.
	 */
	protected final String TEXT_766 = NL + "        " + NL
			+ "        YRCButtonBindingData bd";
	protected final String TEXT_767 = " = new YRCButtonBindingData();"
			+ NL + "        bd";
	protected final String TEXT_768 = ".setCheckedBinding(\"";
	protected final String TEXT_769 = "\");" + NL + "        bd";
	protected final String TEXT_770 = ".setTargetBinding(\"";
	protected final String TEXT_771 = "\");" + NL + "        bd";
	protected final String TEXT_772 = ".setSourceBinding(\"";
	protected final String TEXT_773 = "\"); " + NL + "        bd";
	protected final String TEXT_774 = ".setName(\"";
	protected final String TEXT_775 = "\");";
	protected final String TEXT_776 = NL + "        ";
	protected final String TEXT_777 = ".setSelection(";
	protected final String TEXT_778 = "); ";
	protected final String TEXT_779 = NL + "        ";
	protected final String TEXT_780 = ".setSelection(";
	protected final String TEXT_781 = ");  ";
	protected final String TEXT_782 = NL + "        ";
	protected final String TEXT_783 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
	protected final String TEXT_784 = ");";
	protected final String TEXT_785 = NL + "        ";
	protected final String TEXT_786 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
	protected final String TEXT_787 = "\");";
	/**
	 * Button binding for a radio field.
	 */
	protected final String TEXT_788 = NL + "        " + NL
			+ "        YRCButtonBindingData bd";
	protected final String TEXT_789 = " = new YRCButtonBindingData();"
			+ NL + "        bd";
	protected final String TEXT_790 = ".setCheckedBinding(\"";
	protected final String TEXT_791 = "\");" + NL + "        bd";
	protected final String TEXT_792 = ".setTargetBinding(\"";
	protected final String TEXT_793 = "\");" + NL + "        bd";
	protected final String TEXT_794 = ".setSourceBinding(\"";
	protected final String TEXT_795 = "\");" + NL + "        bd";
	protected final String TEXT_796 = ".setName(\"";
	protected final String TEXT_797 = "\");";
	protected final String TEXT_798 = NL + "        ";
	protected final String TEXT_799 = ".setSelection(";
	protected final String TEXT_800 = "); ";
	protected final String TEXT_801 = NL + "        ";
	protected final String TEXT_802 = ".setSelection(";
	protected final String TEXT_803 = ");   ";
	protected final String TEXT_804 = NL + "        ";
	protected final String TEXT_805 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
	protected final String TEXT_806 = ");";
	protected final String TEXT_807 = NL + "        ";
	protected final String TEXT_808 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
	protected final String TEXT_809 = "\"); ";
	/**
	 * Binding for one radio instance. Its checked binding is the instance's actual value.
	 */
	protected final String TEXT_810 = NL + "        " + NL
			+ "        YRCButtonBindingData bd";
	protected final String TEXT_811 = " = new YRCButtonBindingData();"
			+ NL + "        bd";
	protected final String TEXT_812 = ".setCheckedBinding(\"";
	protected final String TEXT_813 = "\");" + NL + "        bd";
	protected final String TEXT_814 = ".setTargetBinding(\"";
	protected final String TEXT_815 = "\");" + NL + "        bd";
	protected final String TEXT_816 = ".setSourceBinding(\"";
	protected final String TEXT_817 = "\");" + NL + "        bd";
	protected final String TEXT_818 = ".setName(\"";
	protected final String TEXT_819 = "\");";
	protected final String TEXT_820 = NL + "        ";
	protected final String TEXT_821 = ".setSelection(";
	protected final String TEXT_822 = "); ";
	protected final String TEXT_823 = NL + "        ";
	protected final String TEXT_824 = ".setSelection(";
	protected final String TEXT_825 = ");   ";
	protected final String TEXT_826 = NL + "        ";
	protected final String TEXT_827 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
	protected final String TEXT_828 = ");";
	protected final String TEXT_829 = NL + "        ";
	protected final String TEXT_830 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
	protected final String TEXT_831 = "\"); ";

	/**
	 * Advanced query type combo binding, named advbdqrytype plus the field name and attached to
	 * advqrytype.
	 */
	protected final String TEXT_832 = NL + "\t\t\t"
			+ NL + "\t\tYRCComboBindingData advbdqrytype";
	protected final String TEXT_833 = " = new YRCComboBindingData();"
			+ NL + "\t\tadvbdqrytype";
	protected final String TEXT_834 = ".setName(\"advbdqrytype";
	protected final String TEXT_835 = "\");"
			+ NL + "\t\tadvbdqrytype";
	protected final String TEXT_836 = ".setSourceBinding(\"";
	protected final String TEXT_837 = "QryType\");"
			+ NL + "\t\tadvbdqrytype";
	protected final String TEXT_838 = ".setTargetBinding(\"";
	protected final String TEXT_839 = "QryType\");"
			+ NL + "\t\tadvbdqrytype";
	protected final String TEXT_840 = ".setListBinding(\"";
	protected final String TEXT_841 = "\");"
			+ NL + "\t\tadvbdqrytype";
	protected final String TEXT_842 = ".setCodeBinding(\"";
	protected final String TEXT_843 = "\");"
			+ NL + "\t\tadvbdqrytype";
	protected final String TEXT_844 = ".setDescriptionBinding(\"";
	protected final String TEXT_845 = "\");"
			+ NL + "\t\tadvqrytype";
	protected final String TEXT_846 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, advbdqrytype";
	protected final String TEXT_847 = ");"
			+ NL + "\t\t\t";

	/**
	 * Advanced text binding. Its variable is bd plus Adv plus the field name, but its setName
	 * value is the bare field name.
	 */
	protected final String TEXT_848 = NL
			+ "        YRCTextBindingData bd";
	protected final String TEXT_849 = " = new YRCTextBindingData();"
			+ NL + "        bd";
	protected final String TEXT_850 = ".setName(\"";
	protected final String TEXT_851 = "\");";
	protected final String TEXT_852 = NL + "        bd";
	protected final String TEXT_853 = ".setCurrencyXPath(\"";
	protected final String TEXT_854 = "\");";
	protected final String TEXT_855 = NL + "        bd";
	protected final String TEXT_856 = ".setTargetBinding(\"";
	protected final String TEXT_857 = "\");";
	protected final String TEXT_858 = NL + "        ";
	protected final String TEXT_859 = ".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd";
	protected final String TEXT_860 = ");";
	protected final String TEXT_861 = NL + "        ";
	protected final String TEXT_862 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
	protected final String TEXT_863 = "\");"
			+ NL + "        bd";
	protected final String TEXT_864 = ".setDataType(\"";
	protected final String TEXT_865 = "\");"
			+ NL + "        bd";
	protected final String TEXT_866 = ".setDBLocalized(";

	protected final String TEXT_867 = ");"
			+ NL + "\t\t";
	protected final String TEXT_868 = ".setEnabled(";
	protected final String TEXT_869 = ");"
			+ NL + "\t   \t";
	protected final String TEXT_870 = ".setVisible(";

  protected final String TEXT_871 = ");  ";
  protected final String TEXT_872 = NL + "\t   \t";
  protected final String TEXT_873 = ".setText(";
  protected final String TEXT_874 = "); \t";
  protected final String TEXT_875 = NL + "\t   \t";
  protected final String TEXT_876 = ".setText(\"";
  protected final String TEXT_877 = "\"); ";

  /**
   * Advanced query type combo binding for combo fields.
   */
  protected final String TEXT_878 = NL + "\t\t\t" + NL + "\t\tYRCComboBindingData advbdqrytype";
  protected final String TEXT_879 = " = new YRCComboBindingData();" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_880 = ".setName(\"advbdqrytype";
  protected final String TEXT_881 = "\");" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_882 = ".setSourceBinding(\"";
  protected final String TEXT_883 = "QryType\");" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_884 = ".setTargetBinding(\"";
  protected final String TEXT_885 = "QryType\");" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_886 = ".setListBinding(\"";
  protected final String TEXT_887 = "\");" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_888 = ".setCodeBinding(\"";
  protected final String TEXT_889 = "\");" + NL + "\t\tadvbdqrytype";
  protected final String TEXT_890 = ".setDescriptionBinding(\"";

  protected final String TEXT_891 = "\");" + NL + "\t\tadvqrytype";
  protected final String TEXT_892 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, advbdqrytype";
  protected final String TEXT_893 = ");" + NL + "\t\t\t";

  /**
   * Advanced combo binding with the Adv-prefixed variable.
   */
  protected final String TEXT_894 = NL + "        YRCComboBindingData bd";
  protected final String TEXT_895 = " = new YRCComboBindingData();" + NL + "        bd";
  protected final String TEXT_896 = ".setDescriptionBinding(\"";
  protected final String TEXT_897 = "\");" + NL + "  \t\tbd";
  protected final String TEXT_898 = ".setListBinding(\"";
  protected final String TEXT_899 = "\");" + NL + "       \tbd";
  protected final String TEXT_900 = ".setTargetBinding(\"";
  protected final String TEXT_901 = "\");" + NL + "        bd";
  protected final String TEXT_902 = ".setCodeBinding(\"";
  protected final String TEXT_903 = "\");" + NL + "        bd";
  protected final String TEXT_904 = ".setSourceBinding(\"";
  protected final String TEXT_905 = "\");" + NL + "        bd";
  protected final String TEXT_906 = ".setName(\"";
  protected final String TEXT_907 = "\");" + NL + "\t    bd";
  protected final String TEXT_908 = ".setLocalized(";
  protected final String TEXT_909 = ");" + NL + "\t\t";
  protected final String TEXT_910 = ".setVisible(";
  protected final String TEXT_911 = ");" + NL + "\t    ";
  protected final String TEXT_912 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd";
  protected final String TEXT_913 = ");";
  protected final String TEXT_914 = NL + "        ";
  protected final String TEXT_915 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_916 = "\");   ";

  /**
   * Advanced check binding.
   */
  protected final String TEXT_917 = NL + "\t\t" + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_918 = " = new YRCButtonBindingData();" + NL + "       \tbd";
  protected final String TEXT_919 = ".setCheckedBinding(\"";
  protected final String TEXT_920 = "\");" + NL + "        bd";
  protected final String TEXT_921 = ".setTargetBinding(\"";
  protected final String TEXT_922 = "\");" + NL + "        bd";
  protected final String TEXT_923 = ".setSourceBinding(\"";
  protected final String TEXT_924 = "\"); " + NL + "        bd";
  protected final String TEXT_925 = ".setName(\"";

  protected final String TEXT_926 = "\"); ";
  protected final String TEXT_927 = NL + "        ";
  protected final String TEXT_928 = ".setSelection(";
  protected final String TEXT_929 = ");  ";
  protected final String TEXT_930 = NL + "        ";
  protected final String TEXT_931 = ".setSelection(";
  protected final String TEXT_932 = "); ";
  protected final String TEXT_933 = NL + "        ";
  protected final String TEXT_934 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_935 = ");";
  protected final String TEXT_936 = NL + "        ";
  protected final String TEXT_937 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_938 = "\");  ";
  protected final String TEXT_939 = NL + "        " + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_940 = " = new YRCButtonBindingData();" + NL + "       \tbd";
  protected final String TEXT_941 = ".setCheckedBinding(\"";
  protected final String TEXT_942 = "\");" + NL + "        bd";
  protected final String TEXT_943 = ".setTargetBinding(\"";
  protected final String TEXT_944 = "\");" + NL + "        bd";
  protected final String TEXT_945 = ".setSourceBinding(\"";
  protected final String TEXT_946 = "\"); " + NL + "        bd";
  protected final String TEXT_947 = ".setName(\"";
  protected final String TEXT_948 = "\"); ";
  protected final String TEXT_949 = NL + "        ";
  protected final String TEXT_950 = ".setSelection(";
  protected final String TEXT_951 = "); ";
  protected final String TEXT_952 = NL + "        ";
  protected final String TEXT_953 = ".setSelection(";
  protected final String TEXT_954 = ");  ";
  protected final String TEXT_955 = NL + "        ";
  protected final String TEXT_956 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_957 = ");";
  protected final String TEXT_958 = NL + "        ";
  protected final String TEXT_959 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_960 = "\");  ";
  /**
   * Text binding for a field inside a named group. Group fields have no rule combo, so no query
   * type binding precedes it.
   */
  protected final String TEXT_961 = NL + "\t\t" + NL + "        YRCTextBindingData bd";
  protected final String TEXT_962 = " = new YRCTextBindingData();" + NL + "        bd";
  protected final String TEXT_963 = ".setName(\"";
  protected final String TEXT_964 = "\");" + NL + "        bd";
  protected final String TEXT_965 = ".setTargetBinding(\"";
  protected final String TEXT_966 = "\");";
  protected final String TEXT_967 = NL + "        ";
  protected final String TEXT_968 = ".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd";
  protected final String TEXT_969 = ");";
  protected final String TEXT_970 = NL + "        ";
  protected final String TEXT_971 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";

  protected final String TEXT_972 = "\");" + NL + "        bd";
  protected final String TEXT_973 = ".setDataType(\"";
  protected final String TEXT_974 = "\");";
  protected final String TEXT_975 = NL + "        bd";
  protected final String TEXT_976 = ".setCurrencyXPath(\"";
  protected final String TEXT_977 = "\");";
  protected final String TEXT_978 = NL + "        bd";
  protected final String TEXT_979 = ".setDBLocalized(";
  protected final String TEXT_980 = ");" + NL + "\t\t";
  protected final String TEXT_981 = ".setEnabled(";
  protected final String TEXT_982 = ");" + NL + "\t   \t";
  protected final String TEXT_983 = ".setVisible(";
  protected final String TEXT_984 = "); ";
  protected final String TEXT_985 = NL + "\t   \t";
  protected final String TEXT_986 = ".setText(";
  protected final String TEXT_987 = "); ";
  protected final String TEXT_988 = NL + "\t   \t";
  protected final String TEXT_989 = ".setText(\"";
  protected final String TEXT_990 = "\"); ";
  /**
   * Combo binding for a group field.
   */
  protected final String TEXT_991 = NL + "\t\t" + NL + "        YRCComboBindingData bd";
  protected final String TEXT_992 = " = new YRCComboBindingData();" + NL + "        bd";
  protected final String TEXT_993 = ".setDescriptionBinding(\"";
  protected final String TEXT_994 = "\");" + NL + "  \t\tbd";
  protected final String TEXT_995 = ".setListBinding(\"";
  protected final String TEXT_996 = "\");" + NL + "        bd";
  protected final String TEXT_997 = ".setTargetBinding(\"";
  protected final String TEXT_998 = "\");" + NL + "        bd";
  protected final String TEXT_999 = ".setCodeBinding(\"";
  protected final String TEXT_1000 = "\");" + NL + "        bd";
  protected final String TEXT_1001 = ".setSourceBinding(\"";
  protected final String TEXT_1002 = "\");" + NL + "        bd";
  protected final String TEXT_1003 = ".setName(\"";
  protected final String TEXT_1004 = "\");" + NL + "        bd";
  protected final String TEXT_1005 = ".setLocalized(";
  protected final String TEXT_1006 = ");" + NL + "\t\t";
  protected final String TEXT_1007 = ".setVisible(";
  protected final String TEXT_1008 = ");" + NL + "\t    ";
  protected final String TEXT_1009 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd";
  protected final String TEXT_1010 = ");";
  protected final String TEXT_1011 = NL + "        ";
  protected final String TEXT_1012 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_1013 = "\"); ";
  /**
   * Check binding for a group field.
   */
  protected final String TEXT_1014 = NL + "\t\t" + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_1015 = " = new YRCButtonBindingData();" + NL + "        bd";
  protected final String TEXT_1016 = ".setCheckedBinding(\"";
  protected final String TEXT_1017 = "\");" + NL + "        bd";
  protected final String TEXT_1018 = ".setTargetBinding(\"";
  protected final String TEXT_1019 = "\");" + NL + "        bd";
  protected final String TEXT_1020 = ".setSourceBinding(\"";
  protected final String TEXT_1021 = "\"); " + NL + "        bd";
  protected final String TEXT_1022 = ".setName(\"";
  protected final String TEXT_1023 = "\"); ";
  protected final String TEXT_1024 = NL + "        ";
  protected final String TEXT_1025 = ".setSelection(";
  protected final String TEXT_1026 = "); ";
  protected final String TEXT_1027 = NL + "        ";
  protected final String TEXT_1028 = ".setSelection(";
  protected final String TEXT_1029 = "); ";
  protected final String TEXT_1030 = NL + "        ";
  protected final String TEXT_1031 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_1032 = ");";
  protected final String TEXT_1033 = NL + "        ";
  protected final String TEXT_1034 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_1035 = "\"); ";
  protected final String TEXT_1036 = NL + "         " + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_1037 = " = new YRCButtonBindingData();" + NL + "        bd";
  protected final String TEXT_1038 = ".setCheckedBinding(\"";
  protected final String TEXT_1039 = "\");" + NL + "        bd";
  protected final String TEXT_1040 = ".setTargetBinding(\"";
  protected final String TEXT_1041 = "\");" + NL + "        bd";
  protected final String TEXT_1042 = ".setSourceBinding(\"";
  protected final String TEXT_1043 = "\"); " + NL + "        bd";
  protected final String TEXT_1044 = ".setName(\"";
  protected final String TEXT_1045 = "\"); ";
  protected final String TEXT_1046 = NL + "        ";
  protected final String TEXT_1047 = ".setSelection(";
  protected final String TEXT_1048 = "); ";
  protected final String TEXT_1049 = NL + "        ";
  protected final String TEXT_1050 = ".setSelection(";
  protected final String TEXT_1051 = "); ";
  protected final String TEXT_1052 = NL + "        ";
  protected final String TEXT_1053 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_1054 = ");";
  protected final String TEXT_1055 = NL + "        ";
  protected final String TEXT_1056 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_1057 = "\"); ";

  /**
   * Closes setBindingForSearchCriteria and opens setBindingForSearchResults with the table binding
   * object.
   */
  protected final String TEXT_1058 = NL + "    }" + NL + "    " + NL + "    private void setBindingForSearchResults(){" + NL + "  \t\tYRCTableBindingData bindingData = new YRCTableBindingData(); ";

  /**
   * Both arrays are sized from tblList's runtime column count, which includes icon and hidden
   * columns, so the indices written below must count those columns too.
   */
  protected final String TEXT_1059 = NL + "        YRCTblClmBindingData colBindings[] = new YRCTblClmBindingData[tblList.getColumnCount()]; " + NL + " \t\tString [] editors = new String [tblList.getColumnCount()];         ";
  /**
   * Binding slot for an icon column. The icon's image comes from the image provider, not from an
   * attribute binding.
   */
  protected final String TEXT_1060 = NL + "       \t" + NL + "       \tcolBindings[";
  protected final String TEXT_1061 = "] = new YRCTblClmBindingData();" + NL + "       \t\t\t";
  /**
   * Marks an icon column as a link when the icon is a link icon.
   */
  protected final String TEXT_1062 = NL + "       \tcolBindings[";
  protected final String TEXT_1063 = "].setLinkReqd(true);" + NL + "       \t\t\t";
  protected final String TEXT_1064 = NL + "        colBindings[";
  protected final String TEXT_1065 = "] = new YRCTblClmBindingData();" + NL + "        colBindings[";
  protected final String TEXT_1066 = "].setAttributeBinding(\"";
  protected final String TEXT_1067 = "\");" + NL + "        colBindings[";
  protected final String TEXT_1068 = "].setColumnBinding(\"";
  protected final String TEXT_1069 = "\");" + NL + "        colBindings[";
  protected final String TEXT_1070 = "].setSortReqd(";
  protected final String TEXT_1071 = ");   ";
  protected final String TEXT_1072 = NL + "        colBindings[";

  /**
   * Label provider for a calculated column. The method name is getCalculated plus the column
   * binding.
   */
  protected final String TEXT_1073 = "].setLabelProvider(new IYRCTableColumnTextProvider() {" + NL + "\t \t\tpublic String getColumnText(Element element) {" + NL + "\t \t\t return myBehavior.getCalculated";
  protected final String TEXT_1074 = "(element,\"";
  protected final String TEXT_1075 = "\");" + NL + "\t\t\t}" + NL + "\t\t}); ";
  protected final String TEXT_1076 = NL + "       \tcolBindings[";
  protected final String TEXT_1077 = "].setCurrencyXPath(\"";
  protected final String TEXT_1078 = "\");";
  protected final String TEXT_1079 = NL + "     \tcolBindings[";
  protected final String TEXT_1080 = "].setLinkReqd(true); ";
  protected final String TEXT_1081 = NL + "        editors[";
  protected final String TEXT_1082 = "] = YRCConstants.YRC_TEXT_BOX_CELL_EDITOR; ";
  protected final String TEXT_1083 = NL + "        editors[";

  /**
   * Combo cell editor with its own colCombo binding, named with the column index.
   */
  protected final String TEXT_1084 = "] = YRCConstants.YRC_COMBO_BOX_CELL_EDITOR;" + NL + "" + NL + " \t\tYRCComboBindingData colCombo";
  protected final String TEXT_1085 = "= new YRCComboBindingData();" + NL + "\t\tcolCombo";
  protected final String TEXT_1086 = ".setListBinding(\"";
  protected final String TEXT_1087 = "\");" + NL + "\t\tcolCombo";
  protected final String TEXT_1088 = ".setCodeBinding(\"";
  protected final String TEXT_1089 = "\");" + NL + "\t\tcolCombo";
  protected final String TEXT_1090 = ".setDescriptionBinding(\"";
  protected final String TEXT_1091 = "\");" + NL + "\t\tcolBindings[";
  protected final String TEXT_1092 = "].setBindingData(colCombo";
  protected final String TEXT_1093 = ");";
  protected final String TEXT_1094 = NL + "        editors[";
  protected final String TEXT_1095 = "] = YRCConstants.YRC_CHECK_BOX_CELL_EDITOR;";
  protected final String TEXT_1096 = NL + "     \t";

  /**
   * Image provider returning the icon theme name for each icon column index and null for every
   * other column.
   */
  protected final String TEXT_1097 = NL + "     \tbindingData.setImageProvider(new IYRCTableImageProvider(){" + NL + "\t\t\tpublic String getImageThemeForColumn(Object element, int columnIndex) {" + NL + "\t\t\t\tif(columnIndex==";
  protected final String TEXT_1098 = "){" + NL + "\t\t\t\t\treturn \"";
  protected final String TEXT_1099 = "\";" + NL + "\t\t\t\t}";
  /**
   * One else-if per further icon column.
   */
  protected final String TEXT_1100 = NL + "\t\t\t\telse if(columnIndex==";
  protected final String TEXT_1101 = "){" + NL + "\t\t\t\t\treturn \"";
  protected final String TEXT_1102 = "\";" + NL + "\t\t\t\t}";
  /**
   * Returns null for non-icon columns and closes the provider.
   */
  protected final String TEXT_1103 = NL + "\t\t\t\treturn null;" + NL + "\t\t\t}" + NL + "        });" + NL + "      \t";

  /**
   * Link provider, sort flag, source binding and table name. The column bindings and editors
   * follow in TEXT_1106.
   */
  protected final String TEXT_1104 = NL + "\t\tcreateLinkForSearchTable(bindingData);" + NL + "        bindingData.setSortRequired(true);" + NL + "        bindingData.setSourceBinding(\"";
  protected final String TEXT_1105 = "\");" + NL + "        bindingData.setName(\"";

  /**
   * Attaches the column bindings and editors, enables cell modification and key navigation, and
   * stores the finished binding on tblList as the last step.
   */
  protected final String TEXT_1106 = "\");" + NL + "        bindingData.setTblClmBindings(colBindings);" + NL + "        bindingData.setCellTypes(editors);" + NL + "        bindingData.setCellModifierRequired(true);" + NL + "        bindingData.setKeyNavigationRequired(true);" + NL + "        " + NL + "       \ttblList.setData(YRCConstants.YRC_TABLE_BINDING_DEFINATION, bindingData); ";

  /**
   * Closes the result bindings and writes the interface getters: getFormId returns FORM_ID and
   * getRootPanel returns pnlRoot. The getBehavior return type follows from the class name that
   * generate appends.
   */
  protected final String TEXT_1107 = NL + "  \t}" + NL + "    " + NL + "    public IYRCPanelHolder getPanelHolder(){" + NL + "    \t// TODO Complete return getPanelHolder" + NL + "        return null;" + NL + "    }" + NL + "    " + NL + "    public String getHelpId(){" + NL + "\t\t// TODO Complete geHelpId" + NL + "\t\treturn null;" + NL + "\t}" + NL + "\t" + NL + "\tpublic String getFormId(){" + NL + "\t\treturn FORM_ID;" + NL + "\t}" + NL + "" + NL + "\tpublic Composite getRootPanel(){" + NL + "\t\treturn pnlRoot;" + NL + "\t}" + NL + "\t" + NL + "\tpublic ";

  /**
   * createLinkForSearchTable gives every link cell the TableLink theme and routes clicks to
   * getEntityDetails with the element and column index. The per-column if blocks that generate
   * appends follow the commented lines inside getEntityDetails.
   */
  protected final String TEXT_1108 = "Behavior getBehavior(){" + NL + "\t\treturn myBehavior;" + NL + "\t}" + NL + "\t" + NL + "\tpublic void setWizBehavior(YRCWizardBehavior behavior) {" + NL + "        // TODO Auto-generated method stub" + NL + "    }" + NL + "\t" + NL + "\tprivate void createLinkForSearchTable(YRCTableBindingData tableBindingData){" + NL + "\t\ttableBindingData.setLinkProvider(new IYRCTableLinkProvider(){" + NL + "\t\t\tpublic String getLinkTheme(Object element, int columnIndex){" + NL + "\t\t\t\treturn \"TableLink\";" + NL + "\t\t\t}" + NL + "\t\t\tpublic void linkSelected(Object element, int columnIndex){" + NL + "\t\t\t\tgetEntityDetails((Element)element, columnIndex);" + NL + "\t\t\t}" + NL + "\t\t}); " + NL + "\t}" + NL + "\t" + NL + "\tprivate void getEntityDetails(Element element,int columnIndex){" + NL + "\t\t//TableItem ti = tblList.getItem(tblList.getSelectionIndex());" + NL + "\t\t//if(!YRCPlatformUI.isVoid(ti)){" + NL + "\t\t//\tElement selectedTableElement = (Element)ti.getData();" + NL + "\t\t";
  /**
   * Opens a link-icon branch. generate writes the column index and then the column name for the
   * on...IconLinkExecute call.
   */
  protected final String TEXT_1109 = NL + "  \t\t\tif(columnIndex == ";
  protected final String TEXT_1110 = "){" + NL + "  \t\t\t\tmyBehavior.on";

  /**
   * Like the other two branches, this one passes the element parameter: selectedTableElement is
   * declared only inside the commented-out lines of TEXT_1108.
   */
  protected final String TEXT_1111 = "IconLinkExecute(element); " + NL + "  \t\t\t}\t";
  /**
   * Link branch for the data column of a column that also has an icon. The index is one past the
   * icon column's index.
   */
  protected final String TEXT_1112 = NL + "  \t\t\tif(columnIndex == ";
  protected final String TEXT_1113 = "){" + NL + "\t\t\t\tmyBehavior.on";
  protected final String TEXT_1114 = "LinkExecute(element); " + NL + "\t\t\t}" + NL + "  \t\t\t\t";
  /**
   * Link branch for a column without an icon.
   */
  protected final String TEXT_1115 = NL + "  \t\t\tif(columnIndex == ";
  protected final String TEXT_1116 = "){" + NL + "\t\t\t\tmyBehavior.on";
  protected final String TEXT_1117 = "LinkExecute(element); " + NL + "\t\t\t}" + NL + "\t\t\t";
  /**
   * Closes the commented block, getEntityDetails and the class, and ends with a marker comment.
   * The commented //} pairs with the commented opening if in TEXT_1108.
   */
  protected final String TEXT_1118 = NL + "\t\t//}" + NL + "\t}" + NL + "        " + NL + "}  //  @jve:decl-index=0:visual-constraint=\"10,10\"" + NL;
  protected final String TEXT_1119 = NL;

  public String generate(Object argument, Object extra) {
    return "";
  }

  /**
   * Builds the whole class source in one pass over the model. The pass goes through the field
   * declarations, constructors and panel builders, the simple, invisible, group, instance-group
   * and advanced search widgets, the button row, the table and preview, the criteria and result
   * bindings, and finally link dispatch. dtlkpCounter only ever rises during the pass, and its
   * values number every date and lookup panel, so numbered local names never repeat. Bundle and
   * theme entries are recorded through the helper while the pass runs.
   */
  public String generate(Object argument) {
    final StringBuffer stringBuffer = new StringBuffer();
    // A non-SearchListScreen argument fails here with ClassCastException before anything is
    // written.
    SearchListScreen input = (SearchListScreen) argument;
    // Collects the simple fields of types 3, 6, 1, 10 and 11 whose model says they are not
    // visible. The collection happens while the visible widgets are written, and the list drives
    // createInvisibleComposite afterwards.
    ArrayList invisibleElements = new ArrayList();
    boolean atLeastOneInvisible = false;
    ArrayList linkiconindex = new ArrayList();
    ArrayList statusiconindex = new ArrayList();
    ArrayList linkicon = new ArrayList();
    // imagearray and imageindex receive icon columns and their table indices as a pair in the
    // results binding loop. The image provider relies on the two lists having the same length.
    ArrayList imagearray = new ArrayList();
    ArrayList imageindex = new ArrayList();
    ArrayList statusicon = new ArrayList();
    int iconcolumnum = 0;
    // Shared numbering for date and lookup panels across all sections. Text fields advance it even
    // without a lookup, so simple fields text A, date B and text-with-lookup C give pnlDateLkp2
    // for B and pnlTxtLkp3 for C.
    int dtlkpCounter = 0;
    // Supplies getModifiedBinding for source bindings and getBindingwoNamespace for target
    // bindings in every binding section.
    CompositeArray mycomposite = new CompositeArray();
    stringBuffer.append(TEXT_1);
    // Formatted in the default locale: abbreviated month name, two-digit day, a comma and the
    // year, with no space after the comma.
    stringBuffer.append(new SimpleDateFormat("MMM dd,yyyy").format(new Date()));
    stringBuffer.append(TEXT_2);
    // A void package name skips the package statement entirely.
    if (!YDEUtils.isVoid(input.getPackageName())) {
      stringBuffer.append(TEXT_3);
      stringBuffer.append(input.getPackageName());
      stringBuffer.append(";");
    }
    stringBuffer.append(TEXT_5);
    // The tool name comes from the plugin's resource bundle at generation time.
    stringBuffer.append(UieditorPlugin.getResourceString("ToolUsedToGenerate"));
    stringBuffer.append(TEXT_6);
    stringBuffer.append("©");
    stringBuffer.append(TEXT_7);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_8);
    stringBuffer.append(input.getPackageName());
    stringBuffer.append(".");
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_10);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_11);
    // The preview fields are declared only when a preview is wanted.
    if (input.isPreviewNeeded()) {
      stringBuffer.append(TEXT_12);
    }
    stringBuffer.append(TEXT_13);
    // Decides the advanced group field. The same emptiness test later gates the
    // createAdvancedSearchPanel call and body.
    if (!input.getSearchScreen().getAdvancedSearchArray().isEmpty()) {
      stringBuffer.append(TEXT_14);
    }
    // Widget types: 1 text, 3 combo, 6 date, 10 radio, 11 check
    ArrayList allfields = input.getSearchScreen().getSimpleSearchArray();
    // Declares the per-instance widget fields of radio and check fields before any other field.
    // This loop must walk the same instance lists as the instance group builder, which assigns
    // these names.
    Iterator iteratorforinstances = allfields.iterator();
    while (iteratorforinstances.hasNext()) {
      ScreenField field1 = (ScreenField) iteratorforinstances.next();
      // Radio instances are RadioInstancesModel objects named by their bundle key. The continue
      // keeps a radio field out of the check test below.
      if (field1.getWidgetType() == 10) {
        RadioField rdofield = (RadioField) field1;
        if (rdofield.isInstancesExist()) {
          Iterator forRadio = ((RadioField) field1).getGroupofInstances().getInstanceNames().iterator();
          while (forRadio.hasNext()) {
            RadioInstancesModel rdoinstances = (RadioInstancesModel) forRadio.next();
            // The bundle key serves as the variable suffix, so it must form a valid Java
            // identifier after rdo and lbl.
            String temporary = rdoinstances.getBundleKey();
            stringBuffer.append(TEXT_15);
            stringBuffer.append(temporary);
            stringBuffer.append(TEXT_16);
            stringBuffer.append(temporary);
            stringBuffer.append("=null; ");
          }
        }
        continue;
      }
      if (field1.getWidgetType() == 11) {
        CheckField chkfield = (CheckField) field1;
        if (chkfield.isInstancesExist()) {
          Iterator forCheck = ((CheckField) field1).getGroupofInstances().getInstanceNames().iterator();
          while (forCheck.hasNext()) {
            // Check instance lists hold plain strings, unlike the radio ones, so the cast differs
            // between the two branches.
            String temporary = (String) forCheck.next();
            stringBuffer.append(TEXT_18);
            stringBuffer.append(temporary);
            stringBuffer.append(TEXT_19);
            stringBuffer.append(temporary);
            stringBuffer.append("=null; ");
          }
        }
      }
    }
    // Declares the simple group and the two buttons after the instance fields.
    stringBuffer.append(TEXT_21);
    // Every simple field gets a label and widget field, whatever its visibility. Invisible ones
    // are assigned later in createInvisibleComposite.
    List fields = input.getSearchScreen().getSimpleSearchArray();
    Iterator itr = fields.iterator();
    while (itr.hasNext()) {
      ScreenField field = (ScreenField) itr.next();
      stringBuffer.append(TEXT_22);
      stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
      stringBuffer.append(TEXT_23);
      stringBuffer.append(ScreenGenerationHelper.getFieldType(field));
      stringBuffer.append(" ");
      stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
      stringBuffer.append(" = null; ");
      // The query type combo field exists only for fields that need a rule combo. The bindings
      // create bdqrytype under the same test.
      if (field.isRuleComboRequired()) {
        stringBuffer.append(TEXT_26);
        stringBuffer.append(field.getName());
        stringBuffer.append(" = null;");
      }
    }
    // Advanced fields take the Adv variants of the helper names, so they can share model names
    // with simple fields without clashing.
    List advfields = input.getSearchScreen().getAdvancedSearchArray();
    Iterator advItr = advfields.iterator();
    while (advItr.hasNext()) {
      ScreenField advfield = (ScreenField) advItr.next();
      stringBuffer.append(TEXT_28);
      stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(advfield, "Adv"));
      stringBuffer.append(TEXT_29);
      stringBuffer.append(ScreenGenerationHelper.getFieldType(advfield));
      stringBuffer.append(" ");
      stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(advfield, "Adv"));
      stringBuffer.append(" = null; ");
      if (advfield.isRuleComboRequired()) {
        stringBuffer.append(TEXT_32);
        stringBuffer.append(advfield.getName());
        stringBuffer.append(" = null;");
      }
    }
    // Group fields are declared with the plain names and without rule combos.
    List grpfields = input.getSearchScreen().getGroupFields();
    Iterator grpitr = grpfields.iterator();
    while (grpitr.hasNext()) {
      ScreenField grpfield = (ScreenField) grpitr.next();
      stringBuffer.append(TEXT_34);
      stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpfield));
      stringBuffer.append(TEXT_35);
      stringBuffer.append(ScreenGenerationHelper.getFieldType(grpfield));
      stringBuffer.append(" ");
      stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpfield));
      stringBuffer.append(" = null; ");
    }
    // Preview fields are declared whether or not a preview is needed. Without a preview, no
    // builder assigns them and they stay null.
    List pFields = input.getPreviewScreen().getSelectedColumns();
    Iterator itr2 = pFields.iterator();
    while (itr2.hasNext()) {
      ScreenField pField = (ScreenField) itr2.next();
      stringBuffer.append(TEXT_38);
      stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(pField));
      stringBuffer.append(TEXT_39);
      stringBuffer.append(ScreenGenerationHelper.getFieldType(pField));
      stringBuffer.append(" ");
      stringBuffer.append(ScreenGenerationHelper.getFieldVariableNameSupport(pField));
      stringBuffer.append(" = null;");
    }
    // The class name goes into both constructors twice: once as the constructor name and once as
    // the behavior type prefix.
    stringBuffer.append(TEXT_42);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_43);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_44);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_45);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_46);
    // Inserts the preview panel calls inside createTabPanel, after the list panel.
    if (input.isPreviewNeeded()) {
      stringBuffer.append(TEXT_47);
    }
    stringBuffer.append(TEXT_48);
    // Inserts the preview listener calls inside addListeners.
    if (input.isPreviewNeeded()) {
      stringBuffer.append(TEXT_49);
    }
    stringBuffer.append(TEXT_50);
    // Written between quotes in setText, so a title containing a quote or backslash would break
    // the generated string.
    stringBuffer.append(input.getSearchPanelTitle());
    stringBuffer.append(TEXT_51);
    // Gates the call to createAdvancedSearchPanel. The body is gated by the same test further
    // down.
    if (!input.getSearchScreen().getAdvancedSearchArray().isEmpty()) {
      stringBuffer.append(TEXT_52);
    }
    stringBuffer.append(TEXT_53);
    // Only the simple group's creation depends on the search screen having fields. The widget loop
    // below runs over the simple search array regardless.
    if (input.getSearchScreen().getSearchScreenFields().size() != 0) {
      // Only a Group shows a title, so a named simple search group is created as one.
      stringBuffer.append(YDEUtils.isVoid(input.getSearchScreen().getGroupName()) ? TEXT_54
          : TEXT_54.replace("new Composite(simplecomposite", "new Group(simplecomposite"));
      if (!YDEUtils.isVoid(input.getSearchScreen().getGroupName())) {
        stringBuffer.append(TEXT_55);
        stringBuffer.append(input.getSearchScreen().getGroupName());
        stringBuffer.append("\");");
        // The group title is registered as a bundle entry through the helper.
        ScreenGenerationHelper.addBundleEntry(input, input.getSearchScreen().getGroupName());
      }
    }
    // Writes the visible simple widgets. Each branch handles one widget type and ends with
    // continue, so a field reaches the final generic code only when its type matches none of the
    // branches.
    fields = input.getSearchScreen().getSimpleSearchArray();
    itr = fields.iterator();
    while (itr.hasNext()) {
      ScreenField field = (ScreenField) itr.next();
      // Combo branch. The label, the optional query type combo and the combo field fill three
      // cells.
      if (field.getWidgetType() == 3) {
        ComboField c = (ComboField) field;
        // Invisible combos are set aside for createInvisibleComposite, and the flag makes generate
        // emit that method and its call.
        if (!c.isVisible()) {
          atLeastOneInvisible = true;
          invisibleElements.add(field);
          continue;
        }
        stringBuffer.append(TEXT_57);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
        stringBuffer.append(" = ");
        // The helper writes the label creation code with pnlSimpleSearchGroup as the parent.
        stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlSimpleSearchGroup"));
        stringBuffer.append(TEXT_59);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
        stringBuffer.append(".setText(\"");
        stringBuffer.append(field.getBundleKey());
        stringBuffer.append(TEXT_61);
        // The query type combo sits between label and field, and the field then spans one cell
        // only.
        if (field.isRuleComboRequired()) {
          stringBuffer.append(TEXT_62);
          stringBuffer.append(field.getName());
          stringBuffer.append(TEXT_63);
          stringBuffer.append(field.getName());
          stringBuffer.append(".setLayoutData(gridDataCriteriaCombo); ");
        }
        // The bundle entry uses the field name, while the label text above uses the bundle key.
        ScreenGenerationHelper.addBundleEntry(input, field.getName());
        stringBuffer.append(TEXT_65);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
        stringBuffer.append(" = ");
        // The helper writes the widget creation code for this field type on pnlSimpleSearchGroup.
        stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlSimpleSearchGroup"));
        stringBuffer.append(TEXT_67);
        stringBuffer.append(field.getName());
        stringBuffer.append(TEXT_68);
        stringBuffer.append(field.getName());
        stringBuffer.append(TEXT_69);
        stringBuffer.append(field.getName());
        // The width hint is written as the product expression, so the generated code computes the
        // pixel value.
        stringBuffer.append(".widthHint= ");
        stringBuffer.append(field.getUISize());
        stringBuffer.append("*");
        stringBuffer.append(field.getPixelMultiplier());
        stringBuffer.append(";");
        // Without a rule combo the field spans two cells, keeping three cells per field.
        if (!field.isRuleComboRequired()) {
          stringBuffer.append(TEXT_73);
          stringBuffer.append(field.getName());
          stringBuffer.append(".horizontalSpan = 2;");
        }
        stringBuffer.append(TEXT_75);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
        stringBuffer.append(".setLayoutData(gd");
        stringBuffer.append(field.getName());
        stringBuffer.append("); ");
        continue;
      }
      // Date branch. The field and its lookup button share a numbered two-column panel.
      if (field.getWidgetType() == 6) {
        DateField d = (DateField) field;
        if (!d.isVisible()) {
          atLeastOneInvisible = true;
          invisibleElements.add(field);
          continue;
        }
        // Increment first, so every name below in this field's block uses the new value.
        dtlkpCounter++;
        stringBuffer.append(TEXT_78);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
        stringBuffer.append(" = ");
        stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlSimpleSearchGroup"));
        stringBuffer.append(TEXT_80);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
        stringBuffer.append(".setText(\"");
        stringBuffer.append(field.getBundleKey());
        stringBuffer.append("\"); ");
        ScreenGenerationHelper.addBundleEntry(input, field.getName());
        // The date panel is created on pnlSimpleSearchGroup and holds the date field and its
        // button.
        stringBuffer.append(TEXT_83);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_84);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_85);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
        stringBuffer.append(" = ");
        // The date field's parent is the numbered panel, not the group.
        stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlDateLkp" + dtlkpCounter));
        stringBuffer.append(TEXT_87);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_88);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
        stringBuffer.append(".setLayoutData(gddataDate");
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_90);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(" = new Button(pnlDateLkp");
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_92);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(" = YRCPlatformUI.getImage(\"DateLookup\"); ");
        // Records the DateLookup theme, which the generated getImage call reads.
        ScreenGenerationHelper.addThemeEntry(input, "DateLookup");
        // The generated if has no braces, so it guards only the setBackground call that TEXT_94
        // writes on the next line.
        stringBuffer.append(NL + "\t\tif (img");
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(" != null)");
        stringBuffer.append(TEXT_94);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ");
        ScreenGenerationHelper.addThemeEntry(input, "Composite");
        stringBuffer.append(TEXT_96);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_97);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_98);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(".setImage(img");
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_100);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(".setLayout(glDtLkp");
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_102);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_103);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_104);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_105);
        stringBuffer.append(dtlkpCounter);
        // The calendar listener is given the date field's variable so it can fill that field.
        stringBuffer.append(TEXT_106);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
        stringBuffer.append(TEXT_107);
        // gridData plus the counter is the date panel's own span-two GridData.
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_108);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_109);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_110);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(".setLayoutData(gridData");
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(" ); ");
        continue;
      }
      // Text branch. The counter advances even when no lookup panel follows, which keeps img and
      // panel names unique against date fields in the same method.
      if (field.getWidgetType() == 1) {
        TextField t = (TextField) field;
        if (!t.isVisible()) {
          atLeastOneInvisible = true;
          invisibleElements.add(field);
          continue;
        }
        dtlkpCounter++;
        stringBuffer.append(TEXT_113);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
        stringBuffer.append(" = ");
        stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlSimpleSearchGroup"));
        stringBuffer.append(TEXT_115);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
        stringBuffer.append(".setText(\"");
        stringBuffer.append(field.getBundleKey());
        stringBuffer.append("\"); ");
        // Unlike combos, text rule combos reuse the current gridDataCriteriaCombo without building
        // a new one.
        if (field.isRuleComboRequired()) {
          stringBuffer.append(TEXT_118);
          stringBuffer.append(field.getName());
          stringBuffer.append(TEXT_119);
          stringBuffer.append(field.getName());
          stringBuffer.append(".setLayoutData(gridDataCriteriaCombo); ");
        }
        ScreenGenerationHelper.addBundleEntry(input, field.getName());
        stringBuffer.append(TEXT_121);
        stringBuffer.append(field.getName());
        stringBuffer.append(TEXT_122);
        stringBuffer.append(field.getName());
        stringBuffer.append(TEXT_123);
        stringBuffer.append(field.getName());
        stringBuffer.append(".widthHint= ");
        stringBuffer.append(field.getUISize());
        stringBuffer.append("*");
        stringBuffer.append(field.getPixelMultiplier());
        stringBuffer.append("; ");
        if (!field.isRuleComboRequired()) {
          stringBuffer.append(TEXT_127);
          stringBuffer.append(field.getName());
          stringBuffer.append(".horizontalSpan = 2; ");
        }
        // With a lookup, the text field lives in a numbered panel next to a button. Without one,
        // it sits directly in the group. The two ifs are exclusive because they test the same
        // flag.
        if (field.isLookupNeeded()) {
          stringBuffer.append(TEXT_129);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_130);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_131);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
          stringBuffer.append(" = ");
          // The text field's parent is the lookup panel.
          stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlTxtLkp" + dtlkpCounter));
          stringBuffer.append(TEXT_133);
          // The action trigger is emitted only when the field names an action class.
          if (!YDEUtils.isVoid(field.getActionClass())) {
            stringBuffer.append(TEXT_134);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(TEXT_135);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(TEXT_136);
            stringBuffer.append(field.getActionClass());
            stringBuffer.append(TEXT_137);
          }
          stringBuffer.append(TEXT_138);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_139);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
          stringBuffer.append(".setLayoutData(gddataTxt");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_141);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(" =new Button(pnlTxtLkp");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_143);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(" = YRCPlatformUI.getImage(\"LookUp\"); ");
          // Records both themes the lookup code reads.
          ScreenGenerationHelper.addThemeEntry(input, "LookUp");
          ScreenGenerationHelper.addThemeEntry(input, "Composite");
          stringBuffer.append(TEXT_145);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_146);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_147);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setImage(img");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_149);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setLayout(glTxtLkp");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_151);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_152);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_153);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_154);
          // The lookup panel takes the field's gd data, so the width hint covers the field and the
          // button together.
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setLayoutData(gd");
          stringBuffer.append(field.getName());
          stringBuffer.append(TEXT_156);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_157);
        }
        // The plain text field is created on the group and takes gd directly.
        if (!field.isLookupNeeded()) {
          stringBuffer.append(TEXT_158);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlSimpleSearchGroup"));
          stringBuffer.append(TEXT_160);
          if (!YDEUtils.isVoid(field.getActionClass())) {
            stringBuffer.append(TEXT_161);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(TEXT_162);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(TEXT_163);
            stringBuffer.append(field.getActionClass());
            stringBuffer.append(TEXT_164);
          }
          stringBuffer.append(TEXT_165);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
          stringBuffer.append(".setLayoutData(gd");
          stringBuffer.append(field.getName());
          stringBuffer.append("); ");
        }
        continue;
      }
      // Radio branch. It never writes a query type combo.
      if (field.getWidgetType() == 10) {
        RadioField r = (RadioField) field;
        if (!r.isVisible()) {
          atLeastOneInvisible = true;
          invisibleElements.add(field);
          continue;
        }
        stringBuffer.append(TEXT_168);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
        stringBuffer.append(" = ");
        stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlSimpleSearchGroup"));
        stringBuffer.append(TEXT_170);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
        stringBuffer.append(".setText(\"");
        stringBuffer.append(field.getBundleKey());
        stringBuffer.append("\"); ");
        ScreenGenerationHelper.addBundleEntry(input, field.getName());
        stringBuffer.append(TEXT_173);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
        stringBuffer.append(" = ");
        stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlSimpleSearchGroup"));
        stringBuffer.append(TEXT_175);
        stringBuffer.append(field.getName());
        stringBuffer.append(TEXT_176);
        stringBuffer.append(field.getName());
        stringBuffer.append(TEXT_177);
        stringBuffer.append(field.getName());
        stringBuffer.append(".widthHint= ");
        stringBuffer.append(field.getUISize());
        stringBuffer.append("*");
        stringBuffer.append(field.getPixelMultiplier());
        // TEXT_180 ends the width hint and starts gd name's span statement, and TEXT_181 finishes
        // it with a span of two.
        stringBuffer.append(TEXT_180);
        stringBuffer.append(field.getName());
        stringBuffer.append(TEXT_181);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
        stringBuffer.append(".setLayoutData(gd");
        stringBuffer.append(field.getName());
        stringBuffer.append("); ");
        continue;
      }
      // Check branch, laid out like the radio branch.
      if (field.getWidgetType() == 11) {
        CheckField ch = (CheckField) field;
        if (!ch.isVisible()) {
          atLeastOneInvisible = true;
          invisibleElements.add(field);
          continue;
        }
        stringBuffer.append(TEXT_184);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
        stringBuffer.append(" = ");
        stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlSimpleSearchGroup"));
        stringBuffer.append(TEXT_186);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
        stringBuffer.append(".setText(\"");
        stringBuffer.append(field.getBundleKey());
        stringBuffer.append("\"); ");
        ScreenGenerationHelper.addBundleEntry(input, field.getName());
        stringBuffer.append(TEXT_189);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
        stringBuffer.append(" = ");
        stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlSimpleSearchGroup"));
        stringBuffer.append(TEXT_191);
        stringBuffer.append(field.getName());
        stringBuffer.append(TEXT_192);
        stringBuffer.append(field.getName());
        stringBuffer.append(TEXT_193);
        stringBuffer.append(field.getName());
        stringBuffer.append(".widthHint= ");
        stringBuffer.append(field.getUISize());
        stringBuffer.append("*");
        stringBuffer.append(field.getPixelMultiplier());
        stringBuffer.append(TEXT_196);
        stringBuffer.append(field.getName());
        stringBuffer.append(TEXT_197);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
        stringBuffer.append(".setLayoutData(gd");
        stringBuffer.append(field.getName());
        stringBuffer.append(");");
        continue;
      }
      // Generic branch for other widget types. It applies no visibility test, so fields of these
      // types are always placed in the simple group.
      stringBuffer.append(TEXT_200);
      stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
      stringBuffer.append(" = ");
      stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlSimpleSearchGroup"));
      stringBuffer.append(TEXT_202);
      stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
      stringBuffer.append(".setText(\"");
      stringBuffer.append(field.getBundleKey());
      stringBuffer.append("\"); ");
      // The query type combo is written only when the model asks for it, and then the field does
      // not span.
      if (field.isRuleComboRequired()) {
        stringBuffer.append(TEXT_205);
        stringBuffer.append(field.getName());
        stringBuffer.append(TEXT_206);
        stringBuffer.append(field.getName());
        stringBuffer.append(".setLayoutData(gridDataCriteriaCombo); ");
      }
      ScreenGenerationHelper.addBundleEntry(input, field.getName());
      stringBuffer.append(TEXT_208);
      stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
      stringBuffer.append(" = ");
      stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlSimpleSearchGroup"));
      stringBuffer.append(TEXT_210);
      stringBuffer.append(field.getName());
      stringBuffer.append(TEXT_211);
      stringBuffer.append(field.getName());
      stringBuffer.append(TEXT_212);
      stringBuffer.append(field.getName());
      stringBuffer.append(".widthHint= ");
      stringBuffer.append(field.getUISize());
      stringBuffer.append("*");
      stringBuffer.append(field.getPixelMultiplier());
      stringBuffer.append(";\t");
      if (!field.isRuleComboRequired()) {
        stringBuffer.append(TEXT_216);
        stringBuffer.append(field.getName());
        stringBuffer.append(".horizontalSpan = 2; ");
      }
      stringBuffer.append(TEXT_218);
      stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
      stringBuffer.append(".setLayoutData(gd");
      stringBuffer.append(field.getName());
      stringBuffer.append(TEXT_220);
    }
    // The call is emitted only when some simple field was invisible.
    if (atLeastOneInvisible) {
      stringBuffer.append(TEXT_221);
    }
    stringBuffer.append(TEXT_222);
    // Emits createInvisibleComposite from the collected fields, in the order they were met in the
    // simple list.
    if (atLeastOneInvisible) {
      stringBuffer.append(TEXT_223);
      fields = invisibleElements;
      itr = fields.iterator();
      while (itr.hasNext()) {
        ScreenField field = (ScreenField) itr.next();
        // Invisible combo: label, optional query type combo and field on invisibleComposite, with
        // no layout data.
        if (field.getWidgetType() == 3) {
          stringBuffer.append(TEXT_224);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("invisibleComposite"));
          stringBuffer.append(TEXT_226);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
          stringBuffer.append(".setText(\"");
          stringBuffer.append(field.getBundleKey());
          stringBuffer.append("\"); ");
          // Reuses TEXT_62's start and writes a creation on invisibleComposite instead of the
          // group.
          if (field.isRuleComboRequired()) {
            stringBuffer.append(TEXT_62);
            stringBuffer.append(field.getName());
            stringBuffer.append(" = new Combo(invisibleComposite, SWT.READ_ONLY); ");
          }
          ScreenGenerationHelper.addBundleEntry(input, field.getName());
          stringBuffer.append(TEXT_229);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "invisibleComposite"));
          // The field is left without layout data.
          stringBuffer.append("\t");
          continue;
        }
        // Invisible date: a numbered panel with the field and an image label instead of a button.
        if (field.getWidgetType() == 6) {
          // Continues the shared numbering, so invisible panels never reuse a visible panel's
          // number.
          dtlkpCounter++;
          stringBuffer.append(TEXT_232);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("invisibleComposite"));
          stringBuffer.append(TEXT_234);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
          stringBuffer.append(".setText(\"");
          stringBuffer.append(field.getBundleKey());
          stringBuffer.append("\"); ");
          ScreenGenerationHelper.addBundleEntry(input, field.getName());
          stringBuffer.append(TEXT_237);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_238);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_239);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlDateLkp" + dtlkpCounter));
          // The image label is created on the date panel through the helper's label creation code.
          stringBuffer.append(TEXT_241);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlDateLkp" + dtlkpCounter));
          stringBuffer.append(TEXT_243);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(" = YRCPlatformUI.getImage(\"DateLookup\"); ");
          ScreenGenerationHelper.addThemeEntry(input, "DateLookup");
          // The braceless generated if again guards only the background call.
          stringBuffer.append(NL + "\t\tif (img");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(" != null)");
          stringBuffer.append(TEXT_245);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ");
          ScreenGenerationHelper.addThemeEntry(input, "Composite");
          stringBuffer.append(TEXT_247);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_248);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_249);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setImage(img");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_251);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setLayout(glDtLkp");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_253);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_254);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_255);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_256);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_257);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
          stringBuffer.append(TEXT_258);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_259);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
          stringBuffer.append(TEXT_260);
          continue;
        }
        // Every other invisible widget type gets only a label and a field on invisibleComposite,
        // with no layout data, and a text field its query type combo when it needs one.
        stringBuffer.append(TEXT_261);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
        stringBuffer.append(" = ");
        stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("invisibleComposite"));
        stringBuffer.append(TEXT_263);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
        stringBuffer.append(".setText(\"");
        stringBuffer.append(field.getBundleKey());
        stringBuffer.append("\"); ");
        // Only text fields get a query type combo in this generic invisible path. Radio and check
        // fields have no rule combo elsewhere either.
        if (field.getWidgetType() == 1 && field.isRuleComboRequired()) {
          stringBuffer.append(TEXT_118);
          stringBuffer.append(field.getName());
          stringBuffer.append(" = new Combo(invisibleComposite, SWT.READ_ONLY); ");
        }
        ScreenGenerationHelper.addBundleEntry(input, field.getName());
        stringBuffer.append(TEXT_266);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
        stringBuffer.append(" = ");
        stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "invisibleComposite"));
        stringBuffer.append(" ");
      }
      // Closes createInvisibleComposite.
      stringBuffer.append(TEXT_269);
    }
    // Opens createSimpleSearchSubGroups, which is always written and always called.
    stringBuffer.append(TEXT_270);
    // Groups are written in the order the model's group set iterates.
    Set gSet = input.getGroupSet();
    // Numbers layout and gdDivision per named group, starting at 0.
    int grpCounter = 0;
    Iterator gSetIterator = gSet.iterator();
    while (gSetIterator.hasNext()) {
      // The group name is used as a Java variable, as the group title and as the parent name
      // passed to the helper.
      GroupModel model = (GroupModel) gSetIterator.next();
      String grpName = model.getName();
      stringBuffer.append(TEXT_271);
      stringBuffer.append(grpName);
      stringBuffer.append(TEXT_272);
      stringBuffer.append(grpName);
      stringBuffer.append(".setText(\"");
      stringBuffer.append(grpName);
      stringBuffer.append("\"); ");
      // The iterator is taken before the group's own layout code is written, but it is consumed
      // only after that code.
      Iterator grpScreenFields = model.getGroup().iterator();
      stringBuffer.append(TEXT_275);
      stringBuffer.append(grpCounter);
      stringBuffer.append(TEXT_276);
      stringBuffer.append(grpCounter);
      stringBuffer.append(TEXT_277);
      stringBuffer.append(grpCounter);
      stringBuffer.append(TEXT_278);
      stringBuffer.append(grpCounter);
      stringBuffer.append(TEXT_279);
      stringBuffer.append(grpName);
      stringBuffer.append(".setLayout(layout");
      stringBuffer.append(grpCounter);
      stringBuffer.append(TEXT_281);
      stringBuffer.append(grpCounter);
      stringBuffer.append(TEXT_282);
      stringBuffer.append(grpCounter);
      stringBuffer.append(TEXT_283);
      stringBuffer.append(grpCounter);
      stringBuffer.append(TEXT_284);
      stringBuffer.append(grpCounter);
      stringBuffer.append(TEXT_285);
      stringBuffer.append(grpCounter);
      stringBuffer.append(TEXT_286);
      stringBuffer.append(grpName);
      stringBuffer.append(".setLayoutData(gdDivision");
      stringBuffer.append(grpCounter);
      stringBuffer.append("); ");
      // Writes each field of the group in the group's two-column layout.
      while (grpScreenFields.hasNext()) {
        ScreenField grpFields = (ScreenField) grpScreenFields.next();
        // Combo in a group: label, field and a width-hinted GridData, without a query type combo.
        if (grpFields.getWidgetType() == 3) {
          stringBuffer.append(TEXT_289);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(grpName));
          stringBuffer.append(TEXT_291);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields));
          stringBuffer.append(".setText(\"");
          stringBuffer.append(grpFields.getBundleKey());
          stringBuffer.append("\"); ");
          ScreenGenerationHelper.addBundleEntry(input, grpFields.getName());
          stringBuffer.append(TEXT_294);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(grpFields, grpName));
          stringBuffer.append(TEXT_296);
          stringBuffer.append(grpFields.getName());
          stringBuffer.append(TEXT_297);
          stringBuffer.append(grpFields.getName());
          stringBuffer.append(TEXT_298);
          stringBuffer.append(grpFields.getName());
          stringBuffer.append(".widthHint= ");
          stringBuffer.append(grpFields.getUISize());
          stringBuffer.append("*");
          stringBuffer.append(grpFields.getPixelMultiplier());
          stringBuffer.append(TEXT_301);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
          stringBuffer.append(".setLayoutData(gd");
          stringBuffer.append(grpFields.getName());
          stringBuffer.append("); ");
          continue;
        }
        // Date in a group: a numbered pnlGrpDateLkp panel on the group holds the field and a
        // calendar button.
        if (grpFields.getWidgetType() == 6) {
          dtlkpCounter++;
          stringBuffer.append(TEXT_304);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(grpName));
          stringBuffer.append(TEXT_306);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields));
          stringBuffer.append(".setText(\"");
          stringBuffer.append(grpFields.getBundleKey());
          stringBuffer.append("\");  ");
          ScreenGenerationHelper.addBundleEntry(input, grpFields.getName());
          stringBuffer.append(TEXT_309);
          stringBuffer.append(dtlkpCounter);
          // The group name is written as the panel's parent variable.
          stringBuffer.append(" = new Composite(");
          stringBuffer.append(grpName);
          stringBuffer.append(TEXT_311);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_312);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_313);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setLayoutData(pnlgdDivision");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_315);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_316);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_317);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_318);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_319);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setLayout(grdLayout");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_321);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(grpFields,
              "pnlGrpDateLkp" + dtlkpCounter));
          stringBuffer.append(TEXT_323);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_324);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
          stringBuffer.append(".setLayoutData(gdDateDivision");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_326);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(" = new Button(pnlGrpDateLkp");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_328);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(" = YRCPlatformUI.getImage(\"DateLookup\"); ");
          ScreenGenerationHelper.addThemeEntry(input, "DateLookup");
          stringBuffer.append(NL + "\t\tif (img");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(" != null)");
          stringBuffer.append(TEXT_330);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ");
          ScreenGenerationHelper.addThemeEntry(input, "Composite");
          stringBuffer.append(TEXT_332);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_333);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_334);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setImage(img");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_336);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_337);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
          stringBuffer.append(TEXT_338);
          continue;
        }
        // Text in a group, with or without a lookup panel. The counter advances even without a
        // lookup.
        if (grpFields.getWidgetType() == 1) {
          dtlkpCounter++;
          stringBuffer.append(TEXT_339);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(grpName));
          stringBuffer.append(TEXT_341);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields));
          stringBuffer.append(".setText(\"");
          stringBuffer.append(grpFields.getBundleKey());
          stringBuffer.append("\"); ");
          ScreenGenerationHelper.addBundleEntry(input, grpFields.getName());
          stringBuffer.append(TEXT_344);
          stringBuffer.append(grpFields.getName());
          stringBuffer.append(TEXT_345);
          stringBuffer.append(grpFields.getName());
          stringBuffer.append(TEXT_346);
          stringBuffer.append(grpFields.getName());
          stringBuffer.append(".widthHint= ");
          stringBuffer.append(grpFields.getUISize());
          stringBuffer.append("*");
          stringBuffer.append(grpFields.getPixelMultiplier());
          stringBuffer.append("; ");
          // The lookup panel is created on the group, and the text field inside it gets
          // gdTxtDivision.
          if (grpFields.isLookupNeeded()) {
            stringBuffer.append(TEXT_350);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_351);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(" = new Composite(");
            stringBuffer.append(grpName);
            stringBuffer.append(TEXT_353);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
            stringBuffer.append(" = ");
            stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(grpFields,
                "pnlGrpTxtLkp" + dtlkpCounter));
            stringBuffer.append(TEXT_355);
            if (!YDEUtils.isVoid(grpFields.getActionClass())) {
              stringBuffer.append(TEXT_356);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
              stringBuffer.append(TEXT_357);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
              stringBuffer.append(TEXT_358);
              stringBuffer.append(grpFields.getActionClass());
              stringBuffer.append(TEXT_359);
            }
            stringBuffer.append(TEXT_360);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_361);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
            stringBuffer.append(".setLayoutData(gdTxtDivision");
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_363);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(" = new Button(pnlGrpTxtLkp");
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_365);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(" = YRCPlatformUI.getImage(\"LookUp\"); ");
            ScreenGenerationHelper.addThemeEntry(input, "LookUp");
            ScreenGenerationHelper.addThemeEntry(input, "Composite");
            stringBuffer.append(TEXT_367);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_368);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_369);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(".setImage(img");
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_371);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(".setLayout(glTxtLkp");
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_373);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_374);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_375);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_376);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(".setLayoutData(gd");
            stringBuffer.append(grpFields.getName());
            stringBuffer.append(TEXT_378);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_379);
          }
          // The plain text field is created on the group with gd data.
          if (!grpFields.isLookupNeeded()) {
            stringBuffer.append(TEXT_380);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
            stringBuffer.append(" = ");
            stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(grpFields, grpName));
            stringBuffer.append(TEXT_382);
            if (!YDEUtils.isVoid(grpFields.getActionClass())) {
              stringBuffer.append(TEXT_383);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
              stringBuffer.append(TEXT_384);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
              stringBuffer.append(TEXT_385);
              stringBuffer.append(grpFields.getActionClass());
              stringBuffer.append(TEXT_386);
            }
            stringBuffer.append(TEXT_387);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
            stringBuffer.append(".setLayoutData(gd");
            stringBuffer.append(grpFields.getName());
            stringBuffer.append("); ");
          }
          continue;
        }
        // Any other group field gets a label and the field without layout data.
        stringBuffer.append(TEXT_390);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields));
        stringBuffer.append(" = ");
        stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(grpName));
        stringBuffer.append(TEXT_392);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields));
        stringBuffer.append(".setText(\"");
        stringBuffer.append(grpFields.getBundleKey());
        stringBuffer.append("\"); ");
        ScreenGenerationHelper.addBundleEntry(input, grpFields.getName());
        stringBuffer.append(TEXT_395);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
        stringBuffer.append(" = ");
        stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(grpFields, grpName));
        stringBuffer.append(" ");
      }
      // Advances per group, so the next group's layout and gdDivision names differ.
      grpCounter++;
      stringBuffer.append(" ");
    }
    // Emits instance groups for radio and check fields in simple search order, in the same
    // three-column composite as the named groups.
    fields = input.getSearchScreen().getSimpleSearchArray();
    // Starts at 10 so that the instance groups' gdDivision locals stay apart from the named
    // groups' gdDivision0, gdDivision1 and so on in the same method, as long as there are at most
    // ten named groups.
    int grpcounterforInstances = 10;
    itr = fields.iterator();
    while (itr.hasNext()) {
      ScreenField field = (ScreenField) itr.next();
      // Radio fields with instances get a group of radio buttons.
      if (field.getWidgetType() == 10) {
        RadioField tempRadioField = (RadioField) field;
        // Both the instance flag and a non-null group are required before any group code is
        // written.
        if (tempRadioField.isInstancesExist() && tempRadioField.getGroupofInstances() != null) {
          String groupNameforInstance = tempRadioField.getGroupofInstances().getGroupName();
          stringBuffer.append(TEXT_399);
          stringBuffer.append(groupNameforInstance);
          stringBuffer.append(TEXT_400);
          stringBuffer.append(groupNameforInstance);
          stringBuffer.append(".setText(\"");
          stringBuffer.append(groupNameforInstance);
          stringBuffer.append(TEXT_402);
          stringBuffer.append(grpcounterforInstances);
          stringBuffer.append(TEXT_403);
          stringBuffer.append(groupNameforInstance);
          stringBuffer.append(TEXT_404);
          stringBuffer.append(groupNameforInstance);
          stringBuffer.append(".setLayoutData(gdDivision");
          stringBuffer.append(grpcounterforInstances);
          stringBuffer.append(");   ");
          // The instance list here is the same list whose keys declared the rdo and lbl fields.
          Iterator iteratorforInstanceNames = tempRadioField.getGroupofInstances().getInstanceNames()
              .iterator();
          int countofButtons = 0;
          while (iteratorforInstanceNames.hasNext()) {
            countofButtons++;
            RadioInstancesModel rdoinstances1 = (RadioInstancesModel) iteratorforInstanceNames.next();
            String nameofControl = rdoinstances1.getBundleKey();
            stringBuffer.append(TEXT_407);
            stringBuffer.append(nameofControl);
            stringBuffer.append(" = ");
            // The label parent is grp plus the group name, matching the local created by TEXT_399.
            stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("grp" + groupNameforInstance));
            stringBuffer.append(TEXT_409);
            stringBuffer.append(nameofControl);
            stringBuffer.append(" = new Button(grp");
            stringBuffer.append(groupNameforInstance);
            stringBuffer.append(TEXT_411);
            stringBuffer.append(nameofControl);
            stringBuffer.append(".setText(\"");
            stringBuffer.append(nameofControl);
            stringBuffer.append("\"); ");
          }
        }
        // Advances for every radio field, with or without instances, so numbers follow the field's
        // position among radio and check fields.
        grpcounterforInstances++;
      }
      // Check fields with instances get a group of check boxes built the same way.
      if (field.getWidgetType() == 11) {
        CheckField tempCheckField = (CheckField) field;
        if (tempCheckField.isInstancesExist() && tempCheckField.getGroupofInstances() != null) {
          String groupNameforInstance = tempCheckField.getGroupofInstances().getGroupName();
          stringBuffer.append(TEXT_414);
          stringBuffer.append(groupNameforInstance);
          stringBuffer.append(TEXT_415);
          stringBuffer.append(groupNameforInstance);
          stringBuffer.append(".setText(\"");
          stringBuffer.append(groupNameforInstance);
          stringBuffer.append(TEXT_417);
          stringBuffer.append(grpcounterforInstances);
          stringBuffer.append(TEXT_418);
          stringBuffer.append(groupNameforInstance);
          stringBuffer.append(TEXT_419);
          stringBuffer.append(groupNameforInstance);
          stringBuffer.append(".setLayoutData(gdDivision");
          stringBuffer.append(grpcounterforInstances);
          stringBuffer.append("); ");
          Iterator iteratorforInstanceNames = tempCheckField.getGroupofInstances().getInstanceNames()
              .iterator();
          int countofButtons = 0;
          while (iteratorforInstanceNames.hasNext()) {
            countofButtons++;
            // Check instance names are plain strings, used directly as variable suffixes and as
            // button text.
            String nameofControl = (String) iteratorforInstanceNames.next();
            stringBuffer.append(TEXT_422);
            stringBuffer.append(nameofControl);
            stringBuffer.append(" = ");
            stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("grp" + groupNameforInstance));
            stringBuffer.append(TEXT_424);
            stringBuffer.append(nameofControl);
            stringBuffer.append(" = new Button(grp");
            stringBuffer.append(groupNameforInstance);
            stringBuffer.append(TEXT_426);
            stringBuffer.append(nameofControl);
            stringBuffer.append(".setText(\"");
            stringBuffer.append(nameofControl);
            stringBuffer.append("\"); ");
          }
        }
        // Advances for every check field, like the radio case.
        grpcounterforInstances++;
      }
    }
    // Closes createSimpleSearchSubGroups.
    stringBuffer.append(TEXT_429);
    // The advanced method body is written only when advanced fields exist, matching its call in
    // createSearchPanel.
    if (!input.getSearchScreen().getAdvancedSearchArray().isEmpty()) {
      stringBuffer.append(TEXT_430);
      List aFields = input.getSearchScreen().getAdvancedSearchArray();
      itr = aFields.iterator();
      while (itr.hasNext()) {
        ScreenField field = (ScreenField) itr.next();
        // Advanced combo: Adv-named label and field on pnlAdvancedSearchgroup, with gd named by
        // the bare field name. That local lives in this method only.
        if (field.getWidgetType() == 3) {
          stringBuffer.append(TEXT_431);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlAdvancedSearchgroup"));
          stringBuffer.append(TEXT_433);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
          stringBuffer.append(".setText(\"");
          stringBuffer.append(field.getBundleKey());
          stringBuffer.append("\"); ");
          if (field.isRuleComboRequired()) {
            stringBuffer.append(TEXT_436);
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_437);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setLayoutData(gridDataAdvCriteriaCombo); ");
            dtlkpCounter++;
          }
          ScreenGenerationHelper.addBundleEntry(input, field.getName());
          stringBuffer.append(TEXT_439);
          // The field variable takes the Adv prefix because it is a class field shared with the
          // simple ones. The GridData stays a local.
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlAdvancedSearchgroup"));
          stringBuffer.append(TEXT_441);
          stringBuffer.append(field.getName());
          stringBuffer.append(TEXT_442);
          stringBuffer.append(field.getName());
          stringBuffer.append(TEXT_443);
          stringBuffer.append(field.getName());
          stringBuffer.append(".widthHint= ");
          stringBuffer.append(field.getUISize());
          stringBuffer.append("*");
          stringBuffer.append(field.getPixelMultiplier());
          stringBuffer.append(";  ");
          if (!field.isRuleComboRequired()) {
            stringBuffer.append(TEXT_447);
            stringBuffer.append(field.getName());
            stringBuffer.append(".horizontalSpan = 2; ");
          }
          stringBuffer.append(TEXT_449);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
          stringBuffer.append(".setLayoutData(gd");
          stringBuffer.append(field.getName());
          stringBuffer.append(");  ");
          continue;
        }
        // Advanced date: a numbered pnlAdvDateLkp panel with field and calendar button.
        if (field.getWidgetType() == 6) {
          dtlkpCounter++;
          stringBuffer.append(TEXT_452);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlAdvancedSearchgroup"));
          stringBuffer.append(TEXT_454);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
          stringBuffer.append(".setText(\"");
          stringBuffer.append(field.getBundleKey());
          stringBuffer.append("\");  ");
          dtlkpCounter++;
          ScreenGenerationHelper.addBundleEntry(input, field.getName());
          stringBuffer.append(TEXT_457);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_458);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_459);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field,
              "pnlAdvDateLkp" + dtlkpCounter));
          stringBuffer.append(TEXT_461);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_462);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
          stringBuffer.append(".setLayoutData(gdAdvDataDate");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_464);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(" = new Button(pnlAdvDateLkp");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_466);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(" = YRCPlatformUI.getImage(\"DateLookup\"); ");
          ScreenGenerationHelper.addThemeEntry(input, "DateLookup");
          stringBuffer.append(NL + "\t\tif (img");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(" != null)");
          stringBuffer.append(TEXT_468);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ");
          ScreenGenerationHelper.addThemeEntry(input, "Composite");
          stringBuffer.append(TEXT_470);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_471);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_472);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setImage(img");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_474);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setLayout(glDtLkp");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_476);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_477);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_478);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_479);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_480);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_481);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_482);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setLayoutData(gdpnldataDate");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_484);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_485);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
          stringBuffer.append(TEXT_486);
          continue;
        }
        // Advanced text with or without a lookup panel, mirroring the simple text branch under Adv
        // names.
        if (field.getWidgetType() == 1) {
          dtlkpCounter++;
          stringBuffer.append(TEXT_487);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlAdvancedSearchgroup"));
          stringBuffer.append(TEXT_489);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
          stringBuffer.append(".setText(\"");
          stringBuffer.append(field.getBundleKey());
          stringBuffer.append("\"); ");
          if (field.isRuleComboRequired()) {
            stringBuffer.append(TEXT_492);
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_493);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setLayoutData(gridDataAdvCriteriaCombo); ");
            dtlkpCounter++;
          }
          ScreenGenerationHelper.addBundleEntry(input, field.getName());
          stringBuffer.append(TEXT_495);
          stringBuffer.append(field.getName());
          stringBuffer.append(TEXT_496);
          stringBuffer.append(field.getName());
          stringBuffer.append(TEXT_497);
          stringBuffer.append(field.getName());
          stringBuffer.append(".widthHint= ");
          stringBuffer.append(field.getUISize());
          stringBuffer.append("*");
          stringBuffer.append(field.getPixelMultiplier());
          stringBuffer.append("; ");
          if (!field.isRuleComboRequired()) {
            stringBuffer.append(TEXT_501);
            stringBuffer.append(field.getName());
            stringBuffer.append(".horizontalSpan = 2; ");
          }
          // Lookup panel on the advanced group, holding the field and a LookUp button.
          if (field.isLookupNeeded()) {
            stringBuffer.append(TEXT_503);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_504);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_505);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
            stringBuffer.append(" = ");
            stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field,
                "pnlAdvTxtLkp" + dtlkpCounter));
            stringBuffer.append(TEXT_507);
            if (!YDEUtils.isVoid(field.getActionClass())) {
              stringBuffer.append(TEXT_508);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
              stringBuffer.append(TEXT_509);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
              stringBuffer.append(TEXT_510);
              stringBuffer.append(field.getActionClass());
              stringBuffer.append(TEXT_511);
            }
            // The text field inside the panel gets its own width hint through gdAdvdataTxt.
            stringBuffer.append(TEXT_512);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_513);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(".widthHint= ");
            stringBuffer.append(field.getUISize());
            stringBuffer.append("*");
            stringBuffer.append(field.getPixelMultiplier());
            stringBuffer.append(TEXT_516);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
            stringBuffer.append(".setLayoutData(gdAdvdataTxt");
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_518);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(" = new Button(pnlAdvTxtLkp");
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_520);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(" = YRCPlatformUI.getImage(\"LookUp\"); ");
            ScreenGenerationHelper.addThemeEntry(input, "LookUp");
            ScreenGenerationHelper.addThemeEntry(input, "Composite");
            stringBuffer.append(TEXT_522);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_523);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_524);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(".setImage(img");
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_526);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(".setLayout(glAdvTxtLkp");
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_528);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_529);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_530);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_531);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(".setLayoutData(gd");
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_533);
            stringBuffer.append(dtlkpCounter);
            stringBuffer.append(TEXT_534);
          }
          // The plain advanced text field sits directly in the advanced group.
          if (!field.isLookupNeeded()) {
            stringBuffer.append(TEXT_535);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
            stringBuffer.append(" = ");
            stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlAdvancedSearchgroup"));
            stringBuffer.append(TEXT_537);
            if (!YDEUtils.isVoid(field.getActionClass())) {
              stringBuffer.append(TEXT_538);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
              stringBuffer.append(TEXT_539);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
              stringBuffer.append(TEXT_540);
              stringBuffer.append(field.getActionClass());
              stringBuffer.append(TEXT_541);
            }
            stringBuffer.append(TEXT_542);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
            stringBuffer.append(".setLayoutData(gd");
            stringBuffer.append(field.getName());
            stringBuffer.append("); ");
          }
          continue;
        }
        // Other advanced types get a label, an optional query type combo and the field with gd
        // data.
        stringBuffer.append(TEXT_545);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
        stringBuffer.append(" = ");
        stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlAdvancedSearchgroup"));
        stringBuffer.append(TEXT_547);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
        stringBuffer.append(".setText(\"");
        stringBuffer.append(field.getBundleKey());
        stringBuffer.append("\"); ");
        if (field.isRuleComboRequired()) {
          stringBuffer.append(TEXT_550);
          stringBuffer.append(field.getName());
          stringBuffer.append(TEXT_551);
          stringBuffer.append(field.getName());
          stringBuffer.append(".setLayoutData(gridDataAdvCriteriaCombo); ");
          dtlkpCounter++;
        }
        ScreenGenerationHelper.addBundleEntry(input, field.getName());
        stringBuffer.append(TEXT_553);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
        stringBuffer.append(" = ");
        stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlAdvancedSearchgroup"));
        stringBuffer.append(TEXT_555);
        stringBuffer.append(field.getName());
        stringBuffer.append(TEXT_556);
        stringBuffer.append(field.getName());
        stringBuffer.append(TEXT_557);
        stringBuffer.append(field.getName());
        stringBuffer.append(".widthHint= ");
        stringBuffer.append(field.getUISize());
        stringBuffer.append("*");
        stringBuffer.append(field.getPixelMultiplier());
        stringBuffer.append("; ");
        if (!field.isRuleComboRequired()) {
          stringBuffer.append(TEXT_561);
          stringBuffer.append(field.getName());
          stringBuffer.append(".horizontalSpan = 2; ");
        }
        stringBuffer.append(TEXT_563);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
        stringBuffer.append(".setLayoutData(gd");
        stringBuffer.append(field.getName());
        stringBuffer.append("); ");
      }
      // Closes createAdvancedSearchPanel.
      stringBuffer.append(TEXT_566);
    }
    // Writes the button row before its action ids, which generate computes from the names next.
    stringBuffer.append(TEXT_567);
    String className = null;
    // Action ids live in an actions package next to the last segment of the screen's package.
    // Package a.b.ui with class OrderList gives a.b.actions.OrderListSearch.
    int lastIndexOfDot = input.getPackageName().lastIndexOf(".");
    // Without a dot, the whole package name is dropped, so package screens gives
    // actions.OrderListSearch.
    if (lastIndexOfDot == -1) {
      className = "actions." + input.getClassName() + "Search";
    } else {
      // Keeps the package up to, but not including, the last dot.
      className = input.getPackageName().substring(0, lastIndexOfDot) + ".actions." + input.getClassName()
          + "Search";
    }
    stringBuffer.append(TEXT_568);
    stringBuffer.append(className);
    stringBuffer.append(TEXT_569);
    // Same rule with the Hide suffix for the toggle's binding.
    if (lastIndexOfDot == -1) {
      className = "actions." + input.getClassName() + "Hide";
    } else {
      className = input.getPackageName().substring(0, lastIndexOfDot) + ".actions." + input.getClassName()
          + "Hide";
    }
    stringBuffer.append(TEXT_570);
    stringBuffer.append(className);
    stringBuffer.append(TEXT_571);
    if (lastIndexOfDot == -1) {
      className = "actions." + input.getClassName() + "Reset";
    } else {
      className = input.getPackageName().substring(0, lastIndexOfDot) + ".actions." + input.getClassName()
          + "Reset";
    }
    stringBuffer.append(TEXT_572);
    stringBuffer.append(className);
    stringBuffer.append(TEXT_573);
    // Recomputed from the same package name, so the listener ids equal the binding ids for the
    // same button.
    className = null;
    lastIndexOfDot = input.getPackageName().lastIndexOf(".");
    if (lastIndexOfDot == -1) {
      className = "actions." + input.getClassName() + "Reset";
    } else {
      className = input.getPackageName().substring(0, lastIndexOfDot) + ".actions." + input.getClassName()
          + "Reset";
    }
    stringBuffer.append(TEXT_574);
    stringBuffer.append(className);
    stringBuffer.append(TEXT_575);
    if (lastIndexOfDot == -1) {
      className = "actions." + input.getClassName() + "Hide";
    } else {
      className = input.getPackageName().substring(0, lastIndexOfDot) + ".actions." + input.getClassName()
          + "Hide";
    }
    stringBuffer.append(TEXT_576);
    stringBuffer.append(className);
    stringBuffer.append(TEXT_577);
    if (lastIndexOfDot == -1) {
      className = "actions." + input.getClassName() + "Search";
    } else {
      className = input.getPackageName().substring(0, lastIndexOfDot) + ".actions." + input.getClassName()
          + "Search";
    }
    // The Search listener closes the listener methods, and TEXT_579 goes on to the list panel.
    stringBuffer.append(TEXT_578);
    stringBuffer.append(className);
    stringBuffer.append(TEXT_579);
    // Written between quotes as the list header label's text.
    stringBuffer.append(input.getListPanelTitle());
    stringBuffer.append(TEXT_580);
    // Only the first numCols1 columns of the table model are created.
    int numCols1 = ScreenGenerationHelper.getNumListColumns(input);
    if (numCols1 > 0) {
      // The same column list is read again by the results binding loop, which must visit columns
      // in the same order.
      List cols1 = input.getListScreen().getTableField().getTableColumns();
      int tblcounter = 0;
      for (int i = 0; i < numCols1; i++) {
        TableColumnField colField1 = (TableColumnField) cols1.get(i);
        // An icon column is created just before its data column, so each icon shifts the data
        // columns' table indices by one.
        if (!YDEUtils.isVoid(colField1.getIconName())) {
          iconcolumnum++;
          String name = colField1.getIconName();
          int length = name.length();
          name = name.substring(0, length - 4);
          stringBuffer.append(TEXT_581);
          stringBuffer.append(tblcounter);
          stringBuffer.append(TEXT_582);
          stringBuffer.append(tblcounter);
          stringBuffer.append(TEXT_583);
          stringBuffer.append(tblcounter);
          stringBuffer.append(TEXT_584);
          // tblcounter numbers only icon columns, giving clmIcon0, clmIcon1 and so on.
          // Post-increment uses the current value for this column.
          stringBuffer.append(tblcounter++);
          stringBuffer.append(TEXT_585);
        }
        // Data column named clm plus the column name, so column names must be unique.
        stringBuffer.append(TEXT_586);
        stringBuffer.append(colField1.getName());
        stringBuffer.append(TEXT_587);
        stringBuffer.append(colField1.getName());
        stringBuffer.append(".setText(\"");
        // The header text is written as given, while the bundle entry below uses the column's
        // bundle key.
        stringBuffer.append(colField1.getColumnHeader());
        stringBuffer.append("\"); ");
        ScreenGenerationHelper.addBundleEntry(input, colField1.getBundleKey());
        // Visible columns take the model size as their width. Hidden ones are written with width
        // 0.
        if (colField1.isVisible()) {
          stringBuffer.append(TEXT_590);
          stringBuffer.append(colField1.getName());
          stringBuffer.append(".setWidth(");
          stringBuffer.append(colField1.getSize());
          stringBuffer.append("); ");
        } else {
          stringBuffer.append(TEXT_593);
          stringBuffer.append(colField1.getName());
          stringBuffer.append(TEXT_594);
          stringBuffer.append(colField1.getName());
          stringBuffer.append(".setResizable(false); ");
        }
      }
    }
    // Table finish and hideSearch are always written, before any preview code.
    stringBuffer.append(TEXT_596);
    // The preview panel and its hot key buttons are written only when a preview is wanted.
    if (input.isPreviewNeeded()) {
      stringBuffer.append(TEXT_597);
      ArrayList actions = input.getSearchScreen().getHotKeys();
      int itrSize = actions.size();
      // Starts at index 3, so the first three hot keys get no preview button, and a list of three
      // or fewer adds none.
      for (int i = 3; i < itrSize; i++) {
        HotKeyModel temp = (HotKeyModel) actions.get(i);
        String str = temp.getName();
        stringBuffer.append(TEXT_598);
        stringBuffer.append(str);
        stringBuffer.append(TEXT_599);
        stringBuffer.append(str);
        stringBuffer.append(".setText(\"");
        stringBuffer.append(str);
        stringBuffer.append(" ");
        stringBuffer.append(temp.getBinding());
        stringBuffer.append("\");  ");
      }
      // btnPreview and the preview data panels follow the hot key buttons.
      stringBuffer.append(TEXT_603);
      List bFields = input.getPreviewScreen().getSelectedColumns();
      // Preview column count, doubled below for the label and field cells.
      int splitCount = input.getPreviewScreen().getColumnCount();
      stringBuffer.append(TEXT_604);
      stringBuffer.append(splitCount * 2);
      stringBuffer.append(TEXT_605);
      int size = bFields.size();
      // Writes preview fields on pnl1stColumn in their selected order.
      for (int i = 0; i < size; i++) {
        ScreenField myField = (ScreenField) bFields.get(i);
        // Combo preview field: a label and the combo, without layout data.
        if (myField.getWidgetType() == 3) {
          stringBuffer.append(TEXT_606);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(myField));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnl1stColumn"));
          stringBuffer.append(TEXT_608);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(myField));
          stringBuffer.append(".setText(\"");
          // Preview labels show the field name, not a bundle key.
          stringBuffer.append(myField.getName());
          stringBuffer.append("\"); ");
          ScreenGenerationHelper.addBundleEntry(input, myField.getName());
          stringBuffer.append(TEXT_611);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableNameSupport(myField));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(myField, "pnl1stColumn"));
        } else if (myField.getWidgetType() == 6) {
          // Continues the shared numbering into the preview section.
          dtlkpCounter++;
          stringBuffer.append(TEXT_613);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(myField));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnl1stColumn"));
          stringBuffer.append(TEXT_615);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(myField));
          stringBuffer.append(".setText(\"");
          stringBuffer.append(myField.getName());
          stringBuffer.append("\"); ");
          ScreenGenerationHelper.addBundleEntry(input, myField.getName());
          stringBuffer.append(TEXT_618);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_619);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_620);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableNameSupport(myField));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(myField,
              "pnlDateLkp" + dtlkpCounter));
          stringBuffer.append(TEXT_622);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlDateLkp" + dtlkpCounter));
          stringBuffer.append(TEXT_624);
          stringBuffer.append(dtlkpCounter);
          // The image is looked up by the DateLookup theme name, and generate then closes the null
          // guard.
          stringBuffer.append(TEXT_625);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append("!=null)");
          ScreenGenerationHelper.addThemeEntry(input, "DateLookup");
          stringBuffer.append(TEXT_627);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ");
          ScreenGenerationHelper.addThemeEntry(input, "Composite");
          stringBuffer.append(TEXT_629);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_630);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_631);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setImage(img");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_633);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setLayout(glDtLkp");
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_635);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_636);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_637);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_638);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_639);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableNameSupport(myField));
          stringBuffer.append(TEXT_640);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_641);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableNameSupport(myField));
          stringBuffer.append(TEXT_642);
        } else {
          stringBuffer.append(TEXT_643);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(myField));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnl1stColumn"));
          stringBuffer.append(TEXT_645);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(myField));
          stringBuffer.append(".setText(\"");
          stringBuffer.append(myField.getName());
          stringBuffer.append("\"); ");
          ScreenGenerationHelper.addBundleEntry(input, myField.getName());
          stringBuffer.append(TEXT_648);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableNameSupport(myField));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(myField, "pnl1stColumn"));
          // The label variable written here receives the white background from TEXT_651.
          stringBuffer.append(TEXT_650);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(myField));
          stringBuffer.append(TEXT_651);
          stringBuffer.append(myField.getName());
          stringBuffer.append(TEXT_652);
          stringBuffer.append(myField.getName());
          stringBuffer.append(TEXT_653);
          stringBuffer.append(myField.getName());
          stringBuffer.append(TEXT_654);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableNameSupport(myField));
          stringBuffer.append(".setLayoutData(gd");
          stringBuffer.append(myField.getName());
          stringBuffer.append("); ");
        }
      }
      // Closes the preview details panel and writes hidePreview and the preview listeners.
      stringBuffer.append(TEXT_657);
    }
    // Opens the binding methods. From here on generate writes binding data for the widgets created
    // above.
    stringBuffer.append(TEXT_658);
    // Simple criteria bindings, one switch case per widget type.
    fields = input.getSearchScreen().getSimpleSearchArray();
    int m = 0;
    itr = fields.iterator();
    while (itr.hasNext()) {
      ScreenField field = (ScreenField) itr.next();
      // Date fields, type 6, fall to default and get no binding data here.
      switch (field.getWidgetType()) {
        // Types 1 and 12 share the text binding. The branch casts to TextField, so a type-12 field
        // must be a TextField.
        case 1:
        case 12:
          {
            // The query type combo binding comes before the field's own binding, mirroring the
            // combo created before the field.
            if (field.isRuleComboRequired()) {
              stringBuffer.append(TEXT_659);
              stringBuffer.append(field.getName());
              stringBuffer.append(TEXT_660);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setName(\"qrytype");
              stringBuffer.append(field.getName());
              stringBuffer.append(TEXT_662);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setSourceBinding(\"");
              // Source paths pass through getModifiedBinding and target paths through
              // getBindingwoNamespace, and QryType is appended to both.
              stringBuffer.append(mycomposite.getModifiedBinding(ScreenGenerationHelper.getSourceBinding(field)));
              stringBuffer.append(TEXT_664);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setTargetBinding(\"");
              // The target path loses its namespace before QryType is added.
              stringBuffer.append(mycomposite.getBindingwoNamespace(ScreenGenerationHelper.getTargetBinding(field)));
              stringBuffer.append(TEXT_666);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setListBinding(\"");
              // List, code and description come from the field's query definition.
              stringBuffer.append(((TextField) field).getQry().getListBinding());
              stringBuffer.append(TEXT_668);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setCodeBinding(\"");
              stringBuffer.append(((TextField) field).getQry().getCodeBinding());
              stringBuffer.append(TEXT_670);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setDescriptionBinding(\"");
              stringBuffer.append(((TextField) field).getQry().getDescriptionBinding());
              stringBuffer.append(TEXT_672);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, bdqrytype");
              stringBuffer.append(field.getName());
              stringBuffer.append(TEXT_674);
            }
            stringBuffer.append(TEXT_675);
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_676);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setName(\"");
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_678);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setTargetBinding(\"");
            // The target binding with its namespace removed.
            stringBuffer.append(mycomposite.getBindingwoNamespace(ScreenGenerationHelper.getTargetBinding(field)));
            stringBuffer.append("\");");
            stringBuffer.append(TEXT_681);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd");
            stringBuffer.append(field.getName());
            stringBuffer.append(");");
            // The label carries its own variable name as its control name.
            stringBuffer.append(TEXT_684);
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
            stringBuffer.append(TEXT_686);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setDataType(\"");
            stringBuffer.append(field.getDataType());
            stringBuffer.append(TEXT_688);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setDBLocalized(");
            // isDBLocalised is written as a literal boolean.
            stringBuffer.append(((TextField) field).isDBLocalised());
            stringBuffer.append(");");
            // The currency path is written only when one is set.
            if (!YDEUtils.isVoid(field.getCurrencyBinding())) {
              stringBuffer.append(TEXT_691);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setCurrencyXPath(\"");
              stringBuffer.append(field.getCurrencyBinding());
              stringBuffer.append("\");");
            }
            stringBuffer.append(TEXT_694);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(".setEnabled(");
            // The generated code enables the widget when the model field is not disabled.
            stringBuffer.append(!((TextField) field).isDisabled());
            stringBuffer.append(TEXT_696);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(".setVisible(");
            stringBuffer.append(((TextField) field).isVisible());
            stringBuffer.append("); \t");
            // A non-empty provider wins and is written as an expression. A null or empty provider
            // falls through to the literal default value.
            if (!"".equals(((TextField) field).getDefaultValueProvider())
                && ((TextField) field).getDefaultValueProvider() != null) {
              stringBuffer.append(TEXT_699);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
              stringBuffer.append(".setText(");
              // Written unquoted, so the provider text must be a valid Java expression in the
              // generated class.
              stringBuffer.append(((TextField) field).getDefaultValueProvider());
              stringBuffer.append("); \t");
            } else {
              // With no provider, the default value is quoted, and a null default is written as
              // the text null.
              stringBuffer.append(TEXT_702);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
              stringBuffer.append(".setText(\"");
              stringBuffer.append(((TextField) field).getDefaultvalue());
              stringBuffer.append("\"); ");
            }
            m++;
            continue;
          }
        // Combo binding, preceded by the query type combo binding when one is needed.
        case 3:
          {
            if (field.isRuleComboRequired()) {
              stringBuffer.append(TEXT_705);
              stringBuffer.append(field.getName());
              stringBuffer.append(TEXT_706);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setName(\"qrytype");
              stringBuffer.append(field.getName());
              stringBuffer.append(TEXT_708);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setSourceBinding(\"");
              // The combo's own source binding feeds the query type source, with QryType appended.
              stringBuffer.append(mycomposite.getModifiedBinding(((ComboField) field).getSourceBinding()));
              stringBuffer.append(TEXT_710);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setTargetBinding(\"");
              stringBuffer.append(mycomposite.getBindingwoNamespace(((ComboField) field)
                  .getTargetBinding()));
              stringBuffer.append(TEXT_712);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setListBinding(\"");
              stringBuffer.append(((ComboField) field).getQry().getListBinding());
              stringBuffer.append(TEXT_714);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setCodeBinding(\"");
              stringBuffer.append(((ComboField) field).getQry().getCodeBinding());
              stringBuffer.append(TEXT_716);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setDescriptionBinding(\"");
              stringBuffer.append(((ComboField) field).getQry().getDescriptionBinding());
              stringBuffer.append(TEXT_718);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, bdqrytype");
              stringBuffer.append(field.getName());
              stringBuffer.append(TEXT_720);
            }
            // The combo binding is written after the optional query type binding.
            stringBuffer.append(TEXT_721);
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_722);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setDescriptionBinding(\"");
            stringBuffer.append(((ComboField) field).getDescriptionBinding());
            stringBuffer.append(TEXT_724);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setListBinding(\"");
            stringBuffer.append(((ComboField) field).getListBinding());
            stringBuffer.append(TEXT_726);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setTargetBinding(\"");
            stringBuffer.append(mycomposite.getBindingwoNamespace(((ComboField) field).getTargetBinding()));
            stringBuffer.append(TEXT_728);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setCodeBinding(\"");
            stringBuffer.append(((ComboField) field).getCodeBinding());
            stringBuffer.append(TEXT_730);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setSourceBinding(\"");
            stringBuffer.append(mycomposite.getModifiedBinding(((ComboField) field).getSourceBinding()));
            stringBuffer.append(TEXT_732);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setName(\"");
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_734);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setLocalized(");
            stringBuffer.append(((ComboField) field).isDBLocalised());
            stringBuffer.append(TEXT_736);
            // Visibility is set from the model, so an invisible combo created in
            // createInvisibleComposite is hidden here too.
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(".setVisible(");
            stringBuffer.append(((ComboField) field).isVisible());
            stringBuffer.append(TEXT_738);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd");
            stringBuffer.append(field.getName());
            stringBuffer.append(");");
            stringBuffer.append(TEXT_741);
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
            stringBuffer.append("\"); ");
            continue;
          }
        // Radio binding, followed by one binding per instance.
        case 10:
          {
            stringBuffer.append(TEXT_788);
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_789);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setCheckedBinding(\"");
            // The checked binding of the radio field itself.
            stringBuffer.append(((RadioField) field).getCheckedBinding());
            stringBuffer.append(TEXT_791);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setTargetBinding(\"");
            stringBuffer.append(mycomposite.getBindingwoNamespace(((RadioField) field).getTargetBinding()));
            stringBuffer.append(TEXT_793);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setSourceBinding(\"");
            stringBuffer.append(mycomposite.getModifiedBinding(((RadioField) field).getSourceBinding()));
            stringBuffer.append(TEXT_795);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setName(\"");
            stringBuffer.append(field.getName());
            stringBuffer.append("\");");
            // Default selection: a provider expression wins, otherwise the model's boolean
            // default.
            if (!"".equals(((RadioField) field).getDefaultValueProvider())
                && ((RadioField) field).getDefaultValueProvider() != null) {
              stringBuffer.append(TEXT_798);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
              stringBuffer.append(".setSelection(");
              stringBuffer.append(((RadioField) field).getDefaultValueProvider());
              stringBuffer.append("); ");
            } else {
              stringBuffer.append(TEXT_801);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
              stringBuffer.append(".setSelection(");
              stringBuffer.append(((RadioField) field).isDefaultvalue());
              stringBuffer.append(");   ");
            }
            stringBuffer.append(TEXT_804);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
            stringBuffer.append(field.getName());
            stringBuffer.append(");");
            stringBuffer.append(TEXT_807);
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
            stringBuffer.append("\"); ");
            // Instance bindings only where instances and their group exist, the same test the
            // instance group builder uses.
            RadioField tempRadioField = (RadioField) field;
            if (tempRadioField.isInstancesExist() && tempRadioField.getGroupofInstances() != null) {
              ArrayList namesforbindingdata = new ArrayList();
              namesforbindingdata = tempRadioField.getGroupofInstances().getInstanceNames();
              Iterator forInstanceNames = namesforbindingdata.iterator();
              while (forInstanceNames.hasNext()) {
                RadioInstancesModel rdoinstances2 = (RadioInstancesModel) forInstanceNames.next();
                String nameofInstance = rdoinstances2.getBundleKey();
                // temp is built from the parent field and renamed to the instance key. The names
                // and default selection below are read from temp.
                RadioField temp = new RadioField(field);
                temp.setName(nameofInstance);
                stringBuffer.append(TEXT_810);
                stringBuffer.append(nameofInstance);
                stringBuffer.append(TEXT_811);
                stringBuffer.append(nameofInstance);
                stringBuffer.append(".setCheckedBinding(\"");
                // Each radio instance is checked by its own actual value.
                stringBuffer.append(rdoinstances2.getActualValue());
                stringBuffer.append(TEXT_813);
                stringBuffer.append(nameofInstance);
                stringBuffer.append(".setTargetBinding(\"");
                // Instances share the parent field's target and source bindings.
                stringBuffer.append(mycomposite.getBindingwoNamespace(((RadioField) field)
                    .getTargetBinding()));
                stringBuffer.append(TEXT_815);
                stringBuffer.append(nameofInstance);
                stringBuffer.append(".setSourceBinding(\"");
                stringBuffer.append(mycomposite.getModifiedBinding(((RadioField) field)
                    .getSourceBinding()));
                stringBuffer.append(TEXT_817);
                stringBuffer.append(nameofInstance);
                stringBuffer.append(".setName(\"");
                stringBuffer.append(temp.getName());
                stringBuffer.append("\");");
                if (!"".equals(temp.getDefaultValueProvider()) && temp.getDefaultValueProvider() != null) {
                  stringBuffer.append(TEXT_820);
                  // The helper derives the widget name from the renamed temp.
                  stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                  stringBuffer.append(".setSelection(");
                  stringBuffer.append(temp.getDefaultValueProvider());
                  stringBuffer.append("); ");
                } else {
                  stringBuffer.append(TEXT_823);
                  stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                  stringBuffer.append(".setSelection(");
                  stringBuffer.append(temp.isDefaultvalue());
                  stringBuffer.append(");   ");
                }
                stringBuffer.append(TEXT_826);
                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
                stringBuffer.append(nameofInstance);
                stringBuffer.append(");");
                stringBuffer.append(TEXT_829);
                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(temp));
                stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(temp));
                stringBuffer.append("\"); ");
              }
            }
            continue;
          }
        // Check binding, followed by one binding per check instance.
        case 11:
          {
            stringBuffer.append(TEXT_744);
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_745);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setCheckedBinding(\"");
            stringBuffer.append(((CheckField) field).getCheckedBinding());
            stringBuffer.append(TEXT_747);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setTargetBinding(\"");
            stringBuffer.append(mycomposite.getBindingwoNamespace(((CheckField) field).getTargetBinding()));
            stringBuffer.append(TEXT_749);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setSourceBinding(\"");
            stringBuffer.append(mycomposite.getModifiedBinding(((CheckField) field).getSourceBinding()));
            stringBuffer.append(TEXT_751);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setName(\"");
            stringBuffer.append(field.getName());
            stringBuffer.append("\");");
            if (!"".equals(((CheckField) field).getDefaultValueProvider())
                && ((CheckField) field).getDefaultValueProvider() != null) {
              stringBuffer.append(TEXT_754);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
              stringBuffer.append(".setSelection(");
              stringBuffer.append(((CheckField) field).getDefaultValueProvider());
              stringBuffer.append("); ");
            } else {
              stringBuffer.append(TEXT_757);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
              stringBuffer.append(".setSelection(");
              stringBuffer.append(((CheckField) field).isDefaultvalue());
              stringBuffer.append("); ");
            }
            stringBuffer.append(TEXT_760);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
            stringBuffer.append(field.getName());
            stringBuffer.append(");");
            stringBuffer.append(TEXT_763);
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
            stringBuffer.append("\");  ");
            CheckField tempCheckField = (CheckField) field;
            if (tempCheckField.isInstancesExist() && tempCheckField.getGroupofInstances() != null) {
              ArrayList namesforbindingdata = new ArrayList();
              namesforbindingdata = tempCheckField.getGroupofInstances().getInstanceNames();
              Iterator forInstanceNames = namesforbindingdata.iterator();
              while (forInstanceNames.hasNext()) {
                String nameofInstance = (String) forInstanceNames.next();
                // temp is built from the parent field and renamed to the instance name before
                // names and defaults are read from it.
                CheckField temp = new CheckField(field);
                temp.setName(nameofInstance);
                stringBuffer.append(TEXT_766);
                stringBuffer.append(nameofInstance);
                stringBuffer.append(TEXT_767);
                stringBuffer.append(nameofInstance);
                stringBuffer.append(".setCheckedBinding(\"");
                // Unlike radio instances, check instances reuse the parent's checked binding.
                stringBuffer.append(((CheckField) field).getCheckedBinding());
                stringBuffer.append(TEXT_769);
                stringBuffer.append(nameofInstance);
                stringBuffer.append(".setTargetBinding(\"");
                stringBuffer.append(mycomposite.getBindingwoNamespace(((CheckField) field)
                    .getTargetBinding()));
                stringBuffer.append(TEXT_771);
                stringBuffer.append(nameofInstance);
                stringBuffer.append(".setSourceBinding(\"");
                stringBuffer.append(mycomposite.getModifiedBinding(((CheckField) field)
                    .getSourceBinding()));
                stringBuffer.append(TEXT_773);
                stringBuffer.append(nameofInstance);
                stringBuffer.append(".setName(\"");
                stringBuffer.append(temp.getName());
                stringBuffer.append("\");");
                if (!"".equals(temp.getDefaultValueProvider()) && temp.getDefaultValueProvider() != null) {
                  stringBuffer.append(TEXT_776);
                  stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                  stringBuffer.append(".setSelection(");
                  stringBuffer.append(temp.getDefaultValueProvider());
                  stringBuffer.append("); ");
                } else {
                  stringBuffer.append(TEXT_779);
                  stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                  stringBuffer.append(".setSelection(");
                  stringBuffer.append(temp.isDefaultvalue());
                  stringBuffer.append(");  ");
                }
                stringBuffer.append(TEXT_782);
                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
                stringBuffer.append(nameofInstance);
                stringBuffer.append(");");
                stringBuffer.append(TEXT_785);
                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(temp));
                stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(temp));
                stringBuffer.append("\");");
              }
            }
            continue;
          }
        // Other widget types, dates included, get no binding here.
        default:
          continue;
      }
    }
    // Advanced criteria bindings, with Adv-prefixed binding variables and field names.
    fields = input.getSearchScreen().getAdvancedSearchArray();
    m = 0;
    itr = fields.iterator();
    while (itr.hasNext()) {
      ScreenField field = (ScreenField) itr.next();
      switch (field.getWidgetType()) {
        case 1:
        case 12:
          {
            // The advanced query type binding is named advbdqrytype plus the field name.
            if (field.isRuleComboRequired()) {
              stringBuffer.append(TEXT_832);
              stringBuffer.append(field.getName());
              stringBuffer.append(TEXT_833);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setName(\"advbdqrytype");
              stringBuffer.append(field.getName());
              stringBuffer.append(TEXT_835);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setSourceBinding(\"");
              stringBuffer.append(mycomposite.getModifiedBinding(ScreenGenerationHelper.getSourceBinding(field)));
              stringBuffer.append(TEXT_837);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setTargetBinding(\"");
              stringBuffer.append(mycomposite.getBindingwoNamespace(ScreenGenerationHelper.getTargetBinding(field)));
              stringBuffer.append(TEXT_839);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setListBinding(\"");
              stringBuffer.append(((TextField) field).getQry().getListBinding());
              stringBuffer.append(TEXT_841);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setCodeBinding(\"");
              stringBuffer.append(((TextField) field).getQry().getCodeBinding());
              stringBuffer.append(TEXT_843);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setDescriptionBinding(\"");
              stringBuffer.append(((TextField) field).getQry().getDescriptionBinding());
              stringBuffer.append(TEXT_845);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, advbdqrytype");
              stringBuffer.append(field.getName());
              stringBuffer.append(TEXT_847);
            }
            // The binding variable takes the Adv prefix, while its setName value stays the bare
            // field name.
            stringBuffer.append(TEXT_848);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(TEXT_849);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setName(\"");
            stringBuffer.append(field.getName());
            stringBuffer.append("\");");
            // Here the currency path comes before the target binding. The simple case writes it
            // after the data type.
            if (!YDEUtils.isVoid(field.getCurrencyBinding())) {
              stringBuffer.append(TEXT_852);
              stringBuffer.append("Adv" + field.getName());
              stringBuffer.append(".setCurrencyXPath(\"");
              stringBuffer.append(field.getCurrencyBinding());
              stringBuffer.append("\");");
            }
            stringBuffer.append(TEXT_855);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setTargetBinding(\"");
            stringBuffer.append(mycomposite.getBindingwoNamespace(ScreenGenerationHelper.getTargetBinding(field)));
            stringBuffer.append("\");");
            stringBuffer.append(TEXT_858);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
            stringBuffer.append(".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd");
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(");");
            stringBuffer.append(TEXT_861);
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
            stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
            stringBuffer.append(TEXT_863);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setDataType(\"");
            stringBuffer.append(field.getDataType());
            stringBuffer.append(TEXT_865);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setDBLocalized(");
            stringBuffer.append(((TextField) field).isDBLocalised());
            stringBuffer.append(TEXT_867);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
            stringBuffer.append(".setEnabled(");
            stringBuffer.append(!((TextField) field).isDisabled());
            stringBuffer.append(TEXT_869);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
            stringBuffer.append(".setVisible(");
            stringBuffer.append(((TextField) field).isVisible());
            stringBuffer.append(");  ");
            if (!"".equals(((TextField) field).getDefaultValueProvider())
                && ((TextField) field).getDefaultValueProvider() != null) {
              stringBuffer.append(TEXT_872);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
              stringBuffer.append(".setText(");
              stringBuffer.append(((TextField) field).getDefaultValueProvider());
              stringBuffer.append("); \t");
            } else {
              stringBuffer.append(TEXT_875);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
              stringBuffer.append(".setText(\"");
              stringBuffer.append(((TextField) field).getDefaultvalue());
              stringBuffer.append("\"); ");
            }
            m++;
            continue;
          }
        // Advanced combo binding, preceded by its query type binding when needed.
        case 3:
          {
            if (field.isRuleComboRequired()) {
              stringBuffer.append(TEXT_878);
              stringBuffer.append(field.getName());
              stringBuffer.append(TEXT_879);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setName(\"advbdqrytype");
              stringBuffer.append(field.getName());
              stringBuffer.append(TEXT_881);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setSourceBinding(\"");
              stringBuffer.append(mycomposite.getModifiedBinding(((ComboField) field).getSourceBinding()));
              stringBuffer.append(TEXT_883);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setTargetBinding(\"");
              stringBuffer.append(mycomposite.getBindingwoNamespace(((ComboField) field)
                  .getTargetBinding()));
              stringBuffer.append(TEXT_885);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setListBinding(\"");
              stringBuffer.append(((ComboField) field).getQry().getListBinding());
              stringBuffer.append(TEXT_887);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setCodeBinding(\"");
              stringBuffer.append(((ComboField) field).getQry().getCodeBinding());
              stringBuffer.append(TEXT_889);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setDescriptionBinding(\"");
              stringBuffer.append(((ComboField) field).getQry().getDescriptionBinding());
              stringBuffer.append(TEXT_891);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, advbdqrytype");
              stringBuffer.append(field.getName());
              stringBuffer.append(TEXT_893);
            }
            stringBuffer.append(TEXT_894);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(TEXT_895);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setDescriptionBinding(\"");
            stringBuffer.append(((ComboField) field).getDescriptionBinding());
            stringBuffer.append(TEXT_897);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setListBinding(\"");
            stringBuffer.append(((ComboField) field).getListBinding());
            stringBuffer.append(TEXT_899);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setTargetBinding(\"");
            stringBuffer.append(mycomposite.getBindingwoNamespace(((ComboField) field).getTargetBinding()));
            stringBuffer.append(TEXT_901);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setCodeBinding(\"");
            stringBuffer.append(((ComboField) field).getCodeBinding());
            stringBuffer.append(TEXT_903);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setSourceBinding(\"");
            stringBuffer.append(mycomposite.getModifiedBinding(((ComboField) field).getSourceBinding()));
            stringBuffer.append(TEXT_905);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setName(\"");
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_907);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setLocalized(");
            stringBuffer.append(((ComboField) field).isDBLocalised());
            stringBuffer.append(TEXT_909);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
            stringBuffer.append(".setVisible(");
            stringBuffer.append(((ComboField) field).isVisible());
            stringBuffer.append(TEXT_911);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
            stringBuffer.append(".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd");
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(");");
            stringBuffer.append(TEXT_914);
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
            stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
            stringBuffer.append("\");   ");
            continue;
          }
        // Advanced radio binding, without instance bindings.
        case 10:
          {
            stringBuffer.append(TEXT_939);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(TEXT_940);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setCheckedBinding(\"");
            stringBuffer.append(((RadioField) field).getCheckedBinding());
            stringBuffer.append(TEXT_942);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setTargetBinding(\"");
            stringBuffer.append(mycomposite.getBindingwoNamespace(((RadioField) field).getTargetBinding()));
            stringBuffer.append(TEXT_944);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setSourceBinding(\"");
            stringBuffer.append(mycomposite.getModifiedBinding(((RadioField) field).getSourceBinding()));
            stringBuffer.append(TEXT_946);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setName(\"");
            stringBuffer.append(field.getName());
            stringBuffer.append("\"); ");
            if (!"".equals(((RadioField) field).getDefaultValueProvider())
                && ((RadioField) field).getDefaultValueProvider() != null) {
              stringBuffer.append(TEXT_949);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
              stringBuffer.append(".setSelection(");
              stringBuffer.append(((RadioField) field).getDefaultValueProvider());
              stringBuffer.append("); ");
            } else {
              stringBuffer.append(TEXT_952);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
              stringBuffer.append(".setSelection(");
              stringBuffer.append(((RadioField) field).isDefaultvalue());
              stringBuffer.append(");  ");
            }
            stringBuffer.append(TEXT_955);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
            stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(");");
            stringBuffer.append(TEXT_958);
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
            stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
            stringBuffer.append("\");  ");
            continue;
          }
        // Advanced check binding, without instance bindings.
        case 11:
          {
            stringBuffer.append(TEXT_917);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(TEXT_918);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setCheckedBinding(\"");
            stringBuffer.append(((CheckField) field).getCheckedBinding());
            stringBuffer.append(TEXT_920);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setTargetBinding(\"");
            stringBuffer.append(mycomposite.getBindingwoNamespace(((CheckField) field).getTargetBinding()));
            stringBuffer.append(TEXT_922);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setSourceBinding(\"");
            stringBuffer.append(mycomposite.getModifiedBinding(((CheckField) field).getSourceBinding()));
            stringBuffer.append(TEXT_924);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setName(\"");
            stringBuffer.append(field.getName());
            stringBuffer.append("\"); ");
            if (!"".equals(((CheckField) field).getDefaultValueProvider())
                && ((CheckField) field).getDefaultValueProvider() != null) {
              stringBuffer.append(TEXT_927);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
              stringBuffer.append(".setSelection(");
              stringBuffer.append(((CheckField) field).getDefaultValueProvider());
              stringBuffer.append(");  ");
            } else {
              stringBuffer.append(TEXT_930);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
              stringBuffer.append(".setSelection(");
              stringBuffer.append(((CheckField) field).isDefaultvalue());
              stringBuffer.append("); ");
            }
            stringBuffer.append(TEXT_933);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
            stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(");");
            stringBuffer.append(TEXT_936);
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
            stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
            stringBuffer.append("\");  ");
            continue;
          }
        default:
          continue;
      }
    }
    // Group field bindings use plain names and have no query type combos.
    fields = input.getSearchScreen().getGroupFields();
    m = 0;
    itr = fields.iterator();
    while (itr.hasNext()) {
      ScreenField field = (ScreenField) itr.next();
      switch (field.getWidgetType()) {
        // Only type 1 is bound as text here. Type 12 group fields fall to default and get no
        // binding.
        case 1:
          {
            stringBuffer.append(TEXT_961);
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_962);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setName(\"");
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_964);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setTargetBinding(\"");
            stringBuffer.append(mycomposite.getBindingwoNamespace(ScreenGenerationHelper.getTargetBinding(field)));
            stringBuffer.append("\");");
            stringBuffer.append(TEXT_967);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd");
            stringBuffer.append(field.getName());
            stringBuffer.append(");");
            stringBuffer.append(TEXT_970);
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
            stringBuffer.append(TEXT_972);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setDataType(\"");
            stringBuffer.append(field.getDataType());
            stringBuffer.append("\");");
            if (!YDEUtils.isVoid(field.getCurrencyBinding())) {
              stringBuffer.append(TEXT_975);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setCurrencyXPath(\"");
              stringBuffer.append(field.getCurrencyBinding());
              stringBuffer.append("\");");
            }
            stringBuffer.append(TEXT_978);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setDBLocalized(");
            stringBuffer.append(((TextField) field).isDBLocalised());
            stringBuffer.append(TEXT_980);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(".setEnabled(");
            stringBuffer.append(!((TextField) field).isDisabled());
            stringBuffer.append(TEXT_982);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(".setVisible(");
            stringBuffer.append(((TextField) field).isVisible());
            stringBuffer.append("); ");
            if (!"".equals(((TextField) field).getDefaultValueProvider())
                && ((TextField) field).getDefaultValueProvider() != null) {
              stringBuffer.append(TEXT_985);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
              stringBuffer.append(".setText(");
              stringBuffer.append(((TextField) field).getDefaultValueProvider());
              stringBuffer.append("); ");
            } else {
              stringBuffer.append(TEXT_988);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
              stringBuffer.append(".setText(\"");
              stringBuffer.append(((TextField) field).getDefaultvalue());
              stringBuffer.append("\"); ");
            }
            m++;
            continue;
          }
        // Combo binding for a group field.
        case 3:
          {
            stringBuffer.append(TEXT_991);
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_992);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setDescriptionBinding(\"");
            stringBuffer.append(((ComboField) field).getDescriptionBinding());
            stringBuffer.append(TEXT_994);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setListBinding(\"");
            stringBuffer.append(((ComboField) field).getListBinding());
            stringBuffer.append(TEXT_996);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setTargetBinding(\"");
            stringBuffer.append(mycomposite.getBindingwoNamespace(((ComboField) field).getTargetBinding()));
            stringBuffer.append(TEXT_998);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setCodeBinding(\"");
            stringBuffer.append(((ComboField) field).getCodeBinding());
            stringBuffer.append(TEXT_1000);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setSourceBinding(\"");
            stringBuffer.append(mycomposite.getModifiedBinding(((ComboField) field).getSourceBinding()));
            stringBuffer.append(TEXT_1002);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setName(\"");
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_1004);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setLocalized(");
            stringBuffer.append(((ComboField) field).isDBLocalised());
            stringBuffer.append(TEXT_1006);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(".setVisible(");
            stringBuffer.append(((ComboField) field).isVisible());
            stringBuffer.append(TEXT_1008);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd");
            stringBuffer.append(field.getName());
            stringBuffer.append(");");
            stringBuffer.append(TEXT_1011);
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
            stringBuffer.append("\"); ");
            continue;
          }
        // Radio binding for a group field.
        case 10:
          {
            stringBuffer.append(TEXT_1036);
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_1037);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setCheckedBinding(\"");
            stringBuffer.append(((RadioField) field).getCheckedBinding());
            stringBuffer.append(TEXT_1039);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setTargetBinding(\"");
            stringBuffer.append(mycomposite.getBindingwoNamespace(((RadioField) field).getTargetBinding()));
            stringBuffer.append(TEXT_1041);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setSourceBinding(\"");
            stringBuffer.append(mycomposite.getModifiedBinding(((RadioField) field).getSourceBinding()));
            stringBuffer.append(TEXT_1043);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setName(\"");
            stringBuffer.append(field.getName());
            stringBuffer.append("\"); ");
            if (!"".equals(((RadioField) field).getDefaultValueProvider())
                && ((RadioField) field).getDefaultValueProvider() != null) {
              stringBuffer.append(TEXT_1046);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
              stringBuffer.append(".setSelection(");
              stringBuffer.append(((RadioField) field).getDefaultValueProvider());
              stringBuffer.append("); ");
            } else {
              stringBuffer.append(TEXT_1049);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
              stringBuffer.append(".setSelection(");
              stringBuffer.append(((RadioField) field).isDefaultvalue());
              stringBuffer.append("); ");
            }
            stringBuffer.append(TEXT_1052);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
            stringBuffer.append(field.getName());
            stringBuffer.append(");");
            stringBuffer.append(TEXT_1055);
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
            stringBuffer.append("\"); ");
            continue;
          }
        // Check binding for a group field.
        case 11:
          {
            stringBuffer.append(TEXT_1014);
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_1015);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setCheckedBinding(\"");
            stringBuffer.append(((CheckField) field).getCheckedBinding());
            stringBuffer.append(TEXT_1017);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setTargetBinding(\"");
            stringBuffer.append(mycomposite.getBindingwoNamespace(((CheckField) field).getTargetBinding()));
            stringBuffer.append(TEXT_1019);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setSourceBinding(\"");
            stringBuffer.append(mycomposite.getModifiedBinding(((CheckField) field).getSourceBinding()));
            stringBuffer.append(TEXT_1021);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setName(\"");
            stringBuffer.append(field.getName());
            stringBuffer.append("\"); ");
            if (!"".equals(((CheckField) field).getDefaultValueProvider())
                && ((CheckField) field).getDefaultValueProvider() != null) {
              stringBuffer.append(TEXT_1024);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
              stringBuffer.append(".setSelection(");
              stringBuffer.append(((CheckField) field).getDefaultValueProvider());
              stringBuffer.append("); ");
            } else {
              stringBuffer.append(TEXT_1027);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
              stringBuffer.append(".setSelection(");
              stringBuffer.append(((CheckField) field).isDefaultvalue());
              stringBuffer.append("); ");
            }
            stringBuffer.append(TEXT_1030);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
            stringBuffer.append(field.getName());
            stringBuffer.append(");");
            stringBuffer.append(TEXT_1033);
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
            stringBuffer.append("\"); ");
            continue;
          }
        default:
          continue;
      }
    }
    // Closes the criteria bindings and opens the results binding method.
    stringBuffer.append(TEXT_1058);
    // Same column count as the table creation, so the binding indices match the columns created.
    int numCols = ScreenGenerationHelper.getNumListColumns(input);
    if (numCols > 0) {
      // The arrays and column bindings are written only when there are columns. With none, the
      // method creates only the binding object.
      stringBuffer.append(TEXT_1059);
      List cols = input.getListScreen().getTableField().getTableColumns();
      // ind mirrors the table's column order: an icon column takes one index and its data column
      // the next. Columns [A with icon, B] give icon 0, A 1, B 2.
      int ind = 0;
      for (int i = 0; i < numCols; i++) {
        TableColumnField colField = (TableColumnField) cols.get(i);
        // Calculated columns get a label provider that asks the behavior for the text.
        boolean secureDecision = colField.isCalculatedAttribute();
        // Records the icon column's index for the image provider and writes its binding slot.
        if (!YDEUtils.isVoid(colField.getIconName())) {
          int kk = ind;
          // Boxed so the index can be stored in the untyped list.
          Integer index = new Integer(kk);
          imagearray.add(colField);
          imageindex.add(index);
          if (colField.isLinkIcon()) {
            linkicon.add(colField);
            linkiconindex.add(index);
          } else {
            statusicon.add(colField);
            statusiconindex.add(index);
          }
          stringBuffer.append(TEXT_1060);
          stringBuffer.append(ind);
          stringBuffer.append(TEXT_1061);
          // A link icon makes its icon column a link.
          if (colField.isLinkIcon()) {
            stringBuffer.append(TEXT_1062);
            stringBuffer.append(ind);
            stringBuffer.append(TEXT_1063);
          }
          // The data column's binding takes the next index.
          ind++;
        }
        stringBuffer.append(TEXT_1064);
        stringBuffer.append(ind);
        stringBuffer.append(TEXT_1065);
        stringBuffer.append(ind);
        stringBuffer.append("].setAttributeBinding(\"");
        stringBuffer.append(colField.getAttributeBinding());
        stringBuffer.append(TEXT_1067);
        stringBuffer.append(ind);
        stringBuffer.append("].setColumnBinding(\"");
        // The column binding is the column name, the same name used for clm.
        stringBuffer.append(colField.getName());
        stringBuffer.append(TEXT_1069);
        stringBuffer.append(ind);
        stringBuffer.append("].setSortReqd(");
        stringBuffer.append(colField.isSortRequired());
        stringBuffer.append(");   ");
        // The provider calls getCalculated plus the column binding. Column binding Total emits
        // getCalculatedTotal(element,"Total"), which the behavior class must declare.
        if (secureDecision) {
          stringBuffer.append(TEXT_1072);
          stringBuffer.append(ind);
          stringBuffer.append(TEXT_1073);
          stringBuffer.append(colField.getColumnBinding());
          stringBuffer.append("(element,\"");
          stringBuffer.append(colField.getColumnBinding());
          stringBuffer.append(TEXT_1075);
        }
        // The currency path is written only when set.
        if (!YDEUtils.isVoid(colField.getCurrencyBinding())) {
          stringBuffer.append(TEXT_1076);
          stringBuffer.append(ind);
          stringBuffer.append("].setCurrencyXPath(\"");
          stringBuffer.append(colField.getCurrencyBinding());
          stringBuffer.append("\");");
        }
        // A data column marked as a link needs a link.
        if (colField.isLink()) {
          stringBuffer.append(TEXT_1079);
          stringBuffer.append(ind);
          stringBuffer.append("].setLinkReqd(true); ");
        }
        // Editable columns get an editor by widget type, matched case-insensitively. Any other
        // type leaves that editors slot at its default null.
        if (colField.isEditable()) {
          if (colField.getColumnWidgetType().equalsIgnoreCase("text")) {
            stringBuffer.append(TEXT_1081);
            stringBuffer.append(ind);
            stringBuffer.append("] = YRCConstants.YRC_TEXT_BOX_CELL_EDITOR; ");
          } else if (colField.getColumnWidgetType().equalsIgnoreCase("combo")) {
            stringBuffer.append(TEXT_1083);
            stringBuffer.append(ind);
            stringBuffer.append(TEXT_1084);
            stringBuffer.append(ind);
            stringBuffer.append(TEXT_1085);
            stringBuffer.append(ind);
            stringBuffer.append(".setListBinding(\"");
            stringBuffer.append(colField.getQry().getListBinding());
            stringBuffer.append(TEXT_1087);
            stringBuffer.append(ind);
            stringBuffer.append(".setCodeBinding(\"");
            stringBuffer.append(colField.getQry().getCodeBinding());
            stringBuffer.append(TEXT_1089);
            stringBuffer.append(ind);
            stringBuffer.append(".setDescriptionBinding(\"");
            stringBuffer.append(colField.getQry().getDescriptionBinding());
            stringBuffer.append(TEXT_1091);
            stringBuffer.append(ind);
            stringBuffer.append("].setBindingData(colCombo");
            stringBuffer.append(ind);
            stringBuffer.append(");");
          } else if (colField.getColumnWidgetType().equalsIgnoreCase("check")) {
            stringBuffer.append(TEXT_1094);
            stringBuffer.append(ind);
            stringBuffer.append("] = YRCConstants.YRC_CHECK_BOX_CELL_EDITOR;");
          }
        }
        // Moves past the data column.
        ind++;
      }
      // The image provider follows the column bindings.
      stringBuffer.append(TEXT_1096);
      Iterator coliter = imagearray.iterator();
      Iterator statusindex = imageindex.iterator();
      // No icon columns means no image provider.
      if (coliter.hasNext()) {
        TableColumnField colfieldstatus = (TableColumnField) coliter.next();
        Integer value = (Integer) statusindex.next();
        int val = value.intValue();
        stringBuffer.append(TEXT_1097);
        stringBuffer.append(val);
        stringBuffer.append(TEXT_1098);
        stringBuffer.append(colfieldstatus.getColumnIconName());
        stringBuffer.append(TEXT_1099);
        // coliter and statusindex advance together, since both lists were filled in pairs.
        while (statusindex.hasNext()) {
          TableColumnField colfieldstatus1 = (TableColumnField) coliter.next();
          Integer val2 = (Integer) statusindex.next();
          int val1 = val2.intValue();
          stringBuffer.append(TEXT_1100);
          stringBuffer.append(val1);
          stringBuffer.append(TEXT_1101);
          stringBuffer.append(colfieldstatus1.getColumnIconName());
          stringBuffer.append(TEXT_1102);
        }
        stringBuffer.append(TEXT_1103);
      }
      // Writes the table's source binding, name and column settings.
      stringBuffer.append(TEXT_1104);
      // The table's source path passes through getModifiedBinding like the other source bindings.
      stringBuffer.append(mycomposite.getModifiedBinding(input.getListScreen().getTableField().getSourceBinding()));
      stringBuffer.append(TEXT_1105);
      stringBuffer.append(input.getListScreen().getTableField().getName());
      stringBuffer.append(TEXT_1106);
    }
    // Writes the getters, then the link provider and the start of getEntityDetails.
    stringBuffer.append(TEXT_1107);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_1108);
    // Link dispatch walks the same columns to emit one if block per linked index.
    TableField tableField = input.getListScreen().getTableField();
    List tableColumns = tableField.getTableColumns();
    Iterator tblitr = tableColumns.iterator();
    // counter follows the same index scheme as the table and bindings: each icon column takes an
    // index before its data column.
    int counter = 0;
    // Columns [A with link icon and link, B plain, C link] give onAIconLinkExecute at 0,
    // onALinkExecute at 1, nothing for B at 2 and onCLinkExecute at 3.
    while (tblitr.hasNext()) {
      TableColumnField fieldtable = (TableColumnField) tblitr.next();
      // An icon column uses one index for the icon and one for the data column, whether or not
      // either is a link.
      if (!YDEUtils.isVoid(fieldtable.getIconName())) {
        if (fieldtable.isLinkIcon()) {
          stringBuffer.append(TEXT_1109);
          stringBuffer.append(counter++);
          stringBuffer.append(TEXT_1110);
          stringBuffer.append(fieldtable.getName());
          stringBuffer.append(TEXT_1111);
        } else {
          // A status icon still uses an index.
          counter++;
        }
        // A linked data column behind an icon gets its own branch at the next index.
        if (fieldtable.isLink()) {
          stringBuffer.append(TEXT_1112);
          stringBuffer.append(counter++);
          stringBuffer.append(TEXT_1113);
          stringBuffer.append(fieldtable.getName());
          stringBuffer.append(TEXT_1114);
          continue;
        }
        // A non-linked data column behind an icon still uses an index.
        counter++;
        continue;
      }
      // A linked column without an icon gets one branch at its index.
      if (fieldtable.isLink() && YDEUtils.isVoid(fieldtable.getIconName())) {
        stringBuffer.append(TEXT_1115);
        stringBuffer.append(counter++);
        stringBuffer.append(TEXT_1116);
        stringBuffer.append(fieldtable.getName());
        stringBuffer.append(TEXT_1117);
        continue;
      }
      // A plain column without an icon still uses an index.
      counter++;
    }
    // Closes the class and adds a final line break.
    stringBuffer.append(TEXT_1118);
    stringBuffer.append(TEXT_1119);
    // Returns the complete source. This method writes no files.
    return stringBuffer.toString();
  }
}
