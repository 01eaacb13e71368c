package com.pelmevel.yfc.rmi;

/**
 * The remote object a server exports: its name and the heartbeat (creation time) of its remote
 * manager.
 */
public class YFCRemoteObject implements YFCRemoteObjectInterface {

	private long heartBeat;
	private String name;

	public void setHeartBeat(long heartBeat) {
		this.heartBeat = heartBeat;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public long getHeartBeat() {
		return heartBeat;
	}

	@Override
	public String getName() {
		return name;
	}
}
