/*
 * Static helpers used by the merge tools. initEnvironment sets up logging and error-code handling
 * once per JVM. The copyFile variants copy files, and mergeDirs walks folders recursively and
 * sends each file through copyFile with an optional DuplicateFileHandler. Further helpers read
 * text, properties and XML files, write text, apply XSLT and check assertions. Most failures are
 * turned into YFCException by getYFCException, with FileName (and FromFileName for copies)
 * attached as attributes.
 */
package com.pelmevel.yfc.util.rtbuild;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCErrorCodeResolver;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class MergeUtil {
    public static final String YFSJ_PROP_DISABLE_NATIVE_COPY = "DisableNativeCopy";

    /**
     * This public mutable flag is true by default, which turns off the mustNotExist check in
     * copyFile.
     */
    public static boolean alwaysOverwrite = true;
	private static final YFCLogCategory _cat = YFCLogCategory
			.instance(MergeUtil.class);
	/**
	 * Size of the byte buffer for stream copies, the char buffer for text reads, and the starting
	 * StringBuffer capacity.
	 */
	private static final int FILE_BUFFER_SIZE = 8096;
	/**
	 * One factory is shared by every mergeXML call, but each call still compiles its own
	 * Templates.
	 */
	private static final TransformerFactory _tranFactory = TransformerFactory
			.newInstance();
	
	/**
	 * Guarded by the synchronized initEnvironment, so only the first caller does the full setup.
	 */
	private static boolean initialized = false;

	/**
	 * Tasks like setting the log level and initialization code should be invoked prior to any
	 * complex utility method. This method also adds an error code resolver that uses the
	 * error code itself as the description.
	 */
	public synchronized static void initEnvironment(String logLevel) {
		// The first call does the full setup; later calls only reset the com.pelmevel log level.
		if (!initialized) {
            // forcing yfs.logall=Y
            System.setProperty("yfs.logall", "Y");

            boolean standAlone = false;
            
            // The log configuration is looked up in order: the yfs property log4j.configuration as
            // a classpath resource, then /resources/log4jconfig.xml, then the bundled
            // simplelog4j.xml. Only the last case sets standAlone to true.
            String log4jconfig = Manager.getProperty("yfs", "log4j.configuration");
            URL log4jurl = null;
            if(log4jconfig != null) {
                log4jurl = MergeUtil.class.getResource(log4jconfig);
            }

            if(log4jurl == null) {
                log4jurl = MergeUtil.class.getResource("/resources/log4jconfig.xml");
            }
            
            if (log4jurl == null) {
                log4jurl = MergeUtil.class.getResource("/com/pelmevel/yfc/util/rtbuild/simplelog4j.xml");
                standAlone = true;
            }

            YFCLogManager.configureLogging(log4jurl, standAlone);

            // INFO is passed as the default level for each of the three package loggers.
            YFCLogCategory.instance("com.pelmevel").setLevel(YFCLogLevel.toLevel(logLevel, YFCLogLevel.INFO));
            YFCLogCategory.instance("com.ibm.sterling").setLevel(YFCLogLevel.toLevel(logLevel, YFCLogLevel.INFO));
            YFCLogCategory.instance("com.obbenor").setLevel(YFCLogLevel.toLevel(logLevel, YFCLogLevel.INFO));

            // Error codes are shown as their own descriptions, and errors given to handleError are
            // ignored.
            YFCException.setErrorCodeResolver(new YFCErrorCodeResolver() {
                public String getDescription(YFCLocale locale, String errorCode) {
                    return errorCode;
                }
                
                public void handleError(Error e) {
                    // do nothing here
                }
            });

            initialized = true;
            _cat.debug("Initialized environment");
        } else {
            // Later calls reset only the com.pelmevel level; the com.ibm.sterling and com.obbenor
            // levels keep their first settings.
            YFCLogCategory.instance("com.pelmevel").setLevel(YFCLogLevel.toLevel(logLevel, YFCLogLevel.INFO));
        }
	}

	/**
	 * Simple file copy utility with NIO file transfer, or plain stream copy when the
	 * DisableNativeCopy system property is true. The dates of the destination are not
	 * preserved.
	 * 
	 * @param fromFile
	 *            from
	 * @param toFile
	 *            to
	 */
	public static void copyFile(File fromFile, File toFile) {
		// The stream copy is used when Utils.isTrue accepts this system property; otherwise
		// FileChannel.transferTo is used.
		String disableNIO = System.getProperty(YFSJ_PROP_DISABLE_NATIVE_COPY);
		if(Utils.isTrue(disableNIO)) {
			InputStream inStream = null;
			OutputStream outStream = null;
			try {
				try {
					inStream = new FileInputStream(fromFile);
					outStream = new FileOutputStream(toFile);
					byte[] buf = new byte[FILE_BUFFER_SIZE];
					// The loop ends when read returns 0 or -1, and each pass writes only the
					// bytesRead bytes that were filled.
					for (int bytesRead; (bytesRead = inStream.read(buf)) > 0;) {
						outStream.write(buf, 0, bytesRead);
					}
				} finally {
					if (inStream != null) inStream.close();
					if (outStream != null) outStream.close();
				}
			} catch (Exception e) {
				// The failure is wrapped or passed on as a YFCException, with both paths attached.
				YFCException ex = getYFCException(e);
				ex.setAttribute("FromFileName", fromFile.getAbsolutePath());
				ex.setAttribute("FileName", toFile.getAbsolutePath());
				throw ex;
			}
		} else {
			FileChannel in = null;
			FileChannel out = null;

			try {
				try {
					in = new FileInputStream(fromFile).getChannel();
					out = new FileOutputStream(toFile).getChannel();
		
					// Copies in.size() bytes starting at position 0. Opening the FileOutputStream
					// has already truncated any existing target.
					in.transferTo(0, in.size(), out);
				} finally {
					if(in != null) in.close();
					if(out != null) out.close();
				}
			} catch (Exception e) {
				YFCException ex = getYFCException(e);
				ex.setAttribute("FromFileName", fromFile.getAbsolutePath());
				ex.setAttribute("FileName", toFile.getAbsolutePath());
				throw ex;
			}
		}
	}

	/**
	 * mustNotExist is checked only when alwaysOverwrite is false. With the default of true, an
	 * existing target is always overwritten.
	 */
	public static void copyFile(File fromFile, File toFile, boolean mustNotExist) {
		if(!alwaysOverwrite) {
            if (mustNotExist && toFile.exists()) {
                YFCException ex = new YFCException("File already exists");
                ex.setAttribute("FileName", toFile.getAbsolutePath());
                throw ex;
            }
        }
		copyFile(fromFile, toFile);
	}

    /**
     * When a handler is given, this method copies nothing itself. The handler is called with
     * either the duplicate or the new-file case, and its boolean result is ignored.
     */
    public static void copyFile(File fromFile, File toFile,
            DuplicateFileHandler dupHandler) {
        if(dupHandler != null) {
            if(toFile.exists()) {
                dupHandler.handleDuplicateFile(fromFile, toFile);
            } else {
                dupHandler.handleNewFile(fromFile, toFile);
            }
        } else {
            copyFile(fromFile, toFile);
        }
    }

    public static void mergeDirs(File fromDir, File toDir) {
        mergeDirs(fromDir, toDir, null);
    }
    
	/**
	 * Deeply merges two directories. If fromDir is not a directory, this method
	 * returns without copying. Folders will be merged with other folders recursively
	 * 
	 * @param fromDir
	 *            from
	 * @param toDir
	 *            to
	 */
	public static void mergeDirs(File fromDir, File toDir, DuplicateFileHandler dupHandler) {
		// A missing source, or one that is a plain file, returns quietly and creates nothing.
		if (!fromDir.isDirectory()) {
			_cat.debug("Ignoring missing directory: " + fromDir);
			return;
		}
		// Creates toDir and any missing parents before files are copied into it; the result of
		// mkdirs is not checked.
		toDir.mkdirs();
		File[] files = fromDir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File f = files[i];

                // A hidden folder is skipped together with everything below it.
                if (f.isHidden()) {
                    _cat.debug("Ignoring hidden: " + f.getAbsolutePath());
                } else if (f.isDirectory()) {
                    mergeDirs(f, new File(toDir, f.getName()), dupHandler);
				} else {
                    if (f.isFile()) {
                        copyFile(f, new File(toDir, f.getName()), dupHandler);
                    } else {
                        // Reached for entries that are neither a regular file nor a folder.
                        _cat.warn("Not processing file: " + f.getAbsolutePath());
                    }
                }
			}
		}
	}

	/**
	 * Properties.load(InputStream) reads ISO-8859-1. Load failures become a YFCException with
	 * FileName set, while close failures are only logged at verbose level.
	 */
	public static Properties loadProperties(File f) {
		Properties ret = new Properties();
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(f));
			ret.load(in);
			return ret;
		} catch (Exception e) {
			YFCException ex = getYFCException(e);
			ex.setAttribute("FileName", f.getAbsolutePath());
			throw ex;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception ex) {
					_cat.verbose("Unable to close file");
				}
		}
	}

	/**
	 * Returns the whole file decoded as UTF-8.
	 */
	public static String loadFile(File f) {
		StringBuffer buff = new StringBuffer(FILE_BUFFER_SIZE);
		loadFile(buff, f);
		return buff.toString();
	}

    /**
     * Only YFCException is caught here; the FileName attribute is added before it is rethrown.
     */
    public static YFCDocument loadDocument(File f) {
        try {
            return YFCDocument.getDocumentForXMLFile(f.getAbsolutePath());
        } catch (YFCException e) {
            e.setAttribute("FileName", f.getAbsolutePath());
            throw e;
        }
    }

	public static void loadFile(StringBuffer buffer, File f) {
		Reader reader = null;
		try {
			char[] buff = new char[FILE_BUFFER_SIZE];
			reader = new InputStreamReader(new FileInputStream(f), "UTF-8");
			int size = 0;
			do {
				// Appends each chunk until read returns -1 at end of file.
				size = reader.read(buff, 0, buff.length);
				if (size >= 0) {
					buffer.append(buff, 0, size);
				}
			} while (size >= 0);

			reader.close();
		} catch (Exception e) {
			YFCException ex = getYFCException(e);
			ex.setAttribute("FileName", f.getAbsolutePath());
			throw ex;
		}
	}

	public static void saveFile(String s, File f) {
		Writer writer = null;
		try {
			// FileWriter writes in the platform default charset and replaces any existing content.
			writer = new FileWriter(f);
			writer.write(s);
			writer.close();
		} catch (Exception e) {
			YFCException ex = getYFCException(e);
			ex.setAttribute("FileName", f.getAbsolutePath());
			throw ex;
		}
	}

	/**
	 * A YFCException is returned as it is. Any other exception is wrapped, and its localized
	 * message is kept when it is not void.
	 */
	public static YFCException getYFCException(Exception e) {
		if (e instanceof YFCException)
			return (YFCException) e;

		String msg = e.getLocalizedMessage();
		if (YFCCommon.isVoid(msg)) {
			return new YFCException(e);
		} else {
			return new YFCException(e, msg);
		}
	}

	public static void assertEx(boolean b, String msg) {
		if (!b) {
			throw new YFCException(msg);
		}
	}

	/**
	 * args holds name/value pairs; for example, {"FileName", f} sets the attribute FileName to
	 * f.toString(), and a null value becomes "null". The even-length check runs even when b is
	 * true.
	 */
	public static void assertEx(boolean b, String msg, Object[] args) {
		_cat.assertLog(args.length % 2 == 0, "args length must be multiple of 2");
		if (!b) {
			YFCException ex = new YFCException(msg);
			for (int i = 0; i < args.length; i += 2) {
				ex.setAttribute(args[i].toString(), args[i + 1] == null ? "null"
						: args[i + 1].toString());
			}
			throw ex;
		}
	}
	
	/**
	 * The pair array is built only when the assertion fails.
	 */
	public static void assertEx(boolean b, String msg, File f) {
	    if(!b) {
	        assertEx(b, msg, new Object[] { "FileName", f });
	    }
	}

	/**
	 * Serializes the document to a string, parses it back through the stylesheet, and returns the
	 * output as a string. Failures are wrapped in RuntimeException, not YFCException.
	 */
	public static String mergeXML(YFCDocument xmlDoc, File xslFile) {
		try {
			Templates stylesheet = _tranFactory.newTemplates(new StreamSource(
					new FileInputStream(xslFile)));
			Transformer transformer = stylesheet.newTransformer();
			StringReader reader = new StringReader(xmlDoc.toString());
			StreamResult result = new StreamResult(new StringWriter());
			transformer.transform(new StreamSource(reader), result);
			return result.getWriter().toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Thin wrapper around String.replaceAll() */
	public static String replaceString(String inStr, String findStr,
			String replaceStr) {
		// findStr is a regular expression, and "$" and "\" are special in replaceStr. For example,
		// replaceString("a.b", ".", "-") returns "---".
		return inStr.replaceAll(findStr, replaceStr);
	}

	/**
	 * Navigate down the given subdirectories and return a File
	 */
	public static File navigate(File baseDir, String[] subdirs) {
		// For example, navigate(/home, {"a", "b"}) returns /home/a/b, and an empty array returns
		// baseDir.
		File ret = baseDir;
		for (int i = 0; i < subdirs.length; i++) {
			ret = new File(ret, subdirs[i]);
		}
		return ret;
	}

    /**
     * Reads the file as UTF-8 and parses it with a default DocumentBuilderFactory, which is not
     * namespace aware, using the caller's EntityResolver for external entities. Any failure
     * becomes a YFCException with FileName set.
     */
    public static YFCDocument loadDocument(File f, EntityResolver resolver) {        
        try {
            InputStream inStream = new FileInputStream(f);
            Reader reader = new BufferedReader(new InputStreamReader(inStream,
                    "UTF-8"));

            Document outDoc = null;
            DocumentBuilder builder = null;

            InputSource source = new InputSource(reader);

            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            builder = builderFactory.newDocumentBuilder();
            builder.setEntityResolver(resolver);
            outDoc = builder.parse(source);

            YFCDocument doc = YFCDocument.getDocumentFor(outDoc);
            return doc;
        } catch (Exception e) {
            YFCException ex = getYFCException(e);
            ex.setAttribute("FileName", f.getAbsolutePath());
            throw ex;
        }
    }
	
    public static boolean toBoolean(String val) {
        return Utils.isTrue(val);
    }
    /**
     * Interface used to control behavior during copy if a duplicate file is found.
     * For instance, you may want to stop if a duplicate is found, or you may 
     * want to overwrite
     *
     */
    public interface DuplicateFileHandler {
        /**
         * Called for a target that already exists; copyFile ignores the return value.
         */
        boolean handleDuplicateFile(File fromFile, File toFile);
        
        /**
         * Called for a target that does not exist yet.
         */
        boolean handleNewFile(File fromFile, File toFile);
    }
}
