package com.pelmevel.yfc.cache;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The caches of the server, registered by their owner (class name) with a description; they are
 * looked up, measured and emptied by cache name.
 */
public class YFCCacheManager {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YFCCacheManager.class);

	private static final YFCCacheManager instance = new YFCCacheManager();

	private final Map<String, YFCCacheManagerHelper> caches = new HashMap<String, YFCCacheManagerHelper>();

	/** The group (owner) of each cache, by cache name. */
	private final Map<String, String> groups = new TreeMap<String, String>();

	public static YFCCacheManager getInstance() {
		return instance;
	}

	public synchronized void register(String owner, String description, YFCCacheManagerHelper helper) {
		cat.debug("Cache " + helper.getCacheName() + " of " + owner + ": " + description);
		// Registering a name again replaces both its helper and its owner. Every name in groups is
		// also in caches.
		caches.put(helper.getCacheName(), helper);
		groups.put(helper.getCacheName(), owner);
	}

	synchronized YFCCacheManagerHelper getCache(String cacheName) {
		return caches.get(cacheName);
	}

	/** How full the cache is, in percent; 0 for a cache that is not registered. */
	public synchronized double getPercentUsed(String cacheName) {
		YFCCacheManagerHelper helper = caches.get(cacheName);
		return helper == null ? 0 : helper.getPercentUsed();
	}

	/**
	 * Empties the named cache, so its values are loaded again. This server's cache is emptied here;
	 * other servers empty theirs when told through their remote manager.
	 */
	public synchronized void refreshEverywhere(String serverName, String cacheName) {
		YFCCacheManagerHelper helper = caches.get(cacheName);
		// A cache name that is not registered is ignored.
		if (helper != null) {
			helper.clear();
		}
	}

	/**
	 * The caches as XML: &lt;CacheDetails&gt; with a &lt;CachedGroup Name&gt; per owner holding a
	 * &lt;CachedClass Class PercentUsed/&gt; per cache (what YSYSAdminManager.getCachedDetails reads
	 * from each server).
	 */
	public synchronized String getCachedDetails() {
		YFCDocument doc = YFCDocument.createDocument("CacheDetails");
		// One CachedGroup per owner, created at the owner's first cache in name order.
		Map<String, YFCElement> groupElems = new HashMap<String, YFCElement>();
		for (Map.Entry<String, String> e : groups.entrySet()) {
			YFCElement group = groupElems.get(e.getValue());
			if (group == null) {
				group = doc.getDocumentElement().createChild("CachedGroup");
				group.setAttribute("Name", e.getValue());
				groupElems.put(e.getValue(), group);
			}
			YFCElement cls = group.createChild("CachedClass");
			cls.setAttribute("Class", e.getKey());
			cls.setAttribute("PercentUsed", getPercentUsed(e.getKey()));
		}
		return doc.getString();
	}

	public String getCachedDetails(Boolean details) {
		return getCachedDetails();
	}

	/** Empties every cache of the group. */
	public synchronized void refreshGroup(String groupName) {
		for (Map.Entry<String, String> e : groups.entrySet()) {
			if (e.getValue().equals(groupName)) {
				// Every name in groups was registered in caches too, so get finds a helper here.
				caches.get(e.getKey()).clear();
			}
		}
	}

	/** Empties the cache of the group. */
	public synchronized void refresh(String cacheName, String groupName) {
		// Nothing happens for an unknown cache or one in another group.
		if (groupName.equals(groups.get(cacheName))) {
			caches.get(cacheName).clear();
		}
	}
}
