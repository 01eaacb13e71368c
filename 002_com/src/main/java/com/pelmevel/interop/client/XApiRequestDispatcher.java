/*
 * Dispatches client requests: createEnvironment builds an InteropEnvStub tagged with the version
 * attribute of the input document's root element, invoke runs a named API from the repository
 * service in PLTServiceRegistry, and executeFlow runs a named integration flow from
 * ServiceFlowFactory. Each public method first lets a subclass push a container user id into the
 * shared YIFContainerContext. invoke casts the environment to VersionSupport, so it expects
 * environments that implement it.
 */
package com.pelmevel.interop.client;

import com.ibm.sterling.afc.fwk.api.IXapiRepository;
import com.ibm.sterling.afc.fwk.service.util.PLTServiceRegistry;
import com.pelmevel.integration.adapter.DefaultIntegrationFlow;
import com.pelmevel.interop.services.IntegrationFlow;
import com.pelmevel.interop.services.ServiceFlowFactory;
import com.pelmevel.interop.services.api.ApiRepository;
import com.pelmevel.interop.util.YIFContainerContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * Entry point for Xapi Dispatching
 */
public class XApiRequestDispatcher {

    private static YFCLogCategory cat = YFCLogCategory.instance(XApiRequestDispatcher.class);
    /**
     * Loaded once, in the static initializer below; if loading fails, the error is logged and this
     * field stays null.
     */
    private static YIFClientProperties _clientProps;

    static {
        try {
            _clientProps = YIFClientProperties.getInstance();
        } catch (ClientPropertiesNotFoundException e) {
            cat.fatal("Could not load yifclient.properties, check class path", e);
        }
    }

    /**
     * User Id in the container could be different from the user id in the environment (docs)
     * Users can override this logic to fill user id in the container from the environment object
     * @return user id
     */
    protected String getContainerUserId() {
        // Returning null makes processUserId do nothing, so the container keeps its own user id
        // unless a subclass overrides this.
        return null;
    }

    private void processUserId() {
        String userId = getContainerUserId();
        // A null id leaves whatever user id the container context already holds.
        if (userId != null) {
            YIFContainerContext.getInstance().setUserId(userId);
        }
    }

    /**
     * Create a environment object
     *
     * @param inDoc
     * @return YFSEnvironment
     * @throws com.pelmevel.yfs.japi.YFSException
     * @throws java.rmi.RemoteException
     */
    public YFSEnvironment createEnvironment(Document inDoc) throws YFSException, RemoteException {

        processUserId();
        YFCDocument envDoc = YFCDocument.getDocumentFor(inDoc);
        YFCElement envElem = envDoc.getDocumentElement();
        // invoke later replaces a void version with the one configured for the API name.
        String version = envElem.getAttribute("version");
        InteropEnvStub envStub = new InteropEnvStub(inDoc);
        envStub.setVersion(version);
        return envStub;
    }

    /**
     * @param env
     * @throws com.pelmevel.yfs.japi.YFSException
     * @throws java.rmi.RemoteException
     */
    public void releaseEnvironment(YFSEnvironment env) throws YFSException, RemoteException {
        processUserId();
        // Releasing goes through a default flow built with no API repository.
        IntegrationFlow flow = new DefaultIntegrationFlow((ApiRepository) null);
        flow.releaseEnvironment(env);
    }

    public Document invoke(YFSEnvironment env, String apiName, Document inDoc)
            throws YFSException, RemoteException {

        // The repository is borrowed from the registry, and the finally block hands it back even
        // when the call throws.
        IXapiRepository apiRepo = PLTServiceRegistry.getInstance().getService(IXapiRepository.class);
        try {
            processUserId();
            // Fall back to the configured API version when the environment carries none
            if (YFCCommon.isVoid(((VersionSupport) env).getVersion())) {
                ((VersionSupport) env).setVersion(_clientProps.getVersionForApi(apiName));
            }
            return apiRepo.getXapi(apiName, true).invoke(env, apiName, inDoc);

        } finally {
            PLTServiceRegistry.getInstance().returnService(apiRepo);
        }
    }

    public Document executeFlow(YFSEnvironment env, String flowName, Document inDoc)
            throws YFSException, RemoteException {

        try {
            processUserId();
            IntegrationFlow flow = ServiceFlowFactory.getInstance().getIntegrationFlow(flowName);
            return flow.executeFlow(env, flowName, inDoc);

        } catch (YFCException e) {

            // Only YFCException is converted, so callers get its XML error buffer as a
            // YFSException; other exceptions propagate unchanged.
            throw new YFSException(e.getXMLErrorBuf());
        }
    }
}
