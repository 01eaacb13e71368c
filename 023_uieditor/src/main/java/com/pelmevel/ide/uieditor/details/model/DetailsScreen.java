/*
 * Holds the editing state of one details screen: the root container, a map of screen entries, an
 * ordered map of the root's children, and two current-root composites. Callers read and replace
 * these values through its getters and setters.
 */
package com.pelmevel.ide.uieditor.details.model;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DetailsScreen {
	private YRCRootContainer root = null;
	private Map detailsScreenMap = new HashMap();
	private YRCComposite currentRoot = null;
	/**
	 * A LinkedHashMap so the root's children come back in the order they were put in.
	 */
	private LinkedHashMap rootChildrenMap = new LinkedHashMap();
	private YRCComposite jspCurrentRoot = null;
	
	public Map getRootChildrenMap() {
		return rootChildrenMap;
	}
	/**
	 * The argument must be a LinkedHashMap or null, or the cast throws ClassCastException; the
	 * declared Map type does not enforce this.
	 */
	public void setRootChildrenMap(Map rootChildrenMap) {
		this.rootChildrenMap = (LinkedHashMap)rootChildrenMap;
	}

	public Map getDetailsScreenMap() {
		return detailsScreenMap;
	}

	public void setDetailsScreenMap(Map detailsScreenMap) {
		this.detailsScreenMap = detailsScreenMap;
	}

	public YRCRootContainer getRoot() {
		return root;
	}

	public void setRoot(YRCRootContainer root) {
		this.root = root;
	}
	public void setCurrentRoot(YRCComposite comproot){
		this.currentRoot=comproot;
	}
	public YRCComposite getCurrentRoot(){
		return currentRoot;
	}
	
	public YRCComposite getJspCurrentRoot() {
		return jspCurrentRoot;
	}
	public void setJspCurrentRoot(YRCComposite jspCurrentRoot) {
		this.jspCurrentRoot = jspCurrentRoot;
	}

}
