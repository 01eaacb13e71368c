/*
 * Cell modifier for a TableViewer of TemplateProperties rows that keeps the "Attribute" column
 * read-only and allows editing any other column, writing accepted values into the model and
 * refreshing the viewer.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.searchlist.model.TemplateProperties;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

public class TemplatePropertiesCellModifier implements ICellModifier {
	
	private TableViewer viewer;

	/**
	 * Must be called before the first edit, because modify refreshes this viewer after every call.
	 */
	public void setViewer (TableViewer viewer){
		this.viewer = viewer;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
	 */
	public boolean canModify(Object element, String property) {
		// Any property name other than "Attribute" counts as editable; a null property throws
		// here.
		if(property.equals("Attribute")) //$NON-NLS-1$
			return false;
		else
			return true;				
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
	 */
	public Object getValue(Object element, String property) {
		TemplateProperties model = (TemplateProperties)element;

		// Any property other than "Value", including "Attribute", yields the attribute text.
		if(property.equals("Value"))  //$NON-NLS-1$
			return model.getValue();
			else
				return model.getAttribute();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
	 */
	public void modify(Object element, String property, Object value) {
	TemplateProperties model = (TemplateProperties)((TableItem)element).getData();
			if(property.equals("Value")) 
	    		model.setValue((String)value); //$NON-NLS-1$
			if (property.equals("Attribute"))  //$NON-NLS-1$
				model.setAttribute((String)value);
			// Runs even when neither name matched, redrawing the rows from the model.
			viewer.refresh();	
	}

}
