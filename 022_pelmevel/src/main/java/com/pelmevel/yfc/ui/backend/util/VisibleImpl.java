/*
 * Decides whether a UI element is shown for a request. When the element's binding attribute holds
 * an XML binding, visibility comes from the resolved value, and a leading "!" inverts it.
 * Otherwise visibility comes from a Condition class named by VisibleConditionClassName. With
 * neither, the element is always visible.
 */
package com.pelmevel.yfc.ui.backend.util;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.util.XMLBinding;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

import javax.servlet.http.HttpServletRequest;

public class VisibleImpl implements Visible {

	private XMLBinding visibleBinding;
	private Condition visibleCondition;
	private boolean hasVisibleBinding;
	private boolean positiveCondition = true; 

	public VisibleImpl(YFCElement e) {
		this(e, "VisibleBinding");
	}
	
	/**
	 * The "!" is removed before the binding check even when the rest turns out not to be a
	 * binding. In that case the negation is ignored and the class name attribute is used instead.
	 */
	public VisibleImpl(YFCElement e, String bindingAttributeName) {
		String vb = e.getAttribute(bindingAttributeName);
		if(vb != null && vb.startsWith("!")) {
			positiveCondition = false;
			vb = vb.substring(1);
		}
		
		hasVisibleBinding = XMLBinding.isXMLBinding(vb);
		if(hasVisibleBinding) {
			visibleBinding = new XMLBinding(vb);
		}
		else {
			vb = e.getAttribute("VisibleConditionClassName"); 
			if(!YFCObject.isVoid(vb)) {
                try {
                    // If the class cannot be found or instantiated, the stack trace is printed and
                    // visibleCondition stays null, so isVisible returns true.
                    visibleCondition = (Condition)Class.forName(vb).newInstance();
                } catch (ClassNotFoundException cnfe) {
                    cnfe.printStackTrace();
                } catch (InstantiationException ie) {
                    ie.printStackTrace();
                } catch (IllegalAccessException iae) {
                    iae.printStackTrace();
                }
			}
		}
	}
	
	@Override
	public boolean isVisible(HttpServletRequest request) {
		if(hasVisibleBinding) {
			String s = Util.getInstance().resolveValue(request, visibleBinding);
			YFCLocale locale = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getLocale(request.getSession());
			boolean retVal = (s != null && (Utils.isTrue(s) || (Util.getInstance().isNumber(locale, s) && YFCI18NUtils.getDeFormattedLong(locale, s) > 0)));
			if(positiveCondition) {
				return retVal;
			}
			else {
				return !retVal;
			}
		}
		else if(visibleCondition != null) {
			return visibleCondition.evaluate(request);
		}
		return true;
	}
	
	public XMLBinding getVisibleBinding() {
		return visibleBinding;
	}
	
	public Condition getVisibleCondition() {
		return visibleCondition;
	}
}
