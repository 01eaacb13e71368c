package com.obbenor.ui.web.platform.wizard;

import com.ibm.sterling.G11N;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbclasses.YFS_ConditionDBHome;
import com.pelmevel.shared.dbi.YFS_Condition;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.model.GreexRule;
import com.pelmevel.ycp.greex.model.GreexRuleFactory;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Element;

/**
 * The rule of a wizard rule entity whose impl is "greex:&lt;condition key&gt;". SCUIWizardRuleHolder
 * hands it the element
 * &lt;AdvancedCondition ConditionKey=""&gt;&lt;Input&gt;(the models of the rule's namespaces)&lt;/Input&gt;&lt;Environment/&gt;&lt;AddInputs/&gt;&lt;/AdvancedCondition&gt;
 * under "greex". The condition (YFS_CONDITION) holds the Greex rule XML in its value, as the
 * workflow editor saves an advanced condition; the rule is evaluated on that element (its XPaths
 * read e.g. /AdvancedCondition/Input/Order/@Total) and its output is the rule's output.
 */
public class SCUIGreexWizardRule implements ISCUIWizardRule {

	private final YFCLogCategory logger = YFCLogCategory.instance(SCUIGreexWizardRule.class);

	public String execute(SCUIWizardRuleContext ruleContext, SCUIContext uiContext) {
		// SCUIWizardRuleHolder must have put the AdvancedCondition element under "greex". Without
		// it, getAttribute on the next line throws a NullPointerException.
		Element input = (Element) ruleContext.getNamespaceModelMap().get("greex");
		String conditionKey = input.getAttribute("ConditionKey");
		// The condition's value is parsed as Greex rule XML. An unknown key throws SCUIException
		// in getConditionValue before any parsing.
		GreexRule rule = GreexRuleFactory.getInstance().create(
				SCXmlUtils.createFromString(getConditionValue(conditionKey, ruleContext, uiContext)).getDocumentElement());
		// The context is named by the rule holder's id. Its rule data is the whole
		// AdvancedCondition element, so the rule's XPaths start at /AdvancedCondition.
		GreexContext greexContext = new GreexContext(ruleContext.getRuleHolder().getId());
		greexContext.setRuleData(input);
		Element output = rule.evaluate(greexContext);
		// no output attribute when neither Then nor Else applies
		return output.hasAttribute(GreexRule.OUTPUT_ATTR) ? output.getAttribute(GreexRule.OUTPUT_ATTR) : null;
	}

	// reads the condition in the environment of the user signed in to the session
	private String getConditionValue(String conditionKey, SCUIWizardRuleContext ruleContext, SCUIContext uiContext) {
		APIManager apiManager = APIManager.getInstance();
		YFSEnvironment env = (YFSEnvironment) apiManager.login(uiContext.getRequest());
		YFSContext ctx = YFSContextManager.getInstance().getContextFor(env);
		YFS_Condition condition;
		// The session's user is signed in only for this lookup. The finally closes the context and
		// logs out even when the select throws.
		try {
			condition = YFS_ConditionDBHome.getInstance().selectWithPK(ctx, conditionKey);
		} finally {
			ctx.close();
			apiManager.logout(env, uiContext.getRequest());
		}
		// The exception carries the rule id and the key, so the failing condition can be found
		// from the error alone.
		if (condition == null) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N.getString("resources/afc", "SCUIGreexWizardRule: Greex condition {1} not found.",
						new String[] { conditionKey }));
				logger.error(G11N.getString("resources/afc", "SCUIGreexWizardRule: Throwing exception."));
			}
			SCUIException ex = new SCUIException("greex condition not found");
			ex.setAttribute("Rule ID", ruleContext.getRuleHolder().getId());
			ex.setAttribute("ConditionKey", conditionKey);
			throw ex;
		}
		return condition.getCondition_Value();
	}
}
