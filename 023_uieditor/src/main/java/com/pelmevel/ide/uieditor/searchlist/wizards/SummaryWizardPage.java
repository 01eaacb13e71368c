package com.pelmevel.ide.uieditor.searchlist.wizards;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.SummaryPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Summary page of the search list wizard.
 */
public class SummaryWizardPage extends WizardPage implements IYDEWizardPage {

	/**
	 * Created lazily in createControl, so populateData and performFinish do nothing while it is
	 * still null.
	 */
	private SummaryPanel panel = null;

	private SearchListScreen screenData = null;

	static ImageDescriptor imgDesc = null;

	static {
		// A missing or failing icon must not stop the class from loading; the page is then shown
		// without a banner image.
		try {
			imgDesc = UieditorPlugin.imageDescriptorFromPlugin(
					UieditorPlugin.PLUGIN_ID, "/icons/full/wizban/newclass_wiz.gif");
		} catch (NullPointerException ex) {			
			// The exception object is only constructed, never thrown, so class loading always
			// continues and imgDesc stays null.
			new ToolsException("105",ex);
		} catch (Exception ex) {
			new ToolsException("000",ex);
		}
	}

	/**
	 * Constructor for SummaryWizardPage.
	 * @param pageName
	 */
	protected SummaryWizardPage(String pageName, SearchListScreen screenData) {
		super(pageName);
		this.screenData = screenData;
		// imgDesc is null when the static load failed, in which case the default wizard image is
		// kept.
		if (imgDesc != null) {
			setImageDescriptor(imgDesc);
		}
		setTitle(UieditorPlugin.getResourceString("SummaryWizardPageTitle"));
		setDescription(UieditorPlugin
				.getResourceString("SummaryWizardPageDescription"));			
	}

	/*
	 * @see IYDEWizardPage#updateStatus(String)
	 */
	public void updateStatus(String message) {
		this.setErrorMessage(message);
		// A null message means no error, so the page counts as complete; any non-null message
		// blocks it.
		this.setPageComplete(message == null);
	}

	/**
	 * Creates the main editing area of the wizard page. It creates an instance
	 * of <code>SummaryPanel</code> and places it on a composite with a fill layout.
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());
		// The control is registered before the panel is built so the wizard already owns the
		// composite the panel is placed on.
		this.setControl(pageComposite);		
		panel = new SummaryPanel(pageComposite, SWT.NONE, screenData, this);
		pageComposite.pack();
	}

	/**
	 * Populates the summary panel, except for RCP details wizard page templates.
	 */
	public void populateData() {
		if (panel != null) {
			// Throws NullPointerException if screenData or its template type is null; the literal
			// comparison is case-sensitive.
			if(!screenData.getTemplateType().equals("RCP Details Wizard Page")){
				panel.populateData();			
			}
		}
	}

	/**
	 * This method performs the finish functionality of the wizard.
	 */
	public void performFinish() {		
		if (panel != null) {			
			panel.perfromFinish();
		}
	}
}
