/*
 * Switches an installation's base locale and rewrites stored text from the old base language into
 * the new one. changeBaseLocale first checks that the base was never switched and that the target
 * locale exists in YFS_LOCALE. It then builds an old-to-new string map from existing translations,
 * and that map drives every later step: graph XML, sub-flow XML, each translatable column found
 * through the entity repository, and the remaining translations. Last, it writes the new locale
 * into the install defaults. loadFactorySetupUpdates reuses the same column scan and row update
 * with a map the caller supplies.
 */
package com.pelmevel.ycp.tools.localization;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.YFS_Install_DefaultsDBHome;
import com.pelmevel.shared.dbclasses.YFS_LocaleDBHome;
import com.pelmevel.shared.dbi.YFS_Audit;
import com.pelmevel.shared.dbi.YFS_Install_Defaults;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.ycp.tools.localization.YCPBaseLanguageUtil.LocaleStruct;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * Holds one old-to-new translation map per run, so an instance should perform one base switch.
 */
public class YCPBaseLanguageSwitcher {

	// To enable the printing of the performance stats
	private static boolean __showTimers = true;
	/**
	 * Old base string to new base string, filled by processBaseLocalizedStrings; null before that,
	 * so translateOldBaseToNewBase fails until it has run.
	 */
	private Map _oldToNewTranslation;
	private File _dataTypesFile;
	private File _entityDir;
	/**
	 * Either passed in or built lazily from _entityDir and _dataTypesFile by getEntityRepository.
	 */
	private EntityRepository _entityRepository;
	
	private YCPBaseLanguageUtil _util;

	
	/**
	 * The repository is not built here; the first getEntityRepository call parses the files.
	 */
	public YCPBaseLanguageSwitcher(File entityDir, File dataTypesFile) {		
	
		_entityDir = entityDir;
		_dataTypesFile = dataTypesFile;
		_util = new YCPBaseLanguageUtil();
	}

	public YCPBaseLanguageSwitcher(EntityRepository repos) {
		_entityRepository = repos;
		_util = new YCPBaseLanguageUtil();
	}
	
	/**
	 * Order matters: the validations run before any write, the translation map is built before the
	 * graph, sub-flow and column steps read it, and the install defaults change only after all
	 * rewrites have succeeded.
	 */
	public void changeBaseLocale(YFSContext ctx, LocaleStruct toLocale) throws IOException, SAXException, SQLException {

		this.validateOneSwitch(ctx, toLocale);
		this.validateToLocale(ctx, toLocale);
		
		YFS_Install_Defaults defaults = _util.getInstallDefaults(ctx);
		LocaleStruct fromLocale = LocaleStruct.getStructOf(defaults);

		if (fromLocale.equals(toLocale))
			throw new RuntimeException("The current locale is already set to " + toLocale);

		if (__showTimers)
		    System.out.println("START:" + YTimestamp.newTimestamp(System.currentTimeMillis()));
		
		// Must run first because it fills _oldToNewTranslation, which every later step reads.
		this.processBaseLocalizedStrings(ctx, toLocale, fromLocale);

		processGraphUI(ctx);
		processSubFlow(ctx);		
		
		
    if (__showTimers)
        System.out.println("TranslatableColumns: " + YTimestamp.newTimestamp(System
            .currentTimeMillis()));
    // tableMap maps a table name to its list of translatable column names, and pkMap maps a table
    // name to its key column.
    Map tableMap = new HashMap();
    Map pkMap = new HashMap();
    getTranslatableColumns(tableMap, pkMap);

    if (__showTimers)
        System.out.println("FactorySetup: " + YTimestamp.newTimestamp(System.currentTimeMillis()));

    // Literals are trimmed before lookup. A miss is logged, except for YFS_ERROR_CAUSE_ACTION, and
    // recorded as nonlocalized; returning null leaves the row unchanged.
    translateFactorySetup(ctx, tableMap, pkMap, new FactorySetupTranslator() {
      public String updateRecord(YFSContext ctx, String oldLiteral, String tableName,
          String columnName) {
        String newLiteral = null;
        if (!YFCCommon.isVoid(oldLiteral)) {
          newLiteral = translateOldBaseToNewBase(oldLiteral.trim());
          if (newLiteral == null) {
          	if (!"YFS_ERROR_CAUSE_ACTION".equals(tableName)) {
	            System.out.println("Translation missing");
	            System.out.println("     Column: " + tableName + "->" + columnName);
	            System.out.println("    Literal: " + oldLiteral);
	            System.out.println();
          	}
            
            _util.addNonlocalizedString(ctx, tableName, columnName, oldLiteral);
          }
        }
        return newLiteral;
      }
    });

    if (__showTimers)
      System.out.println("EverythingElse: " + YTimestamp.newTimestamp(System.currentTimeMillis()));

		// Re-keys translations into other locales under the new base strings, using the map built
		// earlier.
		this.processOtherLocalizedStrings(ctx, fromLocale, toLocale);
		
		// Re-reads the defaults row with an update lock, because the copy read at the start is not
		// locked.
		defaults = YFS_Install_DefaultsDBHome.getInstance().selectWithPKForUpd(ctx, defaults.getInstall_Defaults_Key());

		defaults.setLanguage(toLocale.language);
		defaults.setCountry(toLocale.country);
		defaults.setVariant(toLocale.variant);

		defaults.update();

		// Clears the cached base locale so later lookups see the new values.
		YCPBaseLanguageUtil.resetBaseLocaleCache(ctx);		
		if(__showTimers) 	{
			System.out.println("Finished: "+YTimestamp.newTimestamp(System.currentTimeMillis()));					
		}
	
	}

    /**
     * Reads every graph row and hands each to processGraphXML on the same connection; only the
     * statement and result set are closed here.
     */
    private void processGraphUI(YFSContext ctx) throws IOException, SAXException, SQLException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {

            con = ctx.getConnectionForTable("YFS_GRAPH_UI");

            ps = con.prepareCall(
            	"select GRAPH_XML, GRAPH_UI_KEY from YFS_GRAPH_UI");

            ps.execute();
            rs = ps.getResultSet();

            String nextXml;
            String nextKey;
            while (rs.next()) {
                nextXml = rs.getString("GRAPH_XML");
                // JDBC column labels are case-insensitive, so this matches GRAPH_UI_KEY.
                nextKey = rs.getString("Graph_UI_KEY");
                processGraphXML(nextXml,nextKey, con);                
            }
            
        } finally {
            if (rs != null)
                rs.close();
            if (ps != null)
                ps.close();
        }
    }
    
    /**
     * Replaces the Text attribute of each Node element with its exact, untrimmed map entry. The
     * whole document is then written back, even when nothing changed.
     */
    private void processGraphXML(String input, String key, Connection con) throws IOException, SAXException, SQLException {
    	
        YFCDocument doc = YFCDocument.parse(input);
        YFCNodeList<YFCElement> nList = doc.getElementsByTagName("Node");

        String text;
        YFCElement temp = null;
        for(int i =0; i<nList.getLength(); i++) {
        	temp = (YFCElement)nList.item(i);
        	temp.getAttribute("Type");
			text = temp.getAttribute("Text");
    		// A Node without a Text attribute is left untouched. If a text has no translation, the
    		// original text is kept.
    		if (text != null) {
    			String translated = translateOldBaseToNewBase(text);
    			if (translated != null)
    				temp.setAttribute("Text",translated);
    		}
        }
	    PreparedStatement updateStatement = null;
	    String updateString =
	    	"update YFS_GRAPH_UI " +
	    	"set GRAPH_XML = ? " +
	    	"where GRAPH_UI_KEY = ?";
	    updateStatement = con.prepareStatement(updateString);
	    updateStatement.setString(1,doc.getString());
	    updateStatement.setString(2,key);	
	    updateStatement.executeUpdate();
	    updateStatement.close();
    }
    
    /**
     * Same flow as processGraphUI, over YFS_SUB_FLOW rows and their CONFIG_XML.
     */
    private void processSubFlow(YFSContext ctx) throws IOException, SAXException, SQLException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {

            con = ctx.getConnectionForTable("YFS_SUB_FLOW");

            ps = con.prepareCall(
            	"select CONFIG_XML, SUB_FLOW_KEY from YFS_SUB_FLOW");

            ps.execute();
            rs = ps.getResultSet();

            String nextXml;
            String nextKey;
            while (rs.next()) {
                nextXml = rs.getString("CONFIG_XML");
                nextKey = rs.getString("SUB_FLOW_KEY");
                processSubFlowXML(nextXml,nextKey, con);                
            }
            
        } finally {
            if (rs != null)
                rs.close();
            if (ps != null)
                ps.close();
        }
    }
    
    /**
     * Same as processGraphXML, but translates the NodeText attribute of each Node element.
     */
    private void processSubFlowXML(String input, String key, Connection con) throws IOException, SAXException, SQLException {
    	
        YFCDocument doc = YFCDocument.parse(input);
        YFCNodeList<YFCElement> nList = doc.getElementsByTagName("Node");

        String text;
        YFCElement temp;
        for(int i =0; i<nList.getLength(); i++) {
        	temp = (YFCElement)nList.item(i);
			text = temp.getAttribute("NodeText");
    		if (text != null) {
    			String translated = translateOldBaseToNewBase(text);
    			if (translated != null)
    				temp.setAttribute("NodeText",translated);
    		}
        }
	    PreparedStatement updateStatement = null;
	    String updateString =
	    	"update YFS_SUB_FLOW " +
	    	"set CONFIG_XML = ? " +
	    	"where SUB_FLOW_KEY = ?";
	    updateStatement = con.prepareStatement(updateString);
	    updateStatement.setString(1,doc.getString());
	    updateStatement.setString(2,key);	
	    updateStatement.executeUpdate();
	    updateStatement.close();
    }    

	/**
	 * Visits every translation from the old base and skips those already targeting the new base,
	 * which processBaseLocalizedStrings handled. Example: old en_US, new de_DE, an fr translation
	 * "Order"->"Commande" and a map entry "Order"->"Auftrag" insert de_DE->fr
	 * "Auftrag"->"Commande".
	 */
	private void processOtherLocalizedStrings(
			final YFSContext ctx, final LocaleStruct oldBaseLocale, final LocaleStruct newBaseLocale) {
		
		   LocalizedStrings.get(ctx).findAllTranslations(oldBaseLocale, new LocalizedStrings.SimpleTranslationVisitor() {
			public void visit(LocalizedStrings.Translation existing) {
					if (!newBaseLocale.equals(existing.getToLocale())) {
						LocaleStruct toLocale = existing.getToLocale();

						String translation = translateOldBaseToNewBase(existing.getOriginal_Description());
						// With no new-base equivalent, the old string itself becomes the new-base
						// key. It is also mapped to itself for the old locale, so the old language
						// keeps a translation.
						if (translation == null) {
							_util.addNonlocalizedString(ctx, "", "", existing.getOriginal_Description());
							_util.insertTranslationNoUpdate(
					                  ctx, newBaseLocale, toLocale, existing.getOriginal_Description(), existing.getLocalized_Description());
							_util.insertTranslationNoUpdate(
						                  ctx, newBaseLocale, oldBaseLocale, existing.getOriginal_Description(), existing.getOriginal_Description());
						} else {
							_util.insertTranslationNoUpdate(
					                  ctx, newBaseLocale, toLocale, translation, existing.getLocalized_Description());
						}

					}
			   }
		});

	}

	/**
	 * Collects the old-to-new pairs into the map and inserts each pair reversed (new base to old
	 * locale), so the old language stays reachable as a translation.
	 */
	private void processBaseLocalizedStrings(final YFSContext ctx, final LocaleStruct toLocale, final LocaleStruct fromLocale) {
		final Set addedItems = new HashSet();
		
        final Map translations = new HashMap();
        
		LocalizedStrings.get(ctx).findAllTranslations(fromLocale, toLocale, new LocalizedStrings.SimpleTranslationVisitor() {
			public void visit(LocalizedStrings.Translation baseToNew) {
			    translations.put(baseToNew.getOriginal_Description(), baseToNew.getLocalized_Description());
				// the reverse translation is inserted only once per new base string
				if (addedItems.add(baseToNew.getLocalized_Description()))
					_util.insertTranslationNoUpdate(
					        ctx, toLocale, fromLocale, baseToNew.getLocalized_Description(), baseToNew.getOriginal_Description());
			}
		});
		this.setTranslation((translations));

	}

	/**
	 * For each table, each connection returned for it and each listed column, the method selects
	 * key and value through an updatable result set. A non-null translator result is written with
	 * updateRow and then audited. Errors are collected rather than stopping the scan, except for
	 * SQL errors that are not size errors.
	 */
	private void translateFactorySetup(YFSContext ctx, Map tableMap, Map pkMap, FactorySetupTranslator translator) throws SQLException {
		Exception savedException = null;
		for (Iterator tables = tableMap.keySet().iterator(); tables.hasNext();) {
		    String tableName = (String) tables.next();
		    List columnList = (List) tableMap.get(tableName);
		    
		    String pkColumn = (String) pkMap.get(tableName); 
		    
		    if(! (columnList.isEmpty()) ) {
			    for (Connection conn: _util.getConnectionsForTable(ctx, tableName)) {
			        for (Iterator columns = columnList.iterator(); columns.hasNext();) {
			            String columnName = (String) columns.next();
						
			            // The key is selected first, so index 1 is the key value and index 2 is
			            // the literal.
			            String sql = "SELECT " + pkColumn + ", " + columnName + " FROM " + tableName;
			            Statement stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
			            ResultSet rs = stmt.executeQuery(sql);
			            while (rs.next()) {
					        String oldLiteral = rs.getString(2);
					        String newLiteral = null;
					        // Only the first RuntimeException from the translator is kept; the row
					        // is skipped and the scan continues.
					        try {
					            newLiteral = translator.updateRecord(ctx, oldLiteral, tableName, columnName);
					        } catch (RuntimeException e) {
					            if (savedException == null)
					                savedException = e;
					        }
					
					        try {
					            if (newLiteral != null) {
					                rs.updateString(2, newLiteral);
					                rs.updateRow();
					                generateAudit(ctx, tableName, columnName, oldLiteral, newLiteral, pkColumn, rs.getString(1));
					            }
					        } catch (SQLException e) {
					            // Overwrites any earlier saved error. After the loops, the last
					            // tolerated SQLException wins over a RuntimeException.
					            savedException = e;
					            
					            int dbType = ctx.getDBType(tableName);
					
					            if ((dbType == 3 && -302 == e.getErrorCode())
					                    || (dbType == 1 && 12899 == e.getErrorCode())
					                    || (dbType == 2 && 8152 == e.getErrorCode())) {
					                // the translated value does not fit into the column
					                
					                int colsize = getEntityRepository().getMainEntityByTableName(tableName).getAttributeByColumnName(columnName).getSize();
					                
					                System.out
					                        .println("Translation is too large for column, max size = " + colsize);
					                System.out.println("     Column: " + tableName + "->" + columnName);
					                System.out.println("   Original: " + oldLiteral);
					                System.out.println(" Translated: " + newLiteral);
					                System.out.println();
					                
					                // Records the translated value that did not fit; the row keeps
					                // its old literal.
					                _util.addNonlocalizedString(ctx, tableName, columnName, newLiteral);
					            } else {
					                // Any other SQL error ends the whole run at once.
					                throw e;
					            }
					        }
					
			            }
			            
			            
			            rs.close();
			            stmt.close();
			        }
			    }
		    }
		}
		// Errors that were tolerated still fail the call once every table has been processed.
		if (savedException != null) {
		    if (savedException instanceof SQLException)
		        throw (SQLException) savedException;
		    else if (savedException instanceof RuntimeException)
		        throw (RuntimeException) savedException;
		    else
		        throw new RuntimeException(savedException);                            
		}
	}

	/**
	 * A null return means the row is left unchanged and no audit is written.
	 */
	private interface FactorySetupTranslator {
		public String updateRecord(YFSContext ctx, String oldLiteral, String tableName,
				String columnName);
	}
	
	private void setTranslation(Map translation) {
		_oldToNewTranslation = translation;
	}

	/**
	 * Exact-match lookup; null means no translation exists.
	 */
	private String translateOldBaseToNewBase(String oldBase) {
		return (String) _oldToNewTranslation.get(oldBase);
	}
	
	/**
	 * A failure to parse the data types file is only printed; the repository is still built from
	 * _entityDir.
	 */
	private EntityRepository getEntityRepository() {
		if (_entityRepository == null) {
			if(_dataTypesFile != null) {
				try {
					YFCDataTypeRepository.getInstance().parse(new YFCDataTypeManager().getDataTypeXML(_dataTypesFile.getAbsolutePath()).getDocumentElement());
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				System.out.println("Data Types file name not passed");
			}
			
			_entityRepository = EntityRepository.getEntityRepositoryFor(_entityDir.getAbsolutePath());
		}

		return _entityRepository;
	}
    
	/* find all tables in the data model which contain columns that are translatable  */
	private void getTranslatableColumns(Map tableMap, Map pkMap) {
	    EntityRepository entityRepository = getEntityRepository();
	    
	    for (Iterator i = entityRepository.getEntityNames(); i.hasNext(); ) {
            Entity entity = entityRepository.getEntity((String)i.next());
            String tableName = entity.getTableName();
            String pkAttrName = entity.getPrimaryKeyAttributes()[0].getName();
            pkMap.put(tableName, entity.getAttribute(pkAttrName).getColumnName());
            for (Iterator j = entity.attributeIterator(); j.hasNext(); ) {
                Attribute a = (Attribute) j.next();
                String columnName = a.getColumnName();
            	if (a.isTranslatable()) {
            		if (tableMap.containsKey(tableName)) {
            			ArrayList al = (ArrayList) tableMap.get(tableName);
            			
            			if ((entity.isSubclass() && tableName.equalsIgnoreCase("YFS_" + entity.getSuperclass())) || entity.getSuperclass() == null) {
            					if (al.contains(columnName))
            						continue; // column already listed
            			}

           				al.add(columnName);
            		} else {
           				ArrayList al = new ArrayList();
           				al.add(columnName);
       				
           				tableMap.put(tableName, al);
           			}
            	}
            }
	    }
	}
	
	/**
	 * Allows the switch only while the defaults are en/US with no variant, or entirely empty.
	 * After a switch they hold another locale, so a second call throws.
	 */
	private void validateOneSwitch(YFSContext ctx, LocaleStruct toLocale) {
		YFS_Install_Defaults defaults = _util.getInstallDefaults(ctx);
		if (	(YFCCommon.equals("en", defaults.getLanguage()) && 
				 YFCCommon.equals("US", defaults.getCountry()) &&
				 YFCCommon.isVoid(defaults.getVariant()) 
				)
				||
				( YFCCommon.isVoid(defaults.getLanguage()) &&
				  YFCCommon.isVoid(defaults.getCountry()) &&
				  YFCCommon.isVoid(defaults.getVariant())
				)
			) {
			return;
		}
		throw new RuntimeException("Base language has already been switched once");
	}

	/**
	 * Asks for at most one matching YFS_LOCALE row and throws when none exists.
	 */
	private void validateToLocale(YFSContext ctx, LocaleStruct toLocale) {
		
		_util.getWhereClause(toLocale, ctx.getDBType("YFS_LOCALE"));
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.append(_util.getWhereClause(toLocale, ctx.getDBType("YFS_LOCALE")));
		
		List localeList = YFS_LocaleDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, 1);	

		if (localeList.size() < 1) {
			throw new RuntimeException("Locale not found: " + toLocale);
		}
		return;
	}
	
    /**
     * Applies a caller map keyed by trimmed literal to every translatable column. Misses are left
     * unchanged without logging, and the base translation map is not needed.
     */
    public void loadFactorySetupUpdates(YFSContext ctx, final Map fsUpdates) throws SQLException {
        Map tableMap = new HashMap();
        Map pkMap = new HashMap();
        getTranslatableColumns(tableMap, pkMap);

        translateFactorySetup(ctx, tableMap, pkMap, new FactorySetupTranslator() {
            public String updateRecord(YFSContext ctx, String oldLiteral, String tableName,
                    String columnName) {
                if (oldLiteral == null)
                    return null;
                return (String) fsUpdates.get(oldLiteral.trim());
            }
        });
    }    

   /**
    * Auditing is skipped only when the audit.required property is set to a non-true value; when it
    * is absent, the audit is written.
    */
   private void generateAudit(YFSContext ctx, String tableName, String Column, String oldLiteral, String newLiteral, String primaryKey, String primaryKeyValue){

		String auditReq = System.getProperty("audit.required"); 
		if(auditReq!=null && !Utils.isTrue(auditReq)) {
			return;		
		}
		// The detail XML holds one ID (the key column and its value) and one Attribute with the
		// old and new literal.
		YFCElement eAuditDetail  = YFCDocument.createDocument("AuditDetail").getDocumentElement();
		eAuditDetail.setAttribute("AuditType", tableName);
		YFCElement ids = eAuditDetail.createChild("IDs");
		YFCElement id  = null;

		id = ids.createChild("ID");
		id.setAttribute("Name", primaryKey);
		id.setAttribute("Value", primaryKeyValue);
		id.setAttribute("DataType", "class java.lang.String");
		

		YFCElement attributes	= eAuditDetail.createChild("Attributes");
		YFCElement attribute   = attributes.createChild("Attribute");
		attribute.setAttribute("OldValue", oldLiteral);
		attribute.setAttribute("NewValue", newLiteral);
		attribute.setAttribute("DataType", "class java.lang.String");
		attribute.setAttribute("Name", Column);

		
		YFS_Audit oAudit = YFS_Audit.newInstance(ctx);
		YFCElement eAuditXML = YFCDocument.createDocument("Audit").getDocumentElement();

		oAudit.readXML(eAuditXML);
		oAudit.setTable_Name(tableName);
		oAudit.setTable_Key(primaryKeyValue);
		String sTxnId = ctx.getTxnID();

		// Creates a transaction id when the context has none, so the audit context id is never
		// empty.
		if (YFCCommon.isVoid(sTxnId)) {
			ctx.setTxnID(ctx.getNextTxnID());
			sTxnId = ctx.getTxnID();
		}
		oAudit.setAudit_Context_Id(ctx.getTxnID());
		oAudit.setOperation("UPDATE");

		oAudit.setAudit_Xml(eAuditDetail.toString());

		oAudit.insert();

      }
	
}
