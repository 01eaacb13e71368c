package com.pelmevel.interop.services.security.util;

import com.pelmevel.shared.dbclasses.YFS_ResourceDBHome;
import com.pelmevel.shared.dbclasses.YFS_Resource_PermissionDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_Group_ListDBHome;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.dbi.YFS_User_Group_List;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.List;

/**
 * API authorization: with yfs.api.security.enabled set, an API whose resource (YFS_RESOURCE of
 * type API with its API_NAME) is permission controlled runs only for a user in a group that holds
 * an active permission on it (YFS_RESOURCE_PERMISSION). System calls and the calls an API makes
 * itself (internal calls) are not checked; delegating APIs and login are pre-authorized, their
 * access being decided on the APIs they call.
 */
public class APIAuthorizationHelper {

	/**
	 * Off unless the yfs property is set. While it is off, isAuthorizationRequired is false for
	 * every API.
	 */
	private static boolean isSecurityEnabled() {
		return YFCConfigurator.getInstance().getBooleanProperty("yfs", "yfs.api.security.enabled", false);
	}

	public static boolean isSystemCall(YFSContext ctx) {
		return ctx.isSystemCall();
	}

	/**
	 * Login matches by name in any letter case. Otherwise the API must be registered as
	 * delegating. ctx and isApi are not used.
	 */
	public static boolean isPreAuthorized(YFSContext ctx, String apiName, boolean isApi) {
		return "login".equalsIgnoreCase(apiName) || ApiRegistry.getInstance().isDelegatingApi(apiName);
	}

	public static YFS_Resource getApiPermission(YFSContext ctx, String apiName, boolean isApi) {
		PLTQueryBuilder qb = new PLTQueryBuilder();
		qb.appendString("API_NAME", "=", apiName);
		qb.appendAND();
		// isApi picks the resource type, API or SERVICE.
		qb.appendString("RESOURCE_TYPE", "=", isApi ? "API" : "SERVICE");
		return YFS_ResourceDBHome.getInstance().selectWithWhere(ctx, qb);
	}

	public static boolean isAuthorizationRequired(YFSContext ctx, String apiName, YFS_User user) {
		// Internal calls pass without a check; setInternalApiCall and setInternalServiceCall mark
		// them.
		if (!isSecurityEnabled() || ctx.isInternalApiCall()) {
			return false;
		}
		YFS_Resource resource = getApiPermission(ctx, apiName, true);
		// A resource that is missing or not flagged "Y" needs no check.
		return resource != null && "Y".equals(resource.getIs_Permission_Controlled());
	}

	/**
	 * The check itself: the user's groups must hold an active permission on the resource.
	 */
	public static void applyInputTemplates(YFSContext ctx, Object[] params, YFS_Resource resource, String apiName, YFS_User user) {
		// A missing user, a user in no group, or no active permission all end in the YCP0205
		// refusal below.
		if (user != null) {
			PLTQueryBuilder qb = new PLTQueryBuilder();
			qb.appendString("USER_KEY", "=", user.getUser_Key());
			List<String> groups = new ArrayList<String>();
			for (YFS_User_Group_List g : YFS_User_Group_ListDBHome.getInstance().listWithWhere(ctx, qb, -1)) {
				groups.add(g.getUsergroup_Key());
			}
			// An empty group list is not queried with an empty IN; it goes straight to the
			// refusal.
			if (!groups.isEmpty()) {
				PLTQueryBuilder pq = new PLTQueryBuilder();
				pq.appendString("RESOURCE_KEY", "=", resource.getResource_Key());
				pq.appendAND();
				pq.appendStringForIN("USERGROUP_KEY", groups);
				pq.appendAND();
				pq.appendString("ACTIVATE_FLAG", "=", "Y");
				if (YFS_Resource_PermissionDBHome.getInstance().selectWithWhere(ctx, pq) != null) {
					return;
				}
			}
		}
		// The refusal names the API and the context's user.
		YFCException ex = new YFCException("YCP0205");
		ex.setAttribute("ApiName", apiName);
		ex.setAttribute("UserId", ctx.getUserId());
		throw new YFSException(ex.getXMLErrorBuf());
	}

	/**
	 * The API templates of a resource that cut the output down are not configured here: the
	 * output goes back whole.
	 */
	public static void applyOutputTemplates(YFSContext ctx, Object output, YFS_Resource resource, String apiName, YFS_User user) {
	}

	/**
	 * Pre-authorized APIs take their input as it is; the APIs they call are checked.
	 */
	public static void applyBasicInputTemplates(YFSContext ctx, Object[] params, String apiName, YFS_User user) {
	}

	public static void applyBasicOutputTemplates(YFSContext ctx, Object output, String apiName, YFS_User user) {
	}

	/**
	 * What the API calls from here on are internal calls.
	 */
	public static void setInternalApiCall(YFSContext ctx, String apiName) {
		// Nothing in this class sets the flag back to false.
		ctx.setInternalApiCall(true);
	}

	/**
	 * What a service flow calls from here on (its APIs and services) are internal calls.
	 */
	public static void setInternalServiceCall(YFSContext ctx, String flowName) {
		// This sets the same flag as for an API; the flow name is not used.
		ctx.setInternalApiCall(true);
	}
}
