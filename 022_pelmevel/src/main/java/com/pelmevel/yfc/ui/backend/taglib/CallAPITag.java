package com.pelmevel.yfc.ui.backend.taglib;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.servlets.BaseServlet;
import com.pelmevel.yfc.ui.backend.util.APICall;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.DetailView;
import com.pelmevel.yfc.ui.backend.util.HTMLEncode;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.ui.backend.util.View;
import com.pelmevel.yfc.ui.backend.util.YFCUIBackendConsts;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 
 * <br>
 * Provides a custom tag to invoke an Sterlng Commerce API. In additional calling APIs
 * it also supports invoking custom services.
 * <p><b>Invoking a simple (registered) API</b></p>
 * <p>In order to invoke an API, the developer simply provides the ID which is specified
 * in the API Configuration XML similar to below.
 * </p><p>
 * <code>
 * &lt;PageConfiguration View=&quot;yfc.NotesList&quot; &gt;<br>
 * &lt; API ID=&quot;NotesListData&quot; InputNamespace=&quot;Notes&quot; <br>
 * OutputNamespace=&quot;Notes&quot; OutputNode=&quot;Notes&quot; /&gt;<br><br>
 * &lt;API ID=&quot;NotesListData1&quot; ...><br><br>
 * &lt;/PageConfiguration&gt;<br>
 * </code>
 * </p>
 * <p>
 * <code>
 * &lt;yfc:callapi ApiID="NotesListData" InputElement='&lt;Notes ReferenceType="O"'/&gt;
 * </code>
 * </p>
 * <p>
 * In above example, API with ID as "NotesListData" is called. So on the resultant jsp, you 
 * can access Notes using 
 * <code>
 * &lt;yfc:getXMLBinding binding="Notes:Notes"/&gt;
 * </code>
 * </p>
 * 
 * <p><b>Invoking a simple (unregistered) API</b></p>
 * <p><code>
 * &lt;yfc:callAPI 
 * APIName="getCommonCodeList"
 * InputNamespace="Notes" 
 * OutputNamespace="Notes"
 * <br>InputElement="&lt;Notes/&gt;"/&gt;
 * </code></p>
 * <p>
 * In this example, "getCommonCodeList" API is called without any API configurations
 * and by providing the Template for the "api"
 * </p>
 * 
 * <p><b>Invoking a service (reulting in an API call)</b></p><br>
 * <p>When we want to hide what API/Business logic is involved in a service, or if we
 * want to encapsulate one or more APIs into one simple call, we can use invoke the 
 * business service. Note that you can call APIs from within services
 * (or for that matter any java class)</p><br>
 * <code>
 * &lt;yfc:callAPI 
 *  ServiceName="getCommonCodeListService" 
 *  InputElement="&lt;Notes&gt;&lt;CommonCode kk="3333" /&gt;&lt;/Notes&gt;"
 *  InputNamespace="Notes" OutputNamespace="Notes"
 * </code>
 * </p>
 * <p>
 * In the above case, the service getCommonCodeListService is invoked by passing 
 * the attribute. Further "Notes" will be available as a namespace in the resultant
 * jsp.
 * </p>
 * 
 * 
 */
public class CallAPITag extends TagSupport implements YFCUIBackendConsts {
	
	private String apiID, apiName, serviceName;
	private YFCElement inputElement, templateElement;
	private String inputNamespace, outputNamespace;
	private String isRollbackOnly;
	private boolean suppressInputDecode = false;
	
	public int doStartTag() throws JspException {
		return TagSupport.EVAL_BODY_INCLUDE;
	}
	
	public int doEndTag() throws JspException {

		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		View currentView = null;
		
		if ("Y".equals((String) request.getAttribute("IsSearchView"))) {
			currentView = (View)pageContext.getRequest().getAttribute("YFC_CURRENT_SEARCH_VIEW");
		}
		else {
			currentView = (View) pageContext.getRequest().getAttribute("CurrentView");

		}
		String ipID = request.getParameter("CurrentInnerPanelID");
		String completeApiId = null;
		Iterator i = null;
		
		APICall apic = null;
		
		// The do/while(false) block only lets each branch leave with break. A registered ApiID
		// takes precedence over APIName, which takes precedence over ServiceName. If none is set,
		// apic stays null and no call is made.
		do { //Begin Invoke API block

		if (!YFCCommon.isVoid(getApiID())) {
			
			// A registered ID can only be looked up through the current view. Without one, the tag
			// renders nothing and throws nothing.
			if (currentView == null) {
				break;
			}
			
			// On a custom detail page the view ID is always the prefix, followed by the inner
			// panel ID if present. Otherwise the inner panel ID replaces the view ID. For view
			// "V1", panel "P2" and ApiID "X", the ID is "V1P2X" on a custom detail page and "P2X"
			// elsewhere.
			if ("true".equals(request.getAttribute("CustomDetailPage"))) {
				if (!YFCCommon.isVoid(ipID)) {
				   completeApiId=currentView.getID()+ipID +getApiID();
				} 
				else {
					completeApiId = currentView.getID() + getApiID();

				}					
			}
			else {
				if (!YFCCommon.isVoid(ipID)) {
					completeApiId=ipID+getApiID();
				} 
				else {
					completeApiId=currentView.getID()+getApiID();

				}					
			}
			
			
			i = currentView.getAdditionalAPIList();
			APICall tempApiCall;
			// The first matching entry wins. If no entry matches, apic stays null and the API is
			// silently skipped.
			while (i.hasNext()) {
				tempApiCall = (APICall) i.next();
				if (tempApiCall.getID().equals(completeApiId)) {
					apic = tempApiCall;
					break;
				}
			}
			
			break;
		} 
		else if (!YFCCommon.isVoid(getApiName())) {
			apic = new APICall(getApiName(), getInputElement(), getTemplateElement(), getInputNamespace(), getOutputNamespace(), false, false);
			break;
		} 
		else if (!YFCCommon.isVoid(getServiceName())) {
			apic = new APICall(getServiceName(), getInputElement(), getTemplateElement(), getInputNamespace(), getOutputNamespace(), false, false, true);
			break;
		}
		
		} while(false);

		if (apic != null) {
			try {
				
				YFCElement inputNodeElem;
				
				String showDetail = (String) request.getAttribute("yfcShowDetail");
				if (YFCCommon.isVoid(showDetail)) {
					showDetail = request.getParameter("yfcShowDetail");
				}
				// A detail view opened with yfcShowDetail=Y reads its input from the
				// yfcSearchCriteria node instead of the configured one.
				if ("Y".equals(showDetail) && currentView instanceof DetailView) {
					apic.setInputNode("yfcSearchCriteria");
				}

				if (Utils.isTrue(getRollbackOnly())) {
					apic.setRollbackOnlyMode(true);
				}
				
				inputNodeElem = null;
				// The input node is looked up in the request XML first, then as a child of the
				// request DOM. It may still end up null.
				if (!YFCCommon.isVoid(apic.getInputNode())) {
					inputNodeElem = Util.getInstance().findXML(request, apic.getInputNode());
					if (inputNodeElem == null) {
						inputNodeElem = Util.getRequestDOM(request, false);
						inputNodeElem = inputNodeElem.getChildElement(apic.getInputNode());
					}
				}
				
				YFCElement retVal = BaseServlet.invokeAPI(request, 
						apic.getApiElement(), apic.getMergedInput(request, inputNodeElem), apic.getTemplate(),
						apic.hasIgnoreException(), apic.isRollbackOnlyMode());
				
				String namespace = apic.getOutputNode();
				if (retVal != null) {
					// When no output node is configured, the result is stored under its own root
					// element name.
					if (YFCCommon.isVoid(namespace)) {
						namespace=retVal.getNodeName(); 
					}
					pageContext.getRequest().setAttribute(namespace,retVal);
				}
			} 
			catch(APIManager.XMLExceptionWrapper ex) {
				// An XMLExceptionWrapper is recorded for the page and swallowed, so rendering goes
				// on. It is rethrown only when YFC-Exui is "Y". Other YFCExceptions are recorded
				// and always rethrown, and other exceptions are wrapped.
				request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
				String yfcUIE = (String) request.getAttribute("YFC-Exui");
				if ("Y".equals(yfcUIE))
					throw ex;	
			}
			catch(YFCException ycex) {
				request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ycex));
				throw ycex;
			}
			catch(Exception ex) {
				throw new YFCException(ex);
			}
		}
		
		return TagSupport.EVAL_PAGE;
	}

	/**
	 * @return Returns the apiID.
	 */
	public String getApiID() {
		return apiID;
	}
	/**
	 * @param apiID The apiID to set.
	 */
	public void setApiID(String apiID) {
		this.apiID = apiID;
	}
	/**
	 * @return Returns the apiName.
	 */
	public String getApiName() {
		return apiName;
	}
	/**
	 * @param apiName The apiName to set.
	 */
	public void setApiName(String apiName) {
		this.apiName = apiName;
	}
	
	/**
	 * @return Returns the inputElement.
	 */
	public YFCElement getInputElement() {
		
		
		// Decoding changes the element in place, so every call unescapes the same attributes once
		// more.
		if (isSuppressInputDecode()) {
			return inputElement;
		}
		decodeAttributes(inputElement);
		
		return inputElement;
	}
	
	/**
	 * Walks the element and all its descendants depth first. Empty attribute values are left as
	 * they are, and a null element is a no-op.
	 */
	private void decodeAttributes(YFCElement el) {
		if (el == null) {
			return;
		}

		Map attributesMap = el.getAttributes();
		Iterator attributesIterator = attributesMap.keySet().iterator();
		
		while (attributesIterator.hasNext()) {
			
			String name = (String)attributesIterator.next();
			String value = (String)attributesMap.get(name);
			if ("".equals(value)) {
				continue;
			}
			value = HTMLEncode.htmlUnescape(value);
			
			el.setAttribute(name, value);
		
		}
		
		YFCIterable<YFCElement> children = el.getChildren();
		
		while(children.hasNext()) {
			YFCElement childEl = children.next();
			decodeAttributes(childEl);
		}
		
		
	}

		/**
		 * @param inputElement The inputElement to set.
		 */
		public void setInputElement(YFCElement inputElement) {
			this.inputElement = inputElement;
		}
		/**
		 * @return Returns the templateElement.
		 */
		public YFCElement getTemplateElement() {
			return templateElement;
		}
		/**
		 * @param templateElement The templateElement to set.
		 */
		public void setTemplateElement(YFCElement templateElement) {
			this.templateElement = templateElement;
		}

		public String getInputNamespace() {
			return inputNamespace;
		}
		public void setInputNamespace(String inputNamespace) {
			this.inputNamespace = inputNamespace;
		}
		public String getOutputNamespace() {
			return outputNamespace;
		}
		public void setOutputNamespace(String outputNamespace) {
			this.outputNamespace = outputNamespace;
		}
		
		public String getRollbackOnly() {
			return isRollbackOnly;
		}
		public void setRollbackOnly(String rollbackOnly) {
			this.isRollbackOnly = rollbackOnly;
		}
		public String getServiceName() {
			return serviceName;
		}
		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}
		
		public boolean isSuppressInputDecode() {
			return suppressInputDecode;
		}
		public void setSuppressInputDecode(boolean suppressInputDecode) {
			this.suppressInputDecode = suppressInputDecode;
		}
		
		

}
