/*
 * Declares a collector of serviceability details, with start and end markers around calls that log
 * pre-release info, user exits, templates and event info.
 */
package com.pelmevel.integration.adapter;

import com.pelmevel.yfc.dom.YFCDocument;

public interface IServiceabilityInfo {

	public void start();

	public void addPreReleaseInfoToLog(String preReleaseInfo, Integer count);

	public void addUserExitToLog(Object ue, String info);

	public void addTemplateToLog(YFCDocument template, String info);

	public void addEventInfoToLog(Object eventInfo);

	public void end();

}
