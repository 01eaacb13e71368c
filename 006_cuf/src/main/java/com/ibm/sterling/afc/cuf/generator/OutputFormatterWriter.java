package com.ibm.sterling.afc.cuf.generator;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/**
 * Collects the text a template writes for one output file. On close it puts the file's copyright
 * in front, hands the whole text to the OutputFormatter with the file's extension, writes the text
 * itself when the formatter skipped it, and closes the delegate.
 */
public class OutputFormatterWriter extends Writer {

	private final OutputFormatter formatter;
	private final File outFile;
	private final Writer delegate;
	private final CopyrightHolder copyrightHolder;
	/**
	 * The whole output is held in memory until close.
	 */
	private final StringBuilder buffer = new StringBuilder();
	private boolean closed = false;

	public OutputFormatterWriter(OutputFormatter formatter, File outFile, Writer delegate,
			CopyrightHolder copyrightHolder) {
		this.formatter = formatter;
		this.outFile = outFile;
		this.delegate = delegate;
		this.copyrightHolder = copyrightHolder;
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		// Writes after close fail, while a second close is a no-op.
		if (closed) {
			throw new IOException("Writer closed: " + outFile);
		}
		buffer.append(cbuf, off, len);
	}

	/**
	 * Nothing is written before close, as the formatter needs the whole text.
	 */
	@Override
	public void flush() throws IOException {
	}

	/**
	 * XML output gets no copyright here: it is parsed again and written by formatXMLFile, which
	 * adds the copyright as a comment.
	 */
	@Override
	public void close() throws IOException {
		if (closed) {
			return;
		}
		// Set before formatting, so a failed format is not run again by a later close.
		closed = true;
		try {
			String name = outFile.getName();
			// "a.tar.gz" gives "gz". A name without a dot gives the whole name, since -1 + 1 is 0.
			String extension = name.substring(name.lastIndexOf('.') + 1);
			String data = buffer.toString();
			String copyright = "xml".equals(extension) ? null : copyrightHolder.getCopyrightString(outFile);
			if (copyright != null) {
				data = copyright + data;
			}
			// A false result means the formatter wrote nothing, so the raw text goes out instead.
			if (!formatter.write(delegate, data, extension)) {
				delegate.write(data);
			}
		} finally {
			// The delegate is closed even when formatting throws.
			delegate.close();
		}
	}
}
