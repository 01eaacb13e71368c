package com.ibm.sterling.programs;

import com.ibm.sterling.G11N;
import com.pelmevel.tools.util.ArgumentParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Map;

/**
 * DeleteVendorJars reads a file listing vendor jars that should be deleted at
 * install time, removes each of them and then removes the list file itself.
 */
public class DeleteVendorJars extends Program {
    
	public static void main(String[] args) throws Exception {      
		ArgumentParser ap = new ArgumentParser(args);
		// Parse arguments
		Map<String, String> options  = ap.getOptions();

		// Without this option the program exits with -1 and deletes nothing.
		String pathToJarsToDelete = options.get("JARS_TO_DELETE");
		if (pathToJarsToDelete == null) {
			G11N.printErrString("resources/afc", "The parameter {1} requires an argument", new String[] { "-JARS_TO_DELETE" });
			System.exit(-1);
		} else {
			System.out.println(G11N.getString("resources/afc", "Running with: {1}", new String[]{pathToJarsToDelete}));
		    // Check that the list file exists
			File masterFile = new File(pathToJarsToDelete);
			// A missing list file exits with -1 rather than treating it as an empty list.
			if ((masterFile != null) && masterFile.exists()) {
				// Read in the text file containing the jars to delete
				BufferedReader rdr = new BufferedReader(new FileReader(masterFile));  				

				// For each file in this list, parse out the path and delete the file
				while (rdr.ready()) {
					// Each line is one path; blank lines or missing paths are skipped inside
					// deleteFile without a message.
					String nextLine = rdr.readLine();
					deleteFile(nextLine);
				}
				// The list file is deleted only after every entry has been tried, even if some
				// deletes failed.
				rdr.close();
				// Delete master file
				deleteFile(pathToJarsToDelete);
			} else {
				G11N.printErrString("resources/afc", "The file {1} does not exist.", new String[] { pathToJarsToDelete });
				System.exit(-1);
			}
		}
	}

    /**
     * Takes in a file path and attempts to remove that file.
     * 
     * @param fileToDelete the file to remove
     */
    public static void deleteFile(String fileToDelete) {
        try {
            // Surrounding whitespace is trimmed, so paths with leading or trailing spaces in the
            // list are not matched as written.
            File target = new File(fileToDelete.trim());
            // Execute remove
            if (target.exists() && !target.delete()) {
                G11N.printErrString("resources/afc", "Unable to delete file {1}.", new String[] { fileToDelete });
            }
        }
        catch (Exception e) {
            // Any failure is reported and swallowed so one bad entry never stops the rest of the
            // list.
            G11N.printErrString("resources/afc", "Unable to delete file {1}.", new String[] { fileToDelete });
        }
    }
	
}
