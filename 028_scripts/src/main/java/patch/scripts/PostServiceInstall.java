/*
 * Runs a patch's post-install steps. It reads REINIT_DB from the environment properties, updates
 * the JDK's java.security provider list through a class loaded by name, and then writes a
 * vendor-jar uninstall command file. For that file it walks the tree two levels above the patch
 * base directory for files named deletevendorjars in any case. Each line of those files that names
 * an existing jar under the vendor directory becomes one command line in uninstallvendorjars_temp
 * in PROP_DIR.
 */
package patch.scripts;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.IInstallG;
import com.obbenor.woodstock.install.utils.IPostInstall;
import com.obbenor.woodstock.install.utils.IUpdateJavaSecurity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PostServiceInstall implements IPostInstall {


	/**
	 * Set by doPostInstallTasks and read by fixSecurityProviders for INSTALL_DIR, so it must be
	 * assigned before that method runs.
	 */
	private Properties siEnvProps = null;

	private String patchScriptDir = null;

	/**
	 * Stays true unless REINIT_DB is present and Utils.isFalse accepts its value.
	 */
	private boolean reinitDb = true;  //default

	public void doPostInstallTasks(
		Properties envProps,
		String patchBaseDir) throws ServiceInstallException {

		System.out.println();


		// Must come before fixSecurityProviders, which reads INSTALL_DIR from this field.
		this.siEnvProps = envProps;
		patchScriptDir = patchBaseDir;


		String s_reinitDb = envProps
		.getProperty("REINIT_DB");
		System.out.println("PostServiceInstall s_reinitDb = '" + s_reinitDb
				+ "'");

		// A missing REINIT_DB keeps the default of true.
		if (s_reinitDb != null && Utils.isFalse(s_reinitDb)) {
			System.out.println("PostServiceInstall reinitDb set to  false");
			reinitDb = false;
		}

		fixSecurityProviders();
		uninstallJars(envProps ,patchBaseDir);
		

	}
	
	
	private void uninstallJars(Properties envProps,String patchBaseDir) throws ServiceInstallException{
		
		File patchScript = new File(patchBaseDir);
		
		// The search root is the grandparent of patchBaseDir, so /a/b/c searches /a, and
		// patchBaseDir needs at least two parent levels.
		String searchDir = patchScript.getParentFile().getParentFile().getAbsolutePath();
		
		System.out.println("Searching for deletevendorjars files in:" + searchDir );
		
		String propDir = envProps.getProperty("PROP_DIR");
		
		String sandboxConfig  = propDir + File.separator + "sandbox.cfg";
		
		String vendorJars = envProps.getProperty("VENDORS_DIR");
		// A missing or blank VENDORS_DIR falls back to JAR_DIR.
		if(vendorJars == null || vendorJars.trim().length()==0){
			vendorJars = envProps.getProperty("JAR_DIR");
		}
		
		List <File> filesList = new ArrayList<File>();
		listfiles(searchDir, filesList);
	
		FileWriter fw = null;
		BufferedWriter bw = null;
		
		try {
			File  uninstallvendorjarsFile  = new File(propDir, "uninstallvendorjars_temp");
			
			// The writer is opened only when at least one deletevendorjars file was found, so no
			// temp file is created otherwise.
			if(filesList.size()>0){
				fw = new FileWriter(uninstallvendorjarsFile);
				bw = new BufferedWriter(fw);
			}
			
			for(File f: filesList){
				
				if(f!=null && f.exists() && f.isFile()){
					FileReader brr = null;
					BufferedReader br = null;
					try{
				
						brr = new FileReader(f);
						br = new BufferedReader(brr);
						String line = null;
						StringBuilder builder = null;
						
						// each line names a jar as <first>/<second>/<jar> below the vendor jar directory
						while((line=br.readLine())!=null){
							
							builder = new StringBuilder();
							// For example, acme/lib/x.jar gives the line "acme lib -j
							// <vendorJars>/acme/lib/x.jar -targetJVM EVERY -uninstall". Lines with
							// fewer than three parts are skipped, and any parts after the third
							// are ignored.
							String toks[] = line.trim().split("/");
							
							if(toks!=null && toks.length>=3){
								String vendorJar = vendorJars + File.separator + toks[0] + File.separator + toks[1] + File.separator + toks[2];
								
								// A listed jar that is not present under the vendor directory
								// produces no command.
								if (! new File(vendorJar).exists() ) continue;
								
								builder.append(toks[0]).append(" ").append(toks[1]);
								builder.append(" -j ");
								builder.append(vendorJar);
								builder.append(" -targetJVM EVERY");
								builder.append(" -uninstall");
								
								bw.write(builder.toString());								
								bw.newLine();
								
							}
						}
						
						
					} catch(IOException ioex){
						// Write errors on bw inside this loop are also caught here, so they carry
						// this parse message rather than the writing one.
						throw new ServiceInstallException("Could not parse deletevendorjars file" + f, ioex);
					}finally{
						
						if(br!=null){
							try {
								br.close();
							} catch (IOException ioex) {
								// DONT THROW FROM HERE
							}
						}
						
						if(brr!=null){
							try {
								brr.close();
								brr = null;
							} catch (IOException ioex) {
								// DONT THROW FROM HERE
							}
						}
						
					}
				}
			}
			
		} catch (IOException ioex) {
			
			throw new ServiceInstallException("Error writing uninstallvendorjars_temp file", ioex);
		}finally{
		
			
			if(bw!=null){
				try {
					bw.close();
				} catch (IOException ioex) {
					// DONT THROW FROM HERE
				}
			}
			if(fw!=null){
				try {
					fw.close();
					fw = null;
				} catch (IOException ioex) {
					// DONT THROW FROM HERE
				}
			}
			
			
		}
		
	}
	
	
	/**
	 * Depth-first walk: the filter keeps directories and deletevendorjars files, matching files
	 * are appended in listing order, and directories are recursed into.
	 */
	private void listfiles(String directoryName, List <File> filesList) {
		
		File directory = new File(directoryName);
		
	    // get all the files from a directory
	    File[] fList = directory.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				if(pathname==null || !pathname.exists())return false;
				
				if(pathname.isDirectory()){
					return true;
				}else{
					
					if(pathname.isFile() && "deletevendorjars".equalsIgnoreCase(pathname.getName())){
						return true;
					}
					
				}
				
				return false;
			}
		});
	    for (File file : fList) {
	     	if (file.isFile()) {
	    		filesList.add(file);
	        } else if (file.isDirectory()) {
	        	listfiles(file.getAbsolutePath(), filesList);
	        }
	    }
	}


	/**
	 * Updates the java.security provider list of the installation's JDK,
	 * if the UpdateJavaSecurity class is available.
	 * 
	 * @throws ServiceInstallException
	 *             if the provider list could not be updated
	 */
	private void fixSecurityProviders() throws ServiceInstallException {
		System.out.println("Updating Java Security Providers");
		String installDir = siEnvProps.getProperty("INSTALL_DIR");

		String installJavaHome = installDir + File.separator + "jdk";

		IUpdateJavaSecurity updateJavaSecurity = null;
		try {
			if (IInstallG.DEBUG) {
				System.out
						.println("Attempting to instantiate UpdateJavaSecurity class ...");
			}
			// Loaded reflectively so a missing class only skips the update instead of failing the
			// install.
			Object o = Class.forName("com.obbenor.woodstock.install.utils.UpdateJavaSecurity").newInstance();
			updateJavaSecurity = (IUpdateJavaSecurity) o;

			boolean providersSetOK = updateJavaSecurity.updateJavaSecurity(
					installDir, installJavaHome);

			if (!providersSetOK) {
				// Only a false result from the update is fatal; failure to load the class is
				// logged at most under DEBUG.
				throw new ServiceInstallException ("ERROR updating java.security with new provider list");
			}

		} catch (ClassNotFoundException cnfex) {
			if (IInstallG.DEBUG) {
				System.out.println("unable to instantiate...");
			}
		} catch (InstantiationException iex) {
			if (IInstallG.DEBUG) {
				System.out.println("unable to instantiate...");
			}
		} catch (IllegalAccessException iaex) {
			if (IInstallG.DEBUG) {
				System.out.println("unable to instantiate...");
			}
		}

		// Still null only when one of the three reflective exceptions above was caught.
		if (updateJavaSecurity == null) {
			System.out.println("Not Updating Java Security");
		}
	}
}
