package com.pelmevel.yfs.core;

/**
 * The event being raised: its id, the transaction that raises it and the ship node. A context
 * keeps a stack of them while the event's actions run.
 */
public class YFSEventInfo {

	private final String eventID;
	private final String tranID;
	private final String shipNode;

	public YFSEventInfo(String eventID, String tranID, String shipNode) {
		this.eventID = eventID;
		this.tranID = tranID;
		this.shipNode = shipNode;
	}

	public String getEventID() {
		return eventID;
	}

	/**
	 * Meant for logs; a null field prints as "null", e.g. EventID=E1 TransactionId=T1
	 * ShipNode=null.
	 */
	public String toString() {
		return "EventID=" + eventID + " TransactionId=" + tranID + " ShipNode=" + shipNode;
	}
}
