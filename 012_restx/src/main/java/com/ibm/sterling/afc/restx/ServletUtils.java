/*
 * Gives REST code one per-request view of request parameters, whatever the content type. For a
 * form-urlencoded request it passes every lookup straight to the servlet request. For any other
 * request it parses only the URL query string into a map from each name to its values, decoded
 * with the configured charset. The static get method builds this view on the first call for a
 * request and stores it as a request attribute, so the choice and the parsing happen once per
 * request. Typed and flattened lookups sit on top of whichever source was chosen.
 */
package com.ibm.sterling.afc.restx;

import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class ServletUtils {
	/**
	 * Request attribute name under which get caches the instance built for that request.
	 */
	static final String REQUEST_ATTR_KEY = "_com.ibm.sterling.afc.restx.ServletUtils";

	public static boolean isForm(HttpServletRequest req) {
		String ct = req.getContentType();
		// Only the media type is compared, ignoring case, so "application/x-www-form-urlencoded;
		// charset=UTF-8" also counts as a form.
		return ct != null && "application/x-www-form-urlencoded".equalsIgnoreCase(getMediaType(ct));
	}

	/**
	 * The media type of a content type, without its parameters (such as a charset), trimmed.
	 */
	static String getMediaType(String contentType) {
		int semi = contentType.indexOf(';');
		return (semi >= 0 ? contentType.substring(0, semi) : contentType).trim();
	}
	/**
	 * Charset used to URL-decode query names and values, read from the servletutils.encoding
	 * setting with UTF-8 as the default.
	 */
	private static final String ENCODING = YFCConfigurator.getInstance().getProperty("servletutils.encoding", "UTF-8");

	/**
	 * Builds a name-to-values map from a raw query string, keeping repeats in order: "a=1&b&a=2"
	 * gives a to ["1","2"] and b to [""]. A null query gives an empty map, and StringTokenizer
	 * skips empty pieces such as those between "&&".
	 */
	static Map<String, String[]> parseQueryString(String qryString) throws UnsupportedEncodingException {
		Map<String, String[]> ret = new HashMap<String, String[]>();
		if (qryString != null) {
			StringTokenizer tkr = new StringTokenizer(qryString, "&");
			while (tkr.hasMoreTokens()) {
				String token = tkr.nextToken();
				String key, val;
				int pos = token.indexOf('=');
				// A token with no '=' or starting with '=' has no separate value, so the whole
				// token becomes the key with an empty value.
				if (pos > 0) {
					key = URLDecoder.decode(token.substring(0, pos), ENCODING);
					val = URLDecoder.decode(token.substring(pos+1), ENCODING);
				}
				else {
					key = URLDecoder.decode(token, ENCODING);
					val = "";
				}
				String[] arr = ret.get(key);
				if (arr == null) {
					ret.put(key, new String[] { val });
				}
				else {
					// A repeated name grows its array by one, and the new value goes at the end.
					String[] newarr = Arrays.copyOf(arr, arr.length+1);
					newarr[newarr.length-1] = val;
					ret.put(key, newarr);
				}
			}
		}
		return ret;
	}
	/**
	 * Source used for form posts: the container's own parameter methods, which also include values
	 * from the form body.
	 */
	private static class PassthroughParamSource implements IParamSource {
		private final HttpServletRequest req;
		private PassthroughParamSource(HttpServletRequest req) {
			this.req = req;
		}

		@Override
		public Map<String, String[]> getParameterMap() {
			return req.getParameterMap();
		}

		@Override
		public String[] getParameterValues(String key) {
			return req.getParameterValues(key);
		}

		@Override
		public Collection<String> getParameterNames() {
			return req.getParameterMap().keySet();
		}

		@Override
		public String getParameter(String key) {
			return req.getParameter(key);
		}
	}
	// parses the query string from the request and treats it like parms.
	private static class HeaderParamSource implements IParamSource {
		private final Map<String, String[]> qryParams;
		private HeaderParamSource(Map<String, String[]> qryParams) {
			this.qryParams = qryParams;
		}

		@Override
		public String getParameter(String key) {
			String[] vals = qryParams.get(key);
			// Returns the last occurrence of a repeated name, so "a=1&a=2" gives "2"; an unknown
			// name gives null.
			return vals == null ? null : vals[vals.length-1];
		}

		@Override
		public Collection<String> getParameterNames() {
			return Collections.unmodifiableCollection(qryParams.keySet());
		}

		@Override
		public String[] getParameterValues(String key) {
			String[] ret = qryParams.get(key);
			// An unknown name gives an empty array rather than null.
			return (ret == null ? new String[0] : ret);
		}

		@Override
		public Map<String, String[]> getParameterMap() {
			// Returns the map that parseQueryString built, not a copy.
			return qryParams;
		}
	}
	private final IParamSource params;
	/**
	 * The source is fixed here for the life of the instance. An unknown configured charset makes
	 * parsing throw UnsupportedEncodingException, which is rethrown unchecked.
	 */
	ServletUtils(HttpServletRequest req) {
		try {
			if (isForm(req)) {
				params = new PassthroughParamSource(req);
			}
			else {
				params = new HeaderParamSource(parseQueryString(req.getQueryString()));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	public static ServletUtils get(HttpServletRequest req) {
		ServletUtils instance = (ServletUtils)req.getAttribute(REQUEST_ATTR_KEY);
		if (instance == null) {
			instance = new ServletUtils(req);
			req.setAttribute(REQUEST_ATTR_KEY, instance);
		}
		return instance;
	}
	/**
	 * Parses the named value as an int. A void value or a non-numeric one such as "abc" yields
	 * defVal.
	 */
	public int getParameter(String key, int defVal) {
		String val = getParameter(key);
		if (!YFCCommon.isVoid(val)) {
			try {
				return Integer.parseInt(val);
			}
			catch (NumberFormatException e) {
				// parm value not numeric. Return default instead.
				return defVal;
			}
		}
		return defVal;
	}
	/**
	 * Flattens to one value per name, using the last value, and maps a name with an empty value
	 * array to "".
	 */
	public Map<String, String> getParameterMap() {
		Map<String, String> ret = new HashMap<String, String>();
		for (Map.Entry<String, String[]> entry : params.getParameterMap().entrySet()) {
			String key = entry.getKey();
			String[] val = entry.getValue();
			if (val.length > 0) {
				ret.put(key, val[val.length-1]);
			}
			else {
				ret.put(key, "");
			}
		}
		return ret;
	}
	public String[] getParameterValues(String key) {
		return params.getParameterValues(key);
	}
	public Collection<String> getParameterNames() {
		return params.getParameterNames();
	}
	public String getParameter(String key) {
		return params.getParameter(key);
	}
	
	/**
	 * Only a POST carrying a non-blank X-HTTP-Method-Override header takes the header's value,
	 * unchanged and untrimmed. Other methods ignore the header.
	 */
	public static String getEffectiveMethod(HttpServletRequest req) {
		String method = req.getMethod();
		if ("POST".equals(method)) {
			String override = req.getHeader("X-HTTP-Method-Override");
			if (override != null && !override.trim().isEmpty()) {
				method = override;
			}
		}
		return method;
	}
}
