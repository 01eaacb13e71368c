package com.pelmevel.ycp.wf.ui.screens.TransactionTemplateType;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * Lets a screen read more of a template parameter's element than the template does; the base
 * keeps the element as the parameter's value element.
 */
public class YCPWFTemplateTypeParamGetter {

	public void setRuleParameterForElement(YFCElement paramEle, YCPWFTemplateTypeParam param) {
		// An element already set is kept, so the first element given wins; subclasses override
		// this to read more of it.
		if (param.getValueElement() == null)
			param.setValueElement(paramEle);
	}
}
