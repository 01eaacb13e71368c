/*
 * Supplies the tree node text. The empty-string top is always labelled Locations, the root shows
 * its name, a location shows its id and a config shows its name.
 */
package com.pelmevel.ide.uieditor.config.ui;

import com.pelmevel.ide.uieditor.config.model.Config;
import com.pelmevel.ide.uieditor.config.model.Location;
import com.pelmevel.ide.uieditor.config.model.Locations;

import org.eclipse.jface.viewers.LabelProvider;

public class ConfigTreeLabelProvider extends LabelProvider {
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    public String getText(Object element) {
        
        // The empty-string top is labelled with the literal Locations, whatever name the root
        // object carries.
        if (element.equals("")) {
            return "Locations";
        } else if (element instanceof Locations) {
            return ((Locations)element).getName();
        } else if (element instanceof Location) {
            return ((Location)element).getId();
        } else if (element instanceof Config) {
            return ((Config)element).getName();
        } 
        
        // Any other element falls back to the JFace default text.
        return super.getText(element);
    }
}
