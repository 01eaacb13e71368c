/*
 * Decides whether the signed-in user of a request may use a resource id, from a properties file of
 * the web application that is read on the first check and then kept. hasPermission joins the ids
 * of the "*" entry with those listed under the user's login id, then looks the resource up in that
 * set. getPermission turns a positive answer into a permission object. The lifecycle and session
 * callbacks do nothing.
 */
package com.obbenor.ui.web.framework.providers;

import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUISecurityContext;
import com.obbenor.ui.web.framework.extensions.ISCUIAuthorizationProvider;
import com.obbenor.ui.web.framework.extensions.ISCUIResourcePermission;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

/**
 * Grants each user the resource ids listed for its login id in /WEB-INF/permissions.properties
 * (loginId=resourceId,resourceId; the entry * grants to every signed-in user).
 */
public class SCUIPropertiesAuthorizationProvider implements ISCUIAuthorizationProvider {

	public static final String PERMISSIONS_FILE = "/WEB-INF/permissions.properties";

	/**
	 * Set only by getPermissions, under the instance lock, while it is still null; after that it
	 * is never replaced, so later edits to the file are not seen by this instance.
	 */
	private Properties permissions;

	/** A permission given on a resource. */
	private static class SCUIResourcePermission implements ISCUIResourcePermission {
		private final String resourceId;

		SCUIResourcePermission(String resourceId) {
			this.resourceId = resourceId;
		}

		@Override
		public String toString() {
			return "SCUIResourcePermission[" + resourceId + "]";
		}
	}

	public void init() {
	}

	public boolean hasPermission(SCUIContext uiContext, String resourceId) {
		SCUISecurityContext securityContext = uiContext.getSecurityContext();
		// Without a security context nobody is signed in, so nothing is granted, not even the ids
		// of the "*" entry.
		if (securityContext == null) {
			return false;
		}
		Properties props = getPermissions(uiContext.getServletContext());
		Set<String> granted = new HashSet<String>();
		// Example: with "*=home" and "user1=orders, reports", user1 gets home, orders and reports,
		// while a login id with no entry gets home only.
		granted.addAll(split(props.getProperty("*")));
		granted.addAll(split(props.getProperty(securityContext.getLoginId())));
		return granted.contains(resourceId);
	}

	public ISCUIResourcePermission getPermission(SCUIContext uiContext, String resourceId) {
		// null means not permitted, so callers must check for it before using the result.
		return hasPermission(uiContext, resourceId) ? new SCUIResourcePermission(resourceId) : null;
	}

	/**
	 * A null or void list gives an empty set; items are split on commas and trimmed, and items
	 * that SCUIUtils.isVoid rejects are skipped, so "a, b" gives a and b.
	 */
	private static Set<String> split(String list) {
		Set<String> ids = new HashSet<String>();
		if (!SCUIUtils.isVoid(list)) {
			for (String id : Arrays.asList(list.split(","))) {
				if (!SCUIUtils.isVoid(id)) {
					ids.add(id.trim());
				}
			}
		}
		return ids;
	}

	private synchronized Properties getPermissions(ServletContext servletContext) {
		if (permissions == null) {
			Properties props = new Properties();
			InputStream in = servletContext.getResourceAsStream(PERMISSIONS_FILE);
			// A missing file leaves the Properties empty; that empty set is still cached, so every
			// check then fails and the file is not looked for again.
			if (in != null) {
				try {
					props.load(in);
				} catch (IOException e) {
					// The throw skips the assignment below, so permissions stays null and the next
					// check tries to read the file again.
					throw new SCUIException("Permissions file not readable: " + PERMISSIONS_FILE, e);
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						// nothing to do
					}
				}
			}
			permissions = props;
		}
		return permissions;
	}

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
	}

	public void handleSessionUserChange(String oldUser, String newUser, SCUIContext uiContext) {
	}
}
