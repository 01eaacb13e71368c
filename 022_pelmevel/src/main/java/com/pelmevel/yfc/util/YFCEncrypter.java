package com.pelmevel.yfc.util;

import com.obbenor.woodstock.util.frame.SCIPropertyEncrypter;

/**
 * The plug-in that YFCConfigurator loads from the property yfs.propertyencrypter.class to read
 * "*.encrypted" properties. No implementation ships with the program.
 */
public interface YFCEncrypter extends SCIPropertyEncrypter {
}
