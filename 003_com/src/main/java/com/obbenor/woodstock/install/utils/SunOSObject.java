/*
 * SunOS specialisation of UnixObject, kept as a single instance, that supplies a df based disk
 * space command and checks the Compatibility Matrix patch requirements against the machine.
 * verifyPatches(InstallMatrixUtil) gathers patch strings from matrix properties, asking
 * packagesPresent whether locale specific patches apply, and passes the combined list to
 * verifyPatches(String[]), which queries showrev -p through /bin/sh for each patch. Missing
 * patches are only reported on standard error, while I/O failures, interruptions and any exception
 * during the matrix lookup end the JVM with status 1.
 */
package com.obbenor.woodstock.install.utils;

import com.ibm.icu.util.StringTokenizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class SunOSObject extends UnixObject
{
    /**
     * Private so that instances come only from getObject.
     */
    private SunOSObject(){}

    /**
     * Lazily creates the instance in the static osObjectInstance field it inherits; synchronized
     * so concurrent first calls create one object, and the cast requires that any object already
     * stored there is a SunOSObject.
     */
    public synchronized static SunOSObject getObject()
    {
        if (osObjectInstance == null)
        {
            osObjectInstance = new SunOSObject();
        }
        return (SunOSObject)osObjectInstance;
    }


    @Override
    public int currOs()
    {
        return 2;
    }


    /**
     * Returns the command to determine disk space.
     *
     * @param installDir the directory to determine disk space for
     * @return the command to get disk space
     */
    @Override
    protected String getDiskSpaceCmd(String installDir)
    {
        // The df output is piped through tail +2 to drop its header line, and nawk prints the
        // second field of what remains, so the command yields that field as text.
        return "/usr/bin/df -b " + installDir + " | tail +2 | nawk '{print $2}' ";
    }

    /**
     *
     * Sun OS version of collecting the required patches from the
     * Compatibility Matrix. Locale specific patches are only required when
     * the listed packages are present; general patches are always checked.
     */
    @Override
    public void verifyPatches(InstallMatrixUtil matrixUtil)
    {
        String matrixProp = null;
        String patches = null;
        String[] options = null;
        try
        {
            // Locale specific patches are considered only if the .PACKAGES property names at least
            // one package that pkginfo reports as installed; a missing or empty property skips
            // this branch.
            matrixProp = matrixUtil.getOsVersionProperty(this, ".PACKAGES");
            if ((matrixProp != null) && !matrixProp.equals(""))
            {   // verify that required package is present
                options = matrixUtil.parse(matrixProp);
                // If required package is present, then check for patches
                if (packagesPresent(options))
                {
                    // check for localized patches
                    matrixProp = matrixUtil.getOsVersionProperty(this, ".PACKAGES.PATCHES");
                    if ((matrixProp != null) &&!matrixProp.equals(""))
                    {
                        System.out.println("Locale specific patch is required");
                        patches = matrixProp;
                    }
                }
            }
            // check for general patches
            matrixProp = matrixUtil.getOsVersionProperty(this, "PATCHES");
            if ((matrixProp != null) &&!matrixProp.equals(""))
            {
                // General patches are appended after any locale specific ones, joined by a comma,
                // so 109113-12 and 108528-20 become the single string 109113-12,108528-20 for
                // matrixUtil.parse.
                if (patches == null)
                {
                    patches = matrixProp;
                }
                else
                {
                    patches = patches + "," + matrixProp;
                }
            }

            // When neither property yields anything, no patch check runs and nothing is printed.
            if (patches != null)
            {
                options = matrixUtil.parse(patches);
                verifyPatches(options);
            }
        }
        catch (Exception ex)
        {
            // Any failure in the lookup, parsing or checking ends the JVM with status 1.
            ex.printStackTrace();
            System.exit(1);
        }

    }

    /**
     *
     * Sun OS version of verifying the patch levels from the Compatibility
     * Matrix.
     * <p>
     * The command used to determine if the patch was installed:  <i>showrev -p
     * </i><br> <br>
     */
    @Override
    public void verifyPatches(String[] patchList)
    {
        String inLine = null;
        String[] chkCommand = {"/bin/sh", "-c", ""};
        Process p;
        BufferedReader binp = null;
        InputStream inp = null;
        Runtime tmpRt = Runtime.getRuntime();
        Vector matches;
        int i, j;
        int numMissingPatches = 0;
        String requiredPatch = null;
        int requiredPatchLevel = 0;
        String currentPatch = null;
        int currentPatchLevel = 0;
        boolean foundPatch = false;
        String nt = null;
        StringTokenizer tk;
        int start;
        int end;

        // Each entry must have the form id-level: the id is the text before the first '-' and the
        // level must parse as an int, so an entry without '-' or with a non-numeric level throws
        // out of this method.
        for (i = 0; i < patchList.length; i++)
        {
            // Example:
            // "109113-12" would yield 109113 and 12
            requiredPatch = patchList[i].substring(0, patchList[i].indexOf('-'));
            requiredPatchLevel = Integer.parseInt(patchList[i].substring(patchList[i].indexOf('-') + 1, patchList[i].length()));
            // grep keeps every showrev -p line containing the id anywhere, so a match can be the
            // patch's own line or a line of another patch that lists it as obsoleted.
            chkCommand[2] = "showrev -p | grep " + requiredPatch;
            try
            {
                p = tmpRt.exec(chkCommand);
                try
                {
                    inp = p.getInputStream();
                    binp = new BufferedReader(new InputStreamReader(inp));
                    // This line captures each output line for the shell
                    // command listing the installed patches.
                    matches = new Vector(0, 1);
                    // All standard output is read before waitFor so the child cannot block on a
                    // full pipe.
                    do
                    {
                        inLine = binp.readLine();
                        if (inLine != null)
                        {
                            matches.addElement(inLine);
                        }
                    }
                    while (inLine != null);
                    // Make certain the process has completed before
                    // attempting
                    // to do anything with the line input.
                    p.waitFor();
                    int errorret = p.exitValue();
                    // A failed command or no matching output both mean the
                    // patch is missing.
                    if ((errorret != 0) || (matches == null) || (matches.size() == 0))
                    {

                        // The pipeline's exit value is grep's, which is non-zero when nothing
                        // matched; in that case the error output is echoed to standard output
                        // before the patch is counted as missing.
                        if (errorret != 0)
                        {
                            binp.close();
                            inp = p.getErrorStream();
                            binp = new BufferedReader(new InputStreamReader(inp));
                            while ((inLine = binp.readLine()) != null)
                            {
                                System.out.println(inLine);
                            }
                        }

                        // The heading is printed only before the first missing patch of the run.
                        if (numMissingPatches == 0)
                        {
                            System.err.println("");
                            System.err.println("The following patches are missing from the system:");
                        }
                        System.err.println("Nothing found for " + patchList[i]);
                        numMissingPatches++;
                    }
                    else
                    {
                        // Reset for each required patch; the scan stops at the first matching line
                        // that proves a high enough level.
                        foundPatch = false;
                        j = 0;
                        while ((j < matches.size()) && (foundPatch == false))
                        {
                            inLine = (String) matches.elementAt(j++);
                            // "Patch:" indicates the current patch.
                            start = inLine.indexOf("Patch:");
                            // For a line such as "Patch: 109113-14 Obsoletes: 108000-01, 108001-02
                            // Requires: ...", the text between "Patch:" and the first '-' of the
                            // line gives currentPatch 109113.
                            currentPatch = inLine.substring(start + 6, inLine.indexOf('-')).trim();
                            // "Obsoletes:" indicates an old patch ...
                            start = inLine.indexOf("Obsoletes:");
                            if (currentPatch.equals(requiredPatch))
                            {
                                // The level is the text between the first '-' and the character
                                // before "Obsoletes:", here 14, so against a required 12 the patch
                                // is found; the continue skips the obsoletes list of this line
                                // either way.
                                currentPatchLevel = Integer.parseInt(inLine.substring(inLine.indexOf('-') + 1, start - 1).trim());
                                foundPatch = currentPatchLevel >= requiredPatchLevel;
                                continue;
                            }
                            // could be multiple Obsoletes patches;
                            // "Requires:" ends the list of obsoleted patches
                            end = inLine.indexOf("Requires:");
                            // The obsoletes list runs from just after "Obsoletes:" up to
                            // "Requires:" and is split on commas and spaces, which in the example
                            // yields 108000-01 and 108001-02.
                            tk = new StringTokenizer(inLine.substring(start + 10, end), ", ");
                            if (tk.countTokens() > 0)
                            {
                                while ((tk.hasMoreTokens()))
                                {
                                    nt = tk.nextToken();
                                    currentPatch = nt.substring(0, nt.indexOf('-'));
                                    // An entry in another patch's obsoletes list with the required
                                    // id and a level at least as high also counts as found.
                                    if (requiredPatch.equals(currentPatch))
                                    {
                                        currentPatchLevel = Integer.parseInt(nt.substring(nt.indexOf('-') + 1, nt.length()).trim());
                                        if (currentPatchLevel >= requiredPatchLevel)
                                        {
                                            foundPatch = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Matching lines that neither carry the id at a sufficient level nor list
                        // it as obsoleted at one leave the patch missing, the same as no output at
                        // all.
                        if (foundPatch == false)
                        {
                            if (numMissingPatches == 0)
                            {
                                System.err.println("");
                                System.err.println("The following patches are missing from the system:");
                            }
                            System.err.println("Nothing found for " + patchList[i]);
                            numMissingPatches++;
                        }
                    }
                    // Waiting for process to complete has interrupted.
                }
                catch (InterruptedException ie)
                {
                    System.err.println(ie);
                    System.exit(1);
                }
                finally
                {
                    if (binp != null)
                    {
                        binp.close();
                    }
                }
            }
            // Starting process failed.
            catch (IOException ioe)
            {
                System.err.println(ioe);
                System.exit(1);
            }

        }
        // The summary only prints; the method returns nothing and does not stop the caller when
        // patches are missing.
        if (numMissingPatches == 0)
        {
            System.out.println("");
            System.out.println("");
            System.out.println("Your machine is patched to the required level.");
            System.out.println("");
            System.out.println("");
        }
        else
        {
            System.err.println("");
            System.err.println("");
            System.err.println("#################");
            System.err.println("Error!!!!!");
            System.err.println("  The current OS without the patches listed above ");
            System.err.println("  is not supported.");
            System.err.println("  Using an OS which is missing patches may cause ");
            System.err.println("  your system to be unstable. We recommend that you");
            System.err.println("  install the listed OS patches before continuing.");
            System.err.println("#################");
            System.err.println("");
            System.err.println("");
        }
    }

    /**
     * Checks if any of the specified packages is present on system.
     *
     * @param packages   Packages to check for
     */
    private boolean packagesPresent(String[] packages)
    {
        String inLine = null;
        String[] chkCommand = {"/bin/sh", "-c", ""};
        Process p = null;
        BufferedReader binp = null;
        InputStream inp = null;
        Runtime tmpRt = Runtime.getRuntime();
        // Stays false for an empty array; it becomes true once any package check exits with 0, and
        // every remaining package is still checked.
        boolean packagePresent = false;
        for (int i = 0; i < packages.length; i++)
        {
            try
            {
                // With -q only the exit status of pkginfo is used: 0 counts as present.
                chkCommand[2] = "/usr/bin/pkginfo -q " + packages[i];
                // Start the process to check for the package
                p = tmpRt.exec(chkCommand);
                try
                {
                    inp = p.getInputStream();
                    binp = new BufferedReader(new InputStreamReader(inp));
                    // Both output streams are drained and discarded before waitFor so the child
                    // cannot stall on a full pipe.
                    while ((inLine = binp.readLine()) != null)
                        ;
                    binp.close();
                    inp = p.getErrorStream();
                    binp = new BufferedReader(new InputStreamReader(inp));
                    while ((inLine = binp.readLine()) != null)
                        ;
                    // Make certain the process has completed before
                    // reading its exit value.
                    p.waitFor();
                    int errorret = p.exitValue();
                    if (errorret == 0)
                    {
                        packagePresent = true;
                    }
                    // Waiting for process to complete has interrupted.
                }
                catch (InterruptedException ie)
                {
                    // An interrupted wait ends the JVM with status 1, as does a process that fails
                    // to start.
                    System.err.println(ie);
                    System.exit(1);
                }
                finally
                {
                    if (binp != null)
                    {
                        binp.close();
                    }
                }
            }
            // Starting process failed.
            catch (IOException ioe)
            {
                System.err.println(ioe);
                System.exit(1);
            }
        }
        return packagePresent;
    }
}
