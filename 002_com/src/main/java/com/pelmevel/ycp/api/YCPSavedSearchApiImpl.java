package com.pelmevel.ycp.api;

import com.pelmevel.shared.dbclasses.YFS_Saved_SearchDBHome;
import com.pelmevel.shared.dbi.YFS_Saved_Search;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * The saved-search APIs of the web console (022's SavedSearchServlet): the searches a user keeps
 * of a console entity, rows of YFS_SAVED_SEARCH. Input and output are &lt;SavedSearch
 * SavedSearchKey EntityName SearchName&gt; with the search as its child &lt;SearchWrapper&gt; (the
 * search's input element and &lt;SearchInfo MaxRecords AutoExec SearchViewID/&gt;), kept as XML
 * text. A search belongs to the user who created it: only he reads, changes or deletes it.
 */
public class YCPSavedSearchApiImpl {

	/** createSavedSearch: a new search of the caller; output the search with its SavedSearchKey. */
	public Document createSavedSearch(YFSEnvironment env, Document inDoc) {
		YFSContext ctx = (YFSContext) env;
		YFS_Saved_Search search = YFS_Saved_Search.newInstance(ctx);
		readInput(env, search, YFCDocument.getDocumentFor(inDoc).getDocumentElement());
		YFS_Saved_SearchDBHome.getInstance().insert(ctx, search);
		return getOutput(search);
	}

	/** modifySavedSearch: the caller's search of the SavedSearchKey takes the input's attributes and search. */
	public Document modifySavedSearch(YFSEnvironment env, Document inDoc) {
		YFSContext ctx = (YFSContext) env;
		YFCElement in = YFCDocument.getDocumentFor(inDoc).getDocumentElement();
		YFS_Saved_Search search = getSearch(ctx, in);
		readInput(env, search, in);
		YFS_Saved_SearchDBHome.getInstance().update(ctx, search);
		return getOutput(search);
	}

	/** deleteSavedSearch: deletes the caller's search of the SavedSearchKey. */
	public Document deleteSavedSearch(YFSEnvironment env, Document inDoc) {
		YFSContext ctx = (YFSContext) env;
		YFS_Saved_SearchDBHome.getInstance().delete(ctx, getSearch(ctx, YFCDocument.getDocumentFor(inDoc).getDocumentElement()));
		return inDoc;
	}

	/** getSavedSearchDetail: the caller's search of the SavedSearchKey. */
	public Document getSavedSearchDetail(YFSEnvironment env, Document inDoc) {
		return getOutput(getSearch((YFSContext) env, YFCDocument.getDocumentFor(inDoc).getDocumentElement()));
	}

	private static void readInput(YFSEnvironment env, YFS_Saved_Search search, YFCElement in) {
		// Loginid is set after readXML, so the caller is the owner whatever the input says.
		search.readXML(in);
		search.setLoginid(env.getUserId());
		YFCElement wrapper = in.getChildElement("SearchWrapper");
		if (wrapper != null) {
			// The wrapper is kept as XML text. When the input has no SearchWrapper, the stored
			// search stays as it was.
			search.setSearch_Xml(wrapper.getString(false));
		}
	}

	/** The caller's search of the input's SavedSearchKey; "Record not found" when he has none of that key. */
	private static YFS_Saved_Search getSearch(YFSContext ctx, YFCElement in) {
		// Without a SavedSearchKey the query runs on a single space.
		String key = in.getAttribute("SavedSearchKey", " ");
		PLTQueryBuilder qb = new PLTQueryBuilder().appendString("SAVED_SEARCH_KEY", "=", key);
		qb.appendAND();
		// The owner check is part of the query. Another user's key therefore fails the same way as
		// an unknown key.
		qb.appendString("LOGINID", "=", ctx.getUserId());
		YFS_Saved_Search search = YFS_Saved_SearchDBHome.getInstance().selectWithWhere(ctx, qb);
		if (search == null) {
			YFCException ex = new YFCException("Record not found");
			ex.setAttribute("EntityName", YFS_Saved_SearchDBHome.getInstance().getEntityName());
			ex.setAttribute("SavedSearchKey", key);
			throw ex;
		}
		return search;
	}

	private static Document getOutput(YFS_Saved_Search search) {
		YFCDocument out = YFCDocument.createDocument();
		YFCElement root = search.getXML(out, null);
		out.appendChild(root);
		// SearchXml is not sent as an attribute. Instead, its parsed text comes back as the child
		// SearchWrapper.
		root.removeAttribute("SearchXml");
		if (search.getSearch_Xml() != null) {
			root.importNode(YFCDocument.getDocumentFor(search.getSearch_Xml()).getDocumentElement());
		}
		return out.getDocument();
	}
}
