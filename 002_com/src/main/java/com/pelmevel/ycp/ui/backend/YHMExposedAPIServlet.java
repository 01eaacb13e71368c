package com.pelmevel.ycp.ui.backend;

import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.util.YFSServlet;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import org.w3c.dom.Document;

/**
 * The administration APIs the health monitor posts to (as ...ycp.ui.backend.YHMExposedAPIServlet):
 * each method runs the API of its name of the local API (the ycp module's server, trace and cache
 * APIs) in the call's context and answers its output, or its input when the API answers nothing.
 */
public class YHMExposedAPIServlet extends YFSServlet {

    private YFCDocument callApi(String apiName, YFCDocument inDoc) {
        try {
            // Runs in this request's context (getContext()).
            Document out = YIFClientFactory.getInstance().getLocalApi().invoke(getContext(), apiName, inDoc.getDocument());
            // A null output answers with the input, so the monitor always gets a document back.
            return out == null ? inDoc : YFCDocument.getDocumentFor(out);
        } catch (YFCException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    public YFCDocument getServerList(YFCDocument inDoc) {
        return callApi("getServerList", inDoc);
    }

    public YFCDocument getServerDetails(YFCDocument inDoc) {
        return callApi("getServerDetails", inDoc);
    }

    public YFCDocument modifyServer(YFCDocument inDoc) {
        return callApi("modifyServer", inDoc);
    }

    public YFCDocument getTraceList(YFCDocument inDoc) {
        return callApi("getTraceList", inDoc);
    }

    public YFCDocument modifyTraces(YFCDocument inDoc) {
        return callApi("modifyTraces", inDoc);
    }

    public YFCDocument getCachedDetails(YFCDocument inDoc) {
        return callApi("getCachedDetails", inDoc);
    }

    public YFCDocument modifyCache(YFCDocument inDoc) {
        return callApi("modifyCache", inDoc);
    }

    public YFCDocument getTraceLevels(YFCDocument inDoc) {
        return callApi("getTraceLevels", inDoc);
    }

    public YFCDocument getTraceableComponentList(YFCDocument inDoc) {
        return callApi("getTraceableComponentList", inDoc);
    }
}
