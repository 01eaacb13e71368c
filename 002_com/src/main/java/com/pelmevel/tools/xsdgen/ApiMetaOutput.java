package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects what each API's input and output structure is: apiMetadata.xml holds one Api per
 * API name with an Input and an Output telling the root tag, its entity, the API type and the
 * query support. Files that are neither an API input nor an output are listed only when
 * alwaysOutput is set.
 */
public class ApiMetaOutput extends AbstractSummaryApiOutput {
	private final boolean alwaysOutput;
	private final YFCDocument doc = YFCDocument.createDocument("ApiMetadata");
	/**
	 * One Api element per API name, shared by its input and output files.
	 */
	private final Map<String, YFCElement> apiMap = new HashMap<String, YFCElement>();

	public ApiMetaOutput(boolean alwaysOutput) {
		this.alwaysOutput = alwaysOutput;
	}

	private YFCElement getApiNode(String apiName) {
		YFCElement api = apiMap.get(apiName);
		if (api == null) {
			api = doc.getDocumentElement().createChild("Api");
			api.setAttribute("Name", apiName);
			apiMap.put(apiName, api);
		}
		return api;
	}

	private void record(YFCElement elem, RootModel model) {
		EntityModel root = model.getRoot();
		elem.setAttribute("RootTag", root.getTagName());
		// Values that are null or not supported are left out rather than written empty.
		if (root.getEntityName() != null)
			elem.setAttribute("EntityName", root.getEntityName());
		if (model.getApiType() != null)
			elem.setAttribute("ApiType", model.getApiType());
		if (model.isComplexQuerySupported())
			elem.setAttribute("ComplexQuerySupported", "Y");
		if (model.isQryTypeSupported())
			elem.setAttribute("QryTypeSupported", "Y");
	}

	@Override
	protected void handleApiInput(String name, String apiName, RootModel rootModel) {
		// Reuses the API's Input element, so a later file for the same API overwrites the
		// attributes it sets and leaves the others.
		record(getApiNode(apiName).getChildElement("Input", true), rootModel);
	}

	@Override
	protected void handleApiOutput(String name, String apiName, RootModel rootModel) {
		record(getApiNode(apiName).getChildElement("Output", true), rootModel);
	}

	@Override
	protected void handleOtherFile(String name, String apiName, RootModel rootModel) {
		if (alwaysOutput) {
			YFCElement api = getApiNode(apiName);
			// Other files put their structure on the Api element itself, marked Note="Extra", not
			// under Input or Output.
			api.setAttribute("Note", "Extra");
			record(api, rootModel);
		}
	}

	public String getXML() {
		return doc.getString();
	}

	@Override
	public String getSummaryFileName() {
		return "apiMetadata.xml";
	}

	@Override
	public String getSummaryData() {
		return getXML();
	}
}
