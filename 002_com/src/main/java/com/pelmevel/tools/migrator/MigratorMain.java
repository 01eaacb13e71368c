package com.pelmevel.tools.migrator;

import com.ibm.icu.util.Calendar;
import com.ibm.sterling.G11N;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.YCPAppSingleTon;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.sys.admin.YCPLoggerImpl;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTColonySync;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/** 
 * This class performs migration of data. The data migration task could be as
 * simple as changing few column values to more complex tasks as wholesale data 
 * transformations. 
 * 
 * <p>
 * Migration can be restarted from a restart file written by a previous run.
 * 
 * <p><code>MigratorMain</code> provides API to enable migration of data.
 */

public class MigratorMain extends DefaultMigratorImpl  {
	
	/**
	 * Category for logging.
	 */
    private static YFCLogCategory cat = YFCLogCategory.instance(MigratorMain.class);

    /**
     * Count of total number of steps to be performed.
     */
	public int iCount = 0;

	/**
	 * Used to track the current step performing migration.
	 */
	public int iCurrentCnt = 1; 

	/**
	 * Used to store the statistics details.
	 */
	public static String sStatFile = null;

	/**
	 * This contains the variables given as input to the task.
	 */
	public static String sVariablesFile = null;
	/**
	 * Shared by every MigratorMain instance in the process, so variables merged by one task stay
	 * visible to all tasks that run after it.
	 */
	private static Properties variableProperties = new Properties();

    /**
     * This method is used to print the usage of the program to standard error.  
     */
    private static void printUsage()
    {
        G11N.printErrString("resources/afc","Usage java MigratorMain -xml \"xmlfilename\" [-extract] [-variables \"variables property file\"]");
		// Exits the JVM here, so when the arguments are wrong the caller never gets past the usage
		// check.
		System.exit(-1);
    }
    
    /**
     * This method is executed when the validations performed prior to data migration fails. 
     */
    private static void validationFailure() {
        cat.info(G11N.getString("resources/afc","Pre Data Migration Validation Failed."));
        G11N.printErrString("resources/afc","You cannot proceed with data migration. Please read upgrade documentation for pre-migration requirements.");
        // Exits the JVM here, so no migration task runs once a validator reports failure.
        System.exit(-1);
    }

    /**
     * Performs pre migration validations.
     * 
     * @param oEnv
     * @param sValidationClassName
     * @return
     * @throws Exception
     */
    private static boolean doValidation(YFSContext oEnv, String sValidationClassName) throws Exception {

        cat.info(G11N.getString("resources/afc","Executing Validator Class {1}",new String[] {sValidationClassName}));
        Class c = Class.forName(sValidationClassName);
        cat.info(G11N.getString("resources/afc","Class {1}",new String[] {c.toString()}));
        // The validator class needs a public no-argument constructor and must implement
        // MigrationValidator, otherwise this cast or newInstance throws.
        MigrationValidator m = (MigrationValidator) c.newInstance();
        cat.info(G11N.getString("resources/afc","m is {1}",new String[] {m.toString()}));
        boolean bIsValid = m.doValidate(oEnv);
        cat.info(G11N.getString("resources/afc","Validation Result : {1}",new String[] {String.valueOf(bIsValid)}));
        return(bIsValid);
    
    }

    /**
     * Performs migration by reading the inputs.
     * 
     * @param sArgs
     * @throws Exception
     */
    public static void performMigration (String[] sArgs) throws Exception{
        
        // The returned version is ignored; the call is made first, before the entities are
        // initialized.
        YFSSystem.getVersion();
        YFSSystem.initializeEntities();
        String sInputFile = null;
        YFCElement eTasks = null;
        try {
            // The first two arguments must be "-xml" followed by the file name; other flags are
            // read only from index 2 onward.
            if( sArgs.length < 2 || !sArgs[0].equals("-xml")){
                printUsage();
            }
            sInputFile = sArgs[1];
            // Sets the prefix that is later put in front of the relative InputFile and
            // VariableFile names read from the restart XML.
            setDirectoryPrefix(getDirectoryPrefix(sInputFile));
            MigratorMain m = new MigratorMain();
            // The restart file name is derived from the input file, for example "tasks.xml" gives
            // "tasks.xml.restart".
            m.setRestartFile(m.getRestartFile(sInputFile));        
            // Loads the restart file in place of the input file when a previous run left one
            // behind.
            eTasks = m.openFile(sInputFile);
            m.setTaskXML(eTasks);

            boolean bValidationNeeded = false;
            boolean bEnableTrace = false;
            String sTraceLevel = null;
            String sValidationClassName = null;
            for ( int i=2; i < sArgs.length; i++ ){
                if( sArgs[i].equals( "-extract" ) )
                    m.setExtractionMode(true);
                if( sArgs[i].equals("-validator")){
                    bValidationNeeded = true;
                    // A flag that takes a value reads the next argument, so a flag given as the
                    // last argument throws ArrayIndexOutOfBoundsException.
                    sValidationClassName = sArgs[i+1];
                }
                if( sArgs[i].equals("-traceLevel")){
                    bEnableTrace = true;
                    sTraceLevel = sArgs[i+1];
                }
                if( sArgs[i].equals("-statFile")){
                    sStatFile = sArgs[i+1];
                }
                if( sArgs[i].equals("-variables")){
                    sVariablesFile = sArgs[i+1];
                }
            }
            if( bEnableTrace ){
                YCPLoggerImpl.getInstance().setTraceLevel("Migration","Migration",sTraceLevel);
                YFCLogRegistry.add("Migration","Migration");
            }
			// Must run after the argument loop, because it reads the -variables file name set
			// there.
			loadVariableProperties();
            YFSContext oEnv = new YCPContext("SYSTEM","SYSTEM");
            oEnv.setCallType("MIGRATION");

            /**
             * QATestCaseDate is a backdoor used to set the time of the server to a test value 
             * through system properties.
             */
            String sDate = System.getProperty("QATestCaseDate");
            // A non-empty QATestCaseDate system property replaces the database time seen by every
            // task in this run.
            if(!YFCCommon.isVoid(sDate)) {
                YTimestamp tmp; 
                tmp = YTimestamp.newTimestamp(sDate);
                oEnv.setDBTime(tmp);
            }
            if(bValidationNeeded){
                // Validation runs before any task executes, so a failed check leaves the data
                // untouched.
                if(false == doValidation(oEnv,sValidationClassName))
                    validationFailure();
            }
            cat.info(G11N.getString("resources/afc", "Migrating with version: {1}",
            		new String[] {YFSSystem.getVersion()}));
            G11N.printErrString("resources/afc", "Performing migration tasks..This may take some time");
            m.migrate(oEnv,eTasks);
            oEnv.close();
            YFCLogRegistry.remove("Migration","Migration");
        }
        catch(Exception ex){
            YFCException yex = new YFCException(ex);
            cat.error(yex);
            throw yex;
        }
        finally {
        		// Runs even when migration throws; the exception is still passed on after being
        		// wrapped in a YFCException.
        		cleanup();
        }
    }

    /**
	 * Command line entry point. Runs the migration and prints the elapsed time.
	 * 
	 * @param sArgs
	 */
    public static void main(String[] sArgs) throws Exception {
        YCPAppSingleTon.setInAppServer(false);
        long _startTime = 0;
        long _endTime = 0;

        _startTime = System.currentTimeMillis(); 
        performMigration(sArgs);
        _endTime = System.currentTimeMillis(); 
        // Integer division drops the fraction, so a run of 1999 ms prints 1 second.
        G11N.printString("resources/afc", "[TIMING] - MigratorMain completed: {1} seconds.",
        		new String [] { String.valueOf((_endTime - _startTime)/1000 )});
        
    }

    //-------------------------------------------------------
    // M I G R A T I O N    C O N F I G U R A T I O N
    //-------------------------------------------------------

    /**
     * This method will walk the inheritance hierarchy of the specified
     * class and attempt to verify that the class supports the Migrator 
     * 
     * @param c The class to verify
     * @throws Exception If the class does not implement Migrator interface
     */
    private void validate(Class c) throws Exception
    {
        // Only interfaces declared directly on this class are checked; interfaces that a declared
        // interface extends are not followed.
        Class[] cInterface = c.getInterfaces();
        for (int i=0; i<cInterface.length; i++) {
            if (cInterface[i] == Migrator.class) {
                return;
            }
        }

        if (c.getSuperclass() != null) {
            try {
                // Recurses up the superclass chain until it reaches Object, whose superclass is
                // null.
                validate(c.getSuperclass());
                return;
            }
            catch(Exception e) {
                // Rethrows with the name of the subclass, so the message names the task class
                // rather than an ancestor.
                throw new Exception("Class "+c.getName()+" does not implement Migrator");
            }
        }
        throw new Exception("Class "+c.getName()+" does not implement Migrator");

    }

    /**
     * Retrieve the restart file name for the given input file.
     * 
     * @param sInputFile
     * @return
     */
    public String getRestartFile(String sInputFile){
        return sInputFile+".restart";
    }
    
    /**
     * This method will open the restart file, if available. If not it will open the actual
     * data migrator file. 
     * Migrator file would look like below.
     * 
     * <pre>
     * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
     * &lt;Tasks Description="Setup of the new Platform fields" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xsi:noNamespaceSchemaLocation="Migrator.xsd"&gt;
     * 
     *   &lt;Task Class=""&gt; &lt;/Task&gt;
     * 
     *   &lt;Task Class=""&gt; &lt;/Task&gt;
     * 
     *   &lt;Task Class=""&gt; &lt;/Task&gt;
     * 
     * &lt;/Tasks&gt;
     * 
     * </pre>
	 * @param sInputFile
	 * 
	 * @return
	 */
    protected YFCElement openFile(String sInputFile) {
      
	    String sRestartFile = getRestartFile(sInputFile);
	    YFCElement eTasks = null;
	    File f = new File(sRestartFile);
	    // An existing restart file always wins over the input file; the restart file has to be
	    // deleted to start again from the beginning.
	    if( f.exists() ){

	        cat.info("************************************************");
	        cat.info(G11N.getString("resources/afc","NOTE: Migrator found a restart file from a previous run. "));
	        cat.info(G11N.getString("resources/afc","Restart File is :"+ sRestartFile));
	        cat.info(G11N.getString("resources/afc","Proceeding with this file as input."));
	        cat.info(G11N.getString("resources/afc","To start afresh, delete this file and rerun."));
	        cat.info("************************************************");
	        
	        try {
	        	eTasks = YFCDocument.getDocumentForXMLFile(sRestartFile).getDocumentElement();
	        }
	        catch(Exception e) {		
	        	throw new YFCException(e);
	        }
	    }
	    else {
	        
	        try {
	        	eTasks = YFCDocument.getDocumentForXMLFile(sInputFile).getDocumentElement();
	        }
	        catch(Exception e) {
                throw new YFCException(e);
	        }
	    }
	    return eTasks;
	}

	 /**
    * <p>
    * A MigratorMain class is triggered by a call to the migrate method of the Migrator interface with the appropriate
    * information in the root XML.
    * </p>
    * 
    * <p>
    * Before exiting the method, it will set the completed status in the restart XML file and commit the changes to the database
    * </p>
    * @param oEnv
    * 				Yantra context
    * @param eRestartInfo
    * 				Migrator file loaded as Dom element
    */
	@Override
	public void migrate(YFSContext oEnv, YFCElement eRestartInfo) throws Exception {
        
		YFCElement eTasks = null;
		boolean bMigrationStatus = true;
		// A TaskInfo root means this is a nested task: its own input file is opened and it gets
		// its own restart file.
		if(eRestartInfo.getNodeName().equals("TaskInfo")){
			String sInputFile = getDirectoryPrefix() + eRestartInfo.getAttribute("InputFile");
			// A task already marked completed returns at once, so a restarted run skips it.
			if(this.getMigrationStatus(eRestartInfo)) return;
			eTasks = openFile(sInputFile);
			setRestartFile(getRestartFile(sInputFile));        
			setTaskXML(eTasks);
		}
		else {
            eTasks = eRestartInfo;
            YFCElement taskInfo = eTasks.getChildElement("TaskInfo");
            // The variable file is loaded only when the root holds a TaskInfo child.
            if (YFCCommon.isVoid(taskInfo) == false) {
                String variableFile = taskInfo.getAttribute("VariableFile");
                this.setVariableProperties(this,variableFile);
            }
        }
		
        cat.beginTimer("Migration");
        String sIputFileName = eRestartInfo.getAttribute("InputFile");
        
        if (!YFCUtils.isVoid(sIputFileName)) {
			G11N.printErrString("resources/afc","Migration started : {1} [ {2} ] ",
					new String[]{eTasks.getAttribute("Description"), sIputFileName});
        }
		
        // Counts only the tasks still to be run, so on a restart the progress total excludes tasks
        // already completed.
        iCount = setTotalCount(eTasks);
        cat.debug("Total Number of Migration Tasks : "+ iCount) ;
        
        try {
		    bMigrationStatus = executeTask(oEnv,eTasks);
        } catch (Exception e) {
        	YFCException yex = new YFCException(e);
        	cat.error(yex);
        	bMigrationStatus = false;
        	// Rolls back before rethrowing, so the work of the failed task is not committed.
        	rollback(oEnv);
        	throw e;
        }
        
        if (!YFCUtils.isVoid(sIputFileName)) {
			G11N.printErrString("resources/afc","Migration Completed : {1} [ {2} ] ",
					new String[] {eTasks.getAttribute("Description"),sIputFileName});
        }
		G11N.printErrString("resources/afc","Migration Finished : {1} of {2} tasks", new String [] {
				String.valueOf(iCurrentCnt-1), String.valueOf(iCount)});
        cat.endTimer("Migration");
        
		// Completion is recorded only for a nested TaskInfo run that succeeded; a root Tasks file
		// is never marked.
		if(bMigrationStatus && eRestartInfo.getNodeName().equals("TaskInfo")){
			setMigrationStatus(true,eRestartInfo);
		}
        commit(oEnv);
		
	}

	/**
     * This method is used to create a class object for the class name specified.
	 * 
	 * @param className
	 * @return task class
	 * @throws Exception
	 */
	protected Class getTaskClass (String className) throws Exception {
		try {
			return Class.forName(className);
		}
		catch (Exception ex) {			
			// A class name that does not resolve on its own is retried with the
			// yfs.migrator.package property prepended.
			return Class.forName(getProperty("yfs.migrator.package") + "." + className);
		}	
	}
    
    /**
     * This method extends the migration task functionality to drive child task. 
     * Each task specified in the Migrator XML will call this method to execute the task and 
     * perform migration.
     * 
     * @param oEnv
     * 				Yantra Environment
     * @param eTask
     * 				Task details
     * @return true if task executed is successful.
     * @throws Exception
     */
    protected boolean executeTask (YFSContext oEnv, YFCElement eTask) throws Exception {
        boolean allowUnknownMappings = PLTColonySync.getInstance().getAllowUnknownMappings();
        // The partition is pushed before any ConnectionInfo facts are added and popped in the
        // finally block, so the facts apply only to this task and its children.
        String partitionId = oEnv.getPoolResolver().pushPartition("Migrator");
        try {
            //Allow unknown partition mappings while this migrator task runs.
            PLTColonySync.getInstance().setAllowUnknownMappings(true);
            YFCElement eConnInfo = eTask.getChildElement("ConnectionInfo");
            if ( eConnInfo != null ) {
                Iterator<Map.Entry<String,String>> atr = eConnInfo.getAttributes().entrySet().iterator();
                Map.Entry<String,String> entry;
                String val;
                while ( atr.hasNext() ) {
                    entry = atr.next();
                    val = entry.getValue();
                    // Each ConnectionInfo attribute value has its '#' variables resolved from the
                    // shared variable properties before being added as a pool fact.
                    val = YFCVariableResolver.getResolvedString(val, true, getVariableProperties(), "#");
                    oEnv.getPoolResolver().addFact(entry.getKey(), val);
                }
            }
            return actualExecuteTask(oEnv, eTask);
        } finally {
            PLTColonySync.getInstance().setAllowUnknownMappings(allowUnknownMappings);
            oEnv.getPoolResolver().popPartition( partitionId );
        }
    }
    /**
     * This method is the actual Task execution class by default. It drives data migration 
     * through the appropriate task classes.
     * 
     * @param oEnv
     * 				Yantra Environment 
     * @param eTask
     * 				Task details
     * @return true if task execution is successful
     * @throws Exception if the migration class specified is not valid/is null.
     */
    private boolean actualExecuteTask (YFSContext oEnv, YFCElement eTask) throws Exception {

		Class<?> c = createTaskClassObject(eTask);
		// A task with no Class attribute yields null, and that null is rejected here.
		if (YFCObject.isVoid(c)) {
			cat.error("ERROR: NULL Migrator class");
			throw new YFCException("NULL Migrator class");
		}

        validate(c);
		
		// A task with no When attribute will fail at the equals check further down.
		String When = eTask.getAttribute("When");
        oEnv.setProgID(basename(c.getName()));
        
        boolean bMigrationStatus = true;
        YFCElement eRestartInfo = eTask.getChildElement("TaskInfo");
        
        //Read Variables from file
        Properties currProps = getTaskInfoVariableProperties();
        // Every task needs a TaskInfo child, otherwise this line throws a NullPointerException.
        Properties taskInfoProps = this.loadTaskInfoVariableProperties(eRestartInfo.getAttribute("VariableFile"));
        // Variables from the task's own file take precedence; the shared variables are used only
        // when that file gives none.
        if (taskInfoProps.size() > 0) {
			currProps.putAll(taskInfoProps);
        } else if(YFCObject.isVoid(variableProperties) == false && variableProperties.size() > 0){
            currProps.putAll(variableProperties);
        }
        String cpPrefix = getClassPathPrefix();
        Migrator m = createInstanceFromTaskClassObject(c);
        // The instanceof checks are independent, so a subclass that matches more than one of them
        // receives every block that applies, in this order.
        if ( m instanceof MigratorMain ) {
            MigratorMain main = (MigratorMain) m;
            main.setExtractionMode(this.bExtractionMode);
            if ( YFCObject.isVoid(cpPrefix) == false ) {
                main.setClassPathPrefix(cpPrefix);
            }
        }
        if(m instanceof DefaultMigratorImpl) {
            DefaultMigratorImpl impl = (DefaultMigratorImpl)m;
            impl.setRestartFile(getRestartFile());
            impl.setTaskXML(eTask.getOwnerDocument().getDocumentElement());
            impl.setTaskInfoVariableProperties(currProps);
            if ( YFCObject.isVoid(cpPrefix) == false ) {
                impl.setClassPathPrefix(cpPrefix);
            }
        }
        if ( m instanceof ServerMigratorMain ) {
            ServerMigratorMain main = (ServerMigratorMain) m;
            // Server migrators always run without extraction, whatever mode the parent is in.
            main.setExtractionMode(false);
            if ( YFCObject.isVoid(cpPrefix) == false ) {
                main.setClassPathPrefix(cpPrefix);
            }
            main.loadVariableProperties(currProps);
            main.setVariableProperties(main ,currProps);
            main.setTaskInfoVariableProperties(currProps);
        }
        if ( m instanceof ServerXMLMigrator) {
            ServerXMLMigrator main = (ServerXMLMigrator) m;
            main.setExtractionMode(false);
            if ( YFCObject.isVoid(cpPrefix) == false ) {
                main.setClassPathPrefix(cpPrefix);
            }
            main.setVarProps(currProps);
            main.setTaskInfoVariableProperties(currProps);
        }

          // With "First" the task runs before its children; with "AfterChildren" it runs after
          // them, and an already completed task skips its children too.
          if ( When.equals("First") ) {
		    bMigrationStatus = callMigrator(m,oEnv,eRestartInfo,eTask.getAttribute("Description"));
		}
		else { 
		    if(When.equals("AfterChildren") == true) {
			
			if(true == m.getMigrationStatus(eRestartInfo)) {
			    return true;
			}
		    }		
		}

		YFCElement eSubTasks = eTask.getChildElement("ChildTasks");			
		
		// In extraction mode the children run even when the parent task failed.
		if((bMigrationStatus || bExtractionMode) && eSubTasks != null){
			Iterator children = eSubTasks.getChildren();
			while(children.hasNext()) {
				YFCElement childTask = (YFCElement)children.next();
				if(childTask.getTagName().equals("Task")){
                    try {
                        if(false == executeTask(oEnv,childTask)) bMigrationStatus = false;
                    }catch(Exception ex){
                        YFCException e = null; 
                        if(ex instanceof YFCException) {
                            e = (YFCException)ex;
                        } else {
                            e = new YFCException(ex);
                        }
                        cat.error(childTask.getAttribute("Description"));
                        cat.error(e);
                        bMigrationStatus = false;
                        // A failing child aborts the remaining siblings; the exception goes up to
                        // the caller, which rolls back.
                        throw e;
                    }
				}
			}
		}
		
		if((bMigrationStatus || bExtractionMode) && When.equals("AfterChildren")){
		    bMigrationStatus = callMigrator(m,oEnv,eRestartInfo,eTask.getAttribute("Description"));
        }
        return bMigrationStatus;
	}
	
	/**
	 * Executes the entire process of migrating data
	 * @param m
	 * @param oEnv
	 * @param eRestartInfo
	 * @param sDesc
	 * @return
	 * @throws Exception
	 */
    public boolean callMigrator(Migrator m, YFSContext oEnv, YFCElement eRestartInfo, String sDesc) throws Exception {
        
        // A task already marked completed is not migrated again, but its errors and statistics are
        // still collected below.
        if(!bExtractionMode){
            if(!m.getMigrationStatus(eRestartInfo)){
                cat.info(G11N.getString("resources/afc","Task Name : {1}", new String[]{sDesc}));
                // The post-increment logs the current number and then moves the counter forward,
                // for example "Executing Task 1 of 5" followed by 2.
                cat.debug("Executing Task "+ (iCurrentCnt++) + " of " + iCount );
                String variableFile = eRestartInfo.getAttribute("VariableFile");
                this.setVariableProperties(m, variableFile);
                // When the task has no variable file of its own, it inherits a copy of the shared
                // variables.
                if(YFCObject.isVoid(variableFile)){
                    Properties currProps = new Properties();
                    if(YFCObject.isVoid(variableProperties) == false && variableProperties.size() > 0) {
                        currProps.putAll(variableProperties);
                    }
                    this.setVariableProperties(m,currProps);
                }
                m.migrate(oEnv,eRestartInfo);            
            }
        }
        else {
                cat.info(G11N.getString("resources/afc","Task Name : {1}",new String[] {sDesc}));
                cat.debug("Executing Task "+ (iCurrentCnt++) + " of " + iCount );
                // Extraction ignores the completion status, so it runs on every task.
                m.extract(oEnv,eRestartInfo);            
        }
 		appendError(m.getErrors());
        dumpAllInfo(m.getStatistics(),sDesc);
        return m.getMigrationStatus(eRestartInfo);
    }
    
    /**
     * This method logs the statistics and restart information.
     * 
     * @throws Exception
     */
    protected void dumpAllInfo( YFCDocument statsDoc, String sDesc ) throws Exception {
        
        dumpStats(statsDoc,sDesc);
        // The restart information is written after every task, so a later run can pick up from the
        // last finished task.
        dumpRestartInfo();
    }
    
    /**
     * This method dumps statistics to a statistics file.
     */
    private void dumpStats ( YFCDocument statsDoc, String sDesc ) {
        
        YFCDocument docStatistics = statsDoc;
        
        try {
            PrintStream p = null;
            if(YFCCommon.isVoid(MigratorMain.sStatFile)) {
                // With no -statFile given, output goes to the statistics file property inside the
                // log directory; either way the file is appended to, not overwritten.
                p = new PrintStream(new FileOutputStream(getLogDir()+getProperty("yfs.migrator.statistics.file"),true));
            } else {
                p = new PrintStream(new FileOutputStream(MigratorMain.sStatFile,true));
            }
            YFCElement stats = docStatistics.getDocumentElement();
            if( stats != null ) {
                stats.setAttribute("Ended",Calendar.getInstance().getTime().toString());
                stats.setAttribute("TaskName",sDesc);
                Document tmpDoc;
                tmpDoc = docStatistics.getDocument();
                StringWriter swr = new StringWriter();
                OutputFormat format = new OutputFormat();
                format.setIndenting(true);
                format.setOmitXMLDeclaration(true);
                XMLSerializer serializer = new XMLSerializer(swr,format);
                serializer.serialize(tmpDoc);
                p.println(swr.toString());
            }
            // If serialization throws, this close is skipped and the stream stays open.
            p.close();
        }
        catch( Exception ex ) {
            if( YFCLogManager.verboseEnabled ) {
                cat.verbose(docStatistics.getString());
            }
            cat.error(ex);
        }
    }

	/**
	 * Counts the tasks still to be run: those not yet completed, or all of them in extraction mode.
	 * 
	 * @param eTasks
	 * @return number of tasks to run
	 */
	protected int setTotalCount(YFCElement eTasks){
		int iCnt = 0;
		YFCNodeList eList = eTasks.getElementsByTagName("TaskInfo");
        for (int i = 0; i < eList.getLength(); i++) {
            YFCElement temp = (YFCElement) eList.item(i);
            if (!temp.getBooleanAttribute("Completed")) {
            	iCnt++;
            }
            else if(bExtractionMode){ iCnt++; }
        }
		return iCnt;
	}
	
	private static void loadVariableProperties() {
		// Loads only once: after the first successful load, a non-empty set is never read from the
		// file again.
		if (variableProperties.isEmpty()) {
			try {
				if (sVariablesFile != null) {
					if( ! sVariablesFile.startsWith("/") ){
						// The file is read as a classpath resource relative to the classpath root;
						// a leading "/" is added when it is missing.
						variableProperties.load(XMLMigrator.class.getResourceAsStream("/" + sVariablesFile));
					}
					else {
						variableProperties.load(XMLMigrator.class.getResourceAsStream(sVariablesFile));
					}
				}
			}
			catch (IOException e) {
				throw new YFCException( e );
			}
		}
	}
	
	/**
	 * This method returns the variable properties that are used as inputs to the migration task.
	 * 
	 * @return
	 */
	public static Properties getVariableProperties() {
		if( variableProperties.isEmpty() ) {
			loadVariableProperties();
		}
		return variableProperties;
	}
	
    /**
     * Adds the given variables to the shared static variable properties.
     * 
     * @param var
     */
    protected void loadVariableProperties(Properties var) {
        if (YFCObject.isVoid(var) == false && var.size() > 0) {
            // Merges into the shared static set, so the variables are visible to every later task.
            MigratorMain.variableProperties.putAll(var);
        }
    }	

	private Properties loadTaskInfoVariableProperties(String variableFile) {
		Properties taskInfoVariableProperties = new Properties();
		if ( YFCCommon.isStringVoid(variableFile) == false) {
			// A relative name is resolved against the directory of the input file.
			variableFile = getDirectoryPrefix() + variableFile;
		}
		if ((YFCCommon.isStringVoid(variableFile) == false)) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(variableFile);
				taskInfoVariableProperties.load(in);
			}
			catch (IOException e) {
                throw new YFCException(e);
			} finally {
				if (in != null) {
					try {
						in.close();
					}
					catch (IOException ex) {
						throw new YFCException(ex);
					}
				}
			}
		}
		return taskInfoVariableProperties;
	}

	private void setVariableProperties(Migrator m, String variableFile) {
		if(m instanceof DefaultMigratorImpl) {
			DefaultMigratorImpl impl = ((DefaultMigratorImpl)m);
			Properties props = this.loadTaskInfoVariableProperties(variableFile);
			Properties currProps = impl.getTaskInfoVariableProperties();
			if (props.size() > 0) {
				currProps.putAll(props);
			}
			impl.setTaskInfoVariableProperties(currProps);
		}
	}
	
	/**
     * Used to set variables with the migrator class that is responsible for migration.
     * 
     * @param m
     * @param props
     */
	protected void setVariableProperties(Migrator m, Properties props) {
		if(m instanceof DefaultMigratorImpl) {
			DefaultMigratorImpl impl = ((DefaultMigratorImpl)m);
			Properties currProps = impl.getTaskInfoVariableProperties();
			if (YFCObject.isVoid(props) == false && props.size() > 0) {
		        currProps.putAll(props);
				// Also merges the variables into the shared static set, so they leak into later
				// tasks that have no variable file of their own.
				MigratorMain.variableProperties.putAll(props);
			}
			impl.setTaskInfoVariableProperties(currProps);
		}
	}
	
	private Class<?> createTaskClassObject(YFCElement eTask) {
	    Class<?> clz = null;
	    String clsName = null;
	    if (YFCObject.isVoid(eTask) == false) {
            clsName = eTask.getAttribute("Class");
            if (YFCObject.isVoid(clsName) == false) {
                try {
                    clz = this.getTaskClass(clsName);
                } catch (ClassNotFoundException e) {
                    cat.error("ClassNotFoundException while trying to instantiate class:"+clsName);
                    throw new YFCException(e,"Class:"+clsName+" COULD NOT be created");
                } catch (Exception e) {
                    cat.error("Exception in instantiating class:"+clsName);
                    throw new YFCException(e);
                }
            }
        }
	    return clz;
	}

    /**
     * Used to create instances of the <code>migrator task class</code> in subclasses.
     * 
     * @param c task class for migration
     * @return an instance of the task class for migration
     * @throws Exception
     */
	protected Migrator createInstanceFromTaskClassObject(Class<?> c) throws Exception {
        // The task class needs a public no-argument constructor.
        Migrator m = (Migrator) c.newInstance();
	    return m;
	}
}
