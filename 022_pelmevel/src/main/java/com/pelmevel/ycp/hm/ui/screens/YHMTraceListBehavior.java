/*
 * Shows the active traces in a table and deletes them. getData fetches getTraceList, removes
 * entries of type RestService and adds localized display attributes. setData binds the result to
 * the table and wires the buttons, a selection listener and a right-click delete menu. Add opens
 * the YHMTRACEDETAILS dialog with this object as its UIChangeListener, and handleCreate appends
 * the new trace to the model. Users without YSMD010SV3 get no add, delete or view buttons and no
 * popup menu; getData must precede setData.
 */
package com.pelmevel.ycp.hm.ui.screens;

import com.pelmevel.ycp.hm.ui.screens.forms.YHMTraceList;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class YHMTraceListBehavior extends YHMBehavior implements ActionListener, YCPUIChangeListener
{
  YHMTraceList myForm = null;
  /**
   * getTraceList response; when null, setData leaves the table without a model.
   */
  YFCDocument traceOutDoc = null;
  JPopupMenu rightClickMenu = null;

  public void getData(YFCElement inElem)
  {
    YFCDocument traceInDoc = YFCDocument.createDocument("Traces");
    traceOutDoc = getFrame().callExposedAPI("getTraceList", traceInDoc);
    
    if (null != traceOutDoc)
    {
    	localizeTraceList(traceOutDoc.getDocumentElement());
    }
  }
  
  /**
   * Entries of type RestService are removed from the response; all others get localized
   * descriptions.
   */
  private void localizeTraceList(YFCElement traceListElem)
  {
	  for(YFCElement singleTraceElem : traceListElem.getChildren())
	  {
		  if("RestService".equals(singleTraceElem.getAttribute("Type")))
		  {
			  traceListElem.removeChild(singleTraceElem);
		  }
		  else
		  {
			  applyLocalizedTraceDescriptions(singleTraceElem);
		  }
	  }
  }

  /**
   * Delete and view details start disabled until the selection listener enables them; the popup
   * menu is always built but attached only when permission is held.
   */
  public void setData()
  {
    myForm = (YHMTraceList) getForm();

    myForm.setTitle(getString("Traced_Components"));

    initializeActionButtons();
    
    addTableListener();

    myForm.btnAdd.addActionListener(this);
    myForm.btnDelete.addActionListener(this);
    myForm.btnClose.addActionListener(this);
    myForm.btnViewDetails.addActionListener(this);
    myForm.btnDelete.setEnabled(false);
    myForm.btnViewDetails.setEnabled(false);
    
    rightClickMenu = new JPopupMenu();
    JMenuItem deleteMenuItem = new JMenuItem(getString("MENU_CONFIG_Delete"));
    // The command "Delete" sends the menu item to deleteSelectedTrace through actionPerformed.
    deleteMenuItem.setActionCommand("Delete");
    deleteMenuItem.addActionListener(this);
    rightClickMenu.add(deleteMenuItem);
    
    // Same permission check that hides the buttons in initializeActionButtons.
    if(getFrame().hasPermission("YSMD010SV3"))
    {
      myForm.tblTraceList.addMouseListener(new YHMTraceListPopupListener());
    }

    if (null != traceOutDoc)
    {
    	myForm.setModel(traceOutDoc.getDocumentElement());
    }
  }

  private void initializeActionButtons()
  {
	  // Users without the tracing permission cannot add, delete or view traces
	  if(!getFrame().hasPermission("YSMD010SV3"))
	  {
		myForm.btnAdd.setVisible(false);
		myForm.btnDelete.setVisible(false);
		myForm.btnViewDetails.setVisible(false);
	  }
  }

/**
 * Any command other than Add, Delete or View_Log_Categories closes the form.
 */
public void actionPerformed(ActionEvent e)
  {
    String actionCmd = e.getActionCommand();
    if ("Add".equals(actionCmd))
    {
      showAddTrace();
    }
    else if("Delete".equals(actionCmd))
    {
    	deleteSelectedTrace();
    }
    else if("View_Log_Categories".equals(actionCmd))
    {
    	viewLogCategoryDetails();
    }
    else
    {
    	myForm.close();
    }
  }
  
  /**
   * Shows only the first selected row's CategorySet in a read-only, wrapping text area in a
   * 400x240 panel; with no selection or an empty set nothing appears, and the dialog's result is
   * ignored.
   */
  private void viewLogCategoryDetails()
  {
	  int[] selectedRows = myForm.tblTraceList.getSelectedRows();
      if(selectedRows.length > 0)
      {
    	  YFCElement selectedElem = getTableSelectedElement(selectedRows[0]);
	      if (selectedElem != null && !YFCCommon.isVoid(selectedElem.getAttribute("CategorySet")))
	      {
	    	  JPanel pnl = new JPanel();
	    	  JScrollPane pane = new JScrollPane();
	    	  pnl.setPreferredSize(new Dimension(400, 240));
	    	  String label = getString("Trace_Log_Categories");
	    	  JTextArea txtAreaLogCategories = new JTextArea();
	    	  txtAreaLogCategories.setLineWrap(true);
	    	  txtAreaLogCategories.setBorder(new EtchedBorder());
	    	  txtAreaLogCategories.setRows(3);
	    	  txtAreaLogCategories.setEditable(false);
	    	  txtAreaLogCategories.setText(selectedElem.getAttribute("CategorySet"));
	    	  pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	    	  pane.setViewportView(txtAreaLogCategories);
	    	  pnl.add(pane);
	    	  // The one-cell grid makes the scroll pane fill the panel.
	    	  pnl.setLayout(new GridLayout(1,1));
	    	  
	    	  JOptionPane.showOptionDialog(myForm, pnl, label, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
	      }
      }
  }

  private void showAddTrace()
  {
    YFCPanel addTraceForm = getFrame().newForm("YHMTRACEDETAILS");
    addTraceForm.putClientProperty("UIChangeListener", this);
    getFrame().showDialog(addTraceForm);
  }

  /**
   * Saves a DELETE for each selected row, passing type, name and level but no CategorySet. The
   * elements are collected first and removed from the model only after every save has run.
   */
  private void deleteSelectedTrace()
  {
    List elementsToRemove = new ArrayList();
    int[] selectedRows = myForm.tblTraceList.getSelectedRows();
    // getSelectedRowCount equals selectedRows.length for the same selection, so the index stays in
    // bounds.
    for (int i = 0; i < myForm.tblTraceList.getSelectedRowCount(); i++)
    {
      YFCElement selectedElem = getTableSelectedElement(selectedRows[i]);
      if (null != selectedElem)
      {
        elementsToRemove.add(selectedElem);
        saveTraceInfo(selectedElem.getAttribute("Type"),
            selectedElem.getAttribute("Name"),
            selectedElem.getAttribute("Level"), "DELETE");
      }
    }
    Iterator i = elementsToRemove.iterator();
    while (i.hasNext())
    {
      YFCElement formElement = myForm.getModel();
      formElement.removeChild((YFCElement) i.next());
    }
  }

  /**
   * A negative row gives null; other rows map to elements through the table's YFCXMLTableModel.
   */
  private YFCElement getTableSelectedElement(int selectedRow)
  {
    YFCElement subElement = null;
    if (selectedRow >= 0)
    {
      subElement = ((YFCXMLTableModel) myForm.tblTraceList.getModel()).getRow(selectedRow);
    }
    return subElement;
  }
  
  /**
   * Any selection enables Delete; View details is enabled only when the first selected row has a
   * non-void CategorySet.
   */
  private void addTableListener()
  {
    ListSelectionModel selectionModel = myForm.tblTraceList.getSelectionModel();
    selectionModel.addListSelectionListener(
      new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          //Ignore extra messages.
          if (e.getValueIsAdjusting())
          {
            return;
          }
          ListSelectionModel lsm = (ListSelectionModel)e.getSource();
          if (lsm.isSelectionEmpty())
          {
            //no rows are selected;
            myForm.btnDelete.setEnabled(false);
            myForm.btnViewDetails.setEnabled(false);
          } 
          else
          {
        	  myForm.btnDelete.setEnabled(true);
        	  myForm.btnViewDetails.setEnabled(false);
        	  int[] selectedRows = myForm.tblTraceList.getSelectedRows();
        	  if(selectedRows != null && selectedRows.length > 0)
        	  {
        		  YFCElement ele = getTableSelectedElement(selectedRows[0]);
        		  if (ele != null && !YFCCommon.isVoid(ele.getAttribute("CategorySet"))){
        			  myForm.btnViewDetails.setEnabled(true);
        		  }
        	  }
          }
        }
      }
    );
  }
  
  /**
   * CategorySetConfigured is set to the localized Yes only when CategorySet is present.
   * LevelDescription looks the Level code up as a resource key. TypeDescription uses the same keys
   * as the detail dialog's type list, and an unknown type gets none.
   */
  private void applyLocalizedTraceDescriptions(YFCElement traceElem)
  {
		  if(!YFCCommon.isVoid(traceElem.getAttribute("CategorySet")))
		  {
		     	traceElem.setAttribute("CategorySetConfigured", getString("Yes"));
		  }
		    
		    traceElem.setAttribute("LevelDescription", getString(traceElem.getAttribute("Level")));
		    if ("API".equals(traceElem.getAttribute("Type")))
		    {
		      traceElem.setAttribute("TypeDescription", getString("API"));
		    }
		    else if ("UE".equals(traceElem.getAttribute("Type")))
		    {
		      traceElem.setAttribute("TypeDescription", getString("UserExit"));
		    }
		    else if("FLOWS".equals(traceElem.getAttribute("Type")))
		    {
		  	  traceElem.setAttribute("TypeDescription", getString("Flows"));
		    }
		    else if("AGENTS".equals(traceElem.getAttribute("Type")))
		    {
		  	  traceElem.setAttribute("TypeDescription", getString("Agents"));
		    }
		    else if("YantraConsole".equals(traceElem.getAttribute("Type")))
		    {
		  	  traceElem.setAttribute("TypeDescription", getString("Application_Consoles"));
		    }
		    else if("WUFConsole".equals(traceElem.getAttribute("Type")))
		    {
		  	  traceElem.setAttribute("TypeDescription", getString("WUF_Console"));
		    }
		    else if("ActivityTracking".equals(traceElem.getAttribute("Type")))
		    {
		  	  traceElem.setAttribute("TypeDescription", getString("Activity_Tracking"));
		    }
		    else if("HealthMonitor".equals(traceElem.getAttribute("Type")))
		    {
		  	  traceElem.setAttribute("TypeDescription", getString("Health_Monitor"));
		    }
		    else if("BP".equals(traceElem.getAttribute("Type")))
		    {
		  	  traceElem.setAttribute("TypeDescription", getString("Business_Processes"));
		    }
		    else if("CALLOUT".equals(traceElem.getAttribute("Type")))
		    {
		  	  traceElem.setAttribute("TypeDescription", getString("CallOut"));
		    }
		    else if("TransactionTracing".equals(traceElem.getAttribute("Type")))
		    {
		  	  traceElem.setAttribute("TypeDescription", getString("TransactionTracing"));
		    }
		    else if("UserTracing".equals(traceElem.getAttribute("Type")))
		    {
		  	  traceElem.setAttribute("TypeDescription", getString("UserTracing"));
		    }
  }

  /**
   * Does nothing, so change events from the dialog leave this list untouched; handleDelete below
   * is empty too.
   */
  public void handleChange(YCPUIChangeEvent event)
  {
  }

  /**
   * Copies Type, Name, Level and CategorySet from the created trace into a new Trace child and
   * localizes it, so it carries the same display attributes as rows loaded in getData.
   */
  public void handleCreate(YCPUIChangeEvent event)
  {
    YFCElement sourceElem = event.getElement();
    if (null != sourceElem)
    {
      YFCElement myModelElem = myForm.getModel();
      YFCElement newTraceElem = myModelElem.createChild("Trace");
      newTraceElem.setAttribute("Type", sourceElem.getAttribute("Type"));
      newTraceElem.setAttribute("Name", sourceElem.getAttribute("Name"));
      newTraceElem.setAttribute("Level", sourceElem.getAttribute("Level"));
      newTraceElem.setAttribute("CategorySet", sourceElem.getAttribute("CategorySet"));
      applyLocalizedTraceDescriptions(newTraceElem);
    }
  }

  public void handleDelete(YCPUIChangeEvent event)
  {
  }
  
  /**
   * Installed only for users with YSMD010SV3; opens the delete menu on the row under the pointer.
   */
  class YHMTraceListPopupListener extends MouseAdapter
  {
    public void mousePressed(MouseEvent e)
    {
      // A press over no row (rowAtPoint gives -1) is ignored, while a release always checks, since
      // Swing platforms differ on which event is the popup trigger.
      int rowIndex = myForm.tblTraceList.rowAtPoint(new Point(e.getX(), e.getY()));
      if (rowIndex > -1)
      {
        maybeShowPopup(e);
      }
    }
    public void mouseReleased(MouseEvent e)
    {
      maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e)
    {
    	if (e.isPopupTrigger())
    	{
    		int rowIndex = myForm.tblTraceList.rowAtPoint(new Point(e.getX(), e.getY()));
    		// The row under the pointer is selected first, so the menu's Delete acts on that row.
    		myForm.tblTraceList.changeSelection(rowIndex, 0, false, false);
    		myForm.tblTraceList.repaint();
    		rightClickMenu.show(e.getComponent(), e.getX(), e.getY());
    	}
    }
  }
}
