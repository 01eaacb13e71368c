package com.pelmevel.ide.core.contentassist;

import org.eclipse.swt.graphics.Image;

/**
 * An entry offered by a content assist list: its display name, its description and its image.
 */
public interface IYDEContentAssistObject {

	/**
	 * Returns the text shown in the proposal list.
	 */
	public String getDisplayName();

	/**
	 * Returns the text shown beside the selected proposal.
	 */
	public String getDescription();

	/**
	 * Returns the image shown in front of the proposal, or null for none.
	 */
	public Image getImage();
}
