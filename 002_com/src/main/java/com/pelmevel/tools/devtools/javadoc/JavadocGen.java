/*
 * Acts as a javadoc doclet that writes one stub Java source per top-level class under the -outdir
 * directory, laid out in package folders. Each stub keeps the doc comments, which may be localized
 * through G11N, along with the declarations, imports and nested classes, but every body only
 * throws UnsupportedOperationException. start drives the run and calls generateClass, which
 * recurses into nested classes and calls generateComment, generateField, generateConstructor and
 * generateMethod. All of these write through one DocOut that tracks indentation. After all classes
 * are written, the collected localization bundle is stored under the output directory.
 */
package com.pelmevel.tools.devtools.javadoc;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.Doc;
import com.sun.javadoc.DocErrorReporter;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.LanguageVersion;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;
import com.sun.javadoc.Type;
import com.sun.javadoc.TypeVariable;
import com.pelmevel.yfc.util.G11NJavadocBundleUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

public class JavadocGen {

	/**
	 * These option names are recognised by readOptions. optionLength gives each of them one
	 * argument.
	 */
	private static final String COPYRIGHT = "-copyright";
	private static final String OUTDIR = "-outdir";
	private static final String GENERATE_BUNDLE = "-generatebundle";
	private static final String LOCALE = "-doclocale";
	private static final String BUNDLEID = "-bundleid";

	/**
	 * Asks javadoc for the 1.5 language model, so generics come through typeParameters and
	 * parameterized types.
	 */
	public static LanguageVersion languageVersion() {
		return LanguageVersion.JAVA_1_5;
	}

	/**
	 * Wraps the stub's stream and indents each output line by two spaces per depth level. newLine
	 * records whether the next output starts a new line. Because of it, several print calls on one
	 * line are indented only once.
	 */
	public static class DocOut {
		private final PrintStream out;
		private boolean newLine = true;

		int depth = 0;

		DocOut(PrintStream out) {
			this.out = out;
		}

		public void println() {
			println("");
		}

		public void printlnDirect(Object line) {
			out.println(line);
			newLine = true;
		}

		/**
		 * Indents only at the start of a line. At depth 2, print("a") followed by println("b")
		 * gives "    ab".
		 */
		public void println(Object line) {
			if (newLine) {
				for (int i = 0; i < depth; i++) {
					out.print("  ");
				}
			}
			out.println(line);
			newLine = true;
		}

		public void print(Object line) {
			if (newLine) {
				for (int i = 0; i < depth; i++) {
					out.print("  ");
				}
				newLine = false;
			}
			out.print(line);
		}

		public void tab() {
			depth++;
		}

		/**
		 * tab and untab must be paired around every nested block, or later lines are indented
		 * wrongly.
		 */
		public void untab() {
			depth--;
		}
	}

	/**
	 * The locale is set before any class is generated because processTextLocalization checks the
	 * default locale. Nested classes are skipped in the loop since generateClass writes them
	 * inside their outer class.
	 */
	public static boolean start(RootDoc root) throws Exception {
		Map<String, String> options = readOptions(root.options());
		// validOptions rejects any run without -outdir, so a value is present here.
		File outDir = new File(options.get(OUTDIR));
		String copyright = options.get(COPYRIGHT);
		String locale = options.get(LOCALE);
		String bundleId = options.get(BUNDLEID);

		if (null != locale) {
			G11N.setDefaultLocale(locale);
		}
		try {
			System.setProperty("GENERATE_BUNDLE", options.get(GENERATE_BUNDLE));
		} catch (Exception e) {
			// option may be absent; setProperty rejects a null value
		}

		if (!outDir.isDirectory()) {
			throw new FileNotFoundException(outDir.getAbsolutePath());
		}
		System.out.println("Copyright: " + copyright);
		for (ClassDoc classDoc : root.classes()) {
			if (classDoc.containingClass() != null) {
				continue;
			}
			System.out.println("FOUND: " + classDoc);
			String packageName = classDoc.containingPackage().name();
			File packageDir = outDir;
			// Package "com.a.b" becomes outDir/com/a/b.
			for (String dirName : packageName.split("\\.")) {
				packageDir = new File(packageDir, dirName);
			}
			packageDir.mkdirs();
			if (!packageDir.isDirectory()) {
				throw new FileNotFoundException(packageDir.getAbsolutePath());
			}
			File outFile = new File(packageDir, classDoc.name() + ".java");
			PrintStream filestream = new PrintStream(new BufferedOutputStream(
					new FileOutputStream(outFile)));
			DocOut out = new DocOut(filestream);
			if (copyright != null) {
				out.println("// " + copyright);
				out.println();
			}
			out.println("// Stub implementation for javadoc generation");
			if (!"".equals(packageName) && packageName != null) {
				out.println("package " + packageName + ";");
			}
			out.println();
			ClassDoc[] importedClassesDoc = classDoc.importedClasses();
			for (ClassDoc importedClassDoc : importedClassesDoc) {
				if (importedClassDoc != null && importedClassDoc.qualifiedName() != null) {
					out.println("import " + importedClassDoc.qualifiedName() + ";");
				}
			}
			out.println();
			generateClass(out, classDoc);
			// Closing the stream also flushes the buffered output of this stub.
			filestream.close();
		}
		System.out.println("JavadocGen storing...");
		G11NJavadocBundleUtil.store(outDir, "resources/afc_javadoc_" + bundleId);
		return true;
	}

	/**
	 * With an English default locale the text passes through unchanged. Otherwise the text before
	 * and after an embedded table is localized, and the table itself is copied as is. The table is
	 * cut from six characters before "TABLE START" to 14 characters after the start of "TABLE
	 * END". With the markers at 20 and 100, the pieces are [0,14), [14,114) and [114,end). A
	 * marker at index 0 does not count as a table.
	 */
	private static String processTextLocalization(String text) {
		if (G11N.usingENDefaultLocale()) {
			return text;
		} else {
			int indexOfTableStart = text.indexOf("TABLE START");
			int indexOfTableEnd = text.indexOf("TABLE END");
			StringBuffer returnBufffer = new StringBuffer();

			if (indexOfTableStart > 0 && indexOfTableEnd > 0) {
				String textPriorToTable = text.substring(0, indexOfTableStart-6);
				String tableString = text.substring(indexOfTableStart-6, indexOfTableEnd + 14);
				String textAfterTable = text.substring(indexOfTableEnd + 14);

				returnBufffer.append(G11NJavadocBundleUtil.getLocalizedValue(textPriorToTable));
				returnBufffer.append(tableString);
				returnBufffer.append(G11NJavadocBundleUtil.getLocalizedValue(textAfterTable));
			} else {
				returnBufffer.append(G11NJavadocBundleUtil.getLocalizedValue(text));
			}

			return returnBufffer.toString();
		}
	}

	/**
	 * The body is the joined text of the inline tags. Each block tag follows the body, with the
	 * tag name on its first line only. Nothing is written when the localized body is blank, so in
	 * that case the block tags are dropped as well.
	 */
	private static void generateComment(DocOut out, Doc doc) {
		StringBuffer sb = new StringBuffer();
		Tag[] inlineTags = doc.inlineTags();

		for (Tag tag : inlineTags) {
			sb.append(tag.text());
		}

		String txt = sb.toString();
		txt = processTextLocalization(txt);
		if (txt != null && txt.trim().length() > 0) {
			out.println("/**");
			// The "\r\n" delimiters skip empty tokens, so blank lines in the text are not
			// reproduced.
			StringTokenizer tkr = new StringTokenizer(txt, "\r\n");
			while (tkr.hasMoreTokens()) {
				out.println(" *" + tkr.nextToken());
			}

			Tag[] tags = doc.tags();
			for (Tag tag : tags) {
				String next = processTextLocalization(tag.text());
				if (next != null && next.trim().length() > 0) {
					tkr = new StringTokenizer(next, "\r\n");
					String prefix = " * " + tag.name() + " ";
					while (tkr.hasMoreTokens()) {
						out.println(prefix + tkr.nextToken());
						prefix = " * ";
					}
				}
			}
			out.println(" */");
		}
	}

	private static void generateClass(DocOut out, ClassDoc classDoc) {
		generateComment(out, classDoc);
		String name = classDoc.name();
		// Javadoc names a nested class "Outer.Inner", so only "Inner" is kept for the declaration
		// and the constructors.
		int pos = name.lastIndexOf('.');
		if (pos >= 0) {
			name = name.substring(pos + 1);
		}
		if (classDoc.isInterface()) {
			out.print(classDoc.modifiers() + " " + name);
		} else {
			out.print(classDoc.modifiers() + " class " + name);
		}
		boolean isFirst = true;
		// Writes "<T, U>" only when there is at least one type parameter. If there is none,
		// isFirst stays true and no closing '>' is written.
		for (TypeVariable tv : classDoc.typeParameters()) {
			if (isFirst) {
				out.print("<");
				isFirst = false;
			} else {
				out.print(", ");
			}
			out.print(tv);
		}
		if (!isFirst) {
			out.print(">");
		}
		ClassDoc superClass = classDoc.superclass();
		// Object as a superclass is left out, since it is implied.
		if (superClass != null
				&& !"java.lang.Object".equals(superClass.qualifiedName())) {
			out.print(" extends " + classDoc.superclassType());
		}
		Type[] interfaces = classDoc.interfaceTypes();
		if (interfaces != null && interfaces.length > 0) {
			// An interface's super-interfaces use "extends". A class's interfaces use
			// "implements".
			if (classDoc.isInterface()) {
				out.print(" extends ");
			} else {
				out.print(" implements ");
			}
			for (int i = 0; i < interfaces.length; i++) {
				out.print(interfaces[i]);
				if (i < interfaces.length - 1) {
					out.print(',');
				}
			}
		}
		out.println("{");
		out.tab();
		if (classDoc.isSerializable()
				&& !classDoc.isInterface()) { // Can't have serialPersistentField
											  // on interfaces
			if (classDoc.serializableFields().length != 0
					|| classDoc.serializationMethods().length != 0) {
				out.println("/**");
				out.println(" * WARNING: This serialized form is not accurate.");
				out.println(" */");
				out.println("private String SERIALIZED_WARNING;");
			}
		}
		for (FieldDoc fieldDoc : classDoc.fields()) {
			generateField(out, fieldDoc, classDoc.isInterface());
		}
		out.println();
		for (ClassDoc innerClass : classDoc.innerClasses()) {
			generateClass(out, innerClass);
			out.println();
		}
		// A class with no constructors would otherwise get the language's implicit constructor. A
		// private one keeps the stub from exposing a constructor it never had.
		if (classDoc.constructors().length == 0 && !classDoc.isInterface()) {
			out.println("// This constructor is not exposed");
			out.println("private " + name + "() {");
			out.tab();
			out.println("throw new UnsupportedOperationException();");
			out.untab();
			out.println("}");
			out.println();
		} else {
			for (ConstructorDoc constDoc : classDoc.constructors()) {
				generateConstructor(out, name, constDoc);
				out.println();
			}
		}
		for (MethodDoc methodDoc : classDoc.methods()) {
			generateMethod(out, methodDoc, classDoc.isInterface());
			out.println();
		}
		out.untab();
		out.println("}");
	}

	private static void generateConstructor(DocOut out, String name,
			ConstructorDoc methodDoc) {
		generateComment(out, methodDoc);
		out.print(methodDoc.modifiers() + " " + name + " ");

		out.print("(");
		boolean needsComma = false;
		for (Parameter param : methodDoc.parameters()) {
			if (needsComma) {
				out.print(", ");
			}
			out.print(param.type() + " " + param.name());
			needsComma = true;
		}
		out.print(") ");
		Type[] exceptionTypes = methodDoc.thrownExceptionTypes();
		if (exceptionTypes.length > 0) {
			out.print("throws ");
			for (int i = 0; i < exceptionTypes.length; i++) {
				out.print(exceptionTypes[i]);
				if (i != exceptionTypes.length - 1) {
					out.print(", ");
				}
			}
		}
		out.println("{");
		out.tab();
		out.println("throw new UnsupportedOperationException();");
		out.untab();
		out.println("}");
	}

	/**
	 * A type variable is written by its bare typeName. Any other type uses toString.
	 */
	private static String getType(Type type) {
		String ret;
		if (type.asTypeVariable() != null) {
			TypeVariable tv = type.asTypeVariable();
			ret = tv.typeName();
		} else {
			ret = type.toString();
		}
		return ret;
	}

	private static void generateMethod(DocOut out, MethodDoc methodDoc, boolean isInterface) {
		generateComment(out, methodDoc);
		out.print(methodDoc.modifiers() + " " + getType(methodDoc.returnType()) + " " + methodDoc.name()
				+ " ");
		out.print("(");
		boolean needsComma = false;
		for (Parameter param : methodDoc.parameters()) {
			if (needsComma) {
				out.print(", ");
			}
			out.print(param.type() + " " + param.name());
			needsComma = true;
		}
		out.print(")");
		Type[] exceptionTypes = methodDoc.thrownExceptionTypes();
		if (exceptionTypes.length > 0) {
			out.print(" throws ");
			for (int i = 0; i < exceptionTypes.length; i++) {
				out.print(exceptionTypes[i]);
				if (i != exceptionTypes.length - 1) {
					out.print(", ");
				}
			}
		}
		// Interface methods get only a ";" and no body.
		if (isInterface) {
			out.println(";");
		} else {
			out.println("{");
			out.tab();
			out.println("throw new UnsupportedOperationException();");
			out.untab();
			out.println("}");
		}
	}

	/**
	 * A field with a constant value is written with its constant expression. An interface field
	 * without one is initialized with a default value. A final field without one gets an instance
	 * or static initializer block that assigns the default, so a blank final is still assigned;
	 * for example "private final int n; { n = 0; }".
	 */
	private static void generateField(DocOut out, FieldDoc fieldDoc, boolean isInterface) {
		generateComment(out, fieldDoc);
		out.print(fieldDoc.modifiers() + " " + fieldDoc.type() + " "
				+ fieldDoc.name());

		if (fieldDoc.constantValue() != null || isInterface) {
			out.print(" = " + (fieldDoc.constantValue() != null ? fieldDoc.constantValueExpression()
					: defaultValue(fieldDoc.type())) + ";");
		} else {
			if (fieldDoc.isFinal()) {
				out.print("; ");
				if (fieldDoc.isStatic()) {
					out.print("static ");
				}
				out.print("{ " + fieldDoc.name() + " = " + defaultValue(fieldDoc.type()) + "; }");
			} else {
				out.print(";");
			}
		}
		out.println();
	}

	/**
	 * Arrays, such as int[], and all reference types give "null". boolean gives "false", and every
	 * other primitive gives "0".
	 */
	private static String defaultValue(Type type) {
		if (!type.isPrimitive() || type.dimension().length() > 0) {
			return "null";
		}
		return "boolean".equals(type.typeName()) ? "false" : "0";
	}

	/**
	 * Only this doclet's options are kept, and a repeated option keeps its last value. opt[1]
	 * exists because optionLength reports two tokens for each of these options.
	 */
	private static Map<String, String> readOptions(String[][] options) {
		Map<String, String> opts = new HashMap<String, String>();
		String[] optNames = {OUTDIR, COPYRIGHT, GENERATE_BUNDLE, LOCALE, BUNDLEID};
		
		for (String[] opt : options) {
			for (String optName : optNames) {
				if (optName.equals(opt[0])) {
					opts.put(optName, opt[1]);
				}
			}
		}
		return opts;
	}

	/**
	 * The count includes the option itself, and 0 marks an option this doclet does not know. -d,
	 * -doctitle and -windowtitle are accepted with their arguments but never read.
	 */
	public static int optionLength(String option) {
		if (option.equals(OUTDIR)) {
			return 2;
		} else if (option.equals(COPYRIGHT)) {
			return 2;
		} else if (option.equals(GENERATE_BUNDLE)) {
			return 2;
		} else if (option.equals(LOCALE)) {
			return 2;
		} else if (option.equals(BUNDLEID)) {
			return 2;
		}else if (option.equals("-d")) {
			return 2;
		} else if (option.equals("-doctitle")) {
			return 2;
		} else if (option.equals("-windowtitle")) {
			return 2;
		}
		return 0;
	}

	/**
	 * Exactly one -outdir is required. A second one fails at once, and a missing one prints the
	 * usage line.
	 */
	public static boolean validOptions(String[][] options, DocErrorReporter reporter) {
		boolean hasOutdir = false;
		for (String[] opt : options) {
			if (opt[0].equals(OUTDIR)) {
				if (hasOutdir) {
					reporter.printError("Only one -outdir option allowed.");
					return false;
				}
				hasOutdir = true;
			}
		}
		if (!hasOutdir) {
			reporter.printError("Usage: javadoc -outdir <directory> -doclet JavadocGen ...");
		}
		return hasOutdir;
	}
}
