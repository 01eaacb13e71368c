/*
 * Flattens model structures into lists and rewrites binding strings. createArrayList walks a
 * composite tree into a flat list, and createTableList flattens table columns together with their
 * repeating columns. Both lists live in fields and are never cleared, so repeated calls append to
 * the earlier results, which the getters then return.
 */
package com.pelmevel.ide.uieditor.details.jet;

import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.details.model.YRCRootContainer;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompositeArray {

	private List arraycomp = new ArrayList();
	private List tableColumnList = new ArrayList();
	
	/**
	 * Depth-first pre-order: each composite is added before its children. For root R with children
	 * A (holding B) and C, the list becomes R, A, B, C.
	 */
	public void createArrayList(YRCComposite root) {
		arraycomp.add(root);
	  if( root instanceof YRCRootContainer)
	  {
		Iterator childIterator = ((YRCRootContainer) root).getChildren().iterator();
		while (childIterator.hasNext()) {

			YRCComposite comp = (YRCComposite) childIterator.next(); 
			createArrayList(comp);
		}
	  }
	}
	
	public List getArrayList() {
		return arraycomp;
	}	
	
	/**
	 * Each column is followed by its own repeating columns, one level deep. Columns [X, Y] where X
	 * repeats [X1, X2] give X, X1, X2, Y.
	 */
	public void createTableList(List tableList) {
		int numCols = tableList.size();
		if (numCols > 0) {
			for (int i=0; i<numCols ; i++) {
				TableColumnField colField = (TableColumnField)tableList.get(i);
				tableColumnList.add(colField);
				if (colField.getListOfRepeatingTableColumns().isEmpty())
					continue;
				else {
					Iterator iter = colField.getListOfRepeatingTableColumns().iterator();
					while (iter.hasNext()) {	
						TableColumnField repColField = (TableColumnField)iter.next();
						tableColumnList.add(repColField);	
					}
				}
			}
		}
	}
	
	public List getTableList() {
		return tableColumnList;
	}
	
	/**
	 * Removes the first "_input" found. For "a_input_b", i=1 matches, giving "a" + "_b" = "a_b". A
	 * string without "_input" is returned unchanged.
	 */
	public String getModifiedBinding(String Binding) {
		
		String samplebinding = Binding;
		int len = samplebinding.length();
		
		for (int i = 0;  i < len ; i++) {
		  char cr = samplebinding.charAt(i);
		  if (cr == '_') {	
	      	// drops the first "_input" occurrence
	      	if (samplebinding.startsWith("input", i+1)) {
	      	   // The offset i+6 skips the underscore plus the five letters of input.
	      	   samplebinding = samplebinding.substring(0,i) + samplebinding.substring(i+6, len);
	      	   return samplebinding;
	      	}
		  }
		}	
		return samplebinding;
	}
	
	/**
	 * Keeps only what follows the first colon, so "ns:Order" becomes "Order". A binding with no
	 * colon is returned unchanged.
	 */
	public String getBindingwoNamespace(String Binding) {
		
		String samplebinding = Binding;
		int len = samplebinding.length();
		
		for (int i = 0;  i < len ; i++) {
		  char cr = samplebinding.charAt(i);
		  if (cr == ':') {	
	      	  samplebinding = samplebinding.substring(i+1, len);
	      	  return samplebinding;
		  }
		}	
		return samplebinding;
	}

}
