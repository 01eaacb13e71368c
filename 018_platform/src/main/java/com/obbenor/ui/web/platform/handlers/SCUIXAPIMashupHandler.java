package com.obbenor.ui.web.platform.handlers;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;

import org.w3c.dom.Element;

/**
 * The namespaces a XAPI mashup reads its input from and writes its output to when the request
 * names none: the inputNS/outputNS of the mashup's APINamespace element.
 */
public class SCUIXAPIMashupHandler {

	public static String getInputNs(SCUIContext uiContext, String mashupId) {
		return getNamespace(uiContext, mashupId, "inputNS");
	}

	public static String getOutputNs(SCUIContext uiContext, String mashupId) {
		return getNamespace(uiContext, mashupId, "outputNS");
	}

	private static String getNamespace(SCUIContext uiContext, String mashupId, String attribute) {
		// Null when no mashup of that ID is registered.
		SCUIMashupMetaData mashupMetaData = SCUIMashupHelper.getMashupRegistry(uiContext).getMashupMetaData(mashupId);
		if (mashupMetaData == null) {
			return null;
		}
		Element namespaceEl = SCXmlUtils.getChildElement(mashupMetaData.getMashupElement(), "APINamespace");
		// Callers must handle both null (no mashup, or no APINamespace element) and "" (the
		// attribute is absent).
		return namespaceEl == null ? null : namespaceEl.getAttribute(attribute);
	}
}
