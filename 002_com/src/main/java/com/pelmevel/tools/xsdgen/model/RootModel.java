package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.tools.entityguru.generator.EntityRepository;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The model of one API structure: its root element and the settings that hold for the whole
 * document (yfc:ApiType, xmlns, query support).
 */
public class RootModel {
	private final EntityModel root;
	private final EntityRepository entityRepository;
	private String apiType = null;
	/**
	 * This stays false until setApiType is called, so a default null type can be told apart from
	 * one set explicitly.
	 */
	private boolean apiTypeOverridden = false;
	/**
	 * This is empty, not null, until it is set.
	 */
	private String xmlns = "";
	private boolean qryTypeSupported = false;

	RootModel(EntityModel root, EntityRepository entityRepository) {
		this.root = root;
		this.entityRepository = entityRepository;
	}

	public EntityModel getRoot() {
		return root;
	}

	public EntityRepository getEntityRepository() {
		return entityRepository;
	}

	public Map<String, List<EntityModel>> flattenWithBFS(boolean includeRoot) {
		return root.flattenWithBFS(includeRoot);
	}

	public String getApiType() {
		return apiType;
	}

	public boolean getApiTypeOverridden() {
		return apiTypeOverridden;
	}

	void setApiType(String s) {
		apiType = s;
		// The type counts as overridden even when it is set to null.
		apiTypeOverridden = true;
	}

	/**
	 * The default namespace of the structure; empty when it has none.
	 */
	public String getXmlns() {
		return xmlns;
	}

	void setXmlns(String s) {
		xmlns = s;
	}

	/**
	 * This is read from the root element on every call and is not kept here, unlike
	 * qryTypeSupported.
	 */
	public boolean isComplexQuerySupported() {
		return root.isComplexQuerySupported();
	}

	public boolean isQryTypeSupported() {
		return qryTypeSupported;
	}

	void setQryTypeSupported(boolean b) {
		qryTypeSupported = b;
	}

	/**
	 * Every index name used by an element of the structure, sorted.
	 */
	public Set<String> getIndexNames() {
		// The TreeSet sorts the names and keeps one copy of a name that several elements use.
		Set<String> ret = new TreeSet<String>();
		// Passing true makes the root's own index names count too.
		for (List<EntityModel> list : flattenWithBFS(true).values()) {
			for (EntityModel model : list) {
				if (model.getIndexNames() != null)
					ret.addAll(model.getIndexNames());
			}
		}
		return ret;
	}
}
