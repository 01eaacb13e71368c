package com.pelmevel.interop.common;

/** Names shared by the API framework's classes. */
public interface YIFJAPILiterals {
}
