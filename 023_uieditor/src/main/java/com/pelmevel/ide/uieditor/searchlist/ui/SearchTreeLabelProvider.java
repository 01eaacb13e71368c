package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the tree of search attributes in the Search List Wizard.
 * New attributes get their own icon; all other attributes share one icon.
 */
public class SearchTreeLabelProvider extends LabelProvider {
    
    private boolean isBasicSearch = true;
    
    /**
     * Constructor , which accept one argument,indicating Basic search atributes or advanced search itributes .
     * @param isBasicSearch
     */
    public SearchTreeLabelProvider(boolean isBasicSearch){
        this.isBasicSearch = isBasicSearch;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    public String getText(Object element) {
        if (element instanceof XMLAttribute) {
            // Shown as name(namespace); a null namespace appears as the text "null".
            return ((XMLAttribute)element).getName()+"("+((XMLAttribute)element).getNameSpace()+")";
        }
        return ""; 
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
     */
    public Image getImage(Object element) {
        if (element instanceof XMLAttribute) {
            XMLAttribute xmlAttribute = (XMLAttribute)element;
            if(xmlAttribute.isNewAttribute()){
                // The image comes from the plug-in's image registry, which owns and disposes it.
                return UieditorPlugin.getImage("newattr.gif"); //$NON-NLS-1$ 
            }else{
                // Both branches load the same icon, so basic and advanced trees look the same for
                // existing attributes.
                if(isBasicSearch){
                    return UieditorPlugin.getImage("attr.gif"); //$NON-NLS-1$ 
                }else{
                    return UieditorPlugin.getImage("attr.gif"); //$NON-NLS-1$ 
                }
            }
            
        }
        // Elements that are not attributes get no icon, and getText gives them an empty label.
        return null;
    }
    
    
}
