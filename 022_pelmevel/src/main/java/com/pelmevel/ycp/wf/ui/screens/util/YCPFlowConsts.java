/*
 * Declares the integer codes that identify flow node types as constants in an interface, so every
 * class that implements or imports it shares one set of values. Each code is distinct: start and
 * end take 1 and 2, and the rest run from 210 to 600, mostly in steps of ten.
 */
package com.pelmevel.ycp.wf.ui.screens.util;

/**
 * Constants used by flow API and UI
 *
 */
public interface YCPFlowConsts {

    //
    // Node types.
    //
    public static final int NODE_TYPE_START = 1;
    public static final int NODE_TYPE_END = 2;
    /**
     * From here on, codes rise in steps of ten, which leaves unused values between neighbours.
     */
    public static final int NODE_TYPE_WEBLOGIC_JMS = 210;
    public static final int NODE_TYPE_MQ_JMS = 220;
    public static final int NODE_TYPE_MSMQ = 230;
    public static final int NODE_TYPE_DB = 240;
    /**
     * 245 breaks the step of ten and sits between 240 and 250; 285 and 335 below follow the same
     * pattern.
     */
    public static final int NODE_TYPE_DB_INFC = 245;
    public static final int NODE_TYPE_SMTP = 250;
    public static final int NODE_TYPE_FTP = 260;
    public static final int NODE_TYPE_FILE_IO = 270;
    public static final int NODE_TYPE_HTTP = 280;
    public static final int NODE_TYPE_HTTP_REST = 285;
    public static final int NODE_TYPE_COM = 290;
    public static final int NODE_TYPE_SWLJMS = 300;
    public static final int NODE_TYPE_SMQJMS = 310;
    public static final int NODE_TYPE_EJB = 320;
    public static final int NODE_TYPE_TRANSLATOR = 330;
    public static final int NODE_TYPE_XSL_TRANSLATOR = 335;
    public static final int NODE_TYPE_API = 340;
    public static final int NODE_TYPE_FLOW_CONDITION = 350;
    public static final int NODE_TYPE_DTE = 360;
    public static final int NODE_TYPE_WM_ACTIVE = 370;
    public static final int NODE_TYPE_WM_ENTERPRISE = 380;
    public static final int NODE_TYPE_TAXWARE = 390;
    public static final int NODE_TYPE_FLOW_ADAPTER = 400;
    public static final int NODE_TYPE_ROUTER = 410;
    public static final int NODE_TYPE_SUB_FLOW = 420;
    public static final int NODE_TYPE_ALERT = 430;
    public static final int NODE_TYPE_FLOW_ACTION = 440;
    public static final int NODE_TYPE_WEB_SERVICE = 450;
    public static final int NODE_TYPE_LOCAL = 460;
    public static final int NODE_TYPE_FLOW = 470;
    public static final int NODE_TYPE_PASSTHROUGH = 480;
    public static final int NODE_TYPE_DEFAULTING = 490;
    public static final int NODE_TYPE_DATA_SECURITY = 500;
    public static final int NODE_TYPE_JASPER_PRINT = 510;
    public static final int NODE_TYPE_GENERIC_JMS = 520;
    public static final int NODE_TYPE_SGJMS = 530;
    /**
     * The API_SEC codes and the API_TEMPLATE codes run consecutively in steps of ten, from 540 to
     * 590.
     */
    public static final int NODE_TYPE_API_SEC_START = 540;
    public static final int NODE_TYPE_API_SEC_END = 550;
    public static final int NODE_TYPE_API_SEC = 560;
    public static final int NODE_TYPE_API_SEC_OUTPUT = 570;
    public static final int NODE_TYPE_API_TEMPLATE = 580;
    public static final int NODE_TYPE_API_TEMPLATE_OUTPUT = 590;
    /**
     * 600 is the highest code; a new node type needs a value not already used here, since the
     * interface itself does not guard against duplicates.
     */
    public static final int NODE_TYPE_JMS_TOPIC = 600;

}
