package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.searchlist.model.HotKeyModel;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

public class HotKeysCellModifier implements ICellModifier {
	private TableViewer viewer;
	public void setViewer(TableViewer viewer) {
		this.viewer=viewer;
	}
    
    /**
     * Only the HotKeys column can be edited; control names stay fixed.
     */
    public boolean canModify(Object element, String property) {
    /*Here Controls will never modified and all the other fields other then controls are 
    modifiable.*/
		if (property.equals("HotKeys"))
			return true;
		else
			return false;
	}
	public Object getValue(Object element, String property) {
		HotKeyModel model=(HotKeyModel)element;
		if(property.equals("Controls"))
		{   
			return model.getName();
		}
		else
		{

			// The combo editor works with an Integer index, not the key text.
			Integer hotKeyIndex=new Integer(getIndexofHotKey(model));
			return hotKeyIndex;
		}
	}  
public int getIndexofHotKey(HotKeyModel model)
{
	int index=0;
	  	// A binding not found in OPTIONS_ARRAY returns OPTIONS_ARRAY.length, for example 12, one
	  	// past the last index.
	  	for (index=0;index<HotKeyBindingPanel.OPTIONS_ARRAY.length;index++)
	  	{
	  		if(model.getBinding().equals(HotKeyBindingPanel.OPTIONS_ARRAY[index]))
	  			break;
	  	}
	  	return index;
}

	public void modify(Object element, String property, Object value) {
		// The element given to modify is a TableItem, unlike in getValue, so the model is taken
		// from its data.
		HotKeyModel model=(HotKeyModel)((TableItem)element).getData();
		if(property.equals("HotKeys"))
		{
		   int hotKeyIndex=((Integer)value).intValue();
		   if(hotKeyIndex>=0 && hotKeyIndex<HotKeyBindingPanel.OPTIONS_ARRAY.length)
		      model.setBinding(HotKeyBindingPanel.OPTIONS_ARRAY[hotKeyIndex]);
		   
		}
		/*Here, "element" is in fact of type TableItem. So to get the model
		corresponding to it, we need to extract the data from the TableItem*/
		
		viewer.refresh();
		
	}
}
