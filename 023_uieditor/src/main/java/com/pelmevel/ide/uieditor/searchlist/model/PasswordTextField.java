/*
 * A TextField whose only difference is its widget type code, 16. Reading and writing XML are
 * passed straight to TextField, so its serialized form is the same.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import org.w3c.dom.Element;

/**
 * Text field variant used for password input
 * 
 */
public class PasswordTextField extends TextField {
    public PasswordTextField() {
		super();
	}

    public PasswordTextField(ScreenField field) {
		super(field);
	}

    @Override
	public int getWidgetType() {
		return 16;
	}

    public void readXml(Element elementToRead, String productType) {
		super.readXml(elementToRead, productType);
	}

	public void writeXml(Element elementToWrite, String productType) {
		super.writeXml(elementToWrite, productType);	
	}
}
