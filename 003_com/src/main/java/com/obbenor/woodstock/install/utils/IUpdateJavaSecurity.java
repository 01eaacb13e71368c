package com.obbenor.woodstock.install.utils;

/**
 * Edits the java.security files of a JDK. The Open, ReadLine, WriteLine and Close methods form a
 * line-by-line copy that must be opened before reading or writing and closed afterwards.
 */
public interface IUpdateJavaSecurity {

	/**
	 * Whether or not to explictly add the jdk library packages
	 */
	void setUpdateJdk(boolean state);
    /**
     * @return true on success; false on failure
     */
    boolean updateJavaSecurity(String javaHomeDir, String policyFile);


    /**
     * Non-destructive version to update the java security files
     */
    boolean updateJavaSecurityWithGAProviders(String javaHomeDir, String policyFile, OSObject osObj) throws Exception;
    
    String getEndorsedDir(String javaHomeDir);

    String getSecurityDir(String javaHomeDir);

    boolean needsJREInPathName(String javaHomeDir);

    String getJdkLibExtName();

    boolean OpenInputFile(String decryptTempFile, String securityDir);

    String ReadLine();
    
    void CloseInputFile();

    boolean OpenOutputFile(String java_security_file, String tempDir);

    /**
     * The single-argument form takes the output file path directly rather than building it from a
     * file name and directory.
     */
    boolean OpenOutputFile(String tmpOutFile);

    boolean WriteLine(String newLine);

    void CloseOutputFile();

    boolean deleteFile(String tmpFileName);

}
