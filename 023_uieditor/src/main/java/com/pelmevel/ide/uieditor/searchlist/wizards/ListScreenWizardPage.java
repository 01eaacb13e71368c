/*
 * Hosts the list screen fields panel; the navigation depends on the template type. For three
 * template types, getNextPage captures the default button while it reads "&Next >". It then
 * attaches a fresh one-shot listener that marks the current details root in the root-children map
 * and rebuilds the designer navigation, and it moves to the UI designer page. For other types, the
 * preview page follows when the screen needs a preview, and the summary page otherwise.
 * getPreviousPage sets a static flag on a backward move, so a pending listener skips the
 * navigation update.
 */
package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.ui.UILayoutDesignerPanel;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.ListScreenPanel;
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

public class ListScreenWizardPage extends WizardPage implements IYDEWizardPage{
	private ListScreenPanel fieldsPanel;
	private SearchListScreen screenData = null;
	private UILayoutDesignerPanel uiPanel;
	/**
	 * Taken from the shell's default button in getNextPage; cleared on a backward move and after
	 * the listener has updated the navigation.
	 */
	private Button nextButton;
	/**
	 * The listener now attached to nextButton, or null once it has fired.
	 */
	private SelectionAdapter nextListener;
	/**
	 * Static, so it is shared across instances; getNextPage clears it and getPreviousPage sets it.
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

	protected ListScreenWizardPage(String pageName, SearchListScreen screenData) {
		super(pageName);

		this.screenData = screenData;
		if (imgDesc != null)
			setImageDescriptor(imgDesc);

		setTitle(UieditorPlugin.getResourceString("NewListScreenFieldsTitle"));
		setDescription(UieditorPlugin.getResourceString("NewListScreenFieldsDesc"));
	}

	public void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	public void createControl(Composite parent) {
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());
		setControl(pageComposite);
		fieldsPanel = new ListScreenPanel(pageComposite, SWT.NONE, screenData, this);
		pageComposite.pack();
	}

	public IWizardPage getNextPage() {
		// The shell's default button is looked up on every call, so it has to exist whenever the
		// wizard asks for the next page.
		if((screenData.getTemplateType().equals("RCP Details Wizard Page") || screenData.getTemplateType().equals("JSP Search and List View") || (screenData.getTemplateType().equals("JSP Details View")) && (nextButton==null)&&(getContainer().getShell().getDefaultButton().getText().equals("&Next >")))){
			nextButton =getContainer().getShell().getDefaultButton();
		}
		// This runs in the same call that captures the button, so a listener is added right away.
		// Later calls replace the earlier listener.
		if((nextButton!=null) && (getContainer().getShell().getDefaultButton().getText().equals("&Next >"))){
			isChildInitiated = false;
			if(nextListener!=null) nextButton.removeSelectionListener(nextListener);
			nextListener = new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e){
					((Button)e.widget).removeSelectionListener(this);
					nextListener = null;
					// The isChildInitiated check applies to all three template types.
					if((screenData.getTemplateType().equals("RCP Details Wizard Page") || screenData.getTemplateType().equals("JSP Search and List View") || screenData.getTemplateType().equals("JSP Details View")) && ((nextButton!=null)&&(!isChildInitiated))){
						// The later cast requires the details data to hold its root-children map
						// as a LinkedHashMap; the current root's name is stored with the value
						// "true".
						HashMap hmpChild = (HashMap)screenData.getDetailsScreenData().getRootChildrenMap();
						hmpChild.put(screenData.getDetailsScreenData().getCurrentRoot().getName(), "true");
						screenData.getDetailsScreenData().setRootChildrenMap(hmpChild);
						uiPanel = ((SearchAndListWizard)getWizard()).getUiDesignerWizardPage().designerPanel;
						uiPanel.createNavigation((LinkedHashMap)hmpChild);
						nextButton=null;
					}
				}
			};
			nextButton.addSelectionListener(nextListener);
		}
		if((screenData.getTemplateType().equals("RCP Details Wizard Page") || screenData.getTemplateType().equals("JSP Search and List View")|| (screenData.getTemplateType().equals("JSP Details View")))){
			return ((SearchAndListWizard)getWizard()).getUiDesignerWizardPage();
		}else{
			// For example, a template type outside the three, on a screen that needs a preview,
			// leads to the preview page; without a preview it leads to the summary page.
			if(screenData.isPreviewNeeded()){
				return ((SearchAndListWizard)getWizard()).getPreviewTemplateWizardPage();	
			}else{
				return ((SearchAndListWizard)getWizard()).getSummaryWizardPage();
			}
		}
	}

	public void populateData() {
		fieldsPanel.populateData();
	}

	public void populateScreenData(SearchListScreen screenData) {
		fieldsPanel.populateScreenData(screenData);

	}

	/**
	 * Only the panel is switched; this page keeps no reference to the child data.
	 */
	public void setScreenData(SearchListScreen childScreenData) {
		fieldsPanel.setScreenData(childScreenData);
	}

	/**
	 * Finishing is allowed exactly when the page is marked complete, for example through
	 * updateStatus.
	 */
	public boolean canFinish() {
		return isPageComplete();
	}

	public IWizardPage getPreviousPage() {
		// A "< &Back" default button marks a backward move. The button is released and the static
		// flag is set, so a pending listener skips the navigation update.
		if(getContainer().getShell().getDefaultButton().getText().equals("< &Back")){
			nextButton = null;
			isChildInitiated =true;
		}
		return super.getPreviousPage();
	}

	public ListScreenPanel getFieldsPanel() {
		return fieldsPanel;
	}

	/**
	 * Does nothing if no panel has been built or set.
	 */
	public void performFinish() {
		if(this.fieldsPanel!=null)
			this.fieldsPanel.performFinish();
	}

	/**
	 * Replaces the panel built by createControl; populateData, performFinish and the other
	 * forwarding methods then use this one.
	 */
	public void setFieldsPanel(ListScreenPanel fieldsPanel) {
		this.fieldsPanel = fieldsPanel;
	}
}
