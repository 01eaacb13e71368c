/*
 * Holds extension lists keyed by application screen id and turns them into a JavaScript snippet.
 * The snippet loads ScreenExtnUtils and passes the extensions to loadExtnData as JSON built from
 * an intermediate XML document. setupScript builds the script and its hash and then marks the
 * container as processed. Until then getScript and getHash return null and isProcessed is false.
 * updateExtensionMap merges new lists into the map and always rebuilds the script. Both
 * setupScript and getExtensionsForScreen read a reversed copy of each list, so the stored order is
 * never changed by reading.
 */
package com.obbenor.ui.web.framework.extensibility;

import com.ibm.sterling.afc.dojo.util.ProfileUtil;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIExtensionContainer{
    
    private Logger _logger = SCUILoggerHelper.getLogger(SCUIExtensionContainer.class);


    /**
     * The map passed to the constructor is kept as it is. updateExtensionMap appends to its lists
     * in place, so those appends also reach any other holder of the same lists.
     */
    private HashMap<String, ArrayList<SCUIExtension>> extensionMap;
    private String script;
    /**
     * Holds ProfileUtil.getHash of the current script; the script always contains at least the
     * wrapper text, so each setupScript run sets it.
     */
    private String hash;
    private boolean isProcessed;

    public SCUIExtensionContainer(HashMap<String, ArrayList<SCUIExtension>> extensionMap) {
        this.extensionMap = extensionMap;
        this.isProcessed = false;
    }
    
    public void setupScript() {
        StringBuilder javaScriptBuffer = new StringBuilder("scRequire([\"scbase/loader!sc/plat/dojo/utils/ScreenExtnUtils\"],");
        javaScriptBuffer.append("function(scScreenExtnUtils){");
        javaScriptBuffer.append("scScreenExtnUtils.loadExtnData(");
        String data = "{}";
        if(extensionMap != null && !extensionMap.isEmpty()) {
            // Builds Extensions/UIExtns with one UIExtn per screen carrying appScreen, and one
            // ExtnScreen child per extension, before converting the whole document to JSON.
            Document document = SCXmlUtil.createDocument("Extensions");
            Element uiExtnsElement = SCXmlUtil.createChild(document.getDocumentElement(), "UIExtns");
            Set<String> screenSet = extensionMap.keySet();
            for(Iterator<String> iterator = screenSet.iterator();iterator.hasNext();) {
                String screenId = iterator.next();
                Element uiExtnElement = SCXmlUtil.createChild(uiExtnsElement, "UIExtn");
                SCXmlUtil.setAttribute(uiExtnElement, "appScreen", screenId);
                ArrayList<SCUIExtension> extensions = extensionMap.get(screenId);
                if(extensions != null && !extensions.isEmpty()) {
                    // Reverses a copy of the stored list, so the stored order stays the same
                    // across calls to setupScript.
                    extensions = new ArrayList<SCUIExtension>(extensions);
                    Collections.reverse(extensions);
                    // Numbering restarts at 1 for each screen. For example, a stored list [A, B,
                    // C] is reversed to [C, B, A], which get sequences 1, 2 and 3.
                    int sequenceNumber = 1;
                    for(SCUIExtension scuiExtension : extensions) {
                        Element extnScreenElement = SCXmlUtil.createChild(uiExtnElement, "ExtnScreen");
                        Element identifierListElementForIdentifierScreen = scuiExtension.getIdentifierListElementForIdentifierScreen();
                        SCXmlUtil.setAttribute(extnScreenElement, "extnScreen", scuiExtension.getExtnScreen());
                        SCXmlUtil.setAttribute(extnScreenElement, "type", scuiExtension.getType());
                        if(identifierListElementForIdentifierScreen != null) {
                            // Places the extension's identifier list element under its ExtnScreen
                            // element, so the identifier list is carried into the JSON.
                            SCXmlUtil.importElement(extnScreenElement, identifierListElementForIdentifierScreen);
                        }
                        SCXmlUtil.setAttribute(extnScreenElement, "initController", scuiExtension.getExtnInitController());
                        SCXmlUtil.setAttribute(extnScreenElement, "behaviorController", scuiExtension.getExtnBehaviorController());
                        SCXmlUtil.setAttribute(extnScreenElement, "sequence", sequenceNumber++);
                    }
                }
                
            }
            data = SCUIJSONUtils.getJSONFromXML(document, null);
            javaScriptBuffer.append(data);
        }
        javaScriptBuffer.append(");");
        javaScriptBuffer.append("});");
        this.script = javaScriptBuffer.toString();
        
        if(this.script != null && !"".equals(this.script)) {
        	this.hash = ProfileUtil.getHash(this.script);
        }
        
        // Set last, so an exception while building leaves the container unprocessed and keeps the
        // previous script and hash.
        this.isProcessed = true;
    }
    
    /**
     * Returns null when the map is null or empty, when screenId is null or empty, or when the
     * screen has no entry. Otherwise it returns a new list, so changes by the caller do not touch
     * the stored list.
     */
    public ArrayList<SCUIExtension> getExtensionsForScreen(String screenId) {
        ArrayList<SCUIExtension> extensions = null;
        if(extensionMap != null && !extensionMap.isEmpty() && screenId != null && !"".equals(screenId)) {
            extensions = extensionMap.get(screenId);
        }
        // The stored list is the identifier's own extensions first; callers get them parents
        // first, in the order of the script's sequence numbers.
        if(extensions != null) {
            extensions = new ArrayList<SCUIExtension>(extensions);
            Collections.reverse(extensions);
        }
        return extensions;
    }

    /**
     * For a screen already in the map, the new extensions are appended after the existing ones.
     * For example, stored [A] plus new [B] gives [A, B], and readers then see B before A. A screen
     * not yet present stores the given list object itself.
     */
    public void updateExtensionMap(HashMap<String, ArrayList<SCUIExtension>> newExtensionMap) {
        if(newExtensionMap != null && !newExtensionMap.isEmpty()) {
            if(extensionMap == null) {
                extensionMap = new HashMap<String, ArrayList<SCUIExtension>>();
            }
            Set<String> screenSet = newExtensionMap.keySet();
            for(Iterator<String> iterator = screenSet.iterator();iterator.hasNext();) {
                String screenId = iterator.next();
                ArrayList<SCUIExtension> newExtensions = newExtensionMap.get(screenId);
                if(extensionMap.containsKey(screenId)) {
                    ArrayList<SCUIExtension> extensions = extensionMap.get(screenId);
                    for(SCUIExtension newExtension : newExtensions) {
                        extensions.add(newExtension);
                    }
                } else {
                    extensionMap.put(screenId, newExtensions);
                }
            }
        }
        
        // Runs even for a null or empty update, rebuilding the script.
        setupScript();
    }

    /**
     * Returns the internal map itself; changes made through it are not reflected in the script
     * until setupScript or updateExtensionMap runs again.
     */
    public HashMap<String, ArrayList<SCUIExtension>> getExtensionMap() {
        return this.extensionMap;
    }

    public String getScript() {
        return this.script;
    }

    public String getHash() {
        return this.hash;
    }
   

    public boolean isProcessed() {
        return this.isProcessed;
    }

}
