package com.obbenor.woodstock.install.utils;

/**
 * The running JVM, checked against the install matrix. The matrix lists the supported JVMs under
 * <appserver>.<os name>[.<os version>].jvms (see InstallMatrixUtil.getJvmProperty) as a
 * comma-separated list of <vendor>:<version> entries: the vendor is compared with java.vendor
 * ignoring case ('*' is any vendor), and the version must begin java.version, so "*:17" accepts
 * every JVM 17.
 */
public class JVMObject {

	private static final String JVMS = "jvms";

	private String vendor = null;
	private String version = null;

	/**
	 * Instances come from JVMObjectFactory, which keeps one per JVM.
	 */
	protected JVMObject() {
		vendor = System.getProperty("java.vendor");
		version = System.getProperty("java.version");
	}

	public String getVendor() {
		return vendor;
	}

	public String getVersion() {
		return version;
	}

	public boolean isJvmSupported(String appserverType, OSObject osObject, InstallMatrixUtil matrixUtil) {
		String matrixProp = matrixUtil.getJvmProperty(appserverType, osObject, JVMS);
		boolean supported = false;
		// A missing or empty matrix entry means no JVM is supported.
		if (null == matrixProp || matrixProp.equals("")) {
			System.err.println("");
			System.err.println("ERROR: No supported JVM is listed for " + appserverType + " on " + osObject.getOsName());
			System.err.println("");
			return false;
		}
		String[] options = matrixUtil.parse(matrixProp);
		// The loop stops at the first entry that matches.
		for (int i = 0; i < options.length && !supported; i++) {
			String option = options[i].trim();
			// The version is the text after the last ':'. An entry with no ':' applies to any
			// vendor, so "17" acts like "*:17".
			int sep = option.lastIndexOf(':');
			String optVendor = (sep == -1) ? "*" : option.substring(0, sep).trim();
			String optVersion = option.substring(sep + 1).trim();
			// This is a prefix match: "1.8" accepts "1.8.0_392", and "1" would also accept
			// "11.0.2".
			supported = (optVendor.equals("*") || optVendor.equalsIgnoreCase(vendor))
					&& version.startsWith(optVersion);
		}
		if (supported) {
			System.out.println("");
			System.out.println("Success -- JVM " + vendor + " " + version + " is supported .. Continuing");
			System.out.println("");
		} else {
			System.err.println("");
			System.err.println("ERROR: This product is only supported with the JVMs " + matrixProp);
			System.err.println("         Your JVM is " + vendor + " " + version);
			System.err.println("");
		}
		return supported;
	}
}
