package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Picks an attribute of a model's output XML for a binding (the currency binding of a field): the
 * XML tree panel opened on the output XML named in the screen data, whose chosen binding goes into
 * the given text, bound under the model's name.
 */
public class SelectXMLAttributePanel extends InputXMLTreePanel {

	public SelectXMLAttributePanel(Composite parent, int style, Text text, SearchListScreen screenData, int buttonid,
			int labelcode, WizardPage page, String modelName) {
		// Every argument goes to the superclass unchanged.
		super(parent, style, text, screenData, buttonid, labelcode, page, modelName);
	}

	public SelectXMLAttributePanel(Composite parent, int style, Text text, SearchListScreen screenData, int buttonid,
			int labelcode, String modelName) {
		// Same as the other constructor, but the superclass gets null for the wizard page.
		super(parent, style, text, screenData, buttonid, labelcode, null, modelName);
	}
}
