/*
 * Holds the editable description of one schema attribute. It covers names, data type, table and
 * column, a documentation element, allowed options, enumerations with descriptions and defaults,
 * requiredness flags, fact names and index names. Several values have an Overridden flag beside
 * them that is kept apart from the value. Options and enumerations are created lazily on first
 * add, and their getters cope with absence. Equality and hashing use the name alone, so models
 * with the same name collide in sets and maps.
 */
package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AttributeModel {
    
    private String  name;

    /**
     * One allowed value with its description and whether it is the default; unchangeable once
     * built.
     */
    public static class Enumeration {
    	private String value;
    	private String description;
    	private boolean isDefault;
    	
		public Enumeration(String value, String description, boolean isDefault) {
			super();
			this.value = value;
			this.description = description;
			this.isDefault = isDefault;
		}
		public String getDescription() {
			return description;
		}
		public boolean isDefault() {
			return isDefault;
		}
		public String getValue() {
			return value;
		}
		
    }
    /**
     * Each Overridden flag is a separate boolean set by callers; changing the matching value here
     * does not touch it.
     */
    private boolean dataTypeOverridden = false;
    private String  dataType;
    private String  columnName;
    private String  tableName;
    private boolean descriptionOverridden = false;
    private YFCElement  description;
    /**
     * Raw list of option strings; null until addOption or getOptions runs, so hasOptions checks
     * both null and size.
     */
    private List    optionList = null;
    /**
     * Option value to Enumeration, insertion-ordered so getEnumerations yields options in the
     * order first added.
     */
    private Map     enumMap = null;
    private boolean isRequired = false;
    private boolean isConditional = false;
    private boolean isQryType = false;
    private boolean qryTypeSupported = false; 
    private String  entityName;
    private boolean entityNameOverridden = false;
    private String  nameInEntity;
    private boolean nameInEntityOverridden = false;
    private boolean isNullable = false;
    private boolean isNullableOverridden = false;
    private String  factName = null;
    private String  commonFactName = null;
    private boolean isFactNameOverridden = false;
    private Set<String> indexNames = null;
    
    /**
     * Builds a new model field by field. The description element is deep-copied through
     * cloneNode(true), options are re-added into a fresh list, and strings and flags are shared.
     * Enumerations, index names and the description and fact-name Overridden flags are not copied,
     * so the copy holds their defaults.
     */
    public Object clone() {
        AttributeModel ret = new AttributeModel();
        
        ret.setName(name);
        ret.setDataTypeOverridden(dataTypeOverridden);
        ret.setDataType(dataType);
        ret.setColumnName(columnName);
        ret.setTableName(tableName);
        ret.setDescription(description == null ? null : (YFCElement) description.cloneNode(true));
        if (optionList != null) {
            for(Iterator i=optionList.iterator(); i.hasNext();) {
                ret.addOption((String)i.next());
            }
        }
        ret.setRequired(isRequired);
        ret.setConditional(isConditional);
        ret.setQryType(isQryType);
        ret.setQryTypeSupported(qryTypeSupported);
        ret.setEntityName(entityName);
        ret.setEntityNameOverridden(entityNameOverridden);
        ret.setNameInEntity(nameInEntity);
        ret.setNameInEntityOverridden(nameInEntityOverridden);
        ret.setNullable(isNullable);
        ret.setNullableOverridden(isNullableOverridden);
        ret.setFactName(factName);
        ret.setCommonFactName(commonFactName);
        return ret;
    }
    
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    
    public String getTableName() {
        return tableName;
    }
    
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
    
    public boolean isDescriptionOverridden() {
        return descriptionOverridden;
    }

    public void setDescriptionOverridden(boolean b) {
        this.descriptionOverridden = b;
    }
    
    public YFCElement getDescription() {
        return description;
    }

    public void setDescription(YFCElement description) {
        this.description = description;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Adding an option a second time replaces its Enumeration but keeps its first position in the
     * order.
     */
    public void addEnumeration(String option, String description, boolean isDefault) {
        if (enumMap == null)
            enumMap = new LinkedHashMap();
        enumMap.put(option, new Enumeration(option, description, isDefault));
    }

    /**
     * Returns null when no enumeration exists at all. Once any exists, an option never added makes
     * the map lookup return null and this call throws NullPointerException.
     */
    public String getDescriptionForEnum(String option) {
        if (enumMap == null)
            return null;
        else
            return ((Enumeration)enumMap.get(option)).getDescription();
    }
    
    /**
     * Follows the same rule as getDescriptionForEnum: false with no enumerations,
     * NullPointerException for an unknown option otherwise.
     */
    public boolean isDefaultEnum(String option) {
    	if(enumMap == null)
    		return false;
    	else
    		return ((Enumeration)(enumMap.get(option))).isDefault();
    }
    
    /**
     * Returns the live key set of enumMap, so later additions show through. With no enumerations
     * it returns a new empty HashSet on each call.
     */
    public Set getEnumerations() {
        if (enumMap == null)
            return new HashSet();
        else
            return enumMap.keySet();
    }
    
    public void addOption(String s) {
        if ( optionList == null )
            optionList = new ArrayList();
        optionList.add(s);
    }

    /**
     * Creates the list if absent, so optionList is non-null afterwards while hasOptions still
     * reports false. The returned view is read-only but reflects later addOption calls.
     */
    public List getOptions() {
        if ( optionList == null )
            optionList = new ArrayList();
        return Collections.unmodifiableList(optionList);
    }
    
    public boolean hasOptions() {
        return optionList != null && optionList.size() > 0;
    }
    
    /**
     * Blank means a null entry or one that is empty after trim. For options "A" and "  " this
     * returns true at the second entry.
     */
    public boolean hasBlankOptions() {
        boolean ret = false;
        
        if ( optionList != null ) {
            for(Iterator i = optionList.iterator(); i.hasNext();) {
                String opt = (String) i.next(); 
                if ( opt == null || "".equals(opt.trim()) ) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
    
    /**
     * Resets to null rather than emptying, so hasOptions and hasBlankOptions both become false.
     */
    public void clearOptions() {
        optionList = null;
    }
    
    public void setRequired(boolean b) {
        isRequired = b;
    }
    
    public boolean isRequired() {
        return isRequired;
    }
    
    public void setConditional(boolean b) {
        this.isConditional = b;
    }
    
    public boolean isConditional() {
        return isConditional;
    }
    
    public void setQryType(boolean b) {
        this.isQryType = b;
    }
    
    public boolean isQryType() {
        return isQryType;
    }
    
    public boolean isQryTypeSupported() {
        return qryTypeSupported;
    }

    public void setQryTypeSupported(boolean qryTypeSupported) {
        this.qryTypeSupported = qryTypeSupported;
    }

    public boolean isDataTypeOverridden() {
        return dataTypeOverridden;
    }

    public void setDataTypeOverridden(boolean dataTypeOverridden) {
        this.dataTypeOverridden = dataTypeOverridden;
    }
    
    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public boolean isEntityNameOverridden() {
        return entityNameOverridden;
    }

    public void setEntityNameOverridden(boolean entityNameOverridden) {
        this.entityNameOverridden = entityNameOverridden;
    }
    
    public String getNameInEntity() {
        return nameInEntity;
    }

    public void setNameInEntity(String nameInEntity) {
        this.nameInEntity = nameInEntity;
    }

    public boolean isNameInEntityOverridden() {
        return nameInEntityOverridden;
    }

    public void setNameInEntityOverridden(boolean nameInEntityOverridden) {
        this.nameInEntityOverridden = nameInEntityOverridden;
    }

    public boolean isNullable() {
        return isNullable;
    }

    public void setNullable(boolean isNullable) {
        this.isNullable = isNullable;
    }

    public boolean isNullableOverridden() {
        return isNullableOverridden;
    }

    public void setNullableOverridden(boolean isNullableOverridden) {
        this.isNullableOverridden = isNullableOverridden;
    }

    public String getFactName() {
        return factName;
    }

    public void setFactName(String factName) {
        this.factName = factName;
    }
    
    public void setFactNameOverridden(boolean isFactNameOverridden) {
        this.isFactNameOverridden = isFactNameOverridden;
    }
    
    public boolean isFactNameOverridden() {
        return this.isFactNameOverridden;
    }
    
    public String getCommonFactName() {
        return commonFactName;
    }

    public void setCommonFactName(String factName) {
        this.commonFactName = factName;
    }

    /**
     * Returned as stored; null unless setIndexNames was called, and clone does not carry it over.
     */
    public Set<String> getIndexNames() {
        return indexNames;
    }
    
    public void setIndexNames(Set<String> indexNames) {
        this.indexNames = indexNames;
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    /**
     * Compares names only, matching hashCode. The argument is cast with no type check, so it must
     * be a non-null AttributeModel.
     */
    public boolean equals(Object o) {
        return YFCCommon.equals(this.name, ((AttributeModel) o).name);
    }
}
