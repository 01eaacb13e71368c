package com.pelmevel.interop.client;

import com.pelmevel.yfc.dom.YFCDocument;

import org.w3c.dom.Document;

/**
 * The EJB client: as the DOMEJB client, but the bean takes and gives XML text: documents go as
 * their text, the environment as the text of its stub, and a text reply comes back as a document.
 */
public class InteropStringEJBClient extends InteropEJBClient {

	public InteropStringEJBClient(YIFClientProperties props) {
		super(props);
	}

	@Override
	protected Object toRemote(Object arg) {
		if (arg instanceof Document) {
			// A document crosses to the bean as its XML text.
			return YFCDocument.getDocumentFor((Document) arg).getString();
		} else if (arg instanceof InteropEnvStub) {
			return ((InteropEnvStub) arg).getXML().getString();
		}
		return arg;
	}

	@Override
	protected Object fromRemote(Object ret) {
		// Only a reply that starts with "<" once trimmed is parsed back into a document; any other
		// text passes unchanged.
		if (ret instanceof String && ((String) ret).trim().startsWith("<")) {
			return YFCDocument.getDocumentFor((String) ret).getDocument();
		}
		return ret;
	}
}
