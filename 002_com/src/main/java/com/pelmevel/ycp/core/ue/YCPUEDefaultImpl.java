package com.pelmevel.ycp.core.ue;

import com.pelmevel.interop.japi.ServiceSuspendException;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.lock.Lockable;
import com.pelmevel.ycp.core.lock.YCPLockManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;
import com.pelmevel.yfs.japi.YFSUserExitException;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 *
 * This is a default implementation of YCP user exit that can be used by framework developers
 */
public class YCPUEDefaultImpl {
    
	/**
	 * Shared by all instances; used only for the debug trace of which user exit threw.
	 */
	private static com.pelmevel.yfc.log.YFCLogCategory cat = YFCLogCategory
			.instance(YCPUEDefaultImpl.class);
	
    /**
     * Holds either a user exit implementation or, when useFlow is true, the flow name that
     * invokeFlow casts to String.
     */
    protected Object actualInstance = null;

    protected boolean useFlow = false;
    
    protected boolean handleException = true;
    
    /**
     * A positive count makes handleLimitedInvocation take a "UserExit" lock keyed by ueImplKey;
     * zero or negative takes no lock.
     */
    private long count;
    
    private String ueImplKey;
    
    private String ueName;
    /**
     * Used when a user exit failure carries neither an error code nor a usable message, and for
     * any non-user-exit exception.
     */
    private String defaultErrorCode = "YCP0053";

    /**
     * empty constructor used by framework
     */
    public YCPUEDefaultImpl() {
    }

    /**
     * constructor with instance argument
     *
     * @param o
     * @param useFlow
     */
    public YCPUEDefaultImpl(Object o, boolean useFlow) {
        actualInstance = o;
        this.useFlow = useFlow;
    }

    /**
     * set the actual instance to use
     *
     * @param o the above actual implementation to be used
     */
    public void setActualInstance(Object o) {
        actualInstance = o;
    }
    
    /**
     * get the actualInstance to use.
     *
     * @return the actualInstance used
     */
    
    final public Object getActualInstance()
	{
    	return actualInstance;
    }

    /**
     * Determine whether or not flows should be used when UEs are fired.
     *
     * @param useFlow
     *            TRUE, if UEs should be implemented using flows
     */
    public void setUseFlow(boolean useFlow) {
        this.useFlow = useFlow;
    }
    
    /**
     * Whether or not exceptions should be handled
     * @param handle
     */
    public void setHandleException(boolean handle) {
    	this.handleException = handle;
    }
    
    /**
     * Sets the default error code to be used
     * @param defaultErrorCode
     */
    public void setDefaultErrorCode(final String defaultErrorCode) {
    	this.defaultErrorCode = defaultErrorCode;
    }
    

    /**
     * get String for printing output of parameters
     *
     * @param args parameters of the User Exit
     * @return parameters and their class, in String format
     */
    protected String getString(String ueName, String[] ptypes, Object[] args) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(ueName + " Parameters------------- " + '\n');
        // Assumes ptypes has at least as many entries as args; a shorter ptypes throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < args.length; i++) {
            sbuf.append(ptypes[i] + " is " + getString(args[i]) + '\n');
        }
        return sbuf.toString();
    }

    /**
     * get string of the object, not matter what object, we can get its string
     *
     * @param out object to print
     * @return string of object
     */
    protected String getString(Object out) {
        if (out == null) {
            return "null";
        }

        if (out instanceof String) {
            return out.toString();
        }

        if (out instanceof YFCDataBuf) {
            return out.toString();
        }
        if (out instanceof YFSEnvironment) {
            return out.toString();
        }

        if (out instanceof Map) {
            YFCDataBuf obuf = new YFCDataBuf();
            obuf.append((Map)out);
            return obuf.toString();
        }

        if (out instanceof org.w3c.dom.Document) {
            YFCDocument oDoc = YFCDocument
                    .getDocumentFor((org.w3c.dom.Document) out);
            return oDoc.getString();
        }

        if (out instanceof YFCDate) {
            return out.toString();
        }
        
        // Elements are rendered recursively, so nested lists and documents print in full; an empty
        // list gives "[]".
        if (out instanceof List) {
            StringBuffer list=new StringBuffer("[");
            for (Object obj : (List)out) {
                list.append(getString(obj)+",");
            }
          
            if(((List)out).isEmpty())
                list.append("]");
            else
                list.setCharAt(list.lastIndexOf(","), ']');
            
            return list.toString();
        }
       
        // Fallback for any other type: only public fields are printed, as "&name=value" pairs, and
        // an object with none prints as an empty string.
        StringBuffer outstr = new StringBuffer();
        Field[] flds = out.getClass().getFields();
        for (int i = 0; i < flds.length; i++) {
            outstr.append("&" + flds[i].getName() + "="
                    + getFieldValue(out, flds[i]));
        }
        return outstr.toString();
    }

    /**
     * Non-primitive field values go back through getString, so a field that refers back to its
     * owner recurses without limit.
     */
    protected String getFieldValue(Object param, Field f) {
        try {
            if (f.getType().isPrimitive())
                return String.valueOf(f.get(param));
            else
                return getString(f.get(param));
        } catch (Exception ex) {

            // Reflection failures surface as an unchecked YFCException so callers need no checked
            // handling.
            throw new YFCException(ex);
        }
    }

    /* Methods to call Flows */

    protected Document invokeFlow(YFSEnvironment ctx, Document inDoc) {
        Document outDoc;
        try {
            // Only valid when useFlow is set; otherwise actualInstance is not a String and this
            // cast fails, wrapped as a generic YFCException.
            String flowName = (String) actualInstance;
            YIFApi api = YIFClientFactory.getInstance().getLocalApi();
            outDoc = api.executeFlow(ctx, flowName, inDoc);
            return outDoc;
        } catch (YFSException ex) {
            // Keeps the flow's error code and description so the caller sees the original error,
            // not a generic wrapper.
            YFCException yfcex = new YFCException(ex, ex.getErrorCode(), ex.getErrorDescription());

            throw yfcex;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }
    
    
    /*
     * Framework Specific State Attributes
     */
    private boolean isCalledFromAgentServer() {
		String isAgentServerCall = null;
    	isAgentServerCall = YFCConfigurator.getInstance().getProperty(
				"IsYantraAgentServer");
		
		// Only the exact value "Y" counts; a missing property means not an agent server.
		if (YFCCommon.equals("Y", isAgentServerCall)) {
			return true;
		}
		return false;
    }
    

    protected Object preserveStatePreUE(YFSEnvironment oEnv, String ueName) {
    	//ueName is not required for this implementation
    	return preserveStatePreUE(oEnv);
    }    
    
    /**
     * Gives the user exit its own transaction id; the old id and audit flag are returned so
     * restoreStatePostUE can put them back.
     */
    protected Object preserveStatePreUE(YFSEnvironment oEnv) {
            if (oEnv instanceof YFSContext) {
                    YFSContext ctx = (YFSContext)oEnv;
                    String oOldTxnID = ctx.getTxnID();
                    ctx.setTxnID(ctx.getNextTxnID());
                    boolean flg = ctx.isTranAuditRequired();

                    return new YCPUEState(oOldTxnID, flg);
            }

            // A null state here must be paired with a non-YFSContext environment in
            // restoreStatePostUE, which skips restoring in that case.
            return null;
    }

    private static class YCPUEState
    {
        YCPUEState(String aState, boolean aFlag)
        {
            state = aState;
            auditReqd = aFlag;
        }
        
        boolean getTranAuditRequired()
        {
            return(auditReqd);
        }
        
        String getState()
        {
            return(state);
        }
        
        private String state;

        private boolean auditReqd;
    }
    
    protected void releaseLock(YFSEnvironment oEnv) {
    	// Sometimes Agent directly calls the adapter, so, do nothing in that case
    	if (isCalledFromAgentServer()) {
			return;
		}
    		    	
    	// Assumes the environment is a YCPContext; any other type throws ClassCastException unless
    	// running on the agent server.
    	Lockable oLock = ((YCPContext) oEnv).getLock();
		if(oLock != null) {
			oLock.release();
			oLock = null;
		}
	}

    protected void restoreStatePostUE(YFSEnvironment oEnv, Object state) {
        if (oEnv instanceof YFSContext) {
            // Must receive the object returned by preserveStatePreUE for the same environment; a
            // null state throws NullPointerException here.
            YCPUEState x = (YCPUEState) state;
            YFSContext ctx = (YFSContext) oEnv;
            ctx.setTxnID(x.getState());
            ctx.setTranAuditRequired(x.getTranAuditRequired());
            
            // The UE params are cleared unless com.sci.clearueparams is set to N
            if (!YFCCommon.equals(YFCConfigurator.getInstance().getProperty(
					"com.sci.clearueparams"), "N") ) {
            	ctx.clearUEParams();            	
            }
        }
    }

    /*
     * Locks the user exit implementation on the context when its invocation
     * count is limited.
     */
    protected void handleLimitedInvocation(YFSEnvironment oEnv, String ueName) {

    	// Sometimes Agent directly calls the adapter, so, do nothing in that
		// case
		if (isCalledFromAgentServer()) {
			return;
		}

		// Like releaseLock, this relies on the environment being a YCPContext as well as a
		// YFSContext.
		YFSContext oCtx = (YFSContext) oEnv;
		if (getCount() > 0) {
			
			// The lock is stored on the context before locking so releaseLock(YFSEnvironment) can
			// find and release it afterwards.
			Lockable oLock = YCPLockManager.getInstance().getLockable("UserExit", getUeImplKey());
			((YCPContext) oCtx).setLock(oLock);
			oLock.lock();
				
		}
    }

    /*
     * Framework Agnostic Handling
     */

    public long getCount() {
        return count;
    }
    
    public void setCount(long count) {
        this.count=count;
    }
    
    public String getUeImplKey() {
		return ueImplKey;
	}

	public void setUeImplKey(String ueImplKey) {
		this.ueImplKey = ueImplKey;
	}
	
	public void setUeName(String ueName) {
		this.ueName = ueName;
	}
	
    	/**
	 * Converts any thrown exception into a much more appropriate exception
	 * and sets the UserExit attribute on it.
	 * @param e
	 * @return com.pelmevel.yfc.util.YFCException
	 */
	protected final YFCException getUserExitException( final Exception e ) {	
		
        if( cat.isDebugEnabled() ) {
        	cat.debug( "Caught "+e.getClass().getName()+" from "+ueName );
        }
        final YFCException ret;
       
        if( e instanceof YFCException ) {
        	// YFCExceptions pass through unchanged apart from the UserExit attribute added below.
        	ret = (YFCException) e;
        } else if( e instanceof ServiceSuspendException ) {
        	//always throw a ServiceSuspendException because we 
        	//never want to change it.
        	throw (ServiceSuspendException)e;
        } else if( e instanceof YFSUserExitException ) {
            YFSUserExitException ex = (YFSUserExitException)e;
            String errorCode = ex.getErrorCode();
    
            String message = null;
            if( YFCCommon.isVoid(errorCode) ) {
                // "User Exit Failed!" is treated like an empty message, so the default error code
                // is used.
                if( "User Exit Failed!".equals(ex.getMessage())
                 || YFCCommon.isVoid(ex.getMessage()) ) {
                    //they didnt set an error code or message
                    //so we need to do it for them.
                    errorCode = defaultErrorCode;                    			
                } else {
                	//they didnt set an error code but they did set the message
                    //so set the error code to the message
                    errorCode = ex.getMessage();                
                }
            } else {
            	message = ex.getMessage();
            }              
        
              
            String errorDesc = ex.getErrorDescription();
            
            YFCException yex = new YFCException(e, errorCode, errorDesc);
            		
            // ErrorMessage is added only when it says something beyond the error code and is not
            // the generic text.
            if( !YFCCommon.isVoid(message) &&
            	!YFCCommon.equals(message, errorCode) &&
            	!"User Exit Failed!".equals(message) ) {
                yex.setAttribute("ErrorMessage", message);            	
            }
            ret = yex;
        } else {
        	ret = new YFCException(e,defaultErrorCode);        
        }
        
        // Set on every returned exception, including a YFCException passed in unchanged, so its
        // existing UserExit value is overwritten.
        ret.setAttribute("UserExit", ueName);          
        return ret;        
        
	}
	
	
	/**
	 * return a lock if needed or null if none
	 */
	protected Lockable handleLimitedInvocation(String ueName) {
		// Sometimes Agent directly calls the adapter, so, do nothing in that
		// case
		if (isCalledFromAgentServer()) {
			return null;
		}

		if (getCount() > 0) {
			
			Lockable oLock = YCPLockManager.getInstance().getLockable("UserExit", getUeImplKey());
			oLock.lock();
			return oLock;
		}
		return null;
	}	
	    
	protected void releaseLock(Lockable oLock) {
    	// Sometimes Agent directly calls the adapter, so, do nothing in that case
    	if (isCalledFromAgentServer()) {
			return;
		}
		if(oLock != null) {
			
			oLock.release();
			oLock = null;
		}
	}
}
