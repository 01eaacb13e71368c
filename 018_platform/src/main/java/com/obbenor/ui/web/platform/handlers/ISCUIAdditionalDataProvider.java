package com.obbenor.ui.web.platform.handlers;

import com.obbenor.ui.web.framework.context.SCUIContext;

import org.w3c.dom.Element;

/**
 * Callback invoked by SCUIAdditionalDataProviderRegistry for each element or attribute xpath it
 * was registered for; exceptions it throws are swallowed by the registry.
 */
public interface ISCUIAdditionalDataProvider {

	/**
	 * This method is called for an element or attribute xpath for which this data provider has been registered.
	 * 
	 * @param uiContext
	 * @param ApiInputEle
	 * @param apiOutputEle
	 * @param ele
	 */
	public void addAdditionalData(SCUIContext uiContext, Element ApiInputEle, Element apiOutputEle, Element ele);

}
