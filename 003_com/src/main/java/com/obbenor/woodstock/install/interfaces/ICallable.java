package com.obbenor.woodstock.install.interfaces;

/**
 * The product tools that the installer loads by name and calls in the same JVM.
 */
public interface ICallable {

	public String decrypt(String cipherText);

	public void setPassphrase(byte[] passPhrase);

	/**
	 * The tool methods keep the tools' own names, capitals included, and take the arguments of
	 * their command lines.
	 */
	public int ServiceDefinition(String[] args);

	public int SIIXMLTool(String[] args);

	public int TemplateDeploymentTool(String[] args) throws Exception;

	public int TemplateDeployer(String[] args) throws Exception;

	public int MakeDb(String[] args) throws Exception;

	public void addWorkflow(String[] args) throws Exception;
}
