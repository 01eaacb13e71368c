/*
 * Collects code-generation settings for a screen into one shared SearchListScreen model, then
 * hands that model to a code generator when the user finishes. The constructor creates the model
 * and a DetailsScreen and links them. addPages builds every page around that same model, and the
 * UI designer page also gets the details model directly. The pages are registered in a fixed
 * order, and the base Wizard's navigation follows that order. The model's template type string
 * decides which generator runs on finish, which page enables Finish, and which save routine runs
 * on cancel. init stores the workbench selection in a static field, and performFinish reads it for
 * RCP templates.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.DetailsScreen;
import com.pelmevel.ide.uieditor.details.wizards.CongifureInnerPanelWizardPage;
import com.pelmevel.ide.uieditor.details.wizards.NoteConfigurationWizardPage;
import com.pelmevel.ide.uieditor.details.wizards.SelectDetailsAttributesWizardPage;
import com.pelmevel.ide.uieditor.details.wizards.UILayoutDesignerWizardPage;
import com.pelmevel.ide.uieditor.searchlist.SearchListUtils;
import com.pelmevel.ide.uieditor.searchlist.codegen.DetailJSPGenerator;
import com.pelmevel.ide.uieditor.searchlist.codegen.SearchListGenerator;
import com.pelmevel.ide.uieditor.searchlist.codegen.SearchListJSPGenerator;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class SearchAndListWizard extends Wizard implements INewWizard,
IYDESearchList {
	SearchPreferenceWizardPage searchPreferencePage = null;
	private LoadConfigurationWizardPage loadWizardConfigurationPage = null;
	private SearchXMLAttributesWizardPage searchXMLAttributesPage = null;
	private SearchScreenWizardPage searchScreenPage = null;
	private SearchFieldsWizardPage searchFieldsPage = null;
	
	/**
	 * Single model shared by reference with every page built in addPages. Replacing it through
	 * setScreenData after addPages leaves the pages holding the old instance.
	 */
	private SearchListScreen screenData = null;
	
	/** Will be used to design the UI template */
	private UILayoutDesignerWizardPage uiDesignerWizardPage;
	
	private ListXMLAttributesWizardPage listXMLAttributesPage;
	
	private ListScreenWizardPage listScreenPage;
	private PreviewTemplateWizardPage previewTemplateWizardPage;
	private ConfigureValuesForAPIInputWizardPage apiInputWizardPage;
		
	private InputNamespaceComboWizardPage namespaceWizardPage;
	private ConfigureValuesForComboInputWizardPage configureValuesForComboInputPage;
	private SelectDetailsAttributesWizardPage detailsWizardPage;
	
	private ButtonConfigurationWizardPage buttonFieldsWizardPage;
	private NoteConfigurationWizardPage noteConfigurationWizardPage = null;
	private SummaryWizardPage summaryWizardPage;
	
	/**
	 * Attached to screenData in the constructor and also given directly to the UI designer page,
	 * so both routes reach the same object.
	 */
	private DetailsScreen detailsScreenData = null;
	
	public SummaryWizardPage getSummaryWizardPage() {
		return summaryWizardPage;
	}
	public void setSummaryWizardPage(SummaryWizardPage summaryWizardPage) {
		this.summaryWizardPage = summaryWizardPage;
	}
	
	private JSPAssociatedAPIWizardPage associatedAPIWizardPage = null;
	
	private CongifureInnerPanelWizardPage configureInnerWizardPage = null;
	
	@Override
	public boolean performCancel() {
		// Removes the temporary file named by the model, but only when a non-void name is set and
		// the file exists; otherwise this step does nothing.
		String fileName = this.screenData.getTempFileName();
		if (!YDEUtils.isVoid(fileName)) {
			File tempFile = new File(fileName);
			if (tempFile.exists()) {
				tempFile.delete();
			}
		}
		
		// The user is asked whether to keep the configuration even when no temporary file existed.
		// Answering no skips saving, and the cancel still goes ahead.
		boolean confirm=MessageDialog.openConfirm(YDEUtils.getIDEShell(), UieditorPlugin.getResourceString("SaveConfiguration"),UieditorPlugin.getResourceString("DoYouWantToSaveConfiguration"));
		if(confirm) {
			// The constant string is on the left, so a null or unrecognized template type matches
			// no branch and nothing is saved. Each save routine writes to the configuration file
			// held by the model.
			if("RCP Search and List Wizard Page".equals(this.screenData.getTemplateType()))
				SearchListUtils.saveConfigurations(this.screenData.getConfigurationFile(), this.screenData);
			else if("RCP Details Wizard Page".equals(this.screenData.getTemplateType()))
				SearchListUtils.saveConfigurationsForDetails(this.screenData.getConfigurationFile(), this.screenData);
			else if("JSP Details View".equals(this.screenData.getTemplateType())||"JSP Search and List View".equals(this.screenData.getTemplateType())) 
				SearchListUtils.saveConfigurationsForJSP(this.screenData.getConfigurationFile(), this.screenData);
		}
		
		// The base Wizard implementation returns true, so the wizard closes whatever the dialog
		// answer was.
		return super.performCancel();
	}
	private CommonFieldsWizardPage commonFieldsAPIWizardPage = null;
	public SearchListScreen getScreenData() {
		return screenData;
	}
	public void setScreenData(SearchListScreen screenData) {
		this.screenData = screenData;
	}

	public SearchAndListWizard() {
		this.screenData = new SearchListScreen();
		this.detailsScreenData = new DetailsScreen();
		// Linking here means pages that reach the details data through screenData and the UI
		// designer page, which gets detailsScreenData directly, work on one object.
		this.screenData.setDetailsScreenData(this.detailsScreenData);
		setWindowTitle(UieditorPlugin.getResourceString("UICodeGenTitle"));
	}
	public boolean performFinish() {
		// The template type must be set before Finish. Here equals is called on the model's value,
		// so a null type throws instead of falling through. Both RCP types share one generator.
		if ((this.screenData.getTemplateType().equals("RCP Details Wizard Page")) || 
				(this.screenData.getTemplateType().equals("RCP Search and List Wizard Page"))) 
		{
			SearchListGenerator gen = new SearchListGenerator(this.screenData);
			// The selection comes from the static field filled by init. The plugin file location
			// is derived from it, and only the RCP generator receives that location.
			ISelection selection = this.getSelection();
			String pluginFileLocation = YDEWizardUtils.getPluginFileLocation(selection);
			gen.setPluginFileLocation(pluginFileLocation);
			gen.schedule();
		}else if(screenData.getTemplateType().equals("JSP Search and List View"))
		{
			SearchListJSPGenerator jspGen=new SearchListJSPGenerator(this.screenData);
			// The JSP generators are built from the model alone, with no selection or plugin
			// location.
			jspGen.schedule();
		}else if(screenData.getTemplateType().equals("JSP Details View"))
		{
			DetailJSPGenerator jspGen=new DetailJSPGenerator(this.screenData);
			jspGen.schedule();
		}
		
		// Returns true for every path, so the wizard closes even when the template type matches no
		// branch and no generator is scheduled.
		return true;
	}
	
	public SelectDetailsAttributesWizardPage getDetailsWizardPage() {
		return detailsWizardPage;
	}
	public void setDetailsWizardPage(
			SelectDetailsAttributesWizardPage detailsWizardPage) {
		this.detailsWizardPage = detailsWizardPage;
	}
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// Defers entirely to the base Wizard, so Next moves to the page added after the current
		// one in addPages.
		IWizardPage nextPage = super.getNextPage(page);
		return nextPage;
		
	}

	public void addPages() {
		// Pages are constructed in a different order from the one they are added in, and only the
		// addPage order affects navigation. namespaceWizardPage and
		// configureValuesForComboInputPage share the name "ComboNameSpace", so a base Wizard
		// lookup by that name returns namespaceWizardPage because it is added first.
		loadWizardConfigurationPage = new LoadConfigurationWizardPage("LoadConfigurationPage",screenData);
		searchPreferencePage = new SearchPreferenceWizardPage("SearchPreferencePage",screenData);
		searchScreenPage = new SearchScreenWizardPage("SearchScreenPage",screenData);
		searchXMLAttributesPage = new SearchXMLAttributesWizardPage("SearchXMLAttributesPage",screenData);
		noteConfigurationWizardPage = new NoteConfigurationWizardPage("NoteConfigurationPanel", screenData);
		searchFieldsPage = new SearchFieldsWizardPage("SearchFieldsPanel",screenData);
		namespaceWizardPage = new InputNamespaceComboWizardPage("ComboNameSpace",screenData);
		apiInputWizardPage=new ConfigureValuesForAPIInputWizardPage("ConfigureAPIInput", screenData);
		configureValuesForComboInputPage=new ConfigureValuesForComboInputWizardPage("ComboNameSpace",screenData);
		listXMLAttributesPage = new ListXMLAttributesWizardPage("ListXMLAttributesPage",screenData);
		listScreenPage = new ListScreenWizardPage("ListScreenWizardPage", screenData);
		previewTemplateWizardPage = new PreviewTemplateWizardPage("PreviewTemplateWizardPage", screenData);
		buttonFieldsWizardPage = new ButtonConfigurationWizardPage("ButtonConfigurationWizardPage", screenData);
		summaryWizardPage = new SummaryWizardPage("SummaryWizardPage", screenData);
		associatedAPIWizardPage = new JSPAssociatedAPIWizardPage("JSPAssociatedAPIsWizardPage", screenData);
		commonFieldsAPIWizardPage = new CommonFieldsWizardPage("CommonFieldsWizardPage", screenData);
		configureInnerWizardPage = new CongifureInnerPanelWizardPage("CongifureInnerPanelWizardPage", screenData);
		detailsWizardPage = new SelectDetailsAttributesWizardPage("DetailsWizardPage",screenData);
		uiDesignerWizardPage = new UILayoutDesignerWizardPage("UILayoutDesignerWizardPage", detailsScreenData,screenData);
		
		// This sequence is the Next/Back order. Pages used by different template types all sit in
		// one list.
		addPage(loadWizardConfigurationPage);
		addPage(searchPreferencePage);
		addPage(searchScreenPage);
		addPage(apiInputWizardPage);
		addPage(uiDesignerWizardPage);
		addPage(associatedAPIWizardPage);
		addPage(commonFieldsAPIWizardPage);
		addPage(configureInnerWizardPage);
		addPage(noteConfigurationWizardPage);
		addPage(buttonFieldsWizardPage);
		addPage(searchXMLAttributesPage);
		addPage(detailsWizardPage);
		addPage(searchFieldsPage);
		addPage(namespaceWizardPage);
		addPage(configureValuesForComboInputPage);
		addPage(listXMLAttributesPage);
		addPage(listScreenPage);
		addPage(previewTemplateWizardPage);
		addPage(summaryWizardPage);
	}

	/**
	 * Static, so every instance of this wizard sees the selection from the most recent init call,
	 * not necessarily its own.
	 */
	public static ISelection selection;

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		SearchAndListWizard.selection = selection;
	}

	public ISelection getSelection() {
		return selection;
	}

	/** Returns 2 for JSP screens and 1 for RCP screens (the default). */
	public int getGenerationScreenType(){
		// The product type decides the result: void gives 1, "JSP" in any letter case gives 2 (for
		// example "jsp" gives 2), and "RCP" or any other value such as "XYZ" gives 1.
		if (YDEUtils.isVoid(this.screenData.getProductType())) {
			return 1;
		}

		if ("JSP".equalsIgnoreCase(this.screenData.getProductType()))
			return 2;
		else if ("RCP".equalsIgnoreCase(this.screenData.getProductType()))
			return 1;
		return 1;
	}
	public SearchScreenWizardPage getSearchScreenPage() {
		return searchScreenPage;
	}
	public void setSearchScreenPage(SearchScreenWizardPage searchScreenPage) {
		this.searchScreenPage = searchScreenPage;
	}
	
	public PreviewTemplateWizardPage getPreviewTemplateWizardPage() {
		return previewTemplateWizardPage;
	}
	public void setPreviewTemplateWizardPage(
			PreviewTemplateWizardPage previewTemplateWizardPage) {
		this.previewTemplateWizardPage = previewTemplateWizardPage;
	}
	public ListScreenWizardPage getListScreenPage() {
		return listScreenPage;
	}
	public void setListScreenPage(ListScreenWizardPage listScreenPage) {
		this.listScreenPage = listScreenPage;
	}
	public ListXMLAttributesWizardPage getListXMLAttributesPage() {
		return listXMLAttributesPage;
	}
	public void setListXMLAttributesPage(
			ListXMLAttributesWizardPage listXMLAttributesPage) {
		this.listXMLAttributesPage = listXMLAttributesPage;
	}
	public LoadConfigurationWizardPage getLoadWizardConfigurationPage() {
		return loadWizardConfigurationPage;
	}
	public void setLoadWizardConfigurationPage(
			LoadConfigurationWizardPage loadWizardConfigurationPage) {
		this.loadWizardConfigurationPage = loadWizardConfigurationPage;
	}
	
	public SearchFieldsWizardPage getSearchFieldsPage() {
		return searchFieldsPage;
	}
	public void setSearchFieldsPage(SearchFieldsWizardPage searchFieldsPage) {
		this.searchFieldsPage = searchFieldsPage;
	}
	public SearchPreferenceWizardPage getSearchPreferencePage() {
		return searchPreferencePage;
	}
	public void setSearchPreferencePage(
			SearchPreferenceWizardPage searchPreferencePage) {
		this.searchPreferencePage = searchPreferencePage;
	}
	public SearchXMLAttributesWizardPage getSearchXMLAttributesPage() {
		return searchXMLAttributesPage;
	}
	public void setSearchXMLAttributesPage(
			SearchXMLAttributesWizardPage searchXMLAttributesPage) {
		this.searchXMLAttributesPage = searchXMLAttributesPage;
	}
		
	public InputNamespaceComboWizardPage getNamespaceWizardPage() {
		return namespaceWizardPage;
	}
	public void setNamespaceWizardPage(InputNamespaceComboWizardPage namespaceWizardPage) {
		this.namespaceWizardPage = namespaceWizardPage;
	}
	public ConfigureValuesForComboInputWizardPage getConfigureValuesForComboInputPage() {
		return configureValuesForComboInputPage;
	}
	public void setConfigureValuesForComboInputPage(
			ConfigureValuesForComboInputWizardPage valuesForComboInputPage) {
		this.configureValuesForComboInputPage = valuesForComboInputPage;
	}
	public UILayoutDesignerWizardPage getUiDesignerWizardPage() {
		return uiDesignerWizardPage;
	}
	public void setUiDesignerWizardPage(
			UILayoutDesignerWizardPage uiDesignerWizardPage) {
		this.uiDesignerWizardPage = uiDesignerWizardPage;
	}
	/**
	 * Clears the API commands held by the search screen page, if it exists
	 */
	public void clearAPICommandList() {
		// The page exists only after addPages has run, so calling this earlier does nothing.
		if (searchScreenPage != null) {
			searchScreenPage.clearAPICommands();
		}
	}
	public boolean canFinish() {
		// Finish is enabled by a single page chosen by template type. "RCP Search and List Wizard
		// Page" uses listXMLAttributesPage. Both JSP types and "RCP Details Wizard Page" use
		// uiDesignerWizardPage. Anything else, including a null screenData, falls back to the base
		// rule that every page is complete. A non-null screenData with a null template type throws
		// here.
		if (this.screenData != null  && this.screenData.getTemplateType().equals("RCP Search and List Wizard Page")) {
			return (this.listXMLAttributesPage.canFinish());
		}else if ((this.screenData != null) && 
				(this.screenData.getTemplateType().equals("JSP Search and List View")||this.screenData.getTemplateType().equals("JSP Details View"))) {
			return (this.uiDesignerWizardPage.canFinish());
		} 
		else if ((this.screenData != null) && 
				(this.screenData.getTemplateType().equals("RCP Details Wizard Page"))) {
			return (this.uiDesignerWizardPage.canFinish());
		}else {
			return super.canFinish();
		}
	}
	public NoteConfigurationWizardPage getNoteConfigurationWizardPage() {
		return noteConfigurationWizardPage;
	}
	public void setNoteConfigurationWizardPage(
			NoteConfigurationWizardPage noteConfigurationWizardPage) {
		this.noteConfigurationWizardPage = noteConfigurationWizardPage;
	}
	public ButtonConfigurationWizardPage getButtonFieldsWizardPage() {
		return buttonFieldsWizardPage;
	}
	public void setButtonFieldsWizardPage(
			ButtonConfigurationWizardPage buttonFieldsWizardPage) {
		this.buttonFieldsWizardPage = buttonFieldsWizardPage;
	}
	public JSPAssociatedAPIWizardPage getAssociatedAPIWizardPage() {
		return associatedAPIWizardPage;
	}
	public void setAssociatedAPIWizardPage(
			JSPAssociatedAPIWizardPage associatedAPIWizardPage) {
		this.associatedAPIWizardPage = associatedAPIWizardPage;
	}
	public CongifureInnerPanelWizardPage getConfigureInnerWizardPage() {
		return configureInnerWizardPage;
	}
	public void setConfigureInnerWizardPage(
			CongifureInnerPanelWizardPage configureInnerWizardPage) {
		this.configureInnerWizardPage = configureInnerWizardPage;
	}
	
	public CommonFieldsWizardPage getCommonFieldsAPIWizardPage() {
		return commonFieldsAPIWizardPage;
	}
	public void setCommonFieldsAPIWizardPage(
			CommonFieldsWizardPage commonFieldsAPIWizardPage) {
		this.commonFieldsAPIWizardPage = commonFieldsAPIWizardPage;
	}	
	public ConfigureValuesForAPIInputWizardPage getApiInputWizardPage() {
		return apiInputWizardPage;
	}
	public void setApiInputWizardPage(
			ConfigureValuesForAPIInputWizardPage apiInputWizardPage) {
		this.apiInputWizardPage = apiInputWizardPage;
	}
	static boolean searchListJSP = false;
	/**
	 * Calls updateStatus(null) on these pages, and getNextPage on searchPreferencePage and
	 * listXMLAttributesPage just before their updates, in this fixed order. Every page used here
	 * is created in addPages, so this must not run before addPages.
	 */
	public void loadPageConfigurations() {
			loadWizardConfigurationPage.updateStatus(null);	
			searchPreferencePage.getNextPage();
			searchPreferencePage.updateStatus(null);
			searchScreenPage.updateStatus(null);
			uiDesignerWizardPage.updateStatus(null);
			associatedAPIWizardPage.updateStatus(null);
			configureInnerWizardPage.updateStatus(null);
			commonFieldsAPIWizardPage.updateStatus(null);
			listXMLAttributesPage.getNextPage();
			listXMLAttributesPage.updateStatus(null);		
	}

	
}
