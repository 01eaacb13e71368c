/*
 * Drives the contact-info detail dialog. init adjusts the model's country description fields
 * according to a configuration property. setDefaults sets up the form and loads the country list
 * from the server into the model's MasterData. OK fires the edited model as a UI change and closes
 * the dialog, but only after the base checks and the longitude/latitude range checks pass. The
 * same property decides whether lookups use the base validation or a check of the country against
 * the loaded list.
 */
package com.pelmevel.ycp.pm.ui.screens;

import com.ibm.sterling.Utils;
import com.pelmevel.ycp.pm.ui.screens.forms.YCPContactInfoDetails;
import com.pelmevel.ycp.ui.screens.YCPSimpleBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.util.Iterator;

/**
 * Behavior class for the ContactInfo Details Screen. Make OK/ Cancel button
 * work fine. Set the Default Details- Including the Masterdata for the Country
 * Field.
 * 
 */
public class YCPContactInfoDetailsBehavior extends YCPSimpleBehavior {
	/**
	 * This field is assigned only in setDefaults, so it stays null until setDefaults has run.
	 */
	YCPContactInfoDetails myForm = null;

	public void init(Object o) {
		super.init(o);
		YFCElement rootElem = getForm().getModel();
		String propertyValue = YFCConfigurator.getInstance().getProperty(
				"yfs.donot.validate.contactinfo.countrycode");
		if (rootElem != null) {
			if (propertyValue != null) {
				// When the property is true, a non-empty Country always overwrites the
				// description. Otherwise the description is filled only when it is empty. For
				// example, Country "US" with description "United States" becomes "US"/"US" only
				// when the property is true.
				if (Utils.isTrue(propertyValue.trim())) {
					if (!YFCCommon.isVoid(rootElem.getAttribute("Country")))
						rootElem.setAttribute("Country_CodeShortDescription",
								rootElem.getAttribute("Country"));
				} else {
					if (!YFCCommon.isVoid(rootElem.getAttribute("Country"))
							&& YFCCommon.isVoid(rootElem
									.getAttribute("Country_CodeShortDescription")))
						rootElem.setAttribute("Country_CodeShortDescription",
								rootElem.getAttribute("Country"));
				}
			} else {
				if (!YFCCommon.isVoid(rootElem.getAttribute("Country"))
						&& YFCCommon.isVoid(rootElem
								.getAttribute("Country_CodeShortDescription")))
					rootElem.setAttribute("Country_CodeShortDescription",
							rootElem.getAttribute("Country"));
			}
		}
		// The adjusted model is written back to the form after the country attributes have been
		// changed.
		getForm().setModel(rootElem);
	}

	public YFCBehavior.EventHandler[] getEventHandlers() {
		return (new YFCBehavior.EventHandler[]{
				new YFCBehavior.EventHandler("btnOK", "btnOKActionPerformed", "action",
						"actionPerformed", true),
				new YFCBehavior.EventHandler("btnCancel", "btnCancelActionPerformed",
						"action", "actionPerformed")});
	}

	public void btnOKActionPerformed(ActionEvent ev) throws YFCException {
		// If either the form or this behavior reports an error, the dialog stays open and no event
		// fires.
		if (!getForm().hasError() && !hasError()) {
			YCPScreenUtils.fireUIChange(this, getForm().getModel(), getMode());
			getForm().close();
		}
	}

	public void btnCancelActionPerformed(ActionEvent ev) throws YFCException {
		getForm().close();
	}

	/**
	 * SelectedTab must hold an integer, because Integer.parseInt throws on an empty or non-numeric
	 * value. The coordinates panel is shown only when DisplayCoordinates reads true.
	 */
	public void setDefaults(YFCElement elem) {
		myForm = (YCPContactInfoDetails) getForm();
		boolean showCoordinates = false;
		if (elem.getBooleanAttribute("DisplayCoordinates")) {
			showCoordinates = true;
		}
		myForm.pnlCoordinates.setVisible(showCoordinates);

		String selectedTab = elem.getAttribute("SelectedTab");
		int selectedIndex = Integer.parseInt(selectedTab);
		((YCPContactInfoDetails) getForm()).tbpContactInfo
				.setSelectedIndex(selectedIndex);
		String sScrTitle = elem.getAttribute("ScreenTitle");
		if (YFCCommon.isVoid(sScrTitle)) {
			// An empty title is replaced with a single space before it is formatted into the title
			// pattern.
			sScrTitle = " ";
		}
		getForm().setTitle(YFCUIUtils.getFormattedString("arg1_Details",
				sScrTitle));
		// The country list has to be in MasterData before isValidCountryCode can find any match.
		setCountryMasterData(elem);
	}

	/**
	 * Any existing MasterData is removed and built again, so calling this a second time leaves one
	 * copy. The countries of the server's list go under a Countrys element; if the call returns
	 * nothing, Countrys stays empty so lookups still find the element.
	 */
	private void setCountryMasterData(YFCElement elem) {
		YFCElement masterDataElem = elem.getChildElement("MasterData");
		if (masterDataElem != null) {
			elem.removeChild(masterDataElem);
		}
		masterDataElem = elem.createChild("MasterData");

		YFCDocument inDoc = YFCDocument.createDocument("CommonCode");
		YFCElement inElem = inDoc.getDocumentElement();
		// The request asks for common codes of type COUNTRY for the DEFAULT organization.
		inElem.setAttribute("CodeType", "COUNTRY");
		inElem.setAttribute("CallingOrganizationCode", "DEFAULT");

		YFCDocument outDoc = getForm().getFrame()
				.post("/yantra/entities/CommonCode/list", "", inDoc);
		YFCElement countrysElem = masterDataElem.createChild("Countrys");
		if (outDoc != null) {
			Iterator itr = outDoc.getDocumentElement().getChildren();
			while (itr.hasNext()) {
				countrysElem.importNode((YFCElement) itr.next());
			}
		}
	}

	public boolean hasError() {
		// The base checks come first, and the coordinate check runs only when they pass, so at
		// most one of these error dialogs appears per check.
		boolean hasError = super.hasError();
		if (hasError)
			return hasError;

		if (validateLongitudeLatitude()) {
			hasError = true;
		}
		if (hasError)
			return hasError;

		return hasError;
	}

	private boolean validateLongitudeLatitude() {
		YFCElement rootElem = getForm().getModel();

		double longitude = rootElem.getDoubleAttribute("Longitude");
		double latitude = rootElem.getDoubleAttribute("Latitude");

		// The bounds are inclusive, so 180 passes and 180.5 fails. Latitude is checked only after
		// longitude passes, and each failure shows its own message and returns true.
		if (longitude < -180.0 || longitude > 180.0) {
			String[] args = new String[3];
			args[0] = "Longitude";
			args[1] = "-180";
			args[2] = "180";
			showError(getForm(), YCPScreenUtils.getFormatedString(
					"NUMBER_ErrorMessage_between", args));
			return true;
		}
		if (latitude < -90.0 || latitude > 90.0) {
			String[] args = new String[3];
			args[0] = "Latitude";
			args[1] = "-90";
			args[2] = "90";
			showError(getForm(), YCPScreenUtils.getFormatedString(
					"NUMBER_ErrorMessage_between", args));
			return true;
		}

		return false;
	}

	public boolean validateLookups() {
		String propertyValue = YFCConfigurator.getInstance().getProperty(
				"yfs.donot.validate.contactinfo.countrycode");
		if (propertyValue != null) {
			// When the property is true, the base lookup validation is skipped entirely, and this
			// branch returns true whatever the country check finds.
			if (Utils.isTrue(propertyValue.trim())) {
				YFCElement rootElem = getForm().getModel();
				if (rootElem != null) {
					if (!isValidCountryCode(rootElem)) {
						// A country not found in the list gets its description text copied into
						// Country. For example, Country "XX" with description "Freeland" becomes
						// "Freeland".
						rootElem
								.setAttribute(
										"Country",
										rootElem
												.getAttribute("Country_CodeShortDescription"));
						return true;
					}
				}
			} else
				return super.validateLookups();
		} else
			return super.validateLookups();

		return true;
	}

	/**
	 * A country is valid only when both the code value and the short description match one entry
	 * under MasterData/Countrys; it is invalid when that list is absent.
	 */
	public boolean isValidCountryCode(YFCElement oModelElem) {
		boolean isValidCountry = false;
		YFCElement oMasterDataElement = oModelElem
				.getChildElement("MasterData");
		if (oMasterDataElement != null) {
			YFCElement oCountryListElem = oMasterDataElement
					.getChildElement("Countrys");
			if (oCountryListElem != null) {
				Iterator itr = oCountryListElem.getChildren();
				while (itr.hasNext()) {
					YFCElement oCountryElem = (YFCElement) itr.next();
					// Missing attributes default to "", so a model with no Country and no
					// description matches a list entry that also lacks both.
					if (oCountryElem.getAttribute("CodeValue", "").equals(
							oModelElem.getAttribute("Country", ""))
							&& oCountryElem
									.getAttribute("Country_CodeShortDescription",
											"")
									.equals(oModelElem
											.getAttribute(
													"Country_CodeShortDescription",
													""))) {
						isValidCountry = true;
						break;
					}
				}
			}
		}
		return isValidCountry;
	}

}
