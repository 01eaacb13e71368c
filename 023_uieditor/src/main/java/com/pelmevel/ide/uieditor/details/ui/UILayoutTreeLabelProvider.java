/*
 * Gives each node of the UI layout tree an icon and a caption. Icons are chosen by the node's
 * model type, with strings and object arrays both drawn as API entries; captions come from a
 * composite's name, the first slot of an object array, or the default text.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.YRCButtonType;
import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.details.model.YRCDetailsList;
import com.pelmevel.ide.uieditor.details.model.YRCForm;
import com.pelmevel.ide.uieditor.details.model.YRCNote;
import com.pelmevel.ide.uieditor.details.model.YRCRootContainer;
import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.details.model.YRCSpecialPanel;
import com.pelmevel.ide.uieditor.details.model.YRCTabComposite;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class UILayoutTreeLabelProvider extends LabelProvider {

	
	/**
	 * Images come from the plug-in's image registry, which owns and disposes them.
	 */
	public Image getImage(Object element) {
		// The first matching type test wins, so a node that is an instance of several of these
		// classes gets the earliest icon in this chain.
		if (element instanceof YRCButtonType) {
			return UieditorPlugin.getImage("buttonpanel.gif");
		}
		else if(element instanceof YRCSpecialPanel){
			return UieditorPlugin.getImage("sppanel.gif");
		}
		else if(element instanceof YRCDetailsList){
			return UieditorPlugin.getImage("list.gif");
		}
		else if(element instanceof YRCForm){
			return UieditorPlugin.getImage("form.gif");
		}
		else if(element instanceof YRCNote){
			return UieditorPlugin.getImage("note.gif");
		}
		else if(element instanceof YRCSimpleComposite){
			return UieditorPlugin.getImage("simpcomp.gif");
		}
		else if(element instanceof YRCTabComposite){
			return UieditorPlugin.getImage("tabcomp.gif");
		}else if(element instanceof YRCRootContainer) {
			return UieditorPlugin.getImage("root.gif");
		}
		else if(element instanceof String){
			
			return UieditorPlugin.getImage("api.gif");
		}else if (element instanceof Object[]){
			return UieditorPlugin.getImage("api.gif");
		}
		// Elements of any other type get no icon.
		return null;
	}

	public String getText(Object element) {
		
		if(element instanceof YRCComposite){
			
			YRCComposite composite = (YRCComposite)element;
			return composite.getName();
			
		}
		else if(element instanceof Object[]){
			Object [] strApiList = (Object[]) element;
			// An API entry held as an array is captioned by its first slot, so the array must be
			// non-empty and start with a String.
			return (String)strApiList[0];
		}
		
		// Other elements, such as plain string entries, fall back to LabelProvider's text, which
		// is the element's toString or empty for null.
		return super.getText(element);
	}

}
