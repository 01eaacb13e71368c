package com.pelmevel.tools.devtools.javadoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.sterling.G11N;
import com.obbenor.standin.javadoc.LegacyDoclet;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.tools.DocumentationTool;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JavadocGen run by JDK 17's javadoc tool through the old-API adapter over two small classes: the
 * API stub sources and the bundle of their comments.
 */
public class JavadocGenTest {
	static final File SRC = new File("src/test/resources/002_com/javadoc/src");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void reset() {
		// The doclet's locale and GENERATE_BUNDLE are JVM-wide, so they are reset for the next
		// test.
		G11N.setDefaultLocale("en");
		System.clearProperty("GENERATE_BUNDLE");
	}

	/** Runs the doclet on the package com.acme.shapes; true when javadoc succeeds. */
	static boolean javadoc(Class<?> oldDoclet, File sourcePath, String pkg, String... options) {
		// The adapter gets the old-API doclet's class name through this system property; the
		// property stays set after the run.
		System.setProperty("legacyDoclet", oldDoclet.getName());
		// The test class path lets javadoc resolve the types the sources use.
		List<String> args = new ArrayList<String>(Arrays.asList("-quiet", "-sourcepath", sourcePath.getPath(),
				"-classpath", System.getProperty("java.class.path")));
		args.addAll(Arrays.asList(options));
		args.add(pkg);
		DocumentationTool tool = ToolProvider.getSystemDocumentationTool();
		// Tool output goes to a throwaway StringWriter. call() returns true only when javadoc ends
		// without errors.
		return tool.getTask(new StringWriter(), null, null, LegacyDoclet.class, args, null).call();
	}

	@Test
	public void stubSourcesAndBundle() throws Exception {
		File out = tmp.newFolder("out");
		assertTrue(javadoc(JavadocGen.class, SRC, "com.acme.shapes", "-outdir", out.getPath(), "-copyright",
				"(C) Acme 2026", "-generatebundle", "true", "-doclocale", "fr", "-bundleid", "fr"));

		File shape = new File(out, "com/acme/shapes/Shape.java");
		File circle = new File(out, "com/acme/shapes/Circle.java");
		String circleText = new String(Files.readAllBytes(circle.toPath()), StandardCharsets.UTF_8);
		assertTrue(circleText.startsWith("// (C) Acme 2026"));
		assertTrue(circleText.contains("public class Circle implements com.acme.shapes.Shape,java.io.Serializable{"));
		assertTrue(circleText.contains("public Circle (double radius) throws java.lang.IllegalArgumentException{"));
		// the nested class inside its outer class; the constant with its value; a final field set in a block
		assertTrue(circleText.contains("  public static class Center{"));
		assertTrue(circleText.contains("public static final int SIDES = 0;"));
		assertTrue(circleText.contains("protected final double radius; { radius = 0; }"));
		// The nested class is written inside Circle.java; it gets no file of its own.
		assertFalse(new File(out, "com/acme/shapes/Circle.Center.java").exists());
		String shapeText = new String(Files.readAllBytes(shape.toPath()), StandardCharsets.UTF_8);
		assertTrue(shapeText.contains("public double area ();"));
		assertTrue(shapeText.contains("public static final java.lang.String UNIT = \"cm\";"));
		// the inline link is given by its text, the block tags by theirs
		assertTrue(shapeText.contains(" * Each shape knows its #area() area."));

		// the stubs are Java sources that compile
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// An exit code of 0 means both stubs compiled. They are compiled together because Circle
		// implements Shape.
		assertEquals(0, javac.run(null, null, null, "-d", tmp.newFolder("classes").getPath(), shape.getPath(),
				circle.getPath()));

		// the bundle goes beside the output folder: each comment text is its own value
		Properties bundle = new Properties();
		// The bundle file lands under resources/ in the temporary root, beside the output folder,
		// and is named after the bundle id.
		try (FileInputStream in = new FileInputStream(new File(tmp.getRoot(), "resources/afc_javadoc_fr.properties"))) {
			bundle.load(in);
		}
		// Each comment text is both the key and the value.
		assertEquals("The radius.", bundle.getProperty("The radius."));
		assertEquals("the area in square units", bundle.getProperty("the area in square units"));
	}

	/** Fields without a constant value get a default of their type; block tags keep their names. */
	@Test
	public void defaultsOfNonConstantFieldsAndBlockTagNames() throws Exception {
		File src = tmp.newFolder("src", "com", "acme", "flags");
		// LIMIT and ON are computed from system properties, so they have no constant value and
		// their stubs get 0 and false.
		Files.write(new File(src, "Flags.java").toPath(), ("package com.acme.flags;\n"
				+ "public interface Flags {\n\tint LIMIT = Integer.getInteger(\"limit\", 3);\n"
				+ "\tboolean ON = Boolean.getBoolean(\"on\");\n}\n").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(src, "Door.java").toPath(), ("package com.acme.flags;\n"
				+ "/** A door. */\npublic class Door {\n\tprotected final boolean open;\n"
				+ "\t/**\n\t * Makes a door.\n\t *\n\t * @param open whether it is open\n\t */\n"
				+ "\tpublic Door(boolean open) {\n\t\tthis.open = open;\n\t}\n}\n").getBytes(StandardCharsets.UTF_8));
		File out = tmp.newFolder("flags");
		// in English the comments are not looked up, so the bundle of this JVM is left as it is
		assertTrue(javadoc(JavadocGen.class, new File(tmp.getRoot(), "src"), "com.acme.flags", "-outdir", out.getPath(),
				"-doclocale", "en"));

		File flags = new File(out, "com/acme/flags/Flags.java");
		File door = new File(out, "com/acme/flags/Door.java");
		String flagsText = new String(Files.readAllBytes(flags.toPath()), StandardCharsets.UTF_8);
		assertTrue(flagsText, flagsText.contains("int LIMIT = 0;") && flagsText.contains("boolean ON = false;"));
		String doorText = new String(Files.readAllBytes(door.toPath()), StandardCharsets.UTF_8);
		// A final field must be assigned for the stub to compile, so it gets its type's default in
		// an initializer block.
		assertTrue(doorText, doorText.contains("protected final boolean open; { open = false; }"));
		assertTrue(doorText, doorText.contains(" * @param open whether it is open"));
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		assertEquals(0, javac.run(null, null, null, "-d", tmp.newFolder("flagclasses").getPath(), flags.getPath(),
				door.getPath()));
	}

	@Test
	public void outdirIsRequired() throws Exception {
		// Without -outdir javadoc reports failure, so the call returns false.
		assertFalse(javadoc(JavadocGen.class, SRC, "com.acme.shapes", "-copyright", "x"));
	}
}
