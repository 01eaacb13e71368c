/*
 * Checks what database changes a fix-pack jar would bring to an installed system and writes them
 * as one HTML report. run sets the order: init parses the options, validator exits if the jar path
 * is void or missing, and installed entity definitions are copied to a temp directory and then
 * overlaid with entity XML from the jar and its nested component jars. Data types are gathered the
 * same way and merged into one file. SchemaSynchronizer then runs with its entity-directory
 * arguments pointed at the temp directory, and generateResultOutFile turns the .sql and .lst files
 * it leaves in OUTDIR into FPChanges.htm. Every step reads the _options map that init fills, and
 * rowColor keeps the row colouring alternating across all files in one report.
 */
package com.pelmevel.tools.fpvalidator;

import com.obbenor.woodstock.util.FilenameExtensionFilter;
import com.pelmevel.tools.dbverify.SchemaSynchronizer;
import com.pelmevel.tools.entityguru.generator.EntityGeneratorUtil;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;

public class FPValidator {

	/**
	 * Filled by init from the command line, so init must run before any method that reads an
	 * option.
	 */
	private Map<String,String> _options;
	/**
	 * Headings for known output files; any other file gets a heading built from its own name in
	 * generateResultOutFile.
	 */
	private Map<String,String> displayFileName = new HashMap<String,String>();
	/**
	 * Appended after each file's table so the next section starts on a new line in both the HTML
	 * and the raw text.
	 */
	private String newLine = " <BR/> \n";
	
	/**
	 * Exceptions from run are printed here so the elapsed time is still reported, but validator's
	 * System.exit stops the JVM before the end line.
	 */
	public static void main(String[] args) {
		
		System.out.println("FPValidator Begin");
		
		long startTime = System.currentTimeMillis();
		
		try {
			
			FPValidator fpValidator = new FPValidator();
			fpValidator.run(args);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		long endTime = System.currentTimeMillis();
		
		System.out.println("FPValidator End Time taken : "+(endTime - startTime) + " ms");
	}

	private void run(String[] args) throws Exception {
		
		init(args);
		
		//if FP file is not passed or not found, show a message and exit.
		validator();
		
		// TEMP_DIR serves as the extraction area for both jar passes and is deleted after each
		// pass, so the data-type pass unpacks nested jars again from an empty directory.
		String tmpExtractDir = _options.get("TEMP_DIR");
		String tmpDataTypeDir =  _options.get("TEMP_DATATYPE_DIR");
		String tmpFPEntityDIR =  _options.get("FPED");
		String existingEntityDir =  _options.get("ED");
		String existingDataTypeDir =  _options.get("DTDir");
		
		String dataTypeFile = _options.get("DT");
	
		// "entitydir" is the fallback when "ED" is void; callSchemaSynchronizer rewrites the
		// values of both flags.
		if(YFCCommon.isVoid(existingEntityDir))
		{
			existingEntityDir =  _options.get("entitydir");
		}
		
		String fpJarPath = _options.get("FP_JAR_PATH");
		
		String outdir = _options.get("OUTDIR");
		
		// Installed definitions are copied first so that jar entries with the same relative path
		// overwrite them, leaving the installed set updated by the fix pack.
		copyDirectory(new File(existingEntityDir), new File(tmpFPEntityDIR));
		
		unzipJarAndCopyFPEntity(tmpExtractDir, fpJarPath, tmpFPEntityDIR);
		deleteFolder(new File(tmpExtractDir));
		
		
		copyDirectory(new File(existingDataTypeDir), new File(tmpDataTypeDir));
		unzipJarAndCopyFPDataTypes(tmpExtractDir, fpJarPath, tmpDataTypeDir);
		mergeDataTypes(tmpDataTypeDir,dataTypeFile);
		
		deleteFolder(new File(tmpExtractDir));
		
		// The original args go through, and callSchemaSynchronizer changes their entity-directory
		// values in place.
		callSchemaSynchronizer(args);
		
		generateResultOutFile(outdir);
		
	}

	/**
	 * Builds one data-type document from every file under the directory and writes its text to
	 * dataTypeFile, replacing what was there.
	 */
	private void mergeDataTypes(String tmpDataTypeDir, String dataTypeFile) throws Exception
	{
		 YFCElement doc = EntityGeneratorUtil.getDataTypesDocumentElement("Dir", tmpDataTypeDir);
	     
		 PrintWriter pw = new PrintWriter(new File(dataTypeFile));
		 pw.print(doc.getString());
		 pw.close();
	}

	/**
	 * Removes each direct entry of outdir; File.delete fails on a non-empty subdirectory, so such
	 * entries stay.
	 */
	private void deleteExistingSqls(String outdir) {
		System.out.println("deleting existing SQLS.... " +outdir);
		File outDir = new File(outdir);
		if(outDir.exists() && outDir.isDirectory())
		{
			File[] listFiles = outDir.listFiles();
			for(File f : listFiles)
			{
				f.delete();
			}
		}
	}

	private void generateResultOutFile(String outdir) {
	
		String fpJarPath = _options.get("FP_JAR_PATH");
		File file =  new File(fpJarPath);
		
		// The jar name without its extension is used in the headings, for example "fp12.jar"
		// becomes "fp12".
		String name = file.getName();	
		int lastIndexOf = name.lastIndexOf(".");
		
		name = name.substring(0, lastIndexOf);
		
		// Becomes false once any listed file has non-zero length, so the no-change message appears
		// only when every .sql and .lst file is empty.
		boolean isEmpty = true;
		
		String installedPatchNo = getInstalledPatchNo();
		
		File outDir = new File(outdir);
		if(outDir.isDirectory())
		{
			
			File[] files = getFiles(outDir);
			
			String header = "<H2> DataBase changes from  <B>"+installedPatchNo+"</B> to Supplied FP jar ( " + name + " ) are given below : </H2>";
			
			StringBuffer sb = new StringBuffer(header);
			
			for(File f : files)
			{
				if(!f.isDirectory())
				{
					long sizeOfFile = f.length();	
					
					if(sizeOfFile > 0 && isEmpty)
					{
						isEmpty = false;
					}
					
					// A file whose content is empty adds no section to the report.
					StringBuffer fileContent = getHtmlFileContent(f);
					
					if(!YFCCommon.isVoid(fileContent.toString()))
					{
						sb.append("<HR/>");
						String dName = displayFileName.get(f.getName());
						if(YFCCommon.isVoid(dName))
						{
							dName = f.getName();
							
							// Example: "EFrame_Table_Main.sql" gives firstIndex 7 and lastIndex
							// 13, so substring(7,12) is "Table", substring(13,17) is "Main", and
							// the heading is "Table ( Main )".
							int firstIndex = dName.indexOf("_") +1;
							int lastIndex = (dName.lastIndexOf("_") + 1);
							
							dName = dName.substring(firstIndex,lastIndex -1 ) + " ( " + dName.substring(lastIndex,dName.lastIndexOf(".")) + " )";
						
						}
						sb.append("<B> "+dName+" </B>");
						sb.append("<HR/>");
						sb.append(fileContent + this.newLine);
						
					}
					
				}
			}
			
			if(isEmpty)
			{
				StringBuffer nochange = new StringBuffer("<h2> There are no entity changes between last installed FP "+installedPatchNo+ " and the applied FP jar "+name+"</h2>");
				writeFile(nochange, outdir);
			}
			else
			{
				writeFile(sb, outdir);
			}
		}
	}

	/**
	 * Reads INSTALL_DIR/bin/version.txt; if the file is missing the read fails, the trace is
	 * printed and an empty string comes back. For "9.5 (b2)" the result is "9.5 " with its
	 * trailing space.
	 */
	private String getInstalledPatchNo() {
		String installDir = _options.get("INSTALL_DIR");
		String versionFilePath = installDir+File.separator +"bin"+File.separator+"version.txt";
		
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		
		try {

			String sCurrentLine;

			br = new BufferedReader(new FileReader(versionFilePath));

			
			while ((sCurrentLine = br.readLine()) != null) {
				sb.append(sCurrentLine);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)br.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		int indexOf = sb.toString().indexOf("(");
		String version = indexOf < 0 ? sb.toString() : sb.toString().substring(0, indexOf);
		return version;
	}

	/**
	 * Overwrites FPChanges.htm in outdir; failures go to standard error and are not rethrown, so
	 * run still finishes.
	 */
	private void writeFile(StringBuffer sb, String outdir) {
		try{
			
			String outFileName = outdir+File.separator +"FPChanges.htm";
			
			FileWriter fstream = new FileWriter(outFileName);
			BufferedWriter out = new BufferedWriter(fstream);
		    out.write(sb.toString());
		  
		    out.close();
		    
		    System.out.println();
		    System.out.println("\t\t Output File is Available @ "+  outFileName);
		    System.out.println();
		}catch (Exception e){
		    // Lines are joined with no separator, and only the text before the first "(" is kept
		    // as the patch number, so a version file without "(" yields its whole text here.
		    System.err.println("Error: " + e.getMessage());
		    }
	}

	/**
	 * Turns one SQL file into an HTML table: each delimiter from the sql.delimiter property closes
	 * one row and opens the next, except on the last line, where it only closes the row. Lines are
	 * appended with no separator between them. The table opens only when a first line is read, so
	 * an empty or unreadable file yields an empty buffer.
	 */
	private StringBuffer getHtmlFileContent(File f) {
		String sqlDelimiter =System.getProperty("sql.delimiter");
		
		StringBuffer sb = new StringBuffer();
		
		boolean tableAdded = false;
		
		try {
			Scanner s = new Scanner(f);
	
			while(s.hasNextLine()){
				// process the line
				String strLine = s.nextLine();
				
				if(!tableAdded)
				{
					sb.append("\n <Table border=\"0\"  width=\"100%\">");
					sb.append("\n "+getRow(true));
					tableAdded = true;
				}
				
				// hasNextLine being false means this is the file's last line, so no new row is
				// opened after it.
				if(strLine.contains(sqlDelimiter) && s.hasNextLine())
				{
					strLine = strLine.replace(sqlDelimiter, getRow(false));
				}
				else   //Last SQL in file
				{
					strLine = strLine.replace(sqlDelimiter, "</li></TD></TR>");
				}
				
				sb.append(strLine);
			
			}
			if(tableAdded)
			{
				sb.append("\n </Table>");
			}
		    s.close();
		    return sb;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		return sb;
	}

	/**
	 * Kept across calls, so alternation carries on from one file's table into the next instead of
	 * restarting.
	 */
	String rowColor = "#FFFFFF";
	
	/**
	 * The colour flips before the row is built, so the first row produced is #C0C0C0. isFirst
	 * gives only the opening tags, while later rows also close the previous row.
	 */
	private String getRow(Boolean isFirst) {
		if(rowColor.equals("#C0C0C0"))
		{	
			rowColor = "#FFFFFF";
		}
		else if(rowColor.equals("#FFFFFF"))
		{
			rowColor = "#C0C0C0";
		}
		String row= "";
		
		if(isFirst)
		{
			row = "<TR bgcolor=\""+rowColor+"\"><TD><li>";
		}
		else
		{
			row ="</li></TD></TR> \n <TR bgcolor=\""+rowColor+"\"><TD><li>";
		}
		
		
		return row;
	}

	/**
	 * Lists only .sql and .lst entries; listFiles gives no fixed order, so report sections follow
	 * the order the file system returns.
	 */
	private File[] getFiles(File outDir) {
		HashSet<String> set = new HashSet<String>();
		set.add("sql");set.add("lst");
		FilenameExtensionFilter fileFilter = new  FilenameExtensionFilter(set);
		File[] files = outDir.listFiles(fileFilter);
		return files;
	}

	/**
	 * Both failure paths print a message and exit with status 0.
	 */
	private void validator() {
		String fpJarPath = _options.get("FP_JAR_PATH");
		if(YFCCommon.isVoid(fpJarPath))
		{
			System.out.println(" The syntax of the command is incorrect. \n Please use fpvalidator.cmd/sh <full path of FP jar>");
			System.exit(0);
		}
		if(!new File(fpJarPath).exists())
		{
			System.out.println(fpJarPath+"  Not Found ...");
			System.exit(0);
		}
	}

	/**
	 * OUTDIR is created if missing, so the synchronizer has a place to write its SQL files.
	 */
	private void callSchemaSynchronizer(String[] args) throws Exception {
		String tmpFPEntityDIR = _options.get("FPED");
		if(!YFCCommon.isVoid(_options.get("OUTDIR")))
		{
			String outDir = _options.get("OUTDIR");
			File outFileDir = new File(outDir);
			
			if(!outFileDir.exists())
			{
				outFileDir.mkdirs();
			}
		}
		
		// The value after -ED or -entitydir (any case) is replaced in the caller's array, so the
		// synchronizer reads the merged temp entity directory and not the installed one.
		for(int i = 0 ; i<args.length ; i++)
		{
			if("-ED".equalsIgnoreCase(args[i]))
			{
				args[i+1] = tmpFPEntityDIR;
			}
			
			if("-entitydir".equalsIgnoreCase(args[i])){
				args[i+1] = tmpFPEntityDIR;
			}
		}
		
		SchemaSynchronizer.main(args);
		
	}

	private void init(String[] args) {
		ArgumentParser ap = new ArgumentParser(args);
		
		_options = ap.getOptions();
		
		
		
		// With system property Debug=Y, every parsed option is printed as key and value.
		if("Y".equalsIgnoreCase(System.getProperty("Debug")))
		{
			Set<String> keySet = _options.keySet();
			
			System.out.println("Arguments are : "+args );
			System.out.println("Arguments are : ");
			
			for(String s : keySet)
			{
				System.out.println(s + "  :  "+_options.get(s));
			}
		}
		
		displayFileName.put("EFrame_TextIndexDrops.sql", "Text Index Drops");
		displayFileName.put("EFrame_IndexDrops.sql", "Index Drops");
		displayFileName.put("EFrame_TableChanges.sql", "Table Changes");
		displayFileName.put("EFrame_IndexAdds.sql", "Index Adds");
		displayFileName.put("EFrame_TextIndexAdds.sql", "Text Index Adds");
		displayFileName.put("EFrame_Sequence.sql", "Sequence");
		displayFileName.put("EFrame_TextIndexModify.sql", "Text Index Modify");
		displayFileName.put("EFrame_TextIndexUpdates.sql", "Text Index Updates");
		displayFileName.put("EFrame_TextIndexUpgrade.sql", "Text Index Upgrade");
		displayFileName.put("EFrame_Static.sql", "Static SQL");
		displayFileName.put("EFrame_Drops.lst", "Drops");
		
	}
	
	/**
	 * Walks the jar's entries. A .jar entry in a "components" folder is extracted under
	 * tmpExtractDir and walked in turn, with its data types placed under the parent of that
	 * entry's path below dataTypeDir. XML under "/etc/" whose upper-cased path contains DATATYPE
	 * is copied there with its full entry path.
	 */
	private void unzipJarAndCopyFPDataTypes(String tmpExtractDir, String jarPath, String dataTypeDir) throws IOException {
		
		File file = new File(jarPath);

	    JarFile jar = new JarFile(file);
	    
	    Enumeration<JarEntry> enums = jar.entries();
	    
	    while (enums.hasMoreElements()) {
	    	
	        JarEntry entry = enums.nextElement();
	        
	        String entityName = entry.getName();
	        String dtDir =new File(dataTypeDir+File.separator+entityName).getParent();
	        
	        if(!entry.isDirectory())
	        {
	        	
	        	File outFile = new File(tmpExtractDir + File.separator + entityName);
	        	
	        	String parentFolder = outFile.getParent();
	        	
	        	if(entityName.endsWith(".jar") && parentFolder.endsWith("components"))
	        	{
	        		outFile = resolveInside(tmpExtractDir, entityName);
	        		// The result is discarded; the call only rejects an entry whose path would
	        		// leave dataTypeDir.
	        		resolveInside(dataTypeDir, entityName);
	        		InputStream is = jar.getInputStream(entry);
	        		
	        		copyFile(is, outFile);
	        		
	        		unzipJarAndCopyFPDataTypes(outFile.getParent(),outFile.getAbsolutePath(),dtDir);
	        	}
	        	else if(entityName.contains("/etc/") && entityName.endsWith(".xml") && entityName.toUpperCase().contains("DATATYPE"))
	        	{
	        		
	        		File destEntityFile = resolveInside(dataTypeDir, entityName);
	        		InputStream is = jar.getInputStream(entry);
	        		
	        		copyFile(is, destEntityFile);
	        		
	        	}
	        }
	    }
	}

	/**
	 * Walks the jar's entries. Each entity XML goes to the path after "/entity/", so
	 * "a/res/entity/core/Order.xml" lands at entityDIR/core/Order.xml. A .jar in a "components"
	 * folder is extracted and walked into the same entityDIR, so entities from nested jars join
	 * one flat tree.
	 */
	private void unzipJarAndCopyFPEntity(String tmpExtractDir, String jarPath, String entityDIR) throws IOException {
		
		File file = new File(jarPath);

	    JarFile jar = new JarFile(file);
	    
	    Enumeration<JarEntry> enums = jar.entries();
	    
	    while (enums.hasMoreElements()) {
	        JarEntry entry = enums.nextElement();
	        
	        String entityName = entry.getName();
	        
	        String fileName  = tmpExtractDir + File.separator + entityName;
	        
	        File f = new File(fileName);
			
	        if(!f.isDirectory())
	        {
	        	String parentFolder = f.getParent();
	        	
	        	// Directory entries end in "/", so neither this test nor the XML test matches them
	        	// and nothing is copied for them.
	        	if(fileName.endsWith(".jar") && parentFolder.endsWith("components"))
	        	{
	        		f = resolveInside(tmpExtractDir, entityName);
		        	InputStream is = jar.getInputStream(entry);
	        		copyFile(is, f);
	        		unzipJarAndCopyFPEntity(parentFolder, fileName, entityDIR);
	        	}
	        	else if(entityName.contains("/entity/") && entityName.endsWith(".xml"))
	        	{
	        		
	        		int indexOfEntity = entityName.indexOf("/entity/");
	        		
	        		String entityXMLPath = entityName.substring(indexOfEntity + "/entity/".length());
	        		
	        		File destEntityFile = resolveInside(entityDIR, entityXMLPath);
	        		InputStream is = jar.getInputStream(entry);
	        		
	        		copyFile(is, destEntityFile);
	        		
	        		
	        	}
	        }
	        
	    }
	} 
		

	/**
	 * Compares canonical paths so that ".." and links are resolved first; base "/t/x" with entry
	 * "../y.xml" gives "/t/y.xml" and throws. The added separator stops "/t/xy" from passing as
	 * inside "/t/x".
	 */
	private static File resolveInside(String baseDir, String entryName) throws IOException {
		File target = new File(baseDir + File.separator + entryName);
		String basePath = new File(baseDir + File.separator).getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
			throw new IOException("Jar entry is outside of the target directory: " + entryName);
		}
		return target;
	}

	/**
	 * IOException is swallowed, so a partly deleted temp directory goes unreported.
	 */
	private void deleteFolder(File destfileDir) {
		try {
			FileUtils.deleteDirectory(destfileDir); // delete temporary directory
		} catch (IOException e) {}
	}
	
	
	/**
	 * Creates missing parent directories, then copies through a 24 MiB buffer (1024*24*1024 bytes)
	 * allocated on each call. It closes the given input stream as well, so callers must not reuse
	 * it.
	 */
	private void copyFile(InputStream inputStream, File outFile)    throws IOException {

		String parentFolderPath = outFile.getParent();
		
		File parentFolder = new File(parentFolderPath);
		
		if(!parentFolder.exists())
		{
			parentFolder.mkdirs();
		}
		
		int count;
		int chunk = 1024 * 24 * 1024;
		byte[] byteBuffer = new byte[chunk];

		
		FileOutputStream fileOutputStream = new FileOutputStream(outFile);
		
		BufferedOutputStream out = new BufferedOutputStream(fileOutputStream,
		                                                    chunk);
		          
		while ((count = inputStream.read(byteBuffer)) != -1) {
		
		    out.write(byteBuffer, 0, count);
		
		          }
		          out.close();
		          fileOutputStream.close();
		          
		          inputStream.close();
		          
	}
	
	  /**
	   * Copies recursively and overwrites existing targets. A source that is not a directory is
	   * opened as a file, so a missing source throws FileNotFoundException and aborts run.
	   */
	  private void copyDirectory(File sourceLocation , File targetLocation) throws IOException {
	        
	        if (sourceLocation.isDirectory()) {
	            if (!targetLocation.exists()) {
	                targetLocation.mkdirs();
	            }
	            
	            String[] children = sourceLocation.list();
	            for (int i=0; i<children.length; i++) {
	                copyDirectory(new File(sourceLocation, children[i]),
	                        new File(targetLocation, children[i]));
	            }
	        } else {
	            
	            InputStream in = new FileInputStream(sourceLocation);
	            OutputStream out = new FileOutputStream(targetLocation);
	            
	            // Copy the bits from input stream to output stream
	            byte[] buf = new byte[1024];
	            int len;
	            while ((len = in.read(buf)) > 0) {
	                out.write(buf, 0, len);
	            }
	            in.close();
	            out.close();
	        }
	    }

}
