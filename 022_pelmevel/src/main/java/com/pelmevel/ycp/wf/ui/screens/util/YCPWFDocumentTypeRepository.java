package com.pelmevel.ycp.wf.ui.screens.util;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Functions to registers document type for Process Manager .
 * 
 *  
 */
public class YCPWFDocumentTypeRepository {

    /**
     * Equality and hash use only the document type, while ordering uses only sortOrder, so
     * compareTo can return 0 for tabs that are not equal.
     */
    public static class DocumentTypeTab implements Comparable {

        public final String documentType;

        public final String literalKey;

        public final String iconName;

        public final int sortOrder;

        DocumentTypeTab(String docType, String titleKey, String icon, int sortNum) {
            super();
            this.documentType = docType;
            this.literalKey = titleKey;
            this.iconName = icon;
            this.sortOrder = sortNum;
        }

        public int hashCode() {
            return this.documentType.hashCode();
        }

        public boolean equals(Object o) {

            if (o instanceof DocumentTypeTab) {
                return this.documentType.equals(((DocumentTypeTab) o).documentType);
            }

            return false;
        }
        
        public int compareTo(Object o) {
            int othval = ((DocumentTypeTab) o).sortOrder;                       

            if (this.sortOrder == othval) {
                return 0;
            } else {
                // Comparison avoids subtraction, so extreme sort values cannot overflow.
                return ((this.sortOrder < othval) ? -1 : +1);
            }
        }
    }

    private static YCPWFDocumentTypeRepository instance = new YCPWFDocumentTypeRepository();

    /**
     * Singleton.
     * 
     * @return the shared instance
     */
    public static YCPWFDocumentTypeRepository getInstance() {
        return instance;
    }

    /**
     * List of registered document type tabs.
     */
    private List docTypeTabList = new ArrayList();

    /**
     * Register a document type with the Process Manager.
     * 
     * @param sortValue
     * @param docType
     * @param titleKey
     * @param icon
     */
    public void registerDocumentTypeTab(int sortValue, String docType, String titleKey, String icon) {
        
        // check to see if this document type is exposed
        if( exposedDocTypeSet == null ) {
            // to see which doc types are to be shown
            loadExposedDocTypeSet();
        }

        // Do not register if this is not an exposed document type
        if(exposedDocTypeSet.size() > 0 && !exposedDocTypeSet.contains(docType)) {
            YCPUISystem. trace( "!! Document Type " + docType + " ignored !!" );
            return;
        }

        DocumentTypeTab tab = new DocumentTypeTab(docType, titleKey, icon, sortValue);
        // A duplicate document type is ignored even if its title, icon or sort order differ; the
        // first registration wins.
        if (docTypeTabList.contains(tab)) {
            YCPUISystem. trace( "!! Document Type " + docType + " already registered !!" );
        } else {
            docTypeTabList.add(tab);
        }
    }

    /**
     * Get the registered document type tabs, sorted by sort order.
     * 
     * @return List of document type tabs.
     */
    public List getDocumentTypeTabs() {
        // Perform the sort
        Collections.sort(docTypeTabList);
        
        return docTypeTabList;
    }
    
    /**
     * Map of Base Process type and the Associated form identifier
     */
    private Map baseProcessTypeToResourceId = new HashMap();

    public void registerBaseProcessTypeForm(String baseType, String formId) {

        // The first form registered for a base type wins; later ones are only traced.
        if (baseProcessTypeToResourceId.containsKey(baseType)) {
            YCPUISystem. trace( "!! Base Process Type " + baseType + " already registered !!" );
        } else {
            baseProcessTypeToResourceId.put(baseType, formId);
        }
    }
    
    /**
     * Get the Form identifier association with process type.
     * 
     * @return Unmodifiable map of base process type to form identifier.
     */
    public Map getBaseProcessTypeToResourceId() {
        return Collections.unmodifiableMap(baseProcessTypeToResourceId);
    }
    
    private Set<String> exposedDocTypeSet;

    private void loadExposedDocTypeSet() {

        exposedDocTypeSet = new HashSet<>(); 
        // Tokens are added as read, so spaces around commas become part of the names and must
        // match registered types exactly.
        String set = YFCConfigurator.getInstance().getProperty("yfs.configui.doctypes");

        if (!YFCCommon.isStringVoid(set)) {
            try {
                // Comma separated list of document types that need to be exposed
                StringTokenizer docTypes = new StringTokenizer(set, ",");
                while (docTypes.hasMoreElements()) {
                    String docType = (String) docTypes.nextElement();
                    exposedDocTypeSet.add( docType );
                }
            } catch (Exception e) {
                // Any tokenizer failure is rethrown unchecked, leaving the set partly filled but
                // non-null, so loading is not retried.
                throw new YFCException(e);
            }
        }
    }
}
