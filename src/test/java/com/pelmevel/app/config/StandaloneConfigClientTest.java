/*
 * Runs the GenerateCheckSum task through Ant and checks the client's version integrity check
 * against the checksum the build wrote. The Ant test writes a version.txt, runs the checksum
 * target with user properties naming the input and output, and compares the result to a SHA-256
 * hex string built the same way. The integrity test loads a fresh copy of StandaloneConfigClient
 * in its own class loader, first as built and then with a folder in front that supplies a
 * different info.version. The last test calls the private mismatch check on client and server
 * version strings that differ only in their separators.
 */
package com.pelmevel.app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.yfc.dom.YFCDocument;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Assume;
import org.junit.Test;

/**
 * 022 jobs 9, 10: the GenerateCheckSum task through Ant, and the client's integrity check of
 * version.txt against the info.version the build made with it.
 */
public class StandaloneConfigClientTest {

	@Test
	public void generateCheckSumRunsInAnt() throws Exception {
		File dir = Files.createTempDirectory("checksum").toFile();
		File version = new File(dir, "version.txt");
		Files.write(version.toPath(), "9.5.0.1 HF2 (Build 300812.0125)\n".getBytes("UTF-8"));
		File out = new File(dir, "info.version");
		Project project = new Project();
		project.setUserProperty("file", version.getPath());
		project.setUserProperty("out", out.getPath());
		project.init();
		// The user properties are set before the build file is read, so its references to file and
		// out resolve to the temporary paths; Ant does not let a build file override user
		// properties.
		ProjectHelper.configureProject(project, new File(getClass().getResource("/022_pelmevel/config/checksum-build.xml").toURI()));
		project.executeTarget("checksum");
		// SHA-256 in hex, each byte without zero padding, as the client computes it
		StringBuilder expected = new StringBuilder();
		// Each byte adds one or two hex digits, so a byte of 0x05 adds "5" rather than "05", and
		// the string can be shorter than 64 characters.
		for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(version.toPath())))
			expected.append(Integer.toHexString(b & 0xFF));
		assertEquals(expected.toString(), new String(Files.readAllBytes(out.toPath()), "UTF-8"));
	}

	@Test
	public void integrityCheckRefusesAChangedChecksum() throws Exception {
		// the build's info.version fits its version.txt
		integrityCheck(null);
		// The file sits at the resource path inside this folder, so the loader finds it ahead of
		// the build's own copy.
		File tampered = Files.createTempDirectory("tampered").toFile();
		File info = new File(tampered, "com/ibm/configurator/info.version");
		info.getParentFile().mkdirs();
		// Any value other than the digest of version.txt must fail the check.
		Files.write(info.toPath(), "0123456789abcdef\n".getBytes("UTF-8"));
		try {
			integrityCheck(tampered);
			fail("a changed checksum must be refused");
		} catch (InvocationTargetException ex) {
			// Reflection wraps what the static method throws, so the message is read from the
			// cause.
			assertEquals("client version integrity check failed.", ex.getCause().getMessage());
		}
	}

	@Test
	public void hotfixOnFixPackZeroMatchesTheServer() throws Exception {
		// The client is built only where a display exists.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		StandaloneConfigClient client = new StandaloneConfigClient();
		// The client writes a space between the version and HF2 and the server writes a hyphen, so
		// the two strings must count as the same version.
		client.setClientVersionText("9.5.0.0 HF2 (Build 300812.0125)");
		client.setServerVersionXML(YFCDocument.getDocumentFor(
				"<Versions><Version Prefix='ysc' Version='9.5.0.0-HF2 (Build 300812.0125)'/></Versions>"));
		Method detect = StandaloneConfigClient.class.getDeclaredMethod("detectVersionMismatch", ConfigClient.class);
		detect.setAccessible(true);
		// the same version on both sides: no exception, so the client goes on
		detect.invoke(null, client);
	}

	/** Runs the client's check in a class loader that finds its resources in first, if given, first. */
	private static void integrityCheck(File first) throws Exception {
		List<URL> urls = new ArrayList<URL>();
		if (first != null)
			urls.add(first.toURI().toURL());
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			urls.add(new File(entry).toURI().toURL());
		// The platform loader is the parent, so the test classpath is not consulted before these
		// URLs, and the client class, with its resource lookups, comes from this loader.
		try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
			Class<?> client = loader.loadClass(StandaloneConfigClient.class.getName());
			// This proves the class is a fresh copy and not the one already loaded, so the check
			// runs again against this loader's resources.
			assertTrue(client != StandaloneConfigClient.class);
			Method check = client.getDeclaredMethod("checkClientVersionIntegrity");
			check.setAccessible(true);
			check.invoke(null);
		}
	}
}
