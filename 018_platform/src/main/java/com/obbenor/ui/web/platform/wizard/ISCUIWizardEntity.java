/*
 * Declares the read contract for one node of a wizard definition built from an XML element: its
 * id, type, implementation, start and last flags, category, namespaces and mappings, plus a
 * settable link to its target transition.
 */
package com.obbenor.ui.web.platform.wizard;

import java.util.ArrayList;

import org.w3c.dom.Element;

public interface ISCUIWizardEntity {
	
	public static final String ATTR_ID = "id";
	public static final String ATTR_IMPL = "impl";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_START = "start";
	public static final String ATTR_LAST = "last";
	public static final String CAT_ID = "category";
	/**
	 * Values of the type attribute: SCUIWizardMetaData builds a page holder for PAGE and WIZARD,
	 * and a rule holder for RULE.
	 */
	public static final String PAGE = "PAGE";
	public static final String RULE = "RULE";
	public static final String WIZARD = "WIZARD";
	public static final String ATTR_NAMESPACE = "name";
	public static final String EL_NAMESPACE = "namespace";
	public static final String EL_MAPPINGS = "mappings";
	
	public ArrayList getNamespaces();
	public String getImpl();
	public String getType();
	public String getId();
	public boolean isStartingEntity();
	public boolean isLastEntity();
	public ISCUIWizardTransition getTargetTransition();
	public void setTargetTransition(ISCUIWizardTransition targetTransition);
	public Element getDefElement();
	public String getCategoryId();
	public Element getMappings();

}
