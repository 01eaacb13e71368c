package com.pelmevel.interop.client;

import com.obbenor.woodstock.util.Base64;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.IYFSApplicationSecurityContextAware;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Moves the environment of an API call into and out of the call's input document: the client adds
 * it as a YFSEnvironment element under the root, the server reads it back onto its context.
 */
public class InteropEnvHelper {

	private static final YFCLogCategory cat = YFCLogCategory.instance(InteropEnvHelper.class);
	private static final InteropEnvHelper _instance = new InteropEnvHelper();
	private static final String ENVIRONMENT = "YFSEnvironment";

	public static InteropEnvHelper getInstance() {
		return _instance;
	}

	/**
	 * Sets the context from the first API argument if it is a document, else from the stub.
	 */
	public void setEnvFromObject(String apiName, YFSEnvironment oCtx, YFSEnvironment env, Object[] apiData) {
		if (apiData.length > 0 && apiData[0] instanceof Document) {
			setEnvFromDocument(apiName, oCtx, env, (Document) apiData[0]);
		} else {
			setEnvFromDocument(apiName, oCtx, env, (Document) null);
		}
	}

	/**
	 * Sets the context from the environment element of the document (and removes the element), or
	 * from the stub when the document has none.
	 */
	public void setEnvFromDocument(String apiName, YFSEnvironment oCtx, YFSEnvironment env, Document apiData) {
		InteropEnvStub envStub = env instanceof InteropEnvStub ? (InteropEnvStub) env : null;
		if (apiData == null || apiData.getDocumentElement() == null) {
			setFromEnvStub(oCtx, envStub);
			return;
		}
		YFCElement root = YFCDocument.getDocumentFor(apiData).getDocumentElement();
		YFCElement envElm = root.getChildElement(ENVIRONMENT);
		if (envElm == null) {
			setFromEnvStub(oCtx, envStub);
		} else {
			setFromEnvElement(oCtx, envElm);
			root.removeChild(envElm);
		}
	}

	/**
	 * Adds the environment of the stub to the document as a YFSEnvironment element.
	 */
	public void addEnvToDocument(InteropEnvStub envStub, String apiName, Document apiData, YIFClientProperties clientProps) {
		if (apiData == null || apiData.getDocumentElement() == null) {
			return;
		}
		cat.debug("Adding environment to the document");
		setEnvAttributes(YFCDocument.getDocumentFor(apiData).getDocumentElement(), envStub);
	}

	/**
	 * Removes the environment element the client added.
	 */
	public void cleanUpEnvInDocument(YFSEnvironment env, Document apiData) {
		if (apiData == null || apiData.getDocumentElement() == null) {
			return;
		}
		YFCElement root = YFCDocument.getDocumentFor(apiData).getDocumentElement();
		YFCElement envElm = root.getChildElement(ENVIRONMENT);
		if (envElm != null) {
			root.removeChild(envElm);
		}
	}

	private void setFromEnvStub(YFSEnvironment oCtx, InteropEnvStub envStub) {
		if (envStub == null) {
			return;
		}
		oCtx.setAdapterName(envStub.getAdapterName());
		oCtx.setResourceId(envStub.getResourceId());
		oCtx.setSystemName(envStub.getSystemName());
		oCtx.setDataAccessFilter(envStub.getDataAccessFilter());
		oCtx.setClientProperties(envStub.getClientProperties());
		if (oCtx instanceof IYFSApplicationSecurityContextAware) {
			((IYFSApplicationSecurityContextAware) oCtx).setApplicationSecurityContext(envStub.getApplicationSecurityContext());
		}
		oCtx.setVersion(envStub.getVersion());
		Map oMap = envStub.getTemplateMap();
		if (oMap == null) {
			return;
		}
		for (Iterator i = oMap.keySet().iterator(); i.hasNext();) {
			String apiName = (String) i.next();
			Object obj = oMap.get(apiName);
			if (obj instanceof Document) {
				oCtx.setApiTemplate(apiName, (Document) obj);
			} else if (obj instanceof String) {
				oCtx.setApiTemplate(apiName, (String) obj);
			}
		}
	}

	private void setFromEnvElement(YFSEnvironment oCtx, YFCElement envElm) {
		oCtx.setResourceId(envElm.getAttribute("ResourceId"));
		oCtx.setAdapterName(envElm.getAttribute("AdapterName"));
		oCtx.setSystemName(envElm.getAttribute("SystemName"));
		oCtx.setDataAccessFilter(envElm.getBooleanAttribute("DataAccessFilter"));
		oCtx.setRollbackOnly(envElm.getBooleanAttribute("RollbackOnly"));
		oCtx.setVersion(envElm.getAttribute("Version"));
		YFCElement templates = envElm.getChildElement("Templates");
		if (templates != null) {
			for (Iterator i = templates.getChildren(); i.hasNext();) {
				YFCElement templateElm = (YFCElement) i.next();
				String apiName = templateElm.getAttribute("Name");
				String value = templateElm.getAttribute("Value");
				if ("String".equals(templateElm.getAttribute("Type"))) {
					oCtx.setApiTemplate(apiName, value);
				} else if ("Document".equals(templateElm.getAttribute("Type"))) {
					oCtx.setApiTemplate(apiName, YFCDocument.getDocumentFor(value).getDocument());
				}
			}
		}
		if (oCtx instanceof IYFSApplicationSecurityContextAware) {
			((IYFSApplicationSecurityContextAware) oCtx).setApplicationSecurityContext(readApplicationContext(envElm));
		}
	}

	private void setEnvAttributes(YFCElement root, InteropEnvStub envStub) {
		YFCElement envElm = root.getChildElement(ENVIRONMENT, true);
		envElm.setAttribute("UserId", envStub.getUserId());
		envElm.setAttribute("ProgId", envStub.getProgId());
		envElm.setAttribute("ResourceId", envStub.getResourceId());
		envElm.setAttribute("LocaleCode", envStub.getLocaleCode());
		envElm.setAttribute("SystemName", envStub.getSystemName());
		envElm.setAttribute("AdapterName", envStub.getAdapterName());
		envElm.setAttribute("DataAccessFilter", envStub.getDataAccessFilter() ? "Y" : "N");
		envElm.setAttribute("Version", envStub.getVersion());
		envElm.setAttribute("RollbackOnly", envStub.isRollbackOnly() ? "Y" : "N");
		Map aMap = envStub.getTemplateMap();
		if (aMap != null && !aMap.isEmpty()) {
			YFCElement templatesElm = envElm.getChildElement("Templates", true);
			for (Iterator i = aMap.keySet().iterator(); i.hasNext();) {
				String apiName = (String) i.next();
				Object obj = aMap.get(apiName);
				YFCElement templateElm = templatesElm.createChild("Template");
				templateElm.setAttribute("Name", apiName);
				if (obj instanceof String) {
					templateElm.setAttribute("Type", "String");
					templateElm.setAttribute("Value", (String) obj);
				} else if (obj instanceof Document) {
					templateElm.setAttribute("Type", "Document");
					templateElm.setAttribute("Value", YFCDocument.getDocumentFor((Document) obj).getString());
				}
			}
		}
		appendSecurityContext(envElm, envStub);
	}

	/**
	 * Adds the application security context of the stub, serialized and in base 64, as the
	 * ApplicationContext element.
	 */
	static void appendSecurityContext(YFCElement envElm, InteropEnvStub envStub) {
		Serializable obj = envStub.getApplicationSecurityContext();
		if (obj == null) {
			return;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(obj);
			oos.close();
			envElm.getChildElement("ApplicationContext", true).setNodeValue(new String(Base64.encode(out.toByteArray()), "US-ASCII"));
		} catch (IOException e) {
			throw new YFCException(e);
		}
	}

	/**
	 * Reads back the application security context appendSecurityContext wrote; null without one.
	 */
	static Serializable readApplicationContext(YFCElement envElm) {
		YFCElement appCtxElem = envElm.getChildElement("ApplicationContext");
		if (appCtxElem == null) {
			return null;
		}
		String encData = appCtxElem.getNodeValue();
		if (encData == null || encData.trim().length() == 0) {
			return null;
		}
		try {
			ObjectInputStream oin = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encData.trim().getBytes("US-ASCII"))));
			oin.setObjectInputFilter(HttpApiInvokeBean.SERIAL_FILTER);
			Object obj = oin.readObject();
			oin.close();
			return (Serializable) obj;
		} catch (IOException e) {
			throw new YFCException(e);
		} catch (ClassNotFoundException e) {
			throw new YFCException(e);
		}
	}

	/**
	 * @return the environment itself when it is a stub, else a stub with its values
	 */
	public InteropEnvStub getStubFromEnvironment(YFSEnvironment env) {
		if (env instanceof InteropEnvStub) {
			return (InteropEnvStub) env;
		}
		InteropEnvStub stub = new InteropEnvStub(env.getUserId(), env.getProgId(), env.getTokenID());
		stub.setAdapterName(env.getAdapterName());
		stub.setDataAccessFilter(env.getDataAccessFilter());
		stub.setResourceId(env.getResourceId());
		stub.setRollbackOnly(env.isRollbackOnly());
		stub.setSystemName(env.getSystemName());
		stub.setVersion(env.getVersion());
		if (env instanceof InteropTemplateContainer) {
			for (Map.Entry<String, ?> entry : ((InteropTemplateContainer) env).getApiTemplates().entrySet()) {
				if (entry.getValue() instanceof String) {
					stub.setApiTemplate(entry.getKey(), (String) entry.getValue());
				} else if (entry.getValue() instanceof Document) {
					stub.setApiTemplate(entry.getKey(), (Document) entry.getValue());
				}
			}
		}
		if (env instanceof IYFSApplicationSecurityContextAware) {
			stub.setApplicationSecurityContext(((IYFSApplicationSecurityContextAware) env).getApplicationSecurityContext());
		}
		return stub;
	}
}
