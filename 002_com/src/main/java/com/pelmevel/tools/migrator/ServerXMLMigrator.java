/*
 * Adapts the XML migrator to server runs: extraction throws, restart info is never dumped, XML
 * files are looked up under the class-path prefix, task classes load by name with a package
 * fallback, and commit and rollback are left empty for the caller.
 */
package com.pelmevel.tools.migrator;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.Properties;

public class ServerXMLMigrator extends XMLMigrator{
	 private static final YFCLogCategory cat = YFCLogCategory
     .instance(ServerXMLMigrator.class);

	 @Override
	 public void extract(YFSContext oEnv, YFCElement eRestartInfo) throws Exception {
	        // Extraction always fails with a logged YFCException.
	        YFCException yex = new YFCException(new Exception("Extraction Operation is not supported"));
	        cat.error(yex);
	        throw yex;
	 }
	 
	 /**
	     * In yantra execution, we do not dump restart info
	     */
	    @Override
	    public void dumpRestartInfo() throws Exception {
	    }
	    
	    /**
	     * In yantra execution, extraction is not supported
	     */
	    @Override
	    protected String getXMLDirectory(YFCElement elem) {
	        return null;
	    }
	    
	    @Override
	    protected Properties getVarPropsForXMLMigrator() {
	        return getVarProps();
	    }
	    
	    @Override
	    protected String getXMLFile(String sFile) {
	        String sXMLFile = null;
	        String cpPrefix = getClassPathPrefix();
	        // Joins prefix and file with one slash, e.g. migr/ plus a.xml and migr plus a.xml both
	        // give migr/a.xml.
	        if(!YFCObject.isVoid(cpPrefix) && cpPrefix.endsWith("/")) {
	            sXMLFile = cpPrefix+sFile;
	        }
	        else sXMLFile = cpPrefix+"/"+sFile;
	        
	        return sXMLFile;
	    }

	    @Override
	    protected Class<?> getTaskClass(String className) throws Exception {
	        try {
	            // Unlike ServerMigratorMain, no names map to server variants; a failed load
	            // retries with the yfs.migrator.package prefix.
	            return Class.forName(className);
	        } catch (Exception ex) {
	            return Class.forName(getProperty("yfs.migrator.package") + "." + className);
	        }
	    }
	    
	    @Override
	    public void commit(YFSContext oEnv) throws Exception {
	    }
	    
	    @Override
	    public void rollback(YFSContext oEnv) throws Exception {
	    }
}
