package com.ibm.sterling.afc.restx;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Hook for customizing request handling, API filtering, pagination and link generation.
 */
public interface IRestExtension {

	/**
	 * Initializes the extension.
	 * @param cfg the configuration
	 */
	public void init(RestConfig cfg);
	
	/**
	 * Handles the incoming request.
	 * @param request the incoming request
	 * @param response the response
	 * @return whether the request was handled
	 * @throws IOException
	 * @throws ServletException
	 */
	public boolean handleService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException;
	
	/**
	 * Called after a request has been serviced.
	 */
	public void afterService(HttpServletRequest request, HttpServletResponse resp) throws IOException, ServletException;

	/**
	 * Handles output returned to the client.
	 * @param response response from the server.
	 * @param httpResponse The response which is about to be returned to the client.
	 * @return whether the output was handled
	 * @throws IOException
	 */
	public boolean handleOutput(HttpServletResponse response, ServletResponse httpResponse) throws IOException;
	
	/**
	 * Gets a new API filter to use.
	 * @return the filter to use
	 */
	public RestXAPIFilter getNewAPIFilter();

	/**
	 * Calculates which API will perform pagination for the API.
	 * @param base the base API name
	 * @return the API responsible for paginating.
	 */
	public String getPaginationStrategy(String base);

	/**
	 * Resolves the link to the resource referenced by a given URI.
	 * @param req the incoming request
	 * @param uri the URI to resolve
	 * @return the resolved link
	 */
	public String resolveLinkToResource(HttpServletRequest req, String uri);
	
}
