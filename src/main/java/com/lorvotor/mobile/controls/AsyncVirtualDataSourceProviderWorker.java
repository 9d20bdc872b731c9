/*
 * A base loop for fetching data-source pages in the background. Callers queue page requests under
 * syncLock, with high priority at the front and the rest at the back. On each pass doWork moves at
 * most one request into an executing list capped at two. It scans a copy of that list for a
 * finished task and passes it to processCompletedTask; when the list is empty it waits on a latch.
 * The hooks for creating tasks, tracking task data and handling results are empty here for
 * subclasses to fill. Failed pages can be retried with a doubling delay through the execution
 * context, and shutdown drops the callbacks and stops the loop.
 */
package com.lorvotor.mobile.controls;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AsyncVirtualDataSourceProviderWorker
{
	/**
	 * Captures the page index and the next delay for the delayed re-queue callback in retryIndex.
	 */
	class RetryIndexState
	{
		public int pageIndex;
		public int nextDelay;
	}
	
	//#region Private Properties
	
	private boolean _isShutdown;
	
	/**
	 * Pending requests; addPageRequestWithRetry puts HIGH priority at the front and all others at
	 * the back, and doWork takes from the front.
	 */
	private LinkedList__1<AsyncDataSourcePageRequest> _requests;
	
	/**
	 * Requests whose tasks are executing. doWork reads its size again after makeTaskForRequest,
	 * since that hook may add to it.
	 */
	private List<AsyncDataSourcePageRequest> _tasks;
	
	public static int schemaRequestIndex = -1;
	
	/**
	 * Guards _requests, _tasks and the latch handoff between awaitChanges and
	 * signalChangesOcurred.
	 */
	protected Object syncLock = new Object();
	
	/**
	 * Null when no one is waiting; awaitChanges sets it, and signalChangesOcurred counts it down
	 * and clears it.
	 */
	private CountDownLatch _waitForChanges = null;
	
	private IDataSourceSchema _actualSchema = null;
	
	/**
	 * A value of -1 means the count is not yet known; isLastPage returns false while the count is
	 * negative.
	 */
	private int _actualCount = -1;
	
	private boolean _populatedActualPageSize = false;
	
	private boolean _running;
	
	private int _pageSizeRequested;
	
	private int _actualPageSize;
	
	protected int setActualPageSize(int value)
	{
		_actualPageSize = value;
		return value;
	}
	
	protected int getActualPageSize()
	{
		return _actualPageSize;
	}
	
	private int _timeoutMilliseconds;
	
	private WeakReference _pageLoaded;
	
	protected DataSourcePageLoadedCallback getPageLoaded()
	{
		WeakReference reference = _pageLoaded;
		if (reference == null)
		{
			return null;
		}
		return (DataSourcePageLoadedCallback)reference.get();
	}
	
	private WeakReference _batchCompleted;
	
	protected DataSourceBatchCompletedCallback getBatchCompleted()
	{
		WeakReference reference = _batchCompleted;
		if (reference == null)
		{
			return null;
		}
		return (DataSourceBatchCompletedCallback)reference.get();
	}
	
	private WeakReference _executionContext;
	
	protected IDataSourceExecutionContext getExecutionContext()
	{
		WeakReference reference = _executionContext;
		if (reference == null)
		{
			return null;
		}
		return (IDataSourceExecutionContext)reference.get();
	}
	
	/**
	 * Delays double from 200: 200, 400, and so on up to 12800. A retry whose delay reaches 25600
	 * exceeds MaxRetryDelay, so the request is removed instead of rescheduled.
	 */
	protected static final int InitialRetryDelay = 200;
	protected static final int MaxRetryDelay = 20 * 1000;
	
	/**
	 * doWork starts a new task only while fewer than this many are in _tasks.
	 */
	protected static final int MaxSimultaneousExecutingTasks = 2;
	
	//#endregion
	
	//#region Constructor
	
	public AsyncVirtualDataSourceProviderWorker(AsyncVirtualDataSourceDataProviderWorkerSettings settings)
	{
		_requests = new LinkedList__1<AsyncDataSourcePageRequest>(new TypeInfo(AsyncDataSourcePageRequest.class));
		_tasks = new ArrayList<AsyncDataSourcePageRequest>();
		_actualSchema = null;
		_actualCount = -1;
		_populatedActualPageSize = false;
		_running = true;
		_pageSizeRequested = settings.getPageSizeRequested();
		_actualPageSize = _pageSizeRequested;
		_timeoutMilliseconds = settings.getTimeoutMilliseconds();
		_pageLoaded = new WeakReference(settings.getPageLoaded());
		_batchCompleted = new WeakReference(settings.getBatchCompleted());
		_executionContext = new WeakReference(settings.getExecutionContext());
	}
	
	//#endregion
	
	//#region Methods
	
	protected List<AsyncDataSourcePageRequest> getTasks()
	{
		return _tasks;
	}
	
	protected int setActualCount(int value)
	{
		_actualCount = value;
		return value;
	}
	
	protected int getActualCount()
	{
		return _actualCount;
	}
	
	protected IDataSourceSchema setActualSchema(IDataSourceSchema value)
	{
		_actualSchema = value;
		return value;
	}
	
	protected IDataSourceSchema getActualSchema()
	{
		return _actualSchema;
	}
	
	protected boolean setPopulatedActualPageSize(boolean value)
	{
		_populatedActualPageSize = value;
		return value;
	}
	
	protected boolean getPopulatedActualPageSize()
	{
		return _populatedActualPageSize;
	}
	
	protected boolean setIsRunning(boolean value)
	{
		_running = value;
		return value;
	}
	
	public boolean getIsRunning()
	{
		return _running;
	}
	
	public boolean addPageRequest(int pageIndex, DataSourcePageRequestPriority priority)
	{
		return this.addPageRequestWithRetry(pageIndex, priority, InitialRetryDelay);
	}
	
	/**
	 * Every caller shown holds syncLock. Clearing the field means each wait needs its own new
	 * latch.
	 */
	protected void signalChangesOcurred()
	{
		if (_waitForChanges != null)
		{
			_waitForChanges.countDown();
			_waitForChanges = null;
		}
	}
	
	/**
	 * The latch is published under the lock, so a signal that arrives before await is not lost;
	 * await then returns at once. An interruption is swallowed, and the method returns after the
	 * timeout either way.
	 */
	protected void awaitChanges()
	{
		CountDownLatch wfc;
		synchronized (this.syncLock)
		{
			wfc = new CountDownLatch(1);
			_waitForChanges = wfc;
		}
		try
		{
			wfc.await(_timeoutMilliseconds, TimeUnit.MILLISECONDS);
		}
		catch (Exception ex)
		{
		}
	}
	
	public boolean addPageRequestWithRetry(int pageIndex, DataSourcePageRequestPriority priority, int retryDelay)
	{
		synchronized (this.syncLock)
		{
			// After shutdown, new requests are refused and the method returns false.
			if (this.getIsShutdown())
			{
				return false;
			}
			if (priority == DataSourcePageRequestPriority.HIGH)
			{
				_requests.addFirst(new AsyncDataSourcePageRequest(pageIndex, retryDelay));
			}
			else
			{
				_requests.addLast(new AsyncDataSourcePageRequest(pageIndex, retryDelay));
			}
			this.signalChangesOcurred();
		}
		return true;
	}
	
	/**
	 * Removes only the first pending request with this index; tasks already in _tasks are not
	 * touched.
	 */
	public void removePageRequest(int pageIndex)
	{
		synchronized (this.syncLock)
		{
			LinkedListNode__1<AsyncDataSourcePageRequest> currentRequest = _requests.getFirst();
			while (currentRequest != null)
			{
				if (currentRequest.getValue().getIndex() == pageIndex)
				{
					break;
				}
				currentRequest = currentRequest.next;
			}
			if (currentRequest != null)
			{
				_requests.remove(currentRequest);
			}
			this.signalChangesOcurred();
		}
	}
	
	public boolean setIsShutdown(boolean value)
	{
		_isShutdown = value;
		return value;
	}
	
	public boolean getIsShutdown()
	{
		return _isShutdown;
	}
	
	public void removeAllPageRequests()
	{
		synchronized (this.syncLock)
		{
			_requests.clear();
			this.signalChangesOcurred();
		}
	}
	
	public void shutdown()
	{
		synchronized (this.syncLock)
		{
			// Clearing the references makes the three getters return null, and any later
			// retryIndex call shuts down again instead of scheduling.
			_pageLoaded = null;
			_batchCompleted = null;
			_executionContext = null;
			this.setIsShutdown(true);
			_running = false;
			this.signalChangesOcurred();
		}
	}
	
	/**
	 * Does not block. It returns the first index whose request is marked done or whose task is
	 * completed or cancelled, or -1 if there is none. Each entry must have a task holder with a
	 * task.
	 */
	protected int checkAndPotentiallyWaitOnTasks(AsyncDataSourcePageRequest[] adpr)
	{
		int adprSize = adpr.length;
		for (int index = 0; index < adprSize; index++)
		{
			if (adpr[index].getIsDone() || adpr[index].getTaskHolder().getTask().getIsCompleted() || adpr[index].getTaskHolder().getTask().getIsCancelled())
			{
				return index;
			}
		}
		return -1;
	}
	
	protected void doWork()
	{
		// A subclass hook that runs once on the worker thread before the loop starts.
		this.initialize();
		do
		{
			AsyncDataSourcePageRequest[] adpr;
			AsyncVirtualDataSourceProviderTaskDataHolder adsptdh;
			int taskSize;
			synchronized (this.syncLock)
			{
				// start a task for the next queued request if fewer than the
				// allowed number of tasks are executing
				taskSize = _tasks.size();
				if (_requests.getFirst() != null && taskSize < AsyncVirtualDataSourceProviderWorker.MaxSimultaneousExecutingTasks)
				{
					LinkedListNode__1<AsyncDataSourcePageRequest> next = _requests.getFirst();
					_requests.removeFirst();
					this.makeTaskForRequest(next.getValue(), next.getValue().getRetryDelay());
					taskSize = _tasks.size();
				}
				if (taskSize > 0)
				{
					// The task list is copied under the lock so the completion scan below can run
					// without the lock.
					adpr = new AsyncDataSourcePageRequest[taskSize];
					for (int index = 0; index < taskSize; index++)
					{
						adpr[index] = _tasks.get(index);
					}
					adsptdh = this.getTaskDataHolder();
					this.getTasksData(adsptdh);
				}
				else
				{
					adpr = null;
					adsptdh = null;
				}
			}
			if (adpr != null && adpr.length > 0)
			{
				// find the first finished task
				int index = this.checkAndPotentiallyWaitOnTasks(adpr);
				// _running is checked after the scan, so a shutdown during the scan ends the loop
				// before any result is processed.
				if (!_running)
				{
					return;
				}
				if (index >= 0)
				{
					AsyncDataSourcePageRequest pageRequest = adpr[index];
					// Completed task data is read before the task is removed from _tasks under the
					// lock; the result is then processed outside the lock.
					this.getCompletedTaskData(adsptdh, index);
					synchronized (this.syncLock)
					{
						_tasks.remove(pageRequest);
						this.removeCompletedTaskData(adsptdh, index);
					}
					// get the result from the task itself
					this.processCompletedTask(pageRequest.getTaskHolder(), pageRequest.getRetryDelay(), pageRequest.getIndex(), adsptdh);
				}
			}
			else
			{
				this.awaitChanges();
			}
		}
		while (_running);
	}
	
	protected void initialize()
	{
	}
	
	protected void makeTaskForRequest(AsyncDataSourcePageRequest pageRequest, int retryDelay)
	{
	}
	
	protected void getTasksData(AsyncVirtualDataSourceProviderTaskDataHolder adsptdh)
	{
	}
	
	protected AsyncVirtualDataSourceProviderTaskDataHolder getTaskDataHolder()
	{
		return null;
	}
	
	protected void removeCompletedTaskData(AsyncVirtualDataSourceProviderTaskDataHolder adsptdh, int index)
	{
	}
	
	protected void getCompletedTaskData(AsyncVirtualDataSourceProviderTaskDataHolder adsptdh, int index)
	{
	}
	
	protected void processCompletedTask(AsyncDataSourcePageTaskHolder task, int retryDelay, int pageIndex, AsyncVirtualDataSourceProviderTaskDataHolder taskData)
	{
	}
	
	protected void retryIndex(int index, int delay)
	{
		RetryIndexState ris = this.new RetryIndexState();
		ris.pageIndex = index;
		ris.nextDelay = delay * 2;
		// This test uses the current delay, not the doubled one, so a delay of 12800 is still
		// scheduled and only 25600 is dropped.
		if (delay > AsyncVirtualDataSourceProviderWorker.MaxRetryDelay)
		{
			this.removePageRequest(ris.pageIndex);
			return;
		}
		WeakReference reference = _executionContext;
		if (reference == null)
		{
			this.shutdown();
			return;
		}
		// A context that was collected, or is not an IDataSourceExecutionContext, shuts the worker
		// down.
		IDataSourceExecutionContext ctx = (IDataSourceExecutionContext)Caster.dynamicCast(reference.get(), IDataSourceExecutionContext.class);
		if (ctx == null)
		{
			this.shutdown();
			return;
		}
		ctx.executeDelayed(new DataSourceExecutionContextExecuteCallback()
		{
			@Override
			public void invoke()
			{
				// A retried page goes to the back of the queue at LOW priority and carries the
				// doubled delay for its next failure.
				AsyncVirtualDataSourceProviderWorker.this.addPageRequestWithRetry(ris.pageIndex, DataSourcePageRequestPriority.LOW, ris.nextDelay);
			}
		}, delay);
	}
	
	protected boolean isLastPage(int pageIndex)
	{
		// Example with a page size of 100: a count of 250 makes page 2 last (250 - 200 = 50 <=
		// 100) but not page 1 (150). A count of 200 makes page 1 last.
		return _actualCount >= 0 && _actualCount - pageIndex * _actualPageSize <= _actualPageSize;
	}
	
	public void createBatchRequest(TransactionState[] states)
	{
	}
	
	//#endregion
}
