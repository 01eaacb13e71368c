package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels the API tree: the "API List" node by its text, and each command entry by the API or
 * service it calls.
 */
public class APITreeLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (element instanceof APIServiceNameHelper) {
			String name = ((APIServiceNameHelper) element).getAPIServicename();
			// A command entry with no API or service name gets an empty label rather than null.
			return name == null ? "" : name; //$NON-NLS-1$
		}
		// Any other element, such as the API List node, is shown by its toString, and null by an
		// empty label.
		return element == null ? "" : element.toString(); //$NON-NLS-1$
	}

	/**
	 * The Image comes from the plug-in's image registry, which owns and disposes it.
	 */
	public Image getImage(Object element) {
		if (element instanceof APIServiceNameHelper) {
			return UieditorPlugin.getImage("api.gif"); //$NON-NLS-1$
		}
		return null;
	}
}
