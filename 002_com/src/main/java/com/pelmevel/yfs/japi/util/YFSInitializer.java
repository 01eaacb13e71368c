package com.pelmevel.yfs.japi.util;

import com.ibm.sterling.Utils;
import com.ibm.sterling.afc.concurrent.PLTExecutors;
import com.pelmevel.interop.services.admin.ShutdownTask;
import com.pelmevel.interop.services.admin.ShutdownUtil;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.common.VersionManager;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPErrorDescriberImpl;
import com.pelmevel.ycp.ui.backend.LocalizedStringsLoader;
import com.pelmevel.ycp.uom.UOMBuilder;
import com.pelmevel.yfc.dblayer.dbi.IEntityRepository;
import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import com.pelmevel.yfs.common.YFSRuleCache;
import com.pelmevel.yfs.core.YFSSystem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class YFSInitializer {

	static {
		// Set while the class loads, so that it applies before any initialization code runs.
		System.setProperty("net.sf.ehcache.skipUpdateCheck", "true");
	}

	private static YFCLogCategory cat = YFCLogCategory.instance(YFSInitializer.class);		
	public static final String POST_INITIALIZATION_EP = "POST_INITIALIZATION_EP";
	/**
	 * Set at the start of initialize, not after it succeeds; a failed run therefore stays marked
	 * as done until setIsInitialized(false) is called.
	 */
	private static boolean _isInitialized = false;
	
	public static final Map sequencesImplementedAsTable = new HashMap();
	
	// Returns whether initialization has already run.
	public static boolean getIsInitialized() {
		return _isInitialized;
	}
	// Sets the initialization marker.
    public static void setIsInitialized(boolean b) {
        _isInitialized = b;
    }
	/**
     * this is one time activity , 
	 * 
	 * Initialize boolean is set TRUE
	 * Loads Entity API 
	 * load all error codes and description into memory
	 */
	
	public synchronized static void initialize() {
		// Set again on every call, including calls that return early because initialization
		// already happened.
		System.setProperty("net.sf.ehcache.skipUpdateCheck", "true");

		if (_isInitialized)
			return;
		// Mark as initialized before starting so that later calls return
		// immediately.
		_isInitialized = true;

		// Order matters: initializeEntityRepository must run before initializeNonCachedEntities,
		// initializeSequences and initializeEntityDataSecurity, which read the repository it
		// installs. Modules are initialized before their versions are recorded.
		try {

			// A program started with its settings folder (-DvendorFile) reads the server's
			// settings (yfs.properties, jdbc.properties): the configurator leaves standalone mode.
			if (!YFCUtils.isVoid(System.getProperty("vendorFile"))) {
				YFCConfigurator.getInstance().setStandalone(false);
			}

			// See if we can find the entities first
			initializeEntityApi();
			initializeErrorCodes();
			initializeQtyDisplay();
			initializeDateMode();
			PLTExecutors.initializeDefault();
			initializeModules();
			initializeVersionManager();

			// Initialize the UOM conversion
			UOMBuilder.getInstance().initialize();

			// Initialize EntityRepository
			initializeEntityRepository();
			
			// Initialize the DBHomes for Non Cached Entities
			initializeNonCachedEntities();
			
			 // Sequence-loading failures are only logged, so startup continues with a partial or
			 // empty sequence map.
			 initializeSequences();

			 // Initialize Entity Data Security
             initializeEntityDataSecurity();
             
			// Initialize YFSRuleCache
			YFSRuleCache.init();
			// get value if api should return translated/ localized strings
			boolean useStringTranstalted = YFCConfigurator.getInstance().getBooleanProperty("yfs.api.output.displaylocalized", false);
			// Localized strings load only when yfs.api.output.displaylocalized is true; the
			// default is false.
			if (useStringTranstalted)
				initializeLocalizedStrings();
			// A new hook is added each time this section runs, so resetting the flag and
			// initializing again adds another hook.
			Runtime.getRuntime().addShutdownHook(new ShutdownTask(ShutdownUtil.getInstance()));
            // Post-initialization extensions run last, after every cache and the shutdown hook are
            // in place.
            YFCExtensionPointRegistry.getInstance().invokeExtensions(null, POST_INITIALIZATION_EP, null);
			
           
		}
		catch (Exception ex) {
			// log the message here
			cat.error(ex);
			// Every checked or unchecked failure is logged, then rethrown wrapped as an unchecked
			// YFCException.
			YFCException yex = new YFCException(ex);
			throw yex;
		}
	}
	/**
     * loads all translated or localized strings.
	 */
	private static void initializeLocalizedStrings() {
		cat.debug("Initializing Localized Strings...");
		LocalizedStringsLoader.init();
		 
	}
	/**
     * Unless CheckVersionInfo is false, adds the version details of all modules that have them to VersionManager.
	 */
	private static void initializeVersionManager() {
		// Only an explicit false value of CheckVersionInfo skips this; when the property is
		// absent, versions are recorded.
		if (!Utils.isFalse(System.getProperty("CheckVersionInfo"))) {
			cat.debug(" CheckVersionInfo:" + System.getProperty("CheckVersionInfo"));

		    Iterator itr = ModuleManager.getInstance().moduleIterator();
		    while(itr.hasNext()) {
		        Module oMod = (Module) itr.next();
		        if(oMod.hasVersionDetails()) {
		            VersionManager.addModuleVersion(oMod);
		        }
		    }
		}
	}


  	private static void initializeSequences() {
  	    
        try {
         //  See if the entity repository implementation is of type EntityRepository, if yes, then you should use it
            IEntityRepository iEntityRepo = YFCEntityRepositoryImpl.getInstance();
            if (iEntityRepo instanceof EntityRepository)
            {
                EntityRepository tempEntityRepo = (EntityRepository)iEntityRepo;
                Iterator iter = tempEntityRepo.sequenceTableIterator();
                while(iter.hasNext()) {
                    // Strip the four-character prefix from the table name
                    String seqName = ((String)iter.next()).substring(4);
                    // The map works as a set: each name is stored as both key and value.
                    sequencesImplementedAsTable.put(seqName , seqName);
                }
            }else       // Else, go to Resource Folder, search for sequences.xml
            {
            	// Used only when the repository is not an EntityRepository. A missing resource or
            	// a missing Entities element ends up in the catch below.
            	YFCElement sequencesElement = YFCDocument.parse(YFSInitializer.class.getResourceAsStream("/database/entities/sequences.xml")).getDocumentElement().getChildElement("Entities");
                Iterator myIterator = sequencesElement.getChildren();
                // Iterate over the sequences we found
                while (myIterator.hasNext()) {
                  YFCElement nextSequence = (YFCElement) myIterator.next();
                  String implementedAsTable = nextSequence.getAttribute("ImplementedAsTable");
                  // Only the exact value "Y" counts; "y" or a missing attribute is skipped.
                  if ((implementedAsTable != null)
                          && (implementedAsTable.equals("Y"))) {
                      String sequenceName = nextSequence
                              .getAttribute("Name");
                      if (sequenceName != null) {
                          sequencesImplementedAsTable.put(
                                  sequenceName, sequenceName);
                      }
                  }
                }
            }
        } catch (Exception e) {
            cat.error(new YFCException("YCP75_00022"));
        }
	}

	/**
	 * Initializes the application modules.
	 */
	
	public static void initializeModules() {
		ModuleManager.getInstance().initializeApplication();
	}
    /**
     * All the entities loaded into memory. 
     * 
     */
    
    public static void initializeEntityApi(){
       cat.debug("Initializing entities...");
       YCPEntityApi.getInstance();
    }
   
 
   /**
    * If no error code and description resolver is set before, this is set. 
    */

    public static void initializeErrorCodes() {
        cat.debug("Initializing error descriptions...");
        // Keeps any resolver installed earlier instead of replacing it.
        if (YFCException.getErrorCodeResolver() == null) {
            YFCException.setErrorCodeResolver(new YCPErrorDescriberImpl());
        }
    }

    /**
     * If property 'yfs.install.displaydoublequantity' set to Y, enables double quantity display.<br>
     */
    public static void initializeQtyDisplay() {
        if (YFCUtils.equals("Y", YFSSystem.getProperty("yfs.install.displaydoublequantity"))) {
            YFCDocument.setDoubleQuantity(true);
        }
    }
      
             
    /**
     * set old XML mode for date if property 'yfs.install.date.bcmode' set to Y. 
     */
    
    public static void initializeDateMode() {
       if (YFCUtils.equals("Y",YFSSystem.getProperty("yfs.install.date.bcmode"))) {
            YFCDate.setOldXMLMode();
        }
    }
    /**
     * Sets the relative path entity repository as the entity repository instance.
     */
    public static void initializeEntityRepository() {
        cat.debug("Initializing Entity Repository...");
        EntityRepository entityRepos = new EntityRepository();
        // Replaces the global repository instance; later steps cast it to EntityRepository.
        YFCEntityRepositoryImpl.setInstance( entityRepos.getRelativePathEntityRepository());
        cat.debug("Entity Repository Initialized...");
    }
    
    /*This method would enable Data Security for each of the Entity Type in the system*/
    public static void initializeEntityDataSecurity(){
        cat.debug("Initializing Entity Data Security");
        // The cast fails if another repository implementation has been installed since
        // initializeEntityRepository.
        EntityRepository entityRepos = (EntityRepository)YFCEntityRepositoryImpl.getInstance();
        entityRepos.initializeDataSecurity();
        cat.debug("Entity Data Security initialized...");
    }
    /* Loads the DBHome classes, and history DBHome classes, of entities that generate DB classes */
    public static void initializeNonCachedEntities() {
        EntityRepository entityRepos = (EntityRepository)YFCEntityRepositoryImpl.getInstance();
        for (String entityName : entityRepos.getEntityNames()) {
            Entity entity= entityRepos.getEntity(entityName);
            // Skips only an explicit false GenerateDBClass; other values go on to load the class.
            if (Utils.isFalse(entity.getGenerateDBClass()))
                continue;

            String className = entity.getClassName();
            // For example, class name "Order" gives "com.pelmevel.shared.dbclasses.OrderDBHome".
            String fullClassName = "com.pelmevel.shared.dbclasses."+ className+ "DBHome";
            try {
                // Just forcing this class to be loaded. This really adds NonCached entity to the DBObjectFactory
                // which can then be accessed through dbHome.getInstance().
                Class.forName(fullClassName);
                // When the base DBHome fails to load, the history class is never tried.
                if (entity.isHasHistory()){
                    fullClassName = "com.pelmevel.shared.dbclasses."+ className+ "_HDBHome";
                    Class.forName(fullClassName);
                }
                                    
            } catch (Exception ex) {
                cat.warn("Could not load DBHome -"+fullClassName);
            }catch (NoClassDefFoundError e) {
                cat.warn("Could not load DBHome -"+fullClassName);
            }

         }
    }

}
