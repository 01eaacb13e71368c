/*
 * When the jmsproxy.enabled setting is on, JMS objects are wrapped in dynamic proxies that log
 * each call, report a second close or a use after close, and report closeable objects that are
 * garbage-collected while still open. getProxy names each proxy from a shared per-interface
 * counter and builds it around a JMSResourceProxy handler. invoke forwards every call to the real
 * object and wraps any interface-typed result in a new proxy, so sessions, producers and messages
 * obtained from a wrapped connection are tracked too. Further settings add stack traces to the log
 * and inject random JMSException failures. createConnection picks the credentials, times the
 * connection call and then wraps the result.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.core.YFSSystem;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.jms.Topic;

import org.apache.log4j.Level;

/**
 * Generic proxy based resource tracking code for JMS objects.
 */
public class JMSResourceProxy implements InvocationHandler, YIFJAPILiterals {
    /**
     * All flags are read once when the class loads, so later configuration changes have no effect
     * until restart; with isEnabled false, wrapConnection and createConnection return the
     * unwrapped connection.
     */
    private static final boolean isEnabled = ((YFCConfigurator.getInstance()).getBooleanProperty("jmsproxy.enabled", false));
    private static final boolean printStack = ((YFCConfigurator.getInstance()).getBooleanProperty("jmsproxy.printstack", false));
    /**
     * When true, invoke throws a JMSException on about 2% of eligible calls, to exercise callers'
     * error paths.
     */
    private static final boolean createFakeFailures = ((YFCConfigurator.getInstance()).getBooleanProperty("jmsproxy.fakefailures", false));
    /**
     * Level used for every routine tracking line (creation, each call, equals results, fake
     * failures); errors about closing are logged at error level regardless.
     */
    private static final Level debugLevel = YFCLogLevel.toLevel((YFCConfigurator.getInstance()).getProperty("jmsproxy.debuglevel", "DEBUG"));
    private static final String LOGFQDN = YFCLogCategory.class.getName();
    private final String name;
    private final Object delegate;
    /**
     * Captured at construction so a leak reported from finalize shows the stack that created the
     * resource.
     */
    private final Exception createdTrace;
    /**
     * True when the proxied interface has a public no-argument close method; only such proxies are
     * reported as leaks.
     */
    private final boolean closeable;
    static {
        if (isEnabled) {
            YFCLogCategory.instance(JMSResourceProxy.class).log(LOGFQDN, debugLevel, G11N.getString("resources/afc", "JMSResourceProxy is enabled"), null);
        }
    }

    /**
     * Shared by all proxies and guarded by synchronizing on the map itself; it maps a simple
     * interface name to how many proxies of that interface were made.
     */
    private static final Map<String, Integer> countMap = new HashMap<String, Integer>();
    private final YFCLogCategory cat;

    private JMSResourceProxy(String name, Object delegate, boolean closeable) {
        this.name = name;
        this.delegate = delegate;
        this.cat = YFCLogCategory.instance(JMSResourceProxy.class);
        this.createdTrace = new Exception("Resource tracking for " + name);
        this.closeable = closeable;
        cat.log(LOGFQDN, debugLevel, name + ":: "
                + "[[CREATED]]", null);
    }

    /**
     * Returns a tracking proxy for an existing connection when tracking is enabled, otherwise the
     * same object.
     */
    public static Connection wrapConnection(Connection qc) {

        if (isEnabled) {
            return getProxy(Connection.class, qc);
        }
        return qc;
    }

    /**
     * jmsSecurityProps must not be null, since it is read unconditionally. When isQueueSecEnabled
     * is "Y", the user id and password come from that map; otherwise the system properties are
     * used if both are non-void; otherwise the connection is created with no credentials.
     */
    public static Connection createConnection(ConnectionFactory qcf, HashMap jmsSecurityProps) throws JMSException {
        Connection c = null;
        String sUserName = YFSSystem.getProperty("sci.queuebasedsecurity.userid");
        String sPassword = YFSSystem.getProperty("sci.queuebasedsecurity.password");
        long timeTaken = -1;
        if ("Y".equals(jmsSecurityProps.get("isQueueSecEnabled"))) {
            long startTime = MessageUtil.starTimer();
            c = qcf.createConnection((String) jmsSecurityProps.get("sci.queuebasedsecurity.userid"), (String) jmsSecurityProps
                    .get("sci.queuebasedsecurity.password"));
            timeTaken = MessageUtil.endTimer(startTime);
        } else {
            if ((!YFCCommon.isVoid(sUserName)) && (!YFCCommon.isVoid(sPassword))) {
                long startTime = MessageUtil.starTimer();
                c = qcf.createConnection(sUserName, sPassword);
                timeTaken = MessageUtil.endTimer(startTime);
            } else {
            	long startTime = MessageUtil.starTimer();
                c = qcf.createConnection();
                timeTaken = MessageUtil.endTimer(startTime);
            }
        }
        // A null category makes logJMSTimer use MessageUtil's own logger.
        MessageUtil.logJMSTimer(null,"Time taken in createConnection() in ms:" + timeTaken);
        if (isEnabled) {
            return getProxy(Connection.class, c);
        }

        return c;
    }

    /**
     * delegate must not be null. An object that already carries a JMSResourceProxy handler is
     * returned as is, so the same resource is never wrapped twice.
     */
    public static <T> T getProxy(Class<T> c, T delegate) {

        if ((Proxy.isProxyClass(delegate.getClass())) && ((Proxy.getInvocationHandler(delegate) instanceof JMSResourceProxy))) {
            return c.cast(delegate);
        }
        boolean closeable;
        try {
            // A null parameter array means no parameters to getMethod, so this probes for a public
            // close().
            c.getMethod("close", (Class[]) null);
            closeable = true;
        } catch (Exception e) {
            closeable = false;
        }

        // Builds names from the simple interface name; for example, the third Session proxy is
        // named Session_3.
        String baseName = c.getName();
        baseName = baseName.substring(baseName.lastIndexOf('.') + 1);
        String name;
        synchronized (countMap) {
            Integer count = countMap.get(baseName);
            if (count == null) {
                count = Integer.valueOf(0);
            }
            count = Integer.valueOf(count.intValue() + 1);
            countMap.put(baseName, count);
            name = baseName + "_" + count;
        }
        Class ifaceClass = c;

        // A typed message or destination returned through a Message- or Destination-typed method
        // is proxied as its concrete subtype, so callers can still cast it.
        Class[] subtypes = Message.class.equals(c) ? MESSAGE_TYPES
                : Destination.class.equals(c) ? DESTINATION_TYPES : new Class[0];
        for (Class subtype : subtypes) {
            if (subtype.isInstance(delegate)) {
                ifaceClass = subtype;
                break;
            }
        }
        // The proxy implements only the single chosen interface and is defined in the thread's
        // context class loader, so casts to vendor-specific classes of the delegate fail on it.
        Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[] { ifaceClass },
                new JMSResourceProxy(name, delegate, closeable));

        return c.cast(proxy);
    }

    /** The subtypes a Message or Destination is proxied as, in the order they are tried. */
    private static final Class[] MESSAGE_TYPES = { TextMessage.class, BytesMessage.class, MapMessage.class,
            ObjectMessage.class, StreamMessage.class };
    private static final Class[] DESTINATION_TYPES = { Queue.class, Topic.class };

    /**
     * Per-proxy close state: set on the first close call and kept so that later misuse can print
     * the stack of that first close.
     */
    private boolean isClosed = false;
    private Exception closedTrace = null;

    /**
     * Order per call: log it and check close state, optionally log a stack trace, optionally
     * inject a failure, then forward to the delegate and wrap an interface-typed result.
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        boolean wrapOutput = false;
        // For example, Session.createProducer returns an interface and its result is wrapped,
        // while TextMessage.getText returns String and is passed through unchanged.
        if (method.getReturnType().isInterface()) {
            wrapOutput = true;
        }
        if ((!"hashCode".equals(method.getName())) && (!"toString".equals(method.getName()))) {
            cat.log(LOGFQDN, debugLevel, name + ":: " + method.getName(), null);
            // A second close is logged with both stack traces but is still forwarded to the
            // delegate.
            if ("close".equals(method.getName())) {
                if (this.isClosed) {
                    cat.error(name + G11N.getString("resources/afc", ":: Attempt to close session twice"));
                    cat.error(name + G11N.getString("resources/afc", ":: Previous close operation trace"), this.closedTrace);
                    cat.error(name + G11N.getString("resources/afc", ":: This close operation trace"), new RuntimeException());
                } else {
                    this.isClosed = true;
                    this.closedTrace = new Exception("ClosedStackTrace");
                }
            } else if ((this.isClosed) && (!"equals".equals(method.getName()))) {
                cat.error(name
                        + G11N.getString("resources/afc", ":: Operation attempted on closed object: {1}", new String[] { method.getName() }));

                cat.error(name + G11N.getString("resources/afc", ":: Previous close operation trace"), this.closedTrace);
                cat.error(name + G11N.getString("resources/afc", ":: This operation trace"), new RuntimeException());
            }
        }
        if ((printStack) && (("close".equals(method.getName())) || (wrapOutput))) {
            String retname = method.getReturnType().getName();
            retname = retname.substring(retname.lastIndexOf(".") + 1);
            cat.error(new Exception(name + ":: Exec Stack Trace : " + retname + " " + method.getName()));
        }
        // Only methods declaring JMSException or a subtype can fail; close, createTextMessage,
        // getTransacted, getJMSMessageID and every call on a Message delegate are exempt.
        if (createFakeFailures) {
            Type[] types = method.getExceptionTypes();
            boolean match = false;
            for (int i = 0; i < types.length; i++) {
                if ((types[i] instanceof Class)) {
                    if (JMSException.class.isAssignableFrom((Class) types[i])) {
                        match = true;
                    }
                }
            }
            if (("close".equals(method.getName())) || ("createTextMessage".equals(method.getName())) || ("getTransacted".equals(method.getName()))
                    || ("getJMSMessageID".equals(method.getName())) || ((this.delegate instanceof Message))) {
                match = false;
            }
            if ((match) && (Math.random() < 0.02D)) {
                cat.log(LOGFQDN, debugLevel, "Throwing fake " + method.getName() + " failure", null);
                throw new JMSException("Faked " + method.getName() + " failure");
            }
        }
        try {
            // equals compares the underlying delegates, so two proxies of one object are equal; an
            // unwrapped argument always gives false.
            if (("equals".equals(method.getName())) && (args.length == 1)) {
                return handleEquals(args[0]);
            }
            // An InvocationTargetException is unwrapped below, so callers see the delegate's own
            // exception, not a reflection wrapper.
            Object ret = method.invoke(this.delegate, args);
            if ((ret == null) || (!wrapOutput)) {
                return ret;
            }
            Class c = method.getReturnType();

            // Wrapping uses the declared return type, so, for example, a Destination result is
            // proxied as Queue or Topic when it is one.
            return getUncheckedProxy(c, ret);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * The raw Class parameter lets invoke call the generic getProxy without knowing the result
     * type.
     */
    private Object getUncheckedProxy(Class c, Object impl) {
        return getProxy(c, impl);
    }

    private boolean handleEquals(Object oth) {
        if ((oth != null) && (Proxy.isProxyClass(oth.getClass())) && ((Proxy.getInvocationHandler(oth) instanceof JMSResourceProxy))) {
            JMSResourceProxy roth = (JMSResourceProxy) Proxy.getInvocationHandler(oth);
            cat.log(LOGFQDN, debugLevel, name + ":: " + "Equals return value " + this.delegate.equals(roth.delegate), null);
            return this.delegate.equals(roth.delegate);
        }
        return false;
    }

    /**
     * Runs at garbage collection; a closeable proxy that never saw close logs a leak with the
     * stack from its creation.
     */
    protected void finalize() throws Throwable {
        if ((this.closeable) && (!this.isClosed)) {
            cat.error(G11N.getString("resources/afc", "Resource connection leak"));
            YFSSystem.log(G11N.getString("resources/afc", "Resource Connection leak"), this.createdTrace);
        }
        super.finalize();
    }
}
