package com.pelmevel.interop.services.ftp;

/**
 * The error codes of the FTP transport (their texts are FTPResource's messages).
 */
public interface FTPErrorConsts {
	/**
	 * Each value equals its own name, which is also its message key in FTPResource.
	 */
	static String YIF_FTP_CONNECTION_ERROR = "YIF_FTP_CONNECTION_ERROR";
	static String YIF_FTP_SERVER_REFUSED_CONNECTION = "YIF_FTP_SERVER_REFUSED_CONNECTION";
	static String YIF_FTP_COULD_NOT_CWD = "YIF_FTP_COULD_NOT_CWD";
	static String YIF_FTP_INVALID_FILE_PATTERN = "YIF_FTP_INVALID_FILE_PATTERN";
	static String YIF_DIR_DOES_NOT_EXIST = "YIF_DIR_DOES_NOT_EXIST";
	static String YIF_DIR_IS_NOT_WRITEABLE = "YIF_DIR_IS_NOT_WRITEABLE";
}
