/*
 * Runtime exception carrying an XML error report, built either from a message that already holds
 * an Errors document or from an error code, description and wrapped exception. The message
 * constructors parse the text and copy the Error element's ErrorCode and ErrorDescription into two
 * fields, which getMessage and getEncodedMessage merge back into the XML they return. The other
 * constructors fill a name-to-value attribute map instead, which getXML turns into an Errors
 * document with Attribute children and a nested Error holding the wrapped exception's stack. wrap
 * joins the two paths by serializing the map form and re-parsing it as a message. A shared
 * XApiExceptionIdGenerator decides whether a per-instance key is added to descriptions and XML.
 */
package com.ibm.sterling.afc.xapiclient.japi;

import com.ibm.sterling.afc.xapiclient.util.HTMLEncode;
import com.ibm.sterling.afc.xapiclient.util.XApiCommon;
import com.ibm.sterling.afc.xapiclient.util.XApiXmlUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XApiException extends RuntimeException {

  /**
   * Per-instance key from the shared generator, set by every constructor; null with the base
   * generator, whose generateKey returns null.
   */
  private String _sUIDKey = null;
  
    public static final String ERROR_CODE = "ErrorCode";
    public static final String ERROR_DESCRIPTION = "ErrorDescription";

    /**
     * Read by getErrorCode, getErrorDescription and the message XML; filled by the message
     * constructors or setters but never by setAttribute, so map-based instances keep these empty.
     */
    private String _sErrorCode = "";
    private String _sErrorDescription = "";
    /**
     * Parsed message document; stays null if parsing threw or no message was given.
     */
    private Document _target;

    public static final String ERROR_MESSAGE = "ErrorRelatedMoreInfo";
    public static final String ERROR_UNIQUE_ID = "ErrorUniqueExceptionId";
    public static final String UNKNOWN = "";
    
    /**
     * Explicit code and description override whatever the message XML supplied, because they are
     * set after this(sMessage) has parsed it; the key is generated again, replacing the first.
     */
    public XApiException(String sMessage, String sErrorCode, String sErrorDescription) {
        this(sMessage);
        setErrorCode(sErrorCode);
        setErrorDescription(sErrorDescription);
        setUIDKey();
    }

    public XApiException(String sMessage) {
        super(sMessage);
        setUIDKey();
        // Any failure, such as a plain-text message, is swallowed, leaving code and description
        // empty.
        try {
            Document oMessageDoc = XApiXmlUtil.getDocumentFor(sMessage);
            _target = oMessageDoc;
            if (!XApiCommon.isVoid(oMessageDoc) &&
                    !XApiCommon.isVoid(oMessageDoc.getDocumentElement())) {
                Element oElemt = oMessageDoc.getDocumentElement();
                Element oChildElement = XApiXmlUtil.getChildElement(oElemt, "Error");
                if (!XApiCommon.isVoid(oChildElement)) {
                    // Only non-empty attributes overwrite the fields, so a missing
                    // ErrorDescription keeps the empty default.
                    if (!XApiCommon.isVoid(oChildElement.getAttribute(ERROR_CODE))) {
                        setErrorCode(oChildElement.getAttribute(ERROR_CODE));
                    }
                    if (!XApiCommon.isVoid(oChildElement.getAttribute(ERROR_DESCRIPTION))) {
                        setErrorDescription(oChildElement.getAttribute(ERROR_DESCRIPTION));
                    }
                }
            }
        } catch (Exception e) {
            XApiCommon.noop();
        }
    }

    public XApiException() {
      setUIDKey();
    }

    public void setUIDKey() {
      _sUIDKey = XApiExceptionIdGenerator.getInstance().generateKey();
    }
    
    /**
     * Attributes getErrorXML writes on every Error element, as empty strings when unset.
     */
    static final String[] xmlAttributes = {
            ERROR_CODE, ERROR_MESSAGE, ERROR_DESCRIPTION
    };

    /**
     * Read by getXML and getLastErrorCode; kept apart from the two error fields.
     */
    protected Map attributes = new HashMap();


    protected Exception containedException = null;

    protected Exception getContainedException() {
        return containedException;
    }

    public XApiException(Exception ex) {
        this(ex, ex.getClass().getName(), null);
    }

    public XApiException(String errorCode, String errorDesc) {
        setUIDKey();
        setAttribute(ERROR_CODE, errorCode);
        if (errorDesc != null) {
            setAttribute(ERROR_DESCRIPTION, errorDesc);
        }

    }

    /**
     * A null description falls back to the code, so new XApiException(e) for a java.io.IOException
     * gets java.io.IOException as both code and description.
     */
    public XApiException(Exception ex, String errorCode, String errorDesc) {
        containedException = ex;
        setUIDKey();
        setAttribute(ERROR_CODE, errorCode);
        if (errorDesc != null) {
            setAttribute(ERROR_DESCRIPTION, errorDesc);
        } else {
            setAttribute(ERROR_DESCRIPTION, errorCode);
        }
    }

    /**
     * Setting ErrorCode first resets ErrorDescription to a single space; setErrorDescription2
     * calls back here with the other name, so there is no recursion. Constructors therefore set
     * the description after the code so it is not overwritten.
     */
    public void setAttribute(String name, String value) {
        if (ERROR_CODE.equals(name)) {
            setErrorDescription2(" ");
        }

        attributes.put(name, value);
    }

    public void setErrorDescription2(String errorDesc) {
        setAttribute(ERROR_DESCRIPTION, errorDesc);
    }

    public static XApiException wrap(Exception ex) {
        // Serializes the map-based exception and re-parses it through the message constructor, so
        // the result has its fields filled from the XML, e.g. ErrorCode equal to the exception
        // class name, and a key of its own.
        return new XApiException(new XApiException(ex).getXMLErrorBuf());
    }

    public static XApiException wrap(String ErrorCode, String errorDesc) {
        // If the code counts as unknown, getXML drops the Error element, so the re-parsed
        // exception has empty code and description.
        return new XApiException(new XApiException(ErrorCode, errorDesc).getXMLErrorBuf());
    }

    public String getErrorCode() {
        return _sErrorCode;
    }

    public String getErrorDescription() {
        // The key suffix is added only when the generator enables it and the text lacks
        // UniqueExceptionId, so a description already tagged, e.g. re-parsed from XML, is not
        // tagged twice; a null description yields the suffix alone.
        if(XApiExceptionIdGenerator.getInstance().addUniqueExceptionIdToDesc() && 
            ! isUniqueExceptionIdExist(_sErrorDescription)) {
          if( _sErrorDescription != null)
            return _sErrorDescription + " [UniqueExceptionId='"+getUIDKey() + "']" ;
          else
            return " [UniqueExceptionId='"+getUIDKey()+"']" ;
        } else {
          return _sErrorDescription;
        }
    }

    public String getErrorUniqueId() {
      // Empty string unless the generator's appendUniqueExceptionId switch is on.
      if(XApiExceptionIdGenerator.getInstance().appendUniqueExceptionId()) {
        return getUIDKey() ;
      } else {
        return "" ;
      }
    }
    
    public String getUIDKey() {
      return _sUIDKey;
    }
    
    public void setErrorCode(String sErrorCode) {
        _sErrorCode = sErrorCode;
    }
    
    public void setErrorDescription(String sErrorDescription) {
        _sErrorDescription = sErrorDescription;
    }
    
    /**
     * The raw message is returned only when getXMLString and its fallback both failed.
     */
    public String getMessage() {
        String sMessage = super.getMessage();
        String sXMLString = getXMLString(sMessage);
        if (sXMLString == null) {
            return sMessage;
        } else {
            return sXMLString;
        }
    }
    
    private String getXMLString(String sMessage) {
        try {
            Document oMessageDoc = null;
            // If parsing or any later step throws, the catch block builds a fresh document
            // instead.
            if (XApiCommon.isVoid(sMessage)) {
                oMessageDoc = XApiXmlUtil.createDocument("Errors");
            } else {
                oMessageDoc = XApiXmlUtil.getDocumentFor(sMessage);
            }
            Element oElemt = oMessageDoc.getDocumentElement();
            Element oChildElement = (Element) XApiXmlUtil.getChildElement(oElemt, "Error", true);
            String errCode = oChildElement.getAttribute(ERROR_CODE);
          String errDesc = oChildElement.getAttribute(ERROR_DESCRIPTION);
          String errUniqueId = oChildElement.getAttribute(ERROR_UNIQUE_ID);
          // Missing values get placeholders, e.g. an Error without ErrorCode becomes Unknown
          // Error.
          if (XApiCommon.isVoid(errCode)) {
                errCode = "Unknown Error";
          }
          if (XApiCommon.isVoid(errDesc)) {
              if (XApiExceptionIdGenerator.getInstance().addUniqueExceptionIdToDesc()) {
                  errDesc = "Error description not available [UniqueExceptionId='" + getUIDKey() + "']";
              } else {
                  errDesc = "Error description not available";
              }
          }
          
          // Non-empty fields win over the message's own values; the description goes through
          // getErrorDescription so it may gain the key suffix.
          oChildElement.setAttribute(ERROR_CODE, XApiCommon.isVoid(_sErrorCode) ?  errCode: _sErrorCode);
          oChildElement.setAttribute(ERROR_DESCRIPTION, XApiCommon.isVoid(_sErrorDescription) ?  errDesc : getErrorDescription());

          // With the XML switch on, the key is written as an attribute and as an Attribute child
          // moved before the Stack child; DOM insertBefore with a null reference appends at the
          // end.
          if(XApiExceptionIdGenerator.getInstance().addUniqueExceptionIdToXml()) {
            oChildElement.setAttribute(ERROR_UNIQUE_ID, XApiCommon.isVoid(_sUIDKey) ?  errUniqueId : getUIDKey());
            Element elem = XApiXmlUtil.createChild(oChildElement, "Attribute");
            Element stackElem = XApiXmlUtil.getChildElement(oChildElement, "Stack");
            elem.setAttribute("Name", ERROR_UNIQUE_ID);
            elem.setAttribute("Value", getUIDKey());
            oChildElement.insertBefore(elem, stackElem);
          }
          
          return XApiXmlUtil.getString(oMessageDoc);
        } catch (Exception e) {
            // Builds a one-Error document from the fields alone, keeping the original text in
            // ErrorRelatedMoreInfo; null results only if this also throws.
            try {
                Document aDoc = XApiXmlUtil.createDocument("Errors");
                Element root = aDoc.getDocumentElement();

                Element childElement = XApiXmlUtil.createChild(root, "Error");
                childElement.setAttribute(ERROR_CODE, XApiCommon.isVoid(_sErrorCode) ? "Unknown Error" : _sErrorCode);
                if(XApiExceptionIdGenerator.getInstance().addUniqueExceptionIdToDesc()) {
                childElement.setAttribute(ERROR_DESCRIPTION, XApiCommon.isVoid(_sErrorDescription) ? "Error description not available [UniqueExceptionId='"+ getUIDKey() +"']" :getErrorDescription());
                } else {
                  childElement.setAttribute(ERROR_DESCRIPTION, XApiCommon.isVoid(_sErrorDescription) ? "Error description not available" :getErrorDescription());
                }
                if(XApiExceptionIdGenerator.getInstance().addUniqueExceptionIdToXml()) {
                  childElement.setAttribute(ERROR_UNIQUE_ID, getUIDKey());
                }
                if (!XApiCommon.isVoid(sMessage)) {
                    childElement.setAttribute(ERROR_MESSAGE, sMessage);
                }
                return XApiXmlUtil.getString(aDoc);
            } catch (Exception f) {
                XApiCommon.noop();
                return null;
            }
        }
    }
    
    /**
     * False for null or empty text, otherwise a plain substring test.
     */
    private boolean isUniqueExceptionIdExist(String sErrorDescription) {
      boolean bFlag = false ;
      
      if(!(XApiCommon.isVoid(sErrorDescription))) {
        if(sErrorDescription.contains("UniqueExceptionId")) {
          bFlag = true ;
        } else {
          bFlag = false ;
        }
      }
      return bFlag ;
    }
    
    /**
     * Like getMessage, but only the raw-message fallback is HTML-escaped.
     */
    public String getEncodedMessage() {
        String sMessage = super.getMessage();
        String sXMLString = getXMLString(sMessage);
        if (sXMLString == null) {
            return HTMLEncode.htmlEscape(sMessage);
        } else {
            return sXMLString;
        }
    }

    /**
     * Null, blank, the literal UNKNOWN, or one fixed exception class name.
     */
    private static boolean isUnknownErrorCode(String str) {
        return (str == null || "".equals(str.trim()) || "UNKNOWN".equals(str) || "com.pelmevel.yfc.util.YFCException"
                .equals(str));
    }

    public String getXMLErrorBuf() {
        return XApiXmlUtil.getString(getXML());

    }

    /**
     * Reads the map, not _sErrorCode, so for message-built instances this is null while
     * getErrorCode has a value.
     */
    public String getLastErrorCode() {
        return getAttribute(ERROR_CODE);
    }

    public String getString() {
        return getString(true);
    }

    /**
     * verbose true gives indented output with declaration, comments and doctype; false gives
     * compact output without them. Serializer failures are rethrown wrapped in a new
     * XApiException.
     */
    public String getString(boolean verbose) {
        try {
            StringWriter wr = new StringWriter();

            OutputFormat format = new OutputFormat();
            format.setIndenting(verbose);
            format.setOmitXMLDeclaration(!verbose);
            format.setOmitComments(!verbose);
            format.setOmitDocumentType(!verbose);

            XMLSerializer serializer = new XMLSerializer(wr, format);
            // _target is set only by the message constructors; the other constructors give the
            // document of their attributes and contained exception.
            serializer.serialize(_target != null ? _target : getXML());
            return wr.toString();
        } catch (Exception ex) {
            throw new XApiException(ex);
        }
    }

    public String toString() {
        return getString();
    }

    /**
     * getErrorXML adds one Error child to the root, with the contained exception nested inside it,
     * so the loop below mainly drops that Error when its code is unknown, e.g.
     * setAttribute(ERROR_CODE, "UNKNOWN") yields an empty Errors root.
     */
    public Document getXML() {
        Document doc = XApiXmlUtil.createDocument();
        Element root = doc.createElement("Errors");
        doc.appendChild(root);
        getErrorXML(root);
        // arranging errors back
        // arrange errors
        List l = new ArrayList();
        Iterator i = XApiXmlUtil.getChildren(root);
        while (i.hasNext()) {
            Element node = (Element) i.next();
            l.add(node);
            root.removeChild(node);
        }

        Collections.reverse(l);

        Iterator i1 = l.iterator();
        while (i1.hasNext()) {
            Element error = (Element) i1.next();
            if (!isUnknownErrorCode(error.getAttribute(ERROR_CODE))) {
                root.appendChild(error);
            }
        }
        // arrange errors done
        return doc;
    }


    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    /**
     * Skips keys absent from the map, e.g. ErrorRelatedMoreInfo, which the constructors never set.
     */
    private void addAttributeElement(String key, Element error, Element root) {
        if (!attributes.containsKey(key)) {
            return;
        }

        String value = getAttribute(key);

        Element el = root.getOwnerDocument().createElement("Attribute");
        el.setAttribute("Name", key);
        el.setAttribute("Value", value);
        error.appendChild(el);
    }

    private String getStack(Exception ex) {
        StringWriter swr = new StringWriter();
        ex.printStackTrace(new PrintWriter(swr));
        return swr.toString();
    }

    /**
     * Writes the three fixed attributes, then Attribute children for code, description and message
     * in that order, then the remaining entries in HashMap iteration order, which is unspecified.
     */
    private void getErrorXML(Element root) {
        Element error = root.getOwnerDocument().createElement("Error");
        root.appendChild(error);
        for (int i = 0; i < xmlAttributes.length; i++) {
            String xmlName = xmlAttributes[i];
            String xmlValue = getAttribute(xmlName);
            if (XApiCommon.isVoid(xmlValue)) {
                xmlValue = "";
            }
            error.setAttribute(xmlName, xmlValue);
        }
        addAttributeElement(ERROR_CODE, error, root);
        addAttributeElement(ERROR_DESCRIPTION, error, root);
        addAttributeElement(ERROR_MESSAGE, error, root);
        Iterator i = attributes.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            String key = (String) e.getKey();
            if (ERROR_CODE.equals(key) || ERROR_DESCRIPTION.equals(key) || ERROR_MESSAGE.equals(key)) {
                continue;
            }
            addAttributeElement((String) e.getKey(), error, root);
        }

        // stack of other errors
        if (getContainedException() != null) {
            // The wrapped exception becomes a nested Error whose code is its class name and whose
            // Stack child holds its printed stack trace.
            Exception ce = getContainedException();
            Element containedError = root.getOwnerDocument().createElement("Error");
            containedError.setAttribute(ERROR_CODE, ce.getClass().getName());

            containedError.setAttribute(ERROR_DESCRIPTION, "");
            containedError.setAttribute(ERROR_MESSAGE, ce.getMessage());
            error.appendChild(containedError);
            Element containedErrorStack = root.getOwnerDocument().createElement("Stack");
            XApiXmlUtil.setNodeValue(containedErrorStack, getStack(ce));
            containedError.appendChild(containedErrorStack);
        }
    }
}
