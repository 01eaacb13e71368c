/*
 * Gives a viewer's elements a text label by their type: the name of a simple composite, the id of
 * a cloned inner panel, or the API service name of a service helper. Any other element gets an
 * empty label, and no element gets an image.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.ClonedInnerPanels;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ExistingInnerPanelPropertiesLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof YRCSimpleComposite) {
			return ((YRCSimpleComposite)element).getName();
		} else if (element instanceof ClonedInnerPanels) {
			return ((ClonedInnerPanels)element).getId();
		} else if (element instanceof APIServiceNameHelper) {
			return ((APIServiceNameHelper)element).getAPIServicename();
		}
		return "";
	}

	public Image getImage(Object element) {
		return null;
	}

}
