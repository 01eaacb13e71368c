package com.pelmevel.ycp.ui.screens;

import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCException;

import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * The behavior of a detail screen of a configuration entity. It is given the record's key
 * element (or a map holding it under "Input"): a key with attributes opens the record (mode 1,
 * its "Get" API of the generic screen XML), none creates one (mode 0). Save ("btnSave") posts the
 * model through the "Save" API and tells the opening screen. Subclasses fill in setDefaults,
 * beforeSaveActions and afterSaveActions.
 */
public class YCPDetailsBehavior extends YCPBehavior {
	public static final int MODE_CREATE = 0;
	public static final int MODE_MODIFY = 1;

	protected YFCDocument detailsDocument;
	protected int mode;
	private YFCElement inputElement;
	private YCPUIScreenManager screenManager;

	public EventHandler[] getEventHandlers() {
		return new EventHandler[] { new EventHandler("btnSave", "btnSaveActionPerformed", "action", "actionPerformed", true) };
	}

	public void init(Object initArg) {
		try {
			// A map input is unwrapped. Anything that is not a YFCElement counts as no key, which
			// means create.
			Object input = initArg instanceof Map ? ((Map) initArg).get("Input") : initArg;
			inputElement = input instanceof YFCElement ? (YFCElement) input : null;
			screenManager = new YCPUIScreenManager((String) getForm().getClientProperty(YFCPanel.FUNCTION_ID), getForm());
			// An element without attributes also means create.
			mode = inputElement != null && !inputElement.getAttributes().isEmpty() ? MODE_MODIFY : MODE_CREATE;
			YFCDocument detail;
			if (mode == MODE_MODIFY) {
				// The key is parsed into a document of its own, so the caller's element is neither
				// sent nor changed.
				detail = screenManager.callDetailActionAPI(YCPUIScreenManager.YCP_SCREEN_ACTION_GET,
						YFCDocument.getDocumentFor(inputElement.getString()));
			} else {
				detail = YFCDocument.createDocument(screenManager.getEntityName());
				if (inputElement != null)
					detail.getDocumentElement().setAttributes(inputElement.getAttributes());
			}
			// MasterData is made sure to exist so the screen can bind to it; it is stripped again
			// before saving.
			detail.getDocumentElement().getChildElement("MasterData", true);
			setDetailModelDocument(detail);
			// The model and title are set on the event thread, and init waits for them. init
			// itself must therefore not run on the event thread, where invokeAndWait throws.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					setDefaults();
					setModel(getDetailModelElement());
					setGenericDetailScreenTitle();
				}
			});
		} catch (Exception ex) {
			YCPUISystem.throwBehaviorInitYFCException(ex);
		}
	}

	/** The screen's title, with the record's title suffix. */
	protected void setGenericDetailScreenTitle() {
		getForm().setTitle(getScreenTitle(new StringBuffer(screenManager.getTitle()), getTitleSuffix(), "", getDetailModelElement()));
	}

	/** Sets the defaults of the screen before its model is shown. */
	public void setDefaults() {
	}

	public void beforeSaveActions(YFCElement modelElem) {
	}

	public void afterSaveActions(YFCElement modelElem) {
	}

	/** Saves the model; the opening screen hears of a created (0) or changed (1) record. */
	public void btnSaveActionPerformed() {
		// Nothing is saved while the form shows an error or a lookup does not check out.
		if (hasError() || !validateLookups())
			return;
		YFCElement model = getDetailModelElement();
		beforeSaveActions(model);
		// A copy is sent, so removing MasterData leaves the shown model intact.
		YFCDocument in = YFCDocument.getDocumentFor(model.getString());
		in.getDocumentElement().removeChild(in.getDocumentElement().getChildElement("MasterData"));
		YFCDocument out = screenManager.callDetailActionAPI(YCPUIScreenManager.YCP_SCREEN_ACTION_SAVE, in);
		// afterSaveActions gets the API's output when there is one, otherwise the model.
		afterSaveActions(out == null ? model : out.getDocumentElement());
		// The opening screen is told using the mode from before this save. The mode then becomes
		// modify, so a second save reports a change.
		YCPScreenUtils.actFireUIChange(this, model, mode == MODE_CREATE ? 0 : 1);
		mode = MODE_MODIFY;
	}

	public YFCDocument getDetailModelDocument() {
		return detailsDocument;
	}

	public void setDetailModelDocument(YFCDocument doc) {
		detailsDocument = doc;
	}

	public YFCElement getDetailModelElement() {
		return detailsDocument.getDocumentElement();
	}

	public YFCElement getMasterDataElement() {
		return getDetailModelElement().getChildElement("MasterData", true);
	}

	public YFCElement getInputElement() {
		return inputElement;
	}

	public int getMode() {
		return mode;
	}

	public YCPUIScreenManager getScreenManager() {
		return screenManager;
	}

	/** The model's value of the screen's title suffix attribute. */
	public String getTitleSuffix() {
		String attr = screenManager.getTitleSuffixAttr();
		// No suffix attribute, or a model without it, gives "".
		return attr == null ? "" : getDetailModelElement().getAttribute(attr, "");
	}

	public void closeThisPanel() {
		getForm().close();
	}
}
