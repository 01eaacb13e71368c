package com.pelmevel.tools.xsdgen.model;

/**
 * Told by the ModelFactory about what it could not resolve while building a model; the model is
 * built all the same.
 */
public class ModelErrorListener {
	/**
	 * These methods do nothing here; override the ones needed. attrName is null when it is an
	 * element's entity that was not found.
	 */
	public void entityNotFound(String entityName, String tagName, String attrName) {
	}

	public void attributeNotFound(String tagName, String attrName) {
	}

	public void warn(String message) {
	}
}
