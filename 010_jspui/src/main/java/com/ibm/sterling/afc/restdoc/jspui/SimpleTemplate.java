/*
 * Renders any IPage through a template read once from the classpath resource template.txt beside
 * this class. The static initialiser splits the text into literal runs and @TITLE@, @BODY@ and
 * @ROOT@ markers, each becoming a Part; applyTemplate then walks the parts in order, writing
 * literals as they are and asking the page for the rest. An unknown marker or an unreadable
 * template fails class initialisation.
 */
package com.ibm.sterling.afc.restdoc.jspui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class SimpleTemplate {
	private static interface Part {
		void apply(PrintWriter out, IPage page) throws Exception;
	}

	private static class StaticPart implements Part {
		private final String part;

		public StaticPart(String part) {
			this.part = part;
		}

		public void apply(PrintWriter out, IPage page) throws Exception {
			out.write(part);
		}
	}

	private static class BodyPart implements Part {
		public void apply(PrintWriter out, IPage page) throws Exception {
			page.generateBody(out);
		}
	}

	private static class TitlePart implements Part {
		public void apply(PrintWriter out, IPage page) throws Exception {
			out.print(page.getTitle());
		}
	}

	private static class RootPathPart implements Part {
		public void apply(PrintWriter out, IPage page) throws Exception {
			out.print(page.getRootPath());
		}
	}

	/**
	 * Built once and shared by every call; it is not changed after class initialisation.
	 */
	private static final Part[] parts;

	static {
		try {
			InputStream in = SimpleTemplate.class
					.getResourceAsStream("template.txt");
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buff = new byte[1024];
				int len;
				while ((len = in.read(buff, 0, buff.length)) > 0) {
					baos.write(buff, 0, len);
				}

				String data = new String(baos.toByteArray(), "UTF-8");

				// Split the template into static text and @NAME@ placeholders
				List<Part> partList = new ArrayList<Part>();
				int marker, start, end;
				start = 0;
				// Each pass emits the text before an '@' and then the marker up to the next '@';
				// e.g. "<h1>@TITLE@</h1>" yields "<h1>", a TitlePart, and finally "</h1>" from the
				// tail.
				while ((marker = data.indexOf('@', start)) > 0) {
					partList.add(new StaticPart(data.substring(start, marker)));
					end = data.indexOf('@', marker + 1);

					switch (data.substring(marker + 1, end)) {
					case "TITLE":
						partList.add(new TitlePart());
						break;
					case "BODY":
						partList.add(new BodyPart());
						break;
					case "ROOT":
						partList.add(new RootPathPart());
						break;
					default:
						throw new IllegalArgumentException(
								"Invalid template item: "
										+ data.substring(marker + 1, end));
					}

					// Resume after the closing '@' so the marker name is not copied as text.
					start = end + 1;
				}

				partList.add(new StaticPart(data.substring(start)));

				parts = partList.toArray(new Part[partList.size()]);
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (IOException ex) {
			throw new ExceptionInInitializerError(ex);
		}
	}

	public static void applyTemplate(PrintWriter out, IPage page)
			throws Exception {
		for (Part part : parts) {
			part.apply(out, page);
		}
	}
}
