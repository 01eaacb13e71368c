/*
 * Parses API set configuration documents into ApiGroup objects, merges the groups from many
 * documents or module configs, and builds an IApiSet for a named group on request. Each ApiGroup
 * element yields one group with its Class and Depends lists and its Include, UEInclude and
 * ServiceInclude entries. getApiSet places all groups in a keyed digraph, with edges from each
 * group to the names it depends on, asks the graph for the groups under the requested name, and
 * wraps them in an ApiSet that accepts a name when any of its groups does. Each call builds a new
 * set; nothing is cached here.
 */
package com.ibm.sterling.afc.fwk.api.modutil;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.afc.fwk.api.IApiSet;
import com.ibm.sterling.afc.fwk.service.IServiceRepo;
import com.pelmevel.ycp.solver.PLTDataMapper;
import com.pelmevel.ycp.solver.PLTKeyedDigraph;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiSetConfig
    implements IApiSetModuleConfig, IApiSetConfig {

    private static final YFCLogCategory cat = YFCLogCategory.instance(ApiSetConfig.class);

    /**
     * Copy-on-write so that merge can append groups while other threads read the list.
     */
    private final List<ApiGroup> groupList;

    /**
     * Limits a group to the methods declared by a list of interface classes. A class name of *
     * lets through every API.
     */
    static class ApiFilter {
        final List<String> classList;

        ApiFilter(List<String> classList) {
            this.classList = new ArrayList<String>(classList);
        }

        /**
         * Clearing the cached set makes the next contains call reload the classes, including the
         * new ones.
         */
        public void addClasses(List<String> classList) {
            this.classList.addAll(classList);
            apiSet = null;
        }

        public boolean isEnabled() {
            return !classList.isEmpty();
        }

        private boolean isEverything = false;

        private Set<String> apiSet = null;

        /**
         * On the first call, the classes are loaded under the lock and their method names cached.
         * A class that cannot be found surfaces as a YFCException on that call. For a list [X, *],
         * X is loaded, then the * ends the loop, so every API passes.
         */
        public boolean contains(String apiName) {
            synchronized (this) {
                if (apiSet == null) {
                    apiSet = new HashSet<String>();
                    final Class<?>[] arr = new Class[classList.size()];
                    int i = 0;
                    try {
                        for (i = 0; i < classList.size(); i++) {
                            final String className = classList.get(i);
                            if ("*".equals(className)) {
                                isEverything = true;
                                break;
                            } else {
                                arr[i] = Class.forName(className);
                            }
                        }
                    } catch (ClassNotFoundException e) {
                        throw new YFCException(e);
                    }
                    if (!isEverything) {
                        apiSet.addAll(ApiRepositoryUtil.getApiInterfaces(arr).keySet());
                    }
                }
            }
            return isEverything || apiSet.contains(apiName);
        }
    }

    /**
     * Receives a group name with every group parsed under that name, and returns a single group
     * holding their union. An empty input means the name was referenced but never configured.
     */
    private static class ApiGroupMerger
        implements PLTDataMapper<String, List<ApiGroup>, List<ApiGroup>> {

        @Override
        public List<ApiGroup> map(String name, List<ApiGroup> input) {
            if (input.isEmpty()) {
                throw new IllegalStateException("No configuration found for ApiGroup " + name);
            }
            final List<String> empty = Collections.emptyList();
            // Starting from a fresh group with empty lists leaves the parsed groups unchanged,
            // since merge copies everything into the new one.
            final ApiGroup first = new ApiGroup(input.get(0).getName(), empty, empty);
            for (ApiGroup group : input) {
                first.merge(group);
            }
            return Collections.singletonList(first);
        }
    }

    private static class ApiSet
        implements IApiSet {

        private final List<ApiGroup> groupList;

        private ApiSet(List<ApiGroup> groupList) {
            this.groupList = groupList;
        }

        @Override
        public boolean contains(String apiName) {
            for (ApiGroup group : groupList) {
                if (group.contains(apiName)) return true;
            }
            return false;
        }

        @Override
        public boolean containsUE(String fqnUE) {
            for (ApiGroup group : groupList) {
                if (group.containsUE(fqnUE)) return true;
            }
            return false;
        }

        /**
         * A service is exposed when some group lists it. When no group in the set configures any
         * service filter, every service is exposed; otherwise unlisted services are not.
         */
        @Override
        public boolean containsService(String flowName) {
            boolean containsFilter = false;
            for (ApiGroup group : groupList) {
                containsFilter |= group.isServiceFiltered();
                if (group.containsService(flowName)) return true;
            }
            return !containsFilter;
        }
    }

    public static ApiSetConfig emptyConfig() {
        return new ApiSetConfig(new ArrayList<ApiGroup>());
    }

    /**
     * A missing Name fails the parse. The *MODULE* placeholder in a Class list is replaced by the
     * given module interface class name; with a null class it is left as is.
     */
    public static ApiSetConfig parse(Class<?> apiInterfaceClass, YFCDocument doc) {
        final List<ApiGroup> groupList = new ArrayList<ApiGroup>();
        for (YFCElement groupElem : doc.getDocumentElement().getChildren("ApiGroup")) {
            final String name = groupElem.getAttribute("Name");
            if (name == null) {
                throw new IllegalArgumentException("Name is required for ApiGroup");
            }

            List<String> classList = getListFromAttribute(groupElem, "Class");
            if ( apiInterfaceClass != null ){
                for ( int i = 0 ; i< classList.size(); i++ ){
                    if ( "*MODULE*".equals(classList.get(i))){
                        classList.set(i, apiInterfaceClass.getName());
                    }
                }
            }
            List<String> depList = getListFromAttribute(groupElem, "Depends");
            final ApiGroup group = new ApiGroup(name, classList, depList);
            // An Include may carry both Name and Pattern, in which case both are added.
            for (YFCElement inclElem : groupElem.getChildren("Include")) {
                if ( inclElem.hasAttribute("Name")){
                    group.addApi(inclElem.getAttribute("Name"));
                }
                if ( inclElem.hasAttribute("Pattern")){
                    group.addApiPattern(inclElem.getAttribute("Pattern"));
                }
            }

            for (YFCElement inclElem : groupElem.getChildren("UEInclude")) {
                if ( inclElem.hasAttribute("Name")){
                    group.addUE(inclElem.getAttribute("Name"));
                }
                if ( inclElem.hasAttribute("Pattern")){
                    group.addUEPattern(inclElem.getAttribute("Pattern"));
                }
            }

            for (YFCElement inclElem : groupElem.getChildren("ServiceInclude")) {
                if ( inclElem.hasAttribute("Name")){
                    group.addService(inclElem.getAttribute("Name"));
                }
                if ( inclElem.hasAttribute("Pattern")){
                    group.addServicePattern(inclElem.getAttribute("Pattern"));
                }
            }

            groupList.add(group);
        }

        return new ApiSetConfig(groupList);
    }

    /**
     * Splits the attribute on commas and spaces, dropping repeats and keeping the order of first
     * appearance. For example, "A, B,A" gives [A, B], and a missing attribute gives an empty list.
     */
    private static List<String> getListFromAttribute(YFCElement groupElem, String attrName) {
        final String deps = groupElem.getAttribute(attrName, "");
        final StringTokenizer depTkr = new StringTokenizer(deps, ", ");
        final List<String> depList = new ArrayList<String>();
        while (depTkr.hasMoreTokens()) {
            final String dep = depTkr.nextToken();
            if (!depList.contains(dep)) {
                depList.add(dep);
            }
        }
        return depList;
    }

    private ApiSetConfig(List<ApiGroup> groupList) {
        this.groupList = new CopyOnWriteArrayList<ApiGroup>(groupList);
    }

    @Override
    public List<ApiGroup> getGroupList() {
        return groupList;
    }

    /**
     * Appends the other config's groups. Groups with the same name are kept apart here and only
     * joined by ApiGroupMerger when a set is loaded.
     */
    public void merge(IApiSetModuleConfig cfg) {
        groupList.addAll(cfg.getGroupList());
    }

    @Override
    public IApiSet getApiSet(String name) {
        return loadApiSet(name);
    }

    /**
     * The local groupList shadows the field and holds the merged groups for the requested name. A
     * null result means the name is unknown, and the error lists the names that were available.
     */
    private IApiSet loadApiSet(String name) {
        final PLTKeyedDigraph<String, ApiGroup> graph = new PLTKeyedDigraph<String, ApiGroup>();
        for (ApiGroup group : groupList) {
            graph.addNode(group.getName(), group);
            for (String dep : group.getDependencies()) {
                graph.addDependency(group.getName(), dep);
            }
        }
        final List<ApiGroup> groupList = graph.getValuesFromKey(name, false, new ApiGroupMerger());
        if (groupList == null) {
            throw new IllegalArgumentException("Unable to find api set: " + name
                + " (available:" + graph.getKeys() + ")");
        }
        return new ApiSet(groupList);
    }

    /**
     * URLs are loaded in order. The first failure stops the load and is rethrown as a YFCException
     * carrying the URL as an attribute.
     */
    public static IApiSetModuleConfig parseAll(Class<?> apiClass, Collection<URL> apiSetConfig) {
        ApiSetConfig cfg = ApiSetConfig.emptyConfig();
        for (URL url : apiSetConfig) {
            try {
                cat.verbose("Loading configuration from " + url);
                IApiSetModuleConfig groups = ApiSetConfig.parse(apiClass, YFCDocument.parse(url.openStream()));
                cfg.merge(groups);
            } catch (Exception e) {
                YFCException ex = new YFCException(e);
                ex.setAttribute("URL", url.toString());
                throw ex;
            }
        }
        return cfg;
    }

    /**
     * Combines the configs of every module registered in the service repository into one.
     */
    public static IApiSetConfig getRepositoryConfig(IServiceRepo<IApiSetModuleConfig> repo) {
        ApiSetConfig ret = ApiSetConfig.emptyConfig();
        for (IApiSetModuleConfig cfg : repo.getAllServices()) {
            ret.merge(cfg);
        }
        return ret;
    }
}
