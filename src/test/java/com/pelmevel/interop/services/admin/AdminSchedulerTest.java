/*
 * Starts one JMS receiver on a loopback ActiveMQ broker, registers it as server integ1 and drives
 * it through YSYSAdminManager. On Suspend, a message sent to ORDERS.IN is not delivered within a
 * second; on Resume it arrives; on Shutdown the remote manager stops within five seconds and the
 * receiver goes inactive. In between, AdminScheduler.notifySuspend with a 1000 ms delay stops the
 * service, which receives again once the delay has passed. Setup runs in this order: scheduler
 * init, service init and start, then the server id, then register.
 */
package com.pelmevel.interop.services.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceContextFactory;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.jms.JMSConfigurationDescriptor;
import com.pelmevel.interop.services.jms.JMSTransportProperties;
import com.pelmevel.interop.services.jms.LoopbackBroker;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.sys.YSYSAdminManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.rmi.YFCRemoteManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * An integration server (a JMS receiver on a broker on loopback) registered with its remote
 * manager as "Server": the admin layer suspends it (its receiver takes no message), resumes it
 * (the waiting message is taken) and shuts it down (its services, admin timer and registration
 * end); an overflow suspends a service until its restart task resumes it.
 */
public class AdminSchedulerTest {

	/**
	 * Started once for the class and stopped after it.
	 */
	private static BrokerService broker;

	private static String url;

	@BeforeClass
	public static void startBroker() throws Exception {
		// The admin calls need only the YFS_TRACE_COMPONENT table.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables("YFS_TRACE_COMPONENT"));
		broker = LoopbackBroker.start();
		// The first connector's address is used both by send and as the link's ProviderURL.
		url = broker.getTransportConnectors().get(0).getPublishableConnectString();
	}

	@AfterClass
	public static void stopBroker() throws Exception {
		// If the assumption stopped startBroker, the broker stays null and there is nothing to
		// stop.
		if (broker != null)
			broker.stop();
		YCPContextTest.dropTables("YFS_TRACE_COMPONENT");
	}

	/**
	 * Opens a fresh connection for each message and closes it in finally; the connection is never
	 * started, because it only produces.
	 */
	private static void send(String text) throws Exception {
		Connection c = new ActiveMQConnectionFactory(url).createConnection();
		try {
			Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
			s.createProducer(s.createQueue("ORDERS.IN")).send(s.createTextMessage(text));
		} finally {
			c.close();
		}
	}

	/**
	 * Reads the Status attribute of server integ1 from its details.
	 */
	private static String status(YSYSAdminManager admin, YCPContext ctx) {
		return admin.getServerDetails(ctx, YFCDocument.getDocumentFor("<Server Id='integ1'/>")).getDocumentElement().getAttribute("Status");
	}

	@Test
	public void theAdminLayerSuspendsResumesAndShutsDownTheServer() throws Exception {
		JMSTransportProperties tp = new JMSTransportProperties();
		// The receiver listens on the same ORDERS.IN queue that send writes to, without
		// transactions.
		tp.init(new YIFUILink(YFCDocument.getDocumentFor("<Link IsReceiver='Y'><Properties QName='dynamicQueues/ORDERS.IN'"
				+ " InitialContextFactory='org.apache.activemq.jndi.ActiveMQInitialContextFactory' ProviderURL='" + url
				+ "' QCFLookup='ConnectionFactory' IsTransacted='N'/></Link>").getDocumentElement()));
		tp.setFlowName("OrderFlow");
		// The sub-flow name is the key that isServiceActive checks later.
		tp.setSubFlowName("OrderFlow_in");
		JMSConfigurationDescriptor cfg = new JMSConfigurationDescriptor();
		cfg.addTransportProperties(tp);
		ServiceContext jms = ServiceContextFactory.instance().createContext(cfg);
		jms.configure();
		// Collects the XML of each message the receiver takes, so the test can wait on it with a
		// timeout.
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		jms.registerAccess(new ServiceContextAccess() {
			public void onInit() {
			}

			public void onTerminate() {
			}

			public void onDocument(ServiceCallback callback, Document document) {
			}

			public void onMessage(String subFlowName, ServiceCallback callback, ServiceMessage message) {
				received.add(message.getXMLData());
			}
		});
		AdminScheduler scheduler = new AdminScheduler(jms, null);
		scheduler.initServices();
		jms.initServices();
		jms.startServices();
		YFCRemoteManager.getCurrentInstance().setServerId("integ1");
		// The server id must be set before register, which returns that id.
		assertEquals("integ1", YIFServerManager.getInstance(jms, null, scheduler, "OrderServer", "IntegrationServer").register());

		YSYSAdminManager admin = YSYSAdminManager.getInstance();
		YCPContext ctx = new YCPContext("admin", "AdminSchedulerTest");
		try {
			assertEquals("Active", status(admin, ctx));
			admin.modifyServer(ctx, YFCDocument.getDocumentFor("<Server Id='integ1' Action='Suspend'/>"));
			assertEquals("Suspended", status(admin, ctx));
			send("<Order OrderNo='1'/>");
			// A suspended receiver leaves the message on the queue for the whole second.
			assertNull(received.poll(1, TimeUnit.SECONDS));
			admin.modifyServer(ctx, YFCDocument.getDocumentFor("<Server Id='integ1' Action='Resume'/>"));
			assertEquals("Active", status(admin, ctx));
			// Once resumed, the receiver takes the message that waited on the queue.
			assertNotNull(received.poll(10, TimeUnit.SECONDS));

			// an overflow: suspended at once, resumed after the restart delay
			scheduler.notifySuspend(new ServiceDescriptor(tp), 1000);
			// At 300 ms the suspend has taken effect, but the 1000 ms restart delay has not yet
			// passed.
			Thread.sleep(300);
			assertFalse(jms.isServiceActive("OrderFlow_in"));
			// Sent while the service is suspended; it arrives after the restart task resumes the
			// service.
			send("<Order OrderNo='2'/>");
			assertNotNull(received.poll(10, TimeUnit.SECONDS));
			assertEquals(true, jms.isServiceActive("OrderFlow_in"));

			admin.modifyServer(ctx, YFCDocument.getDocumentFor("<Server Id='integ1' Action='Shutdown'/>"));
		} finally {
			ctx.close();
		}
		// Polls up to 50 times at 100 ms each, about five seconds, for the remote manager to stop
		// after the shutdown.
		for (int i = 0; i < 50 && YFCRemoteManager.isAlive(); i++)
			Thread.sleep(100);
		assertFalse(YFCRemoteManager.isAlive());
		assertFalse(jms.isServiceActive("OrderFlow_in"));
	}
}
