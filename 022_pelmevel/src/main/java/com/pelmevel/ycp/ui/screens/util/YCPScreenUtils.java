package com.pelmevel.ycp.ui.screens.util;

import com.ibm.icu.text.MessageFormat;
import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.ycp.common.YCPDomUtils;
import com.pelmevel.ycp.ui.screens.YCPBehavior;
import com.pelmevel.ycp.ui.screens.forms.YCPCalendarCombo;
import com.pelmevel.ycp.ui.screens.forms.YCPElementSorter;
import com.pelmevel.ycp.ui.screens.forms.YCPGenericList;
import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.ycp.ui.screens.forms.YCPTree;
import com.pelmevel.ycp.ui.screens.forms.YCPTreeContainer;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.YFCPanelContainer;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class YCPScreenUtils 
{

	public static final String ICON_PATH = "/com/pelmevel/ycp/ui/icons/";
	public static final String YCP_GENERIC_SERVLET_PATH = "/yantra/entities/";
	public static final String YCP_PM_SERVLET_PATH = "com.pelmevel.ycp.pm.ui.backend.";
	public static final String YCP_SM_SERVLET_PATH = "com.pelmevel.ycp.sm.ui.backend.";
	public static final String YCP_WF_SERVLET_PATH = "com.pelmevel.ycp.wf.ui.backend.";
	public static final String YCP_DM_SERVLET_PATH = "com.pelmevel.ydm.ui.backend.";
	public static final String YCP_YIF_SERVLET_PATH = "com.pelmevel.interop.ui.backend.";
	public static final String YCP_SERVLET_PATH = "com.pelmevel.ycp.ui.backend.";
	public static final String YFS_SERVLET_PATH = "com.pelmevel.util";
	public static final String YCP_SERVLET_GENERIC_MASTER_DATA="YCPGenericMasterData";	
	public static final String YCP_SERVLET_USER="YCPUserAPI";
	public static final String YCP_SERVLET_DOCUMENT_TYPES="YCPDocumentTypesAPI";
	public static final String YCP_METHOD_GET_MODEL_DOCUMENT="getModelDocument";
	public static final String YCP_METHOD_GET_USER_HIERARCHY="getUserHierarchyForOrganization";
	public static final String YCP_METHOD_GET_USER_SEARCH_CRITERIA="getUserSearchCriteriaXML";
	public static final String YCP_METHOD_VALIDATE_ENTITY_LIST="validateEntityList";	
	
	private static final String YES = "Y";
	private static final String NO = "N";
	
	private static YFCDocument genericScreenXML = null;
	private static YFCDocument dataTypesXML = null;
	private static YFCDocument uniqueKeysXML = null;	
	private static ArrayList processTypesList = new ArrayList();
	private static HashMap organizationNameMap = new HashMap();
	
	/**
	 * @param processTypeKey The 'Process Type Key' that is being registered
	 * Register the process type for status maintenance.
	 * 
	 */
	public static void registerProcessTypeForStatusMilestone(String processTypeKey)
	{
		if(!processTypesList.contains(processTypeKey))
			processTypesList.add(processTypeKey);
		
	}
	
	/**
	 * @return A list of all process types registered, see registerProcessTypeForStatusMilestone method.
	 */
	public static ArrayList getProcessTypesList()
	{
		return (ArrayList)processTypesList.clone();
	}
	/**
	 * Ensures that the JUI tells the listener that a UI change has happened.
	 * This is done with the relevant element extracted. Note that this is
	 * done on the event queue thread.
	 */
	public static void fireUIChange
				(final YFCBehavior behavior, final YFCElement newElement, final int mode)
	{
		// Listeners are always run on the event dispatch thread. From any other thread the caller
		// blocks until the listener returns, so callers may rely on the UI already being updated.
		try
		{
			if (EventQueue.isDispatchThread())
			{
				YCPScreenUtils.actFireUIChange(behavior, newElement, mode);
			}
			else
			{
				SwingUtilities.invokeAndWait(
					new Runnable()
					{
						public void run()
						{
							YCPScreenUtils.actFireUIChange(behavior, newElement, mode);
						}
					}
				);				
			}
		}
		catch(InvocationTargetException ex)
		{
			// Unwraps the listener's own failure. A YFCException thrown inside the listener
			// reaches the caller unchanged, and anything else gets wrapped.
			Throwable t = ex.getTargetException();
			if (t instanceof YFCException)
			{
				throw (YFCException)t;
			}
			else
			{
				throw new YFCException(ex);
			}
		}
		catch(Exception ex)
		{
			throw new YFCException(ex);
		}
	}

    /**
     * Ensures that JUI tells the listener that a UI change has happened.
     * This is done with the relevant element extracted.
     */
     public static void fireUIChange
				(final YFCPanel form, final YFCElement newElement, final int mode)
	{
        // Unlike the behavior overload, this one does not switch threads. Callers must already be
        // on the event dispatch thread.
        YCPScreenUtils.actFireUIChange(form, newElement, mode);
    }

    /**
     * Ensures that JUI tells the listener that a UI change has happened.
     * This is done with the relevant element extracted.
     */
     public static void actFireUIChange
				(final YFCPanel form, final YFCElement newElement, final int mode)
	{
		// The listener is whatever was stored under "UIChangeListener".
		// processOverrideActionsForConfig stores a YCPBehavior there, openLoadOrgScreen a listener
		// that passes each change on to one. A value of another type fails this cast.
		YCPUIChangeListener listener = (YCPUIChangeListener) 
			form.getClientProperty("UIChangeListener"); 
		doFireUIChange(listener, form, newElement, mode);
    }
	
	/**
	 * Fires the UI change to the listener bound on the behavior's form.
	 */
	public static void actFireUIChange
				(final YFCBehavior behavior, final YFCElement newElement, final int mode)
	{
		YCPUIChangeListener listener = 
			(YCPUIChangeListener) behavior.getForm().getClientProperty("UIChangeListener");
		doFireUIChange(listener, behavior.getForm(), newElement, mode);
	}


	/*
	 * Fires the UI change event: 0 = create, 1 = change, 2 = delete.
	 */
	private static void doFireUIChange
				(	YCPUIChangeListener listener, 
					YFCPanel form, 
					YFCElement newElement, 
					int mode )
	{
		// A form with no bound listener silently ignores the change. Modes other than 0, 1 and 2
		// are also ignored.
		if (listener!=null)
		{
			YCPUIChangeEvent event = new YCPUIChangeEvent(newElement, form);
			switch(mode)
			{
				case 0:
					listener.handleCreate(event);
					break;
				case 1:
					listener.handleChange(event);
					break;
				case 2:
					listener.handleDelete(event);
					break;

			}
		}
		
	}
	
	/**
	 * Displays either a form or a dialog depending on the property
	 * bound on the calling panel.
	 */
	public static void showFormOrDialog(YFCPanel currPnl, YFCPanel showPnl)
	{
		// An unset or void flag counts as "N". The resolved value is copied onto the new panel so
		// that forms opened from it keep the same dialog or form mode.
		String isDialog = (String)currPnl.getClientProperty("isDialog");
		if ( YFCObject.isNull(isDialog)) isDialog="N";
		showPnl.putClientProperty("isDialog", isDialog);
		if (isDialog.equals("Y"))
			currPnl.getFrame().showDialog(showPnl);
		else 
			currPnl.getFrame().showForm(showPnl);			 			
	}


	/**
	 * Displays a form as a dialog
	 * from the frame of the calling panel.
	 */
	public static void showDialog(YFCPanel currPnl, YFCPanel showPnl)
	{
		showPnl.putClientProperty("isDialog", "Y");
		currPnl.getFrame().showDialog(showPnl);			 			
	}

	/**
	 * Tells the form that updates have started.
	 */
	public static void updatesStarted(YFCPanel currPnl)
	{
		currPnl.getFrame().setMessage("Saving...");
	}

	/**
	 * Tells the form that updates have ended.
	 */
	public static void updatesEnded(YFCPanel currPnl)
	{
		currPnl.getFrame().setMessage("Done.");
	}
	
	/*
	 * Sets the name of the code attribute on the jcombobox.
	 */
	public static void setCodeAttribute(JComboBox cmb, String attr)
	{
		cmb.putClientProperty("YFCXMLBinding.codeAttribute", attr); 		
	}

	/*
	 * Sets the name of the description attribute on the jcombobox.
	 */
	public static void setDescriptionAttribute(JComboBox cmb, String attr)
	{
		cmb.putClientProperty("YFCXMLBinding.descriptionAttribute", attr); 		
	}
	
	  /*
	 * Sets the list name on the jcombobox.
	 */
	public static void setListName(JComboBox cmb, String attr)
	{
		cmb.putClientProperty("YFCXMLBinding.listName", attr); 		
	}

	/**
	 * Sets the text format on the JTextField 'txt' to 'fmt'
	 */
	public static void setTextFormat(JTextField txt, String fmt)
	{
		txt.putClientProperty("YFCXMLBinding.dataType", fmt); 		
	}	

	/**
	 * Sets the boolean that says if a field is mandatory or not.
	 * This does not actually set any functionality 
	 * (which will be set later), but is more of a marker.
	 */
	public static void setMandatory(JTextField txt, boolean isMand)
	{
		if (isMand)
			txt.putClientProperty("YFCXMLBinding.isMandatory", Boolean.TRUE);
		else
			txt.putClientProperty("YFCXMLBinding.isMandatory", Boolean.FALSE);
	}
	
	/**
	 * Extracts the client property.
	 */
	public static String getCodeAttribute(JComboBox cmb)
	{
		return (String)cmb.getClientProperty("YFCXMLBinding.codeAttribute");
	}
	
	/**
	 * Extracts the client property.
	 */
	public static String getDescriptionAttribute(JComboBox cmb)
	{
		return (String)cmb.getClientProperty("YFCXMLBinding.descriptionAttribute");
	}
	
	/**
	 * Extracts the client property.
	 */
	public static String getListName(JComboBox cmb)
	{
		return (String)cmb.getClientProperty("YFCXMLBinding.listName");
	}

	/**
	 * Based on a form name this method creates the relevant form and adds it to the
	 * panelToAddTo, so that the binding happens correctly.
	 */
	public static void addInnerPanelList(String formName, JPanel panelToAddTo, YFCPanel myForm)
	{
		addInnerPanelListToForm(formName, panelToAddTo, myForm, null); 
	}

	/**
	 * Based on a form name this method creates the relevant form and adds it to the
	 * panelToAddTo, so that the binding happens correctly.
	 * The input document is passed to the form for binding.
	 */
	public static void addInnerPanelList
		(String formName, JPanel panelToAddTo, YFCPanel myForm, YFCDocument inDoc) 
	{
		addInnerPanelListToForm(formName, panelToAddTo, myForm, inDoc);
	}

	public static void addInnerPanelList(
		String entityName, String title, String formName, JPanel panelToAddTo,
		YFCPanel myForm, YFCDocument inDoc)
	{
		addInnerPanelListToForm(formName, panelToAddTo, myForm, inDoc);
	}

	/**
	 * Based on a form name this method creates the relevant form and adds it to the
	 * panelToAddTo, so that the binding happens correctly.
	 * No input document is passed to the form.
	 */
	public static void addInnerPanelList
		(String entityName, String title, String formName, JPanel panelToAddTo,
		 YFCPanel myForm) 
	{
		addInnerPanelListToForm(formName, panelToAddTo, myForm, null);		
	}

	/**
	 * Retrieves the screen xml. This is a common method used by many different screens, 
	 * there is no need to duplicate this implementation. This method might be called from
	 * a background thread as it can make the call to the server and block.
	 */
	public static YFCDocument getGenericScreenXML(com.pelmevel.yfc.ui.YFCPanel pnl)
	{
		return getGenericScreenXML();
	}

	/**
	 * Retrieves the screen xml. This is a common method used by many different screens, 
	 * there is no need to duplicate this implementation. This method might be called from
	 * a background thread as it can make the call to the server and block.
	 */
	public static YFCDocument getGenericScreenXML()
	{
		//common method implementation.
		if (genericScreenXML==null)
		{
			// Lazy cache with no synchronization. Two threads calling at the same time may both
			// post to the server, and the last result wins. After the first success the document
			// is reused for the life of the class.
			genericScreenXML = actGetScreenXML();
		}
		return genericScreenXML;
	}

	/**
	 * Retrieves the screen xml.
	 */
	private static YFCDocument actGetScreenXML()
	{
		YFCDocument doc = YFCDocument.createDocument("Root");
		return YCPUISystem.getFrame().post
			(YCPScreenUtils.YCP_SERVLET_PATH + "YCPGenericMasterData", "getGenericScreenXML", doc);
	}

	/**
	 * Returns the Unique Key xml.
	 */
	public static YFCDocument getUniqueKeyXML(YFCFrame frame)
	{
		// Cached after the first call no matter which frame is passed. Later frames get the
		// document from the first post. A null result is not cached, so it is fetched again next
		// time.
		if (uniqueKeysXML==null)
		{
			uniqueKeysXML = actUniqueKeyXML(frame);
		}	
		return uniqueKeysXML;
	}	
	
	private static YFCDocument actUniqueKeyXML(YFCFrame frame)
	{
		YFCDocument doc = YFCDocument.createDocument();
		return frame.post
			(YCPScreenUtils.YCP_SERVLET_PATH + "YCPGenericMasterData", "getUniqueKeyXML", doc);
	}

	/**
	 * Get the XML for Data Types
	 */
	public static YFCDocument getDataTypesXML(YFCFrame frame)
	{
		// Same lazy caching as getUniqueKeyXML: the first frame's result is kept for all callers.
		if (dataTypesXML==null)
		{
			dataTypesXML = actGetDataTypesXML(frame);
		}                        		
		return dataTypesXML;
	}

	/**
	 * Actual method to get the data types document.
	 * Should never be called directly.
	 */
	private static YFCDocument actGetDataTypesXML(YFCFrame frame)
	{		
		YFCDocument doc = YFCDocument.createDocument();
		return frame.post
		(YCPScreenUtils.YCP_SERVLET_PATH + "YCPGenericMasterData", "getDataTypesXML", doc);
	}


	/*
	 * helper method to create the panel inside an outer jpanel.
	 */
	public static YFCPanel addInnerPanelListToForm
			(String formName, JPanel panelToAddTo, YFCPanel myForm, YFCDocument inDoc)
	{		
		Map inMap = new HashMap();
		// The inner form gets a map holding the document under "Document", or an empty map when
		// inDoc is void.
		if (YFCCommon.isVoid(inDoc) == false)
		{
			inMap.put("Document", inDoc);
		}
		YFCPanel pnl = actInnerPanel(formName, panelToAddTo, myForm, inMap);
		return pnl;
	}

	public static YFCPanel addInnerPanelDetailToForm
			(String formName, JPanel panelToAddTo, YFCPanel myForm, YFCDocument inDoc)
	{		
		YFCElement inElem = null;
		// The detail variant passes the root element itself, or null when inDoc is void.
		if (YFCCommon.isVoid(inDoc) == false)
		{
			inElem = inDoc.getDocumentElement();
		}
		YFCPanel pnl = actInnerPanel(formName, panelToAddTo, myForm, inElem);
		return pnl;
	}

	/*
	 * Does the actual work to add a panel inside another panel
	 */
	public static YFCPanel actInnerPanel
					(String formName, JPanel panelToAddTo, YFCPanel myForm, Object obj)
	{		
		// The new form is created through the parent's frame and inherits the parent's
		// ConfigurationObject; see newForm.
		YFCPanel form = YCPScreenUtils.newForm(formName, obj, myForm);		
		YFCPanelContainer ip = new YFCPanelContainer(form);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// The host panel holds exactly one inner panel. Clearing it first stops repeated calls
		// from stacking forms in the same grid cell.
		panelToAddTo.removeAll(); //quite important.
		panelToAddTo.add(ip,gridBagConstraints);
		return form;
	}

	/*
	 * helper method to create the panel inside an outer jpanel.
	 */
	public static YFCPanel addTreeContainer
			(String formName, JPanel panelToAddTo, YFCPanel myForm, YFCElement elem)
	{		
		return addTreeContainer(formName, panelToAddTo, myForm, elem, 0);
	}

	/*
	 * helper method to create the panel inside an outer jpanel.
	 */
	public static YFCPanel addTreeContainer
			(String formName, JPanel panelToAddTo, YFCPanel myForm, YFCElement elem, double dividerLocation)
	{		
		YFCPanel form = YCPScreenUtils.newForm(formName, elem, myForm);		
		YFCPanel ip = new YCPTreeContainer(form);
		// A dividerLocation of 0 or less keeps the container's default split. Values up to 1.0 are
		// read by JSplitPane as a proportion.
		if(dividerLocation > 0)
		 ((YCPTreeContainer)ip).spltTreeContainer.setDividerLocation( dividerLocation );
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// As in actInnerPanel, the host keeps only the newest container.
		panelToAddTo.removeAll(); //quite important.
		panelToAddTo.add(ip,gridBagConstraints);
		return form;
	}	
	
	public static YFCPanel addInnerAddressPanel
			(String formName, JPanel pnlToAdd, YFCPanel myForm, YFCElement inElem)
	{
		YFCPanel form = actInnerPanel(formName,pnlToAdd, myForm, inElem);
		return form;
	}

	
	/**
	 * This method populates the passed in jpanel with all the checkboxes.
	 * The XML passed in is used to define the names of the checkboxes.
	 * 'nameAttr' is the name of the attribute in the 'masterList' element
	 * that is used to store the name of the checkbox. 'keyAttrInMaterList'
	 * is a key that defines the unique key of the check box. The code
	 * attribute in xsd for code should match this value too.
	 */
	public static void createCheckBoxes(JPanel pnl, String path, YFCElement masterList, 
		String nameAttr, String keyAttrInMasterList, int columns,
		ActionListener itemListen)
	{
		JCheckBox chk = null;
		YFCElement masterEntry = null;
		GridBagConstraints gbc = initGridBag();		
		int index = 0;
		//iterate over all elements
		Iterator i = masterList.getChildren();		
		// index counts children in document order. It makes each check box name unique even when
		// siblings share a node name.
		while(i.hasNext())
		{
			//get the element.
			masterEntry = (YFCElement)i.next();
			//init the entires.
			chk = actCreateCheckBox
				( path, masterEntry, nameAttr, keyAttrInMasterList, index );
			//add it to the panel.
			gbc =  addCheckBoxToPanel(chk, pnl, gbc, columns);
			// A null listener is allowed. The boxes are then created without action handling.
			if (itemListen!=null) 
			{
				chk.addActionListener(itemListen);
			}
			index++;
		}
	}

	/*
	 * Initializes the Grid Bag
	 */
	private static GridBagConstraints initGridBag()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		return gbc;
	}

	/*
	 * initializes a check box with the relevant entires from masterEntry
	 */
	private static JCheckBox actCreateCheckBox
			(String path, YFCElement masterEntry, String nameAttr, String keyAttrInMasterList, int index )
	{
		JCheckBox chk = new JCheckBox();
		//extract label and name from master entries.
		String label = masterEntry.getAttribute(nameAttr);
		//build name
		String actKeyValue = YCPDomUtils.setDomSafeValue
			(masterEntry.getNodeName(), index);
		// Falls back to the key attribute when the display attribute is void, so a box always has
		// some label if either is set.
		if (YFCObject.isVoid(label)) 
			label = masterEntry.getAttribute(keyAttrInMasterList);

		chk.setLabel(label);
		// The name has the form path + "@" + the DOM-safe node name built from the element name
		// and index. Binding code looks boxes up by this name.
		chk.setName(path + "@" + actKeyValue);		
		
		return chk;
	}


	/*
	 * Takes the checkbox and adds it to the panel using gridbag
	 */
	private static GridBagConstraints addCheckBoxToPanel
		(JCheckBox chk, JPanel pnl, GridBagConstraints gbc, int columns)
	{
		//layout
		gbc.fill = GridBagConstraints.BOTH;
		int insetX = 0;
		int insetY = 0;
		
		gbc.weightx = 1.0;
		gbc.insets = getInsets(columns, gbc.gridx, gbc.gridy);
		pnl.add(chk, gbc);

		// Wraps to the next row after the last column. Example: with columns 3, cells go (0,0)
		// (1,0) (2,0) (0,1). With columns of 0 or less, gridx never equals columns - 1, so
		// everything stays on row 0.
		if (gbc.gridx == columns - 1)
		{
			gbc.gridx = 0;
			gbc.gridy = gbc.gridy + 1;
		}
		else
		{
			gbc.gridx = gbc.gridx + 1;
		}
		return gbc;
	}	

	/*
	 * Gets the inset for the layout of the grid bag.
	 */
	private static Insets getInsets(int columns, int curX, int curY)
	{
		int insetLeft = 5;
		int insetBottom = 5;
		int insetRight = 0;
		int insetTop = 0;

		// Every cell gets a 5 px left and bottom gap. The last column adds a right gap and the
		// first row adds a top gap, so the grid has a 5 px border all round.
		if (curX == columns - 1)
		{
			insetRight = 5;
		}
		if (curY == 0)
		{
			insetTop = 5;
		}

		return new Insets(insetTop, insetLeft, insetBottom, insetRight);
	}

	/**
	 * Shows the element element sorter.
	 */
	public static void showElementSorter(YFCElement element)
	{
		if (element!=null)
		{
			YCPElementSorter sorter = new YCPElementSorter(element);
			YCPUISystem.getFrame().showDialog(sorter);
		}
	}


	/**
	 * Disables all forms that inherit yfcformpanel. Actions are disabled by default.
	 */
	public static void disableInnerPanels(Container comp)
	{
		disableInnerPanels(comp, true);
	}	


	/**
	 * Recursive method to disable the form and all its inner componenets.
	 * Be it a complex tree component or a list component. This only disables
	 * the forms & action in the panel
	 * @param removeActions true disables each action (except those kept through
	 * 'DoNotRemoveActions'), false disables the actions through the form.
	 */
	public static void disableInnerPanels(Container comp, boolean removeActions)
	{
		// Walks the whole component tree. A YFCPanel or YCPTree is handled and then also recursed
		// into, since it is a Container too.
		Component[] comps = comp.getComponents();

		for (int i=0; i<comps.length;i++)
		{
			//disables just the actions
			if (comps[i] instanceof YFCPanel)
			{
				//if the component is a form then grab hold of the handle and disable the form actions.
				disableInnerPannelActions((YFCPanel)comps[i], removeActions);
			}
			//this is a disable logic for the Tree specific panel.
			if (comps[i] instanceof YCPTree)
			{
				//if the component is a tree then grab hold of the handle and disable the form actions.
				disableFormActions((YCPTree)comps[i], removeActions);
			}


			//just call the disable tree on its inner components.
			if (comps[i] instanceof Container)
			{
				//if this contains a container, then recurse into it.
				disableInnerPanels((Container)comps[i], removeActions);
			}

		}
	}

	/**
	 * Disable and grey out the components in this panel
	 * @param disableInnerPanels true also disables the actions of the inner forms, 
	 * false only greys out the components.
	 */
	public static void disableCompletePanel(Container comp, boolean disableInnerPanels)
	{
		if(disableInnerPanels)
			disableCompletePanel(comp);
		else
			setEnableCompletePanel(comp, false);
	}

	/**
	 * Disbale and remove action from the current panel that is all 
	 * components anywhere inside the children of this form.
	 */
	public static void disableCompletePanelNActions(Container comp)
	{
		disableInnerPanels(comp, false);
		setEnableCompletePanel(comp, false);
	}

	/**
	 * Disable and grey out the components
	 */
	public static void disableCompletePanel(Container comp)
	{
		disableInnerPanels(comp);
		setEnableCompletePanel(comp, false);
	}
	
	public static void setEnableCompletePanel(Container comp, boolean enabled)
	{
		setEnableCompletePanel(comp, enabled, false);
	}

	/**
	 * Enables and turns grey out the components in this panel
	 */
	public static void setEnableCompletePanel(Container comp, boolean enabled, 
		boolean reEnable)
	{
		// Recurses through every nested container, including nested forms, so the enabled state
		// applies to the whole subtree.
		Component[] comps = comp.getComponents();
	
		JComponent oneComp = null;		
		
		for (int i=0; i<comps.length;i++)
		{
			if (isEditableControl(comps[i]))
			{				
				oneComp = (JComponent)comps[i];
				// Re-enabling only touches controls marked "WasDisabled" = "Y" by an earlier
				// disable. Controls disabled elsewhere stay disabled.
				if (enabled)
				{
					//need to re-enable if disabled by me..
					if (YFCObject.equals(YCPScreenUtils.YES, (String)oneComp.getClientProperty("WasDisabled")))
					{
						setEnabledComp(oneComp, true); //do not want to grey out.
						// Without reEnable the mark is kept, so a later enable call can restore
						// the control again.
						if (reEnable)
							oneComp.putClientProperty("WasDisabled", YCPScreenUtils.NO);
					}
				}
				else
				{
					// A JTextField is made read-only instead of disabled; see setEnabledComp.
					boolean wasEnabled = (oneComp instanceof JTextField)
						? ((JTextField)oneComp).isEditable() : oneComp.isEnabled();
					setEnabledComp(oneComp, false);
					//component was disabled by me.
					if (wasEnabled)
						oneComp.putClientProperty("WasDisabled", YCPScreenUtils.YES);
				}
			}
			
			//just call the disable tree on its inner components.	
			if (comps[i] instanceof Container)
			{
				//if this contains a container, then recurse into it.
				setEnableCompletePanel((Container)comps[i], enabled, reEnable);
			}
		}
	}

	/**
	 * Helper method to set the editable property in case of JTExtField and Enabled property in case of 
	 * remain components.
	 */
	public static void setEnabledComp(Component comp, boolean enable)
	{
		// Text fields stay enabled but become non-editable, so their text keeps normal colors and
		// can still be selected.
		if (comp instanceof JTextField)
		 ((JTextField)comp).setEditable(enable);
		else
		 comp.setEnabled(enable);
	}

	/**
	 * Returns true if this is of a control that can be disabled.
	 */
	private static boolean isEditableControl(Component comp)
	{
		boolean isEditable = false;
		
		// JButton counts as editable, so buttons are also disabled by setEnableCompletePanel.
		if (comp instanceof JTextField || comp instanceof JComboBox
				|| comp instanceof YCPCalendarCombo || comp instanceof JCheckBox
				|| comp instanceof JRadioButton || comp instanceof JTextArea
				|| comp instanceof YCPLookupField || comp instanceof JButton)
		{
			isEditable = true;
		}
		
		return isEditable;
	}

	 /**
	 * disables the actions but only if called from the form
	 */
	public static void disableFormActions(YFCPanel form)
	{
		disableFormActions(form, true);
	}

	/**
	 * disables the actions but only if called from the form
	 */
	public static void disableFormActions(YFCPanel form, boolean removeActions)
	{
		// The keep list is matched against each action's ACTION_COMMAND_KEY. A missing list means
		// every action is affected.
		List actionsToKeep = (List) form.getClientProperty("DoNotRemoveActions");

		// Unlike disableInnerPannelActions, this branch removes the actions from the form instead
		// of only disabling them.
		if (removeActions)
		{
			Action[] actions = form.getActions();
			for (int i=0; i<actions.length; i++)
			{
				// If 'DoNotRemoveActions' property is set,
				// the action will not be removed only if it's name is present in 'DoNotRemoveActions' list.
				if(  null == actionsToKeep || !(actionsToKeep.contains(actions[i].getValue(Action.ACTION_COMMAND_KEY ))))
				{
					form.removeAction(actions[i]);
				}
			}
		}
		else
		{
			YCPUISystem.trace("disabling actions for " + form.getName());

			// An empty array enables no actions, which disables all of them.
			form.enableActions(new String[]{});
		
		}
	}

	public static void disableInnerPannelActions(YFCPanel form, boolean removeActions)
	{
		List actionsToKeep = (List) form.getClientProperty("DoNotRemoveActions");

		if (removeActions)
		{
			Action[] actions = form.getActions();
			for (int i=0; i<actions.length; i++)
			{
				// If 'DoNotRemoveActions' property is set,
				// the action will not be disabled only if it's name is present in 'DoNotRemoveActions' list.
				if(  null == actionsToKeep || !(actionsToKeep.contains(actions[i].getValue(Action.ACTION_COMMAND_KEY ))))
				{
					actions[i].setEnabled(false);
				}
			}
		}
		else
		{
			YCPUISystem.trace("disabling actions for " + form.getName());

			form.enableActions(new String[]{});
		}
	}
	
	/**
	 * Checks if an action is enabled. This says if the action exists on this form or not.
	 * NOTE: This is not the real flag stating if the action is currently disabled.
	 */
	public static boolean isActionEnabled(YFCPanel form, String actionName)
	{
		Action[] actions = form.getActions();
		for (int i=0; i<actions.length; i++)
		{
			if ( YFCObject.equals(actionName, actions[i].getValue(Action.ACTION_COMMAND_KEY)))
				return true;
		}
		return false;
	}


	/**
	 * Enables or disables the List.
	 * This will cause the model on the table to change the events it handles.
	 */
    public static void setEditableInnerPanelList(JPanel jPanelOfEditableList, boolean enabled)
    {
        // Only works when the host panel stores its form under "HandleToForm" and that form is a
        // YCPGenericList backed by a YFCXMLTableModel. Anything else is a no-op.
        YFCPanel panelForm = (YFCPanel)jPanelOfEditableList.getClientProperty("HandleToForm");
		if (null!=panelForm && panelForm instanceof YCPGenericList)
		{
			YCPGenericList genericListPanel = (YCPGenericList) panelForm;
			if (genericListPanel.tblGenericList.getModel() instanceof YFCXMLTableModel)
			{
				YFCXMLTableModel tableModel = 
					(YFCXMLTableModel) genericListPanel.tblGenericList.getModel();
				tableModel.setEditingEnabled(enabled);
			}
		}
    }


	/**
	 * Returns a formatted string.
	 * @see MessageFormat in ICU.
	 */
	public static String getFormatedString(String msgKey, Object[] args)
	{
		// The frame is fetched before YFCFrame.getString looks up the message key.
		YCPUISystem.getFrame();
		return MessageFormat.format(YFCFrame.getString(msgKey), args);
	}
	
	/**
	 * Returns a formatted string.
	 * @see MessageFormat in ICU.
	 */
	public static String getFormatedString(String msgKey, String arg0)
	{		
		return getFormatedString(msgKey, new String[] {arg0});
	}

	/**
	 * Returns a formatted string.
	 * @see MessageFormat in ICU.
	 */
	public static String getFormatedString(String msgKey, String arg0, String arg1)
	{
		return getFormatedString(msgKey, new String[] {arg0, arg1});
	}
	
	/**
	 * Returns unique key for a form, based on the form invoked and the primaryKey
	 */ 
	public static String getUniqueKeyForFormInvoked( String primaryKey, YFCElement elem, String formInvoked )
	{
		String primaryKeyValue = "";
		String formUniqueKey = null;
		// A void primaryKey gives null, not formInvoked alone.
		if( !YFCObject.isVoid( primaryKey ) ) 
		{
			primaryKeyValue = elem.getAttribute( primaryKey );
			formUniqueKey =  formInvoked + "-" + primaryKeyValue ;
		}

		return formUniqueKey;
	} 
	
	/**
	 * Returns unique key for a form in create mode, based on the form invoked and the primaryKey,
	 * followed by the calling organization and document type suffix.
	 */ 
	public static String getUniqueKeyForFormInvokedCreateMode( String primaryKey, YFCElement elem, String formInvoked )
	{
		String uniqueKey = getUniqueKeyForFormInvoked(primaryKey, elem, formInvoked);
		
		// With a void primaryKey the prefix null is concatenated as the text "null". Example: key
		// K1 with org ORG and type 0001 gives "Form-K1-ORG-0001".
		String formUniqueKey =  uniqueKey + getUniqueKeySuffix(elem);
		return formUniqueKey;
	}
	
	/**
	 * Returns unique key suffix built from the calling organization code and the document type.
	 */
	private static String getUniqueKeySuffix(YFCElement elem)
	{
		String callingOrgCode = elem.getAttribute( "CallingOrganizationCode" );
		String docType = elem.getAttribute( "DocumentType" );
		StringBuffer buffer = new StringBuffer("");
		if ( !YFCObject.isVoid(callingOrgCode) ) 
		{	
			buffer.append("-");
			buffer.append(callingOrgCode);
		}
		if ( !YFCObject.isVoid(docType) )
		{	
			buffer.append("-");
			buffer.append(docType);
		}
		return buffer.toString();
	}

	/**
	 * Returns hasError,
	 * fromDate and toDate are valid.
	 * hasError = true if fromDate > toDate
	 * hasError = true if fromDate is not present and toDate is.
	 */
	public static boolean hasErrorFromToDate(YFCDate fromDate, YFCDate toDate)
	{
		boolean hasError = false;
		// A void fromDate with a set toDate is an error. A fromDate with no toDate is allowed.
		// Equal dates pass because gt is strict.
		if ((fromDate==null && toDate!=null) 
			|| (fromDate!=null && toDate!=null && fromDate.gt(toDate, false) ))
		{
			hasError = true;
		}
		return hasError;
	}
	
	public static boolean hasErrorMinMaxNumber(double fromNum, double toNum)
	{
		boolean hasError = false;
		// Equal values pass. Any NaN also passes, since comparisons with NaN are false.
		if ( toNum < fromNum )
		{
			hasError = true;
		}
		return hasError;
	}

	/**
	 * Returns the xml document for the theme.
	 * @return YFCDocument holding the theme data.
	 */
	public static YFCDocument getThemeXML()
	{
		YFCDocument doc = YFCDocument.createDocument("Theme");
		return YCPUISystem.getFrame().post
		(YCPScreenUtils.YCP_SERVLET_PATH + "YCPGenericMasterData", "getThemeXML", doc);
	}

    /**
     * A Hashtable is used, so individual get and put calls are synchronized. The check and then
     * put in getThemeXML is still not atomic, and a race only costs a duplicate post.
     */
    private static Map localizedTheme = new Hashtable(); 

	/**
	 * Returns the xml document for the theme.
	 * @return YFCDocument holding the theme data.
	 * @param localeCode locale code of the logged on user which can be null. if passed the locale xml is returned
	 */
    public static YFCDocument getThemeXML(String localeCode)
    {
    	YFCDocument outDoc = null;
        YFCDocument doc = YFCDocument.createDocument("Theme");
        if(!YFCObject.isVoid(localeCode))
        {
    	   // Only locale-specific themes are cached. A void localeCode always posts to the server.
    	   // A cache miss adds LocaleCode to the request so the server returns that locale's
    	   // theme.
    	   outDoc = (YFCDocument) localizedTheme.get(localeCode);
    	   if(outDoc == null) 
    		   doc.getDocumentElement().setAttribute("LocaleCode", localeCode);    	  
    	 
        }    
        if(outDoc == null)  
        	outDoc = YCPUISystem.getFrame().post(YCPScreenUtils.YCP_SERVLET_PATH + 
        		"YCPGenericMasterData", "getThemeXML", doc);	
        // A void result is not cached, so a failed lookup is retried on the next call.
        if (!YFCObject.isVoid( localeCode) && !YFCObject.isVoid(outDoc))
        	localizedTheme.put(localeCode, outDoc);
        return outDoc;
    }
	
	/**
	 * Creates a new form
	 */
	public static YFCPanel newForm(String formId, Object obj, YFCPanel currentPnl)
	{
		
		YCPConfigurationObj configObj = 
			(YCPConfigurationObj) currentPnl.getClientProperty("ConfigurationObject");
		// The frame must be a YantraConfigMain. The configuration object is passed on so the child
		// form shares the same one.
		YFCPanel pnl = ((YantraConfigMain)currentPnl.getFrame()).newForm(formId, obj, true, configObj);
		pnl.putClientProperty("ConfigurationObject", configObj);
		return pnl;
	}

	/**
	 * Replaces every sub string str.findstring with str.replacestring
	 * in the StringBuffer inStr.
	 */
	public static void replace(StringBuffer inStr, String sStrToFind, String sStrToReplace) 
    {
        // The offset is only read once. Later searches advance through iPos.
        int nOffset = 0;
		
		// Each search resumes after the inserted replacement, so text that contains sStrToFind is
		// never rescanned. Example: "aa" with "a" replaced by "aa" gives "aaaa" and stops. An
		// empty sStrToFind with an empty replacement finds position 0 again every time and never
		// ends.
		int iPos = inStr.toString().indexOf(sStrToFind, nOffset);
        while ( iPos!=-1 ) {
        			        			        	
            inStr.replace(iPos, iPos+sStrToFind.length(), sStrToReplace);
			
            // Restarts just after the inserted text, not after the original match, because the
            // buffer has already changed length.
            iPos = inStr.toString().indexOf(sStrToFind, iPos + sStrToReplace.length());                                                
        }
    }  

	/**
	 * Replaces every sub string 'pattern' with 'replace' in 'str'.
	 * The unmatched pieces are copied through a char array into the result buffer.
	 */
	public static String replaceSubString
		(String str, String pattern, String replace) 
	{
		int slen = str.length();
		int plen = pattern.length();
	   
		int s=0;
		int e=0;
		StringBuffer result = new StringBuffer(slen);
		char[] chars = new char[slen];
	 
		// Loop invariant: s is the start of the unscanned tail. Each match copies str[s,e) into
		// the shared chars buffer and appends it and then the replacement. Example: str "a.b.c",
		// pattern ".", replace "::" gives "a::b::c". chars is sized slen, so any slice fits. An
		// empty pattern matches at s forever, because s never advances.
		while( (e=str.indexOf(pattern,s)) >= 0 ) 
		{
			//copies the piece before the match into the char array in one
			//hit.
			str.getChars(s,e, chars, 0);
			//This will read the copied characters in memory.
			result.append(chars,0,e-s).append(replace);
			//updates the search head.
			s=e+plen;
		}
	 
		// Copies the tail after the last match. With no match at all this is the whole string.
		str.getChars(s,slen, chars, 0);
		result.append(chars, 0,slen-s);
		//return the final string.
	   return result.toString();
	}
	
	 /**
	  * returns the number of children of element element having name child
	 * @param element : Element to check the children
	 * @param nodeName :  node name of the element to be chacked 
	 * @return count : total number of child node with nodeName
	  */
	 public static int getChildElementCount(YFCElement element, String nodeName)
	 {
		 int count = 0;
		 YFCElement childElem = null;
		 if(element!=null)
		 {
			 for (Iterator i=element.getChildren();i.hasNext();)
			 {
				 childElem = (YFCElement) i.next();
				 if( YFCCommon.equals(childElem.getNodeName(), nodeName))
					 count++;
			 }
		 }
		 return count;	 
	 }

	 /**
	  * Method to process the actions for Override of configuration.
	  * The form PM360 is invoked showing the Override rules for selected document type.
	 * @param isCreateAction : Create action or Modify action.
	 * @param selectedElement : Selected element (selected at Process type level)
	 * @param thisForm : Calling form (detail panel or tree)
	 * @param myBehavior : Calling Behavior
	 */
	public static void processOverrideActionsForConfig(boolean isCreateAction, YFCElement selectedElement, YFCPanel thisForm, 
			YCPBehavior myBehavior, YFCElement modelElem) 
	{
		YFCDocument doc = YFCDocument.createDocument("OrgGroupOverrideList");
		YFCElement elem = doc.getDocumentElement();
		elem.setAttribute("Action", isCreateAction);
		setSelectionAttributes(selectedElement, elem, "Selected");
		createOverrideInputElement(elem, modelElem);
		// The YCPPM360 dialog reports back through myBehavior, which is bound as its
		// UIChangeListener.
		YFCPanel form = thisForm.getFrame().newForm("YCPPM360", elem);
		form.putClientProperty("UIChangeListener", myBehavior);
		YCPScreenUtils.showDialog(thisForm, form);
		
	}
	
	
	/**
	 * @param elem 
	 * @param outElem
	 * Add the attributes from AdditionalAttributesXML to the element
	 */
	public static void updateAdditionalattributes(YFCElement elem, YFCElement outElem) 
	{
		String addlAttribs = elem.getAttribute( "AdditionalAttributesXML" );
		if( !YFCCommon.isVoid(addlAttribs) ) {
			YFCDocument attrDoc = YFCDocument.getDocumentFor(addlAttribs);
			if( !YFCCommon.isVoid( attrDoc ) ) {
				YFCElement inElement = attrDoc.getDocumentElement();
				outElem.setAttributes(inElement.getAttributes());
			}
		}
	}

	public static void setRelatedModules(YFCElement elem, YFCElement outElem) 
	{
		YFCElement relModulesElem = null;
		String addlAttribs = elem.getAttribute( "AdditionalAttributesXML" );
		if( !YFCCommon.isVoid(addlAttribs) ) {
			YFCDocument attrDoc = YFCDocument.getDocumentFor(addlAttribs);
			if( !YFCCommon.isVoid( attrDoc ) ) {
				relModulesElem = attrDoc.getDocumentElement().getChildElement("RelatedModules");
				if (!YFCCommon.isVoid(relModulesElem))
					outElem.importNode(relModulesElem);
			}
		}
	}
	/**
	 * method to set the attributes of an element to another element
	 */
	public static void setSelectionAttributes (YFCElement elem, YFCElement outElem, String attributePrefix)
	{
		// Only an unprefixed copy also merges AdditionalAttributesXML onto the output.
		if ( YFCCommon.isVoid( attributePrefix ) )
		{
			updateAdditionalattributes ( elem, outElem );
		}
		if ( YFCCommon.isVoid( attributePrefix ) )
			attributePrefix = "";
		// DocumentType is copied only when the element is marked DocumentTypeSpecific.
		if(!YFCObject.isVoid(elem.getAttribute("DocumentTypeSpecific")))
			outElem.setAttribute( attributePrefix  + "DocumentType", elem.getAttribute( "DocumentType" ) );
		outElem.setAttribute( attributePrefix  + "GroupLevel", elem.getAttribute( "GroupLevel" ) );
		outElem.setAttribute( attributePrefix  + "GroupName", elem.getAttribute( "GroupName" ) );

		// The selection's OrganizationCode becomes CallingOrganizationCode on the output.
		outElem.setAttribute( attributePrefix  + "CallingOrganizationCode", elem.getAttribute( "OrganizationCode" ) );
		
		
		outElem.setAttribute( attributePrefix  + "Inheritable", elem.getAttribute( "Inheritable" ) );
		outElem.setAttribute( attributePrefix + "Owned", elem.getAttribute("Owned"));
		// ModifyFlag simply mirrors the boolean Owned attribute.
		outElem.setAttribute(attributePrefix + "ModifyFlag", isConfigurationModifable(elem));
		if( !YFCObject.isVoid(elem.getAttribute("NodeKey"))) {

			outElem.setAttribute( attributePrefix  + "CallingNodeKey", elem.getAttribute( "NodeKey" ) );
		}
		outElem.setAttribute( attributePrefix  + "OwnerOrganizationCode", elem.getAttribute( "OwnerOrganizationCode" ) );
		
		if( !YFCObject.isVoid(elem.getAttribute("ProcessTypeKey")))
		{
			outElem.setAttribute( attributePrefix  + "ProcessTypeKey", elem.getAttribute( "ProcessTypeKey" ) );
		}
		if( !YFCObject.isVoid(elem.getAttribute("BaseProcessType")))
		{
			outElem.setAttribute( attributePrefix  + "BaseProcessTypeKey", elem.getAttribute( "BaseProcessType" ) );
		}
		
		/**
		 * In node context the ship node is also passed on as the organization and node of the selection.
		 */
		String showNodeContext = ((YantraConfigMain)YCPUISystem.getFrame()).getIsNodeContext();
		// In node context the ship node overrides the cloned organization, organization key and
		// node key. The same ShipNode value fills all three.
		if ( YFCCommon.equals(showNodeContext,"Y") )
		{
			if(!YFCObject.isVoid(elem.getAttribute("ShipNode")))
				outElem.setAttribute(attributePrefix  + "ClonedOrganizationCode",elem.getAttribute("ShipNode"));
			if(!YFCObject.isVoid(elem.getAttribute("OrganizationCode")))
				outElem.setAttribute(attributePrefix+"OrganizationCode",elem.getAttribute("OrganizationCode"));
			if(!YFCObject.isVoid(elem.getAttribute("ShipNode")))
				outElem.setAttribute(attributePrefix+"OrganizationKey",elem.getAttribute("ShipNode"));
			if(!YFCObject.isVoid(elem.getAttribute("ShipNode")))
				outElem.setAttribute(attributePrefix+"NodeKey",elem.getAttribute("ShipNode"));
		}		
		outElem.setAttribute(attributePrefix + "SectionName", elem.getAttribute("SectionName"));
		outElem.setAttribute(attributePrefix + "NodeSpecific", elem.getAttribute("NodeSpecific"));
	}
	
	private static boolean isConfigurationModifable(YFCElement element) {
		boolean isOwned = element.getBooleanAttribute("Owned");
		
		if(isOwned) {
			return true;
		}
		return false;
	}


	/**
	 * Copies the model element into a working document and collects from it
	 * the overridable configurations into the passed element.
	 */
	private static void createOverrideInputElement(YFCElement elem, YFCElement modelElem) 
	{
		YFCDocument workingDoc = YFCDocument.createDocument();
		// The model is copied into a separate document, so walking it does not change modelElem.
		YFCElement root = workingDoc.importNode(modelElem, true);
		workingDoc.appendChild(root);
		YFCElement workingElem = workingDoc.getDocumentElement();
		prepareOverrideConfiguration(elem, workingElem, "" );
	}
	
	/**
	 * Walks the configuration tree recursively and adds an override entry for each
	 * configuration that matches the selection.
	 */
	private static void prepareOverrideConfiguration(YFCElement elem, YFCElement inElem, 
			String docTypeLabel)
	{
		Iterator i  = inElem.getChildren();
		while( i.hasNext() )
		{
			YFCElement childElem  = (YFCElement) i.next();
			// A child carrying DeleteDocTypeFromApplication sets the document-type label used for
			// every later sibling and its subtree. The reassignment stays in effect for the rest
			// of this loop.
			if(childElem.hasAttribute("DeleteDocTypeFromApplication"))
				docTypeLabel = YCPScreenUtils.getDisplayString(childElem);
			
			boolean isLeafElement = isLeafElement(childElem);
			// For PCA selections a node counts as a leaf only when it has no children with its own
			// node name.
			if (!YFCCommon.isVoid(elem.getAttribute("PCAModuleCode"))) {
				isLeafElement = isLeafElement(childElem, childElem.getNodeName(), true);
			}
			// Children are handled before their parent, so nested override entries come first.
			if (!isLeafElement)
				prepareOverrideConfiguration(elem, childElem, docTypeLabel);
			setOverrideConfiguration(elem, childElem, docTypeLabel);
		}
		
	}
	
	private static boolean isOverridable(YFCElement elem, YFCElement inElem, boolean docSpecific)
	{
		
		String selectedGroupName = elem.getAttribute("SelectedGroupName");
		String groupName = inElem.getAttribute("GroupName");
		// When a document type is selected, both the group name and the document type must match.
		// Otherwise only the group name has to match.
		if(docSpecific) {
			String selectedDocType = elem.getAttribute("SelectedDocumentType");
			String docType = inElem.getAttribute("DocumentType");
			if(YFCCommon.equals(selectedGroupName, groupName) && 
					YFCCommon.equals(selectedDocType, docType)) {
				return true;
			}
		}
		else if(YFCCommon.equals(selectedGroupName, groupName)) {
			return true;
		}
		return false;
	}
	
	private static void setOverrideConfiguration(YFCElement elem, YFCElement inElem, String docTypeLabel)
	{
		boolean isDocSpecific = false;
		YFCElement childElem = null;
		
		if (!YFCCommon.isVoid(elem.getAttribute("SelectedDocumentType")))
			isDocSpecific = true;
		if(isOverridable(elem, inElem, isDocSpecific)) {
			childElem = elem.createChild("OrgGroupOverride");
			childElem.setAttributes(inElem.getAttributes());
			StringBuffer displayLabel = new StringBuffer("");
			// The label is "docType - prefix - label". Each part appears only when set. Example:
			// "Order - Pricing - Rules".
			if( !YFCObject.isVoid(docTypeLabel) ) {
				displayLabel.append(docTypeLabel);
				displayLabel.append(" - ");
			}
			if( !YFCObject.isVoid(inElem.getAttribute("LabelPrefix")) ){
				displayLabel.append( YFCFrame.getString(inElem.getAttribute("LabelPrefix")));
				displayLabel.append(" - ");
			}
			if (!YFCCommon.isVoid(inElem.getAttribute("PCAModuleCode"))) {
				YCPUISystem.getFrame();
				displayLabel.append(YFCFrame.getString(inElem.getAttribute("ConfigTaskName")));
			}
			else
				displayLabel.append(YFCFrame.getString(inElem.getAttribute("Label")));
			childElem.setAttribute("DisplayLabel", displayLabel.toString());
			
		}
	} 
	  
	public static boolean isOrganizationSelfAdministered(YFCElement modelElem, YFCPanel thisForm)
	{
		YFCDocument doc = YFCDocument.createDocument("Organization");
		YFCElement elem = doc.getDocumentElement();
		String loginOrgCode = YCPUISystem.getOrganizationCode();
		String orgCode = modelElem.getAttribute("OrganizationCode");
		elem.setAttribute("OrganizationCode", orgCode);
		YFCDocument outDoc = thisForm.getFrame().post ("/yantra/entities/" + "/Organization/get", "", doc);
		if ( outDoc != null )
			if ( YFCCommon.equals(loginOrgCode, outDoc.getDocumentElement().getAttribute("CreatorOrganizationKey") ) )
				return true;
		return false;		
	}
	
	public static YFCElement getLoadOrgActionInputElement()
	{
		YFCDocument doc = YFCDocument.createDocument("Platform");
		YFCElement elem = doc.getDocumentElement();
		elem.setAttribute("Label","Organization");
		elem.setAttribute("DetailTitle", "Load_Organizations_For_Configuration");
		return elem;
	}

	public static String getLoadOrganizationDtlFormName()
	{
		return "YCPPM370";
	}
	
	public static void openLoadOrgScreen( boolean fromInit, YFCPanel thisForm, YFCElement modelElem, YCPBehavior myBehavior)
	{
		openLoadOrgScreen( fromInit, thisForm, modelElem, myBehavior, false );
	}
		
	public static void openLoadOrgScreen( boolean fromInit, YFCPanel thisForm, YFCElement modelElem, YCPBehavior myBehavior, boolean fromPCA)
	{
		openLoadOrgScreen( fromInit, thisForm, modelElem, myBehavior, fromPCA, getLoadOrganizationDtlFormName(), getLoadOrgActionInputElement() );		
	}
	
	public static void openLoadOrgScreen( boolean fromInit, YFCPanel thisForm, YFCElement modelElem, YCPBehavior myBehavior, boolean fromPCA, String formName, YFCElement elem)
	{
		final boolean[] isOK = { false };
		YFCPanel form = thisForm.getFrame().newForm( formName, elem );
		final YCPUIChangeListener listener = (YCPUIChangeListener) myBehavior;
		// The selection the user confirms reaches myBehavior through handleChange, which marks it OK.
		form.putClientProperty("UIChangeListener", new YCPUIChangeListener() {
			public void handleCreate(YCPUIChangeEvent e) { listener.handleCreate(e); }
			public void handleChange(YCPUIChangeEvent e) { isOK[0] = true; listener.handleChange(e); }
			public void handleDelete(YCPUIChangeEvent e) { listener.handleDelete(e); }
		});
		YCPScreenUtils.showDialog(thisForm, form);
		Iterator rootIterator = modelElem.getChildren(); 
		// Without a confirmed selection at init, the model's children are cleared, or the form is
		// closed for PCA. showDialog is assumed to block until the dialog ends.
		if( fromInit && !isOK[0] ) { // Remove all the children from the node
			if (fromPCA) {
				YCPUISystem.getFrame();
				myBehavior.showWarningWithoutOption(thisForm, YFCFrame.getString("Enterprise_Context_Not_Selected_Screen_Will_Be_Closed"));
				thisForm.getFrame().closeForm();
			} else {
			while( rootIterator.hasNext() ) { // Remove all the children from the node
				YFCElement oChildElement = (YFCElement)rootIterator.next();
				modelElem.removeChild( oChildElement );
				}
			}
		}
	}
	
	public static YFCElement getModifyDetailsElement(YFCElement elemSelected, String formName) 
	{
		YFCElement detailElem = null;
		if(elemSelected != null) {
			detailElem = getDetailsElement(elemSelected, formName);
		}
		return detailElem;
	}
	
	private static YFCElement getDetailsElement(YFCElement elem, String formName) 
	{
		YFCElement dtlElem = null;
		YFCDocument dtlDoc = getFormDocument( elem, formName );
		dtlElem = dtlDoc.getDocumentElement();
		setSelectionAttributes(elem, dtlElem, null);
		
		return dtlElem;
	}
	
	private static YFCDocument getFormDocument(YFCElement elem, String formName) 
	{
		String entityName = elem.getAttribute("EntityName");
		YFCDocument doc = YFCDocument.createDocument(entityName);
		return doc;
	}

	public static String getUniqueKeySuffixForConfig(YFCElement elem)
	{
		String groupName = elem.getAttribute( "GroupName" );
		String callingOrgCode = elem.getAttribute( "CallingOrganizationCode" );
		String callingNodeKey = elem.getAttribute("NodeKey");
		String docType = elem.getAttribute( "DocumentType" );
		String processTypeKey = elem.getAttribute( "ProcessTypeKey" );
		
		StringBuffer buffer = new StringBuffer("");
		if ( !YFCObject.isVoid(groupName) ) 
		{	
			buffer.append("-");
			buffer.append(groupName);
		}
		if ( !YFCObject.isVoid(callingOrgCode) ) 
		{	
			buffer.append("-");
			buffer.append(callingOrgCode);
		}
		if ( !YFCObject.isVoid(callingNodeKey) ) 
		{	
			buffer.append("-");
			buffer.append(callingNodeKey);
		}
		if ( !YFCObject.isVoid(docType) )
		{	
			buffer.append("-");
			buffer.append(docType);
		}
		if ( !YFCObject.isVoid(processTypeKey) )
		{	
			buffer.append("-");
			buffer.append(processTypeKey);
		}
		
		return buffer.toString();
	}

	public static void doModify(YFCElement eSelected, YFCPanel myForm, boolean fromPCA, String uniqueKeySuffix, YFCElement currentElement)
	{
		if ( eSelected == null )
			return;
		String formName = eSelected.getAttribute( "FormName" );
		if ( YFCCommon.isVoid(formName) )
		{ 
			return;
		}
		// A caller-supplied element is used as is. Otherwise an empty element named after
		// EntityName is built and filled from the selection.
		if(YFCCommon.isVoid(currentElement))
			currentElement = YCPScreenUtils.getModifyDetailsElement( eSelected, formName );

		if(!YFCCommon.isVoid(currentElement))	{
			if(fromPCA)	{
			YCPScreenUtils.setRelatedModules( eSelected, currentElement );
			}
			YFCPanel newPanel = null;
			if(YFCCommon.isVoid(uniqueKeySuffix))
				uniqueKeySuffix = YCPScreenUtils.getUniqueKeySuffixForConfig (currentElement);
			// The form key is the form name plus the suffix, for example
			// "Form-Grp-ORG-N1-0001-PT". An existing form with that key is reused instead of
			// opening a duplicate.
			final String newUniqueKey = formName + uniqueKeySuffix;
			YFCPanel existingForm = myForm.getFrame().getForm(newUniqueKey);
			if( null == existingForm )
			{
				YCPUISystem.trace("doModify:newUniqueKey:" + newUniqueKey);
				YCPUISystem.trace("doModify:currentElement.getString():" + currentElement.getString());
				// This path requires a ConfigurationObject on myForm, because its permission is
				// set before the new form is created.
				YCPConfigurationObj configObj = (YCPConfigurationObj) 
					myForm.getClientProperty("ConfigurationObject");
				configObj.setPermissionID
				( eSelected.getAttribute("PermissionId"));
				newPanel = YCPScreenUtils.newForm( formName, currentElement, myForm );
				final YFCPanel curPanel = newPanel;
				// The key is set from the background runner but applied on the event dispatch
				// thread through setUniqueKey.
				myForm.getFrame().runInBackground(
					 new Runnable()
					 {
						  public void run()
						  {
								YCPScreenUtils.setUniqueKey(newUniqueKey, curPanel);
						  }
					 }
				);
			}
			else
			{
				newPanel = existingForm;
			}

			String displayMode = getDisplayMode(eSelected);

			// A missing or unknown DisplayMode shows the form normally.
			if ( YFCObject.equals(displayMode, "Dock"))
				myForm.getFrame().dockForm(newPanel);
			else if (YFCObject.equals(displayMode, "Dialog"))
				showDialog(myForm, newPanel);
			else
				myForm.getFrame().showForm(newPanel);
		}
	}

	public static void doModify(YFCElement eSelected, YFCPanel myForm, boolean fromPCA)
	{
		doModify(eSelected, myForm, fromPCA, null, null);
	}

	private static String getDisplayMode(YFCElement eSelected)
	{
		String displayMode = null;
		if( eSelected.hasAttribute("DisplayMode") ) 
		{
			displayMode = eSelected.getAttribute("DisplayMode");
		}
		return displayMode;
	}

	public static void setUniqueKey( final String uniqueKey, final YFCPanel newPanel)
	{ 
	 try
	 { 
			// Always uses invokeAndWait, so it must not be called from the event dispatch thread,
			// where invokeAndWait throws.
			SwingUtilities.invokeAndWait(
			new Runnable()
			{
				public void run()
				{			
					newPanel.setUniqueKey(uniqueKey);
				}
			});
	 }
	 catch(YFCException yex)
	 {
		 throw yex;
	 }
	 catch(Exception ex)
	 {
		 throw new YFCException(ex);
	 }
	}

	//DisplayLabel to be overridden only if it is not void and is not an empty string
	public static String getDisplayString(YFCElement elem)
	{
		boolean returnDisplayLabel = false;
		String displayLabel = "";
		// A DisplayLabel that is present but void falls back to the localized Label.
		if( elem != null && elem.hasAttribute("DisplayLabel") ) {
			displayLabel = elem.getAttribute("DisplayLabel");
			if( !YFCCommon.isVoid(displayLabel) ) {
				returnDisplayLabel = true;
			}
		}		
		if(returnDisplayLabel)
			return displayLabel;
		YCPUISystem.getFrame();
		return YFCFrame.getString(elem.getAttribute("Label"));
	}
	
	public static void setSingleTreeNodePermissions(YFCElement elem, YFCElement parentElem, YFCPanel myForm) 
	{
		if(elem.hasAttribute("PermissionId")){
			String permissionId = elem.getAttribute("PermissionId");
			if( null != permissionId ) {
				// Nodes without permission are removed from their parent. Otherwise they are
				// flagged ReadOnlyFlag according to read-only permission.
				if( !myForm.getFrame().hasPermission( permissionId ) ) {
					parentElem.removeChild(elem);
				}
				else {
					elem.setAttribute("ReadOnlyFlag", myForm.getFrame().hasReadOnlyPermission(permissionId));
				}
			}
		}
	}
	
	 public static boolean hasNoChildren(YFCElement element)
	 {
		 int count = 0;
		 YFCNode childNode = null;
		 if(element!=null)
		 {
			 for (Iterator i=element.getChildren();i.hasNext();)
			 {
				 childNode = (YFCNode) i.next();
				 // 1 is the element node type
				 if( YFCCommon.equals( childNode.getNodeType(), 1L))
					 count++;
			 }
		 }
		 
		 if(count <= 0) {
				return true;
		 }
		 
		 return false;
	 }
	 
	 public static boolean isLeafElement(YFCElement elem, String nodeName, boolean checkNodeName)
	 {
		 if (!checkNodeName) {
			 // Without a node name, any child node, including text, makes the element a non-leaf.
			 if (elem.getChildNodes().getLength() <=0)
				 return true;
		 }
		 else
		 {
			 if (getChildElementCount(elem, nodeName) <=0)
				 return true;
		}
		return false;
	
	}
	 public static boolean isLeafElement(YFCElement elem)
	 {
		return isLeafElement(elem, null, false);
	 }
	 
	public static int getConfirmationMessage(String mesg) {
		return getConfirmationMessage(mesg, YCPUISystem.getFrame().getCurrentForm());
	}
	public static int getConfirmationMessage(String mesg, YFCPanel currentForm)
	{
		Object[] options = {YFCFrame.getString("OK"),YFCFrame.getString("Cancel")};		
		// The result is the chosen option index: 0 for OK, 1 for Cancel, or -1 when the dialog is
		// closed. Cancel is the default button.
		int n = JOptionPane.showOptionDialog( currentForm, mesg, YFCFrame.getString("Confirmation"),
		                        JOptionPane.DEFAULT_OPTION,
		                        JOptionPane.WARNING_MESSAGE,
		                        null,
		                        options,
		                        options[1]);
		return n;
	}
	/**
	 * Filters the input element recursively by group level: children that carry a
	 * GroupLevel different from the one passed in are removed, and the GroupLevel
	 * attribute of the parent is set depending on whether a matching child was found.
	 */
	public static void filterNodesBasedOnGroupLevel(String sGroupLevel, YFCElement oProcessElem)
	{
		if( !YFCObject.isVoid( sGroupLevel ) && !YFCObject.isVoid(oProcessElem))
		{
			HashMap oGroupMap = new HashMap();
			Iterator rootIterator = oProcessElem.getChildren(); 
			YFCElement oChildElement = null;
			while( rootIterator.hasNext() )
			{
				oChildElement = (YFCElement)rootIterator.next();
				// Grandchildren are filtered first, so a child's GroupLevel is already adjusted
				// before it is examined here.
				if(oChildElement.hasChildNodes())
					filterNodesBasedOnGroupLevel(sGroupLevel, oChildElement);
				String sNodeGroupLevel = oChildElement.getAttribute("GroupLevel");
					oGroupMap.put(sNodeGroupLevel, sNodeGroupLevel);
					// The parent gets sGroupLevel once any child seen so far matches. Otherwise it
					// gets the literal text "GroupLevel", which later checks treat as
					// non-matching.
					if ( oGroupMap.containsKey(sGroupLevel) )
						oProcessElem.setAttribute("GroupLevel", sGroupLevel);
					else
						oProcessElem.setAttribute("GroupLevel", "GroupLevel");
					if (oChildElement.hasAttribute("GroupLevel") && 
							!sGroupLevel.equals(sNodeGroupLevel) )
					{	
						// Removes the child while the iterator is live. Whether iteration
						// continues correctly depends on YFC iterator behavior.
						oProcessElem.removeChild(oChildElement);
					}	
			}
		}
	}

	/**
	 * Stops cell editing if in editing mode, should be called prior to persisting
	 * as all the table model is tied into the values stored on the document. If a value
	 * if already in the editing phase, then it is not stored & no model events are fired.
	 */
	public static void stopCellEditing(JTable tableObj)
	{
		if(tableObj .isEditing()){	
			// Committing the active editor pushes the pending value into the model before saving.
			// Without it, the value being typed is lost.
			TableCellEditor editingObj = tableObj.getCellEditor(tableObj.getEditingRow(), tableObj.getEditingColumn());
			if(editingObj != null)
				editingObj.stopCellEditing();
		}
	}

	public static void stopCellEditing(Container container)
	{
		// Recurses through the whole tree and stops every editing table found.
		if(container instanceof JTable)
			stopCellEditing((JTable)container);
		else {
			Component[] comps = container.getComponents();	
			for (int i=0; i<comps.length;i++)
			{
				if ( comps[i] instanceof Container )
				{
					stopCellEditing((Container)comps[i]);
				}
			}
		}
	}
	
	public static void initOrganizationMap(YFCDocument doc)
	{
		YFCElement docElement = doc.getDocumentElement();
		YFCNodeList orgNodeList = docElement.getElementsByTagName("Organization");
		String orgCode = null;
		String orgName = null;
		if ( orgNodeList != null ) {
			for ( int k=0;k < orgNodeList.getLength(); k++ ) {
				YFCNode entityNode = orgNodeList.item(k);
					orgCode = ((YFCElement)entityNode).getAttribute("OrganizationCode");
					orgName = ((YFCElement)entityNode).getAttribute("OrganizationName");
					// Entries accumulate across calls. A duplicate code keeps the last name read.
					organizationNameMap.put(orgCode, orgName );
			}
		}
	}
	/*
	 * Obtains the orgName of the corresponding orgCode from the HashMap.
	 */
	public static String getOrgNamefromMap(String orgCode)
	{
		return (String)organizationNameMap.get(orgCode);
	}
	/*
	 * Checks if the string contains multi byte characters
	 */
	public static Boolean isMultibyte(String str) {
	 if (str == null) {
	 return false;
	 }
	 else {
	 // Get the byte length using UTF-8
		 try {
			 // True when any character needs more than one UTF-8 byte. Example: "é" is 1 char but
			 // 2 bytes.
			 if (str.length() < str.getBytes("UTF-8").length) {
			 return true;
			 }
		 } catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
		 }
	 }
	 return false;
	}
	/*
	 * Returns the UTF-8 byte length of a string, or the string length
	 * if the encoding is not supported.
	 */
	public static int getBytesStringLength(String str) {
	 if (str == null) {
	 return 0;
	 }
	 else {
		 try {
			 // Example: "aé" gives 3. The fallback to char count cannot really run, since UTF-8 is
			 // always supported.
			 return str.getBytes("UTF-8").length;
		 } catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
			 return str.length();
		 }
	 }
	}
}
