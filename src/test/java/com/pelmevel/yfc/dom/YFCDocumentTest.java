/*
 * Exercises YFCDocument and YFCElement. It covers parsing from a string and from a stream, typed
 * attribute reads and writes, child navigation and sorting, and a round trip through text. It also
 * covers importing into a new document, the details carried by the exception for bad input, and
 * date-time attributes written in a document's own locale.
 */
package com.pelmevel.yfc.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

public class YFCDocumentTest {

	/**
	 * The comment between the two Line elements checks that comments are skipped among children;
	 * the padded Note text checks that node values come back trimmed.
	 */
	private static final String XML = "<Order OrderNo=\"Y1\" Qty=\"3\" Price=\"2.5\" Paid=\"Y\">"
			+ "<Line No=\"2\"/><!-- note --><Line No=\"1\"/><Note>  hi  </Note></Order>";

	@Test
	public void parseCreateAndRoundTrip() throws Exception {
		YFCDocument fromString = YFCDocument.parse(XML);
		YFCDocument fromStream = YFCDocument.parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
		YFCElement root = fromStream.getDocumentElement();
		// getDocumentElement returns the same element object on every call.
		assertSame(root, fromStream.getDocumentElement());
		assertEquals("Y1", root.getAttribute("OrderNo"));
		// Parsing from a string and from a stream give the same text form.
		assertEquals(fromString.getDocumentElement().getString(false), root.getString(false));

		// typed attributes, read and written
		assertEquals(3, root.getIntAttribute("Qty"));
		assertEquals(2.5, root.getDoubleAttribute("Price"), 0.0);
		assertTrue(root.getBooleanAttribute("Paid"));
		assertNull(root.getAttribute("Missing"));
		// A missing attribute read with a default returns that default, 7.
		assertEquals(7, root.getIntAttribute("Missing", 7));
		root.setAttribute("Qty", 12L);
		// The boolean false is written as "N", and the long 12 reads back through getIntAttribute.
		root.setAttribute("Paid", false);
		root.setDateAttribute("ShipDate", YFCDate.getYFCDate("2024-03-05"));
		assertEquals(12, root.getIntAttribute("Qty"));
		assertEquals("N", root.getAttribute("Paid"));
		assertEquals("2024-03-05", root.getAttribute("ShipDate"));
		// The date is written as yyyy-MM-dd and reads back equal to a date parsed from the compact
		// form.
		assertTrue(root.getDateAttribute("ShipDate").equals(YFCDate.getYFCDate("20240305")));

		// children: the comment is skipped, the order kept, and a sort reorders them
		List<String> nos = new ArrayList<String>();
		for (YFCElement line : root.getChildren("Line")) {
			nos.add(line.getAttribute("No"));
		}
		assertEquals("[2, 1]", nos.toString());
		assertEquals("hi", root.getChildElement("Note").getNodeValue());
		root.sortChildren(new String[] { "No" });
		assertEquals("1", root.getFirstChildElement().getAttribute("No"));
		root.removeChild(root.getChildElement("Note"));
		assertNull(root.getChildElement("Note"));
		// Passing true makes getChildElement create Extra when no such child exists.
		root.getChildElement("Extra", true).setAttribute("A", "1");

		// round trip through the text form
		String text = fromStream.getString();
		YFCElement again = YFCDocument.getDocumentFor(text).getDocumentElement();
		// Parsing the text and printing it again gives identical text.
		assertEquals(text, again.getOwnerDocument().getString());
		assertEquals("[Line, Line, Extra]", childNames(again));
		assertEquals("1", again.getChildElement("Extra").getAttribute("A"));

		YFCDocument created = YFCDocument.createDocument("Items");
		created.getDocumentElement().createChild("Item").setAttribute("Id", "I1");
		created.getDocumentElement().importNode(again.getChildElement("Extra"));
		// importNode copies Extra into the new document and appends it after Item.
		assertEquals("<Items><Item Id=\"I1\"/><Extra A=\"1\"/></Items>", created.getDocumentElement().getString(false));
	}

	private static String childNames(YFCElement e) {
		List<String> names = new ArrayList<String>();
		for (YFCElement child : e.getChildren()) {
			names.add(child.getTagName());
		}
		return names.toString();
	}

	@Test
	public void badInputRaisesYFCException() {
		// "x" is not an integer, so getIntAttribute throws, and the exception carries the tag, the
		// attribute name and the value.
		YFCElement root = YFCDocument.getDocumentFor("<A Qty=\"x\"/>").getDocumentElement();
		try {
			root.getIntAttribute("Qty");
			fail();
		} catch (YFCException ex) {
			assertEquals("A", ex.getAttribute("ElementTagName"));
			assertEquals("Qty", ex.getAttribute("AttributeName"));
			assertEquals("x", ex.getAttribute("AttributeValue"));
		}
		// An unclosed element makes the document invalid.
		assertFalse(YFCDocument.isValidDocument("<A>"));
		// a DOCTYPE is refused unless yantra.document.allow.dtd is set
		assertFalse(YFCDocument.isValidDocument("<!DOCTYPE A [<!ENTITY e \"x\">]><A>&e;</A>"));
		// Whitespace-only input gives a document with no root element rather than an exception.
		assertNull(YFCDocument.getDocumentFor("  ").getDocumentElement());
	}

	@Test
	public void dateTimeInTheDocumentLocaleReadsBack() throws Exception {
		// the server's locale in the JVM's own zone, the document's in Tokyo (+09:00, no DST)
		YFCLocale.init(YFCDocument.parse("<Locales><Locale LocaleCode=\"sys\" Language=\"en\" Country=\"US\" Timezone=\""
				+ TimeZone.getDefault().getID() + "\"/></Locales>").getDocumentElement(), "sys");
		YFCLocale tokyo = new YFCLocale(YFCDocument.parse("<Locale LocaleCode=\"jp\" Language=\"ja\" Country=\"JP\""
				+ " Timezone=\"Asia/Tokyo\" DateFormat=\"yyyy/MM/dd\" TimestampFormat=\"yyyy/MM/dd HH:mm:ss\"/>").getDocumentElement());
		YFCElement root = YFCDocument.createDocument("A", tokyo).getDocumentElement();
		YTimestamp ts = YTimestamp.newTimestamp("2024-01-31T10:00:00Z");
		root.setDateTimeAttribute("T", ts);
		// 10:00 UTC is 19:00 in Tokyo (+9), written in the locale's TimestampFormat, and reading
		// it back gives the same instant.
		assertEquals("2024/01/31 19:00:00", root.getAttribute("T"));
		assertEquals(ts, root.getYTimestampAttribute("T"));
	}
}
