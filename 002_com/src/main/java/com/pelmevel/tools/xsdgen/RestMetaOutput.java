/*
 * Builds one "RestMetadata" XML document that records, for each API, where its REST shape departs
 * from what its name implies: a root tag that differs from the noun, a single primary key whose
 * name differs from the expected "<Tag>Key", or an output that is a list. The input, output and
 * other-file overrides all go through scanAPI, which writes into a per-API element that apiNameMap
 * finds or creates, so the input and output of one API share it. getSummaryData serializes the
 * whole document. When alwaysOutput is set, output tags are recorded too, every scanned API gets a
 * node, and other files are scanned and marked as extra.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestMetaOutput extends AbstractSummaryApiOutput {
	private final YFCDocument doc = YFCDocument.createDocument("RestMetadata");
	/**
	 * When true, tag-name differences are recorded for outputs as well as inputs, and an Api node
	 * is created even when nothing differs.
	 */
	private final boolean alwaysOutput;
	
	public RestMetaOutput() {
		this.alwaysOutput = false;
	}
	
	public RestMetaOutput(boolean alwaysOutput) {
		this.alwaysOutput = alwaysOutput;
	}
	
	/**
	 * Keyed by API name, so repeated scans of the same name reuse one Api element instead of
	 * adding a duplicate.
	 */
	private Map<String,YFCElement> apiNameMap = new HashMap<String,YFCElement>();
	/**
	 * Calling this creates the Api element and its Input or Output child on first use, so callers
	 * reach it only when they have something to set, or when alwaysOutput forces a node.
	 */
	private YFCElement getApiNode(String apiName, boolean isInput) {
		YFCElement apiElem = apiNameMap.get(apiName);
		if (apiElem == null) {
			apiElem = doc.getDocumentElement().createChild("Api");
			apiElem.setAttribute("Name", apiName);
			apiNameMap.put(apiName, apiElem);
		}
		String childName = isInput ? "Input" : "Output";
		return apiElem.getChildElement(childName, true);
	}
	
	private YFCElement scanAPI(String apiName, RootModel rootModel, boolean isInput) {
		EntityRepository er = rootModel.getEntityRepository();
		EntityModel root = rootModel.getRoot();
    	String noun = getNoun(apiName);
    	
    	// Example: for "getOrderList" the noun is "Order", so a root tag "Order" records nothing,
    	// while a root tag "OrderHeader" records TagName="OrderHeader".
    	if ((alwaysOutput || isInput) && !noun.equals(root.getTagName())) {
    		getApiNode(apiName, isInput).setAttribute("TagName", root.getTagName());
    	}

    	// A root bound to an entity is checked against "<Tag>Key". Otherwise, for outputs only,
    	// the first child relation whose target has an entity is taken as the list element; its
    	// key is checked against "<Noun>Key" and the API is flagged IsList.
    	if (root.getEntityName() != null) {
			applyEntityOverrides(er, root, root.getTagName() + "Key", apiName, isInput);
		} else if (!isInput) {
			for (Object child : root.getChildren()) {
				RelationModel rel = (RelationModel) child;
				EntityModel toEntity = rel.getToEntity();
				if (toEntity != null && toEntity.getEntityName() != null) {
					applyEntityOverrides(er, toEntity, noun + "Key", apiName, isInput);
					getApiNode(apiName, isInput).setAttribute("IsList", true);
					break;
				}
			}
		}
        
        if (alwaysOutput) {
        	getApiNode(apiName, isInput);
		}
        
        // Returns null when nothing was written and alwaysOutput is off, which handleOtherFile
        // checks for.
        return apiNameMap.get(apiName);
	}

	/**
	 * Only single-column keys are compared; a composite key, or a key equal to the expected name,
	 * writes nothing. Example: expected "OrderKey" with key "OrderHeaderKey" gives
	 * PK="OrderHeaderKey".
	 */
	private void applyEntityOverrides(EntityRepository er,
			EntityModel root, String expected, String apiName, boolean isInput) {
		Entity e = er.getEntity(root.getEntityName());
		Attribute[] attr = e.getPrimaryKeyAttributes();
		if (attr.length == 1) {
			String pkName = attr[0].getXMLName();
			if (!pkName.equals(expected)) {
				getApiNode(apiName, isInput).setAttribute("PK", pkName);
			}
		}
	}

    /**
     * Group 1 is the leading lowercase verb and group 2 is the rest, which must start with an
     * uppercase letter.
     */
    private static Pattern namesplit = Pattern.compile("([a-z]+)([A-Z].*)");
    
	/**
	 * Example: "getOrderDetails" matches with noun "OrderDetails", which becomes "Order". A name
	 * without a lowercase prefix followed by an uppercase letter is kept whole before suffix
	 * stripping.
	 */
	static String getNoun(String apiName) {
		// strip the verb off
		String noun = apiName;
		Matcher m = namesplit.matcher(apiName);
		if (m.matches()) {
			noun = m.group(2);
		}

		noun = getDetailNoun(noun);
		
		return noun;
	}

	static String getDetailNoun(String noun) {
		// strip off common noun suffixes
		String[] suffixesToStrip = new String[]{"Hierarchy", "Details", "List"};
		// Suffixes are tried in this order and each is removed at most once, so an earlier strip
		// can expose a later one: "ItemListDetails" loses "Details" and then "List", giving
		// "Item".
		for (String suffix : suffixesToStrip) {
			if (noun.endsWith(suffix)) {
				noun = noun.substring(0, noun.length() - suffix.length());
			}
		}
		
		return noun;
	}
	
	@Override
	protected void handleApiInput(String name, String apiName, RootModel rootModel) {
		scanAPI(apiName, rootModel, true);
	}
	
	@Override
	protected void handleApiOutput(String name, String apiName,
			RootModel rootModel) {
		scanAPI(apiName, rootModel, false);
	}
	
	@Override
	protected void handleOtherFile(String name, String apiName,
			RootModel rootModel) {
		// Other files contribute only in alwaysOutput mode; their node is tagged Note="Extra" when
		// scanAPI returns one.
		if (alwaysOutput) {
			YFCElement item = scanAPI(apiName, rootModel, false);
			if (item != null) {
				item.setAttribute("Note", "Extra");
			}
		}
	}
	
	@Override
	public String getSummaryFileName() {
		return "restApiMetadata.xml";
	}
	
	@Override
	public String getSummaryData() {
		return doc.getString();
	}
}
