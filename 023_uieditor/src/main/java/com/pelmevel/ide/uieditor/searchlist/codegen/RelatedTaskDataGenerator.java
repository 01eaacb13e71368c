/*
 * Builds plugin.xml extension entries and a wizard .ycml form for one related task, driven by a
 * RelatedTaskMetaData. The static entry point copies every metadata value into fields, and the
 * builder methods read those fields to make five small "plugin" fragments: action set, editor,
 * related task, group and category. The task, editor and action ids are checked against the
 * existing plugin document, and the user must confirm before any of them is overridden. The
 * fragments are then merged in a fixed order. Last, plugin.xml is written under the PCA home and,
 * if a task id is set, the .ycml under the source folder's wizards directory.
 */
package com.pelmevel.ide.uieditor.searchlist.codegen;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.SearchListUtils;
import com.pelmevel.ide.uieditor.searchlist.model.RelatedTaskMetaData;
import com.pelmevel.ide.uieditor.searchlist.model.WizardEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class RelatedTaskDataGenerator {

	/**
	 * Values for the .ycml form document. They are filled by loadAttributes and read only by
	 * createYCML.
	 */
	String ycmlApplicationId = "";
    String ycmlHelpId = "";
    /**
     * Raw list of WizardEntity objects. List order sets each entity's start and last flags, its x
     * position and the chain of transitions.
     */
    ArrayList ycmlWizardEntitiesList = null;
    String ycmlWizardId = "";
    String ycmlPackageName = "";
    String ycmlWizardFormId = "";

    // <org.eclipse.ui.actionSets> fields
    String actionSetsExtensionName = "";
    String actionSetsExtensionId = "";
    String actionSetsActionSetId = "";
    String actionSetsActionSetLabel = "";
    String actionSetsActionSetVisible = "";
    String actionSetsActionId = "";
    String actionSetsActionLabel = "";
    String actionSetsActionDefinitionId = "";
    String actionSetsActionClass = "";
    String actionSetsActionClassFullPath = "";
    String actionSetsActionStyle = "";

    //<org.eclipse.ui.editors> fields
    String editorExtensionName = "";
    String editorExtensionId = "";
    String editorEditorClass = "";
    String editorEditorClassFullPath = "";
    String editorEditorDefault = "";
    String editorEditorIcon = "";
    String editorEditorId = "";
    String editorEditorName = "";

    //<com.pelmevel.yfc.rcp.YRCRelatedTaskCategories> fields
    String categoriesExtensionName = "";
    String categoriesExtensionId = "";
    String categoriesCategoriesId = "";
    String categoriesCategoryId = "";
    String categoriesTasksId = "";
    String categoriesTaskId = "";

//<com.pelmevel.yfc.rcp.YRCRelatedTaskGroups> fields
    String groupExtensionName = "";
    String groupExtensionId = "";
    String groupGroupsId = "";
    String groupGroupId = "";
    String groupGroupName = "";
    String groupGroupSequence = "";

    //<com.pelmevel.yfc.rcp.YRCRelatedTasks> fields
    String relatedTaskExtensionName = "";
    String relatedTaskExtensionId = "";
    String relatedTaskTasksId = "";
    String relatedTaskActionId = "";
    String relatedTaskFilterRequired = "";
    String relatedTaskGroupId = "";
    String relatedTaskTaskId = "";
    String relatedTaskIsExtension = "";
    String relatedTaskTaskName = "";
    String relatedTaskCategoriesId = "";
    String relatedTaskCategoryId = "";

    /**
     * Directory name under the package path that receives the generated .ycml file.
     */
    private static final String WIZARD_FOLDER = "wizards";

    /**
     * Set by updateYCMLandPluginXML and read there for the plugin document, the PCA home, the
     * package name, the source folder and the task id.
     */
    private RelatedTaskMetaData metaData;

    /**
     * Makes a fresh generator for each call, so no field state carries over between calls. It
     * returns true only when an id already exists and the user declines to override it; any
     * exception from the update is printed and reported as false.
     */
    public static boolean generateData(RelatedTaskMetaData metaData)
    {
        boolean isExist =false;
        RelatedTaskDataGenerator generateData    =   new RelatedTaskDataGenerator ();
        generateData.loadAttributes(metaData);
        try
        {
        	isExist = generateData.updateYCMLandPluginXML(metaData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isExist;
    }
    
    /**
     * Copies each metadata value into a field once. The fragment builders read only these fields,
     * so this must run before updateYCMLandPluginXML builds them.
     */
    private void loadAttributes(RelatedTaskMetaData metaData) {
      
            ycmlApplicationId = metaData.getYCMLApplicationID();
            ycmlHelpId = metaData.getYCMLlHelpID();
            ycmlWizardEntitiesList = metaData.getYCMLWizardEntitiesLis();
            ycmlWizardId = metaData.getYCMLWizardID();
            ycmlPackageName = metaData.getYCMLPackageName();
            ycmlWizardFormId = metaData.getYCMLWizardFormID();

            // <org.eclipse.ui.actionSets> fields
            actionSetsExtensionName = metaData.getActionSetsExtensionName();
            actionSetsExtensionId = metaData.getActionSetsExtensionID();
            actionSetsActionSetId = metaData.getActionSEtsActionSetID();
            actionSetsActionSetLabel = metaData.getActionSetsActionSetLabel();
            actionSetsActionSetVisible = metaData.getActionSEtsActionSetVisible();
            actionSetsActionId = metaData.getActionSetsActionID();
            actionSetsActionLabel = metaData.getActionSetsActionLabel();
            actionSetsActionDefinitionId = metaData.getActionSetsActionDefinitionID();
            actionSetsActionClass = metaData.getActionSetsActionClass();
            actionSetsActionClassFullPath = metaData.getActionSetsActionClassFullPath();
            actionSetsActionStyle = metaData.getActionSetsActionStyle();

            //<org.eclipse.ui.editors> fields
            editorExtensionName = "";
            editorExtensionId = "";
            editorEditorClass = metaData.getEditorEditorClass();
            editorEditorClassFullPath = metaData.getEditorClassFullPath();
            editorEditorDefault = metaData.getEditorDefault();
            editorEditorIcon = metaData.getEditorIcon();
            editorEditorId = metaData.getEditorEditorID();
            editorEditorName = metaData.getEditorEditorName();

            //<com.pelmevel.yfc.rcp.YRCRelatedTaskCategories> fields
            categoriesExtensionName = metaData.getCategoriesExtensionName();
            categoriesExtensionId = metaData.getCategoriesExtensionID();
            categoriesCategoriesId = metaData.getCategoriesCategoriesID();
            categoriesCategoryId = metaData.getCategoriesCategoryID();
            categoriesTasksId = metaData.getCategoriesTasksID();
            // Takes the related task's task id, so the task listed under the category carries the
            // same id as the task element built in createInputForRelatedTask.
            categoriesTaskId = metaData.getRelatedTaskTaskID();

            //<com.pelmevel.yfc.rcp.YRCRelatedTaskGroups> fields
            groupExtensionName = metaData.getGroupExtensionName();
            groupExtensionId = metaData.getGroupExtensionID();
            groupGroupsId = metaData.getGroupGroupsID();
            groupGroupId = metaData.getGroupGroupID();
            groupGroupName = metaData.getGroupGroupName();
            groupGroupSequence = metaData.getGroupGroupSequence();

            //<com.pelmevel.yfc.rcp.YRCRelatedTasks> fields
            relatedTaskExtensionName = metaData.getRelatedTaskExtensionName();
            relatedTaskExtensionId = metaData.getRelatedTaskExtensionID();
            relatedTaskTasksId = metaData.getRelatedTaskTasksID();
            relatedTaskActionId = metaData.getRelatedTaskActionID();
            relatedTaskFilterRequired = metaData.getRelatedTaskFilterRequired();
            relatedTaskGroupId = metaData.getRelatedTaskGroupID();
            relatedTaskTaskId = metaData.getRelatedTaskTaskID();
            relatedTaskIsExtension = metaData.getRelatedTaskIsExtension();
            relatedTaskTaskName = metaData.getRelatedTaskTaskName();
            relatedTaskCategoriesId = metaData.getRelatedTaskCategoriesID();
            relatedTaskCategoryId = metaData.getRelatedTaskCategoryID();
    }
    /**
     * Builds a standalone forms document holding one form, with its help definition and wizard
     * flow. Each entry of the entity list becomes a WizardEntity, and each adjacent pair is joined
     * by a WizardTransition: entities A, B and C give transitions AToB and BToC, so n entities
     * give n-1 transitions. The entity list must not be null, because its size is read at the
     * start of the loop; an empty list leaves both containers empty.
     */
    public org.w3c.dom.Element createYCML() {
        org.w3c.dom.Element forms = YDEXmlUtils.createDocument("forms").getDocumentElement();
        org.w3c.dom.Element form = YDEXmlUtils.createChild(forms,"form");
    	// The Id attribute is written only when the wizard id is non-void, but its value is the
    	// wizard form id.
    	if(!YDEUtils.isVoid(ycmlWizardId))
    	{
    		YDEXmlUtils.setAttribute(form,"Id",ycmlWizardFormId);
    	}
    	org.w3c.dom.Element onlineHelp = YDEXmlUtils.createChild(form,"OnlineHelp");
    	org.w3c.dom.Element helpDefinition = YDEXmlUtils.createChild(onlineHelp,"HelpDefinition");
    	if(!YDEUtils.isVoid(ycmlApplicationId))
    	{
    		YDEXmlUtils.setAttribute(helpDefinition,"applicationId",ycmlApplicationId);
    	}
    	if(!YDEUtils.isVoid(ycmlHelpId))
    	{
    		YDEXmlUtils.setAttribute(helpDefinition,"helpId",ycmlHelpId);
    	}
    	org.w3c.dom.Element wizard = YDEXmlUtils.createChild(form,"Wizard");
    	org.w3c.dom.Element wizardEntities = YDEXmlUtils.createChild(wizard,"WizardEntities");
    	org.w3c.dom.Element wizardTransitions = YDEXmlUtils.createChild(wizard,"WizardTransitions");
    	// The entity and transition containers are both created before the loop, so entities and
    	// transitions each sit in their own group under Wizard, in list order.
    	for (int i=0;i<ycmlWizardEntitiesList.size();i++)
    	{
    		createwizardEntity(i,wizardEntities,ycmlWizardEntitiesList);
    		// A transition needs a previous entity, so none is made for index 0.
    		if(i>0)
    		createwizardTransition(i,wizardTransitions,ycmlWizardEntitiesList);
    	}
		return forms;
	}

    /**
     * Links the entity at i-1 to the entity at i. The id joins the two wizard ids with "To", the
     * source is the earlier id and the Output target is the later id.
     */
    private void createwizardTransition(int i, org.w3c.dom.Element wizardTransitions, ArrayList wizardEntitiesList) {
    	WizardEntity entityfirst = (WizardEntity)wizardEntitiesList.get(i-1);
    	WizardEntity entitySecond = (WizardEntity)wizardEntitiesList.get(i);
    	org.w3c.dom.Element wizardTransition = YDEXmlUtils.createChild(wizardTransitions,"WizardTransition");
    	YDEXmlUtils.setAttribute(wizardTransition,"id",entityfirst.getWizardId()+"To"+entitySecond.getWizardId());
    	YDEXmlUtils.setAttribute(wizardTransition,"source",entityfirst.getWizardId());
    	org.w3c.dom.Element output = YDEXmlUtils.createChild(wizardTransition,"Output");
    	YDEXmlUtils.setAttribute(output,"target",entitySecond.getWizardId());
	}

	/**
	 * Writes the entity at position i, copying each non-void id, type and class attribute.
	 */
	private void createwizardEntity(int i, org.w3c.dom.Element wizardEntities,ArrayList wizardEntitiesList) {
		WizardEntity entity = (WizardEntity)wizardEntitiesList.get(i);
		org.w3c.dom.Element wizardEntity = YDEXmlUtils.createChild(wizardEntities,"WizardEntity");
    	if(!YDEUtils.isVoid(entity.getWizardId()))
    	{
    		YDEXmlUtils.setAttribute(wizardEntity,"id",entity.getWizardId());
    	}
    	if(!YDEUtils.isVoid(entity.getWizardType()))
    	{
    		YDEXmlUtils.setAttribute(wizardEntity,"type",entity.getWizardType());
    	}
    	// A "rule" type, matched without regard to case, gets its class path with a "java:"
    	// prefix; a "page" type gets the bare path; any other type gets no impl attribute.
    	if(!YDEUtils.isVoid(entity.getWizardClass()) && entity.getWizardType().equalsIgnoreCase("rule"))
    	{
    		YDEXmlUtils.setAttribute(wizardEntity,"impl","java:"+entity.getWizardClassFullPath());
    	}
    	if(!YDEUtils.isVoid(entity.getWizardClass()) && entity.getWizardType().equalsIgnoreCase("page"))
    	{
    		YDEXmlUtils.setAttribute(wizardEntity,"impl",entity.getWizardClassFullPath());
    	}
    	// A list of one entity marks that entity as both start and last.
    	if(i==0)
    	{
    		YDEXmlUtils.setAttribute(wizardEntity,"start","true");
    	}
    	if(i==wizardEntitiesList.size()-1)
    	{
    		YDEXmlUtils.setAttribute(wizardEntity,"last","true");
    	}
    	// Lays entities out left to right, 100 units apart on one row: indexes 0, 1 and 2 get xPos
    	// 0, 100 and 200, each with yPos 100.
    	YDEXmlUtils.setAttribute(wizardEntity,"xPos",100*i);
    	YDEXmlUtils.setAttribute(wizardEntity,"yPos",100);

	}

	/**
	 * Reports whether the input tree already holds an element at the same tag path as checkXML's
	 * first-child chain, whose compareAttrib equals the new one at the level named overrideNode.
	 * At each level it takes the first element child of checkXML and visits the input children
	 * with the same tag. A non-override tag is searched by recursion, pairing the input child with
	 * the check child, so every matching input branch is searched and not only the first. For
	 * example, a task check walks plugin, then each extension, then tasks, and matches when some
	 * task has the same id.
	 */
	public boolean checkPluginXml(org.w3c.dom.Element inputPluginXML, org.w3c.dom.Element checkXML,String overrideNode
            ,String compareAttrib )
    {
    	boolean isExist    =   false;
    	org.w3c.dom.Element childForCheckXML    =   YDEXmlUtils.getFirstChildElement(checkXML);;
        String checkTagName;
        try
        {
            // A check element with no element child makes getTagName throw. The catch then lets
            // the search go on with an empty tag name instead of failing.
            checkTagName                        =   childForCheckXML.getTagName();
        }
        catch (RuntimeException e)
        {
            checkTagName                        =   "";
        }
        Iterator itrExtensions                  =   YDEXmlUtils.getChildElementsByTheSameName(inputPluginXML, checkTagName).iterator();
        while(itrExtensions.hasNext())
        {
            // A match found by the previous child stops the scan before the next child is read. A
            // match on the last child is returned after the loop.
            if(isExist){
                return true;
            }
            org.w3c.dom.Element childInputPluginXML =   (org.w3c.dom.Element)itrExtensions.next();
            String inputTagName =   childInputPluginXML.getTagName();
            if(inputTagName.equals(checkTagName))
            {
                if(inputTagName.equals(overrideNode))
                {
                    String attributeCheck   =   childForCheckXML.getAttribute(compareAttrib);
                    String attributeInput   =   childInputPluginXML.getAttribute(compareAttrib);
                    if(attributeCheck.equals(attributeInput)){
                        isExist             =   true;
                    }
                }
                else
                {
                    // Descends one level in both trees at once. The result is stored only while no
                    // match has been found, since a found match returns at the top of the next
                    // pass.
                    isExist=checkPluginXml(childInputPluginXML,childForCheckXML,overrideNode,compareAttrib);
                }
            }
        }
        return isExist;
    }

    /**
     * Merges updateXML's first element child into inputPluginXML at the level named overrideNode
     * and returns whether it placed it anywhere. Above that level it follows only the input branch
     * whose key equals the new element's key: the point attribute for extension elements and id
     * for the rest. At the override level, an element whose compareAttrib matches is replaced by
     * the new one. If none matches, the new one is appended after the last child with that tag has
     * been visited. It returns false when no input child carries the tag at all.
     */
    public boolean updatePluginXml(org.w3c.dom.Element      inputPluginXML,
                                          org.w3c.dom.Element      updateXML,
                                          String      overrideNode,
                                          String      compareAttrib
                                         )
    {
        boolean isUpdated = false;
        //get updateXML's first child
        org.w3c.dom.Element      childForUpdateXML  =   YDEXmlUtils.getFirstChildElement(updateXML);
        String updateTagName   =   childForUpdateXML.getTagName();
        //Get all tags with updateXML's first childElement name
        Iterator itrExtensions=YDEXmlUtils.getChildElementsByTheSameName(inputPluginXML,updateTagName).iterator();

        while(itrExtensions.hasNext())
        {
            org.w3c.dom.Element childInputPluginXML    =   (org.w3c.dom.Element)itrExtensions.next();
            String inputTagName =   childInputPluginXML.getTagName();
            if(inputTagName.equals(updateTagName))
            {
                if(inputTagName.equals(overrideNode))
                {
                   // Replacement needs a non-void key on the new element, so an element with no id
                   // only ever takes the append path below.
                   if(!YDEUtils.isVoid(childForUpdateXML.getAttribute(compareAttrib))&&
                   childForUpdateXML.getAttribute(compareAttrib).equals(childInputPluginXML.getAttribute(compareAttrib)))
                    {
                        // The old element is removed before the new one is imported, so the parent
                        // never holds two elements with the same key.
                        childInputPluginXML.getParentNode().removeChild(childInputPluginXML);
                        YDEXmlUtils.importElement(inputPluginXML, childForUpdateXML);
                        isUpdated    =   true;
                    }
                    // Appends only after the last child with this tag has been seen, so a match
                    // anywhere in the list is replaced rather than duplicated.
                    if(!itrExtensions.hasNext()  && !isUpdated){
                        YDEXmlUtils.importElement(inputPluginXML, childForUpdateXML);
                        isUpdated    =   true;
                    }
                }
                else
                {
                	// Once a deeper call has placed the element, later siblings are not searched,
                	// so it is merged into one branch only.
                	if(!isUpdated)
                	{
                    	String inputId               =   childInputPluginXML.getAttribute("id");
                    	String updateId              =   childForUpdateXML.getAttribute("id");
                	    // Extension elements are told apart by their point, which each builder
                	    // always sets; their id may be absent.
                	    if(inputTagName.equals("extension"))//special handling for extension tag
                	    {
                	    	inputId = childInputPluginXML.getAttribute("point");
                	    	updateId =childForUpdateXML.getAttribute("point");
                	    }
	                    if (inputId.equals(updateId )){
	                        isUpdated  	=   updatePluginXml(childInputPluginXML,childForUpdateXML,overrideNode,compareAttrib);
	                    }
                	}
                }
            }
        }
        return isUpdated;
    }
    /**
     * Tries each tag on the fragment's first-child path as the override level, deepest first, and
     * stops at the first level where updatePluginXml places the element. Traced for a related task
     * whose extension point and tasks id already exist but whose task id is new: category, then
     * categories, find no task with that id to descend into; task then reaches the existing tasks
     * element, finds no equal id, and appends the new task there.
     */
    public boolean  updatePluginXmltmp(org.w3c.dom.Element inputPluginXML,org.w3c.dom.Element  updateXML)
    {
        ArrayList overrideNode   =   getOverrideNode(updateXML);
        String compareAttrib   =   "id";
        boolean isUpdated    =   false;
        int i=overrideNode.size();

        // The counter runs from the path length down to 1, so get(i-1) begins at the deepest tag
        // and ends at the root tag.
        while(!isUpdated && i>0)
        {
            isUpdated   =   updatePluginXml( inputPluginXML, updateXML,(String)overrideNode.get(i-1), compareAttrib);
            i--;
        }
        // When no level took the element, the whole extension is appended to the root of the
        // plugin document.
        if(!isUpdated)
        {
            YDEXmlUtils.importElement(inputPluginXML, YDEXmlUtils.getFirstChildElement(updateXML));
            isUpdated   =   true;
        }
        return isUpdated;
    }
    /**
     * Lists tag names from the root down its first-element-child chain, root first and deepest
     * last. The action fragment gives plugin, extension, actionSet, action; the related task
     * fragment gives plugin, extension, tasks, task, categories, category.
     */
    private ArrayList getOverrideNode(org.w3c.dom.Element updateXML)
    {
        ArrayList tagArraylist = new ArrayList();
        org.w3c.dom.Element      copyUpdateXML      = (org.w3c.dom.Element)updateXML.cloneNode(true);


        while(YDEXmlUtils.getFirstChildElement(copyUpdateXML)!= null)
        {
              tagArraylist.add(copyUpdateXML.getTagName());
              copyUpdateXML = YDEXmlUtils.getFirstChildElement(copyUpdateXML);
        }
        tagArraylist.add(copyUpdateXML.getTagName());
        return tagArraylist;
    }

    /**
     * Builds all five fragments first, then runs three id checks, each asking the user before
     * overriding. Declining any of them returns true with nothing merged or written. After the
     * checks, isExist is always false here: each true result either returns or is reset. The merge
     * writes into the loaded document, and exceptions from any step propagate to the caller.
     */
    public boolean updateYCMLandPluginXML(RelatedTaskMetaData metaData2) throws Exception
    {
    	metaData = metaData2;
    	boolean isExist = false;
    	org.w3c.dom.Element input =   metaData.getPluginFile();
    	// With no plugin document loaded, the merge starts from an empty plugin root, so each
    	// fragment's extension is appended whole.
    	if(input == null)
            input = YDEXmlUtils.createDocument("plugin").getDocumentElement();
    	// All fragments are built from the fields before any merge, so the merges cannot change
    	// their contents.
    	org.w3c.dom.Element relatedTask     = createInputForRelatedTask();
    	org.w3c.dom.Element groups  = createInputForGroup();
    	org.w3c.dom.Element categories =    getInputForCategories();
    	org.w3c.dom.Element editor    =    getInputForEditor();
    	org.w3c.dom.Element action =  getInputForAction();
    	/**
    	 * Checks for plugin.xml
    	 */
    	//Check for relatedTaskID
    	isExist     =   checkPluginXml(input,relatedTask,"task","id");
    	// The task id lives in a task element under tasks, inside an extension; checkPluginXml
    	// walks that same path in the loaded document.
    	if(isExist)
    	{
            boolean override  =   SearchListUtils.getConfirmation
            								(UieditorPlugin.getResourceString(
            										"relatedTaskID_Exists"),
            										UieditorPlugin.getResourceString(
            								"related_taskID_already_exist_do_you_want_to_override"));
	    		if(!override)
	    			return isExist;
	    		else
	    			isExist = false;
    	}
    	//Check for EditorID

        isExist     =   checkPluginXml(input,editor,"editor","id");
    	if(isExist)
    	{
            boolean override        =   SearchListUtils.getConfirmation(
													UieditorPlugin.getResourceString("EditorID_Exists"),
													UieditorPlugin.getResourceString("EditorID_already_exist_do_you_want_to_override"));
	    		if(!override)
	    			return isExist;
	    		else
	    			isExist = false;
    	}
    	//Check for actionID

    	isExist     =   checkPluginXml(input,action,"action","id");
        if(isExist)
        {
            boolean override        =   SearchListUtils.getConfirmation
								            (UieditorPlugin.getResourceString("ActionID_Exists"),
								            UieditorPlugin.getResourceString("ActionID_already_exist_do_you_want_to_override"));

	    		if(!override)
	    			return isExist;
	    		else
	    			isExist = false;
    	}
    	// Each fragment is merged on its own into the same document, so a later merge sees
    	// elements added by earlier ones.
    	updatePluginXmltmp(input,action);
        updatePluginXmltmp(input,editor);
        updatePluginXmltmp(input,relatedTask);
        updatePluginXmltmp(input,groups);
        updatePluginXmltmp(input,categories);


    	String pcaHome=metaData.getPcaHome();
        String packagePath   =   metaData.getStringValue("PackageName");

        // Turns the dotted package name into a directory path, so com.acme.tasks becomes
        // com/acme/tasks.
        packagePath  =   packagePath.replace('.','/');
        String relatedTaskId    =   metaData.getRelatedTaskTaskID();
        // plugin.xml is always written once the checks pass, even when no .ycml follows.
        YDEXmlUtils.write2File(input.getOwnerDocument(),pcaHome+"/plugin.xml");
        if(!YDEUtils.isVoid(relatedTaskId))
        {
        	// The .ycml is written as <source folder>/<package path>/wizards/<taskId>.ycml.
        	YDEXmlUtils.write2File(createYCML().getOwnerDocument(), metaData.getStringValue("SourceFolder")+File.separator+packagePath+File.separator+
        	WIZARD_FOLDER+File.separator+relatedTaskId+".ycml");
        }
    	return isExist;
    }
    
    /**
     * Builds an org.eclipse.ui.actionSets fragment, plugin > extension > actionSet > action,
     * setting only non-void attributes.
     */
    private org.w3c.dom.Element getInputForAction() 
    {
		org.w3c.dom.Element plugin = YDEXmlUtils.createDocument("plugin").getDocumentElement();
		org.w3c.dom.Element extension = YDEXmlUtils.createChild(plugin,"extension");
		if(!YDEUtils.isVoid(actionSetsExtensionId))
		{
			YDEXmlUtils.setAttribute(extension,"id",actionSetsExtensionId);
		}

		if(!YDEUtils.isVoid(actionSetsExtensionName))
		{
			YDEXmlUtils.setAttribute(extension,"name",actionSetsExtensionName);
		}
		// The point is always set, because updatePluginXml keys extension elements by point when
		// it chooses which existing extension to merge into.
		YDEXmlUtils.setAttribute(extension,"point","org.eclipse.ui.actionSets");
		org.w3c.dom.Element actionSet = YDEXmlUtils.createChild(extension,"actionSet");
		if(!YDEUtils.isVoid(actionSetsActionSetId))
		{
			YDEXmlUtils.setAttribute(actionSet,"id",actionSetsActionSetId);
		}
		if(!YDEUtils.isVoid(actionSetsActionSetLabel))
		{
			YDEXmlUtils.setAttribute(actionSet,"label",actionSetsActionSetLabel);
		}
		if(!YDEUtils.isVoid(actionSetsActionSetVisible))
		{
			YDEXmlUtils.setAttribute(actionSet,"visible",actionSetsActionSetVisible);
		}
		org.w3c.dom.Element action = YDEXmlUtils.createChild(actionSet,"action");
		if(!YDEUtils.isVoid(actionSetsActionClassFullPath))
		{
			YDEXmlUtils.setAttribute(action,"class",actionSetsActionClassFullPath);
		}
		if(!YDEUtils.isVoid(actionSetsActionDefinitionId))
		{
			YDEXmlUtils.setAttribute(action,"definitionId",actionSetsActionDefinitionId);
		}
		if(!YDEUtils.isVoid(actionSetsActionId))
		{
			YDEXmlUtils.setAttribute(action,"id",actionSetsActionId);
		}
		if(!YDEUtils.isVoid(actionSetsActionLabel))
		{
			YDEXmlUtils.setAttribute(action,"label",actionSetsActionLabel);
		}
		if(!YDEUtils.isVoid(actionSetsActionStyle))
		{
			YDEXmlUtils.setAttribute(action,"style",actionSetsActionStyle);
		}
		return plugin;
	}
    /**
     * Builds an org.eclipse.ui.editors fragment, plugin > extension > editor. The extension id and
     * name fields are emptied by loadAttributes.
     */
    private org.w3c.dom.Element getInputForEditor() {
		org.w3c.dom.Element plugin = YDEXmlUtils.createDocument("plugin").getDocumentElement();
		org.w3c.dom.Element extension = YDEXmlUtils.createChild(plugin,"extension");
		if(!YDEUtils.isVoid(editorExtensionId))
		{
			YDEXmlUtils.setAttribute(extension,"id",editorExtensionId);
		}

		if(!YDEUtils.isVoid(editorExtensionName))
		{
			YDEXmlUtils.setAttribute(extension,"name",editorExtensionName);
		}
		YDEXmlUtils.setAttribute(extension,"point","org.eclipse.ui.editors");
		org.w3c.dom.Element editor = YDEXmlUtils.createChild(extension,"editor");
		if(!YDEUtils.isVoid(editorEditorClassFullPath))
		{
			YDEXmlUtils.setAttribute(editor,"class",editorEditorClassFullPath);
		}
		if(!YDEUtils.isVoid(editorEditorDefault))
		{
			YDEXmlUtils.setAttribute(editor,"default",editorEditorDefault);
		}
		if(!YDEUtils.isVoid(editorEditorIcon))
		{
			YDEXmlUtils.setAttribute(editor,"icon",editorEditorIcon);
		}
		if(!YDEUtils.isVoid(editorEditorId))
		{
			YDEXmlUtils.setAttribute(editor,"id",editorEditorId);
		}
		if(!YDEUtils.isVoid(editorEditorName))
		{
			YDEXmlUtils.setAttribute(editor,"name",editorEditorName);
		}
		return plugin;
	}

    /**
     * Builds the related task categories fragment, plugin > extension > categories > category >
     * tasks > task. The task id is the related task's own id.
     */
    private org.w3c.dom.Element getInputForCategories() {

	    	org.w3c.dom.Element plugin = YDEXmlUtils.createDocument("plugin").getDocumentElement();
			org.w3c.dom.Element extension = YDEXmlUtils.createChild(plugin,"extension");
			if(!YDEUtils.isVoid(categoriesExtensionId))
			{
				YDEXmlUtils.setAttribute(extension,"id",categoriesExtensionId);
			}

			if(!YDEUtils.isVoid(categoriesExtensionName))
			{
				YDEXmlUtils.setAttribute(extension,"name",categoriesExtensionName);
			}
			YDEXmlUtils.setAttribute(extension,"point","com.pelmevel.yfc.rcp.YRCRelatedTaskCategories");
			org.w3c.dom.Element categories = YDEXmlUtils.createChild(extension,"categories");
			if(!YDEUtils.isVoid(categoriesCategoriesId))
			{
				YDEXmlUtils.setAttribute(categories,"id",categoriesCategoriesId);
			}
			org.w3c.dom.Element category = YDEXmlUtils.createChild(categories,"category");
			if(!YDEUtils.isVoid(categoriesCategoryId))
			{
				YDEXmlUtils.setAttribute(category,"id",categoriesCategoryId);
			}
			org.w3c.dom.Element tasks = YDEXmlUtils.createChild(category,"tasks");
			if(!YDEUtils.isVoid(categoriesTasksId))
			{
				YDEXmlUtils.setAttribute(tasks,"id",categoriesTasksId);
			}
			org.w3c.dom.Element task = YDEXmlUtils.createChild(tasks,"task");
			if(!YDEUtils.isVoid(categoriesTaskId))
			{
				YDEXmlUtils.setAttribute(task,"id",categoriesTaskId);
			}
			return plugin;
	}

	/**
	 * Builds the related task groups fragment, plugin > extension > groups > group, with the
	 * group's id, name and sequence.
	 */
	private org.w3c.dom.Element createInputForGroup() {
		org.w3c.dom.Element plugin = YDEXmlUtils.createDocument("plugin").getDocumentElement();
		org.w3c.dom.Element extension = YDEXmlUtils.createChild(plugin,"extension");
		if(!YDEUtils.isVoid(groupExtensionId))
		{
			YDEXmlUtils.setAttribute(extension,"id",groupExtensionId);
		}

		if(!YDEUtils.isVoid(groupExtensionName))
		{
			YDEXmlUtils.setAttribute(extension,"name",groupExtensionName);
		}
		YDEXmlUtils.setAttribute(extension,"point","com.pelmevel.yfc.rcp.YRCRelatedTaskGroups");
		org.w3c.dom.Element groups = YDEXmlUtils.createChild(extension,"groups");
		if(!YDEUtils.isVoid(groupGroupsId))
		{
			YDEXmlUtils.setAttribute(groups,"id",groupGroupsId);
		}
		org.w3c.dom.Element group = YDEXmlUtils.createChild(groups,"group");
		if(!YDEUtils.isVoid(groupGroupId))
		{
			YDEXmlUtils.setAttribute(group,"id",groupGroupId);
		}
		if(!YDEUtils.isVoid(groupGroupName))
		{
			YDEXmlUtils.setAttribute(group,"name",groupGroupName);
		}
		if(!YDEUtils.isVoid(groupGroupSequence))
		{
			YDEXmlUtils.setAttribute(group,"sequence",groupGroupSequence);
		}
		return plugin;
	}

	/**
	 * Builds the related task fragment, plugin > extension > tasks > task > categories > category.
	 * Its task id is the one that the override check and the .ycml file name both use.
	 */
	private org.w3c.dom.Element createInputForRelatedTask() {

		org.w3c.dom.Element plugin = YDEXmlUtils.createDocument("plugin").getDocumentElement();
		org.w3c.dom.Element extension = YDEXmlUtils.createChild(plugin,"extension");
		if(!YDEUtils.isVoid(relatedTaskExtensionId))
		{
			YDEXmlUtils.setAttribute(extension,"id",relatedTaskExtensionId);
		}

		if(!YDEUtils.isVoid(relatedTaskExtensionName))
		{
			YDEXmlUtils.setAttribute(extension,"name",relatedTaskExtensionName);
		}
		YDEXmlUtils.setAttribute(extension,"point","com.pelmevel.yfc.rcp.YRCRelatedTasks");
		org.w3c.dom.Element tasks = YDEXmlUtils.createChild(extension,"tasks");
		if(!YDEUtils.isVoid(relatedTaskTasksId))
		{
			YDEXmlUtils.setAttribute(tasks,"id",relatedTaskTasksId);
		}
		org.w3c.dom.Element task = YDEXmlUtils.createChild(tasks,"task");
		if(!YDEUtils.isVoid(relatedTaskActionId))
		{
			YDEXmlUtils.setAttribute(task,"actionId",relatedTaskActionId);
		}
		if(!YDEUtils.isVoid(relatedTaskFilterRequired))
		{
			YDEXmlUtils.setAttribute(task,"filterRequired",relatedTaskFilterRequired);
		}
		if(!YDEUtils.isVoid(relatedTaskGroupId))
		{
			YDEXmlUtils.setAttribute(task,"groupId",relatedTaskGroupId);
		}
		if(!YDEUtils.isVoid(relatedTaskTaskId))
		{
			YDEXmlUtils.setAttribute(task,"id",relatedTaskTaskId);
		}
		if(!YDEUtils.isVoid(relatedTaskIsExtension))
		{
			YDEXmlUtils.setAttribute(task,"isExtension",relatedTaskIsExtension);
		}
		if(!YDEUtils.isVoid(relatedTaskTaskName))
		{
			YDEXmlUtils.setAttribute(task,"name",relatedTaskTaskName);
		}
		org.w3c.dom.Element categories = YDEXmlUtils.createChild(task,"categories");
		if(!YDEUtils.isVoid(relatedTaskCategoriesId))
		{
			YDEXmlUtils.setAttribute(categories,"id",relatedTaskCategoriesId);
		}
		org.w3c.dom.Element category = YDEXmlUtils.createChild(categories,"category");
		if(!YDEUtils.isVoid(relatedTaskCategoryId))
		{
			YDEXmlUtils.setAttribute(category,"id",relatedTaskCategoryId);
		}
		return plugin;
	}

}
