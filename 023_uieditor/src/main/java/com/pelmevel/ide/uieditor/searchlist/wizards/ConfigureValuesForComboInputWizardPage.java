/*
 * Hosts a panel for setting the values of combo inputs on a search list screen, and picks the page
 * that follows it. createControl builds the panel, so it must run before populateData,
 * populateScreenData or setScreenData, which all forward to that panel. When the wizard's default
 * button reads "&Next >", getNextPage hooks a one-shot listener onto it. The listener marks the
 * current details root in the root-children map and rebuilds the designer navigation. Three
 * template types lead to the UI designer page; any other type shows the hotkey controls on the XML
 * attributes page and keeps the wizard's own page order.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.ui.UILayoutDesignerPanel;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.ConfigureValuesForComboInputPanel;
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

public class ConfigureValuesForComboInputWizardPage extends WizardPage{

	private ConfigureValuesForComboInputPanel comboInputPanel;
	private SearchListScreen screenData;
	/**
	 * Starts as the same object as screenData and is replaced by setScreenData or
	 * setChildScreenData; the next-page rules and the listener still read screenData.
	 */
	private SearchListScreen childScreenData;
	private UILayoutDesignerPanel uiPanel;
	/**
	 * The shell's default button, captured only for the "RCP Details Wizard Page" template while
	 * it reads "&Next >", and set back to null once the listener has updated the navigation.
	 */
	private Button nextButton;
	private SelectionAdapter nextListener;
	/**
	 * Static, so every instance of this page shares it; getNextPage clears it, and the listener
	 * reads it only for the "JSP Details View" template.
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

	public ConfigureValuesForComboInputWizardPage(String pageName,SearchListScreen screenData) {
		super(pageName);
		this.screenData = screenData;
		this.childScreenData = screenData;
		if (imgDesc != null) {
			setImageDescriptor(imgDesc);
		}

		setTitle(UieditorPlugin.getResourceString("ConfigureValuesForComboInput"));
		setDescription(UieditorPlugin.getResourceString("ConfigureValuesForComboInputDesc"));
	}
	
	/**
	 * A null message clears the error and marks the page complete; any other message shows as an
	 * error and keeps the page incomplete.
	 */
	public void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	@Override
	public void createControl(Composite parent) {
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());
		comboInputPanel = new ConfigureValuesForComboInputPanel(pageComposite, screenData, SWT.NONE);
		setControl(pageComposite);
		pageComposite.pack();
		comboInputPanel.setPage(this);
	}

	/**
	 * Like populateScreenData and setScreenData, this uses comboInputPanel, which exists only
	 * after createControl has run.
	 */
	public void populateData() {
		comboInputPanel.populateData();	
	}
	public void populateScreenData() {
		comboInputPanel.populateScreenData();
	}
	/**
	 * Points the panel at a child screen's data, keeps that data as childScreenData and refills
	 * the panel at once.
	 */
	public void setScreenData(SearchListScreen childScreenData) {
		comboInputPanel.setScreenData(childScreenData);
		this.childScreenData = childScreenData;
		comboInputPanel.populateData();
		
	}
	/**
	 * JFace may call this more than once per transition. Each call with a stored Next button keeps
	 * exactly one listener registered, and it removes itself once it fires, so a single click fires
	 * it once.
	 */
	public IWizardPage getNextPage() {
		// The button is captured only further down, so the first qualifying call attaches nothing;
		// from the next call on, nextButton is set and the listener goes on.
		if((nextButton!=null) && (getContainer().getShell().getDefaultButton().getText().equals("&Next >"))){
			this.isChildInitiated = false;
			if(nextListener==null) nextListener = new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e){
					((Button)e.widget).removeSelectionListener(this);
					nextListener = null;
					if(screenData.getTemplateType().equals("RCP Details Wizard Page") || screenData.getTemplateType().equals("JSP Search and List View") || (screenData.getTemplateType().equals("JSP Details View") && ((nextButton!=null)&&(!isChildInitiated)))){
						HashMap hmpChild = (HashMap)screenData.getDetailsScreenData().getRootChildrenMap();
						// Marks the current root's name with "true" in the root-children map; the
						// later cast requires that map to be a LinkedHashMap.
						hmpChild.put(screenData.getDetailsScreenData().getCurrentRoot().getName(), "true");
						screenData.getDetailsScreenData().setRootChildrenMap(hmpChild);
						uiPanel = ((SearchAndListWizard)getWizard()).getUiDesignerWizardPage().designerPanel;
						uiPanel.createNavigation((LinkedHashMap)hmpChild);
						// With the button cleared, later getNextPage calls attach no listener
						// until the button is captured again.
						nextButton=null;
					}
				} 	
			};
			nextButton.removeSelectionListener(nextListener);
			nextButton.addSelectionListener(nextListener);
		}
		if(screenData.getTemplateType().equals("RCP Details Wizard Page")&&(nextButton==null)&&(getContainer().getShell().getDefaultButton().getText().equals("&Next >"))){
			nextButton =getContainer().getShell().getDefaultButton();
		}
		if(screenData.getTemplateType().equals("RCP Details Wizard Page") || screenData.getTemplateType().equals("JSP Search and List View") || screenData.getTemplateType().equals("JSP Details View")){
			return ((SearchAndListWizard)getWizard()).getUiDesignerWizardPage();
		}else{
			((SearchAndListWizard)getWizard()).getListXMLAttributesPage().getXmlAttributesPanel().chkEnableHotKeys.setVisible(true);
			((SearchAndListWizard)getWizard()).getListXMLAttributesPage().getXmlAttributesPanel().lnkHotkeyBinding.setVisible(true);
			// super.getNextPage asks the wizard for the page added after this one.
			return super.getNextPage();
		}	
	}

	public SearchListScreen getChildScreenData() {
		return childScreenData;
	}

	public void setChildScreenData(SearchListScreen childScreenData) {
		this.childScreenData = childScreenData;
	}
}
