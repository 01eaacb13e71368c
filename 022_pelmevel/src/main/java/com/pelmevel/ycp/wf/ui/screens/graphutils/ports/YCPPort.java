package com.pelmevel.ycp.wf.ui.screens.graphutils.ports;

import com.nwoods.jgo.JGoPort;

/**
 * A port of a workflow node. Its id names the side of the node it sits on (Left, Right, Top,
 * Bottom); the saved graph names link ends by node index and port id.
 */
public class YCPPort extends JGoPort {
	private final String id;

	/**
	 * Ids should differ among a node's ports, since getPort returns the first match.
	 */
	public YCPPort(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
