/*
 * JMX naming shared by the MBeans: ObjectName prefixes under com.ibm.sterling, completed by
 * PLTJMXInitializer with a server id, and the server type strings matched against getServerList
 * results.
 */
package com.ibm.sterling.afc.jmx;

public interface PLTJMXConstants {

	String ROOT_DOMAIN = "com.ibm.sterling";
	String PLT_CUR_SERVER_MBEAN_NAME = ROOT_DOMAIN + ":Type=CurrentServerMBean,name=";
	String PLT_OTHER_SERVER_MBEAN_NAME =   ROOT_DOMAIN + ":Domain=OtherServerMBeanList";
	String PLT_INTGAGENT_SERVER_MBEAN_NAME =   PLT_OTHER_SERVER_MBEAN_NAME +  ",Type=IntegAgentServerList,name=";
	String PLT_APPSERVER_MBEAN_NAME =   PLT_OTHER_SERVER_MBEAN_NAME +  ",Type=AppServerList,name=";

	String INTEG_SERVER_TYPE = "IntegrationAgentServer";
	String CUR_SERVER_TYPE = "MyAgentServer";
	String APP_SERVER_TYPE = "ApplicationServer";
	String CUR_APP_SERVER_TYPE = "MyApplicationServer";

}
