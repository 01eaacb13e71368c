package com.pelmevel.ycp.wf.ui.screens.util;

/**
 * A change of the repository: its type says what changed (10 transactions, 20 PD rules, 30
 * pipelines, 40 pipeline drafts, 50 statuses, 60 conditions, 70 actions).
 */
public class YCPWFReposChangeEvent {
	public static final int TRANSACTION = 10;
	public static final int PDRULE = 20;
	public static final int PIPELINE = 30;
	public static final int PIPELINE_DRAFT = 40;
	public static final int STATUS = 50;
	public static final int CONDITION = 60;
	public static final int ACTION = 70;

	private final YCPWFRepository source;
	private final int eventType;

	/**
	 * The type is not checked against the constants above.
	 */
	public YCPWFReposChangeEvent(YCPWFRepository source, int eventType) {
		this.source = source;
		this.eventType = eventType;
	}

	public YCPWFRepository getSource() {
		return source;
	}

	public int getEventType() {
		return eventType;
	}
}
