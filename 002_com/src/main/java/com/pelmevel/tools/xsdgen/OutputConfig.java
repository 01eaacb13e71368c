/*
 * Holds one pluggable output's type, its target directory and the summary and detail generators
 * made from that type's classes. MultiGeneratorBase clones a config, calls createInstance on the
 * copy, and then drives the two instances per file and at the end.
 */
package com.pelmevel.tools.xsdgen;

import java.io.File;

public class OutputConfig implements Cloneable {

	private final OutputType type;
	private File outDir;
	private ISummaryOutput summaryInstance;
	private IDetailOutput detailInstance;

	public OutputConfig(OutputType type) {
		this.type = type;
	}

	public void setOutputDir(File dir) {
		this.outDir = dir;
	}

	public File getOutputDir() {
		return outDir;
	}

	public OutputType getType() {
		return type;
	}

	/**
	 * Uses the public no-argument constructor of each class. A reflective failure is wrapped in a
	 * RuntimeException. A class implementing both interfaces yields two separate objects.
	 */
	public void createInstance() {
		try {
			if (this.type.getSummaryClass() != null
					) {
				this.summaryInstance = this.type.getSummaryClass().newInstance();
			}
			if (this.type.getDetailClass() != null
					) {
				this.detailInstance = this.type.getDetailClass().newInstance();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public ISummaryOutput getSummaryInstance() {
		return summaryInstance;
	}

	public IDetailOutput getDetailInstance() {
		return detailInstance;
	}
	
	/**
	 * This is a shallow copy, so the copy shares outDir and any instances that already exist.
	 */
	@Override
	public OutputConfig clone() {
		try {
			return (OutputConfig)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
