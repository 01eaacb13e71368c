/*
 * Builds a JSON string holding the workbench menu configuration, once per shared helper instance.
 * On first use, getWorkbenchConfig calls setupConfigs, which reads menu.config.js from the servlet
 * context through getMenuConfig and getJSON and stores the result under "menu_config". Later calls
 * reuse the stored object. The class is a lazy-holder singleton, so all callers share that cached
 * object.
 */
package com.obbenor.ui.web.framework.ide.dojo.workbench.core.config;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.slf4j.Logger;

/**
 * 
 * Helper class for Workbench config
 *
 */
public class SCUIWorkbenchConfigHelper {
	
	private Logger _logger = null;

	/**
	 * Runs once when the holder class initialises INSTANCE, while INSTANCE is still null; any
	 * later reflective call finds it set and throws.
	 */
	private SCUIWorkbenchConfigHelper() {
		_logger = SCUILoggerHelper.getLogger(SCUIWorkbenchConfigHelper.class);

		//Protect from the reflection api because of SINGLETON
		if (SCUIWorkbenchConfigHelperLoader.INSTANCE != null) {
			throw new IllegalStateException("SCUIWorkbenchConfigHelper is already instantiated");
		}
	}

	/**
	 * Loader class for SCUIWorkbenchConfigHelper 
	 * 
	 */
	private static class SCUIWorkbenchConfigHelperLoader {
		private static final SCUIWorkbenchConfigHelper INSTANCE = new SCUIWorkbenchConfigHelper();
	}


	public static SCUIWorkbenchConfigHelper getInstance() {
		return SCUIWorkbenchConfigHelperLoader.INSTANCE;
	}
	

	private JSONObject workbenchConfig;
	
	private static final String MENU_CONFIG_FILE = "/platform/scripts/extensibility/config/menu.config.js";

	/**
	 * Set only after setupConfigs returns normally, so a failed load is retried on the next call
	 * instead of leaving an empty config cached.
	 */
	private boolean isInitialized = false;

	/**
	 * 
	 * @param ctx
	 * @return workbench config string
	 * @throws SCUIException
	 * @throws Exception
	 */
	public String getWorkbenchConfig(SCUIContext ctx) throws SCUIException, Exception {
		if (!isInitialized) {
			try {
				setupConfigs(ctx);
			} catch (Exception e) {
				throw e;
			}
			isInitialized = true;
		}

		String data = "";
		if (workbenchConfig != null) {
			data = workbenchConfig.toString();
		}
		return data;
	}


	private void setupConfigs(SCUIContext ctx) throws SCUIException, Exception {
		try {
			JSONObject finalConfig = new JSONObject();

			JSONObject menuConfig = getMenuConfig(ctx);
			if (menuConfig != null) {
				finalConfig.put("menu_config", menuConfig);
			}
			
			workbenchConfig = finalConfig;

		} catch (Exception e) {
			throw e;
		}
	}
	

	/**
	 * 
	 * @param ctx - to fetch the context paths
	 * @return Json Object corresponding to menu.config.js
	 * @throws SCUIException
	 * @throws Exception
	 */
	private JSONObject getMenuConfig(SCUIContext ctx) throws SCUIException, Exception {
		JSONObject menuConfig = null;
		
		InputStream  is = null;
		try {
			is = ctx.getServletContext().getResourceAsStream(MENU_CONFIG_FILE);
			menuConfig = getJSON(is);
		} catch (Exception e) {
			throw e;
		} finally {
			if (is != null ) {
				try {
					is.close();
				} catch (IOException e) {
					_logger.error("Throwing Exception", e);
					e.printStackTrace();
				}
			}
		}
		
		return menuConfig;
	}


	/**
	 * 
	 * @param is
	 * @return JSONObject
	 * @throws IOException
	 * @throws JSONException
	 */
	private JSONObject getJSON(InputStream is) throws IOException, JSONException {
		JSONObject jsonObject = null;
		
		StringBuilder fileContents = new StringBuilder();
		String line;
		
		BufferedReader in = null;
		
		try{
			in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			// Lines are joined without separators, so the text is one long line before the braces
			// are located.
			while((line = in.readLine()) != null) {
				fileContents.append(line);
			}

			String jsonString = fileContents.toString();

			// Keeps only the text from the first '{' to the last '}' inclusive, dropping any
			// script wrapper around the object; for x = {"a":1}; startIndex is 4 and endIndex is
			// 10+1 = 11, giving {"a":1}.
			int startIndex = jsonString.indexOf("{");
			int endIndex = jsonString.lastIndexOf("}") + 1;
			jsonString = jsonString.substring(startIndex, endIndex);

			jsonObject = new JSONObject(jsonString);
			
		} finally {
			if (in != null)
				in.close();
		}
		
		return jsonObject;
	}
}
