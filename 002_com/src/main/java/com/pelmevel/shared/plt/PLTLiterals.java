package com.pelmevel.shared.plt;

/**
 * The platform's literals.
 */
public interface PLTLiterals {
}
