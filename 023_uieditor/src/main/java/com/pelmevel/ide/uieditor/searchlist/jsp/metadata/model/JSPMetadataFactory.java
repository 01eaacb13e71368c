package com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.details.jet.CompositeArray;
import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.details.model.YRCDetailsList;
import com.pelmevel.ide.uieditor.details.model.YRCForm;
import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.details.model.YRCSpecialPanel;
import com.pelmevel.ide.uieditor.searchlist.codegen.PropertiesUtils;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.CheckField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.GroupModel;
import com.pelmevel.ide.uieditor.searchlist.model.RadioField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.ui.RadioInstancesModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JSPMetadataFactory{
	
/**
 * Private so the class is used only through its static methods.
 */
private JSPMetadataFactory(){
		
	}

/**
 * Writes a fresh Entity skeleton over the metadata file and then fills it for a search-and-list
 * screen. The skeleton must reach disk before the loop, because each update method reloads the
 * file rather than taking xmlDoc. model.getJSPMetaDataFile() must name a path with a parent
 * directory: a null getParentFile() would throw a NullPointerException, which the IOException
 * handler does not catch.
 */
public static void createEmptyDocumentforSearchandList(SearchListScreen model){
			   
		Document xmlDoc = YDEXmlUtils.createDocument("Entity");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"SpecialAttributes");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"ListAPI");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"DetailAPI");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"SearchTypes");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"SearchViews");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"ListViews");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"InnerPanels");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"DetailViews");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"Actions");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"Icons");
		
		// Needs SearchTypes to exist already, since it adds the SearchType element under it.
		updateEntityNameandID(xmlDoc,model);
       
        try {       	
        	File file = new File((model.getJSPMetaDataFile()));
        	// Creates any missing directories on the way to the file so that write2File can open
        	// it.
        	file.getParentFile().mkdirs();			
			YDEXmlUtils.write2File(xmlDoc,model.getJSPMetaDataFile());
		} catch (IOException e) {
			YDEUtils.log(e);
		}
		
		 List comparray = new ArrayList();
		
        // CompositeArray flattens the composite tree under the details screen root into a list;
        // the loop reads only each composite's type name.
        CompositeArray myCompositeArray = new CompositeArray();
		myCompositeArray.createArrayList(model.getDetailsScreenData().getRoot());
		comparray =  myCompositeArray.getArrayList();
		if(comparray.size() > 0)
		{
			Iterator compiter = comparray.iterator();
			while(compiter.hasNext())
			{
				YRCComposite comproot = (YRCComposite) compiter.next();	
				String type1 = YRCComposite.getStringForType(comproot.getType());	
				// A Form composite triggers the search view update and a List composite the list
				// view update; both updates look up the first composite of that type themselves,
				// so the loop item only selects which update runs, and other types are skipped.
				if(type1.equals("Form"))	
				{
					updateSearchViewsofExistingDocument(model);				
				}
				else if(type1.equals("List"))
				{
					updateListViewsofExistingDocument(model);	
				}
			}
		}
		
		// These run after the views so they edit the file the view updates left; each loads the
		// file, sets its attributes and writes it back.
		updateEntityAttributes(model);
		updateSpecialAttributesofExistingDocument(model);
			
}



/**
 * Writes the same Entity skeleton as createEmptyDocumentforSearchandList and then fills it for a
 * detail screen: entity attributes, special attributes and, last, the detail views, inner panels,
 * actions and icons for every composite.
 */
public static void createEmptyDocumentforDetail(SearchListScreen model){
	    
		Document xmlDoc = YDEXmlUtils.createDocument("Entity");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"SpecialAttributes");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"ListAPI");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"DetailAPI");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"SearchTypes");
		
	    // Called once SearchTypes exists and before the remaining sections are appended; it only
	    // adds attributes and a SearchType child, so the root's child order matches the other
	    // skeleton.
	    updateEntityNameandID(xmlDoc,model);
	   		
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"SearchViews");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"ListViews");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"InnerPanels");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"DetailViews");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"Actions");
		YDEXmlUtils.createChild(xmlDoc.getDocumentElement(),"Icons");
		
		
        try {        	
        	File file = new File((model.getJSPMetaDataFile()));
        	file.getParentFile().mkdirs();			
			YDEXmlUtils.write2File(xmlDoc,model.getJSPMetaDataFile());
		} catch (IOException e) {
			YDEUtils.log(e);
		}	
		
		// Same constraint as above: each call reads the file written just before it.
		updateEntityAttributes(model);
		updateSpecialAttributesofExistingDocument(model);	
		updateDetailViewsofExistingDocument(model);
}


/**
 * Copies the entity ID to the Name of both the root and the new SearchType, and its lower-case
 * form to their ID, e.g. "Order" gives Name="Order" and ID="order". A null ID puts a single space
 * in all four attributes.
 */
private static void updateEntityNameandID(Document xmlDoc, SearchListScreen model)
{
	Element searchtypes =YDEXmlUtils.getChildElement(xmlDoc.getDocumentElement(),"SearchTypes");
	Element searchtype = YDEXmlUtils.createChild(searchtypes,"SearchType");
	Element root =xmlDoc.getDocumentElement();
	
	if(model.getEntityID() != null)
	{
		root.setAttribute("Name",model.getEntityID());
		root.setAttribute("ID",model.getEntityID().toLowerCase());
		searchtype.setAttribute("Name",model.getEntityID());
		searchtype.setAttribute("ID",model.getEntityID().toLowerCase());
	}
	else
	{
		root.setAttribute("Name"," ");
		root.setAttribute("ID"," ");
		searchtype.setAttribute("Name"," ");
		searchtype.setAttribute("ID"," ");
		
	}	
}

/**
 * Appends an InnerPanel for one Form, detail List or Special Panel composite to the InnerPanels
 * section, writes its bundle label, API templates and Action, Link and Icon references, and saves
 * the file. An earlier InnerPanel with the same JSP path is removed first, so re-running replaces
 * the entry.
 */
private static void updateInnerPanelofExistingDetailViewDocument(YRCComposite composite,SearchListScreen model) // also handles detail list and special panel
{
	try
	{
		// Drops the path up to its first slash and then keeps everything from the next slash on,
		// e.g. "/proj/web/order" becomes "proj/web/order" and then "/web/order". When nothing left
		// after the first cut has a slash, e.g. "proj/order" leaving "order", the whole original
		// path is kept.
		String absoulutefilepath = model.getFilePath().substring(model.getFilePath().indexOf("/")+1);
		String relativefilepath = null;
		if(absoulutefilepath.indexOf("/")  != -1)
		{
			relativefilepath = absoulutefilepath.substring(absoulutefilepath.indexOf("/"));
		}
		else
		{
			relativefilepath = model.getFilePath();
		}
		
		Document xmlDoc = YDEXmlUtils.createFromFileOrUrl(model.getJSPMetaDataFile());
		Element InnerPanels =YDEXmlUtils.getChildElement(xmlDoc.getDocumentElement(),"InnerPanels");
		
		
		 // The new element has no JSP attribute yet when removeChild runs below, so removeChild
		 // can only match an older panel; DOM getAttribute reads a missing attribute as an empty
		 // string.
		 Element InnerPanel  = YDEXmlUtils.createChild(InnerPanels,"InnerPanel");
		 
		 List actions = null;
		 List links = null;
		 List icons = null;
		
		 YDEXmlUtils.setAttribute(InnerPanel,"Name",composite.getName());		
		 HashMap hm = new HashMap();
		 // The bundle key is the composite name and the label its camel-case form, e.g.
		 // "order_lines" becomes "Order Lines ".
		 hm.put(composite.getName(),convertToCamelCase(composite.getName()));
		 updateBundleFile(hm, model);
		 YDEXmlUtils.setAttribute(InnerPanel,"Type","Detail");	
		 actions = composite.getActions();
		 links = composite.getLinks();
		 icons = composite.getIcons();
		 if(!YDEUtils.isVoid(composite.getID()))
		 {
			 YDEXmlUtils.setAttribute(InnerPanel,"ID",composite.getID());	
		 }
		 // Forms and detail lists point to the relative path + "/detail/" + lower-case JSP name +
		 // ".jsp"; a Special Panel keeps its JSP name as given, with only ".jsp" added.
		 if(composite instanceof YRCForm)
		 {   removeChild(InnerPanels,"InnerPanel","JSP",relativefilepath+"/detail/"+composite.getJspName().toLowerCase()+".jsp");
			 YDEXmlUtils.setAttribute(InnerPanel,"JSP",relativefilepath+"/detail/"+composite.getJspName().toLowerCase()+".jsp");	
		 }
		 else if(composite instanceof YRCDetailsList)
		 {
			 removeChild(InnerPanels,"InnerPanel","JSP",relativefilepath+"/detail/"+composite.getJspName().toLowerCase()+".jsp");
			 YDEXmlUtils.setAttribute(InnerPanel,"JSP",relativefilepath+"/detail/"+composite.getJspName().toLowerCase()+".jsp");		 
			 YRCDetailsList detailList = (YRCDetailsList) composite;
		
			 // EntityKeyName is written only for detail lists that have one.
			 if(!YDEUtils.isVoid(detailList.getEntityKeyName())){
				 YDEXmlUtils.setAttribute(InnerPanel,"EntityKeyName",detailList.getEntityKeyName());
		 		 					
			 }
		 }
		 else if(composite instanceof YRCSpecialPanel)
		 {
			 removeChild(InnerPanels,"InnerPanel","JSP",composite.getJspName()+".jsp");
			 YDEXmlUtils.setAttribute(InnerPanel,"JSP",composite.getJspName()+".jsp");
			 
		 }
		    
		 // checkForDefault is true, so a Template for the default API comes first and the default
		 // API is left out of APIList.
		 updateAPIs(InnerPanel, composite, model, true);
		 // Writes ID references only; the full Action and Icon definitions live in the document's
		 // top-level Actions and Icons sections.
		 populateInnerpanelProperties(actions, icons, links, InnerPanel);			 
		 YDEXmlUtils.write2File(xmlDoc,model.getJSPMetaDataFile());
		        				
		 
	}catch(Exception e)
	{
		YDEUtils.log(e);
	}
}


/**
 * Writes each action of a Form, detail List, Special Panel or cloned panel into the top-level
 * Actions section, with its attributes and API definitions, and saves the file. Any other object
 * leaves the list empty, so only the save happens. action.getId() must be non-null, since equals
 * is called on it; the resulting NullPointerException would be logged and the file left unwritten.
 */
private static void updateActionsofExistingDocument(Object obj,SearchListScreen model)
{
	try
	{
		
		Document xmlDoc = YDEXmlUtils.createFromFileOrUrl(model.getJSPMetaDataFile());
		Element ActionsTag =YDEXmlUtils.getChildElement(xmlDoc.getDocumentElement(),"Actions");
		
		List actions = new ArrayList();
		
		if(obj instanceof YRCForm)
		{
			actions = ((YRCForm) obj).getActions();			
		}else if(obj instanceof YRCDetailsList)
		{			
			actions = ((YRCDetailsList) obj).getActions();
		}
	    else if (obj instanceof YRCSpecialPanel)
		{			
			actions = ((YRCSpecialPanel) obj).getActions();
		}
		else if(obj instanceof ClonedInnerPanels)
	    {
			actions = ((ClonedInnerPanels) obj).getActionsList();
		}
		
	   /*this checks whether there are any actions assigned to the composite or not. 
		 * and if yes it adds each of them to the document.
		 * An Action element with the same ID is removed and a new child element is created for that action.
		 */
	if(actions !=  null)
	{
		Iterator itraction = actions.iterator();
		Actions action = null;
		
		while(itraction.hasNext())
		{									
			Element actionElement = null;
			action = (Actions)itraction.next();
			
			// Fetched again for each action, so an Action removed or added for an earlier item in
			// this loop is already taken into account.
			List childelements = YDEXmlUtils.getChildElementsByTheSameName(ActionsTag,"Action");
			if(childelements != null)
			{
				Iterator childiter = childelements.iterator();
				while(childiter.hasNext())
				{
					Element Action = (Element) childiter.next();
					if(action.getId().equals(YDEXmlUtils.getAttribute(Action,"ID")))
					{	
						ActionsTag.removeChild(Action);						
					    break;
					}				
				}
			
			actionElement =  YDEXmlUtils.createChild(ActionsTag,"Action");
		
		// Each attribute is written only when non-void; binding values get an "xml:" prefix, e.g.
		// the binding "/Order/@Status" is stored as "xml:/Order/@Status".
		if(!YDEUtils.isVoid(action.getName()))
		{
			YDEXmlUtils.setAttribute(actionElement,"Name",action.getName());
			HashMap hm = new HashMap();
			hm.put(action.getName(),convertToCamelCase(action.getName()));
			updateBundleFile(hm, model);
		}		
		if(!YDEUtils.isVoid(action.getId()))
		{
			YDEXmlUtils.setAttribute(actionElement,"ID",action.getId());
					
		}
		if(!YDEUtils.isVoid(action.getViewGroup()))
		{
			YDEXmlUtils.setAttribute(actionElement,"ViewGroupID",action.getViewGroup());
		}
		if(!YDEUtils.isVoid(action.getSelectionKeyName()))
		{
			YDEXmlUtils.setAttribute(actionElement,"SelectionKeyName",action.getSelectionKeyName());
		}
		if(!YDEUtils.isVoid(action.getOverrideEntityKeyName()))
		{
			YDEXmlUtils.setAttribute(actionElement,"OverrideEntityKeyName",action.getOverrideEntityKeyName());
		}
		if(!YDEUtils.isVoid(action.getPopup()))
		{
			YDEXmlUtils.setAttribute(actionElement,"Popup",action.getPopup());
		}
		if(!YDEUtils.isVoid(action.getJavascript()))
		{
			YDEXmlUtils.setAttribute(actionElement,"Javascript",action.getJavascript());
		}
		if(!YDEUtils.isVoid(action.getVisibleBinding()))
		{
			YDEXmlUtils.setAttribute(actionElement,"VisibleBinding","xml:"+action.getVisibleBinding());
		}
		if(!YDEUtils.isVoid(action.getDisplayBinding()))
		{
			YDEXmlUtils.setAttribute(actionElement,"DisplayBinding","xml:"+action.getDisplayBinding());
		}
		if(!YDEUtils.isVoid(action.getInputNamespace()))
		{
			YDEXmlUtils.setAttribute(actionElement,"InputNamespace",action.getInputNamespace());
		}
		
		Element elementToPass = actionElement;
		// With two or more APIs the API elements are wrapped in an APIList child; a single API
		// sits directly under the Action.
		if(action.getListOfAPIs().size() >1)
		{
			Element APIList = YDEXmlUtils.createChild(actionElement,"APIList");
			elementToPass = APIList;
		}
		ListIterator li= action.getListOfAPIs().listIterator();
		while(li.hasNext())
		{
		String identifier = (String)li.next();		
		
		// Action API identifiers have the form name(namespace), e.g. "getOrderDetails(Order)",
		// unlike the name.namespace form that updateAPIs matches. The inner loop stops at the
		// first scratch-area helper whose identifier matches; an identifier with no match adds
		// nothing.
		List apis = model.getScratchArea().getCommandEntries();
		Iterator itrapis = apis.iterator();
		while(itrapis.hasNext())
		{
			APIServiceNameHelper apiservice = (APIServiceNameHelper) itrapis.next();
			String checkwithnamespace = apiservice.getAPIServicename() + "(" + apiservice.getNamespace() + ")";
		    if(checkwithnamespace.equals(identifier))
		    {			    	
		    Element API = YDEXmlUtils.createChild(elementToPass,"API");
			YDEXmlUtils.setAttribute(API,"Name",apiservice.getAPIServicename());
			YDEXmlUtils.setAttribute(API,"InputNode",apiservice.getNamespace());
			Element Input = YDEXmlUtils.createChild(API,"Input");
			
			List inputattrs = apiservice.getReferenceModel().getSelectedInputAttributes();

			// An empty but non-null input selection still produces an Input holding one empty
			// element named after the root of the API's input XML; a null selection leaves Input
			// empty, since updateApiXmls ignores null.
			if(inputattrs != null &&  inputattrs.size() == 0)
			{																	   			
				 Document inDoc = YDEXmlUtils.createFromFileOrUrl(apiservice.getInputXMLName());
			     if(inDoc !=null)
			     {
	 			  YDEXmlUtils.createChild(Input,inDoc.getDocumentElement().getNodeName());				  		
			     }
			  					
			}else{
			
		    updateApiXmls(inputattrs,Input);
			}			
			Element Template = YDEXmlUtils.createChild(API,"Template");
			List outputattrs = apiservice.getReferenceModel().getSelectedOutputAttributes();
		    updateApiXmls(outputattrs ,Template);
		    break;
		    }
		  }	            
		}
			}
		}//action while loop
	}//action not empty list
	// Written once, after the whole loop and even when there are no actions, so an exception on
	// any action discards all changes made by this call.
	YDEXmlUtils.write2File(xmlDoc,model.getJSPMetaDataFile());
	}catch(Exception e)
	{
		YDEUtils.log(e);
	}
}

/**
 * Merges the icons of a Form, detail List, Special Panel or cloned panel into the top-level Icons
 * section and saves the file. Unlike actions, an existing Icon with the same ID is updated in
 * place, so attributes that are now void keep their earlier values.
 */
private static void updateIconssofExistingDocument(Object obj,SearchListScreen model)
{
	try
	{
		
		Document xmlDoc = YDEXmlUtils.createFromFileOrUrl(model.getJSPMetaDataFile());
		Element IconsTag =YDEXmlUtils.getChildElement(xmlDoc.getDocumentElement(),"Icons");
		
		List icons = new ArrayList();
		
		if(obj instanceof YRCForm)
		{
			icons = ((YRCForm) obj).getIcons();			
		}else if(obj instanceof YRCDetailsList)
		{			
			icons = ((YRCDetailsList) obj).getIcons();
		}
	    else if (obj instanceof YRCSpecialPanel)
		{			
			icons = ((YRCSpecialPanel) obj).getIcons();
		}
	    else if(obj instanceof ClonedInnerPanels)
		{
			icons = ((ClonedInnerPanels) obj).getIconsList();
		}
	if(icons !=  null)
	{
		Iterator itricons = icons.iterator();
		Icons icon = null;
		
		while(itricons.hasNext())
		{									
			Element iconElement = null;
			icon = (Icons)itricons.next();
			
			boolean exists = false;
			
			List childelements = YDEXmlUtils.getChildElementsByTheSameName(IconsTag,"Icon");
			if(childelements !=  null)
			{
				Iterator childiter = childelements.iterator();
				while(childiter.hasNext())
				{									
					Element Icon = (Element) childiter.next();
					// There is no break here: if several Icon elements share the ID, the last one
					// in document order is the one updated.
					if(icon.getId().equals(YDEXmlUtils.getAttribute(Icon,"ID")))
					{
						iconElement = Icon;
						exists = true;
					}
				}
				// The new Icon is appended only when no existing ID matched, and only within this
				// branch, which needs the Icons section to return a child list.
				if(!exists)
				{
				iconElement = YDEXmlUtils.createChild(IconsTag,"Icon");
				}
				if(!YDEUtils.isVoid(icon.getName())){
					YDEXmlUtils.setAttribute(iconElement,"Name",icon.getName());
					HashMap hm = new HashMap();
					hm.put(icon.getName(),convertToCamelCase(icon.getName()));
					updateBundleFile(hm, model);
				}
				
				if(!YDEUtils.isVoid(icon.getId())){
					YDEXmlUtils.setAttribute(iconElement,"ID",icon.getId());
				}
				if(!YDEUtils.isVoid(icon.getViewGroupId())){
					YDEXmlUtils.setAttribute(iconElement,"ViewGroupID",icon.getViewGroupId());
				}
				if(!YDEUtils.isVoid(icon.getJavascript())){
					YDEXmlUtils.setAttribute(iconElement,"Javascript",icon.getJavascript());
				}
				if(!YDEUtils.isVoid(icon.getImage()))
				{
					// Backslashes become forward slashes and ".." is prefixed, e.g. \img\add.png
					// becomes ../img/add.png.
					YDEXmlUtils.setAttribute(iconElement,"Image",".."+icon.getImage().replace('\\','/'));
				}
				
				if(!YDEUtils.isVoid(icon.getVisibleBinding())){
					YDEXmlUtils.setAttribute(iconElement,"VisibleBinding","xml:"+icon.getVisibleBinding());
				}
				if(!YDEUtils.isVoid(icon.getDisplayBinding())){
					YDEXmlUtils.setAttribute(iconElement,"DisplayBinding","xml:"+icon.getDisplayBinding());
				}
				if(!YDEUtils.isVoid(icon.getAdditionalToolTip())){
					YDEXmlUtils.setAttribute(iconElement,"AdditionalToolTip",icon.getAdditionalToolTip());
				}
				if(!YDEUtils.isVoid(icon.getAlt())){
					YDEXmlUtils.setAttribute(iconElement,"Alt",icon.getAlt());
				}
				if(!YDEUtils.isVoid(icon.getAltImage())){
					YDEXmlUtils.setAttribute(iconElement,"AltImage",".."+icon.getAltImage().replace('\\','/'));
				}
				if(!YDEUtils.isVoid(icon.getAltImageBinding())){
					YDEXmlUtils.setAttribute(iconElement,"AltImageBinding","xml:"+icon.getAltImageBinding());
				}
						
			}
         }	            
		
	}
	// As in the actions update, one write covers the whole loop.
	YDEXmlUtils.write2File(xmlDoc,model.getJSPMetaDataFile());
	}catch(Exception e)
	{
		YDEUtils.log(e);		
	}
}

/**
 * Walks every composite under the details screen root and routes it by type name. A Form, List or
 * Special Panel adds its actions, icons and an InnerPanel entry; a Simple Composite adds its
 * cloned inner panels, if any, and then a detail View; other types are skipped. Every call made
 * here loads and rewrites the metadata file itself, so their order is the order of edits on disk.
 */
public static void updateDetailViewsofExistingDocument(SearchListScreen model)
{	
	try
	{
	List comparray = new ArrayList();
		
	CompositeArray myCompositeArray = new CompositeArray();
	myCompositeArray.createArrayList(model.getDetailsScreenData().getRoot());
	comparray =  myCompositeArray.getArrayList();
	if(comparray.size() > 0)
	{
		Iterator compiter = comparray.iterator();
		while(compiter.hasNext())
		{
			YRCComposite comproot = (YRCComposite) compiter.next();	
			String compositeType = YRCComposite.getStringForType(comproot.getType());
			
			if(	compositeType.equals("Form") ||
				compositeType.equals("List") ||
				compositeType.equals("Special Panel") 
			   )
			{		
				updateActionsofExistingDocument(comproot, model);
				updateIconssofExistingDocument(comproot, model);
				updateInnerPanelofExistingDetailViewDocument(comproot,model);
			
			}else if(compositeType.equals("Simple Composite"))
			{
				YRCSimpleComposite simplecomp = (YRCSimpleComposite)comproot;
				if(simplecomp.getListOfIDs().size() > 0)
				{
					updateInnerpanelforExistingJSP(simplecomp.getListOfIDs(), model);
				}
				updateDetailsViewsTag(simplecomp,model);	
			}			
		}		
	}
			
    
   }catch(Exception ex){
	   YDEUtils.log(ex);
   }
}

/**
 * Reports whether the file on disk already holds an InnerPanel with this ID. A file that cannot be
 * loaded yields false. innerPanelId must not be null, since equals is called on it.
 */
private static boolean isInnerPanelExisting(String innerPanelId , SearchListScreen model)
{
	Document xmlDoc = null;	
	try {
		xmlDoc = YDEXmlUtils.createFromFileOrUrl(model.getJSPMetaDataFile());
	} catch (Exception e) {
		YDEUtils.log(e);
	}	
	
	if(xmlDoc == null) { return false;}
	
	Element InnerPanels =YDEXmlUtils.getChildElement(xmlDoc.getDocumentElement(),"InnerPanels");
    List childelements = YDEXmlUtils.getChildElementsByTheSameName(InnerPanels,"InnerPanel");
    if(childelements != null)
    {
    	Iterator childiter = childelements.iterator();
    	while(childiter.hasNext())
    	{
    		Element Innerpanel = (Element) childiter.next();
    		if(innerPanelId.equals(YDEXmlUtils.getAttribute(Innerpanel,"ID")))
    		{
    			return true;	
    		}
    	}
    }
    return false;

}



/**
 * For each cloned panel, an existing panel with the same ID is looked up in xmlDoc and rewritten in
 * place; otherwise a new panel is created. xmlDoc is loaded again after each pass, because the
 * action and icon updates write the file.
 */
private static void updateInnerpanelforExistingJSP(List exstingJSPlist, SearchListScreen model)
{
	try
	{
		Document xmlDoc = YDEXmlUtils.createFromFileOrUrl(model.getJSPMetaDataFile());
		Element InnerPanels =YDEXmlUtils.getChildElement(xmlDoc.getDocumentElement(),"InnerPanels");
		 Iterator itrJsp = exstingJSPlist.iterator();
		 
		 while(itrJsp.hasNext())
		 {
			 ClonedInnerPanels clns = (ClonedInnerPanels)itrJsp.next();
			 Element innerPanel = null;
			 // The check reads the file on disk, not xmlDoc; the two agree only because each pass
			 // writes the file before the next pass begins.
			 boolean isPresentInDocument = isInnerPanelExisting(clns.getId(),model);
			 
			 if(isPresentInDocument)
			 {
				 // Reusing the matched element keeps its place among the panels; its attributes
				 // are overwritten below.
				 innerPanel = getChild(InnerPanels,"InnerPanel","ID",clns.getId());
				 // Its Template, APIList, Actions, Links and Icons children are written again below.
				 while(innerPanel != null && innerPanel.getFirstChild() != null)
					 innerPanel.removeChild(innerPanel.getFirstChild());
			 }
			 
			 if(innerPanel==null)
			 {
				 innerPanel = YDEXmlUtils.createChild(InnerPanels,"InnerPanel");
			 }
			 
			 if(!YDEUtils.isVoid(clns.getJsp()))
			 {
				// Name is the JSP file name without folder or extension, e.g.
				// "/web/detail/orderpanel.jsp" gives "orderpanel". The JSP must contain a dot
				// after its last slash, otherwise substring gets a bad range and throws, which
				// ends the whole loop.
				String name = clns.getJsp().substring(clns.getJsp().lastIndexOf("/")+1, clns.getJsp().lastIndexOf("."));
			 	YDEXmlUtils.setAttribute(innerPanel,"Name",name);
			 	HashMap hm = new HashMap();
				hm.put(name,convertToCamelCase(name));
				updateBundleFile(hm, model);
			 }
			 else{
				 YDEXmlUtils.setAttribute(innerPanel,"Name"," ");
			 }
			 
			 YDEXmlUtils.setAttribute(innerPanel,"Type","Detail");	
			 if(!YDEUtils.isVoid(clns.getId())){
				 YDEXmlUtils.setAttribute(innerPanel,"ID",clns.getId());	
			 }
			 YDEXmlUtils.setAttribute(innerPanel,"JSP",clns.getJsp());	
			
			 List actions = clns.getActionsList();
			 List icons = clns.getIconsList();
			 List links = clns.getLinksList();
			 
			 			 
			 updateAPIs(innerPanel, clns, model, true);
			 populateInnerpanelProperties(actions, icons, links, innerPanel);	
			 // Must be written before the action and icon updates, which reload the file and then
			 // write their own copy; without this write they would overwrite this panel.
			 YDEXmlUtils.write2File(xmlDoc,model.getJSPMetaDataFile());
			 
			 updateActionsofExistingDocument(clns, model);
			 updateIconssofExistingDocument(clns, model);
			 xmlDoc = YDEXmlUtils.createFromFileOrUrl(model.getJSPMetaDataFile());
			 InnerPanels =YDEXmlUtils.getChildElement(xmlDoc.getDocumentElement(),"InnerPanels");
			
		 }
	}
	catch(Exception e)
	{
		YDEUtils.log(e);	
	}	
}

/**
 * Always appends Actions, Links and Icons containers to the panel, even when a list is null, and
 * fills them with ID references only; Links also carry a ViewGroupID. Nothing is saved here; the
 * caller writes the document.
 */
private static void populateInnerpanelProperties(List actions, List icons, List links, Element InnerPanel)
{
	Element Actions1  = YDEXmlUtils.createChild(InnerPanel,"Actions");
 if(actions != null){
	 Iterator itraction = actions.iterator();
	 Actions action = null;
	
	 while(itraction.hasNext())
	 {
		 action = (Actions)itraction.next();

		 Element Action = YDEXmlUtils.createChild(Actions1,"Action");
		 YDEXmlUtils.setAttribute(Action,"ID",action.getId());	
	 }
 }
 Element Links1  = YDEXmlUtils.createChild(InnerPanel,"Links");
 if(links != null){
	 
	 Iterator itrLink = links.iterator();
	 Links link = null;
	
	 while(itrLink.hasNext())
	 {
		 link = (Links)itrLink.next();

		 Element Link = YDEXmlUtils.createChild(Links1,"Link");
		 if(!YDEUtils.isVoid(link.getId())){
			 YDEXmlUtils.setAttribute(Link,"ID",link.getId());	
		 }
		 if(!YDEUtils.isVoid(link.getViewGroupID())){
			 YDEXmlUtils.setAttribute(Link,"ViewGroupID",link.getViewGroupID());	
		 }
	 }
 }
 Element Icons1  = YDEXmlUtils.createChild(InnerPanel,"Icons");
 if(icons != null){
	 
	 Iterator itrIcon = icons.iterator();
	 Icons icon = null;
	
	 while(itrIcon.hasNext())
	 {
		 icon = (Icons)itrIcon.next();

		 Element Icon = YDEXmlUtils.createChild(Icons1,"Icon");
		 YDEXmlUtils.setAttribute(Icon,"ID",icon.getId());	
	 }
 }

}

/**
 * Adds or replaces the detail View for a Simple Composite in the DetailViews section, together
 * with the DetailAPI name and input, references to its child panels, a Save element for
 * ACTION-type APIs and the API templates. It then saves the file and also prints it with
 * write2Console.
 */
private static void updateDetailsViewsTag(YRCSimpleComposite simplecomp,SearchListScreen model)
{
try{
	 
      String absoulutefilepath = model.getFilePath().substring(model.getFilePath().indexOf("/")+1);
      String relativefilepath = null;
      if(absoulutefilepath.indexOf("/")  != -1)
      {
    	  relativefilepath = absoulutefilepath.substring(absoulutefilepath.indexOf("/"));
      }
      else
      { 
    	  relativefilepath = model.getFilePath();
      }
      
	Document xmlDoc = YDEXmlUtils.createFromFileOrUrl(model.getJSPMetaDataFile());
		
	updateDetailApi(xmlDoc,model);
	 
	Element DetailViews = YDEXmlUtils.getChildElement(xmlDoc.getDocumentElement(),"DetailViews");
	
	Element LastView = null;
	
	// The View ID comes from JSPIDGenerator for the model, not from the composite.
	StringBuffer alpha =new StringBuffer(JSPIDGenerator.getInitialDetailViewGroupID(model));
	
	Integer Priority = null;
	boolean removed = false;
	// If a View with this JSP exists, it is removed and its Priority reused; otherwise the new
	// View takes the last View's Priority plus one, and an empty section gives 1. E.g. with a last
	// View of Priority 3, a new JSP gets 4, while re-saving a JSP whose View had 2 gets 2 again. A
	// missing or non-numeric Priority makes new Integer throw, and the catch below leaves the file
	// unwritten.
	if(YDEXmlUtils.getLastChildElement(DetailViews) != null)
	{
		LastView = YDEXmlUtils.getLastChildElement(DetailViews);
		// getChild and removeChild both search all descendants with getElementsByTagName and stop
		// at the first match, so they address the same View.
		Element viewBeingUpdated = getChild(DetailViews,"View","JSP",relativefilepath+"/detail/"+simplecomp.getName().toLowerCase()+".jsp");
		removed = removeChild(DetailViews,"View","JSP",relativefilepath+"/detail/"+simplecomp.getName().toLowerCase()+".jsp");
		if(viewBeingUpdated != null)
		{
			Priority =new Integer(YDEXmlUtils.getAttribute(viewBeingUpdated,"Priority"));
		}
		else
		{		
			Priority =new Integer(YDEXmlUtils.getAttribute(LastView,"Priority")); 
		}
	}else
	{
		
		Priority = new Integer("0");
	}
	// The View is appended at the end whatever its Priority, so a replaced View moves to the last
	// position.
	Element view = YDEXmlUtils.createChild(DetailViews,"View");
	if(removed)
	{
	 YDEXmlUtils.setAttribute(view,"Priority",Priority.intValue());
	}
	else
	{
	 YDEXmlUtils.setAttribute(view,"Priority",Priority.intValue()+1);
	}
	YDEXmlUtils.setAttribute(view,"Name",simplecomp.getName());
	HashMap hm = new HashMap();
	hm.put(simplecomp.getName(),convertToCamelCase(simplecomp.getName()));
	updateBundleFile(hm, model);
	
	YDEXmlUtils.setAttribute(view,"ID",alpha.toString());
	if(!YDEUtils.isVoid(model.getViewWidth()))
	{
		YDEXmlUtils.setAttribute(view,"Width",model.getViewWidth());
	}
	if(!YDEUtils.isVoid(model.getViewHeight()))
	{
		YDEXmlUtils.setAttribute(view,"Height",model.getViewHeight());
	}
    if(model.ignoreDefaultAPI())
    {
    	YDEXmlUtils.setAttribute(view,"IgnoreDefaultAPI","true");
    }else{
    	YDEXmlUtils.setAttribute(view,"IgnoreDefaultAPI","false");
    }
    
    // OutputNode is the root element name of the default API's output XML; it is left off when
    // there is no default API or that file cannot be read.
    String outputNode = getOutputNodeForDetails(model.getDefaultHelper());
    if(!YDEUtils.isVoid(outputNode)){
    	YDEXmlUtils.setAttribute(view,"OutputNode",outputNode);
    }
	
	YDEXmlUtils.setAttribute(view,"JSP",relativefilepath+"/detail/"+simplecomp.getName().toLowerCase()+".jsp");    
		
	 // Only ID references are written here; removeChild on this fresh element only drops an
	 // earlier reference with the same ID inside this View, so a repeated ID keeps one entry, at
	 // the end.
	 Element InnerPanels  = YDEXmlUtils.createChild(view,"InnerPanels");
	 List childpanels = simplecomp.getChildren();
	 
	 if(childpanels.size() > 0)
	 {
		Iterator itrpanel = childpanels.iterator();
		YRCComposite comp = null;
		while(itrpanel.hasNext())
		{
			comp = (YRCComposite)itrpanel.next();
			String compositeType = YRCComposite.getStringForType(comp.getType());
			
			 if(compositeType.equals("Form"))
			 {
				 YRCForm form = (YRCForm)comp;
				 removeChild(InnerPanels,"InnerPanel","ID",form.getID());
				 Element InnerPanel  = YDEXmlUtils.createChild(InnerPanels,"InnerPanel");
				 YDEXmlUtils.setAttribute(InnerPanel,"ID",form.getID());
			 }
			 else if(compositeType.equals("List"))
			 {
				 YRCDetailsList detailsList = (YRCDetailsList)comp;
				 removeChild(InnerPanels,"InnerPanel","ID",detailsList.getID());
				 Element InnerPanel  = YDEXmlUtils.createChild(InnerPanels,"InnerPanel");
				 YDEXmlUtils.setAttribute(InnerPanel,"ID",detailsList.getID());
			 }
			 else if(compositeType.equals("Special Panel"))
			 {
				 YRCSpecialPanel specialPanel = (YRCSpecialPanel)comp;
				 removeChild(InnerPanels,"InnerPanel","ID",specialPanel.getID());
				 Element InnerPanel  = YDEXmlUtils.createChild(InnerPanels,"InnerPanel");				
				 YDEXmlUtils.setAttribute(InnerPanel,"ID",specialPanel.getID());
			 }			
		}
     }
	 
	 // Cloned panels are referenced after the child composites, in list order.
	 List clonedInnerPanelsList = simplecomp.getListOfIDs();
	 Iterator itrJsp = clonedInnerPanelsList.iterator();
	 ClonedInnerPanels clns = null;
	 while(itrJsp.hasNext())
	 {
		 clns = (ClonedInnerPanels)itrJsp.next();
		 removeChild(InnerPanels,"InnerPanel","ID",clns.getId());
		 Element InnerPanel  = YDEXmlUtils.createChild(InnerPanels,"InnerPanel");
		 YDEXmlUtils.setAttribute(InnerPanel,"ID",clns.getId());
	 }	
	 
	// Save element with the APIs whose call type is ACTION
	List saveApi = model.getScratchArea().getCommandEntries();
	Iterator itrsave = saveApi.iterator();
	// Only the first ACTION entry supplies the Save attributes; each ACTION entry, the first
	// included, adds its own API child.
	boolean isSaveElementCreated = false;
	Element save = null;
	while(itrsave.hasNext()){
		APIServiceNameHelper saveapi = (APIServiceNameHelper)itrsave.next();
		if(saveapi.getCallType().equalsIgnoreCase("ACTION")){
			if(!isSaveElementCreated){
				save = YDEXmlUtils.createChild(view,"Save");
				isSaveElementCreated = true;
				YDEXmlUtils.setAttribute(save,"Name",saveapi.getSaveApiName());
				YDEXmlUtils.setAttribute(save,"ID",saveapi.getSaveApiId());
				
				if(!YDEUtils.isVoid(saveapi.getSaveApiJSMethodName())){
					YDEXmlUtils.setAttribute(save,"Javascript",saveapi.getSaveApiJSMethodName());
				}
				if(!YDEUtils.isVoid(saveapi.getSaveApiInputNamespace()))
				{
					YDEXmlUtils.setAttribute(save,"InputNamespace",saveapi.getSaveApiInputNamespace());
				}
				if(!YDEUtils.isVoid(saveapi.getSaveApiViewId())){
					YDEXmlUtils.setAttribute(save,"ViewID",saveapi.getSaveApiViewId());
				}
				if(saveapi.isCloseWindowOnComplete()){
					YDEXmlUtils.setAttribute(save,"CloseWindowOnComplete","true");
				}else{
					YDEXmlUtils.setAttribute(save,"CloseWindowOnComplete","false");
				}
			}
			Element api = YDEXmlUtils.createChild(save,"API");
			YDEXmlUtils.setAttribute(api,"Name",saveapi.getAPIServicename());
			YDEXmlUtils.setAttribute(api,"InputNode",saveapi.getNamespace());
			
			Element Input = YDEXmlUtils.createChild(api,"Input");
		    // Without a reference model the API gets empty Input and Template elements.
		    if(saveapi.getReferenceModel()!=null) {
				List inputattrs = saveapi.getReferenceModel().getSelectedInputAttributes();
				
				if(inputattrs != null &&  inputattrs.size() == 0)
				{																	   			
					 Document inDoc = YDEXmlUtils.createFromFileOrUrl(saveapi.getInputXMLName());
				     if(inDoc !=null)
				     {
		 			  YDEXmlUtils.createChild(Input,inDoc.getDocumentElement().getNodeName());				  		
				     }
				  					
				}else{
				
			    updateApiXmls(inputattrs,Input);
				}
		    }
		    
		    Element Template = YDEXmlUtils.createChild(api,"Template");
		    
			if(saveapi.getReferenceModel()!=null) {
				List outputattrs = saveapi.getReferenceModel().getSelectedOutputAttributes();
			    updateApiXmls(outputattrs ,Template);			
			}
			
		}
	}
	
	// The default API's Template and the APIList follow the Save element.
	updateAPIs(view, simplecomp, model, true);
	 
     YDEXmlUtils.write2File(xmlDoc,model.getJSPMetaDataFile());
     YDEXmlUtils.write2Console(xmlDoc);
	
	
  }catch(Exception e)
  {
	  YDEUtils.log(e);
  }
	
}

/**
 * Writes the API part of a view or panel. With checkForDefault it first adds a Template filled
 * from the default API's selected output attributes. It then always creates an APIList, empty or
 * not, with one API per scratch-area helper whose name.namespace key, e.g. "getOrderList.Order",
 * is in obj's API list. obj must be a YRCComposite or a ClonedInnerPanels; anything else fails the
 * cast.
 */
private static void updateAPIs(Element parentElement, Object obj, SearchListScreen model, boolean checkForDefault)
{
	List apisList;
	if(obj instanceof YRCComposite) {
		apisList = ((YRCComposite)obj).getListOfAPIs();
	} else {
		apisList = ((ClonedInnerPanels)obj).getListOfAPIs();
	}
	String defaultApi;
	// With no default helper the name is a single space, so the skip below only drops APIs named
	// exactly that.
	if(model.getDefaultHelper() != null)
	{
		defaultApi = model.getDefaultHelper().getAPIServicename();
	}
	else
	{
		defaultApi = " ";
	}
	//First lets add the template node for the default api at the top.
	if(checkForDefault)
	{
		Element templateFirst = YDEXmlUtils.createChild(parentElement,"Template");
		if(model.getDefaultHelper() != null && model.getDefaultHelper().getReferenceModel() != null)
		{
			List tempattrs = model.getDefaultHelper().getReferenceModel().getSelectedOutputAttributes();
			updateApiXmls(tempattrs ,templateFirst);
		}
	}
	
	//Now lets add the other APIs
	List lApi = model.getScratchArea().getCommandEntries();
    Element APIList = YDEXmlUtils.createChild(parentElement,"APIList");
    
    Iterator itr1 = lApi.iterator();		    
	while(itr1.hasNext())
	{
		APIServiceNameHelper selectedAPI = (APIServiceNameHelper)itr1.next();
		
		// An empty API list for obj adds no API elements, though the loop still visits each
		// helper.
		if(apisList.size()>0)
		{
	    	if(apisList.contains(selectedAPI.getAPIServicename()+"."+selectedAPI.getNamespace()))
	    	{
	    		// With checkForDefault set, the default API is left out because its Template is
	    		// already the first child; the match is on service name only, so every namespace
	    		// of that service is skipped. With it unset, as for search views, the default API
	    		// is listed like any other.
	    		if(selectedAPI.getAPIServicename().equals(defaultApi) && checkForDefault)
	    		{
	    			continue;
	    		}		    
			    
	    		Element API = YDEXmlUtils.createChild(APIList,"API");
				YDEXmlUtils.setAttribute(API,"Name",selectedAPI.getAPIServicename());
				YDEXmlUtils.setAttribute(API,"OutputNode",selectedAPI.getOutputNamespace());
				
				if(obj instanceof YRCComposite) {
					 YRCComposite comp = (YRCComposite)obj;
					 // LoopAPI="Y" marks an API that has a non-void loop condition under the same
					 // name.namespace key.
					 if(!YDEUtils.isVoid(comp.getConditionForLoopAPI(selectedAPI.getAPIServicename()+"."+selectedAPI.getNamespace()))) {
						 YDEXmlUtils.setAttribute(API,"LoopAPI","Y");
					 }
				} else {
					ClonedInnerPanels comp = (ClonedInnerPanels)obj;
					if(!YDEUtils.isVoid(comp.getConditionForLoopAPI(selectedAPI.getAPIServicename()+"."+selectedAPI.getNamespace()))) {
						 YDEXmlUtils.setAttribute(API,"LoopAPI","Y");
					 }
				}
				
				
				
				Element Input = YDEXmlUtils.createChild(API,"Input");
				if(selectedAPI.getReferenceModel() != null)
				{
				List tempattrs = selectedAPI.getReferenceModel().getSelectedInputAttributes();
			    // Same empty-selection rule as in the actions update; here a failure to read the
			    // input XML is logged and Input is left empty.
			    if(tempattrs != null && tempattrs.size() == 0)
				{
					   try
					   {
						 Document inDoc = YDEXmlUtils.createFromFileOrUrl(selectedAPI.getInputXMLName());
			 			  if(inDoc != null)
			 			  {
			 			     YDEXmlUtils.createChild(Input,inDoc.getDocumentElement().getNodeName());//empty input nodes
			 			  }
					   }  catch(Exception e)
					   {
						  YDEUtils.log(e);
					   }									  					
			    }
			    else
			    {
			    	updateApiXmls(tempattrs,Input);
			    }
				}
				Element Template = YDEXmlUtils.createChild(API,"Template");
				if(selectedAPI.getReferenceModel() != null)
				{
				List tempattrs = selectedAPI.getReferenceModel().getSelectedOutputAttributes();
				updateApiXmls(tempattrs ,Template);
				}
	    	}
		}
	}
}

 /* ELEMENT : REMOVECHILD.. A PRIVATE FUNCTION OPERATING WITHIN CLASS FOR REMOVING A PARTICULAR CHILD OF THE PARENTELEMENTS
 * PARAMS  :(Element parentEle, String childElementName, String attrName, String attrValue) 
 */
private static boolean removeChild(Element parentEle, String childElementName, String attrName, String attrValue){


	// getElementsByTagName searches all descendants in document order, not only direct children.
	// Only the first element whose attribute equals attrValue is removed, and the returned flag
	// tells callers whether to reuse a priority. A missing attribute reads as an empty string.
	NodeList nodeList = parentEle.getElementsByTagName(childElementName);
	for (int i=0; i<nodeList.getLength(); i++){
	
		Element childEle = (Element)nodeList.item(i);
		if (childEle.getAttribute(attrName).equals(attrValue)){
		
			childEle.getParentNode().removeChild(childEle);
			return true;
		
		}
	
	}
	return false;

}

/**
 * Same search as removeChild, but returns the first match without removing it, or null.
 */
private static Element getChild(Element parentEle, String childElementName, String attrName, String attrValue){


	NodeList nodeList = parentEle.getElementsByTagName(childElementName);
	for (int i=0; i<nodeList.getLength(); i++){
	
		Element childEle = (Element)nodeList.item(i);
		if (childEle.getAttribute(attrName).equals(attrValue)){
		
			return childEle;
		
		}
	
	}
	return null;

}

/**
 * Sets DocumentType to a single space and ApplicationCode to the model's application ID, or to a
 * single space when that is null, on the SpecialAttributes section, then saves.
 */
public static void updateSpecialAttributesofExistingDocument(SearchListScreen model)
{
	/**
	 * ApplicationCode is obtained from the model over here.
	 * 
	 */
	try
	{
		Document xmlDoc = YDEXmlUtils.createFromFileOrUrl(model.getJSPMetaDataFile());
		Element element = YDEXmlUtils.getChildElement(xmlDoc.getDocumentElement(), "SpecialAttributes");
		YDEXmlUtils.setAttribute(element, "DocumentType", " ");
		if(model.getApplicationID() != null)
		{
			YDEXmlUtils.setAttribute(element, "ApplicationCode",model.getApplicationID());
		}
		else
		{
			YDEXmlUtils.setAttribute(element, "ApplicationCode"," ");
		}
		
		YDEXmlUtils.write2File(xmlDoc,model.getJSPMetaDataFile());
	}catch(Exception e)
	{
		YDEUtils.log(e);		
	}
	
}




/**
 * Adds or replaces the search View for the first Form composite. It sets the ListAPI name, takes
 * Priority and ViewGroupID from the last existing View, writes the JSP path under "/search/" and
 * adds an APIList without a default Template. A model without a Form makes form null, and the
 * NullPointerException is logged with nothing saved.
 */
public static void updateSearchViewsofExistingDocument(SearchListScreen model)
{
	 try{	 
	 YRCForm form = getSearchYRCForm(model);
	  
	 String absoulutefilepath = model.getFilePath().substring(model.getFilePath().indexOf("/")+1);
    
     
	 String relativefilepath = null;
     if(absoulutefilepath.indexOf("/")  != -1)
     {
   	  relativefilepath = absoulutefilepath.substring(absoulutefilepath.indexOf("/"));
     }
     else
     { 
   	  relativefilepath = model.getFilePath();
     }
	 
	 Document xmlDoc = YDEXmlUtils.createFromFileOrUrl(model.getJSPMetaDataFile());
	 
	 updateListApi(xmlDoc,model);
		 
	 Element SearchViews = YDEXmlUtils.getChildElement(xmlDoc.getDocumentElement(),"SearchViews");
	 Element LastView = null;

	 StringBuffer alpha =new StringBuffer(JSPIDGenerator.getInitialSearchViewGroupID(model));
	 Integer Priority = null;  
	 String ViewGroupID = null;
	 
	 // Priority and ViewGroupID are read from the last View before the removal below, so unlike
	 // the detail View update a replaced View takes the last View's Priority rather than its own.
	 // E.g. with Views of Priority 1 and 2, re-saving the JSP of the first yields 2 and a new JSP
	 // yields 3.
	 if(YDEXmlUtils.getLastChildElement(SearchViews) != null)
	 {
			 LastView = YDEXmlUtils.getLastChildElement(SearchViews);
			 YDEXmlUtils.getAttribute(LastView,"Priority");			 
			 Priority = new Integer (YDEXmlUtils.getAttribute(LastView,"Priority"));
		    
			 // A new search View joins the ViewGroupID of the last View.
			 ViewGroupID= YDEXmlUtils.getAttribute(LastView,"ViewGroupID");
			 
	}
	else
	{
			
		 Priority = new Integer("0");
		 // In an empty section the ViewGroupID is the initial search group ID from JSPIDGenerator,
		 // the same call that supplies the View ID.
		 ViewGroupID = JSPIDGenerator.getInitialSearchViewGroupID(model);
	}
	boolean removed = removeChild(SearchViews,"View","JSP",relativefilepath+"/search/"+form.getName().toLowerCase()+".jsp");
    
	Element view = YDEXmlUtils.createChild(SearchViews,"View");
	YDEXmlUtils.setAttribute(view,"ViewGroupID",ViewGroupID);	
	if(removed)
	{
	  YDEXmlUtils.setAttribute(view,"Priority",Priority.intValue());
	}else
	{
	  YDEXmlUtils.setAttribute(view,"Priority",Priority.intValue()+1);
	}
	
	YDEXmlUtils.setAttribute(view,"Name",form.getName());
	HashMap hm = new HashMap();
    hm.put(form.getName(),convertToCamelCase(form.getName()));
    updateBundleFile(hm, model);
    YDEXmlUtils.setAttribute(view,"ID",alpha.toString());
	YDEXmlUtils.setAttribute(view,"JSP",relativefilepath+"/search/"+form.getName().toLowerCase()+".jsp");
	// IsReport is written only when true.
	if(model.isReport()){
		YDEXmlUtils.setAttribute(view,"IsReport",model.isReport());
	}
	if(model.getDefaultHelper() != null) {
		// Here OutputNode is the default helper's namespace, whereas detail Views use the root
		// element name of its output XML.
		YDEXmlUtils.setAttribute(view,"OutputNode",model.getDefaultHelper().getNamespace());
	}
    
    // checkForDefault is false: there is no leading Template, and the default API may appear in
    // the APIList.
    updateAPIs(view, form, model, false);
   
     YDEXmlUtils.write2File(xmlDoc,model.getJSPMetaDataFile());
	}catch(Exception e)
	
	 {
		 YDEUtils.log(e);	    
	 }
}

/**
 * Returns the root element name of the helper's output XML, or null when the helper is null or the
 * file cannot be loaded.
 */
private static String getOutputNodeForDetails(APIServiceNameHelper defaultHelper) {
	
	if(defaultHelper==null)
		return null;
	
	
	try {
		
		Document outputDoc = YDEXmlUtils.createFromFileOrUrl(defaultHelper.getOutputXMLName());
		return outputDoc.getDocumentElement().getNodeName();
		
	} catch(Exception e) {
		YDEUtils.log(e);
		return null;
	}
	
	
}

/**
 * Adds or replaces the list View for the first List composite, following the same Priority and
 * ViewGroupID rules as the search View. It adds Type="List", an IgnoreDefaultAPI flag, the default
 * Template and APIList, and Action references, then saves and writes the full action definitions.
 */
public static void updateListViewsofExistingDocument(SearchListScreen model)
{
	try{	 
	
	YRCDetailsList detaillist =  getListYRCForm(model);
	 
	String absoulutefilepath = model.getFilePath().substring(model.getFilePath().indexOf("/")+1);
	   
	 
	String relativefilepath = null;
    if(absoulutefilepath.indexOf("/")  != -1)
    {
  	  relativefilepath = absoulutefilepath.substring(absoulutefilepath.indexOf("/"));
    }
    else
    { 
  	  relativefilepath = model.getFilePath();
    }
	 
	Document xmlDoc = YDEXmlUtils.createFromFileOrUrl(model.getJSPMetaDataFile());
	
	updateListApi(xmlDoc,model);
	
	Element ListViews = YDEXmlUtils.getChildElement(xmlDoc.getDocumentElement(),"ListViews");
	Element LastView = null;
	
	StringBuffer alpha =new StringBuffer(JSPIDGenerator.getInitialListViewGroupID(model));
	Integer Priority = null;
	String ViewGroupID = null;
	if(YDEXmlUtils.getLastChildElement(ListViews) != null)
	{
		LastView = YDEXmlUtils.getLastChildElement(ListViews);
		Priority = new Integer (YDEXmlUtils.getAttribute(LastView,"Priority"));
		ViewGroupID= YDEXmlUtils.getAttribute(LastView,"ViewGroupID");		
		
      }
	else
	{
		
		Priority = new Integer("0");
		ViewGroupID = JSPIDGenerator.getInitialListViewGroupID(model);
	}
	boolean removed = removeChild(ListViews,"View","JSP",relativefilepath+"/list/"+detaillist.getName().toLowerCase()+".jsp");
    
	Element view = YDEXmlUtils.createChild(ListViews,"View");
				
	YDEXmlUtils.setAttribute(view,"ViewGroupID",ViewGroupID);	
	if(removed)
	{
	  YDEXmlUtils.setAttribute(view,"Priority",Priority.intValue());
	}else
	{
	  YDEXmlUtils.setAttribute(view,"Priority",Priority.intValue()+1);
	}
	
	YDEXmlUtils.setAttribute(view,"Name",detaillist.getName());
	HashMap hm = new HashMap();
    hm.put(detaillist.getName(),convertToCamelCase(detaillist.getName()));
    updateBundleFile(hm, model);
	YDEXmlUtils.setAttribute(view,"Type","List");
	YDEXmlUtils.setAttribute(view,"ID",alpha.toString());
	
	YDEXmlUtils.setAttribute(view,"JSP",relativefilepath+"/list/"+detaillist.getName().toLowerCase()+".jsp");
	if(model.ignoreDefaultAPI())
	{
		YDEXmlUtils.setAttribute(view,"IgnoreDefaultAPI","true");	
	}
	else
	{
		YDEXmlUtils.setAttribute(view,"IgnoreDefaultAPI","false");	
	}
    
    
    updateAPIs(view, detaillist, model, true);
    
	// detaillist.getActions() must not be null here, unlike in populateInnerpanelProperties, which
	// checks for null.
	Element Actions1  = YDEXmlUtils.createChild(view,"Actions");    
		
	List actions = detaillist.getActions();
    Iterator itraction = actions.iterator();
	Actions action = null;
	
	while(itraction.hasNext())
	{
		action = (Actions)itraction.next();

		Element Action = YDEXmlUtils.createChild(Actions1,"Action");
		YDEXmlUtils.setAttribute(Action,"ID",action.getId());	
	}

   // Saved before updateActionsofExistingDocument, which reloads the file; reversing these two
   // calls would lose this View.
   YDEXmlUtils.write2File(xmlDoc,model.getJSPMetaDataFile());
   updateActionsofExistingDocument(detaillist, model);
	
	}catch(Exception e)
	
	 {
		YDEUtils.log(e);
			    
	 }
}

//method finds the index where the first digit appears in the input string e.g. returns 8 if the input is aswfarer645; returns 0 if there is no digit

public static int getNumericIndex(String s)
{
	// Returns 0 both for a leading digit, as in "7abc", and when there is no digit, so the result
	// alone cannot tell these apart; a null s throws.
	char[] chars = s.toCharArray();
	if(chars.length == 0) return 0;
	for(int x=0;x<chars.length;x++)
	{
		char c = chars[x];
		if(c >= '0' && c <= '9') return x;
	}
	
	return 0;
	
}



/**
 * Writes bundle entries to the model's bundle file, and obj selects the source. A HashMap gives
 * one property per entry. A YRCForm gives its group label, the labels of its visible simple-search
 * fields with their radio, check, combo and binding entries, and then every group and group field.
 * A YRCDetailsList gives one label per table column plus its binding pair. Any other obj writes
 * nothing. Exceptions are not caught here.
 */
public static void updateBundleFile(Object obj,SearchListScreen model)
{
       if(obj instanceof HashMap)
       {  
    	   HashMap hm = (HashMap)obj;
    	   Set set = hm.entrySet();
    	   Iterator itr = set.iterator();
    	   while(itr.hasNext())
    	   {    		   
    		  Map.Entry me = (Map.Entry)itr.next();
    		  // Keys and values must be Strings; other types fail the cast.
    		  PropertiesUtils.setProperty(model.getBundleFile(), (String)me.getKey(), (String)me.getValue());
    	   }    	   
       }
       else
    	   if(obj instanceof YRCForm)
           {
    		    YRCForm form = (YRCForm) obj;
    		    // The form's own SearchListScreen is looked up in the details screen map; a form
    		    // missing from the map gives null and a NullPointerException below.
    		    SearchListScreen screenData = (SearchListScreen)model.getDetailsScreenData().getDetailsScreenMap().get(form);

    		    List buildList = screenData.getSearchScreen().getSimpleSearchArray();
    		    
    		    Iterator itr = buildList.iterator();
    		   
		    	// A grouped form adds its own bundle key and value before any field.
		    	if(form.isGroup())
		    	{
		    		PropertiesUtils.setProperty(model.getBundleFile(), form.getBundleKey(), form.getBundleValue());    		    		
		    	}
    		    
    		    while(itr.hasNext())
    		    {             		     		   
    		    
    		    	ScreenField field = (ScreenField)itr.next();
    		    	
    		    	if(field.isVisible())
    		    	{    		    	 	
    		    	// Only this field label falls back to the root screen's bundle file when the
    		    	// model has none; the entries below always use model.getBundleFile().
    		    	if(model.getBundleFile() == null)
    		    	{
    		    		PropertiesUtils.setProperty(model.getRootScreenData().getBundleFile(), field.getBundleKey(), field.getBundleValue());
    		    	}
    		    	else
    		    	{
    		    	 PropertiesUtils.setProperty(model.getBundleFile(), field.getBundleKey(), field.getBundleValue());
    		    	}
    		    	// The widget type code decides the cast: 10 is treated as RadioField, 11 as
    		    	// CheckField and 3 as ComboField, and 1 contributes its binding pair. Radio
    		    	// instances supply their own key and value; check instance names become keys
    		    	// with a camel-case label.
    		    	if(field.getWidgetType() == 10 && ((RadioField)field).isInstancesExist())
    		    	{    	
    		    	Iterator forRadio = ((RadioField)field).getGroupofInstances().getInstanceNames().iterator();
    		    	while(forRadio.hasNext())
    		    	{
    		    		RadioInstancesModel rdoinstance = (RadioInstancesModel)forRadio.next();
    		    		PropertiesUtils.setProperty(model.getBundleFile(), rdoinstance.getBundleKey(), rdoinstance.getBundleValue());    		    		
    		    	}
    		    	}
    		    	if(field.getWidgetType() == 11 && ((CheckField)field).isInstancesExist())
    		    	{
    		    	Iterator forcheck = ((CheckField)field).getGroupofInstances().getInstanceNames().iterator();
    		    	while(forcheck.hasNext())
    		    	{
    		    	   String bundlekey = (String)forcheck.next();
    		    	   PropertiesUtils.setProperty(model.getBundleFile(),bundlekey,convertToCamelCase(bundlekey));    		    		
    		    	}
    		    	}
    		    	if(field.getWidgetType() == 3)
    		    	{
    		          Iterator it =  ((ComboField)field).getStaticValueList().listIterator();
    		          ListIterator it1 =  ((ComboField)field).getStaticDescList().listIterator();
    		          
    		          // Values and descriptions are paired by position and the loop stops at the
    		          // shorter list; a pair with a void value or description is skipped. E.g.
    		          // values A and B with the single description Open write only A=Open.
    		          while(it.hasNext() && it1.hasNext())
    		          {
        		          String value = (String)it.next();
        		          String desc = (String)it1.next();
        		    	  if(!YDEUtils.isVoid(value) && !YDEUtils.isVoid(desc))
        		    	  PropertiesUtils.setProperty(model.getBundleFile(), value, desc);    		    		
    		          }
    		    	}
    		    	
    		    	if(field.getWidgetType() == 1)
    		    	{
    		    	  	if(!YDEUtils.isVoid(field.getBindingKey()) && !YDEUtils.isVoid(field.getBindingValue()))
    		    	  	{
    		    	  		PropertiesUtils.setProperty(model.getBundleFile(), field.getBindingKey(), field.getBindingValue());    		    		
    		    	  	}
    		    	}
    		    	}
    		    }
    		    
    		    // Every group in the set is written, and so are its fields, without the isVisible
    		    // check used above; a group name such as "ship_to" gets the label "Ship To ".
    		    Set gSet = screenData.getGroupSet();
    	    	if(gSet.size() > 0)
    	    	{
    	    		 Iterator gSetIterator = gSet.iterator();
    	    		 while(gSetIterator.hasNext())
    	    		 {
    	    		    GroupModel grpmodel = (GroupModel)gSetIterator.next();
	    	    		
    	    		    String bundlegrpkey = grpmodel.getName();
    	    		    
    	    		    PropertiesUtils.setProperty(model.getBundleFile(), bundlegrpkey,convertToCamelCase(bundlegrpkey));    		    		
    	    		    
    	    		    Iterator grpScreenFields  =  grpmodel.getGroup().iterator();
    	    		      
    	    		    while(grpScreenFields.hasNext())
    	    		    {
    	    		    	ScreenField fieldgrp = (ScreenField)grpScreenFields.next();
    	    		    	PropertiesUtils.setProperty(model.getBundleFile(), fieldgrp.getBundleKey(), fieldgrp.getBundleValue());
    	    		    		
    	    		      if(fieldgrp.getWidgetType() == 10 && ((RadioField)fieldgrp).isInstancesExist())
    	    		      {    	
    	    		    	Iterator forRadio = ((RadioField)fieldgrp).getGroupofInstances().getInstanceNames().iterator();
    	    		    	while(forRadio.hasNext())
    	    		    	{
    	    		    		RadioInstancesModel rdoinstance = (RadioInstancesModel)forRadio.next();    	    		    		
    	    		    		PropertiesUtils.setProperty(model.getBundleFile(), rdoinstance.getBundleKey(), rdoinstance.getBundleValue());
    	    		    		
    	    		    	}
    	    		      }
    	    		       if(fieldgrp.getWidgetType() == 11 && ((CheckField)fieldgrp).isInstancesExist())
    	    		       {
    	    		    	Iterator forcheck = ((CheckField)fieldgrp).getGroupofInstances().getInstanceNames().iterator();
    	    		    	while(forcheck.hasNext())
    	    		    	{
    	    		    	   String bundlekey = (String)forcheck.next();
    	    		    	   PropertiesUtils.setProperty(model.getBundleFile(),bundlekey,convertToCamelCase(bundlekey));
    	    		    	}
    	    		       }

    	    		    }     	    		  
    	    		  }
    	    	}
           }
           else
        	   if(obj instanceof YRCDetailsList)
        	   {
        		   YRCDetailsList detaillist = (YRCDetailsList)obj; 
        		   SearchListScreen screenData = (SearchListScreen)model.getDetailsScreenData().getDetailsScreenMap().get(detaillist); 
        	       // A column's label is its bundle key with underscores turned into spaces, e.g.
        	       // "Order_No" gives "Order No"; a null bundle key throws at replaceAll. A null
        	       // column list writes nothing.
        	       List cols = screenData.getListScreen().getTableField().getTableColumns();    		    
        	    if(cols != null)
        	    {
        		   Iterator itr = cols.iterator();	    		
        		   while(itr.hasNext())
        		   {
        			   TableColumnField colField = (TableColumnField)itr.next();
	        		   String value = colField.getBundleKey();
	        		    PropertiesUtils.setProperty(model.getBundleFile(), colField.getBundleKey(), value.replaceAll("_"," "));
	        		     
	        		   if(!YDEUtils.isVoid(colField.getBindingKey()) && !YDEUtils.isVoid(colField.getBindingValue()))
	        		   {
	        			 PropertiesUtils.setProperty(model.getBundleFile(), colField.getBindingKey(), colField.getBindingValue());      		    		
	        		   }
        		 }    		    	
        	   }
           }
		
    }



/**
 * Reads the whole file one byte at a time into a buffer, widening each byte to a char, and returns
 * what YDEUtils.isVoid says of that text. A missing file leaves the buffer empty, so it gets the
 * same result as an empty file.
 */
public static boolean isFileEmpty(String url) {
	
    
	FileInputStream in = null;
	try {
		in = new FileInputStream(new File(url));
	} catch (FileNotFoundException e) {
		
	}
	
	
    
    StringBuffer buf = new StringBuffer();
    
    
    if(in != null) {
    
	    try {
			int ch;
	        
			
			while((ch=in.read())!=-1){
				
				buf.append((char)ch);
			}
		} catch (IOException e) {
			YDEUtils.log(e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				//Swallow exception intentionally. 
			}
		}
    }
	    
	if(YDEUtils.isVoid(buf.toString())){
		return true;
	}
	else
	{
		return false;
	}       

}

/**
 * Splits on underscores and capitalises the first letter of each part, leaving the rest unchanged,
 * with a space after every part including the last: "order_line" gives "Order Line ". Consecutive,
 * leading or trailing underscores produce no empty parts, since StringTokenizer skips them; a null
 * str returns an empty result.
 */
public static String convertToCamelCase(String str) 
{
   	if (str == null) 
   		return "";
  	
	StringTokenizer st = new StringTokenizer(str, "_");
	StringBuffer camel = new StringBuffer("");
	while (st.hasMoreTokens()) 
	{
		String value = st.nextToken();
		String temp = value.substring(0, 1);
		camel.append(temp.toUpperCase() + value.substring(1)  + " ");
	}
	return  camel.toString();
}

private static String getAttribute(String nameSpace){
    String thisNamespace = nameSpace;
    int startIndex = thisNamespace.lastIndexOf("/");
    String neededAttribute = thisNamespace.substring(startIndex+1,thisNamespace.length());
    return neededAttribute.replace('@', ' ').trim();
  }

/**
 * Returns the first Form in CompositeArray's flattened order of the details tree, or null when
 * there is none.
 */
public static YRCForm getSearchYRCForm(SearchListScreen model)
{
	 List comparray = new ArrayList();
	 YRCForm formcomposite = null;	
	 CompositeArray myCompositeArray = new CompositeArray();
	 myCompositeArray.createArrayList(model.getDetailsScreenData().getRoot());
	 comparray =  myCompositeArray.getArrayList();
	
	 Iterator compiter = comparray.iterator();
	 while(compiter.hasNext())
	 {
		YRCComposite comproot = (YRCComposite) compiter.next();	
		String type1 = YRCComposite.getStringForType(comproot.getType());	
		if(type1.equals("Form"))	
		{
			formcomposite = ((YRCForm)comproot);
			return formcomposite;
		}
	 }
	 return null;
}

/**
 * Same search as getSearchYRCForm, here for the first List composite, which is cast to
 * YRCDetailsList.
 */
public static YRCDetailsList getListYRCForm(SearchListScreen model)
{
	 YRCDetailsList listcomposite = null;

	 List comparray = new ArrayList();
		
	 CompositeArray myCompositeArray = new CompositeArray();
	 myCompositeArray.createArrayList(model.getDetailsScreenData().getRoot());
	 comparray =  myCompositeArray.getArrayList();
	 
	 Iterator compiter = comparray.iterator();
	 while(compiter.hasNext())
	 {
		YRCComposite comproot = (YRCComposite) compiter.next();	
		String type1 = YRCComposite.getStringForType(comproot.getType());	
		if(type1.equals("List"))	
		{
			listcomposite = (YRCDetailsList)comproot;
			return listcomposite;
		}
	 }
	return null;
}

public static void updateApiXmls(List tempattrs , Element Template)
{
Element TemplateFirst = Template;

if(tempattrs != null)
{
Iterator itrtemp = tempattrs.iterator();
while(itrtemp.hasNext())
{
XMLAttribute attr = (XMLAttribute)itrtemp.next();
//here we have to process the namespace and remove @attribute and / from it.
String attribute = getAttribute(attr.getNameSpace());

String Tokens = attr.getNameSpace().substring(0,attr.getNameSpace().indexOf("@"));
StringTokenizer st = new StringTokenizer(Tokens,"/");
Element checkTemplateFirst = TemplateFirst;
while(st.hasMoreTokens())
{
String element =  st.nextToken();
Element node = null;

if(YDEXmlUtils.getChildElement(checkTemplateFirst,element) == null)
{
node = YDEXmlUtils.createChild(checkTemplateFirst,element);
}
else
{
node = YDEXmlUtils.getChildElement(checkTemplateFirst,element);
}
checkTemplateFirst = node;
}

YDEXmlUtils.setAttribute(checkTemplateFirst,attribute,attr.getValue());
}
}
}

/**
 * Sets the DetailAPI Name to the default API's service name and adds its selected input attributes
 * under an Input child, fetched with an extra true argument to getChildElement. Nothing changes
 * when there is no default helper.
 */
private static void updateDetailApi(Document xmlDoc ,  SearchListScreen model){
Element DetailAPI =YDEXmlUtils.getChildElement(xmlDoc.getDocumentElement(),"DetailAPI");
if(model.getDefaultHelper() != null)
{
if(model.getDefaultHelper() != null){
YDEXmlUtils.setAttribute(DetailAPI,"Name",model.getDefaultHelper().getAPIServicename());
	if(model.getDefaultHelper().getReferenceModel() != null){
		Element Input = YDEXmlUtils.getChildElement(DetailAPI,"Input",true);
				
		List tempattrs = model.getDefaultHelper().getReferenceModel().getSelectedInputAttributes();
		updateApiXmls(tempattrs ,Input);
		
	}
	
}
}
}
 
/**
 * Sets only the ListAPI Name, from the default API; nothing changes without a default helper.
 */
private static void updateListApi(Document xmlDoc, SearchListScreen model){
 Element ListAPI =YDEXmlUtils.getChildElement(xmlDoc.getDocumentElement(),"ListAPI");
 if(model.getDefaultHelper() != null)
 {
 YDEXmlUtils.setAttribute(ListAPI,"Name",model.getDefaultHelper().getAPIServicename());
 }
}

/**
 * Sets SupportsSearchToDetail on the Entity root to "true" or "false" from the model and saves the
 * file.
 */
public static void updateEntityAttributes(SearchListScreen model){
	try{

		Document xmlDoc = YDEXmlUtils.createFromFileOrUrl(model.getJSPMetaDataFile());		
		Element entityElement = xmlDoc.getDocumentElement();
		if(entityElement != null) {
			entityElement.setAttribute("SupportsSearchToDetail",Boolean.toString(model.supportsSearchToDetail()));
		}
		
		YDEXmlUtils.write2File(xmlDoc, model.getJSPMetaDataFile());
	}catch(Exception e){
		YDEUtils.log(e);
	}
}
}
