/*
 * Supplies a two-level tree to a JFace viewer whose input is the empty string. That input yields
 * one "API List" node, whose children are the entries of the command list given to the constructor
 * or set later. Every other element is a leaf. getElements defers to getChildren, so the root
 * level comes from the same rules.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/*
    Content provider for the API tree: an "API List" node holding the API commands.
*/
public class APITreeContentProvider implements ITreeContentProvider {
		
	//List having the API's listed uner this category
	private List apiCommandsList = new ArrayList();

	public List getApiCommandsList() {
		return apiCommandsList;
	}

	public void setApiCommandsList(List apiCommandsList) {
		this.apiCommandsList = apiCommandsList;
	}

	public APITreeContentProvider(List commandEntries) {
		this.apiCommandsList = commandEntries;
	}


	public Object[] getChildren(Object parentElement) {

		// The empty-string input stands for the invisible root, and its only child is the fixed
		// label node.
		if ("".equals(parentElement)) {
			return new String[] { "API List" };
		}
		if ("API List".equals(parentElement)) {
			return apiCommandsList.toArray();
		}
		// Elements other than the root and the label, such as the command entries, get null and
		// have no children.
		return null;
	}

	public Object getParent(Object element) {
		return element;
	}

	public boolean hasChildren(Object element) {

		if ("".equals(element)) {
			return true;
		}
		else if ("API List".equals(element)) {
			// The label node shows as expandable only while the list holds at least one command.
			return apiCommandsList.size() > 0 ? true : false;
		}

		return false;
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public void dispose() {
		// do nothing
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// do nothing
	}
	
	

}
