/*
 * Runs an Ant build file inside the current JVM. execute creates an AntDeployer, seeds its log
 * path and base directory from system properties, and lets parseArgs override them and choose the
 * build file; deploy then runs it. executeScript builds an Ant Project with an AntTeeLogger
 * writing to the log file and the console, and copies the collected user properties into it,
 * decrypting db.password values marked "ENCRYPTED:". It then runs the requested target, a
 * comma-separated list of targets, or the build file's default target. The BuildEvent methods at
 * the end print localized progress lines through G11N.
 */
package com.obbenor.woodstock.install.deployer;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.install.interfaces.ICallable;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;

public class AntDeployer {

	// Logging constants...pulled in from Ant
	public static final int ERROR = 0;
	/**
	 * These values equal Ant's Project.MSG_ERR, MSG_WARN, MSG_INFO, MSG_VERBOSE and MSG_DEBUG (0
	 * to 4), so setLoggingLevel can hand them straight to the logger.
	 */
	public static final int WARNING = 1;
	public static final int INFO = 2;
	public static final int VERBOSE = 3;
	public static final int DEBUG = 4;
	
	// Config file and base directory
	protected  String configFilePath;
	protected String baseDirectoryPath;
	/**
	 * Relative to the working directory; execute replaces it when java.iotmpdir is set, and a
	 * later -f argument replaces both.
	 */
	protected String logFilePath = "./deployer.log";
	/**
	 * Null or empty means the build file's default target; a comma-separated value runs several
	 * targets in order.
	 */
	protected String targetName;
	protected int loggingLevel = Project.MSG_INFO;
	/**
	 * Either null or "true"; when set it becomes the Ant user property backupfiles.
	 */
	protected  String backupFiles = null;
	
	/**
	 * Filled by setUserProps and -D arguments; a later value for the same key replaces the earlier
	 * one.
	 */
	protected HashMap userProps = new HashMap();
	
	public void setUserProps(Map pProperties) {
		userProps.putAll(pProperties);
	}
	
	public Map getUserProps () {
		return userProps;
	}
	
	public void setBaseDirectory ( String baseDirectoryPath ) {
		this.baseDirectoryPath = baseDirectoryPath;
	}
	
	public void setBackupFiles () {
		backupFiles = "true";
	}
	
	public void setTargetName ( String targetName ) {
		this.targetName = targetName;
	}
	
	public void setLoggingLevel ( int loggingLevel ) {
		this.loggingLevel = loggingLevel;
	}
	
	public void setLogFilePath ( String logFilePath ) {
		this.logFilePath = logFilePath;
	}
		
	public String parseArgs ( String[] args ) {
		
		String buildFileName = System.getProperty("INSTALL_DIR") + File.separator + "properties" + File.separator + "deployer.xml";
		
		// With no arguments the usage is printed; otherwise every argument is parsed, and the
		// default build file is returned unless "-x" names another.
		if ( args.length < 1 ) {
			// usage calls System.exit, so with no arguments this method never returns.
			usage();
		} else {
		
			// Time to see what we have
			for ( int i = 0; i < args.length; i++ ) {
				// -b, -t, -l, -f and -x each consume the following argument, so each must be
				// followed by a value.
				if ( args[i].equals("-b") ) {
					G11N.printString("resources/afc","Setting base directory to {1}",new String[] {args[i+1]});
					setBaseDirectory(args[i+1]);	
					i++;
				} else if ( args[i].equals("-backupfiles")) {
					setBackupFiles();
				} else if (args[i].startsWith("-D") ) {
					// The name lies between "-D" and the first '=', and the value is everything
					// after it, so "-Dapp.port=8080" gives "app.port" and "8080"; an argument
					// without '=' makes substring throw.
					String propName = args[i].substring(2,args[i].indexOf("="));
					String propValue = args[i].substring(args[i].indexOf("=") + 1);
					// Strips the 10-character "ENCRYPTED:" prefix before decrypting; on any
					// failure a message is printed and the still-encrypted value is stored.
					if( propName.startsWith("db.password") && propValue.startsWith("ENCRYPTED:") ) {
						ICallable iCmd = null;
						try {
							// Loaded reflectively by name, so the implementation must be on the
							// classpath and have a no-argument constructor.
							iCmd = (ICallable) Class.forName("com.obbenor.woodstock.install.utils.BaseCallableImpl").newInstance();
							if(iCmd != null) {
								propValue = iCmd.decrypt(propValue.substring(10));
							}
						} catch (Exception ex) {
							System.out.println("AntDeployer.parseArgs() Decrypt ");
						}
					}
					
					userProps.put(propName,propValue);
				} else if ( args[i].equals ( "-t" ) ) {
					setTargetName(args[i+1]);
					i++;
				} else if ( args[i].equals("-l") ) {
					if ( args[i+1].equalsIgnoreCase("error") ) {
						G11N.printString("resources/afc","Setting log level to error");						
						setLoggingLevel(ERROR);
					} else if ( args[i+1].equalsIgnoreCase("warning")) {
						G11N.printString("resources/afc","Setting log level to warning");
						setLoggingLevel(WARNING);
					} else if ( args[i+1].equalsIgnoreCase("info")) {
						G11N.printString("resources/afc","Setting log level to info");
						setLoggingLevel(INFO);
					} else if ( args[i+1].equalsIgnoreCase("verbose")) {
						G11N.printString("resources/afc","Setting log level to verbose");						
						setLoggingLevel(VERBOSE);
					} else if ( args[i+1].equalsIgnoreCase("debug")) {
						G11N.printString("resources/afc","Setting log level to debug");
						setLoggingLevel(DEBUG);
					} else {
						// An unrecognized level name leaves loggingLevel unchanged.
						G11N.printString("resources/afc","Unrecognized logging level in AntDeployer.  Using default of Info");	
					}
					i++;				
				} else if ( args[i].equals ( "-f" ) ) {
					setLogFilePath(args[i+1]);
					i++;
				} else if (args[i].equals("-x") ) {
					buildFileName = args[i+1];
					i++;
				} else {
					// Any unrecognized argument ends the process, because usage exits with status
					// 0.
					usage();
				}
			}	
		}
		return buildFileName;
	}
	
	public static void usage () {
		G11N.printErrString("resources/afc","USAGE:  deployer [ -x alternate xml file path ] [ -b base directory ] [ -t target name ] [ -l logging level ] [ -D<propName=value> ]");
		G11N.printErrString("resources/afc","-x /full/path/to/ant/build.xml");
		G11N.printErrString("resources/afc","-b /base/directory/path/to/ant/build.xml");
		G11N.printErrString("resources/afc","-t ant target name to execute");
		G11N.printErrString("resources/afc","-l logging level to use ( verbose, info, warning, error )");
		System.exit(0);
		
	}
	
	public static void main ( String[] args ) {
		
			try {
				execute(args);
			} catch ( Exception e ) {
				e.printStackTrace();
				System.exit(1);
			}
		
	}
	
	public static void execute(String[] args) 
    	throws Exception 
	{
		AntDeployer deployer = new AntDeployer();

		// Set before parseArgs runs, so -f and -b on the command line take precedence over these
		// system properties.
		String tmpDir = System.getProperty("java.iotmpdir");
		if (tmpDir!=null) {
			deployer.setLogFilePath(tmpDir + File.separator +"deployer.log");
		}
		
		String baseDir = System.getProperty("BASE_DIR");
		if (baseDir != null) {
			deployer.setBaseDirectory(baseDir);
		}
		
		String buildFile = deployer.parseArgs(args);
		
		deployer.deploy(buildFile);
		
	}
	
	public void deploy ( String buildFilePath ) throws Exception {
		System.out.println ( G11N.getString("resources/afc","Calling deployer...") );
        executeScript(buildFilePath);
	}
	
	public void executeScript ( String buildFilePath ) throws Exception { 
			
			Project project = null;
		    AntTeeLogger logger = null;

			try {
				
			    // The logger is added before init so that messages logged during initialization
			    // reach it.
			    project = new Project();
			    logger = new AntTeeLogger(logFilePath);
                logger.setErrorPrintStream(System.err);
			    logger.setOutputPrintStream(System.out);
			    logger.setMessageOutputLevel(loggingLevel);
			    project.addBuildListener(logger);
			    project.init();
			    if ( backupFiles != null ) {
                    project.setUserProperty("backupfiles",backupFiles);
			    }
			    if ( userProps.size() > 0 ) {
			    	for( Iterator i = userProps.keySet().iterator();i.hasNext(); ) {
			    		String propName = (String)i.next();
			    		String propValue = (String)userProps.get(propName);
			    		// Decrypt db.password
						if( propName.startsWith("db.password") && propValue.startsWith("ENCRYPTED:") ) { 
							ICallable iCmd = null;
							try {
								iCmd = (ICallable) Class.forName("com.obbenor.woodstock.install.utils.BaseCallableImpl").newInstance();
								if(iCmd != null) {
									propValue = iCmd.decrypt(propValue.substring(10));
								}
							} catch (Exception ex) {
								System.out.println("AntDeployer.parseArgs() Decrypt ");
							}
						}
			    		// User properties are set before configureProject, so the build file's own
			    		// property definitions cannot override them.
			    		project.setUserProperty(propName, propValue);
			    	}		    	
			    }
			    if ( baseDirectoryPath != null && ! baseDirectoryPath.equals("")) {
			    	project.setBasedir(baseDirectoryPath);
			    }
			    System.out.println ( "Build file = " + buildFilePath );
			    
			    ProjectHelper.configureProject(project, new File(buildFilePath) );
			    // Writes the default target back into targetName, so later calls on the same
			    // instance reuse it.
			    if ( targetName == null || targetName.equals("")) {
			    	targetName = project.getDefaultTarget();
			    }
			    System.out.println ( "Target name = " + targetName );
			    
			    // For example "clean, build" is split and trimmed to ["clean", "build"], which
			    // executeTargets runs in that order.
			    if (targetName.contains(",")) {
			    	Vector<String> targets = new Vector<String>();
			    	for(String target : targetName.split(",")) {
			    		targets.add(target.trim());
			    	}
			    	project.executeTargets(targets);
			    } else {
			    	project.executeTarget(targetName);
			    }
			} catch ( Exception e ) {
				// Prints and rethrows, so main prints the trace a second time and exits with
				// status 1.
				e.printStackTrace();
				throw e;
			}				
		
	}

    /**
     * Prints a localized line with the project name as the only argument.
     */
    public void buildFinished(BuildEvent e) {
       Project p = e.getProject();
       G11N.printString("resources/afc","[ {1} ] Finished", new String[] { p.getName() } );
    }

    public void buildStarted(BuildEvent e) {
       Project p = e.getProject();
       G11N.printString("resources/afc","[ {1} ] Started", new String[] { p.getName() } );
    }

    public void messageLogged(BuildEvent event) {
       Target target = event.getTarget();
       Task task = event.getTask();

       // Builds "[ Target: name Task: name ] message" and leaves out each part whose target or
       // task is null.
       StringBuffer sb = new StringBuffer("[");
       if (target != null) {
       	  sb.append(G11N.getString("resources/afc", " Target: ") );
          sb.append(target.getName());
       }
       if (task != null) {
       	  sb.append (G11N.getString("resources/afc"," Task: ") );
          sb.append(task.getTaskName());
       }
       sb.append(" ] ");
       sb.append(event.getMessage());
       System.out.println(sb.toString());
		
    }

    public void targetFinished(BuildEvent event) {
       Target t = event.getTarget();
	   // Prints a localized line with the finished target's name as the only argument.
	   G11N.printString("resources/afc","[Target: {1}] Finished", new String[] {t.getName() } );
    }

    public void targetStarted(BuildEvent event) {
       Target t = event.getTarget();
       G11N.printString("resources/afc","[Target: {1}] Started", new String[] { t.getName() } );
    }

    public void taskFinished(BuildEvent event) {
       Task t = event.getTask();
       // Prints a localized line with the finished task's name as the only argument.
       G11N.printString("resources/afc","[Task: {1}] Finished", new String[] { t.getTaskName() } );
    }

    public void taskStarted(BuildEvent event) {
       Task t = event.getTask();
	   G11N.printString("resources/afc","[Task: {1}] Started", new String[] { t.getTaskName() } );
    }

}
