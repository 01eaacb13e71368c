package com.pelmevel.ycp.wf.ui.screens.util;

import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;

import java.util.HashMap;
import java.util.Map;

/**
 * The service definitions (flows) of a process type and organization: the calls to the
 * workflow repository API on the server, and what the transports of a flow are.
 */
public class YCPWFFlowManager {
	private static final String REPOSITORY_API = "com.pelmevel.ycp.wf.ui.backend.YCPWFRepositoryAPI";

	/** Transport node types with their transport type names; the synchronous ones last. */
	private static final Object[][] TRANSPORTS = {
		{new Integer(YCPFlowConsts.NODE_TYPE_WEBLOGIC_JMS), "WLJMS"},
		{new Integer(YCPFlowConsts.NODE_TYPE_MQ_JMS), "MQJMS"},
		{new Integer(YCPFlowConsts.NODE_TYPE_MSMQ), "MSMQ"},
		{new Integer(YCPFlowConsts.NODE_TYPE_DB), "DB"},
		{new Integer(YCPFlowConsts.NODE_TYPE_DB_INFC), "DBINFC"},
		{new Integer(YCPFlowConsts.NODE_TYPE_FTP), "FTP"},
		{new Integer(YCPFlowConsts.NODE_TYPE_FILE_IO), "FILE"},
		{new Integer(YCPFlowConsts.NODE_TYPE_LOCAL), "LOCAL"},
		{new Integer(YCPFlowConsts.NODE_TYPE_GENERIC_JMS), "GJMS"},
		{new Integer(YCPFlowConsts.NODE_TYPE_JMS_TOPIC), "TOPICJMS"},
		{new Integer(YCPFlowConsts.NODE_TYPE_SMTP), "SendMail"},
		{new Integer(YCPFlowConsts.NODE_TYPE_HTTP), "HTTP"},
		{new Integer(YCPFlowConsts.NODE_TYPE_HTTP_REST), "HTTPREST"},
		{new Integer(YCPFlowConsts.NODE_TYPE_COM), "COM"},
		{new Integer(YCPFlowConsts.NODE_TYPE_SWLJMS), "SWLJMS"},
		{new Integer(YCPFlowConsts.NODE_TYPE_SMQJMS), "SMQJMS"},
		{new Integer(YCPFlowConsts.NODE_TYPE_EJB), "EJB"},
		{new Integer(YCPFlowConsts.NODE_TYPE_WEB_SERVICE), "WEBSERVICE"},
		{new Integer(YCPFlowConsts.NODE_TYPE_SGJMS), "SGJMS"}};
	/**
	 * Index in TRANSPORTS of the first synchronous row (SendMail, at 10). Every row from here on
	 * counts as synchronous. A row inserted above it shifts the split, so keep this number in step
	 * with the table.
	 */
	private static final int FIRST_SYNCHRONOUS = 10;

	/**
	 * One manager per key. Entries are never removed.
	 */
	private static final Map instances = new HashMap();

	private final String processType;
	private final String organizationCode;

	private YCPWFFlowManager(String processType, String organizationCode) {
		this.processType = processType;
		this.organizationCode = organizationCode;
	}

	public static synchronized YCPWFFlowManager getInstance(String processType, String organizationCode) {
		// The key for ("A", "B") is "A/B". A null part becomes the text "null".
		String key = processType + "/" + organizationCode;
		YCPWFFlowManager mgr = (YCPWFFlowManager) instances.get(key);
		if (mgr == null) {
			mgr = new YCPWFFlowManager(processType, organizationCode);
			instances.put(key, mgr);
		}
		return mgr;
	}

	public String getProcessType() {
		return processType;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	/** Calls a method of the workflow repository API on the application's server. */
	public static YFCDocument callApi(String apiName, YFCDocument inXML) {
		YFCFrame frame = YCPUISystem.getFrame();
		// The target is the frame's base URL followed by the repository API class name.
		return frame.post(frame.getBaseURL() + REPOSITORY_API, apiName, inXML);
	}

	private static int indexOf(int nodeType) {
		for (int i = 0; i < TRANSPORTS.length; i++)
			if (((Integer) TRANSPORTS[i][0]).intValue() == nodeType)
				return i;
		return -1;
	}

	private static int indexOf(String transportType) {
		for (int i = 0; i < TRANSPORTS.length; i++)
			if (TRANSPORTS[i][1].equals(transportType))
				return i;
		return -1;
	}

	/** True for the transports that answer in the same call (HTTP, EJB, web service ...). */
	public static boolean isNodeSynchronousTransportType(String nodeType) {
		// Matches by transport type name (such as "HTTP"), not by node type. An unknown name gives
		// -1, so false.
		return indexOf(nodeType) >= FIRST_SYNCHRONOUS;
	}

	/** The transport type name of a transport node type, null for other nodes. */
	public static String getTransportTypeForNodeType(int nodeType) {
		int i = indexOf(nodeType);
		return i < 0 ? null : (String) TRANSPORTS[i][1];
	}

	/** The link type of a link to or from a transport node: Synchronous or Asynchronous. */
	public static String getTransportLinkType(int nodeType) {
		// An unknown node type gives -1, so Asynchronous.
		return indexOf(nodeType) >= FIRST_SYNCHRONOUS ? "Synchronous" : "Asynchronous";
	}

	/** The link element the server gives for a link of the given Type and TransportType. */
	public static YFCElement getLinkTemplate(YFCDocument linkTemplateDoc) {
		YFCDocument out = callApi("getLinkTemplate", linkTemplateDoc);
		// Null when the server gives no answer.
		return out == null ? null : out.getDocumentElement();
	}
}
