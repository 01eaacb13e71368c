/*
 * Describes a named layout group of screen fields and computes width attributes for the cells of
 * its rows. Identity is the name alone: equals compares names and hashCode sums the name's
 * characters, so hash-based sets keep one group per name. getColumnWidth moves a column cursor
 * across a row with one call per cell, and setNewRowStart resets that cursor. Widths are either
 * equal shares of 100% or taken from the per-column string list.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class GroupModel {
	
	private String name = null;
	private Set xmlAttributeSet=new LinkedHashSet();
	private Set group=new LinkedHashSet();
	
	protected int groupSpan=1;
	protected int grpNumberofColumns=1;
	
	private ArrayList columnWidthList=new ArrayList();
	private boolean allColumnsEqual=true;
	/**
	 * 1-based column cursor shared by successive getColumnWidth calls; it advances by each cell's
	 * span.
	 */
	private int currentColumn=1;

	
	
	public int getGroupSpan() {
		return groupSpan;
	}
	public void setGroupSpan(int groupSpan) {
		this.groupSpan = groupSpan;
	}
	public int getGrpNumberofColumns() {
		return grpNumberofColumns;
	}
	public void setGrpNumberofColumns(int grpNumberofColumns) {
		this.grpNumberofColumns = grpNumberofColumns;
	}
	public Set getGroup() {
		return group;
	}
	public void setGroup(Set group) {
		this.group = group;
	}
	public GroupModel(String name,Set set) {
		this.name = name;
		xmlAttributeSet=set;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Set getXmlAttributeSet() {
		return xmlAttributeSet;
	}
	public void setXmlAttributeSet(Set xmlAttributeSet) {
		this.xmlAttributeSet = xmlAttributeSet;
	}
	/**
	 * Sums the character codes of the name, e.g. "AB" gives 65+66=131. Equal names always give
	 * equal sums, which keeps hashCode consistent with equals.
	 */
	public int hashCode()
	{
		int hashCode=0;
		for(int i=0;i<name.length();i++){
			char ch=name.charAt(i);
			hashCode=hashCode+ch;
		}
		return hashCode;
	}
	public boolean equals(Object obj){
	    if(obj instanceof GroupModel){
	    	GroupModel model=(GroupModel) obj;
	    	if(model.getName().equals(this.name))
	      return true;
	    }
	    return false;
	}
	
	public GroupModel(String name) {
		this.name = name;
	}
	/**
	 * Returns null for an attribute YDEUtils.isVoid rejects; otherwise returns a group named by
	 * the attribute, with no attribute set.
	 */
	public static GroupModel createGroup(String attribute) {
		
		if(!YDEUtils.isVoid(attribute))
		{GroupModel model = new GroupModel(attribute);
   		return model;
		}

		
		return null; 
	}
	/**
	 * A span below 1 is treated as 1, and the cursor wraps back to column 1 once it has passed the
	 * last column.
	 */
	public String getColumnWidth(int colSpan) {
		if(colSpan<1)
			colSpan=1;
		if(currentColumn>grpNumberofColumns)
			currentColumn=1;
		int totWidth=0;
		String widthString="";
		if(allColumnsEqual){
			
			 // Integer share of 100 for the spanned columns, e.g. 3 columns and span 2 give 200/3
			 // = 66, returned as width="66%".
			 totWidth=totWidth+(100*colSpan)/grpNumberofColumns;
			 widthString="width=\""+totWidth+"%\"";
			 currentColumn=currentColumn+colSpan;
			
			return widthString;
		}
		totWidth=0;
			// Adds the listed width of each spanned column; missing or non-integer entries add
			// nothing, but the cursor still moves. For example, list ["20","30","50"] with cursor
			// 1 and span 2 gives width="50%" and leaves the cursor at 3.
			for(int i=0;i<colSpan;i++)
			{
				if(columnWidthList.size()>=currentColumn&&this.isInteger((String)columnWidthList.get(currentColumn-1))){
				totWidth=totWidth+Integer.parseInt((String)(columnWidthList.get(currentColumn-1)));}
				currentColumn=currentColumn+1;
			}
		// A zero total returns an empty string, so no width attribute is produced.
		if(totWidth>0)	
        widthString="width=\""+totWidth+"%\"";
	
		
		return widthString;
	}
	public void setNewRowStart() {
		currentColumn=1;
		
	}
	/**
	 * Returns false for void input and for text that Integer.parseInt rejects.
	 */
	public boolean isInteger(String str) {
	        try {
	        	if(YDEUtils.isVoid(str))
	        		return false;
	            Integer.parseInt(str);
	            return true;
	        } catch (NumberFormatException nfe) {
	            return false;
	        }
	    }
	public ArrayList getColumnWidthList() {
		return columnWidthList;
	}
	public void setColumnWidthList(ArrayList columnWidthList) {
		this.columnWidthList = columnWidthList;
	}
	public boolean isAllColumsEqual() {
		return allColumnsEqual;
	}
	public void setAllColumnsEqual(boolean allColumsEqual) {
		this.allColumnsEqual = allColumsEqual;
	}
	
}
