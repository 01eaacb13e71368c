/*
 * Appends each statistic object as one comma-separated line to a CSV file in the directory named
 * by the "plt.statistics.directory" property. The file name joins the server's Name and Id
 * attributes with the local host name. The class refuses to initialize when that directory is not
 * configured, so the plugin cannot be used without it.
 */
package com.pelmevel.ycp.statistics;

import com.pelmevel.ycp.sys.admin.YantraServer;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.interfaces.IStatisticObject;
import com.pelmevel.yfc.statistics.interfaces.PLTStatisticsConsumer;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;

public class YCPStatisticsCSVSamplePlugin implements PLTStatisticsConsumer {

    private static final YFCLogCategory cat = YFCLogCategory.instance(YCPStatisticsCSVSamplePlugin.class);
 
	private static final String statDir = YFCConfigurator.getInstance().getProperty("plt.statistics.directory");
	
	// The statistics directory must be configured for this plugin to load
	static {
		// Throwing here makes class initialization fail, so the first use of the class raises
		// ExceptionInInitializerError.
		if (YFCCommon.isStringVoid(statDir))
			throw new ExceptionInInitializerError();
	}
	
	
	@Override
    public void consumeStatistics(Collection<IStatisticObject> statCol) {
		for (IStatisticObject statObj : statCol) {
			YFCDocument aDoc = YFCDocument.getDocumentFor(YantraServer.getInstance().getServerDetails());
			String serverName = aDoc.getDocumentElement().getAttribute("Name");
			String serverId = aDoc.getDocumentElement().getAttribute("Id");
			// For example, Name "AppSrv", Id "1" and host "node7" give "AppSrv1node7", written to
			// statDir/AppSrv1node7.csv. If the host lookup fails, the host part is empty.
			String statFileName = serverName + serverId + getHostName();
			try {
				File statFile = new File(statDir + File.separator + statFileName + ".csv");
				synchronized(statFile) {
					// Append mode keeps earlier records, and each object gets its own
					// open-write-close cycle.
					FileWriter fw = new FileWriter(statFile, true);
					fw.append(getStatisticsRecord(statObj));
					fw.close();
			    }
			} catch (IOException e) {
			  // A write failure is only logged, and the loop goes on to the next object.
			  cat.error(e);
			}
		}
	}

	/**
	 * Nine fields in a fixed order: host, server name, server id, context, service type, service
	 * name, stat name, value, creation time. Values are neither quoted nor escaped.
	 */
	private String getStatisticsRecord(IStatisticObject statObj) {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(statObj.getHostName() + ",");
		strBuf.append(statObj.getServerName() + ",");
		strBuf.append(statObj.getServerId() + ",");
		strBuf.append(statObj.getContextName() + ",");
		strBuf.append(statObj.getServiceType() + ",");
		strBuf.append(statObj.getServiceName() + ",");
		strBuf.append(statObj.getStatName() + ",");
		strBuf.append(statObj.getStatValue() + ",");
		strBuf.append(statObj.getCreationTime() + "\n");
		return strBuf.toString();
	}

	/**
	 * Returns an empty string when the local host cannot be resolved.
	 */
	private static String getHostName() {
		try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
        	return "";
        }
    }
}
