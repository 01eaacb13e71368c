package com.pelmevel.yfc.rcp;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <DL>
 * <DT><b>Description : </b>
 * <DD>The reports of the plug-ins, read once from every yrc_jasper_reports.xml on the class path:
 * &lt;JasperReports&gt;&lt;JasperReport Id="..." File="/path/of.jasper" PluginId="..."/&gt;
 * &lt;/JasperReports&gt;.</DD>
 * </DL>
 */
public class YRCJasperReportsManager {

	private static final String REPORTS_FILE = "yrc_jasper_reports.xml";

	private static Map reports = null;

	private YRCJasperReportsManager() {
	}

	/**
	 * @return the definition of the report, null for an unknown id
	 */
	public static synchronized YRCJasperReportDefinition getReport(String reportId) {
		// Read once, on the first lookup.
		if (reports == null)
			reports = loadReports();
		return (YRCJasperReportDefinition) reports.get(reportId);
	}

	private static Map loadReports() {
		Map definitions = new HashMap();
		try {
			// getResources finds the file in every jar and directory of the class loader, not just
			// the first.
			Enumeration urls = YRCJasperReportsManager.class.getClassLoader().getResources(REPORTS_FILE);
			while (urls.hasMoreElements()) {
				InputStream is = ((URL) urls.nextElement()).openStream();
				try {
					Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
					for (Iterator iterator = YRCXmlUtils.getChildren(doc.getDocumentElement()); iterator.hasNext();) {
						Element report = (Element) iterator.next();
						// A later file's report with the same Id replaces the earlier one.
						definitions.put(report.getAttribute("Id"), new YRCJasperReportDefinition(
								report.getAttribute("File"), report.getAttribute("PluginId")));
					}
				} finally {
					is.close();
				}
			}
		} catch (Exception e) {
			// Any failure stops reading the remaining files, but the definitions read so far are
			// kept.
			YRCPlatformUI.trace(e);
		}
		return definitions;
	}
}
