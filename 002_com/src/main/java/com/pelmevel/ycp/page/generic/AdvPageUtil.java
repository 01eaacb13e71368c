package com.pelmevel.ycp.page.generic;

import com.pelmevel.yfc.dom.YFCDocument;

import org.w3c.dom.Document;

/**
 * Pages of the advanced (multi-colony) pagination.
 */
public class AdvPageUtil {

	/**
	 * The output template of a page call on one colony: the page's state and its output.
	 */
	public static Document newPageTemplate() {
		// Every attribute is empty so that the whole page state comes back; the colony's records
		// go under Output.
		return YFCDocument.getDocumentFor("<Page IsFirstPage='' IsLastPage='' IsValidPage='' PageNumber='' PageSize=''"
				+ " PageSetToken=''><Output/></Page>").getDocument();
	}
}
