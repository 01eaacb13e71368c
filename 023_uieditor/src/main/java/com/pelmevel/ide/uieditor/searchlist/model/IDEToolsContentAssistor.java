/*
 * General content-assist entry whose label and description come either from one id for both or
 * from two separate strings; getImage supplies no image.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.contentassist.IYDEContentAssistObject;

import org.eclipse.swt.graphics.Image;

public class IDEToolsContentAssistor implements IYDEContentAssistObject{
	private String displayName=null;
	/**
	 * The "test" initial value is always replaced, since both constructors assign the description.
	 */
	private String description="test";
	
	public IDEToolsContentAssistor(String categoryId)
	{
		this.description=categoryId;
		this.displayName=categoryId;
	}
	
	public IDEToolsContentAssistor(String name,String desc)
	{
		this.displayName=name;
		this.description=desc;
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
