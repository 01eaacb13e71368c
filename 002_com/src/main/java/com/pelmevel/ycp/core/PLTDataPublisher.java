/*
 * Routes stored records to publisher classes named by each entity's DB home. One instance per
 * class is created reflectively and cached. publish then tells every cached publisher to publish,
 * either in the calling thread or as tasks on a shared thread pool. store must come first, since
 * publish with an empty cache does nothing. The log state taken on the first store travels with
 * the async tasks. The enabled publish modes are read once from the "publish.mode" property at
 * class load.
 */
package com.pelmevel.ycp.core;

import com.ibm.sterling.afc.concurrent.PLTExecutorService;
import com.ibm.sterling.afc.concurrent.PLTExecutors;
import com.ibm.sterling.afc.concurrent.impl.thread.ThreadPoolExecutorService;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.LogStateWrapper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;

public class PLTDataPublisher implements IDataPublisher{
	
	
	private static YFCLogCategory _cat = YFCLogCategory.instance(PLTDataPublisher.class);	

	/**
	 * Publish modes set; <i>this must be declared BEFORE any other static fields</i>, as it is used in
	 * static initialization blocks.
	 */
	private static final Set<String> publishModes = new HashSet<String>();

	/**
	 * Matching ignores case and surrounding spaces: a configured "fast, Slow" is stored as FAST
	 * and SLOW, so hasMode(" slow ") is true. A void mode is always false.
	 */
	public static boolean hasMode(String mode) {
		return !YFCCommon.isVoid(mode)
				&& publishModes.contains(mode.trim().toUpperCase());
	}

	static
	{
		String modeStr = YFCConfigurator.getInstance().getProperty("publish.mode");
		if (!YFCCommon.isVoid(modeStr))
		{
			StringTokenizer tokenizer = new StringTokenizer(modeStr, ",");
			while (tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();
				// Blank tokens, such as the space in "A, ,B", are skipped.
				if (!YFCCommon.isVoid(token))
				{
					publishModes.add(token.trim().toUpperCase());
				}
			}
		}
	}
	
	private boolean publishAsync = false;

	/**
	 * Keyed by class, so entities that name the same publisher class share one instance.
	 */
	private Map<Class<? extends IDataPublisher>, IDataPublisher>  initializedPublishers = 
		new HashMap<Class<? extends IDataPublisher>, IDataPublisher>();

	/**
	 * Set only once, from the thread making the first store call.
	 */
	private LogStateWrapper.LogState _logState;	

	public PLTDataPublisher(boolean publishAsync) {
		this.publishAsync = publishAsync;
	}

	public PLTDataPublisher() {
		this(false);
	}



	public void store(String pk, YFCElement dataElement, YFCEntityDBHome dbHomeObject) {
		_cat.verbose("storing data for pk:"+pk+", dbHome:"+dbHomeObject+", data element :"+dataElement);
		String dataPublisherCazz = dbHomeObject.getDataPublisherClazz();
		_cat.debug("data publisher class:"+dataPublisherCazz);

		Class<? extends IDataPublisher> clazzObj = getDataPublisherClazz(dataPublisherCazz);		
		// The first record for a class creates its publisher, and later records reuse it.
		if(! initializedPublishers.containsKey(clazzObj) )
		{
			initializedPublishers.put(clazzObj, intializePublisher(clazzObj));		
		}
		_cat.debug("calling data publisher class to store the data");
		initializedPublishers.get(clazzObj).store(pk, dataElement, dbHomeObject);
		
		if (_logState == null) {
			_logState = LogStateWrapper.getLogState();
		}
	}

	private IDataPublisher intializePublisher(Class<? extends IDataPublisher> clazz)
	{

		try {
			if(clazz != null)
			{
				// Needs an accessible no-argument constructor. Instantiation failures, and a class
				// that does not implement IDataPublisher, are rethrown as RuntimeException.
				IDataPublisher dataPublisher = clazz.newInstance();				
				return dataPublisher;
			}else
			{
				throw new RuntimeException("A data publisher class should be provided.");
			}	
		} catch (InstantiationException e) {
			throw new RuntimeException("Could not instantiate data publisher class.", e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("Could not instantiate data publisher class:", e);
		}
		catch (ClassCastException e)
		{
			throw new RuntimeException("A data publisher class should be provided implement the interface IDataPublisher."+e);
		}
	}

	private Class getDataPublisherClazz(String strClazz)
	{
		Class clazz;
		try {
			// An unknown class name becomes a RuntimeException, so store fails before anything is
			// cached.
			clazz = Class.forName(strClazz);
			return clazz;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("A data publisher class should exist.", e);
		}		
	}	

	public void publish() {

		if(initializedPublishers.size() <= 0)
		{
			_cat.debug("no data publishers registered!");
			return;
		}
		if(publishAsync)
		{
			publishAsync();
		}else
		{
			_cat.debug("sending publishing command synchronously to [" +  initializedPublishers.size() + "] data publishers.");

			// Each publisher runs in turn on the caller's thread, and an exception from one stops
			// the rest.
			for(Class<? extends IDataPublisher> clazz : initializedPublishers.keySet()) {
				IDataPublisher dataPublisher = initializedPublishers.get(clazz);	
				dataPublisher.publish();
			}

		}

	}

	private void publishAsync()	{
		_cat.debug("sending publishing command asynchronously to [" +  initializedPublishers.size() + "] data publishers.");
		// Tasks are submitted and not awaited, so publish returns before the publishers finish.
		// Only failures while getting the executor or submitting are wrapped here.
		try {
			// use executor pool service
			PLTExecutorService service = PLTExecutors.getExecutor(ThreadPoolExecutorService.class);
			for(Class<? extends IDataPublisher> clazz : initializedPublishers.keySet()) {
				// Wraps each task with the log state captured on the first store.
				service.submit(new LogStateWrapper<Void>(_logState, new AsyncCallable(initializedPublishers.get(clazz))));
			}

		}
		catch(Exception e){
			throw new RuntimeException("Exception during async publishing.", e);
		}		
	}

	/**
	 * Adapts a publisher's publish call to a Callable that returns null.
	 */
	static class AsyncCallable implements Callable<Void>
	{
		IDataPublisher _publisher;

		AsyncCallable(IDataPublisher publisher)
		{
			_publisher = publisher;		
		}

		public Void call() throws Exception {
			_publisher.publish();
			return null;
		}

	}
}
