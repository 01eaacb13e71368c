package com.pelmevel.app.config;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.YFCFrame;

/**
 * A desktop client of the configuration servlet started by StandaloneConfigClient: the applet it
 * stands on, given its parameters, server address and versions by the starter.
 */
public interface ConfigClient {
	String name();

	String getParameter(String name);

	void showMenu();

	String getaUrl();

	void setaUrl(String url);

	String getProcessTypeId();

	void setProcessTypeId(String processTypeId);

	String getContextRoot();

	void setContextRoot(String root);

	YFCDocument getServerVersionXML();

	void setServerVersionXML(YFCDocument serverVersionXML);

	String getAboutBoxText();

	void setAboutBoxText(String aboutBoxText);

	String getClientVersionText();

	void setClientVersionText(String clientVersionText);

	void loadVersionDescriptions(String versionDescriptions);

	YFCDocument post(String apiName, YFCDocument input);

	YFCFrame getMainForm_Wrap();

	boolean getErrorDuringLoad_Wrap();

	void setMainMode_Wrap(String user, String password);
}
