/*
 * Fetches one page of entity rows using keyset pagination: it returns the rows that sort after a
 * given previous record, rather than skipping rows by offset. Both getByPrevRecord variants turn
 * the requested ordering into OrderInfo entries and append the primary-key columns. They then OR
 * together one predicate per ordering position, each built from the previous record's values, and
 * run a query limited to the page size. One variant builds plain SQL text, and the other builds a
 * PLTQueryBuilder whose column values are passed with the query. The attribute helpers route names
 * starting with "Extn_" into an "Extn" child element. Of the paging modes, only previous-record
 * paging reports itself supported; the others throw UnsupportedOperationException.
 */
package com.pelmevel.yfc.dblayer.page;

import com.pelmevel.ycp.page.PageConfig;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Has no instance fields, so each call depends only on its arguments.
 */
public class PrevRecordPaginator implements YFCDBPaginator{

	/**
	 * Simple data structure to keep a column and its ordering
	 */
	private static final class OrderInfo {
		final String colName;
		/**
		 * XML attribute name used to read the previous record and to fill the query element;
		 * extension attributes carry the "Extn_" prefix here.
		 */
		final String attrName;
		/**
		 * Selects LT instead of GT at the deciding position, and makes a void previous value yield
		 * no clause for that position.
		 */
		final boolean isDesc;

		OrderInfo(String attrName, String colName, boolean isDesc) {
			this.attrName = attrName;
			this.colName = colName;
			this.isDesc = isDesc;
		}
	}

	/**
	 * getByPageNumber throws UnsupportedOperationException, matching this false answer.
	 */
	@Override
	public boolean supportsByPageNumber() {
		return false;
	}

	@Override
	public <T extends YFCEntity> YFCPageData getByPageNumber(YFCDBContext ctx,
			YFCEntityDBHome entityDBHome, String whereClause,
			String origOrderBy, String additionalWhereClause, List<T> list,
			int pageNumber, int pageSize) {
		
		throw new UnsupportedOperationException();
	}
	
	@Override
	public <T extends YFCEntity> YFCPageData getByPageNumber(
			YFCDBContext ctx,
			YFCEntityDBHome entityDBHome, PLTQueryBuilder queryBuilder,
			String origOrderBy, String additionalWhereClause, List<T> list, int pageNumber,
			int pageSize) {
		
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean supportsByPrevRecord() {
		return true;
	}

	/**
	 * Builds the string form of the keyset query, appends the page to list and describes the page;
	 * list is not cleared first.
	 */
	@Override
	public <T extends YFCEntity> YFCPageData getByPrevRecord(YFCDBContext ctx,
			YFCEntityDBHome dbHome, String origWhereClause,
			YFCElement eOrderBy, String origAdditionalWhereClause,
			YFCElement ePrevRecord, List<T> list, int origPageSize) {

		// A page size of zero or less falls back to the configured default, so pageSize is always
		// at least 1 when records are compared with it below.
		int pageSize = (origPageSize < 1) ? PageConfig.getDefaultPageSize()
				: origPageSize;
		StringBuffer whereClause = new StringBuffer();
		// An always-true WHERE gives the keyset predicate below something to join with AND, and
		// gives the WHERE search a keyword to find.
		if (YFCCommon.isVoid(origWhereClause)) {
			// Add a where clause
			whereClause.append("WHERE ( 1 = 1 )");
		} else {
			whereClause.append(origWhereClause);
		}

		String origOrderBy = "";
		if (eOrderBy != null) {
			// The textual ORDER BY serves both as the start of the final ordering and as the text
			// searched for primary-key columns.
			origOrderBy = dbHome.getOrderByClause(ctx, eOrderBy);
		}
		
		// Entries follow the requested order, so list position i matches the i-th ORDER BY column
		// once the primary-key entries are appended.
		List<OrderInfo> orderByInfo = getOrderBy(dbHome, eOrderBy);
		
		StringBuffer newOrderBy = new StringBuffer();
		boolean isFirstOrderBy;
		if (YFCCommon.isVoid(origOrderBy)) {
			newOrderBy.append(" ORDER BY ");
			isFirstOrderBy = true;
		} else {
			newOrderBy.append(origOrderBy);
			isFirstOrderBy = false;
		}
		// Appending the primary-key columns makes the order total, so rows with equal sort values
		// are neither repeated nor skipped across pages. For example, ordering by Status on a
		// table keyed by OrderKey becomes "... Status,TBL.OrderKey". The check is a substring
		// search of the clause text. Primary-key positions are always ascending.
		for (String pkAttrName : dbHome.getPrimaryKeyAttrNames()) {
			String pk = dbHome.getColumnName(pkAttrName);
			if (origOrderBy.indexOf(pk) == -1) {
				if (isFirstOrderBy) // Is First
					isFirstOrderBy = false;
				else
					newOrderBy.append(',');

				orderByInfo.add(new OrderInfo(pkAttrName, pk, false));
				newOrderBy.append(dbHome.getTableCode()).append('.').append(pk);
			}
		}

		
		boolean isFirstPage = true;
		// A null previous record, or one with no attributes, means the first page, and no keyset
		// predicate is added.
		if (ePrevRecord != null && ePrevRecord.getAttributes().size() > 0) {
			// This is not the first page
			isFirstPage = false;
			// Inserts "(" just after the first WHERE and closes it at the end, turning "WHERE a OR
			// b" into "WHERE( a OR b)", so the AND added next applies to the whole original
			// condition.
			int pos = whereClause.indexOf("WHERE");
			whereClause.insert(pos+"WHERE".length(), "(");
			whereClause.append(")");
			
			int clauseCount = 0;
			// Clause i requires equality on positions before i and "after" on position i. The OR
			// of all clauses selects exactly the rows after the previous record. Positions
			// returning an empty clause are skipped and do not count.
			for (int i=0;i<orderByInfo.size();i++) {
				String clause = getClause(i, dbHome, orderByInfo, ePrevRecord);
				if (!YFCCommon.isVoid(clause)) {
					if (++clauseCount==1) {
						whereClause.append(" AND (");
					} else {
						whereClause.append(" OR ");
					}
					whereClause.append(clause);
				}
			}
			// If no position produced a clause, no AND group is added, and the query has only the
			// original filter.
			if (clauseCount >0) {
				whereClause.append(") ");
			}
		}
		
		/*A=1,B=2,C=3
		 * 
		 * OR
		 * 
		 * clause 0 : A>1
		 * clause 1 : A=1 AND B > 2
		 * clause 2 : A=1 AND B=2 AND C>3
		 * ...
		 * 
		 */

		whereClause.append(newOrderBy);
		// The additional clause is appended as-is after the ORDER BY text.
		if (!YFCCommon.isVoid(origAdditionalWhereClause)) {
			whereClause.append(origAdditionalWhereClause);
		}

		// Counting from the list's prior size lets a caller pass a list that already holds rows;
		// only rows added by this call are counted.
		int prevSize = list.size();

		// The start row is always 0 because the keyset predicate does the skipping; pageSize caps
		// the rows fetched.
		dbHome.listEntitiesWithWhereClausePSForPagination(ctx,
				whereClause.toString(), list, 0, pageSize, null, null);
		int records = list.size() - prevSize;

		YFCPageData page = new YFCPageData();
		page.isFirstPage = isFirstPage;
		// An empty later page is invalid, while the first page is valid even when empty. With
		// pageSize 20 and 7 rows, the page is last. With exactly 20 rows it is not last, and the
		// next request returns 0 rows and is flagged invalid.
		page.isValidPage = records > 0 || page.isFirstPage;
		page.isLastPage = (records < pageSize) && page.isValidPage;
		// The page number is only known for the first page
		page.pageNumber = (isFirstPage) ? 1 : -1;
		page.pageSize = pageSize;
		return page;

	}

	
	/**
	 * Builds clause clausenum as a query element named by the table code, then lets
	 * dbHome.getWhereClause render it. Positions before clausenum get EQ, or VOID when the
	 * previous value is void. Position clausenum gets GT or LT, or NOTVOID. Returns "" when the
	 * previous record lacks that attribute, or when its value is void on a descending column.
	 */
	private String getClause(int clausenum, YFCEntityDBHome dbHome,
			List<OrderInfo> orderByInfo, 
			YFCElement prevRecord) {
		
		String oAttributeVal;
		   YFCDocument tmpDoc = YFCDocument.createDocument();
		   YFCElement qryElem = tmpDoc.createElement(dbHome.getTableCode());
		   
		   // The entity is used only to look up the XML group each attribute belongs to.
		   YFCEntity entity = dbHome.newEntityInstance(null);
		   for (int i=0;i<=clausenum;i++) {
			   
			   OrderInfo order = orderByInfo.get(i);
			   oAttributeVal = getAttribute(prevRecord, entity, order.attrName);
			   
			   setAttribute(qryElem, entity, order.attrName, oAttributeVal, false);
			   
			   if (i==clausenum) {
				   if (!hasAttribute(prevRecord, entity, order.attrName)) {
					   return "";
				   }
				   
				   // When the previous value is void, ascending order asks for any non-void value
				   // after it; in descending order a void value comes last, so nothing follows it
				   // and the position is skipped.
				   if (YFCCommon.isVoid(getAttribute(qryElem, entity, order.attrName))) {
					   if (order.isDesc)
						   return "";
					   setAttribute(qryElem, entity, order.attrName, "NOTVOID", true);
				   } else {
					   String qryType = (order.isDesc ? "LT" : "GT");
					   setAttribute(qryElem, entity, order.attrName, qryType, true);
				   }
			   } else {
				   if (hasAttribute(prevRecord, entity, order.attrName)) {
					   if (YFCCommon.isVoid(getAttribute(qryElem, entity, order.attrName))) {
						   setAttribute(qryElem, entity, order.attrName, "VOID", true);
					   } else {
						   setAttribute(qryElem, entity, order.attrName, "EQ", true);
					   }
				   }
			   }
		   }
		   return dbHome.getWhereClause(qryElem);
	}
	
	/**
	 * Returns null when the attribute's group element is absent from rootElement, since lookups
	 * here do not create children.
	 */
	private String getAttribute(YFCElement rootElement, YFCEntity entityObj, String attributeXmlName) {
		YFCElement groupElement = getXmlGroupElement(rootElement, entityObj, attributeXmlName);
		if (groupElement != null) {
			if ("Extn".equals(groupElement.getTagName())) {
				return getAttributeExtn(groupElement, attributeXmlName);
			} else {
				return groupElement.getAttribute(attributeXmlName);
			}
		} else {
			return null;
		}		
	}
	
	/**
	 * getOrderByForExtn adds the "Extn_" prefix, but the Extn element stores names without it, so
	 * "Extn_Color" is read as "Color".
	 */
	private String getAttributeExtn(YFCElement groupElement, String attributeXmlName) {
		if (!YFCCommon.isVoid(attributeXmlName) && attributeXmlName.startsWith("Extn_")) {
			attributeXmlName = attributeXmlName.substring(5);
		}
		
		return groupElement.getAttribute(attributeXmlName);
	}
	
	/**
	 * With isQueryType set, the operator goes into a sibling attribute named with "QryType", e.g.
	 * Status="X" and StatusQryType="GT". Missing group children are created.
	 */
	private void setAttribute(YFCElement rootElement, YFCEntity entityObj, String attributeXmlName, String value, boolean isQueryType) {
		if (YFCCommon.isVoid(rootElement)) {
			return;
		}

		// get the group
		YFCElement groupElement = getXmlGroupElement(rootElement, entityObj, attributeXmlName, true);

		if (groupElement != null) {
			if ("Extn".equals(groupElement.getTagName())) {
				setAttributeExtn(groupElement, attributeXmlName, value, isQueryType);
			} else {
				if (isQueryType) {
					attributeXmlName += "QryType";
				}
				groupElement.setAttribute(attributeXmlName, value);
			}
		}
	}
	
	private void setAttributeExtn(YFCElement groupElement, String attributeXmlName, String value, boolean isQueryType) {
		if (!YFCCommon.isVoid(attributeXmlName) && attributeXmlName.startsWith("Extn_")) {
			attributeXmlName = attributeXmlName.substring(5);
		}
		
		if(isQueryType) {
			attributeXmlName += "QryType";
		}
		
		groupElement.setAttribute(attributeXmlName, value);
	}
	
	/**
	 * Tells an absent attribute apart from a present but void one; the clause builders end a
	 * position early only when it is absent.
	 */
	private boolean hasAttribute(YFCElement rootElement, YFCEntity entityObj, String attributeXmlName) {
		YFCElement groupElement = getXmlGroupElement(rootElement, entityObj, attributeXmlName);
		if (groupElement != null) {
			if ("Extn".equals(groupElement.getTagName())) {
				return hasAttributeExtn(groupElement, attributeXmlName);
			} else {
				return groupElement.hasAttribute(attributeXmlName);
			}
		} else {
			return false;
		}		
	}
	
	private boolean hasAttributeExtn(YFCElement groupElement, String attributeXmlName) {
		if (!YFCCommon.isVoid(attributeXmlName) && attributeXmlName.startsWith("Extn_")) {
			attributeXmlName = attributeXmlName.substring(5);
		}
		return groupElement.hasAttribute(attributeXmlName);
	}
	
	private YFCElement getXmlGroupElement(YFCElement rootElement, YFCEntity entityObj, String attributeXmlName) {
		return getXmlGroupElement(rootElement, entityObj, attributeXmlName, false);
	}
	
	/**
	 * With create false, a missing group child gives null, which the callers treat as "attribute
	 * absent".
	 */
	private YFCElement getXmlGroupElement(YFCElement rootElement, YFCEntity entityObj, String attributeXmlName, boolean create) {

		String group = getXmlGroupName(rootElement, entityObj, attributeXmlName);

		if (!YFCCommon.isVoid(group)) {
			return rootElement.getChildElement(group, create);
		} else {
			return rootElement;
		}
	}

	/**
	 * A group equal to the entity's own XML name means the attribute sits on the root, so null is
	 * returned and the root element is used.
	 */
	private String getXmlGroupName(YFCElement rootElement, YFCEntity entityObj, String attributeXmlName) {
		String group = entityObj.getXMLGroup(attributeXmlName);
		return entityObj.getDBHomeInstance().getXMLName().equals(group)?
				null : group;		
	}	

	/**
	 * Reads each child's Name and Desc attributes in document order; children without a Name are
	 * ignored. An "Extn" child expands into its own children. The list is a new ArrayList because
	 * callers append primary-key entries to it. A null element gives an empty list.
	 */
	private static final List<OrderInfo>  getOrderBy(YFCEntityDBHome dbHome,YFCElement eOrderBy) {
		List<OrderInfo> ret = new ArrayList<OrderInfo>();
		if (eOrderBy == null)
			return ret;
		OrderInfo ordering;
		Iterator<YFCElement> i = eOrderBy.getChildren();
		while (i.hasNext()) {
			YFCElement attrEle = i.next();
			if ("Extn".equals(attrEle.getTagName())) {
				getOrderByForExtn(ret, dbHome, attrEle);
				continue;
			}
			String sXMLName = attrEle.getAttribute("Name");
			boolean isDesc = attrEle.getBooleanAttribute("Desc");
			if (!YFCCommon.isVoid(sXMLName)) {
				String colName = dbHome.getColumnName(sXMLName);
				ordering = new OrderInfo(sXMLName,colName, isDesc);
				ret.add(ordering);
			}
		}
		return ret;
	}
	
	/**
	 * Adds entries to retList rather than returning a new list, so extension columns keep their
	 * place among the other order-by entries.
	 */
	private static final void getOrderByForExtn(List<OrderInfo> retList,
			YFCEntityDBHome dbHome, YFCElement extnOrderBy) {
		Iterator<YFCElement> i = extnOrderBy.getChildren();
		OrderInfo ordering;
		while (i.hasNext()) {
			YFCElement attrEle = i.next();
			String sXMLName = attrEle.getAttribute("Name");
			boolean isDesc = attrEle.getBooleanAttribute("Desc");
			if (!YFCCommon.isVoid(sXMLName)) {
				sXMLName = "Extn_"+ sXMLName;
				String colName = dbHome.getColumnName(sXMLName);
				ordering = new OrderInfo(sXMLName,colName, isDesc);
				retList.add(ordering);
			}
		}
	}

	/**
	 * Same algorithm as the string variant, but the predicate is built on a PLTQueryBuilder, and
	 * its column values are passed with the where clause to the query.
	 */
	@Override
	public <T extends YFCEntity> YFCPageData getByPrevRecord(YFCDBContext ctx,
			YFCEntityDBHome dbHome, PLTQueryBuilder pltQueryBuilder,
			YFCElement eOrderBy, String origAdditionalWhereClause,
			YFCElement ePrevRecord, List<T> list, int origPageSize) {
		
		int pageSize = (origPageSize < 1) ? PageConfig.getDefaultPageSize()
				: origPageSize;
		PLTQueryBuilder mainQueryBuilder;
		// A void or empty builder is replaced by an always-true condition. Otherwise a new builder
		// is built from the caller's and wrapped in parentheses, so the appended AND covers the
		// whole original condition.
		if (YFCCommon.isVoid(pltQueryBuilder) || !pltQueryBuilder.hasQueryAdded()) {
			// Add a where clause
			mainQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			mainQueryBuilder.append("( 1 = 1 )");
		} else {
			mainQueryBuilder = new PLTQueryBuilder(pltQueryBuilder);
			PLTQueryBuilderHelper.wrapInParenthesesForPagination(mainQueryBuilder);
		}

		String origOrderBy = "";
		if (eOrderBy != null) {
			origOrderBy = dbHome.getOrderByClause(ctx, eOrderBy);
		}
		
		List<OrderInfo> orderByInfo = getOrderBy(dbHome, eOrderBy);
		
		StringBuffer newOrderBy = new StringBuffer();
		boolean isFirstOrderBy;
		if (YFCCommon.isVoid(origOrderBy)) {
			newOrderBy.append(" ORDER BY ");
			isFirstOrderBy = true;
		} else {
			newOrderBy.append(origOrderBy);
			isFirstOrderBy = false;
		}
		for (String pkAttrName : dbHome.getPrimaryKeyAttrNames()) {
			String pk = dbHome.getColumnName(pkAttrName);
			if (origOrderBy.indexOf(pk) == -1) {
				if (isFirstOrderBy) // Is First
					isFirstOrderBy = false;
				else
					newOrderBy.append(',');

				orderByInfo.add(new OrderInfo(pkAttrName, pk, false));
				newOrderBy.append(dbHome.getTableCode()).append('.').append(pk);
			}
		}

		
		boolean isFirstPage = true;
		if (ePrevRecord != null && ePrevRecord.getAttributes().size() > 0) {
			// This is not the first page
			isFirstPage = false;
			int clauseCount = 0;
			for (int i=0;i<orderByInfo.size();i++) {
				PLTQueryBuilder subQueryBuilder = getPLTQueryBuilder(i, dbHome, orderByInfo, ePrevRecord);
				// Null or empty sub-builders, which are the skipped positions, add neither AND nor
				// OR.
				if (!YFCCommon.isVoid(subQueryBuilder) && subQueryBuilder.hasQueryAdded()) {
					if (++clauseCount==1) {
						mainQueryBuilder.appendAND().appendOpenParenthesis();
					} else {
						mainQueryBuilder.appendOR();
					}
					mainQueryBuilder.appendQueryBuilder(subQueryBuilder);
				}
			}
			if (clauseCount >0) {
				mainQueryBuilder.appendCloseParenthesis();
			}
		}
		
		mainQueryBuilder.append(newOrderBy);
		if (!YFCCommon.isVoid(origAdditionalWhereClause)) {
			mainQueryBuilder.append(origAdditionalWhereClause);
		}

		int prevSize = list.size();

		dbHome.listEntitiesWithWhereClausePSForPagination(ctx,
				mainQueryBuilder.getWhereClause(), list, 0, pageSize, null, mainQueryBuilder.getColumnValues());
		int records = list.size() - prevSize;

		YFCPageData page = new YFCPageData();
		page.isFirstPage = isFirstPage;
		// Page flags follow the same rules as in the string variant.
		page.isValidPage = records > 0 || page.isFirstPage;
		page.isLastPage = (records < pageSize) && page.isValidPage;
		// The page number is only known for the first page
		page.pageNumber = (isFirstPage) ? 1 : -1;
		page.pageSize = pageSize;
		return page;		
	}
	
	/**
	 * Same position logic as getClause, but it renders through getWhereClausePS and returns null
	 * where getClause returns "".
	 */
	private PLTQueryBuilder getPLTQueryBuilder(int clausenum, YFCEntityDBHome dbHome,
			List<OrderInfo> orderByInfo,
			YFCElement prevRecord) {
		
		String oAttributeVal;
		   YFCDocument tmpDoc = YFCDocument.createDocument();
		   YFCElement qryElem = tmpDoc.createElement(dbHome.getTableCode());
		   
		   YFCEntity entity = dbHome.newEntityInstance(null);
		   for (int i=0;i<=clausenum;i++) {
			   
			   OrderInfo order = orderByInfo.get(i);
			   oAttributeVal = getAttribute(prevRecord, entity, order.attrName);
			   
			   setAttribute(qryElem, entity, order.attrName, oAttributeVal, false);
			   
			   if (i==clausenum) {
				   if (!hasAttribute(prevRecord, entity, order.attrName)) {
					   return null;
				   }
				   
				   // As in the string variant, a void value on a descending column skips the
				   // position.
				   if (YFCCommon.isVoid(getAttribute(qryElem, entity, order.attrName))) {
					   if (order.isDesc)
						   return null;
					   setAttribute(qryElem, entity, order.attrName, "NOTVOID", true);
				   } else {
					   String qryType = (order.isDesc ? "LT" : "GT");
					   setAttribute(qryElem, entity, order.attrName, qryType, true);
				   }
			   } else {
				   if (hasAttribute(prevRecord, entity, order.attrName)) {
					   if (YFCCommon.isVoid(getAttribute(qryElem, entity, order.attrName))) {
						   setAttribute(qryElem, entity, order.attrName, "VOID", true);
					   } else {
						   setAttribute(qryElem, entity, order.attrName, "EQ", true);
					   }
				   }
			   }
		   }
		   return dbHome.getWhereClausePS(qryElem);
	}

	/**
	 * Declared final, so subclasses cannot turn on reference-data paging while the
	 * getByReferenceData methods still throw.
	 */
	@Override
	public final boolean supportsByReferenceData() {
		return false;
	}

	@Override
	public <T extends YFCEntity> YFCPageData getByReferenceData(YFCDBContext ctx,
			YFCEntityDBHome entityDBHome, String origWhereClause,
			String origOrderBy, String origAdditionalWhereClause,
			YFCElement referenceData, List<T> list, int origPageSize) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public <T extends YFCEntity> YFCPageData getByReferenceData(YFCDBContext ctx,
			YFCEntityDBHome entityDBHome, PLTQueryBuilder pltQueryBuilder,
			String origOrderBy, String origAdditionalWhereClause,
			YFCElement referenceData, List<T> list, int origPageSize) {
		throw new UnsupportedOperationException();
	}

	@Override
	public <T extends YFCEntity> YFCPageData getByRowNumber(YFCDBContext ctx,
			YFCEntityDBHome entityDBHome, String whereClause,
			String origOrderBy, String additionalWhereClause, List<T> retList,
			int pageNumber, int pageSize) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public <T extends YFCEntity> YFCPageData getByRowNumber(YFCDBContext ctx,
			YFCEntityDBHome entityDBHome, PLTQueryBuilder pltQueryBuilder, String origOrderBy,
			String additionalWhereClause, List<T> retList, int startRowNumber, int pageSize) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean supportsByRowNumber() {
		return false;
	}
	
}
