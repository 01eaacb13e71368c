package com.pelmevel.interop.common;

/**
 * The integration layer's literals.
 */
public interface YIFJAPILiterals {
}
