/*
 * A template sequence of unique strings kept in natural order by a TreeSet. Index reads go through
 * a cached SimpleSequence built from the set's contents, and a successful add clears that cache so
 * the next read rebuilds it.
 */
package com.ibm.sterling.afc.cuf.generator.dojo;

import freemarker.template.SimpleSequence;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateSequenceModel;
import freemarker.template.WrappingTemplateModel;

import java.util.Set;
import java.util.TreeSet;

/**
 * This class implements a SortedSet model that is required for generating template output
 * 
 */
public class SortedSetModel extends WrappingTemplateModel implements TemplateSequenceModel {
	
    private final Set<String> model = new TreeSet<String>(); 
    private SimpleSequence listModel = null;
    
    public SortedSetModel() {
        super();
    }
    
    /**
     * A duplicate returns false and keeps the cache. Adding "b", "a", "b" gives size 2 with get(0)
     * equal to "a". A null throws NullPointerException from the TreeSet.
     */
    public boolean add(String data) {
        boolean result = model.add(data);
        if( result ) {
        	listModel = null;
        }
        return result;
    }
    
    private SimpleSequence getListModel() {
        if (listModel == null) {
            listModel = new SimpleSequence(model);
        }
        return listModel;
    }
    
    public TemplateModel get(int index) throws TemplateModelException {
        return getListModel().get(index);
    }

    public int size() throws TemplateModelException {
        return getListModel().size();
    }
}
