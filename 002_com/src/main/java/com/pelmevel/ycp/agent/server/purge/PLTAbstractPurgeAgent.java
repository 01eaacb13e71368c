package com.pelmevel.ycp.agent.server.purge;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.agent.server.YCPAbstractAgent;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Base of the purge agents. The criteria give the purge's settings: RetentionDays (records
 * older than that many days before the database date are purged; 0 when not given) and Live
 * ("N" runs the purge in test mode; "Y" by default). Each job is purged by purge.
 */
public abstract class PLTAbstractPurgeAgent extends YCPAbstractAgent {

	/**
	 * Log category of the purge agents.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(PLTAbstractPurgeAgent.class.getName());

	/** The user exit (yfs_user_exit property) called with the table and key of each record purged. */
	public static final String BEFORE_PURGE_UE = "ycp.ue.beforePurge.class";

	/**
	 * Set by getJobsForPurge on every call. Until then it is 0, which makes the purge-until date
	 * the database date itself.
	 */
	private int retentionDays = 0;

	/**
	 * True unless the criteria give Live="N" exactly. Any other value, "n" included, keeps live
	 * mode.
	 */
	private boolean liveMode = true;

	public abstract List getPurgeJobs(YFSEnvironment env, Document criteria, Document lastMessageCreated);

	public abstract void purge(YFSEnvironment env, Document executionMessage);

	/**
	 * Takes the purge settings from the criteria, then the jobs of getPurgeJobs.
	 */
	public List getJobsForPurge(YFSEnvironment env, Document criteria, Document lastMessageCreated) {
		YFCElement elem = YFCDocument.getDocumentFor(criteria).getDocumentElement();
		// These fields belong to the agent instance. A later call replaces the settings that purge
		// and getPurgeUntilDate read.
		retentionDays = elem.getIntAttribute("RetentionDays", 0);
		liveMode = !"N".equals(elem.getAttribute("Live", "Y"));
		return getPurgeJobs(env, criteria, lastMessageCreated);
	}

	@Override
	public void executeJob(YFSEnvironment env, Document executionMessage) {
		purge(env, executionMessage);
	}

	/** The purge's name: the root of its messages. */
	public String getApiName() {
		return getClass().getSimpleName();
	}

	public boolean isLiveMode() {
		return liveMode;
	}

	/** The database date less the retention days. */
	public YFCDate getPurgeUntilDate(YFSContext ctx) {
		// 24L makes the product a long. With an int, 30 days is 30 * 86,400,000 = 2,592,000,000
		// ms, past the int maximum of 2,147,483,647, and the value would wrap.
		return new YFCDate(ctx.getDBDate().getTime() - retentionDays * 24L * 60 * 60 * 1000);
	}

	/** " column = ? " on the master record's key, for its child records. */
	protected PLTQueryBuilder getMasterClausePS(String column, String value) {
		PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
		qb.appendString(column, "=", value);
		return qb;
	}

	/**
	 * Calls the before-purge user exit, when one is registered, with the record's table and key.
	 */
	protected void PrgCallUE(YFSContext ctx, String tableCode, String key) {
		// A missing user exit means no call at all.
		Object ue = ctx.getUserExit(BEFORE_PURGE_UE, false);
		if (ue == null) {
			return;
		}
		try {
			// The user exit is called by reflection, so its class needs only a public
			// beforePurge(YFSEnvironment, String, String). Any failure, including one thrown
			// inside the user exit, comes back as a YFCException and stops the purge of this
			// record.
			ue.getClass().getMethod("beforePurge", YFSEnvironment.class, String.class, String.class)
					.invoke(ue, ctx, tableCode, key);
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	/** Deletes the records of the list (in live mode). */
	protected void purge(YFSContext ctx, List records) {
		for (Iterator i = records.iterator(); i.hasNext();) {
			purge(ctx, (YFCEntity) i.next());
		}
	}

	/** Deletes the record (in live mode; test mode only logs it). */
	protected void purge(YFSContext ctx, YFCEntity record) {
		// Test mode is read on each record, so a purge run with Live="N" deletes nothing.
		if (!isLiveMode()) {
			cat.debug("Test mode, not purged: " + record.getTableName() + " " + record.getPrimaryKey());
			return;
		}
		record.getDBHomeInstance().delete(ctx, record);
	}
}
