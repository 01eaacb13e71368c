/*
 * Logs in inbound web service requests whose payload carries credentials but no token, and writes
 * the resulting token back into the payload. On the inbound path the payload is copied into a DOM
 * and the env child of the root is read in one of two layouts: attributes, or child elements when
 * all three attributes are void. A token present in the payload skips authentication; otherwise
 * the user and password go through a local login API call. Outbound messages pass through
 * unchanged.
 */
package com.ibm.afc.jaxws.handlers.server;

import com.ibm.afc.jaxws.handlers.AbstractLogicalHandler;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.ws.LogicalMessage;
import javax.xml.ws.handler.LogicalMessageContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultLogicalHandler extends AbstractLogicalHandler {

	/* (non-Javadoc)
	 * @see com.ibm.afc.jaxws.handlers.AbstractLogicalHandler#handleOutboundMessage(javax.xml.ws.handler.LogicalMessageContext)
	 */
	@Override
	public boolean handleOutboundMessage(LogicalMessageContext context) {
		debug("=== DEFAULT OUTBOUND LOGICAL HANDLER NOT DEFINED ===");
		
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.afc.jaxws.handlers.AbstractLogicalHandler#handleInboundMessage(javax.xml.ws.handler.LogicalMessageContext)
	 */
	@Override
	public boolean handleInboundMessage(LogicalMessageContext context) {
		debug("=== DEFAULT INBOUND LOGICAL HANDLER BEGIN ===");

		LogicalMessage lm = context.getMessage();
		lm.getPayload();
		try{
		Source source=lm.getPayload();

		TransformerFactory transformerFactory=TransformerFactory.newInstance();
		Transformer transformer=transformerFactory.newTransformer();
		DOMResult domResult=new DOMResult();
		// A Transformer made without a stylesheet copies the Source as it is, giving an editable
		// DOM that the token can be added to.
		transformer.transform(source,domResult);


		//domResult is now holding the Source Message XML in DOM format.
		
		Document doc = (Document)domResult.getNode();
		Node envNode = null;
		Element envElement = null;
		String user = null;
		String pass = null;
		String token = null;
		boolean useOldFormat = false;

		Element docElement = doc.getDocumentElement();
		NodeList nl = docElement.getChildNodes();

		// Each root child named env is read, so if there are several, the values of the last one
		// win.
		for (int i = 0; i < nl.getLength(); i++) {
			Node childNode = nl.item(i);
			String nodeName = childNode.getNodeName();
			if ("env".equals(nodeName)) {
				envElement = (Element)childNode;
			   user = envElement.getAttribute("userId");
			   pass = envElement.getAttribute("password");
			   token = envElement.getAttribute("tokenId");
			   // Element.getAttribute yields an empty string for a missing attribute. The
			   // element-based layout is read only when all three attributes are void, and
			   // useOldFormat then decides where the new token is written.
			   if (YFCCommon.isVoid(user) && YFCCommon.isVoid(token) && YFCCommon.isVoid(pass)) {
					envNode = childNode;
					NodeList envChildren = childNode.getChildNodes();
					for (int j = 0; j < envChildren.getLength(); j++) {
						Node envChild = envChildren.item(j);
						String envChildNodeName = envChild.getNodeName();
						String envChildNodeValue = envChild.getTextContent();
						if ("userId".equals(envChildNodeName)) {
							user = envChildNodeValue;
						} else if ("password".equals(envChildNodeName)) {
							pass = envChildNodeValue;
						} else if ("token".equals(envChildNodeName) || "tokenId".equals(envChildNodeName)) {
							token = envChildNodeValue;
						}
					}
					useOldFormat = true;
				}
			}
		}
		
		// user and pass are non-null once an env element has been seen, because getAttribute never
		// returns null, so the exception branch is reached only when the root has no env child.
		if (token != null && !token.equals("")) {
			debug("Session already authenticated.");
		} else if (user != null && pass != null) {
			debug("Authenticating using username and password passed on environment.");
			YIFApi api = YIFClientFactory.getInstance().getApi("LOCAL");
			YFCDocument envDoc = YFCDocument.createDocument("env");
			YFCElement envRoot = envDoc.getDocumentElement();
			envRoot.setAttribute("LoginId", user);
			envRoot.setAttribute("userId", user);
			envRoot.setAttribute("password", pass);
			// The environment built from LoginId, userId and password must exist before the login
			// API can be invoked; the UserToken attribute of its reply becomes the new token.
			YFSEnvironment env = api.createEnvironment(envDoc.getDocument());
			YFCDocument loginDoc = YFCDocument.createDocument("Login");
			YFCElement loginRoot = loginDoc.getDocumentElement();
			loginRoot.setAttribute("LoginID", user);
			loginRoot.setAttribute("Password", pass);
			Document returnDoc = api.invoke(env, "login", loginDoc.getDocument());
			String newToken = returnDoc.getDocumentElement().getAttribute("UserToken");
			// The token is written in the layout it was read from: a tokenId child element for the
			// element layout, and a tokenId attribute otherwise.
			if (useOldFormat) {
				debug("Login complete.  Setting token Element into the environment for the next call.");
				Element tokenElement = doc.createElement("tokenId");
				tokenElement.setTextContent(newToken);
				envNode.appendChild(tokenElement);
			} else {
				debug("Login complete.  Setting token into attribute the environment for the next call.");
				envElement.setAttribute("tokenId", newToken);
			}

			// The payload is replaced only after a login, so later handlers and the endpoint see
			// the document that carries the token.
			DOMSource ds = new DOMSource(doc);
			lm.setPayload(ds);

		} else {
			throw new Exception("Environment does not contain enough info to authenticate the api context.");
		} 
		} catch(Exception e){
			e.printStackTrace();
			throw new YFCException(e);
		}
		debug("=== DEFAULT INBOUND LOGICAL HANDLER END ===");
		return true;
	}
	
}
