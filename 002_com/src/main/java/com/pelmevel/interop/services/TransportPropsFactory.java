/*
 * Turns a node-type string into a new TransportProperties object of the matching kind and
 * initializes it from the given YIFUILink. Callers share one lazily created instance. The
 * three-argument overload carries a flow name into the two-argument one through the _flowName
 * field. Only the JMS and MSMQ branches use that flow name; the DB, FTP and FILE branches ignore
 * it. An unrecognized type raises InvalidConfigurationException.
 */
package com.pelmevel.interop.services;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.db.DBTransportProperties;
import com.pelmevel.interop.services.ff.FFConfigurationDescriptor;
import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;
import com.pelmevel.interop.services.jms.JMSTransportProperties;
import com.pelmevel.interop.services.msmq.MSMQTransportProperties;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * This transaction properties factory can be used to get Transport properties
 * based on a NodeType. The logic for this factory is straight forward and simply maps
 * a string value called NodeType to a particular TransportProperties instance.
 *  
 *
 */
public class TransportPropsFactory implements YIFJAPILiterals{
	
	private static TransportPropsFactory _instance = null;
	
	private String _flowName = null;
	
	/**
	 * Lazily creates the shared instance while holding the class lock.
	 */
	public static synchronized TransportPropsFactory instance( ){
		if ( null == _instance ){
			_instance = new TransportPropsFactory();
		}
		return _instance;
	}
	

	public synchronized TransportProperties 
		getTransportProps(String nodeType, YIFUILink ui, String flowName) 
			throws InvalidConfigurationException {
		// Stored on the shared instance for this call only; the calls are synchronized, so no
		// other caller and no later two-argument call sees it.
		_flowName = flowName;
		try {
			return getTransportProps( nodeType,ui );
		} finally {
			_flowName = null;
		}
	}

	
	public synchronized TransportProperties 
		getTransportProps(String nodeType, YIFUILink ui) throws InvalidConfigurationException {
		
	    

		// nodeType must be non-null, since equals is called on it. For these plain JMS types, the
		// flow name is applied only when it is not void, and before init is called.
		if (nodeType.equals("WLJMS") || 
				nodeType.equals ("MQJMS") ||
				nodeType.equals ("JMS") || 
				nodeType.equals ("GJMS") || 
				nodeType.equals ("TOPICJMS") ){
		
			JMSTransportProperties txnProps = new JMSTransportProperties();
			if (!YFCCommon.isVoid(_flowName)){
				txnProps.setFlowName(_flowName);
			}
			txnProps.init( ui );
			return txnProps;			
		} else if (nodeType.equals("SWLJMS") ||
				nodeType.equals("SMQJMS") ||
				nodeType.equals("SGJMS")) {
			
            // The S-prefixed JMS types differ from the plain ones only in being flagged
            // request/response before init.
            JMSTransportProperties txnProps = new JMSTransportProperties();
            txnProps.setIsReqResp(true);
            if (!YFCCommon.isVoid(_flowName)){
                txnProps.setFlowName(_flowName);
            }
            txnProps.init( ui );
            return txnProps;			
        } else if (nodeType.equals("DB") || nodeType.equals("DBINFC")) {
            // The DB types never read _flowName, so a flow name passed to the three-argument
            // overload has no effect here.
            DBTransportProperties txnProps = new DBTransportProperties();
            txnProps.init(ui);
            return txnProps;
        } else if (nodeType.equals("MSMQ")){
			MSMQTransportProperties txnProps = new MSMQTransportProperties();
			if (!YFCCommon.isVoid(_flowName)){
				txnProps.setFlowName(_flowName);
			}
			
			txnProps.init(ui);
			return txnProps;			
		} else if (nodeType.equals("FTP") ){
			FTPConfigurationDescriptor.FTPBaseConfig txnProps = null;
			// For FTP, and for FILE below, the UI's receiver flag decides whether receiver or
			// sender settings are built.
			if (Utils.isTrue(ui.getIsReceiver())) {
				txnProps = new FTPConfigurationDescriptor.ReceiverConfig();
			}else {
				txnProps = new FTPConfigurationDescriptor.SenderConfig();
			}				 
			txnProps.init(ui);
			return txnProps;			
		} else if (nodeType.equals("FILE")) {
			FFConfigurationDescriptor.FFConfigBase txnProps = null;
			if (Utils.isTrue(ui.getIsReceiver())){
				txnProps = new FFConfigurationDescriptor.ReceiverConfig();
			}else{
				txnProps = new FFConfigurationDescriptor.SenderConfig();
			}
		         
			txnProps.init(ui);
			return txnProps;			
		}
		// Reached for any node type that none of the branches above matched, and the message
		// includes the rejected value.
		throw new InvalidConfigurationException(
			"Invalid NodeType specified: " + nodeType + "in getTxnProps" );
		        		 
	}
}
