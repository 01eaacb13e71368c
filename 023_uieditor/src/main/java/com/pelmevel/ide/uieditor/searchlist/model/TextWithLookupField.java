/*
 * Models a text field with a lookup option in the search-list editor, adding its own display
 * flags, SWT style string and binding handling to the state inherited from ScreenField. The copy
 * constructor takes the shared field properties from any ScreenField but always resets the theme
 * to TextWithLookUp. readXml and writeXml first delegate to the superclass and then move the
 * source binding, target binding and binding value through the sourcebinding, targetbinding and
 * defaultvalue XML attributes, in the same order in both directions. getProperties reports which
 * editable properties the field exposes and the editor type of each.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;

import java.util.Properties;

import org.w3c.dom.Element;

public class TextWithLookupField extends ScreenField
{

	/**
	 * Not read or written by readXml or writeXml; the defaultvalue XML attribute carries the
	 * binding value instead.
	 */
	private String defaultvalue = "";
	private String style = "SWT.BORDER";
	/**
	 * New fields start disabled and read-only until a setter changes them.
	 */
	private boolean disabled = true;
	private boolean readOnly = true;
	private boolean lookupneeded = false;
	private boolean grabExcessHorizontal = true;
	private boolean fillHorizontal = true;
	private Properties properties = new Properties();

	public TextWithLookupField()
	{
		super();
		this.themeName = "TextWithLookUp";
	}

	public TextWithLookupField(ScreenField fieldToClone)
	{
		super(fieldToClone);
		this.name = fieldToClone.name;
		this.dataType = fieldToClone.dataType;
		this.themeName = "TextWithLookUp";
		this.nameSpace = fieldToClone.nameSpace;
		this.columnSpan = fieldToClone.columnSpan;
		this.labelName = fieldToClone.labelName;		
		this.visible = fieldToClone.visible;
		
	}

	public String getDefaultvalue()
	{
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue)
	{
		this.defaultvalue = defaultvalue;
	}

	public boolean isLookupNeeded()
	{
		return lookupneeded;
	}

	public void setLookupNeeded(boolean lookupneeded)
	{
		this.lookupneeded = lookupneeded;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public boolean isDisabled()
	{
		return disabled;
	}

	public void setDisabled(boolean disabled)
	{
		this.disabled = disabled;
	}

	/**
	 * @return the style string of the widget used by the component.
	 */
	public String getStyle()
	{
		return this.style;
	}

	public void setStyle(String style)
	{
		this.style = style;
	}

	/**
	 * @return Returns the fillHorizontal.
	 */
	public boolean isFillHorizontal()
	{
		return fillHorizontal;
	}

	/**
	 * @param fillHorizontalHorizontal
	 *          The fillHorizontal to set.
	 */
	public void setFillHorizontal(boolean fillHorizontalHorizontal)
	{
		this.fillHorizontal = fillHorizontalHorizontal;
	}

	/**
	 * @return Returns the grabExcessHorizontal.
	 */
	public boolean isGrabExcessHorizontal()
	{
		return grabExcessHorizontal;
	}

	/**
	 * @param grabExcessHorizontal
	 *          The grabExcessHorizontal to set.
	 */
	public void setGrabExcessHorizontal(boolean grabExcessHorizontal)
	{
		this.grabExcessHorizontal = grabExcessHorizontal;
	}

	/**
	 * Only the source binding is checked; a target binding alone does not make this return true.
	 */
	public boolean isBindingSet()
	{
		if (YDEUtils.isVoid(getSourceBinding()))
			return false;
		else
			return true;
	}

	public int getWidgetType()
	{
		return 15;
	}

	/**
	 * Fills the one Properties instance held by this object in place and returns it, so callers
	 * share that map: keys are only ever set, never removed, so ConditionRequired added for a jsp
	 * request is still present on later calls with other types. strType must not be null, since
	 * equalsIgnoreCase is called on it.
	 */
	public Properties getProperties(String strType)
	{

		properties.setProperty("FieldDataType", "DataType");
		properties.setProperty("FieldName", "String");
		properties.setProperty("DefaultValue", "String");
		properties.setProperty("Visible", "Boolean");
		properties.setProperty("Disabled", "Boolean");
		properties.setProperty("LookUpNeeded", "Boolean");
		properties.setProperty("BindingInformation", "binding");
		properties.setProperty("Link", "Boolean");
		
		if (strType.equalsIgnoreCase("jsp"))
		{
			properties.setProperty("ConditionRequired", "Boolean");
		}

		return properties;
	}

	public void readXml(Element elementToRead, String type)
	{
		super.readXml(elementToRead, type);
		setSourceBinding(elementToRead.getAttribute("sourcebinding"));
		setTargetBinding(elementToRead.getAttribute("targetbinding"));
		setBindingValue(elementToRead.getAttribute("defaultvalue"));

	}

	public void writeXml(Element elementToWrite, String type)
	{
		super.writeXml(elementToWrite, type);
		elementToWrite.setAttribute("sourcebinding", getSourceBinding());
		elementToWrite.setAttribute("targetbinding", getTargetBinding());
		elementToWrite.setAttribute("defaultvalue", getBindingValue());

	}

}
