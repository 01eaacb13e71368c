/*
 * Hosts a ScreenFieldsPanel that edits the search fields of the shared SearchListScreen, and
 * chooses the page that follows it. getNextPage goes to the namespace page when a search field of
 * childScreenData is a combo with non-static values. Otherwise it goes to the UI designer page for
 * the RCP Details Wizard Page, JSP Search and List View and JSP Details View templates, and to the
 * list XML attributes page for any other template. For the designer templates it captures the
 * default Next button and arms a one-shot listener that marks the current details root and
 * rebuilds the designer navigation.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.ui.UILayoutDesignerPanel;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.ScreenFieldsPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.util.HashMap;
import java.util.Iterator;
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

public class SearchFieldsWizardPage extends WizardPage implements IYDEWizardPage{

	private ScreenFieldsPanel fieldsPanel;
	private SearchListScreen screenData = null; 
	/**
	 * Starts as the same screen as screenData; setScreenData replaces only this one, so the combo
	 * check uses it while template routing still reads screenData.
	 */
	private SearchListScreen childScreenData = null; 
	private UILayoutDesignerPanel uiPanel = null;
	private Button nextButton;
	/**
	 * Holds the single armed listener so that a repeated getNextPage call can detach it before
	 * attaching a new one.
	 */
	private SelectionAdapter nextListener = null;
	/**
	 * Static, so all instances share it; getPreviousPage sets it, getNextPage clears it, and while
	 * it is set the armed listener skips the JSP Details View case.
	 */
	public static boolean isChildInitiated = false;
	public static boolean isNextClicked = true;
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


	protected SearchFieldsWizardPage(String pageName, SearchListScreen screenData) {
		super(pageName);
		
	    this.screenData = screenData;
	    this.childScreenData = screenData;
		if (imgDesc!=null)
	    setImageDescriptor(imgDesc);
		
        setTitle(UieditorPlugin.getResourceString("NewSearchListScreenFieldsTitle")); //$NON-NLS-1$
        setDescription(UieditorPlugin.getResourceString("SearchFieldsWizardPagedescription")); //$NON-NLS-1$
	}
	/**
	 * A null message means valid input and completes the page; the namespace page is repopulated
	 * on every call, valid or not.
	 */
	public void updateStatus(String message) {
			setErrorMessage(message);
			setPageComplete(message == null);
			((SearchAndListWizard)this.getWizard()).getNamespaceWizardPage().populateData();
	}
	
	public void createControl(Composite parent) {

		Composite pageComposite = new Composite(parent, SWT.NONE);
		
		FillLayout layout = new FillLayout();
		
		pageComposite.setLayout(layout);
		setControl(pageComposite); 
		fieldsPanel   = new ScreenFieldsPanel(pageComposite,SWT.NONE,screenData,this);
		pageComposite.pack();
	}
	
	
	/**
	 * fieldsPanel exists only after createControl, so this method and populateScreenData throw
	 * NullPointerException if they are called earlier.
	 */
	public void populateData(){
		fieldsPanel.populateData() ;
	}
	
	public void populateScreenData(){
		fieldsPanel.populateScreenData();
	}
	
	
	public IWizardPage getNextPage(){
		// On the first call nextButton is still null, so no listener is armed; the capture step
		// below stores the button, and a later call arms the listener.
		if((null!=nextButton)){
			if((getContainer().getShell().getDefaultButton().getText().equals("&Next >"))){	
				isChildInitiated = false;
				// One listener is kept attached while the label reads "&Next >", and it removes
				// itself once it fires. nextButton is nulled inside the listener.
				if(nextListener != null){
					nextButton.removeSelectionListener(nextListener);
				}
				nextListener = new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						((Button)e.widget).removeSelectionListener(this);
						nextListener = null;
						
					        if(screenData.getTemplateType().equals("RCP Details Wizard Page") ||
					        	screenData.getTemplateType().equals("JSP Search and List View") || (screenData.getTemplateType().equals("JSP Details View")
					        	&& nextButton!=null && !isChildInitiated)){  
					    	 // The map must really be a LinkedHashMap, because it is cast to one
					    	 // for createNavigation; adding the same root name again only
					    	 // overwrites its "true" entry.
					    	 HashMap hmpChild = (HashMap)(screenData.getDetailsScreenData().getRootChildrenMap());
					    	 hmpChild.put(screenData.getDetailsScreenData().getCurrentRoot().getName(),"true");
					    	 screenData.getDetailsScreenData().setRootChildrenMap(hmpChild);
					    	 uiPanel = ((SearchAndListWizard)getWizard()).getUiDesignerWizardPage().designerPanel;
					    	 uiPanel.createNavigation((LinkedHashMap)hmpChild);
					         // Clearing the button stops the JSP Details View case from firing
					         // again and makes the next getNextPage call recapture it.
					         nextButton = null;
						}
					}
				};
				nextButton.addSelectionListener(nextListener);
			}
		}
			// The three designer templates capture the default button whatever its label; JSP
			// Details View captures it only when none is held and the label reads "&Next >".
			if(screenData.getTemplateType().equals("RCP Details Wizard Page") || screenData.getTemplateType().equals("JSP Search and List View") || (screenData.getTemplateType().equals("JSP Details View")
					&& nextButton==null && (getContainer().getShell().getDefaultButton().getText().equals("&Next >")))){
				nextButton =getContainer().getShell().getDefaultButton();
			}
			
		  isNextClicked = true;
		  
		  // Returns at the first dynamic combo and hands childScreenData to the namespace page;
		  // with no such field, or no fields, control goes on to the template check.
		  Iterator temp = childScreenData.getSearchScreen().getSearchScreenFields().iterator();
		  while(temp.hasNext()){
		    	
		    	ScreenField field = (ScreenField)temp.next();
		    	// widget type 3 is a combo box
		    	if((field.getWidgetType() == 3) && (!((ComboField)field).isValueStatic())){
		    		
		    		((SearchAndListWizard)getWizard()).getNamespaceWizardPage().setScreenData(childScreenData);
		    		return ((SearchAndListWizard)this.getWizard()).getNamespaceWizardPage() ;
		    	}
		    }
		  if(screenData.getTemplateType().equals("RCP Details Wizard Page") || screenData.getTemplateType().equals("JSP Search and List View") || (screenData.getTemplateType().equals("JSP Details View")))
			 return  ((SearchAndListWizard)this.getWizard()).getUiDesignerWizardPage(); 
		  else {
			  ((SearchAndListWizard)this.getWizard()).getListXMLAttributesPage().getXmlAttributesPanel().chkEnableHotKeys.setVisible(true);
		      ((SearchAndListWizard)this.getWizard()).getListXMLAttributesPage().getXmlAttributesPanel().lnkHotkeyBinding.setVisible(true);
		      return ((SearchAndListWizard)this.getWizard()).getListXMLAttributesPage();
		  }

		
	}
	
	public void setScreenData(SearchListScreen screenData) {
		fieldsPanel.setScreenData(screenData);
		childScreenData = screenData;
		
	}
	
	/**
	 * Dropping nextButton forces a recapture, and isChildInitiated blocks the JSP Details View
	 * branch of an armed listener.
	 */
	public IWizardPage getPreviousPage(){
		
		if(getContainer().getShell().getDefaultButton().getText().equals("< &Back")){
			nextButton = null;
		    isChildInitiated = true;
		}
			return super.getPreviousPage();
		}
	
	
	public void performFinish() {
		if(fieldsPanel!=null)
		{
			fieldsPanel.performFinish();
		}
		
	}
	public ScreenFieldsPanel getFieldsPanel() {
		return fieldsPanel;
	}
	public void setFieldsPanel(ScreenFieldsPanel fieldsPanel) {
		this.fieldsPanel = fieldsPanel;
	}

	
}
