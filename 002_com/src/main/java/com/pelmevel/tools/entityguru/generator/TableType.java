package com.pelmevel.tools.entityguru.generator;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * A table type an entity's table belongs to (element TableType: Name, for example "MASTER",
 * "CONFIGURATION", "TRANSACTION"; KeyColonyIdentifier="Y" when the primary key alone tells the
 * colony of a row).
 */
public class TableType {

	private final String name;
	private final boolean keyColonyIdentifier;

	public TableType(YFCElement elem) {
		this(elem.getAttribute("Name"), Utils.isTrue(elem.getAttribute("KeyColonyIdentifier")));
	}

	/**
	 * Lets a table type be made directly, without an element.
	 */
	public TableType(String name, boolean keyColonyIdentifier) {
		this.name = name;
		this.keyColonyIdentifier = keyColonyIdentifier;
	}

	public String getName() {
		return name;
	}

	public boolean isKeyColonyIdentifier() {
		return keyColonyIdentifier;
	}
}
