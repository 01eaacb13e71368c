package com.pelmevel.ycp.common;

import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VersionManager {
	private static HashMap versionsMap = new HashMap();

	private static String versionDescriptions = null;
	
	public static boolean bStagedRolloutModeForCDT = false;

	/**
	 * Modules are keyed by lower-cased id, so adding the same id again replaces the earlier entry;
	 * the version is resolved once, at registration.
	 */
	public static void addModuleVersion(Module oModule) {
		ModuleVersionInfo oInfo = new ModuleVersionInfo();
		oInfo.setModuleName(oModule.getModuleVersionDescription());
		oInfo.setModulePrefix(oModule.getId().toLowerCase());
		oInfo.setIsPCA(oModule.isPCAModule());
		setVersionText(oInfo);
		versionsMap.put(oModule.getId().toLowerCase(), oInfo);
	}

	public static String getVersionDescriptions() {
		return versionDescriptions;
	}

	public static void setVersionDescriptions(String descriptions) {
		versionDescriptions = descriptions;
	}

	/**
	 * This function returns version info from the properties file if found
	 * 
	 * @param modulePrefix
	 * @throws Exception
	 */
	public static String getVersionInfoFromProperties(String modulePrefix) throws Exception {
		return Manager.getProperty("versioninfo", modulePrefix + ".version");
	}

	/**
	 * This function returns the version for specified component from database
	 * 
	 * @param oInfo
	 * @return
	 * @throws Exception
	 */
	public static String getVersionInfoFromDb(ModuleVersionInfo oInfo) throws Exception {
		// In CDT staged rollout mode the database is never queried, and callers get null as if no
		// version were recorded.
		if (VersionManager.bStagedRolloutModeForCDT) {
			return null;
		}
		YCPContext ctx = null;
		StringBuffer versionBuffer = new StringBuffer();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ctx = new YCPContext("system", "system");
			Connection con = ctx.getConnectionForTable("SI_VERSION");
			String sqlQuery = "SELECT BUILD_NUMBER FROM SI_VERSION WHERE PRODUCT_LABEL=?";
			ps = con.prepareStatement(sqlQuery);
			ps.setString(1, oInfo.getModuleName());
			ps.execute();
			rs = ps.getResultSet();
			// Every matching row is appended with no separator, so duplicate labels yield a joined
			// string that ComparableVersion rejects; no row yields "".
			while (rs.next()) {
				versionBuffer.append(rs.getString("BUILD_NUMBER"));
			}
		} finally {
			// Closing runs in the order result set, statement, context; a SQLException while
			// closing replaces any exception raised in the try block.
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
				if (ctx != null) {
					ctx.close();
				}
			} catch (SQLException e) {
				throw new YFCException(e);
			}
		}
		return versionBuffer.toString();
	}

	/**
	 * This function returns the base application version from Database.
	 * 
	 * @return
	 */
	public static String getBaseVersion() {
		return getVersionString(getVersionInfoFromDb("ysc"));
	}

	/**
	 * This function returns the base application version from Database.
	 * The given module prefix is not used; the base suite is always queried.
	 * 
	 * @param modulePrefix
	 * @return
	 */
	private static String getVersionInfoFromDb(String modulePrefix) {
		ModuleVersionInfo oInfo = new ModuleVersionInfo();
		oInfo.setModuleName("Sterling Selling and Fulfillment Suite");
		oInfo.setModulePrefix("ysc");
		try {
			return getVersionInfoFromDb(oInfo);
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	/**
	 * This function returns the base application version from Properties file.
	 * 
	 * @return
	 */
	public static String getInstanceVersion() {
		String instanceVersion = null;
		try {
			instanceVersion = getVersionString(getVersionInfoFromProperties("ysc"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instanceVersion;
	}

	/**
	 * This function returns true if the version from the properties file is
	 * newer than the non-empty version from DB, false otherwise.
	 * 
	 * @return
	 */
	public static boolean isStagedRollOutInstance() {
		if (VersionManager.bStagedRolloutModeForCDT) {
			return false;
		}
		try {
			// Both versions pass through getVersionString first, so a suffix such as "10.0
			// (build)" is cut before the format check; any other malformed value throws here and
			// the method returns false.
			ComparableVersion instanceVersion = new ComparableVersion(getInstanceVersion());
			ComparableVersion baseVersion = new ComparableVersion(getBaseVersion());

			boolean isBaseVersionEmpty = baseVersion.isEmpty();

			// An empty base version, meaning SI_VERSION has no row for the suite, never counts as
			// a staged rollout, even when the properties file has a version.
			if (isBaseVersionEmpty || instanceVersion.compareTo(baseVersion) <= 0) {
				return false;
			} else {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * This function checks the current version of base application framework for
	 * the specified feature (featureVersion) and returns true if the specified
	 * feature is enabled otherwise returns false.
	 * 
	 * @param featureVersionString
	 * @return
	 */
	public static boolean isFeatureEnabled(String featureVersionString) {
		// A blank base version compares below every non-empty feature version, so features report
		// disabled when the database has no version row.
		ComparableVersion baseVersion = new ComparableVersion(getBaseVersion());
		ComparableVersion featureVersion = new ComparableVersion(getVersionString(featureVersionString));

		if (baseVersion.compareTo(featureVersion) < 0) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the Version attribute of the first child whose Prefix matches, ignoring case, or
	 * null if none matches.
	 */
	private static String getVersionFromXMLByModulePrefix(YFCElement versionsXML, String modulePrefix) {
		String versionString = null;

		YFCIterable<YFCElement> yitr = versionsXML.getChildren("Version");
		Iterator<YFCElement> itr = yitr.iterator();

		while (itr.hasNext()) {
			YFCElement versionElement = itr.next();
			String modulePrefixFromXML = versionElement.getAttribute("Prefix");

			if (modulePrefixFromXML != null && modulePrefixFromXML.equalsIgnoreCase(modulePrefix)) {
				versionString = versionElement.getAttribute("Version");
				break;
			}
		}
		return versionString;
	}

	/**
	 * This function formats version String and returns formatted version.
	 * 
	 * @param version
	 * @return
	 */
	private static String getVersionString(String version) {
		// Null and blank input are returned unchanged and not trimmed, so ComparableVersion can
		// still treat them as empty.
		if (version == null || version.trim().length() == 0) {
			return version;
		} else {
			// Drop any parenthesized suffix
			if (version.indexOf("(") != -1) {
				version = version.substring(0, version.indexOf("("));
			}
			return version.trim();
		}
	}

	/**
	 * This function returns Version Comments from database for specified module.
	 * 
	 * @param oInfo
	 * @return
	 * @throws Exception
	 */
	private static String getVersionCommentsFromDb(ModuleVersionInfo oInfo) throws Exception {
		YCPContext ctx = null;
		StringBuffer versionBuffer = new StringBuffer();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ctx = new YCPContext("system", "system");
			Connection con = ctx.getConnectionForTable("SI_VERSION");
			String sqlQuery = "SELECT SI_COMMENTS FROM SI_VERSION WHERE PRODUCT_LABEL=?";
			ps = con.prepareStatement(sqlQuery);
			ps.setString(1, oInfo.getModuleName());
			ps.execute();
			rs = ps.getResultSet();
			while (rs.next()) {
				versionBuffer.append(rs.getString("SI_COMMENTS"));
			}
		} finally 
		{
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
				if (ctx != null) {
					ctx.close();
				}
			} catch (SQLException e) {
				throw new YFCException(e);
			}
		}
		return versionBuffer.toString();
	}
	
	public static void setVersionText(ModuleVersionInfo oInfo) {
		String version = "";
		try {
			// Lookup order is properties file, then database, then a classpath file named after
			// the prefix, for example "/com/obbenor/ycpversion.txt" for prefix "ycp"; the
			// file is read only when the earlier sources give null or "".
			version = getVersionInfoFromProperties(oInfo.getModulePrefix());
			if (version == null || version.trim().length() == 0) {
				version = getVersionInfoFromDb(oInfo);
			}
			// A database failure skips this setter, so the module keeps its previous version
			// unless the classpath file is found.
			oInfo.setModuleVersion(version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (version == null || version.equals("")) {
			try {
				String sFileName = "";
				sFileName = "/com/obbenor/" + oInfo.getModulePrefix() + "version.txt";
				InputStream in = null;
				try {
					in = VersionManager.class.getResourceAsStream(sFileName);
					if (in != null) {
						BufferedReader br = null;
						try {
							br = new BufferedReader(new InputStreamReader(in));
							// Only the first line of the file is used as the version.
							oInfo.setModuleVersion(br.readLine());
						} finally {
							if (br != null) {
								br.close();
							}
						}
					}
				} finally {
					if (in != null) {
						in.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static class VersionSorter implements Comparator {
		public int compare(Object o1, Object o2) {
			ModuleVersionInfo mv1 = (ModuleVersionInfo)o1;
			ModuleVersionInfo mv2 = (ModuleVersionInfo)o2;
			// YCP should always be top
			if (mv1.getModulePrefix().equalsIgnoreCase("YCP")) {
				return -1;
			}
			if (mv2.getModulePrefix().equalsIgnoreCase("YCP")) {
				return 1;
			}
			// PCAs should be at the bottom
			if (mv1.isPCA == false && mv2.isPCA == false)  {
				return mv1.getModuleName().compareTo(mv2.getModuleName());
			}else if (mv1.isPCA == true && mv2.isPCA == false) {
				return 1;
			}
			else if (mv1.isPCA == false && mv2.isPCA == true) {
				return -1;
			}
			else {
				return mv1.getModuleName().compareTo(mv2.getModuleName());
		    }
		}
	}

	static class ComparableVersion implements Comparable<ComparableVersion> {

		private String iVersion = null;

		public ComparableVersion(String version) {
			// Blank or null is accepted and stored as is, so callers can compare a version that
			// was never found; anything else must be dot-separated digits such as "10.0.1",
			// otherwise construction throws.
			if (version != null && version.trim().length() > 0 && !version.matches("[0-9]+(\\.[0-9]+)*")) {
				throw new YFCException("Invalid version format");
			}
			iVersion = version;
		}

		public final String get() {
			return iVersion;
		}

		@Override
		public final String toString() {
			return iVersion;
		}

		/**
		 * Checks whether the version is empty
		 * 
		 * @return
		 */
		public final boolean isEmpty() {
			if (get() == null || get().trim().length() == 0) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Compares this instance with another version instance and returns an integer
		 * which is: 1- greater, 0-equal or -1 less than the other
		 */
		
		@Override
		public int compareTo(ComparableVersion that) {
			if (that == null) {
				return 1;
			}

			// An empty version sorts below any non-empty one, and two empty versions are equal.
			if (isEmpty() && that.isEmpty()) {
				return 0;
			}

			else if (that.isEmpty()) {
				return 1;
			}

			else if (isEmpty()) {
				return -1;
			}

			// array of the parts
			String[] thisParts = get().split("\\.");
			String[] thatParts = that.get().split("\\.");

			// length of the longest version string
			int length = Math.max(thisParts.length, thatParts.length);

			// Missing trailing parts count as 0, so "10.0" equals "10.0.0" and "10.1" is greater
			// than "10.0.9"; parts are compared as integers, so "10.10" is greater than "10.9".
			for (int i = 0; i < length; i++) {
				// Parse version parts or default to 0 if the version length not same
				int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
				int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;

				// compare version strings
				if (thisPart < thatPart)
					return -1;
				if (thisPart > thatPart)
					return 1;
			}
			return 0;
		}
	}

	public static class ModuleVersionInfo {
		String modulePrefix = "";
		String moduleName = "";
		String moduleVersion = "";
		boolean isPCA = false;
		String moduleComment = "";

		public String getModuleName() {
			return moduleName;
		}

		public void setModuleName(String name) {
			moduleName = name;
		}

		public String getModulePrefix() {
			return modulePrefix;
		}

		public void setModulePrefix(String prefix) {
			modulePrefix = prefix;
		}
		
		public void setModuleComment(String comment) {
			moduleComment = comment;
		}

		public String getModuleComment() {
			return moduleComment;
		}

		public String getModuleVersion() {
			return moduleVersion;
		}

		public void setModuleVersion(String versionDescription) {
			moduleVersion = versionDescription;
		}

		public boolean getIsPCA() {
			return isPCA;
		}

		public void setIsPCA(boolean isPCA) {
			this.isPCA = isPCA;
		}

		public YFCElement getXML(YFCDocument oDoc) {
			YFCElement pcaElem = oDoc.createElement("Version");
			pcaElem.setAttribute("Name", moduleName);
			pcaElem.setAttribute("Version", moduleVersion);
			pcaElem.setAttribute("IsPCA", isPCA);
			pcaElem.setAttribute("Prefix", modulePrefix);
			return pcaElem;
		}
	}

	private static YFCElement versionsXML = null;
	
	/**
	 * The tree is built on the first call and cached, so modules added later are not included.
	 * Callers after the first get a deep copy in a new document, and changing it leaves the cache
	 * unchanged; the first caller gets the cached element itself.
	 */
	public static synchronized YFCElement getVersionsXML() {
		if (versionsXML != null) {
			YFCDocument newDoc = YFCDocument.createDocument();
			YFCElement newRoot = newDoc.importNode(versionsXML, true);
			newDoc.appendChild(newRoot);
			return newRoot;
		}
		List colVersions = getVersionList();
		YFCDocument oDoc = YFCDocument.createDocument("Versions");
		versionsXML = oDoc.getDocumentElement();
		Iterator iter = colVersions.iterator();
		while (iter.hasNext()) {
			ModuleVersionInfo oInfo = (ModuleVersionInfo) iter.next();
			YFCElement moduleElem = oInfo.getXML(oDoc);
			String version = "";
			String comment = "";
			try {
				version = getVersionInfoFromProperties(oInfo.getModulePrefix());
				if (version == null || version.trim().length() == 0) {
					version = getVersionInfoFromDb(oInfo);
				}
				// comment is always "" at this point, so the module name always becomes the
				// comment.
				if (comment == null || comment.trim().length() == 0) {
					comment = oInfo.getModuleName();
				}
				// Modules with no version from properties or the database are left out of the XML;
				// the classpath version file is not checked here.
				if (version != null && version.trim().length() != 0) {
					oInfo.setModuleVersion(version);
					oInfo.setModuleComment(comment);
					moduleElem.setAttribute("Version", version);
					moduleElem.setAttribute("Comment", comment);
					versionsXML.appendChild(moduleElem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return versionsXML;
	}

	/**
	 * The returned list is sorted with YCP first and PCA modules last, which sets the order of the
	 * Version elements.
	 */
	private static List getVersionList() {
		List col = new ArrayList();
		Iterator iter = versionsMap.keySet().iterator();
		while (iter.hasNext()) {
			String sModule = (String) iter.next();
			ModuleVersionInfo oInfo = (ModuleVersionInfo) versionsMap.get(sModule);
			col.add(oInfo);
		}
		Collections.sort(col, new VersionSorter());
		return col;
	}
}
