package com.pelmevel.interop.util;

import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.client.SystemEnv;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfs.japi.YFSEnvironment;

/**
 * Makes the server context an API call runs in from the caller's environment: its user, program,
 * token, rollback-only mode, whether it is a system call and whether its user token is ignored
 * (the rest is copied by InteropEnvHelper).
 */
public class YFSContextManager {

	private static final YFSContextManager instance = new YFSContextManager();

	public static YFSContextManager getInstance() {
		return instance;
	}

	/**
	 * Opens the database the server's contexts work on (a context reads the database's time), so
	 * that a server whose database cannot be reached fails when it starts.
	 */
	public void initialize() {
		// The finally closes the context even when getDBDate throws, so a failed start leaves no
		// open context behind.
		YFSContext ctx = getContextFor(new InteropEnvStub("YFSContextManager", "initialize"));
		try {
			ctx.getDBDate();
		} finally {
			ctx.close();
		}
	}

	public YFSContext getContextFor(YFSEnvironment env) {
		YCPContext ctx = new YCPContext(env.getUserId(), env.getProgId());
		ctx.setTokenID(env.getTokenID());
		ctx.setRollbackOnly(env.isRollbackOnly());
		// Only a SystemEnv can mark a system call or an ignored user token; any other environment
		// gives false for both.
		ctx.setSystemCall(env instanceof SystemEnv && ((SystemEnv) env).isSystemCall());
		ctx.setUserTokenIgnored(env instanceof SystemEnv && ((SystemEnv) env).isUserTokenIgnored());
		return ctx;
	}

	/**
	 * A UI environment keeps its context from call to call (the caller stores it).
	 */
	public YFSContext getContextForUI(YFSEnvironment env) {
		// Builds a fresh context like getContextFor; keeping it between calls is left to the
		// caller.
		return getContextFor(env);
	}
}
