/*
 * The editor id becomes the label and the class name the description of the content-assist entry;
 * getImage returns null, so no image is supplied.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.contentassist.IYDEContentAssistObject;

import org.eclipse.swt.graphics.Image;

/**
 * Content assist object for an editor id and its class name.
 */
public class IDEToolsEditorHelper implements IYDEContentAssistObject{
	
	private String displayName = null;
	
	private String description = null;
	
	public IDEToolsEditorHelper(String editorId,String className) {
	   this.displayName = editorId;
	   this.description = className ;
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
