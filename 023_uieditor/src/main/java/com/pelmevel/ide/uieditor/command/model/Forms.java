/*
 * Root of the command tree. It holds the list of Form nodes and the root element text that labels
 * it. The list stays null until setFormList is called.
 */
package com.pelmevel.ide.uieditor.command.model;

import java.util.List;

public class Forms
{
	private List formsList = null;

	private String rootElement = null;

	public Forms(String rootElement)
	{
		super();
		this.rootElement = rootElement;
	}

	public String getRootElement()
	{
		return rootElement;
	}

	public void setRootElement(String rootElement)
	{
		this.rootElement = rootElement;
	}

	public List getFormList()
	{
		return formsList;
	}
	public void setFormList(List formList)
	{
		this.formsList = formList;
	}
}
