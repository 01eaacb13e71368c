/*
 * processModel is called once per file with its parsed model and appends one Api element to a
 * single shared ApiFacts document. It walks the element tree depth-first and builds each fact's
 * path from the root tag downwards. getXML serializes what has been gathered so far.
 * getEntityFactXML does not use that document: each call builds a new EntityFacts document
 * straight from the repository.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.xsdgen.model.AttributeFactResolver;
import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.TreeSet;

/**
 * Collects the facts (the attributes that name an organization, a colony key and the like) of
 * every API structure: apifactlookup.xml lists, per file, each fact with the path of the
 * attribute that carries it; entityfactlookup.xml the facts of every entity's attributes.
 */
public class ApiFactOutput {
	private final YFCDocument doc = YFCDocument.createDocument("ApiFacts");

	public void processModel(String name, RootModel model) {
		YFCElement api = doc.getDocumentElement().createChild("Api");
		// Only a trailing ".xml" is cut, so "getOrderList.xml" becomes "getOrderList" and a name
		// without the suffix is kept as it is.
		api.setAttribute("Name", name.endsWith(".xml") ? name.substring(0, name.length() - 4) : name);
		add(api, model.getRoot(), model.getRoot().getTagName());
		// The Api element has to exist before add runs, because add writes into it; when no fact
		// was found, the element is taken out again, so files without facts leave nothing in the
		// output.
		if (!api.hasChildNodes())
			doc.getDocumentElement().removeChild(api);
	}

	private void add(YFCElement api, EntityModel model, String path) {
		for (AttributeModel attr : model.getAttributeMap().values()) {
			// The attribute's own fact name wins over the common one; when both are null, the
			// attribute gets no Fact.
			String fact = attr.getFactName() != null ? attr.getFactName() : attr.getCommonFactName();
			if (fact != null) {
				YFCElement eFact = api.createChild("Fact");
				eFact.setAttribute("Name", fact);
				// The path is the chain of tags from the root to this element, then the attribute,
				// e.g. "Order/OrderLine/@ShipNode".
				eFact.setAttribute("Path", path + "/@" + attr.getName());
			}
		}
		for (RelationModel rel : model.getChildren()) {
			add(api, rel.getToEntity(), path + "/" + rel.getToEntity().getTagName());
		}
	}

	public String getXML() {
		return doc.getString();
	}

	public String getEntityFactXML(EntityRepository er) {
		AttributeFactResolver resolver = new AttributeFactResolver(er);
		YFCDocument entityDoc = YFCDocument.createDocument("EntityFacts");
		// The TreeSet sorts the entity names, so the output order does not depend on the order the
		// repository hands them out.
		TreeSet<String> names = new TreeSet<String>();
		for (String name : er.getEntityNames()) {
			names.add(name);
		}
		for (String name : names) {
			Entity entity = er.getEntity(name);
			YFCElement eEntity = null;
			for (Attribute attr : entity.allAttributes()) {
				String fact = resolver.getEffectiveFactName(attr);
				if (fact == null)
					continue;
				// The Entity element is made only at the first fact found, so entities none of
				// whose attributes carry a fact are left out.
				if (eEntity == null) {
					eEntity = entityDoc.getDocumentElement().createChild("Entity");
					eEntity.setAttribute("Name", name);
				}
				YFCElement eFact = eEntity.createChild("Fact");
				eFact.setAttribute("Name", fact);
				// This path is relative to the entity and uses the attribute's XML name.
				eFact.setAttribute("Path", "@" + attr.getXMLName());
			}
		}
		return entityDoc.getString();
	}
}
