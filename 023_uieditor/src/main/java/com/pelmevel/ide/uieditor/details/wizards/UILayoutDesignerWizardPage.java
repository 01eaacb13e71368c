/*
 * Hosts the UILayoutDesignerPanel where the details screen's root components are laid out, and
 * acts as the hub of the details wizard. Next is routed by template and by the type of the current
 * root component. JSP templates with the API-configure option go to the associated API page. Form,
 * List, Note and Button Panel components each go to their own configuration page, after this page
 * hands that page the component's child SearchListScreen from the details screen map. Back goes to
 * the search screen page, or to the API input page for JSP templates. Finish is allowed only once
 * every root child is marked "true" in the root-children map.
 */
package com.pelmevel.ide.uieditor.details.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.DetailsScreen;
import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.details.ui.UILayoutDesignerPanel;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDEWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchAndListWizard;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class UILayoutDesignerWizardPage extends WizardPage implements IYDEWizardPage{

	/**
	 * The panel is public so other pages, such as the note page, can reach it directly. It is null
	 * until createControl runs.
	 */
	public UILayoutDesignerPanel designerPanel;
	private DetailsScreen detailsScreenData = null;
	private SearchListScreen screenData = null;
	
	static ImageDescriptor imgDesc = null;
	
	public UILayoutDesignerWizardPage(String pageName, DetailsScreen detailsScreenData, SearchListScreen screenData) {
		super(pageName);
		this.detailsScreenData = detailsScreenData;
		this.screenData = screenData;
		setTitle(UieditorPlugin.getResourceString("ConfigureUILayout"));
		setDescription(UieditorPlugin.getResourceString("ConfigureUILayoutDescription"));
		// The page starts incomplete. The panel, or setChkAPIConfigure for JSP templates, calls
		// updateStatus(null) to complete it.
		setPageComplete(false);
	}
	
	static {
		try{
			imgDesc = UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/full/wizban/newclass_wiz.gif");
		} catch (NullPointerException ex){
			new ToolsException("105", ex);
		} catch (Exception ex) {
			new ToolsException("000", ex);
		}
	}
	
	public void createControl(Composite parent) {
		Composite pageComposite = new Composite(parent, SWT.NULL);
		pageComposite.setLayout(new FillLayout());		
		setControl(pageComposite);
		designerPanel = new UILayoutDesignerPanel(pageComposite, SWT.NULL, detailsScreenData, this, screenData);
		pageComposite.pack();
	}

	public void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	
	
	public void populateData() {
	
	}
	
	/**
	 * For non-JSP templates the checkbox is only shown or hidden, so false shows it. For "JSP
	 * Search and List View" and "JSP Details View" it is checked and locked when the argument is
	 * true, and unchecked and enabled when it is false. In both JSP cases the status is cleared
	 * and the choice is stored in the screen data that getNextPage reads.
	 */
	public void setChkAPIConfigure(boolean selection)
	{
		if(!screenData.getTemplateType().equals("JSP Search and List View") && !screenData.getTemplateType().equals("JSP Details View"))
		{
			designerPanel.chkAPIconfigure.setVisible(!selection);
		}
		else
		{
			designerPanel.chkAPIconfigure.setSelection(selection);
			designerPanel.chkAPIconfigure.setEnabled(!selection);
			this.updateStatus(null);
			screenData.setChkAPICofigure(selection);
		}
	
	}

	public void populateScreenData(DetailsScreen detailsScreen, LinkedHashMap htblChildUtils) 
	{
	
		designerPanel.populateScreenData(detailsScreen, htblChildUtils);
	}

	
	

	@Override
	public IWizardPage getNextPage() {
		
		// The API page is chosen only for the two JSP templates, and only when the stored
		// API-configure flag is set. That page is populated before it is returned.
		if((screenData.getTemplateType().equals("JSP Search and List View") || screenData.getTemplateType().equals("JSP Details View")) && screenData.isChkAPICofigure()){
			((SearchAndListWizard)this.getWizard()).getAssociatedAPIWizardPage().populateData();
			return ((SearchAndListWizard)this.getWizard()).getAssociatedAPIWizardPage();
		}
		
		else{
		// The current root component decides the target page. If it is null, the default next page
		// is used.
		YRCComposite comp = screenData.getDetailsScreenData().getCurrentRoot();
		if(comp != null)
		{
			String type = YRCComposite.getStringForType(comp.getType());
			SearchListScreen childScreenData = null;
			if(type.equals("Form")){
				// The child model is looked up in the details screen map by component and used
				// without a null check, so every Form component needs an entry there.
				childScreenData = (SearchListScreen) screenData.getDetailsScreenData().getDetailsScreenMap().get(comp);
				SearchListScreen.setYfsHomeDirectory(SearchListScreen.getYfsHomeDirectory());
				// Properties, bundle data, template type and master data type location are copied
				// from the parent, so the child pages work with the same settings.
				childScreenData.setProperties(screenData.getProperties());
				childScreenData.setBundleProperties(screenData.getBundleProperties());
				childScreenData.setBundleFileName(screenData.getBundleFile());
				childScreenData.setTemplateType(screenData.getTemplateType());
				childScreenData.getSearchScreen().setMasterDataTypeLoc(screenData.getSearchScreen().getMasterDataTypeLoc());
				((SearchAndListWizard)this.getWizard()).getSearchFieldsPage().setScreenData(childScreenData);
				((SearchAndListWizard)this.getWizard()).getDetailsWizardPage().setScreenData(childScreenData);
				
				// When an existing configuration is edited, the details and search fields pages
				// are prefilled from the child model.
				if(screenData.isExistingConfiguration())
				{
					((SearchAndListWizard)this.getWizard()).getDetailsWizardPage().populateScreenData(childScreenData.getSearchScreen().getSelectedAttributes());
					((SearchAndListWizard)this.getWizard()).getSearchFieldsPage().populateScreenData();
					
				}
				
				return ((SearchAndListWizard)this.getWizard()).getDetailsWizardPage();
			}
			else if(type.equals("List")){
				childScreenData = (SearchListScreen) screenData.getDetailsScreenData().getDetailsScreenMap().get(comp);
				
				SearchListScreen.setYfsHomeDirectory(SearchListScreen.getYfsHomeDirectory());
				
				// The child of a List component is always treated as an existing configuration.
				childScreenData.setExistingConfiguration(true);
				childScreenData.getSearchScreen().setMasterDataTypeLoc(screenData.getSearchScreen().getMasterDataTypeLoc());
				((SearchAndListWizard)this.getWizard()).getListScreenPage().setScreenData(childScreenData);
				((SearchAndListWizard)this.getWizard()).getListXMLAttributesPage().setScreenData(childScreenData);
				
				// The hotkey checkbox and binding link are hidden for "RCP Details Wizard Page"
				// and for both JSP templates.
				if(screenData.getTemplateType().equals("RCP Details Wizard Page") || screenData.getTemplateType().equals("JSP Search and List View") || screenData.getTemplateType().equals("JSP Details View")){
					((SearchAndListWizard)this.getWizard()).getListXMLAttributesPage().getXmlAttributesPanel().chkEnableHotKeys.setVisible(false);
					((SearchAndListWizard)this.getWizard()).getListXMLAttributesPage().getXmlAttributesPanel().lnkHotkeyBinding.setVisible(false);
				}
				
				if(screenData.isExistingConfiguration()){
						
						// Prefilling happens only when a namespace is set and the attribute set is
						// non-empty. An empty set leaves both list pages as they are.
						if(childScreenData.getListScreen().getSelectedNamespace() != null && childScreenData.getListScreen().getListAttributesSet() != null && childScreenData.getListScreen().getListAttributesSet().size() > 0){
							// The template name is lowercased and checked for the prefix "jsp".
							// For example, "JSP Details View" gives "jsp details view", which
							// takes the JSP populate path.
							if(screenData.getTemplateType().toLowerCase().startsWith("jsp"))
								((SearchAndListWizard)this.getWizard()).getListXMLAttributesPage().populateScreenDataForJSP(childScreenData.getListScreen().getListAttributesSet(), childScreenData.getListScreen().getSelectedNamespace());
							else
								((SearchAndListWizard)this.getWizard()).getListXMLAttributesPage().populateScreenData(childScreenData);
							
							((SearchAndListWizard)this.getWizard()).getListScreenPage().populateScreenData(childScreenData);
						}
				}
				return ((SearchAndListWizard)this.getWizard()).getListXMLAttributesPage();
			}
			
			else if(type.equals("Note"))
			{
				
				// A Note child model goes to the note page, which is repopulated with it.
				childScreenData = (SearchListScreen) screenData.getDetailsScreenData().getDetailsScreenMap().get(comp);
				((SearchAndListWizard)this.getWizard()).getNoteConfigurationWizardPage().setChildScreenData(childScreenData);
				((SearchAndListWizard)this.getWizard()).getNoteConfigurationWizardPage().populateData();
				return	((SearchAndListWizard)this.getWizard()).getNoteConfigurationWizardPage();
			}
			
			else if(type.equals("Button Panel"))
			{
			
			
				// A Button Panel child model goes to the button fields page.
				childScreenData = (SearchListScreen) screenData.getDetailsScreenData().getDetailsScreenMap().get(comp);
				((SearchAndListWizard)this.getWizard()).getButtonFieldsWizardPage().setChildScreenData(childScreenData);
				return	((SearchAndListWizard)this.getWizard()).getButtonFieldsWizardPage();
			}
		}
		
		
		// Any other component type falls back to the default wizard order.
		return super.getNextPage();}
	}
	public void updateHotKeyProperties() {
		
	}

	@Override
	public IWizardPage getPreviousPage() {
		// The two JSP templates go back to the API input page. All other templates go back to the
		// search screen page.
		if(!screenData.getTemplateType().equals("JSP Search and List View") && !screenData.getTemplateType().equals("JSP Details View"))
		{
		
			return ((SearchAndListWizard)this.getWizard()).getSearchScreenPage();
		}
		return	((SearchAndListWizard)this.getWizard()).getApiInputWizardPage();
	}

	
	public boolean canFinish() {
		boolean canFinish = true;
		if(screenData != null)
		{
			// An empty root-children map blocks Finish.
			if(screenData.getDetailsScreenData().getRootChildrenMap().size() == 0)
				return false;
			Iterator itr = screenData.getDetailsScreenData().getRootChildrenMap().keySet().iterator();
			while(itr.hasNext())
			{
				String name = (String) itr.next();
				// Each value is read with Boolean.valueOf, so only "true", ignoring case, counts.
				// For example, a map of {A:"true", B:"false"} gives false.
				canFinish = Boolean.valueOf((String)screenData.getDetailsScreenData().getRootChildrenMap().get(name)) && canFinish;
			}
		}
		return canFinish;
	}

	public void performFinish() {
		
		// The null check covers the case where this page's controls were never created.
		if (designerPanel != null) {
			designerPanel.performFinish();
		}
		
	}
}
