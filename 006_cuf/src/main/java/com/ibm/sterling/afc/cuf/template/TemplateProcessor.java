package com.ibm.sterling.afc.cuf.template;

/**
 * Contract for expanding templates; implementations may throw any Exception, so callers must
 * handle checked failures broadly.
 */
public interface TemplateProcessor
{
	/**
	 * @param templateNamespace
	 * @param templateRoot
	 * @param outputRoot
	 * @param encoding
	 * @param recursive
	 * @param excludeList
	 * @throws Exception
	 */
  public abstract void processTemplate(String templateNamespace, String templateRoot, String outputRoot,
      String encoding, boolean recursive, String excludeList) throws Exception;
}
