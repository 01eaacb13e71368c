package com.pelmevel.ide.uieditor.searchlist.codegen;

import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ButtonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects, while a screen is configured and generated, the entries that go into the plug-in's
 * files afterwards: API commands (commands file), themes (theme file) and bundle keys.
 */
public class GeneratorScratchArea {

	/**
	 * Holds a mix of APIServiceNameHelper objects and Strings. Readers must check each entry's
	 * type.
	 */
	private List commandEntries = new ArrayList();
	private List themeEntries = new ArrayList();
	private List bundleEntries = new ArrayList();

	/**
	 * Returns the command entries: APIServiceNameHelper objects or command names.
	 */
	public List getCommandEntries() {
		// Returns the live list, so callers see and make changes directly.
		return commandEntries;
	}

	/**
	 * Returns the theme entries: theme names or button models.
	 */
	public List getThemeEntries() {
		// Returns the live list. Entries are Strings or ButtonModel objects.
		return themeEntries;
	}

	public void addCommandEntry(APIServiceNameHelper entry) {
		commandEntries.add(entry);
	}

	public void addCommandEntry(String entry) {
		commandEntries.add(entry);
	}

	public void addThemeEntry(ButtonModel entry) {
		themeEntries.add(entry);
	}

	public void addThemeEntry(String entry) {
		themeEntries.add(entry);
	}

	public void addBundleEntry(String entry) {
		bundleEntries.add(entry);
	}
}
