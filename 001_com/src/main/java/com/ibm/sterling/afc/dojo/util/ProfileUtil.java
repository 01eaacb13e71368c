/*
 * Loads a build profile JSON (layers, prefixes and a locale list) once into a shared singleton. It
 * turns each layer into a DojoModule with a versioned JavaScript URL, plus lists of base,
 * optional, right-to-left and original CSS paths, kept either globally or per profileID.
 * initialize must run first; it parses the stream with getProfileJSON, then for each layer calls
 * populateDojoModuleList before populateCSSList, because the CSS step looks up the module just
 * registered for that prefix. The getters merge the global lists with the per-profile lists, and
 * getJSFilePath and getCSSFilePath search the module list by prefix. Static helpers compute SHA-1
 * hex hashes of files or strings.
 */
package com.ibm.sterling.afc.dojo.util;

import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.apache.commons.lang.StringUtils;

/**
 * All parsed state lives in one eagerly created instance and is never reset, so what the first
 * successful initialize stores stays for as long as the class is loaded.
 */
public class ProfileUtil {
	
	/**
	 * Keys read from the profile JSON: top-level layers, prefixes and supportedLocaleList, and
	 * per-layer profileID, sc_prefix, resourceName and sc_cssFiles.
	 */
	static final String LAYERS 					= "layers";
	static final String PREFIXES 				= "prefixes";
	static final String SUPPORTED_LOCALE_LIST 	= "supportedLocaleList";
	static final String PROFILE_ID			 	= "profileID";
	static final String SC_PREFIX 				= "sc_prefix";
	static final String PLATFORM_LAYER_PREFIX	= "sc/plat";
	static final String IDX_LAYER_SC_PREFIX		= "idx";
	static final String DOJO_LAYER_SC_PREFIX	= "dojo";
	static final String RESOURCE_NAME			= "resourceName";
	static final String SC_CSS_FILES 			= "sc_cssFiles";
	/**
	 * Per-layer key holding the JavaScript hash; initialize requires it outside dev mode.
	 */
	public static final String SC_JS_HASH 				= "sc_js_hash";
	/**
	 * Query parameter name appended to every versioned URL, as in ?scetag=<hash>.
	 */
	public static final String SC_ETAG 				= "scetag";
	public static final String MERGED_PROFILE_FILE 			= "merged.profile.js";
	public static final String FINAL_PROFILE_FILE 				= "final.profile.js";
	private static final String HASH_ALGO 				= "SHA-1";
	/**
	 * Value in a CSS entry's second slot that sends a non-dojo base file to the optional list
	 * while still producing an RTL variant.
	 */
	public static final String OPTIONAL_BASE_CSS_FLAG   = "ONLY";
	
	private static final ProfileUtil _instance = new ProfileUtil();

	/**
	 * Global lists for layers without a profileID: final base, optional and RTL URLs, then the
	 * original '/'-rooted paths, which lack the context path and hash.
	 */
	private final ArrayList<String> _baseCSSFileList 				= new ArrayList<String>();
	private final ArrayList<String> _optionalBaseCSSFileList 		= new ArrayList<String>();
	private final ArrayList<String> _rtlCSSFileList 				= new ArrayList<String>();
	private final ArrayList<String> _originalBaseCSSFileList 		= new ArrayList<String>();
	private final ArrayList<String> _originalRtlCSSFileList 		= new ArrayList<String>();
	private final ArrayList<DojoModule> _dojoModuleList 			= new ArrayList<DojoModule>();
	/**
	 * The same five kinds of list keyed by profileID, created lazily by populateCSSList the first
	 * time a profile has CSS entries.
	 */
	private final HashMap<String, ArrayList<String>> _baseCSSFileProfileMap = new HashMap<String, ArrayList<String>>();
	private final HashMap<String, ArrayList<String>> _optionalBaseCSSFileProfileMap = new HashMap<String, ArrayList<String>>();
	private final HashMap<String, ArrayList<String>> _rtlCSSFileProfileMap = new HashMap<String, ArrayList<String>>();
	private final HashMap<String, ArrayList<String>> _originalBaseCSSFileProfileMap = new HashMap<String, ArrayList<String>>();
	private final HashMap<String, ArrayList<String>> _originalRtlCSSFileProfileMap = new HashMap<String, ArrayList<String>>();

	/**
	 * Holds the latest module per prefix; a later layer with the same prefix replaces the entry
	 * here, while both stay in _dojoModuleList.
	 */
	private final Map<String, DojoModule> moduleMap = new HashMap<String, DojoModule>();
	private final List<String> supportedLocaleList = new ArrayList<String>();
	
	/**
	 * Set only after every layer has been processed, so a failed initialize leaves it false and
	 * the getters throw IllegalStateException.
	 */
	private boolean _initialized = false;
	private String _contextPath;
	private boolean _isDevMode = false;

	public static ProfileUtil getInstance() {
		return _instance;
	}

	/**
	 * Opens the file and delegates the parsing; the stream is closed in finally even if reading or
	 * parsing throws.
	 */
	static JSONObject getProfileJSON(File profileFile) throws IOException, JSONException  {
		InputStream is = null;
		
		try {
			is = new FileInputStream(profileFile);
			return getProfileJSON(is);
		}
		finally {
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * Reads the whole stream as UTF-8 and closes it through the reader, so the caller's stream is
	 * consumed and closed.
	 */
	static JSONObject getProfileJSON(InputStream is) throws IOException, JSONException  {
		
		StringBuilder fileContents = new StringBuilder();
		BufferedReader in = null;
			
		try {
			in = new BufferedReader(new InputStreamReader(is, "UTF-8" ));

			String line;
			while ((line = in.readLine()) != null) {
				// Lines are joined with no separator, so the JSON text is parsed as a single line.
				fileContents.append(line);
			}

			String jsonString = fileContents.toString();
			// Keeps only the text from the first '{' to the last '}', stripping anything that
			// wraps the object; for example 'var p = {...};' becomes '{...}'. Without a '{',
			// indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
			int startIndex = jsonString.indexOf("{");
			int endIndex = jsonString.lastIndexOf("}") + 1;
			jsonString = jsonString.substring(startIndex, endIndex);
			
			return new JSONObject(jsonString);
			
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}
	
	static void copyFile(File srcFile, File destFile) throws IOException  {
		FileUtils.copyFile(srcFile, destFile);
	}

	static void copyDirectory(File srcDir, File destDir) throws IOException  {
		FileUtils.copyDirectory(srcDir, destDir);
	}

	/**
	 * Swaps the first occurrence of sc_prefix in path for that prefix's configured directory.
	 * replaceFirst treats sc_prefix as a regex and the directory as a replacement string, so dots,
	 * dollar signs or backslashes in them carry regex meaning.
	 */
	static String getPathRelativeToDojoUtil(String sc_prefix, JSONArray prefixesArray, String path) throws JSONException {
		
		String prefixPath = getPrefixPath(sc_prefix, prefixesArray);
		return path.replaceFirst(sc_prefix, prefixPath);
	}
		
	/**
	 * Scans prefixes as [prefix, directory] pairs and returns the directory of the first pair
	 * whose prefix matches exactly; an unknown prefix throws RuntimeException.
	 */
	static String getPrefixPath(String sc_prefix, JSONArray prefixesArray) throws JSONException {
		
		for (int i=0; i<prefixesArray.size(); i++) {
			JSONArray array = prefixesArray.getJSONArray(i);
			
			String prefix = array.getString(0);
			if (sc_prefix.equals(prefix)) {
				return (String)array.get(1);
			}
		}
		
		throw new RuntimeException("sc_prefix " + sc_prefix + " not found");
	}
	
	/**
	 * Replaces every '.css' in the path, so 'x/a.css' becomes 'x/a_rtl.css'.
	 */
	static String getRTLPath(String path) {
		return path.replace(".css", "_rtl.css");
	}
	
	/**
	 * getPath also applies this to whole URLs, so any '.css' in the directories or query changes
	 * too; 'a.css?scetag=1' becomes 'a_opt.css?scetag=1'.
	 */
	public static String getOptPath(String path) {
		return path.replace(".css", "_opt.css");
	}	
	
	public static String getHash(File f) throws IOException {
		FileInputStream is = null;
		
		try {
			is = new FileInputStream(f);
			return getHash(is);
			
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}
	
	/**
	 * Hashes the UTF-8 bytes of the string, rewrapping any checked exception from encoding or
	 * reading as a RuntimeException.
	 */
	public static String getHash(String s) {
		try {
			byte[] buff;
			buff = s.getBytes("UTF-8");
			ByteArrayInputStream bais = new ByteArrayInputStream(buff);
			return getHash(bais);
		}
		
		catch (Exception e) {
			// should not occur
			throw new RuntimeException(e);
		}
	}
	
	private static String getHash(InputStream is) throws IOException {
		MessageDigest digest;
		
		try {
			digest = MessageDigest.getInstance(HASH_ALGO);
			
		} catch (NoSuchAlgorithmException e) {
			// should not occur
			throw new RuntimeException(e);
		}
		
		DigestInputStream dis = new DigestInputStream(is, digest);
		
		// Reading through the DigestInputStream feeds each byte to the digest, so the loop only
		// drains the stream and discards the buffer; read returns -1 at the end, which stops it.
		byte[] buffer = new byte[8192];
		while(dis.read(buffer) > 0);
		
		// Treats the 20 SHA-1 bytes as a positive number, and toString(16) drops leading zeros, so
		// the hex can be shorter than 40 characters; a digest whose first byte is 0x0a gives 39
		// digits.
		BigInteger bi = new BigInteger(1, digest.digest());
		String hex = bi.toString(16);
		
		return hex;
	}

	/**
	 * Only the first call has any effect; later calls return at once without reading is. A missing
	 * layers, prefixes, supportedLocaleList, sc_prefix or resourceName key throws JSONException,
	 * while profileID and sc_cssFiles are optional.
	 */
	public void initialize(String contextPath, boolean devMode, InputStream is) throws JSONException, IOException {
		
		if (_initialized) {
			return;
		}
		
		_contextPath = contextPath;
		_isDevMode = devMode;
		
		JSONObject obj = getProfileJSON(is);
		JSONArray layerArray = obj.getJSONArray(LAYERS);
		JSONArray prefixArray = obj.getJSONArray(PREFIXES);
		String supportedLocaleListString = obj.getString(SUPPORTED_LOCALE_LIST);
		populateLocaleList(supportedLocaleListString);
		 
		for (int i=0; i<layerArray.size(); i++) { 
			JSONObject layer = layerArray.getJSONObject(i);
			
			String prefix = layer.getString(SC_PREFIX);
			String hash = null;
			
			try {
				// Outside dev mode a layer without sc_js_hash aborts with a RuntimeException; in
				// dev mode the hash stays null.
				hash = layer.getString(ProfileUtil.SC_JS_HASH);
			}
			catch (JSONException e) {
				if (!_isDevMode) {
					throw new RuntimeException(e);
				}
			}
			String profileID = null;
			try {
				// A missing profileID leaves the value null, so this layer's CSS goes to the
				// global lists.
				profileID = layer.getString(ProfileUtil.PROFILE_ID);
			}
			catch (JSONException e) {
				
			}

			// Must run before populateCSSList, because that method resolves this prefix's module
			// from moduleMap.
			populateDojoModuleList(prefix, prefixArray, layer.getString(ProfileUtil.RESOURCE_NAME), hash, profileID);
			
			JSONArray cssFileArray = null;
			try {
				cssFileArray = layer.getJSONArray(ProfileUtil.SC_CSS_FILES);
			}
			catch (JSONException e) {
				// ignore if no css file list
			}
			
			populateCSSList(prefix, prefixArray, cssFileArray, profileID);
		}

		_initialized = true;
	}
	
	private void populateLocaleList(String localeListString) {
		// StringUtils.split drops empty tokens, so 'en,,fr' gives [en, fr].
		String[] supportedLocales = StringUtils.split(localeListString, ",");
		for (int i=0; i<supportedLocales.length; i++) {
			supportedLocaleList.add(supportedLocales[i]);
		}
	}
		
	private void populateDojoModuleList(String prefix, JSONArray prefixArray, String resourceName, String hash, String profileID) throws JSONException {
		
		// Dotted resource names become paths, for example 'sc.plat.layer' becomes 'sc/plat/layer'.
		resourceName = resourceName.replace('.', '/');
		
		DojoModule module = null;
		
		// The dojo layer uses the fixed path 'dojo/dojo'; other prefixes take their directory from
		// prefixes with every '../' removed, so '../sc/plat' becomes 'sc/plat'.
		if (DOJO_LAYER_SC_PREFIX.equals(prefix)) {
			module = new DojoModule(prefix, "dojo/dojo", resourceName, hash, _contextPath, profileID);
		}
		else {
			String path = getPrefixPath(prefix, prefixArray);
			module = new DojoModule(prefix, path.replace("../",""), resourceName, hash, _contextPath, profileID);
		}
		
		_dojoModuleList.add(module);
		moduleMap.put(prefix, module);
	}

	/**
	 * Each CSS entry is an array [fileName, flag, baseHash, rtlHash]. Index 2 is read only outside
	 * dev mode, and index 3 only when an RTL file is produced. The target lists are per-profile
	 * when profileID is set and the global ones otherwise.
	 */
	private void populateCSSList(String prefix, JSONArray prefixArray, JSONArray cssFileArray, String profileID) throws JSONException {
		
		ArrayList<String> localbaseCSSFileList = null;
		ArrayList<String> localoptionalBaseCSSFileList = null;
		ArrayList<String> localrtlCSSFileList = null;
		ArrayList<String> localoriginalBaseCSSFileList = null;
		ArrayList<String> localoriginalRtlCSSFileList = null;
		
		
		if( SCUIUtils.isVoid(cssFileArray) ){
			return;
		}
		// Fetches or creates each of the five per-profile lists, so later layers with the same
		// profileID append to the same lists.
		if( !SCUIUtils.isVoid(profileID) ){
			
			if( _baseCSSFileProfileMap.containsKey(profileID)){
				localbaseCSSFileList = _baseCSSFileProfileMap.get(profileID);
			}
			else{
				localbaseCSSFileList = new ArrayList<String>();
				_baseCSSFileProfileMap.put(profileID, localbaseCSSFileList);
			}
			if( _optionalBaseCSSFileProfileMap.containsKey(profileID)){
				localoptionalBaseCSSFileList = _optionalBaseCSSFileProfileMap.get(profileID);
			}
			else{
				localoptionalBaseCSSFileList = new ArrayList<String>();
				_optionalBaseCSSFileProfileMap.put(profileID, localoptionalBaseCSSFileList);
			}
			if( _rtlCSSFileProfileMap.containsKey(profileID)){
				localrtlCSSFileList = _rtlCSSFileProfileMap.get(profileID);
			}
			else{
				localrtlCSSFileList = new ArrayList<String>();
				_rtlCSSFileProfileMap.put(profileID, localrtlCSSFileList);
			}
			if( _originalBaseCSSFileProfileMap.containsKey(profileID)){
				localoriginalBaseCSSFileList = _originalBaseCSSFileProfileMap.get(profileID);
			}
			else{
				localoriginalBaseCSSFileList = new ArrayList<String>();
				_originalBaseCSSFileProfileMap.put(profileID, localoriginalBaseCSSFileList);
			}
			if( _originalRtlCSSFileProfileMap.containsKey(profileID)){
				localoriginalRtlCSSFileList = _originalRtlCSSFileProfileMap.get(profileID);
			}
			else{
				localoriginalRtlCSSFileList = new ArrayList<String>();
				_originalRtlCSSFileProfileMap.put(profileID, localoriginalRtlCSSFileList);
			}
		}
		else{
			localbaseCSSFileList = _baseCSSFileList;
			localoptionalBaseCSSFileList = _optionalBaseCSSFileList;
			localrtlCSSFileList = _rtlCSSFileList;
			localoriginalBaseCSSFileList = _originalBaseCSSFileList;
			localoriginalRtlCSSFileList = _originalRtlCSSFileList;
			
		}
		
		for (int j=0; j<cssFileArray.size(); j++) {
			JSONArray cssArray = cssFileArray.getJSONArray(j);
			String cssFile = cssArray.getString(0);
			String rtlRequired = cssArray.getString(1);

			// Gets the module that populateDojoModuleList registered for this prefix just before
			// this call.
			DojoModule module = moduleMap.get(prefix);
			if (module == null) {
				throw new RuntimeException("Invalid Module Prefix " + prefix);
			}
			
			// Dojo files sit directly under 'dojo/'. Here a flag of 'ONLY' has no effect: base
			// files always go to the base list, and only 'Y' adds an RTL file.
			if ("dojo".equals(prefix)) {
				String path = "dojo/" + cssFile;
				
				// The original lists hold '/'-rooted paths with no context path or hash.
				localoriginalBaseCSSFileList.add("/" + path);

				if (!_isDevMode) {
					String hash = cssArray.getString(2);
					// For example, path 'dojo/a.css' with hash 'h' and context '/ctx' gives
					// '/ctx/dojo/a_opt.css?scetag=h'.
					String file = getPath(path, hash);
					localbaseCSSFileList.add(file);
					module.addCSSFilePath(cssFile, file, profileID);

				}
				else {
					localbaseCSSFileList.add(getDevModePath(path));
					module.addCSSFilePath(cssFile, getDevModePath(path), profileID);
				}
				
				if ("Y".equals(rtlRequired)) {
					
					localoriginalRtlCSSFileList.add("/" + path);
					// The RTL name is derived before getPath adds '_opt', so 'dojo/a.css' ends as
					// '/ctx/dojo/a_rtl_opt.css?scetag=<rtlHash>'.
					path = getRTLPath(path);
					
					if (!_isDevMode) {
						String hash = cssArray.getString(3);
						String file = getPath(path, hash);
						localrtlCSSFileList.add(file);
						module.addRTLCSSFilePath(cssFile, file,profileID);
					}
					else {
						localrtlCSSFileList.add(getDevModePath(path));
						module.addRTLCSSFilePath(cssFile, getDevModePath(path),profileID);
					}
				}
			}
			else {
				// Maps the prefix-relative name onto the prefix's directory, then drops '../';
				// with prefix 'idx' and directory '../idx/themes', 'idx/a.css' becomes
				// 'idx/themes/a.css'.
				String relativePath = getPathRelativeToDojoUtil(prefix, prefixArray, cssFile);
				
				String path = relativePath.replace("../","");

				localoriginalBaseCSSFileList.add("/" + path);

				if (!_isDevMode) {
					String hash = cssArray.getString(2);
					String file = getPath(path, hash);
					updateBaseFileList(file, rtlRequired, localoptionalBaseCSSFileList, localbaseCSSFileList);	
					// The module's map is keyed by the file name as listed in the profile, which
					// is the name getCSSFilePath looks up.
					module.addCSSFilePath(cssFile, file, profileID);
				}
				else {
					updateBaseFileList(getDevModePath(path), rtlRequired, localoptionalBaseCSSFileList, localbaseCSSFileList);
					module.addCSSFilePath(cssFile, getDevModePath(path), profileID);
				}
				
				// A flag of 'ONLY' also yields an RTL file, and that file goes to the normal RTL
				// list.
				if (("Y".equals(rtlRequired)) || (OPTIONAL_BASE_CSS_FLAG.equals(rtlRequired))) {
					
					localoriginalRtlCSSFileList.add("/" + path);
					path = getRTLPath(path);

					if (!_isDevMode) {
						String hash = cssArray.getString(3);
						String file = getPath(path, hash);
						localrtlCSSFileList.add(file);
						module.addRTLCSSFilePath(cssFile, file, profileID);
					}
					else {
						localrtlCSSFileList.add(getDevModePath(path));
						module.addRTLCSSFilePath(cssFile, getDevModePath(path), profileID);
					}
				}
			}
		}
	}
	
	/**
	 * Routes the final URL by flag: 'ONLY' goes to the optional list and any other value goes to
	 * the base list.
	 */
	private void updateBaseFileList(String file, String rtlRequired,
			ArrayList<String> optionalBaseCSSFileList,
			ArrayList<String> baseCSSFileList) {
		if( OPTIONAL_BASE_CSS_FLAG.equals(rtlRequired) ) {
			optionalBaseCSSFileList.add(file);
		}
		else {
			baseCSSFileList.add(file);
		}
		
	}

	/**
	 * Builds the versioned URL, then inserts '_opt' through getOptPath.
	 */
	private String getPath(String path, String hash) {
		String file = _contextPath + "/" + path + "?" + SC_ETAG + "=" + hash;		
		return getOptPath(file);
	}

	/**
	 * Dev mode URLs carry no hash and no '_opt' suffix, for example '/ctx/dojo/a.css'.
	 */
	private String getDevModePath(String path) {
		return _contextPath + "/" + path;
	}

	public List<String> getBaseFiles() {
		return getBaseFiles(null);
	}
	
	/**
	 * Returns an unmodifiable copy holding the global base files first. For a void profileID it
	 * then adds every profile's files in HashMap key order; otherwise it adds only that profile's
	 * files. A profileID that had no CSS entries has no map entry, so addAll receives null and
	 * throws NullPointerException.
	 */
	public List<String> getBaseFiles(String profileID) {
		if (!_initialized) {
			throw new IllegalStateException("Dojo profile not initialized");
		}
		List<String> list = new ArrayList<String>(_baseCSSFileList);
		
		if( SCUIUtils.isVoid(profileID) ) {
			Iterator<String> itr = _baseCSSFileProfileMap.keySet().iterator();
			while( itr.hasNext() ){
				String key = itr.next();
				list.addAll(_baseCSSFileProfileMap.get(key));
			}
		}
		else{
			list.addAll(_baseCSSFileProfileMap.get(profileID));
		}
		return Collections.unmodifiableList(list);
	}
	
	/**
	 * Same merge rule as getBaseFiles, applied to the optional base lists.
	 */
	public List<String> getOptionalBaseFiles(String profileID){
		
		if (!_initialized) {
			throw new IllegalStateException("Dojo profile not initialized");
		}
		List<String> list = new ArrayList<String>(_optionalBaseCSSFileList);
		
		if( SCUIUtils.isVoid(profileID) ) {
			Iterator<String> itr = _optionalBaseCSSFileProfileMap.keySet().iterator();
			while( itr.hasNext() ){
				String key = itr.next();
				list.addAll(_optionalBaseCSSFileProfileMap.get(key));
			}
		}
		else{
			list.addAll(_optionalBaseCSSFileProfileMap.get(profileID));
		}
		return Collections.unmodifiableList(list);
		
	}
	
	/**
	 * Same merge rule as getBaseFiles, applied to the RTL URL lists.
	 */
	public List<String> getRTLFiles(String profileID) {
		if (!_initialized) {
			throw new IllegalStateException("Dojo profile not initialized");
		}
		List<String> list = new ArrayList<String>(_rtlCSSFileList);
		
		if( SCUIUtils.isVoid(profileID) ) {
			Iterator<String> itr = _rtlCSSFileProfileMap.keySet().iterator();
			while( itr.hasNext() ){
				String key = itr.next();
				list.addAll(_rtlCSSFileProfileMap.get(key));
			}
		}
		else{
			list.addAll(_rtlCSSFileProfileMap.get(profileID));
		}
		return Collections.unmodifiableList(list);
	}

	/**
	 * Same merge rule as getBaseFiles, applied to the original base paths.
	 */
	public List<String> getOriginalBaseFiles(String profileID) {
		if (!_initialized) {
			throw new IllegalStateException("Dojo profile not initialized");
		}
		List<String> list = new ArrayList<String>(_originalBaseCSSFileList);
		
		if( SCUIUtils.isVoid(profileID) ) {
			Iterator<String> itr = _originalBaseCSSFileProfileMap.keySet().iterator();
			while( itr.hasNext() ){
				String key = itr.next();
				list.addAll(_originalBaseCSSFileProfileMap.get(key));
			}
		}
		else{
			list.addAll(_originalBaseCSSFileProfileMap.get(profileID));
		}
		return Collections.unmodifiableList(list);
	}
	
	/**
	 * Same merge rule as getBaseFiles, applied to the original RTL paths.
	 */
	public List<String> getOriginalRTLFiles(String profileID) {
		if (!_initialized) {
			throw new IllegalStateException("Dojo profile not initialized");
		}
		List<String> list = new ArrayList<String>(_originalRtlCSSFileList);
		
		if( SCUIUtils.isVoid(profileID) ) {
			Iterator<String> itr = _originalRtlCSSFileProfileMap.keySet().iterator();
			while( itr.hasNext() ){
				String key = itr.next();
				list.addAll(_originalRtlCSSFileProfileMap.get(key));
			}
		}
		else{
			list.addAll(_originalRtlCSSFileProfileMap.get(profileID));
		}
		
		return Collections.unmodifiableList(list);
	}
	
	/**
	 * Returns an unmodifiable view of the live list, not a copy.
	 */
	public List<DojoModule> getDojoModuleList() {
		if (!_initialized) {
			throw new IllegalStateException("Dojo profile not initialized");
		}
		return Collections.unmodifiableList(_dojoModuleList);
	}
	
	public List<String> getSupportedLocaleList() {
		if (!_initialized) {
			throw new IllegalStateException("Dojo profile not initialized");
		}
		return Collections.unmodifiableList(supportedLocaleList);
	}
	
	boolean isDevMode(){
		return _isDevMode;
	}

	/**
	 * Holds one layer's versioned JS URL and its CSS URLs, keyed by the file name from the
	 * profile, in a global map or in per-profile maps.
	 */
	public static class DojoModule {
		public final String _prefix;
		public final String _path;
		public final String _jsFile;
		public final String _profileID;
		private Map<String, String> cssFileMap = new HashMap<String, String>();
		private Map<String, String> rtlCSSFileMap = new HashMap<String, String>();
		private Map<String, HashMap<String,String>> cssFileProfileMap = new HashMap<String, HashMap<String,String>>();
		private Map<String, HashMap<String,String>> rtlCSSFileProfileMap = new HashMap<String, HashMap<String,String>>();
		
		
		/**
		 * _prefix and _path are assigned before getJSPath runs because it reads both, and _path
		 * must contain _prefix or substring(0, -1) throws.
		 */
		DojoModule(String prefix, String path, String resource, String hash, String ctxPath, String profileID) {
			_prefix = prefix;
			_path = path;
			_jsFile = getJSPath(resource, ctxPath, hash);
			_profileID = profileID;
		}
		
		/**
		 * Yields the JS URL, which getJSFilePath returns and main prints.
		 */
		@Override
		public String toString() {
			return _jsFile;
		}
		
		/**
		 * Without a profileID the entry goes to cssFileMap; with one, it goes into that profile's
		 * map, created on first use. A repeated file name overwrites the earlier URL.
		 */
		private void addCSSFilePath(String fileName, String finalFilePath, String profileID) {
			if( SCUIUtils.isVoid(profileID)){
				cssFileMap.put(fileName, finalFilePath);
			}
			else{
				HashMap<String,String> profileCssFileMap = new HashMap<String, String>();
				if( cssFileProfileMap.containsKey(profileID) ) {
					profileCssFileMap = cssFileProfileMap.get(profileID);
					profileCssFileMap.put(fileName, finalFilePath);
				}
				else{
					profileCssFileMap.put(fileName, finalFilePath);
					cssFileProfileMap.put(profileID, profileCssFileMap);
				}
			}
		}

		/**
		 * Always records the entry in rtlCSSFileMap, and with a profileID also in that profile's
		 * map, created on first use.
		 */
		private void addRTLCSSFilePath(String fileName, String finalFilePath, String profileID) {
			rtlCSSFileMap.put(fileName, finalFilePath);
			if( SCUIUtils.isVoid(profileID)){
				rtlCSSFileMap.put(fileName, finalFilePath);
			}
			else{
				HashMap<String,String>  profileRtlCssFileMap = new HashMap<String, String>();
				if( rtlCSSFileProfileMap.containsKey(profileID) ) {
					profileRtlCssFileMap = rtlCSSFileProfileMap.get(profileID);
					profileRtlCssFileMap.put(fileName, finalFilePath);
				}
				else{
					profileRtlCssFileMap.put(fileName, finalFilePath);
					rtlCSSFileProfileMap.put(profileID, profileRtlCssFileMap);
				}
			}
		}

		/**
		 * Keeps _path up to the last occurrence of _prefix and appends the resource plus '.js'.
		 * Prefix 'dojo', path 'dojo/dojo', resource 'a/b', context '/ctx' and hash 'h' give
		 * '/ctx/dojo/a/b.js?scetag=h'. A null dev mode hash gives 'scetag=null', and no '_opt' is
		 * added.
		 */
		private String getJSPath(String resource, String ctxPath, String hash) {
			int i = _path.lastIndexOf(_prefix);
			String file = _path.substring(0, i);
			file += resource + ".js";
			return ctxPath + "/" + file + "?" + SC_ETAG + "=" + hash;
		}		
	}
	
	public String getJSFilePath(String modulePrefix){
		return getJSFilePath(modulePrefix, null);
	}
	
	/**
	 * Unavailable in dev mode, and throws IllegalStateException before initialize through
	 * getDojoModuleList. Returns the JS URL of the first module whose prefix matches and, when a
	 * profileID is given, whose profileID equals it; otherwise it throws RuntimeException.
	 */
	public String getJSFilePath(String modulePrefix, String profileID){
		if (isDevMode()) {
			throw new UnsupportedOperationException("Method not supported in Dev Mode");
		}
		
		for (DojoModule module : getDojoModuleList()) {
			if (module._prefix.equals(modulePrefix)) {
				if( SCUIUtils.isVoid(profileID)){
					return module.toString();
				}
				else if( profileID.equals(module._profileID)){
					return module.toString();				
				}
			}
		}
		
		throw new RuntimeException("Module prefix " + modulePrefix + " does not exist");
	}
	
	public String getCSSFilePath(String modulePrefix, String cssFileName, boolean isRTL){
		return getCSSFilePath(modulePrefix, cssFileName, isRTL, null);
	}
	
	/**
	 * Works in dev mode too. With a void profileID the first module with a matching prefix
	 * decides: its global map is searched, and a missing name throws. With a profileID, modules
	 * carrying other profileIDs are skipped.
	 */
	public String getCSSFilePath(String modulePrefix, String cssFileName, boolean isRTL, String profileID) {
		String path = null;
		
		for (DojoModule module : getDojoModuleList()) {
			if (module._prefix.equals(modulePrefix)) {
				if( SCUIUtils.isVoid(profileID)){
					Map<String,String> cssFileMap =  (isRTL) ? module.rtlCSSFileMap : module.cssFileMap;
					
					path = cssFileMap.get(cssFileName);
					if (path == null) {
						throw new RuntimeException("CSS file " + cssFileName + " not found");
					}
					return path;
				}
				else if( profileID.equals(module._profileID)){
					Map<String, HashMap<String,String>> cssFileProfileMap = (isRTL) ?  module.rtlCSSFileProfileMap : module.cssFileProfileMap;
					Map<String,String> cssFileMap =cssFileProfileMap.get(profileID);
					
					path = cssFileMap.get(cssFileName);
					if (path == null) {
						throw new RuntimeException("CSS file " + cssFileName + " not found");
					}
					return path;
				}
			}
		}
		
		throw new RuntimeException("Module prefix " + modulePrefix + " does not exist");
	}

	
	/**
	 * Reads a profile from a fixed local file, initializes in dev mode with context '/stk30', and
	 * prints each module's JS URL.
	 */
	public static void main(String[] args) throws Exception {
		File f = new File("c:\\test\\final.profile.js");
		
		ProfileUtil.getInstance().initialize("/stk30", true, new FileInputStream(f)); 
		
		List<DojoModule> moduleList = ProfileUtil.getInstance().getDojoModuleList();
		
		System.out.println(moduleList);
	}
}
