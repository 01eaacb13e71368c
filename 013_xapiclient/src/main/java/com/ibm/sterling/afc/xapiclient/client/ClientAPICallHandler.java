/*
 * Wraps an APIClient so that a call failing on a timed-out user token is retried once, after
 * logging in again with the stored login input. invoke hands each call to the delegate. When
 * relogin is enabled, a TokenTimeoutException or an XApiException with code YCP0427 makes relogin
 * replay the saved login document on the InteropEnvStub, and invokeNoRetry then repeats the call.
 * After a successful call, postProcessReturn copies any returned UserToken onto the environment.
 * For logins it also keeps a copy of the input and marks the stub authenticated, which is the
 * state relogin needs later.
 */
package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.japi.XApi;
import com.ibm.sterling.afc.xapiclient.japi.XApiEnvironment;
import com.ibm.sterling.afc.xapiclient.japi.XApiException;
import com.ibm.sterling.afc.xapiclient.util.XApiCommon;
import com.ibm.sterling.afc.xapiclient.util.XApiXmlUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Dynamic proxy to handle relogins
 */
public class ClientAPICallHandler implements InvocationHandler {
	
	private static final Logger cat = LoggerFactory.getLogger(ClientAPICallHandler.class.getName());
	/**
	 * Signals a token timeout from the delegate. Its wrapped XApiException is what the caller gets
	 * when no relogin happens.
	 */
	public static class TokenTimeoutException extends Exception {
		public TokenTimeoutException(XApiException cause) {
			super(cause);
		}
		private static final long serialVersionUID = 1L;
	}

	public static interface APIClient extends InvocationHandler {
		String getProperty(String name);
	}
    
    private final APIClient delegate;
    private final boolean supportsRelogin;
    private final boolean extraDebug;
    public ClientAPICallHandler(APIClient client) {
        delegate = client;
        // Relogin is off unless "yfs.relogin" is set, while debug logging of relogin outcomes is
        // on unless "yfs.relogin.debug" says otherwise.
        supportsRelogin = getProperty(client, "yfs.relogin", false);
        extraDebug = getProperty(client, "yfs.relogin.debug", true);
    }

    private static boolean getProperty(APIClient client, String property, boolean defaultVal) {
        String val = client.getProperty(property);
        if (XApiCommon.isVoid(val)) {
            return defaultVal;
        }
        // Only "true" or "y", in any case, count as true. Any other non-void value, such as "yes"
        // or "1", gives false.
        return "true".equalsIgnoreCase(val)||"y".equalsIgnoreCase(val);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        InteropEnvStub stub = null;
        // Only a call with more than one argument whose first is an InteropEnvStub can be
        // re-logged in. Otherwise stub stays null and relogin returns false.
        if (args.length>1 && args[0] instanceof InteropEnvStub) {
            stub = (InteropEnvStub) args[0];
        }
        Object ret = null;
        try {
        	ret = delegate.invoke(proxy, method, args);
        } catch (TokenTimeoutException e) {
            if (!supportsRelogin || !relogin(stub, proxy)) {
                throw e.getCause();
            }
            // Retries only once: a second timeout from invokeNoRetry is thrown instead of
            // triggering another login.
            ret = invokeNoRetry(proxy, method, args);
        } catch (XApiException e) {
        	// Among XApiExceptions, only error code YCP0427 is treated as a token timeout.
        	if (!supportsRelogin || !("YCP0427".equals(e.getErrorCode()))) {
        		throw e;
        	}
            if (!relogin(stub, proxy)) {
                throw e;
            }
            ret = invokeNoRetry(proxy, method, args);
        } catch (Exception e) {
            throw e;
        }
        postProcessReturn(method.getName(), args, ret);
        return ret;
    }

    private Object invokeNoRetry(Object proxy, Method method, Object[] args) throws Throwable {
    	try  {
    		return delegate.invoke(proxy, method, args);
    	} catch(TokenTimeoutException ex) {
    		throw ex.getCause();
    	}
    }

    private boolean relogin(InteropEnvStub stub, Object proxy) throws Throwable {
        if (stub!=null&&stub.getAuthenticated()&&stub.getLoginDoc()!=null) {
            Document loginDoc = stub.getLoginDoc();
            boolean ret;
            try { 
               // The login is replayed through the generic invoke(XApiEnvironment, String,
               // Document) method so it takes the same delegate path. Passing "invoke" to
               // postProcessReturn then unpacks it as a login, which puts the new token on the
               // stub.
               Method m = XApi.class.getMethod("invoke", new Class<?>[] { XApiEnvironment.class, String.class, Document.class });
               Object[] args = new Object[] {stub, "login", loginDoc};
               Object loginOutput = delegate.invoke(proxy, m, args);
               postProcessReturn("invoke", args, loginOutput);
               ret = true;
            } catch (Exception e) {
                // Any failure during the login yields false, so the caller rethrows the original
                // error.
                e.printStackTrace();
                ret = false;
            }
            if (extraDebug) {
                if (ret) {
                    cat.info("User Token timed out, recovered by logging in again");
                } else {
                    cat.warn("User Token timed out, and unable to log in again");
                }
            }
            return ret;
        } else {
            return false;
        }
    }
    private void postProcessReturn(String apiName, Object[] args, Object ret) {
    	if ("invoke".equals(apiName) && args.length == 3 && args[0] instanceof XApiEnvironment
				&& args[1] instanceof String) {
			// Reshapes invoke(env, apiName, doc) into apiName(env, doc), so the login branch below
			// handles both call forms alike.
			postProcessReturn((String) args[1],
					new Object[] { args[0], args[2] }, ret);
		} else 			
        if ("login".equals(apiName)&&args.length==2
                &&args[0] instanceof XApiEnvironment&&ret!=null&&ret instanceof Document) {
            Element root = ((Document)ret).getDocumentElement();
            String userToken = root.getAttribute("UserToken");
            if (!XApiCommon.isVoid(userToken)) {
                ((XApiEnvironment)args[0]).setTokenID(userToken); 
            }
            if (supportsRelogin && args[0] instanceof InteropEnvStub && args[1] instanceof Document) {
                InteropEnvStub stub = (InteropEnvStub) args[0];
                // A deep copy of the login input is stored, so later changes to the caller's
                // Document do not alter what relogin replays.
                Document doc = XApiXmlUtil.createDocument();
                Element oldInput = ((Document)args[1]).getDocumentElement();
                Node newRoot = doc.importNode(oldInput, true);
                doc.appendChild(newRoot);
                stub.setLoginDoc(doc);
                stub.setAuthenticated(true);
            }
        }
    }
}
