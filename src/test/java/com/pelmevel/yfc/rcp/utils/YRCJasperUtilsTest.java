/*
 * Exports an order list through YRCJasperUtils as CSV, HTML and PDF, and checks where each file is
 * written and what it holds. Setup runs once per class: the report source is compiled to
 * orders.jasper next to it, the platform host starts on a temporary instance folder, and the user
 * locales are set from one locale document passed for both arguments. Teardown stops the host and
 * puts the JVM locale defaults back.
 */
package com.pelmevel.yfc.rcp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.rcp.host.YRCPlatformHost;
import com.pelmevel.yfc.rcp.internal.YRCUser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.jasperreports.engine.JasperCompileManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Runs the report export in the platform started by the host stand-in, with the instance
 * location in a temporary folder.
 */
public class YRCJasperUtilsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File instance;
	/**
	 * These are read when the class loads, before startPlatform() sets the user locales.
	 */
	private static ULocale savedULocale = ULocale.getDefault();
	private static Locale savedLocale = Locale.getDefault();

	private static Document xml(String resource) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(YRCJasperUtilsTest.class.getResourceAsStream(resource));
	}

	@BeforeClass
	public static void startPlatform() throws Exception {
		File jrxml = new File(YRCJasperUtilsTest.class.getResource("/026_utils/orders.jrxml").toURI());
		JasperCompileManager.compileReportToFile(jrxml.getPath(), new File(jrxml.getParentFile(), "orders.jasper").getPath());
		instance = tmp.newFolder("instance");
		YRCPlatformHost.start(instance);
		Document locale = xml("/026_utils/locale.xml");
		YRCUser.initializeLocales(locale, locale);
	}

	@AfterClass
	public static void stopPlatform() throws Exception {
		YRCPlatformHost.stop();
		ULocale.setDefault(savedULocale);
		Locale.setDefault(savedLocale);
	}

	private static String export(String reportType) throws Exception {
		Element input = xml("/026_utils/orders.xml").getDocumentElement();
		// Each call parses orders.xml afresh, selects its Order elements and names the output
		// OrderList, passing no report parameters.
		return YRCJasperUtils.executeJasperReport(new HashMap(), "/Orders/Order", reportType, input, "OrderList");
	}

	@Test
	public void writesTheReportInTheInstanceTempFolder() throws Exception {
		String csv = export(YRCJasperUtils.REPORT_TYPE_CSV);
		assertTrue(csv, csv.startsWith(new File(instance, "temp/reports/display/").getPath()));
		// The CSV export is written with a .txt extension under the instance folder's
		// temp/reports/display.
		assertTrue(csv, csv.endsWith("OrderList.txt"));
		// The output is a title row padded to the three columns, then one row per Order.
		assertEquals("Orders,,\nY100,Ann Lee,12.50\nY101,Bob Ray,7.25\n",
				new String(Files.readAllBytes(new File(csv).toPath()), StandardCharsets.UTF_8));

		String html = export(YRCJasperUtils.REPORT_TYPE_HTML);
		assertTrue(new String(Files.readAllBytes(new File(html).toPath()), StandardCharsets.UTF_8).contains("Bob Ray"));
		byte[] pdf = Files.readAllBytes(new File(export(YRCJasperUtils.REPORT_TYPE_PDF)).toPath());
		// A PDF file starts with the bytes %PDF.
		assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
		// The none type returns null instead of a path.
		assertNull(export(YRCJasperUtils.REPORT_TYPE_NONE));
	}
}
