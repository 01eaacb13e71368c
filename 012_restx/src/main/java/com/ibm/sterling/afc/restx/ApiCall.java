package com.ibm.sterling.afc.restx;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Defines an operation that can be carried out on given XAPI/XAPI group.
 */
public class ApiCall {
	
	
	/**
	 * Enum to define a type of call - some operations require special handling
	 */
	public static enum Type {
		/**
		 * Denotes a call that loads multiple resources.
		 */
		LIST,
		/**
		 * Denotes a call that loads a single resource as a list; the first record becomes the output document.
		 */
		LIST_AS_DETAIL,
		/**
		 * Denotes a call that creates resource(s). Special logic will add Create operation to input.Document root.
		 */
		MANAGE_AS_CREATE,
		/**
		 * Denotes a call that modifies resource(s). Special logic will add Modify operation to input.Document root.
		 */
		MANAGE_AS_MODIFY,
		/**
		 * Denotes a call that deletes resource(s). Special logic will add Delete operation to input.Document root.
		 */
		MANAGE_AS_DELETE }
	
	private final String baseName;
	private final Type apiType;
	private final String internalXapiName;
	private final String exposedXapiName;
	private final RestXapiMeta.ApiInfo apiInfo;
	
	public ApiCall(String baseName, String xapiName) {
		this.baseName = baseName;
		this.internalXapiName = xapiName;
		this.exposedXapiName = xapiName;
		this.apiType = null;
		apiInfo = RestXapiMeta.getInstance().getApiInfo(baseName, xapiName);
	}

	public ApiCall(String baseName, String apiName, Type type) {
		this.baseName = baseName;
		this.internalXapiName = apiName;
		this.exposedXapiName = apiName;
		this.apiType = type;
		apiInfo = RestXapiMeta.getInstance().getApiInfo(baseName, internalXapiName);
	}

	public ApiCall(String exposedApi, ApiCall delegate) {
		this.baseName = delegate.baseName;
		this.internalXapiName = delegate.internalXapiName;
		this.exposedXapiName = exposedApi;
		this.apiType = delegate.apiType;
		this.apiInfo = delegate.apiInfo;
	}

	/**
	 * @return the internalXAPIName
	 */
	public String getInternalXAPIName() {
		return internalXapiName;
	}

	/**
	 * @return the baseName
	 */
	public String getBaseName() {
		return baseName;
	}

	public Type getApiType() {
		return this.apiType;
	}

	public String getInputTag() {
		return apiInfo.getInputRootTag();
	}
	
	public String getInputKey() {
		return apiInfo.getInputPK();
	}
	
	public String getOutputKey() {
		return apiInfo.getOutputPK();
	}
	
	/**
	 * A template key, from header or "_templateKey", takes precedence; a template id is used only
	 * when no key was set. The id always passes through validateTemplateId, which may return null
	 * to drop it.
	 */
	static void populateTemplates(RestConfig cfg, HttpServletRequest req, YFSEnvironment env, String apiName) {
		ServletUtils util = ServletUtils.get(req);
		String templateKey = null;
		if (cfg.getFilter().allowTemplateKey()) {
			templateKey = req.getHeader("X-XAPI-TemplateKey");
			if (YFCCommon.isVoid(templateKey)) {
				templateKey = util.getParameter("_templateKey");
			}
			// An empty header falls back to the parameter, but an empty parameter value is still
			// applied as a key.
			if (templateKey != null) {
				env.setApiTemplate(apiName, "key:" + templateKey);
			}
		}
		if (templateKey == null) {
			String templateId = req.getHeader("X-XAPI-TemplateId");
			if (YFCCommon.isVoid(templateId)) {
				templateId = util.getParameter("_templateId");
			}
			templateId = cfg.getFilter().validateTemplateId(apiName, templateId);
			if (templateId != null) {
				env.setApiTemplate(apiName, "id:" + templateId);
			}
		}
	}

	/**
	 * Templates are set even when doc is null; only the document changes are skipped then.
	 */
	public void beforeApiCall(RestConfig cfg, YFSEnvironment env, HttpServletRequest req, YFCDocument doc) {
		populateTemplates(cfg, req, env, this.internalXapiName);
		if (doc == null) {
			return;
		}
		if (this.apiType != null) {
			switch (this.apiType) {
			case MANAGE_AS_CREATE:
				doc.getDocumentElement().setAttribute("Operation", "Create");
				doc.getDocumentElement().setAttribute("Action", "Create");
				break;
			case MANAGE_AS_DELETE:
				doc.getDocumentElement().setAttribute("Operation", "Delete");
				doc.getDocumentElement().setAttribute("Action", "Delete");
				break;
			case MANAGE_AS_MODIFY:
				doc.getDocumentElement().setAttribute("Operation", "Modify");
				doc.getDocumentElement().setAttribute("Action", "Modify");
				break;
			default:
				break;
			}
		}

		// Sort attributes go under an OrderBy child, created if absent. Desc is written only for
		// descending keys, so ascending is the default.
		if (sortData != null && sortData.size() > 0) {
			YFCElement order = doc.getDocumentElement().getChildElement("OrderBy", true);
			if (localeId != null) {
				order.setAttribute("Locale", localeId);
			}
			for (SortData sort : sortData) {
				YFCElement attr = order.createChild("Attribute");
				attr.setAttribute("Name", sort.name);
				if (!sort.ascending) {
					attr.setAttribute("Desc", true);
				}
			}
		}
	}
	
	/**
	 * For LIST_AS_DETAIL the first child of the list root replaces the root. An empty list throws
	 * YCP0045 instead of returning an empty document.
	 */
	public void afterApiCall(RestConfig cfg, YFCDocument doc, Map<String,String> respHeaders) {
		if (this.apiType == Type.LIST_AS_DETAIL && doc != null) {
			//Special handling for LIST_AS_DETAIL
			//The output document should contain the first element only
			YFCElement root = doc.getDocumentElement();
			YFCElement record = root.getFirstChildElement();
			if (record == null) {
				throw new YFSException(new YFCException("YCP0045").getXMLErrorBuf());
			}
			root.removeChild(record);
			doc.removeChild(root);
			doc.appendChild(record);
		}
	}


	static String getLoginId(String apiName, YFCDocument inDoc) {
		if ("login".equals(apiName) && inDoc != null && inDoc.getDocumentElement() != null) {
			return inDoc.getDocumentElement().getAttribute("LoginID");
		}
		return null;
	}
	

	
	public final YFCDocument invoke(RestConfig cfg, HttpServletRequest req, HttpServletResponse resp, ApiUtil util, YFCDocument inDoc, String id) throws Exception{
		return invoke(cfg, req, resp, util, inDoc, id, new HashMap<String, String>());
	}
	/**
	 * Builds an empty input from the API's root tag when none is given, and puts id under the
	 * input key. The output gets an "id" attribute copied from the output key when present.
	 */
	public YFCDocument invoke(RestConfig cfg, HttpServletRequest req, HttpServletResponse resp, ApiUtil util, YFCDocument inDoc, String id, Map<String,String> respHeaders) throws Exception{
		if (inDoc == null) {
			 inDoc = YFCDocument.createDocument(this.getInputTag());
		}
		if (id != null) {
			inDoc.getDocumentElement().setAttribute(this.getInputKey(), id);	
		}
	    
		// The login ID is read only for the "login" API, so that call can get an environment
		// before a user is known.
		YFSEnvironment env = util.getEnv(getLoginId(this.exposedXapiName, inDoc), req, resp);
		beforeApiCall(cfg, env, req, inDoc);
		YFCDocument out = util.getApi(req).invoke(env, this.exposedXapiName, inDoc);
		if (out == null) {
			// afterApiCall is still run on a null result; the LIST_AS_DETAIL handling is
			// skipped for a null document.
			afterApiCall(cfg, null, respHeaders);
			return null;
		}
		afterApiCall(cfg, out, respHeaders);
		
		// Links are keyed by the internal name, while the call above uses the exposed name, so an
		// aliased call gets the same links as its delegate.
		ApiLinkGenerator.getInstance(cfg).apply(cfg, req, internalXapiName, out.getDocumentElement());
		
		if (out.getDocumentElement().hasAttribute(this.getOutputKey())) {
			out.getDocumentElement().setAttribute("id", out.getDocumentElement().getAttribute(this.getOutputKey()));
		}
		return out;
	}

	
	
	
	/**
	 * One sort key; ascending is false only when the item had a leading "-".
	 */
	private static class SortData {
		final String name;
		final boolean ascending;
		
		public SortData(String name, boolean ascending) {
			this.name = name;
			this.ascending = ascending;
		}
	}
	
	private String localeId = null;

	private List<SortData> sortData = null;

	
	private void setSortData(List<SortData> sortData) {
		this.sortData = sortData;
	}
	
	/**
	 * Stores sort and locale on this instance, then picks a range from the Range header, or else
	 * "_range", "range", or "_offset"/"_limit". Counts under 10000, and any range with a start past
	 * 0, are wrapped in a PagedApiCall; larger or unbounded counts from 0 return this call unchanged.
	 */
	public ApiCall wrapListCall(HttpServletRequest request) {
		handleSorting(request);
		String range = request.getHeader("Range");
		int[] rangeData;
		if (range == null) {
			// check request parameters for a range
			ServletUtils util = ServletUtils.get(request);
			range = util.getParameter("_range");
			if (range == null) {
				range = util.getParameter("range");
			}
			if (range == null) {
				
				rangeData = new int[] {util.getParameter("_offset", 0),
						util.getParameter("_limit", Integer.MAX_VALUE)};
			} else {
				rangeData = parseBasicRange(range);
			}
		} else {
			rangeData = parseRange(range);
		}

		int start = rangeData[0];
		int count = rangeData[1];
		// A negative start or count, e.g. "items=5-2" giving count -2, is answered with 404.
		if (start < 0 || count < 0) {
			throw new ServletResponseException(HttpServletResponse.SC_NOT_FOUND);
		}

		if (count < 10000 || start > 0) {
			PagedApiCall paged = new PagedApiCall(this, start, Math.min(count, Integer.MAX_VALUE - start));
			return paged;
		}
		
		return this;
	}
	/**
	 * Only the first "sort(...)" or "_sort(...)" parameter name is used; a "_sort" value can be
	 * replaced by a later one. "id" maps to the input key. Example: "-Name,+Date" gives Name
	 * descending, Date ascending.
	 */
	private void handleSorting(HttpServletRequest request) {
		ServletUtils util = ServletUtils.get(request);
		List<SortData> sortData = new LinkedList<SortData>();
		String sort = null;
		for (String reqName: util.getParameterNames()) {
			if (reqName.startsWith("sort(") && reqName.endsWith(")") && reqName.length() > "sort()".length()) {
				sort = reqName.substring("sort(".length(), reqName.length()-1);
				break;
			}
			if (reqName.startsWith("_sort(") && reqName.endsWith(")") && reqName.length() > "_sort()".length()) {
				sort = reqName.substring("_sort(".length(), reqName.length()-1);
				break;
			}
			if (reqName.equals("_sort")) {
				sort = util.getParameter(reqName);
			}
		}
		
		if (sort != null) {
			for (String item: sort.split(",")) {
				boolean ascending = true;
				if (item.startsWith("-")) {
					item = item.substring(1);
					ascending = false;
				} else if (item.startsWith("+") || item.startsWith(" ")) {
					item = item.substring(1);
				}
				if ("id".equals(item)) {
					item = getInputKey();
				}
				sortData.add(new SortData(item, ascending));
			}
		}
		setSortData(sortData);
		
		this.localeId = util.getParameter("_localeid");
		
	}

	/**
	 * A header without the "items=" prefix, or with no "-", means the full range: start 0, count
	 * Integer.MAX_VALUE.
	 */
	private int[] parseRange(String rangeHeader) {
		int[] range = null;
		if (rangeHeader != null) {
				if (rangeHeader.startsWith("items=")) {
					String val = rangeHeader.substring("items=".length());
					range = parseBasicRange(val);
				}
		}
		if (range == null) {
			range = new int[] {0,Integer.MAX_VALUE};
		}
		return range;
	}

	/**
	 * Parses a "start-end" range into start offset and item count.
	 */
	static int[] parseBasicRange(String val) {
		if (val != null) {
			int pos = val.indexOf('-');
			if (pos > 0) {
				int start = Integer.parseInt(val.substring(0, pos));
				int end = Integer.parseInt(val.substring(pos+1));
				 return new int[] {start,end-start+1};
			}
		}
		return null;
	}
	

}
