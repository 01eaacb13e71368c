/*
 * Configures the base client from a URL string split on commas and spaces. Each entry is
 * punycoded, built with the given URLStreamHandler and kept in a list that setURLs can replace as
 * a whole. User id and password are always null, so the base class sends no Basic header, and
 * replies come back as parsed, with no check for an error root element.
 */
package com.pelmevel.interop.services.httpclient;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.interop.services.flowcomponents.HTTPFlowComponent;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OutboundHttpClient extends HttpClientBase
{
	@Override
	protected String getPassword() {
		return null;
	}

	@Override
	protected String getUserId() {
		return null;
	}

	/**
	 * Volatile so a list swapped in by setURLs is seen by other threads; a built list is never
	 * changed, and getURLs hands out a read-only view.
	 */
	private volatile List<URL> _urlList;
	private final URLStreamHandler streamHandler;
	
	private static List<String> splitURLs (String urls) {
		List<String> ret = new ArrayList<String>();
		StringTokenizer tkr = new StringTokenizer (urls, ", ");
		while (tkr.hasMoreTokens()) {
			ret.add(tkr.nextToken());
		}
		
		return ret;
	}
	
	/**
	 * Falls back to the original string when punycoding yields nothing and skips void entries. It
	 * throws IllegalArgumentException if no URL remains and YFSException for a malformed one.
	 */
	private static List<URL> parseURLs (List<String> urls, URLStreamHandler streamHandler) {
		List<URL> urlList = new ArrayList<URL>();
		try {

			for (String orig_url : urls ) {
				String url = HTTPFlowComponent.getPunyCodedURL(orig_url); 
				if (YFCCommon.isVoid(url))
					url = orig_url;
				
				if (!YFCCommon.isVoid(url))
					urlList.add(new URL(null, url, streamHandler));
			}

			if (urlList.isEmpty())
				throw new IllegalArgumentException("Required url");	

		} catch (MalformedURLException e)
		{
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
		
		return urlList;
	}
	
	public OutboundHttpClient(String urls, URLStreamHandler handler) {
		super();
		this.streamHandler = handler;
		this._urlList = urls == null ? null : parseURLs(splitURLs(urls), handler);
	}

	public final void setURLs (List<String> urls) {
		List<URL> newURLs = parseURLs(urls, streamHandler);
		this._urlList = newURLs;
	}

	@Override
	public final List<URL> getURLs() {
		return Collections.unmodifiableList(_urlList);
	}
	
	@Override
	public YFCDocument handleResponseDocument(YFCDocument replyDoc) throws YFSException, IOException
	{
		return replyDoc;
	}


}
