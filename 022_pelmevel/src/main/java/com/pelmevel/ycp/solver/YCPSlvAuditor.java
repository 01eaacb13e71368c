package com.pelmevel.ycp.solver;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * The changes made under one tree node, in the order they were made, so that the solver can
 * replay them backwards to undo the node.
 */
public class YCPSlvAuditor {

    private List eventList = new ArrayList();

    public void recordAudit(PropertyChangeEvent ev) {
        // Events are appended in the order made, so undoing means walking the list from its end.
        eventList.add(ev);
    }

    /**
     * The live list, not a copy.
     */
    public List getEventList() {
        return eventList;
    }
}
