package com.pelmevel.interop.japi;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.w3c.dom.Document;

/**
 * The HTTPTransportServlet will pass over control to the registered instance of
 * YIFHTTPDataTransformer to allow other applications to implement their custom
 * semantics surrounding their HTTP requests.
 */
public interface YIFHTTPDataTransformer {
	/**
	 * At the start of execution, the HTTPTransportServlet will passover the
	 * control to the YIFHTTPDataTransformer.initRequestData() method to allow
	 * other applications to implement logic surrounding the choice of request
	 * data.
	 * 
	 * @param param
	 *            request data as availale in servlet request
	 */
	public void initRequestData(YIFHttpParams param) throws IOException;

	/**
	 * Method invoked by HTTPTransportServlet before initiating the HTTP
	 * connection.
	 * 
	 * @param env
	 *            YFSEnvironment for current thread of execution
	 * @param con
	 *            HTTP Connection
	 */
	public void beforeHTTPConnect(YFSEnvironment env, HttpURLConnection con)
			throws IOException;

	/**
	 * A custom YIFHTTPDataTransformer is expected to write out any HTTP data
	 * here.
	 * 
	 * @param env
	 *            YFSEnvironment for current thread of execution
	 * 
	 * @param con
	 *            HTTP Connection
	 */
	public void sendHTTPData(YFSEnvironment env, HttpURLConnection con)
			throws IOException;

	/**
	 * A custom YIFHTTPDataTransformer is expected to return a parsed,
	 * Document object here - or throw an exception.
	 * 
	 * @param env
	 *            YFSEnvironment for current thread of execution
	 * 
	 * @param con
	 *            HTTP Connection
	 * 
	 * @return Document object corresponding to the parsed HTTP response.
	 */
	public Document readHTTPResponse(YFSEnvironment env, HttpURLConnection con)
			throws YFSException, IOException;

}
