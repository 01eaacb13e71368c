/*
 * Turns the incoming service message's XML into an email, sends it over SMTP, then hands the
 * unchanged message to the next component in the flow. send checks the transaction state and calls
 * execute, which builds the body, reads a content type marker from it, resolves the sender,
 * recipients and subject against the input XML, and sends. The body is either the raw XML or that
 * XML transformed by a configured XSL template. Subject, sender, host and port have variables
 * resolved once when set, while recipients and the template are evaluated against each message.
 */
package com.pelmevel.interop.services.flowcomponents;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.integration.util.YIFSMTPSender;
import com.pelmevel.interop.japi.ServiceSuspendException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.util.FlowUtils;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.util.YFCXSLTransformer;
import com.pelmevel.util.YFCXSLTransformerImpl;
import com.pelmevel.ycp.core.YCPEmailTemplateManager;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.w3c.dom.Document;

public class SendMailFlowComponent implements FlowComponent {
	private FlowComponent _next;

	private String _subject;

	private String _from;

	private String _to;

	private String _bcc;

	private String _cc;

	private String _host;

	private String _port;

	/**
	 * Trimmed in place on first use. A value wrapped in braces names a managed email template;
	 * otherwise it is resolved against the input and loaded as a classpath XSL resource.
	 */
	private String _template;

	/**
	 * Root attribute names read from the input; also used as keys in the template parameter map.
	 */
	private static String ENTERPRISE_CODE = "EnterpriseCode";

	private static String DOCUMENT_TYPE = "DocumentType";

	/**
	 * Delimiters between addresses in the to, cc and bcc lists.
	 */
	private final String TOKENS = ", ;";

	private static YFCLogCategory cat = YFCLogCategory
			.instance(SendMailFlowComponent.class);

	public void setSubject(String subject) {
		// Variables are resolved once here, at configuration time.
		_subject = YFCVariableResolver.getResolvedString(subject, true);
	}

	public void setFrom(String from) {
		_from = YFCVariableResolver.getResolvedString(from, true);
	}

	public void setTo(String to) {
		// Kept raw; xml: tokens are evaluated per message in getInternetAddress.
		_to = to;
	}

	public void setCC(String cc) {
		_cc = cc;
	}

	public void setBCC(String bcc) {
		_bcc = bcc;
	}

	public void setHost(String host) {
		_host = YFCVariableResolver.getResolvedString(host, true);
	}

	public void setPort(String port) {
		_port = YFCVariableResolver.getResolvedString(port, true);
	}

	public void setTemplate(String template) {
		_template = template;
	}

	public FlowComponent getNextComponent() {
		return _next;
	}

	private ServiceMessage execute(YFSEnvironment env, ServiceMessage msg)
			throws YFSException {

		// A prebuilt DOM is used as is; otherwise the XMLData text is parsed, and empty text is an
		// error.
		Document doc = msg.getXMLDoc();
		YFCDocument inDoc = null;
		Map bufParams = new HashMap();
		if (doc != null) {
			inDoc = YFCDocument.getDocumentFor(msg.getXMLDoc());
		} else {
			String xmlData = msg.getXMLData();
			if (YFCCommon.isVoid(xmlData)) {
				throw new YFSException(new YFCException(
						"Input XMLData for ActionFlowComponent is Null")
						.getXMLErrorBuf());
			}
			try {
				inDoc = YFCDocument.parse(xmlData);
			} catch (Exception e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			}
		}

		if (YFCLogUtil.isVerboseEnabled()) {
			cat.verbose("Input XML to SendMailFlowComponent is: "
					+ inDoc.getString());
		}

		// Without a template the mail body is the input XML itself.
		String mailBody = inDoc.getString();
		String enterpriseCode = inDoc.getDocumentElement().getAttribute(
				ENTERPRISE_CODE);
		String documentType = inDoc.getDocumentElement().getAttribute(
				DOCUMENT_TYPE);

		// Absent attributes become empty strings so the template parameters and transformer name
		// below hold no null.
		enterpriseCode = enterpriseCode == null ? "" : enterpriseCode;
		documentType = documentType == null ? "" : documentType;

		if (!YFCCommon.isVoid(_template)) {
			_template = _template.trim();

			// In the {Name} form, the text between the first { and the first } is looked up
			// through the email template manager, with EnterpriseCode and DocumentType as
			// parameters.
			if (_template.startsWith("{") && _template.endsWith("}")) {
				InputStream xslStream = null;
				try {
					String template = _template.substring(_template
							.indexOf("{") + 1, _template.indexOf("}"));
					bufParams.put(ENTERPRISE_CODE, enterpriseCode);
					bufParams.put(DOCUMENT_TYPE, documentType);

					YCPEmailTemplateManager templateManager = YCPEmailTemplateManager
							.getInstance();
					xslStream = templateManager.getEmailTemplateAsStream(
							(YFSContext) env, template, inDoc, bufParams);

					template = FlowUtils.getValueFromXML(template, inDoc);
					YFCXSLTransformer yfcTransformer = YFCXSLTransformerImpl
							.getInstance();
					// The name given to the transformer joins the resolved template name, document
					// type and enterprise code with dots, e.g. OrderMail, 0001 and DEFAULT give
					// OrderMail.0001.DEFAULT.
					mailBody = yfcTransformer.transformXML(template + "."
							+ documentType + "." + enterpriseCode, xslStream,
							new StringBuffer(inDoc.getString()));
				} finally {
					// Closed in finally so the template stream is released even when the transform
					// fails.
					if (xslStream != null) {
						try {
							xslStream.close();
						} catch (IOException e) {
							cat
									.verbose("Error while closing the InputStream:xslStream");
						}
						xslStream = null;
					}
				}

			} else {
				String template = FlowUtils.getValueFromXML(_template, inDoc);
				YFCXSLTransformer yfcTransformer = YFCXSLTransformerImpl
						.getInstance();
				// A leading slash is added so the path resolves from the classpath root, e.g.
				// mail/order.xsl becomes /mail/order.xsl.
				InputStream xslStream = SendMailFlowComponent.class
						.getResourceAsStream(!template.startsWith("/") ? "/"
								+ template : template);
				mailBody = yfcTransformer.transformXML(template, xslStream,
						new StringBuffer(inDoc.getString()));
			}

		}

		// The body may carry a marker such as <!--CONTENT_TYPE= text/html -->; its trimmed content
		// becomes the content type, and without one the type is text/plain.
		String contentType = YFCUtils.regionBetween(mailBody,
				"<!--CONTENT_TYPE=", "-->", false);

		if (YFCCommon.isVoid(contentType)) {
			contentType = "text/plain";
		} else {
			contentType = contentType.trim();
		}

		cat.debug("contentType is: " + contentType);

		// Sender and recipient lists may mix literal values and xml: bindings evaluated against
		// this message.
		String fromAddr = FlowUtils.getValueFromXML(_from, inDoc);
		Address[] toAddress = getInternetAddress(inDoc, _to);
		Address[] ccAddress = getInternetAddress(inDoc, _cc);
		Address[] bccAddress = getInternetAddress(inDoc, _bcc);

		String tSub = _subject;

		// replace all occurrences of xml:<Path> ( if present )
		// e.g. subject="Order No: xml:@OrderHeaderKey Status: xml:@Status"
		if (!YFCCommon.isVoid(_subject)) {
			int begin = 0;

			// Each xml: token runs to the next space or to the end of the subject and is replaced
			// by its value. The search resumes at the start of the replacement, e.g. Status:
			// xml:@Status with Status=Shipped becomes Status: Shipped.
			begin = tSub.indexOf("xml:", begin);
			while (begin != -1) {
				int end = 0;
				if (begin != -1) {
					end = tSub.indexOf(" ", begin);
					String xmlPath = "";
					if (end == -1) {
						xmlPath = tSub.substring(begin);
					} else {
						xmlPath = tSub.substring(begin, end);
					}

					String value = FlowUtils.getValueFromXML(xmlPath, inDoc);
					if (end != -1) {
						tSub = tSub.substring(0, begin) + value
								+ tSub.substring(end);
					} else {
						tSub = tSub.substring(0, begin) + value;
					}
				}
				begin = tSub.indexOf("xml:", begin);
			}
		}
		try {
			YIFSMTPSender mailSender = new YIFSMTPSender();
			// A port that is not a number fails here with NumberFormatException.
			mailSender.sendEmail("SMTP", _host, Integer.parseInt(_port),
					fromAddr, toAddress, ccAddress, bccAddress, tSub, mailBody,
					contentType);
		} catch (NoSuchProviderException e) {
			// Mail errors are wrapped as YFSException; ServiceSuspendException passes through
			// unchanged.
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		} catch (AddressException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		} catch (MessagingException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		} catch (ServiceSuspendException e) {
			throw e;
		}

		return msg;
	}

	public void addNextComponent(FlowComponent nComp) {

		_next = nComp;
	}

	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg)
			throws YFSException {

		// When the transaction is marked rollback-only, nothing is sent, the message is returned
		// as received and the next component is not called.
		if (env.isRollbackOnly()) {
			cat.debug("In rollback only mode, so returning from Email component.");
			return inMsg;
		}

		// Unless deadlock retry-everything is enabled, the context is marked not rollback safe
		// before the mail goes out.
		if (!YFCDeadLockConfig.isRetryEverythingEnabled()) {
			((YFSContext) env).setRollbackSafe(false);
		}

		ServiceMessage outMsg = execute(env, inMsg);

		// The same message object is passed on, since execute returns its input.
		if (_next != null)
			return _next.send(env, outMsg);

		return outMsg;
	}

	public String toString() {
		return "ActionFlowComponent";
	}

	private InternetAddress[] getInternetAddress(YFCDocument inDoc,
			String toAddress) throws YFSException {
		// Addresses may be separated by commas, spaces or semicolons; a null list yields no
		// addresses.
		StringTokenizer token = new StringTokenizer(toAddress == null ? ""
				: toAddress, TOKENS);

		StringBuffer strBuff = new StringBuffer();
		while (token.hasMoreTokens()) {
			String addr = token.nextToken();

			if (addr.startsWith("xml:")) {
				XMLPeon xmlPeon = new XMLPeon(addr);
				xmlPeon.setCreateNodes(false);
				String xmlAddr = xmlPeon.getValue(inDoc.getDocumentElement());

				if (!YFCCommon.isVoid(xmlAddr)) {
					strBuff.append(xmlAddr);
					strBuff.append(",");
				}
			} else {
				strBuff.append(addr);
				strBuff.append(",");
			}

		}

		try {
			// Any malformed address in the joined list fails the whole call with a YFSException.
			InternetAddress[] internetAddress = InternetAddress.parse(strBuff
					.toString());
			return internetAddress;
		} catch (AddressException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
	}
}
