package com.pelmevel.tools.apitester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The API tester's back end: the APIs it offers are those of the API repository (the modules'
 * API sets, as ModuleInitializer registers them), sorted; a run needs an input.
 */
public class APITesterBETest {

	@Test
	public void offersTheRepositorysApisSorted() {
		List<Object> apis = Arrays.asList(APITesterBE.getApis());
		assertTrue(apis.toString(), apis.contains("getUserUiStateList") && apis.contains("manageUserUiState"));
		Object[] sorted = apis.toArray();
		Arrays.sort(sorted);
		assertEquals(Arrays.asList(sorted), apis);
		assertEquals("Input xml is required.", APITesterBE.runApi("getUserUiStateList", "", null));
	}
}
