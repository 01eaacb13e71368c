/*
 * Resolves and checks the input elements for XAPI actions. getInputElement finds the element for
 * an input namespace. It looks first in the request parameters, which are posted either as
 * name-value pairs grouped per namespace or as JSON, then in context, local-session and session
 * attributes. The parsed name-value map is built once per context and kept as a context attribute.
 * Parsed JSON inputs are added to that same map, so later lookups in the same context reuse them.
 * JSON inputs have every attribute, at any depth, passed through the web validation helper.
 * validateMashupInput checks an input against the Input template in the mashup's API definition,
 * unless the mashup security mode is NONE.
 */
package com.obbenor.ui.web.platform.utils;

import com.ibm.sterling.G11N;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.security.dv.SCValidationException;
import com.obbenor.security.dv.web.SCUIWebValidationHelper;
import com.obbenor.security.dv.web.SCUIWebValidationUtils;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.helpers.SCUIXAPIMashupSecurityHelper;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.mashup.SCUIMashupRegistry;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.interop.services.security.util.APIStructureValidator;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class SCUIXAPIActionUtils {
	
	
	private static YFCLogCategory logger = YFCLogCategory.instance(SCUIXAPIActionUtils.class);
	
	/**
	 * Returns true when an id is present. For a void id it logs an error, then returns false or
	 * throws an SCUIException carrying actionId, depending on throwEx.
	 */
	public static boolean validateMashup(String mashupId , String actionName ,boolean throwEx)
	{
		if(SCUIUtils.isVoid(mashupId))
		{
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N.getString("resources/afc","SCUIXAPIActionUtils: no mashup id provided for action {1}",new String[]{actionName}));
			}
			if(!throwEx)
				return false;
			SCUIException uiException = new SCUIException("no mashup id provided for action.");
			uiException.setAttribute("actionId", actionName);
			throw uiException;
		}
		return true;
	}
	
	public static Element getInputElement(SCUIContext uiContext, String inputNs) {		
		if (SCUIUtils.isVoid(inputNs)) {
			return null;
		}
		// Request parameters come first, so posted data wins over a context or session attribute
		// of the same name.
		Element retEl = getInputElementFromParams(inputNs, uiContext);
		if(retEl != null)
			return retEl;
		
		Object retObj = uiContext.getAttribute(inputNs);
		// Values that are not Elements are passed over rather than returned.
		if (retObj != null && retObj instanceof Element) {
			return (Element) retObj;
		}
		retObj = uiContext.getLocalSession().getAttribute(inputNs);
		if (retObj != null && retObj instanceof Element) {
			return (Element)retObj;
		}
		retObj = uiContext.getSession().getAttribute(inputNs);
		if (retObj != null && retObj instanceof Element) {
			return (Element)retObj;
		}
		return null;
	}
	
	private static Element getInputElementFromParams(String inputNs,
			SCUIContext uiContext) {
		//first process all the possibilities of posting data
		HashMap parserdParamsNsMap = createRequestDom(uiContext);
		HttpServletRequest req = uiContext.getRequest();
		String inputJson = req.getParameter(inputNs);
		// The name-value map is used when scPostType is namevalue (in any case) or when no
		// parameter is named after the namespace. Otherwise the parameter is treated as JSON.
		if ("namevalue".equalsIgnoreCase(uiContext.getRequest().getParameter("scPostType"))  || inputJson == null) {
			if(parserdParamsNsMap.containsKey(inputNs)){
				return (Element)parserdParamsNsMap.get(inputNs);
			}else{
				return null;
			}
		}
		// For example, inputNs "Order" is cached as "Orderscconvertedjson". This key does not
		// clash with the name-value entry stored under "Order" in the same map.
		String keyNameForJSONPost = inputNs+"scconvertedjson";
		//in case its a json post, its already been parsed, so return that element object
		if(parserdParamsNsMap.containsKey(keyNameForJSONPost)){
			return (Element)parserdParamsNsMap.get(keyNameForJSONPost);
		}else{
			//parse and return this param
			Element el = SCUIJSONUtils.getXmlFromJSON(inputJson).getDocumentElement();
			// Validation runs before caching, so the cached element already holds the validated
			// attribute values.
			validateElement(el,inputNs,uiContext);
			parserdParamsNsMap.put(keyNameForJSONPost, el);
			return el;
		}
	}
	
	/**
	 * The map is put into the context before it is filled. The stored object is the one this call
	 * fills and returns, so later calls in the same context get it filled.
	 */
	private static HashMap createRequestDom(SCUIContext uiContext) {
		if(uiContext.getAttribute("SCUI_REQUEST_PARAM_PROCESSED_ELEMENT_MAP") != null)
			return (HashMap)uiContext.getAttribute("SCUI_REQUEST_PARAM_PROCESSED_ELEMENT_MAP");
		
		HashMap paramsMap = new HashMap();
		
		uiContext.setAttribute("SCUI_REQUEST_PARAM_PROCESSED_ELEMENT_MAP", paramsMap);
		HttpServletRequest request = uiContext.getRequest();
		HashMap map = new HashMap();
		String NSIdentifier = request.getParameter("scNsIdentifier");
		String pathSeparatorRegex = request.getParameter("scPathSeparatorRegex");
		String pathSeparator = request.getParameter("scPathSeparator");
		
		for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			SCUIXAPINameValueInputParam specialParam = new SCUIXAPINameValueInputParam(
					name, NSIdentifier, pathSeparator, pathSeparatorRegex);
			// The scNsIdentifier and separator parameters decide which parameter names belong to a
			// namespace and what path they map to. Names that do not fit are ignored.
			if (!specialParam.isValidParam()) {
				continue;
			}
			String ns = specialParam.getNs();
			// Each namespace gets one Root element that collects the values of all its parameters.
			if (!map.containsKey(ns)) {
				map.put(ns, SCXmlUtil.createDocument("Root")
						.getDocumentElement());
			}
			Element nsEl = (Element) map.get(ns);
			String vals[] = request.getParameterValues(name);
			for (int i = 0; i < vals.length; i++) {
				String val = vals[i];
				try
				{
					String []path = specialParam.getPath();
					// Each value is first parsed as JSON into an element named after the last path
					// segment. If that throws for any reason, the raw string is set instead.
					Element el = SCUIJSONUtils.getXmlFromJSON(val,path[path.length-1],ns,uiContext).getDocumentElement();
					specialParam.setValue(nsEl, el);
				} catch (Exception ex) 
				{
					//val is not json
					specialParam.setValue(nsEl, val);
				}
			}
		}
		// Only the first child element under each Root is kept. A namespace whose parameters
		// produced no element is left out of the map.
		Iterator li = map.keySet().iterator();
		while(li.hasNext())
		{
			String key=(String)li.next();
			Element val=(Element)map.get(key);
			Element childEl = SCXmlUtil.getFirstChildElement(val);
			if(childEl == null)
				continue;
			paramsMap.put(key, childEl);
		}
		return paramsMap;
	}
	
	/**
	 * Returns at once when the request is marked to bypass validation. Otherwise it uses the
	 * validation helper for this application.
	 */
	private static void validateElement(Element el, String ns, SCUIContext uiContext) {
		if(SCUIWebValidationUtils.bypassRequestValidation(uiContext.getRequest()))
			return;
		String applicationId = SCUIWebValidationUtils.getApplicationID(uiContext.getServletContext());
		SCUIWebValidationHelper validationHelper = SCUIWebValidationHelper.getInstanceFor(applicationId);
		
		// Builds dotted keys. For example, ns "Order" with a root Order and a child Line holding
		// attribute Qty gives "ns:Order:Order.Line.Qty".
		validateAttributes(el,"ns:"+ (ns==null ? el.getNodeName() : ns)+":", validationHelper, uiContext);
		
	}
	
	private static void validateAttributes(Element el, String xpath, SCUIWebValidationHelper validationHelper, SCUIContext uiContext)
	  {
	    xpath = xpath + el.getNodeName();
	    // Children are handled depth-first, before this element's own attributes.
	    Iterator<Element> iterator = SCXmlUtil.getChildren(el);
	    while (iterator.hasNext()) {
	      Element child = iterator.next();
	      validateAttributes(child, xpath + ".", validationHelper, uiContext);
	    }
	    
	    if (!el.hasAttributes()) {
	      return;
	    }

	    NamedNodeMap attributesMap = el.getAttributes();
	    if (attributesMap == null)
	    {
	      return;
	    }

	    // The attributes are copied out first, so values written back by setAttribute do not
	    // change the NamedNodeMap while the loop runs.
	    HashMap<String,String> map = new HashMap<String,String>();
	    for (int i = 0; i < attributesMap.getLength(); i++) {
	      Node n = attributesMap.item(i);
	      map.put(n.getNodeName(), n.getNodeValue());
	    }

	    for (String attrName : map.keySet()) {
	      String attrValue = map.get(attrName);
	      String xpathAttr = xpath + "." + attrName;
	      try {
	        // The validated value replaces the original. When validation fails, the error goes to
	        // handleValidationException and the attribute is not rewritten here.
	        attrValue = validationHelper.getValid("HTTP parameter value (Name:" + xpathAttr + ")", attrValue, xpathAttr, "HTTPParameterValue", uiContext.getRequest(), uiContext.getResponse());

	        el.setAttribute(attrName, attrValue);
	      } catch (SCValidationException e) {
	        SCUIWebValidationUtils.handleValidationException(e, uiContext.getRequest(), xpathAttr);
	      }
	    }
	  }
	
	 /**
	  * Gives the structure validator the current user. It reads CurrentUser from an existing
	  * session only, never creating one, and caches it once found.
	  */
	 private static class UserInfo implements APIStructureValidator.UserInfo
	  {
	    private final SCUIContext context;
	    private YFCElement userXML ;

	    public UserInfo(SCUIContext context)
	    {
	      this.context = context;
	    }

	    public YFCElement getUserXML() {
	      if (this.userXML == null) {
	        HttpSession session = this.context.getSession(false);
	        if (session != null) {
	          this.userXML = ((YFCElement)session.getAttribute("CurrentUser"));
	        }
	      }
	      return this.userXML;
	    }

	    public String getUserId() {
	      YFCElement xml = getUserXML();
	      String id = xml == null ? null : xml.getAttribute("Loginid");
	      // Reports "(null)" when there is no user or no Loginid attribute.
	      return id == null ? "(null)" : id;
	    }
	  }
	 
	 /**
	  * Wraps a DOM element as a YFCElement bound to the YFCDocument of its owner document. A null
	  * element gives null.
	  */
	 private static YFCElement wrap(Element elem)
	  {
	    if (elem == null) {
	      return null;
	    }
	    YFCDocument doc = YFCDocument.getDocumentFor(elem.getOwnerDocument());
	    return new YFCElement(doc, elem);
	  }
	 
	 	public static void validateMashupInput(SCUIContext context , String mashupId, Element inputEl )
	 	{
	 		String mashupSecurityMode = SCUIXAPIMashupSecurityHelper.getMashupSecurityMode(context);
		    // The mode NONE, in any case, turns the check off. A null mode still goes on to the
		    // check.
		    if ((mashupSecurityMode != null) && (mashupSecurityMode.equalsIgnoreCase("NONE"))) {
		      return ;
		    }
		    
		    SCUIMashupRegistry mashupRegistry = SCUIMashupHelper.getMashupRegistry(context);
		 
		    SCUIMashupMetaData mashupMetaData = mashupRegistry.getMashupMetaData(mashupId);
		    
		    
		    if(mashupMetaData != null)
		    {
		     	Element elem = mashupMetaData.getMashupElement();		 
			    // The template is the first child element of API/Input in the mashup definition.
			    // When there is no metadata or no template, nothing is checked.
			    Element template =SCXmlUtil.getFirstChildElement(SCXmlUtil.getChildElement(SCXmlUtil.getChildElement(elem, "API"), "Input"));
			    if(template != null)
			    {
				    APIStructureValidator.SecurityInfo security = APIStructureValidator.newSecurityInfo("MASHUP", mashupMetaData.getMashupId(), mashupSecurityMode , "input mashup");
				    APIStructureValidator.applyAPITemplateToElement(wrap(inputEl), wrap(template), security, new UserInfo(context), false);
			    }
		    }
	 	}
	 	
}
