/*
 * Keeps a class search path in two places at once: the URL list of a URLClassLoader and a
 * line-based text file of "TYPE=path" entries. Each add or remove call splits its path argument on
 * the platform separator and registers entries with a loader (by default the lazily created
 * singleton from getLoader) and with the shared PackageClassLoader if one was set. It then
 * rewrites the file through a sibling ".new" copy and copies that copy back over the original.
 * Entries can go at the head, at the tail, or beside a line containing a key. For file names
 * ending in ".in", the install directory inside a written path is swapped for the &INSTALL_DIR;
 * token, and removal can expand that token again to compare.
 */
package com.obbenor.woodstock.ldr;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers do the work; the instances serve as URL holders whose protected addURL is
 * reachable from this class's static code.
 */
public class DynamicClassLoader extends URLClassLoader
{

	/**
	 * Resource-type codes passed as resource_type; a switch maps each to its *_TYPE string plus
	 * "=" as the line prefix, so DB_JAR with /lib/d.jar writes "DB_JAR=/lib/d.jar".
	 */
	public static final int DB_JAR = 1;
	public static final int XERCES_JAR = 2;
	public static final int VENDOR_JAR = 3;
	public static final int PROPERTIES = 4;
	/**
	 * Prefix texts for file lines; they are public and non-final, so changing one alters what
	 * every later add writes and every remove matches.
	 */
	public static String DB_JAR_TYPE = "DB_JAR";
	public static String XERCES_JAR_TYPE = "XERCES_JAR";
	public static String VENDOR_JAR_TYPE = "VENDOR_JAR";
	public static String PROPERTIES_TYPE = "PROPERTIES";
	
	/**
	 * Used only by the two singleton getters; URLClassLoader(URL[]) starts with no URLs and the
	 * system class loader as parent.
	 */
	private DynamicClassLoader()
	{
		super(new URL[0]);
	}
	
	/**
	 * Lets callers build loaders with their own parent and starting URLs, to pass into the
	 * overloads that take a loader.
	 */
	public DynamicClassLoader(URL[] urls,ClassLoader parent)
	{
		super(urls, parent);
	}
	
	/**
	 * Synchronized on the class so concurrent first calls share one instance; every overload given
	 * a null loader falls back to this one.
	 */
	public static synchronized DynamicClassLoader getLoader()
	{
		if (instance == null)
		{
			instance = new DynamicClassLoader();
		}
		
		return instance;
	}
	
	/**
	 * A second, separate lazy singleton; URLs added to one are not seen by the other.
	 */
	public static synchronized DynamicClassLoader getAELoader()
	{
		if (instanceAE == null)
		{
			instanceAE = new DynamicClassLoader();
		}
		
		return instanceAE;
	}
	/**
	 * Once set, the add paths also hand each entry URL to this loader's appendToClasspath.
	 */
	public static void setPackageClassLoader(PackageClassLoader ldr)
	{
		pcl = ldr;
	}

	/**
	 * Head insertion into the default loader.
	 */
	public static boolean prependToSearchPathAndFile(String name, String filePath, int resource_type)
	{
		return addToSearchPathAndFile(name,filePath,resource_type,"head");
	}
	
	/**
	 * type picks insertion before or after the first line containing key; any other type returns
	 * false without touching loader or file. Both branches use the default loader.
	 */
	public static boolean midpendToSearchPathAndFile(String name, String filePath, int resource_type, String type, String key)
	{
		if ("before".equals(type))
		{
			return addBeforeToSearchPathAndFile(name, filePath, resource_type, key, DynamicClassLoader.getLoader());
		}
		else if ("after".equals(type))
		{
			return addAfterToSearchPathAndFile(name, filePath, resource_type, key, DynamicClassLoader.getLoader());
		}
		else
		{
			return false;
		}
	}

	/**
	 * Search files named with ".in" get paths written in token form through replaceInstDir.
	 */
	private static boolean isMungeable(String filePath)
	{
		return filePath.endsWith(".in");
	}
	
	/**
	 * For each token, inserts its line just before the first line of filePath containing key, or
	 * at the end if none does. Example: lines A, K1, B with key K become A, new, K1, B. The
	 * classpath vector holds lines read plus the inserted line, so a later matching line does not
	 * get a second copy.
	 */
	protected static boolean addBeforeToSearchPathAndFile(String name, String filePath, int resource_type, String key, DynamicClassLoader loader)
	{
		boolean isOK = true;
		int completed = -1;
		
		// Tokens split on ";" under Windows and ":" elsewhere; split takes a regex, but neither
		// character is special in one.
		String osName = System.getProperty("os.name").toUpperCase();
		String delim = ":";
		if (osName.indexOf("WINDOWS") != -1)
		{
			delim = ";";
		}
		
		String[] tokens = name.split(delim);
		
		for (int i=0; i<tokens.length; i++)
		{
			// Per-token record of lines already output, used only to spot duplicates of newLine.
			Vector classpath = new Vector(50);
			
			File entry = new File(tokens[i]);
			
			// A missing entry only warns, and only when verbose; it is still registered and
			// written.
			if (!entry.exists())
			{
				if (verbose)
				if (verbose)
					System.out.println("WARNING: DynamicClassLoader addToSearchPathAndFile- entry does not exist for '"+entry.getAbsolutePath()+"'");
			}
			
			File searchFile = new File(filePath);
			File newSearchFile = new File(filePath+".new");
			// The temporary copy is removed at JVM exit, not after each copy.
			newSearchFile.deleteOnExit();
			FileOutputStream fos = null;
			BufferedReader br = null;
			PrintWriter pw = null;
			
			// Assigning the parameter here keeps the default loader for the remaining tokens too.
			if (loader == null)
			{
				loader = DynamicClassLoader.getLoader();
			}
			
			try
			{
				
				// Registers the URL unless the default loader from getLoader already lists it.
				if (!containsURL(entry.toURL()))
				{
					loader.addURL(entry.toURL());
					
					if (pcl != null)
					{
						pcl.appendToClasspath(entry.toURL());
					}
				}
				
				// Creating an empty search file when absent lets the reader open it;
				// FileOutputStream then truncates the .new file.
				searchFile.createNewFile();
				newSearchFile.createNewFile();
				
				fos = new FileOutputStream(newSearchFile);
				br = new BufferedReader(new FileReader(searchFile));
				
				pw = new PrintWriter(fos);
				
				String newLine = null;
		
				
				String pre = null;
				// An unknown resource_type still writes the line under the VENDOR_JAR prefix, but
				// the method returns false.
				switch (resource_type)
				{
					case DB_JAR :
						pre = DB_JAR_TYPE+"=";
						break;
					case XERCES_JAR:
						pre = XERCES_JAR_TYPE+"=";
						break;
					case VENDOR_JAR:
						pre = VENDOR_JAR_TYPE+"=";
						break;
					case PROPERTIES:
						pre = PROPERTIES_TYPE+"=";
						break;
					default:
						isOK = false;
						pre = VENDOR_JAR_TYPE+"=";
				}
				
				// getAbsolutePath resolves relative tokens against user.dir, so a jar given
				// relatively or absolutely yields the same line.
				newLine = pre+entry.getAbsolutePath();
				// Written instead of newLine only when the search file name ends in ".in".
				String mungeable = replaceInstDir(newLine);
				String line = null;
				
				boolean written = false;
				
				while ((line = br.readLine()) != null)
				{
					// Substring test, so key can be any fragment of a line.
					if (line.contains(key))
					{
						if (! classpath.contains(newLine))
						{
					
							if (verbose)
								System.out.println("INFO: DynamicClassLoader - found: "+key+" adding: "+ entry.getAbsolutePath() + " before.");
							
							if (isMungeable(filePath))
							{
								pw.println(mungeable);
							}
							else
							{
								pw.println(newLine);
							}

							// Records the plain form even when the token form was written, so
							// duplicate checks key on newLine.
							classpath.add(newLine);
							
						}
					}
					
					classpath.add(line);
					pw.println(line);
				}
				
				completed = i;
				// No line contained key, or the file was empty, so the entry goes last.
				if (! classpath.contains(newLine))
				{
				
					if (verbose)
						System.out.println("INFO: DynamicClassLoader - could not find: "+key+" in: " + filePath +" adding: "+ entry.getAbsolutePath() + " to the end of the classpath.");
				
					if (isMungeable(filePath))
					{
						pw.println(mungeable);
					}
					else
					{
						pw.println(newLine);
					}
					
					
				}
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				isOK = false;
			}
			finally
			{
				// Closing pw flushes the .new contents before copyFile reads them.
				try 
				{
					if (br != null)
					{
						br.close();
					}
					if (pw != null) 
					{
						pw.flush();
						pw.close();
					}
					
					// The .new contents overwrite the search file only when the try block
					// completed for this entry.
					if (completed == i)
						copyFile(newSearchFile.getAbsolutePath(),searchFile.getAbsolutePath());
					
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		
		return isOK;
	}
	
	/**
	 * Inserts each token's line directly after the first line containing key. readahead marks that
	 * the previous line matched; the insertion happens when the next line is read, before that
	 * line is echoed. Example: A, K1, B with key K become A, K1, new, B; if K1 is last, nothing
	 * follows and the tail branch appends the line, with the same result.
	 */
	protected static boolean addAfterToSearchPathAndFile(String name, String filePath, int resource_type, String key, DynamicClassLoader loader)
	{
		boolean isOK = true;
		int completed = -1;
		
		String osName = System.getProperty("os.name").toUpperCase();
		String delim = ":";
		if (osName.indexOf("WINDOWS") != -1)
		{
			delim = ";";
		}
		
		String[] tokens = name.split(delim);
		
		for (int i=0; i<tokens.length; i++)
		{
			Vector classpath = new Vector(50);
			
			File entry = new File(tokens[i]);
			
			if (!entry.exists())
			{
				if (verbose)
				if (verbose)
					System.out.println("WARNING: DynamicClassLoader addToSearchPathAndFile- entry does not exist for '"+entry.getAbsolutePath()+"'");
			}
			
			File searchFile = new File(filePath);
			File newSearchFile = new File(filePath+".new");
			newSearchFile.deleteOnExit();
			FileOutputStream fos = null;
			BufferedReader br = null;
			PrintWriter pw = null;
			
			if (loader == null)
			{
				loader = DynamicClassLoader.getLoader();
			}
			
			try
			{
				
				if (!containsURL(entry.toURL()))
				{
					loader.addURL(entry.toURL());
					
					if (pcl != null)
					{
						pcl.appendToClasspath(entry.toURL());
					}
				}
				
				searchFile.createNewFile();
				newSearchFile.createNewFile();
				
				fos = new FileOutputStream(newSearchFile);
				br = new BufferedReader(new FileReader(searchFile));
				
				pw = new PrintWriter(fos);
				
				String newLine = null;
		
				
				String pre = null;
				switch (resource_type)
				{
					case DB_JAR :
						pre = DB_JAR_TYPE+"=";
						break;
					case XERCES_JAR:
						pre = XERCES_JAR_TYPE+"=";
						break;
					case VENDOR_JAR:
						pre = VENDOR_JAR_TYPE+"=";
						break;
					case PROPERTIES:
						pre = PROPERTIES_TYPE+"=";
						break;
					default:
						isOK = false;
						pre = VENDOR_JAR_TYPE+"=";
				}
				
				newLine = pre+entry.getAbsolutePath();
				String mungeable = replaceInstDir(newLine);
				String line = null;
				
				// Starts true so nothing is inserted until a key line has been seen.
				boolean written = true;
				boolean readahead = false;
				
				while ((line = br.readLine()) != null)
				{
					if (readahead)
					{
						if (!written)
						{
							
							// Skips the insert when the line right after the key already holds
							// newLine, so rerunning on an updated file adds no copy.
							if (! classpath.contains(newLine) && !line.contains(newLine))
							{
								if (verbose)
									System.out.println("INFO: DynamicClassLoader - found: "+key+" adding: "+ entry.getAbsolutePath() + " after.");
								
								if (isMungeable(filePath))
								{
									pw.println(mungeable);
								}
								else
								{
									pw.println(newLine);
								}
								
								classpath.add(newLine);
								
							}
							
							readahead = false;
							written = true;
						}
					}
					
					classpath.add(line);
					pw.println(line);
					
					
					// Checked after echoing, so a key line right after another re-arms readahead;
					// classpath then holds newLine and blocks a second insert.
					if (line.contains(key))
					{
						readahead = true;
						written = false;
					}

				}
				completed = i;
				
				
				
				// Reached when no key line led to an insertion, including a key on the last line.
				if (! classpath.contains(newLine))
				{
				
					if (verbose)
						System.out.println("INFO: DynamicClassLoader - could not find: "+key+" in: " + filePath +" adding: "+ entry.getAbsolutePath() + " to the end of the classpath.");
				
					if (isMungeable(filePath))
					{
						pw.println(mungeable);
					}
					else
					{
						pw.println(newLine);
					}
						
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				isOK = false;
			}
			finally
			{
				try 
				{
					if (br != null)
					{
						br.close();
					}
					if (pw != null) 
					{
						pw.flush();
						pw.close();
					}
					
					// On an exception the original file is kept; the .new file waits for
					// deleteOnExit.
					if (completed == i)
						copyFile(newSearchFile.getAbsolutePath(),searchFile.getAbsolutePath());
					
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		
		return isOK;
	}
	
	/**
	 * Tail insertion into the default loader.
	 */
	public static boolean appendToSearchPathAndFile(String name, String filePath, int resource_type)
	{
		return addToSearchPathAndFile(name,filePath,resource_type,"tail");
	}

	/**
	 * Uses the default loader.
	 */
	public static boolean addToSearchPathAndFile(String name, String filePath, int resource_type, String location)
	{
		return addToSearchPathAndFile(name, filePath, resource_type, location, DynamicClassLoader.getLoader());
	}
	
	/**
	 * location "head" writes the line first, "tail" appends it last, and any other value inserts
	 * it before the first line ending with that text. Each token runs a full read, rewrite and
	 * copy cycle, so later tokens see lines written for earlier ones.
	 */
	public static boolean addToSearchPathAndFile(String name, String filePath, int resource_type, String location, DynamicClassLoader loader)
	{
		boolean isOK = true;
		int completed = -1;
		
		String osName = System.getProperty("os.name").toUpperCase();
		String delim = ":";
		if (osName.indexOf("WINDOWS") != -1)
		{
			delim = ";";
		}
		
		String[] tokens = name.split(delim);
		
		for (int i=0; i<tokens.length; i++)
		{
			Vector classpath = new Vector(50);
			File entry = new File(tokens[i]);
			
			if (!entry.exists())
			{
				if (verbose)
					System.out.println("WARNING: DynamicClassLoader addToSearchPathAndFile- entry does not exist for '"+entry.getAbsolutePath()+"'");
			}
			
			File searchFile = new File(filePath);
			File newSearchFile = new File(filePath+".new");
			newSearchFile.deleteOnExit();
			FileOutputStream fos = null;
			BufferedReader br = null;
			PrintWriter pw = null;
			
			boolean containsLookAhead = false;
			
			if (loader == null)
			{
				loader = DynamicClassLoader.getLoader();
			}
			
			try
			{
				
				
				
				// Scanned before writing because the head line is emitted before the file is read;
				// without it, a name present further down would be written again at the top. It
				// tests the whole name argument, not the current token.
				containsLookAhead = checkExistsLookAhead(name, filePath);
				
				// Here only existing entries are registered, and the duplicate check uses the same
				// loader that receives the URL.
				if (entry.exists())
				{
				
					if (!containsURL(entry.toURL(), loader))
					{
						
						loader.addURL(entry.toURL());
						
						if (pcl != null)
						{
							pcl.appendToClasspath(entry.toURL());
						}
					}
				}
				
				searchFile.createNewFile();
				newSearchFile.createNewFile();
				
				fos = new FileOutputStream(newSearchFile);
				br = new BufferedReader(new FileReader(searchFile));
				
				pw = new PrintWriter(fos);
				
				String newLine = null;
		
				
				String pre = null;
				switch (resource_type)
				{
					case DB_JAR :
						pre = DB_JAR_TYPE+"=";
						break;
					case XERCES_JAR:
						pre = XERCES_JAR_TYPE+"=";
						break;
					case VENDOR_JAR:
						pre = VENDOR_JAR_TYPE+"=";
						break;
					case PROPERTIES:
						pre = PROPERTIES_TYPE+"=";
						break;
					default:
						isOK = false;
						pre = VENDOR_JAR_TYPE+"=";
				}
				
				newLine = pre+entry.getAbsolutePath();
				
				// Case-insensitive, so "HEAD" also takes this branch.
				if (location.equalsIgnoreCase("head") && ! containsLookAhead)
				{
					String mungeable = replaceInstDir(newLine);
					// classpath is still empty here, so this holds whenever the branch is reached;
					// ".in" files record the token form.
					if (! classpath.contains(newLine) && !classpath.contains(mungeable))
					{
						if (isMungeable(filePath))
						{
							pw.println(mungeable);
							classpath.add(mungeable);
						}
						else
						{
							classpath.add(newLine);
							pw.println(newLine);
						}						
					}
				}
				
				String line = null;
				
				boolean written = false;
				
				while ((line = br.readLine()) != null)
				{
					if (!written)
					{
						// A line ending in the location text, including "head" or "tail", triggers
						// this, and the plain newLine is written even for ".in" files.
						if (line.endsWith(location))
						{
							if (! classpath.contains(newLine))
							{
								pw.println(newLine);
							}
	
							written = true;
						}
					}
					
					classpath.add(line);
					pw.println(line);
				}
				
				completed = i;
				if (location.equalsIgnoreCase("tail"))
				{
					String mungeable = replaceInstDir(newLine);
					// Relies on classpath holding every line read. Example: instDir /opt/app and
					// an existing "DB_JAR=&INSTALL_DIR;/lib/d.jar" match mungeable, so
					// "DB_JAR=/opt/app/lib/d.jar" is not appended.
					if (! classpath.contains(newLine)&& !classpath.contains(mungeable))
					{
						if (isMungeable(filePath))
						{
							pw.println(mungeable);
						}
						else
						{
							pw.println(newLine);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				isOK = false;
			}
			finally
			{
				try 
				{
					if (br != null)
					{
						br.close();
					}
					if (pw != null) 
					{
						pw.flush();
						pw.close();
					}
					
					if (completed == i)
						copyFile(newSearchFile.getAbsolutePath(),searchFile.getAbsolutePath());
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		
		return isOK;
	}
	
	/**
	 * True when any line of fileName contains entry as a substring; a missing file yields false,
	 * other read errors propagate to the caller's catch.
	 */
	private static boolean checkExistsLookAhead(String entry, String fileName) throws Exception
	{
		boolean alreadyExists = false;
		
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(fileName));
			String currentLine = br.readLine();
			boolean found = false;
			while (currentLine != null && ! found)
			{
				if (currentLine.contains(entry))
				{
					found = true;
					alreadyExists = true;
				}
				
				currentLine = br.readLine();
			}
		}
		catch (FileNotFoundException fnfe)
		{
			//bury it
		}
		
		return alreadyExists;
	}
	
	/**
	 * Exact-match removal with no install-directory expansion.
	 */
	public static boolean removeFromSearchPathAndFile(String name, String filePath, int resource_type)
	{
		return removeFromSearchPathAndFile(name, filePath, resource_type, false);
	}
	
	/**
	 * installDir lets lines stored with the &INSTALL_DIR; token match the absolute newLine.
	 */
	public static boolean removeFromSearchPathAndFile(String name, String filePath, int resource_type, String installDir)
	{
		return removeFromSearchPathAndFile(name, filePath, resource_type, false, installDir);
	}

	/**
	 * isPreMungeFile true adds substring matching on name plus prefix.
	 */
	public static boolean removeFromSearchPathAndFile(String name, String filePath, int resource_type, boolean isPreMungeFile)
	{
		return removeFromSearchPathAndFile(name, filePath, resource_type, isPreMungeFile, null);
	}
	
	/**
	 * Copies every line except those matching the entry back through .new. A line matches when it
	 * equals "TYPE=absolutePath" ignoring case, or, for pre-munge files, when it contains both the
	 * whole name argument and the prefix.
	 */
	public static boolean removeFromSearchPathAndFile(String name, String filePath, int resource_type, boolean isPreMungeFile, String installDir)
	{
		boolean isOK = true;
		int completed = -1;
		// installDir becomes a replaceFirst replacement, where backslash escapes; doubling keeps
		// Windows paths intact, so C:\app comes out as C:\app.
		if (installDir != null)
			installDir = installDir.replace("\\", "\\\\");
		
		String osName = System.getProperty("os.name").toUpperCase();
		String delim = ":";
		if (osName.indexOf("WINDOWS") != -1)
		{
			delim = ";";
		}
		
		String[] tokens = name.split(delim);
		
		for (int i=0; i<tokens.length; i++)
		{
			Vector classpath = new Vector(50);
			
			File entry = new File(tokens[i]);
			
			if (!entry.exists())
			{
				if (verbose)
					System.out.println("WARNING: DynamicClassLoader addToSearchPathAndFile- entry does not exist for '"+entry.getAbsolutePath()+"'");
			}
			
			File searchFile = new File(filePath);
			File newSearchFile = new File(filePath+".new");
			newSearchFile.deleteOnExit();
			FileOutputStream fos = null;
			BufferedReader br = null;
			PrintWriter pw = null;
			// Always the default loader; this family takes no loader parameter.
			DynamicClassLoader loader = DynamicClassLoader.getLoader();
			
			try
			{
				
				if (entry.exists())
				{
					if (!containsURL(entry.toURL()))
					{
						loader.addURL(entry.toURL());
						
						if (pcl != null)
						{
							pcl.appendToClasspath(entry.toURL());
						}
					}
				}
				
				searchFile.createNewFile();
				newSearchFile.createNewFile();
				
				fos = new FileOutputStream(newSearchFile);
				br = new BufferedReader(new FileReader(searchFile));
				
				pw = new PrintWriter(fos);
				
				String newLine = null;
		
				
				String pre = null;
				switch (resource_type)
				{
					case DB_JAR :
						pre = DB_JAR_TYPE+"=";
						break;
					case XERCES_JAR:
						pre = XERCES_JAR_TYPE+"=";
						break;
					case VENDOR_JAR:
						pre = VENDOR_JAR_TYPE+"=";
						break;
					case PROPERTIES:
						pre = PROPERTIES_TYPE+"=";
						break;
					default:
						isOK = false;
						pre = VENDOR_JAR_TYPE+"=";
				}
				
				newLine = pre+entry.getAbsolutePath();
				
				String line = null;
				
				while ((line = br.readLine()) != null)
				{
					String actualLine = line;
					
					// if we're not dealing with pre-mungeable jars, we need to reset the install directory
					if (!isPreMungeFile && installDir != null)
					{
						// Expands only the first token and only for comparison; with installDir
						// /opt/app, "DB_JAR=&INSTALL_DIR;/lib/d.jar" compares as
						// "DB_JAR=/opt/app/lib/d.jar".
						Matcher matcher = installDirPattern.matcher(line);
						if (matcher.find())
						{
							actualLine = matcher.replaceFirst(installDir);
						}
					}
					if ((isPreMungeFile && actualLine.contains(name) && actualLine.contains(pre)) || actualLine.equalsIgnoreCase(newLine))
					{
						if (classpath.contains(newLine))
						{
							classpath.remove(newLine);
						}
					}
					else
					{
						// Writes line, not actualLine, so kept entries keep their token form.
						classpath.add(line);
						pw.println(line);
					}
				}
				completed = i;
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				isOK = false;
			}
			finally
			{
				try 
				{
					if (br != null)
					{
						br.close();
					}
					if (pw != null) 
					{
						pw.flush();
						pw.close();
					}
					
					if (completed == i)
						copyFile(newSearchFile.getAbsolutePath(),searchFile.getAbsolutePath());
					
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		
		return isOK;	
	}
	
	/**
	 * Null until setPackageClassLoader is called.
	 */
	public static PackageClassLoader getPCL()
	{
		return pcl;
	}


	/**
	 * Uses the default loader.
	 */
	public static boolean appendToSearchPath(String name)
	{
		return appendToSearchPath(name, DynamicClassLoader.getLoader());
	}
	
	/**
	 * Registers each existing token with loader without touching any file. PackageClassLoader gets
	 * every token URL, missing or already present, since that call sits outside both checks. Only
	 * a malformed URL makes the result false, and later tokens are still processed.
	 */
	public static boolean appendToSearchPath(String name, DynamicClassLoader loader)
	{
		boolean isOK = true;
		
		String osName = System.getProperty("os.name").toUpperCase();
		String delim = ":";
		if (osName.indexOf("WINDOWS") != -1)
		{
			delim = ";";
		}
		
		String[] tokens = name.split(delim);
		
		for (int i=0; i<tokens.length; i++)
		{
			File entry = new File(tokens[i]);
			
			if (!entry.exists())
			{
				if (verbose)
					System.out.println("WARNING: DynamicClassLoader appendToSearchPath- entry does not exist for '"+entry.getAbsolutePath()+"'");
			}
			
			if (loader == null)
			{
				loader = DynamicClassLoader.getLoader();
			}
			
			try
			{
				if (entry.exists())
				{
				
					if (!containsURL(entry.toURL(), loader))
					{
						loader.addURL(entry.toURL());
					}
				}
				
				if (pcl != null)
				{
					pcl.appendToClasspath(entry.toURL());
				}
			}
			catch (MalformedURLException murle)
			{
				murle.printStackTrace();
				isOK = false;
			}
		}
		
		return isOK; 
	}
	
	public static String getSearchPath()
	{
		return getSearchPath(DynamicClassLoader.getLoader());
	}
	
	/**
	 * Joins each URL's path part with File.pathSeparator; file:/a/x.jar and file:/b/ give
	 * "/a/x.jar:/b/" on Unix, and an empty loader gives "".
	 */
	public static String getSearchPath(DynamicClassLoader loader)
	{
		if (loader == null)
		{
			loader = DynamicClassLoader.getLoader();
		}
		
		URL[] urls = null;
		StringBuffer sb = new StringBuffer(0);
		
		urls = loader.getURLs();
		
		for (int i=0; i< urls.length; i++)
		{
			sb.append(urls[i].getFile());
			if (i != (urls.length -1) )
			{
				sb.append(File.pathSeparator);
			}
		}
		
		return sb.toString();
		
	}
	
	public static boolean containsURL(URL entry)
	{
		return containsURL(entry,DynamicClassLoader.getLoader());
	}

	/**
	 * Linear scan with URL.equals; it keeps scanning after a match.
	 */
	public static boolean containsURL(URL entry, DynamicClassLoader loader)
	{
		if (loader == null)
		{
			loader = DynamicClassLoader.getLoader();
		}
		
		URL[] urls = null;
		boolean retVal = false;
		
		urls = loader.getURLs();
		
		for (int i=0; i< urls.length; i++)
		{
			if (entry.equals(urls[i]))
			{
				retVal = true;
			}
		}
		
		return retVal;
	}
	
	
	/**
	 * Set lazily by getLoader and getAELoader under the class lock.
	 */
	private static DynamicClassLoader instance = null;
	private static DynamicClassLoader instanceAE = null;
	/**
	 * Each appendToClasspath call on it is guarded by a null check.
	 */
	private static PackageClassLoader pcl = null;
	
	/**
	 * Overwrites target with source's bytes in 1024-byte chunks, reusing the front of a buffer
	 * sized to the whole file. Streams are closed in finally and IOException is rethrown.
	 */
	public static void copyFile(String source, String target) throws IOException
	{
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		int chunkSize = 1024;

		File f = null;

		try
		{
			f = new File(source);
			int len = (int) f.length();
			byte[] b = new byte[len];

			bis = new BufferedInputStream(new FileInputStream(source));
			bos = new BufferedOutputStream(new FileOutputStream(target));

			if (len > chunkSize)
			{

				// Number of whole chunks; len 2500 gives 2, two chunks bring readSize to 2048, and
				// the remaining 452 bytes go after the loop.
				int count = (len / chunkSize);
				int readSize = 0;
				
				for (int i = 0; i < count; i++)
				{
					if ((len - readSize) < chunkSize)
					{
						bis.read(b, 0, (len - readSize));
						bos.write(b, 0, (len - readSize));
						break;
					}
					else
					{
						bis.read(b, 0, chunkSize);
						bos.write(b, 0, chunkSize);
						
						readSize += chunkSize;
					}
				}
				
				// Writes what is left after the whole chunks; for len an exact multiple of 1024
				// that is zero bytes.
				if ((len - readSize) < chunkSize)
				{
					bis.read(b, 0, (len - readSize));
					bos.write(b, 0, (len - readSize));						
				}
			}
			else
			{
				// Files of 1024 bytes or less take a single read.
				bis.read(b, 0, len);
				bos.write(b, 0, len);
			}

		}
		catch (IOException ioe)
		{
			throw ioe;
		}
		finally
		{
			if (bis != null)
				bis.close();
			if (bos != null)
			{
				bos.flush();
				bos.close();
			}
		}
	}
	
	/**
	 * Gates all the warning and informational prints.
	 */
	public static boolean verbose = false;
	/**
	 * Public cache; a caller that sets it first skips the config file. While it stays null, each
	 * call retries the read.
	 */
	public static String instDir = null;
	/**
	 * Matches the literal token replaceInstDir writes.
	 */
	private static final Pattern installDirPattern = Pattern.compile("&INSTALL_DIR;");
	
	public static void setVerbose(boolean v)
	{
		verbose = v;
	}
	
	public static boolean getVerbose()
	{
		return verbose;
	}
	
	/**
	 * Turns "TYPE=path" into token form when the absolute path contains the absolute install
	 * directory; instDir /opt/app and "DB_JAR=/opt/app/lib/d.jar" give
	 * "DB_JAR=&INSTALL_DIR;/lib/d.jar". Otherwise input returns unchanged. Once instDir is known,
	 * input must contain "=" or substring throws.
	 */
	public static String replaceInstDir(String input)
	{
		String retVal = input;
		
		if (instDir == null)
		{
			try {
				// Read the install directory from properties/sandbox.cfg under the working directory.
				System.getProperties();
				String userDir = System.getProperty("user.dir");
				FileInputStream fis = new FileInputStream(userDir + "/properties/sandbox.cfg");
				Properties cfgProp = new Properties();
				cfgProp.load(fis);
				// A missing file or absent key leaves instDir null, and the error is ignored.
				instDir = cfgProp.getProperty("INSTALL_DIR");
				
			}
			catch (Exception e)
			{
				// bury it
				noop();
			} // end of block where we try and get the full install directory

		}

		if (instDir == null)
			return input;		
		
		String prefix = input.substring(0, input.indexOf("="));
		String path = input.substring(input.indexOf("=")+1);
		File installDirFile = new File(instDir);
		String installDirFilePath = installDirFile.getAbsolutePath();
		
		File inputFile = new File (path);
		String inputFilePath = inputFile.getAbsolutePath();
		
		// Substring test, and replace swaps every occurrence, not only a leading one.
		if (inputFilePath.indexOf(installDirFilePath) != -1)
		{
			retVal = prefix + "=" + inputFilePath.replace(installDirFilePath, "&INSTALL_DIR;");
		}
		
		return retVal;
		
	}
	
	/**
	 * Does nothing; called from the ignored-exception branch in replaceInstDir.
	 */
	public static void noop()
	{}
}
