package com.pelmevel.yfc.util;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Servlet specific helper methods: application id lookup and request method
 * validation bypass URI matching.
 */

public class ServletHelper
{
	private static YFCLogCategory cat = YFCLogCategory.instance(ServletHelper.class.getName());

	/**
	 * Static final String which holds the Application Id to find out which web
	 * console is trying to access
	 */
	public static final String APP_ID = "console-application-id";

	private static HashMap<String, String[]> appIdToBypassUrlMap = new HashMap<String, String[]>();
	/**
	 * This is the prefix to be used to add a requestmethod validation bypass
	 * list of url
	 */
	public static final String BYPASS_URI = "request.method.validation.bypass.uri";

	public static final String BLANK_STRING = "";

	public static final String JSESSION_REMOVE_REGEX = ";.*";

	public static final String URI_ENDS = ".ends";

	public static final String URI_EQUALS = ".equals";

	public static final String URI_MATCHES = ".matches";

	public static final String URI_STARTS = ".starts";

	private static HashMap<String, Pattern> regexStringToPatternMap = new HashMap<String, Pattern>(30);

	public static void cacheURIConfig(ServletContext servletContext)
	{
		if (cat.isDebugEnabled())
			cat.debug("caching & registering uls for inclusion/exclusion");


		String appId = getAppId(servletContext);

		// if caching is done already then we don't have to go any further
		if (_cachingCompleteListOfAppIds.contains(appId))
		{
			if (cat.isDebugEnabled())
				cat.debug("caching & registering already done for application with id : " + appId);
			return;
		}

		ArrayList<String> bypassUris = new ArrayList<String>(30);
		@SuppressWarnings("unused")
		ArrayList<String> requestLogBypassUris = new ArrayList<String>(30);

		// Each matching parameter adds its name and value in turn, so the array holds pairs: even
		// index name, odd index value.
		Enumeration names = servletContext.getInitParameterNames();
		String name = null;

		while (names.hasMoreElements())
		{
			name = (String) names.nextElement();

			// stored as name/value pairs
			if (name.startsWith(BYPASS_URI))
			{
				bypassUris.add(name);
				bypassUris.add(servletContext.getInitParameter(name));
				continue;
			}

		}

		appIdToBypassUrlMap.put(appId, bypassUris.toArray(new String[bypassUris.size()]));

		_cachingCompleteListOfAppIds.add(appId);
	}
	private static List _cachingCompleteListOfAppIds = new ArrayList();

	/**
	 * This method returns the application Id configured in the context
	 * parameters of the servlet context of the request's session. The parameter
	 * console-application-request-method-id is checked first, then APP_ID. If
	 * neither is present, the default application Id is returned.
	 *
	 * @param request
	 * @return the configured application Id or the default application Id if
	 *         none is configured.
	 */
	public static String getAppId(HttpServletRequest request)
	{
		return (getAppId(request.getSession(true).getServletContext()));
	}

	public static String getAppId(ServletContext ctx)
	{
		// The request-method id takes precedence over console-application-id; when neither is set,
		// a fixed default id is used.
		String appId = ctx.getInitParameter("console-application-request-method-id");
		if (appId == null)
		{
			appId = ctx.getInitParameter(APP_ID);
		}
		if (appId == null)
		{
			appId = "YFSSYS00004";
		}
		return appId;
	}

	/**
	 * The function checks if the appURI of the specified request matches in the
	 * context parameters of the servlet context.
	 *
	 * @param request
	 *            - HTTP servlet request holding the context info.
	 * @return returns true if the appURI matches on the list else false.
	 */
	public static boolean isUriInBypass(HttpServletRequest request)
	{

		return (isUriInBypass(request, request.getRequestURI()));
	}

	/**
	 * The function checkes if the URI matches on the URLs starting with
	 * prefix(ex: request.method.validation.bypass.uri) registered for this
	 * appId
	 *
	 * @param request
	 *            request in context
	 * @param uri
	 * @return true if the uri matches one of the registered URLs
	 */
	public static boolean isUriInBypass(HttpServletRequest request, String uri)
	{
		// No bypass list is cached for an application whose context was never passed to
		// cacheURIConfig, so the result is false.
		return isUriPatternMatches(request, BYPASS_URI, appIdToBypassUrlMap.get(getAppId(request)), uri);
	}

	public static boolean isUriPatternMatches(HttpServletRequest request, String prefix, String[] uris)
	{
		return isUriPatternMatches(request, prefix, uris, request.getRequestURI());
	}

	public static boolean isUriPatternMatches(HttpServletRequest request, String prefix, String[] uris, String uri)
	{
		// Expects name/value pairs as built by cacheURIConfig; an odd-length array would go past
		// its end at uris[i + 1].
		if ((uris == null) || (uris.length == 0))
		{
			return false;
		}

		// The URI is lowercased before comparing, so configured values must be lowercase to match.
		uri = uri.toLowerCase();

		// The context path is used as a regex and the first match is removed, along with any
		// ";jsessionid"-style suffix. For example, "/ctx/a.jsp;jsessionid=1" under "/ctx" becomes
		// "/a.jsp".
		uri = getPattern(request.getContextPath().toLowerCase()).matcher(uri).replaceFirst(BLANK_STRING);
		uri = getPattern(JSESSION_REMOVE_REGEX).matcher(uri).replaceFirst(BLANK_STRING);

		for (int i = 0; i < uris.length; i += 2)
		{
			String name = uris[i];
			String value = uris[i + 1];

			if (name.startsWith(prefix + URI_ENDS))
			{
				if (uri.endsWith(value))
				{
					return true;
				}
			}
			else if (name.startsWith(prefix + URI_STARTS))
			{
				if (uri.startsWith(value))
				{
					return true;
				}
			}
			else if (name.startsWith(prefix + URI_MATCHES))
			{
				if (getPattern(value).matcher(uri).matches())
				{
					return true;
				}
			}
			else if (name.startsWith(prefix))
			{
				if (uri.equals(value))
				{
					return true;
				}
			}
		}

		return false;
	}

	private static Pattern getPattern(String s)
	{
		// The lookup runs without the lock held while put is synchronized, and two threads may
		// compile the same pattern; the last one stored wins.
		Pattern p = regexStringToPatternMap.get(s);
		if (p == null)
		{
			p = Pattern.compile(s);
			synchronized (regexStringToPatternMap)
			{
				regexStringToPatternMap.put(s, p);
			}
		}
		return p;
	}

}
