/*
 * Ant task that writes META-INF/jboss-deployment-structure.xml under outputDir, but only when
 * appserver is "jboss" and jboss6 is "true"; with any other values execute does nothing. The
 * document excludes the same eight modules for the top-level deployment and for each
 * sub-deployment. There is one sub-deployment per WAR name, taken from warFiles or else from
 * packageName. Unlike the EJB descriptor task, this task overwrites an existing file.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.File;
import java.io.FileWriter;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class JBossDeploymentStructureGenerator extends Task {

	private String appserver;
	private String outputDir;
	private String jboss6;
	private String warFiles;
	private String packageName;
	
	public void execute() throws BuildException {
		// Both checks are exact and case-sensitive; unset fields are null and simply fail the
		// comparison.
		if (("jboss".equals(getAppserver()) && "true".equals(getJboss6()))) {
			String warFiles  = getWarFiles();
			// A blank value, or one starting with "$" as an unresolved ${...} property reference
			// would, falls back to packageName; if that is null too, no sub-deployments are
			// written.
			if (YFCCommon.isStringVoid(warFiles) || warFiles.startsWith("$")) {
				warFiles = getPackageName();
			}
			YFCDocument doc = YFCDocument.createDocument("jboss-deployment-structure");
			YFCElement deploymentElement = doc.getDocumentElement().createChild("deployment");
			// These eight modules are repeated for each sub-deployment below, so both lists must
			// be edited together to stay the same.
			YFCElement exclusionsElement = deploymentElement.createChild("exclusions");
			exclusionsElement.createChild("module").setAttribute("name", "org.apache.log4j");
			exclusionsElement.createChild("module").setAttribute("name", "org.jboss.log4j");
			exclusionsElement.createChild("module").setAttribute("name", "org.jboss.log4j.logmanager");
			exclusionsElement.createChild("module").setAttribute("name", "org.jboss.logmanager");
			exclusionsElement.createChild("module").setAttribute("name", "org.jboss.logging");
			exclusionsElement.createChild("module").setAttribute("name", "org.slf4j");
			exclusionsElement.createChild("module").setAttribute("name", "org.jboss.logging.jul-to-slf4j-stub");
			exclusionsElement.createChild("module").setAttribute("name", "org.javassist");
			if (warFiles != null) {
				// Names are split on commas and not trimmed, so "app,web" gives app.war and
				// web.war, while "app, web" gives " web.war" with a leading space.
				String[] wars = warFiles.split(",");
				for (int i=0;i<wars.length;i++) {
					String warFileName = wars[i]+".war";
					// Each sub-deployment is a child of the root, beside deployment, and is named
					// after its WAR file.
					YFCElement subdeploymentElement = doc.getDocumentElement().createChild("sub-deployment");
					subdeploymentElement.setAttribute("name", warFileName);
					YFCElement subExclusionsElement = subdeploymentElement.createChild("exclusions");
					subExclusionsElement.createChild("module").setAttribute("name", "org.apache.log4j");
					subExclusionsElement.createChild("module").setAttribute("name", "org.jboss.log4j");
					subExclusionsElement.createChild("module").setAttribute("name", "org.jboss.log4j.logmanager");
					subExclusionsElement.createChild("module").setAttribute("name", "org.jboss.logmanager");
					subExclusionsElement.createChild("module").setAttribute("name", "org.jboss.logging");
					subExclusionsElement.createChild("module").setAttribute("name", "org.slf4j");
					subExclusionsElement.createChild("module").setAttribute("name", "org.jboss.logging.jul-to-slf4j-stub");
					subExclusionsElement.createChild("module").setAttribute("name", "org.javassist");
				}
			}
			// The META-INF directory must already exist. Write failures stop the build with a
			// BuildException.
			try {
				// With outputDir "/build" this path is
				// "/build/META-INF/jboss-deployment-structure.xml".
				String deployemtnStructureXmlPath = getOutputDir() + File.separator + "META-INF" + File.separator +"jboss-deployment-structure.xml"; 
				// FileWriter replaces any existing file, so each qualifying run rewrites the
				// descriptor.
				FileWriter deploymentStructureXmlWriter = new FileWriter(new File(deployemtnStructureXmlPath));
				deploymentStructureXmlWriter.write(doc.toString());
				deploymentStructureXmlWriter.flush();
				deploymentStructureXmlWriter.close();				
			}
			catch (Exception e) {
				throw new BuildException("Could not write jboss-deployment-structure.xml", e);
			}
		}
	}
	
	/**
	 * @param appserver
	 *            the appserver to set
	 */
	public void setAppserver(String appserver) {
		this.appserver = appserver;
	}
	/**
	 * @return the appserver
	 */
	public String getAppserver() {
		return appserver;
	}
	
	/**
	 * @param outputDir
	 *            the outputDir to set
	 */
	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}

	/**
	 * @return the outputDir
	 */
	public String getOutputDir() {
		return outputDir;
	}
	
	/**
	 * @param jboss6
	 *            the jboss6 to set
	 */
	public void setJboss6(String jboss6) {
		this.jboss6 = jboss6;
	}
	
	public String getWarFiles() {
		return warFiles;
	}
	public void setWarFiles(String warFiles) {
		this.warFiles = warFiles;
	}

	/**
	 * @return the jboss6
	 */
	public String getJboss6() {
		return jboss6;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
