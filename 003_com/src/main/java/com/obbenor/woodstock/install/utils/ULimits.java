/*
 * Reads a process resource limit by running the shell's ulimit builtin and parsing the number it
 * prints. The integer constants pick which limit to read, and convertFlag turns one constant into
 * the matching ulimit option. The soft and hard methods run that command and return the value as
 * an int, with -1 meaning unlimited. warnUnlimitedUlimit prints a warning whenever unlimited is
 * seen.
 */
package com.obbenor.woodstock.install.utils;

/**
 * Handle interactions with the unix ulimit command.
 */
public class ULimits {

	public static final int CORE = 1;
	public static final int DATA = 2;
	public static final int FILESIZE = 3;
	public static final int SIGNALS = 4;
	public static final int LOCKED_MEM = 5;
	public static final int MAX_MEM_SIZE = 6;
	public static final int NOFILES = 7;
	public static final int PIPE_SIZE = 8;
	public static final int MSG_QUEUES = 9;
	public static final int STACK_SIZE = 10;
	public static final int CPU_TIME = 11;
	public static final int MAX_PROCS = 12;
	public static final int VIRTUAL_MEM = 13;
	public static final int FILE_LOCKS = 14;

	/**
	 * Builds the option string for ulimit: a dash, then H when the hard limit is wanted, then one
	 * letter per constant. For example, NOFILES with isHardLimit true gives "-Hn". Any value
	 * outside 1 to 14 throws before a command is built.
	 */
	private static String convertFlag(int flag, boolean isHardLimit) throws Exception {
		StringBuffer answer = new StringBuffer("-");
		if (isHardLimit) {
			answer.append('H');
		}
		switch (flag) {
		case CORE:
			answer.append('c');
			break;
		case DATA:
			answer.append('d');
			break;
		case FILESIZE:
			answer.append('f');
			break;
		case SIGNALS:
			answer.append('i');
			break;
		case LOCKED_MEM:
			answer.append('l');
			break;
		case MAX_MEM_SIZE:
			answer.append('m');
			break;
		case NOFILES:
			answer.append('n');
			break;
		case PIPE_SIZE:
			answer.append('p');
			break;
		case MSG_QUEUES:
			answer.append('q');
			break;
		case STACK_SIZE:
			answer.append('s');
			break;
		case CPU_TIME:
			answer.append('t');
			break;
		case MAX_PROCS:
			answer.append('u');
			break;
		case VIRTUAL_MEM:
			answer.append('v');
			break;
		case FILE_LOCKS:
			answer.append('x');
			break;
		default:
			throw new Exception("Unknown flag key '" + flag + "'");
		}
		return answer.toString();
	}

	/**
	 * Runs "ulimit" with the option through sh -c, so the value read is the limit of that child
	 * shell. If the output contains "unlimited" in any letter case, a warning is printed and -1 is
	 * returned. Otherwise the output goes to Integer.parseInt, which throws NumberFormatException
	 * for text that is not an int or for a number larger than an int can hold.
	 */
	public static int soft(int flag) throws Exception {
		int answer = 0;
		String output = null;
		String[] cmd = { "sh", "-c", "ulimit " + convertFlag(flag, false) };
		output = CommonUtils.ExecuteCommandReturnOutput(cmd);
		if (output.toLowerCase().contains("unlimited")) {
			warnUnlimitedUlimit(flag);
			output = "-1";
		}
		answer = Integer.parseInt(output);
		return answer;
	}

	/**
	 * Same steps as soft, but passes isHardLimit true so the shell is asked for the -H form of the
	 * option.
	 */
	public static int hard(int flag) throws Exception {
		int answer = 0;
		String output = null;
		String[] cmd = { "sh", "-c", "ulimit " + convertFlag(flag, true) };
		output = CommonUtils.ExecuteCommandReturnOutput(cmd);
		if (output.toLowerCase().contains("unlimited")) {
			warnUnlimitedUlimit(flag);
			output = "-1";
		}
		answer = Integer.parseInt(output);
		return answer;
	}

	/**
	 * In debug mode, the printed command always shows the -H form of the flag, whichever limit was
	 * being read. Otherwise only the general warning lines are printed.
	 */
	protected static void warnUnlimitedUlimit(int flag) throws Exception {
		System.out.println();
		System.out.println("WARNING: unable to determine the ulimit settings.");
		if (IInstallG.DEBUG) {
			System.out.println("ulimit " + convertFlag(flag, true) + " returned unlimited.");
		}
		System.out.println("Please refer to the product documentation to ensure you have sufficient settings.");
		System.out.println();
	}
}
