/*
 * Shows and sets the name of the method that decides whether a composite is displayed. A read-only
 * text starts with the conditional display method stored on the composite's child screen data. The
 * configure button opens a method picker built from the parent component's jspf file and copies
 * the chosen name into the text. OK writes the text back to the screen data and closes the dialog
 * only when the panel was placed directly in a Shell.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.IChildComponent;
import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.JspfMethodsModificationPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Class for methods called on Composite for conditional display.
 */
public class ConditionalCompositeDisplay extends Composite {
	private Composite pnlRoot = null;

	private Label label = null;

	private Text txtAttribute = null;

	private Button btnConfigureInitialize = null;

	private Label lblDescription = null;

	/**
	 * Target of the OK write; only the three-argument constructor sets it, so the two-argument
	 * constructor leaves it null.
	 */
	private SearchListScreen screenData;

	private Button btnOk = null;
	
	/**
	 * Non-null only when the parent passed in is a Shell; otherwise OK stores the value without
	 * closing anything.
	 */
	private Shell shell;
	
	/**
	 * Used by the configure button to reach the parent's jspf file; null after the two-argument
	 * constructor.
	 */
	private IChildComponent component;

	/**
	 * This is the default constructor
	 * 
	 * @param parent
	 * @param style
	 */
	public ConditionalCompositeDisplay(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	public ConditionalCompositeDisplay(Composite parent, int style,
			IChildComponent component) {
		super(parent, style);
		// The component must be a YRCComposite, or this cast throws ClassCastException before any
		// widget is built.
		this.screenData = ((YRCComposite) component).getChildScreenData();
		this.component = component;
		initialize();
		if(parent instanceof Shell){
			shell = (Shell)parent;
		}
		// Runs after initialize so that txtAttribute exists to receive the stored method name.
		populateData();
	}

	private void populateData() {
		// A null screen data leaves the text empty as created.
		if (screenData != null) {
			txtAttribute.setText(screenData
					.getConditionalDisplayMethodForComposites());
		}
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridData gridDataBtnOk = new GridData();
		gridDataBtnOk.grabExcessHorizontalSpace = true;
		gridDataBtnOk.verticalAlignment = GridData.CENTER;
		gridDataBtnOk.horizontalAlignment = GridData.END;
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		// pnlRoot is created before btnOk, so in the one-column grid the description, attribute
		// row and configure button sit above OK, which takes the spare width and aligns right.
		createPnlRoot();
		setLayout(layout);
		this.setSize(new Point(300, 200));
		
		btnOk = new Button(this, SWT.NONE);
		btnOk.setText(UieditorPlugin.getResourceString("btnOk"));
		btnOk.setLayoutData(gridDataBtnOk);
		btnOk.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				screenData
						.setConditionalDisplayMethodForComposites(txtAttribute
								.getText());
				if(shell != null){
					shell.dispose();
				}
			}
		});

	}

	/**
	 * This method initializes pnlRoot
	 */
	private void createPnlRoot() {
		GridData gridDataDescription = new GridData();
		gridDataDescription.horizontalSpan = 2;
		gridDataDescription.horizontalAlignment = GridData.FILL;
		gridDataDescription.verticalAlignment = GridData.CENTER;
		gridDataDescription.grabExcessHorizontalSpace = true;
		GridData gridDataAttribute = new GridData();
		gridDataAttribute.grabExcessHorizontalSpace = true;
		gridDataAttribute.verticalAlignment = GridData.CENTER;
		gridDataAttribute.horizontalAlignment = GridData.FILL;
		GridData gridDataRoot = new GridData();
		gridDataRoot.horizontalAlignment = GridData.FILL;
		gridDataRoot.grabExcessHorizontalSpace = true;
		gridDataRoot.verticalAlignment = GridData.CENTER;
		GridData gridDataConfigure = new GridData();
		gridDataConfigure.verticalAlignment = GridData.CENTER;
		gridDataConfigure.horizontalSpan = 2;
		gridDataConfigure.horizontalAlignment = GridData.END;
		GridLayout layoutRoot = new GridLayout();
		layoutRoot.numColumns = 2;
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(layoutRoot);
		pnlRoot.setLayoutData(gridDataRoot);
		lblDescription = new Label(pnlRoot, SWT.NONE);
		lblDescription
				.setText(UieditorPlugin
						.getResourceString("DescriptionForCondition"));
		lblDescription.setLayoutData(gridDataDescription);
		label = new Label(pnlRoot, SWT.NONE);
		label.setText("ShowAccordingTo");
		txtAttribute = new Text(pnlRoot, SWT.BORDER);
		txtAttribute.setLayoutData(gridDataAttribute);
		// Read-only, so the value can only come from the method picker below.
		txtAttribute.setEditable(false);
		btnConfigureInitialize = new Button(pnlRoot, SWT.NONE);
		btnConfigureInitialize.setText(UieditorPlugin
				.getResourceString("ConfigureInitialize"));
		btnConfigureInitialize.setLayoutData(gridDataConfigure);
		btnConfigureInitialize.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				YDEDialog dialog = new YDEDialog(pnlRoot.getShell());
				// Methods are listed from the parent component's screen data, not from this
				// composite's, and the current text is passed in as the preselected method.
				JspfMethodsModificationPanel panel = new JspfMethodsModificationPanel(
						dialog.getShell(), SWT.NONE,
						component.getParent()
								.getChildScreenData().getJspffile());
				panel
						.setSelectedMethod(txtAttribute
								.getText());
				dialog
						.open(
								UieditorPlugin
										.getResourceString("SelectMethodNameForText"),
								UieditorPlugin
										.imageDescriptorFromPlugin(
												UieditorPlugin.PLUGIN_ID,
												"/icons/binding.gif").createImage(true),
								panel, 600, 400);

				// A dialog closed with no method selected leaves the field as it was.
				if (panel.getSelectedMethod() != null)
					txtAttribute
							.setText(panel.getSelectedMethod().getMethodName());
			}
		});
	}

}
