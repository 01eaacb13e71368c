/*
 * Each test drives one console helper with hand-built input and asserts on its output. The request
 * stub below backs the two request-reading tests, while the definition and whitelist tests call
 * the helpers directly. Each test builds its own maps and elements, so no test depends on
 * another's data.
 */
package com.pelmevel.yfc.ui.backend.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * The rules the console's servlets and tags rest on: the console definition (an API of a view is
 * known by the view's ID and its own), the request's XML from its "xml:" parameters, configured
 * input resolved against the request and merged with the runtime input, the input checked
 * against a whitelist template.
 */
public class ConsoleRulesTest {

	/** A request with the parameters and attributes given (no session). */
	private static HttpServletRequest request(final Map<String, String> params, final Map<String, Object> attributes) {
		// Every call is answered from the two maps: parameters are read from params, and
		// attributes are read and written through attributes, so a value the code under test sets
		// is seen by its later getAttribute calls. Any other method returns null, which covers
		// getSession. A method with a primitive return type would throw NullPointerException when
		// that null is unboxed.
		return (HttpServletRequest) Proxy.newProxyInstance(ConsoleRulesTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, m, a) -> {
					switch (m.getName()) {
					case "getParameterNames":
						// Names come back in the map's iteration order, which for the
						// LinkedHashMap of the request test is the order they were put.
						return Collections.enumeration(params.keySet());
					case "getParameter":
						return params.get(a[0]);
					case "getAttribute":
						return attributes.get(a[0]);
					case "setAttribute":
						return attributes.put((String) a[0], a[1]);
					default:
						return null;
					}
				});
	}

	private static YFCElement xml(String s) {
		return YFCDocument.getDocumentFor(s).getDocumentElement();
	}

	@Test
	public void consoleDefinitionNamesEntitiesViewsAndTheirApis() {
		UIApplication app = UIApplication.getInstance("YFSSYS00004");
		UIApplication.Entity states = app.getEntity("uistate");
		assertEquals("UI States", states.getName());
		View list = states.getDefaultView("list");
		assertEquals("YFCUIS_L01", list.getID());
		// The API's ID is the view's ID followed by its own: YFCUIS_L01 plus L01 gives
		// YFCUIS_L01L01.
		APICall api = (APICall) list.getAdditionalAPIList().next();
		assertEquals("YFCUIS_L01L01", api.getID());
		assertEquals("getUserUiStateList", api.getName());
		assertEquals(DetailView.class, app.getView("uistate", "YFCUIS_D01").getClass());
		assertEquals("UserUiState", states.getDefaultView("search").getOutputNode());
		// An unknown entity or view comes back as null rather than failing.
		assertNull(app.getEntity("nosuch"));
		assertNull(app.getView("uistate", "nosuch"));
	}

	@Test
	public void requestDomHoldsTheXmlParametersByNamespace() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("xml:/User/@Loginid", "ann");
		params.put("xml:/User/Address/@City", "Oslo");
		params.put("xml:yfcSearchCriteria:/User/@Username", "Ann");
		params.put("xml:/User/@Blank", "");
		params.put("Other", "x");
		HttpServletRequest req = request(params, new HashMap<String, Object>());
		// With false, parameters not starting with "xml:" are skipped and empty values set no
		// attribute. Elements on each path are created as needed, so Address becomes a child of
		// the same User element that holds Loginid.
		YFCElement dom = Util.getRequestDOM(req, false);
		YFCElement user = dom.getChildElement("User");
		assertEquals("ann", user.getAttribute("Loginid"));
		assertEquals("Oslo", user.getChildElement("Address").getAttribute("City"));
		assertNull(user.getAttribute("Blank"));
		// A namespace between "xml:" and ":/" puts the path under an element of that name, beside
		// the plain User element rather than inside it.
		assertEquals("Ann", dom.getChildElement("yfcSearchCriteria").getFirstChildElement().getAttribute("Username"));
		assertNull(dom.getChildElement("Other"));
		// With true the empty value is kept as an empty attribute.
		assertEquals("", Util.getRequestDOM(req, true).getChildElement("User").getAttribute("Blank"));
		assertEquals("yfcSearchCriteria", Util.getInstance().getNamespaceValue("xml:yfcSearchCriteria:/User/@Username"));
		assertNull(Util.getInstance().getNamespaceValue("xml:/User/@Username"));
	}

	@Test
	public void configuredInputIsResolvedThenLaidOverTheRuntimeInput() {
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("User", xml("<User Loginid=\"ann\"/>"));
		HttpServletRequest req = request(new HashMap<String, String>(), attributes);
		// Attribute values of the form "xml:/Elem/@Attr" are looked up in the request attribute
		// named Elem. User resolves to ann, but there is no Org attribute, so Org comes back
		// empty; the literal A is kept as it is.
		YFCElement configured = new DynamicXML(xml("<User Loginid=\"xml:/User/@Loginid\" Org=\"xml:/Org/@Code\" Kind=\"A\"/>")).getElement(req);
		assertEquals("ann", configured.getAttribute("Loginid"));
		assertEquals("", configured.getAttribute("Org"));

		// The configured element is laid over the runtime one. Its non-empty values win (Loginid
		// ann over bob), and its empty Org leaves DEFAULT in place. Attributes only it has are
		// added (Kind), and children only the runtime input has are kept (Address).
		YFCElement merged = Util.mergeInput(xml("<User Loginid=\"bob\" Org=\"DEFAULT\" Extra=\"x\"><Address City=\"Oslo\"/></User>"), configured);
		assertEquals("ann", merged.getAttribute("Loginid"));
		assertEquals("DEFAULT", merged.getAttribute("Org"));
		assertEquals("A", merged.getAttribute("Kind"));
		assertEquals("Oslo", merged.getChildElement("Address").getAttribute("City"));
		// Two null inputs merge to null.
		assertNull(Util.mergeInput(null, null));
	}

	@Test
	public void inputOutsideTheWhitelistTemplateIsRefused() {
		YFCElement template = xml("<User Loginid=\"\"><Address City=\"\"/></User>");
		Util.validateInputAgainstTemplate(xml("<User Loginid=\"a\"><Address City=\"b\"/></User>"), template);
		// Each case breaks the template a different way: an attribute it lacks, a child element it
		// lacks, and a root of another name. All three fail with the same error code, YFC0009.
		for (String bad : new String[] { "<User Password=\"x\"/>", "<User><Roles/></User>", "<Order/>" }) {
			try {
				Util.validateInputAgainstTemplate(xml(bad), template);
				fail(bad);
			} catch (YFCException e) {
				assertEquals("YFC0009", e.getLastErrorCode());
			}
		}
	}
}
