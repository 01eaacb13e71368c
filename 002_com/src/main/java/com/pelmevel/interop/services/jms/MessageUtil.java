/*
 * Converts between JMS messages and JMSServiceMessage objects, and times JMS calls in
 * milliseconds. Inbound, createServiceMessage copies the standard headers through copyStandardInfo
 * and then the body: text is re-decoded with the configured encoding, and bytes are read in full
 * and unzipped. Outbound, getOutboundMessage and getZippedOutboundMessage create a message from
 * the given session and fill it in a fixed order: headers, body, correlation ID, reply-to.
 * Encoding, message dumping and timer log level are read once when the class loads.
 */
package com.pelmevel.interop.services.jms;

import com.pelmevel.interop.util.StringZipUtil;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

public class MessageUtil {
    /**
     * Boolean.getBoolean reads the JVM system property, so this is true only when
     * yfs.agent.logallmsgs equals "true", ignoring case.
     */
    private static final boolean _bDumpMessage;
    /**
     * Charset name used to decode inbound text bodies; defaults to UTF-8.
     */
    private static final String MESSAGE_ENCODING;
    
    private static final boolean logJmsTimingsAsDebug;
    
    public static boolean isLogJMSTimeAsDebug(){
        return logJmsTimingsAsDebug;
    }
    
    /**
     * A null category falls back to this class's logger; the line goes to debug when
     * log.jms.timer.as.debug is set, otherwise to the timer level.
     */
    public static void logJMSTimer(YFCLogCategory category,String log){
        
           if(category==null){
               category=cat; 
           }
       
        if(logJmsTimingsAsDebug){
            category.debug(log);
        }else{
            category.timer(log);
        }
    }
    
    static {
        _bDumpMessage = Boolean.getBoolean("yfs.agent.logallmsgs");
        MESSAGE_ENCODING = YFCConfigurator.getInstance().getProperty(
                "jms.message.encoding", "UTF-8");
        logJmsTimingsAsDebug = YFCConfigurator.getInstance().getBooleanProperty("log.jms.timer.as.debug",false);
    }

    private static final YFCLogCategory cat = YFCLogCategory.instance(MessageUtil.class);

    public static JMSServiceMessage createServiceMessage(TextMessage from) throws JMSException {
        return createServiceMessage(from, false);
    }

    /**
     * Only DeliveryMode is placed in the properties here, stored as an Integer; the other JMS
     * properties are not copied. A null text body returns the message with headers but no XML
     * data.
     */
    public static JMSServiceMessage createServiceMessage(TextMessage from, boolean setJMSMessageIdAsCorrelationId) throws JMSException {
        JMSServiceMessage to = new JMSServiceMessage();
        copyStandardInfo(from, to, setJMSMessageIdAsCorrelationId);

        Properties props = new Properties();
        props.put("DeliveryMode", Integer.valueOf(from.getJMSDeliveryMode()));
        to.setProperties(props);

         if(from.getText() == null){
            return to;
         }
        // In dump mode the body is parsed as an XML document, the inbound JMSMessageID is added as
        // an attribute on its root element, and the document string becomes the XML data.
        if(_bDumpMessage){
            String input = getEncodedMessage(from);
            String msgId = from.getJMSMessageID();

            YFCDocument aDoc = YFCDocument.getDocumentFor(input);
            aDoc.getDocumentElement().setAttribute("JMSMessageId", msgId);

            to.setXMLData(aDoc.getString());

        }else{
            String input = getEncodedMessage(from);
            to.setXMLData(input);
        }

        return to;
    }

    public static JMSServiceMessage createServiceMessage(BytesMessage from) throws JMSException, IOException{
        return createServiceMessage(from, false);
    }

    /**
     * The body is read in 2048-byte chunks until readBytes returns -1; for example, 5000 bytes
     * arrive as 2048, 2048 and 904. The collected bytes are then unzipped into the XML data, so
     * the body must have been zipped by the sending side.
     */
    public static JMSServiceMessage createServiceMessage(BytesMessage from, boolean setJMSMessageIdAsCorrelationId) throws JMSException, IOException{
        JMSServiceMessage to = new JMSServiceMessage();
        copyStandardInfo(from, to, setJMSMessageIdAsCorrelationId);
        // in case of bytes message, the xmldata will be zipped binary data
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[2048];
        int count = -1;
        while((count=from.readBytes(b))!=-1){
            bos.write(b, 0, count);
        }
        byte[] bytesRead = bos.toByteArray();
        cat.debug("Received byte array of length: "+bytesRead.length);
        to.setXMLData(StringZipUtil.unZipByteStream(new ByteArrayInputStream(bytesRead)));
        return to;
    }

    /**
     * Priority is forced to 0. Headers are copied before copyCorrelationID, so a non-void message
     * id overwrites any MESSAGEID header of the same name.
     */
    public static TextMessage getOutboundMessage(Session session, JMSServiceMessage from) throws JMSException {
        TextMessage to = session.createTextMessage();
        to.setJMSPriority(0);
        copyHeaders(from, to);
        copyXMLData(from, to);
        copyCorrelationID(from, to);
        copyReplyToQ(from, to);
        return to;
    }

    /**
     * Same steps as getOutboundMessage, but the XML data is zipped and written as the bytes body.
     */
    public static BytesMessage getZippedOutboundMessage(Session session, JMSServiceMessage from) throws JMSException, IOException{
        BytesMessage to = session.createBytesMessage();
        to.setJMSPriority(0);
        copyHeaders(from, to);
        copyXMLData(from, to);
        copyCorrelationID(from, to);
        copyReplyToQ(from, to);
        return to;

    }

    /**
     * With the flag set, the inbound JMSMessageID becomes the correlation ID instead of
     * JMSCorrelationID. The service id is taken from the SubFlowName property, the same value as
     * the sub-flow name.
     */
    private static void copyStandardInfo(Message from, JMSServiceMessage to, boolean setJMSMessageIdAsCorrelationId) throws JMSException {
        to.setFlowName(from.getStringProperty("FlowName"));
        to.setSubFlowName(from.getStringProperty("SubFlowName"));

        to.setMessageId(from.getStringProperty("MESSAGEID"));
        if (setJMSMessageIdAsCorrelationId) {
            to.setCorrelationID(from.getJMSMessageID());
        } else {
            to.setCorrelationID(from.getJMSCorrelationID());
        }
        to.setPriority(from.getJMSPriority());
        to.setExpiration(from.getJMSExpiration());
        to.setServiceId(from.getStringProperty("SubFlowName"));
        to.setJMSReplyTo(from.getJMSReplyTo());
        if (cat.isVerboseEnabled()) {
            cat.verbose("FlowName property of inbound message is:" + from.getStringProperty("FlowName"));
            cat.verbose("SubFlowName property of inbound message is:" + from.getStringProperty("SubFlowName"));
            cat.verbose("MESSAGEID property of inbound message is:" + from.getStringProperty("MESSAGEID"));
            cat.verbose("JMSReplyTo property of inbound message is:" + from.getJMSReplyTo());
            cat.verbose("JMSCorrelationID property of inbound message is:" + from.getJMSCorrelationID());
            cat.verbose("JMSMessageID property of inbound message is:" + from.getJMSMessageID());
        }
    }

    /**
     * Every property of the JMS message is read as a string and stored in the service message's
     * properties, which are created if absent; entries with the same names are overwritten.
     */
    public static void copyHeaders(Message from, JMSServiceMessage to) throws JMSException {
        Enumeration e = from.getPropertyNames();
        Properties props = to.getProperties();
        if (props == null) {
            props = new Properties();
        }
        String name;
        while (e.hasMoreElements()) {
            name = (String) e.nextElement();
            if (from != null) {
                props.setProperty(name, from.getStringProperty(name));
            }
            if (cat.isVerboseEnabled()) {
                cat.verbose("Setting header property with name :" + name + " and value: " + props.getProperty(name) + " on  "
                        + "JMSServiceMessage " );
            }
        }
        to.setProperties(props);
    }

    /**
     * Does nothing when there are no properties. Each key is cast to String and each value is set
     * as a string property on the outbound message.
     */
    private static void copyHeaders(JMSServiceMessage from, Message to) throws JMSException {
        if (null == from.getProperties()) {
            return;
        }
        Properties props = from.getProperties();
        Enumeration e = props.keys();
        String name;
        while (e.hasMoreElements()) {
            name = (String) e.nextElement();
            to.setStringProperty(name, props.getProperty(name));
            if (cat.isVerboseEnabled()) {
                cat.verbose("Setting header property with name :" + name + " and value: " + props.getProperty(name) + " on outbound message "
                        );
            }
        }
    }

    /**
     * For example, with a void correlation ID and message id "M1", both MESSAGEID and
     * JMSCorrelationID become "M1".
     */
    private static void copyCorrelationID(JMSServiceMessage from, Message to) throws JMSException {

        if (!YFCCommon.isVoid(from.getMessageId())) {
            to.setStringProperty("MESSAGEID", from.getMessageId());
        }
        if (!YFCCommon.isVoid(from.getCorrelationID())) {
            to.setJMSCorrelationID(from.getCorrelationID());
        } else {
            to.setJMSCorrelationID(from.getMessageId());
        }
    }

    private static void copyXMLData(JMSServiceMessage from, TextMessage to) throws JMSException {
        to.setText(from.getXMLData());
    }

    /**
     * Debug output compares the uncompressed and zipped sizes in bytes.
     */
    private static void copyXMLData(JMSServiceMessage from, BytesMessage to) throws JMSException, IOException{
        String xmlData = from.getXMLData();
        byte[] zippedData = StringZipUtil.zipString(xmlData);
        to.writeBytes(zippedData);
        if(YFCLogUtil.isDebugEnabled()){
            cat.debug("Byte Size of xml data is : "+ xmlData.getBytes().length);
            cat.debug("Byte Size of compressed output is : "+ zippedData.length);
        }
    }

    private static void copyReplyToQ(JMSServiceMessage from, Message to) throws JMSException {
        to.setJMSReplyTo(from.getJMSReplyTo());
    }

    /**
     * The text is encoded with the platform default charset and decoded with MESSAGE_ENCODING; if
     * decoding throws, for example on an unknown charset name, the original text is used
     * unchanged.
     */
    private static String getEncodedMessage(TextMessage from) throws JMSException {
      byte[] bytes = from.getText().getBytes();
      String input = null;
      try {
          input = new String(bytes, MESSAGE_ENCODING);
      } catch (Exception e) {
          cat.warn("Exception while encoding the string with " + MESSAGE_ENCODING);
          input = from.getText();
      }
      return input;
    }

    public static long starTimer(){
       return System.currentTimeMillis();
    }

    /**
     * Elapsed wall-clock milliseconds since a value returned by starTimer.
     */
    public static long endTimer(long startTime){
        return System.currentTimeMillis() - startTime;
    }

}
