/*
 * Base Swing view for editing a workflow graph on a JGo grid view. It wires keyboard shortcuts and
 * a right-click background menu to zoom, grid, undo/redo, delete, print and node-adding actions,
 * and it can paint horizontal swim lanes behind the diagram. Subtypes supply the process type, the
 * organization, node creation from dropped XML and the graph XML load/save through abstract hooks,
 * and this class adds swim lane persistence around those hooks. Menu actions that add or edit
 * things use the document point of the last background click, so doBackgroundClick must run before
 * them. Edits go through the YCPWFGraph document's transactions, and repository change events can
 * reload the whole view from a snapshot of its own UI XML.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.views;

import com.nwoods.jgo.JGoBrush;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoDrawable;
import com.nwoods.jgo.JGoGridView;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoText;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.graphutils.YCPNodeText;
import com.pelmevel.ycp.wf.ui.screens.graphutils.YCPWFGraph;
import com.pelmevel.ycp.wf.ui.screens.graphutils.YCPWFUndoManager;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPWFLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPCommentNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPSystemNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPTransactionNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPWFNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.ports.YCPPort;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFReposChangeEvent;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFRepository;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;
import com.pelmevel.ycp.wf.ui.screens.util.YCWFPReposChangeListener;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.ui.util.YFCXMLTransferableImpl;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public abstract class YCPWFView extends JGoGridView implements ActionListener,
		YCWFPReposChangeListener {

	/**
	 * One horizontal band drawn behind the graph. It has a label, a pixel height, a selection flag
	 * that only changes the label color, and an optional fill brush. When the brush is null, the
	 * painter falls back to the alternating default colors.
	 */
	protected class YCPSwimLane {
		private String label = null;

		private int height;

		private boolean selected = false;

		private JGoBrush brush;

		/**
		 * Uses "Owner" as the label key. setLabel passes it through the view's getString, so the
		 * stored label is whatever the owner panel or frame returns for that key.
		 */
		public YCPSwimLane() {
			this("Owner");
		}

		/**
		 * Takes its height from the view's current default lane height, which is 200 after
		 * initView unless it has been changed.
		 */
		public YCPSwimLane(String label) {
			this(label, getSwimLaneHeight());
		}

		public YCPSwimLane(String label, int height) {
			setLabel(label);
			setHeight(height);
		}

		/**
		 * Builds a lane from a SwimLane element written by appendElement; setFromElement decides
		 * which attributes are read.
		 */
		public YCPSwimLane(YFCElement ele) {
			setFromElement(ele);
		}

		public String getLabel() {
			if (label == null)
				return "";
			return label;
		}

		/**
		 * Every label goes through the enclosing view's getString lookup before it is stored,
		 * including text the user types in fireSetSwimlaneLabel.
		 */
		public void setLabel(String label) {
			this.label = YCPWFView.this.getString(label);
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public JGoBrush getBrush() {
			return brush;
		}

		public void setFillColor(Color c) {
			brush = JGoBrush.makeStockBrush(c);
		}

		/**
		 * Writes Label and Height. When a fill was set it also writes Filled=true and the brush
		 * color's Red, Green and Blue components; an unfilled lane writes only Filled=false.
		 */
		public YFCElement appendElement(YFCElement parent) {
			YFCElement slEle = parent.createChild("SwimLane");
			slEle.setAttribute("Label", getLabel());
			slEle.setAttribute("Height", getHeight());

			if (brush != null) {
				slEle.setAttribute("Filled", true);
				slEle.setAttribute("Red",
						brush.getColor().getRed());
				slEle.setAttribute("Green",
						brush.getColor().getGreen());
				slEle.setAttribute("Blue",
						brush.getColor().getBlue());
			} else
				slEle.setAttribute("Filled", false);

			return slEle;
		}

		/**
		 * Reverses appendElement. The label again passes through getString, and a brush is built
		 * only when Filled is true. Otherwise the brush keeps its current value, which is null for
		 * a lane built by the element constructor.
		 */
		public void setFromElement(YFCElement ele) {
			setLabel(ele.getAttribute("Label"));
			setHeight(ele.getIntAttribute("Height"));

			if (ele.getBooleanAttribute("Filled")) {
				Color c = new Color(ele
						.getIntAttribute("Red"), ele
						.getIntAttribute("Green"), ele
						.getIntAttribute("Blue"));
				brush = JGoBrush.makeStockBrush(c);
			}
		}
	}

	/**
	 * Shared by all views. Lanes without their own brush alternate between these two fills,
	 * starting with the even brush for the top lane, and every lane is outlined with the border
	 * pen.
	 */
	private static JGoBrush swimlaneEvenFillBrush = JGoBrush
			.makeStockBrush(YCPWFUImanager.getEvenSwimLaneFillColor());

	private static JGoBrush swimlaneOddFillBrush = JGoBrush
			.makeStockBrush(YCPWFUImanager.getPaperColor());

	private static JGoPen swimlaneBorderPen = JGoPen
			.makeStockPen(YCPWFUImanager.getSwimLaneBorderColor());

	/**
	 * The root node
	 */
	protected YCPWFNode rootNode = null;

	/**
	 * The view model
	 */
	protected YFCElement eleEntity;

	private boolean isStaticView = false;

	private boolean multiSelectDisabled = false;

	private boolean draftView = false;

	protected JPopupMenu popMenu;

	private JMenu mnuSwimLane;

	private JMenu mnuZoom;

	private JMenu mnuActions;

	private JMenuItem mnuPrint;

	private JMenuItem mnuSwimlaneHeight;

	private JMenuItem mnuSwimlaneName;

	private JMenuItem mnuSwimlaneColor;

	private JMenuItem mnuAutoHint;

	private JMenuItem mnuGrid;

	private JMenuItem mnuZoomIn;

	private JMenuItem mnuZoomOut;

	private JMenuItem mnuZoomNormal;

	private JMenuItem mnuZoomToFit;

	private JMenuItem mnuUndo;

	private JMenuItem mnuRedo;

	private JMenuItem mnuAddNote;

	private JMenuItem mnuAddHorizConnector;

	private JMenuItem mnuAddVertConnector;

	private JMenuItem mnuAddMonitorNode;

	private JMenuItem mnuAddSystem;

	private JMenuItem mnuAddStartNode;

	private JMenuItem mnuAddEndNode;

	private JMenuItem mnuPassThruNode;

	/**
	 * These labels are static but are assigned in initMenuLabels on each initView, so all views
	 * share the strings of the most recently initialized view. actionPerformed dispatches menu
	 * clicks by comparing item text against them.
	 */
	private static String MNU_PRINT;
	private static String MNU_SWIMLANE_LABEL;
	private static String MNU_SWIMLANE_HEIGHT_LABEL;
	private static String MNU_SWIMLANE_NAME_LABEL;
	private static String MNU_SWIMLANE_COLOR_LABEL;
	private static String MNU_AUTO_HINT_ON;
	private static String MNU_AUTO_HINT_OFF;
	private static String MNU_GRID_ON;
	private static String MNU_GRID_OFF;
	private static String MNU_ZOOM;
	private static String MNU_ZOOM_IN;
	private static String MNU_ZOOM_OUT;
	private static String MNU_ZOOM_NORMAL;
	private static String MNU_ZOOM_TO_FIT;
	private static String MNU_ADD_NOTE_LABEL;
	private static String MNU_ADD_HORIZ_CONNECTOR_LABEL;
	private static String MNU_ADD_VERT_CONNECTOR_LABEL;
	private static String MNU_ADD_MONITOR_NODE_LABEL;
	private static String MNU_ACTIONS_LABEL;
	private static String MNU_ADD_START_NODE;
	private static String MNU_ADD_END_NODE;
	private static String MNU_ADD_PASSTHRU_NODE;

	/**
	 * Controls whether lanes are painted and whether the swim lane submenu is shown; it also hides
	 * the grid item. initView sets it to false.
	 */
	private boolean swimLaneVisible;

	/**
	 * Lanes in top-to-bottom order. Painting appends default lanes on demand, so the list grows to
	 * cover the drawn area.
	 */
	private List swimLanes;

	private int swimLaneHeight;

	/**
	 * Document-coordinate point of the last background click. Menu actions read it later to place
	 * new nodes or to pick the lane to edit.
	 */
	private Point currentBackgroundClickPoint;

	private YFCPanel ownerPanel;

	/**
	 * Set when the view changes outside the undo history, as with swim lane edits or a refresh.
	 * isClosable then reports false even when there is nothing to undo.
	 */
	private boolean alteredDynamically;

	private boolean autoHintEnabled;

	private String title;

	/**
	 * Timestamp text captured in firePrintView and drawn in the top-right header of each printed
	 * page.
	 */
	private String lastPrintDateTime;

	/**
	 * Does not call initView. The popup menu, swim lane list and click point stay null, and the
	 * view is not registered with the repository.
	 */
	public YCPWFView() {
		super();
	}

	/**
	 * The entity is set before initView because initView registers with the repository, and
	 * getRepos looks that up by process type and by the entity's CallingOrganizationCode.
	 */
	public YCPWFView(JGoDocument doc, YFCElement entity) {
		super(doc);
		setEntity(entity);
		initView();
	}

	public void setEntity(YFCElement entity) {
		eleEntity = entity;
	}

	public YFCElement getEntity() {
		return eleEntity;
	}

	/**
	 * Order matters here. Menu labels are read before buildPopupMenu uses them as item text, and
	 * the document must already be attached because the undo and redo items take their first text
	 * from it.
	 */
	protected void initView() {
		currentBackgroundClickPoint = new Point();
		initMenuLabels();

		// to draw highlights in selected color when tick selection is used
		setDefaultPrimarySelectionColor(YCPWFUImanager
				.getHighlightColor());
		setDefaultSecondarySelectionColor(YCPWFUImanager
				.getHighlightColor());

		// The grid is 10 by 10 document units, created hidden with snapping off. fireToggleGrid
		// switches the style between 0 and 3.
		setGridHeight(10);
		setGridWidth(10);
		setGridPen(JGoPen.make(65535, 1, YCPWFUImanager
				.getGridColor()));
		// grid hidden, no snapping
		setGridStyle(0);
		setSnapMove(0);

		// create and setup popup menu
		popMenu = buildPopupMenu();

		swimLanes = new ArrayList();
		setSwimLaneVisible(false);
		setSwimLaneHeight(200);
		// Registers this view for repository change events, which arrive in handleChange. The
		// repository is chosen through getProcessType and getCallingOrg, so the subtype must
		// already answer getProcessType at this point.
		getRepos().addReposChangeListener(this);

		setAlteredDynamically(false);
		setAutoHintEnabled(false);
	}

	private void initMenuLabels() {
		MNU_PRINT = getString("Print_Ctrl_P");
		MNU_SWIMLANE_LABEL = getString("Swimlane");
		MNU_SWIMLANE_NAME_LABEL = getString("Set_Swimlane_Label");
		MNU_SWIMLANE_HEIGHT_LABEL = getString("Set_Swimlane_Height");
		MNU_SWIMLANE_COLOR_LABEL = getString("Set_Swimlane_Color");
		MNU_AUTO_HINT_ON = getString("Enable_Auto_Hint");
		MNU_AUTO_HINT_OFF = getString("Disable_Auto_Hint");
		MNU_GRID_ON = getString("Show_Grid_Ctrl_G");
		MNU_GRID_OFF = getString("Hide_Grid_Ctrl_G");
		MNU_ZOOM = getString("Zoom");
		MNU_ZOOM_IN = getString("Zoom_In");
		MNU_ZOOM_OUT = getString("Zoom_Out");
		MNU_ZOOM_NORMAL = getString("Normal_Scale");
		MNU_ZOOM_TO_FIT = getString("Zoom_To_Fit");
		MNU_ACTIONS_LABEL = getString("Actions");
		MNU_ADD_NOTE_LABEL = getString("Add_Note");
		MNU_ADD_HORIZ_CONNECTOR_LABEL = getString("Add_Horizontal_Connector_Node");
		MNU_ADD_VERT_CONNECTOR_LABEL = getString("Add_Vertical_Connector_Node");
		MNU_ADD_MONITOR_NODE_LABEL = getString("Add_Monitor_Node");
		MNU_ADD_START_NODE = getString("Add_Start_Node");
		MNU_ADD_END_NODE = getString("Add_End_Node");
		MNU_ADD_PASSTHRU_NODE = getString("Add_Pass_Through_Node");
	}

	/**
	 * Builds the complete menu once, and every item reports to this view's actionPerformed. Before
	 * each display, resetBackgroundMenu hides or disables items according to the view type and
	 * document state.
	 */
	private JPopupMenu buildPopupMenu() {
		JPopupMenu pop = new JPopupMenu();

		// mnuPrint
		mnuPrint = new JMenuItem(MNU_PRINT);
		mnuPrint.addActionListener(this);
		pop.add(mnuPrint);

		mnuGrid = new JMenuItem(MNU_GRID_ON);
		mnuGrid.addActionListener(this);
		pop.add(mnuGrid);

		// mnuAutoHint
		mnuAutoHint = new JMenuItem(MNU_AUTO_HINT_ON);
		mnuAutoHint.addActionListener(this);
		pop.add(mnuAutoHint);

		// mnuSwimLane - Level 1
		mnuSwimLane = new JMenu(MNU_SWIMLANE_LABEL);

		mnuSwimlaneName = new JMenuItem(MNU_SWIMLANE_NAME_LABEL);
		mnuSwimlaneName.addActionListener(this);
		mnuSwimLane.add(mnuSwimlaneName);

		mnuSwimlaneHeight = new JMenuItem(MNU_SWIMLANE_HEIGHT_LABEL);
		mnuSwimlaneHeight.addActionListener(this);
		mnuSwimLane.add(mnuSwimlaneHeight);

		mnuSwimlaneColor = new JMenuItem(MNU_SWIMLANE_COLOR_LABEL);
		mnuSwimlaneColor.addActionListener(this);
		mnuSwimLane.add(mnuSwimlaneColor);

		pop.add(mnuSwimLane);

		// mnuActions - Level 1
		mnuActions = new JMenu(MNU_ACTIONS_LABEL);

		mnuAddNote = new JMenuItem(MNU_ADD_NOTE_LABEL);
		mnuAddNote.addActionListener(this);
		mnuActions.add(mnuAddNote);

		mnuAddHorizConnector = new JMenuItem(MNU_ADD_HORIZ_CONNECTOR_LABEL);
		mnuAddHorizConnector.addActionListener(this);
		mnuActions.add(mnuAddHorizConnector);

		mnuAddVertConnector = new JMenuItem(MNU_ADD_VERT_CONNECTOR_LABEL);
		mnuAddVertConnector.addActionListener(this);
		mnuActions.add(mnuAddVertConnector);

		mnuAddMonitorNode = new JMenuItem(MNU_ADD_MONITOR_NODE_LABEL);
		mnuAddMonitorNode.addActionListener(this);
		mnuActions.add(mnuAddMonitorNode);

		pop.add(mnuActions);

		// mnuZoom - Level 1
		mnuZoom = new JMenu(MNU_ZOOM);

		mnuZoomIn = new JMenuItem(MNU_ZOOM_IN);
		mnuZoomIn.addActionListener(this);
		mnuZoom.add(mnuZoomIn);

		mnuZoomOut = new JMenuItem(MNU_ZOOM_OUT);
		mnuZoomOut.addActionListener(this);
		mnuZoom.add(mnuZoomOut);

		mnuZoomNormal = new JMenuItem(MNU_ZOOM_NORMAL);
		mnuZoomNormal.addActionListener(this);
		mnuZoom.add(mnuZoomNormal);

		mnuZoomToFit = new JMenuItem(MNU_ZOOM_TO_FIT);
		mnuZoomToFit.addActionListener(this);
		mnuZoom.add(mnuZoomToFit);

		pop.add(mnuZoom);

		// At build time the undo and redo items show the document's current undo and redo names;
		// resetUndoRedoMenu refreshes them on each popup.
		mnuUndo = new JMenuItem(getDoc().getUndoName());
		mnuUndo.addActionListener(this);
		pop.add(mnuUndo);

		mnuRedo = new JMenuItem(getDoc().getRedoName());
		mnuRedo.addActionListener(this);
		pop.add(mnuRedo);

		// the start node item is created but not added to the actions menu
		mnuAddStartNode = new JMenuItem(MNU_ADD_START_NODE);
		mnuAddStartNode.addActionListener(this);

		mnuAddEndNode = new JMenuItem(MNU_ADD_END_NODE);
		mnuAddEndNode.addActionListener(this);
		mnuActions.add(mnuAddEndNode);

		mnuPassThruNode = new JMenuItem(MNU_ADD_PASSTHRU_NODE);
		mnuPassThruNode.addActionListener(this);
		mnuActions.add(mnuPassThruNode);

		return pop;
	}

	/**
	 * Records the click point in document coordinates for later menu actions. If the mouse event
	 * is the platform popup trigger, it then shows the popup at the view-coordinate point.
	 */
	public void doBackgroundClick(int modifiers, Point dc, Point vc) {
		// save the current click point
		setCurrentBackgroundClickPoint(dc);
		if (getCurrentMouseEvent() != null
				&& getCurrentMouseEvent().isPopupTrigger()) {
			resetBackgroundMenu();
			popMenu.show(this, vc.x, vc.y);
		} else if (YFCUIUtils.isMainMode() && getCurrentMouseEvent() != null) {
			MouseEvent evt = getCurrentMouseEvent();
			if (evt.getButton() == MouseEvent.BUTTON3) {
				resetBackgroundMenu();
				popMenu.show(this, vc.x, vc.y);
			}
		}
	}

	/**
	 * Static views get the reduced menu. Otherwise each helper updates item text, enabled state or
	 * visibility from the current scale, the document state and the concrete view type.
	 */
	protected void resetBackgroundMenu() {
		if (isStaticView())
			resetBackgroundMenuForStaticView();
		else {
			resetGridMenu();
			resetAutoHintMenu();
			resetUndoRedoMenu();
			resetSwimLaneMenu();
			resetActionsMenu();
			resetAddStartEndMenu();
		}
	}

	/**
	 * The submenu is visible only while swim lanes are shown. It is enabled only at scale exactly
	 * 1.0 on a modifiable document, so after one zoom step to 1.11 or 0.9 it is greyed out.
	 */
	private void resetSwimLaneMenu() {
		if (isSwimLaneVisible()) {
			mnuSwimLane.setVisible(true);
			if (getScale() == 1.0 && getDoc().isModifiable())
				mnuSwimLane.setEnabled(true);
			else
				mnuSwimLane.setEnabled(false);
		} else
			mnuSwimLane.setVisible(false);
	}

	/**
	 * Enabled state follows whether the document is modifiable; visibility follows the view type.
	 * Connector items are hidden except in YCPPipelineView, and the monitor item is hidden except
	 * in YCPStatusMonitorView. Nothing here makes these items visible again.
	 */
	private void resetActionsMenu() {
		if (getDoc().isModifiable()) {
			mnuAddNote.setEnabled(true);
			mnuAddHorizConnector.setEnabled(true);
			mnuAddVertConnector.setEnabled(true);
			mnuAddMonitorNode.setEnabled(true);
		} else {
			mnuAddNote.setEnabled(false);
			mnuAddHorizConnector.setEnabled(false);
			mnuAddVertConnector.setEnabled(false);
			mnuAddMonitorNode.setEnabled(false);
		}
		// only displayed for pipelines
		if (!(this instanceof YCPPipelineView)) {
			mnuAddHorizConnector.setVisible(false);
			mnuAddVertConnector.setVisible(false);
		}

		// only displayed for monitor view
		if (!(this instanceof YCPStatusMonitorView))
			mnuAddMonitorNode.setVisible(false);
	}

	/**
	 * When undo or redo is possible, the item shows the document's edit name. Otherwise it is
	 * disabled and shows the undo manager's UNDO_NONE or REDO_NONE text.
	 */
	private void resetUndoRedoMenu() {
		if (getDoc().canUndo()) {
			mnuUndo.setEnabled(true);
			mnuUndo.setText(getDoc().getUndoName());
		} else {
			mnuUndo.setEnabled(false);
			mnuUndo.setText(YCPWFUndoManager.UNDO_NONE);
		}
		if (getDoc().canRedo()) {
			mnuRedo.setEnabled(true);
			mnuRedo.setText(getDoc().getRedoName());
		} else {
			mnuRedo.setEnabled(false);
			mnuRedo.setText(YCPWFUndoManager.REDO_NONE);
		}
	}

	/**
	 * The text names the action the next click will take: style 0 offers to show the grid, and any
	 * other style offers to hide it. The item is hidden while swim lanes are visible.
	 */
	private void resetGridMenu() {
		if (getGridStyle() == 0)
			mnuGrid.setText(MNU_GRID_ON);
		else
			mnuGrid.setText(MNU_GRID_OFF);

		if (isSwimLaneVisible())
			mnuGrid.setVisible(false);
		else
			mnuGrid.setVisible(true);
	}

	private void resetAutoHintMenu() {
		if (isAutoHintEnabled())
			mnuAutoHint.setText(MNU_AUTO_HINT_OFF);
		else
			mnuAutoHint.setText(MNU_AUTO_HINT_ON);

		// invisible in all views except pipeline view
		if (!(this instanceof YCPPipelineView))
			mnuAutoHint.setVisible(false);
	}
	
	/**
	 * Start, end and pass-through items are hidden in every view that is not a YCPFlowView.
	 */
	private void resetAddStartEndMenu() {
		if (!(this instanceof YCPFlowView)) {
			mnuAddStartNode.setVisible(false);
			mnuAddEndNode.setVisible(false);
			mnuPassThruNode.setVisible(false);
		}
	}

	/**
	 * Hides every editing item and submenu, so only the print item and the zoom submenu remain
	 * visible in the popup.
	 */
	protected void resetBackgroundMenuForStaticView() {
		mnuAddStartNode.setVisible(false);
		mnuAddEndNode.setVisible(false);
		mnuPassThruNode.setVisible(false);
		mnuAutoHint.setVisible(false);
		mnuGrid.setVisible(false);
		mnuUndo.setVisible(false);
		mnuRedo.setVisible(false);
		mnuAddMonitorNode.setVisible(false);
		mnuAddHorizConnector.setVisible(false);
		mnuAddVertConnector.setVisible(false);
		mnuSwimLane.setVisible(false);
		mnuAddNote.setVisible(false);
		// the actions menu is hidden too for static views
		mnuActions.setVisible(false);
	}

	/**
	 * Marks this view as static. A static view shows a reduced background
	 * menu without editing actions. By default a view is not static.
	 */
	public void setStaticView(boolean isStatic) {
		isStaticView = isStatic;
	}

	public boolean isStaticView() {
		return isStaticView;
	}

	/**
	 * This method finds out whether multiSelect is disabled by any implementing
	 * classes which would like to disable multiSelect explicitly.
	 */
	protected boolean keyMultipleSelectNew(int modifiers) {
		// Returns false whenever multi-select is disabled; otherwise it defers to the inherited
		// keyMultipleSelect check of the modifier keys.
		if (this.isMultiSelectDisabled())
			return false;
		return super.keyMultipleSelect(modifiers);
	}

	/**
	 * While multi-select is disabled, a rubber-band drag selects nothing.
	 */
	public void selectInBox(Rectangle rect) {
		if (!this.isMultiSelectDisabled())
			super.selectInBox(rect);
	}

	/**
	 * An implementing class can set this variable on explicity enable or
	 * disable multi selection on any element in the view
	 */
	public void setMultiSelectDisabled(boolean multiSelect) {
		multiSelectDisabled = multiSelect;
	}

	public boolean isMultiSelectDisabled() {
		return multiSelectDisabled;
	}

	// event handling methods
	@Override
	public void onKeyEvent(KeyEvent evt) {
		// Ctrl shortcuts require the modifiers to equal CTRL_MASK exactly, so Ctrl+Shift+Z or
		// Ctrl+Alt+P falls through to the inherited handler. Delete, Escape, Page Up, Page Down,
		// Home and F2 act regardless of modifiers.
		int keyCode = evt.getKeyCode();
		if (keyCode == KeyEvent.VK_DELETE)
			fireDelete();
		else if ((evt.getModifiers() == KeyEvent.CTRL_MASK)
				&& (keyCode == KeyEvent.VK_Z))
			fireUndo();
		else if ((evt.getModifiers() == KeyEvent.CTRL_MASK)
				&& (keyCode == KeyEvent.VK_Y))
			fireRedo();
		else if (keyCode == KeyEvent.VK_ESCAPE)
			fireClearSelection();
		else if (keyCode == KeyEvent.VK_PAGE_UP)
			fireZoomIn();
		else if (keyCode == KeyEvent.VK_PAGE_DOWN)
			fireZoomOut();
		else if (keyCode == KeyEvent.VK_HOME)
			fireZoomNormal();
		else if ((evt.getModifiers() == KeyEvent.CTRL_MASK)
				&& (keyCode == KeyEvent.VK_G))
			fireToggleGrid();
		else if ((evt.getModifiers() == KeyEvent.CTRL_MASK)
				&& (keyCode == KeyEvent.VK_P))
			firePrintView();
		else if (keyCode == KeyEvent.VK_F2)
			fireEditNodeText();
		else
			super.onKeyEvent(evt); // Must be last statement
	}

	/**
	 * Dispatch uses the clicked item's current text, not the item object, so every label must be
	 * distinct. The grid and auto-hint items are matched on both of their alternating texts.
	 * Events whose source is not a JMenuItem are ignored.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() instanceof JMenuItem) {
			JMenuItem mnuItem = (JMenuItem) evt.getSource();
			String mnuLbl = mnuItem.getText();
			if (MNU_GRID_ON.equals(mnuLbl) || MNU_GRID_OFF.equals(mnuLbl))
				fireToggleGrid();
			else if (MNU_AUTO_HINT_ON.equals(mnuLbl)
					|| MNU_AUTO_HINT_OFF.equals(mnuLbl))
				fireToggleAutoHint();
			else if (MNU_ZOOM_IN.equals(mnuLbl))
				fireZoomIn();
			else if (MNU_ZOOM_OUT.equals(mnuLbl))
				fireZoomOut();
			else if (MNU_ZOOM_NORMAL.equals(mnuLbl))
				fireZoomNormal();
			else if (MNU_ZOOM_TO_FIT.equals(mnuLbl))
				fireZoomToFit();
			else if (mnuLbl.startsWith(YCPWFUndoManager.UNDO_NONE))
				fireUndo();
			else if (mnuLbl.startsWith(YCPWFUndoManager.REDO_NONE))
				fireRedo();
			else if (MNU_SWIMLANE_NAME_LABEL.equals(mnuLbl))
				fireSetSwimlaneLabel();
			else if (MNU_SWIMLANE_HEIGHT_LABEL.equals(mnuLbl))
				fireSetSwimlaneHeight();
			else if (MNU_SWIMLANE_COLOR_LABEL.equals(mnuLbl))
				fireSetSwimlaneColor();
			else if (MNU_PRINT.equals(mnuLbl))
				firePrintView();
			else if (MNU_ADD_NOTE_LABEL.equals(mnuLbl))
				fireAddComment();
			else if (MNU_ADD_HORIZ_CONNECTOR_LABEL.equals(mnuLbl))
				fireAddHorizConnector();
			else if (MNU_ADD_VERT_CONNECTOR_LABEL.equals(mnuLbl))
				fireAddVertConnector();
			else if (MNU_ADD_MONITOR_NODE_LABEL.equals(mnuLbl))
				fireAddMonitorNode();
			else if (MNU_ADD_START_NODE.equals(mnuLbl))
				fireAddStartEndNode(true);
			else if (MNU_ADD_END_NODE.equals(mnuLbl))
				fireAddStartEndNode(false);
			else if (MNU_ADD_PASSTHRU_NODE.equals(mnuLbl))
				fireAddPassThroughNode();
		}
	}
	
	/**
	 * Hooks for the start, end and pass-through items. They are empty here, so those items do
	 * nothing unless a subtype overrides them.
	 */
	protected void fireAddStartEndNode(boolean isStartNode) {
	}
	
	protected void fireAddPassThroughNode() {
	}

	/**
	 * Only style 0 counts as hidden; any other style toggles back to 0.
	 */
	private void fireToggleGrid() {
		if (getGridStyle() == 0)
			setGridStyle(3);
		else
			setGridStyle(0);
	}

	private void fireToggleAutoHint() {
		if (isAutoHintEnabled())
			setAutoHintEnabled(false);
		else
			setAutoHintEnabled(true);
	}

	/**
	 * Undo and redo are skipped on a read-only document, both from the menu and from Ctrl+Z or
	 * Ctrl+Y.
	 */
	public void fireUndo() {
		if (getDoc().isModifiable())
			getDoc().undo();
	}

	public void fireRedo() {
		if (getDoc().isModifiable())
			getDoc().redo();
	}

	/**
	 * On a read-only document this only writes a trace message and removes nothing.
	 */
	public void fireDelete() {
		if (getDoc().isModifiable()) {
			YCPUISystem.trace("Executing Delete Selection inside YCPWFView");
			deleteSelection();
		} else {
			YCPUISystem.trace("YCPWFGraph Object not modifiable");
		}
	}

	private void fireClearSelection() {
		getSelection().clearSelection();
	}

	/**
	 * Divides by 0.9 and rounds to two decimals, so 1.0 becomes 1.11 and then 1.23. Because of the
	 * rounding, one zoom in followed by one zoom out gives 1.11 times 0.9 = 0.999, which rounds
	 * back to 1.0.
	 */
	public void fireZoomIn() {
		double newscale = Math.rint((getScale() / 0.90f) * 100) / 100.0;
		setScale(newscale);
	}

	/**
	 * Multiplies by 0.9 and rounds to two decimals, so 1.0 becomes 0.9, then 0.81, then 0.73
	 * (0.729 rounded).
	 */
	public void fireZoomOut() {
		double newscale = Math.rint((getScale() * 0.90f) * 100) / 100.0;
		setScale(newscale);
	}

	private void fireZoomNormal() {
		setScale(1.0);
	}

	/**
	 * The ratio of visible extent to print document size is a factor applied to the current scale.
	 * Example: an extent of 800 by 600 and a document of 1600 by 900 give min(0.5, 0.67) = 0.5, so
	 * scale 1.0 becomes 0.5. An empty document, or a factor above 2.0, keeps the current scale.
	 * The view always scrolls back to the origin.
	 */
	public void fireZoomToFit() {
		double newscale = 1.0;
		if (!getDoc().isEmpty()) {
			double extentWidth = getExtentSize().width;
			double printWidth = getPrintDocumentSize().width;
			double extentHeight = getExtentSize().height;
			double printHeight = getPrintDocumentSize().height;

			newscale = Math.min(extentWidth / printWidth, extentHeight
					/ printHeight);
		}
		if (newscale > 2.0)
			newscale = 1.0;
		newscale *= getScale();

		setScale(newscale);
		setViewPosition(0, 0);
	}

	/**
	 * Works on the lane under the last background click; a click below the last stored lane finds
	 * no lane and does nothing. The lane is highlighted while the dialog is open and
	 * un-highlighted afterwards whether or not a label was entered. A null answer keeps the old
	 * label.
	 */
	private void fireSetSwimlaneLabel() {
		YCPSwimLane slane = getSwimLaneAtYPos(getCurrentBackgroundClickPoint().y);
		if (slane != null) {
			// select the swimlane
			slane.setSelected(true);
			drawSwimLanes();
			String val = YCPWFUImanager.getStringInput(getString("Please_enter_a_label_for_swimlane"), false);
			if (val != null) {
				slane.setLabel(val);
				setAlteredDynamically(true);
			}
			// deselect the swimlane
			slane.setSelected(false);
			drawSwimLanes();
		}
	}

	/**
	 * Uses the same select, prompt and deselect sequence as the label action. Only a positive
	 * answer changes the height and marks the view as altered.
	 */
	private void fireSetSwimlaneHeight() {
		YCPSwimLane slane = getSwimLaneAtYPos(getCurrentBackgroundClickPoint().y);
		if (slane != null) {

			// select the swimlane
			slane.setSelected(true);
			drawSwimLanes();
			int val = YCPWFUImanager
					.getPositiveIntegerInput(
							getString("Please_enter_height_for_swimlane"),
							75);
			if (val > 0) {
				slane.setHeight(val);
				setAlteredDynamically(true);
			}
			// deselect the swimlane
			slane.setSelected(false);
			drawSwimLanes();
		}
	}

	/**
	 * A null color from the chooser leaves the lane unchanged. Otherwise the lane gets its own
	 * stock brush and stops alternating with the default fills.
	 */
	private void fireSetSwimlaneColor() {
		YCPSwimLane slane = getSwimLaneAtYPos(getCurrentBackgroundClickPoint().y);
		if (slane != null) {
			// select the swimlane
			slane.setSelected(true);
			drawSwimLanes();
			Color c = YCPWFUImanager.getColorInput();
			if (c != null) {
				slane.setFillColor(c);
				setAlteredDynamically(true);
			}
			// deselect the swimlane
			slane.setSelected(false);
			drawSwimLanes();
		}
	}

	/**
	 * The timestamp is captured before print so printDecoration can put it in each page header.
	 * Afterwards showStatus(null) clears the status line by writing a single space.
	 */
	private void firePrintView() {
		showStatus(getString("Printing_current_view"));
		lastPrintDateTime = YTimestamp.newTimestamp().getString(getYFCLocale(),
				true);
		print();
		showStatus(null);
	}
	
	/**
	 * Acts only when exactly one object is selected. A selected label text is edited inside its
	 * parent node, and a selected node has its own label edited; anything else is ignored.
	 */
	private void fireEditNodeText() {
		if (getSelection().getNumObjects() == 1) {
			JGoObject obj = getSelection().getPrimarySelection();
			
			if (obj instanceof YCPNodeText) {
				YCPNodeText txt = (YCPNodeText) obj;
				editNodeLabel((YCPWFNode) txt.getParent(), txt);
			} else if (obj instanceof YCPWFNode) {
				YCPWFNode node = (YCPWFNode) obj;
				editNodeLabel(node, node.getLabel());
			}
		}
	}
	
	/**
	 * Does nothing for a null text, a read-only document or a read-only node. The text is editable
	 * only for the call that starts in-place editing and is widened by 50 for that call.
	 * Afterwards its location is restored and auto-resize is switched on.
	 */
	public void editNodeLabel(YCPWFNode node, YCPNodeText txtNode) {
		if(txtNode != null) {
			if(getDoc().isModifiable() && (!node.isReadOnly())) {
				txtNode.setEditable(true);
				Point originalLocation = txtNode.getLocation();
				txtNode.setSize(txtNode.getWidth() + 50, txtNode.getHeight());
				txtNode.doStartEdit(this, txtNode.getLocation());
				txtNode.setEditable(false);
				txtNode.setLocation(originalLocation);
				txtNode.setAutoResize(true);
			}
		}
	}

	private void fireAddComment() {
		addCommentNode(getCurrentBackgroundClickPoint().x,
				getCurrentBackgroundClickPoint().y);
	}

	/**
	 * Adds the node and closes the transaction with a named edit, so the addition is one undoable
	 * step. A read-only document is left untouched.
	 */
	public void addCommentNode(int x, int y) {
		if (getDoc().isModifiable()) {
			getDoc().addCommentNode(x, y);
			getDoc().endTransaction(getDoc().getEditName(19));
		}
	}

	private void fireAddHorizConnector() {
		addConnectorNode(getCurrentBackgroundClickPoint().x,
				getCurrentBackgroundClickPoint().y,
				0);
	}

	private void fireAddVertConnector() {
		addConnectorNode(getCurrentBackgroundClickPoint().x,
				getCurrentBackgroundClickPoint().y,
				1);
	}

	/**
	 * Adds a connector node at the given position.
	 * 
	 * @param direction 0 for horizontal, 1 for vertical
	 */
	public void addConnectorNode(int x, int y, int direction) {
		// Follows the same pattern as addCommentNode. Direction 0 comes from the horizontal menu
		// item and 1 from the vertical one.
		if (getDoc().isModifiable()) {
			getDoc().addConnectorNode(x, y, direction);
			getDoc().endTransaction(getDoc().getEditName(18));
		}
	}

	private void fireAddMonitorNode() {
		addMonitorNode(getCurrentBackgroundClickPoint().x,
				getCurrentBackgroundClickPoint().y);
	}

	/**
	 * Follows the same pattern. The menu item that calls this is shown only in
	 * YCPStatusMonitorView.
	 */
	public void addMonitorNode(int x, int y) {
		if (getDoc().isModifiable()) {
			getDoc().addStatusMonitorNode(x, y);
			getDoc().endTransaction(getDoc().getEditName(17));
		}
	}

	protected boolean isComment(YCPWFNode node) {
		if (node instanceof YCPCommentNode)
			return true;
		return false;
	}

	/**
	 * The whole delete runs inside one document transaction. A first pass over the selection
	 * adjusts it and updates the model XML, and then the inherited delete removes whatever is
	 * still selected.
	 */
	public void deleteSelection() {
		getDoc().startTransaction();
		for (JGoListPosition pos = getSelection().getFirstObjectPos(); pos != null; pos = getSelection()
				.getNextObjectPos(pos)) {
			JGoObject obj = getSelection().getObjectAtPos(pos);

			// When a node's label text is selected, its parent node is added to the selection and
			// so gets deleted. Any other text is toggled out of the selection and survives.
			if (obj instanceof YCPNodeText)
				getSelection().extendSelection(obj.getParent());
			else if (obj instanceof JGoText)
				getSelection().toggleSelection(obj);
			else if (obj instanceof YCPTransactionNode) {
				// remove the listener records of the deleted node
				// from the pipeline model
				deleteListnerRecordsFromPipeline(obj);
			} else if (obj instanceof YCPSystemNode) {
				// flag the corresponding system element in the model
				// as deleted
				markSystemElementAsDeleted(obj);

			}
		}

		YCPUISystem.trace("Executing Actual Delete inside YCPWFView");
		super.deleteSelection();
		getDoc().endTransaction(getDoc().getEditName(11));
	}

	/**
	 * Removes the listener records of the given transaction node from the
	 * pipeline model.
	 */
	private void deleteListnerRecordsFromPipeline(JGoObject obj) {
		// first check if the current graph model obtained
		// from panel is for a pipeline
		YFCElement pipelineElem = getOwnerPanel().getModel();
		// Acts only when the owner panel's model is a Pipeline. It sets Reset=true on
		// PipelineListenerList and removes each listener child whose TransactionKey equals the
		// deleted node's key. A void list or key leaves the model untouched.
		if (pipelineElem.getNodeName().equals("Pipeline")) {
			String transactionKey = ((YCPTransactionNode) obj).getKey();
			YFCElement listenerList = pipelineElem
					.getChildElement("PipelineListenerList");
			if (!YFCCommon.isVoid(listenerList)
					&& !YFCCommon.isVoid(transactionKey)) {
				listenerList.setAttribute("Reset", true);
				Iterator oldStsIt = listenerList.getChildren();
				if (!YFCCommon.isVoid(oldStsIt)) {
					while (oldStsIt.hasNext()) {
						YFCElement tElemToRemove = (YFCElement) oldStsIt.next();
						if (tElemToRemove.getAttribute("TransactionKey")
								.equals(transactionKey))
							listenerList.removeChild(tElemToRemove);
					}
				}
			}
		}
	}

	/**
	 * Finds the first System child of the entity whose UIKey matches the node's and sets
	 * DeletedList=Y on it. The element itself stays in the model.
	 */
	private void markSystemElementAsDeleted(JGoObject obj) {
		String systemUIKey = ((YCPSystemNode) obj).getUIKey();
		Iterator sysIt = getEntity().getChildren();
		while (sysIt.hasNext()) {
			YFCElement systemElem = (YFCElement) sysIt.next();
			if (YFCCommon.isVoid(systemElem))
				continue;
			if ((systemElem.getNodeName().equals("System")
					&& systemElem
					.getAttribute("UIKey").equals(systemUIKey))) {
				systemElem.setAttribute("DeletedList", "Y");
				break;
			}
		}
	}

	/*
	 * Utility methods
	 */
	public YCPWFGraph getDoc() {
		// The cast requires the view's document to be a YCPWFGraph.
		return (YCPWFGraph) getDocument();
	}

	protected YCPWFUndoManager getUndoManager() {
		return (YCPWFUndoManager) getDoc().getUndoManager();
	}

	/**
	 * Looked up again on each call from the process type and calling organization; the
	 * organization may be null, as getCallingOrg shows.
	 */
	public YCPWFRepository getRepos() {
		return YCPWFRepository.getInstance(getProcessType(), getCallingOrg());
	}

	/**
	 * Returns null when no entity has been set, and that null is what goes to the repository
	 * lookup.
	 */
	protected String getCallingOrg() {
		String org = null;
		if (eleEntity != null)
			org = eleEntity
					.getAttribute("CallingOrganizationCode");
		return org;
	}
	
	public String getCurrentOrg() {
		return getOrg();
	}

	protected abstract String getProcessType();
	
	protected abstract String getOrg();

	protected String getProcessTypeName() {
		return YCPWFRepository.getProcessTypeName(getProcessType());
	}

	protected YFCFrame getParentFrame() {
		return YCPUISystem.getFrame();
	}

	/**
	 * True only when the element's owning document has a Repository root whose ProcessTypeKey
	 * equals this view's process type. addNodeToView rejects elements from any other document.
	 */
	protected boolean hasMatchingProcessType(YFCElement ele) {
		boolean match = false;
		YFCElement root = ((YFCDocument) ele.getOwnerDocument())
				.getDocumentElement();
		if ("Repository".equals(root.getNodeName())) {
			String ptype = root.getAttribute("ProcessTypeKey");
			if (getProcessType().equals(ptype))
				match = true;

		}
		return match;
	}

	/**
	 * A null message is written as a single space, which blanks the status line; showWarning
	 * treats warnings the same way.
	 */
	public void showStatus(String msg) {
		if (msg == null)
			getParentFrame().setMessage(" ");
		else
			getParentFrame().setMessage(msg);
	}

	public void showWarning(String errmsg) {
		if (errmsg == null)
			getParentFrame().setWarning(" ");
		else
			getParentFrame().setWarning(errmsg);
	}

	public void showError(String errmsg) {
		getParentFrame().popupError(errmsg);
	}

	/**
	 * Any answer other than Yes counts as No, including closing the dialog.
	 */
	protected boolean askConfirmation(String msg) {
		int val = JOptionPane.showConfirmDialog(getParentFrame(), msg, getString("Scenario_Modeling"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (JOptionPane.YES_OPTION == val) {
			return true;
		}
		return false;
	}

	/**
	 * initLink runs before the link joins the document. The transaction closes at once, so each
	 * added link is its own undoable edit.
	 */
	protected void addLink(YCPWFLink link) {
		link.initLink();
		getDoc().addObjectAtTail(link);
		getDoc().endTransaction(getDoc().getEditName(4));
	}

	/*
	 * drop target methods
	 */
	public boolean isDropFlavorAcceptable(DropTargetDragEvent e) {
		// The XML flavor is accepted here; any other flavor is left to JGo's default check.
		if (e.isDataFlavorSupported(YFCXMLTransferableImpl.getFlavor()))
			return true;
		return super.isDropFlavorAcceptable(e);
	}

	/**
	 * Only the XML flavor is handled: the drop is accepted as a move, the element is added at the
	 * drop point, and completion is reported. Any exception, including one from addNodeToView,
	 * rejects the drop.
	 */
	public void drop(DropTargetDropEvent event) {
		try {
			Transferable transferable = event.getTransferable();

			if (transferable
					.isDataFlavorSupported(YFCXMLTransferableImpl.getFlavor())) {
				event.acceptDrop(DnDConstants.ACTION_MOVE);
				YFCElement ele = (YFCElement) transferable
						.getTransferData(YFCXMLTransferableImpl.getFlavor());
				addNodeToView(ele, (int) event.getLocation().getX(), (int) event
						.getLocation().getY());
				event.getDropTargetContext().dropComplete(true);
			}

		} catch (Exception exception) {
			event.rejectDrop();
		}
	}

	/**
	 * The drop point arrives in view coordinates and is converted to document coordinates before
	 * placement. The warning line is cleared first and set again if the element belongs to another
	 * process type or addNode returns false. Exceptions are rethrown wrapped in YFCException.
	 */
	protected void addNodeToView(YFCElement ele, int x1, int y1) {
		Point dropPoint = new Point(x1, y1);
		convertViewToDoc(dropPoint);
		int x = dropPoint.x;
		int y = dropPoint.y;
		showWarning(null);
		try {
			if (hasMatchingProcessType(ele)) {
				if (!addNode(ele, x, y))
					showWarning(getString("This_object_can_not_be_added_to_current_view"));
			} else {
				showWarning(getString("Cannot_Add_Object_To_Current_View"));
			}
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	protected abstract boolean addNode(YFCElement ele, int x, int y);

	public boolean isSwimLaneVisible() {
		return swimLaneVisible;
	}

	public void setSwimLaneVisible(boolean swimLaneVisible) {
		this.swimLaneVisible = swimLaneVisible;
	}

	public int getSwimLaneHeight() {
		return swimLaneHeight;
	}

	public void setSwimLaneHeight(int swimLaneHeight) {
		this.swimLaneHeight = swimLaneHeight;
	}

	public Point getCurrentBackgroundClickPoint() {
		return currentBackgroundClickPoint;
	}

	/**
	 * Copies the coordinates into the existing point rather than keeping the caller's object, so
	 * later changes to that object do not move the stored click point.
	 */
	public void setCurrentBackgroundClickPoint(
			Point currentBackgroundClickPoint) {
		this.currentBackgroundClickPoint.x = currentBackgroundClickPoint.x;
		this.currentBackgroundClickPoint.y = currentBackgroundClickPoint.y;
	}

	/**
	 * Lanes are painted first, so the inherited background decoration draws on top of them.
	 */
	protected void paintBackgroundDecoration(Graphics2D g, Rectangle clipRect) {
		if (isSwimLaneVisible())
			drawSwimLanes(g, clipRect);

		super.paintBackgroundDecoration(g, clipRect);
	}

	/**
	 * Paints lanes directly onto the component's graphics over the visible rectangle, then
	 * schedules a repaint. The lane actions call this before and after their dialogs so the
	 * highlight shows while the dialog is open.
	 */
	private void drawSwimLanes() {
		drawSwimLanes((Graphics2D) getGraphics(), getViewRect());
		repaint();
	}

	/**
	 * Lanes start at document y 0 and stack downward, each with its stored height. The label's x
	 * follows the horizontal view position, so it stays near the left edge of the visible area
	 * while scrolling. Font and color are restored at the end.
	 */
	private void drawSwimLanes(Graphics2D g, Rectangle clipRect) {
		int width = getSwimLaneAreaWidth();
		int height = getSwimLaneAreaHeight();
		int labelX = getViewPosition().x;
		int swimY = 0;
		boolean even = true;
		int slIndex = 0;

		Font oldFont = g.getFont();
		Color oldColor = g.getColor();

		g.setFont(YCPWFUImanager.getSwimLaneLabelFont());
		// draw lanes until the whole swim lane area is covered
		while (swimY < height) {
			YCPSwimLane slane = getSwimLane(slIndex);

			// use the swim lane color if set otherwise alternate between a
			// default two colors
			if (slane.getBrush() != null)
				JGoDrawable.drawRect(g, swimlaneBorderPen, slane.getBrush(), 0,
						swimY, width, slane.getHeight());
			else
				JGoDrawable.drawRect(g, swimlaneBorderPen,
						even ? swimlaneEvenFillBrush : swimlaneOddFillBrush, 0,
						swimY, width, slane.getHeight());

			// The label of a selected lane is drawn in the highlight color; all other labels use
			// the normal label color.
			if (slane.isSelected())
				g.setColor(YCPWFUImanager.getHighlightColor());
			else
				g.setColor(YCPWFUImanager.getSwimLaneLabelColor());

			// the label follows the horizontal view position
			g.drawString(slane.getLabel(), labelX + 5, swimY + 15);

			swimY += slane.getHeight();
			even = !even;
			slIndex++;
		}

		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	/**
	 * Takes the larger of the component width and the document width, plus 100. A 900-wide view
	 * over a 1200-wide document gives 1300.
	 */
	private int getSwimLaneAreaWidth() {
		int viewWidth = getWidth();
		int docWidth = getDocumentSize().width;
		return (viewWidth > docWidth ? viewWidth + 100 : docWidth + 100);
	}

	/**
	 * Takes the larger of the component height and the document height, plus one default lane
	 * height of extra space below the content.
	 */
	private int getSwimLaneAreaHeight() {
		int viewHeight = getHeight();
		int docHeight = getDocumentSize().height;

		return (viewHeight > docHeight ? viewHeight + getSwimLaneHeight()
				: docHeight + getSwimLaneHeight());
	}

	/**
	 * Returns the swim lane at the given index, creating a new one when the
	 * index is past the end of the list.
	 */
	private YCPSwimLane getSwimLane(int index) {
		// An index past the end adds exactly one new lane per call. drawSwimLanes asks for indexes
		// in increasing order, so the list never gets gaps.
		if (index < getSwimLanes().size())
			return (YCPSwimLane) getSwimLanes().get(index);

		YCPSwimLane sl = new YCPSwimLane();
		getSwimLanes().add(sl);
		sl.setHeight(getSwimLaneHeight());
		return sl;
	}

	/**
	 * Walks the stored lanes, summing heights, and returns the first lane whose bottom lies below
	 * y. Example: with heights 200 and 150, y 250 falls in the second lane (200 is not above 250,
	 * but 350 is), and y 350 or more returns null.
	 */
	private YCPSwimLane getSwimLaneAtYPos(int y) {
		Iterator slItr = getSwimLanes().iterator();
		YCPSwimLane slane;
		int height = 0;
		while (slItr.hasNext()) {
			slane = (YCPSwimLane) slItr.next();
			height += slane.getHeight();
			if (height > y)
				return slane;
		}
		return null;
	}

	/**
	 * Returns the top y of the given lane by summing the heights of the lanes above it, matching
	 * by identity. Returns -1 when the lane is not in the list.
	 */
	private int getYPosForSwimLane(YCPSwimLane swimlane) {
		Iterator slItr = getSwimLanes().iterator();
		YCPSwimLane slane;
		int height = 0;
		while (slItr.hasNext()) {
			slane = (YCPSwimLane) slItr.next();
			if (slane == swimlane)
				return height;
			height += slane.getHeight();
		}
		return -1;
	}

	/**
	 * Requires an owner panel. When the model's CallingOrganizationCode differs from its OwnerKey
	 * and the document is read-only, validation is skipped and null is returned. Otherwise the
	 * first node whose isNull is true yields the localized warning, and null means the view
	 * passed.
	 */
	public String validateView() {
		YFCElement modelElement = getOwnerPanel().getModel();
		String errMsg = null;
		YCPWFGraph graph = this.getDoc();
		// return back if the org is not the owner and the doc is not modifiable
		if (modelElement != null && graph != null) {
			if ((!modelElement.getAttribute("CallingOrganizationCode", "")
					.equals(modelElement.getAttribute("OwnerKey")))
					&& !graph.isModifiable()) {
				return errMsg;
			}
		}
		for (Iterator nodeItr = getDoc().getNodeIterator(); nodeItr.hasNext();) {
			YCPWFNode wfnode = (YCPWFNode) nodeItr.next();
			if (wfnode.isNull()) {
				errMsg = getString("Warning_Before_Save_Message");
				break;
			}
		}

		return errMsg;
	}

	/**
	 * Drafts are checked with exactly the same rules as a full validation.
	 */
	public String validateDraft() {
		return validateView();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.ycp.wf.ui.screens.util.YCWFPReposChangeListener#handleChange(com.pelmevel.ycp.wf.ui.screens.util.YCPWFReposChangeEvent)
	 */
	public void handleChange(YCPWFReposChangeEvent event) {
		// Ignored while there is no parent frame. The numeric type selects which views reload: 10
		// and 50 reload every view except flow and document-type views, 20 only rule views, 30 and
		// 40 only pipeline views, 60 event handler and status monitor views, and 70 event handler
		// and pipeline views. Other codes are ignored.
		int type = event.getEventType();
		if (getParentFrame() != null) {
			switch (type) {
			case 10:
			case 50:

				if (!(this instanceof YCPFlowView)
						&& !(this instanceof YCPDocumentTypesView))
					refreshView();
				break;

			case 20:
				if (this instanceof YCPPDRuleView)
					refreshView();
				break;

			case 30:
			case 40:
				if (this instanceof YCPPipelineView)
					refreshView();
				break;

			case 60:
				if (this instanceof YCPEventHandlerView
						|| this instanceof YCPStatusMonitorView)
					refreshView();
				break;

			case 70:
				if (this instanceof YCPEventHandlerView
						|| this instanceof YCPPipelineView)
					refreshView();
			}
		}

	}

	/**
	 * The snapshot must be taken before deleteContents clears the graph, because it is the only
	 * copy used to rebuild the view. The message is shown as an error popup before the reload, and
	 * the undo history is discarded, so the reload cannot be undone. The view is marked altered,
	 * so isClosable returns false.
	 */
	private void refreshView() {
		// save the current UI XML
		YFCDocument doc = YFCDocument.createDocument();
		YFCElement ele = doc.createElement("YCPViewDraft");
		doc.appendChild(ele);
		// warning
		showError(getString("Refresh_Current_View_Message"));
		getDoc().appendUIXML(ele, null, null);

		// reload document
		getDoc().deleteContents();
		getDoc().getUndoManager().discardAllEdits();
		getDoc().setUIXML(ele);

		showStatus(getString("View_refreshed"));
		setAlteredDynamically(true);
	}

	public YFCPanel getOwnerPanel() {
		return ownerPanel;
	}

	public void setOwnerPanel(YFCPanel ownerPanel) {
		this.ownerPanel = ownerPanel;
	}

	/**
	 * Computed on first use and cached in title, so a value given to setTitle takes precedence.
	 * Which attribute is read depends on the view type, and it needs a non-null entity; other view
	 * types get the localized No_Title text.
	 */
	private String getViewTitle() {
		if (title == null) {
			if (this instanceof YCPPDRuleView)
				title = eleEntity.getAttribute("PDRuleName");
			else if (this instanceof YCPPipelineView)
				title = eleEntity.getAttribute("PipelineId");
			else if (this instanceof YCPEventHandlerView)
				title = eleEntity.getAttribute("Eventid");
			else if (this instanceof YCPStatusMonitorView)
				title = eleEntity.getAttribute("Status");
			else if (this instanceof YCPFlowView)
				title = getString("Service_Definition") + ": " + eleEntity.getAttribute("FlowName");
			else
				title = getString("No_Title");
		}
		return title;
	}

	/**
	 * Closable only when there is nothing to undo and no change outside the undo history;
	 * refreshView and the swim lane edits record the latter.
	 */
	public boolean isClosable() {
		boolean canClose = true;
		if (getDoc().getUndoManager().canUndo() || isAlteredDynamically())
			canClose = false;
		return canClose;
	}

	/**
	 * Uses the owner panel's lookup when a panel is set and falls back to the application frame
	 * otherwise. Menu labels and swim lane labels both go through here.
	 */
	public String getString(String inStr) {
		if (ownerPanel != null)
			return ownerPanel.getString(inStr);

		YFCFrame frame = YCPUISystem.getFrame();
		return frame.getString(inStr);
	}

	/**
	 * Returns null when there is no parent frame; firePrintView passes this locale to the
	 * timestamp formatter.
	 */
	public YFCLocale getYFCLocale() {
		if (getParentFrame() != null)
			return getParentFrame().getYFCLocale();
		return null;
	}

	public boolean isAlteredDynamically() {
		return alteredDynamically;
	}

	public void setAlteredDynamically(boolean alteredDynamically) {
		this.alteredDynamically = alteredDynamically;
	}

	/**
	 * called by appendGraph
	 */
	protected abstract void appendGraphXML(YFCElement parent);

	/**
	 * called by appendDraftGraph
	 */
	protected abstract void appendDraftGraphXML(YFCElement parent);

	/**
	 * called by appendData
	 */
	protected abstract void appendDataXML(YFCElement parent);

	/**
	 * called by loadGraph
	 */
	protected abstract void loadGraphXML(YFCElement graphXML);

	/**
	 * called by createGraph
	 */
	protected abstract YFCElement createWFDoc(YFCElement parent, boolean isDraft);

	/**
	 * The subtype's content is loaded first, and then the swim lane list is rebuilt from the same
	 * XML.
	 */
	public void loadGraph(YFCElement graphXML) {
		loadGraphXML(graphXML);
		initSwimLanes(graphXML);
	}

	public void appendDraftGraph(YFCElement parent) {
		appendDraftGraphXML(parent);
	}

	public void appendGraph(YFCElement parent) {
		appendGraphXML(parent);
	}

	public void appendData(YFCElement parent) {
		appendDataXML(parent);
	}

	/**
	 * The subtype builds its root under a Dummy element that is never added to the document. Swim
	 * lanes are then added as a SwimLanes child of that root, and the root becomes the new
	 * document's root element and is returned.
	 */
	public YFCElement createGraph(boolean isDraft) {
		YFCDocument doc = YFCDocument.createDocument();
		YFCElement graphRoot = createWFDoc(doc.createElement("Dummy"), isDraft);
		appendSwimLanes(graphRoot);
		doc.appendChild(graphRoot);
		return graphRoot;
	}

	/**
	 * Appends the swimlane vector XML into the UIXML
	 */
	private void appendSwimLanes(YFCElement parent) {
		// Each lane becomes one SwimLane child in list order, so top-to-bottom order survives a
		// reload.
		YFCElement slList = parent.createChild("SwimLanes");

		Iterator slItr = getSwimLanes().iterator();
		while (slItr.hasNext())
			((YCPSwimLane) slItr.next()).appendElement(slList);
	}

	/**
	 * Initialize the swimlane vector from the UIXML
	 */
	private void initSwimLanes(YFCElement graph) {
		// Clears the existing lanes first. If the XML has no SwimLanes element the list stays
		// empty, and painting later fills it with default lanes.
		List slanes = getSwimLanes();
		slanes.clear();

		// Only the first element of the returned list is used, even if several are found.
		YFCNodeList lst = graph.getElementsByTagName("SwimLanes");
		if (lst.getLength() > 0) {
			Iterator slItr = ((YFCElement) lst.item(0)).getChildren();
			while (slItr.hasNext()) {
				slanes.add(new YCPSwimLane((YFCElement) slItr.next()));
			}
		}
	}

	/**
	 * A null port, or one that is not a valid source, cancels the mouse gesture and returns true
	 * without starting a link. With auto-hint on, the subtype hook runs before linking starts.
	 */
	public boolean startNewLink(JGoPort port, Point dc) {
		if (isPortValid(port)) {
			if (isAutoHintEnabled())
				hintWhileLinking((YCPPort) port);
			return super.startNewLink(port, dc);
		}
		doCancelMouse();
		return true;
	}

	/**
	 * Relinking is never refused here. With auto-hint on, the hook receives the old link and its
	 * from port, whichever end is being moved.
	 */
	public boolean startReLink(JGoLink oldlink, JGoPort oldport, Point dc) {
		if (isAutoHintEnabled())
			hintWhileReLinking((YCPWFLink) oldlink, (YCPPort) oldlink
					.getFromPort());
		return super.startReLink(oldlink, oldport, dc);
	}

	/**
	 * These hooks are empty; hints appear only in subtypes that override them.
	 */
	protected void hintWhileLinking(YCPPort port) {
	}

	protected void hintWhileReLinking(YCPWFLink link, YCPPort port) {
	}

	private boolean isPortValid(JGoPort from) {
		if (from != null)
			return from.isValidSource();

		return false;
	}

	/**
	 * Returns the live list, so changes made by callers affect painting and the next save.
	 */
	public List getSwimLanes() {
		return swimLanes;
	}

	public boolean isAutoHintEnabled() {
		return autoHintEnabled;
	}

	public void setAutoHintEnabled(boolean autoHintEnabled) {
		this.autoHintEnabled = autoHintEnabled;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	@Override
	public void printBegin(Graphics2D g2, PageFormat pf) {
		super.printBegin(g2, pf);
	}
	
	/**
	 * The graph area is the imageable area with 20 units taken off the top and 20 off the bottom;
	 * printDecoration draws the header and footer there. Example: an imageable area at y 36 and
	 * 720 high prints the graph from y 56 over a height of 680.
	 */
	public Rectangle2D.Double getPrintPageRect(Graphics2D g2, PageFormat pf) {
		return new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY() + 20, 
				pf.getImageableWidth(), pf.getImageableHeight() - 40);
	}
	
	/**
	 * Draws the border, then the title and print time above the graph area and the process type
	 * name and page numbers below it. Paint and font are restored at the end.
	 */
	public void printDecoration(Graphics2D g2, PageFormat pf, 
			int hpnum, int vpnum) {
		// print border
		printBorder(g2, pf);
		
		// save stuff
		Paint oldpaint = g2.getPaint();
		g2.setPaint(YCPWFUImanager.getPrintHeaderFooterColor());
		
		Font oldfont = g2.getFont();
		g2.setFont(YCPWFUImanager.getPrintHeaderFooterFont());
		
		String msg;
		int msgWidth;
		int msgHeight;
		
		// print top left header
		msg = getViewTitle();
		// The header baseline sits one maximum descent above the graph area's top, so descenders
		// stay clear of the border.
		msgHeight = g2.getFontMetrics().getMaxDescent();
		g2.drawString(msg, (int) pf.getImageableX(), 
				(int) (pf.getImageableY() + 20 - msgHeight));

		// print top right header
		msg = lastPrintDateTime + "  ";
		msgWidth = g2.getFontMetrics().stringWidth(msg);
		g2.drawString(msg, 
				(int) (pf.getImageableX() + pf.getImageableWidth() - msgWidth), 
				(int) (pf.getImageableY() + 20 - msgHeight));
		
		// print bottom left footer
		g2.drawString(getProcessTypeName(), 
				(int) pf.getImageableX(), 
				(int) (pf.getImageableY() + pf.getImageableHeight() - 10));

		// print bottom right footer
		msg = getString("Page") + " (" + Integer.toString(vpnum)
				+ "," + Integer.toString(hpnum) + ")  ";
		// The page label gives the vertical page number before the horizontal one. Right-side text
		// is measured so it ends at the imageable right edge, and the two trailing spaces act as
		// padding.
		msgWidth = g2.getFontMetrics().stringWidth(msg);
		g2.drawString(msg,  
				(int) (pf.getImageableX() + pf.getImageableWidth() - msgWidth), 
				(int) (pf.getImageableY() + pf.getImageableHeight() - 10));
		
		// restore stuff
		g2.setPaint(oldpaint);
		g2.setFont(oldfont);
	}
	
	/**
	 * Pages print at the view's current zoom scale.
	 */
	public double getPrintScale(Graphics2D g2, PageFormat pf) {
		return getScale();
	}

	/**
	 * Outlines exactly the rectangle from getPrintPageRect with a 0.7 stroke and restores the
	 * paint and stroke afterwards.
	 */
	protected void printBorder(Graphics2D g2, PageFormat pf) {
		Rectangle2D.Double myPrintPageRect = getPrintPageRect(g2, pf);
		double pageX = myPrintPageRect.x;
		double pageY = myPrintPageRect.y;
		double pageWidth = myPrintPageRect.width;
		double pageHeight = myPrintPageRect.height;
		
		// calculate page margins
		double pageR = pageX + pageWidth;
		double pageB = pageY + pageHeight;
		
		// save stuff
		Paint oldpaint = g2.getPaint();
		g2.setPaint(YCPWFUImanager.getPrintBorderColor());
		Stroke oldstroke = g2.getStroke();
		g2.setStroke(new BasicStroke(0.7f));
		
		// top
		g2.draw(new Line2D.Double(pageX, pageY, pageR, pageY));

		// left
		g2.draw(new Line2D.Double(pageX, pageY, pageX, pageB));

		// right
		g2.draw(new Line2D.Double(pageR, pageY, pageR, pageB));
		
		// bottom
		g2.draw(new Line2D.Double(pageX, pageB, pageR, pageB));
		
		// restore stuff
		g2.setPaint(oldpaint);
		g2.setStroke(oldstroke);
	}

	/**
	 * Plain flag kept for callers; no method in this class reads it.
	 */
	public boolean isDraftView() {
		return draftView;
	}

	public void setDraftView(boolean draftView) {
		this.draftView = draftView;
	}
}
