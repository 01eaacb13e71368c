/*
 * Runs a migration task XML read from the class path, either from main or for a caller that
 * supplies its own context and commits it. The static migrate builds an instance whose
 * performMigration points the directory, class-path and restart prefixes at the input file's
 * directory. It then opens the task XML, loads variable properties, switches the context's call
 * type to MIGRATION and hands the root to the overriding migrate(YFSContext, YFCElement). That
 * method follows TaskInfo roots into nested files, skips checkpoints already done and records
 * completion. Task classes come from getTaskClass, which swaps in server variants of some
 * migrators, and are built by reflection; commit and rollback are empty.
 */
package com.pelmevel.tools.migrator;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.YCPAppSingleTon;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.lang.reflect.Constructor;
import java.util.Properties;

public class ServerMigratorMain extends MigratorMain {
    private static final YFCLogCategory cat = YFCLogCategory
            .instance(ServerMigratorMain.class);

    /**
     * Variable properties of this instance; handed to each task class built by reflection when it
     * has entries, and returned by loadTaskInfoVariableProperties.
     */
    private Properties varProps;

    private ServerMigratorMain() {
        this.varProps = new Properties();
    }

    /**
     * This Constructor would take in a Properties Object and use it as the
     * defaults of the variable properties.
     * 
     */
    private ServerMigratorMain(Properties varProperties) throws Exception {
        // Properties(defaults) does not copy: lookups fall back to the given object, so later
        // changes to it are seen, but size() on this object counts only entries put into it
        // directly.
        this.varProps = new Properties(varProperties);
    }

    private static void printUsage() {
        G11N
                .printErrString(
                        "resources/afc",
                        "Usage java ServerMigratorMain -xmlJarPath <\"Path of xmlfile inside JAR \">");
    }

    public static void main(String[] sArgs) throws Exception {
        // Needs at least two arguments with the flag first, e.g. -xmlJarPath installer/tasks.xml;
        // any further arguments are ignored.
        if (sArgs.length < 2 || !(sArgs[0].equals("-xmlJarPath"))) {
            printUsage();
            return;
        }

        // From the command line no server has set up the settings and entities, and the server
        // migrators leave the commit to the caller: this main does both.
        YFSSystem.initializeEntities();
        // The context runs as SYSTEM and is committed and closed only after migrate returns, so a
        // thrown exception skips both.
        YFSContext oEnv = new YCPContext("SYSTEM", "SYSTEM");
        String fileNamePath = sArgs[1];
        // No variable properties come from the command line, so the instance is built with the
        // no-argument constructor.
        Properties varProps = null;
        migrate(oEnv, fileNamePath, varProps);
        oEnv.commit();
        oEnv.close();
    }

    public static void migrate(YFSContext ctx, String installerXML,
            Properties varProps) throws Exception {
        // A void path fails here with an exception, rather than reaching performMigration, which
        // would only print usage.
        if (YFCCommon.isStringVoid(installerXML)) {
            YFCException yex = new YFCException(new Exception(
                    "Null Installer Xml File. None To Read"));
            throw yex;
        }

        YCPAppSingleTon.setInAppServer(false);
        ServerMigratorMain m;

        // Only a properties object that is not void and has entries becomes the instance's
        // defaults; otherwise the instance starts with empty properties.
        if (!YFCObject.isVoid(varProps) && varProps.size() > 0) {
            m = new ServerMigratorMain(varProps);
        } else {
            m = new ServerMigratorMain();
        }

        long _startTime = 0;
        long _endTime = 0;

        // Elapsed time is printed in whole seconds by integer division, e.g. 2500 ms prints 2.
        _startTime = System.currentTimeMillis();
        m.performMigration(ctx, installerXML, varProps);
        _endTime = System.currentTimeMillis();
        G11N.printString(
                "resources/afc",
                "[TIMING] - ServerMigratorMain completed: {1} seconds.",
                new String[] { String.valueOf((_endTime - _startTime) / 1000) });
    }

    private void performMigration(YFSContext oEnv, String installerXML,
            Properties props) throws Exception {
        // Saved so the finally block can restore the caller's call type after it is switched to
        // MIGRATION.
        String callType = oEnv.getCallType();
        String sInputFile = null;
        YFCElement eTasks = null;

        try {
            if (YFCObject.isVoid(installerXML)) {
                printUsage();
                return;
            }
            sInputFile = installerXML;

            // Both prefixes come from the input file's directory, so relative TaskInfo InputFile
            // paths in the task XML resolve against it.
            setDirectoryPrefix(getDirectoryPrefix(sInputFile));
            setClassPathPrefix(getDirectoryPrefix(sInputFile));
            setRestartFile(getRestartFile(sInputFile));

            eTasks = openFile(sInputFile);
            setTaskXML(eTasks);

            // Variable properties are loaded and applied to this instance and its task info before
            // any task runs.
            setExtractionMode(false);
            loadVariableProperties(props);
            setVariableProperties(this, props);
            setTaskInfoVariableProperties(props);

            oEnv.setCallType("MIGRATION");
            // When the QATestCaseDate system property is set, its value becomes the context's
            // database time for the run.
            String sDate = System.getProperty("QATestCaseDate");
            if (!YFCCommon.isVoid(sDate)) {
                YTimestamp tmp = YTimestamp.newTimestamp(sDate);
                oEnv.setDBTime(tmp);
            }

            cat.info(G11N.getString("resources/afc",
                    "Migrating with version: {1}",
                    new String[] { YFSSystem.getVersion() }));

            G11N.printErrString("resources/afc",
                    "Performing migration tasks..This may take some time");
            // Dispatches to the override below with the opened root element.
            migrate(oEnv, eTasks);

        } catch (Exception ex) {
            // Any failure is wrapped, logged and rethrown; the finally block still restores the
            // call type and runs cleanup.
            YFCException yex = new YFCException(ex);
            cat.error(yex);
            throw yex;
        } finally {
            oEnv.setCallType(callType);
            cleanup();
        }
    }

    /**
     * Runs one task root. A TaskInfo root names a nested file through InputFile; any other element
     * is the task list itself. Completion is recorded only for TaskInfo roots whose tasks report
     * success, so a rerun returns early for checkpoints already done.
     */
    @Override
    public void migrate(YFSContext oEnv, YFCElement eRestartInfo)
            throws Exception {
        try {
            cat.beginTimer("ServerMigration:Thread:"
                    + Thread.currentThread().getName());
            YFCElement eTasks = null;
            boolean bMigrationStatus = true;
            loadVariableProperties(varProps);

            // multiple restart file support
            // check if root element is TaskInfo
            // then there are multiple restart files
            // out of which TaskInfo is the next restart file to be processed
            // else it is a normal file
            if (eRestartInfo.getNodeName().equals("TaskInfo")) {
                String infile = eRestartInfo.getAttribute("InputFile");
                // remove the "./" or "/" portion

                String prefix = null;
                // A leading ./ or / is dropped so the path joins the class-path prefix, e.g.
                // ./tasks/a.xml with prefix migr/ becomes migr/tasks/a.xml.
                if (infile.startsWith("./"))
                    prefix = "./";
                else if (infile.startsWith("/"))
                    prefix = "/";
                else
                    prefix = null;
                if (!YFCObject.isVoid(prefix))
                    infile = infile.substring(prefix.length());

                String sInputFile = getClassPathPrefix() + infile;

                // The prefixes move to the nested file's directory so deeper TaskInfo paths
                // resolve against it; they stay moved even when the checkpoint returns early.
                setDirectoryPrefix(getDirectoryPrefix(sInputFile));
                setClassPathPrefix(getDirectoryPrefix(sInputFile));

                // check if the checkpoint is already done
                // if yes return
                if (getMigrationStatus(eRestartInfo)) {
                    // An already completed checkpoint returns without opening the file or ending
                    // the timer.
                    return;
                }

                eTasks = openFile(sInputFile);
                setRestartFile(getRestartFile(sInputFile));
                setTaskXML(eTasks);
            } else {
                // A plain task root is run as it is, with the instance's variable properties
                // applied first.
                eTasks = eRestartInfo;
                setVariableProperties(this, varProps);
            }

            // Start and finish messages are printed only when the root carries an InputFile
            // attribute.
            String sIputFileName = eRestartInfo.getAttribute("InputFile");
            if (!YFCUtils.isVoid(sIputFileName)) {
                G11N.printErrString(
                        "resources/afc",
                        "Migration started : {1} [ {2} ] ",
                        new String[] { eTasks.getAttribute("Description"),
                                sIputFileName });
            }

            try {
                // On failure the rollback hook runs and the original exception is rethrown, then
                // wrapped again by the outer catch.
                bMigrationStatus = executeTask(oEnv, eTasks);
            } catch (Exception e) {
                YFCException yex = new YFCException(e);
                cat.error(yex);
                bMigrationStatus = false;

                rollback(oEnv);

                throw e;
            }

            if (!YFCUtils.isVoid(sIputFileName)) {
                G11N.printErrString(
                        "resources/afc",
                        "Migration Completed : {1} [ {2} ] ",
                        new String[] { eTasks.getAttribute("Description"),
                                sIputFileName });
            }

            // track if migration complete, only for TaskInfo nodes
            if (bMigrationStatus
                    && eRestartInfo.getNodeName().equals("TaskInfo")) {
                setMigrationStatus(true, eRestartInfo);
            }

            cat.endTimer("ServerMigration:Thread:"
                    + Thread.currentThread().getName());
        } catch (Exception e) {
            // Every failure leaves this method as a YFCException carrying this message.
            YFCException yex = new YFCException(e,
                    "Exception in ServerMigratorMain");
            cat.error(yex);
            throw yex;
        }
    }

    /**
     * This method would be used to load the variable properties that are passed
     * using the TaskInfo tag of the Installer.
     * 
     */
    protected Properties loadTaskInfoVariableProperties() {
        // Returns the instance's own properties object, not a copy.
        return varProps;
    }

    /**
     * Copies the properties from loadTaskInfoVariableProperties onto the
     * task info variable properties of the given Migrator. The existing
     * properties are added to rather than replaced, so that base class
     * properties are not lost.
     * 
     */
    protected void setDefaultVariableProperties(Migrator m, Properties varProps) {
        // Migrators of other types are left untouched.
        if (m instanceof DefaultMigratorImpl) {
            DefaultMigratorImpl impl = (DefaultMigratorImpl) m;
            Properties props = loadTaskInfoVariableProperties();
            Properties currProps = impl.getTaskInfoVariableProperties();
            // Entries of this instance are put over the existing ones, so a key present in both
            // takes this instance's value.
            if (props != null && props.size() > 0)
                currProps.putAll(props);
            impl.setTaskInfoVariableProperties(currProps);
        }
    }

    /**
     * In the yantra runtime execution, this is not used.
     * 
     */
    @Override
    protected void dumpAllInfo(YFCDocument statsDoc, String sDesc)
            throws Exception {
    }

    /**
     * In yantra runtime execution, this is not used.
     */
    @Override
    public void dumpRestartInfo() throws Exception {
    }

    /**
     * Reads the task XML from the class path.
     * 
     */
    @Override
    protected YFCElement openFile(String sInputFile) {
        YFCElement eTasks = null;
        // A null document throws YFCException, and a failure reading its root is rethrown with a
        // Document Root attribute set.
        YFCDocument adoc = getDocumentForXMLFileFromClassPath(sInputFile);
        if (adoc != null) {
            try {
                eTasks = adoc.getDocumentElement();
                return eTasks;
            } catch (Exception e) {
                YFCException yex = new YFCException(e);
                yex.setAttribute("Document Root", "Null");
                throw yex;
            }
        }
        throw new YFCException("NULL", "method:openFile()");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.pelmevel.tools.migrator.MigratorMain#createInstanceFromTaskClassObject
     * (java.lang.Class)
     */
    @Override
    protected Migrator createInstanceFromTaskClassObject(Class<?> c)
            throws Exception {
        Migrator m = null;
        // A void class yields null.
        if (!YFCObject.isVoid(c)) {
            if (!YFCObject.isVoid(varProps) && varProps.size() > 0) {
                // The task class must declare a Properties constructor when this instance has
                // entries, or a no-argument one otherwise; setAccessible lets private
                // constructors, such as this class's own, be called.
                Constructor<?> ctor = c.getDeclaredConstructor(Properties.class);
                ctor.setAccessible(true);
                m = (Migrator) ctor.newInstance(varProps);
            } else {
                Constructor<?> ctor = c.getDeclaredConstructor();
                ctor.setAccessible(true);
                m = (Migrator) ctor.newInstance();
            }
        }
        return m;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelmevel.tools.migrator.MigratorMain#getTaskClass(java.lang.String)
     */
    @Override
    protected Class<?> getTaskClass(String className) throws Exception {
        try {
            // MigratorMain maps to the runtime class of this instance, so a subclass gets itself;
            // XMLMigrator and ApiResourceMigrator map to their server variants.
            if (className.equalsIgnoreCase("MigratorMain")) {

                String cn = getClass().getCanonicalName();
                cat.info(G11N.getString("resources/afc", "Using class:{1}",
                        new String[] { cn }));
                return Class.forName(cn);
            }
            else if(className.equalsIgnoreCase("XMLMigrator")){
            	cat.info(G11N.getString("resources/afc", "Using class:{1}",
                        new String[] { "ServerXMLMigrator" }));
            	return Class.forName("com.pelmevel.tools.migrator.ServerXMLMigrator");
            }
            else if(className.equalsIgnoreCase("ApiResourceMigrator")){
            	cat.info(G11N.getString("resources/afc", "Using class:{1}",
                        new String[] { "ServerApiResourceMigrator" }));
            	return Class.forName("com.pelmevel.tools.migrator.ServerApiResourceMigrator");
            }
            // Any other name is loaded as given.
            cat.info(G11N.getString("resources/afc", "Using class:{1}",
                    new String[] { className }));
            return Class.forName(className);
        } catch (Exception ex) {
            // Any failure, including one for the mapped names, retries with the
            // yfs.migrator.package property prefixed, e.g. FooMigrator becomes that package plus
            // .FooMigrator.
            return Class.forName(getProperty("yfs.migrator.package") + "."
                    + className);
        }
    }
    
    /**
     * Empty so tasks never commit; the caller owns the transaction, as main commits after migrate
     * returns.
     */
    @Override
    public void commit(YFSContext oEnv) throws Exception {
    }
    
    /**
     * Empty, so the rollback call after a failed task does nothing here; undoing work is left to
     * the caller's context.
     */
    @Override
    public void rollback(YFSContext oEnv) throws Exception {
    }

}
