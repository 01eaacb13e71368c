package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.sql.Time;
import java.sql.Timestamp;

/**
 * Base class of the database entities (the classes the entity generator writes): one row of a
 * table, the context it was read in and whether it is new. The generated classes give the
 * columns by their XML names (getAttrForXMLName/setAttrForXMLName), which is how their home reads
 * and writes them.
 */
public abstract class YFCEntity implements Cloneable {

	private YFCDBContext dbContext;
	/**
	 * A new entity starts as new. Reading a row or inserting it clears the flag.
	 */
	private boolean newRecord = true;
	/**
	 * This stays null until the entity is read or written, and hasChanged reports true until then.
	 */
	private java.util.Map<String, Object> stored;

	/**
	 * The entity as an element of odoc, with the attributes the template names (all of them when
	 * the template is null or has none).
	 */
	public abstract YFCElement getXML(YFCDocument odoc, YFCElement oTemplate);

	/** Sets the attributes the element carries; gives back a copy of the entity as it was. */
	public abstract YFCEntity readXML(YFCElement element);

	public abstract String getPrimaryKey();

	public abstract String getTableName();

	public abstract YFCEntityDBHome getDBHomeInstance();

	public abstract Object getAttrForXMLName(String attrName);

	public abstract void setAttrForXMLName(String attrName, Object o);

	/** The entity with all its attributes. */
	public YFCElement basicGetXML(YFCDocument odoc) {
		return getXML(odoc, null);
	}

	/** The XML group of an attribute (by XML name), or null when it has none. */
	public String getXMLGroup(String attrName) {
		return null;
	}

	public String getEntityMetaName() {
		return getDBHomeInstance().getEntityName();
	}

	public YFCDBContext getDBContext() {
		return dbContext;
	}

	public void setDBContext(YFCDBContext ctx) {
		dbContext = ctx;
	}

	public boolean isNewRecord() {
		return newRecord;
	}

	public void setNewRecord(boolean newRecord) {
		this.newRecord = newRecord;
	}

	/** Inserts the entity when new, else updates it; then writes the relationship lists read. */
	public void updateRecursive() {
		getDBHomeInstance().updateRecursive(getDBContext(), this);
	}

	/** Deletes the rows of the entity's relationship lists, then the entity. */
	public void deleteRecursive() {
		getDBHomeInstance().deleteRecursive(getDBContext(), this);
	}

	/** Writes the relationship lists read or set (children keyed to this entity). */
	protected void writeRelationShips(YFCDBContext ctx) {
	}

	protected void deleteRelationShips(YFCDBContext ctx) {
	}

	/** Fails when the entity may not be deleted; any entity may by default. */
	public void validateDelete() {
	}

	/** Remembers the attribute values as stored, for hasChanged. */
	void markStored() {
		// A fresh map is made each time, so later setters cannot alter the snapshot. The values
		// are held by reference and compared with equals in hasChanged.
		java.util.Map<String, Object> values = new java.util.HashMap<String, Object>();
		for (Object name : getDBHomeInstance().getAttributeNames()) {
			values.put((String) name, getAttrForXMLName((String) name));
		}
		stored = values;
	}

	/** True when the entity is new or an attribute differs from the stored row. */
	public boolean hasChanged() {
		if (stored == null) {
			return true;
		}
		for (java.util.Map.Entry<String, Object> e : stored.entrySet()) {
			Object now = getAttrForXMLName(e.getKey());
			if (now == null ? e.getValue() != null : !now.equals(e.getValue())) {
				return true;
			}
		}
		return false;
	}

	public Object getKey() {
		return getPrimaryKey();
	}

	public void insert() {
		getDBHomeInstance().insert(getDBContext(), this);
	}

	public void update() {
		getDBHomeInstance().update(getDBContext(), this);
	}

	public void delete() {
		getDBHomeInstance().delete(getDBContext(), this);
	}

	protected static String toStringValue(Object o) {
		return o == null ? null : o.toString();
	}

	protected static long toLongValue(Object o) {
		// null and "" read as 0. Other text is trimmed before parsing, and text that is not a
		// number throws NumberFormatException.
		if (o == null || "".equals(o)) {
			return 0;
		}
		return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(o.toString().trim());
	}

	protected static int toIntValue(Object o) {
		// This is a narrowing cast, so values outside the int range wrap; for example, 4294967297
		// gives 1.
		return (int) toLongValue(o);
	}

	protected static double toDoubleValue(Object o) {
		if (o == null || "".equals(o)) {
			return 0;
		}
		return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString().trim());
	}

	protected static YTimestamp toTimestampValue(Object o) {
		// null and "" mean no time.
		if (o == null || "".equals(o)) {
			return null;
		}
		if (o instanceof YTimestamp) {
			return (YTimestamp) o;
		}
		if (o instanceof Timestamp) {
			return YTimestamp.newTimestamp((Timestamp) o);
		}
		return YTimestamp.newTimestamp(o.toString());
	}

	protected static YTime toTimeValue(Object o) {
		if (o == null || "".equals(o)) {
			return null;
		}
		if (o instanceof YTime) {
			return (YTime) o;
		}
		if (o instanceof Time) {
			return YTime.newMutableTime((Time) o);
		}
		// The text must be hh:mm:ss, as Time.valueOf requires; anything else throws
		// IllegalArgumentException.
		return YTime.newTime(Time.valueOf(o.toString().trim()).getTime());
	}

	protected static byte[] toBytesValue(Object o) {
		if (o == null) {
			return null;
		}
		// Text is stored as its UTF-8 bytes.
		return o instanceof byte[] ? (byte[]) o : o.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	public Object clone() {
		try {
			// This is a shallow copy: the clone shares the context and the stored snapshot. The
			// class implements Cloneable, so the catch below is never reached.
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}
}
