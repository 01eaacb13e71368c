package com.pelmevel.shared.plt;

/** The platform's error codes. */
public interface PLTErrorCodes extends PLTBaseErrorCodes {
}
