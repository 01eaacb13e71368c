/*
 * Declares a logging sink with info, debug, warn, error, exception and timing levels. All but
 * timing take either a finished string or a message key with source, type and argument array, and
 * the exception forms also carry a Throwable.
 */
package com.obbenor.woodstock.translator.externalinterfaces;

public interface ILogger { 
	public void log(String pString);
	public void log(String pMessage, String pSource, String pType, Object[] pVals);
	
	public void logDebug(String pString);
	public void logDebug(String pMessage, String pSource, String pType, Object[] pVals);
	
	public void logWarn(String pString);
	public void logWarn(String pMessage, String pSource, String pType, Object[] pVals);
	
	public void logError(String pString);
	public void logError(String pMessage, String pSource, String pType, Object[] pVals);
	
	public void logException(String pString, Throwable pThrowable);
	public void logException(String pMessage, String pSource, String pType, Object[] pVals, Throwable pThrowable);

	public void logTiming(String pString);

	/**
	 * Callers can check this before building costly debug text.
	 */
	public boolean isDebug();
}
