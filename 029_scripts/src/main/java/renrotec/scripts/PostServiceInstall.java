/*
 * Makes the Elasticsearch launch scripts executable after a service install on non-Windows
 * systems. It scans INSTALL_DIR for matching directories and runs one chmod per directory over
 * whichever scripts exist.
 */
package renrotec.scripts;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.IPostInstall;
import com.obbenor.woodstock.install.utils.OSSetup;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PostServiceInstall implements IPostInstall {

    @Override
    public void doPostInstallTasks(Properties siEnvProps, String serviceScriptDir) throws ServiceInstallException {
        // chmod on ES files
        if (OSSetup.DetermineOS().equals("windows")) {
            // Windows has no execute permission bits, so there is nothing to do there.
            return;
        }

        File installDir = new File(siEnvProps.getProperty("INSTALL_DIR"));
        // A missing or non-directory INSTALL_DIR is reported as a ServiceInstallException wrapping
        // a FileNotFoundException with the absolute path.
        if (!installDir.isDirectory()) {
            throw new ServiceInstallException(
                    new FileNotFoundException(installDir.getAbsolutePath()));
        }

        // Only visible directories whose names start with "elasticsearch" are handled, so each
        // such directory gets its own chmod call.
        for (File child : installDir.listFiles()) {
            if (child.isDirectory()
                    && child.getName().startsWith("elasticsearch") // <-- match ES installDir name!
                    && !child.isHidden()) {
                doChmod(child);
            }
        }
    }

    private void doChmod(File esDir) {
        List<String> cmdList = new ArrayList<String>();
        cmdList.add("chmod");
        cmdList.add("a+x");

        // Holds the count of fixed arguments (two), so a later size check shows whether any script
        // path was added.
        int origSize = cmdList.size();

        for (String path : new String[] {
                "bin/elasticsearch",
                "bin/elasticsearch.in.sh"
                }) {
            File f = new File(esDir, path);
            if (f.isFile()) {
                cmdList.add(f.getAbsolutePath());
            }
        }
        // chmod runs only if at least one script exists, so it is never called without file
        // operands.
        if (cmdList.size() > origSize) {
            String[] cmd = cmdList.toArray(new String[cmdList.size()]);
            CommonUtils.ExecuteCommand(cmd);
        }
    }

}
