/*
 * Accumulates elapsed-time totals for each phase of an install run and prints them as a two-column
 * table on standard output. Each phase has a long counter that starts at zero and an add method
 * that adds one measured duration to it, so a phase run several times reports the sum of all its
 * runs. The getters read single totals. Of the two display methods, displayTimingsTable formats
 * each total as minutes and seconds, and displayTimingsTableRaw prints the same totals unchanged
 * with a "msecs" suffix. Either can be called at any point and shows whatever has been added so
 * far.
 */
package com.obbenor.woodstock.install.utils;

public class TimingContainer {

	/**
	 * Every counter starts at zero and only grows through its add method, so a phase that is never
	 * timed still prints as 0. The display methods label the values as milliseconds, so callers
	 * are expected to pass durations in that unit.
	 */
	private long initTiming = 0;
	private long componentInstallTiming = 0;
	private long factorySetupTiming = 0;
	private long SDITiming = 0;
	private long SIITiming = 0;
	private long compilingWorkflowTiming = 0;
	private long compilingMapsTiming = 0;
	private long addingSchemaTiming = 0;
	private long installingReportsTiming = 0;
	private long installingTemplatesTiming = 0;
	private long installingBusinessRulesTiming = 0;
	private long importTiming = 0;
	private long processConfigTiming = 0;
	private long IXAPITiming = 0;
	private long javadocTiming = 0;
	private long packageExploderTiming = 0;
	private long mysqlSetupTiming = 0;
	private long preInstallTiming = 0;
	private long postInstallTiming = 0;
	private long cleanupTiming = 0;
	private long saveEntryTiming = 0;
	private long packageInstallTiming = 0;
	private long checkSumTiming = 0;
	
	/**
	 * Returns the running total, not the most recent single duration.
	 */
	public long getInitTiming() {
		return initTiming;
	}

	/**
	 * Adds to the existing total instead of replacing it: adding 1500 and then 2500 leaves 4000.
	 * The parameter is a boxed Long, so passing null throws NullPointerException when it is
	 * unboxed. A long sum that passes Long.MAX_VALUE wraps silently to a negative value.
	 */
	public void addInitTiming(Long initTiming) {
		this.initTiming = this.initTiming + initTiming;
	}

	public long getComponentInstallTiming() {
		return componentInstallTiming;
	}

	/**
	 * Works like addInitTiming, including the NullPointerException on a null argument. The counter
	 * is printed as a top-level row, separate from the indented rows below it.
	 */
	public void addComponentInstallTiming(Long componentInstallTiming) {
		this.componentInstallTiming = this.componentInstallTiming + componentInstallTiming;
	}

	public long getFactorySetupTiming() {
		return factorySetupTiming;
	}

	public void addFactorySetupTiming(Long factorySetupTiming) {
		this.factorySetupTiming = this.factorySetupTiming + factorySetupTiming;
	}

	public long getSDITiming() {
		return SDITiming;
	}

	/**
	 * This method and addSIITiming and addIXAPITiming name their parameter timing, but they follow
	 * the same add-to-total rule as the others.
	 */
	public void addSDITiming(Long timing) {
		this.SDITiming = this.SDITiming + timing;
	}
	
	public long getSIITiming() {
		return SIITiming;
	}

	public void addSIITiming(Long timing) {
		this.SIITiming = this.SIITiming + timing;
	}
	
	public long getCompilingWorkflowTiming() {
		return compilingWorkflowTiming;
	}

	public void addCompilingWorkflowTiming(Long compilingWorkflowTiming) {
		this.compilingWorkflowTiming = this.compilingWorkflowTiming + compilingWorkflowTiming;
	}

	public long getCompilingMapsTiming() {
		return compilingMapsTiming;
	}

	public void addCompilingMapsTiming(Long compilingMapsTiming) {
		this.compilingMapsTiming = this.compilingMapsTiming + compilingMapsTiming;
	}

	public long getAddingSchemaTiming() {
		return addingSchemaTiming;
	}

	public void addAddingSchemaTiming(Long addingSchemaTiming) {
		this.addingSchemaTiming = this.addingSchemaTiming + addingSchemaTiming;
	}

	public long getInstallingReportsTiming() {
		return installingReportsTiming;
	}

	public void addInstallingReportsTiming(Long installingReportsTiming) {
		this.installingReportsTiming = this.installingReportsTiming + installingReportsTiming;
	}

	public long getInstallingTemplatesTiming() {
		return installingTemplatesTiming;
	}

	public void addInstallingTemplatesTiming(Long installingTemplatesTiming) {
		this.installingTemplatesTiming = this.installingTemplatesTiming + installingTemplatesTiming;
	}

	public long getInstallingBusinessRulesTiming() {
		return installingBusinessRulesTiming;
	}

	public void addInstallingBusinessRulesTiming(Long installingBusinessRulesTiming) {
		this.installingBusinessRulesTiming = this.installingBusinessRulesTiming + installingBusinessRulesTiming;
	}

	public long getImportTiming() {
		return importTiming;
	}

	/**
	 * Adds to the import total, which is printed as one of the indented rows under Component
	 * install.
	 */
	public void addImportTiming(Long importTiming) {
		this.importTiming = this.importTiming + importTiming;
	}

	public long getProcessConfigTiming() {
		return processConfigTiming;
	}

	public void addProcessConfigTiming(Long processConfigTiming) {
		this.processConfigTiming = this.processConfigTiming + processConfigTiming;
	}

	public long getIXAPITiming() {
		return IXAPITiming;
	}

	public void addIXAPITiming(Long timing) {
		this.IXAPITiming = this.IXAPITiming + timing;
	}

	public long getJavadocTiming() {
		return javadocTiming;
	}

	public void addJavadocTiming(Long javadocTiming) {
		this.javadocTiming = this.javadocTiming + javadocTiming;
	}

	public long getPackageExploderTiming() {
		return packageExploderTiming;
	}

	public void addPackageExploderTiming(Long packageExploderTiming) {
		this.packageExploderTiming = this.packageExploderTiming + packageExploderTiming;
	}

	public long getMysqlSetupTiming() {
		return mysqlSetupTiming;
	}

	public void addMysqlSetupTiming(Long mysqlSetupTiming) {
		this.mysqlSetupTiming = this.mysqlSetupTiming + mysqlSetupTiming;
	}

	public long getPreInstallTiming() {
		return preInstallTiming;
	}

	public void addPreInstallTiming(Long preInstallTiming) {
		this.preInstallTiming = this.preInstallTiming + preInstallTiming;
	}

	public long getPostInstallTiming() {
		return postInstallTiming;
	}

	public void addPostInstallTiming(Long postInstallTiming) {
		this.postInstallTiming = this.postInstallTiming + postInstallTiming;
	}

	public long getCleanupTiming() {
		return cleanupTiming;
	}

	public void addCleanupTiming(Long cleanupTiming) {
		this.cleanupTiming = this.cleanupTiming + cleanupTiming;
	}

	public long getSaveEntryTiming() {
		return saveEntryTiming;
	}

	public void addSaveEntryTiming(Long saveEntryTiming) {
		this.saveEntryTiming = this.saveEntryTiming + saveEntryTiming;
	}
	
	/**
	 * The checksum total is printed in both tables, between Package Exploder and Package install.
	 */
	public void addCheckSumTiming(Long checkSumTiming) {
		this.checkSumTiming = this.checkSumTiming + checkSumTiming;
	}
	
	/**
	 * Prints one row per counter in a fixed order that differs from the field order. Top-level
	 * phases are flush left, and the rows from Factory Setup through Save Entry Task are indented
	 * beneath Component install. Javadoc is printed last at the top level. Nothing is reset, so
	 * calling this twice prints the same totals again, plus anything added between the calls.
	 */
	public void displayTimingsTable() {
		System.out.println("---------------------------------------------");
		System.out.println("Task:                          | Time elapsed:   ");
		System.out.println("------------------------------------------------");
		// Whole minutes come from dividing by 1000 and then by 60, and the leftover seconds from
		// dividing by 1000 and taking the remainder mod 60. For example, 125400 ms becomes 125 s,
		// printed as "2 mins 5 secs". The last 400 ms are dropped by integer division, so any
		// total under 1000 ms prints as 0 mins 0 secs.
		System.out.println("Init tasks:                    | " + (this.initTiming / 1000 / 60) + " mins  " + (this.initTiming / 1000 % 60) + " secs");
		System.out.println("MySQL Setup:                   | " + (this.mysqlSetupTiming / 1000 / 60) + " mins " + (this.mysqlSetupTiming / 1000 % 60) + " secs");
		System.out.println("Package Exploder:              | " + (this.packageExploderTiming / 1000 / 60) + " mins " + (this.packageExploderTiming / 1000 % 60) + " secs");
		System.out.println("Check Sums:                    | " + (this.checkSumTiming / 1000 / 60) + " mins " + (this.checkSumTiming / 1000 % 60) + " secs");		
		System.out.println("Package install:               | " + (this.packageInstallTiming / 1000 / 60) + " mins " + (this.packageInstallTiming / 1000 % 60) + " secs");
		System.out.println("Component install:             | " + (this.componentInstallTiming / 1000 / 60) + " mins " + (this.componentInstallTiming / 1000 % 60) + " secs");
		// The indented rows end with a trailing space after "secs", while some top-level rows do
		// not. This only changes the output text, not the values.
		System.out.println("   Factory Setup:              | " + (this.factorySetupTiming / 1000 / 60) + " mins " + (this.factorySetupTiming / 1000 % 60) + " secs ");
		System.out.println("   SDI Timing:                 | " + (this.SDITiming / 1000 / 60) + " mins " + (this.SDITiming / 1000 % 60) + " secs ");
		System.out.println("   SII Timing:                 | " + (this.SIITiming / 1000 / 60) + " mins " + (this.SIITiming / 1000 % 60) + " secs ");
		System.out.println("   Compiling Workflow:         | " + (this.compilingWorkflowTiming / 1000 / 60) + " mins " + (this.compilingWorkflowTiming / 1000 % 60) + " secs ");
		System.out.println("   Compiling Maps:             | " + (this.compilingMapsTiming / 1000 / 60) + " mins " + (this.compilingMapsTiming / 1000 % 60) + " secs ");
		System.out.println("   Adding Schemas:             | " + (this.addingSchemaTiming / 1000 / 60) + " mins " + (this.addingSchemaTiming / 1000 % 60) + " secs ");
		System.out.println("   Installing Reports:         | " + (this.installingReportsTiming / 1000 / 60) + " mins " + (this.installingReportsTiming / 1000 % 60) + " secs ");
		System.out.println("   Installing Templates:       | " + (this.installingTemplatesTiming / 1000 / 60) + " mins " + (this.installingTemplatesTiming / 1000 % 60) + " secs ");
		System.out.println("   Installing Business Rules:  | " + (this.installingBusinessRulesTiming / 1000 / 60) + " mins " + (this.installingBusinessRulesTiming / 1000 % 60) + " secs ");
		System.out.println("   Import:                     | " + (this.importTiming / 1000 / 60) + " mins " + (this.importTiming / 1000 % 60) + " secs");
		System.out.println("   Process Configs:            | " + (this.processConfigTiming / 1000 / 60) + " mins " + (this.processConfigTiming / 1000 % 60) + " secs ");
		System.out.println("   IXAPI:                      | " + (this.IXAPITiming / 1000 / 60) + " mins " + (this.IXAPITiming / 1000 % 60) + " secs ");
		System.out.println("   Pre-Install Tasks:          | " + (this.preInstallTiming / 1000 / 60) + " mins " + (this.preInstallTiming / 1000 % 60) + " secs ");
		System.out.println("   Post-Install Tasks:         | " + (this.postInstallTiming / 1000 / 60) + " mins " + (this.postInstallTiming / 1000 % 60) + " secs ");
		System.out.println("   Delete Files/Vendor jars:   | " + (this.cleanupTiming / 1000 / 60) + " mins " + (this.cleanupTiming / 1000 % 60) + " secs ");
		System.out.println("   Save Entry Task:            | " + (this.saveEntryTiming / 1000 / 60) + " mins " + (this.saveEntryTiming / 1000 % 60) + " secs ");
		// Javadoc time is printed as a top-level row after the component sub-phases, even though
		// its field and add method are declared among the others.
		System.out.println("Javadoc:                       | " + (this.javadocTiming / 1000 / 60) + " mins " + (this.javadocTiming / 1000 % 60) + " secs ");
		System.out.println("------------------------------------------------");
	}
	
	/**
	 * Uses the same row order and indentation as displayTimingsTable but prints each total exactly
	 * as stored. This keeps the milliseconds that the formatted table drops, for example 125400
	 * instead of "2 mins 5 secs".
	 */
	public void displayTimingsTableRaw() {
		System.out.println("---------------------------------------------");
		System.out.println("Task:                          | Time elapsed:   ");
		System.out.println("------------------------------------------------");
		System.out.println("Init tasks:                    | " + this.initTiming + " msecs");
		System.out.println("MySQL Setup:                   | " + this.mysqlSetupTiming + " msecs");
		System.out.println("Package Exploder:              | " + this.packageExploderTiming + " msecs");	
		System.out.println("Check Sums:                    | " + this.checkSumTiming + " msecs");
		System.out.println("Package install:               | " + this.packageInstallTiming + " msecs");
		System.out.println("Component install:             | " + this.componentInstallTiming + " msecs");
		System.out.println("   Factory Setup:              | " + this.factorySetupTiming + " msecs ");
		System.out.println("   SDI Timing:                 | " + this.SDITiming + " msecs ");
		System.out.println("   SII Timing:                 | " + this.SIITiming + " msecs ");
		System.out.println("   Compiling Workflow:         | " + this.compilingWorkflowTiming + " msecs ");
		System.out.println("   Compiling Maps:             | " + this.compilingMapsTiming + " mecs ");
		System.out.println("   Adding Schemas:             | " + this.addingSchemaTiming + " msecs ");
		System.out.println("   Installing Reports:         | " + this.installingReportsTiming + " msecs ");
		System.out.println("   Installing Templates:       | " + this.installingTemplatesTiming + " msecs ");
		System.out.println("   Installing Business Rules:  | " + this.installingBusinessRulesTiming + " msecs ");
		System.out.println("   Import:                     | " + this.importTiming + " msecs");
		System.out.println("   Process Configs:            | " + this.processConfigTiming  + " msecs ");
		System.out.println("   IXAPI:                      | " + this.IXAPITiming + " msecs ");
		System.out.println("   Pre-Install Tasks:          | " + this.preInstallTiming + " msecs ");
		System.out.println("   Post-Install Tasks:         | " + this.postInstallTiming + " msecs ");
		System.out.println("   Delete Files/Vendor jars:   | " + this.cleanupTiming + " msecs ");
		System.out.println("   Save Entry Task:            | " + this.saveEntryTiming + " msecs ");
		System.out.println("Javadoc:                       | " + this.javadocTiming + " msecs ");
		System.out.println("------------------------------------------------");
	}

	/**
	 * Returns the package install total, which is printed as its own top-level row between Check
	 * Sums and Component install.
	 */
	public long getPackageInstallTiming() {
		return packageInstallTiming;
	}

	/**
	 * Unlike the other add methods, this one takes a primitive long, so a null cannot reach the
	 * sum. A Long passed in by a caller is unboxed at the call site instead.
	 */
	public void addPackageInstallTiming(long packageInstallTiming) {
		this.packageInstallTiming = this.packageInstallTiming + packageInstallTiming;
	}
}
