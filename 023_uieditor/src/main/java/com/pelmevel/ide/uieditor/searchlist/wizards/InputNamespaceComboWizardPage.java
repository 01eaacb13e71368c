/*
 * Hosts the input namespace configuration panel for a search list screen, and is where the wizard
 * branches on combo fields. getNextPage first manages the same kind of one-shot Next-button
 * listener as the combo values page, recording the current details root and rebuilding the
 * designer navigation. It then scans the child screen's search fields. If any field has widget
 * type 3, it hands the child data to the combo values page and goes there. Otherwise it goes to
 * the UI designer page for three template types, or shows the hotkey controls and keeps the
 * wizard's own page order.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.ui.UILayoutDesignerPanel;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.InputNamespaceConfigurationPanel;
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

public class InputNamespaceComboWizardPage extends WizardPage implements IYDEWizardPage{

	private InputNamespaceConfigurationPanel nameSpacePanel;
	private SearchListScreen screenData;
	/**
	 * Starts as screenData and is replaced by setScreenData; getNextPage scans its search fields
	 * and passes it to the combo values page.
	 */
	private SearchListScreen childScreenData;
	private UILayoutDesignerPanel uiPanel;
	private Button nextButton;
	private SelectionAdapter nextListener;
	/**
	 * Static and shared by all instances of this page; getNextPage sets it to false, and the
	 * listener reads it only for the "JSP Details View" template.
	 */
	public static boolean isChildInitiated;

	static ImageDescriptor imgDesc = null;
	static {
		try {
			imgDesc = UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/full/wizban/newclass_wiz.gif");
		} catch (NullPointerException ex) {
			new ToolsException("105", ex);
		} catch (Exception ex) {
			new ToolsException("000", ex);
		}
	}

	public InputNamespaceComboWizardPage(String pageName, SearchListScreen screenData) {
		super(pageName);
		this.screenData = screenData;
		this.childScreenData = screenData;
		if (imgDesc != null) {
			setImageDescriptor(imgDesc);
		}

		setTitle(UieditorPlugin.getResourceString("ConfigureAPIListandbindings"));
		setDescription(UieditorPlugin.getResourceString("NewSearchListScreenFieldsDesc"));
	}

	public void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	@Override
	public void createControl(Composite parent) {
		
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());
		
		// The panel gets both the screen data and this page, and it is also given the page again
		// through setPage.
		nameSpacePanel = new InputNamespaceConfigurationPanel(pageComposite, SWT.NONE,screenData,this);
		
		setControl(pageComposite);
		pageComposite.pack();
		nameSpacePanel.setPage(this);
	}

	public void populateData() {
		nameSpacePanel.populateData();	
	}

	public void populateScreenData() {
		nameSpacePanel.populateScreenData();
	}
	/**
	 * Unlike the combo values page, this does not refill the panel after switching the data.
	 */
	public void setScreenData(SearchListScreen childScreenData) {
		nameSpacePanel.setScreenData(childScreenData);
		this.childScreenData = childScreenData;
	}

	public IWizardPage getNextPage() {
		// Each qualifying call registers the single selection listener on the button once; it
		// removes itself once it fires.
		if((nextButton!=null) && (getContainer().getShell().getDefaultButton().getText().equals("&Next >"))){
			this.isChildInitiated = false;
			if(nextListener==null){
			nextListener = new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e){
					((Button)e.widget).removeSelectionListener(this);
					nextListener = null;
					if(screenData.getTemplateType().equals("RCP Details Wizard Page") || screenData.getTemplateType().equals("JSP Search and List View") || (screenData.getTemplateType().equals("JSP Details View") && ((nextButton!=null)&&(!isChildInitiated)))){
						HashMap hmpChild = (HashMap)screenData.getDetailsScreenData().getRootChildrenMap();
						hmpChild.put(screenData.getDetailsScreenData().getCurrentRoot().getName(), "true");
						screenData.getDetailsScreenData().setRootChildrenMap(hmpChild);
						uiPanel = ((SearchAndListWizard)getWizard()).getUiDesignerWizardPage().designerPanel;
						uiPanel.createNavigation((LinkedHashMap)hmpChild);
						nextButton=null;
					}
				} 	
			};
			}
			nextButton.removeSelectionListener(nextListener);
			nextButton.addSelectionListener(nextListener);
		}
		if(screenData.getTemplateType().equals("RCP Details Wizard Page")&&(nextButton==null)&&(getContainer().getShell().getDefaultButton().getText().equals("&Next >"))){
			nextButton =getContainer().getShell().getDefaultButton();
		}
		boolean isCombo=false;
		// Stops at the first field of widget type 3. For example, fields of types 1, 3 and 2 stop
		// at the second field, and the wizard routes to the combo values page whatever the
		// template type.
		for(Iterator temp=childScreenData.getSearchScreen().getSearchScreenFields().iterator();temp.hasNext();){
			ScreenField field=(ScreenField)temp.next();
			if(field.getWidgetType()==3){
				isCombo=true;
				break;
			}
		}
		if(isCombo){
			((SearchAndListWizard)getWizard()).getConfigureValuesForComboInputPage().setScreenData(childScreenData);
			return ((SearchAndListWizard)getWizard()).getConfigureValuesForComboInputPage();
		}
		if(screenData.getTemplateType().equals("RCP Details Wizard Page") || screenData.getTemplateType().equals("JSP Search and List View") || screenData.getTemplateType().equals("JSP Details View")){
			return ((SearchAndListWizard)getWizard()).getUiDesignerWizardPage();
		}else{
			((SearchAndListWizard)getWizard()).getListXMLAttributesPage().getXmlAttributesPanel().chkEnableHotKeys.setVisible(true);
			((SearchAndListWizard)getWizard()).getListXMLAttributesPage().getXmlAttributesPanel().lnkHotkeyBinding.setVisible(true);
			return super.getNextPage();
		}	
	}

	/**
	 * Does nothing if createControl has not run, because the panel is built only there.
	 */
	public void performFinish() {
		if(this.nameSpacePanel!=null)
			this.nameSpacePanel.performFinish();
	}

}
