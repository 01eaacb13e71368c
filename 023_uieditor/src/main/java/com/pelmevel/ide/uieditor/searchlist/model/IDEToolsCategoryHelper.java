/*
 * Content-assist entry in which one category id serves as both label and description; getImage
 * supplies no image.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.contentassist.IYDEContentAssistObject;

import org.eclipse.swt.graphics.Image;

public class IDEToolsCategoryHelper implements IYDEContentAssistObject {
	private String displayName=null;
	private String description=null;
	
	public IDEToolsCategoryHelper(String categoryId)
    {
		description = categoryId;
    	displayName=categoryId;
    }
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getDescription() { 
		return description;
	}
	
	public Image getImage() {
		return null;
	} 
}
