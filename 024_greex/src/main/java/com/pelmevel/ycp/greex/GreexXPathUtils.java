package com.pelmevel.ycp.greex;

import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

/**
 * Evaluates XPath expressions against the context's rule data, or against a document the
 * context registered as a namespace: "Policy:/Policy/Output/@output" reads the data registered
 * under "Policy".
 */
public class GreexXPathUtils {

    public static Object evalPath(XPath xpath, GreexContext ctx, String expr) {
        // With a STRING result, an expression that selects nothing gives "", following XPath
        // string conversion.
        return evalPath(xpath, ctx, expr, XPathConstants.STRING);
    }

    public static Object evalPath(XPath xpath, GreexContext ctx, String expr, QName returnType) {
        Object node = ctx.getRuleData();
        String path = expr.trim();
        int colon = path.indexOf(':');
        Map namespaces = ctx.getNamespaces();
        // colon > 0 stops a leading ':' from counting as a prefix. The "::" check keeps axis steps
        // such as child::x as plain XPath.
        if (colon > 0 && namespaces != null && !path.startsWith("::", colon)) {
            String prefix = path.substring(0, colon);
            // An unregistered prefix leaves the whole expression, prefix included, to be evaluated
            // against the rule data.
            if (namespaces.containsKey(prefix)) {
                node = namespaces.get(prefix);
                path = path.substring(colon + 1);
            }
        }
        try {
            return xpath.evaluate(path, node, returnType);
        }
        catch (XPathExpressionException e) {
            throw new RuntimeException("Invalid XPath: " + expr, e);
        }
    }
}
