/*
 * Adapts a JSch ChannelSftp.LsEntry to FTPFileHandler, reading the name, size and directory flag
 * from the entry. isFile() is simply the negation of the directory flag.
 */
package com.pelmevel.interop.services.ftp;

import com.jcraft.jsch.ChannelSftp;

public class SFTPFileHandlerImpl implements FTPFileHandler
{
  private final ChannelSftp.LsEntry _entry;

  SFTPFileHandlerImpl(ChannelSftp.LsEntry entry)
  {
    this._entry = entry;
  }

  public String getName() {
    return this._entry.getFilename();
  }

  public boolean isFile() {
    return !this._entry.getAttrs().isDir();
  }

  public boolean isDirectory() {
    return this._entry.getAttrs().isDir();
  }

  public long getSize() {
    return this._entry.getAttrs().getSize();
  }
}
