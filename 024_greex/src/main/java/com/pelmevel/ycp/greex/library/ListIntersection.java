/*
 * Evaluates an XPath to attribute nodes and splits each non-void value on the context's list
 * delimiter into trimmed, de-duplicated items. It intersects these item lists in node order, sorts
 * the survivors with GreexComparatorByPriority, and joins them with the delimiter plus a space. It
 * returns null when no attribute has a usable value or the intersection is empty.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexComparatorByPriority;
import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXPathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.NodeList;

public class ListIntersection extends AbstractLibraryFunction implements LibraryFunction {

    /**
     * Printable label, also the resource-bundle key.
     */
    public static final String LISTINTERSECTION = " INTERSECTION OF ";
    
    /**
     * One comparator per instance, used only to order the final items.
     */
    private GreexComparatorByPriority comparator = new GreexComparatorByPriority();

    @Override
    public Object invoke(GreexContext ctx, List params) {
        // The same delimiter is used to split the inputs and to join the result.
        String listDelimiter = ctx.getListDelimiter();

        // Evaluates the attribute
        Object evaluated = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, (String) params.get(0), XPathConstants.NODESET);
        // Items are cast to Attr, so the XPath must select attributes.
        NodeList list = (NodeList) evaluated;

        // find the intersection of all values
        List itemList = null;
        List tempItemList = null;
        String itemString = null;

        intersectionLoop:
        for (int i = 0; i < list.getLength(); i++) {
            String attrVal = ((Attr) list.item(i)).getNodeValue();
            
            // void values are skipped
            if (GreexUtils.isVoid(attrVal)) continue intersectionLoop;
            
            // an empty value means nothing will intersect with the value
            if("".equals(attrVal)) return null;

            // The first usable value seeds the list; later values can only shrink it.
            if(itemList == null){
                itemList = getListFromString( attrVal, listDelimiter );
                
            }else{
                // initialize item list
                tempItemList = getListFromString( attrVal, listDelimiter );
                
                // find the intersected values;
                for ( int j = 0; j < tempItemList.size(); j++) {
                    // After removal, j is stepped back so the element that shifted into slot j is
                    // checked. For example, with temp [a, b, c] and itemList [a, c], b is removed
                    // at j=1 and c is then examined at j=1.
                    if ( !itemList.contains( tempItemList.get(j))) {
                        tempItemList.remove( j );
                        j--;
                    }
                }
                // The surviving items keep the latest value's order until the sort below.
                itemList = tempItemList;
            }
           
        }
        
        // sort and club the intersected values
        // sort the list
        if ( itemList != null ) {
             // An empty intersection leaves itemList empty, so itemString stays null and null is
             // returned.
             Collections.sort(itemList, comparator );

            // put the intersected values in a tring
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) != "") {
                    if (itemString == null) {
                        itemString = "";
                    }
                    itemString = itemString + itemList.get(i) + listDelimiter + " ";
                }
            }
       }

       // Cuts the trailing delimiter and space; with delimiter "," the items [a, b] build "a, b, "
       // (6 chars), which is cut to "a, b".
       return (itemString == null) ? itemString : itemString.substring( 0, itemString.length() - listDelimiter.length() - 1 );

    }
    
    /**
     * Splits on the delimiter, which String.split treats as a regular expression. Each piece is
     * trimmed, and empty pieces and repeats are dropped, keeping first-seen order. For example, "
     * x, y,,x " with "," gives [x, y].
     */
    private List getListFromString ( String attrVal, String listDelimiter ) {
         String[] listItem = attrVal.split(listDelimiter);
            List itemList = new ArrayList();
            for (int i = 0; i < listItem.length; i++) {
                if (!itemList.contains(listItem[i].trim()) && !listItem[i].trim().equals("")) {
                    itemList.add(listItem[i].trim());
                }
           }
        return itemList;
    }

    @Override
    public boolean validateParams(List params) {
        return true;
    }

    @Override
    public String getName() {
        return "listIntersection";
    }

    @Override
    public String getDescription() {
        return "Find the intersection of attribute value (i.e. comma seperated values) across xpath elements as string";
    }

    @Override
    public String getReturnType() {
        return RET_STRING;
    }

    @Override
    public String[] getParamTypes() {
        return new String[]{RET_STRING};
    }

    @Override
    public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
        if (ctx.getBundleResolver() != null) {
            // With a bundle resolver, the localized text for the label is logged and returned.
            String ret = ctx.getBundleResolver().getString(ListIntersection.LISTINTERSECTION);
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, ret));
            return ret;
        } else if (LISTINTERSECTION == null) {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
            return getName();
        }
        GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, ListIntersection.LISTINTERSECTION));
        return ListIntersection.LISTINTERSECTION;	}
}
