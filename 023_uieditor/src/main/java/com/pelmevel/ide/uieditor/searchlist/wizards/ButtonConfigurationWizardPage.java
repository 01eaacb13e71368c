/*
 * Wizard page that hosts a ButtonConfigurationPanel for a SearchListScreen and forwards populate,
 * save and finish calls to it. Navigation depends on the shell's default button. One getNextPage
 * call captures the Next button, and a later call attaches a listener that records the current
 * root as having children and has the UI designer page build its navigation. getPreviousPage drops
 * the captured button and sets the shared static flag so that pending listeners do nothing.
 * getNextPage always returns the wizard's UI designer page.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.ui.UILayoutDesignerPanel;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.ButtonConfigurationPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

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

/**
 * Class for the Button configuration Page of the Wizard .
 * 
 * 
 * 
 */
public class ButtonConfigurationWizardPage extends WizardPage implements
		IYDEWizardPage {

	private ButtonConfigurationPanel panel;
	private SearchListScreen screenData = null;
	private UILayoutDesignerPanel uiPanel;
	
	/**
	 * Banner image shared by all instances and loaded once at class initialization. If loading
	 * throws, it stays null and the constructor leaves the page without an image.
	 */
	static ImageDescriptor imgDesc = null;
	static {
		try {
			imgDesc = UieditorPlugin.imageDescriptorFromPlugin(
					com.pelmevel.ide.uieditor.UieditorPlugin.PLUGIN_ID,
					"/icons/full/wizban/newclass_wiz.gif");
		}  catch (NullPointerException ex) {
			new ToolsException("105", ex);
		}catch (Exception ex) {
			new ToolsException("000", ex);
		}

	}
	/**
	 * Static, so every instance of this page shares it. Back sets it to true, which stops the Next
	 * listener from changing the children map.
	 */
	public static boolean isChildInitiated = false;

	/**
	 * Default button captured while its text is "&Next >". It is null until the first such
	 * getNextPage call, and it goes back to null after the listener runs or Back is pressed.
	 */
	private Button nextButton;
	protected ButtonConfigurationWizardPage(String pageName,
			SearchListScreen screenData) {
		super(pageName);
		this.screenData = screenData;
		if (imgDesc != null) {
			setImageDescriptor(imgDesc);
		}
		this.setTitle("Create New\\Use Existing Configuration");
		this.setDescription(UieditorPlugin.getResourceString("CreateEditConfiguration"));
		this.setMessage("Add Buttons as Controls and Associate a unique Hot Key and an action Class with each button");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());
		setControl(pageComposite);

		panel = new ButtonConfigurationPanel(pageComposite, SWT.NONE,
				screenData, this);
		pageComposite.pack();
	}

	/*
	 * populates the table controls
	 */
	public void populateData() {
		// panel is only set in createControl, so this and the other forwarding methods need the
		// page's control to exist first.
		panel.populateData();
	}
	
	//On Save - Child screen data to be populated in the model from here...
		public void setChildScreenData(SearchListScreen screenData){
			panel.setChildScreenData(screenData);
		}

	public void populateScreenData() {
		panel.populateScreenData();
	}

	public void updateStatus(String message) {
		this.setErrorMessage(message);
		// A null message clears the error and marks the page complete; any other message blocks
		// it.
		setPageComplete(message == null);
	}

	@Override
	public IWizardPage getNextPage(){
		// This runs only when the button was captured by an earlier call and the default is still
		// Next. The first call just captures the button below, and each later call adds another
		// listener.
		if(nextButton != null && (getContainer().getShell().getDefaultButton().getText().equals("&Next >"))){
			isChildInitiated = false;
			// Once Next is pressed, mark the current root as having children and build the navigation
			nextButton.addSelectionListener( new SelectionAdapter(){
				@Override
				public void widgetSelected(SelectionEvent e){
					if(nextButton != null && !isChildInitiated){
						// The model's map must really be a LinkedHashMap, because both this cast
						// and the one passed to createNavigation depend on it; otherwise a
						// ClassCastException is thrown.
						HashMap hmpChild = (HashMap) screenData.getDetailsScreenData().getRootChildrenMap();
						// Flags the current root as having children, for example root "Orders"
						// maps to "true".
						hmpChild.put(screenData.getDetailsScreenData().getCurrentRoot().getName(), "true");
						screenData.getDetailsScreenData().setRootChildrenMap(hmpChild);
						uiPanel = ((SearchAndListWizard)getWizard()).getUiDesignerWizardPage().designerPanel;
						uiPanel.createNavigation((LinkedHashMap)hmpChild);
						// With the button cleared, every other registered listener fails its null
						// check, so the map is updated only once per capture.
						nextButton = null;
					}
				}
			});
		}
		// Captures or recaptures the button after a listener or Back has cleared it.
		if(nextButton == null && getContainer().getShell().getDefaultButton().getText().equals("&Next >")){
			nextButton = getContainer().getShell().getDefaultButton();
		}
		return ((SearchAndListWizard)getWizard()).getUiDesignerWizardPage();
	}
	
	@Override
	public IWizardPage getPreviousPage() {
		// Back clears the capture and raises the flag, so listeners still attached skip their
		// update.
		if(getContainer().getShell().getDefaultButton().getText().equals("< &Back")){
			nextButton = null;
			isChildInitiated = true;
		}
		return super.getPreviousPage();
	}
	/**
	 * Get the Panel instance.
	 * 
	 * @return
	 */
	public ButtonConfigurationPanel getPanel() {
		return panel;
	}

	public void setPanel(ButtonConfigurationPanel panel) {
		this.panel = panel;
	}

	@Override
	public void performFinish() {
		// If the page was never shown, panel is null and finishing does nothing.
		if (panel != null) {
			panel.performFinish();
		}

	}
}
