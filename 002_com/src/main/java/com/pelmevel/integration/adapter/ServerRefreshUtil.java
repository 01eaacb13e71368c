/*
 * Runs IntegrationAdapter.refresh whenever the subflow cache reports a change, submitting it to
 * the default executor instead of running it on the notifying thread. init must be called to
 * register the listener. It registers only when the refresh flag for the adapter's server type is
 * on: the agent flag for "AgentServer", the integration flag for any other type.
 */
package com.pelmevel.integration.adapter;

import com.ibm.sterling.afc.concurrent.PLTExecutors;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.yfc.cache.CacheChangeEvent;
import com.pelmevel.yfc.cache.CacheChangeListener;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.concurrent.Callable;

class ServerRefreshUtil implements CacheChangeListener, Callable<Object> {
   
   private static final boolean agentEnabled = YFCConfigurator.getInstance().getBooleanProperty("yfs.enable.agentserver.refresh", false);
   
   private static final boolean intgEnabled = YFCConfigurator.getInstance().getBooleanProperty("yfs.enable.intgserver.refresh", false);
   
   /**
    * A shared placeholder returned by call; the result carries no data.
    */
   private static final Object result = new Object();

   private final IntegrationAdapter adapter;

   ServerRefreshUtil(IntegrationAdapter obj) {
      adapter = obj;
   }

   void init() {
      if ("AgentServer".equals(adapter._serverType)) {
         if (agentEnabled) {
            YFS_SubFlowDBHome.getInstance().registerCacheChangeListener(this);
         }
      } else {
         if (intgEnabled) {
            YFS_SubFlowDBHome.getInstance().registerCacheChangeListener(this);         
         }
      }
   }

   @Override
   public Object call() throws Exception {
      adapter.refresh();
      return result;
   }

   @Override
   public void cacheChanged(CacheChangeEvent oEvent) {
      PLTExecutors.getDefaultExecutor().submit(this);      
   }

}
