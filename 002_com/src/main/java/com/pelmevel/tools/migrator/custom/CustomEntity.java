package com.pelmevel.tools.migrator.custom;

import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * One row of a custom table (see CustomEntityDBHome): its values by XML name, read from and
 * written to an element named after the table.
 */
public class CustomEntity extends YFCEntity {

	private final CustomEntityDBHome home;
	private Map<String, Object> values = new LinkedHashMap<String, Object>();
	/**
	 * When true, hasChanged reports true whatever values changed, so an update writes every
	 * column.
	 */
	private boolean flags = false;

	CustomEntity(CustomEntityDBHome home) {
		this.home = home;
	}

	/**
	 * Writes every non-null value when the template is null or has no attributes, otherwise only
	 * those the template names; values are written as String.valueOf gives them.
	 */
	public YFCElement getXML(YFCDocument odoc, YFCElement oTemplate) {
		YFCElement ret = odoc.createElement(getTableName());
		boolean all = oTemplate == null || oTemplate.getAttributes().isEmpty();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (e.getValue() != null && (all || oTemplate.hasAttribute(e.getKey()))) {
				ret.setAttribute(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		return ret;
	}

	/** Sets the columns the element carries, by XML name; gives back the entity as it was. */
	public YFCEntity readXML(YFCElement element) {
		// The copy is taken before any attribute is set, so the caller gets the old values; clone
		// copies the value map, so the sets below do not reach it.
		CustomEntity old = (CustomEntity) clone();
		for (YFCEntityDBHome.Attribute a : home.getAttributes()) {
			// Columns the element does not carry keep their current value.
			if (element.hasAttribute(a.getXMLName())) {
				setAttrForXMLName(a.getXMLName(), element.getAttribute(a.getXMLName()));
			}
		}
		return old;
	}

	/** With true, every column counts as changed, so an update writes the whole row. */
	public void setFlags(boolean b) {
		flags = b;
	}

	public boolean hasChanged() {
		return flags || super.hasChanged();
	}

	public String getPrimaryKey() {
		String[] pk = home.getPrimaryKeyAttrNames();
		// Only the first primary key column counts; null when the table has none.
		return pk.length == 0 ? null : toStringValue(values.get(pk[0]));
	}

	public String getTableName() {
		return home.getTableName();
	}

	public String getTableCode() {
		return home.getTableCode();
	}

	/** The entity's attributes are the table's columns: its root group is the table itself. */
	public String getXMLGroup(String attrName) {
		return getTableName();
	}

	public Set<String> getXMLAttributeNames() {
		return home.getAttributeNames();
	}

	public YFCEntityDBHome getDBHomeInstance() {
		return home;
	}

	public Object getAttrForXMLName(String attrName) {
		return values.get(attrName);
	}

	/** The value in the column's own type (text from XML becomes a number, a time, ...). */
	public void setAttrForXMLName(String attrName, Object o) {
		// A name that matches no column is stored as given, unconverted.
		for (YFCEntityDBHome.Attribute a : home.getAttributes()) {
			if (a.getXMLName().equals(attrName)) {
				Class<?> t = a.getType();
				if (t == long.class) {
					o = Long.valueOf(toLongValue(o));
				} else if (t == int.class) {
					o = Integer.valueOf(toIntValue(o));
				} else if (t == double.class) {
					o = Double.valueOf(toDoubleValue(o));
				} else if (t == YTimestamp.class) {
					o = toTimestampValue(o);
				} else if (t == YTime.class) {
					o = toTimeValue(o);
				} else if (t == byte[].class) {
					o = toBytesValue(o);
				} else {
					o = toStringValue(o);
				}
				break;
			}
		}
		values.put(attrName, o);
	}

	public Object clone() {
		// The map is copied so a clone and the original do not share entries; the values
		// themselves are shared.
		CustomEntity c = (CustomEntity) super.clone();
		c.values = new LinkedHashMap<String, Object>(values);
		return c;
	}
}
