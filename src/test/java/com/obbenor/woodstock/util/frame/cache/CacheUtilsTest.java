/*
 * Exercises cache helpers directly: an ehcache-backed manager configured from inline XML, a weak
 * reference cache, a map wrapper over a lock, and DBProps, which resolves pool settings through
 * inheritance and vendor defaults.
 */
package com.obbenor.woodstock.util.frame.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obbenor.woodstock.util.frame.DBProps;
import com.obbenor.woodstock.util.frame.cache.ehcache.SCEhcacheManager;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Test;

public class CacheUtilsTest {

	@Test
	public void theEhcacheManagerKeepsValuesPerCache() {
		// Set before the manager is used, so ehcache skips its update check; the XML also turns it
		// off.
		System.setProperty("net.sf.ehcache.skipUpdateCheck", "true");
		SCEhcacheManager m = SCEhcacheManager.getInstance();
		// Only the orders cache is declared, so the later lookup of "none" must fail.
		m.initialize(new ByteArrayInputStream(("<ehcache updateCheck='false'>"
				+ "<defaultCache maxElementsInMemory='10' eternal='true' overflowToDisk='false'/>"
				+ "<cache name='orders' maxElementsInMemory='10' eternal='true' overflowToDisk='false'/>"
				+ "</ehcache>").getBytes()));
		m.put("orders", "o1", "open");
		assertEquals("open", m.get("orders", "o1"));
		assertEquals("open", m.getWithoutLoading("orders", "o1"));
		m.remove("orders", "o1");
		assertNull(m.get("orders", "o1"));
		m.put("orders", "o2", "x");
		m.clear("orders");
		assertNull(m.getWithoutLoading("orders", "o2"));
		// The expected exception returns early; reaching the end of the try means the unknown
		// cache was accepted.
		try {
			m.get("none", "o1");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("none"));
			return;
		}
		throw new AssertionError("an unknown cache was accepted");
	}

	@Test
	public void theWeakCacheGivesBackTheValueItRemoves() {
		WeakReferenceCache cache = new WeakReferenceCache();
		// new String gives a distinct object, and the local variable keeps it strongly reachable,
		// so it cannot be cleared before remove.
		String value = new String("v");
		cache.put("k", value);
		assertTrue(cache.containsKey("k"));
		assertEquals("v", cache.remove("k"));
		assertNull(cache.remove("k"));
		assertEquals(0, cache.size());
	}

	@Test
	public void theLockedMapAndItsViewsReachTheDelegate() {
		ReentrantLock lock = new ReentrantLock();
		ValidatingLockMap<String, String> map = new ValidatingLockMap<String, String>(lock, new HashMap<String, String>());
		// Every call runs with the lock held by this thread; keySet().remove must reach the
		// HashMap, as isEmpty then shows.
		lock.lock();
		try {
			map.put("a", "1");
			map.keySet().remove("a");
			assertTrue(map.isEmpty());
		} finally {
			lock.unlock();
		}
	}

	@Test
	public void poolPropertiesInheritFromTheVendorDefaults() throws Exception {
		Properties p = new Properties();
		// Trace: main.maxConn is unset, so it resolves to 20 through its vendor Oracle12 and the
		// oracle.default entries. child gets url and maxConn through inherit=main. other has
		// neither, so it gives null.
		p.load(new ByteArrayInputStream(("oracle.default.maxConn=20\nmain.dbvendor=Oracle12\nmain.url=jdbc:x\n"
				+ "child.inherit=main\n").getBytes()));
		DBProps db = new DBProps(p);
		assertEquals("20", db.getProperty("main.maxConn"));
		assertEquals("jdbc:x", db.getProperty("child.url"));
		assertEquals("20", db.getProperty("child.maxConn"));
		assertNull(db.getProperty("other.maxConn"));
		// The upper-case vendor name still finds the oracle.default entries.
		assertEquals("20", db.getDefaultProperties("ORACLE").getProperty("maxConn"));
	}
}
