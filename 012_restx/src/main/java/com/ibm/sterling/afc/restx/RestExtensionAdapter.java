/*
 * Default extension that handles no service or output step itself, resolves no links, builds a
 * plain RestXAPIFilter and chooses a pagination strategy for each API name. getConfig gives
 * subclasses the config passed to init.
 */
package com.ibm.sterling.afc.restx;

import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RestExtensionAdapter implements IRestExtension {
	private RestConfig cfg;
	@Override
	public void init(RestConfig cfg) {
		this.cfg = cfg;
	}
	protected RestConfig getConfig() {
		return this.cfg;
	}
	@Override
	public boolean handleService(HttpServletRequest req,
			HttpServletResponse resp) throws ServletException, IOException {
		return false;
	}

	@Override
	public void afterService(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
	}

	@Override
	public boolean handleOutput(HttpServletResponse resp, ServletResponse ret)
			throws IOException {
		return false;
	}
	@Override
	public RestXAPIFilter getNewAPIFilter() {
		return new RestXAPIFilter(getConfig());
	}
	private boolean isLoaded = false;
	/**
	 * The loaded flag belongs to each instance while the map is static, so each adapter instance
	 * reads the "restPagination" template once, on its first call, into the shared map.
	 */
	private final static Map<String,String> paginationStrategyMap = new HashMap<String,String>();
	@Override
	public String getPaginationStrategy(String apiName) {
		synchronized (paginationStrategyMap) {
			if (!isLoaded) {
				isLoaded = true;
				Map<String,String> internMap = new HashMap<String,String>();
				YFCDocument doc = YCPTemplateManager.getInstance().getResourceTemplate(null, "restPagination", null, null);
				if (doc != null) {
					for (YFCElement api : doc.getDocumentElement().getChildren("Api")) {
						String name = api.getAttribute("Name");
						String strategy = api.getAttribute("Strategy");
						// Equal strategy strings are mapped to a single String instance, so APIs
						// with the same strategy share it.
						if (internMap.containsKey(strategy)) {
							strategy = internMap.get(strategy);
						} else {
							internMap.put(strategy, strategy);
						}
						paginationStrategyMap.put(name, strategy);
					}
				}
			}
		}
		// Priority is the pagination.strategy.<api> config, then the template entry, then
		// pagination.strategy, with ROWNUM as the last default.
		String strategy = getConfig().getConfigParam("pagination.strategy."+ apiName, null);
		if (strategy == null) strategy = paginationStrategyMap.get(apiName);
		if (strategy == null) strategy = getConfig().getConfigParam("pagination.strategy", "ROWNUM");
		return strategy;
	}
	@Override
	public String resolveLinkToResource(HttpServletRequest req,
			String resource) {
		return null;
	}

}
