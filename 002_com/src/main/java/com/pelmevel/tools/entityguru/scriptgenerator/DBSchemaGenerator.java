/*
 * Compares an old and a new entity repository and builds the SQL that moves a database schema from
 * the first to the second. generateAlterDBScripts reads the options, opens the output writers, and
 * then runs checkChanges over sequence (or sequence-table) names, valid table names and invalid
 * old table names. checkChanges sorts each name into create, modify or drop and passes it to a
 * ChangeHandler. The handlers and the abstract, database-specific methods append DDL to shared
 * StringWriter buffers, and writeOutput then copies each buffer to its file or in-memory writer
 * and closes it. The delimiter, the options map and the case flag are static, so every instance
 * shares them.
 */
package com.pelmevel.tools.entityguru.scriptgenerator;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.dbverify.DbVerifyLogStore;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.Index;
import com.pelmevel.tools.entityguru.generator.Procedure;
import com.pelmevel.tools.entityguru.generator.Sequence;
import com.pelmevel.tools.entityguru.generator.TSIndex;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DBSchemaGenerator extends YFCObject  {

	/**
	 * Upper bound used by IndexChangeHandler.getIndexName to shorten index names; it stays 0
	 * unless other code assigns it.
	 */
	static long _maxIndexNameLength = 0;
	/**
	 * getIndexName compares this value with the literal "DB2" to decide whether an index's DB2
	 * name is preferred over its plain name.
	 */
	static String _databasetype = "DB2";
	
	/**
	 * Selects the older index handling: handlers then receive index names instead of Index
	 * objects, and compareIndexes also compares each column's attributes.
	 */
	static boolean _useOldIndexChangeHandler = false;
	
	static {
		// Boolean.getBoolean is true only when the system property exists and equals "true",
		// ignoring case.
		if (Boolean.getBoolean("USE_OLD_INDEX_CHANGE_HANDLER")) {
			_useOldIndexChangeHandler = true;
		}
	}

        /**
         * When true, notices go to DbVerifyLogStore instead of being printed through G11N;
         * setOptions sets it from the OnlineMode option.
         */
        protected boolean onlineMode = false;

	/**
	 * Static, so setting it through any instance changes checkChanges and table-name lookups for
	 * all generators.
	 */
	static boolean _completelyIgnoreCaseDuringCheckChanges = false;

	public void setCompletelyIgnoreCaseDuringCheckChanges(boolean ignore) {
		_completelyIgnoreCaseDuringCheckChanges = ignore;
	}

	/**
	 * Holds the MULTIBYTESUPPORT or Dmultibyte option value as read in generateAlterDBScripts.
	 */
	protected String _isMultiByte = "";
	/**
	 * When Utils.isTrue accepts this value, unique-index DDL gets its own writers in file mode, or
	 * is appended to the alter file otherwise.
	 */
	protected String _seperateIndices = ""; 

	/**
	 * Turned on by the log.ddl system property; every log*DDLNotice method returns silently while
	 * it is false.
	 */
	protected boolean _logDDLChangeNotices=false;
	
	/**
	 * Set by initializeOutputStreams when the writers come from the caller's map instead of new
	 * files.
	 */
	private boolean _inMemory=false;

	/**
	 * Called from writeOutput only when a sequence writer exists, and just before the sequence
	 * buffer is flushed.
	 */
	protected abstract void writeTableKeyDDL();

	/**
	 * Implemented by subclasses to give the index handler bound to one table.
	 */
	abstract IndexChangeHandler getIndexChangeHandler(String tableName);

	/**
	 * Static and true by default; when false, generateAlterDBScripts compares sequence tables
	 * instead of sequences.
	 */
	static boolean _supportsSequences = true;

	/**
	 * Used only by the old index handling to skip dropping indexes that no longer exist in the new
	 * repository.
	 */
	static boolean _suppressIndexDrops = false; 
	
	static {
		// Boolean.valueOf gives false for a missing property, so drops are suppressed only when
		// the property reads "true".
		String suppressIndexDrops = System.getProperty("SUPPRESS_INDEX_DROPS");
		_suppressIndexDrops = Boolean.valueOf(suppressIndexDrops).booleanValue();
	}

	/**
	 * Platform line separator, used between statements and as the prefix of the delimiter.
	 */
	protected static final String EOL = System.getProperty("line.separator");

	/**
	 * Static and shared by all instances; by the end of the static block it always starts with
	 * EOL, so a default statement ends as text, EOL, ";".
	 */
	protected static String _sqlDelimiter = ";";
	static
	{
		// The sql.delimiter system property replaces ";" here, and setOptions can replace it again
		// later with the SqlDelimiter option.
		String overridedelim = System.getProperty("sql.delimiter");
		if (overridedelim != null)
			_sqlDelimiter = overridedelim;
		else if ( _sqlDelimiter == null ) 
			_sqlDelimiter = ";";
		
		// the delimiter always goes on its own line
		_sqlDelimiter = EOL+_sqlDelimiter;
	}

	/**
	 * Subclasses write DDL for a table; a null oldEntity means the table is new and must be
	 * created.
	 */
	protected abstract void generateCreateModifyTable(Entity oldEntity,Entity newEntity);

	/**
	 * Static options map shared by every instance; it starts empty, so if setOptions is never
	 * called, every option lookup returns null.
	 */
	protected static Map options = new HashMap();
	
	/**
	 * Called only when the old or new entity has text indices; a null oldEntity means they are all
	 * new.
	 */
	protected abstract void generateCreateModifyTextIndices(Entity oldEntity,Entity newEntity);

	/**
	 * Compares with an exact size match; the three-argument form lets subclasses accept a smaller
	 * new size.
	 */
	boolean compareAttributes(Attribute myCol, Attribute othCol) {
		return compareAttributes(myCol, othCol, false);
	}
	
	/**
	 * When ignoreSizeReduced is true, subclasses may treat a column whose new size is smaller than
	 * its old size as unchanged.
	 */
	abstract boolean compareAttributes(Attribute myCol, Attribute othCol, boolean ignoreSizeReduced);

	/**
	 * Every old entry that is also in newSet goes to modify and every other old entry goes to
	 * drop; then every new entry missing from oldSet goes to create, so drops and modifies are
	 * issued before creates.
	 */
	protected void checkChanges(Collection oldSet,Collection newSet, ChangeHandler ch) {
		// In this mode every entry is cast to String and upper-cased into new lists, so "Orders"
		// and "ORDERS" match each other.
		if (_completelyIgnoreCaseDuringCheckChanges) {
			List copy = new ArrayList();
			Object[] array = oldSet.toArray();
			for (Object name : array) {
				copy.add(((String)name).toUpperCase());
			}
			oldSet = copy;
			copy = new ArrayList();
			array = newSet.toArray();
			for (Object name : array) {
				copy.add(((String)name).toUpperCase());
			}
			newSet = copy;
		}
		// contains relies on equals of the entries, so duplicates in oldSet each trigger their own
		// modify or drop call.
		Iterator i = oldSet.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (newSet.contains(o))
				ch.modify(o);
			else
				ch.drop(o);
		}
		
		// Example: old [A,B] and new [B,C] gives drop(A), modify(B), create(C).
		Iterator i1 = newSet.iterator();
		while (i1.hasNext()){
			Object o = i1.next();
			if ( !oldSet.contains(o) ){
				ch.create(o);
                                // For the text-index handler of DBSchemaGenerator_DB2, each newly
                                // created object is also passed to drop straight after create.
                                if (ch instanceof DBSchemaGenerator_DB2.TextIndexChangeHandler) {
                                    ch.drop(o);
                                }
                        }
		}
	}

	/**
	 * The caller's writers map; it also maps logical output keys to file names through
	 * getSqlFileNameFromMap.
	 */
	Map _fileNames = null;

	/**
	 * The drop buffers fill up during the comparison, and writeDropOutput writes them to the drops
	 * writer.
	 */
	StringWriter wrtDropColumn = new StringWriter();
	StringWriter wrtDropTable = new StringWriter();
	StringWriter wrtCreateTable = new StringWriter();
 
	/**
	 * Separate buffers keep each kind of statement together, so writeOutput can emit them in a
	 * fixed order no matter when handlers run.
	 */
	StringWriter 		wrtAlterTable = new StringWriter();
	StringWriter 		wrtCreatePK = new StringWriter();
	StringWriter 		wrtDropIndex = new StringWriter();
	StringWriter 		wrtCreateIndex = new StringWriter();
	StringWriter 		wrtDropUniqueIndex = new StringWriter();
	StringWriter 		wrtCreateUniqueIndex = new StringWriter();
	StringWriter 		wrtCreateSeq = new StringWriter();
	StringWriter 		updateQueries = new StringWriter();
	StringWriter 		wrtDropTextIndex = new StringWriter();
	StringWriter 		wrtCreateTextIndex = new StringWriter();
	StringWriter 		wrtUpdateTextIndex = new StringWriter();
	StringWriter 		wrtModifyTextIndex = new StringWriter();
	/**
	 * Output targets set by initializeOutputStreams; any that stay null are skipped or folded into
	 * _alterTablesFile by writeOutput.
	 */
	Writer 		_alterTablesFile = null;
	Writer 		_droppedObjectsCommentsOnlyFile = null;
	Writer 		_seqWriter = null;
	Writer 		_updFilesWriter = null;
	Writer		_indexDropFile = null;
	Writer		_indexCreateFile = null;
    Writer      _textIndexDropFile = null;
	Writer		_textIndexCreateFile = null;
	Writer		_textIndexUpdateFile = null;
    Writer      _textIndexModifyFile = null;
	Writer		_uniqueIndexCreateFile = null;
	Writer		_uniqueIndexDropFile = null;

	/**
	 * The repositories being compared; handlers read table, sequence and procedure definitions
	 * from them by name.
	 */
	EntityRepository oldRepository=null;
	EntityRepository newRepository=null;
	/**
	 * Maps each TableName attribute to its size element; when a name repeats, the last element
	 * wins.
	 */
	Map tableSizeMap=null;
	/**
	 * Tablespace passed to generateAlterDBScripts and kept here for the subclasses.
	 */
	String tableSpace=null;

	/**
	 * Replaces the shared static map, so options set here apply to every generator instance.
	 */
	public void setOptions(Map oMap){
		options = oMap;

                // onlineMode is only switched on here, never off, so a later call without
                // OnlineMode leaves it true.
                if (options != null && options.get("OnlineMode") != null && options.get("OnlineMode").equals("true")) {
                    onlineMode = true;
                }
		
		//support for different sql delimiters
		if ( (options != null) && (options.get("SqlDelimiter") != null) )
		{
			// The option value gets the same EOL prefix as the system-property delimiter, so it
			// too sits on its own line.
			_sqlDelimiter = (String)options.get("SqlDelimiter");
			_sqlDelimiter = EOL+_sqlDelimiter;
		}
	}

	/**
	 * Must follow setOptions when options matter. The writers map must hold an OutputDirectory
	 * entry, either a String for in-memory output or a File for a directory.
	 */
	public void generateAlterDBScripts(EntityRepository oldDB, EntityRepository newDB, String tSpace,
			YFCElement sizeElement, Map writers) throws IOException {
		// The case flag also makes the repositories match table names regardless of case,
		// consistent with checkChanges upper-casing them.
		if (_completelyIgnoreCaseDuringCheckChanges ) {
			oldDB.setIgnoreTableNameCase(true);
			newDB.setIgnoreTableNameCase(true);
		}

		// Dmultibyte is read after this, so when both options are present the Dmultibyte value
		// wins.
		if (options.get("MULTIBYTESUPPORT") != null ) {
			_isMultiByte = (String)options.get("MULTIBYTESUPPORT");
		}
		if (options.get("MULTIBYTESUPPORT") != null ) {
		    _isMultiByte = (String)options.get("MULTIBYTESUPPORT");
		}
		if (options.get("seperateIndices") != null) {
			_seperateIndices = (String)options.get("seperateIndices");
		}

		// Boolean.valueOf("TRUE") is true, so the property is read ignoring case; anything else
		// leaves notices off.
		String logDDLProp = System.getProperty("log.ddl");
		if (logDDLProp != null && Boolean.valueOf(logDDLProp)) {
			_logDDLChangeNotices=true;
		}
		
		String multiByteSupport = (String) options.get("Dmultibyte");
		if ( multiByteSupport != null ){
			_isMultiByte = multiByteSupport;
		}

		// These fields must be set before initializeOutputStreams and the handlers run, because
		// the handlers read the repositories directly.
		tableSpace = tSpace;
		if (sizeElement != null) {
			tableSizeMap = getTableSizeMap(sizeElement);
		}
		oldRepository = oldDB;
		newRepository = newDB;

		// Opens every writer before any handler runs, since handlers may call
		// getSqlFileNameFromMap, which needs _fileNames.
		initializeOutputStreams(writers);

		if (_supportsSequences) {
			List oldSequences = getSequenceList(oldRepository);
			List newSequences = getSequenceList(newRepository);
			checkChanges(oldSequences, newSequences, new SequenceChangeHandler());
		} else {
			// Sequence-table names are strings from each repository's sequenceTableIterator; only
			// creations produce DDL.
			List oldSequenceTables = getSequenceTableList(oldDB);
			List newSequenceTables = getSequenceTableList(newDB);
			checkChanges(oldSequenceTables, newSequenceTables, new SequenceTableChangeHandler());;
		}
		
		//trigger check changes for both valid and invalid tables and facilitate valid tables to be supported by the tablechangehandler
		
		List oldTableNames = getTableList(oldRepository, true);
		// true selects entities that are valid and not views, after the ET history filter, with
		// each table name at most once.
		List newTableNames = getTableList(newRepository, true);
		checkChanges(oldTableNames, newTableNames,new TableChangeHandler());
		// Invalid old tables are compared against an empty list, so each one reaches
		// InvalidTableChangeHandler.drop and gets only a comment line.
		List _invalidOldCollection = getTableList(oldRepository, false);
		checkChanges(_invalidOldCollection, new ArrayList(), new InvalidTableChangeHandler());

		// Nothing is written to the outputs until this point; all DDL so far sits in the
		// StringWriter buffers.
		writeOutput();
	}

	/**
	 * Stores the map for file-name lookups, then fills each writer field from the map or from new
	 * files.
	 */
	protected void initializeOutputStreams(Map writers) throws IOException {
		_fileNames = writers;

		Object outputDirectoryObject = writers.get("OutputDirectory");
		// A String directory means in-memory mode: the caller supplies StringWriters under fixed
		// keys, a missing key leaves that writer null, and the unique-index writers are never set.
		if (outputDirectoryObject instanceof String) {
			_inMemory=true;
			_alterTablesFile = (StringWriter)writers.get("TableChanges");
			_droppedObjectsCommentsOnlyFile = (StringWriter)writers.get("DropList");
			_indexCreateFile = (StringWriter)writers.get("IndexAdds");
			_indexDropFile = (StringWriter)writers.get("IndexDrops");
			_updFilesWriter = (StringWriter)writers.get("Updates");
			_textIndexCreateFile = (StringWriter)writers.get("TextIndexAdds");
			_textIndexDropFile = (StringWriter)writers.get("TextIndexDrops");
			_textIndexUpdateFile = (StringWriter)writers.get("TextIndexUpdates");
			_textIndexModifyFile = (StringWriter)writers.get("TextIndexModifications");
			_seqWriter = (StringWriter)writers.get("Sequences");
		} else {
			// In file mode every writer is a PrintWriter on a new file in outDir, named by
			// getSqlFileNameFromMap; existing files are overwritten.
			File outDir = (File) writers.get("OutputDirectory");
			_seqWriter = new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("Sequences"))));
			_alterTablesFile = new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("alters"))));
			_droppedObjectsCommentsOnlyFile = new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("drops"))));
			_indexCreateFile = new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("IndexAdds"))));
			_indexDropFile = new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("IndexDrops"))));
			_updFilesWriter = new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("UpdateQueries"))));
			_textIndexCreateFile = new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("TextIndexAdds"))));
			_textIndexDropFile = new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("TextIndexDrops"))));
			_textIndexUpdateFile = new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("TextIndexUpdates"))));
			_textIndexModifyFile = new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("TextIndexModify"))));
			// Unique indexes get their own files only when seperateIndices is true; otherwise
			// their writers stay null.
			if (Utils.isTrue(_seperateIndices)) {
			   _uniqueIndexCreateFile = new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("UniqueIndexAdds"))));
			   _uniqueIndexDropFile = new PrintWriter(new FileOutputStream(new File(outDir, getSqlFileNameFromMap("UniqueIndexDrops"))));
			}
		}

	}

	protected Set _printedSet = new HashSet();
	protected void writeCopyright(Writer pw) throws IOException {
		if(!"true".equals(options.get("COPYRIGHT"))) return;
		// A writer used for several buffers therefore gets a single header at its top.
		if(_printedSet.add(pw))
			pw.write("-- Copyright 2007, Example Vendor, Inc. All rights reserved. " + EOL + EOL);
		
	}

	
	/**
	 * _updFilesWriter must not be null; writeOutput checks this before calling.
	 */
	protected void writeUpdateQueries() throws IOException {
		writeCopyright(_updFilesWriter);
		_updFilesWriter.write(updateQueries.toString());
	}

	/**
	 * Iterates the direct children of sizeElement and keys each by its TableName attribute, so a
	 * child without one is keyed by whatever getAttribute returns.
	 */
	protected Map getTableSizeMap(YFCElement sizeElement) {
		Map retVal = new HashMap();
		Iterator i = sizeElement.getChildren();
		while (i.hasNext()) {
			YFCElement table = (YFCElement) i.next();
			String name = table.getAttribute("TableName");
			retVal.put(name, table);
		}
		return retVal;
	}

	/**
	 * Writes the sequence buffer, which also holds sequence-table and procedure DDL.
	 */
	protected void writeSequencesOutput() throws IOException {
		writeCopyright(_seqWriter);
		_seqWriter.write(wrtCreateSeq.toString());
	}

	/**
	 * Fixed order in the alter file: table creations, alters, primary keys, then any index
	 * sections that lack their own writer. _alterTablesFile must be non-null and is closed last
	 * because earlier branches may still write to it.
	 */
	protected void writeOutput() throws IOException {
		writeCopyright(_alterTablesFile);
		_alterTablesFile.write(wrtCreateTable.toString());
		_alterTablesFile.write(wrtAlterTable.toString());
		_alterTablesFile.write(wrtCreatePK.toString());
		// A null index writer folds the index drops into the alter file instead of dropping them.
		if (_indexDropFile == null) {
			_alterTablesFile.write(wrtDropIndex.toString());
		} else {
			writeCopyright(_indexDropFile);
			_indexDropFile.write(wrtDropIndex.toString());
			_indexDropFile.close();
		}
		
		// With no separate unique writer, unique-index drops go to the alter file only when
		// seperateIndices is true; otherwise this branch writes nothing from that buffer.
		if (_uniqueIndexDropFile == null) {
		   if (Utils.isTrue(_seperateIndices)) {
			_alterTablesFile.write(wrtDropUniqueIndex.toString());
		   }
		} else {
		   writeCopyright(_uniqueIndexDropFile);
		   _uniqueIndexDropFile.write(wrtDropUniqueIndex.toString());
		   _uniqueIndexDropFile.close();
		}
		
		// Creations follow drops, so a changed index is dropped before it is recreated under the
		// same name.
		if (_indexCreateFile == null) {
			_alterTablesFile.write(wrtCreateIndex.toString());
		} else {
			writeCopyright(_indexCreateFile);
			_indexCreateFile.write(wrtCreateIndex.toString());
			_indexCreateFile.close();
		}
		if (_uniqueIndexCreateFile == null) {
		   if (Utils.isTrue(_seperateIndices)) {
			_alterTablesFile.write(wrtCreateUniqueIndex.toString());
		   }
		} else {
		   writeCopyright(_uniqueIndexCreateFile);
		   _uniqueIndexCreateFile.write(wrtCreateUniqueIndex.toString());
		   _uniqueIndexCreateFile.close();
		}
		
		// Writers are closed as soon as they are flushed; calling writeOutput a second time would
		// write to closed writers.
		if (_droppedObjectsCommentsOnlyFile != null) {
			writeDropOutput();
			_droppedObjectsCommentsOnlyFile.close();
		}
		// Table-key DDL is generated only when a sequence writer exists, and before that buffer is
		// flushed.
		if (_seqWriter != null) {
			writeTableKeyDDL(); 
			writeSequencesOutput();
			_seqWriter.close();
		}
		if (_updFilesWriter != null) {
			writeUpdateQueries();
			_updFilesWriter.close();
		}
		// Text-index sections always go to their own writers and are skipped when a writer is
		// null.
		writeTextIndexOutput();
		_alterTablesFile.close();
	}

	/**
	 * Each non-null text-index writer gets its header, its buffer and then a close.
	 */
	protected void writeTextIndexOutput() throws IOException{
           if(_textIndexDropFile != null){
               writeCopyright(_textIndexDropFile);
               _textIndexDropFile.write(wrtDropTextIndex.toString());
               _textIndexDropFile.close();
           }
           if(_textIndexCreateFile != null){
               writeCopyright(_textIndexCreateFile);
               _textIndexCreateFile.write(wrtCreateTextIndex.toString());
               _textIndexCreateFile.close();
           }
           if(_textIndexUpdateFile != null){
               writeCopyright(_textIndexUpdateFile);
               _textIndexUpdateFile.write(wrtUpdateTextIndex.toString());
               _textIndexUpdateFile.close();
           }
           if(_textIndexModifyFile != null){
               writeCopyright(_textIndexModifyFile);
               _textIndexModifyFile.write(wrtModifyTextIndex.toString());
               _textIndexModifyFile.close();
           }
	}

	/**
	 * Without an M option every entity passes; with one, the entity's module must equal it
	 * ignoring case, e.g. "oms" matches "OMS".
	 */
	protected boolean isEntityBelongsToModule(Entity aEntity){
		if(!options.containsKey("M")) return true;
		String module = (String)options.get("M");
		if(aEntity.getModule().equalsIgnoreCase(module)) return true; 
		return false;
	}

	protected void writeDropOutput() throws IOException {
		writeCopyright(_droppedObjectsCommentsOnlyFile);
		// YFCCommon.isVoid decides whether a buffer counts as empty.
		if (!YFCCommon.isVoid(wrtDropTable.toString())) {
			_droppedObjectsCommentsOnlyFile.write(wrtDropTable.toString());
			_droppedObjectsCommentsOnlyFile.write(EOL + EOL);
		}
		if (!YFCCommon.isVoid(wrtDropColumn.toString())) {
			_droppedObjectsCommentsOnlyFile.write(wrtDropColumn.toString());
			_droppedObjectsCommentsOnlyFile.write(EOL + EOL);
		}
	}

	/**
	 * Indexes match only when they have the same column count and, position by position, the same
	 * column names ignoring case and equal attributes by the subclass compareAttributes, with
	 * smaller new sizes accepted.
	 */
	private boolean compareAttributes(Index ind1, Index ind2) {
		Attribute[] my = ind1.getAttributes();
		Attribute[] oth = ind2.getAttributes();
		if (my.length != oth.length)
			return false;
		boolean retVal = true;
		for (int i = 0; retVal && i < my.length; i++) {
			Attribute myCol = my[i];
			Attribute othCol = oth[i];
			if (!myCol.getColumnName().equalsIgnoreCase(othCol.getColumnName()))
				return false;
			if (!compareAttributes(myCol, othCol, true))
				return false;
		}
		return retVal;
	}
	
	/**
	 * Returns true when the indexes count as equal, which makes IndexChangeHandler.modify leave
	 * the index alone.
	 */
	public boolean compareIndexes(Index ind1, Index ind2) {
		// Old mode: uniqueness must match and every column must pass compareAttributes(Index,
		// Index).
		if (_useOldIndexChangeHandler) {
			return (ind1.isUnique() == ind2.isUnique()) && compareAttributes(ind1, ind2);
		} else {
			// The default comparison checks uniqueness, column count and the column names in
			// order, so changing only a column's type inside an index does not count as a
			// change.
			if ( ind1.isUnique() != ind2.isUnique() ) {
				return false;
			}
			
			Attribute[] attrs1 = ind1.getAttributes();
			Attribute[] attrs2 = ind2.getAttributes();
			if ( attrs1.length != attrs2.length ) {
				return false;
		    }
			
			return ind1.getColumnNames().equals(ind2.getColumnNames());
		}
	}

	/**
	 * A null repository yields an empty list. Views are skipped, the ET option filters history
	 * tables, and each table name appears once.
	 */
	protected List getTableList(EntityRepository er, boolean returnValidEntities) {
		List retVal = new ArrayList();
		if (er != null) {
			Iterator i = er.getEntityNames();
			while (i.hasNext()) {
				String Name = (String) i.next();		
				Entity ent = er.getEntity(Name);
				// Views never produce table DDL here.
				if (!ent.isView()) {
					if(isHistoryOrNonHistory(ent)){
						String tabName = ent.getTableName();
						// Dedup is checked before validity, so a table name is added once, by the
						// first entity that matches the requested validity.
						if(!retVal.contains(tabName)) {
							if (returnValidEntities && ent.isValid()) {
								retVal.add(tabName);
							} else if (!returnValidEntities && !ent.isValid()) {
								retVal.add(tabName);
							}
						}
					}
				}
			}
		}
		return retVal;
	}

	/**
	 * Returns names in sequenceTableIterator order, or an empty list for a null repository.
	 */
	protected List getSequenceTableList(EntityRepository er) {
		List retVal = new ArrayList();
		if (er != null) {
			Iterator i = er.sequenceTableIterator();
			while (i.hasNext()) {
				String oSequenceTableName = (String) i.next();
				retVal.add(oSequenceTableName);
			}
		}
		return retVal;
	}

	/**
	 * Lists procedure names in iterator order; ProcedureChangeHandler later looks them up by name.
	 */
	protected List getProcedureList(EntityRepository er) {
		List retVal = new ArrayList();
		if (er != null) {
			Iterator i = er.procedureIterator();
			while (i.hasNext()) {
				Procedure oProc = (Procedure)i.next();
				String name = oProc.getName();
				retVal.add(name);
			}
		}
		return retVal;
	}
	
	
	
	/**
	 * Lists sequence names; SequenceChangeHandler later looks each up with getSequenceBySeqName.
	 */
	protected List getSequenceList(EntityRepository er) {
		List retVal = new ArrayList();
		if (er != null) {
			Iterator i = er.sequenceIterator();
			while (i.hasNext()) {
				Sequence oSeq = (Sequence) i.next();
				String name = oSeq.getName();
				retVal.add(name);
			}
		}
		return retVal;
	}

	/**
	 * Keeps only attributes that map to a real column: the column name is non-null and the
	 * attribute is not virtual.
	 */
	protected List getColumnList(Entity entity) {
		List retVal = new ArrayList();
		if (entity != null) {
			Iterator i = entity.allAttributes().iterator();
			while (i.hasNext()) {
				Attribute attr = (Attribute) i.next();
				// Column names are added as given, so case differences count as different columns
				// here.
				if (attr.getColumnName() != null && !attr.isVirtual()) {
					retVal.add(attr.getColumnName());
				}
			}
		}
		return retVal;
	}

	/**
	 * Same filter as getColumnList(Entity), but upper-cases the names when Utils.isFalse accepts
	 * isCaseSensitive.
	 */
	protected List getColumnList(Entity entity, String isCaseSensitive) {
		List retVal = new ArrayList();
		if (entity != null) {
			Iterator i = entity.allAttributes().iterator();
			while (i.hasNext()) {
				Attribute attr = (Attribute) i.next();
				if (attr.getColumnName() != null && !attr.isVirtual()) {
					// Any value Utils.isFalse rejects, including values it does not know, keeps
					// the original case.
					if (Utils.isFalse(isCaseSensitive)) 
						retVal.add(attr.getColumnName().toUpperCase());
					else 
						retVal.add(attr.getColumnName());
				}
			}
		}
		return retVal;
	}

	/**
	 * Only indexes whose getForOracle is true are listed; the names are upper-cased when
	 * Utils.isFalse accepts isCaseSensitive.
	 */
	protected List getIndexList(Entity entity, String isCaseSensitive) {
		List retVal = new ArrayList();
		if (entity != null) {
			Iterator i = entity.allIndices().iterator();
			while (i.hasNext()) {
				Index index = (Index) i.next();
				// Indexes with getForOracle false are left out of the comparison entirely.
				if (index.getForOracle()) {
					if (Utils.isFalse(isCaseSensitive)){
						retVal.add(index.getName().toUpperCase());
					}else { 
						retVal.add(index.getName());
					}
				}
			}
		}
		return retVal;
	}
	/**
	 * Case-preserving form of getIndexList with the same getForOracle filter.
	 */
	protected List getIndexList(Entity entity) {
		List retVal = new ArrayList();
		if (entity != null) {
			Iterator i = entity.allIndices().iterator();
			while (i.hasNext()) {
				Index index = (Index) i.next();
				if (index.getForOracle()) {
					retVal.add(index.getName());
				}
			}
		}
		return retVal;
	}

   /**
    * Lists every text index name without filtering.
    */
   protected List getTextIndexList(Entity entity) {
       List retVal = new ArrayList();
       if (entity != null) {
           Iterator i = entity.allTextIndices().iterator();
           while (i.hasNext()) {
               TSIndex tIndex = (TSIndex) i.next();
               retVal.add(tIndex.getName());
           }
       }
       return retVal;
   }

	/**
	 * Callback contract for checkChanges: create for new-only entries, drop for old-only entries,
	 * modify for entries present in both.
	 */
	protected interface ChangeHandler {
		void create(Object o);
		void drop(Object o);
		void modify(Object o);
	}

	/**
	 * Only creations produce output; each new sequence table's DDL is appended to the sequence
	 * buffer.
	 */
	class SequenceTableChangeHandler implements ChangeHandler { 

		public void create(Object o) {
			createSequenceTable((String) o);
		}


		public void modify(Object o) {
			// no DDL is generated for existing sequence tables
		}

		public void drop(Object o) {
			// no DDL is generated for existing sequence tables
		}

		/**
		 * A null name is skipped; getSequenceTableDDL returns "" here, so output appears only when
		 * a subclass overrides it.
		 */
		private void createSequenceTable(String tableName) {
			if (tableName == null) return;						
			wrtCreateSeq.append(getSequenceTableDDL(tableName));
		}

	}	
		
	/**
	 * Default gives no DDL; subclasses override it.
	 */
	protected String getSequenceTableDDL(String tableName){
		return "";
	}

	/**
	 * Implemented by subclasses to build the column text from the old and new attribute.
	 */
	protected abstract String getAttributeString(Attribute oldAttr, Attribute newAttr);

	/**
	 * Handles valid tables by name: create and modify delegate to the subclass generators, and
	 * drop writes a DROP TABLE line.
	 */
	class TableChangeHandler implements ChangeHandler {

		/**
		 * A void name throws YFCException, so a blank table name stops the whole comparison.
		 */
		public void create(Object o) {
			String tableName = (String) o;
			if (YFCCommon.isVoid(tableName)){
				throw new YFCException("Table name not specified : ");
			}
			// The module filter looks at the new entity; tables outside the M module produce no
			// DDL.
			if(!isEntityBelongsToModule(newRepository.getMainEntityByTableName(tableName))) return;
			generateCreateModifyTable(null, newRepository.getMainEntityByTableName(tableName));
                        // Text-index DDL is generated only when the new entity has at least one
                        // text index.
                        if (newRepository.getMainEntityByTableName(tableName).getTextIndexSize()> 0) {
                            generateCreateModifyTextIndices(null, newRepository.getMainEntityByTableName(tableName));
                        }
		}

		/**
		 * Both repositories must hold a main entity for tableName, because both are dereferenced
		 * below.
		 */
		public void modify(Object o) {
			String tableName = (String) o;
			if (YFCCommon.isVoid(tableName)){
				throw new YFCException("Table name not specified : ");
			}
			if(!isEntityBelongsToModule(newRepository.getMainEntityByTableName(tableName))) return;
			generateCreateModifyTable(oldRepository.getMainEntityByTableName(tableName),newRepository.getMainEntityByTableName(tableName));
                        // Text indices are compared when either side has any, so removing every
                        // text index still reaches generateCreateModifyTextIndices.
                        if (newRepository.getMainEntityByTableName(tableName).getTextIndexSize() > 0
                                || oldRepository.getMainEntityByTableName(tableName).getTextIndexSize() > 0) {
                            generateCreateModifyTextIndices(oldRepository.getMainEntityByTableName(tableName),newRepository.getMainEntityByTableName(tableName));
                        }
		}

		/**
		 * Drops are not filtered by module; each old-only table gets a line in the drop-table
		 * buffer.
		 */
		public void drop(Object o) {
			// With COMMENT_DROP_STATEMENTS=Y the line is commented, e.g. "-- DROP TABLE T"
			// followed by the EOL-prefixed delimiter and EOL.
			String dropProp = System.getProperty("COMMENT_DROP_STATEMENTS");
			if("Y".equals(dropProp)) {
				wrtDropTable.write("-- DROP TABLE " + o + _sqlDelimiter + EOL);
			} else {
				wrtDropTable.write("DROP TABLE " + o + _sqlDelimiter + EOL);
			}
		}
	}
	
	/**
	 * Handles old tables whose entities are not valid; checkChanges only ever calls drop on it,
	 * since the new list is empty.
	 */
	class InvalidTableChangeHandler implements ChangeHandler {

		public void create(Object o) {
		}

		public void modify(Object o) {
		}

		/**
		 * Reports the table through G11N, or through DbVerifyLogStore in online mode.
		 */
		public void drop(Object o) {
			if(!onlineMode) {
                            G11N.printErrString("resources/afc",
				"The table {1} in your schema cannot be compared to existing entities!!",
					new Object[] { o });
                        } else {
                            DbVerifyLogStore.logMessage("The table {1} in your schema cannot be compared to existing entities!!",
					new Object[] { o });
                        }
			// Writes only a SQL comment, so nothing in this table's schema is altered.
			wrtDropTable.write("-- UNABLE TO PARSE TABLE " + o + _sqlDelimiter + EOL);
		}
	}
	
	
	/**
	 * Default gives no DDL, so sequence creation has no effect unless a subclass overrides it.
	 */
	protected String getSequenceDDL(Sequence seq) {
		return "";
	}

	/**
	 * Default gives no code; ProcedureChangeHandler.create still appends the GO separator after
	 * it.
	 */
	protected String getProcedureCode(Procedure proc) {
		return "";
	}

	/**
	 * Only new sequences produce DDL; changed and removed sequences are ignored.
	 */
	class SequenceChangeHandler implements ChangeHandler {

		public void create(Object o) {
			String seqName = (String) o;			
			createSequence(newRepository.getSequenceBySeqName(seqName));
		}


		public void modify(Object o) {
		}

		public void drop(Object o) {
		}

		/**
		 * A name with no matching sequence in the new repository gives null and is skipped.
		 */
		private void createSequence(Sequence oSeq) {
			if (oSeq == null) return;						
			wrtCreateSeq.write(getSequenceDDL(oSeq));
		}

	}

	/**
	 * Column comparison with an exact size match; forwards to the thirteen-argument form with
	 * ignoreSizeReduced false.
	 */
	boolean compareAttributes(Attribute attr1, Attribute attr2, String oldType, String newDBType,
			int oldSize, int newSize, int oldDeciDigs, int newDeciDigs,
			boolean oldNullable, boolean newNullable, String oldDefaultValue, String newDefaultValue) 
	{
		return compareAttributes(attr1,attr2,oldType, newDBType, oldSize, newSize, oldDeciDigs, newDeciDigs, oldNullable, newNullable, oldDefaultValue, newDefaultValue, false);		
	}

	
	/**
	 * Returns true only when type, size, decimal digits, nullability and default value all match.
	 */
	boolean compareAttributes(Attribute attr1, Attribute attr2, String oldType, String newDBType,
			int oldSize, int newSize, int oldDeciDigs, int newDeciDigs,
			boolean oldNullable, boolean newNullable, String oldDefaultValue,String newDefaultValue, boolean ignoreSizeReduced) {
		
		// Sizes match when equal or, with ignoreSizeReduced, when the new size is smaller: old 40
		// and new 30 pass, old 30 and new 40 fail. Defaults match when both are null or both are
		// non-null and equal after trim, ignoring case, so " 'A' " equals "'a'".
		boolean returnValue = 
			oldType.equals(newDBType) &&
		(oldSize== newSize || ( ignoreSizeReduced && oldSize>=newSize) )&&
			oldDeciDigs == newDeciDigs &&
			oldNullable == newNullable &&
			((oldDefaultValue==null&&newDefaultValue==null) || (oldDefaultValue!=null&&newDefaultValue!=null&&oldDefaultValue.trim().equalsIgnoreCase(newDefaultValue.trim()))) ;
		return returnValue;
	}
	
	/**
	 * Requires _fileNames to have been set by initializeOutputStreams. A void entry falls back to
	 * key plus ".sql", e.g. "alters" gives "alters.sql".
	 */
	String getSqlFileNameFromMap(String key) {
		String returnValue = (String) _fileNames.get(key);
		if (YFCCommon.isVoid(returnValue)) {
			returnValue = key + ".sql";
		}
		return returnValue;
	}

	/**
	 * Implemented by subclasses to give the column type text for an attribute.
	 */
	protected abstract String getDBDataType(Attribute attr);
	
	/**
	 * defVal must not be null.
	 */
	protected String addQuotesToDefault(String defVal) {
		// A value already wrapped in single quotes is returned untouched, without trimming.
		if (defVal.startsWith("'") && defVal.endsWith("'"))
			return defVal;
		// Any other value holding a quote, such as "a'b" or " 'x'" with a leading space, throws
		// YFCException with the value attached.
		if (defVal.indexOf("'") != -1) {
			YFCException ex =  new YFCException("Invalid default value");
			ex.setAttribute("DefaultValue",defVal);
			throw ex;
		}
		// Example: " abc " becomes "'abc'".
		return "'" + defVal.trim() + "'";
	}

	/**
	 * Procedure DDL goes into the sequence buffer, so it ends up in the sequences output.
	 */
	class ProcedureChangeHandler implements ChangeHandler {

		public void create(Object o) {
			String procName = (String) o;
			createProcedure(newRepository.getProcedureByProcName(procName));
		}


		/**
		 * Both repositories must contain the procedure and its SQL Server text must be non-null,
		 * since both are trimmed here.
		 */
		public void modify(Object o) {
			Procedure newProc = newRepository.getProcedureByProcName((String) o);
			Procedure oldProc = oldRepository.getProcedureByProcName((String) o);

			// Tabs and CRLF pairs become spaces and runs of spaces collapse, so layout-only edits
			// do not count as changes.
			String oldCode = removeWhiteSpace(oldProc.getSqlServerProcedure().trim());
			String newCode = removeWhiteSpace(newProc.getSqlServerProcedure().trim());


			// When the code differs, the output is a DROP PROCEDURE line, the delimiter, and then
			// the normalized new code followed by GO.
			if (!oldCode.equals(newCode)) {
				wrtCreateSeq.write("DROP PROCEDURE " + o + EOL + _sqlDelimiter);
				wrtCreateSeq.write(EOL+EOL+newCode+EOL+" GO "+EOL+EOL);
			}
			
		}

		public void drop(Object o) {
		}

		/**
		 * A null procedure is skipped; otherwise the code from getProcedureCode is followed by a
		 * GO line.
		 */
		private void createProcedure(Procedure oProc) {
			if (oProc == null) return;						
			wrtCreateSeq.write(getProcedureCode(oProc)+EOL+" GO "+EOL+EOL);
		}
		
		/**
		 * Only tab and CRLF are replaced; a lone LF or CR stays. Example: "a\t\tb" becomes "a  b"
		 * and then "a b".
		 */
		private String removeWhiteSpace(String inputValue){
			String returnValue = inputValue.replaceAll("\t", " ");
			returnValue = returnValue.replaceAll("\r\n", " ");
			while(returnValue.indexOf("  ")!=-1)
			{
				returnValue = returnValue.replaceAll("  ", " ");
			}
			return returnValue;
		}

	}
	
	/**
	 * Reads the ET option: "H" keeps history entities only, "NH" keeps non-history entities only,
	 * and any other value or a missing option keeps every entity.
	 */
	protected boolean isHistoryOrNonHistory(Entity aEntity){
		if(!options.containsKey("ET")) return true;
		String histroyOrNonHistory = (String)options.get("ET");
		// The match ignores case, so "h" and "nh" also work.
		if(histroyOrNonHistory != null){
			if(histroyOrNonHistory.equalsIgnoreCase("H")) return aEntity.isHistory();
			else if(histroyOrNonHistory.equalsIgnoreCase("NH")) return !aEntity.isHistory();
		}
		return true;
	}
	
	/**
	 * Per-table index handler; tableName must be set before create, modify or drop, since getIndex
	 * looks entities up by it.
	 */
	abstract class IndexChangeHandler implements ChangeHandler {

		/**
		 * Table whose old and new entities getIndex reads.
		 */
		String tableName;
        
        /**
         * Prefers a non-empty DB2 name when _databasetype is "DB2", optionally appends the version
         * with its dots removed, and then shortens the name from the front when it is longer than
         * _maxIndexNameLength.
         */
        public String getIndexName(Index index, boolean appendVersion) {
            String indexVersion = index.getVersion();
			String indexName = null;
			// In any other database type, the plain index name is used.
			if (_databasetype.equals("DB2") && index.getDB2Name() != null && !index.getDB2Name().equals("")) {
				indexName = index.getDB2Name();
			} else {
				indexName = index.getName();
			}
            // Example: name "IDX_A" with version "1.2" gives "IDX_A_12"; a null or empty version
            // adds nothing.
            if (appendVersion) {
                if (indexVersion != null && !indexVersion.equals("") ) {
                    indexName = indexName + "_" + indexVersion.replaceAll("\\.", "");
                } 
            }
            // Leading characters are removed: with length 20 and a limit of 18 the overrun is 2
            // and substring(3) keeps the last 17 characters.
            if (indexName.length() > _maxIndexNameLength ) {
                int overrun = (int)(indexName.length() - _maxIndexNameLength);
                indexName = indexName.substring(overrun + 1);
            }
            return indexName;
        }
        
        /**
         * Shorthand for getIndexName with the version appended.
         */
        public String getVersionedIndexName(Index index) {
            return getIndexName(index, true);
        }

		/**
		 * Old mode receives an index name and looks up the new index; the default mode receives
		 * the Index itself.
		 */
		public void create(Object o) {
			Index indexToCreate = null;
			if (_useOldIndexChangeHandler) {
				Index[] indices = getIndex((String) o);
				indexToCreate = indices[1];
			} else {
				indexToCreate = (Index) o;
			}
                        // Creation is skipped when the index's plain name, without its version
                        // suffix, is listed in the INDEXES_NOT_CREATED file.
                        if (suppressIndexCreation(indexToCreate.getName()) == false) {
                            createIndex(indexToCreate);
                        }
                }

		/**
		 * Always expects an index name. When compareIndexes reports a difference, it drops the old
		 * index and then creates the new one; this recreation does not consult
		 * suppressIndexCreation.
		 */
		public void modify(Object o) {
			Index[] indices = getIndex((String) o);;
			if (!compareIndexes(indices[0], indices[1])) {
				// drop takes a name in old mode and an Index in the default mode, so the argument
				// is chosen to match.
				drop(_useOldIndexChangeHandler ? o : indices[0]);
				createIndex(indices[1]);
			}
		}

		/**
		 * Old mode resolves the old index by name and can skip the drop; the default mode drops
		 * the given Index as-is.
		 */
		public void drop(Object o) {
			Index indexToDrop = null;
			if (_useOldIndexChangeHandler) {
				String indexName = (String)o;
				Index[] idx = getIndex(indexName);
				indexToDrop = idx[0];
				// An index that the new repository marks for comparison only is kept.
				if (idx[1] != null && idx[1].isForComparisionOnly()) {
					return; //we shouldn't drop this index
				}
				// With SUPPRESS_INDEX_DROPS set, indexes absent from the new repository are kept
				// rather than dropped.
				if (_suppressIndexDrops && idx[1] == null) {
					return;
				}
			} else {
				indexToDrop = (Index)o;
			}
			dropIndex(indexToDrop);
		}
		
		/**
		 * Returns a two-element array: slot 0 holds the old index and slot 1 the new one, each
		 * null when the entity or the index is missing; the old repository may be null.
		 */
		protected Index[] getIndex(String indName) {
			Index[] retVal = new Index[2];
			Entity oldE = oldRepository == null ? null : oldRepository.getMainEntityByTableName(tableName);
			if (oldE != null) {
				retVal[0] = oldE.getIndexByIndexNameIncludingSubclasses(indName);
			}
			Entity newE = newRepository.getMainEntityByTableName(tableName);
			if (newE != null) {
				retVal[1] = newE.getIndexByIndexNameIncludingSubclasses(indName);
			}
			return retVal;
		}
		/**
		 * Subclasses append the creation DDL for one index.
		 */
		abstract void createIndex(Index ind);

		/**
		 * Subclasses append the drop DDL for one index.
		 */
		abstract void dropIndex(Index ind);
	};

        /**
         * When notices are on, prints a header naming the table as missing or modified, then a
         * line with changeText and the output file name for fileTag.
         */
        public void logTableChangeDDLNotice(String tableName,String changeText, boolean isMissing, String fileTag) {
            if (_logDDLChangeNotices) {
                if(isMissing) {
                   if(!onlineMode) {
                       G11N.printErrString("resources/afc",
				"[Table {1} column name(s) is missing:",
					new Object[] { tableName });
                   } else {
                       DbVerifyLogStore.logMessage("[Table {1} column name(s) is missing:",
			      new Object[] { tableName });
                   }
                } else {
                   if(!onlineMode) {
                       G11N.printErrString("resources/afc",
				"[Table {1} column name(s) is modified:",
					new Object[] { tableName });
                   } else {
                       DbVerifyLogStore.logMessage("[Table {1} column name(s) is modified:",
			      new Object[] { tableName });
                   }
                }

                // The file name comes from getSqlFileNameFromMap, so an unmapped tag shows as tag
                // plus ".sql".
                if(!onlineMode) {
                    G11N.printErrString("resources/afc",
				"{1}.  See {2} to correct.]",
					new Object[] { changeText, getSqlFileNameFromMap(fileTag) });
                } else {
                    DbVerifyLogStore.logMessage("{1}.  See {2} to correct.]",
			      new Object[] { changeText, getSqlFileNameFromMap(fileTag) });
                }
            }
        }

        /**
         * Reports a missing table together with the file that holds its DDL, only when notices are
         * on.
         */
        public void logTableCreationDDLNotice(String tableName, String fileTag) {
            if (_logDDLChangeNotices) {
                if(!onlineMode) {
                    G11N.printErrString("resources/afc",
				"[Table {1} is missing.  See {2} to correct.] ",
					new Object[] { tableName, getSqlFileNameFromMap(fileTag) });
                } else {
                    DbVerifyLogStore.logMessage("[Table {1} is missing.  See {2} to correct.] ",
			      new Object[] { tableName, getSqlFileNameFromMap(fileTag) });
                }
            }
        }

        /**
         * The message is chosen by priority: isUnique wins over isText, and otherwise the notice
         * is about a plain index.
         */
        public void logIndexChangeDDLNotice(String tableName, boolean isText, boolean isUnique,String objectName, String fileTag) {
            if (_logDDLChangeNotices) {
                if(isUnique) {
                    if(!onlineMode) {
                        G11N.printErrString("resources/afc",
				"[Table {1} has missing/changed unique index {2}.  See {3} to see DDL used to correct.]",
					   new Object[] { tableName, objectName, getSqlFileNameFromMap(fileTag) });
                    } else {
                        DbVerifyLogStore.logMessage("[Table {1} has missing/changed unique index {2}.  See {3} to see DDL used to correct.]",
			      new Object[] { tableName, objectName, getSqlFileNameFromMap(fileTag) });
                    }
                } else {
                    if (isText) {
                        if(!onlineMode) {
                            G11N.printErrString("resources/afc",
				"[Table {1} has missing/changed text index {2}.  See {3} to see DDL used to correct.]",
					new Object[] { tableName, objectName, getSqlFileNameFromMap(fileTag) });
                        } else {
                            DbVerifyLogStore.logMessage("[Table {1} has missing/changed text index {2}.  See {3} to see DDL used to correct.]",
			      new Object[] { tableName, objectName, getSqlFileNameFromMap(fileTag) });
                        }
                    } else {
                        if(!onlineMode) {
                          G11N.printErrString("resources/afc",
				"[Table {1} has missing/changed index {2}.  See {3} to see DDL used to correct.]",
					new Object[] { tableName, objectName, getSqlFileNameFromMap(fileTag) });
                        } else {
                          DbVerifyLogStore.logMessage("[Table {1} has missing/changed index {2}.  See {3} to see DDL used to correct.]",
			      new Object[] { tableName, objectName, getSqlFileNameFromMap(fileTag) });
                        }
                    }
                }
            }
        }

        /**
         * Reports a missing primary key with its name and column, only when notices are on.
         */
        public void logPrimaryKeyDDLChangeNotice(String tableName, String pkName, String colName) {
            if (_logDDLChangeNotices) {
                if(!onlineMode) {
                    G11N.printErrString("resources/afc",
				"[Table {1} is missing Primary Key {2} on {3} ]",
					new Object[]{tableName, pkName, colName});
                } else {
                    DbVerifyLogStore.logMessage("[Table {1} is missing Primary Key {2} on {3} ]",
			      new Object[]{tableName, pkName, colName});
                }
            }
        }
        /**
         * Index names read once from the INDEXES_NOT_CREATED file; shared by every instance.
         */
        static List indexCreateSuppressList = new ArrayList();
        /**
         * Ensures the file is read at most once per class load.
         */
        static boolean indexCreateSuppressListLoaded = false;

        /**
         * Returns true when indexName is one of the lines in the file named by
         * INDEXES_NOT_CREATED.
         */
        protected static boolean suppressIndexCreation(String indexName) {
            // index names listed in the INDEXES_NOT_CREATED file are never created
            try {
                // Checking and setting the flag are not synchronized.
                if (indexCreateSuppressListLoaded == false) {
                    // The flag is set before reading, so a missing or failed file is not retried
                    // and the list stays as loaded so far.
                    indexCreateSuppressListLoaded = true;
                    String suppressionFile = System.getProperty("INDEXES_NOT_CREATED");
                    if (suppressionFile != null) {
                       File theFile = new File(suppressionFile);
                       if (theFile != null && theFile.exists() && theFile.isFile()) {
                                BufferedReader reader = new BufferedReader(new FileReader(theFile));
                                String line = null;
                                // One name per line; empty lines are skipped and lines are not
                                // trimmed, so stray spaces stop a match.
                                while ( (line = reader.readLine()) != null) {
                                        if (line != null && !"".equals(line)) {
                                               indexCreateSuppressList.add(line);
                                        }
                                }
                                reader.close();
                       }
                    }
                }
                // The match is exact and case-sensitive, through List.contains.
                return indexCreateSuppressList.contains(indexName);
            } catch (Exception e) {
                return false;
            }
        }
}
