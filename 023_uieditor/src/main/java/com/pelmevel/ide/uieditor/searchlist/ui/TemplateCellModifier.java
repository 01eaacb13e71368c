/*
 * Cell modifier that makes only the "Value" column editable for rows backed by ModifiableProperty
 * objects, writing each edit into the property and into the row's visible text.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.searchlist.codegen.ModifiableProperty;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

public class TemplateCellModifier implements ICellModifier{

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
	 */
	public boolean canModify(Object element, String property) {
		// property must be non-null; every other column, such as the name, is read-only.
		if(property.equals("Value")) //$NON-NLS-1$
				return true;
			else
				return false;	
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
	 */
	public Object getValue(Object element, String property) {
		if(property.equals("Value")) //$NON-NLS-1$
				return ((ModifiableProperty)element).getValue();
			else
				return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
	 */
	public void modify(Object object, String property, Object value) {
		if (property.equals("Value")){
			// Unlike getValue, modify receives the TableItem, so the property is taken from its
			// data; both cells are then rewritten directly, name first, then value.
			TableItem item = (TableItem) object;
			ModifiableProperty attrib = (ModifiableProperty) item.getData();
			attrib.setValue((String) value);
			item.setText(new String[] {
					attrib.getName(),
					attrib.getValue()
					
			});
		}

	}

}
