/*
 * Maps documentation names onto two directories: spec JSON is read from the source directory (the
 * index by file name, each group from its api-docs subfolder), and output files are resolved under
 * the destination directory from the same relative hrefs that pages use as links. Group pages sit
 * two levels down at groups/<name>/index.html, so type pages are written beside them and the root
 * prefix from a group page is two levels up.
 */
package com.ibm.sterling.afc.restdoc.jspui;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

public class FileSource implements IRequestSource {
	private final Path sourceDir;
	private final Path destDir;

	public FileSource(Path sourceDir, Path destDir) {
		this.sourceDir = sourceDir;
		this.destDir = destDir;
	}

	/**
	 * Try-with-resources closes the stream whether parsing returns or throws.
	 */
	private JSONObject loadFile(Path path) throws IOException, JSONException {
		try (InputStream in = Files.newInputStream(path)) {
			return new JSONObject(new BufferedInputStream(in));
		}
	}

	public JSONObject loadIndexFile(String fileName) throws Exception {
		return loadFile(sourceDir.resolve(fileName));
	}

	public JSONObject loadGroupFile(String groupName) throws Exception {
		return loadFile(sourceDir.resolve("api-docs/" + groupName));
	}

	public String getIndexHref() {
		return "index.html";
	}

	public Path getIndexFile() {
		return destDir.resolve(getIndexHref());
	}

	public String getGroupHref(String groupName) {
		return "groups/" + groupName + "/index.html";
	}

	public Path getGroupFile(String groupName) {
		return destDir.resolve(getGroupHref(groupName));
	}

	/**
	 * The group name is left out of the link because type pages share their group page's folder.
	 */
	public String getTypeHref(String groupName, String dataType) {
		return dataType + ".html";
	}

	public Path getPathFile(String groupName, String dataType) {
		Path groupPath = getGroupFile(groupName).getParent();
		return groupPath.resolve(getTypeHref(groupName, dataType));
	}

	@Override
	public String getRootPathFromGroup() {
		return "../../";
	}

}
