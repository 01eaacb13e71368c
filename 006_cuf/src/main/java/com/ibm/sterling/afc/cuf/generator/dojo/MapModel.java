/*
 * A template hash that maps module paths to alias scalars. Writes go through put into the backing
 * HashMap. Reads go through a SimpleMapModel over that map, built on the first read with this
 * model's object wrapper.
 */
package com.ibm.sterling.afc.cuf.generator.dojo;

import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.beans.SimpleMapModel;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.WrappingTemplateModel;

import java.util.HashMap;
import java.util.Map;

/**
 * This class implements a map model for dojo aliases.
 * 
 */
public class MapModel extends WrappingTemplateModel implements
		TemplateHashModel {

	private final Map<String, TemplateModel> model = new HashMap<String, TemplateModel>();
	
	private SimpleMapModel listModel = null;
	public MapModel() {
		super();
	}
	
	public TemplateModel put(String key, TemplateModel value){
		return model.put(key, value);
	}

	private SimpleMapModel getListModel() {
		if (listModel == null) {
			// The cast requires the object wrapper to be a BeansWrapper; otherwise this throws
			// ClassCastException.
			listModel = new SimpleMapModel(model, (BeansWrapper)getObjectWrapper());
		}
		return listModel;
	}
	
	public TemplateModel get(String key) throws TemplateModelException {
		if (key == null) {
			return null;
		}
		if (key.equals("@text") || key.equals("@comment")) {
			return null;
		}
		return getListModel().get(key);
	}

	public boolean isEmpty() throws TemplateModelException {
		return getListModel().isEmpty();
	}
}
