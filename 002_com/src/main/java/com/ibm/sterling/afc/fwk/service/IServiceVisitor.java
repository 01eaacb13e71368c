package com.ibm.sterling.afc.fwk.service;

/**
 * Gets each service in turn; a non-null result stops the scan and is returned.
 */
public interface IServiceVisitor<T, R> {
  /**
   * 
   * @param t the service being visited
   * @return non-null value to shortcut (stop scanning).
   */
  public R visit(T t);
}
