package com.pelmevel.ycp.core;

import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.HashSet;
import java.util.Set;

/**
 * The APIs whose names end in List but that list no entity rows (so they get no default
 * MaximumRecords and read committed data): those named in yfs.api.nonentitylist (comma
 * separated).
 */
public class PLTNonEntityListAPIRegistry {

	private static final PLTNonEntityListAPIRegistry instance = new PLTNonEntityListAPIRegistry();

	private final Set<String> apis = new HashSet<String>();

	private PLTNonEntityListAPIRegistry() {
		// Read once, when the class loads, so a later change of the property has no effect. For
		// example, " getA, ,getB" yields getA and getB.
		for (String name : YFCConfigurator.getInstance().getProperty("yfs.api.nonentitylist", "").split(",")) {
			if (name.trim().length() > 0) {
				apis.add(name.trim());
			}
		}
	}

	public static PLTNonEntityListAPIRegistry getInstance() {
		return instance;
	}

	public boolean isNonEntityListAPI(String apiName) {
		// The match is exact and case-sensitive. Null gives false.
		return apis.contains(apiName);
	}
}
