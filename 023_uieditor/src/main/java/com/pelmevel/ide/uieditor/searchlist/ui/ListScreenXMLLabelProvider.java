/*
 * Supplies JFace viewer labels for XML tree nodes: elements show their node name, attributes their
 * name, and no node gets an icon.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ListScreenXMLLabelProvider extends LabelProvider {
	public String getText(Object element) {
		if(element instanceof XMLElement){
			return ((XMLElement)element).getElement().getNodeName();
		}
		else if(element instanceof XMLAttribute){
			return ((XMLAttribute)element).getName();
		}
		else{
			// Any other object gets an empty label instead of its toString text.
			return "";
		}
	}
	
	/*
	 * @see ILabelProvider#getImage(Object)
	 */
	public Image getImage(Object element) {
		// Returning null leaves every row without an image.
		return null;
	}   
}
