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
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.ui.RadioInstancesModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Template that writes the source of a detail wizard page composite from the
 * screen model: field declarations, panel creation, bindings and table setup.
 */
public class RCPDetailWizardPageTemplate implements IJetGenerator{
  
  protected final String TEXT_1 = "\t" + NL;
  protected final String TEXT_2 = NL + "package ";
  protected final String TEXT_5 = " extends Composite implements IYRCComposite {" + NL + "" + NL + "\tpublic static final String FORM_ID = \"";
  protected final String TEXT_7 = "\";" + NL + "    private ";
  protected final String TEXT_9 = NL + "\tprivate TabFolder  pnl";
  protected final String TEXT_11 = NL + "\tprivate Composite pnl";
  protected final String TEXT_13 = NL + "\tprivate Composite pnl";
  protected final String TEXT_15 = NL + "\tprivate Label ";
  protected final String TEXT_16 = " = null;" + NL + "\tprivate ";
  protected final String TEXT_19 = NL + "\tprivate Button rdo";
  protected final String TEXT_20 = "=null;" + NL + "\tprivate Label lbl";
  protected final String TEXT_22 = " " + NL + "\tprivate Button chk";
  protected final String TEXT_23 = "=null;" + NL + "\tprivate Label lbl";
  protected final String TEXT_25 = NL + "\tprivate Label ";
  protected final String TEXT_26 = " = null;" + NL + "\tprivate ";
  protected final String TEXT_29 = NL + "\tprivate Composite pnl";
  protected final String TEXT_30 = " = null;" + NL + "\tprivate Table list";
  protected final String TEXT_32 = NL + "\tprivate Composite pnl";
  protected final String TEXT_33 = " = null;" + NL + "\tprivate Text ";
  protected final String TEXT_35 = NL + "\tprivate Composite pnl";
  protected final String TEXT_37 = NL + "\tprivate Button btn";
  protected final String TEXT_39 = NL + "\tprivate Composite pnl";
  protected final String TEXT_41 = NL + "\tprivate Composite pnl";
  protected final String TEXT_43 = NL + "\t" + NL + "\tpublic ";
  protected final String TEXT_44 = "(Composite parent, int style, Object inputObject) {" + NL + "\t\tsuper(parent, style);" + NL + "\t\tinitialize();" + NL + "\t\tsetBindingForComponents();" + NL + "\t\tmyBehavior = new ";
  protected final String TEXT_45 = "Behavior(this,FORM_ID,inputObject);" + NL + "\t}" + NL + "" + NL + "\tprivate void initialize() {" + NL + "\t\tthis.setLayout(new FillLayout());" + NL + "\t\tcreatepnlRoot();" + NL + "\t}" + NL + "\t";
  protected final String TEXT_46 = NL + "\tprivate void createpnl";
  protected final String TEXT_47 = "(){" + NL + "\t\tGridData ";
  protected final String TEXT_48 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
  protected final String TEXT_49 = "gridData.grabExcessHorizontalSpace = true;" + NL + "\t\t";
  protected final String TEXT_50 = "gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
  protected final String TEXT_51 = "gridData.grabExcessVerticalSpace = true;" + NL + "\t\t";
  protected final String TEXT_52 = "gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
  protected final String TEXT_54 = ";" + NL + "\t\tGridLayout ";
  protected final String TEXT_55 = "Layout = new GridLayout();" + NL + "\t\t";
  protected final String TEXT_57 = ";" + NL + "\t\tpnl";
  protected final String TEXT_58 = " = new Composite(this,SWT.NONE);" + NL + "\t\tpnl";
  protected final String TEXT_60 = "gridData);" + NL + "\t\tpnl";
  protected final String TEXT_62 = "Layout);" + NL + "\t\tpnl";
  protected final String TEXT_64 = NL + "\t\tcreatepnl";
  protected final String TEXT_66 = NL + "\t}" + NL + "\t";
  protected final String TEXT_67 = NL + "\tprivate void createpnl";
  protected final String TEXT_68 = "(){" + NL + "\t\tGridData ";
  protected final String TEXT_69 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
  protected final String TEXT_70 = "gridData.grabExcessHorizontalSpace = true;" + NL + "\t\t";
  protected final String TEXT_71 = "gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
  protected final String TEXT_72 = "gridData.grabExcessVerticalSpace = true;" + NL + "\t\t";
  protected final String TEXT_73 = "gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
  protected final String TEXT_75 = ";" + NL + "\t\tGridLayout ";
  protected final String TEXT_76 = "Layout = new GridLayout();" + NL + "\t\t";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    List comparray = new ArrayList();
    SearchListScreen input = (SearchListScreen)argument;
    ArrayList<ScreenField> invisibleElements = new ArrayList<ScreenField>();
    ArrayList linkiconindex = new ArrayList();
    ArrayList statusiconindex = new ArrayList();
    ArrayList linkicon = new ArrayList();
    ArrayList imagearray = new ArrayList();
    ArrayList imageindex = new ArrayList();
    ArrayList statusicon = new ArrayList();
    int dtlkpCounter=0,iconcolumnum = 0, bindcounter = 0;
    
    stringBuffer.append(TEXT_1);
    // The package line is written only when a package name is set. The `FORM_ID` below still puts
    // the package name and a dot in front of the class name.
    if(!YDEUtils.isVoid(input.getPackageName())) { 
      stringBuffer.append(TEXT_2);
      stringBuffer.append(input.getPackageName());
      stringBuffer.append(";");
    }
    stringBuffer.append(TEXT_4);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_5);
    stringBuffer.append(input.getPackageName());
    stringBuffer.append(".");
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_7);
    stringBuffer.append(input.getClassName());
    stringBuffer.append("Behavior myBehavior;");
    
    // The composite array flattens the tree under the root. All later passes iterate this list and
    // assume the root comes first.
    CompositeArray myCompositeArray = new CompositeArray();
    myCompositeArray.createArrayList(input.getDetailsScreenData().getRoot());
    comparray = myCompositeArray.getArrayList();
    Iterator compiter = comparray.iterator();
    
    // field declarations of the generated class
    while(compiter.hasNext())
    {
        YRCComposite comproot = (YRCComposite) compiter.next();
        String type1 = YRCComposite.getStringForType(comproot.getType());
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
            // Every Form, List, Note and Button Panel composite is expected to have an entry in
            // the details screen map. The returned screen is used without a null check.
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
                // The field-name prefix is the composite name with spaces replaced and wrapped in
                // underscores. For example, "Order Info" becomes "_Order_Info_". The same rule is
                // repeated in every pass, so declarations, creation and bindings agree on the
                // names.
                String newprefix = "_"+prefix.replace(' ','_')+"_";
                stringBuffer.append(TEXT_15);
                stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(field, newprefix));
                stringBuffer.append(TEXT_16);
                stringBuffer.append(ScreenGenerationHelper.getFieldType(field));
                stringBuffer.append(" ");
                stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                stringBuffer.append(" = null; ");
                // Type 10 is radio and type 11 is check, as the casts show. Only these two declare
                // extra per-instance button and label fields.
                if(field.getWidgetType()==10)
                {
                    RadioField rdofield = (RadioField)field;
                    if(rdofield.isInstancesExist())
                    {
                        // Radio instance lists hold `RadioInstancesModel` objects keyed by bundle
                        // key, while check instance lists hold plain strings. The two loops cast
                        // accordingly.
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
            stringBuffer.append(TEXT_29);
            stringBuffer.append(comproot.getName());
            stringBuffer.append(TEXT_30);
            stringBuffer.append(comproot.getName());
            stringBuffer.append("table =null; ");
        }
        else if (type1.equals("Note"))
        {
            stringBuffer.append(TEXT_32);
            stringBuffer.append(comproot.getName());
            stringBuffer.append(TEXT_33);
            stringBuffer.append(comproot.getName());
            stringBuffer.append("textArea = null; ");
        }
        else if (type1.equals("Button Panel"))
        {
            YRCButtonType buttoncomposite = (YRCButtonType)comproot;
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
            stringBuffer.append(TEXT_41);
            stringBuffer.append(comproot.getName());
            stringBuffer.append(" = null; ");
        }
    }
    stringBuffer.append(TEXT_43);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_44);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_45);
    
    // the first composite is the root panel
    Iterator compiter1= comparray.iterator();
    // The first element is taken as the root and cast to `YRCRootContainer` below. An empty array
    // would fail here.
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
    // The composite's row count is written as the grid horizontal span, and the column count as
    // the layout column count. This rule is repeated for every composite kind.
    stringBuffer.append("gridData.horizontalSpan = ");
    stringBuffer.append(rootcomposite.getNumRows());
    stringBuffer.append(TEXT_54);
    stringBuffer.append(rootcomposite.getName());
    stringBuffer.append(TEXT_55);
    stringBuffer.append(rootcomposite.getName());
    stringBuffer.append("Layout.numColumns = ");
    stringBuffer.append(rootcomposite.getNumColumns());
    stringBuffer.append(TEXT_57);
    stringBuffer.append(rootcomposite.getName());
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

    // The root's create method calls one create method per direct child. Deeper children are
    // called from their own parent's method, as in the Simple Composite and Tab Composite cases.
    Iterator rootiter = ((YRCRootContainer)rootcomposite).getChildren().iterator();
    while(rootiter.hasNext())
    {
        YRCComposite rootchild = (YRCComposite) rootiter.next();
        stringBuffer.append(TEXT_64);
        stringBuffer.append(rootchild.getName());
        stringBuffer.append("(); ");
    }
    stringBuffer.append(TEXT_66);
    
    // one create method per child composite
    while(compiter1.hasNext()) 
    {
        YRCComposite childcomposite = (YRCComposite)compiter1.next();
        String type = YRCComposite.getStringForType(childcomposite.getType());
        if(type.equals("Form"))
        {
            YRCForm formcomposite = (YRCForm)childcomposite;
            SearchListScreen screenData =  (SearchListScreen)input.getDetailsScreenData().getDetailsScreenMap().get(formcomposite); 
            // `span` is the form's column count. It is reused as the horizontal span of the group
            // container, so the groups stretch across the whole form.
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
            stringBuffer.append(childcomposite.getNumRows());
            stringBuffer.append(TEXT_75);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append(TEXT_76);
            stringBuffer.append(childcomposite.getName());
            stringBuffer.append("Layout.numColumns = ");
            stringBuffer.append(childcomposite.getNumColumns());
            stringBuffer.append(TEXT_78);
            stringBuffer.append(childcomposite.getName());
            // A child composite is built on `pnl` plus its parent's name. The parent field must be
            // declared with that name by the declaration pass.
            stringBuffer.append(" = new Composite(pnl");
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
              
            // `name` is the panel variable, `pnl` plus the composite name. It is the parent passed
            // to label and field creation code for fields outside groups.
            String name = "pnl"+childcomposite.getName();
            String prefix = childcomposite.getName();
            String newprefix = "_"+prefix.replace(' ','_')+"_";
            Iterator itr1 = simplesearcharray.iterator();
            while(itr1.hasNext())
            {
                ScreenField field1 = (ScreenField)itr1.next();
                if(field1.getWidgetType()==3)
                {
                    ComboField c = (ComboField)field1;
                    // An invisible field is not created here. It is only collected in
                    // `invisibleElements`, but its declaration and binding are still written in
                    // the other passes.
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
                    ScreenGenerationHelper.addBundleEntry(input, field1.getName() );
                    stringBuffer.append(TEXT_102);
                    stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field1, newprefix));
                    stringBuffer.append(" = ");
                    stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field1, name));
                    stringBuffer.append(TEXT_104);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_105);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(TEXT_106);
                    stringBuffer.append(field1.getName());
                    stringBuffer.append(".widthHint= ");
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
                    DateField d = (DateField)field1;
                    if(!d.isVisible()) {
                        invisibleElements.add(field1);
                        continue;
                    }
                    // `dtlkpCounter` is shared by date and text fields in plain forms and in
                    // groups, and it is never reset between composites. This keeps every
                    // `pnlDateLkp`, `pnlTxtLkp` and `gridData<n>` name unique within the generated
                    // class.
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
                    // A date field is created inside its own lookup composite rather than directly
                    // on the form panel, so the lookup button can sit beside it.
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
                    ScreenGenerationHelper.addThemeEntry(input, "DateLookup");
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
                    stringBuffer.append(".setLayoutData(gridData");
                    stringBuffer.append(dtlkpCounter);
                    stringBuffer.append(" ); ");
                }
                else if(field1.getWidgetType()==1)
                {
                    TextField t = (TextField)field1;
                    if(!t.isVisible()) {
                        invisibleElements.add(field1);
                        continue;
                    }
                    // Every visible text field takes a counter value even when it needs no lookup.
                    // Gaps in the `pnlTxtLkp` numbers are therefore expected.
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
                    // A text field with a lookup is placed in a `pnlTxtLkp` composite. Without a
                    // lookup it goes straight onto the form panel. The two tests are
                    // complementary, so exactly one branch is written.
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
                        stringBuffer.append(ScreenGenerationHelper.getFieldCreationCode(field1, "pnlTxtLkp" + dtlkpCounter));
                        stringBuffer.append(TEXT_166);
                        // A listener is written only when an action class is set. Otherwise the
                        // text field gets no extra handler.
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
                        stringBuffer.append(".setLayoutData(gd");
                        stringBuffer.append(field1.getName());
                        stringBuffer.append(TEXT_189);
                        stringBuffer.append(dtlkpCounter);
                        stringBuffer.append(TEXT_190);
                    }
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
            
            // The group container is written only if the form has at least one group. Forms
            // without groups skip both named groups and instance groups.
            Set gSet1 = screenData.getGroupSet();
            Iterator gSetIterator1 = gSet1.iterator();
            if(gSetIterator1.hasNext()){
                stringBuffer.append(TEXT_249);
                stringBuffer.append(childcomposite.getName());
                stringBuffer.append(TEXT_250);
                stringBuffer.append(childcomposite.getName());
                stringBuffer.append(TEXT_251);
                stringBuffer.append(name);
                stringBuffer.append("group = new Composite(");
                stringBuffer.append(name);
                stringBuffer.append(TEXT_253);
                stringBuffer.append(name);
                stringBuffer.append(TEXT_254);
                stringBuffer.append(span);
                stringBuffer.append(TEXT_255);
                stringBuffer.append(name);
                stringBuffer.append(TEXT_256);
      
                Set gSet = screenData.getGroupSet();
                int grpCounter = 0;
                Iterator gSetIterator = gSet.iterator();
                // The prefix is recomputed here with the same rule as above, so group field names
                // match their declarations.
                prefix = childcomposite.getName();
                newprefix = "_"+prefix.replace(' ','_')+"_";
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
                    while(grpScreenFields.hasNext()){
                        ScreenField grpFields = (ScreenField)grpScreenFields.next();
                        if(grpFields.getWidgetType()==3)
                        {
                            stringBuffer.append(TEXT_276);
                            stringBuffer.append(ScreenGenerationHelper.getFieldLabelVariableName(grpFields, newprefix));
                            stringBuffer.append(" = ");
                            // Group fields are created on the group variable, `grpName`, not on
                            // the form panel.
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
                            // Group date fields share the same counter, so a `pnlGrpDateLkp<n>`
                            // never reuses a number already used by a form-level date or text
                            // lookup.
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
                    grpCounter++;
                }
         
                // groups holding the instances of radio and check fields
                List fields = screenData.getSearchScreen().getSimpleSearchArray();
                // Instance groups are numbered from 10, so their `gdDivision` names cannot collide
                // with the named-group counter `grpCounter`, which starts at 0, as long as a form
                // has fewer than ten named groups.
                int grpcounterforInstances =10;
                Iterator itr = fields.iterator();
                while(itr.hasNext())
                {       
                    ScreenField field = (ScreenField) itr.next(); 
                    if(field.getWidgetType()==10)
                    {
                        RadioField tempRadioField = (RadioField)field;
                        if(tempRadioField.isInstancesExist() && tempRadioField.getGroupofInstances() != null)
                        {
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
                                // Instance controls are parented on `grp` plus the group name. The
                                // group variable must be written with that `grp` prefix by the
                                // surrounding template text.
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
                        // The counter advances for every radio field, even one without instances.
                        // The numbering therefore follows the field's position among radio and
                        // check fields, not the number of groups actually written.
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
                        // The same rule applies to check fields: one number is used per check
                        // field, whether or not a group is written for it.
                        grpcounterforInstances++;
                    }       
                }
            }
        }
        else if (type.equals("List"))
        {
            YRCDetailsList listcomposite = (YRCDetailsList)childcomposite;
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
            // Columns with an icon name produce an extra unresizable icon column placed just
            // before their data column.
            int numCols1 = ScreenGenerationHelper.getNumListColumns(screenData1);
            if(numCols1 > 0){
                List cols1 = screenData1.getListScreen().getTableField().getTableColumns();
                int tblcounter = 0;
                // The columns are read by position up to the count from `getNumListColumns`. That
                // count is assumed not to exceed the size of the table column list.
                for (int i = 0; i < numCols1; i++) {
                    TableColumnField colField1 = (TableColumnField) cols1.get(i);
                    if(!YDEUtils.isVoid(colField1.getIconName())){
                        // The icon-name length minus 4 is taken off the end, which assumes the
                        // name ends in a four-character extension. For example, "flag.gif" becomes
                        // "flag". The trimmed value is not used further in this method.
                        iconcolumnum++;
                        String name = colField1.getIconName();
                        int length = name.length();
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
                        // `tblcounter` is post-incremented only when the last icon-column
                        // statement is written. All four statements for one icon column therefore
                        // share the same number, and the next icon column gets the next one.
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
                    ScreenGenerationHelper.addBundleEntry(input, colField1.getBundleKey());
                    // A visible column gets its model width. A hidden column is written through a
                    // separate template and made unresizable.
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
            // Button panels write no `numColumns` statement here, unlike other composites.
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
                // A button with an icon name shows an image from its theme key. Otherwise the
                // bundle key is used as its label text.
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
                stringBuffer.append(btnfield.getActionClass());
                stringBuffer.append(TEXT_566);
            }
        }
        else if(type.equals("Tab Composite"))
        {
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
            // Each tab child becomes a `TabItem` numbered from 0. It uses the child panel as its
            // control and the child name as its text.
            Iterator tabiter = ((YRCRootContainer)childcomposite).getChildren().iterator();
            int tabcounter = 0;
            while(tabiter.hasNext())
            {
                YRCComposite tabchild = (YRCComposite) tabiter.next();
                stringBuffer.append(TEXT_585);
                stringBuffer.append(tabchild.getName());
                stringBuffer.append(TEXT_586);
                // `tabcounter` is incremented only on the last statement, so all statements for
                // one tab share the same number.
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
            // A special panel is created from the model's class name. It receives the parent
            // panel, `SWT.NONE` and its own name in quotes.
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
        stringBuffer.append(TEXT_607);
    }
    stringBuffer.append(TEXT_608);

    // binding definitions for form and note fields
    Iterator compiter2 = comparray.iterator();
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
            String newprefix = "_"+name1.replace(' ','_')+"_";
            while(itr1.hasNext())
            {
                ScreenField field = (ScreenField)itr1.next();
                switch(field.getWidgetType())
                {
                    // Widget types 1 and 12 both go through the text-binding path, and both are
                    // cast to `TextField`. A type-12 field must therefore be a `TextField`.
                    case 1:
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
                        // Bindings are passed through `getModifiedBinding` on the composite array,
                        // which was built from the same root. Combo description, list and code
                        // bindings are written unchanged.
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
                        stringBuffer.append(!((TextField) field).isDisabled());
                        stringBuffer.append(TEXT_630);
                        stringBuffer.append(ScreenGenerationHelper.getFieldVariableName(field, newprefix));
                        stringBuffer.append(".setVisible(");
                        stringBuffer.append(((TextField) field).isVisible());
                        stringBuffer.append("); \t ");
                        // A default-value provider is written as a Java expression without quotes.
                        // Only when the provider is null or empty is the literal default value
                        // written inside quotes. The empty check comes first, so a null provider
                        // falls to the else branch.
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
                        // `m` counts text bindings but is never read. Each case ends with
                        // `continue`, so no case falls through.
                        m++;
                        continue;
                    }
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
                        // A radio default works like a text default: a provider expression is
                        // passed straight to `setSelection`, otherwise the boolean default is
                        // used.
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
                        if (tempRadioField.isInstancesExist() && tempRadioField.getGroupofInstances() != null) {
                            ArrayList namesforbindingdata = new ArrayList();
                            namesforbindingdata = tempRadioField.getGroupofInstances().getInstanceNames();
                            Iterator forInstanceNames = namesforbindingdata.iterator();
                            while (forInstanceNames.hasNext()) {
                                RadioInstancesModel rdoinstance2 = (RadioInstancesModel) forInstanceNames.next();
                                String nameofInstance = rdoinstance2.getBundleKey();
                                // A copy of the radio field is renamed to the instance key so that
                                // the helper derives per-instance control names. The group field
                                // itself is left unchanged.
                                RadioField temp = new RadioField(field);
                                temp.setName(nameofInstance);
                                stringBuffer.append(TEXT_731);
                                stringBuffer.append(nameofInstance);
                                stringBuffer.append(TEXT_732);
                                stringBuffer.append(nameofInstance);
                                stringBuffer.append(".setCheckedBinding(\"");
                                // Each radio instance checks against its own actual value, while
                                // all instances share the parent field's target and source
                                // bindings.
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
                                // The copy with the instance name gives the per-instance variable
                                // and label names. The prefixless helper overload is used, so
                                // these names carry no form prefix.
                                CheckField temp = new CheckField(field);
                                temp.setName(nameofInstance);
                                stringBuffer.append(TEXT_685);
                                stringBuffer.append(nameofInstance);
                                stringBuffer.append(TEXT_686);
                                stringBuffer.append(nameofInstance);
                                stringBuffer.append(".setCheckedBinding(\"");
                                // Check instances reuse the parent's checked binding, unlike radio
                                // instances, which each have their own value.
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
                    default:
                        continue;
                }
            }
            // Group fields get their own binding pass. Type 12 and date fields have no case here
            // and produce no binding.
            fields = screenData.getSearchScreen().getGroupFields();
            m = 0;
            Iterator itr = fields.iterator();
            while(itr.hasNext())
            {
                ScreenField field = (ScreenField)itr.next();
                switch(field.getWidgetType())
                {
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
            // Note bindings all target the single `textArea` of the note, one binding definition
            // per note field. If a note has several fields, each later field's definition replaces
            // the earlier one on that control.
            List fields= screenData3.getNoteFieldsList();
            Iterator itr5 = fields.iterator();
            while(itr5.hasNext())
            {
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
                stringBuffer.append(field.isEnabled());
                stringBuffer.append(TEXT_862);
                stringBuffer.append(childcomposite.getName());
                stringBuffer.append("textArea.setData(YRCConstants.YRC_TEXT_BINDING_DEFINATION,bd");
                stringBuffer.append(name2);
                stringBuffer.append(field.getName());
                stringBuffer.append("); ");
            }
        }
    }
    stringBuffer.append(TEXT_865);
    
    // table bindings for list panels
    Iterator compiter3= comparray.iterator();
    while (compiter3.hasNext()) {
        YRCComposite childcomposite4 = (YRCComposite) compiter3.next();
        String type4 = YRCComposite.getStringForType(childcomposite4.getType());
        if(type4.equals("List")) 
        {
            YRCDetailsList listcomposite = (YRCDetailsList)childcomposite4;
            SearchListScreen screenData1= (SearchListScreen)input.getDetailsScreenData().getDetailsScreenMap().get(listcomposite);
            int numCols = ScreenGenerationHelper.getNumListColumns(screenData1);
            // A list panel with zero columns gets no binding block at all, although its table and
            // header are still created in the panel code.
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
                int ind=0;
                // The column loop walks the model columns, but `ind` counts generated table
                // columns. An icon column takes one extra slot before its data column, so `ind`
                // can run ahead of `i`. For example, with columns A (icon) and B (plain), A's icon
                // gets index 0, A's data gets 1 and B's data gets 2.
                for (int i = 0; i < numCols; i++) {
                    TableColumnField colField = (TableColumnField) cols.get(i);
                    // Calculated columns get an extra per-column handler. Its method name is the
                    // list name followed by the column binding.
                    boolean secureDecision = colField.isCalculatedAttribute();  
                    if(!YDEUtils.isVoid(colField.getIconName())){
                        // The slot index is boxed and recorded twice: once for every icon column,
                        // and once split into link or status lists. Later code reads `imagearray`
                        // and `imageindex` in step with each other.
                        int kk = ind;
                        Integer index = new Integer(kk);
                        imagearray.add(colField);
                        imageindex.add(index);
                        // Link icons and status icons are kept apart, and a link icon also marks
                        // its binding slot as needing a link.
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
                        if(colField.isLinkIcon()){ 
                            stringBuffer.append(TEXT_875);
                            stringBuffer.append(childcomposite4.getName());
                            stringBuffer.append("Bindings[");
                            stringBuffer.append(ind);
                            stringBuffer.append("].setLinkReqd(true); ");
                        }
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
                    stringBuffer.append(colField.getName());
                    stringBuffer.append(TEXT_886);
                    stringBuffer.append(childcomposite4.getName());
                    stringBuffer.append("Bindings[");
                    stringBuffer.append(ind);
                    stringBuffer.append("].setSortReqd(");
                    stringBuffer.append(colField.isSortRequired());
                    stringBuffer.append(");   ");
                    if(!YDEUtils.isVoid(colField.getCurrencyBinding())) { 
                        stringBuffer.append(TEXT_890);
                        stringBuffer.append(childcomposite4.getName());
                        stringBuffer.append("Bindings[");
                        stringBuffer.append(ind);
                        stringBuffer.append("].setCurrencyXPath(\"");
                        stringBuffer.append(colField.getCurrencyBinding());
                        stringBuffer.append("\");");
                    }
                    if(colField.isLink()){
                        stringBuffer.append(TEXT_894);
                        stringBuffer.append(childcomposite4.getName());
                        stringBuffer.append("Bindings[");
                        stringBuffer.append(ind);
                        stringBuffer.append("].setLinkReqd(true);");
                    }
                    if(colField.isEditable()) {
                        // The editor kind is matched without regard to case. Any value other than
                        // text, combo or check leaves the editor slot empty.
                        if(colField.getColumnWidgetType().equalsIgnoreCase("text")){
                            stringBuffer.append(TEXT_897);
                            stringBuffer.append(childcomposite4.getName());
                            stringBuffer.append("editors[");
                            stringBuffer.append(ind);
                            stringBuffer.append("] = YRCConstants.YRC_TEXT_BOX_CELL_EDITOR; ");
                        }
                        else if(colField.getColumnWidgetType().equalsIgnoreCase("combo")){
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
                            // A combo editor reads its list, code and description bindings from
                            // the column's query object, so an editable combo column must have
                            // one.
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
                        stringBuffer.append(colField.getColumnBinding());
                        stringBuffer.append("(element,\"");
                        stringBuffer.append(colField.getColumnBinding());
                        stringBuffer.append(TEXT_921);
                    }
                    ind++;
                }
                    
                // The two iterators are advanced together. `imagearray` and `imageindex` receive
                // one entry each per icon column, so their sizes always match within one list
                // panel.
                Iterator coliter = imagearray.iterator();
                Iterator statusindex = imageindex.iterator();
                // The first icon entry opens the image-provider block, and each further entry adds
                // one more case to it. With no icon columns, nothing is emitted here.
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
                stringBuffer.append(TEXT_930);
                stringBuffer.append(childcomposite4.getName());
                stringBuffer.append("table(bindingData");
                stringBuffer.append(bindcounter);
                stringBuffer.append(TEXT_932);
                stringBuffer.append(bindcounter);
                stringBuffer.append(TEXT_933);
                stringBuffer.append(bindcounter);
                stringBuffer.append(".setSourceBinding(\"");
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
                // `bindcounter` increases only after a list panel that has at least one column has
                // been fully written. Each such table's `bindingData<n>` name is therefore unique
                // across the whole generated class.
                stringBuffer.append(bindcounter++);
                stringBuffer.append(");  ");
            }
            // These lists are cleared after each list panel so one table's icon columns do not
            // leak into the next table's image block. The link and status lists are never cleared
            // here.
            imagearray.clear();
            imageindex.clear();
        }
    }
    stringBuffer.append(TEXT_946);
        
    // The final pass adds one template block per List composite in list order, after every table
    // binding has been written.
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
    stringBuffer.append(TEXT_949);
    stringBuffer.append(input.getClassName());
    stringBuffer.append(TEXT_950);
    return stringBuffer.toString();
  }
}
