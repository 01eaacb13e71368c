/*
 * Hosts a search form inside a lookup panel with Select and Cancel buttons and hands the chosen
 * record back through YCPScreenUtils.fireUIChange. The constructor builds a fixed panel tree, then
 * fills one of two layouts and hides the other: a vertical split with a YCPGenericSearch form
 * above the results form, or a single panel holding the form alone. On Select, the record comes
 * either from a form implementing YCPLookupInterface or from a recursive walk of the visible
 * panel's components for a JTable backed by YFCXMLTableModel. The record is fired and the
 * container closed, unless no row is selected or the row is newly added and unsaved.
 * initComponents must run before either setup method, since both fill panels it creates.
 */
package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.util.YCPLookupInterface;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.YFCPanelContainer;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class YCPLookupContainer extends YFCPanel
{


    /**
     * Fixed by the constructor; tells doSelect whether to scan pnlGenericTable or to use the
     * normal-search form or pnlCompleteSearch.
     */
    private boolean isGenericSearch;
    /**
     * Written only by the two getSelectedElement paths and setSelectedElement. When a table scan
     * finds no YFCXMLTableModel table, it keeps whatever value it already held.
     */
    private YFCElement selectedElement = null;
    /**
     * Set only in normal mode. In generic mode it stays null, so doSelect never takes the
     * YCPLookupInterface branch there.
     */
    private YFCPanel genericNormalSearchForm = null;
    /**
     * Updated only when setSelectedElement finds a selected row, and read by recordNotSavedInDB.
     */
    private boolean isNewlyAddedRow=false;

    public YCPLookupContainer(String formId, boolean useGenericSearch, YFCElement inputElement)
    {
        // Runs first because both setup methods call removeAll and add on panels that
        // initComponents creates.
        initComponents();

        if (useGenericSearch == true)
        {
            setupGenericSearch(formId, inputElement);
        }
        else
        {
            setupNormalSearch(formId, inputElement);
        }
    }

    private void setupGenericSearch(String formId, YFCElement inputElement)
    {
        // Unlike setupNormalSearch, this path calls inputElement.setAttribute without a null
        // check, so generic mode needs a non-null input element.
        isGenericSearch = true;
        GridBagConstraints gridBagConstraints; // used for GridBagLayout
        YCPUISystem.getFrame();

        setTitle(YFCFrame.getString("TITLE_Search"));

        inputElement.setAttribute("MaximumRecords", 0L); // ---0 number records
        // maximum for lookup
        // option
        inputElement.setAttribute("OpenedWithinALookup", "Y");
        YFCPanel searchForm = YCPUISystem.getFrame().newForm(formId, inputElement);
        // Stored as a client property so code holding the form can reach this container through
        // getClientProperty.
        searchForm.putClientProperty("LookupContainer",this);
        // The form goes into the lower results area at cell (0,0) and fills both directions.
        YFCPanelContainer ip = new YFCPanelContainer(searchForm);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        // Cleared first so the panel holds only this form even if it was already populated.
        pnlGenericTable.removeAll();
        pnlGenericTable.add(ip, gridBagConstraints);

        // The search header wraps the same searchForm and inputElement that the results area
        // shows, so both halves of the split work on one form instance.
        YCPGenericSearch genericSearchForm = new YCPGenericSearch(searchForm, inputElement);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        pnlGenericSearch.removeAll();
        pnlGenericSearch.add(genericSearchForm, gridBagConstraints);

        // Hides the single-form layout, leaving only the split pane visible.
        pnlCompleteSearch.setVisible(false);
    }

    private void setupNormalSearch(String formId, YFCElement inputElement)
    {

        isGenericSearch = false;
        // In normal mode the toolbar is hidden and the form fills pnlCompleteSearch on its own.
        getToolBar().setVisible(false);

        // set the attribute if passed
        if (inputElement != null)
        {
            inputElement.setAttribute("OpenedWithinALookup", "Y");
        }

        GridBagConstraints gridBagConstraints; // used for GridBagLayout

        YFCPanel searchForm = YCPUISystem.getFrame().newForm(formId, inputElement);
        // Kept so doSelect can check whether this form supplies its own selection through
        // YCPLookupInterface.
        genericNormalSearchForm=searchForm;
        genericNormalSearchForm.putClientProperty("LookupContainer",this);

        YFCPanelContainer ip = new YFCPanelContainer(searchForm);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        pnlCompleteSearch.removeAll();

        pnlCompleteSearch.add(ip, gridBagConstraints);

        // Hides the split-pane layout, leaving only pnlCompleteSearch visible.
        pnlSplitPaneSearch.setVisible(false);
    }

    // select the current record and close the screen
    public void doSelect()
    {
        // Generic mode always scans the results panel for a table. Normal mode asks the form
        // directly when it implements YCPLookupInterface and scans pnlCompleteSearch otherwise.
        if (isGenericSearch)
        {
            getSelectedElement(pnlGenericTable);
        }
        else
        {
            if(!YFCObject.isVoid(genericNormalSearchForm) && genericNormalSearchForm instanceof YCPLookupInterface)
            {
                getSelectedElement((YCPLookupInterface)genericNormalSearchForm);
            }else
            {
                getSelectedElement(pnlCompleteSearch);
            }
        }
        
        // Check to see if no table record is selected. The selectedElement will be null if this is the case.
		if (YFCObject.isNull(selectedElement) || recordNotSavedInDB()) return;
		
        // The record is handed out with the code 1 before the container closes. The early return
        // above skips both, leaving the lookup open for another choice.
        YCPScreenUtils.fireUIChange(this, selectedElement, 1);
        close();
    }
    
    /**private boolean recordNotSavedInDB()
	 * Added the implementaion to check if the user is seleting any item that has not been saved in the Database
	 * If there is any record which has not been saved in DB and is selected, then a message is shown to the user 
	 * and the record is not allowed to be selected at all.
	 * 
	 *Returns:
	 *   it returns this isNewlyAddedRow, i.e - "true" (indicating that the selected record has not been saved in 
	 *   DB and, hence cannot be selected as it is) or "false" (indicating that the selected record has already been 
	 *   saved in DB). 
	 */
    private boolean recordNotSavedInDB()
    {
    	/**
    	 * If the record selected has not been saved in DB:
    	 * 1. The message box is shown, 
    	 * 2. Then the boolean "isNewlyAddedRow" is returned (here, returned is "true" since isNewlyAddedRow is "true"), 
    	 *    so that the execution comes back from the select button and does not allow to select that record.
    	 */
    	if (isNewlyAddedRow)
    	{
    		YCPUISystem.getFrame();
    		// The dialog text and title are localized keys resolved through YFCFrame.getString.
    		String message = YFCFrame.getString("Record_Cannot_Be_Selected_Unless_It_Has_Been_Saved_Into_The_Database");
    		
    		YCPUISystem.getFrame();
    		String title = YFCFrame.getString("Error_Title"); 

    		// The dialog is modal on the main frame, so Select completes only after the user
    		// dismisses it. Returning true then makes doSelect exit without firing or closing.
    		JOptionPane.showMessageDialog(YCPUISystem.getFrame(), message, title, JOptionPane.ERROR_MESSAGE);    		
    	}
    	
    	// The flag reflects the last row read by setSelectedElement. The YCPLookupInterface path
    	// never changes it, so on that path it keeps its earlier value, which starts false.
    	return isNewlyAddedRow;
    }

    private void getSelectedElement(YCPLookupInterface pnlGenericLookup)
    {
        // The IsGenericLookup=true mark is added only on this path; the table-scan path returns
        // the model's row without it.
        selectedElement = pnlGenericLookup.getSelectedElement();
        selectedElement.setAttribute("IsGenericLookup", true);
    }

    /**
     * Check to see if a Table is selected. If so, set the selectedElement to the selected
     * row of the table.
     * 
     * @param containerPanel
     *            A Container which can scan for a table
     */
    private void getSelectedElement(Container containerPanel)
    {
        // Depth-first walk: a JTable with a YFCXMLTableModel is read, other tables are skipped
        // without descending, and any other Container is searched recursively. Each matching table
        // overwrites selectedElement. For example, if a first table has row 2 selected and a later
        // one has none, the result is null.
        Component[] comps = containerPanel.getComponents();
        JComponent oneComp = null;

        for (int i = 0; i < comps.length; i++)
        {
            if (comps[i] instanceof JTable)
            {
                JTable tableComp = (JTable) comps[i];
                if (tableComp.getModel() instanceof YFCXMLTableModel)
                {
                    setSelectedElement(tableComp);
                }
            }
            else if (comps[i] instanceof Container)
            {
                getSelectedElement((Container) comps[i]);
            }
        }
    }

    private void setSelectedElement(JTable tbl)
    {
        // getSelectedRow returns -1 when nothing is selected, which leads to the null branch. The
        // isNewlyAddedRow flag keeps its previous value in that case.
        int selectedRow = tbl.getSelectedRow();
        if (selectedRow >= 0)
        {
            // getSelectedRow is a view index, and it is passed unchanged to the model's getRow and
            // isNewlyAddedRow.
            selectedElement = ((YFCXMLTableModel) tbl.getModel()).getRow(selectedRow);
            isNewlyAddedRow=((YFCXMLTableModel)tbl.getModel()).isNewlyAddedRow(selectedRow);
        }
        else
        {
            selectedElement = null;
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {

        // Builds the panel tree. pnlContainerMain holds pnlCompleteSearch, pnlSplitPaneSearch at
        // gridy 1 and pnlButtons at gridy 2. Both search layouts are always added here; the setup
        // methods hide one of them.
        pnlContainerMain = new javax.swing.JPanel();
        pnlCompleteSearch = new javax.swing.JPanel();
        pnlSplitPaneSearch = new javax.swing.JPanel();
        splGenericSearch = new javax.swing.JSplitPane();
        pnlGenericTop = new javax.swing.JPanel();
        pnlGenericSearch = new javax.swing.JPanel();
        pnlGenericBottom = new javax.swing.JPanel();
        pnlGenericTable = new javax.swing.JPanel();
        pnlButtons = new javax.swing.JPanel();
        btnSelect = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();
        pnlButtonFiller = new javax.swing.JPanel();

        setLayout(new java.awt.GridBagLayout());

        pnlContainerMain.setLayout(new java.awt.GridBagLayout());

        pnlCompleteSearch.setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        pnlContainerMain.add(pnlCompleteSearch, gridBagConstraints1);

        pnlSplitPaneSearch.setLayout(new java.awt.GridBagLayout());

        // The vertical split puts its divider 140 pixels from the top.
        splGenericSearch.setDividerLocation(140);
        splGenericSearch.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        splGenericSearch.setLastDividerLocation(140);
        pnlGenericTop.setLayout(new java.awt.GridBagLayout());

        pnlGenericSearch.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        pnlGenericTop.add(pnlGenericSearch, gridBagConstraints1);

        // In a VERTICAL_SPLIT pane the left component is the top one, so the search header sits
        // above the results table.
        splGenericSearch.setLeftComponent(pnlGenericTop);

        pnlGenericBottom.setLayout(new java.awt.GridBagLayout());

        pnlGenericTable.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        // Insets of 5 above and below and 17 on the sides; the button row below uses the same
        // 17-pixel side margin.
        gridBagConstraints1.insets = new java.awt.Insets(5, 17, 5, 17);
        pnlGenericBottom.add(pnlGenericTable, gridBagConstraints1);

        splGenericSearch.setRightComponent(pnlGenericBottom);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        pnlSplitPaneSearch.add(splGenericSearch, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        pnlContainerMain.add(pnlSplitPaneSearch, gridBagConstraints1);

        pnlButtons.setLayout(new java.awt.GridBagLayout());

        YCPUISystem.getFrame();
        // The Select label passes through getMnemonic and shows its displayString, while the
        // Cancel label uses the plain localized string.
        btnSelect.setText(YFCFrame.getMnemonic(YFCFrame.getString("Select")).displayString);
        btnSelect.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnSelectActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        pnlButtons.add(btnSelect, gridBagConstraints2);

        YCPUISystem.getFrame();
        btnCancel.setText(YFCFrame.getString("Cancel"));
        btnCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnCancelActionPerformed(evt);
            }
        });

        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.insets = new java.awt.Insets(0, 5, 0, 0);
        pnlButtons.add(btnCancel, gridBagConstraints2);

        pnlButtonFiller.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints2 = new java.awt.GridBagConstraints();
        // The filler sits at column 0 with weightx 1 and takes all spare width, pushing Select
        // (column 1) and Cancel (column 2, 5-pixel left gap) to the right edge.
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        pnlButtons.add(pnlButtonFiller, gridBagConstraints2);

        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(5, 17, 17, 17);
        pnlContainerMain.add(pnlButtons, gridBagConstraints2);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(pnlContainerMain, gridBagConstraints1);

    }

    /**
     * Cancel closes without calling fireUIChange, so listeners receive nothing.
     */
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt)
    {
        close();
    }

    private void btnSelectActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The button and the public doSelect share one path, so other code can trigger a selection
        // exactly as the button does.
        doSelect();
    }

    // Variables declaration
    public javax.swing.JPanel pnlButtonFiller;
    /**
     * These components are public, so outside code can reach them directly after construction.
     */
    public javax.swing.JButton btnSelect;
    public javax.swing.JPanel pnlGenericTable;
    public javax.swing.JPanel pnlGenericBottom;
    public javax.swing.JPanel pnlGenericTop;
    public javax.swing.JPanel pnlContainerMain;
    public javax.swing.JPanel pnlButtons;
    public javax.swing.JPanel pnlGenericSearch;
    public javax.swing.JPanel pnlCompleteSearch;
    public javax.swing.JPanel pnlSplitPaneSearch;
    public javax.swing.JButton btnCancel;
    public javax.swing.JSplitPane splGenericSearch;
    // End of variables declaration

}
