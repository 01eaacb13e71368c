/*
 * Shows a read-only, colour-coded summary of a RelatedTaskMetaData in a StyledText, with a Print
 * button beneath it. The constructor builds the layout and then wires the button. populateData
 * must be called separately to fill the text, and it rebuilds the text from scratch on every call.
 * Printing draws the StyledText's current contents, so it prints whatever populateData last
 * produced.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.RelatedTaskMetaData;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;
import com.pelmevel.ide.uieditor.searchlist.wizards.CommonSummaryWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * The <i>CommonSummaryPanel</i> class represents the details
 * related to each claasifier screens.
 * Its  to be implemented as part of the wizards for creating
 * each classifier screens, to get the same view on summary page for the 
 * screens.
 */
public class CommonSummaryPanel
extends
Composite{
	
    /**
     * Source of the four summary strings, which populateData reads through the ISummaryPanel
     * interface.
     */
    private RelatedTaskMetaData metaData = null;
    private Composite composite = null;
    private StyledText stlTxtSummary = null;
    private Composite pnlPrint = null;
    private Button btnPrint = null;
    /**
     * Kept so that the print dialog can be opened on the parent's shell.
     */
    private Composite parent = null;
    /**
     * Held only for its getter and setter; nothing else in this class reads it.
     */
    private String inputString = new String("InputSummary");
    
	/**
	 * Creates the CommonSummaryPanel.
	 * @param parent
	 * @param style of the UI components.
	 * @param metaData holds the details for each panel
	 */
    public CommonSummaryPanel(Composite parent, int style, RelatedTaskMetaData metaData, CommonSummaryWizardPage page)
    {
        super(parent,style);
        this.metaData = metaData;
        this.parent = parent;        
        // addListeners needs btnPrint, which initialize creates, so the order of these calls
        // matters.
        initialize();
        addListeners();
    }
    
    /**
     * This method initializes this.
     */
    private void initialize()
    {
        this.setLayout(new FillLayout());
        createComposite2();
        // Sets a starting size of 300 by 200; the parent's layout may resize the panel later.
        this.setSize(new Point(300, 200));
    }
    
    /**
     * This method adds the Listeners for the UI of the USDS. 
     * 
     */
    private void addListeners()
    {
        btnPrint.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                try
                {
                    PrintDialog printDialog = new PrintDialog(parent.getShell(), SWT.NONE);
                    printDialog.setText(UieditorPlugin.getResourceString("Print"));
                    // open returns null when the user cancels, and then nothing is printed.
                    PrinterData printerData = printDialog.open();
                    if(printerData != null)
                    {
                        
                        Printer printer = new Printer(printerData);
                        
                        // The job must be started before a page, and the page must be ended before
                        // endJob; all drawing happens between startPage and endPage.
                        printer.startJob("PrintJob");
                        printer.startPage();
                        
                        // A zero-sized trim gives the offset of the printer's unprintable edge.
                        // For example, at 600 dpi with trim.y of -50, the top margin is 300 - 50 =
                        // 250 printer pixels, which is half an inch below the printable edge.
                        Rectangle trim = printer.computeTrim(0, 0, 0, 0);
                        
                        Point dpi = printer.getDPI();
                        int topMargin = ((dpi.y / 2) + trim.y);
                        
                        GC gc = new GC(printer);
                        
                        gc.setFont(new Font(Display.getCurrent(), "Arial", 60, SWT.ITALIC));
                        Font font = gc.getFont();
                        
                        String printText = stlTxtSummary.getText();
                        // Tabs become two spaces each, so indented summary text prints at a fixed
                        // narrow width.
                        printText = printText.replaceAll("\t", "  ");
                        // Text starts 50 pixels from the left. Vertically it sits below the margin
                        // by the font's point height, for example 250 + 60 = 310 with the 60-point
                        // font.
                        gc.drawText(printText, 50, topMargin + font.getFontData()[0].getHeight());
                        
                        printer.endPage();
                        
                        // The GC is released before the job ends, and the printer is released
                        // last.
                        gc.dispose();
                        printer.endJob();
                        printer.dispose();
                    }
                }
                catch(Exception ex)
                {
                    // Failures anywhere in the dialog or print job end here and are passed to a
                    // ToolsException with code "000".
                    new ToolsException("000", ex);
                    
                }
            }
        });
    }
    
    /**
     * This method populates the data for the summary wizard from 
     * the corresponding metadata holding the summary text.
     * 
     */
    public void populateData(){
    	try {
    		// Clearing first stops repeated calls from piling up text, and the matching background
    		// makes the box look like part of the page.
    		stlTxtSummary.setText("");
    		stlTxtSummary.setBackground(composite.getBackground());
    		
    		// The input label carries an extra newline, so only the input block has a blank line
    		// between its label and its text.
    		String lblInputSummary = UieditorPlugin.getResourceString("SummaryInput") + "\n";
    		String lblOutputSummary = UieditorPlugin.getResourceString("SummaryOutput");
    		String lblUpdatedSummary = UieditorPlugin.getResourceString("Updated");
    		String lblGeneratedSummary = UieditorPlugin.getResourceString("Generated");
    		String txtLblSeperator = "\n";
    		String txtTxtSeperator = "\n";
    		
    		ISummaryPanel summaryPanelObject = this.metaData;
    		// isVoid values are replaced by "", so the appended text and the computed lengths
    		// never contain null.
    		String txtInputSummary = !YDEUtils.isVoid(summaryPanelObject.getSummaryInput())
    											? summaryPanelObject.getSummaryInput()
    											: "";
    		String txtOutputSummary = !YDEUtils.isVoid(summaryPanelObject.getSummaryOutput())
											? summaryPanelObject.getSummaryOutput()
											: "";
    		String txtUpdatedSummary = !YDEUtils.isVoid(summaryPanelObject.getSummaryUpdated())
											? summaryPanelObject.getSummaryUpdated()
											: "";
    		String txtGeneratedSummary = !YDEUtils.isVoid(summaryPanelObject.getSummaryGenerated())
											? summaryPanelObject.getSummaryGenerated()
											: "";
    		
    		StyleRange stlInputSummary = null;
    		StyleRange stlOutputSummary = null;
    		StyleRange stlUpdatedSummary = null;
    		StyleRange stlGeneratedSummary = null;
    		
    		// totalAppendedTextLength is where the next block starts, and totalTextLength is that
    		// block's size. For example, a 3-character label "In\n" plus "\n", "abc" and "\n"
    		// makes 8, so its range is 0 to 8 and the next block starts at 8.
    		int totalTextLength = 0;
    		int totalAppendedTextLength = 0;
    	
    		stlTxtSummary.append(lblInputSummary + txtLblSeperator);
    		stlTxtSummary.append(txtInputSummary + txtTxtSeperator);
    		totalTextLength = (lblInputSummary + txtLblSeperator + txtInputSummary + txtTxtSeperator).length();
    		// Input block is bold red, output block bold blue, and the updated and generated
    		// blocks both bold magenta.
    		stlInputSummary = new StyleRange(totalAppendedTextLength, totalTextLength, new org.eclipse.swt.graphics.Color(Display.getDefault(),255,0,0), composite.getBackground(), SWT.BOLD);
    		totalAppendedTextLength += totalTextLength;

    		stlTxtSummary.append(lblOutputSummary + txtLblSeperator);
    		stlTxtSummary.append(txtOutputSummary + txtTxtSeperator);
    		totalTextLength = (lblOutputSummary + txtLblSeperator + txtOutputSummary + txtTxtSeperator).length();
    		stlOutputSummary = new StyleRange(totalAppendedTextLength, totalTextLength, new org.eclipse.swt.graphics.Color(Display.getDefault(),0,0,255), composite.getBackground(), SWT.BOLD);
    		totalAppendedTextLength += totalTextLength;

    		stlTxtSummary.append(lblUpdatedSummary + txtLblSeperator);
    		stlTxtSummary.append(txtUpdatedSummary + txtTxtSeperator);
    		totalTextLength = (lblUpdatedSummary + txtLblSeperator + txtUpdatedSummary + txtTxtSeperator).length();
    		stlUpdatedSummary = new StyleRange(totalAppendedTextLength, totalTextLength, new org.eclipse.swt.graphics.Color(Display.getDefault(),255,0,255), composite.getBackground(), SWT.BOLD);
    		totalAppendedTextLength += totalTextLength;

    		stlTxtSummary.append(lblGeneratedSummary + txtLblSeperator);
    		stlTxtSummary.append(txtGeneratedSummary + txtTxtSeperator);
    		totalTextLength = (lblGeneratedSummary + txtLblSeperator + txtGeneratedSummary + txtTxtSeperator).length();
    		stlGeneratedSummary = new StyleRange(totalAppendedTextLength, totalTextLength, new org.eclipse.swt.graphics.Color(Display.getDefault(),255,0,255), composite.getBackground(), SWT.BOLD);
    		totalAppendedTextLength += totalTextLength;
    		
    		// The four ranges are adjacent and in ascending order, as setStyleRanges requires of
    		// its ranges.
    		stlTxtSummary.setStyleRanges(new StyleRange[] {stlInputSummary, stlOutputSummary, stlUpdatedSummary, stlGeneratedSummary});
    		
    	}catch (NullPointerException ex) {
    		// For example, a null metaData ends up here; it is logged, and the text keeps whatever
    		// was appended before the failure.
    		YDEUtils.log(ex);
    	}
    }
    
    /**
     * This method intializes composite2	
     *
     */
    private void createComposite2()
    {
        // One column stacks the summary text above the print panel.
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        GridData gridData1 = new GridData();
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.grabExcessHorizontalSpace = true;
        // The summary text takes all spare width and height, leaving the print panel its natural
        // size.
        gridData1.grabExcessVerticalSpace = true;
        gridData1.verticalAlignment = GridData.FILL;
        composite = new Composite(this, SWT.NONE);
        composite.setLayout(gridLayout);
        stlTxtSummary = new StyledText(composite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        stlTxtSummary.setEditable(false);
        stlTxtSummary.setLayoutData(gridData1);
        createPnlPrint();
    }
    
    /**
     * This method intializes pnlPrint	
     *
     */
    private void createPnlPrint()
    {
        RowLayout rowLayout = new RowLayout();
        // RowLayout packs, fills, justifies and wraps the buttons in the print panel.
        rowLayout.pack = true;
        rowLayout.fill = true;
        rowLayout.justify = true;
        rowLayout.wrap = true;
        GridData gridData = new GridData();
        // END alignment without grabbing space keeps the print panel against the right edge below
        // the text.
        gridData.horizontalAlignment = GridData.END;
        gridData.grabExcessHorizontalSpace = false;
        gridData.verticalAlignment = GridData.CENTER;
        pnlPrint = new Composite(composite, SWT.RIGHT);
        pnlPrint.setLayoutData(gridData);
        pnlPrint.setLayout(rowLayout);
        btnPrint = new Button(pnlPrint, SWT.NONE);
        btnPrint.setText(UieditorPlugin.getResourceString("Print"));
    }

	public String getInputString() {
		return inputString;
	}

	public void setInputString(String inputString) {
		this.inputString = inputString;
	}
}
// End of class CommonSummaryPanel
