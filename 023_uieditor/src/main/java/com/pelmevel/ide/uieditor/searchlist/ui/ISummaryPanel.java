/*
 * Declares four string getters for a panel summary: input, output, generated and updated.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

public interface ISummaryPanel {
		
	public abstract java.lang.String getSummaryInput() ;
	
	public abstract java.lang.String getSummaryOutput() ;

	public abstract java.lang.String getSummaryGenerated() ;

    public abstract java.lang.String getSummaryUpdated() ;

}
