package com.pelmevel.yfc.core;

import java.util.Iterator;

/**
 * A set of nodes that can be walked either with a for-each loop or directly as an iterator, as
 * YFCElement.getChildren is used both ways.
 */
public interface YFCIterable<T> extends Iterable<T>, Iterator<T> {
}
