/*
 * Models a radio-button field of the screen editor: on top of the common ScreenField data it
 * carries the values bound for the checked and unchecked states, default-value settings and an
 * optional group of labelled instances. readXml and writeXml carry these through a DOM element.
 * Each first hands the shared fields to ScreenField, then handles the radio attributes and one
 * nested Groupinstancesele element that has an Instance child per group member. getProperties
 * reports the editable property names with the kind of editor each uses, adding JSP-only entries.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.uieditor.searchlist.ui.RadioInstancesModel;

import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RadioField extends ScreenField {
	private String defaultValueProvider = null;
	/**
	 * The checked and unchecked values start as Y and N, but readXml replaces both with whatever
	 * the element holds, which is an empty string when the attribute is absent.
	 */
	private String checkedBinding="Y";
	private String unCheckedBinding="N";
	private boolean defaultvalue=false;
	private String style="SWT.RADIO";
	/**
	 * Every getProperties call fills and returns this same instance, so all callers share one map.
	 */
	private java.util.Properties properties=new Properties();
	/**
	 * readXml sets this to true only when the group element holds at least one Instance, and never
	 * sets it back to false; only setInstancesExist can clear it.
	 */
	private boolean instancesExist=false;
	/**
	 * Starts as a fresh group object, so writeXml writes a Groupinstancesele element unless a
	 * caller has set the group to null.
	 */
	private GroupedRadioProperty groupofInstances=new GroupedRadioProperty();
	private String defaultedInstanceName=null;
	


	public RadioField()
	{
		super();
		themeName = ScreenConstants.LABEL_STR;
	}
	/**
	 * After the base copy, takes over name, data type, namespace, column span, label and
	 * visibility from the given field, and sets the Radio theme.
	 */
	public RadioField(ScreenField field)
	{
		super(field);
		this.name=field.name;
		this.dataType=field.dataType;
		themeName = ScreenConstants.RADIO_STR;
		this.nameSpace=field.nameSpace;
		this.columnSpan=field.columnSpan;
		this.labelName=field.labelName;
		this.visible=field.visible;
	}

	public int getWidgetType() {
		return ScreenConstants.RADIO;
	}

	
	public String getCheckedBinding() {
		return checkedBinding;
	}
	
	
	public void setCheckedBinding(String checkedBinding) {
		this.checkedBinding = checkedBinding;
	}

	
	public String getStyle() {
		return style;
	}
	
	public void setStyle(String style) {
		this.style = style;
	}
	
	public String getUnCheckedBinding() {
		return unCheckedBinding;
	}
	
	public void setUnCheckedBinding(String unCheckedBinding) {
		this.unCheckedBinding = unCheckedBinding;
	}
	
	


	public String getDefaultValueProvider() {
		return defaultValueProvider;
	}

	public void setDefaultValueProvider(String defaultValueProvider) {
		this.defaultValueProvider = defaultValueProvider;
	}

	public boolean isDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(boolean defaultvalue) {
		this.defaultvalue = defaultvalue;
	}
	
	/**
	 * Maps each editable property name to the kind of editor it uses, with an empty string where
	 * no kind is given. The product type is compared ignoring case, so "jsp" also adds
	 * ConditionRequired and GroupName, while a null product type throws NullPointerException.
	 * Because the map is a field, keys added once for JSP stay in it on later calls.
	 */
	public java.util.Properties getProperties(String productType)
	{
		properties.setProperty("FieldDataType", "DataType");
		properties.setProperty("FieldName", "String");
		properties.setProperty("DefaultValue", "Boolean");
		properties.setProperty("Visible", "Boolean");
		properties.setProperty("BindingInformation", "binding");
		properties.setProperty("DefaultValueProvider", "");
		properties.setProperty("Multiple Instances", "Boolean");
		properties.setProperty("Link","Boolean");
		if(productType.equalsIgnoreCase(ScreenConstants.PRODUCT_JSP))
		{
			properties.setProperty("ConditionRequired", "Boolean");
			properties.setProperty("GroupName", "");
		}
		return properties;
	}
	
	public boolean isLookupNeeded()
	{
		return false;
	}
	public boolean isInstancesExist() {
		return instancesExist;
	}
	public void setInstancesExist(boolean instancesExist) {
		this.instancesExist = instancesExist;
	}
	public void setGroupedRadioProperty(GroupedRadioProperty groupofInstances)
	{
		this.groupofInstances=groupofInstances;
	}
	public GroupedRadioProperty getGroupofInstances() {
		return groupofInstances;
	}
	
	public String getDefaultedInstanceName() {
		return defaultedInstanceName;
	}
	public void setDefaultedInstanceName(String defaultedInstanceName) {
		this.defaultedInstanceName = defaultedInstanceName;
	}
	/**
	 * DOM getAttribute returns an empty string for a missing attribute, so absent bindings load as
	 * empty strings rather than the Y/N defaults.
	 */
	public void readXml(Element elementToRead,String productType) {
		super.readXml(elementToRead,productType);
		this.setSourceBinding(elementToRead.getAttribute("sourcebinding"));
		this.setCheckedBinding(elementToRead.getAttribute("checkedbinding"));
		this.setTargetBinding(elementToRead.getAttribute("targetbinding"));
		this.setUnCheckedBinding(elementToRead.getAttribute("uncheckedbinding"));
		// Boolean.valueOf gives true only for the text true in any letter case, so an empty or
		// missing attribute gives false.
		this.setDefaultvalue(Boolean.valueOf(elementToRead.getAttribute("defaultvalue")).booleanValue());
		// writeXml saves an unset provider as the text "null"; it reads back as unset.
		if (!"null".equals(elementToRead.getAttribute("defaultvalueprovider")))
			this.setDefaultValueProvider(elementToRead.getAttribute("defaultvalueprovider"));
		this.setDefaultedInstanceName(elementToRead.getAttribute("defaultedInstanceName"));
		
		
		// getElementsByTagName searches all descendants, not only direct children, and only the
		// first match is used.
		NodeList grpInstancesList=elementToRead.getElementsByTagName("Groupinstancesele");
		if(grpInstancesList!=null && grpInstancesList.getLength()>0)
		{
			Element grpInstancesEle=(Element)grpInstancesList.item(0);
			GroupedRadioProperty grpRadioProperty=new GroupedRadioProperty();
			grpRadioProperty.setGroupName(grpInstancesEle.getAttribute("groupname"));
			// Instance elements come back in document order, which is the order writeXml appended
			// them, so the group's list keeps its sequence across a save and a load.
			NodeList instanceNamesList=grpInstancesEle.getElementsByTagName("Instance");
			if(instanceNamesList!=null  && instanceNamesList.getLength()>0)
				{
				this.setInstancesExist(true);
				for(int i=0;i<instanceNamesList.getLength();i++)
				{
					Element instanceNameEle=(Element)instanceNamesList.item(i);
					RadioInstancesModel tmpModel= new RadioInstancesModel();
					tmpModel.setBundleValue(instanceNameEle.getAttribute("bundleValue"));
					tmpModel.setBundleKey(instanceNameEle.getAttribute("bundleKey"));
					tmpModel.setActualValue(instanceNameEle.getAttribute("actualValue"));
					grpRadioProperty.getInstanceNames().add(tmpModel);
				}
				
			}
			// The group is replaced whenever the element exists, even with no Instance children;
			// in that case instancesExist keeps its previous value.
			setGroupedRadioProperty(grpRadioProperty);
		}
	}
	
	
	/**
	 * Writes the radio attributes after the base fields. String.valueOf turns a null provider or
	 * instance name into the text "null"; readXml reads that provider back as unset and the
	 * instance name as is.
	 */
	public void writeXml(org.w3c.dom.Element elementToWrite,String productType) {
		// The attribute and child names here must match the ones readXml looks for. readXml does
		// not read numberofinstances back; the list it rebuilds comes only from the Instance
		// children.
		super.writeXml(elementToWrite,productType);
		elementToWrite.setAttribute("sourcebinding",this.getSourceBinding());
		elementToWrite.setAttribute("targetbinding",this.getTargetBinding());
		elementToWrite.setAttribute("checkedbinding",this.getCheckedBinding());
		elementToWrite.setAttribute("uncheckedbinding",this.getUnCheckedBinding());
		elementToWrite.setAttribute("defaultvalue",String.valueOf(this.isDefaultvalue()));
		elementToWrite.setAttribute("defaultvalueprovider",String.valueOf(this.getDefaultValueProvider()));
		elementToWrite.setAttribute("defaultedInstanceName",String.valueOf(this.getDefaultedInstanceName()));
		// With a null group no Groupinstancesele is written, and readXml then keeps whatever group
		// the object already had.
		if(getGroupofInstances()!=null)
		{
			Element groupOfInstancesEle=elementToWrite.getOwnerDocument().createElement("Groupinstancesele");
			GroupedRadioProperty property=getGroupofInstances();
			groupOfInstancesEle.setAttribute("numberofinstances", String.valueOf(property.getNumberofInstances()));
			groupOfInstancesEle.setAttribute("groupname", property.getGroupName());
			Iterator grpInstancesIterator = property.getInstanceNames().iterator();
			while(grpInstancesIterator.hasNext()){
				RadioInstancesModel radioinstances = (RadioInstancesModel)grpInstancesIterator.next();
				String instanceBundleKey = radioinstances.getBundleKey();
				String instanceBundleValue = radioinstances.getBundleValue();
				String instanceActualValue = radioinstances.getActualValue();
				// Elements are created through the owner document because a DOM node can only be
				// appended within the document that created it.
				Element instanceEle=elementToWrite.getOwnerDocument().createElement("Instance");
				instanceEle.setAttribute("bundleKey", instanceBundleKey);
				instanceEle.setAttribute("bundleValue", instanceBundleValue);
				instanceEle.setAttribute("actualValue", instanceActualValue);
				groupOfInstancesEle.appendChild(instanceEle);
			}
			elementToWrite.appendChild(groupOfInstancesEle);
		}
	}
	

}
