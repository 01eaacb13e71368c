package com.pelmevel.tools.xsdgen;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;

/**
 * The generator of a developer's run (-DEVMODE Y): a root element without a comment of its own
 * gets one naming the dev XML it came from, so the xmlstruct written from it points back to its
 * source.
 */
public class DevMultiGenerator extends MultiGenerator {

	public DevMultiGenerator(File inputDir, InputParams inputParams, GeneratorStatusListener listener) {
		super(inputDir, inputParams, listener);
	}

	@Override
	protected void prepareDevXML(YFCDocument doc, File inFile) {
		YFCElement root = doc.getDocumentElement();
		org.w3c.dom.Node prev = root.getDOMNode().getPreviousSibling();
		// Only the node right before the root is checked, so a comment further up does not stop
		// the Source comment being added.
		if (!(prev instanceof org.w3c.dom.Comment)) {
			doc.getDocument().insertBefore(doc.getDocument().createComment(" Source: " + inFile.getName() + " "),
					root.getDOMNode());
		}
	}
}
