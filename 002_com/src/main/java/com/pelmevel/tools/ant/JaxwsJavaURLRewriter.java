/*
 * Post-processes JAX-WS client sources that have been generated under an input directory, and can
 * also write a sample client that calls every operation of the port. The Ant execute, or main when
 * run from the command line, calls initialize first; that step finds the bean and service Java
 * files and stores their paths and class names in fields that the later steps read.
 * processJavaServiceFile then rewrites the service source in place, so that WSDL URLs point at
 * serverURL/beanName, and it adds handler-chain support. When generateTestCode is set,
 * writeSampleCode loads the compiled service and bean classes by name through reflection and
 * writes a beanName+"Sample.java" next to the bean source.
 */
package com.pelmevel.tools.ant;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.tools.util.ToolStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class JaxwsJavaURLRewriter extends Task {

	private String inputDir = "";
	private String useoldformat = "";

	private String serverURL = "";
	private String beanName = "";
	private String xbeanNamespace = "";
	private boolean generateTestCode = true;
	/**
	 * Simple name of the generated service class, derived in initialize from the located service
	 * file.
	 */
	private String _serviceClassName;

	/**
	 * Name of the no-argument service method that returns the bean port; it is found by reflection
	 * in writeSampleCode.
	 */
	private String _methodNameOfGetBeanPortMethod;
	private String _serviceClassJavaFilePath = "";
	private String _beanClassJavaFilePath = "";
	private String _beanClassName = "";
	private String suppressJaxwsHandlers = "false";

	/**
	 * Command-line entry point; options missing from args come back from the map as null and
	 * overwrite the field defaults, while generateTestCode keeps its default of true.
	 */
	public static void main(String[] args) {
		JaxwsJavaURLRewriter jjur = new JaxwsJavaURLRewriter();
		ArgumentParser argParser = new ArgumentParser(args);
		Map<String, String> options = argParser.getOptions();
		jjur.inputDir = options.get("inputdir");
		jjur.serverURL = options.get("serverurl");
		jjur.beanName = options.get("beanname");
		jjur.xbeanNamespace = options.get("xbeanNamespace");
		jjur.useoldformat = options.get("useoldformat");
		jjur.suppressJaxwsHandlers = options.get("suppressjaxwshandlers");
		jjur.execute();
	}

	public void initialize() {
		File inputDirFile = new File(inputDir);

		if (inputDirFile == null || !inputDirFile.exists()
				|| !inputDirFile.isDirectory()) {
			throw new BuildException(
					G11N.getString("resources/afc", "Invalid input directory : ")
							+ inputDir);
		}

		String beanNameSearchString = beanName;
		if (beanName.endsWith("Service")) {
			// Strips the 7-character "Service" suffix, so beanName LoginService searches first for
			// Login.java and falls back to LoginService.java.
			beanNameSearchString = beanNameSearchString.substring(0, beanNameSearchString.length()-7);
		}
		
		_beanClassJavaFilePath = getPathToFile(beanNameSearchString + ".java", inputDirFile);
		if (_beanClassJavaFilePath == null) {
			_beanClassJavaFilePath = getPathToFile(beanName + ".java", inputDirFile);
		}
		
		// Service file lookup order: beanName+"Service", then beanName+"_Service", then beanName
		// itself.
		_serviceClassJavaFilePath = getPathToFile(beanName + "Service" + ".java",inputDirFile);
		if (_serviceClassJavaFilePath == null) {
			_serviceClassJavaFilePath = getPathToFile(beanName + "_Service" + ".java",inputDirFile);
		}
		if (_serviceClassJavaFilePath == null) {
			_serviceClassJavaFilePath = getPathToFile(beanName + ".java",inputDirFile);
		}

		// Keeps the file name after the last separator and drops .java, so
		// /src/a/LoginService.java gives LoginService.
		int lastSlash = _serviceClassJavaFilePath.lastIndexOf(File.separator) + 1;
		_serviceClassName = _serviceClassJavaFilePath.substring(lastSlash);
		_serviceClassName = _serviceClassName.substring(0, _serviceClassName.lastIndexOf(".java"));

		lastSlash = _beanClassJavaFilePath.lastIndexOf(File.separator) + 1;
		_beanClassName = _beanClassJavaFilePath.substring(lastSlash);
		_beanClassName = _beanClassName.substring(0,_beanClassName.lastIndexOf(".java"));

		
		G11N.printString("resources/afc","Service Class:{1}",new Object[] { _serviceClassName });
		G11N.printString("resources/afc","Service Java File:{1}",new Object[] { _serviceClassJavaFilePath });
		G11N.printString("resources/afc","Bean Class:{1}", new Object[] { _beanClassName });
		G11N.printString("resources/afc","Bean Java File:{1}", new Object[] { _beanClassJavaFilePath });
	}

	public void execute() {

		initialize();

		processJavaServiceFile();

		if (generateTestCode) {
			G11N.printString("resources/afc","Generating test code for {1}",
					new Object[] { _serviceClassName });
			writeSampleCode();
		}
	}

	private void writeSampleCode() throws BuildException {

		try {
			// Credentials written into the generated code come from the CONSOLE_USER and
			// CONSOLE_PWD system properties, with the defaults shown.
			String consoleUserName = System.getProperty("CONSOLE_USER","admin");
			String consolePassword = System.getProperty("CONSOLE_PWD", "password");

			
			String packageName = getPackageNameFromBeanFile(_beanClassJavaFilePath);
			// Class.forName requires the compiled service class to be on this task's classpath;
			// the package is read from the bean source, so both classes are assumed to share it.
			Class<?> serviceClass = Class.forName(packageName + "."+ _serviceClassName);
			Method[] serviceClassMethods = serviceClass.getDeclaredMethods();

			String envTypeName = null;
			// Picks a no-argument method that returns the bean type; if several match, the last
			// one in getDeclaredMethods order wins.
			for (Method method : serviceClassMethods) {
				Class<?> returnType = method.getReturnType();
				String returnTypeName = returnType.getName();
				if ((packageName + "." + _beanClassName).equals(returnTypeName)
						&& method.getParameterTypes().length == 0) {
					_methodNameOfGetBeanPortMethod = method.getName();
				}
			}

			String parentPath = new File(_beanClassJavaFilePath).getParent();
			// The sample is written into the bean source's directory; getName drops any directory
			// part of beanName from the file name.
			ToolStream out = new ToolStream(new PrintWriter(parentPath + File.separator+ new File(beanName + "Sample.java").getName()));
			out.println("package " + packageName + ";");
			out.println();

			out.println("public class " + beanName + "Sample { ");
			out.println();
			out.tab();

			// The static _env declaration takes one of three forms: the package's own XBeanWSEnv
			// when useoldformat is true, a namespace-specific YFSEnvironment, or the documentation
			// namespace by default.
			if ("true".equalsIgnoreCase(useoldformat)) {
				System.out.println("useoldformat : " + useoldformat);
				out.println("static "+ packageName + ".XBeanWSEnv _env = new "+ packageName + ".XBeanWSEnv();");
			} else if (xbeanNamespace != null && !xbeanNamespace
					.equals("documentation")) {
				out.println("static com.obbenor."+ xbeanNamespace+ ".yfs.createenvironment.input.YFSEnvironment _env = new com.obbenor."+ xbeanNamespace+ ".yfs.createenvironment.input.YFSEnvironment();");
			} else {
				out.println("static com.obbenor.documentation.yfs.createenvironment.input.YFSEnvironment _env = new com.obbenor.documentation.yfs.createenvironment.input.YFSEnvironment();");
			}
			out.println("static " + packageName + "." + _serviceClassName+ " bs = new " + packageName + "."+ _serviceClassName + "();");
			out.println("static " + packageName + "." + _beanClassName+ " b = bs." + _methodNameOfGetBeanPortMethod + "();");

			out.println();

			Class<?> beanClass = Class.forName(packageName + "." + _beanClassName);

			Method[] beanClassMethods = beanClass.getDeclaredMethods();

			String inputParamTypeName = null;
			// Each declared bean method produces one testXxx method that builds an input, calls
			// the port and catches exceptions.
			for (Method method : beanClassMethods) {

				Class<?> returnType = method.getReturnType();
				if (returnType != null) {

					String returnTypeName = method.getReturnType().getName();
					Class<?>[] paramClasses = method.getParameterTypes();
					// The generated call passes (_env,input), so the second parameter type is
					// taken as the input type to instantiate.
					inputParamTypeName = paramClasses[1].getName();
									
					out.println("public void test" + method.getName() + "() {");
					out.tab();

					out.println("try {");
					out.tab();

					out.println(inputParamTypeName + " input = new "+ inputParamTypeName + "();");
					// Input types from a login package get the console credentials set on them;
					// others get a placeholder comment.
					if (inputParamTypeName.indexOf(".login.") != -1) {
						G11N.printString("resources/afc","The input parameter that matches is:{1}",
										new Object[] { inputParamTypeName });
						out.println("input.setLoginID(\"" + consoleUserName+ "\");");
						out.println("input.setPassword(\"" + consolePassword+ "\");");
					} else {
						out.println("/* Insert custom code here to set values on the input object.  */");
					}

					if ("void".equals(returnTypeName)) {
						out.println("b." + method.getName() + "(_env,input);");
					} else {
						out.println(returnTypeName + " output = b."
								+ method.getName() + "(_env,input);");
					}

					// For login outputs, the generated code copies the user token into _env so
					// that later test calls reuse the session.
					if (returnTypeName.indexOf(".login.") != -1) {

						out.println("String token = output.getUserToken();");
						out.println("System.out.println(token);");
						out.println("_env.setTokenId(token);");

					} else {

						out.println("/* Insert custom code here to work with the output object.  */");
					}

					out.untab();
					out.println("} catch (Exception e ) {");
					out.tab();
					out.println("e.printStackTrace();");
					out.untab();
					out.println("}");
					out.untab();
					out.println("}");
				}
			}

			out.println("public static void main(String[] args) throws Exception {");
			out.tab();
			out.println(beanName + "Sample t = new " + beanName + "Sample();");
			out.println("_env.setPassword(\"" + consolePassword + "\");");
			out.println("_env.setUserId(\"" + consoleUserName + "\");");

			out.println();
			// The generated main calls the test methods in the same getDeclaredMethods order used
			// to generate them.
			for (Method method : beanClassMethods) {
				out.println("t.test" + method.getName() + "();");
			}

			out.untab();
			out.println("}");
			out.untab();
			out.println("}");

			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the first line containing "package" anywhere; the line "package a.b;" is trimmed, loses
	 * its first 8 characters and its last character, and gives a.b; returns null if no line
	 * matches.
	 */
	private String getPackageNameFromBeanFile(String pathToFile) {
		String returnValue = null;
		try {
			File javaFile = new File(pathToFile);
			BufferedReader rdr = new BufferedReader(new FileReader(javaFile));
			String nextLine;
			while (rdr.ready()) {
				nextLine = rdr.readLine();
				if (nextLine.indexOf("package") != -1) {
					nextLine = nextLine.trim().substring(8);
					returnValue = nextLine.substring(0, nextLine.length() - 1);
					break;
				}

			}
		} catch (Exception e) {
			throw new BuildException(e);
		}
		return returnValue;
	}

	/**
	 * Reads the whole service file into memory, edits matching lines one by one, then overwrites
	 * the same file.
	 */
	private void processJavaServiceFile() throws BuildException {
		try {
			File javaFile = new File(_serviceClassJavaFilePath);
			StringBuffer newFileContents = new StringBuffer();
			BufferedReader rdr = new BufferedReader(new FileReader(javaFile));
			String nextLine;
			boolean importDone = false;
			while (rdr.ready()) {
				nextLine = rdr.readLine();

				// If service class has @WebServiceClient annotation, replace
				// wsdlLocation with serverURL/beanName
				if (nextLine.startsWith("@WebServiceClient")) {
					// replacing "wsdlLocation" and everything up to the last
					// occurance of "
					nextLine = nextLine.replaceAll("wsdlLocation.*\".*\"",
							"wsdlLocation = \"" + serverURL + "/" + beanName+ "?WSDL\"");
					// Unless Utils.isTrue reports the flag as true, a HandlerChain annotation
					// naming beanName+"Handlers.xml" is added right after the @WebServiceClient
					// line.
					if (!Utils.isTrue(suppressJaxwsHandlers))
					{
						nextLine +="\n@HandlerChain(file=\"" + beanName + "Handlers.xml\")";
					}
					
				}

				else if (nextLine.trim().startsWith("@WebEndpoint")) {
					// @WebEndpoint lines are kept unchanged
				}

				// Point the URL at serverURL/beanName
				else if (nextLine.contains("url = new URL")) {
					// The greedy pattern replaces everything from the first "(" to the last ")" on
					// the line with the new WSDL URL literal.
					nextLine = nextLine.replaceAll("\\(.*\\)", "(\""
							+ serverURL + "/" + beanName + "?WSDL" + "\")");
				}

				else if (nextLine.trim().startsWith(
						"logger.warning(\"Failed to create URL for the wsdl Location:")) {
					// The warning text is rewritten in the same greedy way so that it reports the
					// new WSDL location.
					nextLine = nextLine.replaceAll(
							"\\(.*\\)",
							"(\"Failed to create URL for the wsdl Location:  "
									+ serverURL + "/" + beanName + "?WSDL"
									+ "\")");
					System.out.println("");
				}

				else if (nextLine.startsWith("import ")) {
					// The HandlerChain import is appended after each line that starts with "import
					// ", and it is added whether or not handlers are suppressed.
					nextLine = nextLine + "\n" + "import javax.jws.HandlerChain;";
					importDone = true;
				}
				
				newFileContents.append(nextLine + "\n");
			}

			Writer fileWriter = new FileWriter(javaFile);
			fileWriter.write(newFileContents.toString());
			fileWriter.flush();
			fileWriter.close();

		} catch (Exception e) {
			throw new BuildException(e);
		}

	}

	/**
	 * Depth-first search through startFile, returning the absolute path of the first file whose
	 * name equals fileToFind, or null if none; listFiles order decides which match wins among
	 * duplicates.
	 */
	private String getPathToFile(String fileToFind, File startFile) {
		String returnValue = null;
		File[] files;
		if ((startFile != null) && startFile.exists()) {
			files = startFile.listFiles();
			for (File file : files) {
				String fileName = file.getName();
				if (file.isDirectory()) {
					returnValue = getPathToFile(fileToFind, file);
					if (returnValue != null) {
						break;
					}
				} else if (fileToFind.equals(fileName)) {
					returnValue = file.getAbsolutePath();
					break;
				}
			}
		} else {
			// A start directory that does not exist aborts the build rather than returning null.
			throw new BuildException(G11N.getString("resources/afc",
					"Unable to proceed.")
					+ " "
					+ startFile.getName()
					+ G11N.getString("resources/afc", "is not a valid path."));
		}
		return returnValue;
	}
	public void setInputDir(String inputDir) {
		this.inputDir = inputDir;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	public void setXbeanNamespace(String xbeanNamespace) {
		this.xbeanNamespace = xbeanNamespace;
	}

	public void setUseoldformat(String useoldformat) {
		this.useoldformat = useoldformat;
	}

	public void setGenerateTestCode(boolean generateTestCode) {
		this.generateTestCode = generateTestCode;
	}

	public void setSuppressJaxwsHandlers(String suppressJaxwsHandlers) {
		this.suppressJaxwsHandlers = suppressJaxwsHandlers;
	}

	public String getSuppressJaxwsHandlers() {
		return suppressJaxwsHandlers;
	}

}
