/*
 * The action name becomes the label and the action class the description text of the
 * content-assist entry. getImage returns null, so the entry supplies no image.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.contentassist.IYDEContentAssistObject;

import org.eclipse.swt.graphics.Image;

/**
 * Content assist object for an action name and its action class.
 *
 */
public class IDEToolsActionHelper implements IYDEContentAssistObject {
	
	private String displayName = null;
	private String description = null;
	
	public IDEToolsActionHelper(String actionName, String actionClass) {
		displayName = actionName;
		description = actionClass;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.ide.core.contentassist.IYDEContentAssistObject#getDisplayName()
	 */
	public String getDisplayName() {
		return displayName;
	}
	
	public String getDescription() {
		return description;
	}
	
	public Image getImage() {
		return null;
	} 
	
	/**
	 * Only the display name is compared, so two entries with the same action name but different
	 * classes are equal.
	 */
	@Override
	public boolean equals(Object obj){
		if(obj instanceof IDEToolsActionHelper)
		{
			return ((IDEToolsActionHelper)obj).displayName.equals(displayName);
		}
		return false;
	}

}
