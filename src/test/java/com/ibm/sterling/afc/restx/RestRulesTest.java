package com.ibm.sterling.afc.restx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.interop.services.security.util.APIStructureValidator;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * The rules the REST servlet rests on: Accept header ranking, REST and API names, query string
 * parsing, ranges, the query parameters of a list's input and the security templates.
 */
public class RestRulesTest {

	/** A request that has only the given header (all its other members are unused here). */
	private static HttpServletRequest withHeader(String name, String value) {
		// Only getHeaders is answered. Any other call throws, so code that reads more of the
		// request fails at once.
		return (HttpServletRequest) Proxy.newProxyInstance(RestRulesTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					if ("getHeaders".equals(method.getName())) {
						// A header other than the given one has no values.
						return Collections.enumeration(name.equals(args[0]) ? Arrays.asList(value) : Collections.emptyList());
					}
					throw new UnsupportedOperationException(method.getName());
				});
	}

	@Test
	public void acceptHeadersRankByQualityAndForbidWithZero() {
		HeaderUtil.AcceptValues vals = HeaderUtil.getAcceptHeaders(
				withHeader("Accept", "text/html;q=0.2, application/xml;q=0.9, application/json;indent=2"), "Accept");
		// no q means q=1, ahead of an explicit lower one
		assertEquals("application/json", vals.findBest("application/json", "application/xml").getName());
		// The media type's indent=2 parameter is kept and read back as the number 2.
		assertEquals(2, vals.get(vals.find("application/json")).getExt("indent", 0, -1));
		HeaderUtil.AcceptValues enc = HeaderUtil.getAcceptHeaders(withHeader("Accept-Encoding", "gzip;q=0, identity"), "Accept-Encoding");
		// q=0 marks gzip forbidden, not merely least wanted.
		assertTrue(enc.isForbidden("gzip"));
		assertEquals(EncodingUtil.Encoding.IDENTITY, EncodingUtil.getOutputEncoding(withHeader("Accept-Encoding", "gzip;q=0, identity")));
		try {
			// With identity forbidden as well, no encoding is left, and the answer is 406.
			EncodingUtil.getOutputEncoding(withHeader("Accept-Encoding", "identity;q=0"));
			fail("nothing acceptable");
		} catch (ServletResponseException e) {
			assertEquals(406, e.getStatus());
		}
	}

	@Test
	public void restNamesMapToApiNamesAndBack() {
		assertEquals("UserUiState", NameMapper.fromRest("user_ui_state"));
		// A run of underscores counts as a single word break.
		assertEquals("OrderLine", NameMapper.fromRest("order__line"));
		assertEquals("order_line", NameMapper.toRest("OrderLine"));
		// A break comes only where a new word starts, so getXMLData gives get_xml_data and the
		// acronym stays one word.
		assertEquals("get_xml_data", NameMapper.toRest("getXMLData"));
		ApiMapper mapper = new ApiMapper();
		assertEquals("getUserUiStateList", mapper.getApiCall(ApiMapper.RestType.GET_LIST, "user_ui_state", null).getInternalXAPIName());
		// The list API carries the "List" suffix; the detail API is the plain name.
		assertEquals("getUserUiState", mapper.getApiCall(ApiMapper.RestType.GET_DETAIL, "user_ui_state", "k").getInternalXAPIName());
		ApiCall create = mapper.getApiCall(ApiMapper.RestType.POST, "user_ui_state", null);
		assertEquals("manageUserUiState", create.getInternalXAPIName());
		// POST runs the manage API as a create, with the input key being the element name plus
		// "Key".
		assertEquals(ApiCall.Type.MANAGE_AS_CREATE, create.getApiType());
		assertEquals("UserUiStateKey", create.getInputKey());
		try {
			// No getOrderList API is known, so the answer is 404.
			mapper.getApiCall(ApiMapper.RestType.GET_LIST, "order", null);
			fail("no such API");
		} catch (ServletResponseException e) {
			assertEquals(404, e.getStatus());
		}
	}

	@Test
	public void queryStringsAndRanges() throws Exception {
		// Repeated names keep every value in order. A name without "=" gets "", and values are
		// percent-decoded. "=z" becomes a name with value "".
		Map<String, String[]> params = ServletUtils.parseQueryString("a=1&a=2&b&c=x%20y&=z");
		assertArrayEquals(new String[] { "1", "2" }, params.get("a"));
		assertArrayEquals(new String[] { "" }, params.get("b"));
		assertArrayEquals(new String[] { "x y" }, params.get("c"));
		assertArrayEquals(new String[] { "" }, params.get("=z"));
		// "20-29" gives start 20 and count 10 (29-20+1). "5-2" gives 2-5+1 = -2.
		assertArrayEquals(new int[] { 20, 10 }, ApiCall.parseBasicRange("20-29"));
		assertArrayEquals(new int[] { 5, -2 }, ApiCall.parseBasicRange("5-2"));
		// A single number, or a range with no start, gives null.
		assertNull(ApiCall.parseBasicRange("20"));
		assertNull(ApiCall.parseBasicRange("-5"));
	}

	@Test
	public void queryParametersBecomeTheInputsAttributesAndQueryTypes() {
		YFCDocument in = YFCDocument.createDocument("Order");
		// applyQuery works here with all three constructor arguments null.
		GenericXapiResource res = new GenericXapiResource(null, null, null);
		Map<String, String> q = new java.util.LinkedHashMap<String, String>();
		// "~gt~100" sets 100 and OrderNoQryType GT. Colon-separated names reach nested elements,
		// which are created as needed, and "~sw~" becomes FLIKE. "~abc" has no closing "~" and is
		// kept as literal text. Names starting with "_" and names like bad-name set no attribute.
		q.put("OrderNo", "~gt~100");
		q.put("Line:Item:ItemID", "~sw~AB");
		q.put("Status", "~abc");
		q.put("_offset", "5");
		q.put("bad-name", "x");
		res.applyQuery(in, q);
		YFCElement order = in.getDocumentElement();
		assertEquals("100", order.getAttribute("OrderNo"));
		assertEquals("GT", order.getAttribute("OrderNoQryType"));
		assertEquals("FLIKE", order.getChildElement("Line").getChildElement("Item").getAttribute("ItemIDQryType"));
		assertEquals("~abc", order.getAttribute("Status"));
		assertFalse(order.hasAttribute("_offset"));
		assertFalse(order.hasAttribute("bad-name"));
		q.clear();
		// _exactmatch=N turns a plain value into a LIKE match.
		q.put("_exactmatch", "N");
		q.put("Name", "Ann");
		res.applyQuery(in, q);
		assertEquals("LIKE", order.getAttribute("NameQryType"));
	}

	private static final APIStructureValidator.UserInfo ANN = new APIStructureValidator.UserInfo() {
		public String getUserId() {
			return "ann";
		}

		public YFCElement getUserXML() {
			return YFCDocument.getDocumentFor("<User Loginid='ann'/>").getDocumentElement();
		}
	};

	private static void apply(String data, String mode, YFCElement[] out) {
		// An empty template value allows any value. 'xml:/User/@Loginid' holds the attribute to
		// the signed-in user's Loginid, taken from getUserXML.
		YFCElement tpl = YFCDocument.getDocumentFor("<UserUiState ScreenName='' Loginid='xml:/User/@Loginid'><Column Name=''/></UserUiState>")
				.getDocumentElement();
		out[0] = YFCDocument.getDocumentFor(data).getDocumentElement();
		APIStructureValidator.applyAPITemplateToElement(out[0], tpl,
				APIStructureValidator.newSecurityInfo("RESTXAPI", "getUserUiState", mode, "test"), ANN, true);
	}

	@Test
	public void securityTemplatesRefuseOrRemoveWhatTheyDoNotHold() {
		YFCElement[] out = new YFCElement[1];
		apply("<UserUiState ScreenName='s' Loginid='ann'><Column Name='c'/></UserUiState>", "STRICT", out);
		// STRICT refuses an attribute or element missing from the template, a Loginid other than
		// the user's, and a different root element.
		String[] refused = { "<UserUiState ScreenName='s' Definition='d'/>", "<UserUiState Loginid='bob'/>",
				"<UserUiState><Row/></UserUiState>", "<Order/>" };
		for (String data : refused) {
			try {
				apply(data, "STRICT", out);
				fail(data);
			} catch (YFCException e) {
				assertEquals(APIStructureValidator.ERROR_CODE, e.getLastErrorCode());
			}
		}
		// FILTER removes the same things instead of refusing: Definition, Row, Width and the other
		// user's Loginid are dropped.
		apply("<UserUiState ScreenName='s' Definition='d' Loginid='bob'><Row/><Column Name='c' Width='3'/></UserUiState>", "FILTER", out);
		assertEquals("<UserUiState ScreenName=\"s\"><Column Name=\"c\"/></UserUiState>",
				out[0].toString().replaceAll("\\s*\n\\s*", "").replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", ""));
		// NONE applies no template, so Definition stays.
		apply("<UserUiState Definition='d'/>", "NONE", out);
		assertEquals("d", out[0].getAttribute("Definition"));
	}
}
