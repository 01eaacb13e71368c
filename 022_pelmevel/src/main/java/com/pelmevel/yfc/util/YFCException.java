/*
 * Carries an error as a runtime exception made of a map of string attributes (code, description,
 * extra info and any others) plus an optional wrapped exception, which may itself be one of these,
 * forming a chain. Setting the code always blanks the description, so constructors set the code
 * first and then derive the description from the shared static resolver or else from the code
 * itself. getXML walks the chain through getErrorXML into an Errors document listing inner errors
 * first, and toString and printStackTrace emit that XML. superPrintStackTrace gives the plain
 * trace used in Stack elements without recursing into the XML.
 */
package com.pelmevel.yfc.util;

import com.pelmevel.interop.services.webservices.rpc.ejb.YIFWebServiceException;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfs.japi.YFSException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YFCException extends RuntimeException {

    public final static String ERROR_CODE = "ErrorCode";
    public final static String ERROR_MESSAGE = "ErrorRelatedMoreInfo";
    public final static String ERROR_DESCRIPTION = "ErrorDescription";
    public final static String ERROR_UNIQUE_ID = "ErrorUniqueExceptionId";
    public final static String UNKNOWN = "";

    // Shared resolver used to look up error descriptions. When it is not set,
    // the error code itself is used as the description.
    public static YFCErrorCodeResolver _resolver = null;

    /**
     * Sets the resolver used to look up error descriptions for all exceptions.
     */
    public static void setErrorCodeResolver(YFCErrorCodeResolver aResolver) {
    	_resolver = aResolver;
    }

    /**
     * Returns the resolver used to look up error descriptions.
     */
    public static YFCErrorCodeResolver getErrorCodeResolver() {
    	return _resolver;
    }

    /**
     * This method does not validate the YFCException or add any details. It
     * simply throws it back.
     */
    public static void throwException(final YFCException ex) {
    	throw ex;
    }

    // Attributes always written on each Error element of the XML output.
    static final String[] xmlAttributes = { ERROR_CODE, ERROR_MESSAGE, ERROR_DESCRIPTION };

    /**
     * Attribute name to value; null values are stored as entries, so addAttributeElement still
     * emits them, and HashMap gives no order for the extra attributes in the XML.
     */
    protected Map attributes = new HashMap();

    /**
     * Next link in the chain; a YFCException here adds its own Error element in getXML, while any
     * other exception is shown nested with its class name and stack.
     */
    protected Exception containedException = null;

    public Exception getContainedException() {
        return containedException;
    }

    /**
     * The code stays null, so getXML drops this exception's own Error element.
     */
    public YFCException() {
        this((String) null, null);
    }

    /**
     * ex must not be null, since its class name is read first; the name is only a fallback,
     * replaced by the wrapped exception's own code when ex is a YFCException, YFSException or
     * YIFWebServiceException.
     */
    public YFCException(final Exception ex) {
        this(ex, ex.getClass().getName());
        validateContainedException(ex);
    }

    /**
     * Only an Error wrapped by an InvocationTargetException is passed on, and only when the static
     * resolver is set; anything else, including null, is ignored.
     */
    private void validateContainedException(final Exception ex) {
        if (ex instanceof InvocationTargetException) {
            final Throwable t = ((InvocationTargetException) ex).getTargetException();
            if (t instanceof Error && _resolver != null) {
                _resolver.handleError((Error) t);
            }
        }
    }

    /**
     * Example: wrapping a YFCException whose code is "E1" gives this exception code "E1" too,
     * whatever errorCode was passed, and the description is then derived from "E1".
     */
    public YFCException(final Exception ex, String errorCode) {
        containedException = ex;
        if (ex instanceof YFCException) {
            final YFCException e = (YFCException) ex;
            errorCode = e.getAttribute(ERROR_CODE);
        } else if (ex instanceof YFSException) {
            final YFSException e = (YFSException) ex;
            errorCode = e.getErrorCode();
        } else if (ex instanceof YIFWebServiceException) {
            final YIFWebServiceException e = (YIFWebServiceException) ex;
            errorCode = e.getErrorCode();
        }
        // The code must be set before the description because setAttribute blanks the description
        // whenever the code is set.
        setAttribute(ERROR_CODE, errorCode);
        setErrorDescriptionFromCode(errorCode);

        validateContainedException(ex);
    }

    public YFCException(final Exception ex, final String errorCode, final String errorDesc) {
        this(ex, errorCode, errorDesc, null, null);
    }

    public YFCException(final String errorCode, final String moreInfo) {
        this(errorCode, moreInfo, null);
    }

    public YFCException(final YFCErrorDetails details) {
        setAttribute(ERROR_CODE, details.getErrorCode());
        setErrorDescriptionFromCode(details.getErrorCode());
        setAttribute(ERROR_MESSAGE, details.getAdditionalDetails());
    }

    public YFCException(final String errorCode, final String moreInfo, final YFCLocale locale) {
        setAttribute(ERROR_CODE, errorCode);
        // An empty errorDesc makes the code itself the description when no resolver is set or it
        // returns null.
        setErrorDescriptionFromCode(errorCode, "", locale); //$NON-NLS-1$
        if (moreInfo != null) {
            setAttribute(ERROR_MESSAGE, moreInfo);
        }
    }

    public YFCException(final Exception ex, final String errorCode, final String errorDesc, final String moreInfo,
            final YFCLocale locale) {
        containedException = ex;
        setAttribute(ERROR_CODE, errorCode);
        // A void errorDesc falls back to the resolver or, failing that, to the code; a given one
        // is stored as is, after the code, so it is not blanked.
        if (YFCCommon.isStringVoid(errorDesc)) {
            setErrorDescriptionFromCode(errorCode, errorDesc, locale);
        } else {
            setErrorDescription(errorDesc);
        }
        if (moreInfo != null) {
            setAttribute(ERROR_MESSAGE, moreInfo);
        }
        validateContainedException(ex);
    }

    public YFCException(final String errorCode) {
        this(errorCode, (String) null);
    }

    // Chains a new error on top of this one
    public YFCException addError(final YFCErrorDetails details) {
        // Wraps this exception as the contained one, so the code copied from this is replaced at
        // once; this instance is left unchanged and the new error is listed after it in getXML.
        final YFCException retVal = new YFCException(this);
        retVal.setAttribute(ERROR_CODE, details.getErrorCode());
        retVal.setErrorDescriptionFromCode(details.getErrorCode());
        retVal.setAttribute(ERROR_MESSAGE, details.getAdditionalDetails());
        return retVal;
    }

    /**
     * Only the description is re-derived: a void result keeps the current one, an exception from
     * the resolver puts its message in the description, and getDescription gives null when no
     * static resolver is set.
     */
    public void resolveErrors(final YFCLocale locale, final YFCErrorCodeResolver resolver) {
        final String errorCode = getAttribute(ERROR_CODE);
        if (errorCode != null) {
            try {
                final String desc = resolver != null ? resolver.getDescription(locale, errorCode)
                        : getDescription(locale, errorCode);
                if (!YFCCommon.isVoid(desc)) {
                    setAttribute(ERROR_DESCRIPTION, desc);
                }
            } catch (final Exception ex) {
                setAttribute(ERROR_DESCRIPTION, ex.getMessage());
            }
        }
        // Recurses down the chain of contained YFCExceptions; the resolver argument is used when
        // given, otherwise the static one.
        if (getContainedException() instanceof YFCException) {
            ((YFCException) getContainedException()).resolveErrors(locale, resolver);
        }
    }

    public String getLastErrorCode() {
        return getAttribute(ERROR_CODE);
    }

    public String getXMLErrorBuf() {
        return getXML().getString();
    }

    public String toString() {
        // Throwable prints toString as the trace header, so while superPrintStackTrace runs the
        // plain form is returned; building the XML here would call getStack again and recurse.
        if (inSuperPrintStackTrace) {
            return super.toString();
        }
        return getXMLErrorBuf();
    }

    /**
     * Example: an outer exception wrapping an inner YFCException makes getErrorXML emit Error
     * elements outer then inner; after reversing they read inner then outer.
     */
    public YFCDocument getXML() {
        final YFCDocument doc = YFCDocument.createDocument();
        final YFCElement root = doc.createElement("Errors"); //$NON-NLS-1$
        doc.appendChild(root);
        getErrorXML(root);
        List errorList = new ArrayList();
        for (Iterator childIterator = root.getChildren(); childIterator.hasNext();) {
            final YFCElement node = (YFCElement) childIterator.next();
            errorList.add(node);
            root.removeChild(node);
        }
        Collections.reverse(errorList);
        for (Iterator errorIterator = errorList.iterator(); errorIterator.hasNext();) {
            final YFCElement error = (YFCElement) errorIterator.next();
            // Unknown means null, UNKNOWN after trimming, the literal "UNKNOWN" or this class's
            // own name; Error elements nested for non-YFC contained exceptions sit inside their
            // parent and are not checked here.
            if (!isUnknownErrorCode(error.getAttribute(ERROR_CODE))) {
                root.appendChild(error);
            }
        }
        return doc;
    }

    /**
     * Appends one Error element to root for this exception and, by recursion, one more sibling per
     * contained YFCException, so the chain is flattened outer to inner.
     */
    private void getErrorXML(final YFCElement root) {
        final YFCElement error = root.getOwnerDocument().createElement("Error"); //$NON-NLS-1$
        root.appendChild(error);
        for (int i = 0; i < xmlAttributes.length; i++) {
            final String xmlName = xmlAttributes[i];
            String xmlValue = getAttribute(xmlName);
            // Every Error element carries all three attributes; void values are written as
            // UNKNOWN.
            if (YFCCommon.isVoid(xmlValue)) {
                xmlValue = UNKNOWN;
            }
            error.setAttribute(xmlName, xmlValue);
        }
        // The three standard attributes come first in fixed order, only if present as keys; the
        // rest follow in HashMap order.
        addAttributeElement(ERROR_CODE, error, root);
        addAttributeElement(ERROR_DESCRIPTION, error, root);
        addAttributeElement(ERROR_MESSAGE, error, root);

        for (Iterator attributeIterator = attributes.entrySet().iterator(); attributeIterator.hasNext();) {
            final Map.Entry entry = (Map.Entry) attributeIterator.next();
            final String key = (String) entry.getKey();
            if (!ERROR_CODE.equals(key) && !ERROR_DESCRIPTION.equals(key) && !ERROR_MESSAGE.equals(key)) {
                addAttributeElement((String) entry.getKey(), error, root);
            }
        }
        if (getContainedException() != null) {
            final Exception ce = getContainedException();
            if (ce instanceof YFCException) {
                final YFCException containedYfc = (YFCException) ce;
                containedYfc.getErrorXML(root);
            } else {
                // An exception of another type has no attribute map, so its class name is written
                // as the code and it is nested inside this Error with its own trace.
                final YFCElement containedError = root.getOwnerDocument().createElement("Error"); //$NON-NLS-1$
                containedError.setAttribute(ERROR_CODE, ce.getClass().getName());
                containedError.setAttribute(ERROR_DESCRIPTION, UNKNOWN);
                containedError.setAttribute(ERROR_MESSAGE, ce.getMessage());
                error.appendChild(containedError);
                final YFCElement containedErrorStack = root.getOwnerDocument().createElement("Stack"); //$NON-NLS-1$
                containedErrorStack.setNodeValue(getStack(ce));
                containedError.appendChild(containedErrorStack);
            }
        }
        final YFCElement stack = root.getOwnerDocument().createElement("Stack"); //$NON-NLS-1$
        stack.setNodeValue(getStack(this));
        error.appendChild(stack);
    }

    private void addAttributeElement(final String key, final YFCElement error, final YFCElement root) {
        if (!attributes.containsKey(key)) {
            return;
        }
        final String value = getAttribute(key);
        final YFCElement el = root.getOwnerDocument().createElement("Attribute"); //$NON-NLS-1$
        el.setAttribute("Name", key); //$NON-NLS-1$
        el.setAttribute("Value", value); //$NON-NLS-1$
        error.appendChild(el);
    }

    /**
     * YFCException traces go through superPrintStackTrace because its own
     * printStackTrace(PrintWriter) serializes getXML, which calls getStack again and would never
     * end.
     */
    private String getStack(final Exception ex) {
        final StringWriter swr = new StringWriter();
        if (ex instanceof YFCException) {
            final YFCException yex = (YFCException) ex;
            yex.superPrintStackTrace(new PrintWriter(swr));
        } else {
            ex.printStackTrace(new PrintWriter(swr));
        }
        return swr.toString();
    }

    public void setAttribute(final String name, final String value) {
        // The reset goes through setErrorDescription, which re-enters this method with the
        // description name; any description wanted must be set after the code.
        if (ERROR_CODE.equals(name)) {
            setErrorDescription(" "); //$NON-NLS-1$
        }
        attributes.put(name, value);
    }

    // Sets a Map of error attributes to this exception
    public void setAttributes(final Map oMap) {
        // Entries go through setAttribute one at a time, so an ErrorCode visited after
        // ErrorDescription blanks it; keys and values must be Strings or the casts throw
        // ClassCastException.
        if (oMap != null) {
            for (final Iterator oIter = oMap.entrySet().iterator(); oIter.hasNext();) {
                final Map.Entry oEntry = (Map.Entry) oIter.next();
                this.setAttribute((String) oEntry.getKey(), (String) oEntry.getValue());
            }
        }
    }

    public String getAttribute(final String name) {
        // Only a non-null description is run through YFCStringReplacer with the whole attribute
        // map, so each read, including the XML output, gets the replaced text while the stored
        // value stays as set.
        if (ERROR_DESCRIPTION.equals(name) && attributes.get(name) != null) {
            final String desc = (String) attributes.get(name);
            final YFCStringReplacer oReplacer = new YFCStringReplacer(desc, attributes);
            return oReplacer.replace();
        }
        return (String) attributes.get(name);
    }

    /**
     * Serialization failures are reported with the default trace on standard error, not written to
     * ps.
     */
    public void printStackTrace(final PrintStream ps) {
        try {
            getXML().serialize(ps);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    public void printStackTrace(final PrintWriter pw) {
        try {
            getXML().serialize(pw, true);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    public void printStackTrace() {
        printStackTrace(System.err);
    }

    // Set while superPrintStackTrace(PrintWriter) runs, so that toString()
    // returns the plain form instead of the XML.
    boolean inSuperPrintStackTrace = false;

    /**
     * With the flag set, toString gives Throwable's plain form; no constructor passes a message to
     * super, so that form is just the class name.
     */
    public void superPrintStackTrace(final PrintWriter pw) {
        inSuperPrintStackTrace = true;
        super.printStackTrace(pw);
        inSuperPrintStackTrace = false;
    }

    /**
     * Returns null when no resolver is set; callers treat null as no description.
     */
    public static String getDescription(final YFCLocale locale, final String errCode) {
        String errorMessage = null;
        if (getErrorCodeResolver() != null) {
            errorMessage = getErrorCodeResolver().getDescription(locale, errCode);
        }
        return errorMessage;
    }

    public void setErrorDescription(final String errorDesc) {
        setAttribute(ERROR_DESCRIPTION, errorDesc);
    }

    private void setErrorDescriptionFromCode(final String errorCode) {
        setErrorDescriptionFromCode(errorCode, "", null); //$NON-NLS-1$
    }

    /**
     * Example: code "E1", empty errorDesc and no resolver give description "E1"; a resolver
     * returning text for "E1" wins even over a non-void errorDesc.
     */
    public void setErrorDescriptionFromCode(final String errorCode, String errorDesc, final YFCLocale locale) {
        if (YFCCommon.isVoid(errorDesc)) {
            errorDesc = errorCode;
        }
        String errorMessage = getDescription(locale, errorCode);
        errorMessage = errorMessage == null ? errorDesc : errorMessage;

        setAttribute(ERROR_DESCRIPTION, errorMessage);
    }

    private static boolean isUnknownErrorCode(final String errorCode) {
        return errorCode == null || UNKNOWN.equals(errorCode.trim()) || "UNKNOWN".equals(errorCode)
                || YFCException.class.getName().equals(errorCode);
    }
}
