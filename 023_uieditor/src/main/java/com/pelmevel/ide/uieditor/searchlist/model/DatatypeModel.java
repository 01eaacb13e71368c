package com.pelmevel.ide.uieditor.searchlist.model;

/**
 * A data type name and its type (or size), as read from a data type file. Two models are equal
 * when their names are, so a list can be searched with a model that has only a name.
 */
public class DatatypeModel {

	private String name = null;
	private String type = null;

	public DatatypeModel(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * Only the name counts: two models with the same name but different types are equal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof DatatypeModel))
			return false;
		String otherName = ((DatatypeModel) obj).getName();
		return name == null ? otherName == null : name.equals(otherName);
	}

	/**
	 * Kept in step with equals by hashing the name alone, and 0 for a null name.
	 */
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
