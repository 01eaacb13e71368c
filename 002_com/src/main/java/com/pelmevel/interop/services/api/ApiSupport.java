package com.pelmevel.interop.services.api;

import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.HashSet;
import java.util.Set;

/**
 * Which APIs may run on an environment in rollback-only mode: those that only read (get..,
 * list.., ..List) and those named in yfs.api.rollbackonly.supported (comma separated).
 */
public class ApiSupport {

	private static final ApiSupport instance = new ApiSupport();

	private final Set<String> supported = new HashSet<String>();

	private ApiSupport() {
		String names = YFCConfigurator.getInstance().getProperty("yfs.api.rollbackonly.supported", "");
		for (String name : names.split(",")) {
			if (name.trim().length() > 0) {
				supported.add(name.trim());
			}
		}
	}

	public static ApiSupport getInstance() {
		return instance;
	}

	public boolean isRollbackOnlySupported(String apiName) {
		return apiName.startsWith("get") || apiName.startsWith("list") || apiName.endsWith("List")
				|| supported.contains(apiName);
	}
}
