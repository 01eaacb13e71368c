package com.pelmevel.ycp.hm.util;

import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.LinkedList;

/**
 * The sliding window of the last readings of a monitored value: it holds at most the alert
 * interval (setting yfs.hm.alert.interval, 3 readings unless set), dropping the oldest.
 */
public class Queue {

	/**
	 * This is read once, when the queue is built; a changed setting reaches only new queues.
	 */
	private final int alertInterval = YFCConfigurator.getInstance().getIntProperty("yfs.hm.alert.interval", 3);

	private final LinkedList<Long> values = new LinkedList<Long>();

	public synchronized void add(long value) {
		values.addLast(value);
		// With the default interval of 3, a fourth reading drops the oldest, keeping readings 2 to
		// 4.
		while (values.size() > alertInterval) {
			values.removeFirst();
		}
	}

	public synchronized void clearQueue() {
		values.clear();
	}

	/**
	 * Needs no lock, since the field is final.
	 */
	public int getAlertInterval() {
		return alertInterval;
	}

	public synchronized int getQueueLength() {
		return values.size();
	}

	/** The reading at the index, 0 the oldest. */
	public synchronized long getValueByIndex(int index) {
		// An index of getQueueLength() or more throws IndexOutOfBoundsException.
		return values.get(index);
	}
}
