package com.pelmevel.interop.services.api;

import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.HashSet;
import java.util.Set;

/**
 * Which APIs may run on an environment in rollback-only mode (their writes rolled back at the
 * end): all that work in the call's context alone, that is all but those named in
 * yfs.api.rollbackonly.unsupported (comma separated: APIs that commit on their own or act
 * outside the database).
 */
public class ApiSupport {

	private static final ApiSupport instance = new ApiSupport();

	private final Set<String> unsupported = new HashSet<String>();

	private ApiSupport() {
		// Read once when the class loads, so a change to the property takes effect only after a
		// restart.
		String names = YFCConfigurator.getInstance().getProperty("yfs.api.rollbackonly.unsupported", "");
		// "a, b,,c" gives a, b and c: names are trimmed and blanks dropped.
		for (String name : names.split(",")) {
			if (name.trim().length() > 0) {
				unsupported.add(name.trim());
			}
		}
	}

	public static ApiSupport getInstance() {
		return instance;
	}

	public boolean isRollbackOnlySupported(String apiName) {
		// Names match exactly, case included.
		return !unsupported.contains(apiName);
	}
}
