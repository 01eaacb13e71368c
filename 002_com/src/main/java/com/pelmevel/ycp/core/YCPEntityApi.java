package com.pelmevel.ycp.core;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the entity APIs: an API name is an operation (list, get, create, modify, delete, manage)
 * followed by the entity's API name (for example listUserUiState), registered with its
 * YFCEntityApiImpl through addEntityApis. The output template is the one given, else the
 * Template child of the input, else the context's template for the API name (a document, XML, or
 * a template name resolved by YCPTemplateManager; see setEntityTemplate), else all attributes.
 */
public class YCPEntityApi {
	private static final YFCLogCategory cat = YFCLogCategory.instance(YCPEntityApi.class);

	private static final String[] OPERATIONS = { "list", "get", "create", "modify", "delete", "manage" };

	private static final YCPEntityApi instance = new YCPEntityApi();

	/**
	 * Keyed by entity API name without the operation prefix. Guarded by the YCPEntityApi class
	 * monitor, which addEntityApis also holds as a static synchronized method.
	 */
	private static final Map<String, YFCEntityApiImpl> entityApis = new HashMap<String, YFCEntityApiImpl>();

	public static YCPEntityApi getInstance() {
		return instance;
	}

	/** Registers entity APIs by entity API name; a name given again replaces the earlier one. */
	public static synchronized void addEntityApis(Map<String, YFCEntityApiImpl> apis) {
		entityApis.putAll(apis);
	}

	public YFCDocument invoke(YFSContext ctx, String apiName, YFCDocument inDoc) {
		return invoke(ctx, apiName, inDoc, (YFCElement) null);
	}

	public YFCDocument invoke(YFSContext ctx, String apiName, YFCDocument inDoc, YFCElement template) {
		String operation = null;
		// No operation is a prefix of another, so the first match is the only one. For example
		// getBaseTransaction gives operation get and key BaseTransaction.
		for (String op : OPERATIONS) {
			if (apiName.startsWith(op)) {
				operation = op;
				break;
			}
		}
		YFCEntityApiImpl impl;
		synchronized (YCPEntityApi.class) {
			impl = (operation == null) ? null : entityApis.get(apiName.substring(operation.length()));
		}
		// Also reached when the name starts with no known operation.
		if (impl == null) {
			YFCException ex = new YFCException("Entity API not found");
			ex.setAttribute("ApiName", apiName);
			throw ex;
		}
		cat.debug("Entity API " + apiName);
		YFCElement input = inDoc.getDocumentElement();
		// A template passed by the caller wins over any in the input or the context.
		if (template == null) {
			template = getTemplate(ctx, apiName, input);
		}
		YFCDocument outDoc = YFCDocument.createDocument();
		YFCElement out;
		if ("list".equals(operation)) {
			out = impl.list(ctx, input, template, outDoc, null);
		} else if ("get".equals(operation)) {
			out = impl.get(ctx, input, template, outDoc);
		} else if ("create".equals(operation)) {
			out = impl.create(ctx, input, template, outDoc);
		} else if ("modify".equals(operation)) {
			out = impl.modify(ctx, input, template, outDoc);
		} else if ("delete".equals(operation)) {
			impl.delete(ctx, input);
			// Delete builds no output element; the input document is returned as it came.
			return inDoc;
		} else {
			out = impl.manage(ctx, input, template, outDoc);
		}
		// An implementation that returns no element yields a null document, not an empty one.
		if (out == null) {
			return null;
		}
		outDoc.appendChild(out);
		return outDoc;
	}

	private static YFCElement getTemplate(YFSContext ctx, String apiName, YFCElement input) {
		YFCElement inline = input.getChildElement("Template");
		if (inline != null) {
			// The Template element is only a wrapper; its first child element is the template
			// itself.
			return inline.getFirstChildElement();
		}
		Object t = ctx.getApiTemplate(apiName);
		// A string whose trimmed form begins with '<' is parsed as inline XML. Any other value
		// goes to the template manager.
		if (t instanceof String && ((String) t).trim().startsWith("<")) {
			return YFCDocument.getDocumentFor((String) t).getDocumentElement();
		}
		// a document, or a template name (a file, or id:/key: of a PLT_API_TEMPLATE row)
		YFCDocument doc = YCPTemplateManager.getInstance().getTemplateFromEnvironment(ctx, apiName, null, true);
		return doc == null ? null : doc.getDocumentElement();
	}
}
