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
import com.pelmevel.ide.uieditor.searchlist.model.TextField;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Builds the Java source of a search-and-list panel (a Composite with simple, advanced and grouped
 * search fields, an optional preview panel and a result table) from a SearchListScreen model.
 * Everything is appended to one buffer in a single pass, so the order of the appends is the order
 * of text in the generated file. Along the way it registers label keys and theme names on the
 * input model.
 */
public class ModifiedSearchListPanelTemplate implements IJetGenerator {

    /**
     * Fixed pieces of the generated source, separated into lines with NL. Each is appended at one
     * place in generate, so editing one changes only that spot of the output.
     */
    protected final String TEXT_1 = "    " + NL + "/*" + NL + " * Created on ";
    protected final String TEXT_2 = NL + " *" + NL + " */";
    protected final String TEXT_3 = NL + "package ";
    protected final String TEXT_6 = NL + " * Copyright ";
    /**
     * Literal notice text. Its year range is fixed and does not follow the creation date written
     * at the top of the file.
     */
    protected final String TEXT_7 = " 2005, 2006 Example Vendor Corp. All Rights Reserved." + NL + " */ " + NL + "public class ";
    /**
     * The generated class extends Composite. The fragment stops inside the FORM_ID string literal
     * so the package and class name can complete it.
     */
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
    /**
     * Constructor order: initialize creates the widgets, setBindingForComponents attaches bindings
     * to them, and only then is the base behavior built with the form id and input object. Moving
     * the behavior creation earlier would hand it a form with no widgets or bindings yet.
     */
    protected final String TEXT_43 = "(Composite parent, int style, Object inputObject){" + NL + "\t\tsuper(parent, style);\t" + NL + "\t\tinitialize();" + NL + "        setBindingForComponents();" + NL + "        myBaseBehavior = new ";
    protected final String TEXT_44 = "BaseBehavior(this, FORM_ID, inputObject);" + NL + "\t}" + NL + "\t" + NL + "\tpublic ";
    protected final String TEXT_45 = "(Composite parent, int style, Object inputObject,String parentForm){" + NL + "\t\tsuper(parent, style);\t" + NL + "\t\tinitialize();" + NL + "\t\tsetBindingForComponents();" + NL + "\t\tmyBaseBehavior = new ";
    protected final String TEXT_47 = "\t\t" + NL + "\t\tcreateButtonPreviewPanel();\t\t" + NL + "\t\tcreatePreviewDataPanel(); ";
    /**
     * The hide, search and reset listeners are always added. The table and preview-hide listeners
     * follow only when a preview panel is generated.
     */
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

    /**
     * argument must be a SearchListScreen, otherwise the cast throws ClassCastException. Calling
     * this more than once with the same model registers the same bundle and theme entries again,
     * because every pass reports what it writes as it goes.
     */
    public String generate(Object argument) {
        final StringBuffer stringBuffer = new StringBuffer();
        SearchListScreen input = (SearchListScreen) argument;

        // Hidden simple fields are collected here so they can be created later inside
        // invisibleComposite instead of the visible simple group.
        ArrayList invisibleElements = new ArrayList();

        boolean atLeastOneInvisible = false;

        // Filled while the column bindings are written. imagearray and imageindex are read back to
        // write the image map.
        ArrayList linkiconindex = new ArrayList();
        ArrayList statusiconindex = new ArrayList();
        ArrayList linkicon = new ArrayList();
        ArrayList imagearray = new ArrayList();
        ArrayList imageindex = new ArrayList();
        ArrayList statusicon = new ArrayList();

        // Counts list columns with an icon during the list-column pass, for sizing the binding
        // array later.
        int iconcolumnum = 0;
        // One counter numbers every lookup panel, lookup button, image and per-lookup layout data
        // in the simple, hidden, group, advanced and preview sections. That keeps names such as
        // pnlDateLkp3 or pnlTxtLkp4 distinct within the single generated class, because it is
        // never reset between sections. Every visible text field advances it even when no lookup
        // is built, so the numbers can skip. A plain text field followed by a date field gives the
        // date panel the name pnlDateLkp2.
        int dtlkpCounter = 0;

        // Used only to strip namespaces from source, target and table bindings.
        CompositeArray mycomposite = new CompositeArray();

        stringBuffer.append(TEXT_1);
        // The month name follows the default locale, so the header text changes with the locale
        // and with each day the file is generated.
        stringBuffer.append(new SimpleDateFormat("MMM dd,yyyy").format(new Date()));
        stringBuffer.append(TEXT_2);

        // With no package name the generated class has no package statement.
        if (!YDEUtils.isVoid(input.getPackageName())) {
            stringBuffer.append(TEXT_3);
            stringBuffer.append(input.getPackageName());
            stringBuffer.append(";");
        }

        stringBuffer.append(TEXT_5);
        stringBuffer.append(UieditorPlugin.getResourceString("ToolUsedToGenerate"));
        stringBuffer.append(TEXT_6);
        // Unicode escape for the copyright symbol
        stringBuffer.append("\u00a9");
        stringBuffer.append(TEXT_7);
        stringBuffer.append(input.getClassName());
        // FORM_ID becomes the package, a dot and the class name: package "a.b" with class
        // "OrderSearch" gives "a.b.OrderSearch".
        stringBuffer.append(TEXT_8);
        stringBuffer.append(input.getPackageName());
        stringBuffer.append(".");
        stringBuffer.append(input.getClassName());
        stringBuffer.append(TEXT_10);
        stringBuffer.append(input.getClassName());
        stringBuffer.append(TEXT_11);
        // isPreviewNeeded is tested at the declarations, in the constructor body, in the listener
        // setup and before the preview panel. All four tests must change together so the generated
        // class only refers to preview members it creates.
        if (input.isPreviewNeeded()) {
            stringBuffer.append(TEXT_12);
        }
        stringBuffer.append(TEXT_13);
        // The advanced group is declared here, its creation call is written after the simple
        // panel, and its body is written further down, all under the same isEmpty test. The three
        // tests have to stay the same.
        if (!input.getSearchScreen().getAdvancedSearchArray().isEmpty()) {
            stringBuffer.append(TEXT_14);
        }

        // First pass over the simple fields declares a Button and a Label for each instance of a
        // radio (type 10) or check (type 11) field. These names must match the ones created in the
        // instance-group pass and bound in the binding pass, or the generated class does not
        // compile.
        ArrayList allfields = input.getSearchScreen().getSimpleSearchArray();
        Iterator iteratorforinstances = allfields.iterator();
        while (iteratorforinstances.hasNext()) {
            ScreenField field1 = (ScreenField) iteratorforinstances.next();
            if (field1.getWidgetType() == 10) {
                RadioField rdofield = (RadioField) field1;
                if (rdofield.isInstancesExist()) {
                    Iterator forRadio = ((RadioField) field1).getGroupofInstances().getInstanceNames().iterator();
                    while (forRadio.hasNext()) {
                        String temporary = (String) forRadio.next();
                        stringBuffer.append(TEXT_15);
                        stringBuffer.append(temporary);
                        stringBuffer.append(TEXT_16);
                        stringBuffer.append(temporary);
                        stringBuffer.append("=null; ");
                    }
                }
            } else if (field1.getWidgetType() == 11) {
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

        // Declares a label and a control for each simple field, plus a qrytype<name> combo when
        // the field needs a criteria combo. Every simple field is declared here, hidden or not,
        // because hidden ones are still created later in the hidden composite.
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
        // Advanced fields are declared with "Adv" names and use advqrytype<name> for their
        // criteria combo, so they never collide with a simple field of the same name.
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

        // Group fields are declared without a criteria combo, and neither the group creation pass
        // nor the group binding pass writes one.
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

        // Preview columns use the Support variants of the name helpers. These must match the names
        // used when the preview panel is built further down.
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
        // The class name is written four times here: as the two constructor names and as the
        // prefix of the behavior class each constructor creates.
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
        // The simple group's title is only set when there are search fields and a group name. Only
        // then is that name registered for the bundle.
        if (input.getSearchScreen().getSearchScreenFields().size() != 0) {
            stringBuffer.append(TEXT_54);
            if (!YDEUtils.isVoid(input.getSearchScreen().getGroupName())) {
                stringBuffer.append(TEXT_55);
                stringBuffer.append(input.getSearchScreen().getGroupName());
                stringBuffer.append("\");");

                // Add group name into the language properties file
                ScreenGenerationHelper.addBundleEntry(input, input.getSearchScreen().getGroupName());
            }
        }
        // Second pass over the simple fields, this time creating the widgets in
        // pnlSimpleSearchGroup. Hidden combo, date, text, radio and check fields are put aside for
        // the hidden composite and skip the rest of this pass, including the lookup counter. Field
        // types outside these five never reach the visibility test and are always created here.
        fields = input.getSearchScreen().getSimpleSearchArray();
        itr = fields.iterator();
        while (itr.hasNext()) {
            ScreenField field = (ScreenField) itr.next();
            // Type 3 fields are cast to ComboField, so any field reporting widget type 3 must be
            // one. The same cast rule holds for 6 and DateField, 1 and TextField, 10 and
            // RadioField, and 11 and CheckField throughout this method.
            if (field.getWidgetType() == 3) {
                ComboField c = (ComboField) field;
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

                // Every criteria combo in the simple panel is given the one layout data object
                // named gridDataCriteriaCombo, so they all share its settings. The combo variable
                // name qrytype plus the field name must match the declaration written in the first
                // part of the class.
                if (field.isRuleComboRequired()) {
                    stringBuffer.append(TEXT_62);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_63);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setLayoutData(gridDataCriteriaCombo); ");
                }

                // Add these labels into the language properties file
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
                // The width is written as an expression rather than a computed product. A UI size
                // of 20 with a multiplier of 7 writes "widthHint= 20*7;", which the generated code
                // evaluates to 140 pixels.
                stringBuffer.append(".widthHint= ");
                stringBuffer.append(field.getUISize());
                stringBuffer.append("*");
                stringBuffer.append(field.getPixelMultiplier());
                stringBuffer.append(";");
                // Without a criteria combo the control spans two grid columns, taking the cell the
                // combo would otherwise use. With a combo, the combo and the control take one
                // column each, so both cases fill the same width of the row.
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
            } else if (field.getWidgetType() == 6) {
                DateField d = (DateField) field;
                if (!d.isVisible()) {
                    atLeastOneInvisible = true;
                    invisibleElements.add(field);
                    continue;
                }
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

                // Add these labels into the language properties file
                ScreenGenerationHelper.addBundleEntry(input, field.getName());

                stringBuffer.append(TEXT_83);
                stringBuffer.append(dtlkpCounter);
                stringBuffer.append(TEXT_84);
                stringBuffer.append(dtlkpCounter);
                stringBuffer.append(TEXT_85);
                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                stringBuffer.append(" = ");
                // The helper is given "pnlDateLkp" plus the current number as the parent name,
                // which must equal the panel variable written just before it.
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

                // Add the Icon to Theme file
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
            } else if (field.getWidgetType() == 1) {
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
                // Add these labels into the language properties file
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

                // Together with the negated test below, exactly one of the two blocks runs for
                // each visible text field. With a lookup, the text control sits in its own
                // numbered panel pnlTxtLkp<n> next to a button showing the LookUp image. Without
                // one, it goes straight into pnlSimpleSearchGroup.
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
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_134);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(".setLayoutData(gddataTxt");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_136);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(" =new Button(pnlTxtLkp");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_138);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(" = YRCPlatformUI.getImage(\"LookUp\"); ");

                    // Add the Icon to Theme file
                    ScreenGenerationHelper.addThemeEntry(input, "LookUp");
                    ScreenGenerationHelper.addThemeEntry(input, "Composite");

                    stringBuffer.append(TEXT_140);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_141);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_142);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setImage(img");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_144);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setLayout(glTxtLkp");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_146);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_147);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_148);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_149);
                    stringBuffer.append(dtlkpCounter);
                    // Inside a lookup, gd<name>, whose width was set above from the field size,
                    // goes to the numbered lookup object and not to the text control. The control
                    // was already given gddataTxt<n>.
                    stringBuffer.append(".setLayoutData(gd");
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_151);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_152);
                }

                // Plain text field: the control itself gets gd<name> and sits directly in the
                // simple search group.
                if (!field.isLookupNeeded()) {
                    stringBuffer.append(TEXT_153);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlSimpleSearchGroup"));
                    stringBuffer.append(TEXT_155);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(".setLayoutData(gd");
                    stringBuffer.append(field.getName());
                    stringBuffer.append("); ");
                }
            } else if (field.getWidgetType() == 10) {
                RadioField r = (RadioField) field;
                if (!r.isVisible()) {
                    atLeastOneInvisible = true;
                    invisibleElements.add(field);
                    continue;
                }

                stringBuffer.append(TEXT_158);
                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                stringBuffer.append(" = ");
                stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlSimpleSearchGroup"));
                stringBuffer.append(TEXT_160);
                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                stringBuffer.append(".setText(\"");
                stringBuffer.append(field.getBundleKey());
                stringBuffer.append("\"); ");

                // Add these labels into the language properties file
                ScreenGenerationHelper.addBundleEntry(input, field.getName());

                stringBuffer.append(TEXT_163);
                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                stringBuffer.append(" = ");
                stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlSimpleSearchGroup"));
                stringBuffer.append(TEXT_165);
                stringBuffer.append(field.getName());
                stringBuffer.append(TEXT_166);
                stringBuffer.append(field.getName());
                stringBuffer.append(TEXT_167);
                stringBuffer.append(field.getName());
                stringBuffer.append(".widthHint= ");
                stringBuffer.append(field.getUISize());
                stringBuffer.append("*");
                stringBuffer.append(field.getPixelMultiplier());
                stringBuffer.append(TEXT_170);
                stringBuffer.append(field.getName());
                stringBuffer.append(TEXT_171);
                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                stringBuffer.append(".setLayoutData(gd");
                stringBuffer.append(field.getName());
                stringBuffer.append("); ");
            } else if (field.getWidgetType() == 11) {
                CheckField ch = (CheckField) field;
                if (!ch.isVisible()) {
                    atLeastOneInvisible = true;
                    invisibleElements.add(field);
                    continue;
                }
                stringBuffer.append(TEXT_174);
                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                stringBuffer.append(" = ");
                stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlSimpleSearchGroup"));
                stringBuffer.append(TEXT_176);
                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                stringBuffer.append(".setText(\"");
                stringBuffer.append(field.getBundleKey());
                stringBuffer.append("\"); ");

                // Add these labels into the language properties file
                ScreenGenerationHelper.addBundleEntry(input, field.getName());

                stringBuffer.append(TEXT_179);
                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                stringBuffer.append(" = ");
                stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlSimpleSearchGroup"));
                stringBuffer.append(TEXT_181);
                stringBuffer.append(field.getName());
                stringBuffer.append(TEXT_182);
                stringBuffer.append(field.getName());
                stringBuffer.append(TEXT_183);
                stringBuffer.append(field.getName());
                stringBuffer.append(".widthHint= ");
                stringBuffer.append(field.getUISize());
                stringBuffer.append("*");
                stringBuffer.append(field.getPixelMultiplier());
                stringBuffer.append(TEXT_186);
                stringBuffer.append(field.getName());
                stringBuffer.append(TEXT_187);
                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                stringBuffer.append(".setLayoutData(gd");
                stringBuffer.append(field.getName());
                stringBuffer.append(");");
            } else {
                stringBuffer.append(TEXT_190);
                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                stringBuffer.append(" = ");
                stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlSimpleSearchGroup"));
                stringBuffer.append(TEXT_192);
                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                stringBuffer.append(".setText(\"");
                stringBuffer.append(field.getBundleKey());
                stringBuffer.append("\"); ");

                if (field.isRuleComboRequired()) {
                    stringBuffer.append(TEXT_195);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_196);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setLayoutData(gridDataCriteriaCombo); ");
                }

                // Add these labels into the language properties file
                ScreenGenerationHelper.addBundleEntry(input, field.getName());

                stringBuffer.append(TEXT_198);
                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                stringBuffer.append(" = ");
                stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlSimpleSearchGroup"));
                stringBuffer.append(TEXT_200);
                stringBuffer.append(field.getName());
                stringBuffer.append(TEXT_201);
                stringBuffer.append(field.getName());
                stringBuffer.append(TEXT_202);
                stringBuffer.append(field.getName());
                stringBuffer.append(".widthHint= ");
                stringBuffer.append(field.getUISize());
                stringBuffer.append("*");
                stringBuffer.append(field.getPixelMultiplier());
                stringBuffer.append(";\t");
                if (!field.isRuleComboRequired()) {
                    stringBuffer.append(TEXT_206);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".horizontalSpan = 2; ");
                }
                stringBuffer.append(TEXT_208);
                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                stringBuffer.append(".setLayoutData(gd");
                stringBuffer.append(field.getName());
                stringBuffer.append(TEXT_210);
            }
        }
        // The hidden composite is only set up when the pass above put at least one field aside.
        // Both fragments depend on the same flag.
        if (atLeastOneInvisible) {
            stringBuffer.append(TEXT_211);
        }
        stringBuffer.append(TEXT_212);
        if (atLeastOneInvisible) {
            stringBuffer.append(TEXT_213);
            // fields and itr are reused for the list of fields put aside; both are reassigned
            // before they are used again.
            fields = invisibleElements;
            itr = fields.iterator();
            while (itr.hasNext()) {
                ScreenField field = (ScreenField) itr.next();
                // Hidden combos get a label and a control inside invisibleComposite but no
                // GridData, since the composite is never shown.
                if (field.getWidgetType() == 3) {
                    stringBuffer.append(TEXT_214);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("invisibleComposite"));
                    stringBuffer.append(TEXT_216);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(field.getBundleKey());
                    stringBuffer.append("\"); ");
                    // Add these labels into the language properties file
                    ScreenGenerationHelper.addBundleEntry(input, field.getName());

                    stringBuffer.append(TEXT_219);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "invisibleComposite"));
                    stringBuffer.append("\t");
                } else if (field.getWidgetType() == 6) {
                    dtlkpCounter++;
                    stringBuffer.append(TEXT_222);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("invisibleComposite"));
                    stringBuffer.append(TEXT_224);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(field.getBundleKey());
                    stringBuffer.append("\"); ");

                    // Add these labels into the resource bundle
                    ScreenGenerationHelper.addBundleEntry(input, field.getName());

                    stringBuffer.append(TEXT_227);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_228);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_229);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlDateLkp" + dtlkpCounter));
                    stringBuffer.append(TEXT_231);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlDateLkp" + dtlkpCounter));
                    stringBuffer.append(TEXT_233);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(" = YRCPlatformUI.getImage(\"DateLookup\"); ");

                    // Add the Icon to Theme file
                    ScreenGenerationHelper.addThemeEntry(input, "DateLookup");

                    stringBuffer.append(TEXT_235);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ");

                    ScreenGenerationHelper.addThemeEntry(input, "Composite");

                    stringBuffer.append(TEXT_237);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_238);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_239);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setImage(img");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_241);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setLayout(glDtLkp");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_243);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_244);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_245);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_246);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_247);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(TEXT_248);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_249);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(TEXT_250);
                } else {
                    stringBuffer.append(TEXT_251);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("invisibleComposite"));
                    stringBuffer.append(TEXT_253);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(field.getBundleKey());
                    stringBuffer.append("\"); ");
                    // Add these labels into the resource bundle
                    ScreenGenerationHelper.addBundleEntry(input, field.getName());

                    stringBuffer.append(TEXT_256);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "invisibleComposite"));
                    stringBuffer.append(" ");
                }
            }
            stringBuffer.append(TEXT_259);
        }
        stringBuffer.append(TEXT_260);

        // One group is written per group model. The model's name is used unchanged as the variable
        // suffix and as the visible text, and it is never registered in the bundle. The set's
        // iteration order decides the order of the groups in the generated code and the number k
        // in layout<k> and gdDivision<k>.
        Set gSet = input.getGroupSet();
        int grpCounter = 0;
        Iterator gSetIterator = gSet.iterator();
        while (gSetIterator.hasNext()) {
            GroupModel model = (GroupModel) gSetIterator.next();
            String grpName = model.getName();
            stringBuffer.append(TEXT_261);
            stringBuffer.append(grpName);
            stringBuffer.append(TEXT_262);
            stringBuffer.append(grpName);
            stringBuffer.append(".setText(\"");
            stringBuffer.append(grpName);
            stringBuffer.append("\"); ");
            Iterator grpScreenFields = model.getGroup().iterator();
            stringBuffer.append(TEXT_265);
            stringBuffer.append(grpCounter);
            stringBuffer.append(TEXT_266);
            stringBuffer.append(grpCounter);
            stringBuffer.append(TEXT_267);
            stringBuffer.append(grpCounter);
            stringBuffer.append(TEXT_268);
            stringBuffer.append(grpCounter);
            stringBuffer.append(TEXT_269);
            stringBuffer.append(grpName);
            stringBuffer.append(".setLayout(layout");
            stringBuffer.append(grpCounter);
            stringBuffer.append(TEXT_271);
            stringBuffer.append(grpCounter);
            stringBuffer.append(TEXT_272);
            stringBuffer.append(grpCounter);
            stringBuffer.append(TEXT_273);
            stringBuffer.append(grpCounter);
            stringBuffer.append(TEXT_274);
            stringBuffer.append(grpCounter);
            stringBuffer.append(TEXT_275);
            stringBuffer.append(grpCounter);
            stringBuffer.append(TEXT_276);
            stringBuffer.append(grpName);
            stringBuffer.append(".setLayoutData(gdDivision");
            stringBuffer.append(grpCounter);
            stringBuffer.append("); ");
            while (grpScreenFields.hasNext()) {
                ScreenField grpFields = (ScreenField) grpScreenFields.next();
                // Fields inside a group are created with the group variable as their parent, and
                // the group name is passed straight to the helpers as that parent name.
                if (grpFields.getWidgetType() == 3) {
                    stringBuffer.append(TEXT_279);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(grpName));
                    stringBuffer.append(TEXT_281);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(grpFields.getBundleKey());
                    stringBuffer.append("\"); ");
                    // Add these labels into the resource bundle
                    ScreenGenerationHelper.addBundleEntry(input, grpFields.getName());
                    stringBuffer.append(TEXT_284);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(grpFields, grpName));
                    stringBuffer.append(TEXT_286);
                    stringBuffer.append(grpFields.getName());
                    stringBuffer.append(TEXT_287);
                    stringBuffer.append(grpFields.getName());
                    stringBuffer.append(TEXT_288);
                    stringBuffer.append(grpFields.getName());
                    stringBuffer.append(".widthHint= ");
                    stringBuffer.append(grpFields.getUISize());
                    stringBuffer.append("*");
                    stringBuffer.append(grpFields.getPixelMultiplier());
                    stringBuffer.append(TEXT_291);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
                    stringBuffer.append(".setLayoutData(gd");
                    stringBuffer.append(grpFields.getName());
                    stringBuffer.append("); ");
                } else if (grpFields.getWidgetType() == 6) {
                    dtlkpCounter++;
                    stringBuffer.append(TEXT_294);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(grpName));
                    stringBuffer.append(TEXT_296);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(grpFields.getBundleKey());
                    stringBuffer.append("\");  ");
                    // Add these labels into the resource bundle
                    ScreenGenerationHelper.addBundleEntry(input, grpFields.getName());

                    stringBuffer.append(TEXT_299);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(" = new Composite(");
                    stringBuffer.append(grpName);
                    stringBuffer.append(TEXT_301);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_302);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_303);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setLayoutData(pnlgdDivision");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_305);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_306);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_307);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_308);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_309);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setLayout(grdLayout");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_311);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(grpFields, "pnlGrpDateLkp" + dtlkpCounter));
                    stringBuffer.append(TEXT_313);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_314);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
                    stringBuffer.append(".setLayoutData(gdDateDivision");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_316);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(" = new Button(pnlGrpDateLkp");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_318);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(" = YRCPlatformUI.getImage(\"DateLookup\"); ");

                    // Add the Icon to Theme file
                    ScreenGenerationHelper.addThemeEntry(input, "DateLookup");

                    stringBuffer.append(TEXT_320);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ");

                    ScreenGenerationHelper.addThemeEntry(input, "Composite");

                    stringBuffer.append(TEXT_322);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_323);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_324);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setImage(img");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_326);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_327);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
                    stringBuffer.append(TEXT_328);
                } else if (grpFields.getWidgetType() == 1) {
                    dtlkpCounter++;
                    stringBuffer.append(TEXT_329);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(grpName));
                    stringBuffer.append(TEXT_331);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(grpFields.getBundleKey());
                    stringBuffer.append("\"); ");
                    // Add these labels into the resource bundle
                    ScreenGenerationHelper.addBundleEntry(input, grpFields.getName());
                    stringBuffer.append(TEXT_334);
                    stringBuffer.append(grpFields.getName());
                    stringBuffer.append(TEXT_335);
                    stringBuffer.append(grpFields.getName());
                    stringBuffer.append(TEXT_336);
                    stringBuffer.append(grpFields.getName());
                    stringBuffer.append(".widthHint= ");
                    stringBuffer.append(grpFields.getUISize());
                    stringBuffer.append("*");
                    stringBuffer.append(grpFields.getPixelMultiplier());
                    stringBuffer.append("; ");
                    // As in the simple panel, exactly one of the two isLookupNeeded blocks runs. A
                    // lookup puts the text control in its own pnlGrpTxtLkp<n> inside the group,
                    // and gd<name> is then applied to the numbered lookup object rather than to
                    // the control.
                    if (grpFields.isLookupNeeded()) {
                        stringBuffer.append(TEXT_340);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_341);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(" = new Composite(");
                        stringBuffer.append(grpName);
                        stringBuffer.append(TEXT_343);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
                        stringBuffer.append(" = ");
                        stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(grpFields, "pnlGrpTxtLkp" + dtlkpCounter));
                        stringBuffer.append(TEXT_345);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_346);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
                        stringBuffer.append(".setLayoutData(gdTxtDivision");
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_348);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(" = new Button(pnlGrpTxtLkp");
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_350);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(" = YRCPlatformUI.getImage(\"LookUp\"); ");

                        // Add the Icon to Theme file
                        ScreenGenerationHelper.addThemeEntry(input, "LookUp");
                        ScreenGenerationHelper.addThemeEntry(input, "Composite");

                        stringBuffer.append(TEXT_352);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_353);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_354);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(".setImage(img");
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_356);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(".setLayout(glTxtLkp");
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_358);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_359);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_360);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_361);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(".setLayoutData(gd");
                        stringBuffer.append(grpFields.getName());
                        stringBuffer.append(TEXT_363);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_364);
                    }
                    if (!grpFields.isLookupNeeded()) {
                        stringBuffer.append(TEXT_365);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
                        stringBuffer.append(" = ");
                        stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(grpFields, grpName));
                        stringBuffer.append(TEXT_367);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
                        stringBuffer.append(".setLayoutData(gd");
                        stringBuffer.append(grpFields.getName());
                        stringBuffer.append("); ");
                    }
                } else {
                    stringBuffer.append(TEXT_370);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode(grpName));
                    stringBuffer.append(TEXT_372);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(grpFields.getBundleKey());
                    stringBuffer.append("\"); ");
                    // Add these labels into the resource bundle
                    ScreenGenerationHelper.addBundleEntry(input, grpFields.getName());
                    stringBuffer.append(TEXT_375);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(grpFields));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(grpFields, grpName));
                    stringBuffer.append(" ");
                }
            }
            // The group number moves on only after all of a group's fields are written, so every
            // layout name inside one group shares the same k.
            grpCounter++;
            stringBuffer.append(" ");
        }

        // Groups for radio button and check box instances, with their buttons and labels
        fields = input.getSearchScreen().getSimpleSearchArray();
        // Instance groups number their layout data from 10, so gdDivision10, gdDivision11 and so
        // on stay apart from gdDivision0, gdDivision1 and so on, which the group models above use.
        // The two ranges only stay apart while there are no more than ten group models.
        int grpcounterforInstances = 10;
        itr = fields.iterator();
        while (itr.hasNext()) {
            ScreenField field = (ScreenField) itr.next();
            if (field.getWidgetType() == 10) {
                RadioField tempRadioField = (RadioField) field;
                // An instance group is only built when the field flags instances and also has a
                // group. The group name supplies both the variable suffix and the visible text.
                if (tempRadioField.isInstancesExist() && tempRadioField.getGroupofInstances() != null) {
                    String groupNameforInstance = tempRadioField.getGroupofInstances().getGroupName();
                    stringBuffer.append(TEXT_379);
                    stringBuffer.append(groupNameforInstance);
                    stringBuffer.append(TEXT_380);
                    stringBuffer.append(groupNameforInstance);
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(groupNameforInstance);
                    stringBuffer.append(TEXT_382);
                    stringBuffer.append(grpcounterforInstances);
                    stringBuffer.append(TEXT_383);
                    stringBuffer.append(groupNameforInstance);
                    stringBuffer.append(TEXT_384);
                    stringBuffer.append(groupNameforInstance);
                    stringBuffer.append(".setLayoutData(gdDivision");
                    stringBuffer.append(grpcounterforInstances);
                    stringBuffer.append(");   ");
                    Iterator iteratorforInstanceNames = tempRadioField.getGroupofInstances().getInstanceNames().iterator();
                    int countofButtons = 0;
                    // Each instance name gives one label and one button, both named after the
                    // instance. The button text is the instance name itself and is not routed
                    // through the bundle.
                    while (iteratorforInstanceNames.hasNext()) {
                        countofButtons++;
                        String nameofControl = (String) iteratorforInstanceNames.next();
                        stringBuffer.append(TEXT_387);
                        stringBuffer.append(nameofControl);
                        stringBuffer.append(" = ");
                        // Labels and buttons for instances are parented to "grp" plus the group
                        // name, so the group variable must carry that prefix.
                        stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("grp" + groupNameforInstance));
                        stringBuffer.append(TEXT_389);
                        stringBuffer.append(nameofControl);
                        stringBuffer.append(" = new Button(grp");
                        stringBuffer.append(groupNameforInstance);
                        stringBuffer.append(TEXT_391);
                        stringBuffer.append(nameofControl);
                        stringBuffer.append(".setText(\"");
                        stringBuffer.append(nameofControl);
                        stringBuffer.append("\"); ");
                    }
                }
                // The instance counter moves on for every radio field, whether or not it has
                // instances. So a field's number follows its position among all radio and check
                // fields in the simple list. A radio field without instances followed by a check
                // field with instances gives that check group gdDivision11.
                grpcounterforInstances++;
            } else if (field.getWidgetType() == 11) {
                CheckField tempCheckField = (CheckField) field;
                if (tempCheckField.isInstancesExist() && tempCheckField.getGroupofInstances() != null) {
                    String groupNameforInstance = tempCheckField.getGroupofInstances().getGroupName();
                    stringBuffer.append(TEXT_394);
                    stringBuffer.append(groupNameforInstance);
                    stringBuffer.append(TEXT_395);
                    stringBuffer.append(groupNameforInstance);
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(groupNameforInstance);
                    stringBuffer.append(TEXT_397);
                    stringBuffer.append(grpcounterforInstances);
                    stringBuffer.append(TEXT_398);
                    stringBuffer.append(groupNameforInstance);
                    stringBuffer.append(TEXT_399);
                    stringBuffer.append(groupNameforInstance);
                    stringBuffer.append(".setLayoutData(gdDivision");
                    stringBuffer.append(grpcounterforInstances);
                    stringBuffer.append("); ");
                    Iterator iteratorforInstanceNames = tempCheckField.getGroupofInstances().getInstanceNames().iterator();
                    int countofButtons = 0;
                    while (iteratorforInstanceNames.hasNext()) {
                        countofButtons++;
                        String nameofControl = (String) iteratorforInstanceNames.next();
                        stringBuffer.append(TEXT_402);
                        stringBuffer.append(nameofControl);
                        stringBuffer.append(" = ");
                        stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("grp" + groupNameforInstance));
                        stringBuffer.append(TEXT_404);
                        stringBuffer.append(nameofControl);
                        stringBuffer.append(" = new Button(grp");
                        stringBuffer.append(groupNameforInstance);
                        stringBuffer.append(TEXT_406);
                        stringBuffer.append(nameofControl);
                        stringBuffer.append(".setText(\"");
                        stringBuffer.append(nameofControl);
                        stringBuffer.append("\"); ");
                    }
                }
                // Same rule for check fields: the number is used up even when no instance group is
                // written for this field.
                grpcounterforInstances++;
            }
        }
        stringBuffer.append(TEXT_409);
        // The advanced pass mirrors the simple one with "Adv" names and panels named
        // pnlAdvDateLkp<n> and pnlAdvTxtLkp<n>. It has no hidden composite, so invisible advanced
        // fields are created in the advanced group like any other.
        if (!input.getSearchScreen().getAdvancedSearchArray().isEmpty()) {
            stringBuffer.append(TEXT_410);
            List aFields = input.getSearchScreen().getAdvancedSearchArray();
            itr = aFields.iterator();
            while (itr.hasNext()) {
                ScreenField field = (ScreenField) itr.next();
                if (field.getWidgetType() == 3) {
                    stringBuffer.append(TEXT_411);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlAdvancedSearchgroup"));
                    stringBuffer.append(TEXT_413);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(field.getBundleKey());
                    stringBuffer.append("\"); ");
                    if (field.isRuleComboRequired()) {
                        stringBuffer.append(TEXT_416);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_417);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setLayoutData(gridDataAdvCriteriaCombo); ");
                        dtlkpCounter++;
                    }
                    ScreenGenerationHelper.addBundleEntry(input, field.getName());
                    stringBuffer.append(TEXT_419);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlAdvancedSearchgroup"));
                    stringBuffer.append(TEXT_421);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_422);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_423);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".widthHint= ");
                    stringBuffer.append(field.getUISize());
                    stringBuffer.append("*");
                    stringBuffer.append(field.getPixelMultiplier());
                    stringBuffer.append(";  ");
                    if (!field.isRuleComboRequired()) {
                        stringBuffer.append(TEXT_427);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".horizontalSpan = 2; ");
                    }
                    stringBuffer.append(TEXT_429);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                    stringBuffer.append(".setLayoutData(gd");
                    stringBuffer.append(field.getName());
                    stringBuffer.append(");  ");
                } else if (field.getWidgetType() == 6) {
                    dtlkpCounter++;
                    stringBuffer.append(TEXT_432);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlAdvancedSearchgroup"));
                    stringBuffer.append(TEXT_434);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(field.getBundleKey());
                    stringBuffer.append("\");  ");
                    dtlkpCounter++;
                    ScreenGenerationHelper.addBundleEntry(input, field.getName());
                    stringBuffer.append(TEXT_437);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_438);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_439);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlAdvDateLkp" + dtlkpCounter));
                    stringBuffer.append(TEXT_441);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_442);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                    stringBuffer.append(".setLayoutData(gdAdvDataDate");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_444);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(" = new Button(pnlAdvDateLkp");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_446);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(" = YRCPlatformUI.getImage(\"DateLookup\"); ");

                    // Add the Icon to Theme file
                    ScreenGenerationHelper.addThemeEntry(input, "DateLookup");

                    stringBuffer.append(TEXT_448);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ");

                    ScreenGenerationHelper.addThemeEntry(input, "Composite");

                    stringBuffer.append(TEXT_450);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_451);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_452);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setImage(img");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_454);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setLayout(glDtLkp");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_456);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_457);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_458);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_459);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_460);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_461);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_462);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setLayoutData(gdpnldataDate");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_464);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_465);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                    stringBuffer.append(TEXT_466);
                } else if (field.getWidgetType() == 1) {
                    dtlkpCounter++;
                    stringBuffer.append(TEXT_467);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlAdvancedSearchgroup"));
                    stringBuffer.append(TEXT_469);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(field.getBundleKey());
                    stringBuffer.append("\"); ");
                    if (field.isRuleComboRequired()) {
                        stringBuffer.append(TEXT_472);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_473);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setLayoutData(gridDataAdvCriteriaCombo); ");
                        dtlkpCounter++;
                    }
                    // Add these labels into the resource bundle
                    ScreenGenerationHelper.addBundleEntry(input, field.getName());
                    stringBuffer.append(TEXT_475);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_476);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_477);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".widthHint= ");
                    stringBuffer.append(field.getUISize());
                    stringBuffer.append("*");
                    stringBuffer.append(field.getPixelMultiplier());
                    stringBuffer.append("; ");
                    if (!field.isRuleComboRequired()) {
                        stringBuffer.append(TEXT_481);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".horizontalSpan = 2; ");
                    }
                    if (field.isLookupNeeded()) {
                        stringBuffer.append(TEXT_483);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_484);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_485);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                        stringBuffer.append(" = ");
                        // Unlike the simple panel, an advanced lookup also gives the text
                        // control's own layout data gdAdvdataTxt<n> the field's width expression,
                        // as well as gd<name>.
                        stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlAdvTxtLkp" + dtlkpCounter));
                        stringBuffer.append(TEXT_487);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_488);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(".widthHint= ");
                        stringBuffer.append(field.getUISize());
                        stringBuffer.append("*");
                        stringBuffer.append(field.getPixelMultiplier());
                        stringBuffer.append(TEXT_491);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                        stringBuffer.append(".setLayoutData(gdAdvdataTxt");
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_493);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(" = new Button(pnlAdvTxtLkp");
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_495);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(" = YRCPlatformUI.getImage(\"LookUp\"); ");

                        // Add the Icon to Theme file
                        ScreenGenerationHelper.addThemeEntry(input, "LookUp");
                        ScreenGenerationHelper.addThemeEntry(input, "Composite");
                        stringBuffer.append(TEXT_497);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_498);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_499);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(".setImage(img");
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_501);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(".setLayout(glAdvTxtLkp");
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_503);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_504);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_505);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_506);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(".setLayoutData(gd");
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_508);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_509);
                    }
                    if (!field.isLookupNeeded()) {
                        stringBuffer.append(TEXT_510);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                        stringBuffer.append(" = ");
                        stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlAdvancedSearchgroup"));
                        stringBuffer.append(TEXT_512);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                        stringBuffer.append(".setLayoutData(gd");
                        stringBuffer.append(field.getName());
                        stringBuffer.append("); ");
                    }
                } else {
                    stringBuffer.append(TEXT_515);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlAdvancedSearchgroup"));
                    stringBuffer.append(TEXT_517);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(field.getBundleKey());
                    stringBuffer.append("\"); ");
                    if (field.isRuleComboRequired()) {
                        stringBuffer.append(TEXT_520);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_521);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setLayoutData(gridDataAdvCriteriaCombo); ");
                        dtlkpCounter++;
                    }
                    // Add these labels into the resource bundle
                    ScreenGenerationHelper.addBundleEntry(input, field.getName());

                    stringBuffer.append(TEXT_523);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field, "pnlAdvancedSearchgroup"));
                    stringBuffer.append(TEXT_525);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_526);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_527);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".widthHint= ");
                    stringBuffer.append(field.getUISize());
                    stringBuffer.append("*");
                    stringBuffer.append(field.getPixelMultiplier());
                    stringBuffer.append("; ");
                    if (!field.isRuleComboRequired()) {
                        stringBuffer.append(TEXT_531);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".horizontalSpan = 2; ");
                    }
                    stringBuffer.append(TEXT_533);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                    stringBuffer.append(".setLayoutData(gd");
                    stringBuffer.append(field.getName());
                    stringBuffer.append("); ");
                }
            }
            stringBuffer.append(TEXT_536);
        }
        stringBuffer.append(TEXT_537);
        // Action class names drop the last segment of the package and add ".actions." plus the
        // class name and a suffix. Package "a.b.search" with class "Order" gives
        // "a.b.actions.OrderSearch", and a package with no dot gives "actions.OrderSearch".
        // getPackageName must be non-null here: a void package only suppresses the package
        // statement near the top, while this call dereferences it.
        String className = null;
        int lastIndexOfDot = input.getPackageName().lastIndexOf(".");
        if (lastIndexOfDot == -1)
            className = "actions." + input.getClassName() + "Search";
        else
            className = input.getPackageName().substring(0, lastIndexOfDot) + ".actions." + input.getClassName() + "Search";
        stringBuffer.append(TEXT_538);
        stringBuffer.append(className);
        stringBuffer.append(TEXT_539);

        // lastIndexOfDot still holds the value computed for the search action, so the hide name
        // uses the same package prefix.
        if (lastIndexOfDot == -1)
            className = "actions." + input.getClassName() + "Hide";
        else
            className = input.getPackageName().substring(0, lastIndexOfDot) + ".actions." + input.getClassName() + "Hide";
        stringBuffer.append(TEXT_540);
        stringBuffer.append(className);
        stringBuffer.append(TEXT_541);

        if (lastIndexOfDot == -1)
            className = "actions." + input.getClassName() + "Reset";
        else
            className = input.getPackageName().substring(0, lastIndexOfDot) + ".actions." + input.getClassName() + "Reset";
        stringBuffer.append(TEXT_542);
        stringBuffer.append(className);
        stringBuffer.append(TEXT_543);

        // The second set of fragments takes the three names in the order Reset, Hide, Search, the
        // reverse of the first set. Each name is rebuilt just before its fragment, so the order of
        // these blocks has to keep matching the fragments they are placed between.
        className = null;
        lastIndexOfDot = input.getPackageName().lastIndexOf(".");
        if (lastIndexOfDot == -1)
            className = "actions." + input.getClassName() + "Reset";
        else
            className = input.getPackageName().substring(0, lastIndexOfDot) + ".actions." + input.getClassName() + "Reset";
        stringBuffer.append(TEXT_544);
        stringBuffer.append(className);
        stringBuffer.append(TEXT_545);

        if (lastIndexOfDot == -1)
            className = "actions." + input.getClassName() + "Hide";
        else
            className = input.getPackageName().substring(0, lastIndexOfDot) + ".actions." + input.getClassName() + "Hide";
        stringBuffer.append(TEXT_546);
        stringBuffer.append(className);
        stringBuffer.append(TEXT_547);

        if (lastIndexOfDot == -1)
            className = "actions." + input.getClassName() + "Search";
        else
            className = input.getPackageName().substring(0, lastIndexOfDot) + ".actions." + input.getClassName() + "Search";
        stringBuffer.append(TEXT_548);
        stringBuffer.append(className);
        stringBuffer.append(TEXT_549);
        stringBuffer.append(input.getListPanelTitle());
        stringBuffer.append(TEXT_550);
        // Only the first getNumListColumns columns of the table field are read, so the column list
        // must hold at least that many entries. When the count is zero, no column code is written.
        int numCols1 = ScreenGenerationHelper.getNumListColumns(input);
        if (numCols1 > 0) {
            List cols1 = input.getListScreen().getTableField().getTableColumns();
            int tblcounter = 0;
            for (int i = 0; i < numCols1; i++) {
                TableColumnField colField1 = ((TableColumnField) cols1.get(i));
                if (!YDEUtils.isVoid(colField1.getIconName())) {
                    // This count is added to the column count when the binding array is sized
                    // further down. The isVoid test on getIconName here and the one in the binding
                    // section must stay identical, or the array size and the indexes written into
                    // it drift apart.
                    iconcolumnum++;
                    String name = colField1.getIconName();
                    int length = name.length();
                    name = name.substring(0, length - 4);
                    stringBuffer.append(TEXT_551);
                    stringBuffer.append(tblcounter);
                    stringBuffer.append(TEXT_552);
                    stringBuffer.append(tblcounter);
                    stringBuffer.append(TEXT_553);
                    stringBuffer.append(tblcounter);
                    stringBuffer.append(TEXT_554);
                    // The post-increment means the three earlier appends in this block and this
                    // one all use the same number, and the next icon column gets the following
                    // one.
                    stringBuffer.append(tblcounter++);
                    stringBuffer.append(TEXT_555);
                }
                stringBuffer.append(TEXT_556);
                stringBuffer.append(colField1.getName());
                stringBuffer.append(TEXT_557);
                stringBuffer.append(colField1.getName());
                stringBuffer.append(".setText(\"");
                stringBuffer.append(colField1.getName());
                stringBuffer.append("\"); ");

                // Add these labels into the language properties file
                ScreenGenerationHelper.addBundleEntry(input, colField1.getName());

                // Visible columns get their configured width. Hidden ones are written as not
                // resizable instead, and their width comes from the preceding fragment.
                if (colField1.isVisible()) {
                    stringBuffer.append(TEXT_560);
                    stringBuffer.append(colField1.getName());
                    stringBuffer.append(".setWidth(");
                    stringBuffer.append(colField1.getSize());
                    stringBuffer.append("); ");
                } else {
                    stringBuffer.append(TEXT_563);
                    stringBuffer.append(colField1.getName());
                    stringBuffer.append(TEXT_564);
                    stringBuffer.append(colField1.getName());
                    stringBuffer.append(".setResizable(false); ");
                }
            }
        }

        stringBuffer.append(TEXT_566);
        // The preview panel gets hot-key buttons and a grid of label and control pairs. Its hot
        // keys are read from the search screen, while its fields come from the preview screen's
        // selected columns.
        if (input.isPreviewNeeded()) {
            stringBuffer.append(TEXT_567);
            ArrayList actions = input.getSearchScreen().getHotKeys();
            int itrSize = actions.size();
            // The first three hot keys get no button here, and buttons start with the fourth entry
            // of getHotKeys. A list of three or fewer entries produces no extra buttons at all.
            // Each button's text is the hot key name, a space and its binding, so "Save" bound to
            // "F5" shows "Save F5".
            for (int i = 3; i < itrSize; i++) {
                HotKeyModel temp = (HotKeyModel) actions.get(i);
                String str = temp.getName();
                stringBuffer.append(TEXT_568);
                stringBuffer.append(str);
                stringBuffer.append(TEXT_569);
                stringBuffer.append(str);
                stringBuffer.append(".setText(\"");
                stringBuffer.append(str);
                stringBuffer.append(" ");
                stringBuffer.append(temp.getBinding());
                stringBuffer.append("\");  ");
            }
            stringBuffer.append(TEXT_573);
            List bFields = input.getPreviewScreen().getSelectedColumns();
            int splitCount = input.getPreviewScreen().getColumnCount();
            stringBuffer.append(TEXT_574);
            // The preview grid gets two columns for each configured preview column, because every
            // preview field writes a label and a control side by side. A column count of 3 writes
            // 6.
            stringBuffer.append(splitCount * 2);
            stringBuffer.append(TEXT_575);
            int size = bFields.size();
            for (int i = 0; i < size; i++) {
                ScreenField myField = (ScreenField) bFields.get(i);
                // Preview labels show the field name directly rather than a bundle key, although
                // that name is still registered in the bundle.
                if (myField.getWidgetType() == 3) {
                    stringBuffer.append(TEXT_576);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(myField));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnl1stColumn"));
                    stringBuffer.append(TEXT_578);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(myField));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(myField.getName());
                    stringBuffer.append("\"); ");

                    // Add these labels into the language properties file
                    ScreenGenerationHelper.addBundleEntry(input, myField.getName());

                    stringBuffer.append(TEXT_581);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableNameSupport(myField));
                    stringBuffer.append("(); ");
                } else if (myField.getWidgetType() == 6) {
                    // Preview date fields continue the same counter after the advanced section, so
                    // their pnlDateLkp numbers differ from the ones written in the simple and
                    // hidden passes.
                    dtlkpCounter++;
                    stringBuffer.append(TEXT_583);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(myField));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnl1stColumn"));
                    stringBuffer.append(TEXT_585);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(myField));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(myField.getName());
                    stringBuffer.append("\"); ");

                    // Add these labels into the language properties file
                    ScreenGenerationHelper.addBundleEntry(input, myField.getName());

                    stringBuffer.append(TEXT_588);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_589);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_590);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableNameSupport(myField));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(myField, "pnlDateLkp" + dtlkpCounter));
                    stringBuffer.append(TEXT_592);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnlDateLkp" + dtlkpCounter));
                    stringBuffer.append(TEXT_594);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_595);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append("!=null)");

                    ScreenGenerationHelper.addThemeEntry(input, "DateLookup");

                    stringBuffer.append(TEXT_597);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setBackground(YRCConstants.YRC_CONTROL_CUSTOMTYPE,\"DisplayText\"); ");

                    ScreenGenerationHelper.addThemeEntry(input, "Composite");

                    stringBuffer.append(TEXT_599);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_600);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_601);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setImage(img");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_603);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(".setLayout(glDtLkp");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_605);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_606);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_607);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_608);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_609);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableNameSupport(myField));
                    stringBuffer.append(TEXT_610);
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(TEXT_611);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableNameSupport(myField));
                    stringBuffer.append(TEXT_612);
                } else {
                    stringBuffer.append(TEXT_613);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(myField));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getLabelCreationCode("pnl1stColumn"));
                    stringBuffer.append(TEXT_615);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(myField));
                    stringBuffer.append(".setText(\"");
                    stringBuffer.append(myField.getName());
                    stringBuffer.append("\"); ");

                    // Add these labels into the language properties file
                    ScreenGenerationHelper.addBundleEntry(input, myField.getName());

                    stringBuffer.append(TEXT_618);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableNameSupport(myField));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(myField, "pnl1stColumn"));
                    stringBuffer.append(TEXT_620);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableNameSupport(myField));
                    stringBuffer.append(TEXT_621);
                    stringBuffer.append(myField.getName());
                    stringBuffer.append(TEXT_622);
                    stringBuffer.append(myField.getName());
                    stringBuffer.append(TEXT_623);
                    stringBuffer.append(myField.getName());
                    stringBuffer.append(TEXT_624);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableNameSupport(myField));
                    stringBuffer.append(".setLayoutData(gd");
                    stringBuffer.append(myField.getName());
                    stringBuffer.append("); ");
                }
            }
            stringBuffer.append(TEXT_627);
        }
        // Binding pass for simple fields. Only widget types 1, 12, 3, 10 and 11 get binding code,
        // and a field of any other type is created earlier but gets no binding here. Hidden fields
        // are bound as well, since this pass does not look at visibility.
        stringBuffer.append(TEXT_628);
        fields = input.getSearchScreen().getSimpleSearchArray();
        int m = 0;
        itr = fields.iterator();
        while (itr.hasNext()) {
            ScreenField field = (ScreenField) itr.next();
            switch (field.getWidgetType()) {
                case 1:
                // Type 12 shares the text path and is cast to TextField, so a field reporting type
                // 12 must be a TextField.
                case 12: {
                    // The criteria combo's binding definition is named bdqrytype plus the field
                    // name. It is set on the combo named qrytype plus the field name that was
                    // declared and created earlier.
                    if (field.isRuleComboRequired()) {
                        stringBuffer.append(TEXT_629);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_630);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setName(\"qrytype");
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_632);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setSourceBinding(\"");
                        // Source and target bindings pass through getBindingwoNamespace, but list,
                        // code and description bindings are written exactly as the model holds
                        // them.
                        stringBuffer.append(mycomposite.getBindingwoNamespace(ScreenGenerationHelper.getSourceBinding(field)));
                        stringBuffer.append(TEXT_634);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setTargetBinding(\"");
                        stringBuffer.append(mycomposite.getBindingwoNamespace(ScreenGenerationHelper.getTargetBinding(field)));
                        stringBuffer.append(TEXT_636);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setListBinding(\"");
                        stringBuffer.append(((TextField) field).getQry().getListBinding());
                        stringBuffer.append(TEXT_638);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setCodeBinding(\"");
                        stringBuffer.append(((TextField) field).getQry().getCodeBinding());
                        stringBuffer.append(TEXT_640);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setDescriptionBinding(\"");
                        stringBuffer.append(((TextField) field).getQry().getDescriptionBinding());
                        stringBuffer.append(TEXT_642);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, bdqrytype");
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_644);
                    }
                    stringBuffer.append(TEXT_645);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_646);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setName(\"");
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_648);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setTargetBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(ScreenGenerationHelper.getTargetBinding(field)));
                    stringBuffer.append("\");");
                    stringBuffer.append(TEXT_651);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd");
                    stringBuffer.append(field.getName());
                    stringBuffer.append(");");
                    stringBuffer.append(TEXT_654);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append(TEXT_656);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setDataType(\"");
                    stringBuffer.append(field.getDataType());
                    stringBuffer.append(TEXT_658);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setDBLocalized(");
                    stringBuffer.append(((TextField) field).isDBLocalised());
                    stringBuffer.append(TEXT_660);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(".setEnabled(");
                    stringBuffer.append(!((TextField) field).isDisabled());
                    stringBuffer.append(TEXT_662);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(".setVisible(");
                    stringBuffer.append(((TextField) field).isVisible());
                    stringBuffer.append("); \t");
                    // A default value provider is written without quotes, so it becomes Java
                    // expression text evaluated inside the generated class. Without one, the plain
                    // default value is written between quotes as a string literal. The provider
                    // therefore has to be a valid expression of the type setText accepts.
                    if (((TextField) field).getDefaultValueProvider() != "" && ((TextField) field).getDefaultValueProvider() != null) {
                        stringBuffer.append(TEXT_665);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                        stringBuffer.append(".setText(");
                        stringBuffer.append(((TextField) field).getDefaultValueProvider());
                        stringBuffer.append("); \t");
                    } else {
                        stringBuffer.append(TEXT_668);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                        stringBuffer.append(".setText(\"");
                        stringBuffer.append(((TextField) field).getDefaultvalue());
                        stringBuffer.append("\"); ");
                    }
                    m++;
                    break;
                }
                case 3: {
                    if (field.isRuleComboRequired()) {
                        stringBuffer.append(TEXT_671);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_672);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setName(\"qrytype");
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_674);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setSourceBinding(\"");
                        stringBuffer.append(mycomposite.getBindingwoNamespace(((ComboField) field).getSourceBinding()));
                        stringBuffer.append(TEXT_676);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setTargetBinding(\"");
                        stringBuffer.append(mycomposite.getBindingwoNamespace(((ComboField) field).getTargetBinding()));
                        stringBuffer.append(TEXT_678);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setListBinding(\"");
                        stringBuffer.append(((ComboField) field).getQry().getListBinding());
                        stringBuffer.append(TEXT_680);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setCodeBinding(\"");
                        stringBuffer.append(((ComboField) field).getQry().getCodeBinding());
                        stringBuffer.append(TEXT_682);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setDescriptionBinding(\"");
                        stringBuffer.append(((ComboField) field).getQry().getDescriptionBinding());
                        stringBuffer.append(TEXT_684);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, bdqrytype");
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_686);
                    }
                    stringBuffer.append(TEXT_687);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_688);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setDescriptionBinding(\"");
                    stringBuffer.append(((ComboField) field).getDescriptionBinding());
                    stringBuffer.append(TEXT_690);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setListBinding(\"");
                    stringBuffer.append(((ComboField) field).getListBinding());
                    stringBuffer.append(TEXT_692);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setTargetBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((ComboField) field).getTargetBinding()));
                    stringBuffer.append(TEXT_694);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setCodeBinding(\"");
                    stringBuffer.append(((ComboField) field).getCodeBinding());
                    stringBuffer.append(TEXT_696);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setSourceBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((ComboField) field).getSourceBinding()));
                    stringBuffer.append(TEXT_698);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setName(\"");
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_700);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setLocalized(");
                    stringBuffer.append(((ComboField) field).isDBLocalised());
                    stringBuffer.append(TEXT_702);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(".setVisible(");
                    stringBuffer.append(((ComboField) field).isVisible());
                    stringBuffer.append(TEXT_704);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd");
                    stringBuffer.append(field.getName());
                    stringBuffer.append(");");
                    stringBuffer.append(TEXT_707);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append("\"); ");
                    break;
                }
                case 11: {
                    stringBuffer.append(TEXT_710);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_711);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setCheckedBinding(\"");
                    stringBuffer.append(((CheckField) field).getCheckedBinding());
                    stringBuffer.append(TEXT_713);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setTargetBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((CheckField) field).getTargetBinding()));
                    stringBuffer.append(TEXT_715);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setSourceBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((CheckField) field).getSourceBinding()));
                    stringBuffer.append(TEXT_717);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setName(\"");
                    stringBuffer.append(field.getName());
                    stringBuffer.append("\");");
                    // Same rule as for text fields, except the provider or the boolean default
                    // goes to setSelection. A literal default is written as true or false without
                    // quotes.
                    if (((CheckField) field).getDefaultValueProvider() != "" && ((CheckField) field).getDefaultValueProvider() != null) {
                        stringBuffer.append(TEXT_720);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                        stringBuffer.append(".setSelection(");
                        stringBuffer.append(((CheckField) field).getDefaultValueProvider());
                        stringBuffer.append("); ");
                    } else {
                        stringBuffer.append(TEXT_723);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                        stringBuffer.append(".setSelection(");
                        stringBuffer.append(((CheckField) field).isDefaultvalue());
                        stringBuffer.append("); ");
                    }
                    stringBuffer.append(TEXT_726);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
                    stringBuffer.append(field.getName());
                    stringBuffer.append(");");
                    stringBuffer.append(TEXT_729);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append("\");  ");

                    CheckField tempCheckField = (CheckField) field;
                    // Instances are bound under the same test that decides whether their instance
                    // group is built, so every instance button created in the group pass also gets
                    // bindings here.
                    if (tempCheckField.isInstancesExist() && tempCheckField.getGroupofInstances() != null) {
                        ArrayList namesforbindingdata = new ArrayList();
                        namesforbindingdata = tempCheckField.getGroupofInstances().getInstanceNames();
                        Iterator forInstanceNames = namesforbindingdata.iterator();
                        while (forInstanceNames.hasNext()) {
                            String nameofInstance = (String) forInstanceNames.next();
                            // Each instance is written through a copy of the parent check field
                            // that carries the instance name. That way the variable and label
                            // names come from the instance, while the binding definition stays bd
                            // plus the parent field's name. All instances of one field therefore
                            // share the parent's binding definition and its checked, target and
                            // source bindings.
                            CheckField temp = new CheckField(field);
                            temp.setName(nameofInstance);
                            stringBuffer.append(TEXT_732);
                            stringBuffer.append(nameofInstance);
                            stringBuffer.append(TEXT_733);
                            stringBuffer.append(nameofInstance);
                            stringBuffer.append(".setCheckedBinding(\"");
                            stringBuffer.append(((CheckField) field).getCheckedBinding());
                            stringBuffer.append(TEXT_735);
                            stringBuffer.append(nameofInstance);
                            stringBuffer.append(".setTargetBinding(\"");
                            stringBuffer.append(mycomposite.getBindingwoNamespace(((CheckField) field).getTargetBinding()));
                            stringBuffer.append(TEXT_737);
                            stringBuffer.append(nameofInstance);
                            stringBuffer.append(".setSourceBinding(\"");
                            stringBuffer.append(mycomposite.getBindingwoNamespace(((CheckField) field).getSourceBinding()));
                            stringBuffer.append(TEXT_739);
                            stringBuffer.append(nameofInstance);
                            stringBuffer.append(".setName(\"");
                            stringBuffer.append(temp.getName());
                            stringBuffer.append("\");");
                            if (temp.getDefaultValueProvider() != "" && temp.getDefaultValueProvider() != null) {
                                stringBuffer.append(TEXT_742);
                                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                                stringBuffer.append(".setSelection(");
                                stringBuffer.append(temp.getDefaultValueProvider());
                                stringBuffer.append("); ");
                            } else {
                                stringBuffer.append(TEXT_745);
                                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                                stringBuffer.append(".setSelection(");
                                stringBuffer.append(temp.isDefaultvalue());
                                stringBuffer.append(");  ");
                            }
                            stringBuffer.append(TEXT_748);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                            stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
                            stringBuffer.append(field.getName());
                            stringBuffer.append(");");
                            stringBuffer.append(TEXT_751);
                            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(temp));
                            stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(temp));
                            stringBuffer.append("\");");
                        }
                    }
                    break;
                }
                case 10: {
                    stringBuffer.append(TEXT_754);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_755);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setCheckedBinding(\"");
                    stringBuffer.append(((RadioField) field).getCheckedBinding());
                    stringBuffer.append(TEXT_757);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setTargetBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((RadioField) field).getTargetBinding()));
                    stringBuffer.append(TEXT_759);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setSourceBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((RadioField) field).getSourceBinding()));
                    stringBuffer.append(TEXT_761);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setName(\"");
                    stringBuffer.append(field.getName());
                    stringBuffer.append("\");");
                    if (((RadioField) field).getDefaultValueProvider() != "" && ((RadioField) field).getDefaultValueProvider() != null) {
                        stringBuffer.append(TEXT_764);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                        stringBuffer.append(".setSelection(");
                        stringBuffer.append(((RadioField) field).getDefaultValueProvider());
                        stringBuffer.append("); ");
                    } else {
                        stringBuffer.append(TEXT_767);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                        stringBuffer.append(".setSelection(");
                        stringBuffer.append(((RadioField) field).isDefaultvalue());
                        stringBuffer.append(");   ");
                    }
                    stringBuffer.append(TEXT_770);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
                    stringBuffer.append(field.getName());
                    stringBuffer.append(");");
                    stringBuffer.append(TEXT_773);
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
                            String nameofInstance = (String) forInstanceNames.next();
                            // As for check instances: the copy gives each radio instance its own
                            // control and label names, while the binding definition and the
                            // bindings are the parent radio field's.
                            RadioField temp = new RadioField(field);
                            temp.setName(nameofInstance);
                            stringBuffer.append(TEXT_776);
                            stringBuffer.append(nameofInstance);
                            stringBuffer.append(TEXT_777);
                            stringBuffer.append(nameofInstance);
                            stringBuffer.append(".setCheckedBinding(\"");
                            stringBuffer.append(((RadioField) field).getCheckedBinding());
                            stringBuffer.append(TEXT_779);
                            stringBuffer.append(nameofInstance);
                            stringBuffer.append(".setTargetBinding(\"");
                            stringBuffer.append(mycomposite.getBindingwoNamespace(((RadioField) field).getTargetBinding()));
                            stringBuffer.append(TEXT_781);
                            stringBuffer.append(nameofInstance);
                            stringBuffer.append(".setSourceBinding(\"");
                            stringBuffer.append(mycomposite.getBindingwoNamespace(((RadioField) field).getSourceBinding()));
                            stringBuffer.append(TEXT_783);
                            stringBuffer.append(nameofInstance);
                            stringBuffer.append(".setName(\"");
                            stringBuffer.append(temp.getName());
                            stringBuffer.append("\");");
                            if (temp.getDefaultValueProvider() != "" && temp.getDefaultValueProvider() != null) {
                                stringBuffer.append(TEXT_786);
                                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                                stringBuffer.append(".setSelection(");
                                stringBuffer.append(temp.getDefaultValueProvider());
                                stringBuffer.append("); ");
                            } else {
                                stringBuffer.append(TEXT_789);
                                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                                stringBuffer.append(".setSelection(");
                                stringBuffer.append(temp.isDefaultvalue());
                                stringBuffer.append(");   ");
                            }
                            stringBuffer.append(TEXT_792);
                            stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(temp));
                            stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
                            stringBuffer.append(field.getName());
                            stringBuffer.append(");");
                            stringBuffer.append(TEXT_795);
                            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(temp));
                            stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(temp));
                            stringBuffer.append("\"); ");
                        }
                    }
                    break;
                }
            }
        }
        // Binding pass for advanced fields. Their binding definitions are named bdAdv plus the
        // field name, and criteria combos use advbdqrytype plus the field name, matching the "Adv"
        // control names declared near the top. setName still receives the bare field name.
        fields = input.getSearchScreen().getAdvancedSearchArray();
        m = 0;
        itr = fields.iterator();
        while (itr.hasNext()) {
            ScreenField field = (ScreenField) itr.next();
            switch (field.getWidgetType()) {
                case 1:
                case 12: {
                    if (field.isRuleComboRequired()) {
                        stringBuffer.append(TEXT_798);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_799);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setName(\"advbdqrytype");
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_801);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setSourceBinding(\"");
                        stringBuffer.append(mycomposite.getBindingwoNamespace(ScreenGenerationHelper.getSourceBinding(field)));
                        stringBuffer.append(TEXT_803);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setTargetBinding(\"");
                        stringBuffer.append(mycomposite.getBindingwoNamespace(ScreenGenerationHelper.getTargetBinding(field)));
                        stringBuffer.append(TEXT_805);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setListBinding(\"");
                        stringBuffer.append(((TextField) field).getQry().getListBinding());
                        stringBuffer.append(TEXT_807);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setCodeBinding(\"");
                        stringBuffer.append(((TextField) field).getQry().getCodeBinding());
                        stringBuffer.append(TEXT_809);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setDescriptionBinding(\"");
                        stringBuffer.append(((TextField) field).getQry().getDescriptionBinding());
                        stringBuffer.append(TEXT_811);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, advbdqrytype");
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_813);
                    }
                    stringBuffer.append(TEXT_814);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(TEXT_815);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setName(\"");
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_817);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setTargetBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(ScreenGenerationHelper.getTargetBinding(field)));
                    stringBuffer.append("\");");
                    stringBuffer.append(TEXT_820);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                    stringBuffer.append(".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd");
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(");");
                    stringBuffer.append(TEXT_823);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
                    stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
                    stringBuffer.append(TEXT_825);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setDataType(\"");
                    stringBuffer.append(field.getDataType());
                    stringBuffer.append(TEXT_827);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setDBLocalized(");
                    stringBuffer.append(((TextField) field).isDBLocalised());
                    stringBuffer.append(TEXT_829);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                    stringBuffer.append(".setEnabled(");
                    stringBuffer.append(!((TextField) field).isDisabled());
                    stringBuffer.append(TEXT_831);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                    stringBuffer.append(".setVisible(");
                    stringBuffer.append(((TextField) field).isVisible());
                    stringBuffer.append(");  ");
                    if (((TextField) field).getDefaultValueProvider() != "" && ((TextField) field).getDefaultValueProvider() != null) {
                        stringBuffer.append(TEXT_834);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                        stringBuffer.append(".setText(");
                        stringBuffer.append(((TextField) field).getDefaultValueProvider());
                        stringBuffer.append("); \t");
                    } else {
                        stringBuffer.append(TEXT_837);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                        stringBuffer.append(".setText(\"");
                        stringBuffer.append(((TextField) field).getDefaultvalue());
                        stringBuffer.append("\"); ");
                    }
                    m++;
                    break;
                }
                case 3: {
                    if (field.isRuleComboRequired()) {
                        stringBuffer.append(TEXT_840);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_841);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setName(\"advbdqrytype");
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_843);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setSourceBinding(\"");
                        stringBuffer.append(mycomposite.getBindingwoNamespace(((ComboField) field).getSourceBinding()));
                        stringBuffer.append(TEXT_845);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setTargetBinding(\"");
                        stringBuffer.append(mycomposite.getBindingwoNamespace(((ComboField) field).getTargetBinding()));
                        stringBuffer.append(TEXT_847);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setListBinding(\"");
                        stringBuffer.append(((ComboField) field).getQry().getListBinding());
                        stringBuffer.append(TEXT_849);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setCodeBinding(\"");
                        stringBuffer.append(((ComboField) field).getQry().getCodeBinding());
                        stringBuffer.append(TEXT_851);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setDescriptionBinding(\"");
                        stringBuffer.append(((ComboField) field).getQry().getDescriptionBinding());
                        stringBuffer.append(TEXT_853);
                        stringBuffer.append(field.getName());
                        stringBuffer.append(".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION, advbdqrytype");
                        stringBuffer.append(field.getName());
                        stringBuffer.append(TEXT_855);
                    }
                    stringBuffer.append(TEXT_856);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(TEXT_857);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setDescriptionBinding(\"");
                    stringBuffer.append(((ComboField) field).getDescriptionBinding());
                    stringBuffer.append(TEXT_859);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setListBinding(\"");
                    stringBuffer.append(((ComboField) field).getListBinding());
                    stringBuffer.append(TEXT_861);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setTargetBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((ComboField) field).getTargetBinding()));
                    stringBuffer.append(TEXT_863);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setCodeBinding(\"");
                    stringBuffer.append(((ComboField) field).getCodeBinding());
                    stringBuffer.append(TEXT_865);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setSourceBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((ComboField) field).getSourceBinding()));
                    stringBuffer.append(TEXT_867);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setName(\"");
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_869);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setLocalized(");
                    stringBuffer.append(((ComboField) field).isDBLocalised());
                    stringBuffer.append(TEXT_871);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                    stringBuffer.append(".setVisible(");
                    stringBuffer.append(((ComboField) field).isVisible());
                    stringBuffer.append(TEXT_873);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                    stringBuffer.append(".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd");
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(");");
                    stringBuffer.append(TEXT_876);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
                    stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
                    stringBuffer.append("\");   ");
                    break;
                }
                case 11: {
                    stringBuffer.append(TEXT_879);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(TEXT_880);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setCheckedBinding(\"");
                    stringBuffer.append(((CheckField) field).getCheckedBinding());
                    stringBuffer.append(TEXT_882);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setTargetBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((CheckField) field).getTargetBinding()));
                    stringBuffer.append(TEXT_884);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setSourceBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((CheckField) field).getSourceBinding()));
                    stringBuffer.append(TEXT_886);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setName(\"");
                    stringBuffer.append(field.getName());
                    stringBuffer.append("\"); ");
                    if (((CheckField) field).getDefaultValueProvider() != "" && ((CheckField) field).getDefaultValueProvider() != null) {
                        stringBuffer.append(TEXT_889);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                        stringBuffer.append(".setSelection(");
                        stringBuffer.append(((CheckField) field).getDefaultValueProvider());
                        stringBuffer.append(");  ");
                    } else {
                        stringBuffer.append(TEXT_892);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                        stringBuffer.append(".setSelection(");
                        stringBuffer.append(((CheckField) field).isDefaultvalue());
                        stringBuffer.append("); ");
                    }
                    stringBuffer.append(TEXT_895);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                    stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(");");
                    stringBuffer.append(TEXT_898);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
                    stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
                    stringBuffer.append("\");  ");
                    break;
                }
                case 10: {
                    stringBuffer.append(TEXT_901);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(TEXT_902);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setCheckedBinding(\"");
                    stringBuffer.append(((RadioField) field).getCheckedBinding());
                    stringBuffer.append(TEXT_904);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setTargetBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((RadioField) field).getTargetBinding()));
                    stringBuffer.append(TEXT_906);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setSourceBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((RadioField) field).getSourceBinding()));
                    stringBuffer.append(TEXT_908);
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(".setName(\"");
                    stringBuffer.append(field.getName());
                    stringBuffer.append("\"); ");
                    if (((RadioField) field).getDefaultValueProvider() != "" && ((RadioField) field).getDefaultValueProvider() != null) {
                        stringBuffer.append(TEXT_911);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                        stringBuffer.append(".setSelection(");
                        stringBuffer.append(((RadioField) field).getDefaultValueProvider());
                        stringBuffer.append("); ");
                    } else {
                        stringBuffer.append(TEXT_914);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                        stringBuffer.append(".setSelection(");
                        stringBuffer.append(((RadioField) field).isDefaultvalue());
                        stringBuffer.append(");  ");
                    }
                    stringBuffer.append(TEXT_917);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, "Adv"));
                    stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
                    stringBuffer.append("Adv" + field.getName());
                    stringBuffer.append(");");
                    stringBuffer.append(TEXT_920);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
                    stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, "Adv"));
                    stringBuffer.append("\");  ");
                    break;
                }
            }
        }
        // Binding pass for group fields. Only types 1, 3, 10 and 11 are handled, so a type 12
        // field in a group gets no binding, and no criteria combo binding is written here.
        fields = input.getSearchScreen().getGroupFields();
        m = 0;
        itr = fields.iterator();
        while (itr.hasNext()) {
            ScreenField field = (ScreenField) itr.next();
            switch (field.getWidgetType()) {
                case 1: {
                    stringBuffer.append(TEXT_923);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_924);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setName(\"");
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_926);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setTargetBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(ScreenGenerationHelper.getTargetBinding(field)));
                    stringBuffer.append("\");");
                    stringBuffer.append(TEXT_929);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(".setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd");
                    stringBuffer.append(field.getName());
                    stringBuffer.append(");");
                    stringBuffer.append(TEXT_932);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append(TEXT_934);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setDataType(\"");
                    stringBuffer.append(field.getDataType());
                    stringBuffer.append(TEXT_936);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setDBLocalized(");
                    stringBuffer.append(((TextField) field).isDBLocalised());
                    stringBuffer.append(TEXT_938);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(".setEnabled(");
                    stringBuffer.append(!((TextField) field).isDisabled());
                    stringBuffer.append(TEXT_940);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(".setVisible(");
                    stringBuffer.append(((TextField) field).isVisible());
                    stringBuffer.append("); ");
                    if (((TextField) field).getDefaultValueProvider() != "" && ((TextField) field).getDefaultValueProvider() != null) {
                        stringBuffer.append(TEXT_943);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                        stringBuffer.append(".setText(");
                        stringBuffer.append(((TextField) field).getDefaultValueProvider());
                        stringBuffer.append("); ");
                    } else {
                        stringBuffer.append(TEXT_946);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                        stringBuffer.append(".setText(\"");
                        stringBuffer.append(((TextField) field).getDefaultvalue());
                        stringBuffer.append("\"); ");
                    }
                    m++;
                    break;
                }
                case 3: {
                    stringBuffer.append(TEXT_949);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_950);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setDescriptionBinding(\"");
                    stringBuffer.append(((ComboField) field).getDescriptionBinding());
                    stringBuffer.append(TEXT_952);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setListBinding(\"");
                    stringBuffer.append(((ComboField) field).getListBinding());
                    stringBuffer.append(TEXT_954);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setTargetBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((ComboField) field).getTargetBinding()));
                    stringBuffer.append(TEXT_956);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setCodeBinding(\"");
                    stringBuffer.append(((ComboField) field).getCodeBinding());
                    stringBuffer.append(TEXT_958);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setSourceBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((ComboField) field).getSourceBinding()));
                    stringBuffer.append(TEXT_960);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setName(\"");
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_962);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setLocalized(");
                    stringBuffer.append(((ComboField) field).isDBLocalised());
                    stringBuffer.append(TEXT_964);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(".setVisible(");
                    stringBuffer.append(((ComboField) field).isVisible());
                    stringBuffer.append(TEXT_966);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(".setData(YRCConstants.YRC_COMBO_BINDING_DEFINATION,bd");
                    stringBuffer.append(field.getName());
                    stringBuffer.append(");");
                    stringBuffer.append(TEXT_969);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append("\"); ");
                    break;
                }
                case 11: {
                    stringBuffer.append(TEXT_972);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_973);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setCheckedBinding(\"");
                    stringBuffer.append(((CheckField) field).getCheckedBinding());
                    stringBuffer.append(TEXT_975);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setTargetBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((CheckField) field).getTargetBinding()));
                    stringBuffer.append(TEXT_977);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setSourceBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((CheckField) field).getSourceBinding()));
                    stringBuffer.append(TEXT_979);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setName(\"");
                    stringBuffer.append(field.getName());
                    stringBuffer.append("\"); ");

                    if (((CheckField) field).getDefaultValueProvider() != "" && ((CheckField) field).getDefaultValueProvider() != null) {
                        stringBuffer.append(TEXT_982);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                        stringBuffer.append(".setSelection(");
                        stringBuffer.append(((CheckField) field).getDefaultValueProvider());
                        stringBuffer.append("); ");
                    } else {
                        stringBuffer.append(TEXT_985);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                        stringBuffer.append(".setSelection(");
                        stringBuffer.append(((CheckField) field).isDefaultvalue());
                        stringBuffer.append("); ");
                    }
                    stringBuffer.append(TEXT_988);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
                    stringBuffer.append(field.getName());
                    stringBuffer.append(");");
                    stringBuffer.append(TEXT_991);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append("\"); ");
                    break;
                }

                case 10: {
                    stringBuffer.append(TEXT_994);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(TEXT_995);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setCheckedBinding(\"");
                    stringBuffer.append(((RadioField) field).getCheckedBinding());
                    stringBuffer.append(TEXT_997);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setTargetBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((RadioField) field).getTargetBinding()));
                    stringBuffer.append(TEXT_999);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setSourceBinding(\"");
                    stringBuffer.append(mycomposite.getBindingwoNamespace(((RadioField) field).getSourceBinding()));
                    stringBuffer.append(TEXT_1001);
                    stringBuffer.append(field.getName());
                    stringBuffer.append(".setName(\"");
                    stringBuffer.append(field.getName());
                    stringBuffer.append("\"); ");
                    if (((RadioField) field).getDefaultValueProvider() != "" && ((RadioField) field).getDefaultValueProvider() != null) {
                        stringBuffer.append(TEXT_1004);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                        stringBuffer.append(".setSelection(");
                        stringBuffer.append(((RadioField) field).getDefaultValueProvider());
                        stringBuffer.append("); ");
                    } else {
                        stringBuffer.append(TEXT_1007);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                        stringBuffer.append(".setSelection(");
                        stringBuffer.append(((RadioField) field).isDefaultvalue());
                        stringBuffer.append("); ");
                    }
                    stringBuffer.append(TEXT_1010);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field));
                    stringBuffer.append(".setData(YRCConstants.YRC_BUTTON_BINDING_DEFINATION,bd");
                    stringBuffer.append(field.getName());
                    stringBuffer.append(");");
                    stringBuffer.append(TEXT_1013);
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append(".setData(YRCConstants.YRC_CONTROL_NAME,\"");
                    stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field));
                    stringBuffer.append("\"); ");
                    break;
                }
            }
        }
        stringBuffer.append(TEXT_1016);

        // The column binding array needs one slot per list column plus one extra slot for each
        // column that carries an icon. So its size has to come from the same icon test that the
        // list-column pass uses to count iconcolumnum. For example, four columns of which one has
        // an icon give an array of five slots. If the two icon tests ever differ, the generated
        // array no longer matches the number of indexes written into it below.
        int numCols = ScreenGenerationHelper.getNumListColumns(input);
        int samplenum = iconcolumnum + numCols;

        // With no list columns, neither the binding array nor the table's source binding is
        // written, and the icon lists stay empty.
        if (numCols > 0) {
            stringBuffer.append(TEXT_1017);
            stringBuffer.append(samplenum);
            stringBuffer.append("]; ");
            List cols = input.getListScreen().getTableField().getTableColumns();
            // ind is the next free slot in the binding array, not the column number. An icon
            // column takes the slot at ind for its image and the following slot for its data, so
            // ind moves ahead twice for it. With column A carrying an icon and column B without
            // one, A's image uses slot 0, A's data slot 1, and B slot 2.
            int ind = 0;
            for (int i = 0; i < numCols; i++) {
                TableColumnField colField = ((TableColumnField) cols.get(i));
                // A calculated attribute writes an extra per-column call whose name is built from
                // the column binding. The same column binding is also passed in as a string.
                boolean secureDecision = colField.isCalculatedAttribute();

                // Image index variables for status and hyperlink icons
                if (!YDEUtils.isVoid(colField.getIconName())) {
                    // Icon columns are recorded with the slot their image takes. imagearray and
                    // imageindex always grow together, which is what lets the image map below walk
                    // them in step.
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
                    stringBuffer.append(TEXT_1019);
                    stringBuffer.append(ind);
                    stringBuffer.append(TEXT_1020);
                    if (colField.isLinkIcon()) {
                        stringBuffer.append(TEXT_1021);
                        stringBuffer.append(ind);
                        stringBuffer.append(TEXT_1022);
                    }
                    ind++;
                }

                stringBuffer.append(TEXT_1023);
                stringBuffer.append(ind);
                stringBuffer.append(TEXT_1024);
                stringBuffer.append(ind);
                stringBuffer.append("].setAttributeBinding(\"");
                stringBuffer.append(colField.getAttributeBinding());
                stringBuffer.append(TEXT_1026);
                stringBuffer.append(ind);
                stringBuffer.append("].setColumnBinding(\"");
                stringBuffer.append(colField.getName());
                stringBuffer.append(TEXT_1028);
                stringBuffer.append(ind);
                stringBuffer.append("].setSortReqd(");
                stringBuffer.append(colField.isSortRequired());
                stringBuffer.append(");   ");
                if (secureDecision) {
                    stringBuffer.append(TEXT_1031);
                    stringBuffer.append(ind);
                    stringBuffer.append(TEXT_1032);
                    stringBuffer.append(colField.getColumnBinding());
                    stringBuffer.append("(element,\"");
                    stringBuffer.append(colField.getColumnBinding());
                    stringBuffer.append(TEXT_1034);
                }
                // Link columns get setLinkReqd on their data slot, which for an icon column is the
                // slot after its image.
                if (colField.isLink()) {
                    stringBuffer.append(TEXT_1035);
                    stringBuffer.append(ind);
                    stringBuffer.append("].setLinkReqd(true); ");
                }
                ind++;
            }

            stringBuffer.append(TEXT_1037);
            Iterator coliter = imagearray.iterator();
            Iterator statusindex = imageindex.iterator();
            // The first icon entry is written with one pair of fragments and the rest with
            // another, so anything placed between entries appears only between them. Nothing is
            // written when no column has an icon.
            if (coliter.hasNext()) {
                TableColumnField colfieldstatus = (TableColumnField) coliter.next();
                Integer value = (Integer) statusindex.next();
                int val = value.intValue();
                stringBuffer.append(TEXT_1038);
                stringBuffer.append(val);
                stringBuffer.append(TEXT_1039);
                stringBuffer.append(colfieldstatus.getColumnIconName());
                stringBuffer.append(TEXT_1040);
                // statusindex drives the loop, and coliter advances with it on every step. This
                // stays safe because both lists were filled in the same statement block with one
                // entry each per icon column.
                while (statusindex.hasNext()) {
                    TableColumnField colfieldstatus1 = (TableColumnField) coliter.next();
                    Integer val2 = (Integer) statusindex.next();
                    int val1 = val2.intValue();
                    stringBuffer.append(TEXT_1041);
                    stringBuffer.append(val1);
                    stringBuffer.append(TEXT_1042);
                    stringBuffer.append(colfieldstatus1.getColumnIconName());
                    stringBuffer.append(TEXT_1043);
                }
                stringBuffer.append(TEXT_1044);
            }

            stringBuffer.append(TEXT_1045);
            // The table's source binding also loses its namespace. The table field's name is
            // written unchanged.
            stringBuffer.append(mycomposite.getBindingwoNamespace(input.getListScreen().getTableField().getSourceBinding()));
            stringBuffer.append(TEXT_1046);
            stringBuffer.append(input.getListScreen().getTableField().getName());
            stringBuffer.append(TEXT_1047);
        }
        stringBuffer.append(TEXT_1048);
        stringBuffer.append(input.getClassName());
        stringBuffer.append(TEXT_1049);
        stringBuffer.append(TEXT_1050);

        // The buffer holds the complete source text; nothing is written to disk here.
        return stringBuffer.toString();
    }
}
