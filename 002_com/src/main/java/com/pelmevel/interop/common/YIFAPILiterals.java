package com.pelmevel.interop.common;

/** Names shared by the API flow factories. */
public interface YIFAPILiterals {
}
