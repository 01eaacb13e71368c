/*
 * Converts between the XML documents used by the API layer and JSON for HTTP. Request bodies
 * become XML through PLTJSONUtils under a root tag. Single documents, lists and errors become
 * application/json ServletResponses. configure derives a handler from the media type's "indent"
 * parameter, and that indent decides whether output is pretty-printed or compact.
 */
package com.ibm.sterling.afc.restx;

import com.ibm.sterling.afc.jsonutil.PLTJSONUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JSONTypeHandler implements XapiResource.TypeHandler {
	
	//the indentation level
	private final int indent;
	
	/**
	 * A negative indent means compact output; within this class, configure creates instances only
	 * with an indent from 1 to 8.
	 */
	JSONTypeHandler(int indent) {
		this.indent = indent;
	}
		
	/**
	 * If indented serialization throws a JSONException, the compact form is returned instead, so
	 * rendering never fails because of the indent.
	 */
	private String toString(JSONObject obj) {
		try {
			if(indent >= 0) {
				return obj.toString(indent);
			} else {
				return obj.toString();
			}
		} catch (JSONException e) {
			return obj.toString();
		}
	}
	
	private String toString(JSONArray obj) {
		try {
			if(indent >= 0) {
				return obj.toString(indent);
			} else {
				return obj.toString();
			}
		} catch (JSONException e) {
			return obj.toString();
		}
	}
	
	private String toJSON(YFCDocument out) {
		String json = toString(toSimpleJSON(out.getDocumentElement()));
		return json;
	}
	
	private JSONArray toListJSON(YFCDocument out) {
		JSONArray arr = new JSONArray();

		for(YFCElement child : out.getDocumentElement().getChildren()) {
			JSONObject jsChild = toSimpleJSON(child);
			arr.add(jsChild);
		}
		return arr;
	}
	
	@SuppressWarnings("deprecation")
	private JSONObject toSimpleJSON(YFCElement child) {
		try {
			JSONObject o = PLTJSONUtils.getJSONObjectFromXML((Element)child.getDOMNode(), null, null);
			JSONObject ret = o.getJSONObject(child.getTagName());
			if(ret == null) {
				if(o.length() == 1) {
					ret = o.getJSONObject(JSONObject.getNames(o)[0]);
				}
				if(ret == null) ret = o;
			}
			return ret;
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}
	
	@SuppressWarnings("deprecation")
	private Document toXML(HttpServletRequest req, String jsonData, String rootTag) {
		String tag = rootTag;
		if(req.getHeader("X-XAPI-Tag") != null)
			tag = req.getHeader("X-XAPI-Tag");
		try {
			Document xml = PLTJSONUtils.getXmlFromJSON(jsonData, tag);
			return xml;
		} catch (JSONException e) {
			throw new YFCException(e);
		}
	}

	private String getBody(HttpServletRequest req) throws IOException {
		return EncodingUtil.getInputString(req);
	}
	
	@Override
	public YFCDocument toXML(HttpServletRequest req, String baseApi) throws IOException {
		return YFCDocument.getDocumentFor(toXML(req, getBody(req), baseApi));
	}

	private ServletResponse getResponse(int returnCode, String json) {
		ServletResponse ret = new ServletResponse(returnCode);
		ret.setBody(json);
		ret.setContentType("application/json");
		return ret;
	}
	
	@Override
	public ServletResponse toOutput(YFCDocument output) {
		return getResponse(HttpServletResponse.SC_OK, toJSON(output));
	}

	@Override
	@SuppressWarnings("unchecked")
	public ServletResponse toListOutput(HttpServletRequest req, Map<String, String> respHeaders, YFCDocument output) {
		JSONArray arr = toListJSON(output);
		String data;
		if("Nested-Items".equalsIgnoreCase(req.getHeader("X-XAPI-JSON-List-Format"))) {
			JSONObject root = new JSONObject();
			try {
				root.put("href", req.getRequestURL() + "?" + req.getQueryString());
				
				String itemHeader = respHeaders.get("Content-Range");
				if(itemHeader != null) {
					// The range text lies between the six-character unit prefix and an optional
					// '/'. For "items 0-24/100" the text "0-24" is parsed, and its first and
					// second values become offset and limit.
					int p = itemHeader.indexOf('/');
					if(p < 0) p = itemHeader.length();
					int[] range = ApiCall.parseBasicRange(itemHeader.substring("items ".length(), p).trim());
					if(range != null) {
						root.put("offset", range[0]);
						root.put("limit", range[1]);
					}

					// The page size header, when present, replaces the parsed limit, but it is
					// read only when Content-Range exists.
					String realSize = respHeaders.get("X-XAPI-Page-Size");
					if(realSize != null) {
						root.put("limit", Integer.parseInt(realSize));
					}
				}
				
				root.put("items", arr);
				JSONObject header = new JSONObject();
				if(output != null && output.getDocumentElement() != null) {
					for(Map.Entry<String,String> entry : output.getDocumentElement().getAttributes().entrySet()) {
						header.put(entry.getKey(), entry.getValue());
					}
				}
				root.put("apiroot", header);
				data = toString(root);
			} catch (JSONException e) {
				throw new YFCException(e);
			}
		} else {
			data = toString(arr);
		}
		return getResponse(HttpServletResponse.SC_OK, data);
		
	}

	@Override
	public String getName() {
		return "JSON";
	}

	@Override
	public ServletResponse toOutput(ServletResponseException e) {
		JSONObject ret = new JSONObject();
		ret.putAll(e.getAttributes());
		try {
			ret.put("httpcode", e.getStatus());
		} catch (JSONException e1) {
		}
		String fullStack = YExceptionHandler.getOutputStack(e);
		if(fullStack != null) {
			try {
				ret.put("ExceptionStack", fullStack);
			} catch (JSONException e1) {}
		}
		
		if(e.hasMoreInfo()) {
			JSONObject moreInfo = new JSONObject(e.getMoreInfo());
			try {
				ret.put("MoreInfo", moreInfo);
			} catch (JSONException e1) {}
		}
		
		ret = reformatErrorStructure(ret);
		ServletResponse response= getResponse(e.getStatus(), toString(ret));
		response.addHeaders(e.getHeaders());
		return response;
	}
	
	private JSONObject reformatErrorStructure(JSONObject error) {
		try {
			JSONArray errList = new JSONArray(new Object[] {error});
			JSONObject ret = new JSONObject();
			ret.put("errors", errList);
			return ret;
		} catch (JSONException e) {
			//REVIEW: Probably an impossible case
			return error;
		}
	}

	@Override
	public XapiResource.TypeHandler configure(HeaderUtil.MediaType cfg) {
		
		// An absent indent gives -1 and a malformed one gives 2, and values above 8 are capped at
		// 8. A value of zero or less returns this handler unchanged. So "indent=12" yields a
		// handler indenting by 8, and "indent=abc" one indenting by 2.
		int i = cfg.getExt("indent", -1, 2);
		if(i > 8) i = 8;
		if(i > 0)
			return new JSONTypeHandler(i);
		else
			return this;
	}
}
