package com.obbenor.woodstock.jni;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PasswordTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds libpassword.so from 003_com/src/main/c with gcc (skipped without gcc or the JDK's
	 * headers) and reads a password from the standard input of a child JVM.
	 */
	@Test
	public void theNativeLibraryReadsOneLineFromStandardInput() throws Exception {
		String javaHome = System.getProperty("java.home");
		File lib = new File(tmp.getRoot(), "libpassword.so");
		int rc;
		try {
			// Paths are relative to the working directory, so the test must run where 003_com
			// exists; the include/linux headers tie the build to Linux.
			rc = new ProcessBuilder("gcc", "-shared", "-fPIC", "-I" + javaHome + "/include", "-I" + javaHome + "/include/linux",
					"-o", lib.getPath(), "003_com/src/main/c/password.c").inheritIO().start().waitFor();
		} catch (java.io.IOException e) {
			// A missing gcc counts as a failed build, so the test is skipped rather than failed.
			rc = -1;
		}
		Assume.assumeTrue("gcc could not build libpassword.so", rc == 0);

		Process p = new ProcessBuilder(javaHome + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Djni.password.library=" + lib.getPath(), Password.class.getName()).redirectErrorStream(true).start();
		try (OutputStream in = p.getOutputStream()) {
			// The first line ends with CR LF, and neither may appear in the result; closing the
			// stream gives the child end of file.
			in.write("s3cret pass\r\nnext line\n".getBytes(StandardCharsets.UTF_8));
		}
		// All output is read before waitFor, so the child cannot block on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor());
		// main prints the library path, then the password without its line end
		assertEquals("s3cret pass", out.split("\n")[1]);
	}
}
