package com.pelmevel.shared.ycp;

/**
 * Data kept on a context for the business-component support of a call.
 */
public class YCPBCDataArea {
}
