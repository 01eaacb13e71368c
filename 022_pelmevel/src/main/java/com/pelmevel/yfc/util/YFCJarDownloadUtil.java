/*
 * Builds a comma-separated list of jar names for a client to download. It reads each line of a
 * servlet-context resource, adds the module UI jars and ends the list with yantrabundles.jar. When
 * isHttpOnlyCookie returns true, each jar except icu4j ones gets a token query parameter.
 * isHttpOnlyCookie uses the configured property when it is set, and otherwise compares the
 * request's cookie count with the count the client reports.
 */
package com.pelmevel.yfc.util;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.ui.backend.security.YFCAccessTokenUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class YFCJarDownloadUtil {
	private static final YFCLogCategory cat = YFCLogCategory.instance(YFCJarDownloadUtil.class);
	/**
	 * Read once when the class loads; when present it decides the outcome for every request.
	 */
	private static final String sIsHttpOnlyCookie = YFCConfigurator.getInstance().getProperty("httpOnlyCookie");
	public static StringBuffer getJarsToDownload(HttpServletRequest request, ServletContext context, String jarListFile) {
		InputStream is = null;
		BufferedReader reader = null;
		StringBuffer sbuf = new StringBuffer();
		// Decided once, so both token steps below use the same answer.
		boolean httpOnlyCookie=isHttpOnlyCookie(request);
		try{
			is = context.getResourceAsStream(jarListFile);
			reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sbuf.append(line);
				sbuf.append(',');
			}
			getModuleUIJarsToDownload(sbuf, request);
			if(httpOnlyCookie)
			{
				// Only the jars listed so far are tagged here, because yantrabundles.jar is
				// appended afterwards and gets its token separately.
				sbuf=addTokenToJars(request, sbuf);
			}
			if(httpOnlyCookie)
			{
				sbuf.append("yantrabundles.jar?token="+ getToken(request));
			} else {
				sbuf.append("yantrabundles.jar");	
			}

		} catch( Exception e){
			cat.error(G11N.getString("resources/afc", "could not find {1}", new String[] { jarListFile }), e);
			// Any failure, including a missing resource, yields an empty list rather than a
			// partial one.
			return new StringBuffer().append("");
		}
		finally {
			try{
				if ( reader != null) reader.close();
				if ( is != null) is.close();
			}
			catch(Exception e){}
		}
		return sbuf;
	}

	private static void getModuleUIJarsToDownload(StringBuffer sbuf,HttpServletRequest request) {
		Iterator<String> itr = ModuleManager.getInstance().getModuleUIJars().iterator();
		while(itr.hasNext()){
			String s=itr.next();
			sbuf.append(s);
			sbuf.append(',');
		}
	}

    private static String getToken(HttpServletRequest request) {
    	return YFCAccessTokenUtils.createAccessToken(request);
    }
    //This is to determine if the jar needs to be downloaded using http-only cookie or token
    public static boolean isHttpOnlyCookie(HttpServletRequest request){
    	if(sIsHttpOnlyCookie!=null)
    	{
    		// Any value other than "true" in any letter case gives false.
    		return Boolean.valueOf(sIsHttpOnlyCookie);
    	}
    	Cookie[] cookies=request.getCookies();
    	int size=cookies == null ? 0 : cookies.length;
    	String noOfCookiesSentByClient=request.getParameter("cookiesize");
    	if(YFCCommon.isStringVoid(noOfCookiesSentByClient))
    	{
    		//Default value is true when the client does not send its cookie count
    		return true;
    	}
    	// A non-numeric parameter throws NumberFormatException to the caller. For example, with 3
    	// cookies received and cookiesize=2 the result is true; with cookiesize=3 it is false.
    	int cookiesize=Integer.parseInt(noOfCookiesSentByClient);
    	if(size > cookiesize){
    		return true;
    	}
    	return false;
    }
    
    
    private static StringBuffer addTokenToJars(final HttpServletRequest request,  StringBuffer sbuf){
    	StringBuffer newSbuf = new StringBuffer();
    	String jars = sbuf.toString();
    	// Split drops the trailing empty entry, so "a.jar,b.jar," becomes
    	// "a.jar?token=T,b.jar?token=T,".
    	String [] jarsArray = jars.split(",");
    	for (String jar : jarsArray){
			if(jar.contains("icu4j")){
				newSbuf.append(jar+",");
			}else{
				newSbuf.append(jar+ "?token="+ getToken(request) +",");
			}
		}
    	return newSbuf;
    }

    public static StringBuffer addTokenToJarsIfRequired(final HttpServletRequest request, StringBuffer sbuf){
		boolean httpOnlyCookie=isHttpOnlyCookie(request);
		if(!httpOnlyCookie){
			return sbuf;
		}
		
		StringBuffer newBuf = addTokenToJars(request, sbuf);
		//delete extra comma
		newBuf.deleteCharAt(newBuf.length()-1);
		return newBuf;
    }
}
