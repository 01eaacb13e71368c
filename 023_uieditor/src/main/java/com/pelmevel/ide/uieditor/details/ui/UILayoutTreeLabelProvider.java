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
	 * Each call creates a new Image from the descriptor, and nothing shown here disposes it.
	 */
	public Image getImage(Object element) {
		if (element instanceof YRCButtonType) {
			return UieditorPlugin.getImageDescriptor("buttonpanel.gif").createImage(true);
		}
		else if(element instanceof YRCSpecialPanel){
			return UieditorPlugin.getImageDescriptor("sppanel.gif").createImage(true);
		}
		else if(element instanceof YRCDetailsList){
			return UieditorPlugin.getImageDescriptor("list.gif").createImage(true);
		}
		else if(element instanceof YRCForm){
			return UieditorPlugin.getImageDescriptor("form.gif").createImage(true);
		}
		else if(element instanceof YRCNote){
			return UieditorPlugin.getImageDescriptor("note.gif").createImage(true);
		}
		else if(element instanceof YRCSimpleComposite){
			return UieditorPlugin.getImageDescriptor("simpcomp.gif").createImage(true);
		}
		else if(element instanceof YRCTabComposite){
			return UieditorPlugin.getImageDescriptor("tabcomp.gif").createImage(true);
		}else if(element instanceof YRCRootContainer) {
			return UieditorPlugin.getImageDescriptor("root.gif").createImage(true);
		}
		else if(element instanceof String){
			
			return UieditorPlugin.getImageDescriptor("api.gif").createImage(true);
		}else if (element instanceof Object[]){
			return UieditorPlugin.getImageDescriptor("api.gif").createImage(true);
		}
		return null;
	}

	public String getText(Object element) {
		
		if(element instanceof YRCComposite){
			
			YRCComposite composite = (YRCComposite)element;
			return composite.getName();
			
		}
		else if(element instanceof Object[]){
			Object [] strApiList = (Object[]) element;
			return (String)strApiList[0];
		}
		
		return super.getText(element);
	}

}
