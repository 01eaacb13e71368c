/*
 * A typed view over the services registered under one class.
 */
package com.ibm.sterling.afc.fwk.service;

import java.util.Collection;

public interface IServiceRepo<T> {
  public <R> R scan(IServiceVisitor<T, R> visitor);
  public Collection<T> getAllServices();
}
