/*
 * Private state for one template reference: its id, template and extension DOM elements, a custom
 * flag that starts false, and a string list.
 */
package com.obbenor.ui.web.framework.ide.dojo.workbench.mashup;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class XAPIMashupTemplateRefExtnObj {

	private String templateRefId = null;
	
	private Element templateElement = null;
	
	private Element extnElement = null;
	
	private boolean isCustom = false;
	
	private ArrayList<String> mashupIdXPathList = null;
	
}
