/*
 * Supplies the Darwin answers for the installer's OS checks: both kernel-version getters return
 * null, every support and config check passes without inspecting anything, and callers get one
 * lazily created shared instance.
 */
package com.obbenor.woodstock.install.utils;

public class DarwinObject extends UnixObject {
    
    private DarwinObject() {
        super();
    }
    
    public String getFullKernelVersion() {
        return null;
    }
    
    public String getShortKernelVersion() {
        String answer = null;
        return answer;
    }
    
    /**
     * Synchronized so that two first callers cannot both create an instance; later calls return
     * the stored one, cast back to this type.
     */
    public static synchronized DarwinObject getObject() {
        if (null == osObjectInstance) {
            osObjectInstance = new DarwinObject();
        }
        return (DarwinObject) osObjectInstance;
    }
    
    public int currOs() {
        return 3;
    }

    /**
     * df -kP prints POSIX output in kilobytes, tail drops the header row and awk prints column
     * four, the available space on the filesystem holding installDir.
     */
    protected String getDiskSpaceCmd(String installDir) {
	    return "/bin/df -kP " + installDir + " | tail -n +2 | awk '{print $4}' ";
    }  
    
    public void verifyPatches(String[] patchList) {    	
    }       
    
    public int getLinuxFlavor() {
        return 0;
    }

    
    private String[] parseVersion(String kernelVersion) {
        String[] answer = new String[2];
        
        return answer;
    }
    
    public boolean isOsVersionSupported(String appserverType, InstallMatrixUtil matrixUtil) {
        return true;
    }

    private static boolean isValidVersion(String[] curOsVer, String[] validOsVer) {
        return true;
    }
    
    public void verifyConfig(String appserverType, InstallMatrixUtil matrixUtil) throws java.lang.Exception {
    }
    
}
