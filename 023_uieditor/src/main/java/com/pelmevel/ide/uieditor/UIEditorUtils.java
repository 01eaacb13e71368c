package com.pelmevel.ide.uieditor;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.model.DatatypeModel;
import com.pelmevel.ide.uieditor.searchlist.model.LookupModel;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is to get Commands from Commands File and acts as a wrapper for 
 * retrieval of Operations to be listed in SearchList field
 *
 */
public class UIEditorUtils
{

    /**
     * Public static cache shared by all callers; it holds the list for dataTypesMapFile only.
     */
    public static ArrayList dataTypesMapList=null;
    public static String dataTypesMapFile=null;
    
    public static List getCommands(String commandFilePath)
    {
        //Get all the Command Name in to a list
         return getEntryList(commandFilePath, "command");
    }
    
    public static List getThemes(String themeFilePath)
    {
      //get all the Themes in to a list
       return getEntryList(themeFilePath, "ThemeEntry");
    }
    /**
     * Used to load data types; the list of the last loaded file is cached.
     */
    public static List getDatatypes(String datatypeFilePath)
	{
    	// Compared case-insensitively, so paths differing only in case reuse the cached list; a
    	// null argument throws here.
    	if(datatypeFilePath.equalsIgnoreCase(dataTypesMapFile))
    		return dataTypesMapList;
    	else
          dataTypesMapFile = datatypeFilePath;
        //get all the Datatypes in to a list
         dataTypesMapList = getDatatypeList(datatypeFilePath, "Attribute");
         return dataTypesMapList;
	}
    
    private static ArrayList getDatatypeList(String datatypeFilePath, String elementName)
	{
		//create a new Array List
		ArrayList datatypeList = new ArrayList();
		try
		{
			//Get the Document for the File
			Document doc = YDEXmlUtils.createFromFileOrUrl(datatypeFilePath);
			NodeList list = doc.getElementsByTagName(elementName);
			for(int i=0; i<list.getLength(); ++i)
			{
				Element element = (Element)list.item(i);
				//Get the Name of the Element
				String name = YDEXmlUtils.getAttribute(element, "Name");
				String type = YDEXmlUtils.getAttribute(element,"DataType");
				DatatypeModel model = new DatatypeModel(name,type);
				//Add the same to the Array List
				datatypeList.add(model);
			}
		}
		catch(Exception ex)
		{
            // The ToolsException is constructed but not thrown; the caller receives whatever was
            // collected before the failure, and the file is not kept as the cached one.
            new ToolsException("100",ex);
            dataTypesMapFile = null;
		}
		return datatypeList;
	}

    public static ArrayList getDatatypeSizeList(String datatypeFilePath, String elementName)
	{
		//create a new Array List
		ArrayList datatypeList = new ArrayList();
		
		try
		{
			//Get the Document for the File
			Document doc = YDEXmlUtils.createFromFileOrUrl(datatypeFilePath);
			NodeList list = doc.getElementsByTagName(elementName);
			for(int i=0; i<list.getLength(); ++i)
			{
				Element element = (Element)list.item(i);
					//Get the Name of the Element
					String name = YDEXmlUtils.getAttribute(element, "Name");
					
					// A missing UIType child passes null to getAttribute; that outcome is decided
					// inside YDEXmlUtils.
					Element element2 = YDEXmlUtils.getChildElement(element,"UIType");
					String size = YDEXmlUtils.getAttribute(element2, "UITableSize");
					
					// Defaults the table size to "30" when the attribute is absent.
					if (size == null)
						size = "30";
					DatatypeModel model = new DatatypeModel(name,size);
					//Add the same to the Array List
					datatypeList.add(model);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return datatypeList;
	}

	private static ArrayList getEntryList(String filePath, String elementName)
    {
        //create a new Array List
        ArrayList entryList = new ArrayList();
        try
        {
            //Get the Document for the File
            Document doc = YDEXmlUtils.createFromFileOrUrl(filePath);
            NodeList list = doc.getElementsByTagName(elementName);
            for(int i=0; i<list.getLength(); ++i)
            {
                Element element = (Element)list.item(i);
                //Get the Name of the Element
                String name = YDEXmlUtils.getAttribute(element, "Name");
                //Add the same to the Array List
                entryList.add(name);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return entryList;
        
    }

   
    /**
     * Collects name and description of every command under each form whose Id equals formId; more
     * than one matching form adds all of their commands.
     */
    private static ArrayList getEntryList(String filePath, String elementName,String formId)
    {
        //create a new Array List
        ArrayList entryList = new ArrayList();
        String name=null;
        String description=null;
        try
        {
            //Get the Document for the File
            Document doc = YDEXmlUtils.createFromFileOrUrl(filePath);
            //nodelist of form
            NodeList list = doc.getElementsByTagName("form");
            //for all the form elements
            for(int i=0; i<list.getLength(); ++i)
            {
                Element tempform = (Element)list.item(i);
                //checks for id
                if(YDEXmlUtils.getAttribute(tempform, "Id").equals(formId))
                {
                    //Gets child elements of command
                    NodeList childrenofcommands= tempform.getElementsByTagName("command");
                    //goes through all the elements of command
                    for(int k=0 ;k<childrenofcommands.getLength();k++){

                       
                       Element CommandApi =(Element)childrenofcommands.item(k);
                       //Get the Name OF the Element
                       name =YDEXmlUtils.getAttribute(CommandApi,"Name");
                       //Get the Description of the Element
                       description =YDEXmlUtils.getAttribute(CommandApi,"description");
                       
                       LookupModel model = new LookupModel(name,description);
                      //Add the same to the Array List                  
                       entryList.add(model);
                   
                    }
                   
                }
               
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return entryList;
        
    }

	public static InputStream getContentsFromTemplate(String templateName,
			Map params) 
	{
		StringBuffer contents = new StringBuffer("");
		try
		{
			// Resolved relative to this class's package; a missing template yields an empty
			// stream.
			InputStream in = UIEditorUtils.class.getResourceAsStream("templates/"+templateName);
			if(in!=null)
			{
				BufferedReader rd = new BufferedReader(new InputStreamReader(in));
				String line = rd.readLine();
				while(line!=null)
				{
					// Lines containing the marker "<deleteline>" are dropped from the output.
					if(line.indexOf("<deleteline>") == -1)
					{
	                    Iterator iter = params.keySet().iterator();
	                    while(iter.hasNext())
	                    {
	                        String name = (String)iter.next();
	                        String val = (String)params.get(name);
	                        // Keys are regular expressions and values replacement strings, so
	                        // regex metacharacters in a key or "$" and "\\" in a value change the
	                        // result; replacement order follows the map's key order.
	                        line=line.replaceAll(name,val);
	                    }
	                    contents.append(line +"\n");
					}
					line = rd.readLine();
				}
				in.close();
				
			}
	}catch (Exception ex) {
		YDEUtils.log(ex, UieditorPlugin.PLUGIN_ID);
	}
	// Uses the platform default charset both for reading and for these bytes.
	return new ByteArrayInputStream(contents.toString().getBytes());		
 }

	/**
	 * This method returns a list of name-description string value objects. 
	 * @param commandsFile
	 * @param formId
	 * @return List
	 */
	public static List getCommands(String commandsFile, String formId) {
		return getEntryList(commandsFile, "command",formId);
	}
	/**
	 * Treats an empty first line, any other first line, or a read failure as hand-edited; only the
	 * exact generator comment, ignoring case, means not hand-edited.
	 */
	public static boolean isHandEdited(String location)
	{
		try {
				// The reader is closed once the first line is read.
				BufferedReader br= new BufferedReader(new FileReader(location));
				String str;
				try {
					str= br.readLine();
				} finally {
					br.close();
				}
				if(YDEUtils.isVoid(str))
				{
					return true;
				}
				else if (!str.equalsIgnoreCase("<!--Generated by Click-n-Gen. You MUST remove this comment if you hand-edit this file-->"))
				{	
					return true;
				}
		}
		catch (Exception e){
			
			YDEUtils.log(e);
			return true;
		}
		return false;
	}
    
}
