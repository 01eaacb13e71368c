/*
 * Getter-only view of one named numeric statistic sample, with its creation time and the host,
 * server, context and service it belongs to.
 */
package com.pelmevel.yfc.statistics.interfaces;

import java.util.Date;

public interface  IStatisticObject
 {

	public String getHostName();
	public String getServerName();
	public String getServerId();
	public String getContextName();
	public String getServiceName();
	public String getServiceType();
	public String getStatName();
	public double getStatValue();
	public Date getCreationTime();
}
