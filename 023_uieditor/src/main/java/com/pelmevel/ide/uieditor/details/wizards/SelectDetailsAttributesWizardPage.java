/*
 * Hosts a SelectDetailsAttributesPanel where the attributes of a Form screen are chosen. When the
 * wizard asks for the next page, the page first prepares the search fields page: it hides that
 * page's title controls for non-RCP-search templates and repopulates it. The page then captures
 * the dialog's Next button. It commits the panel through performFinish only when this page is
 * current and that button holds keyboard focus. The designer page feeds this page the child model
 * through setScreenData and populateScreenData.
 */
package com.pelmevel.ide.uieditor.details.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.ui.SelectDetailsAttributesPanel;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDEWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchAndListWizard;

import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class SelectDetailsAttributesWizardPage extends WizardPage implements IYDEWizardPage{
	private  SelectDetailsAttributesPanel detailsAttributesPanel;
	private SearchListScreen screenData = null;
	/**
	 * Captured once, when the default button reads "&Next >", and never reset in this class.
	 */
	private Button nextButton =null;
	static ImageDescriptor imgDesc = null;
	private boolean isChildInitiated;
	
	@Override
	public IWizardPage getNextPage() {

		// For every template other than "RCP Search and List Wizard Page", the search panel title
		// label and text field are hidden.
		if(!screenData.getTemplateType().equals("RCP Search and List Wizard Page")){
			((SearchAndListWizard)this.getWizard()).getSearchFieldsPage().getFieldsPanel().lblSearchPanelTitle.setVisible(false);
			((SearchAndListWizard)this.getWizard()).getSearchFieldsPage().getFieldsPanel().txtSearchPanelTitle.setVisible(false);
		}
		((SearchAndListWizard)this.getWizard()).getSearchFieldsPage().populateData();
		
		// The label check ties the capture to the moment the default button is Next.
		if(nextButton == null && getContainer().getShell().getDefaultButton().getText().equals("&Next >"))
			nextButton = getContainer().getShell().getDefaultButton();
		
		// The focus check tells a real Next press apart from other getNextPage calls. For example,
		// while the user types in a text field the button has no focus, so nothing is committed.
		// The commit is also skipped while the panel reports that it sits inside a search screen
		// panel. This requires createControl to have run.
		if(!isChildInitiated && (screenData != null) && !detailsAttributesPanel.isInsideSearchScreenPanel() && this.isCurrentPage() && nextButton != null && nextButton.isFocusControl())
		{
				detailsAttributesPanel.performFinish();
		}
		
				
		// The page that follows is still chosen by the default wizard order.
		return super.getNextPage();
	}

	public SelectDetailsAttributesWizardPage(String pageName, SearchListScreen screenData) {
		super(pageName);
		this.screenData = screenData;
		// imgDesc is set by the static block below and stays null if loading the image failed.
		if(imgDesc!=null)		
			setImageDescriptor(imgDesc);
		setTitle(UieditorPlugin.getResourceString("SelectDetailsAttributesTitle"));
		setDescription(UieditorPlugin.getResourceString("SelectDetailsAttributesDescription"));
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
		// A null message completes the page. Any other text is shown as the error and blocks
		// moving on.
		setPageComplete(message == null);
	}

	public void populateData() {
		detailsAttributesPanel.populateData();
	}

	public void createControl(Composite parent) {
		Composite pageComposite = new Composite(parent, SWT.NULL);
		pageComposite.setLayout(new FillLayout());		
		setControl(pageComposite);
		detailsAttributesPanel = new SelectDetailsAttributesPanel(pageComposite, SWT.NULL, screenData, this);
		pageComposite.pack();
		detailsAttributesPanel.setPage(this);
		// The page stays incomplete until the panel calls updateStatus(null).
		setPageComplete(false);
	}

	

	/**
	 * The designer page calls this with the child's selected attributes when an existing
	 * configuration is being edited.
	 */
	public void populateScreenData(Set selectedAttributesSet) {
		detailsAttributesPanel.populateScreenData(selectedAttributesSet);
	}
	public void setScreenData(SearchListScreen screenData) 
	{
		// Only the panel is switched to the new model. This page's own screenData field, which
		// getNextPage checks, is left unchanged.
		detailsAttributesPanel.setScreenData(screenData);
	}
	
	
		
	public void performFinish() {
		if (detailsAttributesPanel != null) {
			detailsAttributesPanel.performFinish();
		}
	}
	
	
	
}
