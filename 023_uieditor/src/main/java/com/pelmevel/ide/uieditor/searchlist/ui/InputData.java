/*
 * Holds one shared row count, column count and item name, created on the first getInstance call
 * with both counts at zero.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

/*
 * Singleton holding the current row count, column count and item name
 */
public class InputData {
	private int rowCount=0;
	private int colcount=0;
	
	private String ItemName;
	
	private static InputData data=null;
	
	private InputData() {
		
	}
	/**
	 * No synchronization; every call after the first returns the same instance.
	 */
	public static InputData getInstance() {
		if(data==null) {
			data=new InputData();
			return data;
		}
		
		return data;
		
	}
	public int getColcount() {
		return colcount;
	}
	public void setColcount(int colcount) {
		this.colcount = colcount;
	}
	public int getRowCount() {
		return rowCount;
	}
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String itemName) {
		ItemName = itemName;
	}
}
