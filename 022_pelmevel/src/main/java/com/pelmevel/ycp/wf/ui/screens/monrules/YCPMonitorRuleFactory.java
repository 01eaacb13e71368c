package com.pelmevel.ycp.wf.ui.screens.monrules;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The monitoring rule types of the status monitor, read from monitorrules.xml beside this class:
 * a MonitorRule for each MonitorType with its text and HTML templates ({0}, {1} ... stand for
 * its parameters in order) and its RuleParamList.
 */
public class YCPMonitorRuleFactory {
	/**
	 * Made on the first getInstance call and shared by all callers after that.
	 */
	private static YCPMonitorRuleFactory instance;

	private final Map rules = new HashMap();

	private YCPMonitorRuleFactory() {
		try {
			// The file is read once, in the constructor. Any exception while reading or parsing
			// becomes a YFCException out of getInstance. instance then stays null, so the next
			// call tries again.
			InputStream in = YCPMonitorRuleFactory.class.getResourceAsStream("monitorrules.xml");
			YFCElement root = YFCDocument.parse(in).getDocumentElement();
			for (Iterator it = root.getChildren(); it.hasNext();) {
				YFCElement rule = (YFCElement) it.next();
				// Keyed by MonitorType. A later rule of the same type replaces an earlier one.
				rules.put(rule.getAttribute(YCPMonitorRule.MONITOR_RULE_TYPE), rule);
			}
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	public static synchronized YCPMonitorRuleFactory getInstance() {
		if (instance == null)
			instance = new YCPMonitorRuleFactory();
		return instance;
	}

	private YFCElement getRuleElement(String ruleType) {
		YFCElement rule = (YFCElement) rules.get(ruleType);
		// An unknown type throws instead of returning null, so every getter fails for it.
		if (rule == null)
			throw new YFCException("Unknown monitor rule type " + ruleType);
		return rule;
	}

	public String getRuleTemplate(String ruleType) {
		return getRuleElement(ruleType).getAttribute(YCPMonitorRule.MONITOR_RULE_TEXT_TEMPLATE);
	}

	public String getRuleLocalizeHtmlTemplate(String ruleType) {
		return getRuleElement(ruleType).getAttribute(YCPMonitorRule.MONITOR_RULE_LOCALIZE_HTML_TEMPLATE);
	}

	/** The parameters of the rule type, in the order of their place holders. */
	public YCPMonitorRuleParam[] getRuleParams(String ruleType) {
		List params = new ArrayList();
		YFCElement list = getRuleElement(ruleType).getChildElement(YCPMonitorRule.MONITOR_RULE_PARAM_LIST);
		// A rule with no RuleParamList gives an empty array, never null.
		if (list != null) {
			for (Iterator it = list.getChildren(); it.hasNext();)
				params.add(new YCPMonitorRuleParam((YFCElement) it.next()));
		}
		return (YCPMonitorRuleParam[]) params.toArray(new YCPMonitorRuleParam[params.size()]);
	}
}
