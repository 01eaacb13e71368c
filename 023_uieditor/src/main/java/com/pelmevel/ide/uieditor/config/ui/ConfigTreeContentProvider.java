/*
 * Maps the Locations/Location/Config model onto a JFace tree viewer. An empty-string input stands
 * for an invisible top that yields the stored Locations root. The root yields its Location
 * entries, and each Location yields its child configs. getParent walks the same links back up
 * through each node's stored parent. hasChildren must agree with getChildren, so leaves are never
 * expanded. The root is held in a field set by the constructor or setter, not taken from the
 * viewer input.
 */
package com.pelmevel.ide.uieditor.config.ui;

import com.pelmevel.ide.uieditor.config.model.Config;
import com.pelmevel.ide.uieditor.config.model.Location;
import com.pelmevel.ide.uieditor.config.model.Locations;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ConfigTreeContentProvider implements ITreeContentProvider {
    
    private Locations locations;
    
    public ConfigTreeContentProvider(Locations locations) {
        this.locations = locations;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    public Object[] getChildren(Object parentElement) {
        
        // The empty-string input maps to a one-element array holding the root, so the root itself
        // appears as a visible node. Calling equals on the literal also keeps a null element from
        // throwing.
        if ("".equals(parentElement)) {
            return new Object[]{locations};
        }
        
        if (parentElement instanceof Locations) {
            return ((Locations)parentElement).getLocationsList().toArray();
        }
        
        if (parentElement instanceof Location) {
            return ((Location)parentElement).getChildConfigsList().toArray();
        }
        
        // Config nodes and any other element end up here. hasChildren returns false for them, so
        // the viewer does not ask for their children.
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     */
    public Object getParent(Object element) {
        if (element instanceof Locations) {
            // The root has no parent, even though it is shown under the empty-string input.
            return null;
        }
        
        if (element instanceof Location) {
            return ((Location)element).getParent();
        }
        
        if (element instanceof Config) {
            return ((Config)element).getParent();
        }
        
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
     */
    public boolean hasChildren(Object element) {
        
        if (element instanceof Locations) {
            List locationsList = ((Locations)element).getLocationsList();
            // True only when getChildren would return a non-empty array of Location entries.
            return locationsList.size() > 0;
        }
        
        if (element instanceof Location) {
            return ((Location)element).getChildConfigsList().size() > 0;
        }
        
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(Object inputElement) {
        // Top-level elements use the same mapping: input "" yields [locations], while a Locations
        // input yields its location list directly.
        return getChildren(inputElement);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose() {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    /**
     * @return the locations
     */
    public Locations getLocations() {
        return locations;
    }

    /**
     * @param locations the locations to set
     */
    public void setLocations(Locations locations) {
        // Only changes what later getChildren("") calls return. The viewer is not told about the
        // change here.
        this.locations = locations;
    }
}
