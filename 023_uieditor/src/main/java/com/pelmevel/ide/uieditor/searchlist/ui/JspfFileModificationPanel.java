/*
 * Builds an SWT panel for editing one JspfFile, with a check box at the top and a tab folder below
 * it holding an imports tab and a methods tab. The same JspfFile reference is handed to both tab
 * panels and to the check box listener, so every edit made here lands on that one model object.
 * Construction runs in a fixed order: the model is stored, then the outer composite, the check
 * box, the tab folder, its two panels and last the tab items that show them.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.searchlist.model.JspfFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * This class modifies JSPF file
 * 
 *  
 */
public class JspfFileModificationPanel extends Composite {

	private Composite pnlJspf = null;

	private TabFolder tbFdrJspf = null;

	private JspfImportsModificationPnl pnlImports = null;

	private JspfMethodsModificationPanel pnlMethods = null;

	private JspfFile jspffile = null;

	private Button chkGenerate = null;

	public JspfFileModificationPanel(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * Construcor
	 * @param parent
	 * @param style
	 */
	public JspfFileModificationPanel(Composite parent, int style,
			JspfFile jspffile) {
		super(parent, style);
		// Stored before initialize, because createPnlJspf reads isGenerate from it and passes it
		// on to both tab panels.
		this.jspffile = jspffile;
		initialize();
	}

	/**
	 * initialize composite layout
	 *  
	 */
	private void initialize() {
		createPnlJspf();
		this.setSize(new Point(700, 500));
		this.setLayout(new GridLayout());
	}

	/**
	 * creates a composite showing JSpf file to Edit
	 *  
	 */
	private void createPnlJspf() {
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 1;
		// Fill and grab in both directions so the inner panel, and with it the tab folder,
		// stretches with this composite.
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		pnlJspf = new Composite(this, SWT.NONE);

		chkGenerate = new Button(pnlJspf, SWT.CHECK);
		chkGenerate.setText("override old jspf ?");
		chkGenerate.setSelection(jspffile.isGenerate());
		// Copies the check box state into the model's generate flag on each click, keeping the
		// flag in step with what the box shows.
		chkGenerate.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				if (chkGenerate.getSelection())
					jspffile.setGenerate(true);
				else
					jspffile.setGenerate(false);
			}
		});

		createTbFdrJspf();
		pnlJspf.setLayout(gridLayout1);
		pnlJspf.setLayoutData(gridData1);
	}

	/**
	 * creates a tabFolder having panels for JspfImportsModification and
	 * JspfMethodsModification
	 *  
	 */
	private void createTbFdrJspf() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		// The tab folder has to exist before both panels are built, since they are created as its
		// children; SWT also requires a TabItem's control to have the tab folder as its parent.
		tbFdrJspf = new TabFolder(pnlJspf, SWT.NONE);
		createPnlImports();
		tbFdrJspf.setLayoutData(gridData2);
		createPnlMethods();

		// Create tab 1
		TabItem tab1 = new TabItem(tbFdrJspf, SWT.NONE);
		tab1.setText("JspfImports");
		tab1.setControl(pnlImports);

		// tab 2
		TabItem tab2 = new TabItem(tbFdrJspf, SWT.NONE);
		tab2.setText("JspfMethods");
		tab2.setControl(pnlMethods);
	}

	/**
	 * creates a panel to modify JspfImports.
	 *  
	 */
	private void createPnlImports() {
		pnlImports = new JspfImportsModificationPnl(tbFdrJspf, SWT.NONE,
				jspffile);
		pnlImports.setLayout(new GridLayout());
	}

	/**
	 * creates a panel to modify JspfMethods.
	 *  
	 */
	private void createPnlMethods() {
		pnlMethods = new JspfMethodsModificationPanel(tbFdrJspf, SWT.NONE,
				jspffile);

	}

}
