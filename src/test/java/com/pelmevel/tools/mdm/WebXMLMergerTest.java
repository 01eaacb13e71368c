/*
 * Exercises WebXMLMerger in the call order the tests use: loadModules, then parseSingleComponent
 * for any extension, then validateDependencies, then generate over the components of package
 * "Platform", checking the resulting XML as a string. The last test skips loading modules and
 * feeds two packages that depend on each other.
 */
package com.pelmevel.tools.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.yfc.dom.YFCDocument;

import org.junit.Test;

/**
 * WebXMLMerger: the web components of the modules and of an extension merged into one web.xml.
 */
public class WebXMLMergerTest {

	private static YFCDocument doc(String xml) {
		return YFCDocument.getDocumentFor(xml);
	}

	@Test
	public void mergesTheModulesComponentsWithAnExtension() {
		WebXMLMerger merger = new WebXMLMerger();
		merger.loadModules();
		// The input lists B (seqno 900) before A (seqno 100), with B's servlet-name before its
		// display-name. The expected output reverses both, which proves the sorting and the
		// reordering.
		merger.parseSingleComponent(YFCDocument.createDocument(), doc("<WebComponents Package='Platform.extn'>"
				+ "<Servlets><servlet yfc_seqno='900'><servlet-name>B</servlet-name><display-name>b</display-name></servlet>"
				+ "<servlet yfc_seqno='100'><servlet-name>A</servlet-name></servlet></Servlets>"
				+ "<Suppress><listener/></Suppress></WebComponents>").getDocumentElement());
		merger.validateDependencies();
		String xml = merger.generate(merger.getWebComponents("Platform")).getString();
		assertTrue(xml, xml.contains("<filter-class>com.obbenor.woodstock.security.CrossFrameProtectionFilter</filter-class>"));
		// the extension's suppress removes the module's listener
		assertTrue(xml, !xml.contains("<listener"));
		// ordered by yfc_seqno, ids per tag, display-name first
		assertTrue(xml, xml.matches("(?s).*<servlet id=\"Servlet_1\">\\s*<servlet-name>A</servlet-name>\\s*</servlet>\\s*"
				+ "<servlet id=\"Servlet_2\">\\s*<display-name>b</display-name>\\s*<servlet-name>B</servlet-name>.*"));
		assertTrue(xml, !xml.contains("yfc_seqno"));
	}

	@Test
	public void restServiceForAnotherServerAddsNoServlet() {
		WebXMLMerger merger = new WebXMLMerger();
		merger.loadModules();
		// restService is set directly on the field, before validation and generation.
		merger.restService = true;
		merger.validateDependencies();
		String xml = merger.generate(merger.getWebComponents("Platform")).getString();
		assertTrue(xml, xml.contains("CrossFrameProtectionFilter") && !xml.contains("/resources/*"));
	}

	@Test
	public void refusesADependencyLoop() {
		WebXMLMerger merger = new WebXMLMerger();
		// A depends on B and B on A, so validateDependencies must throw.
		merger.parseSingleComponent(YFCDocument.createDocument(), doc("<WebComponents Package='A' Depends='B'/>").getDocumentElement());
		merger.parseSingleComponent(YFCDocument.createDocument(), doc("<WebComponents Package='B' Depends='A'/>").getDocumentElement());
		try {
			merger.validateDependencies();
			// fail() throws an AssertionError, which is not a RuntimeException, so the catch below
			// does not swallow it.
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Found loop: "));
		}
	}
}
