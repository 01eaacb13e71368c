package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.MethodProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

import org.w3c.dom.Element;

/**
 * Base model for one field on a search/list screen; subclasses supply the widget type and lookup
 * rule, and readXml/writeXml hold the attribute names used in the screen XML.
 */
public abstract class ScreenField implements IYDEXMLSerializable {

    protected String name;

    protected String dataType = ""; //$NON-NLS-1$ 

    protected String themeName;
    
    protected String nameSpace;

    protected int columnSpan = 1;

    protected String labelName;

    protected String queryType;

    protected String bundleKey;

    protected String bundleValue;

    protected String uiSize = ""; //$NON-NLS-1$

    /**
     * Only set by setInitialUISize or the copy constructor; nothing in this class derives it from
     * uiSize.
     */
    private String initialUISize = null;

    protected boolean ruleComboRequired = false;
    
    private ArrayList extraAttributesforJSP=new ArrayList();
    
    private String jspEntity;
   
    protected boolean bundleExists = false;

    protected boolean dataTypeExists = true;

    protected boolean uiSizeExists = true;
    
    private GroupModel groupModel = null;
    
    private String apiSelectedforJsp;
    
    private boolean isSimpleSearch;
    /**
     * Indicates the field is a note field
     */
    private boolean isNoteField;
    
	/**
	 * Default handler text; readXml overwrites it with the "actionperformed" attribute, which is
	 * empty rather than this default when the attribute is absent.
	 */
	private String actionPerformed = "onClick()";
	private String actionClass;
	private int intPxlMultiplier;
	
	protected String currencyBinding;
	
	protected boolean isRepeating = false;
	
	private String sourceBinding = "";
	private String targetBinding = "";
	
	private boolean link = false;
	
	private boolean conditionReqd = false;
	private String condition = null;
	private String alignment = "Left";
	
	/**
	 * Stored but never read here: getCssClass returns themeName, and setCssClass writes both
	 * fields.
	 */
	private String cssClass = "";
	
	private ArrayList listofMultipleBindings = new ArrayList();
	
	private String bindingKey = null;
	private String bindingValue = null;
	
	private XMLAttribute xmlAttribute;

	private SearchListScreen childScreenData;

	private boolean isAssociatedLabelRequired = true;
	
	protected boolean visible = true;	
	
	private boolean isColumnNoWrap = false;
	
	private String currencyAPINamespace = "";
	
	/**
	 * Returns "" rather than null so writeXml can pass the result straight to setAttribute.
	 */
	public String getCurrencyAPINamespace() {
		if(YDEUtils.isVoid(currencyAPINamespace)) return "";
		return currencyAPINamespace;
	}
	public void setCurrencyAPINamespace(String currencyAPINamespace) {
		this.currencyAPINamespace = currencyAPINamespace;
	}
	
    public SearchListScreen getChildScreenData() {
		return childScreenData;
	}

	public void setChildScreenData(SearchListScreen childScreenData) {
		this.childScreenData = childScreenData;
	}

	public XMLAttribute getXmlAttribute() {
		return xmlAttribute;
	}
  
    public String getSourceBinding() {
		return sourceBinding;
	}

	public void setSourceBinding(String sourceBinding) {
		this.sourceBinding = sourceBinding;
	}

	public String getTargetBinding() {
		return targetBinding;
	}

	public void setTargetBinding(String targetBinding) {
		this.targetBinding = targetBinding;
	}

	/**
     * Gets whether or not the field is used in simple search or not.
     * @return boolean True if the field is used as a simple search attr.
     *         False otherwise.
     */
    public boolean isSimpleSearch() {
		return isSimpleSearch;
	}

    /**
     * Constructs a default screen field.
     */
    public ScreenField() {
    }

    /**
     * Constructs a ScreenField and copies over the data from the one passed in.
     * 
     * @param field from which data is to be copied.
     */
    public ScreenField(ScreenField field) {
        // Copies fields one by one, so anything not listed here is left at its default in the
        // copy, including the action fields, pixel multiplier, binding lists, extra JSP
        // attributes, currency fields, xmlAttribute and the no-wrap flag. The group model and
        // child screen are shared references, not copies.
        name = field.name;
        dataType = field.dataType;
        themeName = field.themeName;
        nameSpace = field.nameSpace;
        labelName = field.labelName;
        columnSpan = field.columnSpan;
        queryType = field.queryType;
        bundleKey = field.bundleKey;
        bundleValue = field.bundleValue;
        ruleComboRequired = field.ruleComboRequired;
        uiSize = field.uiSize;
        initialUISize = field.initialUISize;
        bundleExists = field.bundleExists;
        dataTypeExists = field.dataTypeExists;
        groupModel = field.getGroupModel();
    	sourceBinding = field.sourceBinding;
    	targetBinding = field.targetBinding;
    	link = field.link;
        cssClass = field.cssClass;
        alignment = field.alignment;
    	condition = field.condition;
    	conditionReqd = field.conditionReqd;
    	isSimpleSearch = field.isSimpleSearch;
    	visible = field.visible;
    	childScreenData = field.getChildScreenData();
    }

    public boolean isBundleExists() {
        return bundleExists;
    }

    public void setBundleExists(boolean bundleExists) {
        this.bundleExists = bundleExists;
    }

    public boolean isDataTypeExists() {
        return dataTypeExists;
    }

    public void setDataTypeExists(boolean dataTypeExists) {
        this.dataTypeExists = dataTypeExists;
    }

    /**
     * Get the widget type for this field.
     * 
     * @return The widget type as an int
     */
    public abstract int getWidgetType();

    /**
     * Get the query type for this screen field.
     * 
     * @return The query type.  Can be null.
     */
    public String getQueryType() {
        return queryType;
    }

    /**
     * Gets the label name. If the label name has not been set it returns the name
     * of the field.
     * 
     * @return The label name as String
     */
    public String getLabelName() {
        // Null means unset, so the field name stands in; an empty label is returned as is. readXml
        // always sets the label from getAttribute, which yields "" when the attribute is missing,
        // so after a read the name fallback no longer applies.
        if (labelName != null) {
            return labelName;
        } else {
            return name;
        }
    }

    /**
     * Sets the label name.
     * 
     * @param labelName The label name to set.
     */
    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    /**
     * Gets the column span for this field.
     * 
     * @return The column span as an int.
     */
    public int getColumnSpan() {
        return columnSpan;
    }

    /**
     * Sets the column span for this field.
     * 
     * @param columnSpan The column span to set.
     */
    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    /**
     * Gets the data type of this field.
     * 
     * @return The data type as a String.
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * Sets the data type of this field.
     * 
     * @param dataType The data type to set.
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Returns true if this field's value is to be used in a lookup.
     */
    public abstract boolean isLookupNeeded();

    /**
     * Returns true if this field is part of a rule-combo widget.
     * @return true if this field is part of a rule-combo widget.
     */
    public boolean isRuleComboRequired() {
        return ruleComboRequired;
    }

    public void setRuleComboRequired(boolean ruleComboRequired) {
        this.ruleComboRequired = ruleComboRequired;
    }

    
    /**
     * Gets the name of this field.
     * 
     * @return The name as a String.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of this field.
     * 
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the namespace of this field.
     * 
     * @return The namespace as a String.
     */
    public String getNameSpace() {
        return nameSpace;
    }

    /**
     * Sets the namespace of this field.
     * 
     * @param nameSpace The namespace to set.
     */
    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }
    
    /**
     * Returns the bundle key for this field.
     * 
     * @return the bundle key for this field.
     */
    public String getBundleKey() {
        return bundleKey;
    }

    /**
     * Returns the bundle value for the field.
     * 
     * @return the bundle value.
     */
    public String getBundleValue() {
        return bundleValue;
    }
    
    /**
     * Gets the UI size for this field.
     * 
     * @return A String representing the UI size.
     */
    public String getUISize() {
        return uiSize;
    }

    /**
     * Sets the UI size for this field.
     * 
     * @param uiSize
     */
    public void setUiSize(String uiSize) {
        this.uiSize = uiSize;
    }

    /**
     * Returns the css theme name for this field.
     * 
     * @return the css theme name  for this field.
     */
    public String getThemeName() {
        return themeName;
    }

    /**
     * Sets the css theme name for this field.
     * 
     * @param themeName The theme name to set.
     */
    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
    
    /**
     * Compares an object to this object. Returns true if the object is a ScreenField
     * with the same name and namespace, else returns false.
     * 
     * @param obj The object to compare to
     * @return true if name and namespace match, false if not.
     */
    public boolean equals(Object obj) {
        // A field with a null name equals nothing, not even itself.
        if (obj == null || name == null || !(obj instanceof ScreenField)) return false;
        ScreenField compareToField = (ScreenField) obj;
        // A null namespace on this side counts as "", but the other field's namespace is compared
        // as stored, so a null there never matches. This makes equals asymmetric when one
        // namespace is null and the other "".
        String tempNameSpace = nameSpace; 
        if (tempNameSpace == null)
        	tempNameSpace = "";
        if (name.equals(compareToField.getName()) && tempNameSpace.equals(compareToField.getNameSpace()))
                return true;
        return false;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    /**
     * Returns the properties object for this field.  This properties object contains
     * the attribute values for this field.
     *
     * @param productType The product type as a String.  Used to determine which fields should be added
     * to the props.
     *
     * @return Properties The properties object
     */
    public Properties getProperties(String productType) {
        // Subclasses override this to add their attributes; the base field contributes none.
        return new Properties();
    }

    public void setBundleKey(String bundleKey) {
        this.bundleKey = bundleKey;
    }

    public void setBundleValue(String bundleValue) {
        this.bundleValue = bundleValue;
    }
    
    public void setGroup(GroupModel model) {
    	this.groupModel = model;
    }
    
    public GroupModel getGroupModel() {
    	return groupModel;
    }
    
	public void setGroupModel(GroupModel groupModel) {
		this.groupModel = groupModel;
	}
    /**
     * Sets if the field is used as a simple search attr or not.
     * @param b True if the field is used as a simple search attr.
     *          False otherwise.
     */
	public void setIsSimpleSearch(boolean b) {
		isSimpleSearch = b;
	}

    public boolean isUiSizeExists() {
        return uiSizeExists;
    }

    public void setUiSizeExists(boolean uiSizeExists) {
        this.uiSizeExists = uiSizeExists;
    }

    public String getInitialUISize() {
        return initialUISize;
    }

    public void setInitialUISize(String initialUISize) {
        this.initialUISize = initialUISize;
    }

    /**
     * Returns whether the field is a note field
     */
    public boolean isNoteField() {
    	return isNoteField;
    }
    
    /**
     * Set whether the field should be considered a note field
     * @param isNoteField
     */
    public void setIsNoteField(boolean isNoteField) {
    	this.isNoteField = isNoteField;
    }
    
    /**
     * Get the action class of the field
     */
    public String getActionClass() {
		return actionClass;
	}

    /**
     * Set the action class of the field
     */
	public void setActionClass(String actionClass) {
		this.actionClass = actionClass;
	}

	/**
	 * Get the Action Performed On The Field
	 */
	public String getActionPerformed() {
		return actionPerformed;
	}

	/**
	 * Set the Action Performed On The Field
	 */
	public void setActionPerformed(String actionPerformed) {
		this.actionPerformed = actionPerformed;
	}

	public void setPixelMultiplier(int intPxlMultiplier){
		this.intPxlMultiplier = intPxlMultiplier;
	}
	
	public int getPixelMultiplier() {
		return this.intPxlMultiplier;
	}
	
	/**
	 * Empty or void bindings come back as "", never null.
	 */
	public String getCurrencyBinding() {
		if(YDEUtils.isVoid(currencyBinding))
			return "";
		return currencyBinding;
	}

	public String getCurrencyBindingWithXML() {
		if(YDEUtils.isVoid(currencyBinding))
			return "";
		if(!currencyBinding.startsWith("xml:")){
			return "xml:" + currencyBinding;
		}
		return currencyBinding;
	}
	
	public void setCurrencyBinding(String currencyBinding) {
		this.currencyBinding = currencyBinding;
	}
	
	public boolean isRepeating() {
		return isRepeating;
	}
	
	public void setRepeating(boolean isRepeating) {
		this.isRepeating = isRepeating;
	}

	/**
	 * Checks if this field is set as a link
	 */
	public boolean isLink() {
		return link;
	}

	/**
	 * Sets if this field should be set as a Link
	 * @param link
	 */
	public void setLink(boolean link) {
		this.link = link;
	}

	/**
	 * Returns true if the cell corresponding to the field would have a conditional jump
	 */
	public boolean isConditionReqd() {
		return conditionReqd;
	}

	/**
	 * Sets whether the cell corresponding to the field would have a conditional jump
	 * @param conditionReqd
	 */
	public void setConditionReqd(boolean conditionReqd) {
		this.conditionReqd = conditionReqd;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
		// Each call appends a new MethodProperties entry to the root screen's method list, even
		// when the condition is empty or repeated. Nothing happens if no child screen is set, so
		// setScreenData must come first for the method to be recorded.
		this.addMethodInParentScreenData(this.childScreenData);
	}
	
	private void addMethodInParentScreenData(SearchListScreen screenData){
		if (screenData == null){
			return;
		}
		MethodProperties methodProperties = new MethodProperties();
		methodProperties.setMethodName(condition);
		screenData.getRootScreenData().getMethodNames().add(methodProperties);
	}

	public String getAlignment() {
		return alignment;
	}

	public void setAlignment(String alignment) {
		this.alignment = alignment;
	}
	/**
	 * Reads themeName, so setThemeName and the "cssTheme" XML attribute also change what this
	 * returns.
	 */
	public String getCssClass() {
		return themeName;
	}
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
		this.themeName = cssClass;
	}

	public ArrayList getExtraAttributesforJSP() {
		return extraAttributesforJSP;
	}

	public void setExtraAttributesforJSP( ArrayList extraAttributesforJSP) {
		this.extraAttributesforJSP = extraAttributesforJSP;
	}

	public String getJspEntity() {
		return jspEntity;
	}

	public void setJspEntity(String jspEntity) {
		this.jspEntity = jspEntity;
	}
	public String getApiSelectedforJsp() {
		return apiSelectedforJsp;
	}
	public void setApiSelectedforJsp(String apiSelectedforJsp) {
		this.apiSelectedforJsp = apiSelectedforJsp;
	}
	
	public ArrayList getListofMultipleBindings() {
		return listofMultipleBindings;
	}
	
	public void setListofMultipleBindings(ArrayList listofMultipleBindings) {
		this.listofMultipleBindings = listofMultipleBindings;
	}
	
	public String getBindingKey() {
		return bindingKey;
	}
	
	public void setBindingKey(String bindingKey) {
		this.bindingKey = bindingKey;
	}
	
	public String getBindingValue() {
		return bindingValue;
	}
	
	public void setBindingValue(String bindingValue) {
		this.bindingValue = bindingValue;
	}
	
	public boolean isAssociatedLabelRequired() {
		return isAssociatedLabelRequired;
	}

	public void setAssociatedLabelRequired(boolean isAssociatedLabelRequired) {
		this.isAssociatedLabelRequired = isAssociatedLabelRequired;
	}


	/**
	 * Read this field from xml 
	 * @param elementToRead
	 * @param productType The Name of the product for which XML is read
	 */
	public void readXml(Element elementToRead, String productType) {

		// Boolean.valueOf is true only for "true", ignoring case, so a missing attribute reads as
		// false. That includes "visible", whose field default is true.
		this.setColumnNoWrap(Boolean.valueOf(elementToRead.getAttribute("nowrap")));
		this.setName(elementToRead.getAttribute("name"));
		this.setNameSpace(elementToRead.getAttribute("namespace"));
		this.setDataType(elementToRead.getAttribute("datatype"));
		this.setBundleKey(elementToRead.getAttribute("bundlekey"));
		this.setBundleValue(elementToRead.getAttribute("bundlevalue"));
		this.setUiSize(elementToRead.getAttribute("UISize"));
		this.setThemeName(elementToRead.getAttribute("cssTheme"));
		this.setApiSelectedforJsp(elementToRead.getAttribute("apiSelectedforJsp"));
		this.setJspEntity(elementToRead.getAttribute("jspEntity"));
		this.setVisible(Boolean.valueOf(elementToRead.getAttribute("visible")));
		this.setIsSimpleSearch(Boolean.valueOf(elementToRead.getAttribute("isSimpleSearch")));
		this.setBindingKey(elementToRead.getAttribute("bindingkey"));
		this.setBindingValue(elementToRead.getAttribute("bindingvalue"));
		this.setCurrencyBinding(elementToRead.getAttribute("currencyBinding"));
		this.setCurrencyAPINamespace(elementToRead.getAttribute("currencyAPINamespace"));
		// Left unparsed, or on any parse failure, columnSpan keeps its current value, which is 1
		// on a new field.
		try{
			this.setColumnSpan(Integer.parseInt(elementToRead.getAttribute("columnspan")));
		}catch(Exception ex){
		}
		this.setRuleComboRequired(Boolean.valueOf(elementToRead.getAttribute("isqueryrequired")));
		this.setBundleExists(Boolean.valueOf(elementToRead.getAttribute("bundlekeyexists")));
		this.setActionClass(elementToRead.getAttribute("actionclass"));
		this.setActionPerformed(elementToRead.getAttribute("actionperformed"));	
		this.setConditionReqd(Boolean.valueOf(elementToRead.getAttribute("ConditionRequired")));
		// Must run after the child screen is set, or the condition's method is not registered; see
		// setCondition.
		this.setCondition(elementToRead.getAttribute("Condition"));	
														// The group branch dereferences childScreenData and
														// xmlAttribute, so both must be set before readXml
														// is called on an element that has a "group"
														// attribute.
														if (!YDEUtils.isVoid(elementToRead.getAttribute("group"))) {
														   	String modelName = elementToRead.getAttribute("group");
															// Fields that name the same group share one
															// GroupModel, and only the first field read creates
															// it, so the later fields' groupSpan, groupColumns
															// and width settings are ignored.
															Iterator itr = this.childScreenData.getGroupSet().iterator();
															GroupModel model = null;
															while(itr.hasNext()) {
																GroupModel existingModel = (GroupModel)itr.next();
																if (existingModel.getName().equals(modelName)) {
																	model = existingModel;
																	break;
																}
															}
															if (model == null) {						
																model = GroupModel.createGroup(modelName);
																model.setGroupSpan(YDEXmlUtils.getIntAttribute(elementToRead, "groupSpan", 1));
																model.setGrpNumberofColumns(YDEXmlUtils.getIntAttribute(elementToRead, "groupColumns",1));
																// A missing or empty groupAllColumnsEqual means
																// equal columns.
																if(YDEUtils.isVoid(YDEXmlUtils.getAttribute(elementToRead, "groupAllColumnsEqual")))
																	model.setAllColumnsEqual(true);
																else
																	model.setAllColumnsEqual(YDEXmlUtils.getBooleanAttribute(elementToRead, "groupAllColumnsEqual"));
																if(!model.isAllColumsEqual())
																{ 
																	// The child element name is the group name followed
																	// by "columnsWidth", for example "Addr" becomes
																	// "AddrcolumnsWidth".
																	Element grpElement = YDEXmlUtils.getChildElement(elementToRead, modelName+"columnsWidth");
																	if(grpElement!=null)
																	{
																		List columnWidthEl = YDEXmlUtils.getChildElementsByTheSameName(grpElement, "groupColumnWidth");
																		ListIterator li = columnWidthEl.listIterator();
																			while(li.hasNext()){
																				Element el = (Element)li.next();																		
																				// Each entry adds one slot to the width list,
																				// keeping positions aligned with columns even when
																				// the width is absent.
																				if(YDEXmlUtils.getAttribute(el, "width") != null)
																					model.getColumnWidthList().add(YDEXmlUtils.getAttribute(el, "width"));
																				else
																					model.getColumnWidthList().add("");																				
																			}																		
																	}
																}	
																
															}
															this.setGroup(model);
															// Registers the field with the group's member list
															// and, if not already present, with the search
															// screen's group fields. A field in a group cannot
															// also be a simple-search field, so it is taken out
															// of that list and its flag is cleared.
															model.getGroup().add(this);
															if (!this.childScreenData.getSearchScreen().getGroupFields().contains(this))
																this.childScreenData.getSearchScreen().getGroupFields().add(this);																	
															if (this.childScreenData.getSearchScreen().getSimpleSearchArray().contains(this)) {
																this.childScreenData.getSearchScreen().getSimpleSearchArray().remove(this);
																this.setIsSimpleSearch(false);
															}
															// Adding an existing model again relies on
															// getGroupSet's own duplicate handling.
															this.childScreenData.getGroupSet().add(model);
															model.getXmlAttributeSet().add(this.xmlAttribute);
															this.xmlAttribute.setModel(model);
														}
										
		this.setLabelName(elementToRead.getAttribute("labelname"));
		// Parsed through YDEXmlUtils, so its result for a missing attribute may differ from the
		// field default of true.
		this.setAssociatedLabelRequired(YDEXmlUtils.getBooleanAttribute(elementToRead, "isAssociatedLabelRequired"));

		Element multipleBindingsEle = YDEXmlUtils.getChildElement(elementToRead, "MultipleBindings");
		
		if(multipleBindingsEle != null){
			// Read entries are appended, so calling readXml twice on the same object duplicates
			// the list contents.
			Iterator bindingItr = YDEXmlUtils.getChildren(multipleBindingsEle);
			while(bindingItr.hasNext()){
				Element bindingEle = (Element)bindingItr.next();
				listofMultipleBindings.add(bindingEle.getAttribute("name"));
			}
		}
		
		Element lookupParametersEle = YDEXmlUtils.getChildElement(elementToRead, "LookupParameters");
		
		if(lookupParametersEle != null){
			Iterator bindingItr = YDEXmlUtils.getChildren(lookupParametersEle);
			while(bindingItr.hasNext()){
				Element bindingEle = (Element)bindingItr.next();
				extraAttributesforJSP.add(bindingEle.getAttribute("name"));
			}
		}		
	}		
	
	/**
	 * Write this field to xml 
	 * @param elementToWrite
	 * @param productType The Name of the product for which XML to be generated
	 */
	public void writeXml(Element elementToWrite, String productType) {
		
		elementToWrite.setAttribute("nowrap", Boolean.toString(isColumnNoWrap()));
		elementToWrite.setAttribute("name", this.getName());
		elementToWrite.setAttribute("namespace", this.getNameSpace());
		elementToWrite.setAttribute("datatype", this.getDataType());
		elementToWrite.setAttribute("bundlekey", this.getBundleKey());
		elementToWrite.setAttribute("bundlevalue", this.getBundleValue());
		elementToWrite.setAttribute("columnspan", String.valueOf(this.getColumnSpan()));
		// Writes the widget type so the concrete subclass can be identified; readXml does not read
		// it back.
		elementToWrite.setAttribute("widgettype", ScreenConstants.getWidgetType(this.getWidgetType()));
		elementToWrite.setAttribute("UISize", this.getUISize());
		elementToWrite.setAttribute("cssTheme", this.getThemeName());
		elementToWrite.setAttribute("isqueryrequired", String.valueOf(this.isRuleComboRequired()));
		elementToWrite.setAttribute("bundlekeyexists", String.valueOf(this.isBundleExists()));
		elementToWrite.setAttribute("actionperformed", this.getActionPerformed());
		elementToWrite.setAttribute("actionclass", this.getActionClass());
		elementToWrite.setAttribute("apiSelectedforJsp", this.getApiSelectedforJsp());
		elementToWrite.setAttribute("jspEntity", this.getJspEntity());
		elementToWrite.setAttribute("visible", Boolean.toString(isVisible()));
		elementToWrite.setAttribute("bindingkey", getBindingKey());
		elementToWrite.setAttribute("bindingvalue", getBindingValue());
		elementToWrite.setAttribute("ConditionRequired", Boolean.toString(isConditionReqd()));
		elementToWrite.setAttribute("isSimpleSearch", Boolean.toString(isSimpleSearch()));
		elementToWrite.setAttribute("Condition", this.getCondition());		
		elementToWrite.setAttribute("currencyBinding", this.getCurrencyBinding());
		elementToWrite.setAttribute("currencyAPINamespace", this.getCurrencyAPINamespace());
	 
		// Group settings are written on every member field, so each member repeats the same
		// values.
		if ( this.getGroupModel() != null )  {
			elementToWrite.setAttribute("group", this.getGroupModel().getName());
			elementToWrite.setAttribute("groupSpan", this.getGroupModel().getGroupSpan()+"");
			elementToWrite.setAttribute("groupColumns", this.getGroupModel().getGrpNumberofColumns()+"");
			YDEXmlUtils.setAttribute(elementToWrite, "groupAllColumnsEqual", Boolean.toString(this.getGroupModel().isAllColumsEqual()));
			// Widths are written only when columns are unequal, under "groupColumnWidth" children.
			// readXml looks for widths only when columns are unequal and reads the same
			// "groupColumnWidth" children.
			if(!this.getGroupModel().isAllColumsEqual()){
				Element groupElement = YDEXmlUtils.createChild(elementToWrite, this.getGroupModel().getName() + "columnsWidth" ); 
				ListIterator li = this.getGroupModel().getColumnWidthList().listIterator();
				int index =1; 
				while(li.hasNext())
				{	
					String width = (String)li.next();				
					Element el = YDEXmlUtils.createChild(groupElement, "groupColumnWidth");
					if(width!=null)
						el.setAttribute("width", width);
					// Stops after groupColumns entries; for example, with 3 columns and 5 stored
					// widths, only the first 3 are written.
					if(index == this.getGroupModel().getGrpNumberofColumns())
						break;
					index++;
				}
			}
		}
		// Writes the name when no label is set, so a field saved with no label reads back with its
		// name as an explicit label.
		elementToWrite.setAttribute("labelname", this.getLabelName());
		elementToWrite.setAttribute("isAssociatedLabelRequired", isAssociatedLabelRequired()+"");
		

		
		// "isNew" is written only when true; readXml does not read it.
		if (this.xmlAttribute != null && this.xmlAttribute.isNewAttribute() ){
		
			elementToWrite.setAttribute("isNew", this.xmlAttribute.isNewAttribute() + "");
			
		}

		// A single binding is not written, because the element appears only when there are two or
		// more, so a list with one entry is lost on a round trip.
		if(getListofMultipleBindings().size()>1){
			Element multipleBindings = YDEXmlUtils.createChild(elementToWrite, "MultipleBindings"); 
			for (int i = 0 ; i < this.getListofMultipleBindings().size() ;i++) {
				String namespace = (String)this.getListofMultipleBindings().get(i);
				Element binding = YDEXmlUtils.createChild(multipleBindings, "Binding");
				YDEXmlUtils.setAttribute(binding, "name", namespace);
			}
		}

		if(getExtraAttributesforJSP().size()>0){
			Element lookupParameters = YDEXmlUtils.createChild(elementToWrite, "LookupParameters"); 
			for (int i = 0 ; i < this.getExtraAttributesforJSP().size() ;i++) {
				String namespace = (String)this.getExtraAttributesforJSP().get(i);
					Element lookupParameter = YDEXmlUtils.createChild(lookupParameters, "LookupParameter");
				YDEXmlUtils.setAttribute(lookupParameter, "name", namespace);
			}
		}
	
	}

	/**
	 * Same effect as setChildScreenData.
	 */
	public void setScreenData(SearchListScreen childScreenData) {
		this.childScreenData = childScreenData;
	}

	public void setXmlAttribute(XMLAttribute xmlAttribute) {
		this.xmlAttribute = xmlAttribute;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isColumnNoWrap() {
		return isColumnNoWrap;
	}

	public void setColumnNoWrap(boolean isColumnNoWrap) {
		this.isColumnNoWrap = isColumnNoWrap;
	}
}
