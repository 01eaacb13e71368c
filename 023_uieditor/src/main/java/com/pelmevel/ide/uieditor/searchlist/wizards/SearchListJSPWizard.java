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
 * search and list wizard's constructor creates. Its pages are the search and list wizard's: its
 * load configuration page sets the runtime home whose API files the pages read, and its pages
 * lead a JSP screen through the layout designer.
 */
public class SearchListJSPWizard extends SearchAndListWizard implements INewWizard, IYDESearchList {
	
    /**
     * Static, so the last selection given to init is visible to every instance.
     */
    public static ISelection selection ;
	
	private SearchListScreen screenData = null;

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
