/*
 * Lays out the API component of a service definition in three tabs: API, Arguments and Facts. On
 * the API tab, three radios write the API type, and two combos plus a text field are all bound to
 * the same APIName path. A version combo, a backward compatibility check box, the class and method
 * fields, and a file-or-XML template choice follow. pnlTemplate fills the rest of the tab. The
 * Arguments and Facts tabs start as empty panels. Every component that code may need later is kept
 * in a public field.
 */
package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The API component of a service definition (/Node/Properties): a system API (by name and
 * version), an extended API of a custom entity, or a custom API (class and method); its output
 * template as a file or as XML; its arguments and facts.
 */
public class YCPWFApiProperty extends YFCPanel {

	/**
	 * The components are made once the form is in its frame, whose strings label them.
	 */
	public void init(Object obj) {
		// Components are built before super.init so that they already exist when it runs.
		initComponents();
		super.init(obj);
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		JTabbedPane tab = new JTabbedPane();
		JPanel pnlApi = new JPanel(new GridBagLayout());
		radSystemApi = new JRadioButton(getString("System_API"));
		radExtnHangOffApi = new JRadioButton(getString("Extended_API"));
		radExternalApi = new JRadioButton(getString("Custom_API"));
		// the API type is the action command of the radio chosen (the behavior's setType reads it)
		radSystemApi.setName("xml:/Node/Properties@APIType");
		radSystemApi.setActionCommand("SYSTEM");
		radExtnHangOffApi.setName("xml:/Node/Properties@APIType");
		radExtnHangOffApi.setActionCommand("HangoffCustom");
		radExternalApi.setName("xml:/Node/Properties@APIType");
		radExternalApi.setActionCommand("Custom");
		// The group keeps at most one API type selected; all three radios share one path, and each
		// carries its own action command.
		ButtonGroup apis = new ButtonGroup();
		apis.add(radSystemApi);
		apis.add(radExtnHangOffApi);
		apis.add(radExternalApi);
		JLabel lblApiName = new JLabel(getString("API_Name"));
		cmbApiName = new JComboBox();
		// The choices come from the Api elements under MasterData/Apis, and Name serves as both
		// the stored code and the shown text.
		YCPWFFormLayout.bindCombo(cmbApiName, "xml:/Node/Properties@APIName", "xml:/Node/MasterData/Apis/@Api", "Name", "Name");
		cmbApiNameForCustomEntity = new JComboBox();
		// The same APIName path is bound a second time, with choices taken from the
		// CustomEntityApis list instead.
		YCPWFFormLayout.bindCombo(cmbApiNameForCustomEntity, "xml:/Node/Properties@APIName",
				"xml:/Node/MasterData/CustomEntityApis/@Api", "Name", "Name");
		txtApiName = new JTextField();
		// Only the text field gets the API name label and a data type.
		YCPWFFormLayout.bind(txtApiName, "xml:/Node/Properties@APIName", lblApiName, "Text-100");
		JLabel lblVersion = new JLabel(getString("Version"));
		cmbVersion = new JComboBox();
		YCPWFFormLayout.bindCombo(cmbVersion, "xml:/Node/Properties@Version", "xml:/Node/MasterData/SupportedVersions/@Version",
				"Version", "Version");
		chkBackwardCompatibility = new JCheckBox(getString("Backward_Compatibility"));
		YCPWFFormLayout.bind(chkBackwardCompatibility, "xml:/Node/Properties@BackwardCompatibilityRequired", null, null);
		JLabel lblClass = new JLabel(getString("Class_Name"));
		txtClassName = new JTextField();
		YCPWFFormLayout.bind(txtClassName, "xml:/Node/Properties@ClassName", lblClass, "Text-200");
		JLabel lblMethod = new JLabel(getString("Method_Name"));
		txtMethodName = new JTextField();
		YCPWFFormLayout.bind(txtMethodName, "xml:/Node/Properties@MethodName", lblMethod, "Text-100");
		radFileName = new JRadioButton(getString("Template_File"));
		// Both template radios share one path; the action command written is Y for a file and N
		// for XML, and their group allows at most one of them.
		radFileName.setName("xml:/Node/Properties/Template@IsFileSpecified");
		radFileName.setActionCommand("Y");
		radTemplate = new JRadioButton(getString("Template_XML"));
		radTemplate.setName("xml:/Node/Properties/Template@IsFileSpecified");
		radTemplate.setActionCommand("N");
		ButtonGroup templates = new ButtonGroup();
		templates.add(radFileName);
		templates.add(radTemplate);
		txtFileName = new JTextField();
		// The file name field has no label, because radFileName sits in its row's label column.
		YCPWFFormLayout.bind(txtFileName, "xml:/Node/Properties/Template@FileName", null, "Text-200");
		// Rows are numbered by y++ on the last cell of each row. Tracing it gives: 0 for the API
		// radios, 1 for the name, 2 for the version, 3 for the class, 4 for the method, 5 for the
		// file, 6 for radTemplate and 7 for pnlTemplate.
		int y = 0;
		YCPWFFormLayout.add(pnlApi, radSystemApi, 0, y, 1, 0);
		YCPWFFormLayout.add(pnlApi, radExtnHangOffApi, 1, y, 1, 0);
		YCPWFFormLayout.add(pnlApi, radExternalApi, 2, y++, 1, 0);
		YCPWFFormLayout.add(pnlApi, lblApiName, 0, y, 1, 0);
		YCPWFFormLayout.add(pnlApi, cmbApiName, 1, y, 1, 1);
		// Both combos go into the same cell, column 1 row 1, and overlap there.
		YCPWFFormLayout.add(pnlApi, cmbApiNameForCustomEntity, 1, y, 1, 1);
		YCPWFFormLayout.add(pnlApi, txtApiName, 2, y++, 1, 1);
		YCPWFFormLayout.add(pnlApi, lblVersion, 0, y, 1, 0);
		YCPWFFormLayout.add(pnlApi, cmbVersion, 1, y, 1, 1);
		YCPWFFormLayout.add(pnlApi, chkBackwardCompatibility, 2, y++, 1, 0);
		YCPWFFormLayout.add(pnlApi, lblClass, 0, y, 1, 0);
		// Class and method fields span two columns, reaching under the third API radio.
		YCPWFFormLayout.add(pnlApi, txtClassName, 1, y++, 2, 1);
		YCPWFFormLayout.add(pnlApi, lblMethod, 0, y, 1, 0);
		YCPWFFormLayout.add(pnlApi, txtMethodName, 1, y++, 2, 1);
		YCPWFFormLayout.add(pnlApi, radFileName, 0, y, 1, 0);
		YCPWFFormLayout.add(pnlApi, txtFileName, 1, y++, 2, 1);
		YCPWFFormLayout.add(pnlApi, radTemplate, 0, y++, 1, 0);
		pnlTemplate = new JPanel(new GridBagLayout());
		// fill gives pnlTemplate weightx and weighty 1, across all three columns, so it takes the
		// tab's leftover height.
		YCPWFFormLayout.fill(pnlApi, pnlTemplate, 0, y, 3);
		tab.addTab(getString("API"), pnlApi);
		pnlList = new JPanel(new GridBagLayout());
		tab.addTab(getString("Arguments"), pnlList);
		pnlFactList = new JPanel(new GridBagLayout());
		tab.addTab(getString("Facts"), pnlFactList);
		add(tab, BorderLayout.CENTER);
	}

	// Variables declaration
	public JCheckBox chkBackwardCompatibility;
	public JComboBox cmbApiName;
	public JComboBox cmbApiNameForCustomEntity;
	public JComboBox cmbVersion;
	public JPanel pnlFactList;
	public JPanel pnlList;
	public JPanel pnlTemplate;
	public JRadioButton radExternalApi;
	public JRadioButton radExtnHangOffApi;
	public JRadioButton radFileName;
	public JRadioButton radSystemApi;
	public JRadioButton radTemplate;
	public JTextField txtApiName;
	public JTextField txtClassName;
	public JTextField txtFileName;
	public JTextField txtMethodName;
	// End of variables declaration
}
