/*
 * Mutable holder for one exported statistic sample: a name and numeric value plus the host,
 * server, service, context and tenant it came from and when it was made. Each field is set only
 * through its setter, so any field whose setter was never called reads as null. getDetails and
 * toString render every field on one line for logging.
 */
package com.pelmevel.yfc.statistics;

import com.pelmevel.yfc.statistics.interfaces.IStatisticObject;

import java.util.Date;

public class PLTStatisticObject implements IStatisticObject	
{
	private String contextName = null;
	private String hostName = null;
	private String serverName = null;
	private String serverId = null;
	private String serviceName = null;
	
	private String serviceType = null;
	private String statName = null;
	/**
	 * Stays 0 until setStatValue is called, so an unfilled sample reads as a zero value rather
	 * than null.
	 */
	private double statValue = 0;
	 
	private Date creationTime = null;
	
	private String tenantId;

	@Override
	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}
	
	@Override
	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	@Override
	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	@Override
	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	
	@Override
	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	
	@Override
	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	
	@Override
	public String getStatName() {
		return statName;
	}
	public void setStatName(String statName) {
		this.statName = statName;
	}
	

	@Override
	public double getStatValue() {
		return statValue;
	}
	public void setStatValue(double statValue) {
		this.statValue = statValue;
	}
	
	@Override
	public Date getCreationTime() {
		return creationTime;
	}
	
	public void setCreationTime(Date startTime) {
		this.creationTime = startTime;
	}

	public void setTenantId(String id) {
		this.tenantId = id;
		
	}
	
	 public String getTenantId() {
		return tenantId;
	}

	/**
	 * Most convenient way to get all details of a statistic.  
	 */
	public   String getDetails() {
		 
		// String concatenation renders an unset field as the text null, so building the details
		// never fails on missing fields.
		StringBuffer statDtls = new StringBuffer();
		
		// The name and value lead without a label; for name ResponseTime and value 12 the text
		// starts ResponseTime->12.0|| and each later field follows as label, arrow, value and the
		// || separator.
		statDtls.append(getStatName() + "->" + getStatValue() + "||");
		statDtls.append("Host Name ->" + getHostName() + "||");
		statDtls.append("Server Name->" + getServerName() + "||");
		statDtls.append("Service Name ->" + getServiceName() + "||");
		statDtls.append("Server Id ->" +getServerId() + "||");
		statDtls.append("Service Type ->" +getServiceType() + "||");
		statDtls.append("Context Name ->" + getContextName() + "||");
		statDtls.append("TenantId ->" + getTenantId()+ "||");
		// The last entry has no trailing separator; the Date prints through its own toString.
		statDtls.append("Creation Time Name ->" + getCreationTime());
		return  statDtls.toString();
	}
	

	@Override
	public String toString() {
		return getDetails();
	}
		
}
