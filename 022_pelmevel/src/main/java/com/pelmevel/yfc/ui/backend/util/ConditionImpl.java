/*
 * Decides whether something should apply for a request, in one of three ways. If the element's
 * binding attribute holds an XML binding, the bound value is resolved and tested. Otherwise a
 * Condition class named in a second attribute is created by reflection and asked. With neither,
 * the result is true.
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

public class ConditionImpl implements Condition {
    private XMLBinding binding;
    private Condition condition;
    private boolean hasBinding;

    public ConditionImpl(YFCElement e) { this(e, null, null); }
    public ConditionImpl(YFCElement e, String bindingAttrName, String conditionClassAttrName) {
        // A null attribute name falls back to Binding here and to ConditionClassName below.
        String vb = e.getAttribute( bindingAttrName == null ? "Binding" : bindingAttrName );
        // The assignment stores whether a binding was found, and evaluate later uses that flag to
        // choose its branch.
        if (hasBinding = XMLBinding.isXMLBinding(vb)) {
            binding = new XMLBinding(vb);
        } else {
            vb = e.getAttribute( conditionClassAttrName == null ? "ConditionClassName" : conditionClassAttrName);
            if (!YFCObject.isVoid(vb)) {
                try {
                    // If loading or creating the class fails, the stack trace is printed and
                    // condition stays null, so evaluate returns true.
                    condition = (Condition) Class.forName(vb).newInstance();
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
    public boolean evaluate(HttpServletRequest request) {
        if (hasBinding) {
            String s = Util.getInstance().resolveValue(request, binding);
            YFCLocale locale = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getLocale(request.getSession());
            // Gives true for a value that Utils.isTrue accepts, or for a number in the session
            // locale whose long value is above zero; "3" gives true, while "0" and null give
            // false.
            return s != null && (Utils.isTrue(s) || Util.getInstance().isNumber(locale, s) && YFCI18NUtils.getDeFormattedLong(locale, s) > 0L);
        } else if (condition != null) {
            return condition.evaluate(request);
        } else {
            return true;
        }
    }
    public XMLBinding getBinding() { return binding; }
    public Condition getCondition() { return condition; }
}
