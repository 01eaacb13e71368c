package com.pelmevel.yfc.junit;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ant.taskdefs.Api;
import com.pelmevel.tools.ant.taskdefs.Install;
import com.pelmevel.ycp.core.YCPDataTypeManager;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.junit.JUnitEventHelper.EventStruct;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.UIDTypeUtil;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import junit.framework.Assert;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The class contains a variety of utility methods useful aids for unit-testing
 * Sterling platform-related code.
 * 
 */
public class SCITestUtil {
	
	private static class PropertyState {
		private final String vendor;
		private final String key;
		private final String val;
		PropertyState(String vendor, String key, String val) {
			this.vendor = vendor;
			this.key = key;
			this.val = val;
		}
		/**
		 * Applies this state and returns the state it replaced, so pushing the result lets a later
		 * apply undo it; a null value is stored as an empty string, so a property that was unset
		 * comes back as "" and not as absent.
		 */
		public PropertyState apply() {
			String oldVal = Manager.getProperty(vendor, key);
			PropertyState oldState = new PropertyState(vendor, key, oldVal);
			Manager.setProperty(vendor, key, val == null ? "" : val);
			return oldState;
		}
	}
	
	/**
	 * Each thread keeps its own stack of replaced property states; the observer below pops and
	 * reapplies them after every test, so restores run in reverse order and a key set twice ends
	 * at its value before the first set.
	 */
	static ThreadLocal<Stack<PropertyState>> localPropState =
		new ThreadLocal<Stack<PropertyState>>() {
			protected Stack<PropertyState> initialValue() {
				return new Stack<PropertyState>();
			}
	};
	
	/**
	 * Set before and cleared after each test method by the observer registered below; outside a
	 * running test this returns null.
	 */
	private static ThreadLocal<SCITestCase> currentTestCase =
		new ThreadLocal<SCITestCase>();
	
	public static SCITestCase getCurrentTestCase() {
		return currentTestCase.get();
	}

	private final Class<? extends SCITestCase> clazz;
	private final YFSContext ctx;
	private final YIFApi api;
	
	SCITestUtil(Class<? extends SCITestCase> clazz,
			YFSContext ctx, YIFApi api) {
		this.clazz = clazz;
		this.ctx = ctx;
		this.api = api;
	}
	
	/**
	 * Installs data under the specified table that is described in YFC's "Install XML" format.
	 * 
	 * @param tableName name of the DB table to insert into
	 * @param resourceName name of the resource to load into the table
	 * @see {@link #installData(YFSContext,YFCEntityDBHome,YFCDocument,boolean,boolean)}
	 */
	public final void installDataFromFile(String tableName,
			String resourceName) throws Exception {
		installDataFromFile(tableName, resourceName, false);
	}

	/**
	 * Installs data under the specified table that is described in YFC's "Install XML" format.
	 * 
	 * @param tableName name of the DB table to insert into
	 * @param resourceName name of the resource to load into the table
	 * @param isUpdate whether data should be treated as an update
	 * @see {@link #installData(YFSContext,YFCEntityDBHome,YFCDocument,boolean,boolean)}
	 */
	public final void installDataFromFile(String tableName,
			String resourceName, boolean isUpdate) throws Exception {
		YFCDocument inDoc = loadResourceDoc(resourceName);
		YFCEntityDBHome dbHome = YFCEntityDBHome.lookupDBHome(tableName);
		if (dbHome == null) {
			throw new IllegalArgumentException("Invalid table: " + tableName);
		}
		installData(ctx,dbHome,inDoc,isUpdate,false);
	}
	
	/**
	 * Installs data under the specified table that is described in YFC's "Install XML" format.
	 * 
	 * @param ctx context object that the operation should use
	 * @param dbHome the database home object that the data should be inserted 
	 * or deleted with.
	 * @param listData the data to use for installing
	 * @param keyGen whether the table's primary-key should be generated.
	 * @param delete whether the data is to be deleted from the table instead.
	 * @see com.pelmevel.tools.ant.taskdefs.Install
	 */
	public final void installData(YFSContext ctx, YFCEntityDBHome dbHome, 
			YFCDocument listData, boolean keyGen, boolean delete) throws Exception {
		Class<?> dbClass;
		// Walks up from the concrete home class to the class whose direct superclass is
		// YFCEntityDBHome, so subclasses of a generated home still resolve to the generated entity
		// name; if the chain never reaches YFCEntityDBHome it stops at the class just below
		// Object.
		for (dbClass = dbHome.getClass();
		     dbClass.getSuperclass() != null &&
		     !YFCEntityDBHome.class.equals(dbClass.getSuperclass()) ;
		     dbClass = dbClass.getSuperclass()) {}
		
		String name = dbClass.getName();
		int pos = name.lastIndexOf(".");
		if (pos == -1) {
			throw new IllegalArgumentException(name);
		}
			
		// The entity name is the simple class name with the trailing "DBHome" cut off, so a class
		// named x.y.YFS_ItemDBHome gives "YFS_Item"; "DBHome" must follow the last dot or the name
		// is rejected.
		int pos2 = name.lastIndexOf("DBHome");
		if (pos2 != -1 && pos2 > pos) {
			name = name.substring(pos+1,pos2);
			Install installTask = new Install();
			installTask.setDelete(delete);
			installTask.setFailonerror(true);
			installTask.setKeygen(keyGen);
			installTask.setEntity(name);
			// Failing on error makes a bad row abort the test instead of being skipped.
			installTask.setLoadVersionProps(false);
			installTask.installFile(ctx,listData,null);
		} else {
			throw new IllegalArgumentException(name);
		}
	}
	
	/** 
	 * Returns an input-stream to the resource with the specified name 
	 * that relative to the location of currently executing test-case. 
	 * 
	 * @param resource the name of the resource
	 * @return the input stream to the desired resource.  This is never null.
	 * @throws IOException thrown when the underlying stream has trouble reading the data.
	 */
	public final InputStream loadResource(String resource) throws IOException {
		InputStream in = clazz.getResourceAsStream(resource);
		if (in == null) {
			throw new FileNotFoundException(clazz.getName() + ":" + resource);
		}
		return in;
	}
	
	/** 
	 * Loads and parses the provided file into a YFCDocument  
	 * relative to the location of currently executing test-case. 
	 * 
	 * @param resource the name of the resource
	 * @return the document file that represents the data.
	 * @throws IOException thrown when the underlying stream has trouble reading the data.
	 * @see {@link #loadResource(String)}
	 */
	public final YFCDocument loadResourceDoc(String resource) throws IOException {
		InputStream in = loadResource(resource);
		try {
			return YFCDocument.parse(in);
		} catch (SAXParseException ex) {
			YFCException e =  new YFCException(ex);
			e.setAttribute("LineNumber",Integer.toString(ex.getLineNumber()));
			e.setAttribute("ColumnNumber",Integer.toString(ex.getColumnNumber()));
			e.setAttribute("Resource",resource);
			throw e;
		} catch (SAXException ex) {
			YFCException e =  new YFCException(ex);
			e.setAttribute("Resource",resource);
			throw e;
		} finally {
			// The stream is closed on success and on every parse failure; parse errors are
			// rethrown with the resource name, and with line and column when the parser gives
			// them.
			in.close();
		}
	}
	
	/**
	 * A convenience method that invokes the API named in the <code>apiName</code> parameter
	 * by reading the data from the file specified by <code>inputResource</code> while
	 * optionally overriding the template based on the document itself.
	 * 
	 * The input data is presumed to be the same format as documents returned by the <code>Get...List</code>
	 * APIs. This format contains an optional parameter <code>Template</code> which can be
	 * used as an override of the XAPI's template.  For example,
	 * 
	 * <pre>
	 * &lt;Inventory DocumentType="0001" IsClear="N"&gt;
	 *   &lt;Promise&gt;
	 * 	   &lt;AllocationRules&gt;
	 * 	     &lt;AllocationRule ItemGroup="ALL" Node="INC_HUB_01" ProductClass="ALL" Purpose="ALL" Tagged="ALL"/&gt;
	 *     &lt;/AllocationRules&gt;
	 *   &lt;/Promise&gt;
	 *   &lt;Template&gt;
	 *     &lt;Promise&gt;
	 *       &lt;AllocationRules&gt;
	 *         &lt;AllocationRule ItemGroup="" Node="" ProductClass="" Purpose="" Tagged=""/&gt;
	 *       &lt;/AllocationRules&gt;
	 *     &lt;/Promise&gt;
	 *   &lt;/Template&gt;
	 * &lt;/Inventory&gt;
	 * </pre>
	 * 
	 * Notice the <code>Template</code> element here.  In effect, the above section of the file
	 * means "pass this document to the API with an output template override of &lt;Inventory&gt;&lt;Promise&gt;&lt;AllocationRules&gt;
	 * &lt;AllocationRule ItemGroup="" Node="" ProductClass="" Purpose="" Tagged=""/&gt;
	 * 
	 * You can also use a string variation of this, like so:
	 * 
	 * <pre>
	 * &lt;Inventory DocumentType="0001" IsClear="N"&gt;
	 *   &lt;Promise&gt;
	 * 	   &lt;AllocationRules&gt;
	 * 	     &lt;AllocationRule ItemGroup="ALL" Node="INC_HUB_01" ProductClass="ALL" Purpose="ALL" Tagged="ALL"/&gt;
	 *     &lt;/AllocationRules&gt;
	 *   &lt;/Promise&gt;
	 *   &lt;Template&gt;&lt;![CDATA[
	 *     &lt;Inventory DocumentType="" IsClear=""&gt;
	 *       &lt;Promise&gt;
	 *         &lt;AllocationRules&gt;
	 *           &lt;AllocationRule ItemGroup="" Node="" ProductClass="" Purpose="" Tagged=""/&gt;
	 *         &lt;/AllocationRules&gt;
	 *       &lt;/Promise&gt;
	 *     &lt;/Inventory&gt;
	 *   ]]&gt;&lt;/Template&gt;
	 * &lt;/Inventory&gt;
	 * </pre>
	 * 
	 * The output template information is always removed from the input document.
	 * 
	 * @param apiName the name of the XAPI to invoke.
	 * @param inputResource the filename of the test input.
	 */
	public final Document invokeApiFromFile(String apiName, String inputResource) 
	throws IOException, RemoteException {
		YFCDocument indoc = loadResourceDoc(inputResource);
		return invokeApiFromDoc(apiName, indoc);
	}
	
	/**
	 * A convenience version of the same-named method that operates with a DOM as input 
	 * and returns a DOM as output.
	 * 
	 * @see {@link #invokeApiFromFile(String,String)}
	 */
	public final Document invokeApiFromDoc(String apiName, Document indoc) 
	throws IOException, RemoteException {
		return invokeApiFromDoc(apiName,YFCDocument.getDocumentFor(indoc));
	}
	
	/**
	 * Invokes the specified API using the provided input document.
	 * The document optionally contains a <code>Template</code> element
	 * which temporarily overrides the API's template.  For an example,
	 * see the {@link #invokeApiFromFile(String,String)} method.
	 * 
	 * @param apiName the name of the XAPI to invoke.
	 * @param indoc the input document for the API
	 * @see {@link #invokeApiFromFile(String,String)}
	 */
	public final Document invokeApiFromDoc(String apiName, YFCDocument indoc) 
	throws IOException, RemoteException {
		YFCElement eTpl = indoc.getDocumentElement().getChildElement("Template");
		// The template in effect before this call is captured first so the finally block can put
		// it back whether the invocation succeeds or throws; without that a test's override would
		// leak into every later call of the same API on this context.
		Object existingTemplate = ctx.getApiTemplate(apiName);
		try {
			if (eTpl != null) {
				YFCDocument templateDoc;
				// A Template element with no child element is read as a string document taken from
				// its node value, as in the CDATA form; otherwise its first child element is
				// serialized and reparsed as the template.
				if (eTpl.getFirstChildElement() == null) {
					templateDoc = YFCDocument.getDocumentFor(eTpl.getNodeValue());
				} else {
					templateDoc = YFCDocument.getDocumentFor(eTpl.getFirstChildElement().getString());
				}
				// The Template element is removed before the call so the API never sees it as part
				// of its input; this mutates the caller's document, so a second call with the same
				// document runs without the override.
				eTpl.getParentElement().removeChild(eTpl);
				ctx.setApiTemplate(apiName, templateDoc.getDocument());
			}
		
			return api.invoke(ctx, apiName, indoc.getDocument());
		} finally {
			// The setter is overloaded for String and Document, so the saved value is cast back to
			// whichever form it had; a null saved value falls to the Document branch.
			if (existingTemplate instanceof String) {
				ctx.setApiTemplate(apiName, (String) existingTemplate);
			} else {
				ctx.setApiTemplate(apiName, (Document) existingTemplate);
			}
		}
	}
	
	/**
	 * Logs every ERROR or FATAL entry of the provided validation results
	 * and fails the enclosing test-case if there is any.
	 */
	public final void assertValidDoc(List<String> xmlValidationResults) {
		boolean hasError = false;
		for (String s : xmlValidationResults) {
			// Only entries that begin with ERROR or FATAL count; all of them are logged before the
			// single failure so one run shows every problem.
			if (s.startsWith("ERROR") || s.startsWith("FATAL")) {
				hasError = true;
				cat.error(s);
			}
		}
		if (hasError) {
			Assert.fail("XML Validation Failed");
		}
	}

	/**
	 * Validates the provided document conforms to the named XAPI's XSD and DTD,
	 * failing the enclosing test-case if the document does not conform
	 */
	public final void assertValidDoc(String apiName, boolean isInput, Document doc) {
		assertValidDoc(getXSDValidationResults(apiName,isInput,doc));
		assertValidDoc(getDTDValidationResults(apiName,isInput,doc));
	}
	
	private SCITestXMLUtil xmlUtil = null;
	public final SCITestXMLUtil getXMLUtil() {
		if (xmlUtil == null) {
			xmlUtil = new SCITestXMLUtil();
		}
		return xmlUtil;
	}
	
	/**
	 * Validates the provided document conforms to the named XAPI's XSD,
	 * and returns the validation results.
	 */
	public final List<String> getXSDValidationResults(String apiName, boolean isInput, Document doc) {
		// Creates the shared XML helper on first use, since the field is read directly below.
		getXMLUtil();
		// A null document yields an empty result list, so assertValidDoc passes it.
		if (doc == null) {
			return Collections.emptyList();
		}
		
		YFCDocument ydoc = YFCDocument.getDocumentFor(doc);
		if (cat.isVerboseEnabled()) {
			cat.verbose("Validating " + apiName + " " + (isInput ? "input" : "output") + " with XSD");
			cat.verbose(ydoc.getString());
		}
		return xmlUtil.validateWithXSD(apiName,isInput,ydoc);
	}

	/**
	 * Validates the provided document conforms to the named XAPI's DTD,
	 * and returns the validation results.
	 */
	public final List<String> getDTDValidationResults(String apiName, boolean isInput, Document doc) {
		getXMLUtil();
		if (doc == null) {
			return Collections.emptyList();
		}
		
		YFCDocument ydoc = YFCDocument.getDocumentFor(doc);
		if (cat.isVerboseEnabled()) {
			cat.verbose("Validating " + apiName + " " + (isInput ? "input" : "output") + " with DTD");
			cat.verbose(ydoc.getString());
		}
		return xmlUtil.validateWithDTD(apiName,isInput,ydoc);
	}
	
	/**
	 * Prepares to listen for the named event when the next interception  
	 * point is reached during the currently running test-case.
	 * An event document will be recorded when the event fires and
	 * it can be accessed with {@link #getEventDoc(String)}.
	 * 
	 * @param eventId the name of the event to listen for
	 * @see {@link #getEventDoc(String)}
	 * @see {@link #getEventKeyDataDoc(String)}
	 */
	public final void listenForEvent(String eventId) {
		// Drops any event map fetched for an earlier interception point so the next getEvent call
		// reads the map recorded since this call.
		eventDocs = null;
		JUnitEventHelper.listenForEvent(eventId);
	}
	
	private Map<String,List<EventStruct>> eventDocs = null;
	
	static {
		// Appends this package to the URL protocol handler search list rather than replacing it,
		// keeping any handlers already registered; the JVM reads this property when it resolves a
		// URL scheme with no known handler, so it must be set before such a URL is first built.
		String pkgs = System.getProperty("java.protocol.handler.pkgs");
		if (pkgs == null) {
			System.setProperty("java.protocol.handler.pkgs", "com.pelmevel.yfc.junit");
		} else {
			System.setProperty("java.protocol.handler.pkgs", pkgs + "|" + "com.pelmevel.yfc.junit");
		}
	}
	
	static {
		SCITestCase.registerTestObserver(new SCITestObserver() {
			public Object beforeTestCase(SCITestCase testCase, Method m) throws Exception { 
				currentTestCase.set(testCase); 
				return null;
			}

			// Clearing the current test first and then unwinding the stack keeps localProperty
			// changes scoped to one test method, whereas initProperty and initSysProperty changes
			// last until the class cleanup hooks run.
			public void afterTestCase(SCITestCase testCase, Method m, Object refData) throws Exception {
				currentTestCase.set(null);
				Stack<PropertyState> stack = localPropState.get();
				while (!stack.isEmpty()) {
					stack.pop().apply();
				}
			}
		});
	}

	private static final YFCLogCategory cat = YFCLogCategory.instance(SCITestUtil.class);
	private final EventStruct getEvent(String eventId, int num) {
		if (eventDocs == null) {
			// The event map is fetched and reset once and then cached, so every lookup after the
			// interception point reads the same snapshot until listenForEvent is called again.
			eventDocs = JUnitEventHelper.getAndResetEventMap();
		}
		List<EventStruct> list = eventDocs.get(eventId);
		EventStruct struct;
		// An unknown event id or an index past the recorded count yields the shared NULL_STRUCT
		// instead of null or an exception; num is zero-based.
		if (list == null || (num >= list.size())) {
			struct = JUnitEventHelper.NULL_STRUCT;
		} else {
			struct = list.get(num);
		}
		return struct;
	}
	
	/**
	 * Gets the event document that was generated during the test case's most recently
	 * executed interception point.
	 * 
	 * @param eventId the name of the event to access.  This must match a call previous
	 * to running the subject code.
	 * @return the document passed to the event during execution of the test code.
	 * @see {@link #listenForEvent(String)}
	 */
	public final YFCDocument getEventDoc(String eventId) {
		return getEvent(eventId,0).eventDoc;
	}

	/**
	 * Gets the event document that was generated during the test case's most recently
	 * executed interception point.
	 * 
	 * @param eventId the name of the event to access.  This must match a call previous
	 * to running the subject code.
	 * @return the document passed to the event during execution of the test code.
	 * @see {@link #listenForEvent(String)}
	 */
	public final YFCDocument getEventDoc(String eventId, int num) {
		return getEvent(eventId,num).eventDoc;
	}
	
	/**
	 * Gets the event key data that was generated during the test case's most recently
	 * executed interception point.
	 * 
	 * @param eventId the name of the event to access.  This must match a call previous
	 * to running the subject code.
	 * @return the document passed to the event during execution of the test code.
	 * @see {@link #listenForEvent(String)}
	 */
	public final YFCDocument getEventKeyDataDoc(String eventId) {
		return Api.getKeyDoc(getEvent(eventId,0).keyData);
	}
	
	/**
	 * Gets the event key data that was generated during the test case's most recently
	 * executed interception point.
	 * 
	 * @param eventId the name of the event to access.  This must match a call previous
	 * to running the subject code.
	 * @return the document passed to the event during execution of the test code.
	 * @see {@link #listenForEvent(String)}
	 */
	public final YFCDocument getEventKeyDataDoc(String eventId, int num) {
		return Api.getKeyDoc(getEvent(eventId,num).keyData);
	}
	
	/**
	 * The old value is captured before the change and restored by a cleanup hook tied to this test
	 * class; an unset property is restored as "" because System.setProperty cannot take null.
	 */
	public void initSysProperty(final String key, String val) {
		final String oldVal = System.getProperty(key);
		System.setProperty(key, val == null ? "" : val); 
		SCIJUnitHelper.addCleanupHook(clazz, new Runnable() {
			public void run() {
				System.setProperty(key, oldVal == null ? "" : oldVal);
			}
		});
	}
	
	public void initProperty(final String vendor, final String key, String val) {
		final String oldVal = Manager.getProperty(vendor, key); 
		Manager.setProperty(vendor, key, val == null ? "" : val);
		SCIJUnitHelper.addCleanupHook(clazz, new Runnable() {
			public void run() {
				Manager.setProperty(vendor, key, oldVal == null ? "" : oldVal);
			}
		});
	}

	/**
	 * Unlike initProperty, the change lasts only until the end of the current test method.
	 */
	public void localProperty(final String vendor, final String key, String val) {
		localPropState.get().push(new PropertyState(vendor, key, val).apply());
	}
	/**
	 * Static, so the bundles are added once per class loader and every later call does nothing.
	 */
	private static boolean _isBundleLoaded = false;
	
	public void requireResourceBundles(){
		if(!_isBundleLoaded) {
			// The base API bundle goes first, then each module bundle, then the extension bundle
			// last.
			YFCI18NUtils.addResourceBundle("resources/ycpapibundle");
			Iterator<?> itr = ModuleManager.getInstance().getModuleResourceBundles().iterator();
			while(itr.hasNext()) {
				String s = (String)itr.next();
				YFCI18NUtils.addResourceBundle("resources/" + s);
			}
			YFCI18NUtils.addResourceBundle("resources/extn/extnbundle");
			_isBundleLoaded = true;
		}
	}
	public final File newTempDir(String basename) throws IOException {
		// createTempFile reserves a unique name; the file is deleted and a directory made in its
		// place, and either step failing throws so a test never runs with a missing directory.
		final File f = File.createTempFile(basename,null);
		if (!f.delete()) {
			throw new IOException("Cannot delete temporary file " + f);
		}
		if (!f.mkdir()) {
			throw new IOException("Cannot create temporary directory " + f);
		}
		SCIJUnitHelper.addCleanupHook(clazz, new Runnable() {
			public void run() {
				deleteRecursive(f);
			}
		});
		return f;
	}
	public void deleteRecursive(File f) {
		if (f.isDirectory()) {
			// Hidden entries and names starting with a dot are not listed, so such a child is
			// never removed and the directory holding it stays behind when its delete fails; the
			// return value of delete is not checked.
			File[] children = f.listFiles(new FileFilter() {
				public boolean accept(File f) {
					return (f.isDirectory() || f.isFile()) && 
						!f.isHidden() && !f.getName().startsWith(".");
				}
			});
			if (children != null) {
				for (File child : children) {
					deleteRecursive(child);
				}
			}
		}
		System.out.println("Deleting: " + f.getAbsolutePath());
		f.delete();
	}
	
	public void requireUIDataTypes() {
		/*
		 * checks whether the 'Datatypes' object is uninitialized
		 * and, if so, initializes it.
		 */
		UIDTypeUtil util = UIDTypeUtil.getDType("Createts",YFCLocale.getDefaultLocale());
		// Datatypes are taken as uninitialized when the Createts type is missing or still resolves
		// to a plain STRING HTML type; in that case the base datatypes load for the default
		// application id and then per locale where a repository load is required.
		if (util == null || "STRING".equals(util.getHtmlDataType())) {
			YFCDocument datatypeDoc;
			YFCDocument datatypemapDoc;
			String applicationId = ""; 
			cat.info(G11N.getString("resources/afc","Initializing Datatypes"));
			datatypeDoc = YCPDataTypeManager.getInstance().getDataTypeXML();
			datatypemapDoc = YCPDataTypeManager.getInstance().getDataTypeMapXML();
			UIApplication.getInstance(applicationId).initDataTypes(
					datatypeDoc.getDocumentElement(),datatypemapDoc.getDocumentElement());
			
			List<?> lAllLocale = YFCLocale.getAvailableLocaleCode();
			YFCDocument lDatatypeDoc;
			for (Iterator<?> i = lAllLocale.iterator(); i.hasNext();) {
				final String locale = (String) i.next();
				final String sLocaleSuffix = YFCLocale.getYFCLocale(locale).getLocaleSuffix();
				if (YCPDataTypeManager.getInstance().isDataTypeLoadReposRequired(datatypeDoc, sLocaleSuffix)) {
					lDatatypeDoc = YCPDataTypeManager.getInstance().getDataTypeXML(
							datatypeDoc,sLocaleSuffix);
					UIApplication.getInstance(applicationId).initDataTypes(
							lDatatypeDoc.getDocumentElement(), sLocaleSuffix);
				}
			}
		}
	}
	
	public void addTemplateToInput(YFCDocument inDoc, YFCDocument tpl) {
		YFCElement existing = inDoc.getDocumentElement().getChildElement("Template");
		// Any existing Template is removed first so the input holds exactly one, which
		// invokeApiFromDoc then reads and strips.
		if (existing != null) {
			inDoc.getDocumentElement().removeChild(existing);
		}
		YFCElement tplElem = inDoc.getDocumentElement().createChild("Template");
		tplElem.importNode(tpl.getDocumentElement());
	}
}
