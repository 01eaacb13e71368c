package com.pelmevel.yfc.ui.backend.taglib;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.ui.backend.chart.YFCChartTypes;
import com.pelmevel.yfc.ui.backend.chart.transformer.YFCAbstractChartTransformer;
import com.pelmevel.yfc.ui.backend.chart.transformer.YFCMultipleSeriesChartTransformer;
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
 * Tag implementation for the Multiple Series Chart
 * Renders the Multiple Series Chart Type
 */
public class YFCMultipleSeriesChartTag extends TagSupport {
    /**
     * The transformer is created once per tag instance, so a container that pools tag handlers
     * reuses it across invocations.
     */
    private YFCAbstractChartTransformer transformer = new YFCMultipleSeriesChartTransformer(); //Creates an Instance of the Chart Transformer
    /**
     * The Empty Constructor.
     */
    public YFCMultipleSeriesChartTag() {
    }

    private String xmlData;  //Holds the XML Data useful for the Chart
    private String chartType;  //Holds the type of the Chart
    private String width;  //Holds the width of the Chart
    private String height;
    private String debugMode="N";

    public String getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(String debugMode) {
        this.debugMode = debugMode;
    }

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspException {
		return SKIP_BODY;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
	 */
	public int doEndTag() throws JspException {
        // Without XML data nothing is written at all, and 0 is EVAL_BODY_INCLUDE's value, which
        // the container reads as SKIP_PAGE for doEndTag, so the rest of the page is not evaluated.
        if (xmlData == null) {
            return 0;
        }
        try {
            JspWriter out = pageContext.getOut();
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

            //Constructs a YFCChartTypes Object and uses it to retrieve the Chart SWF Movie Name
            YFCChartTypes chartTypeObj = YFCChartTypes.getInstance();
        
            // The lookup is scoped by "MSC", so the same chartType name may map to a different
            // movie than in the single series tag.
            String movieName=chartTypeObj.getSWFFileName(chartType,"MSC");

            String chartName = chartTypeObj.getChartName(movieName);
            //Constructs the XML Data useful for the Chart and Stores in a String
            String xmlInputData = null;
            // 2D_Stacked_Column input bypasses the transformer and is passed through unchanged, so
            // callers must supply it already in the chart's own format; the match ignores case.
            if(!"2D_Stacked_Column".equalsIgnoreCase(chartType)) {
            	xmlInputData = transformer.getXmlDataForChart(xmlData);
            } else {
            	xmlInputData = xmlData;
            }
            String contextRoot = request.getContextPath();
            // An empty context path, as for an application deployed at the root, falls back to
            // "/yantra/"; otherwise "/app" becomes "/app/" so the movie name can be appended
            // directly.
            if(!YFCCommon.isVoid(contextRoot)) {
        		contextRoot = contextRoot + "/";
        	} else {
        		contextRoot = "/yantra/";
        	}
            boolean debug = Utils.isTrue(getDebugMode());
            HashMap<String, String> chartConstList = new HashMap<String, String>();
            // These localized messages are looked up per request so the chart shows them in the
            // user's language; the keys must match what createChartHTML expects.
            chartConstList.put("no_data_to_display",Util.getInstance().getString(request,"no_data_to_display"));
            chartConstList.put("loading_chart_._please_wait",Util.getInstance().getString(request,"loading_chart_._please_wait"));
            chartConstList.put("retrieving_data_._please_wait",Util.getInstance().getString(request,"retrieving_data_._please_wait"));
            chartConstList.put("reading_data_._please_wait",Util.getInstance().getString(request,"reading_data_._please_wait"));
            chartConstList.put("rendering_chart_._please_wait",Util.getInstance().getString(request,"rendering_chart_._please_wait"));
            chartConstList.put("error_in_loading_data.",Util.getInstance().getString(request,"error_in_loading_data."));
            chartConstList.put("invalid_xml_data.",Util.getInstance().getString(request,"invalid_xml_data."));
            // Width and height must be integer strings; a null or non-numeric value throws
            // NumberFormatException, which is not caught here.
            out.write(transformer.createChartHTML(contextRoot + movieName,
                                               "", xmlInputData,
                                               chartName,
                                               Integer.parseInt(width),
                                               Integer.parseInt(height),
                                               debug,chartConstList));
        } catch (IOException ioEx) {
            // Only write failures are converted into a JspTagException; other runtime exceptions
            // propagate unchanged.
            ioEx.printStackTrace();
		    throw new JspTagException("Error writing to output...");
        }

        // Returning 0 tells the container to skip the remainder of the page after the chart is
        // written.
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
}
