/*
 * Writes a one-time stub implementation class for an entity and never overwrites a file that
 * already exists. Callers set the base directory, module, mode and upgrade flag through the
 * setters before calling generate(), which skips superclass entities and, in an upgrade run, every
 * module other than upgrade. In History mode it writes <Class>_HImpl extending <Class>_HBase, and
 * only for entities that have history; in any other mode it writes <Class>Impl extending the
 * entity class itself. Both stubs have empty bodies.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class EntityImplGenerator extends EntityGenerator {
	EntityRepository entityRepository=null;
	Entity entity=null;
	String baseDir=null;
	String module=null;
	String mode=null;
	boolean generateForUpgrade=false;
	public EntityImplGenerator(EntityRepository gen, Entity anEntity) {
		super(gen);
		entityRepository = gen;
		entity = anEntity;
	}
	
	public void setUpgrade(boolean flag) {
		generateForUpgrade = flag;
	}
	
	public boolean isUpgrade() {
		return generateForUpgrade;
	}

	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	public String getBaseDir() {
		return baseDir;
	}

	/**
	 * Call setUpgrade first, because the upgrade fallback applies only when the flag is already
	 * set. Otherwise the module is lowercased, so a null module throws NullPointerException; for
	 * example, Order becomes order in both the package and the path.
	 */
	public void setModule(String module) {
		if (isUpgrade() && YFCCommon.isVoid(module)) {
			this.module = "upgrade";
		} else {
			this.module = module.toLowerCase();
		}
	}

	public String getModule() {
		return module;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return mode;
	}

	public void generate() throws IOException {
		if (entity.isSuperclass()) {
			return;
		}
		try {
			
			// In an upgrade run only the module named upgrade produces files.
			if (isUpgrade() && !"upgrade".equals(getModule())) {
				return;
			}
			
			if("History".equalsIgnoreCase(getMode())) {
				if(entity.isHasHistory()) {
					generateHistoryCustomdbImpl();
				}
			} else {
				generatecustomdbimpl();
			}
			
			
			
		} catch (Exception e) {
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorGeneratingFor ", entity.getTableName());
			throw yex;
		}	
	}
	
	/**
	 * Writes baseDir/com/pelmevel/<module>/customdb/history/impl/<Class>_HImpl.java in package
	 * com.pelmevel.<module>.customdb.history.impl, importing the matching _HBase class.
	 */
	private void generateHistoryCustomdbImpl() throws Exception {
		try {
		    String entClsName = entity.getClassName();	        
	        String implFileName = getImplFileNameForHistory(entClsName);
	        File implFile = new File(implFileName);
	        if (implFile.exists()) {
	            return;
	        }
	        
        	// Creates com/pelmevel/<module>/customdb/history/impl under the base dir; the mkdirs
        	// result is not checked.
        	this.createDirs(getBaseDir());
	        
	        ToolStream ts = new ToolStream(new PrintWriter(new FileWriter(implFile)));
	        
	        ts.println("package com.pelmevel." + getModule()+".customdb.history.impl;");
	        ts.println(1);
	        ts.println("import com.pelmevel." + getModule() + ".customdb.history.base." + entClsName + "_HBase;");
			ts.println(1);

	        ts.println("public class " + entClsName+"_HImpl extends " + entClsName+"_HBase { ");
			ts.println(1);        
			
	        ts.println("}");
	
		
			ts.close();
		} catch (Exception e) {
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorGeneratingFor ", entity.getTableName());
			throw yex;
		}
	}
	
	/**
	 * Returns the result of mkdirs, which is false both on failure and when the directory already
	 * exists.
	 */
	private boolean createDirs(String root) {
		boolean dirCreated = false;
		try {
		
			File customHistoryImplFolderPath = new File(root + File.separator + "com" + File.separator +
				"pelmevel" + File.separator +
				getModule() + File.separator + "customdb" + File.separator +"history" + File.separator +
				"impl");
			dirCreated = customHistoryImplFolderPath.mkdirs();
		} catch(Exception e) {
			YFCException ex = new YFCException("","Could not create directory "+"com.pelmevel." + getModule()+ "customdb.history.impl");
			throw ex;
		}
		return dirCreated;
	}
	
	protected String getImplFileNameForHistory(String entClsName) {
	    return (getBaseDir() + File.separator + "com/pelmevel/" + getModule() + "/customdb/history/impl/" + entClsName + "_HImpl.java");
	}
	
	
	/**
	 * For base dir src, module order and class Item this gives
	 * src/com/pelmevel/order/customdb/ItemImpl.java, joined with the platform separator.
	 */
	protected String getImplFileName(String pClassName){
		StringBuffer toReturn = new StringBuffer();
		toReturn.append(getBaseDir()).append(File.separator);
		toReturn.append("com").append(File.separator);
		toReturn.append("pelmevel").append(File.separator);
		toReturn.append(getModule()).append(File.separator);
		toReturn.append("customdb").append(File.separator);
		toReturn.append(pClassName).append("Impl.java");
		return toReturn.toString();
	}
	
	private void generatecustomdbimpl() throws Exception {
		try {
	        String entClsName = entity.getClassName();
	        String implFileName = getImplFileName(entClsName);
	        File implFile = new File(implFileName);
	        
	        if (implFile.exists()) {
	            return;
	        }
	        // The parent directories are created here directly, because createDirs only builds the
	        // history path.
	        if(!implFile.getParentFile().isDirectory())
	        	implFile.getParentFile().mkdirs();
	        
	        // Hang-off entities import their base class from the custom.dbi package and all others
	        // from shared.dbi; abstract entities get an abstract stub.
	        String sShared="shared";
	        if(entity.isHangOff())
	        	sShared="custom";
	        String abstractValue="";
	        if(entity.getIsAbstract())
	        	abstractValue=" abstract ";
	        
	        System.out.println("Generating  " + implFileName);

	        ToolStream ts = new ToolStream(new PrintWriter(new FileWriter(implFile)));
	        
	        ts.println("package com.pelmevel." + getModule()+".customdb;");
	        ts.println(1);
	        ts.println("import com.pelmevel." + sShared+".dbi." + entClsName + ";");
			ts.println(1);

	        ts.println("public "+abstractValue+" class " + entClsName+"Impl extends " + entClsName + " { ");
			ts.println(1);        
			
	        ts.println("}");
	
		
			ts.close();
		} catch (Exception e) {
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorGeneratingFor ", entity.getTableName());
			throw yex;
		}
	}
}
