/*
 * Models a tab composite with a link to its parent container and a column span that starts at 1;
 * the constructor fixes its type at 3, and the class adds no XML handling of its own.
 */
package com.pelmevel.ide.uieditor.details.model;

public class YRCTabComposite extends YRCRootContainer implements IChildComponent {
	
	
	private YRCRootContainer parent = null;
	private int  columnSpan=1;
	

	
	
	/**
	 * @return Returns the columnSpan.
	 */
	@Override
	public int getColumnSpan() {
		return columnSpan;
	}
	/**
	 * @param columnSpan The columnSpan to set.
	 */
	@Override
	public void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}
	

	public YRCTabComposite(YRCRootContainer parent){
		this.parent = parent;
		this.setType(3);
	}
	
	
	public YRCRootContainer getParent() {
		
		return this.parent;
	}
	
	public void setParent(YRCRootContainer parent){
		this.parent = parent;
	}

	

}
