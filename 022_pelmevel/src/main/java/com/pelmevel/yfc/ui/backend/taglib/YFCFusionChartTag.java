package com.pelmevel.yfc.ui.backend.taglib;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.ui.backend.chart.YFCChartTypes;
import com.pelmevel.yfc.ui.backend.chart.transformer.YFCAbstractChartTransformer;
import com.pelmevel.yfc.ui.backend.chart.transformer.YFCSingleSeriesChartTransformer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * FusionCharts tag. The xmlData specified here is transformed using the
 * YFCAbstractChartTransformer class into FusionCharts native chart data
 * format.
 */
public class YFCFusionChartTag extends TagSupport {
	
	private static final long serialVersionUID = -4550445851063846490L;
	
	
	/**
	 * Always the single-series transformer; no setter replaces it.
	 */
	private YFCAbstractChartTransformer transformer;
	
	private String xmlData;
	private String chartType;
	private String width;
	private String height;
	private String debugMode = "N";
	
	public YFCFusionChartTag() {
		transformer = new YFCSingleSeriesChartTransformer();
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspException {
		// Do nothing
		return SKIP_BODY;
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
	 */
	public int doEndTag() throws JspException {
		
		// Without xmlData nothing is written to the page.
		if (xmlData == null) {
			// Do nothing
			return SKIP_BODY;
		}
		
		try {
			JspWriter out = pageContext.getOut();
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			YFCChartTypes chartTypeObj = YFCChartTypes.getInstance();
			
			// The empty string is the fallback SWF name for an unknown chart type.
			String movieName = chartTypeObj.getSWFFileName(chartType, "");
			String chartName = chartTypeObj.getChartName(movieName);
			String xmlInputData = transformer.getXmlDataForChart(xmlData);
			
			boolean debug = Utils.isTrue(getDebugMode());
			
			// The SWF path is built under the context path, so "/app" and "Col.swf" give
			// "/app/Col.swf". Width and height must be integer strings. A null or non-numeric
			// value throws NumberFormatException, which the IOException handler does not catch.
			out.write(transformer.createChartHTML(request.getContextPath() + "/" + movieName, 
					"", xmlInputData, chartName, Integer.parseInt(width), 
					Integer.parseInt(height), debug));
			
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
			throw new JspTagException("Error writing to output...");
		}
		 
		
		
		return SKIP_BODY;
	}

	
	/**
	 * @return the xmlData
	 */
	public String getXmlData() {
		return xmlData;
	}

	
	/**
	 * @param xmlData the xmlData to set
	 */
	public void setXmlData(String xmlData) {
		this.xmlData = xmlData;
	}

	
	/**
	 * @return the chartType
	 */
	public String getChartType() {
		return chartType;
	}

	
	/**
	 * @param chartType the chartType to set
	 */
	public void setChartType(String chartType) {
		this.chartType = chartType;
	}

	
	/**
	 * @return the height
	 */
	public String getHeight() {
		return height;
	}

	
	/**
	 * @param height the height to set
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	
	/**
	 * @return the width
	 */
	public String getWidth() {
		return width;
	}

	
	/**
	 * @param width the width to set
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	
	/**
	 * @return the debugMode
	 */
	public String getDebugMode() {
		return debugMode;
	}

	
	/**
	 * @param debugMode the debugMode to set
	 */
	public void setDebugMode(String debugMode) {
		this.debugMode = debugMode;
	}

}
