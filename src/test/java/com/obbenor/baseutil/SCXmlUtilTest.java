/*
 * Exercises SCXmlUtil's DOM helpers on small documents parsed from strings: child and path
 * lookups, typed attribute reads with defaults, creation of a missing child, errors from broken
 * XML, copies across documents with and without comments, and merges of attributes and children,
 * by name or by a key attribute per element name.
 */
package com.obbenor.baseutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCXmlUtilTest {

	@Test
	public void parsesAndLooksUpChildren() {
		// The default namespace adds no prefix, so the lookups below match plain names such as
		// Panel.
		Document doc = SCXmlUtil.createFromString(
				"<Screen xmlns='http://example.com/tns' id='s1' extensible='Y'>"
						+ "<Panel id='a'/><Text/><Panel id='b'><Layout/><Layout/></Panel></Screen>");
		Element root = doc.getDocumentElement();

		// Returns the first matching direct child, so a and not b.
		assertEquals("a", SCXmlUtil.getChildElement(root, "Panel").getAttribute("id"));
		assertEquals(2, SCXmlUtil.getChildren(root, "Panel").size());
		assertEquals("b", SCXmlUtil.getChildElementBy(root, "id", "b").getAttribute("id"));
		assertNull(SCXmlUtil.getChildElement(root, "Missing"));
		// A path relative to root: only panel b has Layout children, giving two.
		assertEquals(2, SCXmlUtil.getElements(root, "Panel/Layout").size());
		// Here the path starts with the name of the root itself.
		assertEquals("b", SCXmlUtil.getElementByAttribute(root, "/Screen/Panel", "id", "b").getAttribute("id"));

		// Null for a missing attribute, where DOM's own getAttribute gives an empty string.
		assertNull(SCXmlUtil.getAttribute(root, "missing"));
		// The value Y reads as true.
		assertTrue(SCXmlUtil.getBooleanAttribute(root, "extensible"));
		assertTrue(SCXmlUtil.getBooleanAttribute(root, "missing", true));
		assertEquals(-1, SCXmlUtil.getIntAttribute(root, "missing", -1));

		// asked to, a missing child is created once and found afterwards
		Element events = SCXmlUtil.getChildElement(root, "Events", true);
		assertSame(events, SCXmlUtil.getChildElement(root, "Events", true));
		assertSame(events, SCXmlUtil.getLastChildElement(root));
	}

	@Test
	public void badXmlIsReported() {
		try {
			SCXmlUtil.createFromString("<Screen>");
			fail("unclosed element parsed");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() != null);
		}
		// from a stream, the callers take null as a file of the wrong format
		assertNull(SCXmlUtil.createFromStream(new ByteArrayInputStream("<Screen>".getBytes())));
	}

	@Test
	public void importsCopiesAcrossDocuments() {
		Element target = SCXmlUtil.createDocument("Template").getDocumentElement();
		Element source = SCXmlUtil.createFromString("<Order OrderNo='1'><Line/></Order>").getDocumentElement();

		// Returns a copy owned by the target's document and appended under the target; the source
		// stays the root of its own document.
		Element imported = SCXmlUtil.importElement(target, source);

		assertNotSame(source, imported);
		assertSame(target.getOwnerDocument(), imported.getOwnerDocument());
		// The text form has no XML declaration and no added whitespace.
		assertEquals("<Template><Order OrderNo=\"1\"><Line/></Order></Template>", SCXmlUtil.getString(target));
		assertSame(source.getOwnerDocument().getDocumentElement(), source);
		// comments are left out of the text form unless asked for
		Document commented = SCXmlUtil.getCopyWithComment(target.getOwnerDocument(), "note");
		assertEquals("<Template><Order OrderNo=\"1\"><Line/></Order></Template>", SCXmlUtil.getString(commented));
		assertTrue(SCXmlUtil.getStringWithComment(commented).startsWith("<!--note--><Template>"));
	}

	@Test
	public void mergesAttributesAndChildren() {
		Element from = SCXmlUtil.createFromString(
				"<Order A='new' B='b'><Line N='1'/><Note/></Order>").getDocumentElement();
		Element to = SCXmlUtil.createFromString("<Order A='old'><Line M='2'/></Order>").getDocumentElement();
		// Copied before the first merge, so the second merge starts from the original target.
		Element keep = SCXmlUtil.getCopy(to);

		// With false, the source's values win: A becomes new and B is added; the two Line children
		// merge into one holding both attributes, and Note, which the target lacks, is appended.
		SCXmlUtil.mergeElement(from, to, false);
		assertEquals("new", to.getAttribute("A"));
		assertEquals("b", to.getAttribute("B"));
		List<Element> children = SCXmlUtil.getChildrenList(to);
		assertEquals(2, children.size());
		assertEquals("1", children.get(0).getAttribute("N"));
		assertEquals("2", children.get(0).getAttribute("M"));
		assertEquals("Note", children.get(1).getNodeName());

		// checking the target keeps the values it already has
		SCXmlUtil.mergeElement(from, keep, true);
		assertEquals("old", keep.getAttribute("A"));
		assertEquals("b", keep.getAttribute("B"));
	}

	@Test
	public void mergesListEntriesByKeyAttribute() {
		Element base = SCXmlUtil.createFromString(
				"<Identifiers><Screen screenId='s1' v='base'/><Screen screenId='s2' v='base'/></Identifiers>")
				.getDocumentElement();
		Element extn = SCXmlUtil.createFromString(
				"<Identifiers><Screen screenId='s2' v='extn'/><Screen screenId='s3' v='extn'/></Identifiers>")
				.getDocumentElement();
		Map<String, String> keys = new HashMap<String, String>();
		keys.put("Screen", "screenId");

		// Screens are matched by screenId: s1 stays as it is, s2 takes the extension's value, and
		// s3, absent from base, is appended after the others.
		SCXmlUtil.mergeElement(extn, base, false, keys);

		List<Element> screens = SCXmlUtil.getChildren(base, "Screen");
		assertEquals(3, screens.size());
		assertEquals("base", SCXmlUtil.getChildElementBy(base, "screenId", "s1").getAttribute("v"));
		assertEquals("extn", SCXmlUtil.getChildElementBy(base, "screenId", "s2").getAttribute("v"));
		assertEquals("s3", screens.get(2).getAttribute("screenId"));
	}
}
