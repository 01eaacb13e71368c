/*
 * Holds metadata for regex rules: optional length bounds, a null-allowed flag and lists of names
 * of regular expressions to whitelist or blacklist. parseElement reads the lengths and the flag
 * from attributes and the names from Whitelist and Blacklist children. getValidationRule later
 * turns the names into expressions for the application and builds the rule. An extending rule
 * copies the parent's values and may override lengths and allowNull through its own attributes,
 * but it may not add either list.
 */
package com.obbenor.security.dv.metadata;

import com.ibm.sterling.Utils;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.SCDVUtils;
import com.obbenor.security.dv.SCRegexValidationRule;
import com.obbenor.security.dv.SCValidationContext;
import com.obbenor.security.dv.regex.SCRegularExpression;
import com.obbenor.security.dv.regex.SCRegularExpressionHelper;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class SCRegexRuleMetadata extends SCRuleMetadata {
    /**
     * A value of -1 in either length field means no bound; only values above -1 reach the built
     * rule.
     */
    private int maxLength;
    private int minLength;
    /**
     * Defaults to true when no 'allowNull' attribute is given.
     */
    private boolean allowNull;
    /**
     * Holds reference names, not compiled expressions; they are resolved per application in
     * getValidationRule.
     */
    private ArrayList<String> whitelistReferences = new ArrayList<String>();
    private ArrayList<String> blacklistReferences = new ArrayList<String>();

    public SCRegexRuleMetadata() {
        this.maxLength = -1;
        this.minLength = -1;
        this.allowNull = true;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMinLength() {
        return this.minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public boolean isAllowNull() {
        return this.allowNull;
    }

    public void setAllowNull(boolean isAllowNull) {
        this.allowNull = isAllowNull;
    }

    public ArrayList<String> getWhitelistReferences() {
        return this.whitelistReferences;
    }

    public void setWhitelistReferences(ArrayList<String> whitelistReferences) {
        this.whitelistReferences = whitelistReferences;
    }

    public ArrayList<String> getBlacklistReferences() {
        return this.blacklistReferences;
    }

    public void setBlacklistReferences(ArrayList<String> blacklistReferences) {
        this.blacklistReferences = blacklistReferences;
    }

    public void parseElement(Element ruleEl) {
        super.parseElement(ruleEl);
        // Value attributes are read before the Whitelist and Blacklist children, so a bad length
        // fails before any reference is added.
        applyValueAttributes(this, ruleEl);
        applyRegularExpressions(this, ruleEl);
    }

    private static void applyRegularExpressions(SCRegexRuleMetadata ruleMetadata, Element ruleEl) {
        // <Whitelist><RegularExpression ref=""/></Whitelist> and likewise <Blacklist>
        Element whitelistElement = SCXmlUtil.getChildElement(ruleEl, "Whitelist");
        if (whitelistElement != null) {
            ArrayList<Element> children = SCXmlUtil.getChildren(whitelistElement, "RegularExpression");
            for (Element child : children) {
                String ref = child.getAttribute("ref");
                // A missing or empty 'ref' aborts parsing, and references already read from this
                // element stay in the list.
                if (SCDVUtils.isVoid(ref))
                    throw new RuntimeException("'RegularExpression' element must have 'ref' attribute.");
                ruleMetadata.getWhitelistReferences().add(ref);
            }
        }

        Element blacklistElement = SCXmlUtil.getChildElement(ruleEl, "Blacklist");
        if (blacklistElement != null) {
            ArrayList<Element> children = SCXmlUtil.getChildren(blacklistElement, "RegularExpression");
            for (Element child : children) {
                String ref = child.getAttribute("ref");
                if (SCDVUtils.isVoid(ref))
                    throw new RuntimeException("'RegularExpression' element must have 'ref' attribute.");
                ruleMetadata.getBlacklistReferences().add(ref);
            }
        }
    }

    /**
     * Shared by parseElement and applyExtension. Each attribute that is absent or empty leaves the
     * current value unchanged, so an extension overrides only what it states.
     */
    private static void applyValueAttributes(SCRegexRuleMetadata ruleMetadata, Element ruleEl) {
        String maxLengthStr = ruleEl.getAttribute("maxLength");
        if (!SCDVUtils.isVoid(maxLengthStr)) {
            // Integer.parseInt throws NumberFormatException for text such as '10px'; zero is
            // accepted.
            int maxLength = Integer.parseInt(maxLengthStr);
            if (maxLength < 0)
                throw new RuntimeException(
                    "Invalid 'maxLength' attribute found. Allowed values are zero or positive integer strings.");
            ruleMetadata.setMaxLength(maxLength);
        }
        String minLengthStr = ruleEl.getAttribute("minLength");
        if (!SCDVUtils.isVoid(minLengthStr)) {
            int minLength = Integer.parseInt(minLengthStr);
            ruleMetadata.setMinLength(minLength);
            if (minLength < 0)
                throw new RuntimeException(
                    "Invalid 'minLength' attribute found. Allowed values are zero or positive integer strings.");
        }
        String isAllowNullStr = ruleEl.getAttribute("allowNull");
        if (!SCDVUtils.isVoid(isAllowNullStr)) {
            // Any value that neither Utils.isTrue nor Utils.isFalse recognises is rejected, so the
            // flag is never set from unrecognised text.
            if (!Utils.isTrue(isAllowNullStr) && !Utils.isFalse(isAllowNullStr))
                throw new RuntimeException("Invalid 'allowNull' attribute found. Allowed values are 'true' or 'false'");
            ruleMetadata.setAllowNull(Utils.isTrue(isAllowNullStr));
        }
    }

    public SCRegexRuleMetadata applyExtension(Element extensionElement) {
        SCRegexRuleMetadata newRuleMetadata = new SCRegexRuleMetadata();
        this.applyExtension(newRuleMetadata, extensionElement);
        return newRuleMetadata;
    }

    public void applyExtension(SCRuleMetadata newRuleMetadata, Element extensionElement) {
        if (!(newRuleMetadata instanceof SCRegexRuleMetadata))
            throw new RuntimeException("Mismatch between rule type classes.");

        // Confirm whitelist and blacklist are not added/overriden
        Element whitelistElement = SCXmlUtil.getChildElement(extensionElement, "Whitelist");
        if (whitelistElement != null)
            throw new RuntimeException("A rule which extends an abstract regex rule can not have 'Whitelist' element.");

        Element blacklistElement = SCXmlUtil.getChildElement(extensionElement, "Blacklist");
        if (blacklistElement != null)
            throw new RuntimeException("A rule which extends an abstract regex rule can not have 'Blacklist' element.");

        super.applyExtension(newRuleMetadata, extensionElement);

        SCRegexRuleMetadata regexRuleMetadata = (SCRegexRuleMetadata) newRuleMetadata;
        // The parent's values are copied first and applyValueAttributes then overrides them.
        // Example: a parent with maxLength 50 and an extension with maxLength='20' gives 20; with
        // no maxLength on the extension it stays 50.
        regexRuleMetadata.setAllowNull(this.isAllowNull());
        // The setters store the parent's own ArrayList objects, so parent and child share one list
        // and an add to either shows in both.
        regexRuleMetadata.setBlacklistReferences(this.getBlacklistReferences());
        regexRuleMetadata.setWhitelistReferences(this.getWhitelistReferences());
        regexRuleMetadata.setMaxLength(this.getMaxLength());
        regexRuleMetadata.setMinLength(this.getMinLength());
        applyValueAttributes(regexRuleMetadata, extensionElement);
    }

    public ISCValidationRule getValidationRule(String applicationId) {
        if (this.isAbstract())
            return null;

        SCRegexValidationRule<SCValidationContext> rule = new SCRegexValidationRule<SCValidationContext>();
        rule.setName(this.getInputName());

        rule.setAllowNull(this.isAllowNull());

        int maxLength = this.getMaxLength();
        // Comparing with -1 skips unset bounds; a stored 0 still sets a bound.
        if (maxLength > -1)
            rule.setMaximumLength(maxLength);

        int minLength = this.getMinLength();
        if (minLength > -1)
            rule.setMinimumLength(minLength);

        ArrayList<String> whitelistRefs = this.getWhitelistReferences();
        SCRegularExpression regex;
        for (String ref : whitelistRefs) {
            // References are looked up only now, against the given application, so a missing name
            // fails here rather than at parse time.
            regex = SCRegularExpressionHelper.getRegularExpression(ref, applicationId);
            if (regex == null)
                throw new RuntimeException("RegularExpression reference " + ref + " not found.");
            rule.addWhitelistRegularExpression(regex);
        }

        ArrayList<String> blackListRefs = this.getBlacklistReferences();
        for (String ref : blackListRefs) {
            // The blacklist uses the same lookup; all whitelist expressions are added before any
            // blacklist name is checked.
            regex = SCRegularExpressionHelper.getRegularExpression(ref, applicationId);
            if (regex == null)
                throw new RuntimeException("RegularExpression reference " + ref + " not found.");
            rule.addBlacklistRegularExpression(regex);
        }

        return rule;
    }
}
