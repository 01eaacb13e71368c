/*
 * Maps the JVM's os.name (and, for some systems, os.arch or the JVM data model) to short platform
 * mnemonics, shared-library path variables, library file extensions and shell command strings for
 * copying, removing, finding and chmod. Each lookup reads os.name on its own, so the methods share
 * no state and can be called in any order. When reading a property throws a SecurityException, the
 * trace goes to standard output and the method returns whatever default it had already set. main
 * exposes four of the lookups as a command-line tool, and DeterminePasswordLib builds a relative
 * library path from DetermineSLExt, DetermineOS and CommonUtils.AddDirSeparator.
 */
package com.obbenor.woodstock.install.utils;

public class OSSetup {
    private final static String PATH = "PATH";
    private final static String SO_LIB_EXT = ".so";
    private final static String SL_LIB_EXT = ".sl";
    private final static String DLL_LIB_EXT = ".dll";
    private final static String LD_LIBRARY_PATH = "LD_LIBRARY_PATH";
    private final static String SHLIB_PATH = "SHLIB_PATH";
    private final static String LIBPATH = "LIBPATH";
    /**
     * Keys passed to System.getProperty, not values.
     */
    public final static String OSNAME = "os.name";
    public final static String OS_ARCH = "os.arch";
    private final static String OSARCH_390 = "s390";

    /**
     * Values compared against os.name, mostly with exact, case-sensitive equals; only Windows is
     * matched as a substring, since its os.name carries a version suffix.
     */
    public final static String OSNAME_HPUX = "HP-UX";
    public final static String OSNAME_AIX = "AIX";
    public final static String OSNAME_SUNOS = "SunOS";
    public final static String OSNAME_LINUX = "Linux";
    public final static String OSNAME_WINDOWS = "Windows";
    public final static String OSNAME_ZOS = "z/OS";
    public final static String OSNAME_OS400 = "OS/400";
    public final static String OSNAME_OS390 = "OS/390";
    public final static String OSNAME_MACOS = "Mac OS X";
    /**
     * os.arch values that mark HP-UX on Itanium; any other HP-UX arch is treated as the
     * non-Itanium case.
     */
    public final static String HPUX_IA_ARCH_32 = "IA64N";          // 32 bit arch on hpux itanium
    public final static String HPUX_IA_ARCH_64 = "IA64W";          // 64 bit arch on hpux itanium
    public static final String LINUX_ARCH_64 = "x86_64";           // 64 bit arch on linux
    /**
     * Mnemonics returned by DetermineOS and used by DeterminePasswordLib as directory names.
     */
    public final static String HPUX = "hpux";
    public final static String HPUX_IA = "hpux64";                  //64 bit HP-UX on IA64 arch
    public final static String AIX = "aix";
    public final static String AIX64 = "aix64";
    public final static String SOLARIS = "solaris";
    public final static String SOLARIS64 = "solaris64";
    public final static String LINUX = "linux";
    public final static String LINUX64 = "linux64";
    public final static String WINDOWS = "windows";
    public final static String ZOS = "ZOS";
    public final static String OS390 = "OS390";
    public final static String OS400 = "OS400";
    public final static String LINUX390 = "linux390";
    public final static String MACOS = "Darwin";

    /**
     * Expects exactly one case-sensitive option and prints one value, e.g. "java OSSetup SLExt" on
     * Linux prints ".so" and exits 0; a wrong argument count exits 301 and an unknown option exits
     * 303, both after printing usage.
     */
    public static void main(String[] argv) {
        String val = "";
        int exitValue = 0;
        if (argv.length == 1) {
            if (argv[0].equals("OS")) {
                val = DetermineOS();
            } else if (argv[0].equals("SHVAR")) {
                val = DetermineSHVAR();
            } else if (argv[0].equals("SLExt")) {
                val = DetermineSLExt();
            } else if (argv[0].equals(PATH)) {
                val = DeterminePathVar();
            } else {
                exitValue = 303;
            }
        } else {
            exitValue = 301;
        }

        // An unrecognized OS yields an empty string, which is still printed as a blank line with
        // exit status 0.
        if (exitValue == 0)
            System.out.println(val);
        else {
            Usage();
        }
        System.exit(exitValue);
    }


    private static void Usage() {
        System.out.println("This program obtains information about the operating system");
        System.out.println("Usage:  java OSSetup <option>");
        System.out.println("where <option> can be:");
        System.out.println("        OS - to get the OS mneumonic");
        System.out.println("        SHVAR - to get the shared library path variable for the OS");
        System.out.println("        SLExt - to get the shared library file extension for the OS");
    }

    /**
     * Returns os.name unchanged except that any name containing "Windows" (e.g. "Windows 10")
     * collapses to "Windows" and any name starting with "Mac OS X" becomes "Darwin"; returns "" if
     * the property read is refused.
     */
    public static String OSName() {
        String osName = "";
        try {
            osName = System.getProperty("os.name");
            if (osName.indexOf("Windows") >= 0)
                osName = OSNAME_WINDOWS;
            else if (osName.indexOf(OSNAME_MACOS) == 0 )
                osName = MACOS;
        }
        catch (SecurityException se) {
            System.out.println("Caught SecurityException determining OS");
            se.printStackTrace(System.out);
        }  //trap SecurityException
        return osName;
    }

    /**
     * Matching is exact except for Windows, so a platform not listed here returns "". Linux always
     * maps to "linux" regardless of architecture, while HP-UX and SunOS consult a second property
     * to choose a 64-bit variant.
     */
    public static String DetermineOS() {
        String os = "";
        String osName = "";
        try {
            os = System.getProperty("os.name");
            if (os.equals(OSNAME_HPUX)) {
                // IA64N or IA64W selects "hpux64"; every other HP-UX arch, such as PA-RISC,
                // selects "hpux".
                if ((System.getProperty(OS_ARCH).equals(HPUX_IA_ARCH_32)) ||
                        (System.getProperty(OS_ARCH).equals(HPUX_IA_ARCH_64)))
                    osName = HPUX_IA;
                else
                    osName = HPUX;
            } else if (os.equals(OSNAME_AIX)) {
                osName = AIX;
            } else if (os.equals(OSNAME_SUNOS)) {
                // sun.arch.data.model reports the JVM's bitness, so a 32-bit JVM on a 64-bit
                // Solaris host still gets "solaris".
                if (System.getProperty("sun.arch.data.model").equals("64"))
                    osName = SOLARIS64;
                else
                    osName = SOLARIS;
            } else if (os.equals(OSNAME_LINUX)) {
                osName = LINUX;
            } else if (os.indexOf(OSNAME_WINDOWS) >= 0)
                osName = WINDOWS;
            else if (os.equals(OSNAME_ZOS))
                osName = ZOS;
            else if (os.equals(OSNAME_OS390))
                osName = OS390;
            else if (os.equals(OSNAME_OS400))
                osName = OS400;
            else if (os.equals(OSNAME_MACOS))
                osName = MACOS;
        } catch (SecurityException se) {
            System.out.println("Caught SecurityException determining OS");
            se.printStackTrace(System.out);
        }  //trap SecurityException
        return osName;
    }

    /**
     * Picks the environment variable name the OS uses for shared-library search; Windows gets
     * LD_LIBRARY_PATH here, and Mac OS X falls through every branch and gets "".
     */
    public static String DetermineSHVAR() {
        String os = "";
        String shVar = "";
        try {
            os = System.getProperty("os.name");
            if (os.equals(OSNAME_HPUX))
                shVar = SHLIB_PATH;
            else if (os.equals(OSNAME_AIX))
                shVar = LIBPATH;
            else if (os.equals(OSNAME_SUNOS))
                shVar = LD_LIBRARY_PATH;
            else if (os.equals(OSNAME_LINUX))
                shVar = LD_LIBRARY_PATH;
            else if (os.indexOf(OSNAME_WINDOWS) >= 0)
                shVar = LD_LIBRARY_PATH;
            else if (os.equals(OSNAME_ZOS))
                shVar = LIBPATH;
            else if ((os.equals(OSNAME_OS390)) || (os.equals(OSNAME_OS400)))
                shVar = LIBPATH;                 //On 390 and 400, JNI libraries are loaded from LIBPATH,
                                                // not PATH
        } catch (SecurityException se) {
            System.out.println("Caught SecurityException determining Shared library variable");
            se.printStackTrace(System.out);
        }  // trap SecurityException
        return shVar;
    }

    /**
     * The same name is returned on every OS, without reading any property.
     */
    public static String DeterminePathVar() {
        return PATH;  // *NIX and OS/400 all use path instead
    }

    /**
     * HP-UX on Itanium uses ".so" while other HP-UX uses ".sl"; Windows gets ".dll", every other
     * listed OS ".so", and an unlisted OS such as Mac OS X gets "".
     */
    public static String DetermineSLExt() {
        String os = "";
        String slExt = "";
        try {
            os = System.getProperty("os.name");
            if (os.equals(OSNAME_HPUX)) {
                if ((System.getProperty(OS_ARCH).equals(HPUX_IA_ARCH_32)) ||
                        (System.getProperty(OS_ARCH).equals(HPUX_IA_ARCH_64)))
                    slExt = SO_LIB_EXT;
                else
                    slExt = SL_LIB_EXT;
            } else if (os.equals(OSNAME_AIX))
                slExt = SO_LIB_EXT;
            else if (os.equals(OSNAME_SUNOS))
                slExt = SO_LIB_EXT;
            else if (os.equals(OSNAME_LINUX))
                slExt = SO_LIB_EXT;
            else if (os.indexOf(OSNAME_WINDOWS) >= 0)
                slExt = DLL_LIB_EXT;
            else if (os.equals(OSNAME_ZOS))
                slExt = SO_LIB_EXT;
            else if (os.equals(OSNAME_OS390))
                slExt = SO_LIB_EXT;
            else if (os.equals(OSNAME_OS400))
                slExt = SO_LIB_EXT;
        } catch (SecurityException se) {
            System.out.println("Caught SecurityException determining Shared library extension");
            se.printStackTrace(System.out);
        }  //trap SecurityException
        return slExt;
    }

    /**
     * On certain systems such as Linux, we have to provide different flavors of the libpassword
     * library package depending on the version of the JVM (32 or 64 bit.) This method determines the appropriate
     * 32 or 64 bit supplied password library to use for various operating systems
     * @param jdk64bit true if jvm is 64 bits and false otherwise
     * @return return one of the following depending on the OS and jvm architecture
     *         (assuming the environment is patched correctly) <PLATFORM>/libpassword.so where <PLATFORM> is
     *          one of "aix|aix64|hpux|linux|linux64|solaris|solaris64"
     */
    public static String DeterminePasswordLib(boolean jdk64bit)
    {
        // Stays null for Windows, z/OS, OS/390, OS/400 and Mac OS X, and also when the property
        // read throws.
        String os = null;
        String returnString = null;
        // Computed before the try block because DetermineSLExt traps its own SecurityException and
        // returns "" instead of throwing.
        String slExt=DetermineSLExt();
        try {
            os = System.getProperty("os.name");
            if (os.indexOf(OSNAME_WINDOWS) >= 0 || os.equals(OSNAME_ZOS) || os.equals(OSNAME_OS390)
                    || os.equals(OSNAME_OS400) || os.equals(OSNAME_MACOS))
            {
                //no password libs on these platforms.
                returnString = null;
            }
            else if(os.equalsIgnoreCase(OSNAME_LINUX))
            {
                // Bitness comes from the caller's flag, not from os.arch; e.g. jdk64bit true
                // yields the "linux64" directory, with whatever separator AddDirSeparator appends,
                // followed by "libpassword.so".
                if(jdk64bit)
                {
                    returnString=CommonUtils.AddDirSeparator(LINUX64)+"libpassword"+slExt;
                }
                else //32bit
                {
                    returnString=CommonUtils.AddDirSeparator(LINUX)+"libpassword"+slExt;
                }
            }
            else if(os.equalsIgnoreCase(OSNAME_AIX))
            {
                if(jdk64bit)
                {
                    returnString=CommonUtils.AddDirSeparator(AIX64)+"libpassword"+slExt;
                }
                else //32bit
                {
                    returnString=CommonUtils.AddDirSeparator(AIX)+"libpassword"+slExt;
                }
            }
            else if(os.equalsIgnoreCase(OSNAME_SUNOS))
            {
                if(jdk64bit)
                {
                    returnString=CommonUtils.AddDirSeparator(SOLARIS64)+"libpassword"+slExt;
                }
                else //32bit
                {
                    returnString=CommonUtils.AddDirSeparator(SOLARIS)+"libpassword"+slExt;
                }
            }
            else
            {
                // Reached mainly for HP-UX, where DetermineOS chooses "hpux" or "hpux64" from
                // os.arch, so the jdk64bit flag is ignored on this path.
                returnString=CommonUtils.AddDirSeparator(DetermineOS())+"libpassword"+slExt;
            }

        } catch (SecurityException se) {
            System.out.println("Caught SecurityException determining password library");
            se.printStackTrace(System.out);
        }  //trap SecurityException
        return returnString;
    }

    /**
     * Shorthand for a non-recursive copy.
     */
    public static String DetermineCopyCmd() {
         return DetermineCopyCmd(false);
    }

    /**
     * Returns "cp" without a trailing space, but "cp -r " with one, so callers must add their own
     * separator before the operands; on Windows the flag is ignored and "cmd /c copy" is returned.
     */
    public static String DetermineCopyCmd(boolean copyRecursive) {
        String os = "";
        String cpCmd = "";
        String recursiveness = "";
        if (copyRecursive)
            recursiveness = " -r ";
        cpCmd = "cp" + recursiveness;
        try {
            os = System.getProperty("os.name");
            if (os.indexOf(OSNAME_WINDOWS) >= 0)
                cpCmd = "cmd /c copy";
        } catch (SecurityException se) {
            System.out.println("Caught SecurityException determining copy command");
            se.printStackTrace(System.out);
        }  //trap SecurityException
        return cpCmd;
    }

    /**
     * Meant for whole directory trees: rd /s /q on Windows removes the directory and its contents
     * without prompting.
     */
    public static String DetermineRmCmd() {
        String os = "";
        String rmCmd = "rm -rf";
        try {
            os = System.getProperty("os.name");
            if (os.indexOf(OSNAME_WINDOWS) >= 0)
                rmCmd = "cmd /c rd /s /q";
        } catch (SecurityException se) {
            System.out.println("Caught SecurityException determining remove command");
            se.printStackTrace(System.out);
        }  //trap SecurityException
        return rmCmd;
    }

    /**
     * On Windows, del /s /q deletes matching files in every subdirectory as well, whereas rm -rf
     * acts only on the given paths.
     */
    public static String DetermineRmFileCmd() {
        String os = "";
        String rmCmd = "";
        try {
            rmCmd = "rm -rf";
            os = System.getProperty("os.name");
            if (os.indexOf(OSNAME_WINDOWS) >= 0)
                rmCmd = "cmd /c del /s /q";
        } catch (SecurityException se) {
            System.out.println("Caught SecurityException determining remove command");
            se.printStackTrace(System.out);
        }  //trap SecurityException
        return rmCmd;
    }

    /**
     * Defaults to a one-element array holding the whole command line. For z/OS, OS/390 and OS/400
     * it becomes a three-element sh -c array, e.g. rootDir "/opt/x" and fileSpec "*.jar" give
     * {"/bin/sh","-c","find /opt/x -name '*.jar' -print"}. There the single quotes keep the shell
     * from expanding the pattern.
     */
    public static String[] DetermineFindArray(String rootDir, String fileSpec) {
        String os = "";
        String[] cmd = new String[0];
        try {
            cmd = new String[1];
            cmd[0] = "find " + rootDir + " -name " + fileSpec + " -print";
            os = System.getProperty("os.name");
            if (os.indexOf(OSNAME_WINDOWS) >= 0) {
                // The separator is added so that dir receives one path such as the root followed
                // by "*.jar", since the root and the pattern are concatenated directly.
                rootDir = CommonUtils.AddDirSeparator(rootDir);
                cmd[0] = "cmd.exe /C \"dir /S /B " + rootDir + fileSpec + "\"";
            } else if (os.equals(OSNAME_ZOS) || os.equals(OSNAME_OS390) || os.equals(OSNAME_OS400))
                cmd = new String[]{"/bin/sh","-c","find " + rootDir + " -name '" + fileSpec + "' -print"};
        } catch (SecurityException se) {
            System.out.println("Caught SecurityException determining remove command");
            se.printStackTrace(System.out);
        }  //trap SecurityException
        return cmd;
    }

    /**
     * Single-string form of DetermineFindArray; here the default Unix command leaves fileSpec
     * unquoted, and only the z/OS, OS/390 and OS/400 branch wraps it in single quotes.
     */
    public static String DetermineFind(String rootDir, String fileSpec) {
        String os = "";
        String cmd = "";
        try {
            cmd = "find " + rootDir + " -name " + fileSpec + " -print";
            os = System.getProperty("os.name");
            if (os.indexOf(OSNAME_WINDOWS) >= 0) {
                rootDir = CommonUtils.AddDirSeparator(rootDir);
                cmd = "cmd.exe /C \"dir /S /B " + rootDir + fileSpec + "\"";
            } else if (os.equals(OSNAME_ZOS) || os.equals(OSNAME_OS390) || os.equals(OSNAME_OS400))
                cmd = "/bin/sh -c find " + rootDir + " -name '" + fileSpec + "' -print";
        } catch (SecurityException se) {
            System.out.println("Caught SecurityException determining remove command");
            se.printStackTrace(System.out);
        }  //trap SecurityException
        return cmd;
    }
    /**
     * No OS check is made, so the same find/chmod string is returned everywhere; the Java literal
     * "\\;" yields "\;", which keeps the shell from treating the semicolon as a command separator.
     */
    public static String DetermineChmod(String rootDir, String fileSpec) {
        return "find " + rootDir + " -name " + fileSpec + " -exec chmod +x {} \\;";
    }
}
