/*
 * Holds a read-only set of named HTTP parameters and produces resolved copies of it for a service
 * message. resolve walks every parameter. XML-bound values are read from the message document,
 * which is built at most once per call and stored back on the message. Other values have their
 * variables expanded through ParamLookup against the copy being built. iterator and asMap then
 * expose the values, with asMap grouping them by parameter type.
 */
package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.japi.YIFHttpParams;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.util.XMLBinding;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCVariableResolver;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParamList implements Iterable<HttpParam> {
	
	/**
	 * Keyed by parameter name; both constructors wrap it unmodifiable.
	 */
	private final Map<String, HttpParam> paramMap;
	
	/**
	 * Resolves a variable name to the value of the parameter with that name, expanding any
	 * variables inside that value in turn.
	 */
	private static final class ParamLookup implements YFCVariableResolver.PropertyLookup {
		private final Map<String, HttpParam> paramMap;
		/**
		 * Current nesting depth, not a total count: it rises before a nested resolution and falls
		 * after it. A parameter whose value refers back to itself passes 10 levels, resets the
		 * depth and throws.
		 */
		int counter = 0;

		private ParamLookup(Map<String, HttpParam> paramMap) {
			this.paramMap = paramMap;
		}

		@Override
		public String resolveVariable(String var) {
			HttpParam param = paramMap.get(var);
			if(param == null) {
				// Unknown names yield null and do not add to the depth.
				return null;
			}
			counter++;
			if (counter > 10) {
				counter = 0;
				throw new IllegalStateException(
						"Encountered deep recursion for variable " + var);
			}
			String ret = YFCVariableResolver.resolveWithOverride(
					param.getValue(), "$", true, this);
			counter--;
			return ret;
		}
	}
	
	public HttpParamList(Collection<HttpParam> paramList) {
		Map<String, HttpParam> map = new HashMap<>();
		for(HttpParam p : paramList) {
			// With duplicate names, the later parameter replaces the earlier one.
			map.put(p.getName(), p);
		}
		this.paramMap = Collections.unmodifiableMap(map);
	}
	
	public HttpParamList(Map<String, HttpParam> paramMap) {
		// The given map is wrapped, not copied, so later changes to it show through this list.
		this.paramMap = Collections.unmodifiableMap(paramMap);
	}
	
	public HttpParamList resolve(ServiceMessage msg) {
		// Working copy that receives resolved values; the lookup below reads from it, so a
		// variable can see a value replaced earlier in this loop.
		Map<String,HttpParam> paramMap = new HashMap<>(this.paramMap);
		YFCDocument doc = null;
		for(HttpParam p : this.paramMap.values()) {

			if (XMLBinding.isXMLBinding(p.getValue())) {

				if (doc == null) {
					// XMLData is parsed once; the DOM is stored on the message and the text
					// cleared, so later readers use the document.
					if(msg.getXMLDoc() == null) {
						doc = YFCDocument.getDocumentFor(msg.getXMLData());
						msg.setXMLDoc(doc.getDocument());
						msg.setXMLData(null);
					} else {
						doc = YFCDocument.getDocumentFor(msg.getXMLDoc());						
					}
				}
				/*
				 * Resolve XML bindings
				 */
				if ("xml:*".equals(p.getValue())) {
					// xml:* binds the whole document as a string.
					paramMap.put(p.getName(), new HttpParam(p.getType(), p.getName(), doc.getString()));
					
				} else if (p.getValue().startsWith("xml:@")) {
					// xml:@Attr reads that attribute of the root element; a missing or empty value
					// becomes an empty string.
					String attr = p.getValue().substring("xml:@".length());
					String val = doc.getDocumentElement().getAttribute(attr);
					if (YFCCommon.isVoid(val)) {
						val = "";
					}
					paramMap.put(p.getName(), new HttpParam(p.getType(), p.getName(), val));
					
				} else {
					// Any other binding is evaluated as a path from the root element without
					// creating nodes.
					XMLPeon xmlPeon = new XMLPeon(p.getValue());
					xmlPeon.setCreateNodes(false);
					String val = xmlPeon.getValue(doc.getDocumentElement());
					if (YFCCommon.isVoid(val)) {
						val = "";
					}
					paramMap.put(p.getName(), new HttpParam(p.getType(), p.getName(), val));
				}

			} else {
				/*
				 * Resolve all internal variables
				 */
				YFCVariableResolver.PropertyLookup lookup = new ParamLookup(paramMap);
				String val = YFCVariableResolver.resolveWithOverride(p.getValue(), "$", true, lookup);
				// Only changed values get a new HttpParam; unchanged ones keep the copied entry.
				if(!val.equals(p.getValue())) {
					paramMap.put(p.getName(), new HttpParam(p.getType(), p.getName(), val));
				}
			}
		}
		return new HttpParamList(paramMap);
	}
	
	public String resolveVariables(String input) {
		return YFCVariableResolver.resolveWithOverride(input, "$", true, new ParamLookup(paramMap));
	}

	@Override
	public Iterator<HttpParam> iterator() {
		return paramMap.values().iterator();
	}
	
	/**
	 * Collects the name-to-value pairs of one type, in this list's iteration order.
	 */
	private Map<String,String> filter(HttpParam.Type type) {
		Map<String,String> ret = new LinkedHashMap<>();
		for(HttpParam p : this) {
			if(p.getType().equals(type)) {
				ret.put(p.getName(), p.getValue());
			}
		}
		return ret;
	}

	public Map<String, String> asMap(YIFHttpParams.ParamType type) {
		switch(type) {
		case BODY: return filter(HttpParam.Type.BODY);
		case HEADER: return filter(HttpParam.Type.HEADER);
		case QUERY: return filter(HttpParam.Type.QUERY);
		case VARIABLE: return filter(HttpParam.Type.VARIABLE);
		default:
			// Any ParamType without a matching HttpParam.Type is rejected.
			throw new IllegalArgumentException(String.valueOf(type));
		}
	}
	
}
