package com.pelmevel.ycp.greex.model;

import org.w3c.dom.Element;

/**
 * Builds rules from their XML.
 */
public class GreexRuleFactory {
    /**
     * A single instance, created eagerly. The factory keeps no fields of its own.
     */
    private static GreexRuleFactory instance = new GreexRuleFactory();

    private GreexRuleFactory() {
    }

    public static GreexRuleFactory getInstance() {
        return instance;
    }

    /**
     * Parses the rule; a malformed expression throws RuntimeException.
     */
    public GreexRule create(Element ruleEle) {
        return new GreexRule(ruleEle);
    }
}
