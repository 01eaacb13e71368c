/*
 * Evaluates every rule of a policy in its own copy of the context, gathers each rule's element
 * under one Policy root, exposes that root to the caller's context as the Policy namespace, and
 * lets the policy's conflict resolver produce the final element.
 */
package com.pelmevel.ycp.greex.policy;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.model.GreexRule;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DefaultPolicyEvaluator implements GreexPolicyEvaluator {
	public static final String ID = "com.pelmevel.ycp.greex.policy.DefaultPolicyEvaluator";
	public static final String NAME = "DefaultPolicyEvaluator";
	public static final String OUTPUT_ATTR = "output";

	public DefaultPolicyEvaluator() {
	}

	public Element evaluate(GreexPolicy policy, GreexContext ctx) {
		Document policyData = GreexXmlUtils.createDocument(POLICY_DATA_ELEMENT);
		Iterator itr = policy.getRules().iterator();
		while (itr.hasNext()) {
			GreexRule rule =(GreexRule)itr.next();
			// Each rule gets a new context object, but its rule data and namespaces are the same
			// objects as in ctx, as GreexContextCloner copies them shallowly.
			GreexContext cpCtx = GreexContextCloner.cloneContext(ctx);
			Element ele = rule.evaluate(cpCtx);
			String output = ele.getAttribute(OUTPUT_ATTR);
			// When the rule returns XML text in its output attribute, the parsed root replaces the
			// rule element; if parsing yields a void document, the rule element is kept.
			if(!GreexUtils.isVoid(output)){
				Document doc = GreexXmlUtils.createFromString(output);
				if(!GreexUtils.isVoid(doc)){
					ele = doc.getDocumentElement();
				}
			}
			GreexXmlUtils.importElement(policyData.getDocumentElement(), ele);
		}
		ctx.addNamespace("Policy", policyData.getDocumentElement());
		return policy.getConflictResolver().resolve(policy, ctx);
	}
}
