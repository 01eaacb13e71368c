/*
 * Keeps, per instance, the configuration rows a context looks up, each under a key made of a kind
 * prefix and the lookup's arguments. Every getter passes cached a loader holding its query; the
 * query runs only when the key is absent, and a row not found is stored as well. Person info and
 * colony maps can also be put, replaced or dropped from outside, and the order management lookups
 * always throw.
 */
package com.pelmevel.shared.ycp;

import com.pelmevel.shared.dbclasses.PLT_Colony_MapDBHome;
import com.pelmevel.shared.dbclasses.YFS_Document_ParamsDBHome;
import com.pelmevel.shared.dbclasses.YFS_Node_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbclasses.YFS_Person_InfoDBHome;
import com.pelmevel.shared.dbclasses.YFS_Ship_NodeDBHome;
import com.pelmevel.shared.dbclasses.YFS_StatusDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.PLT_Colony_Map;
import com.pelmevel.shared.dbi.YFS_Document_Params;
import com.pelmevel.shared.dbi.YFS_Node_Type;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.shared.dbi.YFS_Status;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.yfc.dblayer.AQB;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.util.YFCException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The configuration rows one context reads, kept for the context's life (its "YCP" transaction
 * cache, YCPFactory): each is read from the database once, misses included.
 */
public class YCPTransactionCache {

	/**
	 * Stands for a lookup that found no row, so the map tells "read, nothing found" (NONE) from
	 * "never read" (no entry, get gives null); it is compared by identity only.
	 */
	private static final Object NONE = new Object();

	/**
	 * Keys join the prefix and the arguments with '|', e.g. "Status|" + process type key + "|" +
	 * status; a null argument appears as "null".
	 */
	private final Map<String, Object> rows = new HashMap<String, Object>();

	private interface Loader {
		Object load();
	}

	private Object cached(String key, Loader loader) {
		Object row = rows.get(key);
		// A stored NONE is not null, so a missing row costs one query per key for the cache's
		// life; the return below turns NONE back into null.
		if (row == null) {
			row = loader.load();
			rows.put(key, row == null ? NONE : row);
		}
		return row == NONE ? null : row;
	}

	/** By organization code, else by organization key. */
	public YFS_Organization getOrganization(final YFSContext oEnv, final String sOrganization) {
		return (YFS_Organization) cached("Organization|" + sOrganization, new Loader() {
			public Object load() {
				YFS_Organization org = YFS_OrganizationDBHome.getInstance().selectWithWhere(oEnv,
						AQB.parseWithList("WHERE ORGANIZATION_CODE=?", sOrganization));
				// A code matching no organization is retried as the primary key; either way the
				// row is cached under the string given, so one organization read by code and by
				// key is held twice.
				return org != null ? org : YFS_OrganizationDBHome.getInstance().selectWithPK(oEnv, sOrganization);
			}
		});
	}

	public YFS_Ship_Node getShipNode(final YFSContext oEnv, final String sShipNode) {
		return (YFS_Ship_Node) cached("ShipNode|" + sShipNode, new Loader() {
			public Object load() {
				return YFS_Ship_NodeDBHome.getInstance().selectWithWhere(oEnv,
						AQB.parseWithList("WHERE SHIP_NODE=?", sShipNode));
			}
		});
	}

	public YFS_Node_Type getNodeType(final YFSContext oEnv, final String sNodeTypeID) {
		return (YFS_Node_Type) cached("NodeType|" + sNodeTypeID, new Loader() {
			public Object load() {
				return YFS_Node_TypeDBHome.getInstance().selectWithWhere(oEnv,
						AQB.parseWithList("WHERE NODE_TYPE_ID=?", sNodeTypeID));
			}
		});
	}

	/** By login id, else by the user key given. */
	public YFS_User getUser(final YFSContext oEnv, final String sUserId, final String sUserKey) {
		return (YFS_User) cached("User|" + sUserId + "|" + sUserKey, new Loader() {
			public Object load() {
				// E.g. getUser(ctx, null, "K1") skips the login lookup and reads key K1;
				// getUser(ctx, "admin", null) reads by login only and caches a miss as NONE.
				YFS_User user = sUserId == null ? null : YFS_UserDBHome.getInstance().selectWithLoginID(oEnv, sUserId);
				return user != null || sUserKey == null ? user : YFS_UserDBHome.getInstance().selectWithPK(oEnv, sUserKey);
			}
		});
	}

	public YFS_Person_Info getPersonInfo(final YFSContext oEnv, YFCEntity parentEntity, final String sKey) {
		// Keyed by sKey alone, which is the key putPersonInfo writes, so a row put there comes
		// back without a query.
		return (YFS_Person_Info) cached("PersonInfo|" + sKey, new Loader() {
			public Object load() {
				return YFS_Person_InfoDBHome.getInstance().selectWithPK(oEnv, sKey);
			}
		});
	}

	public void putPersonInfo(YFSContext oEnv, String sKey, YFS_Person_Info oObj) {
		// Overwrites any entry; a null object is stored as NONE, so later gets for this key give
		// null without a query.
		rows.put("PersonInfo|" + sKey, oObj == null ? NONE : oObj);
	}

	public YFS_Status getStatus(final YFSContext oEnv, final String sProcessType, final String sStatus) {
		return (YFS_Status) cached("Status|" + sProcessType + "|" + sStatus, new Loader() {
			public Object load() {
				return YFS_StatusDBHome.getInstance().selectWithWhere(oEnv,
						AQB.parseWithList("WHERE PROCESS_TYPE_KEY=? AND STATUS=?", sProcessType, sStatus));
			}
		});
	}

	public YFS_Document_Params getDocument(final YFSContext oEnv, final String sDocumentType) {
		return (YFS_Document_Params) cached("Document|" + sDocumentType, new Loader() {
			public Object load() {
				return YFS_Document_ParamsDBHome.getInstance().selectWithWhere(oEnv,
						AQB.parseWithList("WHERE DOCUMENT_TYPE=?", sDocumentType));
			}
		});
	}

	/** The colony map of an organization (mapKey: the organization code) for the map type given. */
	public PLT_Colony_Map getColonyMap(final YFSContext oEnv, String mapType, final String mapKey) {
		// The map type is in the key but not in the query, so the same organization row is read
		// once for each map type asked for.
		return (PLT_Colony_Map) cached("ColonyMap|" + mapType + "|" + mapKey, new Loader() {
			public Object load() {
				return PLT_Colony_MapDBHome.getInstance().selectWithWhere(oEnv,
						AQB.parseWithList("WHERE ORG_CODE=?", mapKey));
			}
		});
	}

	/** The rows hold no map type: the map stands for its organization under every type read so far. */
	public void addColonyMapToCache(YFSContext oEnv, PLT_Colony_Map colonyMap) {
		for (Map.Entry<String, Object> e : rows.entrySet()) {
			// Only entries already cached for the organization are replaced and none are added;
			// setValue changes no key, so it is allowed while iterating.
			if (e.getKey().startsWith("ColonyMap|") && e.getKey().endsWith("|" + colonyMap.getOrg_Code())) {
				e.setValue(colonyMap);
			}
		}
	}

	public void removeColonyMapFromCache(YFSContext oEnv, PLT_Colony_Map colonyMap) {
		// Removing through the key set drops the entries from the map, so the next getColonyMap
		// for that organization queries again.
		rows.keySet().removeIf(k -> k.startsWith("ColonyMap|") && k.endsWith("|" + colonyMap.getOrg_Code()));
	}

	/*
	 * The document types' process types, their transactions and hold types are the order
	 * management tables, which this schema does not hold.
	 */
	public String getProcessTypeForDocumentType(YFSContext oEnv, String sDocumentType, String sBaseProcessType) {
		// These lookups throw the exception notHeld builds instead of returning a value.
		throw notHeld("process types");
	}

	public String getTransactionIdForDocumentType(YFSContext oEnv, String sDocumentType, String sBaseProcessType,
			String sBaseTransactionId, boolean bThrowIfTransactionNotValid) {
		throw notHeld("transactions of document types");
	}

	public List getHoldTypeListForTransactionUnConditionally(YFSContext oEnv, String docType, String orgCode,
			String transactionId, String sBaseProcessTypeKey, String sHoldLevel) {
		throw notHeld("hold types");
	}

	public List getHoldTypeListForModificationUnConditionally(YFSContext oEnv, String docType, String orgCode,
			String baseProcessType, Set modTypeSet, String level, String sHoldLevel) {
		throw notHeld("hold types");
	}

	public boolean isModTypeAuditRequired(YFSContext oEnv, String sModType, String sModLevel, String sDocType,
			String sBaseProcessTypeKey) {
		throw notHeld("modification types");
	}

	private static YFCException notHeld(String what) {
		YFCException ex = new YFCException("YCP0002");
		ex.setAttribute("Description", "This schema holds no " + what);
		return ex;
	}
}
