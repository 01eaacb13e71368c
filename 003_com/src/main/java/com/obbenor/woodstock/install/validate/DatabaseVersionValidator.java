/*
 * Checks whether a connected database's version is on the supported list for the vendor named in
 * the install properties. validate reads the vendor and matrix settings, loads the supported list
 * through getSupportedDBs and getAllMatrixProperties, reads the product version from the
 * connection's metadata, normalizes it with parseVersion, and passes both to VersionChecker in
 * check. Each stage rewrites message, so getMessage explains whichever outcome validate returned.
 */
package com.obbenor.woodstock.install.validate;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Properties;

/**
 * Validate the database version.
 * 
 */
public class DatabaseVersionValidator {
	private static final String MATRIX_FILE_DEFAULT = "matrix.properties";
	private static final String MATRIX_FILE_PROPERTY = "MATRIX_FILE";

	/**
	 * Set from MATRIX_FILE in validate, then possibly replaced by getAllMatrixProperties with the
	 * override path or the default name; the value persists between calls.
	 */
	private String matrixFile = null;
	private Properties installProperties;
	private String installJar;
	/**
	 * Status text for the caller; each stage overwrites it, so only the last stage's text
	 * survives.
	 */
	private String message;

	public DatabaseVersionValidator() {

	}

	/**
	 * Set the install.properties
	 * 
	 * @param installProperties
	 */
	public DatabaseVersionValidator(Properties installProperties) {
		this.installProperties = installProperties;
	}

	/**
	 * Validate a database connection against the matrix file.
	 * 
	 * @param conn
	 *            A database JDBC connection
	 */

	public boolean validate(Connection conn) {
		// validate properties for required parameters.
		if (installProperties == null) {
			message = "Install Properties object is null.";
			return false;
		}


		String selectedVendor = installProperties.getProperty("DB_VENDOR");
		if ((selectedVendor == null) || selectedVendor.equals("")) {
			message = "Database vendor is not specified.";
			return false;
		}

		// Both fields must be set before getSupportedDBs runs, since getAllMatrixProperties reads
		// them to locate the matrix.
		matrixFile = installProperties.getProperty(MATRIX_FILE_PROPERTY);
		installJar = installProperties.getProperty("INSTALL_JAR");

		String supportedVersions = null;
		String databaseVersion, parsedDBVersion;
		try {
			supportedVersions = getSupportedDBs(selectedVendor);
			message = "Supported " + selectedVendor + " Versions: " + supportedVersions;
			databaseVersion = parsedDBVersion = null;

		} catch (Exception e) {
			message = e.getMessage();
			message = message + "\nCould not load the " + selectedVendor + " supported versions matrix.\n";
			return false;
		}

		try {
			DatabaseMetaData dbmd = conn.getMetaData();
			databaseVersion = dbmd.getDatabaseProductVersion();
			parsedDBVersion = parseVersion(databaseVersion, selectedVendor);
			message = message + "\nDB version: " + databaseVersion;
		} catch (Exception e) {
			// Replaces rather than appends, so the supported-versions text is dropped; a null conn
			// also ends here through the caught exception.
			message = "Could not get the " + selectedVendor + " version from the supplied connection.\n";
			return false;
		}

		return check(parsedDBVersion, supportedVersions, selectedVendor);
	}

	/**
	 * Turns the product version string into the dotted form the matrix uses. Vendors are matched
	 * exactly, so only a DB_VENDOR of MySQL gets dash trimming. Unlisted vendors, and Informix
	 * strings without exactly three dot-separated fields, come back unchanged.
	 */
	private String parseVersion(String productVersion, String vendor) {
		if (productVersion == null || vendor == null || productVersion.equals("") || productVersion.equals(""))
			return null;

		if (vendor.equals("Oracle")) {
			// Take the text between "Release " and " - "
			int beginIndex = productVersion.indexOf("Release ") + "Release ".length();
			int endIndex = productVersion.indexOf(" - ");
			return productVersion.substring(beginIndex, endIndex);
		} else if (vendor.equals("MSSQL")) {
			// Handles 10.0.1600
			return productVersion;
		} else if (vendor.equals("DB2")) {
			// Handles the SQLvvrrm form: 3 prefix characters, then major, minor and point
			String major = productVersion.substring(3, 5);
			// For SQL09074 this yields major 09, minor 07 and point 4, returned as 09.07.4.
			String minor = productVersion.substring(5, 7);
			String point = productVersion.substring(7);
			return major + "." + minor + "." + point;
		} else if (vendor.equals("Informix")) {
			// Handles 11.70.FC6 and 12.10.FC1
			String[] fields = productVersion.split("\\.");
			if (fields.length == 3) {
				StringBuffer verBuffer = new StringBuffer(fields[0]);
				verBuffer.append(".").append(fields[1]).append(".");

				// remove the "F" from the 3rd section
				if (fields[2].length() >= 3) {
					// Appends the second character of the third field, so 11.70.FC6 builds
					// 11.70.C. here and ends as 11.70.C.6.
					verBuffer.append(fields[2].substring(1, 2)).append(".");

					// split off whatever follows the last "R" as a further level
					int rIndex = fields[2].lastIndexOf("R");
					// For a third field such as FC6R2, rIndex is 3, giving 6 and then .2, so the
					// result is 11.70.C.6.2. With no R, or an R at index 2 or earlier, everything
					// from index 2 on is appended instead.
					if (rIndex > 2) {
						verBuffer.append(fields[2].substring(2, rIndex));

						if (fields[2].length() > rIndex + 1) {
							verBuffer.append(".").append(fields[2].substring(rIndex + 1));
						}

					} else {
						verBuffer.append(fields[2].substring(2));
					}
				} else {
					verBuffer.append(fields[2]);
				}
				return verBuffer.toString();

			}
		} else if(vendor.equals("MySQL")) {
			if(productVersion.contains("-")) {
				int beginIndex = 0;
				// Keeps only the part before the first dash, so 5.7.30-log becomes 5.7.30.
				int endIndex = productVersion.indexOf("-");
				return productVersion.substring(beginIndex, endIndex);
			}else {
				return productVersion;
			}
		}
		return productVersion;
	}

	private boolean check(String databaseVersion, String supportedVersions, String vendor) {

		// Success and failure both reset message, replacing the earlier matrix and DB version
		// lines.
		VersionChecker verChecker = new VersionChecker(databaseVersion, supportedVersions);
		if (verChecker.matches()) {
			message = vendor + " version " + databaseVersion + " is supported.\n";
			return true;
		}
		else
		{
			message = vendor + " version " + databaseVersion + " is not a supported version.\n";
			message = message + "Supported versions:  " + supportedVersions;
			return false;
		}
	}

	public String getSupportedDBs(String vendor) throws Exception {
		Properties matrixProps = null;
		try {
			matrixProps = getAllMatrixProperties();
		} catch (Exception e) {
			System.out.println("Exception getting supported database versions.");
			e.printStackTrace();
			message = "Exception getting supported database versions.";
			throw new Exception("Exception getting supported database versions.");
		}

		// Looks up the key vendor plus .version, e.g. Oracle.version. A missing key yields null,
		// and validate passes that on to check as the supported list.
		String dbVersions = matrixProps.getProperty(vendor + ".version");

		return dbVersions;
	}

	public String getSupportedVersions() throws Exception {
		return getSupportedDBs(installProperties.getProperty("DB_VENDOR"));
	}

	protected Properties getAllMatrixProperties() throws Exception {
		Properties matrixProps = null;
		boolean override = false;

		String matrixOverridePath = System.getProperty("matrix");
		// The override is used only when the file's name is matrix.properties or jdbc.properties;
		// any other path is ignored and the jar lookup is used.
		if (matrixOverridePath != null && !matrixOverridePath.equals("")) {
		    File matrixOverrideFile = new File(matrixOverridePath);
			if (matrixOverrideFile.getName().equals(MATRIX_FILE_DEFAULT) || matrixOverrideFile.getName()
					.equals("jdbc.properties")) {
				matrixFile = matrixOverridePath;
				override = true;
			}
		}

		if (matrixFile == null || matrixFile.equals(""))
			matrixFile = MATRIX_FILE_DEFAULT;

		try {
			// An override is read from the file system; otherwise matrixFile names an entry inside
			// the jar at installJar.
			if (override)
				matrixProps = PropFileUtil.getProperties(matrixFile);
			else
				matrixProps = PropFileUtil.getPropertiesFromJar(matrixFile, installJar);

		} catch (IOException ioe) {
			ioe.printStackTrace();
			message = "IOException loading the supported platform matrix.";
			throw new IOException("IOException loading the supported platform matrix.");
		}
		return matrixProps;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * @param msg
	 */
	public void setMessage(String msg) {
		message = msg;
	}

	/**
	 * @param p
	 */
	public void setInstallProperties(Properties p) {
		installProperties = p;
	}
}
