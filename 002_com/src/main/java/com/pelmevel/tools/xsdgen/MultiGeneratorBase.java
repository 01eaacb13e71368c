/*
 * Generates a set of per-file artifacts (DTD, HTML, sample, security, template, xmlstruct and XSD
 * text) and cross-file lookup outputs from a directory of input XML files. The settings a subclass
 * returns are turned once, lazily, into a shared Params that holds output directories and
 * generator instances. processFile loads each input together with any matching xmlstruct and
 * import companion files, builds a RootModel and writes that file's outputs, while feeding
 * accumulating outputs through processModel. finishProcessing writes the accumulated lookup and
 * summary files, so it belongs after the last processFile call. A failure inside one file's
 * processing is reported through the listener's endFile instead of being thrown.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.xsdgen.model.AttributeFactResolver;
import com.pelmevel.tools.xsdgen.model.DevXMLLoader;
import com.pelmevel.tools.xsdgen.model.ModelErrorListener;
import com.pelmevel.tools.xsdgen.model.ModelFactory;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class MultiGeneratorBase {

	
	/**
	 * Settings a subclass supplies through getInputParams. A null output directory turns that
	 * output off. entityXMLDir must be set, because initParams calls getAbsolutePath on it. An
	 * outputMap entry whose config has no output directory is ignored.
	 */
	public static class InputParams {

		public File dtdOutDir = null;
		public File xsdOutDir = null;
		public File xmlstructOutDir = null;
		public File htmlOutDir = null;
		public File sampleOutDir = null;
		public File securityOutDir = null;
		public File templateOutDir = null;
		public File apifactOutDir = null;
		public File indexdataOutDir = null;
		public File apimetaOutDir = null;

		public Map<OutputType, OutputConfig> outputMap = new EnumMap<OutputType, OutputConfig>(OutputType.class);

		public File xmlstructInDir = null;
		public File importDir = null;
		public File dataTypesXML = null;
		public File entityXMLDir = null;
		public String dtdExtn = null;
		public boolean importXSDTypes = true;
		public boolean generateTargetNamespace = true;
		public boolean fullCompatibility = false;
		
		public File apiIndexOutDir = null;

	}
	
	/**
	 * Settings resolved by initParams, plus the generator instances. Each generator field is
	 * non-null only when its matching directory is set, and processFile tests the directory rather
	 * than the instance.
	 */
	protected static class Params {

		public File dtdOutDir = null;
		public File xsdOutDir = null;
		public File xmlstructOutDir = null;
		public File htmlOutDir = null;
		public File sampleOutDir = null;
		public File securityOutDir = null;
		public File templateOutDir = null;
		public File apifactOutDir = null;
		public File indexdataOutDir = null;
		public File apimetaOutDir = null;
		public File restmetaOutDir = null;
		public Map<OutputType, OutputConfig> outputMap = new EnumMap<OutputType, OutputConfig>(OutputType.class);

		public File xmlstructInDir = null;
		public File xmlstructImportDir = null;

		public DTDOutput dtdOutput = null;
		public HTMLOutput htmlOutput = null;
		public XSDOutput xsdOutput = null;
		public TemplateXMLOutput templateOutput = null;
		public SecurityXMLOutput securityOutput = null;
		public ApiFactOutput apifactOutput = null;
		public IndexLookupOutput indexdataOutput = null;
		public ApiMetaOutput apimetaOutput = null;
		public SampleXMLOutput sampleOutput = null;

		public ModelFactory factory = null;
		public YFCElement dtElem = null;

		public boolean createXSDDataTypesFile = true;
		public boolean generateTargetNamespace = true;
		public String dtdExtn = null;
		
		public File apiIndexOutDir = null;
		public ApiIndexLookupOutput apiIndexLookupOutput = null;
		
		
	}
	
	/**
	 * Passed to AttributeFactResolver as one of the places it looks in.
	 */
	private final File inputDir;
	
	
	protected MultiGeneratorBase(File inputDir) {
		this.inputDir = inputDir;
	}

	
	/**
	 * Created on the first getParams call and reused for the rest of the run; it is assigned
	 * inside the synchronized block in getParams.
	 */
	private Params _params = null;
	
	/**
	 * The first call builds Params, registers a model error listener that turns factory callbacks
	 * into warnings on the subclass listener, and fills xmlstructSet and importSet. If initParams
	 * throws, _params stays null and the next call tries again. If doLocalInit throws, _params is
	 * already assigned, so later calls return it without scanning again.
	 */
	protected final Params getParams() {
		synchronized(this) {
			if (_params == null) {
				_params = initParams(getInputParams());
				_params.factory.addErrorListener(new ModelErrorListener() {				
					@Override
					public void entityNotFound(String entityName, String tagName, String attrName) {
						String msg = "Cannot find entity '" + entityName + "' for attribute '" + tagName + "." + attrName + "'";
						getListener().warn(msg);
					}
					@Override
					public void attributeNotFound(String tagName, String attrName) {
						String msg = "Cannot find attribute: " + tagName + "." + attrName;
						getListener().warn(msg);
					}

					@Override
					public void warn(String message) {
						getListener().warn(message);
					}
				});				
				doLocalInit(_params);
			}
		}
		return _params;
	}
	
	protected abstract InputParams getInputParams();
	
	/**
	 * Loads the data type XML, either from dataTypesXML or from YFCDataTypeManager's no-argument
	 * default, and throws a RuntimeException if that fails or yields null. It parses the data
	 * types into the repository from YFCDataTypeRepository.getInstance, derives the XSD data type
	 * element, and builds the ModelFactory and fact resolver. Then, for each output directory that
	 * is set, it creates the directory with mkdirs and instantiates the generator.
	 */
	protected Params initParams(InputParams inParams) {
		Params params = new Params();
		String entityRepos = inParams.entityXMLDir.getAbsolutePath();
		YFCDocument dataTypeDoc = null;
		
		if (!YFCCommon.isVoid(inParams.dataTypesXML)) {
			try {
				dataTypeDoc = new YFCDataTypeManager().getDataTypeXML(inParams.dataTypesXML.getAbsolutePath());
			} catch (Exception e) {
				throw new RuntimeException("Cannot load data type file " + inParams.dataTypesXML, e);
			}
		}else
			dataTypeDoc = new YFCDataTypeManager().getDataTypeXML();
	
		if(dataTypeDoc==null)
			throw new RuntimeException("Cannot load YFSDataTypes from /template/api");

		YFCElement dataTypes = dataTypeDoc.getDocumentElement();
		YFCDataTypeRepository dataTypeRepository = YFCDataTypeRepository.getInstance();
		// Fills the repository object returned by getInstance, not something held only in Params.
		dataTypeRepository.parse(dataTypes);

		YFCElement dtElem = XSDDataTypeGenerator.getXSDDataType(dataTypes);
		params.dtElem = dtElem;

		EntityRepository entityRepository =  EntityRepository.getEntityRepositoryFor(entityRepos);
		params.factory = new ModelFactory(entityRepository, inParams.fullCompatibility);
		params.factory.setFactResolver(new AttributeFactResolver(entityRepository, inputDir, inParams.xmlstructInDir, inParams.importDir));

		if (inParams.dtdOutDir != null) {
			params.dtdOutDir = inParams.dtdOutDir;
			params.dtdOutDir.mkdirs();
			params.dtdOutput = new DTDOutput();
			// A null dtdExtn falls back to ".dtd". Because it has a dot, getFileName turns
			// "Order.xml" into "Order.dtd".
			params.dtdExtn = inParams.dtdExtn == null ? ".dtd" : inParams.dtdExtn;
		}

		if (inParams.htmlOutDir != null) {
			params.htmlOutDir = inParams.htmlOutDir;
			params.htmlOutDir.mkdirs();
			params.htmlOutput = new HTMLOutput();
		}
		
		if (inParams.xsdOutDir != null) {
			params.xsdOutDir = inParams.xsdOutDir;
			params.xsdOutDir.mkdirs();
			params.xsdOutput = new XSDOutput();
			params.createXSDDataTypesFile = inParams.importXSDTypes;
			params.generateTargetNamespace = inParams.generateTargetNamespace;
		} else {
			// Without XSD output there is no xsdOutDir, so processXSDDataTypes must not write
			// datatypes.xsd.
			params.createXSDDataTypesFile = false;
		}

		if (inParams.sampleOutDir != null) {
			params.sampleOutDir = inParams.sampleOutDir;
			params.sampleOutDir.mkdirs();
			params.sampleOutput = new SampleXMLOutput();
		}

		if (inParams.templateOutDir != null) {
			params.templateOutDir = inParams.templateOutDir;
			params.templateOutDir.mkdirs();
			params.templateOutput = new TemplateXMLOutput();
		}

		if (inParams.securityOutDir != null) {
			params.securityOutDir = inParams.securityOutDir;
			params.securityOutDir.mkdirs();
			params.securityOutput = new SecurityXMLOutput();
		}
		
		if (inParams.apifactOutDir != null) {
			params.apifactOutDir = inParams.apifactOutDir;
			params.apifactOutDir.mkdirs();
			params.apifactOutput = new ApiFactOutput();
		}
		if (inParams.indexdataOutDir != null) {
			params.indexdataOutDir = inParams.indexdataOutDir;
			params.indexdataOutDir.mkdirs();
			params.indexdataOutput = new IndexLookupOutput(false);
		}

		if (inParams.apimetaOutDir != null) {
			params.apimetaOutDir = inParams.apimetaOutDir;
			params.apimetaOutDir.mkdirs();
			params.apimetaOutput = new ApiMetaOutput(false);
		}
		
		
		// Only configs that have a directory are copied. Each copy then gets its own generator
		// instances from createInstance, and the caller's config objects keep none.
		for(Map.Entry<OutputType, OutputConfig> entry : inParams.outputMap.entrySet()) {
			OutputConfig cfg = entry.getValue();
			if(cfg.getOutputDir()!=null) {
				OutputConfig newCfg = cfg.clone();
				params.outputMap.put(entry.getKey(), newCfg);
				newCfg.getOutputDir().mkdirs();
				newCfg.createInstance();
			}
		}
		
		if (inParams.xmlstructOutDir != null) {
			params.xmlstructOutDir = inParams.xmlstructOutDir;
			params.xmlstructOutDir.mkdirs();
		}

		if (inParams.xmlstructInDir != null) {
			params.xmlstructInDir = inParams.xmlstructInDir;
			// Sets state on the loader object returned by getInstance, which getDevXML uses in
			// processFile.
			DevXMLLoader.getInstance().setDefaultXmlStructInDir(params.xmlstructInDir);
		}

		if (inParams.importDir != null) {
			params.xmlstructImportDir = inParams.importDir;
			DevXMLLoader.getInstance().setImportDir(params.xmlstructImportDir);
		}
		
		if (inParams.apiIndexOutDir != null) {
			params.apiIndexOutDir = inParams.apiIndexOutDir;
			params.apiIndexOutDir.mkdirs();
			params.apiIndexLookupOutput = new ApiIndexLookupOutput();
		}
		
		return params;
	}

	
	protected abstract void prepareDevXML(YFCDocument doc, File inFile);
	protected abstract GeneratorStatusListener getListener();
	
	/**
	 * Steps, in order: find the companion files, call startFile, load the dev XML, apply the
	 * subclass's prepareDevXML hook, build the model, then produce each enabled output. getParams
	 * and the companion lookups run before startFile and outside the try, so their exceptions
	 * propagate and endFile is not called. Any later exception, including the YFCException from
	 * writeFile, is caught and passed to endFile. Outputs written before the failure stay on disk.
	 */
	public void processFile(File inFile) {
		Params params = getParams();
		File xmlstructFile = getXMLStructFile(inFile);
		File xmlstructImportFile = getXMLStructImportFile(inFile);
		getListener().startFile(inFile);
		Exception ex = null;
		try {
			String name = inFile.getName();
			YFCDocument inDoc = DevXMLLoader.getInstance().getDevXML(inFile, xmlstructFile,xmlstructImportFile);
			prepareDevXML(inDoc, inFile);
			RootModel rootModel = params.factory.getModel(inDoc);
			String output = null;
			File outFile = null;
			if (params.dtdOutDir != null) {
				output = params.dtdOutput.getDTD(rootModel);
				outFile = new File(params.dtdOutDir, getFileName(name, params.dtdExtn));
				writeFile(outFile, output);
			}
			if (params.htmlOutDir != null) {
				// The HTML generator is also given the matching XSD name, for example "Order.xsd"
				// for "Order.xml".
				output = params.htmlOutput.getHTML(rootModel, inFile, getFileName(name, "xsd"), params.dtElem);
				outFile = new File(params.htmlOutDir, getFileName(name, "html"));
				writeFile(outFile, output);
			}
			if (params.sampleOutDir != null) {
				output = params.sampleOutput.getXML(rootModel).getString();
				// Sample, template and xmlstruct outputs keep the input file name unchanged.
				outFile = new File(params.sampleOutDir, name);
				writeFile(outFile, output);
			}
			if (params.securityOutDir != null) {
				output = params.securityOutput.getXML(rootModel).getString();
				// For example "ABC_Order.xml" is written as "Order.xml".
				outFile = new File(params.securityOutDir, getSecurityFileName(name));
				writeFile(outFile, output);
			}
			if (params.templateOutDir != null) {
				output = params.templateOutput.getXML(rootModel).getString();
				outFile = new File(params.templateOutDir, name);
				writeFile(outFile, output);
			}
			if (params.xmlstructOutDir != null) {
				output = XMLStructOutput.getXML(rootModel).getString();
				outFile = new File(params.xmlstructOutDir, name);
				writeFile(outFile, output);
			}

			if (params.xsdOutDir != null) {
				XSDOutput.Params xsdParams = new XSDOutput.Params();
				xsdParams.importDataTypes = params.createXSDDataTypesFile;
				// When target namespaces are off, the XSD also forces the default namespace. The
				// data type namespace reference is cleared only if datatypes.xsd is not imported
				// either.
				if (!params.generateTargetNamespace) {
					if (!params.createXSDDataTypesFile) {
						xsdParams.dataTypeNSRef = null;
					}
					xsdParams.disableTargetNamespace = true;
					xsdParams.forceDefaultNamespace = true;
				}
				output = params.xsdOutput.getXML(xsdParams, rootModel, getFileName(name, "xsd"), params.dtElem)
						.getString();
				outFile = new File(params.xsdOutDir, getFileName(name, "xsd"));
				writeFile(outFile, output);
			}
			// These outputs only collect data here; finishProcessing writes their files.
			if (params.apifactOutDir != null) {
				params.apifactOutput.processModel(name, rootModel);
			}
			if (params.indexdataOutDir != null) {
				params.indexdataOutput.processModel(name, rootModel);
			}

			if (params.apimetaOutDir != null) {
				params.apimetaOutput.processModel(name, rootModel);
			}
			
			if (params.apiIndexOutDir != null) {
				params.apiIndexLookupOutput.processModel(name, rootModel);
			}
			
			// A summary instance collects across files. A detail instance writes one file per
			// input, and only when it returns non-null output, using the file name it chooses.
			for(OutputConfig cfg : params.outputMap.values()) {
				if(cfg.getSummaryInstance()!=null)
					cfg.getSummaryInstance().processModel(name, rootModel);
				
				if(cfg.getDetailInstance() != null) {
					output =  cfg.getDetailInstance().getOutput(name, rootModel);
					if(output != null) {
						String fileName = cfg.getDetailInstance().getDetailFileName(name); 
						outFile = new File(cfg.getOutputDir(), fileName);
						writeFile(outFile, output);
					}
						
				}
			}

		} catch (Exception e) {
			ex = e;
		}		
		getListener().endFile(inFile, ex);
	}
	
	/**
	 * Writes fixed file names into each enabled lookup directory. Nothing here is caught, so a
	 * YFCException from writeFile stops the remaining writes.
	 */
	public void finishProcessing() {
		Params params = getParams();
		
		if (params.apifactOutDir != null) {
			String output = params.apifactOutput.getXML();
			File outFile = new File(params.apifactOutDir, "apifactlookup.xml");
			writeFile(outFile, output);
			output = params.apifactOutput.getEntityFactXML(params.factory.getEntityRepository());
			outFile = new File(params.apifactOutDir, "entityfactlookup.xml");
			writeFile(outFile, output);
		}

		if (params.indexdataOutDir != null) {
			String output = params.indexdataOutput.getXML();
			File outFile = new File(params.indexdataOutDir, "apiIndexerData.xml");
			writeFile(outFile, output);
		}

		if (params.apimetaOutDir != null) {
			String output = params.apimetaOutput.getXML();
			File outFile = new File(params.apimetaOutDir, "apiMetadata.xml");
			writeFile(outFile, output);
		}
		
		for(OutputConfig cfg : params.outputMap.values()) {
			if(cfg.getSummaryInstance()!=null) {
				String output = cfg.getSummaryInstance().getSummaryData();
				if(output!=null) {
					String fileName = cfg.getSummaryInstance().getSummaryFileName();
					File outFile = new File(cfg.getOutputDir(), fileName);
					writeFile(outFile, output);
				}
			}
		}

		if (params.apiIndexOutDir != null) {
			String output = params.apiIndexLookupOutput.getXML();
			File outFile = new File(params.apiIndexOutDir, "apiIndexLookup.xml");
			writeFile(outFile, output);
		}
}

	/**
	 * Writes datatypes.xsd only when XSD output is enabled and importXSDTypes was true, because
	 * initParams forces createXSDDataTypesFile to false otherwise.
	 */
	public void processXSDDataTypes() {
		Params params = getParams();
		if (params.createXSDDataTypesFile) {
			String output = params.dtElem.getString();
			File outFile = new File(params.xsdOutDir, "datatypes.xsd");
			writeFile(outFile, output);
		}
	}
	
	
	/**
	 * Replaces or appends an extension. ("Order.xml", "xsd") drops the 3 characters "xml" and
	 * keeps the dot, giving "Order.xsd". ("Order.xml", ".dtd") drops ".xml", giving "Order.dtd".
	 * ("Order", "html") gives "Order.html". The match is case-sensitive, so "Order.XML" becomes
	 * "Order.XML.xsd".
	 */
	public static  String getFileName(String baseName, String extnName) {
		if (baseName.endsWith(".xml")) {
			if (extnName.indexOf('.') == -1)
				return baseName.substring(0, baseName.length() - 3) + extnName;
			else
				return baseName.substring(0, baseName.length() - 4) + extnName;
		}
		if (extnName.indexOf('.') == -1) {
			return baseName + "." + extnName;
		}
		return baseName + extnName;
	}

	/**
	 * Overwrites any existing file, using FileWriter's default charset. An IOException is wrapped
	 * in a YFCException.
	 */
	protected void writeFile(File outfile, String data) {
		try {
			FileWriter writer = new FileWriter(outfile);
			writer.write(data);
			writer.close();
		} catch (IOException e) {
			throw new YFCException(e);
		}

	}

	/**
	 * Plain file names, not directories, found directly in xmlstructInDir and the import
	 * directory. doLocalInit fills them once, and the lookups below match candidate names against
	 * them.
	 */
	private Set xmlstructSet = new HashSet();
	private Set importSet = new HashSet();

	private void doLocalInit(Params params) {

		if (params.xmlstructInDir != null) {
			File[] files = params.xmlstructInDir.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					return pathname.isFile();
				}
			});
			// listFiles returns null when the path is missing or is not a readable directory. That
			// case is reported as a wrapped FileNotFoundException.
			if (files == null) {
				throw new RuntimeException(new FileNotFoundException(params.xmlstructInDir.getAbsolutePath()));
			}
			for (int i = 0; i < files.length; i++) {
				xmlstructSet.add(files[i].getName());
			}
		}

		if (params.xmlstructImportDir != null) {
			File[] files = params.xmlstructImportDir.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					return pathname.isFile();
				}
			});
			if (files == null) {
				throw new RuntimeException(new FileNotFoundException(params.xmlstructImportDir.getAbsolutePath()));
			}
			for (int i = 0; i < files.length; i++) {
				importSet.add(files[i].getName());
			}

		}
	}

	/**
	 * Returns null when there is no xmlstruct directory or no name matches. "X_Y_Order.xml" tries
	 * "X_Y_Order.xml", then "Y_Order.xml", then "Order.xml", and the first name present in
	 * xmlstructSet wins.
	 */
	private File getXMLStructFile(File xmlFile) {
		Params params = getParams();
		File xmlstructFile = null;
	
		if (params.xmlstructInDir != null) {
			String name = xmlFile.getName();
			// strip leading '_'-separated prefixes until a known xmlstruct file name matches
			int pos = name.indexOf('_');		
			// The pos+1 check stops before a trailing underscore would leave an empty name, so
			// "Order_" is tested only as itself.
			while (xmlstructSet.contains(name) == false && pos >= 0&&pos+1<name.length()) {
				name = name.substring(pos+ 1);
				pos = name.indexOf('_');
			}
			if (xmlstructSet.contains(name)) {
				xmlstructFile = new File(params.xmlstructInDir, name);				
			}
		}
		return xmlstructFile;
	}
	
	/**
	 * Follows the same prefix-stripping rule as getXMLStructFile, but uses importSet and the
	 * import directory, and returns null when neither is available or no name matches.
	 */
	private File getXMLStructImportFile(File xmlFile) {
		Params params = getParams();
		File xmlstructFile = null;

		if (params.xmlstructImportDir != null) {
			String name = xmlFile.getName();
			
			// strip leading '_'-separated prefixes until a known import file name matches
			int pos = name.indexOf('_');		
			while (importSet.contains(name) == false && pos >= 0&&pos+1<name.length()) {
				name = name.substring(pos+ 1);
				pos = name.indexOf('_');
			}
			if (importSet.contains(name)) {
				xmlstructFile = new File(params.xmlstructImportDir, name);
			}
		}
		return xmlstructFile;
	}

	/**
	 * Drops everything up to and including the first underscore only: "A_B_C.xml" gives "B_C.xml".
	 * A name with no underscore is returned as is.
	 */
	private String getSecurityFileName(String name) {
		int pos = name.indexOf('_');
		if(pos>-1)
			return name.substring(pos+1, name.length());
		return name;
	}
	
}
