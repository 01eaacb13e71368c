/*
 * Builds a white help panel laid out as a heading above three stacked groups: an About group with
 * one description label, a Contents group of nine links, and a details group holding a multi-line
 * text area. Each link's selection listener replaces the text area's content with a
 * resource-bundle string keyed by that link's number, so the Contents group drives what the
 * details group shows. All widgets are built once, from the constructor through initialize, and
 * the text area must exist before the first link click, which holds because the whole tree is
 * created before the panel can be shown.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Class Name 	  : HelpPanel.java
 *
 * Functionality	: The helpPanel specifies how to configure the selections.This class has various
 * 				  description labels which provides the details of configuring the screen attributes.This class emulates the
 * 				  just like a user manual
 *
 *
 *	Input			    : Object of type SearchListScreen
 *
 *	Output			: Description label elements set in the wizard page.
 *
 */
public class HelpPanel extends Composite {
	
	/**
	 * Sole child of the panel, stretched over it by the FillLayout; its one-column GridLayout
	 * stacks the heading and the three groups top to bottom.
	 */
	private Composite    cmpHelp             = null;  
	private Label        lblHelp             = null; 
	private Group        grpAbout            = null;
	private Label        lblAboutbrief       = null;
	private Group        grpDynamicHelp      = null;
	private Link         linkScreen1         = null;
	private Link         linkScreen2         = null;
	private Link         linkScreen3         = null;
	private Group        grpScreenDetails    = null;
	private Link         linkScreen4         = null;
	private Link         linkScreen5         = null;
	private Link         linkScreen6         = null;
	private Link         linkScreen7         = null;
	private Link         linkScreen8         = null;
	private Link         linkScreen9         = null;
	/**
	 * Shared by the nine link listeners, which read this field only at click time, so it only has
	 * to be set before the first click, not before the listeners are added.
	 */
	private Text         textArea            = null;
    
    
    	/**
    	 * Constructor.
    	 * 
    	 * @param parent
    	 * @param screenData
    	 * @param id
    	  */
      public HelpPanel(Shell parent, SearchListScreen screenData, int id) {
      // The id argument is passed to Composite as its SWT style bits.
      super(parent, id);
      initialize();
      // Runs after initialize has set 300x288, so 400x600 is the size the panel actually starts
      // with.
      setSize(new Point(400, 600));
      }
    private void initialize() {
        // The FillLayout gives cmpHelp the panel's whole client area.
        setLayout(new FillLayout());
        createCmpHelp();
        setSize(new Point(300, 288));
       
    }
    private void createCmpHelp() {
    	// Lets the heading take the full width of cmpHelp while keeping its preferred height.
    	GridData gridData = new GridData();
    	gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.CENTER;
        gridData.horizontalAlignment = GridData.FILL;
        cmpHelp = new Composite(this, SWT.NONE);
        cmpHelp.setLayout(new GridLayout());
        // SWT children do not take their parent's background by default, so each widget below sets
        // its own white Color.
        cmpHelp.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
        
        lblHelp = new Label(cmpHelp, SWT.NONE);
        // The heading text comes from the plugin's resource bundle under the key "HELP".
        lblHelp.setText(UieditorPlugin.getResourceString("HELP")); //$NON-NLS-1$
        lblHelp.setLayoutData(gridData);
		lblHelp.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		
		
		
		// The order of these calls fixes the top-to-bottom order in the one-column layout: About,
		// then Contents, then the details group, which takes the leftover height.
		createGrpAbout();
		createGrpDynamicHelp();
		createGrpScreenDetails();
    }

    private void createGrpAbout() {
    	// Fills the width but grabs no extra height, so the About group keeps its preferred
    	// height.
    	GridData gridDataAbout = new GridData();
    	gridDataAbout.grabExcessHorizontalSpace = true;
        gridDataAbout.verticalAlignment = GridData.CENTER;
        gridDataAbout.horizontalAlignment = GridData.FILL;
       
		grpAbout = new Group (cmpHelp, SWT.NONE);
		grpAbout.setText(UieditorPlugin.getResourceString("About")); //$NON-NLS-1$
		grpAbout.setLayout(new GridLayout());
		grpAbout.setLayoutData(gridDataAbout);
		grpAbout.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		
		lblAboutbrief = new Label(grpAbout, SWT.NONE);
		// The About text is the resource string under the key "WizardDesc".
		lblAboutbrief.setText(UieditorPlugin.getResourceString("WizardDesc")); //$NON-NLS-1$
		lblAboutbrief.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
    }
    private void createGrpDynamicHelp() {
    	GridData gridDataSpare1 = new GridData();
    	gridDataSpare1.grabExcessHorizontalSpace = false;
        gridDataSpare1.verticalAlignment = GridData.CENTER;
        gridDataSpare1.horizontalAlignment = GridData.CENTER;


       GridData gridDataSpare2 = new GridData();
       gridDataSpare2.grabExcessHorizontalSpace = false;
       gridDataSpare2.verticalAlignment = GridData.CENTER;
       gridDataSpare2.horizontalAlignment = GridData.CENTER;

       GridData gridDataSpare3 = new GridData();
       gridDataSpare3.grabExcessHorizontalSpace = false;
       gridDataSpare3.verticalAlignment = GridData.CENTER;
       gridDataSpare3.horizontalAlignment = GridData.CENTER;

       // This is the only one of the four GridData objects set on a widget: the Contents group
       // fills the width and keeps its preferred height.
       GridData gridDataSpare4 = new GridData();
       gridDataSpare4.grabExcessHorizontalSpace = true;
       gridDataSpare4.verticalAlignment = GridData.CENTER;
       gridDataSpare4.horizontalAlignment = GridData.FILL;

       
		grpDynamicHelp = new Group (cmpHelp,SWT.NONE );
		grpDynamicHelp.setText("Contents");
		grpDynamicHelp.setLayout(new GridLayout());
		grpDynamicHelp.setLayoutData(gridDataSpare4);
		grpDynamicHelp.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		
		// Links stack in creation order inside the group's one-column GridLayout; only the text
		// inside the anchor tags is clickable in an SWT Link.
		linkScreen1 = new Link (grpDynamicHelp, SWT.NONE);
		linkScreen1.setText("<a> Create/Edit Configuration</a>");
		linkScreen1.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		
		linkScreen2 = new Link (grpDynamicHelp, SWT.NONE);
		linkScreen2.setText("<a>Configure Input Files</a>");
		linkScreen2.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		
		linkScreen3 = new Link (grpDynamicHelp, SWT.NONE);
		linkScreen3.setText("<a>Configure API/Templates</a>");
		linkScreen3.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		
		linkScreen4 = new Link (grpDynamicHelp, SWT.NONE);
		linkScreen4.setText("<a>Select SearchScreen Attribute</a>");
		linkScreen4.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		
		linkScreen5 = new Link (grpDynamicHelp, SWT.NONE);
		linkScreen5.setText("<a>Configure Search Screen Attributes</a>");
		linkScreen5.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		
		linkScreen6 = new Link (grpDynamicHelp, SWT.NONE);
		linkScreen6.setText("<a>Configure API List and bindings</a>");
		linkScreen6.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		
		linkScreen7 = new Link (grpDynamicHelp, SWT.NONE);
		linkScreen7.setText("<a>Select List Screen Attributes</a>");
		linkScreen7.setBackground(new Color(Display.getCurrent(), 255, 255, 255));

		linkScreen8 = new Link (grpDynamicHelp, SWT.NONE);
		linkScreen8.setText("<a>Configure List Screen Attrubutes</a>");
		linkScreen8.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		
		linkScreen9 = new Link (grpDynamicHelp, SWT.NONE);
		linkScreen9.setText("<a>Configure Preview Panel</a>");
		linkScreen9.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		
		// Each listener replaces, not appends, the text area's content with the resource string
		// "ScreenNDetails", where N is the link's number; for example, clicking "Configure Input
		// Files" (linkScreen2) shows the text under "Screen2Details". A new link needs its own key
		// in the bundle.
		linkScreen1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
			textArea.setText(UieditorPlugin.getResourceString("Screen1Details")); //$NON-NLS-1$
			}
		});
		
		linkScreen2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
			textArea.setText(UieditorPlugin.getResourceString("Screen2Details")); //$NON-NLS-1$
			}
		});
		
		linkScreen3.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
			textArea.setText(UieditorPlugin.getResourceString("Screen3Details")); //$NON-NLS-1$
			}
		});
		
		linkScreen4.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
			textArea.setText(UieditorPlugin.getResourceString("Screen4Details")); //$NON-NLS-1$
			}
		});
		
		linkScreen5.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
			textArea.setText(UieditorPlugin.getResourceString("Screen5Details")); //$NON-NLS-1$
			}
		});
		
		linkScreen6.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
			textArea.setText(UieditorPlugin.getResourceString("Screen6Details")); //$NON-NLS-1$
			}
		});
		
		linkScreen7.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
			textArea.setText(UieditorPlugin.getResourceString("Screen7Details")); //$NON-NLS-1$
			}
		});
		
		linkScreen8.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent event) {
		textArea.setText(UieditorPlugin.getResourceString("Screen8Details")); //$NON-NLS-1$
		}
		});
		
		linkScreen9.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent event) {
		textArea.setText(UieditorPlugin.getResourceString("Screen9Details")); //$NON-NLS-1$
		}
		});
    }
    
    private void createGrpScreenDetails() {
    	// Grabs space in both directions, so the details group takes whatever height the heading,
    	// About and Contents groups leave.
    	GridData gridDataScreenDetails = new GridData();
    	gridDataScreenDetails.grabExcessHorizontalSpace = true;
        gridDataScreenDetails.verticalAlignment = GridData.FILL;
        gridDataScreenDetails.grabExcessVerticalSpace = true;
        gridDataScreenDetails.horizontalAlignment = GridData.FILL;
		grpScreenDetails = new Group (cmpHelp, SWT.NONE );
		grpScreenDetails.setText("WizardDetails");
		grpScreenDetails.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
		// The FillLayout makes the text area cover the whole group.
		grpScreenDetails.setLayout(new FillLayout());
		grpScreenDetails.setLayoutData(gridDataScreenDetails);

		// With WRAP, long help text breaks at the group's width and scrolls only vertically;
		// without READ_ONLY the user can type into it, and the next link click overwrites that
		// text.
		textArea = new Text(grpScreenDetails,SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		textArea.setBackground(new Color(Display.getCurrent(), 255, 255, 255));
	
    }

    
    
}
