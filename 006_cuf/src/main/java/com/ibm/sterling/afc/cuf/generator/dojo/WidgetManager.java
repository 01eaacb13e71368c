/*
 * Builds a tree of DojoWidget objects during rendering, tracking the root and a current-widget
 * cursor. init must come first: it creates the root and points the cursor at it. Each
 * createChildWidget call appends a new widget under the given parent (the cursor by default) and
 * moves the cursor to that child. Repeated default calls therefore nest deeper instead of adding
 * siblings; only setCurrentWidget moves the cursor elsewhere.
 */
package com.ibm.sterling.afc.cuf.generator.dojo;

import com.ibm.sterling.afc.cuf.generator.CUFLogger;
import com.pelmevel.yfc.log.YFCLogCategory;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.DeepUnwrap;

import java.util.List;

import org.w3c.dom.Element;

public class WidgetManager extends BeansWrapper {
	
	private DojoWidget rootWidget = null;
	private DojoWidget currentWidget = null;
	private static YFCLogCategory cat = YFCLogCategory.instance(WidgetManager.class);
	public WidgetManager() {
	}
	
	/**
	 * 
	 * @param elementName The name of the root node.
	 * @param element The root node.
	 * @return DojoWidget 
	 */
	public DojoWidget init(String elementName, TemplateModel element) {
		rootWidget = new DojoWidget(elementName, element);
		currentWidget = rootWidget;
		// Makes this BeansWrapper expose Maps to templates as simple hashes.
		setSimpleMapWrapper(true);
		return rootWidget;
	}
	
	/**
	 * @param elementName The name of the current node.
	 * @param element The current node.
	 * @param w The Dojo widget.
	 * @return DojoWidget
	 */
	public DojoWidget createChildWidget(String elementName, TemplateModel element, DojoWidget w) {
		DojoWidget widget = new DojoWidget(elementName, element);
	
		Element widgetElement = null;
		try {
			// If unwrapping fails, the error is logged and the widget is still added with the
			// default uId. A value that is not an Element throws ClassCastException, which is not
			// caught here.
			widgetElement = (Element)DeepUnwrap.unwrap(element);
			widget.setWidgetUId(widgetElement.getAttribute("uId"));
		} catch (TemplateModelException e) {
			CUFLogger.logError("Template Model Exception occurred",cat,"Template Model Exception occurred");
			e.printStackTrace();
		}
		
		
		List<DojoWidget> childs = w.getChilds();
		childs.add(widget);
		setCurrentWidget(widget);
		return widget;
	}
	
	public DojoWidget createChildWidget(String elementName, TemplateModel element) {
		// Before init the cursor is null, so this call throws NullPointerException.
		return createChildWidget(elementName, element, getCurrentWidget());
	}
	
	public void setRootWidget(DojoWidget rootWidget) {
		this.rootWidget = rootWidget;
	}
	
	public DojoWidget getRootWidget() {
		return rootWidget;
	}
	
	public void setCurrentWidget(DojoWidget currentWidget) {
		this.currentWidget = currentWidget;
	}
	
	public DojoWidget getCurrentWidget() {
		return currentWidget;
	}
}
