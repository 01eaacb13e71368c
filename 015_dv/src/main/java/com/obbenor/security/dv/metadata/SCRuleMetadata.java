/*
 * Base rule metadata: id, abstract flag, input type, input name and an optional URI, read from a
 * rule XML element. parseElement fills these fields, with applyInputAttributes doing the input
 * checks. applyExtension derives a concrete rule from an abstract one, and registerValidationRule
 * adds the rule built by getValidationRule to the application's validator. Subclasses override
 * parseElement, applyExtension and getValidationRule and call the base versions for parsing and
 * extension.
 */
package com.obbenor.security.dv.metadata;

import com.ibm.sterling.Utils;
import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.SCDVUtils;
import com.obbenor.security.dv.SCValidator;
import com.obbenor.security.dv.web.SCUIURIContextValidationRuleKey;

import org.w3c.dom.Element;

public class SCRuleMetadata {
    /**
     * Abstract rules carry no input type, input name or URI and are used only as parents in
     * applyExtension.
     */
    private boolean isAbstract;
    private String inputName;
    private String inputType;
    /**
     * Set only for input types other than JavascriptClient and datatype; when it is set, the rule
     * is registered under a key made of the URI and input name.
     */
    private String uri;
    private String id;

    public SCRuleMetadata() {
        this.isAbstract = false;
        this.inputName = null;
        this.inputType = null;
        this.uri = null;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isAbstract() {
        return this.isAbstract;
    }

    public void setAbstract(boolean isAbstract) {
        this.isAbstract = isAbstract;
    }

    public String getInputName() {
        return this.inputName;
    }

    public void setInputName(String inputName) {
        this.inputName = inputName;
    }

    public String getInputType() {
        return this.inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getURI() {
        return this.uri;
    }

    public void setURI(String uri) {
        this.uri = uri;
    }

    public void parseElement(Element ruleEl) {
        // ID
        String id = ruleEl.getAttribute("id");
        // An absent or empty id gets a generated one with the 'scdvrule' prefix.
        if (SCDVUtils.isVoid(id))
            id = SCDVUtils.generateId("scdvrule");
        this.setId(id);

        String isAbstractStr = ruleEl.getAttribute("abstract");
        if (!SCDVUtils.isVoid(isAbstractStr)) {
            if (!Utils.isTrue(isAbstractStr) && !Utils.isFalse(isAbstractStr))
                throw new RuntimeException("Invalid 'abstract' attribute found. Allowed values are 'true' or 'false'");
            this.setAbstract(Utils.isTrue(isAbstractStr));
        }

        if (this.isAbstract()) {
            // inputName is tested with hasAttribute, so even an empty inputName is refused on an
            // abstract rule, while an empty inputType or uri is allowed.
            if (!SCDVUtils.isVoid(ruleEl.getAttribute("inputType")) || ruleEl.hasAttribute("inputName") ||
                !SCDVUtils.isVoid(ruleEl.getAttribute("uri")))
                throw new RuntimeException(
                    "'inputType', 'inputName' and 'uri' attributes are not allowed for an abstract rule.");
        } else {
            // Abstract rules skip this, so their input type and name stay null.
            applyInputAttributes(this, ruleEl);
        }
    }

    private static void applyInputAttributes(SCRuleMetadata ruleMetadata, Element ruleEl) {
        // inputType and inputName are required
        String inputType = ruleEl.getAttribute("inputType");
        if (SCDVUtils.isVoid(inputType))
            throw new RuntimeException("Empty 'inputType' attribute is not allowed for non abstract rules.");

        // Presence, not content, is required: inputName='' is accepted and stored as the empty
        // string.
        if (!ruleEl.hasAttribute("inputName"))
            throw new RuntimeException("'inputName' attribute is required for non abstract rules.");
        String inputName = ruleEl.getAttribute("inputName"); // accept empty input names

        // Example: inputType='JavascriptClient' with inputName='email' is rejected, while
        // '_global_' or '_default_' pass.
        if ("JavascriptClient".equals(inputType) && !"_default_".equals(inputName) && !"_global_".equals(inputName))
            throw new RuntimeException(
                "'JavascriptClient' input type can only have '_global_' or '_default_' as input name.");

        ruleMetadata.setInputName(inputName);
        ruleMetadata.setInputType(inputType);

        // uri only applies to input types other than 'JavascriptClient' and 'datatype'
        if (!"JavascriptClient".equals(inputType) && !"datatype".equals(inputType)) {
            // For JavascriptClient and datatype any uri attribute is ignored rather than rejected.
            String uri = ruleEl.getAttribute("uri");
            if (!SCDVUtils.isVoid(uri))
                ruleMetadata.setURI(uri);
        }
    }

    /**
     * Derives a new rule by extending this one with the information from the given
     * xml element.
     *
     * @param extensionElement to extend the rule with
     * @return the extended rule
     * @throws RuntimeException in case one of the extensions was not allowed
     */
    public SCRuleMetadata applyExtension(Element extensionElement) {
        SCRuleMetadata newRuleMetadata = new SCRuleMetadata();
        this.applyExtension(newRuleMetadata, extensionElement);
        return newRuleMetadata;
    }

    public void applyExtension(SCRuleMetadata newRuleMetadata, Element extensionElement) {
        // This is checked on the parent: only an abstract rule can be extended, and the derived
        // rule is always concrete.
        if (!this.isAbstract())
            throw new RuntimeException("Only abstract rules can be extended.");

        // ruleType should not be added
        if (!SCDVUtils.isVoid(extensionElement.getAttribute("ruleType")))
            throw new RuntimeException("A rule which extends an abstract rule can not have 'ruleType' attribute.");

        // this new rule should not be abstract
        if (Utils.isTrue(extensionElement.getAttribute("abstract")))
            throw new RuntimeException("A rule which extends an abstract rule can not be abstract.");

        // ID
        String id = extensionElement.getAttribute("id");
        if (SCDVUtils.isVoid(id))
            id = SCDVUtils.generateId("scdvrule");
        newRuleMetadata.setId(id);

        // The extension must always supply inputType and inputName itself, since nothing
        // input-related is copied from the parent.
        applyInputAttributes(newRuleMetadata, extensionElement);
    }

    /**
     * The base class builds no rule, so registerValidationRule does nothing for plain base
     * metadata.
     */
    public ISCValidationRule getValidationRule(String applicationId) {
        return null;
    }

    public ISCValidationRule registerValidationRule(String applicationId) {
        ISCValidationRule rule = this.getValidationRule(applicationId);
        // A null rule, as for abstract metadata, is returned without touching the validator.
        if (rule == null)
            return rule;

        String inputType = this.getInputType();
        SCValidator validator = SCValidator.getInstanceFor(applicationId);
        String uri = this.getURI();
        // With a uri, the rule is keyed by uri and input name; otherwise it is added for its input
        // type alone.
        if (!SCDVUtils.isVoid(uri)) {
            SCUIURIContextValidationRuleKey key = new SCUIURIContextValidationRuleKey(uri, this.getInputName());
            validator.addRule(key, rule, inputType);
        } else {
            validator.addRule(rule, inputType);
        }
        return rule;
    }
}
