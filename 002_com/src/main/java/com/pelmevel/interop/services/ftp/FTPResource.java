package com.pelmevel.interop.services.ftp;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the FTP transport's errors (ftp_messages.properties in this package), with their
 * arguments put in ({0}, {1}, ...).
 */
public class FTPResource {

	private static final FTPResource instance = new FTPResource();

	private final ResourceBundle bundle = ResourceBundle.getBundle("com.pelmevel.interop.services.ftp.ftp_messages");

	public static FTPResource getInstance() {
		return instance;
	}

	public String msg(String code, Object... args) {
		String text;
		try {
			text = bundle.getString(code);
		} catch (MissingResourceException e) {
			// An unknown code comes back as is, without its arguments.
			return code;
		}
		// MessageFormat treats single quotes as escapes, so a literal quote in a text must be
		// doubled.
		return MessageFormat.format(text, args);
	}
}
