package com.ibm.sterling.afc.dojo.util;

import com.ibm.sterling.afc.dojo.util.graph.KeyedDigraph;
import com.obbenor.ui.web.framework.utils.SCUIJSONException;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONArtifact;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ProfileMerger {
				
	public void merge(String reqName, String supportedLocaleList, PrintWriter out, File... inFiles) throws IOException {
		ContextFactory cf = new ContextFactory();
		Context cx = cf.enter();
		try {
			
			// The shared standard objects are created sealed and then sealed again, so no profile
			// script can change them through the prototype that each per-file scope shares.
			ScriptableObject shared = cx.initStandardObjects(null, true);
			shared.sealObject();

			KeyedDigraph<String,JSONObject> objGraph = new KeyedDigraph<String,JSONObject>();
			for (File f : inFiles) {
				populateObjectGraph(objGraph, cx, shared, f);
			}
			
			// An empty or null list means no profile declared this `sc_name`. The exception
			// message lists the keys that were found.
			List<JSONObject> ret = objGraph.getValuesFromKey(reqName,false);
			if (ret == null || ret.size() == 0) {
				throw new IllegalArgumentException("Configuration not found: "+reqName+" in "+objGraph.getKeys());
			} 
			// Every later entry is merged into the first entry in place, so the first entry is
			// also the object written out.
			JSONObject base = ret.get(0);
			for (int i=1; i< ret.size(); i++) {
				merge(base, ret.get(i));
			}
			
			try {
				base.put("supportedLocaleList", supportedLocaleList); //$NON-NLS-1$
				base = correctCopyrightPathForOS(base);			
				out.println("dependencies = " + base.toString(4) + ";"); //$NON-NLS-1$
				out.flush();
				
				// better be safe also checking if the JSON is valid
				StringReader in = new StringReader("dependencies = "+base.toString(4)+";");
				Scriptable scope = cx.newObject(shared);
				scope.setPrototype(shared);
				scope.setParentScope(null);
				cx.evaluateReader(scope, in, "auto-gen.js", 1, null);
				
			} catch (JSONException e) {
				throw new SCUIJSONException(e);
			}
		}
		finally {
			// Pairs with `cf.enter()` above, so the Rhino context is released even when reading,
			// merging or checking fails.
			Context.exit();
		}
		
	}
	
	/**
	 * Walks the extension's keys. A key the base lacks is added. Arrays are merged by element,
	 * objects recursively, and any other value is replaced. For example, base {a:1,b:{x:1}} and
	 * extension {a:2,b:{y:2}} give {a:2,b:{x:1,y:2}}. When the base value is an array or object,
	 * the extension value must be the same kind, or the cast throws ClassCastException.
	 */
	private void merge(JSONObject base, JSONObject extension) {
		// get the name of the fields in the extension object
		try {
			Iterator itKeys = extension.keySet().iterator();
			while (itKeys.hasNext()) {
				String name = (String) itKeys.next();
				Object baseVal = base.opt(name);
				Object extVal = extension.get(name);
				
				// simply add/override if base doesn't have the field
				if (baseVal == null) {
					base.put(name, extVal);
				} else if (baseVal instanceof JSONArray) {
					// extension must be a array as well
					merge((JSONArray)baseVal, (JSONArray)extVal);
				} else if (baseVal instanceof JSONObject) {
					// extension must be a object as well
					merge((JSONObject)baseVal, (JSONObject)extVal);
				} else {
					// primitives are simply overridden
					base.put(name, extVal);
				}
			}
		} catch (JSONException e) {
			throw new SCUIJSONException(e);
		}
	}
	
	/**
	 * Returns the first element that is an object with a matching `name` field. Other elements are
	 * skipped, and null means no match.
	 */
	private JSONObject findByName(JSONArray arr, String name) {
		for (Object obj : arr) {
			if (obj instanceof JSONObject) {
				JSONObject extObj = (JSONObject)obj;
				String extName = extObj.optString("name");
				if (name.equals(extName)) {
					return extObj;
				}
			}
		}
		return null;
	}
	
	/**
	 * Tuple-style extension arrays replace the base array with the same first string: the base
	 * array is cleared, then refilled from the extension. Named objects are merged into the base
	 * object with the same `name`. Anything else is appended. For example, base
	 * [["a","x"],["b","y"]] and extension [["a","z"],"c"] give [["a","z"],["b","y"],"c"].
	 */
	private void merge(JSONArray baseVal, JSONArray extVal) {
		// lookup each of the extension elements in the base.
		
		for (Object obj : extVal) {
			boolean handled = false;
			if (obj instanceof JSONArray) {
				// if the extension value is a array, then it may be 
				// replacing a base value with the same name
				// Note: we only look at the first value of the 
				// array to decide 
				JSONArray extArr = (JSONArray)obj;
				if (extArr.size() > 0) {
					Object extSubVal = extArr.get(0);
					if (extSubVal instanceof String) {
						String name = (String)extSubVal;
						JSONArray baseArr = findByChildArrayName(baseVal, name);
						if (baseArr != null) {
							// replace by clearing and merging
							baseArr.clear();
							// `baseArr` is empty at this point, so the recursive merge finds no
							// matches and appends each extension element in order.
							merge(baseArr, extArr);
							handled = true;
						} 
					}
				}
			} else if (obj instanceof JSONObject) {
				// if the extension is a object, then find 
				// the 'name' field and lookup the base
				JSONObject extObj = (JSONObject)obj;
				String name = extObj.optString("name");
				if (name != null) {
					JSONObject baseObj = findByName(baseVal, name);
					if (baseObj != null) {
						merge(baseObj, extObj);
						handled = true;
					}
				}
			}
			if (!handled) {
				baseVal.add(obj);
			}
		}
	}

	
	private JSONArray findByChildArrayName(JSONArray arr, String name) {
		for (Object childObj : arr) {
			if (childObj instanceof JSONArray) {
				JSONArray child = (JSONArray)childObj;
				Object childNameObj = child.get(0);
				if (childNameObj instanceof String) {
					String childName = (String)childNameObj;
					if (name.equals(childName)) {
						return child;
					}
				}
			} 
		}
		return null;
	}
	
	private void populateObjectGraph(KeyedDigraph<String, JSONObject> objGraph, Context cx,
			ScriptableObject shared, File f) throws FileNotFoundException, IOException {
		// The file runs in a fresh scope with the shared objects as its prototype and no parent.
		// Its top-level variables, including `dependencies`, land in this scope rather than in the
		// shared one.
		Scriptable scope = cx.newObject(shared);
		scope.setPrototype(shared);
		scope.setParentScope(null);
		FileReader in = new FileReader(f);
		cx.evaluateReader(scope, in, f.getName(), 1, null);
		in.close();

		// Only allow the entry point to be called 'dependencies' 
		// we need this convention so that we know which file 
		// defines what
		Object obj = scope.get("dependencies", scope);
		if (obj instanceof Scriptable) {
			Scriptable dep = (Scriptable)obj;
			JSONObject json = (JSONObject)getJSONObject(dep);
			// A profile without `sc_name` is stored under "DEFAULT".
			String name = json.optString("sc_name", "DEFAULT");
			JSONArray deps;
			try {
				deps = json.optJSONArray("sc_depends");
			} catch (JSONException e) {
				throw new SCUIJSONException(e);
			}
			// The graph bookkeeping keys are removed, so they never reach the merged output.
			json.remove("sc_name");
			json.remove("sc_depends");
			objGraph.addNode(name,json);
			if (deps != null) {
				for (Object other : deps) {
					// Each `sc_depends` entry is cast to String, so any other type throws
					// ClassCastException.
					objGraph.addDependency(name, (String)other);
				}
			}
		} else {
			System.err.println("dependencies object not found in "+f);
		}
	}
	
	/**
	 * An object with no ids counts as an array, so an empty `{}` in a profile becomes `[]`.
	 * Otherwise, a single numeric id is enough to treat it as an array.
	 */
	private boolean isArray(Scriptable scope) {
		Object[] ids = scope.getIds();
		if (ids.length == 0) {
			return true;
		}
		for (Object id : ids) {
			if (id instanceof Number) {
				return true;
			} else {
				continue;
			}
		}
		return false;	
	}
	
	/**
	 * Nested Rhino objects are converted recursively. Undefined properties (NOT_FOUND) become
	 * null, and other values are returned unchanged.
	 */
	private Object getJSONObject(Object obj) {
		if (obj instanceof Scriptable) {
			return getJSONObject((Scriptable)obj);
		}
		if (obj == Scriptable.NOT_FOUND) {
			return null;
		}
		return obj;
	}
	
	private JSONArtifact getJSONObject(Scriptable scope) {
		// first find if we have to support a array or a object
		
		if (isArray(scope)) {
			JSONArray arr = new JSONArray();
			for (Object id : scope.getIds()) {
				if (id instanceof Number) {
					int index = ((Number)id).intValue();
					// Each element is inserted at its numeric id, which relies on the ids arriving
					// in ascending order.
					arr.add(index, getJSONObject(scope.get(index, null)));
				} else {
					// A scope that has both numeric and string ids cannot be converted and stops
					// the merge.
					throw new UnsupportedOperationException("Cannot mix String "+id+" with array");
				}
			}
			return arr;
		} else {
			JSONObject obj = new JSONObject();
			for (Object id : scope.getIds()) {
				String name = (String)id;
				try {
					obj.put(name, getJSONObject(scope.get(name, null)));
				} catch (JSONException e) {
					throw new SCUIJSONException(e);
				}
			}
			return obj;
		}
	}
	
	private JSONObject correctCopyrightPathForOS(JSONObject baseObject) throws JSONException {
		
		JSONArray layersArray = baseObject.getJSONArray("layers");
		
		for (Object aLayer: layersArray) {
			if(aLayer instanceof JSONObject) {
				JSONObject currentLayerObj = (JSONObject) aLayer;
				
				String layerPrefix = currentLayerObj.getString("sc_prefix");
				if(!"isccs".equals(layerPrefix)) {
					continue;
				}
				
				if(!currentLayerObj.has("copyright")) {
					continue;					
				}
				
				String copyrightFilePath = currentLayerObj.getString("copyright"); 
				
				String osName = System.getProperty("os.name");
				osName = osName.toLowerCase();
				
				if(SCUIUtils.isVoid(copyrightFilePath)) {
						//nothing
				} else if(osName.startsWith("windows")) {
					copyrightFilePath = "../../" + copyrightFilePath;
					currentLayerObj.put("copyright", copyrightFilePath);					
				}
				break;
			}
		}		
		return baseObject;
	}
	
	public static void main(String[] args) throws Exception {
		File inDir = null;
		File outFile = null;
		String module = null;
		String supportedLocaleList = null;
		
		for (int i=0; i<args.length; i++) {
			String arg = args[i];
			boolean bTheresAnotherArg = (i+1 < args.length);
			if ("-outfile".equals(arg) && bTheresAnotherArg) {
				outFile = new File(args[++i]);
			} else if ("-in".equals(arg) && bTheresAnotherArg) {
				inDir = new File(args[++i]);
			} else if("-module".equals(arg) && bTheresAnotherArg) {
				module = args[++i];
			} else if("-supportedLocaleList".equals(arg) && bTheresAnotherArg) {
				supportedLocaleList = args[++i];
			}else {
				// An unknown flag, or a known flag given as the last argument with no value after
				// it, ends the program with exit status 1.
				System.out.println("Unsupported argument: " + args[i]);
				usage(true);
			}
		}
		
		if (outFile == null || inDir == null || module == null || supportedLocaleList == null) {
			usage(true);
		}
 
		// Keeps only visible regular files ending in ".profile.js". `listFiles` returns null when
		// `-in` is not a readable directory.
		File[] files = inDir.listFiles(new FileFilter() {
			public boolean accept(File f) {
				return !f.isHidden() && f.isFile() && f.getName().endsWith(".profile.js");
			}
		});
		if (files == null) {
			throw new FileNotFoundException(inDir.getAbsolutePath());
		}
		ProfileMerger merger = new ProfileMerger();
		// Creates or truncates the output file, which is closed in the finally block whether or
		// not the merge succeeds.
		PrintWriter out = new PrintWriter(outFile);
		try {
			merger.merge(module, supportedLocaleList, out, files);
		} finally {
			out.close();
		}
	}

	/**
	 * Prints the argument help and exits the JVM, with status 1 when `errExit` is true.
	 */
	private static void usage(boolean errExit) {
		System.out.println("Usage:");
		System.out
				.println("  java com.ibm.sterling.afc.dojo.util.ProfileMerger <args>");
		System.out.println();
		System.out.println("Required arguments:");
		System.out
				.println(" -in <dir>        \t\t\t\t\t\tInput directory containing profile files");
		System.out
		.println(" -outfile < file>  \t\t\t\t\t\tOutput javascript profile file");
		System.out
		.println(" -module <name>   \t\t\t\t\t\tModule to build");
		System.out
		.println(" -supportedLocaleList <string>   \t\tList of all supported locales");
		
		System.exit(errExit ? 1 : 0);
	}
}
