/*
 * Models a note composite whose fields are text fields kept in the child screen data's note-field
 * list. readXml turns each Elements entry under SelectedAttibutes into a TextField marked as a
 * note field and replaces that list with them. writeXml writes the list back as Elements entries
 * stamped with the note element's name and namespace.
 */
package com.pelmevel.ide.uieditor.details.model;

import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class YRCNote extends YRCComposite implements IChildComponent {

    private YRCRootContainer parent = null;
    private int columnSpan = 1;
    /**
     * Element whose name and namespace writeXml stamps on every note field; readXml sets it from
     * the last Elements entry.
     */
    private XMLElement noteElement = null;
    /**
     * Insertion-ordered; readXml replaces it with a one-entry set per Elements entry, so only the
     * last entry's attribute remains.
     */
    private Set selectedAttributesSet = new LinkedHashSet();

	public int getColumnSpan()
    {
    	return columnSpan;
    }
  
    public void setColumnSpan(int columnSpan)
    {
    	this.columnSpan = columnSpan;
    }
    
    /**
     * Type 6 is the code YRCRootContainer.writeXml routes to YRCNote.writeXml.
     */
    public YRCNote(YRCRootContainer parent) {
      this.parent = parent;
      this.setType(6);
    }

    public YRCNote(YRCComposite comp){
      super(comp);
      this.setType(6);
     }
     
    public YRCRootContainer getParent() {
      return parent;
    }
  
    public void setParent(YRCRootContainer parent) {
      this.parent = parent;
    }   
      
    public XMLElement getNoteElement() {
		return noteElement;
	}

	public void setNoteElement(XMLElement noteElement) {
		this.noteElement = noteElement;
	}


      public Set getSelectedAttributesSet() {
		return selectedAttributesSet;
	}

	public void setSelectedAttributesSet(Set selectedAttributesSet) {
		this.selectedAttributesSet = selectedAttributesSet;
	}

	/**
	 * Requires a SelectedAttibutes child and child screen data. With no Elements entries the
	 * note-field list becomes empty while the note element and attribute set keep their earlier
	 * values.
	 */
	public void readXml(Element elementToRead, String productType) {
      super.readXml(elementToRead, productType);
    
      Element selectedAttributes = (Element) YDEXmlUtils.getChildElement(elementToRead, "SelectedAttibutes");
      
      	NodeList elementsList = selectedAttributes.getElementsByTagName("Elements");
      
      	ArrayList notesList = new ArrayList();
      	
      	for (int i=0;i<elementsList.getLength();i++)
      	{
      		Element elementsEle = (Element) elementsList.item(i);
      		
      			// Each entry is read three ways from the same element: as a TextField, an
      			// XMLAttribute and an XMLElement.
      			TextField txtField = new TextField();
      			txtField.readXml(elementsEle, productType);
      			txtField.setIsNoteField(true);
      			notesList.add(txtField);
      		
      			XMLAttribute attrib= new XMLAttribute();
      			attrib.readXml(elementsEle, productType);
      			
      			XMLElement xmlElement= new XMLElement();
      			xmlElement.readXml(elementsEle, productType);
      			
      			Set attribSet = new LinkedHashSet();
      			attribSet.add(attrib);
      			// Replaced on every pass, so three entries leave only the third entry's attribute
      			// and element.
      			setSelectedAttributesSet(attribSet);
      			setNoteElement(xmlElement);
      	}     	
      	getChildScreenData().setNoteFieldsList(notesList);
    }
  
    /**
     * The note element must be set whenever the note-field list is non-empty, since its name and
     * namespace are read on each pass; an empty list writes an empty SelectedAttibutes.
     */
    public void writeXml(Element elementToWrite, String productType) {
      super.writeXml(elementToWrite, productType);              
       
      Element selectedAttributes = (Element) YDEXmlUtils.createChild(elementToWrite,"SelectedAttibutes");
                 
      List childScreenDataFields = getChildScreenData().getNoteFieldsList();
      
      	for (int j = 0; j < childScreenDataFields.size(); j++) {

	        String parentName= getNoteElement().getName();
	        String parentNamespace=getNoteElement().getNameSpace();

      		Element elementsEle = (Element) YDEXmlUtils.createChild(selectedAttributes,"Elements");
      		elementsEle.setAttribute("parentname", parentName );
      		elementsEle.setAttribute("parentnamespace",parentNamespace);
      		// Each entry is cast to TextField, so the list must hold only TextFields, as readXml
      		// builds it.
      		elementsEle.setAttribute("targetBinding", ((TextField)childScreenDataFields.get(j)).getTargetBinding());
        	elementsEle.setAttribute("name", ((TextField)childScreenDataFields.get(j)).getName());
        	elementsEle.setAttribute("nameSpace", ((TextField)childScreenDataFields.get(j)).getNameSpace());
      		YDEXmlUtils.setAttribute(elementsEle, "enable", ((TextField)childScreenDataFields.get(j)).isEnabled());
      		
			selectedAttributes.appendChild(elementsEle);
      		
      	}            	      	
    } 
  
}
