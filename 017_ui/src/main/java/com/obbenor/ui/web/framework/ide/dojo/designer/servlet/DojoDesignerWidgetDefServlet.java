/*
 * Generates, on GET, a JavaScript AMD module that publishes the designer's widget definitions and
 * the metadata-name-to-Dojo-class mappings in both directions. The definition JSON comes from
 * DojoDesignerXmlDefinitionLoaderHelper, and the mapping objects are serialized by
 * createJsonStringFromMap. Both are written as object literals into the module text, which
 * attaches getter functions to a shared object under the ide module. A failure while the module
 * text is built is answered with error JSON instead.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.servlet;

import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.helpers.DojoDesignerXmlDefinitionLoaderHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DojoDesignerWidgetDefServlet extends DojoDesignerServlet{

	private static final long serialVersionUID = 958943793373970771L;
	
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {
		PrintWriter out = response.getWriter();
		
		/* Metadata name to dojo implementation class mappings */
		HashMap<String, String> metadataNameToDojoImplClassMap = DojoDesignerXmlDefinitionLoaderHelper.getMetadataNameToDojoImplClassMap();
		HashMap<String, String> metadataNameToDojoImplClassMap_reverse = DojoDesignerXmlDefinitionLoaderHelper.getMetadataNameToDojoImplClassMap_reverse();
		// These serializations run before the try block, so an exception thrown here is not turned
		// into error JSON by the catch below.
		String metadataNameToDojoImplClass_str = createJsonStringFromMap(metadataNameToDojoImplClassMap);
		String metadataNameToDojoImplClass_reverse_str = createJsonStringFromMap(metadataNameToDojoImplClassMap_reverse);
		
		try {
			StringBuffer strBf = new StringBuffer();
			// The module loads its three dependencies through the scbase/loader plugin and
			// receives them as ide, dLang and dJson, in that order.
			strBf.append( "define([" );
			strBf.append( "\"scbase/loader!sc/dojo/ide/main\"," );
			strBf.append( "\"scbase/loader!dojo/_base/lang\"," );
			strBf.append( "\"scbase/loader!dojo/_base/json\"" );
			strBf.append( "]," );
			strBf.append( "function(" );
			strBf.append( "ide," );
			strBf.append( "dLang," );
			strBf.append( "dJson" );
			strBf.append( "){" );
			// getObject with create set to true builds data.widgetData.WidgetJsonData under ide
			// when it is missing, so each load of this module fills the same object.
			strBf.append( "var widgetJsonData = dLang.getObject(\"data.widgetData.WidgetJsonData\", true, ide);" );
			
			/* Widget definitions by category */
			strBf.append( "var _widgetDefStr = " );
			strBf.append(DojoDesignerXmlDefinitionLoaderHelper.getWidgetDefinitionJsonByCategory());
			strBf.append( ";" );
			// Each value is embedded as an object literal and then turned back into a JSON string
			// by dJson.toJson, so the getters below return strings, not objects.
			strBf.append( "_widgetDefStr = dJson.toJson(_widgetDefStr);" );
			
			strBf.append( "var _functionalWidgetDefStr = " );
			strBf.append(DojoDesignerXmlDefinitionLoaderHelper.getWidgetDefinitionJsonByCategory());
			strBf.append( ";" );
			strBf.append( "_functionalWidgetDefStr = dJson.toJson(_functionalWidgetDefStr);" );
			
			/* Metadata name to dojo implementation class mappings */
			strBf.append( "var _metadataNameToDojoImplClassStr = " );
			strBf.append(metadataNameToDojoImplClass_str);
			strBf.append( ";" );
			strBf.append( "_metadataNameToDojoImplClassStr = dJson.toJson(_metadataNameToDojoImplClassStr);" );
			
			strBf.append( "var _metadataNameToDojoImplClassStr_reverse = " );
			strBf.append(metadataNameToDojoImplClass_reverse_str);
			strBf.append( ";" );
			strBf.append( "_metadataNameToDojoImplClassStr_reverse = dJson.toJson(_metadataNameToDojoImplClassStr_reverse);" );
			
			strBf.append( "widgetJsonData.getWidgetDefStr = function() {" );
			strBf.append( "return _widgetDefStr;" );
			strBf.append( "};" );
			
			strBf.append( "widgetJsonData.getFunctionalWidgetDefStr = function() {" );
			strBf.append( "return _functionalWidgetDefStr;" );
			strBf.append( "};" );
			
			strBf.append( "widgetJsonData.getMetadataNameToDojoImplClassStr = function() {" );
			strBf.append( "return _metadataNameToDojoImplClassStr;" );
			strBf.append( "};" );
			
			strBf.append( "widgetJsonData.getMetadataNameToDojoImplClassStr_reverse = function() {" );
			strBf.append( "return _metadataNameToDojoImplClassStr_reverse;" );
			strBf.append( "};" );
			
			strBf.append( "return widgetJsonData;" );
			strBf.append( "});" );
			
			out.print(strBf.toString());
		} catch (Exception e) {
			e.printStackTrace();
			DojoDesignerException ddException = DojoDesignerException.getDojoDesignerException(e);
			out.print(ddException.getErrorJsonString());
		}
		finally {
			out.close();
		}
	}
	
	/**
	 * Builds a flat JSON object, in the map's iteration order, with every key and value quoted as
	 * a string. The text is cut at its last comma to drop the separator after the final pair, so a
	 * map holding a=b builds {"a": "b", and ends as {"a": "b"}.
	 */
	private String createJsonStringFromMap(HashMap<String, String> inputMap) {
		
		StringBuffer jsonString = new StringBuffer("");
		Iterator<Map.Entry<String, String>> it = inputMap.entrySet().iterator();
		jsonString.append("{");
		while(it.hasNext()){
		      Map.Entry<String, String> entry = it.next();
		      String key = entry.getKey();
		      String value = entry.getValue();
		      jsonString.append("\""+key+"\": ");
		      jsonString.append("\""+value+"\",");
		}
		String finalString = jsonString.substring(0, jsonString.lastIndexOf(","));
		finalString=finalString+"}";
		return finalString;
	}
}
