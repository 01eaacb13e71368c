/*
 * Holds a link's id and view-group id, read from and written to the id and viewgroup attributes of
 * a DOM element. Both getters turn a value that YDEUtils.isVoid rejects into an empty string, so
 * writeXml writes an empty attribute instead of that value. Equality and hashing depend only on
 * the id.
 */
package com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.searchlist.model.IYDEXMLSerializable;

import org.w3c.dom.Element;

public class Links implements  IYDEXMLSerializable{

	private String id;
	private String viewGroupID;
	private static final String ID = "id";
	private static final String VIEWGROUP = "viewgroup";
	
	public String getId() {
		if(YDEUtils.isVoid(id))
			return "";
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getViewGroupID() {
		if(YDEUtils.isVoid(viewGroupID))
			return "";
		return viewGroupID;
	}
	public void setViewGroupID(String viewGroupID) {
		this.viewGroupID = viewGroupID;
	}
	
	public void readXml(Element elementToRead, String productType) {
		setId(elementToRead.getAttribute(ID));
		setViewGroupID(elementToRead.getAttribute(VIEWGROUP));
	}

	
	public void writeXml(Element elementToWrite, String productType) {
		elementToWrite.setAttribute(ID, getId());
		elementToWrite.setAttribute(VIEWGROUP, getViewGroupID());
	}
	
	@Override
	public boolean equals(Object obj) {
		// An object whose id is void equals nothing, not even another object with the same void
		// id; otherwise the two ids are compared as strings.
		if(obj != null && obj instanceof Links) {
			Links link = (Links)obj;
			if(YDEUtils.isVoid(link.getId())) {
				return false;
			}
			if(link.getId().equals(getId())) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}

}
