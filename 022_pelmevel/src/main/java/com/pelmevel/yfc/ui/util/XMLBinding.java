package com.pelmevel.yfc.ui.util;

import com.ibm.icu.util.StringTokenizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * This class is responsible for parsing the binding string and creatinig the
 * various abstractions needed to read the DOM Tree.
 *  
 */
public class XMLBinding implements Cloneable {

    /**
     * Attribute name extracted from the path.
     */
    String attribute;
    
    

	/**
	 * XML Path extracted from the path.
	 */
    public String[] path;

    /**
     * 
     * Determines whether the FirstChild should be used
     */
    boolean useFirst;
    
    /**
     * XML Namespace
     */
    private String namespace;


    /**
     * Constructor
     * 
     * @param binding
     *            XML Binding String\
     *            
     *            Format is <XPath>[;<ChildTag>]
     *            The optional ChildTag are of the format ChildTag=<Tag> used to indicate that the binding needs to be done with the given Tag rather than the real Tag
     */
    public XMLBinding(String binding) {
        // An "xml:" prefix marks the binding as first-child style, and in that form any
        // ";ChildTag=" suffix is not parsed.
        if (binding.startsWith("xml:")) {
            useFirst = true;
            binding = binding.substring(4);
        } else {
            useFirst = false;
            // Only a suffix beginning with "ChildTag=" is used, and it sets attribute; an "@attr"
            // later in the path overwrites it.
            int indexOfSemi = binding.indexOf(';');
            if (indexOfSemi != -1) {
            	String attributes = binding.substring(indexOfSemi+1);
            	binding = binding.substring(0, indexOfSemi);
            	if (attributes.startsWith("ChildTag=")) {
            		this.attribute = attributes.substring("ChildTag=".length());
            	}
            }
            
        }
        
        // Get the namespace
        if ((binding.indexOf(':') != -1) && (binding.indexOf('/') > binding.indexOf(':'))) {

            int colon = binding.indexOf(':');
            this.namespace = binding.substring(0, colon);
            binding = binding.substring(colon + 1);
        }

        // lastIndexOf splits off the attribute that follows the final '@': "/Order/OL/@abc" gives
        // attribute "abc" and path {"Order","OL"}.
        int indexOfAt = binding.lastIndexOf('@');
        if (indexOfAt != -1) {
            attribute = binding.substring(indexOfAt + 1);
            binding = binding.substring(0, indexOfAt);
        }
        // Empty segments such as the leading slash are skipped by the tokenizer.
        StringTokenizer tokenizer = new StringTokenizer(binding, "/");
        List list = new ArrayList();
        while (tokenizer.hasMoreTokens()) {
            list.add(tokenizer.nextToken());
        }

        this.path = new String[list.size()];
        list.toArray(path);

        
        // Populate the namespace, if empty
        if ((this.namespace == null || this.namespace.equals("")) && (list.size() > 0)) {
            this.namespace = (String)list.get(0); 
        }
        
    }
    
    public String getAttribute() {
        return attribute;
    }
    
    public String[] getPath() {
        return path;
    }
   
    
    public boolean isUseFirst() {
        return this.useFirst;
    }
    
    public String toString() {
        StringBuffer sbuf = new StringBuffer();
        
        if (useFirst) {
            sbuf.append("xml:");
            // The namespace is written back only when it differs from the first path element, so
            // an implicit namespace is not written twice.
            if (!this.namespace.equals(path[0])) {
               sbuf.append(this.namespace).append(":"); 
            }
            
        }
        
        for (int i = 0; i < path.length; i++) {
            sbuf.append('/');
            sbuf.append(path[i]);
        }
        // "/@" is always appended, even when attribute is null.
        sbuf.append("/@");
        sbuf.append(attribute);
        return sbuf.toString();
    }

    /**
     * @param useFirst
     *            The useFirst to set.
     */
    public void setUseFirst(boolean useFirst) {
        this.useFirst = useFirst;
    }

 
    /**
     * Returns true if the String is a XML/XPATH Binding.
     * 
     * @param value
     * @return boolean
     */
    public static boolean isXMLBinding(String value) {

        if (value != null && value.startsWith("xml:")) {
            return true;
        }

        return false;
    }
    
    
    /**
     * Returns the namespace
     * 
     * @return String
     */
    public String getNamespace() {
       return this.namespace; 
    }
    
    
    public static void main(String[] args) {
        String s = "xml:ns:/Order/OL/@abc";
        XMLBinding xb = new XMLBinding(s);
        List list = Arrays.asList(xb.getPath());
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            debug(iterator.next());
        }
        
        debug(xb.getNamespace());
        debug(xb.getAttribute());
        debug(xb.toString());
        
    }
    
    private static void debug(Object s) {
        System.out.println("[" + s + "]");
    }
}
