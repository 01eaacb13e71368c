/*
 * Exposes REST operations over the inherited invoke methods and converts each result through a
 * format handler picked from the request in the constructor. Each public method runs one base
 * operation and passes the output document to typeHandler to build the ServletResponse. Operations
 * that take a body give the base class an ApiInput that parses the body only when getInputXML is
 * called, passing the API's input tag to the handler.
 */
package com.ibm.sterling.afc.restx;

import com.pelmevel.yfc.dom.YFCDocument;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class XapiResource extends GenericXapiResource {

	public XapiResource(RestConfig cfg,
			HttpServletRequest request,
			HttpServletResponse response) {
		super(cfg, request, response);
		// The handler is chosen once per resource from the request by ContentTypeHandler.get and
		// used for both input parsing and output.
		typeHandler = ContentTypeHandler.get(request);
	}

	private final TypeHandler typeHandler;

	/**
	 * Parsing is deferred until the base class asks for input. The handler receives the request
	 * and the API's input tag.
	 */
	private GenericXapiResource.ApiInput getInput(final HttpServletRequest req) {
		return new GenericXapiResource.ApiInput() {
			@Override
			public YFCDocument getInputXML(ApiCall api) throws Exception {
				return typeHandler.toXML(req, api.getInputTag());
			}
		};
	}
	
	public ServletResponse listApi(String baseApi) throws Exception {
		// The same map goes to invokeList and to toListOutput, and whatever entries it holds at
		// the end are added to the response.
		Map<String,String> respHeaders = new HashMap<String, String>();
		YFCDocument yout = invokeList(baseApi, respHeaders);
		ServletResponse ret = typeHandler.toListOutput(request, respHeaders, yout);
		ret.addHeaders(respHeaders);
		return ret;
	}

	public ServletResponse detailApi(String baseApi, String id) throws Exception {
		YFCDocument yout = invokeDetail(baseApi, id);
		return typeHandler.toOutput(yout);
	}

	public ServletResponse createApi(String baseApi, HttpServletRequest req) throws Exception {
		YFCDocument yout = invokeCreate(baseApi, getInput(req));
		return typeHandler.toOutput(yout);
	}

	public ServletResponse altActionApi(String baseApi, String id, String verb, HttpServletRequest req) throws Exception {
		YFCDocument yout = invokeAltApi(verb, baseApi, id, getInput(req));
		return typeHandler.toOutput(yout);
	}

	public ServletResponse modifyApi(String baseApi, String id, HttpServletRequest req) throws Exception {
		YFCDocument yout = invokeModify(baseApi, id, getInput(req));
		return typeHandler.toOutput(yout);
	}

	public ServletResponse deleteApi(String baseApi, String id) throws Exception {
		YFCDocument yout = invokeDelete(baseApi, id);
		return typeHandler.toOutput(yout);
	}

	public ServletResponse genericApi(String apiName, HttpServletRequest req) throws Exception {
		YFCDocument yout = invokeApi(apiName, getInput(req));
		return typeHandler.toOutput(yout);
	}

	public ServletResponse genericApi(String noun, String verb, HttpServletRequest req) throws Exception {
		YFCDocument yout = invokeGeneric(noun, verb, getInput(req));
		return typeHandler.toOutput(yout);
	}

	public TypeHandler getTypeHandler() {
		return typeHandler;
	}

	public ServletResponse executeFlow(String flowName, HttpServletRequest req) throws Exception {
		YFCDocument yout = invokeService(flowName, getInput(req));
		return typeHandler.toOutput(yout);
	}

	/**
	 * Contract for a body format: parsing requests into documents, writing success, list and error
	 * responses, and producing a copy configured from media type parameters.
	 */
	public interface TypeHandler {
		String getName();
		YFCDocument toXML(HttpServletRequest req, String baseApi) throws Exception;
		ServletResponse toOutput(YFCDocument output) throws Exception;
		ServletResponse toListOutput(HttpServletRequest req, Map<String, String> respHeaders, YFCDocument output) throws Exception;
		ServletResponse toOutput(ServletResponseException e);
		TypeHandler configure(HeaderUtil.MediaType cfg);
	}

}
