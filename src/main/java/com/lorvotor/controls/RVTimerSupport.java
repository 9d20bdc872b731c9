package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Timer support per controller to allow for invalidating the timers when removed from the window.
 * @see com.lorvotor.controls.CPTimer
 */
public class RVTimerSupport 
{
    //region Members

    private boolean _unloaded;

    /**
     * Maps timer id to CPTimer for every timer that is scheduled and has not yet fired. Firing
     * removes the entry; unload stops and clears all of them.
     */
    private HashMap _runningTimers;

    private String _contextId;

    //endregion

    //region Construction

    /**
     * Constructs an instance of a RVTimerSupport object.
     * C'tor initializes the data.
     */
    public RVTimerSupport(String contextId)
    {
        _contextId = contextId;
        _runningTimers = new HashMap();
    }

    //endregion 

    //#region Public interface 
    
    /**
     * Executes a block method on the main thread.
     * @param after : The delay before the block is executed on the main thread.
     * @param block : The block to execute on the main thread.
     */
    public void runLaterOnMainThread(double after, final ExecutionBlock block)
    {
        RunLaterOnMainThreadState state = new RunLaterOnMainThreadState();
        state.block = block;
        // After unload no timer is created, so the block is dropped and never runs.
        if (_unloaded)
        {
            return;
        }
        
        CPTimer timer = new CPTimer(_contextId);
        state.timerId = timer.getUniqueId();
        // The timer is registered before it starts, so unload can stop it even if it has not
        // fired.
        _runningTimers.put(state.timerId, timer);

        timer.startAndFireOnce(after , new ExecutionBlock()
            {
                public void invoke()
                {
            executeOnMainThread(state.block, state.timerId);
            }
            });
    }

    //endregion

    //#region Private methods

    /**
     * Executes a block method on the main thread.
     * @param block : The block to execute on the main thread.
     */
    private void executeOnMainThread(final ExecutionBlock block, String timerId)
    {
        ExecuteOnMainThreadState state = new ExecuteOnMainThreadState();
        state.block = block;
        state.timerId = timerId;
        // This is checked again when the timer fires, because unload may have happened after
        // scheduling. In that case the block is skipped.
        if (_unloaded)
        {
            return;
        }

        NativeThreadUtility.executeOnMainThread(new ExecutionBlock()
            {
                public void invoke()
                {
            // The entry is removed before the block runs. A block that schedules another timer, or
            // throws, therefore leaves no stale entry.
            removeTimer(state.timerId);
            state.block.invoke();
            }
            });
    }

    private void removeTimer(String timerId)
    {
        NativeDictionaryUtility.removeValue(_runningTimers, timerId);
    }

    //endregion

    public void unload()
    {
        // The flag is set before stopping, so later scheduling calls and late timer callbacks skip
        // their blocks.
        _unloaded = true;
        stopAllTimers();
    }


    private void stopAllTimers()
    {
        // Each timer is stopped by key, and the map is cleared once afterwards rather than inside
        // the loop.
        ArrayList timerIds = NativeDictionaryUtility.getKeys(_runningTimers);
        for (int i = 0; i < timerIds.size(); i++)
        {
            String timerId = (String)timerIds.get(i);
            ((CPTimer)_runningTimers.get(timerId)).stop();
        }
        _runningTimers.clear();
    }

    class RunLaterOnMainThreadState
    {
        public ExecutionBlock block;
        public String timerId;
    }

    class ExecuteOnMainThreadState 
    {
        public ExecutionBlock block;
        public String timerId;
    }

}
