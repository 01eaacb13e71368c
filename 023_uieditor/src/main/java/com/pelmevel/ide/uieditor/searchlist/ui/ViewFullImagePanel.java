/*
 * Shows one plugin image in a centered label, with an Ok button below it that disposes the hosting
 * shell. The constructor builds the widgets, attaches the button listener and then loads the image
 * by name. This order is required because the later steps use the widgets that initialize creates.
 * Ok does nothing when the panel was not created directly on a Shell.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ViewFullImagePanel extends Composite {

	/**
	 * Non-null only when the constructor's parent is a Shell.
	 */
	private Shell shell = null;
	private Composite pnlViewFullImage = null;
	private Composite composite = null;
	private Button btnOK = null;
	private Label lblFullImage = null;
	
	public ViewFullImagePanel(Composite parent, int style, String imageName) {
		super(parent, style);
		if (parent instanceof Shell)
		{
			shell = (Shell)parent;
		}
		initialize();
		addListeners();
		setFullImage(imageName);
	}

	
	/**
	 * Set the full image data with the data passed to the panel
	 * @param imageName
	 */
	private void setFullImage(String imageName) {
		// When YDEUtils.isVoid reports the name as void, the label is left without an image.
		if (!YDEUtils.isVoid(imageName))
		{
			// createImage(true) returns a default image instead of null when the descriptor's data
			// cannot be loaded.
			lblFullImage.setImage(UieditorPlugin.getImageDescriptor(imageName).createImage(true));
		}
	}


	/**
	 * Add the required listeners to the widgets
	 *
	 */
	private void addListeners() {
		btnOK.addSelectionListener(new SelectionAdapter(){
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				if (null != shell)
				{
					// dispose, unlike close, sends no close event and tears the shell down
					// together with this panel.
					shell.dispose();
				}
			}
		});
	}


	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setLayout(new GridLayout());
		createPnlViewFullImage();
		createComposite();
		this.setSize(new Point(245, 140));
	}
	/**
	 * This method initializes pnlViewFullImage	
	 *
	 */
	private void createPnlViewFullImage() {
		GridData gridDataImage = new GridData();
		// CENTER without grabbing keeps the label at its preferred size, centered inside the panel
		// that takes the remaining space.
		gridDataImage.horizontalAlignment = GridData.CENTER;
		gridDataImage.grabExcessHorizontalSpace = false;
		gridDataImage.grabExcessVerticalSpace = false;
		gridDataImage.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		GridData gridDataPanel = new GridData();
		gridDataPanel.horizontalAlignment = GridData.FILL;
		gridDataPanel.grabExcessVerticalSpace = true;
		gridDataPanel.grabExcessHorizontalSpace = true;
		gridDataPanel.verticalAlignment = GridData.FILL;
		pnlViewFullImage = new Composite(this, SWT.NONE);
		pnlViewFullImage.setLayoutData(gridDataPanel);
		pnlViewFullImage.setLayout(gridLayout);
		lblFullImage = new Label(pnlViewFullImage, SWT.NONE);
		lblFullImage.setLayoutData(gridDataImage);
	}

	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite() {
		GridData gridDataButtons = new GridData();
		// END puts the Ok button at the right edge, below the image panel.
		gridDataButtons.horizontalAlignment = GridData.END;
		gridDataButtons.verticalAlignment = GridData.CENTER;
		composite = new Composite(this, SWT.NONE);
		composite.setLayout(new RowLayout());
		composite.setLayoutData(gridDataButtons);
		btnOK = new Button(composite, SWT.NONE);
		btnOK.setText("Ok");
	}

}
