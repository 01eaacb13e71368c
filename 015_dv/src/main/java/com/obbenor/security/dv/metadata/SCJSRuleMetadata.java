/*
 * Holds metadata for rules whose check is a named JS implementation given in the 'impl' attribute.
 * parseElement requires a non-empty 'impl'. applyExtension first lets the base class check the
 * extension and set the child's id and input attributes, then copies the abstract parent's impl
 * into the new child. getValidationRule returns null, so the inherited registerValidationRule
 * registers nothing for these rules.
 */
package com.obbenor.security.dv.metadata;

import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.SCDVUtils;

import org.w3c.dom.Element;

public class SCJSRuleMetadata extends SCRuleMetadata {
    private String impl;

    public SCJSRuleMetadata() {

    }

    public String getImpl() {
        return this.impl;
    }

    public void setImpl(String impl) {
        this.impl = impl;
    }

    public void parseElement(Element ruleEl) {
        super.parseElement(ruleEl);

        String impl = ruleEl.getAttribute("impl");
        // This applies to abstract rules too, so an abstract JS rule must name its impl for
        // extending rules to inherit it.
        if (SCDVUtils.isVoid(impl))
            throw new RuntimeException("For js rules, non empty 'impl' attribute is required.");
        this.setImpl(impl);
    }

    public SCJSRuleMetadata applyExtension(Element extensionElement) {
        SCJSRuleMetadata newRuleMetadata = new SCJSRuleMetadata();
        this.applyExtension(newRuleMetadata, extensionElement);
        return newRuleMetadata;
    }

    public void applyExtension(SCRuleMetadata newRuleMetadata, Element extensionElement) {
        if (!(newRuleMetadata instanceof SCJSRuleMetadata))
            throw new RuntimeException("Mismatch between rule type classes.");
        super.applyExtension(newRuleMetadata, extensionElement);

        // Confirm impls are not added
        String impl = extensionElement.getAttribute("impl");
        if (!SCDVUtils.isVoid(impl))
            throw new RuntimeException("A rule which extends an abstract js rule can not have 'impl'.");

        String inputType = newRuleMetadata.getInputType();
        // inputType is non-null here because the base applyExtension has already rejected an empty
        // 'inputType' on the extension element.
        if (!inputType.equals("JavascriptClient") && !inputType.equals("datatype"))
            throw new RuntimeException("'JS' input type is only available for inputType 'JavascriptClient' and 'datatype'.");

        SCJSRuleMetadata jsRuleMetadata = (SCJSRuleMetadata) newRuleMetadata;
        jsRuleMetadata.setImpl(this.getImpl());
    }

    public ISCValidationRule getValidationRule(String applicationId) {
        return null;
    }
}
