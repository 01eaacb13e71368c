package com.obbenor.ui.web.platform.handlers;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;

import org.w3c.dom.Element;

/**
 * 
 * <p>
 * Registry of additional data providers. A data provider is invoked for the
 * 'xpath' for which it was registered. More data providers can be added for a
 * single xpath and are executed in three order FIRST, INTERMEDIATE AND LAST.
 * </p>
 * 
 * 
 */
public class SCUIAdditionalDataProviderRegistry {


	/**
	 * Pass numbers accepted by registerAdditionDataProvider; any other value is treated as LAST.
	 */
	public static final int FIRST = 1;
	public static final int INTERMEDIATE = 2;
	public static final int LAST = 3;

	/**
	 * Data providers HashMap, XPath of the node to list of providers
	 */
	private final HashMap<String, ArrayList<ISCUIAdditionalDataProvider>> firstDataProvidersMap = new HashMap<String, ArrayList<ISCUIAdditionalDataProvider>>();
	/**
	 * One map per pass so that all FIRST providers for an xpath run before any INTERMEDIATE, and
	 * those before any LAST.
	 */
	private final HashMap<String, ArrayList<ISCUIAdditionalDataProvider>> intermediateDataProvidersMap = new HashMap<String, ArrayList<ISCUIAdditionalDataProvider>>();
	private final HashMap<String, ArrayList<ISCUIAdditionalDataProvider>> lastDataProvidersMap = new HashMap<String, ArrayList<ISCUIAdditionalDataProvider>>();

	/**
	 * Does nothing when xpath or the output element is void, so providers never see a void output
	 * element.
	 */
	public void addAdditionalData(String xpath, SCUIContext context, Element apiInputEle, Element apiOutputEle, Element ele) {

		// we do this only if xpath and output ele are not void.
		if (SCUIUtils.isVoid(xpath) || SCUIUtils.isVoid(apiOutputEle)) {
			return;
		}

		// invoke all the registered data providers for this xpath.
		invokeRegisteredDataProviders(xpath, context, apiInputEle, apiOutputEle, ele);
	}

	private void invokeRegisteredDataProviders(String xpath, SCUIContext context, Element apiInputEle, Element apiOutputEle, Element ele) {

		ArrayList<ISCUIAdditionalDataProvider> convertorsList = null;

		// Order matters: FIRST, then INTERMEDIATE, then LAST; a missing list for a pass is
		// skipped.
		convertorsList = firstDataProvidersMap.get(xpath);
		invokeDataProviders(context, apiInputEle, apiOutputEle, ele, convertorsList);

		convertorsList = intermediateDataProvidersMap.get(xpath);
		invokeDataProviders(context, apiInputEle, apiOutputEle, ele, convertorsList);

		convertorsList = lastDataProvidersMap.get(xpath);
		invokeDataProviders(context, apiInputEle, apiOutputEle, ele, convertorsList);
	}

	/**
	 * Providers within one pass run in registration order; an exception from one is dropped and
	 * the next still runs.
	 */
	private void invokeDataProviders(SCUIContext context, Element apiInputEle, Element apiOutputEle, Element ele, ArrayList<ISCUIAdditionalDataProvider> dataProviderList) {
		if (dataProviderList != null && dataProviderList.size() != 0) {
			for (int i = 0; i < dataProviderList.size(); i++) {
				try {
					dataProviderList.get(i).addAdditionalData(context, apiInputEle, apiOutputEle, ele);
				} catch (Exception e) {
					// Ignored so that a failing provider does not keep the remaining providers from running.
				}
			}
		}
	}

	/**
	 * Void xpath or provider is ignored. The same provider registered twice for one xpath and pass
	 * is added twice and runs twice.
	 */
	public void registerAdditionDataProvider(String xpath, ISCUIAdditionalDataProvider dataProvider, int convertorPass,
			ServletContext servletContext) {
		// we do this only if xpath and data provider are not void.
		if (SCUIUtils.isVoid(xpath) || SCUIUtils.isVoid(dataProvider)) {
			return;
		}

		ArrayList<ISCUIAdditionalDataProvider> list = null;
		HashMap<String, ArrayList<ISCUIAdditionalDataProvider>> map = null;

		// An unknown pass value, such as 0 or 4, falls through to the LAST map.
		if (FIRST == convertorPass) {
			map = firstDataProvidersMap;
			list = firstDataProvidersMap.get(xpath);
		} else if (INTERMEDIATE == convertorPass) {
			map = intermediateDataProvidersMap;
			list = intermediateDataProvidersMap.get(xpath);
		} else // For both LAST AND if any invalid
				// convertor is sent)
		{
			map = lastDataProvidersMap;
			list = lastDataProvidersMap.get(xpath);
		}

		// The list is created lazily, so an xpath with no registrations has no map entry at all.
		if (list == null) {
			list = new ArrayList<ISCUIAdditionalDataProvider>();
			map.put(xpath, list);
		}

		list.add(dataProvider);
	}

	/**
	 * True when at least one pass has a non-empty list for the xpath; false for a void xpath.
	 */
	public boolean hasDataProviderRegistered(String xpath) {
		if (SCUIUtils.isVoid(xpath)){
			return false;
		}
		ArrayList<ISCUIAdditionalDataProvider> dataProvidersList = null;

		dataProvidersList = firstDataProvidersMap.get(xpath);
		if (dataProvidersList != null && dataProvidersList.size() > 0) {
			return true;
		}

		dataProvidersList = intermediateDataProvidersMap.get(xpath);
		if (dataProvidersList != null && dataProvidersList.size() > 0) {
			return true;
		}

		dataProvidersList = lastDataProvidersMap.get(xpath);
		if (dataProvidersList != null && dataProvidersList.size() > 0) {
			return true;
		}

		return false;
	}

}
