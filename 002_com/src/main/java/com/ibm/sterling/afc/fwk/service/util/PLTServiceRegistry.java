/*
 * Process-wide registry that keeps, for each class name, the objects registered under it in
 * registration order. registerService appends an object after checking its type, and getServices,
 * getServiceRepo and getService read the lists back. A repo from getServiceRepo re-reads the map
 * on each call, so a repo obtained early still sees later registrations.
 */
package com.ibm.sterling.afc.fwk.service.util;

import com.ibm.sterling.afc.fwk.service.IServiceRepo;
import com.ibm.sterling.afc.fwk.service.IServiceVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PLTServiceRegistry {

  /**
   * Duplicates are kept, so registering the same object twice makes it appear twice.
   */
  private Map<String, List<Object>> serviceMap = new HashMap<String, List<Object>>();

  private static final PLTServiceRegistry instance = new PLTServiceRegistry();

  public static PLTServiceRegistry getInstance() {
    return instance;
  }

  private PLTServiceRegistry() {

  }

  public PLTServiceRegistration registerService(String className, Object impl,
      Dictionary<?, ?> props) {
    if (props != null) {
      throw new UnsupportedOperationException("props MUST be null");
    }

    try {
      // The class name must load and the object must be an instance of it. Both failures, and a
      // null impl, surface as RuntimeException.
      Class<?> clazz = Class.forName(className);
      if (!clazz.isAssignableFrom(impl.getClass())) {
        throw new IllegalArgumentException(
            clazz.getName() + " must be assignable from " + impl.getClass().getName());
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    List<Object> implList = serviceMap.get(className);
    if (implList == null) {
      implList = new ArrayList<Object>();
      serviceMap.put(className, implList);
    }
    implList.add(impl);
    // No registration handle is produced.
    return null;
  }

  public List<Object> getServices(String className) {
    List<Object> implList = serviceMap.get(className);
    if (implList == null) {
      return Collections.emptyList();
    }
    // A read-only view of the live list, or an empty list when nothing was registered under the
    // name.
    return Collections.unmodifiableList(implList);
  }

  @SuppressWarnings("unchecked")
  public <T> IServiceRepo<T> getServiceRepo(final Class<T> clazz) {
    return new IServiceRepo<T>() {

      @Override
      public <R> R scan(IServiceVisitor<T, R> visitor) {
        for (Object o : PLTServiceRegistry.this.getServices(clazz.getName())) {
          T obj = clazz.cast(o);
          R ret = visitor.visit(obj);
          // The first non-null visitor result ends the scan. A null return means no visitor
          // stopped it or nothing is registered.
          if (ret != null) {
            return ret;
          }
        }
        return null;
      }

      @Override
      public Collection<T> getAllServices() {
        return (Collection<T>) PLTServiceRegistry.this.getServices(clazz.getName()); 
      }
    };
  }

  /**
   * Returns the first encountered service of the type. If none, returns null.
   */
  public <T> T getService(Class<T> clazz) {
    
    List<?> services = getServices(clazz.getName());
    if (services.isEmpty()) {
      return null;
    }
    // Index 0 is the earliest registration under this class name.
    return clazz.cast(services.get(0));
  }

  public void returnService(Object o) {
    // nothing
  }
}
