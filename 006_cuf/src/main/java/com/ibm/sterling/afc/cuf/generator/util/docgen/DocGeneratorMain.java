/*
 * Command-line entry point that parses utility and native-type XML files into a shared CodeModel
 * through UtilParser. It then has UtilParser write the package, frame, summary and index pages
 * into an output directory. main reads "-d", "-w" and "-o" options and scans the input directories
 * depth-first with a stack. The page generators run only after every file has been parsed. Each
 * input directory is also searched for includeForDocumentation.txt files, and the listed paths
 * that exist are gathered into the static docGenFiles list.
 */
package com.ibm.sterling.afc.cuf.generator.util.docgen;

import com.ibm.sterling.afc.cuf.generator.CUFLogger;
import com.ibm.sterling.afc.cuf.generator.codemodel.ClassModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.CodeModel;
import com.pelmevel.yfc.log.YFCLogCategory;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class DocGeneratorMain {

	private static YFCLogCategory cat = YFCLogCategory.instance(DocGeneratorMain.class);
	/**
	 * Filled by checkForIncludes; being static, it keeps growing across calls within one JVM.
	 */
	private static List<File> docGenFiles = new ArrayList<File>();
	private static final String INCLUDES_FILE_NAME = "includeForDocumentation.txt";
	
	public static void main(String[] args) throws IOException {
		File outDir = null;
		Stack<File> toScan = new Stack<File>();
		// Every option takes a value, so an option given as the last argument, or any unknown
		// option, exits with status 1; "-d" and "-w" are handled identically.
		for(int i = 0; i < args.length; i++) {
			String arg = args[i];
			boolean hasMore = i + 1 < args.length;
			if(!hasMore) {
				System.exit(1);
			}
			if("-d".equals(arg) && hasMore) { //$NON-NLS-1$
				File file = new File(args[++i]);
				toScan.add(file);
				checkForIncludes(file);
			} else if("-w".equals(arg) && hasMore) { //$NON-NLS-1$
				File file = new File(args[++i]);
				toScan.add(file);
				checkForIncludes(file);
			} else if("-o".equals(arg) && hasMore) { //$NON-NLS-1$
				outDir = new File(args[++i]);
			} else {
				System.exit(1);
			}
		}
		
		// An output directory and at least one input directory are both required.
		if(outDir == null) {
			System.exit(1);
		}
		
		if(toScan.isEmpty()) {
			System.exit(1);
		}
		
		outDir.mkdirs();
		
		CodeModel model = new CodeModel();
		
		// Generate docs for UTIL xmls
		outer:
		while(!toScan.isEmpty()) {
			// Directories are expanded by pushing their non-hidden children, so the scan is
			// depth-first and its order follows listFiles.
			File f = toScan.pop();
			if(f.isDirectory()) {
				for(File child : f.listFiles()) {
					if(!child.isHidden()) {
						toScan.push(child);
					}
				}
			} else if(f.isFile() && f.getName().endsWith(".xml")) { //$NON-NLS-1$
			    
				// Names are compared in lower case, so "Orders_UTIL.xml" and any .xml containing
				// "nativetypes" go to UtilParser; screen, controller and mashup metadata files,
				// like every other .xml, are skipped.
				String name = f.getName().toLowerCase();
				if(name.endsWith("_util.xml") || //$NON-NLS-1$
                        (name.contains("nativetypes") && name.endsWith(".xml"))) { //$NON-NLS-1$ //$NON-NLS-2$
					URL url = f.toURI().toURL();
					UtilParser.parse(model, url, outDir);
				} else if(name.endsWith("_screen.xml") || //$NON-NLS-1$
				            name.endsWith("_controllers.xml") || //$NON-NLS-1$
				            name.endsWith("_cufmetadata_mashups.xml")) { //$NON-NLS-1$
				   
					//ignore
					continue outer;
				}

			}
		}
		//generate packages, overview-frame, all-classes and index-all pages
	    UtilParser.generatePackages(outDir);
	    // These run after the scan loop has parsed every matching file, so each page sees the
	    // complete set of classes.
	    UtilParser.generateAllClassFrame(outDir);
	    UtilParser.generatePackageFrame(outDir);
	    UtilParser.generatePackageSummary(outDir);
	    UtilParser.generateOverviewFrame(outDir);
	    UtilParser.generateOverviewSummary(outDir);
	    UtilParser.generateIndexFile(outDir);
	}

	/**
	 * Maps a class model to a .java path under rootDir and creates missing directories. For
	 * example, package "mashups.order" and class "List" give rootDir/mashups/order/List.java, and
	 * an empty package places the file directly in rootDir.
	 */
	private static File getJavaOutFile(File rootDir, ClassModel cm) {
		String pkg = cm.getPackageName();
		String path = pkg.replace(".", "/"); //$NON-NLS-1$ //$NON-NLS-2$
		File outDir = path.length() == 0 ? rootDir : new File(rootDir, path);
		File outFile = new File(outDir, cm.getClassName() + ".java"); //$NON-NLS-1$
		if(!outDir.isDirectory()) {
			outDir.mkdirs();
		}
		return outFile;
	}
	
	@SuppressWarnings("unused")
    private static void generateClass(File f, ClassModel model) throws IOException {
		Configuration cfg = new Configuration();
		// Templates are loaded from the classpath relative to the DocGeneratorMain class, with "c"
		// as the template's name for the class model.
		cfg.setClassForTemplateLoading(DocGeneratorMain.class, ""); //$NON-NLS-1$
		cfg.setObjectWrapper(new DefaultObjectWrapper());
		Template tpl = cfg.getTemplate("classdoc.ftl"); //$NON-NLS-1$
		
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("c", model); //$NON-NLS-1$
		
		Writer out = new BufferedWriter(new FileWriter(f));
		try {
			tpl.process(data, out);
		} catch(TemplateException e) {
			// Template errors are wrapped in IOException so callers handle one exception type; the
			// writer is closed either way.
			throw new IOException(e);
		} finally {
			out.close();
		}
	}
	
	/**
	 * A non-directory argument ends the program with status 1. Every line of each include file is
	 * treated as a path relative to that include file's folder.
	 */
	private static void checkForIncludes(File inDir) throws IOException {
		if(!inDir.isDirectory()) {
			System.exit(1);
		}
		
		FilenameFilter filter = new FilenameFilter(){

			public boolean accept(File dir, String name) {
				// accept only the includes file
				if(name.equalsIgnoreCase(INCLUDES_FILE_NAME)){
					return true;
				}
				else
					return false;
			}
		};

		List<File> includeFileList = new ArrayList<File>();
		getIncludesFileList(includeFileList, filter ,inDir);

		BufferedReader reader = null;
		for(File includeFile : includeFileList ){
			reader = new BufferedReader(new FileReader(includeFile));
			try {
				String line = null;
				// A read error in one include file is logged and printed, and the loop moves on to
				// the next include file.
				while ((line = reader.readLine()) != null) {
					File file = new File(includeFile.getParent() + File.separator
							+ line);
					if (file.exists()) {
						// since the file exists add it to the Include list
						docGenFiles.add(file);
					}
				}
			} catch (Exception e) {
				CUFLogger.logError(
						"Exception occurred while reading the file", cat,
						"Exception occurred while reading the file");
				e.printStackTrace();
			} finally {
				if (reader != null) {
					reader.close();
				}
			}
		}
	}

	/**
	 * generate the list of include_file list from the given directory
	 */
	private static void getIncludesFileList(List includes , FilenameFilter filter, File inDir) {
		// The filter matches case-insensitively, so a folder may hold several matches; only the
		// first one returned is kept before every subdirectory is searched recursively.
		File includeFileList[] = inDir.listFiles(filter);
		if(includeFileList.length != 0){
			includes.add(includeFileList[0]);
		}
		
		File dirs[] = inDir.listFiles(new FileFilter(){

			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
			
		});
		for(File dir : dirs)
			getIncludesFileList(includes ,filter, dir);
	}
}
