/*
 * Writes stylesheet link tags for a CSS path given as a tag attribute, with an optional locale
 * code. For common CSS in dev mode it reads the file and writes one link for each @import line. In
 * other modes it links the single merged file, or the path itself when the CSS is not marked as
 * common. Each resource gets a cacheable link plus a localized link when that path differs, and
 * getString fills the link template.
 */
package com.obbenor.ui.web.framework.taglib;

import com.ibm.icu.util.ULocale;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;

/**
 * It includes the CSS files.
 */
public class SCUIncludeCSSTag extends TagSupport {

	private static final long serialVersionUID = -5982722675663482890L;
	/**
	 * Tag attributes set through the setters before doStartTag runs; isCommonCSS is a string that
	 * is tested with SCUIUtils.isTrue.
	 */
	private String path;
	private String localeCode;
	private String isCommonCSS;

	/**
	 * Link template whose "@" is the placeholder that getString replaces with the context path
	 * plus the resource path.
	 */
	private static final String cssString;
	static {
		StringBuffer sb = new StringBuffer();
		sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
		sb.append("@");
		sb.append("\"></link>");
		cssString = sb.toString();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspException {
		Logger logger =SCUILoggerHelper.getLogger( SCUIncludeCSSTag.class);
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request,(HttpServletResponse) pageContext.getResponse());
		JspWriter out = pageContext.getOut();

		// if Localcode is not passed use the default
		ULocale lc = null;
		// When no locale code is given, lc stays null and null is passed to every
		// makeCacheableAndLocalizabel call below.
		if (!SCUIUtils.isVoid(localeCode)) {
			lc = SCUIUtils.getJLocale(localeCode);
		}

		// for common css- minify in Prod mode
		if (SCUIUtils.isTrue(getIsCommonCSS())) {

			if (SCUIUtils.isDevMode()) {

				// include each file imported by the common css
				String minifiedFilePath = path + ".css";
				InputStream is = uiContext.getServletContext()
						.getResourceAsStream(minifiedFilePath);
				if (is == null) {
					throw new SCUIException (minifiedFilePath + " not available");
				}

				try {
					InputStreamReader reader = new InputStreamReader(is);
					BufferedReader buffReader = new BufferedReader(reader);

					String line = null;
					while ((line = buffReader.readLine()) != null) {
						// Lines that do not start with @import are ignored, so any rules written
						// directly in the common file get no link in this mode.
						if (!line.startsWith("@import")) {
							continue;
						}
						// Skips "@import" plus one more character, expected to be a space:
						// "@import /css/a.css" yields "/css/a.css".
						String importedFilePath = line.substring("@import"
								.length() + 1);
						String cacheableCSS = SCUIUtils.makeCacheableAndLocalizabel(
								importedFilePath, false,
								"ALWAYS", uiContext, lc);
						String localizedAndCachedCSS = SCUIUtils.makeCacheableAndLocalizabel(
								importedFilePath, true,
								"ALWAYS", uiContext, lc);

						try {
							out.println(getString(request, cacheableCSS));
							if (!SCUIUtils.equals(cacheableCSS,
									localizedAndCachedCSS)) {
								out.println(getString(request,
										localizedAndCachedCSS));
							}
						} catch (IOException e) {
							if(logger.isErrorEnabled()){
								logger.error("SCUIncludeCSSTag: Exception occured while writing to stream"); 
								logger.error("SCUIncludeCSSTag: Throwing Exception"); 
							}
							throw new SCUIException ("Exception occured while writing to stream", e);
						}
					}
				} catch (IOException ioEx) {
					throw new SCUIException ("Exception occured while reading from stream", ioEx);
				}

			} else {
				// merged minified file
				String mergedFilePath = path + "minified.css";

				String cacheableCSS = SCUIUtils.makeCacheableAndLocalizabel(
						mergedFilePath, false, "ALWAYS",
						uiContext, lc);
				String localizedAndCachedCSS = SCUIUtils.makeCacheableAndLocalizabel(
						mergedFilePath, true, "ALWAYS",
						uiContext, lc);
				try {
					out.println(getString(request, cacheableCSS));
					if (!SCUIUtils.equals(cacheableCSS, localizedAndCachedCSS)) {
						out.println(getString(request, localizedAndCachedCSS));
					}
				} catch (IOException e) {
					if(logger.isErrorEnabled()){
						logger.error("SCUIncludeCSSTag: Exception occured while writing to stream"); 
						logger.error("SCUIncludeCSSTag: Throwing Exception"); 
					}
					throw new SCUIException ("Exception occured while writing to stream", e);
				}
			}

		} else {
			String cacheableCSS = SCUIUtils.makeCacheableAndLocalizabel(path, false, "ALWAYS", uiContext, lc);
			String localizedAndCachedCSS = SCUIUtils.makeCacheableAndLocalizabel(path, true, "ALWAYS", uiContext, lc);
			try {
				out.println(getString(request, cacheableCSS));
				if (!SCUIUtils.equals(cacheableCSS, localizedAndCachedCSS)) {
					out.println(getString(request, localizedAndCachedCSS));
				}
			} catch (IOException e) {
				if(logger.isErrorEnabled()){
					logger.error("SCUIncludeCSSTag: Exception occured while writing to stream"); 
					logger.error("SCUIncludeCSSTag: Throwing Exception"); 
				}
				throw new SCUIException ("Exception occured while writing to stream", e);
			}
		}
		return SKIP_BODY;
	}
	
	/* Out put the css String
	 */
	private static String  getString(HttpServletRequest r, String css){
		// Only the template contains the "@" being replaced. For a context path "/app" and css
		// "/x/a.css" the result is a link with href="/app/x/a.css".
		return cssString.replace("@", new StringBuffer(r.getContextPath()).append(css).toString());
	}
	
	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the localeCode
	 */
	public String getLocaleCode() {
		return localeCode;
	}

	/**
	 * @param localeCode
	 *            the localeCode to set
	 */
	public void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}

	/**
	 * @return the isCommonCSS
	 */
	public String getIsCommonCSS() {
		return isCommonCSS;
	}

	/**
	 * @param isCommonCSS
	 *            the isCommonCSS to set
	 */
	public void setIsCommonCSS(String isCommonCSS) {
		this.isCommonCSS = isCommonCSS;
	}

}
