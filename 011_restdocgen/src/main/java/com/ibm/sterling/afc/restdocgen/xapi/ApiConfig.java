/*
 * Turns an API name into the REST endpoints that document it. The name is split into a verb prefix
 * (get, manage, create, modify, change, delete) and a resource part, and each verb maps to set
 * HTTP methods and paths. Each mapping has a priority, and a lower number wins when several APIs
 * claim the same method and path. Every API also gets a POST /invoke/<apiName> mapping. RequestURL
 * equality uses only the method and path, which lets callers drop duplicate endpoints across APIs.
 */
package com.ibm.sterling.afc.restdocgen.xapi;

import com.ibm.sterling.afc.restdocgen.MethodType;
import com.ibm.sterling.afc.restx.NameMapper;
import com.ibm.sterling.afc.restx.RestXapiMeta;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApiConfig {
	private static final YFCLogCategory cat = YFCLogCategory.instance(ApiConfig.class);
	
	
	/**
	 * One shared instance; the only instance state is the shared ignored-API set, which is filled
	 * once in the static block.
	 */
	private static final ApiConfig instance = new ApiConfig();

	
	public static ApiConfig getInstance() {
		return instance;
	}

	
	/**
	 * Links one endpoint to the API that serves it. Its natural order is by priority only,
	 * ascending.
	 */
	public static class RequestMapping implements Comparable<RequestMapping> {
		
		private final RequestURL url;
		private final String apiName;
		private final int priority;

		public RequestMapping(RequestURL url, String apiName, int priority) {
			super();
			this.url = url;
			this.apiName = apiName;
			this.priority = priority;
		}

		public RequestURL getUrl() {
			return url;
		}

		public String getApiName() {
			return apiName;
		}
		
		public int getPriority() {
			return priority;
		}
		
		public int compareTo(RequestMapping o) {
			// Ascending order, so 10 sorts before 50 and 50 before 1000.
			return Integer.valueOf(priority).compareTo(o.priority);
		}
		
		/**
		 * Looks up metadata by the URL's resource name. For /invoke mappings that resource name is
		 * the API name itself.
		 */
		public RestXapiMeta.ApiInfo getApiInfo() {
			return RestXapiMeta.getInstance().getApiInfo(url.getResourceName(), apiName);
		}
	}
	
	public static class RequestURL implements Comparable<RequestURL> {
		private final MethodType method;
		private final String resourceName;
		private final String url;
		private RequestURL(MethodType method, String resourceName, String url) {
			super();
			this.method = method;
			this.resourceName = resourceName;
			this.url = url;
		}
		
		public MethodType getMethod() {
			return method;
		}
		
		public String getURL() {
			return url;
		}
		
		/**
		 * hashCode and equals both leave out resourceName, so two APIs that produce the same
		 * method and path count as one endpoint.
		 */
		@Override
		public int hashCode() {
			return method.hashCode() + url.hashCode();
		}
		
		@Override
		public boolean equals(Object o) {
			RequestURL other = (RequestURL)o;
			return method.equals(other.method) && url.equals(other.url);
		}
		
		@Override
		public String toString() {
			return method + " " + url;
		}
		
		public String getResourceName() {
			return resourceName;
		}
		
		//For the same urls: order GET-POST-PATCH-DELETE;
		//For the different urls, simply sort by the url
		private static Integer getOrdinal(RequestURL url)
		{
			// Any method not listed here ranks 0, after DELETE, and compareTo then breaks the tie
			// by enum name.
			switch( url.getMethod()) {
			case GET:
				return -10;
			case POST:
				return -8;
			case PATCH:
				return -6;
			case DELETE:
				return -4;
			}
			return 0;
		}
		@Override
		public int compareTo(RequestURL o) {
			int diff = getURL().compareTo(o.getURL()) ;
			if( 0 == diff ) {
				diff = getOrdinal(this).compareTo(getOrdinal(o));
				if(0==diff)  {
					diff = getMethod().name().compareTo( o.getMethod().name() );
				}
			}
			return diff;
			
		}
	}
	
	
	
	
	/**
	 * APIs named here keep only their /invoke mapping, even though they start with "get".
	 */
	private static final Set<String> ignoredApis = new HashSet<String>();
	
	static {
		ignoredApis.add("getPage");
		ignoredApis.add("getSortedData");
	}
	
	private ApiConfig() {}

	
	
	
	/**
	 * Strips only the first tail in argument order that matches. Example: "OrderDetails" with
	 * ("Details", "Hierarchy") gives "Order". No match returns the input unchanged.
	 */
	private String removeTail(String from, String ... tails)
	{
		for( String tail : tails) {
			if( from.endsWith(tail) ) {
				return from.substring(0, from.length() - tail.length());
			}
		}
		return from;
	}
	
	public List<RequestMapping> getURLs(String apiName) {
		List<RequestMapping> ret = new ArrayList<RequestMapping>();
		String prefix = null;
		String resource = null;
		
		// The first matching prefix wins, and later candidates are not tried. Example:
		// "getOrderList" gives prefix "get" and resource "OrderList". A name with no listed prefix
		// leaves prefix null.
		for( String candidate : new String[]{"get","manage","create","modify","change", "delete"}) {
			if( apiName.startsWith(candidate)) {
				prefix = candidate; 
				resource = apiName.substring(candidate.length());
				break;
			}
		}
		if( prefix != null && !ignoredApis.contains(apiName)) {
			switch( prefix ) {
			case "get" :
				// Example: "getOrderList" gives GET /<rest(Order)> at priority 10, plus GET
				// /<rest(Order)>/{id} at 1000. The higher number lets a get...Details API at 10
				// win that detail path.
				if( resource.endsWith("List") ) {
					addList(ret, removeTail(resource, "List"), apiName);
				} else {
					addDetail(ret, removeTail(resource, "Details", "Hierarchy"), apiName);
				}
				break;
			// One manage API yields POST, PATCH and DELETE at priority 10. These outrank the
			// priority-50 mappings of separate create/modify/delete APIs for the same resource.
			case "manage":
				resource = removeTail(resource, "Hierarchy");
				addCreate(ret, resource, apiName, true);
				addModify(ret, resource, apiName, true);
				addDelete(ret, resource, apiName, true);
				break;
			case "create":
				addCreate(ret, removeTail(resource, "Hierarchy"), apiName, false);
				break;
			case "modify":
			case "change":
				addModify(ret, removeTail(resource, "Hierarchy"), apiName, false);
				break;
			case "delete":
				addDelete(ret, removeTail(resource, "Hierarchy"), apiName, false);
				break;
			}
		}
		
		
		
		//All of them should be exposed via invoke
		ret.add(new RequestMapping(new RequestURL(MethodType.POST, apiName, "/invoke/" + apiName), apiName, 50));
		
		// The printable list is built only when verbose logging is on, so the string work is
		// skipped otherwise.
		if( cat.isVerboseEnabled() ) {
			List<String> lst = new ArrayList<String>(ret.size());
			for( RequestMapping mapping : ret) {
				lst.add( mapping.getUrl().toString()) ;
			}
			cat.verbose("API " + apiName + " exposed as:" + lst);
		}
		return ret;
	}
	
	private RequestMapping map(MethodType type, String resourceName, boolean isDetail, String apiName, int priority)
	{
		// The detail form adds "/{id}" to the REST name of the resource, while the collection form
		// is the REST name alone.
		String url = isDetail ?
				"/" + NameMapper.toRest(resourceName) + "/{id}"
				: "/" + NameMapper.toRest(resourceName);
		return new RequestMapping(new RequestURL(type, resourceName, url), apiName, priority);
	}

	private void addList(List<RequestMapping> ret, String resource, String apiName)
	{
		ret.add(map(MethodType.GET, resource, false, apiName, 10));
		ret.add(map(MethodType.GET, resource, true, apiName, 1000));
	}
	
	private void addDetail(List<RequestMapping> ret, String resource, String apiName)
	{
		ret.add(map(MethodType.GET, resource, true, apiName, 10));
	}

	private void addDelete(List<RequestMapping> ret, String resource, String apiName, boolean manage)
	{
		ret.add(map(MethodType.DELETE, resource, true, apiName, manage ? 10 : 50));
	}
	
	private void addModify(List<RequestMapping> ret, String resource, String apiName, boolean manage)
	{
		ret.add(map(MethodType.PATCH, resource, true, apiName, manage ? 10 : 50));
	}
	
	private void addCreate(List<RequestMapping> ret, String resource, String apiName, boolean manage)
	{
		ret.add(map(MethodType.POST, resource, false, apiName, manage ? 10 : 50));
	}
}
