/*
 * Holds one named group of the API set configuration: explicit names and regular expressions for
 * APIs, user exits and services, a list of interface classes that bounds which APIs may match, and
 * the names of groups it depends on. ApiSetConfig.parse fills a group through the package-private
 * add methods, and merge folds same-named groups together. The contains methods are then read-only
 * checks. The exception is API pattern matching, which resolves each API name to an interface
 * class name through the IXapiRepository service and caches the result.
 */
package com.ibm.sterling.afc.fwk.api.modutil;

import com.ibm.sterling.afc.fwk.api.IXapi;
import com.ibm.sterling.afc.fwk.api.IXapiMetadata;
import com.ibm.sterling.afc.fwk.api.IXapiRepository;
import com.ibm.sterling.afc.fwk.service.util.PLTServiceRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;

/**
 * A group of APIs
 */public class ApiGroup {

    private final String name;
    private final List<String> dependencies;
    private final ApiSetConfig.ApiFilter filter;
    private final Set<String> apiSet = new HashSet<String>();
    private final List<Pattern> patternList = new ArrayList<Pattern>();
    private final Set<String> ueSet = new HashSet<String>();
    private final List<Pattern> uePatternList = new ArrayList<Pattern>();
    private final Set<String> serviceSet = new HashSet<String>();
    private final List<Pattern> servicePatternList = new ArrayList<Pattern>();

    /**
     * The class list feeds an ApiFilter, which is disabled when the list is empty. The
     * dependencies are copied so that merge can append to them.
     */
    public ApiGroup(String name, List<String> classList, List<String> dependencies){
        this.name = name;
        this.filter = new ApiSetConfig.ApiFilter(classList);
        this.dependencies = new ArrayList<String>(dependencies);
    }

    /**
     * Appends every list and set of the other group into this one. The pattern lists are plain
     * lists, so a pattern present in both groups ends up twice.
     */
    public void merge(ApiGroup other){
        filter.addClasses(other.getClassList());
        this.dependencies.addAll(other.getDependencies());
        this.apiSet.addAll(other.getApiSet());
        this.patternList.addAll(other.getPatternList());
        this.ueSet.addAll(other.getUESet());
        this.uePatternList.addAll(other.getUEPatternList());
        this.serviceSet.addAll(other.getServiceSet());
        this.servicePatternList.addAll(other.getServicePatternList());
    }

    /**
     * With a class filter, an API outside the filter's interfaces is rejected at once, and a
     * filter with no names or patterns lets in every API it covers. Otherwise the API must be
     * named exactly, or a pattern must match the whole interface class name found by getFullName.
     */
    public boolean contains(String apiName){
        if ( filter.isEnabled() ){
            if ( !filter.contains(apiName) ) return false;
            if  ( apiSet.isEmpty() && patternList.isEmpty() ){
                return true;
            }
        }
        if ( apiSet.contains(apiName) ){
            return true;
        }
        String fullName = getFullName(apiName);
        for ( Pattern p: patternList){
            if ( p.matcher(fullName).matches() ){
                return true;
            }
        }

        return false;
    }

    public boolean containsUE(String fullUEName){
        if ( ueSet.contains(fullUEName) ){
            return true;
        }
        // The short name is the text after the last dot: for a.b.OrderDBImpl it is OrderDBImpl. A
        // name with no dot is kept whole, because lastIndexOf gives -1.
        int i = fullUEName.lastIndexOf('.');
        String shortName = fullUEName.substring(i + 1);
        if ( ueSet.contains(shortName) ){
            return true;
        }
        // Patterns are tried against the full name first, then against the short name.
        for ( Pattern p: uePatternList){
            if ( p.matcher(fullUEName).matches() ){
                return true;
            }
        }

        for ( Pattern p: uePatternList){
            if ( p.matcher(shortName).matches() ){
                return true;
            }
        }

        return false;
    }

    /**
     * True when any service name or pattern was configured. ApiSet uses this to tell an unfiltered
     * group from one that simply does not list the service.
     */
    public boolean isServiceFiltered(){
        return !serviceSet.isEmpty() || !servicePatternList.isEmpty();
    }
    public boolean containsService(String serviceName){
        if ( serviceSet.contains(serviceName) ) return true;
        for ( Pattern p : servicePatternList ){
            if ( p.matcher(serviceName).matches() ){
                return true;
            }
        }
        return false;
    }
    /**
     * Cache from API name to resolved class name, shared by concurrent callers of contains.
     */
    private final ConcurrentMap<String, String> fullNameMap = new ConcurrentHashMap<String, String>();

    /**
     * Asks the repository without validation, so APIs outside the set still yield their interface
     * class name. When there is no metadata or no name, the API name itself is used. Two threads
     * may both resolve the same name; putIfAbsent keeps whichever value was stored first.
     */
    private String getFullName(String apiName){
        String fullName = fullNameMap.get(apiName);
        if ( fullName != null ) return fullName;
        IXapiRepository repo= PLTServiceRegistry.getInstance().getService(IXapiRepository.class);
        try {
            IXapi ret = repo.getXapi(apiName, false);
            if ( ret != null){
                IXapiMetadata m = ret.getMetadata();
                if ( m == null){
                    System.out.println("no metadata for this repository and api..."+apiName);
                }
                else    {
                    fullName = ret.getMetadata().getInterfaceClassName();
                }
            }
        } finally {
            PLTServiceRegistry.getInstance().returnService(repo);
        }
        if ( fullName == null ) fullName = apiName;
        fullNameMap.putIfAbsent(apiName, fullName);

        return fullName;

    }


    void addApi(String apiName){
        this.apiSet.add(apiName);
    }


    void addApiPattern(String pattern){
        this.patternList.add(Pattern.compile(pattern));
    }

    public String getName(){
        return this.name;
    }

    public List<String> getDependencies(){
        return this.dependencies;
    }

    private List<String> getClassList(){
        return this.filter.classList;
    }
    private Set<String> getApiSet(){
        return this.apiSet;
    }

    private List<Pattern> getPatternList(){
        return this.patternList;
    }

    void addUE(String ueName){
        this.ueSet.add(ueName);
    }
    void addUEPattern(String pattern){
        this.uePatternList.add(Pattern.compile(pattern));
    }

    private Set<String> getUESet(){
        return this.ueSet;
    }

    private List<Pattern> getUEPatternList(){
        return this.uePatternList;
    }

    void addService(String serviceName){ this.serviceSet.add(serviceName); }
    void addServicePattern(String pattern){ this.servicePatternList.add(Pattern.compile(pattern)); }

    private Set<String> getServiceSet(){ return this.serviceSet; }

    private List<Pattern> getServicePatternList(){ return this.servicePatternList; }


}
