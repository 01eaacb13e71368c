package com.pelmevel.ycp.greex;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the messages that functions record per rule and return name, and which rule currently
 * supplies each return name.
 */
public class MessageHelper {
    /**
     * Maps return name to the id of the rule currently supplying it.
     */
    private Map currentRuleForReturnNames;
    /**
     * Maps rule id to a map of return name to message.
     */
    private Map ruleMessages;

    public MessageHelper() {
        currentRuleForReturnNames = new HashMap();
        ruleMessages = new HashMap();
    }

    public void setCurrentRuleForReturnNames(String returnName, String ruleId) {
        // This replaces any earlier rule for the return name. Messages recorded by the earlier
        // rule stay stored.
        currentRuleForReturnNames.put(returnName, ruleId);
    }

    public void removeCurrentRuleForReturnNames(String returnName) {
        // Afterwards getCurrentMessageForReturnName gives "" for this name, though the rule's
        // messages remain.
        currentRuleForReturnNames.remove(returnName);
    }

    public void setRuleMessage(String ruleId, String returnName, String msg) {
        Map messages = (Map) ruleMessages.get(ruleId);
        if (messages == null) {
            messages = new HashMap();
            ruleMessages.put(ruleId, messages);
        }
        // A later message for the same rule and return name replaces the earlier one.
        messages.put(returnName, msg);
    }

    /**
     * The message the current rule recorded for the return name, or "" when there is none.
     */
    public String getCurrentMessageForReturnName(String returnName) {
        String ruleId = (String) currentRuleForReturnNames.get(returnName);
        if (ruleId == null)
            return "";
        Map messages = (Map) ruleMessages.get(ruleId);
        if (messages == null || messages.get(returnName) == null)
            return "";
        return (String) messages.get(returnName);
    }
}
