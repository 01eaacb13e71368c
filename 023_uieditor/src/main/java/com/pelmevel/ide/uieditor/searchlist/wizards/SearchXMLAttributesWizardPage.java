/*
 * Edits the search screen's XML attributes through a SearchScreenXMLAttributes panel and always
 * leads to the search fields page. Each getNextPage call refreshes that page and hides its search
 * panel title controls unless the template is RCP Search and List Wizard Page. It commits this
 * panel's attributes only when this page is current and the Next button has focus.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.SearchScreenXMLAttributes;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class SearchXMLAttributesWizardPage extends WizardPage implements IYDEWizardPage{

	private SearchScreenXMLAttributes xmlAttributesPanel;
	private SearchListScreen screenData = null;
	private Button nextButton = null ;
	/**
	 * Separate from the static flag of the same name on SearchFieldsWizardPage; it starts false,
	 * and nothing in this class changes it.
	 */
	private boolean isChildInitiated ;
	
	static ImageDescriptor imgDesc = null;
	
	static {
		try {
			imgDesc = UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/full/wizban/newclass_wiz.gif");
        }
        catch (NullPointerException ex) {
        	ToolsException tex = new ToolsException("105",ex);
        }
        catch (Exception ex) {
        	ToolsException tex = new ToolsException("000",ex);
        }
	}


	protected SearchXMLAttributesWizardPage(String pageName, SearchListScreen screenData) {
		super(pageName);
		
		this.screenData = screenData;
		if (imgDesc!=null)
	    setImageDescriptor(imgDesc);
		
        setTitle(UieditorPlugin.getResourceString("NewSearchScreenXMLTitle")); //$NON-NLS-1$
        setDescription(UieditorPlugin.getResourceString("NewSearchScreenXMLDesc")); //$NON-NLS-1$

	}	
	
	public IWizardPage getNextPage() {
		
		if (!(screenData.getTemplateType().equals("RCP Search and List Wizard Page"))) {
			((SearchAndListWizard)this.getWizard()).getSearchFieldsPage().getFieldsPanel().lblSearchPanelTitle.setVisible(false);
			((SearchAndListWizard)this.getWizard()).getSearchFieldsPage().getFieldsPanel().txtSearchPanelTitle.setVisible(false);
		}
		((SearchAndListWizard)this.getWizard()).getSearchFieldsPage().populateData();
		// The default button is captured only while its label reads "&Next >" and is then kept; if
		// Back is the default button on the first call, capture waits for a later call.
		if(null == nextButton){
			if(getContainer().getShell().getDefaultButton().getText().equals("&Next >"))
				nextButton = getContainer().getShell().getDefaultButton() ;
		    
		}
		
		// The container also calls getNextPage when it refreshes its buttons, so the focus test
		// limits the commit to a press of Next; attributes edited inside the search screen panel
		// are not committed here.
		if (!isChildInitiated && screenData != null &&
				!xmlAttributesPanel.isInsideSearchScreenPanel()) {
				// Commit the attributes only when this page is current
				// and the Next button has the focus.
				if (isCurrentPage() && nextButton != null) {
					if (nextButton.isFocusControl())
						xmlAttributesPanel.performFinish();
				}
		}
		
		return ((SearchAndListWizard)this.getWizard()).getSearchFieldsPage();
	}
	
	
	public void updateStatus(String message) {
			setErrorMessage(message);
			setPageComplete(message == null);
	}
	

	public void populateData(){

		xmlAttributesPanel.populateData();
	}	
	
	
	
	public void createControl(Composite parent) {

		Composite pageComposite = new Composite(parent, SWT.NONE);
		
		FillLayout layout = new FillLayout();
		
		pageComposite.setLayout(layout);
		
		setControl(pageComposite); 
		
		xmlAttributesPanel = new SearchScreenXMLAttributes(pageComposite,SWT.NONE,screenData, this);
		pageComposite.pack();
		xmlAttributesPanel.setPage(this);
		// Starts incomplete until the panel reports a null status through updateStatus.
		setPageComplete(false);
	}
	
	
	public void populateScreenData(Set basicSearchAttributesSet,Set advancedSearchAttributesSet){
		xmlAttributesPanel.populateScreenData(basicSearchAttributesSet,advancedSearchAttributesSet);
	}


	public void performFinish() {
		if(xmlAttributesPanel!=null)
		{
			xmlAttributesPanel.performFinish();
		}
		
	}
	
	
}
