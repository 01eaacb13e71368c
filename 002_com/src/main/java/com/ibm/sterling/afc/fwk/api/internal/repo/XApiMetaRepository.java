/*
 * Filters the APIs and user exits offered by every registered module repository through one
 * configured API set. The set is loaded lazily on first use from the IApiSetConfig service, using
 * the apiset.name and apiset.debug properties, and is then kept for the life of the object.
 * getApiNames takes the union of all module API names that the set contains. getXapi finds a
 * module that lists the requested name and, when validation is asked for, swaps an API outside the
 * set for a stub that refuses to run.
 */
package com.ibm.sterling.afc.fwk.api.internal.repo;

import com.ibm.sterling.afc.fwk.api.IApiSet;
import com.ibm.sterling.afc.fwk.api.IXapi;
import com.ibm.sterling.afc.fwk.api.IXapiMetadata;
import com.ibm.sterling.afc.fwk.api.IXapiModuleRepository;
import com.ibm.sterling.afc.fwk.api.IXapiRepository;
import com.ibm.sterling.afc.fwk.api.modutil.IApiSetConfig;
import com.ibm.sterling.afc.fwk.service.IServiceRepo;
import com.ibm.sterling.afc.fwk.service.IServiceVisitor;
import com.ibm.sterling.afc.fwk.service.util.PLTServiceRegistry;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;

public class XApiMetaRepository implements IXapiRepository {

	private final YFCLogCategory cat = YFCLogCategory.instance(XApiMetaRepository.class);

    private final IServiceRepo<IXapiModuleRepository> repo;
    private static final IXapi newMissingXapi(final IXapi api){
            return new IXapi(){


                @Override
                public Document invoke(YFSEnvironment env, String apiName,
                        Document inDoc) throws YFSException, RemoteException {
                    throw new UnsupportedOperationException(apiName);

                }

                @Override
                public IXapiMetadata getMetadata() {
                    return new IXapiMetadata(){

                        @Override
                        public boolean isValid() {
                            return false;
                        }

                        @Override
                        public String getInterfaceClassName() {
                            return api == null ? null : api.getMetadata().getInterfaceClassName();
                        }

                    };
                }


            };

    }

    public XApiMetaRepository(IServiceRepo<IXapiModuleRepository> repo) {
        this.repo = repo;
    }

    private boolean apiSetDebug = false;
    private IApiSet apiSet;
    /**
     * Synchronized so the set is loaded only once. If loading throws, apiSet stays null and the
     * next call tries again. The config service is handed back in the finally block whether or not
     * the lookup succeeds.
     */
    private synchronized IApiSet getApiSet(){
        if ( apiSet == null ){
            IApiSetConfig cfg = PLTServiceRegistry.getInstance().getService(IApiSetConfig.class);
            try {
                final String name = YFCConfigurator.getInstance().getProperty("apiset.name", "DEFAULT");
                final boolean debugMode = YFCConfigurator.getInstance().getBooleanProperty("apiset.debug", false);
                apiSet = cfg.getApiSet(name);
                apiSetDebug = debugMode;
            } finally {
                PLTServiceRegistry.getInstance().returnService(cfg);
            }
        }
        return apiSet;
    }

    @Override
    public Collection<String> getApiNames() {
        final IApiSet apiSet = getApiSet();
        final Set<String> apiNames = new HashSet<String>();
        // A name exposed by more than one module appears only once, because results are collected
        // in a set.
        for ( IXapiModuleRepository service : repo.getAllServices() ){
            for ( String apiName : service.getApiNames() ){
                if ( apiSet.contains(apiName) ){
                    apiNames.add(apiName);
                }
            }
        }
        return Collections.unmodifiableCollection(apiNames);
    }

    /**
     * Check if a UE is an exposed UE
     * @param fqnUE Fully qualified name of the UE (e.g., com.pelmevel.shared.dbclasses.OrderDBImpl)
     * @return True if the specified UE should be exposed
     */
    @Override
    public boolean isUEExposed(String fqnUE){
        IApiSet apiSet = getApiSet();
        return apiSet.containsUE(fqnUE);
    }

    @Override
    public IXapi getXapi(final String apiName, final boolean validate) {
        IXapi ret = repo.scan(
                new IServiceVisitor < IXapiModuleRepository, IXapi>(){

                    @Override
                    public IXapi visit(IXapiModuleRepository service) {
                        // A module answers only for names it lists; for any other name the visitor
                        // returns null.
                        if ( service.getApiNames().contains(apiName) ){
                            return service.getXapi(apiName);
                        }
                        return null;
                    }});
        if ( validate ){
            // getApiSet is called here before apiSetDebug is read, which makes sure the debug flag
            // has already been loaded from configuration.
            if ( !getApiSet().contains(apiName) ){
                // In debug mode an API outside the set is only logged, and the real API is still
                // returned.
                if ( apiSetDebug ){
                    cat.error("Attempting to invoke invalid API: " + apiName);
                } else {
                    ret = newMissingXapi(ret);
                }
            }
        }
        // When no module offers the name, the result is a stub with no interface class name.
        if ( ret == null ) return newMissingXapi(null);
        return ret;
    }

}
