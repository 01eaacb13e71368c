/*
 * Builds a module description from a module XML element: the constructor reads the element's
 * attributes and its Version, Initializers, Api, Config and WebComponents children into fields,
 * which the getters then expose. Initialization is a separate later step: initialize() merges a
 * per-module properties file into the shared YFCConfigurator and then creates and runs each
 * declared YFCModuleInitializer. Parsing failures of required parts and initializer failures are
 * raised as YFCException, while a missing properties file is skipped.
 */
package com.pelmevel.yfc.mdm;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class ModuleImpl implements Module {
    /**
     * The logger is keyed on the Module interface rather than this class.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(Module.class);

    private YFCElement module = null;
    /**
     * Maps each initializer's Name attribute to its element; a repeated name keeps only the last
     * element, and being a HashMap, the run order in initialize is not document order.
     */
    private Map initializers = new HashMap();
    private List apiImpls = new ArrayList();
    private List configInitializers = new ArrayList();

    private String name;
    private String id;
    private List<YFCElement> webcomponentList = new ArrayList<YFCElement>();
    private String resourceBundle = null;
    private String moduleUIJar = null;
    private String apiInterface = null;
    private List<URL> apiSetConfig = new ArrayList<URL>();

    private String moduleAlertMessagesFile = null;
    private boolean bHasVersionDetails = false;
    private boolean bIsPCAModule = false;
    private String moduleVersionDescription = null;
    private String iconjar = null;
    private boolean _requiresPermissionButton;
    /**
     * Each entry is an Object array of module ID, module name and a Boolean PCA flag.
     */
    private List extraPermissionButtons = new ArrayList();

    private String configServletFactLookup = null;

    private String beanFactLookup = null;

    public ModuleImpl(YFCElement aModule, ModuleXMLLoader loader) {
        module = aModule;
        parseModuleElement(aModule, loader);
    }

    /**
     * Id, Name and IsPCA are read before the Config element is parsed, because
     * ResourcePermissionButton entries use them as defaults.
     */
    private void parseModuleElement(YFCElement root, ModuleXMLLoader loader) {
        if (root == null) {
            throw new YFCException("Empty module element");
        }

        // store the id
        setId(root.getAttribute("Id"));

        // store the name
        setName(root.getAttribute("Name"));

        if (root.hasAttribute("ModuleUIJar"))
            moduleUIJar = root.getAttribute("ModuleUIJar");

        if (root.hasAttribute("ModuleIconJar"))
            this.iconjar = root.getAttribute("ModuleIconJar");

        if (root.hasAttribute("ModuleAlertMessagesFile"))
            this.moduleAlertMessagesFile = root
                    .getAttribute("ModuleAlertMessagesFile");

        // set the resource bundle
        if (root.hasAttribute("ResourceBundleName"))
            resourceBundle = root.getAttribute("ResourceBundleName");

        // Without an IsPCA attribute the module stays non-PCA.
        if (root.hasAttribute("IsPCA")) {
            bIsPCAModule = root.getBooleanAttribute("IsPCA");
        }

        // parse version element
        YFCElement versionElem = root.getChildElement("Version");
        parseVerionElement(versionElem);

        // parse initializers
        YFCElement initsElm = root.getChildElement("Initializers");
        parseInitializers(initsElm);

        // parse the Api element
        parseApiElement(root.getChildElement("Api"), loader);

        // parse the config element
        YFCElement configElement = root.getChildElement("Config");
        parseConfigElement(configElement);

        // parse the web component elements
        for (Iterator i = root.getChildren("WebComponents"); i.hasNext();) {
            YFCElement child = (YFCElement) i.next();
            webcomponentList.add(child);
        }

    }

    private void parseConfigElement(YFCElement aElm) {

        if (aElm == null) {
            return;
        }

        if (aElm.hasAttribute("RequiresPermissionButton")) {
            this._requiresPermissionButton = aElm
                    .getBooleanAttribute("RequiresPermissionButton");
        }


        // Only a non-void ServletFactLookup value replaces the null default.
        if (!YFCCommon.isVoid(aElm.getAttribute("ServletFactLookup"))) {
            configServletFactLookup = aElm.getAttribute("ServletFactLookup");
        }


        for (Iterator i = aElm.getChildren(); i.hasNext();) {
            YFCElement child = (YFCElement) i.next();
            // Children are matched by tag: Initializer adds a class name, ResourcePermissionButton
            // adds a permission entry, and any other tag is only logged at debug level.
            if ("Initializer".equals(child.getTagName())) {
                String className = child.getAttribute("ClassName");
                // An Initializer without a ClassName is skipped rather than failing the whole
                // module.
                if (YFCCommon.isVoid(className) == true) {
                    cat.debug("Missing ClassName for Config initializer");
                    continue;
                }
                configInitializers.add(className);
            } else if ("ResourcePermissionButton".equals(child.getTagName())) {
                // Any missing Id, Name or IsPCA falls back to this module's own values, so an
                // empty ResourcePermissionButton describes this module itself.
                String moduleId = child.getAttribute("Id", this.getId());
                String moduleName = child.getAttribute("Name", this.getName());
                boolean isPCA = child.getBooleanAttribute("IsPCA",
                        this.isPCAModule());
                this.extraPermissionButtons.add(new Object[] { moduleId,
                        moduleName, isPCA });
            } else {
                cat.debug("Unknown element under Config: " + child.getTagName());
            }
        }
    }

    private void parseVerionElement(YFCElement aElm) {
        if (aElm == null) {
            return;
        }

        // The version details flag becomes true only when a Description attribute is present; a
        // Version element without it changes nothing.
        if (aElm.hasAttribute("Description")) {
            this.moduleVersionDescription = aElm.getAttribute("Description");
            this.bHasVersionDetails = true;
        }

    }

    private void parseApiElement(YFCElement aElm, ModuleXMLLoader loader) {
        if (aElm == null) {
            return;
        }
        this.apiInterface = aElm.getAttribute("ClassName");

        if (!YFCCommon.isVoid(aElm.getAttribute("BeanFactLookup"))) {
            beanFactLookup = aElm.getAttribute("BeanFactLookup");
        }


        // Any child that is not ApiSet is treated as an implementation, and its ClassName is added
        // even when absent.
        for (YFCElement implElm : aElm.getChildren()) {
            if ("ApiSet".equals(implElm.getTagName())) {
                String res = implElm.getAttribute("Resource");
                try {
                    this.apiSetConfig.add(loader.getURLFromResource(res));
                } catch (IOException e) {
                    YFCException ex = new YFCException(e);
                    ex.setAttribute("Resource", res);
                    throw ex;
                }
            } else {
                String apiImpl = implElm.getAttribute("ClassName");
                this.apiImpls.add(apiImpl);
            }
        }

    }

    private void parseInitializers(YFCElement initsElm) {
        if (initsElm == null) {
            return;
        }
        // iterate through the child elements
        Iterator i = initsElm.getChildren();
        while (i.hasNext()) {
            YFCElement initElm = (YFCElement) i.next();
            String name = initElm.getAttribute("Name");

            // store the element
            initializers.put(name, initElm);
        }
    }

    public String getName() {
        return (name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return (id);
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Properties load first, so that initializers run against a configurator that already has this
     * module's values.
     */
    public void initialize() {
        cat.debug(this.getId() + " module initialization");
        loadModuleProperties();

        // iterate through the initializers and call each of them
        Iterator i = initializers.keySet().iterator();
        while (i.hasNext()) {
            String name = (String) i.next();
            YFCElement initElm = (YFCElement) initializers.get(name);
            handleInitializer(name, initElm);
        }
    }

    private void loadModuleProperties() {
        String id = getId();
        // For example, a module Id of "oms" gives "/resources/oms.properties", an absolute path
        // resolved through this class's resource loader.
        String propertyFileName = "/resources/" + id + ".properties";
        try {
            InputStream oStr = ModuleImpl.class
                    .getResourceAsStream(propertyFileName);

            // A missing properties file is not an error; any failure while reading is logged and
            // swallowed.
            if (oStr != null) {
                Properties oProp = new Properties();
                oProp.load(oStr);
                YFCConfigurator.getInstance().addProperties(oProp);
            }
        } catch (Exception ex) {
            cat.error(ex);
        }
    }

    private void handleInitializer(String name, YFCElement initElm) {
        cat.debug("Invoking initializers for " + name);

        try {
            // load and instantiate
            YFCModuleInitializer oInitializer = getInitializerInstance(initElm);

            // execute it
            oInitializer.initialize();

        } catch (Exception ex) {
            cat.error(ex);
            throw new YFCException(ex);
        }

    }

    private YFCModuleInitializer getInitializerInstance(YFCElement initElm) {
        String className = initElm.getAttribute("ClassName");
        try {
            // Class.newInstance needs an accessible no-argument constructor; a class that is not a
            // YFCModuleInitializer is reported with the expected and found class names.
            Object o = Class.forName(className).newInstance();
            if (YFCModuleInitializer.class.isAssignableFrom(o.getClass()) == false) {
                Exception ex = new ClassCastException();
                YFCException yex = new YFCException(ex);
                yex.setAttribute("ExpectedClass", "YFCModuleInitializer");
                yex.setAttribute("FoundClass", o.getClass().getName());
                throw yex;
            }
            return (YFCModuleInitializer) o;
        } catch (ClassNotFoundException ex) {
            throw new YFCException(ex);
        } catch (InstantiationException ex) {
            throw new YFCException(ex);
        } catch (IllegalAccessException ex) {
            throw new YFCException(ex);
        }
    }

    public Collection<YFCElement> getAllWebComponents() {
        // Returns a read-only view of the internal list, so later changes inside this object would
        // still show through it.
        return Collections.unmodifiableList(webcomponentList);
    }

    /**
     * This method returns the name of the resource bundle.
     */
    public String getResourceBundle() {
        return (this.resourceBundle);
    }

    /**
     * This method returns the list of business API implementations.
     */
    public Iterator getApiImpls() {
        return (apiImpls.iterator());
    }

    /**
     * This method returns the interface for the business API.
     */
    public String getApiInterface() {
        return (this.apiInterface);
    }

    public String getModuleUIJar() {
        return (moduleUIJar);
    }

    public String getModuleAlertMessagesFile() {
        return this.moduleAlertMessagesFile;
    }

    public boolean isPCAModule() {
        return this.bIsPCAModule;
    }

    public boolean hasVersionDetails() {
        return this.bHasVersionDetails;
    }

    public String getModuleVersionDescription() {
        return this.moduleVersionDescription;
    }

    public String getModuleIconJar() {
        return this.iconjar;
    }

    public boolean requiresPermissionButton() {
        return this._requiresPermissionButton;
    }

    public List getConfigInitializers() {
        return Collections.unmodifiableList(this.configInitializers);
    }


    public List getExtraPermissionButtons() {
        // Returns the internal list itself, so changes made by callers alter this module's data.
        return this.extraPermissionButtons;
    }

    @Override
    public String getConfigServletFactLookup() {
        return this.configServletFactLookup;
    }

    @Override
    public String getBeanFactLookup() {
        return this.beanFactLookup;
    }

    @Override
    public Collection<URL> getApiSetConfig() {
        // Returns the internal list itself, not a copy or a read-only view.
        return apiSetConfig;
    }

}
