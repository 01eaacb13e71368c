package com.pelmevel.yfc.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

/**
 * The module registry read from /yantra_modules.xml and the module settings it names.
 */
public class ModuleManagerImplTest {

	@Test
	public void readsTheModulesOfTheModulesList() {
		// The list file names exactly one module, so the iterator holds ycp alone.
		ModuleManager mgr = ModuleManager.getInstance();
		Iterator<?> i = mgr.moduleIterator();
		Module ycp = (Module) i.next();
		assertEquals(false, i.hasNext());
		assertEquals("ycp", ycp.getId());
		assertEquals("Platform", ycp.getName());
		// ids are matched ignoring case
		assertSame(ycp, mgr.getModule("YCP"));
		// An unknown id gives null, not an exception.
		assertNull(mgr.getModule("none"));
		// Resource bundles come from the module settings, in list order.
		assertEquals(Arrays.asList("resources/afc"), mgr.getModuleResourceBundles());
		assertEquals(1, ycp.getAllWebComponents().size());
	}
}
