/*
 * Flattens an aggregate mashup, which is a tree of mashupRef elements, into an ordered list of
 * leaf API mashups and caches that list and its input namespaces per mashup id in static maps. It
 * then turns each leaf into a merged API call, groups those calls into one MultiApi element per
 * endpoint, and hands the results back to the leaves. Flattening runs getMashupList, massageInput,
 * then readRefMashup recursing down to readMashup and massageMashup, which uses mashupExistsInList
 * and mergeMashups to reject or merge duplicates. The request path runs getInputApiElement,
 * createLeafMashup and createInputApiElement, which fills the instance map
 * mashupListByEndPointMap. processOutput must then run on that same instance, because it pairs the
 * i-th returned API with the i-th leaf stored for each endpoint.
 */
package com.obbenor.ui.web.platform.handlers;

import com.ibm.sterling.G11N;
import com.obbenor.baseutil.SCUtil;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIAuthorizationException;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.helpers.SCUIAdditionalDataProviderHelper;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup;
import com.obbenor.ui.web.platform.utils.SCUIPaginationUtils;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.obbenor.ui.web.platform.utils.SCUIXAPIActionUtils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.DynamicXML;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The static maps are caches shared by all instances and guarded by the class lock in
 * getMashupList and getInputNs. The instance maps are scratch state, either for one flattening run
 * or for one request's build-and-output cycle.
 */
public class SCUIXAPIAggregatorMashupHandler {
	/**
	 * Maps a mashup id to its flattened list of SCUIXAPIMashupLeafMetaData. It is created lazily,
	 * filled by massageInput, and read by readRefMashup so that an already flattened sub-aggregate
	 * is reused instead of walked again.
	 */
	private static HashMap mashupListBymashupIdMap = null;

	/**
	 * Maps a mashup id to the HashSet of input namespaces used by its leaves; this set is the
	 * value getInputNs returns.
	 */
	private static HashMap inputNSSetBymashupIdMap = null;

	/**
	 * Leaves in the order they were found. massageInput stores this very list as the cached value,
	 * which is why getMashupList builds each id on a fresh instance.
	 */
	private ArrayList allMashups = new ArrayList();

	/**
	 * The key is the mashup id concatenated with the input namespace, e.g. "getOrder" + "in1"
	 * gives "getOrderin1"; a null namespace concatenates as "null". The value is the leaf's
	 * position in allMashups.
	 */
	private HashMap indexByInputNsMashupIdMap = new HashMap();

	/**
	 * Maps each non-void output namespace to the mashup id that first claimed it; used to reject a
	 * different mashup that claims the same output namespace.
	 */
	private HashMap mashupIdByOutputNsMap = new HashMap();

	/**
	 * Maps a mashup id to the input namespace it was registered with, so the same id arriving with
	 * another namespace can be detected.
	 */
	private HashMap inputNsByMashupIdMap = new HashMap();

	private HashSet inputNsSet = new HashSet();

	/**
	 * Maps an endpoint, or "ENDPOINT_UNDEFINED", to leaves in the same order their API elements
	 * were appended to that endpoint's MultiApi element; processOutput relies on this order.
	 */
	private HashMap mashupListByEndPointMap = new HashMap();

	private final YFCLogCategory logger = YFCLogCategory
			.instance(SCUIXAPIAggregatorMashupHandler.class);

	public static final String RUNTIME_DOCUMENT_NAME = "RuntimeInputDoc";

	public static final String STATIC_DOCUMENT_NAME = "StaticInputDoc";

	public static final String APIDOC_DOCUMENT_NAME = "APIDoc";

	/**
	 * Lazily created instance used by the static methods only to reach the logger.
	 */
	private static SCUIXAPIAggregatorMashupHandler _instance = null;

	private static SCUIXAPIAggregatorMashupHandler getInstance() {
		if (_instance == null) {
			_instance = new SCUIXAPIAggregatorMashupHandler();
		}
		return _instance;
	}

	public static ArrayList getMashupList(SCUIContext uiContext,
			String mashupId) {
		// Looks up the parent's metadata, authorizes it, builds the flattened list under the class
		// lock if needed, then authorizes each leaf unless the parent carries both a resource id
		// and alternate resource ids.
		SCUIMashupMetaData mashupMetaData = SCUIMashupHelper.getMashupRegistry(uiContext).getMashupMetaData(mashupId);
		boolean isResourceIdSet = false;
		ArrayList<String> altResIdsList = mashupMetaData.getAlernateResourceIds();
		boolean altResourceIdsEmpty = altResIdsList.isEmpty();
		// Both conditions are required: a resource id "X" with an empty alternate list leaves
		// isResourceIdSet false, so every leaf is still checked.
		if(!SCUIUtils.isVoid(mashupMetaData.getResourceId()) && !altResourceIdsEmpty) {
			isResourceIdSet = true;
		}
		
		// Authorization fails before the cache is touched, so an unauthorized caller never starts
		// a flattening run.
		if (!SCUIMashupHelper.isAuthorized(mashupMetaData, uiContext)) {
			if (getInstance().logger.isEnabledFor(YFCLogLevel.ERROR)) {
				getInstance().logger
						.error(G11N.getString("resources/afc",
								"SCUIXAPIAggregatorMashupHandler: Mashup could not be authorized. Mashup ID - {1}",
								new String[] { mashupId }));
				getInstance().logger
						.error(G11N.getString("resources/afc",
								"SCUIXAPIAggregatorMashupHandler: Throwing Exception"));
			}
			SCUIAuthorizationException ex = new SCUIAuthorizationException();
			ex.setResourceId(mashupId);
			throw ex;
		} 
		ArrayList rtnList;
		synchronized (SCUIXAPIAggregatorMashupHandler.class) {
		if (mashupListBymashupIdMap == null) {
			mashupListBymashupIdMap = new HashMap();
		}
		// An empty cached list counts as missing, so an aggregate that yields no leaves is walked
		// again on every call.
		if (((ArrayList) mashupListBymashupIdMap.get(mashupId)) == null
				|| ((ArrayList) mashupListBymashupIdMap.get(mashupId)).size() == 0) {
			// A fresh instance gives empty instance maps; the list it builds becomes the shared
			// cached value.
			new SCUIXAPIAggregatorMashupHandler()
					.massageInput(uiContext, mashupId);
		}
		
		// The returned list is the cached object itself, so every caller receives the same list
		// instance.
		rtnList = (ArrayList) mashupListBymashupIdMap.get(mashupId);
		}
		if(isResourceIdSet) {
			// leaf mashups are not authorized individually when resource ids are set
		} else {
			// Leaf checks run outside the lock, on every call, including when the list came from
			// the cache.
			isLeafMashupsAuthorized(rtnList, uiContext);
		}
		return rtnList;
	}

	/**
	 * Accepts entries that are either leaves or leaf metadata and throws
	 * SCUIAuthorizationException naming the first child mashup that fails authorization;
	 * getMashupList passes metadata entries.
	 */
	public static void isLeafMashupsAuthorized(ArrayList leafMashups, SCUIContext uiContext) {
		
		Iterator it=leafMashups.iterator();
		while(it.hasNext()){
			Object o= it.next();
			SCUIXAPIMashupLeafMetaData leafMetaData=null;
			if(o instanceof SCUIXAPIMashupLeaf) {
				SCUIXAPIMashupLeaf leaf= (SCUIXAPIMashupLeaf) o;
				leafMetaData=leaf.getLeafMetaData();
			}else if (o instanceof SCUIXAPIMashupLeafMetaData ) {
				leafMetaData=(SCUIXAPIMashupLeafMetaData) o;
			}
			SCUIMashupMetaData mashupMetaData=leafMetaData.getMashupMetaData();
			if (!SCUIMashupHelper.isAuthorized(mashupMetaData, uiContext)) {
				if (getInstance().logger.isEnabledFor(YFCLogLevel.ERROR)) {
				getInstance().logger
						.error(G11N.getString("resources/afc",
								"SCUIXAPIAggregatorMashupHandler: Child mashup could not be authroized. Mashup ID - {1}",
								new String[] {leafMetaData.getMashupId() }));
				getInstance().logger
						.error(G11N.getString("resources/afc",
								"SCUIXAPIAggregatorMashupHandler: Throwing Exception"));
				}
				SCUIAuthorizationException ex = new SCUIAuthorizationException();
				ex.setResourceId(leafMetaData.getMashupId());
				throw ex;
			}
		}
		 
}
    	/**
    	 * Returns the cached set of input namespaces for an aggregate after authorizing it,
    	 * filling the cache through getMashupList when the set is absent or empty; the value is
    	 * the shared HashSet.
    	 */
    	public static Object getInputNs(SCUIContext uiContext, String mashupId) {
		
    		SCUIMashupMetaData mashupMetaData = SCUIMashupHelper.getMashupRegistry(uiContext).getMashupMetaData(mashupId);
    		// check authorization of parent mashup
    		if (!SCUIMashupHelper.isAuthorized(mashupMetaData, uiContext)) {
    			if (getInstance().logger.isEnabledFor(YFCLogLevel.ERROR)) {
    			getInstance().logger
    					.error(G11N.getString("resources/afc",
    							"SCUIXAPIAggregatorMashupHandler: Mashup could not be authorized. Mashup ID - {1}",
    							new String[] {mashupId }));
    			getInstance().logger
    					.error(G11N.getString("resources/afc",
    							"SCUIXAPIAggregatorMashupHandler: Throwing Exception"));
    			}

    			SCUIAuthorizationException ex = new SCUIAuthorizationException();
    			ex.setResourceId(mashupId);
    			throw ex;
    		}    		

    	synchronized (SCUIXAPIAggregatorMashupHandler.class) {
    	if (inputNSSetBymashupIdMap == null) {
			inputNSSetBymashupIdMap = new HashMap();
		}
		if (((HashSet) inputNSSetBymashupIdMap.get(mashupId)) == null
				|| ((HashSet) inputNSSetBymashupIdMap.get(mashupId)).size() == 0) {
			// The class monitor is reentrant, so the nested synchronized block in getMashupList
			// does not block here; that call also authorizes the leaves again.
			SCUIXAPIAggregatorMashupHandler.getMashupList(uiContext, mashupId);
		}		
		return (HashSet) inputNSSetBymashupIdMap.get(mashupId);
    	}
	}
	
	/**
	 * Starts the recursion at depth 0 with no inherited endpoint or namespaces, then publishes
	 * this instance's leaf list and namespace set under the mashup id. It runs under the class
	 * lock taken in getMashupList.
	 */
	private void massageInput(SCUIContext uiContext, String mashupId) {
		SCUIMashupMetaData mashupMetaData = SCUIMashupHelper.getMashupRegistry(uiContext).getMashupMetaData(mashupId);
		Element mashupEle = mashupMetaData.getMashupElement();
		readRefMashup(uiContext, mashupEle, null, null, null, 0);
		if (mashupListBymashupIdMap == null) {
			mashupListBymashupIdMap = new HashMap();
		}
		mashupListBymashupIdMap.put(mashupId, this.allMashups);
		if (inputNSSetBymashupIdMap == null) {
			inputNSSetBymashupIdMap = new HashMap();
		}
		inputNSSetBymashupIdMap.put(mashupId, this.inputNsSet);
	}

	/**
	 * Resolves one mashup element. A non-aggregate with an API child is a leaf and goes to
	 * readMashup. An aggregate already in the static cache has its leaves copied into this
	 * instance's maps. Otherwise each mashupRef child is resolved recursively at depth 1, passing
	 * the endpoint and namespaces down.
	 */
	private void readRefMashup(SCUIContext uiContext, Element mashupElement,
			String endpoint, String inputNS, String outputNS, int depth) {
        String mashupId = mashupElement.getAttribute("id");
        String mashupType = mashupElement.getAttribute("mashuptype");
        // An endpoint inherited from an outer reference wins over this element's own endpoint
        // attribute.
        if(SCUIUtils.isVoid(endpoint)) {
			endpoint = mashupElement.getAttribute("endpoint");
		} 
        // A mashup typed AggregateXAPI is never treated as a leaf, even when it has an API child.
        if(SCUIUtils.isVoid(mashupType) || !mashupType.equalsIgnoreCase("AggregateXAPI")) {
        Element apiEl = SCXmlUtils.getChildElement(mashupElement, "API");
        if (!SCUIUtils.isVoid(apiEl)) {
			readMashup(uiContext, mashupElement, endpoint, inputNS, outputNS);
			return;
		}
        }
		ArrayList mashupRefList = null;
		// getMashupList creates this map before massageInput runs, so this lookup does not see
		// null. An id present here is a cached sub-aggregate, and its leaves are reused as they
		// are.
		if (mashupListBymashupIdMap.get(mashupId) != null) {
			mashupRefList = (ArrayList) mashupListBymashupIdMap.get(mashupId);
			Iterator refIt = mashupRefList.iterator();
			while (refIt.hasNext()) {
				SCUIXAPIMashupLeafMetaData leafMashupMetaData = (SCUIXAPIMashupLeafMetaData) refIt
						.next();
				// The size is read before the add, so it equals the index the new entry receives.
				int i = this.allMashups.size();
				this.allMashups.add(leafMashupMetaData);
				String refMashupId = leafMashupMetaData.getMashupId();
				String refInputNS = leafMashupMetaData.getInputNS();
				this.indexByInputNsMashupIdMap.put(refMashupId + refInputNS,
						new Integer(i));
				this.inputNsByMashupIdMap.put(refMashupId, refInputNS);
				this.inputNsSet.add(refInputNS);
				HashSet outputNsSet = leafMashupMetaData.getOutputNSs();
				Iterator it = outputNsSet.iterator();
				while (it.hasNext()) {
					String outputns = (String) it.next();
					if (!SCUIUtils.isVoid(outputns)) {
						this.mashupIdByOutputNsMap.put(outputns, refMashupId);
					}
				}
			}
			return;
		} 
		
			mashupRefList = SCXmlUtils.getChildren(mashupElement, "mashupRef");
			// A top-level aggregate with no mashupRef children only logs. The cached list stays
			// empty, and getMashupList will retry it on later calls.
			if (mashupRefList.size() == 0 && depth == 0) {
				if (getInstance().logger.isEnabledFor(YFCLogLevel.ERROR)) {
					logger
							.error(G11N
									.getString(
											"resources/afc",
											"SCUIXAPIAggregatorMashupHandler: Mashup has no reference element <mashupRef> {1}",
											new String[] { mashupId }));
						}				
				return;
			}
			// With several references, namespaces inherited from the parent are dropped so that
			// each reference uses its own APINamespace; with exactly one reference the inherited
			// pair passes through.
			if (mashupRefList.size() > 1) {
				inputNS = null;
				outputNS = null;
			}
			Iterator it = mashupRefList.iterator();
			while (it.hasNext()) {
				Element mashRefElement = (Element) it.next();
				String refMashupId = mashRefElement.getAttribute("id");
				// endpoint is not reset inside the loop. The first endpoint found, whether
				// inherited or from an earlier sibling, therefore applies to all later siblings.
				if(SCUIUtils.isVoid(endpoint)) {
					endpoint = mashRefElement.getAttribute("endpoint");
				} 
				Element namespaceEl = SCXmlUtils.getChildElement(
						mashRefElement, "APINamespace");
				// A reference's APINamespace is read only when both namespaces are void, so a
				// single reference under a parent that supplied namespaces keeps the parent's.
				if (!SCUIUtils.isVoid(namespaceEl)
						&& (SCUIUtils.isVoid(inputNS) && SCUIUtils
								.isVoid(outputNS))) {
					inputNS = namespaceEl.getAttribute("inputNS");
					outputNS = namespaceEl.getAttribute("outputNS");
				}
				SCUIMashupMetaData mashupMetaData = SCUIMashupHelper.getMashupRegistry(uiContext)
						.getMashupMetaData(refMashupId);
				readRefMashup(uiContext, mashupMetaData.getMashupElement(), endpoint, inputNS, outputNS,
						1);
				// Cleared so the next sibling does not inherit this reference's namespaces, e.g.
				// "in1"/"out1" from the first reference reaching the second one.
				inputNS = null;
				outputNS = null;
			} 
	}

	/**
	 * Fills inputNS, outputNS and endpoint from the leaf's own definition only where the caller
	 * passed a void value, then registers the leaf.
	 */
	private void readMashup(SCUIContext uiContext, Element mashupElement,
			String endpoint, String inputNS, String outputNS) {
		String mashupId = mashupElement.getAttribute("id");
		Element namespaceEl = SCXmlUtils.getChildElement(mashupElement,
				"APINamespace");
		if (SCUIUtils.isVoid(inputNS) && !SCUIUtils.isVoid(namespaceEl)) {
			inputNS = namespaceEl.getAttribute("inputNS");
		}
		if (SCUIUtils.isVoid(outputNS) && !SCUIUtils.isVoid(namespaceEl)) {
			outputNS = namespaceEl.getAttribute("outputNS");
		}
		if (SCUIUtils.isVoid(endpoint)) {
			endpoint = mashupElement.getAttribute("endpoint");
		}
		massageMashup(uiContext,mashupElement, mashupId, endpoint, inputNS, outputNS);
	}

	/**
	 * Builds leaf metadata and registers it. A conflict drops the leaf, a duplicate at a known
	 * index is merged, and otherwise the leaf is appended and indexed in all four instance
	 * structures.
	 */
	private void massageMashup(SCUIContext uiContext,Element mashupElement, String mashupId,
			String endpoint, String inputNS, String outputNS) {
			
		SCUIMashupMetaData mashupMetaData = SCUIMashupHelper
		.getMashupRegistry(uiContext).getMashupMetaData(mashupId);
		     
		SCUIXAPIMashupLeafMetaData leafMashupMetaData = new SCUIXAPIMashupLeafMetaData(
				mashupId, inputNS, outputNS, endpoint, mashupMetaData);
		// -2 means a conflict and the leaf is skipped; -1 means the leaf is new; zero or more is
		// the index of the existing entry to merge with.
		int index = mashupExistsInList(mashupId, inputNS, outputNS);
		if (index == -2) {
			return;
		}
		if (index != -1) {
			SCUIXAPIMashupLeafMetaData mashupInList = (SCUIXAPIMashupLeafMetaData) this.allMashups
					.get(index);
			boolean ismerged = mergeMashups(index, mashupInList,
					leafMashupMetaData);
			if (ismerged) {
				return;
			}
		}
		int i = this.allMashups.size();
		// A void inputNS is replaced by whatever the metadata reports, so the index key, the
		// namespace map and the set all use the same value.
		if (SCUIUtils.isVoid(inputNS)) {
			inputNS = leafMashupMetaData.getInputNS();
		}
		this.allMashups.add(leafMashupMetaData);
		this.indexByInputNsMashupIdMap.put(mashupId + inputNS, new Integer(i));
		this.inputNsByMashupIdMap.put(mashupId, inputNS);
		this.inputNsSet.add(inputNS);
		HashSet outputNsSet = leafMashupMetaData.getOutputNSs();
		Iterator it = outputNsSet.iterator();
		while (it.hasNext()) {
			String outputns = (String) it.next();
			if (!SCUIUtils.isVoid(outputns)) {
				this.mashupIdByOutputNsMap.put(outputns, mashupId);
			}
		}
		
	}

	/**
	 * Keeps the existing entry and its endpoint, only logging when the new endpoint differs. New
	 * output namespaces are added to it and recorded as owned by this mashup. It always returns
	 * true.
	 */
	private boolean mergeMashups(int index,
			SCUIXAPIMashupLeafMetaData mashupInList,
			SCUIXAPIMashupLeafMetaData leafMashupMetaData) {
		if (!mashupInList.getEndpoint()
				.equals(leafMashupMetaData.getEndpoint())) {
			if (this.logger.isEnabledFor(YFCLogLevel.ERROR)) {
				this.logger
						.error(G11N
								.getString(
										"resources/afc",
										"SCUIXAPIAggregatorMashupHandler: Mashups with same mashupIds {1} and inputNS {2} found having different endpoints using only one endpoint {3}",
										new String[] {
												mashupInList.getMashupId(),
												mashupInList.getInputNS(),
												mashupInList.getEndpoint() }));
			}
		}
		if (!mashupInList.getOutputNSs().containsAll(
				leafMashupMetaData.getOutputNSs())) {
			mashupInList.addAllOutPutNSs(leafMashupMetaData.getOutputNSs());
			Iterator it = leafMashupMetaData.getOutputNSs().iterator();
			while (it.hasNext()) {
				this.mashupIdByOutputNsMap.put(it.next(),
						leafMashupMetaData.getMashupId());
			}
		}
		// Removing and re-adding at the same index keeps list order and the stored indices
		// unchanged.
		this.allMashups.remove(index);
		this.allMashups.add(index, mashupInList);
		return true;
	}

	/**
	 * Example: A is registered with "in1"/"out1". A second A with "in2"/"out1" returns -2. A with
	 * "in1"/"out1" returns 0 and is merged. A with "in2"/"out2" skips the ownership check, finds
	 * no "Ain2" key, and returns -1, so it is appended.
	 */
	private int mashupExistsInList(String mashupId, String inputNS,
			String outputNS) {
		int index = -1;

		String existingMashupId = (String) this.mashupIdByOutputNsMap
				.get(outputNS);
		// A void owner means the output namespace is unclaimed, and only the combined
		// id-plus-input key decides.
		if (!SCUIUtils.isVoid(existingMashupId)) {
			if (!mashupId.equals(existingMashupId)) {
				if (this.logger.isEnabledFor(YFCLogLevel.ERROR)) {
					this.logger
							.error(G11N
									.getString(
											"resources/afc",
											"SCUIXAPIAggregatorMashupHandler: Two different mashups with same output namespaces{1}, {2} found. Ignoring the mashup with id {3}",
											new String[] { mashupId,
													existingMashupId, mashupId }));
				}
				return -2;
			}
			String existingInputNS = (String) this.inputNsByMashupIdMap
					.get(mashupId);
			if (!SCUIUtils.isVoid(existingInputNS)) {
				if (!inputNS.equals(existingInputNS)) {
					if (this.logger.isEnabledFor(YFCLogLevel.ERROR)) {
						this.logger
								.error(G11N
										.getString(
												"resources/afc",
												"SCUIXAPIAggregatorMashupHandler: Two mashups with id {1} with different input namespaces{2}, {3} found. Ignoring the mashup with namespace {4}",
												new String[] { mashupId,
														existingInputNS, inputNS,
														inputNS }));

					}

					return -2;
				}

			}
		}

		if (this.indexByInputNsMashupIdMap.get(mashupId + inputNS) != null) {
			index = ((Integer) this.indexByInputNsMashupIdMap.get(mashupId
					+ inputNS)).intValue();
		}

		return index;
	}

	/**
	 * Pairs each cached leaf with the request input element registered under its input namespace;
	 * a namespace missing from the map gives a null input element. The result keeps the cached
	 * order.
	 */
	public ArrayList createLeafMashup(SCUIContext uiContext, String mashupId,
			HashMap inputElbyInputNS) {
		ArrayList flattenedMashupMetas = getMashupList(uiContext, mashupId);
		ArrayList FlattenedMashups = new ArrayList();
		Iterator it = flattenedMashupMetas.iterator();
		while (it.hasNext()) {
			SCUIXAPIMashupLeafMetaData leafMetaData = (SCUIXAPIMashupLeafMetaData) it
					.next();
			Element inputEl = (Element) inputElbyInputNS.get(leafMetaData
					.getInputNS());
			SCUIXAPIMashupLeaf leafMashup = new SCUIXAPIMashupLeaf();
			leafMashup.setLeafMetaData(leafMetaData);
			leafMashup.setInputElement(inputEl);
			FlattenedMashups.add(leafMashup);

		}
		return FlattenedMashups;
	}

	/**
	 * Copies the definition's API element, evaluates its static Input through DynamicXML, merges
	 * that with the runtime input, and builds a new API element with Name, optional FlowName and
	 * SortOutput, Input and Template. The result is stored on the leaf, wrapped in a getPage call
	 * for pagination mashups.
	 */
	private void mergeAPIInputs(SCUIContext uiContext,
			SCUIXAPIMashupLeaf leafMashup, Element inputEl) {
		String mashupId = leafMashup.getLeafMetaData().getMashupId();
		SCUIMashupMetaData mashupMetaData = leafMashup.getLeafMetaData().getMashupMetaData();
		Element mashupApiEl = SCXmlUtils.getChildElement(mashupMetaData.getMashupElement(), "API");
		boolean isPagaintedMashup = SCUIPaginationUtils.isPaginationMashup(
				uiContext, mashupMetaData);
		if (SCUIUtils.isVoid(mashupApiEl)) {
			if (this.logger.isEnabledFor(YFCLogLevel.ERROR)) {
				this.logger
						.error(G11N
								.getString(
										"resources/afc",
										"SCUIXAPIAggregatorMashupHandler: NO XAPI Element found inside mashup element in mashup.xml for {1}",
										new String[] { mashupId }));
			}
			throw new SCUIMashupException(
					"NO XAPI Element is found inside mashup element in mashup.xml for "
							+ mashupId);
		}
		// Importing into a separate document means cleanupInput below works on the copy, not on
		// the registry's mashup element.
		Document staticDoc = SCXmlUtils
				.createDocument(SCUIXAPIAggregatorMashupHandler.STATIC_DOCUMENT_NAME);
		SCXmlUtils.importElement(staticDoc.getDocumentElement(), mashupApiEl);
		YFCDocument yfcStaticDoc = YFCDocument.getDocumentFor(staticDoc);
		YFCElement yfcAPIEl = (YFCElement) yfcStaticDoc.getElementsByTagName(
				"API").item(0);
		YFCElement e = yfcAPIEl.getChildElement("Input");
		String cachedAttrib = mashupMetaData
		.getMashupElement().getAttribute("cached");
		// For PAGE or SESSION cached mashups, the static input is kept on the leaf before cleanup
		// runs.
		if ("PAGE".equals(cachedAttrib) || "SESSION".equals(cachedAttrib) ) {
			leafMashup.setMashupStaticInput(e.getFirstChildElement().getDOMNode());
		}
		DynamicXML yfcStaticInput = new DynamicXML(e.getFirstChildElement());
		SCUIPlatformUtils.cleanupInput(e);
		YFCElement yfcInputEL = null;
		// Runtime input can arrive in four shapes. A wrapper with an Input child, or a pagination
		// wrapper with API/Input, yields the first child of that Input. An element named Input
		// yields its own first child. Any other element is used as is.
		if (!SCUIUtils.isVoid(inputEl)) {
			SCXmlUtils.createDocument("RuntimeInputDoc");
			YFCElement givenYInpEl = SCUIPlatformUtils.getYFCElementFor(inputEl);
			
			YFCElement givenChildYInpele = givenYInpEl
			.getChildElement("Input");
			if (SCUIUtils.isVoid(givenChildYInpele) && isPagaintedMashup) {
				givenChildYInpele = givenYInpEl
						.getChildElement("API");
				if (!SCUIUtils.isVoid(givenChildYInpele)) {
					givenChildYInpele = givenChildYInpele.getChildElement("Input");
				}
			}
			
			if (SCUIUtils.isVoid(givenChildYInpele)) {
				if (!SCUIUtils.isVoid(givenYInpEl.getTagName())
						&& givenYInpEl.getTagName().equals("Input")) {
					yfcInputEL = givenYInpEl.getFirstChildElement();
				} else {
					yfcInputEL = givenYInpEl;
				}
			} else {
				yfcInputEL = givenChildYInpele.getFirstChildElement();
			}
		}
		uiContext.replaceAttribute("SCUI_XAPICALL_ATTR", "SCUI_XAPICALL");

		// The runtime input comes first and the evaluated static input second. If the merge yields
		// nothing, the leaf fails with SCUIMashupException.
		YFCElement mergedInputEl = Util.mergeInput(yfcInputEL, yfcStaticInput
				.getElement(uiContext.getRequest()));
		if (SCUIUtils.isVoid(mergedInputEl)) {
			if (this.logger.isEnabledFor(YFCLogLevel.ERROR)) {
				this.logger
						.error(G11N
								.getString(
										"resources/afc",
										"SCUIXAPIAggregatorMashupHandler: No mashup dynamic input found in the request or  static input found in mashup xml {1}",
										new String[] { mashupId }));
			}
			throw new SCUIMashupException(
					"No mashup dynamic input found in the request or  static input found in mashup xml "
							+ mashupId);
		}
		YFCDocument apiDoc = YFCDocument.createDocument("APIDoc");
		YFCElement apiEl = apiDoc.createElement("API");
		apiEl.setAttribute("Name", yfcAPIEl.getAttribute("Name"));
		if (yfcAPIEl.hasAttribute("FlowName")) {
			apiEl.setAttribute("FlowName", yfcAPIEl.getAttribute("FlowName"));
		}
		if (yfcAPIEl.hasAttribute("SortOutput")) {
			apiEl.setAttribute("SortOutput", yfcAPIEl.getAttribute("SortOutput"));
		}
		YFCElement apiInputEl = apiEl.createChild("Input");
		apiInputEl.appendChild(apiDoc.importNode(mergedInputEl, true));
		YFCElement templateEl = yfcAPIEl.getChildElement("Template");
		apiEl.appendChild(apiDoc.importNode(templateEl, true));
		// The YFC element is serialized and reparsed so the stored result is a plain DOM element.
		Element rtnEle = SCXmlUtils.createFromString(apiEl.toString())
				.getDocumentElement();
		// The result has the form <API Name="getPage"><Input>copy of caller input, with its API
		// child replaced by the merged API</Input></API>. With a null caller input the Input stays
		// empty.
		if (isPagaintedMashup && rtnEle.getTagName().equals("API")) {
			String docString = "<API Name=\"getPage\"/>";
			Element finalElem = SCXmlUtil.createFromString(docString)
					.getDocumentElement();
			Element newInputEl = SCXmlUtil.createChild(finalElem,
					"Input");
			Element copyPageElem = SCXmlUtil.getCopy(inputEl);
			if (!SCUIUtils.isVoid(copyPageElem)) {
				Element localApiElem = SCXmlUtil.getChildElement(copyPageElem,
						"API");
				SCXmlUtil.removeNode(localApiElem);
				SCXmlUtil.importElement(copyPageElem, rtnEle);
				SCXmlUtil.importElement(newInputEl, copyPageElem);
			}
			leafMashup.setMergedXAPIElement(finalElem);
		} else {
			leafMashup.setMergedXAPIElement(rtnEle);
		}

	}

	/**
	 * Returns a map from endpoint to MultiApi element. It also fills this instance's
	 * mashupListByEndPointMap, so processOutput must be called on the same instance.
	 */
	public HashMap getInputApiElement(SCUIContext uiContext, String mashupId,
			HashMap inputElbyInputNS) {
		HashMap multiAPIDocByEndPointMap = new HashMap();
		ArrayList flattenedMashups = createLeafMashup(uiContext, mashupId,
				inputElbyInputNS);
		createInputApiElement(uiContext, flattenedMashups,
				multiAPIDocByEndPointMap);
		return multiAPIDocByEndPointMap;

	}

	/**
	 * Builds each leaf's API call in order, letting an SCUIXAPIMashup rewrite its input first. The
	 * call is validated and appended to its endpoint's MultiApi element, and the leaf is recorded
	 * in the matching list so the two stay index-aligned.
	 */
	public void createInputApiElement(SCUIContext uiContext,
			ArrayList flattenedMashups, HashMap multiAPIDocByEndPointMap) {
		if (SCUIUtils.isVoid(this.mashupListByEndPointMap)) {
			this.mashupListByEndPointMap = new HashMap();
		}
		if (SCUIUtils.isVoid(multiAPIDocByEndPointMap)) {
			multiAPIDocByEndPointMap = new HashMap();
		}
		Iterator it = flattenedMashups.iterator();
		while (it.hasNext()) {
			SCUIXAPIMashupLeaf leafMashup = (SCUIXAPIMashupLeaf) it.next();
			SCUIXAPIMashupLeafMetaData leafMetaData = leafMashup
					.getLeafMetaData();
			ISCUIMashup mashupClass = SCUIMashupHelper.getMashupRegistry(uiContext).getMashupClassInstance(leafMetaData.getMashupMetaData());
			Element inputEl = leafMashup.getInputElement();
			if (mashupClass instanceof SCUIXAPIMashup) {
				SCUIXAPIMashup obj = (SCUIXAPIMashup) mashupClass;
				inputEl = obj.processInput(leafMashup.getInputElement(), leafMetaData.getMashupMetaData(), uiContext);
			}
			mergeAPIInputs(uiContext, leafMashup, inputEl);
			try {
				validateLeafMashupInput(uiContext, leafMashup.getMashupId(),
						leafMashup.getMergedXAPIElement());
			} catch (YFCException yEx) {
				if (this.logger.isEnabledFor(YFCLogLevel.ERROR)) {
					if (!Manager.getBooleanProperty("yfs",
							"uifwkimpl.donotlog.apiexception", false)) {
						this.logger
								.error("SCUIXAPIMashup: Mashup Input Exception occurred for Mashup : "
										+ leafMashup.getMashupId()
										+ SCUIUtils.getExceptionAsString(yEx)
										+ " ");
						this.logger
								.error("SCUIXAPIMashup: Throwing Exception");
					}
				}
				throw new APIManager.XMLExceptionWrapper(yEx.getXML()
						.getDocumentElement());
			}

			String endPoint = leafMashup.getLeafMetaData().getEndpoint();
			YFCDocument multiApiDoc = null;
			YFCElement multiApiEl = null;
			ArrayList mashupList = null;
			// Leaves without an endpoint are grouped under the key "ENDPOINT_UNDEFINED".
			if (!SCUIUtils.isVoid(endPoint)) {
				multiApiEl = (YFCElement) multiAPIDocByEndPointMap.get(endPoint);
				mashupList = (ArrayList) this.mashupListByEndPointMap
						.get(endPoint);
			} else {
				multiApiEl = (YFCElement) multiAPIDocByEndPointMap
						.get("ENDPOINT_UNDEFINED");
				mashupList = (ArrayList) this.mashupListByEndPointMap
						.get("ENDPOINT_UNDEFINED");
			}
			if (multiApiEl == null) {
				multiApiDoc = YFCDocument.createDocument("MultiApi");
				multiApiEl = multiApiDoc.getDocumentElement();
				

			}
			if (mashupList == null) {
				mashupList = new ArrayList();
			}
			
			// Importing into the existing MultiApi owner document appends calls in the same order
			// the leaves are added to mashupList.
			multiApiDoc = multiApiEl.getOwnerDocument();
			multiApiEl.appendChild(multiApiDoc.importNode(SCUIPlatformUtils.getYFCElementFor(leafMashup
					.getMergedXAPIElement()), true));
			
			mashupList.add(leafMashup);
			if (!SCUIUtils.isVoid(endPoint)) {
				multiAPIDocByEndPointMap.put(endPoint, multiApiEl);
				this.mashupListByEndPointMap.put(endPoint, mashupList);
			} else {
				multiAPIDocByEndPointMap.put("ENDPOINT_UNDEFINED", multiApiEl);
				this.mashupListByEndPointMap
						.put("ENDPOINT_UNDEFINED", mashupList);
			}
			
		}

	}

	/**
	 * For each endpoint, pairs the i-th returned API element with the i-th leaf. It optionally
	 * sorts the output, runs data providers, and lets an SCUIXAPIMashup rewrite the result. A copy
	 * is stored on the leaf and optionally published under each output namespace.
	 */
	public void processOutput(SCUIContext uiContext, HashMap outputElByEndPoint, boolean setOutputInRequest) {
		Set endPointsSet = outputElByEndPoint.keySet();
		Iterator endPointIt = endPointsSet.iterator();
		while (endPointIt.hasNext()) {
			String endPoint = (String) endPointIt.next();
			YFCElement multiApiYEl = (YFCElement)outputElByEndPoint.get(endPoint);
			Element multiApiEl = (Element)multiApiYEl.getDOMNode();
			ArrayList childApis = SCXmlUtils
					.getChildren(multiApiEl, "API");
			
			ArrayList mashupList = (ArrayList) this.mashupListByEndPointMap
					.get(endPoint);
			// A size mismatch returns from the whole method, so endpoints not yet visited get no
			// output, while ones already handled keep theirs.
			if (childApis.size() != mashupList.size()) {
				if (this.logger.isEnabledFor(YFCLogLevel.ERROR)) {
					this.logger
							.error(G11N
									.getString(
											"resources/afc",
											"SCUIXAPIAggregatorMashupHandler: Mismatch in multiapi return size and mashup size for endPoint {1}",
											new String[] { endPoint }));
				}
				return;
			}
			for (int i = 0; i < childApis.size(); i++) {
				Element apiEl = (Element) childApis.get(i);
				Element outputEl = SCXmlUtils.getChildElement(apiEl,
						"Output");
				outputEl = SCXmlUtil.getFirstChildElement(outputEl);
				SCUIXAPIMashupLeaf leafMashup = (SCUIXAPIMashupLeaf) mashupList.get(i);
				Element mergedXAPIElem = leafMashup.getMergedXAPIElement();
				// SortOutput is copied by mergeAPIInputs. The getPage wrapper used for pagination
				// leaves has no such attribute, so parseBoolean sees an empty string and sorting
				// is off.
				boolean sortOutput = Boolean.parseBoolean(mergedXAPIElem.getAttribute("SortOutput"));
				if (sortOutput) {
					Element template = SCXmlUtil.getChildElement(mergedXAPIElem, "Template");
					if(template != null)
					SCUIPlatformUtils.sortOutput(uiContext,
							getYFCElement(outputEl),
							getYFCElement(template).getFirstChildElement());
				}
				boolean skipDataProvider= false;
				// A context attribute "skipDataProvider" equal to Y, ignoring case, disables data
				// providers for every leaf; the mashup metadata can disable them for a single
				// leaf.
				if (!SCUtil.isVoid(uiContext.getAttribute("skipDataProvider")) &&  SCUtil.equals(((String)uiContext.getAttribute("skipDataProvider")).toUpperCase(), "Y")) {
					skipDataProvider = true;
				}
				if (!SCUIUtils.isVoid(outputEl)
						&& (!skipDataProvider) && (!leafMashup
								.getLeafMetaData().getMashupMetaData().getSkipDataProvider()) ) {
					SCUIAdditionalDataProviderHelper.checkForDataProviders(uiContext,
							leafMashup.getInputElement(), outputEl);
				}

				ISCUIMashup mashupClass = SCUIMashupHelper.getMashupRegistry(uiContext).getMashupClassInstance(leafMashup.getLeafMetaData().getMashupMetaData());
				if (mashupClass instanceof SCUIXAPIMashup) {
					SCUIXAPIMashup obj = (SCUIXAPIMashup) mashupClass;
					outputEl = obj.processOutput(outputEl, leafMashup.getLeafMetaData().getMashupMetaData(), uiContext);
				}
				// The copy, not the node from the response document, is what the leaf stores and
				// what gets published.
				Element oEl = SCXmlUtil.getCopy(outputEl);
				leafMashup.setOutputElement(oEl);
				
				if (setOutputInRequest) {
					Set set = leafMashup.getLeafMetaData().getOutputNSs();
					Iterator outputIt = set.iterator();
					while (outputIt.hasNext()) {
						String outputNs = (String) outputIt.next();
						if (!SCUIUtils.isVoid(outputNs)) {
							// Every non-void output namespace receives the same element, both as a
							// context attribute and as screen data.
							uiContext.setAttribute(outputNs, oEl);
							uiContext.getGUIDataContext(true).addScreenData(outputNs, oEl);
						}
					}

				}
			} 
		}
	
	}

	/**
	 * Takes the Input child of the merged call. For pagination mashups it descends to the first
	 * Page/API/Input under it, matching the getPage wrapper, and validates that element's first
	 * child.
	 */
	protected void validateLeafMashupInput(SCUIContext context,
			String mashupId, Element inputEl) {
		Element inputElem = SCXmlUtil.getChildElement(inputEl,
				"Input");
		if (SCUIPaginationUtils.isPaginationMashup(context, mashupId)) {
			String pathStr = "Page/API/Input";
			ArrayList<Element> inputElementList = SCXmlUtil
					.getElements(inputElem, pathStr);
			inputElem = inputElementList.get(0);
		}
		Element input = SCXmlUtil.getFirstChildElement(inputElem);
		SCUIXAPIActionUtils.validateMashupInput(context, mashupId, input);
	}
	/**
	 * Wraps a DOM element in a YFCElement bound to its owner document; a null element gives null.
	 */
	private static  YFCElement getYFCElement(Element elem) {
		if (elem == null)
			return null;
        YFCDocument doc = YFCDocument.getDocumentFor(elem.getOwnerDocument());
        return new YFCElement(doc,elem);
}
	

}
