package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manager managing the CPTimer objects currently running.
 */
public class CPTimerManager implements IContextualManager {

    public final static String ContextManagerKey = "CPTimerManager";

    public static CPTimerManager manager(String contextId) {
        return (CPTimerManager)CPContextManager.resolveManager(contextId, ContextManagerKey);
    }

    public CPTimerManager(String contextId) {
        _contextId = contextId;
        _runningTimers = new HashMap();
    }

    /** Adds a running timer. */
    public void addRunningTimer(CPTimer newTimer) {
        // Timers are keyed by unique id. Adding another timer with the same id replaces the
        // earlier entry.
        _runningTimers.put(newTimer.getUniqueId(), newTimer);
    }

    /** Removes a running timer (if found). */
    public void removeRunningTimer(String id) {
        // While contextRemoved is stopping timers, removals are ignored, so the map is not changed
        // mid-loop; it is cleared afterwards. This class never resets the flag.
        if (!_ignoreUpdates) {
            NativeDictionaryUtility.removeValue(_runningTimers, id);
        }
    }

    public String getContextId() {
        return _contextId;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // private properties
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    HashMap _runningTimers;
    String _contextId;
    /** Tells me to ignore removing of timers */
    boolean _ignoreUpdates;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // public methods
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void contextReset() {

    }

    @Override
    public void contextRemoved() {
        // take note that the registrations are being removed so on the way out
        // if they remove the timers one by one, let's not execute code then
        _ignoreUpdates = true;

        // The loop runs over a list of the keys rather than the map itself, so removals triggered
        // by stopping a timer cannot disturb the iteration.
        ArrayList timerIds = NativeDictionaryUtility.getKeys(_runningTimers);
        for (int i = 0; i < timerIds.size(); i++) {
            String id = (String)timerIds.get(i);
            CPTimer timer = (CPTimer)_runningTimers.get(id);
            timer.stop();
        }

        _runningTimers.clear();
    }
}
