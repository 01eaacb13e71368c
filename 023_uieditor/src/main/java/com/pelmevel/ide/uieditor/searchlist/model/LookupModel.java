package com.pelmevel.ide.uieditor.searchlist.model;

/**
 * A lookup entry: its name and its description.
 */
public class LookupModel {

	private String name = null;
	private String description = null;

	/**
	 * Both values are fixed at construction; the class has no setters.
	 */
	public LookupModel(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
