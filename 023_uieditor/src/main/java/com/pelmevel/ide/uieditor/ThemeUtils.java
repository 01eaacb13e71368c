/*
 * Adds theme entries to a theme XML file. init parses the file into the shared doc,
 * loadThemeEntries reads the names already present, and addThemes appends a ThemeEntry for each
 * new item before the document is written back and doc is cleared. Plain string names get a
 * default font and colours, while ButtonModel items get an image path. Every step reads doc, so
 * init must run first. Parse and write failures print a stack trace and are rethrown as
 * RuntimeException.
 */
package com.pelmevel.ide.uieditor;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.model.ButtonModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This Class is used to deal with theme.xml file
 *
 */
public class ThemeUtils
{
    //The instance of the Document
    private static Document doc = null;
    
    /**
     * On parse failure the stack trace is printed, doc is cleared and a RuntimeException is thrown.
     */
    private static  void init(String themeFilePath)
    {
          try
          {
              //creates an document from the file or url
              doc = YDEXmlUtils.createFromFileOrUrl(themeFilePath);
          }
          catch(Exception ex)
          {
              // Clearing doc on failure keeps a document from an earlier call from being used
              // afterwards.
              doc = null;
              ex.printStackTrace();
              throw new RuntimeException(ex);
          }
    }
    
    public static void addEntries(List fieldList, String formId, String themeFilePath)
    {
        init(themeFilePath);
        // The name list is taken once and is not updated as entries are appended, so a name
        // repeated in fieldList gets one entry for each occurrence.
        List themeEntryList = loadThemeEntries();
        addThemes(themeEntryList,fieldList);
        try
        {
          //Write the Document to File
          YDEXmlUtils.write2File(doc, themeFilePath);
          // doc is cleared only after a successful write; on failure the exception is rethrown
          // first.
          doc=null;
        }
        catch(Exception ex)
        {
          ex.printStackTrace();
          throw new RuntimeException(ex);
        }
    }
    
    private static void addThemes(List themeEntryList, List fieldList)
    {
        Iterator iterator = fieldList.iterator();
        while(iterator.hasNext())
        {
        	Object obj = iterator.next();
        	// Items that are neither String nor ButtonModel are skipped without an error.
        	if (obj instanceof String){
	            String themeName = (String)obj;
                if(!YDEUtils.isVoid(themeName) && !themeEntryList.contains(themeName))
                {
    	            //create new element for the theme
    	            Element element = doc.createElement("ThemeEntry");
    	            element.setAttribute("Name", themeName);
    	
    	            Element fontEle = doc.createElement("Font");
    	            // Default look for a new theme: Tahoma 10 bold, with white text (255,255,255)
    	            // on a black background (0,0,0).
    	            fontEle.setAttribute("Name", "Tahoma"); 
    	            fontEle.setAttribute("Height", "10");
    	            fontEle.setAttribute("Style", "BOLD");
    	
    	            Element foregroundEle = doc.createElement("ForegroundColor");
    	            foregroundEle.setAttribute("Red", "255");
    	            foregroundEle.setAttribute("Green", "255");
    	            foregroundEle.setAttribute("Blue", "255");
    	
    	            Element backgroundEle = doc.createElement("BackgroundColor");
    	            backgroundEle.setAttribute("Red", "0");
    	            backgroundEle.setAttribute("Green", "0");
    	            backgroundEle.setAttribute("Blue", "0");
    	
    	            element.appendChild(fontEle);
    	            element.appendChild(foregroundEle);
    	            element.appendChild(backgroundEle);
    	            
    	            doc.getDocumentElement().appendChild(element);
                }
        	} else if(obj instanceof ButtonModel) {
        		// Button entries are not checked against existing names, so each call appends
        		// another entry for the same theme.
        		ButtonModel model = (ButtonModel) obj;	            
	            Element element = doc.createElement("ThemeEntry");
	            element.setAttribute("Name", model.getTheme());
	
	            Element imageEle = doc.createElement("Image");
	            // The path is "/icons/" plus the icon name, so "save.gif" gives "/icons/save.gif".
	            imageEle.setAttribute("Path", "/icons/"+model.getIconName()); 
	            element.appendChild(imageEle);
	
	            doc.getDocumentElement().appendChild(element);
        	}
        }
    }
    
    /**
     * Gathers the Name attribute of every ThemeEntry anywhere in the document.
     */
    private static List loadThemeEntries(){
        List themeEntryList = new ArrayList();
        NodeList nodeList = doc.getElementsByTagName("ThemeEntry");
        for(int i=0; i<nodeList.getLength(); ++i)
        {
            Element element = (Element)nodeList.item(i);
            String name = YDEXmlUtils.getAttribute(element, "Name");
            themeEntryList.add(name);
        }
        return themeEntryList;
    }
}
