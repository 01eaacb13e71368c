package com.obbenor.security.dv.metadata;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Gives per-application access to the {@link SCRuleMetadataRegistry} used to parse
 * rule elements and look up the resulting {@link SCRuleMetadata}.
 */
public class SCRuleMetadataHelper {
    // map between applications id and related rule metadata registry
    private static HashMap<String, SCRuleMetadataRegistry> registriesMap = new HashMap<String, SCRuleMetadataRegistry>();

    /**
     * Return the {@link SCRuleMetadataRegistry} instance for the given application.
     * @return the related {@link SCRuleMetadataRegistry} instance
     */
    private synchronized static SCRuleMetadataRegistry getRegularExpressionRegistry(String applicationId) {
        // The map is read under the class lock; a miss goes to the synchronized creator, which checks
        // again so each application gets one registry.
        if (registriesMap.containsKey(applicationId))
            return registriesMap.get(applicationId);
        return createRuleMetadataRegistry(applicationId);
    }

    /**
     * Synchronized so that two first calls for one application do not create two registries.
     */
    private synchronized static SCRuleMetadataRegistry createRuleMetadataRegistry(String applicationId) {
        if (registriesMap.containsKey(applicationId))
            return registriesMap.get(applicationId);
        SCRuleMetadataRegistry registry = new SCRuleMetadataRegistry();
        registriesMap.put(applicationId, registry);
        return registry;
    }

    public static SCRuleMetadata parseRuleMetadataElement(Element ruleEl, String applicationId) {
        return getRegularExpressionRegistry(applicationId).parseRuleMetadataElement(ruleEl);
    }

    /**
     * An unknown application gets a new, empty registry instead of null.
     */
    public static ArrayList<SCRuleMetadata> getRuleMetadataList(String applicationId) {
        return getRegularExpressionRegistry(applicationId).getRuleMetadataList();
    }

    public static SCRuleMetadata getRuleMetadata(String id, String applicationId) {
        return getRegularExpressionRegistry(applicationId).getRuleMetadata(id);
    }
}
