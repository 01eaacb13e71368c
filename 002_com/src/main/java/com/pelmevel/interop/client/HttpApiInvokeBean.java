package com.pelmevel.interop.client;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.ObjectInputFilter;
import java.io.Serializable;

import org.w3c.dom.Document;

/**
 * One API call sent as a serialized object (content type application/x-sciapi2): the API name and
 * its arguments, or the reply in the arguments.
 */
public class HttpApiInvokeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** What a serialized call, its reply and an environment's application context may hold: the project's, java.lang's and java.util's classes. */
	static final ObjectInputFilter SERIAL_FILTER = ObjectInputFilter.Config.createFilter("com.pelmevel.**;java.lang.*;java.util.*;!*");

	/**
	 * Documents and environments are not Serializable: they travel as XML text tagged with their kind.
	 */
	private static class WrappedObject implements Serializable {
		private static final long serialVersionUID = 1L;
		static final int ENVSTUB = 1;
		static final int DOCUMENT = 2;
		private final int type;
		private final String xml;

		WrappedObject(int type, String xml) {
			this.type = type;
			this.xml = xml;
		}
	}

	private String apiName;
	private Object[] args;

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public Object[] getArguments() {
		Object[] ret = new Object[args.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = fromSerializedForm(args[i]);
		}
		return ret;
	}

	public void setArguments(Object[] orig) {
		this.args = new Object[orig == null ? 0 : orig.length];
		for (int i = 0; i < args.length; i++) {
			this.args[i] = toSerializedForm(orig[i]);
		}
	}

	private Object toSerializedForm(Object obj) {
		if (obj instanceof Document) {
			return new WrappedObject(WrappedObject.DOCUMENT, YFCDocument.getDocumentFor((Document) obj).getString());
		} else if (obj instanceof YFSEnvironment) {
			// An environment goes as its stub's XML and comes back as an InteropEnvStub
			InteropEnvStub stub = InteropEnvHelper.getInstance().getStubFromEnvironment((YFSEnvironment) obj);
			return new WrappedObject(WrappedObject.ENVSTUB, stub.getXML().getString());
		}
		return obj;
	}

	private Object fromSerializedForm(Object obj) {
		if (obj instanceof WrappedObject) {
			WrappedObject w = (WrappedObject) obj;
			Document doc = YFCDocument.getDocumentFor(w.xml).getDocument();
			if (w.type == WrappedObject.DOCUMENT) {
				return doc;
			} else if (w.type == WrappedObject.ENVSTUB) {
				return new InteropEnvStub(doc);
			}
			throw new IllegalArgumentException("Type: " + w.type);
		}
		return obj;
	}
}
