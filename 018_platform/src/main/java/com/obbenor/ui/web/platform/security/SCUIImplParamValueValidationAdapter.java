package com.obbenor.ui.web.platform.security;

import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.SCValidator;
import com.obbenor.security.dv.web.SCUIURIContextRuleResolverAdapter;
import com.obbenor.ui.web.framework.extensions.ISCUIDataType;
import com.obbenor.ui.web.framework.helpers.SCUIDataTypeHelper;
import com.obbenor.ui.web.platform.utils.SCUIXAPINameValueInputParam;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class implements the Adapter that resolves validation rules for parameter values.
 * <pre>
 * Parameter names of the form ns:namespace:Element1.Element2.Column1 are
 * mapped to the API binding xml:namespace:/Element1/Element2/@Column1.
 * </pre> 
 *
 * It uses the datatypes defined on top of the APIs to determine which
 * validation rules to use
 *
 */
public class SCUIImplParamValueValidationAdapter extends SCUIURIContextRuleResolverAdapter {
	/**
	 * @return the inputType
	 */
	protected String getInputType() {
		return "HTTPParameterValue";
	}
    /**
     * Resolution order: URI-specific rules, then named rules, then for ns: names the dotted path
     * and finally the last segment, then the bound API datatype, then basic rules.
     */
    public ArrayList<ISCValidationRule> getValidationRules(String name,
                                                   SCValidator validator,
                                                   HttpServletRequest request,
                                                   HttpServletResponse response) {

        if (hasURISpecifcValidationRule(name, validator, request, response)) {
            return getURISpecificRules(name, validator, request, response);
        }
        ArrayList<ISCValidationRule> rules = validator.getRules(name, getInputType());

        if(rules !=null && rules.size()>0){
            return getBasicRules(name, validator, request, response);
        }

        if (name.startsWith("ns:")) {
            // E.g. "ns:purchase:PurchaseOrderHeader.OrderNumber" yields
            // "PurchaseOrderHeader.OrderNumber", then "OrderNumber".
            String xpath = name.substring(name.lastIndexOf(":") + 1);
            if (hasURISpecifcValidationRule(xpath, validator, request, response)) {
                return getURISpecificRules(xpath, validator, request, response);
            }
            // Appends into the list returned above, so that call must return a non-null list for
            // ns: names.
            rules.addAll(validator.getRules(xpath, getInputType()));
            if(rules !=null && rules.size()>0){
                return getBasicRules(xpath, validator, request, response);
            }

            if (rules.isEmpty()) {
                String attrName = xpath.substring(xpath.lastIndexOf(".") + 1);
                if (hasURISpecifcValidationRule(attrName, validator, request, response)) {
                    return getURISpecificRules(attrName, validator, request, response);
                }
                rules.addAll(validator.getRules(attrName, getInputType()));
                if(rules !=null && rules.size()>0){
                    return getBasicRules(attrName, validator, request, response);
                }
            }
        }

        String datatypeName = getDatatypeName(name, request, response);
        if (datatypeName == null) {
            return getBasicRules(name, validator, request, response);
        }
        return getRulesForDatatype(datatypeName, validator);
    }

    /**
     * Look up the datatype defined for the API binding built from the name.
     * assumed format for name:
     * "ns:namespace:Element1.Element2.Column1".
     *
     * For example "ns:purchase:PurchaseOrderHeader.OrderNumber" is looked up as
     *    "xml:purchase:/PurchaseOrderHeader/@OrderNumber"

     * @param name
     * @param request
     * @param response
     * @return the datatype name, or null if none is found
     */
    protected String getDatatypeName(String name, HttpServletRequest request, HttpServletResponse response) {
        String nsIdentifier = "ns:";
        String pathSeparatorRegex = "\\.";
        String pathSeparator = ".";
        SCUIXAPINameValueInputParam specialParam = new SCUIXAPINameValueInputParam(name, nsIdentifier, pathSeparator, pathSeparatorRegex);
        
        // Check if it is valid
        if(!specialParam.isValidParam()) {
            return null;
        }
        // Get the various tokens
        String ns = specialParam.getNs();
        String[] path = specialParam.getPath();
        
        // E.g. namespace purchase and path [PurchaseOrderHeader, OrderNumber] become
        // "xml:purchase:/PurchaseOrderHeader/@OrderNumber"; only the last segment is an attribute.
        name = "xml:" + ns + ":";
        
        for(int i=0;i < path.length; i++) {
            if(i == (path.length - 1)) {  //the last one
                name += "/@"+path[i];
            } else {
            	name += "/"+path[i];
            }
        }
        ISCUIDataType datatype = SCUIDataTypeHelper.getDataType(request.getSession().getServletContext(),name);

        if (datatype == null) {
            return null;
        }
        return datatype.getName();
    }

    /**
     * Datatype rules plus global rules; defaults apply only when both are empty.
     */
    private ArrayList<ISCValidationRule> getRulesForDatatype(String datatypeName, SCValidator validator) {
        ArrayList<ISCValidationRule> rules = new ArrayList<ISCValidationRule>();
        rules.addAll(validator.getRules(datatypeName, "datatype"));
        rules.addAll(validator.getGlobalRules(getInputType()));
        if (rules.size() == 0) {
            rules.addAll(validator.getDefaultRules(getInputType()));
        }
        return rules;
    }
}
