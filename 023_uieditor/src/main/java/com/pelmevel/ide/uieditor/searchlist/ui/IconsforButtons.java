/*
 * Lets the user pick one icon for a configured button from a checkable table of icons, with OK and
 * Cancel buttons below it. The constructor keeps the screen data, the button's row number, the
 * button model and the icon name list, and parses the theme file if it exists. It then builds the
 * widgets, attaches listeners and fills the rows, in that order. A table listener keeps at most
 * one row checked and turns OK on or off. OK writes the checked row's icon and theme name into the
 * button model and stores the model back at its row; both buttons close the shell.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.codegen.ScreenGenerationHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ButtonModel;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Composite showing a table of the available icons, from which a single icon
 * can be selected for a button.
 */
public class IconsforButtons extends Composite {

	private Composite pnlTableIconSelect = null;
	private Composite pnlOKCancel = null;
	private Table tblSelectIcon = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	private Shell shell = null;
	/**
	 * Icon folder prefix taken from the screen data; getImage joins it directly to each icon name
	 * without adding a separator.
	 */
	private String urlIconFile = ""; //$NON-NLS-1$

	private Image image = null;
	/**
	 * Icon file names; each element is cast to String when rows are built.
	 */
	private ArrayList listofIcons = new ArrayList();

	/**
	 * Position in items of the row that is currently checked.
	 */
	private int index;
	/**
	 * Table rows, in the same order as listofIcons.
	 */
	private TableItem[] items = null;
	/**
	 * Stays null when the theme file is missing or fails to parse; the theme lookup then returns
	 * an empty string.
	 */
	private Document themeFiledoc;
	private String iconName;
	protected String columnIconName;
	/**
	 * Last row whose checkbox was toggled; OK reads the icon name from its hidden third column.
	 */
	protected TableItem itemchecked;
	private SearchListScreen screenData = new SearchListScreen();
	private ButtonModel btnModel = new ButtonModel();
	/**
	 * Index in the screen's configured-button list that OK overwrites with btnModel.
	 */
	private int numberofRow;
	private boolean flagToCreateThemeEntry = true;
	private int numberofItems;

	/**
	 * initialize must run first because it creates btnOk and the table, which both addListeners
	 * and createTableItems use.
	 */
	public IconsforButtons(Composite parent, int style, int numberofRow,
			ButtonModel btnModel, SearchListScreen screenData,
			ArrayList listofIcons) {
		super(parent, style);

		this.screenData = screenData;
		this.numberofRow = numberofRow;
		this.listofIcons = listofIcons;
		this.btnModel = btnModel;

		// OK and Cancel close the dialog only when the parent is a Shell; with any other parent
		// they leave it open.
		if (parent instanceof Shell) {
			this.shell = (Shell) parent;
		}
		urlIconFile = screenData.getIconFilePath();
		String urlThemeFile = screenData.getThemeFile();
		File themefile = new File(urlThemeFile);

		// A missing theme file is not an error; themeFiledoc stays null.
		if (themefile.exists()) {
			try {
				themeFiledoc = YDEXmlUtils.createFromFileOrUrl(urlThemeFile);
			} catch (Exception e) {
				YDEUtils.log(e);
			}
		}
		initialize();
		addListeners();
		createTableItems();

	}

	/**
	 * Adds one dispose listener per image, so every icon created here is freed when this composite
	 * is disposed; the image field keeps only the most recent one.
	 */
	private Image getImage(String imagename) {
		final Image created = new Image(getDisplay(), this.urlIconFile + imagename);
		image = created;
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				created.dispose();
			}
		});
		return image;
	}

	private void addListeners() {

		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (itemchecked != null) {
					// Column 2 is the zero-width column holding the icon file name.
					iconName = itemchecked.getText(2);
					columnIconName = getThemeEntryNameFromTheThemeFile(itemchecked
							.getText(2));
					// The model is updated and written back only while this flag is set.
					if (flagToCreateThemeEntry) {
						btnModel.setTheme(columnIconName);
						btnModel.setIconName(iconName);
						// Replaces the entry at numberofRow, so that row must already exist in the
						// list.
						screenData.getListofButtonsConfigured().set(
								numberofRow, btnModel);
					}
				}
				if (shell != null)
					shell.dispose();
			}
		});
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Cancel clears the icon name on the shared model but does not write it back into
				// the screen's button list.
				btnModel.setIconName("");
				if (shell != null)
					shell.dispose();
			}
		});
		// Only one icon may be checked at a time
		tblSelectIcon.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				try {
					// Only checkbox toggles count; plain row selection is ignored.
					if (event.detail == SWT.CHECK) {

						itemchecked = (TableItem) event.item;
						for (int i = 0; i < numberofItems; i++) {
							// Example with three rows where row 0 is checked: checking row 1 sets
							// index to 1, unchecks rows 0 and 2, enables OK and returns.
							// Unchecking row 1 afterwards disables OK and leaves no row checked.
							if (itemchecked.getChecked()) {

								if (itemchecked == items[i]) {
									index = i;
									btnOk.setEnabled(true);

									for (int j = 0; j < numberofItems; j++) {
										if (j != index) {
											items[j].setChecked(false);
											continue;
										}
									}
									return;

								}
							}

							btnOk.setEnabled(false);
						}
					}

				} catch (Exception e) {
				}

			}

		});

	}

	/**
	 * initialize
	 * 
	 */
	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		// Two columns; the table panel spans both, so it has a row to itself above the button
		// panel.
		gridLayout.numColumns = 2;

		this.setLayout(gridLayout);
		this.setSize(new Point(300, 200));

		createPnlTableIconSelect();
		createPnlOKCancel();

	}

	/**
	 * This method initializes pnlOKCancel
	 * 
	 */
	private void createPnlOKCancel() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.END;
		gridData2.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		pnlOKCancel = new Composite(this, SWT.NONE);
		pnlOKCancel.setLayout(gridLayout1);
		pnlOKCancel.setLayoutData(gridData2);
		btnOk = new Button(pnlOKCancel, SWT.NONE);
		btnOk.setText("OK"); //$NON-NLS-1$
		// OK stays disabled until a row is checked, or until createTableItems finds that the model
		// already names an icon.
		btnOk.setEnabled(false);
		btnCancel = new Button(pnlOKCancel, SWT.NONE);
		btnCancel.setText("Cancel"); //$NON-NLS-1$
	}

	/**
	 * This method initializes pnlTable
	 * 
	 */
	private void createPnlTableIconSelect() {
		pnlTableIconSelect = new Composite(this, SWT.NONE);
		pnlTableIconSelect.setLayout(new GridLayout());
		GridData gridData1 = new GridData();
		// The GridData is attached before its fields are set; because it is the same object, the
		// later settings still take effect.
		pnlTableIconSelect.setLayoutData(gridData1);
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.horizontalSpan = 2;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		createTblSelectIcon();
	}

	/**
	 * This method initializes tblSelectIcon
	 * 
	 */
	private void createTblSelectIcon() {
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		// SWT.CHECK puts the checkbox in the first, 30-pixel column; the image goes in the second
		// column and the name in the hidden third.
		tblSelectIcon = new Table(pnlTableIconSelect, SWT.SINGLE | SWT.CHECK
				| SWT.BORDER | SWT.V_SCROLL);
		tblSelectIcon.setHeaderVisible(true);
		tblSelectIcon.setLayoutData(gridData);
		tblSelectIcon.setLinesVisible(true);
		TableColumn tblColSelectIcon = new TableColumn(tblSelectIcon, SWT.NONE);
		tblColSelectIcon.setWidth(30);
		TableColumn tblColIcons = new TableColumn(tblSelectIcon, SWT.NONE);
		tblColIcons.setWidth(230);
		tblColIcons.setText(UieditorPlugin.getResourceString("Icon")); //$NON-NLS-1$

		// Hidden column (width 0) holding the icon names, used to find and add
		// the theme entries.
		TableColumn tblColIconsName = new TableColumn(tblSelectIcon, SWT.NONE);
		tblColIconsName.setWidth(0);
		tblColIconsName.setText(UieditorPlugin.getResourceString("Icon")); //$NON-NLS-1$
		tblColIconsName.setResizable(false);
	}

	/**
	 * This function creates the Items for All the Icons in the selected Icon
	 * Folder
	 **/
	private void createTableItems() {
		// One row is built per icon name, with the image in column 1 and the file name in column
		// 2.
		numberofItems = listofIcons.size();

		items = new TableItem[numberofItems];

		for (int i = 0; i < numberofItems; i++) {
			items[i] = new TableItem(tblSelectIcon, SWT.NONE);
			TableItem tempItem = items[i];
			Image tempimage = getImage((String) listofIcons.get(i));
			tempItem.setImage(1, tempimage);// image in the second column
			tempItem.setText(2, (String) listofIcons.get(i));// name in third
																// column
			// checking those items which are existing
			if (!YDEUtils.isVoid(btnModel.getIconName())) {

				if (btnModel.getIconName().equalsIgnoreCase(
						tempItem.getText(2))) {
					tempItem.setChecked(true);
				}
				// OK is enabled whenever the model names an icon, even if no row matches that
				// name.
				if (!YDEUtils.isVoid(btnModel.getIconName())) {
					btnOk.setEnabled(true);
				}
			}

		}

	}

	/**
	 * This method will be used to return the theme name for the selected icon
	 * name from the theme file It returns an empty string if there is no theme
	 * file found
	 */
	private String getThemeEntryNameFromTheThemeFile(String text) {
		// Looks for a ThemeEntry whose first Image child has a Path exactly equal to "/icons/"
		// plus the icon name, and returns that entry's Name attribute. If no entry matches, it
		// strips the last four characters to make a theme name, for example "save.png" becomes
		// "save". It then sets the icon name and theme on the model and adds a theme entry for it.
		NodeList themeFileItems;
		String imagePath = "/icons/" + text; //$NON-NLS-1$
		if (themeFiledoc != null) {
			try {
				themeFileItems = themeFiledoc.getElementsByTagName("ThemeEntry"); //$NON-NLS-1$
				Element temp1;
				for (int j = 0; j < themeFileItems.getLength(); j++) {
					Node nodeforThemeFile = themeFileItems.item(j);
					temp1 = (Element) nodeforThemeFile;
					// ThemeEntry elements with no Image child are skipped.
					if (temp1.getElementsByTagName("Image").getLength() > 0) {//$NON-NLS-1$
						Element imageElement = (Element) temp1
								.getElementsByTagName("Image").item(0);//$NON-NLS-1$
						String themeimage = imageElement.getAttribute("Path");//$NON-NLS-1$
						if (themeimage.equals(imagePath)) {
							return temp1.getAttribute("Name"); //$NON-NLS-1$
						}
					}
				}
				// A name shorter than four characters makes substring throw; the exception is
				// logged and an empty string is returned.
				String themeName = text.substring(0, text.length() - 4); // $NON-NLS-1$
				btnModel.setIconName(text);
				btnModel.setTheme(themeName);
				ScreenGenerationHelper.addThemeEntry(screenData, btnModel);
				return themeName;
			} catch (Exception e) {
				YDEUtils.log(e);
			}
		}
		return ""; //$NON-NLS-1$
	}

}
