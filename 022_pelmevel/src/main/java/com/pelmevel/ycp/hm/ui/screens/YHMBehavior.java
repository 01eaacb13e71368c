package com.pelmevel.ycp.hm.ui.screens;

import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorRepository;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMMain;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorGroupChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorGroupChangeListener;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMTraceOption;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base behavior for monitor screens; init runs the fetch, UI setup and listener registration in a
 * fixed order.
 */
public class YHMBehavior extends YFCBehavior implements
		YHMMonitorGroupChangeListener {

	private YFCElement inputElem = null;

	private YHMMain myFrame = null;
	
	private JPanel lastClickedPanel = null;

	private double newThresholdValue = -1;
	
	public void init(Object obj) throws YFCException {
		myFrame = (YHMMain) getForm().getFrame();
		// Save away the element that was passed in for reference later if
		// needed.
		inputElem = (YFCElement) obj;
		// getData runs on the calling thread, so slow service calls stay off the event thread;
		// only setData and the listener registration go to it.
		registerWindowOpen(inputElem);
		getData(inputElem);
		try {
			// invokeAndWait blocks until the UI is set up, so init does not return before the form
			// is filled; if called on the event thread itself it throws, which is wrapped here.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					setData();
					addMonitorGroupChangeListener();
				}
			});
		} catch (Exception ex) {
			// Any failure in setData, or an interrupted wait, is rethrown as YFCException.
			throw new YFCException(ex);
		}
	}

	/**
	 * Perform any operations to get data required by this behavior/form. This
	 * method is called from the init of this behavior.
	 * 
	 * @param inElem
	 *            the element that was passed into init of this behavior.
	 */
	public void getData(YFCElement inElem) {
	}

	/**
	 * Update the UI with any data that was retrieved in the getData method. Any
	 * modifications to the UI must be done on the AWT event thread.
	 */
	public void setData() {
	}
	
	public void addMonitorGroupChangeListener(){
		YHMMonitorRepository.getInstance().addMonitorGroupChangeListener(this);
	}

	/**
	 * Called when this window is opened. Does nothing by default.
	 * 
	 * @param inputElement
	 */
	public void registerWindowOpen(YFCElement inputElement) {
	}

	/**
	 * Called when this window is closed. Does nothing by default.
	 * 
	 * @param inputElement
	 */
	public void registerWindowClose(YFCElement inputElement) {
	}

	/**
	 * Creates a id for a form being opened.
	 * 
	 * @param entityType
	 *            You should typically pass in the formId of the form that is
	 *            being opened.
	 * @param monitorableId
	 * @return An id created based upon the input.
	 */
	public String createId(String entityType, String monitorableId) {
		// The id joins the type and monitorable id with a dash, e.g. "YHMSUMMARY" and "42" give
		// "YHMSUMMARY-42"; a void id leaves the type alone.
		String uniqueId = entityType;
		if (!YFCCommon.isVoid(monitorableId)) {
			uniqueId += "-" + monitorableId;
		}
		return uniqueId;
	}

	/**
	 * Creates a id for a form being opened.
	 * 
	 * @param entityType
	 *            You should typically pass in the formId of the form that is
	 *            being opened.
	 * @return An id created based upon the input.
	 */
	public String createId(String entityType) {
		return createId(entityType, null);
	}

	public void setLastClickedPanel(JPanel clickedPanel){
		lastClickedPanel = clickedPanel;
	}
	
	public JPanel getLastClickedPanel(){
		return lastClickedPanel;
	}
	
	protected String showTraceDialog(String currentTraceLevel) {
		List traceOptions = YHMScreenUtils.getTraceOptions(currentTraceLevel);
		Object selection = JOptionPane.showInputDialog(getFrame(),
				getString("Please_select_a_new_trace_status"),
				getString("Yantra_System_Management"),
				JOptionPane.QUESTION_MESSAGE, null, traceOptions.toArray(),
				null);
		// A cancelled dialog returns null, which callers must treat as no change.
		if (selection != null) {
			YHMTraceOption selectedOption = (YHMTraceOption) selection;
			return selectedOption.getLevelCode();
		} else {
			return null;
		}
	}
	
	public void saveTraceInfo(String traceType,
			String traceName, String traceLevel, String action) {
		saveTraceInfo(traceType, traceName, traceLevel, action, null);
	}

	public void saveTraceInfo(String traceType,
			String traceName, String traceLevel,
			String action, String categorySet) {

		YFCDocument traceInputDoc = YFCDocument.createDocument("Traces");
		YFCElement traceInputElem = traceInputDoc.getDocumentElement();

		YFCElement traceChildElem = traceInputElem.createChild("Trace");
		traceChildElem.setAttribute("Type", traceType);
		traceChildElem.setAttribute("Name", traceName);
		traceChildElem.setAttribute("Level", traceLevel);
		traceChildElem.setAttribute("Action", action);
		// CategorySet is sent only when given, so the four-argument overload omits it.
		if(!YFCCommon.isVoid(categorySet)){
			traceChildElem.setAttribute("CategorySet", categorySet);
		}
		
		getFrame().callExposedAPI("modifyTraces", traceInputDoc);

	}
	
	protected void showThresholdDialog(double currentThreshold, String statType){
		YFCDocument inThresholdDoc = YFCDocument.createDocument("Threshold");
		YFCElement inThresholdElem = inThresholdDoc.getDocumentElement();
		inThresholdElem.setAttribute("ThresholdValue", currentThreshold);
		inThresholdElem.setAttribute("StatType", statType);

		YFCPanel thresholdForm = getFrame().newForm("YHMTHRESHOLD", inThresholdElem);

		// The threshold form gets this behavior as a client property so it can report back,
		// presumably through setNewThresholdValue.
		thresholdForm.putClientProperty("YHMParentBehavior", this);
		
		getFrame().showDialog(thresholdForm);
	}
	
	public void saveThreshold(String componentType, String componentName, double threshold, String statType){

		YFCDocument thresholdInputDoc = YFCDocument.createDocument("Component");
		YFCElement thresholdInputElem = thresholdInputDoc.getDocumentElement();
		thresholdInputElem.setAttribute("Type", componentType);
		thresholdInputElem.setAttribute("Name", componentName);
		// For stat types measured in ms the value entered is in seconds and sent as whole
		// milliseconds, e.g. 1.5 becomes 1500; the cast truncates, so 0.0005 becomes 0.
		if(YFCCommon.equals(YHMScreenUtils.getThresholdUnitsForStatType(statType),"ms")){
			long thresholdInMillis = (long)(threshold*1000);
			thresholdInputElem.setAttribute("Threshold", thresholdInMillis);
		}else{
			thresholdInputElem.setAttribute("Threshold", threshold);
		}
		
		getFrame().callMonitorServlet("updateHMThreshold", thresholdInputDoc);
	}

	public void showSummaryForm(String id, String type, YFCElement formElem) {
		YFCPanel summaryForm = YHMMonitorRepository.getInstance().getOpenForm(id);
		// Forms are kept by id in the repository, so a second open of the same id focuses the
		// existing window instead of making a duplicate.
		if (summaryForm == null) {
			YCPUISystem.trace("There was no form associated with id: " + id
					+ " creating a new one and adding to list");
			summaryForm = getFrame().newForm(type, formElem);
			summaryForm.setUniqueKey(id);
			YHMMonitorRepository.getInstance().addOpenForm(summaryForm);
			getFrame().showDialog(summaryForm, false);

		} else {
			YCPUISystem.trace("Found a form with id: " + id
					+ " sending focus to it.");
			summaryForm.getTopLevelAncestor().requestFocus();
		}
	}
	
	public void setNewThresholdValue(double newValue){
		newThresholdValue = newValue;
	}
	
	public double getNewThresholdValue(){
		return newThresholdValue;
	}

	public void close() {
		registerWindowClose(inputElem);
		YCPUISystem.trace("My form's id is: " + getForm().getUniqueKey());
		YCPUISystem.trace("My behavior class' name: " + getClass().getName());
		YCPUISystem.trace("My Form's name: " + getForm().getName());
		// A null from removeOpenForm means no form was held under this key; closing still goes on.
		if (YHMMonitorRepository.getInstance().removeOpenForm(getForm()
				.getUniqueKey()) == null) {
			YCPUISystem.trace("There was no form to remove...");
		} else {
			YCPUISystem.trace("Removed form: " + getForm().getUniqueKey()
					+ " from the open forms list");
		}
		// Clean up the listener.
		YHMMonitorRepository.getInstance().removeMonitorGroupChangeListener(this);
	}

	public YHMMain getFrame() {
		return myFrame;
	}
	
	public YFCBehavior.EventHandler[] getEventHandlers() {
		YFCBehavior.EventHandler[] handlerList = new YFCBehavior.EventHandler[1];

		handlerList[0] = new YFCBehavior.EventHandler("btnHelp",
				"btnHelpActionPerformed", "action", "actionPerformed");

		return handlerList;
	}
	
	public void btnHelpActionPerformed(ActionEvent ev)
			throws YFCException {
		myFrame.invokeOnlineHelp(getForm().getName());
	}
	
	public void handleMonitorGroupChange(YHMMonitorGroupChangeEvent e){
		// Base class does not do anything.
	}
	
	public void markScreenForClosure(){
		// Existing controls are hidden, not removed, and the notice is added in the first grid
		// cell filling the width.
		hideChildrenComponents(getForm());
		JLabel lblCloseMsg = new JLabel(getString("The_data_on_this_screen_is_out_of_date_due_to_changes_made_to_the_related_monitor_groups_This_window_will_close_now"));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(17,17,17,17);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		getForm().add(lblCloseMsg, gbc);
	}
	
	private void hideChildrenComponents(JPanel parentComp){
		Component[] comps = parentComp.getComponents();
		for(int i=0;i<comps.length;i++){
			comps[i].setVisible(false);
		}
	}

}
