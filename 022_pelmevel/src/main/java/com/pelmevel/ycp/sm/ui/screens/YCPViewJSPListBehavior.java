/*
 * Shows the space-separated JspFileNames attribute of the detail model in a text area, one file
 * per line.
 */
package com.pelmevel.ycp.sm.ui.screens;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.ycp.sm.ui.screens.forms.YCPViewJSPList;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;

public class YCPViewJSPListBehavior extends YCPDetailsBehavior {
	YCPViewJSPList myForm=null;
	public void setDefaults() {
		myForm = (YCPViewJSPList) getForm();
		YFCElement modelElement = getDetailModelElement();
		myForm.txtAreaJsp.putClientProperty("YFCXMLBinding.dataType", "Text-1500");
		String formatJsps = processJspList(modelElement.getAttribute("JspFileNames"));
		myForm.txtAreaJsp.setText(formatJsps);
	}
    
	/**
	 * Splits on whitespace and joins the tokens with " \n". For example, "a.jsp b.jsp" becomes
	 * "a.jsp \nb.jsp", and a string with no tokens yields "".
	 */
	private String processJspList(String list){
		String text = "";
		
		final StringTokenizer listTokens = new StringTokenizer(list);
		while(listTokens.hasMoreTokens()){
			if(!YFCObject.isVoid(text)){
				text = text + " \n";
			}
			text = text + listTokens.nextToken();
		}
		return text;
	}
}
