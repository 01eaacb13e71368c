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

public class RCPSearchandListTemplate implements IJetGenerator {

  protected final String TEXT_1 = "    " + NL + "/*" + NL + " * Created on ";
  protected final String TEXT_2 = NL + " *" + NL + " */";
  protected final String TEXT_3 = NL + "package ";
  protected final String TEXT_6 = NL + " * Copyright ";
  protected final String TEXT_7 = " 2005, 2006 Example Vendor Ltd. All Rights Reserved." + NL + " */ " + NL + "public class ";
  protected final String TEXT_8 = " extends Composite  implements IYRCComposite{" + NL + "\t " + NL + "\tpublic static final String FORM_ID = \"";
  protected final String TEXT_10 = "\";" + NL + "    private ";
  protected final String TEXT_13 = NL + "\tprivate Composite simplecomposite = null;";
  protected final String TEXT_14 = NL + "\tprivate Group pnlAdvancedSearchgroup = null;";
  protected final String TEXT_15 = NL + "\tprivate Button rdo";
  protected final String TEXT_16 = "=null;" + NL + "\tprivate Label lbl";
  protected final String TEXT_18 = " " + NL + "\tprivate Button chk";
  protected final String TEXT_19 = "=null;" + NL + "\tprivate Label lbl";
  protected final String TEXT_21 = NL + "\tprivate Composite pnlSimpleSearchGroup = null;" + NL + "\tprivate Button btnReset = null;" + NL + "\tprivate Button btnSearch = null; ";
  protected final String TEXT_22 = NL + "\tprivate Label ";
  protected final String TEXT_23 = " = null;" + NL + "\tprivate ";
  protected final String TEXT_26 = NL + "\tprivate Combo qrytype";
  protected final String TEXT_28 = NL + "\tprivate Label ";
  protected final String TEXT_29 = " = null;" + NL + "\tprivate ";
  protected final String TEXT_32 = NL + "\tprivate Combo advqrytype";
  protected final String TEXT_34 = NL + "\tprivate Label ";
  protected final String TEXT_35 = " = null;" + NL + "\tprivate ";
  protected final String TEXT_38 = NL + "\tprivate Label ";
  protected final String TEXT_39 = " = null;" + NL + "\tpublic ";
  protected final String TEXT_42 = NL + "\t" + NL + "\tpublic ";
  protected final String TEXT_43 = "(Composite parent, int style, Object inputObject){" + NL + "\t\tsuper(parent, style);\t" + NL + "\t\tinitialize();" + NL + "        setBindingForComponents();" + NL + "        myBehavior = new ";
  protected final String TEXT_44 = "Behavior(this, FORM_ID, inputObject);" + NL + "\t}" + NL + "\t" + NL + "\tpublic ";
  protected final String TEXT_45 = "(Composite parent, int style, Object inputObject,boolean parentForm){" + NL + "\t\tsuper(parent, style);\t" + NL + "\t\tinitialize();" + NL + "\t\tsetBindingForComponents();" + NL + "\t\tmyBehavior = new ";
  protected final String TEXT_47 = "\t\t" + NL + "\t\tcreateButtonPreviewPanel();\t\t" + NL + "\t\tcreatePreviewDataPanel(); ";
  protected final String TEXT_48 = NL + "\t\taddListeners();" + NL + "\t}" + NL + "\t" + NL + "\tprivate void addListeners(){" + NL + "\t\tcreateHideSearchButtonListener();" + NL + "\t\tcreateSearchButtonListener();" + NL + "\t\tcreateResetButtonListener();";
  protected final String TEXT_49 = "\t" + NL + "\t\tcreateTableListListener();" + NL + "\t\tcreateHidePreviewButtonListener();";
  protected final String TEXT_51 = "\");" + NL + "\t\t" + NL + "\t\tcreateSimpleCompositePanel();";
  protected final String TEXT_52 = NL + "    \tcreateAdvancedSearchPanel();";
  protected final String TEXT_55 = NL + "\t\tpnlSimpleSearchGroup.setText(\"";
  protected final String TEXT_57 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_59 = NL + "\t\t";
  protected final String TEXT_62 = NL + "\t\tqrytype";
  protected final String TEXT_63 = " = new Combo(pnlSimpleSearchGroup, SWT.READ_ONLY);" + NL + "\t\tqrytype";
  protected final String TEXT_65 = NL + "\t\t";
  protected final String TEXT_67 = "\t\t\t\t " + NL + "\t\tGridData gd";
  protected final String TEXT_68 = " = new GridData();" + NL + "\t\tgd";
  protected final String TEXT_69 = ".grabExcessHorizontalSpace = true;" + NL + "\t\tgd";
  protected final String TEXT_73 = NL + "\t\tgd";
  protected final String TEXT_75 = NL + "\t\t";
  protected final String TEXT_78 = NL + "\t\t" + NL + "\t\t";
  protected final String TEXT_80 = NL + "\t\t";
  protected final String TEXT_1119 = NL;

  public String generate(Object argument) {
    final StringBuffer stringBuffer = new StringBuffer();
    SearchListScreen input = (SearchListScreen) argument;
    ArrayList invisibleElements = new ArrayList();
    boolean atLeastOneInvisible = false;
    ArrayList linkiconindex = new ArrayList();
    ArrayList statusiconindex = new ArrayList();
    ArrayList linkicon = new ArrayList();
    ArrayList imagearray = new ArrayList();
    ArrayList imageindex = new ArrayList();
    ArrayList statusicon = new ArrayList();
    int iconcolumnum = 0;
    int dtlkpCounter = 0;
    CompositeArray mycomposite = new CompositeArray();
    stringBuffer.append(TEXT_1);
    // The header date uses the current day in the default locale, so generated output differs from
    // day to day.
    stringBuffer.append(new SimpleDateFormat("MMM dd,yyyy").format(new Date()));
    stringBuffer.append(TEXT_2);
    // The package clause is written only for a non-void name. The FORM_ID below always prefixes
    // the package and a dot.
    if (!YDEUtils.isVoid(input.getPackageName())) {
      stringBuffer.append(TEXT_3);
      stringBuffer.append(input.getPackageName());
      stringBuffer.append(";");
    }
    stringBuffer.append(TEXT_5);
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
    // Preview-only declarations and calls are appended only when a preview is needed. The same
    // flag gates them in the constructor and listeners.
    if (input.isPreviewNeeded()) {
      stringBuffer.append(TEXT_12);
    }
    stringBuffer.append(TEXT_13);
    // The advanced group field is declared only when advanced fields exist. The same test gates
    // its creation and population below.
    if (!input.getSearchScreen().getAdvancedSearchArray().isEmpty()) {
      stringBuffer.append(TEXT_14);
    }
    // Widget types: 1 text, 3 combo, 6 date, 10 radio, 11 check
    ArrayList allfields = input.getSearchScreen().getSimpleSearchArray();
    Iterator iteratorforinstances = allfields.iterator();
    while (iteratorforinstances.hasNext()) {
      ScreenField field1 = (ScreenField) iteratorforinstances.next();
      if (field1.getWidgetType() == 10) {
        RadioField rdofield = (RadioField) field1;
        if (rdofield.isInstancesExist()) {
          Iterator forRadio = ((RadioField) field1).getGroupofInstances().getInstanceNames().iterator();
          while (forRadio.hasNext()) {
            RadioInstancesModel rdoinstances = (RadioInstancesModel) forRadio.next();
            String temporary = rdoinstances.getBundleKey();
            stringBuffer.append(TEXT_15);
            stringBuffer.append(temporary);
            stringBuffer.append(TEXT_16);
            stringBuffer.append(temporary);
            stringBuffer.append("=null; ");
          }
        }
        // A radio field declares only its instances here. The shared declaration loop below
        // declares the field itself.
        continue;
      }
      if (field1.getWidgetType() == 11) {
        CheckField chkfield = (CheckField) field1;
        if (chkfield.isInstancesExist()) {
          Iterator forCheck = ((CheckField) field1).getGroupofInstances().getInstanceNames().iterator();
          while (forCheck.hasNext()) {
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
    stringBuffer.append(TEXT_21);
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
      if (field.isRuleComboRequired()) {
        stringBuffer.append(TEXT_26);
        stringBuffer.append(field.getName());
        stringBuffer.append(" = null;");
      }
    }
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
    stringBuffer.append(TEXT_42);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_43);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_44);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_45);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_46);
    if (input.isPreviewNeeded()) {
      stringBuffer.append(TEXT_47);
    }
    stringBuffer.append(TEXT_48);
    if (input.isPreviewNeeded()) {
      stringBuffer.append(TEXT_49);
    }
    stringBuffer.append(TEXT_50);
    stringBuffer.append(input.getSearchPanelTitle());
    stringBuffer.append(TEXT_51);
    if (!input.getSearchScreen().getAdvancedSearchArray().isEmpty()) {
      stringBuffer.append(TEXT_52);
    }
    stringBuffer.append(TEXT_53);
    if (input.getSearchScreen().getSearchScreenFields().size() != 0) {
      stringBuffer.append(TEXT_54);
      if (!YDEUtils.isVoid(input.getSearchScreen().getGroupName())) {
        stringBuffer.append(TEXT_55);
        stringBuffer.append(input.getSearchScreen().getGroupName());
        stringBuffer.append("\");");
        // The group title is added to the bundle only when it is non-void. An empty simple search
        // array skips the title entirely.
        ScreenGenerationHelper.addBundleEntry(input, input.getSearchScreen().getGroupName());
      }
    }
    fields = input.getSearchScreen().getSimpleSearchArray();
    itr = fields.iterator();
    while (itr.hasNext()) {
      ScreenField field = (ScreenField) itr.next();
      if (field.getWidgetType() == 3) {
        ComboField c = (ComboField) field;
        // Invisible fields are left out of the visible panel and collected. They are created
        // afterwards on invisibleComposite, in their original order.
        if (!c.isVisible()) {
          atLeastOneInvisible = true;
          invisibleElements.add(field);
          continue;
        }
        stringBuffer.append(TEXT_57);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
        stringBuffer.append(" = ");
        stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlSimpleSearchGroup"));
        stringBuffer.append(TEXT_59);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
        stringBuffer.append(".setText(\"");
        stringBuffer.append(field.getBundleKey());
        stringBuffer.append(TEXT_61);
        if (field.isRuleComboRequired()) {
          stringBuffer.append(TEXT_62);
          stringBuffer.append(field.getName());
          stringBuffer.append(TEXT_63);
          stringBuffer.append(field.getName());
          stringBuffer.append(".setLayoutData(gridDataCriteriaCombo); ");
        }
        ScreenGenerationHelper.addBundleEntry(input, field.getName());
        stringBuffer.append(TEXT_65);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
        stringBuffer.append(" = ");
        stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlSimpleSearchGroup"));
        stringBuffer.append(TEXT_67);
        stringBuffer.append(field.getName());
        stringBuffer.append(TEXT_68);
        stringBuffer.append(field.getName());
        stringBuffer.append(TEXT_69);
        stringBuffer.append(field.getName());
        // Emitted as an expression such as "20*7", so the width is evaluated in the generated
        // code, not here.
        stringBuffer.append(".widthHint= ");
        stringBuffer.append(field.getUISize());
        stringBuffer.append("*");
        stringBuffer.append(field.getPixelMultiplier());
        stringBuffer.append(";");
        // Without a rule combo the field fills the cell the combo would take, so it spans two grid
        // columns.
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
      if (field.getWidgetType() == 6) {
        DateField d = (DateField) field;
        if (!d.isVisible()) {
          atLeastOneInvisible = true;
          invisibleElements.add(field);
          continue;
        }
        // dtlkpCounter is shared by every date and text-lookup section: simple, invisible, group,
        // advanced and preview. It is never reset, so each generated panel, grid data, image and
        // button name gets a unique numeric suffix. For example, a date field then a lookup text
        // field gives pnlDateLkp1, then pnlTxtLkp2.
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
        stringBuffer.append(TEXT_83);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_84);
        stringBuffer.append(dtlkpCounter);
        stringBuffer.append(TEXT_85);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
        stringBuffer.append(" = ");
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
        ScreenGenerationHelper.addThemeEntry(input, "DateLookup");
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
        stringBuffer.append(TEXT_106);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
        stringBuffer.append(TEXT_107);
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
        // A lookup field is wrapped in its own pnlTxtLkpN composite holding the text and the
        // lookup button. Otherwise the text goes straight into the simple search group.
        if (field.isLookupNeeded()) {
          stringBuffer.append(TEXT_129);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_130);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_131);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlTxtLkp" + dtlkpCounter));
          stringBuffer.append(TEXT_133);
          // An action is attached only when an action class is set. A void value skips it.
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
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setLayoutData(gd");
          stringBuffer.append(field.getName());
          stringBuffer.append(TEXT_156);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(TEXT_157);
        }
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
        stringBuffer.append(TEXT_180);
        stringBuffer.append(field.getName());
        stringBuffer.append(TEXT_181);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
        stringBuffer.append(".setLayoutData(gd");
        stringBuffer.append(field.getName());
        stringBuffer.append("); ");
        continue;
      }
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
      // Any widget type other than 1, 3, 6, 10 or 11 falls through to this generic
      // label-plus-field layout.
      stringBuffer.append(TEXT_200);
      stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
      stringBuffer.append(" = ");
      stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlSimpleSearchGroup"));
      stringBuffer.append(TEXT_202);
      stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
      stringBuffer.append(".setText(\"");
      stringBuffer.append(field.getBundleKey());
      stringBuffer.append("\"); ");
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
    // Only emitted when at least one field was deferred, so the invisible composite exists only
    // when needed.
    if (atLeastOneInvisible) {
      stringBuffer.append(TEXT_221);
    }
    stringBuffer.append(TEXT_222);
    if (atLeastOneInvisible) {
      stringBuffer.append(TEXT_223);
      fields = invisibleElements;
      itr = fields.iterator();
      while (itr.hasNext()) {
        ScreenField field = (ScreenField) itr.next();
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
          ScreenGenerationHelper.addBundleEntry(input, field.getName());
          stringBuffer.append(TEXT_229);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "invisibleComposite"));
          stringBuffer.append("\t");
          continue;
        }
        // Invisible date fields still take a lookup suffix, so the counter stays unique across
        // both passes.
        if (field.getWidgetType() == 6) {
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
          stringBuffer.append(TEXT_241);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlDateLkp" + dtlkpCounter));
          stringBuffer.append(TEXT_243);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(" = YRCPlatformUI.getImage(\"DateLookup\"); ");
          ScreenGenerationHelper.addThemeEntry(input, "DateLookup");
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
        // with no layout data.
        stringBuffer.append(TEXT_261);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
        stringBuffer.append(" = ");
        stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("invisibleComposite"));
        stringBuffer.append(TEXT_263);
        stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
        stringBuffer.append(".setText(\"");
        stringBuffer.append(field.getBundleKey());
        stringBuffer.append("\"); ");
        ScreenGenerationHelper.addBundleEntry(input, field.getName());
        stringBuffer.append(TEXT_266);
        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
        stringBuffer.append(" = ");
        stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "invisibleComposite"));
        stringBuffer.append(" ");
      }
      stringBuffer.append(TEXT_269);
    }
    stringBuffer.append(TEXT_270);
    // One group container is written per GroupModel, using grpCounter as the suffix for its layout
    // and grid-data names.
    Set gSet = input.getGroupSet();
    int grpCounter = 0;
    Iterator gSetIterator = gSet.iterator();
    while (gSetIterator.hasNext()) {
      GroupModel model = (GroupModel) gSetIterator.next();
      String grpName = model.getName();
      stringBuffer.append(TEXT_271);
      stringBuffer.append(grpName);
      stringBuffer.append(TEXT_272);
      stringBuffer.append(grpName);
      stringBuffer.append(".setText(\"");
      stringBuffer.append(grpName);
      stringBuffer.append("\"); ");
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
      while (grpScreenFields.hasNext()) {
        ScreenField grpFields = (ScreenField) grpScreenFields.next();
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
      grpCounter++;
      // grpCounter advances once per group after all of its fields, so every field in a group
      // shares that group's layoutN and gdDivisionN.
      stringBuffer.append(" ");
    }
    fields = input.getSearchScreen().getSimpleSearchArray();
    // Instance groups number their gdDivision variables from 10, while the group-set loop numbers
    // from 0. The two name sets stay distinct while the group set has at most ten entries.
    int grpcounterforInstances = 10;
    itr = fields.iterator();
    while (itr.hasNext()) {
      ScreenField field = (ScreenField) itr.next();
      if (field.getWidgetType() == 10) {
        RadioField tempRadioField = (RadioField) field;
        // Instance groups are written only when the field reports instances and the group object
        // is non-null.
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
        // The divisions counter advances for every radio or check field, even when it has no
        // instances. Suffixes therefore follow the field's position among radio and check fields,
        // not the count of groups emitted.
        grpcounterforInstances++;
      }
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
        grpcounterforInstances++;
      }
    }
    stringBuffer.append(TEXT_429);
    if (!input.getSearchScreen().getAdvancedSearchArray().isEmpty()) {
      stringBuffer.append(TEXT_430);
      List aFields = input.getSearchScreen().getAdvancedSearchArray();
      itr = aFields.iterator();
      while (itr.hasNext()) {
        ScreenField field = (ScreenField) itr.next();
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
            // A rule combo in the advanced panel also uses up a counter value. Later lookup
            // suffixes depend on how many rule combos came before them.
            dtlkpCounter++;
          }
          ScreenGenerationHelper.addBundleEntry(input, field.getName());
          stringBuffer.append(TEXT_439);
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
          // In the advanced date branch the counter is raised twice, so suffixes here advance by
          // two per field. Any name built below uses the second value.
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
      stringBuffer.append(TEXT_566);
    }
    stringBuffer.append(TEXT_567);
    String className = null;
    // A package with no dot, including an empty one, puts the actions class at the top-level
    // "actions" package. Otherwise the last segment is replaced: package "com.x.ui" with class
    // "Orders" gives "com.x.actions.OrdersSearch". A null package name throws NullPointerException
    // here, because the earlier isVoid check does not guard this line.
    int lastIndexOfDot = input.getPackageName().lastIndexOf(".");
    if (lastIndexOfDot == -1) {
      className = "actions." + input.getClassName() + "Search";
    } else {
      className = input.getPackageName().substring(0, lastIndexOfDot) + ".actions." + input.getClassName()
          + "Search";
    }
    stringBuffer.append(TEXT_568);
    stringBuffer.append(className);
    stringBuffer.append(TEXT_569);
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
    className = null;
    // The same rule is recomputed for the second set of Reset, Hide and Search references, which
    // appear in the opposite order.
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
    stringBuffer.append(TEXT_578);
    stringBuffer.append(className);
    stringBuffer.append(TEXT_579);
    stringBuffer.append(input.getListPanelTitle());
    stringBuffer.append(TEXT_580);
    // Column count comes from the helper, not the list size, so only the first numCols1 entries
    // are read.
    int numCols1 = ScreenGenerationHelper.getNumListColumns(input);
    if (numCols1 > 0) {
      List cols1 = input.getListScreen().getTableField().getTableColumns();
      int tblcounter = 0;
      for (int i = 0; i < numCols1; i++) {
        TableColumnField colField1 = (TableColumnField) cols1.get(i);
        if (!YDEUtils.isVoid(colField1.getIconName())) {
          iconcolumnum++;
          String name = colField1.getIconName();
          int length = name.length();
          // Drops the last four characters of the icon name, so "Status.gif" becomes "Status". A
          // name shorter than four characters throws StringIndexOutOfBoundsException here.
          name = name.substring(0, length - 4);
          stringBuffer.append(TEXT_581);
          stringBuffer.append(tblcounter);
          stringBuffer.append(TEXT_582);
          stringBuffer.append(tblcounter);
          stringBuffer.append(TEXT_583);
          stringBuffer.append(tblcounter);
          stringBuffer.append(TEXT_584);
          stringBuffer.append(tblcounter++);
          stringBuffer.append(TEXT_585);
        }
        stringBuffer.append(TEXT_586);
        stringBuffer.append(colField1.getName());
        stringBuffer.append(TEXT_587);
        stringBuffer.append(colField1.getName());
        stringBuffer.append(".setText(\"");
        stringBuffer.append(colField1.getColumnHeader());
        stringBuffer.append("\"); ");
        ScreenGenerationHelper.addBundleEntry(input, colField1.getBundleKey());
        // Hidden columns are kept but written as non-resizable rather than given a width.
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
    stringBuffer.append(TEXT_596);
    if (input.isPreviewNeeded()) {
      stringBuffer.append(TEXT_597);
      ArrayList actions = input.getSearchScreen().getHotKeys();
      int itrSize = actions.size();
      // The loop starts at index 3, so the first three hot keys never get a preview button. With
      // three or fewer hot keys, no buttons are written.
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
      stringBuffer.append(TEXT_603);
      List bFields = input.getPreviewScreen().getSelectedColumns();
      int splitCount = input.getPreviewScreen().getColumnCount();
      stringBuffer.append(TEXT_604);
      // Each preview column holds a label and a value, so the grid gets two cells per column: 3
      // columns give 6.
      stringBuffer.append(splitCount * 2);
      stringBuffer.append(TEXT_605);
      int size = bFields.size();
      for (int i = 0; i < size; i++) {
        ScreenField myField = (ScreenField) bFields.get(i);
        if (myField.getWidgetType() == 3) {
          stringBuffer.append(TEXT_606);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(myField));
          stringBuffer.append(" = ");
          stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnl1stColumn"));
          stringBuffer.append(TEXT_608);
          stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(myField));
          stringBuffer.append(".setText(\"");
          stringBuffer.append(myField.getName());
          stringBuffer.append("\"); ");
          ScreenGenerationHelper.addBundleEntry(input, myField.getName());
          stringBuffer.append(TEXT_611);
          stringBuffer.append(ScreenGenerationHelper.getFieldVariableNameSupport(myField));
          stringBuffer.append("(); ");
        } else if (myField.getWidgetType() == 6) {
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
          stringBuffer.append(TEXT_625);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append("!=null)");
          ScreenGenerationHelper.addThemeEntry(input, "DateLookup");
          stringBuffer.append(TEXT_627);
          stringBuffer.append(dtlkpCounter);
          stringBuffer.append(".setBackground(YRCConstants.YRC_CONTROL_CUSTOMTYPE,\"DisplayText\"); ");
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
      stringBuffer.append(TEXT_657);
    }
    stringBuffer.append(TEXT_658);
    fields = input.getSearchScreen().getSimpleSearchArray();
    int m = 0;
    itr = fields.iterator();
    while (itr.hasNext()) {
      ScreenField field = (ScreenField) itr.next();
      // Binding pass for simple fields. Types 1 and 12 share the text path and cast to TextField,
      // and other types are skipped.
      switch (field.getWidgetType()) {
        case 1:
        case 12:
          {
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
              // Source bindings go through getModifiedBinding, and target bindings through
              // getBindingwoNamespace.
              stringBuffer.append(mycomposite.getModifiedBinding(ScreenGenerationHelper.getSourceBinding(field)));
              stringBuffer.append(TEXT_664);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setTargetBinding(\"");
              stringBuffer.append(mycomposite.getBindingwoNamespace(ScreenGenerationHelper.getTargetBinding(field)));
              stringBuffer.append(TEXT_666);
              stringBuffer.append(field.getName());
              stringBuffer.append(".setListBinding(\"");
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
            stringBuffer.append(mycomposite.getBindingwoNamespace(ScreenGenerationHelper.getTargetBinding(field)));
            stringBuffer.append("\");");
            stringBuffer.append(TEXT_681);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd");
            stringBuffer.append(field.getName());
            stringBuffer.append(");");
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
            stringBuffer.append(((TextField) field).isDBLocalised());
            stringBuffer.append(");");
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
            stringBuffer.append(!((TextField) field).isDisabled());
            stringBuffer.append(TEXT_696);
            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
            stringBuffer.append(".setVisible(");
            stringBuffer.append(((TextField) field).isVisible());
            stringBuffer.append("); \t");
            if (((TextField) field).getDefaultValueProvider() != ""
                && ((TextField) field).getDefaultValueProvider() != null) {
              stringBuffer.append(TEXT_699);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
              stringBuffer.append(".setText(");
              stringBuffer.append(((TextField) field).getDefaultValueProvider());
              stringBuffer.append("); \t");
            } else {
              stringBuffer.append(TEXT_702);
              stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
              stringBuffer.append(".setText(\"");
              stringBuffer.append(((TextField) field).getDefaultvalue());
              stringBuffer.append("\"); ");
            }
            m++;
            continue;
          }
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
        case 10:
          {
            stringBuffer.append(TEXT_788);
            stringBuffer.append(field.getName());
            stringBuffer.append(TEXT_789);
            stringBuffer.append(field.getName());
            stringBuffer.append(".setCheckedBinding(\"");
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
            if (((RadioField) field).getDefaultValueProvider() != ""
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
            RadioField tempRadioField = (RadioField) field;
            if (tempRadioField.isInstancesExist() && tempRadioField.getGroupofInstances() != null) {
              ArrayList namesforbindingdata = new ArrayList();
              namesforbindingdata = tempRadioField.getGroupofInstances().getInstanceNames();
              Iterator forInstanceNames = namesforbindingdata.iterator();
              while (forInstanceNames.hasNext()) {
                RadioInstancesModel rdoinstances2 = (RadioInstancesModel) forInstanceNames.next();
                String nameofInstance = rdoinstances2.getBundleKey();
                // Each instance binding is built from a copy of the field renamed to the instance
                // key. Variable names then come out per instance while the bindings stay those of
                // the parent field.
                RadioField temp = new RadioField(field);
                temp.setName(nameofInstance);
                stringBuffer.append(TEXT_810);
                stringBuffer.append(nameofInstance);
                stringBuffer.append(TEXT_811);
                stringBuffer.append(nameofInstance);
                stringBuffer.append(".setCheckedBinding(\"");
                stringBuffer.append(rdoinstances2.getActualValue());
                stringBuffer.append(TEXT_813);
                stringBuffer.append(nameofInstance);
                stringBuffer.append(".setTargetBinding(\"");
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
                if (temp.getDefaultValueProvider() != "" && temp.getDefaultValueProvider() != null) {
                  stringBuffer.append(TEXT_820);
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
            if (((CheckField) field).getDefaultValueProvider() != ""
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
                CheckField temp = new CheckField(field);
                temp.setName(nameofInstance);
                stringBuffer.append(TEXT_766);
                stringBuffer.append(nameofInstance);
                stringBuffer.append(TEXT_767);
                stringBuffer.append(nameofInstance);
                stringBuffer.append(".setCheckedBinding(\"");
                // Check instances reuse the parent's checked binding. Radio instances instead use
                // each instance's actual value.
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
                if (temp.getDefaultValueProvider() != "" && temp.getDefaultValueProvider() != null) {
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
        default:
          continue;
      }
    }
    fields = input.getSearchScreen().getAdvancedSearchArray();
    m = 0;
    itr = fields.iterator();
    while (itr.hasNext()) {
      ScreenField field = (ScreenField) itr.next();
      switch (field.getWidgetType()) {
        case 1:
        case 12:
          {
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
            stringBuffer.append(TEXT_848);
            // Advanced controls are prefixed "Adv" so they do not clash with simple-search
            // controls of the same field name.
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(TEXT_849);
            stringBuffer.append("Adv" + field.getName());
            stringBuffer.append(".setName(\"");
            stringBuffer.append(field.getName());
            stringBuffer.append("\");");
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
            if (((TextField) field).getDefaultValueProvider() != ""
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
            if (((RadioField) field).getDefaultValueProvider() != ""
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
            if (((CheckField) field).getDefaultValueProvider() != ""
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
    fields = input.getSearchScreen().getGroupFields();
    m = 0;
    itr = fields.iterator();
    while (itr.hasNext()) {
      ScreenField field = (ScreenField) itr.next();
      // Group fields handle only types 1, 3, 10 and 11. Type 12 is skipped here, unlike in the
      // simple and advanced passes.
      switch (field.getWidgetType()) {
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
            if (((TextField) field).getDefaultValueProvider() != ""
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
            if (((RadioField) field).getDefaultValueProvider() != ""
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
            if (((CheckField) field).getDefaultValueProvider() != ""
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
    stringBuffer.append(TEXT_1058);
    int numCols = ScreenGenerationHelper.getNumListColumns(input);
    if (numCols > 0) {
      stringBuffer.append(TEXT_1059);
      List cols = input.getListScreen().getTableField().getTableColumns();
      int ind = 0;
      for (int i = 0; i < numCols; i++) {
        TableColumnField colField = (TableColumnField) cols.get(i);
        boolean secureDecision = colField.isCalculatedAttribute();
        if (!YDEUtils.isVoid(colField.getIconName())) {
          // The icon is placed at index ind and its data column at ind+1. imageindex records the
          // icon's index for the image-provider code written below.
          int kk = ind;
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
          if (colField.isLinkIcon()) {
            stringBuffer.append(TEXT_1062);
            stringBuffer.append(ind);
            stringBuffer.append(TEXT_1063);
          }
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
        stringBuffer.append(colField.getName());
        stringBuffer.append(TEXT_1069);
        stringBuffer.append(ind);
        stringBuffer.append("].setSortReqd(");
        stringBuffer.append(colField.isSortRequired());
        stringBuffer.append(");   ");
        // Calculated columns get a per-element method named after the column binding, which is
        // also passed as the attribute name.
        if (secureDecision) {
          stringBuffer.append(TEXT_1072);
          stringBuffer.append(ind);
          stringBuffer.append(TEXT_1073);
          stringBuffer.append(colField.getColumnBinding());
          stringBuffer.append("(element,\"");
          stringBuffer.append(colField.getColumnBinding());
          stringBuffer.append(TEXT_1075);
        }
        if (!YDEUtils.isVoid(colField.getCurrencyBinding())) {
          stringBuffer.append(TEXT_1076);
          stringBuffer.append(ind);
          stringBuffer.append("].setCurrencyXPath(\"");
          stringBuffer.append(colField.getCurrencyBinding());
          stringBuffer.append("\");");
        }
        if (colField.isLink()) {
          stringBuffer.append(TEXT_1079);
          stringBuffer.append(ind);
          stringBuffer.append("].setLinkReqd(true); ");
        }
        if (colField.isEditable()) {
          // The editor type is matched ignoring case. Any other value leaves the column without a
          // cell editor even when it is editable.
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
        ind++;
      }
      stringBuffer.append(TEXT_1096);
      Iterator coliter = imagearray.iterator();
      Iterator statusindex = imageindex.iterator();
      // The first icon column is written with TEXT_1097..1099 and each further one with
      // TEXT_1100..1102. This lets the generated code chain its branches.
      if (coliter.hasNext()) {
        TableColumnField colfieldstatus = (TableColumnField) coliter.next();
        Integer value = (Integer) statusindex.next();
        int val = value.intValue();
        stringBuffer.append(TEXT_1097);
        stringBuffer.append(val);
        stringBuffer.append(TEXT_1098);
        stringBuffer.append(colfieldstatus.getColumnIconName());
        stringBuffer.append(TEXT_1099);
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
      stringBuffer.append(TEXT_1104);
      stringBuffer.append(mycomposite.getModifiedBinding(input.getListScreen().getTableField().getSourceBinding()));
      stringBuffer.append(TEXT_1105);
      stringBuffer.append(input.getListScreen().getTableField().getName());
      stringBuffer.append(TEXT_1106);
    }
    stringBuffer.append(TEXT_1107);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_1108);
    // Link listeners are written for every column in the table, not limited to numCols.
    TableField tableField = input.getListScreen().getTableField();
    List tableColumns = tableField.getTableColumns();
    Iterator tblitr = tableColumns.iterator();
    // Mirrors the column indexing used above: an icon column takes its own index just before its
    // data column. For example, an icon column then a plain link column gives indexes 0, 1, 2.
    int counter = 0;
    while (tblitr.hasNext()) {
      TableColumnField fieldtable = (TableColumnField) tblitr.next();
      if (!YDEUtils.isVoid(fieldtable.getIconName())) {
        if (fieldtable.isLinkIcon()) {
          stringBuffer.append(TEXT_1109);
          stringBuffer.append(counter++);
          stringBuffer.append(TEXT_1110);
          stringBuffer.append(fieldtable.getName());
          stringBuffer.append(TEXT_1111);
        } else {
          counter++;
        }
        if (fieldtable.isLink()) {
          stringBuffer.append(TEXT_1112);
          stringBuffer.append(counter++);
          stringBuffer.append(TEXT_1113);
          stringBuffer.append(fieldtable.getName());
          stringBuffer.append(TEXT_1114);
          continue;
        }
        counter++;
        continue;
      }
      if (fieldtable.isLink() && YDEUtils.isVoid(fieldtable.getIconName())) {
        stringBuffer.append(TEXT_1115);
        stringBuffer.append(counter++);
        stringBuffer.append(TEXT_1116);
        stringBuffer.append(fieldtable.getName());
        stringBuffer.append(TEXT_1117);
        continue;
      }
      counter++;
    }
    stringBuffer.append(TEXT_1118);
    stringBuffer.append(TEXT_1119);
    return stringBuffer.toString();
  }
}
