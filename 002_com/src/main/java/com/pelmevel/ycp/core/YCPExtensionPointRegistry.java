/*
 * Keeps extensions per point name in a concurrent map of copy-on-write lists, and installs itself
 * as the base class's shared instance when the class loads. Registration may overlap with
 * invocation: each invocation walks a snapshot of its list, so an extension added mid-loop runs
 * from the next invocation on.
 */
package com.pelmevel.ycp.core;

import com.pelmevel.shared.ycp.YCPExtension;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry of extension points: extensions register under a point's name and run, in the
 * order they were registered, each time the point is invoked.
 */
public class YCPExtensionPointRegistry extends YFCExtensionPointRegistry {

	private static final YCPExtensionPointRegistry registry = new YCPExtensionPointRegistry();

	private final Map<String, List<YCPExtension>> extensions = new ConcurrentHashMap<String, List<YCPExtension>>();

	static {
		// Hands the single instance to the base class, which happens once, when this class is
		// first loaded.
		setInstance(registry);
	}

	private YCPExtensionPointRegistry() {
	}

	public static YCPExtensionPointRegistry getInstance() {
		return registry;
	}

	public void registerExtension(String extensionPointName, YCPExtension extension) {
		// computeIfAbsent creates the list atomically, so two first registrations for the same
		// point cannot each build a list and lose one of the extensions.
		extensions.computeIfAbsent(extensionPointName, k -> new CopyOnWriteArrayList<YCPExtension>())
				.add(extension);
	}

	@Override
	public boolean isImplemented(String extensionPointName) {
		List<YCPExtension> list = extensions.get(extensionPointName);
		return list != null && !list.isEmpty();
	}

	@Override
	public void invokeExtensions(YFCDBContext dbContext, String extensionPointName, Object inputData) {
		invokeExtensions(dbContext, extensionPointName, inputData, false);
	}

	@Override
	public void invokeExtensions(YFCDBContext dbContext, String extensionPointName, Object inputData,
			boolean isAPI) {
		List<YCPExtension> list = extensions.get(extensionPointName);
		if (list == null) {
			return;
		}
		for (YCPExtension extension : list) {
			// dbContext must be a YFSContext for this cast. An exception thrown by one extension
			// propagates and skips the extensions registered after it.
			extension.contribute((YFSContext) dbContext, extensionPointName, inputData);
		}
	}
}
