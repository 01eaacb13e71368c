/*
 * Checks how YFCException gets its error code, fills in its description from a global resolver,
 * and writes a chain of errors as XML.
 */
package com.pelmevel.yfc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class YFCExceptionTest {

	/**
	 * The resolver is static, so it is cleared after each test; the no-resolver assertion in the
	 * other test depends on this.
	 */
	@After
	public void noResolver() {
		YFCException.setErrorCodeResolver(null);
	}

	@Test
	public void codesAndAttributesToXML() {
		YFCException.setErrorCodeResolver(new YFCErrorCodeResolver() {
			public String getDescription(YFCLocale locale, String errorCode) {
				return "E1".equals(errorCode) ? "Order {OrderNo} not found" : null;
			}

			public void handleError(Error error) {
			}
		});
		YFCException ex = new YFCException("E1");
		ex.setAttribute("OrderNo", "Y100");
		// The resolver's text has {OrderNo} replaced by the attribute of that name set on the
		// exception.
		assertEquals("Order Y100 not found", ex.getAttribute(YFCException.ERROR_DESCRIPTION));

		YFCException chained = ex.addError(new YFCErrorDetails("E2", "more"));
		// The buffer holds an Errors element with one Error child for each error in the chain.
		YFCElement errors = YFCDocument.getDocumentFor(chained.getXMLErrorBuf()).getDocumentElement();
		List<String> codes = new ArrayList<String>();
		for (YFCElement error : errors.getChildren("Error")) {
			codes.add(error.getAttribute("ErrorCode"));
		}
		// the innermost error first
		assertEquals("[E1, E2]", codes.toString());
		YFCElement first = errors.getFirstChildElement();
		assertEquals("Order Y100 not found", first.getAttribute("ErrorDescription"));
		boolean found = false;
		// Attributes are written as Attribute children with Name and Value, so the loop looks for
		// the pair rather than at a fixed position.
		for (YFCElement attr : first.getChildren("Attribute")) {
			found |= "OrderNo".equals(attr.getAttribute("Name")) && "Y100".equals(attr.getAttribute("Value"));
		}
		assertTrue(found);
		assertEquals("more", errors.getLastChildElement().getAttribute("ErrorRelatedMoreInfo"));
	}

	@Test
	public void wrappedExceptionsKeepTheirCode() {
		YFSException yfs = new YFSException("<Errors><Error ErrorCode=\"YFS1\" ErrorDescription=\"d\"/></Errors>");
		// A wrapped YFSException gives the code from its own error XML; the other wrapped
		// exception here gives its class name instead.
		assertEquals("YFS1", new YFCException(yfs).getLastErrorCode());
		YFCException plain = new YFCException(new IllegalStateException("boom"));
		assertEquals(IllegalStateException.class.getName(), plain.getLastErrorCode());
		// with no resolver the code is its own description
		assertEquals("X9", new YFCException("X9").getAttribute(YFCException.ERROR_DESCRIPTION));
	}
}
