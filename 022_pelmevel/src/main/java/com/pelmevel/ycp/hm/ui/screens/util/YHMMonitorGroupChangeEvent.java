package com.pelmevel.ycp.hm.ui.screens.util;

import java.util.EventObject;

/**
 * A monitor group (the source) was added ("ADD") to or deleted ("DELETE") from the repository;
 * the entity type names its kind (ApiGroup, AppServerGroup, AgentIntegrationServerGroup,
 * JMSGroup).
 */
public class YHMMonitorGroupChangeEvent extends EventObject {
	private final String type;
	private final String entityType;

	public YHMMonitorGroupChangeEvent(YHMMonitorable source, String type, String entityType) {
		super(source);
		this.type = type;
		this.entityType = entityType;
	}

	/**
	 * The type and entity type are kept as given; nothing here checks them against ADD/DELETE or
	 * the known kinds.
	 */
	public String getType() {
		return type;
	}

	public String getEntityType() {
		return entityType;
	}
}
