package driver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The ".in" file munger. It reads its tokens from config files in properties format (sandbox.cfg,
 * the app server config, the vendor and ports files, ...) and writes each template with every
 * &amp;KEY; replaced by the value of KEY. A value may itself hold tokens. A token whose key no
 * config file defines, such as an XML entity, is written as it is.
 *
 * The first config file that defines a key gives its value, unless the munger is told that later
 * files overwrite earlier ones. The VENDOR_JAR= lines of the config files (a key that may repeat)
 * make the class path vector, in file order, with their tokens replaced.
 */
public class inpp {

	/**
	 * A key starts with a letter or "_" and goes on with letters, digits, "_", "." or "-":
	 * "&SERVER.PORT;" is a token, "&#160;" is not.
	 */
	private static final Pattern TOKEN = Pattern.compile("&([A-Za-z_][A-Za-z0-9_.\\-]*);");
	private static final String VENDOR_JAR = "VENDOR_JAR";
	// tokens nested deeper than this are left as they are, which also ends cycles
	private static final int MAX_DEPTH = 10;

	private Hashtable tokens = new Hashtable();
	private Vector classPathEntries = new Vector();
	private boolean overwrite = false;
	private boolean backupFiles = false;

	public inpp(Vector configFiles) {
		// Earlier config files win.
		this(configFiles, false);
	}

	/**
	 * @param configFiles the config file paths; a file that does not exist is skipped
	 * @param overwrite whether values from later config files overwrite those from earlier ones
	 */
	public inpp(Vector configFiles, boolean overwrite) {
		this.overwrite = overwrite;
		for (int i = 0; i < configFiles.size(); i++) {
			// Files are read in vector order, and that order decides which value a key keeps.
			readConfigFile(configFiles.elementAt(i).toString());
		}
	}

	private void readConfigFile(String configFile) {
		File file = new File(configFile);
		// A missing path or a directory is skipped, not an error.
		if (!file.isFile()) {
			System.out.println("[inpp] config file not found, skipped: " + configFile);
			return;
		}
		try {
			Properties props = new Properties();
			InputStream is = new FileInputStream(file);
			try {
				props.load(is);
			} finally {
				// Closed even when load fails.
				is.close();
			}
			for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
				String key = (String)e.nextElement();
				// Within one file a repeated key has already collapsed to its last value.
				addKeyValueToHash(key, props.getProperty(key), overwrite);
			}
			// a repeated key keeps only its last value in props, so the class path lines are read
			// one by one
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1)) {
				// Each candidate line is parsed on its own with Properties, so separators, escapes
				// and spaces follow the same rules as props. ISO-8859-1 is the encoding
				// Properties.load uses for a stream.
				if (line.trim().startsWith(VENDOR_JAR)) {
					Properties lineProps = new Properties();
					lineProps.load(new StringReader(line));
					// A line such as "VENDOR_JARS=x" starts the same but defines another key, so
					// it gives null here and is skipped.
					if (lineProps.getProperty(VENDOR_JAR) != null) {
						// Kept raw; tokens are replaced in getClassPathVector, so tokens added
						// later still apply.
						classPathEntries.addElement(lineProps.getProperty(VENDOR_JAR));
					}
				}
			}
		} catch (IOException ioe) {
			// One unreadable config file ends the construction.
			throw new UncheckedIOException("Unable to read munger config file " + configFile, ioe);
		}
	}

	public void addKeyValueToHash(String key, String value) {
		addKeyValueToHash(key, value, overwrite);
	}

	/**
	 * Adds a token; an existing value is replaced only when overwrite is true.
	 */
	public void addKeyValueToHash(String key, String value, boolean overwrite) {
		// A null key or value is dropped silently.
		if (key == null || value == null) {
			return;
		}
		// Without overwrite the first value given for a key stays.
		if (overwrite || !tokens.containsKey(key)) {
			tokens.put(key, value);
		}
	}

	/**
	 * Makes the munger keep an output file that it replaces as &lt;file&gt;.bak.
	 */
	public void setBackupFiles() {
		backupFiles = true;
	}

	/**
	 * @return the VENDOR_JAR entries of the config files, tokens replaced
	 */
	public Vector getClassPathVector() {
		Vector classPath = new Vector();
		for (int i = 0; i < classPathEntries.size(); i++) {
			// Munged on every call with the tokens current at that time.
			classPath.addElement(munge((String)classPathEntries.elementAt(i), 0));
		}
		return classPath;
	}

	public void mungeFile(String inFile, String outFile) {
		// UTF-8 for both the template and the output.
		mungeFile(inFile, outFile, "UTF-8", "UTF-8");
	}

	public void mungeFile(String inFile, String outFile, String encoding) {
		mungeFile(inFile, outFile, encoding, encoding);
	}

	/**
	 * Writes outFile from the template inFile, with the tokens replaced.
	 *
	 * @throws UncheckedIOException when the template cannot be read or the output written
	 */
	public void mungeFile(String inFile, String outFile, String inEncoding, String outEncoding) {
		try {
			// The whole template is read into memory. An unknown encoding name makes
			// Charset.forName throw an unchecked exception.
			String text = new String(Files.readAllBytes(new File(inFile).toPath()), Charset.forName(inEncoding));
			File out = new File(outFile);
			// The backup is taken before the write, so the old output survives; an older .bak is
			// replaced.
			if (backupFiles && out.exists()) {
				Files.copy(out.toPath(), new File(outFile + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			// Creates the file or truncates an existing one.
			Files.write(out.toPath(), munge(text, 0).getBytes(Charset.forName(outEncoding)));
		} catch (IOException ioe) {
			throw new UncheckedIOException("Unable to munge " + inFile + " into " + outFile, ioe);
		}
	}

	private String munge(String text, int depth) {
		Matcher m = TOKEN.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String value = (String)tokens.get(m.group(1));
			// An unknown key keeps its token text, and so does any token at MAX_DEPTH.
			if (value == null || depth >= MAX_DEPTH) {
				value = m.group();
			} else {
				// With A=&B; and B=x, "&A;" becomes "x". With A=&A; the nesting stops at depth 10
				// and "&A;" is left as it is.
				value = munge(value, depth + 1);
			}
			// quoteReplacement keeps "$" and "\" in values literal.
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		// Copies the text after the last token.
		m.appendTail(sb);
		return sb.toString();
	}
}
