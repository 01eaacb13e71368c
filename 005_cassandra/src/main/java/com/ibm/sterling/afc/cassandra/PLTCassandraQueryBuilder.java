package com.ibm.sterling.afc.cassandra;

import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Query builder for Cassandra that additionally records the operators and
 * values appended for each column.
 *
 */
public class PLTCassandraQueryBuilder extends PLTQueryBuilder {
	/**
	 * Set only by the five-argument constructor; every other constructor leaves it false.
	 */
	private boolean _isStaticStmt = false;
	private Object partitionIdentifiers;
	private static YFCLogCategory cat = YFCLogCategory.instance(PLTCassandraQueryBuilder.class);
	
	/* 
	 * Tracks the operator and the attribute values per column, so that the predicates
	 * can be inspected later.
	 * 
	 * Why a list of HashMap?
	 * 1) same col can have different ops and the same op can be called multiple times 
	 * for same col for different values
	 * 2) for In query, the values are stored in the hash and coalesced when read.
	 */
	private Map<String, ArrayList<HashMap<String, Object[]>>> operatorAttributeValueList = new HashMap<String, ArrayList<HashMap<String, Object[]>>>();

	public PLTCassandraQueryBuilder() {
		super();
	}

	public PLTCassandraQueryBuilder(YFCEntityDBHome dbHome) {
		super(dbHome);
	}

	public PLTCassandraQueryBuilder(boolean appendWhereByDefault) {
		super(appendWhereByDefault);
	}

	public PLTCassandraQueryBuilder(YFCEntityDBHome dbHome,
			boolean appendWhereByDefault) {
		super(dbHome, appendWhereByDefault);
	}

	public PLTCassandraQueryBuilder(YFCEntityDBHome dbHome,
			boolean appendWhereByDefault, boolean isStaticStmt) {
		super(dbHome, appendWhereByDefault);
		_isStaticStmt = isStaticStmt;
	}

	public PLTCassandraQueryBuilder(PLTQueryBuilder orig) {
		super(orig);
	}

	public PLTCassandraQueryBuilder(String sql, Object[] types) {
		super(sql, types);
	}

	/**
	 * Method to return the date time formatted string
	 */
	protected String getTimeStamp(Date ts) {
		// Doubled single quotes are the pattern escape for a literal quote, so the result is
		// wrapped in quotes, e.g. '2020-01-02 03:04:05'.
		return YFCCommon.format("''yyyy-MM-dd HH:mm:ss''", ts);
	}

	/**
	 * Method to return the date formatted string
	 */
	protected String getDate(Date ts) {
		// Uses the same date-and-time pattern as getTimeStamp, so the time part is kept rather
		// than truncated to a date.
		return YFCCommon.format("''yyyy-MM-dd HH:mm:ss''", ts);
	}

	@Override
	public PLTQueryBuilder appendDatatype(String column, String operator,
			Object objValue, String datatype) {
		// The parent builds the query text first; the recorded copy below only mirrors what was
		// appended.
		super.appendDatatype(column, operator, objValue, datatype);

		HashMap<String, Object[]> hOpValMap = new HashMap<String, Object[]>();
		hOpValMap.put(operator, new Object[] {objValue});
		storeMap(column, hOpValMap);
		return this;
    }

  @Override
  public PLTQueryBuilder appendDatatypeForIN(YFCEntityDBHome dbHome,
                        String column, Object[] objVals, String datatype,
                        boolean isNot) {

    super.appendDatatypeForIN(dbHome, column, objVals, datatype, isNot);

    HashMap<String, Object[]> hOpValMap = new HashMap<String, Object[]>();
    // The whole value array is stored under "IN", whether or not isNot is set, so negated IN lists
    // look the same as plain ones when read back.
    hOpValMap.put("IN", objVals);
    storeMap(column, hOpValMap);
    return this;
    }

	@Override
	public PLTQueryBuilder appendNotVoid(String column) {
		super.appendNotVoid(column);

		HashMap<String, Object[]> hOpValMap = new HashMap<String, Object[]>();
		// A not-void check is recorded as "<>" against a single space.
		hOpValMap.put("<>", new Object[] {" "});
		storeMap(column, hOpValMap);
		return this;
	}

	/**
	 * Creates the column's list on first use and appends; put is repeated harmlessly when the list
	 * already existed.
	 */
	private void storeMap(String column, HashMap<String, Object[]> hOpValMap) {
		assert(column != null);
		ArrayList<HashMap<String, Object[]>> l = operatorAttributeValueList.get(column);
		if(l == null) {
			l = new ArrayList<HashMap<String, Object[]>>();
		}
		assert(l != null);
		l.add(hOpValMap);
		operatorAttributeValueList.put(column, l);
	}

	/**
	 * Gets mapping between the operators of a column and their values
	 * */
	public final Map<String, List<String>> getAttrOpValueMapForColumn(String colName) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		
		// An empty or null column name yields an empty map instead of a lookup.
		if(YFCCommon.isStringVoid(colName)) {
			cat.debug("Null col or operator value. Returning empty map");
			return map;
		}

		if(operatorAttributeValueList.get(colName) == null) {
			cat.debug("Returning empty map");
			return map;
		}
		ArrayList<HashMap<String, Object[]>> l = operatorAttributeValueList.get(colName);
		for(int i = 0; i < l.size(); i++) {
			HashMap<String, Object[]> hmap = l.get(i);
			// Lists for the same operator across several appends are merged, e.g. two "=" appends
			// of 1 and 2 give "=" -> ["1","2"].
			for (String opKey : hmap.keySet()) {
				List<String> ll = map.get(opKey);
				if(YFCCommon.isVoid(ll)) {
					ll = new ArrayList<String>();
				}
				for(int j = 0; j < hmap.get(opKey).length; j++) {
					// A null value stored by an append would throw NullPointerException here.
					ll.add(hmap.get(opKey)[j].toString());
				}
				map.put(opKey, ll);
			}
		}
		return map;
	}
	public boolean isStaticStatement() {
		return _isStaticStmt;
	}

	public void setPartitionIdentifiers(Object identifiers) {
		partitionIdentifiers = identifiers;
	}

	public Object getPartitionIdentifiers() {
		return partitionIdentifiers;
	}
}
