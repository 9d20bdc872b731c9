/*
 * Keeps one instance per context, found or created through manager(contextId), and maps each
 * registered overview key to an EMActiveOverviewInfo. The static helpers find that instance and
 * pass provider registration, lookup, removal and refresh on to the matching info. They do
 * nothing, or return null, when the overview was never registered. A single repeating CPTimer runs
 * while at least one overview is registered, and each tick is passed on to every info. Removing
 * the last overview, or a context reset or removal, stops the timer.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMActiveOverviewManager implements IContextualManager
{
	// Static
	private static final String ContextManagerKey = "EMActiveOverviewManager";
	public static EMActiveOverviewManager manager(String contextId)
	{
		EMActiveOverviewManager mgr = (EMActiveOverviewManager)CPContextManager.checkForManager(contextId, ContextManagerKey);
		if(mgr == null)
		{
			mgr = new EMActiveOverviewManager(contextId);
			// The instance returned by registration is used rather than the newly built one, so
			// callers always get the instance the context manager holds.
			mgr = (EMActiveOverviewManager)CPContextManager.registerManagerForContext(contextId, ContextManagerKey, mgr);
		}
		return mgr;
	}

	// Constructor
	private EMActiveOverviewManager(String contextId)
	{
		_contextId = contextId;
		_activeOverviews = new HashMap();
	}

	// Interface Implementations
	public String getContextId()
	{
		return _contextId;
	}

	// Manager Implementations
	private String _contextId;
	HashMap _activeOverviews;
	CPTimer _lastUpdatedTimer;

	public void registerOverview(String overviewKey, LongBlock lastRefreshBlock)
	{
		// A repeat registration keeps the existing info, so its refresh clock is not reset and the
		// new block is ignored.
		if(!NativeDictionaryUtility.containsKey(_activeOverviews, overviewKey))
		{
			// first time this overview is being loaded
			EMActiveOverviewInfo info = new EMActiveOverviewInfo(overviewKey, lastRefreshBlock);
			_activeOverviews.put(overviewKey, info);
		}

		// This runs on every registration, so the timer starts on the first one; startTimer
		// ignores later calls.
		checkForActiveOverviews();
	}

	private EMActiveOverviewInfo resolveOverviewInfo(String overviewKey)
	{
		if(NativeDictionaryUtility.containsKey(_activeOverviews, overviewKey))
		{
			return (EMActiveOverviewInfo)_activeOverviews.get(overviewKey);
		}
		return null;
	}

	public static void registerProvider(String contextId, EMOverviewWidgetViewProvider provider)
	{
		EMActiveOverviewManager mgr = EMActiveOverviewManager.manager(contextId);
		// A provider is filed under its own overview id; if that overview is not registered, the
		// provider is dropped without notice.
		EMActiveOverviewInfo info = mgr.resolveOverviewInfo(provider.getOverviewId());
		if(info != null)
		{
			info.registerWidgetViewProvider(provider);
		}
	}

	public static EMOverviewWidgetViewProvider resolveWidgetViewProvider(String contextId, String overviewKey, String widgetKey)
	{
		EMActiveOverviewManager mgr = EMActiveOverviewManager.manager(contextId);
		EMActiveOverviewInfo info = mgr.resolveOverviewInfo(overviewKey);
		if(info != null)
		{
			return info.resolveWidgetViewProvider(widgetKey);
		}
		return null;
	}

	public static void unregisterProvider(String contextId, String overviewId, String providerKey)
	{
		EMActiveOverviewManager mgr = EMActiveOverviewManager.manager(contextId);
		EMActiveOverviewInfo info = mgr.resolveOverviewInfo(overviewId);
		if(info != null)
		{
			info.unregisterProvider(providerKey);
		}
	}

	public static void refreshAllViewProvidersForOverview(String contextId, String overviewKey)
	{
		EMActiveOverviewManager mgr = EMActiveOverviewManager.manager(contextId);
		EMActiveOverviewInfo info = mgr.resolveOverviewInfo(overviewKey);
		if(info != null)
		{
			info.refreshAllViewProviders();
		}
	}

	public void cleanupForOverview(String overviewId)
	{
		EMActiveOverviewInfo info = resolveOverviewInfo(overviewId);
		if(info != null)
		{
			info.unload();
			NativeDictionaryUtility.removeValue(_activeOverviews, overviewId);
			checkForActiveOverviews();
		}
	}

	public void cleanupUnusedWidgetsForOverview(EMOverview overview)
	{
		EMActiveOverviewInfo info = resolveOverviewInfo(overview.getIdentifier());
		if(info != null)
		{
			info.cleanupUnusedWidgets(overview);
		}
	}

	public static String resolveKeyForWidget(EMOverviewWidget widget)
	{
		// cleanupUnusedWidgets compares this key with the keys that providers were stored under
		// via getWidgetKey, so the two must match for a provider to be kept.
		return widget.resolveIdentifier();
	}

	private void checkForActiveOverviews()
	{
		ArrayList keys = NativeDictionaryUtility.getKeys(_activeOverviews);
		if(keys.size() > 0)
		{
			startTimer();
		}
		else
		{
			killTimer();
		}
	}

	private void startTimer()
	{
		// we don't have to start up a new timer, if one is already active
		if(_lastUpdatedTimer == null)
		{
			_lastUpdatedTimer = new CPTimer(getContextId());
			// Each tick costs little when no minute has changed, because
			// EMActiveOverviewInfo.timerTick acts only when its whole-minute count changes.
			_lastUpdatedTimer.startRepeatingTimer(5, new ExecutionBlock(){ public void invoke(){
				timerTick();
			}});
		}
	}

	private void timerTick()
	{
		// we need to loop over our active overviews
		ArrayList keys = NativeDictionaryUtility.getKeys(_activeOverviews);
		for(int i = 0; i < keys.size(); i++)
		{
			String key = (String)keys.get(i);
			EMActiveOverviewInfo info = resolveOverviewInfo(key);
			if(info != null)
			{
				// this will cause an overview refresh if needed
				info.timerTick();
			}
		}
	}

	private void killTimer()
	{
		if(_lastUpdatedTimer != null)
		{
			_lastUpdatedTimer.stop();
			// The field is cleared so that a later startTimer creates a fresh timer.
			_lastUpdatedTimer = null;
		}
	}

	// Context Manager Implementations
	public void contextReset()
	{
		cleanup();
	}

	public void contextRemoved()
	{
		cleanup();
	}

	private void cleanup()
	{
		// The key list is read before the loop. Each cleanupForOverview removes one entry and
		// checks the timer again, so the timer stops once the last overview is gone.
		ArrayList keys = NativeDictionaryUtility.getKeys(_activeOverviews);
		for(int i = 0; i < keys.size(); i++)
		{
			String key = (String)keys.get(i);
			cleanupForOverview(key);
		}
	}

	public long resolveMinutesSinceLastRefreshForOverview(String overviewId)
	{
		EMActiveOverviewInfo info = resolveOverviewInfo(overviewId);
		if(info != null)
		{
			return info.minutesSinceLastRefresh();
		}

		// An unknown overview reports 0 minutes, the same as one that was just refreshed.
		return 0;
	}

	public void resetLastRefreshTime(String overviewId)
	{
		EMActiveOverviewInfo info = resolveOverviewInfo(overviewId);
		if(info != null)
		{
			info.resetLastRefreshTime();
		}
	}

}
