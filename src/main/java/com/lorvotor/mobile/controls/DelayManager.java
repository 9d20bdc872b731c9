/*
 * Runs a callback after a delay through an IExecutionContext, with restart and cancel support.
 * start records an ID, start time and duration per callback, plus an ID-to-callback map for
 * cancel, then schedules onExecute. onExecute fires the callback only if its entry still exists
 * and the full duration has passed since the latest start; otherwise it reschedules for the
 * remainder.
 */
package com.lorvotor.mobile.controls;

class DelayManager
{
	private FastIterationDictionary__2<ExecutionContextExecuteCallback, DelayManagerCallbackSettings> _activeCallbacks;
	
	private FastIterationDictionary__2<Integer, ExecutionContextExecuteCallback> _idToCallback;
	
	/**
	 * IDs count up from 0, so -1 from start only means no context was set.
	 */
	private int _id;
	private IExecutionContext _executionContext;
	
	public IExecutionContext setExecutionContext(IExecutionContext value){
		_executionContext = value;
		return value;
	}
	
	public IExecutionContext getExecutionContext(){
		return _executionContext;
	}
	
	
	public DelayManager()
	{
		_activeCallbacks = new FastIterationDictionary__2<ExecutionContextExecuteCallback, DelayManagerCallbackSettings> (new TypeInfo(ExecutionContextExecuteCallback.class), new TypeInfo(DelayManagerCallbackSettings.class));
		_idToCallback = new FastIterationDictionary__2<Integer, ExecutionContextExecuteCallback> (new TypeInfo(Integer.class), new TypeInfo(ExecutionContextExecuteCallback.class));
	}
	
	public DelayManager(IExecutionContext executionContext)
	{
		this();
		
		_executionContext = executionContext;
	}
	
	public int start(final ExecutionContextExecuteCallback callback, int delay)
	{
        if (_executionContext == null)
        {
            return -1;
        }
        
        // Restarting a pending callback only resets its start time; its ID and first duration
        // stay, and the new delay only times the next check.
        if (_activeCallbacks.containsKey(callback))
        {
            _activeCallbacks.getItem(callback).setStartTime(_executionContext.getCurrentRelativeTime());
        }
        else
        {
            DelayManagerCallbackSettings newSetting = new DelayManagerCallbackSettings();
            newSetting.setID(_id++);
            newSetting.setStartTime(_executionContext.getCurrentRelativeTime());
            newSetting.setDuration(delay);
            _activeCallbacks.add(callback, newSetting);
            _idToCallback.add(newSetting.getID(), callback);
        }
        _executionContext.executeDelayed(new ExecutionContextExecuteCallback(){

			public void invoke(){
                	onExecute(callback);
				}
            }, delay);
        return _activeCallbacks.getItem(callback).getID();
        
	}
	
	/**
	 * Unknown IDs are ignored; timers already scheduled for a cancelled callback find no entry in
	 * onExecute and do nothing.
	 */
	public void cancel(int id)
	{
		if (_idToCallback.containsKey(id))
		{
			ExecutionContextExecuteCallback callback = _idToCallback.getItem(id);
			_idToCallback.remove(id);
			_activeCallbacks.remove(callback);
		}
	}
	
	private void onExecute(final ExecutionContextExecuteCallback callback)
	{
		if (_activeCallbacks.containsKey(callback))
		{
			DelayManagerCallbackSettings settings = _activeCallbacks.getItem(callback);
            long currentTime = _executionContext == null ? 0 : _executionContext.getCurrentRelativeTime();
            long elapsedTime = currentTime - settings.getStartTime();
			// Example: start at 0 for 100, restarted at 60; the timer firing at 100 sees 40
			// elapsed and waits 60 more. With no context the callback runs at once.
			if (_executionContext != null && elapsedTime < settings.getDuration())
			{
				_executionContext.executeDelayed(new ExecutionContextExecuteCallback(){
	
					public void invoke() {
					    onExecute(callback);
					}}, (int)(settings.getDuration() - elapsedTime));
			}
			else
			{
				
                // The entries are removed before the callback runs, so a start for the same
                // callback made inside it schedules it again.
				_activeCallbacks.remove(callback);
				_idToCallback.remove(settings.getID());
                callback.invoke();
			}
		}
	}
}
