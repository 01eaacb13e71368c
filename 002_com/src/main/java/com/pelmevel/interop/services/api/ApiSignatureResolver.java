package com.pelmevel.interop.services.api;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.Method;

import org.w3c.dom.Document;

/**
 * Finds the method an API call runs: the class and method name come from the name resolver, the
 * method is the public one of that name whose first parameter takes the context and whose other
 * parameters take the call's parameters (a Document is also given to a YFCDocument parameter).
 */
public class ApiSignatureResolver {

	private final CandidateApiSignature candidate;
	private final ApiNameResolver resolver;
	private Class api;
	private Method resolvedMethod;
	private String resolvedMethodName;
	private Object[] resolvedSignature;

	public ApiSignatureResolver(CandidateApiSignature candidate, ApiNameResolver resolver) {
		this.candidate = candidate;
		this.resolver = resolver;
	}

	/**
	 * Methods are tried in the order getMethods gives, which Java leaves unspecified, and the
	 * first that fits wins, so overloads of one API must not both fit the same call.
	 */
	public void resolveSignature() throws YFSException {
		api = resolver.resolveClassName(candidate.getApiName());
		resolvedMethodName = resolver.resolveMethodName(candidate.getApiName());
		Object[] params = candidate.getParams();
		for (Method m : api.getMethods()) {
			// One parameter more than the call has, for the context: a call with one Document
			// needs a two-parameter method.
			if (!m.getName().equals(resolvedMethodName) || m.getParameterTypes().length != params.length + 1) {
				continue;
			}
			Class<?>[] types = m.getParameterTypes();
			// A first parameter declared as YFSEnvironment is taken even when the context's class
			// is not assignable to it.
			if (!types[0].isAssignableFrom(candidate.getContext().getClass()) && !types[0].equals(YFSEnvironment.class)) {
				continue;
			}
			Object[] signature = new Object[types.length];
			signature[0] = candidate.getContext();
			boolean fits = true;
			for (int i = 0; i < params.length && fits; i++) {
				Object p = params[i];
				// A DOM Document is wrapped for a YFCDocument parameter, and the wrapped object is
				// what gets passed.
				if (p instanceof Document && types[i + 1].equals(YFCDocument.class)) {
					p = YFCDocument.getDocumentFor((Document) p);
				}
				// Null fits any reference parameter but no primitive; a primitive parameter is
				// checked against its wrapper.
				fits = p == null ? !types[i + 1].isPrimitive() : wrap(types[i + 1]).isInstance(p);
				signature[i + 1] = p;
			}
			if (fits) {
				resolvedMethod = m;
				resolvedSignature = signature;
				return;
			}
		}
		// Nothing fits: YCP0229 with the method and class names, raised as a YFSException.
		YFCException ex = new YFCException("YCP0229", candidate.getApiName());
		ex.setAttribute("MethodName", resolvedMethodName);
		ex.setAttribute("ClassName", api.getName());
		throw new YFSException(ex.getXMLErrorBuf());
	}

	private static Class<?> wrap(Class<?> c) {
		// Maps the primitive types checked here to their wrappers; any other primitive maps to
		// Object.
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == boolean.class) {
			return Boolean.class;
		}
		if (c == int.class) {
			return Integer.class;
		}
		if (c == long.class) {
			return Long.class;
		}
		if (c == double.class) {
			return Double.class;
		}
		return Object.class;
	}

	/**
	 * A YFCDocument output is given back as its DOM document.
	 */
	public Object resolveReturnType(Object apiReturn) {
		if (apiReturn instanceof YFCDocument) {
			return ((YFCDocument) apiReturn).getDocument();
		}
		return apiReturn;
	}

	public Class getApi() {
		return api;
	}

	public Method getResolvedMethod() {
		return resolvedMethod;
	}

	public String getResolvedMethodName() {
		return resolvedMethodName;
	}

	public Object[] getResolvedSignature() {
		return resolvedSignature;
	}
}
