package com.pelmevel.yfc.mdm;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Resolves module resources from the classpath, optionally relative to the folder of a given
 * config file.
 */
class ModuleXMLLoader
{
    private final String prefix;

    public ModuleXMLLoader()
    {
        this(null);
    } // end of ModuleXMLLoader()

    public ModuleXMLLoader(String relativeTo)
    {
        if (relativeTo == null)
        {
            this.prefix = null;
        }
        else
        {
            // The prefix is everything before the last slash. For example, "/com/x/a.xml" gives
            // "/com/x". A slash only at index 0, as in "/a.xml", or no slash at all leaves no
            // prefix, so relative names stay unchanged.
            int slash = relativeTo.lastIndexOf('/');
            if (slash > 0)
            {
                this.prefix = relativeTo.substring(0, slash);
            }
            else
            {
                this.prefix = null;
            }
        } // end of if-else
    } // end of ModuleXMLLoader(String relativeTo)

    public URL getURLFromResource(String resource) throws IOException
    {
        // A relative resource name gets the directory of the owning config file
        // prepended; this is a plain prefix, no "../" resolution is done.
        if (this.prefix != null && !resource.startsWith("/"))
        {
            resource = this.prefix + "/" + resource;
        }
        URL ret = ModuleManager.class.getResource(resource);
        if (ret == null)
        {
            throw new FileNotFoundException("classpath: " + resource);
        }
        return ret;
    } // end of getURLFromResource(String resource)

    /**
     * Returns null when the resource is missing or cannot be opened, but throws YFCException when
     * it exists and fails to parse. The stream is not closed here.
     */
    public YFCDocument getDocumentFromResource(String resource)
    {
        InputStream inStr = null;
        try
        {
            URL url = getURLFromResource(resource);
            inStr = url.openStream();
        }
        catch (IOException e)
        {
            // missing resource: no document is returned
        } // end of try-catch
        /*
         * Now we have the input stream (possibly null if resource doesn't exist)
         */
        try
        {
            YFCDocument aDoc = null;

            if (inStr != null)
            {
                aDoc = YFCDocument.parse(inStr);
            } // end of if (inStr != null)
            return aDoc;
        }
        catch (Exception ex)
        {
            throw new YFCException(ex);
        } // end of try-catch
    } // end of getDocumentFromResource(String resource)
} // end of class ModuleXMLLoader
