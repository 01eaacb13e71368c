package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.contentassist.IYDEContentAssistObject;

import org.eclipse.swt.graphics.Image;

/**
 * Content assist entry for a data type name, offered in the data type cells of the fields table.
 */
public class DataTypeContentAssistHelper implements IYDEContentAssistObject {

	private String dataType = null;

	public DataTypeContentAssistHelper(String dataType) {
		this.dataType = dataType;
	}

	public String getDisplayName() {
		return dataType;
	}

	/**
	 * The description repeats the name, since a data type carries no other text.
	 */
	public String getDescription() {
		return dataType;
	}

	/**
	 * Data type entries have no icon.
	 */
	public Image getImage() {
		return null;
	}
}
