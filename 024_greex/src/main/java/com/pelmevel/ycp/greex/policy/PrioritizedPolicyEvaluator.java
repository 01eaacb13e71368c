/*
 * Evaluates a policy list or a single policy in priority order, keeping for each returned
 * attribute name only the values from the lowest priority number seen. A list evaluation sorts the
 * policies, evaluates each with a context built from the policy's own, gathers the results under a
 * PolicyList root and lets the list's resolver answer. A policy evaluation does the same with
 * rules, a Policy root and the policy's resolver. Both paths attach per-name messages and return
 * an empty ReturnOutput element rather than null.
 */
package com.pelmevel.ycp.greex.policy;

import com.pelmevel.ycp.greex.GreexComparatorByPriority;
import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.MessageHelper;
import com.pelmevel.ycp.greex.model.GreexRule;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class PrioritizedPolicyEvaluator implements GreexPolicyEvaluator, GreexPolicyListEvaluator {
	public static final String ID = "com.pelmevel.ycp.greex.policy.PrioritizedPolicyEvaluator";
	public static final String NAME = "PrioritizedPolicyEvaluator";
	public static final String MESSAGE_ELEMENT = "Message";
	public static final String RETURN_VALUE_ELEMENT = "ReturnOutput";
	public static final String OUTPUT_ATTR = "output";
	private GreexComparatorByPriority comparator;
	/**
	 * Replaced at each list evaluation and otherwise created on first use; the same helper goes
	 * into every rule and policy context, so messages and removals all land in one place.
	 */
	private MessageHelper messageHelper;
	List ruleaList = null;
	List policyaList = null;
	/**
	 * Maps each return name to the lowest priority number kept among policy results; it is reset
	 * per list evaluation and otherwise persists across direct policy evaluations on this
	 * instance.
	 */
	Map policiesReturnNameAndPriority = null;

	public PrioritizedPolicyEvaluator() {
		comparator = new GreexComparatorByPriority();
	}
	
	public Element evaluate(GreexPolicyList policyList, GreexContext ctx){
		messageHelper = new MessageHelper();
		ctx.setRuleId(policyList.getPolicyListId());
		ctx.setMessageHelper(messageHelper);
		Document policyListData = GreexXmlUtils.createDocument(POLICYLIST_DATA_ELEMENT);
		List policies = policyList.getPolicies();
		Collections.sort(policies, comparator);
		this.policiesReturnNameAndPriority = new HashMap();
		Iterator itr = policies.iterator();
		while (itr.hasNext()) {
			GreexPolicy policy = (GreexPolicy) itr.next();
			// The outer ctx is not passed on: each policy runs in a new context holding its own
			// execution id, delimiter and rule data, so policy.getGreexContext() must be non-null.
			GreexContext policyCtx = new GreexContext(policy.getGreexContext().getExecutionId()); //copy the data inside policyCtx each time
			policyCtx.setListDelimiter(policy.getGreexContext().getListDelimiter());
			policyCtx.setRuleData(policy.getGreexContext().getRuleData());
			Element ele = evaluate(policy, policyCtx);
			if(!GreexUtils.isVoid(ele)){
				GreexXmlUtils.importElement(policyListData.getDocumentElement(),
						ele);
			}
			
		}
		ctx.addNamespace(POLICYLIST_DATA_ELEMENT, policyListData
				.getDocumentElement());
		Element result = policyList.getConflictResolver().resolve(policyList, ctx);
		if(!GreexUtils.isVoid(result)){
			appendMessage(result);
		}
		
		if(GreexUtils.isVoid(result)){
			Document doc = GreexXmlUtils.createDocument(RETURN_VALUE_ELEMENT);
			result = doc.getDocumentElement();
		}
		return result;
	}

	public Element evaluate(GreexPolicy policy, GreexContext ctx) {
		if(GreexUtils.isVoid(messageHelper)){
			messageHelper = new MessageHelper();
		}
		
		if(GreexUtils.isVoid(policiesReturnNameAndPriority)){
			policiesReturnNameAndPriority = new HashMap();
		}
		
		
		Document policyData = GreexXmlUtils.createDocument(POLICY_DATA_ELEMENT);
		List rules = policy.getRules();
		Collections.sort(rules, comparator);
		// Created fresh for each policy, so rules compete only with rules of the same policy.
		Map rulesReturnNameAndPriority = new HashMap();
		Iterator itr = rules.iterator();
		while (itr.hasNext()) {
			GreexRule rule = (GreexRule) itr.next();
			// The clone shares rule data and namespaces with ctx but carries its own rule id, so
			// setting it leaves ctx unchanged.
			GreexContext cpCtx = GreexContextCloner.cloneContext(ctx);
			cpCtx.setRuleId(rule.getId());
			cpCtx.setMessageHelper(messageHelper);
			Element ele = rule.evaluate(cpCtx);
			if(!GreexUtils.isVoid(ele)){
				ele = getFilteredValues(ele, rule.getPriority(),rulesReturnNameAndPriority);
			}
			
			if(!GreexUtils.isVoid(ele)){
				appendMessage(ele);
				GreexXmlUtils.importElement(policyData.getDocumentElement(),
						ele);
			}
		}
		ctx.addNamespace(POLICY_DATA_ELEMENT, policyData
				.getDocumentElement());
		ctx.setRuleId(policy.getPolicyId());
		ctx.setMessageHelper(messageHelper);
		Element result = policy.getConflictResolver().resolve(policy, ctx);
		
		if(!GreexUtils.isVoid(result)){
			// Policy results are filtered against the list-wide map using the policy's priority,
			// so an earlier, lower-numbered policy keeps its names.
			result = getFilteredValues(result, policy.getPriority(), policiesReturnNameAndPriority);
		}
		if(!GreexUtils.isVoid(result)){
			appendMessage(result);
		}
		

		
		if(GreexUtils.isVoid(result)){
			Document doc = GreexXmlUtils.createDocument(RETURN_VALUE_ELEMENT);
			result = doc.getDocumentElement();			
		}
		
		return result;

	}
	
	/**
	 * For each attribute of ele, sets the same-named attribute on its Message child to the
	 * helper's current message for that name; an element with no attributes is left alone.
	 */
	private void appendMessage(Element ele) {
		NamedNodeMap attrs = ele.getAttributes();
		int attrsCount = attrs.getLength();
		Element msgEle = null;
		if(attrsCount>0){
			msgEle = GreexXmlUtils.getChildElement(ele, MESSAGE_ELEMENT, true);
		}
		for (int i = 0; i < attrsCount; i++) {
			Attr item = (Attr) attrs.item(i);
			String returnName = item.getName();
			msgEle.setAttribute(returnName, this.messageHelper.getCurrentMessageForReturnName(returnName));
		}
	}

	/**
	 * Parses XML from the output attribute if present, then walks the attributes. A name already
	 * kept at a smaller number is removed here, a name stored at a larger number has its entry
	 * lowered, a new name is recorded, and equal numbers keep both. Example: map {x=1}, priority
	 * 3, attributes x and y, removes x, records y=3 and returns a ReturnOutput element built from
	 * y. Returns null if no attribute remains.
	 */
	private Element getFilteredValues(Element ele, int priority, Map returnNameAndPriority) {
		
		String output = ele.getAttribute(OUTPUT_ATTR);
		if(!GreexUtils.isVoid(output)){
			Document doc = GreexXmlUtils.createFromString(output);
			if(!GreexUtils.isVoid(doc)){
				ele = doc.getDocumentElement();
			}
		}
		
		Document outputDoc = GreexXmlUtils.createDocument(RETURN_VALUE_ELEMENT);
		Element returnElement = outputDoc.getDocumentElement();		
		NamedNodeMap attrs = ele.getAttributes();
		
		if(GreexUtils.isVoid(attrs)){
			return null;
		}
		
		int attrsCount = attrs.getLength();
		for (int i = 0; i < attrsCount; i++) {
			Attr item = (Attr) attrs.item(i);
			String returnName = item.getName();
			if(returnNameAndPriority.containsKey(returnName)){
				int storedPriority = ((Integer)returnNameAndPriority.get(returnName)).intValue();
				if(storedPriority < priority){
					ele.removeAttribute(returnName);
					this.messageHelper.removeCurrentRuleForReturnNames(returnName);
					// Removal shifts the live attribute map, so the index and count step back to
					// visit the attribute that moved into slot i.
					attrsCount--;
					i--;
				}
				else if(storedPriority > priority){
					returnNameAndPriority.put(returnName, priority);
				}
			}
			else{
				returnNameAndPriority.put(item.getName(), priority);
			}
		}
		
		if(attrsCount <= 0){
			return null;
		}
		
		GreexXmlUtils.setAttributes(ele, returnElement);
		return outputDoc.getDocumentElement();
	}
}
