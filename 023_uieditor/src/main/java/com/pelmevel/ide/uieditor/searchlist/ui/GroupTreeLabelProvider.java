/*
 * Supplies tree labels and icons for group models and XML attributes. A group shows its name, and
 * an attribute shows its name with its namespace in parentheses. Any other element gets an empty
 * label and no image.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.GroupModel;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class GroupTreeLabelProvider extends LabelProvider {
	
	@Override
	public String getText(Object element) {
		if(element instanceof GroupModel )
			return (((GroupModel)element).getName());
		else if(element instanceof XMLAttribute){
			// For example, an attribute named "id" in namespace "ns" is shown as "id(ns)".
			return (((XMLAttribute)element).getName())+"("+(((XMLAttribute)element).getNameSpace())+")"; //$NON-NLS-1$ //$NON-NLS-2$
		}else{
			// Returns an empty string rather than null for unknown elements.
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Images come from the plug-in's image registry, which owns and disposes them.
	 */
	public Image getImage(Object element) {
		if(element instanceof GroupModel){
			return UieditorPlugin.getImage("group.gif"); //$NON-NLS-1$
		}else if(element instanceof XMLAttribute){
			XMLAttribute xmlAttribute = (XMLAttribute)element;
			// New attributes get a separate icon, so they stand out from existing ones.
			if(xmlAttribute.isNewAttribute()){
				return UieditorPlugin.getImage("newattr.gif"); //$NON-NLS-1$
			}else{
				return UieditorPlugin.getImage("attr.gif"); //$NON-NLS-1$
			}
		}else{
			return null;
		}
	}
	
		
}
