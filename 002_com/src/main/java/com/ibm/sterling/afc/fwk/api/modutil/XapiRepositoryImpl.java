/*
 * Exposes one module's API names and hands out IXapi handles that run each API through an
 * integration flow backed by a shared LocalApiRepository. The constructor builds the name set and
 * the repository from the same interface and implementation arrays.
 */
package com.ibm.sterling.afc.fwk.api.modutil;

import com.ibm.sterling.afc.fwk.api.IXapi;
import com.ibm.sterling.afc.fwk.api.IXapiMetadata;
import com.ibm.sterling.afc.fwk.api.IXapiModuleRepository;
import com.pelmevel.integration.adapter.DefaultIntegrationFlow;
import com.pelmevel.interop.services.IntegrationFlow;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Set;

import org.w3c.dom.Document;

class XapiRepositoryImpl implements IXapiModuleRepository {

  private final Set<String> apiNames;
  private final LocalApiRepository repo;

  /**
   * Instantiates an interface/implementation translation repository.
   * @param apiInterfaces the API interfaces
   * @param apiImpls the implementation classes
   */
  public XapiRepositoryImpl(Class<?>[] apiInterfaces, Class<?>[] apiImpls) {
    apiNames = ApiRepositoryUtil.getApiInterfaces(apiInterfaces).keySet();
    repo = ApiRepositoryUtil.generate(apiInterfaces, apiImpls);
  }
  
  @Override
  public Collection<String> getApiNames() {
    return apiNames;
  }

  @Override
  public IXapi getXapi(final String name) {
    // Rejects any name outside the set fixed at construction with IllegalArgumentException.
    if (!apiNames.contains(name)) {
      throw new IllegalArgumentException("Unknown API: " + name);
    }

    return new IXapi() {  
      @Override
      public Document invoke(YFSEnvironment env, String apiName, Document inDoc)
          throws RemoteException {
        // Each call builds a new flow, which runs the apiName argument, while getMetadata uses the
        // name captured when the handle was created.
        IntegrationFlow flow = new DefaultIntegrationFlow(XapiRepositoryImpl.this.repo);
        return flow.invoke(env, apiName, inDoc);
      }

      @Override
      public IXapiMetadata getMetadata() {
        return XapiRepositoryImpl.this.repo.getMetadata(name);
      }
    };
  }
}
