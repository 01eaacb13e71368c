/*
 * Collects the transaction objects of a context that implement YFSTxnCoordinatorUE and calls the
 * matching hook on each, before or after a commit or after a rollback; callers choose when each
 * step runs.
 */
package com.pelmevel.interop.util;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfs.japi.YFSUserExitException;
import com.pelmevel.yfs.japi.ue.YFSTxnCoordinatorUE;

import java.util.ArrayList;
import java.util.Map;

/**
 * Tells the transaction objects of a context (set with setTxnObject) that take part in its
 * transaction (YFSTxnCoordinatorUE) about the commit and rollback.
 */
public class YFSTxnCoordinator {

	private static Iterable<YFSTxnCoordinatorUE> coordinators(YFSContext ctx) {
		ArrayList<YFSTxnCoordinatorUE> list = new ArrayList<YFSTxnCoordinatorUE>();
		Map map = ctx.getTxnObjectMap();
		// A context without a transaction map yields an empty list, so no hook is called.
		if (map != null) {
			for (Object o : map.values()) {
				if (o instanceof YFSTxnCoordinatorUE) {
					list.add((YFSTxnCoordinatorUE) o);
				}
			}
		}
		return list;
	}

	public static void beforeYantraTxnCommit(YFSContext ctx) throws YFSUserExitException {
		// An exception from one object ends the loop, so the objects after it are not called.
		for (YFSTxnCoordinatorUE ue : coordinators(ctx)) {
			ue.beforeYantraTxnCommit(ctx);
		}
	}

	public static void afterYantraTxnCommit(YFSContext ctx) throws YFSUserExitException {
		for (YFSTxnCoordinatorUE ue : coordinators(ctx)) {
			ue.afterYantraTxnCommit(ctx);
		}
	}

	public static void afterYantraTxnRollback(YFSContext ctx) throws YFSUserExitException {
		for (YFSTxnCoordinatorUE ue : coordinators(ctx)) {
			ue.afterYantraTxnRollback(ctx);
		}
	}
}
