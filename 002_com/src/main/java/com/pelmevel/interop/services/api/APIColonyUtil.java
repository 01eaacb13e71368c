/*
 * Runs one Document-based API against several colonies in parallel and merges the per-colony
 * output documents into one. aggregateApiCall wraps the input in an APICall task and hands it to
 * ShardUtil.parallelExec. handleOutputDocumentsMerge then joins the children of every returned
 * root and sums TotalNumberOfRecords. It next re-sorts by the input's OrderBy, or otherwise trims
 * to MaximumRecords, and finally passes the result to the APIOutputMerger extension point. Every
 * APICall shares one local API client, which is created when the class loads. mergeDocuments and
 * mergeElements expose the same merge with a record cap and the extension call.
 */
package com.pelmevel.interop.services.api;

import com.ibm.sterling.afc.colony.util.ShardUtil;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.woodstock.util.frame.colony.util.ApiIndexData;
import com.obbenor.woodstock.util.frame.colony.util.ApiIndexDataLookup;
import com.obbenor.woodstock.util.frame.colony.util.ApiIndexLookup;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.page.YCPSortManager;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class APIColonyUtil {

	/**
	 * Shared by every APICall; if the client cannot be created, the static block throws
	 * ExceptionInInitializerError and the class fails to load.
	 */
	private final static YIFApi localApi;

	static {
		try {
			localApi = YIFClientFactory.getInstance().getLocalApi();
		} catch (YIFClientCreationException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private static final YFCLogCategory cat = YFCLogCategory
			.instance(APIColonyUtil.class);

	public static org.w3c.dom.Document aggregateApiCall(YFSContext origCtx,
			Collection<String> colonySet, String apiName, Object[] params) {
		// Only params[0] is used; any further elements of params are ignored.
		if (null == params || params.length == 0 || !(params[0] instanceof Document)) {
			throw new IllegalStateException("Parallel processing only supported for Document APIs");
		}
		Document origDoc = (Document) params[0];
		// An empty colony set means every colony that ShardUtil reports for this context.
		if (colonySet.isEmpty()) {
			colonySet = ShardUtil.getAllColonies(origCtx);
		}
		// No template is given, and outputs are not stamped with ColonyId, though each colony's
		// input still gets one in invokeBasic.
		APICall task = createApiTask(origCtx, apiName, origDoc, null, false);
		ShardUtil.MultiResult<org.w3c.dom.Document> result = ShardUtil
				.parallelExec(origCtx, apiName,
						ApiIndexLookup.getCardinality(apiName), colonySet, task);
		List<org.w3c.dom.Document> retList = result.getResult();
		Document outDoc = handleOutputDocumentsMerge(origCtx, apiName, origDoc,
				retList, result.isFiltered());
		return outDoc;
	}

	public static Document handleOutputDocumentsMerge(YFSContext origCtx,
			String apiName, Document inputDoc,
			List<org.w3c.dom.Document> retList, boolean isResultFiltered) {

		// Null result documents are dropped here, so retRoots may hold fewer entries than retList.
		List<Element> retRoots = getRootElements(retList);
		cat.debug("Received " + retList.size() + " documents");
		// A missing or empty MaximumRecords means no limit; "50" gives 50, and a non-numeric value
		// makes parseInt throw NumberFormatException.
		String smax = inputDoc == null ? null : inputDoc
				.getDocumentElement().getAttribute("MaximumRecords");
		int maxRecords = YFCCommon.isVoid(smax) ? Integer.MAX_VALUE : Integer
				.parseInt(smax);
		// Merges with no cap and without the extension call, so the cap can be applied after
		// sorting and the extension runs once, below, with the input document.
		Document outDoc = _mergeElements(origCtx, apiName, retRoots,
				Integer.MAX_VALUE, false);
		// resortDocument returns -1 when there is no input or no OrderBy, and any result of 0 or
		// less leads to the plain trim here.
		if (resortDocument(origCtx, apiName, inputDoc, outDoc, maxRecords) <= 0) {
			ensureMaxRecords(outDoc, maxRecords);
		}
		// outDoc is null when every colony returned null or no results came back.
		if (outDoc != null) {
			if (isResultFiltered) {
				outDoc.getDocumentElement().setAttribute("IsDisabledColonyFiltered",
						"true");
			}
			APIOutputMerger.mergeApiOutput(origCtx, apiName, inputDoc, outDoc, retRoots);
		}
		return outDoc;
	}

	private static void ensureMaxRecords(Document outDoc, int maxRecords) {
		if (outDoc != null) {
			Document domDoc = outDoc;
			Element domroot = domDoc.getDocumentElement();
			if (domroot != null) {
				YFCDocument youtDoc = YFCDocument.getDocumentFor(outDoc);
				YFCElement root = youtDoc.getDocumentElement();
				int count = 0;
				// Counts children in document order and removes each one past maxRecords, e.g.
				// with 5 children and a limit of 2, the third to fifth are removed.
				for(YFCElement child : root.getChildren()) {
					if(++count > maxRecords) {
						root.removeChild(child);
					}
				}
			}
		}
	}

	/**
	 * Returns -1 when there is no input document or its root has no OrderBy child; otherwise
	 * returns what sortDocumentWithOrderBy returns.
	 */
	private static int resortDocument(YFSContext origCtx, String apiName, Document inputDoc, Document outDoc, int maxRecords) {
		if (inputDoc != null) {
			YFCDocument yinDoc = YFCDocument.getDocumentFor(inputDoc);
			YFCElement orderBy = yinDoc.getDocumentElement().getChildElement("OrderBy");
			if (orderBy != null) {
				YFCDocument youtDoc = YFCDocument.getDocumentFor(outDoc);
				return sortDocumentWithOrderBy(apiName, youtDoc, orderBy, maxRecords);
			}
		}
		return -1;
	}

	/**
	 * Resolves the API's output list entity and child tag from the index data and builds sort
	 * groups from OrderBy; when no index data exists, both are passed as null.
	 */
	public static int sortDocumentWithOrderBy(String apiName,
			YFCDocument youtDoc, YFCElement orderBy, int maxRecords) {
		ApiIndexData indexData = ApiIndexDataLookup.getInstance()
				.getIndexData(apiName);
		YFCEntityDBHome dbHome;
		String childTag = null;
		if(indexData != null) {
			dbHome = indexData.getOutputListDBHome();
			childTag = indexData.getOutputListTag();
			if (cat.isDebugEnabled()) {
				cat.debug("Resolved API " + apiName + " to output list entity " + 
						(dbHome == null ? null : dbHome.getEntityName()));
			}
		} else {
			dbHome = null;
			childTag = null;
			if (cat.isDebugEnabled()) {
				cat.debug("Unable to find index data for API " + apiName);
			}
		}
		List<YCPSortManager.SortGroup> sortGroups = YCPSortManager.getGroupsFromOrderBy(
				dbHome, orderBy, youtDoc .getDocumentElement(), childTag);
		YCPSortManager sorter = new YCPSortManager();
		return sorter.sortDocument(null, sortGroups, youtDoc .getDocumentElement(), maxRecords);
	}

	/**
	 * Invokes the API on one colony. invokeBasic writes ColonyId into the held input document on
	 * each call, and clone copies the input and template roots into new documents while sharing
	 * apiName and the flag.
	 */
	public static class APICall implements ShardUtil.BasicCall<Document> {
		private final String apiName;
		private Document inDoc;
		private Document tplDoc;
		private final boolean setOutputColonyId;

		public APICall(String apiName, Document inDoc, Document tplDoc,
				boolean setOutputColonyId) {
			this.apiName = apiName;
			this.inDoc = inDoc;
			this.tplDoc = tplDoc;
			this.setOutputColonyId = setOutputColonyId;
		}

		public void setInputDoc(Document inDoc) {
			this.inDoc = inDoc;
		}

		public Document invokeBasic(YFSContext ctx, String colonyId) {
			// A null colonyId leaves any existing ColonyId attribute on the input untouched.
			if (colonyId != null) {
				inDoc.getDocumentElement().setAttribute("ColonyId", colonyId);
			}
			try {
				// The template is registered on the context for this API name before the call, so
				// it shapes that call's output.
				if (tplDoc != null) {
					ctx.setApiTemplate(apiName, tplDoc);
				}
				Document out = localApi.invoke(ctx, apiName, inDoc);
				// Output is stamped only when requested, the colony is known, and the output has a
				// root element.
				if (setOutputColonyId && colonyId != null && out != null && out.getDocumentElement() != null) {
					out.getDocumentElement().setAttribute("ColonyId", colonyId);
				}
				return out;
			} catch (YFCException e) {
				throw ShardUtil.setColonyId(e, colonyId);
			} catch (YFSException e) {
				throw ShardUtil.setColonyId(e, colonyId);
			} catch (Exception e) {
				// wrap this so we can set the colonyId
				throw ShardUtil.setColonyId(new YFCException(e), colonyId);
			}
		}

		/**
		 * inDoc is never null here, because createApiTask substitutes an empty document; tplDoc is
		 * copied only when present.
		 */
		public APICall clone() {
			try {
				APICall obj = (APICall) super.clone();
				obj.inDoc = SCXmlUtil.getCopy(inDoc.getDocumentElement())
						.getOwnerDocument();
				if (tplDoc != null) {
					obj.tplDoc = SCXmlUtil.getCopy(tplDoc.getDocumentElement())
							.getOwnerDocument();
				}
				return obj;
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static APICall createApiTask(YFSContext origCtx, String apiName,
			Document inDoc, Document tplDoc, boolean setOutputColonyId) {
		// A null input becomes an empty APIInput root so that invokeBasic always has a root to set
		// ColonyId on.
		if (null == inDoc) {
			inDoc = SCXmlUtil.createDocument("APIInput");
		}

		return new APICall(apiName, inDoc, tplDoc, setOutputColonyId);
	}

	/**
	 * Takes a list of Documents containing the same root element, and merges
	 * the children of these elements. Sums up the TotalNumberOfRecords
	 * attribute.
	 */
	public static Document mergeDocuments(YFSContext origCtx, String apiName,
			List<org.w3c.dom.Document> retList, int maxRecords) {
		// Caps the copied children at maxRecords and also calls the output-merger extension,
		// without an input document.
		return _mergeElements(origCtx, apiName, getRootElements(retList), maxRecords,
				true);
	}

	private static List<Element> getRootElements(
			List<org.w3c.dom.Document> retList) {
		List<Element> elemList = new ArrayList<Element>(retList.size());
		for (org.w3c.dom.Document doc : retList) {
			if (doc != null) {
				elemList.add(doc.getDocumentElement());
			}
		}
		return elemList;
	}

	/**
	 * Same merge as mergeDocuments for callers that already hold root elements.
	 */
	public static org.w3c.dom.Document mergeElements(YFSContext origCtx,
			String apiName, List<Element> retList, int maxRecords) {
		return _mergeElements(origCtx, apiName, retList, maxRecords, true);
	}

	/**
	 * Concatenates the children of each non-null root under a copy of the first root, copying at
	 * most maxRecords children overall, and optionally calls the extension point.
	 */
	private static Document _mergeElements(YFSContext origCtx, String apiName,
			List<Element> retList, int maxRecords, boolean invokeEP) {
		Document ret = null;
		Element retRoot = null;
		boolean hasTotalRecords = false;
		long totalRecords = 0;

		int recordCount = 0;
		for (Element origRoot : retList) {
			if (origRoot != null) {

				// Each root carrying TotalNumberOfRecords adds to the sum, e.g. 10 and 15 give 25;
				// the attribute is written only if at least one root had it.
				if (origRoot.hasAttribute("TotalNumberOfRecords")) {
					hasTotalRecords = true;
					totalRecords += SCXmlUtil.getLongAttribute(origRoot,
							"TotalNumberOfRecords");
				}
				// The first non-null root is imported shallowly, with attributes but no children,
				// so later roots contribute only children and their record totals.
				if (ret == null) {
					ret = YFCDocument.createDocument().getDocument();
					retRoot = (Element) ret.importNode(origRoot, false);
					ret.appendChild(retRoot);
				}
				for (Element child : SCXmlUtil.getChildrenList(origRoot)) {
					// recordCount runs across all roots: with a cap of 3 and two roots of 2
					// children each, both come from the first and one from the second.
					if (++recordCount > maxRecords) {
						break;
					}
					Element newChild = (Element) ret
							.importNode(child, true);
					retRoot.appendChild(newChild);
				}
			}
		}
		if (retRoot != null && hasTotalRecords) {
			SCXmlUtil.setAttribute(retRoot, "TotalNumberOfRecords",
					totalRecords);
		}
		// Called without the input document; the resulting context's getInputDoc returns null.
		if (ret != null && invokeEP) {
			APIOutputMerger.mergeApiOutput(origCtx, apiName, ret, retList);
		}
		return ret;
	}

}
