package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.japi.IYFSApplicationSecurityContextAware;
import com.ibm.sterling.afc.xapiclient.japi.XApiEnvironment;
import com.ibm.sterling.afc.xapiclient.japi.XApiException;
import com.ibm.sterling.afc.xapiclient.util.XApiXmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 * A helper class that is used to do conversions on the environment.
 */
public class InteropEnvHelper {
  private static final Logger cat = LoggerFactory.getLogger(InteropEnvHelper.class.getName());
  private static InteropEnvHelper _instance = new InteropEnvHelper();
  private static final String ENVIRONMENT = "YFSEnvironment";
  /**
   *
   * @return Returns an instance of <code>InteropEnvHelper</code>
   */
  public static InteropEnvHelper getInstance() {
    return _instance;
  }

  /**
   *
   * Sets the context from the first API argument if it is a document.
   */
  public void setEnvFromObject(String apiName, XApiEnvironment oCtx, XApiEnvironment env,
      Object[] apiData) {

    if ((apiData.length > 0) && apiData[0] instanceof Document) { //if data is a doc
      setEnvFromDocument(apiName, oCtx, env, (Document) apiData[0]); // then set from the doc
    } else { //other wise null!
      setEnvFromDocument(apiName, oCtx, env, (Document) null); // then set from the stub
    }
  }

  /**
   *
   * Sets the context from the environment element of the document, or from the stub.
   */
  public void setEnvFromDocument(String apiName, XApiEnvironment oCtx, XApiEnvironment env,
      Document apiData) {
    InteropEnvStub envStub = (InteropEnvStub) env;

    if (apiData == null) { //if the document is null
      setFromEnvStub(oCtx, envStub); //then reset plain attributes
      return; // return
    }

    // first set environment variables
    // remove the environment tag and set the environment variables all

    Document oDoc = apiData;
    Element root = oDoc.getDocumentElement();
    Element envElm = XApiXmlUtil.getChildElement(root, ENVIRONMENT);

    if (envElm == null) { // if environement not present in document
      setFromEnvStub(oCtx, envStub); //then reset attributes from plain stub
    } else {
      setFromEnvElement(oCtx, envElm); //populate from element
      root.removeChild(envElm); //then remove the node from the API
    }
  }

  /**
   *
   * Adds the environment to the document.
   */
  public void addEnvToDocument(XApiEnvironment env, String apiName, Document apiData,
      XApiClientProperties clientProps) {
    if (apiData == null) {
      return;
    }

    try {
      cat
          .debug("Adding environment to the document....");

      InteropEnvStub envStub = (InteropEnvStub) env;

      if (apiData == null) {
        return;
      }

      Document aDoc = apiData;
      Element root = aDoc.getDocumentElement(); //the root

      if (root == null) { //root can be null?
        return;
      }

      setEnvAttributes(root, envStub); //add the environment
      return;
    } catch (Exception ex) {
      throw new XApiException(ex);
    }
  }

  /**
   *
   * Removes the environment and templates elements from the document.
   */
  public void cleanUpEnvInDocument(XApiEnvironment env, Document apiData) {

    try {
      if (apiData == null) {
        return;
      }

      Document aDoc = apiData;
      Element root = aDoc.getDocumentElement(); //the root

      if (root == null) { //root can be null?
        return;
      }

      Element envElm = XApiXmlUtil.getChildElement(root, ENVIRONMENT);

      if (envElm != null) {
        root.removeChild(envElm);
      }

      Element eTemplates = XApiXmlUtil.getChildElement(root, "Templates");

      if (eTemplates != null) {
        root.removeChild(eTemplates);
      }

      return;
    } catch (Exception ex) {
      throw new XApiException(ex);
    }
  }

  /**
   * set from members of the <code>InteropEnvStub</code>
   */
  private void setFromEnvStub(XApiEnvironment oCtx, InteropEnvStub envStub) {
    if (envStub == null) {
      return;
    }

    oCtx.setAdapterName(envStub.getAdapterName());
    oCtx.setResourceId(envStub.getResourceId());
    oCtx.setSystemName(envStub.getSystemName());
    oCtx.setDataAccessFilter(envStub.getDataAccessFilter());
    oCtx.setClientProperties(envStub.getClientProperties());
    
    if (oCtx instanceof IYFSApplicationSecurityContextAware) {
      ((IYFSApplicationSecurityContextAware)oCtx).setApplicationSecurityContext(envStub.getApplicationSecurityContext());
    }
    
    //copy version from env stub to context
    oCtx.setVersion(envStub.getVersion());

    Map oMap = envStub.getTemplateMap();

    if ((oMap == null) || (oMap.size() == 0)) {
      cat.debug("No templates in the map");

      return;
    }

    Iterator i = oMap.keySet().iterator();

    while (i.hasNext()) {
      String apiName = (String) i.next();
      Object obj = oMap.get(apiName); //could be a string or a document

      if (obj instanceof Document) {
        oCtx.setApiTemplate(apiName, (Document) obj);
      } else if (obj instanceof String) {
        oCtx.setApiTemplate(apiName, (String) obj);
      } else {
        cat.debug("Invalid object found in template map " + obj.getClass());
      }
    }
  }

  /**
   * set from members of the a DOM Element
   */
  private void setFromEnvElement(XApiEnvironment oCtx, Element envElm) {
    if (envElm == null) {
      return;
    }
    oCtx.setResourceId(envElm.getAttribute("ResourceId"));
    oCtx.setAdapterName(envElm.getAttribute("AdapterName"));
    oCtx.setSystemName(envElm.getAttribute("SystemName"));
    oCtx.setDataAccessFilter(XApiXmlUtil.getBooleanAttribute(envElm, "DataAccessFilter"));
    oCtx.setRollbackOnly(XApiXmlUtil.getBooleanAttribute(envElm, "RollbackOnly"));

    //copy version from env element to context
    oCtx.setVersion(envElm.getAttribute("Version"));

    NodeList oNd = envElm.getElementsByTagName("Template");

    if (oNd != null) {
      for (int i = 0; i < (oNd).getLength(); i++) {
        Element templateElm = (Element) (oNd).item(i);

        String apiName = templateElm.getAttribute("Name");
        String type = templateElm.getAttribute("Type");
        String value = templateElm.getAttribute("Value");
        if ("String".equals(type)) {
          oCtx.setApiTemplate(apiName, value);
        } else if ("Document" .equals(type)){
          Document aDoc = XApiXmlUtil.getDocumentFor(value);
          oCtx.setApiTemplate(apiName, aDoc);
        } else {
          cat.debug("Invalid template type found " + type);
        }
      }
    }
    
    if (oCtx instanceof IYFSApplicationSecurityContextAware) {
      ((IYFSApplicationSecurityContextAware)oCtx).setApplicationSecurityContext(readApplicationContext(envElm));
    }
  }

  /**
   * set the environment as attributes of an environment element
   */
  private void setEnvAttributes(Element root, InteropEnvStub envStub) {
    cat.debug("Adding environment attributes");

    Element envElm = XApiXmlUtil.getChildElement(root, ENVIRONMENT, true);
    envElm.setAttribute("UserId", envStub.getUserId());
    envElm.setAttribute("ProgId", envStub.getProgId());
    envElm.setAttribute("ResourceId", envStub.getResourceId());
    envElm.setAttribute("LocaleCode", envStub.getLocaleCode());
    envElm.setAttribute("SystemName", envStub.getSystemName());
    envElm.setAttribute("AdapterName", envStub.getAdapterName());
    envElm.setAttribute("DataAccessFilter", envStub.getDataAccessFilter() ? "Y" : "N");

    //attribute holding the InteropEnvStub's version
    envElm.setAttribute("Version", envStub.getVersion());

    envElm.setAttribute("RollbackOnly", envStub.isRollbackOnly() ? "Y" : "N");

    //added the templates
    Map aMap = envStub.getTemplateMap();

    if ((aMap == null) || (aMap.size() == 0)) {
      cat.debug("No templates in the map");
    } else {
      appendTemplatesToDocument(envElm, aMap);
    }

    appendSecurityContext(envElm, envStub);
  }

  /**
   * add template elements under the environment element
   */
  private void appendTemplatesToDocument(Element envElm, Map aMap) {
    cat.debug("Adding templates under environment node");

    Element templatesElm = XApiXmlUtil.getChildElement(envElm, "Templates", true);

    Iterator i = aMap.keySet().iterator();

    while (i.hasNext()) {
      String apiName = (String) i.next();

      Element templateElm = XApiXmlUtil.createChild(templatesElm, "Template");
      templateElm.setAttribute("Name", apiName);

      Object obj = aMap.get(apiName);

      if (obj instanceof String) { //if it is a string
        templateElm.setAttribute("Type", "String");
        templateElm.setAttribute("Value", (String) obj); // add the string to tthe document
      } else if (obj instanceof Document) { //if it is an Document
        templateElm.setAttribute("Type", "Document");

        Document aDoc = (Document) obj;

        templateElm.setAttribute("Value", XApiXmlUtil.getString(aDoc)); // add the document as a string
      }
    }
  }

  /**
   * add the security context as element to the environment
   */
  static void appendSecurityContext(Element envElm, InteropEnvStub envStub) {
    Serializable obj = envStub.getApplicationSecurityContext();
    if (obj != null) {
      cat.debug("Adding application context under environment node");
      try {
        // write the object out as base 64
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(obj);
        oos.close();

        String data = ClientBase64Handler.encode(out.toByteArray());
        Element appCtxElem = XApiXmlUtil.getChildElement(envElm, "ApplicationContext", true);
        XApiXmlUtil.setNodeValue(appCtxElem, data);
      } catch (IOException e) {
        throw new XApiException(e);
      }
    }
  }

  /**
   * reads the security context if present
   */
  static Serializable readApplicationContext(Element envElm) {
    Element appCtxElem = XApiXmlUtil.getChildElement(envElm, "ApplicationContext");
    if (appCtxElem != null) {
      String encData = XApiXmlUtil.getNodeValue(appCtxElem);
      if (encData != null && encData.trim().length() != 0) {
        try {
          // read back the object
          byte[] data = ClientBase64Handler.decode(encData);
          ByteArrayInputStream in = new ByteArrayInputStream(data);
          ObjectInputStream oin = new ObjectInputStream(in);
          oin.setObjectInputFilter(HttpApiInvokeBean.SERIAL_FILTER);
          Object obj = oin.readObject();
          oin.close();
          return (Serializable) obj;
        } catch (IOException e) {
          throw new XApiException(e);
        } catch (ClassNotFoundException e) {
          throw new XApiException(e);
        }
      }
    }

    return null;
  }

  /**
   * returns a <code>InteropEnvStub</code> from a <code>XApiEnvironment</code>.
   */
  public InteropEnvStub getStubFromEnvironment(XApiEnvironment env) {
    if (env instanceof InteropEnvStub) return (InteropEnvStub) env;

    XApiEnvironment stub = new InteropEnvStub(env.getUserId(), env.getProgId());
    stub.setAdapterName(env.getAdapterName());
    stub.setDataAccessFilter(env.getDataAccessFilter());
    stub.setResourceId(env.getResourceId());
    stub.setRollbackOnly(env.isRollbackOnly());
    stub.setSystemName(env.getSystemName());
    stub.setTokenID(env.getTokenID());
    if (env instanceof InteropTemplateContainer) {
      Map<String, ?> tplMap = ((InteropTemplateContainer) env).getApiTemplates();
      for (Map.Entry<String, ?> entry : tplMap.entrySet()) {
        if (entry.getValue() instanceof String)
          stub.setApiTemplate(entry.getKey(), (String) entry.getValue());
        else if (entry.getValue() instanceof Document) {
          Document tplDoc = (Document) entry.getValue();
          Document oldDoc = tplDoc;
          if (oldDoc.getDocumentElement() != null) {
            Document newDoc = XApiXmlUtil.createDocument();
            Element newElem = (Element) newDoc.importNode(oldDoc.getDocumentElement(), true);
            newDoc.appendChild(newElem);
            stub.setApiTemplate(entry.getKey(), newDoc);
          }
        }
      }
    }
    
    if (env instanceof IYFSApplicationSecurityContextAware) {
      Serializable context = ((IYFSApplicationSecurityContextAware)env).getApplicationSecurityContext();
      ((InteropEnvStub)stub).setApplicationSecurityContext(context);
    }
    
    return (InteropEnvStub) stub;

  }

  /**
   * An interface to retrieve templates.
   */
  public interface InteropTemplateContainer {
    public Map<String, ?> getApiTemplates();
  }
}
