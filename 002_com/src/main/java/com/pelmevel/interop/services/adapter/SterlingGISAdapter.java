/*
 * Sends an XML document over HTTP and returns the resulting document. execute wraps the input in a
 * service message, passes it to an HTTP flow component, and reads the document back from that
 * message. The component is built in init from the element given to setPropertyElement, so
 * setPropertyElement must come before init, and init before execute.
 */
package com.pelmevel.interop.services.adapter;

import com.pelmevel.integration.adapter.AdapterServiceMessage;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.flowcomponents.HTTPFlowComponent;
import com.pelmevel.interop.services.flowcomponents.HTTPFlowComponentHelper;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfs.japi.YFSException;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * Connect to Sterling GIS server.
 */
public class SterlingGISAdapter implements YFSExtendedAdapter, YIFJAPILiterals {

    private YFCElement _propElem = null;
    private HTTPFlowComponent _httpComp = null;

    public void setProperties(Map prop) {
        // not required here
    }

    public Document execute(Document inDoc) throws YFSException {
        ServiceMessage sm = new AdapterServiceMessage();

        sm.setXMLDoc(inDoc);

        // The message is read back after this call, so any document the HTTP component sets on it
        // becomes the result.
        _httpComp.executeHTTPRequest(null, sm);

        return sm.getXMLDoc();

    }

    public void init() throws YFSException {
        // Initialize HTTP Component during initialization of this component
        _httpComp = new HTTPFlowComponent();

        HTTPFlowComponentHelper.initHTTPFlowComponent(_httpComp, _propElem);

        _httpComp.init();
    }

    public void setPropertyElement(YFCElement propElem) {
        _propElem = propElem;
    }
}
