/*
 * Shows a row of navigation entries for a details screen, one per name passed to loadNavigations,
 * each a label with a state icon above a read-only caption. The state of each name comes from the
 * details screen's root children map, where the value "false" shows the next icon and "true" the
 * forward icon. loadNavigations discards any earlier entries and builds new ones, marking the
 * first "false" entry as active. Clicking a label makes the composite with that name the current
 * root and raises the child-initiated flag on several wizard pages. updateNvgPanel moves the
 * active icon to another entry by name. The details data is stored only after the widgets are
 * built, so loading can only happen after construction.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.DetailsScreen;
import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.details.wizards.NoteConfigurationWizardPage;
import com.pelmevel.ide.uieditor.details.wizards.UILayoutDesignerWizardPage;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.wizards.ButtonConfigurationWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.ConfigureValuesForComboInputWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.InputNamespaceComboWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.ListScreenWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchFieldsWizardPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Holds a root composite containing a navigation composite, which loadNavigations fills with
 * labels and texts.
 */
public class NavigationPanel extends Composite {

	private Composite pnlRoot = null;
	private Composite pnlNavigation = null;
	private Label[] lblNavigation = null;
	private Text[] txtNavigation = null;
	public boolean isPanelCreated = false;
	/**
	 * Number of entries built by the last loadNavigations call; it bounds the loops in
	 * disposeLabels and updateNvgPanel.
	 */
	private int intNoOfNvg = 0;
	private DetailsScreen detailsScreenData = null;
	private UILayoutDesignerWizardPage page;
	
	/**
	 * The screenData argument is not kept. The page is told to refresh its status when an entry is
	 * clicked.
	 */
	public NavigationPanel(Composite parent, int style, DetailsScreen detailsScreenData, SearchListScreen screenData, UILayoutDesignerWizardPage page) {
		super(parent, style);
		initialize();
		this.detailsScreenData = detailsScreenData;
		this.page = page;
	}

	/**
	 * Sets isPanelCreated before any entry exists, so the first loadNavigations call runs
	 * disposeLabels with a count of zero, which does nothing.
	 */
	private void initialize() {
		isPanelCreated = true;
		this.setLayout(new GridLayout());
		createPnlRoot();
		this.setSize(new Point(800, 80));
	}
	
	/**
	 * Disposes the label and caption of each entry built by the previous load so that a reload
	 * does not stack new widgets beside old ones.
	 */
	private void disposeLabels() {
		for(int i=0;i<intNoOfNvg;i++) {
			lblNavigation[i].dispose();
			txtNavigation[i].dispose();
		}		
	}
	
	/**
	 * Each name must be a key of the root children map, or the state lookup below fails. An empty
	 * list leaves the count at zero, so no entries are shown or updated.
	 */
	public void loadNavigations(ArrayList arrNavigations) {
		
		HashMap hmNavigations = (HashMap)detailsScreenData.getRootChildrenMap();
		if(isPanelCreated)
			disposeLabels();
		
		intNoOfNvg = arrNavigations.size();
		int intNavigations = arrNavigations.size();
		if(intNavigations == 0)
			return;
		lblNavigation = new Label[intNavigations];
		txtNavigation = new Text[intNavigations];
		int intToBeConfigured = 0;
		// Tracks the first entry whose state is "false", so that entry alone gets the active icon
		// after the loop.
		boolean isConfigured = false;
		for(int i=0;i<intNavigations;i++) {
			final String str = arrNavigations.get(i).toString();
			lblNavigation[i] = new Label(pnlNavigation, SWT.NONE);
			lblNavigation[i].setText(str);
			if(((hmNavigations.get(str)).toString()).equalsIgnoreCase("false")) {
				lblNavigation[i].setImage((UieditorPlugin.getImageDescriptor("next.bmp")).createImage(true));
				if(!isConfigured) {
					intToBeConfigured = i;
					isConfigured = true;
				}
			}
			else if(((hmNavigations.get(str)).toString()).equalsIgnoreCase("true")) {
				lblNavigation[i].setImage((UieditorPlugin.getImageDescriptor("forward.bmp")).createImage(true));
			}
			// A final copy of the index lets the listener give the active icon to its own label.
			final int j = i;
			lblNavigation[i].addMouseListener(
				new MouseAdapter() {
					// Selecting a navigation label makes the matching child the current root and marks it active
					public void mouseDown(MouseEvent e) {
						ArrayList arrChildren = new ArrayList();
						// Keys of the details screen map are composites and are matched to the
						// label by name, ignoring case.
						Set setChildren = detailsScreenData.getDetailsScreenMap().keySet();
                        Iterator itChildren = setChildren.iterator();
                        while(itChildren.hasNext()) 
                        	arrChildren.add(itChildren.next());

						for(int l=0;l<arrChildren.size();l++){
  						    YRCComposite comp = (YRCComposite)arrChildren.get(l);
						    String strChildName = comp.getName();
                            if(strChildName.equalsIgnoreCase(str)) {
                            	detailsScreenData.setCurrentRoot(comp);
                            	ButtonConfigurationWizardPage.isChildInitiated = true;
                            	SearchFieldsWizardPage.isChildInitiated = true;
                            	InputNamespaceComboWizardPage.isChildInitiated = true;
                            	ConfigureValuesForComboInputWizardPage.isChildInitiated = true;
                            	ListScreenWizardPage.isChildInitiated = true;
                            	NoteConfigurationWizardPage.isChildInitiated = true;
								page.updateStatus(null);
                            	// Resets every entry to its state icon before marking the clicked
                            	// one. For example, with states false, true, false, clicking the
                            	// third label shows next, forward and then the active icon.
                            	for(int k=0;k<intNavigations;k++) {
                            		if(((hmNavigations.get(arrNavigations.get(k).toString())).toString()).equalsIgnoreCase("false"))
                            			lblNavigation[k].setImage((UieditorPlugin.getImageDescriptor("next.bmp")).createImage(true));
                            		else if(((hmNavigations.get(arrNavigations.get(k).toString())).toString()).equalsIgnoreCase("true"))
                            			lblNavigation[k].setImage((UieditorPlugin.getImageDescriptor("forward.bmp")).createImage(true));
                            	}
                            	lblNavigation[j].setImage((UieditorPlugin.getImageDescriptor("next_active.jpg")).createImage(true));
                            }
                        }
					}
				});
		}
		// With states true, false, false, the second entry (index 1) gets the active icon. If
		// every state is "true", no entry is marked active.
		if(isConfigured)
			lblNavigation[intToBeConfigured].setImage((UieditorPlugin.getImageDescriptor("next_active.jpg")).createImage(true));
			
		// Captions are added after all labels. With one column per entry, labels fill the first
		// row and each caption sits below its label. For example, three names give three columns
		// and two rows.
		for(int i=0;i<intNavigations;i++) {
			txtNavigation[i] = new Text(pnlNavigation,SWT.MULTI | SWT.WRAP);
			txtNavigation[i].setText(arrNavigations.get(i).toString()+"  ");
			txtNavigation[i].setEditable(false);
			GridData gridData1 = new GridData();
			gridData1.widthHint = 120;
			gridData1.horizontalAlignment = GridData.BEGINNING;
			gridData1.verticalAlignment = GridData.BEGINNING;
			txtNavigation[i].setLayoutData(gridData1);	
		}
				
		GridData gridData;
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = false;
		gridData.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.marginHeight = 0;
		gridLayout1.horizontalSpacing = 0;
		gridLayout1.verticalSpacing = 0;
		gridLayout1.marginWidth = 0;
		// The column count must equal the entry count for the two-row arrangement to hold.
		gridLayout1.numColumns = intNavigations;
		pnlNavigation.setLayout(gridLayout1);
		pnlNavigation.setLayoutData(gridData);
	}
	
	/**
	 * Gives the active icon to the entry whose label matches strName, ignoring case, and resets
	 * the others to their state icons.
	 */
	public void updateNvgPanel(String strName) {
		for(int i=0;i<intNoOfNvg;i++) {
			if((lblNavigation[i].getText()).equalsIgnoreCase(strName))
				lblNavigation[i].setImage((UieditorPlugin.getImageDescriptor("next_active.jpg")).createImage(true));
			else {
				HashMap hmNavigations = (HashMap)detailsScreenData.getRootChildrenMap();
				ArrayList arrNavigations = new ArrayList();
				// Looks up the state of entry i by its position i in the map's key order, which it
				// uses as the order of the labels.
				Set setInput = detailsScreenData.getRootChildrenMap().keySet();
				Iterator itInput = setInput.iterator();
				while(itInput.hasNext())
					arrNavigations.add(itInput.next());
				if(((hmNavigations.get(arrNavigations.get(i).toString())).toString()).equalsIgnoreCase("false"))
					lblNavigation[i].setImage((UieditorPlugin.getImageDescriptor("next.bmp")).createImage(true));
				else if(((hmNavigations.get(arrNavigations.get(i).toString())).toString()).equalsIgnoreCase("true"))
					lblNavigation[i].setImage((UieditorPlugin.getImageDescriptor("forward.bmp")).createImage(true));
			}
		}		
	}

	public String getFormId() {
		return null;
	}

	public Composite getRootPanel() {
		return pnlRoot;
	}

	public String getHelpId() {
		return null;
	}


		
	/**
	 * The navigation composite is created before the root's three-column layout is set. It is the
	 * only child, so it takes the first cell.
	 */
	private void createPnlRoot() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		pnlRoot = new org.eclipse.swt.widgets.Composite(this, SWT.NONE);
		createPnlNavigation();
		pnlRoot.setLayout(gridLayout);		
	}


	/**
	 * Fills the width and is centred vertically. loadNavigations later replaces this single-column
	 * layout with one column per entry.
	 */
	private void createPnlNavigation() {
		GridData gridData;
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		pnlNavigation = new org.eclipse.swt.widgets.Composite(pnlRoot, SWT.NONE);
		pnlNavigation.setLayout(new GridLayout());
		pnlNavigation.setLayoutData(gridData);		
	}
}
