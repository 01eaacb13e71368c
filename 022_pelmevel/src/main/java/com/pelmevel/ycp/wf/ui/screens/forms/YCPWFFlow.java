/*
 * Builds a flow editor screen: a narrow palette of icon tiles on the left and, on the right, a
 * vertical split between a flow view area and a properties area. All the work happens in init,
 * which reads two configuration switches, builds and nests the whole widget tree, lets the
 * superclass initialise, and then assigns icons and hides two tiles. The switches decide which
 * transport tiles are placed at all, so they must be read before the tree is built. The icon step
 * must come after building because it dereferences the button fields, and those stay null until
 * then. The widgets are exposed as public fields, and in this class only the synchronous generic
 * JMS tile gets an action listener.
 */
package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * Swing panel whose widget tree is created by init, not by the constructor, so every public widget
 * field below is null until init has run.
 */
public class YCPWFFlow extends YFCPanel {

	/**
	 * Fixed serialisation version for this Serializable Swing component; changing it makes
	 * previously serialised instances incompatible.
	 */
	private static final long serialVersionUID = 4034771201983222145L;
	/**
	 * Overwritten in init from config.vendorjms.enabled. When true, btnWeblogicJMS, btnMQJMS,
	 * btnSWLJMS and btnSMQJMS are added to the transport list. Otherwise they are still
	 * constructed but never placed in any container, so they are never displayed.
	 */
	private boolean showVendorSpecificJMS = false;
	/**
	 * Overwritten in init from config.httprest.enabled; it gates only btnHTTPRest at grid row 12
	 * of the transport list.
	 */
	private boolean showHttpREST = false;

	/**
	 * Does no work, so callers must invoke init before showing the panel or reading any of its
	 * widget fields.
	 */
	public YCPWFFlow() {
	}

	/**
	 * Order matters here. Both flags are read with false as the fallback argument before
	 * initComponents, because initComponents branches on them. The superclass init runs once the
	 * tree exists. setButtonIcons runs last because it calls setIcon on button fields that
	 * initComponents assigns; moving it earlier would throw a NullPointerException on the first
	 * call.
	 */
	@Override
	public void init(Object obj) {
		showVendorSpecificJMS = YFCConfigurator.getInstance()
				.getBooleanProperty("config.vendorjms.enabled", false);
		showHttpREST = YFCConfigurator.getInstance().getBooleanProperty(
				"config.httprest.enabled", false);
		initComponents();
		super.init(obj);
		setButtonIcons();
	}

	/**
	 * Fetches each tile's image through the main frame's getIcon, passing a classpath-style
	 * resource path. It covers the vendor JMS and HTTP REST tiles too, even when the flags kept
	 * them out of the layout; on those unplaced buttons the icon has no visible effect. Ends by
	 * hiding two tiles that initComponents always adds.
	 */
	private void setButtonIcons() {
		btnWeblogicJMS.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/wljms.gif"));
		btnSGenericJMS.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/sgjms.gif"));
		btnGenericJMS.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/gjms.gif"));
		// btnJMSTopic reuses the generic JMS image, so on screen it differs from btnGenericJMS
		// only by its caption.
		btnJMSTopic.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/gjms.gif"));
		btnMQJMS.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/mqjms.gif"));
		btnAPI.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/api.gif"));
		btnCOM.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/com.gif"));
		btnCondition.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/flowcondition.gif"));
		btnDB.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/db.gif"));
		btnDBInfc.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/dbinfc.gif"));
		btnDTE.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/dte.gif"));
		btnEJB.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/ejb.gif"));
		btnFTP.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/ftp.gif"));
		btnHTTP.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/http.gif"));
		btnHTTPRest.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/httprest.gif"));
		btnFile.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/file.gif"));
		btnMSMQ.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/msmq.gif"));
		btnSMQJMS.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/smqjms.gif"));
		btnSMTP.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/smtp.gif"));
		btnSWLJMS.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/swljms.gif"));
		btnTranslator.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/texttranslator.gif"));
		btnSubFlow.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/compositeflow.gif"));
		btnRouter.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/flowrouter.gif"));
		btnAlert.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/flowalert.gif"));
		btnAction.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/flowaction.gif"));
		btnWebServices.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/webservice.gif"));
		btnLocal.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/local.gif"));
		btnXSLTranslator.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/xsltranslator.gif"));
		btnDefaulting.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/defaultingcomp.gif"));
		btnDataSecurity.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/datasecurity.gif"));
		btnJasperPrint.setIcon(YCPUISystem.getFrame().getIcon(
				"/com/pelmevel/ycp/ui/icons/jasperprint.gif"));
		// Hiding happens after layout construction, and GridBagLayout skips invisible components
		// when measuring rows. The Local row in the transport list and the Action row in the flow
		// list therefore collapse instead of leaving gaps. Calling setVisible(true) later would
		// bring each back at its original position.
		btnAction.setVisible(false);
		btnLocal.setVisible(false);
	}

	/**
	 * Creates every widget first and then configures and nests them from the inside out. Tiles go
	 * into inner list panels, the first two lists go into scroll panes, and those go into bevelled
	 * sections with a header button. The sections go into the palette, and finally the palette and
	 * the right-hand split go into this panel. Only the transport list has conditional content.
	 */
	private void initComponents() {
		pnlPalette = new JPanel();
		pnlPaletteInternal = new JPanel();
		pnlTransportTypes = new JPanel();
		jScrollPane1 = new JScrollPane();
		pnlTransportTypesInt = new JPanel();
		btnWeblogicJMS = new JButton();
		btnMQJMS = new JButton();
		btnGenericJMS = new JButton();
		btnJMSTopic = new JButton();
		btnMSMQ = new JButton();
		btnDB = new JButton();
		btnDBInfc = new JButton();
		btnFile = new JButton();
		btnFTP = new JButton();
		btnSWLJMS = new JButton();
		btnSMQJMS = new JButton();
		btnHTTP = new JButton();
		btnHTTPRest = new JButton();
		btnCOM = new JButton();
		btnEJB = new JButton();
		btnLocal = new JButton();
		btnWebServices = new JButton();
		btnSGenericJMS = new JButton();
		pnlTFiller = new JPanel();
		btnTransportTypes = new JButton();
		pnlFlowComp = new JPanel();
		jScrollPane2 = new JScrollPane();
		pnlFlowCompInternal = new JPanel();
		btnTranslator = new JButton();
		btnXSLTranslator = new JButton();
		btnAPI = new JButton();
		btnDTE = new JButton();
		btnCondition = new JButton();
		btnRouter = new JButton();
		btnSubFlow = new JButton();
		btnAlert = new JButton();
		btnAction = new JButton();
		btnSMTP = new JButton();
		btnDefaulting = new JButton();
		btnDataSecurity = new JButton();
		btnJasperPrint = new JButton();
		pnlFFiller = new JPanel();
		btnFlowComp = new JButton();
		pnlAdapters = new JPanel();
		pnlAdaptersInternal = new JPanel();
		pnlFFiller1 = new JPanel();
		btnAdapters = new JButton();
		pnlSplitRight = new JPanel();
		pnlRightInternal = new JPanel();
		splitFlowAndProps = new JSplitPane();
		pnlIntFlowView = new JPanel();
		pnlView = new JPanel();
		pnlProps = new JPanel();
		scrlProps = new JScrollPane();
		pnlPropertyHolder = new JPanel();

		// This panel ends up with two cells in row 0: the palette, with no horizontal weight so it
		// keeps its width, and the right side, with weightx 1 so it takes all extra width.
		setLayout(new GridBagLayout());

		pnlPalette.setLayout(new GridBagLayout());

		pnlPalette.setBackground(Color.white);
		// Minimum and preferred width are both 115 pixels, which keeps the palette column narrow.
		// The 788-pixel preferred height lets the three sections start tall.
		pnlPalette.setMinimumSize(new Dimension(115, 116));
		pnlPalette.setPreferredSize(new Dimension(115, 788));
		pnlPaletteInternal.setLayout(new GridBagLayout());

		pnlPaletteInternal.setBackground(Color.white);
		pnlPaletteInternal.setMinimumSize(new Dimension(115, 116));
		pnlPaletteInternal.setPreferredSize(new Dimension(115, 788));
		pnlTransportTypes.setLayout(new GridBagLayout());

		// A lowered bevel frames the transport section; the flow component and adapter sections
		// get the same border further down.
		pnlTransportTypes.setBorder(new BevelBorder(BevelBorder.LOWERED));
		pnlTransportTypesInt.setLayout(new GridBagLayout());

		// The first visible button gets the larger top inset
		boolean isFirst = true;

		// The first two vendor JMS tiles use hard-coded rows 0 and 1 and exist in the layout only
		// when vendor JMS is enabled. When they are absent, those rows hold no component and
		// GridBagLayout gives them zero height, so no gap appears above btnGenericJMS.
		if (showVendorSpecificJMS) {
			// Weblogic
			btnWeblogicJMS.setBackground(Color.white);
			// One key supplies both caption and tooltip here; the synchronous tiles further down
			// use a Flow_ prefixed key for the caption and a plain key for the tooltip.
			btnWeblogicJMS.setText(getString("Weblogic_JMS"));
			btnWeblogicJMS.setToolTipText(getString("Weblogic_JMS")); 
			// With a null border, no painted border and no filled content area, only the icon and
			// caption remain, so the tiles look flat rather than like push buttons.
			btnWeblogicJMS.setBorder(null);
			btnWeblogicJMS.setBorderPainted(false);
			btnWeblogicJMS.setContentAreaFilled(false);
			// Not default capable, so this tile can never become the root pane's default button
			// that Enter activates.
			btnWeblogicJMS.setDefaultCapable(false);
			btnWeblogicJMS.setFocusPainted(false);
			// Horizontal CENTER combined with vertical BOTTOM puts the caption under the icon that
			// setButtonIcons assigns later.
			btnWeblogicJMS.setHorizontalTextPosition(SwingConstants.CENTER);
			btnWeblogicJMS.setMargin(new Insets(2, 2, 2, 2));
			btnWeblogicJMS.setVerticalTextPosition(SwingConstants.BOTTOM);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			// The 10-pixel top inset separates the first tile from the section header; later tiles
			// use 0 on top, and every tile keeps 7 below and 3 at the sides.
			gridBagConstraints.insets = new Insets(10, 3, 7, 3);
			pnlTransportTypesInt.add(btnWeblogicJMS, gridBagConstraints);

			// Cleared so the btnGenericJMS block below knows a tile already sits above it and uses
			// the ordinary inset.
			isFirst = false;
			
			// MQSeries JMS
			btnMQJMS.setBackground(Color.white);
			btnMQJMS.setText(getString("MQSeries_JMS"));
			btnMQJMS.setToolTipText(getString("MQSeries_JMS")); 
			btnMQJMS.setBorder(null);
			btnMQJMS.setBorderPainted(false);
			btnMQJMS.setContentAreaFilled(false);
			btnMQJMS.setDefaultCapable(false);
			btnMQJMS.setFocusPainted(false);
			btnMQJMS.setHorizontalTextPosition(SwingConstants.CENTER);
			btnMQJMS.setMargin(new Insets(2, 2, 2, 2));
			btnMQJMS.setVerticalTextPosition(SwingConstants.BOTTOM);
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = new Insets(0, 3, 7, 3);
			pnlTransportTypesInt.add(btnMQJMS, gridBagConstraints);
		}

		// Generic JMS
		btnGenericJMS.setBackground(Color.white);
		btnGenericJMS.setText(getString("Generic_JMS"));
		btnGenericJMS.setToolTipText(getString("Generic_JMS")); 
		btnGenericJMS.setBorder(null);
		btnGenericJMS.setBorderPainted(false);
		btnGenericJMS.setContentAreaFilled(false);
		btnGenericJMS.setDefaultCapable(false);
		btnGenericJMS.setFocusPainted(false);
		btnGenericJMS.setHorizontalTextPosition(SwingConstants.CENTER);
		btnGenericJMS.setMargin(new Insets(2, 2, 2, 2));
		btnGenericJMS.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Method-scope declaration, separate from the same-named variable inside the vendor block
		// above, whose scope ended with that block.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// Worked example: with vendor JMS off, rows 0 and 1 are empty and isFirst is still true,
		// so btnGenericJMS at row 2 is the top tile and gets insets 10,3,7,3. With it on,
		// btnWeblogicJMS already took the 10-pixel inset, and btnGenericJMS gets 0,3,7,3.
		if (isFirst == true) {
			gridBagConstraints.insets = new Insets(10, 3, 7, 3);
		} else {
			gridBagConstraints.insets = new Insets(0, 3, 7, 3);
		}
		pnlTransportTypesInt.add(btnGenericJMS, gridBagConstraints);

		// JMS Topic
		btnJMSTopic.setBackground(Color.white);
		btnJMSTopic.setText(getString("JMS_Topic"));
		btnJMSTopic.setToolTipText(getString("JMS_Topic")); 
		btnJMSTopic.setBorder(null);
		btnJMSTopic.setBorderPainted(false);
		btnJMSTopic.setContentAreaFilled(false);
		btnJMSTopic.setDefaultCapable(false);
		btnJMSTopic.setFocusPainted(false);
		btnJMSTopic.setHorizontalTextPosition(SwingConstants.CENTER);
		btnJMSTopic.setMargin(new Insets(2, 2, 2, 2));
		btnJMSTopic.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// Tiles from here down use 0,3,7,3 unconditionally; this holds because btnGenericJMS is
		// added in every configuration and always sits above them.
		gridBagConstraints.insets = new Insets(0, 3, 7, 3);
		pnlTransportTypesInt.add(btnJMSTopic, gridBagConstraints);

		// MSMQ
		btnMSMQ.setBackground(Color.white);
		btnMSMQ.setText(getString("MSMQ"));
		btnMSMQ.setToolTipText(getString("MSMQ")); 
		btnMSMQ.setBorder(null);
		btnMSMQ.setBorderPainted(false);
		btnMSMQ.setContentAreaFilled(false);
		btnMSMQ.setDefaultCapable(false);
		btnMSMQ.setFocusPainted(false);
		btnMSMQ.setHorizontalTextPosition(SwingConstants.CENTER);
		btnMSMQ.setMargin(new Insets(2, 2, 2, 2));
		btnMSMQ.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 3, 7, 3);
		pnlTransportTypesInt.add(btnMSMQ, gridBagConstraints);

		// Database
		btnDB.setBackground(Color.white);
		btnDB.setText(getString("Database"));
		btnDB.setToolTipText(getString("Database")); 
		btnDB.setBorder(null);
		btnDB.setBorderPainted(false);
		btnDB.setContentAreaFilled(false);
		btnDB.setDefaultCapable(false);
		btnDB.setFocusPainted(false);
		btnDB.setHorizontalTextPosition(SwingConstants.CENTER);
		btnDB.setMargin(new Insets(2, 2, 2, 2));
		btnDB.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 3, 7, 3);
		pnlTransportTypesInt.add(btnDB, gridBagConstraints);

		// DCS 6.2 Database
		btnDBInfc.setBackground(Color.white);
		// Explicit gridy values decide the order within the list, not the order of the add calls,
		// so inserting a tile means choosing a free row number.
		btnDBInfc.setText(getString("DCS62_Database"));
		btnDBInfc.setToolTipText(getString("DCS62_Database")); 
		btnDBInfc.setBorder(null);
		btnDBInfc.setBorderPainted(false);
		btnDBInfc.setContentAreaFilled(false);
		btnDBInfc.setDefaultCapable(false);
		btnDBInfc.setFocusPainted(false);
		btnDBInfc.setHorizontalTextPosition(SwingConstants.CENTER);
		btnDBInfc.setMargin(new Insets(2, 2, 2, 2));
		btnDBInfc.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 3, 7, 3);
		pnlTransportTypesInt.add(btnDBInfc, gridBagConstraints);

		// File
		btnFile.setBackground(Color.white);
		btnFile.setText(getString("File_IO"));
		btnFile.setToolTipText(getString("File_IO")); 
		btnFile.setBorder(null);
		btnFile.setBorderPainted(false);
		btnFile.setContentAreaFilled(false);
		btnFile.setDefaultCapable(false);
		btnFile.setFocusPainted(false);
		btnFile.setHorizontalTextPosition(SwingConstants.CENTER);
		btnFile.setMargin(new Insets(2, 2, 2, 2));
		btnFile.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 3, 7, 3);
		pnlTransportTypesInt.add(btnFile, gridBagConstraints);

		// FTP
		btnFTP.setBackground(Color.white);
		btnFTP.setText(getString("FTP"));
		btnFTP.setToolTipText(getString("FTP")); 
		btnFTP.setBorder(null);
		btnFTP.setBorderPainted(false);
		btnFTP.setContentAreaFilled(false);
		btnFTP.setDefaultCapable(false);
		btnFTP.setFocusPainted(false);
		btnFTP.setHorizontalTextPosition(SwingConstants.CENTER);
		btnFTP.setMargin(new Insets(2, 2, 2, 2));
		btnFTP.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 3, 7, 3);
		pnlTransportTypesInt.add(btnFTP, gridBagConstraints);

		// Synchronous Weblogic-JMS
		if (showVendorSpecificJMS) {
			btnSWLJMS.setBackground(Color.white);
			// The caption and tooltip use different keys, so the text under the tile and the hover
			// text can differ.
			btnSWLJMS.setText(getString("Flow_Sync_Weblogic_JMS"));
			btnSWLJMS.setToolTipText(getString("Sync_Weblogic_JMS")); 
			btnSWLJMS.setBorder(null);
			btnSWLJMS.setBorderPainted(false);
			btnSWLJMS.setContentAreaFilled(false);
			btnSWLJMS.setDefaultCapable(false);
			btnSWLJMS.setFocusPainted(false);
			btnSWLJMS.setHorizontalTextPosition(SwingConstants.CENTER);
			btnSWLJMS.setMargin(new Insets(2, 2, 2, 2));
			btnSWLJMS.setVerticalTextPosition(SwingConstants.BOTTOM);
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 9;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = new Insets(0, 3, 7, 3);
			pnlTransportTypesInt.add(btnSWLJMS, gridBagConstraints);
		}
		// Synchronous MQ-JMS

		if (showVendorSpecificJMS) {
			btnSMQJMS.setBackground(Color.white);
			btnSMQJMS.setText(getString("Flow_Synch_MQSeries_JMS"));
			btnSMQJMS.setToolTipText(getString("Synch_MQSeries_JMS")); 
			btnSMQJMS.setBorder(null);
			btnSMQJMS.setBorderPainted(false);
			btnSMQJMS.setContentAreaFilled(false);
			btnSMQJMS.setDefaultCapable(false);
			btnSMQJMS.setFocusPainted(false);
			btnSMQJMS.setHorizontalTextPosition(SwingConstants.CENTER);
			btnSMQJMS.setMargin(new Insets(2, 2, 2, 2));
			btnSMQJMS.setVerticalTextPosition(SwingConstants.BOTTOM);
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 10;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = new Insets(0, 3, 7, 3);
			pnlTransportTypesInt.add(btnSMQJMS, gridBagConstraints);
		}
		// HTTP
		btnHTTP.setBackground(Color.white);
		btnHTTP.setText(getString("HTTP"));
		btnHTTP.setToolTipText(getString("HTTP")); 
		btnHTTP.setBorder(null);
		btnHTTP.setBorderPainted(false);
		btnHTTP.setContentAreaFilled(false);
		btnHTTP.setDefaultCapable(false);
		btnHTTP.setFocusPainted(false);
		btnHTTP.setHorizontalTextPosition(SwingConstants.CENTER);
		btnHTTP.setMargin(new Insets(2, 2, 2, 2));
		btnHTTP.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 3, 7, 3);
		pnlTransportTypesInt.add(btnHTTP, gridBagConstraints);

		// HttpREST
		
		if (showHttpREST) {
			btnHTTPRest.setBackground(Color.white);
			btnHTTPRest.setText(getString("HTTPREST"));
			btnHTTPRest.setToolTipText(getString("HTTPREST")); 
			btnHTTPRest.setBorder(null);
			btnHTTPRest.setBorderPainted(false);
			btnHTTPRest.setContentAreaFilled(false);
			btnHTTPRest.setDefaultCapable(false);
			btnHTTPRest.setFocusPainted(false);
			btnHTTPRest.setHorizontalTextPosition(SwingConstants.CENTER);
			btnHTTPRest.setMargin(new Insets(2, 2, 2, 2));
			btnHTTPRest.setVerticalTextPosition(SwingConstants.BOTTOM);
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 12;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = new Insets(0, 3, 7, 3);
			pnlTransportTypesInt.add(btnHTTPRest, gridBagConstraints);
		}
		
		// COM
		btnCOM.setBackground(Color.white);
		btnCOM.setText(getString("COM"));
		btnCOM.setToolTipText(getString("COM")); 
		btnCOM.setBorder(null);
		btnCOM.setBorderPainted(false);
		btnCOM.setContentAreaFilled(false);
		btnCOM.setDefaultCapable(false);
		btnCOM.setFocusPainted(false);
		btnCOM.setHorizontalTextPosition(SwingConstants.CENTER);
		btnCOM.setMargin(new Insets(2, 2, 2, 2));
		btnCOM.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 3, 7, 3);
		pnlTransportTypesInt.add(btnCOM, gridBagConstraints);

		// EJB
		btnEJB.setBackground(Color.white);
		btnEJB.setText(getString("EJB"));
		btnEJB.setToolTipText(getString("EJB")); 
		btnEJB.setBorder(null);
		btnEJB.setBorderPainted(false);
		btnEJB.setContentAreaFilled(false);
		btnEJB.setDefaultCapable(false);
		btnEJB.setFocusPainted(false);
		btnEJB.setHorizontalTextPosition(SwingConstants.CENTER);
		btnEJB.setMargin(new Insets(2, 2, 2, 2));
		btnEJB.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 3, 7, 3);
		pnlTransportTypesInt.add(btnEJB, gridBagConstraints);

		// Local
		btnLocal.setBackground(Color.white);
		// Always added at row 15, but setButtonIcons then hides it, so it takes no space in the
		// visible list.
		btnLocal.setText(getString("Local"));
		btnLocal.setToolTipText(getString("Local")); 
		btnLocal.setBorder(null);
		btnLocal.setBorderPainted(false);
		btnLocal.setContentAreaFilled(false);
		btnLocal.setDefaultCapable(false);
		btnLocal.setFocusPainted(false);
		btnLocal.setHorizontalTextPosition(SwingConstants.CENTER);
		btnLocal.setMargin(new Insets(2, 2, 2, 2));
		btnLocal.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 3, 7, 3);
		pnlTransportTypesInt.add(btnLocal, gridBagConstraints);

		// WebServices
		btnWebServices.setBackground(Color.white);
		btnWebServices.setText(getString("WebService"));
		btnWebServices.setToolTipText(getString("WebService")); 
		btnWebServices.setBorder(null);
		btnWebServices.setBorderPainted(false);
		btnWebServices.setContentAreaFilled(false);
		btnWebServices.setDefaultCapable(false);
		btnWebServices.setFocusPainted(false);
		btnWebServices.setHorizontalTextPosition(SwingConstants.CENTER);
		btnWebServices.setMargin(new Insets(2, 2, 2, 2));
		btnWebServices.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 3, 7, 3);
		pnlTransportTypesInt.add(btnWebServices, gridBagConstraints);

		// Synchronous Generic JMS
		btnSGenericJMS.setBackground(Color.white);
		// Unlike the two other synchronous JMS tiles, this one is not gated by the vendor flag, so
		// it appears in every configuration.
		btnSGenericJMS.setText(getString("Flow_Sync_Generic_JMS"));
		btnSGenericJMS.setToolTipText(getString("Sync_Generic_JMS")); 
		btnSGenericJMS.setBorder(null);
		btnSGenericJMS.setBorderPainted(false);
		btnSGenericJMS.setContentAreaFilled(false);
		btnSGenericJMS.setDefaultCapable(false);
		btnSGenericJMS.setFocusPainted(false);
		btnSGenericJMS.setHorizontalTextPosition(SwingConstants.CENTER);
		btnSGenericJMS.setMargin(new Insets(2, 2, 2, 2));
		btnSGenericJMS.setVerticalTextPosition(SwingConstants.BOTTOM);
		// The anonymous listener forwards each click event to btnSGenericJMSActionPerformed; no
		// other tile gets a listener in this class.
		btnSGenericJMS.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnSGenericJMSActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 17;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 3, 7, 3);
		pnlTransportTypesInt.add(btnSGenericJMS, gridBagConstraints);

		pnlTFiller.setLayout(new GridBagLayout());

		// The filler at row 18, one past the last tile row, carries all the weight. Its weighty 1
		// pushes the tiles to the top instead of letting GridBagLayout centre them vertically. Its
		// weightx 1 widens the single column so that tiles using fill BOTH span the full width.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 18;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlTransportTypesInt.add(pnlTFiller, gridBagConstraints);

		// The tile list is the scrolling content of jScrollPane1, so it scrolls as a whole when
		// the section is shorter than the list.
		jScrollPane1.setViewportView(pnlTransportTypesInt);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// The list sits at row 1 and has weighty 1, so it absorbs the section's spare height; the
		// header added next has no grid position and so takes the free cell at row 0 above it.
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		pnlTransportTypes.add(jScrollPane1, gridBagConstraints);

		// Section header with a raised bevel over the lowered frame. With setRequestFocusEnabled
		// false, a mouse click does not pull keyboard focus to it.
		btnTransportTypes.setText(getString("Transport_Types"));
		btnTransportTypes.setBorder(new BevelBorder(BevelBorder.RAISED));
		btnTransportTypes.setRequestFocusEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		pnlTransportTypes.add(btnTransportTypes, gridBagConstraints);

		// Added first with default grid position, so it lands at row 0 of the palette. It is the
		// only palette section with weighty, so it receives all extra palette height, while the
		// two sections below keep their preferred heights.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlPaletteInternal.add(pnlTransportTypes, gridBagConstraints);

		pnlFlowComp.setLayout(new GridBagLayout());

		pnlFlowComp.setBorder(new BevelBorder(BevelBorder.LOWERED));
		jScrollPane2.setPreferredSize(new Dimension(179, 358));
		pnlFlowCompInternal.setLayout(new GridBagLayout());

		// Translator
		btnTranslator.setBackground(Color.lightGray);
		btnTranslator.setText(getString("Text_Translator"));
		btnTranslator.setToolTipText(getString("Text_Translator")); 
		btnTranslator.setBorder(null);
		btnTranslator.setBorderPainted(false);
		btnTranslator.setContentAreaFilled(false);
		btnTranslator.setDefaultCapable(false);
		btnTranslator.setFocusPainted(false);
		btnTranslator.setHorizontalTextPosition(SwingConstants.CENTER);
		btnTranslator.setMargin(new Insets(2, 2, 2, 2));
		btnTranslator.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		// Only gridx is set, so gridy stays RELATIVE and each tile goes into the row below the
		// previous one added in this column. The order of these blocks is therefore the display
		// order. btnTranslator, added first, gets a 10-pixel top inset, and the others get 3.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(10, 3, 7, 3);
		pnlFlowCompInternal.add(btnTranslator, gridBagConstraints);

		// XSL Translator
		btnXSLTranslator.setBackground(Color.lightGray);
		btnXSLTranslator.setText(getString("XSL_Translator"));
		btnXSLTranslator.setToolTipText(getString("XSL_Translator")); 
		btnXSLTranslator.setBorder(null);
		btnXSLTranslator.setBorderPainted(false);
		btnXSLTranslator.setContentAreaFilled(false);
		btnXSLTranslator.setDefaultCapable(false);
		btnXSLTranslator.setFocusPainted(false);
		btnXSLTranslator.setHorizontalTextPosition(SwingConstants.CENTER);
		btnXSLTranslator.setMargin(new Insets(2, 2, 2, 2));
		btnXSLTranslator.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(3, 3, 7, 3);
		pnlFlowCompInternal.add(btnXSLTranslator, gridBagConstraints);

		// API
		btnAPI.setBackground(Color.lightGray);
		btnAPI.setText(getString("API"));
		btnAPI.setToolTipText(getString("API")); 
		btnAPI.setBorder(null);
		btnAPI.setBorderPainted(false);
		btnAPI.setContentAreaFilled(false);
		btnAPI.setDefaultCapable(false);
		btnAPI.setFocusPainted(false);
		btnAPI.setHorizontalTextPosition(SwingConstants.CENTER);
		btnAPI.setMargin(new Insets(2, 2, 2, 2));
		btnAPI.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(3, 3, 7, 3);
		pnlFlowCompInternal.add(btnAPI, gridBagConstraints);

		// DTE
		btnDTE.setBackground(Color.lightGray);
		// As with the synchronous JMS tiles, the caption uses a Flow_ prefixed key and the tooltip
		// the plain DTE key.
		btnDTE.setText(getString("Flow_DTE"));
		btnDTE.setToolTipText(getString("DTE")); 
		btnDTE.setBorder(null);
		btnDTE.setBorderPainted(false);
		btnDTE.setContentAreaFilled(false);
		btnDTE.setDefaultCapable(false);
		btnDTE.setFocusPainted(false);
		btnDTE.setHorizontalTextPosition(SwingConstants.CENTER);
		btnDTE.setMargin(new Insets(2, 2, 2, 2));
		btnDTE.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(3, 3, 7, 3);
		pnlFlowCompInternal.add(btnDTE, gridBagConstraints);

		// Condition
		btnCondition.setBackground(Color.lightGray);
		btnCondition.setText(getString("Condition_Evaluator"));
		btnCondition.setToolTipText(getString("Condition_Evaluator")); 
		btnCondition.setBorder(null);
		btnCondition.setBorderPainted(false);
		btnCondition.setContentAreaFilled(false);
		btnCondition.setDefaultCapable(false);
		btnCondition.setFocusPainted(false);
		btnCondition.setHorizontalTextPosition(SwingConstants.CENTER);
		btnCondition.setMargin(new Insets(2, 2, 2, 2));
		btnCondition.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(3, 3, 7, 3);
		pnlFlowCompInternal.add(btnCondition, gridBagConstraints);

		// Router
		btnRouter.setBackground(Color.lightGray);
		btnRouter.setText(getString("Router"));
		btnRouter.setToolTipText(getString("Router")); 
		btnRouter.setBorder(null);
		btnRouter.setBorderPainted(false);
		btnRouter.setContentAreaFilled(false);
		btnRouter.setDefaultCapable(false);
		btnRouter.setFocusPainted(false);
		btnRouter.setHorizontalTextPosition(SwingConstants.CENTER);
		btnRouter.setMargin(new Insets(2, 2, 2, 2));
		btnRouter.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(3, 3, 7, 3);
		pnlFlowCompInternal.add(btnRouter, gridBagConstraints);

		// Sub Flow
		btnSubFlow.setBackground(Color.lightGray);
		btnSubFlow.setText(getString("Flow_Sub_Flow"));
		btnSubFlow.setToolTipText(getString("Sub_Flow")); 
		btnSubFlow.setBorder(null);
		btnSubFlow.setBorderPainted(false);
		btnSubFlow.setContentAreaFilled(false);
		btnSubFlow.setDefaultCapable(false);
		btnSubFlow.setFocusPainted(false);
		btnSubFlow.setHorizontalTextPosition(SwingConstants.CENTER);
		btnSubFlow.setMargin(new Insets(2, 2, 2, 2));
		btnSubFlow.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(3, 3, 7, 3);
		pnlFlowCompInternal.add(btnSubFlow, gridBagConstraints);

		// Alert
		btnAlert.setBackground(Color.lightGray);
		btnAlert.setText(getString("Alert"));
		btnAlert.setToolTipText(getString("Alert")); 
		btnAlert.setBorder(null);
		btnAlert.setBorderPainted(false);
		btnAlert.setContentAreaFilled(false);
		btnAlert.setDefaultCapable(false);
		btnAlert.setFocusPainted(false);
		btnAlert.setHorizontalTextPosition(SwingConstants.CENTER);
		btnAlert.setMargin(new Insets(2, 2, 2, 2));
		btnAlert.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(3, 3, 7, 3);
		pnlFlowCompInternal.add(btnAlert, gridBagConstraints);

		// Action
		btnAction.setBackground(Color.lightGray);
		// Added between btnAlert and btnSMTP, but hidden by setButtonIcons, so on screen btnAlert
		// is followed directly by btnSMTP.
		btnAction.setText(getString("Action_1"));
		btnAction.setToolTipText(getString("Action_1")); 
		btnAction.setBorder(null);
		btnAction.setBorderPainted(false);
		btnAction.setContentAreaFilled(false);
		btnAction.setDefaultCapable(false);
		btnAction.setFocusPainted(false);
		btnAction.setHorizontalTextPosition(SwingConstants.CENTER);
		btnAction.setMargin(new Insets(2, 2, 2, 2));
		btnAction.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(3, 3, 7, 3);
		pnlFlowCompInternal.add(btnAction, gridBagConstraints);

		// SMTP
		btnSMTP.setBackground(Color.lightGray);
		btnSMTP.setText(getString("Send_Mail"));
		btnSMTP.setToolTipText(getString("Send_Mail")); 
		btnSMTP.setBorder(null);
		btnSMTP.setBorderPainted(false);
		btnSMTP.setContentAreaFilled(false);
		btnSMTP.setDefaultCapable(false);
		btnSMTP.setFocusPainted(false);
		btnSMTP.setHorizontalTextPosition(SwingConstants.CENTER);
		btnSMTP.setMargin(new Insets(2, 2, 2, 2));
		btnSMTP.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(3, 3, 7, 3);
		pnlFlowCompInternal.add(btnSMTP, gridBagConstraints);

		// Defaulting
		btnDefaulting.setBackground(Color.lightGray);
		btnDefaulting.setText(getString("Flow_Defaulting"));
		btnDefaulting.setToolTipText(getString("Flow_Defaulting")); 
		btnDefaulting.setBorder(null);
		btnDefaulting.setBorderPainted(false);
		btnDefaulting.setContentAreaFilled(false);
		btnDefaulting.setDefaultCapable(false);
		btnDefaulting.setFocusPainted(false);
		btnDefaulting.setHorizontalTextPosition(SwingConstants.CENTER);
		btnDefaulting.setMargin(new Insets(2, 2, 2, 2));
		btnDefaulting.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(3, 3, 7, 3);
		pnlFlowCompInternal.add(btnDefaulting, gridBagConstraints);

		// Data Security
		btnDataSecurity.setBackground(Color.lightGray);
		btnDataSecurity.setText(getString("Data_Security"));
		btnDataSecurity.setToolTipText(getString("Data_Security")); 
		btnDataSecurity.setBorder(null);
		btnDataSecurity.setBorderPainted(false);
		btnDataSecurity.setContentAreaFilled(false);
		btnDataSecurity.setDefaultCapable(false);
		btnDataSecurity.setFocusPainted(false);
		btnDataSecurity.setHorizontalTextPosition(SwingConstants.CENTER);
		btnDataSecurity.setMargin(new Insets(2, 2, 2, 2));
		btnDataSecurity.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(3, 3, 7, 3);
		pnlFlowCompInternal.add(btnDataSecurity, gridBagConstraints);

		// Jasper Print
		btnJasperPrint.setBackground(Color.lightGray);
		btnJasperPrint.setText(getString("Jasper_Print"));
		btnJasperPrint.setToolTipText(getString("Jasper_Print")); 
		btnJasperPrint.setBorder(null);
		btnJasperPrint.setBorderPainted(false);
		btnJasperPrint.setContentAreaFilled(false);
		btnJasperPrint.setDefaultCapable(false);
		btnJasperPrint.setFocusPainted(false);
		btnJasperPrint.setHorizontalTextPosition(SwingConstants.CENTER);
		btnJasperPrint.setMargin(new Insets(2, 2, 2, 2));
		btnJasperPrint.setVerticalTextPosition(SwingConstants.BOTTOM);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(3, 3, 7, 3);
		pnlFlowCompInternal.add(btnJasperPrint, gridBagConstraints);

		pnlFFiller.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Added last with a relative row, so it lands below btnJasperPrint. Its weights keep the
		// tiles packed at the top and stretched to full width, as in the transport list.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlFlowCompInternal.add(pnlFFiller, gridBagConstraints);

		jScrollPane2.setViewportView(pnlFlowCompInternal);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		// Same structure as the transport section: the scrolling list sits at row 1, and the
		// header added next falls into the free cell at row 0.
		pnlFlowComp.add(jScrollPane2, gridBagConstraints);

		btnFlowComp.setText(getString("Flow_Components"));
		btnFlowComp.setBorder(new BevelBorder(BevelBorder.RAISED));
		btnFlowComp.setRequestFocusEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		pnlFlowComp.add(btnFlowComp, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		// Row 1 of the palette with weightx only, so this section keeps its preferred height and
		// follows the palette's width.
		pnlPaletteInternal.add(pnlFlowComp, gridBagConstraints);

		pnlAdapters.setLayout(new GridBagLayout());

		pnlAdapters.setBorder(new BevelBorder(BevelBorder.LOWERED));
		// The adapter section is built like the other two but without a scroll pane; in this class
		// its inner panel receives only a filler.
		pnlAdaptersInternal.setLayout(new GridBagLayout());

		pnlFFiller1.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// The filler sits at row 10, leaving rows 0 to 9 free above it. Its weights pin whatever
		// is placed there to the top-left area and stretch it to full width.
		pnlAdaptersInternal.add(pnlFFiller1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		// The inner panel goes straight into row 1 of the section, and btnAdapters, added next
		// without a grid position, takes row 0 above it.
		pnlAdapters.add(pnlAdaptersInternal, gridBagConstraints);

		btnAdapters.setText(getString("Adapter_Components"));
		btnAdapters.setBorder(new BevelBorder(BevelBorder.RAISED));
		btnAdapters.setRequestFocusEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		pnlAdapters.add(btnAdapters, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		// Row 2, below the flow components, with weightx only, so like the flow section it does
		// not grow vertically.
		pnlPaletteInternal.add(pnlAdapters, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		// pnlPaletteInternal gets weighty 1 but no weightx, so it fills the palette's height while
		// its width comes from its own 115-pixel sizes.
		pnlPalette.add(pnlPaletteInternal, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		// First cell of this panel, at row 0 column 0; the right side added last goes to column 1
		// of the same row.
		add(pnlPalette, gridBagConstraints);

		pnlSplitRight.setLayout(new GridBagLayout());

		// pnlSplitRight, pnlRightInternal and splitFlowAndProps each set an 800-pixel minimum
		// height, which feeds into this panel's minimum size through GridBagLayout.
		pnlSplitRight.setMinimumSize(new Dimension(400, 800));
		pnlRightInternal.setLayout(new GridBagLayout());

		pnlRightInternal.setMinimumSize(new Dimension(400, 800));
		splitFlowAndProps.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// A resize weight of 1.0 gives all extra height to the top component, so the properties
		// area keeps its size when the window grows. One-touch arrows let the user collapse either
		// side.
		splitFlowAndProps.setResizeWeight(1.0);
		// The explicit minimum and preferred sizes are returned instead of sizes computed from the
		// children, including the Integer.MAX_VALUE width declared on pnlProps.
		splitFlowAndProps.setMinimumSize(new Dimension(500, 800));
		splitFlowAndProps.setOneTouchExpandable(true);
		splitFlowAndProps.setPreferredSize(new Dimension(400, 800));
		pnlIntFlowView.setLayout(new GridBagLayout());

		pnlIntFlowView.setBorder(new BevelBorder(BevelBorder.LOWERED));
		// 2147483647 is Integer.MAX_VALUE in both directions, so this area sets no effective upper
		// limit on its size.
		pnlIntFlowView.setMaximumSize(new Dimension(2147483647, 2147483647));
		pnlIntFlowView.setMinimumSize(new Dimension(200, 200));
		pnlIntFlowView.setAutoscrolls(true);
		pnlView.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// pnlView is the only child of pnlIntFlowView, so weightx 3.0 behaves like any positive
		// weight: pnlView takes all slack in both directions.
		gridBagConstraints.weightx = 3.0;
		gridBagConstraints.weighty = 1.0;
		pnlIntFlowView.add(pnlView, gridBagConstraints);

		splitFlowAndProps.setTopComponent(pnlIntFlowView);

		pnlProps.setLayout(new GridBagLayout());

		pnlProps.setMaximumSize(new Dimension(2147483647, 2147483647));
		// In a vertical split the divider works with heights. The 80-pixel minimum is how small
		// dragging can make the properties area, and 175 is its preferred height; the
		// Integer.MAX_VALUE widths do not limit the divider.
		pnlProps.setMinimumSize(new Dimension(2147483647, 80));
		pnlProps.setPreferredSize(new Dimension(2147483647, 175));
		pnlProps.setAutoscrolls(true);
		scrlProps.setBorder(null);
		pnlPropertyHolder.setLayout(new GridBagLayout());

		// pnlPropertyHolder, a GridBag container that starts with no children, is the scrolling
		// content of the properties area.
		scrlProps.setViewportView(pnlPropertyHolder);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// scrlProps fills pnlProps completely through fill BOTH and both weights at 1.
		pnlProps.add(scrlProps, gridBagConstraints);

		splitFlowAndProps.setBottomComponent(pnlProps);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// The split pane fills pnlRightInternal, which in turn fills pnlSplitRight with the same
		// constraints, so the split tracks the whole right-hand cell.
		pnlRightInternal.add(splitFlowAndProps, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlSplitRight.add(pnlRightInternal, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// weightx 1 here, against 0 on the palette cell, is what sends every extra pixel of width
		// to the right side.
		add(pnlSplitRight, gridBagConstraints);

	}

	/**
	 * Target of the btnSGenericJMS listener; Swing calls it on the event dispatch thread with the
	 * click's ActionEvent.
	 */
	private void btnSGenericJMSActionPerformed(ActionEvent evt) {
	}

	// Variables declaration - do not modify
	public JButton btnSubFlow;
	/**
	 * btnTransportTypes, btnFlowComp and btnAdapters only title their sections; none of them gets
	 * a listener in this class.
	 */
	public JButton btnFlowComp;
	public JButton btnCOM;
	public JButton btnAdapters;
	/**
	 * Right-hand cell of this panel; it wraps pnlRightInternal, which wraps the split pane.
	 */
	public JPanel pnlSplitRight;
	public JScrollPane scrlProps;
	public JPanel pnlFFiller1;
	public JButton btnSMTP;
	/**
	 * Left-hand cell of this panel; it holds pnlPaletteInternal with its three stacked sections.
	 */
	public JPanel pnlPalette;
	public JButton btnEJB;
	public JButton btnAlert;
	/**
	 * Vertical split whose top is pnlIntFlowView and whose bottom is pnlProps.
	 */
	public JSplitPane splitFlowAndProps;
	/**
	 * GridBag container that fills the bevelled flow view area; initComponents adds nothing to it.
	 */
	public JPanel pnlView;
	public JPanel pnlIntFlowView;
	public JButton btnSMQJMS;
	public JButton btnCondition;
	/**
	 * Content of scrlProps; anything added to it scrolls within the properties area.
	 */
	public JPanel pnlPropertyHolder;
	public JPanel pnlAdapters;
	public JPanel pnlFlowCompInternal;
	/**
	 * Always added to the flow component list and then hidden by setButtonIcons.
	 */
	public JButton btnAction;
	public JButton btnTranslator;
	/**
	 * Always placed at row 17 of the transport list, regardless of either configuration switch.
	 */
	public JButton btnSGenericJMS;
	public JButton btnJasperPrint;
	public JPanel pnlRightInternal;
	public JPanel pnlTransportTypes;
	public JButton btnAPI;
	public JButton btnXSLTranslator;
	public JButton btnDB;
	public JButton btnFTP;
	public JButton btnWebServices;
	public JScrollPane jScrollPane1;
	public JPanel pnlPaletteInternal;
	public JButton btnGenericJMS;
	public JButton btnJMSTopic;
	/**
	 * Always constructed, but placed at row 0 only when the vendor JMS switch is on.
	 */
	public JButton btnWeblogicJMS;
	public JButton btnFile;
	/**
	 * Placed at row 15 of the transport list and then hidden by setButtonIcons.
	 */
	public JButton btnLocal;
	public JPanel pnlTransportTypesInt;
	/**
	 * Weighted spacer at row 18 that keeps the transport tiles packed at the top.
	 */
	public JPanel pnlTFiller;
	public JButton btnDTE;
	public JButton btnDBInfc;
	public JPanel pnlFlowComp;
	public JScrollPane jScrollPane2;
	/**
	 * Placed at row 9 only when the vendor JMS switch is on.
	 */
	public JButton btnSWLJMS;
	public JButton btnRouter;
	/**
	 * Holds only pnlFFiller1 in this class and sits in the adapter section without a scroll pane.
	 */
	public JPanel pnlAdaptersInternal;
	public JPanel pnlFFiller;
	/**
	 * Placed at row 1 only when the vendor JMS switch is on.
	 */
	public JButton btnMQJMS;
	public JButton btnHTTP;
	/**
	 * Placed at row 12 only when the HTTP REST switch is on; its icon is still set either way.
	 */
	public JButton btnHTTPRest;
	public JPanel pnlProps;
	public JButton btnTransportTypes;
	public JButton btnDataSecurity;
	public JButton btnDefaulting;
	public JButton btnMSMQ;
	// End of variables declaration

}
