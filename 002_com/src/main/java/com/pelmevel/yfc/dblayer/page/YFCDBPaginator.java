package com.pelmevel.yfc.dblayer.page;

import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.List;

/**
 * Reads one page of the rows of a home into a list: by page number, after the previous record of
 * the order, after reference data or from a row number. Each way exists for a where clause as text
 * and for a query builder; supportsBy... tells which ways a paginator has.
 */
public interface YFCDBPaginator {

	/**
	 * Callers check the matching supportsBy... before calling a getBy... method; each way may be
	 * absent from a paginator.
	 */
	boolean supportsByPageNumber();

	<T extends YFCEntity> YFCPageData getByPageNumber(YFCDBContext ctx, YFCEntityDBHome entityDBHome, String whereClause,
			String origOrderBy, String additionalWhereClause, List<T> list, int pageNumber, int pageSize);

	<T extends YFCEntity> YFCPageData getByPageNumber(YFCDBContext ctx, YFCEntityDBHome entityDBHome,
			PLTQueryBuilder queryBuilder, String origOrderBy, String additionalWhereClause, List<T> list, int pageNumber,
			int pageSize);

	/**
	 * This way needs no page number: it reads the page after ePrevRecord in the eOrderBy order,
	 * and the page data's number is -1.
	 */
	boolean supportsByPrevRecord();

	<T extends YFCEntity> YFCPageData getByPrevRecord(YFCDBContext ctx, YFCEntityDBHome dbHome, String origWhereClause,
			YFCElement eOrderBy, String origAdditionalWhereClause, YFCElement ePrevRecord, List<T> list, int origPageSize);

	<T extends YFCEntity> YFCPageData getByPrevRecord(YFCDBContext ctx, YFCEntityDBHome dbHome,
			PLTQueryBuilder pltQueryBuilder, YFCElement eOrderBy, String origAdditionalWhereClause,
			YFCElement ePrevRecord, List<T> list, int origPageSize);

	boolean supportsByReferenceData();

	<T extends YFCEntity> YFCPageData getByReferenceData(YFCDBContext ctx, YFCEntityDBHome entityDBHome,
			String origWhereClause, String origOrderBy, String origAdditionalWhereClause, YFCElement referenceData,
			List<T> list, int origPageSize);

	<T extends YFCEntity> YFCPageData getByReferenceData(YFCDBContext ctx, YFCEntityDBHome entityDBHome,
			PLTQueryBuilder pltQueryBuilder, String origOrderBy, String origAdditionalWhereClause,
			YFCElement referenceData, List<T> list, int origPageSize);

	/**
	 * The query-builder form names its int argument startRowNumber, while the text form names it
	 * pageNumber.
	 */
	boolean supportsByRowNumber();

	<T extends YFCEntity> YFCPageData getByRowNumber(YFCDBContext ctx, YFCEntityDBHome entityDBHome, String whereClause,
			String origOrderBy, String additionalWhereClause, List<T> retList, int pageNumber, int pageSize);

	<T extends YFCEntity> YFCPageData getByRowNumber(YFCDBContext ctx, YFCEntityDBHome entityDBHome,
			PLTQueryBuilder pltQueryBuilder, String origOrderBy, String additionalWhereClause, List<T> retList,
			int startRowNumber, int pageSize);
}
