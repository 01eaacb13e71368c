package com.pelmevel.yfc.dblayer;

/**
 * Base class of the entity homes (the table access of one entity). This holds what the classes
 * in the build call on it, nothing yet; the entity layer adds the rest.
 */
public abstract class YFCEntityDBHome {
}
