package com.obbenor.woodstock.install.utils;

/**
 * Gives the OS object of the running system. All OS objects share one instance, made on the
 * first call.
 */
public class OSObjectFactory {

	/**
	 * Windows, SunOS and Darwin have their own objects; the other Unix systems (Linux, AIX,
	 * HP-UX) share UnixObject. Any other system is not supported and ends the program.
	 */
	public static synchronized OSObject getOSObject(InstallMatrixUtil matrixUtil) {
		// Once an OS object exists, every later call returns it whatever matrixUtil is.
		if (OSObject.osObjectInstance != null) {
			return OSObject.osObjectInstance;
		}
		String osName = OSSetup.OSName();
		if (osName.equals(OSSetup.OSNAME_WINDOWS)) {
			return WindowsObject.getObject();
		} else if (osName.equals(OSSetup.OSNAME_SUNOS)) {
			return SunOSObject.getObject();
		} else if (osName.equals(OSSetup.MACOS)) {
			return DarwinObject.getObject();
		} else if (osName.equals(OSSetup.OSNAME_LINUX) || osName.equals(OSSetup.OSNAME_AIX)
				|| osName.equals(OSSetup.OSNAME_HPUX)) {
			// Stored so that later calls return this same UnixObject.
			OSObject.osObjectInstance = new UnixObject();
			return OSObject.osObjectInstance;
		}
		OSObject.unknownOsError();
		// Reached only if unknownOsError returns, in which case the caller gets null.
		return null;
	}
}
