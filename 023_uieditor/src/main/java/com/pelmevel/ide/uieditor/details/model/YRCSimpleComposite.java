/*
 * Models a composite node with a parent link, a column span, a list of cloned inner panels and XML
 * persistence for its API bindings. readXml lets the superclass read the element first. It then
 * keeps only API entries that match a command entry in the child screen data's scratch area,
 * stores each one as an "apiName.namespace" key and registers this component with the shared
 * per-API form helper on the parent screen data. writeXml reverses this by splitting each key back
 * into API attributes, then appends one ClonedInnerPanelElement per cloned panel.
 */
package com.pelmevel.ide.uieditor.details.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.ClonedInnerPanels;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.JspApiYRCFormHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class YRCSimpleComposite extends YRCRootContainer implements
		IChildComponent {
	
	private YRCRootContainer parent = null;
	private int columnSpan =1 ;
	/**
	 * Stores the cloned inner panels under this YRCSimpleComposite
	 */
	private List listOfIDs=new ArrayList();
	
	
	/**
	 * Returns the live list, so callers that add to it change what writeXml emits; each entry must
	 * be a ClonedInnerPanels because writeXml casts it, and readXml in this class does not fill
	 * it.
	 */
	public List getListOfIDs() {
		return listOfIDs;
	}

	public void setListOfIDs(List listOfIDs) {
		this.listOfIDs = listOfIDs;
	}

	/**
	 * @return Returns the columnSpan.
	 */
	@Override
	public int getColumnSpan() {
		return columnSpan;
	}

	/**
	 * @param columnSpan
	 *            The columnSpan to set.
	 */
	@Override
	public void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}

	

	/**
	 * Only sets the parent and type; the column span keeps its default of 1 and the ID list starts
	 * empty.
	 */
	public YRCSimpleComposite(YRCRootContainer parent) {
		this.parent = parent;
		this.setType(2);
	}
	
	public YRCRootContainer getParent() {
		return parent;
	}

	public void setParent(YRCRootContainer parent) {
		this.parent = parent;
	}
	
	@Override
	public void readXml(Element elementToRead, String productType) {
		super.readXml(elementToRead, productType);

		// Read APIs
		NodeList apiList = elementToRead.getElementsByTagName("API");
		// getElementsByTagName returns API elements at any depth below this element, in document
		// order.
		for (int j = 0; j < apiList.getLength(); j++) {
			Element apiEle = (Element) apiList.item(j);
			String apiName = apiEle.getAttribute("apiname");
			String namespace = apiEle.getAttribute("namespace");
			
			// verify if this apiName is part of cmd ref lib
			Iterator commandEntryIterator = getChildScreenData()
					.getScratchArea().getCommandEntries().iterator();
			// Looks for a command entry whose service name and namespace both equal the element's;
			// an API element with no such entry is skipped, so it is not kept in listOfAPIs or
			// written back.
			while (commandEntryIterator.hasNext()) {
				APIServiceNameHelper helper = (APIServiceNameHelper) commandEntryIterator
						.next();
				if (helper.getAPIServicename().equals(apiName)
						&& helper.getNamespace().equals(namespace)) {
					// The key joins name and namespace with a dot, e.g. apiname getOrder and
					// namespace input give getOrder.input; writeXml splits it again at the first
					// dot.
					this.getListOfAPIs().add(apiName+"."+namespace);
					
					// get a handle to the JspApiYRCFormHelper object
					// corresponding to 'apiName'
					JspApiYRCFormHelper jspHelper = getJSPApiHelper(apiName,
							namespace);
					jspHelper.setApiName(apiName+"."+namespace);
					jspHelper.getListOfUIElememts().add(this);
					
					String loopAPI = apiEle.getAttribute("loopAPI");
					// A loop condition is stored only when loopAPI is Y in any case and the first
					// LoopCondition child has a non-empty condition.
					if (!YDEUtils.isVoid(loopAPI) && loopAPI.equalsIgnoreCase("Y")) {
						NodeList loopConditionList = apiEle.getElementsByTagName("LoopCondition");
						if (loopConditionList.getLength()>0) {
							Element loopConditionEle = (Element) loopConditionList.item(0);
							String condition = loopConditionEle.getAttribute("condition");
							if (!YDEUtils.isVoid(condition)) {
								this.setConditionForLoopAPI(apiName+"."+namespace, condition);
							}
						}
					}

					// Stops at the first matching command entry, so a duplicate entry does not add
					// the key twice.
					break;
				}
			}

		}

	}
	
	/**
	 * Matches on the combined "apiName.namespace" key; on a miss a new helper is added to the list
	 * and returned.
	 */
	private JspApiYRCFormHelper getJSPApiHelper(String apiName,
			String namespace) {
		Iterator itr = getChildScreenData().getParentScreenData()
				.getListofJspAPIFormObjects().iterator();
		while (itr.hasNext()) {
			JspApiYRCFormHelper helper = (JspApiYRCFormHelper) itr.next();
			if((helper.getApiName()).equals(apiName+"."+namespace)){
				return helper;

			}
		}
		// The new helper has no API name yet; readXml sets it right after this returns.
		JspApiYRCFormHelper helper = new JspApiYRCFormHelper();
		getChildScreenData().getParentScreenData().getListofJspAPIFormObjects().add(helper);
		return helper;
	}
	
	@Override
	public void writeXml(Element elementToWrite,String productType) {
		super.writeXml(elementToWrite, productType);
		
		List apiList =  this.getListOfAPIs();
		// Each key is split at its first dot, e.g. getOrder.input gives apiname getOrder and
		// namespace input.
		for (int i = 0; i < apiList.size(); i++) {
			String apiServiceNameCombinedWithNamespace = (String) apiList
					.get(i);
			String apiServiceName = apiServiceNameCombinedWithNamespace
					.substring(0, apiServiceNameCombinedWithNamespace.indexOf("."));
			String namespace = apiServiceNameCombinedWithNamespace
					.substring(apiServiceNameCombinedWithNamespace.indexOf(".") + 1);
			Element apiEle = YDEXmlUtils.createChild(elementToWrite, "API");
			apiEle.setAttribute("apiname", apiServiceName);
			apiEle.setAttribute("namespace", namespace);
			
			// loopAPI and its LoopCondition child are written only when a non-empty condition is
			// stored, which matches what readXml accepts.
			if(!YDEUtils.isVoid(this.getConditionForLoopAPI(apiServiceName+"."+namespace))){
				apiEle.setAttribute("loopAPI","Y");
				Element loopConditionEle = YDEXmlUtils.createChild(apiEle, "LoopCondition");
				loopConditionEle.setAttribute("condition",this.getConditionForLoopAPI(apiServiceName+"."+namespace));
			}

		}
		List clonedInnerPanelList = this.getListOfIDs();
		// Cloned panels come after all API elements, and each writes itself into its own
		// ClonedInnerPanelElement child.
		for (int i = 0; i < clonedInnerPanelList.size(); i++) {
			ClonedInnerPanels clonedPanel = (ClonedInnerPanels) clonedInnerPanelList.get(i);
			Element clonedInnerPanelEle = YDEXmlUtils.createChild(elementToWrite, "ClonedInnerPanelElement");
			clonedPanel.writeXml(clonedInnerPanelEle, productType);
		}
	}


}
