/*
 * Builds a Swing editing form for the properties of a JMS sender link, with four tabs: runtime
 * settings, message header, reconnect with a backup destination, and JMS security. init reads the
 * TransportType attribute from the element it is given, builds every component, titles the first
 * two tabs, and only then passes the element to the superclass init. Most input components get a
 * name of the form xml:/Link/Properties@Attribute and YFCXMLBinding client properties (associated
 * label, mandatory flag, data type) that tie each widget to one attribute of the link. The
 * transport type read at init decides which label key the primary and backup queue-name labels
 * use.
 */
package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Construction creates no components, so every component field is null until init runs. Anything
 * that touches them first, including setTabInfo, would throw a NullPointerException.
 */
public class YCPWFJMSSender extends YFCPanel {

	/**
	 * Holds the TransportType attribute of the element passed to init, and stays null before that.
	 * Only the value TOPICJMS changes anything here: it switches both queue-name labels to the
	 * Queue_Name_TOPIC key.
	 */
	private String transportType = null;

	/**
	 * Creates new form YCPWFJMSSender
	 */
	public YCPWFJMSSender() {
	}

	/**
	 * The argument must be a YFCElement. Any other type makes the cast below throw
	 * ClassCastException, and null makes the getAttribute call throw NullPointerException, both
	 * before any component exists.
	 */
	public void init(Object eleTransportActivity) {
		// This must be read before initComponents, because initComponents checks transportType to
		// pick the label text for lblQName and lblBackupQName. Reading it later would always give
		// the non-topic labels.
		this.transportType = ((YFCElement) eleTransportActivity)
				.getAttribute("TransportType");
		// This must run before setTabInfo, which indexes into tabMain, and before super.init, so
		// that the superclass only receives the element once all named and bound components exist.
		initComponents();
		setTabInfo();
		// This runs last, after every component has its xml: name and binding properties set.
		super.init(eleTransportActivity);

	}

	/**
	 * Sets the localized titles of the runtime and header tabs.
	 */
	private void setTabInfo() {
		// Index 0 is pnlProperties, which initComponents adds with an empty title. Reordering the
		// addTab calls there would put these titles on the wrong tabs.
		tabMain.setTitleAt(0, getString("Runtime"));
		// Index 1 is pnlMsgHeader, also added with an empty title. Tabs 2 and 3 get their titles
		// when they are added, so this method does not touch them.
		tabMain.setTitleAt(1, getString("Header"));
	}

	/**
	 * This method is called from init to initialize the form.
	 */
	private void initComponents() { // GEN-BEGIN:initComponents
		// All components are created before any is configured, because configuration
		// cross-references them. For example, each label is stored as the associatedLabel of its
		// field, and lkpInitialCtxFac is configured well after its label.
		tabMain = new JTabbedPane();
		pnlProperties = new JPanel();
		pnlRuntime = new JPanel();
		lblQName = new JLabel();
		txtQName = new JTextField();
		lblTimeToLive = new JLabel();
		txtTimeToLive = new JTextField();
		lblProviderURL = new JLabel();
		txtProviderURL = new JTextField();
		lblIntialContextFactory = new JLabel();
		lblQCFLookup = new JLabel();
		txtQCFLookup = new JTextField();
		chkIsCompressible = new JCheckBox();
		lkpInitialCtxFac = new YCPLookupField();
		radPersistent = new JRadioButton();
		radNonPersistent = new JRadioButton();
		chkIsTransacted = new JCheckBox();
		chkEnableJmsSecurity = new JCheckBox();
		pnlFiller1 = new JPanel();
		pnlMsgHeader = new JPanel();
		pnlList = new JPanel();
		pnlFailover = new JPanel();
		pnlFailoverMain = new JPanel();
		lblRetryInterval = new JLabel();
		txtRetryInterval = new JTextField();
		lblRetries = new JLabel();
		txtRetries = new JTextField();
		chkUseBackup = new JCheckBox();
		lblBackupProviderURL = new JLabel();
		txtBackupProviderURL = new JTextField();
		lblBackupIntialContextFactory = new JLabel();
		lkpBackupInitialCtxFactory = new YCPLookupField();
		lblBackupQName = new JLabel();
		txtBackupQName = new JTextField();
		lblBackupQCFLookup = new JLabel();
		txtBackupQCFLookup = new JTextField();
		chkReconnectToPrimary = new JCheckBox();
		lblReconnectPrimaryInterval = new JLabel();
		txtReconnectPrimaryInterval = new JTextField();
		pnlFiller2 = new JPanel();
		pnlJmsSecurityTab = new JPanel();
		pnlJmsSecurityParameters = new JPanel();
		pnlSecurityCheck = new JPanel();
		chkQueueBasedSec = new JCheckBox();
		chkJNDIBasedSec = new JCheckBox();
		pnlFiller = new JPanel();

		// The panel itself has two rows: tabMain in row 0 and pnlFiller in row 1. pnlFiller takes
		// all extra height, so the tabs keep their preferred height at the top.
		setLayout(new GridBagLayout());

		pnlProperties.setLayout(new GridBagLayout());

		// pnlRuntime is a four-column grid: labels in columns 0 and 2, inputs in columns 1 and 3.
		// Rows 0 to 4 hold queue name and time to live, provider URL and context factory,
		// connection-factory lookup and delivery mode, then two check-box rows.
		pnlRuntime.setLayout(new GridBagLayout());

		// TOPICJMS picks the topic wording. Any other value, including null when the element has
		// no TransportType, falls through to Queue_Name.
		if ("TOPICJMS".equals(this.transportType)) {
			lblQName.setText(getString("Queue_Name_TOPIC"));
		} else {
			lblQName.setText(getString("Queue_Name"));
		}

		// A new GridBagConstraints is created before each add. This resets every field to its
		// default, so a gridwidth, weightx or fill from the previous component never carries over.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		pnlRuntime.add(lblQName, gridBagConstraints);

		txtQName.setText("jTextField1");
		// The name is the binding path: here, the QName attribute of the Properties element under
		// Link. The other inputs follow the same pattern with their own attribute.
		txtQName.setName("xml:/Link/Properties@QName");
		txtQName.putClientProperty("YFCXMLBinding.associatedLabel", lblQName);
		// The primary runtime inputs are marked mandatory with the string "true". The matching
		// backup inputs on the reconnect tab use "false".
		txtQName.putClientProperty("YFCXMLBinding.isMandatory", "true");
		txtQName.putClientProperty("YFCXMLBinding.dataType", "Text-100");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// Only the input columns 1 and 3 get weightx 1.0. Extra width is therefore split between
		// the two input columns, while the label columns keep their preferred width.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 0, 3, 0);
		pnlRuntime.add(txtQName, gridBagConstraints);

		lblTimeToLive.setText(getString("Time_To_Live"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		pnlRuntime.add(lblTimeToLive, gridBagConstraints);

		txtTimeToLive.setText("jTextField1");
		txtTimeToLive.setName("xml:/Link/Properties@TimeToLive");
		txtTimeToLive.putClientProperty("YFCXMLBinding.associatedLabel",
				lblTimeToLive);
		txtTimeToLive.putClientProperty("YFCXMLBinding.isMandatory", "true");
		// Time to live is typed Count, unlike the text types of its neighbours.
		txtTimeToLive.putClientProperty("YFCXMLBinding.dataType", "Count");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 0, 3, 3);
		pnlRuntime.add(txtTimeToLive, gridBagConstraints);

		lblProviderURL.setText(getString("Provider_URL"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 3, 3, 3);
		pnlRuntime.add(lblProviderURL, gridBagConstraints);

		txtProviderURL.setText("jTextField1");
		txtProviderURL.setName("xml:/Link/Properties@ProviderURL");
		txtProviderURL.putClientProperty("YFCXMLBinding.associatedLabel",
				lblProviderURL);
		txtProviderURL.putClientProperty("YFCXMLBinding.isMandatory", "true");
		txtProviderURL.putClientProperty("YFCXMLBinding.dataType", "Text-255");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 3, 0);
		pnlRuntime.add(txtProviderURL, gridBagConstraints);

		// This label sits at column 2, row 1. Its input, lkpInitialCtxFac, is added further down
		// at column 3, row 1; because every position here is explicit, the order of the add calls
		// does not change the layout.
		lblIntialContextFactory.setText(getString("Initial_Context_Factory"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 3, 3, 3);
		pnlRuntime.add(lblIntialContextFactory, gridBagConstraints);

		lblQCFLookup.setText(getString("QCF_Lookup"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 3, 3, 3);
		pnlRuntime.add(lblQCFLookup, gridBagConstraints);

		txtQCFLookup.setText("jTextField1");
		txtQCFLookup.setName("xml:/Link/Properties@QCFLookup");
		txtQCFLookup
				.putClientProperty("YFCXMLBinding.associatedLabel", lblQCFLookup);
		txtQCFLookup.putClientProperty("YFCXMLBinding.isMandatory", "true");
		txtQCFLookup.putClientProperty("YFCXMLBinding.dataType", "Text-100");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 3, 0);
		pnlRuntime.add(txtQCFLookup, gridBagConstraints);

		// gridwidth 2 makes this check box span both the label and input columns of the left half
		// (columns 0 and 1) in row 3. chkIsTransacted mirrors it in columns 2 and 3.
		chkIsCompressible.setText(getString("Needs_Compression"));
		chkIsCompressible.setName("xml:/Link/Properties@Compressible");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 3, 3, 3);
		pnlRuntime.add(chkIsCompressible, gridBagConstraints);

		// The lookup always shows a combo box. The create-new and search settings set below give
		// it action and form ids and XML templates that restrict it to codes of type
		// INITIAL_CTX_FACTORY.
		lkpInitialCtxFac.setAlwaysUseCombobox(true);
		lkpInitialCtxFac.setCreateNewActionId("YCPWF092A01");
		lkpInitialCtxFac.setCreateNewFormId("YCPPM048");
		// Unlike the backup lookup's create template, this one also carries DynamicAttributes that
		// set both CallingOrganizationCode and OrganizationCode from @CallingOrganizationCode.
		lkpInitialCtxFac
				.setLookupCreateElement("<CreateElement>\n\t<StaticAttributes CodeType=\"INITIAL_CTX_FACTORY\" MeantForEnterprise=\"Y\" MeantForSupplier=\"Y\" MeantForInternal=\"Y\" SystemDefinedCode=\"N\"/>\n\t<DynamicAttributes CallingOrganizationCode=\"@CallingOrganizationCode\" OrganizationCode=\"@CallingOrganizationCode\" />\n</CreateElement>");
		lkpInitialCtxFac
				.setLookupSearchElement("<SearchElement>\n\t<StaticAttributes CodeType=\"INITIAL_CTX_FACTORY\"/>\n</SearchElement>");
		lkpInitialCtxFac.setName("xml:/Link/Properties@InitialContextFactory");
		// The list path and attribute names say where the options are read from, with CodeValue
		// named as the code attribute and CodeShortDescription as the description attribute.
		lkpInitialCtxFac.putClientProperty("YFCXMLBinding.listName",
				"xml:/Link/MasterData/CommonCodeList@CommonCode");
		lkpInitialCtxFac.putClientProperty("YFCXMLBinding.codeAttribute",
				"CodeValue");
		lkpInitialCtxFac.putClientProperty(
				"YFCXMLBinding.descriptionAttribute", "CodeShortDescription");
		lkpInitialCtxFac.putClientProperty("YFCXMLBinding.dataType", "Text-128");
		lkpInitialCtxFac.putClientProperty("YFCXMLBinding.associatedLabel",
				lblIntialContextFactory);
		lkpInitialCtxFac.putClientProperty("YFCXMLBinding.isMandatory", "true");
		lkpInitialCtxFac.setSearchActionId("YCPWF092");
		lkpInitialCtxFac.setSearchFormId("YCPWF092");
		lkpInitialCtxFac.setUseGenericSearch(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 3, 3);
		pnlRuntime.add(lkpInitialCtxFac, gridBagConstraints);

		radPersistent.setText(getString("Persistent"));
		// Both radio buttons share the name DeliveryMode and the radio group DELIVERY_MODE. Only
		// their radioValue differs (Persistent or NonPersistent), and that value is what
		// distinguishes them for the one attribute.
		radPersistent.setName("xml:/Link/Properties@DeliveryMode");
		radPersistent.putClientProperty("YFCXMLBinding.radioValue",
				"Persistent");
		radPersistent.putClientProperty("YFCXMLBinding.radioGroup",
				"DELIVERY_MODE");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 3, 3, 3);
		pnlRuntime.add(radPersistent, gridBagConstraints);

		radNonPersistent.setText(getString("NonPersistent"));
		radNonPersistent.setName("xml:/Link/Properties@DeliveryMode");
		radNonPersistent.putClientProperty("YFCXMLBinding.radioValue",
				"NonPersistent");
		radNonPersistent.putClientProperty("YFCXMLBinding.radioGroup",
				"DELIVERY_MODE");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 3, 3);
		pnlRuntime.add(radNonPersistent, gridBagConstraints);

		chkIsTransacted
				.setText(getString("Commit_of_this_message_depends_on_parent_transaction"));
		// Check boxes carry only an xml: name, with no mandatory flag or data type.
		chkIsTransacted.setName("xml:/Link/Properties@IsTransacted");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 3, 3, 3);
		pnlRuntime.add(chkIsTransacted, gridBagConstraints);

		chkEnableJmsSecurity.setText(getString("Enable_Jms_Security"));
		// Row 4 has only this check box, spanning columns 0 and 1.
		chkEnableJmsSecurity.setName("xml:/Link/Properties@EnableJmsSecurity");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 3, 3, 3);
		pnlRuntime.add(chkEnableJmsSecurity, gridBagConstraints);

		// Both gridx and gridy are left at their defaults, so this first child of pnlProperties
		// lands at (0,0). Its weighty of 0 keeps it at its preferred height.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		pnlProperties.add(pnlRuntime, gridBagConstraints);

		pnlFiller1.setLayout(new GridBagLayout());

		// The filler sits below pnlRuntime and takes all spare width and height. This pins the
		// runtime fields to the top of the tab.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlProperties.add(pnlFiller1, gridBagConstraints);

		// The empty title is replaced by setTabInfo once initComponents returns.
		tabMain.addTab("", null, pnlProperties, "");

		pnlMsgHeader.setLayout(new GridBagLayout());

		pnlList.setLayout(new GridBagLayout());

		// The NORTHWEST anchor together with weighty 0 keeps pnlList at the top of the header tab.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		pnlMsgHeader.add(pnlList, gridBagConstraints);

		// This is tab index 1, titled later by setTabInfo.
		tabMain.addTab("", null, pnlMsgHeader, "");

		pnlFailover.setLayout(new GridBagLayout());

		// Unlike pnlRuntime, this grid never sets gridx, so each component goes into the next free
		// column of its row. The result is the same four-column layout: label, input, label,
		// input.
		pnlFailoverMain.setLayout(new GridBagLayout());

		lblRetryInterval.setText(getString("Retry_Interval_(ms)"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		// Neither gridx nor gridy is set, so this first component lands at (0,0). The next three
		// components of row 0 follow it in columns 1 to 3.
		pnlFailoverMain.add(lblRetryInterval, gridBagConstraints);

		txtRetryInterval.setText("jTextField1");
		txtRetryInterval.setName("xml:/Link/Properties/@RetryInterval");
		txtRetryInterval.putClientProperty("YFCXMLBinding.associatedLabel",
				lblRetryInterval);
		txtRetryInterval.putClientProperty("YFCXMLBinding.isMandatory", "true");
		txtRetryInterval
				.putClientProperty("YFCXMLBinding.dataType", "Milliseconds");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 0, 3, 3);
		pnlFailoverMain.add(txtRetryInterval, gridBagConstraints);

		lblRetries.setText(getString("Number_of_Retries"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 0, 3, 3);
		pnlFailoverMain.add(lblRetries, gridBagConstraints);

		txtRetries.setText("jTextField1");
		// Retry count is typed Integer, while reconnect time is typed PositiveInteger and retry
		// interval is typed Milliseconds.
		txtRetries.setName("xml:/Link/Properties/@RetryCount");
		txtRetries.putClientProperty("YFCXMLBinding.associatedLabel", lblRetries);
		txtRetries.putClientProperty("YFCXMLBinding.isMandatory", "true");
		txtRetries.putClientProperty("YFCXMLBinding.dataType", "Integer");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		pnlFailoverMain.add(txtRetries, gridBagConstraints);

		chkUseBackup.setText(getString("Use_Backup_JMS_Queue"));
		// Row 1 holds only this check box, spanning all four columns.
		chkUseBackup.setName("xml:/Link/Properties/@BackupJMSAvailable");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 3, 3, 3);
		pnlFailoverMain.add(chkUseBackup, gridBagConstraints);

		lblBackupProviderURL.setText(getString("Provider_URL"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 3, 3, 3);
		pnlFailoverMain.add(lblBackupProviderURL, gridBagConstraints);

		txtBackupProviderURL.setText("jTextField1");
		txtBackupProviderURL.setName("xml:/Link/Properties@BackupProviderURL");
		txtBackupProviderURL.putClientProperty(
				"YFCXMLBinding.associatedLabel", lblBackupProviderURL);
		// The backup destination fields are all non-mandatory, so the form can be bound with them
		// empty.
		txtBackupProviderURL.putClientProperty("YFCXMLBinding.isMandatory",
				"false");
		txtBackupProviderURL.putClientProperty("YFCXMLBinding.dataType",
				"Text-255");
		// Pressing Enter in this field fires an action event. The listener forwards it to
		// txtBackupProviderURLActionPerformed.
		txtBackupProviderURL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				txtBackupProviderURLActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 3, 3);
		pnlFailoverMain.add(txtBackupProviderURL, gridBagConstraints);

		lblBackupIntialContextFactory
				.setText(getString("Initial_Context_Factory"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 3, 3);
		pnlFailoverMain.add(lblBackupIntialContextFactory, gridBagConstraints);

		lkpBackupInitialCtxFactory.setAlwaysUseCombobox(true);
		lkpBackupInitialCtxFactory.setCreateNewActionId("YCPWF092A01");
		lkpBackupInitialCtxFactory.setCreateNewFormId("YCPPM048");
		// This create template has only StaticAttributes, so codes created from the backup lookup
		// do not get the organization attributes that the primary lookup sets.
		lkpBackupInitialCtxFactory
				.setLookupCreateElement("<CreateElement>\n\t<StaticAttributes CodeType=\"INITIAL_CTX_FACTORY\" MeantForEnterprise=\"Y\" MeantForSupplier=\"Y\" MeantForInternal=\"Y\" SystemDefinedCode=\"N\"/>\n</CreateElement>");
		lkpBackupInitialCtxFactory
				.setLookupSearchElement("<SearchElement>\n\t<StaticAttributes CodeType=\"INITIAL_CTX_FACTORY\"/>\n</SearchElement>");
		lkpBackupInitialCtxFactory
				.setName("xml:/Link/Properties@BackupInitialContextFactory");
		lkpBackupInitialCtxFactory.putClientProperty("YFCXMLBinding.listName",
				"xml:/Link/MasterData/CommonCodeList@CommonCode");
		lkpBackupInitialCtxFactory.putClientProperty(
				"YFCXMLBinding.codeAttribute", "CodeValue");
		lkpBackupInitialCtxFactory.putClientProperty(
				"YFCXMLBinding.descriptionAttribute", "CodeShortDescription");
		lkpBackupInitialCtxFactory.putClientProperty("YFCXMLBinding.dataType",
				"Text-128");
		lkpBackupInitialCtxFactory.putClientProperty("YFCXMLBinding.associatedLabel",
				lblBackupIntialContextFactory);
		lkpBackupInitialCtxFactory.putClientProperty("YFCXMLBinding.isMandatory",
				"false");
		lkpBackupInitialCtxFactory.setSearchActionId("YCPWF092");
		lkpBackupInitialCtxFactory.setSearchFormId("YCPWF092");
		lkpBackupInitialCtxFactory.setUseGenericSearch(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 3, 3);
		pnlFailoverMain.add(lkpBackupInitialCtxFactory, gridBagConstraints);

		// This repeats the primary label choice: TOPICJMS gives Queue_Name_TOPIC, and anything
		// else gives Queue_Name.
		if ("TOPICJMS".equals(this.transportType)) {
			lblBackupQName.setText(getString("Queue_Name_TOPIC"));
		} else {
			lblBackupQName.setText(getString("Queue_Name"));
		}

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 3, 3, 3);
		pnlFailoverMain.add(lblBackupQName, gridBagConstraints);

		txtBackupQName.setText("jTextField1");
		txtBackupQName.setName("xml:/Link/Properties@BackupQName");
		txtBackupQName.putClientProperty("YFCXMLBinding.associatedLabel",
				lblBackupQName);
		txtBackupQName.putClientProperty("YFCXMLBinding.isMandatory", "false");
		txtBackupQName.putClientProperty("YFCXMLBinding.dataType", "Text-100");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 3, 3);
		pnlFailoverMain.add(txtBackupQName, gridBagConstraints);

		lblBackupQCFLookup.setText(getString("QCF_Lookup"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 3, 3);
		pnlFailoverMain.add(lblBackupQCFLookup, gridBagConstraints);

		txtBackupQCFLookup.setText("jTextField1");
		txtBackupQCFLookup.setName("xml:/Link/Properties@BackupQCFLookup");
		txtBackupQCFLookup.putClientProperty("YFCXMLBinding.associatedLabel",
				lblBackupQCFLookup);
		txtBackupQCFLookup.putClientProperty("YFCXMLBinding.isMandatory",
				"false");
		txtBackupQCFLookup.putClientProperty("YFCXMLBinding.dataType", "Text-100");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 3, 3);
		pnlFailoverMain.add(txtBackupQCFLookup, gridBagConstraints);

		chkReconnectToPrimary
				.setText(getString("Reconnect_To_Primary_JMS_Queue"));
		chkReconnectToPrimary.setName("xml:/Link/Properties@ReconnectToPrimary");
		// This check box spans columns 0 and 1 of row 4. The reconnect-interval label and field
		// that follow take columns 2 and 3.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		pnlFailoverMain.add(chkReconnectToPrimary, gridBagConstraints);

		// This label's key says seconds, whereas the retry interval is typed Milliseconds. The two
		// intervals on this tab are entered in different units.
		lblReconnectPrimaryInterval.setText(getString("Time_Before_Reconnect_(s)"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.insets = new Insets(0, 0, 0, 3);
		pnlFailoverMain.add(lblReconnectPrimaryInterval, gridBagConstraints);

		txtReconnectPrimaryInterval.setText("jTextField1");
		txtReconnectPrimaryInterval
				.setName("xml:/Link/Properties@ReconnectToPrimaryInterval");
		txtReconnectPrimaryInterval.putClientProperty(
				"YFCXMLBinding.associatedLabel", lblReconnectPrimaryInterval);
		txtReconnectPrimaryInterval.putClientProperty(
				"YFCXMLBinding.isMandatory", "false");
		// This field is typed PositiveInteger and, like the other backup-related inputs, is not
		// mandatory.
		txtReconnectPrimaryInterval.putClientProperty("YFCXMLBinding.dataType",
				"PositiveInteger");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 3);
		pnlFailoverMain.add(txtReconnectPrimaryInterval, gridBagConstraints);

		// pnlFailoverMain fills the width of row 0 of the reconnect tab but keeps its preferred
		// height.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		pnlFailover.add(pnlFailoverMain, gridBagConstraints);

		// With gridx 0 and gridy left at its default, the filler goes into the next row below
		// pnlFailoverMain. It takes all extra space there, pushing the reconnect fields to the
		// top.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlFailover.add(pnlFiller2, gridBagConstraints);

		// This becomes tab index 2 and is titled here, so setTabInfo never changes it.
		tabMain.addTab(getString("Reconnect"), pnlFailover);

		pnlJmsSecurityTab.setLayout(new GridBagLayout());

		pnlJmsSecurityParameters.setLayout(new GridBagLayout());

		// This panel is named with a localized string rather than an xml: path.
		pnlJmsSecurityParameters.setName(getString("Jms_Security_Parameters"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// The parameters panel sits in row 1 and takes all spare space. The check-box strip above
		// it stays at its own size.
		pnlJmsSecurityTab.add(pnlJmsSecurityParameters, gridBagConstraints);

		pnlSecurityCheck.setLayout(new GridBagLayout());

		// The minimum and preferred sizes are both fixed at 25 by 25 pixels, so the layout works
		// from that size for this strip rather than from the size of its two check boxes.
		pnlSecurityCheck.setMinimumSize(new Dimension(25, 25));
		pnlSecurityCheck.setPreferredSize(new Dimension(25, 25));
		chkQueueBasedSec.setText(getString("Queue_based_security"));
		chkQueueBasedSec.setName("xml:/Link/Properties@QueueBasedSecurityMode");
		// With default constraints, both gridx and gridy are unset, so the two check boxes go side
		// by side in row 0, in the order they are added.
		pnlSecurityCheck.add(chkQueueBasedSec, new GridBagConstraints());

		chkJNDIBasedSec.setText(getString("JNDI_based_security"));
		chkJNDIBasedSec.setName("xml:/Link/Properties@JNDIBasedSecurityMode");
		pnlSecurityCheck.add(chkJNDIBasedSec, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		pnlJmsSecurityTab.add(pnlSecurityCheck, gridBagConstraints);

		// This becomes tab index 3 and is titled at creation.
		tabMain.addTab(getString("Jms_Security_Parameters"), pnlJmsSecurityTab);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		// tabMain gets full width but weighty 0. All extra height goes to pnlFiller, added next in
		// row 1.
		add(tabMain, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(pnlFiller, gridBagConstraints);

	} // GEN-END:initComponents

	/**
	 * The listener on txtBackupProviderURL calls this method for each action event. Its body is
	 * empty, so pressing Enter there changes nothing on the form.
	 */
	private void txtBackupProviderURLActionPerformed(
			ActionEvent evt) { // GEN-FIRST:event_txtBackupProviderURLActionPerformed
	} // GEN-LAST:event_txtBackupProviderURLActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	public JCheckBox chkEnableJmsSecurity;
	/**
	 * These component fields are public, so any class can read or replace them. Each one is
	 * assigned only in initComponents.
	 */
	public JCheckBox chkIsCompressible;
	public JCheckBox chkIsTransacted;
	public JCheckBox chkJNDIBasedSec;
	public JCheckBox chkQueueBasedSec;
	public JCheckBox chkReconnectToPrimary;
	public JCheckBox chkUseBackup;
	public JLabel lblBackupIntialContextFactory;
	public JLabel lblBackupProviderURL;
	public JLabel lblBackupQCFLookup;
	public JLabel lblBackupQName;
	public JLabel lblIntialContextFactory;
	public JLabel lblProviderURL;
	public JLabel lblQCFLookup;
	public JLabel lblQName;
	public JLabel lblReconnectPrimaryInterval;
	public JLabel lblRetries;
	public JLabel lblRetryInterval;
	public JLabel lblTimeToLive;
	/**
	 * The backup lookup uses the same code type, list path and search ids as lkpInitialCtxFac. It
	 * differs only in being non-mandatory and in its create template.
	 */
	public YCPLookupField lkpBackupInitialCtxFactory;
	public YCPLookupField lkpInitialCtxFac;
	public JPanel pnlFailover;
	public JPanel pnlFailoverMain;
	public JPanel pnlFiller;
	public JPanel pnlFiller1;
	public JPanel pnlFiller2;
	public JPanel pnlJmsSecurityParameters;
	public JPanel pnlJmsSecurityTab;
	public JPanel pnlList;
	public JPanel pnlMsgHeader;
	public JPanel pnlProperties;
	public JPanel pnlRuntime;
	public JPanel pnlSecurityCheck;
	public JRadioButton radNonPersistent;
	public JRadioButton radPersistent;
	/**
	 * Tab order is fixed by the addTab sequence: properties, header, reconnect, security.
	 * setTabInfo depends on the first two staying at indexes 0 and 1.
	 */
	public JTabbedPane tabMain;
	public JTextField txtBackupProviderURL;
	public JTextField txtBackupQCFLookup;
	public JTextField txtBackupQName;
	public JTextField txtProviderURL;
	public JTextField txtQCFLookup;
	public JTextField txtQName;
	public JTextField txtReconnectPrimaryInterval;
	public JTextField txtRetries;
	public JTextField txtRetryInterval;
	public JTextField txtTimeToLive;
	// End of variables declaration//GEN-END:variables

}
