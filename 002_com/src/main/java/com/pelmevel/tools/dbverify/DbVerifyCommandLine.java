/*
 * Runs a database verify from the command line. It parses options into fields inherited from
 * SchemaSynchronizer, opens a JDBC connection from a named pool or from DriverManager, and reads
 * the live schema's metadata into reverse.xml. That document is loaded into an EntityRepository
 * and passed to invokeSchemaGenerator, with _fileNameMap giving the names of the SQL script files
 * it writes. Calls must run in this order: handleArguments, then processEntityRepository, which
 * reads the XML repository, opens the connection and sets the database type, and then generates
 * scripts. The static _dbType and _dbMajorVersion come from connection metadata, and getSchema and
 * getCatalog set them on first use.
 */
package com.pelmevel.tools.dbverify;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.install.interfaces.ICallable;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;

public class DbVerifyCommandLine extends SchemaSynchronizer {
    /**
     * Stays null until checkProperties opens it; processEntityRepository closes it in its finally
     * block.
     */
    protected Connection _connection = null;
	/**
	 * Static, so the values outlive an instance; getSchema and getCatalog only call setDBType
	 * while _dbType is still null.
	 */
	protected static String _dbType = null;
	protected static int _dbMajorVersion = 0;
    /**
     * Set only when -textsearch is parsed, so the TEXT_SEARCH_ENABLED system property is read only
     * when the option is absent.
     */
    private boolean textSearchPassed = false;
	/**
	 * Read once when the class loads and used only when _useCommandLineArguments is false.
	 */
	private static String poolName = Manager.getProperty("si_config", "DB_POOL");
	
    /**
     * Unlike getSchema, this uppercases for every database type, so -SCHEMA dbo returns "DBO".
     */
    @Override
    protected String getSqlServerProcedureOwner() {		
		// Falls back to the user name if no -SCHEMA was given or the schema is UNDEF_VALUE.
		if (_baseSchema == null || "UNDEF_VALUE".equals(_baseSchema)) {
			return _username.toUpperCase();
		}
		return _baseSchema.toUpperCase();
	}
    public static void main(String args[]) {
		// Set before any parsing so that all code running in this JVM sees DBVerify=Y.
		System.setProperty("DBVerify","Y");
		
		long startTime = 0;
		long _endTime = 0;
		startTime = System.currentTimeMillis();
		DbVerifyCommandLine oCmd=new DbVerifyCommandLine();
		oCmd.handleArguments(args);
		oCmd.processEntityRepository();

		_endTime = System.currentTimeMillis();
		// Integer division drops the fraction, so 2999 ms prints as 2 seconds.
		G11N.printErrString("resources/afc",
				"[TIMING] - DbVerifyCommandLine completed: {1} seconds.",
				new Object[] { Long.valueOf((_endTime - startTime) / 1000L) });
		// When DoNotExit is true the JVM keeps running after the timing message; exceptions skip
		// this line because they propagate as YFCException.
		if (!Utils.isTrue(System.getProperty("DoNotExit"))) {
			System.exit(0);
		}
    }
    
	/**
	 * Runs the same steps as main but records no timing, sets no DBVerify property and never
	 * exits.
	 */
	public void nonStaticEntryPoint(String args[]) {
		handleArguments(args);
		processEntityRepository();
	}
	
	/**
	 * Times the run like main does, but neither sets DBVerify nor calls System.exit.
	 */
	public static void doIt (String args[]) {
		long _startTime = 0;
		long _endTime = 0;
		
		_startTime = System.currentTimeMillis();
		
		DbVerifyCommandLine oCmd=new DbVerifyCommandLine();
		oCmd.handleArguments(args);
		oCmd.processEntityRepository();
		
		_endTime = System.currentTimeMillis();
		
		G11N.printErrString("resources/afc","[TIMING] - DbVerifyCommandLine completed: {1} seconds.", new Object[] { Long.valueOf((_endTime - _startTime) / 1000L)});
	}
    
    private void processEntityRepository() {
        // Any failure, including one from closing the connection, reaches the caller wrapped in a
        // YFCException.
        try { //to catch unhandled exceptions for one final error message
            try { //To close the database connection
                readXmlEntityRepository();
				
                // Must run before generateScripts, which relies on _connection and _dbType being
                // set here.
                checkProperties();
                generateScripts();
            } finally {
                // The connection is still null when checkProperties failed before opening it.
                if (_connection != null)
                    _connection.close();
            }
        } catch (Exception ex) {
			YFCException yex = new YFCException (ex);
			throw yex;
        }
    }
    
    
    private void generateScripts() {
        try {
            EntityRepository oldEnt = new EntityRepository(true);
            YFCDocument aDoc = null;
            // Boolean.getBoolean reads the system property use.reverse; when it is "true",
            // reverse.xml in the working directory replaces the slow metadata query.
            if (Boolean.getBoolean("use.reverse")) {
                aDoc = YFCDocument.getDocumentForXMLFile("reverse.xml");
            } else {
                printDatedMessage(G11N.getString("resources/afc", "...Getting metadata from database. This is time consuming. Please wait..."));
                aDoc = getMetaDataDocumentFromDatabase(_connection, _dbType, oldEnt);
            }
            // write reverse.xml to the output directory, or the current directory if none is given
			String reverseFile;
			
			reverseFile = "./reverse.xml";
			
			if ( _outdir != null) {
				reverseFile = _outdir+ "/reverse.xml";
			}
			// The document is written out even when it came from reverse.xml, so with use.reverse
			// and no -OUTDIR the same file is read and then rewritten.
			PrintWriter dmmy = new PrintWriter(new FileOutputStream(reverseFile));
			dmmy.print(aDoc.getString());
			dmmy.close();
            
			oldEnt.processXML(aDoc);
            
			// Maps logical keys to script file names; "OutputDirectory" holds the File from
			// -OUTDIR, which may be null.
			_fileNameMap = new HashMap();
            _fileNameMap.put("OutputDirectory", _outdir);
			_fileNameMap.put("UpdateQueries", "EFrame_UpdateQueries.sql");
            _fileNameMap.put("drops", "EFrame_Drops.lst");
            _fileNameMap.put("alters", "EFrame_TableChanges.sql");
			_fileNameMap.put("Sequences", "EFrame_Sequence.sql");
			_fileNameMap.put("IndexDrops", "EFrame_IndexDrops.sql");
			_fileNameMap.put("IndexAdds", "EFrame_IndexAdds.sql");
			_fileNameMap.put("TextIndexDrops", "EFrame_TextIndexDrops.sql");
			_fileNameMap.put("TextIndexAdds", "EFrame_TextIndexAdds.sql");
			_fileNameMap.put("TextIndexUpdates", "EFrame_TextIndexUpdates.sql");
			_fileNameMap.put("TextIndexModify", "EFrame_TextIndexModify.sql");
			_fileNameMap.put("StaticSql", "EFrame_Static.sql");			
			
			// The unique-index scripts get their own files only when -SeperateIndex is true
			// according to Utils.isTrue.
			if ( _separateIndexes != null && Utils.isTrue(_separateIndexes)) {
				// then create extra files.
				_fileNameMap.put("UniqueIndexDrops", "EFrame_UniqueIndexDrops.sql");
				_fileNameMap.put("UniqueIndexAdds", "EFrame_UniqueIndexAdds.sql");
			}
			
            invokeSchemaGenerator(oldEnt, _connection, _dbType);
        } catch (Exception ex) {
			YFCException yex = new YFCException (ex);
			throw yex;
        }
    }
    

	@Override
	protected String getCatalog() throws Exception {
		// Calling this sets _dbType as a side effect, so _connection must already be open.
		if (_dbType == null) {
			setDBType ();
		}
		// since we are not taking in a catalog parameter we can simply return null 
		return null;
	}

	@Override
	protected String getSchema() throws Exception {
		if (_dbType == null) {
			setDBType ();
		}
		
		// For example, Oracle with no -SCHEMA and user scott gives SCOTT, while any product name
		// not starting with DB2 and not equal to Oracle (case ignored) keeps the user name as
		// given.
		if (_baseSchema != null) {
			if ( _baseSchema.equals("UNDEF_VALUE") ) {
				// the user did not provide a schema, so default to the user name,
				// uppercased for Oracle and DB2
				if ( ( "Oracle".equalsIgnoreCase(_dbType) ) || (_dbType.startsWith("DB2")) ) {
					return (_username.toUpperCase() );
				} else {
					return (_username);
				}
			} else {
				if ( ( "Oracle".equalsIgnoreCase(_dbType) ) || (_dbType.startsWith("DB2")) ) {
					return (_baseSchema.toUpperCase() );
				} else {
					return _baseSchema;
				}
			}
		} else {
			// default to _username, uppercased for Oracle and DB2
			if ( ( "Oracle".equalsIgnoreCase(_dbType) ) || (_dbType.startsWith("DB2")) ) {
				return (_username.toUpperCase() );
			} else {
				return (_username);
			}
		}
	}

	@Override
	protected String getCurrentUsername() throws Exception {
		return _username;
	}

	/**
	 * Needs an open _connection; the product name and major version are both taken from one
	 * JdbcMetaDataInfo built over the connection metadata.
	 */
	protected void setDBType() throws SQLException {

		// general database metadata information, not necessarily Woodstock specific.
		DatabaseMetaData dbmd = _connection.getMetaData();
		JdbcMetaDataInfo info = new JdbcMetaDataInfo (dbmd);
		_dbType = info._dbProductName;
		_dbMajorVersion = info._dbMajorVersion;
	}
    
    private void checkProperties() {
        try {
            printDatedMessage(G11N.getString("resources/afc", "...Initializing connection to database."));
            // Prints the user name and URL as they were typed, captured before checkForEncryption
            // may replace them.
            G11N.printErrString("resources/afc", "	User:  {1}",new Object[]{_encryptedUserName});
            G11N.printErrString("resources/afc", "	Driver:  {1}",new Object[]{_driver});
            G11N.printErrString("resources/afc", "	URL:  {1}",new Object[]{_encryptedUrl});
			Class.forName(_driver);
			
			// With _useCommandLineArguments false, the pool named by DB_POOL supplies the
			// connection and the URL and credentials go unused.
			if(!_useCommandLineArguments){
				_connection = ConnectionService.getInstance().getConnection(poolName);
			} else {
				Class.forName (_driver);
				_connection = DriverManager.getConnection(_url, _username, _password);
			}
			// set the _dbType
			setDBType ();
            // print out DB type information
			new JdbcMetaDataInfo (_connection.getMetaData()).printInfo();            
        } catch (SQLException ex) {
			// Each kind of failure is mapped to its own message: SQL errors, a driver class that
			// can't be loaded, and anything else.
			throw new YFCException (ex,"Database connection parameters incorrect");
        } catch (ClassNotFoundException ex) {
			throw new YFCException (ex,"Driver missing.....");
		} catch (Exception ex) {
			throw new YFCException (ex,"Error getting schema.");
        }
    }
    
    private void handleArguments(String args[]){
        // With no arguments nothing is parsed, so every field keeps its inherited value.
        if (args.length != 0) {
            // A single argument can't form an option-value pair, so usage is printed and the
            // process exits.
            if (args.length == 1) {
                printUsage();
            }
            // The index moves forward by one, so each option value is also compared against the
            // flags and is ignored if it matches none.
            for (int i = 0; i < args.length; i++) {
                if ("-h".equalsIgnoreCase(args[i])) {
                    printUsage();
                } else if ("-b".equalsIgnoreCase(args[i])) {
                    // When both -b and -ED are given, whichever comes later in args sets
                    // _entityDir.
                    _entityDir = getString(args, i) + "/database/entities";
                } else if ("-u".equalsIgnoreCase(args[i])) {
                    _username = getString(args, i);
                    _encryptedUserName = _username;
                } else if ("-p".equalsIgnoreCase(args[i])) {
                    _password = getString(args, i);
                    // Decrypt Password
                    if(_password.startsWith("ENCRYPTED:"))
                    {
                        ICallable iCmd = null;
                        try
                        {
                            iCmd = (ICallable) Class.forName("com.obbenor.woodstock.install.utils.BaseCallableImpl").newInstance();
                            if(iCmd != null)
                                _password = iCmd.decrypt(_password.substring(10));
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                } else if ("-DBNAME".equalsIgnoreCase(args[i])) {
                    _dbName = getString(args, i);
                } else if ("-d".equalsIgnoreCase(args[i])) {
                    _driver = getString(args, i);
                } else if ("-url".equalsIgnoreCase(args[i])) {
                    _url = getString(args, i);
                    _encryptedUrl = _url;
                } else if ("-DT".equalsIgnoreCase(args[i])) {
                    _datatypes = getString(args, i);
                } else if ("-OUTDIR".equalsIgnoreCase(args[i])) {
                    _outdir = new File(getString(args, i));
                } else if ("-ED".equalsIgnoreCase(args[i])) {
                    _entityDir = getString(args, i);
                } else if ("-SCHEMA".equalsIgnoreCase(args[i])) {
                    _baseSchema = getString(args, i);
                } else if ("-ORACLE_USE_BLOB".equalsIgnoreCase(args[i])) {
                    _oracleUseBlob = getString(args, i);
                } else if ("-MULTIBYTESUPPORT".equalsIgnoreCase(args[i])) {
                    _multibyte = getString(args, i);
                } else if ("-SeperateIndex".equalsIgnoreCase(args[i])) {
                    _separateIndexes = getString(args, i);
				} else if ("-CS".equalsIgnoreCase(args[i])) {
					_caseSensitive = getString(args, i);
				} else if ("-TSIT".equalsIgnoreCase(args[i])) {
					_textIndexType = getString(args, i);
				} else if ("-textsearch".equalsIgnoreCase(args[i])) {
					_textSearch = getString(args, i);
					textSearchPassed = true;
				} else if ("-INSTALL_DIR".equalsIgnoreCase(args[i])) { 
					installDir = getString(args, i);
				}
				
            }
            // All five values are required; if any is missing, printUsage ends the process.
            if ( (_entityDir == null) || (_username == null) || (_password == null) || (_driver == null) || (_url == null)) {
                printUsage();
            }
            
            //check for encryption
            checkForEncryption();
            // ArgumentParser builds _options from the raw args, and the Y/N entries below then
            // overwrite its keys.
            ArgumentParser parser = new ArgumentParser(args);
            _options = parser.getOptions();
            // A missing or false flag becomes "N", so the options always hold an explicit Y or N.
            if ( _multibyte != null && Utils.isTrue(_multibyte)) {
                _options.put("Dmultibyte", "Y");
            } else {
                _options.put("Dmultibyte", "N");
            }

			if ( _separateIndexes != null && Utils.isTrue(_separateIndexes)) {
                _options.put("seperateIndices", "Y");
            } else {
                _options.put("seperateIndices", "N");
            }  

			if (_caseSensitive != null && Utils.isTrue(_caseSensitive)) {
				_options.put ("CS", "Y");
			} else {
				// default to 'N'
				_options.put("CS","N");
			}
			// without -textsearch on the command line, fall back to the TEXT_SEARCH_ENABLED property.
			if(!textSearchPassed){
				_textSearch = System.getProperty("TEXT_SEARCH_ENABLED", "false");
			}
			// putting a default if it has not already been defined.
			if(YFCCommon.isVoid(System.getProperty("vendorFile"))) {
				System.setProperty("vendorFile", installDir+"/properties/servers.properties");
			}
        }
    }
    
    /**
     * Returns the argument after the flag at index i; when there is none, printUsage exits, so
     * args[i + 1] is never read out of range.
     */
    private String getString(String args[], int i) {
        if (args.length <= (i + 1)) {
            printUsage();
        }
        return args[i + 1];
    }
    
    
    /**
     * Always ends the process with status 0, including after a parse error.
     */
    private void printUsage() {
        G11N.printErrString("resources/afc","Usage:");
        G11N.printErrString("resources/afc","	java com.pelmevel.tools.dbverify.DbVerifyCommandLine <options>");
        G11N.printErrString("resources/afc","	Options: -");
        G11N.printErrString("resources/afc","	-h See this message");
        G11N.printErrString("resources/afc","	-b <FileName>    : Install Base, your YFS_HOME");
        G11N.printErrString("resources/afc","	-u <User id>     : User Id");
        G11N.printErrString("resources/afc","	-p <Password>    : Password");
        G11N.printErrString("resources/afc","	-d <jdbc Driver> : jdbc driver");
        G11N.printErrString("resources/afc","	-url <jdbc Url>  : jdbc Url");
        G11N.printErrString("resources/afc","	[-DT <Datatypefile>]");
        G11N.printErrString("resources/afc","	[-OUTDIR <Output Directory>]");
        G11N.printErrString("resources/afc","	[-SCHEMA <Database Schema Name>]");
        G11N.printErrString("resources/afc","	[-MultiByte <Y/N>]");
        G11N.printErrString("resources/afc","	[-SeperateIndex <Y/N>]");
        System.exit(0);
    }

	/**
	 * Uses the lowercase "encrypted:" marker, which the URL may contain anywhere; the vendorFile
	 * default is set before any decryptProperties call, and each matching field is decrypted under
	 * its own key name.
	 */
	public void checkForEncryption() {
		if(_password.startsWith("encrypted:") || _username.startsWith("encrypted:") || _url.contains("encrypted:") || (_baseSchema != null && _baseSchema.startsWith("encrypted:"))) {
			// putting a default if it has not already been defined.
			if(YFCCommon.isVoid(System.getProperty("vendorFile"))) {
				System.setProperty("vendorFile", installDir+"/properties/servers.properties");
			}
			
			if (_password.startsWith("encrypted:")) {
				_password = decryptProperties ("password", _password);
			}
			
			if (_username.startsWith("encrypted:")) {
				_username = decryptProperties ("userid", _username);
			}

			if (_url.contains("encrypted:")) {
				_url = decryptProperties("url", _url);
			}

			if (_baseSchema != null && _baseSchema.contains("encrypted:")) {
				_baseSchema = decryptProperties("schema", _baseSchema);
			}
		}
	}
}
