package com.pelmevel.interop.services.jms;

import com.pelmevel.interop.services.ServiceMessage;

/**
 * A message of the JMS transport (the JMS header values it was received with or is to be sent
 * with are the service message's).
 */
public class JMSServiceMessage extends ServiceMessage {
}
