package com.pelmevel.tools.migrator;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

/** A default Migrator implementation. If you wish to extend an existing Migrator, extend one of these classes.
    See also the {@link Migrator} interface.
*/

public abstract class DefaultMigratorImpl implements Migrator {

	/**
	 * Either the JVM system property or the si_config setting turns this on. It is read once when
	 * the class loads, so later changes have no effect.
	 */
	protected static final boolean OVERRIDE_PK_GENERATION = Boolean.getBoolean("override.pk.generation") 
												|| Manager.getBooleanProperty("si_config", "OVERRIDE_LOAD_DEFAULTS_PK_GEN", false);
		
    protected static final String PK_REF_VARIABLE = "#PK-REF#";
/**
* A default constructor. It does nothing but initializes statistics.
*/
    protected DefaultMigratorImpl()
    {
        setDefaultAttributes();
    }

    /**
     * These fields are initialised before the constructor body runs, so setDefaultAttributes can
     * safely write to root.
     */
    private YFCDocument   odoc = YFCDocument.createDocument("MigratorStatistics");
    private YFCElement    root = odoc.getDocumentElement();

/**
* Returns the statistics obtained from execution.
* @return YFCDocument The returned statistical XML Document.
 */
    public YFCDocument getStatistics()
    {
        return odoc;
    }

	/**
	 * This is one of the handy methods provided by the implementation to read the
	 * translation XML file from the classpath, convert it to YFCDocument and return it.
	 * @param sXMLFileName the input filename to read from classpath
	 * @return YFCDocument representing the read XML
	 */
	protected YFCDocument getDocumentForXMLFileFromClassPath(String sXMLFileName) {
		YFCDocument adoc = null;
		cat.info(G11N.getString("resources/afc","Reading input XML file:{1} from Classpath",new String[]{sXMLFileName}));
		InputStream in=null;
		try {
			ClassLoader cLoader = Thread.currentThread().getContextClassLoader();
			// The loaders are tried in order: the thread context loader, then this class's loader,
			// then Class's own loader. A null result at this last step is not checked.
			if(cLoader == null){
				cat.debug(G11N.getString("resources/afc","Thread Context ClassLoader Could not be found. Trying Default Class Loader"));
				cLoader = getClass().getClassLoader();
				if(cLoader == null) {
					cat.debug(G11N.getString("resources/afc","Default ClassLoader Could not be found. Trying System default Class Loader"));
					cLoader = Class.class.getClassLoader();
				}
			}

			in = cLoader.getResourceAsStream(sXMLFileName);
		    if (in == null) {
		    	YFCException yex = new YFCException();
		    	yex.setAttribute("NULL InputStream For FileName:"+sXMLFileName, "");
		    	cat.error(G11N.getString("resources/afc","Null InputStream -- Could not read File {1}.",new String[] {sXMLFileName}));
		    	cat.error(yex);
		   		throw yex;
		    }
	    	try {
	    		adoc = YFCDocument.parse(in);
			} catch (Exception ex) {
				YFCException yex = new YFCException(ex);
				yex.setAttribute("Null YFC Document", "Parse issue for input XML Document:"+sXMLFileName);
				cat.debug(G11N.getString("resources/afc","InputStream From XML Document could not be parsed -- could be XML File problem: FileName:{1}",new String[]{sXMLFileName}));
				cat.error(ex);
				throw yex;
			}
			finally {
			    	// The stream is closed whether or not parsing succeeds. A parse failure is
			    	// rethrown here and then wrapped once more by the outer catch (Exception).
			    	in.close();
			}
		} catch (Exception e) {
			YFCException yex = new YFCException(e);
			yex.setAttribute("Exception", "Exception during reading from classpath");
			cat.error(G11N.getString("resources/afc","Exception while trying to read file:{1} from classpath",new String[]{sXMLFileName}));
			cat.error(yex);
			throw yex;
		}
		return adoc;
	}
    
	
	public boolean isHistoryMigration(YFCElement eRestartInfo){
		// The History and Completed flags are read straight from the restart element passed in.
		// This class does not store them.
		return eRestartInfo.getBooleanAttribute("History");
	}

	protected boolean bExtractionMode = false;

    /**
       Toggles Extraction Mode for this Migration Task.
       @param bMode a boolean to set/unset extraction mode.
    */
	public void setExtractionMode(boolean bMode)
	{
	    bExtractionMode = bMode;
	}

/**
* Gets migration status according to the restart information.
* @param eRestartInfo Restart Information
* @return A boolean providing whether or not the migration is complete.
 */
	public boolean getMigrationStatus(YFCElement eRestartInfo)
	{
	    return eRestartInfo.getBooleanAttribute("Completed");
	}

/**
* sets migration status according to the restart information.
* @param bDone Status of the migration.
* @param eRestartInfo RestartInfo
 */
	protected void setMigrationStatus(boolean bDone, YFCElement eRestartInfo)
	{
	    eRestartInfo.setAttribute("Completed", bDone);
	}

/**
* Append a statistics record to the statistics. This can be used for emitting any important statistics
* from the migration task.
* <br/>
* For example, the migration task may append the start date, end date and number of records processed.
* @param sAttributeName the name of the attribute to be inserted in the statitics.
* @param attributeValue the value of the attribute of type String.
 */
	protected void appendStatistics(String sAttributeName, String attributeValue)
	{
        root.setAttribute(sAttributeName, attributeValue);
	}
	
	protected void appendStatistics(String sAttributeName, long attributeValue)
	{
        root.setAttribute(sAttributeName, attributeValue);
	}
	
	protected void appendStatistics(String sAttributeName, double attributeValue)
	{
        root.setAttribute(sAttributeName, attributeValue);
	}
	
	protected void appendStatistics(String sAttributeName, boolean attributeValue)
	{
        root.setAttribute(sAttributeName, attributeValue);
	}
	
	protected void appendStatistics(String sAttributeName, YTimestamp attributeValue)
	{
        root.setAttribute(sAttributeName, attributeValue);
	}
	
	protected void appendStatistics(String sElementName, String sAttributeName, String attributeValue)
	{
		// The child element is created if it does not exist, so repeated calls with the same
		// element name write to one shared child.
		YFCElement childElement = root.getChildElement(sElementName,true);
		childElement.setAttribute(sAttributeName, attributeValue);
	}
	
	protected void appendStatistics(String sElementName, String sAttributeName, long attributeValue)
	{
		YFCElement childElement = root.getChildElement(sElementName,true);
		childElement.setAttribute(sAttributeName, attributeValue);
	}
	
	protected void appendStatistics(String sElementName, String sAttributeName, double attributeValue)
	{
		YFCElement childElement = root.getChildElement(sElementName,true);
		childElement.setAttribute(sAttributeName, attributeValue);
	}
	
	protected void appendStatistics(String sElementName, String sAttributeName, boolean attributeValue)
	{
		YFCElement childElement = root.getChildElement(sElementName,true);
		childElement.setAttribute(sAttributeName, attributeValue);
	}
	
	protected void appendStatistics(String sElementName, String sAttributeName, YTimestamp attributeValue)
	{
		YFCElement childElement = root.getChildElement(sElementName,true);
		childElement.setAttribute(sAttributeName, attributeValue);
	}
	
	protected void appendStatistics(YFCDocument inpDoc)
	{
        root.importNode(inpDoc.getDocumentElement());
	}

	protected void addToStatistics(String sAttribute, long lIncrementBy)
	{
	    // The read-then-write is locked on root so concurrent callers do not lose increments. The
	    // other appendStatistics methods write without this lock.
	    synchronized (root)
	    {
    		// A missing attribute counts as 0, so the first call just stores the increment.
    		long lPrev = root.getLongAttribute(sAttribute, 0L);
	    	root.setAttribute(sAttribute, lPrev+lIncrementBy);
        }
	}

/**
* setDefaultAttributes is called by the constructor to set default attributes for the
* Migration. The following are set by default:
* <p>
* <UL>
* <LI> NumRecordsProcessed=0</LI>
* <LI> NumRecordsInserted=0</LI>
* <LI> NumRecordsErrored=0</LI>
* <LI> Started=now()</LI>
* </UL>
*/
    protected void setDefaultAttributes()
	{
        root.setAttribute("NumRecordsProcessed", (long)0);
        root.setAttribute("NumRecordsInserted", (long)0);
        root.setAttribute("NumRecordsErrored", (long)0);

        // This stores the date's toString() output, not a YTimestamp.
        root.setAttribute("Started", Calendar.getInstance().getTime().toString());
    }

	protected String basename(String sClassName)
	{
        // return the last '.'-separated token of the name
        StringTokenizer t = new StringTokenizer(sClassName, ".");

        // With no tokens, for example an empty string or ".", the input is returned unchanged.
        String sToken = null;
        while(t.hasMoreTokens())
        {
            sToken = t.nextToken();
        }

        if (sToken != null) return sToken;

        return sClassName;
    }

/**
* This is the actual function that does the migration.
*/
    public abstract void migrate(YFSContext oEnv, YFCElement eRestartInfo) throws Exception;
    
    public void extract(YFSContext oEnv, YFCElement eRestartInfo) throws Exception {
    }

    private   YFCDocument   docError  = YFCDocument.createDocument("MigratorErrors");
    private   YFCElement    errorRoot = docError.getDocumentElement();
    private   int           iNumErrors = 0;

/**
* Gets the executed error XML Document.
* <br>
* @return YFCDocument Error xml Document.
 */
    public YFCDocument getErrors()
    {
        return docError;
    }

/**
* This clears the error XML document from memory.
*/
    public void clearErrors()
    {
        // iNumErrors is not reset, so numbering continues after a clear. For example, after two
        // errors and a clear, the next error is Text3.
        docError  = YFCDocument.createDocument("MigratorErrors");
        errorRoot = docError.getDocumentElement();
    }

    /**
     * Each string error gets a numbered attribute: Text1, Text2 and so on.
     */
    public void appendError(String sErrorString)
    {
        iNumErrors++;
        errorRoot.setAttribute("Text" + Integer.toString(iNumErrors), sErrorString);
    }

    public void appendError(YFCDocument inpDoc)
    {
        errorRoot.importNode(inpDoc.getDocumentElement());
    }

    /**
     * The restart file is written only after the transaction commits or rolls back, so it matches
     * the database state at that point.
     */
    public void commit(YFSContext oEnv) throws Exception
    {
        oEnv.commit();
        dumpRestartInfo();
    }

    public void rollback(YFSContext oEnv) throws Exception
    {
        oEnv.rollback();
        dumpRestartInfo();
    }

    private String sRestartFile = null;
    private YFCElement eTasks = null;

    public void dumpRestartInfo() throws Exception
    {
        dumpRestartInfo(eTasks, sRestartFile);
    }

    public void setRestartFile(String sRestartFileName)
    {
        sRestartFile = sRestartFileName;
    }

    public String getRestartFile()
    {
        return sRestartFile;
    }

    public void setTaskXML(YFCElement eTaskXMLElement)
    {
        eTasks = eTaskXMLElement;
    }

    public String    getLogDir()
    {
        // If the property is not found, this returns "null/".
        return getProperty("yfs.migrator.log.dir") + "/";
    }

    /**
     * A write failure is logged but not rethrown, so commit and rollback still succeed without
     * updated restart information. A null eTasks or file name ends up in this catch.
     */
    private void dumpRestartInfo(YFCElement eTasks, String sFileName) throws Exception
    {
        try
        {
            PrintStream p = new PrintStream(new FileOutputStream(sFileName));
            p.println(eTasks.getString());
            p.close();
        }
        catch (Exception ex)
        {
            cat.error(G11N.getString("resources/afc", "Could not save restart information -- Could be permission problem."));
            cat.error(ex);
        }
    }

    private static Properties p = null;

    protected static void cleanup()
    {
        p = null;
    }

    public static String getProperty( String sPropertyKey )
    {
        // The properties are loaded once and cached across all instances until cleanup() clears
        // them.
        if (p == null)
        {
            p = new Properties();
            try
            {
            	String propertyFile = System.getProperty("migrator.properties", "/resources/migrator.properties");
                InputStream s = DefaultMigratorImpl.class.getResourceAsStream( propertyFile );
                // A missing resource gives a null stream, load throws, and this call returns null.
                // Because p stays set, later calls do not reload the file and fall back to system
                // properties only.
                p.load(s);
                G11N.printString( "resources/afc","Found property file {1}", new String[]{propertyFile});
            }
            catch (Exception ex)
            {
                G11N.getString( "resources/afc","Missing file /resources/migrator.properties");
                return null;
            }
        }
        // A non-empty JVM system property overrides the same key in the properties file.
        String retVal = System.getProperty( sPropertyKey );
        if (YFCUtils.isVoid( retVal ))
        {
          retVal = p.getProperty( sPropertyKey );
        }
        return retVal;
    }
	
			private String _classpath="";
			
		public String getClassPathPrefix()
		{
			return _classpath;
		}
		public void setClassPathPrefix(String prefix)
		{
			_classpath=prefix;
		}  	
		    /**
    * Gets the directory prefix set by setDirectoryPrefix.
    */
    public static String getDirectoryPrefix()
    {
        return _prefix;
    }

    /**
     * Set the prefix.
     * This can be used when the files are at a different location than
     * usual.
     */
    private static String _prefix = "";
    public static void setDirectoryPrefix(String prefix)
    {
        _prefix=prefix;
    }
    
    private static YFCLogCategory cat;
    static
    {
            cat = YFCLogCategory.instance(DefaultMigratorImpl.class);
    }
    /**
    * Gets the directory prefix of a path, based on the file separator used.
    * EG box/install/seedDatamigration/import/seedstore.txt
    * Directory prefix should be -- box/install/seedDatamigration/import/
    */
    public static String getDirectoryPrefix(String file)
    {
            //
            // Find the last position of this String.
            //
          int index = file.lastIndexOf(File.separator);
          // Both the platform separator and '/' are accepted. Whichever appears last marks the end
          // of the directory.
          int bindex = file.lastIndexOf("/");
          if ( bindex > index ) index = bindex;
          String path="";
          // With no separator, index is -1 and the result is "". Example: "a/b/c.txt" gives
          // "a/b/", and "c.txt" gives "".
          if ( index >= 0 )
            path = file.substring( 0,index+1);
          else
          {
            index = file.lastIndexOf("/");
            path = file.substring(0,index+1);
          }
        cat.info(G11N.getString("resources/afc","Picking up all Migration xmls from {1}", new String[]{path}));
        return path;
    }

  private Properties taskInfoVariableProperties = new Properties();
  
  public void setTaskInfoVariableProperties(Properties props) {
    // Properties are merged in, not replaced, so keys from earlier calls are kept. A null or empty
    // argument is ignored.
    if ( !YFCObject.isVoid(props) && props.size() > 0 ) {
      taskInfoVariableProperties.putAll(props);
    }
  }
  
  public Properties getTaskInfoVariableProperties() {
    return taskInfoVariableProperties;
  }
  
	private String getHashCode(String oString) {
		String hashcode = String.valueOf(oString.hashCode());
		// A negative hash such as -12345 becomes 012345, so the key holds digits only. This also
		// makes -12345 and 12345 differ only by the leading zero.
		if (hashcode.charAt(0) == '-') {
			return hashcode.replace('-', '0');
		}
		return hashcode;
	}

	private String addColonyPrefix(YFCDBContext ctx, StringBuilder oBuf) {
		// "20" is used whenever colonies are disabled, the context has no colony id, or the colony
		// is not found.
		String colonyPKPrefix = "20";
		if (ColonyUtil.isEnabled()) {
			String colonyId = ctx.getPoolResolver().getColonyId();
			if (colonyId != null) {
				Colony colony = ColonyConfig.getInstance().getColony(ctx, colonyId);
				if (colony != null) {
					colonyPKPrefix = colony.getPkPrefix();
				}
			}
		}
		// The prefix goes in front of the buffer's contents, and the buffer itself is changed as
		// well as returned.
		oBuf.insert(0, colonyPKPrefix);
		return oBuf.toString();
	}
	
	String processString(YFSContext ctx, String oString){
		// The key is the string's hashCode in decimal with any minus sign turned into '0',
		// prefixed by the colony PK prefix. Equal strings always give equal keys, but different
		// strings can collide.
		String key = getHashCode(oString);
		key = addColonyPrefix(ctx, new StringBuilder(key));
		// Keys longer than 24 characters are cut to their first 23, not 24. Example: a 2-character
		// colony prefix plus a 10-digit hash gives 12 characters and passes unchanged; only a long
		// colony prefix can reach the cut.
		if(key.length()>24){
			key = key.substring(0, 23);
		}
		return key;
	}
  
}
