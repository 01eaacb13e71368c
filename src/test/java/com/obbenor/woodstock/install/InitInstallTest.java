package com.obbenor.woodstock.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbenor.woodstock.install.utils.CommonUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InitInstallTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void aSilentInstallLaysOutTheImageTheJdkAndTheSandboxConfiguration() throws Exception {
		File inst = new File(tmp.getRoot(), "inst");
		File image = tmp.newFolder("tmpSterlingInstall.1");
		write(new File(image, "properties/demo.properties.in"), "home=&INSTALL_DIR;\nhttp=&HTTP_PORT;\n");
		write(new File(image, "policy/extra.policy"), "grant {};\n");
		// a small JDK in place of the running one
		final File jdk = tmp.newFolder("jdk");
		write(new File(jdk, "bin/java"), "#!/bin/sh\n");
		write(new File(jdk, "conf/security/java.security"),
				"# providers\nsecurity.provider.1=SUN\nsecurity.provider.2=SunRsaSign\nsecurerandom.source=file:/dev/random\n");
		File silent = write(new File(tmp.getRoot(), "silent.txt"), "INSTALL_DIR=" + inst + "\nPORT1=11000\nDB_VENDOR=NODB\n"
				+ "SECURITY_PROVIDERS=com.example.ProductProvider\n");

		new initInstall() {
			{
				javaHome = jdk.getPath();
			}
		}.startInstall(new String[] { "-f", silent.getPath(), "-unpackDirectory", image.getPath() });

		Properties cfg = CommonUtils.LoadPropertiesFile(inst + "/properties/sandbox.cfg");
		assertEquals(inst + File.separator + "jdk", cfg.getProperty("JAVA_HOME"));
		assertEquals("11003", cfg.getProperty("HTTP_PORT"));
		assertEquals("true", cfg.getProperty("NO_DBVERIFY"));
		assertEquals("home=" + inst + "\nhttp=11003\n",
				new String(Files.readAllBytes(new File(inst, "properties/demo.properties").toPath()), "UTF-8"));
		assertTrue(new File(inst, "jdk/bin/java").isFile());
		assertTrue(new File(inst, "jdk/conf/security/extra.policy").isFile());
		// the product's provider first, the JDK's own after it; other lines stay
		List<String> security = Files.readAllLines(new File(inst, "jdk/conf/security/java.security").toPath());
		assertEquals("security.provider.1=com.example.ProductProvider", security.get(1));
		assertTrue(security.get(2).startsWith("security.provider.2="));
		assertTrue(security.contains("securerandom.source=file:/dev/random"));
	}
}
