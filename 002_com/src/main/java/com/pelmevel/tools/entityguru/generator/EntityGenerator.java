/*
 * Drives code and script generation from the command line: callable parses dash options, loads
 * data types and entity definitions into a repository, validates it, and then branches on the AC
 * action. "scripts" compares an optional old repository (OED) with the current one through a
 * database-specific schema generator; "dbclasses", the default, runs class, bean, DBI, history,
 * sample XML and search index generators per entity; "sampleXML" writes one sample document; and
 * "report" runs a visitor class named by RC. callable must run before the private generate
 * helpers, because it sets the output directory, DBI directory, module directory map and
 * parsedOptions that they and extractDbName read.
 */
package com.pelmevel.tools.entityguru.generator;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGen_SQLSERVER;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_DB2;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_INFORMIX;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_MYSQL;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_ORACLE;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.tools.util.Generator;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.rtbuild.MergeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * This class will call a specific entity Generator and generates the code based
 * on the parameters. Each Entity machinery has been created as a part of this
 * code generator
 * 
 * 1. Interface for Entity 2. Entity Definition class. 3. DBClassObject Class 4.
 * History Class 5. Entity Bean Object 6. DBI File.
 */
public class EntityGenerator extends Generator
{
	/**
	 * Used only to log a debug line once the LL option has set up logging and verbose output is
	 * on.
	 */
	private static YFCLogCategory cat = YFCLogCategory
			.instance((EntityGenerator.class));

	public EntityGenerator()
	{

	}

	/**
	 * Takes its shared generator state from the given Generator through the superclass
	 * constructor.
	 */
	public EntityGenerator(Generator gen)
	{
		super(gen);
	}

	/**
	 * Only the repository is set here; the output directories stay null until setOutputDir and
	 * setDBIOutputDir are called.
	 */
	public EntityGenerator(EntityRepository er)
	{
		setEntityRepository(er);
	}

	/**
	 * A relationship makes the entity a child only when its own entity name equals the entity's
	 * name; many-to-many and blob-reference relationships never make it a child.
	 */
	protected boolean isChild(Entity entity, RelationShip rs)
	{
		if (rs instanceof ManyToManyRelationShip)
		{
			return false;
		}
		if (rs.isBlobReference())
		{
			return false;
		}
		return rs.getEntityName().equals(entity.getName());
	}

	/**
	 * Many-to-many and blob-reference relationships count as parent for every entity; otherwise
	 * the foreign entity name must match. A void foreign entity throws a YFCException naming the
	 * entity, so the foreign entity must be set before this is asked.
	 */
	protected boolean isParent(Entity entity, RelationShip rs)
	{
		if (rs instanceof ManyToManyRelationShip)
		{
			return true;
		}
		if (rs.isBlobReference())
		{
			return true;
		}
		if (YFCCommon.isVoid(rs.getForeignEntity()))
		{
			throw new YFCException("Invalid foreign entity : "
					+ rs.getForeignEntity()
					+ " specified in relationship for Entity : "
					+ entity.getName());
		}
		return rs.getForeignEntity().equals(entity.getName());
	}

	/**
	 * These strings are compared with equalsIgnoreCase against the DB option, so the mixed case of
	 * MYSQL does not matter; SQL_SERVER and SQLSERVER both select the same generator.
	 */
	public final String SQL_SERVER = "SQL_SERVER";

	public final String SQLSERVER = "SQLSERVER";

	public final String ORACLE = "ORACLE";

	public final String DB2 = "DB2";
	
	public final String MYSQL = "MySQL";
	
	public final String INFORMIX = "INFORMIX";


	/**
	 * Target directory for schema scripts, taken from OUTDIR or "./" in callable and handed to the
	 * script generator as "OutputDirectory".
	 */
	private File outDir = null;

	/**
	 * The DBI option is on when the key is present and Utils.isFalse rejects its value; a missing
	 * key means off.
	 */
	private static boolean isDBIOption(Map options)
	{
		String val = (String) options.get("DBI");
		return (val != null && !Utils.isFalse(val));
	}

	/**
	 * Runs only for entities with history or hang-off entities, and writes the history DB home and
	 * history base class, plus a HISTORY-mode impl class when the DBI option is on or the entity
	 * is a hang-off.
	 */
	private void generateHistoryFor(EntityRepository er, String entityName,
			Map options, boolean generateForUpgrade) throws Exception
	{
		Entity entity = er.getEntity(entityName);
		if (entity.isHasHistory() || entity.isHangOff())
		{
			// This flips the shared entity into history mode, and generateEntityFor,
			// generateBeanFor and generateDBIFor return early for history entities, so this method
			// must run after them for the same entity.
			entity.setHistory(true);
			if (isDBIOption(options) || entity.isHangOff())
			{
				generateImplClass(true, er, entity, options, generateForUpgrade);
			}
			generateHistoryDBHome(er, entity, options);
			generateHistoryBase(er, entity, options, generateForUpgrade);
		}

	}

	/**
	 * Writes under the main output directory using the entity's own module and the upgrade flag.
	 */
	private void generateHistoryBase(EntityRepository er, Entity entity,
			Map options, boolean generateForUpgrade) throws Exception
	{
		EntityHistoryClassGenerator ehg = new EntityHistoryClassGenerator(er,
				entity);
		ehg.setUpgrade(generateForUpgrade);
		ehg.setBaseDir(getOutputDir());
		ehg.setModule(entity.getModule());
		ehg.generate();
	}

	/**
	 * Unlike the base class generator, the module comes from the M option, so it is null when M
	 * was not given.
	 */
	private void generateHistoryDBHome(EntityRepository er, Entity entity,
			Map options) throws Exception
	{
		EntityHistoryDBHomeGenerator ehg = new EntityHistoryDBHomeGenerator(er,
				entity);
		ehg.setBaseDir(getOutputDir());
		ehg.setModule((String) options.get("M"));
		ehg.generate();
	}

	/**
	 * Protected factory so a subclass can supply its own impl generator; getEntityDbiGenerator
	 * below does the same for DBI generators.
	 */
	protected EntityImplGenerator getEntityImplGenerator(EntityRepository er,
			Entity entity)
	{
		return new EntityImplGenerator(er, entity);
	}

	/**
	 * Runs one impl generator per directory from getDBIOutputDirs, so a module mapped by
	 * MODULESPEC gets its own copy besides the default DBI directory; the history flag picks
	 * HISTORY or NORMAL mode.
	 */
	private void generateImplClass(boolean history, EntityRepository er,
			Entity entity, Map options, boolean generateForUpgrade)
			throws Exception
	{
		for (String dir : getDBIOutputDirs(entity))
		{
			EntityImplGenerator eml = getEntityImplGenerator(er, entity);
			eml.setUpgrade(generateForUpgrade);
			eml.setBaseDir(dir);
			eml.setModule(entity.getModule());
			if (history)
			{
				eml.setMode("HISTORY");
			}
			else
			{
				eml.setMode("NORMAL");
			}
			eml.generate();
		}
	}

	protected EntityDbiGenerator getEntityDbiGenerator(EntityRepository er,
			Entity entity)
	{
		return new EntityDbiGenerator(er, entity);
	}

	/**
	 * Throws for an unknown entity name, returns at once for history entities, and otherwise
	 * writes DBI files only for hang-off entities or when the DBI option is on.
	 */
	private void generateDBIFor(EntityRepository er, String entityName,
			Map options, boolean generateForUpgrade) throws Exception
	{
		Entity entity = er.getEntity(entityName);
		if (entity == null)
		{
			throw new IllegalArgumentException("Unknown Entity");
		}
		if (entity.isHistory())
		{
			return;
		}
		if (entity.isHangOff() || isDBIOption(options))
		{
			for (String dir : getDBIOutputDirs(entity))
			{
				EntityDbiGenerator ecg = getEntityDbiGenerator(er, entity);
				ecg.setUpgrade(generateForUpgrade);
				ecg.setBaseDir(dir);
				ecg.setModule(entity.getModule());
				ecg.generate();

				generateImplClass(false, er, entity, options, generateForUpgrade);
			}
		}

	}

	/**
	 * Writes the bean into the main output directory for any known, non-history entity; an unknown
	 * name throws IllegalArgumentException.
	 */
	private void generateBeanFor(EntityRepository er, String entityName,
			Map options, boolean generateForUpgrade) throws Exception
	{
		Entity entity = er.getEntity(entityName);
		if (entity == null)
		{
			throw new IllegalArgumentException("Unknown Entity");
		}

		if (entity.isHistory())
		{
			return;
		}

		EntityBeanGenerator ebg = new EntityBeanGenerator(er, entity);
		ebg.setBaseDir(getOutputDir());
		ebg.generate();

	}

	/**
	 * Works over the whole repository rather than one entity and writes into the main output
	 * directory.
	 */
	private void generateApiImplForCustomEntities(EntityRepository er)
	{

		ApiImplGenerator eApiImpl = new ApiImplGenerator(er);
		eApiImpl.setBaseDir(getOutputDir());
		eApiImpl.generate();

	}



	/**
	 * Chooses the abstract or concrete trio of class, DB home and cache home generators from the
	 * entity's abstract flag. The object bean is written only when the entity allows it, and the
	 * cache home only for cacheable entities; an unknown name throws and history entities produce
	 * nothing.
	 */
	public void generateEntityFor(EntityRepository er, String entityName,
			boolean generateForUpgrade) throws Exception
	{
		Entity entity = er.getEntity(entityName);
		if (entity == null)
		{
			throw new IllegalArgumentException("Unknown Entity");
		}

		if (entity.isHistory())
		{
			return;
		}
		EntityClassGenerator ecg = null;
		EntityDBHomeGenerator efg = null;
		EntityDBCacheHomeGenerator egg = null;
		EntityObjectBeanGenerator eog = null;
		if (entity.getIsAbstract())
		{
			ecg = new EntityAbstractClassGenerator(er, entity);
			/*
			 * Abstract entities use the abstract DB home generator
			 */

			efg = new EntityAbstractDBHomeGenerator(er, entity,
					generateForUpgrade);
			/*
			 * returning an instance of EntityAbstractDBCacheHomeGenerator
			 */
			egg = new EntityAbstractDBCacheHomeGenerator(er, entity);
		}
		else
		{
			ecg = new EntityClassGenerator(er, entity);
			efg = new EntityDBHomeGenerator(er, entity, generateForUpgrade);
			egg = new EntityDBCacheHomeGenerator(er, entity);
		}
		/*
		 * Object Generation facility can be switched off at the Entity level also
		 */
		if (entity.isGenerateObjectApi())
		{
			eog = new EntityObjectBeanGenerator(er, entity);
			eog.setBaseDir(getOutputDir());
			eog.generate();
		}

		ecg.setBaseDir(getOutputDir());
		ecg.generate();
		efg.generate();
		// Non-cacheable entities get no cache home, although its generator was built above.
		if (entity.isCacheable())
		{
			egg.generate();
		}
	}


	/**
	 * A TreeMap, so printUsage lists options sorted by key.
	 */
	Map optionsMap = new TreeMap();
	/**
	 * Set in callable after defaults are applied; extractDbName reads the DB option from it and
	 * falls back to its placeholder while it is null.
	 */
	private Map<String, String> parsedOptions;
	protected String _outputDir;


	/**
	 * Fills the help text shown by printUsage, keyed by option name without the leading dash.
	 */
	private void initializeOptionsMap()
	{
		optionsMap.put("O", "Output Directory");
		optionsMap.put("P", "PackageName");
		optionsMap.put("C", "customDBPackageName");
		optionsMap.put("ED", "Entity XML Directory");
		optionsMap.put("OED", "Old Entity XML Directory");
		optionsMap.put("ES", "EntitySuperClassName");
		optionsMap.put("HS", "EntityHomeSuperClassName");
		optionsMap.put("AC", "Action");
		optionsMap.put("OF", "OutputFile");
		optionsMap.put("T", "Tablespace");
		optionsMap.put("EN", "EntityName For Sample XML");
		optionsMap.put("DB", "Database Type");
		optionsMap.put("RC", "Report Class Name");
		optionsMap.put("DT", "YFSDataTypes File name");
		optionsMap.put("SQ", "Sequence file");
		optionsMap.put("ET", "Entity Type - History(H) or Non-History(NH)");
		optionsMap.put("TSIA", "Text Search Index Add File");
		optionsMap.put("TSID", "Text Search Index Drop File");
		optionsMap.put("TSIU", "Text Search Index Upgrade File");
		optionsMap.put("TSIM", "Text Search Index Modify File");
		optionsMap
				.put("TSIT",
						"Text Search Index Type.(Optional entry) By default takes CTXCAT. Can specify CONTEXT also.");
		optionsMap.put("SV", "Schema Validations");
		optionsMap.put("CS", "Case Sensitive");

	}

	/**
	 * Prints one tab-separated line per entry in optionsMap, so options appear only if
	 * initializeOptionsMap has filled it.
	 */
	private void printUsage()
	{
		System.out
				.println(">>java com.pelmevel.tools.entityguru.generator.EntityGenerator [options]");
		System.out.println("The valid options are ");

		Iterator i = optionsMap.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry e = (Map.Entry) i.next();
			System.out.println("\t-" + e.getKey() + "\t\t<"
					+ e.getValue() + ">");
		}
	}

	/**
	 * Fills only missing keys, so any value the caller gave for ES, HS, C or P is kept; it must
	 * run before those options are read in callable.
	 */
	private void applyDefaults(Map<String, String> opts)
	{
		if (!opts.containsKey("ES"))
		{
			opts.put("ES", "com.pelmevel.yfc.dblayer.YFCEntity");
		}
		if (!opts.containsKey("HS"))
		{
			opts.put("HS", "com.pelmevel.yfc.dblayer.YFCEntityDBHome");
		}
		if (!opts.containsKey("C"))
		{
			opts.put("C", "com.pelmevel.shared.dbi.*");
		}
		if (!opts.containsKey("P"))
		{
			opts.put("P", "com.pelmevel.shared.dbclasses");
		}
	}

	/**
	 * An empty argument array prints usage and returns without generating. YFCExceptions are
	 * rethrown unchanged, while other exceptions have their stack trace printed before being
	 * rethrown.
	 */
	public void callable(final String[] args) throws Exception
	{
		String[] args1 = args;
		try
		{
			if (args1.length == 0)
			{
				printUsage();
				return;
			}

			ArgumentParser parser = new ArgumentParser(args1);

			Map<String, String> options = parser.getOptions();
			args1 = parser.getArgs();
			// Apply the Defaults if not Specified.
			applyDefaults(options);
			parsedOptions = options;
			// LL is optional; without it the logging environment is left as it is.
			String logLevel = options.get("LL");
			if (logLevel != null)
			{
				MergeUtil.initEnvironment(logLevel);
				if (YFCLogManager.verboseEnabled)
				{
					cat.debug("INITIALIZED LOGGING.....");
				}
			}
			
			String outputDir = options.get("O");

			// setOutputDir cuts a path back to the root above the dbclasses package path, so later
			// paths are built from that root.
			setOutputDir(outputDir);

			// The DBI output directory defaults to the trimmed main output directory.
			String dbiOutDir = options.get("DBIOutputDir");
			if (dbiOutDir == null)
			{
				dbiOutDir = getOutputDir();
			}
			setDBIOutputDir(dbiOutDir);

			// Pairs of module name and output directory, separated by '|'
			String moduleSpec = options.get("MODULESPEC");
			if (moduleSpec != null)
			{
				// The spec alternates module names and directories, for example
				// "core|gen/core|ext|gen/ext" gives four parts and two pairs, while
				// "core|gen/core|ext" gives three parts and throws; String.split drops trailing
				// empty parts, so "core|gen/core|" still counts as one pair.
				String[] parts = moduleSpec.split("\\|");
				if (parts.length % 2 != 0)
				{
					throw new IllegalArgumentException("Invalid MODULESPEC: "
							+ moduleSpec);
				}
				for (int i = 0; i < parts.length; i += 2)
				{
					// Each registered directory is tried by getDBIOutputDirs ahead of the default
					// DBI directory for entities of that module.
					addModuleOutputDir(parts[i], new File(parts[i + 1]));
				}
			}

			String packageName = options.get("P");
			String customDB = options.get("C");
			String entitySuperClass = options.get("ES");
			String homeSuperClass = options.get("HS");
			String entitiesDir = options.get("ED");
			String entityDefSource = options.get("EDSource");
			String moduleInp = options.get("M");
			String generateApiImpl = options.get("GENERATE_API_IMPL");
			String genEntity = options.get("ENT");

			String action = options.get("AC");
				String oracleUseBlob = options.get("ORACLE_USE_BLOB");		
				//Create Directories
				createDirs(getOutputDir());
				
				// A void OUTDIR falls back to the current working directory.
				String outDirString = options.get("OUTDIR");
				if (!YFCCommon.isVoid(outDirString))
					this.outDir = new File(outDirString);
				else
					this.outDir = new File("./");
				// Checked on the raw AC value, so a missing AC, which later defaults to dbclasses,
				// does not set the flag; it is set before data types and entities are loaded
				// below.
				if ("scripts".equals(action))
				{
					Entity.forSchemaGeneration = true;
				}
				String oldDataTypeFile = options.get("ODT");
				String dataTypeFile = options.get("DT");
				String dataTypeSource = options.get("DTSource");
				// Data types are loaded before the entity repository is read.
				YFCDataTypeManager oMgr = EntityGeneratorUtil.loadDataTypes(
						dataTypeSource, dataTypeFile);

				this.entityRepository = EntityGeneratorUtil.getEntityRepository(
						entityDefSource, entitiesDir);
				// A failed validation stops the run before any output is written.
				boolean validateRepository = entityRepository
						.validateRepository();
				if (!validateRepository)
				{
					throw new YFCException(
							"Entity Repository Validation Failed. Check System errors for messages.");
				}
				EntityRepository oldER = null;
				String oldDir = options.get("OED");

				// When OED is given, the old data types from ODT are parsed into the shared data
				// type repository before the old entities are read. The current types from DT, or
				// the manager's default set, are then parsed back in, and this swap happens only
				// when ODT is given.
				if (oldDir != null)
				{
					if (oldDataTypeFile != null)
					{
						YFCDataTypeRepository.getInstance().parse(
								oMgr.getDataTypeXML(oldDataTypeFile)
										.getDocumentElement());
					}
					oldER = EntityRepository.getEntityRepositoryFor(oldDir,
							true);
					if (oldDataTypeFile != null)
					{
						if (dataTypeFile != null)
						{
							YFCDocument dataTypesDoc = oMgr
									.getDataTypeXML(dataTypeFile);
							YFCDataTypeRepository.getInstance().parse(
									dataTypesDoc.getDocumentElement());
						}
						else
						{
							YFCDocument aDoc = oMgr.getDataTypeXML();
							YFCDataTypeRepository.getInstance().parse(
									aDoc.getDocumentElement());
						}
					}

				}

				// A null action is treated as dbclasses only from here on.
				action = action == null ? "dbclasses" : action;

				String uniqKey = options.get("U");
				String outputXMLFile = options.get("OU");

				// The repository's output directory is the dbclasses package path under the output
				// root; generateTableTypeLookup writes there.
				entityRepository.setOutputDirectory(new File(getOutputDir(),
						"com/pelmevel/shared/dbclasses").getAbsolutePath());
				// When U is given, the primary and unique key XML is written to the OU file
				// whatever the action is, and a write failure is rethrown as a YFCException
				// carrying the file name.
				if (uniqKey != null)
				{
					EntityMetaDataGenerator mdGenerator = new EntityMetaDataGenerator();
					Document outDoc = YFCDocument.createDocument().getDocument();
					Element root = outDoc.createElement("Entities");
					outDoc.appendChild(root);

					mdGenerator
							.createPrimaryAndUniqueKeyXML(entityRepository, root);
					try
					{
						OutputStream out = new FileOutputStream(outputXMLFile);
						YFCDocument.getDocumentFor(outDoc).serialize(out);
						out.close();
					}
					catch (Exception ex)
					{
						YFCException yex = new YFCException(ex);
						yex.setAttribute("FileName", outputXMLFile);
						throw yex;
					}
				}

				if ("scripts".equals(action))
				{

					String outputFile = options.get("OF");
					String outputDropFile = options.get("DR");
					String seqFile = options.get("SQ");

					String tSpace = options.get("T");
					String databaseType = options.get("DB");
					String indexAdds = options.get("IA");
					String indexDrops = options.get("ID");
					String updateQryFiles = options.get("UQ");
					String multiByte = options.get("MULTIBYTESUPPORT");
					// The multibyte flag defaults to "N" and is passed on only by the SQLSERVER
					// and DB2 branches.
					if (multiByte == null)
					{
						multiByte = "N";
					}

					String textIndexAdds = options.get("TSIA");
					String textIndexDrops = options.get("TSID");
					String textIndexUpdates = options.get("TSIU");
					String textIndexModify = options.get("TSIM");
					String textIndexType = options.get("TSIT");
					String dbName = options.get("DBNAME");
					String strSchemaValidation = options.get("SV");
					String isCaseSensitive = options.get("CS");
					String seperateIndices = options.get("SINDEX");
					String tableType = options.get("tabletype");

					// Output file names are keyed by the names the schema generator expects;
					// options that were not given are stored as null values.
					Map<String, Object> oMap = new HashMap<String, Object>();
					oMap.put("OutputDirectory", outDir);
					oMap.put("UpdateQueries", updateQryFiles);
					oMap.put("drops", outputDropFile);
					oMap.put("alters", outputFile);
					oMap.put("Sequences", seqFile);
					oMap.put("IndexDrops", indexDrops);
					oMap.put("IndexAdds", indexAdds);
					oMap.put("TextIndexDrops", textIndexDrops);
					oMap.put("TextIndexAdds", textIndexAdds);
					oMap.put("TextIndexUpdates", textIndexUpdates);
					oMap.put("TextIndexModify", textIndexModify);
					// Unique index files are added only when SINDEX is true.
					if ((seperateIndices != null)
							&& Utils.isTrue(seperateIndices))
					{
						oMap.put("UniqueIndexDrops",
								options.get("UID"));
						oMap.put("UniqueIndexAdds",
								options.get("UIA"));
					}

					// Unlike oMap, this map receives only the options that were actually given.
					Map oOptionsMap = new HashMap();
					if (moduleInp != null)
					{
						oOptionsMap.put("M", moduleInp);
					}
					String historyOrNonHistory = options.get("ET");
					if (historyOrNonHistory != null)
					{
						oOptionsMap.put("ET", historyOrNonHistory);
					}
					if ("true".equals(options.get("COPYRIGHT")))
					{
						oOptionsMap.put("COPYRIGHT", "true");
					}
					if (dbName != null)
					{
						oOptionsMap.put("DBNAME", dbName);
					}
					if (textIndexType != null)
					{
						oOptionsMap.put("TSIT", textIndexType);
					}
					if (strSchemaValidation != null)
					{
						oOptionsMap.put("SV", strSchemaValidation);
					}
					// Any CS value that Utils.isTrue rejects becomes "N", so CS is passed on
					// either as the given true value or as "N".
					if (!Utils.isTrue(isCaseSensitive))
					{
						isCaseSensitive = "N";
					}
					if (isCaseSensitive != null)
					{
						oOptionsMap.put("CS", isCaseSensitive);
					}
					if (dataTypeFile != null)
					{
						oOptionsMap.put("DT", dataTypeFile);
					}
					// If seperateIndices is not set to true, put N to map.
                    if ((seperateIndices != null) && (Utils.isTrue(seperateIndices)))
                    {
                        // A true SINDEX value is passed through as given; any other value, or
                        // none, is passed as "N".
                        oOptionsMap.put("seperateIndices", seperateIndices);
                    }
                    else
                    {
                        oOptionsMap.put("seperateIndices", "N");
                    }

					if (oracleUseBlob != null)
					{
						oOptionsMap.put("ORACLE_USE_BLOB", oracleUseBlob);
					}
					// Restrict both repositories to the given table type.
					if (tableType != null)
					{
						// Both repositories are narrowed to the single table type given, and the
						// old one only when it exists.
						List tableTypes = new ArrayList();
						tableTypes.add(tableType);
						oldER = oldER == null ? null : oldER.getEntityRepositoryForTableTypes(tableTypes);
						entityRepository = entityRepository.getEntityRepositoryForTableTypes(tableTypes);
					}
					// A missing DB option selects the ORACLE generator; a value that matches none
					// of the constants generates no scripts and raises no error.
					if (databaseType == null
							|| databaseType.equalsIgnoreCase(ORACLE))
					{
						DBSchemaGenerator_ORACLE sgen = new DBSchemaGenerator_ORACLE();

						sgen.setOptions(oOptionsMap);
						sgen.generateAlterDBScripts(oldER,
								entityRepository, tSpace, null, oMap);
					}
					else if (databaseType.equalsIgnoreCase(SQL_SERVER)
							|| databaseType.equalsIgnoreCase(SQLSERVER))
					{
						DBSchemaGen_SQLSERVER sgen_sql = new DBSchemaGen_SQLSERVER();
						
						// DBNAME is replaced by the database name that extractDbName takes from
						// the connection string; this generator's call takes no tablespace
						// argument.
						oOptionsMap.put("DBNAME",
								extractDbName(options.get("DBNAME")));
						// Adding multibyte flag
						oOptionsMap.put("Dmultibyte", multiByte);
						sgen_sql.setOptions(oOptionsMap);
						sgen_sql.generateAlterDBScripts(oldER,
								entityRepository, oMap);
					}
					else if (databaseType.equalsIgnoreCase(DB2))
					{
						DBSchemaGenerator_DB2 sgen_db2 = new DBSchemaGenerator_DB2();
						
						optionsMap
								.put("DBNAME", extractDbName(options.get("DBNAME")));
						// Adding multibyte flag
						oOptionsMap.put("Dmultibyte", multiByte);
						
						sgen_db2.setOptions(oOptionsMap);
						sgen_db2.generateAlterDBScripts(oldER,
								entityRepository, tSpace, null, oMap);
					}
					else if (databaseType.equalsIgnoreCase(MYSQL))
					{
						DBSchemaGenerator_MYSQL sgen_mysql = new DBSchemaGenerator_MYSQL();
						
						optionsMap
								.put("DBNAME", extractDbName(options.get("DBNAME")));
						sgen_mysql.setOptions(oOptionsMap);
						sgen_mysql.generateAlterDBScripts(oldER,
								entityRepository, tSpace, null, oMap);
					}
					else if (databaseType.equalsIgnoreCase(INFORMIX))
					{
						DBSchemaGenerator_INFORMIX sgen_mysql = new DBSchemaGenerator_INFORMIX();
						
						optionsMap
								.put("DBNAME", extractDbName(options.get("DBNAME")));
						sgen_mysql.setOptions(oOptionsMap);
						sgen_mysql.generateAlterDBScripts(oldER,
								entityRepository, tSpace, null, oMap);
					}
				}
				else if ("dbclasses".equals(action))
				{
					// ArrayList Import List (This should be the set of list of
					// imports
					// to be given to all the Generated files. This can be
					// expanded to include
					// More customizable import List.

					List importList = new ArrayList();
					// Becomes true only when an old entity directory was given, and is then passed
					// to every per-entity generator.
					boolean generateForUpgrade = false;

					// Default Import List
					importList.add("com.pelmevel.yfc.dblayer.*");
					importList.add("java.beans.*");
					importList.add("java.sql.*");
					importList.add("java.io.*");
					importList.add("com.pelmevel.yfc.util.*");

					// Additional Import List
					importList.add("com.pelmevel.yfc.dom.*");
					importList.add("java.util.*");
					// customDB is the C option, which applyDefaults has already filled in when
					// missing.
					importList.add(customDB);
					if (entityRepository.hangOffExist)
					{
						importList.add("com.pelmevel.custom.dbi.*");
					}

					importList.add("java.text.*");
					importList.add("com.pelmevel.yfc.log.*");

					importList.add("com.pelmevel.yfc.date.*");
					importList.add("com.obbenor.woodstock.util.frame.cache.IObjectSize");

					// Import deprecated entities from the old entity
					// directory and generate for upgrade.
					if (oldER != null)
					{
						// Deprecated entities from the old repository are merged into the current
						// one before entity names are iterated, so they are generated too.
						entityRepository.importDeprecated(oldER);
						generateForUpgrade = true;
					}

					// The imports are fixed into the repository before any entity generator runs.
					String[] imports = new String[importList.size()];
					importList.toArray(imports);

					entityRepository.setPackageName(packageName);
					entityRepository.setImports(imports);
					entityRepository.setEntitySuperClass(entitySuperClass);
					entityRepository.setHomeSuperClass(homeSuperClass);

					
					SearchIndexTemplateGenerator indexTemplateGenerator = new SearchIndexTemplateGenerator(
							entityRepository);

					Iterator i = entityRepository.getEntityNames();
					while (i.hasNext())
					{
						String entityName = (String) i.next();
						Entity en = entityRepository.getEntity(entityName);
						String moduleName = en.getModule();

						// With M given, non-hang-off entities of other modules and every hang-off
						// entity are skipped; with ENT given, every entity whose name differs,
						// ignoring case, is skipped. For example, M=core skips an entity of module
						// "ext" and any hang-off entity.
						if ((!en.isHangOff() && moduleInp != null && !moduleInp
								.equalsIgnoreCase(moduleName))
								|| (en.isHangOff() && !YFCCommon
										.isVoid(moduleInp))
								|| (genEntity != null && !genEntity.equalsIgnoreCase(entityName)))
						{
							// Skip entities outside the requested module or entity
							continue;
						}
						else
						{
							// Skip entities flagged not to generate DB classes.
							if (Utils.isFalse(en.getGenerateDBClass()))
								continue;
						}
						// generateHistoryFor runs last because it switches the entity into history
						// mode, which makes the three calls before it return early.
						try
						{
							generateEntityFor(entityRepository, entityName, generateForUpgrade);
							generateBeanFor(entityRepository, entityName, options, generateForUpgrade);
							generateDBIFor(entityRepository, entityName, options, generateForUpgrade);
							generateHistoryFor(entityRepository, entityName, options, generateForUpgrade);
							if (en.isHangOff())
							{
								// Hang-off entities also get a sample file named after the
								// lower-cased entity name, so "ORDER_EXT" becomes
								// "order_ext_sample.xml" in the sampleXML directory.
								SampleXMLGenerator sg = new SampleXMLGenerator(entityRepository);
								File sampleOutDir = new File(getOutputDir(), "sampleXML");
								if (! sampleOutDir.exists())
								{
									sampleOutDir.mkdirs();
								}
	
								sg.generate(
										entityName,
										new FileOutputStream(
												new File(sampleOutDir,
														entityName.toLowerCase()
																+ "_sample.xml")));
							}
	
							if (en.isSearchIndexEntity())
							{
								indexTemplateGenerator.generate(getOutputDir(),
										en);
							}
						}
						catch (YFCException ex)
						{
							// The first failing entity stops the whole loop; non-YFC exceptions
							// are wrapped and tagged with the entity name before being rethrown.
							System.err.println("Error generating for "
									+ entityName + " " + ex.getMessage());
							// Re-Throw exception on failure
							throw ex;
						}
						catch (Exception ex)
						{
							System.err.println("Error generating for "
									+ entityName + " " + ex.getMessage());
							YFCException yex = new YFCException(ex);
							yex.setAttribute("Entity", entityName);
							// Re-Throw exception on failure
							throw yex;
						}
					}
					// Custom interfaces are generated for every entity with custom methods,
					// including those the ENT filter skipped above.
					if (moduleInp != null){
						
						for (String entityName : entityRepository.getEntityNames())
						{
							Entity e = entityRepository.getEntity(entityName);
							if (e.hasCustomMethods())
							{
								EntityClassGenerator classGen = new EntityClassGenerator(
										entityRepository, e);
								classGen.setBaseDir(getOutputDir());
								classGen.generateCustomInterface(moduleInp);
							}
						}
					}
					// The API impl is generated only when no module was given and
					// GENERATE_API_IMPL is anything other than the exact string "false".
					if (YFCCommon.isVoid(moduleInp) && !"false".equals(generateApiImpl))
					{
						generateApiImplForCustomEntities(entityRepository);
					}

					generateTableTypeLookup(packageName, entityRepository);
				}
				else if ("sampleXML".equals(action))
				{
					// Only the file name is lower-cased, not its directory: "out/Order.XML"
					// becomes "out/order.xml". A name without a parent stays relative, because a
					// null parent File is ignored.
					String entityName = options.get("EN");
					SampleXMLGenerator sg = new SampleXMLGenerator(
							entityRepository);
					File outFile = new File(options.get("OF"));
					// The output file name is lower-cased

					File parentFile = outFile.getParentFile();
					outFile = new File(parentFile, outFile.getName()
							.toLowerCase());
					sg.generate(entityName, new FileOutputStream(outFile));
				}
				else if ("report".equals(action))
				{
					String reportClassName = options.get("RC");

					// RC must name a class with a public no-argument constructor that implements
					// EntityRepository.Visitor, or the reflection or cast fails.
					Class rclass = Class.forName(reportClassName);
					EntityRepository.Visitor visitor = (EntityRepository.Visitor) rclass
							.newInstance();
					visitor.init(options);
					entityRepository.visit(visitor);
				}
			
		}
		catch (YFCException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}


	}

	/**
	 * Writes into the repository's output directory, the dbclasses package path set in callable.
	 */
	private void generateTableTypeLookup(String packageName, EntityRepository er)
	{
		TableTypeLookupGenerator gen = new TableTypeLookupGenerator();
		gen.setBaseDir(er.getOutputDirectory());
		gen.setEntityRepository(er);
		gen.setPackageName(packageName);
		gen.generate();

	}

	/**
	 * mkdirs returns false when a directory already exists, and only the last result is returned,
	 * so false does not mean failure. Any exception is turned into a YFCException.
	 */
	private boolean createDirs(String root)
	{
		boolean tempBool = false;
		// Rethrow exception on failure
		try
		{
			tempBool = new File(root + File.separator + "com"
					+ File.separator + "pelmevel" + File.separator + "shared"
					+ File.separator + "dbclasses").mkdirs();
	
			tempBool = new File(root + File.separator + "com"
					+ File.separator + "pelmevel" + File.separator + "shared"
					+ File.separator + "dbbean").mkdirs();
			tempBool = new File(root + File.separator + "com"
					+ File.separator + "pelmevel" + File.separator + "custom"
					+ File.separator + "api").mkdirs();
			tempBool = new File(root + File.separator + "com"
					+ File.separator + "pelmevel" + File.separator + "ycp"
					+ File.separator + "customEntity").mkdirs();

			return tempBool;
		}
		catch (Exception e)
		{
			YFCException ex = new YFCException("",
					"Coud Not create Directories dbclasses, CustomEntity");
			throw ex;

		}
	}

	/**
	 * Command-line entry point; exceptions from callable propagate out of main.
	 */
	public static void main(String[] args) throws Exception
	{
		EntityGenerator eg = new EntityGenerator();
		eg.callable(args);
	}

	protected String getOutputDir()
	{
		return _outputDir;
	}

	/**
	 * A path that contains the dbclasses package path is cut back to its root. For example
	 * "build/src/com/pelmevel/shared/dbclasses" becomes "build/src/", so package directories are not
	 * nested twice. A path that starts with the package path (pos 0) is kept whole, and null
	 * leaves the current value unchanged.
	 */
	protected void setOutputDir(String outDir)
	{
		if (outDir != null)
		{
			int pos = outDir.indexOf("com/pelmevel/shared/dbclasses");
			if (pos > 0)
			{
				_outputDir = outDir.substring(0, pos);
			}
			else
			{
				_outputDir = outDir;
			}
		}
	}


	/**
	 * Stores the path unchanged whatever its position value, unlike setOutputDir; null leaves the
	 * current value.
	 */
	protected void setDBIOutputDir(String outDir)
	{
		if (outDir != null)
		{
			int pos = outDir.indexOf("com/pelmevel/shared/dbclasses");
			if (pos > 0)
			{
				_dbiOutputDir = outDir;
			}
			else
			{
				_dbiOutputDir = outDir;
			}
		}
	}


private String _dbiOutputDir;

/**
 * Module name to DBI output directory, filled from MODULESPEC in callable.
 */
private Map<String, File> moduleOutDir = new HashMap<String, File>();

private void addModuleOutputDir(String module, File path)
{
	moduleOutDir.put(module, path);
}

/**
 * The module's own directory, if mapped, comes first as an absolute path, followed by the DBI
 * directory, or the main output directory when none is set. A "core" entity mapped to gen/core
 * therefore yields the absolute gen/core path and then the DBI directory.
 */
private List<String> getDBIOutputDirs(Entity e)
{
	List<String> ret = new ArrayList<String>();
	File dir = moduleOutDir.get(e.getModule());
	if (dir != null)
	{
		ret.add(dir.getAbsolutePath());
	}
	ret.add(_dbiOutputDir == null ? getOutputDir() : _dbiOutputDir);
	return ret;
}


 protected String _objectBeanOutputDir;

protected String getObjectBeanOutputDir()
{
	return _objectBeanOutputDir;
}

protected void setObjectBeanOutputDir(String outDir)
{
	_objectBeanOutputDir = outDir;
}

 private EntityRepository entityRepository;

 /**
  * Deletes any existing file, creates missing parent directories and then creates an empty file; a
  * failure at that last step is rethrown as a YFCException naming the file.
  */
 public File createFile(String fileName)
 {
     File outDir = new File(fileName).getParentFile();
     File outFile = new File(fileName);
     if (outFile.exists())
     {
         outFile.delete();
     }
     if (outDir != null)
     {
         outDir.mkdirs();
     }
     try
     {
         outFile.createNewFile();
         return outFile;
     }
     catch (Exception ex)
     {
         throw new YFCException("failed to create specified file " + fileName);
     }
 }
 public String extractDbName(String dbName)
 {
   String name = "/*Database*/";
   
   if(YFCCommon.isVoid(dbName)){
     return name;
   }
   if(dbName.equalsIgnoreCase(name)){
     return name;
   }
   // The type comes from the parsed options, so before callable has run the placeholder is
   // returned.
   String dbType = parsedOptions == null ? null : parsedOptions.get("DB");

   if(!YFCCommon.isVoid(dbType) && dbType.equalsIgnoreCase("oracle")){
     // dbName like jdbc:oracle:thin:@dbhost.example:1521:ORCL
     name = dbName.substring(dbName.lastIndexOf(":") + 1);
     return name;
     
   }
   if(!YFCCommon.isVoid(dbType) && dbType.equalsIgnoreCase("db2")){
     // dbName like jdbc/db2/dbhost.example/SAMPLEDB
     name =dbName.substring(dbName.lastIndexOf("/") + 1);
     return name;
   }
   if(!YFCCommon.isVoid(dbType) && dbType.equalsIgnoreCase("sqlserver")){
       // dbName like jdbc:microsoft:sqlserver://dbhost.example:1433;database=common;selectMethod=cursor
       name = dbName.substring(dbName.lastIndexOf("=") + 1);
       return name;
     }
   return name;
   
 }
}
