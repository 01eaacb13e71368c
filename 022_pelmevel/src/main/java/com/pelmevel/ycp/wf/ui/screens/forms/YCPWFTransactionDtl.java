/*
 * Builds the Swing form for editing one Transaction element. Each input is tied through
 * YCPWFFormLayout to an attribute path under xml:/Transaction, and each combo draws its choices
 * from a list under the same element. initComponents places a header grid and a tabbed pane of
 * trigger kinds in the top half of a vertical split. The bottom half is a horizontal split between
 * the detail tabs and a graph area. Several panels are left empty here and, like every component
 * field, are public, so code outside the class can fill and read them.
 */
package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The transaction of a process type (&lt;Transaction Tranid Tranname ...&gt;): its names and
 * flags at the top, how it is triggered (externally, by time, by a user, others) in the middle,
 * and below its user exits, events, pickup and drop statuses beside the graph of the event
 * handler chosen in the events.
 */
public class YCPWFTransactionDtl extends YFCPanel {

	/**
	 * The components are made once the form is in its frame, whose strings label them.
	 */
	public void init(Object obj) {
		// Components are built before super.init is handed the object, so every field below is
		// already set when the base class's init runs.
		initComponents();
		super.init(obj);
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		// In the header's add calls, each label gets 0 as the last argument and its field gets 1,
		// except the display-only document type, which gets 0.3.
		JPanel pnlHeader = new JPanel(new GridBagLayout());
		txtTranId = new JTextField();
		txtTranName = new JTextField();
		txtBaseTranName = new JTextField();
		txtDocumentTypeForDisplay = new JTextField();
		txtJavaClass = new JTextField();
		chkDerivedFromAbstract = new JCheckBox(getString("Derived_From_Abstract"));
		JLabel lblTranId = new JLabel(getString("Transaction_ID"));
		JLabel lblTranName = new JLabel(getString("Transaction_Name"));
		JLabel lblBaseTranName = new JLabel(getString("Base_Transaction"));
		JLabel lblJavaClass = new JLabel(getString("Java_Class"));
		// The first header bind calls pass a label and a Text-NN string, while the display-only
		// document type and the check box pass null for both.
		YCPWFFormLayout.bind(txtTranId, "xml:/Transaction@Tranid", lblTranId, "Text-40");
		// Tranid is the only field in this form marked with the mandatory binding property.
		txtTranId.putClientProperty("YFCXMLBinding.isMandatory", "true");
		YCPWFFormLayout.bind(txtTranName, "xml:/Transaction@Tranname", lblTranName, "Text-100");
		YCPWFFormLayout.bind(txtDocumentTypeForDisplay, "xml:/Transaction@DocumentTypeForDisplay", null, null);
		YCPWFFormLayout.bind(txtJavaClass, "xml:/Transaction@AgentJavaClass", lblJavaClass, "Text-200");
		YCPWFFormLayout.bind(chkDerivedFromAbstract, "xml:/Transaction@DerivedFromAbstract", null, null);
		// The base transaction name is never bound to an XML path here, so it shows only what
		// other code puts in it; the document type and Java class fields are bound but read-only.
		txtBaseTranName.setEditable(false);
		txtDocumentTypeForDisplay.setEditable(false);
		txtJavaClass.setEditable(false);
		YCPWFFormLayout.add(pnlHeader, lblTranId, 0, 0, 1, 0);
		YCPWFFormLayout.add(pnlHeader, txtTranId, 1, 0, 1, 1);
		YCPWFFormLayout.add(pnlHeader, txtDocumentTypeForDisplay, 2, 0, 1, 0.3);
		YCPWFFormLayout.add(pnlHeader, lblTranName, 3, 0, 1, 0);
		YCPWFFormLayout.add(pnlHeader, txtTranName, 4, 0, 1, 1);
		YCPWFFormLayout.add(pnlHeader, lblBaseTranName, 0, 1, 1, 0);
		YCPWFFormLayout.add(pnlHeader, txtBaseTranName, 1, 1, 2, 1);
		YCPWFFormLayout.add(pnlHeader, lblJavaClass, 3, 1, 1, 0);
		YCPWFFormLayout.add(pnlHeader, txtJavaClass, 4, 1, 1, 1);
		YCPWFFormLayout.add(pnlHeader, chkDerivedFromAbstract, 0, 2, 2, 0);

		// The trigger tabs get empty titles, so the order of these addTab calls fixes their
		// indexes: 0 external, 1 time, 2 user, 3 others.
		tabTranCategory = new JTabbedPane();
		JPanel pnlExt = new JPanel(new GridBagLayout());
		chkIsExtTriggered = new JCheckBox(getString("Externally_Triggered"));
		YCPWFFormLayout.bind(chkIsExtTriggered, "xml:/Transaction@ExternallyTriggered", null, null);
		// Nothing in this class adds components to this grid or to the agent criteria grid below;
		// both are public fields left for outside code to fill.
		pnlSysConnectorList = new JPanel(new GridBagLayout());
		YCPWFFormLayout.add(pnlExt, chkIsExtTriggered, 0, 0, 1, 1);
		YCPWFFormLayout.fill(pnlExt, pnlSysConnectorList, 0, 1, 1);
		tabTranCategory.addTab("", pnlExt);

		JPanel pnlTime = new JPanel(new GridBagLayout());
		chkIsTimeTriggered = new JCheckBox(getString("Time_Triggered"));
		YCPWFFormLayout.bind(chkIsTimeTriggered, "xml:/Transaction@TimeTriggered", null, null);
		pnlAgentCriteriaList = new JPanel(new GridBagLayout());
		YCPWFFormLayout.add(pnlTime, chkIsTimeTriggered, 0, 0, 1, 1);
		YCPWFFormLayout.fill(pnlTime, pnlAgentCriteriaList, 0, 1, 1);
		tabTranCategory.addTab("", pnlTime);

		JPanel pnlUser = new JPanel(new GridBagLayout());
		chkIsUserTriggered = new JCheckBox(getString("User_Triggered"));
		YCPWFFormLayout.bind(chkIsUserTriggered, "xml:/Transaction@UserTriggered", null, null);
		lkpFlowList = new YCPLookupField();
		// The flow lookup is not passed to bind; its only tie here to the FlowName attribute is
		// its component name, written in the same path form as the bound fields.
		lkpFlowList.setName("xml:/Transaction@FlowName");
		JLabel lblFlow = new JLabel(getString("Service"));
		YCPWFFormLayout.add(pnlUser, chkIsUserTriggered, 0, 0, 2, 1);
		YCPWFFormLayout.add(pnlUser, lblFlow, 0, 1, 1, 0);
		YCPWFFormLayout.add(pnlUser, lkpFlowList, 1, 1, 1, 1);
		tabTranCategory.addTab("", pnlUser);

		JPanel pnlOthers = new JPanel(new GridBagLayout());
		chkIsTaskBased = new JCheckBox(getString("Task_Based"));
		chkSupportsDependency = new JCheckBox(getString("Supports_Dependency"));
		chkSupportsTranCompletion = new JCheckBox(getString("Supports_Transaction_Completion"));
		chkCanHoldOrder = new JCheckBox(getString("Can_Hold_Order"));
		chkIsHoldTypeEnabled = new JCheckBox(getString("Hold_Type_Enabled"));
		YCPWFFormLayout.bind(chkIsTaskBased, "xml:/Transaction@TaskBased", null, null);
		YCPWFFormLayout.bind(chkSupportsDependency, "xml:/Transaction@SupportsDependency", null, null);
		YCPWFFormLayout.bind(chkSupportsTranCompletion, "xml:/Transaction@SupportsTranCompletion", null, null);
		YCPWFFormLayout.bind(chkCanHoldOrder, "xml:/Transaction@CanHoldOrder", null, null);
		YCPWFFormLayout.bind(chkIsHoldTypeEnabled, "xml:/Transaction@HoldTypeEnabled", null, null);
		// Each bindCombo call names the Transaction attribute the choice is kept in, then the list
		// under the Transaction whose elements supply the choices, then the attributes of those
		// elements used as code and as text.
		cmbTaskQKeyType = new JComboBox();
		YCPWFFormLayout.bindCombo(cmbTaskQKeyType, "xml:/Transaction@TaskQKeyType",
				"xml:/Transaction/ProcessTaskTypeList/@ProcessTaskType", "TaskQKeyType", "Description");
		lblHoldEffectLevel = new JLabel(getString("Hold_Prevention_Level"));
		cmbHoldEffectLevel = new JComboBox();
		YCPWFFormLayout.bindCombo(cmbHoldEffectLevel, "xml:/Transaction@HoldPreventionLevel",
				"xml:/Transaction/ProcessTranHoldLevels/@ProcessTranHoldLevel", "HoldLevel", "Description");
		lblActivityCode = new JLabel(getString("Activity_Code"));
		cmbActivityCode = new JComboBox();
		YCPWFFormLayout.bindCombo(cmbActivityCode, "xml:/Transaction@ActivityCode",
				"xml:/Transaction/Activities/@Activity", "ActivityCode", "Description");
		JLabel lblOperationLevel = new JLabel(getString("Operation_Level"));
		comOperationLevel = new JComboBox();
		// Operation level draws from a CommonCodes list, so its code and text attributes are
		// CodeValue and CodeShortDescription rather than a Description attribute.
		YCPWFFormLayout.bindCombo(comOperationLevel, "xml:/Transaction@OperationLevel",
				"xml:/Transaction/CommonCodes/@CommonCode", "CodeValue", "CodeShortDescription");
		JLabel lblChained = new JLabel(getString("Chained_Document_Type"));
		cmbChainedDocType = new JComboBox();
		YCPWFFormLayout.bindCombo(cmbChainedDocType, "xml:/Transaction@ChainedDocType",
				"xml:/Transaction/ChainedDocTypeList/DocumentTypeList/@DocumentType", "DocumentType", "Description");
		JLabel lblDerived = new JLabel(getString("Derived_Document_Type"));
		cmbDerivedDocType = new JComboBox();
		YCPWFFormLayout.bindCombo(cmbDerivedDocType, "xml:/Transaction@DerivedDocType",
				"xml:/Transaction/DerivedDocTypeList/DocumentTypeList/@DocumentType", "DocumentType", "Description");
		// The others tab is a four-by-four grid: task, dependency and completion flags in row 0,
		// hold flags and level in row 1, activity and operation level in row 2, and chained and
		// derived document types in row 3.
		YCPWFFormLayout.add(pnlOthers, chkIsTaskBased, 0, 0, 1, 0);
		YCPWFFormLayout.add(pnlOthers, cmbTaskQKeyType, 1, 0, 1, 1);
		YCPWFFormLayout.add(pnlOthers, chkSupportsDependency, 2, 0, 1, 0);
		YCPWFFormLayout.add(pnlOthers, chkSupportsTranCompletion, 3, 0, 1, 0);
		YCPWFFormLayout.add(pnlOthers, chkCanHoldOrder, 0, 1, 1, 0);
		YCPWFFormLayout.add(pnlOthers, chkIsHoldTypeEnabled, 1, 1, 1, 0);
		YCPWFFormLayout.add(pnlOthers, lblHoldEffectLevel, 2, 1, 1, 0);
		YCPWFFormLayout.add(pnlOthers, cmbHoldEffectLevel, 3, 1, 1, 1);
		YCPWFFormLayout.add(pnlOthers, lblActivityCode, 0, 2, 1, 0);
		YCPWFFormLayout.add(pnlOthers, cmbActivityCode, 1, 2, 1, 1);
		YCPWFFormLayout.add(pnlOthers, lblOperationLevel, 2, 2, 1, 0);
		YCPWFFormLayout.add(pnlOthers, comOperationLevel, 3, 2, 1, 1);
		YCPWFFormLayout.add(pnlOthers, lblChained, 0, 3, 1, 0);
		YCPWFFormLayout.add(pnlOthers, cmbChainedDocType, 1, 3, 1, 1);
		YCPWFFormLayout.add(pnlOthers, lblDerived, 2, 3, 1, 0);
		YCPWFFormLayout.add(pnlOthers, cmbDerivedDocType, 3, 3, 1, 1);
		tabTranCategory.addTab("", pnlOthers);

		JPanel pnlTop = new JPanel(new BorderLayout());
		pnlTop.add(pnlHeader, BorderLayout.NORTH);
		pnlTop.add(tabTranCategory, BorderLayout.CENTER);

		// The detail tabs start with only the user exit panel, which is also left empty here.
		tabTranDtl = new JTabbedPane();
		pnlUserExit = new JPanel(new GridBagLayout());
		tabTranDtl.addTab("", pnlUserExit);
		JPanel pnlGraph = new JPanel(new BorderLayout());
		// The title starts as one space rather than empty text, so the label keeps a line's height
		// before any title is set.
		lblTitle = new JLabel(" ");
		pnlWFGraph = new JPanel(new GridBagLayout());
		pnlGraph.add(lblTitle, BorderLayout.NORTH);
		pnlGraph.add(pnlWFGraph, BorderLayout.CENTER);
		// The bottom split puts the detail tabs to the left of the graph area, with the divider
		// starting 380 pixels from the left.
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabTranDtl, pnlGraph);
		split.setDividerLocation(380);

		// The top half holds the header and trigger tabs, and this divider starts 260 pixels down.
		JSplitPane main = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pnlTop, split);
		main.setDividerLocation(260);
		add(main, BorderLayout.CENTER);
	}

	// Variables declaration
	public JCheckBox chkCanHoldOrder;
	public JCheckBox chkDerivedFromAbstract;
	public JCheckBox chkIsExtTriggered;
	public JCheckBox chkIsHoldTypeEnabled;
	public JCheckBox chkIsTaskBased;
	public JCheckBox chkIsTimeTriggered;
	public JCheckBox chkIsUserTriggered;
	public JCheckBox chkSupportsDependency;
	public JCheckBox chkSupportsTranCompletion;
	public JComboBox cmbActivityCode;
	public JComboBox cmbChainedDocType;
	public JComboBox cmbDerivedDocType;
	public JComboBox cmbHoldEffectLevel;
	public JComboBox cmbTaskQKeyType;
	public JComboBox comOperationLevel;
	/**
	 * These two labels are kept in fields, unlike the other labels of the others tab, so code
	 * outside the class can reach them along with their combos.
	 */
	public JLabel lblActivityCode;
	public JLabel lblHoldEffectLevel;
	public JLabel lblTitle;
	public YCPLookupField lkpFlowList;
	public JPanel pnlAgentCriteriaList;
	public JPanel pnlSysConnectorList;
	public JPanel pnlUserExit;
	public JPanel pnlWFGraph;
	public JTabbedPane tabTranCategory;
	public JTabbedPane tabTranDtl;
	public JTextField txtBaseTranName;
	public JTextField txtDocumentTypeForDisplay;
	public JTextField txtJavaClass;
	public JTextField txtTranId;
	public JTextField txtTranName;
	// End of variables declaration
}
