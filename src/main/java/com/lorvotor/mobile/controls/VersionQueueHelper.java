/*
 * Holds callbacks until a version counter moves past the version each was queued for, then runs
 * them. increment advances the counter and releases every due entry from two lists; queue either
 * runs a callback at once or stores it. Callbacks with a timeout also get a delayed callback from
 * an execution context, and whichever of increment or onActionTimeout removes the entry first runs
 * it: with false on release by version, with true on timeout. Entries with a timeout are guarded
 * by _actionsWithTimeoutLock.
 */
package com.lorvotor.mobile.controls;

class VersionQueueHelper
{
    private IExecutionContext  _executionContext;

    private List__1<VersionQueueAction>  _actions =  new List__1<>(new TypeInfo(VersionQueueAction.class));

    private Object  _actionsWithTimeoutLock =  new Object();

    private List__1<VersionQueueActionTimeout>  _actionsWithTimeout =  new List__1<>(new TypeInfo(VersionQueueActionTimeout.class));

    /**
     * Current version, 0 at construction; increment raises it up to Integer.MAX_VALUE - 1, and the
     * call after that sets it back to 0.
     */
    int  _version;

    public VersionQueueHelper()
    {
        _version = 0;
    }

    public void increment()
    {
        // wrap around before reaching the int limit
        if (_version >= Integer.MAX_VALUE - 1)
        {
            _version = 0;
        }
        else
        {
            _version++;
        }

        // Due actions are collected, then removed, then run. An action that queues another one
        // during its invoke therefore adds to _actions without disturbing this scan.
        List__1<VersionQueueAction>  toExecute =  new List__1<>(new TypeInfo(VersionQueueAction.class));
        for (int i = 0; i < _actions.getCount(); i++)
        {
            if (shouldExecute(_actions.inner[i].getVersion()))
            {
                toExecute.add(_actions.inner[i]);
            }
        }

        for (int i = 0; i < toExecute.getCount(); i++)
        {
            _actions.remove(toExecute.inner[i]);
        }

        for (int i = 0; i < toExecute.getCount(); i++)
        {
            (toExecute.inner)[i].getAction().invoke();
        }

        // Timed entries are found and removed while the lock is held but invoked after it is
        // released. Because the entry is already gone, a later onActionTimeout for it returns
        // without running it.
        List__1<VersionQueueActionTimeout>  timedout =  new List__1<>(new TypeInfo(VersionQueueActionTimeout.class));

        synchronized (_actionsWithTimeoutLock)
        {
            {
                for (int i = 0; i < _actionsWithTimeout.getCount(); i++)
                {
                    if (shouldExecute(_actionsWithTimeout.inner[i].getVersion()))
                    {
                        timedout.add(_actionsWithTimeout.inner[i]);
                    }
                }

                for (int i = 0; i < timedout.getCount(); i++)
                {
                    _actionsWithTimeout.remove(timedout.inner[i]);
                }
            }
        }

        for (int i = 0; i < timedout.getCount(); i++)
        {
            (timedout.inner)[i].getAction().invoke(false);
        }
    }

    public int getVersion()
    {
        return _version;
    }

    /**
     * Runs the action right away when its version has already passed, for example version 3 while
     * the counter is 4; otherwise it waits for a later increment, with no timeout on this path.
     */
    public void queue(Action action, int version)
    {
        if (shouldExecute(version))
        {
            action.invoke();
            return;
        }

        _actions.add(new VersionQueueAction(action, version));
    }

    public void setExecutionContext(IExecutionContext value)
    {
        class SetExecutionContextState
        {
            public VersionQueueActionTimeout  item;
        }

        // Only the first change from no context to a context schedules the pending entries, each
        // with its full timeout counted from now; replacing or clearing a context schedules
        // nothing.
        if (_executionContext == null && value != null)
        {
            synchronized (_actionsWithTimeoutLock)
            {
                {
                    IEnumerator__1<VersionQueueActionTimeout>  en = _actionsWithTimeout.getEnumerator();
                    while (en.moveNext())
                    {
                        // one state per item so each callback keeps its own item
                        SetExecutionContextState  state =  new SetExecutionContextState();
                        state.item = en.getCurrent();
                        value.executeDelayed(new ExecutionContextExecuteCallback()
                        {
                            public void invoke()
                            {
                                onActionTimeout(state.item);
                            }
                        }, state.item.getTimeout());
                    }
                }
            }
        }

        _executionContext = value;
    }

    public void queue(Action__1<Boolean> action, int version, int timeout)
    {
        class QueueState
        {
            public Action__1<Boolean>  action;

            public VersionQueueActionTimeout  versionQueueActionTimeout;
        }

        QueueState  state =  new QueueState();
        state.action = action;

        // A timeout of zero or less drops the timeout: the action goes through the plain queue,
        // wrapped so that it receives false.
        if (timeout <= 0)
        {
            queue(new Action()
            {
                public void invoke()
                {
                    state.action.invoke(false);
                }
            }, version);
            return;
        }

        if (shouldExecute(version))
        {
            state.action.invoke(false);
            return;
        }

        // The entry is listed before its delayed callback is scheduled, both under the lock. With
        // no context yet, its timer starts only when setExecutionContext supplies one.
        state.versionQueueActionTimeout =  new VersionQueueActionTimeout(state.action, version, timeout);

        synchronized (_actionsWithTimeoutLock)
        {
            {
                _actionsWithTimeout.add(state.versionQueueActionTimeout);
                IExecutionContext  context = _executionContext;
                if (context != null)
                {
                    context.executeDelayed(new ExecutionContextExecuteCallback()
                    {
                        public void invoke()
                        {
                            onActionTimeout(state.versionQueueActionTimeout);
                        }
                    }, timeout);
                }
            }
        }
    }

    /**
     * Runs the callback with true only if increment has not already released the entry; the
     * callback runs while the lock is held.
     */
    private void onActionTimeout(VersionQueueActionTimeout value)
    {
        synchronized (_actionsWithTimeoutLock)
        {
            {
                if (!_actionsWithTimeout.contains(value))
                {
                    return;
                }

                _actionsWithTimeout.remove(value);
                value.getAction().invoke(true);
            }
        }
    }

    /**
     * True when the current version is greater than the queued one: with the counter at 6, version
     * 5 is due and version 6 is not. While the counter is below Integer.MAX_VALUE - 1, an equal or
     * greater version always waits.
     */
    private boolean shouldExecute(int version)
    {
        if (_version > version)
        {
            return true;
        }

        if (_version < Integer.MAX_VALUE - 1)
        {
            return false;
        }

        if (version >= Integer.MAX_VALUE - 1)
        {
            return false;
        }

        return true;
    }
}
