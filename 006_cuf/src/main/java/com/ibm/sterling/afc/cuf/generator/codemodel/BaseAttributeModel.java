package com.ibm.sterling.afc.cuf.generator.codemodel;

/**
 * Common state of an attribute or argument: its name, type and description. Clones are shallow,
 * which is enough as every field is a String.
 */
public class BaseAttributeModel implements Cloneable {
	/**
	 * Fixed at construction and shared by clones.
	 */
	private final String name;
	private String type;
	private String description;

	public BaseAttributeModel(String name) {
		this.name = name;
	}

	/**
	 * A clone's setters replace its own field only, so the original is unchanged.
	 */
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return(this.type);
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return(this.description);
	}

	/**
	 * Renders as "type name", or the bare name when no type is set.
	 */
	void toBuffer(StringBuilder buff) {
		// Type "int" and name "count" give "int count".
		if(type != null) {
			buff.append(type).append(" ");
		}
		buff.append(name);
	}

	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder();
		toBuffer(buff);
		return(buff.toString());
	}

	@Override
	public Object clone() {
		try {
			return(super.clone());
		} catch (CloneNotSupportedException e) {
			// Cannot happen because the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}
}
