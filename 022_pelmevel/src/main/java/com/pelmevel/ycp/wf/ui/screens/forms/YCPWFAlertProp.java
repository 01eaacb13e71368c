/*
 * Builds a five-tab Swing form, General, System Arguments, User Arguments, Consolidation and
 * Routing, whose input widgets are each named with an XML path under /Node/Properties and tagged
 * with "YFCXMLBinding." client properties. The bound value, label, list source, data type and
 * mandatory flag are all declared there. Callers construct the panel with the empty constructor
 * and then call init, which builds every widget before handing the object to the inherited init.
 * Every visible label comes from the inherited getString lookup, so resource keys, not literal
 * text, decide what the user reads. All widgets are public fields that are filled only by
 * initComponents.
 */
package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Panel subclass whose widgets stay null until init runs, so the constructor alone leaves an
 * empty, unusable form.
 */
public class YCPWFAlertProp extends YFCPanel{
		
	/** Creates instance of this form
	 */
	public YCPWFAlertProp(){
		
	}
	
	/**
	 * Order matters here: initComponents must run first so that every named, bound widget already
	 * exists when the inherited init receives obj, and the titled border is applied last so it
	 * replaces the blank TitledBorder that initComponents put on pnlDefaultCustom.
	 */
	public void init(Object obj){
		initComponents();
		
		super.init(obj);
		
		// The Default/Custom radio group has an empty title until this point; the caption is
		// looked up with the Consolidation_Template key only now, after the base init.
		Border b = BorderFactory.createTitledBorder( getString("Consolidation_Template") );
		pnlDefaultCustom.setBorder( b );

	}


	/**
	 * Creates every widget and nests them with GridBagLayout. Each tab follows the same pattern: a
	 * content panel with weighty 0 in row 0, plus a filler in a lower row with weighty 1.0 that
	 * absorbs all spare height, so content stays pinned to the top of the tab.
	 */
	private void initComponents() {
		pnlTabMain = new JTabbedPane();
        pnlGeneral = new JPanel();
        pnlMain = new JPanel();
        lblQName = new JLabel();
        cmbQName = new JComboBox();
        lblUserKey = new JLabel();
        lkpUserKey = new YCPLookupField();
        lblExceptionType = new JLabel();
        txtExceptionType = new JTextField();
        lblPriority = new JLabel();
        txtPriority = new JTextField();
        lblDesc = new JLabel();
        txtDesc = new JTextField();
        lblTemplate = new JLabel();
        txtTemplate = new JTextField();
        lblResolveBy = new JLabel();
        txtResolveBy = new JTextField();
        lblListTemplate = new JLabel();
        txtListTemplate = new JTextField();
        lblExpirationDays = new JLabel();
        txtExpirationDays = new JTextField();
        pnlFiller = new JPanel();
        pnlSysArgs = new JPanel();
        pnlSystemArgList = new JPanel();
        pnlFiller111 = new JPanel();
        pnlReference = new JPanel();
        pnlList = new JPanel();
        pnlFiller11 = new JPanel();
        pnlConsolidationTemplateMain = new JPanel();
        pnlConsolidationParams = new JPanel();
        chkConsolidationRequired = new JCheckBox();
        pnlConsolidateBy = new JPanel();
        radDay = new JRadioButton();
        radHour = new JRadioButton();
        radForever = new JRadioButton();
        pnlHzFillerDay = new JPanel();
        pnlDefaultCustom = new JPanel();
        radDefaultConsolidation = new JRadioButton();
        radCustomConsolidation = new JRadioButton();
        pnlHzFiller = new JPanel();
        pnlTemplate = new JPanel();
        pnlRouting = new JPanel();
        pnlRoutingMain = new JPanel();
        chkRoutingRequired = new JCheckBox();
        lblRoutingOrganization = new JLabel();
        txtRoutingOrganization = new JTextField();
        pnlRoutingArgs = new JPanel();
        pnlRoutingFiller = new JPanel();
        
        setLayout(new GridBagLayout());
        
        pnlGeneral.setLayout(new GridBagLayout());
        
        pnlMain.setLayout(new GridBagLayout());
        
        lblQName.setText(getString("Alert_Queue_Name"));
        // A fresh GridBagConstraints is built for each widget rather than mutating one, so no
        // gridx, weight or inset setting leaks from one cell into the next.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        // Row 0 sets no gridx or gridy, so RELATIVE placement lays the queue label, queue combo,
        // user label and user lookup left to right as columns 0 to 3; rows 1 to 4 below give
        // explicit coordinates that match those columns.
        pnlMain.add(lblQName, gridBagConstraints);
        
        // The component name is the XML path the value binds to, here the QueueKey attribute of
        // /Node/Properties.
        cmbQName.setName("xml:/Node/Properties@QueueKey");
        // Options come from the Queue elements of MasterData/QueueList, with QueueKey as the code
        // attribute and QueueName as the description attribute.
        cmbQName.putClientProperty("YFCXMLBinding.listName","xml:/Node/MasterData/QueueList@Queue");
        cmbQName.putClientProperty("YFCXMLBinding.codeAttribute","QueueKey");
        cmbQName.putClientProperty("YFCXMLBinding.descriptionAttribute","QueueName");
        cmbQName.putClientProperty("YFCXMLBinding.associatedLabel",lblQName);
        cmbQName.putClientProperty("YFCXMLBinding.isMandatory","false");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Fields carry weightx 1.0 while labels carry 0, so columns 1 and 3 split any extra width
        // equally and the label columns keep their natural width.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 3);
        pnlMain.add(cmbQName, gridBagConstraints);
        
        lblUserKey.setText(getString("User_ID"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(3, 0 ,3 ,3);
        pnlMain.add(lblUserKey, gridBagConstraints);
        
        // Supplies the lookup with a search element that holds only an empty DynamicAttributes
        // child.
        lkpUserKey.setLookupSearchElement("<SearchElement>\n\t<DynamicAttributes/>\n </SearchElement>");
        lkpUserKey.setName("xml:/Node/Properties@AssignedToUserKey");
        // Options come from User entries under MasterData/UserList, with UserKey as the code
        // attribute and Loginid as the description attribute. The bound path is AssignedToUserKey.
        lkpUserKey.putClientProperty("YFCXMLBinding.listName","xml:/Node/MasterData/UserList@User");
        lkpUserKey.putClientProperty("YFCXMLBinding.codeAttribute","UserKey");
        lkpUserKey.putClientProperty("YFCXMLBinding.descriptionAttribute","Loginid");
        lkpUserKey.putClientProperty("YFCXMLBinding.dataType","UserId");
        lkpUserKey.putClientProperty("YFCXMLBinding.associatedLabel",lblUserKey);
        lkpUserKey.putClientProperty("YFCXMLBinding.isMandatory","false");
        lkpUserKey.setSearchActionId("YCPPM1032");
        lkpUserKey.setSearchFormId("YCPPM1032");
        // The lookup is told to always render as a combo box, and the search action and form ids
        // above share the same value.
        lkpUserKey.setAlwaysUseCombobox(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 3);
        pnlMain.add(lkpUserKey, gridBagConstraints);
        
        lblExceptionType.setText(getString("Exception_Type"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Rows below the first use a 0 top inset because the row above already supplies a 3-pixel
        // bottom inset, which keeps vertical spacing even.
        gridBagConstraints.insets = new Insets(0, 3, 3, 3);
        pnlMain.add(lblExceptionType, gridBagConstraints);
        
        txtExceptionType.setName("xml:/Node/Properties@ExceptionType");
        txtExceptionType.putClientProperty("YFCXMLBinding.associatedLabel",lblExceptionType);
        txtExceptionType.putClientProperty("YFCXMLBinding.isMandatory","false");
        // Data type strings such as Text-128, Count, NumberOfHours-7 and NumberOfDays are handed
        // to the binding layer unchanged; this form performs no parsing or validation of its own.
        txtExceptionType.putClientProperty("YFCXMLBinding.dataType","Text-128");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 3, 3);
        pnlMain.add(txtExceptionType, gridBagConstraints);
        
        lblPriority.setText(getString("Priority"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        // Labels in column 2 fill horizontally and anchor WEST, so they stay left-aligned against
        // the fields in column 1.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 3);
        pnlMain.add(lblPriority, gridBagConstraints);
        
        txtPriority.setName("xml:/Node/Properties@Priority");
        txtPriority.putClientProperty("YFCXMLBinding.associatedLabel",lblPriority);
        txtPriority.putClientProperty("YFCXMLBinding.dataType","Count");
        // Pressing Enter in the priority field fires an ActionEvent, which the anonymous listener
        // forwards to the private handler txtPriorityActionPerformed.
        txtPriority.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent evt) {
        		txtPriorityActionPerformed(evt);
        	}
        });
        
        
       

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // A right inset of 5 on the column 3 field gives the rightmost column a slightly wider
        // margin from the panel edge than the 3 used in column 1.
        gridBagConstraints.insets = new Insets(0, 0, 3, 5);
        pnlMain.add(txtPriority, gridBagConstraints);
        
        lblDesc.setText(getString("Description"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        pnlMain.add(lblDesc, gridBagConstraints);

        txtDesc.setName("xml:/Node/Properties@Description");
        txtDesc.putClientProperty("YFCXMLBinding.associatedLabel",lblDesc);
        txtDesc.putClientProperty("YFCXMLBinding.dataType","Text-128");
        // Routes the description field's action event to txtDescActionPerformed in the same way as
        // the priority field.
        txtDesc.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent evt) {
        		txtDescActionPerformed(evt);
        	}
        });
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 3);
        pnlMain.add(txtDesc, gridBagConstraints);
        
        lblTemplate.setText(getString("Template_Name"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 3);
        pnlMain.add(lblTemplate, gridBagConstraints);

        txtTemplate.setName("xml:/Node/Properties@TemplateName");
        txtTemplate.putClientProperty("YFCXMLBinding.associatedLabel",lblTemplate);
        txtTemplate.putClientProperty("YFCXMLBinding.dataType","Text-500");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        pnlMain.add(txtTemplate, gridBagConstraints);

        lblResolveBy.setText(getString("Resolve_By"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        pnlMain.add(lblResolveBy, gridBagConstraints);

        txtResolveBy.setName("xml:/Node/Properties@ResolveBy");
        txtResolveBy.putClientProperty("YFCXMLBinding.associatedLabel",lblResolveBy);
        txtResolveBy.putClientProperty("YFCXMLBinding.dataType","NumberOfHours-7");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 3);
        pnlMain.add(txtResolveBy, gridBagConstraints);

        lblListTemplate.setText(getString("List_Template_Name"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 3);
        pnlMain.add(lblListTemplate, gridBagConstraints);

        // The list template field is bound only through its name; unlike its neighbours it gets no
        // associated label or data type property.
        txtListTemplate.setName("xml:/Node/Properties@ListTemplate");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        pnlMain.add(txtListTemplate, gridBagConstraints);

        lblExpirationDays.setText(getString("Expiration_Days"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        pnlMain.add(lblExpirationDays, gridBagConstraints);

        txtExpirationDays.setName("xml:/Node/Properties@ExpirationDays");
        txtExpirationDays.putClientProperty("YFCXMLBinding.associatedLabel",lblExpirationDays);
        txtExpirationDays.putClientProperty("YFCXMLBinding.dataType","NumberOfDays");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 3);
        pnlMain.add(txtExpirationDays, gridBagConstraints);

        // pnlMain goes into row 0 of the General tab with weightx 1.0 and weighty 0, so it takes
        // the full width but only its preferred height.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        pnlGeneral.add(pnlMain, gridBagConstraints);

        pnlFiller.setLayout(new GridBagLayout());

        // The filler in row 1 is the only cell in pnlGeneral with weighty 1.0, so it receives all
        // leftover height and keeps pnlMain at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlGeneral.add(pnlFiller, gridBagConstraints);

        // Tab 0; the tabs that follow take indices 1 to 4 in the order they are added.
        pnlTabMain.addTab(getString("General"), null, pnlGeneral, "");

        pnlSysArgs.setLayout(new GridBagLayout());

        // Both argument tabs (System and User) hold an empty GridBagLayout panel above a filler
        // and add no children to it here.
        pnlSystemArgList.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        pnlSysArgs.add(pnlSystemArgList, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlSysArgs.add(pnlFiller111, gridBagConstraints);

        // Tab 1 repeats the General tab's content-plus-filler layout with the empty
        // pnlSystemArgList as its content.
        pnlTabMain.addTab(getString("System_Arguments"), null, pnlSysArgs, "");

        pnlReference.setLayout(new GridBagLayout());

        pnlList.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        pnlReference.add(pnlList, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlReference.add(pnlFiller11, gridBagConstraints);

        // Tab 2 uses the same structure with pnlList as its content.
        pnlTabMain.addTab(getString("User_Arguments"), null, pnlReference, "");

        pnlConsolidationTemplateMain.setLayout(new GridBagLayout());

        pnlConsolidationParams.setLayout(new GridBagLayout());

        chkConsolidationRequired.setText(getString("Consolidation_Required"));
        // The consolidation checkbox binds to the ConsolidationRequired attribute of the
        // ConsolidationTemplate child element, one level below the General tab's attributes.
        chkConsolidationRequired.setName("xml:/Node/Properties/ConsolidationTemplate@ConsolidationRequired");
        
        gridBagConstraints = new GridBagConstraints();
        // Anchored NORTH with no fill, so when the neighbouring bordered panels are taller the
        // checkbox stays at the top of its cell.
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        pnlConsolidationParams.add(chkConsolidationRequired, gridBagConstraints);

        pnlConsolidateBy.setLayout(new GridBagLayout());

        pnlConsolidateBy.setBorder(new TitledBorder(getString("Consolidate_Level_For_Date_Types")));

        radDay.setText(getString("Day"));
        // Day, Hour and Forever share one name and one radioGroup value, so they all target the
        // single ConsolidationWindow attribute; radioValue tells each button which value it stands
        // for.
        radDay.setName("xml:/Node/Properties/ConsolidationTemplate@ConsolidationWindow");
        radDay.putClientProperty("YFCXMLBinding.radioGroup","ConsolidationWindow");
        radDay.putClientProperty("YFCXMLBinding.radioValue","Day");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        pnlConsolidateBy.add(radDay, gridBagConstraints);

        radHour.setText(getString("Hour"));
        radHour.setName("xml:/Node/Properties/ConsolidationTemplate@ConsolidationWindow");
        radHour.putClientProperty("YFCXMLBinding.radioGroup","ConsolidationWindow");
        radHour.putClientProperty("YFCXMLBinding.radioValue","Hour");
        pnlConsolidateBy.add(radHour, new GridBagConstraints());

        radForever.setText(getString("Forever"));
        radForever.setName("xml:/Node/Properties/ConsolidationTemplate@ConsolidationWindow");
        radForever.putClientProperty("YFCXMLBinding.radioGroup","ConsolidationWindow");
        radForever.putClientProperty("YFCXMLBinding.radioValue","Forever");
        pnlConsolidateBy.add(radForever, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // The trailing filler with weightx 1.0 takes the spare width, which keeps the three
        // buttons packed at the left of the titled box.
        pnlConsolidateBy.add(pnlHzFillerDay, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        // Explicit columns decide the on-screen order, not the order of the add calls: the
        // checkbox sits in column 0 by RELATIVE placement, Default/Custom in column 1, and this
        // Consolidate-by box in column 2 with a 10-pixel left gap.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        pnlConsolidationParams.add(pnlConsolidateBy, gridBagConstraints);

        pnlDefaultCustom.setLayout(new GridBagLayout());

        // The empty title is a placeholder; init overwrites this border with the localized
        // Consolidation_Template title.
        pnlDefaultCustom.setBorder(new TitledBorder(""));

        radDefaultConsolidation.setText(getString("Default_Consolidation"));
        // Both buttons write the DefaultConsolidation attribute, one with Y and the other with N,
        // because they share one radioGroup.
        radDefaultConsolidation.setName("xml:/Node/Properties/ConsolidationTemplate@DefaultConsolidation");
        radDefaultConsolidation.putClientProperty("YFCXMLBinding.radioGroup","DefaultConsolidation");
        radDefaultConsolidation.putClientProperty("YFCXMLBinding.radioValue","Y");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        pnlDefaultCustom.add(radDefaultConsolidation, gridBagConstraints);

        radCustomConsolidation.setText(getString("Custom_Consolidation"));
        radCustomConsolidation.setName("xml:/Node/Properties/ConsolidationTemplate@DefaultConsolidation");
        radCustomConsolidation.putClientProperty("YFCXMLBinding.radioGroup","DefaultConsolidation");
        radCustomConsolidation.putClientProperty("YFCXMLBinding.radioValue","N");
        pnlDefaultCustom.add(radCustomConsolidation, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        pnlDefaultCustom.add(pnlHzFiller, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // Column 1 here, so this panel sits between the checkbox and the Consolidate-by panel even
        // though it is added after the latter.
        pnlConsolidationParams.add(pnlDefaultCustom, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        pnlConsolidationTemplateMain.add(pnlConsolidationParams, gridBagConstraints);

        pnlTemplate.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 10, 10);
        // pnlTemplate fills the rest of the Consolidation tab with inset margins (5 top, 10
        // elsewhere); it plays the filler role and gets no children here.
        pnlConsolidationTemplateMain.add(pnlTemplate, gridBagConstraints);

        // Tabs 3 and 4 use the two-argument addTab, so they have no icon and no tooltip.
        pnlTabMain.addTab(getString("Consolidation"), pnlConsolidationTemplateMain);

        pnlRouting.setLayout(new GridBagLayout());

        pnlRoutingMain.setLayout(new GridBagLayout());

        chkRoutingRequired.setText(getString("Routing_Required"));
        chkRoutingRequired.setName("xml:/Node/Properties/@RoutingRequired");
        gridBagConstraints = new GridBagConstraints();
        // Spans two columns with weightx 1.0. Because the label and field that follow also leave
        // gridx and gridy RELATIVE, they are placed after the checkbox in the same row rather than
        // on a new one.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        pnlRoutingMain.add(chkRoutingRequired, gridBagConstraints);

        lblRoutingOrganization.setText(getString("Routing_Organization"));
        lblRoutingOrganization.setName("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 0, 3, 3);
        pnlRoutingMain.add(lblRoutingOrganization, gridBagConstraints);

        txtRoutingOrganization.setName("xml:/Node/Properties@RoutingOrganization");
        txtRoutingOrganization.putClientProperty("YFCXMLBinding.associatedLabel",lblRoutingOrganization);
        // This is the only field the form marks mandatory ("true"); every other field that sets
        // the flag sets it to false.
        txtRoutingOrganization.putClientProperty("YFCXMLBinding.isMandatory","true");
        txtRoutingOrganization.putClientProperty("YFCXMLBinding.dataType","Text-512");
        // A fixed preferred size of 69 by 19 pixels; with HORIZONTAL fill and weightx 1.0 the
        // width still grows with the panel while the height stays at 19.
        txtRoutingOrganization.setPreferredSize(new Dimension(69, 19));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 3);
        pnlRoutingMain.add(txtRoutingOrganization, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        pnlRouting.add(pnlRoutingMain, gridBagConstraints);

        pnlRoutingArgs.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        // The routing arguments panel is placed at row 2 and the filler at row 20. Empty rows in
        // between have zero height, so the gap costs no space, and the filler's weighty 1.0 pushes
        // both panels to the top.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        pnlRouting.add(pnlRoutingArgs, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        pnlRouting.add(pnlRoutingFiller, gridBagConstraints);

        pnlTabMain.addTab(getString("SDF_Alert_Routing"), pnlRouting);

        // The tabbed pane is the panel's only child and takes all space in both directions through
        // BOTH fill and weights of 1.0.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(pnlTabMain, gridBagConstraints);

	}

	/**
	 * Private target of the priority field's action listener; its body has no statements.
	 */
	private void txtPriorityActionPerformed(java.awt.event.ActionEvent evt) {

	}
	/**
	 * Private target of the description field's action listener; its body has no statements.
	 */
	private void txtDescActionPerformed(java.awt.event.ActionEvent evt) {
	}
	
    /**
     * Public widget fields are assigned only in initComponents and stay null until init has been
     * called.
     */
    public JLabel lblPriority;
	public JLabel lblDesc;
    public JPanel pnlReference;
    /**
     * Holds the five tabs in order: General, System_Arguments, User_Arguments, Consolidation and
     * SDF_Alert_Routing.
     */
    public  JTabbedPane pnlTabMain;
    public JPanel pnlRouting;
    public JPanel pnlRoutingMain;
    public JRadioButton radCustomConsolidation;
    public JRadioButton radDefaultConsolidation;
    public YCPLookupField lkpUserKey;
    public JLabel lblExceptionType;
    public JPanel pnlFiller11;
    public JLabel lblResolveBy;
    public JTextField txtTemplate;
    public JLabel lblExpirationDays;
    public JPanel pnlList;
    public JPanel pnlRoutingFiller;
    public JPanel pnlConsolidationTemplateMain;
    public JPanel pnlConsolidateBy;
    public JLabel lblQName;
    public JPanel pnlFiller111;
    public JPanel pnlConsolidationParams;
    public JTextField txtListTemplate;
    public JRadioButton radDay;
    public JLabel lblListTemplate;
    public JTextField txtExpirationDays;
    public JRadioButton radHour;
    public JPanel pnlTemplate;
    /**
     * Holds the Default/Custom consolidation radio buttons; its border is set twice, first blank
     * in initComponents and then titled in init.
     */
    public JPanel pnlDefaultCustom;
    public JTextField txtExceptionType;
    public JPanel pnlSystemArgList;
    public JPanel pnlRoutingArgs;
    public JPanel pnlSysArgs;
    /**
     * Bound to QueueKey and populated from MasterData/QueueList.
     */
    public JComboBox cmbQName;
    public JPanel pnlGeneral;
    public JPanel pnlMain;
    public JTextField txtResolveBy;
    public JLabel lblRoutingOrganization;
    public JPanel pnlFiller;
    public JRadioButton radForever;
    /**
     * Routing organization input, the one field flagged mandatory, with a fixed 19-pixel preferred
     * height.
     */
    public JTextField txtRoutingOrganization;
    public JTextField txtPriority;
    public JPanel pnlHzFillerDay;
    public JPanel pnlHzFiller;
    /**
     * Bound to ConsolidationRequired in the ConsolidationTemplate element.
     */
    public JCheckBox chkConsolidationRequired;
    public JLabel lblUserKey;
    public JTextField txtDesc;
    public JCheckBox chkRoutingRequired;
    public JLabel lblTemplate;   
    
    
}
