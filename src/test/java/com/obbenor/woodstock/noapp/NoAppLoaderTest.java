/*
 * Compiles a one-class program at run time and packs its class into a jar under vendor/lib. It
 * writes a config file whose JARS line names only the vendor folder, then runs NoAppLoader as a
 * separate main with -f, -class and -invokeargs. The test checks that the loaded class printed its
 * arguments.
 */
package com.obbenor.woodstock.noapp;

import static org.junit.Assert.assertEquals;

import com.obbenor.woodstock.install.utils.JavaMain;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NoAppLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theLoaderRunsAClassFromTheJarsOfTheClassPathFile() throws Exception {
		File src = new File(tmp.getRoot(), "src/demo/Hello.java");
		src.getParentFile().mkdirs();
		Files.write(src.toPath(), ("package demo; public class Hello { public static void main(String[] a) {"
				+ " System.out.println(\"hello \" + String.join(\",\", a)); } }").getBytes());
		File classes = tmp.newFolder("classes");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), src.getPath()));
		// The jar sits one level below the folder that the config names, so the test passes only
		// if the loader finds jars in subfolders of that folder.
		File jar = new File(tmp.getRoot(), "vendor/lib/hello.jar");
		jar.getParentFile().mkdirs();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// The entry name must follow the package path, or demo.Hello cannot be resolved from
			// the jar.
			out.putNextEntry(new JarEntry("demo/Hello.class"));
			out.write(Files.readAllBytes(new File(classes, "demo/Hello.class").toPath()));
		}
		File cfg = new File(tmp.getRoot(), "dynamicclasspath.cfg");
		Files.write(cfg.toPath(), ("# vendor jars\nJARS=" + tmp.getRoot() + "/vendor\n").getBytes());

		JavaMain run = JavaMain.run(tmp.getRoot(), NoAppLoader.class.getName(),
				"-f", cfg.getPath(), "-class", "demo.Hello", "-invokeargs", "x", "y");
		// The arguments x and y are joined with commas, giving "hello x,y". The trim drops
		// println's line ending, and the raw output serves as the failure message.
		assertEquals(run.out, "hello x,y", run.out.trim());
	}
}
