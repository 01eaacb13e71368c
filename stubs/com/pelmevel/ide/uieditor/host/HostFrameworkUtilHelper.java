/*
 * STAND-IN part of the UI Editor's host (UIEditorHost, WorkbenchPlatform): the Eclipse launcher
 * loads each plug-in's classes from its bundle, so FrameworkUtil.getBundle(class) finds the
 * bundle. The host runs the Eclipse jars and the plug-in from one class path instead; this helper
 * (an OSGi Connect FrameworkUtilHelper, found through META-INF/services) answers for them while
 * the host runs: the plug-in's classes belong to the plug-in's bundle, a class of a jar the host
 * installed as a bundle to that bundle, every other class to the system bundle.
 * Until the host sets the bundles it answers nothing, so other programs see no change.
 */
package com.pelmevel.ide.uieditor.host;

import java.security.CodeSource;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.Bundle;
import org.osgi.framework.connect.FrameworkUtilHelper;

public class HostFrameworkUtilHelper implements FrameworkUtilHelper {

	static volatile Bundle systemBundle;

	static volatile Bundle pluginBundle;

	/** The bundle installed from each jar of the class path (WorkbenchPlatform), by its path. */
	static final Map<String, Bundle> jarBundles = new ConcurrentHashMap<String, Bundle>();

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		// Goes by class-name prefix, unlike Equinox, which finds a class's bundle from its class
		// loader.
		if (pluginBundle != null && classFromBundle.getName().startsWith("com.pelmevel.ide."))
			return Optional.of(pluginBundle);
		CodeSource source = classFromBundle.getProtectionDomain().getCodeSource();
		if (source != null && source.getLocation() != null && !jarBundles.isEmpty()) {
			Bundle bundle = jarBundles.get(source.getLocation().getPath());
			if (bundle != null)
				return Optional.of(bundle);
		}
		return Optional.ofNullable(systemBundle);
	}
}
