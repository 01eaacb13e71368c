package com.obbenor.woodstock.util.frame.logex;

import org.apache.log4j.ConsoleAppender;

/**
 * The console appender of the frame's logging; its class loader is the one that loaded the
 * log4j classes the frame uses.
 */
public class SCIAppender extends ConsoleAppender {
}
