/*
 * Shows a read-only summary of the files a search-list wizard reads, updates and generates, and
 * can send that summary to a printer. The constructor builds the widgets and then wires the print
 * button, so populateData can be called afterwards to fill the text from the SearchListScreen
 * model. populateData builds headings and five buffers of tab-indented lines, using helpers that
 * add hot key action files and input and output namespace XML paths. Each namespace path appears
 * twice: once under the project's template folder and once under getPcaHome(). The headings are
 * then coloured by style ranges whose offsets depend on the exact characters appended.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.HotKeyModel;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;
import com.pelmevel.ide.uieditor.searchlist.wizards.SummaryWizardPage;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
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
 * Holds the wizard page and the model given at construction, and reads the model again each time
 * populateData runs.
 */
public class SummaryPanel extends Composite {

	/**
	 * Supplies every path and name shown; populateData and every append helper read it, and none
	 * of them modify it.
	 */
	private SearchListScreen screenData = null;
	private Composite composite = null;
	private StyledText stlTxtSummary = null;
	private Composite pnlPrint = null;
	private Button btnPrint = null;

	/**
	 * Used to reach the wizard's selection for project paths and to update the page status once
	 * the summary is built.
	 */
	private SummaryWizardPage page = null;
	/**
	 * Kept only so the print dialog can be parented to its shell.
	 */
	private Composite parent = null;

	public SummaryPanel(Composite parent, int style, SearchListScreen screenData, SummaryWizardPage page) {
		super(parent, style);

		this.page = page;
		this.screenData = screenData;
		this.parent = parent;
		// initialize must run first because addListeners attaches to btnPrint, which
		// createPnlPrint creates; reversing the calls would dereference a null button.
		initialize();
		addListeners();
	}

	private void initialize() {
		FillLayout fillLayout = new FillLayout();
		this.setLayout(fillLayout);
		createComposite2();
		// Starting size of 300 by 200 pixels; the parent's layout may change it.
		this.setSize(new Point(300, 200));
	}

	private void addListeners() {
		btnPrint.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					PrintDialog printDialog = new PrintDialog(parent.getShell(), SWT.NONE);
					printDialog.setText(UieditorPlugin.getResourceString("Print"));

					// open returns null when the user cancels, and in that case nothing is
					// printed.
					PrinterData printerData = printDialog.open();

					if (printerData != null) {
						Printer p = new Printer(printerData);
						p.startJob("PrintJob");
						p.startPage();
						// An empty rectangle passed to computeTrim gives the printer's border
						// offsets. For example, at 600 dpi with trim.y of -50, topMargin is 300 -
						// 50 = 250 device pixels.
						Rectangle trim = p.computeTrim(0, 0, 0, 0);
						Point dpi = p.getDPI();
						int topMargin = dpi.y / 2 + trim.y;

						GC gc = new GC(p);

						// The whole printout uses this 60 point italic font. Its height from the
						// first FontData is added to the margin, so in the example above the text
						// starts at y = 250 + 60 = 310.
						gc.setFont(new Font(Display.getCurrent(), "Arial", 60, SWT.ITALIC));

						Font font = gc.getFont();
						String printText = stlTxtSummary.getText();
						// Tabs become two spaces, so the summary's indentation prints at a fixed
						// width.
						printText = printText.replaceAll("\t", "  ");

						gc.drawText(printText, 50, topMargin + font.getFontData()[0].getHeight());
						// The page ends and the GC is released before the job ends, and the
						// printer, which the GC drew on, is disposed last.
						p.endPage();
						gc.dispose();
						p.endJob();
						p.dispose();
					}
				} catch (Exception ex) {
					new ToolsException("000", ex);
				}
			}
		});
	}

	/**
	 * Rebuilds the whole summary and its highlights. It needs the constructor to have created the
	 * StyledText and composite. A null from any model getter raises NullPointerException, which is
	 * logged; the text is then left partly built and updateStatus is not reached.
	 */
	public void populateData() {
		try {

			// Gives the read-only text the panel's background, so it reads as a label rather than
			// an input box.
			stlTxtSummary.setBackground(composite.getBackground());

			// Headings and labels come from the plugin's resource strings, so their lengths, and
			// therefore the highlight offsets below, follow whatever those strings hold.
			String inputSummary = UieditorPlugin.getResourceString("SummaryInput");
			String outputSummary = UieditorPlugin.getResourceString("SummaryOutput");
			String updated = UieditorPlugin.getResourceString("Updated");
			String generated = UieditorPlugin.getResourceString("Generated");

			String resourceBundleFile = UieditorPlugin.getResourceString("ResourceBundleFile");
			String commandsFile = UieditorPlugin.getResourceString("CommandsFile");
			String themeFile = UieditorPlugin.getResourceString("ThemeFile");
			String pcaDatatypesFile = UieditorPlugin.getResourceString("PCADatatypesFile");
			String yfcDataypesFile = UieditorPlugin.getResourceString("YFCBaseDatatypesFile");
			String datatypesMapFile = UieditorPlugin.getResourceString("DatatypesMapFile");
			String javaFiles = UieditorPlugin.getResourceString("JavaFiles");
			String pluginFile = UieditorPlugin.getResourceString("PluginXMLFile");
			String searchListUIFile = UieditorPlugin.getResourceString("SearchListUIJavaFile");
			String searchListBehaviorFile = UieditorPlugin.getResourceString("SearchListBehaviorJavaFile");
			String inputNamespaceFiles = UieditorPlugin.getResourceString("InputNamespaceFiles");
			String outputNamespaceFiles = UieditorPlugin.getResourceString("OutputNamespaceFiles");

			// Places plugin.xml beside the commands file, so "/work/app/commands.xml" gives
			// "/work/app/plugin.xml". If the path has no File.separator, lastIndexOf returns -1
			// and substring throws StringIndexOutOfBoundsException, which the NullPointerException
			// handler does not catch.
			String pluginFileLocation = screenData.getCommandsFile().substring(0,
					screenData.getCommandsFile().lastIndexOf(File.separator))
					+ File.separator + "plugin.xml";

			StringBuffer sbuf = new StringBuffer();
			// Lines are joined by newline-tab so each sits one level under the input heading. The
			// last line ends with a bare newline so the output heading starts at column zero.
			sbuf.append(resourceBundleFile)
					.append(" : ").append(screenData.getBundleFile()).append("\n\t")
					.append(commandsFile)
					.append(" : ")
					.append(screenData.getCommandsFile())
					.append("\n\t");
			
			sbuf.append(themeFile)
					.append(" : ").append(screenData.getThemeFile()).append("\n\t")
							.append(pcaDatatypesFile)
							.append(" : ")
							.append(screenData.getPCADataTypeLoc())
							.append("\n\t");
			
			sbuf.append(datatypesMapFile)
					.append(" : ").append(screenData.getDataTypesMapFile()).append("\n\t")
					.append(yfcDataypesFile)
					.append(" : ")
					.append(screenData.getSearchScreen().getMasterDataTypeLoc())
					.append("\n");

			String inputString = sbuf.toString();

			StringBuffer sbuf1 = new StringBuffer();
			// The same four files are listed two tabs deep because they sit under the updated
			// sub-heading; plugin.xml is the extra entry here.
			sbuf1.append(resourceBundleFile)
					.append(" : ").append(screenData.getBundleFile()).append("\n\t\t")
					.append(commandsFile)
					.append(" : ")
					.append(screenData.getCommandsFile())
					.append("\n\t\t");
			
			sbuf1.append(themeFile)
					.append(" : ").append(screenData.getThemeFile()).append("\n\t\t")
									.append(pcaDatatypesFile)
									.append(" : ")
									.append(screenData.getPCADataTypeLoc())
									.append("\n\t\t");
			
			sbuf1.append(pluginFile)
					.append(" : ").append(pluginFileLocation).append("\n");

			StringBuffer sbuf2 = new StringBuffer();
			// Generated Java files are indented three tabs. A class named "FindOrder" gives
			// FindOrder.java and FindOrderBehavior.java.
			sbuf2.append(javaFiles)
					.append("\n\t\t\t")
					.append(searchListUIFile)
					.append(" : ")
					.append(screenData.getClassName())
					.append(".java")
					.append("\n\t\t\t")
					.append(searchListBehaviorFile)
					.append(" : ")
					.append(screenData.getClassName())
					.append("Behavior.java")
					.append("\n\t\t\t");
			
			// Both branches delete the trailing tab, so sbuf2 ends with a newline and two tabs,
			// and the input namespace heading that follows sits at that depth.
			if(screenData.isGenerateHotKeys()){
				appendActionFiles(sbuf2);
			}else{
				sbuf2.deleteCharAt(sbuf2.length()-1);
			}	

			StringBuffer sbuf3 = new StringBuffer();
			// Appended later without its last character, which trims one trailing tab in the same
			// way.
			sbuf3.append(inputNamespaceFiles).append("\n\t\t\t");
			
			//get input namespace file
			appendInputNamespaceFiles(sbuf3);
			
			//Get output namespace file
			StringBuffer sbuf4 = new StringBuffer();
			// sbuf4 is appended whole, so the summary ends with a newline and three tabs.
			sbuf4.append(outputNamespaceFiles).append("\n\t\t\t");
			appendOutputNamespaceFiles(sbuf4);

			String updatedString = sbuf1.toString();

			// Clearing first means repeated calls replace the text instead of adding to it.
			stlTxtSummary.setText("");
			stlTxtSummary.append(inputSummary + "\n\t");
			stlTxtSummary.append(inputString);
			stlTxtSummary.append(outputSummary + "\n\t");
			stlTxtSummary.append(updated + "\n\t\t");
			stlTxtSummary.append(updatedString + "\t");
			stlTxtSummary.append(generated + "\n\t\t");
			stlTxtSummary.append(sbuf2.toString());
			stlTxtSummary.append(sbuf3.substring(0, sbuf3.length() - 1));
			stlTxtSummary.append(sbuf4.toString());

			// Highlight the headings; offsets follow the text appended above
			StyleRange r1 = new StyleRange(0, inputSummary.length(), new Color(Display.getDefault(), 255, 0, 0),
					composite.getBackground(), SWT.BOLD);
			// The r2 start skips inputSummary, its "\n\t" (2 characters) and inputString. With a
			// 13-character heading and a 200-character inputString it starts at 215. Red bold
			// marks the two top headings.
			StyleRange r2 = new StyleRange(inputSummary.length() + inputString.length() + 2, outputSummary.length(),
					new Color(Display.getDefault(), 255, 0, 0), composite.getBackground(), SWT.BOLD);
			// Adds outputSummary and its own "\n\t", which gives the constant 4. Blue bold marks
			// the updated and generated sub-headings.
			StyleRange r3 = new StyleRange(inputSummary.length() + inputString.length()
					+ outputSummary.length() + 4, updated.length(), new Color(Display.getDefault(), 0, 0, 255),
					composite.getBackground(), SWT.BOLD);
			// The constant 8 is those 4 plus the "\n\t\t" after updated (3) and the "\t" after
			// updatedString (1).
			StyleRange r4 = new StyleRange(inputSummary.length() + inputString.length()
					+ outputSummary.length() + updated.length() + updatedString.length() + 8, generated.length(),
					new Color(Display.getDefault(), 0, 0, 255), composite.getBackground(), SWT.BOLD);
			// Magenta bold marks the three file-group headings: Java files, input namespace files
			// and output namespace files.
			StyleRange r5 = new StyleRange(inputSummary.length() + inputString.length()
					+ outputSummary.length() + updated.length() + updatedString.length()
					+ generated.length() + 10, javaFiles.length(),
					new Color(Display.getDefault(), 255, 0, 255), composite.getBackground(), SWT.BOLD);
			StyleRange r6 = new StyleRange(inputSummary.length() + inputString.length()
					+ outputSummary.length() + updated.length() + updatedString.length()
					+ generated.length() + sbuf2.toString().length() + 10,
					inputNamespaceFiles.length(), new Color(Display.getDefault(), 255, 0, 255), composite
							.getBackground(), SWT.BOLD);
			// Uses the trimmed sbuf3 length, the same substring that was appended to the text.
			StyleRange r7 = new StyleRange(inputSummary.length() + inputString.length()
					+ outputSummary.length() + updated.length() + updatedString.length()
					+ generated.length() + sbuf2.toString().length()
					+ sbuf3.substring(0, sbuf3.length() - 1).length() + 10,
					outputNamespaceFiles.length(),
					new Color(Display.getDefault(), 255, 0, 255), composite
							.getBackground(), SWT.BOLD);

			// Replaces all ranges from any earlier populateData call.
			stlTxtSummary.setStyleRanges(new StyleRange[] { r1, r2, r3, r4, r5, r6, r7 });
			// Reached only when every step above finished without a NullPointerException.
			page.updateStatus(null);
		} catch (NullPointerException ex) {
			YDEUtils.log(ex);
		}
	}

	/**
	 * Adds one line per hot key with the action name's first letter upper-cased. Action "search"
	 * in class "FindOrder" gives "Search action Java file : FindOrderSearch.java". An empty action
	 * name makes charAt(0) throw StringIndexOutOfBoundsException.
	 */
	private void appendActionFiles(StringBuffer sbuf2) {
		List hotKeyList = screenData.getSearchScreen().getHotKeys();
		Iterator itr = hotKeyList.iterator();
		while(itr.hasNext()){
			HotKeyModel model = (HotKeyModel) itr.next();
			String action = model.getName();			
			
			sbuf2.append(Character.toUpperCase(action.charAt(0)) + action.substring(1))
				.append(" action Java file : ")
				.append(screenData.getClassName())
				.append(Character.toUpperCase(action.charAt(0)) + action.substring(1))
				.append(".java")
				.append("\n\t\t\t");			

		}
		// Drops the trailing tab of the last line, even when the list is empty, which matches the
		// else branch in populateData.
		sbuf2.deleteCharAt(sbuf2.length() - 1);
		
	}

	/**
	 * Lists the output namespace XML named after the template subset document's root element,
	 * under the project folder and then under getPcaHome(), followed by one pair of lines per
	 * combo field.
	 */
	private void appendOutputNamespaceFiles(StringBuffer sbuf4) {
		
		ISelection selection = ((IYDESearchList) page.getWizard()).getSelection();
		String projectDirectoryAbsolutePath = YDEWizardUtils.getContainerPath(selection);
		String pluginId = YDEWizardUtils.getPluginId(screenData.getSourceFolder());
		
		// With home "/pca", plugin id "ui", package "com.a" and class "Find", this gives
		// "/pca/template/ui/com.a.Find/namespaces".
		String pcaNamespacesFile = screenData.getPcaHome() + File.separator + "template" + File.separator
			+ pluginId + File.separator + screenData.getPackageName() + "." + screenData.getClassName() + File.separator + "namespaces";
		
		String namespacesDir = projectDirectoryAbsolutePath + File.separator + "template" + File.separator
		+ pluginId + File.separator + screenData.getPackageName() + "." + screenData.getClassName() + File.separator + "namespaces";
		
		// The root element's node name becomes the file name, so a root named "Order" gives
		// Order.xml in both folders.
		String outputXMLName = screenData.getTemplateSubsetDocument().getDocumentElement().getNodeName();
				
		String outputNamespaceXMLFile = namespacesDir + File.separator+outputXMLName + ".xml";
		
		sbuf4.append(outputNamespaceXMLFile).append("\n\t\t\t");
		sbuf4.append(pcaNamespacesFile).append(File.separator).append(outputXMLName)
			.append(".xml").append("\n\t\t\t");
		appendComboOutputNamespaceFiles(sbuf4);		
	}

	//Append namespace files for combo fields
	private void appendComboOutputNamespaceFiles(StringBuffer sbuf4) {
		// Visits the search screen fields in list order. Only those with widget type 3 are cast to
		// ComboField and get namespace lines.
		List screenFields = screenData.getSearchScreen().getSearchScreenFields();
		for(int i=0;i<screenFields.size();i++){
			ScreenField field = (ScreenField) screenFields.get(i);
			if(field.getWidgetType() == 3){				
				ComboField cField = (ComboField) field;
				appendComboOutputNamespaceFile(cField, sbuf4);								
			}
		}
		
	}

	/**
	 * Writes the same pair of folder paths as appendOutputNamespaceFiles, but names the file after
	 * the combo's output binding.
	 */
	private void appendComboOutputNamespaceFile(ComboField field,
			StringBuffer sbuf4) {
		// The namespace is the text before the first ':' in the binding. A binding without ':'
		// is kept whole.
		String listBinding = field.getHelper().getOutputNameSpace();
		// For example, "OrderList:Item" yields OrderList, which is written as OrderList.xml in
		// both folders.
		int i = listBinding.indexOf(":");
		String namespace = listBinding;
		if (i != -1)
			namespace = listBinding.substring(0,i);		
		
		// The project path is recomputed from the wizard selection on every call, once per combo
		// field.
		ISelection selection = ((IYDESearchList) page.getWizard()).getSelection();
		String projectDirectoryAbsolutePath = YDEWizardUtils.getContainerPath(selection);
		String pluginId = YDEWizardUtils.getPluginId(screenData.getSourceFolder());
		
		String pcaNamespacesFile = screenData.getPcaHome() + File.separator + "template" + File.separator
				+ pluginId + File.separator + screenData.getPackageName() + "." + screenData.getClassName() + File.separator + "namespaces";
		
		String outputnamespacefile = projectDirectoryAbsolutePath + File.separator + "template" + File.separator
		+ pluginId + File.separator + screenData.getPackageName() + "." + screenData.getClassName() + File.separator + "namespaces"+File.separator+namespace+".xml";
		
		sbuf4.append(outputnamespacefile).append("\n\t\t\t");
		sbuf4.append(pcaNamespacesFile).append(File.separator).append(namespace).append(".xml").append("\n\t\t\t");
		
	}

	/**
	 * Input files take the root of the input subset document and the suffix _input.xml. When that
	 * document is null nothing is appended, not even the combo input files, so sbuf3 keeps only
	 * its heading line.
	 */
	private void appendInputNamespaceFiles(StringBuffer sbuf3) {
		ISelection selection = ((IYDESearchList) page.getWizard()).getSelection();				
		String pluginId = YDEWizardUtils.getPluginId(screenData.getSourceFolder());	
		String projectDirectoryAbsolutePath = YDEWizardUtils.getContainerPath(selection);
		
		String pcaNamespacesFile = screenData.getPcaHome() + File.separator + "template" + File.separator
		+ pluginId + File.separator + screenData.getPackageName() + "." + screenData.getClassName() + File.separator + "namespaces" ;
		
		String namespacesDir = projectDirectoryAbsolutePath + File.separator + "template" + File.separator
		+ pluginId + File.separator + screenData.getPackageName() + "." + screenData.getClassName() + File.separator + "namespaces" ;
		
		
		if (screenData.getInputSubsetDocument() != null) {
			String inputXMLName = screenData.getInputSubsetDocument().getDocumentElement().getNodeName();
			String inputNamespaceXMLFile = namespacesDir + File.separator+inputXMLName + "_input.xml";			
			sbuf3.append(inputNamespaceXMLFile).append("\n\t\t\t");
			sbuf3.append(pcaNamespacesFile).append(File.separator).append(inputXMLName).append("_input.xml").append("\n\t\t\t");
			
			appendComboInputNamespaceFiles(sbuf3);
		}				
	}

	private void appendComboInputNamespaceFiles(StringBuffer sbuf3) {
		List screenFields = screenData.getSearchScreen().getSearchScreenFields();
		for(int i=0;i<screenFields.size();i++){
			ScreenField field = (ScreenField) screenFields.get(i);
			if(field.getWidgetType() == 3){				
				ComboField cField = (ComboField) field;
				appendComboInputNamespaceFile(cField, sbuf3);								
			}
		}
	}

	/**
	 * Mirrors appendComboOutputNamespaceFile using the input binding; "Cust:Name" yields
	 * Cust_input.xml in both folders.
	 */
	private void appendComboInputNamespaceFile(ComboField field, StringBuffer sbuf3) {
		String inputBinding = field.getHelper().getInputNameSpace();
		// As with the output binding, the prefix before ':' names the file. A binding without a
		// colon, such as the empty one of a combo whose input namespace was not chosen, is kept
		// whole.
		String inputNameSpace = inputBinding;
		if (inputBinding.indexOf(":") != -1)
			inputNameSpace = inputBinding.substring(0, inputBinding.indexOf(":"));
		
		ISelection selection = ((IYDESearchList) page.getWizard()).getSelection();				
		String projectDirectoryAbsolutePath = YDEWizardUtils.getContainerPath(selection);
		
		String pluginId = YDEWizardUtils.getPluginId(screenData.getSourceFolder());
		String pcaNamespacesFile = screenData.getPcaHome() + File.separator + "template" + File.separator
		+ pluginId + File.separator + screenData.getPackageName() + "." + screenData.getClassName() + File.separator + "namespaces" ;
		
		String inputnamespacefile = projectDirectoryAbsolutePath + File.separator + "template" + File.separator
		+ pluginId + File.separator + screenData.getPackageName() + "." + screenData.getClassName() + File.separator + "namespaces" 
		+ File.separator + inputNameSpace + "_input.xml";
		
		sbuf3.append(inputnamespacefile).append("\n\t\t\t");
		
		sbuf3.append(pcaNamespacesFile).append(File.separator).append(inputNameSpace)
		.append("_input.xml").append("\n\t\t\t");
	}

	/**
	 * Builds a one-column grid in which the StyledText takes all spare space, with the print panel
	 * in the row below it.
	 */
	private void createComposite2() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		composite = new Composite(this, SWT.NONE);
		composite.setLayout(gridLayout);
		stlTxtSummary = new StyledText(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		// The user cannot edit the text; populateData is what fills it.
		stlTxtSummary.setEditable(false);
		stlTxtSummary.setLayoutData(gridData1);

		createPnlPrint();
	}

	/**
	 * This method initializes pnlPrint
	 * 
	 */
	private void createPnlPrint() {
		// The row layout centres the print button within its panel and wraps it if space runs
		// short.
		RowLayout rowLayout = new RowLayout();
		rowLayout.pack = true;
		rowLayout.fill = true;
		rowLayout.justify = true;
		rowLayout.wrap = true;
		GridData gridData = new GridData();
		// END alignment keeps the print panel at the right edge of the column without stretching
		// it.
		gridData.horizontalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = false;
		gridData.verticalAlignment = GridData.CENTER;
		pnlPrint = new Composite(composite, SWT.RIGHT);
		pnlPrint.setLayoutData(gridData);
		pnlPrint.setLayout(rowLayout);
		btnPrint = new Button(pnlPrint, SWT.NONE);
		btnPrint.setText(UieditorPlugin.getResourceString("Print"));
	}
	
	public void perfromFinish(){
	}
}
