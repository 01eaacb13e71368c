package com.obbenor.ui.web.framework.utils;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.event.SCUIEventRegistery;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;

/**
 * The widget event data for the client: the events registered in SCUIEventRegistery, as a JSON
 * array of names.
 */
public class SCUIWidgetEventUtil {

	public static String getEventData(SCUIContext uiContext) {
		try {
			return new JSONArray(SCUIEventRegistery.getRegisterdEvents()).toString();
		} catch (JSONException e) {
			// The signature declares no throws, so SCUIJSONException must be unchecked and callers
			// need not catch the JSONException.
			throw new SCUIJSONException(e);
		}
	}
}
