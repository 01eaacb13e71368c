/*
 * Fills a REST method's output documentation from XAPI entity models. loadMappedDoc resolves the
 * method's service, API template and JSON mapping from RestConfig, loads that API's entity model
 * from DocConfig, then walks the template element by element. Each template attribute is mapped to
 * its destination paths in a shared DataNode tree, and each of those fields receives the
 * attribute's model description. The filled tree is then flattened into the method's output nodes.
 * Element paths are resolved to entity models by recursing up to the root and descending through
 * relations, with a tag-name index from a breadth-first flattening as fallback.
 */
package com.ibm.sterling.afc.restdocgen;

import com.ibm.sterling.afc.rest.json.PLTConversionMapping;
import com.ibm.sterling.afc.rest.json.PLTConverterPathMapping;
import com.ibm.sterling.afc.rest.json.PLTPath;
import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RestDocMapper {

	private final RestConfig restCfg;
	private final DocConfig docCfg;

	public RestDocMapper(RestConfig restCfg, DocConfig docCfg) {
		this.restCfg = restCfg;
		this.docCfg = docCfg;
	}

	/**
	 * Returns quietly when either annotation value is missing, but throws
	 * IllegalArgumentException, after printing the config, when a named service, template or
	 * mapping cannot be found.
	 */
	public void loadMappedDoc(RestMethod method) throws Exception {
		if (method.getInvokeService() == null || method.getRestMap() == null) {
			return;
		}

		String apiName = restCfg.getServiceFromRestApi(method.getInvokeService());
		if (apiName == null) {
			System.err.println(restCfg);
			throw new IllegalArgumentException("Unable to find rest service for " + method.getInvokeService());
		}

		YFCElement apiTemplate = restCfg.getTemplateFromRestApi(method.getInvokeService());
		if (apiTemplate == null) {
			System.err.println(restCfg);
			throw new IllegalArgumentException("Unable to find API template for " + method.getInvokeService());
		}

		PLTConversionMapping mapping = restCfg.getMappingFromFile(method.getRestMap());
		if (mapping == null) {
			System.err.println(restCfg);
			throw new IllegalArgumentException("Unable to find mapping for " + method.getRestMap());
		}

		RootModel docModel = docCfg.loadApiModel(apiName, false);
		Map<String, List<EntityModel>> modelMap = docModel.flattenWithBFS(true);

		// Root node with an empty name collects the top-level fields, and its children carry the
		// nested output.
		DataNode rootNode = new DataNode("");
		loadEntityModel(docModel, modelMap, mapping, apiTemplate, "", rootNode);

		populateOutputRestMethod(method, rootNode);
	}

	void populateOutputRestMethod(RestMethod m, DataNode node) {
		// Pre-order walk: a node is added before its descendants, and only if it has fields; the
		// empty-named root counts as named here.
		if (node.getName() != null && node.hasFields()) {
			m.addOutputNode(node);
		}
		for (DataNode child : node.getChildren()) {
			populateOutputRestMethod(m, child);
		}
	}

	private static void loadEntityModel(RootModel model, Map<String, List<EntityModel>> modelMap,
			PLTConversionMapping mapping, YFCElement apiTemplate, String parentPath, DataNode rootNode)
			throws Exception {

		// Paths accumulate from the root: template Order with child OrderLine gives
		// /Order/OrderLine, and its attribute Qty becomes /Order/OrderLine/@Qty.
		String path = parentPath + "/" + apiTemplate.getTagName();
		for (Map.Entry<String, String> attr : apiTemplate.getAttributes().entrySet()) {

			PLTPath attrPath = new PLTPath(path + "/@" + attr.getKey());
			// Resolved before the mapping check, so an element path that cannot be resolved throws
			// even when the attribute has no mapping.
			AttributeModel am = getAttributeModel(model, modelMap, attrPath);

			PLTConverterPathMapping pathMap = mapping.getSrcPathMapping(attrPath);
			if (pathMap == null) {
				System.err.println("Unable to find mapping for " + attrPath + " -- " + mapping.getDestPathMapping(attrPath));
				continue;
			}

			List<PLTPath> destPathList = mapping.getSrcPathMapping(attrPath).getDestPathList();
			// One source attribute may feed several destination paths; each gets the same
			// description, or an empty string when undocumented.
			for (PLTPath destPath : destPathList) {
				DataField field = rootNode.getField(destPath);
				if (am == null || am.getDescription() == null) {
					System.err.println("Unable to find documentation for " + attrPath);
					field.setDescription("");
				} else {
					field.setDescription(am.getDescription().getNodeValue());
				}
			}
		}

		for (YFCElement child : apiTemplate.getChildren()) {
			loadEntityModel(model, modelMap, mapping, child, path, rootNode);
		}
	}

	private static String toString(List<EntityModel> parentList) {
		List<String> tmp = new ArrayList<String>();
		for (EntityModel m : parentList) {
			tmp.add(m.getTagName());
		}
		return tmp.toString();
	}

	private static List<EntityModel> getElementModel(RootModel model, Map<String, List<EntityModel>> modelMap,
			PLTPath path) {
		if (path == null) {
			return null;
		}

		// Ancestors are resolved first; the topmost path, whose parent is null, is taken as the
		// model root without comparing tag names.
		List<EntityModel> parentList = getElementModel(model, modelMap, PathUtil.getParent(path));
		String tagName = PathUtil.getTagName(path);

		if (parentList == null) {
			return Collections.singletonList(model.getRoot());
		}

		List<EntityModel> ret = new ArrayList<EntityModel>();
		for (EntityModel parent : parentList) {
			for (RelationModel rel : parent.getChildren()) {
				// Several parent entities may match, so candidates are collected from all of them.
				if (tagName.equals(rel.getToEntity().getTagName())) {
					ret.add(rel.getToEntity());
				}
			}
		}
		if (ret.isEmpty()) {
			// Fallback when no relation matches: any entity with this tag in the flattened model;
			// otherwise the lookup fails with a RuntimeException.
			List<EntityModel> altList = modelMap.get(tagName);
			if (altList == null || altList.isEmpty()) {
				System.err.println("Unable to find " + path + " under " + toString(parentList));
				throw new RuntimeException("Unable to find " + path + " under " + toString(parentList));
			} else {
				ret.addAll(altList);
			}
		}
		return ret;
	}

	private static AttributeModel getAttributeModel(RootModel model, Map<String, List<EntityModel>> modelMap,
			PLTPath path) {
		List<EntityModel> parentList = getElementModel(model, modelMap, PathUtil.getParent(path));
		for (EntityModel parent : parentList) {
			// The first candidate entity that defines the attribute wins; null is returned if none
			// does.
			AttributeModel ret = parent.getAttributeModel(path.getFieldName());
			if (ret != null) {
				return ret;
			}
		}
		return null;
	}
}
