/*
 * Command-line entry point that turns a folder of JSON API specs into static HTML: it reads the
 * -in and -out options, writes the index page and stylesheet, then writes one group page, with its
 * type pages, for every regular file in the input's api-docs folder.
 */
package com.ibm.sterling.afc.restdoc.jspui;

import com.ibm.sterling.afc.baseutils.cmdline.ArgumentParserHelper;
import com.ibm.sterling.afc.baseutils.cmdline.ArgumentUtil;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class HTMLOutput {
	public static void main(String[] args) throws Exception {
		ArgumentParserHelper parser = ArgumentUtil.parse(args, false);

		if (parser.checkForHelp()) {
			System.out.println("java " + HTMLOutput.class.getName()
					+ " -in <inputDir> -out <outputDir>");
			return;
		}

		Path inputDir = parser.getRequiredFileOption("in").toPath();
		Path outputDir = parser.getRequiredFileOption("out").toPath();

		FileSource source = new FileSource(inputDir, outputDir);
		HTMLRestDoc doc = new HTMLRestDoc(source);
		doc.writeIndex();
		doc.writeCSS();
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(inputDir
				.resolve("api-docs"))) {
			for (Path child : ds) {
				if (Files.isRegularFile(child)) {
					doc.writeGroup(child.getFileName().toString());
				}
			}
		}
	}
}
