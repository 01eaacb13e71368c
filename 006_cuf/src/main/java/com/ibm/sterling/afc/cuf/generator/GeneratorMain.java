package com.ibm.sterling.afc.cuf.generator;

import com.ibm.sterling.afc.cuf.exceptions.CUFGeneratorException;
import com.ibm.sterling.afc.cuf.generator.dojo.CUFReadUtilsReplacementErrors;
import com.ibm.sterling.afc.cuf.generator.dojo.GeneratorUtils;
import com.ibm.sterling.afc.cuf.generator.dojo.MapModel;
import com.ibm.sterling.afc.cuf.generator.dojo.SortedSetModel;
import com.ibm.sterling.afc.cuf.generator.screenTemplates.ScreenTemplateException;
import com.ibm.sterling.afc.cuf.generator.screenTemplates.ScreenTemplateManager;
import com.ibm.sterling.afc.cuf.generator.screenTemplates.ScreenTemplateObject;
import com.obbenor.baseutil.SCXmlUtil;
import com.pelmevel.yfc.log.YFCLogCategory;

import freemarker.ext.dom.NodeModel;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.DeepUnwrap;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GeneratorMain {
	
	public Map allBlocksMap = new HashMap();
	
	/**
	 * Per-thread verbose switch read by verbose() and isVerbose(). It starts false on each thread,
	 * parseArguments sets it for -verbose, and parseArguments resets it to false when the flag is
	 * absent so an earlier run on the same thread does not leak into this one.
	 */
	private static ThreadLocal<Boolean> bVerbose =  new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return Boolean.FALSE;
		}
	};
	

	/**
	 * Per-thread switch exposed through getBreakOnError. It is set only by -breakOnError, whose
	 * next argument goes through Boolean.valueOf, so any value other than a case-insensitive
	 * "true" gives false.
	 */
	private static ThreadLocal<Boolean> breakOnError =  new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return Boolean.FALSE;
		}
	}; 

	/**
	 * Root used to look up referenced screen files and hand-written custom JS to copy into the
	 * output. It is assigned only when -in is parsed, separately from inDir, which setInDir alone
	 * changes.
	 */
	public File inputDirectory;
	/**
	 * Maps a mashup id to the "cached" attribute of its Mashup element, filled by
	 * generateMashupMap and read by createMashupRefNodeForJS. Because it is static, entries from
	 * every instance and run in the same JVM accumulate here, and a later mashups file with the
	 * same id replaces the earlier value.
	 */
	private static final Map<String, String> mashupCachedMap = new HashMap();
		
	
	/**
	 * Folder for Init and Behavior controller XML in normal mode. getOutputFile turns dots into
	 * path separators, so the files land in controller/default under the output directory.
	 */
	public static final String controllerOutputFolderName ="controller.default";
	
	/**
	 * Controller XML folder used instead of the default one when the generation mode is
	 * extensibility; see getControllerOutputFolderName.
	 */
	public static final String extnControllerOutputFolderName ="controller";
	/**
	 * Folder for the per-screen identifiers XML; through getOutputFile it becomes
	 * identifiers/default.
	 */
	public static final String identifiersOutputFolderName ="identifiers.default";
	
	/**
	 * Util class data keyed by "package.className". Each value is a map with PackageName,
	 * ClassName, a Native map (NativePackageName and NativeClassName of the dojo Impl) and a
	 * Methods name list. Entries read from the manifest also carry methodElemMap. The extra key
	 * "nativeTypes" holds the names from NativeTypes.xml. Templates see this map as the shared
	 * variable cufUtilsMap.
	 */
	public Map<String, Object> utilsDataMap = new HashMap<String, Object>();
	
	private String appCode = ScreenTemplateManager.defaultAppCode;

	/**
	 * Folder for screen and identifier bundle XML, which getOutputFile resolves to
	 * screenbundle/default.
	 */
	public static final String screenBundleFolderName ="screenbundle.default";

	
	public static void main(String[] args) throws Exception {
		
		// Uses the constructor that also registers the platform screen template config.
		GeneratorMain gen = new GeneratorMain(ScreenTemplateManager.defaultAppCode);

		gen.generate(args);
	}

	/**
	 * Runs a whole command-line generation on this instance. The fields are reset first, so a
	 * reused instance does not keep the directories, mode or util folder of an earlier call.
	 */
	public void generate(String[] args) throws Exception {
		setInDir(null);
		setOutDir(null);
		setJsbeautifyDir(null);
		this.setAppCode(ScreenTemplateManager.defaultAppCode);
		setUtilDir(null);
		// Passing a null Configuration only clears the field; the generationMode shared variable
		// is published only when -generationMode is parsed against a real configuration.
		setGenerationMode(null, null);
				
			
		// The configuration is built for the default app code set just above. An -appCode argument
		// parsed next changes appCode for the util manifest and the XSD lookup, but not for this
		// configuration.
		Configuration cfg = new ConfigurationLoader().newConfiguration(getAppCode());
		parseArguments(args, cfg);
		// The logger's mode (the JVM's) follows this run's mode before any generation starts.
		CUFLogger.setMode("extensibility".equalsIgnoreCase(getGenerationMode()));
		// parseArguments has already read the manifest once. Entries are stored by
		// "package.className" key, so reading it again replaces the same keys and republishes
		// cufUtilsMap.
		readUtilFromManifest(cfg, getAppCode());
		generate(getInDir(), getOutDir(), cfg);
		// Closes the output formatter only after all generation has finished, because every writer
		// created during the run shares it.
		close();
		// Prints the accumulated replacement warnings and errors last, after all files have been
		// written.
		showErrors();
	}

	/**
	 * Walks the arguments in order, consuming a value for the options that take one. Any argument
	 * not listed falls to usage(true), which ends the JVM with status 1. This also happens to a
	 * value-taking option such as -in that is last and has no value, because the guarded branches
	 * then fail.
	 */
	private void parseArguments(String[] args, Configuration cfg) throws Exception {
		boolean verboseSet = false;
		boolean breakOnErrorSet = false; 
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			// Guards the options that need a value, so "-in" as the final argument falls through
			// to usage instead of reading past the array.
			boolean bTheresAnotherArg = (i+1) < args.length;
			if ("-in".equals(arg) && bTheresAnotherArg) {
				setInDir(new File(args[++i]));
				inputDirectory = getInDir();				
			} else if ("-out".equals(arg) && bTheresAnotherArg) {
				setOutDir(new File(args[++i]));
			}else if("-appCode".equals(arg)&& bTheresAnotherArg){
				this.setAppCode(args[++i]);
			}			
			else if ("-util".equals(arg) && bTheresAnotherArg) {
				// The pipe is escaped because split takes a regular expression, where a bare "|"
				// is an empty alternation and would split between every character. For example
				// "u1|u2" yields two directories, each read into utilsDataMap if it exists, and
				// utilDir is left holding the last one.
				String[] utilsArray = args[++i].split("\\|");
				for (int j=0; j< utilsArray.length; j++)
				{
					setUtilDir(new File(utilsArray[j]));
					if(getUtilDir() != null && getUtilDir().exists() )
						readUtils(getUtilDir(), cfg);
				}
			} else if ("-generationMode".equals(arg) && bTheresAnotherArg) {
				setGenerationMode(args[++i], cfg);
			} else if ("-breakOnError".equals(arg)) {
				// Reads the next argument without the bTheresAnotherArg guard the other value
				// options use.
				breakOnError.set(Boolean.valueOf(args[++i])); 
				breakOnErrorSet = true; // remember whether it was set
			} else if("-verbose".equals(arg)) {
				bVerbose.set(true);
				verboseSet=true;
			} else if ("-jsbeautifydir".equals(arg) && bTheresAnotherArg) {
				setJsbeautifyDir(new File(args[++i]));
			} else if ("-ignoreExtnDir".equals(arg)) {
				this.setIgnoreExtnDir(true);
			} else if ("-orgCode".equals(arg)) {
				this.setOrgCode(args[++i]);
			} else if ("-copyrightTemplateForXml".equals(arg)) {
				CopyrightHolder.FileType type = CopyrightHolder.FileType.XML; 
				setCopyrightTemplate(type, args[++i]);
			} else if ("-copyrightTemplateForJS".equals(arg)) {
				CopyrightHolder.FileType type = CopyrightHolder.FileType.JAVASCRIPT; 
				setCopyrightTemplate(type, args[++i]);
			} else if ("-copyrightTemplateForHtml".equals(arg)) {
				CopyrightHolder.FileType type = CopyrightHolder.FileType.HTML; 
				setCopyrightTemplate(type, args[++i]);
			} else {
				usage(true);
			}
		}
		// Resets the thread-local explicitly, since its value survives from any earlier run on the
		// same thread.
		if(!verboseSet)
			bVerbose.set(false);

		// Both directories are required. When either is missing, usage prints the help and exits
		// with status 1.
		if (getInDir() == null || getOutDir() == null) {
			usage(true);
		}
		
		// The manifest is read after the -util directories, so a manifest util with the same
		// "package.className" key replaces the entry read from a -util folder.
		readUtilFromManifest(cfg,appCode);
		readConfigFromManifest(cfg);

		// The JS formatter is loaded by name only when -jsbeautifydir is given, so that class
		// needs to be on the classpath only then. It must offer a public constructor taking the
		// directory File, and it replaces the plain formatter for every later write.
		if (getJsbeautifyDir() != null) {
			//dynamically load the jsbeautify formatter.
			Class<?> clazz = Class.forName("com.ibm.sterling.afc.cuf.generator.util.jsbeautify.JSFormatter");
			Constructor<?> ctor = clazz.getConstructor(File.class);
			OutputFormatter fmt = (OutputFormatter)ctor.newInstance(getJsbeautifyDir());
			this.setOutputFormatter(fmt);
		}
	}

	public void setInDir(File inputDir) {
		this.inDir = inputDir;
	}

	public File getInDir() {
		return this.inDir;
	}

	public void setOutDir(File outputDir) {
		this.outDir = outputDir;
	}

	public File getOutDir() {
		return this.outDir;
	}

	public void setJsbeautifyDir(File jsbeautifyDirectory) {
		this.jsbeautifyDir = jsbeautifyDirectory;
	}

	public File getJsbeautifyDir() {
		return this.jsbeautifyDir;
	}


	public void setAppCode(String applicationCode) {
		appCode = applicationCode;
	}

	public String getAppCode() {
		return appCode;
	}
	
	public void setUtilDir(File utilDirectory) {
		utilDir = utilDirectory;
	}

	public File getUtilDir() {
		return utilDir;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgCode() {
		return orgCode;
	}

	/**
	 * 
	 * @param mode
	 * 		Generation Mode 
	 * @param cfg
	 * 		configuration
	 */
	private void setGenerationMode(String mode, Configuration cfg){
		// Stores the mode and, when a configuration is supplied, publishes it to templates as
		// generationMode. A TemplateModelException is logged and printed, not rethrown, so the
		// field may then differ from what templates see.
		generationMode=mode;
		if (cfg!=null) {
			try {
				cfg.setSharedVariable("generationMode", generationMode);
			} catch (TemplateModelException e) {
				CUFLogger.logError("Template Model Exception occurred", cat, "Template Model Exception occurred" );
				e.printStackTrace();
			}			
		}
	}
	
	public String getGenerationMode(){
		return generationMode;
	}

	private void setOutputFormatter(OutputFormatter of) {
		formatter = of;
	}

	/**
	 * Picks the class name that names a screen's outputs. In extensibility mode it is
	 * extnClassName; with className="Foo" and extnClassName="FooExtn" the result is FooExtn. A
	 * missing attribute yields "" from DOM getAttribute.
	 */
	private String getClassName(Element elem) {
		String className = elem.getAttribute("className");
		if ("extensibility"
				.equalsIgnoreCase(this.getGenerationMode())) {
			className = elem.getAttribute("extnClassName");
		}
		return className;
	}

	/**
	 * Same choice as getClassName, for the package: extnPackage in extensibility mode, package
	 * otherwise.
	 */
	private String getPackageName(Element elem) {
		String packageName = elem.getAttribute("package");
		if ("extensibility"
				.equalsIgnoreCase(this.getGenerationMode())) {
			packageName = elem.getAttribute("extnPackage");
		}
		return packageName;
	}
	
	/**
	 * When set through -ignoreExtnDir, getOutputFile strips a leading "extn" from every package
	 * before it turns the package into a folder path.
	 */
	private void setIgnoreExtnDir(boolean ignoreExtnDir) {
		this.ignoreExtnDir = ignoreExtnDir;
	}

	private boolean getIgnoreExtnDir() {
		return this.ignoreExtnDir;
	}
	
	private void setCopyrightTemplate (CopyrightHolder.FileType fileType, String copyrightTemplate) 
			throws Exception {
		
		if (copyrightTemplate == null || copyrightTemplate.length() == 0) {
			throw new Exception(CUFLogger.getString("Invalid Copyright Templated passed"));
		}
		
		File ctFile = new File(copyrightTemplate);
		
		if (!ctFile.exists()) {
			throw new Exception(CUFLogger.getString("Copyright template file does not exist"));
		}
		
		// Reads line by line, so line endings are normalised to "\n" and a "\n" follows the last
		// line as well. The text is later inserted by OutputFormatterWriter and writeFile into
		// files of the matching type.
		BufferedReader reader = new BufferedReader(new FileReader(ctFile));
		StringBuffer buf = new StringBuffer();
		try {
			String line = null;
			while ((line = reader.readLine()) != null) {
				buf.append(line);
				buf.append("\n");
			}
		} catch (Exception e) {
			// Rethrowing keeps the original failure while the finally block still closes the
			// reader.
			throw e;
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		
		String copyrightString = buf.toString();
		copyrightHolder.setCopyrightString(fileType, copyrightString);
	}
		
	/**
	 * Sorts the shared static warning and error lists in place, then logs all warnings followed by
	 * all errors through the error channel, each with an empty message key.
	 */
	private static void showErrors() {
		List<String> errorsList = CUFReadUtilsReplacementErrors.errorList;
		List<String> warningsList = CUFReadUtilsReplacementErrors.warningsList;

		Collections.sort(errorsList);
		Collections.sort(warningsList);

		Iterator<String> it = errorsList.iterator();
		Iterator<String> itWarnings = warningsList.iterator();

		if (!warningsList.isEmpty()) {}

		while (itWarnings.hasNext()) {
			CUFLogger.logError(itWarnings.next(), cat, "");
		}

		if (!errorsList.isEmpty()) {}

		while (it.hasNext()) {
			CUFLogger.logError(it.next(), cat, "");
		}
	}

	/**
	 * Prints the help text through the error log and then terminates the JVM, so callers never get
	 * control back. An errExit of true gives exit status 1, false gives 0.
	 */
	private static void usage(boolean errExit) {
		CUFLogger.logError("Usage:", cat, "Usage:");
		CUFLogger.logError("  java com.ibm.sterling.afc.cuf.generator.GeneratorMain <args>", cat, "GeneratorMainArgs");
		CUFLogger.logError("", cat, "EmptyLine");
		CUFLogger.logError("Required arguments:", cat, "RequiredArguments");
		CUFLogger.logError(" -in <dir>    \t\t\t\t\t\t\tInput directory", cat, "InputDirectory");
		CUFLogger.logError(" -out <dir>   \t\t\t\t\t\t\tOutput directory", cat, "OutputDirectory");
		CUFLogger.logError(" -util <dir>   \t\t\t\t\t\t\tUtil Files directory list. Separate each directory with a | ", cat, "UtilDirectory");
		
		CUFLogger.logError(" -appCode \t\t\t\t\t\t\t\tApplicationCode", cat, "AppCode");
		CUFLogger.logError("", cat, "EmptyLine");
		CUFLogger.logError("Extensibility specific arguments:", cat, "ExtensibilitySpecificArguments");
		CUFLogger.logError(" -generationMode\t\t\t\t\t\tThe mode in which the generator would run. To be passed as 'extensibility' when processing extension xmls.", cat, "GenerationMode");
		CUFLogger.logError("", cat, "EmptyLine");
		CUFLogger.logError("Optional arguments:", cat, "OptionalArguments");
		CUFLogger.logError(" -jsbeautifydir <dir>\t\t\t\t\tThe directory containing the jsbeautify.js file that formats the output js.", cat, "BeautifyDir");
		CUFLogger.logError(" -verbose\t\t\t\t\t\t\t\tOnly pass this argument to set verbose to true. It defaults to false if not passed.", cat, "Verbose");
		
		System.exit(errExit ? 1 : 0);
	}
	
	private File inDir;

	private File outDir;

	private File jsbeautifyDir;

	private File utilDir;

	private String generationMode;

	/**
	 * Every writer created here wraps this formatter. It stays plain unless -jsbeautifydir
	 * installs the JS formatter, and close() closes whichever one is set.
	 */
	private OutputFormatter formatter = new PlainOutputFormatter();

	private boolean ignoreExtnDir = false;
	
	private String orgCode = null;

	private CopyrightHolder copyrightHolder = new CopyrightHolder();
	
	/**
	 * Unlike the other constructor, this one leaves appCode at its default and registers no
	 * platform template config.
	 */
	public GeneratorMain() {
	}

	public GeneratorMain(String applicationCode) {
		appCode = applicationCode;
		// Register default template config.
		try {
			// Registration failure is ignored so that construction always succeeds; screen
			// template lookups later depend on what was registered.
			ScreenTemplateManager.registerPlatformTemplateConfig();
		} catch (ScreenTemplateException e) {
			//Do nothing
		}
	}

	private static final String SCREEN_BUNDLE_ATTR_TYPE_WIDGET = "WIDGET";
	private static final String SCREEN_BUNDLE_ATTR_TYPE_HOTKEY = "HOTKEY";
	private static final String SCREEN_BUNDLE_ATTR_TYPE_SCREEN = "SCREEN";
	private static final String SCREEN_BUNDLE_MULTISELECTOPTION = "Option";
	/**
	 * Attribute values containing one of these markers become bundle entries. getBundleValueFn
	 * returns the first marker found, without its "$(" prefix.
	 */
	private static final String[] bundlePatterns = { "$(_scSimpleBundle",
			"$(_scBundle" };


	/**
	 * Method attribute read by readActionsElement. Only the value "false" routes an Expression's
	 * util class into the custom JS imports; every other value goes to the UI JS imports.
	 */
	private static final String ACTIONS_XML_IS_TEMPLATE_METHOD = "isTemplateMethod";

	/**
	 * Key for util classes needed by the hand-written custom JS file (the "className.js" output).
	 */
	private static final String JS_IMPORTS = "jsImports";

	/**
	 * Key for util classes needed by the generated UI JS file (the "classNameUI.js" output).
	 */
	private static final String UI_JS_IMPORTS = "uiJsImports";

	/**
	 * Absolute paths of generated files, added just before each write and exposed live by
	 * getGeneratedFileSet. Files copied from the input tree by copyFile are not added, and a path
	 * written twice appears once.
	 */
	private Set<String> generatedFileSet = new HashSet<String>();


	
	/**
	 * Checks the directories and then starts the recursive walk. mkdir creates only the last path
	 * level, so the check is repeated and a parent that does not exist ends in
	 * FileNotFoundException.
	 */
	public void generate(File inDir, File outDir, Configuration cfg) throws Exception {
		if (!inDir.isDirectory()) {
			throw new FileNotFoundException(inDir.getAbsolutePath());
		}
		if (!outDir.isDirectory()) {
			outDir.mkdir();
		}
		if (!outDir.isDirectory()) {
			throw new FileNotFoundException(outDir.getAbsolutePath());
		}
		// Screen, controller and mashup schemas are resolved through the "/cuf/xsds/" validator,
		// while actions files use the "/cuf/" one passed along as actionValidator.
		XSDValidator validator = new XSDValidator("/cuf/xsds/");
		XSDValidator actionValidator = new XSDValidator("/cuf/");
		cfg.setSharedVariable("copyrightHTMLString", copyrightHolder.getCopyrightString(CopyrightHolder.FileType.HTML));
		generate(validator, actionValidator, inDir, outDir, cfg);
	}
	
	

	/*
	 * 
	 *  Collects the key/value pairs of all config xmls and sets them as a shared variable. 
	 *  
	 */

	private void readConfigFromManifest(Configuration cfg) throws Exception{
		// Collects Configuration key/value pairs from every config XML into one map. Children
		// other than Configuration elements are skipped. A key repeated in a later document or
		// element overwrites the earlier value, so the last one read wins.
		ArrayList<Element> list = CUFConfiglLoader.getAllConfigXmls(null);

		Map<String, String> configMap = new HashMap<String, String>();
		for (Element elem : list) {
			Element configurationsElem = SCXmlUtil.getChildElement(elem,
					"Configurations");
			
			for (Node child = configurationsElem.getFirstChild(); child != null; child = child
					.getNextSibling()) {
				if (child.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element configElem = (Element) child;
				if (!"Configuration".equals(configElem.getTagName())) {
					continue;
				}
				String keyString = configElem.getAttribute("key");
				String valueString = configElem.getAttribute("value");
				configMap.put(keyString, valueString);
			}
		}

		cfg.setSharedVariable("configFileMap", configMap);
		
		
	}
	
	
	/*
	 * 
	 * Gets all the util xmls from all the packages. Also reads NativeTypes.xml. 
	 */
	
	private void readUtilFromManifest(Configuration cfg, String appCode) throws Exception {
		// Builds one utilsDataMap entry per util XML. It then adds the names from the
		// NativeTypes.xml resource and publishes the whole map as cufUtilsMap.
		ArrayList<Element> list = CUFUtilLoader.getAllUtilXmls(appCode);

		for (Element elem : list) {
			Map<String, Object> indFileMap = new HashMap<String, Object>();
			Element classElem = SCXmlUtil.getChildElement(elem, "Class");
			String packageName = classElem.getAttribute("package");
			String className = classElem.getAttribute("className");
			indFileMap.put("PackageName", packageName);
			indFileMap.put("ClassName", className);

			Element nativeElem = SCXmlUtil.getChildElement(classElem, "Native");
			Map<String, Object> nativeMap = new HashMap<String, Object>();
			for (Node child = nativeElem.getFirstChild(); child != null; child = child
					.getNextSibling()) {
				if (child.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element implElem = (Element) child;
				if (!"Impl".equals(implElem.getTagName())) {
					continue;
				}
				String nativeType = implElem.getAttribute("type");
				// Only the dojo implementation is recorded. If several dojo Impl elements exist,
				// the last one's names are the ones kept in nativeMap.
				if (nativeType.equals("dojo")) {
					String nativePackageName = implElem
							.getAttribute("package");
					String nativeClassName = implElem
							.getAttribute("className");
					nativeMap.put("NativePackageName", nativePackageName);
					nativeMap.put("NativeClassName", nativeClassName);
				}
			}
			indFileMap.put("Native", nativeMap);

			Element methodsElem = SCXmlUtil.getChildElement(classElem,
					"Methods");

			ArrayList<String> methodsList = new ArrayList<String>();
			HashMap<String, Element> methodArgListMap = new HashMap<String, Element>();

			for (Node child = methodsElem.getFirstChild(); child != null; child = child
					.getNextSibling()) {
				if (child.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element methodElem = (Element) child;
				if (!"Method".equals(methodElem.getTagName())) {
					continue;
				}
				String methodName = methodElem.getAttribute("name");
				methodsList.add(methodName);
				// Keyed by method name: with duplicate names both appear in methodsList, but
				// methodElemMap keeps only the last element.
				methodArgListMap.put(methodName, methodElem);
			}

			indFileMap.put("Methods", methodsList);
			indFileMap.put("methodElemMap", methodArgListMap);

			utilsDataMap.put(packageName + "." + className, indFileMap);

		}
		List<String> nativeTypesList = new ArrayList<String>();
		// The NativeTypes.xml resource is looked up from the classpath root, because the path
		// starts with a slash.
		InputStream stream = this.getClass().getResourceAsStream(
				"/cuf/nativexmls/NativeTypes.xml");
		InputSource nativeTypeSource = new InputSource(stream);
		NodeModel nativeTypes = NodeModel.parse(nativeTypeSource);

		Element nativeTypesElem = ((Document) nativeTypes.getNode())
				.getDocumentElement();
		for (Node child = nativeTypesElem.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element nativeTypeElem = (Element) child;

			// Every element child counts as a native type, whatever its tag, and its name
			// attribute is recorded.
			nativeTypesList.add(nativeTypeElem.getAttribute("name"));
		}

		utilsDataMap.put("nativeTypes", nativeTypesList);
		verbose("Stream " + stream);
		cfg.setSharedVariable("cufUtilsMap", utilsDataMap);
	}

	/**
	 * Reads util XMLs from one folder into utilsDataMap and republishes cufUtilsMap. Only direct
	 * children whose names end in _UTIL.xml count; subfolders are not searched and hidden files
	 * are skipped. These entries carry no methodElemMap, unlike manifest entries.
	 */
	private void readUtils(File utilDir, Configuration cfg) throws Exception {

		verbose("The utils directory is utilDir: ");

		// A -util entry that is not a directory fails here; parseArguments calls this only for
		// paths that exist, so a plain file still throws.
		if (!utilDir.isDirectory()) {
			throw new FileNotFoundException(utilDir.getAbsolutePath());
		}


		for (File f : utilDir.listFiles()) {
			if (f.isHidden()) {
				continue;
			}

			if (f.getName().endsWith("_UTIL.xml")) {
				verbose("File is " + f);
				InputSource in = new InputSource(new FileInputStream(f));

				Map<String, Object> indFileMap = new HashMap<String, Object>();

				NodeModel model = NodeModel.parse(in);
				Element rootElem = ((Document) model.getNode())
						.getDocumentElement();
				Element classElem = SCXmlUtil.getChildElement(rootElem, "Class");
				String packageName = classElem.getAttribute("package");
				String className = classElem.getAttribute("className");
				indFileMap.put("PackageName", packageName);
				indFileMap.put("ClassName", className);

				Element nativeElem = SCXmlUtil.getChildElement(classElem,
						"Native");
				Map<String, Object> nativeMap = new HashMap<String, Object>();
				for (Node child = nativeElem.getFirstChild(); child != null; child = child
						.getNextSibling()) {
					if (child.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					Element implElem = (Element) child;
					if (!"Impl".equals(implElem.getTagName())) {
						continue;
					}
					String nativeType = implElem.getAttribute("type");
					if (nativeType.equals("dojo")) {
						String nativePackageName = implElem
								.getAttribute("package");
						String nativeClassName = implElem
								.getAttribute("className");
						nativeMap.put("NativePackageName", nativePackageName);
						nativeMap.put("NativeClassName", nativeClassName);
					}
				}
				indFileMap.put("Native", nativeMap);

				Element methodsElem = SCXmlUtil.getChildElement(classElem,
						"Methods");

				ArrayList<String> methodsList = new ArrayList<String>();

				for (Node child = methodsElem.getFirstChild(); child != null; child = child
						.getNextSibling()) {
					if (child.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					Element methodElem = (Element) child;
					if (!"Method".equals(methodElem.getTagName())) {
						continue;
					}
					String methodName = methodElem.getAttribute("name");
					methodsList.add(methodName);
				}

				indFileMap.put("Methods", methodsList);

				verbose("Adding " + packageName + "." + className);
				utilsDataMap.put(packageName + "." + className, indFileMap);
			}
		}
		cfg.setSharedVariable("cufUtilsMap", utilsDataMap);
	}

	
	public static boolean isVerbose() {
		return bVerbose.get();
	}
	
	public static boolean getBreakOnError() {
		return breakOnError.get();
	}

	
	/**
	 * Maps a package to a path below baseDir without creating folders. Package "a.b" and file
	 * "X_SCREEN.xml" give baseDir/a/b/X_SCREEN.xml.
	 */
	private static File getInputFile(File baseDir, String pkgName,
			String fileName) {
		File indir = new File(baseDir, pkgName.replace('.', '/'));
		return new File(indir, fileName);
	}
	

	/**
	 * Recognises extension files belonging to identifier screens. generatorSelector keeps these
	 * off its extensibility-only branch so they reach the identifier screen handling.
	 */
	private boolean isFileRelatedToIdentifierExtension (File f) {
		String fileName = f.getName();
		return (fileName.endsWith("_SCREENBASE_EXTENSION.xml") 
				|| fileName.endsWith("Display_EXTENSION.xml"));	
	}
	
	
	/**
	 * Decides what a single input file or folder produces. The order of checks matters: in
	 * extensibility mode only *_EXTENSION.xml files and folders are handled, apart from identifier
	 * extensions, so _CLASS, _CONTROLLERS and mashup files are skipped in that mode. Display
	 * extension files match none of the later suffixes and are read from the identifiers folder by
	 * generateIdentifierScreenFromXml instead.
	 */
	private void generatorSelector (File f, XSDValidator validator, XSDValidator actionValidator, 
			File inDir, File outDir, Configuration cfg) throws Exception {
		
		String fileName = f.getName();
		
		if (f.isHidden()) { 
			return;
		}
		
		if ("extensibility"
				.equalsIgnoreCase(getGenerationMode())
				&& !isFileRelatedToIdentifierExtension(f)) {
			if (fileName.endsWith("_EXTENSION.xml")) {
				// No actions file is passed, because generateFromXml ignores actions in
				// extensibility mode.
				generateFromXml(validator, null, cfg, f, inDir, outDir, null);
			} else if (f.isDirectory()) {
				generate(validator, actionValidator, f, outDir, cfg);
			} 
		} else if (fileName.endsWith("_SCREEN.xml")) {
			// Pairs a screen with the actions file of the same stem in the same folder;
			// Foo_SCREEN.xml looks for Foo_ACTIONS.xml. Setting isIdentifierScreen to "N" makes
			// the init controller built for this screen extend ScreenController rather than
			// IdentifierController.
			String screenFileName = fileName.substring(0, fileName
					.indexOf("_SCREEN.xml"));
			String actionFileName = screenFileName
					+ "_ACTIONS.xml";
			File actionFile = new File(inDir.getPath(), actionFileName);
			cfg.setSharedVariable("isIdentifierScreen", "N");
			generateFromXml(validator, actionValidator, cfg, f, inDir,
					outDir, actionFile);
			
		} else if (fileName.endsWith("_SCREENBASE.xml")
				|| fileName.endsWith("_SCREENBASE_EXTENSION.xml")) {
			// Both plain identifier bases and their extension files go here; the method chooses
			// between Screen and ScreenExtension from the file name and mode.
			generateIdentifierScreenFromXml(validator, actionValidator, cfg, f, fileName, inDir, outDir);
		} else if (fileName.endsWith("_CLASS.xml")){
			generateClass(validator, actionValidator, cfg, f, outDir);
		} else if (fileName.endsWith("_CONTROLLERS.xml")) {
			XSDValidator controllerValidator = new XSDValidator("/cuf/xsds/");
			genertateControllers(controllerValidator, actionValidator, cfg, f, outDir);
		} else if (fileName
				.toLowerCase()
				.endsWith("_cufmetadata_mashups.xml")) {
			XSDValidator mashupValidator = new XSDValidator("/cuf/xsds/");
			generateMashups(mashupValidator, actionValidator, f, outDir, cfg);
		} else if (f.isDirectory()) {
			// Subfolders recurse with the same output directory, because output locations come
			// from the package attributes and not from the input folder layout. The subfolder
			// becomes inDir, so actions files are paired within it.
			generate(validator, actionValidator, f, outDir, cfg);
		}
	}
	

	/**
	 * Visits the direct entries of one folder. generateMashupMap runs for each entry before it is
	 * dispatched, so a mashup's cached flag only reaches screens generated after its mashups file
	 * is seen. File.listFiles gives no ordering guarantee.
	 */
	private void generate(XSDValidator validator, XSDValidator actionValidator,
			File inDir, File outDir, Configuration cfg) throws Exception {
		verbose("[ Inside the generate inDir ] " + inDir);
		for (File f : inDir.listFiles()) {
			generateMashupMap(f);
			generatorSelector(f, validator, actionValidator, 
					inDir, outDir, cfg);
		}
	}

	/**
	 * Records the cached attribute of every Mashup of a "*_cufmetadata_mashups.xml" file, keyed by
	 * mashup id, so the mashup refs the controllers are generated from can carry it. Other files
	 * and directories are left alone; mashups without the attribute are not recorded.
	 */
	private void generateMashupMap(File f) throws Exception {
		// The suffix test ignores case, so Foo_CUFMetaData_Mashups.xml matches as well.
		if (!f.isFile() || f.isHidden()
				|| !f.getName().toLowerCase().endsWith("_cufmetadata_mashups.xml")) {
			return;
		}
		Document doc = SCXmlUtil.createFromFileOrUrl(f.getPath());
		Element mashupsElem = SCXmlUtil.getChildElement(doc.getDocumentElement(), "Mashups");
		for (Element mashupElem : SCXmlUtil.getChildren(mashupsElem, "Mashup")) {
			if (mashupElem.hasAttribute("cached")) {
				mashupCachedMap.put(mashupElem.getAttribute("id"), mashupElem.getAttribute("cached"));
			}
		}
	}

	/**
	 * Validates a mashups file and renders each Mashup element into mashups/<id>_mashup.xml under
	 * outDir. A Mashup with id "getOrder" becomes mashups/getOrder_mashup.xml.
	 */
	private void generateMashups(XSDValidator validator, XSDValidator actionValidator, File mashupFile, File outDir,
			Configuration cfg) throws Exception {
		verbose("Generating mashups files from " + mashupFile);
		InputSource in = new InputSource(new FileInputStream(mashupFile));
		String appXSDPath = "/cuf/xsds/mashups/CUFMetaDataMashups.xsd";
		NodeModel mashupsModel = NodeModel.wrap(validator.parse(in, appXSDPath,
				mashupFile.getPath()));

		Element rootElem = ((Document) mashupsModel.getNode())
				.getDocumentElement();
		Element mashupsElem = SCXmlUtil
				.getChildElement(rootElem, "Mashups");
		for (Node child = mashupsElem.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element elem = (Element) child;
			if (!"Mashup".equals(elem.getTagName())) {
				continue;
			}
			ConfigurationLoader.reset(cfg);
			
			String mashupId = elem.getAttribute("id");
			Template tpl = cfg.getTemplate("dojo/mashup/mashupMain.ftl");
			File outFile = getOutputFile (outDir, "mashups" , mashupId + "_mashup." +"xml");
			processSingleMashup(tpl, outFile, elem);
			formatXMLFile(outFile);
		}
	}


	/**
	 * Adds one message element; isError chooses the messageType "Error" or "Warning".
	 */
	private void addMessageEntry (Element messages, boolean isError, String messageText) {
		Element error = SCXmlUtil.createChild(messages,
				"message");
		error.setAttribute("messageText", messageText);
		if (isError) {
			error.setAttribute("messageType", "Error");
		} else {
			error.setAttribute("messageType", "Warning");
		}
	}

	/**
	 * Generates a single screen and reports the outcome as a "messages" element instead of
	 * throwing. A bad directory returns at once with one error. Exceptions during generation are
	 * added as error entries, alongside the shared error and warning lists and a label carrying
	 * screenId.
	 */
	public Element generateSingleSource (String screenId, File inDir, File outDir, File mashupDir, String [] args)
	{
		Document messageDoc = SCXmlUtil.createDocument("root");
		Element messages = SCXmlUtil.createChild(messageDoc.getDocumentElement(), "messages");
		if (!inDir.isDirectory()) {
			addMessageEntry (messages, true, "inDir is not a directory.");
			return messages;
		} 
		setInDir(inDir);	

		if (!outDir.isDirectory()) {
			addMessageEntry (messages, true, "outDir is not a directory.");
			return messages;
		} 
		setOutDir(outDir);
		if (!mashupDir.isDirectory()) {
			addMessageEntry (messages, true, "mashupDir is not a directory.");
			return messages;
		} 
		try
		{
			// The separate instance only supplies an app code for building the configuration.
			// Arguments are parsed into this instance, so -orgCode, -generationMode and the other
			// flags apply here, while an unrecognised argument still ends the JVM through usage.
			String appCode = ScreenTemplateManager.defaultAppCode;
			GeneratorMain gen = new GeneratorMain(appCode);
			Configuration cfg = new ConfigurationLoader().newConfiguration(gen.appCode);
			this.parseArguments(args, cfg);
			XSDValidator validator = new XSDValidator("/cuf/xsds/");
			XSDValidator actionValidator = new XSDValidator("/cuf/");
			// Only direct files of mashupDir are read for cached flags, before the screen is
			// generated.
			for (File f : mashupDir.listFiles()) {

				generateMashupMap(f);
			}
			// The screen id names the input file: "OrderList" becomes inDir/OrderList_SCREEN.xml.
			// Outside extensibility mode a missing file makes FileInputStream throw, and the
			// exception ends up as an error entry below.
			String screenFileName = screenId
					+ "_SCREEN.xml";
			File screenFile = new File(inDir.getPath(), screenFileName);
			generatorSelector(screenFile, validator, actionValidator, 
					inDir, outDir, cfg);
		}

		//Catch the generator exception here. 
		catch(CUFGeneratorException cufEx)
		{
			addMessageEntry (messages, true, cufEx.toString());
		}
		catch(Exception ex)
		{
			addMessageEntry (messages, true, ex.toString());
		}

		// The label element is added after any exception entries and before the shared error and
		// warning lists.
		Element error = SCXmlUtil.createChild(messages,
				"label");
		error.setAttribute("value", screenId);

		// These lists are static and shared, so they hold whatever has been recorded in this JVM,
		// not only this screen's problems. Each is sorted in place before it is copied out.
		List<String> errorsList = CUFReadUtilsReplacementErrors.errorList;
		Collections.sort(errorsList);

		Iterator<String> it = errorsList.iterator();
		if (!errorsList.isEmpty()) {

			while (it.hasNext()) {
				String markString = it.next(); 
				String messageString = markString;
				addMessageEntry (messages, true, messageString);
			}

		} 
		List<String> warningsList = CUFReadUtilsReplacementErrors.warningsList;
		Collections.sort(warningsList);
		Iterator<String> warnIt = warningsList.iterator();
		if (!warningsList.isEmpty()) {

			while (warnIt.hasNext()) {
				String markString = warnIt.next(); 
				String messageString = markString;
				addMessageEntry (messages, false, messageString);
			}

		} 
		return messages;

	}
	
	/**
	 * Renders one Mashup element with its Mashup, Input, Template, TemplateRefs and Config
	 * children as the data model.
	 */
	private void processSingleMashup(Template tpl,
			File outFile, Element mashupElem) throws IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		
		if (mashupElem != null) {
			data.put("Mashup", mashupElem);
		}
		
		Element input = SCXmlUtil.getChildElement(mashupElem, "Input");
		Element template = SCXmlUtil.getChildElement(mashupElem, "Template");
		Element templateRefs = SCXmlUtil.getChildElement(mashupElem, "TemplateRefs");
		Element config = SCXmlUtil.getChildElement(mashupElem, "Config");

		data.put("Input", input);		
		data.put("Template", template);		
		data.put("TemplateRefs", templateRefs);		
		data.put("Config", config);		
			
		verbose("Writing " + outFile);
		// The path is recorded before writing. A TemplateException is wrapped so callers see only
		// IOException, and the finally block closes the writer even when rendering fails partway.
		generatedFileSet.add(outFile.getAbsolutePath());
		Writer out = new OutputFormatterWriter(formatter, outFile,
				new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8"), copyrightHolder);
		try {
			tpl.process(data, out);
		} catch (TemplateException e) {
			throw new IOException(e);
		} finally {
			out.close();
		}
	}

	/**
	 * Validates a controllers file and renders each Controller twice: a UI JS file and a server
	 * XML file. With package "a.b", className "C" and id "X", they go to a/b/C/X.js and
	 * controllers/X_controller.xml, both under an orgCode subfolder when one is set.
	 */
	private void genertateControllers (XSDValidator validator, XSDValidator actionValidator, 
			Configuration cfg, File ctrlFile, File outDir) throws Exception{

		verbose("Generating controllers files from " + ctrlFile);
		File controllerOurDir = null;
		if (orgCode != null && orgCode.length() > 0) {
			controllerOurDir = new File (outDir.getAbsolutePath() + File.separator + orgCode);
		} else {
			controllerOurDir = outDir;
		}

		InputSource in = new InputSource(new FileInputStream(ctrlFile));
		String appXSDPath = "/cuf/xsds/controllers/CUFMetaDataControllers.xsd";
		NodeModel controllersModel = NodeModel.wrap(
				validator.parse(in, appXSDPath,
						ctrlFile.getPath()));

		Element rootElem = ((Document) controllersModel
				.getNode()).getDocumentElement();
		Element controllersElem = SCXmlUtil
				.getChildElement(rootElem, "Controllers");
		for (Node child = controllersElem.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element elem = (Element) child;
			if (!"Controller".equals(elem.getTagName())) {
				continue;
			}
			ConfigurationLoader.reset(cfg);

			Element uiElem = SCXmlUtil.getChildElement(elem,
					"UI");
			String packageName = uiElem
					.getAttribute("package");
			String className = uiElem
					.getAttribute("className");
			String controllerId = elem.getAttribute("id");
			Template tpl = cfg
					.getTemplate("dojo/controller/controllerUIMain.ftl");
			File outFile = getOutputFile (controllerOurDir, packageName
					+ "." + className, controllerId + ".js");

			processSingleController(tpl, outFile, elem);
			
			Template tpl1 = cfg
					.getTemplate("dojo/controller/controllerServerMain.ftl");
			File outFile1 = getOutputFile (controllerOurDir, "controllers", 
					controllerId + "_controller" + "." + "xml");

			processSingleController(tpl1, outFile1, elem);
			formatXMLFile(outFile1);
			
			
		}
	}

	private void formatXMLFile(File outFile) throws Exception {
		FileInputStream in = new FileInputStream(outFile);
		Document doc = SCXmlUtil.createFromStream(in);
		generatedFileSet.add(outFile.getAbsolutePath());
		writeFile(outFile, doc);
	}
	
	/**
	 * Renders one Controller element, exposing its Mashups child as well when present.
	 */
	private void processSingleController(Template tpl,
			File outFile, Element controllerElem) throws IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		
		if (controllerElem != null) {
			data.put("Controller", controllerElem);
		}

		Element mashupsElem = SCXmlUtil.getChildElement(
				controllerElem, "Mashups");

		if (mashupsElem != null) {
			data.put("Mashups", mashupsElem);
		}
			
		verbose("Writing " + outFile);
		generatedFileSet.add(outFile.getAbsolutePath());
		Writer out = new OutputFormatterWriter(formatter, outFile,
				new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8"), copyrightHolder);
		try {
			tpl.process(data, out);
		} catch (TemplateException e) {
			throw new IOException(e);
		} finally {
			out.close();
		}
	}


	
	/**
	 * Validates a classes file and renders each Class element into <package>/<className>.js with
	 * classMain.ftl. The generateClass flag makes processScreenTemplate expose the Class element
	 * as Actions and Class, with no Screen data.
	 */
	private void generateClass(XSDValidator validator, XSDValidator actionValidator, 
			Configuration cfg, File classFile, File outDir) throws Exception{
		verbose("Generating from " + classFile);
		InputSource in = new InputSource(new FileInputStream(classFile));
		String appXSDPath = "/cuf/CUFMetaDataClasses.xsd";
		NodeModel actionModel = NodeModel.wrap(
				validator.parse(in,
						appXSDPath, classFile.getPath()));

		Element rootElem = ((Document) actionModel
				.getNode()).getDocumentElement();
		for (Node child = rootElem.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element elem = (Element) child;
			if (!"Class".equals(elem.getTagName())) {
				continue;
			}
			ConfigurationLoader.reset(cfg);
			String packageName = elem.getAttribute("package");
			String className = elem.getAttribute("className");
			Template tpl = cfg.getTemplate("dojo/basejs/classMain.ftl");
			File outFile = getOutputFile (outDir, packageName, className + "." + "js");
			processScreenTemplate(tpl, outFile, elem,null, true);
		}
	}
	
	/**
	 * Generates everything for one screen or screen extension file. The XSD is chosen per app
	 * code, actions are read for the require lists, and each root child is routed by its tag.
	 */
	private void generateFromXml(XSDValidator validator, 
			XSDValidator actionValidator, Configuration cfg, File f, File inDir, 
			File outDir, File actionFile) throws Exception {
		verbose("Generating from " + f);
		InputSource in = new InputSource(new FileInputStream(f));
		// Looks for an app-specific schema first. For appCode "x" that is
		// /cuf/xsds/x/CUFMetadata.xsd on the classpath, and the generic schema is used when it is
		// absent.
		String appXSDPath = "/cuf/xsds/"
				+ this.appCode + "/CUFMetadata.xsd";
		if (!fileExists(appXSDPath)) {
			appXSDPath = "/cuf/xsds/CUFMetadata.xsd";
		}
		NodeModel model = NodeModel.wrap(
				validator.parse(in,
						appXSDPath, f.getPath()));
		NodeModel actionModel = null;
		Element actionsElem = null;
		
		HashMap<String, TreeSet<String>> packageMap_raw = new HashMap<String, TreeSet<String>>();
		HashMap<String, ArrayList<String>> packageMap_processed = new HashMap<String, ArrayList<String>>();
		
		if (!"extensibility"
				.equalsIgnoreCase(getGenerationMode())) {
			// actionFile is never null on this path, since generatorSelector passes null only in
			// extensibility mode and this block is skipped then. A missing or hidden actions file
			// leaves both import maps empty.
			if (actionFile.isFile() && !actionFile.isHidden()) {
				InputSource actionSource = new InputSource(
						new FileInputStream(actionFile));
				actionModel = NodeModel.wrap(actionValidator.parse(actionSource,
						"/cuf/CUFMetaDataActions.xsd", actionFile
								.getPath()));
	
				Element rootElem = ((Document) actionModel.getNode())
						.getDocumentElement();
	
				for (Node child = rootElem.getFirstChild(); child != null; child = child
						.getNextSibling()) {
					if (child.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					Element elem = (Element) child;
					if (!"Actions".equals(elem.getTagName())) {
						continue;
					}
					// If the file has several Actions elements, the last one is kept.
					actionsElem = elem;
				}
				/*
				 *  Read the actionsElem for the uijs and js files before preparing the Require list 
				 */	
				packageMap_raw = readActionsElement(actionsElem);
				
				// Turns util class keys into native "package.className" names for the JS and UI JS
				// require lists.
				packageMap_processed = getResourceNamesToInclude(packageMap_raw);
			}
		}
		Element rootElem = ((Document) model.getNode())
				.getDocumentElement();

		for (Node child = rootElem.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element elem = (Element) child;
			NodeList nodeList = child.getChildNodes();
			String elemName = elem.getTagName();
			if (!"extensibility"
					.equalsIgnoreCase(getGenerationMode())
					&& "Screen".equals(elemName)) {


				// Controllers are generated before the screen's own files, and the screen bundle
				// follows them.
				createMashupDocument(nodeList, elem, cfg, inDir, outDir);
				generateScreen(cfg, outDir, elem,  actionsElem,packageMap_processed);
				generateScreenBundle (elem);
			} else if ("extensibility"
					.equalsIgnoreCase(getGenerationMode())
					&& "ScreenExtension"
							.equals(elemName)) {


				createMashupDocument(nodeList, elem, cfg, inDir, outDir);
				// Extensions are rendered without an actions element.
				generateScreen(cfg, outDir, elem, null,packageMap_processed);
				generateScreenBundle (elem);
			} else if (!"extensibility"
					.equalsIgnoreCase(getGenerationMode())
					&& "ScreenModeList"
							.equals(elemName)) {
				if (elem != null) {
					ArrayList<Element> modeList = SCXmlUtil.getChildren(elem,
							"ScreenMode");
					for (int i = 0; i < modeList.size(); i++) {
						Element modeElem = modeList.get(i);

						String mode = modeElem.getAttribute("mode");
						String packageName = modeElem
								.getAttribute("package");
						String className = modeElem.getAttribute("className");

						// Finds the base Screen in the same file with the mode's className and
						// merges the mode's XML over it to produce the HTML.
						Element defaultScreenElem = SCXmlUtil
								.getElementByAttribute(rootElem,
										"Screen", "className",
										className);

						/*
						 * Merge the mode XML with the default screen XML.
						 */
						Element mergedScreenModeXML = ScreenModeMergingUtil
								.mergeScreenModeXML(modeElem,
										defaultScreenElem);

						verbose("Merged Screen-XML is for mode : " + (modeElem.getAttribute("mode")) + " is : " + (SCXmlUtil.getString(mergedScreenModeXML)));
						Template tpl = cfg.getTemplate("dojo/html/main.ftl");
						// Package "a.b", className "C" and mode "edit" give
						// a/b/templates/C_edit.html and, below, a/b/C_editUI.js.
						File outFile = getOutputFile (outDir, packageName
								+ ".templates", className + "_" + mode + "."
								+ "html");

						processScreenTemplate(tpl, outFile, null, mergedScreenModeXML);

						Template tpl1 = cfg
								.getTemplate("dojo/basejs/screenMode.ftl");

						// get the Outputmodel
						TemplateModel templateModel = tpl1.getConfiguration()
								.getSharedVariable("dojoRequiredImports");

						// get the Alias
						TemplateModel aliasModel = tpl1
								.getConfiguration().getSharedVariable(
										"dojoRequiredAlias");

						{
							// UI JS util imports are added to the shared dojoRequiredImports set
							// before the mode's JS template is rendered.
							updateRequireListForFile(
									UI_JS_IMPORTS, packageMap_processed,
									templateModel, aliasModel);
						}
						
						File outFile1 = getOutputFile (outDir,
								packageName, className + "_" + mode + "UI"
								+ "." + "js");

						// The JS for a mode is rendered from the mode element itself, not from the
						// merged XML used for the HTML.
						processScreenTemplate(tpl1, outFile1, null, modeElem);
					}
				}
			} else {
				verbose("Ignoring " + elemName);
			}
		}
	}
	
	/**
	 * Generates an identifier screen: the base HTML and controllers, one HTML and bundle per
	 * identifier layout folder, then the UI JS, the custom JS and the screen bundle. The
	 * identifiers folder is looked up under inDir.
	 */
	private void generateIdentifierScreenFromXml (XSDValidator validator,
			XSDValidator actionValidator, Configuration cfg, File f, 
			String fileName, File inDir, File outDir) throws Exception {
		// The flag is on only while the base HTML and its controllers are generated, so the init
		// controller built there extends IdentifierController; it is turned off again right after.
		cfg.setSharedVariable("isIdentifierScreen", "Y");
		generateBaseScreenHTMLFromXml(validator, actionValidator, cfg, f, inDir, outDir, fileName);
		cfg.setSharedVariable("isIdentifierScreen", "N");

		File identifiersFolder = new File(inDir, "identifiers");

		// The file is parsed a second time, here without schema validation, to locate the Screen
		// or ScreenExtension element.
		InputSource in = new InputSource(new FileInputStream(f));
		NodeModel model = NodeModel.parse(in);
		Element screenBaseRootElem = ((Document) model.getNode())
				.getDocumentElement();

		Element actionsElem = null;
		Element screenElem = null;
		String screenBaseFileName = null;
		String outputPackage = "";
		String outputClassName = "";
		
		// Extension bases take extnPackage and extnClassName and have no actions file; normal
		// bases read package and className and pair with <stem>_ACTIONS.xml.
		if ("extensibility"
				.equalsIgnoreCase(getGenerationMode())
				&& fileName.endsWith("_SCREENBASE_EXTENSION.xml")) {
			screenBaseFileName = fileName
					.substring(
							0,
							fileName.indexOf("_SCREENBASE_EXTENSION.xml"));

			screenElem = SCXmlUtil
					.getChildElement(screenBaseRootElem, "ScreenExtension");
			outputPackage = screenElem.getAttribute("extnPackage");
			outputClassName = screenElem.getAttribute("extnClassName");
		} else {
			screenBaseFileName = fileName
					.substring(
							0,
							fileName.indexOf("_SCREENBASE.xml"));

			screenElem = SCXmlUtil
					.getChildElement(screenBaseRootElem, "Screen");
			outputPackage = screenElem.getAttribute("package");
			outputClassName = screenElem.getAttribute("className");
			final String actionFileName = screenBaseFileName
						+ "_ACTIONS.xml";
				final File actionFile = new File(inDir.getPath(), actionFileName);
	
				if (actionFile.isFile() && !actionFile.isHidden()) {
				InputSource actionSource = new InputSource(
						new FileInputStream(actionFile));
				final NodeModel actionModel = NodeModel.wrap(actionValidator
						.parse(actionSource, "/cuf/CUFMetaDataActions.xsd", actionFile
								.getPath()));
				Element actionsRootElem = ((Document)actionModel.getNode()).getDocumentElement();
				actionsElem = SCXmlUtil.getChildElement(actionsRootElem, "Actions");
			}			
		}
		
		// A null actionsElem gives an empty map, so no util imports are added below.
		HashMap<String, TreeSet<String>> packageMap_raw = readActionsElement(actionsElem);
		HashMap<String, ArrayList<String>> packageMap_processed = getResourceNamesToInclude(packageMap_raw);

		if (identifiersFolder.isDirectory()) {
			cfg.setSharedVariable("isDisplayScreen", "Y");
			File[] layoutDirs = identifiersFolder.listFiles();
			// Each subfolder of identifiers is one layout. Its name becomes both a package segment
			// of the HTML output and the identifierId of its bundle.
			for (int k = 0; k < layoutDirs.length; k++) {
				File indLayoutDir = layoutDirs[k];
				if (indLayoutDir.isDirectory()) {
					File[] layoutFiles = indLayoutDir.listFiles();

					for (File layoutFile : layoutFiles) {
						if (layoutFile.getName().endsWith(".xml")) {
							verbose("The layout File is ------->"+layoutFile);
							NodeModel layoutModel = NodeModel.parse(layoutFile);
							Element layoutRootElem = ((Document)layoutModel.getNode()).getDocumentElement();
							Element screenDisplayElem = SCXmlUtil.getChildElement(layoutRootElem, "ScreenDisplay");
							if ("extensibility"
									.equalsIgnoreCase(getGenerationMode())
									&& isFileRelatedToIdentifierExtension(layoutFile)) {
								// In extensibility mode an identifier extension file supplies
								// ScreenDisplayExtension instead of ScreenDisplay.
								screenDisplayElem = SCXmlUtil.getChildElement(layoutRootElem, "ScreenDisplayExtension");
							}
							final String outputFileName = outputClassName + ".html";
							Template tpl = cfg
									.getTemplate("dojo/html/mainidentifier.ftl");
							// Package "a.b", layout folder "L1" and class "C" give
							// a/b/identifiers/L1/C.html.
							File outFile = getOutputFile (outDir,
									outputPackage + ".identifiers." + indLayoutDir.getName(), outputFileName);
							processScreenTemplate(tpl, outFile, null,
									 screenDisplayElem);
							generateScreenIdentifierBundle (screenElem, screenDisplayElem, indLayoutDir.getName());
							// Only the first .xml file, in listing order, of each layout folder is
							// used.
							break; 
						}
					}
				}
			}
			cfg.setSharedVariable("isDisplayScreen", "N");
		} else {
			// Goes to standard output, not to the logger.
			System.out.println("Error!! identifiers came as not directory.");
		}

		Template tpl = cfg.getTemplate("dojo/basejs/main.ftl");
		TemplateModel outputmodel = tpl.getConfiguration()
				.getSharedVariable("dojoRequiredImports");
		TemplateModel aliasModel = tpl.getConfiguration()
				.getSharedVariable("dojoRequiredAlias");
		updateRequireListForFile(UI_JS_IMPORTS,
				packageMap_processed, outputmodel, aliasModel);		
		File outFile = getOutputFile (outDir, outputPackage, outputClassName + "UI" + "." + "js");
		processScreenTemplate(tpl, outFile, actionsElem, screenElem);

		ConfigurationLoader.reset(cfg);

		Template tpl1 = cfg.getTemplate("dojo/customjs/main.ftl");
		TemplateModel outputmodel1 = tpl1.getConfiguration()
				.getSharedVariable("dojoRequiredImports");
		TemplateModel aliasModel1 = tpl1.getConfiguration()
				.getSharedVariable("dojoRequiredAlias");
		updateRequireListForFile(JS_IMPORTS,
				packageMap_processed, outputmodel1, aliasModel1);
		File outFile1 = getOutputFile (outDir, outputPackage, outputClassName + "." + "js");
		// The custom JS is never overwritten. If it exists, extensibility mode renders a
		// C_sample.js beside it and normal mode does nothing. Otherwise a file at the same
		// relative path under inputDirectory is copied, and only when that is absent is the
		// template rendered.
		if (outFile1.exists()){
			if ("extensibility".equalsIgnoreCase(getGenerationMode())) {
				File outputFileSample = getOutputFile (outDir, outputPackage, outputClassName + "_sample" + "." + "js");
				processScreenTemplate(tpl1, outputFileSample, actionsElem, screenElem);				
			}
		}else{
			// mkdir is false so that probing the input tree does not create folders there.
			File outInFile = getOutputFile(inputDirectory, outputPackage, outputClassName + "." + "js", false);
			if (outInFile.exists()){
				copyFile(outInFile, outFile1);				
			}else{
				processScreenTemplate(tpl1, outFile1, actionsElem, screenElem);
			}
		}  

		// Bundles the Screen or ScreenExtension element itself, after all other outputs for this
		// screen.
		generateScreenBundle (screenElem);		
	}
	
	/*
	 * Generate the screenbundle.xml for the given screen element
	 * Each screenbundle xml will contain the property details for ID, TITLE and othere
	 * attributes' value that needs language specific bundle entries.
	 */
    private void generateScreenBundle (Element screenElement)throws Exception
    {
    	
    	// Output goes to the outDir field, the run's top-level output directory, not to a
    	// subfolder being walked. With package "a.b" and class "C", the file is
    	// screenbundle/default/a.b.CBundle.xml, because the dots stay inside the file name.
    	String packageName = getPackageName(screenElement);
    	String className = getClassName(screenElement);
    	String screenId = packageName+"."+className;
    	
    	File scOutDir = null;
		if (orgCode != null && orgCode.length() > 0) {
			scOutDir = new File (outDir.getAbsolutePath() + File.separator + orgCode);
		} else {
			scOutDir = outDir;
		}
		File file = getOutputFile(scOutDir, screenBundleFolderName, 
				screenId + "Bundle.xml");
		
		Document document = SCXmlUtil.createDocument("ScreenBundle");
		Element baseElement = document.getDocumentElement();
		
		SCXmlUtil.setAttribute(baseElement,"screenBundleId",screenId+"Bundle");
		SCXmlUtil.setAttribute(baseElement,"screenId", screenId);
		
		Element bundleEntries = SCXmlUtil.createChild(baseElement, "BundleEntries");
		// Bundle entries for the whole element tree are appended under BundleEntries by the
		// recursive walk.
		processElementForBundleEntries(screenElement, bundleEntries);
		
		generatedFileSet.add(file.getAbsolutePath());
		writeFile(file, document);
    }

    /**
     * Writes one bundle per identifier layout as <screenId>_<identifierId>_IdentifierBundle.xml.
     * The screenBundleId is the same as that of the screen's main bundle, and identifierId tells
     * the two apart.
     */
    private void generateScreenIdentifierBundle(Element screenElement, Element screenDisplayElement, String identifierId)throws Exception {
    	String packageName = getPackageName(screenElement);
    	String className = getClassName(screenElement);
    	String screenId = packageName+"."+className;
    	
    	File scOutDir = null;
		if (orgCode != null && orgCode.length() > 0) {
			scOutDir = new File (outDir.getAbsolutePath() + File.separator + orgCode);
		} else {
			scOutDir = outDir;
		}
		File file = getOutputFile(scOutDir, screenBundleFolderName, 
				screenId +"_"+identifierId+ "_IdentifierBundle.xml");
		
		Document document = SCXmlUtil.createDocument("ScreenBundle");
		Element baseElement = document.getDocumentElement();
		
		SCXmlUtil.setAttribute(baseElement,"screenBundleId",screenId+"Bundle");
		SCXmlUtil.setAttribute(baseElement, "screenId", screenId);
		SCXmlUtil.setAttribute(baseElement, "identifierId", identifierId);
		
		Element bundleEntries = SCXmlUtil.createChild(baseElement, "BundleEntries");
		processElementForBundleEntries(screenDisplayElement, bundleEntries);
		
		generatedFileSet.add(file.getAbsolutePath());
		writeFile(file, document);

    }
    
    /**
     * Emits a BundleEntry for each bundle-marked attribute, then recurses into every child
     * element. A Screen element contributes only its title, and it does so whether or not the
     * title carries a marker. Other elements contribute every attribute whose value contains a
     * bundle marker.
     */
    private void processElementForBundleEntries(Element refElement, Element baseElement) throws Exception
    {
    	String elementName = refElement.getNodeName();
    	
    	if(elementName.equals("Screen")){
    		String property = "title";
    		String bundleKey = SCXmlUtil.getAttribute(refElement, property);
    		if(bundleKey != null && bundleKey !=""){
    			String type = SCREEN_BUNDLE_ATTR_TYPE_SCREEN;
        		String uId = SCXmlUtil.getAttribute(refElement, "uId"); 
        		// With uId "pnl1", the entry id is "pnl1_Screen_title".
        		String bundleEntryId = uId+"_"+elementName+"_"+property;
        		String bundleValueFn = "";
        		addBundleEntry(type, uId, property, bundleEntryId, bundleKey, bundleValueFn, baseElement,"");
    		}
    	}
    	else{
    		NamedNodeMap attributeMap = refElement.getAttributes();
    		for(int index=0;index<attributeMap.getLength();index++){
    			Node attributeNode = attributeMap.item(index);
    			String attributeValue = attributeNode.getNodeValue();
    			String bundleValueFn = getBundleValueFn(attributeValue);
    			if(bundleValueFn != null && bundleValueFn != ""){
    				
    				String property = attributeNode.getNodeName();
    				String bundleKey = getBundleKeyFromAttrValue(attributeValue);
    				String type = "";;
    				String uId = "";
    				String bundleEntryId = "";
    				// set for widget children without a uId of their own, e.g. MultiSelect options
    				String childPath = "";
    				
    				// Hotkeys are identified by their id attribute. Hotkey id "save" and property
    				// "label" give "save_Hotkey_label_hotkey".
    				if(elementName.equals("Hotkey")){
    					type = SCREEN_BUNDLE_ATTR_TYPE_HOTKEY;
    					uId = SCXmlUtil.getAttribute(refElement, "id");
    					bundleEntryId = uId+"_"+elementName+"_"+property+"_hotkey";
    				} else{
    					type = SCREEN_BUNDLE_ATTR_TYPE_WIDGET;
    					
    					// In extensibility mode only inserted widgets use their own uId; other
    					// extension elements refer to the base widget through
    					// _sc_extensibility_referenceUId.
    					if ("extensibility".equalsIgnoreCase(this
								.getGenerationMode())) {
    						String operation = SCXmlUtil.getAttribute(refElement, "_sc_extensibility_operation");
    						if ("insert".equalsIgnoreCase(operation)) {
    							uId = SCXmlUtil.getAttribute(refElement, "uId"); 	
    						} else {
    							uId = SCXmlUtil.getAttribute(refElement, "_sc_extensibility_referenceUId");
    						}
    					} else {
    						uId = SCXmlUtil.getAttribute(refElement, "uId"); 
    					}    					  
    					
    					// A widget with uId "btn1" and property "label" gives "btn1_Button_label"
    					// when the element is named Button.
    					if (uId != null && !"".equals(uId)) {
    						bundleEntryId = uId+"_"+elementName+"_"+property;
    					} else {
    						// Slot 0 carries the found uId and slot 1 the growing child path,
    						// which starts as the element's own name.
    						ArrayList<String> data = new ArrayList<String>();
    						// setting uId to empty string 
    						data.add(0, "");
    						// setting element name as child path
    						data.add(1, elementName);
    						// recursive call to find out the uid
    						updateBundleIdDataForWidgetChild(refElement, data);
    						// retrieving for uId, childPath from data map
    						uId = data.get(0);
    						childPath = data.get(1);
    						
    						// For MultiSelect options the option value replaces the plain name. An
    						// Option with value "A" under a MultiSelect with uId "ms1" gets
    						// childPath "MultiSelect_Option" from the walk. It is cut to
    						// "MultiSelect_" and becomes "MultiSelect_A_Option", so the label
    						// entry id is "ms1_MultiSelect_A_Option_label".
    						if (elementName.equals(SCREEN_BUNDLE_MULTISELECTOPTION)) {
    							String valueAttr = SCXmlUtil.getAttribute(refElement, "value");
    							childPath = childPath.substring(0,
    									childPath.length()
    											- SCREEN_BUNDLE_MULTISELECTOPTION.length());
    							childPath = childPath + valueAttr + "_"
    									+ SCREEN_BUNDLE_MULTISELECTOPTION;
    						}
    						
    						bundleEntryId = uId + "_" + childPath + "_" + property;
    					}
    				}
    				
    				addBundleEntry(type, uId, property, bundleEntryId, bundleKey, bundleValueFn, baseElement,childPath);
    				
    			}
    		}
    	}
    	Iterator<Element> children = SCXmlUtil.getChildren(refElement);
    	while (children.hasNext()) {
    		Element childElement = children.next();
    		processElementForBundleEntries(childElement, baseElement);
		}
    }
    
    
	  /**
	   * Climbs the ancestors, prefixing each parent's name to the path, until an ancestor carries
	   * uId or, failing that, _sc_extensibility_referenceUId. A Label under a Row under a Grid
	   * with uId "g1" gives path "Grid_Row_Label" and uId "g1".
	   */
	  private void updateBundleIdDataForWidgetChild(Element refElement,
			ArrayList<String> data) {
		Node parentNode = refElement.getParentNode();
		String currentPath = data.get(1);
		// Add the parent element to data array which will
		// be used as child Path
		String nodeName = parentNode.getNodeName();
		String newPath = nodeName + "_" + currentPath;
		data.set(1, newPath);

		// get the uid from parent element and set to the data array
		String uId = SCXmlUtil.getAttribute((Element) parentNode, "uId");
		if (uId == null || "".equals(uId)) {
			uId = SCXmlUtil.getAttribute((Element) parentNode,
					"_sc_extensibility_referenceUId");
		}
		if (uId != null && !"".equals(uId)) {
			data.set(0, uId);
		} else {
			// call the recursive method if uid is not found
			updateBundleIdDataForWidgetChild((Element) parentNode, data);
		}
	}
    
    /**
     * Appends one BundleEntry with all identifying attributes. childPath is written only for
     * widget children found through an ancestor's uId.
     */
    private void addBundleEntry(
    		String type, String uId, String property, String bundleEntryId, String bundleKey, String bundleValueFn, Element baseElement, String childPath) {
    	Element bundleEntry = SCXmlUtil.createChild(baseElement, "BundleEntry");
		SCXmlUtil.setAttribute(bundleEntry, "type", type);
		SCXmlUtil.setAttribute(bundleEntry, "uId", uId);
		SCXmlUtil.setAttribute(bundleEntry, "property", property);
		SCXmlUtil.setAttribute(bundleEntry, "bundleEntryId", bundleEntryId);
		SCXmlUtil.setAttribute(bundleEntry, "bundleKey", bundleKey);
		SCXmlUtil.setAttribute(bundleEntry, "bundleValueFn", bundleValueFn);
		if (childPath != null && childPath !="") {
			SCXmlUtil.setAttribute(bundleEntry, "childPath", childPath);
		}
	}
    
    /**
     * Returns the first bundle marker found anywhere in the value, without its "$(".
     * "$(_scBundle:Save)" gives "_scBundle". Null or empty values, and values with no marker, give
     * null.
     */
    private String getBundleValueFn(String value)
    {    	
    	String bundleValueFn = null;
    	if (value==null || value == ""){
    		return bundleValueFn;
    	}
    	for (String aPattern : bundlePatterns) {
    		 if (value.contains(aPattern)){
    			 bundleValueFn = aPattern.replace("$(","");
    			 return bundleValueFn;
    		 }
    	}
    	return bundleValueFn;
    }
    
    /**
     * Takes the text between the first and second colon and removes ")". "$(_scBundle:Save)"
     * splits into "$(_scBundle" and "Save)", giving "Save", and "$(_scBundle:a:b)" gives "a". With
     * no colon the key is "".
     */
    private String getBundleKeyFromAttrValue(String attrValue) {
		String bundleKey = "";
		if (attrValue == null || attrValue == "") {
			return bundleKey;
		}
		
		String[] tokens = attrValue.split(":");
		if (tokens != null && tokens.length > 1) {
			bundleKey = tokens[1];
			bundleKey = bundleKey.replace(")", "");
		}
		
		return bundleKey;
    }

    /**
     * Tests whether a classpath resource exists, first relative to this class, where a leading
     * slash means the classpath root, and then through its class loader.
     */
    private boolean fileExists(String filePath){
    	InputStream stream = getClass().getResourceAsStream(filePath);
    	if (stream != null){
    		return true;
    	}
    	stream = getClass().getClassLoader().getResourceAsStream(filePath);
    	if (stream != null){
    		return true;
    	}
    	return false;
    }
    
    private void mergeTemplate (Element rootElem, Element actionsElem, String filePath) throws ScreenTemplateException
    {
    	for (Node child = rootElem.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element elem = (Element) child;
			if (!"Template"
					.equals(elem.getTagName())) {
				continue;
			}
			Element templateXML = (Element) elem.getFirstChild();
			ScreenTemplateObject scrTempObj = ScreenTemplateManager
					.getScreenTemplateObj(templateXML, this.appCode, filePath);
			Element childParent = (Element) child.getParentNode();
			SCXmlUtil.removeNode(child);
			SCXmlUtil.importElement(childParent,
					scrTempObj.getTemplateScreenXML());
			SCXmlUtil
					.importElement(actionsElem, scrTempObj.getTemplateActionsXML());
		}
    }
	/**
	 * Writes the three files of a screen: the HTML under <package>/templates, the generated
	 * <className>UI.js and the hand-written <className>.js. The custom JS follows the same keep,
	 * copy or render rules as for identifier screens.
	 */
	private void generateScreen(Configuration cfg, File outDir, Element elem, 
			Element actionsElem , HashMap<String, ArrayList<String>>  packageMap_processed)
			throws Exception {
		
		
		ConfigurationLoader.reset(cfg);
		
		String packageName = getPackageName(elem);
		String className = getClassName(elem);
		elem.getAttribute("superClass");
		
		Template tpl = cfg.getTemplate("dojo/html/main.ftl");
		File outFile = getOutputFile (outDir, packageName + ".templates", className + "." + "html");
		
		processScreenTemplate(tpl, outFile, actionsElem, elem);

		//create UI.js from here


		Template tpl1 = cfg.getTemplate("dojo/basejs/main.ftl");

		TemplateModel model = tpl1.getConfiguration().getSharedVariable(
				"dojoRequiredImports");
		TemplateModel aliasModel = tpl1.getConfiguration()
				.getSharedVariable("dojoRequiredAlias");
		// UI JS util imports must be in the shared set before the UI template renders.
		updateRequireListForFile(UI_JS_IMPORTS,
				packageMap_processed, model, aliasModel);
		File outFile1 = getOutputFile (outDir, packageName, className + "UI" + "." + "js");

		try {
			processScreenTemplate(tpl1, outFile1, actionsElem, elem);
		} catch (CUFGeneratorException e) {
			CUFLogger.logError(e.getMessage(), cat, "");
			e.printStackTrace();
			throw e;
		}
		
		
		ConfigurationLoader.reset(cfg);

		// Rendered after a second reset, with the custom JS import list added to the shared set.
		Template tpl2 = cfg.getTemplate("dojo/customjs/main.ftl");

		// get the Outputmodel
		TemplateModel model1 = tpl2.getConfiguration().getSharedVariable(
				"dojoRequiredImports");

		// get the Alias
		TemplateModel aliasModel1 = tpl2.getConfiguration()
				.getSharedVariable("dojoRequiredAlias");
		
		 
	// Get the list of resources that needs to be included in the screen 					
		updateRequireListForFile(JS_IMPORTS,
				packageMap_processed, model1, aliasModel1);
		
										
		File outFile2 = getOutputFile (outDir, packageName, className + "." + "js");
		if (outFile2.exists()){
			if ("extensibility".equalsIgnoreCase(getGenerationMode())) {
				File outputFileSample = getOutputFile (outDir, packageName, className + "_sample" + "." + "js");
				processScreenTemplate(tpl2, outputFileSample, actionsElem, elem);				
			}
		}else{
			File outInFile = getOutputFile(inputDirectory, packageName, className + "." + "js", false);
			if (outInFile.exists()){
				copyFile(outInFile, outFile2);				
			}else{
				processScreenTemplate(tpl2, outFile2, actionsElem, elem);
			}
		}   
	}
	

	/**
	 * Adds the native require names stored under byType to the shared import set, passing each
	 * through GeneratorUtils.processRequire with the alias map. Nothing is added when the key is
	 * absent. The casts require the two shared variables to be a SortedSetModel and a MapModel.
	 */
	private void updateRequireListForFile(String byType,
			HashMap<String, ArrayList<String>> packageMap_processed, 
			TemplateModel model,   TemplateModel aliasModel)
	{
		ArrayList<String> packageList = packageMap_processed.get(byType);
		if(null != packageList)
		{
	
			Iterator<String> packageIterator = packageList.iterator();
			while (packageIterator.hasNext()) {
				String req = packageIterator.next();
				
				String processedRequire = GeneratorUtils.processRequire(req,
						(MapModel) aliasModel);
				((SortedSetModel) model).add(processedRequire);
			}
		}
		
	}
	

	/**
	 * Collects Event elements depth-first, a child's descendants before the child itself. Events
	 * containers are not entered. Each Event is stamped with the uId of the element directly
	 * containing it; an empty string is stamped when that element has no uId.
	 */
	private void getEventElements(Element elem, ArrayList<Element> list) {
		if (elem.getNodeName() != "Events") {
			Iterator<Element> children = SCXmlUtil.getChildren(elem);
			while (children.hasNext()) {
				Element child = children.next();
				if (child.hasChildNodes()) {
					getEventElements(child, list);
				}
				
				if (child.getNodeName() == "Event") {
					//Set the originating control's UId to the event.
					//This helps to insert the originating control's UId as an argument of the event method.
					//which can be further used for computing the source control - for e.g.
					//when a widget is replaced by an extension, then the action set on the new element will
					//not be invoked. So, the corresponding event method needs to be called to invoke the action.
					//And to call the particular event source control, we need the originating control UId.
					child.setAttribute("originatingControlUId", elem.getAttribute("uId"));
					list.add(child);	
				}
			}
		}	
	}
	
	/**
	 * Collects widget-level Subscriber elements. Only a Subscribers element that sits directly
	 * under Screen or ScreenExtension is left unvisited.
	 */
	private void getSubscriberElements(Element elem, ArrayList<Element> widgetSubscribers) {
		if (elem.getNodeName() != "Subscribers" 
				|| (elem.getParentNode().getNodeName() != "Screen" && elem.getParentNode().getNodeName() != "ScreenExtension")) {
			Iterator<Element> children = SCXmlUtil.getChildren(elem);
			while (children.hasNext()) {				
				Element child = children.next();
				if (child.hasChildNodes()) {
					getSubscriberElements(child, widgetSubscribers);
				}
				// A Subscriber inside a Subscribers wrapper listens for the wrapper's parent
				// widget, whose uId is read from that parent's attributes. It is "" when the
				// parent has no uId.
				if (child.getNodeName() == "Subscriber" && child.getParentNode().getNodeName() == "Subscribers"){
				   NamedNodeMap parentAtribs = elem.getParentNode().getAttributes();				   
				   String uId = "";
				   for (int i = 0; i < parentAtribs.getLength(); ++i) {
					    if("uId".equals(parentAtribs.item(i).getNodeName())) {
					      uId = parentAtribs.item(i).getNodeValue();
					    }
					  }
				   child.setAttribute("listeningControlUId", uId);
				   widgetSubscribers.add(child);				   
				} else if (child.getNodeName() == "Subscriber") {
					child.setAttribute("listeningControlUId", elem.getAttribute("uId"));
					widgetSubscribers.add(child);
				}
			}
		}
	}
	
	/**
	 * Collects Hotkey elements below widgets, skipping Hotkeys containers. Each Hotkey gets the
	 * uId of its containing element as widgetId.
	 */
	private void getHotKeyElements(Element elem, ArrayList<Element> widgetHotKeys) {
		if (elem.getNodeName() != "Hotkeys") {
			Iterator<Element> children = SCXmlUtil.getChildren(elem);
			while (children.hasNext()) {				
				Element child = children.next();
				if (child.hasChildNodes()) {
					getHotKeyElements(child, widgetHotKeys);
				}
				if (child.getNodeName() == "Hotkey" ) {
					child.setAttribute("widgetId", elem.getAttribute("uId"));
					widgetHotKeys.add(child);	
				}
			}
		}
	}
	
	private void processScreenTemplate(Template tpl, File outFile,
			Element actionsElem, Element elem) throws IOException {
		processScreenTemplate(tpl, outFile, actionsElem, elem, false);	
	}
	
	/**
	 * Builds the template data model, renders it to outFile, and strips blank lines from HTML
	 * output. With generateClass true, actionsElem is a Class element exposed under both Actions
	 * and Class, with no Screen data and no event gathering.
	 */
	private void processScreenTemplate(Template tpl, File outFile,
			Element actionsElem, Element elem, boolean generateClass) throws IOException {
		Map<String, Object> data = new HashMap<String, Object>();
		
		if (!generateClass){
			data.put("Screen", NodeModel.wrap(elem));
		}
		if (actionsElem != null) {
			data.put("Actions", NodeModel.wrap(actionsElem));
			data.put("Class", NodeModel.wrap(actionsElem));			
		}		
		
		//add events and subscribers
		if (!generateClass){
			// Events, subscribers and hotkeys are gathered into the screen element before
			// rendering, which changes elem in place.
			processEvtsAndSubscribers(elem, data, tpl);
		}
		verbose("Writing " + outFile);
		generatedFileSet.add(outFile.getAbsolutePath());
		Writer out = new OutputFormatterWriter(formatter, outFile,
				new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8"), copyrightHolder);
		try {
			tpl.process(data, out);
		} catch (TemplateException e) {
			throw new IOException(e);
		} finally {
			out.close();
		}
		// The test is on the whole path, so any output whose path contains ".html" is
		// post-processed.
		if (outFile.getAbsolutePath().contains(".html")) {
			removeBlankLines(outFile);  
		}
	}
	
	
	/**
	 * Rewrites a file without the lines that are empty or hold only whitespace, ending every kept
	 * line with "\n". Read and write errors are logged and printed, not thrown.
	 */
	private void removeBlankLines(File inFile) {
		try {
			FileInputStream fistream = new FileInputStream(inFile.getAbsolutePath());
			DataInputStream in = new DataInputStream(fistream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String currentLine;
			StringBuffer stringBuffer = new StringBuffer();
			while ((currentLine = br.readLine()) != null) {
				if (currentLine.trim().length() > 0) {
					stringBuffer.append(currentLine);
					stringBuffer.append("\n");
				}
			}
			FileOutputStream fostream = new FileOutputStream(inFile.getAbsolutePath());
			DataOutputStream out = new DataOutputStream (fostream);
			out.write(stringBuffer.toString().getBytes());
		} catch (FileNotFoundException e) {
			CUFLogger.logError("Exception occurred while reading the file", cat, "Exception occurred while reading the file");
			e.printStackTrace();
		} catch (IOException e) {
			CUFLogger.logError("Exception occurred while reading the file", cat, "Exception occurred while reading the file");
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves the widget-level Events, Subscribers and Hotkeys into the screen's own containers and
	 * exposes those containers to the template. DOM appendChild on a node already in the tree
	 * detaches it from its old parent, so the elements end up only at screen level.
	 */
	private void processEvtsAndSubscribers(Element elem, Map<String, Object> data, Template tpl) {
	    // get all events that are tied to an instance of a class and add them to the Events node in the dataModel.
		ArrayList<Element> widgetEvents = new ArrayList<Element>();		
		getEventElements(elem, widgetEvents);
		Element events = SCXmlUtil.getChildElement(elem, "Events", true);
		if (widgetEvents.size()>0) {
			for (Element element : widgetEvents) {
				events.appendChild(element);
			}
		}
		if (events != null) {
			data.put("Events", NodeModel.wrap(events));
		}
		
		ArrayList<Element> widgetSubscribers = new ArrayList<Element>();		
		getSubscriberElements(elem, widgetSubscribers);
		Element subscribers = SCXmlUtil.getChildElement(elem, "Subscribers", true);
		Element localSubscribers = SCXmlUtil.getChildElement(subscribers, "Local", true);
		if (widgetSubscribers.size() > 0) {
			for (Element element : widgetSubscribers) {
				localSubscribers.appendChild(element);
			}
		}		
		if (subscribers != null) {
			//since global subscribers added to the Subscribers node, the requires for the
			//subscribers are also added to the UI.JS file by using the following code.
			List<String> packageList = getRequireSetFromSubscriberElement(subscribers);
			TemplateModel outputmodel = tpl.getConfiguration()
					.getSharedVariable("dojoRequiredImports");
			TemplateModel aliasModel = tpl.getConfiguration()
					.getSharedVariable("dojoRequiredAlias");			
			
			Iterator packageIterator = packageList.iterator();
			while (packageIterator.hasNext()) {
				String req = (String) packageIterator.next();
				String processedRequire = GeneratorUtils.processRequire(req,
						(MapModel) aliasModel);
				((SortedSetModel) outputmodel).add(processedRequire);
			}
			
			
			data.put("Subscribers", NodeModel.wrap(subscribers));
		}
		
		
		ArrayList<Element> widgetHotKeys = new ArrayList<Element>();		
		getHotKeyElements(elem, widgetHotKeys);
		Element hotkeys = SCXmlUtil.getChildElement(elem,"Hotkeys", true);
		if (widgetHotKeys.size()>0) {
			for (Element hotKeyElement : widgetHotKeys) {
				hotkeys.appendChild(hotKeyElement);
			}
		}
		if (hotkeys != null) {
			data.put("Hotkeys", NodeModel.wrap(hotkeys));
		}
		
	}
	/**
	 * Generates the file object based on the baseDir, package name and the file
	 * name given.. It appends the package name and creates directories as
	 * required.
	 * 
	 * @param baseDir
	 * @param pkgName
	 * @param fileName
	 * @return
	 */
	private File getOutputFile(File baseDir, String pkgName, String fileName) {
		return getOutputFile(baseDir, pkgName, fileName, true);
	}
	
	/**
	 * Builds the path as baseDir plus the package with dots turned into folders, creating the
	 * folders when mkdir is true. With ignoreExtnDir, "extn.a.b" becomes ".a.b" and then "/a/b",
	 * which File(File,String) resolves to baseDir/a/b.
	 */
	private File getOutputFile(File baseDir, String pkgName, String fileName, boolean mkdir) {
		if (getIgnoreExtnDir()) {
			pkgName = removeExtnFromPackageName(pkgName);
		}
		File outdir = new File(baseDir, pkgName.replace('.', '/'));
		if (!outdir.isDirectory() && mkdir) {
			outdir.mkdirs();
		}
		return new File(outdir, fileName);
	}

	public void close() {
		formatter.close();
	}

	private void debug(String msg)
	{
		CUFLogger.log("[DEBUG] " + msg, cat, "" );
	}

	/**
	 * Logs only when the current thread's verbose flag is on.
	 */
	public static void verbose(String msg)
	{
		if (isVerbose()) {
			CUFLogger.log("[VERBOSE] " + msg, cat, "" );
		}
	}

	/**
	 * Returns the live set, not a copy, so later generation on this instance keeps adding to what
	 * the caller holds.
	 */
	public Set<String> getGeneratedFileSet() {
		return generatedFileSet;
	}

	private static YFCLogCategory cat = YFCLogCategory
			.instance(GeneratorMain.class);
	
	
	

	/**
	 * Generates the init and behavior controllers of a screen: the JS class files and the
	 * controller XML. It scans the screen's direct MashupRefs children for Init and Behavior. When
	 * one of these is absent the JS controller is still generated without mashup refs, and both
	 * controller XML files are always written.
	 */
	private void createMashupDocument(NodeList nodeList,
			Element screenElement, Configuration cfg, File inDir, File outDir) throws SAXException,
			IOException, ParserConfigurationException {
		// code to create parent and child controller start
		
		Element screenRefElement = createScreenRefControllers(screenElement, inDir);
		verbose("screenRefElement");
		verbose(SCXmlUtil.getString(screenRefElement));
		boolean isParentInitPresent = false;
		Node mashupRefsNode = null;
		Node initMashupNode = null;
		boolean isParentBehaviorPresent = false;
		Node behaviorMashupRefsNode = null;
		Node behaviorMashupNode = null;
		// code to create parent and child controller end
		
		File controllerDir = null;
		// Controller JS and XML go under an orgCode subfolder when one is set; generateMashups
		// later strips that folder again for the JS files.
		if (orgCode != null && orgCode.length() > 0) {
			controllerDir = new File (outDir.getAbsolutePath() + File.separator + orgCode);
		} else {
			controllerDir = outDir;
		}
		
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node childNode = nodeList.item(i);
			if ("MashupRefs".equals(childNode
					.getNodeName())) {
				for (Node child = childNode.getFirstChild(); child != null; child = child
						.getNextSibling()) {
					if ("Init"
							.equals(child.getNodeName())) {
						isParentInitPresent = true;
						createInitController(child,
								screenElement, screenRefElement, cfg, controllerDir);
						// With several MashupRefs or Init elements, the last ones seen supply the
						// XML controller's server class and request method.
						mashupRefsNode = childNode;
						initMashupNode = child;
					}
					if ("Behavior"
							.equals(child.getNodeName())) {
						isParentBehaviorPresent = true;
						createBehaviourController(child, screenElement, cfg, controllerDir);
						behaviorMashupRefsNode = childNode;
						behaviorMashupNode = child;
					}
				}
			}
		}

		if (!isParentInitPresent) {
			createInitController(null, screenElement, screenRefElement, cfg, controllerDir);
		}
		createInitControllerXml(mashupRefsNode, initMashupNode, screenRefElement, screenElement, cfg, controllerDir);
		
		if (!isParentBehaviorPresent) {
			createBehaviourController(null, screenElement, cfg, controllerDir);
		}
		createBehaviourControllerXml(behaviorMashupRefsNode, behaviorMashupNode, 
				screenElement, cfg, controllerDir);
	}

	/**
	 * Builds a MetaData/Class document for <className>InitController and renders it as JS. The
	 * base class depends on the isIdentifierScreen shared variable first and on extensibility mode
	 * second. The class also gets a screenId property, identifier template properties on
	 * identifier screens, the Init mashup refs and the child controllers. Exceptions are logged
	 * and printed, so one failing controller does not stop the screen.
	 */
	private void createInitController(Node initMashupNode,
			Element screenElement, Element screenRefElement,
			Configuration cfg, File outDir) {
		String packageName = getPackageName(screenElement);
		String className = getClassName(screenElement);
		String screenPermissionId = screenElement
							.getAttribute("permissionId");
		Document mashupRefDocument = null;
		try {
			mashupRefDocument = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().newDocument();
			Element metaData = mashupRefDocument.createElement("MetaData");
			metaData = createMetaDataForMashup(metaData);
			Element classElement = mashupRefDocument.createElement("Class");
			classElement.setAttribute("package", packageName);
			classElement.setAttribute("className", className
					+ "InitController");
			String screenId = packageName + "." + className;
			classElement.setAttribute("screenId", screenId);
			String isIdentifierScreen = "N";
			// The shared variable is unwrapped to a plain String; it is "Y" only while
			// generateIdentifierScreenFromXml is building the base screen.
			if (cfg.getSharedVariable("isIdentifierScreen") != null){
				isIdentifierScreen = (String)DeepUnwrap.unwrap( cfg.getSharedVariable("isIdentifierScreen"));
			}
				
			if ("Y".equals(isIdentifierScreen)){
				classElement.setAttribute("extends", "sc.plat.dojo.controller.IdentifierController");
			}else if ("extensibility"
					.equalsIgnoreCase(getGenerationMode())) {
				classElement.setAttribute("extends",
						"sc.plat.dojo.controller.ExtnScreenController");
			} else {
				classElement.setAttribute("extends",
						"sc.plat.dojo.controller.ScreenController");
			}
			metaData.appendChild(classElement);
			Element mashupRefs = mashupRefDocument
					.createElement("MashupRefs");
			Element mashupRef = null;
			if (null != initMashupNode) {
				for (Node child = initMashupNode.getFirstChild(); child != null; child = child
						.getNextSibling()) {
					if ("MashupRef".equals(child
							.getNodeName())) {
						mashupRef = mashupRefDocument
								.createElement("MashupRef");

						createMashupRefNodeForJS(mashupRef, child, true,
								screenPermissionId);
						mashupRefs.appendChild(mashupRef);
					}
				}
			}
			Element propertiesElem = SCXmlUtil.createChild(classElement, "Properties");
			addScreenIdProperty(propertiesElem, screenId);
			
			if("Y".equals(isIdentifierScreen)){
				
				//Properties to load the identifier screen template as well as the identifier templates	
				Element iTemplatePathElem = SCXmlUtil.createChild(propertiesElem, "Property");
				iTemplatePathElem.setAttribute("type", "String");
				iTemplatePathElem.setAttribute("name", "identifierTemplatesRootPath");
				// Identifier layouts are looked up under <package>.identifiers, matching where
				// generateIdentifierScreenFromXml writes their HTML.
				iTemplatePathElem.setAttribute("value", packageName+".identifiers");
				iTemplatePathElem.setAttribute("initialValue", packageName+".identifiers");
				
				Element iclassName = SCXmlUtil.createChild(propertiesElem, "Property");
				iclassName.setAttribute("type", "String");
				iclassName.setAttribute("name", "className");
				iclassName.setAttribute("value", className);
				iclassName.setAttribute("initialValue", className);
				
				Element baseTemplateFolderElem = SCXmlUtil.createChild(propertiesElem, "Property");
				baseTemplateFolderElem.setAttribute("type", "String");
				baseTemplateFolderElem.setAttribute("name", "baseTemplateFolder");
				baseTemplateFolderElem.setAttribute("value", packageName+".templates");
				baseTemplateFolderElem.setAttribute("initialValue", packageName+".templates");
				if (classElement.hasAttribute("identifierId")){
					String identifierId = classElement.getAttribute("identifierId");
					Element  identifierIdElem = SCXmlUtil.createChild(propertiesElem, "Property");
					identifierIdElem.setAttribute("type", "String");
					identifierIdElem.setAttribute("name", "identifierId");
					identifierIdElem.setAttribute("value", identifierId);
					identifierIdElem.setAttribute("initialValue", identifierId);
				}
			
				if (classElement.hasAttribute("identifierQuery")){
					String identifierQuery = classElement.getAttribute("identifierQuery");
					Element identifierQueryElem = SCXmlUtil.createChild(propertiesElem, "Property");
					identifierQueryElem.setAttribute("type", "String");
					identifierQueryElem.setAttribute("name", "identifierQuery");
					identifierQueryElem.setAttribute("value", identifierQuery);
					identifierQueryElem.setAttribute("initialValue", identifierQuery);
				}
			}
			mashupRefDocument.appendChild(metaData);
			
			// MashupRefs is attached only when the Init node held at least one MashupRef.
			if (mashupRefs.hasChildNodes()) {
				classElement.appendChild(mashupRefs);
			}
			
			
			Element childControllers = mashupRefDocument
					.createElement("ChildControllers");
			// Copies the ChildController elements from the ScreenRef document, which is null when
			// the screen has no usable ScreenRef.
			if (screenRefElement != null) {
				NodeList childControllerList = screenRefElement
						.getElementsByTagName("ChildController");
				
				for (int i=0; i<childControllerList.getLength(); i++) {
					Element childController = (Element) childControllerList.item(i);
					childControllers.appendChild(mashupRefDocument.importNode(childController, true));
				}
				classElement.appendChild(childControllers);
			}
			
			verbose("Testing!! " + SCXmlUtil.getString(mashupRefDocument));
			if (classElement.hasChildNodes()) {
				// TL generation call
				generateMashups(mashupRefDocument.getDocumentElement(), cfg, outDir);
			}
		} catch (ParserConfigurationException e) {
			CUFLogger.logError("Exception occurred while reading the file", cat, "Exception occurred while reading the file");
			e.printStackTrace();
		} catch (Exception e) {
			CUFLogger.logError("Exception occurred while reading the file", cat, "Exception occurred while reading the file");
			e.printStackTrace();
		}
	}

	/**
	 * Writes the server-side XML for <screenId>InitController: the controller class, request
	 * method, group, mashup refs and child controllers. Failures are logged rather than thrown.
	 */
	private void createInitControllerXml(Node mashupRefsNode,
			Node initMashupNode, Element screenRefElement,
			Element screenElement, Configuration cfg, File outDir) {
		String packageName = getPackageName(screenElement);
		String className = getClassName(screenElement);
		String screenId = packageName + "." + className;
		String controllerClassName = null;
		// serverClassName comes from the MashupRefs element and requestMethodSupported from its
		// Init child; massageInitController fills blanks with defaults.
		if (mashupRefsNode != null) {
			controllerClassName = ((Element) mashupRefsNode)
					.getAttribute("serverClassName");
		}
		String requestMethodSupported = null;
		if (initMashupNode != null) {
			requestMethodSupported = ((Element) initMashupNode)
					.getAttribute("requestMethodSupported");
		}
		Document mashupRefDocument = null;
		try {
			mashupRefDocument = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().newDocument();
			Element controllerElement = mashupRefDocument.createElement("Controller");
			mashupRefDocument.appendChild(controllerElement);
			
			String controllerId = packageName + "." + className
					+ "InitController";
			massageInitController(controllerId, screenId, controllerClassName,
					requestMethodSupported, (Element) initMashupNode, 
							controllerElement, mashupRefDocument);
			massageChildInitController(screenRefElement, mashupRefDocument);

			Element elem = mashupRefDocument.getDocumentElement();
			
			SCXmlUtil.getChildElement(elem,
					"MashupRefs");
			SCXmlUtil.getChildElement(elem,
					"ChildControllers");
			
			generateMashupsXml(mashupRefDocument.getDocumentElement(), screenElement, cfg, outDir, true);
		} catch (ParserConfigurationException e) {
			CUFLogger.logError("Exception occurred while reading the file", cat, "Exception occurred while reading the file");
			e.printStackTrace();
		} catch (Exception e) {
			CUFLogger.logError("Exception occurred while reading the file", cat, "Exception occurred while reading the file");
			e.printStackTrace();
		}
	}

	/**
	 * Builds and renders the JS for <className>BehaviorController, extending the extensibility
	 * variant of the server data controller in extensibility mode. A Behavior node adds
	 * MashupRefs, even an empty one when it has no MashupRef children.
	 */
	private void createBehaviourController(Node behaviourMashupNode,
			Element screenElement, Configuration cfg, File outDir) {
		String packageName = getPackageName(screenElement);
		String className = getClassName(screenElement);
		String screenPermissionId = screenElement
				.getAttribute("permissionId");
		
		Document mashupRefDocument = null;
		try {
			mashupRefDocument = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().newDocument();
			
			Element metaData = mashupRefDocument.createElement("MetaData");
			metaData = createMetaDataForMashup(metaData);
			
			Element classElement = mashupRefDocument.createElement("Class");
			classElement.setAttribute("package", packageName);
			classElement.setAttribute("className", className + "BehaviorController");
			String screenId = packageName + "." + className; 
			classElement.setAttribute("screenId", screenId);
			
			if ("extensibility".equalsIgnoreCase(getGenerationMode())) {
				classElement.setAttribute("extends", "sc.plat.dojo.controller.ExtnServerDataController");				
			} else{
				classElement.setAttribute("extends", "sc.plat.dojo.controller.ServerDataController");
			}
			
			
			metaData.appendChild(classElement);				
			
			Element propertiesElem = SCXmlUtil.createChild(classElement, "Properties");
			addScreenIdProperty(propertiesElem, screenId);
			
			if (behaviourMashupNode != null) {
				Element mashupRefs = mashupRefDocument.createElement("MashupRefs");
				Element mashupRef = null;
				for (Node child = behaviourMashupNode.getFirstChild(); child != null; child = child
						.getNextSibling()) {
					if ("MashupRef"
							.equals(child.getNodeName())) {
						mashupRef = mashupRefDocument
								.createElement("MashupRef");
	
						createMashupRefNodeForJS(mashupRef, child, false,
								screenPermissionId);
						mashupRefs.appendChild(mashupRef);
					}
				}
				classElement.appendChild(mashupRefs);
			}
			mashupRefDocument.appendChild(metaData);
			
			generateMashups(mashupRefDocument.getDocumentElement(), cfg, outDir);
		} catch (ParserConfigurationException e) {
			CUFLogger.logError("Exception occurred while reading the file", cat, "Exception occurred while reading the file");
			e.printStackTrace();
		} catch (Exception e) {
			CUFLogger.logError("Exception occurred while reading the file", cat, "Exception occurred while reading the file");
			e.printStackTrace();
		}
	}

	/**
	 * Every generated controller class carries a String screenId property whose value and
	 * initialValue are both "package.className".
	 */
	private void addScreenIdProperty (Element propertiesElement, String screenId) {
		Element propertyElem = SCXmlUtil.createChild(propertiesElement, "Property");
		propertyElem.setAttribute("type", "String");
		propertyElem.setAttribute("name", "screenId");
		propertyElem.setAttribute("value", screenId);
		propertyElem.setAttribute("initialValue", screenId);		
	}
	
	/**
	 * Writes the server-side XML for <screenId>BehaviorController. Here initMashupNode is the
	 * Behavior node, and only MashupRef children are copied.
	 */
	private void createBehaviourControllerXml(Node mashupRefsNode,
			Node initMashupNode, Element screenElement, 
			Configuration cfg, File outDir) {
		String packageName = getPackageName(screenElement);
		String className = getClassName(screenElement);
		String controllerClassName = "";
		if (mashupRefsNode != null) {
			controllerClassName = ((Element) mashupRefsNode)
					.getAttribute("serverClassName");
		}
		String requestMethodSupported = "";
		if (initMashupNode != null) {
			requestMethodSupported = ((Element) initMashupNode)
					.getAttribute("requestMethodSupported");
		}
		// A blank or missing server class falls back to the platform mashup controller, and a
		// blank request method to "POST".
		controllerClassName = (controllerClassName != null &&
				!"".equals(controllerClassName.trim())) ? controllerClassName
						: "com.obbenor.ui.web.platform.controller.SCUIXAPIMashupController";
		requestMethodSupported = (requestMethodSupported != null && 
				!"".equals(requestMethodSupported.trim())) ? requestMethodSupported  
				: "POST"; 

		Document mashupRefDocument = null;
		try {
			mashupRefDocument = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().newDocument();
			Element controllerElement = mashupRefDocument
					.createElement("Controller");
			controllerElement.setAttribute("controllerId", packageName + "."
					+ className + "BehaviorController");
			controllerElement.setAttribute("className",
					controllerClassName);
			controllerElement.setAttribute("screenId", packageName + "."
					+ className);
			controllerElement.setAttribute("requestMethodSupported",
					requestMethodSupported);
			if (initMashupNode != null) {
				Element mashupRefs = mashupRefDocument
						.createElement("MashupRefs");
				Element mashupRef = null;
				for (Node child = initMashupNode.getFirstChild(); child != null; child = child
						.getNextSibling()) {
					if ("MashupRef"
							.equals(child.getNodeName())) {
						mashupRef = mashupRefDocument
								.createElement("MashupRef");

						mashupRef = createMashupRefNodeForXml(
								mashupRef, child);
						mashupRefs.appendChild(mashupRef);
					}
				}
				controllerElement.appendChild(mashupRefs);
			}
			mashupRefDocument.appendChild(controllerElement);

			generateMashupsXml(mashupRefDocument.getDocumentElement(),
					screenElement, cfg, outDir, false);
		} catch (ParserConfigurationException e) {
			CUFLogger.logError("Exception occurred while reading the file", cat, "Exception occurred while reading the file");
			e.printStackTrace();
		} catch (Exception e) {
			CUFLogger.logError("Exception occurred while reading the file", cat, "Exception occurred while reading the file");
			e.printStackTrace();
		}
	}

	/**
	 * Builds one ChildController per ScreenRef found anywhere in the screen, unless handleInit is
	 * "false". The referenced screen file is read from inputDirectory: <className>_SCREEN.xml, or
	 * _SCREENBASE.xml when identifierScreen is true. The ChildController is added only when that
	 * file exists. The result is null both when there is no ScreenRef and when no child controller
	 * was built.
	 */
	private Element createScreenRefControllers(Element screenElement, File inDir)
			throws ParserConfigurationException, SAXException, IOException {
		NodeList screenRefList = screenElement
				.getElementsByTagName("ScreenRef");
		List<String> srcMappingNSList = null;
		Document screenRefsDocument = null;
		if (screenRefList != null && screenRefList.getLength() > 0) {
			screenRefsDocument = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().newDocument();
			Element childControllers = screenRefsDocument
					.createElement("ChildControllers");
			for (int i = 0; i < screenRefList.getLength(); i++) {
				Element screenRefElement = (Element) screenRefList.item(i);
				srcMappingNSList = null;
				
				NodeList srcMappingsList = screenRefElement.getElementsByTagName("SourceMappings");
				for(int j=0; j<srcMappingsList.getLength(); j++ ) {
					// The list is rebuilt for each SourceMappings element, so only the last one
					// found below the ScreenRef supplies the mapped namespaces.
					srcMappingNSList =  new ArrayList<String>();
					for(Node srcMapping = srcMappingsList.item(j).getFirstChild(); srcMapping != null; srcMapping = srcMapping
							.getNextSibling()) {
						if ("SourceMapping".equals(srcMapping.getNodeName())) {
							srcMappingNSList.add(((Element)srcMapping).getAttribute("childnamespace"));
						}
					}
				}
				
				String handleInit = screenRefElement.getAttribute("handleInit");
				if (!"false".equals(handleInit)) {
					String packageName = screenRefElement.getAttribute("packageName");
					String className = screenRefElement.getAttribute("className");
					Element mashupRefsElem = screenRefsDocument
							.createElement("MashupRefs");
					Element childController = screenRefsDocument
							.createElement("ChildController");
					childController.setAttribute("packageName", packageName);
					// The child's ids carry the InitController suffix: package "a.b" and class "C"
					// give absolutePath "a.b.CInitController" and screenId "a.b.C".
					childController.setAttribute("className", className + "InitController");
					childController.setAttribute("absolutePath", packageName + "." + className + "InitController");
					childController.setAttribute("screenId", packageName + "." + className);
					verbose(" packageName [ " + packageName + "className " + className + " input dir" + this.inputDirectory + " ]");
					File screenReferenceFile = getInputFile(inputDirectory, packageName,
							className + "_SCREEN.xml");
					if (SCXmlUtil.getBooleanAttribute(screenRefElement, "identifierScreen", false)) {
						screenReferenceFile =  getInputFile(inputDirectory, packageName,
								className + "_SCREENBASE.xml");
					} 
					verbose(" isFilePresent [ " + screenReferenceFile.exists() + " ]");
					if (screenReferenceFile.exists()) {
						verbose(" File [ " + className
								+ "_SCREEN.xml"
								+ " ] exists");
						NodeModel screenRefModel = NodeModel
								.parse(screenReferenceFile);
						Element rootElem = ((Document) screenRefModel.getNode())
								.getDocumentElement();
						NodeList screenRefMashupList = rootElem
								.getElementsByTagName("MashupRefs");
						for (int j = 0; j < screenRefMashupList.getLength(); j++) {
							for (Node mashupRefs = screenRefMashupList.item(j)
									.getFirstChild(); mashupRefs != null; mashupRefs = mashupRefs
									.getNextSibling()) {
								if ("Init"
										.equals(mashupRefs.getNodeName())) {
									for (Node mashup = mashupRefs
											.getFirstChild(); mashup != null; mashup = mashup
											.getNextSibling()) {
										if ("MashupRef"
												.equals(mashup.getNodeName())) {
											Element mashupRef = screenRefsDocument.createElement("MashupRef");
											
											// An Init mashup of the referenced screen is copied
											// only when its sourceNamespace is one of the mapped
											// child namespaces. Without SourceMappings nothing is
											// copied, and the ChildController has no MashupRefs.
											if (srcMappingNSList != null && !srcMappingNSList.isEmpty() &&
													srcMappingNSList.contains(((Element)mashup).getAttribute("sourceNamespace"))) {
												
												createMashupRefNodeForJSForChildControllers(mashupRef, mashup);
												mashupRefsElem
													.appendChild(mashupRef);
											}
										}
									}
								}
							}
	
							if (mashupRefsElem.hasChildNodes()) {
								childController.appendChild(mashupRefsElem);
							}
							childControllers.appendChild(childController);
						}
					}
				}
			}
	
			if (childControllers.hasChildNodes()) {
				screenRefsDocument.appendChild(childControllers);
			}
		}
		return (screenRefsDocument == null) ? null : screenRefsDocument
				.getDocumentElement();
	}

	/**
	 * Stamps the version, default namespace and schemaLocation that the generated MetaData
	 * documents carry.
	 */
	private Element createMetaDataForMashup(Element metaData) {
		metaData.setAttribute("version", "1.0");
		metaData.setAttribute("xmlns", "http://ibm.com/sterling/afc/cuf/tns");
		metaData.setAttributeNS("xsi:http://www.w3.org/2001/XMLSchema-instance", "xsi:schemaLocation",
				"http://ibm.com/sterling/afc/cuf/tns "
						+ "http://ibm.com/sterling/afc/cuf/CUFScreens");
		return metaData;
	}

	/*
	 * The mashupRefId is retrieved from the mashupRef and used to create the mashupref node
	 * for the child controller in the parent controller.
	 */
	private Element createMashupRefNodeForJSForChildControllers(Element mashupRef, Node node) {
		Element tempNode = (Element) node;
		mashupRef.setAttribute("mashupRefId", tempNode.getAttribute("mashupRefId"));
		return mashupRef;
	}
	
	/*
	 * Creates the MashupRef child Node for the controller.
	 *  
	 */
	private Element createMashupRefNodeForJS(Element mashupRef, Node node,
			boolean isInit, String screenPermissionId) {
		Element tempNode = (Element) node;
		String mashupId = null;
			mashupId = tempNode.getAttribute("mashupId");
		if (isInit) {
			mashupRef.setAttribute("sourceNamespace",
					tempNode.getAttribute("sourceNamespace"));
			mashupRef.setAttribute("sequence",
					tempNode.getAttribute("sequence"));
			mashupRef.setAttribute("callSequence", tempNode.getAttribute("callSequence"));
			mashupRef.setAttribute("sourceBindingOptions",
					tempNode.getAttribute("sourceBindingOptions"));
		}
		mashupRef.setAttribute("mashupRefId",
				tempNode.getAttribute("mashupRefId"));
		mashupRef.setAttribute("mashupId", mashupId);
		if (mashupCachedMap.containsKey(mashupId)) {
			verbose("Mashup Cached"+mashupCachedMap.get(mashupId)+" - "+mashupId);
			mashupRef.setAttribute("cached", mashupCachedMap.get(mashupId));
		}
		if (!tempNode.getAttribute("permissionId").equals("")) {
			mashupRef.setAttribute("permissionId",
					tempNode.getAttribute("permissionId"));
		} else {
			tempNode.setAttribute("permissionId",
					screenPermissionId);
		}
		//setting up extn specific attributes.
		setupExtnAttrsInMashupRef(mashupRef, tempNode);
		return mashupRef;
	}

	/**
	 * extnType is copied only in extensibility mode, as "" when the source has none.
	 */
	private void setupExtnAttrsInMashupRef(Element element, Element refElement) {
		if ("extensibility"
				.equalsIgnoreCase(getGenerationMode())) {
			element.setAttribute("extnType", refElement.getAttribute("extnType"));
		}
	}
	
	
	/*
	 * Creates the MashupRef child node for the Controller.
	 * 
	 */
	private Element createMashupRefNodeForXml(Element mashupRef, Node node) {
		// mashupRefId, mashupId and permissionId are always written, empty when absent. The paging
		// and callSequence attributes are written only when non-blank.
		Element tempNode = (Element) node;
		mashupRef.setAttribute("mashupRefId",
				tempNode.getAttribute("mashupRefId"));
		mashupRef.setAttribute("mashupId",
				tempNode.getAttribute("mashupId"));
		mashupRef.setAttribute("permissionId",
				tempNode.getAttribute("permissionId"));
		if (null != tempNode.getAttribute("callSequence") && 
				!"".equals(tempNode.getAttribute("callSequence").trim())) {
			mashupRef.setAttribute("callSequence",
					tempNode.getAttribute("callSequence"));
		}
		if (null != tempNode.getAttribute("paginationStrategy") && 
				!"".equals(tempNode.getAttribute("paginationStrategy").trim())) {
			mashupRef.setAttribute("paginationStrategy",
					tempNode.getAttribute("paginationStrategy"));
		}
		if (null != tempNode.getAttribute("pageSize") && 
				!"".equals(tempNode.getAttribute("pageSize").trim())) {
			mashupRef.setAttribute("pageSize",
					tempNode.getAttribute("pageSize"));
		}
		if (null != tempNode.getAttribute("pageSizeType") && 
				!"".equals(tempNode.getAttribute("pageSizeType").trim())) {
			mashupRef.setAttribute("pageSizeType",
					tempNode.getAttribute("pageSizeType"));
		}

		//setting up extn specific attributes.
		setupExtnAttrsInMashupRef(mashupRef, tempNode);
				
		return mashupRef;
	}

	/**
	 * Writes a controller document to the controller folder for the current mode, naming it
	 * <screenId>InitController.xml or <screenId>BehaviorController.xml. Package "a.b" and class
	 * "C" give controller/default/a.b.CInitController.xml in normal mode.
	 */
	private void generateMashupsXml(Element rootElem, Element screenElem,
			Configuration cfg, File outDir, boolean isInit) throws Exception {
		ConfigurationLoader.reset(cfg);
		String packageName = getPackageName(screenElem);
		String className = getClassName(screenElem);
		
		File outFile = null;
		String outputFolderName = getControllerOutputFolderName();
		if (isInit) {
			outFile = getOutputFile(outDir, outputFolderName, packageName
					+ "." + className + "InitController"
					+ "." + "xml");
		} else {
			outFile = getOutputFile(outDir, outputFolderName, packageName
					+ "." + className + "BehaviorController"
					+ "." + "xml");
		}

		generatedFileSet.add(outFile.getAbsolutePath());
		writeFile(outFile, rootElem.getOwnerDocument());			
	}

	private String getControllerOutputFolderName() {
		String outputFolderName = controllerOutputFolderName;
			
		if ("extensibility".equalsIgnoreCase(getGenerationMode())) {
			outputFolderName = extnControllerOutputFolderName;
		}
		return outputFolderName;
	}

	
	/**
	 * Renders each Class child of a MetaData document into <package>/<className>.js with
	 * classMain.ftl.
	 */
	private void generateMashups(Element rootElem,  Configuration cfg, File outDir)
			throws Exception {
		for (Node child = rootElem.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element elem = (Element) child;
			if (!"Class".equals(elem.getTagName())) {
				continue;
			}
			ConfigurationLoader.reset(cfg);
			String packageName = elem.getAttribute("package");
			String className = elem.getAttribute("className");
			Template tpl = cfg.getTemplate("dojo/basejs/classMain.ftl");
			File finalOutDir = null;
			String outDirPath = outDir.getAbsolutePath();
			// Controller JS is written outside the orgCode folder. For outDir "/out/ORG" and
			// orgCode "ORG" the length cut removes the name plus its separator, giving "/out".
			if (orgCode != null && orgCode.length() > 0 &&
					outDirPath.endsWith(orgCode)) {
				finalOutDir = new File (outDirPath.substring(0,
						outDirPath.length() - (orgCode.length() + 1)));
			} else {
				finalOutDir = outDir;
			}
			File outFile = getOutputFile (finalOutDir, packageName, className + "." + "js");
			processScreenTemplate(tpl, outFile, elem, null, true);
		}
	}

   		
	/**
	 * Converts both raw util key sets into native require lists. A type whose set is missing is
	 * left out of the result.
	 */
	private HashMap<String, ArrayList<String>> getResourceNamesToInclude (HashMap<String, TreeSet<String>> packageMap_raw)
	{
		HashMap<String, ArrayList<String>> packageMap_processed = new HashMap<String, ArrayList<String>>();

		TreeSet<String> jsImports = packageMap_raw.get(JS_IMPORTS);
		TreeSet<String> uiJsImports = packageMap_raw.get(UI_JS_IMPORTS);

		if (null != jsImports) {
			packageMap_processed.put(JS_IMPORTS, getResourceNamesToInclude_fileSpecific(jsImports));
		}
		if (null != uiJsImports) {
			packageMap_processed.put(UI_JS_IMPORTS, getResourceNamesToInclude_fileSpecific(uiJsImports));
		}

		return packageMap_processed;
	}
	
	/*
	 * For each member of the file based package set, collects the native package name and
	 * native class name of the util.
	 */
	private ArrayList<String> getResourceNamesToInclude_fileSpecific(
			TreeSet<String> inputSet)
	{
		// Walks the keys in sorted TreeSet order. Each key is expected in utilsDataMap with a
		// Native map, and keys whose native package or class is missing add nothing. When
		// utilsDataMap is empty the result is an empty list.
		Iterator<String> it = inputSet.iterator();
		ArrayList<String> packageList= new ArrayList<String>();

		if(utilsDataMap.isEmpty())
		{
			return packageList;
		}

		while (it.hasNext()) {
			String tempKey = it.next();
			verbose("Keys in packageList " + tempKey);

			Map contentMap = (Map) utilsDataMap.get(tempKey);
			Map nativeMap = (Map) contentMap.get("Native");

			String nativeClassName = (String) nativeMap
					.get("NativeClassName");
			String nativePackage = (String) nativeMap
					.get("NativePackageName");
			verbose("Native Package [ " + nativePackage + "] className [ "
					+ nativeClassName + " ]");

			if (null != nativeClassName && null != nativePackage) {
				packageList.add(nativePackage + "."+ nativeClassName);
			}
		}
		return packageList;
	}
	
	
	private Set readScreenElement(Element screenElement)
	{
		Set<String> packageSet = new TreeSet<String>();
		if(null == screenElement)
			return packageSet; 
		return null;
	}

	/**
	 * Renders the base HTML of an identifier screen without schema validation, after generating
	 * its controllers. In normal mode the identifiers XML is written first, so its checks can stop
	 * generation before the HTML.
	 */
	private void generateBaseScreenHTMLFromXml(XSDValidator validator,
			XSDValidator actionValidator, Configuration cfg, File f, File inDir,
			File outDir, String fileName) throws Exception {
		verbose("Generating from " + f);
		InputSource in = new InputSource(new FileInputStream(f));
		NodeModel model = NodeModel.parse(in);
		Element rootElem = ((Document) model.getNode()).getDocumentElement();
		Element reqdScreenOrExtnElem = null;
		String packageName = "";
		String className = "";
		NodeList nodeList = null;
		if ("extensibility"
				.equalsIgnoreCase(getGenerationMode())
				&& fileName
						.endsWith("_SCREENBASE_EXTENSION.xml")) {	
			reqdScreenOrExtnElem = SCXmlUtil.getChildElement(rootElem, "ScreenExtension");
			packageName = reqdScreenOrExtnElem.getAttribute("extnPackage");
			className = reqdScreenOrExtnElem.getAttribute("extnClassName");
		} else {
			reqdScreenOrExtnElem = SCXmlUtil.getChildElement(rootElem, "Screen");
			packageName = reqdScreenOrExtnElem.getAttribute("package");
			className = reqdScreenOrExtnElem.getAttribute("className");
		}
		nodeList = reqdScreenOrExtnElem.getChildNodes();
		createMashupDocument(nodeList, reqdScreenOrExtnElem, cfg, inDir, outDir);
		if (!"extensibility"
				.equalsIgnoreCase(getGenerationMode())) {
			createIdentifiersXml(reqdScreenOrExtnElem, cfg, outDir);		
		} 

		ConfigurationLoader.reset(cfg);
		Template tpl = cfg.getTemplate("dojo/html/main.ftl");
		File outFile = getOutputFile(outDir, packageName
				+ ".templates", className + ".html");
		processScreenTemplate(tpl, outFile, null, reqdScreenOrExtnElem);
			
	}

	/**
	 * Copies the screen's Identifiers element, after validation, into a new Screen document
	 * stamped with screenId. It is written as identifiers/default/<screenId>Identifiers.xml, under
	 * orgCode when set. A screen without Identifiers throws.
	 */
	private void createIdentifiersXml(Element screenElement, Configuration cfg,
			File outDir) throws Exception {
		File identifiersDir = null;
		if (this.orgCode != null && this.orgCode.length() > 0) {
			identifiersDir = new File (outDir.getAbsolutePath() + File.separator + this.orgCode);
		} else {
			identifiersDir = outDir;
		}
		
		//code to create xml for identifierId start
		Element identifiersElement = SCXmlUtil.getChildElement(screenElement, "Identifiers");
		if (identifiersElement != null) {
			validateIdentifiersElement(identifiersElement, screenElement);
			Document identifeirScreenDoc = SCXmlUtil.createDocument("Screen");
			Element identifeirScreenElem = identifeirScreenDoc.getDocumentElement();
			SCXmlUtil.importElement(identifeirScreenElem, identifiersElement);
			String packageName = getPackageName(screenElement);
			String className = getClassName(screenElement);
			identifeirScreenElem.setAttribute("screenId", packageName + "." + className);
			File outFile = getOutputFile(identifiersDir, identifiersOutputFolderName, packageName
					+ "." + className + "Identifiers.xml");
			generatedFileSet.add(outFile.getAbsolutePath());
			writeFile(outFile, identifeirScreenDoc);
		} else {
			throwIdentifierException("Identifiers definition is mandatory", screenElement);
		}
	}

	/**
	 * Checks the identifier rules and drops incomplete mappings in place, before the element is
	 * copied out. The default id must be set, be listed in IdentifierList and not be mapped
	 * itself. Each base of a mapping must be listed and not mapped. A mapped id must not be listed
	 * and may be mapped only once.
	 */
	private void validateIdentifiersElement (Element identifiersElement, Element screenElement) throws Exception {
		String defaultIdentifierId = SCXmlUtil.getAttribute(identifiersElement, "defaultIdentifierId");
		if (defaultIdentifierId == null || "" == defaultIdentifierId) {
			throwIdentifierException("defaultIdentifierId attrribute is mandatory", screenElement);
		}
		
		
		Element identifierList = SCXmlUtil.getChildElement(identifiersElement, "IdentifierList");
		
		if (defaultIdentifierId != null && "" != defaultIdentifierId) {
			Element defautlIdentfierElem = SCXmlUtil.getChildElementBy(identifierList, "identifierId", defaultIdentifierId);
			if (defautlIdentfierElem == null) {
				throwIdentifierException("Default identifier doesn't exist in identifier list", screenElement);
			}
		}
		
		Element identifierMappings = SCXmlUtil.getChildElement(identifiersElement, "IdentifierMappings");
		if (defaultIdentifierId != null && "" != defaultIdentifierId && identifierMappings != null) {
			Element defautlIdentfierMappingElem = SCXmlUtil.getChildElementBy(identifierMappings, "identifierId", defaultIdentifierId);
			if (defautlIdentfierMappingElem != null) {
				throwIdentifierException("Default identifier is mapped to some other identifier", screenElement);
			}			
		}
		
		if (identifierMappings != null) {
			ArrayList<String> baseIdentifierList = new ArrayList<String>();
			Iterator<Element> mappingChildren = SCXmlUtil.getChildren(identifierMappings);
			while (mappingChildren.hasNext()) {
				Element childMappingElem = mappingChildren.next();
				String baseIdentifierId = SCXmlUtil.getAttribute(childMappingElem, "baseIdentifierId");
				if (baseIdentifierId != null && "" != baseIdentifierId) {
					if (!baseIdentifierList.contains(baseIdentifierId)) {
						Element listIdentfierElem = SCXmlUtil.getChildElementBy(identifierList, "identifierId", baseIdentifierId);
						if (listIdentfierElem == null) {
							throwIdentifierException("mapped baseIdentifierId should exist in the identifier list", screenElement);
						}
						Element mappingIdentfierElem = SCXmlUtil.getChildElementBy(identifierMappings, "identifierId", baseIdentifierId);
						if (mappingIdentfierElem != null) {
							throwIdentifierException("mapped baseIdentifierId should not map to some other identifier", screenElement);
						}
						baseIdentifierList.add(baseIdentifierId);
					}
				} else {
					// Mappings without baseIdentifierId are removed rather than rejected.
					SCXmlUtil.removeNode(childMappingElem);
				}
			}
			
			//again clean faulty mappings
			mappingChildren = SCXmlUtil.getChildren(identifierMappings);
			ArrayList<String> identifierArrayList = new ArrayList<String>();
			while (mappingChildren.hasNext()) {
				Element childMappingElem = mappingChildren.next();
				String identifierId = SCXmlUtil.getAttribute(childMappingElem, "identifierId");
				String baseIdentifierId = SCXmlUtil.getAttribute(childMappingElem, "baseIdentifierId");
				if (identifierId != null && "" != identifierId && baseIdentifierId != null 
						&& "" != baseIdentifierId) {
					Element origIdentfierElem = SCXmlUtil.getChildElementBy(identifierList, "identifierId", identifierId);
					if (origIdentfierElem != null) {
						throwIdentifierException("mapped identifierId should not exist in list of identifiers", screenElement);
					}
					if(identifierArrayList.contains(identifierId)) {
						throwIdentifierException("duplicate mapping for identifiers found", screenElement);
					} else {
						identifierArrayList.add(identifierId);
					}
				} else {
					// Mappings missing either id are removed in the second pass as well.
					SCXmlUtil.removeNode(childMappingElem);
				}
			}
		}
	}
	
	/**
	 * Always throws. The message text goes through CUFLogger.getString and is followed by ":
	 * screenId:" and the package and class, for example ": screenId:a.b.C".
	 */
	private void throwIdentifierException (String string, Element screenElement) throws Exception {
		String packageName = getPackageName(screenElement);
		String className = getClassName(screenElement);
		throw new Exception(CUFLogger.getString(string) + ": screenId:" + packageName + "." + className);
	}
	
	private void getRequiresSet (Element screenElement, Set<String> packageSet)
	{
		NodeList children = screenElement.getChildNodes();
		for(int i=0; i<children.getLength(); i++) {
			Node child = children.item(i);
			String packageName = getPackageName((Element)child);
			String className = getClassName((Element)child);
			if("" != packageName && "" != className) {
				packageSet.add(packageName + "." + className);
			}
		}	
	}
	
	/**
	 * Finds Handler elements anywhere below the Subscribers element. For each one naming a util
	 * class in utilsDataMap, it adds the native "package.className" to the list and rewrites the
	 * handler to the native names. Handlers naming unknown classes stay unchanged.
	 */
	private List<String> getRequireSetFromSubscriberElement (Element subscribersElem)
	{
		List<String> packageList = new ArrayList<String>();

		if(null == subscribersElem) 
		{
			return packageList;
		}		

		//check for expression
		NodeList expressionList = subscribersElem.getElementsByTagName("Handler");

		if (null == expressionList) {
			return packageList;
		}

		for(int i=0; i<expressionList.getLength(); i++) {
			Node expression = expressionList.item(i);

			String packageName = ((Element)expression).getAttribute("package");
			String className = ((Element)expression).getAttribute("className");


			if("" != packageName && "" != className) {
				verbose("Expression [ package - "+packageName+" className - "+className);
				Map contentMap = (Map)utilsDataMap.get(packageName + "." + className);

				if (contentMap != null) {
					Map nativeMap = (Map)contentMap.get("Native");

					String nativeClassName = (String)nativeMap.get("NativeClassName");
					String nativePackage= (String)nativeMap.get("NativePackageName");

					packageList.add(nativePackage + "." + nativeClassName);

					verbose("Native Package [ " + nativePackage + "] className [ " + nativeClassName + " ]");
					if (null == nativeClassName || null == nativePackage)
					{
						continue;
					}
					else
					{
					((Element)expression).setAttribute("package", nativePackage);
					((Element)expression).setAttribute("className", nativeClassName);
					}
				}
			}
		}

		return packageList;

	}
	
	/**
	 * Sorts each Expression's util class into the JS or UI JS set. The nearest Method ancestor
	 * decides: isTemplateMethod "false" gives the custom JS set, and any other value, a missing
	 * attribute or no Method ancestor gives the UI JS set. The TreeSets remove duplicates and keep
	 * names sorted. A null actionsElem yields a map with neither key.
	 */
	private HashMap<String, TreeSet<String>> readActionsElement(
			Element actionsElem) {
		HashMap<String, TreeSet<String>> allUtilsMap = new HashMap<String, TreeSet<String>>();
		TreeSet<String> utilsPackageSet_uijs = new TreeSet<String>();
		TreeSet<String> utilsPackageSet_js = new TreeSet<String>();

		if (null == actionsElem) {
			return allUtilsMap;
		}

		// check for expression
		NodeList expressionList = actionsElem.getElementsByTagName("Expression");

		if (null == expressionList) {
			return allUtilsMap;
		}

		for (int i = 0; i < expressionList.getLength(); i++) {
			Node expression = expressionList.item(i);
			Node parentNode = expression.getParentNode();
			while (parentNode != null
					&& !parentNode.getNodeName().equals(
							"Method")) {
				parentNode = parentNode.getParentNode();
			}
			String isTemplateMethod = "true";
			if (parentNode != null
					&& parentNode.getNodeName().equals(
							"Method")) {
				isTemplateMethod = ((Element) parentNode)
						.getAttribute(ACTIONS_XML_IS_TEMPLATE_METHOD);
			}
			String packageName = ((Element) expression)
					.getAttribute("package");
			String className = ((Element) expression)
					.getAttribute("className");
			if ("" != packageName && "" != className) {
				verbose("Expression [ package - " + packageName
						+ " className - " + className);
				if (isTemplateMethod.equals("false")) {
					utilsPackageSet_js.add(packageName + "." + className);					
				} else {					 
					utilsPackageSet_uijs.add(packageName + "." + className);	
				}
			}
		}
		// Populate the data now
		allUtilsMap.put(JS_IMPORTS, utilsPackageSet_js);
		allUtilsMap.put(UI_JS_IMPORTS, utilsPackageSet_uijs);
		
		return allUtilsMap;
	}
	
	/**
	 * Fills the init controller XML element with its class name, request method and screenId, plus
	 * Group and MashupRefs children when an Init node exists. Blank class and method fall back to
	 * the platform mashup controller and "POST".
	 */
	private void massageInitController(String controllerId, String screenId,
			String controllerClassName, String requestMethodSupported,
			Element initMashupNode, 
			Element controllerElement, Document mashupRefDocument) {
		

		controllerClassName = (controllerClassName != null &&
				!"".equals(controllerClassName.trim())) ? controllerClassName
						: "com.obbenor.ui.web.platform.controller.SCUIXAPIMashupController";
		requestMethodSupported = (requestMethodSupported != null && 
				!"".equals(requestMethodSupported.trim())) ? requestMethodSupported  
		: "POST";
		
		controllerElement.setAttribute("controllerId", controllerId);
		controllerElement.setAttribute("className", controllerClassName);
		controllerElement.setAttribute("requestMethodSupported",
				requestMethodSupported);
		controllerElement.setAttribute("screenId", screenId);

		if (initMashupNode != null) {
			Element mashupRefs = mashupRefDocument
					.createElement("MashupRefs");
			Element mashupRef = null;
			Element group = null;
			String isAggregator = "Y";
			String endPoint = null;

			for (Node child = initMashupNode.getFirstChild(); child != null; child = child
					.getNextSibling()) {
				if ("MashupRef"
						.equals(child.getNodeName())) {
					mashupRef = mashupRefDocument
							.createElement("MashupRef");

					mashupRef = createMashupRefNodeForXml(
							mashupRef, child);
					mashupRefs.appendChild(mashupRef);
				}
				// Without a Group child, isAggregator stays "Y" and no endPoint is written; with
				// several, the last one wins.
				if ("Group".equals(child.getNodeName())) {
					isAggregator = ((Element) child)
							.getAttribute("isAggregator");
					endPoint = ((Element) child)
							.getAttribute("endPoint");
				}
			}
			group = mashupRefDocument.createElement("Group");
			group.setAttribute("isAggregator", isAggregator);
			if (null != endPoint) {
				group.setAttribute("endPoint", endPoint);
			}
			controllerElement.appendChild(group);
			controllerElement.appendChild(mashupRefs);
		}
		
	}

		
	/**
	 * Lists each child controller in the parent's init controller XML. The ChildControllers
	 * container is created on the first one. A className already ending in InitController is used
	 * as is, and removing that text gives the screenId, so "a.b.CInitController" maps to "a.b.C".
	 * Only the mashupRefId of the first MashupRefs is copied.
	 */
	private void massageChildInitController(Element screenRefElement, Document mashupRefDocument) {
		Element childControllers = null;
		if (screenRefElement != null) {
			NodeList childControllerList = screenRefElement
					.getElementsByTagName("ChildController");
			for (int i=0; i<childControllerList.getLength(); i++) {
				if (i == 0) {
					childControllers = mashupRefDocument
							.createElement("ChildControllers");
					mashupRefDocument.getDocumentElement().appendChild(childControllers);
				}
				Element childController = (Element) childControllerList.item(i);
				String packageName = childController.getAttribute("packageName");
				String className = childController.getAttribute("className");
				String controllerId = packageName + "." + className;
				String screenId = controllerId.replaceAll(
						"InitController", "");
				Element controllerElement = mashupRefDocument
						.createElement("ChildController");
				controllerElement.setAttribute("controllerId",	controllerId);
				controllerElement.setAttribute("screenId", screenId);

				NodeList mashupRefsList = childController
						.getElementsByTagName("MashupRefs");
				if (mashupRefsList != null && mashupRefsList.getLength() > 0) {
					Element initMashupNode = (Element) mashupRefsList.item(0);
					if (initMashupNode != null) {
						Element mashupRefs = mashupRefDocument
								.createElement("MashupRefs");
						Element mashupRef = null;
						
						for (Node child = initMashupNode.getFirstChild(); child != null; child = child
								.getNextSibling()) {
							if ("MashupRef"
									.equals(child.getNodeName())) {
								mashupRef = mashupRefDocument
										.createElement("MashupRef");
								mashupRef.setAttribute("mashupRefId", ((Element)child).getAttribute("mashupRefId"));
								mashupRefs.appendChild(mashupRef);
							}
						}
						controllerElement.appendChild(mashupRefs);
					}
				}
				childControllers.appendChild(controllerElement);
			}
		}
	}
	
	/**
	 * Drops the first four characters when the package starts with "extn": "extn.a" becomes ".a"
	 * and "extnfoo" becomes "foo".
	 */
	private String removeExtnFromPackageName(String packageName) {
		if (packageName.startsWith("extn")) {
			return packageName.substring(4);
		}
		
		return packageName;
	}
	
	/**
	 * Replaces any existing destination file. A copy failure is printed and not thrown, so
	 * generation continues.
	 */
	private void copyFile(File sourceFile, File destFile) {
		try {
			Files.copy(sourceFile.toPath(), destFile.toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void writeFile(File file, Document document) throws Exception {
		StringBuffer buffer = new StringBuffer();
		String copyrightString = copyrightHolder.getCopyrightString(file);
		if (copyrightString != null) {
			Document copy = SCXmlUtil.getCopyWithComment(document, copyrightString);
			buffer.append(SCXmlUtil.getStringWithComment(copy));
		} else {
			buffer.append(SCXmlUtil.getString(document));
		}
		writeFile(file, buffer.toString());
	}
	
	/**
	 * Writes the text as UTF-8, replacing the file. An IOException while opening or writing ends
	 * the method quietly, and the finally block still closes the writer when one was opened.
	 */
	private static void writeFile(File file, String content) throws Exception {
		OutputStreamWriter writer = null;
		try {
			writer = new OutputStreamWriter(
					new java.io.FileOutputStream(file), "UTF-8");
			writer.write(content);
			writer.flush();
		} catch(IOException ioe) {
			return;
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
