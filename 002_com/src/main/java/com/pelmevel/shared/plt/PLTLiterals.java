package com.pelmevel.shared.plt;

/** Names shared by the platform's runtime classes. */
public interface PLTLiterals {
}
