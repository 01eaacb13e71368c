package com.pelmevel.yfc.mdm;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registry of installed modules, built once in the constructor from "/yantra_modules.xml" plus any
 * extra module files listed in a plain text resource. Module order follows the order of Module
 * elements in the merged document.
 */
class ModuleManagerImpl extends ModuleManager
{
    private static String PLATFORM = "ycp";
    private List<Module> moduleList = new ArrayList<Module>();

    public static void main(String arg[])
    {
        ModuleManager oMgr = ModuleManager.getInstance();
        Iterator i = oMgr.moduleIterator(); // Get an iterator
        while (i.hasNext())
        {
            Module oMdl = (Module) i.next();
            System.out.println(oMdl.getApiInterface());
        } // end of while (i.hasNext())
    } // end of main(String arg[])

    // Hide the constructor.
    protected ModuleManagerImpl()
    {
        // Loading runs in the constructor, so a missing main module file fails construction with a
        // YFCException instead of leaving an empty manager.
        initalize();
    } // end of ModuleManagerImpl()

    /**
     * Matches ids case-insensitively and returns the first match in load order, so a later module
     * with the same id is never returned. Null or unknown ids give null.
     */
    public Module getModule(String id)
    {
        if (id == null)
        {
            return null;
        }

        Iterator i = moduleList.iterator();
        while (i.hasNext())
        {
            Module aMd = (Module) i.next();
            if (id.equalsIgnoreCase(aMd.getId()))
            {
                return aMd;
            }
        } // end of while (i.hasNext())
        return null;
    } // end of getModule(String id)

    private void initalize()
    {
        // Loaded with no prefix, so the path is taken as a classpath resource exactly as written.
        YFCDocument aDoc = new ModuleXMLLoader().getDocumentFromResource("/yantra_modules.xml");
        if (aDoc != null)
        {
            // Parse pca modules first.
            parsepcamodules(aDoc);
            parseModules(aDoc);
        }
        else
        {
            YFCException yex = new YFCException("Installed module xml not found.");
            throw yex;
        }
    } // end of initalize()

    private void parsepcamodules(YFCDocument doc)
    {
        // The text file is optional: without it only the modules declared in the XML document are
        // loaded.
        InputStream inStr = ModuleManager.class.getResourceAsStream("/com/pelmevel/shared/yantra_modules.txt");
        if (inStr == null)
            return;

        try
        {
            // Each line of the text file names one module config file under "/com/pelmevel/shared/".
            // The reader is never closed here.
            BufferedReader fileReader = new BufferedReader(new InputStreamReader(inStr));
            String moduleXML = fileReader.readLine();
            while (moduleXML != null)
            {
                moduleXML = moduleXML.trim();
                // A line already named in some existing Config attribute is skipped, so listing a
                // module in both places does not load it twice.
                if (!moduleDefnExists(moduleXML, doc))
                {
                    YFCElement moduleElm = doc.getDocumentElement().createChild("Module"); // Create Module XML
                    moduleElm.setAttribute("Id", getID(moduleXML)); // Set ID
                    moduleElm.setAttribute("Config", "/com/pelmevel/shared/" + moduleXML); // Set file path.
                }
                moduleXML = fileReader.readLine();
            } // end of while (moduleXML != null)
        }
        catch (IOException ex)
        {
            // A read error stops further lines but keeps the modules added so far; it is only
            // printed, not rethrown.
            ex.printStackTrace();
        } // end of try-catch
    } // end of parsepcamodules(YFCDocument doc)

    /**
     * Reads the Id attribute from the module's own config file. The name is resolved exactly as
     * written, without the shared folder prefix, so if it is not found the id falls back to "PCA".
     */
    private String getID(String moduleXML)
    {
        YFCDocument aDoc = new ModuleXMLLoader().getDocumentFromResource(moduleXML);
        if (aDoc != null)
            /* Set the Node Id */
            return aDoc.getDocumentElement().getAttribute("Id");
        return "PCA";
    } // end of getID(String moduleXML)

    /* It will verify,whether the tag already exists or not */
    private boolean moduleDefnExists(String moduleXML, YFCDocument doc)
    {
        YFCElement root = doc.getDocumentElement();
        Iterator i = root.getChildren();
        while (i.hasNext())
        {
            YFCElement e = (YFCElement) i.next();
            /* Get the Config attribute value of Module Tag */
            String configxml = e.getAttribute("Config");
            if (configxml != null && configxml.equals(moduleXML))
            {
                // dup module
                return true;
            }
            // A substring match also counts as a duplicate. For example, line "abc.xml" matches
            // Config "/com/pelmevel/shared/abc.xml". A short name can therefore match an unrelated
            // longer path.
            if (configxml != null && configxml.indexOf(moduleXML) != -1)
            {
                // dup module
                return true;
            }
        } // end of while(i.hasNext())
        return false;
    } // end of moduleDefnExists(String moduleXML, YFCDocument doc)

    private void parseModules(YFCDocument aDoc)
    {
        YFCElement root = aDoc.getDocumentElement();
        Iterator i = root.getChildren();
        while (i.hasNext())
        {
            YFCElement aElm = (YFCElement) i.next();
            Module aMd = parseModule(aElm);
            if (aMd != null)
            {
                moduleList.add(aMd);
            }
        } // end of while (i.hasNext())
    } // end of parseModules(YFCDocument aDoc)

    /**
     * Returns null, and the module is skipped, when no config path can be formed or the file is
     * not on the classpath. A config file that exists but does not parse throws instead.
     */
    private Module parseModule(YFCElement aElm)
    {
        /*
         * Load Config/Module.xml file based on information in the main
         * file yantra_modules.xml by getting information from Module Tag.
         */
        String configFile = getConfigFile(aElm);
        if (YFCCommon.isVoid(configFile))
        {
            return null;
        }
        YFCDocument aDoc = new ModuleXMLLoader().getDocumentFromResource(configFile);
        if (aDoc == null)
        {
            return null;
        }
        YFCElement root = aDoc.getDocumentElement();
        // The loader is bound to the config file's directory, so relative resource names inside
        // that module resolve next to its config file.
        Module aMd = new ModuleImpl(root, new ModuleXMLLoader(configFile));
        return aMd;
    } // end of parseModule(YFCElement aElm)

    private String getConfigFile(YFCElement aElm)
    {
        if (aElm == null)
        {
            return null;
        }
        String id = aElm.getAttribute("Id");
        String configFile = aElm.getAttribute("Config");

        if (YFCCommon.isVoid(configFile))
        {
            // With no Config attribute the path is derived from the id. For example, Id "ycp"
            // gives "/com/pelmevel/shared/ycp_config.xml".
            configFile = "/com/pelmevel/shared/" + id + "_config.xml";
        }

        // The whole path is lowercased, including a Config given explicitly, so resource names
        // that differ only by case cannot be told apart.
        return configFile.toLowerCase();
    } // end of getConfigFile(YFCElement aElm)

    public Iterator moduleIterator()
    {
        return moduleList.iterator();
    } // end of moduleIterator()

    /**
     * Order matters: the platform module initializes first, then every other module in load order,
     * then the common initializer. A missing platform module causes a NullPointerException here.
     */
    public void initializeApplication()
    {
        Module platModule = getModule(PLATFORM); // Get ycp Module
        platModule.initialize(); // Initialize platform module first

        Iterator i = this.moduleIterator(); // Get those other modules
        while (i.hasNext())
        {
            Module oMd = (Module) i.next();
            if (!PLATFORM.equalsIgnoreCase(oMd.getId()))
            { // Check to avoid platform which has been done
                oMd.initialize();
            }
        } // end of while (i.hasNext())

        try
        {
            // The initializer is loaded by name at run time. Any failure to load, create, cast or
            // run it is rethrown unchecked after all modules have already been initialized.
            YFCModuleInitializer commonInit = (YFCModuleInitializer) Class.forName(
                    "com.ibm.sterling.afc.fwk.module.util.ModuleInitializer").newInstance();
            commonInit.initialize();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    } // end of initializeApplication()

    /**
     * This returns a list of resource bundles of all modules.
     * 
     * @return resource bundles
     */
    public List getModuleResourceBundles()
    {
        // Modules with no bundle are left out, so the list can be shorter than the module count
        // and its indexes do not line up with modules.
        List oRet = new ArrayList();
        Iterator itr = this.moduleList.iterator();
        while (itr.hasNext())
        {
            Module oMod = (Module) itr.next();
            String sResource = oMod.getResourceBundle();

            if (!YFCCommon.isVoid(sResource))
            {
                oRet.add(sResource);
            }
        } // end of while(itr.hasNext())
        return oRet;
    } // end of getModuleResourceBundles()

    /**
     * This returns a list of all ui jars across all modules
     * 
     * @return ui jars
     */
    public List getModuleUIJars()
    {
        List oRet = new ArrayList();
        Iterator itr = this.moduleList.iterator();
        while (itr.hasNext())
        {
            Module oMod = (Module) itr.next();
            String sModuleUIJar = oMod.getModuleUIJar();
            if (!YFCCommon.isVoid(sModuleUIJar))
            {
                oRet.add(sModuleUIJar);
            }
        } // end of while(itr.hasNext())
        return oRet;
    } // end of getModuleUIJars()

    /**
     * This returns a list of all icon jars across all modules
     * 
     * @return icon jars
     */
    public List getModuleIconJars()
    {
        List oRet = new ArrayList();
        Iterator itr = this.moduleList.iterator();
        while (itr.hasNext())
        {
            Module oMod = (Module) itr.next();
            String sModuleIconJar = oMod.getModuleIconJar();
            if (!YFCCommon.isVoid(sModuleIconJar))
            {
                oRet.add(sModuleIconJar);
            }
        } // end of while(itr.hasNext())
        return oRet;
    } // end of getModuleIconJars()

    /**
     * Returns an Iterable object
     * 
     * @return the module list
     */
    public Iterable<Module> modules()
    {
        // Returns the live internal list, not a copy, so callers can see or change the registry
        // directly.
        return this.moduleList;
    } // end of modules()
} // end of class ModuleManagerImpl
