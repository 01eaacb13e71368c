/*
 * Round-trips a YFCStruct subclass through XML. getXML writes the order into a new document, the
 * text is parsed again, and getInstance builds a fresh StructOrder from the root element. The test
 * checks that a string, an array of nested objects, a List of them and a String array all come
 * back with no tags registered.
 */
package com.pelmevel.yfc.util;

import static org.junit.Assert.assertEquals;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class YFCStructTest {

	static StructLine line(String item, int qty) {
		StructLine l = new StructLine();
		l.ItemID = item;
		l.Qty = qty;
		return l;
	}

	/** Members written under their short class-name tags, with no tag registered, read back as they were. */
	@Test
	public void arrayAndListMembersReadBackUnderTheirDefaultTags() {
		StructOrder order = new StructOrder();
		order.OrderNo = "Y100";
		order.Lines = new StructLine[] { line("CHAIR", 2), line("DESK", 1) };
		order.LineList = new ArrayList<StructLine>();
		order.LineList.add(line("LAMP", 3));
		order.Notes = new String[] { "first" };
		String xml = order.getXML(YFCDocument.createDocument(), null).toString();

		YFCElement root = YFCDocument.getDocumentFor(xml).getDocumentElement();
		// getInstance is called on the original order but takes the target class and the element,
		// and returns a new object.
		StructOrder back = (StructOrder) order.getInstance(StructOrder.class, root);
		assertEquals("Y100", back.OrderNo);
		assertEquals(2, back.Lines.length);
		assertEquals("DESK", back.Lines[1].ItemID);
		assertEquals(1, back.Lines[1].Qty);
		assertEquals("LAMP", back.LineList.get(0).ItemID);
		assertEquals(3, back.LineList.get(0).Qty);
		assertEquals("first", back.Notes[0]);
	}
}

class StructOrder extends YFCStruct {
	public String OrderNo;
	public StructLine[] Lines;
	public List<StructLine> LineList;
	public String[] Notes;
}

/**
 * StructLine does not extend YFCStruct, yet it is still rebuilt both as an array element and as a
 * List element.
 */
class StructLine {
	public String ItemID;
	public int Qty;
}
