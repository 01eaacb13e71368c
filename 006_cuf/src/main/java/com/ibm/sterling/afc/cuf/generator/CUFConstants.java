/*
 * Shared string constants: file suffixes and XML element and attribute names for extensibility
 * files and the ExtnMetaData.xml file, plus the two generation mode values.
 */
package com.ibm.sterling.afc.cuf.generator;

public interface CUFConstants {
	
	/**
	 * Suffix of a metadata mashup file name.
	 */
	public static final String CUFMETADATA_MASHUP = "_cufmetadata_mashups.xml";
	
	/**
	 * The two values a generation mode string can take.
	 */
	public static final String GENERATION_MODE_EXTENSIBILITY = "extensibility";
	public static final String GENERATION_MODE_NORMAL = "normal";
	
	/**
	 * Every suffix below in this group ends with "_EXTENSION.xml". A name check against this
	 * general suffix therefore also matches screen-base and display extension files unless those
	 * are tested first.
	 */
	public static final String EXTENSIBILITY_FILE_EXTENSION = "_EXTENSION.xml";
	public static final String EXTENSIBILITY_SCREENBASE_EXTENSION = "_SCREENBASE_EXTENSION.xml";
	public static final String EXTENSIBILITY_DISPLAY_EXTENSION = "Display_EXTENSION.xml";
	/**
	 * Root element name, the two extension element names, and attributes naming the extension
	 * class, its package and the screen it extends.
	 */
	public static final String EXTENSIBILITY_FILE_ROOT_ELEMENT = "MetaData";
	public static final String EXTENSIBILITY_FILE_SCREEN_EXTENSION_ELEMENT = "ScreenExtension";
	public static final String EXTENSIBILITY_FILE_DISPLAYSCREEN_EXTENSION_ELEMENT = "ScreenDisplayExtension";
	public static final String EXTENSIBILITY_FILE_EXTN_CLASS_NAME_ATTR = "extnClassName";
	public static final String EXTENSIBILITY_FILE_EXTN_PACKAGE_ATTR = "extnPackage";
	public static final String EXTENSIBILITY_FILE_ORIGINAL_SCREEN = "originalScreen";	
	

	/**
	 * File name and tag names for extension metadata: Extensions and Identifier (with an id
	 * attribute), and UIExtns holding UIExtn entries with appScreen, extnScreen and type
	 * attributes.
	 */
	public static final String EXTN_METADATA_FILE_NAME = "ExtnMetaData.xml";
	public static final String EXTN_METADATA_FILE_EXTENSIONS_ELEMENT = "Extensions";
	public static final String EXTN_METADATA_FILE_IDENTIFIER_ELEMENT = "Identifier";
	public static final String EXTN_METADATA_FILE_IDENTIFIER_ID_ATTR = "id";
	public static final String EXTN_METADATA_FILE_UIEXTNS_ELEMENT = "UIExtns";
	public static final String EXTN_METADATA_FILE_UIEXTN_ELEMENT = "UIExtn";
	public static final String EXTN_METADATA_FILE_UIEXTN_APPSCREEN_ATTR = "appScreen";
	public static final String EXTN_METADATA_FILE_UIEXTN_EXTNSCREEN_ATTR = "extnScreen";
	public static final String EXTN_METADATA_FILE_UIEXTN_TYPE_ATTR = "type";
	public static final String EXTN_METADATA_FILE_UIEXTN_DIFFERENTIAL = "differential";
}
