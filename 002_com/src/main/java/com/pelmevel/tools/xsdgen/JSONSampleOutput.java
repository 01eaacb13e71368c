package com.pelmevel.tools.xsdgen;

import com.ibm.sterling.afc.jsonutil.PLTJSONUtils;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Map;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.w3c.dom.Element;

public class JSONSampleOutput implements IDetailOutput {
	private SampleXMLOutput xmlOutput = new SampleXMLOutput();

	@Override
	public String getDetailFileName(String rootName) {
		// Uses the shared naming scheme with a json extension.
		return MultiGeneratorBase.getFileName(rootName, "json");
	}

	@Override
	public String getOutput(String rootName, RootModel model) {
		try {
			JSONObject obj = convert(model, null);
			// Pretty-prints with an indent of two spaces; JSONException is wrapped because the
			// interface declares no checked exceptions.
			return obj.toString(2);
		}
		catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Given a root model, generate a sample XML document for it and convert it
	 * to a JSON object. If a template is provided, the generated XML is filtered
	 * using this template before generating the JSON.
	 * 
	 * @param rootModel
	 * @param template
	 * @return the generated JSON object
	 * @throws JSONException 
	 */
	public JSONObject convert (RootModel rootModel, YFCDocument template) throws JSONException {
		YFCDocument doc = xmlOutput.getXML(rootModel);

		if (template != null) {
			// The template filters the sample only when one is given; without one, every generated
			// attribute and child is kept.
			filter(doc.getDocumentElement(), template.getDocumentElement());
		}

		Element root = (Element)doc.getDocumentElement().getDOMNode();
		JSONObject obj = PLTJSONUtils.getJSONObjectFromXML(root, null, null, false);
		return obj;
	}

	/**
	 * Keeps only the attributes and children named in the template, recursing into matching
	 * children. A template element without attributes keeps every attribute; children are matched
	 * by tag name only.
	 */
	private void filter (YFCElement elem, YFCElement template) {
		Map<String, String> attrs = template.getAttributes();

		if (!attrs.isEmpty()) {
			for (String attr : elem.getAttributes().keySet()) {
				if (!attrs.containsKey(attr)) {
					elem.removeAttribute(attr);
				}
			}
		}

		for (YFCElement child : elem.getChildren()) {
			YFCElement tplChild = template.getChildElement(child.getTagName());

			if (tplChild == null) {
				elem.removeChild(child);
			} else {
				filter(child, tplChild);
			}
		}
	}
}
