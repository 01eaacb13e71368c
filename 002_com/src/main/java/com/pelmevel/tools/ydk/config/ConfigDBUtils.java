package com.pelmevel.tools.ydk.config;

import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.util.Set;

/**
 * Reads and writes configuration records of a table as XML, through the entity home of the
 * table (the generated &lt;Entity&gt;DBHome).
 */
public class ConfigDBUtils {

	/** The package of the generated entity homes. */
	private static final String DBHOME_PACKAGE = "com.pelmevel.shared.dbclasses";

	/** Record XML of one entity: its attributes by XML name, binary values by blob reference. */
	public static class DBProxy {
		private final YFCEntityDBHome home;

		DBProxy(YFCEntityDBHome home) {
			this.home = home;
		}

		/** Sets the entity's attributes (but the excluded ones) on the record element. */
		public void writeExport(ConfigBlobHandler blobHandler, YFCElement record, String op, String tableName,
				YFCEntity entity, Set excluded) {
			for (Object o : home.getAttributes()) {
				YFCEntityDBHome.Attribute a = (YFCEntityDBHome.Attribute) o;
				// An attribute is excluded by either its XML name or its column name.
				if (excluded.contains(a.getXMLName()) || excluded.contains(a.getColumnName())) {
					continue;
				}
				Object value = entity.getAttrForXMLName(a.getXMLName());
				// A null value writes no XML attribute, so readExport does not set it.
				if (value == null) {
					continue;
				}
				if (value instanceof byte[]) {
					// Without a handler, binary values are left out of the record altogether.
					if (blobHandler == null) {
						continue;
					}
					// The reference is table, primary key and XML name joined by "/", for example
					// "T/K1/Data". The matching readExport looks up this string in the same
					// handler.
					String ref = tableName + "/" + entity.getPrimaryKey() + "/" + a.getXMLName();
					blobHandler.putBlob(ref, (byte[]) value);
					value = ref;
				}
				record.setAttribute(a.getXMLName(), String.valueOf(value));
			}
		}

		/** A new entity with the record's attributes; a "U" (update) record is a stored one. */
		public YFCEntity readExport(ConfigContext ctx, ConfigBlobHandler blobHandler, YFCElement record, String op) {
			YFCEntity entity = home.newEntityInstance(null);
			for (Object o : home.getAttributes()) {
				YFCEntityDBHome.Attribute a = (YFCEntityDBHome.Attribute) o;
				// An attribute missing from the record is not set on the entity.
				if (!record.hasAttribute(a.getXMLName())) {
					continue;
				}
				Object value = record.getAttribute(a.getXMLName());
				if (a.getType() == byte[].class) {
					// For a binary attribute the record holds the reference. Without a handler, or
					// with an unknown reference, the attribute is set to null.
					value = blobHandler == null ? null : blobHandler.getBlob((String) value);
				}
				entity.setAttrForXMLName(a.getXMLName(), value);
			}
			// Any op other than "U", null included, marks the entity as a new record.
			entity.setNewRecord(!"U".equals(op));
			return entity;
		}
	}

	/** The proxy of an entity (or table) name, through its home. */
	public static DBProxy getDBProxyForTable(String entityName) {
		// A registered home comes first. Otherwise the generated class is loaded by name, so "X"
		// gives com.pelmevel.shared.dbclasses.XDBHome, and its static getInstance is called.
		YFCEntityDBHome home = YFCEntityDBHome.lookupDBHome(entityName);
		if (home == null) {
			try {
				home = (YFCEntityDBHome) Class.forName(DBHOME_PACKAGE + "." + entityName + "DBHome")
						.getMethod("getInstance").invoke(null);
			} catch (Exception e) {
				// Any reflection failure, such as a missing class or a missing getInstance, is
				// rethrown with the entity name attached.
				YFCException ex = new YFCException(e);
				ex.setAttribute("EntityName", entityName);
				throw ex;
			}
		}
		return new DBProxy(home);
	}

	/** The entity's value of an attribute given by its XML name or its column name. */
	public static Object getAttrForXMLName(YFCEntity entity, String name) {
		YFCEntityDBHome home = entity.getDBHomeInstance();
		// XML names are matched exactly, while column names are matched regardless of case.
		if (home.getAttributeNames().contains(name)) {
			return entity.getAttrForXMLName(name);
		}
		for (Object o : home.getAttributes()) {
			YFCEntityDBHome.Attribute a = (YFCEntityDBHome.Attribute) o;
			if (a.getColumnName().equalsIgnoreCase(name)) {
				return entity.getAttrForXMLName(a.getXMLName());
			}
		}
		// Null is returned both for an unknown name and for a null value.
		return null;
	}
}
