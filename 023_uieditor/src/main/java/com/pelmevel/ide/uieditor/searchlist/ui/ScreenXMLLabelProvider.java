/*
 * Gives tree nodes their text and icon by node type: the root model, an XML element or an XML
 * attribute. Any other node type gets empty text and no image.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.XMLElementRootModel;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ScreenXMLLabelProvider extends LabelProvider{

	  @Override
	  public String getText( Object element )
	    {	  
		  
		   if(element instanceof XMLElementRootModel)
	          return ((XMLElementRootModel)element).getName();
	            
	       if(element instanceof XMLElement){
	    	  XMLElement xmlElement  =((XMLElement)element); 
	    	  // A non-void model namespace is appended in parentheses, so an element named Order
	    	  // with namespace ord shows "Order(ord)".
	    	  if(!YDEUtils.isVoid(xmlElement.getModelNamespace())){
                return ((XMLElement)element).getName()+"("+((XMLElement)element).getModelNamespace()+")";
            }else{
               return ((XMLElement)element).getName();
            }
	    	     	   
	       }else if(element instanceof XMLAttribute)
	    	   return ((XMLAttribute)element).getName();
	     
	       return "";
	    }
	    
	    public Image getImage( Object element )
	    {

	    	if(element instanceof XMLElementRootModel)
	    		return UieditorPlugin.getImage( "root.gif" );
	    	
	    	else if(element instanceof XMLElement){
	    		XMLElement xmlElement =(XMLElement)element;
	    		// The new-element icon wins over the input and output check. Only non-new elements
	    		// are split into output and input icons.
	    		if(xmlElement.isNewElement())
	    			return UieditorPlugin.getImage( "newElement.gif" );
	    		else if( !xmlElement.isInput()){
	    			return UieditorPlugin.getImage("outputelement.gif");
	    		}else
	    			return UieditorPlugin.getImage( "element.jpg" );
	    		
	    	}else if(element instanceof XMLAttribute){
	    		XMLAttribute xmlAttribute =(XMLAttribute)element;
	    		// New attributes get their own icon; all other attributes share the plain
	    		// attribute icon.
	    		if(xmlAttribute.isNewAttribute())
	    			return UieditorPlugin.getImage( "newattr.gif" );
	    		else
	    			return UieditorPlugin.getImage( "attr.gif" );
	    	}
	    			        	           
	        return null;
	    }
	
}
