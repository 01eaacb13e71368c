/*
 * Checked exception for the designer that can carry extra name/value details and render itself,
 * with its message, as JSON for a client. Details go into a map created on first use;
 * getErrorJsonString builds an XML document with an Exception root holding the message and one
 * MoreInfo child per detail, then converts it through SCUIJSONUtils. The static
 * getDojoDesignerException helpers wrap any other exception but pass a DojoDesignerException
 * through unchanged, so details already attached to it survive rethrowing.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.exception;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DojoDesignerException extends Exception {

    /**
     * Detail name to value; stays null until the first addMoreErrorInfo call, so an exception
     * without details renders only its message. Adding the same field twice keeps the later value.
     */
    Map<String, String> moreErrorInfo = null;

    public DojoDesignerException() {
        super();
    }

    public DojoDesignerException(String message) {
        super(message);
    }

    public DojoDesignerException(Throwable throwable) {
        super(throwable);
    }

    public DojoDesignerException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public void addMoreErrorInfo(String errorField, String errorValue) {
        if (null == moreErrorInfo) {
            moreErrorInfo = new HashMap<String, String>();
        }
        moreErrorInfo.put(errorField, errorValue);
    }

    public String getErrorJsonString() {
        String returnVal = "";
        Document exceptionDoc = SCXmlUtil.createDocument("Exception");
        Element exceptionRootElem = exceptionDoc.getDocumentElement();
        exceptionRootElem.setAttribute("Message", this.getMessage());
        if (null != moreErrorInfo) {
            // HashMap iteration order is not defined, so the MoreInfo children come out in no set
            // order.
            Iterator iterator = moreErrorInfo.keySet().iterator();
            while (iterator.hasNext()) {
                String errorId = (String) iterator.next();
                Element moreInfoElem = SCXmlUtil.createChild(exceptionRootElem, "MoreInfo");
                moreInfoElem.setAttribute("Name", errorId);
                moreInfoElem.setAttribute("Value", moreErrorInfo.get(errorId));
            }
        }
        returnVal = SCUIJSONUtils.getJSONFromXML(exceptionDoc, null);
        return returnVal;
    }

    public static DojoDesignerException getDojoDesignerException(Exception e) {
        if (e instanceof DojoDesignerException) {
            return (DojoDesignerException) e;
        } else {
            return new DojoDesignerException(e);
        }
    }

    /**
     * When e is already a DojoDesignerException the given message is dropped and e keeps its own
     * message and details.
     */
    public static DojoDesignerException getDojoDesignerException(String message, Exception e) {
        if (e instanceof DojoDesignerException) {
            return (DojoDesignerException) e;
        } else {
            return new DojoDesignerException(message, e);
        }
    }
}
