package com.obbenor.woodstock.jni;

import java.io.File;

public class Password {

    private static Password test;

    public static String password;

    public static char[] passwordChars;

    public native String getPasswd();

    /**
     * Loads the native library from the absolute path in jni.password.library when that file
     * exists. Otherwise it loads "password" from java.library.path.
     */
    public Password() {
        String libraryName = System.getProperty("jni.password.library");
        if (libraryName != null && libraryExists(libraryName)) {
            System.load(libraryName);
        } else {
            System.loadLibrary("password");
        }
    }

    /**
     * Test if the library exists.
     * 
     * @param pLibrary The name of the library to test.
     * @return True if the library file exists, false otherwise.
     */
    protected boolean libraryExists(String pLibrary) {
        File libraryFile = new File(pLibrary);
        return libraryFile.exists();
    }

    public static void main(String[] args) {
        System.out.println(System.getProperty("java.library.path"));
        test = new Password();
        password = test.getPasswd();
        System.out.println(password);
    }

    /**
     * Every call builds a new instance and so goes through the library load step again.
     */
    public static String getPassword() {
        Password password = new Password();
        return password.getPasswd();
    }
}
