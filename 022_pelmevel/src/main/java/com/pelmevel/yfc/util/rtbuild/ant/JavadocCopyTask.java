package com.pelmevel.yfc.util.rtbuild.ant;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.types.FileList;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;

/**
 * Copies only the javadoc sources of APIs and user exits that the classpath jars expose. Any other
 * .java file is left out, and files that are not .java are always copied.
 */
public class JavadocCopyTask extends MergeTask {
	private File toDir;

	public void setTodir(File dir) {
		this.toDir = dir;
	}

	private List<FileSet> fsList = new ArrayList<FileSet>();
	private Path classpath;

	public void addFileSet(FileSet fs) {
		fsList.add(fs);
	}
	
	public void addClasspath(Path p) {
		this.classpath = p;
	}
	
	private Set<String> getApiNames() throws Exception
	{
		return getApiNames(classpath.list());
	}
	
	private Set<String> getApiNames(String[] list) throws Exception 
	{
		URLClassLoader cl = newClassloader(list);
		return JavadocCopyTaskUtil.getApiNames(cl);
	}
	
	private Set<String>	getUENames() throws Exception
	{
		return getUENames(classpath.list());
	}

	private Set<String> getUENames(String[] list) throws Exception {
		URLClassLoader cl = newClassloader(list);
		return JavadocCopyTaskUtil.getUENames(cl);
	}

	private URLClassLoader newClassloader(String[] list)
			throws MalformedURLException {
		List<URL> urlList = new ArrayList<URL>();

		// Entries that are neither an existing file nor a directory are dropped without notice.
		for (String item : list) {
			File f = new File(item);
			if (f.isFile() || f.isDirectory()) {
				URL url = f.toURI().toURL();
				urlList.add(url);
				log("Loading: " + url, Project.MSG_DEBUG);
			}
		}
		URL[] urls = urlList.toArray(new URL[urlList.size()]);
		// The platform loader as parent (the JDK's classes, java.sql among them) means the loader
		// cannot see this task's own classes. JavadocCopyTaskUtil and the repository are therefore
		// loaded fresh from the classpath entries only.
		URLClassLoader cl = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
		return cl;
	}

	/**
	 * 1. Compute the APIs and user exits exposed by the jars in the classpath
	 * 2. For each of the files in the filesets, compute the full name and
	 *    check whether it is an exposed API or user exit. If so, copy the
	 *    javadoc source to the target directory; else suppress it.
	 */
	@Override
	protected void executeTask() throws Exception {

		Set<String> names = getApiNames();
		Set<String> ueNames = getUENames();
		log("Supported APIs: " + names, Project.MSG_VERBOSE);
		
		// Only filesets with at least one file left after filtering become a Copy, so no Copy runs
		// on an empty list.
		List<FileList> fsStack = new ArrayList<FileList>();
		for (FileSet fs : fsList) {

			boolean isEmpty = true;
			DirectoryScanner scanner = fs.getDirectoryScanner(getProject());
			FileList fileList = new FileList();
			fileList.setDir(fs.getDir());
			fileList.setProject(getProject());
			
			for(String relPath : scanner.getIncludedFiles())
			{
				if (!suppressApi(names, ueNames, relPath)) {
					FileList.FileName name = new FileList.FileName();
					name.setName(relPath);
					fileList.addConfiguredFile(name);
					isEmpty = false;
				}
				else
				{
					log("API : Suppressed " + relPath, Project.MSG_VERBOSE);
				}				
			}
			
			if(!isEmpty)
				fsStack.add(fileList);
		}
		
		for(FileList list: fsStack)
		{
			Copy copy = new Copy();
			copy.setTaskName(getTaskName());
			copy.setProject(getProject());
			copy.setTodir(toDir);
			copy.add(list);
			// Overwrite forces every kept file to be copied even if the target is newer. A failure
			// stops the build.
			copy.setFailOnError(true);
			copy.setOverwrite(true);
			copy.execute();
		}
	}
	
	/**
	 * Walks up to a directory named "com" and joins the names with dots, e.g. "com/a/b" gives
	 * "com.a.b". A path with no "com" ancestor gives null.
	 */
	static String getFQN(File base)
	{
		if (base == null)
			return null;
		if (base.getName().equals("com"))
			return base.getName();
		
		String parent = getFQN(base.getParentFile());
		return parent == null ? null : parent + "." + base.getName();
	}
	
	private boolean suppressApi(Set<String> names, Set<String> ueNames,
			String relPath) {
		File path = new File(relPath);
		String apiName = path.getName();
		if (apiName.endsWith(".java")) {
			apiName = apiName.substring(0, apiName.lastIndexOf('.'));
			// A file outside a "com" tree has no fully qualified name and cannot match a user exit.
			String pkg = getFQN(path.getParentFile());
			String fqn = pkg == null ? null : pkg + "." + apiName;

			// Any ancestor directory named "api" marks the file as an API. APIs are matched by
			// simple class name, while user exits are matched by fully qualified name.
			File dir = path.getParentFile();
			while (dir != null) {
				if ("api".equals(dir.getName())) {
					return !names.contains(apiName);
				}
				dir = dir.getParentFile();
			}
			return fqn == null || !ueNames.contains(fqn);
		}
		return false;
	}
}
