package com.ibm.sterling.afc.cuf.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.sterling.afc.cuf.generator.dojo.util.GridModuleUtils;

import java.util.Arrays;

import org.junit.Test;

/**
 * The class-path data the generator and its templates load: native types, config and util
 * manifests, grid module dependencies.
 */
public class ResourceLoadersTest {

	@Test
	public void loadsClassPathData() throws Exception {
		assertTrue(CUFNativeTypeUtils.getNativeTypeList().containsAll(Arrays.asList("String", "Number", "ANY")));
		// With a null argument, exactly one config XML is found on the test class path.
		assertEquals(1, CUFConfiglLoader.getAllConfigXmls(null).size());
		assertTrue(CUFUtilLoader.getAllUtilXmls("platform").isEmpty());

		GridModuleUtils grid = new GridModuleUtils();
		assertEquals("gridx/modules/dnd/Column", grid.getModulePath("dndColumn"));
		// Both dependencies are listed, in this order.
		assertEquals(Arrays.asList("gridx/modules/move/Column", "gridx/modules/select/Column"),
				grid.getModuleDependenciesPath("dndColumn"));
		// an extension module is not a dependency
		assertTrue(grid.getModuleDependenciesPath("pagination").isEmpty());
	}
}
