/*
 * Groups a form's namespace entries under one tree node that carries a fixed default label. Unlike
 * Commands, its list starts as an empty ArrayList, so before any setter call the tree sees zero
 * children rather than null.
 */
package com.pelmevel.ide.uieditor.command.model;

import java.util.ArrayList;
import java.util.List;

public class Namespaces
{

	private String name = "Namespaces"; //$NON-NLS-1$

	private Form parent = null;

	private List namespacesList = new ArrayList();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public List getNamespacesList()
	{
		return namespacesList;
	}

	public void setNamespacesList(List namespacesList)
	{
		this.namespacesList = namespacesList;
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
