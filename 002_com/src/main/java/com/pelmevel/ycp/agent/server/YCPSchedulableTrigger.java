package com.pelmevel.ycp.agent.server;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.TimerTask;

/**
 * The scheduled trigger of an agent: each run of the timer sends the agent's trigger message.
 * A failed send is logged, so that the timer goes on with the next period.
 */
public class YCPSchedulableTrigger extends TimerTask {

	/**
	 * Log category of the scheduled triggers.
	 */
	private static final YFCLogCategory cat = YFCLogCategory.instance(YCPSchedulableTrigger.class);

	/**
	 * The agent whose trigger message each run sends.
	 */
	private final String flowName;

	/** The minutes between two triggers. */
	private long waitTime;

	public YCPSchedulableTrigger(String flowName) {
		this.flowName = flowName;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}

	/**
	 * Each call makes a new YCPAgentTrigger for the same flow. Every exception is caught here: an
	 * exception left uncaught in a java.util.Timer task ends the timer's thread, and every later
	 * trigger with it.
	 */
	public void run() {
		try {
			new YCPAgentTrigger(flowName).sendMessage();
			cat.debug("Triggered agent " + flowName + "; next trigger in " + waitTime + " minutes");
		} catch (Exception e) {
			cat.error("Scheduled trigger of agent " + flowName + " failed", e);
		}
	}
}
