package com.obbenor.woodstock.install.utils;

import java.io.File;

/**
 * The directories of a service package whose entries the module loader installs, each given as
 * the start of an entry's path below the package's directory.
 */
public interface IInstallC {

	// EJB jars, installed into PROG_DIR
	public static final String EJB_DIR_PATRN = "ejb" + File.separator;
	// files, installed below HOME_DIR by their path below this directory
	public static final String FILES_DIR_PATRN = "files" + File.separator;
	// UI language properties, installed into PROP_DIR/lang
	public static final String UI_LANG_PROPS_DIR_PATRN = "langprops" + File.separator;
	// service definitions, installed into SVC_DIR
	public static final String SERVICE_DEFS_DIR_PATRN = "servicedefs" + File.separator;
	// templates, installed into HOME_DIR/templates
	public static final String TEMPLATES_DIR_PATRN = "templates" + File.separator;
	// files for HOME_DIR by app server type (si/<type>/...)
	public static final String SI_DIR_PATRN = "si" + File.separator;
	// files for APP_SPEC_DIR by app server type (appserver/<type>/...)
	public static final String APPSERVER_DIR_PATRN = "appserver" + File.separator;
	// files for INTEGRATED_APP_SPEC_DIR by integrated app server type
	public static final String INTEGRATED_APPSERVER_DIR_PATRN = "integrated_appserver" + File.separator;
	// exploded web archives, installed into PROG_DIR
	public static final String EXP_WAR_DIR_PATRN = "expwar" + File.separator;
}
