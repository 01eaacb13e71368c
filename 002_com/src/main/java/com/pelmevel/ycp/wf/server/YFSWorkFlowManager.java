package com.pelmevel.ycp.wf.server;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfs.common.YFSBaseRuleManager;

/** Rules of the process model (work flow). */
public class YFSWorkFlowManager {

	/** Whether an enterprise without its own process model uses the one of its parents: the system rule HubData INHERIT_PROCESS_MODEL is "Y". */
	public static boolean inheritProcessModel(YFSContext ctx) {
		// Only the exact value "Y" turns inheritance on. "Y".equals also keeps a missing rule from
		// throwing.
		return "Y".equals(YFSBaseRuleManager.getSystemRules(ctx, new YFCDataBuf(), "HubData", "INHERIT_PROCESS_MODEL"));
	}
}
