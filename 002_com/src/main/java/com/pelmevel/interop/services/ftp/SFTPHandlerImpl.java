/*
 * Implements the FTPHandler operations over SFTP with JSch, using the settings in an FTP base
 * configuration. initialize opens an SSH session and an sftp channel, and the transfer, rename and
 * listing calls all use that channel, so initialize must run first; disconnect closes both. The
 * handler keeps its own working directory: a name without the configured remote separator gets
 * that directory prefixed before the call. The same session can also open exec channels for shell
 * commands, whose output is read by polling until the channel closes.
 */
package com.pelmevel.interop.services.ftp;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.UserInfo;
import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class SFTPHandlerImpl
  implements FTPHandler
{
  private static final YFCLogCategory cat = YFCLogCategory.instance(SFTPHandlerImpl.class.getName());

  /**
   * Milliseconds (600000 is ten minutes) passed to every session and channel connect, including
   * exec channels. It is static, so all instances share it.
   */
  private static int connectTimeOut = 600000;

  private final FTPConfigurationDescriptor.FTPBaseConfig _baseConfig;
  private Session _session = null;
  private ChannelSftp _sftp = null;
  /**
   * Prefixed to bare file names. It starts at "/" and changeWorkingDirectory replaces it.
   */
  private String _workingDirectory = "/";
  /**
   * Starts false. When true, rename copies the file, restores its owner and deletes the source
   * through sudo commands instead of an SFTP rename.
   */
  private boolean isNFS = false;

  public SFTPHandlerImpl(FTPConfigurationDescriptor.FTPBaseConfig baseConfig)
  {
    this._baseConfig = baseConfig;
  }

  public boolean initialize()
    throws IOException
  {
    cat.debug("SFTPHandlerImpl: userid: " + this._baseConfig.getUserId() + ", server: " + this._baseConfig.getServerName() + ", port: " + this._baseConfig.getPort());

    JSch jsch = new JSch();
    try
    {
      // Host keys come from this file so JSch can check the server key while the session connects.
      jsch.setKnownHosts("~/.ssh/known_hosts");
      this._session = jsch.getSession(this._baseConfig.getUserId(), this._baseConfig.getServerName(), this._baseConfig.getPort());

      this._session.setPassword(this._baseConfig.getPassword());

      // The UserInfo returns the same password and answers false to every prompt, so any yes/no
      // question JSch raises while connecting is declined instead of waiting for input.
      this._session.setUserInfo(new SFTPUserInfo(this._baseConfig.getPassword()));

      // The session must be connected before openChannel. Each connect waits up to connectTimeOut.
      this._session.connect(connectTimeOut);

      Channel channel = this._session.openChannel("sftp");
      channel.connect(connectTimeOut);

      this._sftp = ((ChannelSftp)channel);
    } catch (JSchException e) {
      throw new IOException(e);
    }
    return true;
  }

  public boolean isConnected()
  {
    // The null checks come first, so this returns false before initialize instead of throwing.
    return (this._session != null) && (this._sftp != null) && (this._session.isConnected()) && (this._sftp.isConnected());
  }

  public void disconnect()
    throws IOException
  {
    // The channel is closed before the session. The null checks let disconnect run when initialize
    // failed or never ran.
    if (this._sftp != null) {
      this._sftp.disconnect();
    }
    if (this._session != null)
      this._session.disconnect();
  }

  // Only remembers the directory; relative paths are resolved against it
  public boolean changeWorkingDirectory(String dir)
    throws IOException
  {
    cat.debug("SFTPHandlerImpl: changing working directory to: " + dir);

    this._workingDirectory = dir;

    return true;
  }

  /**
   * Left empty, as are enterLocalPassiveMode and sendNoOp below. These FTP settings have nothing
   * to act on in the SFTP channel.
   */
  public void setFileType(int fileType)
    throws IOException
  {
  }

  public void enterLocalPassiveMode()
  {
  }

  public void sendNoOp()
    throws IOException
  {
  }

  public boolean storeFile(String file, InputStream is)
    throws IOException
  {
    cat.debug("SFTPHandlerImpl: storefile '" + file + "'");
    try
    {
      // Example with separator "/" and working directory "/in": "a.txt" becomes "/in/a.txt", while
      // "out/a.txt" contains the separator and is sent unchanged.
      if (file.indexOf(this._baseConfig.getRemoteFileSeparator()) < 0)
      {
        file = this._workingDirectory + this._baseConfig.getRemoteFileSeparator() + file;

        cat.debug("SFTPHandlerImpl: actual storefile '" + file + "'");
      }
      this._sftp.put(is, file);
    }
    catch (SftpException e) {
      throw new IOException(e);
    }

    return true;
  }

  public boolean rename(String from, String to)
    throws IOException
  {
    cat.debug("SFTPHandlerImpl: renaming '" + from + "' to '" + to + "'");
    // Only the source is resolved against the working directory. The target is passed exactly as
    // given.
    if (from.indexOf(this._baseConfig.getRemoteFileSeparator()) < 0)
    {
      from = this._workingDirectory + this._baseConfig.getRemoteFileSeparator() + from;

      cat.debug("SFTPHandlerImpl: actually renaming '" + from + "'");
    }
    try
    {
      if (this.isNFS) {
        // Copy, restore the original owner and delete instead of a plain rename
        Vector<ChannelSftp.LsEntry> files = this._sftp.ls(from);

        // Listing a file path yields that file's entry, which gives the numeric uid and gid to
        // restore on the copy.
        ChannelSftp.LsEntry file = files.get(0);
        int userId = file.getAttrs().getUId();
        int groupId = file.getAttrs().getGId();

        // Order matters: the copy runs, ownership is set back to the original ids, and the source
        // is deleted only after both commands have run.
        executeCommand("sudo cp " + from + " " + to);
        executeCommand("sudo chown " + userId + ":" + groupId + " " + to);
        executeCommand("sudo rm -f " + from);
      }
      else {
        this._sftp.rename(from, to);
      }
    }
    catch (SftpException e) {
      throw new IOException(e);
    }

    return true;
  }

  public boolean retrieveFile(String file, OutputStream os)
    throws IOException
  {
    cat.debug("SFTPHandlerImpl: retrieveFile '" + file + "'");
    try
    {
      if (file.indexOf(this._baseConfig.getRemoteFileSeparator()) < 0)
      {
        file = this._workingDirectory + this._baseConfig.getRemoteFileSeparator() + file;

        cat.debug("SFTPHandlerImpl: actual retrieveFile '" + file + "'");
      }
      this._sftp.get(file, os);
    }
    catch (SftpException e) {
      throw new IOException(e);
    }

    return true;
  }

  public FTPFileHandler[] listFiles()
    throws IOException
  {
    return listFiles(this._workingDirectory);
  }

  public FTPFileHandler[] listFiles(String path)
    throws IOException
  {
    cat.debug("SFTPHandlerImpl: listFiles for '" + path + "'");
    // This stays null if ls returns null, so callers can get null as well as an empty array.
    FTPFileHandler[] files = null;
    try
    {
      Vector<ChannelSftp.LsEntry> serverFiles = this._sftp.ls(path);

      if (serverFiles != null) {
        // The array length is the listing size. index fills it in the same order the server
        // entries arrive.
        files = new SFTPFileHandlerImpl[serverFiles.size()];

        int index = 0;
        for (ChannelSftp.LsEntry entry : serverFiles) {
          files[index] = new SFTPFileHandlerImpl(entry);

          index++;
        }
      }
    }
    catch (SftpException e) {
      throw new IOException(e);
    }

    return files;
  }

  /**
   * Runs one shell command over a new exec channel on the open session and returns its trimmed
   * standard output. Standard error and the exit status are only logged. Any exception becomes a
   * YFCException, and the channel is disconnected in finally.
   */
  private String executeCommand(String command)
  {
    cat.debug("executing " + command);
    String outputMsg = "";

    ChannelExec remoteExecChannel = null;
    try
    {
      remoteExecChannel = (ChannelExec)this._session.openChannel("exec");

      remoteExecChannel.setCommand(command);
      // A null input stream means the command gets no standard input.
      remoteExecChannel.setInputStream(null);

      // Both streams are taken before connect so output written right away is not lost.
      InputStream in = remoteExecChannel.getInputStream();
      InputStream err = remoteExecChannel.getErrStream();

      remoteExecChannel.connect(connectTimeOut);

      String errorMsg = getMessage(remoteExecChannel, err);

      cat.debug("ErrorMsg: " + errorMsg);

      outputMsg = getMessage(remoteExecChannel, in);

      outputMsg = outputMsg.trim();

      cat.debug("OutputMsg: " + outputMsg);

      // The exit status is known only once the channel has closed, which both getMessage calls
      // waited for.
      cat.debug("Remote exec channel exit status: " + remoteExecChannel.getExitStatus());
    }
    catch (Exception e)
    {
      throw new YFCException(e);
    } finally {
      if (remoteExecChannel != null) {
        remoteExecChannel.disconnect();
      }
    }
    return outputMsg;
  }

  // Reads the stream until the channel is closed and nothing is left to read
  private String getMessage(Channel channel, InputStream in) {
    StringBuilder sb = new StringBuilder();
    try {
      byte[] tmp = new byte[1024];
      while (true) {
        // available() drains buffered bytes without blocking. Each 1024-byte chunk is decoded with
        // the platform default charset.
        while (in.available() > 0) {
          int i = in.read(tmp, 0, 1024);
          if (i < 0) {
            break;
          }
          sb.append(new String(tmp, 0, i));
        }

        if (channel.isClosed()) {
          // After close, bytes still buffered restart the drain loop, so the final output is kept.
          if (in.available() > 0)
            continue;
          break;
        }
        try
        {
          // While the channel is open, the loop polls once a second and ignores interruptions.
          Thread.sleep(1000L);
        }
        catch (Exception ee)
        {
        }
      }
    }
    catch (IOException e) {
      cat.error(e);
    }
    return sb.toString();
  }

  private static class SFTPUserInfo
    implements UserInfo
  {
    private final String _password;

    SFTPUserInfo(String password)
    {
      this._password = password;
    }

    public String getPassphrase()
    {
      // There is no key passphrase. The prompt methods below return false, so JSch gets no
      // interactive answers.
      return null;
    }

    public String getPassword()
    {
      return this._password;
    }

    public boolean promptPassphrase(String arg0)
    {
      return false;
    }

    public boolean promptPassword(String arg0)
    {
      return false;
    }

    public boolean promptYesNo(String message)
    {
      return false;
    }

    public void showMessage(String message)
    {
    }
  }
}
