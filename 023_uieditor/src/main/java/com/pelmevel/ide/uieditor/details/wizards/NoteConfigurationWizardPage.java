/*
 * Hosts a NoteConfigurationPanel that edits the child screen model of a Note component in the
 * details layout. The page coordinates with the rest of the wizard through public static flags.
 * When the wizard asks for the next page while the dialog's default button reads "&Next >", the
 * page captures that button. It then attaches a listener that, on click, marks the current root
 * child as "true" in the root-children map and rebuilds the designer navigation. Going Back sets
 * isChildInitiated, so a pending listener does nothing. The map entries marked here are what
 * UILayoutDesignerWizardPage.canFinish checks.
 */
package com.pelmevel.ide.uieditor.details.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.ui.NoteConfigurationPanel;
import com.pelmevel.ide.uieditor.details.ui.UILayoutDesignerPanel;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDEWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchAndListWizard;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class NoteConfigurationWizardPage extends WizardPage implements IYDEWizardPage{

	public static boolean isNoteIconClicked = false;
	private  NoteConfigurationPanel noteConfigurationPanel;
	private SearchListScreen screenData = null;
	private UILayoutDesignerPanel uiPanel;
	/**
	 * This is the dialog's default button, captured in getNextPage. It is reset to null after its
	 * listener has marked a child, or when the user goes Back.
	 */
	private Button nextButton;
	/**
	 * This flag is static and so shared by every instance. It is set to false when a listener is
	 * attached and to true on Back, and the listener acts only while it is false.
	 */
	public static boolean isChildInitiated;
	static ImageDescriptor imgDesc = null;
	/**
	 * Both this flag and isAttrAdded must be true before the Next button is captured. isAttrAdded
	 * is reset to false once a child has been marked.
	 */
	public static boolean isNextClicked = true;
	public static boolean isAttrAdded = false;
	
	public NoteConfigurationWizardPage(String pageName, SearchListScreen screenData) {
		super(pageName);
		this.screenData = screenData;
		// The static block has already run by now. If it failed, imgDesc is null and no page image
		// is set.
		if(imgDesc!=null)		
			setImageDescriptor(imgDesc);
		setTitle(UieditorPlugin.getResourceString("NoteConfigurationTitle"));
		setDescription(UieditorPlugin.getResourceString("NoteConfigurationDescription"));
	}

	static {
		try {
			imgDesc = UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/full/wizban/newclass_wiz.gif");
		} catch (NullPointerException ex){
			new ToolsException("105", ex);
		} catch (Exception ex) {
			new ToolsException("000", ex);
		}
	}
	
	public void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	public void populateData() {
		noteConfigurationPanel.populateData();
	}

	public void createControl(Composite parent) {
		Composite pageComposite = new Composite(parent, SWT.NULL);
		pageComposite.setLayout(new FillLayout());		
		setControl(pageComposite);
		// The panel gets both the screen model and this page, so it can call updateStatus.
		noteConfigurationPanel = new NoteConfigurationPanel(pageComposite, SWT.NULL, screenData, this);
		pageComposite.pack();
		noteConfigurationPanel.setPage(this);
		// The page is incomplete once its controls exist, until the panel calls
		// updateStatus(null).
		setPageComplete(false);
	}


	
	public void populateScreenData() {
	
		noteConfigurationPanel.populateScreenData();
	}
	
	public void setChildScreenData(SearchListScreen screenData)
	{
		// The designer page calls this for Note components, switching the panel to the child's
		// model before populateData.
		noteConfigurationPanel.setChildScreenData(screenData);
	}

	@Override
	public IWizardPage getNextPage() {

		// JFace can call getNextPage many times, for example when refreshing the buttons. The
		// capture therefore depends on the exact label "&Next >", and on isNextClicked and
		// isAttrAdded both being true.
		if(nextButton == null && getContainer().getShell().getDefaultButton().getText().equals("&Next >") && 
				NoteConfigurationWizardPage.isNextClicked && NoteConfigurationWizardPage.isAttrAdded)
			nextButton = getContainer().getShell().getDefaultButton();

		// Every call that reaches this point attaches one more listener. Inside the listener, the
		// first one to run sets nextButton to null, so the others skip on that click.
		if(nextButton != null && getContainer().getShell().getDefaultButton().getText().equals("&Next >"))
		{
			NoteConfigurationWizardPage.isChildInitiated = false;

			// On Next, mark the current root child as configured and rebuild the designer navigation
			nextButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if(nextButton != null && !NoteConfigurationWizardPage.isChildInitiated){
						// The current root's name is stored with the string "true". canFinish on
						// the designer page reads these values with Boolean.valueOf.
						HashMap hmpChild = (HashMap) screenData.getDetailsScreenData().getRootChildrenMap();
						hmpChild.put(screenData.getDetailsScreenData().getCurrentRoot().getName(), "true");
						
						screenData.getDetailsScreenData().setRootChildrenMap(hmpChild);
						uiPanel = ((SearchAndListWizard)NoteConfigurationWizardPage.this.getWizard()).getUiDesignerWizardPage().designerPanel;
						// The cast requires the root-children map to really be a LinkedHashMap.
						uiPanel.createNavigation((LinkedHashMap)hmpChild);		
						nextButton = null;
						// A new attribute has to be added before the Next button can be captured
						// again.
						isAttrAdded = false;
					}

				}
			});
		}
		return super.getNextPage();
	}

	@Override
	public IWizardPage getPreviousPage() {
		
		// The "< &Back" label check limits this reset to the times when the default button is
		// Back.
		if(getContainer().getShell().getDefaultButton().getText().equals("< &Back"))
		{
			nextButton = null;
			// Setting this to true makes any listener already attached skip marking the child when
			// it fires.
			isChildInitiated = true;
		}
		return super.getPreviousPage();
	}

	/**
	 * The null check covers the case where this page's controls were never created.
	 */
	public void performFinish() {
		if (noteConfigurationPanel != null) {
			noteConfigurationPanel.performFinish();
		}
		
	}
	
}
