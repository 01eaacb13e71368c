/*
 * Carries the file settings a screen generator works from: an override flag, bundle, commands,
 * theme and data types map file names, a data type location, a scratch area and a template
 * descriptor. The data types map name is stored as a bare file name, trimmed on every set and
 * copy. When it is read, it is rebuilt into a full path under the runtime directory taken from
 * SearchListScreen. readXml and writeXml are empty, so none of these values survive an XML round
 * trip through this class.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.uieditor.searchlist.codegen.GeneratorScratchArea;
import com.pelmevel.ide.uieditor.searchlist.codegen.GeneratorTemplateDescriptor;

import java.io.File;

import org.w3c.dom.Element;

public class AbstractScreen implements IYDEXMLSerializable {
	private boolean overrideExistingFiles;
	private String bundleFileName;
	private boolean commonFieldsNeeded;
	private String commandsFile;
	private String themeFile;
	private String dataTypesMapFile;
	private String pcaDataTypeLoc;
	/**
	 * Starts as a fresh scratch area, so getScratchArea returns non-null unless a caller sets
	 * null.
	 */
	private GeneratorScratchArea scratchArea = new GeneratorScratchArea();
	private GeneratorTemplateDescriptor templateDescriptor;
	public static final String RCP_SEARCH_LIST_WIZARD = "RCP Search and List Wizard Page";
	public static final String RCP_DETAILS_WIZARD = "RCP Details Wizard Page";
	public static final String RCP_DIALOG_WIZARD = "RCP Dialog Page";
	public static final String JSP_SEARCH_LIST_VIEW = "JSP Search and List View";
	public static final String JSP_DETAILS_VIEW = "JSP Details View";
	public static final String JSP_DIALOG_VIEW = "JSP Dialog View";

	public void setScratchArea(GeneratorScratchArea scratchArea) {
		this.scratchArea = scratchArea;
	}

	public AbstractScreen() {
	}

	/**
	 * Copies six of the settings. commonFieldsNeeded, the scratch area and the template descriptor
	 * are not copied, so the copy keeps its own defaults: false, a new scratch area and no
	 * descriptor.
	 */
	public AbstractScreen(AbstractScreen screenData) {
		this.overrideExistingFiles = screenData.overrideExistingFiles;
		this.bundleFileName = screenData.bundleFileName;
		this.commandsFile = screenData.commandsFile;
		this.themeFile = screenData.themeFile;
		this.dataTypesMapFile = screenData.dataTypesMapFile;
		this.pcaDataTypeLoc = screenData.pcaDataTypeLoc;
		// A source screen with no data types map file leaves the copy's value unset.
		renameDataTypeMapFile();
	}

	// Keeps only the file name part of the data types map file path
	private void renameDataTypeMapFile() {
		// With separator "/", "conf/api/types.xml" becomes "types.xml"; a name without a separator
		// is kept as is.
		if (dataTypesMapFile != null && dataTypesMapFile.indexOf(File.separator) != -1) {
			dataTypesMapFile = dataTypesMapFile.substring(dataTypesMapFile.lastIndexOf(File.separator) + 1);
		}
	}

	public GeneratorScratchArea getScratchArea() {
		return scratchArea;
	}

	public GeneratorTemplateDescriptor getTemplateDescriptor() {
		return templateDescriptor;
	}

	public void setTemplateDescriptor(GeneratorTemplateDescriptor templateDescriptor) {
		this.templateDescriptor = templateDescriptor;
	}

	public boolean isOverrideExistingFiles() {
		return overrideExistingFiles;
	}

	public void setOverrideExistingFiles(boolean overrideExistingFiles) {
		this.overrideExistingFiles = overrideExistingFiles;
	}

	public String getBundleFile() {
		return bundleFileName;
	}

	public void setBundleFileName(String bundleFileName) {
		this.bundleFileName = bundleFileName;
	}

	public String getCommandsFile() {
		return commandsFile;
	}

	public void setCommandsFile(String commandsFile) {
		this.commandsFile = commandsFile;
	}

	public String getPCADataTypeLoc() {
		return pcaDataTypeLoc;
	}

	public void setPCADataTypeLoc(String pcaDataTypeLoc) {
		this.pcaDataTypeLoc = pcaDataTypeLoc;
	}

	/**
	 * Example: runtime "/opt/rt" and stored name "types.xml" give "/opt/rt/template/api/types.xml"
	 * on a "/" system. String.concat throws NullPointerException if the stored name is null, so a
	 * name must be set first.
	 */
	public String getDataTypesMapFile() {
		return SearchListScreen.getSterlingRuntime().concat(File.separator)
				.concat("template").concat(File.separator).concat("api")
				.concat(File.separator).concat(dataTypesMapFile);
	}

	public void setDataTypesMapFile(String dataTypesMapFile) {
		this.dataTypesMapFile = dataTypesMapFile;
		renameDataTypeMapFile();
	}

	public String getThemeFile() {
		return themeFile;
	}

	public void setThemeFile(String themeFile) {
		this.themeFile = themeFile;
	}

	public boolean isCommonFieldsNeeded() {
		return commonFieldsNeeded;
	}

	public void setCommonFieldsNeeded(boolean commonFieldsNeeded) {
		this.commonFieldsNeeded = commonFieldsNeeded;
	}

	@Override
	public void readXml(Element elementToRead, String productType) {
	}

	@Override
	public void writeXml(Element elementToWrite, String productType) {
	}
}
