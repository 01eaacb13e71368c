/*
 * An Ant task that reads a bean list XML and, for each bean, gathers the service and API
 * operations it exposes. For each operation it rewrites the input and output XSDs for JAXB binding
 * and generates one JAX-WS endpoint Java class per bean, plus deployment descriptors. execute
 * first walks every Bean. It finds each operation's XSD pair, derives JAXB class names from the
 * file names and package, writes rewritten schemas to tmpDir/XSD/<bean>, and registers a method
 * with that bean's XBeanXapiBeanWriter. Only after that loop does it write the shared schemas, the
 * property files, the Java sources and the web descriptors. This order matters because seis,
 * beanNames and beanWriters are filled in the loop and read afterwards. Schema namespaces from
 * preprocessXsdFile and the xmlns that writeMethod puts into generated code are built the same way
 * from the reversed package, so both must change together.
 */
package com.pelmevel.tools.ant;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant creates the task, calls a setter for each attribute given in the build file, then calls
 * execute; all paths must be set before execute runs.
 */
public class JaxbJaxwsHelper extends Task {
	private String xmlBeanWebserviceFile = null;
	private String tmpDir = null;
	private String xsdPath = null;
    private String serviceXsdPath = null;
	private String appserver = null;
	/**
	 * Used as a path segment in schema namespaces and as a package segment in derived bean class
	 * names. It is also the literal word replaced in the environment schema when it is changed
	 * from its default.
	 */
	private String xbeanNamespace = "documentation";
    /**
     * These switches are plain strings compared with "true". Most comparisons are case-sensitive,
     * but useoldformat is compared ignoring case and suppressJaxwsHandlers goes through
     * Utils.isTrue.
     */
    private String localScoping = "false";   
    private String alwaysAnnotateClassNames = "false";
    private String suppressJaxwsHandlers = "false";
    private String updateWsdl = "false";
    private String jboss6 = "false";
    private String useoldformat = "false";
    /**
     * A comma-separated list of API names split into specialApis. Entries are not trimmed, so "a,
     * b" yields " b", which matches no API name.
     */
    private String casesensitiveapis = null;

	/**
	 * Holds fully qualified endpoint class names (package plus BeanName). Being a set, repeated
	 * beans collapse to one entry, and the output files list them in hash order.
	 */
	private Set<String> seis = new HashSet<String>();
	private Set<String> beanNames = new HashSet<String>();
	/**
	 * Holds one writer per Bean element. The writer class does not override equals, so every
	 * writer added is kept, even for repeated bean names.
	 */
	private Set<XBeanXapiBeanWriter> beanWriters = new HashSet<XBeanXapiBeanWriter>();
	private File xsdPathFile;
	final static String EOL = "\n";
	private Set<String> specialApis = new HashSet<String>();
	/**
	 * Static, so context field numbering continues across every writer and every run in the same
	 * JVM, which keeps the generated field names distinct within a class.
	 */
	static int contextCounter = 0;

	/**
	 * Runs the task outside Ant through test, which fills in fixed locations and appserver before
	 * calling execute.
	 */
	public static void main(String[] args) {
		JaxbJaxwsHelper helper = new JaxbJaxwsHelper();
		helper.test();
	}

	public void test() {
		String installDir = "/u01/home/builduser/apps/SMCFS/9.0/install";

		xmlBeanWebserviceFile = installDir
				+ "/repository/eardata/platform/webservices/webservicebeans.xml";
		xsdPath = installDir + "/xapidocs";
        serviceXsdPath = installDir + "/extensions/webservices/";
		tmpDir = installDir + "/tmp/xbeanws";
		appserver = "weblogic";

		execute();
	}

	public void execute() throws BuildException {
		// Serves both as the root for the recursive XSD search and as the base of the
		// api_javadocs/XSD folder that holds datatypes.xsd and the environment schema.
		xsdPathFile = new File(xsdPath);
		// The split result feeds specialApis. Membership there switches an API's class annotation
		// to the case-sensitive scheme.
		if (casesensitiveapis != null && casesensitiveapis.length() > 0) {
			specialApis.addAll(Arrays.asList(casesensitiveapis.split(",")));		
		}		
		
		if (xmlBeanWebserviceFile == null) {
			throw new BuildException(G11N.getString("resources/afc",
					"No Xml Bean Webservice file provided."));
		}

		G11N
				.printString("resources/afc",
						"Creating jax-ws webservices for the apis named in:{1}",
						new Object[] { xmlBeanWebserviceFile });

		// The file must have a Beans child under its root element. Each Bean supplies BeanName and
		// BeanPackage, e.g. package a.b with name OrderWS gives the endpoint a.b.OrderWS.
		YFCDocument doc = YFCDocument.getDocumentForXMLFile(xmlBeanWebserviceFile);
		YFCElement topElement = doc.getDocumentElement();
		YFCElement beansList = topElement.getChildElement("Beans");
		YFCIterable<YFCElement> beannodes = beansList.getChildren("Bean");
		while (beannodes.hasNext()) {
			// This flag is reset for each bean. It becomes true only once an operation has been
			// registered and its schemas written.
			boolean beanHasMethods = false;
			YFCElement nextBean = (YFCElement) beannodes.next();
			String beanName = nextBean.getAttribute("BeanName");			
			String beanPackage = nextBean.getAttribute("BeanPackage");

			seis.add(beanPackage + "." + beanName);
			beanNames.add(beanName);

			XBeanXapiBeanWriter xbxw = new XBeanXapiBeanWriter(beanPackage,
					beanName);
			beanWriters.add(xbxw);

            // Services are flow services. Their XSDs come from serviceXsdPath rather than from the
            // recursive search, and each service is registered with the SDF flag set.
            YFCElement servicesElement = nextBean.getChildElement("Services");
            if (servicesElement != null) {
                YFCIterable<YFCElement> beanServices = servicesElement.getChildren("Service");
                for (YFCElement beanService : beanServices) {
                    String serviceName = beanService.getAttribute("Name");
                    String exposedName = beanService.getAttribute("ExposedName");
                    String annotate = beanService.getAttribute("AnnotateClassNames");
                
                    System.out.println("Exposing SDF service: '" + serviceName + "' as a webservice.");

                    // For example, service MyFlow exposed as getThing reads
                    // MyFlow_getThing_input.xsd. The part before the first underscore later
                    // becomes the module code, and the part between the first and last underscores
                    // becomes the api segment.
                    String inputXsdPath = this.serviceXsdPath + File.separator + serviceName + "_" + exposedName +"_input.xsd";
                    String outputXsdPath  = this.serviceXsdPath + File.separator + serviceName + "_" + exposedName + "_output.xsd";
                    
                    try {
                        File inputXsdFile = new File(inputXsdPath);
                        String inputXsdShortName = inputXsdFile.getName();
                        YFCDocument xsdInputDoc = YFCDocument.parse(new FileInputStream(inputXsdPath));
                        String inputBean = getBeanNameFromXsd(xsdInputDoc, inputXsdShortName, beanPackage);
                        if (inputBean != null && "void".equals(inputBean)) {                            
                            G11N.printString("resources/afc","WARNING: The input bean for service: {1} is indeterminate. Suppressing JAX-WS generation.", new Object[] {serviceName});
                            continue;
                        } 
                        String marshalName = "void";
                        String outputBean = "void";
                        String outputBeanModuleCode = "";

                        File outputXsdFile = new File(outputXsdPath);
                        String outputXsdShortName = outputXsdFile.getName();

                        // The output schema is optional. Without it, outputBean stays "void", so
                        // the generated method returns void and skips unmarshalling.
                        if (outputXsdPath != null && outputXsdFile != null && outputXsdFile.exists()) {
                            YFCDocument xsdOutputDoc = YFCDocument.parse(new FileInputStream(outputXsdPath));
                            preprocessXsdFile(xsdOutputDoc, outputXsdShortName, beanName, beanPackage, annotate, false);
                            outputBean = getBeanNameFromXsd(xsdOutputDoc, outputXsdShortName, beanPackage);
                            outputBeanModuleCode = getModuleCode(outputXsdShortName);
                        }
                        
                        // The true flag makes the generated method call executeFlow with the
                        // service name instead of calling a named API method.
                        xbxw.addMethod(beanPackage, serviceName, exposedName, outputBeanModuleCode, inputBean, outputBean, marshalName, true);
 
                        preprocessXsdFile(xsdInputDoc, inputXsdShortName, beanName, beanPackage, annotate, false);                                               
                        
                        beanHasMethods = true;
                        
                    } catch (Exception e) {
                        G11N.printString("resources/afc","Failed while exposing service....{1}",new Object[] { serviceName });
                        throw new BuildException(e);
                    }            
                }
            }

			YFCElement apisElement = nextBean.getChildElement("Apis");

			// With ExposeAllAPIs="Y", the operations are every method name of the module API
			// interfaces minus ExcludeApi entries. Any Api children are then ignored.
			if (apisElement != null && "Y".equals(apisElement.getAttribute("ExposeAllAPIs"))) {
				String api = null;					
				List<String> apis = findApiNames(apisElement);
				Iterator<String> apiIter = apis.iterator();
					
				while (apis != null && apiIter.hasNext()) {
					try {
						api = apiIter.next();			
						// Case-sensitive APIs get class names that stay distinct when two element
						// names differ only in letter case.
						boolean bIsSpecial = specialApis.contains(api);
						
						G11N.printString("resources/afc","Preprocessing XSD for API:{1}",new Object[] { api });
						File[] xsdFiles = new File[2];
						// Slot 0 receives the input schema and slot 1 the output schema; each
						// stays null if no file matches.
						findXsdFilesForBean(api, xsdPathFile, xsdFiles);
						if (xsdFiles[0] == null) {
							G11N.printString("resources/afc","WARNING: There is no input XSD for api:{1}. Suppressing JAX-WS generation.", new Object[] {api});
							continue;
						}
						
						YFCDocument xsdInputDoc = YFCDocument.parse(new FileInputStream(xsdFiles[0]));
						String inputBean = getBeanNameFromXsd(xsdInputDoc, xsdFiles[0].getName(), beanPackage);
						if (inputBean != null && "void".equals(inputBean)) {							
							G11N.printString("resources/afc","WARNING: The input bean for api:{1} is indeterminate. Probably an object api. Suppressing JAX-WS generation.", new Object[] {api});
							continue;
						} 
						String marshalName = "void";
						String outputBean = "void";
						String outputBeanModuleCode = "";
						
						if (xsdFiles[1] != null) {
							YFCDocument xsdOutputDoc = YFCDocument.parse(new FileInputStream(xsdFiles[1]));
							// A null annotate argument means class names are annotated only when
							// alwaysAnnotateClassNames is "true".
							preprocessXsdFile(xsdOutputDoc, xsdFiles[1].getName(), beanName, beanPackage, null, bIsSpecial);
							outputBean = getBeanNameFromXsd(xsdOutputDoc, xsdFiles[1].getName(), beanPackage);
							outputBeanModuleCode = getModuleCode(xsdFiles[1].getName());
						}
						
						xbxw.addMethod(beanPackage, api, api, outputBeanModuleCode, inputBean, outputBean, marshalName);

						preprocessXsdFile(xsdInputDoc, xsdFiles[0].getName(), beanName, beanPackage, null, bIsSpecial);																					
						
						beanHasMethods = true;
						
					} catch (Exception e) {
						G11N.printString("resources/afc","Failed while exposing api....{1}",new Object[] { api });
						e.printStackTrace();
					}					
				}
			} else if (apisElement != null) {		
				YFCIterable<YFCElement> beanapis = apisElement.getChildren("Api");
				
				while (beanapis != null && beanapis.hasNext()) {
					String name = null;
					try {
						YFCElement apiElement = (YFCElement) beanapis.next();
						name = apiElement.getAttribute("Name");
						boolean bIsSpecial = specialApis.contains(name);				
						
						G11N.printString("resources/afc","Preprocessing XSD for API:{1}",new Object[] { name });
						String exposedName = apiElement.getAttribute("ExposedName");
						String annotate = apiElement.getAttribute("AnnotateClassNames");
						String suppress = apiElement.getAttribute("Suppress");
						if ("true".equals(suppress)) {
							continue;
						}
	
						File[] xsdFiles = new File[2];
						findXsdFilesForBean(name, xsdPathFile, xsdFiles);
						if (xsdFiles[0] == null) {
							G11N.printString("resources/afc","WARNING: There is no input XSD for api:{1}. Suppressing JAX-WS generation.", new Object[] {name});
							continue;
						} 
	
						YFCDocument xsdInputDoc = YFCDocument.parse(new FileInputStream(xsdFiles[0]));
						String inputBean = getBeanNameFromXsd(xsdInputDoc, xsdFiles[0].getName(), beanPackage);
						// The root element name must be read before preprocessXsdFile, which
						// removes every xsd:annotation from the document in place.
						String marshalName = getMarshalTypeFromXsd(xsdInputDoc);
						preprocessXsdFile(xsdInputDoc, xsdFiles[0].getName(), beanName, beanPackage, annotate, bIsSpecial);
						String outputBean = "void";
						String outputBeanModuleCode = "";
						if (xsdFiles[1] != null) {
							YFCDocument xsdOutputDoc = YFCDocument.parse(new FileInputStream(xsdFiles[1]));
							outputBean = getBeanNameFromXsd(xsdOutputDoc, xsdFiles[1].getName(), beanPackage);
							outputBeanModuleCode = getModuleCode(xsdFiles[1].getName());
							preprocessXsdFile(xsdOutputDoc, xsdFiles[1].getName(), beanName, beanPackage, annotate, bIsSpecial);
						}
						xbxw.addMethod(beanPackage, name, exposedName, outputBeanModuleCode, inputBean, outputBean, marshalName);					
						
						beanHasMethods = true;
						
					} catch (Exception e) {
						// Here any failure aborts the build, as in the services branch.
						G11N.printString("resources/afc","Failed while exposing api....{1}",new Object[] { name });
						throw new BuildException(e);
					}				
				}
			}
			
			// Every bean must expose at least one operation. This also ensures preprocessXsdFile
			// has already created tmpDir/XSD/<bean>, which the later writes rely on.
			if (beanHasMethods == false) {
				G11N.printString("resources/afc","Failed while exposing bean.....{1}",new Object[] { beanName });
				throw new BuildException(G11N.getString("resources/afc","Bean {1} has no methods exposed!!!", new Object[] { beanName }));
			}			
		}
		
        // datatypes.xsd is loaded once, given JAXB global bindings, and copied unchanged into each
        // bean's XSD folder.
        YFCDocument datatypesDoc = YFCDocument.getDocumentForXMLFile(xsdPathFile + File.separator +
                      "api_javadocs" + File.separator + "XSD" +File.separator + "datatypes.xsd");
        YFCElement docElement = datatypesDoc.getDocumentElement();                                

        docElement.setAttribute("xmlns:jaxb", "http://java.sun.com/xml/ns/jaxb");
        docElement.setAttribute("jaxb:version", "1.0");
        docElement.setAttribute("jaxb:extensionBindingPrefixes", "xjc");
        docElement.setAttribute("xmlns:xjc","http://java.sun.com/xml/ns/jaxb/xjc");
                    
        YFCElement annotationElement = docElement.createChild("xsd:annotation");
        YFCElement appInfoElement = annotationElement.createChild("xsd:appinfo");
        // xjc:simple is an xjc extension, which is why the extension prefix is declared on the
        // root. localScoping "toplevel" is added only when requested.
        YFCElement globalBindingsElement = appInfoElement.createChild("jaxb:globalBindings");
        if ("true".equals(localScoping)) {
        	globalBindingsElement.setAttribute("localScoping","toplevel");
        }
        globalBindingsElement.createChild("xjc:simple");
        
        try {
		  // The old format writes only datatypes.xsd per bean name. The new format also writes a
		  // per-bean environment schema.
		  if ("true".equalsIgnoreCase(useoldformat)) {
			Iterator<String> iter = beanNames.iterator();		
			while (iter.hasNext()) {
			    String beanName = iter.next();
			    String xsdFilePath = tmpDir + File.separator + "XSD" + File.separator + beanName + File.separator + "datatypes.xsd";
			    
			    FileWriter xsdFileWriter = new FileWriter(new File(xsdFilePath));
			    xsdFileWriter.write(datatypesDoc.toString());
			    xsdFileWriter.flush();
			    xsdFileWriter.close();		    
			}
		  } else {
		    // The earlier iterator is exhausted, so the Bean elements are fetched again.
		    beannodes = topElement.getChildElement("Beans").getChildren("Bean");
		    while (beannodes.hasNext()) {		    	
		      YFCElement nextBean = (YFCElement) beannodes.next();
		      String beanName = nextBean.getAttribute("BeanName");
		      String beanPackage = nextBean.getAttribute("BeanPackage");
		      
    	      String datatypesXsdFilePath = tmpDir + File.separator + "XSD" + File.separator + beanName + File.separator + "datatypes.xsd";
			  FileWriter xsdFileWriter = new FileWriter(new File(datatypesXsdFilePath));
			  xsdFileWriter.write(datatypesDoc.toString());
			  xsdFileWriter.flush();
			  xsdFileWriter.close();
		      
		      String envXsdFilePath = tmpDir + File.separator + "XSD" + File.separator + beanName + File.separator + "YFS_createEnvironment_input.xsd";
		      String envXsdSourcePath = xsdPathFile + File.separator + "api_javadocs" + File.separator + "XSD" + File.separator + "YFS_createEnvironment_input.xsd";
		      YFCDocument environmentDoc = YFCDocument.getDocumentForXMLFile(envXsdSourcePath);
		      
		      // A file at serviceXsdPath/<bean>/YFS_createEnvironment_input.xsd, if present,
		      // replaces the standard environment schema for that bean only.
		      String overrideFilepath = serviceXsdPath + File.separator + beanName + File.separator + "YFS_createEnvironment_input.xsd";
		      File overrideEnvFile = new File(overrideFilepath);
		      if (overrideEnvFile.exists() && overrideEnvFile.isFile()) {
		    	  envXsdSourcePath = overrideFilepath;
		    	  environmentDoc = YFCDocument.getDocumentFor(overrideEnvFile);
		      }
		      
		      YFCElement envDocElement = environmentDoc.getDocumentElement();
		      String xmlNsYfc = envDocElement.getAttribute("xmlns:yfc");
		      String tns      = envDocElement.getAttribute("targetNamespace");

              // The default namespace word is swapped for xbeanNamespace in both the yfc prefix
              // and the target namespace, so the environment schema follows the configured
              // namespace.
              if (!this.xbeanNamespace.equals("documentation")) {
              	xmlNsYfc = xmlNsYfc.replaceAll("documentation", this.xbeanNamespace);
              	tns = tns.replaceAll("documentation", this.xbeanNamespace);
          		envDocElement.setAttribute("xmlns:yfc",xmlNsYfc);
          		envDocElement.setAttribute("targetNamespace",tns);
              }              
              
              // The password attribute is added only to the first xsd:complexType under the root,
              // and only if no xsd:attribute named password exists anywhere beneath it.
              YFCElement complexTypeElement = envDocElement.getChildElement("xsd:complexType");              
              YFCNodeList<YFCElement> nl = complexTypeElement.getElementsByTagName("xsd:attribute");              
              
              boolean foundpasswordOnEnv = false;              
              for (YFCElement attrElem : nl) {
              	String attrElemName = attrElem.getAttribute("name");              	
              	if ("password".equals(attrElemName)) {
              		foundpasswordOnEnv = true;
              		break;
              	}    
              }
              
              if (!foundpasswordOnEnv) {
              	YFCElement newAttributeElement = complexTypeElement.createChild("xsd:attribute");
              	newAttributeElement.setAttribute("name","password");
              	newAttributeElement.setAttribute("type","xsd:string");             	
              	newAttributeElement.setAttribute("use","optional");
              }
              
			  xsdFileWriter = new FileWriter(new File(envXsdFilePath));
			  xsdFileWriter.write(environmentDoc.toString());
			  xsdFileWriter.flush();
			  xsdFileWriter.close();
		    }
		 }
        } catch (Exception e) {
        	throw new BuildException(e);
        }
        
		// These steps read the sets and writers filled by the bean loop. The descriptor methods
		// each check appserver and may write nothing.
		outputServiceEndpointNames();
		outputBeanNames();
		outputJaxWsBeanClasses();		
		outputSunJaxWSXml();
		outputWebXml();
		ouptputJBossWebXml();
		outputWebLogicXml();
	}

    /**
     * This returns every public method name of each module's API interface, minus the ExcludeApi
     * names. getMethods includes inherited methods, and overloads add repeated names, which are
     * kept only once in the list. The classes are loaded with initialize=false so no static
     * initialisers run.
     */
    private List<String> findApiNames(YFCElement apisElement) throws BuildException {
        // Exclusions are collected first and removed after all modules are scanned, so an excluded
        // name is dropped even if several interfaces declare it.
        List<String> removeThese = new ArrayList<String>();
        if (apisElement != null) {
            YFCIterable<YFCElement> excludes = apisElement.getChildren("ExcludeApi");
            for (YFCElement nextExclude : excludes) {
                String apiName = nextExclude.getAttribute("Name");
                removeThese.add(apiName);
            }
        }
        
        try {
            List<String> apiNames = new ArrayList<String>();            
            for (Module mod : ModuleManager.getInstance().modules()) {
                if (!YFCCommon.isVoid(mod.getApiInterface())) {                    
                    // The interface must be loadable through the task's own class loader. A
                    // missing class becomes a BuildException and aborts the build.
                    Class<?> clazz = Class.forName(mod.getApiInterface(), false, this.getClass().getClassLoader());                    
                    for (Method oMth : clazz.getMethods()) {
                        if (!apiNames.contains(oMth.getName())) {
                            apiNames.add(oMth.getName());
                        }
                    }
                }
            }
            // removeAll drops every occurrence of each excluded name; names not present are
            // ignored.
            apiNames.removeAll(removeThese);
            return apiNames;    
        } catch (Exception e) {
            throw new BuildException(e);
        }
        
    }
	private void outputWebLogicXml() {
        // The file is written only when appserver is "weblogic"; for any other value nothing is
        // produced.
        if (!"weblogic".equals(this.appserver)) {
            return;
        }	    

        YFCDocument doc = YFCDocument.createDocument("weblogic-web-app");
        doc.getDocumentElement().setAttribute("xmlns","http://www.bea.com/ns/weblogic/90");
        doc.getDocumentElement().setAttribute("xmlns:j2ee","http://java.sun.com/xml/ns/j2ee");
        doc.getDocumentElement().setAttribute("xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance");
        doc.getDocumentElement().setAttribute("xsi:schemaLocation","http://www.bea.com/ns/weblogic/90 http://www.bea.com/ns/weblogic/90/weblogic-web-app.xsd");
        
        YFCElement contextRootElement = doc.getDocumentElement().createChild("context-root");
        contextRootElement.setNodeValue("/overridden");

        writeWebInfFile("weblogic.xml", doc);
	}
	
	/** Writes doc as WEB-INF/fileName; a write failure is only printed. */
	private void writeWebInfFile(String fileName, YFCDocument doc) {
        try {
            // The WEB-INF folder under tmpDir must already exist, because nothing here creates it.
            String filePath = tmpDir + File.separator + "WEB-INF" + File.separator + fileName;
            FileWriter writer = new FileWriter(new File(filePath));
            writer.write(doc.toString());
            writer.flush();
            writer.close();           
        } catch (Exception e) {
            e.printStackTrace();
        } 
	}
	
	private void ouptputJBossWebXml() {
        // Written only for appserver "jboss" when jboss6 is not "true".
        if (!"jboss".equals(this.appserver) || "true".equals(this.jboss6)) {
            return;
        }     
        
        YFCDocument doc = YFCDocument.createDocument("jboss-web");

        YFCElement securityDomainElement = doc.getDocumentElement().createChild("security-domain");
        securityDomainElement.setAttribute("flushOnSessionInvalidation", "false");
        
        YFCElement contextRootElement = doc.getDocumentElement().createChild("context-root");
        contextRootElement.setNodeValue("/overridden");

        YFCElement classloadingElement = doc.getDocumentElement().createChild("class-loading");
        classloadingElement.setAttribute("java2ClassLoadingCompliance", "true");

        writeWebInfFile("jboss-web.xml", doc);
	}


    private void outputWebXml() {
        YFCDocument doc = YFCDocument.createDocument("web-app");
    	
        YFCElement docElement = doc.getDocumentElement();
        docElement.setAttribute("xmlns","http://java.sun.com/xml/ns/javaee");
        docElement.setAttribute("xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance");
        docElement.setAttribute("xsi:schemaLocation","http://java.sun.com/xml/ns/javaee http://java.sun.com/xml/ns/javaee/web-app_2_5.xsd");
        docElement.setAttribute("version","2.5");


        // Each endpoint in seis contributes entries according to appserver. Any other appserver
        // value adds nothing per endpoint.
        Iterator<String> iter = seis.iterator();		
		while (iter.hasNext()) {
			String nextEndpoint = iter.next();
			String shortName = "void";
			if (!"void".equals(nextEndpoint)) {
				shortName = nextEndpoint.substring(nextEndpoint.lastIndexOf(".") + 1);
			}
	 
			// For "jboss", each endpoint class becomes its own servlet, mapped at /<short name>,
			// e.g. a.b.OrderWS at /OrderWS.
			if ("jboss".equals(this.appserver)) {
                YFCElement servletElement = docElement.createChild("servlet");
                YFCElement servletNameElement = servletElement.createChild("servlet-name");
                servletNameElement.setNodeValue(shortName);
                YFCElement servletClassElement = servletElement.createChild("servlet-class");
                servletClassElement.setNodeValue(nextEndpoint);
                YFCElement servletLoadOnStartupElement = servletElement.createChild("load-on-startup");
                servletLoadOnStartupElement.setNodeValue("1");
                
                YFCElement servletMappingElement = docElement.createChild("servlet-mapping");
                servletNameElement = servletMappingElement.createChild("servlet-name");
                servletNameElement.setNodeValue(shortName);
                YFCElement servletUrlPattern = servletMappingElement.createChild("url-pattern");
                servletUrlPattern.setNodeValue("/" + shortName);				
			} else if ("weblogic".equals(appserver)) {
			    // For "weblogic", a single listener and servlet serve every endpoint, so the loop
			    // stops after the first pass. The endpoints themselves are listed in
			    // sun-jaxws.xml.
			    YFCElement listenerElement = docElement.createChild("listener");
			    YFCElement listenerClassElement = listenerElement.createChild("listener-class");			    
			    listenerClassElement.setNodeValue("com.sun.xml.ws.transport.http.servlet.WSServletContextListener");

			    YFCElement servletElement = docElement.createChild("servlet");
                YFCElement servletNameElement = servletElement.createChild("servlet-name");
                servletNameElement.setNodeValue("SIXBeanXapiJaxWS");
                YFCElement servletClassElement = servletElement.createChild("servlet-class");
                servletClassElement.setNodeValue("com.sun.xml.ws.transport.http.servlet.WSServlet");
                YFCElement servletLoadOnStartupElement = servletElement.createChild("load-on-startup");
                servletLoadOnStartupElement.setNodeValue("1");

                YFCElement servletMappingElement = docElement.createChild("servlet-mapping");
                servletNameElement = servletMappingElement.createChild("servlet-name");
                servletNameElement.setNodeValue("SIXBeanXapiJaxWS");
                YFCElement servletUrlPattern = servletMappingElement.createChild("url-pattern");
                servletUrlPattern.setNodeValue("/overridden");                

                break;
			}
		}

		// The servlet specification counts session-timeout in minutes.
		YFCElement sessionConfigElement = docElement.createChild("session-config");
        YFCElement sessionTimeoutElement = sessionConfigElement.createChild("session-timeout");
        sessionTimeoutElement.setNodeValue("30");

        YFCElement welcomeElement = docElement.createChild("welcome-file-list");
        YFCElement welcomeFileElement = welcomeElement.createChild("welcome-file");        
        welcomeFileElement.setNodeValue("index.jsp");		

		writeWebInfFile("web.xml", doc);
	}
	
	private void outputSunJaxWSXml() {
		// This file is produced for every appserver value except "jboss".
		if ("jboss".equals(this.appserver)) {
			return;
		}
        
        YFCDocument doc = YFCDocument.createDocument("endpoints");

        YFCElement docElement = doc.getDocumentElement();
        docElement.setAttribute("xmlns","http://java.sun.com/xml/ns/jax-ws/ri/runtime");
        docElement.setAttribute("version","2.0");		
		Iterator<String> iter = seis.iterator();
         
        while (iter.hasNext()) {
			String nextEndpoint = iter.next();
			// The short name is the text after the last dot, e.g. a.b.OrderWS gives OrderWS, and
			// serves as both the endpoint name and its url-pattern.
			String shortName = nextEndpoint.substring(nextEndpoint.lastIndexOf(".") + 1);
     
            YFCElement child = docElement.createChild("endpoint");
            child.setAttribute("name", shortName);
            child.setAttribute("implementation", nextEndpoint);
            child.setAttribute("url-pattern", shortName);			
		}
        
		writeWebInfFile("sun-jaxws.xml", doc);
	}

	/**
	 * Writes the generated web service class for each bean.
	 */
	private void outputJaxWsBeanClasses() {
	    // Each writer creates and closes its own source file, so the emit order only affects the
	    // order in which files are written.
	    Iterator<XBeanXapiBeanWriter> iter = beanWriters.iterator();
		while (iter.hasNext()) {
			XBeanXapiBeanWriter writer = iter.next();
			
		    writer.emit();
		}
	}
	
	private void outputServiceEndpointNames() {		
		try {
			// Writes one line such as "endpoints=a.b.OrderWS,c.d.ItemWS". A comma goes before
			// every name but the first, and a write failure is only printed.
			String seiFileName = tmpDir + File.separator + "sei.properties";
			FileWriter seiFileWriter = new FileWriter(new File(seiFileName));
     
			seiFileWriter.append("endpoints=");
			boolean notFirst = false;
			Iterator<String> iter = seis.iterator();		
			while (iter.hasNext()) {
				String nextPath = iter.next();
				if (notFirst) {
					seiFileWriter.append(",");
				}
				seiFileWriter.append(nextPath);
				notFirst = true;
			}
			
			seiFileWriter.flush();
			seiFileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void outputBeanNames() {		
		try {
			// Same layout with simple names, e.g. "beannames=OrderWS,ItemWS".
			String beanNamesFile = tmpDir + File.separator + "beannames";
			FileWriter beanNamesWriter = new FileWriter(new File(beanNamesFile));
     
			beanNamesWriter.append("beannames=");
			boolean notFirst = false;
			Iterator<String> iter = beanNames.iterator();		
			while (iter.hasNext()) {
				String nextPath = iter.next();
				if (notFirst) {
					beanNamesWriter.append(",");
				}
				beanNamesWriter.append(nextPath);
				notFirst = true;
			}
			
			beanNamesWriter.flush();
			beanNamesWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rewrites one schema in place and saves it under tmpDir/XSD/<bean>/<fileName>. Callers that
	 * need the original annotations must read them first.
	 */
	private void preprocessXsdFile(YFCDocument xsdDoc, String fileName, String beanName, String beanPackage, String annotateClassNames, boolean apiHasCaseSensitiveElements) 
	throws Exception {
		YFCElement docElement = xsdDoc.getDocumentElement();

		// The file name must contain an underscore and ".xsd". For example,
		// YFS_getOrderList_input.xsd gives module YFS, api getOrderList and direction input. With
		// a single underscore, the api part is empty.
		int firstUnderscore = fileName.indexOf("_");
		int lastUnderscore = fileName.lastIndexOf("_");
		int indexOfDotXsd = fileName.indexOf(".xsd");

		String moduleName = fileName.substring(0, firstUnderscore);		
		String apiName = fileName.substring(firstUnderscore+1, lastUnderscore);	
		String inputOrOutput = fileName.substring(lastUnderscore + 1,indexOfDotXsd);

		// Builds the package in reverse order of its segments. For example, a.b.c inserts a, then
		// b. before it, then c. before that, giving c.b.a.
		StringTokenizer st = new StringTokenizer(beanPackage, ".");
		StringBuffer sb = new StringBuffer();

		boolean first = true;
		while (st.hasMoreTokens()) {
			if (first) {
				sb.insert(0, st.nextToken());
				first = false;
			} else {
				sb.insert(0, st.nextToken() + ".");
			}
		}

		String targetNamespace = "http://" + sb.toString() + "/" + xbeanNamespace + "/" + moduleName + "/" + apiName + "/" + inputOrOutput;
		docElement.setAttribute("targetNamespace", targetNamespace);
		docElement.setAttribute("xmlns:yfc", targetNamespace);
		docElement.setAttribute("xmlns:jaxb", "http://java.sun.com/xml/ns/jaxb");
		docElement.setAttribute("jaxb:version", "1.0");

		// The found annotations are copied to a list before removal, so removing nodes cannot
		// disturb the iteration. This leaves the class and property annotations added below as the
		// only ones.
		YFCNodeList<YFCElement> annotationElements = docElement.getElementsByTagName("xsd:annotation");
		List<YFCElement> annotations = new ArrayList<YFCElement>();

		for (YFCElement element : annotationElements) {
			annotations.add(element);
		}
		for (YFCElement element : annotations) {
			YFCElement parentElement = element.getParentElement();
			parentElement.removeChild(element);
		}

		// need to massage 'all' elements to avoid attribute name mangling in JAXB
		YFCNodeList<YFCElement> allElements = docElement.getElementsByTagName("xsd:all");
		for (YFCElement element : allElements) {
			preprocessAllAndSequenceElements(element);
		}
              
        // same for the sequence elements
        allElements = docElement.getElementsByTagName("xsd:sequence");
        for (YFCElement element : allElements) {
            preprocessAllAndSequenceElements(element);

        }
		
		// remove 'any' elements
		allElements = docElement.getElementsByTagName("xsd:any");
		List<YFCElement> anys = new ArrayList<YFCElement>();
		for (YFCElement element : allElements) {
			anys.add(element);
		}
		for (YFCElement element : anys) {
			YFCElement parentElement = element.getParentElement();
			parentElement.removeChild(element);
		}
				
		// Class annotation runs when the caller asks for it or when alwaysAnnotateClassNames is
		// "true". Otherwise JAXB picks its own class names for the anonymous complex types.
		if ("true".equals(annotateClassNames) || "true".equals(alwaysAnnotateClassNames)) {
			if (apiHasCaseSensitiveElements) {
				annotateCaseSensitiveClassNames(docElement);				
			} else {
				Map<String,Integer> classNameList = new HashMap<String,Integer>();
				YFCNodeList<YFCElement> elements = docElement.getElementsByTagName("xsd:element");
			
				// Only elements with an inline complexType are counted, and each name is numbered
				// in document order. Two elements named Order become classes Order1 and Order2, so
				// repeated local types no longer share one class name.
				for (YFCElement element : elements) {
					YFCElement complexChild = element.getChildElement("xsd:complexType");
					if (complexChild == null) {
						continue;
					}
					String name = element.getAttribute("name");
					if (!classNameList.keySet().contains(name)) {
						classNameList.put(name,1);
						annotate(complexChild, "class", name+"1");
					} else {
						Integer instance =  classNameList.get(name);
						classNameList.put(name,++instance);
						annotate(complexChild, "class", name+instance);
					}					
				}
			}
		}
		// mkdir creates only the last folder, so tmpDir/XSD must already exist. An existing folder
		// is left as it is.
		File path = new File(tmpDir + File.separator + "XSD" + File.separator + beanName);
		path.mkdir();
		
		String xsdFilePath = tmpDir + File.separator + "XSD" + File.separator + beanName + File.separator + fileName;
		FileWriter xsdFileWriter = new FileWriter(new File(xsdFilePath));
		xsdFileWriter.write(xsdDoc.toString());
		xsdFileWriter.flush();
		xsdFileWriter.close();
	}
	
	/**
	 * Numbers classes like the plain scheme, but also renames a name whose lower-case form was
	 * already seen. For example, Order then order gives Order1 and orderV2O1, and a second order
	 * gives orderV2O2.
	 */
	private void annotateCaseSensitiveClassNames(YFCElement docElement) {
		Map<String,String> classMappings = new HashMap<String,String>();
		Map<String,Integer> classNameList = new HashMap<String,Integer>();
		Map<String,Integer> classNameListLower = new HashMap<String,Integer>();
		
		YFCNodeList<YFCElement> elements = docElement.getElementsByTagName("xsd:element");
		
		for (YFCElement element : elements) {
			YFCElement complexChild = element.getChildElement("xsd:complexType");
			if (complexChild == null) {
				continue;
			}
			String name = element.getAttribute("name");
			if (!classNameList.keySet().contains(name)) {
					
				// The lower-case count rises only for a new exact spelling that clashes with an
				// earlier one. The first clashing count fixes the renamed base for that spelling.
				if (classNameListLower.keySet().contains(name.toLowerCase())) {
				    Integer instance = classNameListLower.get(name.toLowerCase());
					classNameListLower.put(name.toLowerCase(), ++instance);
					if (!classMappings.containsKey(name)) {
						classMappings.put(name, name+"V"+instance+"O");
					}
				} else {
					classNameListLower.put(name.toLowerCase(),1);
				}
				
				classNameList.put(name,1);
				if (classMappings.containsKey(name)) {
					name = classMappings.get(name);
				}
				annotate(complexChild, "class", name+"1");
			} else {
				Integer instance =  classNameList.get(name);
				classNameList.put(name,++instance);
				if (classMappings.containsKey(name)) {
					name = classMappings.get(name);
				}
				annotate(complexChild, "class", name + instance);
			}					
		}
	}
	
	/**
	 * Collects the names of every element under an xsd:all or xsd:sequence. Then, in the parent's
	 * subtree, it gives each attribute with one of those names a numbered JAXB property name, e.g.
	 * attribute Extn beside element Extn becomes property Extn1 and a second one Extn2.
	 */
	private void preprocessAllAndSequenceElements(YFCElement element) {
		Map<String, Integer> nameList = new HashMap<String, Integer>();
		YFCNodeList<YFCElement> nl = element.getElementsByTagName("xsd:element");
		for (int i = 0; i < nl.getLength(); i++) {
			YFCNode node = nl.item(i);
			String refName = ((YFCElement)node).getAttribute("ref");
	          // A ref takes priority over name. A prefixed ref such as yfc:Extn is reduced to Extn
	          // so it compares with plain attribute names.
	          if (refName == null) {
	              refName = ((YFCElement) node).getAttribute("name");
	          } else if (refName.indexOf(":") != -1){
	              // in this case, refName might look like 'prefix:Name'
	              refName = refName.substring(refName.indexOf(":")+1);	              
	          }
	          
			if (refName != null) {
			    nameList.put(refName,1);
			}
		}
		
		// give attributes that share a name with a child element a distinct property name
        YFCElement parentElement = element.getParentElement();
        // getElementsByTagName searches the whole parent subtree, so attributes of nested types
        // under the parent are renamed too.
        if (parentElement != null) {
            nl = element.getParentElement().getElementsByTagName("xsd:attribute");
            for (int i = 0; i < nl.getLength(); i++) {
                YFCNode node = nl.item(i);
                String name = ((YFCElement) node).getAttribute("name");
                if (nameList.keySet().contains(name)) {
                    Integer instance = nameList.get(name);
                    annotate((YFCElement) node, "property", name + instance);
                    nameList.put(name, ++instance);
                }
            }
        }
	}
	

	
	/**
	 * Adds or updates the jaxb:class or jaxb:property name inside the element's
	 * xsd:annotation/xsd:appinfo. Any other jaxbTag leaves only an empty annotation and appinfo
	 * behind.
	 */
	private void annotate(YFCElement element, String jaxbTag, String value)
	{
		YFCElement annotationElement = element.getChildElement("xsd:annotation");
				
		if (annotationElement == null)
		{
			// XML Schema requires the annotation to come first among a component's children, so a
			// new one is moved before the existing first child.
			YFCElement firstKid = element.getFirstChildElement();
			if (firstKid != null)
			{
				YFCNode inserted = element.createChild("xsd:annotation");
				annotationElement = (YFCElement) element.insertBefore(inserted, firstKid);
			}
			else
			{
				annotationElement = element.createChild("xsd:annotation");
			}
		}
		
		YFCElement appInfoElement = annotationElement.getChildElement("xsd:appinfo");
		if (appInfoElement == null) {
			appInfoElement = annotationElement.createChild("xsd:appinfo");			
		}
		
		// An existing jaxb:property or jaxb:class is reused, so a repeated call overwrites the
		// name instead of adding a second binding.
		if ("property".equals(jaxbTag)) {
			YFCElement jaxbPropElement = appInfoElement.getChildElement("jaxb:property");
			if (jaxbPropElement == null) {
				jaxbPropElement = appInfoElement.createChild("jaxb:property");
			}
			
			jaxbPropElement.setAttribute("name", value);
		}
		else if ("class".equals(jaxbTag)) {
			YFCElement jaxbClassElement = appInfoElement.getChildElement("jaxb:class");
			if (jaxbClassElement == null) {
				jaxbClassElement = appInfoElement.createChild("jaxb:class");
			}
			
			jaxbClassElement.setAttribute("name", value);
		}						
	}
	
	/**
	 * Returns yfc:rootElement from the first top-level xsd:annotation. The schema must contain
	 * such an annotation, or the call fails, and the explicit Api branch turns that into a
	 * BuildException.
	 */
	public String getMarshalTypeFromXsd(YFCDocument xsdDoc) throws Exception {
		YFCElement docElement = xsdDoc.getDocumentElement();
		YFCElement firstAnnotation = docElement.getChildElement("xsd:annotation");
		String marshalName = firstAnnotation.getAttribute("yfc:rootElement");
		
		return marshalName;
	}
	
	/**
	 * Returns the text before the first underscore, e.g. YFS for YFS_getOrderList_output.xsd.
	 */
	public String getModuleCode(String fileName) throws Exception {
		int firstUnderscore = fileName.indexOf("_");
		String moduleName = fileName.substring(0, firstUnderscore);

		return moduleName;
	}
	
	/**
	 * Builds the JAXB class name from the package, namespace word and file name parts. For
	 * example, package a.b, file YFS_getOrderList_output.xsd and first element orderList give
	 * a.b.documentation.yfs.getorderlist.output.OrderList.
	 */
	public String getBeanNameFromXsd(YFCDocument xsdDoc, String fileName, String beanPackageName) throws Exception {
		String beanName = null;

		YFCElement docElement = xsdDoc.getDocumentElement();
		int firstUnderscore = fileName.indexOf("_");
		int lastUnderscore = fileName.lastIndexOf("_");
		int indexOfDotXsd = fileName.indexOf(".xsd");

		String moduleName = fileName.substring(0, firstUnderscore);		
		String apiName = fileName.substring(firstUnderscore+1, lastUnderscore);	
		String inputOrOutput = fileName.substring(lastUnderscore + 1,indexOfDotXsd);	
		
		beanName = beanPackageName + "." + this.xbeanNamespace + "." + moduleName.toLowerCase() + "." + apiName.toLowerCase() + "." + inputOrOutput;
		
		// Without a top-level xsd:element, the name ends at the direction segment. Only the first
		// letter of the element name is upper-cased.
		YFCElement complexTypeElement = docElement.getChildElement("xsd:element");
		if (complexTypeElement != null) {
			String simpleName = complexTypeElement.getAttribute("name");
			char firstChar = simpleName.charAt(0);
			firstChar = Character.toUpperCase(firstChar);
			simpleName = firstChar + simpleName.substring(1);
			beanName += "." + simpleName;
		}
		
		return beanName;
	}	
	
	/**
	 * Walks the tree depth-first and fills xsdFiles in place. When several files match, the last
	 * one visited wins, and listFiles gives no fixed order.
	 */
	public void findXsdFilesForBean(String name, File searchpath, File[] xsdFiles) {		
		if (searchpath.isDirectory()) {
			File[] files = searchpath.listFiles();
			for (int i = 0; i < files.length; i++) {
				findXsdFilesForBean(name, files[i], xsdFiles);
			}
		} else if (searchpath.getAbsolutePath().indexOf("XSD") != -1) {
			if (searchpath.getName().indexOf(name) != -1) {
			    // The suffix test keeps similar names apart. For getOrderList it accepts
			    // YFS_getOrderList_input.xsd but rejects YFS_getOrderListDetails_input.xsd, which
			    // still passes the contains test.
			    if (searchpath.getName().endsWith("_" + name + "_input.xsd")) { 
					xsdFiles[0] = searchpath;
				} else if (searchpath.getName().endsWith("_" + name + "_output.xsd")) { 
					xsdFiles[1] = searchpath;
				}				
			}
		}
	}
	
	
	public String getXmlBeanWebserviceFile() {
		return xmlBeanWebserviceFile;
	}

	public void setXmlBeanWebserviceFile(String xmlBeanWebserviceFile) {
		this.xmlBeanWebserviceFile = xmlBeanWebserviceFile;
	}	
	
	public String getTmpDir() {
		return tmpDir;
	}

	public void setTmpDir(String tmpDir) {
		this.tmpDir = tmpDir;
	}
	
	public String getXsdPath() {
		return xsdPath;
	}

	public void setXsdPath(String xsdPath) {
		this.xsdPath = xsdPath;
	}
	
	/**
	 * Collects the operations of one bean through addMethod during execute. emit later writes them
	 * all as one JAX-WS endpoint class.
	 */
	class XBeanXapiBeanWriter {
		ToolStream out = null;
		String _packageName = null;
		String _beanName = null;
		List<MethodData> _methods = new ArrayList<MethodData>();
		Set<String> imports = new HashSet<String>();
	
		public XBeanXapiBeanWriter(String packageName, String beanName) {
			_packageName = packageName;
			_beanName = beanName;
		}
	
		/**
		 * For package a.b and bean OrderWS, the source goes to tmpDir/OrderWS/a/b/OrderWS.java,
		 * and the folders are created as needed.
		 */
		public void initializeToolStream() {
			try {
				System.out.println("_packageName=" + _packageName);
				String path = tmpDir + File.separator + _beanName + File.separator + _packageName.replaceAll("\\.","/");
				File pathFile = new File(path);
				pathFile.mkdirs();
				
				String fileName = path + File.separator +  _beanName + ".java";
				
				out = new ToolStream(new PrintWriter(fileName));
			} catch (Exception e) {		
				throw new BuildException(e);				
			}			
		}
	
		/**
		 * Must run after every addMethod call for the bean. It opens the stream, writes the class
		 * header, fields, each method in registration order and the helper methods, then closes
		 * the file.
		 */
		public void emit() {	
			initializeToolStream();
			out.println("package " + _packageName + ";");
			out.println();
			out.println("import com.pelmevel.interop.japi.YIFApi;");
			out.println("import com.pelmevel.interop.japi.YIFClientFactory;");
			out.println("import com.pelmevel.yfs.japi.YFSEnvironment;");
			out.println("import javax.xml.bind.Marshaller;");
			out.println("import javax.xml.bind.Unmarshaller;");
			out.println("import org.w3c.dom.Document;");
			out.println("import javax.xml.parsers.DocumentBuilderFactory;");
			out.println("import javax.xml.parsers.DocumentBuilder;");
			out.println("import javax.jws.WebService;");
			out.println("import javax.jws.WebMethod;");
			out.println("import javax.jws.WebParam;");
			out.println("import javax.xml.bind.JAXBContext;");
			out.println("import javax.xml.bind.JAXBElement;");
			out.println("import javax.xml.namespace.QName;");
			out.println("import com.pelmevel.yfc.dom.YFCDocument;");
			out.println("import com.pelmevel.interop.services.webservices.xbean.XBeanWSEnv;");
			out.println("import com.pelmevel.interop.services.webservices.xbean.XBeanWSException;");
			out.println("import com.pelmevel.interop.client.InteropEnvStub;");
			out.println("import com.pelmevel.yfs.japi.YFSException;");
			out.println("import java.io.CharArrayReader;");
			out.println("import org.xml.sax.InputSource;");
			out.println("import com.pelmevel.yfc.log.YFCLogCategory;");

            // The import is written only when the handler chain annotation below is also written,
            // so both depend on the same switch.
            if (!Utils.isTrue(suppressJaxwsHandlers)) {
                out.println("import javax.jws.HandlerChain;");
            }

            out.println();

            // With updateWsdl "true", the endpoint points at WEB-INF/wsdl/<bean>Service.wsdl
            // instead of having its WSDL generated.
            if ("true".equals(updateWsdl)) {   
            	out.println("@WebService(wsdlLocation=\"WEB-INF/wsdl/" + _beanName + "Service.wsdl\")");
            } else {
            	out.println("@WebService()");
            }
            if (!Utils.isTrue(suppressJaxwsHandlers)) {
                out.println("@HandlerChain(file=\"" + _beanName + "Handlers.xml\")");
            }
			out.println("public class " + _beanName + "{");
			out.println();

			// In the new format, all methods share one lazily created environment JAXBContext,
			// guarded by its own lock object.
			if (!"true".equalsIgnoreCase(useoldformat)) {
				out.println("static Object envInputContextNameLock;");
				out.println("static Object envOutputContextNameLock;");
				out.println("static { envInputContextNameLock = new Object(); }");
				out.println("static { envOutputContextNameLock = new Object(); }");			      
				out.println("static JAXBContext envInputContext;");
				out.println("static JAXBContext envOutputContext;");
				out.println();
				out.println();
			}
			// This indentation level is closed by the untab just before the class's closing brace.
			out.tab();
			out.println();
			
			out.println("YIFApi _api = null;");
			out.println("DocumentBuilderFactory _docBuilderFactory = null;");
			out.println("DocumentBuilder _docBuilder = null;");
			out.println("private static YFCLogCategory cat = YFCLogCategory.instance(" + _beanName + ".class); ");
			out.println();
			out.println("public " + _beanName + "() {");
			out.println("}");
			// Setting the JAXWS_DEBUG system property to true, in any letter case, turns on the
			// generated logging of translated XML and timings.
			out.println("static boolean _debug = false;");
			out.println("static {");			
			out.tab();
			out.println("if ( \"true\".equalsIgnoreCase(System.getProperty(\"JAXWS_DEBUG\") ) ) {");			
			out.tab();
			out.println("cat.info(\"Xapi JAX-WS DEBUGGING ENABLED. Initializing web-service: " + _beanName + "\");");
			out.println("_debug = true;");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.println();
			                        
			Iterator<MethodData> mditer = _methods.iterator();		
			while (mditer.hasNext()) {
				MethodData md = mditer.next();				
			
				writeMethod(md);
			}
		
			out.println();
			// The old format uses this helper to build the environment document from XBeanWSEnv,
			// setting only the fields that are not null.
			out.println("YFSEnvironment getEnvironmentFromXBeanWSEnv(XBeanWSEnv env) throws Exception {");
			out.tab();
			out.println("Document envDoc = createNewDocument();"); 
			out.println("envDoc.appendChild(envDoc.createElement(\"YFSEnvironment\"));");
			out.println("if ( env.getLoginId() != null  ) {");
			out.tab();
			out.println("envDoc.getDocumentElement().setAttribute(\"LoginID\",env.getLoginId());");
			out.untab();
			out.println("}");
			out.println("if ( env.getUserId() != null  ) {");
			out.tab();
			out.println("envDoc.getDocumentElement().setAttribute(\"userId\",env.getUserId());");
			out.untab();
			out.println("}");
			out.println("if ( env.getProgId() != null  ) {");
			out.tab();
			out.println("envDoc.getDocumentElement().setAttribute(\"progId\",env.getProgId());");
			out.untab();
			out.println("}");
			out.println("if ( env.getPassword() != null  ) {");
			out.tab();
			out.println("envDoc.getDocumentElement().setAttribute(\"password\",env.getPassword());");
			out.untab();
			out.println("}");
			out.println("if ( env.getTokenId() != null  ) {");
			out.tab();
			out.println("envDoc.getDocumentElement().setAttribute(\"tokenId\",env.getTokenId());");
			out.untab();
			out.println("}");
			out.println("return (InteropEnvStub)_api.createEnvironment(envDoc);");			
			out.untab();
			out.println("}");
			out.println();
			// The factory and builder are created on first use and kept in instance fields. Later
			// calls reuse them for every new document.
			out.println("private Document createNewDocument() throws Exception {");
			out.tab();
			out.println("if ( _docBuilderFactory == null ) {");
			out.tab();
			out.println("_docBuilderFactory = DocumentBuilderFactory.newInstance();");
			out.println("_docBuilderFactory.setNamespaceAware(true);");
			out.untab();
			out.println("}");
			out.println("if ( _docBuilder == null ) {");
			out.tab();
			out.println("_docBuilder = _docBuilderFactory.newDocumentBuilder();");
			out.untab();
			out.println("}");
			out.println("Document w3cdoc = _docBuilder.newDocument();");
			out.println("return w3cdoc;");			
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.flush();   	
	    	out.close();
		}
	
		/**
		 * The flag decides whether the generated method calls executeFlow or a named API method.
		 * The seven-argument form passes false.
		 */
		public void addMethod(String packageName, String apiName, String exposedName, String moduleCode, String inputBean, String outputBean, String marshalName, boolean isSDFService) {
			MethodData md = new MethodData(packageName, apiName, exposedName, moduleCode, inputBean, outputBean, marshalName);			
			if (isSDFService) {
				md.setIsSDFService();
			}
			_methods.add(md);
	
			imports.add(inputBean);
			imports.add(outputBean);
		}

		public void addMethod(String packageName, String apiName, String exposedName, String moduleCode, String inputBean, String outputBean, String marshalName) {
		    addMethod(packageName,apiName,exposedName,moduleCode,inputBean,outputBean,marshalName,false);
		}
		
		/**
		 * Writes one web method. It marshals the input bean to a DOM document, calls the API or
		 * flow, and unmarshals the result into the output bean unless that bean is void.
		 */
		private void writeMethod(MethodData md) {
			String inputBean = md._inputBean;
			String inputBeanPath = "void";
			// The context path is the bean's package, e.g.
			// a.b.documentation.yfs.getorderlist.input for class ...input.GetOrderList. A name
			// without a dot leaves "void".
			if (inputBean.indexOf(".") != -1) {
				inputBeanPath = inputBean.substring(0, inputBean.lastIndexOf("."));
			}
					
			String outputBean = md._outputBean;
			String outputBeanPath = "void";
			// A void output bean has no dot, so outputBeanPath stays "void" and the unmarshalling
			// block below is skipped.
			if (outputBean != null && outputBean.indexOf(".") != -1) {
				outputBeanPath = outputBean.substring(0, outputBean.lastIndexOf("."));
			}

			String apiName = md._apiName;
			String exposedName = md._exposedName;
			String moduleCode = md._moduleCode;
			out.println();
			// Each method takes two counter values. Starting from 0, the first method gets
			// ijc1/ojc1 with ijcLock2/ojcLock2, and the next gets ijc3/ojc3 with
			// ijcLock4/ojcLock4.
			String inputContextName = "ijc" + (++contextCounter);
			String outputContextName = "ojc" + contextCounter;
			String inputContextNameLock = "ijcLock" + (++contextCounter);
			String outputContextNameLock = "ojcLock" + contextCounter;
			out.println("static Object " + inputContextNameLock + ";");
			out.println("static Object " + outputContextNameLock + ";");
			out.println("static { " + inputContextNameLock + " = new Object(); }");
			out.println("static { " + outputContextNameLock + " = new Object(); }");			      
			out.println("static JAXBContext " + inputContextName + ";");
			out.println("static JAXBContext " + outputContextName + ";");
			out.println();
			out.println("@WebMethod(operationName = \"" + exposedName + "\")");			
			// The old format takes an XBeanWSEnv. The new format takes the environment bean
			// generated from the createenvironment input schema under xbeanNamespace.
			if ("true".equalsIgnoreCase(useoldformat)) {
				out.println("public " + outputBean + " " + exposedName + "(@WebParam(name = \"env\")XBeanWSEnv env, @WebParam(name = \"input\")" + inputBean
					+ " input ) throws XBeanWSException {");	
			} else {
				out.println("public " + outputBean + " " + exposedName + "(@WebParam(name = \"env\")com.obbenor." + xbeanNamespace + ".yfs.createenvironment.input.YFSEnvironment env, @WebParam(name = \"input\")" + inputBean
					+ " input ) throws XBeanWSException {");
			}
			out.tab();
			out.println("try {");
			out.tab();
			out.println("if ( env == null ) {");
			out.tab();
			out.println("throw new YFSException(\"Environment cannot be null.\",\"Environment cannot be null.\",\"Environment cannot be null.\");");
			out.untab();
			out.println("}");
			out.println("if ( input == null ) {");
			out.tab();
			out.println("throw new YFSException(\"Input bean cannot be null.\",\"Input bean cannot be null.\",\"Input bean cannot be null.\");");
			out.untab();
			out.println("}");
			out.println("long marshallStart = System.currentTimeMillis();");

			// The environment bean is marshalled through the shared context. The resulting
			// document is then passed to createEnvironment further down.
			if (!"true".equalsIgnoreCase(useoldformat)) {
			    out.println("synchronized(envInputContextNameLock){");
				out.tab();
				out.println("if (envInputContext == null ) {");
				out.tab();
				String envBeanPath = "com.obbenor." + xbeanNamespace + ".yfs.createenvironment.input";
				out.println("envInputContext = JAXBContext.newInstance( \"" + envBeanPath + "\");");
				out.untab();
				out.println("}");
				out.untab();
				out.println("}");	

				out.println("Marshaller envMarshaller = envInputContext.createMarshaller();");
				out.println("Document envDoc = createNewDocument();");
				out.println("envMarshaller.marshal( env ,envDoc);");
				out.println("if ( _debug ) {");
				out.tab();
				out.println("cat.info(\"Translated environment bean to XML: \");");
				out.println("cat.info(YFCDocument.getDocumentFor(envDoc));");
				out.untab();
				out.println("}");
			}
			
			// Each method's context is built once, on first call, under its own lock. Later calls
			// reuse it, since JAXBContext instances may be shared between threads.
			out.println("synchronized(" + inputContextNameLock + "){");
			out.tab();
			out.println("if (" + inputContextName + " == null ) {");
			out.tab();			
			out.println(inputContextName + " = JAXBContext.newInstance( \"" + inputBeanPath + "\");");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			
			out.println("Marshaller marshaller = " + inputContextName + ".createMarshaller();");
			out.println("Document w3cdoc = createNewDocument();");
			out.println("marshaller.marshal( input ,w3cdoc);");
			out.println("if ( _debug ) {");
			out.tab();
			out.println("cat.info(\"TIMING:  Marshall took:  \" + (System.currentTimeMillis() - marshallStart) + \" milliseconds \" );");
			out.untab();
			out.println("}");			
			
			out.println("long apiAndEnvInitStart = System.currentTimeMillis();");
			// The API handle is obtained once per endpoint instance and reused afterwards.
			out.println("if ( _api == null ) {");
			out.tab();
			out.println("_api = YIFClientFactory.getInstance().getApi(\"LOCAL\");");
			out.untab();
			out.println("}");
			if ("true".equalsIgnoreCase(useoldformat)) {
				out.println("YFSEnvironment envStub = getEnvironmentFromXBeanWSEnv(env);");
			} else {
			        out.println("YFSEnvironment envStub = _api.createEnvironment(envDoc);");
			}
			out.println("if ( _debug ) {");
			out.tab();
			out.println("cat.info(\"Translated input bean of type " + inputBean + "  to XML: \");");
			out.println("cat.info(YFCDocument.getDocumentFor(w3cdoc));");
            out.println("cat.info(\"TIMING:  API/ENV initialization took:  \" + (System.currentTimeMillis() - apiAndEnvInitStart) + \" milliseconds \" );");
			out.untab();
			out.println("}");
			out.println("long apiCallStart = System.currentTimeMillis();");			
			// For SDF services the flow is run by its service name. Otherwise the operation name
			// is emitted as a direct method call on YIFApi, so it must exist there.
			if (md._isSDFService) {
				out.println("Document outdoc = _api.executeFlow(envStub,\"" + apiName + "\",w3cdoc);");	
			} else {
				out.println("Document outdoc = _api." + apiName + "(envStub, w3cdoc);");
			}
			out.println("if ( _debug ) {");
			out.tab();			
            out.println("cat.info(\"TIMING:  API/Service took:  \" + (System.currentTimeMillis() - apiCallStart) + \" milliseconds \" );");
			out.untab();
			out.println("}");
			
			if (!"void".equals(outputBeanPath)) {


				// round-trip the output document through a string before unmarshalling
				out.println("long workAroundStart = System.currentTimeMillis();");
				// The namespace must equal the targetNamespace that preprocessXsdFile gave the
				// output schema. For services that schema took its api segment from the exposed
				// name, so _exposedName is used.
				if (!md._isSDFService) {
					out.println("outdoc.getDocumentElement().setAttribute(\"xmlns\",\"http://" + md._namespaceFromPackageNameOverride + "/" + xbeanNamespace + "/"
						+ moduleCode + "/" + apiName + "/output\");");
				} else {
					out.println("outdoc.getDocumentElement().setAttribute(\"xmlns\",\"http://" + md._namespaceFromPackageNameOverride + "/" + xbeanNamespace + "/"
							+ moduleCode + "/" + md._exposedName + "/output\");");		
				}
				out.println("YFCDocument youtdoc = YFCDocument.getDocumentFor(outdoc);");
				out.println("String outdocstring = youtdoc.toString();");
				out.println("if ( _debug ) {");
				out.tab();			
	            out.println("cat.info(\"Translating output XML to bean: \");");
	            out.println("cat.info(outdocstring);");
				out.untab();
				out.println("}");
				// Setting xmlns as an attribute does not move existing DOM elements into that
				// namespace. Re-parsing the serialised text with the namespace-aware builder puts
				// them there, so JAXB can match the root element.
				out.println("CharArrayReader reader = new CharArrayReader(outdocstring.toCharArray());");
				out.println("InputSource is = new InputSource(reader);");
				out.println("synchronized(_docBuilder) {");
				out.tab();
				out.println("outdoc = _docBuilder.parse(is);\t");
				out.untab();
				out.println("}");
				out.println("if ( _debug ) {");
				out.tab();
	            out.println("cat.info(\"TIMING:  Unmarshall-workaround took:  \" + (System.currentTimeMillis() - workAroundStart) + \" milliseconds \"  );");
				out.untab();
				out.println("}");
				out.println("long createJAXBContextStartTime = System.currentTimeMillis();");				

				out.println("synchronized(" + outputContextNameLock + "){");
				out.tab();
				out.println("if (" + outputContextName + " == null ) {");
				out.tab();
                out.println("cat.info(\"Creating JAXBContext for " + outputBeanPath + "\");");
				out.println(outputContextName + " = JAXBContext.newInstance( \"" + outputBeanPath + "\");");
				out.untab();
				out.println("} else {");
				out.tab();
	            out.println("cat.info(\"Using cached JAXBContext for " + outputBeanPath + "\");");
				out.untab();
				out.println("}");
				out.untab();
				out.println("}");
				out.println("long createUnmarshallerStartTime = System.currentTimeMillis();");
				out.println("if ( _debug ) {");
				out.tab();
	            out.println("cat.info(\"TIMING:  Creation of JAXBContext took:  \" + (createUnmarshallerStartTime - createJAXBContextStartTime) + \" milliseconds \"  );");
				out.untab();
				out.println("}");				
				out.println("Unmarshaller unmarshaller = " + outputContextName + ".createUnmarshaller();");
				out.println("long performUnmarshallStartTime = System.currentTimeMillis();");
				out.println("if ( _debug ) {");
				out.tab();
	            out.println("cat.info(\"TIMING:  Creation of unmarshaller took:  \" + (performUnmarshallStartTime - createUnmarshallerStartTime) + \" milliseconds \"  );");
				out.untab();
				out.println("}");								
				// The cast assumes the unmarshalled root is the output bean class itself, not a
				// JAXBElement wrapper.
				out.println(outputBean + " apiReturn = (" + outputBean + ") unmarshaller.unmarshal(outdoc);");
				out.println("if ( _debug ) {");
				out.tab();
	            out.println("cat.info(\"TIMING:  Unmarshall took:  \" + (System.currentTimeMillis() - performUnmarshallStartTime) + \" milliseconds \"  );");
				out.untab();
				out.println("}");
				out.println("return apiReturn;");
			}
			out.untab();
			// Both catch blocks wrap the failure in XBeanWSException. Only the general branch
			// copies the original stack trace onto the wrapper.
			out.println("} catch (YFSException e ) {");
			out.tab();
			out.println("XBeanWSException wse = new XBeanWSException(e);");
			out.println("System.out.println(\"Caught YFSException.  Converted to XBeanWSException\");");
			out.println("e.printStackTrace();");
			out.println("throw wse;");
			out.untab();			
			out.println("} catch (Exception e ) {");
			out.tab();
			out.println("XBeanWSException wse = new XBeanWSException(e);");		
			out.println("wse.setStackTrace(e.getStackTrace());");
			out.println("System.out.println(\"Caught Exception.  Converted to XBeanWSException\");");
			out.println("e.printStackTrace();");
			out.println("throw wse;");
			out.untab();
			out.println("}");
			out.untab();						
			out.println();
			out.println("}");
		}
	
		/**
		 * Holds one operation's names and bean classes for writeMethod. The package is stored only
		 * in reversed form for namespace building.
		 */
		private class MethodData {
			String _apiName = null;
			String _exposedName = null;
			String _moduleCode = null;
			String _inputBean = null;
			String _outputBean = null;
			String _marshalName = null;
			boolean _isSDFService = false;
			String _namespaceFromPackageNameOverride = "";
	
			MethodData(String packageName, String apiName, String exposedName, String moduleCode, String inputBean, String outputBean, String marshalName) {
				_apiName = apiName;
				_exposedName = exposedName;
				_moduleCode = moduleCode;
				_inputBean = inputBean;
				_outputBean = outputBean;
				_marshalName = marshalName;
	
				// Same reversal as preprocessXsdFile, e.g. a.b.c gives c.b.a, so the generated
				// xmlns matches the rewritten schema's targetNamespace.
				StringTokenizer st = new StringTokenizer(packageName, ".");
				StringBuffer sb = new StringBuffer();
	
				boolean first = true;
				while (st.hasMoreTokens()) {
					if (first) {
						sb.insert(0, st.nextToken());
						first = false;
					} else {
						sb.insert(0, st.nextToken() + ".");
					}
				}
	
				_namespaceFromPackageNameOverride = sb.toString();	
			}
			
			void setIsSDFService() {
				this._isSDFService = true;
			}
		}
	}

	public String getAppServer() {
		return appserver;
	}

	public void setAppServer(String appserver) {
		this.appserver = appserver;
	}
	
	/**
	 * The value is lower-cased because it becomes a package segment of the derived bean class
	 * names as well as part of the namespaces.
	 */
	public void setXBeanNameSpace(String namespace) {
		this.xbeanNamespace = namespace.toLowerCase();
	}
	public String getXBeanNameSpace() {
		return this.xbeanNamespace;
	}
	
	public String getLocalScoping() {
		return localScoping;
	}

	public void setLocalScoping(String localScoping) {
		this.localScoping = localScoping;
	}
	
	public String getAlwaysAnnotateClassNames() {
		return this.alwaysAnnotateClassNames;
	}
	
	public void setAlwaysAnnotateClassNames(String alwaysAnnotateClassNames) {
		this.alwaysAnnotateClassNames = alwaysAnnotateClassNames;
	}
	
    public String getServiceXsdPath() {
        return serviceXsdPath;
    }

    public void setServiceXsdPath(String serviceXsdPath) {
        this.serviceXsdPath = serviceXsdPath;
    }

    public void setSuppressJaxwsHandlers(String suppressJaxwsHandlers) {
        this.suppressJaxwsHandlers = suppressJaxwsHandlers;
    }

    public String getSuppressJaxwsHandlers() {
        return suppressJaxwsHandlers;
    }
    
    public String getUpdateWsdl() {
        return updateWsdl;
    }

    public void setUpdateWsdl(String updateWsdl) {
        this.updateWsdl = updateWsdl;
    }    
    
    public String getJboss6() {
    	return jboss6;
    }
    
    public void setJboss6(String jboss6) {
    	this.jboss6 = jboss6;
    }
    
	public String getUseoldformat() {
		return this.useoldformat;
	}
	
	public void setUseoldformat(String useoldformat) {
		this.useoldformat = useoldformat;
	}
	
	public String getCasesensitiveapis() {
		return casesensitiveapis;
	}

	public void setCasesensitiveapis(String casesensitiveapis) {
		this.casesensitiveapis = casesensitiveapis;
	}
}
