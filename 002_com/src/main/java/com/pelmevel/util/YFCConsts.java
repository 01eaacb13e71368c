package com.pelmevel.util;

/** Names shared by the YFC core classes. */
public interface YFCConsts {
}
