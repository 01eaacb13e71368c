/*
 * Builds a wizard panel where the user picks a runtime folder, either a new configuration file to
 * create or an existing one to load, and a product type of RCP or JSP with its home directories.
 * The constructor reads stored preference paths and pushes them into the screen model, then builds
 * the widgets, then attaches listeners, so the fields can be filled without running any modify
 * listener. Edits and button clicks funnel into canFinish, which validates the fields in a fixed
 * order, reports the first problem through the wizard page, and on success calls performFinish to
 * copy the panel state into the SearchListScreen model. Some values go to static setters on
 * SearchListScreen and others to the screenData instance, so both must be read together to see the
 * full state.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEPreferenceHelper;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.SearchListUtils;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;
import com.pelmevel.ide.uieditor.searchlist.wizards.LoadConfigurationWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchAndListWizard;

import java.io.File;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This panel would let the user load an existing configuration or create a new
 * config
 */
public class LoadConfigurationPanel extends Composite {
	private Composite composite = null;
	private Button rdCreateNewConfiguration = null;
	private Button rdUseExistingConfiguration = null;
	private Group grpCreateNewConfiguration = null;
	private Group grpUseExistingConfiguration = null;
	private Label lblCreateNewConfiguration = null;
	private Text txtCreateNewConfiguration = null;
	private Button btnCreateNewConfiguration = null;
	private Label lblUseExistingConfiguraion = null;
	private Text txtUseExistingConfiguration = null;
	private Button btnUseExistingConfiguration = null;

	/**
	 * Model shared with the wizard; listeners and performFinish write the product type, PCA home,
	 * template type and configuration file into it.
	 */
	private SearchListScreen screenData = null;
	/**
	 * Owning wizard page, used for status messages and to reach the wizard, whose selection
	 * supplies the container path.
	 */
	private LoadConfigurationWizardPage page = null;

	private Group productConfig = null;
	private Label infoDoc = null;
	private Text yantraInfotext;
	private Text pcaInfotext;
	private Composite compositeicon = null;
	private Label lblicon = null;
	/**
	 * Reassigned with a new dialog on each click of the help icon.
	 */
	private YDEDialog dialog;
	/**
	 * Product type for a new configuration; starts as "RCP" to match the RCP radio button, which
	 * is selected by default, and is switched by the radio handlers and populateScreenData.
	 */
	private String productType = "RCP";

	/**
	 * These two mirror pcaInfotext and yantraInfotext, are kept current by their modify listeners
	 * and are read by performFinish; the constructor seeds them from preferences before any widget
	 * exists.
	 */
	protected String pcaFileLocation;
	protected String yfsFileLocation;

	private Composite pnlProductTypeRadioButtons = null;
	private Button rdbtnRCP = null;

	private Button rdbtnJSP = null;
	private Label yantraLoc;
	private Label pcaLoc;
	private Button pcaFilePic;
	private Label lblSterlingRuntime;
	private Text txtSterlingRuntime;
	private Button btnSelectSterlingtRuntime;
	private Group grpSelectRuntime;

	/**
	 * Reads the radio button directly, so it can be called only after the constructor has built
	 * the widgets.
	 */
	public boolean isUseExistingConfig() {
		return rdUseExistingConfiguration.getSelection();
	}

	/**
	 * Creates the panel and seeds it from the stored preferences.
	 */
	public LoadConfigurationPanel(Composite parent, int style,
			SearchListScreen screenData, LoadConfigurationWizardPage page) {
		super(parent, style);
		this.screenData = screenData;
		this.page = page;
		ISelection selection = ((IYDESearchList) page.getWizard())
				.getSelection();
		String containerPath = YDEWizardUtils.getFullContainerPath(selection);
		// Default configuration file in the selected container, e.g. container /ws/proj gives
		// /ws/proj/loadrcptoolconfig.xml with / as separator; the model is left unchanged when the
		// selection yields no container path.
		if (!YDEUtils.isVoid(containerPath)) {
			screenData.setConfigurationFile(containerPath + File.separator
					+ "loadrcptoolconfig.xml");
		}
		String prevYfsHome = YDEPreferenceHelper.getYfsHome();
		if (!YDEUtils.isVoid(prevYfsHome)) {
			// A stored home containing documentation/api_javadocs/XML is taken to lie inside the
			// runtime folder, and the suffix length plus one for the separator is cut from the
			// end. For /opt/rt/documentation/api_javadocs/XML with / as separator the suffix is 30
			// characters, so 31 are dropped and the runtime becomes /opt/rt.
			if (prevYfsHome.indexOf("documentation" + File.separator
					+ "api_javadocs" + File.separator + "XML") != -1) {
				String YFS_HOME = prevYfsHome
						.substring(
								0,
								prevYfsHome.length()
										- ("documentation" + File.separator
												+ "api_javadocs"
												+ File.separator + "XML")
												.length() - 1);
				SearchListScreen.setSterlingRuntime(YFS_HOME);
			}
			// A stored path that no longer exists on disk is dropped so the field starts empty;
			// the runtime derived above is kept either way.
			File temp = new File(prevYfsHome);
			if (!temp.exists()) {
				prevYfsHome = "";
			}
		}

		yfsFileLocation = prevYfsHome;
		String prevPcaHome = YDEPreferenceHelper.getPcaHome();
		if (!YDEUtils.isVoid(prevPcaHome)) {
			File temp = new File(prevPcaHome);
			if (!temp.exists()) {
				prevPcaHome = "";
			}
		}
		pcaFileLocation = prevPcaHome;
		// performFinish touches only screenData and the two location fields, so it can run before
		// any widget exists and fills the model from the preference values.
		performFinish();
		initialize();
		// Listeners are attached only after initialize has built every widget and filled the text
		// fields, so that initial filling runs no modify listener.
		addButtonEventListeners();
		addModifyListeners();
		// Runs last because it calls canFinish, which reads the text fields; it enables the
		// new-configuration group and disables the existing one, matching the default radio
		// choice.
		useNewConfig();
	}

	private void addModifyListeners() {
		// Each text field writes its value to the model, and each change re-runs canFinish so the
		// page status follows what is typed.
		txtCreateNewConfiguration.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				screenData.setConfigurationFile(txtCreateNewConfiguration
						.getText());
				canFinish();

			}
		});
		txtSterlingRuntime.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Static setter: the runtime is held on SearchListScreen itself, not on
				// screenData.
				SearchListScreen.setSterlingRuntime(txtSterlingRuntime.getText());
				canFinish();

			}
		});
		txtUseExistingConfiguration.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// Validation runs before the load, so the status reflects the typed path even
				// while it is not yet a file.
				canFinish();
				File existingFile = new File(
						txtUseExistingConfiguration.getText());
				// Loads on every keystroke that forms a path to an existing file: the model's
				// configuration file is set, the file is read into screenData, and the wizard
				// reloads its pages. Partial paths that are not files only update the status.
				if (existingFile.isFile()) {
					String filepath = txtUseExistingConfiguration.getText();
					screenData.setConfigurationFile(filepath);

					SearchListUtils.load(filepath, screenData,
							(SearchAndListWizard) page.getWizard());
					((SearchAndListWizard) page.getWizard())
							.loadPageConfigurations();

				}

			}
		});
		txtUseExistingConfiguration.addFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent e) {

				// Loads on leaving the field when the text differs from the model's configuration
				// file. Once the modify listener has loaded an existing file the two are equal, so
				// that file is not read a second time.
				if (!YDEUtils.isVoid(txtUseExistingConfiguration.getText())
						&& !txtUseExistingConfiguration.getText().equals(
								screenData.getConfigurationFile())) {
					SearchListUtils.load(txtUseExistingConfiguration.getText(),
							screenData, (SearchAndListWizard) page.getWizard());

				}

			}
		});
		pcaInfotext.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Keeps the field and screenData in step with the PCA text so performFinish and
				// the model agree.
				pcaFileLocation = pcaInfotext.getText();
				screenData.setPcaHome(pcaFileLocation);
				canFinish();
			}
		});
		yantraInfotext.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The YFS home goes both to the field read by performFinish and to the static
				// holder on SearchListScreen.
				yfsFileLocation = yantraInfotext.getText();
				SearchListScreen.setYfsHomeDirectory(yfsFileLocation);
				canFinish();
			}
		});
	}

	private void addButtonEventListeners() {
		// SWT fires selection on both radio buttons of a group when the choice changes, so each
		// handler acts only when its own button became selected.
		rdbtnRCP.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (rdbtnRCP.getSelection()) {
					// Switching back to RCP restores the RCP labels, shows the PCA row that the
					// JSP path hides, and clears the API command list.
					productType = "RCP";
					screenData.setProductType(productType);
					infoDoc.setText(UieditorPlugin
							.getResourceString("infoDocDescriptionForRCP"));
					yantraLoc.setText(UieditorPlugin
							.getResourceString("FoundationHomeForRCP"));
					pcaLoc.setText(UieditorPlugin
							.getResourceString("PCAHomeForRCP"));
					pcaLoc.setVisible(true);
					pcaInfotext.setVisible(true);

					pcaFilePic.setVisible(true);
					clearAPICommandsList();
					// Re-applies the new-configuration enablement so the groups match the mode
					// radio after the type switch.
					if (rdCreateNewConfiguration.getSelection()) {
						useNewConfig();
					}
					canFinish();

				}
			}
		});
		rdbtnJSP.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (rdbtnJSP.getSelection()) {
					createContentsForJSPConfig();

				}
			}
		});
		rdCreateNewConfiguration.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				useNewConfig();
			}
		});
		rdUseExistingConfiguration.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				useExistingConfig();
			}
		});

		btnCreateNewConfiguration.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				loadNewConfig();
			}
		});
		btnSelectSterlingtRuntime.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				// Lets the user pick a runtime folder starting from the default install name; a
				// cancelled or empty choice changes nothing.
				String runtimeLocation = YDEUtils
						.getDirectory(YDEUtils.getDefaultInstallName());
				if (!YDEUtils.isVoid(runtimeLocation)) {
					// setText already fires the runtime field's modify listener, which stores the
					// runtime and validates; the explicit set keeps the model current before the
					// derived path is built.
					txtSterlingRuntime.setText(runtimeLocation);
					SearchListScreen.setSterlingRuntime(runtimeLocation);
					// Derives the YFS home as runtime/documentation/api_javadocs/XML, the reverse
					// of the cut in the constructor: /opt/rt gives
					// /opt/rt/documentation/api_javadocs/XML. This setText fires yantraInfotext's
					// listener, which updates yfsFileLocation.
					yantraInfotext.setText(SearchListScreen.getSterlingRuntime()
							+ File.separator + "documentation"
							+ File.separator + "api_javadocs" + File.separator
							+ "XML");
					canFinish();
				}				
			}
		});
		btnUseExistingConfiguration.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				loadExistingConfig();
			}
		});
	}

	protected void clearAPICommandsList() {
		// Only a SearchAndListWizard holds an API command list; with any other wizard this does
		// nothing.
		IWizard currentWizard = page.getWizard();
		if (currentWizard instanceof SearchAndListWizard) {
			SearchAndListWizard wizard = (SearchAndListWizard) currentWizard;
			wizard.clearAPICommandList();
		}
	}

	private void canFinish() {
		// Checks run in a fixed order and the first failure sets the page status and returns, so
		// one message shows at a time: the configuration file for the chosen mode, then the YFS
		// home, then the PCA home for RCP only, then the runtime.
		if (rdCreateNewConfiguration.getSelection()
				&& YDEUtils.isVoid(txtCreateNewConfiguration.getText())) {
			page.updateStatus(UieditorPlugin
					.getResourceString("ConfigurationFileCannotBeVoid"));
			return;

		} else if (rdUseExistingConfiguration.getSelection()) {
			if (YDEUtils.isVoid(txtUseExistingConfiguration.getText())) {
				page
						.updateStatus(UieditorPlugin
								.getResourceString("ExistingConfigurationFileCannotBeVoid"));
				return;
			} else {
				// For an existing configuration the file must exist on disk, while a new
				// configuration only needs a non-empty name.
				String filepath = txtUseExistingConfiguration.getText();
				File existingConfigFile = new File(filepath);
				if (!existingConfigFile.exists()) {
					page
							.updateStatus(UieditorPlugin
									.getResourceString("ExistingConfigurationFileDoesNotExist"));
					return;
				}
			}
		}
		if (YDEUtils.isVoid(yantraInfotext.getText())) {
			page
					.updateStatus(UieditorPlugin
							.getResourceString("YantraHomeHasToBeSpecified"));
			return;
		}
		// The PCA home is required only for RCP; the JSP path hides this field.
		if (YDEUtils.isVoid(pcaInfotext.getText())
				&& rdbtnRCP.getSelection() == true) {
			page.updateStatus(UieditorPlugin
					.getResourceString("PCAHomeHasToBeSpecified"));
			return;
		}
		if (YDEUtils.isVoid(txtSterlingRuntime.getText())) {
			page.updateStatus(UieditorPlugin
					.getResourceString("SterlingRuntimeHasToBeSpecified"));
			return;
		}
		// Clearing the status marks the page valid, and only then is the panel state pushed into
		// the model.
		page.updateStatus(null);
		performFinish();

	}


	public void performFinish() {
		// Written to the static holder on SearchListScreen, not to the screenData instance.
		SearchListScreen.setYfsHomeDirectory(this.yfsFileLocation);
		// An existing configuration keeps the template type it was loaded with and derives the
		// product type from it: a template starting with rcp in any case gives RCP, anything else
		// gives JSP.
		if (screenData.isExistingConfiguration()) {
			if (screenData.getTemplateType().toLowerCase().startsWith("rcp")) {
				screenData.setProductType("RCP");
			} else {
				screenData.setProductType("JSP");
			}
		} else {
			// A new configuration takes the panel's product type. RCP stores the chosen PCA home,
			// while JSP stores the YFS home as the PCA home, since the PCA field is hidden for
			// JSP.
			screenData.setProductType(productType);
			if (screenData.getProductType().equalsIgnoreCase("RCP")) {
				screenData.setPcaHome(pcaFileLocation);
				screenData.setTemplateType("RCP Search and List Wizard Page");
			} else {
				screenData.setPcaHome(yfsFileLocation);
				screenData.setTemplateType("JSP Search and List View");
			}
		}
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// FillLayout lets the single child composite fill the whole panel.
		this.setLayout(new FillLayout());
		this.createComposite();
		this.setSize(new Point(300, 274));

		// Without a plugin file location only the JSP product type is offered
		if (YDEUtils.isVoid(YDEWizardUtils
				.getPluginFileLocation(((SearchAndListWizard) page.getWizard())
						.getSelection()))) {
			rdbtnRCP.setSelection(false);
			rdbtnRCP.setEnabled(false);
			rdbtnJSP.setSelection(true);
			// setSelection on a button fires no selection event, so the JSP labels and model type
			// are applied here explicitly.
			createContentsForJSPConfig();
		}
	}

	/**
	 * This method initializes composite
	 * 
	 */
	private void createComposite() {
		// Two columns: the two mode radio buttons share the first row, and each group below spans
		// both columns to take the full width.
		GridLayout gridLayout10 = new GridLayout();
		gridLayout10.numColumns = 2;
		gridLayout10.makeColumnsEqualWidth = false;

		composite = new Composite(this, SWT.NONE);
		composite.setLayout(gridLayout10);
		rdCreateNewConfiguration = new Button(composite, SWT.RADIO);
		rdCreateNewConfiguration.setText(UieditorPlugin
				.getResourceString("CreateNewConfiguration"));
		rdCreateNewConfiguration.setSelection(true);
		rdCreateNewConfiguration.setEnabled(true);

		rdUseExistingConfiguration = new Button(composite, SWT.RADIO);
		rdUseExistingConfiguration.setText(UieditorPlugin
				.getResourceString("UseExistingConfiguration"));
		rdUseExistingConfiguration.setEnabled(true);
		// Creation order is the vertical order in the grid: runtime, new configuration, existing
		// configuration, product details, then the help icon.
		this.createGrpSelectRuntime();
		this.createGrpCreateNewConfiguration();
		this.createGrpUseExistingConfiguration();
		this.createProductConfig();
		this.createCompositeicon();

	}

	/**
	 * This method initializes group
	 * 
	 */
	private void createGrpSelectRuntime() {

		GridData textLayoutData = new GridData();
		textLayoutData.horizontalAlignment = GridData.FILL;
		textLayoutData.grabExcessHorizontalSpace = true;
		textLayoutData.verticalAlignment = GridData.CENTER;

		GridLayout groupLayout = new GridLayout();
		// Three columns hold the label, text field and lookup button on one row.
		groupLayout.numColumns = 3;

		GridData groupLayoutData = new GridData();
		groupLayoutData.horizontalSpan = 2;
		groupLayoutData.grabExcessHorizontalSpace = true;
		groupLayoutData.horizontalAlignment = GridData.FILL;
		
		grpSelectRuntime = new Group(composite, SWT.NONE);
		grpSelectRuntime.setLayoutData(groupLayoutData);
		grpSelectRuntime.setLayout(groupLayout);
		grpSelectRuntime.setText(UieditorPlugin
				.getResourceString("ExistingConfiguration"));
		
		lblSterlingRuntime = new Label(grpSelectRuntime, SWT.NONE);
		lblSterlingRuntime.setText(UieditorPlugin
				.getResourceString("Runtime"));
		
		txtSterlingRuntime = new Text(grpSelectRuntime, SWT.BORDER);
		txtSterlingRuntime.setLayoutData(textLayoutData);
		// Pre-fills a runtime already held on SearchListScreen, such as one the constructor
		// derived from the stored YFS home.
		if (SearchListScreen.getSterlingRuntime() != null) {
			txtSterlingRuntime.setText(SearchListScreen.getSterlingRuntime());
		}
		
		btnSelectSterlingtRuntime = new Button(grpSelectRuntime,SWT.NONE);
		btnSelectSterlingtRuntime.setText(UieditorPlugin
				.getResourceString("Lookup"));		
	}

	/**
	 * This method initializes group
	 * 
	 */
	private void createGrpCreateNewConfiguration() {

		GridData textLayoutData = new GridData();
		textLayoutData.horizontalAlignment = GridData.FILL;
		textLayoutData.grabExcessHorizontalSpace = true;
		textLayoutData.verticalAlignment = GridData.CENTER;

		GridLayout groupLayout = new GridLayout();
		groupLayout.numColumns = 3;

		GridData groupLayoutData = new GridData();
		groupLayoutData.horizontalSpan = 2;
		groupLayoutData.grabExcessHorizontalSpace = true;
		groupLayoutData.horizontalAlignment = GridData.FILL;

		grpCreateNewConfiguration = new Group(composite, SWT.NONE);
		grpCreateNewConfiguration.setLayoutData(groupLayoutData);
		grpCreateNewConfiguration.setLayout(groupLayout);
		grpCreateNewConfiguration.setText(UieditorPlugin
				.getResourceString("NewConfiguration"));

		lblCreateNewConfiguration = new Label(grpCreateNewConfiguration,
				SWT.NONE);
		lblCreateNewConfiguration.setText(UieditorPlugin
				.getResourceString("ConfigurationFile"));
		// The new-configuration widgets start disabled; useNewConfig at the end of the constructor
		// enables them when that mode is chosen.
		lblCreateNewConfiguration.setEnabled(false);

		txtCreateNewConfiguration = new Text(grpCreateNewConfiguration,
				SWT.BORDER);
		txtCreateNewConfiguration.setLayoutData(textLayoutData);
		txtCreateNewConfiguration.setEnabled(false);

		btnCreateNewConfiguration = new Button(grpCreateNewConfiguration,
				SWT.NONE);
		btnCreateNewConfiguration.setText(UieditorPlugin
				.getResourceString("Lookup"));
		btnCreateNewConfiguration.setEnabled(false);
	}

	/**
	 * This method initializes group
	 * 
	 */
	private void createGrpUseExistingConfiguration() {

		GridData textLayoutData = new GridData();
		textLayoutData.horizontalAlignment = GridData.FILL;
		textLayoutData.grabExcessHorizontalSpace = true;
		textLayoutData.verticalAlignment = GridData.CENTER;

		GridLayout groupLayout = new GridLayout();
		groupLayout.numColumns = 3;

		GridData groupLayoutData = new GridData();
		groupLayoutData.horizontalSpan = 2;
		groupLayoutData.grabExcessHorizontalSpace = true;
		groupLayoutData.horizontalAlignment = GridData.FILL;

		grpUseExistingConfiguration = new Group(composite, SWT.NONE);
		grpUseExistingConfiguration.setLayoutData(groupLayoutData);
		grpUseExistingConfiguration.setLayout(groupLayout);
		grpUseExistingConfiguration.setText(UieditorPlugin
				.getResourceString("ExistingConfiguration"));

		lblUseExistingConfiguraion = new Label(grpUseExistingConfiguration,
				SWT.NONE);
		lblUseExistingConfiguraion.setText(UieditorPlugin
				.getResourceString("ConfigurationFile"));
		// Starts disabled; useExistingConfig enables the whole group when its radio is chosen.
		lblUseExistingConfiguraion.setEnabled(false);

		txtUseExistingConfiguration = new Text(grpUseExistingConfiguration,
				SWT.BORDER);
		txtUseExistingConfiguration.setLayoutData(textLayoutData);
		txtUseExistingConfiguration.setEnabled(false);

		btnUseExistingConfiguration = new Button(grpUseExistingConfiguration,
				SWT.NONE);
		btnUseExistingConfiguration.setText(UieditorPlugin
				.getResourceString("Lookup"));
		btnUseExistingConfiguration.setEnabled(false);
	}

	/**
	 * @return the selected configuration file, with an ".xml" extension, or
	 *         null if no option is selected
	 */
	public String getConfigurationFile() {
		// Appends .xml unless the name already ends with it in any case: orders gives orders.xml,
		// A.XML stays as is, and an empty field gives .xml.
		if (rdCreateNewConfiguration.getSelection()) {
			String str = txtCreateNewConfiguration.getText();
			if (!str.toLowerCase().endsWith(".xml")) {
				str = str + ".xml";
			}
			return str;
		} else if (rdUseExistingConfiguration.getSelection()) {
			String str = txtUseExistingConfiguration.getText();
			if (!str.toLowerCase().endsWith(".xml")) {
				str = str + ".xml";
			}
			return str;
		}
		// Reached only when neither mode radio is selected.
		return null;
	}

	private void createProductConfig() {
		GridData productConfigLayoutData = new GridData();
		productConfigLayoutData.horizontalAlignment = GridData.FILL;
		productConfigLayoutData.grabExcessHorizontalSpace = true;
		productConfigLayoutData.horizontalSpan = 2;
		productConfigLayoutData.verticalAlignment = GridData.CENTER;
		productConfig = new Group(composite, SWT.NONE);
		productConfig.setLayoutData(productConfigLayoutData);

		// Created before the group's labels so the RCP/JSP radio panel is its first row; SWT
		// applies a layout only when the composite is laid out, so setting it after adding
		// children has the same effect.
		createPnlProductTypeRadioButtons();

		GridLayout productConfigLayout = new GridLayout();
		productConfigLayout.numColumns = 3;
		productConfig.setLayout(productConfigLayout);
		productConfig.setText("Product Configuration Details.");

		infoDoc = new Label(productConfig, SWT.NONE);
		infoDoc.setText(UieditorPlugin
				.getResourceString("infoDocDescriptionForRCP"));
		GridData infoDocLayoutData = new GridData();
		infoDocLayoutData.horizontalAlignment = GridData.FILL;
		infoDocLayoutData.grabExcessHorizontalSpace = true;
		infoDocLayoutData.grabExcessVerticalSpace = false;
		infoDocLayoutData.verticalAlignment = GridData.CENTER;
		// Spans all three columns so the description sits on its own row above the location rows.
		infoDocLayoutData.horizontalSpan = 3;

		GridData textLayoutData = new GridData();
		textLayoutData.horizontalAlignment = GridData.FILL;
		textLayoutData.grabExcessHorizontalSpace = true;
		textLayoutData.grabExcessVerticalSpace = true;

		infoDoc.setLayoutData(infoDocLayoutData);

		yantraLoc = new Label(productConfig, SWT.NONE);
        yantraLoc.setText(UieditorPlugin.getResourceString("FoundationHomeForRCP"));
        
        yantraInfotext = new Text(productConfig, 2048);
		if (!YDEUtils.isVoid(SearchListScreen.getYfsHomeDirectory())) {
			
        }
 
		// Filled from the static YFS home before any modify listener is attached, so this runs no
		// listener.
		yantraInfotext.setText(SearchListScreen.getYfsHomeDirectory());
        yantraInfotext.setLayoutData(textLayoutData);
        Button yantraFilePic = new Button(productConfig, SWT.NONE);
        yantraFilePic.setText("...");
        yantraFilePic.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The local hides the field of the same name; the field is still updated because
                // setText fires yantraInfotext's modify listener.
                String yfsFileLocation = YDEUtils.getDirectory(yantraInfotext
                        .getText());
                // A cancelled dialog returns a void path and leaves the text as it was.
                if (!YDEUtils.isVoid(yfsFileLocation)) {
                	yantraInfotext.setText(yfsFileLocation);
                    SearchListScreen.setYfsHomeDirectory(yfsFileLocation);
                	canFinish();
                }
            }
        });

		pcaLoc = new Label(productConfig, SWT.NONE);
        pcaLoc.setText(UieditorPlugin.getResourceString("PCAHomeForRCP"));
        pcaInfotext = new Text(productConfig, 2048);
		if (!YDEUtils.isVoid(screenData.getPcaHome())) {

        }

        // Shows the model's PCA home; as above, no modify listener is attached yet.
        pcaInfotext.setText(screenData.getPcaHome());
        pcaInfotext.setLayoutData(textLayoutData);
   
        pcaFilePic = new Button(productConfig, SWT.NONE);
        pcaFilePic.setText("...");
        pcaFilePic.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Assigns pcaFileLocation directly from the dialog result, before the void check.
                pcaFileLocation = YDEUtils.getDirectory(pcaInfotext
                        .getText());
                if (!YDEUtils.isVoid(pcaFileLocation)) {
                	pcaInfotext.setText(pcaFileLocation);
                    screenData.setPcaHome(pcaFileLocation);
                	canFinish();
                }
            }
        });
	}

	/**
	 * This method initializes compositeicon
	 * 
	 */
	private void createCompositeicon() {
		GridData iconLayoutData = new GridData();
		iconLayoutData.horizontalSpan = 2;
		iconLayoutData.horizontalAlignment = GridData.FILL;
		// Grabbing spare vertical space with END alignment pushes the help icon to the bottom of
		// the panel.
		iconLayoutData.verticalAlignment = GridData.END;
		iconLayoutData.grabExcessHorizontalSpace = true;
		iconLayoutData.grabExcessVerticalSpace = true;

		compositeicon = new Composite(composite, SWT.NONE);
		compositeicon.setLayout(new GridLayout());
		compositeicon.setLayoutData(iconLayoutData);

		lblicon = new Label(compositeicon, SWT.NONE);
		String pdir = YDEWizardUtils.getProjectRoot(((IYDESearchList) page.getWizard()).getSelection());
		pdir = YDEWizardUtils.getSystemDirectoryLocation(pdir);
		
		lblicon.setImage(UieditorPlugin.getImageDescriptor("linkto_help.gif").createImage(true));
		lblicon.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Each click builds a new dialog holding a HelpPanel over screenData.
				dialog = new YDEDialog(YDEUtils.getIDEShell());
				HelpPanel panel = new HelpPanel(dialog.getShell(), screenData, SWT.NONE);
				dialog.open("Help", null, panel, 400, 600);

			}
		});
	}

	/**
	 * Two-column panel, one radio per column; it spans the three columns of the product group with
	 * a width hint of 200.
	 */
	private void createPnlProductTypeRadioButtons() {
		GridData rdbtnRCPLayoutData = new GridData();
		rdbtnRCPLayoutData.horizontalAlignment = GridData.FILL;
		rdbtnRCPLayoutData.grabExcessHorizontalSpace = true;
		rdbtnRCPLayoutData.verticalAlignment = GridData.CENTER;

		GridData rdbtnJSPLayoutData = new GridData();
		rdbtnJSPLayoutData.horizontalAlignment = GridData.FILL;
		rdbtnJSPLayoutData.grabExcessHorizontalSpace = true;
		rdbtnJSPLayoutData.verticalAlignment = GridData.CENTER;

		GridLayout pnlLayout = new GridLayout();
		pnlLayout.numColumns = 2;
		GridData pnlLayoutData = new GridData();
		pnlLayoutData.horizontalSpan = 3;
		pnlLayoutData.horizontalAlignment = GridData.BEGINNING;
		pnlLayoutData.verticalAlignment = GridData.CENTER;

		pnlLayoutData.widthHint = 200;
		pnlProductTypeRadioButtons = new Composite(productConfig, SWT.NONE);
		pnlProductTypeRadioButtons.setLayoutData(pnlLayoutData);
		pnlProductTypeRadioButtons.setLayout(pnlLayout);

		rdbtnRCP = new Button(pnlProductTypeRadioButtons, SWT.RADIO);
		rdbtnRCP.setText("&RCP");
		// RCP is selected by default, matching the initial productType.
		rdbtnRCP.setSelection(true);
		rdbtnRCP.setLayoutData(rdbtnRCPLayoutData);

		rdbtnJSP = new Button(pnlProductTypeRadioButtons, SWT.RADIO);
		rdbtnJSP.setText("&JSP");
		rdbtnJSP.setLayoutData(rdbtnJSPLayoutData);

	}

	/**
	 * Refreshes the fields after a configuration has been loaded into screenData. The YFS home is
	 * rebuilt from the runtime, e.g. /opt/rt gives /opt/rt/documentation/api_javadocs/XML, and
	 * both setText calls fire modify listeners that write back to the model.
	 */
	public void populateScreenData() {
		yantraInfotext.setText(SearchListScreen.getSterlingRuntime()
				+ File.separator + "documentation" + File.separator
				+ "api_javadocs" + File.separator + "XML");
		pcaInfotext.setText(screenData.getPcaHome());
		// Only a template starting with jsp changes the type here: the JSP labels apply and the
		// PCA row is hidden as in createContentsForJSPConfig, but the API command list and the
		// new-configuration widgets are not touched. setSelection fires no event, so both radios
		// are set by hand.
		if (screenData.getTemplateType().toLowerCase().startsWith("jsp")) {
			rdbtnJSP.setSelection(true);
			rdbtnRCP.setSelection(false);
			productType = "JSP";
			screenData.setProductType(productType);
			infoDoc.setText(UieditorPlugin
					.getResourceString("infoDocDescriptionForJSP"));
			yantraLoc.setText(UieditorPlugin
					.getResourceString("FoundationHomeForJSP"));
			pcaLoc.setText(UieditorPlugin
					.getResourceString("PCAHomeForJSP"));
			pcaLoc.setVisible(false);
			pcaInfotext.setVisible(false);
			pcaFilePic.setVisible(false);
			canFinish();
		}
	}

	/**
	 * Opens a file chooser for *.xml in the selected container and appends .xml when the name does
	 * not end with lower-case .xml.
	 */
	private void loadNewConfig() {
		ISelection selection = ((IYDESearchList) page.getWizard())
				.getSelection();
		String containerPath = YDEWizardUtils.getFullContainerPath(selection);
		String fileLocation = YDEUtils.getFile(containerPath,
				new String[] { "*.xml" });

		if (!YDEUtils.isVoid(fileLocation)) {
			if (!fileLocation.endsWith(".xml")) {
				fileLocation = fileLocation + ".xml";
			}
			// setText fires the modify listener, which stores the path as the model's
			// configuration file.
			txtCreateNewConfiguration.setText(fileLocation);
			canFinish();
		}

	}

	private void loadExistingConfig() {
		ISelection selection = ((IYDESearchList) page.getWizard())
				.getSelection();
		String containerPath = YDEWizardUtils.getFullContainerPath(selection);
		String fileLocation = YDEUtils.getFile(containerPath,
				new String[] { "*.xml" });

		if (!YDEUtils.isVoid(fileLocation)) {
			if (!fileLocation.endsWith(".xml")) {
				fileLocation = fileLocation + ".xml";
			}
			// setText fires the modify listener, which loads the file when it exists.
			txtUseExistingConfiguration.setText(fileLocation);
			canFinish();
		}
	}

	private void useExistingConfig() {
		// This flag decides in performFinish whether the product type comes from the loaded
		// template or from this panel.
		screenData.setExistingConfiguration(true);
		enableComposite(grpCreateNewConfiguration, false);
		enableComposite(grpUseExistingConfiguration, true);
		canFinish();
	}

	private void useNewConfig() {
		screenData.setExistingConfiguration(false);
		enableComposite(grpCreateNewConfiguration, true);
		enableComposite(grpUseExistingConfiguration, false);
		canFinish();
	}

	/**
	 * Recursively enables or disables the given composite and all its
	 * children.
	 */
	private void enableComposite(Composite parent, boolean enabled) {
		// Skips a group that is absent or already disposed. Child composites are handled by
		// recursion, so nested panels and their widgets end in the same state.
		if (parent == null || parent.isDisposed())
			return;
		parent.setEnabled(enabled);
		Control[] controls = parent.getChildren();
		for (int i = 0; i < controls.length; i++) {
			if (controls[i] instanceof Composite) {
				enableComposite((Composite) controls[i], enabled);
			} else {
				controls[i].setEnabled(enabled);
			}
		}
	}

	private void createContentsForJSPConfig() {
		// Setting the type on screenData here keeps the model right even when canFinish below
		// stops on a missing field and never reaches performFinish.
		productType = "JSP";
		screenData.setProductType(productType);

		infoDoc.setText(UieditorPlugin
				.getResourceString("infoDocDescriptionForJSP"));
		yantraLoc.setText(UieditorPlugin
				.getResourceString("FoundationHomeForJSP"));
		pcaLoc.setText(UieditorPlugin
				.getResourceString("PCAHomeForJSP"));
		pcaLoc.setVisible(false);
		pcaInfotext.setVisible(false);

		pcaFilePic.setVisible(false);
		// Enables the new-configuration widgets one by one rather than through useNewConfig, and
		// only when that mode is chosen.
		if (rdCreateNewConfiguration.getSelection()) {
			lblCreateNewConfiguration.setEnabled(true);
			txtCreateNewConfiguration.setEnabled(true);
			btnCreateNewConfiguration.setEnabled(true);
		}
		// The API command list is cleared on every type switch, as in the RCP handler, before
		// validation runs.
		clearAPICommandsList();
		canFinish();
	}

}
