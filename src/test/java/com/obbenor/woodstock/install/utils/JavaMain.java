package com.obbenor.woodstock.install.utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a class's main in a child JVM with the test class path, for the programs that end with
 * System.exit.
 */
public class JavaMain {

	public final int exit;
	public final String out;

	private JavaMain(int exit, String out) {
		this.exit = exit;
		this.out = out;
	}

	public static JavaMain run(File dir, String mainClass, String... args) throws Exception {
		return run(dir, "", new String[0], mainClass, args);
	}

	/**
	 * @param classPathHead put before the test class path, with its trailing path separator
	 * @param options       the JVM options, such as -Dname=value
	 */
	public static JavaMain run(File dir, String classPathHead, String[] options, String mainClass, String... args)
			throws Exception {
		List<String> cmd = new ArrayList<String>();
		// The child always runs the parent's java binary. A -Djava.home option changes only the
		// property the child sees.
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.addAll(Arrays.asList(options));
		cmd.add("-cp");
		// classPathHead must end with a path separator or it fuses with the first test entry; an
		// empty head adds nothing.
		cmd.add(classPathHead + System.getProperty("java.class.path"));
		cmd.add(mainClass);
		cmd.addAll(Arrays.asList(args));
		// stderr is merged into stdout and read to the end before waitFor, so the child cannot
		// block on a full pipe.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new JavaMain(p.waitFor(), out);
	}
}
