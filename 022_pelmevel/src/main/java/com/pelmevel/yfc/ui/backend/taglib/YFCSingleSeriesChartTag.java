package com.pelmevel.yfc.ui.backend.taglib;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.ui.backend.chart.YFCChartTypes;
import com.pelmevel.yfc.ui.backend.chart.transformer.YFCAbstractChartTransformer;
import com.pelmevel.yfc.ui.backend.chart.transformer.YFCSingleSeriesChartTransformer;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag implementation for the Single Series Chart
 * Renders the Single Series Chart Type
 */
public class YFCSingleSeriesChartTag extends TagSupport {
    /**
     * The transformer is shared by all invocations of this tag instance.
     */
    private YFCAbstractChartTransformer transformer = new YFCSingleSeriesChartTransformer(); //Creates an Instance of the Chart Transformer
    private String xmlData;  //Holds the XML Data useful for the Chart
    private String chartType;  //Holds the type of the Chart
    private String width;  //Holds the width of the Chart
    private String height;
    private String debugMode="N";

    public int doStartTag() throws JspException {
		return SKIP_BODY;
	}

	
	public int doEndTag() throws JspException {
        // Missing XML data writes nothing and returns 0, which for doEndTag means the rest of the
        // page is skipped.
        if (xmlData == null) {
            return 0;
        }
        try {
            JspWriter out = pageContext.getOut();
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

            //Constructs a YFCChartTypes Object and uses it to retrieve the Chart SWF Movie Name
            YFCChartTypes chartTypeObj = YFCChartTypes.getInstance();
        
            // The "SSC" scope selects single series movies; a chartType valid for the multiple
            // series tag may resolve differently here.
            String movieName=chartTypeObj.getSWFFileName(chartType,"SSC");
            String chartName = chartTypeObj.getChartName(movieName);
            String contextRoot = request.getContextPath();
            // A root deployment with an empty context path falls back to "/yantra/"; any other
            // path gets a trailing slash before the movie name.
            if(!YFCCommon.isVoid(contextRoot)) {
        		contextRoot = contextRoot + "/";
        	} else {
        		contextRoot = "/yantra/";
        	}
            // chartSpec is built but not passed on below, so changing it has no effect on the
            // output.
            String chartSpec = "&chartWidth=" + width
                + "&chartHeight=" + height + "&debugMode=false";
            //Constructs the XML Data useful for the Chart and Stores in a String
            String xmlInputData = transformer.getXmlDataForChart(xmlData);
            // Debug is on only when debugMode is a true value; it defaults to "N".
            boolean debug = Utils.isTrue(getDebugMode());
            HashMap<String, String> chartConstList = new HashMap<String, String>();
            chartConstList.put("no_data_to_display",Util.getInstance().getString(request,"no_data_to_display"));
            chartConstList.put("loading_chart_._please_wait",Util.getInstance().getString(request,"loading_chart_._please_wait"));
            chartConstList.put("retrieving_data_._please_wait",Util.getInstance().getString(request,"retrieving_data_._please_wait"));
            chartConstList.put("reading_data_._please_wait",Util.getInstance().getString(request,"reading_data_._please_wait"));
            chartConstList.put("rendering_chart_._please_wait",Util.getInstance().getString(request,"rendering_chart_._please_wait"));
            chartConstList.put("error_in_loading_data.",Util.getInstance().getString(request,"error_in_loading_data."));
            chartConstList.put("invalid_xml_data.",Util.getInstance().getString(request,"invalid_xml_data."));
            // Width and height are parsed here, so non-integer attribute values fail with
            // NumberFormatException rather than JspTagException.
            out.write(transformer.createChartHTML(contextRoot + movieName,
                                               "", xmlInputData,
                                               chartName,
                                               Integer.parseInt(width),
                                               Integer.parseInt(height),
                                               debug,chartConstList));
        } catch (IOException ioEx) {
             ioEx.printStackTrace();
		     throw new JspTagException("Error writing to output...");
        }

		// Returning 0 causes the container to skip the rest of the page.
		return 0;
	}

    /**
     * Returns the XML Input represented as a String for the Chart Data
     * @return  XML Data of the Chart
     */
    public String getXmlData() {
        return xmlData;
    }

    /**
     * Sets the XML Input represented as a String for the Chart Data
     * @param xmlData  XML Data of the Chart
     */
    public void setXmlData(String xmlData) {
        this.xmlData = xmlData;
    }

    /**
     * Returns the Type of the Chart
     * @return  Chart Type
     */
    public String getChartType() {
        return chartType;
    }

    /**
     * Sets the Chart Type
     * @param chartType  chartType
     */
    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    /**
     * Returns the height of the Chart
     * @return height
     */
    public String getHeight() {
        return height;
    }

    /**
     * Sets the height of the Chart
     * @param height  height of the Chart
     */
    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Returns the width of the Chart
     * @return width of the Chart
     */
    public String getWidth() {
        return width;
    }

    /**
     * Sets the width of the Chart
     * @param width  width of the Chart
     */
    public void setWidth(String width) {
        this.width = width;
    }

    public String getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(String debugMode) {
        this.debugMode = debugMode;
    }
}
