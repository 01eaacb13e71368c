/*
 * Reads a munger config file, keeps the existing files named by its config= lines, and hands that
 * list to an inpp object that is applied to every .in file FileFinder finds below a directory,
 * writing each result to the same path without the .in suffix. setupFiles does the work and
 * reports the outcome as a boolean; main checks that both arguments exist, calls it once and
 * prints the result.
 */
package com.obbenor.woodstock.install.utils;

import com.ibm.icu.util.StringTokenizer;

import driver.inpp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/* SetupFiles munges all *.in files below a directory.
 **
 ** Reads the munger config file, whose "config=" lines name the
 ** properties files used for the substitutions.
 **
 */

class SetupFiles
{
    public static boolean setupFiles(String mungerConfigFile, String directory)
    {
        // Starts true and is set false by a missing config file, any IOException caught below, a
        // failed close, or a config file without a usable config= entry.
        boolean success = true;
        inpp munger = null;
        Vector fileList = new Vector(5);
        BufferedReader configReader = null;

        try
        {
            // Get File reader for propertiesfile
            configReader = new BufferedReader(new InputStreamReader(new FileInputStream(mungerConfigFile), "UTF8"));

            String inLine;
            // Parse all the lines looking for munger config files
            while ((inLine = configReader.readLine()) != null)
            {
                // Each line must hold a key and a value separated by "="; a line without a second
                // token, including a blank line, is skipped.
                StringTokenizer bst = new StringTokenizer(inLine, "=");
                if (bst.countTokens() < 2)
                {
                    continue;
                }
                String firstToken = bst.nextToken();
                // Only the text up to the next "=" is taken as the path, so "config=a=b" names the
                // file a and later tokens are ignored.
                File configFile = new File(bst.nextToken());
                // Keys other than exactly config, and paths that do not exist, are dropped without
                // a message; kept paths are stored in absolute form.
                if (firstToken.equals("config") && configFile.exists())
                {
                    fileList.add(configFile.getAbsolutePath());
                }
            }
            // With no entries no inpp object is built and no file is touched, so the call reports
            // failure.
            if (fileList.size() > 0)
            {
                munger = new inpp(fileList);
                Vector filesToMunge = FileFinder.find(directory, ".in", 4);
                for (int i = 0; i < filesToMunge.size(); i++)
                {
                    String outFile = filesToMunge.elementAt(i).toString();
                    // Drops the last three characters, so a found path such as conf/app.xml.in is
                    // munged into conf/app.xml.
                    outFile = outFile.substring(0, outFile.length() - 3);
                    munger.mungeFile(filesToMunge.elementAt(i).toString(), outFile);
                    // chmod 775 is started on each output file through Runtime.exec and is not
                    // waited on, so its exit status is never checked.
                    Runtime runt = Runtime.getRuntime();
                    runt.exec(new String[] { "chmod", "775", outFile });
                }
            }
            else
            {
                System.err.println(mungerConfigFile + " contains no valid munger properties files");
                success = false;
            }
        }
        catch (FileNotFoundException exc)
        {
            System.err.println(exc);
            success = false;
        }
        catch (IOException exc)
        {
            System.err.println("IOException " + exc);
            success = false;
        }
        finally
        {
            // Runs on every path out of the try; a failure while closing also makes the result
            // false.
            if (configReader != null)
            {
                try
                {
                    configReader.close();
                    configReader = null;
                }
                catch (Exception e)
                {
                    System.err.println("Error closing file: " + mungerConfigFile);
                    e.printStackTrace();
                    success = false;
                }
            }
        }
        return success;
    }

    public static void main(String[] args)
    {
        // Exactly two arguments are required; any other count prints the usage text.
        if (args.length == 2)
        {
            File configFile = new File(args[0]);
            File directory = new File(args[1]);
            if (configFile.exists() && directory.exists())
            {
                if (setupFiles(args[0], args[1]))
                {
                    System.out.println("setupFiles of *.in in " + args[1] + " using " + args[0] + " successful");
                }
                else
                {
                    System.out.println("setupFiles of *.in in " + args[1] + " using " + args[0] + " failed");
                }
            }
            else
            {
                System.err.println(args[0] + "and/or" + args[1] + " does not exist");
            }
        }
        else
        {
            System.out.println("SetupFiles arguments:  munger config file, directory\nExample:  SetupFiles si/bin/inppconfig si\nThis example will recursively munge all of the .in files\nin the si directory using the config file, si/bin/inppconfig");
        }
        // Exits with status 0 whatever setupFiles returned, so the outcome is visible only in the
        // printed messages.
        System.exit(0);
    }
}
