/*
 * Runs a configured XAPI call through the getPage API so that results come back one page at a
 * time. massageInput fills the request's API element with the target name or flow, the output
 * template and the API input. In CUF mode the UI input is merged into the configured static input;
 * otherwise the configured input is merged into the UI input. getAPICall replaces the configured
 * call with a getPage call that uses a page template. After the call, massageInternalOutput
 * records the page set token or the last record, depending on the local pagination strategy.
 * checkForDataProviders passes the inner API input and output to the data providers. The CUF mode
 * flag and the strategy both come from SCUIPaginationUtils.
 */
package com.obbenor.ui.web.platform.mashup;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.platform.helpers.SCUIAdditionalDataProviderHelper;
import com.obbenor.ui.web.platform.struts.SCUIPageUtil;
import com.obbenor.ui.web.platform.utils.SCUIPaginationUtils;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.util.APICall;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class SCUIPaginatedXAPIMashup extends SCUIXAPIMashup {

	private final YFCLogCategory logger = YFCLogCategory
			.instance(SCUIPaginatedXAPIMashup.class);

	@Override
	public Element massageInput(Element inputEl,
			SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		
		// The parent's massaging runs first; the returned element is the one edited below and
		// handed back.
		Element retEl = super.massageInput(inputEl, mashupMetaData, uiContext);
		
		// The page size is changed only when the UI did not supply it, and the change is written
		// to inputEl.
		if (!SCUIPaginationUtils.isPageSizeFromUI(mashupMetaData.getMashupId(), uiContext)) {
			resetPageSize(inputEl, mashupMetaData, uiContext);
		}
			
		Element apiEl = SCXmlUtils.getChildElement(retEl, "API", true);
		// Calls super.getAPICall, not this class's override, so the name, template and input are
		// those of the configured API rather than getPage.
		APICall apiCall = super.getAPICall(mashupMetaData, uiContext);
		
		if (logger.isDebugEnabled()) {
			logger.debug("SCUIPaginatedXAPIMashup: mashup API name: "
					+ apiCall.getName() + ":: API FlowName:"
					+ apiCall.getFlowName());
		}
		// Example: name "" and flow "X" give Name="X" and IsFlow="Y". In every other case Name is
		// the API name, even when that name is void.
		if (YFCCommon.isVoid(apiCall.getName())
				&& !YFCCommon.isVoid(apiCall.getFlowName())) {
			apiEl.setAttribute("Name", apiCall.getFlowName());
			apiEl.setAttribute("IsFlow", "Y");
		} else {
			apiEl.setAttribute("Name", apiCall.getName());
		}
		
		YFCElement yfcTemplateEl =  apiCall.getTemplate();

		if (yfcTemplateEl != null) {
			Element templateEl = (Element) yfcTemplateEl.getDOMNode();
			SCXmlUtils.importElement(
					SCXmlUtils.getChildElement(apiEl, "Template", true),
					templateEl);
		}
		
		Element inputContainerEl = SCXmlUtils.getChildElement(apiEl, "Input",
				true);
		Element apiInputEl = SCXmlUtils
				.getFirstChildElement(inputContainerEl);
		YFCElement yfcAPIInputEl = SCUIPlatformUtils
				.getYFCElementFor(apiInputEl);
		YFCElement yfcMergedInputEl = apiCall.getMergedInput(
				uiContext.getRequest(), yfcAPIInputEl);
		
		// Outside CUF mode the merged input from APICall replaces the UI input; when no merged
		// input exists, the UI input stays in place.
		if(!SCUIPaginationUtils.getCufMode()){
			if (yfcMergedInputEl != null) {
				Element mergedInputEl = (Element) yfcMergedInputEl.getDOMNode();
				if (apiInputEl != null) {
					inputContainerEl.removeChild(apiInputEl);
				}
				SCXmlUtils.importElement(inputContainerEl, mergedInputEl);
			}
		}else{
			// In CUF mode the configured static input is the base; it is cleaned first so that
			// blank values cannot enter the merge.
			Element staticEl =(Element) apiCall.getInput(uiContext.getRequest()).getDOMNode();
			//Strip empty attributes and empty child elements from the static input.
			removeEmptyAttributes(staticEl);
			
			if(yfcAPIInputEl != null) {
				Element wInputEl = (Element)yfcAPIInputEl.getDOMNode();
				if (apiInputEl != null) {
					inputContainerEl.removeChild(apiInputEl);
				}
				
				//Merge the incoming Input from UI with this Input
				SCXmlUtil.mergeElement(wInputEl, staticEl, false);
				SCXmlUtil.importElement(inputContainerEl, staticEl);
			}
			else{
				SCXmlUtil.importElement(inputContainerEl, staticEl);
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("SCUIPaginatedXAPIMashup: massaged Input: "
					+ SCXmlUtils.getString(retEl));
		}
		return retEl;
	}
	
	/**
	 * The attribute is written only when the hook returns a non-empty value that differs from the
	 * current one.
	 */
	private void resetPageSize(Element inputEl, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		String currentPageSize = SCXmlUtil.getAttribute(inputEl, "PageSize"); 
		String newPageSize = getMassagedPageSize(inputEl, currentPageSize, mashupMetaData, uiContext);
		if (newPageSize != null && !"".equals(newPageSize) ) {
			if (!newPageSize.equals(currentPageSize)) {
				SCXmlUtil.setAttribute(inputEl, "PageSize", newPageSize);
			}
		}
	}
	
	/**
	 * Returns null here, so the base class never changes the page size.
	 */
	public String getMassagedPageSize(Element inputEl, String currentPageSize, SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		//Hook for subclasses to supply a new page size; null or empty keeps the current one.
		return null;
	}

	
	/**
	 * Recursive. Attribute names are collected first and removed afterwards, because removing
	 * inside the loop would shift NamedNodeMap indices. A child element is dropped when, after its
	 * own cleanup, it has no attributes and no element children. Example: <Input><Order
	 * OrderNo=""/></Input> becomes <Input/>. The starting node itself is never removed.
	 */
	private void removeEmptyAttributes(Node el) {
		NamedNodeMap attrs = el.getAttributes();
		ArrayList<String> names = new ArrayList<String>();
		if(attrs!=null){
			for (int i = 0; i < attrs.getLength(); i++) {
				if (attrs.item(i).getNodeValue() == null||"".equalsIgnoreCase(attrs.item(i).getNodeValue())) {
					names.add(attrs.item(i).getNodeName());
				}
			}
			for (Iterator<String> iterator = names.iterator(); iterator.hasNext();) {
				String name = iterator.next();
				attrs.removeNamedItem(name);
			}
		}
		// Reading the length once is valid only because removals are deferred until after this
		// loop.
		int childLength = el.getChildNodes().getLength();
		ArrayList<Node> tobeDeleted = new ArrayList<Node>();
		for(int i=0; i<childLength; i++) {
			Node child = el.getChildNodes().item(i);
			if(child!=null && child.getNodeType() == Node.ELEMENT_NODE) {
				removeEmptyAttributes(child);
				
				NamedNodeMap childAttrs = child.getAttributes();
				int elNodeCount = 0;
				int childOfChildLength = child.getChildNodes().getLength();
				for(int j=0; j<childOfChildLength; j++) {
					Node grandChild  = child.getChildNodes().item(j);
					if(grandChild.getNodeType() == Node.ELEMENT_NODE) {
						elNodeCount++;
					}
				}				
				// Text-only children count as empty here, because only element grandchildren are
				// counted.
				if((childAttrs == null || (childAttrs != null && childAttrs.getLength() == 0)) && (childOfChildLength == 0 || elNodeCount == 0)) {
					// collected here and removed after the loop so the child indices stay valid
					tobeDeleted.add(child);
				}								
			}
		}
		for (Iterator<Node> iterator = tobeDeleted.iterator(); iterator.hasNext(); ) {
			Node node = iterator.next();
			el.removeChild(node);
		}
	}

	@Override
	protected APICall getAPICall(SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		// The configured call is used only for its Input element and its ignore-exception flag.
		final APICall apiCall = super.getAPICall(mashupMetaData, uiContext);
		//The actual call goes to the getPage API.
		YFCElement input = apiCall.getApiElement().getChildElement("Input");
		YFCElement rootEl = null;
		
		// Only during CUF mode, we use Input element
		if(SCUIPaginationUtils.getCufMode()){
			rootEl = YFCDocument.createDocument("Page").getDocumentElement();
			YFCElement apiEl = rootEl.createChild("API");
			apiEl.importNode(input);
		}
		
		final APICall getPageAPICall = new APICall("getPage", rootEl, 
				getGetPageAPITemplate(), null, null, apiCall.hasIgnoreException(), false);
		return getPageAPICall;
	}

	
	/**
	 * The template is parsed again on each call. It returns the Page root, whose blank attributes
	 * request the paging metadata and whose Output child holds the results.
	 */
	private YFCElement getGetPageAPITemplate() {
		String xmlTemplate = "<Page PageNumber=\"\" StartRowNumber=\"\" PageSetToken=\"\" TotalNumberOfPages=\"\""
				+ " GeneratedOn=\"\" IsFirstPage=\"\" IsLastPage=\"\" IsValidPage=\"\" PageSize=\"\"><Output></Output></Page>";
		YFCDocument doc = YFCDocument.getDocumentFor(xmlTemplate);
		if (doc == null)
			return null;

		YFCElement rootNode = doc.getDocumentElement();
		rootNode.getChildElement("Output");
		return rootNode;
	}

	@Override
	protected void validateMashupInput(SCUIContext context, String mashupId, Element inputEl) {
		// Only the first element under API/Input, the real API input, is validated. When it is
		// absent, the parent still validates, with null.
		Element inputElem = SCXmlUtil.getChildElement(SCXmlUtil.getChildElement(inputEl, "API"), "Input");
		Element realAPIInput = SCXmlUtil.getFirstChildElement(inputElem);
		if(realAPIInput == null){
			super.validateMashupInput(context, mashupId, realAPIInput);
			return;
		}
		// Validation runs on a deep copy, and the copy then replaces the original, so changes made
		// by validation are kept in the request.
		Element clone = (Element) realAPIInput.cloneNode(true);
		 super.validateMashupInput(context, mashupId, clone);
		inputElem.removeChild(realAPIInput);
		Node n = inputEl.getOwnerDocument().importNode(clone, true);	 	 	    
        inputElem.appendChild(n);
	}

	@Override
	public Element massageInternalOutput(Element outEl, SCUIMashupMetaData mashupMetaData,
			SCUIContext uiContext) {
		// Outside CUF mode the output is returned unchanged.
		if(!SCUIPaginationUtils.getCufMode()){
			return outEl;
		}
		String paginationStrategy = SCUIPaginationUtils.getLocalPaginationStrategy();
		// With the GENERIC strategy the page set token is stored in the UI context for later page
		// requests.
		if("GENERIC".equals(paginationStrategy) && outEl != null){
			SCUIPageUtil.getInstance().addPageSetToken(uiContext, outEl.getAttribute("PageSetToken"));
		}
		if(outEl==null){
			return outEl;
		}
		if (!"NEXTPAGE".equals(paginationStrategy)) {
			return outEl;
		}
		// With the NEXTPAGE strategy a LastRecord child is added that holds a copy of the last
		// result record. It stays empty when Output has no results.
		Element actualAPIOutput = SCXmlUtil.getFirstChildElement(SCXmlUtil.getChildElement(outEl, "Output", true));
		Element lastRecord = actualAPIOutput == null ? null : SCXmlUtil.getLastChildElement(actualAPIOutput);
		Element lastRecordEl= SCXmlUtil.createChild(outEl, "LastRecord");
		if (lastRecord != null) {
			SCXmlUtil.importElement(lastRecordEl, lastRecord);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("SCUIPaginatedXAPIMashupAction: Massage Output"
					+ SCXmlUtil.getString(outEl));
		}
		return outEl;
	}

	@Override
	protected void checkForDataProviders(SCUIContext uiContext, Element inputEl, Element outEl){
		// Providers run only when Output has a result element; the inner API input passed with it
		// may be null.
		Element actualAPIOutput = SCXmlUtil.getFirstChildElement(SCXmlUtil.getChildElement(outEl, "Output", true));
		Element apiInputEl = SCXmlUtil.getChildElement(inputEl, "API");
		Element actualAPIInput = SCXmlUtil.getFirstChildElement(SCXmlUtil.getChildElement(apiInputEl, "Input"));
		if (actualAPIOutput != null) {
		    SCUIAdditionalDataProviderHelper.checkForDataProviders(uiContext, actualAPIInput, actualAPIOutput);
		}
	}

}
