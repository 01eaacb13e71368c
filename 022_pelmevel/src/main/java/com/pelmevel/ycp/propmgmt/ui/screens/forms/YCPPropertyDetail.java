/*
 * Builds the property form only when init is called: every public field stays null until then. The
 * helpers text and combo give each field its XML binding path and either a data type or a master
 * data list. row places two label and field pairs across four grid columns and links each field to
 * its label. The property fields go in a panel at the top and the metadata fields in a titled
 * panel below. Each combo box takes its options from a CommonCode list under MasterData in the
 * property element.
 */
package com.pelmevel.ycp.propmgmt.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * A property of the property manager (&lt;Property BasePropertyName PropertyOverride
 * PropertyOverrideName PropertyValue&gt;): its name, override level and value, and the metadata of
 * the base property (&lt;PropertyMetadata DataType ModifiableAtRuntime Group Scope
 * PermissibleValuesString ServerOverride UserOverride JvmType/&gt;). The choices are the master
 * data's CommonCode lists.
 */
public class YCPPropertyDetail extends YFCPanel {
	public JTextField txtBasePropName;
	public JComboBox cmbOverride;
	public JTextField txtOverridePropName;
	public JTextField txtPropValue;
	public JTextField txtDataType;
	public JComboBox cmbModAtRuntime;
	public JComboBox cmbGroup;
	public JComboBox cmbScope;
	public JTextField txtPermValue;
	public JComboBox cmbServerOverride;
	public JComboBox cmbUserOverride;
	public JComboBox cmbJvmType;
	public JPanel pnlMetadata;

	/**
	 * The components are made once the form is in its frame, whose strings label them.
	 */
	public void init(Object obj) {
		// The components are built before super.init so that they exist when the superclass
		// initialisation runs.
		initComponents();
		super.init(obj);
	}

	private void initComponents() {
		// The layout is set explicitly because the two panels are added at NORTH and CENTER.
		setLayout(new BorderLayout());
		JPanel pnlProperty = new JPanel(new GridBagLayout());
		// The data type string is passed as the binding's dataType client property, for example
		// "Text-200" for the property name.
		txtBasePropName = text("xml:/Property@BasePropertyName", "Text-200");
		cmbOverride = combo("xml:/Property@PropertyOverride", "PropertyOverrides");
		txtOverridePropName = text("xml:/Property@PropertyOverrideName", "Text-200");
		txtPropValue = text("xml:/Property@PropertyValue", "Text-2000");
		row(pnlProperty, 0, "Property_Name", txtBasePropName, "Override", cmbOverride);
		row(pnlProperty, 1, "Override_Name", txtOverridePropName, "Property_Value", txtPropValue);
		pnlMetadata = new JPanel(new GridBagLayout());
		pnlMetadata.setBorder(new TitledBorder(getString("Property_Metadata")));
		txtDataType = text("xml:/Property/PropertyMetadata@DataType", "Text-40");
		cmbModAtRuntime = combo("xml:/Property/PropertyMetadata@ModifiableAtRuntime", "YesNo");
		cmbGroup = combo("xml:/Property/PropertyMetadata@Group", "PropertyGroups");
		cmbScope = combo("xml:/Property/PropertyMetadata@Scope", "PropertyScopes");
		txtPermValue = text("xml:/Property/PropertyMetadata@PermissibleValuesString", "Text-2000");
		cmbServerOverride = combo("xml:/Property/PropertyMetadata@ServerOverride", "YesNo");
		cmbUserOverride = combo("xml:/Property/PropertyMetadata@UserOverride", "YesNo");
		cmbJvmType = combo("xml:/Property/PropertyMetadata@JvmType", "JvmTypes");
		row(pnlMetadata, 0, "Data_Type", txtDataType, "Modifiable_At_Runtime", cmbModAtRuntime);
		row(pnlMetadata, 1, "Group", cmbGroup, "Scope", cmbScope);
		row(pnlMetadata, 2, "Permissible_Values", txtPermValue, "JVM_Type", cmbJvmType);
		row(pnlMetadata, 3, "Server_Override", cmbServerOverride, "User_Override", cmbUserOverride);
		add(pnlProperty, BorderLayout.NORTH);
		add(pnlMetadata, BorderLayout.CENTER);
	}

	/**
	 * A 20-column text field whose name is its binding path.
	 */
	private static JTextField text(String path, String dataType) {
		JTextField txt = new JTextField(20);
		txt.setName(path);
		txt.putClientProperty("YFCXMLBinding.dataType", dataType);
		return txt;
	}

	/** A combo box of the master data's list of CommonCode elements. */
	private static JComboBox combo(String path, String list) {
		JComboBox cmb = new JComboBox();
		cmb.setName(path);
		// The list path is built from the list name; for example "YesNo" gives
		// xml:/Property/MasterData/YesNo/@CommonCode, which is shared by the three yes/no combo
		// boxes.
		cmb.putClientProperty("YFCXMLBinding.listName", "xml:/Property/MasterData/" + list + "/@CommonCode");
		cmb.putClientProperty("YFCXMLBinding.codeAttribute", "CodeValue");
		cmb.putClientProperty("YFCXMLBinding.descriptionAttribute", "CodeShortDescription");
		return cmb;
	}

	/** Two labelled fields in a row. */
	private void row(JPanel p, int y, String label1, JComponent c1, String label2, JComponent c2) {
		// Arrays let one loop handle both pairs in the same way.
		String[] labels = { label1, label2 };
		JComponent[] comps = { c1, c2 };
		for (int i = 0; i < 2; i++) {
			JLabel lbl = new JLabel(getString(labels[i]));
			// The client property ties each field to its label.
			comps[i].putClientProperty("YFCXMLBinding.associatedLabel", lbl);
			GridBagConstraints gbc = new GridBagConstraints();
			// Pair i takes columns 2i and 2i+1: labels in columns 0 and 2, fields in columns 1 and
			// 3.
			gbc.gridx = 2 * i;
			gbc.gridy = y;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(5, 5, 0, 5);
			p.add(lbl, gbc);
			// Fresh constraints keep the label's anchor and insets off the field, which has no
			// left inset so it sits close to its label.
			gbc = new GridBagConstraints();
			gbc.gridx = 2 * i + 1;
			gbc.gridy = y;
			// Both field columns have weightx 1, so they share the extra width equally while the
			// labels keep their preferred width.
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(5, 0, 0, 5);
			p.add(comps[i], gbc);
		}
	}
}
