/*
 * Holds, in one shared instance, the values collected for generating a related task: names, IDs,
 * classes and a package keyed by the constants below, plus file locations, a template descriptor
 * and summary texts. Values go in through setValue and come out through getStringValue or
 * getListValue, which return null when a key is missing or holds another type. The
 * descriptor-style getters read those keys, join them into qualified class names, or return fixed
 * texts. Their results therefore depend on what was stored before they are called.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.uieditor.searchlist.codegen.GeneratorTemplateDescriptor;
import com.pelmevel.ide.uieditor.searchlist.ui.ISummaryPanel;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Element;


public class RelatedTaskMetaData implements ISummaryPanel{
	
	// Keys of the values held in the related task hashtable
	public static final String PACKAGE_NAME = "PackageName";
	
	public static final String RELATED_TASK_NAME = "RelatedTask_Name";
	public static final String RELATED_TASK_ID = "RelatedTask_Id";
	public static final String RELATED_TASKS_NAME = "RelatedTasks_Name";

	public static final String RELATED_TASK_GROUP = "RelatedTask_Group";
	public static final String RELATED_TASK_GROUPS = "RelatedTask_Groups";

	public static final String RELATED_TASK_CATEGORY = "RelatedTask_Category";
	public static final String RELATED_TASK_CATEGORIES = "RelatedTask_Categories";

	public static final String RELATED_TASK_PERMISSION = "RelatedTask_Permission";


	public static final String ACTION_ID = "Action_Id";
	public static final String ACTION_CLASS = "Action_Class";
	public static final String ACTION_SET_ID = "ActionSet_Id";	

	public static final String EDITOR_ID = "Editor_Id";
	public static final String EDITOR_CLASS = "Editor_Class";
	public static final String EDITOR_ICON = "Editor_Icon";
	
	
	public static final String WIZARD_CLASS = "Wizard_Class";
	public static final String WIZARD_ENTITIES = "Wizard_Entities";
	
	public static final String ACTION_ID_STYLE = "Action_Id_Style";
	public static final String RELATED_TASKS_ID = "Related_Tasks_Id";
	public static final String RELATED_TASK_GROUP_SEQUENCE = "Related_Task_Group_Sequence";
	public static final String RELATED_TASKS_FILTER_REQUIRED = "Related_Task_FilterRequired";
	public static final String RELATED_TASK_ISEXTENSION = "Related_Task_Is_Extension";
    
    /**
     * Only canFinish has a setter (setFinish); isExtensionRequired, actionIdStyle and
     * actionSetVisibility keep the values given here for the life of the instance.
     */
    private boolean canFinish = false;
    private boolean isExtensionRequired= false;

    private String actionIdStyle = "push";
    private boolean actionSetVisibility = true;
    
    /**
     * Created when the class loads, and the constructor is private, so every caller reads and
     * writes this one object. Values stored during one use stay until they are overwritten.
     */
    private static RelatedTaskMetaData _instance = new RelatedTaskMetaData();
    public static RelatedTaskMetaData getInstance()
    {
    	return _instance;
    }
    /**
     * Hashtable synchronizes each call and rejects null keys and values with NullPointerException,
     * so setValue cannot be used to clear a key.
     */
    private Hashtable relatedTask_HashTable = new Hashtable();

	private Element pluginFile;
	private String pcaHome;
	
	private GeneratorTemplateDescriptor descriptor = null;
	
	private String summaryInput = null;
	private String summaryOutput = null;
	private String summaryUpdated = null;
	private String summaryGenerated = null;
	private String eclipsePCAHome;
	private String propertiesFileLocation;

	private RelatedTaskMetaData()
    {
    	
    }
	
	/**
	 * Replaces any earlier value under the same key; any string is accepted as a key, not only the
	 * constants of this class.
	 */
	public void setValue(String key, Object value)
	{
		relatedTask_HashTable.put(key, value); 
	}

	/**
	 * Returns null both for a missing key and for a value that is not a String, such as an
	 * ArrayList stored under that key.
	 */
	public String getStringValue(String key)
	{
		String stringValue = null;
		Object value = relatedTask_HashTable.get(key);
		if(value instanceof String)
			stringValue = (String)value;
		return stringValue; 
	}
	/**
	 * Only an ArrayList matches; any other kind of list stored under the key comes back as null.
	 */
	public ArrayList getListValue(String key)
	{
		ArrayList listValue = null;
		Object value = relatedTask_HashTable.get(key); 
		if(value instanceof ArrayList)
			listValue = (ArrayList)value;
		return listValue; 
	}

    public boolean canFinish() {
      return canFinish;
    }

	public void setFinish(boolean canFinish) {
		this.canFinish = canFinish;
	}
    
	public void setPluginFile(Element pluginFile) {
		this.pluginFile = pluginFile;
	}
	public Element getPluginFile() {
		return pluginFile;
	}
	
	public void setPcaHome(String pcaHome) {
		this.pcaHome = pcaHome;
	}	
	public String getPcaHome() {
		return pcaHome;
	}
	public void setTemplateDescriptor(GeneratorTemplateDescriptor descriptor)
	{
		this.descriptor = descriptor;
	}
	public GeneratorTemplateDescriptor getTemplateDescriptor()
	{
		return descriptor;	
	}
	/* Summary Page setter and getter */
	
	public String getSummaryInput() {
		return summaryInput;
	}

	public void setSummaryInput(String summaryInput) {
		this.summaryInput = summaryInput;
	}

	public String getSummaryGenerated() {
		return summaryGenerated;
	}
	
	public void setSummaryGenerated(String summaryGenerated) {
		this.summaryGenerated = summaryGenerated;
	}
	public String getSummaryOutput() {
		return summaryOutput;
	}
	
	public void setSummaryOutput(String summaryOutput) {
		this.summaryOutput = summaryOutput;
	}
	
	public String getSummaryUpdated() {
		return summaryUpdated;
	}
	
	public void setSummaryUpdated(String summaryUpdated) {
		this.summaryUpdated = summaryUpdated;
	}	
	
	 public String getActionIdStyle() 
	 {
		 return actionIdStyle;
     }
	 
	 public boolean isActionSetVisibility()
	 {
		 return actionSetVisibility;
	 }
	 
	 public boolean isExtensionRequired()
	 {
		 return isExtensionRequired;
	 }
	 
	 public String getYCMLApplicationID(){
		 return "";
	 }
	 public String getYCMLlHelpID(){
		 return "";
	 }

	 public ArrayList getYCMLWizardEntitiesLis(){
		 return getListValue(WIZARD_ENTITIES);
	 }
	 public String getYCMLWizardID(){
		 return getStringValue(WIZARD_CLASS);
	 }
	 public String getYCMLPackageName(){
		 return getStringValue(PACKAGE_NAME);
	 }
	 /**
	  * Joins package and wizard class: package a.b and class NewTaskWizard give
	  * a.b.wizards.NewTaskWizard, and a missing key shows up as the text null in the result.
	  */
	 public String getYCMLWizardFormID(){
		 return getYCMLPackageName()+".wizards."+getYCMLWizardID();
	 }
	 
	 public String getActionSetsExtensionName(){
		 return "";
	 }
	 
	 public String getActionSetsExtensionID(){
		 return "";
	 }
	 
	 /**
	  * The action set ID and its label both come from ACTION_SET_ID, so they are always equal.
	  */
	 public String getActionSEtsActionSetID(){
		 return getStringValue(ACTION_SET_ID);
	 }
	 
	 public String getActionSetsActionSetLabel(){
		 return getStringValue(ACTION_SET_ID);
	 }
	 
	 public String getActionSEtsActionSetVisible(){
		 return "true";
	 }
	 
	 /**
	  * The action ID, label and definition ID all read ACTION_ID.
	  */
	 public String getActionSetsActionID(){
		 return getStringValue(ACTION_ID);		 
	 }

	 public String getActionSetsActionLabel(){
		 return getStringValue(ACTION_ID);
	 }
	 
	 public String getActionSetsActionDefinitionID(){
		 return getStringValue(ACTION_ID);		 
	 }
	 
	 public String getActionSetsActionClass(){
		 return getStringValue(ACTION_CLASS);
	 }
	 
	 /**
	  * With PACKAGE_NAME a.b and ACTION_CLASS OpenAction this returns a.b.actions.OpenAction;
	  * string concatenation turns a missing value into null, giving for example
	  * null.actions.OpenAction.
	  */
	 public String getActionSetsActionClassFullPath(){
		 return getStringValue(PACKAGE_NAME)+"."+"actions."+getActionSetsActionClass();
	 }	 
	 
	 /**
	  * Returns the literal push and does not read the actionIdStyle field, even though that field
	  * starts with the same text.
	  */
	 public String getActionSetsActionStyle(){
		 return "push";
	 }
	 
	 public String getEditorEditorClass(){
		 return getStringValue(EDITOR_CLASS);
	 }
	 
	 /**
	  * Built the same way as the action path, but under the editor subpackage.
	  */
	 public String getEditorClassFullPath(){
		 return getStringValue(PACKAGE_NAME)+"."+"editor."+getEditorEditorClass();
		 
	 }
	 
	 
	 public String getEditorDefault(){
		 return "false";
	 }
	 
	 public String getEditorIcon(){
		 return getStringValue(EDITOR_ICON);
	 }

	 
	 /**
	  * The editor ID and editor name are both read from EDITOR_ID.
	  */
	 public String getEditorEditorID(){
		 return getStringValue(EDITOR_ID);
	 }
	 
	 public String getEditorEditorName(){
		 return getStringValue(EDITOR_ID);
	 }
	 	 
	 /**
	  * Extension names and IDs for categories, groups and related tasks all return empty strings,
	  * while the element IDs beneath them come from the hashtable.
	  */
	 public String getCategoriesExtensionName(){
		 return "";
	 }
	 
	 public String getCategoriesExtensionID(){
		 return "";
	 }

	 public String getCategoriesCategoriesID(){
		 return getStringValue(RELATED_TASK_CATEGORIES);
	 }
	 
	 public String getCategoriesCategoryID(){
		 return getStringValue(RELATED_TASK_CATEGORY);
	 } 
	 
	 public String getCategoriesTasksID(){
		 return getStringValue(RELATED_TASKS_ID);
	 }
	 
	 public String getCategoriesTaskID(){
		 return getStringValue(RELATED_TASK_ID);
	 }	 

	 public String getGroupExtensionName(){
		 return "";
	 }
	 
	 public String getGroupExtensionID(){
		 return "";
	 }	 
	 
	 public String getGroupGroupsID(){
		 return getStringValue(RELATED_TASK_GROUPS);
	 }
	 
	 public String getGroupGroupID(){
		 return getStringValue(RELATED_TASK_GROUP);
	 }	 
	 /**
	  * The group ID and group name share RELATED_TASK_GROUP.
	  */
	 public String getGroupGroupName(){
		 return getStringValue(RELATED_TASK_GROUP);
	 }
	 /**
	  * Returns the fixed text 1 without reading RELATED_TASK_GROUP_SEQUENCE; in the same way
	  * getRelatedTaskFilterRequired and getRelatedTaskIsExtension return false without reading
	  * their keys.
	  */
	 public String getGroupGroupSequence(){
		 return "1";
	 }
	 
	 public String getRelatedTaskExtensionName(){
		 return "";
	 }
	 
	 public String getRelatedTaskExtensionID(){
		 return "";
	 }
	 
	 /**
	  * The categories and related-task sections read the same keys, RELATED_TASKS_ID and
	  * RELATED_TASK_ID, so both describe the same task.
	  */
	 public String getRelatedTaskTasksID(){
		 return getStringValue(RELATED_TASKS_ID);
	 }
	 
	 public String getRelatedTaskActionID(){
		 return getStringValue(ACTION_ID);
	 }

	 public String getRelatedTaskFilterRequired(){
		 return "false";
	 }	 
	 
	 public String getRelatedTaskGroupID(){
		 return getStringValue(RELATED_TASK_GROUP);
	 }
	 
	 public String getRelatedTaskTaskID(){
		 return getStringValue(RELATED_TASK_ID);
	 }

	 public String getRelatedTaskIsExtension(){
		 return "false";
	 }
	 
	 public String getRelatedTaskTaskName(){
		 return getStringValue(RELATED_TASK_NAME);
	 }
	 
	 public String getRelatedTaskCategoriesID(){
		 return getStringValue(RELATED_TASK_CATEGORIES);
	 }
	 
	 public String getRelatedTaskCategoryID(){
		 return getStringValue(RELATED_TASK_CATEGORY);
	 }
	 
	 public void setEclipsePCAHome(String pdir) {
		eclipsePCAHome = pdir;
	 }
	 
	 public String getEclipsePCAHome() { 
		 return eclipsePCAHome; 
	 }
	 
	public void setPropertiesFileLocation(String propertiesFileLocation) {
	 	this.propertiesFileLocation = propertiesFileLocation;
	}
	 
	public String getPropertiesFileLocation() {
	 	return propertiesFileLocation; 
	}
	 
}
