package com.pelmevel.shared.plt;

/**
 * The platform's constants.
 */
public interface PLTConstants {
}
