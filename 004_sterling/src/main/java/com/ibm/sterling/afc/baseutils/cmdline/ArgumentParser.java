package com.ibm.sterling.afc.baseutils.cmdline;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Splits command line arguments into options (-p) and positional
 * arguments.
 */
public class ArgumentParser {
	private Map<String, String> options = new HashMap<String, String>();

	private String[] arguments = new String[0];

	/**
	 * Constructor.
	 *
	 */
	public ArgumentParser(String[] args) {
		this(args, true);
	}

	/**
	 * Option parsing stops at the first argument not starting with '-'; everything from there on
	 * is positional. An empty string throws at charAt(0).
	 */
	public ArgumentParser(String[] args, boolean isCaseSensitive) {
		int i = 0;
		for (i = 0; i < args.length; i++) {
			String currentArg = args[i];

			String nextArg = i + 1 < args.length ? args[i + 1] : null;

			if (currentArg.charAt(0) != '-')
				break;

			// "--" ends option parsing; every argument after it is positional.
			if (currentArg.equals("--")) {
				i++;
				break;
			} else if (nextArg != null
					&& (nextArg.length() <= 1 || (nextArg.length() > 0 && nextArg
							.charAt(0) != '-'))) {
				options.put(currentArg.substring(1), nextArg);
				i++;
			} else {
				options.put(currentArg.substring(1), null);
			}
		}
		
		// Only the keys are lower-cased; values keep their case. Keys that differ only in case
		// collapse into one, and which value survives depends on HashMap iteration order.
		if (!isCaseSensitive) {
			Map<String, String> newOptions = new HashMap<String, String>();
			
			Set<Map.Entry<String, String>> opts = options.entrySet();
			for (Map.Entry<String, String> e : opts) {
					newOptions.put(e.getKey().toLowerCase(), e.getValue());
				
			}
			options = newOptions;
		}

		if (i < args.length) {
			arguments = new String[args.length - i];

			for (int j = 0; j < arguments.length; j++) {
				arguments[j] = args[i + j];
			}
		}
	}

	/**
	 * Returns the remaining arguments.
	 *
	 * @return string array; empty if there are no non-option args.
	 */
	public String[] getArgs() {
		return arguments;
	}

	/**
	 * Get options.
	 *
	 * @return map.
	 */
	public Map<String, String> getOptions() {
		return options;
	}
}
