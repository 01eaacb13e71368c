package com.pelmevel.ycp.page;

import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.util.Collection;

import org.w3c.dom.Document;

/**
 * The API a page call runs (its &lt;API Name=".."&gt;&lt;Input&gt;..&lt;/Input&gt;&lt;/API&gt;
 * element): its name and input, the colonies it runs on, and the call in the caller's context.
 */
public class ApiDelegateUtil {

	public String apiName;
	public YFCDocument apiInput;

	/**
	 * A null element leaves apiName and apiInput null.
	 */
	public void configure(YFCElement eAPI) {
		// The API element is optional (a call that only deletes a page set has none).
		if (eAPI == null) {
			return;
		}
		apiName = eAPI.getAttribute("Name");
		apiInput = YFCDocument.createDocument();
		YFCElement eInput = eAPI.getChildElement("Input");
		// Only the first child of Input becomes the API input; without one, the document has no
		// root element.
		YFCElement first = eInput == null ? null : eInput.getFirstChildElement();
		if (first != null) {
			// A deep copy, so the page element is not altered or shared.
			apiInput.appendChild(apiInput.importNode(first, true));
		}
	}

	public String getApiName() {
		return apiName;
	}

	public YFCDocument getApiInput() {
		return apiInput;
	}

	public Collection<String> getColoniesForAPI(YFSContext ctx) {
		return ctx.getPoolResolver().getColoniesForAPI(apiName, new Object[] { apiInput.getDocument() });
	}

	public YFCDocument invokeApi(YFSContext ctx) {
		try {
			// Runs locally in the caller's context, so any writes belong to the caller's
			// transaction.
			Document out = YIFClientFactory.getInstance().getLocalApi().invoke(ctx, apiName, apiInput.getDocument());
			return out == null ? null : YFCDocument.getDocumentFor(out);
		} catch (java.rmi.RemoteException | com.pelmevel.interop.japi.YIFClientCreationException e) {
			throw new YFCException(e);
		}
	}
}
