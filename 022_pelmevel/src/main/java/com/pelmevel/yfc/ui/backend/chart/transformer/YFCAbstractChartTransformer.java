package com.pelmevel.yfc.ui.backend.chart.transformer;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.util.HTMLEncode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns the console's chart XML (&lt;Chart Caption="" XAxisName="" YAxisName=""&gt; with its
 * data) into the chart movie's own data XML (&lt;graph&gt;), and writes the HTML that shows the
 * movie with that data.
 */
public abstract class YFCAbstractChartTransformer {

	/** The chart movie's data XML for the chart XML. */
	public String getXmlDataForChart(String xmlData) {
		YFCElement in = YFCDocument.getDocumentFor(xmlData).getDocumentElement();
		YFCElement graph = YFCDocument.createDocument("graph").getDocumentElement();
		// Only attributes present in the chart XML are written, so an absent Caption leaves no
		// caption attribute on the graph.
		copy(in, graph, "Caption", "caption");
		copy(in, graph, "SubCaption", "subCaption");
		copy(in, graph, "XAxisName", "xAxisName");
		copy(in, graph, "YAxisName", "yAxisName");
		// The data is added after the header attributes.
		transform(in, graph);
		// The result is the bare <graph> element: a leading <?xml ...?> declaration and the
		// whitespace after it are cut off.
		return graph.getString(false).replaceFirst("^<\\?xml[^>]*\\?>\\s*", "");
	}

	/** Adds the data of the chart XML to the graph. */
	protected abstract void transform(YFCElement chart, YFCElement graph);

	/**
	 * A present but empty attribute is copied as empty; an absent one is not written at all.
	 */
	protected static void copy(YFCElement from, YFCElement to, String fromName, String toName) {
		if (from.hasAttribute(fromName)) {
			to.setAttribute(toName, from.getAttribute(fromName));
		}
	}

	public String createChartHTML(String movie, String dataUrl, String dataXml, String chartId, int width, int height,
			boolean debug) {
		return createChartHTML(movie, dataUrl, dataXml, chartId, width, height, debug, null);
	}

	/**
	 * The &lt;object&gt;/&lt;embed&gt; HTML of the movie, given its data as XML (dataXml) or a URL
	 * (dataUrl); messages holds the texts shown while the chart loads (keys such as
	 * no_data_to_display).
	 */
	public String createChartHTML(String movie, String dataUrl, String dataXml, String chartId, int width, int height,
			boolean debug, HashMap<String, String> messages) {
		StringBuilder vars = new StringBuilder();
		vars.append("&chartWidth=").append(width).append("&chartHeight=").append(height)
				.append("&debugMode=").append(debug ? "1" : "0");
		// Non-empty dataXml wins over dataUrl. With neither given, urlEncode turns the null into
		// the text "null".
		if (dataXml != null && dataXml.length() > 0) {
			vars.append("&dataXML=").append(urlEncode(dataXml));
		} else {
			vars.append("&dataURL=").append(urlEncode(dataUrl));
		}
		if (messages != null) {
			// HashMap order, so the message variables come in no fixed order. Every unrecognised
			// key maps to InvalidXMLText.
			for (Iterator<Map.Entry<String, String>> i = messages.entrySet().iterator(); i.hasNext();) {
				Map.Entry<String, String> e = i.next();
				vars.append("&").append(messageVariable(e.getKey())).append("=").append(urlEncode(e.getValue()));
			}
		}
		// URL-encode first, then HTML-escape. The reverse order would URL-encode the & of each
		// &amp; and break every separator. The browser undoes the HTML escaping, so the movie sees
		// the & separators.
		String flashVars = HTMLEncode.htmlEscape(vars.toString());
		String src = HTMLEncode.htmlEscape(movie);
		StringBuilder html = new StringBuilder();
		html.append("<object classid=\"clsid:d27cdb6e-ae6d-11cf-96b8-444553540000\" width=\"").append(width)
				.append("\" height=\"").append(height).append("\" id=\"").append(chartId).append("\">");
		html.append("<param name=\"movie\" value=\"").append(src).append("\"/>");
		html.append("<param name=\"FlashVars\" value=\"").append(flashVars).append("\"/>");
		html.append("<param name=\"quality\" value=\"high\"/>");
		// <object> and <embed> get the same movie, variables and size, so either one the browser
		// uses shows the same chart.
		html.append("<embed src=\"").append(src).append("\" FlashVars=\"").append(flashVars)
				.append("\" quality=\"high\" width=\"").append(width).append("\" height=\"").append(height)
				.append("\" name=\"").append(chartId).append("\" type=\"application/x-shockwave-flash\"/>");
		html.append("</object>");
		return html.toString();
	}

	/** The value with the characters the movie decodes or splits at (%, &amp;, +) URL-encoded. */
	private static String urlEncode(String value) {
		// % goes first so the %26 and %2B written after it are not encoded again: "a&b+c%" becomes
		// "a%26b%2Bc%25". Null becomes "null".
		return String.valueOf(value).replace("%", "%25").replace("&", "%26").replace("+", "%2B");
	}

	/** The movie's variable of a message key: no_data_to_display becomes ChartNoDataText, ... */
	private static String messageVariable(String key) {
		// Prefix tests, so "no_data_to_display" and "no_data" both give ChartNoDataText; any other
		// key gives InvalidXMLText.
		if (key.startsWith("no_data")) {
			return "ChartNoDataText";
		} else if (key.startsWith("loading")) {
			return "PBarLoadingText";
		} else if (key.startsWith("retrieving")) {
			return "XMLLoadingText";
		} else if (key.startsWith("reading")) {
			return "ParsingDataText";
		} else if (key.startsWith("rendering")) {
			return "RenderingChartText";
		} else if (key.startsWith("error")) {
			return "LoadDataErrorText";
		}
		return "InvalidXMLText";
	}
}
