package com.pelmevel.tools.xsdgen;

import com.pelmevel.yfc.dom.YFCDocument;

import java.io.File;

/**
 * The generator of a release build: each dev XML is generated as it was loaded.
 */
public class MultiGenerator extends MultiGeneratorBase {
	private final InputParams inputParams;
	private final GeneratorStatusListener listener;

	public MultiGenerator(File inputDir, InputParams inputParams, GeneratorStatusListener listener) {
		super(inputDir);
		this.inputParams = inputParams;
		this.listener = listener;
	}

	@Override
	protected InputParams getInputParams() {
		return inputParams;
	}

	@Override
	protected GeneratorStatusListener getListener() {
		return listener;
	}

	/**
	 * Leaves the loaded document unchanged; DevMultiGenerator overrides this to add a source
	 * comment.
	 */
	@Override
	protected void prepareDevXML(YFCDocument doc, File inFile) {
	}
}
