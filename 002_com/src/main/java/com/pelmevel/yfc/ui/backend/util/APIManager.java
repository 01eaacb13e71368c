package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.interop.client.SystemEnv;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;

/**
 * The console's way to the APIs: environments are made and released through the API of this
 * JVM ({@link YIFClientFactory#getLocalApi()}), and an API is named by an &lt;API Name=""/&gt;
 * element.
 */
public class APIManager {

    private static final APIManager instance = new APIManager();

    /**
     * Protected so that a subclass can exist, but getInstance always returns this class's own
     * instance.
     */
    protected APIManager() {
    }

    public static APIManager getInstance() {
        return instance;
    }

    /**
     * Looked up on every call. A checked failure becomes an unchecked YFCException.
     */
    protected YIFApi getApi() {
        try {
            return YIFClientFactory.getInstance().getLocalApi();
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    /** An environment of the given user, to call APIs with. */
    public Object login(String userId, String password) {
        return login(userId, password, false);
    }

    /**
     * An environment of the given user (systemLogin: the console's own calls, such as reading
     * properties or signing a user in, run as system calls: without the user token and
     * authorization checks).
     */
    public Object login(String userId, String password, boolean systemLogin) {
        YFCDocument envDoc = YFCDocument.createDocument("YFSEnvironment");
        envDoc.getDocumentElement().setAttribute("userId", userId);
        // Every environment made here carries the progId "Console". The password is not put into
        // the environment document.
        envDoc.getDocumentElement().setAttribute("progId", "Console");
        try {
            YFSEnvironment env = getApi().createEnvironment(envDoc.getDocument());
            // Takes effect only when the API returns a SystemEnv; otherwise systemLogin is
            // ignored.
            if (systemLogin && env instanceof SystemEnv) {
                ((SystemEnv) env).setSystemCall(true);
            }
            return env;
        } catch (YFCException e) {
            // Caught before Exception, so a YFCException is not wrapped a second time.
            throw e;
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    /**
     * An environment of the user signed in to the request's session (the session's CurrentUser,
     * its Loginid, with the session's UserToken when it has one; a session signed in without the
     * login API, whose IgnoreUserToken is "true", runs without a token).
     */
    public Object login(HttpServletRequest request) {
        // false creates no session. Having no session throws YFC0001, the same as a session with
        // no user.
        HttpSession session = request.getSession(false);
        YFCElement user = session == null ? null : (YFCElement) session.getAttribute("CurrentUser");
        if (user == null) {
            throw new YFCException("YFC0001", "No user signed in to the session");
        }
        YFSEnvironment env = (YFSEnvironment) login(user.getAttribute("Loginid"), null, false);
        // Without a UserToken in the session, the environment's token is left unset.
        if (session.getAttribute("UserToken") != null) {
            env.setTokenID((String) session.getAttribute("UserToken"));
        }
        // Compared as a String, so a Boolean true attribute does not match.
        if (env instanceof SystemEnv && "true".equals(session.getAttribute("IgnoreUserToken"))) {
            ((SystemEnv) env).setUserTokenIgnored(true);
        }
        return env;
    }

    /** The character set of the console's pages (yfs.ui.encoding, UTF-8 by default). */
    public String getDefaultEncoding() {
        return YFCConfigurator.getInstance().getProperty("yfs.ui.encoding", "UTF-8");
    }

    /**
     * Readies the environment for the pages of mobile devices. The environments made here carry
     * no device settings, so they serve mobile pages as they are.
     */
    public void initMobileEnvironment(Object env) {
    }

    /** Releases an environment made by login. */
    public void logout(Object env, HttpServletRequest request) {
        // A null environment has nothing to release.
        if (env == null) {
            return;
        }
        try {
            getApi().releaseEnvironment((YFSEnvironment) env);
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    public YFCElement invokeAPI(Object env, YFCElement apiElem, YFCElement input, YFCElement template) {
        return invokeAPI(env, apiElem, input, template, null, false, false);
    }

    /**
     * Calls the API named by apiElem's Name with input (and the output template, if any) and
     * returns the root of its output, or null when it gives none. An API error comes back as an
     * {@link XMLExceptionWrapper} holding the error document.
     */
    public YFCElement invokeAPI(Object env, YFCElement apiElem, YFCElement input, YFCElement template,
            HttpServletRequest request, boolean useSessionEnv, boolean isFlow) {
        String apiName = apiElem.getAttribute("Name");
        YFSEnvironment yenv = (YFSEnvironment) env;
        // The input is parsed again from its text, so the API works on a copy.
        YFCDocument inDoc = YFCDocument.getDocumentFor(input.getString());
        try {
            if (template != null) {
                // The template is tied to the API name on the environment and cleared in finally,
                // so it does not carry over to later calls of that API.
                yenv.setApiTemplate(apiName, YFCDocument.getDocumentFor(template.getString()).getDocument());
            }
            Document out = isFlow ? getApi().executeFlow(yenv, apiName, inDoc.getDocument())
                    : getApi().invoke(yenv, apiName, inDoc.getDocument());
            return out == null ? null : YFCDocument.getDocumentFor(out).getDocumentElement();
        } catch (YFSException e) {
            // The exception's message is parsed as the error document.
            throw new XMLExceptionWrapper(e);
        } catch (YFCException e) {
            throw new XMLExceptionWrapper(e);
        } catch (Exception e) {
            // Other failures are wrapped without an error document.
            throw new YFCException(e);
        } finally {
            if (template != null) {
                yenv.clearApiTemplate(apiName);
            }
        }
    }

    /**
     * Calls the API as above (never as a flow, never in the session's environment); with
     * ignoreException an API error gives null. The calls run in this server, whatever endpoint
     * the caller names (the endpoint's servers are this one).
     */
    public YFCElement invokeAPI(Object env, YFCElement apiElem, YFCElement input, YFCElement template,
            HttpServletRequest request, boolean ignoreException, boolean rollbackOnly, String endpoint) {
        // Set before the call and never reset here, so the environment stays rollback-only for its
        // later calls.
        if (rollbackOnly) {
            ((YFSEnvironment) env).setRollbackOnly(true);
        }
        try {
            // Always runs directly, outside any flow or session environment; endpoint is not
            // passed on.
            return invokeAPI(env, apiElem, input, template, request, false, false);
        } catch (XMLExceptionWrapper e) {
            if (ignoreException) {
                // Only API errors give null; other exceptions still propagate.
                return null;
            }
            throw e;
        }
    }

    /**
     * An API error, with its error document (&lt;Errors&gt;&lt;Error ErrorCode=""/&gt;&lt;/Errors&gt;).
     */
    public static class XMLExceptionWrapper extends RuntimeException {

        private static final long serialVersionUID = 1L;

        private final YFCElement xml;

        public XMLExceptionWrapper(Exception e) {
            super(e.getMessage(), e);
            YFCElement parsed = null;
            try {
                // A message that is not XML leaves xml null.
                parsed = YFCDocument.getDocumentFor(e.getMessage()).getDocumentElement();
            } catch (Exception notXml) {
                parsed = null;
            }
            xml = parsed;
        }

        public XMLExceptionWrapper(YFCElement xml) {
            // The error XML's text becomes the message, so getMessage returns it.
            super(xml == null ? null : xml.getString());
            this.xml = xml;
        }

        public YFCElement getXML() {
            return xml;
        }
    }
}
