package com.ibm.sterling.afc.colony.util;

import com.ibm.sterling.afc.concurrent.PLTExecutorService;
import com.ibm.sterling.afc.concurrent.PLTExecutors;
import com.ibm.sterling.afc.concurrent.impl.thread.ThreadPoolExecutorService;
import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.log.LogStateWrapper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Runs one call in several colonies at once: each colony's run has its own context whose
 * database calls go to the colony's pool (the ColonyId fact), and commits on its own.
 */
public class ShardUtil {

	private static final YFCLogCategory cat = YFCLogCategory.instance(ShardUtil.class);

	/** How many colonies may hold a result: ONE and ZERO_OR_ONE fail when more than one does. */
	public enum Cardinality {
		ONE, ZERO_OR_ONE, ZERO_TO_MANY
	}

	/** A call that can run in one colony; each colony runs its own clone. */
	public interface BasicCall<T> extends Cloneable {
		T invokeBasic(YFSContext ctx, String colonyId);

		BasicCall<T> clone();
	}

	/** The results of the colonies, in the order of the colonies given (nulls left out). */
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

		/** Whether some colonies asked for were left out. */
		public boolean isFiltered() {
			return filtered;
		}
	}

	/** The ids of the installation's colonies (PLT_DBCOLONY). */
	public static Collection<String> getAllColonies(YFSContext ctx) {
		List<String> ids = new ArrayList<String>();
		for (Colony c : ColonyConfig.getInstance().getColonyList(ctx)) {
			ids.add(c.getColonyId());
		}
		return ids;
	}

	/**
	 * Results follow the order of the colonies given. An empty collection runs nothing and returns
	 * an empty result.
	 */
	public static <T> MultiResult<T> parallelExec(final YFSContext origCtx, final String apiName,
			Cardinality cardinality, Collection<String> colonies, final BasicCall<T> call) {
		PLTExecutorService service;
		try {
			service = PLTExecutors.getExecutor(ThreadPoolExecutorService.class);
		} catch (Exception e) {
			throw new YFCException(e);
		}
		List<Future<T>> futures = new ArrayList<Future<T>>();
		for (final String colonyId : colonies) {
			// Each colony runs its own clone because the runs are concurrent, and a shared call
			// would share its state across threads.
			final BasicCall<T> task = call.clone();
			// LogStateWrapper carries the caller's log state onto the pool thread.
			futures.add(service.submit(new LogStateWrapper<T>(LogStateWrapper.getLogState(), new Callable<T>() {
				public T call() throws Exception {
					return runInColony(origCtx, apiName, colonyId, task);
				}
			})));
		}
		List<T> results = new ArrayList<T>();
		RuntimeException failure = null;
		// Every run is awaited before anything is thrown, so all colonies have committed or rolled
		// back by then. Only the first failure, in colony order, is kept.
		for (Future<T> f : futures) {
			try {
				T t = f.get();
				if (t != null) {
					results.add(t);
				}
			} catch (ExecutionException e) {
				if (failure == null) {
					failure = e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
							: new YFCException((Exception) e.getCause());
				}
			} catch (InterruptedException e) {
				// This restores the interrupt flag for the caller; the remaining futures are not
				// awaited.
				Thread.currentThread().interrupt();
				throw new YFCException(e);
			}
		}
		if (failure != null) {
			throw failure;
		}
		// Only counts above one are rejected. For example, with ONE, three non-null results throw
		// YFC0003 with Results set to 3.
		if (cardinality != Cardinality.ZERO_TO_MANY && results.size() > 1) {
			YFCException ex = new YFCException("YFC0003");
			ex.setAttribute("ApiName", apiName);
			ex.setAttribute("Cardinality", cardinality.name());
			ex.setAttribute("Results", String.valueOf(results.size()));
			throw ex;
		}
		return new MultiResult<T>(results, false);
	}

	private static <T> T runInColony(YFSContext origCtx, String apiName, String colonyId, BasicCall<T> task)
			throws Exception {
		// Each colony gets a fresh context, so its transaction commits or rolls back alone, and a
		// failure in one colony leaves the others' commits in place.
		YCPContext ctx = new YCPContext(origCtx.getUserId(), origCtx.getProgId());
		try {
			// The fact must be set before invokeBasic so that its database calls resolve to this
			// colony's pool.
			ctx.getPoolResolver().addFact("ColonyId", colonyId);
			cat.debug("Running " + apiName + " in colony " + colonyId);
			T out = task.invokeBasic(ctx, colonyId);
			ctx.commit();
			return out;
		} catch (Exception e) {
			// The rollback happens before the rethrow, and close runs on every path.
			ctx.rollback();
			throw e;
		} finally {
			ctx.close();
		}
	}

	/** The exception, marked with the colony it came from (attribute ColonyId). */
	public static YFCException setColonyId(YFCException e, String colonyId) {
		e.setAttribute("ColonyId", colonyId);
		return e;
	}

	public static YFSException setColonyId(YFSException e, String colonyId) {
		e.setAttribute("ColonyId", colonyId);
		return e;
	}

	public static YFCException setColonyId(YIFClientCreationException e, String colonyId) {
		return setColonyId(new YFCException(e), colonyId);
	}
}
