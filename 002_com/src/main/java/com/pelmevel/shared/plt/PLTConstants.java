package com.pelmevel.shared.plt;

/** Constants shared by the platform's runtime classes. */
public interface PLTConstants {
}
