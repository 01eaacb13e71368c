/*
 * Checks the API client's rules, one JUnit method each: which stored cookies a request carries
 * back, how ${name} variables resolve, how XApiException reads or builds its error XML, which
 * empty protocol or incomplete environment is refused, how an environment's security context
 * survives the invoke bean's argument round trip, and a few utilities. The methods share no state
 * and need no order. Only the refusal test starts a local API server, on a port the system picks,
 * and it stops that server in a finally block.
 */
package com.ibm.sterling.afc.xapiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sterling.afc.xapiclient.client.HttpApiInvokeBean;
import com.ibm.sterling.afc.xapiclient.client.InteropEnvStub;
import com.ibm.sterling.afc.xapiclient.http.Cookie;
import com.ibm.sterling.afc.xapiclient.http.Header;
import com.ibm.sterling.afc.xapiclient.japi.XApiClientCreationException;
import com.ibm.sterling.afc.xapiclient.japi.XApiClientFactory;
import com.ibm.sterling.afc.xapiclient.japi.XApiException;
import com.ibm.sterling.afc.xapiclient.util.UUIdGenerator;
import com.ibm.sterling.afc.xapiclient.util.XApiCommon;
import com.ibm.sterling.afc.xapiclient.util.XApiVariableResolver;
import com.obbenor.standin.apiserver.ApiServerStandIn;

import java.awt.Point;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Rules the API client rests on: cookies, ${} variables, error documents, checks of input.
 */
public class XApiRulesTest {

  @Test
  public void cookiesGoBackOnlyToTheirHostAndPathUntilTheyExpire() {
    Cookie[] set = Cookie.parse("api.example.com", 443, "/",
        new Header("set-cookie", "SID=abc; Path=/app; Domain=.example.com"));
    assertEquals(1, set.length);
    assertEquals("/app", set[0].getPath());
    // Max-Age=0 makes the cookie expire at once, yet parse still returns it (gone[0] is read
    // next), so building the header below must leave it out.
    Cookie[] gone = Cookie.parse("api.example.com", 443, "/", new Header("set-cookie", "OLD=x; Max-Age=0"));
    Cookie[] all = { set[0], gone[0] };

    assertEquals("SID=abc", Cookie.createCookieHeader("www.example.com", "/app/x", all).getValue());
    // When no live cookie matches, no Cookie header is built at all, rather than an empty one.
    assertNull(Cookie.createCookieHeader("www.example.com", "/other", all));
    assertNull(Cookie.createCookieHeader("example.org", "/app", all));
  }

  @Test
  public void variablesAreResolvedOrLeftOrRefused() {
    Map<String, String> vals = new HashMap<String, String>();
    vals.put("home", "/opt/app");
    // Only names the lookup knows are replaced: home becomes /opt/app, while ${nope} (HashMap.get
    // gives null) and the empty ${} stay as written.
    assertEquals("/opt/app/keys/${nope}/${}",
        XApiVariableResolver.getResolvedString("${home}/keys/${nope}/${}", "$", vals::get));
    try {
      // The one-argument form has no value for home here and throws, naming the unresolved
      // variable in the exception's Variable attribute.
      XApiVariableResolver.getResolvedString("${home}/x");
      fail();
    } catch (XApiException e) {
      assertEquals("home", e.getAttribute("Variable"));
    }
  }

  @Test
  public void errorDocumentsAreParsedAndBuilt() {
    // An Errors document with single-quoted attributes is parsed into the error code and
    // description.
    XApiException e = new XApiException("<Errors><Error ErrorCode='E1' ErrorDescription='bad thing'/></Errors>");
    assertEquals("E1", e.getErrorCode());
    assertEquals("bad thing", e.getErrorDescription());

    // Wrapping a plain exception uses its class name as the error code and keeps its message text.
    XApiException w = XApiException.wrap(new IOException("disk gone"));
    assertEquals("java.io.IOException", w.getErrorCode());
    assertTrue(w.getMessage().contains("disk gone"));
    // the id generator is loaded by name and gives each exception an id
    assertFalse(w.getErrorUniqueId().isEmpty());
    // The two exceptions get different ids, so errors with the same code can still be told apart.
    assertNotEquals(w.getErrorUniqueId(), e.getErrorUniqueId());
    // one made from another exception prints that one, and can itself be wrapped
    XApiException c = new XApiException(new IOException("disk gone"));
    // The cause's message appears as the ErrorRelatedMoreInfo attribute; toString is also the
    // assertion message, so a failure shows the whole text.
    assertTrue(c.toString(), c.toString().contains("ErrorRelatedMoreInfo=\"disk gone\""));
    // Wrapping an XApiException again still keeps the message of the IOException inside it.
    assertTrue(XApiException.wrap(c).getMessage().contains("disk gone"));

    // plain text is no error document: the message is kept and escaped for HTML
    XApiException t = new XApiException("a < b");
    // Text that does not parse as an error document yields an empty error code, not null.
    assertEquals("", t.getErrorCode());
    // The < becomes &lt;, so the message can sit inside the attribute value.
    assertTrue(t.getMessage().contains("ErrorRelatedMoreInfo=\"a &lt; b\""));
  }

  @Test
  public void emptyProtocolAndEnvironmentWithoutIdsAreRefused() throws Exception {
    try {
      // A protocol name of one space counts as empty.
      XApiClientFactory.getInstance().getApi(" ");
      fail();
    } catch (XApiClientCreationException e) {
      assertEquals("Protocol Name is empty", e.getMessage());
    }
    ApiServerStandIn s = new ApiServerStandIn();
    // Port 0 lets the system choose a free port; start returns the port actually bound, which goes
    // into the client's URL option.
    int port = s.start(0);
    try {
      Map<String, String> o = new HashMap<String, String>();
      o.put("yif.httpapi.url", "http://localhost:" + port + "/");
      try {
        // The environment document has a progId but no user id; createEnvironment refuses it, and
        // the message comes back as the error code, not the message.
        XApiClientFactory.getInstance().getApi("HTTP", o)
            .createEnvironment(XApiClientTest.doc("<YFSEnvironment progId='p'/>"));
        fail();
      } catch (XApiException e) {
        assertEquals("User Id must be populated", e.getErrorCode());
      }
    } finally {
      s.stop();
    }
  }

  /** An environment's application context travels with it; one of a class other than the client's, java.lang's and java.util's is refused. */
  @Test
  public void applicationContextTravelsWithTheEnvironment() throws Exception {
    // A security context is set on the environment stub, which then goes through the invoke bean's
    // arguments.
    InteropEnvStub stub = new InteropEnvStub("ann", "tester");
    HashMap<String, Object> ctx = new HashMap<String, Object>();
    ctx.put("roles", new ArrayList<String>(Arrays.asList("buyer", "planner")));
    stub.setApplicationSecurityContext(ctx);
    HttpApiInvokeBean bean = new HttpApiInvokeBean();
    bean.setArguments(new Object[] { stub });
    // A HashMap holding an ArrayList of Strings uses only java.util and java.lang classes, so it
    // comes back equal after setArguments and getArguments.
    assertEquals(ctx, ((InteropEnvStub) bean.getArguments()[0]).getApplicationSecurityContext());

    // java.awt.Point is outside the allowed packages, so reading the arguments back must fail.
    stub.setApplicationSecurityContext(new Point(1, 2));
    bean.setArguments(new Object[] { stub });
    try {
      // The refusal comes on getArguments, not on setArguments, and surfaces as an XApiException
      // whose text mentions InvalidClassException.
      bean.getArguments();
      fail("a context of another class is read");
    } catch (XApiException e) {
      assertTrue(e.toString(), e.toString().contains("InvalidClassException"));
    }
  }

  @Test
  public void utilities() {
    // Only the host is converted to its ASCII IDNA form; scheme, port and path stay as they are.
    assertEquals("http://xn--bcher-kva.example:8080/a/b", XApiCommon.getPunyCodedURL("http://bücher.example:8080/a/b"));
    // isTrue accepts the word Yes and rejects no.
    assertTrue(XApiCommon.isTrue("Yes") && !XApiCommon.isTrue("no"));
    UUIdGenerator g = new UUIdGenerator();
    // Two keys from the same generator differ.
    assertNotEquals(g.generateKey(), g.generateKey());
  }
}
