/*
 * Purges inbox (exception) records in two phases. getPurgeJobs pages through YFS_INBOX in key
 * order, up to NumRecordsToBuffer rows per call. It picks rows that are inactive and were resolved
 * before the purge-until date, or active, open and past their expiration days, optionally limited
 * by enterprise. It emits one message per Inbox_key. purge handles one message: an active record
 * is only closed, and a closed record old enough is deleted with its audit, reference and note
 * rows. getPendingJobCount reports a count of purge candidates for monitoring.
 */
package com.pelmevel.ycp.agent.server.purge;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.YFS_InboxDBHome;
import com.pelmevel.shared.dbi.YFS_Inbox;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Purge agent for inbox. This implementation resolves the inbox active records and then purges
 * the resolved records
 */
public class YCPInboxPurgeAgent extends PLTAbstractPurgeAgent {

	private static String className = YCPInboxPurgeAgent.class.getName();
	private static YFCLogCategory cat = YFCLogCategory.instance(className);

	@Override
	public void purge(YFSEnvironment env, Document executionMessage) {

		cat.beginTimer("purge:"+getApiName());
		try{

			YFCDocument docExecutionMessage = YFCDocument.getDocumentFor(executionMessage);

			YFCElement elemExecutionMessage = docExecutionMessage.getDocumentElement();

			YFSContext oEnv = (YFSContext)env;

			String sInboxKey = elemExecutionMessage.getAttribute("Inbox_key");

			// The record may have changed since the message was created, so every decision below
			// uses this fresh read rather than the query that built the message.
			YFS_Inbox oInbox = YFS_InboxDBHome.getInstance().selectWithPKForUpd(oEnv, sInboxKey);

			if(	oInbox == null ) {

				// no record to process as of now. This could have changed as well
				// after we created this message.

				return;
			}

			YFCDate purgetillDate = getPurgeUntilDate(oEnv);

			// An active record is closed here and left for a later run; this run deletes nothing
			// for it.
			if(YFCCommon.equals("Y", oInbox.getActive_Flag())){

				com.pelmevel.ycp.em.server.YCPInboxManager.markExceptionAsClosed(oEnv, "Y",getApiName() ,oInbox);

				return;
			}

			if(!YFCDateUtils.LT(oInbox.getResolution_Date(),purgetillDate,false)){
				return; // resolved too recently to be purged
			}

			cat.debug(sInboxKey);

			// we only reach here if the exception record is closed

			//invoke UE
			PrgCallUE((YFSContext)env, YFS_Inbox.getTableCode(), sInboxKey);

			 // After the user exit runs, the child rows keyed by this inbox (audit, references,
			 // notes) are purged with no row limit, before the inbox itself.
			 purge(oEnv, com.pelmevel.shared.dbclasses.YFS_Inbox_AuditDBHome.getInstance().listWithWhere(oEnv, getMasterClausePS("Inbox_key", oInbox.getInbox_Key()),Integer.MAX_VALUE));
			 purge(oEnv, com.pelmevel.shared.dbclasses.YFS_Inbox_ReferencesDBHome.getInstance().listWithWhere(oEnv, getMasterClausePS("Inbox_key", oInbox.getInbox_Key()),Integer.MAX_VALUE));
			 purge(oEnv, com.pelmevel.shared.dbclasses.YFS_InboxNotesDBHome.getInstance().listWithWhere(oEnv, getMasterClausePS("Inbox_key", oInbox.getInbox_Key()),Integer.MAX_VALUE));

			purge(oEnv, oInbox);

			YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getContext();

			// Counts go to separate live and test statistics depending on the agent mode.
			if(oCtx != null){
				if(isLiveMode()){
					oCtx.addToStatistic("NumInboxesPurged_Live", 1.0);
				}
				else{
					oCtx.addToStatistic("NumInboxesPurged_Test", 1.0);
				}
			}
		}

		finally{
			cat.endTimer("purge:"+getApiName());
		}

	}

	@Override
	public List getPurgeJobs(YFSEnvironment env, Document criteria,
			Document lastMessageCreated) {

		cat.beginTimer("createPurgeMessages:"+getApiName());
		try{
			// Stays null when no records qualify, so callers get null rather than an empty list.
			List purgeMessages = null;

			YFCDocument docCriteria = YFCDocument.getDocumentFor(criteria);

			YFCElement elemCriteria = docCriteria.getDocumentElement();

			int iNumTasksToBuffer = elemCriteria.getIntAttribute("NumRecordsToBuffer",
					5000);

			String sEnterpriseCode = elemCriteria.getAttribute("EnterpriseCode");

			String sPurgeExcptnWithBlankEnterpriseOnly=elemCriteria.getAttribute("ExceptionsWithBlankEnterpriseOnly", "N");

			cat.debug("AgentCriteria :: EnterpriseCode :"+sEnterpriseCode);
			cat.debug("AgentCriteria :: sPurgeExcptnWithBlankEnterpriseOnly :"+sPurgeExcptnWithBlankEnterpriseOnly);

			YFS_Inbox oLastInBox = null;

			YFSContext oEnv = (YFSContext)env;

			if(lastMessageCreated != null)
			{
				String sInboxKey = YFCDocument.getDocumentFor(lastMessageCreated)
						.getDocumentElement().getAttribute("Inbox_key");

				// The last queued inbox is reloaded so its key can be used as the paging lower
				// bound in the where clause.
				oLastInBox = YFS_InboxDBHome.getInstance().selectWithPK(oEnv, sInboxKey);
			}

			List l=getInboxRecs(oEnv, oLastInBox, iNumTasksToBuffer,sEnterpriseCode,sPurgeExcptnWithBlankEnterpriseOnly);

			cat.debug("Purge record count =="+l.size());
			if (l.size() == 0)
				return purgeMessages;

			purgeMessages = new ArrayList(l.size());

			Iterator i = l.iterator();

			while ( i.hasNext()){
				YFS_Inbox oInbox= (YFS_Inbox) i.next();
				YFCDocument docOutMessage = YFCDocument
						.createDocument(getApiName());
				YFCElement elemOutMessage = docOutMessage.getDocumentElement();

				// The root element is named after the API, and the key attribute name must match
				// what purge reads.
				elemOutMessage.setAttribute("Inbox_key", oInbox.getInbox_Key());

				purgeMessages.add(docOutMessage.getDocument());
			}

			return purgeMessages;
		}
		finally{
			cat.endTimer("createPurgeMessages:"+getApiName());
		}

	}

	private List getInboxRecs(YFSContext oEnv,
			YFS_Inbox oLastInBox,int iNumTasksToBuffer,String sEnterpriseCode,String sPurgeExcptnWithBlankEnterpriseOnly) {

		PLTQueryBuilder pltQryBuilder =getWhereClausePSForInboxRec(oEnv, oLastInBox, iNumTasksToBuffer,sEnterpriseCode,sPurgeExcptnWithBlankEnterpriseOnly);

		return YFS_InboxDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder,
				iNumTasksToBuffer);
	}

	private PLTQueryBuilder getWhereClausePSForInboxRec(YFSContext oEnv,
			YFS_Inbox oLastInBox,int iNumTasksToBuffer,String sEnterpriseCode,String sPurgeExcptnWithBlankEnterpriseOnly) {

		// Builds ( ( (ACTIVE_FLAG = N or n) [AND ENTERPRISE_KEY] AND RESOLUTION_DATE < purge-until
		// ) OR ( active, open, expired, parentless ) ), then the paging bound and ORDER BY
		// INBOX_KEY.
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendOpenParenthesis().appendOpenParenthesis();
		pltQryBuilder.appendOpenParenthesis();
		pltQryBuilder.appendString("ACTIVE_FLAG", "=", "N");
		pltQryBuilder.appendOR().appendString("ACTIVE_FLAG", "=", "n")
		.appendCloseParenthesis();

		// The blank-enterprise flag takes precedence: with it set to Y and an EnterpriseCode also
		// given, only rows whose enterprise key is a single blank match.
		if (Utils.isTrue(sPurgeExcptnWithBlankEnterpriseOnly)){
			pltQryBuilder.appendAND()
			.appendString("ENTERPRISE_KEY", "=", " ");
		}else if(!YFCCommon.isVoid(sEnterpriseCode) ){
			pltQryBuilder.appendAND()
			.appendString("ENTERPRISE_KEY", "=", sEnterpriseCode);
		}

		// Expiry is measured against the database clock, not the JVM clock.
		YDate systemDate = oEnv.getDBDate().getYDate();

		YFCDate purgetillDate = getPurgeUntilDate(oEnv);

		pltQryBuilder.appendAND()
		.appendYDate("RESOLUTION_DATE", "<",purgetillDate);

		pltQryBuilder.appendCloseParenthesis().appendOR().appendOpenParenthesis();

		// Active records qualify only when open with a positive expiration period; e.g. one with 3
		// expiration days matches once the system date passes its modify timestamp plus 3 days.
		pltQryBuilder.appendString("ACTIVE_FLAG", "=", "Y")
		.appendAND().appendString("STATUS", "=", "OPEN")
		.appendAND().appendInteger("EXPIRATION_DAYS", ">", 0)
		.appendAND();
		if (Utils.isTrue(sPurgeExcptnWithBlankEnterpriseOnly)){
			pltQryBuilder.appendString("ENTERPRISE_KEY", "=", " ")
			.appendAND();
		}else if(!YFCCommon.isVoid(sEnterpriseCode) ){
			pltQryBuilder.appendString("ENTERPRISE_KEY", "=", sEnterpriseCode)
			.appendAND();
		}
		// When getDBType returns 3, the date arithmetic is written with a DAYS unit; on MySQL and
		// MariaDB (4) with DATE_ADD, as "+" there adds to the timestamp's number; otherwise the
		// day count is added to the timestamp directly.
		if(oEnv.getDBType("YFS_INBOX") == 3)
			pltQryBuilder.appendYDate("MODIFYTS + EXPIRATION_DAYS DAYS", "<",
					systemDate);
		else if(oEnv.getDBType("YFS_INBOX") == 4)
			pltQryBuilder.appendYDate("DATE_ADD(MODIFYTS, INTERVAL EXPIRATION_DAYS DAY)", "<",
					systemDate);
		else{
			pltQryBuilder.appendYDate("MODIFYTS + EXPIRATION_DAYS", "<",
					systemDate);
		}

		// Only inboxes whose parent key points to no existing inbox match this branch.
		pltQryBuilder.appendAND().append(" NOT EXISTS ( SELECT 1 FROM YFS_INBOX PARENT_INBOX WHERE PARENT_INBOX.INBOX_KEY=YFS_INBOX.PARENT_INBOX_KEY ) ")
		.appendCloseParenthesis().appendCloseParenthesis();

		// With no earlier batch, the query starts from the lowest key.
		if(oLastInBox != null)
			pltQryBuilder.appendAND().appendString("INBOX_KEY", ">",
					oLastInBox.getInbox_Key());

		pltQryBuilder.append( " ORDER BY INBOX_KEY ");

		cat.debug("getInboxRecs: sWhereClause: "
				+pltQryBuilder.getReadableWhereClause());

		return pltQryBuilder;
	}

	/**
	 * Counts only the inactive, resolved-before-purge-until branch, with no enterprise filter and
	 * no active-expired records, so it can differ from what getPurgeJobs selects.
	 */
	public long getPendingJobCount(YFSContext ctx, YFCElement elemCriteria){

		cat.beginTimer("getPendingJobCount");

		long lRetVal = 0;

		YFCDate purgetillDate = getPurgeUntilDate(ctx);

		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

		pltQryBuilder.appendOpenParenthesis().appendString("ACTIVE_FLAG", "=", "N");
		pltQryBuilder.appendOR().appendString("ACTIVE_FLAG", "=", "n")
		.appendCloseParenthesis();
		pltQryBuilder.appendAND()
		.appendYDate("RESOLUTION_DATE", "<",purgetillDate);

		lRetVal = YFS_InboxDBHome.getInstance().countWithWhere(ctx, pltQryBuilder);

		cat.endTimer("getPendingJobCount");

		return lRetVal;
	}

	@Override
	public List getJobs(YFSEnvironment env, Document criteria,
			Document lastMessageCreated) {
		// Job creation is delegated to the inherited purge-job handling.
		return getJobsForPurge(env, criteria, lastMessageCreated);
	}

}
