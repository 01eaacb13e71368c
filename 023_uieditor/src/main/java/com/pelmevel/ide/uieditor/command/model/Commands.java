/*
 * Holds the command list shown under one Form in the command tree, along with the fixed label the
 * tree shows for this node. The no-argument constructor leaves both the list and the parent null
 * until the setters fill them.
 */
package com.pelmevel.ide.uieditor.command.model;

import java.util.List;

public class Commands
{

	private String name = "Commands"; //$NON-NLS-1$

	private Form parent = null;

	private List commandList = null;

	public Commands(Form parent, List commandList)
	{
		this.parent = parent;
		this.commandList = commandList;
	}

	public Commands()
	{

	}
	public List getCommandList()
	{
		return commandList;
	}
	public void setCommandList(List commandList)
	{
		this.commandList = commandList;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public Form getParent()
	{
		return parent;
	}
	public void setParent(Form parent)
	{
		this.parent = parent;
	}


}
