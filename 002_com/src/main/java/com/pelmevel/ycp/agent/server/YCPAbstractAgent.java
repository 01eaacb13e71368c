package com.pelmevel.ycp.agent.server;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.List;

import org.w3c.dom.Document;

/**
 * Base of the agents: an agent finds its work in getJobs (one message per job, read in buffers
 * after the last message of the previous buffer) and does one job in executeJob. A run of the
 * agent (what its trigger starts) is execute.
 */
public abstract class YCPAbstractAgent {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPAbstractAgent.class.getName());

	/**
	 * The next messages after lastMessageCreated (null on the first call); an empty list or null
	 * when there is no more work.
	 */
	public abstract List getJobs(YFSEnvironment env, Document criteria, Document lastMessageCreated);

	public abstract void executeJob(YFSEnvironment env, Document executionMessage);

	/**
	 * One run over the criteria: reads the jobs buffer by buffer and executes each job in its own
	 * transaction (committed, or rolled back when it fails, the run going on). Returns the number
	 * of jobs executed.
	 */
	public int execute(YFSEnvironment env, Document criteria) {
		int count = 0;
		Document last = null;
		List jobs;
		// The run ends only when getJobs returns null or an empty list.
		while ((jobs = getJobs(env, criteria, last)) != null && !jobs.isEmpty()) {
			for (Object job : jobs) {
				Document message = (Document) job;
				try {
					// The commit follows each job, so a failure undoes only that job's work. env
					// must be a YFSContext, or the cast throws ClassCastException.
					executeJob(env, message);
					((YFSContext) env).commit();
					// Only committed jobs are counted.
					count++;
				} catch (Exception e) {
					// Any Exception is logged and the run goes on with the next job. An Error is
					// not caught.
					cat.error("Job failed", e);
					try {
						((YFSContext) env).rollback();
					} catch (Exception re) {
						// A rollback that fails ends the whole run.
						throw new YFCException(re);
					}
				}
				// This is set after a failed job too, so the next getJobs call starts after it and
				// does not return it again.
				last = message;
			}
		}
		return count;
	}
}
