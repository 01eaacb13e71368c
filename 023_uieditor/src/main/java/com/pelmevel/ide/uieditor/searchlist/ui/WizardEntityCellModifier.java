/*
 * Cell modifier for a TableViewer of WizardEntity rows that allows editing only the "EntityId"
 * column, reading and writing the entity's wizard id and refreshing the viewer after each change.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.searchlist.model.WizardEntity;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

public class WizardEntityCellModifier implements ICellModifier {

	private TableViewer viewer;
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
	 */
	public boolean canModify(Object element, String property) {
		// The constant-first equals means a null property is simply not editable.
		if ("EntityId".equals(property))
		{
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
	 */
	public Object getValue(Object element, String property) {
		if ("EntityId".equals(property))
		{
			WizardEntity entity = (WizardEntity)element;
			return entity.getWizardId();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
	 */
	public void modify(Object element, String property, Object value) {
		if ("EntityId".equals(property))
		{
			// The cell editor's value is cast to String; the entity comes from the TableItem's
			// data, not from element itself.
			String enteredValue = (String)value;
			WizardEntity entity = (WizardEntity)((TableItem)element).getData();
			entity.setWizardId(enteredValue);
			// Requires setViewer to have been called first; the refresh redraws the rows from the
			// changed model.
			viewer.refresh();
		}
	}

	/**
	 * Set the reference to the viewer for later usage
	 * 
	 * @param viewer
	 */
	public void setViewer(TableViewer viewer) {
		this.viewer = viewer;
	}

}
