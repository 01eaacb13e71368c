/*
 * Stand-in host for the Swing screens and applets of 022_pelmevel: it does the part of the browser
 * (applet plug-in: the applet's page parameters, document base, window object and the page's calls
 * into the applet) and of the application that opens a screen in its YFCFrame. Under Xvfb it can
 * save a picture of the window (-png).
 *
 *   SwingScreenHost domeditor [file.xml] [-png out.png]
 *   SwingScreenHost workflow <model.xml> <TransactionKey> [Eventid] [-png out.png]
 *   SwingScreenHost workflow <model.xml> -flow <FlowKey> [-png out.png]
 *   SwingScreenHost workflow <model.xml> -form <form id> <input.xml> [-png out.png]
 *   SwingScreenHost workflow <context URL> <user> <password> <ProcessTypeKey> <OwnerKey> <TransactionKey> [Eventid] [-png out.png]
 *   SwingScreenHost applet <applet class> [Name=value ...] [-call method arg ...] [-serve] [-answers dir | -server http://host:port] [-png out.png]
 *   SwingScreenHost answer <context path> <dir> [port]
 *   SwingScreenHost form <forms.xml> <form id> [input.xml] -answers dir [-png out.png]
 *
 * -serve answers the applet's requests to its server (theme and data-type XML) on loopback from the
 * class path folder com/pelmevel/yfc/ui/exui/web under the context path of the ContextPath parameter;
 * with -answers, a post of the YFC servlet protocol (header YFC-MethodName) is answered with the
 * document dir/<method>.xml given to the host (a method without one is refused; a post without a
 * method name is answered by its path, e.g. entities.CommonCode.list.xml); "answer" does only
 * that, for a desktop client of the servlets, until it is stopped; "form" opens a configurator
 * screen of the form definitions in the configurator's main window on such answers (signed in
 * as the user of dir/getUserInformation.xml where there is one);
 * -call calls a public method of the applet with string arguments, as the page's script does.
 * workflow opens the workflow editor's transaction screen on the process model of model.xml,
 * answered by WorkflowServerStandIn (or, given a context URL, by the program's web application,
 * signed in as the user), with the handler graph of the event Eventid (as a double
 * click on the event does); with -form it opens that form of the editor's forms on the input.
 */
package com.pelmevel.yfc.ui.host;

import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.sun.net.httpserver.HttpServer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

public class SwingScreenHost {

	public static void main(String[] args) throws Exception {
		String png = null;
		List<String> rest = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			if ("-png".equals(args[i]))
				png = args[++i];
			else
				rest.add(args[i]);
		}
		final Window window;
		if ("answer".equals(rest.get(0))) {
			answers = new File(rest.get(2));
			int port = serve(rest.get(1), rest.size() > 3 ? Integer.parseInt(rest.get(3)) : 0);
			System.out.println("answering on http://127.0.0.1:" + port + rest.get(1));
			return;
		}
		if ("domeditor".equals(rest.get(0)))
			window = openDomEditor(rest.size() > 1 ? rest.get(1) : null);
		else if ("workflow".equals(rest.get(0)))
			window = openWorkflow(rest.subList(1, rest.size()));
		else if ("form".equals(rest.get(0)))
			window = openForm(rest.subList(1, rest.size()));
		else
			window = openApplet(rest.subList(1, rest.size()));
		if (png != null) {
			Thread.sleep(1500);
			savePicture(window, png);
			System.exit(0);
		}
	}

	static YFCFrame openDomEditor(String file) throws Exception {
		final YFCFrame frame = new YFCFrame();
		frame.setTitle("DOM editor");
		YFCFrame.loadResourceBundles("ycpapibundle");
		frame.loadApplication(YFCDocument.parse(SwingScreenHost.class.getResourceAsStream(
				"/com/pelmevel/ycp/sharedui/domeditor/domeditor_forms.xml")));
		YCPUISystem.setFrame(frame);
		Map<String, Object> input = new HashMap<String, Object>();
		if (file != null)
			input.put("XMLRoot", YFCDocument.parse(new FileInputStream(file)).getDocumentElement());
		input.put("ElementEditAllowed", "Y");
		input.put("ShowAttributeValue", "Y");
		input.put("MarkDeleted", "Y");
		input.put("ElementSelectUnselectAllowed", "Y");
		final YFCPanel form = frame.newForm("YCPDOMEditor", input);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.dockForm(form);
				frame.setVisible(true);
			}
		});
		return frame;
	}

	static YFCFrame openWorkflow(List<String> args) throws Exception {
		YFCElement repos;
		final YFCFrame frame;
		if (args.get(0).startsWith("http")) {
			// the program's server: <context URL> <user> <password> <ProcessTypeKey> <OwnerKey> ...
			URL context = new URL(args.get(0));
			YantraConfigMain.setMainMode(true, args.get(1), args.get(2), true);
			YantraConfigMain main = new YantraConfigMain(new URL(context, "/"));
			main.setContextPath(context.getPath());
			main.identifyServer();
			frame = main;
			repos = YFCDocument.createDocument("Repository").getDocumentElement();
			repos.setAttribute("ProcessTypeKey", args.get(3));
			repos.setAttribute("OwnerKey", args.get(4));
			args = args.subList(4, args.size());
		} else {
			frame = new YantraConfigMain(new WorkflowServerStandIn(new File(args.get(0))).start("/smcfs"));
			YFCDocument model = YFCDocument.parse(new FileInputStream(args.get(0)));
			repos = model.getDocumentElement().getChildElement("Repository");
		}
		frame.setTitle("Process model");
		YFCFrame.loadResourceBundles("ycpwfbundle");
		frame.loadApplication(YFCDocument.parse(SwingScreenHost.class.getResourceAsStream(
				"/com/pelmevel/ycp/wf/ui/screens/wf_forms.xml")));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ProcessTypeKey", repos.getAttribute("ProcessTypeKey"));
		params.put("CallingOrganizationCode", repos.getAttribute("OwnerKey"));
		params.put("ModifyFlag", "Y");
		params.put("MEK", args.get(1));
		YFCElement flow = YFCDocument.createDocument("Flow").getDocumentElement();
		if ("-flow".equals(args.get(1)))
			flow.setAttribute("FlowKey", args.get(2));
		final YFCPanel form = "-flow".equals(args.get(1)) ? frame.newForm("YCPIF007", flow)
				: "-form".equals(args.get(1)) ? frame.newForm(args.get(2), YFCDocument.parse(new FileInputStream(args.get(3))).getDocumentElement())
				: frame.newForm("YCPWF004", params);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.dockForm(form);
				frame.setSize(1200, 850);
				frame.setVisible(true);
			}
		});
		if (args.size() > 2 && !args.get(1).startsWith("-"))
			openEventHandler(form, args.get(2));
		return frame;
	}

	/** Double clicks the event's row in the events table of the transaction screen. */
	static void openEventHandler(YFCPanel form, final String eventId) throws Exception {
		final javax.swing.JTable table = findTable(form, "tblEvents");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (int row = 0; row < table.getRowCount(); row++) {
					if (eventId.equals(String.valueOf(table.getValueAt(row, 0)))) {
						table.changeSelection(row, 0, false, false);
						java.awt.Rectangle r = table.getCellRect(row, 0, true);
						table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_CLICKED,
								System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false));
					}
				}
			}
		});
	}

	static javax.swing.JTable findTable(java.awt.Container c, String field) throws Exception {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof YFCPanel) {
				try {
					return (javax.swing.JTable) child.getClass().getField(field).get(child);
				} catch (NoSuchFieldException ex) {
					// another panel
				}
			}
			if (child instanceof java.awt.Container) {
				javax.swing.JTable t = findTable((java.awt.Container) child, field);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** A configurator screen in the configurator's main window, its posts answered from -answers. */
	static YFCFrame openForm(List<String> args) throws Exception {
		String forms = args.get(0), formId = args.get(1), input = null;
		for (int i = 2; i < args.size(); i++) {
			if ("-answers".equals(args.get(i)))
				answers = new File(args.get(++i));
			else
				input = args.get(i);
		}
		final YantraConfigMain main = new YantraConfigMain(new URL("http", "127.0.0.1", serve("/smcfs"), "/"));
		main.setContextPath("/smcfs");
		main.initinalizeLocale();
		// the signed-in user's organization, where the answers give one
		if (answers != null && new File(answers, "getUserInformation.xml").isFile())
			main.loadMetaData();
		YFCFrame.loadResourceBundles("yscpapibundle,ycpapibundle");
		main.loadApplication(YFCDocument.parse(new FileInputStream(forms)));
		final YFCPanel form = main.newForm(formId, input == null ? null : YFCDocument.parse(new FileInputStream(input)).getDocumentElement());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				main.dockForm(form);
				main.setVisible(true);
			}
		});
		return main;
	}

	static JFrame openApplet(List<String> args) throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
		List<String> call = null;
		boolean serve = false;
		URL server = null;
		for (int i = 1; i < args.size(); i++) {
			String a = args.get(i);
			if ("-server".equals(a))
				server = new URL(args.get(++i));
			else if ("-answers".equals(a)) {
				answers = new File(args.get(++i));
				serve = true;
			} else if ("-call".equals(a)) {
				call = args.subList(i + 1, args.size());
				break;
			} else if ("-serve".equals(a))
				serve = true;
			else
				params.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
		}
		String contextPath = params.containsKey("ContextPath") ? params.get("ContextPath") : "/yantra";
		URL base = new File(".").toURI().toURL();
		if (serve)
			base = new URL("http", "127.0.0.1", serve(contextPath), contextPath + "/");
		if (server != null)
			base = new URL(server, contextPath + "/");
		final URL documentBase = base;
		final Applet applet = (Applet) Class.forName(args.get(0)).getDeclaredConstructor().newInstance();
		applet.setStub(new AppletStub() {
			// Always active, even before init and start. A browser's plug-in reports an applet
			// active only between start and stop.
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return documentBase;
			}

			public URL getCodeBase() {
				return documentBase;
			}

			public String getParameter(String name) {
				return params.get(name);
			}

			// There is no applet context, so showDocument, getApplet, showStatus and the like fail
			// with a null pointer here, unlike in a browser, which always gives one.
			public AppletContext getAppletContext() {
				return null;
			}

			// Resize requests are ignored; the frame keeps its 700 by 500 size.
			public void appletResize(int width, int height) {
			}
		});
		JSObject.setWindow(applet, new PageWindow());
		final JFrame frame = new JFrame(args.get(0));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.getContentPane().add(applet, BorderLayout.CENTER);
				frame.setSize(700, 500);
			}
		});
		applet.init();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				applet.start();
				frame.setVisible(true);
			}
		});
		if (call != null) {
			Object[] values = call.subList(1, call.size()).toArray();
			for (Method m : applet.getClass().getMethods()) {
				if (m.getName().equals(call.get(0)) && m.getParameterCount() == values.length) {
					System.out.println(call.get(0) + " -> " + m.invoke(applet, values));
					break;
				}
			}
		}
		return frame;
	}

	static File answers;

	/** Serves class path files of com/pelmevel/yfc/ui/exui/web under the context path; returns the port. */
	static int serve(final String contextPath) throws Exception {
		return serve(contextPath, 0);
	}

	static int serve(final String contextPath, int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(contextPath + "/", exchange -> {
			String path = exchange.getRequestURI().getPath().substring(contextPath.length() + 1);
			String method = exchange.getRequestHeaders().getFirst("YFC-MethodName");
			// a post to a path without a method (an entity URL) is answered by the path, '/' as '.'
			if (method != null && method.isEmpty())
				method = path.replace('/', '.');
			InputStream in = SwingScreenHost.class.getResourceAsStream("/com/pelmevel/yfc/ui/exui/web/" + path);
			byte[] request = exchange.getRequestBody().readAllBytes();
			if (method != null && answers != null) {
				// a request whose root has a Type is answered from <method>.<Type>.xml when there is one
				java.util.regex.Matcher type = java.util.regex.Pattern.compile("^\\s*(<\\?[^>]*\\?>)?\\s*<[^>]*\\sType=\"([^\"]*)\"")
						.matcher(new String(request, "UTF-8"));
				File answer = new File(answers, method + ".xml");
				if (type.find() && new File(answers, method + "." + type.group(2) + ".xml").isFile())
					answer = new File(answers, method + "." + type.group(2) + ".xml");
				System.out.println("post " + path + " " + method + (answer.isFile() ? "" : ": no answer"));
				in = answer.isFile() ? new FileInputStream(answer) : null;
				exchange.getResponseHeaders().add("YFC-SentData", "true");
			}
			if (in == null) {
				exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
			} else {
				byte[] body = in.readAllBytes();
				exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
			exchange.close();
		});
		server.start();
		return server.getAddress().getPort();
	}

	static void savePicture(final Window window, final String png) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					int n = 0;
					for (Window w : Window.getWindows()) {
						if (w.isShowing() && w.getOwner() == window) {
							paint(w, png.replace(".png", "-dialog.png"));
						} else if (w.isShowing() && w != window && w.getOwner() == null) {
							paint(w, png.replace(".png", "-window" + (++n) + ".png"));
						}
					}
					paint(window, png);
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		});
	}

	private static void paint(Window w, String png) throws Exception {
		BufferedImage img = new BufferedImage(w.getWidth(), w.getHeight(), BufferedImage.TYPE_INT_RGB);
		w.paint(img.getGraphics());
		ImageIO.write(img, "png", new File(png));
		System.out.println("saved " + png);
	}

	/**
	 * The page's window object: its members are the page's values; eval of "name(...)" gives the
	 * member name, and a call of an unknown name is refused as the page has no such function.
	 */
	static class PageWindow extends JSObject {
		private final Map<String, Object> members = new HashMap<String, Object>();

		/**
		 * No script is run: "f(1)" and "f" both give the member f, as call does, where a browser
		 * evaluates the expression.
		 */
		public Object eval(String s) {
			String name = s.indexOf('(') >= 0 ? s.substring(0, s.indexOf('(')).trim() : s.trim();
			return call(name);
		}

		/**
		 * The arguments are ignored and the member's value is returned without being called. A
		 * page's function in a browser would run with those arguments.
		 */
		public Object call(String name, Object... args) {
			if (!members.containsKey(name))
				throw new netscape.javascript.JSException(name + " is not defined");
			return members.get(name);
		}

		public Object getMember(String name) {
			return members.get(name);
		}

		public void setMember(String name, Object value) {
			members.put(name, value);
		}

		public void removeMember(String name) {
			members.remove(name);
		}

		public Object getSlot(int index) {
			return members.get(String.valueOf(index));
		}

		public void setSlot(int index, Object value) {
			members.put(String.valueOf(index), value);
		}
	}
}
