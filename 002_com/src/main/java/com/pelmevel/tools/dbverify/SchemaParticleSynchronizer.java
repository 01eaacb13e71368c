package com.pelmevel.tools.dbverify;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * This class is a subsegment of the DbVerify process that is used to perform
 * partial Database schema refresh, based on a sub segement of the repository
 * provided in an XML document.
 * 
 * To start the process you need to:
 * 
 * 1. Call the getInstance() method
 * 2. Call one of the invoke() methods
 * 
 * When finished the database will have been refreshed to represent the repository provided.
 */
public class SchemaParticleSynchronizer extends SchemaSynchronizer
{
	/**
	 * Shadows the static _dbType in DbVerifyCommandLine and holds the raw JDBC product name.
	 */
	private String _dbType;
	// getInstance() must be called in order to receive a synchronizer instance.
	private SchemaParticleSynchronizer () {
		// Each instance gets its own options map, because several invoke calls can each set DT and
		// CS.
		this._options = new HashMap<>();
	}
	
	public static SchemaParticleSynchronizer getInstance() {
		return new SchemaParticleSynchronizer();
	}
	
	/**
	 * Invokes the partial database refresh using the database connection provided.  The Connection
	 * must be a valid one, with valid security credentials to access the database schema, 
	 * otherwise an exception will be thrown.
	 * 
	 * @param connection , a valid Connection to the database to be refreshed.
	 * @param schema  the name of the database schema to be refreshed.
	 * @param inputXml , a dom4j Document representing the XML repository to be used to create the 
	 * tables.
	 */
	public void invoke(Connection connection, String schema, Document inputXml) throws Exception
	{
		String inputXmlString = inputXml.asXML();
		// dom4j input is serialized and reparsed as W3C DOM so that every overload goes through
		// one code path.
		invoke(connection, schema, YFCDocument.getDocumentFor(inputXmlString).getDocument(), "NONE");
	}
	
	public void invoke(Connection connection, String schema, Document inputXml, String datatypes) throws Exception
	{
		String inputXmlString = inputXml.asXML();
		invoke(connection, schema, YFCDocument.getDocumentFor(inputXmlString).getDocument(), datatypes);
	}
	
	public void invoke(Connection connection, String schema, org.w3c.dom.Document inputXml) throws Exception
	{
		invoke (connection, schema, inputXml, "NONE");
	}
	
	public void invoke(Connection connection, String schema, org.w3c.dom.Document inputXml, String datatypes) throws Exception
	{
		// set the DTFile being used.
		this._options.put("DT", datatypes);
		
		// Runs before the null checks below, so a null connection fails here with
		// NullPointerException instead of the localized message.
		if (supportMixedObjectNames(connection)) {
			this.addOption("CS", "Y");
		} else {
			this.addOption("CS", "N");
		}
		// NONE or null means no data type file is loaded; otherwise it is parsed into the shared
		// YFCDataTypeRepository singleton.
		if ( (datatypes != null) && (!"NONE".equals(datatypes)) ) {
			YFCDataTypeRepository.getInstance().parse(YFCDocument.getDocumentFor(new File (datatypes)).getDocumentElement());
		}

		if(connection == null)
		{
			throw new Exception(G11N.getString("resources/afc", "Null connection provided to SchemaParticleSynchronizer."));
		}
		
		if(inputXml == null)
		{
			throw new Exception(G11N.getString("resources/afc",  "Null inputXml provided to SchemaParticleSynchronizer"));
		}

		if(schema == null)
		{
			throw new Exception(G11N.getString("resources/afc",  "Null schema provided to SchemaParticleSynchronizer"));
		}
		
		long startMillis = System.currentTimeMillis();
		
		System.setProperty("DBVerify", "Y");
		// Statements are split on ; below, so generated scripts must use this delimiter.
		System.setProperty("sql.delimiter", ";");

		if(_debug)
		{
			printDatedMessage( "SchemaParticleSynchronizer invoked!");
			printDatedMessage( "	User:  " + connection.getMetaData().getUserName());
			printDatedMessage( "	Schema:  " + schema);
			printDatedMessage( "	Driver:  " + connection.getMetaData().getDriverName()
				+ connection.getMetaData().getDriverVersion());
			printDatedMessage( "	URL:  " + connection.getMetaData().getURL());
		}
		
		this._baseSchema = schema;
		this._dbType = connection.getMetaData().getDatabaseProductName();


        boolean mixedCaseObjectNames = supportMixedObjectNames (connection);

		//go and extract the 'Entities' element from the xml
		Element docElement = inputXml.getDocumentElement();
		NodeList entitiesNodes = docElement.getElementsByTagName("Entities");
		// getElementsByTagName never returns null; a document without Entities fails instead with
		// NullPointerException on item(0).
		if(entitiesNodes == null)
		{
			throw new Exception(G11N.getString("resources/afc", "Invalid entity xml provided to SubSchemaSynchronizer..."));
		}
		Element entitiesElement = (Element)entitiesNodes.item(0);
		NodeList entityNodes = entitiesElement.getElementsByTagName("Entity");
		List<String> tableNames = new ArrayList<>();
		for(int i = 0 ; i < entityNodes.getLength() ; i++)
		{
			Element nextEntity = (Element)entityNodes.item(i);
            // Table names are uppercased to match catalog lookups, unless the database keeps mixed
            // case. Then the original spelling is kept and the entity is flagged.
            String nextTableName = nextEntity.getAttribute("TableName").toUpperCase();
            if (mixedCaseObjectNames) {
                nextTableName = nextEntity.getAttribute("TableName");
                nextEntity.setAttribute("MixedCaseTableName", "Y");
            }
			tableNames.add(nextTableName);
		}
		
		EntityRepository databaseRepos = new EntityRepository(true);
		// Only the listed tables are read from the database metadata, which keeps the refresh
		// partial.
		YFCDocument dbDocument = getMetaDataDocumentFromDatabase(connection, _dbType, databaseRepos, tableNames, mixedCaseObjectNames);
		databaseRepos.processXML(dbDocument);
		databaseRepos.hasTableKey(true);
		
		if(_debug) {
			try{
				String filename = System.getProperty("java.io.tmpdir") + File.separator + "reverse_" + System.currentTimeMillis() + ".xml";
				PrintWriter dmmy = new PrintWriter(new FileOutputStream(filename));
				dmmy.print(dbDocument.getString());
				dmmy.flush();
				dmmy.close();
			} catch (Exception e) {
				printDatedMessage(G11N.getString("resources/afc", "WARNING: Unable to produce reverse xml!"));
			}
		}
		
		_xmlEntityRepository = new EntityRepository();
		_xmlEntityRepository.processXML(YFCDocument.getDocumentFor(inputXml));
		
		this.initializeOutputStreams(); // intialize _fileNameMap.
		
		this.invokeSchemaGenerator(databaseRepos, connection, this._dbType);
		
		// Execution order is drop indexes, alter tables, add indexes, then sequences, so indexes
		// are never rebuilt against tables that have not been altered yet.
		String [] fileNames = { "IndexDrops", "TableChanges", "IndexAdds", "Sequences"};
		
		for(String fileName:fileNames)
		{
			StringWriter sw = (StringWriter)_fileNameMap.get(fileName);
			String sqlText = sw.toString();
			StringTokenizer st = new StringTokenizer(sqlText, "\n");
			StringBuffer nextStatement = new StringBuffer();
			PreparedStatement ps = null;
			while(st.hasMoreTokens())
			{
				// A trailing space is added so that joined lines do not run together. For example,
				// "ALTER TABLE X" plus "ADD C" becomes "ALTER TABLE X ADD C ".
				String nextLine = st.nextToken().trim() + " ";
				if (foundSQLDelimiter(nextLine, _dbType) )
				{	
					String toRun = nextStatement.toString().replace(_sqlDelimiter, "");
					// check for the invalid(commented) SQL
					// "--" is the comment indicator for the SQL statements in the sequence file.
					if(toRun.startsWith("-- ")) {
						nextStatement = new StringBuffer();
						continue;
					}
					
					if(_debug)
					{
						printDatedMessage( G11N.getString("resources/afc",  "Executing DDL: \n\t") + toRun);
					}
					
					try
					{
						// With _applyDDL false the statements are only logged. Blank statements
						// are always skipped.
						if (_applyDDL && ! "".equals(toRun.trim()) ) {
							ps = connection.prepareStatement(toRun);
							ps.execute();
						}
					} catch (Exception e)
					{
						//dumb default, ideally try to find the type of failure, then use this.
						if (!_continueOnError) // making the process continue on error.
						{
							// throw original exception
							printDatedMessage( G11N.getString("resources/afc",  "WARNING: DDL failed."));
							printDatedMessage( "'" + toRun + "'");
							throw e;
						} else {
							printDatedMessage( G11N.getString("resources/afc",  "WARNING: DDL failed."));
							printDatedMessage( toRun);
						}
					} finally {
						// Closed after every statement. ps is not reset, so a later skipped
						// statement closes the same object again.
						if (ps != null) {
							ps.close();
						}
					}
					
					nextStatement = new StringBuffer();
				} else {
					nextStatement.append(nextLine);
				}
			}
			
		}
		printDatedMessage(G11N.getString("resources/afc",  "SchemaParticleSynchronizer completed ... took ")
			+ (System.currentTimeMillis() - startMillis) + " milliseconds ");
	}
	
	private void initializeOutputStreams ()
	{
		// Values are in-memory StringWriters instead of file names, which lets the statements be
		// read back and executed.
		_fileNameMap = new HashMap();
		
		_fileNameMap.put("OutputDirectory", "IN-MEMORY");

		//TableChanges
		_fileNameMap.put("TableChanges", new StringWriter());
		
		//DropList
		_fileNameMap.put("DropList", new StringWriter());
		
		//IndexAdds
		_fileNameMap.put("IndexAdds", new StringWriter());
		
		//IndexDrops
		_fileNameMap.put("IndexDrops", new StringWriter());
		
		//Updates
		_fileNameMap.put("Updates", new StringWriter());

		//Text index adds
		_fileNameMap.put("TextIndexAdds", new StringWriter());

		//Text index drops
		_fileNameMap.put("TextIndexDrops", new StringWriter());
		
		//Text index updates
		_fileNameMap.put("TextIndexUpdates", new StringWriter());
		
		//Text index modifications
		_fileNameMap.put("TextIndexModifications", new StringWriter());

		//Sequences
		_fileNameMap.put("Sequences", new StringWriter());

	}
	
	@Override
	protected String getSchema() throws Exception
	{
		return this._baseSchema;
	}

	@Override
	protected String getCatalog() throws Exception
	{
		return null;
	}
	
	@Override
	protected String getSqlServerProcedureOwner() throws Exception
	{
		return null;
	}

    /**
     * MySQL and Microsoft databases are treated as keeping mixed-case object names; every other
     * product is treated as case-folding.
     */
    boolean supportMixedObjectNames(Connection conn) throws SQLException {
        String productName = conn.getMetaData().getDatabaseProductName();

        if(productName.indexOf("MySQL") != -1){
            return true;
        }else if(productName.indexOf("Microsoft") != -1){
            return true;
        }

        return false;
    }
	
	@Override
	protected String getCurrentUsername() throws Exception
	{
		return _username;
	}
}
