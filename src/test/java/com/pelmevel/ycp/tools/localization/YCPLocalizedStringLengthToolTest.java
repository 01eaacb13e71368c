/*
 * Runs YCPLocalizedStringLengthTool's main in both modes with command-line flags and checks the
 * files it writes. GENERATE reads entity definitions, a datatypes file and factory setup XML, and
 * writes a properties file that maps each text to a column size. CHECK reads that file together
 * with a translations file and writes three lists. The GENERATE output is the lengths input of
 * CHECK, so the two calls must run in that order, and a temporary folder holds every file written.
 */
package com.pelmevel.ycp.tools.localization;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Both modes: GENERATE gives each translatable factory setup text the smallest column
 * size it goes in; CHECK lists the translations too long for it, the texts without translation
 * and the graph texts without a length.
 */
public class YCPLocalizedStringLengthToolTest {

	/**
	 * A relative path, resolved against the working directory of the test run; the datatypes path
	 * passed below is relative too.
	 */
	static final String DATA = "src/test/resources/002_com/localization/";

	/**
	 * TemporaryFolder gives each test a fresh folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generateThenCheck() throws Throwable {
		File dir = tmp.getRoot();
		String lengths = new File(dir, "lengths.txt").getPath();
		YCPLocalizedStringLengthTool.main(new String[] { "-MODE", "GENERATE", "-ENTITY_DIR", DATA, "-DTYPES_FILE",
				"002_com/src/main/resources/template/resource/YFSDataTypes.xml", "-FC_DIR", DATA + "fc",
				"-OUTPUT_FILE", lengths });
		Properties p = new Properties();
		// The output is read as a Java properties file whose keys are the texts and whose values
		// are column sizes.
		p.load(new java.io.FileInputStream(lengths));
		// Credit Hold and Fraud get size 10, while Fraud Check Hold needs 20.
		assertEquals("10", p.getProperty("Credit Hold"));
		assertEquals("20", p.getProperty("Fraud Check Hold"));
		assertEquals("10", p.getProperty("Fraud"));

		File tooLong = new File(dir, "toolong.txt");
		File missing = new File(dir, "missing.txt");
		File noLength = new File(dir, "nolength.txt");
		YCPLocalizedStringLengthTool.main(new String[] { "-MODE", "CHECK", "-LENGTHS_FILE", lengths,
				"-TRANSLATIONS_FILE", DATA + "translations.properties", "-OUTPUT_FILE", tooLong.getPath(),
				"-MISSING_TRANSLATION_FILE", missing.getPath(), "-MISSING_LENGTH_FILE", noLength.getPath() });
		// The lines are sorted so the check does not depend on the order in which the tool writes
		// them.
		List<String> long1 = Files.readAllLines(tooLong.toPath(), StandardCharsets.UTF_8);
		java.util.Collections.sort(long1);
		assertEquals(Arrays.asList("Credit Hold", "Fraud Check Hold"), long1);
		// An empty missing-translation file means every text has a translation.
		assertEquals(0, Files.readAllLines(missing.toPath()).size());
		// Start Flow is the only text found without a length.
		assertEquals(Arrays.asList("Start Flow"), Files.readAllLines(noLength.toPath()));
	}

	/** A translatable attribute whose DataType the datatypes file lacks is left out; the rest is written. */
	@Test
	public void generateSkipsAnUnknownDataType() throws Throwable {
		File dir = tmp.getRoot();
		File entities = tmp.newFolder("entity");
		File fc = tmp.newFolder("fc");
		// Note_Text uses DataType Text-10, Remark uses Remark-Text; both are marked translatable.
		Files.write(new File(entities, "note.xml").toPath(), ("<Entities><Entity Name=\"YFS_Note\" XMLName=\"Note\"><Attributes>"
				+ "<Attribute Name=\"Note_Text\" XMLName=\"NoteText\" DataType=\"Text-10\" CanTranslate=\"Y\"/>"
				+ "<Attribute Name=\"Remark\" XMLName=\"Remark\" DataType=\"Remark-Text\" CanTranslate=\"Y\"/>"
				+ "</Attributes></Entity></Entities>").getBytes(StandardCharsets.UTF_8));
		// A single Note whose NoteText and Remark values would both need a size.
		Files.write(new File(fc, "notes.xml").toPath(),
				"<Notes><Note NoteText=\"Call back\" Remark=\"Later\"/></Notes>".getBytes(StandardCharsets.UTF_8));
		String lengths = new File(dir, "lengths.txt").getPath();
		YCPLocalizedStringLengthTool.main(new String[] { "-MODE", "GENERATE", "-ENTITY_DIR", entities.getPath(), "-DTYPES_FILE",
				"002_com/src/main/resources/template/resource/YFSDataTypes.xml", "-FC_DIR", fc.getPath(),
				"-OUTPUT_FILE", lengths });
		Properties p = new Properties();
		p.load(new java.io.FileInputStream(lengths));
		assertEquals("10", p.getProperty("Call back"));
		// Only the NoteText value is written, with size 10; the Remark value is left out.
		assertEquals(1, p.size());
	}
}
