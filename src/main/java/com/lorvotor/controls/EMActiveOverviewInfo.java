/*
 * Keeps the widget view providers of one overview, stored by widget key, and tracks how many whole
 * minutes have passed since they were last refreshed. cleanupUnusedWidgets unloads every provider
 * whose key no longer matches a widget in the given overview. timerTick is called repeatedly from
 * outside. On each new minute it reports the minute count through the LongBlock callback, and
 * after 30 minutes it refreshes all providers, which sets the count back to 0. unload sets the
 * provider map to null, so it is meant to be the last call on this object.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMActiveOverviewInfo
{
	// Constructor
	public EMActiveOverviewInfo(String identifier, LongBlock lastRefreshBlock)
	{
		_lastRefreshBlock = lastRefreshBlock;
		_overviewId = identifier;
		_registeredProviders = new HashMap();
		// The clock starts when the object is built, so the first full refresh comes 30 minutes
		// after the overview is first registered.
		_timeInSecondsSinceLastUpdate = CPDateTime.now().getTimeInSeconds();
		_currentMinute = 0;
	}

	String _overviewId;
	HashMap _registeredProviders;
	long _timeInSecondsSinceLastUpdate;
	long _currentMinute;
	LongBlock _lastRefreshBlock;

	public void registerWidgetViewProvider(EMOverviewWidgetViewProvider provider)
	{
		_registeredProviders.put(provider.getWidgetKey(), provider);
	}

	public EMOverviewWidgetViewProvider resolveWidgetViewProvider(String providerKey)
	{
		if(NativeDictionaryUtility.containsKey(_registeredProviders, providerKey))
		{
			return (EMOverviewWidgetViewProvider)_registeredProviders.get(providerKey);
		}
		return null;
	}

	public void unregisterProvider(String key)
	{
		if(NativeDictionaryUtility.containsKey(_registeredProviders, key))
		{
			EMOverviewWidgetViewProvider provider = (EMOverviewWidgetViewProvider)_registeredProviders.get(key);
			// The provider is unloaded before it is removed from the map, so it gets a chance to
			// release its views.
			provider.unload();
			NativeDictionaryUtility.removeValue(_registeredProviders, key);
		}
	}

	public void refreshAllViewProviders()
	{
		ArrayList keys = NativeDictionaryUtility.getKeys(_registeredProviders);
		for(int i = 0; i < keys.size(); i++)
		{
			String key = (String)keys.get(i);
			EMOverviewWidgetViewProvider p = (EMOverviewWidgetViewProvider)_registeredProviders.get(key);
			p.refreshIfNeeded();
		}
		// Resetting before notifying means the callback reports 0 minutes right after a refresh.
		resetLastRefreshTime();
		notifyForLastUpdated();
	}

	public void cleanupUnusedWidgets(EMOverview overview)
	{
		// Matched keys are struck from this copy so the real map stays intact while the widgets
		// are scanned; whatever is left in the copy has no widget and is unloaded below.
		HashMap copy = NativeDictionaryUtility.copyDictionary(_registeredProviders);
		ArrayList widgetIds = overview.resolveAllWidgetIds();
		for(int i = 0; i < widgetIds.size(); i++)
		{
			String wid = (String)widgetIds.get(i);
			EMOverviewWidget w = overview.resolveWidgetByKey(wid);
			String key = null;
			if(w != null)
				key = EMActiveOverviewManager.resolveKeyForWidget(w);
			if(key != null && resolveWidgetViewProvider(key) != null)
				NativeDictionaryUtility.removeValue(copy, key);
		}
		// anything left, we need to destroy, it's no longer needed
		if(copy.size() > 0)
		{
			ArrayList keys = NativeDictionaryUtility.getKeys(copy);
			for(int i = 0; i < keys.size(); i++)
			{
				String key = (String)keys.get(i);
				EMOverviewWidgetViewProvider provider = (EMOverviewWidgetViewProvider)_registeredProviders.get(key);
				provider.unload();
				NativeDictionaryUtility.removeValue(_registeredProviders, key);
			}
		}
	}

	public void timerTick()
	{
		long nowSeconds = CPDateTime.now().getTimeInSeconds();
		long runTime = nowSeconds - _timeInSecondsSinceLastUpdate;
		// This gives whole minutes, rounded down: for example, 125 seconds gives 2.
		long runTimeMinutes = (long)Math.floor(runTime / 60.0);
		// Ticks that fall within the same minute do nothing, so the callback or refresh runs at
		// most once per minute change.
		if(_currentMinute != runTimeMinutes)
		{
			// new minute has elapsed!
			_currentMinute = runTimeMinutes;

			// has it been 30 minutes?
			if(runTimeMinutes >= 30)
			{
				// refresh all!
				refreshAllViewProviders();
			}
			else
			{
				notifyForLastUpdated();
			}
		}
	}

	public void resetLastRefreshTime()
	{
		_currentMinute = 0;
		_timeInSecondsSinceLastUpdate = CPDateTime.now().getTimeInSeconds();
	}

	public long minutesSinceLastRefresh()
	{
		// This is the count stored at the last tick, not read from the clock, so it can lag by up
		// to one tick.
		return _currentMinute;
	}

	private void notifyForLastUpdated()
	{
		if(_lastRefreshBlock != null)
			_lastRefreshBlock.invoke(_currentMinute);
	}

	public void unload()
	{
		ArrayList keys = NativeDictionaryUtility.getKeys(_registeredProviders);
		for(int i = 0; i < keys.size(); i++)
		{
			String key = (String)keys.get(i);
			EMOverviewWidgetViewProvider provider = (EMOverviewWidgetViewProvider)_registeredProviders.get(key);
			provider.unload();
		}

		_registeredProviders = null;
		_lastRefreshBlock = null;
	}
}
