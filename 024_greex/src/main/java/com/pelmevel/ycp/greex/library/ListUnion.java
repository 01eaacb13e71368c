/*
 * Evaluates an XPath to attribute nodes and splits each non-void value on the context's list
 * delimiter into trimmed, distinct items. It merges these into one list in first-seen order. The
 * merged items are sorted with GreexComparatorByPriority and joined with the delimiter plus a
 * space. It returns null when no attribute yields an item.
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
import java.util.regex.Pattern;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.NodeList;

public class ListUnion extends AbstractLibraryFunction implements LibraryFunction {

    /**
     * Printable label, also the resource-bundle key.
     */
    public static final String LISTUNION = " UNION OF ";

    /**
     * Per-instance comparator, used only to sort the merged items.
     */
    private GreexComparatorByPriority comparator = new GreexComparatorByPriority();

    @Override
    public Object invoke(GreexContext ctx, List params) {
        String listDelimiter = ctx.getListDelimiter();

        Object evaluated = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, (String) params.get(0), XPathConstants.NODESET);
        // Each node is cast to Attr, so the XPath must select attributes.
        NodeList list = (NodeList) evaluated;

        List itemList = null;
        List tempItemList = null;
        String itemString = null;


        unionLoop:
        for (int i = 0; i < list.getLength(); i++) {
            String attrVal = ((Attr) list.item(i)).getNodeValue();
            if (GreexUtils.isVoid(attrVal)) {
                continue unionLoop;
            }
            // The first usable value seeds the list, and later values only append to it.
            if (itemList == null) {
                itemList = getListFromString(attrVal, listDelimiter);
            } else {
                // initialize item list
                tempItemList = getListFromString(attrVal, listDelimiter);
                // add the values not yet in the list
                for (int j = 0; j < tempItemList.size(); j++) {
                    // An item already present is skipped, so "a,b" then "b,c" give [a, b, c].
                    if (!itemList.contains(tempItemList.get(j))) {
                        itemList.add(tempItemList.get(j));
                    }
                }
            }

        }

        // sort and club the united values
        // sort the list
        if (itemList != null) {
            // Sorting happens after merging, so the final order does not depend on node order.
            Collections.sort(itemList, comparator);

            // put the united values in a string
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) != "") {
                    if (itemString == null) {
                        itemString = "";
                    }
                    itemString = itemString + itemList.get(i) + listDelimiter + " ";
                }
            }
        }

        // Removes the final delimiter and space; with delimiter ";" the items [x, y] build "x; y;
        // ", which becomes "x; y".
        return itemString == null ? itemString : itemString.substring( 0, itemString.length() - listDelimiter.length() - 1 );

    }

    /**
     * Trims each piece and drops blanks and repeats while keeping first-seen order; "b, a ,b" with
     * "," gives [b, a]. Because the delimiter is quoted, a character such as "|" is matched
     * literally.
     */
    private List getListFromString(String attrVal, String listDelimiter) {
        // Splits on the given delimiter, the same one the result is joined with.
        String[] listItem = attrVal.split(Pattern.quote(listDelimiter));
        List itemList = new ArrayList();

        // skip duplicates and blank values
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
        return "listUnion";
    }

    @Override
    public String getDescription() {
        return "Find the union of attribute value (i.e. comma seperated values) across xpath elements as string";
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
        // Localized text for the label is preferred when a bundle resolver is set.
        if (ctx.getBundleResolver() != null) {
            String ret = ctx.getBundleResolver().getString(ListUnion.LISTUNION);
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, ret));
            return ret;
        } else if (LISTUNION == null) {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
            return getName();
        }
        GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, ListUnion.LISTUNION));
        return ListUnion.LISTUNION;
    }
}
