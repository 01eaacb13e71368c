package com.obbenor.woodstock.install.validate;

import com.ibm.sterling.G11N;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The SCPreInstallServiceValidator is used to find alll the ISCInstallValidators listed in the matrix-validator.xml
 * file of a service package and perform pre-installation validation of the service package.  All the validation failures
 * are logged to stdout and standard error output for quick diagnosis of the failures, if any.  
 * <p>
 * SCPreInstallServiceValidator requires the path of the target install directory and the service package. 
 */
public class SCPreInstallServiceValidator {

	/**
	 * Location of all serivce components  inside a service package jar.
	 */
	private final static String JAR_PATH_PATCH_COMPONENTS = "patch/components/";
	/**
	 * Location of appServerType file inside a service package jar.
	 */
	private final static String JAR_PATH_APPSERVER_TYPE = "/scripts/appserverType";
	/**
	 * Location of matrix.properties file inside a service package jar.
	 */
	private final static String JAR_PATH_MATRIX_PROPERTIES = "/scripts/matrix.properties";
	
	/**
	 * Location of matrix-validator.xml file inside a service package jar.
	 */
	private final static String JAR_PATH_MATRIX_VALIDAOR_XML = "/scripts/matrix-validator.xml";
	
	private final static String INSTALL_PATH_JDBC_PROPERTIES = "/properties/jdbc.properties";
	private final static String INSTALL_PATH_SANDBOX_CFG =     "/properties/sandbox.cfg";
	private final static String ATTR_IMPL="impl";
	private final static String ATTR_NAME="name";
	private final static String ELEMENT_VALIDATOR="validator";
	private final static String ELEMENT_PROPERTY="property";
	
	/**
	 * The directory created for extracting service components for performing pre-installation validation.
	 */
	private final static String INSTALL_TEMP_DIR_NAMR = "tempmatrixvalidation";
	
	private String input_matrix 		= null ;
	private String input_validators 	= null ;
	private String input_install 		= null ;
	private String input_appserver 		= null ;
	private String input_jar 			= null ;
	private boolean input_compwarn		= false;
	private boolean input_norecursive	= false;
	private String  silent_file         = "";
	
	private boolean matrixFileFound     = false;
	
	private ZipFile jar							= null;
	private HashMap<ISCInstallValidator,HashMap<String,String>> validatorsMap=new HashMap<ISCInstallValidator, HashMap<String,String>>();
	private ArrayList<ISCInstallValidator>	validatorsList=new ArrayList<ISCInstallValidator>();
	
	/**
	 * Main method. Entry point for SCPreInstallServiceValidator.
	 * @param args Arguments of the SCPreInstallServiceValidator:
	 * <ul>
	 * <li> &nbsp; [ -usage ] [ -matrix <full-path-of-matrix.properties> ] [-install <full-path-of-install-directory> ] [-validators <full-path-matrix-validator.xml> ] [ -appserver <app-server> ] [ -norecursive ] [ -compwarn ] [ -silent <silent-file> ] [ -jar <full-path-of-service-package> ]
	 * </ul>
	 *  The arguments <code>-compwarn</code> and <code>-norecursive</code> are simply some flags used to indicate the SCPreInstallServiceValidator how to function. The <code>-usage</code> prints the 
	 *  usage of the command.
	 *  <p>
	 *  When the service package is passed using <code>-jar</code>, the appserver type, matrix properties and validators are read from the service package in a pre-determined path.
	 *  <p>
	 * <code>matrix.properties</code> contains the properties that need to be validated is specified using the argument <code>-matrix</code>. There should be a validator specified in the 
	 *  <code>mtrix-validator.xml</code> corresponding to these properties. 
	 * <code>-install</code>  is for specifying the target installation directory. <code>-validators</code> is to specify a <code>matrix-valiadtor.xml</code> file to be used for all the validations
	 */
	public static void main(String[] args) {
		long startTime=System.currentTimeMillis();
		boolean cleanExit=true;
		boolean usageOnly = false;
		SCPreInstallServiceValidator validator=new SCPreInstallServiceValidator();
		try {
			System.out.println("");
			System.out.println("Validation started ...");
			// Must run before readArgs and processArgs: getInstance(true) sets up the shared utils
			// instance that both of them write into.
			validator.initValidationUtils();
			validator.readArgs(args);
			validator.processArgs();
			// The compwarn flag is read from the shared instance, so either the -compwarn argument
			// or the "-compwarn" system property set in initValidationUtils can skip validation.
			if(SCInstallValidationUtils.getInstance().isCompWarn()){
				System.out.println("compwarn is set to true. Skipping validation.");
				return;
			}
			validator.validate();
			// Child jars are validated only after the parent package passes, because validate()
			// throws on the first failing validator.
			validator.validateChildJars();
		} catch(ValidationException e){
			cleanExit=false;
		} catch(UsageNonException e){
			usageOnly=true;
		} catch (RuntimeException e) {
			cleanExit=false;
			e.printStackTrace();
		} finally {
			// Runs on every path, including the compwarn early return, so an opened service
			// package is closed and extracted child jars are deleted.
			validator.postValidate();
			System.out.println("[TIMING] - Total time taken: "+(System.currentTimeMillis()-startTime) +" ms.");
			if(usageOnly){
				validator.showUsage();
				// Usage output ends with status 1 as well, so callers cannot tell it apart from a
				// failed validation by exit code.
				System.exit(1);
			} else {
				if(!cleanExit){
					System.out.println("Failed. Validation failed.");
					System.out.println("");
					System.exit(1);
				} else {
					System.out.println("Done. Validation successful.");
				}
			}
			System.out.println("");
		}
	}
	
	public void showUsage(){
		System.out.println();
		System.err.println("===================================================");
		G11N.printErrString("resources/afc", "Usage: InstallService.sh");
		G11N.printErrString("resources/afc", "InstallService.sh <full path to service package> \n\t [ -usage ] [ -compwarn ] [ -f <silent-file> ] [ -matrix <matrix-file> ] \n\t [ -skipXAPI ] [ -skipJavadocs ] [ -skipFactorySetup ] \n\t [ -force ] [ -nochecksum ] [ -noprequisitecheckfailure ] [ -norecursive ] [ -tests ] ");
		System.err.println("===================================================");
	}
	
	/**
	 * Reads the arguments passed into the SCPreInstallServiceValidator.
	 * @param args Valid values for an argument is <code>-usage</code>, <code>-matrix</code>, <code>-validators</code>, <code>-install</code>,<code>-compwarn</code>,
	 * <code>-appserver</code>,<code>-jar</code>,<code>-norecursive</code>,<code>-silent</code>,<code>-rtn</code>
	 */
	private void readArgs(String[] args) {
		// The index of each option in this array is its case label in the switch below, so new
		// options must be appended and given a matching case. "-rtn" is accepted here but has no
		// case, so it falls into the default branch.
		String[] validArgs = { "-usage","-matrix","-validators","-install","-compwarn","-appserver","-jar","-norecursive", "-silent", "-rtn"};
		if(args.length == 0){
			showUsage();
			exit();
		}
		for (int i = 0 ; i < args.length ; i++)
		{
			// Stays -1 when the argument is not a known option, which selects the default branch.
			int argPos = -1;
			for (int argNum = 0 ; argNum < validArgs.length ; argNum++){
				if (validArgs[argNum].compareTo(args[i]) == 0){
					argPos = argNum;
					break;
				}
			}
			switch (argPos){
				case 0 : 
					 showUsage();
					 // Exits the JVM right away, so main's finally block and its timing output are
					 // skipped.
					 System.exit(0);
					 break;
				case 1:
					// Options that take a value skip past it. When the option is the last
					// argument, args[i] throws ArrayIndexOutOfBoundsException, which main reports
					// as a failed validation.
					i++;
					input_matrix = args[i];
					break;
				case 2:
					i++;
					input_validators = args[i];
					break;
				case 3:
					i++;
					input_install = args[i];
					break;
				case 4:
					input_compwarn = true;
					break;
				case 5:
					i++;
					input_appserver = args[i];
					break;
				case 6:
					i++;
					input_jar = args[i];
					break;
				case 7:
					input_norecursive = true;
					break;
				case 8:
					i++;
					silent_file = args[i];
					break;
				default:
					System.err.println(  "Unknown Option: " + args[i]);
					showUsage();
					exit();
			}
		}
		
		// A literal "UNSET" value, as passed by a calling script, counts as a missing silent file.
		if ("UNSET".equals(silent_file)) {
			G11N.printErrString("resources/afc", "ERROR:  Invalid or missing option to -f <silent_file>");
			throw new UsageNonException();
		}
		
		if ("UNSET".equals(input_matrix)) {
			G11N.printErrString("resources/afc", "ERROR:  Invalid or missing option to -matrix <matrix_file>");
			throw new UsageNonException();
		}
		
		// Only an existing path is accepted. A missing -matrix (null) passes here and is rejected
		// later by readMatrixProperties when no -jar is given.
		if (input_matrix != null && !(new File(input_matrix).exists())) {
			G11N.printErrString("resources/afc", "ERROR:  Invalid file option for -matrix <matrix_file>");
			throw new UsageNonException();
		}
	}
	
	/**
	 * Parses the arguments and sets up the <code>SCInstallValidationUtils</code> instance.
	 * <p>
	 * The <code>-compwarn</code> flag is set to the <code>SCInstallValidationUtils</code> instance and the install directory
	 * is processed. If the service package is passed with <code>-jar</code>, then it is processed. Otherwise the 
	 * matrix.properties file passed using <code>-matrix</code> is read, the appserver passed using <code>-appserver</code> 
	 * is set and the matrix-validator.xml file passed using <code>-validators</code> is processed.
	 */
	private void processArgs() {
		SCInstallValidationUtils.getInstance().setCompWarn(input_compwarn || SCInstallValidationUtils.getInstance().isCompWarn());
		// The install directory is mandatory in both modes: a missing or incomplete directory
		// throws before the package or matrix file is read.
		processInstallDir(input_install);
		if(input_jar == null){
			readMatrixProperties(input_matrix);
			setAppServer(input_appserver);
			initValidators(input_validators);
		} else {
			// In -jar mode the -matrix, -appserver and -validators arguments are ignored, and the
			// values come from the package entries instead.
			processJar(input_jar);
		}
	}

	/**
	 * Processes a service package.
	 * <p>
	 * It starts reading the service package it looks into the service package to read the <code>appserverType</code> 
	 * (to find the target app server), then <code>matrix.properties</code> file and the <code>matrix-validator.xml</code> file. 
	 * Other service components inside the service are processed later on.
	 * @param jarPath Full path of the service package.
	 */
	private void processJar(String jarPath){
		// A calling script may place -usage where the package path is expected, so this turns it
		// into a usage request.
		if("-usage".equals(jarPath)){
			showUsage();
			exit(true);
		}
		System.out.println("Processing jar " + jarPath);
		try {
			jar = new ZipFile(jarPath);
			Enumeration enume=jar.entries();
			// Entries are matched by path suffix in any directory. If several entries match, each
			// one is processed, so a later appserverType overwrites an earlier one and validators
			// from every matrix-validator.xml are added together.
			while (enume.hasMoreElements()) {
				ZipEntry target = (ZipEntry) enume.nextElement();
				String zipEntryName = target.getName();
				if (zipEntryName.endsWith(JAR_PATH_APPSERVER_TYPE)) {
					readAppServerFromJar(target,jar);
				} else if(zipEntryName.endsWith(JAR_PATH_MATRIX_PROPERTIES)){
					readMatrixPropertiesFromJar(target,jar);
				} else if (zipEntryName.endsWith(JAR_PATH_MATRIX_VALIDAOR_XML)){
					readValidatorsFromJar(target,jar);
				}
			}
			// Only a successful read returns. Every caught exception falls through to showUsage
			// and a failing exit.
			return;
		} catch (IOException e) {
			G11N.printErrString("resources/afc", "ERROR:  The file "+jarPath + " is not a valid service package");
			G11N.printErrString("resources/afc", "ERROR:  The first argument to InstallService should be a full path to a service package.");
		} catch (SAXException e) {
			System.err.println("SAXException occurred while reading validators xml");
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			System.err.println("ParserConfigurationException occurred while reading validators xml");
			e.printStackTrace();
		}
		showUsage();
		exit();
	}

	/**
	 * Reads the first line of the <code>appserverType</code> file inside a service package.
	 * @param entry Reference to appserverType entry in the service package.
	 * @param zf Reference to the service package.
	 * @throws IOException
	 */
	private void readAppServerFromJar(ZipEntry entry, ZipFile zf ) throws IOException{
		InputStream is = zf.getInputStream(entry);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line;
		// Only the first line is used. An empty file leaves the app server unchanged.
		if ((line=br.readLine())!= null) {
			setAppServer(line);
		}
		br.close();
		is.close();
	}
	
	/**
	 * Reads <code>matrix.properties</code> file inside a service package.
	 * @param entry Reference to matrix.properties entry in the service package.
	 * @param zf Reference to the service package.
	 * @throws IOException
	 */
	private void readMatrixPropertiesFromJar(ZipEntry entry, ZipFile zf ) throws IOException{
		InputStream is = zf.getInputStream(entry);
		SCInstallValidationUtils.getInstance().loadMatrixProperties(is, true);
		is.close();
		// Set only after a successful load. validate() skips all checks when no matrix properties
		// were found.
		matrixFileFound=true;
	}
	
	/**
	 * Reads <code>matrix-validator.xml</code> file inside a service package.
	 * @param entry Reference to matrix-validator.xml entry in the service package.
	 * @param zf Reference to the service package.
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	private void readValidatorsFromJar(ZipEntry entry, ZipFile zf ) throws IOException, SAXException, ParserConfigurationException{
		InputStream is = zf.getInputStream(entry);
		initValidators(is);
		is.close();
	}
	
	/**
	 * Reads matrix.properties file passed using <code>-matrix<code> argument.
	 * @param matrixPropertiesPath  Path of the matrix.properties file.
	 */
	private void readMatrixProperties(String matrixPropertiesPath){
		if(matrixPropertiesPath != null){
			File file=new File(matrixPropertiesPath);
			// A missing, non-regular or unreadable file all lead to the same usage error and
			// failing exit below.
			if(file.exists() && file.isFile()){
				try {
					FileInputStream in=new FileInputStream(file);
					SCInstallValidationUtils.getInstance().loadMatrixProperties(in, true);
					in.close();
					matrixFileFound=true;
					return;
				} catch (IOException e) {
					System.err.println("IOException exception occurred while processing properties file : "+matrixPropertiesPath);
					e.printStackTrace();
				}
			}
		}
		System.err.println("Invalid properties file passed");
		System.err.println("Properties: "+matrixPropertiesPath);
		showUsage();
		exit();
	}
	
	private void processInstallDir(String installDirPath) {
		if (installDirPath != null) {
			File file = new File(installDirPath);
			if (file.exists() && file.isDirectory()) {
				SCInstallValidationUtils.getInstance().setIstallDirectory(file.getAbsolutePath());
				String installPropertiesFilePath = file.getAbsolutePath()+INSTALL_PATH_SANDBOX_CFG;
				String jdbcPropertiesFilePath = file.getAbsolutePath()+INSTALL_PATH_JDBC_PROPERTIES;
				File installPropertiesFile = new File(installPropertiesFilePath);
				File jdbcPropertiesFile = new File(jdbcPropertiesFilePath);
				// sandbox.cfg and jdbc.properties must both be regular files under the install
				// directory. If either is missing, the run fails.
				if (installPropertiesFile.exists() && installPropertiesFile.isFile() && 
						jdbcPropertiesFile.exists() && jdbcPropertiesFile.isFile() ) {
					SCInstallValidationUtils utils = SCInstallValidationUtils.getInstance();
					String fileName = null; 
					try {	
						// fileName is tracked so the error message names whichever of the two
						// files was being read when the IOException occurred.
						fileName = installPropertiesFile.getAbsolutePath();
						FileInputStream in = new FileInputStream(installPropertiesFile);
						utils.loadInstallProperties(in, true);
						in.close();
						fileName = jdbcPropertiesFile.getAbsolutePath();
						in = new FileInputStream(jdbcPropertiesFile);
						utils.loadJDBCProperties(in, true);
						in.close();
						return;
					} catch (IOException e) {
						System.err.println("IOException exception occurred while processing file : "+fileName);
					}
				} 
				// Also reached after an IOException, so the message names both paths even when the
				// files exist.
				System.err.println("Could not find "+installPropertiesFilePath+" and/or "+jdbcPropertiesFilePath+" inside install directory.");
			}
		}
		System.err.println("Invalid install directory passed");
		System.err.println("Install Direcotry: "+installDirPath);
		showUsage();
		exit();
	}
	
	/**
	 * Sets up the appServer in the SCInstallValidationUtils instance.
	 * @param appServer The app server value
	 */
	private void setAppServer(String appServer){
		SCInstallValidationUtils.getInstance().setAppServer(appServer);
	}
	
	/**
	 * Performs validation of the properties using the corresponding SCInstallValidators provided.
	 */
	private void validate() {
		if(!matrixFileFound){
			System.out.println("Properties file not found. Skipping validation.");
			return;
		}
		// When there are no validators this only prints a message and returns, and it is not
		// treated as a failure.
		if(validatorsList == null || validatorsList.size() == 0){
			System.out.println("No validators found.");
			return;
		}
		for (ISCInstallValidator installValidator : validatorsList) {
			HashMap<String,String> propertiesMap=validatorsMap.get(installValidator);
			// The map's keys come from the validator XML. Each value is filled with the current
			// matrix property value, which can be null when the property is absent.
			for (String propertyName : propertiesMap.keySet()) {
				String propertyValue = SCInstallValidationUtils.getInstance().getMatrixProperty(propertyName);
				propertiesMap.put(propertyName, propertyValue);
			}
			// The first validator that returns false stops the run with a failing exit. Validators
			// later in the list are not run.
			if(!installValidator.validate(propertiesMap)){
				exit();
			}
		}
		System.out.println("Validation successful.");
	}
	
	
	/**
	 * Initializes SCInstallValidationUtils and sets the compwarn flag from the system property.
	 */
	private void initValidationUtils() {
		SCInstallValidationUtils utils = SCInstallValidationUtils.getInstance(true);
		// Checks a system property whose name is literally "-compwarn" and whose value must equal
		// "-compwarn", ignoring case. readArgs can later set the flag to true as well.
		utils.setCompWarn("-compwarn".equalsIgnoreCase(System.getProperty("-compwarn")));
	}

	/**
	 * Reads ISCInstallValidator from the given file.
	 * @param validatorXMLPath File having validators in the XML format.
	 */
	private void initValidators(String validatorXMLPath) {
		if(validatorXMLPath != null){
			File file=new File(validatorXMLPath);
			if(file.exists() && file.isFile()){
				try {
					FileInputStream in=new FileInputStream(file);
					initValidators(in);
					in.close();
					return;
				} catch (FileNotFoundException e) {
					System.err.println("FileNotFoundException exception occured while processing validators xml : "+validatorXMLPath);
					e.printStackTrace();
				} catch (SAXException e) {
					System.err.println("SAXException exception occured while processing validators xml : "+validatorXMLPath);
					e.printStackTrace();
				} catch (IOException e) {
					System.err.println("IOException exception occured while processing validators xml : "+validatorXMLPath);
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					System.err.println("ParserConfigurationException exception occured while processing validators xml : "+validatorXMLPath);
					e.printStackTrace();
				}
			}
		}
		System.err.println("Invalid Validtors XML passed");
		System.err.println("Validators File: "+validatorXMLPath);
		showUsage();
		exit();
	}

	/**
	 * Reads ISCInstallValidator from the given input stream.
	 * @param in The inputstream of the validators XML.
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	private void initValidators(InputStream in) throws SAXException, IOException, ParserConfigurationException{
		Document doc = createDocument(in);	
		Element root = doc.getDocumentElement();
		// getElementsByTagName searches all descendants, not only direct children, so validator
		// elements nested at any depth are picked up in document order.
		NodeList validatorElements = root.getElementsByTagName(ELEMENT_VALIDATOR);
		for(int i=0;i< validatorElements.getLength();i++){
			Element validatorEl = (Element)validatorElements.item(i);
			parseValidatorElement(validatorEl);		
		}
	}
	
	/**
	 * Parses each ISCInstallValidators from the XML file. 
	 * <p> 
	 * Reads the value of the implementation class attribute of a validator element and instantiates the same. 
	 * Also reads associated property element names and puts these as keys of a hashmap.
	 * The validator and the hashmap are added to the global map named validatorsMap.
	 * @param validatorEl Refenece to each validator element in the matrix-validator.xml file inside the service package.
	 */
	private void parseValidatorElement(Element validatorEl){
		// A missing impl attribute gives an empty string, so Class.forName fails and the run
		// exits.
		String impl = validatorEl.getAttribute(ATTR_IMPL);
		ISCInstallValidator validator = createValidtorClass(impl);
		NodeList matrixPropertiesList = validatorEl.getElementsByTagName(ELEMENT_PROPERTY);
		HashMap<String,String> propertiesMap=new HashMap<String, String>();
		for(int i=0;i< matrixPropertiesList.getLength();i++){
			Element matrixPropertyEl=(Element)matrixPropertiesList.item(i);
			String propertyName = matrixPropertyEl.getAttribute(ATTR_NAME);
			// Only the names are recorded here, with null values; validate() fills in the values
			// later. If a name repeats, it is kept once.
			propertiesMap.put(propertyName, null);
		}
		// Keyed by the validator instance itself. Each element creates a new instance, so the same
		// impl listed twice runs twice.
		validatorsMap.put(validator, propertiesMap);
		// The list keeps document order for validate(); the map on its own would not keep that
		// order.
		validatorsList.add(validator);
	}

	
	/**
	 * Creates a DOM document from the inputstream of XML
	 * @param in Inputstream of the XML
	 * @return The DOM document
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	private Document createDocument(InputStream in) throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// external entities and DTDs are not resolved
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		docBuilderFactory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.parse (in);
		return doc;
	}
	
	
	/**
	 * Loads the validator class and created object for it.
	 * @param impl Full Qualified name of the validator class
	 * @return instance of the validator class
	 */
	@SuppressWarnings("unchecked")
	private ISCInstallValidator createValidtorClass(String impl){
		try {
			// Any class on the classpath can be named. A class that does not implement
			// ISCInstallValidator throws ClassCastException, which main reports as a failed
			// validation.
			Class validatorClass = Class.forName(impl);
			ISCInstallValidator validator = (ISCInstallValidator) validatorClass.newInstance();
			return validator;
		} catch (ClassNotFoundException e) {
			System.err.println("ClassNotFoundException exception occured while creating object for validator class : "+impl);
			e.printStackTrace();
			exit();
		} catch (InstantiationException e) {
			System.err.println("InstantiationException exception occured while creating object for validator class : "+impl);
			e.printStackTrace();
			exit();
		} catch (IllegalAccessException e) {
			System.err.println("IllegalAccessException exception occured while creating object for validator class : "+impl);
			e.printStackTrace();
			exit();
		}
		// Reached only in theory, because exit() always throws.
		return null;
	}
	
	private void validateChildJars(){
		if(jar == null || input_norecursive){
			return;
		}
		System.out.println("Looking for child jars to validate ... ");
		Enumeration enume=jar.entries();
		while (enume.hasMoreElements()) {
			ZipEntry target = (ZipEntry) enume.nextElement();
			String zipEntryName = target.getName();
			// Only .jar entries under patch/components/, at any depth, count as child service
			// packages.
			if (zipEntryName.contains(JAR_PATH_PATCH_COMPONENTS) && zipEntryName.endsWith(".jar")) {
				processChildJar(target);
			}
		}
	}

	private void processChildJar(ZipEntry entry){
		// Slashes in the entry path become dots, so every child jar goes flat into one temp
		// directory without name clashes. For example, "a/patch/components/x.jar" becomes
		// "a.patch.components.x.jar".
		String name = getTempDirectory()+"/"+entry.getName().replaceAll("/", ".");
		System.out.println("Extracting jar "+entry.getName()+" to location "+name+ " ...");
		File file=new File(name);
		// Recorded before extraction so postValidate deletes the file even when the copy fails.
		childJarFiles.add(file);
		InputStream is = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			file.createNewFile();
			is = jar.getInputStream(entry);
			bis = new BufferedInputStream(is);
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			int count = 0;
			byte [] buffer = new byte[1024];
			while ((count = bis.read(buffer, 0, 1024)) != -1) {
			  bos.write(buffer, 0, count);
			}
		} catch (IOException e) {
			System.err.println("IOException occurred while processing child jar : "+entry.getName());
			e.printStackTrace();
			exit();
		} finally {
			try {
				if(bos!=null) {
					bos.flush();
					bos.close();
				}
				if(fos!=null) {
					fos.close();
				}
				if(bis!=null) {
					bis.close();
				}
				if(is!=null) {
					is.close();
				}
				// Runs in the finally block after the streams are closed, so the child is read
				// only once it is fully written. If the copy failed, the exit() thrown in the
				// catch block is replaced by whatever this call throws, or is lost if the call
				// returns normally.
				validateChildJar(file.getAbsolutePath());
			} catch (IOException e) {
				System.err.println("IOException occurred while processing child jar : "+entry.getName());
				e.printStackTrace();
				exit();
			}
		}
	}
	
	
	private void validateChildJar(String childJarPath){
		SCPreInstallServiceValidator validator=new SCPreInstallServiceValidator();
		// The child shares the flags, and its temp directory is created inside the one this
		// instance uses.
		validator.input_install = getTempDirectory();
		validator.input_compwarn = input_compwarn;
		validator.input_norecursive = input_norecursive;
		validator.input_jar = childJarPath;
		try {
			validator.processJar(validator.input_jar);
			validator.validate();
			validator.validateChildJars();
			// postValidate may run twice here, which works because the second call only closes an
			// already closed jar and deletes files that no longer exist.
			validator.postValidate();
		} finally {
			validator.postValidate();
		}
	}

	String tempDirPath =null;
	ArrayList<File> childJarFiles = new ArrayList<File>();
	
	/**
	 * Created on first use. Any leftover directory from an earlier run is deleted first so stale
	 * jars are not validated.
	 */
	private String getTempDirectory(){
		if(tempDirPath != null){
			return tempDirPath;
		}
		// Built from input_install, so it needs the -install path that processInstallDir has
		// already checked.
		tempDirPath =new StringBuilder().append(input_install).append(("/")).append(INSTALL_TEMP_DIR_NAMR).append("/").toString();
		File file = new File(tempDirPath);
		// Stored as an absolute path so that postValidate deletes the same directory whatever the
		// working directory is.
		tempDirPath = file.getAbsolutePath();
		if(file.exists()){
			deleteFile(file);
		}
		System.out.println("Creating temp directory "+tempDirPath);
		file.mkdirs();
		return tempDirPath;
	}
	
	/**
	 * Deletes depth-first, because File.delete fails on a directory that is not empty.
	 */
	private static void deleteFile(File file){
		if(file.isDirectory()){
			File [] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteFile(files[i]);
			}
		}
		file.delete();
	}

	private void postValidate(){
		// With no service package open, nothing was extracted, so there is nothing to clean up.
		if(jar == null ){
			return;
		}
		if(jar !=null){
			try {
				jar.close();
			} catch (IOException e) {
				System.err.println("IOException occurred while closing the jar : "+jar.getName());
				e.printStackTrace();
			}
		}
		for (File file : childJarFiles) {
			if(file.exists()){
				System.out.println("Deleting temp jar "+file.getAbsolutePath());
				file.delete();
			}
		}
		if(tempDirPath==null){
			return;
		}
		File file = new File(tempDirPath);
		if(file.exists()){
			System.out.println("Deleting temp directory "+tempDirPath);
			// This succeeds only when the directory is empty.
			file.delete();
		}
	}
	
	
	/**
	 * Thrown by exit() to abort the run; main catches it and exits with status 1 after the finally
	 * block has cleaned up.
	 */
	class ValidationException extends RuntimeException{
		private static final long serialVersionUID = 6185605757629294008L;
	}
	
	/**
	 * Thrown when only usage should be shown; main catches it, prints the usage and exits with
	 * status 1.
	 */
	class UsageNonException extends RuntimeException{
	} 

	/**
	 * Never returns normally: it always throws ValidationException, so callers may treat it as the
	 * end of the method.
	 */
	private void exit(){
		exit(false);
	}
	
	/**
	 * With usageOnly true this throws UsageNonException, otherwise ValidationException; both are
	 * unchecked, so no throws clause is needed.
	 */
	private void exit(boolean usageOnly){
		if(usageOnly){
			throw new UsageNonException();
		} else {
			throw new ValidationException();
		}
	}
}
