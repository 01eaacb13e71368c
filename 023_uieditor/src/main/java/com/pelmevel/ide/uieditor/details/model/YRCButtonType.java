/*
 * A button-panel composite that records its parent root container and its own column span, and
 * always sets its type code to BUTTON_TYPE.
 */
package com.pelmevel.ide.uieditor.details.model;

public class YRCButtonType extends YRCComposite implements IChildComponent {
	private YRCRootContainer parent = null;
	
	/**
	 * This field and its accessors override getColumnSpan and setColumnSpan from YRCComposite, so
	 * it is separate from the span that getColumnSpanForJSP reads and writeXml saves.
	 */
	private int columnSpan = 1;

	public int getColumnSpan() {
		return columnSpan;
	}

	public void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}

	/**
	 * Runs the default base constructor, so all layout values keep their defaults before the type
	 * is set.
	 */
	public YRCButtonType(YRCRootContainer parent) {
		this.parent = parent;
		setType(YRCComposite.BUTTON_TYPE);
	}

	/**
	 * The base copy takes name, type, numColumns and numRows; the type is then forced to
	 * BUTTON_TYPE, and the parent stays null.
	 */
	public YRCButtonType(YRCComposite comp) {
		super(comp);
		setType(YRCComposite.BUTTON_TYPE);
	}

	public YRCRootContainer getParent() {
		return parent;
	}

	public void setParent(YRCRootContainer parent) {
		this.parent = parent;
	}
	
}
