/*
 * Eclipse UI plugin class for the editor. The constructor records the single instance and loads
 * the "uieditor" resource bundle and the plugin ID. The static helpers depend on that instance:
 * they look up bundle strings, fill MessageFormat patterns, and build or cache images from the
 * plugin's icons folder. Stopping the plugin also disposes the shared resource repository.
 */
package com.pelmevel.ide.uieditor;

import com.pelmevel.ide.core.YDEResourceRepository;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plugin class for the UIEditor needed to implement the plug-in specific methods and
 * loads a properties file with message strings.
 */

public class UieditorPlugin extends AbstractUIPlugin 
{
	// UIEditor Plugin class variables
	private static  UieditorPlugin plugin;
	private ResourceBundle resourceBundle;
    /**
     * Stays empty until the constructor runs; getImageDescriptor passes it as the plugin ID.
     */
    public static String PLUGIN_ID="";
	
	/**
	 * Constructor
	 */
	public UieditorPlugin() 
	{
        super();
		// Set before the bundle loads because getResourceString reaches the bundle through
		// getDefault.
		plugin = this;
        try 
        {
			resourceBundle = ResourceBundle.getBundle("uieditor");
            // If the bundle lacks "PluginID", getResourceString returns the key itself, so
            // PLUGIN_ID becomes "PluginID".
            PLUGIN_ID = getResourceString("PluginID");
		} 
        catch (MissingResourceException x) 
        {
			x.printStackTrace();
			// With no bundle, every getResourceString call returns its key unchanged.
			resourceBundle = null;
		}
	}
	/**
	 * Inherits from AbstractUIPlugin's start method 
	 * 
	 */
	@Override
	public void start(BundleContext context) throws Exception 
	{
		super.start(context);
	}
	/**
	 * Inherits from AbstractUIPlugin's stop method 
	 */
	@Override
	public void stop(BundleContext context) throws Exception 
	{
		super.stop(context);
        YDEResourceRepository.getInstance().dispose();
	}
	/**
	 * Returns the UIEditor Plugin
	 */
	public static UieditorPlugin getDefault() 
	{
		return plugin; 
	}
	/**
	 * Returns resource string corresponding to the key passed
	 */
	public static String getResourceString(String key) 
	{
		ResourceBundle bundle = UieditorPlugin.getDefault().getResourceBundle();
		try 
		{
			// A missing bundle or key falls back to the key, so "Foo" yields "Foo".
			return (bundle != null) ? bundle.getString(key) : key;
		} 
		catch (MissingResourceException e) 
		{			
			
			return key;
		}
	}
	/*
     * convenience
     */
    public static String getFormattedString(String bundleKey, double data)
    {
        // The value fills placeholder {0}: with the pattern "Size {0}", the value 5.0 gives "Size
        // 5.0".
        return UieditorPlugin.getFormattedString(bundleKey, new String[]{String.valueOf(data)});
    }
    /*
     * convenience
     */
    public static String getFormattedString(String bundleKey, long data)
    {
        return UieditorPlugin.getFormattedString(bundleKey, new String[]{String.valueOf(data)});
    }
    /*
     * convenience
     */
    public static String getFormattedString(String bundleKey, int data)
    {
        return UieditorPlugin.getFormattedString(bundleKey, new String[]{String.valueOf(data)});
    }
    /*
     * convenience
     */
    public static String getFormattedString(String bundleKey, String data)
    {
        return UieditorPlugin.getFormattedString(bundleKey, new String[]{data});
    }
	/*
     * Convenience method to extract message, given message key
     */
    public static String getFormattedString(String bundleKey, String[] data)
    {
      String bundleVal = UieditorPlugin.getResourceString(bundleKey);
      Object[] varVals = data;//may be passed as is
      try
      {
        // A malformed pattern makes format throw, and the key itself is returned instead.
        String resourceStr = MessageFormat.format(bundleVal, varVals);
        return resourceStr;
      }
      catch(Exception e){
    	  e.printStackTrace();
          return bundleKey;
      }
    }
	/**
	 * Returns resource bundle
	 */
	public ResourceBundle getResourceBundle() 
	{
		return resourceBundle;
	}
	
	public static ImageDescriptor getImageDescriptor(String name)
	{	
		String iconPath = "icons/";
		try
		{
			ImageDescriptor id = UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, 
																		  iconPath + name);
			return id;
		}
		catch(Exception e){
			// Return the default image
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}
	
	public static Image getImage(String name)
	{
		String iconPath = "icons/";
		Image image = null;
		try
		{
			// The registry is keyed by "icons/" plus the name, so only the first request for an
			// icon creates the image.
			image = plugin.getImageRegistry().get(iconPath + name);
			if(image == null)
			{				
				// Passing true makes JFace return its default missing image when the file cannot
				// be loaded.
				image = UieditorPlugin.getImageDescriptor(name).createImage(true);
				plugin.getImageRegistry().put(iconPath + name, image);
			}
			return image;
		}
		catch(Exception e){
			// Any failure, such as a call made before the plugin is constructed, yields null.
			return null;
		}
	}
}
