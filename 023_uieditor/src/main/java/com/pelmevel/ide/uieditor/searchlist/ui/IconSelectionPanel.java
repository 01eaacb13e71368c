/*
 * Lets the user pick the icon for a link column of a search list screen and writes the choice into
 * a LinkColumnFieldProperties model. The constructor first reads the .gif and .jpg files from an
 * icons directory and loads an optional theme XML file. It then builds the widgets, attaches
 * listeners and fills a check-box table with one row per icon. Screens whose product type starts
 * with "jsp" get extra controls: a switch between a single fixed icon and a conditional icon
 * described by three method names, and lookup buttons that pick methods from the screen's JSPF
 * file. Most edits call validateOkButton, which decides whether OK can be pressed. OK copies the
 * pending choices into the model and disposes the enclosing shell; Cancel only disposes the shell.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.JSPMetadataFactory;
import com.pelmevel.ide.uieditor.searchlist.model.LinkColumnFieldProperties;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Used as the content of a shell. Its lifetime ends when OK or Cancel disposes that shell, which
 * also releases the icon images created for the table.
 */
public class IconSelectionPanel extends Composite {

  private Composite       pnlOKCancel        = null;

  private Composite       pnlTableIconSelect = null;

  private Table           tblSelectIcon      = null;

  private Button          btnOk              = null;

  private Button          btnCancel          = null;

  private Shell           shell              = null;

  /**
   * Directory prefix for icon files. File names are appended to it with no separator added.
   */
  private String          urlIconFile        = "";

  /**
   * Holds only the image created most recently by getImage. Each image is disposed through its own
   * Dispose listener, not through this field.
   */
  private Image           image              = null;

  /**
   * Icon file names in the order they were listed. Entry i matches table row items[i].
   */
  private ArrayList       listofIcons        = new ArrayList();

  /**
   * Row index of the check box most recently checked.
   */
  private int             index;

  private TableItem[]     items              = null;

  private Composite       pnlCheckBox        = null;

  private Button          chkStatusIcon      = null;

  private Button          chkLink            = null;

  /**
   * Null when the theme file is missing or fails to load. Theme lookups then return an empty
   * string.
   */
  private Document        themeFiledoc;

  private String          iconName;

  /**
   * Name of the theme entry whose Image path matches the chosen icon, or an empty string.
   */
  protected String        columnIconName;

  /**
   * The single checked row, or null when no row is checked. validateOkButton keeps OK disabled in
   * fixed-icon mode while this is null.
   */
  protected TableItem     itemchecked;

  /**
   * Row in the caller's table whose column 7 is recolored when a theme entry is found.
   */
  private TableItem selectedItem;

  private Button          btnIsConditional   = null;

  /**
   * Current mode. It starts from the model, changes with the JSP mode check box, and is written to
   * the model only on OK.
   */
  boolean                 isConditionalIcon  = false;

  private Composite       pnlIsConditional   = null;

  private Label           lblImageOptions    = null;

  private Text            txtImageOptions    = null;

  private SearchListScreen   screendata;

  private Label           lblImageOnclick    = null;

  private Text            txtImageOnClick    = null;

  private Label           lblImageToolTip    = null;

  private Text            txtImageToolTip    = null;

  private Label           lblToolTip         = null;

  private Text            txtToolTip         = null;

  /**
   * Created only by the JSP check-box panel. Null means the screen uses the plain two-check-box
   * layout.
   */
  private Text            txtLinkMethod;

  /**
   * The model being edited. The link, status, link-method and tooltip fields are written as they
   * change. The icon name and the conditional method names are written only on OK, so Cancel
   * leaves the earlier writes in place.
   */
  private LinkColumnFieldProperties linkColumnFieldProperties;

  /**
   * Used only to find the project root when building the icon directory for non-JSP screens.
   */
  private IYDESearchList          wizard;

  private Button          btnLinkMethod      = null;

  private Button          btnToolTip         = null;

  private Button          btnImageOptions;

  private Button          btnImageOnClick;

  private Button          btnImageToolTip;

  /**
   * Creates the icon selection panel for the given link column.
   */
  public IconSelectionPanel (final Composite parent,final int style,final LinkColumnFieldProperties linkColumnFieldProperties,
      final SearchListScreen screendata,final TableItem selectedItem,final IYDESearchList wizard) {
    super (parent,style);
    this.screendata = screendata;
    this.wizard = wizard;
    this.linkColumnFieldProperties = linkColumnFieldProperties;
    // Runs before urlIconFile is read a few lines below, because it writes the icon directory into
    // screendata.
    populateIconList (); // populate the icon list
    // Read before initialize, because the table, the conditional panel and the JSP check-box panel
    // choose their visibility and layout exclusion from this flag.
    isConditionalIcon = getLinkProperties ().isConditionalIcon ();
    this.selectedItem = selectedItem;
    // The window closed by OK and Cancel: the parent itself when it is a Shell, otherwise the
    // parent's shell.
    if (parent instanceof Shell)
      this.shell = (Shell) parent;
    else
      this.shell = parent.getShell ();
    this.urlIconFile = screendata.getIconFilePath ();
    final String urlThemeFile = screendata.getThemeFile ();
    // A missing theme file leaves themeFiledoc null. A file that fails to load is logged and also
    // leaves it null.
    final File themefile = new File (urlThemeFile);
    if (themefile.exists ()) // load the theme file if present
      try {
        this.themeFiledoc = YDEXmlUtils.createFromFileOrUrl (urlThemeFile);
      } catch (final Exception e) {
        YDEUtils.log (e);
      }
    // Widgets must exist before listeners are attached. Table rows come last because they call
    // validateOkButton, which reads btnOk and, on JSP screens, the text fields.
    initialize ();
    addListeners ();
    createTableItems (); // create the items for the table
  }

  // Returns the image associated with the image file name

  private Image getImage (final String imagename) {

    // Loads the image from the icon directory plus the file name. Its disposal is tied to this
    // panel's Dispose event, so every row image is released when the panel goes away.
    final Image created = new Image (this.shell.getDisplay (),this.urlIconFile + imagename);
    this.image = created;
    addListener (SWT.Dispose,new Listener() {
      public void handleEvent (final Event event) {
        created.dispose ();
      }
    });
    return this.image;
  }

  private void addListeners () {

    this.chkLink.addSelectionListener (new SelectionAdapter () {
      @Override
      public void widgetSelected (final SelectionEvent e) {
        // The link flag goes to the model at once, so Cancel does not undo it.
        IconSelectionPanel.this.linkColumnFieldProperties.setLinkIcon (IconSelectionPanel.this.chkLink.getSelection ());
        // When txtLinkMethod is null, the plain layout is in use and none of the JSP widgets below
        // exist, so the handler stops here.
        if (IconSelectionPanel.this.txtLinkMethod == null)
          return;
        // The link method and tooltip controls are usable only while the link box is checked.
        // While it is checked, validateOkButton requires both fields to be filled.
        IconSelectionPanel.this.txtLinkMethod.setEnabled (IconSelectionPanel.this.chkLink.getSelection ());
        IconSelectionPanel.this.txtToolTip.setEnabled (IconSelectionPanel.this.chkLink.getSelection ());
        IconSelectionPanel.this.btnLinkMethod.setEnabled (IconSelectionPanel.this.chkLink.getSelection ());
        IconSelectionPanel.this.btnToolTip.setEnabled (IconSelectionPanel.this.chkLink.getSelection ());
        IconSelectionPanel.this.lblToolTip.setEnabled (IconSelectionPanel.this.chkLink.getSelection ());
        validateOkButton ();
      }
    });

    // Product type is matched on a case-insensitive "jsp" prefix. Non-JSP screens have a
    // status-icon check box; JSP screens have the link method and tooltip fields instead.
    if (!this.screendata.getProductType ().toLowerCase ().startsWith ("jsp")) {
      this.chkStatusIcon.addSelectionListener (new SelectionAdapter () {
        @Override
        public void widgetSelected (final SelectionEvent e) {
          // Like the link flag, the status flag is written to the model immediately.
          if (IconSelectionPanel.this.chkStatusIcon.getSelection ())
            IconSelectionPanel.this.linkColumnFieldProperties.setStatusIcon (true);
          else
            IconSelectionPanel.this.linkColumnFieldProperties.setStatusIcon (false);

        }
      });

    } else {
      // These fields are read-only and are filled by the lookup buttons. Each change is copied
      // straight to the model and revalidates OK.
      this.txtLinkMethod.addModifyListener (new ModifyListener () {
        public void modifyText (final ModifyEvent e) {
          getLinkProperties ().setStrMethodForUnconditionalIcon (IconSelectionPanel.this.txtLinkMethod.getText ());
          validateOkButton ();
        }
      });
      this.txtToolTip.addModifyListener (new ModifyListener () {
        public void modifyText (final ModifyEvent e) {
          getLinkProperties ().setToolTip (IconSelectionPanel.this.txtToolTip.getText ());
          validateOkButton ();
        }
      });

    }

    this.btnOk.addSelectionListener (new SelectionAdapter () {
      @Override
      public void widgetSelected (final SelectionEvent e) {
        // In fixed-icon mode, only a checked row changes the icon. With no row checked, the icon
        // name already in the model stays as it is.
        if (!IconSelectionPanel.this.isConditionalIcon) {
          getLinkProperties ().setConditionalIcon (IconSelectionPanel.this.isConditionalIcon);
          if (IconSelectionPanel.this.itemchecked != null) {
            // Column 2 holds the icon file name, which is also the key for the theme lookup.
            IconSelectionPanel.this.iconName = IconSelectionPanel.this.itemchecked.getText (2);
            IconSelectionPanel.this.columnIconName = getThemeEntryNameFromTheThemeFile (IconSelectionPanel.this.itemchecked
                .getText (2));
            IconSelectionPanel.this.linkColumnFieldProperties.setIconName (IconSelectionPanel.this.iconName);
            IconSelectionPanel.this.linkColumnFieldProperties.setColumnIconName (IconSelectionPanel.this.columnIconName);
            // A non-empty theme name turns column 7 of the caller's row black (RGB 0, 0, 0).
            if (!YDEUtils.isVoid (IconSelectionPanel.this.linkColumnFieldProperties.getColumnIconName ()))
              IconSelectionPanel.this.selectedItem.setForeground (7, new Color (Display.getCurrent (),0,0,0));
          }
        } else {
          // store the method names used for the conditional icon
          getLinkProperties ().setConditionalIcon (IconSelectionPanel.this.isConditionalIcon);
          // The three values are taken exactly as shown in the read-only fields.
          getLinkProperties ().setMethodNameForImageOptions (IconSelectionPanel.this.txtImageOptions.getText ());
          getLinkProperties ().setMethodNameForIconOnClick (IconSelectionPanel.this.txtImageOnClick.getText ());
          getLinkProperties ().setMethodNameForIconToolTip (IconSelectionPanel.this.txtImageToolTip.getText ());
          // A non-empty tooltip field adds an entry to the root screen data's properties. The key
          // is the tooltip text and the value is its camel-case form.
          if (!YDEUtils.isVoid (IconSelectionPanel.this.txtToolTip.getText ()))
            IconSelectionPanel.this.screendata.getRootScreenData ().getProperties ().put (
                IconSelectionPanel.this.txtToolTip.getText (),
                JSPMetadataFactory.convertToCamelCase (IconSelectionPanel.this.txtToolTip.getText ()));
        }
        // Disposing the shell also disposes this panel, which fires the Dispose listeners that
        // free the icon images.
        if (IconSelectionPanel.this.shell != null)
          IconSelectionPanel.this.shell.dispose ();
        // Runs after the shell is gone; it only touches the model object.
        getLinkProperties ().setIconColumn (true);
      }
    });

    this.btnCancel.addSelectionListener (new SelectionAdapter () {
      @Override
      public void widgetSelected (final SelectionEvent e) {
        // Closes without storing the icon or the conditional method names. Values already written
        // by the check-box and JSP text-field listeners stay in the model.
        if (IconSelectionPanel.this.shell != null)
          IconSelectionPanel.this.shell.dispose ();
      }
    });
    // The conditional mode switch and its lookup buttons exist only on JSP screens.
    if (this.screendata.getProductType ().toLowerCase ().startsWith ("jsp")) {
      this.btnIsConditional.addSelectionListener (new SelectionAdapter () {
        @Override
        public void widgetSelected (final SelectionEvent e) {
          // Conditional mode hides the table and the link panel and shows the three method fields.
          // Setting GridData.exclude as well as visibility stops the hidden control from keeping
          // its space. layout(true, true) recomputes sizes down the tree so the change shows.
          if (IconSelectionPanel.this.btnIsConditional.getSelection ()) {
            IconSelectionPanel.this.isConditionalIcon = true;
            IconSelectionPanel.this.pnlIsConditional.setVisible (true);
            IconSelectionPanel.this.tblSelectIcon.setVisible (false);
            IconSelectionPanel.this.pnlCheckBox.setVisible (false);
            // This early enable is followed by validateOkButton, whose rules decide the final
            // state.
            if (!YDEUtils.isVoid (getLinkProperties ().getMethodNameForImageOptions ()))
              IconSelectionPanel.this.btnOk.setEnabled (true);
            ((GridData) IconSelectionPanel.this.tblSelectIcon.getLayoutData ()).exclude = true;
            ((GridData) IconSelectionPanel.this.pnlIsConditional.getLayoutData ()).exclude = false;
            IconSelectionPanel.this.pnlTableIconSelect.layout (true,true);
            validateOkButton ();
          } else {
            // Back in fixed-icon mode, the table and link panel return, and the link check box and
            // its controls are re-synced from the model's link flag.
            IconSelectionPanel.this.isConditionalIcon = false;
            IconSelectionPanel.this.pnlIsConditional.setVisible (false);
            IconSelectionPanel.this.tblSelectIcon.setVisible (true);
            IconSelectionPanel.this.pnlCheckBox.setVisible (true);
            ((GridData) IconSelectionPanel.this.pnlIsConditional.getLayoutData ()).exclude = true;
            ((GridData) IconSelectionPanel.this.tblSelectIcon.getLayoutData ()).exclude = false;
            IconSelectionPanel.this.pnlTableIconSelect.layout (true,true);
            IconSelectionPanel.this.chkLink.setSelection (IconSelectionPanel.this.linkColumnFieldProperties.isLinkIcon ());

            IconSelectionPanel.this.lblToolTip.setEnabled (IconSelectionPanel.this.linkColumnFieldProperties.isLinkIcon ());
            IconSelectionPanel.this.txtLinkMethod.setEnabled (IconSelectionPanel.this.linkColumnFieldProperties.isLinkIcon ());
            IconSelectionPanel.this.txtToolTip.setEnabled (IconSelectionPanel.this.linkColumnFieldProperties.isLinkIcon ());
            IconSelectionPanel.this.btnLinkMethod.setEnabled (IconSelectionPanel.this.linkColumnFieldProperties.isLinkIcon ());
            IconSelectionPanel.this.btnToolTip.setEnabled (IconSelectionPanel.this.linkColumnFieldProperties.isLinkIcon ());
            validateOkButton ();
          }
        }
      });
      // The conditional fields are only revalidated here. Their values reach the model when OK is
      // pressed.
      this.txtImageOptions.addModifyListener (new ModifyListener () {
        public void modifyText (final ModifyEvent e) {
          validateOkButton ();
        }
      });
      this.txtImageOnClick.addModifyListener (new ModifyListener () {
        public void modifyText (final ModifyEvent e) {
          validateOkButton ();
        }
      });
      this.txtImageToolTip.addModifyListener (new ModifyListener () {
        public void modifyText (final ModifyEvent e) {
          validateOkButton ();
        }
      });

      // Opens a 600 by 400 dialog over the screen's JSPF file with the current field value
      // preselected. When open returns, the chosen method name goes into the field; if the panel
      // reports no selection, the field is cleared. setText fires the field's modify listener, so
      // the model and OK state follow.
      this.btnLinkMethod.addSelectionListener (new SelectionAdapter () {

        @Override
        public void widgetSelected (final SelectionEvent se) {
          final YDEDialog dialog = new YDEDialog (getShell ());
          final JspfMethodsModificationPanel panel = new JspfMethodsModificationPanel (dialog.getShell (),SWT.NONE,
              IconSelectionPanel.this.screendata.getJspffile ());

          panel.setSelectedMethod (IconSelectionPanel.this.txtLinkMethod.getText ());
          dialog.open (UieditorPlugin.getResourceString ("SelectMethodNameForLink"),
              UieditorPlugin.imageDescriptorFromPlugin (UieditorPlugin.PLUGIN_ID,"/icons/binding.gif").createImage (true),panel,
              600,400);
          if (panel.getSelectedMethod () != null)
            IconSelectionPanel.this.txtLinkMethod.setText (panel.getSelectedMethod ().getMethodName ());
          else
            IconSelectionPanel.this.txtLinkMethod.setText ("");
        }
      });
      // Same pattern as the link lookup, filling the unconditional tooltip field.
      this.btnToolTip.addSelectionListener (new SelectionAdapter () {

        @Override
        public void widgetSelected (final SelectionEvent se) {
          final YDEDialog dialog = new YDEDialog (getShell ());
          final JspfMethodsModificationPanel panel = new JspfMethodsModificationPanel (dialog.getShell (),SWT.NONE,
              IconSelectionPanel.this.screendata.getJspffile ());
          panel.setSelectedMethod (IconSelectionPanel.this.txtToolTip.getText ());
          dialog.open (UieditorPlugin.getResourceString ("SelectMethodNameForToolTip"),
              UieditorPlugin.imageDescriptorFromPlugin (UieditorPlugin.PLUGIN_ID,"/icons/binding.gif").createImage (true),panel,
              600,400);
          if (panel.getSelectedMethod () != null)
            IconSelectionPanel.this.txtToolTip.setText (panel.getSelectedMethod ().getMethodName ());
          else
            IconSelectionPanel.this.txtToolTip.setText ("");
        }
      });
      // open the jspfMethdoPanel
      this.btnImageOnClick.addSelectionListener (new SelectionAdapter () {

        // Fills the conditional onclick method, one of the three names that conditional mode
        // requires.
        @Override
        public void widgetSelected (final SelectionEvent se) {
          final YDEDialog dialog = new YDEDialog (getShell ());
          final JspfMethodsModificationPanel panel = new JspfMethodsModificationPanel (dialog.getShell (),SWT.NONE,
              IconSelectionPanel.this.screendata.getJspffile ());
          panel.setSelectedMethod (IconSelectionPanel.this.txtImageOnClick.getText ());
          dialog.open (UieditorPlugin.getResourceString ("SelectMethodNameForOnclick"),
              UieditorPlugin.imageDescriptorFromPlugin (UieditorPlugin.PLUGIN_ID,"/icons/binding.gif").createImage (true),panel,
              600,400);
          if (panel.getSelectedMethod () != null)
            IconSelectionPanel.this.txtImageOnClick.setText (panel.getSelectedMethod ().getMethodName ());
          else
            IconSelectionPanel.this.txtImageOnClick.setText ("");
        }
      });
      // Fills the image-options method. A stored value for it also drives the early OK enable in
      // the mode switch and in createPnlOKCancel.
      this.btnImageOptions.addSelectionListener (new SelectionAdapter () {

        @Override
        public void widgetSelected (final SelectionEvent se) {
          final YDEDialog dialog = new YDEDialog (getShell ());
          final JspfMethodsModificationPanel panel = new JspfMethodsModificationPanel (dialog.getShell (),SWT.NONE,
              IconSelectionPanel.this.screendata.getJspffile ());
          panel.setSelectedMethod (IconSelectionPanel.this.txtImageOptions.getText ());
          dialog.open (UieditorPlugin.getResourceString ("SelectMethodNameForImageOptions"),
              UieditorPlugin.imageDescriptorFromPlugin (UieditorPlugin.PLUGIN_ID,"/icons/binding.gif").createImage (true),panel,
              600,400);
          if (panel.getSelectedMethod () != null)
            IconSelectionPanel.this.txtImageOptions.setText (panel.getSelectedMethod ().getMethodName ());
          else
            IconSelectionPanel.this.txtImageOptions.setText ("");
        }
      });
      // Fills the conditional tooltip method. It reuses the title resource of the link tooltip
      // lookup.
      this.btnImageToolTip.addSelectionListener (new SelectionAdapter () {

        @Override
        public void widgetSelected (final SelectionEvent se) {
          final YDEDialog dialog = new YDEDialog (getShell ());
          final JspfMethodsModificationPanel panel = new JspfMethodsModificationPanel (dialog.getShell (),SWT.NONE,
              IconSelectionPanel.this.screendata.getJspffile ());
          panel.setSelectedMethod (IconSelectionPanel.this.txtImageToolTip.getText ());
          dialog.open (UieditorPlugin.getResourceString ("SelectMethodNameForToolTip"),
              UieditorPlugin.imageDescriptorFromPlugin (UieditorPlugin.PLUGIN_ID,"/icons/binding.gif").createImage (true),panel,
              600,400);
          if (panel.getSelectedMethod () != null)
            IconSelectionPanel.this.txtImageToolTip.setText (panel.getSelectedMethod ().getMethodName ());
          else
            IconSelectionPanel.this.txtImageToolTip.setText ("");
        }
      });
    }
  }

  /**
   * OK rules: in conditional mode, all three method names must be non-empty. In unconditional
   * mode, a row must be checked, and if the icon is a link on a screen that has the link method
   * and tooltip fields, both the link method and the tooltip
   * must be non-empty. Every other case enables OK.
   */
  private void validateOkButton () {
    // The conditional branch reads the three conditional text fields, which only JSP screens
    // create. Example for fixed-icon mode: with a row checked, the link flag set, a link method
    // filled but an empty tooltip, OK stays disabled.
    if (this.isConditionalIcon)
      if (!YDEUtils.isVoid (this.txtImageOptions.getText ()) && !YDEUtils.isVoid (this.txtImageOnClick.getText ())
          && !YDEUtils.isVoid (this.txtImageToolTip.getText ()))
        this.btnOk.setEnabled (true);
      else
        this.btnOk.setEnabled (false);
    else // validation for the unconditional icon
      if (this.itemchecked == null)
        this.btnOk.setEnabled (false);
      else if (this.linkColumnFieldProperties.isLinkIcon () && this.txtLinkMethod != null)
        if (this.txtLinkMethod.getText ().equals ("") || this.txtToolTip.getText ().equals (""))
          this.btnOk.setEnabled (false);
        else
          this.btnOk.setEnabled (true);
      else
        this.btnOk.setEnabled (true);
  }

  /**
   * This method initializes this
   * 
   */
  private void initialize () {

    // Two columns. The table panel and the OK/Cancel panel each span both columns, while the
    // check-box panel takes one cell.
    final GridLayout gridLayout = new GridLayout ();

    gridLayout.numColumns = 2;

    // Creation order sets the top-to-bottom order of the children in the grid.
    createpnlTableIconSelect ();

    if (!this.screendata.getProductType ().toLowerCase ().startsWith ("jsp"))
      createPnlCheckBox ();
    else
      createPnlCheckBoxJsp ();
    createPnlOKCancel ();
    this.setLayout (gridLayout);

    // Initial size of 300 by 200 pixels.
    this.setSize (new Point(300,200));
  }

  /**
   * This method initializes pnlOKCancel
   * 
   */
  private void createPnlOKCancel () {
    // Places the buttons at the bottom left, under the other panels.
    final GridData gridData2 = new GridData ();
    gridData2.horizontalAlignment = GridData.BEGINNING;
    gridData2.verticalAlignment = GridData.END;
    gridData2.horizontalSpan = 2;

    final GridLayout gridLayout1 = new GridLayout ();

    gridLayout1.numColumns = 2;
    this.pnlOKCancel = new Composite(this,SWT.NONE);
    this.pnlOKCancel.setLayout (gridLayout1);
    this.pnlOKCancel.setLayoutData (gridData2);

    this.btnOk = new Button(this.pnlOKCancel,SWT.NONE);
    this.btnOk.setText (UieditorPlugin.getResourceString ("Ok"));
    // Starts disabled. The JSP shortcut below and the validateOkButton call at the end then set
    // the real state.
    this.btnOk.setEnabled (false);
    if (this.screendata.getProductType ().toLowerCase ().startsWith ("jsp"))
      if (!YDEUtils.isVoid (getLinkProperties ().getMethodNameForImageOptions ()))
        this.btnOk.setEnabled (true);

    this.btnCancel = new Button(this.pnlOKCancel,SWT.NONE);
    this.btnCancel.setText (UieditorPlugin.getResourceString ("Cancel"));
    // No table rows exist yet at this point, so itemchecked is null and fixed-icon mode leaves OK
    // disabled until createTableItems checks a matching row.
    validateOkButton ();
  }

  /**
   * This method initializes pnlTableIconSelect
   * 
   */
  private void createpnlTableIconSelect () {

    final GridLayout gridLayout3 = new GridLayout ();

    gridLayout3.numColumns = 1;
    // On JSP screens, the mode check box, the conditional panel and the table share this
    // one-column panel. Exclude flags decide which of the last two is laid out.
    this.pnlTableIconSelect = new Composite(this,SWT.NONE);

    final GridData gridData1 = new GridData ();
    this.pnlTableIconSelect.setLayoutData (gridData1);
    this.pnlTableIconSelect.setLayout (gridLayout3);
    gridData1.horizontalAlignment = GridData.FILL;
    gridData1.horizontalSpan = 2;
    gridData1.grabExcessHorizontalSpace = true;
    gridData1.grabExcessVerticalSpace = true;
    gridData1.verticalAlignment = GridData.FILL;

    if (this.screendata.getProductType ().toLowerCase ().startsWith ("jsp")) {
      this.btnIsConditional = new Button(this.pnlTableIconSelect,SWT.CHECK);
      this.btnIsConditional.setText (UieditorPlugin.getResourceString ("isIconConditional"));
      this.btnIsConditional.setSelection (this.isConditionalIcon);
      createPnlIsConditional ();
    }
    createTblSelectIcon ();
  }

  /**
   * This method initializes tblSelectIcon
   * 
   */
  private void createTblSelectIcon () {
    final GridData gridData = new GridData ();
    gridData.grabExcessHorizontalSpace = true;
    gridData.verticalAlignment = GridData.FILL;
    gridData.grabExcessVerticalSpace = true;
    gridData.horizontalAlignment = GridData.FILL;
    // The table is left out of the layout in conditional mode, so the conditional panel takes its
    // place.
    if (this.isConditionalIcon)
      gridData.exclude = true;
    else
      gridData.exclude = false;
    // SWT.CHECK puts a check box in the first column of each row. SINGLE allows one selected row,
    // and the listener in createTableItems keeps at most one row checked.
    this.tblSelectIcon = new Table(this.pnlTableIconSelect,SWT.CHECK | SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
    this.tblSelectIcon.setHeaderVisible (true);
    this.tblSelectIcon.setLayoutData (gridData);
    this.tblSelectIcon.setLinesVisible (true);

    // Column 0 holds only the check box.
    final TableColumn tblColSelectIcon = new TableColumn(this.tblSelectIcon,SWT.NONE);
    tblColSelectIcon.setWidth (30);

    // Column 1 shows the icon image.
    final TableColumn tblColIcons = new TableColumn(this.tblSelectIcon,SWT.NONE);
    tblColIcons.setWidth (230);
    tblColIcons.setText (UieditorPlugin.getResourceString ("Icon"));

    // Column 2 has width 0 and cannot be resized. The file name it holds stays hidden but can
    // still be read with getText(2) by the model match and the OK handler.
    final TableColumn tblColIconsName = new TableColumn(this.tblSelectIcon,SWT.NONE);
    tblColIconsName.setWidth (0);
    tblColIconsName.setText (UieditorPlugin.getResourceString ("Icon"));
    tblColIconsName.setResizable (false);
  }

  private void createTableItems () {

    TableItem tempItem = null;
    try {
      // Builds one row per entry in listofIcons, in list order, so items[i] matches
      // listofIcons.get(i). The final count is captured by the listener below.
      final int numberofItems = this.listofIcons.size ();
      this.items = new TableItem[numberofItems];
      for (int i = 0 ; i < numberofItems ; i++) {
        this.items[i] = new TableItem(this.tblSelectIcon,SWT.NONE);
        tempItem = this.items[i];
        // Each row gets its own image, released when the panel is disposed.
        final Image tempimage = getImage ((String) this.listofIcons.get (i));
        tempItem.setImage (1,tempimage);
        tempItem.setText (2,(String) this.listofIcons.get (i));

        // check the item matching the previously chosen icon
        if (!YDEUtils.isVoid (this.linkColumnFieldProperties.getIconName ())) {

          // The match ignores case, so a stored "Edit.gif" checks the row "edit.gif". If several
          // rows matched, all would be checked and itemchecked would be the last one.
          if (this.linkColumnFieldProperties.getIconName ().equalsIgnoreCase (tempItem.getText (2))) {
            tempItem.setChecked (true);
            this.itemchecked = tempItem;
          }
          // Revalidates on each row once the model has an icon name, so OK reflects a match as
          // soon as it is found.
          validateOkButton ();
        }
        // To enable selection of one item at a time

        this.tblSelectIcon.addListener (SWT.Selection,new Listener() {
          public void handleEvent (final Event event) {
            try {
              // Only check-box toggles are handled; a plain row selection has a different detail
              // and is ignored.
              if (event.detail == SWT.CHECK) {
                IconSelectionPanel.this.itemchecked = (TableItem) event.item;
                // remove selection from rest of the items
                int j;
                // Example with five rows: checking row 3 sends i = 0 to 2 to the last branch,
                // which disables OK. At i = 3 the row matches, so index becomes 3, OK is
                // revalidated and every other row is unchecked. Unchecking row 3 hits the middle
                // branch at i = 0, which disables OK and clears itemchecked.
                for (int i = 0 ; i < numberofItems ; i++)
                  if (IconSelectionPanel.this.itemchecked.getChecked () && IconSelectionPanel.this.itemchecked == IconSelectionPanel.this.items[i]) {
                    IconSelectionPanel.this.index = i;
                    validateOkButton ();
                    for (j = 0 ; j < numberofItems ; j++)
                      if (j != IconSelectionPanel.this.index)
                        IconSelectionPanel.this.items[j].setChecked (false);
                    break;
                  } else if (!IconSelectionPanel.this.itemchecked.getChecked ()) {
                    IconSelectionPanel.this.btnOk.setEnabled (false);
                    IconSelectionPanel.this.itemchecked = null;
                    break;
                  } else
                    IconSelectionPanel.this.btnOk.setEnabled (false);

              }
            } catch (final Exception e) {
            }

          }
        });
      }

    }

    catch (final Exception e) {

    }
  }

  // this method obtains the themeEntryname from the theme file associated
  // with the Image Name
  private String getThemeEntryNameFromTheThemeFile (final String text) {
    // Theme images are matched by "/icons/" plus the file name, so "edit.gif" gives
    // "/icons/edit.gif", whichever directory the icons were actually read from.
    String imagePath = "/icons/" + text;

    if (this.themeFiledoc != null)
      try {
        // Walks ThemeEntry elements in document order. It returns the Name attribute of the first
        // entry that has an Image child (tag compared ignoring case) whose Path equals imagePath
        // ignoring case.
        final NodeList themeFileItems = this.themeFiledoc.getElementsByTagName ("ThemeEntry");
        int themeFileItemsCounter = 0;
        // The loop runs one pass past the last index. On that extra pass the counter check returns
        // "" before the node is used, so a theme with no match gives an empty string.
        for (int j = 0 ; j <= themeFileItems.getLength () ; j++) {
          final Node nodeforThemeFile = themeFileItems.item (j);
          themeFileItemsCounter++;
          if (themeFileItemsCounter == themeFileItems.getLength () + 1)
            return "";
          else {
            final NodeList themeEntryItems = nodeforThemeFile.getChildNodes ();
            int themeEntryItemsCounter = 0;
            // The same one-past-the-end pattern over the entry's children; the extra pass moves on
            // to the next ThemeEntry.
            for (int k = 0 ; k <= themeEntryItems.getLength () ; k++) {
              final Node nodeforThemeEntry = themeEntryItems.item (k);
              themeEntryItemsCounter++;
              if (themeEntryItemsCounter == themeEntryItems.getLength () + 1)
                break;
              else if (nodeforThemeEntry.getNodeName ().equalsIgnoreCase ("Image")) {
                // Only children named Image are cast. Text and whitespace nodes fail the name
                // check first, because their node name is "#text".
                Element temporary = (Element) nodeforThemeEntry;
                if (YDEXmlUtils.getAttribute (temporary,"Path").equalsIgnoreCase (imagePath)) {
                  temporary = (Element) nodeforThemeFile;
                  return YDEXmlUtils.getAttribute (temporary,"Name");
                }
              }
            }
          }
        }
      } catch (final Exception e) {
        // Any exception during the scan gives an empty name, which the OK handler treats as no
        // theme entry.
        return "";
      }
    // Also reached when no theme document was loaded.
    return "";
  }

  /**
   * Non-JSP layout: status-icon and link check boxes side by side, set from the model when a model
   * is given.
   */
  private void createPnlCheckBox () {
    final GridData gridData5 = new GridData ();
    gridData5.horizontalAlignment = GridData.FILL;
    gridData5.grabExcessHorizontalSpace = true;
    gridData5.verticalAlignment = GridData.CENTER;
    final GridData gridData4 = new GridData ();
    gridData4.horizontalAlignment = GridData.FILL;
    gridData4.grabExcessHorizontalSpace = true;
    gridData4.verticalAlignment = GridData.CENTER;
    final GridData gridData3 = new GridData ();
    gridData3.horizontalAlignment = GridData.FILL;
    gridData3.grabExcessHorizontalSpace = true;
    gridData3.verticalAlignment = GridData.CENTER;
    final GridLayout gridLayout2 = new GridLayout ();
    gridLayout2.numColumns = 2;
    this.pnlCheckBox = new Composite(this,SWT.NONE);
    this.pnlCheckBox.setLayout (gridLayout2);
    this.pnlCheckBox.setLayoutData (gridData3);
    this.chkStatusIcon = new Button(this.pnlCheckBox,SWT.CHECK);
    this.chkStatusIcon.setText (UieditorPlugin.getResourceString ("StatusIcon"));
    this.chkStatusIcon.setLayoutData (gridData5);
    this.chkLink = new Button(this.pnlCheckBox,SWT.CHECK);
    this.chkLink.setText (UieditorPlugin.getResourceString ("Link"));
    this.chkLink.setLayoutData (gridData4);
    if (this.linkColumnFieldProperties != null) {
      this.chkStatusIcon.setSelection (this.linkColumnFieldProperties.isStatusIcon ());
      this.chkLink.setSelection (this.linkColumnFieldProperties.isLinkIcon ());
    }
  }

  /**
   * JSP layout in three columns. The first row has the link check box, a read-only method field
   * and a lookup button; the second has the tooltip label, a read-only field and a lookup button.
   */
  private void createPnlCheckBoxJsp () {
    final GridData gridData5 = new GridData ();
    gridData5.horizontalAlignment = GridData.FILL;
    gridData5.grabExcessHorizontalSpace = true;
    gridData5.verticalAlignment = GridData.CENTER;
    final GridData gridData4 = new GridData ();
    gridData4.horizontalAlignment = GridData.FILL;
    gridData4.grabExcessHorizontalSpace = false;
    gridData4.verticalAlignment = GridData.CENTER;
    final GridData gridData3 = new GridData ();
    gridData3.horizontalAlignment = GridData.FILL;
    gridData3.grabExcessHorizontalSpace = true;
    gridData3.verticalAlignment = GridData.CENTER;
    final GridData gridData6 = new GridData ();
    gridData6.horizontalAlignment = GridData.FILL;
    gridData6.grabExcessHorizontalSpace = true;
    gridData6.verticalAlignment = GridData.CENTER;

    final GridLayout gridLayout2 = new GridLayout ();
    gridLayout2.numColumns = 3;
    this.pnlCheckBox = new Composite(this,SWT.NONE);
    this.pnlCheckBox.setLayout (gridLayout2);
    this.pnlCheckBox.setLayoutData (gridData3);

    this.chkLink = new Button(this.pnlCheckBox,SWT.CHECK);
    this.chkLink.setText (UieditorPlugin.getResourceString ("onClickFunction"));
    this.chkLink.setLayoutData (gridData4);

    this.txtLinkMethod = new Text(this.pnlCheckBox,SWT.BORDER);
    this.txtLinkMethod.setLayoutData (gridData6);
    // Not editable, so the method name changes only through the lookup dialog.
    this.txtLinkMethod.setEditable (false);

    this.btnLinkMethod = new Button(this.pnlCheckBox,SWT.NONE);
    this.btnLinkMethod.setText (UieditorPlugin.getResourceString ("Lookup"));

    this.lblToolTip = new Label(this.pnlCheckBox,SWT.NONE);
    this.lblToolTip.setText (UieditorPlugin.getResourceString ("ToolTip"));

    this.txtToolTip = new Text(this.pnlCheckBox,SWT.BORDER);
    this.txtToolTip.setEditable (false);
    this.txtToolTip.setLayoutData (gridData6);

    this.btnToolTip = new Button(this.pnlCheckBox,SWT.NONE);
    this.btnToolTip.setText (UieditorPlugin.getResourceString ("Lookup"));
    // Hidden in conditional mode. The mode switch shows it again and re-syncs the enable states.
    if (this.isConditionalIcon)
      this.pnlCheckBox.setVisible (false);
    else {
      this.pnlCheckBox.setVisible (true);

      this.chkLink.setSelection (this.linkColumnFieldProperties.isLinkIcon ());
      this.lblToolTip.setEnabled (this.linkColumnFieldProperties.isLinkIcon ());
      this.txtLinkMethod.setEnabled (this.linkColumnFieldProperties.isLinkIcon ());
      this.txtToolTip.setEnabled (this.linkColumnFieldProperties.isLinkIcon ());
      this.btnLinkMethod.setEnabled (this.linkColumnFieldProperties.isLinkIcon ());
      this.btnToolTip.setEnabled (this.linkColumnFieldProperties.isLinkIcon ());
      // These setText calls run before addListeners, so they do not fire the modify listeners that
      // write back to the model.
      this.txtLinkMethod.setText (getLinkProperties ().getStrMethodForUnconditionalIcon ());
      this.txtToolTip.setText (getLinkProperties ().getToolTip ());
    }
  }

  private void createPnlIsConditional () {
    final GridData gridData8 = new GridData ();
    gridData8.grabExcessHorizontalSpace = true;
    gridData8.verticalAlignment = GridData.CENTER;
    gridData8.horizontalAlignment = GridData.FILL;
    final GridData gridData7 = new GridData ();
    gridData7.grabExcessHorizontalSpace = true;
    gridData7.verticalAlignment = GridData.CENTER;
    gridData7.horizontalAlignment = GridData.FILL;
    final GridData gridData6 = new GridData ();
    gridData6.grabExcessHorizontalSpace = true;
    gridData6.verticalAlignment = GridData.CENTER;
    gridData6.horizontalAlignment = GridData.FILL;
    final GridLayout gridLayout4 = new GridLayout ();
    gridLayout4.numColumns = 3;
    final GridData griddata = new GridData ();
    griddata.horizontalAlignment = GridData.FILL;
    griddata.grabExcessHorizontalSpace = true;
    griddata.verticalAlignment = GridData.CENTER;
    // Laid out only in conditional mode; the table always gets the opposite exclude value.
    if (this.isConditionalIcon)
      griddata.exclude = false;
    else
      griddata.exclude = true;
    // Created inside pnlTableIconSelect before the table, so it sits above the table.
    this.pnlIsConditional = new Composite(this.pnlTableIconSelect,SWT.NONE);
    this.pnlIsConditional.setLayout (gridLayout4);
    this.pnlIsConditional.setLayoutData (griddata);

    this.lblImageOptions = new Label(this.pnlIsConditional,SWT.NONE);
    this.lblImageOptions.setText ("getImageOptionsFunction");

    this.txtImageOptions = new Text(this.pnlIsConditional,SWT.BORDER);
    // Each field starts from the method name already in the model, so reopening the panel shows
    // the earlier choice.
    this.txtImageOptions.setText (getLinkProperties ().getMethodNameForImageOptions ());
    this.txtImageOptions.setLayoutData (gridData6);
    this.txtImageOptions.setEditable (false);
    this.btnImageOptions = new Button(this.pnlIsConditional,SWT.NONE);
    this.btnImageOptions.setText (UieditorPlugin.getResourceString ("Lookup"));

    this.lblImageOnclick = new Label(this.pnlIsConditional,SWT.NONE);
    this.lblImageOnclick.setText ("MethodForOnClickAction");

    this.txtImageOnClick = new Text(this.pnlIsConditional,SWT.BORDER);
    this.txtImageOnClick.setText (getLinkProperties ().getMethodNameForIconOnClick ());
    this.txtImageOnClick.setLayoutData (gridData7);
    this.txtImageOnClick.setEditable (false);
    this.btnImageOnClick = new Button(this.pnlIsConditional,SWT.NONE);
    this.btnImageOnClick.setText (UieditorPlugin.getResourceString ("Lookup"));

    this.lblImageToolTip = new Label(this.pnlIsConditional,SWT.NONE);
    this.lblImageToolTip.setText ("MethodForToolTip");

    this.txtImageToolTip = new Text(this.pnlIsConditional,SWT.BORDER);
    this.txtImageToolTip.setText (getLinkProperties ().getMethodNameForIconToolTip ()); // for tooltip method name
    this.txtImageToolTip.setLayoutData (gridData8);
    this.txtImageToolTip.setEditable (false);
    this.btnImageToolTip = new Button(this.pnlIsConditional,SWT.NONE);
    this.btnImageToolTip.setText (UieditorPlugin.getResourceString ("Lookup"));

  }

  private LinkColumnFieldProperties getLinkProperties () {
    return this.linkColumnFieldProperties;
  }

  // populate the icons from the icons folder
  private void populateIconList () {

    // Starts from an empty list so repeated calls do not duplicate names.
    if (!this.listofIcons.isEmpty ())
      this.listofIcons.clear ();
    try {
      String iconsLocation = null;
      String iconsRelativeLocation = null;
      // JSP screens take the icon directory and relative location from the root screen data. Other
      // screens use the icons folder under the project root. In both cases the values are copied
      // into screendata, where the constructor reads the directory back.
      if (this.screendata.getRootScreenData ().getProductType ().toLowerCase ().startsWith ("jsp")) {
        iconsLocation = this.screendata.getRootScreenData ().getIconFilePath ();
        iconsRelativeLocation = this.screendata.getRootScreenData ().getIconsRelativeLocation ();
        this.screendata.setIconFilePath (iconsLocation);
        this.screendata.setIconsRelativeLocation (iconsRelativeLocation);
      }

      else {
        String pdir = YDEWizardUtils.getProjectRoot (this.wizard.getSelection ());
        pdir = YDEWizardUtils.getSystemDirectoryLocation (pdir);
        // The trailing separator lets getImage append file names directly.
        iconsLocation = pdir + File.separator + "icons" + File.separator;
        iconsRelativeLocation = "/icons/";
        this.screendata.setIconFilePath (iconsLocation);
        this.screendata.setIconsRelativeLocation (iconsRelativeLocation);
      }
      final File IconListFile = new File(iconsLocation);
      // File.listFiles returns entries in no guaranteed order, so row order follows whatever the
      // file system gives.
      final File[] IconFileNames = IconListFile.listFiles ();
      // listFiles returns null when the path is not a readable directory. The resulting exception
      // is caught below, leaving listofIcons empty and the table with no rows.
      final int j = IconFileNames.length;
      if (j != 0) {
        this.listofIcons = new ArrayList();
        for (int i = 0 ; i < j ; i++) {
          final String filename = IconFileNames[i].getName ();
          // Only names ending in .gif or .jpg, ignoring case, are kept. For example, "Logo.JPG" is
          // listed, but "logo.png" and "readme.txt" are not.
          if (filename.toLowerCase ().endsWith (".gif") || filename.toLowerCase ().endsWith (".jpg"))
            this.listofIcons.add (filename);

        }
      }

    } catch (final Exception ex) {

    }

  }

}
