package com.obbenor.woodstock.util.frame.colony.xapi;

import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;

/**
 * The entity API of the colonies (PLT_DB_COLONY). With one database every colony row lives in
 * the default pool, so it works as any entity API does.
 */
public class ColonyEntityApiImpl extends YFCEntityApiImpl {

	public ColonyEntityApiImpl(YFCEntityDBHome dbHome, Class<? extends YFCEntity> entityClass) {
		// Nothing is overridden: every operation is the plain entity API's, on the default pool.
		super(dbHome, entityClass);
	}
}
