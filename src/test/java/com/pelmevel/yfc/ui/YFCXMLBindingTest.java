/*
 * Builds a YFCXMLPanel of Swing controls whose names are binding paths and sets an Order element
 * as its model. It checks that the controls show the model, that edits write back to it, and that
 * later model changes reach the controls. A second test checks XMLPeon, which resolves such paths
 * from the root element or from the element it is given.
 */
package com.pelmevel.yfc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * 022 job 19: Swing controls of a form bound by their names to an XML model, both ways.
 */
public class YFCXMLBindingTest {

	@Test
	public void controlsFollowTheModelAndWriteBack() {
		YFCXMLPanel panel = new YFCXMLPanel();
		JTextField orderNo = new JTextField();
		orderNo.setName("@OrderNo");
		JCheckBox urgent = new JCheckBox();
		urgent.setName("@Urgent");
		JComboBox status = new JComboBox();
		status.setName("@Status");
		// The combo's options come from the Status elements under Statuses and are matched to the
		// bound attribute by Code.
		status.putClientProperty("YFCXMLBinding.listName", "/Order/Statuses/@Status");
		status.putClientProperty("YFCXMLBinding.codeAttribute", "Code");
		status.putClientProperty("YFCXMLBinding.descriptionAttribute", "Desc");
		// rows of the model: binding, data type, editable for new rows
		DefaultTableModel cols = new DefaultTableModel(new Object[][] { { "@ItemID", "@Qty" }, { "String", "Quantity" }, { "N", "N" } },
				new Object[] { "Item", "Quantity" });
		JTable lines = new JTable(cols);
		// The table is named by the repeating element's path. setModel swaps the
		// column-description model for a YFCXMLTableModel with one row per OrderLine.
		lines.setName("/Order/OrderLines/@OrderLine");
		panel.add(orderNo);
		panel.add(urgent);
		panel.add(status);
		panel.add(lines);
		// bound to the node value of an element
		JCheckBox gift = new JCheckBox();
		gift.setName("/Order/Gift");
		JRadioButton express = new JRadioButton();
		express.setName("/Order/Shipping");
		// The radio button is selected while the node value equals this action command.
		express.setActionCommand("EXPRESS");
		panel.add(gift);
		panel.add(express);

		YFCElement order = YFCDocument.getDocumentFor("<Order OrderNo='Y100' Urgent='Y' Status='OPEN'>"
				+ "<Statuses><Status Code='OPEN' Desc='Open'/><Status Code='SHIPPED' Desc='Shipped'/></Statuses>"
				+ "<OrderLines><OrderLine ItemID='CHAIR' Qty='2.5'/><OrderLine ItemID='DESK' Qty='1'/></OrderLines>"
				+ "<Gift>N</Gift><Shipping>GROUND</Shipping></Order>")
				.getDocumentElement();
		panel.setModel(order);

		assertEquals("Y100", orderNo.getText());
		assertTrue(urgent.isSelected());
		assertEquals("OPEN", ((YFCElement) status.getSelectedItem()).getAttribute("Code"));
		assertTrue(lines.getModel() instanceof YFCXMLTableModel);
		assertEquals(2, lines.getRowCount());
		assertEquals("DESK", lines.getValueAt(1, 0));

		orderNo.setText("Y200");
		// The click turns the selected box off, which writes N to Urgent.
		urgent.doClick();
		// Index 2 gives SHIPPED, so the list holds one entry before the two Status elements.
		status.setSelectedIndex(2);
		assertEquals("Y200", order.getAttribute("OrderNo"));
		assertEquals("N", order.getAttribute("Urgent"));
		assertEquals("SHIPPED", order.getAttribute("Status"));

		// a change of the model shows in the field
		order.setAttribute("OrderNo", "Y300");
		assertEquals("Y300", orderNo.getText());
		// Gift holds N and Shipping holds GROUND, so neither control starts out selected.
		assertFalse(gift.isSelected() || express.isSelected());
		order.getChildElement("Gift").setNodeValue("Y");
		order.getChildElement("Shipping").setNodeValue("EXPRESS");
		assertTrue(gift.isSelected());
		assertTrue(express.isSelected());
	}

	@Test
	public void peonPathStartsAtTheRootAndCreatesOnlyWhenWriting() {
		YFCElement order = YFCDocument.getDocumentFor("<Order><Extn A='1'/></Order>").getDocumentElement();
		assertEquals("1", new XMLPeon("/Order/Extn/@A").getValue(order));
		// A path with no leading slash starts at the given element instead of at its name.
		assertEquals("1", new XMLPeon("Extn/@A").getValue(order));
		assertNull(new XMLPeon("/Order/Missing/@A").getValue(order));
		// Reading a missing path returns null and adds nothing to the document; setValue below
		// creates each missing element.
		assertFalse(order.getString().contains("Missing"));
		new XMLPeon("/Order/Missing/Deep/@B").setValue(order, "x");
		assertEquals("x", order.getChildElement("Missing").getChildElement("Deep").getAttribute("B"));
	}
}
