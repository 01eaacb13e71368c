/*
 * Lets an old com.sun.javadoc doclet run under the jdk.javadoc.doclet tool. init loads the class
 * named by the legacyDoclet property. getSupportedOptions asks that class's static optionLength
 * which names to offer. Each OldOption.process stores one option with its values. run then calls
 * validOptions and start on the old class through reflection.
 */
package com.obbenor.standin.javadoc;

import com.sun.javadoc.RootDoc;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.lang.model.SourceVersion;
import javax.tools.Diagnostic;

import jdk.javadoc.doclet.Doclet;
import jdk.javadoc.doclet.DocletEnvironment;
import jdk.javadoc.doclet.Reporter;

/**
 * Stand-in: the host of an old doclet (com.sun.javadoc API: static start(RootDoc), optionLength,
 * validOptions), which JDK 17's javadoc tool can no longer start. The tool starts this doclet
 * (jdk.javadoc.doclet); the system property "legacyDoclet" names the old doclet class. Its options
 * are the names that its optionLength accepts, asked for its own "-..." string constants and the
 * standard doclet names; run hands it a RootDoc made from the DocletEnvironment (LegacyRootDoc).
 *
 * javadoc -J-DlegacyDoclet=a.b.OldDoclet -doclet com.obbenor.standin.javadoc.LegacyDoclet -docletpath CP ...
 */
public class LegacyDoclet implements Doclet {

	private static final String[] STANDARD_NAMES = {"-d", "-doctitle", "-windowtitle", "-header", "-footer"};

	private Reporter reporter;
	private Class<?> oldDoclet;
	private final List<String[]> options = new ArrayList<String[]>();

	public void init(Locale locale, Reporter reporter) {
		this.reporter = reporter;
		String name = System.getProperty("legacyDoclet");
		if (name == null) {
			throw new IllegalArgumentException("Set the system property legacyDoclet to the old doclet class");
		}
		try {
			oldDoclet = Class.forName(name, true, LegacyDoclet.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Old doclet not found: " + name, e);
		}
	}

	public String getName() {
		return oldDoclet.getSimpleName();
	}

	public Set<? extends Option> getSupportedOptions() {
		Set<String> names = new LinkedHashSet<String>(Arrays.asList(STANDARD_NAMES));
		for (Field f : oldDoclet.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
				f.setAccessible(true);
				try {
					String value = (String) f.get(null);
					if (value != null && value.startsWith("-")) {
						names.add(value);
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		Set<Option> ret = new LinkedHashSet<Option>();
		for (String name : names) {
			// Only the standard names and the old doclet's own static "-" string constants are
			// offered, unlike the old javadoc tool, which asked optionLength about every option on
			// the command line.
			int length = (Integer) call("optionLength", new Class<?>[] {String.class}, name);
			if (length > 0) {
				ret.add(new OldOption(name, length - 1));
			}
		}
		return ret;
	}

	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latest();
	}

	public boolean run(DocletEnvironment env) {
		String[][] opts = options.toArray(new String[0][]);
		RootDoc root = new LegacyRootDoc(env, reporter, opts);
		try {
			oldDoclet.getMethod("validOptions", String[][].class, com.sun.javadoc.DocErrorReporter.class);
			if (!(Boolean) call("validOptions", new Class<?>[] {String[][].class, com.sun.javadoc.DocErrorReporter.class},
					opts, root)) {
				return false;
			}
		} catch (NoSuchMethodException e) {
			// validOptions is optional in the old API
		}
		try {
			return (Boolean) call("start", new Class<?>[] {RootDoc.class}, root);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reporter.print(Diagnostic.Kind.ERROR, "In doclet class " + oldDoclet.getName()
					+ ", method start has thrown an exception " + e.getCause());
			return false;
		}
	}

	private Object call(String method, Class<?>[] types, Object... args) {
		try {
			return oldDoclet.getMethod(method, types).invoke(null, args);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private class OldOption implements Option {
		private final String name;
		private final int count;

		OldOption(String name, int count) {
			this.name = name;
			this.count = count;
		}

		public int getArgumentCount() {
			return count;
		}

		public String getDescription() {
			return "option of " + oldDoclet.getSimpleName();
		}

		public Kind getKind() {
			return Kind.STANDARD;
		}

		public List<String> getNames() {
			return Arrays.asList(name);
		}

		public String getParameters() {
			return count > 0 ? "<value>" : "";
		}

		public boolean process(String option, List<String> arguments) {
			List<String> opt = new ArrayList<String>();
			opt.add(option);
			opt.addAll(arguments);
			options.add(opt.toArray(new String[0]));
			return true;
		}
	}
}
