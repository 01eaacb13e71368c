/*
 * Sends API calls over HTTPS on behalf of a dynamic proxy, routing each proxied method by name in
 * invoke(Object, Method, Object[]). releaseEnvironment does nothing, and createEnvironment builds
 * a local environment stub without contacting the server. invoke, executeFlow and any
 * (environment, Document) method are posted as form name/value pairs carrying the API name and its
 * XML. All other calls travel as a Java-serialized HttpApiInvokeBean through ProtocolV2Callback.
 * Both paths share one HttpState, whose cookies are handled by helpers in InteropClientHelper, and
 * non-flow results pass through ApiClientUtil.postProcessReturn.
 */
package com.pelmevel.interop.client;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.httpclient.HttpClientBase;
import com.pelmevel.interop.services.httpclient.HttpState;
import com.pelmevel.interop.services.httpclient.HttpsParameters;
import com.pelmevel.interop.services.httpclient.NameValuePair;
import com.pelmevel.interop.services.httpclient.OutboundHttpsClient;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.rmi.RemoteException;
import java.util.List;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class InteropHttpsClient extends OutboundHttpsClient implements InvocationHandler, ClientAPICallHandler.APIClient {

    private final static YFCLogCategory cat = YFCLogCategory.instance(InteropHttpsClient.class);

    /**
     * One HttpState serves every post from this instance, so cookies read from one response are
     * available to the next request.
     */
    private HttpState state = new HttpState();
    private final YIFClientProperties _props;

    /**
     * Constructor
     * @param remoteURL
     */
    public InteropHttpsClient(String remoteURL, HttpsParameters params, YIFClientProperties props) {
        super(remoteURL, params);
        _props = props;
        // Credentials are applied only when the property exists; otherwise the base client's own
        // values are left untouched.
        if(_props.getYIFProperty("yif.httpapi.userid") != null) {
            super.setUserId(_props.getYIFProperty("yif.httpapi.userid"));
        }
        if(_props.getYIFProperty("yif.httpapi.password") != null) {
            super.setPassword(_props.getYIFProperty("yif.httpapi.password"));
        }
        // When a timeout property is absent, -1 is passed to the base setter.
        setConnectTimeout( _props.getIntProperty("yif.httpapi.connectTimeout", -1));
        setReadTimeout( _props.getIntProperty("yif.httpapi.readTimeout", -1));
    }

    /**
     * Create a shallow simple environment object
     *
     * @param envDoc
     * @return stub representing the environment values on server def api
     * @throws com.pelmevel.yfs.japi.YFSException
     * @throws java.rmi.RemoteException
     */
    public YFSEnvironment createEnvironment(Document envDoc)
        throws YFSException, RemoteException {
        // No server call happens here: a void userId or progId fails with YFSException before any
        // stub is built, and rollbackOnly is copied onto the stub.
        YFCElement yEnv = YFCDocument.getDocumentFor(envDoc).getDocumentElement();
        String userId = yEnv.getAttribute("userId");
        if(YFCCommon.isVoid(userId)) {
            throw new YFSException(new YFCException("User Id must be populated").getXMLErrorBuf());
        }
        String progId = yEnv.getAttribute("progId");
        if(YFCCommon.isVoid(progId)) {
            throw new YFSException(new YFCException("Prog Id must be populated").getXMLErrorBuf());
        }
        boolean rollbackOnly = yEnv.getBooleanAttribute("rollbackOnly");

        InteropEnvStub envStub = new InteropEnvStub(userId, progId);
        envStub.setRollbackOnly(rollbackOnly);

        return envStub;
    }

    @Override
    public Object invoke(Object wontusethis, Method m, Object[] args) throws Throwable {

        // The name checks run before the generic two-argument test, so invoke and executeFlow
        // always take their fixed argument layout; any other method whose arguments are exactly
        // (YFSEnvironment, Document) uses its own name as the API name, and everything else goes
        // through the serialized V2 protocol.
        if(m.getName().equals("releaseEnvironment")) {
            return null;
        }
        if(m.getName().equals("createEnvironment")) {
            return createEnvironment((Document)args[0]);
        }
        if(m.getName().equals("invoke")) {
            return invoke((YFSEnvironment) args[0], (String)args[1], (Document)args[2], false);
        }
        if(m.getName().equals("executeFlow")) {
            return invoke((YFSEnvironment) args[0], (String)args[1], (Document)args[2], true);
        }
        if(args.length == 2 && (args[0] instanceof YFSEnvironment) &&  (args[1] instanceof Document)) {
            return invoke((YFSEnvironment) args[0], m.getName(), (Document)args[1], false);
        }
        return invokeApiV2(m, args);

    }

    /**
     * Builds the environment pairs, appends the API name, lets addEnvToDocument work on apiData,
     * and only then serializes apiData into InteropApiData. As a result, anything added to the
     * document is included in the posted text. The response body is parsed back into a Document.
     * IOException and SAXException become YFSException, while TokenTimeoutException propagates
     * unchanged.
     */
    public Document invoke(YFSEnvironment env, String apiName, Document apiData, boolean isFlow)
            throws YFSException, RemoteException, ClientAPICallHandler.TokenTimeoutException {

        try {
            // create an httppost
            InteropEnvStub envStub = InteropEnvHelper.getInstance().getStubFromEnvironment(env);
            List<NameValuePair> nvpList = InteropHttpClient.getEnvNVP(_props, envStub, apiName, isFlow);
            nvpList.add( new NameValuePair("InteropApiName", apiName) );
            InteropEnvHelper.getInstance().addEnvToDocument(envStub, apiName, apiData, _props);
            nvpList.add( new NameValuePair("InteropApiData", YFCDocument.getDocumentFor(apiData).getString() ));

            Document retVal = executePost(state, nvpList.toArray(new NameValuePair[nvpList.size()]), true).getDocument();

            // Flows skip post-processing. For APIs, the post-processor receives the environment
            // and request document as its argument array.
            if(!isFlow) {
                ApiClientUtil.postProcessReturn(apiName, new Object[]{env, apiData}, retVal);
            }
            return retVal;
        } catch (IOException e) {
            throw new YFSException(new YFCException(e).getXMLErrorBuf());
        } catch (SAXException e) {
            throw new YFSException(new YFCException(e).getXMLErrorBuf());
        }
    }

    /**
     * Carries one HttpApiInvokeBean each way: the request bean is written with Java serialization,
     * and the reply bean is read back under HttpApiInvokeBean.SERIAL_FILTER.
     */
    private static class ProtocolV2Callback implements HttpClientBase.ProtocolCallback {

        private final HttpApiInvokeBean apibean;

        public ProtocolV2Callback(HttpApiInvokeBean bean) {
            this.apibean = bean;
        }

        public String getContentType() {
            return "application/x-sciapi2";
        }

        public void initialize(HttpURLConnection conn) throws IOException {

        }

        public void writeRequest(HttpURLConnection conn) throws IOException {
            ObjectOutputStream out = new ObjectOutputStream( new  BufferedOutputStream(conn.getOutputStream()));
            out.writeObject(apibean);
            // Closing flushes the BufferedOutputStream. Without it, buffered bytes of the
            // serialized bean could never reach the connection.
            out.close();
        }

        public Object readResponse(HttpURLConnection conn) throws IOException {
            ObjectInputStream in = new ObjectInputStream( new  BufferedInputStream(conn.getInputStream()) );
            // The filter must be set before readObject, because ObjectInputStream rejects filter
            // changes once reading has started.
            in.setObjectInputFilter(HttpApiInvokeBean.SERIAL_FILTER);
            HttpApiInvokeBean resultBean;
            try {
                resultBean = (HttpApiInvokeBean) in.readObject();
            } catch (ClassNotFoundException e) {
                throw new YFSException(new YFCException(e).getXMLErrorBuf());
            } finally {
                in.close();
            }
            // Only the first returned argument matters. A null or empty array yields null. A
            // Document whose root is Errors is rethrown as YFSException carrying that XML, and a
            // root of ApiSuccess yields null. For example, a reply whose arguments are
            // [<ApiSuccess/>] returns null, while [<Order/>] returns that Document.
            Object[] ret = resultBean.getArguments();
            if (ret == null || ret.length == 0) {
                cat.debug("Api has succeeded, but returned nothing");

                return null;

            } else {

                if ((ret[0] instanceof Document)) {
                    YFCDocument retDoc = YFCDocument.getDocumentFor((Document) ret[0]);
                    YFCElement root = retDoc.getDocumentElement();
                    if (root.getTagName().equals("Errors")) {
                        cat.error(G11N.getString("resources/afc", "Received an error xml"));
                        throw new YFSException(root.getString());
                    } else if (root.getTagName().equals("ApiSuccess")) {
                        cat.debug("Api has succeeded , but returned a null document");
                        return null;
                    }
                }
                return ret[0];
            }
        }
    }

    /**
     * The proxied method's name becomes the API name and its arguments are sent as they are. The
     * same post-processing as the form path is then applied to the deserialized result.
     */
    private Object invokeApiV2(Method m, Object[] args)
            throws ClientAPICallHandler.TokenTimeoutException {
        try {
            cat.debug("Invoking API " + m.getName());
            HttpApiInvokeBean invokeBean = new HttpApiInvokeBean();
            invokeBean.setApiName(m.getName());
            invokeBean.setArguments(args);

            HttpClientBase.ProtocolCallback protocol = new ProtocolV2Callback(invokeBean);
            Object ret = super.executePost(state, protocol);
            ApiClientUtil.postProcessReturn(m.getName(), args, ret);
            return ret;
        } catch (ProtocolException e) {
            throw new YFSException(new YFCException(e).getXMLErrorBuf());
        } catch (IOException e) {
            cat.fatal(G11N.getString("resources/afc", "Could not serialize doc over http stream"), e);
            throw new YFSException(new YFCException(e).getXMLErrorBuf());
        }
    }

    /**
     * Reads straight from the client properties given at construction.
     */
    public String getProperty(String propName) {
        return _props.getProperty(propName);
    }

    /**
     * Cookie handling for both request paths is delegated to InteropClientHelper, using the shared
     * HttpState.
     */
    protected void addCookieRequestHeader(HttpState state, HttpURLConnection conn) {
        InteropClientHelper.addCookieRequestHeader(state, conn);
    }

    protected void readCookiesFromResponse(HttpState state, HttpURLConnection conn) {
        InteropClientHelper.readCookiesFromResponse(state, conn);
    }
}
