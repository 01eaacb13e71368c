/*
 * Content-assist entry in which one group name is both label and description; getImage supplies no
 * image.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.contentassist.IYDEContentAssistObject;

import org.eclipse.swt.graphics.Image;

public class IDEToolsGroupHelper implements IYDEContentAssistObject{
	private String displayName=null;
	private String description=null;
	
	public IDEToolsGroupHelper(String groupName)
	{
		description = groupName;
		displayName=groupName;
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
