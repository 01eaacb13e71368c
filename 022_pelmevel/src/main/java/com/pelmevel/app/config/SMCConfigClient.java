/*
 * Configures an applet-based console client. It answers the applet's parameter lookups with fixed
 * values plus the process type, context root and about-box text held in its fields. The setters
 * fill those fields, and getParameter and getDocumentBase return them as they stand, so the
 * setters should run first. API requests go through the main form's post to one fixed servlet
 * name. The *_Wrap methods expose the inherited applet state through ConfigClient.
 */
package com.pelmevel.app.config;

import com.pelmevel.ycp.hm.ui.screens.forms.YHMApplet;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMMain;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCCommon;

import java.net.URL;

class SMCConfigClient extends YHMApplet implements ConfigClient {

    static final String MODE = "SMC";

	private static final long serialVersionUID = 1L;

    /**
     * The three strings start empty, so lookups that read them return an empty string rather than
     * null until they are set.
     */
    private String  url         = "";
    private String  processTypeId  = "";
    private String  contextRoot = "";
    private YFCDocument serverVersionXML;

    private String  aboutBoxText;
    private String  clientVersionText;
    
    public SMCConfigClient() {
        super();
    }
    @Override
    public String getaUrl() {
        return url;
    }
    @Override
    public void setaUrl(String url) {
        this.url = url;
    }
    @Override
    public String getProcessTypeId() {
        return processTypeId;
    }
    @Override
    public void setProcessTypeId(String processTypeId) {
        this.processTypeId = processTypeId;
    }
    @Override
    public String getContextRoot() {
        return contextRoot;
    }
    @Override
    public void setContextRoot(String root) {
        this.contextRoot = root;
    }
    @Override
    public YFCDocument getServerVersionXML() {
        return serverVersionXML;
    }
    @Override
    public void setServerVersionXML(YFCDocument serverVersionXML) {
        this.serverVersionXML = serverVersionXML;
    }
    @Override
    public String getAboutBoxText() {
        return aboutBoxText;
    }
    @Override
    public void setAboutBoxText(String aboutBoxText) {
        this.aboutBoxText = aboutBoxText;
    }
    @Override
    public String getClientVersionText() {
        return clientVersionText;
    }
    @Override
    public void setClientVersionText(String clientVersionText) {
        this.clientVersionText = clientVersionText;
    }

    @Override
    public void loadVersionDescriptions(String strVersionDescriptions) {
        getMainForm().loadVersionDescriptions(strVersionDescriptions);
    }
    
    @Override
    public String getParameter(String strParam) {
        // A null key throws NullPointerException here, before any of the constant-first
        // comparisons below are reached.
        if (strParam.equals("type")) return "application/x-java-applet;jpi-version=1.4.2_03";
        if ("Name".equals(strParam)) return "Config";
        if ("Application".equals(strParam)) return "YFSSYS00002";
        if ("ModuleResourceBundles".equals(strParam)) return "smabundle,yscpapibundle,ywmsapibundle";
        if ("ModuleIconJars".equals(strParam)) return "smcfsiconsbe.jar,smcfsicons.jar,scecoreicons.jar";
        if ("VersionDescriptions".equals(strParam)) {
        	// When YFCCommon.isVoid reports no about-box text, it is built from this client
        	// through StandaloneConfigClient and cached in the field, so later lookups reuse it.
        	if (YFCCommon.isVoid(aboutBoxText)) {
        		aboutBoxText = StandaloneConfigClient.buildAboutBoxText(this);
        	}
        	return aboutBoxText;
        }
        if ("ProcessTypeKey".equals(strParam)) {
            return this.processTypeId;
        }
        if ("CallingOrganizationCode".equals(strParam)) {
            return "DEFAULT";
        }
        if ("ContextPath".equals(strParam)) {
            return contextRoot;
        }
        // Any key not matched above yields null.
        return null;
    }
    @Override
    public YFCDocument post(String strApiName, YFCDocument docApiInXml) {
        YHMMain mainForm = getMainForm();
        // Every API name goes to the same servlet class, whatever strApiName is.
        return mainForm.post("com.pelmevel.app.config.YantraConfigServlet", strApiName, docApiInXml);
    }
    @Override
    public YFCFrame getMainForm_Wrap() {
        return getMainForm();
    }
    @Override
    public boolean getErrorDuringLoad_Wrap() {
        return getErrorDuringLoad();
    }
    @Override
    public URL getDocumentBase() {
        // With the default empty url, the URL constructor throws. The exception is caught and
        // logged, and null is returned, so callers must handle a null document base.
        try {
            return new URL(url);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Null being returned.... ");
            return null;
        }
    }
    @Override
    public void setMainMode_Wrap(String env, String userID) {
        // Only env and userID vary here; both boolean flags are always passed as true.
        YHMApplet.setMainMode(true, env, userID, true);
    }
    
    @Override
	public String name() {
		return "System Management Console";
	}
    

}
