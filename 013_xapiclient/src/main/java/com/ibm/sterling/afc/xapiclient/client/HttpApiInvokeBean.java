/*
 * Carries one API call (its name, its arguments and extra parameters) in Java-serializable form.
 * setArguments replaces each Document with its XML text, and each XApiEnvironment with its
 * InteropEnvStub's XML, both wrapped in a type-tagged WrappedObject. getArguments turns these back
 * into a Document or a new InteropEnvStub. Other arguments pass through unchanged, so they must be
 * serializable themselves for the bean to serialize.
 */
package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.japi.XApiEnvironment;
import com.ibm.sterling.afc.xapiclient.util.XApiXmlUtil;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * The invoke call information
 */
public class HttpApiInvokeBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /** What a serialized call, its reply and an environment's application context may hold: the client's, java.lang's and java.util's classes. */
    static final ObjectInputFilter SERIAL_FILTER = ObjectInputFilter.Config.createFilter("com.ibm.sterling.afc.xapiclient.**;java.lang.*;java.util.*;!*");
    private String apiName;
    /**
     * Pairs a type tag with the string payload. The tag decides how fromSerializedForm rebuilds
     * it, so a DOCUMENT payload is parsed back into a Document.
     */
    private static class WrappedObject implements Serializable {
        private static final long serialVersionUID = 1L;
        public static final int ENVSTUB=1;
        public static final int DOCUMENT=2;
        private int type;
        private Serializable obj;
        protected WrappedObject() {}
        public WrappedObject(int type, Serializable obj) {
            this.type=type;
            this.obj=obj;
        }
        public int getType() {
            return type;
        }
        public Serializable getObject() {
            return obj;
        }
    }
    /**
     * Parameter values are stored and serialized as given, with no conversion.
     */
    private HashMap<String,Object> params =  new HashMap<String,Object>();
    private Object[] args;
    public String getApiName() {
        return apiName;
    }
    public void setApiName(String apiName) {
        this.apiName = apiName;
    }
    public Object[] getArguments() {
    	// Builds a new array on each call, so documents are parsed afresh every time. setArguments
    	// must have run first, since args is otherwise null.
    	Object[] ret =new Object[args.length];
        for (int i=0;i<ret.length;i++) {
            ret[i]=fromSerializedForm(args[i]);
        }
        return ret;
    }
    public void setArguments(Object[] orig) throws IOException {
        this.args = new Object[orig.length];
        for (int i=0;i<args.length;i++) {
            this.args[i]=toSerializedForm(orig[i]);
        }
    }
    private Object toSerializedForm(Object obj) throws IOException {
        if (obj instanceof Document) {
            String data = XApiXmlUtil.serializeToString((Document)obj);
            return new WrappedObject(WrappedObject.DOCUMENT, data);
        } else if (obj instanceof XApiEnvironment) {
            // The environment travels as its stub's XML, so the receiving side gets an
            // InteropEnvStub, not the original environment class.
            InteropEnvStub stub = InteropEnvHelper.getInstance().getStubFromEnvironment((XApiEnvironment)obj);
            String data=XApiXmlUtil.getString(stub.getXML());
            return new WrappedObject(WrappedObject.ENVSTUB, data);
        } else {
            return obj;
        }
    }
    private Object fromSerializedForm(Object obj) {
        if (obj instanceof WrappedObject) {
            WrappedObject w = (WrappedObject) obj;
            if (w.type==WrappedObject.DOCUMENT) {
                return XApiXmlUtil.getDocumentFor((String)w.obj);
            } else if (w.type==WrappedObject.ENVSTUB) {
                Document envDoc = XApiXmlUtil.getDocumentFor((String)w.obj);
                return new InteropEnvStub(envDoc);
            } else {
                // Any tag other than DOCUMENT or ENVSTUB is rejected.
                throw new IllegalArgumentException("Type: "+w.type);
            }
        } else {
            return obj;
        }
    }
	public void addParam(String key, Object val) {
		params.put(key, val);
	}
	public Map<String, Object> getParams() {
		return params;
	}
}
