/*
 * Calls registerMBeans on each service that PLTServiceRegistry lists under the IJMXInitializer
 * interface name, one at a time under the class lock.
 */
package com.ibm.afc.jmx;

import com.ibm.sterling.G11N;
import com.ibm.sterling.afc.fwk.service.util.PLTServiceRegistry;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.List;

public class PLTJMXUtils {

    private static final YFCLogCategory cat = YFCLogCategory.instance(PLTJMXUtils.class);

    public PLTJMXUtils() {

    }

    /**
     * registers the MBeans of every IJMXInitializer service in the service registry
     */
    public static synchronized void initJmxMBeans() {
        try {
            List<Object> l = PLTServiceRegistry.getInstance().getServices(
                    IJMXInitializer.class.getName());
            for (Object obj : l) {
                final IJMXInitializer init = (IJMXInitializer) obj;
                init.registerMBeans();
            }
        } catch (Exception e) {
            // The first failure stops the loop and later initializers are skipped; this includes a
            // registered object that is not an IJMXInitializer. The failure is logged, not
            // rethrown.
            cat.warn(G11N.getString("resources/afc", "Info:JMX MBeans are being not loaded."));
            cat.error(e);
        }
    }

}
