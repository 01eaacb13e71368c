/*
 * Models a screen button with its name, bundle key and value, hot key, theme, images, action class
 * and action, extending ScreenField. It keeps its own visible, bundle key and action class values
 * in private fields behind overridden accessors, so those accessors never touch ScreenField's
 * values for them. Only writing is implemented: writeXml emits ScreenField's output plus a child
 * element holding the button settings, while readXml reads nothing.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEXmlUtils;

import org.w3c.dom.Element;

public class ButtonModel extends ScreenField {

	public ButtonModel() {
		initialize();
	}

	private String buttonName;
	private String bundleKey;
	private String bundelValue;
	private String hotKey;
	private String Theme;
	private String gif;
	/**
	 * Defaults to true and is a separate field from ScreenField's visible, which the overridden
	 * accessors below do not use.
	 */
	private boolean visible = true;
	private boolean disabled = false;
	private String iconName;
	private String actionClass;
	private String actiontobePerformed;

	private void initialize() {
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}


	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getBundelValue() {
		return bundelValue;
	}

	public void setBundelValue(String bundelValue) {
		this.bundelValue = bundelValue;
	}

	@Override
	public String getBundleKey() {
		return bundleKey;
	}

	@Override
	public void setBundleKey(String bundleKey) {
		this.bundleKey = bundleKey;
	}

	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public String getGif() {
		return gif;
	}

	public void setGif(String gif) {
		this.gif = gif;
	}
	
	public String getHotKey() {
		return hotKey;
	}

	public void setHotKey(String hotKEY) {
		hotKey = hotKEY;
	}

	public String getTheme() {
		return Theme;
	}

	public void setTheme(String theme) {
		Theme = theme;
	}

	@Override
	public int getWidgetType() {
		return 0;
	}

	@Override
	public boolean isLookupNeeded() {
		return false;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String name) {
		iconName = name;
	}

	@Override
	public String getActionClass() {
		return actionClass;
	}

	public String getActiontobePerformed() {
		return actiontobePerformed;
	}

	public void setActiontobePerformed(String actiontobePerformed) {
		this.actiontobePerformed = actiontobePerformed;
	}

	@Override
	public void setActionClass(String actionClass) {
		this.actionClass = actionClass;
	}

	/**
	 * Reads nothing, not even ScreenField's part, so values written by writeXml are not restored
	 * through this method.
	 */
	@Override
	public void readXml(Element elementToRead, String productType) {
	}

	@Override
	public void writeXml(Element elementToWrite, String productType) {
		super.writeXml(elementToWrite, productType);
		// Nests the settings as SelectedAttibutes, then Elements; the tag names are written
		// exactly as spelled here.
		Element selectedAttributes = YDEXmlUtils.createChild(elementToWrite,
				"SelectedAttibutes");
		Element elementsEle = YDEXmlUtils.createChild(selectedAttributes,
				"Elements");
		elementsEle.setAttribute("buttonName", getButtonName());
		elementsEle.setAttribute("bundleKey", getBundleKey());
		elementsEle.setAttribute("bundleValue", getBundelValue());
		elementsEle.setAttribute("hotKey", getHotKey());
		elementsEle.setAttribute("Theme", getTheme());
		elementsEle.setAttribute("gif", getGif());
		// Boolean settings go through YDEXmlUtils, while string settings are set directly on the
		// element.
		YDEXmlUtils.setAttribute(elementsEle, "visible", isVisible());
		YDEXmlUtils.setAttribute(elementsEle, "disabled", isDisabled());
		elementsEle.setAttribute("iconName", getIconName());
		elementsEle.setAttribute("actionClass", getActionClass());
		elementsEle.setAttribute("actiontobePerformed", getActiontobePerformed());
		selectedAttributes.appendChild(elementsEle);

	}
}
