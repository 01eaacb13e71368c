package com.ibm.sterling.afc.fwk.api.modutil;

import com.ibm.sterling.afc.fwk.api.IXapiModuleRepository;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple utilities that can be used for implementing a repository
 */
public class ApiRepositoryUtil {
	
	/**
	 * Builds a module repository from the interfaces that define the API methods and the classes
	 * that implement them.
	 */
	public static IXapiModuleRepository generateRepository(Class<?> apiInterfaces[], Class<?> apiImpls[]){
		return new XapiRepositoryImpl(apiInterfaces, apiImpls);
	}
	
	
	/**
	 * Generate an API module repository from a set of public methods to expose
	 * and a set of classes that have implementations
	 * @param apiInterfaces
	 * @param apiImpls
	 * @return 
	 */
	static LocalApiRepository generate(Class<?> apiInterfaces[], Class<?> apiImpls[]){
		// Method name to interface method; overloads collide and the last one seen wins.
		final Map<String, Method> apiMap = getApiInterfaces(apiInterfaces);
		final List<ExposedApi> implList = new ArrayList<ExposedApi>();
		for ( Class<?> implClass : apiImpls ){
			ApiRepositoryUtil.getStandardApis(apiMap, implClass, implList);
		}
		// Sorted by method name so APIs are registered in a stable order.
		Collections.sort(implList);
		LocalApiRepository repo = new LocalApiRepository();
		for ( ExposedApi api : implList ){
			repo.addApiToMap(api.getName(), api.getInterfaceMethod(), api.getImplClass(), true);
		}
		return repo;
		
	}

	/**
	 * Generate metadata for a set of API interfaces
	 * @param apiInterfaces A set of interfaces to inspect
	 * @return A map of method names to the method for all APIs in the interface
	 */
	static Map<String, Method> getApiInterfaces(Class<?> apiInterfaces[]){
		final Map<String, Method> apiMap = new HashMap<String, Method>();
		for ( Class<?> clazz : apiInterfaces ){
			addApiInterface(clazz, apiMap);
		}
		return Collections.unmodifiableMap(apiMap);
	}
	
	private static void addApiInterface(Class<?> clazz, Map<String, Method>apiMap){
		// getMethods includes inherited public methods, such as those from Object.
		for ( Method m : clazz.getMethods() ){
			apiMap.put(m.getName(), m);
		}
	}
	/**
	 * Collect the public methods of implClass that match an API method
	 * @param apiNames
	 * @param implClass
	 * @param apiList
	 */
	private static void getStandardApis(Map<String, Method> apiNames, 
			Class<?> implClass, 
			Collection<ExposedApi> apiList){
		// Only methods declared on implClass itself are checked, not inherited ones; a match needs
		// the same name and the same parameter types.
		Method methods[] = implClass.getDeclaredMethods();
		for ( int i = 0; i < methods.length; i++ ){
			if ( (methods[i].getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC ){
				Method apiMethod = apiNames.get(methods[i].getName());
				if ( apiMethod != null   &&  isSameSignature(apiMethod, methods[i])){
					apiList.add(new ExposedApi(apiMethod,methods[i],implClass));
				}
			}
		}
	}
	
	private static boolean isSameSignature(Method m1, Method m2 ){
		if ( m1.getName().equals(m2.getName())            &&
				Arrays.equals(m1.getParameterTypes(), m2.getParameterTypes())){
				return true;
		}
		return false;
	}

}
