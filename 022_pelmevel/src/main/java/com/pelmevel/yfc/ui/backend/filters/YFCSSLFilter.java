/*
 * Redirects HTTP requests between the plain and secure schemes, based on regular expressions read
 * from filter init parameters. init fills in the listen ports and five static pattern lists.
 * doFilter then asks getRedirectString for a target. That method runs the unchanged, secure and
 * plain checks in that order, and when the scheme or port must change it has buildNewUrlString
 * rewrite the request URL. A non-null target is sent as a redirect and the chain is skipped;
 * otherwise the request continues down the chain. Ports and lists are static, so all instances
 * loaded by the same class loader share them.
 */
package com.pelmevel.yfc.ui.backend.filters;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

public class YFCSSLFilter implements Filter {
	private static final String HTTP = "http";

	private static final String HTTPS = "https";

	public static final String HTTP_PORT_PARAM = "HTTPListenPort";

	public static final String HTTPS_PORT_PARAM = "HTTPSListenPort";

	public static final String SECURE_URL_MATCH_PATTERN_PARAM = "SecuredURLPatterns";

	public static final String SECURE_QUERY_STRING_MATCH_PATTERN_PARAM = "SecuredQueryStringPatterns";

	public static final String UNSECURE_URL_MATCH_PATTERN_PARAM = "UnsecuredURLPatterns";

	public static final String UNSECURE_QUERY_STRING_MATCH_PATTERN_PARAM = "UnsecuredQueryStringPatterns";

	public static final String UNCHANGED_QUERY_STRING_MATCH_PATTERN_PARAM = "UnchangedQueryStringPatterns";

	/**
	 * Set on the first init from HTTPListenPort, or to 80 when that parameter is absent, and never
	 * reassigned after that.
	 */
	private static String HTTP_PORT = null;

	private static String HTTPS_PORT = null;

	private static final String STD_HTTP_PORT = "80";

	private static final String STD_HTTPS_PORT = "443";

	/**
	 * Regexes tested with find() against the request URL, which has no query string, so a pattern
	 * matching any substring of the URL marks the request as one to secure.
	 */
	private static final List<Pattern> RequestsToSecure = new ArrayList<Pattern>();

	private static final List<Pattern> SecureQueryStringPatternsList = new ArrayList<Pattern>();

	private static final List<Pattern> UnsecureURLPatternsList = new ArrayList<Pattern>();

	private static final List<Pattern> UnsecureQueryStringPatternsList = new ArrayList<Pattern>();

	private static final List<Pattern> UnchangedQueryStringPatternsList = new ArrayList<Pattern>();

	/**
	 * Enabled only when the system property equals exactly "Y"; any other value, or no value,
	 * leaves it off.
	 */
	private static final boolean debug = "Y".equals(System.getProperty("yfc.sslfilter.debug"));

	private static final boolean verbose = "Y".equals(System.getProperty("yfc.sslfilter.verbose"));

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse,
			FilterChain filterChain) throws IOException, ServletException {

		if (verbose) {
			System.out.println("New Request...");
		}
		// Requests that are not HTTP skip all checks and go straight to the chain.
		if (servletRequest instanceof HttpServletRequest) {
			if (verbose) {
				System.out.println("Instance of http Request...");
			}
			HttpServletRequest request = (HttpServletRequest) servletRequest;
			HttpServletResponse response = (HttpServletResponse) servletResponse;

			// The unchanged list is not tested here, because on its own it could only ever stop a
			// redirect, never cause one.
			if (RequestsToSecure != null && RequestsToSecure.size() > 0
					|| SecureQueryStringPatternsList != null && SecureQueryStringPatternsList.size() > 0
					|| UnsecureURLPatternsList != null && UnsecureURLPatternsList.size() > 0
					|| UnsecureQueryStringPatternsList != null && UnsecureQueryStringPatternsList.size() > 0) {
				String redirectString = getRedirectString(request);

				if (!YFCCommon.isVoid(redirectString)) {
					if (debug || verbose) {
						System.out.println("===========================");
						System.out.println(
								"Changing URL from\n" + request.getRequestURL() + "\nto\n" + redirectString);
						System.out.println("--------");
					}
					// Returning right after the redirect keeps the rest of the chain from also
					// writing to the committed response.
					response.sendRedirect(response.encodeRedirectURL(redirectString));
					return;
				}
			}
			if (debug || verbose) {
				System.out.println("Processing..." + request.getRequestURL());
			}
		}
		filterChain.doFilter(servletRequest, servletResponse);
	}

	private String getRedirectString(HttpServletRequest request) {

		// Unchanged patterns win over all the others, so a matching query string leaves the
		// request alone even when a secure or plain pattern also matches.
		boolean isSame = checkUnchanged(request);
		if (isSame) {
			if (verbose || debug) {
				System.out.println("Unchanged URL: " + request.getRequestURL());
			}
			return null;
		}

		boolean isSecure = checkSSL(request);
		boolean isPlain = checkPlain(request);

		// Requests that match neither set of patterns are left on whatever scheme they arrived
		// with.
		if (!isSecure && !isPlain) {
			return null;
		}

		// If a request matches both secure and plain patterns, secure wins because this choice
		// tests isSecure first.
		String desiredScheme = isSecure ? HTTPS : HTTP;
		String currentScheme = request.getScheme();

		String desiredPort = isSecure ? HTTPS_PORT : HTTP_PORT;
		String currentPort = String.valueOf(request.getServerPort());

		String urlString = null;
		// A redirect is built only when the scheme or the port differs. For example, an https
		// request on port 443 with HTTPS_PORT "443" yields null, so no redirect loop forms.
		if (!desiredScheme.equalsIgnoreCase(currentScheme) || !desiredPort.equals(currentPort)) {
			urlString = buildNewUrlString(request, desiredScheme, currentScheme, desiredPort, currentPort);
		}

		return urlString;
	}

	private static String buildNewUrlString(HttpServletRequest request, String desiredScheme,
			String usingScheme, String desiredPort, String usingPort) {

		StringBuffer url = HttpUtils.getRequestURL(request);

		url.replace(0, usingScheme.length(), desiredScheme);

		// Check if there is a port number in the url (as ":<port>/" after the host)
		int startIndex = url.toString().indexOf(":" + usingPort + "/");
		if (startIndex != -1) {
			// Moves the index past the colon so it points at the first digit of the current port.
			startIndex++;
		}
		// If there is no port number present (which is ok e.g standard ports), just
		// insert it towards the back using the desired port
		if (startIndex == -1) {
			// if the desired port is the standard port, then you really don't need to put
			// it in
			if (("443".equals(desiredPort) && "https".equals(desiredScheme))
					|| ("80".equals(desiredPort) && "http".equals(desiredScheme))) {
				// don't bother entering it.
			} else {
				startIndex = url.toString().indexOf("/", url.toString().indexOf("/", url.toString().indexOf("/") + 1)
						+ 1);
				url.insert(startIndex, ":" + desiredPort);

			}
		}
		// Otherwise, replace the existing port with the desired port
		else {
			if (("443".equals(desiredPort) && "https".equals(desiredScheme))
					|| ("80".equals(desiredPort) && "http".equals(desiredScheme))) {
				// include the colon here
				url.delete(startIndex - 1, startIndex + usingPort.length());
			} else {
				// Any other port replaces the digits in place: ":8080/" with desired "8443"
				// becomes ":8443/".
				url.replace(startIndex, startIndex + usingPort.length(), desiredPort);

			}

		}

		// Keeps the original query string when there is one. Otherwise the parameters are rebuilt
		// so the redirected request still carries them. A posted form body is not copied into the
		// URL.
		String queryString = request.getQueryString();
		if (queryString != null && queryString.length() != 0) {
			// query string is there. Use it.
			url.append("?" + queryString);
		} else if (!"POST".equalsIgnoreCase(request.getMethod())) {
			// For non-POST requests that have no query string, the parameters are rebuilt from the
			// parameter map.
			queryString = getRequestParameters(request);
			if (queryString != null && queryString.length() != 0) {
				// query string is there. Use it.
				url.append("?" + queryString);
			}
		}

		return url.toString();
	}

	/**
	 * True only when the request has a non-empty query string and some unchanged pattern finds a
	 * match anywhere within it; the first match stops the loop.
	 */
	private boolean checkUnchanged(HttpServletRequest request) {

		String queryString = request.getQueryString();
		if ((UnchangedQueryStringPatternsList != null) && (UnchangedQueryStringPatternsList.size() > 0)
				&& ((queryString != null) && (queryString.length() > 0))) {
			for (int i = 0; i < UnchangedQueryStringPatternsList.size(); i++) {

				if (verbose) {
					System.out.println(
							"Looking for [" + UnchangedQueryStringPatternsList.get(i) + "] in [" + queryString);
				}
				Pattern pattern = UnchangedQueryStringPatternsList.get(i);
				if (pattern.matcher(queryString).find()) {
					if (verbose) {
						System.out.println(
								"Matched [" + UnchangedQueryStringPatternsList.get(i) + "] in [" + queryString);
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Tests the URL patterns first and then the query-string patterns, returning true on the first
	 * find() hit. The query-string patterns are skipped when the query string is null or empty.
	 */
	private boolean checkSSL(HttpServletRequest request) {
		String reqString = request.getRequestURL().toString();
		if ((RequestsToSecure != null) && (RequestsToSecure.size() > 0)) {
			for (int i = 0; i < RequestsToSecure.size(); i++) {
				if (verbose) {
					System.out.println("Looking for [" + RequestsToSecure.get(i) + "] in [" + reqString);
				}
				Pattern pattern = RequestsToSecure.get(i);
				if (pattern.matcher(reqString).find()) {
					if (verbose) {
						System.out.println("Matched [" + RequestsToSecure.get(i) + "] in [" + reqString);
					}
					return true;
				}
			}
		}

		String queryString = request.getQueryString();
		if ((SecureQueryStringPatternsList != null) && (SecureQueryStringPatternsList.size() > 0)
				&& ((queryString != null) && (queryString.length() > 0))) {
			for (int i = 0; i < SecureQueryStringPatternsList.size(); i++) {

				if (verbose) {
					System.out.println("Looking for [" + SecureQueryStringPatternsList.get(i) + "] in [" + queryString);
				}
				Pattern pattern = SecureQueryStringPatternsList.get(i);
				if (pattern.matcher(queryString).find()) {
					if (verbose) {
						System.out
								.println("Matched [" + SecureQueryStringPatternsList.get(i) + "] in [" + queryString);
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same two-stage search as checkSSL, using the unsecure URL and query-string lists.
	 */
	private boolean checkPlain(HttpServletRequest request) {
		String reqString = request.getRequestURL().toString();
		if ((UnsecureURLPatternsList != null) && (UnsecureURLPatternsList.size() > 0)) {
			for (int i = 0; i < UnsecureURLPatternsList.size(); i++) {
				if (verbose) {
					System.out.println("Looking for [" + UnsecureURLPatternsList.get(i) + "] in [" + reqString);
				}
				Pattern pattern = UnsecureURLPatternsList.get(i);
				if (pattern.matcher(reqString).find()) {
					if (verbose) {
						System.out.println("Matched [" + UnsecureURLPatternsList.get(i) + "] in [" + reqString);
					}
					return true;
				}
			}
		}

		String queryString = request.getQueryString();
		if ((UnsecureQueryStringPatternsList != null) && (UnsecureQueryStringPatternsList.size() > 0)
				&& ((queryString != null) && (queryString.length() > 0))) {
			for (int i = 0; i < UnsecureQueryStringPatternsList.size(); i++) {
				if (verbose) {
					System.out
							.println("Looking for [" + UnsecureQueryStringPatternsList.get(i) + "] in [" + queryString);
				}
				Pattern pattern = UnsecureQueryStringPatternsList.get(i);
				if (pattern.matcher(queryString).find()) {
					if (verbose) {
						System.out
								.println("Matched [" + UnsecureQueryStringPatternsList.get(i) + "] in [" + queryString);
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Does nothing; configuration is read only through init.
	 */
	public void setFilterConfig(javax.servlet.FilterConfig filterConfig) {

	}

	public void init(FilterConfig filterConfig) throws ServletException {
		initializeSchemeAndPorts(filterConfig);
	}

	public void destroy() {
	}

	/**
	 * Each list parameter is split on ";", empty tokens are skipped, and each token is compiled as
	 * a regex. An invalid regex throws and makes init fail. The patterns are appended to the
	 * static lists on every call, while the ports are set only while still null.
	 */
	private static void initializeSchemeAndPorts(FilterConfig filterConfig) {

		// Because the port is static, a later init with a different port value does not change it.
		if (HTTP_PORT == null) {
			String portNumber = filterConfig.getInitParameter(HTTP_PORT_PARAM);
			HTTP_PORT = (portNumber == null) ? STD_HTTP_PORT : portNumber;
		}

		if (HTTPS_PORT == null) {
			String portNumber = filterConfig.getInitParameter(HTTPS_PORT_PARAM);
			HTTPS_PORT = (portNumber == null) ? STD_HTTPS_PORT : portNumber;
		}

		// List of URLs to secure
		String sURLList = filterConfig.getInitParameter(SECURE_URL_MATCH_PATTERN_PARAM);
		if (!YFCCommon.isVoid(sURLList)) {
			StringTokenizer st = new StringTokenizer(sURLList, ";");
			while (st.hasMoreTokens()) {
				String sToken = st.nextToken();
				if (!YFCCommon.isVoid(sToken)) {
					if (verbose) {
						System.out.println("Adding [" + sToken + "] to list of secure URL patterns.");
					}
					RequestsToSecure.add(Pattern.compile(sToken));
				}
			}
		}

		// Query string that should be secured when the call is made ...
		String sQueryPatternList = filterConfig.getInitParameter(SECURE_QUERY_STRING_MATCH_PATTERN_PARAM);
		if (!YFCCommon.isVoid(sQueryPatternList)) {
			StringTokenizer st = new StringTokenizer(sQueryPatternList, ";");
			while (st.hasMoreTokens()) {
				String sToken = st.nextToken();
				if (!YFCCommon.isVoid(sToken)) {
					if (verbose) {
						System.out.println("Adding [" + sToken + "] to list of secure Query String patterns.");
					}
					SecureQueryStringPatternsList.add(Pattern.compile(sToken));
				}
			}
		}

		// List of URLs to unsecure
		sURLList = filterConfig.getInitParameter(UNSECURE_URL_MATCH_PATTERN_PARAM);
		if (!YFCCommon.isVoid(sURLList)) {
			StringTokenizer st = new StringTokenizer(sURLList, ";");
			while (st.hasMoreTokens()) {
				String sToken = st.nextToken();
				if (!YFCCommon.isVoid(sToken)) {
					if (verbose) {
						System.out.println("Adding [" + sToken + "] to list of unsecure URL patterns.");
					}
					UnsecureURLPatternsList.add(Pattern.compile(sToken));
				}
			}
		}

		// Query string that should be unsecured when the call is made ...
		sQueryPatternList = filterConfig.getInitParameter(UNSECURE_QUERY_STRING_MATCH_PATTERN_PARAM);
		if (!YFCCommon.isVoid(sQueryPatternList)) {
			StringTokenizer st = new StringTokenizer(sQueryPatternList, ";");
			while (st.hasMoreTokens()) {
				String sToken = st.nextToken();
				if (!YFCCommon.isVoid(sToken)) {
					if (verbose) {
						System.out.println("Adding [" + sToken + "] to list of unsecure Query String patterns.");
					}
					UnsecureQueryStringPatternsList.add(Pattern.compile(sToken));
				}
			}
		}

		// Query string that should not be changed when the call is made ...
		sQueryPatternList = filterConfig.getInitParameter(UNCHANGED_QUERY_STRING_MATCH_PATTERN_PARAM);
		if (!YFCCommon.isVoid(sQueryPatternList)) {
			StringTokenizer st = new StringTokenizer(sQueryPatternList, ";");
			while (st.hasMoreTokens()) {
				String sToken = st.nextToken();
				if (!YFCCommon.isVoid(sToken)) {
					if (verbose) {
						System.out.println("Adding [" + sToken + "] to list of unchanged Query String patterns.");
					}
					UnchangedQueryStringPatternsList.add(Pattern.compile(sToken));
				}
			}
		}

	}

	/**
	 * Builds an "&"-joined, URL-encoded query string from every parameter value. A key with
	 * several values is repeated, so {a:["1","2"], b:["x y"]} gives "a=1&a=2&b=x+y", in the map's
	 * iteration order. An empty map gives "".
	 */
	public static String getRequestParameters(HttpServletRequest aRequest) {

		StringBuffer aReturn = new StringBuffer("");

		Map m = aRequest.getParameterMap();
		Set aEntryS = m.entrySet();

		Iterator aEntryI = aEntryS.iterator();
		while (aEntryI.hasNext()) {
			Map.Entry aEntry = (Map.Entry) aEntryI.next();
			Object value = aEntry.getValue();
			// Values are handled either as String arrays or, failing that, as Lists of Strings.
			if (value instanceof String[]) {
				String[] sValues = (String[]) aEntry.getValue();
				for (int i = 0; i < sValues.length; i++) {
					if (aReturn.length() > 0) {
						aReturn.append("&");
					}
					// The one-argument URLEncoder.encode uses the platform default charset, so
					// non-ASCII characters are encoded according to the JVM's settings.
					aReturn.append(URLEncoder.encode((String) aEntry.getKey()));
					aReturn.append("=");
					aReturn.append(URLEncoder.encode(sValues[i]));
				}
			} else {
				List aValues = (List) aEntry.getValue();
				for (int i = 0; i < aValues.size(); i++) {

					if (aReturn.length() > 0) {
						aReturn.append("&");
					}
					aReturn.append(URLEncoder.encode((String) aEntry.getKey()));
					aReturn.append("=");
					aReturn.append(URLEncoder.encode((String) aValues.get(i)));

				}
			}
		}

		return aReturn.toString();
	}
}
