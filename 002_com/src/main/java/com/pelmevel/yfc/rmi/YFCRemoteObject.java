package com.pelmevel.yfc.rmi;

/**
 * The remote object a server exports for its {@link YFCRemoteManager}.
 */
public class YFCRemoteObject implements YFCRemoteObjectInterface
{
    private long heartBeat;

    private String name;

    public long getHeartBeat()
    {
        return heartBeat;
    }

    public void setHeartBeat(long heartBeat)
    {
        this.heartBeat = heartBeat;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
