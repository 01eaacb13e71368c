package com.pelmevel.ycp.core.template;

import com.pelmevel.yfc.dom.YFCDocument;

/**
 * What an extension of the "YCPTemplateManager_getEventTemplate" point is handed: the event it is
 * asked for and, when it has one, the template it sets.
 */
public class EventTemplateStruct {

	/**
	 * The request fields are fixed at construction, so extensions can read them but not change
	 * them.
	 */
	private final String eventName;
	private final String transactionId;
	private final String baseTransactionKey;
	private final String enterpriseCode;
	private final String documentType;
	/**
	 * The only mutable field. It is null until setTemplate is called, and each call overwrites the
	 * earlier value.
	 */
	private YFCDocument template;

	public EventTemplateStruct(String eventName, String transactionId, String baseTransactionKey,
			String enterpriseCode, String documentType) {
		this.eventName = eventName;
		this.transactionId = transactionId;
		this.baseTransactionKey = baseTransactionKey;
		this.enterpriseCode = enterpriseCode;
		this.documentType = documentType;
	}

	public String getEventName() {
		return eventName;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getBaseTransactionKey() {
		return baseTransactionKey;
	}

	public String getEnterpriseCode() {
		return enterpriseCode;
	}

	public String getDocumentType() {
		return documentType;
	}

	public YFCDocument getTemplate() {
		return template;
	}

	public void setTemplate(YFCDocument template) {
		this.template = template;
	}
}
