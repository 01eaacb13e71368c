package com.pelmevel.ycp.wf.ui.screens.util;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The process model of a process type as an organization sees it: its transactions, statuses,
 * conditions, actions and pipelines, read once from the server (getRepository of the workflow
 * repository API) and shared by the screens and graph views of that process type and
 * organization. Views listen to its changes.
 */
public class YCPWFRepository {

	/** A repository element shown in lists and combo boxes by its name. */
	public static class YCPWFBindableElement {
		private final YFCElement element;
		private final String nameAttr;
		private final String codeAttr;

		public YCPWFBindableElement(YFCElement element, String nameAttr, String codeAttr) {
			this.element = element;
			this.nameAttr = nameAttr;
			this.codeAttr = codeAttr;
		}

		public YFCElement getElement() {
			return element;
		}

		public String toString() {
			return element.getAttribute(codeAttr) + " - " + element.getAttribute(nameAttr);
		}
	}

	/**
	 * One repository per "processType/organizationCode" key, shared by every screen of it and
	 * never removed.
	 */
	private static final Map instances = new HashMap();
	/**
	 * Shared by all repositories. It is read on the first call only.
	 */
	private static YFCDocument processTypes;

	private final String processType;
	private final String organizationCode;
	private YFCElement root;
	/**
	 * Only "Y" makes isModifiable true. It is null until setModifyFlag.
	 */
	private String modifyFlag;
	private String serviceModifyFlag;
	private final List listeners = new ArrayList();
	private final Map conditionBuilderInputs = new HashMap();

	private YCPWFRepository(String processType, String organizationCode) {
		this.processType = processType;
		this.organizationCode = organizationCode;
	}

	public static synchronized YCPWFRepository getInstance(String processType, String organizationCode) {
		String key = processType + "/" + organizationCode;
		YCPWFRepository repos = (YCPWFRepository) instances.get(key);
		if (repos == null) {
			repos = new YCPWFRepository(processType, organizationCode);
			instances.put(key, repos);
		}
		return repos;
	}

	/** The Repository element, read from the server at the first use. */
	public synchronized YFCElement getRoot() {
		// Synchronized, so concurrent first calls ask the server once. With no answer, the request
		// element itself becomes the root. That root has no children, so lookups find nothing and
		// the server is not asked again.
		if (root == null) {
			YFCDocument in = YFCDocument.createDocument("Repository");
			in.getDocumentElement().setAttribute("ProcessTypeKey", processType);
			in.getDocumentElement().setAttribute("CallingOrganizationCode", organizationCode);
			YFCDocument out = YCPWFFlowManager.callApi("getRepository", in);
			root = out == null ? in.getDocumentElement() : out.getDocumentElement();
		}
		return root;
	}

	/** The process types (a ProcessTypeList document), read once. */
	public static synchronized YFCDocument getProcessTypes() {
		if (processTypes == null) {
			YFCDocument out = YCPWFFlowManager.callApi("getProcessTypeList", YFCDocument.createDocument("ProcessType"));
			// A missing answer is kept as an empty list and not asked for again.
			processTypes = out == null ? YFCDocument.createDocument("ProcessTypeList") : out;
		}
		return processTypes;
	}

	private static YFCElement getProcessTypeElement(String processType) {
		for (Iterator it = getProcessTypes().getDocumentElement().getChildren(); it.hasNext();) {
			YFCElement pt = (YFCElement) it.next();
			// YFCObject.equals counts two void values as equal. A null processType therefore
			// matches an entry whose key is missing or blank.
			if (YFCObject.equals(processType, pt.getAttribute("ProcessTypeKey")))
				return pt;
		}
		return null;
	}

	public static String getProcessTypeName(String processType) {
		YFCElement pt = getProcessTypeElement(processType);
		if (pt == null || YFCObject.isVoid(pt.getAttribute("ProcessTypeName")))
			return processType;
		return pt.getAttribute("ProcessTypeName");
	}

	/** The process type a process type derives from; itself when it derives from none. */
	public static String getBaseProcessType(String processType) {
		YFCElement pt = getProcessTypeElement(processType);
		if (pt == null || YFCObject.isVoid(pt.getAttribute("BaseProcessTypeKey")))
			return processType;
		return pt.getAttribute("BaseProcessTypeKey");
	}

	private YFCElement find(String tag, String keyAttr, String key) {
		// Returns before getRoot, so a null key never causes the server call.
		if (key == null)
			return null;
		// Searches all descendants with the tag. The first match in document order wins.
		YFCNodeList list = getRoot().getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			YFCElement ele = (YFCElement) list.item(i);
			if (key.equals(ele.getAttribute(keyAttr)))
				return ele;
		}
		return null;
	}

	public YFCElement getTransaction(String key) {
		return find("Transaction", "TransactionKey", key);
	}

	public YFCElement getStatus(String status) {
		// Matches the Status code, not StatusKey.
		return find("Status", "Status", status);
	}

	public YFCElement getCondition(String key) {
		return find("Condition", "ConditionKey", key);
	}

	public YFCElement getAction(String key) {
		return find("Action", "ActionKey", key);
	}

	public YFCElement getPipeline(String key) {
		return find("Pipeline", "PipelineKey", key);
	}

	/** The statuses of the process type, in the order of the model. */
	public List getStatuses() {
		List statuses = new ArrayList();
		// Only direct children of StatusList. Each call builds new wrappers.
		YFCElement list = getRoot().getChildElement("StatusList");
		if (list != null) {
			for (Iterator it = list.getChildren(); it.hasNext();)
				statuses.add(new YCPWFBindableElement((YFCElement) it.next(), "StatusName", "Status"));
		}
		return statuses;
	}

	/**
	 * True when status is base or one of its extensions: an extended status is its base followed
	 * by a dot and more (1100.01 extends 1100).
	 */
	public boolean isExtendedStatus(String status, String base) {
		if (status == null || base == null)
			return false;
		// The dot is required: "1100.01" extends "1100", and "1100" matches itself, but "11000"
		// does not.
		return status.equals(base) || status.startsWith(base + ".");
	}

	/** The statuses that are one of the given base statuses (strings) or extend one. */
	public List getExtendedStatuses(List bases) {
		List statuses = new ArrayList();
		for (Iterator it = getStatuses().iterator(); it.hasNext();) {
			YCPWFBindableElement sts = (YCPWFBindableElement) it.next();
			for (Iterator b = bases.iterator(); b.hasNext();) {
				if (isExtendedStatus(sts.getElement().getAttribute("Status"), (String) b.next())) {
					statuses.add(sts);
					// A status that matches several bases is listed once.
					break;
				}
			}
		}
		return statuses;
	}

	/**
	 * Puts the repository's name of each status into the pickup, drop, completion and rollback
	 * statuses of the transaction.
	 */
	public void resetStatuses(YFCElement tran) {
		String[] tags = {"TransactionPickupStatus", "TransactionDropStatus", "TransactionCompletionStatus",
				"TransactionRollbackStatus"};
		for (int t = 0; t < tags.length; t++) {
			YFCNodeList list = tran.getElementsByTagName(tags[t]);
			for (int i = 0; i < list.getLength(); i++) {
				YFCElement ele = (YFCElement) list.item(i);
				// A status the repository does not know keeps its old name and key.
				YFCElement sts = getStatus(ele.getAttribute("Status"));
				if (sts != null) {
					ele.setAttribute("StatusName", sts.getAttribute("StatusName"));
					ele.setAttribute("StatusKey", sts.getAttribute("StatusKey"));
				}
			}
		}
	}

	/** The entity XML the condition builder offers for this process type, read once a prefix. */
	public YFCElement getConditionBuilderInput(String filePrefix) {
		// A null prefix and "" share one cache entry. The request still carries filePrefix as
		// given.
		String key = filePrefix == null ? "" : filePrefix;
		if (!conditionBuilderInputs.containsKey(key)) {
			YFCDocument in = YFCDocument.createDocument("ConditionBuilder");
			in.getDocumentElement().setAttribute("ProcessTypeKey", processType);
			in.getDocumentElement().setAttribute("FilePrefix", filePrefix);
			YFCDocument out = YCPWFFlowManager.callApi("getConditionBuilderInput", in);
			YFCElement ele = out == null ? null : out.getDocumentElement();
			// An empty or missing answer is cached as null. containsKey then tells it apart from
			// "not asked yet", so the server is asked only once per prefix.
			conditionBuilderInputs.put(key, ele != null && ele.hasChildNodes() ? ele : null);
		}
		return (YFCElement) conditionBuilderInputs.get(key);
	}

	public boolean isModifiable() {
		return "Y".equals(modifyFlag);
	}

	public String getModifyFlag() {
		return modifyFlag;
	}

	public void setModifyFlag(String modifyFlag) {
		this.modifyFlag = modifyFlag;
	}

	public String getServiceModifyFlag() {
		return serviceModifyFlag;
	}

	public void setServiceModifyFlag(String serviceModifyFlag) {
		this.serviceModifyFlag = serviceModifyFlag;
	}

	public void addReposChangeListener(YCWFPReposChangeListener l) {
		// Adding a listener twice keeps one entry; equality is by equals.
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void removeReposChangeListener(YCWFPReposChangeListener l) {
		listeners.remove(l);
	}
}
