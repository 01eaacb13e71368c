/*
 * Checks that the set of cached tables declared in properties files matches the entities marked
 * cacheable in entity XML files, and logs every table found on only one side. First, each file in
 * the added filesets is parsed and a prefixed table name is collected for each cacheable entity.
 * Next, table names are read either from one sample file, by scanning its lines, or from the
 * dbclassCache properties files in a directory, as loaded properties. Finally, the two lists are
 * compared in both directions, skipping names in the ignore list, and the build fails depending on
 * which kind of mismatch was found.
 */
package com.pelmevel.tools.ant;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.xml.sax.SAXException;

public class CacheNameValidator extends Task {

	/*
	 * Ant Task to verify if cached tables defined in dbclassCache.properties
	 * file are in sync with entity xml files
	 */

	private File yfsPropertiesSample;
	private File propertyDir;

	public void setYfsPropertiesSample(File file) {
		this.yfsPropertiesSample = file;
	}

	public void setPropertyDir(File dir) {
		this.propertyDir = dir;
	}

	boolean failOnError = false;

	public void setFailOnError(boolean fail) {
		this.failOnError = fail;
	}

	private List<FileSet> filesets = new LinkedList<FileSet>();

	public void addFileset(FileSet fs) {
		this.filesets.add(fs);
	}

	/**
	 * Entries are compared against full prefixed table names such as YFC_Item, not bare entity
	 * names.
	 */
	private List entityIgnoreList = new ArrayList(); // list of entities to be ignored

	public void setEntityignorelist(String entityignorelist) {
		// Splits on commas only, without trimming, so "A, B" yields " B" and that entry will not
		// match B.
		this.entityIgnoreList = Arrays.asList(entityignorelist.split(","));

	}

	public void execute() throws BuildException {
		// Exactly one source of cached-table names must be configured: neither is rejected here
		// and both is rejected just below.
		if (propertyDir == null && yfsPropertiesSample == null)
			throw new BuildException("Missing required property: propertyDir");
		if (propertyDir != null && yfsPropertiesSample != null)
			throw new BuildException("Either propertyDir or yfsPropertiesSample "
					+ "may be set, but not both");
		Iterator<FileSet> it = this.filesets.iterator();

		String entityName = null;
		List<String> tableListInEntityXMLs = new ArrayList<String>();
		List<String> tableListInSampleProperties = new ArrayList<String>();
		while (it.hasNext()) {
			FileSet fs = it.next();
			DirectoryScanner ds = fs.getDirectoryScanner(getProject());
			File basedir = ds.getBasedir(); // basedir of FileSet
			String[] files = ds.getIncludedFiles(); // files included in the
			// FileSet
			for (int i = 0; i < files.length; i++) {
				File dbEntityXML = new File(basedir, files[i]);
				FileReader dbEntityXMLReader = null;
				YFCDocument dbEntityXMLDocument = null;
				try {
					dbEntityXMLReader = new FileReader(dbEntityXML);
					dbEntityXMLDocument = YFCDocument.parse(dbEntityXMLReader);
					YFCNodeList<YFCElement> entityList = dbEntityXMLDocument
							.getElementsByTagName("Entity");
					for (int j = 0; j < entityList.getLength(); j++) {
						YFCElement entityElement = entityList.item(j);
						// An entity that sets GenerateDBClass to false is skipped even if it is
						// cacheable; a missing attribute counts as true.
						if (!YFCObject.isVoid(entityElement)) {
							if (!entityElement.getBooleanAttribute(
									"GenerateDBClass", true)) {
								continue;
							}
							String type = entityElement
									.getAttribute("Cacheable");
							// Only the exact value "true" counts, so "TRUE" or "yes" leaves the
							// entity out.
							if (!YFCObject.isVoid(type)
									&& type.equals("true")) {
								entityName = entityElement
										.getAttribute("Name");
								if (!YFCObject.isVoid(entityName)) {
									String prefix = entityElement
											.getAttribute("Prefix");
									// Entities without a Prefix get YFC_, so Name="Item" becomes
									// YFC_Item.
									if (YFCCommon.isVoid(prefix)) {
										prefix = "YFC_";
									}
									tableListInEntityXMLs.add(prefix
											+ entityName);
								}
							}
						}
					}
				} catch (FileNotFoundException fne) {
					log("Could not find file: " + dbEntityXML);
				} catch (IOException se) {
					log("IOException while parsing file: " + dbEntityXML);

				} catch (SAXException se) {
					log("SAXException while parsing file: " + dbEntityXML);
				}
			}
		}

		if (yfsPropertiesSample != null) {

			try {
				FileReader fileReader = null;
				BufferedReader bufferReader = null;
				try {
					fileReader = new FileReader(yfsPropertiesSample);
					bufferReader = new BufferedReader(fileReader);
					String line = "";
					while ((line = bufferReader.readLine()) != null) {
						// Lines mentioning the dbclasses package count as definitions unless they
						// are the table-name header or a limit.rows setting.
						if (line
								.indexOf("com.pelmevel.shared.dbclasses.") > -1
								&& line.indexOf("Table name") == -1
								&& line.indexOf("limit.rows") == -1) {
							int j = line
									.indexOf("com.pelmevel.shared.dbclasses.");
							int k = line.indexOf("DBCacheHome");
							// each KEY=VALUE pair for defining cached tables
							// should end with "DBCacheHome" string
							if (k == -1) {
								continue;
							}
							// The offset 30 is the length of "com.pelmevel.shared.dbclasses.", so
							// a line containing com.pelmevel.shared.dbclasses.YFC_ItemDBCacheHome
							// yields YFC_Item.
							String tableName = line.substring(j + 30, k);

							// CT_Organization is excluded only on this sample-file path; the
							// directory path below does not skip it.
							if (YFCCommon.equals(tableName, "CT_Organization")) {
								continue;
							}
							tableListInSampleProperties.add(tableName);
						}
					}
				} catch (FileNotFoundException fne) {
					log("Could not find file: " + yfsPropertiesSample);

				} finally {
					if (fileReader != null)
						fileReader.close();
					if (bufferReader != null)
						bufferReader.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				log("IO exception occured:" + ioe.getMessage());
			}
		}

		if (propertyDir != null) {
			try {
				// Accepts dbclassCache.properties.in plus any dbclassCache.properties* file ending
				// in ext or ext.in; listFiles gives no fixed order.
				File[] propFiles = propertyDir.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						return name.equals("dbclassCache.properties.in")
								|| (name.startsWith("dbclassCache.properties") 
								&& (name.endsWith("ext.in")|| name.endsWith("ext")));
					}
				});
				// All matching files load into one Properties object, so a key that appears in two
				// files keeps only the value from whichever file loads last.
				Properties props = new Properties();
				for (File propFile : propFiles) {
					props.load(new FileInputStream(propFile));
				}

				for (Map.Entry<Object, Object> entry : props.entrySet()) {
					String key = (String) entry.getKey();
					String value = (String) entry.getValue();
					// Only keys ending in .class are used, and their value is cut the same way as
					// on the sample path: the text between the package prefix and DBCacheHome.
					if (key.endsWith(".class")) {
						int j = value
								.indexOf("com.pelmevel.shared.dbclasses.");
						int k = value.indexOf("DBCacheHome");
						// each KEY=VALUE pair for defining cached tables should
						// end with "DBCacheHome" string
						String tableName = value.substring(j + 30, k);
						tableListInSampleProperties.add(tableName);

					}
				}
			} catch (IOException e) {
				throw new BuildException(e);
			}
		}

		// Used only to name the source in log and error messages.
		String searchFor;

		if (propertyDir == null)
			searchFor = yfsPropertiesSample.toString();
		else
			searchFor = propertyDir + "/dbclassCache.properties";

		boolean hasErrors = false;
		log("Following entities are being ignored: "
				+ entityIgnoreList.toString());
		int j = 0;
		// Type I: the table is cacheable in the entity XMLs but has no cached definition.
		for (int i = 0; i < tableListInEntityXMLs.size(); i++) {
			String entity = tableListInEntityXMLs.get(i);
			if (tableListInSampleProperties.contains(entity)
					|| entityIgnoreList.contains(entity))
				continue;
			else {
				log("The entity " + entity + " is not defined as cached in "
						+ searchFor + " file");
				j++;
				hasErrors = true;
			}
		}
		log("Total Errors Type I: " + j + "\n\n");
		j = 0;
		// Type II: the table has a cached definition but no cacheable entity produced it.
		for (int i = 0; i < tableListInSampleProperties.size(); i++) {
			String entity = tableListInSampleProperties.get(i).toString();
			if (tableListInEntityXMLs.contains(entity)
					|| entityIgnoreList.contains(entity))
				continue;
			else {
				log("The entity " + entity
						+ " is defined as cached in " + searchFor	
						+ " file but missing in entity XMLs");
				j++;
				hasErrors = true;
			}
		}
		log("Total Errors Type II: " + j + "\n\n");
		if (j > 0 || hasErrors && failOnError)
			throw new BuildException(
					"One or more problems in defining cached tables in "
							+ searchFor + " file", getLocation());
	}
}
