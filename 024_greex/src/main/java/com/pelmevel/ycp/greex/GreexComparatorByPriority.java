package com.pelmevel.ycp.greex;

import com.pelmevel.ycp.greex.model.GreexRule;
import com.pelmevel.ycp.greex.policy.GreexPolicy;

import java.util.Comparator;

/**
 * Orders policies and rules by priority (lowest number first) and other items, such as list
 * values, by their text.
 */
public class GreexComparatorByPriority implements Comparator {

    public int compare(Object o1, Object o2) {
        return compareKeys(getPriority(o1), getPriority(o2), o1, o2);
    }

    private int compareKeys(Integer p1, Integer p2, Object o1, Object o2) {
        // Priority is used only when both sides have one. A policy compared with a list value
        // falls back to comparing their text.
        if (p1 != null && p2 != null)
            return p1.compareTo(p2);
        // Text order is not numeric: priorities 2 and 10 put 2 first, but the texts "10" and "2"
        // put "10" first. A null compares as the text "null".
        return String.valueOf(o1).compareTo(String.valueOf(o2));
    }

    private Integer getPriority(Object o) {
        if (o instanceof GreexPolicy)
            return Integer.valueOf(((GreexPolicy) o).getPriority());
        if (o instanceof GreexRule)
            return Integer.valueOf(((GreexRule) o).getPriority());
        return null;
    }
}
