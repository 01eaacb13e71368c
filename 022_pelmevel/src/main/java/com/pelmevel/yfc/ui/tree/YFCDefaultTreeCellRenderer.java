/*
 * Renders XML elements in a Swing tree and decides which of them are shown, using a map from tag
 * name to NodeDescriptor, with a DEFAULT_TAG entry as the fallback. Both isDisplayable and
 * getTreeCellRendererComponent resolve an element through getNode, so they read the same
 * descriptor. The descriptor chooses the label (tag name, or an attribute value), the tooltip
 * attribute, the icon and an optional localizer.
 */
package com.pelmevel.yfc.ui.tree;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.Component;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class YFCDefaultTreeCellRenderer extends DefaultTreeCellRenderer
        implements YFCTreeFilter {

    /**
     * Key under which the node map holds the fallback descriptor, used for any tag that has no
     * entry of its own.
     */
    public static final String DEFAULT_TAG="DefaultTag";
    
    /**
     * Display settings for one tag: attributeName names the attribute whose value becomes the
     * label, while useTagName or a null attributeName makes the tag name the label.
     */
    public static class NodeDescriptor {
        String attributeName = null;
        boolean useTagName = false;
        Icon icon = null;
        String toolTip = null;
        final TextLocalizer localizer;
                
        public NodeDescriptor(String anAttributeName, Icon anIcon) {
            this(anAttributeName, anIcon, false);
        }

        /**
         * An icon-only descriptor sets useTagName, so the label is the element's tag name.
         */
        public NodeDescriptor(Icon anIcon) {
            this(null, anIcon, true);
        }

        public NodeDescriptor(String anAttributeName, Icon anIcon, boolean anUseTag) {
            this(anAttributeName, anIcon, anUseTag, null);
        }

        public NodeDescriptor(String anAttributeName, Icon anIcon, boolean anUseTag, String aToolTip) {
            this(anAttributeName, anIcon, anUseTag, aToolTip, null);
        }
        
        public NodeDescriptor(String anAttributeName, Icon anIcon, boolean anUseTag, String aToolTip, TextLocalizer _localizer) {
            attributeName = anAttributeName;
            icon = anIcon;
            useTagName = anUseTag;
            toolTip = aToolTip;
            localizer = _localizer;
        }
    }

    public static interface TextLocalizer {
        
        public String getLocalizedText(String text);
        
    }
    
    /**
     * Tag name to NodeDescriptor; a DEFAULT_TAG key, if present, covers all other tags.
     */
    private Map nodeMap = null;

    /**
     * 
     * @param aNodeMap
     * Key for this is TagName
     * Value is NodeDescriptor
     */
    public YFCDefaultTreeCellRenderer(Map aNodeMap){
        nodeMap = aNodeMap;
    }
    
    /**
     * Constructor for YFCDefaultTreeCellRenderer
     * 
     * @param aDisplayAttributeMap
     *            Map to be used to look up the Node Text
     * @param anIconMap
     *            Map to be used to look up the Node Icon
     */
    public YFCDefaultTreeCellRenderer(Map aDisplayAttributeMap, Map anIconMap) {
        // Every tag named in either map gets a descriptor. For example, a display map
        // {Order=OrderNo} and an icon map {Line=icon} give Order a label from OrderNo with no
        // icon, and give Line the icon with a null attribute, so Line shows its tag name.
        Set keys = new HashSet();
        if (aDisplayAttributeMap != null){
            keys.addAll(aDisplayAttributeMap.keySet());
        }
        if (anIconMap != null){
            keys.addAll(anIconMap.keySet());
        }
        nodeMap = new HashMap();
        Iterator keyIterator = keys.iterator();
        while(keyIterator.hasNext()){
            Object key = keyIterator.next();
            NodeDescriptor n = new NodeDescriptor(aDisplayAttributeMap != null ? (String)aDisplayAttributeMap.get(key) : null, anIconMap != null ? (Icon) anIconMap.get(key) : null);
            nodeMap.put(key, n);
        }
    }

	/**
     * Method to check whether a node should be displayed
     * 
     * @param treeNode
     * @return true if tree node should be displayed
     */
    public boolean isDisplayable(YFCElement treeNode) {
        // With no entry and no DEFAULT_TAG entry the element is hidden.
        NodeDescriptor n = getNode(treeNode.getTagName());
        if (n == null){
            return false;
        }
        // With useTagName or no configured attribute the node is always shown; otherwise it is shown
        // only when it carries the configured attribute.
        return (n.useTagName || n.attributeName == null) ? true : treeNode.hasAttribute(n.attributeName);
    }

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        // The superclass call comes first so its default text, icon and selection colours are set
        // before the descriptor overrides them.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                row, hasFocus);

        // Values that are not YFCElement keep whatever the superclass rendered.
        if (!(value instanceof YFCElement)) {
            return this;
        }
        YFCElement element = (YFCElement) value;
        
        NodeDescriptor n = getNode(element.getTagName());
        String text = null;
        if(n == null){
            text = element.getTagName();
            
        }else{

            if (n.useTagName || n.attributeName == null) {
                text = element.getTagName();
            }else {
                text = element.getAttribute(n.attributeName);
                if(YFCCommon.isVoid(text)){
                    // When the configured attribute is empty, the value of the tooltip attribute
                    // becomes the label instead.
                    text = element.getAttribute(n.toolTip);
                }
            }
            
            // The tooltip is changed only for descriptors that name a tooltip attribute.
            if (n.toolTip != null){
                if(element.getAttribute(n.toolTip) != null){
                    setToolTipText(element.getAttribute(n.toolTip));
                }else{
                    setToolTipText(null);
                }
            }
            
            if (n.icon != null){
                this.setIcon(n.icon);
            }
            
           
            // Localization runs last, on whichever label was chosen, including the tag name.
            if (n.localizer != null) {
                text = n.localizer.getLocalizedText(text);
            }
            
        }
        this.setText(text);
        
        return this;
    }
    
    /**
     * An exact tag match wins. Otherwise the DEFAULT_TAG descriptor is used, or null if there is
     * none.
     */
    private NodeDescriptor getNode(String tagName){
        NodeDescriptor n = (NodeDescriptor)nodeMap.get(tagName);
        if (n == null){
        	n = (NodeDescriptor)nodeMap.get(DEFAULT_TAG);
        }    
        return n;
    }
}
