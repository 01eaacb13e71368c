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

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class UILayoutTreeLabelProvider extends LabelProvider {

	
	private final Map<String, Image> images = new HashMap<String, Image>();

	private Image getCachedImage(String name) {
		Image image = images.get(name);
		if (image == null) {
			image = UieditorPlugin.getImageDescriptor(name).createImage(true);
			images.put(name, image);
		}
		return image;
	}

	public void dispose() {
		for (Image image : images.values()) {
			image.dispose();
		}
		images.clear();
		super.dispose();
	}

	/**
	 * Images are created once per name, cached, and disposed when this provider is disposed.
	 */
	public Image getImage(Object element) {
		if (element instanceof YRCButtonType) {
			return getCachedImage("buttonpanel.gif");
		}
		else if(element instanceof YRCSpecialPanel){
			return getCachedImage("sppanel.gif");
		}
		else if(element instanceof YRCDetailsList){
			return getCachedImage("list.gif");
		}
		else if(element instanceof YRCForm){
			return getCachedImage("form.gif");
		}
		else if(element instanceof YRCNote){
			return getCachedImage("note.gif");
		}
		else if(element instanceof YRCSimpleComposite){
			return getCachedImage("simpcomp.gif");
		}
		else if(element instanceof YRCTabComposite){
			return getCachedImage("tabcomp.gif");
		}else if(element instanceof YRCRootContainer) {
			return getCachedImage("root.gif");
		}
		else if(element instanceof String){
			
			return getCachedImage("api.gif");
		}else if (element instanceof Object[]){
			return getCachedImage("api.gif");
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
