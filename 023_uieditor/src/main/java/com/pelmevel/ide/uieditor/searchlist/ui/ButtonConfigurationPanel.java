/*
 * Builds an SWT editor panel for a search-list wizard page where the user defines screen buttons,
 * one table row per ButtonModel with inline editors for name, bundle key and value, theme, hot
 * key, icon, action and action class. The constructor builds the widgets and loads icon names and
 * plugin.xml actions, but rows exist only after setChildScreenData, which sizes the per-row arrays
 * and rebuilds rows from the child screen's button list. Add appends a model to that list, and
 * Remove deletes the selected one and rebuilds every row. Editor listeners write changes straight
 * into the row's model and the list, and keep the child screen's hot keys and action classes in
 * step.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ButtonModel;
import com.pelmevel.ide.uieditor.searchlist.model.HotKeyModel;
import com.pelmevel.ide.uieditor.searchlist.model.IDEToolsActionHelper;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.wizards.ButtonConfigurationWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Rows are addressed by index: row i uses element i of each per-row array, and i is stored on its
 * widgets under a data key so the shared listeners can find their row. temporaryModel[i] is the
 * same object as element i of the child screen's button list, since rows are built in list order.
 */
public class ButtonConfigurationPanel extends Composite {
    /**
     * Number of rows built since the arrays were last reset; it is also the slot the next
     * createTableItem call fills.
     */
    private int count = 0;
    /**
     * The two combos of the properties table; they are disposed and the list emptied each time a
     * row is selected or the rows are rebuilt.
     */
    private List controlArrayList = new ArrayList();
    private ArrayList listofHotKeys = new ArrayList();
    private SearchListScreen screenData = new SearchListScreen();
    private TableItem item[];
    private ButtonConfigurationWizardPage page;
    private Text txtforName[];
    private Text txtforBundleKey[];
    private Text txtforBundleValue[];
    private Text txtforThemeName[];
    private Text[] txtforActionClass;
    private CCombo comboboxforHotKeys[];
    private Button btnforGif[];
    private ButtonModel temporaryModel[];
    private TableEditor editorsforTable[];
    private Composite pnlRoot = null;
    private Composite pnlAddandRemove = null;
    private Button btnAdd = null;
    private static final String PLUGIN_ACTION_SET_ID = "org.eclipse.ui.actionSets"; //$NON-NLS-1$

    private Button btnRemove = null;

    /**
     * Hot key choices shown in every row's combo: the static options copied in initialize, plus
     * any binding a user typed that was not among them.
     */
    private ArrayList listofHotKeysforCombo = new ArrayList();
    private Table tblButtons;
    private Composite pnlBuffer = null;
    private ButtonModel temp;
    private Table tblButtonProperties;
    /**
     * Capitalized so that String.valueOf of a boolean, with its first letter raised, matches an
     * item; selections are lowercased back before Boolean.valueOf.
     */
    private String[] comboInputs = new String[]{"True", "False"};
    private ArrayList listofIcons = new ArrayList();
    /**
     * Every control placed in the buttons table, so that setChildScreenData can dispose them all
     * before rebuilding.
     */
    private ArrayList controlListForButtons = new ArrayList();
    /**
     * Passed to createTableItem: false for a new row whose model must be appended to the child
     * list, true for a row rebuilt from a model already in it.
     */
    private boolean flag = false;
    private String[] Action_Combo_Inputs = new String[]{"onClick()", "onTabOut()"};
    private int numberofRowReadFromSaved;
    private Text forButtonsAlreadySaved = null;
    /**
     * Set during a name field's focus loss when another row has the same name, and reset at the
     * end of that handler.
     */
    private boolean flagforButton = false;
    private Element pluginFile;
    /**
     * Index of the row last selected in the buttons table; Remove and the properties combos act on
     * this row.
     */
    protected int counter;
    /**
     * Screen whose button list, hot keys and classes to generate this panel edits; it is null
     * until setChildScreenData, so rows, Add and Remove all need that call first.
     */
    private SearchListScreen childScreenData = null;
    private CCombo[] comboboxforAction;
    /**
     * Stays true between calls; addNewActions clears it only within one call, when the class is
     * already known, and sets it back before returning.
     */
    private boolean flagToUpdateAction = true;
    /**
     * Choices for the action class fields' content assist, built from plugin.xml and then extended
     * with actions from the previous screen and class names the user enters.
     */
    private ArrayList actionMasterList;

    /**
     * Order matters here: page must be set before getIconList and addContentAssistors, which read
     * the project root from its wizard's selection, and addContentAssistors must have built
     * actionMasterList before setChildScreenData creates rows that hand it to content assist.
     * initialize runs before screenData is assigned, and none of the widget building reads it.
     */
    public ButtonConfigurationPanel(Composite parent, int style, SearchListScreen screenData, ButtonConfigurationWizardPage page) {
        super(parent, style);
        initialize();
        this.screenData = screenData;
        this.page = page;
        getIconList();
        // Starts as the parent screen's hot keys; the Remove and hot key handlers later reassign
        // it to the child screen's list.
        listofHotKeys = screenData.getSearchScreen().getHotKeys();
        addContentAssistors();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        createPnlRoot();
        this.setLayout(new FillLayout());
        this.setSize(new Point(300, 200));
        // Clearing first leaves exactly the static options, in array order, as the starting hot
        // key choices.
        listofHotKeysforCombo.clear();
        for (int i = 0; i < HotKeyBindingPanel.OPTIONS_ARRAY.length; i++) {
            listofHotKeysforCombo.add(HotKeyBindingPanel.OPTIONS_ARRAY[i]);
        }
    }

    /**
     * This method initializes pnlRoot
     */
    private void createPnlRoot() {
        // The panel fills with pnlRoot, which stacks the Add/Remove bar, the buttons table, the
        // properties table and an empty spacer in a one-column grid.
        pnlRoot = new Composite(this, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        pnlRoot.setLayout(gridLayout);
        createPnlAddandRemove();
        createTblButtons();
        createTblButtonProperties();
        // Listeners are added only after both buttons and both tables exist, since addListeners
        // registers on all four.
        addListeners();
        createPnlBuffer();
    }

    /**
     * Adds the listeners for the Add and Remove buttons and the buttons table
     */
    private void addListeners() {
        btnAdd.addSelectionListener(new SelectionAdapter() {
            @SuppressWarnings("unchecked")
            public void widgetSelected(SelectionEvent event) {
                // Add builds a blank row at index count; with flag false, createTableItem also
                // appends the new model to the child button list, so the list and the rows keep
                // the same order.
                temp = new ButtonModel();
                flag = false;
                createTableItem(temp, flag);
                count++;
            }
        });
        /**
         * To remove the buttons entries from the Table and make enteries to the data
         */
        btnRemove.addSelectionListener(new SelectionAdapter() {
            @SuppressWarnings("unchecked")
            public void widgetSelected(SelectionEvent event) {
                // flag true makes the rebuild below reuse the remaining models without appending
                // them to the list again.
                flag = true;
                // Taken before count is reset, as the number of rows whose widgets must be
                // disposed.
                int length = count;
                listofHotKeys = childScreenData.getSearchScreen().getHotKeys();
                // Drops the first child hot key whose name matches the removed row's name text,
                // ignoring case; only that one entry goes.
                for (Iterator forhotkeysRemoval = listofHotKeys.iterator(); forhotkeysRemoval.hasNext();) {
                    HotKeyModel savedHotKey = (HotKeyModel) forhotkeysRemoval.next();
                    if (savedHotKey.getName().equalsIgnoreCase(txtforName[counter].getText())) {
                        childScreenData.getSearchScreen().getHotKeys().remove(savedHotKey);
                        break;
                    }
                }
                // Read while the widget still exists, because the loop below disposes it.
                String actionClasstobeRemoved = txtforActionClass[counter].getText();
                listofHotKeys = childScreenData.getSearchScreen().getHotKeys();
                // Every row's editors are disposed, not only the removed one's, because all rows
                // are rebuilt below from the shortened list.
                for (int i = 0; i < length; i++) {
                    txtforName[i].dispose();
                    txtforBundleKey[i].dispose();
                    txtforBundleValue[i].dispose();
                    txtforThemeName[i].dispose();
                    btnforGif[i].dispose();
                    comboboxforHotKeys[i].dispose();
                    comboboxforAction[i].dispose();
                    txtforActionClass[i].dispose();
                }
                // Removing by index shifts the later models down one, e.g. removing row 1 of three
                // moves the model at index 2 to index 1.
                childScreenData.getListofButtonsConfigured().remove(counter);
                if (!YDEUtils.isVoid(actionClasstobeRemoved)) {
                    childScreenData.getListofActionClassestobeGenerated().remove(actionClasstobeRemoved);
                }

                // The rebuild starts again from slot 0, writing over the old array entries;
                // createTableItem grows the arrays if needed.
                tblButtons.removeAll();
                count = 0;
                // Taken after the removal, so the loop rebuilds one row fewer than there were.
                final int numberofButtons = childScreenData.getListofButtonsConfigured().size();
                // The property editors for the removed button are cleared as well.
                for (Iterator cmbArrayIterator = controlArrayList.iterator(); cmbArrayIterator.hasNext(); ) {
                    ((Control) cmbArrayIterator.next()).dispose();
                }

                controlArrayList.clear();
                tblButtonProperties.removeAll();
                // Each remaining model is rebuilt with flag true, so it is shown with its saved
                // values and is not appended again.
                for (int i = 0; i < numberofButtons; i++) {
                    temp = (ButtonModel) childScreenData.getListofButtonsConfigured().get(i);
                    createTableItem(temp, flag);
                    count++;
                }
                // No row is selected after the rebuild, so Remove stays off until the user picks
                // one.
                btnRemove.setEnabled(false);
            }
        });
        tblButtons.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                btnRemove.setEnabled(false);
                // The selected item is matched by identity against item, giving the row index that
                // becomes counter and that createTableProperties shows.
                TableItem itemForDisplayorRemoval = tblButtons.getSelection()[0];
                for (int k = 0; k < tblButtons.getItemCount(); k++) {
                    if (itemForDisplayorRemoval == item[k]) {
                        counter = k;
                        btnRemove.setEnabled(true);
                        createTableProperties();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Gets the list of icons (gif and jpg) in System directory of a PCA
     */
    private void getIconList() {
        if (listofIcons != null) {
            listofIcons.clear();
        }
        // Any exception stops the scan and is ignored; for example, when the icons folder is
        // missing, listFiles returns null and reading its length fails, leaving listofIcons empty
        // from the clear above.
        try {
            String pdir = YDEWizardUtils.getProjectRoot(((IYDESearchList) page.getWizard()).getSelection());
            pdir = YDEWizardUtils.getSystemDirectoryLocation(pdir);
            // The folder is the icons directory under the project's system directory; the same
            // path, with its trailing separator, is stored on screenData as the icon file path.
            String iconsLocation = pdir + File.separator + "icons" + File.separator; //$NON-NLS-1$
            screenData.setIconFilePath(iconsLocation);
            File IconListFile = new File(iconsLocation);
            File IconFileNames[] = IconListFile.listFiles();
            final int j = IconFileNames.length;
            // With no files the cleared list is kept; otherwise a fresh list replaces it.
            if (j != 0) {
                listofIcons = new ArrayList();
                for (int i = 0; i < j; i++) {
                    String filename = IconFileNames[i].getName();
                    // Only names ending in .gif or .jpg, in any case, are kept; e.g. Save.GIF is
                    // kept and notes.txt is not. listFiles also returns subfolders, which pass
                    // only if their names end that way.
                    if (filename.toLowerCase().endsWith(".gif") || filename.toLowerCase().endsWith(".jpg")) { //$NON-NLS-1$ //$NON-NLS-2$
                        listofIcons.add(filename);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @SuppressWarnings("unchecked")
    public void setChildScreenData(SearchListScreen screenData) {
        childScreenData = screenData;
        // Merged first, so the previous screen's actions are already in actionMasterList when the
        // rows hand it to content assist.
        getactionsFromPreviousScreen();
        for (Iterator cmbArrayIterator = controlArrayList.iterator(); cmbArrayIterator.hasNext(); ) {
            ((Control) cmbArrayIterator.next()).dispose();
        }
        controlArrayList.clear();
        tblButtonProperties.removeAll();

        for (Iterator cmbArrayIteratorforButtons = controlListForButtons.iterator(); cmbArrayIteratorforButtons.hasNext(); ) {
            ((Control) cmbArrayIteratorforButtons.next()).dispose();
        }
        tblButtons.removeAll();
        controlListForButtons.clear();
        // Must run before the loop, because createTableItem writes into these arrays at index
        // count, which this resets to zero.
        createArrayofFields();
        for (Iterator itr = childScreenData.getListofButtonsConfigured().iterator(); itr.hasNext();) {
            final ButtonModel model = (ButtonModel) itr.next();
            createTableItem(model, true);
            count++;
        }
    }

    /**
     * Only scratch-area entries whose call type is Action, in any case, contribute; each adds its
     * input and its output action ID when not null, with the ID used as both arguments of a new
     * helper.
     */
    private void getactionsFromPreviousScreen() {
        try {
            ArrayList frompreviousScreenCommands = (ArrayList) this.screenData.getScratchArea().getCommandEntries();
            for (Iterator fornewCommands = frompreviousScreenCommands.iterator(); fornewCommands.hasNext();) {
                APIServiceNameHelper temp = (APIServiceNameHelper) fornewCommands.next();
                if (temp.getCallType().equalsIgnoreCase("Action")) { //$NON-NLS-1$
                    String inputCommand = temp.getReferenceModel().getActionIDForInput();
                    String outputCommandId = temp.getReferenceModel().getActionIDForOutput();
                    if (inputCommand != null) {
                        IDEToolsActionHelper actionObj = new IDEToolsActionHelper(inputCommand, inputCommand);
                        // An entry is added only when indexOf finds no equal one already in the
                        // list.
                        if (actionMasterList.indexOf(actionObj) == -1) {
                            actionMasterList.add(actionObj);
                        }
                    }
                    if (outputCommandId != null) {
                        IDEToolsActionHelper actionObj = new IDEToolsActionHelper(outputCommandId, outputCommandId);
                        if (actionMasterList.indexOf(actionObj) == -1) {
                            actionMasterList.add(actionObj);
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any failure is logged and ends the merge; entries added before it stay in the list.
            YDEUtils.log(e);
        }
    }

    /**
     * Row arrays start with room for ten rows and grow in createTableItem. editorsforTable is
     * indexed from count plus 0 to 7, so a row's
     * editors sit at count to count+7.
     */
    private void createArrayofFields() {
        this.item = new TableItem[10];
        this.txtforName = new Text[10];
        this.txtforBundleKey = new Text[10];
        this.txtforBundleValue = new Text[10];
        this.txtforThemeName = new Text[10];
        this.comboboxforHotKeys = new CCombo[10];
        this.btnforGif = new Button[10];
        this.comboboxforAction = new CCombo[10];
        this.txtforActionClass = new Text[10];
        this.temporaryModel = new ButtonModel[10];
        editorsforTable = new TableEditor[72];
        count = 0;
    }

    /**
     * Builds row count: a TableItem plus eight editor controls in columns 1 to 8, each tagged with
     * the row index, and their listeners; the caller increments count afterwards. With flag false
     * the model is new, is appended to the child button list, and every field but the name starts
     * disabled; with flag true the model is already in that list and its saved values are shown.
     */
    private void createTableItem(ButtonModel modelofButton, boolean flag) {
        // The arrays are full when count reaches their length; each then doubles, e.g. from 10 to
        // 20 slots, and editorsforTable grows by the new size, e.g. from 72 to 92.
        if (count == item.length) {
            int size = item.length * 2;
            item = Arrays.copyOf(item, size);
            txtforName = Arrays.copyOf(txtforName, size);
            txtforBundleKey = Arrays.copyOf(txtforBundleKey, size);
            txtforBundleValue = Arrays.copyOf(txtforBundleValue, size);
            txtforThemeName = Arrays.copyOf(txtforThemeName, size);
            comboboxforHotKeys = Arrays.copyOf(comboboxforHotKeys, size);
            btnforGif = Arrays.copyOf(btnforGif, size);
            comboboxforAction = Arrays.copyOf(comboboxforAction, size);
            txtforActionClass = Arrays.copyOf(txtforActionClass, size);
            temporaryModel = Arrays.copyOf(temporaryModel, size);
            editorsforTable = Arrays.copyOf(editorsforTable, editorsforTable.length + size);
        }
        // The TableItem stored here is what the table selection listener compares against to find
        // the selected row's index.
        this.item[count] = new TableItem(tblButtons, 13);
        this.temporaryModel[count] = modelofButton;
        if (!flag) {
            childScreenData.getListofButtonsConfigured().add(temporaryModel[count]);
        }

        //Code for Name starts here
        txtforName[count] = new Text(tblButtons, SWT.NONE);
        // The row index kept on the widget lets the shared name listeners below reach their row's
        // arrays; the other editors carry theirs under their own keys.
        txtforName[count].setData("RowNumber", new Integer(count)); //$NON-NLS-1$
        txtforName[count].setToolTipText(UieditorPlugin.getResourceString("ButtonNametooltip")); //$NON-NLS-1$
        editorsforTable[count] = new TableEditor(tblButtons);
        editorsforTable[count].grabHorizontal = true;
        editorsforTable[count].minimumWidth = 20;
        editorsforTable[count].setEditor(txtforName[count], item[count], 1);
        controlListForButtons.add(txtforName[count]);

        //Code for Bundle Key starts here
        txtforBundleKey[count] = new Text(tblButtons, SWT.NONE);
        txtforBundleKey[count].setToolTipText(UieditorPlugin.getResourceString("BundleKeytooltip")); //$NON-NLS-1$
        editorsforTable[count + 1] = new TableEditor(tblButtons);
        editorsforTable[count + 1].grabHorizontal = true;
        editorsforTable[count + 1].minimumWidth = 20;
        editorsforTable[count + 1].setEditor(txtforBundleKey[count], item[count], 2);
        controlListForButtons.add(txtforBundleKey[count]);

        //Code for Bundle Value stats here
        txtforBundleValue[count] = new Text(tblButtons, SWT.NONE);
        txtforBundleValue[count].setToolTipText(UieditorPlugin.getResourceString("BundleValueTooltip")); //$NON-NLS-1$
        editorsforTable[count + 2] = new TableEditor(tblButtons);
        editorsforTable[count + 2].grabHorizontal = true;
        editorsforTable[count + 2].minimumWidth = 20;
        editorsforTable[count + 2].setEditor(txtforBundleValue[count], item[count], 3);
        controlListForButtons.add(txtforBundleValue[count]);

        //Code for Theme Name Starts Here
        txtforThemeName[count] = new Text(tblButtons, SWT.NONE);
        // New rows start with this theme text; a row loaded from a saved model gets the text
        // without the leading space further down.
        txtforThemeName[count].setText(" Button"); //$NON-NLS-1$
        txtforThemeName[count].setToolTipText(UieditorPlugin.getResourceString("ThemeNameToolTip")); //$NON-NLS-1$
        editorsforTable[count + 3] = new TableEditor(tblButtons);
        editorsforTable[count + 3].grabHorizontal = true;
        editorsforTable[count + 3].minimumWidth = 20;
        editorsforTable[count + 3].setEditor(txtforThemeName[count], item[count], 4);
        controlListForButtons.add(txtforThemeName[count]);

        //Code for Hot Key starts Here
        comboboxforHotKeys[count] = new CCombo(tblButtons, SWT.NONE);
        comboboxforHotKeys[count].setSize(20, 20);
        comboboxforHotKeys[count].pack();
        comboboxforHotKeys[count].removeAll();
        comboboxforHotKeys[count].setToolTipText(UieditorPlugin.getResourceString("hotKeyToolTip")); //$NON-NLS-1$
        // setText runs after each option is added, with any failure ignored, so the combo ends up
        // showing the model's hot key.
        for (int i = 0; i < listofHotKeysforCombo.size(); i++) {
            String keyName = listofHotKeysforCombo.get(i).toString();
            comboboxforHotKeys[count].add(keyName);
            try {
                comboboxforHotKeys[count].setText(temporaryModel[count].getHotKey());
            } catch (Exception e) {
                //do nothing
            }
        }
        comboboxforHotKeys[count].setData("HotKey", new Integer(count)); //$NON-NLS-1$
        editorsforTable[count + 4] = new TableEditor(tblButtons);
        editorsforTable[count + 4].grabHorizontal = true;
        editorsforTable[count + 4].minimumWidth = 20;
        editorsforTable[count + 4].setEditor(comboboxforHotKeys[count], item[count], 5);
        controlListForButtons.add(comboboxforHotKeys[count]);

        //Code for Icons Selection starts here
        btnforGif[count] = new Button(tblButtons, SWT.NONE);
        btnforGif[count].pack();
        btnforGif[count].setToolTipText(UieditorPlugin.getResourceString("IconSelection")); //$NON-NLS-1$
        btnforGif[count].setData("GifNumber", new Integer(count)); //$NON-NLS-1$
        editorsforTable[count + 5] = new TableEditor(tblButtons);
        editorsforTable[count + 5].grabHorizontal = true;
        editorsforTable[count + 5].horizontalAlignment = SWT.CENTER;
        editorsforTable[count + 5].minimumWidth = 35;
        editorsforTable[count + 5].setEditor(btnforGif[count], item[count], 6);
        btnforGif[count].setSize(70, 15);
        controlListForButtons.add(btnforGif[count]);

        //Code for Action Selection starts here
        comboboxforAction[count] = new CCombo(tblButtons, SWT.NONE);
        comboboxforAction[count].setSize(20, 20);
        comboboxforAction[count].pack();
        comboboxforAction[count].setData("ActionPerformed", new Integer(count)); //$NON-NLS-1$
        // The two listed actions are offered, but the combo is created without READ_ONLY, so typed
        // text also reaches the modify listener below.
        comboboxforAction[count].setItems(Action_Combo_Inputs);
        comboboxforAction[count].setToolTipText(UieditorPlugin.getResourceString("ActionToolTip")); //$NON-NLS-1$
        editorsforTable[count + 6] = new TableEditor(tblButtons);
        editorsforTable[count + 6].grabHorizontal = true;
        editorsforTable[count + 6].horizontalAlignment = SWT.CENTER;
        editorsforTable[count + 6].minimumWidth = 35;
        editorsforTable[count + 6].setEditor(comboboxforAction[count], item[count], 7);
        controlListForButtons.add(comboboxforAction[count]);

        //Code for Action Class Field text box
        txtforActionClass[count] = new Text(tblButtons, SWT.NONE);
        txtforActionClass[count].setData("ActionClass", new Integer(count)); //$NON-NLS-1$
        txtforActionClass[count].setToolTipText(UieditorPlugin.getResourceString("ActionClass")); //$NON-NLS-1$
        editorsforTable[count + 7] = new TableEditor(tblButtons);
        editorsforTable[count + 7].grabHorizontal = true;
        editorsforTable[count + 7].minimumWidth = 50;
        editorsforTable[count + 7].setEditor(txtforActionClass[count], item[count], 8);
        controlListForButtons.add(txtforActionClass[count]);
        // Each row's action class field gets content assist over the shared actionMasterList.
        YDEUtils.createContentAssist(txtforActionClass[count], actionMasterList);
        // New rows leave only the name editable; the name's modify listener enables the hot key,
        // action and action class once a name is typed. The bundle and theme fields stay
        // read-only, so they hold only what the name produces.
        if (!flag) {
            this.txtforBundleKey[count].setEditable(false);
            this.txtforBundleValue[count].setEditable(false);
            this.txtforThemeName[count].setEditable(false);
            this.comboboxforHotKeys[count].setEnabled(false);
            this.txtforActionClass[count].setEnabled(false);
            this.comboboxforAction[count].setEnabled(false);
        }
        /**
         * To display previously saved entries in the Table
         */
        try {
            // Saved values are set before any listener is added below, so loading fires none of
            // them and the saved bundle key and value are shown as stored rather than derived from
            // the name. A failing setter ends the filling and is ignored.
            if ((flag) && (!YDEUtils.isVoid(modelofButton.getButtonName()))) {
                if (modelofButton.getButtonName() != null) {
                    txtforName[count].setText(modelofButton.getButtonName());
                    txtforBundleValue[count].setText(modelofButton.getBundelValue());
                    txtforBundleKey[count].setText(modelofButton.getBundleKey());
                    txtforThemeName[count].setText("Button"); //$NON-NLS-1$
                }
                if (modelofButton.getHotKey() != null) {
                    comboboxforHotKeys[count].setText(modelofButton.getHotKey());
                }
                if (modelofButton.getActionClass() != null) {
                    txtforActionClass[count].setText(modelofButton.getActionClass());
                }
                if (modelofButton.getActiontobePerformed() != null) {
                    comboboxforAction[count].setText(modelofButton.getActiontobePerformed());
                }
            }
        } catch (Exception e) {
            //Do Nothing
        }
        txtforName[count].addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }

            @SuppressWarnings("unchecked")
            public void focusLost(FocusEvent e) {
                // On leaving a name field, the row's name is checked against every other row's
                // saved name, ignoring case and skipping blanks; e.g. typing save while another
                // row holds Save counts as a duplicate.
                if (e.widget != null) {
                    forButtonsAlreadySaved = (Text) e.widget;
                    numberofRowReadFromSaved = ((Integer) forButtonsAlreadySaved.getData("RowNumber")).intValue(); //$NON-NLS-1$
                    ArrayList forcheckingDuplicateNames = childScreenData.getListofButtonsConfigured();
                    for (ListIterator forbuttonsList = forcheckingDuplicateNames.listIterator(); forbuttonsList.hasNext();) {
                        ButtonModel savedModel = (ButtonModel) forbuttonsList.next();
                        if (!YDEUtils.isVoid(savedModel.getButtonName()) && !YDEUtils.isVoid(forButtonsAlreadySaved.getText())) {
                            // nextIndex() - 1 is the index of the model just read, so the row
                            // being edited is not compared with itself.
                            if ((forbuttonsList.nextIndex() - 1) != (numberofRowReadFromSaved)) {
                                if (savedModel.getButtonName().equalsIgnoreCase(forButtonsAlreadySaved.getText())) {
                                    flagforButton = true;
                                }
                            }
                        }
                    }
                    // A unique name is committed: a hot key bound under the old name is replaced
                    // by one with the new name and the same binding, and the name and the bundle
                    // fields derived from it are written to the model and the list.
                    if (!flagforButton) {
                        String oldName = temporaryModel[numberofRowReadFromSaved].getButtonName();
                        if (!YDEUtils.isVoid(oldName)) {
                            List hotKeys = childScreenData.getSearchScreen().getHotKeys();
                            for (int i = 0; i < hotKeys.size(); i++) {
                                HotKeyModel savedHotKey = (HotKeyModel) hotKeys.get(i);
                                if (oldName.equalsIgnoreCase(savedHotKey.getName())) {
                                    hotKeys.set(i, new HotKeyModel(forButtonsAlreadySaved.getText(), savedHotKey.getBinding()));
                                    break;
                                }
                            }
                        }
                        temporaryModel[numberofRowReadFromSaved].setButtonName(forButtonsAlreadySaved.getText());
                        // The bundle value and key are read from this row's fields, which the
                        // name's modify listener fills as the name is typed.
                        temporaryModel[numberofRowReadFromSaved].setBundelValue(txtforBundleValue[numberofRowReadFromSaved].getText());
                        temporaryModel[numberofRowReadFromSaved].setBundleKey(txtforBundleKey[numberofRowReadFromSaved].getText());
                        childScreenData.getListofButtonsConfigured().set(numberofRowReadFromSaved, temporaryModel[numberofRowReadFromSaved]);
                    } else if (flagforButton) {
                        txtforThemeName[numberofRowReadFromSaved].setText("Button"); //$NON-NLS-1$
                        temporaryModel[numberofRowReadFromSaved].setButtonName(""); //$NON-NLS-1$
                        temporaryModel[numberofRowReadFromSaved].setBundelValue(""); //$NON-NLS-1$
                        temporaryModel[numberofRowReadFromSaved].setBundleKey(""); //$NON-NLS-1$
                        temporaryModel[numberofRowReadFromSaved].setHotKey(""); //$NON-NLS-1$
                        temporaryModel[numberofRowReadFromSaved].setActionClass(""); //$NON-NLS-1$
                        temporaryModel[numberofRowReadFromSaved].setActionPerformed(""); //$NON-NLS-1$
                        comboboxforAction[numberofRowReadFromSaved].setText(""); //$NON-NLS-1$
                        txtforBundleValue[numberofRowReadFromSaved].setText(""); //$NON-NLS-1$
                        txtforName[numberofRowReadFromSaved].setText(""); //$NON-NLS-1$
                        comboboxforHotKeys[numberofRowReadFromSaved].setText(""); //$NON-NLS-1$
                        txtforBundleKey[numberofRowReadFromSaved].setText(""); //$NON-NLS-1$
                        txtforActionClass[numberofRowReadFromSaved].setText(""); //$NON-NLS-1$
                        MessageDialog.openWarning(pnlRoot.getShell(), "Button Already Exists", //$NON-NLS-1$
                                "Button Already Exists .Please Type another Button Name"); //$NON-NLS-1$
                    }
                }
                // Reset so the next focus loss starts with no duplicate found.
                flagforButton = false;
            }
        });

        // Recomputes the bundle key and value from the name on every edit. A blank name disables
        // the action, hot key and action class editors and leaves the bundle fields as they were.
        txtforName[count].addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                Text forName = (Text) event.widget;
                int numberofrow;
                numberofrow = ((Integer) forName.getData("RowNumber")).intValue(); //$NON-NLS-1$
                String tempName = forName.getText();
                if (YDEUtils.isVoid(tempName)) {
                    comboboxforAction[numberofrow].setEnabled(false);
                    comboboxforHotKeys[numberofrow].setEnabled(false);
                    txtforActionClass[numberofrow].setEnabled(false);
                    return;
                } else {
                    comboboxforAction[numberofrow].setEnabled(true);
                    comboboxforHotKeys[numberofrow].setEnabled(true);
                    txtforActionClass[numberofrow].setEnabled(true);
                }
                // Spaces are dropped, and an uppercase letter that follows a character that is not
                // uppercase gets a space in the value and an underscore in the key. E.g. saveAll
                // gives save All and save_All; My Button gives My Button and My_Button; OKButton
                // is unchanged in both, since each capital starts the name or follows a capital.
                StringBuffer bundlekey = new StringBuffer();
                StringBuffer bundleValue = new StringBuffer();
                if (!YDEUtils.isVoid(tempName)) {
                    for (int i = 0; i < tempName.length(); i++) {
                        char x, y = ' ';
                        x = tempName.charAt(i);
                        if (i > 0) {
                            y = tempName.charAt(i - 1);
                        }
                        if (Character.isUpperCase(x)) {
                            if (i != 0) {
                                if (!Character.isUpperCase(y)) {
                                    bundleValue.append(" " + tempName.charAt(i)); //$NON-NLS-1$
                                    bundlekey.append("_" + tempName.charAt(i)); //$NON-NLS-1$
                                } else {
                                    if (x != ' ') {
                                        bundleValue.append(tempName.charAt(i));
                                        bundlekey.append(tempName.charAt(i));
                                    }
                                }
                            } else {
                                if (x != ' ') {
                                    bundleValue.append(tempName.charAt(i));
                                    bundlekey.append(tempName.charAt(i));
                                }
                            }
                        } else {
                            if (x != ' ') {
                                bundleValue.append(tempName.charAt(i));
                                bundlekey.append(tempName.charAt(i));
                            }
                        }

                    }
                }
                txtforBundleValue[numberofrow].setText(bundleValue.toString());
                txtforBundleKey[numberofrow].setText(bundlekey.toString());
            }
        });
        btnforGif[count].addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                Button temporaryButton = (Button) event.widget;
                // The row index comes from the button's data; the row's model, the child screen
                // and the icon names from getIconList go to an IconsforButtons panel shown in a
                // dialog.
                int numberofRow = ((Integer) temporaryButton.getData("GifNumber")).intValue(); //$NON-NLS-1$
                YDEDialog dialog = new YDEDialog(pnlRoot.getShell());
                IconsforButtons panel = new IconsforButtons(dialog.getShell(), SWT.NONE, numberofRow, temporaryModel[numberofRow], childScreenData, listofIcons);
                dialog.open("Selection", UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/binding.gif").createImage(true), panel, 300, 250);
            }
        });
        comboboxforHotKeys[count].addFocusListener(new FocusListener() {
            @SuppressWarnings("unchecked")
            public void focusLost(FocusEvent e) {
                // On leaving a hot key combo, the chosen binding is first checked against the
                // child screen's hot keys: one held under a different button name, ignoring case,
                // is rejected, and the row's combo and model are cleared before a warning.
                // Choosing again the binding the row's own button already holds passes.
                CCombo temporaryCombo = (CCombo) e.widget;
                boolean flagforHotKey = false;
                listofHotKeys = childScreenData.getSearchScreen().getHotKeys();
                int numberofRow = ((Integer) temporaryCombo.getData("HotKey")).intValue(); //$NON-NLS-1$
                String hotKeySelected = temporaryCombo.getText();
                for (int i = 0; i < listofHotKeys.size(); i++) {
                    HotKeyModel tempHotKey = (HotKeyModel) listofHotKeys.get(i);
                    String binding = tempHotKey.getBinding();
                    if ((hotKeySelected.equalsIgnoreCase(binding)) && (!temporaryModel[numberofRow].getButtonName().equalsIgnoreCase(tempHotKey.getName()))) {
                        comboboxforHotKeys[numberofRow].setText(""); //$NON-NLS-1$
                        temporaryModel[numberofRow].setHotKey(""); //$NON-NLS-1$
                        MessageDialog.openWarning(pnlRoot.getShell(), "Hot Key Already Exists", //$NON-NLS-1$
                                "Hot Key Already Exists .Please Choose another HotKey"); //$NON-NLS-1$
                        return;
                    }
                }
                try {
                    // A blank choice changes nothing further.
                    if (!YDEUtils.isVoid(hotKeySelected)) {
                        // A hot key already named after this button is given the new binding in
                        // place, removed and re-added at the same index so its position in the
                        // list is kept.
                        for (int i = 0; i < listofHotKeys.size(); i++) {
                            HotKeyModel temp = (HotKeyModel) listofHotKeys.get(i);
                            try {
                                if (temp.getName().equalsIgnoreCase(temporaryModel[numberofRow].getButtonName())) {
                                    childScreenData.getSearchScreen().getHotKeys().remove(i);
                                    temp.setBinding(hotKeySelected);
                                    childScreenData.getSearchScreen().getHotKeys().add(i, temp);
                                    flagforHotKey = true;
                                    temporaryModel[numberofRow].setHotKey(hotKeySelected);
                                }
                            } catch (Exception x) {
                                //do nothing
                            }
                        }
                        // Without such an entry, a new hot key is appended under the button's
                        // name.
                        if (!flagforHotKey) {
                            HotKeyModel hotKeytobeAdded = new HotKeyModel(temporaryModel[numberofRow].getButtonName(), hotKeySelected);
                            childScreenData.getSearchScreen().getHotKeys().add(hotKeytobeAdded);
                            temporaryModel[numberofRow].setHotKey(hotKeySelected);
                        }
                        //PLEASE DO NOT REFACTOR THE FOLLOWING BLOCK
                        if (listofHotKeysforCombo.indexOf(hotKeySelected) == -1) {
                            // A binding typed into the combo that is not yet an option becomes one
                            // for every row.
                            listofHotKeysforCombo.add(hotKeySelected);
                        }
                        // Every row's combo is emptied and given back its model's hot key as text,
                        // and the next loop re-adds all options, so each row keeps its value while
                        // its item list is refreshed.
                        for (int i = 0; i < tblButtons.getItemCount(); i++) {
                            comboboxforHotKeys[i].removeAll();
                            try {
                                if (temporaryModel[i].getHotKey() != null) {
                                    comboboxforHotKeys[i].setText(temporaryModel[i].getHotKey());
                                }
                            } catch (Exception exception) {
                                //Nothing to be Done Here
                            }
                        }

                        try {
                            for (int i = 0; i < tblButtons.getItemCount(); i++) {
                                for (int j = 0; j < listofHotKeysforCombo.size(); j++) {
                                    comboboxforHotKeys[i].add((String) listofHotKeysforCombo.get(j));
                                }
                            }
                        } catch (Exception ex) {
                        }
                        //PLEASE DO NOT REFACTOR THE ABOVE BLOCK
                        childScreenData.getListofButtonsConfigured().set(numberofRow, temporaryModel[numberofRow]);
                    }
                } catch (Exception exc) {
                }
            }

            public void focusGained(FocusEvent e) { // No action
            }
        });
        comboboxforAction[count].addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                CCombo temporaryCombo = (CCombo) event.widget;
                // Only non-blank text is stored, so clearing the combo leaves the model's previous
                // action in place.
                if (!YDEUtils.isVoid(temporaryCombo.getText())) {
                    int numberofRow = ((Integer) temporaryCombo.getData("ActionPerformed")).intValue(); //$NON-NLS-1$
                    temporaryModel[numberofRow].setActiontobePerformed(temporaryCombo.getText());
                    childScreenData.getListofButtonsConfigured().set(numberofRow, temporaryModel[numberofRow]);
                }
            }
        });
        txtforActionClass[count].addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                Text txttemporary = (Text) e.widget;
                String classSelectedbyUser = ((Text) e.widget).getText();
                int numberofRow = ((Integer) txttemporary.getData("ActionClass")).intValue(); //$NON-NLS-1$
                try {
                    // A non-blank class name is stored on the row's model as typed and then
                    // registered through addNewActions; a blank one changes nothing.
                    if (!YDEUtils.isVoid(txttemporary.getText())) {
                        temporaryModel[numberofRow].setActionClass(txttemporary.getText());
                        childScreenData.getListofButtonsConfigured().set(numberofRow, temporaryModel[numberofRow]);
                    }
                } catch (Exception ex) {
                }
                if (!YDEUtils.isVoid(classSelectedbyUser)) {
                    addNewActions(classSelectedbyUser);
                }

            }
        });
        flag = false;
    }

    /**
     * This method initializes pnlAddandRemove
     */
    private void createPnlAddandRemove() {
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        GridData gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.CENTER;
        // The bar grabs the spare width and aligns to its end, placing Add and Remove at the
        // right.
        gridData.horizontalAlignment = GridData.END;
        pnlAddandRemove = new Composite(pnlRoot, SWT.NONE);
        pnlAddandRemove.setLayoutData(gridData);
        pnlAddandRemove.setLayout(gridLayout);
        btnAdd = new Button(pnlAddandRemove, SWT.NONE);
        btnAdd.setText(UieditorPlugin.getResourceString("Add")); //$NON-NLS-1$
        btnAdd.setLayoutData(gridData);
        btnRemove = new Button(pnlAddandRemove, SWT.NONE);
        btnRemove.setText(UieditorPlugin.getResourceString("Remove")); //$NON-NLS-1$
        // Remove starts disabled and is enabled by the table selection listener only when a row is
        // selected.
        btnRemove.setEnabled(false);
    }

    /**
     * This method initializes tblButtons
     */
    private void createTblButtons() {
        GridData gridData1 = new GridData();
        gridData1.grabExcessHorizontalSpace = true;
        gridData1.verticalAlignment = GridData.FILL;
        gridData1.grabExcessVerticalSpace = true;
        gridData1.horizontalAlignment = GridData.FILL;
        // Nine columns: column 0 has no header and gets no editor, while columns 1 to 8 match the
        // column numbers createTableItem passes to setEditor, from name to action class.
        tblButtons = new Table(pnlRoot, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
        tblButtons.setHeaderVisible(true);
        tblButtons.setLayoutData(gridData1);
        tblButtons.setLinesVisible(true);
        TableColumn tblColforTableListener = new TableColumn(tblButtons, SWT.BORDER);
        tblColforTableListener.setWidth(20);
        tblColforTableListener.setResizable(true);
        TableColumn tblColName = new TableColumn(tblButtons, SWT.BORDER);
        tblColName.setText(UieditorPlugin.getResourceString("Name")); //$NON-NLS-1$
        tblColName.setWidth(100);
        tblColName.setResizable(false);
        TableColumn tblColBundleKey = new TableColumn(tblButtons, SWT.BORDER);
        tblColBundleKey.setText(UieditorPlugin.getResourceString("BundleKey")); //$NON-NLS-1$
        tblColBundleKey.setWidth(100);
        tblColBundleKey.setResizable(false);
        TableColumn tblColBundleValue = new TableColumn(tblButtons, SWT.BORDER);
        tblColBundleValue.setText(UieditorPlugin.getResourceString("BundleValue")); //$NON-NLS-1$
        tblColBundleValue.setWidth(100);
        tblColBundleValue.setResizable(false);
        TableColumn tblColTheme = new TableColumn(tblButtons, SWT.BORDER);
        tblColTheme.setText(UieditorPlugin.getResourceString("Theme")); //$NON-NLS-1$
        tblColTheme.setWidth(100);
        tblColTheme.setResizable(false);
        TableColumn tblColHotKey = new TableColumn(tblButtons, SWT.BORDER);
        tblColHotKey.setText(UieditorPlugin.getResourceString("HotKeys")); //$NON-NLS-1$
        tblColHotKey.setWidth(80);
        tblColHotKey.setResizable(false);
        TableColumn tblColGif = new TableColumn(tblButtons, SWT.BORDER);
        tblColGif.setText(UieditorPlugin.getResourceString("GifSelection")); //$NON-NLS-1$
        tblColGif.setWidth(75);
        tblColGif.setResizable(false);
        TableColumn tblColAction = new TableColumn(tblButtons, SWT.BORDER);
        tblColAction.setText(UieditorPlugin.getResourceString("ActionPerformed")); //$NON-NLS-1$
        tblColAction.setWidth(175);
        tblColAction.setResizable(false);
        TableColumn tblColActionClass = new TableColumn(tblButtons, SWT.BORDER);
        tblColActionClass.setText(UieditorPlugin.getResourceString("ActionClassSearch")); //$NON-NLS-1$
        tblColActionClass.setWidth(400);
        tblColActionClass.setResizable(true);
    }

    /**
     * This method initializes tblButtonProperties
     */
    private void createTblButtonProperties() {
        GridData gridData2 = new GridData();
        gridData2.grabExcessHorizontalSpace = true;
        gridData2.verticalAlignment = GridData.FILL;
        gridData2.grabExcessVerticalSpace = true;
        gridData2.horizontalAlignment = GridData.FILL;
        // Two columns, property name and value; rows are added by createTableProperties.
        tblButtonProperties = new Table(pnlRoot, SWT.NONE);
        tblButtonProperties.setHeaderVisible(true);
        tblButtonProperties.setLayoutData(gridData2);
        tblButtonProperties.setLinesVisible(true);
        TableColumn tblColProperty = new TableColumn(tblButtonProperties, SWT.NONE);
        tblColProperty.setWidth(350);
        tblColProperty.setText(UieditorPlugin.getResourceString("Property")); //$NON-NLS-1$
        TableColumn tblColPropertyValue = new TableColumn(tblButtonProperties, SWT.NONE);
        tblColPropertyValue.setWidth(200);
        tblColPropertyValue.setText(UieditorPlugin.getResourceString("PropertyState")); //$NON-NLS-1$

    }

    /**
     * Displays the properties of the Button selected
     */
    private void createTableProperties() {
        // Disposes the previous combos, then shows a Disabled row and a Visible row for the model
        // at counter, each with a True/False combo that writes back to that model.
        for (Iterator cmbArrayIterator = controlArrayList.iterator(); cmbArrayIterator.hasNext();) {
            ((Control) cmbArrayIterator.next()).dispose();
        }
        controlArrayList.clear();
        tblButtonProperties.removeAll();
        TableItem itemDisabled = new TableItem(tblButtonProperties, SWT.NONE);
        itemDisabled.setText(0, UieditorPlugin.getResourceString("Disabled")); //$NON-NLS-1$
        TableItem itemVisible = new TableItem(tblButtonProperties, SWT.NONE);
        itemVisible.setText(0, UieditorPlugin.getResourceString("Visible")); //$NON-NLS-1$
        TableEditor editor1 = new TableEditor(tblButtonProperties);
        editor1.grabHorizontal = true;
        editor1.minimumWidth = 20;
        final CCombo comboforDisabled = new CCombo(tblButtonProperties, SWT.NONE);
        TableEditor editor2 = new TableEditor(tblButtonProperties);
        editor2.grabHorizontal = true;
        editor2.minimumWidth = 20;
        ButtonModel temp = (ButtonModel) childScreenData.getListofButtonsConfigured().get(counter);
        String forvisible = String.valueOf(temp.isVisible());
        // String.valueOf gives true or false; raising the first letter, e.g. false to False,
        // matches an item of comboInputs.
        forvisible = forvisible.substring(0, 1).toUpperCase() + forvisible.substring(1, forvisible.length());
        String forDissabled = String.valueOf((temp.isDisabled()));
        forDissabled = forDissabled.substring(0, 1).toUpperCase() + forDissabled.substring(1, forDissabled.length());
        final CCombo combforVisible = new CCombo(tblButtonProperties, SWT.NONE);
        combforVisible.setItems(comboInputs);
        combforVisible.setSize(20, 20);
        combforVisible.setText(forvisible);
        controlArrayList.add(combforVisible);
        comboforDisabled.setItems(comboInputs);
        comboforDisabled.setSize(20, 20);
        comboforDisabled.setText(forDissabled);
        controlArrayList.add(comboforDisabled);

        // editor2 puts the Disabled combo on the first row and editor1 puts the Visible combo on
        // the second.
        editor2.setEditor(comboforDisabled, itemDisabled, 1);

        editor1.setEditor(combforVisible, itemVisible, 1);
        combforVisible.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {

                // The model is read again by counter at event time, and the selected item, e.g.
                // False, is lowercased to false so Boolean.valueOf returns the boolean.
                ButtonModel temp = (ButtonModel) childScreenData.getListofButtonsConfigured().get(counter);
                int selected = combforVisible.getSelectionIndex();
                String selection = comboInputs[selected].toLowerCase();
                temp.setVisible(Boolean.valueOf(selection).booleanValue());
                childScreenData.getListofButtonsConfigured().set(counter, temp);
            }
        });
        comboforDisabled.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                ButtonModel temp = (ButtonModel) childScreenData.getListofButtonsConfigured().get(counter);
                int selected = comboforDisabled.getSelectionIndex();
                String selection = (comboInputs[selected]).toLowerCase();
                temp.setDisabled(Boolean.valueOf(selection).booleanValue());
                childScreenData.getListofButtonsConfigured().set(counter, temp);
            }
        });
    }

    /**
     * This method initializes pnlBuffer
     */
    private void createPnlBuffer() {
        GridData gridData3 = new GridData();
        gridData3.grabExcessHorizontalSpace = true;
        gridData3.verticalAlignment = GridData.CENTER;
        gridData3.horizontalAlignment = GridData.FILL;
        // An empty composite that fills the width below the two tables.
        pnlBuffer = new Composite(pnlRoot, SWT.NONE);
        pnlBuffer.setLayoutData(gridData3);
    }

    public void populateData() {

    }

    public void populateScreenData() {

    }

    private void addContentAssistors() {
        // Only the action list is set up here, through loadPluginFile.
        loadPluginFile();

    }

    /**
     * Reads plugin.xml from the project's system directory and builds actionMasterList from it; a
     * parse failure is logged and getActionList still runs, so with pluginFile still null the list
     * ends up empty.
     */
    private void loadPluginFile() {
        String pdir;
        pdir = YDEWizardUtils.getProjectRoot(((IYDESearchList) page.getWizard()).getSelection());
        pdir = YDEWizardUtils.getSystemDirectoryLocation(pdir);
        String pcaHome = pdir;
        try {
            pluginFile = YDEXmlUtils.createFromFileOrUrl(pcaHome + "/plugin.xml").getDocumentElement();
        } catch (Exception e) {
            YDEUtils.log(e);
        }
        getActionList();
    }

    /**
     * Get list of Actions from the elements.
     */
    private void getActionList() {
        // The list is replaced on every call, so any earlier entries are dropped.
        actionMasterList = new ArrayList();
        if (pluginFile != null) {
            ArrayList actionSetList = null;
            actionSetList = this.getExtensions(PLUGIN_ACTION_SET_ID);
            Element actionSetElem = null;
            IDEToolsActionHelper actionObj = null;
            NodeList actionsList = null;
            Element actionsElem = null;
            NodeList actionList = null;
            Element actionElem = null;
            // Walks the extension elements for the action set point, every actionSet element
            // inside them and every action inside those, making one helper per action from its id
            // and class attributes; under DOM rules a missing attribute reads as an empty string.
            for (int actionSetCount = 0; actionSetCount < actionSetList.size(); actionSetCount++) {
                actionSetElem = (Element) actionSetList.get(actionSetCount);
                actionsList = actionSetElem.getElementsByTagName("actionSet");
                for (int actionsCount = 0; actionsCount < actionsList.getLength(); actionsCount++) {
                    actionsElem = (Element) actionsList.item(actionsCount);
                    actionList = actionsElem.getElementsByTagName("action");
                    for (int actionCount = 0; actionCount < actionList.getLength(); actionCount++) {
                        actionElem = (Element) actionList.item(actionCount);
                        actionObj = new IDEToolsActionHelper(actionElem.getAttribute("id"), actionElem.getAttribute("class"));
                        actionMasterList.add(actionObj);
                    }
                }
            }
        }

    }

    /**
     * This method retrieves a list of plugin extensions for a given extension
     * point id.
     *
     * @param extensionPointId the extension point ID
     * @return a list of elements, all of which are have the given extension
     *         point id.
     */
    private ArrayList getExtensions(String extensionPointId) {
        // getElementsByTagName finds extension elements at any depth, in document order; the point
        // attribute must equal the id exactly, case included. The result is an empty list, not
        // null, when none match.
        NodeList extensionList = pluginFile.getElementsByTagName("extension");
        ArrayList selectedExtensionList = new ArrayList();
        Element extensionElem = null;
        for (int count = 0; count < extensionList.getLength(); count++) {
            extensionElem = (Element) extensionList.item(count);
            if (extensionPointId.equals(extensionElem.getAttribute("point"))) {
                if (selectedExtensionList == null) {
                    selectedExtensionList = new ArrayList();
                }
                selectedExtensionList.add(extensionElem);
            }
        }
        return selectedExtensionList;
    }

    /**
     * Registers the given action class, with spaces removed, unless an action
     * with that display name already exists.
     *
     * @param classSelectedbyUser
     */
    @SuppressWarnings("unchecked")
    private void addNewActions(String classSelectedbyUser) {
        // After trimming, all spaces are removed, e.g. My Action becomes MyAction, and the result
        // is compared, ignoring case, with each known action's display name. A new name is added
        // both to the child screen's classes to generate and to actionMasterList, as a helper with
        // the name as both values.
        Iterator iteratorforClasses = actionMasterList.iterator();
        classSelectedbyUser = classSelectedbyUser.trim();
        StringBuffer classNameafterRemovingSpaces = new StringBuffer();
        for (int i = 0; i < classSelectedbyUser.length(); i++) {
            if (classSelectedbyUser.charAt(i) != ' ') {
                classNameafterRemovingSpaces.append(classSelectedbyUser.charAt(i));
            }
        }
        while (iteratorforClasses.hasNext()) {
            IDEToolsActionHelper actionObject = (IDEToolsActionHelper) iteratorforClasses.next();
            String nameofActionClass = actionObject.getDisplayName();
            if (classNameafterRemovingSpaces.toString().equalsIgnoreCase(nameofActionClass)) {
                flagToUpdateAction = false;
                break;
            }
        }
        if (flagToUpdateAction) {
            childScreenData.getListofActionClassestobeGenerated().add(classNameafterRemovingSpaces.toString());
            actionMasterList.add(new IDEToolsActionHelper(classNameafterRemovingSpaces.toString(), classNameafterRemovingSpaces.toString()));
        }
        // Restored so the next call again starts by treating the class as new.
        flagToUpdateAction = true;
    }

    public void performFinish() {

    }
}
