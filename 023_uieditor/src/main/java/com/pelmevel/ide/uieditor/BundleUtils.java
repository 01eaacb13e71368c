/*
 * Adds message entries to a properties bundle file for a form. addEntries first loads the file's
 * existing keys into the shared prop field, then collects each new field name mapped to itself,
 * and appends those pairs to the end of the same file under a header comment. File errors are
 * logged rather than thrown.
 */
package com.pelmevel.ide.uieditor;

import com.pelmevel.ide.core.YDEUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * This Class is used to Store/Retrieve the Messages from the Bundle File.
 *
 */
public class BundleUtils
{
    /**
     * Keys already in the bundle file; addEntries reloads this through init each time and clears
     * it after a successful append.
     */
    private static Properties prop = null;

    private static void init(String bundlePath)
    {
        // A fresh Properties per load keeps keys from an earlier file out. If the file is missing,
        // it stays empty and every field counts as new.
        prop = new Properties();
        try
        {
            //Load the Bundle File in to Properties
            FileInputStream in = new FileInputStream(bundlePath);
            try
            {
                prop.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch(FileNotFoundException ex)
        {
        	YDEUtils.log(ex);
        }
        catch(IOException ex)
        {
        	YDEUtils.log(ex);
        }
    }
    
    public static void addEntries(List fieldList, String formId, String bundlePath)
    {
        init(bundlePath);
        Iterator iterator = fieldList.iterator();
        //Create a New Properties Object
        Properties newProp = new Properties();
        while(iterator.hasNext())
        {
            String field = (String)iterator.next();
            // Blank names and existing keys are skipped. A name repeated in fieldList is written
            // once, since put replaces the same key.
            if(!YDEUtils.isVoid(field) && !prop.containsKey(field))
            {
                newProp.put(field,field);
            }
        }
         
        // Append mode leaves existing entries as they are and adds the new block at the end; a
        // missing file is created.
        try
        {
            //put the Newly Added Properties into the same File along with the ID Comment "FormID "
             FileOutputStream out = new FileOutputStream(bundlePath, true);
             try
             {
                 // The header is the "BundleEntriesStartComment" text followed directly by formId,
                 // so formId "F1" gives "<text>F1".
                 newProp.store(out,UieditorPlugin.getResourceString("BundleEntriesStartComment")+formId);
             }
             finally
             {
                 out.close();
             }
             newProp=null;
             prop=null;
        }
        catch(FileNotFoundException ex)
        {
          YDEUtils.log(ex);
        }
        catch(IOException ex)
        {
          YDEUtils.log(ex);
        }
    }
}
