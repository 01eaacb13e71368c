/*
 * Holds one grouped radio button: its name, the group it belongs to, the names of its instances
 * and the instance selected by default. The instance count is read from the current list, so
 * replacing the list changes it.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import java.util.ArrayList;

public class GroupedRadioProperty {

	private String radioName = null;
    private ArrayList instanceNames = new ArrayList();
	private String groupName = null;
	private String defaultedInstance = null;


	public ArrayList getInstanceNames(){ return this.instanceNames;
	}
       /**
        * The given list is stored by reference.
        */
       public void setInstanceNames(ArrayList namesofInstance){
	this.instanceNames=namesofInstance;
   }

       public int getNumberofInstances() { return getInstanceNames().size();
	}

	public String getRadioName()
	{
		return radioName;
	}
	public void setRadioName(String radioName)
	{
		this.radioName = radioName;
	}
	public String getGroupName()
	{
		return groupName;
	}
	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

 public String  getDefaultedInstance(){
  return this.defaultedInstance;}
 public void setDefaultedInstance(String defaultedInstance){
  this.defaultedInstance=defaultedInstance;}

}
