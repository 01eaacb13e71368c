package com.pelmevel.ycp.hm;

/**
 * Reads the depth of one JMS queue of a messaging server.
 */
public interface QueueBrowser {

	/**
	 * @return the number of messages currently on the queue
	 * @throws Exception when the server or the queue cannot be reached
	 */
	public long getQueueDepth() throws Exception;
}
