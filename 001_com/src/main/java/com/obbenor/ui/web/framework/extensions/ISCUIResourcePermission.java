package com.obbenor.ui.web.framework.extensions;

/**
 * A user's permission on a resource, as the authorization provider gives it.
 */
public interface ISCUIResourcePermission {
}
