/*
 * Presents a read-only combo of code-generation templates for the search list wizard, shows the
 * chosen template's description and preview image, and records the choice in the shared
 * SearchListScreen model. The constructor builds the widgets before attaching listeners and
 * tooltips, because both reference them. populateData fills the combo for the wizard's screen type
 * and selects the first entry. Each selection goes through getSelectedTemplate, which finds the
 * descriptor by name, updates the display and the model, and lets the wizard page clear or set its
 * status message. A Configure button opens a dialog for the currently named template.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.codegen.GeneratorTemplateDescriptor;
import com.pelmevel.ide.uieditor.searchlist.codegen.JetTemplateFactory;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchListTemplateWizardPage;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * This UI Class is for the Search List Template panel in the Wizard
 */
public class SearchListTemplatePanel extends Composite {

    /**
     * Bordered root that holds everything else; its three-column grid puts the label, combo and
     * button on one row and the container below them.
     */
    private Composite pnlRoot = null;

    private Label lblTemplates = null;

    private Combo cmbTemplates = null;

    private Composite pnlContainer = null;

    private Composite pnlDescription = null;

    private Composite pnlImage = null;

    private Label lblAreaDescription = null;

    private Label lblImage = null;

    /**
     * Receives the selected descriptor, or null when the combo text matches no template.
     */
    private SearchListScreen screenData;

    /**
     * Supplies the wizard, whose screen type filters the combo, and shows status messages; it must
     * be set before populateData runs, which dereferences it without a null check.
     */
    private SearchListTemplateWizardPage page;

    private Button btnConfigure = null;

    /**
     * Creates the panel for the given screen data and wizard page.
     */
    public SearchListTemplatePanel(Composite parent, int style, SearchListScreen screenData, SearchListTemplateWizardPage page) {
        super(parent, style);
        // The page is stored first because later steps and listeners read it.
        this.setPage(page);
        this.screenData = screenData;
        // Widgets must exist before listeners and tooltips are attached to them, so this call
        // comes first.
        this.initialize();
        this.addListeners();
        this.addToolTipToListeners();
    }
    
    private void addToolTipToListeners(){
        this.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
        this.pnlRoot.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
        this.pnlContainer.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
        this.pnlDescription.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
        this.pnlImage.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
    }

    /**
     * Adds the selection listener for the combo.
     *  
     */
    private void addListeners() {
        this.cmbTemplates.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                GeneratorTemplateDescriptor descriptor = getSelectedTemplate();
                // A null descriptor already set an error status inside getSelectedTemplate, so
                // only a successful match clears the message.
                if (page != null && descriptor != null) {
                    page.updateStatus(null);
                }
            }
        });
    }

    /**
     * Method to get the selected template
     * 
     * @return the descriptor whose name is selected in the combo, or null
     */
    private GeneratorTemplateDescriptor getSelectedTemplate() {
        GeneratorTemplateDescriptor descriptor = null;
        String selectedTemplate = this.cmbTemplates.getText();
        // The search covers every template from the factory, not just those in the combo, and the
        // first descriptor whose name equals the combo text wins.
        ArrayList templates = (ArrayList) JetTemplateFactory.getInstance().getTemplates();
        for (int i = 0; i < templates.size(); i++) {
            GeneratorTemplateDescriptor temp = (GeneratorTemplateDescriptor) templates.get(i);
            if (temp.getName().equals(selectedTemplate)) {
                descriptor = temp;
                break;
            }
        }
        
        /* Populates the template details */
        this.populateTemplateDetails(descriptor);
        
        /* Set TemplateDescriptor into the SearchListScreen */
        screenData.setTemplateDescriptor(descriptor);
        // This lookup also updates the labels and the model, so callers get those side effects
        // with the returned descriptor.
        return descriptor;
    }

    /**
     * Populate the combo with the system templates.
     *  
     */
    public void populateData() {
        // Clearing first keeps a repeated call from listing the same names twice.
        this.cmbTemplates.removeAll();
        ArrayList templates = (ArrayList) JetTemplateFactory.getInstance().getTemplates();
        for (int i = 0; i < templates.size(); i++) {
            GeneratorTemplateDescriptor descriptor = (GeneratorTemplateDescriptor) templates.get(i);
            // Screen type 1 lists only SEARCH_LIST templates and type 2 only SEARCH_LIST_JSP ones;
            // any other type leaves the combo empty.
            if(((IYDESearchList)this.page.getWizard()).getGenerationScreenType() == 1){
                if(descriptor.getType().equals("SEARCH_LIST")){
                    cmbTemplates.add(descriptor.getName());
                }
            }else{
                if(((IYDESearchList)this.page.getWizard()).getGenerationScreenType() == 2){
                    if(descriptor.getType().equals("SEARCH_LIST_JSP")){
                        cmbTemplates.add(descriptor.getName());
                    }
                }
            }
            
        }
        // With an empty combo there is nothing to select, and if the lookup then finds no
        // descriptor, the page shows the choose-a-valid-template message.
        cmbTemplates.select(0);
        this.populateTemplateDetails(getSelectedTemplate());
    }

    /**
     * Selects the other details for the right side.
     *  
     */
    private void populateTemplateDetails(GeneratorTemplateDescriptor descriptor) {
        // On null the description, image and model are left untouched here and only the page
        // status reports the problem.
        if(descriptor==null){
            page.updateStatus(UieditorPlugin.getResourceString("ChooseAValidSearchListTemplate"));
            return;
        }
        this.lblAreaDescription.setText(descriptor.getDescription());
        this.lblImage.setImage(descriptor.getPreviewImage());
        // Relayout is forced because the new text and image can change the label sizes, and the
        // old sizes would otherwise stay in place.
        this.pnlRoot.layout(true);
        
        /* Set TemplateDescriptor into the SearchListScreen */
        screenData.setTemplateDescriptor(descriptor);
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        this.createComposite();
        this.setLayout(new FillLayout());
        // The panel gets a fixed initial size, and FillLayout stretches the root composite over
        // it.
        this.setSize(new Point(507, 322));
    }

    /**
     * This method initializes pnlRoot
     * 
     * @return void
     */
    private void createComposite() {
        GridLayout layGridLayout = new GridLayout();
        this.pnlRoot = new Composite(this, SWT.BORDER);
        this.lblTemplates = new Label(this.pnlRoot, SWT.NONE);
        this.createCombo();
        this.btnConfigure = new Button(this.pnlRoot, SWT.NONE);
        this.createComposite1();
        // Setting numColumns after setLayout still takes effect because the grid is read only when
        // layout runs.
        this.pnlRoot.setLayout(layGridLayout);
        layGridLayout.numColumns = 3;
        this.lblTemplates.setText(UieditorPlugin.getResourceString("Template"));
        
        this.btnConfigure.setText(UieditorPlugin.getResourceString("ConfigureTemplate"));
        this.btnConfigure.setToolTipText(UieditorPlugin.getResourceString("ConfigureTemplateTooltip"));
        this.btnConfigure.addSelectionListener(new SelectionAdapter(){
         public void widgetSelected(SelectionEvent e) {
             // The dialog is parented on the panel's shell so that it opens over the wizard.
             YDEDialog dialog = new YDEDialog(pnlRoot.getShell());
             /* The combo only lists templates of the current screen type, so look the template up by name */
             String selectedTemplate = cmbTemplates.getText();
             ArrayList templates = (ArrayList) JetTemplateFactory.getInstance().getTemplates();
             GeneratorTemplateDescriptor td = null;
             for (int i = 0; i < templates.size(); i++) {
                 GeneratorTemplateDescriptor temp = (GeneratorTemplateDescriptor) templates.get(i);
                 if (temp.getName().equals(selectedTemplate)) {
                     td = temp;
                     break;
                 }
             }
             // The dialog opens only when the combo names a known template; otherwise the click
             // does nothing.
             if (td == null) {
                 return;
             }
             ConfigureTemplatePanel panel =new ConfigureTemplatePanel(dialog.getShell(),SWT.NONE, td);
             // The configuration panel is opened at a fixed 400 by 400 size, titled and iconed
             // from plug-in resources.
             dialog.open(UieditorPlugin.getResourceString("ConfigureTemplatePreferences"),
                     UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/preferences.gif").createImage(true),
                     panel, 400, 400);      
         }
        
        });
    }

    /**
     * This method initializes cmbTemplates
     * 
     * @return void
     */
    private void createCombo() {
        GridData gdbCombo = new GridData();
        this.cmbTemplates = new Combo(this.pnlRoot, SWT.READ_ONLY);
        gdbCombo.horizontalAlignment = 4;
        gdbCombo.verticalAlignment = 2;
        // The combo takes the spare width of the top row, which keeps the label and button at
        // their natural sizes.
        gdbCombo.grabExcessHorizontalSpace = true;
        this.cmbTemplates.setLayoutData(gdbCombo);
    }

    /**
     * This method initializes pnlContainer
     * 
     * @return void
     */
    private void createComposite1() {
        GridLayout layGridLayout1 = new GridLayout();
        GridData gdbComposite1 = new GridData();
        this.pnlContainer = new Composite(this.pnlRoot, SWT.NONE);
        this.createComposite2();
        this.createComposite3();
        gdbComposite1.horizontalAlignment = 4;
        gdbComposite1.verticalAlignment = 4;
        gdbComposite1.grabExcessHorizontalSpace = false;
        gdbComposite1.grabExcessVerticalSpace = true;
        // Spanning all three columns puts the description and preview on their own row beneath the
        // template selector.
        gdbComposite1.horizontalSpan = 3;
        this.pnlContainer.setLayoutData(gdbComposite1);
        this.pnlContainer.setLayout(layGridLayout1);
        // One column stacks the description panel above the image panel.
        layGridLayout1.numColumns = 1;
        layGridLayout1.makeColumnsEqualWidth = false;
    }

    /**
     * This method initializes pnlDescription
     * 
     * @return void
     */
    private void createComposite2() {
        FillLayout fillLayout = new FillLayout();
        GridData gdbComposite2 = new GridData();
        this.pnlDescription = new Composite(this.pnlContainer, SWT.NONE);
        this.lblAreaDescription = new Label(this.pnlDescription, SWT.NONE);
        gdbComposite2.horizontalAlignment = 4;
        gdbComposite2.verticalAlignment = 4;
        gdbComposite2.grabExcessHorizontalSpace = true;
        // Description and image both grab excess space, so they divide the container's height
        // between them.
        gdbComposite2.grabExcessVerticalSpace = true;
        gdbComposite2.verticalSpan = 1;
        this.pnlDescription.setLayoutData(gdbComposite2);
        this.pnlDescription.setLayout(fillLayout);
        fillLayout.type = 256;
    }

    /**
     * This method initializes pnlImage
     * 
     * @return void
     */
    private void createComposite3() {
        GridData gdbComposite3 = new GridData();
        this.pnlImage = new Composite(this.pnlContainer, SWT.NONE);
        this.lblImage = new Label(this.pnlImage, SWT.NONE);
        gdbComposite3.horizontalAlignment = 4;
        gdbComposite3.verticalAlignment = 4;
        gdbComposite3.grabExcessHorizontalSpace = true;
        gdbComposite3.grabExcessVerticalSpace = true;
        this.pnlImage.setLayoutData(gdbComposite3);
        // FillLayout makes the single image label fill the whole preview area.
        this.pnlImage.setLayout(new FillLayout());
    }

    /**
     * @param page The page to set.
     */
    public void setPage(SearchListTemplateWizardPage page) {
        // Replacing the page later redirects both status messages and the screen-type lookup done
        // by populateData.
        this.page = page;
    }
}
