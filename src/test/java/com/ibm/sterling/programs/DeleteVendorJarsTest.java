/*
 * Checks that DeleteVendorJars.main deletes each jar named in the list file given by
 * -JARS_TO_DELETE, then the list itself, and leaves unlisted jars alone.
 */
package com.ibm.sterling.programs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeleteVendorJarsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theListedJarsAndTheListAreDeleted() throws Exception {
		File a = tmp.newFile("a.jar");
		File b = tmp.newFile("b.jar");
		File keep = tmp.newFile("keep.jar");
		File list = new File(tmp.getRoot(), "jarstodelete.txt");
		// Paths padded with spaces, a blank line and a jar that does not exist; main is expected
		// to handle all of them and finish without failing.
		Files.write(list.toPath(), (a + "\n  " + b + " \n\n" + tmp.getRoot() + "/gone.jar\n").getBytes());

		DeleteVendorJars.main(new String[] { "-JARS_TO_DELETE", list.getPath() });
		assertFalse(a.exists());
		assertFalse(b.exists());
		assertFalse(list.exists());
		assertTrue(keep.exists());
	}
}
