package com.pelmevel.ide.uieditor.command.model;

/**
 * One namespace of a form's namespaces group: its name, the template it is built from and its
 * type (input or output).
 */
public class Namespace
{

	private String name;

	private String templateName;

	/**
	 * Stored as given. Nothing here checks that it is an input or output type.
	 */
	private String type;

	private Namespaces parent = null;

	/**
	 * Constructing a namespace does not add it to parent's list. The parent cannot be changed
	 * afterwards.
	 */
	public Namespace(String name, String templateName, String type, Namespaces parent)
	{
		this.name = name;
		this.templateName = templateName;
		this.type = type;
		this.parent = parent;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTemplateName()
	{
		return templateName;
	}

	public void setTemplateName(String templateName)
	{
		this.templateName = templateName;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public Namespaces getParent()
	{
		return parent;
	}

}
