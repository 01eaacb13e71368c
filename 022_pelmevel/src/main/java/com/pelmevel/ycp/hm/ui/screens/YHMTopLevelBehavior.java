/*
 * Drives the top-level health monitor screen: it asks the monitor servlet for the backend locale
 * and system info, hands that data to the shared monitor repository, and shows clients, databases
 * and monitor groups as panels with state renderers and right-click menus. getData runs the first
 * fetch, and setData builds the screen, subscribes to repository group-change events and starts a
 * repeating Swing timer. Each timer tick (performUpdate) runs the fetch and the repository refresh
 * on a RefreshThread, while a 50 ms Swing timer polls that thread to drive a small progress
 * window. Group panels are added and removed through handleMonitorGroupChange, and four
 * YHMAllGroupModel instances show the worst state of each group kind in the frame's system tray.
 * close stops the timer and detaches this screen's listeners from the repository's models, which
 * outlive the screen.
 */
package com.pelmevel.ycp.hm.ui.screens;

import com.ibm.icu.util.TimeZone;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMAgentIntegrationServerGroupModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMAgentIntegrationServerModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMApiGroupModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMApiModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMAppServerGroupModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMAppServerModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMClientModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMDatabaseModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMJmsGroupModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMJmsModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorRepository;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorableModel;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMMain;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMTopLevel;
import com.pelmevel.ycp.hm.ui.screens.renderers.YHMIconStateRenderer;
import com.pelmevel.ycp.hm.ui.screens.renderers.YHMStateRenderer;
import com.pelmevel.ycp.hm.ui.screens.util.YHMFlowLayout;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorGroupChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorGroupChangeListener;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMStateChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMStateChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

public class YHMTopLevelBehavior extends YHMBehavior implements
		ActionListener, YHMMonitorGroupChangeListener {

	/**
	 * Cast from getForm on the first setData call; every panel builder below writes into its
	 * panels, so none of them may run before setData.
	 */
	YHMTopLevel form = null;
	/**
	 * Only doRefresh assigns this, once from getData on the event thread and later from
	 * RefreshThread; setData and RefreshThread.run pass it to the repository's systemRefresh.
	 */
	YFCDocument retrievedData;
	private javax.swing.Timer refreshTimer;
	javax.swing.Timer progressChecker;
	/**
	 * Only an initial value: setData overwrites it with half of the frame's refresh interval
	 * before the timer is created.
	 */
	private int refreshInterval = 600000; // Default to 10 minutes
	private JLabel updating;
	private boolean backendComplete;
	private JProgressBar refreshBar;
	private JWindow progressDialog;
	/**
	 * A new thread is created on each performUpdate; the progressChecker timer reads its progress
	 * fields from the event thread.
	 */
	private RefreshThread refreshThread;
	/**
	 * One menu instance per group kind is shared by every group panel of that kind; which group an
	 * action applies to comes from the last clicked panel, not from the menu.
	 */
	JPopupMenu apiGroupRightClickMenu;
	JPopupMenu appServerGroupRightClickMenu;
	JPopupMenu agentGroupRightClickMenu;
	JPopupMenu jmsGroupRightClickMenu;

	/**
	 * Created by createStatusBarComponents at the end of setData and released in close.
	 */
	YHMAllGroupModel allGroupsApi = null;
	YHMAllGroupModel allGroupsAppServer = null;
	YHMAllGroupModel allGroupsAgentInt = null;
	YHMAllGroupModel allGroupsJms = null;

	// The state renderers of this screen by their models, which outlive the screen: close takes
	// the renderers off them.
	private final Map stateRenderers = new HashMap();

	/**
	 * Stores the backend's locale in YHMScreenUtils before the first data fetch, so later
	 * formatting can use it; doRefresh then fills retrievedData, which setData needs.
	 */
	public void getData(YFCElement inElem) {
		// get the data from the server here
		YHMMain main = (YHMMain)YHMScreenUtils.getFrame();
		YFCDocument localeDoc = main.callMonitorServlet("getBackendLocale", YFCDocument.createDocument("GetBackendLocale"));
		YFCElement root = localeDoc.getDocumentElement();
		String locale = root.getAttribute("LocaleCode");
		YCPUISystem.trace("Backend Locale: " + locale);
		YHMScreenUtils.setBackendLocale(YFCLocale.getYFCLocale(locale));
		doRefresh();
	}
	
	/**
	 * Fetches system info synchronously and stamps the repository's last refresh time;
	 * backendComplete is false for the length of the servlet call.
	 */
	private void doRefresh() {
		backendComplete = false;
		YHMMain main = (YHMMain)YHMScreenUtils.getFrame();
		YFCElement inputElem =
			YHMMonitorRepository.getInstance().getTimerRefreshInputElement();
		// The repository's input element is turned into a string and parsed into a new document,
		// which is what callMonitorServlet is given.
		YFCDocument inputDoc = YFCDocument.getDocumentFor(inputElem.toString());
		retrievedData = main.callMonitorServlet("getHMSystemInfo", inputDoc);
		YFCLocale userLocale = YHMScreenUtils.getFrame().getYFCLocale();
		// The current time is shifted from the client machine's default zone to the user locale's
		// zone, so the stored refresh time reads in the user's zone.
		TimeZone userLocaleTimeZone = TimeZone.getTimeZone(userLocale.getTimezone());
		TimeZone clientTimeZone = TimeZone.getDefault();
		YFCDate rightNow = new YFCDate();
		rightNow.applyTimeZone(clientTimeZone, userLocaleTimeZone);
		YHMMonitorRepository.getInstance().setLastRefreshTime(rightNow);
		backendComplete = true;
	}

	/**
	 * Sets up the whole screen once data has been fetched; it reads retrievedData, which only
	 * doRefresh assigns.
	 */
	public void setData() {
		if (form == null) {
			form = (YHMTopLevel) getForm();
		}

		// Set the flow layout on all the panels so that the monitorables are
		// laid out left to right rather than in columns
		form.pnlAppServerGroups.setLayout(new YHMFlowLayout(FlowLayout.LEFT));
		form.pnlApiGroups.setLayout(new YHMFlowLayout(FlowLayout.LEFT));

		form.pnlAgentGroups.setLayout(new YHMFlowLayout(FlowLayout.LEFT));

		form.pnlJmsQueueGroups.setLayout(new YHMFlowLayout(FlowLayout.LEFT));

		getFrame().setTopLevelBehavior(this);

		// The timer runs at half the frame's interval: a frame value of 600000 gives a 300000 ms
		// tick.
		refreshInterval = getFrame().getRefreshInterval() / 2;

		// The menus must exist before the group-change listener is registered, because
		// monitorGroupAdded hands them to every new group panel.
		appServerGroupRightClickMenu = setAppServersMenu();
		apiGroupRightClickMenu = setApiGroupsMenu();
		agentGroupRightClickMenu = setAgentGroupsMenu();
		jmsGroupRightClickMenu = setJmsQueueGroupsMenu();

		// Registering before the two repository calls below lets any group change they raise reach
		// handleMonitorGroupChange and become a panel.
		YHMMonitorRepository.getInstance().addMonitorGroupChangeListener(this);
		// call the countTotalGroups method for recording the total number of
		// Groups
		YHMMonitorRepository.getInstance().countTotalGroups(retrievedData);
		// Having received all the data from the server, now pick this data up
		// from the repository and do a system refresh
		YHMMonitorRepository.getInstance().systemRefresh(retrievedData);

		YCPUISystem.trace("Refresh interval is set to: " + refreshInterval);
		// A Swing timer repeats by default and calls actionPerformed on the event thread, where
		// the source check routes it to performUpdate.
		refreshTimer = new javax.swing.Timer(refreshInterval, this);

		refreshTimer.start();
		// These read the repository's client and database maps, so they run after the system
		// refresh above; the status bar models likewise scan the group maps.
		setClient();
		setDatabase();
		createStatusBarComponents();
	}

	// ActionListener for listening to the timer events also handles action
	// requests on the right click menus
	public void actionPerformed(ActionEvent e) {

		// Timer ticks and menu actions share this listener, so the timer is recognised by identity
		// before any action command is read.
		if (e.getSource() == refreshTimer) {
			performUpdate();
			return;
		}

		String actionToPerform = e.getActionCommand();

		// The target group comes from the panel the mouse listener stored on release, which
		// happens before the popup menu is shown.
		JPanel clickedPanel = getLastClickedPanel();
		if (null != clickedPanel) {
			YHMMonitorable targetMonitorable = (YHMMonitorable) clickedPanel
					.getClientProperty("Monitorable");
			if (null != targetMonitorable) {
				if ("ModifyMonitorGroup".equals(actionToPerform)) {
					modifyMonitorGroup(targetMonitorable);
				} else if ("DeleteMonitorGroup".equals(actionToPerform)) {
					deleteMonitorGroup(targetMonitorable);
				} else {
					// Any other command (ApiGroupDetails, AppServerGroupSummary, JmsGroupDetails,
					// AgentGroupDetails) opens the summary for the clicked group.
					openGroupSummaryScreen();
				}
			}
		}
	}

	/**
	 * Also called for a plain left-click release from the mouse listener; the opened summary
	 * depends on the clicked panel's "Monitorable" property.
	 */
	public void openGroupSummaryScreen() {
		JPanel clickedPanel = getLastClickedPanel();
		if (null != clickedPanel) {
			YHMMonitorable targetMonitorable = (YHMMonitorable) clickedPanel
					.getClientProperty("Monitorable");
			if (null != targetMonitorable) {
				// Only the four group model types open a summary; a panel holding any other
				// monitorable does nothing.
				if (targetMonitorable instanceof YHMApiGroupModel) {
					openApiGroupSummary((YHMApiGroupModel) targetMonitorable);
				} else if (targetMonitorable instanceof YHMAppServerGroupModel) {
					openAppServerGroupSummary((YHMAppServerGroupModel) targetMonitorable);
				} else if (targetMonitorable instanceof YHMJmsGroupModel) {
					openJmsGroupSummary((YHMJmsGroupModel) targetMonitorable);
				} else if (targetMonitorable instanceof YHMAgentIntegrationServerGroupModel) {
					openAgentServerGroupSummary((YHMAgentIntegrationServerGroupModel) targetMonitorable);
				}
			}
		}
	}

	/**
	 * Runs a full refresh on a background thread and shows a progress window; nothing happens once
	 * the frame reports an expired session.
	 */
	public void performUpdate() {

		YHMMain main = (YHMMain)YHMScreenUtils.getFrame();
		if (!main.isSessionExpired()) {
			// restart both restarts a stopped timer and resets the tick delay, so the next timed
			// refresh counts from this one.
			if (!refreshTimer.isRunning() && !main.isSessionExpired()) {
				refreshTimer.restart();
			}
			YCPUISystem.trace("Timer event firing, performing system refresh...");
	
			// Set up the refresh progress bar panel here
			refreshBar = new JProgressBar();
			refreshBar.setForeground(YHMScreenUtils.getLineBorderColor());
			updating = new JLabel();
	
			progressDialog = new JWindow(getFrame());
			JPanel contentPane = new JPanel();
			contentPane.setBorder(new LineBorder(
					YHMScreenUtils.getLineBorderColor(), 1, true));
			progressDialog.setContentPane(contentPane);
			progressDialog.getContentPane().setLayout(new GridBagLayout());
			progressDialog.setSize(200, 100);
			// The 200x100 window is placed at half the frame's size minus half its own: a 1000x800
			// frame gives (400, 350), in screen coordinates.
			progressDialog.setLocation(getFrame().getWidth() / 2 - 100, getFrame()
					.getHeight()
					/ 2 - 50);
	
			// The bar goes in row 0 and the status text in row 1, both stretched horizontally.
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			progressDialog.getContentPane().add(refreshBar, gbc);
			gbc.gridy = 1;
			progressDialog.getContentPane().add(updating, gbc);
			progressDialog.setVisible(true);
			// Both the checker and RefreshThread close the window by dispatching WINDOW_CLOSING,
			// and this handler turns that into dispose.
			progressDialog.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					((JWindow) e.getSource()).dispose();
				}
			});
	
			// Cleared before the thread starts so getModelPercent counts only objects updated in
			// this refresh.
			YHMMonitorRepository.getInstance().setUpdatedObjects(0);
			refreshThread = new RefreshThread();
			// Polls the thread every 50 ms on the event thread, because the bar and label must not
			// be touched from RefreshThread itself.
			progressChecker = new javax.swing.Timer(50, new ActionListener() {
	
				public void actionPerformed(ActionEvent e) {
					// While the backend call runs there is no real progress, so getBackendPercent
					// makes up a rising value; after that the bar shows the share of updated
					// objects.
					if (refreshThread.isFetchingBackend()) {
						refreshBar.setValue(refreshThread.getBackendPercent());
					} else {
						refreshBar.setValue(refreshThread.getModelPercent());
					}
					updating.setText(refreshThread.getText());
					// The finally block closes the window and redraws the client arrows even if
					// stopping or resetting the bar throws.
					if (refreshThread.isRefreshComplete()) {
						try {
							progressChecker.stop();
							refreshBar.setValue(0);
							updating.setText("");
						} finally {
							progressDialog.dispatchEvent(new WindowEvent(
									progressDialog, WindowEvent.WINDOW_CLOSING));
							setClientArrowInfo();
						}
					}
				}
			});
	
			progressChecker.start();
			// The checker starts first so the window shows progress from the start of the thread's
			// run.
			refreshThread.start();
		}
	}

	/**
	 * Called from the progress checker after every refresh; clearing the panel first keeps the
	 * arrow labels from piling up over repeated refreshes.
	 */
	private void setClientArrowInfo() {
		YHMClientModel clientModel = (YHMClientModel) YHMMonitorRepository
				.getInstance().getClientGroups().get("Client");
		form.pnlClientAppArrows.removeAll();
		setClientAppServerFlowInformation(clientModel);
	}

	/**
	 * Builds one panel per database in the repository: icon and name on top, then the JDBC driver
	 * details and a Clear Cache button.
	 */
	private void setDatabase() {

		Map database = YHMMonitorRepository.getInstance().getDatabaseGroups();
		YCPUISystem.trace("In setDatabase in behavior class......");
		Iterator i = database.values().iterator();
		while (i.hasNext()) {
			YHMMonitorable model = (YHMMonitorable) i.next();

			YCPUISystem.trace("Retrieved a database object......Name: "
					+ model.getName());

			// 1. Panels for the driver details and the whole database entry
			JPanel dbLabels = new JPanel(new GridBagLayout());
			dbLabels.setOpaque(false);

			JPanel dbRendererAndLabels = new JPanel(new GridBagLayout());
			dbRendererAndLabels.setOpaque(false);

			YHMDatabaseModel dbModel = (YHMDatabaseModel) model;

			// 2. Icon
			String iconName = model.getIconName("0");
			Icon dbIcon = YHMScreenUtils.getIcon(iconName);
			JLabel lblDBIcon = new JLabel(dbIcon);
			lblDBIcon.setHorizontalAlignment(SwingConstants.CENTER);

			// 3. Database Name
			JLabel dbName = new JLabel(model.getName());
			// 5. JDBC Driver Details
			String driverDescription = "<html><body topmargin=0 leftmargin=0><table border=0 cellpadding=0 cellspacing=0 width=170><tr><td align=center><table border=0 cellpadding=0 cellspacing=0>";
			// The driver text is an HTML table 170 pixels wide so the JLabel wraps and centers it:
			// name heading, name, blank row, version heading, version.
			driverDescription += "<tr><td>" + getString("JDBC_Driver_Name")
					+ "</td></tr>";
			driverDescription += "<tr><td>" + dbModel.getJdbcDriverName()
			+ "</td></tr>";
			driverDescription += "<tr><td>&nbsp;</td></tr>";
			driverDescription += "<tr><td>"
					+ getString("JDBC_Driver_Version") + "</td></tr>";
			driverDescription += "<tr><td>" + dbModel.getJdbcDriverVersion()
			+ "</td></tr>";
			driverDescription += "</table></td></tr></table></body></html>";
			JLabel driverDetails = new JLabel(driverDescription);

			// 6. Cache
			JButton clearCache = new JButton(getString("Clear_Cache"));

			// The tooltip goes on the whole database entry, so it shows over the icon, name and
			// driver details alike.
			dbRendererAndLabels.setToolTipText(dbModel.getVersion());

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridy = 1;
			gbc.insets = new Insets(0, 0, 10, 0);
			dbLabels.add(driverDetails, gbc);

			gbc.gridy = 2;
			gbc.fill = GridBagConstraints.NONE;
			dbLabels.add(clearCache, gbc);

			YHMMain frame = getFrame();
			// Without the permission the button stays in the layout but is hidden and has no
			// listener.
			if (!frame.hasPermission("YSMD010I15A02")) {
				clearCache.setVisible(false);
			} else {
				clearCache.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						clearCacheAction();
					}

				});
			}

			// Stacks the icon in row 0 over the database name in row 1.
			JPanel p = new JPanel(new GridBagLayout());
			p.setOpaque(false);

			GridBagConstraints pConstraints = new GridBagConstraints();
			pConstraints.fill = GridBagConstraints.BOTH;
			p.add(lblDBIcon, pConstraints);

			pConstraints.gridy = 1;
			pConstraints.fill = GridBagConstraints.NONE;
			p.add(dbName, pConstraints);

			// Fresh constraints for the outer panel: icon block in row 0 with a 10 pixel bottom
			// inset, details block in row 1 with a 10 pixel top inset.
			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 0, 10, 0);
			dbRendererAndLabels.add(p, gbc);

			gbc.gridy = 1;
			gbc.insets = new Insets(10 , 0, 0, 0);
			dbRendererAndLabels.add(dbLabels, gbc);
			form.pnlDatabase.add(dbRendererAndLabels);
		}
	}

	/**
	 * Sends the servlet a CachedGroups document with a single CachedGroup whose Name is Database
	 * and Action is Clear, then zeroes the local cache bars without waiting for a refresh.
	 */
	private void clearCacheAction() {
		YFCDocument cacheDoc = YFCDocument.createDocument("CachedGroups");
		YFCElement cachedGroupsElem = cacheDoc.getDocumentElement();
		YFCElement cachedGroup = cachedGroupsElem
				.createChild("CachedGroup");
		cachedGroup.setAttribute("Name", "Database");
		cachedGroup.setAttribute("Action", "Clear");
		getFrame().callExposedAPI("modifyCache", cacheDoc);
		resetCacheBars();
	}

	/**
	 * Sets the percentage of every app server group, and of every server inside each, to 0.
	 */
	private void resetCacheBars() {
		Iterator i = YHMMonitorRepository.getInstance().getAppServerGroups()
		.values().iterator();
		while (i.hasNext()) {
			YHMAppServerGroupModel appServerGroup = (YHMAppServerGroupModel) i
			.next();
			appServerGroup.setPercentage(0);
			Iterator j = appServerGroup.getMonitorableChildren().values()
			.iterator();
			while (j.hasNext()) {
				YHMAppServerModel serverInstance = (YHMAppServerModel) j
				.next();
				serverInstance.setPercentage(0);
			}
		}
	}

	/**
	 * Item order matters: Details is index 0, Modify 1 and Delete 2, and monitorGroupAdded removes
	 * items by these indexes.
	 */
	private JPopupMenu setApiGroupsMenu() {
		JPopupMenu newRightClickMenu = new JPopupMenu();
		JMenuItem detailsMenuItem = new JMenuItem(
				getString("YHM_Details"));
		detailsMenuItem.setActionCommand("ApiGroupDetails");
		detailsMenuItem.addActionListener(this);
		newRightClickMenu.add(detailsMenuItem);

		JMenuItem modifyGroupMenuItem = new JMenuItem(
				getString("YHM_Modify_Monitor_Group"));
		modifyGroupMenuItem.setActionCommand("ModifyMonitorGroup");
		modifyGroupMenuItem.addActionListener(this);
		newRightClickMenu.add(modifyGroupMenuItem);

		JMenuItem deleteGroupMenuItem = new JMenuItem(
				getString("YHM_Delete_Monitor_Group"));
		deleteGroupMenuItem.setActionCommand("DeleteMonitorGroup");
		deleteGroupMenuItem.addActionListener(this);
		newRightClickMenu.add(deleteGroupMenuItem);

		return newRightClickMenu;
	}

	/**
	 * Only a Details item, whose command falls through to openGroupSummaryScreen in
	 * actionPerformed.
	 */
	private JPopupMenu setAppServersMenu() {
		JPopupMenu newRightClickMenu = new JPopupMenu();
		JMenuItem detailsMenuItem = new JMenuItem(
				getString("YHM_Details"));
		detailsMenuItem.setActionCommand("AppServerGroupSummary");
		detailsMenuItem.addActionListener(this);
		newRightClickMenu.add(detailsMenuItem);
		return newRightClickMenu;
	}

	private JPopupMenu setJmsQueueGroupsMenu() {
		JPopupMenu newRightClickMenu = new JPopupMenu();
		JMenuItem detailsMenuItem = new JMenuItem(
				getString("YHM_Details"));
		detailsMenuItem.setActionCommand("JmsGroupDetails");
		detailsMenuItem.addActionListener(this);
		newRightClickMenu.add(detailsMenuItem);

		JMenuItem modifyGroupMenuItem = new JMenuItem(
				getString("YHM_Modify_Monitor_Group"));
		modifyGroupMenuItem.setActionCommand("ModifyMonitorGroup");
		modifyGroupMenuItem.addActionListener(this);
		newRightClickMenu.add(modifyGroupMenuItem);

		JMenuItem deleteGroupMenuItem = new JMenuItem(
				getString("YHM_Delete_Monitor_Group"));
		deleteGroupMenuItem.setActionCommand("DeleteMonitorGroup");
		deleteGroupMenuItem.addActionListener(this);
		newRightClickMenu.add(deleteGroupMenuItem);

		return newRightClickMenu;
	}

	private JPopupMenu setAgentGroupsMenu() {
		JPopupMenu newRightClickMenu = new JPopupMenu();

		JMenuItem detailsMenuItem = new JMenuItem(
				getString("YHM_Details"));
		detailsMenuItem.setActionCommand("AgentGroupDetails");
		detailsMenuItem.addActionListener(this);
		newRightClickMenu.add(detailsMenuItem);

		JMenuItem modifyGroupMenuItem = new JMenuItem(
				getString("YHM_Modify_Monitor_Group"));
		modifyGroupMenuItem.setActionCommand("ModifyMonitorGroup");
		modifyGroupMenuItem.addActionListener(this);
		newRightClickMenu.add(modifyGroupMenuItem);

		JMenuItem deleteGroupMenuItem = new JMenuItem(
				getString("YHM_Delete_Monitor_Group"));
		deleteGroupMenuItem.setActionCommand("DeleteMonitorGroup");
		deleteGroupMenuItem.addActionListener(this);
		newRightClickMenu.add(deleteGroupMenuItem);
		return newRightClickMenu;
	}

	private void createNewPanelAndAddRenderer(YHMMonitorable model,
			JPopupMenu rightClickMenu, JPanel addToPanel) {
		JPanel newPanel = addStateRendererPanel(model, rightClickMenu);
		addToPanel.add(newPanel);
	}

	/**
	 * The panel's "Monitorable" client property ties it to its group: actionPerformed,
	 * openGroupSummaryScreen and deleteRenderer all look it up there.
	 */
	private JPanel addStateRendererPanel(YHMMonitorable model,
			JPopupMenu rightClickMenu) {

		JPanel p = new JPanel();

		YHMTopLevelMouseListener mouseListener = new YHMTopLevelMouseListener(
				rightClickMenu);
		p.addMouseListener(mouseListener);
		p.putClientProperty("Monitorable", model);

		YHMStateRenderer renderer = new YHMStateRenderer();
		renderer.setStatePanel(p);
		renderer.setModel(model);
		// Keyed by renderer, so several renderers may show the same model; close uses each entry
		// to remove the renderer from its model.
		stateRenderers.put(renderer, model);

		return p;
	}

	/**
	 * The form receives the group's current name as OldName; the change itself is made by the
	 * detail form.
	 */
	private void modifyMonitorGroup(YHMMonitorable groupToModify) {
		// Open the monitor group detail form directly for the selected group
		YFCDocument inGroupDoc = YFCDocument.createDocument("Groups");
		YFCElement inGroupElem = inGroupDoc.getDocumentElement();
		inGroupElem.setAttribute("OldName", groupToModify.getName());
		YFCPanel monitorDetailForm = getFrame().newForm("YHMONITORGROUPDETAIL",
				inGroupElem);
		getFrame().showDialog(monitorDetailForm);
	}

	/**
	 * After confirmation the group is deleted on the server, its data is dropped from the
	 * repository for all four group kinds, and a full refresh is started.
	 */
	private void deleteMonitorGroup(YHMMonitorable groupToDelete) {

		Object[] options = { getString("OK"),
				getString("Cancel") };
		// options[1] makes Cancel the preselected button.
		int ans = JOptionPane
				.showOptionDialog(
						getFrame(),
						getString("Are_you_sure_you_want_to_delete_this_monitor_group_This_group_will_be_deleted_for_all_types_of_components_including_APIs_JMS_queues_and_agents"),
						getString("Confirmation"),
						JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
						null, options, options[1]);
		// showOptionDialog returns the index of the chosen option and OK_OPTION is 0, the index of
		// OK; Cancel gives 1 and closing the dialog gives CLOSED_OPTION, and both leave the group
		// alone.
		if (ans == JOptionPane.OK_OPTION) {

			// Call format input created from the monitorable
			YFCDocument inDeleteDoc = YFCDocument.createDocument("Groups");
			YFCElement inDeleteElem = inDeleteDoc.getDocumentElement();
			inDeleteElem.setAttribute("OldName", groupToDelete.getName());

			// Only OldName is sent, with no new name, to the same modifyHMGroups call the detail
			// form is named for.
			getFrame().callMonitorServlet("modifyHMGroups", inDeleteDoc);

			// Unload Data
			unloadDataForTheGroupBeingDeleted(groupToDelete);
			// Refreshes right away so the deleted group's panels disappear without waiting for the
			// timer.
			performUpdate();
		}
	}

	/**
	 * The group name is passed twice to registerDataUnLoaded, once for each of the four group
	 * entity types, since deletion covers all component kinds.
	 */
	private void unloadDataForTheGroupBeingDeleted(YHMMonitorable groupToDelete) {
		String[] entityTypes = {
				"AgentIntegrationServerGroup",
				"ApiGroup",
				"AppServerGroup",
				"JMSGroup"
		};
		for (int i = 0; i < entityTypes.length; i++) {
			YHMMonitorRepository.getInstance().registerDataUnLoaded(
					entityTypes[i], groupToDelete.getName(),
					groupToDelete.getName(), true);
		}
	}

	/**
	 * Each summary opener builds a one-element document with the group's name and shows the
	 * matching summary form under an id from createId for that entity type.
	 */
	private void openApiGroupSummary(YHMApiGroupModel apiGroup) {
		YFCDocument apiGroupDoc = YFCDocument.createDocument("ApiGroup");
		YFCElement apiGroupElem = apiGroupDoc.getDocumentElement();
		apiGroupElem.setAttribute("Name", apiGroup.getName());
		String id = createId("ApiGroup");
		showSummaryForm(id, "YHMAPISUMMARY", apiGroupElem);
	}

	private void openAgentServerGroupSummary(
			YHMAgentIntegrationServerGroupModel agentServerGroup) {
		YFCDocument agentServerGroupDoc = YFCDocument
				.createDocument("AgentIntegrationServerGroup");
		YFCElement agentServerGroupElem = agentServerGroupDoc
				.getDocumentElement();
		agentServerGroupElem.setAttribute("Name", agentServerGroup.getName());
		String id = createId("AgentIntegrationServerGroup");
		showSummaryForm(id, "YHMAGENTSERVERSUMMARY", agentServerGroupElem);
	}

	private void openAppServerGroupSummary(YHMAppServerGroupModel appServerGroup) {
		YCPUISystem.trace("Opening app server group summary for "
				+ appServerGroup.getName());
		YFCDocument appServerGroupDoc = YFCDocument
				.createDocument("AppServerGroup");
		YFCElement appServerGroupElem = appServerGroupDoc.getDocumentElement();
		appServerGroupElem.setAttribute("Name", appServerGroup.getName());
		String id = createId("AppServerGroup");
		showSummaryForm(id, "YHMAPPSERVERSUMMARY", appServerGroupElem);
	}

	private void openJmsGroupSummary(YHMJmsGroupModel jmsQueueGroup) {
		YFCDocument jmsGroupDoc = YFCDocument.createDocument("JMSGroup");
		YFCElement jmsGroupElem = jmsGroupDoc.getDocumentElement();
		jmsGroupElem.setAttribute("Name", jmsQueueGroup.getName());
		String id = createId("JMSGroup");
		showSummaryForm(id, "YHMJMSQUEUESUMMARY", jmsGroupElem);
	}

	/**
	 * Each client model gets an icon renderer panel in pnlClients and its request rate and
	 * response time arrows in pnlClientAppArrows; the renderer is recorded so close can detach it.
	 */
	private void setClient() {

		Map clients = YHMMonitorRepository.getInstance().getClientGroups();

		Iterator i = clients.values().iterator();
		while (i.hasNext()) {
			YCPUISystem.trace("Getting client model in behavior class....");
			YHMMonitorable model = (YHMMonitorable) i.next();
			YCPUISystem.trace("client model name: " + model.getName());
			JPanel p = new JPanel();

			YHMIconStateRenderer renderer = new YHMIconStateRenderer();
			renderer.setStatePanel(p);
			renderer.setModel(model);
			stateRenderers.put(renderer, model);

			form.pnlClients.add(p);
			setClientAppServerFlowInformation((YHMClientModel) model);
		}
	}

	/**
	 * Adds four rows to pnlClientAppArrows: requests per second, right arrow, left arrow, then
	 * average response time.
	 */
	private void setClientAppServerFlowInformation(YHMClientModel model) {
		String rps = model.getRequestsPerSecond();
		// The rate is parsed as a double; a null or non-numeric value throws out of this method.
		Double value = new Double(rps);
		// The rate is formatted to one decimal place before being put into the localized message,
		// so 12.34 becomes roughly 12.3 requests per second.
		rps = YCPScreenUtils.getFormatedString("arg0_Requests_Per_Second",
				YHMScreenUtils.getSingleDecimalPlaceFormattedDouble(value
						.doubleValue()));
		rps = YHMScreenUtils.formatLabelText(rps, YHMScreenUtils
				.getLabelFont());
		JLabel reqPerSec = new JLabel();
		reqPerSec.setText(rps);

		String art = model.getAverageResponseTime();
		// The response time arrives in milliseconds and is converted to rounded seconds before
		// being put into the localized text.
		art = YHMScreenUtils.convertMillisToRoundedSeconds(art);
		art = YCPScreenUtils.getFormatedString("YHM_arg0_Seconds", art);
		art = YHMScreenUtils.formatLabelText(art, YHMScreenUtils
				.getLabelFont());
		JLabel avgRespTime = new JLabel();
		avgRespTime.setText(art);

		JLabel rightArrow = new JLabel(YHMScreenUtils
				.getIcon("com/pelmevel/ycp/hm/ui/icons/arrowright.gif"));
		JLabel leftArrow = new JLabel(YHMScreenUtils
				.getIcon("com/pelmevel/ycp/hm/ui/icons/arrowleft.gif"));
		GridBagConstraints gbc = new GridBagConstraints();
		form.pnlClientAppArrows.add(reqPerSec, gbc);
		gbc.gridy = 1;
		gbc.insets = new Insets(0, 0, 5, 0);
		form.pnlClientAppArrows.add(rightArrow, gbc);
		gbc.gridy = 2;
		// Only the right arrow row keeps a 5 pixel bottom gap; the later rows go back to no
		// insets.
		gbc.insets = new Insets(0, 0, 0, 0); // reset to use later
		form.pnlClientAppArrows.add(leftArrow, gbc);
		gbc.gridy = 3;
		form.pnlClientAppArrows.add(avgRespTime, gbc);
	}

	/**
	 * Only ADD and DELETE events are handled; any other type is ignored.
	 */
	public void handleMonitorGroupChange(YHMMonitorGroupChangeEvent e) {

		if ("ADD".equals(e.getType())) {
			monitorGroupAdded((YHMMonitorable) e.getSource(), e.getEntityType());
		} else if ("DELETE".equals(e
				.getType())) {
			monitorGroupDeleted((YHMMonitorable) e.getSource(), e
					.getEntityType());
		}
	}

	/**
	 * The group panel goes into the form panel for its entity type; an entity type that matches
	 * none of the four adds nothing.
	 */
	private void monitorGroupAdded(YHMMonitorable groupObj, String entityType) {

		// The entity type here is used solely to decide which right click menu
		// to use
		if ("ApiGroup".equals(entityType)) {
			// Apply Apigroup Menu
			JPopupMenu tmpApiGroupMenu = apiGroupRightClickMenu;
			// The UNGROUPED group gets its own fresh menu, since removing items from the shared
			// menu would strip them from every API group.
			if ("UNGROUPED".equals(groupObj.getId())) {
				// The ungrouped group only gets the details item
				tmpApiGroupMenu = setApiGroupsMenu();
				// Removing index 2 before 1 keeps the indexes valid: Delete goes first, then
				// Modify, leaving only Details at 0.
				tmpApiGroupMenu.remove(2);
				tmpApiGroupMenu.remove(1);
			}
			createNewPanelAndAddRenderer(groupObj, tmpApiGroupMenu,
					form.pnlApiGroups);
		}

		if ("AgentIntegrationServerGroup"
				.equals(entityType)) {
			JPopupMenu tmpAgentGroupMenu = agentGroupRightClickMenu;
			if ("UNGROUPED".equals(groupObj.getId())) {
				// The ungrouped group only gets the details item
				tmpAgentGroupMenu = setAgentGroupsMenu();
				tmpAgentGroupMenu.remove(2);
				tmpAgentGroupMenu.remove(1);
			}
			createNewPanelAndAddRenderer(groupObj, tmpAgentGroupMenu,
					form.pnlAgentGroups);
		}

		// App server and JMS groups always use the shared menu, with no special case for the
		// ungrouped group.
		if ("AppServerGroup"
				.equals(entityType)) {
			createNewPanelAndAddRenderer(groupObj, appServerGroupRightClickMenu,
					form.pnlAppServerGroups);
		}
		if ("JMSGroup".equals(entityType)) {
			createNewPanelAndAddRenderer(groupObj, jmsGroupRightClickMenu,
					form.pnlJmsQueueGroups);
		}

	}

	/**
	 * Removes the group's panel from the form panel for its entity type; other types are ignored.
	 */
	private void monitorGroupDeleted(YHMMonitorable groupObj, String entityType) {

		if ("ApiGroup".equals(entityType)) {
			deleteRenderer(groupObj, form.pnlApiGroups);
		}
		if ("AgentIntegrationServerGroup"
				.equals(entityType)) {
			deleteRenderer(groupObj, form.pnlAgentGroups);
		}
		if ("AppServerGroup"
				.equals(entityType)) {
			deleteRenderer(groupObj, form.pnlAppServerGroups);
		}

		if ("JMSGroup".equals(entityType)) {
			deleteRenderer(groupObj, form.pnlJmsQueueGroups);
		}

	}

	/**
	 * Matches panels by object identity with the group model; components that are not JPanels are
	 * skipped.
	 */
	private void deleteRenderer(YHMMonitorable groupObj,
			JPanel removeFromPanel) {

		Component comps[] = removeFromPanel.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof JPanel) {
				JPanel singlePanel = (JPanel) comps[i];
				YHMMonitorable panelsMonitorable = (YHMMonitorable) singlePanel
						.getClientProperty("Monitorable");
				if (groupObj == panelsMonitorable) {
					removeFromPanel.remove(singlePanel);
					stateRenderers.values().remove(groupObj);
				}
			}
		}

	}

	public void addMonitorGroupChangeListener() {
	}

	/**
	 * Closing also stops the refresh and takes this screen's listeners off the monitor's models,
	 * which outlive it.
	 */
	public void close() {
		// Assumes setData has run, because the timer and the four all-group models are created
		// there.
		super.close();
		refreshTimer.stop();
		for (Iterator i = stateRenderers.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			((YHMMonitorableModel) e.getValue())
					.removeStateChangeListener((YHMStateChangeListener) e.getKey());
		}
		allGroupsApi.release();
		allGroupsAppServer.release();
		allGroupsAgentInt.release();
		allGroupsJms.release();
	}

	/**
	 * Revalidating the four group panels makes their layouts pick up panels added or removed by
	 * group changes.
	 */
	public void revalidateAllComponents() {
		form.pnlApiGroups.revalidate();
		form.pnlAgentGroups.revalidate();
		form.pnlAppServerGroups.revalidate();
		form.pnlJmsQueueGroups.revalidate();
	}

	/**
	 * One all-group model per group kind; their labels go into the frame's tray after a blank
	 * spacer label, in the order app server, API, JMS, agent.
	 */
	private void createStatusBarComponents() {
		allGroupsApi = new YHMAllGroupModel(
				"ApiGroup");
		allGroupsAppServer = new YHMAllGroupModel(
				"AppServerGroup");
		allGroupsAgentInt = new YHMAllGroupModel(
				"AgentIntegrationServerGroup");
		allGroupsJms = new YHMAllGroupModel(
				"JMSGroup");

		JLabel spacerLabel = new JLabel("     ");
		getFrame().addToSysTray(spacerLabel);
		getFrame().addToSysTray(allGroupsAppServer.getLabel());
		getFrame().addToSysTray(allGroupsApi.getLabel());
		getFrame().addToSysTray(allGroupsJms.getLabel());
		getFrame().addToSysTray(allGroupsAgentInt.getLabel());
	}

	// Added to monitor the status of the whole group
	class YHMAllGroupModel implements YHMStateChangeListener,
			YHMMonitorGroupChangeListener {

		private String entityType = null;
		private JLabel myLabel = new JLabel();
		/**
		 * The worst state seen so far; states are numeric strings and a higher number counts as
		 * worse in every comparison below.
		 */
		int currentState = Integer
				.parseInt("0");
		private Map iconMap = null;
		private YHMMain myFrame = (YHMMain) YHMScreenUtils
				.getFrame();
		/**
		 * A placeholder model of the right kind, built from a temporary element, used only to look
		 * up the icon name for a state.
		 */
		private YHMMonitorable iconHolderMonitorable = null;

		/**
		 * Subscribes to the state changes of every group of its kind and starts at the highest
		 * state among them, so groups in states 0, 2 and 1 give 2; a non-numeric state throws
		 * NumberFormatException here.
		 */
		public YHMAllGroupModel(String inEntityType) {
			entityType = inEntityType;

			// Get group list and add yourself as a listener to each of these
			// groups
			// Also find the worst status of the lot to set the icon
			Map groupList = getMonitorableListAndSetIconMap(entityType);
			if (null != groupList) {
				Iterator i = groupList.values().iterator();
				while (i.hasNext()) {
					YHMMonitorable singleGroup = (YHMMonitorable) i.next();
					singleGroup.addStateChangeListener(this);
					int groupState = Integer.parseInt(singleGroup.getState());
					if (groupState > currentState) {
						setCurrentState(groupState);
					}
				}
			}
			// Set the All Group icon based on the current state
			setAllGroupIcon();

			YHMMonitorRepository.getInstance().addMonitorGroupChangeListener(
					this);
		}

		/**
		 * Leaves the current icon in place when the placeholder has no icon name for the state or
		 * the icon cannot be loaded.
		 */
		private void setAllGroupIcon() {

			String iconName = iconHolderMonitorable.getIconName(String
					.valueOf(currentState));
			if (null != iconName) {
				Icon iconToUse = YHMScreenUtils.getIcon(iconName);
				if (null != iconToUse) {
					myLabel.setIcon(iconToUse);
				}
			}
		}

		/**
		 * Besides returning the group map for the entity type, every call builds a new placeholder
		 * model and resets the label's tooltip, which also happens on each getWorstState and
		 * release call; an unknown type returns null.
		 */
		private Map getMonitorableListAndSetIconMap(String entityType) {
			Map retMap = null;

			if ("ApiGroup".equals(entityType)) {
				iconHolderMonitorable = new YHMApiModel(
						createTemporaryElement("Api", "Name"));
				getLabel()
						.setToolTipText(
								"<html><body><table border=0 cellpadding=2 cellspacing=0><tr><td><font "
										+ myFrame.getCurrentFont() + ">"
										+ getString("YHM_Api_Groups")
										+ "</font></td></tr></table></body></html>");
				retMap = YHMMonitorRepository.getInstance().getApiGroups();
			} else if ("AppServerGroup"
					.equals(entityType)) {
				iconHolderMonitorable = new YHMAppServerModel(
						createTemporaryElement("AppServer", "ServerID"));
				getLabel()
						.setToolTipText(
								"<html><body><table border=0 cellpadding=2 cellspacing=0><tr><td><font "
										+ myFrame.getCurrentFont() + ">"
										+ getString("YHM_App_Server_Groups")
										+ "</font></td></tr></table></body></html>");
				retMap = YHMMonitorRepository.getInstance()
						.getAppServerGroups();
			} else if ("AgentIntegrationServerGroup"
					.equals(entityType)) {
				iconHolderMonitorable = new YHMAgentIntegrationServerModel(
						createTemporaryElement("Agent", "Name"));
				getLabel()
						.setToolTipText(
								"<html><body><table border=0 cellpadding=2 cellspacing=0><tr><td><font "
										+ myFrame.getCurrentFont() + ">"
										+ getString("YHM_Agent_Groups")
										+ "</font></td></tr></table></body></html>");
				retMap = YHMMonitorRepository.getInstance()
						.getAgentServerGroups();
			} else if ("JMSGroup"
					.equals(entityType)) {
				iconHolderMonitorable = new YHMJmsModel(createTemporaryElement(
						"JMS", "Name"));
				getLabel().setToolTipText(
						"<html><body><table border=0 cellpadding=2 cellspacing=0><tr><td><font "
								+ myFrame.getCurrentFont() + ">"
								+ getString("YHM_Jms_Queue_Groups")
								+ "</font></td></tr></table></body></html>");
				retMap = YHMMonitorRepository.getInstance().getJmsQueueGroups();
			}
			return retMap;
		}

		/**
		 * Builds an element such as <Api Name="TempName" Status="Good"/> for the placeholder
		 * model; a parse failure gives null.
		 */
		private YFCElement createTemporaryElement(String elementName,
				String nameAttr) {
			try {
				String elementString = "<" + elementName + " " + nameAttr
						+ "=\"" + "TempName" + "\"" + " "
						+ "Status" + "=\""
						+ "Good" + "\"" + "/>";
				return YFCDocument.parse(elementString).getDocumentElement();
			} catch (Exception ex) {
				return null;
			}
		}

		public JLabel getLabel() {
			return myLabel;
		}

		/** Stops following the groups and the group changes (the screen closed). */
		void release() {
			// Re-reads the group map for the entity type and removes this listener from each group
			// in it, then from the repository.
			Iterator i = getMonitorableListAndSetIconMap(entityType).values().iterator();
			while (i.hasNext()) {
				((YHMMonitorableModel) i.next()).removeStateChangeListener(this);
			}
			YHMMonitorRepository.getInstance().removeMonitorGroupChangeListener(this);
		}

		/**
		 * A worse state is taken at once; a less severe one forces a full rescan. Example: with
		 * current state 2, one group dropping from 2 to 0 triggers getWorstState, which keeps 2 if
		 * another group is still at 2; a change to exactly the current state cannot move the
		 * maximum and is ignored.
		 */
		public void handleStateChange(YHMStateChangeEvent e) {
			YHMMonitorable monitorObj = (YHMMonitorable) e.getSource();
			int changedState = Integer.parseInt(monitorObj.getState());
			if (currentState < changedState) {
				// if the state of the event monitorable is greater than the
				// current state then set the state to its state and set
				// the icon
				setCurrentState(changedState);
				setAllGroupIcon();
			} else if (changedState != currentState) {
				// otherwise the state became less severe, so recompute the
				// worst state of all groups

				int worstState = getWorstState();
				// The icon is only reset when the worst state actually changed.
				if (worstState != currentState) {
					setCurrentState(worstState);
					setAllGroupIcon();
				}
			}
		}

		/**
		 * Scans every group of this kind for its highest state; with no groups or an unknown type
		 * the result is 0.
		 */
		private int getWorstState() {
			int worstState = Integer
					.parseInt("0");

			// The state has changed to a less severe state - so which one is
			// the worst
			Map groupList = getMonitorableListAndSetIconMap(entityType);
			if (null != groupList) {
				Iterator i = groupList.values().iterator();
				while (i.hasNext()) {
					YHMMonitorable singleGroup = (YHMMonitorable) i.next();
					int groupState = Integer.parseInt(singleGroup.getState());
					if (groupState > worstState) {
						worstState = groupState;
					}
				}
			}
			return worstState;
		}

		/**
		 * Rescans on every group change, since an added or deleted group can change the worst
		 * state; an added group is also subscribed so its later state changes arrive here.
		 */
		public void handleMonitorGroupChange(YHMMonitorGroupChangeEvent e) {
			int worstState = getWorstState();
			if (worstState != currentState) {
				setCurrentState(worstState);
				setAllGroupIcon();
			}

			// if the event is to add the monitorable to the repository then so
			// should i add myself as a listener to the object.
			if ("ADD".equals(e.getType())) {
				((YHMMonitorable) e.getSource()).addStateChangeListener(this);
			}
		}

		/**
		 * Only stores the value; callers must call setAllGroupIcon themselves for the label to
		 * follow.
		 */
		private void setCurrentState(int newState) {
			currentState = newState;
		}
	}

	// INTERNAL CLASS FOR DETECTING MOUSE EVENTS - THIS IMPLEMENTS THE
	// DISPLAYING OF
	// THE RIGHT CLICK MENU AND ALSO ALLOWS FOR THE VIEWING OF DATA FOR A
	// SINGLE MONITORABLE
	class YHMTopLevelMouseListener extends MouseAdapter {
		/**
		 * The menu is shown for the panel this listener is attached to; menu actions find their
		 * target through the last clicked panel.
		 */
		private JPopupMenu rightClickMenu;

		public YHMTopLevelMouseListener(JPopupMenu rightClickMenu) {
			this.rightClickMenu = rightClickMenu;
		}

		// On some platforms (X11) the popup trigger is the press
		public void mousePressed(MouseEvent e) {
			// Forwarding to mouseReleased lets the menu open on platforms that flag the press, not
			// the release, as the popup trigger.
			if (e.isPopupTrigger()) {
				mouseReleased(e);
			}
		}

		public void mouseReleased(MouseEvent e) {

			Object o = e.getSource();

			if (o instanceof JPanel) {
				// Always store the last clicked panel and use this later
				// when we check for double clicks or for right click
				// actions
				setLastClickedPanel((JPanel) e.getSource());
				maybeShowPopup(e);

			} else if (o instanceof JLabel) {
				// The client property will be on the panel that the label
				// is added to

				Component c = (Component) o;

				// I need to go up the class heirarcy looking for the first
				// JPanel and see if it has the client property...
				// I will use the client property value which is set to
				// 'Y'
				// to determine that I have reached the parent panel

				for (Container y = c.getParent(); y != null; y = y
						.getParent()) {
					// Walks up the parents to the nearest JPanel whose
					// com.pelmevel.HMTopLevelPanel property is "Y"; if none is found, the click is
					// ignored.
					if (y instanceof JPanel) {
						String x = (String) ((JPanel) y)
							.getClientProperty("com.pelmevel.HMTopLevelPanel");
						if ("Y".equals(x)) {
							setLastClickedPanel((JPanel) y);
							maybeShowPopup(e);
							return;
						}
					}
				}
			}
		}

		private void maybeShowPopup(MouseEvent e) {
			// A popup trigger opens the menu at the click point; otherwise a release with the left
			// button held in the modifiers opens the group summary, so a single left click is
			// enough.
			if (e.isPopupTrigger()) {
				rightClickMenu.show(e.getComponent(), e.getX(), e.getY());
			} else if ((InputEvent.BUTTON1_MASK & e.getModifiers()) == InputEvent.BUTTON1_MASK) {
				openGroupSummaryScreen();
			}
		}
	}

	/**
	 * Carries one background refresh; its setters are synchronized, and the progressChecker timer
	 * reads the fields on the event thread to update the progress window.
	 */
	class RefreshThread extends Thread {

		private int backendPercent;
		private String text;
		private boolean fetchingBackend;
		private boolean refreshComplete;

		public boolean isFetchingBackend() {
			return fetchingBackend;
		}

		public synchronized void setFetchingBackend(boolean fetchingBackend) {
			this.fetchingBackend = fetchingBackend;
		}

		public boolean isRefreshComplete() {
			return refreshComplete;
		}

		public synchronized void setRefreshComplete(boolean refreshComplete) {
			this.refreshComplete = refreshComplete;
		}

		public String getText() {
			return text;
		}

		public synchronized void setText(String text) {
			this.text = text;
		}

		/**
		 * Each read raises the value by 1 until it reaches 95; polled every 50 ms, the bar climbs
		 * from 1 to 95 in about 4.75 seconds and then holds until the backend call ends.
		 */
		public int getBackendPercent() {

			if (backendPercent < 95) {
				setBackendPercent(++backendPercent);
			}
			return backendPercent;
		}

		public synchronized void setBackendPercent(int backendPercent) {
			this.backendPercent = backendPercent;
		}

		/**
		 * The share of objects the repository has updated so far: 30 of 120 gives 25; the
		 * floating-point division keeps it from truncating to 0 before scaling.
		 */
		public int getModelPercent() {
			return (int) (YHMMonitorRepository.getInstance()
					.getUpdatedObjects()
					* 1.0
					/ YHMMonitorRepository.getInstance().getTotalObjects()
					* 100.0);
		}

		/**
		 * Fetches data, then updates the repository models; the progress text and flags change at
		 * each step so the checker can show them.
		 */
		public void run() {
			try {
				setRefreshComplete(false);

				setFetchingBackend(true);
				setText(getString("YHM_Fetching_Data"));
				// The screen is blocked for the whole refresh and released in finally, so a
				// failure in doRefresh or systemRefresh still unblocks it.
				getFrame().blockScreen();
				doRefresh();
				setFetchingBackend(false);

				setText(getString("YHM_Updating_Monitorable_Objects"));
				YHMMonitorRepository.getInstance().systemRefresh(retrievedData);
			} finally {
				setRefreshComplete(true);
				getFrame().releaseScreen();
				progressDialog.dispatchEvent(new WindowEvent(progressDialog,
						WindowEvent.WINDOW_CLOSING));
				// Resetting the count here puts the model percentage back to 0 once the refresh is
				// over.
				YHMMonitorRepository.getInstance().setUpdatedObjects(0);
			}
		}

	}

}
