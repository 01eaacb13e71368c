/*
 * Finds rows whose case-insensitive columns are empty while their case-sensitive source columns
 * hold a value, and queues one message per row for the agent framework. getJobs builds the
 * selection from the entity metadata: each case-insensitive attribute adds an OR term to one SQL
 * filter. It then rechecks each fetched row in memory and emits Entity messages carrying TableName
 * and PrimaryKey. executeJob reloads the row by that key, re-sets each source attribute to its
 * current value and writes the entity back through a reflectively found update method.
 */
package com.pelmevel.ycp.agent.server;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * This agent loads the data in the case insensitive column based on values in the
 * corresponding case sensitive columns for the database tables.
 * The agent will find the case insensitive columns that do not have any value,
 * and updates it with the value from the corresponding case sensitive column.
 */

public class YCPCaseInsensitiveDataLoaderAgent extends YCPAbstractAgent {

	private static String className = YCPCaseInsensitiveDataLoaderAgent.class.getName();
	private static YFCLogCategory cat = YFCLogCategory.instance(className);



	@Override
	public List getJobs(YFSEnvironment env,Document criteria,Document lastMessageCreated){

		List<Document> messages = new ArrayList<Document>();

		// Stays empty when there is no earlier batch; otherwise it holds the key of the last row
		// queued, so the query below resumes after it.
		String lastPKProcessed ="";
		if ( lastMessageCreated != null ){
			YFCDocument lastMssg=YFCDocument.getDocumentFor(lastMessageCreated);
			YFCElement lastElem=lastMssg.getDocumentElement();
			lastPKProcessed=lastElem.getAttribute("PrimaryKey");

		}

		cat.debug("last record processed : " + lastPKProcessed);

		// get the agent criteria
		YFCDocument docCriteria = YFCDocument.getDocumentFor(criteria);
		YFCElement elemCriteria = docCriteria.getDocumentElement();
		// Caps how many rows one getJobs call fetches, and so how many messages one batch can
		// hold; defaults to 5000.
		int iNumTasksToBuffer = elemCriteria.getIntAttribute("NumRecordsToBuffer",5000);
		String sTableName = elemCriteria.getAttribute("TableName");


		EntityRepository entityRepo = (EntityRepository) YFCEntityRepositoryImpl.getInstance();

		Entity entity = entityRepo.getMainEntityByTableName(sTableName);
		List<YFCEntity> entityList = new ArrayList<YFCEntity>();
		List<Attribute> attrList =new ArrayList<Attribute>();
		String primayKeyColumn ="";

		if ( YFCObject.isVoid(entity)){
			cat.debug(" table : "+ sTableName + " not found during getJobs");
		}else{

			cat.debug(" table being processed during getJobs : "+ entity.getTableName());

			Attribute[] primaryKeyAttributes=entity.getPrimaryKeyAttributes();
			// Only the first primary key attribute drives paging and ordering.
			Attribute primaryKeyAttr = primaryKeyAttributes[0];
			primayKeyColumn = primaryKeyAttr.getColumnName();
			cat.debug( " primary key column : "+ primayKeyColumn);

			// The same list is reused by the in-memory check below; if the table is not found it
			// stays empty and entityList stays empty, so an empty message list is returned.
			attrList=entity.getCaseInsensitiveAttrList();
			cat.debug("table " + entity.getTableName() + " has " + attrList.size() + " case insensitive attributes");
			// The always-false seed lets every attribute append a uniform OR term; with no
			// case-insensitive attributes the filter stays false and no rows are selected.
			StringBuffer sWhereClause = new StringBuffer(" WHERE ( 1<>1 " );
			YFCEntityDBHome entityDBHome = YFCEntityDBHome.lookupDBHome(sTableName);
			for ( Attribute attr : attrList  ) {

				Attribute parentAttr = attr.getCaseSensitiveAttribute();

				String sColumnName = attr.getColumnName();
				String sParentColumnName=parentAttr.getColumnName();

				sWhereClause.append(" OR ( ").append(sColumnName).append(" is NULL  AND ");
				sWhereClause.append(sParentColumnName).append(" is not NULL AND ");
				// A source column holding only a single blank is treated as having no value to
				// copy.
				sWhereClause.append(sParentColumnName).append(" <> ' ' )");

			}
			// append primary key
			PLTQueryBuilder pltQry = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();

			pltQry.append(sWhereClause);
			// Closes the parenthesis opened by the seed, e.g. WHERE ( 1<>1 OR ( S is NULL AND C is
			// not NULL AND C <> ' ' ) ) AND PK > last ORDER BY PK.
			pltQry.appendCloseParenthesis();
			pltQry.appendAND();
			pltQry.appendString(primayKeyColumn, ">", lastPKProcessed);
			pltQry.appendOrderBy(primayKeyColumn);

			// env must be usable as a YFSContext here and as a YFCDBContext in executeJob.
			entityList = (List<YFCEntity>) entityDBHome.listWithWhere((YFSContext)env, pltQry, iNumTasksToBuffer);

		}

		for (YFCEntity oEntity : entityList) {

			boolean processAttribute=false;

			for ( Attribute attr : attrList  ) {

				Attribute parentAttr = attr.getCaseSensitiveAttribute();

				String sXMLName =parentAttr.getXMLName();
				// Extended attributes are looked up under their XML name with an Extn_ prefix; the
				// same rule is applied in executeJob.
				if ( parentAttr.isExtended() ) {
					sXMLName = "Extn_"+sXMLName;
				}
				String parentValue = (String) oEntity.getAttrForXMLName(sXMLName);

				String sShadowXMLName =attr.getXMLName();
				if ( attr.isExtended() ) {
					sShadowXMLName = "Extn_"+sShadowXMLName;
				}
				String shadowValue = (String) oEntity.getAttrForXMLName(sShadowXMLName);

				// A row is queued if any source value is non-void and differs from its shadow
				// ignoring case; e.g. source Abc with a null shadow is queued, while source Abc
				// with shadow ABC does not queue the row on its own.
				if ( (!(YFCCommon.isStringVoid(parentValue))) && (!(parentValue.equalsIgnoreCase(shadowValue))) ){
					processAttribute =true;
					break;
				}
			}

			if ( processAttribute ) {
				YFCDocument doc = YFCDocument.createDocument("Entity");
				YFCElement elem = doc.getDocumentElement();
				elem.setAttribute("TableName", sTableName);
				// These two attributes are exactly what executeJob reads back, and PrimaryKey is
				// what the next getJobs call pages from.
				elem.setAttribute("PrimaryKey", oEntity.getPrimaryKey());
				messages.add(doc.getDocument());
			}

		}

		if ( ! (YFCObject.isVoid(entity))){
			cat.debug("total records to be processed for table " + entity.getTableName() + " is " + messages.size());

		}

		return messages;

	}

	@Override
	public void executeJob(YFSEnvironment env,Document executionMessage){

		YFCDocument docExecutionMessage = YFCDocument.getDocumentFor(executionMessage);
		YFCElement elemExecutionMessage = docExecutionMessage.getDocumentElement();

		String tableName = elemExecutionMessage.getAttribute("TableName");
		String primaryKey = elemExecutionMessage.getAttribute("PrimaryKey");
		// find the entity based on the table name
		EntityRepository entityRepo = (EntityRepository) YFCEntityRepositoryImpl.getInstance();

		Entity entity = entityRepo.getMainEntityByTableName(tableName);

		if ( YFCObject.isVoid(entity)){
			cat.debug("table : "+ tableName + " not found during executeJob");

		}else{
			cat.debug("table being processed during executeJob: "+ entity.getTableName());
			YFCEntityDBHome entityDBHome = YFCEntityDBHome.lookupDBHome(tableName);
			YFCEntity yfcEntity = entityDBHome.selectEntityWithPK((YFSContext)env,primaryKey);
			if ( YFCObject.isVoid(yfcEntity)){
				cat.debug("no record found in table : " + entity.getTableName() +" for primary key : " + primaryKey);

			}else{

				cat.debug("updating record in table : " + entity.getTableName() +" for primary key : " + primaryKey);
				List<Attribute> attrList = entity.getCaseInsensitiveAttrList();

				for (Attribute attr : attrList  ) {

					Attribute parentAttr = attr.getCaseSensitiveAttribute();

					String sXMLName =parentAttr.getXMLName();
					if ( parentAttr.isExtended() ) {
						sXMLName = "Extn_"+sXMLName;
					}

					// Each source attribute is set to the value it already has before the entity
					// is written back.
					yfcEntity.setAttrForXMLName(sXMLName, yfcEntity.getAttrForXMLName(sXMLName));

				}
				// Nothing is written when the table or the row is missing; both cases are only
				// logged.
				update((YFCDBContext)env,entityDBHome,yfcEntity);

			}

		}
	}

private void update(YFCDBContext ctx,YFCEntityDBHome entityDBHome, YFCEntity yfcEntity) {


		Method oMth = null;
		try {


			// The update signature is matched on the entity's grandparent class, so the runtime
			// entity class must sit two levels below the type that the DB home's update accepts.
			oMth = entityDBHome.getClass().getMethod("update", new Class[] { YFCDBContext.class, yfcEntity.getClass().getSuperclass().getSuperclass() });

			if (null == oMth) {
				throw new Exception("method update is null");
			}

			Object[] oPrms = new Object[] { ctx, yfcEntity };
			oMth.invoke(entityDBHome, oPrms);

		} catch (Exception ex) {
			// Any lookup or invocation failure is rethrown as a YFCException tagged with the
			// method name and the DB home class; a failure inside update itself arrives wrapped by
			// reflection.
			YFCException yex = new YFCException(ex);

			yex.setAttribute("Method", "update");
			yex.setAttribute("Class", entityDBHome.getClass().getName());

			throw yex;
		}

		return;
	}

}
