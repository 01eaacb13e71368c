/*
 * Gives a JFace tree viewer its nodes from XMLElement and XMLAttribute models. Two flags decide
 * the children: isElementTree, fixed by the constructor, and isListScreen, which defaults to true
 * and can be changed by a setter. In list-screen mode an element yields its child elements, or
 * else its attributes or selected items. Otherwise an empty-string input yields the stored root
 * model, and elements yield elements plus attributes, or only attributes. hasChildren and
 * getElements both delegate to getChildren, and getParent returns null for every node.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.details.model.XMLElementRootModel;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ScreenXMLContentProvider implements ITreeContentProvider {

	/**
	 * A shared zero-length result for leaves and unhandled node types.
	 */
	private static Object[] EMPTY_ARRAY = new Object[0]; 
	
	private boolean isElementTree = true;
	
	private boolean isListScreen = true;
	public boolean isListScreen() {
		return isListScreen;
	}

    public void setListScreen(boolean isListScreen) {
		this.isListScreen = isListScreen;
	}

	public ScreenXMLContentProvider(boolean isXMLElementTree)
	{
		isElementTree = isXMLElementTree ;
	}

	/**
	 * Set through setXMLElementRooot. The empty-string input and any XMLElementRootModel node both
	 * read this field rather than the object passed in.
	 */
	private XMLElementRootModel rootModel = null;
 
    /**
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
     */
    public boolean hasChildren( Object element )
    {
        // Builds the full child array just to test whether it is empty.
        return getChildren( element ).length > 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements( Object inputElement )
    {
        return getChildren( inputElement );
    }

    /**
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     */
    public Object getParent( Object element )
    {                
        return null;
    }

    /**
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    public Object[] getChildren( Object parentElement )
    {
    	   
        if ( parentElement == null )
            return EMPTY_ARRAY;
        
        // Only XMLElement and XMLAttribute return in this branch. Any other input, such as "" or a
        // root model, falls through to the general rules below.
        if ( isListScreen )
        {
        	if(parentElement instanceof XMLElement) {
        		
        		/** Element Tree Children **/
        		if(isElementTree)
        			return ((XMLElement)parentElement).getXmlElements().toArray();
        		else {
        			// An element with no attributes but with selected items shows those items as
        			// its children instead.
        			if(((XMLElement)parentElement).getXmlAttributes().size() == 0 && ((XMLElement)parentElement).getSelectedItems().length > 0){
        				return ((XMLElement)parentElement).getSelectedItems();
        			}
        			else {
        			 	  return ((XMLElement)parentElement).getXmlAttributes().toArray();
        			}
        		}
        
        	}
        	else if(parentElement instanceof XMLAttribute) 
        		
        		return EMPTY_ARRAY;
        }
        
        // The empty string acts as the viewer input, and the root model becomes the single top
        // node.
        if(  parentElement.equals( "" ))
        	return new Object[]{rootModel};
        
    	
        if ( parentElement instanceof XMLElementRootModel ){
           
        	return rootModel.getChildList().toArray();
          
        }else if(parentElement instanceof XMLElement){
        	
        	 if(isElementTree){
        		 // Child elements come first, followed by the attributes, in a new list.
        		 List elementAndAttributeList = new ArrayList();
        		 elementAndAttributeList.addAll(((XMLElement)parentElement).getXmlElements());
        		 elementAndAttributeList.addAll(((XMLElement)parentElement).getXmlAttributes());
        		 return elementAndAttributeList.toArray();
        	 }else {
        		 
        		return ((XMLElement)parentElement).getXmlAttributes().toArray();
        	}
        	
        }else if(parentElement instanceof XMLAttribute)
        	
            return EMPTY_ARRAY;

        // Any other node type is treated as a leaf.
        return EMPTY_ARRAY;
        	
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose()
    {

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object,
     *      java.lang.Object)
     */
    public void inputChanged( Viewer viewer, Object oldInput, Object newInput )
    {

    }

    /**
     * Returns a new array with object's entries followed by more's, so [a, b] and [c] give [a, b,
     * c].
     */
    protected Object[] concat( Object[] object, Object[] more )
    {
        Object[] both = new Object[object.length + more.length];
        System.arraycopy( object, 0, both, 0, object.length );
        System.arraycopy( more, 0, both, object.length, more.length );
        return both;
    }

	public void setXMLElementRooot(XMLElementRootModel rootModel) {
		this.rootModel =rootModel;		
	}

	public XMLElementRootModel getRootModel() {
		return rootModel;
	}

	
}
