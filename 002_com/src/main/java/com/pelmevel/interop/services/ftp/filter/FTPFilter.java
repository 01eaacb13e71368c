package com.pelmevel.interop.services.ftp.filter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The zip filter of the FTP receiver: each downloaded file is also written, compressed, to
 * name.zip in the zip completion directory (CompressFile of the local file parameters).
 */
public class FTPFilter {

	private final String zipCompletionDir;

	private ZipOutputStream out;

	public FTPFilter(String zipCompletionDir) {
		this.zipCompletionDir = zipCompletionDir;
	}

	public void doFilter(File file) throws IOException {
		// Closes the previous file's zip first; the last zip stays open until finish is called.
		finish();
		// An existing zip of the same name is overwritten; report.xml gives report.xml.zip, which
		// holds one entry named report.xml.
		out = new ZipOutputStream(new FileOutputStream(new File(zipCompletionDir, file.getName() + ".zip")));
		out.putNextEntry(new ZipEntry(file.getName()));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		out.closeEntry();
	}

	public void finish() throws IOException {
		if (out != null) {
			out.close();
			// Cleared so that a second finish, or the next doFilter, does not close the stream
			// again.
			out = null;
		}
	}
}
