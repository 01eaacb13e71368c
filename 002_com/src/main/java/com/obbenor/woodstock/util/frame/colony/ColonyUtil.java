package com.obbenor.woodstock.util.frame.colony;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

/**
 * Settings of the colony (multi-schema) set-up. By default there is one database: colonies are
 * off unless multischema.enabled is set, and colonies on databases of different types only with
 * multischema.multidbtype.enabled as well.
 */
public class ColonyUtil {

	public static boolean isEnabled() {
		return YFCConfigurator.getInstance().getBooleanProperty("multischema.enabled", false);
	}

	public static boolean isMultiDBTypeEnabled() {
		return isEnabled()
				&& YFCConfigurator.getInstance().getBooleanProperty("multischema.multidbtype.enabled", false);
	}

	/**
	 * The user a call runs for is a fact of its colony.
	 */
	public static void addFactsForUser(YFSContext ctx, String userId) {
		if (!YFCCommon.isVoid(userId)) {
			ctx.getPoolResolver().addFact("UserId", userId);
		}
	}
}
