/*
 * Empty interface in the same package as OrderBeanService.
 */
package com.acme.ws;

public interface OrderBean {
}
