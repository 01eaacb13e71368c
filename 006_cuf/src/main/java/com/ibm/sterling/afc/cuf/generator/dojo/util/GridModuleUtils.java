/*
 * Reads an XML resource of Module elements into a static map keyed by module name, each entry
 * holding the module's path and a list of its child module entries, and answers path lookups from
 * that map. loadModuleMap replaces the map and parses the given resource. Both lookup methods
 * first load the default GridModulesDependencies.xml resource when the map is null or empty, so
 * whichever lookup runs first fills the map that every instance shares.
 */
package com.ibm.sterling.afc.cuf.generator.dojo.util;

import com.ibm.sterling.afc.cuf.generator.CUFLogger;
import com.pelmevel.yfc.log.YFCLogCategory;

import freemarker.ext.dom.NodeModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Loads grid modules and their dependencies from an XML resource and looks up their paths.
 */
public class GridModuleUtils {
	/**
	 * Static, so every instance shares it; stays null until loadModuleMap runs.
	 */
	private static Map<String,ModuleDetail> moduleDependencyMap;
	private static YFCLogCategory cat = YFCLogCategory.instance(GridModuleUtils.class);
	/**
	 * Element names of a Module's children: dependent and forced ones are flagged and kept in the
	 * list, extension ones are left out.
	 */
	private static String FORCED_MODULE = "ForcedModule";
	private static String DEPENDENT_MODULE = "DependentOnModule";
	private static String EXTENSION_MODULE = "ExtensionModule";
	
	public static void loadModuleMap(String fileName) throws SAXException, IOException, ParserConfigurationException {
		// The map is replaced before parsing, so a reload drops every earlier entry.
		moduleDependencyMap = new HashMap<String,ModuleDetail>();
		new GridModuleUtils().loadModulesAndItsDependencies(fileName);
	}
	
	public void loadModulesAndItsDependencies(String fileName) throws SAXException, IOException, ParserConfigurationException{
		// The name is resolved as a class resource; a leading slash, as in the default name, makes
		// it relative to the classpath root.
		InputStream stream = getClass().getResourceAsStream(fileName);
		InputSource src = new InputSource(stream);
		NodeModel nodeModel = NodeModel.parse(src);
		Element root = ((Document) nodeModel.getNode()).getDocumentElement();
		
		// Matches Module elements at any depth, in document order; a later Module with the same
		// name replaces the earlier map entry.
		NodeList modulesList = root.getElementsByTagName("Module");
		for(int i=0; i<modulesList.getLength(); i++){
			Node module = modulesList.item(i);
			if(module.getNodeType() == Node.ELEMENT_NODE){
				Element moduleElem = (Element) module;
				ModuleDetail moduleDetail = new ModuleDetail();
				moduleDetail.setModuleName(moduleElem.getAttribute("name"));
				moduleDetail.setModulePath(moduleElem.getAttribute("path"));
				List<ModuleDetail> moduleDependencyDetails = new ArrayList<ModuleDetail>();
				
				// Only direct children are read, and text or comment nodes between them fail the
				// element check below.
				for(Node child = module.getFirstChild(); child !=null; child = child.getNextSibling()){
					ModuleDetail modDependDetail = new ModuleDetail();
					
					if (child.getNodeType() == Node.ELEMENT_NODE) {
						Element childElem = (Element) child;
						boolean shouldAdd = true;
						if(null != childElem.getAttribute("name") && null != childElem.getAttribute("path")){
							modDependDetail.setModuleName(childElem.getAttribute("name"));
							modDependDetail.setModulePath(childElem.getAttribute("path"));
							if(DEPENDENT_MODULE.equals(child.getNodeName()))
								modDependDetail.setDependent(true);
							else if(FORCED_MODULE.equals(child.getNodeName()))
								modDependDetail.setForced(true);
							else if(EXTENSION_MODULE.equals(child.getNodeName())) {
								modDependDetail.setExtended(true);
								// The flag is set, but the entry is never added, so an extension
								// never appears in the dependency paths.
								shouldAdd = false;
							}
						}
						// A child element with any other name is added with no flag set.
						if(shouldAdd)
							moduleDependencyDetails.add(modDependDetail);
					}
				}
				moduleDetail.setDependenciesMap(moduleDependencyDetails);
				moduleDependencyMap.put(moduleElem.getAttribute("name"), moduleDetail);
			}
		}
	}

	public String getModulePath(String key) throws SAXException, IOException, ParserConfigurationException {
		if(null == moduleDependencyMap || moduleDependencyMap.isEmpty())
			loadModuleMap("/cuf/utilxmls/GridModulesDependencies.xml");
		
		return moduleDependencyMap.get(key).getModulePath();
	}
	
	public List<String> getModuleDependenciesPath(String key) throws SAXException, IOException, ParserConfigurationException {
		if(null == moduleDependencyMap || moduleDependencyMap.isEmpty())
			loadModuleMap("/cuf/utilxmls/GridModulesDependencies.xml");
		
		// Paths come back in the Module's child order; e.g. a DependentOnModule child followed by
		// a ForcedModule child yields those two paths in that order.
		List<ModuleDetail> moduleDetailsList = moduleDependencyMap.get(key).getDependenciesMap();
		List<String> modulePaths = new ArrayList<String>();
		Iterator<ModuleDetail> iter = moduleDetailsList.iterator();
		while(iter.hasNext()){
			ModuleDetail detail = iter.next();
			modulePaths.add(detail.getModulePath());
		}
		return modulePaths;
	}
	
	public static void main(String[] args) throws SAXException, IOException, ParserConfigurationException {
		// Both calls share the static map, so the map filled by the first call is reused by the
		// second.
		CUFLogger.log(new GridModuleUtils().getModulePath("dndColumn"), cat, "");

		for(String el : new GridModuleUtils().getModuleDependenciesPath("dndColumn"))
			CUFLogger.log(el, cat, "");
	}
	
	/**
	 * Holds one module's name, path and kind flags; only top-level Module entries get a child
	 * list, and child entries leave it null.
	 */
	private class ModuleDetail{
		String moduleName;
		String modulePath;
		boolean isForced;
		boolean isExtended;
		boolean isDependent;
		List<ModuleDetail> dependenciesMap;
		
		public String getModuleName() {
			return moduleName;
		}
		public void setModuleName(String moduleName) {
			this.moduleName = moduleName;
		}
		public String getModulePath() {
			return modulePath;
		}
		public void setModulePath(String modulePath) {
			this.modulePath = modulePath;
		}
		public boolean isForced() {
			return isForced;
		}
		public void setForced(boolean isForced) {
			this.isForced = isForced;
		}
		public boolean isExtended() {
			return isExtended;
		}
		public void setExtended(boolean isExtended) {
			this.isExtended = isExtended;
		}
		public boolean isDependent() {
			return isDependent;
		}
		public void setDependent(boolean isDependent) {
			this.isDependent = isDependent;
		}
		public List<ModuleDetail> getDependenciesMap() {
			return dependenciesMap;
		}
		public void setDependenciesMap(List<ModuleDetail> dependenciesMap) {
			this.dependenciesMap = dependenciesMap;
		}
	}
}
