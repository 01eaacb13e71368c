package com.obbenor.woodstock.install.utils;

import com.obbenor.woodstock.install.interfaces.IXAPIProcess;
import com.obbenor.woodstock.install.module_loader.ServiceInstall;
import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import driver.inpp;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * <p>
 * Locates the xapi directories below installed_data, merges their module
 * files into the repository, copies the XSLs and runs the XAPI processing and
 * template substitution through the dynamically loaded XAPIWrapper.
 * </p>
 */

public class ProcessXAPI
{
	/**
	 * Absolute paths of every xapi location handed to mergeModuleXML, shared by all instances and
	 * guarded by synchronizing on the set itself.
	 */
	private static Set<File> processedSet = new HashSet<File>();

	/**
	 * Answers whether a directory was merged by any ProcessXAPI run; the lookup uses the absolute
	 * form, the same form the merge loop stores.
	 */
	public static boolean isProcessedFile(File f)
	{
		synchronized (processedSet)
		{
			return processedSet.contains(f.getAbsoluteFile());
		}
	}

	/** Contains list of property files */
	String cfgFile;

	/** Holds properties read from cfg file */
	Properties cfgProps = null;

	/** Directory where the product is installed */
	String installDir = null;;

	/** Vector filled with files that need to be merged */
	Vector<String> xapiLocations;

	/** XSL DIR */
	String xslDirLocation = "";

	/** start and end times used to calculate XAPI total installation time */
	long _startTime = 0;
	long _endTime = 0;

	/**
	 * The timer starts at construction, so IXAPITiming covers everything from here to the end of
	 * processTemplates.
	 */
	public ProcessXAPI()
	{
		_startTime = System.currentTimeMillis();
	}

	/**
	 * Loads cfgFile and reads INSTALL_DIR. If xapiDeployer.xml exists in
	 * PROP_DIR, calls findXAPIs(), mergeModulesXML(), process() and
	 * processTemplates().
	 * 
	 * @param cfgFile
	 *            List of properties and values necessary during installation
	 */
	public void processXAPI(String cfgFile) throws ServiceInstallException
	{
		this.cfgFile = cfgFile;

		cfgProps = CommonUtils.LoadPropertiesFile(cfgFile);

		// The properties are dereferenced here before the null check below, so a null result from
		// LoadPropertiesFile fails at this line rather than reaching the else branch.
		this.installDir = cfgProps.getProperty("INSTALL_DIR");

		if (cfgProps != null)
		{
			String propDir = (String) cfgProps.get("PROP_DIR");
			File eFile = new File(propDir + File.separator + "xapiDeployer.xml");
			// Without xapiDeployer.xml in PROP_DIR the whole XAPI step is skipped silently and
			// without an exception.
			if (eFile.exists())
			{
				if (IInstallG.DEBUG)
				{
					System.out.println("ProcessXAPI.processXAPI() Successfully loaded the properties file: " + cfgFile);
				}

				if ((installDir == null) || (installDir.length() == 0))
				{
					throw new ServiceInstallException("ProcessXAPI.processXAPI() Failed to obtain INSTALL_DIR from: " + cfgFile);
				}

				// Order matters: findXAPIs fills xapiLocations, process sets xslDirLocation, and
				// processTemplates needs both.
				findXAPIs(installDir);
				mergeModulesXML();
				process(installDir + File.separator + "repository");
				processTemplates(xapiLocations);
			}
		}
		else
		{
			throw new ServiceInstallException("ProcessXAPI.processXAPI() Failed to load properties file: " + cfgFile);
		}

	}

	/**
	 * Merges all the xapi modules property files.
	 */
	private void mergeModulesXML() throws ServiceInstallException
	{
		String repositoryDir = installDir + File.separator + "repository" + File.separator + "xapi";

		IXAPIProcess xProc = null;
		try
		{
			// dynamically load util package from installed data ..
			xProc = (IXAPIProcess) Class.forName("com.obbenor.woodstock.install.XAPIWrapper").newInstance();
		} catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

		for (int i = 0; i < xapiLocations.size(); i++)
		{
			String tmp = xapiLocations.elementAt(i);
			synchronized (processedSet)
			{
				// The location is recorded as processed before its merge runs, so it stays
				// recorded even if mergeModuleXML throws.
				processedSet.add(new File(tmp).getAbsoluteFile());
			}
			xProc.mergeModuleXML(new File(tmp), new File(repositoryDir));
		}

	}

	/**
	 * Processes the templates of the XSL location first, then of every other
	 * xapi location.
	 * 
	 * @param list
	 *            xapi locations
	 * @throws ServiceInstallException
	 */
	private void processTemplates(Vector<String> list) throws ServiceInstallException
	{
		Vector<String> tmpList = new Vector<String>();
		// Works on a copy so that removing the XSL location below leaves xapiLocations unchanged.
		tmpList.addAll(list);
		if ((tmpList == null) || (tmpList.size() == 0))
		{
			return;
		}

		String repositoryDir;

		try
		{
			// dynamically load util package from installed data ..
			IXAPIProcess xProc = (IXAPIProcess) Class.forName("com.obbenor.woodstock.install.XAPIWrapper").newInstance();

			// Templates run on the parent of the xapi location; for example
			// ".../installed_data/foo/xapi" gives ".../installed_data/foo".
			repositoryDir = xslDirLocation.substring(0, xslDirLocation.lastIndexOf(File.separatorChar));
			if (IInstallG.DEBUG)
			{
				System.out.println("[ProcessXAPI] processing templates for: " + repositoryDir);
			}

			// The XSL location's parent is processed first, then every other location once each.
			xProc.processTemplates(cfgProps, repositoryDir);

			tmpList.remove(xslDirLocation);

			for (String s : tmpList)
			{
				repositoryDir = s.substring(0, s.lastIndexOf(File.separatorChar));
				if (IInstallG.DEBUG)
				{
					System.out.println("[ProcessXAPI] processing templates for: " + repositoryDir);
				}

				xProc.processTemplates(cfgProps, repositoryDir);
			}

		} catch (Exception e)
		{
			// Any failure stops the remaining templates, but the timing below is still recorded.
			e.printStackTrace();
		}

		_endTime = System.currentTimeMillis();
		ServiceInstall.IXAPITiming = _endTime - _startTime;

	}

	/**
	 * Collects every directory below installed_data that is named xapi or
	 * contains a modules.xml.
	 * 
	 * @param installDir
	 *            installation directory
	 * @throws ServiceInstallException
	 */
	private void findXAPIs(String installDir) throws ServiceInstallException
	{
		// Replaced on every call, so locations from an earlier run are not kept.
		xapiLocations = new Vector<String>();

		FileFilter filter = new FileFilter()
		{
			@Override
			public boolean accept(File f)
			{
				// A directory matches when it is named xapi or directly holds a modules.xml.
				return f.isDirectory() && ("xapi".equals(f.getName()) || (new File(f, "modules.xml").exists()));
			}
		};

		if (IInstallG.DEBUG)
		{
			System.out.println("[ProcessXAPI] searching for modules.xml in: " + installDir + File.separator + "installed_data");
		}

		List<File> findDirs = CommonUtils.recursiveFileSearch(installDir + File.separator + "installed_data", filter);

		if (IInstallG.DEBUG)
		{
			System.out.println("[ProcessXAPI] " + findDirs.size() + " occurrences found");
		}

		for (File d : findDirs)
		{
			System.out.println("[ProcessXAPI] Found XAPI location: " + d);
			xapiLocations.add(d.getAbsolutePath());
		}
	}

	private void prepareAndMunge(File inFile) throws ServiceInstallException
	{
		// xapiDeployer file found ?
		if (!inFile.exists())
		{
			Vector<String> foundFiles = null;
			String dir = installDir + File.separator + "installed_data" + File.separator + "platform_afc" + File.separator + "files" + File.separator + "properties";

			System.out.println("Checking " + dir + " for xapiDeployer.xml.in");
			// Find file in standard location
			foundFiles = CommonUtils.FindFilesRecursive(dir, new FileTypeFilter(new String[]
			{ "xapiDeployer.xml.in" }));
			// The full search of installed_data runs only when the standard properties directory
			// yields nothing.
			if (foundFiles == null || foundFiles.size() == 0)
			{
				// If not found in standard location, search all of
				// installed_data (could be slow)
				System.out.println("Couldn't find xapiDeployer.xml.in at " + dir + " initiating full search (this will be slow.");
				foundFiles = CommonUtils.FindFilesRecursive(installDir + File.separator + "installed_data", new FileTypeFilter(new String[]
				{ "xapiDeployer.xml.in" }));
			}
			// Only the first file found is used, copied next to inFile with an ".in" suffix and
			// munged into inFile.
			if (foundFiles.size() > 0)
			{
				System.out.println("Processing for xapiDeployer.xml.in");
				CommonUtils.copyFile(foundFiles.elementAt(0), inFile.toString() + ".in");
				Vector<String> configFiles = new Vector<String>();
				configFiles.add(cfgFile);
				inpp munger = new inpp(configFiles);
				// On OS390 and ZOS the output is written in Cp1047 instead of UTF-8.
				if (OSSetup.DetermineOS().equals("OS390") || OSSetup.DetermineOS().equals("ZOS"))
				{
					munger.mungeFile(inFile.toString() + ".in", inFile.toString(), "UTF-8", "Cp1047");
				}
				else
				{
					munger.mungeFile(inFile.toString() + ".in", inFile.toString(), "UTF-8");
				}
			}
		}

	}

	/**
	 * Copies the XSLs of the first xapi location that has an xsl directory
	 * into repository/xapi/xsl, then runs the XAPI processing on
	 * repositoryDir.
	 * 
	 * @param repositoryDir
	 *            repositoryDir
	 */
	public void process(String repositoryDir)
	{
		File xslDir = null;

		// The first location is tried first; an empty xapiLocations fails here with an index
		// exception.
		xslDir = new File(xapiLocations.elementAt(0) + File.separator + "xsl");
		xslDirLocation = xapiLocations.elementAt(0);

		// Stops at the first location whose xsl directory exists; if none exists, xslDir and
		// xslDirLocation remain those of the last location.
		for (int i = 1; !xslDir.exists() && i < xapiLocations.size(); i++)
		{
			xslDir = new File(xapiLocations.elementAt(i) + File.separator + "xsl");
			xslDirLocation = xapiLocations.elementAt(i);
			if (IInstallG.DEBUG)
			{
				System.out.println("[ProcessXAPI] - searching for XSLs ... " + xslDir);
			}
		}

		if (IInstallG.DEBUG)
		{
			System.out.println("[ProcessXAPI] - found XSLs at: " + xslDir);
		}

		// listFiles returns null when xslDir does not exist, so the loop below would then fail.
		File[] xsls = xslDir.listFiles();
		// copy xsls first.
		CommonUtils.MkDirs(installDir + File.separator + "repository" + File.separator + "xapi" + File.separator + "xsl");
		for (File currentXsl : xsls)
		{

			if (IInstallG.DEBUG)
			{
				System.out.println("[ProcessXAPI].process - Copying: " + currentXsl);
			}
			// copy the XSL
			CommonUtils.copyFile(currentXsl, new File(installDir + File.separator + "repository" + File.separator + "xapi" + File.separator + "xsl" + File.separator + currentXsl.getName()));

		}

		if (IInstallG.DEBUG)
		{
			System.out.println("[ProcessXAPI] - Processing: " + repositoryDir);
		}

		try
		{
			// dynamically load util package from installed data ..
			IXAPIProcess xProc = (IXAPIProcess) Class.forName("com.obbenor.woodstock.install.XAPIWrapper").newInstance();
			// Runs after the XSL copy, so repository/xapi/xsl is already filled when processXAPI
			// starts.
			xProc.processXAPI(cfgProps, repositoryDir, "");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
