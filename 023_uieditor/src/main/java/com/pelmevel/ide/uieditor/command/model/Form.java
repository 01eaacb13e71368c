/*
 * Tree node for one form, keyed by its id. It links up to its Forms owner and down to one Commands
 * child and one Namespaces child. Every reference starts null and is set only through the setters;
 * the content provider reads the two children and the parent to build and walk the tree.
 */
package com.pelmevel.ide.uieditor.command.model;

import java.util.List;

public class Form
{

	private Commands childCommands = null;

	private Namespaces childnamespaces = null;

	/**
	 * Kept apart from the list inside childnamespaces; the tree content provider reads only that
	 * child, never this list.
	 */
	private List namespacesList = null;

	private String id = null;

	private Forms parent = null;

	public Form(String id)
	{
		this.id = id;
	}
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public Forms getParent()
	{
		return parent;
	}
	public void setParent(Forms parent)
	{
		this.parent = parent;
	}
	public List getNamespacesList()
	{
		return namespacesList;
	}
	public void setNamespacesList(List namespacesList)
	{
		this.namespacesList = namespacesList;
	}
	public Commands getChildCommands()
	{
		return childCommands;
	}

	public void setChildCommands(Commands childCommands)
	{
		this.childCommands = childCommands;
	}

	public Namespaces getChildnamespaces()
	{
		return childnamespaces;
	}

	public void setChildnamespaces(Namespaces childnamespaces)
	{
		this.childnamespaces = childnamespaces;
	}


}
