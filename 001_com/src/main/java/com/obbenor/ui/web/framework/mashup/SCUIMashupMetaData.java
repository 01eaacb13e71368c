/*
 * Plain holder for the settings of one mashup: identifiers, type, description, implementing class
 * name, resource id and alternate resource ids, transactional and extensible flags, its XML
 * element, and pagination and data-provider options. Most members are simple getters and setters
 * with no checks. The element accessors are synchronized, and the pagination and page-size setters
 * also record that they were called.
 */
package com.obbenor.ui.web.framework.mashup;

import com.obbenor.baseutil.SCXmlUtil;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class SCUIMashupMetaData {
	private String mashupId;
	private String mashupType;
	private String mashupDescription;
	private String mashupClassName;
	private String resourceId;
	private boolean isTransactional;
	private boolean isExtensible;
	/**
	 * Holds the very reference passed to setMashupElement; only the getter makes a copy.
	 */
	private Element mashupElement;
	private boolean isExtensionApplied;
	private ArrayList<String> alternateResourceIds = new ArrayList<String>();
	
	/**
	 * Lets callers tell "never set" apart from an explicit false, since isPaginationMashup alone
	 * returns false in both cases.
	 */
	private boolean isPaginationMashupPropertySet = false;
	private boolean isPaginationMashup;
	
	private boolean skipDataProvider = false;
	
	//Page size for the paginated mashups
	private String pageSizeType;
	
	/**
	 * Set by setPageSizeType even when null is passed, so it shows that the setter ran, not that a
	 * value exists.
	 */
	private boolean pageSizeTypeSet;

	/**
	 * Returns the live list; the setter replaces it with the caller's list object rather than a
	 * copy.
	 */
	public ArrayList<String> getAlernateResourceIds() {
		return alternateResourceIds;
	}

	public void setAlernateResourceIds(ArrayList<String> alernateResourceIds) {
		this.alternateResourceIds = alernateResourceIds;
	}


	public String getMashupId() {
		return mashupId;
	}

	public void setMashupId(String mashupId) {
		this.mashupId = mashupId;
	}

	

	public String getMashupDescription() {
		return mashupDescription;
	}

	public void setMashupDescription(String mashupDescription) {
		this.mashupDescription = mashupDescription;
	}

	public String getMashupClassName() {
		return mashupClassName;
	}

	public void setMashupClassName(String mashupClassName) {
		this.mashupClassName = mashupClassName;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public boolean isTransactional() {
		return isTransactional;
	}

	public void setTransactional(boolean isTransactional) {
		this.isTransactional = isTransactional;
	}

	public boolean isExtensible() {
		return isExtensible;
	}

	public void setExtensible(boolean isExtensible) {
		this.isExtensible = isExtensible;
	}

	// Returns a copy so callers cannot modify the stored element
	public synchronized Element getMashupElement() {
		return SCXmlUtil.getCopy(this.mashupElement);
	}

	/**
	 * Shares the object lock with the getter, so a copy is not taken while the reference is being
	 * swapped. The incoming element is stored as is.
	 */
	public synchronized void setMashupElement(Element mashupElement) {
		this.mashupElement = mashupElement;
	}

	public boolean isExtensionApplied() {
		return isExtensionApplied;
	}

	public void setExtensionApplied(boolean isExtensionApplied) {
		this.isExtensionApplied = isExtensionApplied;
	}

	public String getMashupType() {
		return mashupType;
	}

	public void setMashupType(String mashupType) {
		this.mashupType = mashupType;
	}

	/**
	 * Also marks the property as set, so isPaginationMashupPropertySet turns true on the first
	 * call and stays true.
	 */
	public void setIsPaginationMashup(boolean isPaginationMashup){
		this.isPaginationMashup = isPaginationMashup;
		this.isPaginationMashupPropertySet=true;
	}

	public boolean isPaginationMashup() {
		return this.isPaginationMashup;
	}
	
	public boolean isPaginationMashupPropertySet() {
		return this.isPaginationMashupPropertySet;
	}
	
	public boolean getSkipDataProvider() {
		return skipDataProvider;
	}

	public void setSkipDataProvider(boolean skipDataProvider) {
		this.skipDataProvider = skipDataProvider;
	}

	public String getPageSizeType() {
		return pageSizeType;
	}
	
	public void setPageSizeType(String pageSize) {
		this.pageSizeTypeSet = true;
		this.pageSizeType = pageSize;
	}
	
	public boolean isPageSizeTypeSet() {
		return pageSizeTypeSet;
	}
}
