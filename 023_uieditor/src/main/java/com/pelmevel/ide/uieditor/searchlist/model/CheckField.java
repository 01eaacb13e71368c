/*
 * Models a check box on a generated screen. It extends ScreenField with checked and unchecked
 * binding values that default to Y and N, a default checked state, an optional default value
 * provider, a dynamic binding flag and an optional group of named instances. readXml and writeXml
 * map these to attributes of the field's element and to a Groupinstancesele child that lists
 * Instance names. getProperties lists the editable properties by type and adds one more when the
 * product type is jsp, ignoring case.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;

import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**class
 * @see This class is used to represent the Check Field
 * in the screen field description
 */

public class CheckField extends ScreenField {
	
	private String defaultValueProvider = null;
	private String checkedBinding = "Y";
	private boolean defaultvalue = false;
	private String unCheckedBinding = "N";
	private String style = "SWT.CHECK";
	private Properties properties = new Properties();
	/**
	 * Stays null until readXml finds a group element or a caller sets one; writeXml emits the
	 * group element only when it is non-null.
	 */
	private GroupedRadioProperty groupofInstances = null;
	/**
	 * readXml only ever sets this to true, and does so together with the group.
	 */
	private boolean instancesExist = false;
	private String defaultedInstanceName;
	private boolean isDynamicBinding;

	public CheckField(){
		themeName = "Check";	
	}
	
	public CheckField(ScreenField field){
		super(field);
		name=field.name;
		dataType = field.dataType;
		themeName="Check";
		nameSpace = field.nameSpace;
		columnSpan = field.columnSpan;
		labelName = field.labelName;
		visible = field.visible;
	}

	@Override
	public int getWidgetType() {
		return 11;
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

	/**
	 * Returns false only when the checked, unchecked and source bindings are all void. A default
	 * field with Y and N stays bound, while one with all three set empty does not.
	 */
	public boolean isBindingSet(){
		if(YDEUtils.isVoid(checkedBinding) && YDEUtils.isVoid(unCheckedBinding) && YDEUtils.isVoid(getSourceBinding())){
			return false;
		}
		return true;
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

	@Override
	public Properties getProperties(String productType){
		properties.setProperty("FieldDataType", "DataType");
		properties.setProperty("FieldName", "String");
		properties.setProperty("DefaultValue", "Boolean");
		properties.setProperty("Visible", "Boolean");
		properties.setProperty("BindingInformation", "binding");
		properties.setProperty("DefaultValueProvider","");
		properties.setProperty("Multiple Instances","Boolean");
		properties.setProperty("Link","Boolean");
		if(productType.equalsIgnoreCase("jsp"))
			properties.setProperty("ConditionRequired","Boolean");
		return properties;
	}

	@Override
	public boolean isLookupNeeded() {
		return false;
	}
	
	public boolean isInstancesExist(){
		return instancesExist;
	}
	
	public void setInstancesExist(boolean instsExists){
		this.instancesExist = instsExists;
	}
	
	public void setGroupedRadioProperty(GroupedRadioProperty instsExists){
		this.groupofInstances = instsExists;
	}

	public GroupedRadioProperty getGroupofInstances() {
		return groupofInstances;
	}

	/**
	 * Used to retrive the Default selected grouped instances model
	 * @return the defaultSelected Instance name
	 */
	public String getDefaultedInstanceName(){
		return defaultedInstanceName ;
	}
	
	public void setDefaultedInstanceName(String dfltInstanceName ){
		this.defaultedInstanceName = dfltInstanceName ;
	}
	
	/**
	 * This method will process the Element read from xml file.
	 */
	@Override
	public void readXml(Element elementToRead, String productType) {
		super.readXml(elementToRead, productType); 
		setSourceBinding(elementToRead.getAttribute("sourcebinding"));
		setCheckedBinding(elementToRead.getAttribute("checkedbinding"));
		setTargetBinding(elementToRead.getAttribute("targetbinding"));
		setUnCheckedBinding(elementToRead.getAttribute("uncheckedbinding"));
		// The default checked state is kept in the defaultSelected attribute, the same name
		// writeXml uses.
		setDefaultvalue(YDEXmlUtils.getBooleanAttribute(elementToRead, "defaultSelected"));
		setDynamicBinding(YDEXmlUtils.getBooleanAttribute(elementToRead, "dynamicBinding"));
		String provider = elementToRead.getAttribute("defaultvalueprovider");
		// A void attribute or the literal text null leaves the provider as it was, which is null
		// for a new field.
		if (!YDEUtils.isVoid(provider) && !"null".equals(provider)) {
			setDefaultValueProvider(provider);
		}
		// getElementsByTagName searches all descendants, and only the first Groupinstancesele
		// found is used.
		NodeList grpInstancesList = elementToRead
				.getElementsByTagName("Groupinstancesele");

		if (grpInstancesList != null && grpInstancesList.getLength() > 0) {
			Element grpInstancesEle = (Element) grpInstancesList.item(0);
			GroupedRadioProperty grpRadioProperty = new GroupedRadioProperty();
			grpRadioProperty.setGroupName(grpInstancesEle.getAttribute("groupname"));
			// Instance names are appended in document order to the new property's list; the
			// numberofinstances attribute is not read back.
			NodeList instanceNamesList = grpInstancesEle.getElementsByTagName("Instance");
			if(instanceNamesList != null && instanceNamesList.getLength() >0){
				for(int j=0;j<instanceNamesList.getLength();j++){
					Element instanceNameEle = (Element)instanceNamesList.item(j);
					grpRadioProperty.getInstanceNames().add(instanceNameEle.getAttribute("name"));
				}
			}
			setGroupedRadioProperty(grpRadioProperty);
			setInstancesExist(true);
		}
	}
	
	/**
	 * This method will process the Element preparing to write the xml file.
	 */
	@Override
	public void writeXml(Element elementToWrite, String productType) {
		super.writeXml(elementToWrite, productType);
		// These four binding attributes are the same ones readXml reads, so they round-trip.
		elementToWrite.setAttribute("sourcebinding", getSourceBinding());
		elementToWrite.setAttribute("targetbinding", getTargetBinding());
		elementToWrite.setAttribute("checkedbinding", getCheckedBinding());
		elementToWrite.setAttribute("uncheckedbinding", getUnCheckedBinding());
		// The provider attribute is written only when a provider is set.
		if (getDefaultValueProvider() != null) {
			elementToWrite.setAttribute("defaultvalueprovider", getDefaultValueProvider());
		}
		// Writes the default state as the text true or false.
		elementToWrite.setAttribute("defaultSelected", isDefaultvalue()+"");
		elementToWrite.setAttribute("dynamicBinding", String.valueOf(isDynamicBinding()));
		if (getGroupofInstances() != null) {
			Element groupOfInstancesEle = elementToWrite.getOwnerDocument()
					.createElement("Groupinstancesele");
			GroupedRadioProperty property = getGroupofInstances();
			// The count comes from the property itself, and each name becomes one Instance child,
			// in the iteration order of the property's name list.
			groupOfInstancesEle.setAttribute("numberofinstances", String.valueOf(property.getNumberofInstances()));
			groupOfInstancesEle.setAttribute("groupname", property.getGroupName());
			Iterator grpInstancesIterator = property.getInstanceNames()
					.iterator();
			while (grpInstancesIterator.hasNext()) {
				String instanceName = (String) grpInstancesIterator.next();
				Element instanceEle = elementToWrite.getOwnerDocument()
						.createElement("Instance");
				instanceEle.setAttribute("name", instanceName);
				groupOfInstancesEle.appendChild(instanceEle);
			}
			elementToWrite.appendChild(groupOfInstancesEle);
		}
	

	}

	public boolean isDynamicBinding() {
		return isDynamicBinding;
	}

	public void setDynamicBinding(boolean isDynamicBinding) {
		this.isDynamicBinding = isDynamicBinding;
	}
}
