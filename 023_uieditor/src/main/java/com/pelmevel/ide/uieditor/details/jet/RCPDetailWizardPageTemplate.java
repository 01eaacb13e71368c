/*
 * Builds the Java source of an SWT composite class from a SearchListScreen model by appending
 * fixed text fragments and model values to one StringBuffer. generate walks the flattened
 * composite list in five passes, in a fixed order: field declarations, one create method per
 * composite, binding setup for forms and notes, table bindings for lists, and link helpers for
 * lists. Counters kept across the passes number the generated local variables so names stay
 * distinct inside each generated method. Every fragment embeds the line separator chosen at
 * construction, so create has to fix that separator before any fragment is built.
 */
package com.pelmevel.ide.uieditor.details.jet;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.details.model.YRCButtonType;
import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.details.model.YRCDetailsList;
import com.pelmevel.ide.uieditor.details.model.YRCForm;
import com.pelmevel.ide.uieditor.details.model.YRCNote;
import com.pelmevel.ide.uieditor.details.model.YRCRootContainer;
import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.details.model.YRCSpecialPanel;
import com.pelmevel.ide.uieditor.details.model.YRCTabComposite;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;
import com.pelmevel.ide.uieditor.searchlist.codegen.ScreenGenerationHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ButtonModel;
import com.pelmevel.ide.uieditor.searchlist.model.CheckField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.DateField;
import com.pelmevel.ide.uieditor.searchlist.model.GroupModel;
import com.pelmevel.ide.uieditor.searchlist.model.RadioField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenConstants;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.ui.RadioInstancesModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// Generates the source text of an RCP detail wizard page. The template text fragments below build
// the page's class header, fields, constructor, and layout code.
public class RCPDetailWizardPageTemplate implements IJetGenerator
{
  /**
   * Static handoff slot for the line separator. create writes it, the field initialisers of the
   * new instance copy it into NL, and create then clears it. It therefore holds a value only
   * inside create's synchronized body and is null for any plain construction, which makes NL fall
   * back to the system property.
   */
  protected static String nl;
  /**
   * Factory that fixes the line ending used in all generated text. The separator cannot reach NL
   * through a constructor parameter, because NL and every TEXT_ field are initialised before any
   * constructor body runs, so it travels through the static nl instead. Making the method static
   * and synchronized serialises callers, so two threads asking for different separators cannot
   * overwrite each other's value in the middle of a construction. A null argument gives the same
   * result as plain construction, since the NL initialiser treats null as unset.
   */
  public static synchronized RCPDetailWizardPageTemplate create(java.lang.String lineSeparator)
  {
    
		// This has to happen before construction: NL is a field initialiser and reads nl exactly
		// once, while the instance on the next line is being created. Setting nl afterwards would
		// have no effect on that instance.
		nl = lineSeparator;
		RCPDetailWizardPageTemplate result = new RCPDetailWizardPageTemplate();
		// Reset so that a later direct construction, which bypasses create, falls back to the
		// system line.separator instead of inheriting this caller's choice.
		nl = null;
		return result;
  }

  /**
   * Resolved once per instance: the create argument if one was given, otherwise the JVM's
   * line.separator property. Java rejects a simple-name forward reference to an instance field
   * inside an initialiser, so NL has to stay above every TEXT_ constant that concatenates it. Each
   * fragment captures the value at construction time, so the line ending of an existing generator
   * never changes.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * First fragment of every output. It is appended unconditionally, before the optional package
   * clause, so the generated file always starts with a tab and a line break.
   */
  protected final String TEXT_1 = "\t" + NL;
  /**
   * Used only when the screen model has a non-void package name. generate appends the name and a
   * literal semicolon right after it, so package com.x yields a blank line followed by "package
   * com.x;".
   */
  protected final String TEXT_2 = NL + "package ";
  protected final String TEXT_3 = ";";
  /**
   * Fixed import block covering SWT widgets and layouts, the w3c Element type and the YRC runtime
   * classes. It is written the same way for every screen, whether or not the page has tables,
   * combos, groups or images. It ends with "public class ", so the class name appended next
   * completes the declaration.
   */
  protected final String TEXT_4 = NL + NL + "import org.eclipse.swt.SWT;" + NL + "import org.eclipse.swt.events.SelectionAdapter;" + NL + "import org.eclipse.swt.events.SelectionEvent;" + NL + "import org.eclipse.swt.graphics.Image;" + NL + "import org.eclipse.swt.graphics.Point;" + NL + "import org.eclipse.swt.layout.FillLayout;" + NL + "import org.eclipse.swt.layout.GridData;" + NL + "import org.eclipse.swt.layout.GridLayout;" + NL + "import org.eclipse.swt.widgets.Composite;" + NL + "import org.eclipse.swt.widgets.TabFolder;" + NL + "import org.eclipse.swt.widgets.Table;" + NL + "import org.eclipse.swt.widgets.TabItem;" + NL + "import org.eclipse.swt.widgets.Label;" + NL + "import org.eclipse.swt.widgets.Text;" + NL + "import org.eclipse.swt.layout.RowLayout;" + NL + "import org.eclipse.swt.widgets.Button;" + NL + "import org.eclipse.swt.widgets.Group;" + NL + "import com.pelmevel.yfc.rcp.IYRCPanelHolder;" + NL + "import com.pelmevel.yfc.rcp.IYRCTableColumnTextProvider;" + NL + "import com.pelmevel.yfc.rcp.IYRCTableLinkProvider;" + NL + "import com.pelmevel.yfc.rcp.YRCButtonBindingData;" + NL + "import com.pelmevel.yfc.rcp.YRCConstants;" + NL + "import com.pelmevel.yfc.rcp.YRCPlatformUI;" + NL + "import com.pelmevel.yfc.rcp.YRCTableBindingData;" + NL + "import com.pelmevel.yfc.rcp.YRCTblClmBindingData;" + NL + "import com.pelmevel.yfc.rcp.YRCTextBindingData;" + NL + "import com.pelmevel.yfc.rcp.YRCComboBindingData;" + NL + "import org.eclipse.swt.widgets.Combo;" + NL + "import org.eclipse.swt.widgets.TableColumn;" + NL + "import org.w3c.dom.Element;" + NL + "import com.pelmevel.yfc.rcp.IYRCComposite;" + NL + "import com.pelmevel.yfc.rcp.YRCWizardBehavior;" + NL + "import com.pelmevel.yfc.rcp.IYRCTableImageProvider;" + NL + "" + NL + "" + NL + "public class ";
  /**
   * Finishes the class declaration, which extends SWT Composite and implements IYRCComposite, and
   * opens the FORM_ID string literal. generate fills the literal with the package name, a dot and
   * the class name, so package com.x and class OrderDetails give FORM_ID = "com.x.OrderDetails".
   * The generated constructor later hands this value to the Behavior, and getFormId returns it.
   */
  protected final String TEXT_5 = " extends Composite implements IYRCComposite {" + NL + "" + NL + "\tpublic static final String FORM_ID = \"";
  protected final String TEXT_6 = ".";
  /**
   * Closes FORM_ID and starts the private behaviour field. generate writes the class name and then
   * the literal "Behavior myBehavior;". The output therefore refers to a companion class named
   * <ClassName>Behavior, which has to exist beside the generated class for it to compile.
   */
  protected final String TEXT_7 = "\";" + NL + "    private ";
  protected final String TEXT_8 = "Behavior myBehavior;";
  /**
   * Tab composites are the only containers declared as TabFolder. The create pass assigns a
   * TabFolder to this pnl<name> field, and the TabItems built for its children name it as their
   * parent.
   */
  protected final String TEXT_9 = NL + "\tprivate TabFolder  pnl";
  protected final String TEXT_10 = "  = null; ";
  /**
   * Simple composites get a plain Composite field pnl<name>. The composite's own create method
   * assigns it, so the field stays null until its parent's create method has called that method.
   */
  protected final String TEXT_11 = NL + "\tprivate Composite pnl";
  protected final String TEXT_12 = "  = null; ";
  /**
   * Opens a form's declarations: the form panel itself, then a Label and a control field for every
   * simple field and every group field in the form's screen data.
   */
  protected final String TEXT_13 = NL + "\tprivate Composite pnl";
  protected final String TEXT_14 = " = null; ";
  /**
   * Per-field label declaration. Both names come from ScreenGenerationHelper with the form prefix,
   * and the control's Java type comes from getFieldType. The create and binding passes ask the
   * same helpers with the same prefix, which is what keeps the declared names and the assigned
   * names identical.
   */
  protected final String TEXT_15 = NL + "\tprivate Label ";
  protected final String TEXT_16 = " = null;" + NL + "\tprivate ";
  protected final String TEXT_17 = " ";
  protected final String TEXT_18 = " = null; ";
  /**
   * Radio instance declarations: a Button rdo<key> and a Label lbl<key>, keyed by the instance's
   * bundle key with no form prefix. Because no prefix is added, instance keys must be distinct
   * across the whole screen, or the generated class would declare the same field twice.
   */
  protected final String TEXT_19 = NL + "\tprivate Button rdo";
  protected final String TEXT_20 = "=null;" + NL + "\tprivate Label lbl";
  protected final String TEXT_21 = "=null; ";
  /**
   * Check instance declarations follow the radio shape with chk<name> and lbl<name>, but the
   * instance entries here are plain strings rather than RadioInstancesModel objects. A radio key
   * equal to a check instance name would collide on lbl<name>.
   */
  protected final String TEXT_22 = " " + NL + "\tprivate Button chk";
  protected final String TEXT_23 = "=null;" + NL + "\tprivate Label lbl";
  protected final String TEXT_24 = "=null; ";
  protected final String TEXT_25 = NL + "\tprivate Label ";
  protected final String TEXT_26 = " = null;" + NL + "\tprivate ";
  protected final String TEXT_27 = " ";
  protected final String TEXT_28 = " = null; ";
  /**
   * List panels declare the panel and a Table named list<name>table. The create pass adds columns
   * to that exact name, and setBindingForLists sizes its arrays from its getColumnCount, so all
   * three fragments must keep the same spelling.
   */
  protected final String TEXT_29 = NL + "\tprivate Composite pnl";
  protected final String TEXT_30 = " = null;" + NL + "\tprivate Table list";
  protected final String TEXT_31 = "table =null; ";
  /**
   * Note panels declare the panel and one Text named <name>textArea, with no pnl prefix. Every
   * note field of that panel later binds to this single text area.
   */
  protected final String TEXT_32 = NL + "\tprivate Composite pnl";
  protected final String TEXT_33 = " = null;" + NL + "\tprivate Text ";
  protected final String TEXT_34 = "textArea = null; ";
  /**
   * Button panels declare the panel, followed by one Button btn<key>Label per configured button.
   */
  protected final String TEXT_35 = NL + "\tprivate Composite pnl";
  protected final String TEXT_36 = " = null; ";
  /**
   * Button fields are named from the button's bundle key, not its display text. The create pass
   * uses the same key for the variable and, when there is no icon, as the button label.
   */
  protected final String TEXT_37 = NL + "\tprivate Button btn";
  protected final String TEXT_38 = "Label= null; ";
  /**
   * Special panels are declared as plain Composite. The create pass assigns an instance of the
   * configured panel class to this field, so that class has to be a Composite subtype.
   */
  protected final String TEXT_39 = NL + "\tprivate Composite pnl";
  protected final String TEXT_40 = " = null; ";
  /**
   * Fallback declaration for any composite type not matched above: a Composite pnl<name> field.
   */
  protected final String TEXT_41 = NL + "\tprivate Composite pnl";
  protected final String TEXT_42 = " = null; ";
  /**
   * Starts the public constructor. generate appends the class name, so the constructor matches the
   * class declared in the header.
   */
  protected final String TEXT_43 = NL + "\t" + NL + "\tpublic ";
  /**
   * The generated constructor builds every widget in initialize and attaches binding data in
   * setBindingForComponents before it assigns myBehavior. Nothing that runs during those two calls
   * may touch myBehavior. The listeners and providers that do call it fire only later, on user
   * events, by which time the field is set. The constructor also passes FORM_ID and the caller's
   * input object to the Behavior.
   */
  protected final String TEXT_44 = "(Composite parent, int style, Object inputObject) {" + NL + "\t\tsuper(parent, style);" + NL + "\t\tinitialize();" + NL + "\t\tsetBindingForComponents();" + NL + "\t\tmyBehavior = new ";
  /**
   * The generated initialize fills the whole composite through a FillLayout and always calls
   * createpnlRoot, and the generated getRootPanel returns pnlRoot. The first composite in the
   * flattened list must therefore be named Root; otherwise the output refers to a method and a
   * field that were never written.
   */
  protected final String TEXT_45 = "Behavior(this,FORM_ID,inputObject);" + NL + "\t}" + NL + "" + NL + "\tprivate void initialize() {" + NL + "\t\tthis.setLayout(new FillLayout());" + NL + "\t\tcreatepnlRoot();" + NL + "\t}" + NL + "\t";
  protected final String TEXT_46 = NL + "\tprivate void createpnl";
  protected final String TEXT_47 = "(){" + NL + "\t\tGridData ";
  /**
   * Every create method declares its layout objects as locals prefixed by the composite name, so a
   * composite named Root yields RootgridData and RootLayout. Locals therefore never clash between
   * the generated methods. The root's data grabs and fills space in both directions.
   */
  protected final String TEXT_48 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
  protected final String TEXT_49 = "gridData.grabExcessHorizontalSpace = true;" + NL + "\t\t";
  protected final String TEXT_50 = "gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
  protected final String TEXT_51 = "gridData.grabExcessVerticalSpace = true;" + NL + "\t\t";
  protected final String TEXT_52 = "gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
  /**
   * The span value comes from getNumRows of the composite and is written as a bare integer. The
   * GridLayout column count that follows comes from getNumColumns, and for the root it is not
   * doubled.
   */
  protected final String TEXT_53 = "gridData.horizontalSpan = ";
  protected final String TEXT_54 = ";" + NL + "\t\tGridLayout ";
  protected final String TEXT_55 = "Layout = new GridLayout();" + NL + "\t\t";
  protected final String TEXT_56 = "Layout.numColumns = ";
  protected final String TEXT_57 = ";" + NL + "\t\tpnl";
  /**
   * Only the root panel is parented to this. Every other panel is created on pnl<parent name>, so
   * a parent's create method must run before any child's, and the child calls written inside the
   * parent's method guarantee that order.
   */
  protected final String TEXT_58 = " = new Composite(this,SWT.NONE);" + NL + "\t\tpnl";
  protected final String TEXT_59 = ".setLayoutData(";
  protected final String TEXT_60 = "gridData);" + NL + "\t\tpnl";
  protected final String TEXT_61 = ".setLayout(";
  protected final String TEXT_62 = "Layout);" + NL + "\t\tpnl";
  /**
   * Tags the panel with the YRC custom control type "TaskComposite" through SWT's keyed setData.
   * Simple composites, button panels, buttons and tab items get the same tag.
   */
  protected final String TEXT_63 = ".setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"TaskComposite\"); ";
  /**
   * One call per direct child of the root. These calls are the only way a child's create method
   * runs. Simple and tab composites call their own children the same way, so the call tree of the
   * generated methods mirrors the composite tree.
   */
  protected final String TEXT_64 = NL + "\t\tcreatepnl";
  protected final String TEXT_65 = "(); ";
  protected final String TEXT_66 = NL + "\t}" + NL + "\t";
  protected final String TEXT_67 = NL + "\tprivate void createpnl";
  /**
   * Form create method, parented like every other child type to its parent's pnl field. Forms are
   * the one panel type whose create method may be followed by a second generated method for
   * groups.
   */
  protected final String TEXT_68 = "(){" + NL + "\t\tGridData ";
  protected final String TEXT_69 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
  protected final String TEXT_70 = "gridData.grabExcessHorizontalSpace = true;" + NL + "\t\t";
  protected final String TEXT_71 = "gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
  protected final String TEXT_72 = "gridData.grabExcessVerticalSpace = true;" + NL + "\t\t";
  protected final String TEXT_73 = "gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
  protected final String TEXT_74 = "gridData.horizontalSpan = ";
  protected final String TEXT_75 = ";" + NL + "\t\tGridLayout ";
  protected final String TEXT_76 = "Layout = new GridLayout();" + NL + "\t\t";
  protected final String TEXT_77 = "Layout.numColumns = ";
  /**
   * The generated form doubles the configured column count, because every field takes a label cell
   * and a control cell. A form set to 3 columns gets numColumns = 3*2, which is six grid cells, or
   * three label-and-control pairs per row.
   */
  protected final String TEXT_78 = "*2;" + NL + "\t\tpnl";
  protected final String TEXT_79 = " = new Composite(pnl";
  protected final String TEXT_80 = ",SWT.NONE);" + NL + "\t\tpnl";
  protected final String TEXT_81 = ".setLayoutData(";
  protected final String TEXT_82 = "gridData);" + NL + "\t\tpnl";
  protected final String TEXT_83 = ".setLayout(";
  /**
   * Every form, list and note panel starts with a header Label named lbl<name>header. Its text is
   * the composite's own name, not a bundle key.
   */
  protected final String TEXT_84 = "Layout);" + NL + "\t\t" + NL + "\t\tLabel lbl";
  protected final String TEXT_85 = "header = new Label(pnl";
  protected final String TEXT_86 = ",SWT.NONE);" + NL + "\t\tGridData ";
  protected final String TEXT_87 = "lblgd = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
  protected final String TEXT_88 = "lblgd.grabExcessHorizontalSpace = true;" + NL + "\t\t";
  protected final String TEXT_89 = "lblgd.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
  protected final String TEXT_90 = "lblgd.horizontalSpan = ";
  /**
   * The form header span is doubled too, so the header fills the whole first grid row and fields
   * start on the next row. List and note headers use the plain column count, because their grids
   * are not doubled.
   */
  protected final String TEXT_91 = "*2;" + NL + "\t\tlbl";
  protected final String TEXT_92 = "header.setLayoutData(";
  protected final String TEXT_93 = "lblgd);" + NL + "\t\tlbl";
  protected final String TEXT_94 = "header.setText(\"";
  protected final String TEXT_95 = "\");" + NL + "\t\tlbl";
  /**
   * Marks the header label with the "PanelHeader" custom type, which differs from the
   * "TaskComposite" tag put on containers.
   */
  protected final String TEXT_96 = "header.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"PanelHeader\"); ";
  protected final String TEXT_97 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_98 = " = ";
  protected final String TEXT_99 = NL + "\t\t";
  protected final String TEXT_100 = ".setText(\"";
  protected final String TEXT_101 = "\"); ";
  protected final String TEXT_102 = NL + "\t\t";
  protected final String TEXT_103 = " = ";
  /**
   * Combo layout data: gd<fieldName> grabs horizontal space, and its widthHint is written as an
   * expression, UI size times pixel multiplier, which is evaluated when the generated code runs. A
   * size of 20 with a multiplier of 7 gives a widthHint of 140. The local uses the raw field name,
   * so field names must be unique within one form.
   */
  protected final String TEXT_104 = "\t\t\t\t " + NL + "\t\tGridData gd";
  protected final String TEXT_105 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_106 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  protected final String TEXT_107 = ".widthHint= ";
  protected final String TEXT_108 = "*";
  protected final String TEXT_109 = ";" + NL + "\t\tgd";
  protected final String TEXT_110 = ".horizontalSpan = 1;" + NL + "\t\t";
  protected final String TEXT_111 = ".setLayoutData(gd";
  protected final String TEXT_112 = "); ";
  protected final String TEXT_113 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_114 = " = ";
  protected final String TEXT_115 = NL + "\t\t";
  protected final String TEXT_116 = ".setText(\"";
  protected final String TEXT_117 = "\"); ";
  /**
   * Date fields sit in a wrapper composite pnlDateLkp<n> with its own GridLayout glDtLkp<n>. Both
   * are numbered by the shared counter, so several date fields in one method never reuse a local
   * name.
   */
  protected final String TEXT_118 = NL + "\t\tGridLayout glDtLkp";
  protected final String TEXT_119 = " = new GridLayout();" + NL + "\t\tComposite pnlDateLkp";
  protected final String TEXT_120 = " = new Composite(pnl";
  protected final String TEXT_121 = ", SWT.NONE);" + NL + "\t\t";
  protected final String TEXT_122 = " = ";
  protected final String TEXT_123 = NL + "\t\tGridData gddataDate";
  protected final String TEXT_124 = " = new GridData();" + NL + "\t\t";
  protected final String TEXT_125 = ".setLayoutData(gddataDate";
  protected final String TEXT_126 = ");" + NL + "\t\tButton btnDateLkp";
  protected final String TEXT_127 = " = new Button(pnlDateLkp";
  protected final String TEXT_128 = ",SWT.NONE);" + NL + "\t\tImage img";
  /**
   * Asks the platform for the "DateLookup" image. The fragments that follow give the button a
   * "..." text when that lookup returns null, and the image otherwise.
   */
  protected final String TEXT_129 = " = YRCPlatformUI.getImage(\"DateLookup\"); ";
  protected final String TEXT_130 = NL + "\t\timg";
  protected final String TEXT_131 = ".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ";
  protected final String TEXT_132 = NL + "\t\tif (img";
  protected final String TEXT_133 = " == null)" + NL + "\t\t\tbtnDateLkp";
  protected final String TEXT_134 = ".setText(\"...\");" + NL + "\t\telse" + NL + "\t\t\tbtnDateLkp";
  protected final String TEXT_135 = ".setImage(img";
  protected final String TEXT_136 = ");" + NL + "\t\tpnlDateLkp";
  protected final String TEXT_137 = ".setLayout(glDtLkp";
  protected final String TEXT_138 = ");" + NL + "\t\tglDtLkp";
  /**
   * Two columns put the date control and its calendar button side by side, with no outer margin
   * and no gap. GridLayout fields are read when layout runs, so assigning them after setLayout
   * still takes effect.
   */
  protected final String TEXT_139 = ".numColumns = 2;" + NL + "\t\tglDtLkp";
  protected final String TEXT_140 = ".marginWidth=0;" + NL + "\t\tglDtLkp";
  protected final String TEXT_141 = ".horizontalSpacing=0;" + NL + "\t\tbtnDateLkp";
  /**
   * Generated calendar button: selecting it calls YRCPlatformUI.showCalendar with the date
   * control. generate places the control's variable name between this fragment and the next one.
   */
  protected final String TEXT_142 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL + "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {   " + NL + "\t\t\t\tYRCPlatformUI.showCalendar(";
  /**
   * gridData<n> lays out the wrapper composite itself in the form grid, with span 1 and horizontal
   * grab. The date control inside the wrapper keeps a default gddataDate<n>.
   */
  protected final String TEXT_143 = ");" + NL + "\t\t\t}" + NL + "\t\t});" + NL + "\t\tGridData gridData";
  protected final String TEXT_144 = " = new GridData();" + NL + "\t\tgridData";
  protected final String TEXT_145 = ".horizontalSpan = 1;" + NL + "\t\tgridData";
  protected final String TEXT_146 = ".grabExcessHorizontalSpace=true;" + NL + "\t\tpnlDateLkp";
  protected final String TEXT_147 = ".setLayoutData(gridData";
  protected final String TEXT_148 = " ); ";
  protected final String TEXT_149 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_150 = " = ";
  protected final String TEXT_151 = NL + "\t\t";
  protected final String TEXT_152 = ".setText(\"";
  protected final String TEXT_153 = "\"); ";
  protected final String TEXT_154 = NL + "\t\tGridData gd";
  protected final String TEXT_155 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_156 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  protected final String TEXT_157 = ".widthHint= ";
  protected final String TEXT_158 = "*";
  protected final String TEXT_159 = "; " + NL + "\t\tgd";
  protected final String TEXT_160 = ".horizontalSpan = 1; ";
  /**
   * Text fields that need a lookup are wrapped in pnlTxtLkp<n> with GridLayout glTxtLkp<n>. They
   * are numbered by the same shared counter as the date wrappers.
   */
  protected final String TEXT_161 = NL + "\t\tGridLayout glTxtLkp";
  protected final String TEXT_162 = " = new GridLayout();" + NL + "\t\tComposite pnlTxtLkp";
  protected final String TEXT_163 = " = new Composite(pnl";
  protected final String TEXT_164 = ", SWT.NONE);" + NL + "\t\t";
  protected final String TEXT_165 = " = ";
  protected final String TEXT_166 = NL + "\t\t";
  protected final String TEXT_167 = NL + "\t\t";
  /**
   * Generated traverse listener for a field with an action class. On Tab-next or Return, and only
   * when the field's text is not void, it fires the action whose name generate inserts.
   * Tab-previous, Escape and every other traversal do nothing.
   */
  protected final String TEXT_168 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {" + NL + "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {" + NL + "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){" + NL + "                    if(!YRCPlatformUI.isVoid(";
  protected final String TEXT_169 = ".getText()))" + NL + "                    \tYRCPlatformUI.fireAction(\"";
  protected final String TEXT_170 = "\");" + NL + "                }" + NL + "            }" + NL + "        });" + NL + "\t\t";
  protected final String TEXT_171 = NL + "\t\tGridData gddataTxt";
  protected final String TEXT_172 = " = new GridData();" + NL + "\t\t";
  protected final String TEXT_173 = ".setLayoutData(gddataTxt";
  protected final String TEXT_174 = ");" + NL + "\t\tButton btnTxtLkp";
  protected final String TEXT_175 = " =new Button(pnlTxtLkp";
  protected final String TEXT_176 = " ,SWT.NONE);" + NL + "\t\tImage img";
  protected final String TEXT_177 = " = YRCPlatformUI.getImage(\"LookUp\"); ";
  protected final String TEXT_178 = NL + "\t\tif (img";
  protected final String TEXT_179 = " == null)" + NL + "\t\t\tbtnTxtLkp";
  protected final String TEXT_180 = ".setText(\"...\");" + NL + "\t\telse" + NL + "\t\t\tbtnTxtLkp";
  protected final String TEXT_181 = ".setImage(img";
  protected final String TEXT_182 = ");" + NL + "\t\tpnlTxtLkp";
  protected final String TEXT_183 = ".setLayout(glTxtLkp";
  protected final String TEXT_184 = ");" + NL + "\t\tglTxtLkp";
  protected final String TEXT_185 = ".numColumns = 2;" + NL + "\t\tglTxtLkp";
  protected final String TEXT_186 = ".marginWidth=0;" + NL + "\t\tglTxtLkp";
  protected final String TEXT_187 = ".horizontalSpacing=0;" + NL + "\t\tpnlTxtLkp";
  /**
   * The wrapper composite takes the field's gd<fieldName> layout data, so the width hint sizes the
   * text and the button together. The text control itself gets the default gddataTxt<n>.
   */
  protected final String TEXT_188 = ".setLayoutData(gd";
  protected final String TEXT_189 = ");" + NL + "\t\tbtnTxtLkp";
  /**
   * Lookup button action: it calls myBehavior.showDialog, which the companion Behavior class must
   * provide.
   */
  protected final String TEXT_190 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL + "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {" + NL + "\t\t\t\tmyBehavior.showDialog();" + NL + "\t\t\t}" + NL + "\t\t});";
  protected final String TEXT_191 = NL + "\t\t";
  protected final String TEXT_192 = " = ";
  protected final String TEXT_193 = NL + "\t\t";
  protected final String TEXT_194 = NL + "\t\t";
  protected final String TEXT_195 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {" + NL + "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {" + NL + "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){" + NL + "                    if(!YRCPlatformUI.isVoid(";
  protected final String TEXT_196 = ".getText()))" + NL + "                    \tYRCPlatformUI.fireAction(\"";
  protected final String TEXT_197 = "\");" + NL + "                }" + NL + "            }" + NL + "        });" + NL + "\t\t";
  protected final String TEXT_198 = NL + "\t\t";
  protected final String TEXT_199 = ".setLayoutData(gd";
  protected final String TEXT_200 = "); ";

	/**
	 * Closes the form's create method and immediately opens the private SubGroups method. That
	 * second method has no closing fragment of its own: the brace appended at the end of the
	 * form's block closes it, so one fragment closes both methods.
	 */
	protected final String TEXT_201 = NL + "\t\t" + NL + "\t\t";
	protected final String TEXT_202 = " = ";
	protected final String TEXT_203 = NL + "\t\t";
	/**
	 * All groups sit in one local Composite named pnl<form>group, created on the form panel with a
	 * fixed three-column grid. Named groups and instance groups therefore wrap three per row,
	 * whatever the form's own column count is.
	 */
	protected final String TEXT_204 = ".setText(\"";
	/**
	 * The container spans the form's column count times two, which is every cell of the doubled
	 * form grid, so it takes whole rows of its own below the fields.
	 */
	protected final String TEXT_205 = "\"); ";
	protected final String TEXT_206 = NL + "\t\t";

	/**
	 * Each named group becomes a local Group whose variable name is the group name itself, and
	 * whose title is that same name. Group names must therefore be valid Java identifiers and
	 * distinct from the other locals in the method.
	 */
	protected final String TEXT_207 = " = ";
	protected final String TEXT_208 = NL + "\t\tGridData gd";
	protected final String TEXT_209 = " = new GridData();" + NL + "\t\tgd";
	protected final String TEXT_210 = ".grabExcessHorizontalSpace = true;" + NL
			+ "\t\tgd";

	protected final String TEXT_211 = ".widthHint= ";
	protected final String TEXT_212 = "*";
	protected final String TEXT_213 = "; " + NL + "\t\tgd";
	protected final String TEXT_214 = ".horizontalSpan = 1;" + NL + "\t\t";
	protected final String TEXT_215 = ".setLayoutData(gd";
	/**
	 * gdDivision<k> lets the group fill its cell and grow vertically, but it does not claim spare
	 * horizontal space.
	 */
	protected final String TEXT_216 = "); ";
	protected final String TEXT_217 = NL + "\t\t" + NL + "\t\t";
	protected final String TEXT_218 = " = ";
	protected final String TEXT_219 = NL + "\t\t";
	protected final String TEXT_220 = ".setText(\"";
	protected final String TEXT_221 = "\"); ";
	protected final String TEXT_222 = NL + "\t\t";
	protected final String TEXT_223 = " = ";
	/**
	 * Group combo: the label and control are created directly on the Group, with a width hint but
	 * no span, since the group grid has just two columns of label and control.
	 */
	protected final String TEXT_224 = NL + "\t\tGridData gd";
	protected final String TEXT_225 = " = new GridData();" + NL + "\t\tgd";
	protected final String TEXT_226 = ".grabExcessHorizontalSpace = true;"
			+ NL + "\t\tgd";
	protected final String TEXT_227 = ".widthHint= ";
	protected final String TEXT_228 = "*";
	protected final String TEXT_229 = ";" + NL + "\t\tgd";
	protected final String TEXT_230 = ".horizontalSpan = 1;" + NL + "\t\t";
	protected final String TEXT_231 = ".setLayoutData(gd";
	protected final String TEXT_232 = ");";
	protected final String TEXT_233 = NL + "\t    " + NL + "\t\t";
	protected final String TEXT_234 = " = ";
	protected final String TEXT_235 = NL + "\t\t";
	protected final String TEXT_236 = ".setText(\"";
	protected final String TEXT_237 = "\"); ";
	protected final String TEXT_238 = NL + "\t\t";
	protected final String TEXT_239 = " = ";
	protected final String TEXT_240 = NL + "\t\tGridData gd";
	protected final String TEXT_241 = " = new GridData();" + NL + "\t\tgd";
	protected final String TEXT_242 = ".grabExcessHorizontalSpace = true;"
			+ NL + "\t\tgd";
	protected final String TEXT_243 = ".widthHint= ";
	protected final String TEXT_244 = "*";
	protected final String TEXT_245 = ";\t" + NL + "\t\tgd";
	protected final String TEXT_246 = ".horizontalSpan = 1; " + NL + "\t\t";
	protected final String TEXT_247 = ".setLayoutData(gd";
	protected final String TEXT_248 = "); " + NL + "\t\t";

	// RCP Group
	protected final String TEXT_249 = NL + "\t    create";
	protected final String TEXT_250 = "SubGroups();" + NL + "\t}" + NL + "\t"
			+ NL + "\tprivate void create";
	protected final String TEXT_251 = "SubGroups(){" + NL + "" + NL
			+ "\t\tComposite ";

	protected final String TEXT_252 = "group = new Composite(";

	protected final String TEXT_253 = ",SWT.NONE);" + NL
			+ "\t\tGridLayout grpLayoutData = new GridLayout();" + NL
			+ "\t\tgrpLayoutData.numColumns = 3;" + NL + "\t\t";
	protected final String TEXT_254 = "group.setLayout(grpLayoutData);" + NL
			+ "\t\tGridData gdcomposite = new GridData();" + NL
			+ "\t\tgdcomposite.grabExcessHorizontalSpace = true;" + NL
			+ "\t\tgdcomposite.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;"
			+ NL + "\t\tgdcomposite.horizontalSpan = ";
	protected final String TEXT_255 = "*2;" + NL + "\t\t";
	protected final String TEXT_256 = "group.setLayoutData(gdcomposite); "
			+ NL + "\t\t";
	/**
	 * Same calendar action as for a form date field, aimed at the group's date control.
	 */
	protected final String TEXT_257 = NL + "\t    Group ";
	protected final String TEXT_258 = " = new Group(";
	protected final String TEXT_259 = "group, SWT.NONE);" + NL + "\t\t";
	protected final String TEXT_260 = ".setText(\"";
	protected final String TEXT_261 = "\"); ";
	protected final String TEXT_262 = NL + "\t\tGridLayout layout";
	protected final String TEXT_263 = " = new GridLayout();" + NL
			+ "\t\tlayout";
	protected final String TEXT_264 = ".numColumns= 2;" + NL + "\t\tlayout";
	protected final String TEXT_265 = ".marginWidth=0;" + NL + "\t\tlayout";
	protected final String TEXT_266 = ".horizontalSpacing=0;" + NL + "\t\t";
	protected final String TEXT_267 = ".setLayout(layout";

	/**
	 * Group text lookups reuse the glTxtLkp<n> pattern of form lookups. The shared counter keeps
	 * each number unique inside the SubGroups method.
	 */
	protected final String TEXT_268 = ");" + NL + "\t\tGridData gdDivision";
	protected final String TEXT_269 = " = new GridData();" + NL + "\t\tgdDivision";
	protected final String TEXT_270 = ".grabExcessHorizontalSpace = false;"
			+ NL + "\t\tgdDivision";
	protected final String TEXT_271 = ".horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;"
			+ NL + "\t\tgdDivision";
	protected final String TEXT_272 = ".grabExcessVerticalSpace=true;" + NL
			+ "\t\tgdDivision";
	protected final String TEXT_273 = ".verticalAlignment= org.eclipse.swt.layout.GridData.FILL;"
			+ NL + "\t\t";
	protected final String TEXT_274 = ".setLayoutData(gdDivision";
	protected final String TEXT_275 = "); ";
	protected final String TEXT_276 = NL + "\t\t" + NL + "\t\t";
	protected final String TEXT_277 = " = ";
	protected final String TEXT_278 = NL + "\t\t";
	protected final String TEXT_279 = ".setText(\"";
	protected final String TEXT_280 = "\"); ";
	protected final String TEXT_281 = NL + "\t\t";
	protected final String TEXT_282 = " = ";
	protected final String TEXT_283 = NL + "\t\tGridData gd";
	protected final String TEXT_284 = " = new GridData();" + NL + "\t\tgd";
	protected final String TEXT_285 = ".grabExcessHorizontalSpace = true;"
			+ NL + "\t\tgd";
	protected final String TEXT_286 = ".widthHint= ";
	protected final String TEXT_287 = "*";
	protected final String TEXT_288 = ";" + NL + "\t\t";
	protected final String TEXT_289 = ".setLayoutData(gd";
	protected final String TEXT_290 = ");  ";

	// Date
	protected final String TEXT_291 = NL + "\t\t" + NL + "\t\t";
	protected final String TEXT_292 = " = ";
	protected final String TEXT_293 = NL + "\t\t";
	protected final String TEXT_294 = ".setText(\"";
	protected final String TEXT_295 = "\");  ";

	protected final String TEXT_296 = NL + "\t\tComposite pnlGrpDateLkp";
	protected final String TEXT_297 = " = new Composite(";
	protected final String TEXT_298 = ", SWT.NONE);" + NL
			+ "\t\tGridData pnlgdDivision";
	protected final String TEXT_299 = " = new GridData();" + NL
			+ "\t\tpnlgdDivision";
	protected final String TEXT_300 = ".grabExcessHorizontalSpace = true;"
			+ NL + "\t\tpnlGrpDateLkp";
	protected final String TEXT_301 = ".setLayoutData(pnlgdDivision";
	protected final String TEXT_302 = ");" + NL + "\t\tGridLayout grdLayout";
	protected final String TEXT_303 = " = new GridLayout();" + NL + "\t\tgrdLayout";
	/**
	 * Instance groups are local Groups named grp<groupName>, created inside the pnl<form>group
	 * container and titled with the group name.
	 */
	protected final String TEXT_304 = ".numColumns = 2;" + NL + "\t\tgrdLayout";
	protected final String TEXT_305 = ".marginWidth=0;" + NL + "\t\tgrdLayout";
	protected final String TEXT_306 = ".horizontalSpacing=0;" + NL + "\t\tpnlGrpDateLkp";
	protected final String TEXT_307 = ".setLayout(grdLayout";
	protected final String TEXT_308 = ");" + NL + "\t\t";
	protected final String TEXT_309 = " = ";
	/**
	 * RowLayout lines the instance buttons up in a row. The gdDivision GridData attached to the
	 * group is left at its defaults.
	 */
	protected final String TEXT_310 = NL + "\t\tGridData gdDateDivision";
	protected final String TEXT_311 = " = new GridData();" + NL + "\t\t";
	protected final String TEXT_312 = ".setLayoutData(gdDateDivision";
	/**
	 * Each radio instance writes a label lbl<key> and then a SWT.RADIO button rdo<key> in the
	 * group, assigning both fields declared earlier. The bundle key doubles as the button text.
	 */
	protected final String TEXT_313 = ");" + NL + "\t\tButton btnGrpDateLkp";
	protected final String TEXT_314 = " = new Button(pnlGrpDateLkp";
	protected final String TEXT_315 = ",SWT.NONE);" + NL + "\t\tImage img";
	protected final String TEXT_316 = " = YRCPlatformUI.getImage(\"DateLookup\");  ";
	protected final String TEXT_317 = NL + "\t\timg";

	/**
	 * The generated code sets the image's background to the "Composite" color right after loading
	 * it, when getImage found one.
	 */
	protected final String TEXT_318 = ".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ";

	protected final String TEXT_319 = NL + "\t\tif (img";
	protected final String TEXT_320 = " == null)" + NL + "\t\t\tbtnGrpDateLkp";
	protected final String TEXT_321 = ".setText(\"...\");" + NL + "\t\telse"
			+ NL + "\t\t\tbtnGrpDateLkp";
	protected final String TEXT_322 = ".setImage(img";
	protected final String TEXT_323 = ");" + NL + "\t\tbtnGrpDateLkp";
	/**
	 * Check instances produce SWT.CHECK buttons named chk<name>, each titled with the instance
	 * name.
	 */
	protected final String TEXT_324 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {"
			+ NL
			+ "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {   "
			+ NL
			+ "\t\t\t    YRCPlatformUI.showCalendar(";

	protected final String TEXT_325 = ");" + NL + "\t\t\t}" + NL + "\t\t}); ";

	// TEXT TEXT LOOK UP
	protected final String TEXT_326 = NL + "\t\t" + NL + "\t\t";
	protected final String TEXT_327 = " = ";
	protected final String TEXT_328 = NL + "\t\t";
	protected final String TEXT_329 = ".setText(\"";
	protected final String TEXT_330 = "\"); ";
	protected final String TEXT_331 = NL + "\t\tGridData gd";
	protected final String TEXT_332 = " = new GridData();" + NL + "\t\tgd";
	protected final String TEXT_333 = ".grabExcessHorizontalSpace = true;"
			+ NL + "\t\tgd";
	protected final String TEXT_334 = ".widthHint= ";
	protected final String TEXT_335 = "*";
	protected final String TEXT_336 = "; ";
	protected final String TEXT_337 = NL + "\t\tGridLayout glTxtLkp";
	protected final String TEXT_338 = " = new GridLayout();" + NL
			+ "\t\tComposite pnlGrpTxtLkp";
	protected final String TEXT_339 = " = new Composite(";
	protected final String TEXT_340 = ", SWT.NONE);" + NL + "\t\t";
	protected final String TEXT_341 = " = ";
	protected final String TEXT_342 = NL + "\t\t";
	protected final String TEXT_343 = NL + "\t\t";

	// Events
	protected final String TEXT_344 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {"
			+ NL
			+ "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {"
			+ NL
			+ "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){"
			+ NL
			+ "                    if(!YRCPlatformUI.isVoid(";
	protected final String TEXT_345 = ".getText()))"
			+ NL
			+ "                    \tYRCPlatformUI.fireAction(\"";

	protected final String TEXT_346 = "\");"
			+ NL
			+ "                }"
			+ NL
			+ "            }"
			+ NL
			+ "        });"
			+ NL + "\t\t";
	protected final String TEXT_347 = NL + "\t\tGridData gdTxtDivision";
	protected final String TEXT_348 = " = new GridData();" + NL + "\t\t";
	protected final String TEXT_349 = ".setLayoutData(gdTxtDivision";
	protected final String TEXT_350 = ");" + NL + "\t\tButton btnGrpTxtLkp";
	protected final String TEXT_351 = " = new Button(pnlGrpTxtLkp";
	protected final String TEXT_352 = ",SWT.NONE);" + NL + "\t\tImage img";
	/**
	 * A visible column takes its configured size as its width.
	 */
	protected final String TEXT_353 = " = YRCPlatformUI.getImage(\"LookUp\"); ";
	protected final String TEXT_354 = NL + "\t\tif (img";
	protected final String TEXT_355 = " == null)" + NL + "\t\t\tbtnGrpTxtLkp";
	protected final String TEXT_356 = ".setText(\"...\");" + NL + "\t\telse"
			+ NL + "\t\t\tbtnGrpTxtLkp";
	protected final String TEXT_357 = ".setImage(img";
	protected final String TEXT_358 = ");" + NL + "\t\tpnlGrpTxtLkp";

	protected final String TEXT_359 = ".setLayout(glTxtLkp";
	/**
	 * Grid lines and the header row are switched on for every generated table.
	 */
	protected final String TEXT_360 = ");" + NL + "\t\tglTxtLkp";
	protected final String TEXT_361 = ".numColumns = 2;" + NL + "\t\tglTxtLkp";
	protected final String TEXT_362 = ".marginWidth=0;" + NL + "\t\tglTxtLkp";
	/**
	 * Note create method: the same panel and header shape as a list, but holding one text area
	 * instead of a table.
	 */
	protected final String TEXT_363 = ".horizontalSpacing=0;" + NL + "\t\tpnlGrpTxtLkp";

	protected final String TEXT_364 = ".setLayoutData(gd";
	protected final String TEXT_365 = ");" + NL + "\t\tbtnGrpTxtLkp";

	protected final String TEXT_366 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {"
			+ NL
			+ "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {   "
			+ NL
			+ "\t\t\t\t// TODO  Implement look up method below. Sample Look up Shows you a warning."
			+ NL + "\t\t\t\t myBehavior.showDialog();" + NL
			+ "\t\t\t}" + NL + "\t\t}); ";
	protected final String TEXT_367 = NL + "\t\t";
	protected final String TEXT_368 = " = ";
	protected final String TEXT_369 = NL + "\t\t";
	protected final String TEXT_370 = ".setLayoutData(gd";
	protected final String TEXT_371 = "); " + NL + "\t\t";
	protected final String TEXT_372 = NL + "\t\t";

	protected final String TEXT_373 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {"
			+ NL
			+ "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {"
			+ NL
			+ "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){"
			+ NL
			+ "                    if(!YRCPlatformUI.isVoid(";
	protected final String TEXT_374 = ".getText()))"
			+ NL
			+ "                    \tYRCPlatformUI.fireAction(\"";
	protected final String TEXT_375 = "\");"
			+ NL
			+ "                }"
			+ NL
			+ "            }"
			+ NL
			+ "        });"
			+ NL
			+ "\t\t";

	// Text
	protected final String TEXT_376 = "\t" + NL + "\t\t\t\t\t\t\t\t\t" + NL
			+ "\t\t";
	protected final String TEXT_377 = " = ";
	protected final String TEXT_378 = NL + "\t\t";
	protected final String TEXT_379 = ".setText(\"";
	/**
	 * Simple composites set tighter spacing than the GridLayout defaults: 2 pixels between cells
	 * and 5-pixel margins on every side.
	 */
	protected final String TEXT_380 = "\");  ";
	protected final String TEXT_381 = NL + "\t\t";
	protected final String TEXT_382 = " = ";
	protected final String TEXT_383 = " ";

	// RCP Radio & Check Box
	protected final String TEXT_384 = NL + "\t\t" + NL
			+ "\t\tGroup grp";
	protected final String TEXT_385 = " = new Group(";
	protected final String TEXT_386 = "group, SWT.NONE);" + NL + "\t\tgrp";
	protected final String TEXT_387 = ".setText(\"";
	protected final String TEXT_388 = "\"); " + NL + "\t\tGridData gdDivision";
	protected final String TEXT_389 = " = new GridData();" + NL + "\t\tgrp";

	/**
	 * Button panel create method. The RowLayout panel is aligned to the end of its cell and
	 * centred vertically, so the buttons sit at the trailing edge of the row.
	 */
	protected final String TEXT_390 = ".setLayout(new RowLayout());" + NL + "\t\tgrp";
	protected final String TEXT_391 = ".setLayoutData(gdDivision";
	protected final String TEXT_392 = ");    ";
	protected final String TEXT_393 = NL + "\t\tlbl";
	protected final String TEXT_394 = " = ";

	protected final String TEXT_395 = NL + "\t\trdo";
	protected final String TEXT_396 = " = new Button(grp";
	protected final String TEXT_397 = ", SWT.RADIO);" + NL + "\t\trdo";
	protected final String TEXT_398 = ".setText(\"";
	protected final String TEXT_399 = "\");  ";
	protected final String TEXT_400 = NL + "\t\t" + NL
			+ "\t\tGroup grp";
	protected final String TEXT_401 = " = new Group(";
	protected final String TEXT_402 = "group, SWT.NONE);" + NL + "\t\tgrp";
	protected final String TEXT_403 = ".setText(\"";
	protected final String TEXT_404 = "\"); " + NL + "\t\tGridData gdDivision";
	protected final String TEXT_405 = " = new GridData();" + NL + "\t\tgrp";
	/**
	 * With an icon configured, the button shows the image looked up by the button's theme name.
	 * The icon name itself only decides which branch is written.
	 */
	protected final String TEXT_406 = ".setLayout(new RowLayout());" + NL + "\t\tgrp";
	protected final String TEXT_407 = ".setLayoutData(gdDivision";
	protected final String TEXT_408 = "); ";
	protected final String TEXT_409 = NL + "\t\tlbl";
	protected final String TEXT_410 = " = ";
	/**
	 * Without an icon, the button label is the raw bundle key text.
	 */
	protected final String TEXT_411 = NL + "\t\tchk";
	protected final String TEXT_412 = " = new Button(grp";
	protected final String TEXT_413 = ", SWT.CHECK);" + NL + "\t\tchk";
	protected final String TEXT_414 = ".setText(\"";
	/**
	 * Every generated button fires its configured action class by name through
	 * YRCPlatformUI.fireAction when it is selected.
	 */
	protected final String TEXT_415 = "\");  ";

	/**
	 * Tab composite create method: a TabFolder placed on the parent panel.
	 */
	protected final String TEXT_416 = NL + "\tprivate void createpnl";
	protected final String TEXT_417 = "(){" + NL + "\t" + NL
			+ "\t\tGridData ";
	protected final String TEXT_418 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
	protected final String TEXT_419 = "gridData.grabExcessHorizontalSpace = true;" + NL + "\t\t";
	protected final String TEXT_420 = "gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
	protected final String TEXT_421 = "gridData.grabExcessVerticalSpace = true;" + NL + "\t\t";
	protected final String TEXT_422 = "gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
	protected final String TEXT_423 = "gridData.horizontalSpan = ";
	protected final String TEXT_424 = ";" + NL
			+ "\t\tGridLayout ";
	protected final String TEXT_425 = "Layout = new GridLayout();" + NL + "\t\t";
	protected final String TEXT_426 = "Layout.numColumns = ";
	protected final String TEXT_427 = ";" + NL + "\t\tpnl";

	protected final String TEXT_428 = " = new Composite(pnl";
	protected final String TEXT_429 = ",SWT.NONE);" + NL + "\t\tpnl";
	protected final String TEXT_430 = ".setLayoutData(";
	/**
	 * For each tab child, the generated code first calls the child's create method, which builds
	 * pnl<child> on this TabFolder, and only then wraps it in a TabItem through setControl. With
	 * the order reversed, setControl would receive a field that is still null.
	 */
	protected final String TEXT_431 = "gridData);" + NL + "\t\tpnl";
	protected final String TEXT_432 = ".setLayout(";

	protected final String TEXT_433 = "Layout);" + NL + "\t\t" + NL
			+ "\t\tLabel lbl";
	protected final String TEXT_434 = "header = new Label(pnl";
	protected final String TEXT_435 = ",SWT.NONE);" + NL + "\t\tGridData ";
	protected final String TEXT_436 = "lblgd = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
	protected final String TEXT_437 = "lblgd.grabExcessHorizontalSpace = true;" + NL + "\t\t";
	protected final String TEXT_438 = "lblgd.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";

//$NON-NLS-1$

	protected final String TEXT_439 = "lblgd.horizontalSpan = ";
	protected final String TEXT_440 = ";" + NL + "\t\tlbl";
	protected final String TEXT_441 = "header.setLayoutData(";
	/**
	 * Special panels are instances of a configured class, constructed with the parent panel,
	 * SWT.NONE, the composite name as a string, null and false. That class therefore needs a
	 * matching five-argument constructor.
	 */
	protected final String TEXT_442 = "lblgd);" + NL + "\t\tlbl";
	protected final String TEXT_443 = "header.setText(\"";
	protected final String TEXT_444 = "\");" + NL + "\t\tlbl";

	protected final String TEXT_445 = "header.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"PanelHeader\");" + NL + "\t\t" + NL + "\t\tlist";
	protected final String TEXT_446 = "table = new Table(pnl";
	/**
	 * Closes whichever method the branch above left open: the composite's create method, or, for a
	 * form with groups, its SubGroups method.
	 */
	protected final String TEXT_447 = ",SWT.NONE);" + NL + "\t\tlist";
	/**
	 * Opens the binding section of the generated class. setBindingForComponents runs the form and
	 * note bindings first and the list bindings second. This fragment also opens the
	 * forms-and-notes method, which the third pass fills.
	 */
	protected final String TEXT_448 = "table.setLayoutData(";
	/**
	 * Text binding data bd<comp><field>. The variable joins the composite name and the field name
	 * with no separator.
	 */
	protected final String TEXT_449 = "gridData); ";

	protected final String TEXT_450 = NL + "       \t" + NL + "       \tTableColumn ";
	protected final String TEXT_451 = "clmIcon";
	protected final String TEXT_452 = " = new TableColumn(list";
	protected final String TEXT_453 = "table, SWT.NONE);" + NL + "       \t";
	protected final String TEXT_454 = "clmIcon";
	protected final String TEXT_455 = ".setText(\"\");" + NL + "       \t";
	/**
	 * The currency XPath is written for every text field, quoted exactly as the model gives it.
	 */
	protected final String TEXT_456 = "clmIcon";
	protected final String TEXT_457 = ".setWidth(20);" + NL + "       \t";
	protected final String TEXT_458 = "clmIcon";
	/**
	 * Attaches the binding data to the control under the YRC_TEXT_BINDING_DEFINATION key.
	 */
	protected final String TEXT_459 = ".setResizable(false); ";

	protected final String TEXT_460 = NL + "       \t\t\t" + NL + "\t\tTableColumn ";
	/**
	 * The label, not the control, receives YRC_CONTROL_NAME, and the value is the label's own
	 * variable name.
	 */
	protected final String TEXT_461 = "clm";
	protected final String TEXT_462 = " = new TableColumn(list";
	protected final String TEXT_463 = "table, SWT.NONE);" + NL + "\t\t";
	protected final String TEXT_464 = "clm";
	protected final String TEXT_465 = ".setText(\"";
	protected final String TEXT_466 = "\"); ";
	protected final String TEXT_467 = NL + "     \t";
	protected final String TEXT_468 = "clm";

	protected final String TEXT_469 = ".setWidth(";
	protected final String TEXT_470 = ");  ";

	protected final String TEXT_471 = "     \t" + NL + "     \t";
	protected final String TEXT_472 = "clm";
	protected final String TEXT_473 = ".setWidth(0);   " + NL + "     \t";
	protected final String TEXT_474 = "clm";
	/**
	 * Combo binding data. Only the target and source bindings pass through getModifiedBinding; the
	 * description, list and code bindings are written exactly as configured.
	 */
	protected final String TEXT_475 = ".setResizable(false);  ";
	protected final String TEXT_476 = NL + "\t\tlist";
	protected final String TEXT_477 = "table.setLinesVisible(true);" + NL + "\t\tlist";
	protected final String TEXT_478 = "table.setHeaderVisible(true); ";

	protected final String TEXT_479 = NL + "\tprivate void createpnl";
	protected final String TEXT_480 = "(){" + NL + "\t" + NL + "\t\tGridData ";
	protected final String TEXT_481 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
	protected final String TEXT_482 = "gridData.grabExcessHorizontalSpace = true;" + NL + "\t\t";
	protected final String TEXT_483 = "gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
	protected final String TEXT_484 = "gridData.grabExcessVerticalSpace = true;" + NL + "\t\t";
	protected final String TEXT_485 = "gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
	protected final String TEXT_486 = "gridData.horizontalSpan = ";
	protected final String TEXT_487 = ";" + NL + "\t\tGridLayout ";
	protected final String TEXT_488 = "Layout = new GridLayout();" + NL + "\t\t";
	protected final String TEXT_489 = "Layout.numColumns = ";
	protected final String TEXT_490 = ";" + NL + "\t\tpnl";
	protected final String TEXT_491 = " = new Composite(pnl";
	protected final String TEXT_492 = ",SWT.NONE);" + NL + "\t\tpnl";
	protected final String TEXT_493 = ".setLayoutData(";
	protected final String TEXT_494 = "gridData);" + NL + "\t\tpnl";
	protected final String TEXT_495 = ".setLayout(";
	protected final String TEXT_496 = "Layout);" + NL + "\t\t" + NL + "\t\tLabel lbl";
	/**
	 * Check binding data, a YRCButtonBindingData keyed by composite name and field name.
	 */
	protected final String TEXT_497 = "header = new Label(pnl";
	protected final String TEXT_498 = ",SWT.NONE);" + NL + "\t\tGridData ";
	protected final String TEXT_499 = "lblgd = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
	protected final String TEXT_500 = "lblgd.grabExcessHorizontalSpace = true;" + NL + "\t\t";
	protected final String TEXT_501 = "lblgd.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
	protected final String TEXT_502 = "lblgd.horizontalSpan = ";
	protected final String TEXT_503 = ";" + NL + "\t\tlbl";
	protected final String TEXT_504 = "header.setLayoutData(";
	protected final String TEXT_505 = "lblgd);" + NL + "\t\tlbl";
	protected final String TEXT_506 = "header.setText(\"";
	protected final String TEXT_507 = "\");" + NL + "\t\tlbl";

	protected final String TEXT_508 = "header.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"PanelHeader\");" + NL + "\t\t" + NL + "\t\t";
	protected final String TEXT_509 = "textArea = new Text(pnl";
	protected final String TEXT_510 = ", SWT.MULTI | SWT.WRAP |SWT.BORDER);" + NL + "\t\t";
	protected final String TEXT_511 = "textArea.setLayoutData(";
	protected final String TEXT_512 = "gridData); ";
	protected final String TEXT_513 = NL + "\tprivate void createpnl";
	protected final String TEXT_514 = "(){" + NL + "\t\tGridData ";
	protected final String TEXT_515 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
	protected final String TEXT_516 = "gridData.grabExcessHorizontalSpace = true;" + NL + "\t\t";
	protected final String TEXT_517 = "gridData.grabExcessVerticalSpace = true;" + NL + "\t\t";
	protected final String TEXT_518 = "gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
	/**
	 * Check instance binding data bd<instanceName>, with no composite prefix.
	 */
	protected final String TEXT_519 = "gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
	protected final String TEXT_520 = "gridData.horizontalSpan = ";
	protected final String TEXT_521 = ";" + NL + "\t\tGridLayout ";
	protected final String TEXT_522 = "Layout = new GridLayout();" + NL + "\t\t";
	protected final String TEXT_523 = "Layout.numColumns = ";

	protected final String TEXT_524 = ";" + NL + "\t\t";
	protected final String TEXT_525 = "Layout.verticalSpacing = 2;" + NL + "\t\t";
	protected final String TEXT_526 = "Layout.marginWidth = 5;" + NL + "\t\t";
	protected final String TEXT_527 = "Layout.marginHeight = 5;" + NL + "\t\t";
	protected final String TEXT_528 = "Layout.horizontalSpacing = 2;" + NL + "\t\tpnl";
	protected final String TEXT_529 = " = new Composite(pnl";
	protected final String TEXT_530 = ",SWT.NONE);" + NL + "\t\tpnl";
	protected final String TEXT_531 = ".setLayoutData(";
	protected final String TEXT_532 = "gridData);" + NL + "\t\tpnl";
	protected final String TEXT_533 = ".setLayout(";
	protected final String TEXT_534 = "Layout);" + NL + "\t\tpnl";

	protected final String TEXT_535 = ".setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"TaskComposite\"); ";
	protected final String TEXT_536 = NL + "\t\tcreatepnl";
	protected final String TEXT_537 = "(); ";
	protected final String TEXT_538 = NL + "\tprivate void createpnl";
	protected final String TEXT_539 = "(){" + NL + "\t" + NL + "\t\tGridData ";
	/**
	 * Radio binding data for a form's simple field.
	 */
	protected final String TEXT_540 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
	protected final String TEXT_541 = "gridData.grabExcessHorizontalSpace = true;" + NL + "\t\t";
	protected final String TEXT_542 = "gridData.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;" + NL + "\t\t";
	protected final String TEXT_543 = "gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.END;" + NL + "\t\t";

	protected final String TEXT_544 = "gridData .horizontalSpan = ";
	protected final String TEXT_545 = ";" + NL + "\t\tpnl";
	protected final String TEXT_546 = " = new Composite(pnl";
	protected final String TEXT_547 = ",SWT.NONE);" + NL + "\t\tpnl";

	protected final String TEXT_548 = ".setLayout(new RowLayout());" + NL + "\t\tpnl";
	protected final String TEXT_549 = ".setLayoutData(";
	protected final String TEXT_550 = "gridData);" + NL + "\t\tpnl";
	protected final String TEXT_551 = ".setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"TaskComposite\"); ";
	protected final String TEXT_552 = NL + "\t\tbtn";
	protected final String TEXT_553 = "Label = new Button(pnl";
	protected final String TEXT_554 = ",SWT.NONE);" + NL + "\t\tbtn";
	protected final String TEXT_555 = "Label.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"TaskComposite\"); ";

	protected final String TEXT_556 = NL + "\t\tImage img";
	protected final String TEXT_557 = " = YRCPlatformUI.getImage(\"";
	protected final String TEXT_558 = "\");  " + NL + "\t\tbtn";
	protected final String TEXT_559 = "Label.setImage(img";
	/**
	 * Radio instance binding data bd<key>, with no composite prefix.
	 */
	protected final String TEXT_560 = "); ";
	protected final String TEXT_561 = NL + "\t\tbtn";
	protected final String TEXT_562 = "Label.setText(\"";
	protected final String TEXT_563 = "\"); ";
	protected final String TEXT_564 = NL + "\t\tbtn";

	protected final String TEXT_565 = "Label.addSelectionListener(new SelectionAdapter(){" + NL + "\t\t\tpublic void  widgetSelected(SelectionEvent event){" + NL + "\t\t\t  \tYRCPlatformUI.fireAction(\"";
	protected final String TEXT_566 = "\");" + NL + "\t\t\t}" + NL + "\t\t});\t\t" + NL + "\t\t";
	protected final String TEXT_567 = NL + "\tprivate void createpnl";
	protected final String TEXT_568 = "(){" + NL + "\t" + NL + "\t\tGridData ";
	protected final String TEXT_569 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
	protected final String TEXT_570 = "gridData .grabExcessHorizontalSpace = true;" + NL + "\t\t";
	protected final String TEXT_571 = "gridData .verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
	protected final String TEXT_572 = "gridData .grabExcessVerticalSpace = true;" + NL + "\t\t";
	protected final String TEXT_573 = "gridData .horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
	protected final String TEXT_574 = "gridData .horizontalSpan = ";
	protected final String TEXT_575 = ";" + NL + "\t\tGridLayout ";
	protected final String TEXT_576 = "Layout = new GridLayout();" + NL + "\t\t";
	protected final String TEXT_577 = "Layout.numColumns = ";
	protected final String TEXT_578 = ";" + NL + "\t\tpnl";

	protected final String TEXT_579 = " = new TabFolder(pnl";
	protected final String TEXT_580 = ",SWT.NONE);" + NL + "\t\tpnl";
	/**
	 * Group text binding. It has the same shape as the form text binding, written from the group
	 * field list.
	 */
	protected final String TEXT_581 = ".setLayoutData(";
	protected final String TEXT_582 = "gridData);" + NL + "\t\tpnl";
	protected final String TEXT_583 = ".setLayout(";
	protected final String TEXT_584 = "Layout); ";
	protected final String TEXT_585 = NL + "\t\tcreatepnl";
	protected final String TEXT_586 = "();" + NL + "\t    TabItem tabItem";
	protected final String TEXT_587 = " = new TabItem(pnl";
	protected final String TEXT_588 = ", SWT.NONE);" + NL + "\t\ttabItem";
	protected final String TEXT_589 = ".setControl(pnl";
	protected final String TEXT_590 = ");" + NL + "\t\ttabItem";
	protected final String TEXT_591 = ".setText(\"";
	protected final String TEXT_592 = "\");\t" + NL + "\t\ttabItem";
	protected final String TEXT_593 = ".setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"TaskComposite\"); ";
	protected final String TEXT_594 = NL + "\tprivate void createpnl";
	protected final String TEXT_595 = "(){" + NL + "\t\tGridData ";
	protected final String TEXT_596 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
	protected final String TEXT_597 = "gridData.grabExcessHorizontalSpace = true;" + NL + "\t\t";
	protected final String TEXT_598 = "gridData.grabExcessVerticalSpace = true;" + NL + "\t\t";
	protected final String TEXT_599 = "gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
	protected final String TEXT_600 = "gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\tpnl";

	protected final String TEXT_601 = " = new ";
	protected final String TEXT_602 = "(pnl";
	protected final String TEXT_603 = ",SWT.NONE,\"";
	protected final String TEXT_604 = "\",null,false);" + NL + "\t\tpnl";
	protected final String TEXT_605 = ".setLayoutData(";
	protected final String TEXT_606 = "gridData);" + NL + "\t\t";
	protected final String TEXT_607 = NL + "\t}" + NL + "\t";

	protected final String TEXT_608 = NL + "\tprivate void setBindingForComponents(){" + NL + "\t    setBindingForFormsAndNotes();" + NL + "\t    setBindingForLists();" + NL + "    }" + NL + "\t" + NL + "    private void setBindingForFormsAndNotes(){ ";

	protected final String TEXT_609 = NL + "\t\t" + NL + "        YRCTextBindingData bd";
	protected final String TEXT_610 = " = new YRCTextBindingData();" + NL + "        bd";
	protected final String TEXT_611 = ".setName(\"";
	protected final String TEXT_612 = "\");" + NL + "        bd";
	protected final String TEXT_613 = ".setTargetBinding(\"";
	protected final String TEXT_614 = "\");" + NL + "        bd";
	protected final String TEXT_615 = ".setSourceBinding(\"";
	protected final String TEXT_616 = "\");" + NL + "        bd";
	protected final String TEXT_617 = ".setCurrencyXPath(\"";
	protected final String TEXT_618 = "\");";
	protected final String TEXT_619 = NL + "        ";

	protected final String TEXT_620 = ".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd";
	protected final String TEXT_621 = " );";
	protected final String TEXT_622 = NL + "        ";
	protected final String TEXT_623 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
	protected final String TEXT_624 = "\");" + NL + "        bd";
	protected final String TEXT_625 = ".setDataType(\"";
	protected final String TEXT_626 = "\");" + NL + "        bd";
	protected final String TEXT_627 = ".setDBLocalized(";
	protected final String TEXT_628 = ");" + NL + "\t\t";
	protected final String TEXT_629 = ".setEnabled(";
	/**
	 * Group check binding. Unlike the form case, it has no instance handling.
	 */
	protected final String TEXT_630 = ");" + NL + "\t   \t";
	protected final String TEXT_631 = ".setVisible(";
	protected final String TEXT_632 = "); \t ";
	protected final String TEXT_633 = NL + "\t   \t";

	protected final String TEXT_634 = ".setText(";
	protected final String TEXT_635 = "); ";
	protected final String TEXT_636 = NL + "\t   \t";
	protected final String TEXT_637 = ".setText(\"";
	protected final String TEXT_638 = "\");  ";
	protected final String TEXT_639 = NL + "\t\t" + NL + "        YRCComboBindingData bd";
	protected final String TEXT_640 = "  = new YRCComboBindingData();" + NL + "        bd";
	protected final String TEXT_641 = ".setDescriptionBinding(\"";
	protected final String TEXT_642 = "\");" + NL + "    \tbd";
	protected final String TEXT_643 = ".setListBinding(\"";
	protected final String TEXT_644 = "\");" + NL + "        bd";
	protected final String TEXT_645 = ".setTargetBinding(\"";
	protected final String TEXT_646 = "\");" + NL + "        bd";
	protected final String TEXT_647 = ".setCodeBinding(\"";
	protected final String TEXT_648 = "\");" + NL + "        bd";
	protected final String TEXT_649 = ".setSourceBinding(\"";
	protected final String TEXT_650 = "\");" + NL + "        bd";
	protected final String TEXT_651 = ".setName(\"";
	/**
	 * Group radio binding. Unlike the form case, it has no instance handling.
	 */
	protected final String TEXT_652 = "\");" + NL + "        bd";
	protected final String TEXT_653 = ".setLocalized(";
	protected final String TEXT_654 = ");" + NL + "\t\t";
	protected final String TEXT_655 = ".setVisible(";
	protected final String TEXT_656 = ");" + NL + "\t    ";

	protected final String TEXT_657 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd";
	protected final String TEXT_658 = " );";
	protected final String TEXT_659 = NL + "        ";
	protected final String TEXT_660 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
	protected final String TEXT_661 = "\"); ";
	protected final String TEXT_662 = NL + "\t\t" + NL + "        YRCButtonBindingData bd";
	protected final String TEXT_663 = "  = new YRCButtonBindingData();" + NL + "        bd";
	protected final String TEXT_664 = ".setCheckedBinding(\"";
	protected final String TEXT_665 = "\");" + NL + "        bd";
	protected final String TEXT_666 = ".setTargetBinding(\"";
	protected final String TEXT_667 = "\");" + NL + "        bd";
	protected final String TEXT_668 = ".setSourceBinding(\"";
	protected final String TEXT_669 = "\");  ";

	protected final String TEXT_670 = NL + "        ";
	protected final String TEXT_671 = ".setSelection(";
	protected final String TEXT_672 = "); ";
	/**
	 * Note binding data. Every note field of a panel binds to that panel's single text area.
	 */
	protected final String TEXT_673 = NL + "        ";
	protected final String TEXT_674 = ".setSelection(";
	protected final String TEXT_675 = "); ";
	protected final String TEXT_676 = NL + "        bd";
	protected final String TEXT_677 = ".setName(\"";
	protected final String TEXT_678 = "\");";
	protected final String TEXT_679 = NL + "        ";
	protected final String TEXT_680 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
	protected final String TEXT_681 = " );";
	protected final String TEXT_682 = NL + "        ";
	protected final String TEXT_683 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
	protected final String TEXT_684 = "\");  ";

	/**
	 * Per-list binding data bindingData<k>, where k counts only the lists that have columns.
	 */
	protected final String TEXT_685 = NL + "        " + NL + "        YRCButtonBindingData bd";
	protected final String TEXT_686 = " = new YRCButtonBindingData();" + NL + "        bd";

  protected final String TEXT_687 = ".setCheckedBinding(\"";

  protected final String TEXT_688 = "\");" + NL + "        bd";
  /**
   * Icon column slot: a fresh YRCTblClmBindingData with no attribute binding.
   */
  protected final String TEXT_689 = ".setTargetBinding(\"";
  protected final String TEXT_690 = "\");" + NL + "        bd";
  protected final String TEXT_691 = ".setSourceBinding(\"";
  protected final String TEXT_692 = "\");   ";
  protected final String TEXT_693 = NL + "        ";

  /**
   * Data column slot, carrying the attribute binding, the column binding and the sort flag.
   */
  protected final String TEXT_694 = ".setSelection(";
  protected final String TEXT_695 = ");  ";
  protected final String TEXT_696 = NL + "        ";
  protected final String TEXT_697 = ".setSelection(";
  protected final String TEXT_698 = ");   ";
  protected final String TEXT_699 = NL + "        bd";
  protected final String TEXT_700 = ".setName(\"";
  protected final String TEXT_701 = "\");";
  protected final String TEXT_702 = NL + "        ";

  protected final String TEXT_703 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_704 = " );";
  protected final String TEXT_705 = NL + "        ";
  protected final String TEXT_706 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_707 = "\"); ";

  protected final String TEXT_708 = NL + "        " + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_709 = "  = new YRCButtonBindingData();" + NL + "        bd";
  protected final String TEXT_710 = ".setCheckedBinding(\"";
  protected final String TEXT_711 = "\");" + NL + "        bd";
  protected final String TEXT_712 = ".setTargetBinding(\"";
  /**
   * Editor slot for text cells.
   */
  protected final String TEXT_713 = "\");" + NL + "        bd";
  protected final String TEXT_714 = ".setSourceBinding(\"";
  protected final String TEXT_715 = "\");  ";
  /**
   * Combo cell editor. It also builds a colCombo<list><slot> binding and attaches it to the same
   * column slot.
   */
  protected final String TEXT_716 = NL + "        ";
  protected final String TEXT_717 = ".setSelection(";
  protected final String TEXT_718 = "); ";
  protected final String TEXT_719 = NL + "        ";
  protected final String TEXT_720 = ".setSelection(";
  protected final String TEXT_721 = ");   ";
  protected final String TEXT_722 = NL + "        bd";
  protected final String TEXT_723 = ".setName(\"";
  protected final String TEXT_724 = "\");";
  protected final String TEXT_725 = NL + "        ";
  protected final String TEXT_726 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_727 = " );";
  protected final String TEXT_728 = NL + "        ";
  protected final String TEXT_729 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  /**
   * Editor slot for check cells.
   */
  protected final String TEXT_730 = "\"); ";
  protected final String TEXT_731 = NL + "        " + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_732 = " = new YRCButtonBindingData();" + NL + "        bd";
  /**
   * Calculated column: the label provider calls
   * myBehavior.getCalculated<list><columnBinding>(element, "<columnBinding>"). The Behavior class
   * must define one such method for each calculated column.
   */
  protected final String TEXT_733 = ".setCheckedBinding(\"";
  protected final String TEXT_734 = "\");" + NL + "        bd";
  protected final String TEXT_735 = ".setTargetBinding(\"";
  protected final String TEXT_736 = "\");" + NL + "        bd";
  /**
   * Image provider: it maps a column index to an icon theme name through an if and else-if chain.
   */
  protected final String TEXT_737 = ".setSourceBinding(\"";
  protected final String TEXT_738 = "\");  ";
  protected final String TEXT_739 = NL + "        ";
  protected final String TEXT_740 = ".setSelection(";
  protected final String TEXT_741 = ");  ";
  protected final String TEXT_742 = NL + "        ";
  /**
   * Any column index without an icon gets null.
   */
  protected final String TEXT_743 = ".setSelection(";
  /**
   * Hooks the generated link helper into this list's binding data before the remaining table
   * settings are applied.
   */
  protected final String TEXT_744 = ");    ";
  protected final String TEXT_745 = NL + "        bd";
  protected final String TEXT_746 = ".setName(\"";
  protected final String TEXT_747 = "\");";
  protected final String TEXT_748 = NL + "        ";
  protected final String TEXT_749 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_750 = " );";
  protected final String TEXT_751 = NL + "        ";
  protected final String TEXT_752 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_753 = "\"); ";

  protected final String TEXT_754 = NL + "\t\t" + NL + "        YRCTextBindingData bd";
  /**
   * Every generated table enables cell modification and key navigation, whether or not any of its
   * columns has an editor.
   */
  protected final String TEXT_755 = "  = new YRCTextBindingData();" + NL + "        bd";
  protected final String TEXT_756 = ".setName(\"";
  /**
   * Attaches the finished table binding to the table under YRC_TABLE_BINDING_DEFINATION.
   */
  protected final String TEXT_757 = "\");" + NL + "        bd";
  protected final String TEXT_758 = ".setTargetBinding(\"";
  /**
   * Closes setBindingForLists.
   */
  protected final String TEXT_759 = "\");" + NL + "        bd";
  protected final String TEXT_760 = ".setSourceBinding(\"";
  /**
   * Written once per list. It sets a link provider that gives every link cell the "TableLink"
   * theme and calls myBehavior.showLinkDialog when a link is selected.
   */
  protected final String TEXT_761 = "\");" + NL + "        bd";
  /**
   * Trailing members of the generated class: getFormId returns FORM_ID, getRootPanel returns
   * pnlRoot, and getPanelHolder and getHelpId return null.
   */
  protected final String TEXT_762 = ".setCurrencyXPath(\"";
  /**
   * Typed getBehavior accessor and an empty setWizBehavior, followed by the closing brace of the
   * class. generate appends the class name just before this fragment.
   */
  protected final String TEXT_763 = "\");";
  protected final String TEXT_764 = NL + "        ";
  protected final String TEXT_765 = ".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd";
  protected final String TEXT_766 = " );";
  protected final String TEXT_767 = NL + "        ";
  protected final String TEXT_768 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_769 = "\");" + NL + "        bd";
  protected final String TEXT_770 = ".setDataType(\"";
  protected final String TEXT_771 = "\");" + NL + "        bd";

  protected final String TEXT_772 = ".setDBLocalized(";
  protected final String TEXT_773 = ");" + NL + "\t\t";
  protected final String TEXT_774 = ".setEnabled(";
  protected final String TEXT_775 = ");" + NL + "\t   \t";
  protected final String TEXT_776 = ".setVisible(";
  protected final String TEXT_777 = ");  ";
  protected final String TEXT_778 = NL + "\t   \t";

  protected final String TEXT_779 = ".setText(";
  protected final String TEXT_780 = ");  ";
  protected final String TEXT_781 = NL + "\t   \t";
  protected final String TEXT_782 = ".setText(\"";
  protected final String TEXT_783 = "\"); ";

  protected final String TEXT_784 = NL + "\t\t" + NL + "        YRCComboBindingData bd";
  protected final String TEXT_785 = "  = new YRCComboBindingData();" + NL + "        bd";
  protected final String TEXT_786 = ".setDescriptionBinding(\"";
  protected final String TEXT_787 = "\");" + NL + "  \t\tbd";
  protected final String TEXT_788 = ".setListBinding(\"";
  protected final String TEXT_789 = "\");" + NL + "        bd";
  protected final String TEXT_790 = ".setTargetBinding(\"";
  protected final String TEXT_791 = "\");" + NL + "        bd";
  protected final String TEXT_792 = ".setCodeBinding(\"";
  protected final String TEXT_793 = "\");" + NL + "        bd";
  protected final String TEXT_794 = ".setSourceBinding(\"";
  protected final String TEXT_795 = "\");" + NL + "        bd";
  protected final String TEXT_796 = ".setName(\"";
  protected final String TEXT_797 = "\");" + NL + "        bd";
  protected final String TEXT_798 = ".setLocalized(";
  protected final String TEXT_799 = ");" + NL + "\t\t";
  protected final String TEXT_800 = ".setVisible(";
  protected final String TEXT_801 = ");" + NL + "\t    ";
  protected final String TEXT_802 = ".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd";
  protected final String TEXT_803 = " );";
  protected final String TEXT_804 = NL + "        ";
  protected final String TEXT_805 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_806 = "\"); ";
  protected final String TEXT_807 = NL + "\t\t" + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_808 = "  = new YRCButtonBindingData();" + NL + "        bd";
  protected final String TEXT_809 = ".setCheckedBinding(\"";
  protected final String TEXT_810 = "\");" + NL + "        bd";
  protected final String TEXT_811 = ".setTargetBinding(\"";
  protected final String TEXT_812 = "\");" + NL + "        bd";
  protected final String TEXT_813 = ".setSourceBinding(\"";
  protected final String TEXT_814 = "\"); ";
  protected final String TEXT_815 = NL + "        ";
  protected final String TEXT_816 = ".setSelection(";
  protected final String TEXT_817 = "); ";
  protected final String TEXT_818 = NL + "        ";
  protected final String TEXT_819 = ".setSelection(";
  protected final String TEXT_820 = "); ";
  protected final String TEXT_821 = NL + "        bd";
  protected final String TEXT_822 = ".setName(\"";
  protected final String TEXT_823 = "\");";
  protected final String TEXT_824 = NL + "        ";
  protected final String TEXT_825 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd";
  protected final String TEXT_826 = " );";
  protected final String TEXT_827 = NL + "        ";
  protected final String TEXT_828 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_829 = "\"); ";
  protected final String TEXT_830 = NL + "         " + NL + "        YRCButtonBindingData bd";
  protected final String TEXT_831 = "  = new YRCButtonBindingData();" + NL + "        bd";
  protected final String TEXT_832 = ".setCheckedBinding(\"";
  protected final String TEXT_833 = "\");" + NL + "        bd";
  protected final String TEXT_834 = ".setTargetBinding(\"";
  protected final String TEXT_835 = "\");" + NL + "        bd";
  protected final String TEXT_836 = ".setSourceBinding(\"";
  protected final String TEXT_837 = "\"); ";
  protected final String TEXT_838 = NL + "        ";
  protected final String TEXT_839 = ".setSelection(";
  protected final String TEXT_840 = "); ";
  protected final String TEXT_841 = NL + "        ";
  protected final String TEXT_842 = ".setSelection(";
  protected final String TEXT_843 = "); ";
  protected final String TEXT_844 = NL + "        bd";
  protected final String TEXT_845 = ".setName(\"";
  protected final String TEXT_846 = "\");";
  protected final String TEXT_847 = NL + "        ";
  protected final String TEXT_848 = ".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION, bd";
  protected final String TEXT_849 = ");";
  protected final String TEXT_850 = NL + "        ";
  protected final String TEXT_851 = ".setData(YRCConstants.YRC_CONTROL_NAME,\"";
  protected final String TEXT_852 = "\"); ";

  protected final String TEXT_853 = NL + "\t\t\t\t\t" + NL + "        YRCTextBindingData bd";
  protected final String TEXT_854 = " = new YRCTextBindingData();" + NL + "        bd";
  protected final String TEXT_855 = ".setName(\"";
  protected final String TEXT_856 = "\");" + NL + "        bd";
  protected final String TEXT_857 = ".setTargetBinding(\"";
  protected final String TEXT_858 = "\");" + NL + "        bd";
  protected final String TEXT_859 = ".setSourceBinding(\"";
  protected final String TEXT_860 = "\");" + NL + "\t\t";
  protected final String TEXT_861 = "textArea.setEnabled(";
  protected final String TEXT_862 = ");" + NL + "\t\t";
  protected final String TEXT_863 = "textArea.setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd";
  protected final String TEXT_864 = "); ";

  protected final String TEXT_865 = NL + "    }" + NL + "    " + NL + "    private void setBindingForLists(){" + NL + "  \t\t";
  protected final String TEXT_866 = NL + "        YRCTableBindingData bindingData";
  protected final String TEXT_867 = " = new YRCTableBindingData(); " + NL + "        YRCTblClmBindingData col";

  protected final String TEXT_868 = "Bindings[] = new YRCTblClmBindingData[list";
  protected final String TEXT_869 = "table.getColumnCount()]; " + NL + "        String [] ";
  protected final String TEXT_870 = "editors = new String [list";
  protected final String TEXT_871 = "table.getColumnCount()]; ";

  protected final String TEXT_872 = NL + "       \t\t\t\t\t\t" + NL + "       \tcol";
  protected final String TEXT_873 = "Bindings[";
  protected final String TEXT_874 = "] = new YRCTblClmBindingData(); ";
  protected final String TEXT_875 = NL + "       \tcol";
  protected final String TEXT_876 = "Bindings[";
  protected final String TEXT_877 = "].setLinkReqd(true); ";
  protected final String TEXT_878 = NL + "       \t\t\t\t\t" + NL + "        col";
  protected final String TEXT_879 = "Bindings[";
  protected final String TEXT_880 = "] = new YRCTblClmBindingData();" + NL + "        col";

  protected final String TEXT_881 = "Bindings[";
  protected final String TEXT_882 = "].setAttributeBinding(\"";
  protected final String TEXT_883 = "\");" + NL + "        col";
  protected final String TEXT_884 = "Bindings[";
  protected final String TEXT_885 = "].setColumnBinding(\"";
  protected final String TEXT_886 = "\");" + NL + "        col";
  protected final String TEXT_887 = "Bindings[";
  protected final String TEXT_888 = "].setSortReqd(";
  protected final String TEXT_889 = ");   ";
  protected final String TEXT_890 = NL + "       \tcol";
  protected final String TEXT_891 = "Bindings[";
  protected final String TEXT_892 = "].setCurrencyXPath(\"";
  protected final String TEXT_893 = "\");";
  protected final String TEXT_894 = NL + "     \tcol";
  protected final String TEXT_895 = "Bindings[";
  protected final String TEXT_896 = "].setLinkReqd(true);";
  protected final String TEXT_897 = NL + "        ";

  protected final String TEXT_898 = "editors[";
  protected final String TEXT_899 = "] = YRCConstants.YRC_TEXT_BOX_CELL_EDITOR; ";
  protected final String TEXT_900 = NL + "        ";
  protected final String TEXT_901 = "editors[";
  protected final String TEXT_902 = "] = YRCConstants.YRC_COMBO_BOX_CELL_EDITOR;" + NL + "" + NL + " \t\tYRCComboBindingData colCombo";
  protected final String TEXT_903 = "= new YRCComboBindingData();" + NL + "\t\tcolCombo";
  protected final String TEXT_904 = ".setLocalized(true);" + NL + "\t\tcolCombo";
  protected final String TEXT_905 = ".setListBinding(\"";
  protected final String TEXT_906 = "\");" + NL + "\t\tcolCombo";
  protected final String TEXT_907 = ".setCodeBinding(\"";
  protected final String TEXT_908 = "\");" + NL + "\t\tcolCombo";
  protected final String TEXT_909 = ".setDescriptionBinding(\"";
  protected final String TEXT_910 = "\");" + NL + "\t\tcol";
  protected final String TEXT_911 = "Bindings[";
  protected final String TEXT_912 = "].setBindingData(colCombo";
  protected final String TEXT_913 = ");";
  protected final String TEXT_914 = NL + "        ";
  protected final String TEXT_915 = "editors[";
  protected final String TEXT_916 = "] = YRCConstants.YRC_CHECK_BOX_CELL_EDITOR;";
  protected final String TEXT_917 = NL + "        col";
  protected final String TEXT_918 = "Bindings[";

  protected final String TEXT_919 = "].setLabelProvider(new IYRCTableColumnTextProvider() {" + NL + " \t\tpublic String getColumnText(Element element) {" + NL + " \t\t\treturn myBehavior.getCalculated";
  protected final String TEXT_920 = "(element,\"";
  protected final String TEXT_921 = "\");" + NL + "\t\t\t\t//TODO" + NL + "\t\t\t}" + NL + "\t\t}); \t\t\t";
  protected final String TEXT_922 = NL + "    \t \t\t\t" + NL + "     \tbindingData";

  protected final String TEXT_923 = ".setImageProvider(new IYRCTableImageProvider(){" + NL + "\t\t\tpublic String getImageThemeForColumn(Object element, int columnIndex) {" + NL + "\t\t\t\tif(columnIndex==";
  protected final String TEXT_924 = "){" + NL + "\t\t\t\t\treturn \"";
  protected final String TEXT_925 = "\";" + NL + "\t\t\t\t}\t";
  protected final String TEXT_926 = NL + "\t\t\t\telse if(columnIndex==";
  protected final String TEXT_927 = "){" + NL + "\t\t\t\t\treturn \"";
  protected final String TEXT_928 = "\";" + NL + "\t\t\t\t}\t";
  protected final String TEXT_929 = NL + "\t\t\t\treturn null;" + NL + "\t\t\t}" + NL + "        });\t";

  protected final String TEXT_930 = NL + "        " + NL + "\t\tcreateLinkForlist";
  protected final String TEXT_931 = "table(bindingData";
  protected final String TEXT_932 = ");" + NL + "        bindingData";
  protected final String TEXT_933 = ".setSortRequired(true);" + NL + "        bindingData";
  protected final String TEXT_934 = ".setSourceBinding(\"";
  protected final String TEXT_935 = "\");" + NL + "        bindingData";
  protected final String TEXT_936 = ".setName(\"";
  protected final String TEXT_937 = "\");" + NL + "        bindingData";
  protected final String TEXT_938 = ".setTblClmBindings(col";
  protected final String TEXT_939 = "Bindings);" + NL + "        bindingData";
  protected final String TEXT_940 = ".setCellTypes(";
  protected final String TEXT_941 = "editors);" + NL + "        bindingData";
  protected final String TEXT_942 = ".setCellModifierRequired(true);" + NL + "        bindingData";
  protected final String TEXT_943 = ".setKeyNavigationRequired(true);" + NL + "       \tlist";

  protected final String TEXT_944 = "table.setData(YRCConstants.YRC_TABLE_BINDING_DEFINATION, bindingData";
  protected final String TEXT_945 = ");  ";

  protected final String TEXT_946 = NL + "  \t}" + NL + "  \t";
  protected final String TEXT_947 = NL + "  \tprivate void createLinkForlist";
  protected final String TEXT_948 = "table(YRCTableBindingData tableBindingData){" + NL + "\t\ttableBindingData.setLinkProvider(new IYRCTableLinkProvider(){" + NL + "\t\t\tpublic String getLinkTheme(Object element, int columnIndex){" + NL + "\t\t\t\treturn \"TableLink\";" + NL + "\t\t\t}" + NL + "\t\t\tpublic void linkSelected(Object element, int columnIndex){" + NL + "\t\t\t\tmyBehavior.showLinkDialog();" + NL + "\t\t\t\t// TODO Complete link provider." + NL + "\t\t\t}" + NL + "\t\t}); " + NL + "\t} ";

  protected final String TEXT_949 = NL + "\t" + NL + "\tpublic IYRCPanelHolder getPanelHolder(){" + NL + "    \t// TODO Complete return getPanelHolder" + NL + "        return null;" + NL + "    }" + NL + "    " + NL + "    public String getHelpId(){" + NL + "\t\t// TODO Complete geHelpId" + NL + "\t\treturn null;" + NL + "\t}" + NL + "\t" + NL + "\tpublic String getFormId(){" + NL + "\t\treturn FORM_ID;" + NL + "\t}" + NL + "" + NL + "\tpublic Composite getRootPanel(){" + NL + "\t\treturn pnlRoot;" + NL + "\t}" + NL + "\t" + NL + "\tpublic ";

  protected final String TEXT_950 = "Behavior getBehavior(){" + NL + "\t\treturn myBehavior;" + NL + "\t}" + NL + "\t" + NL + "\tpublic void setWizBehavior(YRCWizardBehavior behavior) {" + NL + "        // TODO Auto-generated method stub" + NL + "    }" + NL + "}";

	/**
	 * The two-argument form ignores both of its arguments and always returns an empty string. All
	 * source generation happens in generate(Object).
	 */
	public String generate(Object argument, Object options) {
		return "";
	}

  /**
   * Builds the full source from fixed fragments and model values and returns the finished class
   * text. The argument must be a SearchListScreen whose details data has a root composite, and a
   * screen-data entry for each form, list, note and button panel. Otherwise a ClassCastException
   * or NullPointerException escapes, because nothing is caught. The passes run strictly in
   * sequence over the same composite list, and the per-call lists and counters below carry state
   * from earlier passes into later ones.
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    List comparray = new ArrayList();
    // Unchecked cast. Any other argument type fails here with a ClassCastException, before
    // anything is appended.
    SearchListScreen input = (SearchListScreen)argument;
    // Collects the fields that the create pass skips because they are hidden. The binding pass
    // tests membership with contains, so the same field objects must reach both passes.
    ArrayList<ScreenField> invisibleElements = new ArrayList<ScreenField>();
    ArrayList linkiconindex = new ArrayList();
    ArrayList statusiconindex = new ArrayList();
    ArrayList linkicon = new ArrayList();
    // imagearray and imageindex record, for the current list, each icon column and its binding
    // slot, so that the image provider can be written after the column loop. Both are cleared
    // after every list.
    ArrayList imagearray = new ArrayList();
    ArrayList imageindex = new ArrayList();
    ArrayList statusicon = new ArrayList();
    // dtlkpCounter numbers the wrapper locals of date and text fields across the whole class.
    // bindcounter numbers the bindingData locals in setBindingForLists. Both start at 0 and only
    // ever grow.
    int dtlkpCounter=0,iconcolumnum = 0, bindcounter = 0;
    
    stringBuffer.append(TEXT_1);
    // The package clause is written only when the model's package name is not void. An empty name
    // leaves the class in the default package.
    if(!YDEUtils.isVoid(input.getPackageName())) { 
      stringBuffer.append(TEXT_2);
      stringBuffer.append(input.getPackageName());
      stringBuffer.append(";");
    }
    stringBuffer.append(TEXT_4);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_5);
    // FORM_ID is the package name, a dot and the class name, so com.x and Order give com.x.Order.
    stringBuffer.append(input.getPackageName());
    stringBuffer.append(".");
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_7);
    stringBuffer.append(input.getClassName());
    stringBuffer.append("Behavior myBehavior;");
    
    // CompositeArray flattens the details screen's root into comparray. Every later pass walks
    // this same list, so its order fixes the order of declarations, create methods and bindings in
    // the output, and its first element is taken as the root.
    CompositeArray myCompositeArray = new CompositeArray();
    myCompositeArray.createArrayList(input.getDetailsScreenData().getRoot());
    comparray = myCompositeArray.getArrayList();
    // First pass: one or more field declarations per composite, chosen by the composite's type
    // string.
    Iterator compiter = comparray.iterator();
    
    // field declarations of the generated class
    while(compiter.hasNext())
    {
        YRCComposite comproot = (YRCComposite) compiter.next();
        String type1 = YRCComposite.getStringForType(comproot.getType());
        // Composite types are told apart by the display string from getStringForType. A type whose
        // string matches none of these branches is declared through the fallback branch.
        if(type1.equals("Tab Composite"))
        {
            stringBuffer.append(TEXT_9);
            stringBuffer.append(comproot.getName());
            stringBuffer.append("  = null; ");
        }
        else if(type1.equals("Simple Composite"))
        {  
            stringBuffer.append(TEXT_11);
            stringBuffer.append(comproot.getName());
            stringBuffer.append("  = null; ");
        }
        else if(type1.equals("Form"))
        {
            YRCForm formcomposite = (YRCForm)comproot;
            // Each form's fields live in a separate SearchListScreen, found by using the composite
            // as the map key. A form with no entry makes the getSearchScreen call fail with a
            // NullPointerException.
            SearchListScreen screenData =  (SearchListScreen)input.getDetailsScreenData().getDetailsScreenMap().get(formcomposite);  
            List simplesearcharray = screenData.getSearchScreen().getSimpleSearchArray();
            stringBuffer.append(TEXT_13);
            stringBuffer.append(comproot.getName());
            stringBuffer.append(" = null; ");
            Iterator itr = simplesearcharray.iterator();
            while(itr.hasNext())
            {
                ScreenField field = (ScreenField)itr.next();
                String prefix = comproot.getName();
                // Prefix handed to the naming helpers: the composite name with spaces turned into
                // underscores and wrapped in underscores, so "Order Info" becomes "_Order_Info_".
                // The create and binding passes build the same prefix in the same way.
                String newprefix = "_"+prefix.replace(' ','_')+"_";
                stringBuffer.append(TEXT_15);
                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                stringBuffer.append(TEXT_16);
                stringBuffer.append(ScreenGenerationHelper.getFieldType(field));
                stringBuffer.append(" ");
                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                stringBuffer.append(" = null; ");
                // Radio fields, widget type 10 cast to RadioField, also declare their instance
                // buttons here when instances exist. Hidden radio fields are declared too, because
                // visibility is only checked in the create pass.
                if(field.getWidgetType()==10)
                {
                    RadioField rdofield = (RadioField)field;
                    if(rdofield.isInstancesExist())
                    {
                        // Only isInstancesExist is checked before getGroupofInstances is
                        // dereferenced here, so a radio with instances but no group object throws
                        // a NullPointerException. The create and binding passes test both
                        // conditions before using the group.
                        Iterator forRadio = ((RadioField)field).getGroupofInstances().getInstanceNames().iterator();
                        while(forRadio.hasNext())
                        {
                            RadioInstancesModel rdoinstance = (RadioInstancesModel) forRadio.next();
                            String temporary = rdoinstance.getBundleKey();
                            stringBuffer.append(TEXT_19);
                            stringBuffer.append(temporary);
                            stringBuffer.append(TEXT_20);
                            stringBuffer.append(temporary);
                            stringBuffer.append("=null; ");
                        }
                    }
                }
                else if(field.getWidgetType()==11)
                {
                    CheckField chkfield = (CheckField)field;
                    if(chkfield.isInstancesExist())
                    {
                        Iterator forCheck = ((CheckField)field).getGroupofInstances().getInstanceNames().iterator();
                        while(forCheck.hasNext())
                        {
                            // Check instance entries are cast directly to String, so any
                            // non-String entry throws a ClassCastException.
                            String temporary = (String)forCheck.next();
                            stringBuffer.append(TEXT_22);
                            stringBuffer.append(temporary);
                            stringBuffer.append(TEXT_23);
                            stringBuffer.append(temporary);
                            stringBuffer.append("=null; ");
                        }
                    }
                }      
            }
            // Group fields get label and control declarations just like simple fields, but no
            // instance buttons.
            List grpfields = screenData.getSearchScreen().getGroupFields();
            Iterator grpitr = grpfields.iterator();
            while(grpitr.hasNext())
            {
                ScreenField grpfield = (ScreenField)grpitr.next();
                String prefix = comproot.getName();
                String newprefix = "_"+prefix.replace(' ','_')+"_";
                stringBuffer.append(TEXT_25);
                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpfield, newprefix));
                stringBuffer.append(TEXT_26);
                stringBuffer.append(ScreenGenerationHelper.getFieldType(grpfield));
                stringBuffer.append(" ");
                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpfield, newprefix));
                stringBuffer.append(" = null; ");
            }
        }
        else if (type1.equals("List"))
        {
            // A list declares its panel and its table, and the table name is its composite name
            // wrapped in list and table.
            stringBuffer.append(TEXT_29);
            stringBuffer.append(comproot.getName());
            stringBuffer.append(TEXT_30);
            stringBuffer.append(comproot.getName());
            stringBuffer.append("table =null; ");
        }
        else if (type1.equals("Note"))
        {
            // A note declares its panel and its text area, named <name>textArea.
            stringBuffer.append(TEXT_32);
            stringBuffer.append(comproot.getName());
            stringBuffer.append(TEXT_33);
            stringBuffer.append(comproot.getName());
            stringBuffer.append("textArea = null; ");
        }
        else if (type1.equals("Button Panel"))
        {
            YRCButtonType buttoncomposite = (YRCButtonType)comproot;
            // Button panels read their configured buttons from the panel's own screen data, to
            // declare one Button per button.
            SearchListScreen screenData = (SearchListScreen)input.getDetailsScreenData().getDetailsScreenMap().get(buttoncomposite);
            List btnarray = screenData.getListofButtonsConfigured();
            stringBuffer.append(TEXT_35);
            stringBuffer.append(comproot.getName());
            stringBuffer.append(" = null; ");
            Iterator btnitr = btnarray.iterator();
            while(btnitr.hasNext())
            {
                ButtonModel btnfield = (ButtonModel)btnitr.next();
                stringBuffer.append(TEXT_37);
                stringBuffer.append(btnfield.getBundleKey());
                stringBuffer.append("Label= null; ");
            }
        }
        else if(type1.equals("Special Panel"))
        {
            stringBuffer.append(TEXT_39);
            stringBuffer.append(comproot.getName());
            stringBuffer.append(" = null; ");
        }
        else
        {
            // Fallback for any other type string: only the panel field is declared.
            stringBuffer.append(TEXT_41);
            stringBuffer.append(comproot.getName());
            stringBuffer.append(" = null; ");
        }
    }
    // Constructor and initialize are written once, after all the declarations.
    stringBuffer.append(TEXT_43);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_44);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_45);
    
    // the first composite is the root panel
    Iterator compiter1= comparray.iterator();
    // Takes the first element as the root without any check, so an empty composite list throws
    // NoSuchElementException here.
    YRCComposite rootcomposite = (YRCComposite)compiter1.next();
    stringBuffer.append(TEXT_46);
    stringBuffer.append(rootcomposite.getName());
    stringBuffer.append(TEXT_47);
    stringBuffer.append(rootcomposite.getName());
    stringBuffer.append(TEXT_48);
    stringBuffer.append(rootcomposite.getName());
    stringBuffer.append(TEXT_49);
    stringBuffer.append(rootcomposite.getName());
    stringBuffer.append(TEXT_50);
    stringBuffer.append(rootcomposite.getName());
    stringBuffer.append(TEXT_51);
    stringBuffer.append(rootcomposite.getName());
    stringBuffer.append(TEXT_52);
    stringBuffer.append(rootcomposite.getName());
    stringBuffer.append("gridData.horizontalSpan = ");
    // The root's span is getNumRows, and its grid has getNumColumns columns, undoubled.
    stringBuffer.append(rootcomposite.getNumRows());
    stringBuffer.append(TEXT_54);
    stringBuffer.append(rootcomposite.getName());
    stringBuffer.append(TEXT_55);
    stringBuffer.append(rootcomposite.getName());
    stringBuffer.append("Layout.numColumns = ");
    stringBuffer.append(rootcomposite.getNumColumns());
    stringBuffer.append(TEXT_57);
    stringBuffer.append(rootcomposite.getName());
    // The root panel is created on this, the generated composite itself.
    stringBuffer.append(TEXT_58);
    stringBuffer.append(rootcomposite.getName());
    stringBuffer.append(".setLayoutData(");
    stringBuffer.append(rootcomposite.getName());
    stringBuffer.append(TEXT_60);
    stringBuffer.append(rootcomposite.getName());
    stringBuffer.append(".setLayout(");
    stringBuffer.append(rootcomposite.getName());
    stringBuffer.append(TEXT_62);
    stringBuffer.append(rootcomposite.getName());
    stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"TaskComposite\"); ");

    // The root must be a YRCRootContainer, or this cast throws. The order of getChildren becomes
    // the order of the create calls, and so the order in which panels are added to the root grid.
    Iterator rootiter = ((YRCRootContainer)rootcomposite).getChildren().iterator();
    while(rootiter.hasNext())
    {
        YRCComposite rootchild = (YRCComposite) rootiter.next();
        stringBuffer.append(TEXT_64);
        stringBuffer.append(rootchild.getName());
        stringBuffer.append("(); ");
    }
    // Closes the root's create method before the child methods are written.
    stringBuffer.append(TEXT_66);
    
    // one create method per child composite
    while(compiter1.hasNext()) 
    {
        // Second pass. It continues on the same iterator, so the root is not visited again.
        YRCComposite childcomposite = (YRCComposite)compiter1.next();
        String type = YRCComposite.getStringForType(childcomposite.getType());
        if(type.equals("Form"))
        {
            YRCForm formcomposite = (YRCForm)childcomposite;
            SearchListScreen screenData =  (SearchListScreen)input.getDetailsScreenData().getDetailsScreenMap().get(formcomposite); 
            // span keeps the form's column count for the group container, where it is written as
            // span*2.
            int span = childcomposite.getNumColumns();
            List simplesearcharray = screenData.getSearchScreen().getSimpleSearchArray();
            stringBuffer.append(TEXT_67);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_68);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_69);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_70);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_71);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_72);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_73);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("gridData.horizontalSpan = ");
            // The span comes from getNumRows, as it does for every panel.
            stringBuffer.append(childcomposite.getNumRows());
            stringBuffer.append(TEXT_75);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_76);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("Layout.numColumns = ");
            stringBuffer.append(childcomposite.getNumColumns());
            stringBuffer.append(TEXT_78);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(" = new Composite(pnl");
            // The parent is the pnl field of the form's parent composite. That field exists by the
            // time this method runs, because the parent's create method is the one that calls it.
            stringBuffer.append(formcomposite.getParent().getName());
            stringBuffer.append(TEXT_80);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(".setLayoutData(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_82);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(".setLayout(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_84);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("header = new Label(pnl");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_86);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_87);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_88);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_89);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("lblgd.horizontalSpan = ");
            // Header span: the column count, which the fragment that follows doubles.
            stringBuffer.append(childcomposite.getNumColumns());
            stringBuffer.append(TEXT_91);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("header.setLayoutData(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_93);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("header.setText(\"");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_95);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("header.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"PanelHeader\"); ");
              
            // name is the form panel variable. It is the parent of every label, and of every
            // control that is not placed in a lookup wrapper.
            String name = "pnl"+childcomposite.getName();
            String prefix = childcomposite.getName();
            String newprefix = "_"+prefix.replace(' ','_')+"_";
            Iterator itr1 = simplesearcharray.iterator();
            while(itr1.hasNext())
            {
                ScreenField field1 = (ScreenField)itr1.next();
                // Dispatch on widget type. Each number is cast to a field class: 3 to ComboField,
                // 6 to DateField, 1 to TextField, 10 to RadioField and 11 to CheckField. Every
                // other type takes the final branch.
                if(field1.getWidgetType()==3)
                {
                    ComboField c = (ComboField)field1;
                    // An invisible field is not created here. It is only collected in
                    // `invisibleElements`. Its declaration is still written, but the binding pass
                    // skips it.
                    if(!c.isVisible()){
                        invisibleElements.add(field1);
                        continue;
                    }
                    stringBuffer.append(TEXT_97);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field1, newprefix));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(name));
                    stringBuffer.append(TEXT_99);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field1, newprefix));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(field1.getBundleKey());
                    stringBuffer.append("\"); ");
                    // Besides the text it writes, each created label passes input and the field
                    // name to ScreenGenerationHelper.addBundleEntry. Hidden fields skipped above
                    // make no such call.
                    ScreenGenerationHelper.addBundleEntry(input, field1.getName() );
                    stringBuffer.append(TEXT_102);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                    stringBuffer.append(" = ");
                    // The control's creation code comes from the helper, with the form panel as
                    // its parent.
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field1, name));
                    stringBuffer.append(TEXT_104);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_105);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_106);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(".widthHint= ");
                    // UI size and pixel multiplier are written as a product, not multiplied here,
                    // so the generated source shows both numbers.
                    stringBuffer.append(field1.getUISize());
                    stringBuffer.append("*");
                    stringBuffer.append(field1.getPixelMultiplier());
                    stringBuffer.append(TEXT_109);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_110);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                    stringBuffer.append(".setLayoutData(gd");
                    stringBuffer.append(field1.getName());
                    stringBuffer.append("); ");
                } 
                else if(field1.getWidgetType()==6)
                {             
                    // Date fields, widget type 6. Hidden ones are collected and skipped before the
                    // counter moves.
                    DateField d = (DateField)field1;
                    if(!d.isVisible()) {
                        invisibleElements.add(field1);
                        continue;
                    }
                    // The counter goes up before use, so the first wrapper is number 1. A form
                    // with a text field, a date field and a lookup text field numbers them 1, 2
                    // and 3, giving pnlDateLkp2 and pnlTxtLkp3. Number 1 goes unused, since only
                    // lookup text fields write a wrapper.
                    dtlkpCounter++;
                    stringBuffer.append(TEXT_113);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field1, newprefix));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(name));
                    stringBuffer.append(TEXT_115);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field1, newprefix));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(field1.getBundleKey());
                    stringBuffer.append("\"); ");
                    ScreenGenerationHelper.addBundleEntry(input, field1.getName() );
                    stringBuffer.append(TEXT_118);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_119);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(" = new Composite(pnl");
                    stringBuffer.append(childcomposite.getName());
                    stringBuffer.append(TEXT_121);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                    stringBuffer.append(" = ");
                    // The date control's parent is the wrapper composite, not the form panel.
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field1, "pnlDateLkp" + dtlkpCounter));
                    stringBuffer.append(TEXT_123);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_124);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                    stringBuffer.append(".setLayoutData(gddataDate");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_126);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(" = new Button(pnlDateLkp");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_128);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(" = YRCPlatformUI.getImage(\"DateLookup\"); ");
                    // Each date field passes the "DateLookup" theme name to addThemeEntry here,
                    // and the "Composite" theme name a few lines below.
                    ScreenGenerationHelper.addThemeEntry(input, "DateLookup");
                    // Prepends an "if (img<n> != null)" guard, so the generated setBackground runs
                    // only when the image was found. The same img local is tested again afterwards
                    // to choose between the "..." text and the image.
                    stringBuffer.append(NL + "\t\tif (img");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(" != null)");
                    stringBuffer.append(TEXT_130);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ");
                    ScreenGenerationHelper.addThemeEntry(input, "Composite");
                    stringBuffer.append(TEXT_132);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_133);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_134);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setImage(img");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_136);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setLayout(glDtLkp");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_138);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_139);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_140);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_141);
                    stringBuffer.append(dtlkpCounter);
                    // The calendar listener is handed the date control's variable name.
                    stringBuffer.append(TEXT_142);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                    stringBuffer.append(TEXT_143);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_144);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_145);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_146);
                    stringBuffer.append(dtlkpCounter);
                    // This layout data goes on the wrapper, not on the control.
                    stringBuffer.append(".setLayoutData(gridData");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(" ); ");
                }
                else if(field1.getWidgetType()==1)
                {
                    // Text fields, widget type 1. Hidden ones are collected and skipped, like the
                    // other typed fields.
                    TextField t = (TextField)field1;
                    if(!t.isVisible()) {
                        invisibleElements.add(field1);
                        continue;
                    }
                    // Counted even when no lookup wrapper is written. That leaves gaps in the
                    // numbering, but every number stays unique.
                    dtlkpCounter++;
                    stringBuffer.append(TEXT_149);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field1, newprefix));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(name));
                    stringBuffer.append(TEXT_151);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field1, newprefix));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(field1.getBundleKey());
                    stringBuffer.append("\"); ");
                    ScreenGenerationHelper.addBundleEntry(input, field1.getName() );
                    stringBuffer.append(TEXT_154);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_155);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_156);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(".widthHint= ");
                    stringBuffer.append(field1.getUISize());
                    stringBuffer.append("*");
                    stringBuffer.append(field1.getPixelMultiplier());
                    stringBuffer.append(TEXT_159);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(".horizontalSpan = 1; ");
                    // The lookup branch and the plain branch test the same flag with opposite
                    // conditions, so exactly one of them runs for each field.
                    if(field1.isLookupNeeded()){
                        stringBuffer.append(TEXT_161);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_162);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(" = new Composite(pnl");
                        stringBuffer.append(childcomposite.getName());
                        stringBuffer.append(TEXT_164);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                        stringBuffer.append(" = ");
                        // With a lookup, the control is created inside the wrapper pnlTxtLkp<n>.
                        stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field1, "pnlTxtLkp" + dtlkpCounter));
                        stringBuffer.append(TEXT_166);
                        // The traverse listener is written only when an action class is
                        // configured.
                        if(!YDEUtils.isVoid(field1.getActionClass())) { 
                            stringBuffer.append(TEXT_167);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                            stringBuffer.append(TEXT_168);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                            stringBuffer.append(TEXT_169);
                            stringBuffer.append(field1.getActionClass());
                            stringBuffer.append(TEXT_170);
                        }
                        stringBuffer.append(TEXT_171);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_172);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                        stringBuffer.append(".setLayoutData(gddataTxt");
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_174);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(" =new Button(pnlTxtLkp");
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_176);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(" = YRCPlatformUI.getImage(\"LookUp\"); ");
                        // Every lookup text field adds both the "LookUp" and the "Composite" theme
                        // entries.
                        ScreenGenerationHelper.addThemeEntry(input, "LookUp");
                        ScreenGenerationHelper.addThemeEntry(input, "Composite");
                        stringBuffer.append(TEXT_178);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_179);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_180);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(".setImage(img");
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_182);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(".setLayout(glTxtLkp");
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_184);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_185);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_186);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_187);
                        stringBuffer.append(dtlkpCounter);
                        // gd<fieldName> goes on the wrapper, so the width hint covers the text and
                        // the button together.
                        stringBuffer.append(".setLayoutData(gd");
                        stringBuffer.append(field1.getName());
                        stringBuffer.append(TEXT_189);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_190);
                    }
                    // Plain text field: the control goes on the form panel, followed by the
                    // optional listener and then its own gd layout data.
                    if(!field1.isLookupNeeded()){
                        stringBuffer.append(TEXT_191);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                        stringBuffer.append(" = ");
                        stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field1, name));
                        stringBuffer.append(TEXT_193);
                        if(!YDEUtils.isVoid(field1.getActionClass())) { 
                            stringBuffer.append(TEXT_194);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                            stringBuffer.append(TEXT_195);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                            stringBuffer.append(TEXT_196);
                            stringBuffer.append(field1.getActionClass());
                            stringBuffer.append(TEXT_197);
                        }
                        stringBuffer.append(TEXT_198);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                        stringBuffer.append(".setLayoutData(gd");
                        stringBuffer.append(field1.getName());
                        stringBuffer.append("); ");
                    }
                }
                else if(field1.getWidgetType()==10)
                {
                    // Radio fields get a label, a control and a width hint. Their instance buttons
                    // are built later, in the SubGroups method.
                    RadioField r = (RadioField)field1;
                    if(!r.isVisible()) {
                        invisibleElements.add(field1);
                        continue;
                    }
                    stringBuffer.append(TEXT_201);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field1, newprefix));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(name));
                    stringBuffer.append(TEXT_203);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field1, newprefix));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(field1.getBundleKey());
                    stringBuffer.append("\"); ");
                    ScreenGenerationHelper.addBundleEntry(input, field1.getName() );
                    stringBuffer.append(TEXT_206);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field1, name));
                    stringBuffer.append(TEXT_208);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_209);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_210);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(".widthHint= ");
                    stringBuffer.append(field1.getUISize());
                    stringBuffer.append("*");
                    stringBuffer.append(field1.getPixelMultiplier());
                    stringBuffer.append(TEXT_213);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_214);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                    stringBuffer.append(".setLayoutData(gd");
                    stringBuffer.append(field1.getName());
                    stringBuffer.append("); ");
                }
                else if(field1.getWidgetType()==11)
                {
                    // Check fields follow the radio shape. Their instances are also built in the
                    // SubGroups method.
                    CheckField ch = (CheckField)field1;
                    if(!ch.isVisible()) {
                        invisibleElements.add(field1);
                        continue;
                    }
                    stringBuffer.append(TEXT_217);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field1, newprefix));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(name));
                    stringBuffer.append(TEXT_219);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field1, newprefix));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(field1.getBundleKey());
                    stringBuffer.append("\"); ");
                    ScreenGenerationHelper.addBundleEntry(input, field1.getName() );
                    stringBuffer.append(TEXT_222);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field1, name));
                    stringBuffer.append(TEXT_224);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_225);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_226);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(".widthHint= ");
                    stringBuffer.append(field1.getUISize());
                    stringBuffer.append("*");
                    stringBuffer.append(field1.getPixelMultiplier());
                    stringBuffer.append(TEXT_229);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_230);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                    stringBuffer.append(".setLayoutData(gd");
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(");");
                }
                else
                {
                    // Any other widget type, including the type 12 that the binding pass treats as
                    // text, gets a label, a control and a width hint here with no visibility
                    // check. Such fields therefore never land in invisibleElements.
                    stringBuffer.append(TEXT_233);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field1, newprefix));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(name));
                    stringBuffer.append(TEXT_235);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field1, newprefix));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(field1.getBundleKey());
                    stringBuffer.append("\"); ");
                    ScreenGenerationHelper.addBundleEntry(input, field1.getName() );
                    stringBuffer.append(TEXT_238);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field1, name));
                    stringBuffer.append(TEXT_240);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_241);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_242);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(".widthHint= ");
                    stringBuffer.append(field1.getUISize());
                    stringBuffer.append("*");
                    stringBuffer.append(field1.getPixelMultiplier());
                    stringBuffer.append(TEXT_245);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_246);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                    stringBuffer.append(".setLayoutData(gd");
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_248);
                }
            }
            
            // The group container is written only if the form has at least one named group or
            // at least one radio or check field with instance groups.
            boolean hasInstanceGroups = false;
            // Looks for radio or check fields whose instances exist with a non-null group. This
            // flag and the named group set together decide whether a SubGroups method is written
            // at all.
            Iterator instCheckItr = simplesearcharray.iterator();
            while(instCheckItr.hasNext())
            {
                ScreenField instField = (ScreenField)instCheckItr.next();
                if(instField.getWidgetType()==ScreenConstants.RADIO && ((RadioField)instField).isInstancesExist() && ((RadioField)instField).getGroupofInstances() != null)
                    hasInstanceGroups = true;
                else if(instField.getWidgetType()==ScreenConstants.CHECK && ((CheckField)instField).isInstancesExist() && ((CheckField)instField).getGroupofInstances() != null)
                    hasInstanceGroups = true;
            }
            Set gSet1 = screenData.getGroupSet();
            Iterator gSetIterator1 = gSet1.iterator();
            // With no named groups and no instance groups, no SubGroups call or method is written,
            // and the form's create method is closed by the brace appended at the end of the loop.
            if(gSetIterator1.hasNext() || hasInstanceGroups){
                stringBuffer.append(TEXT_249);
                stringBuffer.append(childcomposite.getName());
                stringBuffer.append(TEXT_250);
                stringBuffer.append(childcomposite.getName());
                stringBuffer.append(TEXT_251);
                // name plus "group" yields pnl<form>group, the local container that holds every
                // group below.
                stringBuffer.append(name);
                stringBuffer.append("group = new Composite(");
                stringBuffer.append(name);
                stringBuffer.append(TEXT_253);
                stringBuffer.append(name);
                stringBuffer.append(TEXT_254);
                // span is written before "*2", so a form of 3 columns gives the container
                // horizontalSpan 3*2.
                stringBuffer.append(span);
                stringBuffer.append(TEXT_255);
                stringBuffer.append(name);
                stringBuffer.append(TEXT_256);
      
                Set gSet = screenData.getGroupSet();
                // grpCounter numbers the layout<k> and gdDivision<k> locals of named groups, and
                // restarts at 0 for each form.
                int grpCounter = 0;
                Iterator gSetIterator = gSet.iterator();
                prefix = childcomposite.getName();
                newprefix = "_"+prefix.replace(' ','_')+"_";
                // Named groups are written in the group set's iteration order, which decides the
                // order they appear on screen.
                while(gSetIterator.hasNext()){
                    GroupModel model = (GroupModel)gSetIterator.next();
                    String grpName = model.getName();
                    stringBuffer.append(TEXT_257);
                    stringBuffer.append(grpName);
                    stringBuffer.append(" = new Group(");
                    stringBuffer.append(name);
                    stringBuffer.append(TEXT_259);
                    stringBuffer.append(grpName);
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(grpName);
                    stringBuffer.append("\"); ");
                    // Group members come from model.getGroup(), a list separate from the form's
                    // simple search array.
                    Iterator grpScreenFields = model.getGroup().iterator();
                    stringBuffer.append(TEXT_262);
                    stringBuffer.append(grpCounter);
                    stringBuffer.append(TEXT_263);
                    stringBuffer.append(grpCounter);
                    stringBuffer.append(TEXT_264);
                    stringBuffer.append(grpCounter);
                    stringBuffer.append(TEXT_265);
                    stringBuffer.append(grpCounter);
                    stringBuffer.append(TEXT_266);
                    stringBuffer.append(grpName);
                    stringBuffer.append(".setLayout(layout");
                    stringBuffer.append(grpCounter);
                    stringBuffer.append(TEXT_268);
                    stringBuffer.append(grpCounter);
                    stringBuffer.append(TEXT_269);
                    stringBuffer.append(grpCounter);
                    stringBuffer.append(TEXT_270);
                    stringBuffer.append(grpCounter);
                    stringBuffer.append(TEXT_271);
                    stringBuffer.append(grpCounter);
                    stringBuffer.append(TEXT_272);
                    stringBuffer.append(grpCounter);
                    stringBuffer.append(TEXT_273);
                    stringBuffer.append(grpName);
                    stringBuffer.append(".setLayoutData(gdDivision");
                    stringBuffer.append(grpCounter);
                    stringBuffer.append("); ");
                    // Group fields are dispatched on the same widget numbers as form fields, but
                    // without any visibility check.
                    while(grpScreenFields.hasNext()){
                        ScreenField grpFields = (ScreenField)grpScreenFields.next();
                        if(grpFields.getWidgetType()==3)
                        {
                            stringBuffer.append(TEXT_276);
                            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields, newprefix));
                            stringBuffer.append(" = ");
                            stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(grpName));
                            stringBuffer.append(TEXT_278);
                            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields, newprefix));
                            stringBuffer.append(".setText(\"");
                            stringBuffer.append(grpFields.getBundleKey());
                            stringBuffer.append("\"); ");
                            ScreenGenerationHelper.addBundleEntry(input, grpFields.getName() );
                            stringBuffer.append(TEXT_281);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields, newprefix));
                            stringBuffer.append(" = ");
                            // Group controls are parented to the Group local, which is named after
                            // the group.
                            stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(grpFields, grpName));
                            stringBuffer.append(TEXT_283);
                            stringBuffer.append(grpFields.getName());
                            stringBuffer.append(TEXT_284);
                            stringBuffer.append(grpFields.getName());
                            stringBuffer.append(TEXT_285);
                            stringBuffer.append(grpFields.getName());
                            stringBuffer.append(".widthHint= ");
                            stringBuffer.append(grpFields.getUISize());
                            stringBuffer.append("*");
                            stringBuffer.append(grpFields.getPixelMultiplier());
                            stringBuffer.append(TEXT_288);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields, newprefix));
                            stringBuffer.append(".setLayoutData(gd");
                            stringBuffer.append(grpFields.getName());
                            stringBuffer.append(");  ");
                        }
                        else if(grpFields.getWidgetType()==6){
                            // Date in a group: the counter moves first, and the wrapper is
                            // numbered as in the form case.
                            dtlkpCounter++;
                            stringBuffer.append(TEXT_291);
                            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields, newprefix));
                            stringBuffer.append(" = ");
                            stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(grpName));
                            stringBuffer.append(TEXT_293);
                            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields, newprefix));
                            stringBuffer.append(".setText(\"");
                            stringBuffer.append(grpFields.getBundleKey());
                            stringBuffer.append("\");  ");
                            ScreenGenerationHelper.addBundleEntry(input, grpFields.getName() );
                            stringBuffer.append(TEXT_296);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(" = new Composite(");
                            stringBuffer.append(grpName);
                            stringBuffer.append(TEXT_298);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(TEXT_299);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(TEXT_300);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(".setLayoutData(pnlgdDivision");
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(TEXT_302);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(TEXT_303);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(TEXT_304);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(TEXT_305);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(TEXT_306);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(".setLayout(grdLayout");
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(TEXT_308);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields, newprefix));
                            stringBuffer.append(" = ");
                            // The group date control is parented to its pnlGrpDateLkp<n> wrapper.
                            stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(grpFields, "pnlGrpDateLkp" + dtlkpCounter));
                            stringBuffer.append(TEXT_310);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(TEXT_311);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields, newprefix));
                            stringBuffer.append(".setLayoutData(gdDateDivision");
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(TEXT_313);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(" = new Button(pnlGrpDateLkp");
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(TEXT_315);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(" = YRCPlatformUI.getImage(\"DateLookup\");  ");
                            ScreenGenerationHelper.addThemeEntry(input, "DateLookup");
                            // Same null guard as for form date fields, placed before the generated
                            // setBackground.
                            stringBuffer.append(NL + "\t\tif (img");
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(" != null)");
                            stringBuffer.append(TEXT_317);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ");
                            ScreenGenerationHelper.addThemeEntry(input, "Composite");
                            stringBuffer.append(TEXT_319);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(TEXT_320);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(TEXT_321);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(".setImage(img");
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(TEXT_323);
                            stringBuffer.append(dtlkpCounter);
                            stringBuffer.append(TEXT_324);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields, newprefix));
                            stringBuffer.append(TEXT_325);
                        }
                        else if(grpFields.getWidgetType()==1){
                            // Text in a group. The counter moves even when no lookup wrapper
                            // follows.
                            dtlkpCounter++;
                            stringBuffer.append(TEXT_326);
                            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields, newprefix));
                            stringBuffer.append(" = ");
                            stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(grpName));
                            stringBuffer.append(TEXT_328);
                            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields, newprefix));
                            stringBuffer.append(".setText(\"");
                            stringBuffer.append(grpFields.getBundleKey());
                            stringBuffer.append("\"); ");
                            ScreenGenerationHelper.addBundleEntry(input, grpFields.getName() );
                            stringBuffer.append(TEXT_331);
                            stringBuffer.append(grpFields.getName());
                            stringBuffer.append(TEXT_332);
                            stringBuffer.append(grpFields.getName());
                            stringBuffer.append(TEXT_333);
                            stringBuffer.append(grpFields.getName());
                            stringBuffer.append(".widthHint= ");
                            stringBuffer.append(grpFields.getUISize());
                            stringBuffer.append("*");
                            stringBuffer.append(grpFields.getPixelMultiplier());
                            stringBuffer.append("; ");
                            // A lookup wrapper in a group is created on the Group local rather
                            // than on the form panel.
                            if(grpFields.isLookupNeeded()){
                                stringBuffer.append(TEXT_337);
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(TEXT_338);
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(" = new Composite(");
                                stringBuffer.append(grpName);
                                stringBuffer.append(TEXT_340);
                                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields, newprefix));
                                stringBuffer.append(" = ");
                                stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(grpFields, "pnlGrpTxtLkp" + dtlkpCounter));
                                stringBuffer.append(TEXT_342);
                                if(!YDEUtils.isVoid(grpFields.getActionClass())) { 
                                    stringBuffer.append(TEXT_343);
                                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields, newprefix));
                                    stringBuffer.append(TEXT_344);
                                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields, newprefix));
                                    stringBuffer.append(TEXT_345);
                                    stringBuffer.append(grpFields.getActionClass());
                                    stringBuffer.append(TEXT_346);
                                }
                                stringBuffer.append(TEXT_347);
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(TEXT_348);
                                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields, newprefix));
                                stringBuffer.append(".setLayoutData(gdTxtDivision");
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(TEXT_350);
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(" = new Button(pnlGrpTxtLkp");
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(TEXT_352);
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(" = YRCPlatformUI.getImage(\"LookUp\"); ");
                                ScreenGenerationHelper.addThemeEntry(input, "LookUp");
                                ScreenGenerationHelper.addThemeEntry(input, "Composite");
                                stringBuffer.append(TEXT_354);
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(TEXT_355);
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(TEXT_356);
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(".setImage(img");
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(TEXT_358);
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(".setLayout(glTxtLkp");
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(TEXT_360);
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(TEXT_361);
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(TEXT_362);
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(TEXT_363);
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(".setLayoutData(gd");
                                stringBuffer.append(grpFields.getName());
                                stringBuffer.append(TEXT_365);
                                stringBuffer.append(dtlkpCounter);
                                stringBuffer.append(TEXT_366);
                            }
                            // A plain group text field gets its layout data before the optional
                            // traverse listener, the reverse of the form-level order. Both end up
                            // on the same control.
                            if(!grpFields.isLookupNeeded()){
                                stringBuffer.append(TEXT_367);
                                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields, newprefix));
                                stringBuffer.append(" = ");
                                stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(grpFields, grpName));
                                stringBuffer.append(TEXT_369);
                                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields, newprefix));
                                stringBuffer.append(".setLayoutData(gd");
                                stringBuffer.append(grpFields.getName());
                                stringBuffer.append(TEXT_371);
                                if(!YDEUtils.isVoid(grpFields.getActionClass())) { 
                                    stringBuffer.append(TEXT_372);
                                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields, newprefix));
                                    stringBuffer.append(TEXT_373);
                                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields, newprefix));
                                    stringBuffer.append(TEXT_374);
                                    stringBuffer.append(grpFields.getActionClass());
                                    stringBuffer.append(TEXT_375);
                                }
                            }
                        }
                        else{
                            // Every other group widget type gets only a label and a control, with
                            // no GridData, so both take the group grid's defaults.
                            stringBuffer.append(TEXT_376);
                            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields, newprefix));
                            stringBuffer.append(" = ");
                            stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(grpName));
                            stringBuffer.append(TEXT_378);
                            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields, newprefix));
                            stringBuffer.append(".setText(\"");
                            stringBuffer.append(grpFields.getBundleKey());
                            stringBuffer.append("\");  ");
                            ScreenGenerationHelper.addBundleEntry(input, grpFields.getName() );
                            stringBuffer.append(TEXT_381);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields, newprefix));
                            stringBuffer.append(" = ");
                            stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(grpFields, grpName));
                            stringBuffer.append(" ");
                        }
                    }
                    // Counted after the group's members are written, so layout<k> and
                    // gdDivision<k> stay unique for each group.
                    grpCounter++;
                }
         
                // groups holding the instances of radio and check fields
                List fields = screenData.getSearchScreen().getSimpleSearchArray();
                // Instance-group GridData locals start at gdDivision10, to stay apart from
                // gdDivision0, 1 and so on used by the named groups in the same method. The two
                // sets of names stay distinct while the form has at most ten named groups.
                int grpcounterforInstances =10;
                Iterator itr = fields.iterator();
                while(itr.hasNext())
                {       
                    ScreenField field = (ScreenField) itr.next(); 
                    // Radio fields are handled here whether visible or not. Instance groups are
                    // built regardless of visibility, while their bindings are skipped together
                    // with a hidden field in the binding pass.
                    if(field.getWidgetType()==10)
                    {
                        RadioField tempRadioField = (RadioField)field;
                        if(tempRadioField.isInstancesExist() && tempRadioField.getGroupofInstances() != null)
                        {
                            // Both the group title and the grp variable suffix come from the
                            // instance group's name.
                            String groupNameforInstance= tempRadioField.getGroupofInstances().getGroupName();
                            stringBuffer.append(TEXT_384);
                            stringBuffer.append(groupNameforInstance);
                            stringBuffer.append(" = new Group(");
                            stringBuffer.append(name);
                            stringBuffer.append(TEXT_386);
                            stringBuffer.append(groupNameforInstance);
                            stringBuffer.append(".setText(\"");
                            stringBuffer.append(groupNameforInstance);
                            stringBuffer.append(TEXT_388);
                            stringBuffer.append(grpcounterforInstances);
                            stringBuffer.append(TEXT_389);
                            stringBuffer.append(groupNameforInstance);
                            stringBuffer.append(TEXT_390);
                            stringBuffer.append(groupNameforInstance);
                            stringBuffer.append(".setLayoutData(gdDivision");
                            stringBuffer.append(grpcounterforInstances);
                            stringBuffer.append(");    ");
                            Iterator iteratorforInstanceNames = tempRadioField.getGroupofInstances().getInstanceNames().iterator();
                            int countofButtons = 0;
                            while(iteratorforInstanceNames.hasNext())
                            {
                                countofButtons++;
                                RadioInstancesModel rdoinstance1 = (RadioInstancesModel)iteratorforInstanceNames.next();      
                                String nameofControl = rdoinstance1.getBundleKey();
                                stringBuffer.append(TEXT_393);
                                stringBuffer.append(nameofControl);
                                stringBuffer.append(" = ");
                                // The label is created on grp<groupName>, the same Group as the
                                // radio button.
                                stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("grp" + groupNameforInstance));
                                stringBuffer.append(TEXT_395);
                                stringBuffer.append(nameofControl);
                                stringBuffer.append(" = new Button(grp");
                                stringBuffer.append(groupNameforInstance);
                                stringBuffer.append(TEXT_397);
                                stringBuffer.append(nameofControl);
                                stringBuffer.append(".setText(\"");
                                stringBuffer.append(nameofControl);
                                stringBuffer.append("\");  ");
                            }
                        }
                        // Advances for every radio field, even one without instances, so the
                        // numbers written can skip values. They only need to be distinct.
                        grpcounterforInstances++;
                    }       
                    if(field.getWidgetType()==11)
                    {
                        CheckField tempCheckField = (CheckField)field;
                        if(tempCheckField.isInstancesExist() && tempCheckField.getGroupofInstances() != null)
                        {
                            String groupNameforInstance= tempCheckField.getGroupofInstances().getGroupName();
                            stringBuffer.append(TEXT_400);
                            stringBuffer.append(groupNameforInstance);
                            stringBuffer.append(" = new Group(");
                            stringBuffer.append(name);
                            stringBuffer.append(TEXT_402);
                            stringBuffer.append(groupNameforInstance);
                            stringBuffer.append(".setText(\"");
                            stringBuffer.append(groupNameforInstance);
                            stringBuffer.append(TEXT_404);
                            stringBuffer.append(grpcounterforInstances);
                            stringBuffer.append(TEXT_405);
                            stringBuffer.append(groupNameforInstance);
                            stringBuffer.append(TEXT_406);
                            stringBuffer.append(groupNameforInstance);
                            stringBuffer.append(".setLayoutData(gdDivision");
                            stringBuffer.append(grpcounterforInstances);
                            stringBuffer.append("); ");
                            Iterator iteratorforInstanceNames = tempCheckField.getGroupofInstances().getInstanceNames().iterator();
                            int countofButtons = 0;
                            while(iteratorforInstanceNames.hasNext())
                            {
                                countofButtons++;
                                // Check instance entries are Strings, and that one name serves as
                                // the label suffix, the button variable suffix and the button
                                // text.
                                String nameofControl = (String)iteratorforInstanceNames.next(); 
                                stringBuffer.append(TEXT_409);
                                stringBuffer.append(nameofControl);
                                stringBuffer.append(" = ");
                                stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("grp" + groupNameforInstance));
                                stringBuffer.append(TEXT_411);
                                stringBuffer.append(nameofControl);
                                stringBuffer.append(" = new Button(grp");
                                stringBuffer.append(groupNameforInstance);
                                stringBuffer.append(TEXT_413);
                                stringBuffer.append(nameofControl);
                                stringBuffer.append(".setText(\"");
                                stringBuffer.append(nameofControl);
                                stringBuffer.append("\");  ");
                            }
                        }
                        // Advances for every check field, sharing one sequence with the radio
                        // fields.
                        grpcounterforInstances++;
                    }       
                }
            }
        }
        else if (type.equals("List"))
        {
            YRCDetailsList listcomposite = (YRCDetailsList)childcomposite;
            // A list's columns come from its own SearchListScreen, found through the same
            // composite-keyed map as forms.
            SearchListScreen screenData1= (SearchListScreen)input.getDetailsScreenData().getDetailsScreenMap().get(listcomposite);
            stringBuffer.append(TEXT_416);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_417);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_418);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_419);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_420);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_421);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_422);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("gridData.horizontalSpan = ");
            stringBuffer.append(childcomposite.getNumRows());
            stringBuffer.append(TEXT_424);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_425);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("Layout.numColumns = ");
            stringBuffer.append(childcomposite.getNumColumns());
            stringBuffer.append(TEXT_427);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(" = new Composite(pnl");
            stringBuffer.append(listcomposite.getParent().getName());
            stringBuffer.append(TEXT_429);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(".setLayoutData(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_431);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(".setLayout(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_433);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("header = new Label(pnl");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_435);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_436);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_437);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_438);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("lblgd.horizontalSpan = ");
            // The list header spans the plain column count, because lists do not double their
            // grid.
            stringBuffer.append(childcomposite.getNumColumns());
            stringBuffer.append(TEXT_440);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("header.setLayoutData(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_442);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("header.setText(\"");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_444);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_445);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("table = new Table(pnl");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_447);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("table.setLayoutData(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("gridData); ");
            // Column count from the helper. With zero columns, the table is created without
            // columns and setBindingForLists writes nothing for it.
            int numCols1 = ScreenGenerationHelper.getNumListColumns(screenData1);
            if(numCols1 > 0){
                // The column list must hold at least numCols1 entries; reading past its end throws
                // an IndexOutOfBoundsException.
                List cols1 = screenData1.getListScreen().getTableField().getTableColumns();
                // tblcounter numbers icon columns per list from 0, so a list's first icon column
                // is <list>clmIcon0.
                int tblcounter = 0;
                for (int i = 0; i < numCols1; i++) {
                    TableColumnField colField1 = (TableColumnField) cols1.get(i);
                    // A column with an icon name gets an extra icon column written first. This
                    // matches the binding slot that the list binding pass reserves for it.
                    if(!YDEUtils.isVoid(colField1.getIconName())){
                        iconcolumnum++;
                        String name = colField1.getIconName();
                        int length = name.length();
                        // Drops the last four characters of the icon name. An icon name shorter
                        // than four characters throws a StringIndexOutOfBoundsException here.
                        name = name.substring(0, length - 4);
                        stringBuffer.append(TEXT_450);
                        stringBuffer.append(childcomposite.getName());
                        stringBuffer.append("clmIcon");
                        stringBuffer.append(tblcounter);
                        stringBuffer.append(" = new TableColumn(list");
                        stringBuffer.append(childcomposite.getName());
                        stringBuffer.append(TEXT_453);
                        stringBuffer.append(childcomposite.getName());
                        stringBuffer.append("clmIcon");
                        stringBuffer.append(tblcounter);
                        stringBuffer.append(TEXT_455);
                        stringBuffer.append(childcomposite.getName());
                        stringBuffer.append("clmIcon");
                        stringBuffer.append(tblcounter);
                        stringBuffer.append(TEXT_457);
                        stringBuffer.append(childcomposite.getName());
                        stringBuffer.append("clmIcon");
                        // Post-increment on the last use, so the next icon column in this list
                        // gets the next number.
                        stringBuffer.append(tblcounter++);
                        stringBuffer.append(".setResizable(false); ");
                    }
                    stringBuffer.append(TEXT_460);
                    stringBuffer.append(childcomposite.getName());
                    stringBuffer.append("clm");
                    stringBuffer.append(colField1.getName());
                    stringBuffer.append(" = new TableColumn(list");
                    stringBuffer.append(childcomposite.getName());
                    stringBuffer.append(TEXT_463);
                    stringBuffer.append(childcomposite.getName());
                    stringBuffer.append("clm");
                    stringBuffer.append(colField1.getName());
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(colField1.getColumnHeader());
                    stringBuffer.append("\"); ");
                    // Each column passes its bundle key to addBundleEntry, while the header text
                    // written into the source is getColumnHeader.
                    ScreenGenerationHelper.addBundleEntry(input, colField1.getBundleKey());
                    // Visibility picks between a sized column and a zero-width, non-resizable one.
                    // Either way the column exists, so the indices stay aligned.
                    if(colField1.isVisible()){
                        stringBuffer.append(TEXT_467);
                        stringBuffer.append(childcomposite.getName());
                        stringBuffer.append("clm");
                        stringBuffer.append(colField1.getName());
                        stringBuffer.append(".setWidth(");
                        stringBuffer.append(colField1.getSize());
                        stringBuffer.append(");  ");
                    }
                    else{
                        stringBuffer.append(TEXT_471);
                        stringBuffer.append(childcomposite.getName());
                        stringBuffer.append("clm");
                        stringBuffer.append(colField1.getName());
                        stringBuffer.append(TEXT_473);
                        stringBuffer.append(childcomposite.getName());
                        stringBuffer.append("clm");
                        stringBuffer.append(colField1.getName());
                        stringBuffer.append(".setResizable(false);  ");
                    }
                }
            }
            stringBuffer.append(TEXT_476);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_477);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("table.setHeaderVisible(true); ");
        }
        else if(type.equals("Note"))
        {
            // A note panel holds one text area. Its bound fields are attached later, in the
            // binding pass.
            YRCNote notecomposite = (YRCNote)childcomposite;
            stringBuffer.append(TEXT_479);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_480);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_481);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_482);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_483);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_484);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_485);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("gridData.horizontalSpan = ");
            stringBuffer.append(childcomposite.getNumRows());
            stringBuffer.append(TEXT_487);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_488);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("Layout.numColumns = ");
            stringBuffer.append(childcomposite.getNumColumns());
            stringBuffer.append(TEXT_490);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(" = new Composite(pnl");
            // The note panel is created on its parent's pnl field.
            stringBuffer.append(notecomposite.getParent().getName());
            stringBuffer.append(TEXT_492);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(".setLayoutData(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_494);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(".setLayout(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_496);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("header = new Label(pnl");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_498);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_499);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_500);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_501);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("lblgd.horizontalSpan = ");
            stringBuffer.append(childcomposite.getNumColumns());
            stringBuffer.append(TEXT_503);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("header.setLayoutData(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_505);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("header.setText(\"");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_507);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_508);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("textArea = new Text(pnl");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_510);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("textArea.setLayoutData(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("gridData); ");
        }
        else if(type.equals("Simple Composite"))
        {
            // A simple composite's create method builds its panel and then calls the create
            // methods of its children.
            YRCSimpleComposite simplecomposite = (YRCSimpleComposite)childcomposite;
            stringBuffer.append(TEXT_513);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_514);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_515);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_516);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_517);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_518);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_519);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("gridData.horizontalSpan = ");
            stringBuffer.append(childcomposite.getNumRows());
            stringBuffer.append(TEXT_521);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_522);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("Layout.numColumns = ");
            stringBuffer.append(childcomposite.getNumColumns());
            stringBuffer.append(TEXT_524);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_525);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_526);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_527);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_528);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(" = new Composite(pnl");
            stringBuffer.append(simplecomposite.getParent().getName());
            stringBuffer.append(TEXT_530);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(".setLayoutData(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_532);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(".setLayout(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_534);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"TaskComposite\"); ");
            // The child create calls go at the end of this panel's method, after the panel exists,
            // so the children can be parented to it.
            Iterator simpleiter = ((YRCRootContainer)childcomposite).getChildren().iterator();
            while(simpleiter.hasNext())
            {
                YRCComposite simplechild = (YRCComposite) simpleiter.next();
                stringBuffer.append(TEXT_536);
                stringBuffer.append(simplechild.getName());
                stringBuffer.append("(); ");
            }
        }
        else if(type.equals("Button Panel"))
        {
            YRCButtonType buttoncomposite = (YRCButtonType)childcomposite;
            SearchListScreen screenData = (SearchListScreen)input.getDetailsScreenData().getDetailsScreenMap().get(buttoncomposite);
            // The configured buttons, read from the panel's screen data, drive one button block
            // each.
            List btnarray = screenData.getListofButtonsConfigured();
            stringBuffer.append(TEXT_538);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_539);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_540);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_541);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_542);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_543);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("gridData .horizontalSpan = ");
            stringBuffer.append(childcomposite.getNumRows());
            stringBuffer.append(TEXT_545);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(" = new Composite(pnl");
            stringBuffer.append(buttoncomposite.getParent().getName());
            stringBuffer.append(TEXT_547);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_548);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(".setLayoutData(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_550);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"TaskComposite\"); ");
            Iterator btnitr = btnarray.iterator();
            while(btnitr.hasNext())
            {
                ButtonModel btnfield = (ButtonModel)btnitr.next();
                stringBuffer.append(TEXT_552);
                stringBuffer.append(btnfield.getBundleKey());
                stringBuffer.append("Label = new Button(pnl");
                stringBuffer.append(childcomposite.getName());
                stringBuffer.append(TEXT_554);
                stringBuffer.append(btnfield.getBundleKey());
                stringBuffer.append("Label.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"TaskComposite\"); ");
                // A non-void icon name selects the image branch. The image itself is looked up by
                // the button's theme.
                if(!YDEUtils.isVoid(btnfield.getIconName())){
                    stringBuffer.append(TEXT_556);
                    stringBuffer.append(btnfield.getBundleKey());
                    stringBuffer.append(" = YRCPlatformUI.getImage(\"");
                    stringBuffer.append(btnfield.getTheme());
                    stringBuffer.append(TEXT_558);
                    stringBuffer.append(btnfield.getBundleKey());
                    stringBuffer.append("Label.setImage(img");
                    stringBuffer.append(btnfield.getBundleKey());
                    stringBuffer.append("); ");
                }
                else{
                    stringBuffer.append(TEXT_561);
                    stringBuffer.append(btnfield.getBundleKey());
                    stringBuffer.append("Label.setText(\"");
                    stringBuffer.append(btnfield.getBundleKey());
                    stringBuffer.append("\"); ");
                }
                stringBuffer.append(TEXT_564);
                stringBuffer.append(btnfield.getBundleKey());
                stringBuffer.append(TEXT_565);
                // The selection listener fires the button's action class by name.
                stringBuffer.append(btnfield.getActionClass());
                stringBuffer.append(TEXT_566);
            }
        }
        else if(type.equals("Tab Composite"))
        {
            // A tab composite becomes a TabFolder, with one TabItem per child.
            YRCTabComposite tabcomposite = (YRCTabComposite)childcomposite;
            stringBuffer.append(TEXT_567);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_568);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_569);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_570);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_571);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_572);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_573);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("gridData .horizontalSpan = ");
            stringBuffer.append(childcomposite.getNumRows());
            stringBuffer.append(TEXT_575);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_576);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("Layout.numColumns = ");
            stringBuffer.append(childcomposite.getNumColumns());
            stringBuffer.append(TEXT_578);
            stringBuffer.append(childcomposite.getName());
            // The TabFolder is assigned to the pnl field that was declared with type TabFolder.
            stringBuffer.append(" = new TabFolder(pnl");
            stringBuffer.append(tabcomposite.getParent().getName());
            stringBuffer.append(TEXT_580);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(".setLayoutData(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_582);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(".setLayout(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("Layout); ");
            Iterator tabiter = ((YRCRootContainer)childcomposite).getChildren().iterator();
            // tabcounter numbers the TabItem locals from 0 within this tab folder's method.
            int tabcounter = 0;
            while(tabiter.hasNext())
            {
                YRCComposite tabchild = (YRCComposite) tabiter.next();
                stringBuffer.append(TEXT_585);
                stringBuffer.append(tabchild.getName());
                stringBuffer.append(TEXT_586);
                stringBuffer.append(tabcounter);
                stringBuffer.append(" = new TabItem(pnl");
                stringBuffer.append(childcomposite.getName());
                stringBuffer.append(TEXT_588);
                stringBuffer.append(tabcounter);
                stringBuffer.append(".setControl(pnl");
                stringBuffer.append(tabchild.getName());
                stringBuffer.append(TEXT_590);
                stringBuffer.append(tabcounter);
                stringBuffer.append(".setText(\"");
                stringBuffer.append(tabchild.getName());
                stringBuffer.append(TEXT_592);
                stringBuffer.append(tabcounter++);
                stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"TaskComposite\"); ");
            }
        }
        else if(type.equals("Special Panel"))
        {
            // A special panel is built from a class named in the model rather than from a fixed
            // SWT type.
            YRCSpecialPanel specialPanel = (YRCSpecialPanel)childcomposite;
            stringBuffer.append(TEXT_594);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_595);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_596);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_597);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_598);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_599);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_600);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(" = new ");
            // The panel class name is written exactly as configured, so it must resolve from the
            // generated file's imports or be fully qualified.
            stringBuffer.append(specialPanel.getPanelClassName());
            stringBuffer.append("(pnl");
            stringBuffer.append(specialPanel.getParent().getName());
            stringBuffer.append(",SWT.NONE,\"");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_604);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(".setLayoutData(");
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_606);
        }
        // Appended after every composite visited by this pass.
        stringBuffer.append(TEXT_607);
    }
    // After all create methods, opens the binding methods.
    stringBuffer.append(TEXT_608);

    // binding definitions for form and note fields
    Iterator compiter2 = comparray.iterator();
    // Third pass: binding data for forms and notes, in comparray order.
    while(compiter2.hasNext())
    {
        YRCComposite childcomposite = (YRCComposite)compiter2.next();
        String type = YRCComposite.getStringForType(childcomposite.getType());
        if(type.equals("Form"))
        {
            YRCForm formcomposite = (YRCForm)childcomposite;
            SearchListScreen screenData = (SearchListScreen)input.getDetailsScreenData().getDetailsScreenMap().get(formcomposite);
            List fields = screenData.getSearchScreen().getSimpleSearchArray();
            int m = 0;
            Iterator itr1 = fields.iterator();
            String name1 = childcomposite.getName();
            // Same prefix rule as in the declarations. The bd variables, however, join name1 and
            // the field name as they stand, so composite Order and field Qty give bdOrderQty.
            String newprefix = "_"+name1.replace(' ','_')+"_";
            while(itr1.hasNext())
            {
                ScreenField field = (ScreenField)itr1.next();
                // Hidden fields skipped by the create pass have no control, so they get no binding
                // data either. The group fields handled below are never filtered this way.
                if(invisibleElements.contains(field))
                    continue;
                switch(field.getWidgetType())
                {
                    case 1:
                    // Type 12 shares the text branch and is cast to TextField for its data type,
                    // localisation, enabled and visible flags.
                    case 12:
                    {
                        stringBuffer.append(TEXT_609);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_610);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setName(\"");
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_612);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setTargetBinding(\"");
                        // getModifiedBinding rewrites the target and source bindings through the
                        // CompositeArray built from this screen. The currency binding, data type
                        // and other values are written unchanged.
                        stringBuffer.append(myCompositeArray.getModifiedBinding(ScreenGenerationHelper.getTargetBinding(field)));
                        stringBuffer.append(TEXT_614);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setSourceBinding(\"");
                        stringBuffer.append(myCompositeArray.getModifiedBinding(ScreenGenerationHelper.getSourceBinding(field)));
                        stringBuffer.append(TEXT_616);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setCurrencyXPath(\"");
                        stringBuffer.append(field.getCurrencyBinding());
                        stringBuffer.append("\");");
                        stringBuffer.append(TEXT_619);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                        stringBuffer.append(".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd");
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(" );");
                        stringBuffer.append(TEXT_622);
                        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                        stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                        stringBuffer.append(TEXT_624);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setDataType(\"");
                        stringBuffer.append(field.getDataType());
                        stringBuffer.append(TEXT_626);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setDBLocalized(");
                        stringBuffer.append(((TextField) field).isDBLocalised());
                        stringBuffer.append(TEXT_628);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                        stringBuffer.append(".setEnabled(");
                        // Enabled is written as the inverse of isDisabled.
                        stringBuffer.append(!((TextField) field).isDisabled());
                        stringBuffer.append(TEXT_630);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                        stringBuffer.append(".setVisible(");
                        // For type 1 this is always true, because hidden text fields were filtered
                        // out above. Type 12 fields are never filtered, so for them it may be
                        // false.
                        stringBuffer.append(((TextField) field).isVisible());
                        stringBuffer.append("); \t ");
                        // A null-safe test: "".equals(null) is false and the second clause rejects
                        // null, so only a non-empty provider passes. A provider of
                        // myBehavior.getDefault() is written as setText(myBehavior.getDefault());
                        // otherwise a default of ABC is written as setText("ABC").
                        if (!"".equals(((TextField) field).getDefaultValueProvider())
                                && ((TextField) field).getDefaultValueProvider() != null) {
                            stringBuffer.append(TEXT_633);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                            stringBuffer.append(".setText(");
                            stringBuffer.append(((TextField) field).getDefaultValueProvider());
                            stringBuffer.append("); ");
                        } else {
                            stringBuffer.append(TEXT_636);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                            stringBuffer.append(".setText(\"");
                            stringBuffer.append(((TextField) field).getDefaultvalue());
                            stringBuffer.append("\");  ");
                        }
                        m++;
                        continue;
                    }
                    // Combo binding for a form's simple field.
                    case 3:
                    {
                        stringBuffer.append(TEXT_639);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_640);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setDescriptionBinding(\"");
                        stringBuffer.append(((ComboField) field).getDescriptionBinding());
                        stringBuffer.append(TEXT_642);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setListBinding(\"");
                        stringBuffer.append(((ComboField) field).getListBinding());
                        stringBuffer.append(TEXT_644);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setTargetBinding(\"");
                        stringBuffer.append(myCompositeArray.getModifiedBinding(((ComboField) field).getTargetBinding()));
                        stringBuffer.append(TEXT_646);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setCodeBinding(\"");
                        stringBuffer.append(((ComboField) field).getCodeBinding());
                        stringBuffer.append(TEXT_648);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setSourceBinding(\"");
                        stringBuffer.append(myCompositeArray.getModifiedBinding(((ComboField) field).getSourceBinding()));
                        stringBuffer.append(TEXT_650);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setName(\"");
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_652);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setLocalized(");
                        stringBuffer.append(((ComboField) field).isDBLocalised());
                        stringBuffer.append(TEXT_654);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                        stringBuffer.append(".setVisible(");
                        // For a form combo that reaches this point, visible is always true,
                        // because hidden combos were filtered out. Group combos below can write
                        // false.
                        stringBuffer.append(((ComboField) field).isVisible());
                        stringBuffer.append(TEXT_656);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                        stringBuffer.append(".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd");
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(" );");
                        stringBuffer.append(TEXT_659);
                        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                        stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                        stringBuffer.append("\"); ");
                        continue;
                    }
                    case 10:
                    {
                        stringBuffer.append(TEXT_708);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_709);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setCheckedBinding(\"");
                        // The checked binding is written as configured, without
                        // getModifiedBinding.
                        stringBuffer.append(((RadioField) field).getCheckedBinding());
                        stringBuffer.append(TEXT_711);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setTargetBinding(\"");
                        stringBuffer.append(myCompositeArray.getModifiedBinding(((RadioField) field).getTargetBinding()));
                        stringBuffer.append(TEXT_713);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setSourceBinding(\"");
                        stringBuffer.append(myCompositeArray.getModifiedBinding(((RadioField) field).getSourceBinding()));
                        stringBuffer.append("\");  ");
                        if (!"".equals(((RadioField) field).getDefaultValueProvider())
                                && ((RadioField) field).getDefaultValueProvider() != null) {
                            stringBuffer.append(TEXT_716);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                            stringBuffer.append(".setSelection(");
                            stringBuffer.append(((RadioField) field).getDefaultValueProvider());
                            stringBuffer.append("); ");
                        } else {
                            stringBuffer.append(TEXT_719);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                            stringBuffer.append(".setSelection(");
                            // isDefaultvalue yields a boolean literal for setSelection.
                            stringBuffer.append(((RadioField) field).isDefaultvalue());
                            stringBuffer.append(");   ");
                        }
                        stringBuffer.append(TEXT_722);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setName(\"");
                        stringBuffer.append(field.getName());
                        stringBuffer.append("\");");
                        stringBuffer.append(TEXT_725);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                        stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(" );");
                        stringBuffer.append(TEXT_728);
                        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                        stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                        stringBuffer.append("\"); ");
                        RadioField tempRadioField = (RadioField) field;
                        // Instance bindings are written only when instances exist and their group
                        // object is present, the same condition the SubGroups method uses.
                        if (tempRadioField.isInstancesExist() && tempRadioField.getGroupofInstances() != null) {
                            ArrayList namesforbindingdata = new ArrayList();
                            namesforbindingdata = tempRadioField.getGroupofInstances().getInstanceNames();
                            Iterator forInstanceNames = namesforbindingdata.iterator();
                            while (forInstanceNames.hasNext()) {
                                RadioInstancesModel rdoinstance2 = (RadioInstancesModel) forInstanceNames.next();
                                String nameofInstance = rdoinstance2.getBundleKey();
                                // temp is a RadioField built from the parent through the
                                // RadioField(field) constructor and then renamed to the instance
                                // key. The one-argument helpers and the default-value calls below
                                // are asked about temp rather than about the parent field.
                                RadioField temp = new RadioField(field);
                                temp.setName(nameofInstance);
                                stringBuffer.append(TEXT_731);
                                stringBuffer.append(nameofInstance);
                                stringBuffer.append(TEXT_732);
                                stringBuffer.append(nameofInstance);
                                stringBuffer.append(".setCheckedBinding(\"");
                                // Each instance's checked binding is its own actual value, while
                                // target and source are the parent field's.
                                stringBuffer.append(rdoinstance2.getActualValue());
                                stringBuffer.append(TEXT_734);
                                stringBuffer.append(nameofInstance);
                                stringBuffer.append(".setTargetBinding(\"");
                                stringBuffer.append(myCompositeArray.getModifiedBinding(((RadioField) field).getTargetBinding()));
                                stringBuffer.append(TEXT_736);
                                stringBuffer.append(nameofInstance);
                                stringBuffer.append(".setSourceBinding(\"");
                                stringBuffer.append(myCompositeArray.getModifiedBinding(((RadioField) field).getSourceBinding()));
                                stringBuffer.append("\");  ");
                                if (!"".equals(temp.getDefaultValueProvider())
                                        && temp.getDefaultValueProvider() != null) {
                                    stringBuffer.append(TEXT_739);
                                    // Instance variable and label names come from the one-argument
                                    // helpers, without the form prefix that the parent field's
                                    // names use.
                                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                                    stringBuffer.append(".setSelection(");
                                    stringBuffer.append(temp.getDefaultValueProvider());
                                    stringBuffer.append(");  ");
                                } else {
                                    stringBuffer.append(TEXT_742);
                                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                                    stringBuffer.append(".setSelection(");
                                    stringBuffer.append(temp.isDefaultvalue());
                                    stringBuffer.append(");    ");
                                }
                                stringBuffer.append(TEXT_745);
                                stringBuffer.append(nameofInstance);
                                stringBuffer.append(".setName(\"");
                                stringBuffer.append(temp.getName());
                                stringBuffer.append("\");");
                                stringBuffer.append(TEXT_748);
                                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                                stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
                                stringBuffer.append(nameofInstance);
                                stringBuffer.append(" );");
                                stringBuffer.append(TEXT_751);
                                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(temp));
                                stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(temp));
                                stringBuffer.append("\"); ");
                            }
                        }
                        continue;
                    }
                    // Check binding for a form's simple field, with instance handling that follows
                    // the radio case.
                    case 11:
                    {
                        stringBuffer.append(TEXT_662);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_663);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setCheckedBinding(\"");
                        stringBuffer.append(((CheckField) field).getCheckedBinding());
                        stringBuffer.append(TEXT_665);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setTargetBinding(\"");
                        stringBuffer.append(myCompositeArray.getModifiedBinding(((CheckField) field).getTargetBinding()));
                        stringBuffer.append(TEXT_667);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setSourceBinding(\"");
                        stringBuffer.append(myCompositeArray.getModifiedBinding(((CheckField) field).getSourceBinding()));
                        stringBuffer.append("\");  ");
                        if (!"".equals(((CheckField) field).getDefaultValueProvider())
                                && ((CheckField) field).getDefaultValueProvider() != null) {
                            stringBuffer.append(TEXT_670);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                            stringBuffer.append(".setSelection(");
                            stringBuffer.append(((CheckField) field).getDefaultValueProvider());
                            stringBuffer.append("); ");
                        } else {
                            stringBuffer.append(TEXT_673);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                            stringBuffer.append(".setSelection(");
                            stringBuffer.append(((CheckField) field).isDefaultvalue());
                            stringBuffer.append("); ");
                        }
                        stringBuffer.append(TEXT_676);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setName(\"");
                        stringBuffer.append(field.getName());
                        stringBuffer.append("\");");
                        stringBuffer.append(TEXT_679);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                        stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(" );");
                        stringBuffer.append(TEXT_682);
                        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                        stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                        stringBuffer.append("\");  ");
                        CheckField tempCheckField = (CheckField) field;
                        if (tempCheckField.isInstancesExist() && tempCheckField.getGroupofInstances() != null) {
                            ArrayList namesforbindingdata = new ArrayList();
                            namesforbindingdata = tempCheckField.getGroupofInstances().getInstanceNames();
                            Iterator forInstanceNames = namesforbindingdata.iterator();
                            while (forInstanceNames.hasNext()) {
                                String nameofInstance = (String) forInstanceNames.next();
                                // temp is a CheckField built from the parent and renamed to the
                                // instance name, as in the radio case.
                                CheckField temp = new CheckField(field);
                                temp.setName(nameofInstance);
                                stringBuffer.append(TEXT_685);
                                stringBuffer.append(nameofInstance);
                                stringBuffer.append(TEXT_686);
                                stringBuffer.append(nameofInstance);
                                stringBuffer.append(".setCheckedBinding(\"");
                                // Unlike radio instances, every check instance reuses the parent's
                                // checked binding. Only the name and the selection default differ
                                // between instances.
                                stringBuffer.append(((CheckField) field).getCheckedBinding());
                                stringBuffer.append(TEXT_688);
                                stringBuffer.append(nameofInstance);
                                stringBuffer.append(".setTargetBinding(\"");
                                stringBuffer.append(myCompositeArray.getModifiedBinding(((CheckField) field).getTargetBinding()));
                                stringBuffer.append(TEXT_690);
                                stringBuffer.append(nameofInstance);
                                stringBuffer.append(".setSourceBinding(\"");
                                stringBuffer.append(myCompositeArray.getModifiedBinding(((CheckField) field).getSourceBinding()));
                                stringBuffer.append("\");   ");
                                if (!"".equals(temp.getDefaultValueProvider())
                                        && temp.getDefaultValueProvider() != null) {
                                    stringBuffer.append(TEXT_693);
                                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                                    stringBuffer.append(".setSelection(");
                                    stringBuffer.append(temp.getDefaultValueProvider());
                                    stringBuffer.append(");  ");
                                } else {
                                    stringBuffer.append(TEXT_696);
                                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                                    stringBuffer.append(".setSelection(");
                                    stringBuffer.append(temp.isDefaultvalue());
                                    stringBuffer.append(");   ");
                                }
                                stringBuffer.append(TEXT_699);
                                stringBuffer.append(nameofInstance);
                                stringBuffer.append(".setName(\"");
                                stringBuffer.append(temp.getName());
                                stringBuffer.append("\");");
                                stringBuffer.append(TEXT_702);
                                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                                stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
                                stringBuffer.append(nameofInstance);
                                stringBuffer.append(" );");
                                stringBuffer.append(TEXT_705);
                                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(temp));
                                stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(temp));
                                stringBuffer.append("\"); ");
                            }
                        }
                        continue;
                    }
                    // Any other widget type, such as a date, gets no binding data.
                    default:
                        continue;
                }
            }
            // Group fields are bound with the same shapes, but without a visibility filter and
            // without instance handling.
            fields = screenData.getSearchScreen().getGroupFields();
            m = 0;
            Iterator itr = fields.iterator();
            while(itr.hasNext())
            {
                ScreenField field = (ScreenField)itr.next();
                switch(field.getWidgetType())
                {
                    // Only type 1 counts as text here. Type 12 group fields fall to default and
                    // get no binding.
                    case 1:
                    {
                        stringBuffer.append(TEXT_754);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_755);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setName(\"");
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_757);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setTargetBinding(\"");
                        stringBuffer.append(myCompositeArray.getModifiedBinding(ScreenGenerationHelper.getTargetBinding(field)));
                        stringBuffer.append(TEXT_759);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setSourceBinding(\"");
                        stringBuffer.append(myCompositeArray.getModifiedBinding(ScreenGenerationHelper.getSourceBinding(field)));
                        stringBuffer.append(TEXT_761);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setCurrencyXPath(\"");
                        stringBuffer.append(field.getCurrencyBinding());
                        stringBuffer.append("\");");
                        stringBuffer.append(TEXT_764);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                        stringBuffer.append(".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd");
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(" );");
                        stringBuffer.append(TEXT_767);
                        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                        stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                        stringBuffer.append(TEXT_769);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setDataType(\"");
                        stringBuffer.append(field.getDataType());
                        stringBuffer.append(TEXT_771);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setDBLocalized(");
                        stringBuffer.append(((TextField) field).isDBLocalised());
                        stringBuffer.append(TEXT_773);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                        stringBuffer.append(".setEnabled(");
                        stringBuffer.append(!((TextField) field).isDisabled());
                        stringBuffer.append(TEXT_775);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                        stringBuffer.append(".setVisible(");
                        // Group text fields are never filtered, so this can write false.
                        stringBuffer.append(((TextField) field).isVisible());
                        stringBuffer.append(");  ");
                        if (!"".equals(((TextField) field).getDefaultValueProvider())
                                && ((TextField) field).getDefaultValueProvider() != null) {
                            stringBuffer.append(TEXT_778);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                            stringBuffer.append(".setText(");
                            stringBuffer.append(((TextField) field).getDefaultValueProvider());
                            stringBuffer.append(");  ");
                        } else {
                            stringBuffer.append(TEXT_781);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                            stringBuffer.append(".setText(\"");
                            stringBuffer.append(((TextField) field).getDefaultvalue());
                            stringBuffer.append("\"); ");
                        }
                        m++;
                        continue;
                    }
                    case 3:
                    {
                        stringBuffer.append(TEXT_784);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_785);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setDescriptionBinding(\"");
                        stringBuffer.append(((ComboField) field).getDescriptionBinding());
                        stringBuffer.append(TEXT_787);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setListBinding(\"");
                        stringBuffer.append(((ComboField) field).getListBinding());
                        stringBuffer.append(TEXT_789);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setTargetBinding(\"");
                        stringBuffer.append(myCompositeArray.getModifiedBinding(((ComboField) field).getTargetBinding()));
                        stringBuffer.append(TEXT_791);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setCodeBinding(\"");
                        stringBuffer.append(((ComboField) field).getCodeBinding());
                        stringBuffer.append(TEXT_793);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setSourceBinding(\"");
                        stringBuffer.append(myCompositeArray.getModifiedBinding(((ComboField) field).getSourceBinding()));
                        stringBuffer.append(TEXT_795);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setName(\"");
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_797);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setLocalized(");
                        stringBuffer.append(((ComboField) field).isDBLocalised());
                        stringBuffer.append(TEXT_799);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                        stringBuffer.append(".setVisible(");
                        // Group combos are never filtered, so this can write false.
                        stringBuffer.append(((ComboField) field).isVisible());
                        stringBuffer.append(TEXT_801);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                        stringBuffer.append(".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd");
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(" );");
                        stringBuffer.append(TEXT_804);
                        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                        stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                        stringBuffer.append("\"); ");
                        continue;
                    }
                    case 10:
                    {
                        stringBuffer.append(TEXT_830);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_831);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setCheckedBinding(\"");
                        stringBuffer.append(((RadioField) field).getCheckedBinding());
                        stringBuffer.append(TEXT_833);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setTargetBinding(\"");
                        stringBuffer.append(myCompositeArray.getModifiedBinding(((RadioField) field).getTargetBinding()));
                        stringBuffer.append(TEXT_835);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setSourceBinding(\"");
                        stringBuffer.append(myCompositeArray.getModifiedBinding(((RadioField) field).getSourceBinding()));
                        stringBuffer.append("\"); ");
                        if (!"".equals(((RadioField) field).getDefaultValueProvider())
                                && ((RadioField) field).getDefaultValueProvider() != null) {
                            stringBuffer.append(TEXT_838);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                            stringBuffer.append(".setSelection(");
                            stringBuffer.append(((RadioField) field).getDefaultValueProvider());
                            stringBuffer.append("); ");
                        } else {
                            stringBuffer.append(TEXT_841);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                            stringBuffer.append(".setSelection(");
                            stringBuffer.append(((RadioField) field).isDefaultvalue());
                            stringBuffer.append("); ");
                        }
                        stringBuffer.append(TEXT_844);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setName(\"");
                        stringBuffer.append(field.getName());
                        stringBuffer.append("\");");
                        stringBuffer.append(TEXT_847);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                        stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION, bd");
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(");");
                        stringBuffer.append(TEXT_850);
                        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                        stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                        stringBuffer.append("\"); ");
                        continue;
                    }
                    case 11:
                    {
                        stringBuffer.append(TEXT_807);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_808);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setCheckedBinding(\"");
                        stringBuffer.append(((CheckField) field).getCheckedBinding());
                        stringBuffer.append(TEXT_810);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setTargetBinding(\"");
                        stringBuffer.append(myCompositeArray.getModifiedBinding(((CheckField) field).getTargetBinding()));
                        stringBuffer.append(TEXT_812);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setSourceBinding(\"");
                        stringBuffer.append(myCompositeArray.getModifiedBinding(((CheckField) field).getSourceBinding()));
                        stringBuffer.append("\"); ");
                        if (!"".equals(((CheckField) field).getDefaultValueProvider())
                                && ((CheckField) field).getDefaultValueProvider() != null) {
                            stringBuffer.append(TEXT_815);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                            stringBuffer.append(".setSelection(");
                            stringBuffer.append(((CheckField) field).getDefaultValueProvider());
                            stringBuffer.append("); ");
                        } else {
                            stringBuffer.append(TEXT_818);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                            stringBuffer.append(".setSelection(");
                            stringBuffer.append(((CheckField) field).isDefaultvalue());
                            stringBuffer.append("); ");
                        }
                        stringBuffer.append(TEXT_821);
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setName(\"");
                        stringBuffer.append(field.getName());
                        stringBuffer.append("\");");
                        stringBuffer.append(TEXT_824);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                        stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
                        stringBuffer.append(name1);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(" );");
                        stringBuffer.append(TEXT_827);
                        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                        stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                        stringBuffer.append("\"); ");
                        continue;
                    }
                    default:
                        continue;
                }
            }
        }
        else if(type.equals("Note"))
        {
            YRCNote notecomposite = (YRCNote)childcomposite;
            String name2 = childcomposite.getName();
            SearchListScreen screenData3= (SearchListScreen)input.getDetailsScreenData().getDetailsScreenMap().get(notecomposite);
            // Note fields come from their own list in the note's screen data, not from a search
            // screen.
            List fields= screenData3.getNoteFieldsList();
            Iterator itr5 = fields.iterator();
            while(itr5.hasNext())
            {
                // The note field list must hold TextField objects; anything else throws a
                // ClassCastException.
                TextField field = (TextField)itr5.next();
                stringBuffer.append(TEXT_853);
                stringBuffer.append(name2);
                stringBuffer.append(field.getName());
                stringBuffer.append(TEXT_854);
                stringBuffer.append(name2);
                stringBuffer.append(field.getName());
                stringBuffer.append(".setName(\"");
                stringBuffer.append(field.getName());
                stringBuffer.append(TEXT_856);
                stringBuffer.append(name2);
                stringBuffer.append(field.getName());
                stringBuffer.append(".setTargetBinding(\"");
                stringBuffer.append(myCompositeArray.getModifiedBinding(ScreenGenerationHelper.getTargetBinding(field)));
                stringBuffer.append(TEXT_858);
                stringBuffer.append(name2);
                stringBuffer.append(field.getName());
                stringBuffer.append(".setSourceBinding(\"");
                stringBuffer.append(myCompositeArray.getModifiedBinding(ScreenGenerationHelper.getSourceBinding(field)));
                stringBuffer.append(TEXT_860);
                stringBuffer.append(childcomposite.getName());
                stringBuffer.append("textArea.setEnabled(");
                // Enabled comes from isEnabled here, unlike form text fields, which invert
                // isDisabled.
                stringBuffer.append(field.isEnabled());
                stringBuffer.append(TEXT_862);
                stringBuffer.append(childcomposite.getName());
                // Every note field targets the same textArea under the same key, and SWT's keyed
                // setData keeps one value per key. With several note fields, the binding written
                // last is the one that remains.
                stringBuffer.append("textArea.setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd");
                stringBuffer.append(name2);
                stringBuffer.append(field.getName());
                stringBuffer.append("); ");
            }
        }
    }
    // Closes the forms-and-notes method and opens the list method before the list pass runs.
    stringBuffer.append(TEXT_865);
    
    // table bindings for list panels
    Iterator compiter3= comparray.iterator();
    // Fourth pass: table binding data for each list that has columns.
    while (compiter3.hasNext()) {
        YRCComposite childcomposite4 = (YRCComposite) compiter3.next();
        String type4 = YRCComposite.getStringForType(childcomposite4.getType());
        if(type4.equals("List")) 
        {
            YRCDetailsList listcomposite = (YRCDetailsList)childcomposite4;
            SearchListScreen screenData1= (SearchListScreen)input.getDetailsScreenData().getDetailsScreenMap().get(listcomposite);
            int numCols = ScreenGenerationHelper.getNumListColumns(screenData1);
            // Lists with no columns get no binding code. Their icon lists are still cleared below,
            // and their link helper is still emitted by the last pass.
            if(numCols > 0){
                stringBuffer.append(TEXT_866);
                stringBuffer.append(bindcounter);
                stringBuffer.append(TEXT_867);
                stringBuffer.append(childcomposite4.getName());
                stringBuffer.append("Bindings[] = new YRCTblClmBindingData[list");
                stringBuffer.append(childcomposite4.getName());
                stringBuffer.append(TEXT_869);
                stringBuffer.append(childcomposite4.getName());
                stringBuffer.append("editors = new String [list");
                stringBuffer.append(childcomposite4.getName());
                stringBuffer.append("table.getColumnCount()]; ");
                List cols = screenData1.getListScreen().getTableField().getTableColumns();
                // ind is the binding slot, equal to the table column index, and an icon column
                // takes one slot before its data column. Status with an icon, then OrderNo, then
                // Link with a link icon give slots 0 Status icon, 1 Status, 2 OrderNo, 3 Link icon
                // and 4 Link. That is the same order in which the create pass added the columns.
                int ind=0;
                for (int i = 0; i < numCols; i++) {
                    TableColumnField colField = (TableColumnField) cols.get(i);
                    // Calculated columns get a label provider, written after the column's other
                    // settings.
                    boolean secureDecision = colField.isCalculatedAttribute();  
                    if(!YDEUtils.isVoid(colField.getIconName())){
                        int kk = ind;
                        // The icon's slot is recorded together with its column, so the image
                        // provider can map the index back to the icon name.
                        Integer index = new Integer(kk);
                        imagearray.add(colField);
                        imageindex.add(index);
                        if(colField.isLinkIcon())
                        {
                            linkicon.add(colField);
                            linkiconindex.add(index);
                        }
                        else{
                            statusicon.add(colField);
                            statusiconindex.add(index);
                        }
                        stringBuffer.append(TEXT_872);
                        stringBuffer.append(childcomposite4.getName());
                        stringBuffer.append("Bindings[");
                        stringBuffer.append(ind);
                        stringBuffer.append("] = new YRCTblClmBindingData(); ");
                        // Only link icons mark their icon slot as a link; status icons get a bare
                        // binding slot.
                        if(colField.isLinkIcon()){ 
                            stringBuffer.append(TEXT_875);
                            stringBuffer.append(childcomposite4.getName());
                            stringBuffer.append("Bindings[");
                            stringBuffer.append(ind);
                            stringBuffer.append("].setLinkReqd(true); ");
                        }
                        // The icon slot is consumed, so the data column's settings below use the
                        // following index.
                        ind++;
                    }
                    stringBuffer.append(TEXT_878);
                    stringBuffer.append(childcomposite4.getName());
                    stringBuffer.append("Bindings[");
                    stringBuffer.append(ind);
                    stringBuffer.append(TEXT_880);
                    stringBuffer.append(childcomposite4.getName());
                    stringBuffer.append("Bindings[");
                    stringBuffer.append(ind);
                    stringBuffer.append("].setAttributeBinding(\"");
                    stringBuffer.append(colField.getAttributeBinding());
                    stringBuffer.append(TEXT_883);
                    stringBuffer.append(childcomposite4.getName());
                    stringBuffer.append("Bindings[");
                    stringBuffer.append(ind);
                    stringBuffer.append("].setColumnBinding(\"");
                    // The column binding is written from the column's name, while the calculated
                    // label provider below uses getColumnBinding.
                    stringBuffer.append(colField.getName());
                    stringBuffer.append(TEXT_886);
                    stringBuffer.append(childcomposite4.getName());
                    stringBuffer.append("Bindings[");
                    stringBuffer.append(ind);
                    stringBuffer.append("].setSortReqd(");
                    stringBuffer.append(colField.isSortRequired());
                    stringBuffer.append(");   ");
                    // The currency XPath is written only when the column has a non-void currency
                    // binding.
                    if(!YDEUtils.isVoid(colField.getCurrencyBinding())) { 
                        stringBuffer.append(TEXT_890);
                        stringBuffer.append(childcomposite4.getName());
                        stringBuffer.append("Bindings[");
                        stringBuffer.append(ind);
                        stringBuffer.append("].setCurrencyXPath(\"");
                        stringBuffer.append(colField.getCurrencyBinding());
                        stringBuffer.append("\");");
                    }
                    // A link data column is marked on its own slot, separately from any link icon
                    // slot before it.
                    if(colField.isLink()){
                        stringBuffer.append(TEXT_894);
                        stringBuffer.append(childcomposite4.getName());
                        stringBuffer.append("Bindings[");
                        stringBuffer.append(ind);
                        stringBuffer.append("].setLinkReqd(true);");
                    }
                    // Editable columns pick a cell editor by widget type, compared
                    // case-insensitively. Any type other than text, combo or check writes no
                    // editor, so that slot of the editors array stays null.
                    if(colField.isEditable()) {
                        if(colField.getColumnWidgetType().equalsIgnoreCase("text")){
                            stringBuffer.append(TEXT_897);
                            stringBuffer.append(childcomposite4.getName());
                            stringBuffer.append("editors[");
                            stringBuffer.append(ind);
                            stringBuffer.append("] = YRCConstants.YRC_TEXT_BOX_CELL_EDITOR; ");
                        }
                        else if(colField.getColumnWidgetType().equalsIgnoreCase("combo")){
                            // Combo cells get a colCombo<list><slot> local, named by slot so it is
                            // unique within the method. Its list, code and description bindings
                            // come from getQry, which must be non-null for combo columns.
                            stringBuffer.append(TEXT_900);
                            stringBuffer.append(childcomposite4.getName());
                            stringBuffer.append("editors[");
                            stringBuffer.append(ind);
                            stringBuffer.append(TEXT_902);
                            stringBuffer.append(childcomposite4.getName());
                            stringBuffer.append(ind);
                            stringBuffer.append(TEXT_903);
                            stringBuffer.append(childcomposite4.getName());
                            stringBuffer.append(ind);
                            stringBuffer.append(TEXT_904);
                            stringBuffer.append(childcomposite4.getName());
                            stringBuffer.append(ind);
                            stringBuffer.append(".setListBinding(\"");
                            stringBuffer.append(colField.getQry().getListBinding());
                            stringBuffer.append(TEXT_906);
                            stringBuffer.append(childcomposite4.getName());
                            stringBuffer.append(ind);
                            stringBuffer.append(".setCodeBinding(\"");
                            stringBuffer.append(colField.getQry().getCodeBinding());
                            stringBuffer.append(TEXT_908);
                            stringBuffer.append(childcomposite4.getName());
                            stringBuffer.append(ind);
                            stringBuffer.append(".setDescriptionBinding(\"");
                            stringBuffer.append(colField.getQry().getDescriptionBinding());
                            stringBuffer.append(TEXT_910);
                            stringBuffer.append(childcomposite4.getName());
                            stringBuffer.append("Bindings[");
                            stringBuffer.append(ind);
                            stringBuffer.append("].setBindingData(colCombo");
                            stringBuffer.append(childcomposite4.getName());
                            stringBuffer.append(ind);
                            stringBuffer.append(");");
                        }
                        else if(colField.getColumnWidgetType().equalsIgnoreCase("check")){
                            // Check cells need only the editor constant and no extra binding data.
                            stringBuffer.append(TEXT_914);
                            stringBuffer.append(childcomposite4.getName());
                            stringBuffer.append("editors[");
                            stringBuffer.append(ind);
                            stringBuffer.append("] = YRCConstants.YRC_CHECK_BOX_CELL_EDITOR;");
                        }
                    }
                    if(secureDecision) {
                        stringBuffer.append(TEXT_917);
                        stringBuffer.append(childcomposite4.getName());
                        stringBuffer.append("Bindings[");
                        stringBuffer.append(ind);
                        stringBuffer.append(TEXT_919);
                        stringBuffer.append(childcomposite4.getName());
                        // The method name joins getCalculated, the list name and the column
                        // binding, so list Orders with binding Total calls
                        // myBehavior.getCalculatedOrdersTotal(element,"Total").
                        stringBuffer.append(colField.getColumnBinding());
                        stringBuffer.append("(element,\"");
                        stringBuffer.append(colField.getColumnBinding());
                        stringBuffer.append(TEXT_921);
                    }
                    // Every column consumes one slot, so ind ends equal to the table's column
                    // count.
                    ind++;
                }
                    
                // The image provider is written only when this list has icon columns: the first
                // icon opens an if, and the rest add else-if branches. With icons at slots 0 and
                // 3, the generated method returns the first icon's theme for index 0, the second
                // icon's for index 3, and null for any other index.
                Iterator coliter = imagearray.iterator();
                Iterator statusindex = imageindex.iterator();
                if(coliter.hasNext())
                {
                    TableColumnField colfieldstatus = (TableColumnField)coliter.next();
                    Integer value = (Integer)statusindex.next();
                    int val = value;
                    stringBuffer.append(TEXT_922);
                    stringBuffer.append(bindcounter);
                    stringBuffer.append(TEXT_923);
                    stringBuffer.append(val);
                    stringBuffer.append(TEXT_924);
                    stringBuffer.append(colfieldstatus.getColumnIconName());
                    stringBuffer.append(TEXT_925);
                    // Both iterators advance together. Each icon column adds exactly one entry to
                    // each list, so the two lists always have the same length.
                    while(statusindex.hasNext())
                    {
                        TableColumnField colfieldstatus1 = (TableColumnField)coliter.next();                 
                        Integer val2 = (Integer)statusindex.next();
                        int val1 = val2;                
                        stringBuffer.append(TEXT_926);
                        stringBuffer.append(val1);
                        stringBuffer.append(TEXT_927);
                        stringBuffer.append(colfieldstatus1.getColumnIconName());
                        stringBuffer.append(TEXT_928);
                    }
                    stringBuffer.append(TEXT_929);
                }           
                // The link helper call comes first, followed by the sort, source, name, column and
                // cell settings on the same bindingData local.
                stringBuffer.append(TEXT_930);
                stringBuffer.append(childcomposite4.getName());
                stringBuffer.append("table(bindingData");
                stringBuffer.append(bindcounter);
                stringBuffer.append(TEXT_932);
                stringBuffer.append(bindcounter);
                stringBuffer.append(TEXT_933);
                stringBuffer.append(bindcounter);
                stringBuffer.append(".setSourceBinding(\"");
                // The table's source binding passes through getModifiedBinding, like the field
                // bindings in the third pass.
                stringBuffer.append(myCompositeArray.getModifiedBinding(screenData1.getListScreen().getTableField().getSourceBinding()));
                stringBuffer.append(TEXT_935);
                stringBuffer.append(bindcounter);
                stringBuffer.append(".setName(\"");
                stringBuffer.append(screenData1.getListScreen().getTableField().getName());
                stringBuffer.append(TEXT_937);
                stringBuffer.append(bindcounter);
                stringBuffer.append(".setTblClmBindings(col");
                stringBuffer.append(childcomposite4.getName());
                stringBuffer.append(TEXT_939);
                stringBuffer.append(bindcounter);
                stringBuffer.append(".setCellTypes(");
                stringBuffer.append(childcomposite4.getName());
                stringBuffer.append(TEXT_941);
                stringBuffer.append(bindcounter);
                stringBuffer.append(TEXT_942);
                stringBuffer.append(bindcounter);
                stringBuffer.append(TEXT_943);
                stringBuffer.append(childcomposite4.getName());
                stringBuffer.append("table.setData(YRCConstants.YRC_TABLE_BINDING_DEFINATION, bindingData");
                // bindcounter advances only after a list with columns is fully written, so the
                // next list gets a different bindingData name.
                stringBuffer.append(bindcounter++);
                stringBuffer.append(");  ");
            }
            // Cleared for every list, with or without columns, so one list's icon columns never
            // carry into the next list's image provider.
            imagearray.clear();
            imageindex.clear();
        }
    }
    stringBuffer.append(TEXT_946);
        
    // Fifth pass: one createLinkForlist<name>table helper per List composite, emitted even for
    // lists without columns.
    Iterator compiter4= comparray.iterator();
    while (compiter4.hasNext()) {
        YRCComposite childcomposite5 = (YRCComposite) compiter4.next();
        String type5 = YRCComposite.getStringForType(childcomposite5.getType());
        if(type5.equals("List")) 
        {
            stringBuffer.append(TEXT_947);
            stringBuffer.append(childcomposite5.getName());
            stringBuffer.append(TEXT_948);
        }
    }
    // The class name goes between the two closing fragments and forms the return type of
    // getBehavior.
    stringBuffer.append(TEXT_949);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_950);
    // The buffer holds the whole class, from the leading tab to the final closing brace.
    return stringBuffer.toString();
  }
}
