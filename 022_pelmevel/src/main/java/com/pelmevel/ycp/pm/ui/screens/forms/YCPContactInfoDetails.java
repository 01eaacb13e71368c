/*
 * Builds the contact details form. addField puts a label and a field into one grid row of a panel,
 * and names each text field "@" plus its attribute so the field is bound to that attribute; the
 * same attribute string is also the label's resource key. The address panel gets nine text fields,
 * the country lookup and, beneath them across both columns, the coordinates panel. The contact
 * panel gets five text fields. The two panels become tabs above the OK and Cancel buttons.
 */
package com.pelmevel.ycp.pm.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * A contact's address (name, company, address lines, city, state, postal code, country) and its
 * contact details (phones, e-mail), in two tabs; the address's coordinates below it when shown.
 * The fields are bound to the attributes of the element given to the screen.
 */
public class YCPContactInfoDetails extends YFCPanel {
	public JTabbedPane tbpContactInfo = new JTabbedPane();
	public JPanel pnlAddress = new JPanel(new GridBagLayout());
	public JPanel pnlContact = new JPanel(new GridBagLayout());
	public JPanel pnlCoordinates = new JPanel(new GridBagLayout());
	public YCPLookupField lkpCountry = new YCPLookupField();
	public JButton btnOK = new JButton(YFCFrame.getString("OK"));
	public JButton btnCancel = new JButton(YFCFrame.getString("Cancel"));

	public YCPContactInfoDetails() {
		String[] address = { "FirstName", "LastName", "Company", "AddressLine1", "AddressLine2", "AddressLine3", "City", "State",
				"ZipCode" };
		for (int i = 0; i < address.length; i++)
			addField(pnlAddress, i, address[i], new JTextField(25));
		// The lookup is named here because addField names a field only when it is a JTextField.
		lkpCountry.setName("@Country");
		lkpCountry.putClientProperty("YFCXMLBinding.listName", "MasterData/Countrys/@CommonCode");
		lkpCountry.putClientProperty("YFCXMLBinding.codeAttribute", "CodeValue");
		lkpCountry.putClientProperty("YFCXMLBinding.descriptionAttribute", "CodeShortDescription");
		// The row index is 9, just after ZipCode in row 8.
		addField(pnlAddress, address.length, "Country", lkpCountry);
		// The coordinates have their own panel with rows 0 and 1, which is then nested inside the
		// address panel.
		addField(pnlCoordinates, 0, "Latitude", new JTextField(10));
		addField(pnlCoordinates, 1, "Longitude", new JTextField(10));
		GridBagConstraints gbc = new GridBagConstraints();
		// Row 10, one past the country row; gridwidth 2 spans both the label and the field column.
		gbc.gridy = address.length + 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		pnlAddress.add(pnlCoordinates, gbc);
		String[] contact = { "DayPhone", "EveningPhone", "MobilePhone", "DayFaxNo", "EMailID" };
		for (int i = 0; i < contact.length; i++)
			addField(pnlContact, i, contact[i], new JTextField(25));
		tbpContactInfo.addTab(YFCFrame.getString("Address"), pnlAddress);
		tbpContactInfo.addTab(YFCFrame.getString("Contact_Information"), pnlContact);
		add(tbpContactInfo, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOK);
		buttons.add(btnCancel);
		add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * New constraints on each call keep settings from leaking between rows; the label goes first
	 * in the row, and the field goes in column 1, stretching with weightx 1.
	 */
	private void addField(JPanel panel, int row, String attribute, Component field) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = row;
		gbc.insets = new Insets(2, 5, 2, 5);
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(YFCFrame.getString(attribute)), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		if (field instanceof JTextField)
			field.setName("@" + attribute);
		panel.add(field, gbc);
	}
}
