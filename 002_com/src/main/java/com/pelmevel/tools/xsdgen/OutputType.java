/*
 * Lists the pluggable output kinds, each with a directory option string and one generator class.
 * The constructor files that class as a summary generator, a detail generator or both, depending
 * on which interfaces it implements.
 */
package com.pelmevel.tools.xsdgen;

public enum OutputType {
	REST_META("RESTMETAOUT,FACTOUT", RestMetaOutput.class), 
	REST_LINK("LINKOUT", ApiLinkOutput.class),
	JSON_SAMPLE("JSONSAMPLEOUT", JSONSampleOutput.class);

	private final String outDirOption;
	private final Class<? extends ISummaryOutput> summaryClass;
	private final Class<? extends IDetailOutput> detailClass;
	
	/**
	 * The casts are guarded by isAssignableFrom. A class that implements neither interface leaves
	 * both fields null, so createInstance builds nothing for it and MultiGeneratorBase skips it.
	 */
	private OutputType(String outDirOption, Class<?> outClass){
		this.outDirOption = outDirOption;
		if(ISummaryOutput.class.isAssignableFrom(outClass))
			this.summaryClass = (Class<? extends ISummaryOutput>)outClass;
		else
			this.summaryClass = null;
		
		if(IDetailOutput.class.isAssignableFrom(outClass))
			this.detailClass = (Class<? extends IDetailOutput>)outClass;
		else
			this.detailClass = null;
	}
	
	public Class<? extends ISummaryOutput> getSummaryClass() {
		return summaryClass;
	}

	public Class<? extends IDetailOutput> getDetailClass() {
		return detailClass;
	}
	
	public String getOutDirOption() {
		return outDirOption;
	}
	
}
