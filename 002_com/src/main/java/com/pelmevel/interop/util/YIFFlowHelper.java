package com.pelmevel.interop.util;

import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_SubFlowBase;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.shared.dbi.YFS_Flow;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.customdb.YFS_FlowImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;
import com.pelmevel.yfc.util.YFCException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The service definitions of the configurator's flow screens: a flow (YFS_FLOW, found by its
 * FlowKey or FlowName) with its sub flows (&lt;SubFlowList&gt;&lt;SubFlow SubFlowName SeqNo
 * ServerKey ConfigXML/&gt;, YFS_SUB_FLOW, each diagram in its ConfigXML) read, saved and
 * deleted; and the templates of the diagrams' nodes (by NodeType) and links (by Type and
 * TransportType) of /template/interop/FlowTemplate.xml.
 */
public class YIFFlowHelper {

	private static final String TEMPLATE_FILE = "/template/interop/FlowTemplate.xml";

	private static final YFCEntityApiImpl flowApi = new YFCEntityApiImpl(YFS_FlowDBHome.getInstance(), YFS_FlowImpl.class);

	/**
	 * Shared by every call as the shape of flows read and written: the flow with its sub flows.
	 * Callers must not change it.
	 */
	private static final YFCElement flowTemplate = YFCDocument.getDocumentFor(
			"<Flow><SubFlowList><SubFlow/></SubFlowList></Flow>").getDocumentElement();

	/**
	 * Read from TEMPLATE_FILE on first use and kept for the life of the class; only the
	 * synchronized getters touch it.
	 */
	private static Map nodeTemplates;

	private static Map linkTemplates;

	public YFCDocument getFlow(YFCDocument inDoc, YFSContext ctx) {
		YFCDocument out = YFCDocument.createDocument();
		YFCElement flow = flowApi.get(ctx, inDoc.getDocumentElement(), flowTemplate, out);
		if (flow == null) {
			// No flow for the key or name. The error carries the input's FlowName, which the input
			// need not have when it gave a FlowKey.
			YFCException ex = new YFCException("YCP0270");
			ex.setAttribute("FlowName", inDoc.getDocumentElement().getAttribute("FlowName"));
			throw ex;
		}
		out.appendChild(flow);
		return out;
	}

	/**
	 * Creates the flow, or modifies the one of the input's key or name; a SubFlowList given
	 * replaces its sub flows.
	 */
	public YFCDocument createFlow(YFCDocument inDoc, YFSContext ctx) {
		YFCElement in = inDoc.getDocumentElement();
		YFS_Flow old = YFS_FlowDBHome.getInstance().selectWithKey(ctx, in);
		// The old sub flows are deleted before manage writes the given list, so the list replaces
		// them rather than adding to them. Without a SubFlowList they are kept.
		if (old != null && in.getChildElement("SubFlowList") != null) {
			for (Object sub : old.getSubFlowList()) {
				YFS_SubFlowDBHome.getInstance().delete(ctx, (YFS_SubFlowBase) sub);
			}
		}
		YFCDocument out = YFCDocument.createDocument();
		out.appendChild(flowApi.manage(ctx, in, flowTemplate, out));
		return out;
	}

	/** Deletes the flow with its sub flows. */
	public YFCDocument deleteFlow(YFCDocument inDoc, YFSContext ctx) {
		flowApi.delete(ctx, inDoc.getDocumentElement());
		return inDoc;
	}

	/** The template of the input's NodeType: &lt;Node NodeType NodeGroup&gt; with its Properties. */
	public static YFCDocument getNodeTemplate(YFCDocument inDoc) {
		// An unknown NodeType gives null. The copy keeps the cached template safe from changes by
		// the caller.
		return copyOf((YFCElement) getNodeTemplateMap().get(inDoc.getDocumentElement().getAttribute("NodeType")));
	}

	/**
	 * The template of a link of the input's Type (Synchronous, Asynchronous) to or from a
	 * transport of its TransportType, with the input's IsReceiver.
	 */
	public static YFCDocument getLinkTemplate(YFCDocument inDoc) {
		YFCElement in = inDoc.getDocumentElement();
		// The key has the same form readTemplates uses, for example "Synchronous:" followed by the
		// transport type. An unknown pair gives null, and IsReceiver is then not set.
		YFCDocument out = copyOf((YFCElement) getLinkTemplateMap().get(in.getAttribute("Type") + ":" + in.getAttribute("TransportType")));
		if (out != null && in.hasAttribute("IsReceiver")) {
			out.getDocumentElement().setAttribute("IsReceiver", in.getAttribute("IsReceiver"));
		}
		return out;
	}

	/** The node templates by NodeType. */
	public static synchronized Map getNodeTemplateMap() {
		if (nodeTemplates == null) {
			nodeTemplates = readTemplates("Node");
		}
		return nodeTemplates;
	}

	/** The link templates by "Type:TransportType". */
	public static synchronized Map getLinkTemplateMap() {
		if (linkTemplates == null) {
			linkTemplates = readTemplates("Link");
		}
		return linkTemplates;
	}

	private static Map readTemplates(String tag) {
		Map map = new HashMap();
		YFCDocument doc;
		try {
			// A missing or unparsable file fails the getter's call. The map stays null, so the
			// next call tries again.
			doc = YFCDocument.parse(YIFFlowHelper.class.getResourceAsStream(TEMPLATE_FILE));
		} catch (Exception e) {
			throw new YFCException(e);
		}
		for (Iterator it = doc.getDocumentElement().getChildElement(tag + "Templates").getChildren(); it.hasNext();) {
			YFCElement t = (YFCElement) it.next();
			// Nodes are keyed by NodeType and links by "Type:TransportType". A later template with
			// the same key replaces an earlier one.
			map.put("Node".equals(tag) ? t.getAttribute("NodeType") : t.getAttribute("Type") + ":" + t.getAttribute("TransportType"), t);
		}
		return map;
	}

	private static YFCDocument copyOf(YFCElement template) {
		// A new document is made from the template's text on every call, so callers may change it
		// freely.
		return template == null ? null : YFCDocument.getDocumentFor(template.getString());
	}
}
