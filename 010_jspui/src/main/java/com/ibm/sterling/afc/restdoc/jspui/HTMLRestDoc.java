/*
 * Writes the static site to disk through a FileSource: the index page, the stylesheet beside it,
 * and for each group a page followed by one page per type that group page linked. Each page is
 * rendered by SimpleTemplate into a UTF-8 file, and parent folders are created for group and type
 * pages, while the folder for the index must already exist.
 */
package com.ibm.sterling.afc.restdoc.jspui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.wink.json4j.JSONObject;

public class HTMLRestDoc {
	private final FileSource source;

	public HTMLRestDoc(FileSource source) {
		this.source = source;
	}

	public void writeIndex() throws Exception {
		IndexPage page = new IndexPage(source);

		Path destFile = source.getIndexFile();

		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(
				destFile, StandardCharsets.UTF_8))) {
			SimpleTemplate.applyTemplate(new PrintWriter(out), page);
		}
	}

	public void writeGroup(String groupName) throws Exception {
		GroupPage page = new GroupPage(source, groupName);

		Path destFile = source.getGroupFile(groupName);
		if (!Files.isDirectory(destFile.getParent())) {
			Files.createDirectories(destFile.getParent());
		}
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(
				destFile, StandardCharsets.UTF_8))) {
			SimpleTemplate.applyTemplate(new PrintWriter(out), page);
		}

		// This must run after the group page is rendered, since getLinkedTypes is filled while the
		// body is generated; the group's JSON is passed on so type pages need not reload it.
		for (String type : page.getLinkedTypes()) {
			writeType(page.getModel(), groupName, type);
		}
	}

	private void writeType(JSONObject model, String groupName, String type)
			throws Exception {
		TypePage page = new TypePage(source, model, groupName, type);

		Path destFile = source.getPathFile(groupName, type);
		if (!Files.isDirectory(destFile.getParent())) {
			Files.createDirectories(destFile.getParent());
		}
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(
				destFile, StandardCharsets.UTF_8))) {
			SimpleTemplate.applyTemplate(new PrintWriter(out), page);
		}
	}

	/**
	 * Tries the resource next to this class first, then an absolute classpath location.
	 */
	private InputStream getCSS() throws IOException {
		InputStream in = HTMLRestDoc.class.getResourceAsStream("restdoc.css");
		if (in == null) {
			in = HTMLRestDoc.class
					.getResourceAsStream("/repository/eardata/restdocui/war/restdoc/restdoc.css");
		}
		return in;
	}

	public void writeCSS() throws Exception {
		// The stylesheet goes in the same folder as index.html.
		Path destFile = source.getIndexFile().resolveSibling("restdoc.css");

		try (InputStream in = getCSS()) {
			try (OutputStream out = Files.newOutputStream(destFile)) {
				byte[] buff = new byte[1024];
				int len;
				while ((len = in.read(buff, 0, buff.length)) > 0) {
					out.write(buff, 0, len);
				}
			}
		}
	}
}
