/*
 * Post-processes a generated HTML documentation tree in place so that pages show
 * nativeTypes.Object instead of java.lang.Object. Lines and navigation cells that only concern
 * java.lang.Object are dropped. main takes "-d <dir>" and clean recurses through the directory.
 * Each HTML file is read line by line through a FileData, which buffers output in memory and
 * writes it back over the same file only on a successful close. help-doc.html and the two tree
 * pages get a plain text replacement, while every other .html file goes through the line filtering
 * in cleanDoc.
 */
package com.ibm.sterling.afc.cuf.generator.util.docgen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;

public class DocGeneratorCleaner {

	/**
	 * With no arguments a built-in directory is used; otherwise exactly "-d" followed by a path is
	 * required, and anything else exits with status 1.
	 */
	public static void main(String[] args) throws IOException {
	    if(args.length == 0) {
	    	args = new String[] {"-d", "/home/jdoe/sandbox/cuf/install/xapidocs/cufdocs"};
	    }
		File dir = null;
		if(args.length != 2 || !"-d".equals(args[0])) { //$NON-NLS-1$
			System.exit(1);
		}
		dir = new File(args[1]);
		if(!dir.isDirectory()) {
			throw new FileNotFoundException(dir.getAbsolutePath());
		}
        clean(dir);
	}
	
	private static void clean(File dir) throws IOException {
		// Files matching none of the HTML branches leave fileData null and are neither opened nor
		// rewritten.
		for(File f : dir.listFiles()) {
			FileData fileData = null;
			try {
				if(f.isDirectory()) {
					clean(f);
				} else if("help-doc.html".equals(f.getName())) { //$NON-NLS-1$
					cleanHelpDoc(fileData = FileData.open(f));
				} else if("package-tree.html".equals(f.getName()) //$NON-NLS-1$
					|| "overview-tree.html".equals(f.getName())) { //$NON-NLS-1$
					cleanTree(fileData = FileData.open(f));
				} else if(f.getName().endsWith(".html")) { //$NON-NLS-1$
					cleanDoc(fileData = FileData.open(f));
				}
				if(fileData != null) {
					// Saving happens only when the cleaner returned normally; on an exception the
					// finally block closes without saving, and after a save the closed flag turns
					// the second close into a no-op.
					fileData.close(true);
				}
			} finally {
				if(fileData != null) {
					fileData.close(false);
				}
			}
		}
	}
	
	/**
	 * Pairs a reader on the original file with an in-memory writer for the replacement text; the
	 * file is overwritten only in close(true), after all reading is done, so reading and writing
	 * the same path never overlap.
	 */
	private static class FileData {
		private File f;
		private StringWriter sw;
		private PrintWriter out;
		private BufferedReader in;
		private boolean closed;
		
		public FileData(File f) {
			this.f = f;
		}
		
		public void open() throws IOException {
			sw = new StringWriter();
			out = new PrintWriter(sw);
			in = new BufferedReader(new FileReader(f));
		}
		
		public static FileData open(File f) throws IOException {
			FileData ret = new FileData(f);
			try {
				ret.open();
				return ret;
			} catch(IOException e) {
				ret.close(false);
				throw e;
			}
		}
		
		public String readLine() throws IOException {
			return in.readLine();
		}
		
		public void println(String line) {
			out.println(line);
		}
		
		public void close(boolean save) throws IOException {
			if(closed) {
				return;
			}
			closed = true;
			in.close();
			out.close();
			if(save) {
				FileWriter newout = new FileWriter(f);
				newout.write(sw.toString());
				newout.close();
			}
		}
	}
	
	private static void cleanDoc(FileData f) throws IOException {
		String line;
		while((line = f.readLine()) != null) {
			if(line.trim().endsWith("java.lang.Object")) { //$NON-NLS-1$
				continue;
			} else if(line.contains("NavBarCell3") && line.trim().startsWith("<TD ")) { //$NON-NLS-1$ //$NON-NLS-2$
				List<String> buff = new LinkedList<String>();
				buff.add(line);
				if(!line.endsWith("</TD>")) { //$NON-NLS-1$
					while(((line = f.readLine()) != null) && !line.endsWith("</TD>")) { //$NON-NLS-1$
						buff.add(line);
					}
					if(line != null) {
						buff.add(line);
					}
				}
				boolean ignore = false;
				for(String data : buff) {
					if(data.contains("java.lang.Object")) { //$NON-NLS-1$
						ignore = true;
						break;
					}
				}
				if(!ignore) {
					for(String data : buff) {
						f.println(data);
					}
				}
			} else if(line.contains("\"methods_inherited_from_class_java.lang.Object\"")) { //$NON-NLS-1$
				// Discards the inherited-from-Object methods section up to and including the line
				// containing </TABLE>.
				while(((line = f.readLine()) != null) && !line.contains("</TABLE>")) { //$NON-NLS-1$
					; // throw away
				}
			} else {
				// The "extends java.lang.Object" heading forms are removed first so the general
				// replacement below does not turn them into "extends nativeTypes.Object".
				line = line.replace("<DT>extends java.lang.Object</DT>", ""); //$NON-NLS-1$ //$NON-NLS-2$
				line = line.replace("<dt>extends java.lang.Object</dt>", ""); //$NON-NLS-1$ //$NON-NLS-2$
				line = line.replace("<DT>extends java.lang.Object", ""); //$NON-NLS-1$ //$NON-NLS-2$
				line = line.replace("java.lang.Object", "nativeTypes.Object"); //$NON-NLS-1$ //$NON-NLS-2$
				f.println(line);
			}
		}
	}
	
	private static void cleanTree(FileData f) throws IOException {
		String line;
		while((line = f.readLine()) != null) {
			line = line.replace("java.lang.Object", "nativeTypes.Object"); //$NON-NLS-1$ //$NON-NLS-2$
			f.println(line);
		}
	}
	
	private static void cleanHelpDoc(FileData f) throws IOException {
		String line;
		while((line = f.readLine()) != null) {
			line = line.replace("java.lang.Object", "nativeTypes.Object"); //$NON-NLS-1$ //$NON-NLS-2$
			f.println(line);
		}
	}
}
