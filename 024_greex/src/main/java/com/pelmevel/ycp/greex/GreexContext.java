package com.pelmevel.ycp.greex;

import com.pelmevel.ycp.greex.model.GreexConditionEvaluator;

import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;

/**
 * Everything one evaluation of rules works with: the rule data, the extra documents registered
 * as namespaces, the cached function results, the decision table row and the message, bundle and
 * log hooks.
 */
public class GreexContext {
    /**
     * Static, so every context returns the same evaluator instance.
     */
    private static final GreexConditionEvaluator EVALUATOR = new GreexConditionEvaluator();

    /**
     * Set while a decision table is evaluated.
     */
    public boolean descionTable = false;
    /**
     * Set while the readable text of a nested function is built.
     */
    public boolean func = false;

    private String executionId;
    private Element ruleData;
    private Map namespaces;
    private GreexBundleResolver bundleResolver;
    private GreexLogger logger;
    private int logLevel;
    private XPath xpath;
    /**
     * Lists are split on a comma unless another delimiter is set.
     */
    private String listDelimiter = ",";
    private MessageHelper messageHelper;
    private String ruleId;
    private Map functionResults;
    private Map visitedNodes;
    private int row = 0;
    /**
     * rowUI starts at -1, below any row index, while row starts at 0.
     */
    private int rowUI = -1;

    /**
     * The maps start empty, so namespaces, function results and visited nodes can be added at
     * once. The rule data, logger, bundle and message helper stay null until they are set.
     */
    public GreexContext(String executionId) {
        this.executionId = executionId;
        this.namespaces = new HashMap();
        this.functionResults = new HashMap();
        this.visitedNodes = new HashMap();
    }

    public String getExecutionId() {
        return executionId;
    }

    public Element getRuleData() {
        return ruleData;
    }

    public void setRuleData(Element ruleData) {
        this.ruleData = ruleData;
    }

    /**
     * This is the live map, so changes to it change the context.
     */
    public Map getNamespaces() {
        return namespaces;
    }

    /**
     * The map is kept as given, not copied, so later addNamespace calls write into it.
     */
    public void setNamespaces(Map namespaces) {
        this.namespaces = namespaces;
    }

    /**
     * The document is then read by XPaths starting with "prefix:".
     */
    public void addNamespace(String prefix, Element data) {
        // Adding a prefix a second time replaces the earlier document.
        namespaces.put(prefix, data);
    }

    public GreexBundleResolver getBundleResolver() {
        return bundleResolver;
    }

    public void registerBundle(GreexBundleResolver bundleResolver) {
        this.bundleResolver = bundleResolver;
    }

    public GreexLogger getLogger() {
        return logger;
    }

    public int getLogLevel() {
        return logLevel;
    }

    /**
     * The level is always set together with the logger.
     */
    public void registerLogger(GreexLogger logger, int logLevel) {
        this.logger = logger;
        this.logLevel = logLevel;
    }

    public XPath getXPath() {
        // Created on first use and reused for the life of this context.
        if (xpath == null)
            xpath = XPathFactory.newInstance().newXPath();
        return xpath;
    }

    public String getListDelimiter() {
        return listDelimiter;
    }

    public void setListDelimiter(String listDelimiter) {
        this.listDelimiter = listDelimiter;
    }

    public MessageHelper getMessageHelper() {
        return messageHelper;
    }

    public void setMessageHelper(MessageHelper messageHelper) {
        this.messageHelper = messageHelper;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    /**
     * A stored null result cannot be told apart from no entry, since both return null.
     */
    public Object getFunctionResult(String packedDef) {
        return functionResults.get(packedDef);
    }

    /**
     * A second result for the same key replaces the first.
     */
    public void addFunctionResult(String packedDef, Object result) {
        functionResults.put(packedDef, result);
    }

    /**
     * The decision table row being evaluated.
     */
    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    /**
     * The decision table row shown in readable text.
     */
    public int getRowUI() {
        return rowUI;
    }

    public void setRowUI(int rowUI) {
        this.rowUI = rowUI;
    }

    /**
     * Forgets the results of the condition nodes evaluated so far.
     */
    public void setVisitedNodes() {
        // Takes no argument: it swaps in a new empty map, so every earlier result is dropped.
        this.visitedNodes = new HashMap();
    }

    public Boolean getVisitedNodeResult(Object node) {
        // Returns null for a node not yet visited; nodes are matched by their equals and hashCode.
        return (Boolean) visitedNodes.get(node);
    }

    public void addVisitedNode(Object node, Boolean result) {
        visitedNodes.put(node, result);
    }

    public GreexConditionEvaluator getEvaluator() {
        return EVALUATOR;
    }
}
