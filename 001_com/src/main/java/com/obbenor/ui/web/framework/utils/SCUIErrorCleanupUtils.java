package com.obbenor.ui.web.framework.utils;

import com.obbenor.ui.web.framework.context.SCUIContext;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * Strips what a user may not see from an error answer in JSON: the stack traces ("Stack"), unless
 * the user holds the stack trace permission.
 */
public class SCUIErrorCleanupUtils {

	/**
	 * A null error gives null; permitted users get the text unchanged.
	 */
	public static String removeExcessInformationFromErrorJSON(Object errorJson, SCUIContext uiContext) {
		if (errorJson == null) {
			return null;
		}
		if (SCUIUtils.hasStackTracePermission(uiContext)) {
			return errorJson.toString();
		}
		try {
			// A string must hold a JSON object. A JSONObject or JSONArray passed in is stripped in
			// place.
			Object json = errorJson instanceof String ? new JSONObject((String) errorJson) : errorJson;
			removeStacks(json);
			return json.toString();
		} catch (JSONException e) {
			throw new SCUIJSONException(e);
		}
	}

	private static void removeStacks(Object json) {
		if (json instanceof JSONObject) {
			JSONObject obj = (JSONObject) json;
			// Both spellings are removed at every depth, and removed values are not walked.
			obj.remove("Stack");
			obj.remove("stack");
			for (Object value : obj.values()) {
				removeStacks(value);
			}
		} else if (json instanceof JSONArray) {
			for (Object value : (JSONArray) json) {
				removeStacks(value);
			}
		}
	}
}
