package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.searchlist.codegen.SearchListJSPGenerator;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenConstants;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for a search and list JSP screen. Every page shares the single SearchListScreen that the
 * search and list wizard's constructor creates.
 */
public class SearchListJSPWizard extends SearchAndListWizard implements INewWizard, IYDESearchList {
	
    /**
     * Static, so the last selection given to init is visible to every instance.
     */
    public static ISelection selection ;
	
	SearchPreferenceWizardPage searchPreferencePage = null;
	private SearchXMLAttributesWizardPage searchXMLAttributesPage= null;
	private SearchScreenWizardPage searchScreenPage = null;
	private SearchFieldsWizardPage searchFieldsPage= null;
	private SearchListScreen screenData = null;
	private ListXMLAttributesWizardPage listXMLAttributesPage;
	private ListScreenWizardPage listScreenPage;
	private SearchListTemplateWizardPage searchListTemplatePage;
	private SearchCommonFieldsWizardPage searchCommonPage;

	public SearchListJSPWizard() {
		    screenData = getScreenData();
		    screenData.setProductType(ScreenConstants.PRODUCT_JSP);
		    
	}
	
	
	 /**
	  * Generation is scheduled as a job and true is returned at once, so the wizard closes before
	  * the code is generated.
	  */
	 public boolean performFinish() {
		    
		    SearchListJSPGenerator gen = new SearchListJSPGenerator(screenData) ;       
			gen.schedule();
		    return true;
	}
	
	public IWizardPage getNextPage(IWizardPage page) {
		  IWizardPage nextPage = null;
		  
		    nextPage = super.getNextPage(page);
		  return nextPage;
	 }
	
	public void addPages() {
		
		searchPreferencePage  = new SearchPreferenceWizardPage("SearchPreferencePage",screenData);
		searchScreenPage = new SearchScreenWizardPage("SearchScreenPage",screenData);
		searchXMLAttributesPage = new SearchXMLAttributesWizardPage("SearchXMLAttributesPage",screenData);
		searchFieldsPage = new SearchFieldsWizardPage("SearchFieldsPanel",screenData);
		listXMLAttributesPage =  new ListXMLAttributesWizardPage("ListXMLAttributesPage",screenData);
		searchListTemplatePage = new SearchListTemplateWizardPage("SearchListTemplateWizardPage",screenData);
		listScreenPage  = new ListScreenWizardPage("ListScreenWizardPage",screenData);
		searchCommonPage = new SearchCommonFieldsWizardPage("CommonFieldsWizardPage",screenData);

		// The order of these calls sets the default page sequence, unless a page overrides
		// getNextPage.
		addPage(searchPreferencePage);
		addPage(searchCommonPage);
		addPage(searchScreenPage);
		addPage(searchXMLAttributesPage);
		addPage(searchFieldsPage);
		addPage(listXMLAttributesPage);
		addPage(listScreenPage);
		addPage(searchListTemplatePage);
		// The pages reach each other through the search and list wizard's getters.
		setSearchPreferencePage(searchPreferencePage);
		setSearchScreenPage(searchScreenPage);
		setSearchXMLAttributesPage(searchXMLAttributesPage);
		setSearchFieldsPage(searchFieldsPage);
		setListXMLAttributesPage(listXMLAttributesPage);
		setListScreenPage(listScreenPage);

	}


	/**
	 * This assigns the static field, so it replaces the selection for all wizards of this type.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection ;
	}
	
	public ISelection getSelection(){
		return selection ;
	}


	/**
	 * This returns the fixed screen-type code 2.
	 */
	public int getGenerationScreenType() {
		return 2; 
	}


}
