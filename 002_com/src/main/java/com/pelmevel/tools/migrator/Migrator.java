package com.pelmevel.tools.migrator;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * One migration task: the class a Task element of the migrator XML names. The task gets its
 * TaskInfo element (its restart information), loads into the database (migrate) or writes the
 * database out (extract), and reports its errors and statistics. See DefaultMigratorImpl.
 */
public interface Migrator {

	/** Loads or changes the data the TaskInfo element describes; marks it Completed when done. */
	public void migrate(YFSContext oEnv, YFCElement eRestartInfo) throws Exception;

	/** Writes the data the TaskInfo element describes out of the database. */
	public void extract(YFSContext oEnv, YFCElement eRestartInfo) throws Exception;

	/** Whether the task of the TaskInfo element has been completed (by an earlier run). */
	public boolean getMigrationStatus(YFCElement eRestartInfo);

	/**
	 * True for a run that extracts the data, false for one that migrates it.
	 */
	public void setExtractionMode(boolean bMode);

	/** The errors of the task, as a MigratorErrors document. */
	public YFCDocument getErrors();

	/** The counts and times of the task, as a MigratorStatistics document. */
	public YFCDocument getStatistics();

	/** The file the task list with its Completed marks is written to after each step. */
	public void setRestartFile(String sRestartFileName);

	/** The task list (root element) that is written to the restart file. */
	public void setTaskXML(YFCElement eTaskXMLElement);
}
