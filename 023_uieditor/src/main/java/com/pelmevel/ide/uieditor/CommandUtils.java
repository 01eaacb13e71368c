package com.pelmevel.ide.uieditor;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This utils class is to deal with the command.xml file .
 * To create new command and add it to the repository.
 *
 */
public class CommandUtils
{
    //This is Instance of Document
    private static Document doc = null;
    
    /**
     * A failed parse throws, wrapping the ToolsException in a RuntimeException.
     */
    private static  void init(String commandFilePath)
    {
          try
          {
              //create an document from the file or url
              doc = YDEXmlUtils.createFromFileOrUrl(commandFilePath);
          }
          catch(Exception ex)
          {
              throw new RuntimeException(new ToolsException("000",ex));
          }
    }
    
    /**
     * Adds one command element per helper whose name is non-void and not yet present under this
     * form, then rewrites the whole file.
     */
    public static void addEntries(List commandName, String formId, String commandFilePath, String inputXMLName, String outputXMLName)
    {
        init(commandFilePath);
        Element formEle = loadFormElement(formId);
        //if Form entry not exists , create new form element and for the form
        if(formEle == null ) 
        {
        	// A new form is not attached here; it joins the document only when a command is added
        	// below.
        	formEle = createFormEle(formId);
        }
        addCommandNames(formEle, commandName, inputXMLName, outputXMLName);
        try
        {
            // doc is cleared only after a successful write; on failure it keeps this file's
            // document until the next init.
            YDEXmlUtils.write2File(doc, commandFilePath);
            doc=null;
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
        
    }
    //this method adds a command element to the form element
    private static Element addCommandNames(Element formEle, List commandObjectList, String inputXMLName, String outputXMLName)
    {
    	//returns list of command names
        List listOfCommands = getCommandList(formEle);
        // A name added in this loop is not added to listOfCommands, so duplicate names within the
        // list are all written.
        Iterator iterator = commandObjectList.iterator();
        while(iterator.hasNext())
        {
            //get the command object
            APIServiceNameHelper commandObject = (APIServiceNameHelper)iterator.next();
            //check if list does  not contain command name
            //that is if command name does not exists
            if(YDEUtils.isVoid(commandObject.getCommandname()) || listOfCommands.contains(commandObject.getCommandname()))
            {
                continue;
            }
            //check for and create if commands node does not exists
            Element commandsEle = createCommandsElementIfDoesNotExists(formEle);
            Element element = doc.createElement("command");
            element.setAttribute("Name", commandObject.getCommandname());
            element.setAttribute("APIName", commandObject.getAPIServicename());
            element.setAttribute("APIType", commandObject.getCommandtype());
            // Each added command also appends fresh output and input namespace entries, so
            // repeated calls with the same XML names create duplicate namespace elements.
            createNamespace(formEle,"output", outputXMLName);
            element.setAttribute("outputNamespace", outputXMLName);
            createNamespace(formEle,"input", inputXMLName);
            element.setAttribute("inputNamespace", inputXMLName);
            element.setAttribute("URL", "DEFAULT");
            element.setAttribute("version", "");
            commandsEle.appendChild(element);
            // appendChild moves an already attached node, so this re-places the form as the last
            // child of the root on every added command.
            doc.getDocumentElement().appendChild(formEle);
        }
        return formEle;
    } 
    
    /**
     * Always appends; it never checks for an existing namespace of the same type and name.
     */
    private static void createNamespace(Element formEle,String type,String name)
    {
        Element namespacesEle = createNamespacesElementIfDoesNotExists(formEle);
        Element element = doc.createElement("namespace");
        element.setAttribute("type",type);
        element.setAttribute("name",name);
        element.setAttribute("templateName",name);
        namespacesEle.appendChild(element);
    }
    
    /**
     * Looks only for a direct child, creating and appending one when absent.
     */
    private static Element createNamespacesElementIfDoesNotExists(Element formEle)
    {
        Element namespacesEle = YDEXmlUtils.getChildElement(formEle, "namespaces");
        if(namespacesEle == null)
        {
          namespacesEle = doc.createElement("namespaces");
          formEle.appendChild(namespacesEle);
        }
        return namespacesEle;
    }
    
    private static Element createCommandsElementIfDoesNotExists(Element formEle)
    {
        Element commandsEle = YDEXmlUtils.getChildElement(formEle, "commands");
        if(commandsEle == null)
        {
          commandsEle = doc.createElement("commands");
          formEle.appendChild(commandsEle);
        }
        return commandsEle;
    }
    
    /*
     *This method returns a list of names corressponding to command elements 
     * */
    private static  List getCommandList(Element formEle)
    {
      //create an empty arraylist object
      ArrayList listOfCommands = new ArrayList();
      // getElementsByTagName searches all descendants of the form, not only its commands child.
      NodeList commandList = formEle.getElementsByTagName("command");
      for(int i=0; i<commandList.getLength(); ++i)
      {
          Element element = (Element)commandList.item(i);
          String name = YDEXmlUtils.getAttribute(element, "Name");
          //adds name to the list
          listOfCommands.add(name);
      }
      return listOfCommands;
    }
    //creates a form element
    private static Element createFormEle(String formId)
    {
    	Element formEle = doc.createElement("form");
    	formEle.setAttribute("Id", formId);
    	return formEle;
    }
    
    /*
     * This method loads form element from formid 
     * and if the formid does not exists then it returns null
     **/
    private static  Element loadFormElement(String formId)
    {
        //loads list of form elements
        NodeList formList = doc.getElementsByTagName("form");
        // Returns the first form whose Id equals formId exactly; formId must be non-null.
        Element formEle = null;
        //goes through all form elements
        for(int i=0; i<formList.getLength(); ++i)
        {
            formEle=(Element)formList.item(i);
            String id = formEle.getAttribute("Id");
            //returns formElement if it exists
            if(id.equals(formId))
            {
            	return formEle;
            }
        }
        return null;
    }
    
    /**
     * Adds or updates a single command; fileName must contain a dot, since indexOf returning -1
     * makes substring throw.
     */
    public static void addEntry(String apiType, String commandName, String apiCommand, String formId, String commandsFile,String fileName,String type)
    {
    	
    		init(commandsFile);
            Element formEle = loadFormElement(formId);
            //if Form entry not exists , create new form element and for the form
            if(formEle == null ) 
            {
              formEle = createFormEle(formId);
            }

			// Keeps text before the first dot, e.g. "getOrderList.xml" becomes "getOrderList".
			fileName=fileName.substring(0,fileName.indexOf("."));
			addCommandName(formEle,apiType,commandName,apiCommand, fileName,type);
	        try
	        {
	            YDEXmlUtils.write2File(doc, commandsFile);
	            doc=null;
	        }
	        catch(Exception ex)
	        {
	            ex.printStackTrace();
	        }

    }
    
    /**
     * The lookup uses commandName against existing Name values, matching what new elements store
     * as Name.
     */
    private static Element addCommandName(Element formEle, String apiType, String commandName, String apiCommand,String fileName,String type)
    {
    	//returns list of command names
    	List listOfCommands = getCommandList(formEle);
   
		//check if list does  not contain command name
		//that is if command name does not exists
		if (!YDEUtils.isVoid(apiCommand) && !listOfCommands.contains(commandName)) 
		{
			//check for and create if commands node does not exists
			Element commandsEle = createCommandsElementIfDoesNotExists(formEle);
			Element element = doc.createElement("command");
			element.setAttribute("Name", commandName);
			element.setAttribute("APIName", apiCommand);
			element.setAttribute("APIType", apiType);
			// A type other than "output" or "input" adds no namespace attribute.
			if (type.equals("output")) {
				createNamespace(formEle, "output", fileName);
				element.setAttribute("outputNamespace", fileName);
			} else if (type.equals("input")) {
				createNamespace(formEle, "input", fileName);
				element.setAttribute("inputNamespace", fileName);
			}
			element.setAttribute("URL", "DEFAULT");
			element.setAttribute("version", "");
			commandsEle.appendChild(element);
			doc.getDocumentElement().appendChild(formEle);
		} 
		else if(!YDEUtils.isVoid(apiCommand) && listOfCommands.contains(commandName))
		{
			// getCommand matches on Name, so this finds the same element the contains check
			// matched.
			Element element= getCommand(formEle,commandName);
			element.setAttribute("Name", commandName);
			element.setAttribute("APIName", apiCommand);
			element.setAttribute("APIType", apiType);
			if (type.equals("output")) {
				createNamespace(formEle, "output", fileName);
				element.setAttribute("outputNamespace", fileName);
			} else if (type.equals("input")) {
				createNamespace(formEle, "input", fileName);
				element.setAttribute("inputNamespace", fileName);
			}
		}
		return formEle;
    }
    
    private static Element getCommand(Element formEle,String apiCommand)
    {
    	NodeList commandList = formEle.getElementsByTagName("command");
        for(int i=0; i<commandList.getLength(); ++i)
        {
            Element element = (Element)commandList.item(i);
            String name = YDEXmlUtils.getAttribute(element, "Name");
            if(name.equals(apiCommand))
            {
            	return element;
            }
        }
        return null;
    }

    
}
