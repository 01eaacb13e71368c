package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.cache.CacheChangeEvent;
import com.pelmevel.yfc.cache.CacheChangeListener;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base class of the entity homes (the table access of one entity): E is the entity class the
 * home gives back, B the base class it takes to write. The generated home describes its table
 * (addAttribute, addUniqueKey) and makes new entities; this class builds the SQL and runs it on
 * the context's connection, binding every value as a parameter.
 */
public abstract class YFCEntityDBHome<E extends YFCEntity, B extends YFCEntity> {

	private static YFCLogCategory cat = YFCLogCategory.instance(YFCEntityDBHome.class);

	/**
	 * One registry serves all homes, keyed by entity name and table name together. A home
	 * registered later under the same name replaces the earlier one.
	 */
	private static final Map<String, YFCEntityDBHome> homes = new ConcurrentHashMap<String, YFCEntityDBHome>();
	/**
	 * All homes draw from this one counter, so the running numbers of different tables do not
	 * repeat within one JVM until the counter wraps.
	 */
	private static final AtomicLong keySequence = new AtomicLong();

	/** One column of the table: Java name, column, XML name, Java type, primary key or not. */
	public static class Attribute {
		private final String name;
		private final String columnName;
		private final String xmlName;
		private final Class<?> type;
		private final boolean primaryKey;

		public Attribute(String name, String columnName, String xmlName, Class<?> type, boolean primaryKey) {
			this.name = name;
			this.columnName = columnName;
			this.xmlName = xmlName;
			this.type = type;
			this.primaryKey = primaryKey;
		}

		public String getName() {
			return name;
		}

		public String getColumnName() {
			return columnName;
		}

		public String getXMLName() {
			return xmlName;
		}

		public Class<?> getType() {
			return type;
		}

		public boolean isPrimaryKey() {
			return primaryKey;
		}
	}

	/**
	 * The LinkedHashMap keeps attributes in addAttribute order. selectList, getObjectFromRS,
	 * insert and update all rely on that single order to match columns to values.
	 */
	private final Map<String, Attribute> attributes = new LinkedHashMap<String, Attribute>();
	private final List<String[]> uniqueKeys = new ArrayList<String[]>();

	public abstract String getEntityName();

	public abstract String getTableName();

	public String getTableCode() {
		return getTableName();
	}

	/** The element name of the entity's XML. */
	public String getXMLName() {
		// For example, entity name ORDER_LINE gives ORDERLINE.
		return getEntityName().replace("_", "");
	}

	/** A new, empty entity of the home's class. */
	protected abstract E newInstance();

	/** The class publishing the entity's changes, when it has one: the setting datapublisher.class.&lt;TABLE_NAME&gt;. */
	public String getDataPublisherClazz() {
		String clazz = YFCConfigurator.getInstance().getProperty("datapublisher.class." + getTableName());
		// A blank setting counts as no publisher class.
		return YFCCommon.isVoid(clazz) ? null : clazz;
	}

	/** Hands a written row (its XML) to the context's publisher when the table has a publisher class. */
	private void storeForPublish(YFCDBContext ctx, B entity) {
		// Both a publisher class and a context publisher are needed; without either, nothing is
		// published.
		if (getDataPublisherClazz() != null && ctx.getContextPublisher() != null) {
			ctx.getContextPublisher().store(entity.getPrimaryKey(), entity.getXML(YFCDocument.createDocument(), null), this);
		}
	}

	/** Makes the home known to lookupDBHome under its entity and table name. */
	protected void register() {
		homes.put(getEntityName(), this);
		homes.put(getTableName(), this);
	}

	public static YFCEntityDBHome lookupDBHome(String entityOrTableName) {
		return homes.get(entityOrTableName);
	}

	protected void addAttribute(String name, String columnName, String xmlName, Class<?> type, boolean pk) {
		// Attributes are keyed by XML name. A second attribute with the same XML name replaces the
		// first but keeps its position in the order.
		attributes.put(xmlName, new Attribute(name, columnName, xmlName, type, pk));
	}

	/** A unique key, by the XML names of its attributes. */
	protected void addUniqueKey(String... xmlNames) {
		uniqueKeys.add(xmlNames);
	}

	public Collection<Attribute> getAttributes() {
		return attributes.values();
	}

	/** The XML names of the attributes. */
	public Set<String> getAttributeNames() {
		return attributes.keySet();
	}

	/** The column of an XML (or Java) attribute name, or null. */
	public String getColumnName(String name) {
		// XML names are looked up directly. A Java name is found by a linear scan.
		Attribute a = attributes.get(name);
		if (a != null) {
			return a.getColumnName();
		}
		for (Attribute x : attributes.values()) {
			if (x.getName().equals(name)) {
				return x.getColumnName();
			}
		}
		return null;
	}

	/** The XML names of the primary key attributes. */
	public String[] getPrimaryKeyAttrNames() {
		List<String> ret = new ArrayList<String>();
		for (Attribute a : attributes.values()) {
			if (a.isPrimaryKey()) {
				ret.add(a.getXMLName());
			}
		}
		return ret.toArray(new String[ret.size()]);
	}

	private Attribute getPrimaryKeyAttribute() {
		for (Attribute a : attributes.values()) {
			if (a.isPrimaryKey()) {
				return a;
			}
		}
		// Reading or writing by key needs a primary key attribute; the first one in attribute
		// order is used.
		throw new YFCException("Entity " + getEntityName() + " has no primary key");
	}

	private volatile Class<?> implClass;

	/** A new entity of the named class (the entity's Impl class), loaded once. */
	@SuppressWarnings("unchecked")
	protected E newImplInstance(String className) {
		try {
			// The class is looked up on the first call only, and className is ignored after that,
			// so a home must always pass the same name. Two threads may both load it at first; the
			// later write stays.
			if (implClass == null) {
				implClass = Class.forName(className);
			}
			// The class needs a no-argument constructor. Any failure comes back as a YFCException
			// carrying the class name.
			return (E) implClass.getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			yex.setAttribute("ClassName", className);
			throw yex;
		}
	}

	public E newEntityInstance(YFCDBContext ctx) {
		E e = newInstance();
		e.setDBContext(ctx);
		return e;
	}

	private String selectList() {
		StringBuilder sb = new StringBuilder();
		for (Attribute a : attributes.values()) {
			// Each column is qualified with the table name, as in "T.A, T.B".
			sb.append(sb.length() == 0 ? "" : ", ").append(getTableName()).append('.').append(a.getColumnName());
		}
		return sb.toString();
	}

	protected E getObjectFromRS(YFCDBContext ctx, ResultSet rs) throws SQLException {
		E e = newEntityInstance(ctx);
		getObjectFromRS(ctx, rs, e);
		// Rows read are not new, so updateRecursive updates them. markStored makes hasChanged
		// false until an attribute changes.
		e.setNewRecord(false);
		e.markStored();
		return e;
	}

	protected E getObjectFromRS(YFCDBContext ctx, ResultSet rs, boolean forUpdate) throws SQLException {
		// forUpdate makes no difference to how the row is read.
		return getObjectFromRS(ctx, rs);
	}

	/** Sets the entity's attributes from the current row (selected in attribute order). */
	public void getObjectFromRS(YFCDBContext ctx, ResultSet rs, E retVal) throws SQLException {
		int col = 1;
		for (Attribute a : attributes.values()) {
			Object value;
			Class<?> t = a.getType();
			// Numbers come back as Long or Double and never null: SQL NULL reads as 0, as getLong
			// and getDouble give it. int columns also come back as Long.
			if (t == long.class || t == int.class) {
				value = Long.valueOf(rs.getLong(col));
			} else if (t == double.class) {
				value = Double.valueOf(rs.getDouble(col));
			} else if (t == YTimestamp.class) {
				value = rs.getTimestamp(col);
			} else if (t == YTime.class) {
				value = rs.getTime(col);
			} else if (t == byte[].class) {
				value = rs.getBytes(col);
			} else {
				value = rs.getString(col);
			}
			retVal.setAttrForXMLName(a.getXMLName(), value);
			// Column numbers follow attribute order, matching selectList.
			col++;
		}
	}

	/** Adds up to aMaxRows entities matching the where clause (and order) to aList. */
	public void listWithWhere(YFCDBContext ctx, String aWhereClause, String orderBy, List aList, int aMaxRows) {
		String where = aWhereClause == null ? "" : aWhereClause;
		// The where clause must not already end in ORDER BY, or the statement gets two.
		if (!YFCCommon.isVoid(orderBy)) {
			where = where + " ORDER BY " + orderBy;
		}
		// The clause is run as written with no bound values, so it can hold no '?'.
		aList.addAll(query(ctx, where, new Object[0], aMaxRows, false));
	}

	public List<E> listWithWhere(YFCDBContext ctx, String aWhereClause, int aMaxRows) {
		return query(ctx, aWhereClause, new Object[0], aMaxRows, false);
	}

	public List<E> listWithWhere(YFCDBContext ctx, PLTQueryBuilder qb, int aMaxRows) {
		return query(ctx, qb.getWhereClause(), qb.getColumnValues(), aMaxRows, false);
	}

	/**
	 * The page of rows startRow.. startRow+pageSize-1 (0 based) of the where clause, added to the
	 * list; values are the where clause's parameters (none when null).
	 */
	public void listEntitiesWithWhereClausePSForPagination(YFCDBContext ctx, String whereClause, List list,
			int startRow, int pageSize, String hint, Object[] values) {
		// This reads startRow + pageSize rows and skips the first startRow in memory; startRow 40
		// with pageSize 20 reads 60 rows and keeps rows 40 to 59. No order is added, so pages keep
		// a fixed order only when the where clause orders the rows.
		List<E> all = query(ctx, whereClause, values == null ? new Object[0] : values, startRow + pageSize, false);
		for (int i = startRow; i < all.size(); i++) {
			list.add(all.get(i));
		}
	}

	public E selectWithWhere(YFCDBContext ctx, PLTQueryBuilder qb) {
		return first(query(ctx, qb.getWhereClause(), qb.getColumnValues(), 1, false));
	}

	public E selectWithWhere(YFCDBContext ctx, String aWhereClause) {
		return first(query(ctx, aWhereClause, new Object[0], 1, false));
	}

	/**
	 * The stored row of the given entity: by its primary key when set, else by the first unique
	 * key whose values are all set; null when none is set or nothing matches.
	 */
	public E selectWithWhere(YFCDBContext ctx, B entity) {
		PLTQueryBuilder qb = keyQuery(entity);
		return qb == null ? null : selectWithWhere(ctx, qb);
	}

	private PLTQueryBuilder keyQuery(YFCEntity entity) {
		Attribute pk = getPrimaryKeyAttribute();
		Object pkValue = entity.getAttrForXMLName(pk.getXMLName());
		// A single blank counts as no key, as in insert.
		if (!YFCCommon.isVoid(pkValue) && !" ".equals(pkValue)) {
			return new PLTQueryBuilder().appendString(pk.getColumnName(), "=", pkValue.toString());
		}
		for (String[] key : uniqueKeys) {
			PLTQueryBuilder qb = new PLTQueryBuilder();
			boolean complete = true;
			for (String xmlName : key) {
				Object v = entity.getAttrForXMLName(xmlName);
				// Only null makes a key incomplete; an empty or blank value is still put in the
				// query.
				if (v == null) {
					complete = false;
					break;
				}
				if (qb.hasQueryAdded()) {
					qb.appendAND();
				}
				qb.appendString(getColumnName(xmlName), "=", v.toString());
			}
			if (complete) {
				// Unique keys are tried in the order they were added; the first one with all its
				// values set is used.
				return qb;
			}
		}
		return null;
	}

	/** The row the element names by its primary key attribute or one of the unique keys. */
	public E selectWithKey(YFCDBContext ctx, YFCElement element) {
		E probe = newEntityInstance(ctx);
		for (Attribute a : attributes.values()) {
			if (element.hasAttribute(a.getXMLName())) {
				probe.setAttrForXMLName(a.getXMLName(), element.getAttribute(a.getXMLName()));
			} else {
				// Attributes the element lacks are set to null, so the probe holds only the
				// element's values and keyQuery skips keys it cannot fill.
				probe.setAttrForXMLName(a.getXMLName(), null);
			}
		}
		PLTQueryBuilder qb = keyQuery(probe);
		return qb == null ? null : selectWithWhere(ctx, qb);
	}

	public E selectWithPK(YFCDBContext ctx, String key) {
		return selectByPK(ctx, key, false);
	}

	public YFCEntity selectEntityWithPK(YFCDBContext ctx, String key) {
		return selectWithPK(ctx, key);
	}

	/** Reads the row and locks it until the transaction ends. */
	public E selectWithPKForUpd(YFCDBContext ctx, String key) {
		return selectByPK(ctx, key, true);
	}

	/** Reads the row and locks it, waiting for another transaction's lock to go. */
	public E selectWithPKForUpdWait(YFCDBContext ctx, String key) {
		// This runs the same statement as selectWithPKForUpd; whether FOR UPDATE waits is up to
		// the database.
		return selectByPK(ctx, key, true);
	}

	private E selectByPK(YFCDBContext ctx, String key, boolean forUpdate) {
		PLTQueryBuilder qb = new PLTQueryBuilder().appendString(getPrimaryKeyAttribute().getColumnName(), "=", key);
		return first(query(ctx, qb.getWhereClause(), qb.getColumnValues(), 1, forUpdate));
	}

	public int countWithWhere(YFCDBContext ctx, PLTQueryBuilder qb) {
		// qb must bring its own WHERE, as a builder made with one does.
		String sql = "SELECT COUNT(*) FROM " + getTableName() + " " + qb.getWhereClause();
		try {
			PreparedStatement ps = getConnection(ctx).prepareStatement(sql);
			try {
				bind(ps, java.util.Arrays.asList(qb.getColumnValues()), 1);
				ResultSet rs = ps.executeQuery();
				// COUNT(*) always gives exactly one row, so the result of next() is not checked.
				rs.next();
				return rs.getInt(1);
			} finally {
				ps.close();
			}
		} catch (SQLException ex) {
			throw getYFCException(ex, sql);
		}
	}

	private E first(List<E> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private List<E> query(YFCDBContext ctx, String where, Object[] values, int maxRows, boolean forUpdate) {
		// FOR UPDATE goes last, after any ORDER BY in the where text.
		String sql = "SELECT " + selectList() + " FROM " + getTableName() + " " + (where == null ? "" : where)
				+ (forUpdate ? " FOR UPDATE" : "");
		if (cat.isDebugEnabled()) {
			cat.debug("SQL: " + sql + " " + java.util.Arrays.asList(values));
		}
		List<E> ret = new ArrayList<E>();
		try {
			PreparedStatement ps = getConnection(ctx).prepareStatement(sql);
			try {
				// With 0 or less, or Integer.MAX_VALUE, no driver limit is set.
				if (maxRows > 0 && maxRows < Integer.MAX_VALUE) {
					ps.setMaxRows(maxRows);
				}
				bind(ps, java.util.Arrays.asList(values), 1);
				ResultSet rs = ps.executeQuery();
				// The count is checked here as well, so no more than maxRows entities are built
				// even if the driver returns more.
				while (rs.next() && (maxRows <= 0 || ret.size() < maxRows)) {
					ret.add(getObjectFromRS(ctx, rs, forUpdate));
				}
			} finally {
				// Closing the statement also closes its ResultSet.
				ps.close();
			}
		} catch (SQLException ex) {
			// The exception carries the SQL but not the bound values.
			throw getYFCException(ex, sql);
		}
		return ret;
	}

	/**
	 * Inserts the entity; a void primary key gets a new unique key first, and a table with
	 * Createts and Modifyts gets the time of the insert in those left empty.
	 */
	public void insert(YFCDBContext ctx, B entity) {
		Attribute pk = getPrimaryKeyAttribute();
		Object key = entity.getAttrForXMLName(pk.getXMLName());
		// The key is set before the column list is built, so the INSERT carries it.
		if (YFCCommon.isVoid(key) || " ".equals(key)) {
			entity.setAttrForXMLName(pk.getXMLName(), getUniqueKey(ctx));
		}
		// One time serves both Createts and Modifyts, so a new row has them equal.
		YTimestamp now = YTimestamp.newTimestamp();
		for (String ts : new String[] { "Createts", "Modifyts" }) {
			// A value already set is kept.
			if (attributes.containsKey(ts) && entity.getAttrForXMLName(ts) == null) {
				entity.setAttrForXMLName(ts, now);
			}
		}
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		for (Attribute a : attributes.values()) {
			cols.append(cols.length() == 0 ? "" : ", ").append(a.getColumnName());
			marks.append(marks.length() == 0 ? "?" : ", ?");
			values.add(entity.getAttrForXMLName(a.getXMLName()));
		}
		execute(ctx, "INSERT INTO " + getTableName() + " (" + cols + ") VALUES (" + marks + ")", values);
		entity.setDBContext(ctx);
		entity.setNewRecord(false);
		// The snapshot is taken after the insert, so hasChanged is false for the row just written.
		entity.markStored();
		storeForPublish(ctx, entity);
	}

	/** Writes every column of the entity to its row (by primary key); Modifyts becomes the time of the update. */
	public void update(YFCDBContext ctx, B entity) {
		Attribute pk = getPrimaryKeyAttribute();
		// Modifyts is always overwritten, even when the caller set it.
		if (attributes.containsKey("Modifyts")) {
			entity.setAttrForXMLName("Modifyts", YTimestamp.newTimestamp());
		}
		StringBuilder sets = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		for (Attribute a : attributes.values()) {
			if (a.isPrimaryKey()) {
				continue;
			}
			sets.append(sets.length() == 0 ? "" : ", ").append(a.getColumnName()).append(" = ?");
			values.add(entity.getAttrForXMLName(a.getXMLName()));
		}
		// The primary key is bound last, matching the WHERE placeholder that follows the SET list.
		values.add(entity.getAttrForXMLName(pk.getXMLName()));
		int rows = execute(ctx, "UPDATE " + getTableName() + " SET " + sets + " WHERE " + pk.getColumnName() + " = ?",
				values);
		// When no row has the key, the caller gets an exception naming the table and the key.
		if (rows == 0) {
			YFCException ex = new YFCException("Record to update not found");
			ex.setAttribute("TableName", getTableName());
			ex.setAttribute("PrimaryKey", String.valueOf(values.get(values.size() - 1)));
			throw ex;
		}
		entity.markStored();
		storeForPublish(ctx, entity);
	}

	public void updateNoCheck(YFCDBContext ctx, B entity) {
		update(ctx, entity);
	}

	/** Inserts a new entity or updates a stored one, then its relationship lists. */
	public void updateRecursive(YFCDBContext ctx, B entity) {
		if (entity.isNewRecord()) {
			insert(ctx, entity);
		} else {
			update(ctx, entity);
		}
		// The parent row is written first, so its key, possibly just assigned by insert, exists
		// before the children are written.
		entity.writeRelationShips(ctx);
	}

	public void deleteRecursive(YFCDBContext ctx, B entity) {
		// Children go first so that no child row is left pointing at a deleted parent.
		entity.deleteRelationShips(ctx);
		delete(ctx, entity);
	}

	/** Deletes the entity's row once validateDelete lets it. */
	public void delete(YFCDBContext ctx, B entity) {
		entity.validateDelete();
		deleteNoCheck(ctx, entity);
	}

	public void delete(YFCDBContext ctx, B entity, boolean recursive) {
		if (recursive) {
			deleteRecursive(ctx, entity);
		} else {
			delete(ctx, entity);
		}
	}

	/** Deletes the entity's row without validateDelete. */
	public void deleteNoCheck(YFCDBContext ctx, B entity) {
		Attribute pk = getPrimaryKeyAttribute();
		List<Object> values = new ArrayList<Object>();
		values.add(entity.getAttrForXMLName(pk.getXMLName()));
		// The number of rows deleted is not checked here, unlike in update.
		execute(ctx, "DELETE FROM " + getTableName() + " WHERE " + pk.getColumnName() + " = ?", values);
		// The entity is published after the delete with its XML as it was.
		storeForPublish(ctx, entity);
	}

	/**
	 * The CopyOnWriteArrayList lets listeners register while resetCache is running through them.
	 */
	private final List<CacheChangeListener> cacheChangeListeners = new CopyOnWriteArrayList<CacheChangeListener>();

	/** The listener is told each time the home's cache is reset. */
	public void registerCacheChangeListener(CacheChangeListener listener) {
		cacheChangeListeners.add(listener);
	}

	/** Drops what the home keeps of the context's reads (a plain home keeps nothing) and tells its listeners. */
	public void resetCache(YFCDBContext ctx) {
		for (CacheChangeListener listener : cacheChangeListeners) {
			listener.cacheChanged(new CacheChangeEvent(this));
		}
	}

	private int execute(YFCDBContext ctx, String sql, List values) {
		if (cat.isDebugEnabled()) {
			cat.debug("SQL: " + sql + " " + values);
		}
		try {
			PreparedStatement ps = getConnection(ctx).prepareStatement(sql);
			try {
				bind(ps, values, 1);
				return ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (SQLException ex) {
			throw getYFCException(ex, sql);
		}
	}

	private Connection getConnection(YFCDBContext ctx) {
		// A table with its own connection uses it; all others use the context's main connection.
		Connection conn = ctx.getConnectionForTable(getTableName());
		return conn != null ? conn : ctx.getConnection();
	}

	private static void bind(PreparedStatement ps, List values, int start) throws SQLException {
		int i = start;
		for (Object o : values) {
			Object v = o instanceof YFCAttrType ? ((YFCAttrType) o).value : o;
			if (v == null) {
				// Every null is bound as VARCHAR, whatever the column's type.
				ps.setNull(i, Types.VARCHAR);
			} else if (v instanceof YTimestamp) {
				// The Y date types become java.sql types. Everything else goes to setObject, which
				// picks the SQL type from the Java class.
				ps.setTimestamp(i, new Timestamp(((YTimestamp) v).getTime()));
			} else if (v instanceof YTime) {
				ps.setTime(i, new Time(((YTime) v).getTime()));
			} else if (v instanceof byte[]) {
				ps.setBytes(i, (byte[]) v);
			} else {
				ps.setObject(i, v);
			}
			i++;
		}
	}

	/**
	 * A new key, unique within this JVM and in time: the time to the millisecond followed by a
	 * running number, 24 characters.
	 */
	public String getUniqueKey(YFCDBContext ctx) {
		// A SimpleDateFormat is made per call because the class is not thread-safe; it uses the
		// default time zone.
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		// The counter wraps at 10,000,000 and is padded to 7 digits, so counter 42 gives 0000042.
		// The 17 time digits plus these 7 make 24 characters.
		String seq = String.valueOf(keySequence.incrementAndGet() % 10000000L);
		StringBuilder sb = new StringBuilder(time);
		for (int i = seq.length(); i < 7; i++) {
			sb.append('0');
		}
		return sb.append(seq).toString();
	}

	public String getUniqueKey(YFCDBContext ctx, String tableName) {
		return getUniqueKey(ctx);
	}

	/** "COL = 'value'" for each attribute of the element that is a column, joined by AND. */
	public String getWhereClause(YFCElement element) {
		return getWhereClausePS(element).getReadableWhereClause();
	}

	public String getWhereClause(YFCElement element, String tableCode) {
		return getWhereClause(element);
	}

	/**
	 * The conditions of the element's attributes that are columns, joined by AND: equal, or as
	 * the attribute's "&lt;Name&gt;QryType" says (EQ, NE, GT, GE, LT, LE, LIKE, FLIKE, VOID,
	 * NOTVOID).
	 */
	public PLTQueryBuilder getWhereClausePS(YFCElement element) {
		PLTQueryBuilder qb = new PLTQueryBuilder();
		for (Attribute a : attributes.values()) {
			if (element.hasAttribute(a.getXMLName())) {
				if (qb.hasQueryAdded()) {
					qb.appendAND();
				}
				// Columns are qualified with the table name, as in selectList.
				String col = getTableName() + "." + a.getColumnName();
				String value = element.getAttribute(a.getXMLName());
				String qryType = element.getAttribute(a.getXMLName() + "QryType");
				// An unknown QryType maps to null and falls back to =.
				String op = QUERY_TYPES.get(YFCCommon.isVoid(qryType) ? "EQ" : qryType.toUpperCase());
				if ("VOID".equalsIgnoreCase(qryType)) {
					// VOID matches a single blank and ignores the attribute's value.
					qb.appendString(col, "=", " ");
				} else if ("NOTVOID".equalsIgnoreCase(qryType)) {
					qb.appendNotVoid(col);
				} else if ("LIKE".equalsIgnoreCase(qryType) || "FLIKE".equalsIgnoreCase(qryType)) {
					// LIKE and FLIKE both match values that start with the text, so AB gives AB%.
					// Any % or _ in the value still acts as a wildcard.
					qb.appendString(col, "LIKE", value + "%");
				} else {
					qb.appendString(col, op == null ? "=" : op, value);
				}
			}
		}
		return qb;
	}

	private static final Map<String, String> QUERY_TYPES = new HashMap<String, String>();
	static {
		QUERY_TYPES.put("EQ", "=");
		QUERY_TYPES.put("NE", "<>");
		QUERY_TYPES.put("GT", ">");
		QUERY_TYPES.put("GE", ">=");
		QUERY_TYPES.put("LT", "<");
		QUERY_TYPES.put("LE", "<=");
	}

	/**
	 * " ORDER BY " and the columns of an OrderBy element (&lt;OrderBy&gt;&lt;Attribute Name="X"
	 * Desc="Y"/&gt;&lt;/OrderBy&gt;), the primary key when it names none.
	 */
	public String getOrderByClause(YFCDBContext ctx, YFCElement orderBy) {
		StringBuilder sb = new StringBuilder();
		if (orderBy != null) {
			for (YFCElement a : orderBy.getChildren("Attribute")) {
				// Name may be an XML or a Java name; names that match no column are skipped.
				String col = getColumnName(a.getAttribute("Name"));
				if (col != null) {
					sb.append(sb.length() == 0 ? "" : ", ").append(col);
					if (a.getBooleanAttribute("Desc")) {
						sb.append(" DESC");
					}
				}
			}
		}
		if (sb.length() == 0) {
			// With no usable column, the rows are ordered by the primary key, so pages always come
			// in a fixed order.
			sb.append(getPrimaryKeyAttribute().getColumnName());
		}
		return " ORDER BY " + sb;
	}

	/** Doubles the quotes of a value written into SQL text. */
	public static String fixDBString(String value) {
		// For example, it's becomes it''s; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	public static YFCDBException getYFCException(SQLException ex, int dbType) {
		YFCDBException yex = new YFCDBException(ex);
		yex.setAttribute("DBType", String.valueOf(dbType));
		return yex;
	}

	public static YFCDBException getYFCException(SQLException ex, String sql) {
		YFCDBException yex = new YFCDBException(ex);
		yex.setAttribute("SQL", sql);
		return yex;
	}

	public String toString() {
		return getClass().getName() + "[" + getTableName() + "]";
	}
}
