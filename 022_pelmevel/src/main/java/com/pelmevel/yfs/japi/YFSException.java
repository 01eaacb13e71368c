package com.pelmevel.yfs.japi;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.util.HTMLEncode;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.HashMap;
import java.util.Map;

/**
 * This class should be used for all deliberately raised exceptions.
 *
 * This class extends RunTimeException, so there is no longer any need to
 * declare the method as "throwing YFSException" in the API method definition.
 * It is expected that the caller of the API catches YFSExceptions on an as
 * needed basis.
 *
 * The constructor expects the error code and error description to be passed in.
 * If not provided, the constructor will try to extract those values from the
 * input string passed to it.
 */
@SuppressWarnings({"PMD.UncommentedEmptyConstructor"})
public class YFSException extends RuntimeException {

	
	// UNIQUE ERROR TRACKINGID
	private String _sUIDKey = null;
	
    public static final String ERROR_CODE = "ErrorCode";
    public static final String ERROR_DESCRIPTION = "ErrorDescription";

    private String _sErrorCode = "";
    private String _sErrorDescription = "";
    // Created lazily by setAttribute and stays null until the first attribute is set.
    private Map<String, String> _exAttributes = null;

    /**
     * Uses the ErrorDescription/ErrorCode passed in. No symbolic resolution is done.
     *
     * @param message message must be a valid XML
     * @param errorCode Non-Null error code to be associated with this exception
     * @param errorDesc Non-Null error description to be associated with this exception
     */
    public YFSException(final String message, final String errorCode, final String errorDesc) {
        // This delegates to the message parsing first and then sets the code and description.
        // Explicit arguments therefore win over values read from the XML. setUIDKey runs twice, so
        // the key from the second call is the one kept.
        this(message);
        setErrorCode(errorCode);
        setErrorDescription(errorDesc);
    	 // UNIQUE ERROR TRACKINGID generate unique key 
    	setUIDKey();
    }

    /**
     * Extracts the ErrorDescription/ErrorCode from the message, if present.
     *
     * @param message message must be a valid XML
     */
    public YFSException(final String message) {
        super(message);
        // UNIQUE ERROR TRACKINGID generate unique key 
        setUIDKey();
        // Extract Error Code/ErrorDescription if not provided. The errorCode
        // is picked up from the message.
        //
        try {
            // Only the first Error child of the root is read. Blank attributes keep the ""
            // defaults, and parse failures such as non-XML text are ignored, so the message is
            // kept as plain text.
            YFCDocument oMessageDoc = YFCDocument.getDocumentFor(message);
            if ((!YFCCommon.isVoid(oMessageDoc)) && (!YFCCommon.isVoid(oMessageDoc.getDocumentElement()))) {
                YFCElement oElemt = oMessageDoc.getDocumentElement();
                YFCElement oChildElement = oElemt.getChildElement("Error");
                if (!YFCCommon.isVoid(oChildElement)) {
                    if (!YFCCommon.isVoid(oChildElement.getAttribute(YFSException.ERROR_CODE))) {
                        setErrorCode(oChildElement.getAttribute(YFSException.ERROR_CODE));
                    }
                    if (!YFCCommon.isVoid(oChildElement.getAttribute(YFSException.ERROR_DESCRIPTION))) {
                        setErrorDescription(oChildElement.getAttribute(YFSException.ERROR_DESCRIPTION));
                    }
                }
            }
        } catch (Exception e) {
            YFCCommon.noop();
            // Exception is ignored silently.
        }
    }

    /**
     * Default constructor
     */
    public YFSException() {
    	 // UNIQUE ERROR TRACKINGID generate unique key 
   	 	setUIDKey();
    }


	/**
	 * Generate & store Unique Exception Id
	 */
	public void setUIDKey() {
		// call YFSExceptionIdGenerator class to generate unique id for exception
		_sUIDKey = YFSExceptionIdGenerator.getInstance().generateKey();
	}

    /**
     * Exception attributes go into the generated
     * exception XML message
     *
     * @param key attribute name
     * @param val attribute value
     */
    public void setAttribute(final String key,final String val) {
        if (_exAttributes == null) {
            _exAttributes = new HashMap<String, String>();
        }
        _exAttributes.put(key,val);
    }

    /**
     * Returns the stored error code
     *
     * @return Error Code for the exception
     */
    public String getErrorCode() {
        return _sErrorCode;
    }

    /**
     * Returns the stored error description
     *
     * @return Error Description for the exception
     */
    public String getErrorDescription() {
    	// Adding UniqueExceptionId to error description 
    	// Only when allowed by the generator and not already present
    	if (
    			YFSExceptionIdGenerator.getInstance().addUniqueExceptionIdToDesc()
    			&& !isUniqueExceptionIdExist(_sErrorDescription)
    		) {
    		
    		// if description is null 
    		// create UniqueExceptionId only 
    		if ( null != _sErrorDescription )
    			return	_sErrorDescription + " [UniqueExceptionId='"+ getUIDKey() +"']";
        	else
        		return " [UniqueExceptionId='"+ getUIDKey() +"']";
    		
    	}
    	
        return _sErrorDescription;
    }

    /**
     * Returns Unique Error Id, or an empty string if it is not to be appended
     */
    // UNIQUE ERROR TRACKINGID
    public String getErrorUniqueId() {
    	// Returns "" rather than null when the generator turns appending off.
    	if ( YFSExceptionIdGenerator.getInstance().appendUniqueExceptionId() ) {
    		return getUIDKey();
    	}
    	
    	return "";
    }
    /**
     * Returns Unique Exception Id stored 
     */
    // UNIQUE ERROR TRACKINGID
    public String getUIDKey() {
    	return _sUIDKey;
    }
    
    /**
     * Sets the error code for this instance
     *
     * @param sErrorCode any error code/symbol.
     */
    public void setErrorCode(final String sErrorCode) {
        _sErrorCode = sErrorCode;
    }

    /**
     * Sets the error description for this instance
     * 
     * @param sErrorDescription any error description for this exception.
     */
    public void setErrorDescription(final String sErrorDescription) {
        _sErrorDescription = sErrorDescription;
    }

    /**
     * Exception Getter
     * 
     * @return exceptoin message
     */
    @Override
    public String getMessage() {
        // Falls back to the raw message only when both XML builds fail.
        String message = super.getMessage();
        String string = getXMLString(message);
        return (string == null) ? message : string;
    }

    /**
     * Builds the error XML for the message, or null if it cannot be built.
     */
    private String getXMLString(final String message) {
        try {
            YFCDocument oMessageDoc;
            // A blank message gets a new Errors root. Otherwise the message must parse as XML, or
            // control passes to the fallback block below.
            if (YFCCommon.isVoid(message)) {
                oMessageDoc = YFCDocument.createDocument("Errors");
            } else {
                oMessageDoc = YFCDocument.getDocumentFor(message);
            }
            YFCElement oElemt = oMessageDoc.getDocumentElement();
            // The true argument presumably creates the Error child when it is missing, so code and
            // description always have an element to go on.
            YFCElement oChildElement = oElemt.getChildElement("Error", true);
            String errCode = oChildElement.getAttribute(YFSException.ERROR_CODE);
            String errDesc = oChildElement.getAttribute(YFSException.ERROR_DESCRIPTION);
            // UNIQUE ERROR TRACKINGID
            String errUniqueId = oChildElement.getAttribute("ErrorUniqueExceptionId");
            
            // Error code and description elements must not be blank
            if (YFCCommon.isVoid(errCode)) {
                errCode = "Unknown Error";
               
            }   
            // UNIQUE ERROR TRACKINGID add condition before adding new error description
            if (YFCCommon.isVoid(errDesc)) {
            	if ( YFSExceptionIdGenerator.getInstance().addUniqueExceptionIdToDesc() ) {
            		errDesc = "Error description not available [UniqueExceptionId='"+ getUIDKey() +"']";
            	}
            	else {
                	errDesc =  "Error description not available";            		
            	}

            }
            
            // Custom attributes are written first, so the ErrorCode and ErrorDescription set after
            // them override any attribute with the same key.
            if (_exAttributes != null) {
                for (Map.Entry<String, String> entry : _exAttributes.entrySet()) {
                    oChildElement.setAttribute(entry.getKey(), entry.getValue());
                }
            }
            // Stored fields win over values in the message XML. The message values are used only
            // when the field is blank, and then fall back to the placeholders above.
            oChildElement.setAttribute(YFSException.ERROR_CODE, YFCCommon.isVoid(_sErrorCode) ? errCode : _sErrorCode);
            // UNIQUE TRACKING ERROR ID getErrorDescription used instead of direct setting error description
            oChildElement.setAttribute(YFSException.ERROR_DESCRIPTION, YFCCommon.isVoid(_sErrorDescription) ? errDesc : getErrorDescription());
            
            // Check if UniqueExceptionId to be added to Error element
            if ( YFSExceptionIdGenerator.getInstance().addUniqueExceptionIdToXml() ) {
            	// UNIQUE ERROR TRACKING ADD AS AN ATTRIBUTE
            	oChildElement.setAttribute("ErrorUniqueExceptionId", YFCCommon.isVoid(_sUIDKey) ? errUniqueId : getUIDKey());
            	
            	// UNIQUE ERROR TRACKING ADD AS AN ELEMENT
            	YFCElement elem = oChildElement.createChild("Attribute");
            	YFCElement stackElem = oChildElement.getChildElement("Stack");
            	elem.setAttribute("Name", "ErrorUniqueExceptionId");
            	elem.setAttribute("Value", getUIDKey());
            	// The Attribute element is placed ahead of Stack. If there is no Stack, stackElem
            	// is null and the call depends on how insertBefore treats null.
            	oChildElement.insertBefore(elem, stackElem);
            }
            return oMessageDoc.getString();
        } catch (Exception e) {
        	//Error message created with different elements in cases if previous code fails.  
        	try {
            	// Rebuilds a minimal Errors/Error document and drops the parsed message. A
            	// non-blank original text is kept as ErrorRelatedMoreInfo.
            	YFCDocument aDoc = YFCDocument.createDocument("Errors");
            	YFCElement root = aDoc.getDocumentElement();
            	YFCElement childElement = root.createChild("Error");
                if (_exAttributes != null) {
                    for (Map.Entry<String, String> entry : _exAttributes.entrySet()) {
                        childElement.setAttribute(entry.getKey(), entry.getValue());
                    }
                }

                // Error code and description elements must not be blank
                childElement.setAttribute(YFSException.ERROR_CODE, YFCCommon.isVoid(_sErrorCode) ? "Unknown Error" : _sErrorCode);
                
                if ( YFSExceptionIdGenerator.getInstance().addUniqueExceptionIdToDesc() ) {
                	childElement.setAttribute(YFSException.ERROR_DESCRIPTION, YFCCommon.isVoid(_sErrorDescription) ? "Error description not available [UniqueExceptionId='"+ getUIDKey() +"']" : getErrorDescription());
                }
                else {
                	childElement.setAttribute(YFSException.ERROR_DESCRIPTION, YFCCommon.isVoid(_sErrorDescription) ? "Error description not available"  : getErrorDescription());
                }
                
                // Check if UniqueExceptionId to be added to Error element
                if ( YFSExceptionIdGenerator.getInstance().addUniqueExceptionIdToXml() ) {
                	childElement.setAttribute("ErrorUniqueExceptionId", getUIDKey());
                }
                
                if (!YFCCommon.isVoid(message))
                    childElement.setAttribute("ErrorRelatedMoreInfo", message);
                return aDoc.getString();
            } catch (Exception f) {
                YFCCommon.noop();
                // Null tells getMessage and getEncodedMessage to fall back to the raw message.
                return null;
            }
        }
    }
    

	/**
	 * Checks whether the description already contains a UniqueExceptionId.
	 */
	private boolean isUniqueExceptionIdExist(String description) {

		boolean uidExist = false;
		
		// Matches the bare substring, so any description that contains "UniqueExceptionId" counts,
		// even if it is not in the generated bracket form.
		if ( !YFCCommon.isVoid(description)
				&& description.contains("UniqueExceptionId")
			){
			uidExist = true;
		}
		else {
			uidExist = false;
		}

		return uidExist; 
	}
    /**
     * Exception Getter
     * 
     * Get Encoded Message
     * 
     * @return string exception
     */
    public String getEncodedMessage() {
        String message = super.getMessage();
        String string = getXMLString(message);
        // Like getMessage, but the raw text is HTML-escaped when no XML can be built. The XML
        // string itself is returned unescaped.
        return (string == null) ? HTMLEncode.htmlEscape(message) : string;
    }
}
