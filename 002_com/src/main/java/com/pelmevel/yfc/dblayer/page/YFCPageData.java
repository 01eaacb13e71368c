package com.pelmevel.yfc.dblayer.page;

/**
 * What a paginator tells of the page it read: its number (-1 when read after a previous record),
 * its size and whether it is the first, the last and a valid (non-empty or first) page.
 */
public class YFCPageData {
	public boolean isFirstPage;
	public boolean isLastPage;
	/**
	 * An empty first page still counts as valid.
	 */
	public boolean isValidPage;
	public int pageNumber;
	public int pageSize;
}
