package com.ibm.sterling.afc.colony.indexer;

import com.obbenor.woodstock.util.frame.colony.util.ApiFact;
import com.obbenor.woodstock.util.frame.colony.util.CommonFactLookup;
import com.pelmevel.shared.dbclasses.PLT_Colony_MapDBHome;
import com.pelmevel.shared.dbi.PLT_Colony_Map;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Collection;
import java.util.TreeSet;

/**
 * The colonies that hold the records an index element of an API's input points to, by indexer:
 * disabled derives none (null); nonindexed keeps no index, so the records may be in any colony
 * (an empty collection: every colony); colonymap finds the colonies of the organizations the
 * element names (the facts of /commonfactlookup.xml: OrganizationCode from EnterpriseCode or
 * OrganizationCode, through the colony map PLT_COLONY_MAP, ORG_CODE to COLONY_ID; a ColonyId
 * names its colony), every colony when it names none.
 */
public class PLTIndexingService {

	private static final YFCLogCategory cat = YFCLogCategory.instance(PLTIndexingService.class);
	private static final CommonFactLookup facts = new CommonFactLookup();

	private final String indexerName;

	PLTIndexingService(String indexerName) {
		this.indexerName = indexerName;
	}

	public Collection<String> getColoniesForExecution(YFSEnvironment env, String indexName, YFCDocument indexDoc) {
		// The null here is distinct from the empty set returned below, which means every colony,
		// so callers must tell the two apart.
		if ("disabled".equals(indexerName)) {
			return null;
		}
		// The TreeSet drops duplicate ids, for example when EnterpriseCode and OrganizationCode
		// name the same organization, and keeps the ids sorted.
		Collection<String> colonies = new TreeSet<String>();
		if ("nonindexed".equals(indexerName)) {
			return colonies;
		}
		YFCElement elem = indexDoc.getDocumentElement();
		// Default facts go before Override, and both add to the same set, so an Override fact
		// widens the result instead of replacing it.
		for (String group : new String[] { "Default", "Override" }) {
			for (ApiFact fact : facts.getApiFactList(group)) {
				String value = fact.getValue(elem);
				// When no fact has a value, the set stays empty, which means every colony.
				if (YFCCommon.isVoid(value)) {
					continue;
				}
				if ("ColonyId".equals(fact.getFactName())) {
					colonies.add(value);
					continue;
				}
				PLTQueryBuilder qb = new PLTQueryBuilder();
				qb.appendString("ORG_CODE", "=", value);
				for (PLT_Colony_Map map : PLT_Colony_MapDBHome.getInstance().listWithWhere((YFSContext) env, qb, -1)) {
					// Ids are trimmed so that padded column values match ColonyId fact values and
					// don't add duplicates.
					colonies.add(map.getColony_Id().trim());
				}
			}
		}
		cat.debug("Index " + indexName + " of " + elem.getTagName() + ": colonies " + colonies);
		return colonies;
	}
}
