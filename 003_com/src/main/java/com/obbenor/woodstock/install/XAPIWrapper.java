/*
 * Runs the XAPI deployer Ant build and merges module files into a repository. Each Ant entry point
 * first resolves PROP_DIR/xapiDeployer.xml, so a missing build file throws before any deployer is
 * made. It then sets up an AntDeployer with the base directory, the target and the dir.properties
 * and dir.install user properties, adds its own properties and calls deploy. mergeModuleXML does
 * not use Ant: it copies the module file into a repository that has none, or else merges the
 * top-level entries and writes the repository file back in place.
 */
package com.obbenor.woodstock.install;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.install.deployer.AntDeployer;
import com.obbenor.woodstock.install.interfaces.IXAPIProcess;
import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.CommonUtils;

import java.io.File;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Runs the XAPI deployer build file PROP_DIR/xapiDeployer.xml through Ant, the way
 * FactorySetupWrapper runs factorySetup.xml: target "processXAPI" for the XAPI
 * definitions of a directory, target "processTemplates" for its templates. The
 * module file (modules.xml) of an xapi location is merged into the repository here.
 */
public class XAPIWrapper implements IXAPIProcess {

    private static final String BUILD_FILE = "xapiDeployer.xml";

    private static final String MODULES_FILE = "modules.xml";

    /**
     * The javadoc step follows the sandbox setting DoXapiJavaDoc.
     */
    public void processXAPI(Properties props, String dir, String serviceName) throws Exception {
        processXAPI(props, dir, serviceName, Utils.isTrue(props.getProperty("DoXapiJavaDoc")));
    }

    public void processXAPI(Properties props, String dir, String serviceName, boolean javadocs) throws Exception {
        // The build file is checked before the deployer is built, so a missing file stops the call
        // with ServiceInstallException and runs no Ant target.
        String buildFile = getBuildFile(props);
        AntDeployer antDeployer = getDeployer(props, dir, "processXAPI");
        // A null service name is sent as an empty string, so service.name is always set.
        antDeployer.getUserProps().put("service.name", serviceName == null ? "" : serviceName);
        // String.valueOf turns the flag into "true" or "false".
        antDeployer.getUserProps().put("xapi.javadocs", String.valueOf(javadocs));
        antDeployer.deploy(buildFile);
    }

    public void processTemplates(Properties props, String repositoryDir) throws Exception {
        String buildFile = getBuildFile(props);
        getDeployer(props, repositoryDir, "processTemplates").deploy(buildFile);
    }

    /**
     * Merges moduleDir/modules.xml into repositoryDir/modules.xml: each element below the
     * module file's root replaces the repository's element of the same name and "name"
     * attribute, or is added. A repository without modules.xml gets a copy.
     */
    public void mergeModuleXML(File moduleDir, File repositoryDir) {
        File moduleFile = new File(moduleDir, MODULES_FILE);
        File repositoryFile = new File(repositoryDir, MODULES_FILE);
        // A missing module file is not an error: the method logs and returns without creating or
        // touching the repository directory.
        if (!moduleFile.isFile()) {
            System.out.println("[XAPIWrapper] no " + MODULES_FILE + " to merge in " + moduleDir);
            return;
        }
        try {
            // The directory is created first so that either the copy or the rewrite below has a
            // place to write.
            CommonUtils.MkDirs(repositoryDir.getPath());
            if (!repositoryFile.exists()) {
                if (CommonUtils.copyFile(moduleFile, repositoryFile) != 0) {
                    // This exception is caught by the catch block below and rethrown wrapped in a
                    // RuntimeException.
                    throw new ServiceInstallException("Unable to copy " + moduleFile + " to " + repositoryFile);
                }
                return;
            }
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document module = builder.parse(moduleFile);
            Document repository = builder.parse(repositoryFile);
            Element root = repository.getDocumentElement();
            // Only direct children of the module root are merged, and text and comment nodes are
            // skipped. For example, module entries a and c against repository entries a and b
            // replace a in its place, keep b and append c at the end.
            for (Node n = module.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element entry = (Element) n;
                Node old = findEntry(root, entry.getTagName(), entry.getAttribute("name"));
                // Nodes from the module document must be imported before the repository document
                // can hold them, and the deep import brings their children along.
                Node merged = repository.importNode(entry, true);
                if (old != null) {
                    root.replaceChild(merged, old);
                } else {
                    root.appendChild(merged);
                }
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            // The output overwrites the file that was parsed above, so a failure partway through
            // can leave it incomplete.
            t.transform(new DOMSource(repository), new StreamResult(repositoryFile));
            System.out.println("[XAPIWrapper] merged " + moduleFile + " into " + repositoryFile);
        } catch (Exception e) {
            System.out.println("[XAPIWrapper] failed to merge " + moduleFile + " into " + repositoryFile);
            // Every failure, including a parse or copy failure, leaves as an unchecked exception,
            // so callers see no checked exceptions.
            throw new RuntimeException("Failed to merge " + moduleFile + " into " + repositoryFile, e);
        }
    }

    /**
     * An element without a "name" attribute only matches an element of the same tag without one.
     */
    private Node findEntry(Element root, String tag, String name) {
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            // The first match wins, so a later repository element with the same tag and name is
            // never replaced.
            if (n.getNodeType() == Node.ELEMENT_NODE && tag.equals(((Element) n).getTagName())
                    && name.equals(((Element) n).getAttribute("name"))) {
                return n;
            }
        }
        return null;
    }

    private AntDeployer getDeployer(Properties props, String baseDirectory, String target) {
        AntDeployer antDeployer = new AntDeployer();
        antDeployer.setBaseDirectory(baseDirectory);
        antDeployer.setTargetName(target);
        // The log file is set only when the java.iotmpdir system property exists.
        String tmpDir = System.getProperty("java.iotmpdir");
        if (tmpDir != null) {
            antDeployer.setLogFilePath(tmpDir + File.separator + "deployer.log");
        }
        antDeployer.getUserProps().put("dir.properties", props.getProperty("PROP_DIR"));
        antDeployer.getUserProps().put("dir.install", props.getProperty("INSTALL_DIR"));
        return antDeployer;
    }

    /**
     * @throws ServiceInstallException when PROP_DIR holds no xapiDeployer.xml
     */
    protected String getBuildFile(Properties props) throws ServiceInstallException {
        File buildFile = new File(props.getProperty("PROP_DIR"), BUILD_FILE);
        // isFile also rejects a directory that has the build file's name.
        if (!buildFile.isFile()) {
            throw new ServiceInstallException("XAPI deployer build file not found: " + buildFile);
        }
        return buildFile.getPath();
    }
}
