/*
 * Holds the settings of one command as plain mutable fields, filled by the constructor and changed
 * one at a time through setters. The owning Commands group is fixed when the command is built,
 * since no setter replaces it.
 */
package com.pelmevel.ide.uieditor.command.model;

/**
 * One command of a form's commands group: the API it calls, its input and output namespaces, its
 * URL and version, and whether it runs in prototype mode.
 */
public class Command
{

	private String commandName;

	private String apiName;

	private String apiType;

	private String outputNamespace;

	private String inputNamespace;

	private String url;

	private String version;

	/**
	 * True when the command runs in prototype mode (the "prototype" attribute).
	 */
	private boolean type;

	/**
	 * The group this command belongs to; it is set only by the constructor and returned by
	 * getParent.
	 */
	private Commands parent = null;

	/**
	 * Stores every argument unchanged, with no null or format checks, so a command can be built
	 * with any of its strings missing.
	 */
	public Command(String commandName, String apiName, String apiType, String outputNamespace, String inputNamespace,
			String url, String version, boolean type, Commands parent)
	{
		this.commandName = commandName;
		this.apiName = apiName;
		this.apiType = apiType;
		this.outputNamespace = outputNamespace;
		this.inputNamespace = inputNamespace;
		this.url = url;
		this.version = version;
		this.type = type;
		this.parent = parent;
	}

	public String getCommandName()
	{
		return commandName;
	}

	public void setCommandName(String commandName)
	{
		this.commandName = commandName;
	}

	public String getApiName()
	{
		return apiName;
	}

	public void setApiName(String apiName)
	{
		this.apiName = apiName;
	}

	public String getApiType()
	{
		return apiType;
	}

	public void setApiType(String apiType)
	{
		this.apiType = apiType;
	}

	public String getOutputNamespace()
	{
		return outputNamespace;
	}

	public void setOutputNamespace(String outputNamespace)
	{
		this.outputNamespace = outputNamespace;
	}

	public String getInputNamespace()
	{
		return inputNamespace;
	}

	public void setInputNamespace(String inputNamespace)
	{
		this.inputNamespace = inputNamespace;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	/**
	 * Reads the prototype flag that setType and the constructor store.
	 */
	public boolean isType()
	{
		return type;
	}

	/**
	 * Takes a Boolean but stores a primitive: a null argument throws NullPointerException while
	 * unboxing, and the field keeps its old value.
	 */
	public void setType(Boolean type)
	{
		this.type = type.booleanValue();
	}

	public Commands getParent()
	{
		return parent;
	}

}
