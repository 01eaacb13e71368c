package com.pelmevel.yfs.common;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDataBuf;

/**
 * The system rules of the hub, read from the settings: rule set "HubData", rule
 * "ACTIVATE_PCA_CALLBACK" is the setting yfs.rules.HubData.ACTIVATE_PCA_CALLBACK. Null when unset.
 */
public class YFSBaseRuleManager {

	/**
	 * ctx and keyData are not used, so the rule is the same for every context; ("HubData","X")
	 * reads yfs.rules.HubData.X.
	 */
	public static String getSystemRules(YFSContext ctx, YFCDataBuf keyData, String ruleSet, String ruleName) {
		return YFCConfigurator.getInstance().getProperty("yfs.rules." + ruleSet + "." + ruleName);
	}
}
