/*
 * Loads entity records from XML files into database tables, and extracts table rows back out into
 * XML files. migrate visits each EntityList child of the restart info; for an entity not yet
 * marked Completed, invokeInserts resolves the entity and DBHome classes by name, setFlags copies
 * the element's load options into instance fields, setMethods caches reflective Method handles,
 * and processFile then deletes, resets, updates or inserts each file record. The flag and Method
 * fields are reassigned for every entity, so setFlags must run before setMethods, and both before
 * processFile. The current record, the XML directory and the primary-key placeholder map live in
 * thread locals, while two static maps index the entity repository by XML name and by table name.
 * extract pages rows out through listWithWhere into one or more numbered files.
 */
package com.pelmevel.tools.migrator;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.Index;
import com.pelmevel.tools.migrator.custom.CustomEntity;
import com.pelmevel.tools.migrator.custom.CustomEntityDBHome;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.tools.localization.YCPBaseLanguageUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
	This class loads the XML in the Database
*/
public class XMLMigrator extends DefaultMigratorImpl {

	private static YFCLogCategory cat = YFCLogCategory.instance(XMLMigrator.class);
	/** These are for internal use */

	
	private static ThreadLocal<Map<String,String>> pkVarMap = new ThreadLocal<Map<String,String>>();
			

	/**
	 * From the TruncateTable attribute; when set, processFile deletes every row of the table and
	 * commits that delete before any record is read.
	 */
	boolean bTruncateTable;

	/**
	 * From DeleteEntity: matching existing rows are deleted and nothing from the file is written,
	 * unless the entity is listed as protected from deletion.
	 */
	boolean bDeleteEntity;

	/**
	 * From InsertEntity: every record goes straight to insertMethod without the delete or reset
	 * steps; duplicate-key failures (code YFC0001) are logged and the record is skipped.
	 */
	boolean bInsertEntity;

	/**
	 * From ResetEntityAttributes: without a child list the existing row is deleted and the file
	 * record is written as a new row, with attributes the file omits taken from the old row
	 * through copyFrom.
	 */
	boolean bResetEntity;

	/**
	 * True only when the entity element has a non-void ChildListClass; it switches deletion to the
	 * recursive delete, makes a new entity start from a fresh read of the existing row, and turns
	 * off ResetChangedAttributes.
	 */
	boolean bHasListElement;

	/**
	 * From ResetVoidAttributes; inheritOldAttrs then fills the file record from the existing row
	 * before it is read into the new entity.
	 */
	boolean bResetVoidAttrs;

	/**
	 * From ResetChangedAttributes: an existing row is updated in place with the file's values and
	 * is never deleted; records with no existing row are still inserted.
	 */
	boolean bResetChangedAttrs;

	/**
	 * From SkipAttributeProtection; when false, columns named in
	 * yfs.migrator.protect.attributes.<Class> are stripped from each record that matches an
	 * existing row.
	 */
	boolean bSkipAttributeProtection;

	/**
	 * From SkipAllUpdates; outside InsertEntity mode the record is still counted, but nothing is
	 * written for it.
	 */
	boolean bSkipAllUpdates;

	/**
	 * From SkipValidations; it makes setMethods bind readXMLMethod to basicReadXML instead of
	 * readXML.
	 */
	boolean bUseBasicReadXML;

	/**
	 * The Method fields below are looked up by setMethods for the current entity class and its
	 * DBHome, because those classes are only known by name at run time; processFile and its
	 * helpers call through them.
	 */
	Method readXMLMethod;

	Method XMLAttrNamesMethod;

	Method copyFromMethod;

	Method getTableCode;

	Method deleteMethod;

	Method deleteRecursiveMethod;

	Method selectWithKeyMethod;

	/**
	 * Bound to updateRecursive (updateNoCheck for custom entities) unless the entity element names
	 * another DBHome method in its insertMethod attribute.
	 */
	Method insertMethod;

	Method updateMethod;

	Method getInstance;
	
	/**
	 * Null when the entity class has no public setModifyts; otherwise, with ForceModifyTsUpdate
	 * on, processFile calls it with null before each insert.
	 */
	Method setModifyts;
	
	/**
	 * Chosen in invokeInserts when the Class attribute equals "CustomEntity" in any case; it
	 * decides which branch setMethods and processFile take.
	 */
	boolean isCustomEntity = false;

	boolean bResetModifytsOnUpdate = false;
	
	private Properties varProps = new Properties();

	/**
	 * Reads the ForceModifyTsUpdate system property once per instance, and fills the static entity
	 * maps on the first construction in the process.
	 */
	public XMLMigrator() {
		
		String sResetModifytsOnUpdate = System.getProperty("ForceModifyTsUpdate");
		if (sResetModifytsOnUpdate != null && Utils.isTrue(sResetModifytsOnUpdate)) {
			System.out.println("Overriding modifyts during this run.");
			bResetModifytsOnUpdate = true;
		}
		
		varProps = new Properties();
		verifyXMLMap(getEntityRepository());
	}

	@Override
	public void migrate(YFSContext oEnv, YFCElement eRestartInfo) throws Exception {
		// Stops at once if the restart info already records the whole migration as done, so a
		// rerun skips work already committed.
		if (getMigrationStatus(eRestartInfo) == true) {
			return;
		}

		// Defaults to false; when true, setPrimaryKey never builds keys itself and leaves empty
		// keys alone.
		boolean suppressOverridePKGen = eRestartInfo.getBooleanAttribute("SuppressOverridePKGen",false); 

		// do the migration of the XML
		YFCElement eEntityList = eRestartInfo.getChildElement("EntityList");
		// Each entity commits on its own inside migrateEntity, so after a failure a restart
		// resumes at the first entity without Completed.
		for (YFCElement eEntity : eEntityList.getChildren()) {
			migrateEntity(oEnv, eEntity, suppressOverridePKGen);
		}

		// commit all the work done.
		setMigrationStatus(true, eRestartInfo);
		commit(oEnv);
	}

	@Override
	public void extract(YFSContext oEnv, YFCElement eRestartInfo) throws Exception {
		// Writes one set of files per EntityList child; no status is recorded and nothing is
		// committed, because extraction only reads.
		YFCElement eEntityList = eRestartInfo.getChildElement("EntityList");
		for (Iterator i = eEntityList.getChildren(); i.hasNext();) {
			YFCElement eEntity = (YFCElement) i.next();
			invokeGetXML(oEnv, eEntity);
		}
	}

	private String getWhereClause(YFCEntityDBHome oDBHome, YFCEntity last)
	{
		// Returns an empty clause (no WHERE, no ORDER BY) unless the table has exactly one
		// primary-key column, since keyset paging needs a single ordered key.
		String [] pkeys = oDBHome.getPrimaryKeyAttrNames();
		if(pkeys == null || pkeys.length != 1)
			return "";
		
		String pkName = pkeys[0];
		
		// Before any row has been read the lower bound is a single space; after that it is the key
		// of the last row written. For a last key K the result is " WHERE <column> > 'K' ORDER BY
		// <column>", with K placed between quotes as it is.
		String pkValue = (last == null) ? " " : last.getPrimaryKey();
		
		StringBuffer sWhere =  new StringBuffer(" WHERE ");
		sWhere.append(oDBHome.getColumnName(pkName)).append(" > '").append(pkValue).append("'");
		sWhere.append(" ORDER BY ").append(oDBHome.getColumnName(pkName));

		System.out.println("Restart Where clause:" + sWhere.toString());
		return sWhere.toString();
	}
	
	private void invokeGetXML(YFSContext oEnv, YFCElement eEntity) throws Exception {
		String sEntity = eEntity.getAttribute("Class");
		
		// Table name from the TableName attribute or the XMLFile name; only custom entities use
		// it, both for their home and as the document's element name.
		String tableName = getCustomEntityName(eEntity);
		
		Class aDBHome = null;
		Method getInstance = null;
		YFCEntityDBHome oEntityDBHome = null;
		
		if("CustomEntity".equalsIgnoreCase(sEntity))
		{
			oEntityDBHome = new CustomEntityDBHome(tableName);
		}
		else
		{
			// Generated entities are found by convention as <yfs.dbhome.package>.<Class>DBHome,
			// and their static getInstance returns the home.
			aDBHome = Class.forName(getProperty("yfs.dbhome.package") + "." + sEntity + "DBHome");
			getInstance = aDBHome.getMethod("getInstance", new Class[] {});
			oEntityDBHome = (YFCEntityDBHome) getInstance.invoke(aDBHome);
		}

		String sXMLFile = getXMLDirectory(eEntity) + "/" + eEntity.getAttribute("XMLFile");
		// Drops the last four characters, taken to be ".xml", so later pages become
		// <dir>/Name_1.xml, <dir>/Name_2.xml and so on beside <dir>/Name.xml.
		String sXMLOrigFile = sXMLFile.substring(0, sXMLFile.length() - (".xml".length()));
		
		cat.info(com.ibm.sterling.G11N.getString("resources/afc", "Extracting Entity: {1}", new String[] { eEntity.getAttribute("Class") }));

		// Custom entities name the root <Table>List and each row <Table>, instead of using the
		// Class attribute.
		if("CustomEntity".equalsIgnoreCase(sEntity))
			sEntity = tableName;
		
		List l = null;
		YFCElement template = null;
		YFCEntity oEntity = null;
		
		int fileCtr = 0;
		// Only a single primary key lets getWhereClause resume after the last row written; with
		// any other key the first file holds the whole table.
		String[] pkeys = oEntityDBHome.getPrimaryKeyAttrNames();
		boolean pagedByKey = pkeys != null && pkeys.length == 1;

		// The loop always writes at least one file, and with a single primary key the last file it
		// writes is an empty list;
		// for example, 45,000 rows with a buffer of 20000 give files holding 20000, 20000, 5000
		// and 0 rows.
		do{
			cat.debug("XMLFile-["+sXMLFile+"]");
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(sXMLFile), "UTF-8");
			YFCDocument odoc = YFCDocument.createDocument(sEntity + "List");
			YFCElement root = odoc.getDocumentElement();
			
			// oEntity still holds the last row of the previous page, so each page begins after
			// that key; the page size comes from yfs.migrator.extract.numrecordstobuffer and
			// defaults to 20000.
			l = oEntityDBHome.listWithWhere(oEnv,getWhereClause(oEntityDBHome,oEntity),YFCConfigurator.getInstance().getIntProperty("yfs.migrator.extract.numrecordstobuffer",20000));
			
			Iterator i = l.iterator();
			while (i.hasNext()) {
				oEntity = (YFCEntity) i.next();
				// The template is built once from the first row: it gets one child element for
				// each XML group other than the root, so getXML nests grouped attributes under
				// those children.
				if (template == null) {
					template = YFCDocument.createDocument(sEntity).getDocumentElement();
					Set names = oEntityDBHome.getAttributeNames();
					for (Iterator iter = names.iterator(); iter.hasNext();) {
						String xmlName = (String) iter.next();
						String xmlGroup = oEntity.getXMLGroup(xmlName);
						if (xmlGroup.equals(template.getNodeName()))
							continue;
						template.getChildElement(xmlGroup, true);
					}
				}
				YFCElement oEntityGetXML = oEntity.getXML(odoc,template);
				// Lock ids, timestamps and creating or modifying program and user ids are stripped
				// in both spellings, so the file carries no audit values from the source database.
				resetTimeStampAttributes(oEntityGetXML);
				root.appendChild(oEntityGetXML);
			}
			odoc.serialize(writer, true);
			writer.close();
			fileCtr++;
			// fileCtr starts at 1 for the second file, so the first file keeps the configured name
			// with no suffix.
			sXMLFile = sXMLOrigFile+"_"+fileCtr+".xml";
		}while(l.size()>0 && pagedByKey);

	}

	private void migrateEntity(YFSContext oEnv, YFCElement eEntity, boolean suppressOverridePKGen) throws Exception {
		// An entity already marked Completed in the restart info is skipped, which lets a
		// restarted run resume after the last successful entity.
		if (eEntity.getBooleanAttribute("Completed") == true) {
			return;
		}
		try {
			cat.info(com.ibm.sterling.G11N.getString("resources/afc", "Loading Entity: {1}", new String[] { eEntity.getAttribute("Class") }));
			invokeInserts(oEnv, eEntity,suppressOverridePKGen);
			// Completed is set before the commit, so the marker and the entity's last batch of
			// rows take effect together.
			eEntity.setAttribute("Completed", true);
			commit(oEnv);
		} catch (Exception ex) {
			// The failure is logged, added to the error report and rethrown, so migrate stops and
			// never marks the migration done.
			cat.error(com.ibm.sterling.G11N.getString("resources/afc", "Failed to Load entity: {1}, while processing XML File: {2}", new String[] {
					eEntity.getAttribute("Class"), eEntity.getAttribute("XMLFile") }));
			appendError(com.ibm.sterling.G11N.getString("resources/afc", "Failed to Load entity: {1}, while processing XML File: {2}", new String[] {
					eEntity.getAttribute("Class"), eEntity.getAttribute("XMLFile") }));
			throw ex;
		}
	}

	// --------------------------
	// ----------- XML Directory Handling

	private ThreadLocal xmlDirectory = new ThreadLocal();

	protected String getXMLDirectory(YFCElement elem) {
		// The first non-void directory found on this thread is cached, so later calls return it
		// whatever element they pass.
		String dir = (String)xmlDirectory.get();
		if (!YFCObject.isVoid(dir)) return dir;
		// The lookup walks up parent elements until it reaches TaskInfo. There, UpgradeXML="Y"
		// gives <upgrade directory>/<UpgradeVersion>; otherwise a yfs.migrator.xml.directory
		// attribute on TaskInfo wins over the property. If no TaskInfo ancestor exists, the null
		// parent at the top falls back to the property.
		if (elem == null) {
			dir = getProperty("yfs.migrator.xml.directory");
		} else if (elem.getNodeName().equals("TaskInfo")) {
			if (elem.hasAttribute("UpgradeXML") && elem.getAttribute("UpgradeXML").equals("Y")) {
				dir = getProperty("yfs.migrator.upgrade.xml.directory") + "/" + elem.getAttribute("UpgradeVersion");
			} else if (elem.hasAttribute("yfs.migrator.xml.directory")) {
				dir = elem.getAttribute("yfs.migrator.xml.directory");
			} else {
				dir = getProperty("yfs.migrator.xml.directory");
			}
		} else {
			dir = getXMLDirectory(elem.getParentElement());
		}
		xmlDirectory.set(dir);
		return dir;
	}

	// --------------------------
	// ----------- Insert Handling

	private Class getEntityClass(Class aEntityBase) throws Exception {
		// Calls the Base class's static newInstance and returns the runtime class of the object it
		// gives, which can be a subclass of Base; that class is what later gets instantiated and
		// checked for protection.
		Method newInstance = aEntityBase.getMethod("newInstance", new Class[] {});
		Object o = newInstance.invoke(aEntityBase);
		return o.getClass();
	}
	
	/**
	 * Creates a custom entity for the named table only to learn its concrete class.
	 */
	private Class getCustomEntityClass(String entityName) throws Exception {
		CustomEntityDBHome home = new CustomEntityDBHome(entityName);
		CustomEntity custEntity = home.newCustomEntityInstance();
		return custEntity.getClass();
	}
	
	/**
	 * Uses the TableName attribute when present and non-void; otherwise takes the XMLFile name up
	 * to its first dot, so "MY_TABLE.xml" gives "MY_TABLE".
	 */
	private String getCustomEntityName(YFCElement eEntity)
	{
		String entityName = null;
		if (eEntity != null && eEntity.hasAttribute("TableName")) {
			entityName = eEntity.getAttribute("TableName");
			if(!YFCCommon.isVoid(entityName))
				return entityName;
		}
		
		String xmlFile = eEntity.getAttribute("XMLFile");
		entityName = xmlFile.substring(0, xmlFile.indexOf("."));
		return entityName;
	}
	
	/**
	 * Each call builds a new home, so every custom entity it returns is a separate instance.
	 */
	private CustomEntity getCustomEntity(String entityName) throws Exception {
		CustomEntityDBHome home = new CustomEntityDBHome(entityName);
		CustomEntity custEntity = home.newCustomEntityInstance();
		return custEntity;
	}
	
	/**
	 * Resolves the three classes (custom ones from fixed class names, generated ones from
	 * yfs.dbhome.package), then sets the flags, then the methods, then processes the one XML file
	 * named by the element.
	 */
	private void invokeInserts(YFSContext oEnv, YFCElement eEntity, boolean suppressOverridePKGen) throws Exception {
		String sEntity = eEntity.getAttribute("Class");
		Class aDBHome = null;
		Class aEntityBase = null;
		Class aEntity = null;
		if("CustomEntity".equalsIgnoreCase(sEntity))
		{
			isCustomEntity = true;
			aDBHome = Class.forName("com.pelmevel.tools.migrator.custom.CustomEntityDBHome");
			aEntityBase = Class.forName("com.pelmevel.tools.migrator.custom.CustomEntity");
			aEntity = getCustomEntityClass(getCustomEntityName(eEntity));
		}
		else
		{
			isCustomEntity = false;
			aDBHome = Class.forName(getProperty("yfs.dbhome.package") + "." + sEntity + "DBHome");
			aEntityBase = Class.forName(getProperty("yfs.dbhome.package") + "." + sEntity + "Base");
			aEntity = getEntityClass(aEntityBase);
		}

		String sDirName = getXMLDirectory(eEntity);
			
		setFlags(eEntity);
		// A child list overrides ResetChangedAttributes, so such entities never take the
		// update-in-place path.
		if(bHasListElement)
		{
			bResetChangedAttrs = false;
			cat.debug("List element present");
		}
		else
			if(bHasListElement)
			{
				bResetChangedAttrs = true;
				cat.debug("Doesn't have list element and one file processed");
			}
		
			
		// Must follow setFlags, because the choice of readXML or basicReadXML depends on
		// bUseBasicReadXML.
		setMethods(aEntity, aDBHome, aEntityBase, eEntity);

		processFile(oEnv, aEntity, aEntityBase, aDBHome, eEntity, sDirName, eEntity.getAttribute("XMLFile"),suppressOverridePKGen);
	}

	static Map customTablesAndKeys = new HashMap();

	public List getExcludeAttribs(YFCElement oEntity)
	{
		// Collects the Name of every Attribute element under ExcludeAttributes, skipping void
		// names; without that element the list is empty and nothing is excluded.
		List AttribList=new ArrayList();
		YFCElement elemAttribList=oEntity.getChildElement("ExcludeAttributes");
		if (elemAttribList != null)
		{
			YFCNodeList oAttribList=elemAttribList.getElementsByTagName("Attribute");
			for (int i=0; i < oAttribList.getLength(); i++) {
				YFCElement temp = (YFCElement) oAttribList.item(i);
				String sAttrName=temp.getAttribute("Name");
				if (YFCObject.isVoid(sAttrName)==false)
				{
					AttribList.add(sAttrName);
				}
			}
		}
		return AttribList;
	}

	private void excludeAttribs(YFCEntity oOld,List excludeAttrs)
	{
		// A record with no existing row is left as the file gave it.
		if (oOld == null)
			return;
		
		// Used when neither ResetEntityAttributes nor ResetVoidAttributes is set: for each
		// attribute on the current record that is in the exclude list, the existing row's value is
		// passed to setAttributes, so excluded attributes carry the stored value rather than the
		// file's.
		YFCElement newelem = getCurrentRecord();
		Map attrs = newelem.getAttributes();
		Map oldAttrs = new HashMap();
		Iterator i = attrs.keySet().iterator();
		while(i.hasNext())
		{	
			String key = (String) i.next();
			Object value = oOld.getAttrForXMLName(key);
			if(excludeAttrs.contains(key))
			{
				oldAttrs.put(key,value.toString());
			}
		}
		newelem.setAttributes(oldAttrs);
	}

	
	
	/**
	 * Used for ResetChangedAttributes. It renders the existing row as XML, copies the file
	 * record's non-excluded attributes onto it (localizing translatable ones), and reads the
	 * result back into oOld, so the update that follows keeps stored values for anything the file
	 * omits or excludes.
	 */
	private void inheritChangedAttrs(YCPBaseLanguageUtil langUtil,YFSContext ctx, String tableCode,YFCEntity oOld,List excludeAttrs)throws Exception
	{
		if (oOld == null)
			return;
		
		YFCElement newelem = getCurrentRecord();
		YFCDocument oDoc = YFCDocument.createDocument();
		YFCElement oldElement = oOld.basicGetXML(oDoc);
		copyAttributes(langUtil,ctx,tableCode,newelem,oldElement,excludeAttrs);
		readXMLMethod.invoke(oOld,new Object[]{oldElement});
	}
	
	
	private void copyAttributes(YCPBaseLanguageUtil langUtil,YFSContext ctx, String tableCode,YFCElement fromElem,YFCElement toElem,Collection excludeAttrs)
	{
		// Returns when either side is missing, for example when the file record has no child for a
		// group that the stored row has.
		if( toElem == null || fromElem == null)
			return;
		
		for(Iterator i = fromElem.getAttributes().keySet().iterator();i.hasNext();)
		{
			String key = (String) i.next();
			String value = fromElem.getAttribute(key);
			if(!excludeAttrs.contains(key))
			{
				value = processLocalizedValue(langUtil,ctx,tableCode,key,value);
				toElem.setAttribute(key,value);
			}
		}

		// The recursion follows the children of the target (stored) element and matches file
		// children by tag name, so child elements found only in the file are ignored.
		for(Iterator toChildren = toElem.getChildren();toChildren.hasNext();)
		{
			YFCElement toChild = (YFCElement) toChildren.next();
			YFCElement fromChild = fromElem.getChildElement(toChild.getTagName());
			copyAttributes(langUtil,ctx,tableCode,fromChild,toChild,excludeAttrs);
		}
	}

	private void inheritOldAttrs(YFCEntity oOld,List excludeAttrs)
	{
		if (oOld == null)
			return;
		
		// Used for ResetVoidAttributes. Every non-excluded attribute on the record is replaced by
		// the existing row's value. An excluded attribute takes the stored value only when that
		// value is non-void, and keeps the file's otherwise.
		YFCElement newelem = getCurrentRecord();
		Map attrs = newelem.getAttributes();
		Map oldAttrs = new HashMap();
		Iterator i = attrs.keySet().iterator();
				
		while(i.hasNext())
		{	
			String key = (String) i.next();
			Object value = oOld.getAttrForXMLName(key);
			if(!excludeAttrs.contains(key))
			{
				oldAttrs.put(key,value.toString());
			}
			else
			{
				if (!YFCObject.isVoid(value))
				{
					// A whole-number Double is written as an Integer string, so a stored 5.0
					// becomes "5" while 5.5 stays "5.5".
					if (value instanceof Double)
					{
						int intValue = ((Double) value).intValue();
						double doubleValue = ((Double) value).doubleValue();
						if (intValue== doubleValue)
							value = new Integer(intValue);
					}
					/* Dont copy attribute, if it is void */
					oldAttrs.put(key,value.toString());
				}
			}
		}
		newelem.setAttributes(oldAttrs);
	}
	
	/**
	 * Called before the delete decision with the existing row and the new entity; this class
	 * returns the existing row unchanged, and returning null would skip the delete step for that
	 * record.
	 */
	public YFCEntity preProcessRecord(YFSContext oEnv,YFCEntity oOld,YFCEntity oNew)
	{
		return oOld;
	}

	/**
	 * The record being processed on this thread; processFile sets it for each entry, and the
	 * attribute-merging helpers and error logging read it.
	 */
	private ThreadLocal _eOneRec = new ThreadLocal();

	protected void setCurrentRecord(YFCElement eOneRec) {
		_eOneRec.set(eOneRec);
	}

	protected YFCElement getCurrentRecord() {
		return (YFCElement) _eOneRec.get();
	}
	
	private void resetTimeStampAttributes(YFCElement oEntity)
	{
		oEntity.removeAttribute("Lockid");
		oEntity.removeAttribute("LockId");
		oEntity.removeAttribute("Modifyts");
		oEntity.removeAttribute("ModifyTS");
		oEntity.removeAttribute("Createts");
		oEntity.removeAttribute("CreateTS");
		oEntity.removeAttribute("Createprogid");
		oEntity.removeAttribute("CreateProgId");
		oEntity.removeAttribute("Modifyprogid");
		oEntity.removeAttribute("ModifyProgId");
		oEntity.removeAttribute("Createuserid");
		oEntity.removeAttribute("Modifyuserid");
		oEntity.removeAttribute("CreateUserId");
		oEntity.removeAttribute("ModifyUserId");
	}

	/**
	 * Loads one XML file for the current entity. The custom branch reads every entry into a new
	 * custom entity and calls its home directly. The standard branch looks up the existing row by
	 * key and chooses delete, update, merge or insert from the flags, committing every CommitCount
	 * records.
	 */
	private boolean processFile(YFSContext oEnv, Class aEntity, Class aEntityBase, Class aDBHome, YFCElement eEntity, String sDirName, String sFile, boolean suppressOverridePKGen)
			throws Exception {
		YFCEntity oEntity = null;
		if(isCustomEntity)
			oEntity = getCustomEntity(getCustomEntityName(eEntity));
		else
			oEntity = (YFCEntity) aEntity.newInstance();
		
		oEntity.setDBContext(oEnv);

		YCPBaseLanguageUtil languageUtil = new YCPBaseLanguageUtil();
		
		// The table code drives the truncate statement, the statistics, localization lookups and
		// primary-key generation.
		String sTableCode = (String) getTableCode.invoke(oEntity, new Object[] {});
		
		// Registers the table code as the TableName fact on the context's pool resolver before any
		// connection for the table is requested.
		oEnv.getPoolResolver().addFact("TableName", sTableCode);

		if (bTruncateTable) {
			// Deletes all rows, records the count as NumRecordsDeleted and commits at once, so the
			// emptied table stays even if loading fails later.
			String sTruncQuery = "DELETE FROM " + sTableCode;
			Statement stmt = oEnv.getConnectionForTable(sTableCode).createStatement();
			appendStatistics(sTableCode, "NumRecordsDeleted", stmt.executeUpdate(sTruncQuery));
			stmt.close();
			commit(oEnv);
		}

		String sXMLFile = null;
		// With a directory the file is read from disk; without one, getXMLFile supplies the name
		// and the document is read from the classpath.
		if (!YFCObject.isVoid(sDirName)) {
			sXMLFile = sDirName + "/" + sFile;
		} else {
			sDirName = null;
			sXMLFile = getXMLFile(sFile);
		}

		cat.debug("processing XMLFile-["+sXMLFile+"]");
		// Batch size for commits in the standard branch; for example, CommitCount 100 and 250
		// records commit after records 100 and 200, and once more at the end.
		long lCommitCount = eEntity.getLongAttribute("CommitCount");
		List excludeAttrs=getExcludeAttribs(eEntity);
		// When the WarnUniqueConstraintViolation system property is true, each record replaced
		// through recursive delete is also reported at info level.
		String displyUniqueConstraintInfo = System.getProperty("WarnUniqueConstraintViolation");
		
		YFCElement root=null;
		if (!YFCObject.isVoid(sDirName)) {
			root = YFCDocument.getDocumentForXMLFile(sXMLFile).getDocumentElement();
		} else {
			root = getDocumentForXMLFileFromClassPath(sXMLFile).getDocumentElement();
		}

		// apply the variable values
		applyVariableSubstitution(oEnv, sXMLFile, root);
		
		int iNumRecsProcessed = 0;
		int iNumRecsProcessedAfterCommit = 0;
		int iNumRecsInserted = 0;
		int iNumRecsUpdated = 0;
		int iNumRecsDeleted = 0;
		
		if(isCustomEntity)
		{
			String tableName = getCustomEntityName(eEntity);
			CustomEntityDBHome oEntityDBHome = new CustomEntityDBHome(tableName);
			String sEntityClass = eEntity.getAttribute("Class");
			Iterator entityEntries = root.getChildren();
			while (entityEntries.hasNext()) {
				YFCElement eCurrentEntry = (YFCElement) entityEntries.next();
				setCurrentRecord(eCurrentEntry);

				iNumRecsProcessed++;

				// The custom branch does no lookup; the entry itself becomes the entity, and its
				// home handles the delete, update or insert for that key.
				CustomEntity oDelEntity = oEntityDBHome.newCustomEntityInstance();
				YFCDocument newDoc = YFCDocument.createDocument();
				YFCElement inElem = newDoc.importNode(getCurrentRecord(), true);
				oDelEntity.readXML(inElem);
				
				
				oDelEntity.setFlags(true);

				if (oDelEntity != null) {
					if ((bDeleteEntity && isEntityProtectedFromDelete(aEntity))
							|| ((bResetChangedAttrs || bResetVoidAttrs || bResetEntity) && isEntityProtectedFromChange(aEntity))) {
						continue;
					}

					if (!bSkipAttributeProtection) {
						cat.debug("Element before attribute protection:--" + eCurrentEntry.toString());
						doAttributeProtec(oEntity, getProtectedAttributes(sEntityClass), eCurrentEntry, oEntityDBHome);
						cat.debug("Element after attribute protection:--" + eCurrentEntry.toString());
					}
				}

				if (bDeleteEntity) {
					oEntity = null;
				} else {
					if (bResetChangedAttrs) {
						oEntityDBHome.update(oEnv, oDelEntity);
					}
				}

				try {
					// only do the diagnostics was asked for.
					cat.debug("Truncate:" + bTruncateTable);
					cat.debug("DeleteEntity:" + bDeleteEntity);
					cat.debug("InsertEntity:" + bInsertEntity);
					cat.debug("ResetEntityAttributes:" + bResetEntity);
					cat.debug("HasChildListInXMLFile:" + bHasListElement);
					cat.debug("ResetVoidAttributes:" + bResetVoidAttrs);
					cat.debug("ResetChangedAttributes:" + bResetChangedAttrs);

					// Custom inserts go through the home directly rather than through
					// insertMethod.
					if (bInsertEntity) {
						oEntityDBHome.insert(oEnv, oDelEntity);
						iNumRecsInserted++;
					} else {
						boolean bRecDeleted = false;
						
						cat.debug(String.valueOf((oDelEntity != null) && !bResetChangedAttrs));						
						if ((oDelEntity != null) && !bResetChangedAttrs) {
							if (bDeleteEntity || bResetEntity || bResetVoidAttrs) {
								cat.debug("Trying to Delete");
								if (bDeleteEntity && bHasListElement) {
									oEntityDBHome.delete(oEnv, oDelEntity);
									bRecDeleted = true;
									cat.debug("WARNING: Unique Contraint violation found: Overriding old record for the key : " + oDelEntity.getTableName() + " : " + oDelEntity.getPrimaryKey());
									if (displyUniqueConstraintInfo != null & com.ibm.sterling.Utils.isTrue(displyUniqueConstraintInfo)) {
										cat.info(com.ibm.sterling.G11N.getString("resources/afc", "WARNING: Unique Contraint violation found: Overriding old record for the key : {1} : {2}", new String[]{oDelEntity.getTableName(), oDelEntity.getPrimaryKey()}));
									}
								} else if (!bHasListElement) {
									oEntityDBHome.delete(oEnv, oDelEntity);
									bRecDeleted = true;
								}

								if (oEntity != null && !bHasListElement)
									oEntity.setNewRecord(true);
							}
						}

						if (!bDeleteEntity) {
							if (bRecDeleted) {
								iNumRecsInserted++;
							} else {
								iNumRecsUpdated++;
							}
							
							if(!bResetChangedAttrs && !bSkipAllUpdates)
							{
								if (bResetModifytsOnUpdate && setModifyts != null) {
								}
								
								cat.debug("Invoking insert method");
								oEntityDBHome.insert(oEnv, oDelEntity);
								
								
							}
						} else if (bRecDeleted) {
							iNumRecsDeleted++;
						}
					}

					iNumRecsProcessedAfterCommit++;

				} catch (Exception ex) {
					// In the custom branch, only an exception that is itself a YFCException is
					// examined; every other exception is wrapped in a YFCException and rethrown.
					YFCException yex = null;
					if(ex instanceof YFCException)
					{
						yex = (YFCException)ex;
					}
					else if (ex instanceof java.lang.reflect.InvocationTargetException) {
						Throwable temp = ((InvocationTargetException) ex).getTargetException();
						if (temp instanceof YFCException) {
						}
					}
					if(yex != null) {
						// Any error code other than YFC0001 stops the load; YFC0001 (treated as a
						// duplicate) is logged as a failed insert in InsertEntity mode and
						// otherwise skipped quietly.
						if (!YFCUtils.equals(yex.getLastErrorCode(), "YFC0001"))
						{
							if (YFCLogManager.verboseEnabled) {
							
								cat.verbose("Failed to insert Record " + getCurrentRecord().getString());
							}
							cat.error(yex);
							throw yex;
						}
						else {
							if(bInsertEntity)
							{
	
								if (YFCLogManager.verboseEnabled)
									cat.verbose("Failed to insert Record " + getCurrentRecord().getString());
								cat.error(com.ibm.sterling.G11N.getString("resources/afc", "Failed to insert Record {1}", new String[] { getCurrentRecord().getString() }));
								cat.error(yex);
							}
							else
							{
								if (YFCLogManager.verboseEnabled)
									cat.verbose("Ignoring duplicate record for " + getCurrentRecord().getString());
							}
						}
					}
					else {
						throw new YFCException(ex);
					}
				}
			}			
		}
		else
		{	
			// getInstance was bound by setMethods to the DBHome's static no-argument factory.
			YFCEntityDBHome oEntityDBHome = (YFCEntityDBHome) getInstance.invoke(aDBHome, new Object[] {});
			String sEntityClass = eEntity.getAttribute("Class");
			Iterator entityEntries = root.getChildren();
			while (entityEntries.hasNext()) {
				YFCElement eCurrentEntry = (YFCElement) entityEntries.next();
				
				// Keys are filled in, and placeholders replaced, before the lookup, so
				// selectWithKey can find the existing row by the key that will actually be stored.
				preProcessCurrentEntry(oEnv, eCurrentEntry, sTableCode,suppressOverridePKGen);
				setCurrentRecord(eCurrentEntry);
				
				iNumRecsProcessed++;
	
				// Null means the table has no row with this record's key.
				YFCEntity oDelEntity = (YFCEntity) selectWithKeyMethod.invoke(oEntityDBHome, new Object[] { oEnv, getCurrentRecord() });
				
				if (oDelEntity != null) {
					// A record matching a protected entity is skipped completely; it still counts
					// as processed but does not advance the commit batch.
					if ((bDeleteEntity && isEntityProtectedFromDelete(aEntity))
							|| ((bResetChangedAttrs || bResetVoidAttrs || bResetEntity) && isEntityProtectedFromChange(aEntity))) {
						continue;
					}
	
					// The configured protected columns are removed from the file record so that
					// reading it later cannot overwrite their stored values.
					if (!bSkipAttributeProtection) {
						cat.debug("Element before attribute protection:--" + eCurrentEntry.toString());
						doAttributeProtec(oEntity, getProtectedAttributes(sEntityClass), eCurrentEntry, oEntityDBHome);
						cat.debug("Element after attribute protection:--" + eCurrentEntry.toString());
					}
				}
	
				if (bDeleteEntity) {
					oEntity = null;
				} else {
					// ResetChangedAttributes on an existing row: merge the file into the stored
					// row and update it in place; no new entity is built.
					if (bResetChangedAttrs && oDelEntity != null) {
						inheritChangedAttrs(languageUtil,oEnv,sTableCode,oDelEntity,excludeAttrs);
						updateMethod.invoke(oEntityDBHome, new Object[] {oEnv,oDelEntity});
					} else {
						if (!bResetEntity)
						{
							// ResetEntityAttributes skips both merges, so the file values are read
							// over a plain copy of the old row.
							if(bResetVoidAttrs)
								inheritOldAttrs(oDelEntity,excludeAttrs);
							else
								excludeAttribs(oDelEntity,excludeAttrs);
						}
						
						oEntity = null;
						// With a child list the new entity starts from a fresh read of the
						// existing row, so its child records are loaded as well; otherwise, or
						// when no row exists, a new instance is made.
						if (bHasListElement) {
							oEntity = (YFCEntity) selectWithKeyMethod.invoke(oEntityDBHome, new Object[] { oEnv, eCurrentEntry });
						}
						if (oEntity == null) {
							oEntity = (YFCEntity) aEntity.newInstance();
							oEntity.setDBContext(oEnv);
						}
						// If the "ResetEntityAttributes" and "ResetVoidAttributes" is set to true, then the old attribute values will be reseted with the
						// attribute values
						// in the XML File. may be used in the case of migration from one version to another within the same database.
						if (oDelEntity != null) {
							// Copying the old row first means attributes absent from the file keep
							// their stored values once readXML applies the file on top.
							copyFromMethod.invoke(oEntity, new Object[] { oDelEntity });
						}
						
						// Localization and substitution work on an imported copy, leaving the
						// parsed file's element unchanged.
						YFCDocument newDoc = YFCDocument.createDocument();
						YFCElement inElem = newDoc.importNode(getCurrentRecord(), true);
						
						filterElementForLocalization(languageUtil,oEnv,sTableCode,inElem);
						
						applyVariableSubstitution(oEnv, sXMLFile, inElem);
						
						// Uses readXML or basicReadXML, depending on SkipValidations.
						readXMLMethod.invoke(oEntity, new Object[] { inElem });
					}
				}
	
				try {
					// only do the diagnostics was asked for.
					cat.debug("Truncate:" + bTruncateTable);
					cat.debug("DeleteEntity:" + bDeleteEntity);
					cat.debug("InsertEntity:" + bInsertEntity);
					cat.debug("ResetEntityAttributes:" + bResetEntity);
					cat.debug("HasChildListInXMLFile:" + bHasListElement);
					cat.debug("ResetVoidAttributes:" + bResetVoidAttrs);
					cat.debug("ResetChangedAttributes:" + bResetChangedAttrs);
	
					if (bInsertEntity) {
						insertMethod.invoke(oEntityDBHome, new Object[] { oEnv, oEntity });
						iNumRecsInserted++;
					} else {
						boolean bRecDeleted = false;
						
						oDelEntity = preProcessRecord(oEnv,oDelEntity,oEntity);
						
						cat.debug(String.valueOf((oDelEntity != null) && !bResetChangedAttrs));						
						// Deletion needs an existing row and is skipped for
						// ResetChangedAttributes. With a child list only DeleteEntity deletes, and
						// it deletes recursively; without one, DeleteEntity, ResetEntityAttributes
						// or ResetVoidAttributes run a plain delete. For example,
						// ResetEntityAttributes without ChildListClass deletes the row, marks the
						// new entity as a new record and counts it as inserted.
						if ((oDelEntity != null) && !bResetChangedAttrs) {
							if (bDeleteEntity || bResetEntity || bResetVoidAttrs) {
								cat.debug("Trying to Delete");
								if (bDeleteEntity && bHasListElement) {
									deleteRecursiveMethod.invoke(oEntityDBHome, new Object[] { oEnv, oDelEntity });
									bRecDeleted = true;
									cat.debug("WARNING: Unique Contraint violation found: Overriding old record for the key : " + oDelEntity.getTableName() + " : " + oDelEntity.getPrimaryKey());
									// Set the system property 'WarnUniqueConstraintViolation' to true, so that the override warning message is shown on the screen for every
									// overridden record
									if (displyUniqueConstraintInfo != null & com.ibm.sterling.Utils.isTrue(displyUniqueConstraintInfo)) {
										cat.info(com.ibm.sterling.G11N.getString("resources/afc", "WARNING: Unique Contraint violation found: Overriding old record for the key : {1} : {2}", new String[]{oDelEntity.getTableName(), oDelEntity.getPrimaryKey()}));
									}
								} else if (!bHasListElement) {
									deleteMethod.invoke(oEntityDBHome, new Object[] { oEnv, oDelEntity, Boolean.FALSE});
									bRecDeleted = true;
								}

								if (oEntity != null && !bHasListElement)
									oEntity.setNewRecord(true);
							}
						}
						
						// A row deleted and then written again counts as inserted; every other
						// write, including a brand-new key with no existing row, counts as
						// updated.
						if (!bDeleteEntity) {
							if (bRecDeleted) {
								iNumRecsInserted++;
							} else {
								iNumRecsUpdated++;
							}
							
							// Existing ResetChangedAttributes rows were already updated above, and
							// SkipAllUpdates counts the row but writes nothing.
							if((!bResetChangedAttrs || oDelEntity == null) && !bSkipAllUpdates)
							{
								if (bResetModifytsOnUpdate && setModifyts != null) {
									setModifyts.invoke(oEntity,new Object[]{null});						
								}
								
								cat.debug("Invoking insert method");
								insertMethod.invoke(oEntityDBHome, new Object[] {oEnv,oEntity});
								
								
							}
						} else if (bRecDeleted) {
							iNumRecsDeleted++;
						}
					}
	
					iNumRecsProcessedAfterCommit++;
	
				} catch (Exception ex) {
					// Failures from reflective calls arrive wrapped in InvocationTargetException;
					// anything else, or a wrapped non-YFCException, is wrapped and rethrown.
					if (!(ex instanceof java.lang.reflect.InvocationTargetException)) {
						throw new YFCException(ex);
					}
	
					Throwable temp = ((InvocationTargetException) ex).getTargetException();
	
					if (!(temp instanceof YFCException)) {
						throw new YFCException(ex);
					}
					YFCException e = (YFCException) temp;
					// Only YFC0001 is tolerated: it is logged in InsertEntity mode and otherwise
					// ignored. The record then does not count toward the commit batch.
					if (!YFCUtils.equals(e.getLastErrorCode(), "YFC0001"))
					{
						if (YFCLogManager.verboseEnabled) {
						
							cat.verbose("Failed to insert Record " + getCurrentRecord().getString());
						}
						cat.error(e);
						throw e; 
					}
					else {
						if(bInsertEntity)
						{

							if (YFCLogManager.verboseEnabled)
								cat.verbose("Failed to insert Record " + getCurrentRecord().getString());
							cat.error(com.ibm.sterling.G11N.getString("resources/afc", "Failed to insert Record {1}", new String[] { getCurrentRecord().getString() }));
							cat.error(e);
						}
					}
				}
				
				// Each batch records cumulative statistics and NumRecordsProcessed in the restart
				// info before committing, so progress is saved along with the rows.
				if (iNumRecsProcessedAfterCommit >= lCommitCount) {
					createStatistice(sTableCode, iNumRecsProcessed, iNumRecsInserted, iNumRecsDeleted, iNumRecsUpdated);
					eEntity.setAttribute("NumRecordsProcessed", iNumRecsProcessed);
					commit(oEnv);
					
					iNumRecsProcessedAfterCommit = 0;
				}
			}
		}
		// A final commit covers the last partial batch, and in the custom branch it is the only
		// commit.
		createStatistice(sTableCode, iNumRecsProcessed, iNumRecsInserted, iNumRecsDeleted, iNumRecsUpdated);
		eEntity.setAttribute("NumRecordsProcessed", iNumRecsProcessed);
		commit(oEnv);
		
		return true;
	}

	private Properties getVariablesPropertiesFile() {
		// Variables from MigratorMain come first; task info properties are laid over them, so a
		// task value wins over a global one with the same name.
		Properties variableProperties = getVarPropsForXMLMigrator();
		if (YFCObject.isVoid(variableProperties)) {
			variableProperties = new Properties();
		}
		Properties taskInfoVariableProperties = getTaskInfoVariableProperties();
		if (taskInfoVariableProperties.size() > 0) {
			cat.debug("Applying task info properties....");
			variableProperties.putAll(taskInfoVariableProperties);
		}
		return variableProperties;
	}

	private void applyVariableSubstitution(YFSContext env, String sXMLFile, YFCElement inElem) {
		// A null element is a no-op, so callers may pass a missing root.
		if (inElem == null) {
			return;
		}
		cat.debug("Applying variable substitution.....");
		Properties oProps = getVariablesPropertiesFile();
		processVariableSubs(env, sXMLFile, inElem, oProps);
	}

	private void processVariableSubs(YFSContext env, String sXMLFile, YFCElement el, Properties oProp) {
		// Children are handled before the element's own attributes, depth first.
		for (Iterator i = el.getChildren(); i.hasNext();) {
			YFCElement aElm = (YFCElement) i.next();
			processVariableSubs(env, sXMLFile, aElm, oProp);
		}

		for (Iterator j = el.getAttributes().keySet().iterator(); j.hasNext();) {
			String key = (String) j.next();
			try {
				String val = el.getAttribute(key);
				// Values starting with "#PK-REF#" are looked up in the thread's key map; every
				// other value is resolved against the variables with "#" as the delimiter.
				if(val != null && val.startsWith("#PK-REF#")) {
					processPKVariable(env, key, val, el);
				} else {
					el.setAttribute(key, YFCVariableResolver.getResolvedString(val, true, oProp, "#"));
				}
			} catch (YFCException ex) {
				// Resolution errors are tagged with the file, element, attribute name and value
				// before being rethrown, so the failing spot can be found in the file.
				ex.setAttribute("FileName", sXMLFile);
				ex.setAttribute("ElementNodeName", el.getNodeName());
				ex.setAttribute("AttributeKey", key);
				ex.setAttribute("AttributeValue", el.getAttribute(key));
				throw ex;
			}

		}
	}

	private void processPKVariable(YFSContext env, String pkAttr, String val, YFCElement el) {
		Map<String,String> pkVariableMap = getPKVariableMap(env);
		// A placeholder with no generated key yet is left unchanged on the element.
		String subVal = pkVariableMap.get(val);
		if(subVal != null)
			el.setAttribute(pkAttr,subVal);
	}
	
	/** 
	 *This method returns the protected attributes of th XML.
	 *
	 *@param sEntityClassName The Name of the Entity for which the attributes have
	 *been specified 
	 *@return returns the comma separated list of attributes that are to protected 
	 *(without being modified). An attribute is specfied as the Column Name.
	 */
	private String getProtectedAttributes(String sEntityClassName) {
		// The property name ends with the entity's Class attribute, and its value is read as a
		// comma-separated list of column names.
		String sProperty = "yfs.migrator.protect.attributes." + sEntityClassName;
		cat.debug("Attribute protection property:--" + sProperty);
		String sProtectAttributes = getProperty(sProperty);
		cat.debug("Attributes to be protected:--" + sProtectAttributes);
		return sProtectAttributes;
	}
	
	/**
	 * This method protects the specified attributes from being modified by removing
	 * them from the XML element, so that the value in the database is kept.
	 * 
	 * @param oEntity Entity to be inserted into the database
	 * @param sProtectAttributes Comma seperated list of attributes to be protected
	 * @param eCurrentEntry XML element from which the protected attributes are removed
	 * @param oEntDBHome Entity Specific DB Home object
	 */
	private void doAttributeProtec(YFCEntity oEntity, String sProtectAttributes, YFCElement eCurrentEntry, YFCEntityDBHome oEntDBHome) {
		if (sProtectAttributes == null)
			return;
		if (sProtectAttributes.trim().length() == 0)
			return;
		if (oEntity == null)
			return;
		// Tokens are compared exactly, without trimming, so "A, B" protects "A" and " B"; each
		// token removes at most one attribute, and tokens that match no column are ignored.
		StringTokenizer tokens = new StringTokenizer(sProtectAttributes, ",");

		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			Collection attrVals = oEntDBHome.getAttributes();
			for (Iterator attrIter = attrVals.iterator(); attrIter.hasNext();) {
				YFCEntityDBHome.Attribute dbAttr = (YFCEntityDBHome.Attribute) attrIter.next();
				// if the attribute is found in the attribute protection list, then it should be removed
				if (YFCObject.equals(dbAttr.getColumnName(), token)) {
					removeAttrb(oEntity, dbAttr.getName(), eCurrentEntry);
					break;
				}

			}
		}

	}

	/** The following method removes a particular attribute from the XML Element*/
	private YFCElement removeAttrb(YFCEntity oEnt, String sXMLName, YFCElement inElem) {
		// The attribute sits on the record element itself when its XML group is the record's node
		// name; otherwise it is removed from the group's child element, if that child exists.
		String sXMLGroup = oEnt.getXMLGroup(sXMLName);
		cat.debug("XMLGroup of the attribute:--" + sXMLGroup);
		if (YFCObject.equals(sXMLGroup, inElem.getNodeName())) {
			inElem.removeAttribute(sXMLName);
		}
		else {
			YFCElement childElem = inElem.getChildElement(sXMLGroup);
			if (!YFCObject.isVoid(childElem))
				childElem.removeAttribute(sXMLName);
		}
		return inElem;
	}
	
	private void createStatistice(String sTableCode, int iNumRecsProcessed, int iNumRecsInserted, int iNumRecsDeleted, int iNumRecsUpdated) {
		// Four entries are appended per call, each keyed by table code and counter name.
		appendStatistics(sTableCode, "NumRecordsProcessed", iNumRecsProcessed);
		appendStatistics(sTableCode, "NumRecordsInserted", iNumRecsInserted);
		appendStatistics(sTableCode, "NumRecordsDeleted", iNumRecsDeleted);
		appendStatistics(sTableCode, "NumRecordsUpdated", iNumRecsUpdated);

	}

	private void setFlags(YFCElement eEntity) {
		bTruncateTable = eEntity.getBooleanAttribute("TruncateTable");
		bDeleteEntity = eEntity.getBooleanAttribute("DeleteEntity");
		bInsertEntity = eEntity.getBooleanAttribute("InsertEntity");
		bResetEntity = eEntity.getBooleanAttribute("ResetEntityAttributes");
		bResetVoidAttrs = eEntity.getBooleanAttribute("ResetVoidAttributes");
		bResetChangedAttrs = eEntity.getBooleanAttribute("ResetChangedAttributes");
		bSkipAttributeProtection = eEntity.getBooleanAttribute("SkipAttributeProtection");
		bSkipAllUpdates = eEntity.getBooleanAttribute("SkipAllUpdates");
		bUseBasicReadXML = eEntity.getBooleanAttribute("SkipValidations");
		// Only the presence of ChildListClass matters here; its value is not used by this class.
		String sChildClassName = eEntity.getAttribute("ChildListClass");
		if (!YFCCommon.isVoid(sChildClassName))
			bHasListElement = true;
		else
			bHasListElement = false;
		
	}

	private Method getMethod(Class aEntity, String methodName)
	{
		// Returns the first public method with the given name whatever its parameters, or null;
		// when a name is overloaded, the order of getMethods is not defined, so the pick is
		// arbitrary.
		Method[] method = aEntity.getMethods();
		for (int i = 0; i < method.length; i++) {
			if (method[i].getName().equals(methodName))
				return method[i];
		}
		return null;
	}
	
	private void setMethods(Class aEntity, Class aDBHome, Class aEntityBase, YFCElement eEntity) throws Exception {
		if(isCustomEntity)
		{
			// The custom branch assigns neither selectWithKeyMethod nor copyFromMethod, since the
			// custom path of processFile calls the home directly.
			readXMLMethod = aEntity.getMethod("readXML", new Class[] { YFCElement.class });
			XMLAttrNamesMethod = aEntity.getMethod("getXMLAttributeNames", new Class[] {});
			getTableCode = aEntity.getMethod("getTableCode", new Class[] {});
			deleteMethod = aDBHome.getMethod("delete", new Class[] { YFCDBContext.class, aEntityBase, boolean.class });
			deleteRecursiveMethod = aDBHome.getMethod("deleteNoCheck", new Class[] { YFCDBContext.class, aEntityBase });
			insertMethod = aDBHome.getMethod("updateNoCheck", new Class[] {YFCDBContext.class,aEntityBase});
			updateMethod = aDBHome.getMethod("update", new Class[] {YFCDBContext.class,aEntityBase});
			getInstance = aDBHome.getMethod("getInstance", new Class[] {String.class});
		}
		else
		{
			if(bUseBasicReadXML)
				readXMLMethod = aEntity.getMethod("basicReadXML", new Class[] { YFCElement.class });
			else
				readXMLMethod = aEntity.getMethod("readXML", new Class[] { YFCElement.class });
			XMLAttrNamesMethod = aEntity.getMethod("getXMLAttributeNames", new Class[] { String.class });
			copyFromMethod = getMethod(aEntity,"copyFrom");
			
	
			getTableCode = aEntity.getMethod("getTableCode", new Class[] {});
	
			setModifyts = null;
			// The name is searched first because getMethod throws when a method is missing; a
			// setModifyts with another parameter type would still make getMethod throw.
			Method[] methodlist = aEntity.getMethods();
			for(int i=0;i<methodlist.length;i++)
			{
				if(methodlist[i].getName().equals("setModifyts"))
				{
					setModifyts = aEntity.getMethod("setModifyts", new Class[] { YTimestamp.class } );	
				}
			}
	
			deleteMethod = aDBHome.getMethod("delete", new Class[] { YFCDBContext.class, aEntityBase, boolean.class });
			deleteRecursiveMethod = aDBHome.getMethod("deleteRecursive", new Class[] { YFCDBContext.class, aEntityBase });
			selectWithKeyMethod = aDBHome.getMethod("selectWithKey", new Class[] { YFCDBContext.class, YFCElement.class });
			
			insertMethod = aDBHome.getMethod("updateRecursive", new Class[] {YFCDBContext.class,aEntityBase});
			updateMethod = aDBHome.getMethod("update", new Class[] {YFCDBContext.class,aEntityBase});
			
			getInstance = aDBHome.getMethod("getInstance", new Class[] {});
			
			// A non-void insertMethod attribute on the entity element replaces the default write
			// method; it must take a context and the Base type.
			if(!YFCUtils.isVoid(eEntity.getAttribute("insertMethod")))
				insertMethod = aDBHome.getMethod(eEntity.getAttribute("insertMethod"), new Class[] {YFCDBContext.class,aEntityBase});
		}
	}

	private boolean isEntityProtectedFromDelete(Class entityClass)
	{
		// The property is a comma-separated list compared exactly against basename of the entity's
		// runtime class, so a subclass returned by newInstance must be listed under its own name.
		String protectedentities = getProperty("yfs.migrator.protect.entities.fromdelete");
		if(!YFCObject.isVoid(protectedentities))
		{
			StringTokenizer tokens = new StringTokenizer(protectedentities,",");
			String className = basename(entityClass.getName());
			cat.verbose("Protected:"+protectedentities);
			cat.verbose("Class:"+className);
			while(tokens.hasMoreTokens())
			{
				String token = tokens.nextToken();
				if(token.equals(className))
				{
					cat.info(com.ibm.sterling.G11N.getString("resources/afc", "Entity {1} Is protected from deletion. ", new String[] { token }));
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean isEntityProtectedFromChange(Class entityClass)
	{
		// Same comma-separated matching as deletion protection, but against the fromchange
		// property; it applies to the ResetChangedAttributes, ResetVoidAttributes and
		// ResetEntityAttributes modes.
		String protectedentities = getProperty("yfs.migrator.protect.entities.fromchange");
		if(!YFCObject.isVoid(protectedentities))
		{
			StringTokenizer tokens = new StringTokenizer(protectedentities,",");
			String className = basename(entityClass.getName());
			cat.verbose("Protected:"+protectedentities);
			cat.verbose("Class:"+className);
			while(tokens.hasMoreTokens())
			{
				String token = tokens.nextToken();
				if(token.equals(className))
				{
					cat.info(com.ibm.sterling.G11N.getString("resources/afc", "Entity {1} Is protected from change. ", new String[] { token }));
					return true;
				}
			}
		}
		return false;
	}
	
	private final EntityRepository getEntityRepository() {
		return (EntityRepository)YFCEntityRepositoryImpl.getInstance();
	}
	
	private String processLocalizedValue(YCPBaseLanguageUtil langUtil,YFSContext ctx,String tableCode,String key,String value)
	{
		// Void values pass through without any lookup.
		if(YFCCommon.isVoid(value))
			return value;
		
		YCPBaseLanguageUtil.LocaleStruct fromLocale; 
		
		// The source locale comes from yfs.xmlmigrator.from.locale when it is set, and is en_US
		// otherwise; the property is read again on every call.
		String sFromLocale = getProperty("yfs.xmlmigrator.from.locale");
		if(!YFCCommon.isVoid(sFromLocale))
		{
			fromLocale = new YCPBaseLanguageUtil.LocaleStruct(sFromLocale);
		}
		else
		{
			fromLocale = new YCPBaseLanguageUtil.LocaleStruct("en","US","");
		}
		
		Entity entity = tableToEntityMap.get(tableCode);
		// A table code missing from the table map fails with SCP0100, carrying the table, key and
		// value.
		if(entity == null)
		{
			YFCException e = new YFCException("SCP0100");
			e.setAttribute("TableCode", tableCode);
			e.setAttribute("Key", key);
			e.setAttribute("Value", value);
			throw e;
		}
		
		Attribute attr = null;
		for(Iterator i = entity.attributeIterator(); i.hasNext();)
		{
			Attribute tmp = (Attribute) i.next();
			if(key.equals(tmp.getXMLName()))
			{
				attr = tmp;
				break;
			}
		}
		// Only attributes found by XML name and flagged translatable are processed; unknown keys
		// and other attributes are returned as they are.
		if(attr != null && attr.isTranslatable())
			value = langUtil.processFactorySetupRecord(ctx, tableCode, attr.getColumnName(), fromLocale, value);
		return value;
	}
	
	private void filterElementForLocalization(YCPBaseLanguageUtil langUtil, YFSContext ctx,String tableCode,YFCElement elem)
	{
		// An element whose table cannot be found has a null code, so its own attributes are
		// skipped, but its children are still visited.
		if(!YFCCommon.isVoid(tableCode))
		{
			Map attr = elem.getAttributes();
			for(Iterator i = attr.keySet().iterator(); i.hasNext();)
			{
				String key = (String) i.next();
				String value = (String) attr.get(key);
				value = processLocalizedValue(langUtil,ctx,tableCode,key,value);
				elem.setAttribute(key, value);
			}
		}
		
		for(Iterator i = elem.getChildren(); i.hasNext();)
		{
			YFCElement child = (YFCElement) i.next();
			String childTableCode = findTableName(getEntityRepository(),child);
			filterElementForLocalization(langUtil, ctx, childTableCode, child);
		}
	}
	
	/**
	 * XML names map to every non-view entity; table names map only to non-view entities that are
	 * not subclasses, so a table shared with subclasses resolves to its base entity.
	 */
	private static Map<String,Entity> xmlToEntityMap = new HashMap<String,Entity>();
	private static Map<String,Entity> tableToEntityMap = new HashMap<String,Entity>();

	private static void verifyXMLMap(EntityRepository er) {
		// Both maps are filled together, once, under the lock on xmlToEntityMap, the first time
		// either is needed while still empty.
		synchronized(xmlToEntityMap) {
			if(xmlToEntityMap.isEmpty()) {
				for(String entityName:er.getEntityNames()) {
					Entity e = er.getEntity(entityName);
					if(!e.isView()) {
						xmlToEntityMap.put(e.getXMLName(), e);
						if(!e.isSubclass()) {
							tableToEntityMap.put(e.getTableName(), e);
						}
					}
				}
			}
		}
	}
	
	static String findTableName(EntityRepository er, YFCElement elem)
	{
		// An explicit _TABLENAME_ attribute wins; otherwise the tag is tried as an XML name, then
		// as a table name, and null means no known table.
		if(elem.hasAttribute("_TABLENAME_"))
			return elem.getAttribute("_TABLENAME_");
		
		verifyXMLMap(er);
		
		Entity e = xmlToEntityMap.get(elem.getTagName());
		if(e == null)
			e = tableToEntityMap.get(elem.getTagName());
		
		if(e != null)
			return e.getTableName();
		
		return null;
	}
	
	
	private void preProcessCurrentEntry(YFSContext ctx, YFCElement element, String sTableCode, boolean suppressOverridePKGen ) {
		setPrimaryKeyRecursively(ctx, element, element, sTableCode,suppressOverridePKGen);
	}

	private boolean overridePKGen(boolean suppressOverridePKGen)
	{
		// True only when OVERRIDE_PK_GENERATION is set and the restart info has not asked to
		// suppress it.
		return OVERRIDE_PK_GENERATION && !suppressOverridePKGen ; 
	}
	
	private void setPrimaryKeyRecursively(YFSContext ctx, YFCElement element, YFCElement parentElem, String sTableCode, boolean suppressOverridePKGen) {
		// The top-level record is passed as parentElem at every depth, so nested elements borrow
		// missing unique-index values from the record itself. Children with an unknown tag get no
		// key but are still searched.
		if(sTableCode != null) {
			setPrimaryKey(ctx, element, parentElem, sTableCode,suppressOverridePKGen);
		}
 		
		for(YFCElement childElem:element.getChildren()) {
			String xmlName = childElem.getTagName();
			Entity en = xmlToEntityMap.get(xmlName);
			String childTableCode = null;
			if(en == null) {
				cat.debug(" no entity found for xmlName "+xmlName);
			} else {
				childTableCode = en.getTableCode();
			}
			setPrimaryKeyRecursively(ctx, childElem, parentElem, childTableCode,suppressOverridePKGen);
		}
	}
	
	private void setPrimaryKey(YFSContext ctx, YFCElement element, YFCElement parentElement, 
			String sTableCode, boolean suppressOverridePKGen) {
		
		EntityRepository er = getEntityRepository();
		// Tables with no primary key, or with a compound key, are left as they are.
		Entity entity = er.getEntityFromTableName(sTableCode);
		
		Attribute [] pkAttrs = entity.getPrimaryKeyAttributes();
		if(pkAttrs == null) {
			cat.debug(" Table "+sTableCode+" does not have primary key ");
			return;
		}
		
		if(pkAttrs.length > 1) {
			cat.debug(" Table "+sTableCode+" has compound primary key ");
			return;
		}
		
		Attribute pkAttr = pkAttrs[0];
		String pkXMLName = pkAttr.getXMLName();
		String pkVal = element.getAttribute(pkXMLName);
		
		// Cases: a literal key is kept; an empty key without override is left for the database
		// layer; a placeholder without override gets a fresh unique key; with override, an empty
		// key or a placeholder gets a key derived from the record's content.
		if(!YFCCommon.isStringVoid(pkVal)) {
			if(!pkVal.startsWith("#PK-REF#") ) {
				cat.debug(" non variablized primary key is set on xml data ");
				return;
			}
		} else if(!overridePKGen(suppressOverridePKGen)) {
			cat.debug(" PK Generation is not overriden..returning ");
			return;
		}
		
		if(!YFCCommon.isStringVoid(pkVal) && pkVal.startsWith("#PK-REF#") && !overridePKGen(suppressOverridePKGen)) {
			cat.debug(" processing simple variablized PK ");
			processSimpleVariablizedPK(ctx, element, pkXMLName, entity);
			return;
		}
		
		Map<String,String> pkVariableMap = getPKVariableMap(ctx);
		
		StringBuilder sbuff = new StringBuilder(sTableCode);
		// With validation off, the first unique index that has attributes is used, even when the
		// element lacks some of them.
		Index uniqueIndex = getUniqueIndex(entity, element, false);
		if(uniqueIndex == null) {
			if(cat.isDebugEnabled()) {
				cat.debug(" unique index not set on xml element "+element);
			}
			// With no unique index, every attribute value on the element is joined in the map's
			// iteration order.
			Map<String,String> attributeMap = element.getAttributes();
			for(String value : attributeMap.values()) {
 				sbuff.append('|');
				sbuff.append(value);
			}
		} else {
			for(Attribute attr : uniqueIndex.getAttributes()) {
				String attrVal = null;
				String attrXMLName = attr.getXMLName();
				sbuff.append('|');
				String sXMLGroupName = attr.getXMLGroup();
				if(!YFCObject.isVoid(sXMLGroupName)) {
					YFCElement childElem = element.getChildElement(sXMLGroupName);
					if(childElem != null) {
						attrVal = childElem.getAttribute(attrXMLName);
					}
				}
				if(YFCObject.isVoid(attrVal)){
					// A unique-index value missing from the element is copied from the top-level
					// record and set on the element, so the stored row matches the key it was
					// derived from.
					if(!element.hasAttribute(attrXMLName) && parentElement != null) {
						if(cat.isVerboseEnabled()) {
							cat.info(attrXMLName+" not found on element, looking at parent.");
						}
						String parentAttrVal = parentElement.getAttribute(attrXMLName);
						if(!YFCObject.isVoid(parentAttrVal)) {
							element.setAttribute(attrXMLName, parentAttrVal);
						}
					}
					attrVal = element.getAttribute(attrXMLName);
				}
				sbuff.append(attrVal);
			}
		}
		
		// For example, table code T with a unique index whose values are A and B produces "T|A|B",
		// which processString turns into the key stored under the placeholder and set on the
		// element.
		String primaryKey = processString(ctx, sbuff.toString());
		cat.debug(" setting primary key "+primaryKey+" on xml element ");
		pkVariableMap.put(pkVal,primaryKey);
		element.setAttribute(pkAttr.getXMLName(), primaryKey);
	}
	
	private Index getUniqueIndex(Entity entity, YFCElement element, boolean validateAttributes) {
		Index uniqueIndex = null;
		// With validation on, the first unique index whose attributes are all present on the
		// element is returned; otherwise the result is null.
		for(Object o:entity.getIndices()) {
			Index index = (Index)o;
			if(index.isUnique() && index.getAttributes().length > 0) {
				if(!validateAttributes) {
					cat.debug(" using unique index "+index.getName()+" without validating it ");
					return index;
				}
				boolean uniqueAttrsSet = true;
				for(Attribute attr : index.getAttributes()) {
					String attrXMLName = attr.getXMLName();
					if(!element.hasAttribute(attrXMLName)) {
						uniqueAttrsSet = false;
						break;
					}
				}
				if(uniqueAttrsSet) {
					uniqueIndex = index;
					cat.debug(" found unique index "+uniqueIndex.getName());
					return uniqueIndex;
				}
			}
		}
		
		return uniqueIndex;
	}
	
	private Map<String,String> getPKVariableMap(YFSContext env) {
		// Created lazily for each thread; the context argument is not used.
		Map<String,String> m = pkVarMap.get();
		if(m == null) {
			m = new  HashMap<String,String>();
			pkVarMap.set(m);
		}
		return m;
	}
	
	private void processSimpleVariablizedPK(YFSContext env, YFCElement elem, String pkXMLName, Entity entity) {
		// Builds the DBHome name from the entity's class name, asks it for a new unique key for
		// the table, maps the placeholder to that key and sets it on the element; any exception is
		// rethrown as a RuntimeException.
		String sEntity = entity.getClassName();
		try
		{
			Class aDBHome = Class.forName(getProperty("yfs.dbhome.package") + "." + sEntity + "DBHome");	
			YFCEntityDBHome oEntityDBHome = (YFCEntityDBHome) getInstance.invoke(aDBHome, new Object[] {});
			String primayKey = oEntityDBHome.getUniqueKey(env, entity.getTableName());
			
			Map<String,String> pkVariableMap = getPKVariableMap(env);
			pkVariableMap.put(elem.getAttribute(pkXMLName),primayKey);
			elem.setAttribute(pkXMLName, primayKey);
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	protected Properties getVarProps() {
		return varProps;
	}
	
	protected void setVarProps(Properties props) {
		// Merges the given properties into the existing set: matching names are overwritten and
		// the rest are kept; void input changes nothing.
		if (YFCObject.isVoid(varProps))
			varProps = new Properties();
		if (!YFCObject.isVoid(props))
			varProps.putAll(props);
	}
	
	protected Properties getVarPropsForXMLMigrator() {
		// Variable values for substitution come from MigratorMain, not from varProps.
		return MigratorMain.getVariableProperties();
	}
	
	protected String getXMLFile(String sFile) {
		// Returns null in this class; processFile uses it for the classpath file name when no XML
		// directory is set, so a subclass must override it for classpath loading.
		return null;
	}
	
	protected Class getTaskClass(String className) throws Exception {
		try {
			// Tries the name as given, then retries it under the yfs.migrator.package prefix; if
			// the second try also fails, that exception propagates.
			return Class.forName(className);
		} catch (Exception ex) {
			return Class.forName(getProperty("yfs.migrator.package") + "." + className);
		}
	} 
	
}
