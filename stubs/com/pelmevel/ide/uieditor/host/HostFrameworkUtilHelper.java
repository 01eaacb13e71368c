/*
 * STAND-IN part of the UI Editor's host (UIEditorHost): the Eclipse launcher loads each plug-in's
 * classes from its bundle, so FrameworkUtil.getBundle(class) finds the bundle. The host runs the
 * Eclipse jars and the plug-in from one class path instead; this helper (an OSGi Connect
 * FrameworkUtilHelper, found through META-INF/services) answers for them while the host runs:
 * the plug-in's classes belong to the plug-in's bundle, every other class to the system bundle.
 * Until the host sets the bundles it answers nothing, so other programs see no change.
 */
package com.pelmevel.ide.uieditor.host;

import java.util.Optional;

import org.osgi.framework.Bundle;
import org.osgi.framework.connect.FrameworkUtilHelper;

public class HostFrameworkUtilHelper implements FrameworkUtilHelper {

	static volatile Bundle systemBundle;

	static volatile Bundle pluginBundle;

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		if (pluginBundle != null && classFromBundle.getName().startsWith("com.pelmevel.ide."))
			return Optional.of(pluginBundle);
		return Optional.ofNullable(systemBundle);
	}
}
