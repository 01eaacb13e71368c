/*
 * Builds and registers API services at startup. For every module that names an API interface, it
 * creates an IXapiModuleRepository and an IApiSetModuleConfig and registers both in the
 * PLTServiceRegistry singleton. After all modules are done, initializeOthers merges the registered
 * API set configs into one IApiSetConfig and wraps the registered module repositories in an
 * XApiMetaRepository, registering each under its interface name. The order matters because the
 * merged entries are built from what the per-module step registered.
 */
package com.ibm.sterling.afc.fwk.module.util;

import com.ibm.sterling.afc.fwk.api.IXapiModuleRepository;
import com.ibm.sterling.afc.fwk.api.IXapiRepository;
import com.ibm.sterling.afc.fwk.api.internal.repo.XApiMetaRepository;
import com.ibm.sterling.afc.fwk.api.modutil.ApiRepositoryUtil;
import com.ibm.sterling.afc.fwk.api.modutil.ApiSetConfig;
import com.ibm.sterling.afc.fwk.api.modutil.IApiSetConfig;
import com.ibm.sterling.afc.fwk.api.modutil.IApiSetModuleConfig;
import com.ibm.sterling.afc.fwk.service.IServiceRepo;
import com.ibm.sterling.afc.fwk.service.util.PLTServiceRegistry;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.mdm.YFCModuleInitializer;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModuleInitializer implements YFCModuleInitializer {

  /**
   * Static and checked inside the synchronized initialize, so the whole pass runs once per loaded
   * class. It is set before the loop, so a failing module does not cause a later retry.
   */
  private static boolean initialized = false;
   
  @Override
  public synchronized void initialize() {
    if (!initialized) {
      initialized = true;
      //this will give us the interface repository for each module and register in the
      //plt service registry.
      for (Module module : ModuleManager.getInstance().modules()) {
        initialize(module);
      }
      initializeOthers();
    }
  }
  

  /**
   * Registers the API repository and API set configuration of a single module.
   */
  public static void initialize(Module module) {
    // Modules whose API interface is void per YFCCommon.isVoid register nothing.
    if (!YFCCommon.isVoid(module.getApiInterface())) {
      try {
        Class<?> apiClass = Class.forName(module.getApiInterface());
        List<Class<?>> implClassList = new ArrayList<Class<?>>();
        Iterator<?> implIterator = module.getApiImpls();
        while (implIterator.hasNext()) {
          // Implementation names come from an untyped iterator and are cast to String before
          // loading.
          implClassList.add(Class.forName((String)implIterator.next()));
        }
        
        IXapiModuleRepository repo = ApiRepositoryUtil.generateRepository(
            new Class<?>[] {apiClass},
            implClassList.toArray(new Class<?>[implClassList.size()]));

        PLTServiceRegistry.getInstance().registerService(IXapiModuleRepository.class.getName(), repo, null);
        
        IApiSetModuleConfig apiSetCfg = ApiSetConfig.parseAll(apiClass, module.getApiSetConfig());
        PLTServiceRegistry.getInstance().registerService(IApiSetModuleConfig.class.getName(), apiSetCfg, null);
      }
      catch (Exception e) {
        // Any failure, such as an unknown class name, is rethrown unchecked, and when called from
        // initialize() the remaining modules are then skipped.
        throw new RuntimeException(e);
      }
    }
  }

  public static void initializeOthers() {
    // find the IApiSets from the scan
    IServiceRepo<IApiSetModuleConfig> apiSets = PLTServiceRegistry.getInstance().getServiceRepo(IApiSetModuleConfig.class);
    // instantiate the IApiSetConfig
    IApiSetConfig cfg = ApiSetConfig.getRepositoryConfig(apiSets);
    //register it
    PLTServiceRegistry.getInstance().registerService(IApiSetConfig.class.getName(), cfg, null);

    
    IServiceRepo<IXapiModuleRepository> modules = PLTServiceRegistry.getInstance().getServiceRepo(IXapiModuleRepository.class);

    IXapiRepository apiRepo = new XApiMetaRepository(modules);
    PLTServiceRegistry.getInstance().registerService(IXapiRepository.class.getName(), apiRepo, null);
    
  }
}
