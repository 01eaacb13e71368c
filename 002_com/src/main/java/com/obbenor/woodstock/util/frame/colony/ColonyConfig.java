/*
 * Reads the colony rows from the database on each request, ordered by colony id, and turns each
 * into a Colony of its id and key prefix; lookup by id scans that fresh list.
 */
package com.obbenor.woodstock.util.frame.colony;

import com.pelmevel.shared.dbclasses.PLT_DbColonyDBHome;
import com.pelmevel.shared.dbi.PLT_DbColony;
import com.pelmevel.yfc.dblayer.YFCDBContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The colonies the installation has: the rows of PLT_DBCOLONY.
 */
public class ColonyConfig {

	/**
	 * The shared instance keeps no rows, so every call reads the table again.
	 */
	private static final ColonyConfig instance = new ColonyConfig();

	public static ColonyConfig getInstance() {
		return instance;
	}

	public List<Colony> getColonyList(YFCDBContext ctx) {
		List<Colony> ret = new ArrayList<Colony>();
		for (PLT_DbColony c : PLT_DbColonyDBHome.getInstance().listWithWhere(ctx, "ORDER BY COLONY_ID", 0)) {
			ret.add(new Colony(c.getColony_Id(), c.getPk_Prefix()));
		}
		return ret;
	}

	/** The colony of that id, or null. */
	public Colony getColony(YFCDBContext ctx, String colonyId) {
		// A null id matches no colony, and the first row with an equal id wins.
		for (Colony c : getColonyList(ctx)) {
			if (c.getColonyId().equals(colonyId)) {
				return c;
			}
		}
		return null;
	}
}
