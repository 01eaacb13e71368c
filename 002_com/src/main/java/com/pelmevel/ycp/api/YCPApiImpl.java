package com.pelmevel.ycp.api;

import com.pelmevel.interop.services.security.util.UserTokenHelper;
import com.pelmevel.shared.dbclasses.YFS_ResourceDBHome;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.em.server.YCPInboxManager;
import com.pelmevel.ycp.page.ApiDelegateUtil;
import com.pelmevel.ycp.page.YCPPageManager;
import com.pelmevel.ycp.sm.server.YCPSecurityManager;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/** The platform's own APIs. */
public class YCPApiImpl {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YCPApiImpl.class);

	/**
	 * sendMail: &lt;SendMail&gt;&lt;MessageHeader TemplateFile/&gt;&lt;MessageDetail&gt;data&lt;/MessageDetail&gt;.
	 * The XSL template (a classpath resource) turns the data (MessageDetail's element, or
	 * MessageDetail itself when it holds text) into the mail: header lines (From, To, Cc, Subject),
	 * a blank line, the body. The mail goes by SMTP to yfs.smtp.server:yfs.smtp.port (localhost:25).
	 */
	public Document sendMail(YFSContext env, Document inDoc) throws Exception {
		YFCElement root = YFCDocument.getDocumentFor(inDoc).getDocumentElement();
		String template = root.getChildElement("MessageHeader").getAttribute("TemplateFile");
		YFCElement detail = root.getChildElement("MessageDetail");
		YFCDocument data = YFCDocument.createDocument();
		// The template gets a document of its own, rooted at the data element, or at MessageDetail
		// when that has no child element.
		data.appendChild(data.importNode(detail.getFirstChildElement() != null ? detail.getFirstChildElement() : detail, true));
		InputStream xsl = YCPApiImpl.class.getResourceAsStream(template);
		// A template missing from the classpath fails as YFS10098, naming the TemplateFile.
		if (xsl == null) {
			YFCException ex = new YFCException("YFS10098");
			ex.setAttribute("TemplateFile", template);
			throw ex;
		}
		StringWriter mail = new StringWriter();
		TransformerFactory.newInstance().newTransformer(new StreamSource(xsl))
				.transform(new DOMSource(data.getDocument()), new StreamResult(mail));
		// The trim makes the header lines start at the mail's first line.
		send(mail.toString().trim());
		return inDoc;
	}

	private void send(String mail) throws Exception {
		String from = null;
		List<String> to = new ArrayList<String>();
		for (String line : mail.split("\r?\n")) {
			// The first empty line ends the header. Lines of the body are never taken for
			// addresses.
			if (line.isEmpty()) {
				break;
			}
			String lower = line.toLowerCase();
			if (lower.startsWith("from:")) {
				from = line.substring(5).trim();
			} else if (lower.startsWith("to:") || lower.startsWith("cc:")) {
				// To and Cc addresses together are the recipients. "To: a@x, b@y" gives two RCPT
				// commands.
				for (String a : line.substring(3).split(",")) {
					to.add(a.trim());
				}
			}
		}
		YFCConfigurator cfg = YFCConfigurator.getInstance();
		try (Socket s = new Socket(cfg.getProperty("yfs.smtp.server", "localhost"),
				Integer.parseInt(cfg.getProperty("yfs.smtp.port", "25")))) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			reply(in, "220");
			command(out, in, "HELO " + java.net.InetAddress.getLocalHost().getHostName(), "250");
			command(out, in, "MAIL FROM:<" + from + ">", "250");
			for (String r : to) {
				command(out, in, "RCPT TO:<" + r + ">", "250");
			}
			command(out, in, "DATA", "354");
			// Each line that starts with a dot gets a second one, so the server cannot read it as
			// the end of the data: "a\n.b" is sent as "a\r\n..b". The line "." after the mail ends
			// the data.
			command(out, in, mail.replace("\r\n", "\n").replace("\n.", "\n..").replace("\n", "\r\n") + "\r\n.", "250");
			command(out, in, "QUIT", "221");
		}
		cat.debug("Mail sent to " + to);
	}

	private static void command(Writer out, BufferedReader in, String line, String expected) throws Exception {
		out.write(line + "\r\n");
		out.flush();
		reply(in, expected);
	}

	/**
	 * Reads one reply and fails with a YFCException unless its code is the one expected. A closed
	 * connection fails too.
	 */
	private static void reply(BufferedReader in, String expected) throws Exception {
		String line;
		do {
			line = in.readLine();
		} while (line != null && line.length() > 3 && line.charAt(3) == '-');
		if (line == null || !line.startsWith(expected)) {
			throw new YFCException("SMTP server replied: " + line);
		}
	}

	/**
	 * getMenuHierarchyForUser: &lt;Menu MenuKey Loginid/&gt;. The menus are resources of type
	 * MENU (YFS_RESOURCE): the menu named MenuKey and, under it, each menu whose
	 * PARENT_RESOURCE_ID names its parent, in RESOURCE_SEQ order. Output: &lt;Menu MenuKey&gt; with
	 * nested &lt;Menu ResourceId Description Sequence/&gt;.
	 */
	public Document getMenuHierarchyForUser(YFSContext env, Document inDoc) throws Exception {
		String menuKey = YFCDocument.getDocumentFor(inDoc).getDocumentElement().getAttribute("MenuKey");
		PLTQueryBuilder qb = new PLTQueryBuilder();
		qb.appendString("RESOURCE_TYPE", "=", "MENU");
		Map<String, List<YFS_Resource>> children = new HashMap<String, List<YFS_Resource>>();
		for (YFS_Resource r : YFS_ResourceDBHome.getInstance().listWithWhere(env, qb, -1)) {
			// Ids are trimmed here and in addMenus, so the keys and the lookups agree.
			String parent = r.getParent_Resource_Id().trim();
			if (!children.containsKey(parent)) {
				children.put(parent, new ArrayList<YFS_Resource>());
			}
			children.get(parent).add(r);
		}
		YFCDocument out = YFCDocument.createDocument("Menu");
		out.getDocumentElement().setAttribute("MenuKey", menuKey);
		addMenus(out.getDocumentElement(), menuKey, children);
		return out.getDocument();
	}

	/**
	 * Adds the child menus of parentId under parent, then each child's own children, to any depth.
	 */
	private void addMenus(YFCElement parent, String parentId, Map<String, List<YFS_Resource>> children) {
		List<YFS_Resource> list = children.get(parentId);
		if (list == null) {
			return;
		}
		// Sorts the list of the map in place.
		list.sort((a, b) -> Long.compare(a.getResource_Seq(), b.getResource_Seq()));
		for (YFS_Resource r : list) {
			YFCElement m = parent.createChild("Menu");
			m.setAttribute("ResourceId", r.getResource_Id().trim());
			m.setAttribute("Description", r.getResource_Desc());
			m.setAttribute("Sequence", String.valueOf(r.getResource_Seq()));
			addMenus(m, r.getResource_Id().trim(), children);
		}
	}

	/**
	 * login: &lt;Login LoginID Password [CreateUserToken="N"]/&gt; checked against the program's users
	 * (YCPSecurityManager); output &lt;Login LoginID UserToken/&gt; (no token when CreateUserToken is N).
	 */
	public Document login(YFSEnvironment env, Document inDoc) throws Exception {
		YFCElement in = YFCDocument.getDocumentFor(inDoc).getDocumentElement();
		Map user = YCPSecurityManager.login((YFSContext) env, in.getAttribute("LoginID"), in.getAttribute("Password"));
		YFCDocument out = YFCDocument.createDocument("Login");
		out.getDocumentElement().setAttribute("LoginID", (String) user.get("Loginid"));
		// Only CreateUserToken="N" exactly leaves out the token.
		if (!"N".equals(in.getAttribute("CreateUserToken"))) {
			out.getDocumentElement().setAttribute("UserToken", (String) user.get("UserToken"));
		}
		return out.getDocument();
	}

	/**
	 * registerLogout: &lt;registerLogout UserId UserToken SessionId LogoutType/&gt;, a session that
	 * ended (YCPSessionListener): its user token is dropped (UserTokenHelper).
	 */
	public Document registerLogout(YFSEnvironment env, Document inDoc) {
		UserTokenHelper.dropUserToken(YFCDocument.getDocumentFor(inDoc).getDocumentElement().getAttribute("UserToken"));
		return inDoc;
	}

	/**
	 * getProperty: &lt;GetProperty PropertyName/&gt; answers &lt;GetProperty PropertyName
	 * PropertyValue/&gt;, the server's yfs setting (no PropertyValue when it is not set).
	 */
	/** getPage: a page of another API's list (YCPPageManager). */
	public Document getPage(YFSEnvironment env, Document inDoc) {
		return new YCPPageManager().getPage((YFSContext) env, YFCDocument.getDocumentFor(inDoc), null).getDocument();
	}

	/** deletePageCache: drops the page set of a PageSetToken. */
	public Document deletePageCache(YFSEnvironment env, Document inDoc) {
		return new YCPPageManager().deletePageCache((YFSContext) env, YFCDocument.getDocumentFor(inDoc)).getDocument();
	}

	/**
	 * multiApi: &lt;MultiApi&gt; with &lt;API Name&gt;&lt;Input&gt;input&lt;/Input&gt;&lt;Template&gt;template&lt;/Template&gt;&lt;/API&gt;
	 * elements, each run in turn in the caller's transaction with its template. Output:
	 * &lt;MultiApi&gt; with one &lt;API Name&gt;&lt;Output&gt;output&lt;/Output&gt;&lt;/API&gt; per API, in the same order.
	 */
	public Document multiApi(YFSEnvironment env, Document inDoc) {
		YFCDocument out = YFCDocument.createDocument("MultiApi");
		for (YFCElement eAPI : YFCDocument.getDocumentFor(inDoc).getDocumentElement().getChildren("API")) {
			// A new ApiDelegateUtil per API, so nothing set for one API carries over to the next.
			ApiDelegateUtil api = new ApiDelegateUtil();
			api.configure(eAPI);
			YFCElement eTemplate = eAPI.getChildElement("Template");
			if (eTemplate != null && eTemplate.getFirstChildElement() != null) {
				YFCDocument template = YFCDocument.createDocument();
				template.appendChild(template.importNode(eTemplate.getFirstChildElement(), true));
				((YFSContext) env).setApiTemplate(api.getApiName(), template.getDocument());
			}
			YFCDocument apiOut = api.invokeApi((YFSContext) env);
			YFCElement eOut = out.getDocumentElement().createChild("API");
			eOut.setAttribute("Name", api.getApiName());
			YFCElement eOutput = eOut.createChild("Output");
			// An API without output still gets its API and an empty Output element, so the output
			// keeps one entry per input API.
			if (apiOut != null) {
				eOutput.importNode(apiOut.getDocumentElement());
			}
		}
		return out.getDocument();
	}

	/** createException: opens the alert of an &lt;Inbox&gt; (YCPInboxManager); answers the input. */
	public Document createException(YFSEnvironment env, Document inDoc) {
		YCPInboxManager.createException((YFSContext) env, YFCDocument.getDocumentFor(inDoc).getDocumentElement());
		return inDoc;
	}

	public Document getProperty(YFSEnvironment env, Document inDoc) {
		String name = YFCDocument.getDocumentFor(inDoc).getDocumentElement().getAttribute("PropertyName");
		YFCDocument out = YFCDocument.createDocument("GetProperty");
		out.getDocumentElement().setAttribute("PropertyName", name);
		String value = YFCConfigurator.getInstance().getProperty(name);
		// An unset property gives no PropertyValue attribute rather than an empty one.
		if (value != null) {
			out.getDocumentElement().setAttribute("PropertyValue", value);
		}
		return out.getDocument();
	}
}
