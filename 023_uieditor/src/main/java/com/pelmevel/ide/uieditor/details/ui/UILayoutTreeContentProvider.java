/*
 * Supplies a JFace tree viewer with the layout tree of a UI screen, starting from one root
 * container. Giving the viewer the empty string as input makes the root container the single top
 * node, and containers below it list their child containers. When throughJSPAssociatedPanel is
 * set, forms, details lists, notes, button panels and simple composites also list their API
 * entries, taken from getListOfAPIs or getListofAPIsWithComposite depending on
 * isAPIParentsEnabled. Both flags are read on each call, so changing them affects only later
 * requests from the viewer.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.uieditor.details.model.YRCButtonType;
import com.pelmevel.ide.uieditor.details.model.YRCDetailsList;
import com.pelmevel.ide.uieditor.details.model.YRCForm;
import com.pelmevel.ide.uieditor.details.model.YRCNote;
import com.pelmevel.ide.uieditor.details.model.YRCRootContainer;
import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.details.model.YRCTabComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class UILayoutTreeContentProvider implements ITreeContentProvider {

	private YRCRootContainer rootContainer;
	/**
	 * When false, only container-to-container links appear and API entries are hidden.
	 */
	private boolean throughJSPAssociatedPanel = false;
	/**
	 * Picks which API list getChildren returns; hasChildren ignores it and always checks
	 * getListOfAPIs.
	 */
	private boolean isAPIParentsEnabled = false;
	
	
	public boolean isAPIParentsEnabled() {
		return isAPIParentsEnabled;
	}
	public void setAPIParentsEnabled(boolean isAPIParentsEnabled) {
		this.isAPIParentsEnabled = isAPIParentsEnabled;
	}
	public boolean isThroughJSPAssociatedPanel() {
		return throughJSPAssociatedPanel;
	}
	public void setThroughJSPAssociatedPanel(boolean throughJSPAssociatedPanel) {
		this.throughJSPAssociatedPanel = throughJSPAssociatedPanel;
	}
	public YRCRootContainer getRootContainer() {
		return rootContainer;
	}
	public void setRootContainer(YRCRootContainer rootContainer) {
		this.rootContainer = rootContainer;
	}
	public UILayoutTreeContentProvider(YRCRootContainer rootContainer) {
		super();
		this.rootContainer = rootContainer;
	}
	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * With the empty string as input, the viewer's only top-level node is the root container.
	 */
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object parentElement) {
		
		// Calling equals on the constant keeps a null element from throwing; null then matches
		// nothing and gets null back.
		if("".equals(parentElement)){
			return new Object[]{this.rootContainer};
		}else if(parentElement instanceof YRCSimpleComposite && throughJSPAssociatedPanel ){
			List returnList = new ArrayList();
			returnList.addAll(((YRCRootContainer)parentElement).getChildren());
			if(isAPIParentsEnabled)
				returnList.addAll(((YRCSimpleComposite)parentElement).getListofAPIsWithComposite());
			else	
				returnList.addAll(((YRCSimpleComposite)parentElement).getListOfAPIs());
			return returnList.toArray();
		}else if (parentElement instanceof YRCRootContainer) {
			// Any other container, including a simple composite while the flag is off, lists only
			// its child containers.
			return ((YRCRootContainer)parentElement).getChildren().toArray();
		}else if (parentElement instanceof YRCForm && throughJSPAssociatedPanel){
			if(isAPIParentsEnabled)
				return ((YRCForm) parentElement).getListofAPIsWithComposite().toArray();
			else
				return ((YRCForm) parentElement).getListOfAPIs().toArray();	
		}else if (parentElement instanceof YRCDetailsList && throughJSPAssociatedPanel){
			if(isAPIParentsEnabled)
				return ((YRCDetailsList) parentElement).getListofAPIsWithComposite().toArray();
			else
				return ((YRCDetailsList) parentElement).getListOfAPIs().toArray();						
		}else if (parentElement instanceof YRCNote && throughJSPAssociatedPanel){
			if(isAPIParentsEnabled)
				return ((YRCNote) parentElement).getListofAPIsWithComposite().toArray();
			else
				return ((YRCNote) parentElement).getListOfAPIs().toArray();		
		}else if (parentElement instanceof YRCButtonType && throughJSPAssociatedPanel){
			if(isAPIParentsEnabled)
				return ((YRCButtonType) parentElement).getListofAPIsWithComposite().toArray();
			else
				return ((YRCButtonType) parentElement).getListOfAPIs().toArray();		
		}else if (parentElement instanceof YRCSimpleComposite && throughJSPAssociatedPanel){
			if(isAPIParentsEnabled)
				return ((YRCSimpleComposite) parentElement).getListofAPIsWithComposite().toArray();
			else		
				return ((YRCSimpleComposite) parentElement).getListOfAPIs().toArray();		
		}
		// Leaf elements such as API entries, and model nodes while the flag is off, fall through
		// to null rather than an empty array.
		return null;
	}

	public Object getParent(Object element) {
		if(element instanceof YRCRootContainer){
			YRCRootContainer rootContainer = (YRCRootContainer)element;
			// The type code decides which subclass accessor gives the parent: 2 uses the
			// simple-composite accessor, 3 the tab-composite one; any other code falls through to
			// null.
			if(rootContainer.getType() == 2){
				return ((YRCSimpleComposite)element).getParent();				
			}else if(rootContainer.getType() == 3){
				return ((YRCTabComposite)element).getParent();
			}
		}
		else if(element instanceof YRCForm){
			return ((YRCForm) element).getParent();
		}
		else if(element instanceof YRCDetailsList){
			return ((YRCDetailsList) element).getParent();
		}
		else if(element instanceof YRCNote){
			return ((YRCNote) element).getParent();
		}
		else if(element instanceof YRCButtonType){
			return ((YRCButtonType) element).getParent();
		}
		else if(element instanceof YRCSimpleComposite){
			return ((YRCSimpleComposite) element).getParent();		
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		// Builds the same list getChildren would make, but with the plain API list, only to test
		// emptiness; a simple composite with no child containers still expands if it holds APIs.
		if(element instanceof YRCSimpleComposite && throughJSPAssociatedPanel){
			List returnList = new ArrayList();
			returnList.addAll(((YRCRootContainer)element).getChildren());
			returnList.addAll(((YRCSimpleComposite)element).getListOfAPIs());
			return !returnList.isEmpty();	
		}else if(element instanceof YRCRootContainer){
			List children = ((YRCRootContainer)element).getChildren();
			return children.size()>0?true:false;
			
		}else if(element instanceof YRCForm && throughJSPAssociatedPanel){
			return ((YRCForm) element).getListOfAPIs().size() > 0 ? true : false;			
		}else if(element instanceof YRCDetailsList && throughJSPAssociatedPanel){
			return ((YRCDetailsList) element).getListOfAPIs().size() > 0 ? true : false;
		}else if(element instanceof YRCNote && throughJSPAssociatedPanel){
			return ((YRCNote) element).getListOfAPIs().size() > 0 ? true : false;
		}else if(element instanceof YRCButtonType && throughJSPAssociatedPanel){
			return ((YRCButtonType) element).getListOfAPIs().size() > 0 ? true : false;		
		}
		// With the flag off, forms, lists, notes and button panels report no children even when
		// they hold APIs.
		return false;
	}

}
