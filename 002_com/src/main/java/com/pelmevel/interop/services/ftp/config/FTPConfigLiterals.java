/*
 * String constants for FTP configuration. In an interface these fields are implicitly public,
 * static and final. Most of them serve as XML attribute names that FTPConfigurationDescriptor
 * reads in its init method, and that class implements this interface so it can use them
 * unqualified.
 */
package com.pelmevel.interop.services.ftp.config;

/**
 * Constants to access the FTP configuration.
 */
public interface FTPConfigLiterals
{
    // sender and receivers
    static String SERVER = "Server";
    /**
     * PORT, USERID and PASSWORD are looked up on the ConnectionParameters element, and CREATEDIRS
     * on LocalFileParameters.
     */
    static String PORT = "Port";
    static String USERID = "UserId";
    static String PASSWORD = "Password";
    static String CREATEDIRS = "CreateDirs";

    static String LOCALWORKINGDIR = "LocalWorkingDir";
    static String LOCALCOMPLETIONDIR = "LocalCompletionDir";
    /**
     * The key name and its attribute value differ here: "LocalZipCompletionDirectory" is the
     * attribute read from CompressionParameters.
     */
    static String LOCALZIPCOMPLETIONDIR = "LocalZipCompletionDirectory";
    static String LOCALCOMPLETIONSUFFIX = "LocalCompletionSuffix";
    static String REMOTEROOTDIR = "RemoteRootDir";
    static String REMOTESTAGINGDIR = "RemoteStagingDir";
    static String REMOTECOMPLETIONDIR = "RemoteCompletionDir";
    static String REMOTECOMPLETIONSUFFIX = "RemoteCompletionSuffix";
    static String BINARYFORMAT = "Binary";
    static String TEXTFORMAT = "Text";

    static String TRANSFERFORMAT = "TransferFormat";
    static String TRANSFERMODE = "TransferMode";
    /**
     * This value is used as an attribute name on the TransferMode element, alongside VERBOSE.
     */
    static String PASSIVEMODE = "Passive";
    static String VERBOSE = "Verbose";

    static String REMOTEFILESEP = "RemoteFileSeparator";
    static String LOCALFILESEP = "LocalFileSeparator";

    // Compression
    static String COMPRESSIONTYPE = "CompressionType";
    static String COMPRESSFILE = "CompressFile";
    static String ZIPCOMPRESSION = "Zip";
    static String ZIPCOMPLETIONDIR = "ZipCompletionDirectory";
    static String ZIPCOMPLETIONSUFFIX = "ZipCompletionSuffix";

    // Polling
    static String INCLUDESPATTERN = "IncludesPattern";
}
