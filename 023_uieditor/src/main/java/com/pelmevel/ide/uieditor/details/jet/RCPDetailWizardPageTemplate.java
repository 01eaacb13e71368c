package com.pelmevel.ide.uieditor.details.jet;

import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

// Generates the source text of an RCP detail wizard page. The template text fragments below build
// the page's class header, fields, constructor, and layout code.
public class RCPDetailWizardPageTemplate implements IJetGenerator
{
  protected static String nl;
  /**
   * Hands the line separator to the instance through the static nl, because the NL field is read
   * while the new instance's field initializers run. It is synchronized so two callers can't
   * overwrite each other's nl between setting it and constructing.
   */
  public static synchronized RCPDetailWizardPageTemplate create(java.lang.String lineSeparator)
  {
    
		// Must be set before the constructor runs. NL copies it during construction and every
		// TEXT_ field is built from NL.
		nl = lineSeparator;
		RCPDetailWizardPageTemplate result = new RCPDetailWizardPageTemplate();
		// Reset so that a later plain new RCPDetailWizardPageTemplate() falls back to the system
		// line separator instead of reusing this caller's value.
		nl = null;
		return result;
  }

  /**
   * Fields initialize in declaration order, so NL must stay above every TEXT_ field. If it were
   * moved below them, those fields would concatenate a null NL and contain the word "null" where
   * line breaks belong.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "\t" + NL;
  protected final String TEXT_2 = NL + "package ";
  protected final String TEXT_3 = ";";
  /**
   * The import block ends with "public class ", so the generated class name must be emitted
   * directly after this fragment.
   */
  protected final String TEXT_4 = NL + NL + "import org.eclipse.swt.SWT;" + NL + "import org.eclipse.swt.events.SelectionAdapter;" + NL + "import org.eclipse.swt.events.SelectionEvent;" + NL + "import org.eclipse.swt.graphics.Image;" + NL + "import org.eclipse.swt.graphics.Point;" + NL + "import org.eclipse.swt.layout.FillLayout;" + NL + "import org.eclipse.swt.layout.GridData;" + NL + "import org.eclipse.swt.layout.GridLayout;" + NL + "import org.eclipse.swt.widgets.Composite;" + NL + "import org.eclipse.swt.widgets.TabFolder;" + NL + "import org.eclipse.swt.widgets.Table;" + NL + "import org.eclipse.swt.widgets.TabItem;" + NL + "import org.eclipse.swt.widgets.Label;" + NL + "import org.eclipse.swt.widgets.Text;" + NL + "import org.eclipse.swt.layout.RowLayout;" + NL + "import org.eclipse.swt.widgets.Button;" + NL + "import org.eclipse.swt.widgets.Group;" + NL + "import com.pelmevel.yfc.rcp.IYRCPanelHolder;" + NL + "import com.pelmevel.yfc.rcp.IYRCTableColumnTextProvider;" + NL + "import com.pelmevel.yfc.rcp.IYRCTableLinkProvider;" + NL + "import com.pelmevel.yfc.rcp.YRCButtonBindingData;" + NL + "import com.pelmevel.yfc.rcp.YRCConstants;" + NL + "import com.pelmevel.yfc.rcp.YRCPlatformUI;" + NL + "import com.pelmevel.yfc.rcp.YRCTableBindingData;" + NL + "import com.pelmevel.yfc.rcp.YRCTblClmBindingData;" + NL + "import com.pelmevel.yfc.rcp.YRCTextBindingData;" + NL + "import com.pelmevel.yfc.rcp.YRCComboBindingData;" + NL + "import org.eclipse.swt.widgets.Combo;" + NL + "import org.eclipse.swt.widgets.TableColumn;" + NL + "import org.w3c.dom.Element;" + NL + "import com.pelmevel.yfc.rcp.IYRCComposite;" + NL + "import com.pelmevel.yfc.rcp.YRCWizardBehavior;" + NL + "import com.pelmevel.yfc.rcp.IYRCTableImageProvider;" + NL + "" + NL + "" + NL + "public class ";
  /**
   * FORM_ID is written as two values joined by TEXT_6's ".", all inside one string literal.
   * Neither value may contain an unescaped double quote.
   */
  protected final String TEXT_5 = " extends Composite implements IYRCComposite {" + NL + "" + NL + "\tpublic static final String FORM_ID = \"";
  protected final String TEXT_6 = ".";
  protected final String TEXT_7 = "\";" + NL + "    private ";
  /**
   * The behavior type name is the inserted prefix plus "Behavior". For example, a prefix of
   * OrderDetail yields OrderDetailBehavior. TEXT_45 must receive the same prefix.
   */
  protected final String TEXT_8 = "Behavior myBehavior;";
  protected final String TEXT_9 = NL + "\tprivate TabFolder  pnl";
  protected final String TEXT_10 = "  = null; ";
  protected final String TEXT_11 = NL + "\tprivate Composite pnl";
  protected final String TEXT_12 = "  = null; ";
  protected final String TEXT_13 = NL + "\tprivate Composite pnl";
  protected final String TEXT_14 = " = null; ";
  protected final String TEXT_15 = NL + "\tprivate Label ";
  protected final String TEXT_16 = " = null;" + NL + "\tprivate ";
  protected final String TEXT_17 = " ";
  protected final String TEXT_18 = " = null; ";
  protected final String TEXT_19 = NL + "\tprivate Button rdo";
  protected final String TEXT_20 = "=null;" + NL + "\tprivate Label lbl";
  protected final String TEXT_21 = "=null; ";
  protected final String TEXT_22 = " " + NL + "\tprivate Button chk";
  protected final String TEXT_23 = "=null;" + NL + "\tprivate Label lbl";
  /**
   * The generated constructor builds the controls in initialize() and binds them before creating
   * the behavior. The behavior is therefore constructed only after every control and binding
   * exists.
   */
  protected final String TEXT_24 = "=null; ";
  /**
   * The generated initialize() always calls createpnlRoot(). The generator must therefore emit a
   * createpnl method whose inserted name is exactly Root, or the generated page will not compile.
   */
  protected final String TEXT_25 = NL + "\tprivate Label ";
  protected final String TEXT_26 = " = null;" + NL + "\tprivate ";
  protected final String TEXT_27 = " ";
  protected final String TEXT_28 = " = null; ";
  protected final String TEXT_29 = NL + "\tprivate Composite pnl";
  protected final String TEXT_30 = " = null;" + NL + "\tprivate Table list";
  protected final String TEXT_31 = "table =null; ";
  protected final String TEXT_32 = NL + "\tprivate Composite pnl";
  protected final String TEXT_33 = " = null;" + NL + "\tprivate Text ";
  protected final String TEXT_34 = "textArea = null; ";
  protected final String TEXT_35 = NL + "\tprivate Composite pnl";
  protected final String TEXT_36 = " = null; ";
  protected final String TEXT_37 = NL + "\tprivate Button btn";
  /**
   * This panel is created with the page itself (this) as parent. The nested panels from TEXT_79
   * are instead parented to another pnl field.
   */
  protected final String TEXT_38 = "Label= null; ";
  protected final String TEXT_39 = NL + "\tprivate Composite pnl";
  protected final String TEXT_40 = " = null; ";
  protected final String TEXT_41 = NL + "\tprivate Composite pnl";
  protected final String TEXT_42 = " = null; ";
  /**
   * Tags the panel with a custom control type so the RCP layer can tell task composites from other
   * composites.
   */
  protected final String TEXT_43 = NL + "\t" + NL + "\tpublic ";
  /**
   * Emits a call to each child panel's create method from inside the parent's method. A child is
   * therefore only built when its parent's method runs.
   */
  protected final String TEXT_44 = "(Composite parent, int style, Object inputObject) {" + NL + "\t\tsuper(parent, style);" + NL + "\t\tinitialize();" + NL + "\t\tsetBindingForComponents();" + NL + "\t\tmyBehavior = new ";
  protected final String TEXT_45 = "Behavior(this,FORM_ID,inputObject);" + NL + "\t}" + NL + "" + NL + "\tprivate void initialize() {" + NL + "\t\tthis.setLayout(new FillLayout());" + NL + "\t\tcreatepnlRoot();" + NL + "\t}" + NL + "\t";
  protected final String TEXT_46 = NL + "\tprivate void createpnl";
  protected final String TEXT_47 = "(){" + NL + "\t\tGridData ";
  protected final String TEXT_48 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
  protected final String TEXT_49 = "gridData.grabExcessHorizontalSpace = true;" + NL + "\t\t";
  protected final String TEXT_50 = "gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
  protected final String TEXT_51 = "gridData.grabExcessVerticalSpace = true;" + NL + "\t\t";
  protected final String TEXT_52 = "gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
  protected final String TEXT_53 = "gridData.horizontalSpan = ";
  protected final String TEXT_54 = ";" + NL + "\t\tGridLayout ";
  protected final String TEXT_55 = "Layout = new GridLayout();" + NL + "\t\t";
  protected final String TEXT_56 = "Layout.numColumns = ";
  protected final String TEXT_57 = ";" + NL + "\t\tpnl";
  /**
   * The column count is doubled because each field occupies two grid cells, a label and its
   * control. For example, an inserted value of 3 yields numColumns = 3*2, that is 6 columns.
   */
  protected final String TEXT_58 = " = new Composite(this,SWT.NONE);" + NL + "\t\tpnl";
  protected final String TEXT_59 = ".setLayoutData(";
  protected final String TEXT_60 = "gridData);" + NL + "\t\tpnl";
  protected final String TEXT_61 = ".setLayout(";
  protected final String TEXT_62 = "Layout);" + NL + "\t\tpnl";
  protected final String TEXT_63 = ".setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"TaskComposite\"); ";
  protected final String TEXT_64 = NL + "\t\tcreatepnl";
  protected final String TEXT_65 = "(); ";
  protected final String TEXT_66 = NL + "\t}" + NL + "\t";
  protected final String TEXT_67 = NL + "\tprivate void createpnl";
  protected final String TEXT_68 = "(){" + NL + "\t\tGridData ";
  protected final String TEXT_69 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
  protected final String TEXT_70 = "gridData.grabExcessHorizontalSpace = true;" + NL + "\t\t";
  /**
   * The header spans the same doubled count as the panel's numColumns, so it fills one whole row
   * above the fields.
   */
  protected final String TEXT_71 = "gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
  protected final String TEXT_72 = "gridData.grabExcessVerticalSpace = true;" + NL + "\t\t";
  protected final String TEXT_73 = "gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
  protected final String TEXT_74 = "gridData.horizontalSpan = ";
  /**
   * The header text is placed inside a Java string literal. Inserted text containing quotes or
   * backslashes must be escaped first, or the generated source will not compile.
   */
  protected final String TEXT_75 = ";" + NL + "\t\tGridLayout ";
  /**
   * Marks the label as a panel header for the RCP layer's styling.
   */
  protected final String TEXT_76 = "Layout = new GridLayout();" + NL + "\t\t";
  protected final String TEXT_77 = "Layout.numColumns = ";
  protected final String TEXT_78 = "*2;" + NL + "\t\tpnl";
  protected final String TEXT_79 = " = new Composite(pnl";
  protected final String TEXT_80 = ",SWT.NONE);" + NL + "\t\tpnl";
  protected final String TEXT_81 = ".setLayoutData(";
  protected final String TEXT_82 = "gridData);" + NL + "\t\tpnl";
  protected final String TEXT_83 = ".setLayout(";
  protected final String TEXT_84 = "Layout);" + NL + "\t\t" + NL + "\t\tLabel lbl";
  protected final String TEXT_85 = "header = new Label(pnl";
  protected final String TEXT_86 = ",SWT.NONE);" + NL + "\t\tGridData ";
  /**
   * The width hint is emitted as a product of two inserted values, evaluated in the generated
   * code. For example, 10 and 8 produce widthHint= 10*8, that is 80 pixels.
   */
  protected final String TEXT_87 = "lblgd = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
  protected final String TEXT_88 = "lblgd.grabExcessHorizontalSpace = true;" + NL + "\t\t";
  protected final String TEXT_89 = "lblgd.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
  /**
   * Each control takes one cell; its label takes the other cell of the pair counted in TEXT_78.
   */
  protected final String TEXT_90 = "lblgd.horizontalSpan = ";
  protected final String TEXT_91 = "*2;" + NL + "\t\tlbl";
  protected final String TEXT_92 = "header.setLayoutData(";
  protected final String TEXT_93 = "lblgd);" + NL + "\t\tlbl";
  protected final String TEXT_94 = "header.setText(\"";
  protected final String TEXT_95 = "\");" + NL + "\t\tlbl";
  protected final String TEXT_96 = "header.setData(YRCConstants.YRC_CONTROL_CUSTOMTYPE, \"PanelHeader\"); ";
  protected final String TEXT_97 = NL + "\t\t" + NL + "\t\t";
  /**
   * A date field is wrapped in its own composite so the text control and the lookup button sit
   * side by side in one cell of the parent grid.
   */
  protected final String TEXT_98 = " = ";
  protected final String TEXT_99 = NL + "\t\t";
  protected final String TEXT_100 = ".setText(\"";
  protected final String TEXT_101 = "\"); ";
  protected final String TEXT_102 = NL + "\t\t";
  protected final String TEXT_103 = " = ";
  protected final String TEXT_104 = "\t\t\t\t " + NL + "\t\tGridData gd";
  protected final String TEXT_105 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_106 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  protected final String TEXT_107 = ".widthHint= ";
  protected final String TEXT_108 = "*";
  /**
   * If the "DateLookup" image is not found, the generated code falls back to a "..." text button
   * (TEXT_132 to TEXT_134).
   */
  protected final String TEXT_109 = ";" + NL + "\t\tgd";
  protected final String TEXT_110 = ".horizontalSpan = 1;" + NL + "\t\t";
  protected final String TEXT_111 = ".setLayoutData(gd";
  protected final String TEXT_112 = "); ";
  protected final String TEXT_113 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_114 = " = ";
  protected final String TEXT_115 = NL + "\t\t";
  protected final String TEXT_116 = ".setText(\"";
  protected final String TEXT_117 = "\"); ";
  protected final String TEXT_118 = NL + "\t\tGridLayout glDtLkp";
  /**
   * Two columns hold the field and its button. Zero margin and spacing keep the pair aligned with
   * plain fields in the same column.
   */
  protected final String TEXT_119 = " = new GridLayout();" + NL + "\t\tComposite pnlDateLkp";
  protected final String TEXT_120 = " = new Composite(pnl";
  protected final String TEXT_121 = ", SWT.NONE);" + NL + "\t\t";
  /**
   * The inserted argument is passed as-is to showCalendar, so it must be a valid Java expression
   * in the generated class, typically the date field.
   */
  protected final String TEXT_122 = " = ";
  protected final String TEXT_123 = NL + "\t\tGridData gddataDate";
  protected final String TEXT_124 = " = new GridData();" + NL + "\t\t";
  protected final String TEXT_125 = ".setLayoutData(gddataDate";
  /**
   * Only the wrapper composite gets layout data in the parent grid. The inner text and button use
   * glDtLkp.
   */
  protected final String TEXT_126 = ");" + NL + "\t\tButton btnDateLkp";
  protected final String TEXT_127 = " = new Button(pnlDateLkp";
  protected final String TEXT_128 = ",SWT.NONE);" + NL + "\t\tImage img";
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
  protected final String TEXT_139 = ".numColumns = 2;" + NL + "\t\tglDtLkp";
  protected final String TEXT_140 = ".marginWidth=0;" + NL + "\t\tglDtLkp";
  /**
   * Same two-cell wrapper as the date lookup, but used for a text field with a general lookup
   * button.
   */
  protected final String TEXT_141 = ".horizontalSpacing=0;" + NL + "\t\tbtnDateLkp";
  protected final String TEXT_142 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {" + NL + "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {   " + NL + "\t\t\t\tYRCPlatformUI.showCalendar(";
  protected final String TEXT_143 = ");" + NL + "\t\t\t}" + NL + "\t\t});" + NL + "\t\tGridData gridData";
  protected final String TEXT_144 = " = new GridData();" + NL + "\t\tgridData";
  protected final String TEXT_145 = ".horizontalSpan = 1;" + NL + "\t\tgridData";
  protected final String TEXT_146 = ".grabExcessHorizontalSpace=true;" + NL + "\t\tpnlDateLkp";
  protected final String TEXT_147 = ".setLayoutData(gridData";
  /**
   * The action fires only on Tab-forward or Return, and only when the field is not void, so
   * leaving an empty field triggers nothing. The inserted action id must not contain a quote.
   */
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
  protected final String TEXT_161 = NL + "\t\tGridLayout glTxtLkp";
  protected final String TEXT_162 = " = new GridLayout();" + NL + "\t\tComposite pnlTxtLkp";
  protected final String TEXT_163 = " = new Composite(pnl";
  protected final String TEXT_164 = ", SWT.NONE);" + NL + "\t\t";
  protected final String TEXT_165 = " = ";
  protected final String TEXT_166 = NL + "\t\t";
  protected final String TEXT_167 = NL + "\t\t";
  /**
   * The wrapper reuses the gd data from TEXT_154, so the width hint applies to the whole
   * field-and-button pair.
   */
  protected final String TEXT_168 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {" + NL + "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {" + NL + "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){" + NL + "                    if(!YRCPlatformUI.isVoid(";
  protected final String TEXT_169 = ".getText()))" + NL + "                    \tYRCPlatformUI.fireAction(\"";
  /**
   * The lookup button delegates to the behavior. myBehavior is assigned at the end of the
   * generated constructor, so clicks only reach it after construction has finished.
   */
  protected final String TEXT_170 = "\");" + NL + "                }" + NL + "            }" + NL + "        });" + NL + "\t\t";
  protected final String TEXT_171 = NL + "\t\tGridData gddataTxt";
  protected final String TEXT_172 = " = new GridData();" + NL + "\t\t";
  protected final String TEXT_173 = ".setLayoutData(gddataTxt";
  protected final String TEXT_174 = ");" + NL + "\t\tButton btnTxtLkp";
  /**
   * Same traverse rule as TEXT_168, for a plain text field that has no lookup button.
   */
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
  protected final String TEXT_188 = ".setLayoutData(gd";
  protected final String TEXT_189 = ");" + NL + "\t\tbtnTxtLkp";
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

}
