package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.GroupModel;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels the group tree. It shows group models and XML attributes; any other element gets empty
 * text and no image.
 */
public class GroupTreeLabelProvider extends LabelProvider {
	
	private Image groupImage;
	private Image newAttrImage;
	private Image attrImage;
	
	@Override
	public String getText(Object element) {
		if(element instanceof GroupModel )
			return (((GroupModel)element).getName());
		else if(element instanceof XMLAttribute){
			// Attributes appear as name(namespace).
			return (((XMLAttribute)element).getName())+"("+(((XMLAttribute)element).getNameSpace())+")"; //$NON-NLS-1$ //$NON-NLS-2$
		}else{
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Images are created once, reused, and disposed with this provider.
	 */
	public Image getImage(Object element) {
		if(element instanceof GroupModel){
			if(groupImage == null)
				groupImage = UieditorPlugin.getImageDescriptor("group.gif").createImage(true); //$NON-NLS-1$
			return groupImage;
		}else if(element instanceof XMLAttribute){
			XMLAttribute xmlAttribute = (XMLAttribute)element;
			// New attributes get a separate icon so they can be told apart from existing ones.
			if(xmlAttribute.isNewAttribute()){
				if(newAttrImage == null)
					newAttrImage = UieditorPlugin.getImageDescriptor("newattr.gif").createImage(true); //$NON-NLS-1$
				return newAttrImage;
			}else{
				if(attrImage == null)
					attrImage = UieditorPlugin.getImageDescriptor("attr.gif").createImage(true); //$NON-NLS-1$
				return attrImage;
			}
		}else{
			return null;
		}
	}
	
	@Override
	public void dispose() {
		if(groupImage != null){
			groupImage.dispose();
			groupImage = null;
		}
		if(newAttrImage != null){
			newAttrImage.dispose();
			newAttrImage = null;
		}
		if(attrImage != null){
			attrImage.dispose();
			attrImage = null;
		}
		super.dispose();
	}
	
		
}
