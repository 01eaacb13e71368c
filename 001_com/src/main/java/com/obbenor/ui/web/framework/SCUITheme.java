/*
 * An immutable, serializable theme name that a user's preferences can carry.
 */
package com.obbenor.ui.web.framework;

import java.io.Serializable;

/**
 * The user's theme, kept in SCUIUserPreferences.
 */
public class SCUITheme implements Serializable {

	private static final long serialVersionUID = -2484372066286457640L;

	/**
	 * Set once by the constructor and may be null, since nothing checks it.
	 */
	private final String name;

	public SCUITheme(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
