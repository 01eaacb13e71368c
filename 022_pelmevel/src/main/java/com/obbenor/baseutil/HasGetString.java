package com.obbenor.baseutil;

/**
 * Marks the values (dates, times, YFC documents and elements) that give their text form through
 * a getString() method.
 */
public interface HasGetString {
}
