package com.ibm.sterling.afc.colony.indexer;

import com.pelmevel.yfc.util.YFCConfigurator;

/**
 * The search indexer of the installation, named by the setting api.colony.indexer: disabled (the
 * default), nonindexed or colonymap (PLTIndexingService says what each finds).
 */
public class PLTIndexers {

	public static String getIndexerName() {
		return YFCConfigurator.getInstance().getProperty("api.colony.indexer", "disabled");
	}

	/**
	 * This makes a new service on each call and reads the setting again, so a changed setting
	 * applies from the next call.
	 */
	public static PLTIndexingService getDefault() {
		return new PLTIndexingService(getIndexerName());
	}
}
