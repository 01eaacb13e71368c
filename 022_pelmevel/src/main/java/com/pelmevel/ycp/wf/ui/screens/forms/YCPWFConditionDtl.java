package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A condition of the process model (&lt;Condition ConditionKey ConditionId ConditionValue ...&gt;):
 * its id and group, whether it is static (a rule built with the condition builder, shown as text
 * with links), dynamic (a class) or advanced (a greex rule in XML, with its decision table), and
 * the custom attributes of its kind.
 */
public class YCPWFConditionDtl extends YFCPanel {

	/**
	 * The components are made once the form is in its frame, whose strings label them.
	 */
	public void init(Object obj) {
		// Built before super.init, so the named components exist when it runs.
		initComponents();
		super.init(obj);
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		pnlMain = new JPanel(new GridBagLayout());
		lblConditionName = new JLabel(getString("Condition_ID"));
		txtConditionId = new JTextField();
		YCPWFFormLayout.bind(txtConditionId, "xml:/Condition@ConditionId", lblConditionName, "Text-40");
		txtConditionId.putClientProperty("YFCXMLBinding.isMandatory", "true");
		JLabel lblGroup = new JLabel(getString("Condition_Group"));
		txtConditionGroup = new JTextField();
		YCPWFFormLayout.bind(txtConditionGroup, "xml:/Condition@GroupId", lblGroup, "Text-40");
		radStatic = new JRadioButton(getString("Static"));
		radDynamic = new JRadioButton(getString("Dynamic"));
		radAdvanced_XML = new JRadioButton(getString("Advanced_XML"));
		// the condition's Type is the action command of the radio chosen
		radStatic.setName("xml:/Condition@Type");
		radStatic.setActionCommand("STATIC");
		radDynamic.setName("xml:/Condition@Type");
		radDynamic.setActionCommand("DYNAMIC");
		radAdvanced_XML.setName("xml:/Condition@Type");
		radAdvanced_XML.setActionCommand("ADVANCED_XML");
		// Only one radio of the group can be selected, so Type gets exactly one of the three
		// commands.
		ButtonGroup group = new ButtonGroup();
		group.add(radStatic);
		group.add(radDynamic);
		group.add(radAdvanced_XML);
		YCPWFFormLayout.add(pnlMain, lblConditionName, 0, 0, 1, 0);
		// The id and group fields span columns 1 and 2, matching the three columns the type radios
		// use in row 2.
		YCPWFFormLayout.add(pnlMain, txtConditionId, 1, 0, 2, 1);
		YCPWFFormLayout.add(pnlMain, lblGroup, 0, 1, 1, 0);
		YCPWFFormLayout.add(pnlMain, txtConditionGroup, 1, 1, 2, 1);
		YCPWFFormLayout.add(pnlMain, radStatic, 0, 2, 1, 0);
		YCPWFFormLayout.add(pnlMain, radDynamic, 1, 2, 1, 0);
		YCPWFFormLayout.add(pnlMain, radAdvanced_XML, 2, 2, 1, 0);

		pnlStatic = new JPanel(new GridBagLayout());
		lblConditionValue = new JLabel(getString("Condition_Value"));
		txtConditionValue = new JTextField();
		YCPWFFormLayout.bind(txtConditionValue, "xml:/Condition@ConditionValue", lblConditionValue, "Text-2000");
		btnConditionValue = new JButton("...");
		// Starts as empty HTML and is not editable, so the rule is shown as display text only.
		epnRuleDisplay = new JEditorPane("text/html", "");
		epnRuleDisplay.setEditable(false);
		// the value (a static rule, a dynamic condition's class name) stays when the static panel hides
		YCPWFFormLayout.add(pnlMain, lblConditionValue, 0, 3, 1, 0);
		YCPWFFormLayout.add(pnlMain, txtConditionValue, 1, 3, 1, 1);
		YCPWFFormLayout.add(pnlMain, btnConditionValue, 2, 3, 1, 0);
		// pnlStatic, pnlAdvancedXML and pnlCustomAttributes each fill with weighty 1.0 in rows 4
		// to 6, so the spare height is split among them.
		YCPWFFormLayout.fill(pnlStatic, new JScrollPane(epnRuleDisplay), 0, 0, 3);
		YCPWFFormLayout.fill(pnlMain, pnlStatic, 0, 4, 3);

		pnlAdvancedXML = new JPanel(new BorderLayout());
		tbpAdvancedXML = new JTabbedPane();
		jpnAdvancedXML = new JPanel(new BorderLayout());
		txtViewAdvancedXML = new JTextArea();
		// Read-only: the XML here is only for viewing.
		txtViewAdvancedXML.setEditable(false);
		jpnAdvancedXML.add(new JScrollPane(txtViewAdvancedXML), BorderLayout.CENTER);
		pnlHolder = new JPanel(new GridBagLayout());
		// Added first, so Decision_Table is the tab selected when pnlAdvancedXML first shows.
		tbpAdvancedXML.addTab(getString("Decision_Table"), pnlHolder);
		tbpAdvancedXML.addTab(getString("XML"), jpnAdvancedXML);
		pnlAdvancedXML.add(tbpAdvancedXML, BorderLayout.CENTER);
		YCPWFFormLayout.fill(pnlMain, pnlAdvancedXML, 0, 5, 3);

		pnlCustomAttributes = new JPanel(new GridBagLayout());
		YCPWFFormLayout.fill(pnlMain, pnlCustomAttributes, 0, 6, 3);
		// CENTER lets pnlMain, and so its filled panels, take the form's full height.
		add(pnlMain, BorderLayout.CENTER);
	}

	// Variables declaration
	public JButton btnConditionValue;
	public JEditorPane epnRuleDisplay;
	public JPanel jpnAdvancedXML;
	public JLabel lblConditionName;
	public JLabel lblConditionValue;
	public JPanel pnlAdvancedXML;
	public JPanel pnlCustomAttributes;
	public JPanel pnlHolder;
	public JPanel pnlMain;
	public JPanel pnlStatic;
	public JRadioButton radAdvanced_XML;
	public JRadioButton radDynamic;
	public JRadioButton radStatic;
	public JTabbedPane tbpAdvancedXML;
	public JTextField txtConditionGroup;
	public JTextField txtConditionId;
	public JTextField txtConditionValue;
	public JTextArea txtViewAdvancedXML;
	// End of variables declaration
}
