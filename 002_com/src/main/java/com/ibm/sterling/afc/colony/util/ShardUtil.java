package com.ibm.sterling.afc.colony.util;

import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs one call on several colonies at once, each on its own context (the caller's user and
 * program, the colony as its ColonyId fact), and collects the results.
 */
public class ShardUtil {

	/**
	 * How many colonies an API's data can be in: with ONE the first colony that answers is
	 * enough.
	 */
	public enum Cardinality {
		ONE, ZERO_TO_MANY
	}

	/**
	 * A call on one colony; cloned for each colony so each has its own input.
	 */
	public interface BasicCall<T> extends Cloneable {
		T invokeBasic(YFSContext ctx, String colonyId);

		BasicCall<T> clone();
	}

	public static class MultiResult<T> {
		private final List<T> result;
		private final boolean filtered;

		MultiResult(List<T> result, boolean filtered) {
			this.result = result;
			this.filtered = filtered;
		}

		public List<T> getResult() {
			return result;
		}

		/**
		 * Whether some colonies were left out.
		 */
		public boolean isFiltered() {
			return filtered;
		}
	}

	public static Collection<String> getAllColonies(YFSContext ctx) {
		List<String> ids = new ArrayList<String>();
		for (Colony colony : ColonyConfig.getInstance().getColonyList(ctx)) {
			ids.add(colony.getColonyId());
		}
		return ids;
	}

	public static <T> MultiResult<T> parallelExec(final YFSContext origCtx, String apiName, Cardinality cardinality,
			Collection<String> colonies, BasicCall<T> task) {
		ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, colonies.size()));
		try {
			List<Future<T>> futures = new ArrayList<Future<T>>();
			for (final String colonyId : colonies) {
				final BasicCall<T> call = task.clone();
				futures.add(pool.submit(() -> {
					YCPContext ctx = new YCPContext(origCtx.getUserId(), origCtx.getProgId());
					try {
						ctx.getPoolResolver().addFact("ColonyId", colonyId);
						T ret = call.invokeBasic(ctx, colonyId);
						ctx.commit();
						return ret;
					} finally {
						ctx.close();
					}
				}));
			}
			List<T> result = new ArrayList<T>();
			for (Future<T> f : futures) {
				T ret = f.get();
				if (ret != null) {
					result.add(ret);
					if (cardinality == Cardinality.ONE) {
						break;
					}
				}
			}
			return new MultiResult<T>(result, false);
		} catch (java.util.concurrent.ExecutionException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new YFCException((Exception) e.getCause());
		} catch (InterruptedException e) {
			throw new YFCException(e);
		} finally {
			pool.shutdown();
		}
	}

	public static YFCException setColonyId(YFCException e, String colonyId) {
		e.setAttribute("ColonyId", colonyId);
		return e;
	}

	public static YFSException setColonyId(YFSException e, String colonyId) {
		YFCException ex = new YFCException(e);
		ex.setAttribute("ColonyId", colonyId);
		return new YFSException(ex.getXMLErrorBuf());
	}
}
