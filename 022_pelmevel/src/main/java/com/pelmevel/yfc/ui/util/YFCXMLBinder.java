/*
 * Keeps Swing components inside one container in step with an XML model element. The constructor
 * wraps the container in a YFCContainerMonitor and registers this object as its container
 * listener. setModel stores the element and passes each component the monitor visits to
 * bindComponent, and componentAdded binds components that arrive later. bindComponent picks a
 * binder by component type; each binder turns the component name into an XMLPeon through getPeon,
 * which prefixes ancestor names until the path is absolute. Most binders keep their helper in a
 * client property, so a rebind first cleans up the old helper. Nothing is bound until a non-null
 * model is set.
 */
package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import javax.swing.JTable;

/**
 * Binds the GUI components of a container to an xml document. A component is
 * bound by its name, which is read as a path relative to the names of its
 * parents.
 * <p>
 * 
 * <font size=2 face=Arial><b>Comboboxes:</b> </font> <br>
 * <font size=2 face=Arial>A combobox gets its contents dynamically as follows.
 * <ol>
 * <li>The path to the list rows is given by the client property
 * "YFCXMLBinding.listName". Without it the combobox is not bound.
 * <li>The selected value is bound to the path given by aComboBox.setName(xPathToElement);
 * <li>The code and description attributes of the rows are given by the client
 * properties "YFCXMLBinding.codeAttribute" and "YFCXMLBinding.descriptionAttribute".
 * </ol>
 * <p>
 * The list is built from the rows that are in the xml document. A blank row
 * is added to the list.
 * 
 */
public class YFCXMLBinder implements org.w3c.dom.events.EventListener, java.awt.event.ContainerListener, java.awt.event.ItemListener{

    static final boolean debug = false;
	public static final int YFCTEXT_COMPONENT_BINDING = 1; 
	public static final int JTABLE_BINDING = 2; 
	public static final int JCOMBO_BINDING = 3; 
	public static final int JCHECKBOX_BINDING = 4; 

	/**
	 * Root element that every resolved path is evaluated against; while null, bindComponent
	 * returns at once.
	 */
	YFCElement model; 
	public YFCXMLBinder(java.awt.Container c){
		super();
		this.container = c;
		// The monitor is created before this object is registered with it, so listener events can
		// only arrive once the monitor exists.
		this.cmonitor = new com.pelmevel.yfc.ui.util.YFCContainerMonitor(container); 
		this.cmonitor.addContainerListener(this);
	}

	/**
	 * Detaches this listener from a removed container so later additions inside it are no longer
	 * reported here.
	 */
	public void componentRemoved(java.awt.event.ContainerEvent event){
		if(event.getChild()instanceof java.awt.Container){
			((java.awt.Container)event.getChild()).removeContainerListener(this);
		}
	}

    /**
     * Listening on each added container makes additions nested at any depth reach this method too.
     * A container whose client property "YFCXMLBinding.dynamicContainerToBind" is the string
     * "true" also has the children it already holds bound. The added child itself is bound last.
     */
    public void componentAdded(java.awt.event.ContainerEvent event){
		if (event.getChild() instanceof java.awt.Container) {
			((java.awt.Container) event.getChild()).addContainerListener(this);
			if(event.getChild()instanceof javax.swing.JComponent){
				javax.swing.JComponent addedComp = (javax.swing.JComponent) event
						.getChild();
                String dynamicComp = (String) addedComp.getClientProperty("YFCXMLBinding.dynamicContainerToBind");
                if("true".equals(dynamicComp))
                    this.bindDynamicContainer((java.awt.Container)event.getChild());
            }
		}

		this.bindComponent(event.getChild());
	}

    /**
     * Depth first: each child container's own children are bound before that child container is.
     * The container passed in is not bound here; componentAdded binds it afterwards.
     */
    private void bindDynamicContainer(java.awt.Container dynamicContainer){
        java.awt.Component[] comps = dynamicContainer.getComponents();
        for (int i = 0; i < comps.length; i++){
            if(comps[i] instanceof java.awt.Container){
                bindDynamicContainer((java.awt.Container)comps[i]);
            }
            this.bindComponent(comps[i]);
        }        
    }

	java.awt.Container container = null;

	com.pelmevel.yfc.ui.util.YFCContainerMonitor cmonitor = null;

	com.pelmevel.yfc.ui.util.DOMMonitor domMonitor = null;

	public YFCElement getModel(){
		// Both branches yield the same value, so this returns the field unchanged, null included.
		return model != null ? model : null;
	}
	
	public void setModel(YFCElement element){
		model = element;
        // Clearing the groups means radio buttons are regrouped from scratch under the new model,
        // rather than joining ButtonGroups built for the previous one.
        radioGroups.clear();
		YFCContainerMonitor.Visitor v = new YFCContainerMonitor.Visitor(){
			public void visitComponent(java.awt.Component comp){
				bindComponent(comp);
			}
		};
		this.cmonitor.visit(v);
	}

	private void bindComponent(java.awt.Component c){
		if(model == null){
			return;
		}
		java.awt.Container xmlPanelAncestor = null;
        java.awt.Component tmp = c;
        // Finds the nearest YFCXMLPanel, starting with the component itself. Binding goes ahead
        // only when that panel is this binder's container; for example, a text field inside a
        // nested YFCXMLPanel is skipped here.
        while(tmp != null && !(tmp instanceof com.pelmevel.yfc.ui.YFCXMLPanel)){
            tmp = tmp.getParent();
        }
        if(tmp != this.container)
            return;
            
		try{
			if(c instanceof javax.swing.text.JTextComponent){
				bindTextField((javax.swing.text.JTextComponent)c);
			}
			else
				if(c instanceof javax.swing.JTable){
					bindTable((javax.swing.JTable)c);
				}
				else
					if(c instanceof javax.swing.JComboBox){
						bindCombo((javax.swing.JComboBox)c);
					}else if(c instanceof javax.swing.JCheckBox){
						bindCheckBox((javax.swing.JCheckBox)c);
					}
					else if(c instanceof javax.swing.JTree){
						bindTree((javax.swing.JTree)c);
					}
                    else if(c instanceof javax.swing.JRadioButton){
                        bindRadio((javax.swing.JRadioButton)c);
                    }
		}
		catch (Exception ex){
			// Any failure from a type binder is rethrown as a YFCException that carries the
			// component's class and its name, which holds the binding path.
			com.pelmevel.yfc.util.YFCException yex = new com.pelmevel.yfc.util.YFCException(ex);
			yex.setAttribute("ComponentClass", c.getClass().getName());
			yex.setAttribute("XMLBindingTO", c.getName());
			throw yex;
		}
	}

    /**
     * Maps a radio group name to the ButtonGroup shared by every radio button whose
     * "YFCXMLBinding.radioGroup" client property has that name.
     */
    java.util.Map radioGroups = new java.util.HashMap();

    private void bindRadio(javax.swing.JRadioButton c){
        String association = c.getName();
        String groupName = (String)c.getClientProperty("YFCXMLBinding.radioGroup");
        if(groupName != null){
            javax.swing.ButtonGroup bg = (javax.swing.ButtonGroup)radioGroups.get(groupName);
            if(bg == null){
                bg = new javax.swing.ButtonGroup();
                radioGroups.put(groupName, bg);
            }
            // Removing before adding keeps a button that is bound again, for example after
            // setModel, from entering its group twice.
            bg.remove(c);
            bg.add(c);        
        }
        if (association != null){
            XMLPeon peon = getPeon(c, association); 
            YFCRadioBinder oldBinder = (YFCRadioBinder)c.getClientProperty("YFCXMLBinding.radioBinder");
            // The previous binder is cleaned up before a new one is made, so repeated binding
            // leaves one live binder per button.
            if(oldBinder != null)
                oldBinder.cleanup();
            YFCRadioBinder binder = new YFCRadioBinder(c, peon.getTargetElement(model), peon.getBinding().getAttribute());
            c.putClientProperty("YFCXMLBinding.radioBinder", binder);
        }
    }

    private void bindTextField(javax.swing.text.JTextComponent c){
        // A text field inside a GridBagLayout is stretched horizontally even when it has no
        // binding name.
        adjustFillProperties(c);
        String association = c.getName();
        if (association != null){
            XMLPeon peon = getPeon(c, association); 
            YFCTextXMLBinder oldBinder = (YFCTextXMLBinder)c.getClientProperty("YFCXMLBinding.textBinder");
            if(oldBinder != null)
                oldBinder.cleanup();
            YFCTextXMLBinder binder = new YFCTextXMLBinder(c, peon.getTargetElement(model), peon.getBinding().getAttribute());
            c.putClientProperty("YFCXMLBinding.textBinder", binder);
        }
	}

	private void bindCheckBox(javax.swing.JCheckBox c){
        String association = c.getName();
        if (association != null){
            XMLPeon peon = getPeon(c, association); 
            YFCCheckBoxBinder oldBinder = (YFCCheckBoxBinder)c.getClientProperty("YFCXMLBinding.checkBoxBinder");
            if(oldBinder != null)
                oldBinder.cleanup();
            YFCCheckBoxBinder binder = new YFCCheckBoxBinder(c, peon.getTargetElement(model), peon.getBinding().getAttribute());
            c.putClientProperty("YFCXMLBinding.checkBoxBinder", binder);
        }
	}

	private void bindTree(javax.swing.JTree c){
        String association = c.getName();
        if (association != null){
            XMLPeon peon = getPeon(c, association); 
            // A new tree model is built on each bind, rooted at the target element; no earlier
            // model is cleaned up.
            com.pelmevel.yfc.ui.tree.YFCTreeModel treeModel = new com.pelmevel.yfc.ui.tree.YFCTreeModel(peon.getTargetElement(model));
            c.setModel(treeModel);
        }
	}

    private void bindTable(javax.swing.JTable table){
        String association = table.getName();
        if (association != null){
            XMLPeon peon = getPeon(table, association); 
            // The component's own table model is saved once, on the first bind. Later binds wrap
            // that saved model rather than the YFCXMLTableModel set by an earlier bind.
            javax.swing.table.TableModel originalModel = (javax.swing.table.TableModel)table.getClientProperty("OriginalTableModel");
            if(originalModel == null){
                originalModel = table.getModel();
                table.putClientProperty("OriginalTableModel", originalModel);
            }
            YFCXMLTableModel oldModel = (YFCXMLTableModel)table.getClientProperty("YFCXMLBinding.tableModel");
            if(oldModel != null)
                oldModel.cleanUp();

//load editor component, editor property and icon property maps
            java.util.Map editorComponentMap= (java.util.Map)table.getClientProperty("YFCXMLBinding.editorComponentMap");
            java.util.Map editorPropertiesMap= (java.util.Map)table.getClientProperty("YFCXMLBinding.editorComponentPropertiesMap");
            java.util.Map iconPropertiesMap = (java.util.Map)table.getClientProperty("YFCXMLBinding.iconPropertiesMap");

            String addRowsAllowedStr = (String)table.getClientProperty("YFCXMLBinding.addRowsAllowed");
            boolean addRowsAllowed = false;
            boolean allowResize = com.ibm.sterling.Utils.isTrue((String)table.getClientProperty("YFCXMLBinding.allowResize"));

            if(com.ibm.sterling.Utils.isTrue(addRowsAllowedStr)){
            	addRowsAllowed = true;
            }

            YFCXMLTableModel tmodel = new YFCXMLTableModel(originalModel, peon.getTargetElement(model), peon.getBinding().getAttribute(),editorComponentMap,editorPropertiesMap,addRowsAllowed,iconPropertiesMap,allowResize);
            tmodel.addEditableTableListener((YFCEditableTableListener)table.getClientProperty("YFCXMLBinding.editableTableListener"));
            table.setModel(tmodel);
            // When any column is editable, rows are made 22 pixels high and column reordering is
            // turned off.
            if(tmodel.isAnyColumnEditable()){
                table.setRowHeight(22);
        		table.getTableHeader().setReorderingAllowed(false);
                String keyListenerAdded = (String)table.getClientProperty("KeyListenerAdded");
                // The "KeyListenerAdded" marker set to "Y" makes sure rebinding never stacks a
                // second space-bar listener on the same table.
                if(null == keyListenerAdded || !"Y".equals(keyListenerAdded)){
                	
                    table.addKeyListener(new java.awt.event.KeyAdapter() {
                    	
						@Override
						public void keyReleased(java.awt.event.KeyEvent ev) {
                                if (ev.getKeyCode() == java.awt.event.KeyEvent.VK_SPACE) {
                                    spaceBarPressedOnTable(ev);
                                }

                        }
                    });
                    table.putClientProperty("KeyListenerAdded","Y");
                }
            }
            
            table.putClientProperty("YFCXMLBinding.tableModel", tmodel);
        }
    }

    /**
     * A combo box with no "YFCXMLBinding.listName" is left unbound. Its list rows come from the
     * list path, and its selection comes from its own name.
     */
    private void bindCombo(javax.swing.JComboBox combo){
        XMLPeon listPeon;
        adjustFillProperties(combo);
        String listName = (String)combo.getClientProperty("YFCXMLBinding.listName");
        if(listName == null){
            return;
        }
        String descriptionAttribute = (String)combo.getClientProperty("YFCXMLBinding.descriptionAttribute");
        String codeAttribute = (String)combo.getClientProperty("YFCXMLBinding.codeAttribute");
        YFCXMLComboModel oldModel = (YFCXMLComboModel)combo.getClientProperty("YFCXMLBinding.comboBoxBinder");        
        if(oldModel != null)
            oldModel.cleanUp();
        YFCXMLComboModel cmodel = null;
        listPeon = getPeon(combo, listName);
        cmodel = new YFCXMLComboModel(combo, listPeon.getTargetElement(model), listPeon.getBinding().getAttribute(), codeAttribute, descriptionAttribute);            
        combo.setModel(cmodel);
        
        // The default is applied before the peon is set, so it only selects a row and does not
        // write into the model. The bound value applied below replaces it; with default "A" and
        // model value "B", "B" ends up selected.
        String defaultValue = (String)combo.getClientProperty("YFCXMLBinding.defaultSelectedValue");
        if (!com.pelmevel.yfc.util.YFCCommon.isVoid(defaultValue)){
            cmodel.setSelectedItem(defaultValue);
        }
        
        String association = combo.getName();
        if (association != null){
            XMLPeon peon = getPeon(combo, association); 
            // setPeon must come before setRoot, because setRoot asks the peon for the element to
            // listen on.
            cmodel.setPeon(peon);
            cmodel.setRoot(model);
            String str = peon.getValue(model);
            cmodel.setSelectedItem(str);
        }
        combo.putClientProperty("YFCXMLBinding.comboBoxBinder", cmodel);
	}
	
	private void adjustFillProperties(java.awt.Component c){
		// Only GridBagLayout parents are changed. getConstraints returns a copy, so the changed
		// fill has to be written back with setConstraints.
		if(c.getParent() != null && c.getParent().getLayout() != null && c.getParent().getLayout() instanceof java.awt.GridBagLayout){
			java.awt.GridBagLayout gblayout = (java.awt.GridBagLayout)c.getParent().getLayout();
			java.awt.GridBagConstraints gbcontraints = gblayout.getConstraints(c);
			if(null != gbcontraints){
				gbcontraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
				gblayout.setConstraints(c, gbcontraints);
			}
		}
    } 

    private boolean isFullPath(StringBuffer path){
        return (path.length() > 0 && path.charAt(0) == '/') || (path.length() > 4 && path.charAt(0) == 'x' && path.charAt(1) == 'm' && path.charAt(2) == 'l' && path.charAt(3) == ':' && path.charAt(4) == '/');
    }

    /**
     * The parent name goes in front without any separator, after any "xml:" prefix is dropped. For
     * example, parent "xml:/Order/" and child path "Line" give "/Order/Line".
     */
    private void prefixPath(StringBuffer sbuf, String path){
        if(path == null)
            return;
        if(path.startsWith("xml:")) {
            sbuf.insert(0, path.substring(4));
        }
        else {
            sbuf.insert(0, path);
        }
    }

    /**
     * Walks up the ancestors and prefixes each named one, skipping YFCComponent parents and
     * unnamed parents. It stops once the path is absolute or the top is reached, so a path that
     * never becomes absolute goes to XMLPeon still relative.
     */
    XMLPeon getPeon(java.awt.Component c, String association){
        StringBuffer sbuf = new StringBuffer(association);
        java.awt.Component t = c;
        java.awt.Component parent;    
                
        // Prefix the names of the parents until the path is absolute
        while(!isFullPath(sbuf) && t != null){
            parent = t.getParent();
            if (parent != null && !(parent instanceof com.pelmevel.yfc.ui.beans.YFCComponent)){
                String parentName = parent.getName();
                if(!com.pelmevel.yfc.util.YFCCommon.isVoid(parentName)) {
                    this.prefixPath(sbuf, parentName);
                }
            }
            t = parent;
        }
        return new XMLPeon(sbuf.toString());
    }


	public void handleEvent(org.w3c.dom.events.Event event){
	}

	public YFCElement getChangedElement(){
        // Returns null while no DOM monitor is set. Otherwise it maps the changed DOM element back
        // to its YFC wrapper.
        if (domMonitor == null){
            return null;
        }
        org.w3c.dom.Element changeElement =  domMonitor.getChangedElement();
        return (YFCElement)(YFCDocument.getNodeFor(changeElement));
	}
	/****
	 * Handle for event sent on the Check 
	 * @param ev
	 */
	public void itemStateChanged(java.awt.event.ItemEvent ev) {
					
		// Writes "Y" or "N" through the peon stored in the box's "YFC.DomBinding" client property,
		// evaluated against the current model.
		if(ev.getSource() instanceof javax.swing.JCheckBox){
			
			javax.swing.JCheckBox checkBox = (javax.swing.JCheckBox)ev.getSource();
			XMLPeon peon = (XMLPeon)checkBox.getClientProperty("YFC.DomBinding");
			String value  = "N";
			if(checkBox.isSelected()){
			  value = "Y";	
			}
			YFCElement model1 = getModel();
			peon.setValue(model1, value);			
		}
	}	
    
    
    /**************************** SPACE BAR PRESSED ON TABLE ***********************/
    private void spaceBarPressedOnTable(java.awt.event.KeyEvent ev) {
    	// With no editor active, it falls back to the component of the selected column's
    	// DefaultCellEditor. getDeclaredMethod only finds a showPopup declared on the component's
    	// exact class. A plain JComboBox qualifies, but a subclass that does not redeclare
    	// showPopup is silently skipped.
    	JTable targetTable = (JTable) ev.getSource();
    	java.awt.Component editComp = targetTable.getEditorComponent(); 		
    	if(null == editComp && targetTable.getSelectedColumn() != -1) {
    		javax.swing.table.TableColumn tcolumn = targetTable.getColumnModel().getColumn(targetTable.getSelectedColumn());
    		if(null != tcolumn && null != tcolumn.getCellEditor() && tcolumn.getCellEditor() instanceof javax.swing.DefaultCellEditor) {
    			javax.swing.DefaultCellEditor cellEditorObj = (javax.swing.DefaultCellEditor) tcolumn.getCellEditor();
    			editComp = cellEditorObj.getComponent();
    		}
    	}
    	if (editComp != null) {
    		try {
//                Assuming Popup method
    			java.lang.reflect.Method showPopupMetohd = editComp.getClass().getDeclaredMethod("showPopup",(Class[]) null);
    			editComp.requestFocus();
    			showPopupMetohd.invoke(editComp,(Object[]) null);
    		} catch (Exception ex) {
//    			ignorable exception because any component could be there as editor!
    			com.pelmevel.yfc.util.YFCCommon.noop();
    		}
    	}
    }
    
    private boolean equals(Object o1, Object o2){
        // Null-safe equality: two nulls are equal, and a single null never equals anything.
        return o1 == null ? o2 == null : o1.equals(o2);
    }

}
