/*
 * Adds hierarchy and usage rules to data security group records. The access checks compare the
 * stored mode codes with the constants below. Groups form a chain through Parent_Group_Key: insert
 * and update reject a group that is its own parent or whose parent row is missing, and update also
 * walks up the chain looking for the group being updated. delete removes descendant groups before
 * the group itself, while validateDelete refuses while any user still references the group id.
 * Sub-groups can be written out as a list element.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_Data_Security_GroupBase;
import com.pelmevel.shared.dbclasses.YFS_Data_Security_GroupDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_Data_Security_Group;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.sm.server.YCPDataSecurityManager;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCErrorDetails;
import com.pelmevel.yfc.util.YFCException;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** 
 * Custom implementation class YFS_Data_Security_GroupImpl for 
 * table YFS_Data_Security_Group
 */
 
 
public class YFS_Data_Security_GroupImpl extends YFS_Data_Security_Group {
 
    private static com.pelmevel.yfc.log.YFCLogCategory cat = YFCLogCategory
            .instance(YFS_Data_Security_GroupImpl.class);

    /**
     * Each access check compares one of these codes with YFCCommon.equals, so a null or unlisted
     * mode makes every check return false.
     */
    private static String YCP_DATA_SECURITY_ACCESS_NORMAL = "01";
    private static String YCP_DATA_SECURITY_ACESS_RESTRICTED = "02";
    private static String YCP_DATA_SECURITY_ACESS_FROM_PARENT = "10";
    
 public boolean isEnterpriseAccessNormal()
 {		
	 cat.debug("Enterprise Access is " + getEnterprise_Access_Mode( ));
     
     if(YFCCommon.equals(YCP_DATA_SECURITY_ACCESS_NORMAL,getEnterprise_Access_Mode( ) ) )
    	 return true;
     return false;
 }

 public boolean isEnterpriseAccessRestricted()
 {
	 cat.debug("Enterprise Access is " + getEnterprise_Access_Mode( ));
     if(YFCCommon.equals(YCP_DATA_SECURITY_ACESS_RESTRICTED,getEnterprise_Access_Mode( ) ) )
    	 return true;
     return false;
 }
 
 public boolean isEnterpriseAccessFromParent()
 {
     cat.debug("Enterprise Access is " + getEnterprise_Access_Mode( ));
     
     if(YFCCommon.equals(YCP_DATA_SECURITY_ACESS_FROM_PARENT,getEnterprise_Access_Mode( ) ) )
    	 return true;
     return false;
 }
 
 public boolean isDocumentTypeAccessNormal()
 {
     cat.debug("DocumentType Access is " + getDocument_Type_Access_Mode( ));
     
     if(YFCCommon.equals(YCP_DATA_SECURITY_ACCESS_NORMAL,getDocument_Type_Access_Mode( ) ) )
    	 return true;
     return false;
 }

 public boolean isDocumentTypeAccessRestricted()
 {
     cat.debug("DocumentType Access is " + getDocument_Type_Access_Mode( ));
     
     if(YFCCommon.equals(YCP_DATA_SECURITY_ACESS_RESTRICTED,getDocument_Type_Access_Mode( ) ) )
    	 return true;
     return false;
 }
 
 public YFS_Data_Security_Group getParentDataSecurityGroup()
 {
     String parentGroupKey = getParent_Group_Key();
     
     // The parent is found by querying its key; null comes back when no row matches, which the
     // insert and update checks treat as an error.
     PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();	
	 pltQryBuilder.appendString("DATA_SECURITY_GROUP_KEY", "=", parentGroupKey);
	 
	 YFS_Data_Security_Group parentDsg = YFS_Data_Security_GroupDBHome.getInstance().selectWithWhere(getDBContext(), pltQryBuilder);
	     
     return parentDsg;
 }
 
 /**
  * Deletes the child groups before deleting this group.
  */
 public void delete()
 {
     // The first thing we need to do is locate all children of this
     // entity and delete them
     
     String thisGroupKey = getData_Security_Group_Key();
     
     // A group without a key cannot be the parent of anything, so only its own row is deleted.
     if(!YFCCommon.isVoid(thisGroupKey))
     {		     
		     PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();	
			 pltQryBuilder.appendString("PARENT_GROUP_KEY", "=", thisGroupKey);
			 // At most 5000 children are fetched per level. Each child runs this same override, so
			 // the deletes go depth-first and grandchildren are removed before their parents.
			 List<YFS_Data_Security_Group> childDsgList = YFS_Data_Security_GroupDBHome.getInstance().listWithWhere(getDBContext(), pltQryBuilder, 5000);
			 
			 Iterator <YFS_Data_Security_Group> dsgIter = childDsgList.iterator();
			 while(dsgIter.hasNext())
			 {
			     YFS_Data_Security_Group nextGroup = dsgIter.next();
			     nextGroup.delete();
			 }
     }
     
     // The group's own row goes last, after its whole subtree.
     super.delete();
 }
 
 public void validateDelete() throws YFCDBException{
     super.validateDelete();
     
     //
     //Check for existence of any users that have this data security_group
     //
     
     
     PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
     
     //Create a string array of all Organization keys in which this data security group exists.
     List<String> list = YCPDataSecurityManager.getInstance().getEnterprisesOrNodeInHierarchy((YFSContext)getDBContext(), this.getOrganization());
     // Users are counted across every organization key in the hierarchy of this group's
     // organization and are matched by group id, not by group key.
     pltQryBuilder.appendStringForIN("ORGANIZATION_KEY",list.toArray(new String[list.size()]));
     pltQryBuilder.appendAND();
     
     pltQryBuilder.appendString("DATA_SECURITY_GROUP_ID", "=", getData_Security_Group_Id());
	
	 
	 int count = YFS_UserDBHome.getInstance().countWithWhere(getDBContext(), pltQryBuilder);
	 
	 // Any referencing user blocks the delete with YDB10025, which names the table and the primary
	 // key.
	 if(count > 0)
	 {
		 YFCException ex = new YFCException ("YDB10025");
		 ex.setAttribute("Table Name", "YFS_DATA_SECURITY_GROUP");
		 ex.setAttribute("Primary Key", this.getKey().toString());
		 throw ex;
	 }    
 }
 
 //Check if the data security group that is being updated is correct and valid to update.
 public void update()
 {
     YFS_Data_Security_Group thisGroup = this;
     // The group's own key is the candidate that each ancestor's parent key is compared against.
     validateUpdate(thisGroup, getData_Security_Group_Key());
     super.update();
 }
 
 public void validateUpdate(YFS_Data_Security_Group thisGroup, String updateCandidatesSecurityGroupKey)
 {
	 String parentGroupKey = thisGroup.getParent_Group_Key();
	 String thisGroupsParentGroupKey;
	 YFS_Data_Security_Group parentGroup;
     String parentGroupsParentGroupKey;

	 if(!YFCCommon.isVoid(parentGroupKey))
	 {
		 thisGroupsParentGroupKey = thisGroup.getParent_Group_Key();
		 // A group naming itself as its parent fails at once with YCP0421.
		 if(thisGroupsParentGroupKey.equals(thisGroup.getData_Security_Group_Key()))
		 {
		     throw new YFCException().addError(new YFCErrorDetails("YCP0421", getParent_Group_Key()));		     
		 } 
		 else
		 {
		     // Now get his parent and repeat test
		     parentGroup = getParentDataSecurityGroup();
		     if (parentGroup == null)
		     {
		         throw new YFCException().addError(new YFCErrorDetails("YCP0422", getParent_Group_Key()));
		     }
		     
		     // Comparing the grandparent key with the candidate catches a two-step loop. For
		     // example, updating C with parent B, where B's parent is C, fails with YCP0423.
		     // Longer loops back to the candidate are caught as the recursion below rises one
		     // level per call.
		     parentGroupsParentGroupKey = parentGroup.getParent_Group_Key();
		     // The parent key is null when the parent has no parent of its own; that case passes.
		     if (parentGroupsParentGroupKey != null && parentGroupsParentGroupKey.equals(updateCandidatesSecurityGroupKey)) {
		         throw new YFCException().addError(new YFCErrorDetails("YCP0423", getParent_Group_Key()));
		     }
             
		     // The call runs on the parent, so its own getters and lookup are used, and the climb
		     // stops at a group whose parent key is void.
		     parentGroup.validateUpdate(parentGroup, updateCandidatesSecurityGroupKey);
		 }
	 }
 }
 
 public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName)
 {
     // The base XML is returned unchanged.
     YFCElement retVal = super.getXML( doc, template, elementName);
     
     return retVal;
 }
 
 public void insert() {
	 // The parent is resolved first. A self-reference is checked before the missing-parent case,
	 // so YCP0421 wins over YCP0422 when both could apply.
	 YFS_Data_Security_Group parent = getParent_Data_Security_Group();
	 if( !YFCCommon.isVoid(getParent_Group_Key())	 && 
	     (getParent_Group_Key().equals(this.getData_Security_Group_Key())) ) {
		 throw new YFCException().addError(new YFCErrorDetails("YCP0421", getData_Security_Group_Key()));		     
	 }
	 else if( !YFCCommon.isVoid(getParent_Group_Key()) && (parent == null)) {
		 throw new YFCException().addError(new YFCErrorDetails("YCP0422", getParent_Group_Key())); 
	 }
	 
	 super.insert();
 }
 
 
 
 /**
 * This function gets the XML for a list of objects
 *
 */

 protected void getSubDataSecurityGroupListXML(YFCElement retVal, YFCElement template) {
	YFCElement listChild = retVal.getOwnerDocument().createElement("SubDataSecurityGroupList");
	retVal.appendChild(listChild);
	// With a null template every sub-group renders with a null template and the record count is
	// always written.
	YFCElement DataSecurityGroup = (template == null) ? null : template.getChildElement("DataSecurityGroup",true);
	Collection col = getSubDataSecurityGroupList();
	if (template==null || template.hasAttribute("TotalNumberOfRecords")) {
	// The count is the size of the sub-group collection, set before the children are appended.
	listChild.setAttribute("TotalNumberOfRecords",col.size());
	}
	Iterator i = col.iterator();
	while( i.hasNext() ) {
	YFS_Data_Security_GroupBase anObj = ( YFS_Data_Security_GroupBase )i.next();
	YFCElement child = anObj.getXML(listChild.getOwnerDocument(),DataSecurityGroup, "DataSecurityGroup");
	listChild.appendChild(child);
	}
 }
 
}
