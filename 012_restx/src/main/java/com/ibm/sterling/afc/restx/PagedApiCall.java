/*
 * Wraps another ApiCall so that it runs through a "getPage" call. Before the call, the delegate
 * builds its input first. That input root is then moved under Page/API/Input, and the Page element
 * gets the start row, the page size and a pagination strategy taken from the extension. After the
 * call, the Page reply is checked, and if the server did not page the data a subset is cut out
 * here. Content-Range and X-XAPI-Page-Size headers are set, the output root is moved back to be
 * the document root, and only then is the delegate's afterApiCall run.
 */
package com.ibm.sterling.afc.restx;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class PagedApiCall extends ApiCall {
	private final static YFCLogCategory cat = YFCLogCategory.instance(PagedApiCall.class);
	
	final int reqStartRecord;
	final int reqPageSize;
	final ApiCall delegate;

	public PagedApiCall(ApiCall delegate, int startRecord, int pageSize) {
		super("getPage", delegate);
		reqStartRecord = startRecord;
		reqPageSize = pageSize;
		this.delegate = delegate;
	}

	@Override
	public void beforeApiCall(RestConfig cfg, YFSEnvironment env, HttpServletRequest req, YFCDocument doc) {
		// The delegate runs first so the input it prepares is what gets wrapped below.
		delegate.beforeApiCall(cfg, env, req, doc);
		env.setApiTemplate("getPage", "getPage_xapirest");
		YFCElement page = doc.createElement("Page");
		page.setAttribute("StartRowNumber", reqStartRecord);
		page.setAttribute("PageSize", reqPageSize);
		String strategy = cfg.getExtension().getPaginationStrategy(getInternalXAPIName());
		page.setAttribute("PaginationStrategy", strategy);
		YFCElement api = page.createChild("API");
		api.setAttribute("Name", getInternalXAPIName());
		YFCElement input = api.createChild("Input");
		YFCElement root = doc.getDocumentElement();
		// The root is detached from the document before the Page element is appended, so the
		// document keeps a single document element at each step.
		input.appendChild(doc.removeChild(root));
		
		doc.appendChild(page);
	}
	@Override
	public void afterApiCall(RestConfig cfg, YFCDocument doc, Map<String, String> respHeaders) {
		YFCElement page = doc.getDocumentElement();
		if (!page.getBooleanAttribute("IsValidPage")) throw new ServletResponseException(416);
		// A StartRowNumber of -1 means the API returned unpaged data; unless
		// pagination.allowGenericFallback is set to false (it defaults to true), reformPage slices
		// the requested range out locally.
		if (page.getIntAttribute("StartRowNumber") == -1) {
			if (!cfg.getConfigParam("pagination.allowGenericFallback", true)) {
				cat.warn("getPage call to "+getInternalXAPIName() + " did not result in Paged data");
				throw new ServletResponseException(416); //Range Not Satisfiable
			}
			cat.debug("getPage call to "+getInternalXAPIName() + " did not result in Paged data, selecting a subset");
			reformPage(page);
		}
		YFCElement outElem = page.getChildElement("Output");
		if (outElem != null) {
			outElem = outElem.getFirstChildElement();
		}
		
		int pageSize = page.getIntAttribute("PageSize");
		respHeaders.put("X-XAPI-Page-Size", Integer.toString(pageSize));
		
		
		//Calculate the actual size
		boolean isLastPage = page.getBooleanAttribute("IsLastPage");
		// On the last page the reported PageSize is replaced by the real number of output
		// children, which can be smaller.
		if (isLastPage) {
			//Determine actual pageSize first
			int childCount = 0; 
	        for (YFCElement child = outElem.getFirstChildElement(); child != null;
	             child = child.getNextSiblingElement()) {
	        	childCount++;
	        }
	        pageSize = childCount;
		}
		
		int startRowNum = page.getIntAttribute("StartRowNumber", 0);
		int numRecords = -1;
		numRecords = outElem.getIntAttribute("TotalNumberOfRecords", -1);
		
		// The total comes from TotalNumberOfRecords when present, otherwise from start plus count
		// on the last page, otherwise it is estimated.
		if (numRecords < 0) {
			if (page.getBooleanAttribute("IsLastPage")) {
				//we know how many total recs there are
				numRecords = startRowNum + pageSize;
			}
		}
		if (numRecords < 0) {
			//Pretend there is 1 more page than is actually needed
			numRecords = startRowNum + pageSize*2 -1;
		}
		if (numRecords <0) numRecords = pageSize;
		//add headers
		StringBuilder buff = new StringBuilder();
		// The range is inclusive: start 20 with size 10 gives "items 20-29/total".
		buff.append("items ").append(startRowNum).append('-').append(startRowNum+pageSize-1);
		if (numRecords>=0) buff.append('/').append(numRecords);
		else buff.append('/').append('*');
		respHeaders.put("Content-Range" ,buff.toString());
		
		// The Page wrapper is dropped and the API output element becomes the document root again,
		// so the delegate sees the shape it expects.
		doc.removeChild(page);
		//Move back doc order
		if (outElem != null) {
			outElem.getParentElement().removeChild(outElem);
			doc.appendChild(outElem);
		}
		
		delegate.afterApiCall(cfg, doc, respHeaders);
	}
	/**
	 * Pages unpaged output in memory. Each output child is detached, and those from reqStartRecord
	 * up to reqPageSize of them are re-attached. For example, 25 children with start 20 and size
	 * 10 keep 5, so IsLastPage becomes true. Keeping no children at all gives a 416.
	 */
	private void reformPage(YFCElement page) {
		page.setAttribute("PageSize", reqPageSize);
		page.setAttribute("StartRowNumber", reqStartRecord);
		page.getChildElement("Output");
		YFCElement outElem = page.getChildElement("Output");
		if (outElem != null) {
			outElem = outElem.getFirstChildElement();
		}

		if (outElem == null) {
			cat.debug("No output element found");
			throw new ServletResponseException(416);
		}
				
		List<YFCElement> children = new ArrayList<YFCElement>();
		// The children are kept in their original order, so list indexes match row numbers of the
		// unpaged result.
		for (YFCElement e : outElem.getChildren()) {
			children.add(e);
			outElem.removeChild(e);
		}
		int childCount = 0;
		for (int i=reqStartRecord; i < reqStartRecord + reqPageSize && i < children.size(); i++) {
			outElem.appendChild(children.get(i));
			childCount++;
		}
		if (childCount == 0) {
			cat.debug("Elements out of range");
			throw new ServletResponseException(416);
		}
		
		page.setAttribute("IsLastPage", childCount < reqPageSize);
	}
}
