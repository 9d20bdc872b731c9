/*
 * Keeps the app's single navigation state (the current path as decoded parts, an optional action
 * taken from the query, and back and forward history) and hands each change to one delegate. Text
 * paths go through recoverTinyUrl, which may look up a shortened path in memory or from the
 * service, and are then split into parts. The parts are checked with the delegate's canNavigateTo
 * and stored, and notifyPathChanged rebuilds the path string and asks the delegate to show it. If
 * the delegate refuses, the manager returns to the last accepted path; if it accepts, the path may
 * be pushed to history, with paths over the threshold replaced by a generated tiny URL. Most
 * static methods act on the lazily created instance from getNavigator, which also registers a URL
 * interceptor that turns links under known base URLs into in-app navigation.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class CPNavigatorManager
{
	/**
	 * Paths longer than this many characters are replaced by a tiny URL when pushed to history; a
	 * path of exactly 512 characters is kept as it is.
	 */
	public static int tinyUrlCharacterThreshold = 512;
	/**
	 * Marks a tiny URL key, both in generated keys and in the history entries built from them.
	 */
	public static String tinyUrlPrefix = "t~";

	/**
	 * Lazily created shared instance; see getNavigator.
	 */
	static CPNavigatorManager _navigator;

	/**
	 * Queues the tiny URL lookups issued by recoverTinyUrl.
	 */
	EMQueuedRequestManager _navRequestQueue = new EMQueuedRequestManager();
    /**
     * Back stack whose last entry is the current page, stored either as a path or as "/" plus a
     * tiny URL key.
     */
    ArrayList _history = new ArrayList();
    /**
     * Pages left by moving back, most recent last; cleared whenever pushLatest adds a new entry.
     */
    ArrayList _forwardHistory = new ArrayList();
    /**
     * pushLatest records history only when this is true; getNavigator creates the instance with
     * true.
     */
    boolean _updatesHistory;
    /**
     * Single delegate; addListener replaces any earlier one.
     */
    CPNavigatorDelegate _navigationDelegate;
    /**
     * Pending timer from ensureCurrentPath; non-null means a reload is already scheduled.
     */
    CPTimer _updateTimer;
    /**
     * Last path the delegate accepted; notifyPathChanged returns to it when the delegate refuses a
     * new one.
     */
    String _prevPath;
    /**
     * Stops triggerEnsurePath from running again while its own re-navigation is still in progress.
     */
    boolean _isInEnsure;
	
	/**
	 * Path part of the latest navigateToPath call; tiny URL answers for any other path are
	 * ignored.
	 */
	String _tinyUrlStartPath;
	
	/**
	 * Encoded path string that updatePath builds from _currentPathParts.
	 */
	String _currentPath;
	ArrayList _currentPathParts;
	String _currentAction;
	/**
	 * Tiny URL key of the current path, or null when the path was short enough to keep.
	 */
	String _currentTinyUrl;

	public CPNavigatorManager(boolean updatesHistory) 
	{
		_updatesHistory = updatesHistory;
		
		_currentPathParts = new ArrayList();
	}

	/**
	 * contextId is not used; the result matches the single-argument constructor.
	 */
	public CPNavigatorManager(String contextId, boolean updatesHistory) { this(updatesHistory); }

	/**
	 * contextId is ignored, and every caller gets the shared instance.
	 */
	public static CPNavigatorManager manager(String contextId) { return getNavigator(); }

	public static CPNavigatorManager getNavigator()
	{
	    // The first call builds the instance and registers the URL interceptor once; later calls
	    // return the same instance.
	    if (_navigator == null)
	    {
	    	_navigator = new CPNavigatorManager(true);
	    	_navigator.registerInterceptor();
	    }
	    return _navigator;
	}
	
	private void registerInterceptor()
	{
		UIUtility.registerUrlInterceptor(new CancellableObjectBlock()
		{
			public boolean invoke(Object object) 
			{
				// Returns true when the URL was taken over as in-app navigation, and false to
				// leave it alone.
				return interceptUrl((String) object);
			}
		});
	}
	
	public static boolean isAppUrl(String url)
	{
		ArrayList baseUrls = getBaseUrls();
		
		for (int i = 0; i < baseUrls.size(); i++)
		{
			String baseUrl = (String) baseUrls.get(i);
			
			// Null or empty base URLs are skipped, because every URL starts with an empty prefix.
			if (!CPStringUtility.isNullOrEmpty(baseUrl))
			{
				if (NativeStringUtility.startsWith(url, baseUrl))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	public static ArrayList getBaseUrls()
	{
		ArrayList urls = new ArrayList();
		
		// The current service URL comes first, followed by any deprecated base URLs from the
		// configuration.
		if (LorvotorAPIRequestBase.getBaseServiceFabricURL() != null)
		{
			urls.add(LorvotorAPIRequestBase.getBaseServiceFabricURL());
		}
		
		if (LorvotorAPIRequestBase.currentConfiguration != null)
		{
			if (LorvotorAPIRequestBase.currentConfiguration.deprecatedBaseUrls != null)
			{
				ArrayList deprecatedBaseUrls = LorvotorAPIRequestBase.currentConfiguration.deprecatedBaseUrls;
				
				for (int i = 0; i < deprecatedBaseUrls.size(); i++)
				{
					urls.add((String) deprecatedBaseUrls.get(i));
				}
			}
		}
		
		return urls;
	}
	
	public static String resolveBaseAppUrl(String url)
	{
		ArrayList baseUrls = getBaseUrls();
		
		for (int i = 0; i < baseUrls.size(); i++)
		{
			String baseUrl = (String) baseUrls.get(i);
			
			// The first base URL that prefixes the url wins, and its text is removed: base B with
			// url B/items/7 gives /items/7; with no match the url is returned unchanged.
			if (NativeStringUtility.startsWith(url, baseUrl))
			{
				String path = NativeStringUtility.replace(url, baseUrl, "");
				return path;
			}
		}
		
		return url;
	}
	
	private boolean interceptUrl(String url)
	{
		if (isAppUrl(url))
		{
			// Open popups are closed first, and the in-app path is then navigated to with history
			// recorded.
			CPPopupManager.closeAllPopups();
			String adjustedPath = resolveBaseAppUrl(url);
			navigateTo(adjustedPath, true);
			return true;
		}
		
		return false;
	}
	
	public static boolean isTinyUrlPart(String part)
	{
		// Checks for the tiny URL prefix and returns false for null.
		return part != null && NativeStringUtility.startsWith(part, tinyUrlPrefix);
	}
	
	public static void registerListener(CPNavigatorDelegate listener)
	{
		getNavigator().addListener(listener);
	}

	public void addListener(CPNavigatorDelegate listener)
	{
		// Replaces rather than adds, so only the latest listener receives navigation calls.
		_navigationDelegate = listener;
	}
	
	public static void navigateTo(String path, boolean updateHistory)
	{
		getNavigator().navigateToPath(path, updateHistory);
	}

	public static void navigateToPathParts(ArrayList pathParts, boolean updateHistory)
	{
		navigateToPathParts(pathParts, null, updateHistory, true);
	}
	
	public void navigatePathParts(ArrayList pathParts, boolean updateHistory)
	{
		navigatePathParts(pathParts, null, updateHistory, true);
	}
	
    public static void navigateToPathParts(ArrayList pathParts, String action, boolean updateHistory, boolean notify)
    {
    	getNavigator().navigatePathParts(pathParts, action, updateHistory, notify);
    }

    public void navigatePathParts(ArrayList pathParts, String action, boolean updateHistory, boolean notify)
    {
    	// Cancels any reload scheduled by ensureCurrentPath, since this navigation supersedes it.
    	clearEnsurePathTimer();
    	
        //Lets check if we can navigate first, maybe a delegate is listening and decides hey, don't leave 
        if (canNavigateAway(pathParts, action)) 
        {
        	_currentAction = action;
        	// State changes only after the delegate agrees; a refusal leaves the current parts and
        	// action untouched.
        	_currentPathParts = ArrayUtility.copyCPList(pathParts);
        	notifyPathChanged(updateHistory, notify);
        }
    }
    
    public static void popAction()
    {
    	// Reads the instance field directly, so getNavigator must have run before this is called.
    	String currentAction = _navigator._currentAction;
    	if (currentAction != null && currentAction.length() > 0)
    	{
    		// Re-navigates to the same parts with the action dropped, recording history.
    		navigateToPathParts(_navigator._currentPathParts, null, true, true);
    	}
    }
	
	public static void navigateToAppUrl(String url, boolean updateHistory)
	{
		// URLs that are not app URLs are navigated to as a plain path.
		boolean isAppUrl = getNavigator().interceptUrl(url);
		if (!isAppUrl) navigateTo(url, updateHistory);
	}

    public static void navigateTo(String path, boolean updateHistory, boolean notify)
    {
    	getNavigator().navigateToPath(path, updateHistory, notify);
    }
    
    public void navigateToPath(String path, boolean updateHistory)
    {
    	navigateToPath(path, updateHistory, true);
    }
    
    public void navigateToPath(String path, final boolean updateHistory, final boolean notify)
    {
        if (path != null)
        {
        	// Text after "?" becomes the action: "/a/b?edit" navigates to parts a and b with
        	// action "edit".
        	String[] comps = NativeStringUtility.split(path, "?");
        	final String query = comps.length > 1 ? comps[1] : null;
        	final String actionToSend = query;
        	
        	// Remembered so that an asynchronous tiny URL answer can tell whether it is still the
        	// latest request.
        	_tinyUrlStartPath = comps[0];
        	
            recoverTinyUrl(_tinyUrlStartPath, new ObjectBlock() 
            {
				public void invoke(Object object) 
				{
					navigateToInternal((String) object, actionToSend, updateHistory, notify);
				}
			}, new ExecutionBlock() 
			{
				public void invoke() 
				{
					// If the tiny URL cannot be recovered, navigates to the empty path, which
					// resolves to no parts.
					navigateToInternal("",null, updateHistory, notify);
				}
			});
        }
    }

    public static ArrayList resolvePartsForPath(String path)
    {
        String[] parts = NativeStringUtility.split(path, "/");
        ArrayList finalParts = new ArrayList();
        for (int i = 0; i < parts.length; i++) 
        {
            String part = parts[i];
            // Empty segments from leading, trailing or doubled slashes are dropped: "/a//b%2Fc/"
            // gives a and b/c after decoding.
            if (part.length() > 0) 
            {
            	finalParts.add(NativeRequestUtility.utility().uRLDecodeString(part));
            }
        }
        return finalParts;
    }
    
    private void navigateToInternal(String path, String action, boolean updateHistory, boolean notify)
    {
        if (path != null)
        {
            ArrayList pathParts = resolvePartsForPath(path);
            navigatePathParts(pathParts, action, updateHistory, notify);
        }
    }
    
    public static void clear()
    {
    	CPNavigatorManager mgr = getNavigator();
    	
    	// Resets the path, the rollback path, the parts and the action, without touching history,
    	// the tiny URL or the delegate.
    	mgr._currentPath = null;
    	mgr._prevPath = null;
    	
    	mgr._currentPathParts.clear();
    	
    	clearCurrentAction();
    }
    
    public static String previousPath()
    {
    	return getNavigator()._prevPath;
    }
    
    private void notifyPathChanged(boolean updateHistory, boolean notify)
    {
    	// Rebuilds _currentPath first so the delegate and any later history push see the new path;
    	// the false argument keeps updatePath from pushing history itself.
    	updatePath(false);
        
        // With notify false or no delegate, only _currentPath changes: nothing is pushed to
        // history and _prevPath is not updated.
        if (notify && _navigationDelegate != null)
        {
            // The delegate's answer decides: true accepts the page and false refuses it.
            if (_navigationDelegate.navigateTo(ArrayUtility.copyCPList(_currentPathParts), _currentAction))
            {
               // Only an accepted path becomes the rollback target.
               _prevPath = _currentPath;
                if (updateHistory)
                {
                    pushLatest();
                }
            }
            else
            {
            	// Returns to the last accepted path without history or notification; this is
            	// skipped when there is no such path or it already equals the current one.
            	if (_prevPath != null && !CPStringUtility.areStringsEqual(_prevPath, _currentPath))
            	{
            		navigateToPath(_prevPath, false, false);
            	}
            }
        }
    }
    
    public static String currentTinyUrl()
    {
    	String ret;
    	
		// Empty when the current path has no tiny URL; otherwise the key with a leading slash, the
		// form recoverTinyUrl recognises.
		if (getNavigator()._currentTinyUrl == null)
		{
			ret = "";
		}
		else
		{
			ret = "/" + getNavigator()._currentTinyUrl;
		}
    	
    	return ret;
    }

    public static String currentPath()
    {
    	return getNavigator()._currentPath;
    }
    
    public String getPath()
    {
    	return _currentPath;
    }
    
    public static ArrayList currentPathParts()
    {
    	return ArrayUtility.copyCPList(getNavigator()._currentPathParts);
    }
    
    public ArrayList pathParts()
    {
    	return ArrayUtility.copyCPList(_currentPathParts);
    }
    
    public static String currentAction()
    {
    	return getNavigator()._currentAction;
    }
    
    public static void clearCurrentAction()
    {
    	getNavigator()._currentAction = null;
    }
    
    public static void reloadCurrentPath()
	{
		getNavigator().ensureCurrentPath();
	}

	public void ensureCurrentPath()
	{
        // Repeated calls before the timer fires collapse into a single reload after a 0.1 delay.
        if (_updateTimer == null)
        {
        	_updateTimer = new CPTimer();
            _updateTimer.startAndFireOnce(0.1, new ExecutionBlock(){public void invoke() {  triggerEnsurePath(); }} );
        }
    }
    
    private void clearEnsurePathTimer()
    {
    	if (_updateTimer != null)
    	{
    		_updateTimer.stop();
    		_updateTimer = null;
    	}
    }

    private void triggerEnsurePath()
    {
        // Clears the timer first, so calls made during the re-navigation can schedule a fresh
        // reload.
        clearEnsurePathTimer();
        if (!_isInEnsure)
        {
            _isInEnsure = true;
            // Replays the current parts and action with notification but without a history push.
            navigatePathParts(_currentPathParts, _currentAction, false, true);
            _isInEnsure = false;
        }
    }
    
    public static void reloadPage()
    {
    	getNavigator().reload();
    }

    public void reload()
    {
        if (_navigationDelegate != null)
        {
        	_navigationDelegate.reloadCurrentNavigation();
        }
    }
    
    private boolean canNavigateAway(ArrayList pathParts, String action)
    {
    	if (_navigationDelegate != null)
    	{
    		return _navigationDelegate.canNavigateTo(pathParts, action);
    	}
    	
    	// Without a delegate every navigation is allowed.
    	return true;
    }

    public static String buildPathFromParts(ArrayList pathParts)
    {
        return buildPathFromParts(pathParts, true);
    }

    public static String buildPathFromParts(ArrayList pathParts, boolean encodeAll)
    {
        String path = "";
        final int count = pathParts.size();
        for (int i = 0; i < count; i++)
        {
            String str = (String) pathParts.get(i);
            // With encodeAll false, only parts containing "/" are encoded so that
            // resolvePartsForPath keeps them whole: parts a and b/c give "/a/b%2Fc", and no parts
            // give an empty string.
            if (encodeAll || NativeStringUtility.contains(str, "/"))
            {
                str = NativeRequestUtility.utility().uRLEncodeString(str);
            }
            path += "/" + str;
        }
        return path;
    }

    private void updatePath(boolean updateHistory)
    {
    	String path = buildPathFromParts(_currentPathParts);
    	
    	// History is pushed only when the rebuilt path differs from the stored one, so repeating
    	// the same path adds no entry.
    	if (_currentPath == null || !path.equals(_currentPath))
    	{
    		_currentPath = path;

    		if (updateHistory)
    		{
    			pushLatest();
    		}
    	}
    }
    
    private void pushLatest()
    {
    	if (_updatesHistory)
    	{
	    	// Empty or unset paths are never recorded.
	    	if (_currentPath != null && !_currentPath.equals(""))
	    	{
	    		String tinyUrl = generateTinyURL(_currentPath);
	    		// Tiny URL keys get a leading slash so the entry reads as a path; ordinary paths
	    		// already start with one.
	    		if (isTinyUrlPart(tinyUrl))
	    		{
	    			_history.add("/" + tinyUrl);
	    		}
	    		else
	    		{
	    			_history.add(tinyUrl);
	    		}
	    		// A new page discards any forward history.
	    		_forwardHistory.clear();
	    		updateWebHistory(tinyUrl, false);
	    	}
    	}
    }
    
    private void updateWebHistory(String currentUrl, boolean replace)
    {
    	currentUrl.length();
    }
    
    public static String generateTinyURL(String path)
    {
    	// Empty paths and paths up to the threshold are returned as they are, and they clear the
    	// current tiny URL.
    	if ( !(!path.equals("") && path.length() > tinyUrlCharacterThreshold) )
    	{
    		getNavigator()._currentTinyUrl = null;
    		return path;
    	}
    	
    	// CPMemoryStateManager holds the mapping both ways: key to path for recovery, and path to
    	// key so the same long path reuses its key.
    	if ( !CPMemoryStateManager.containsKey(path) )
    	{
    		String tinyUrlPart = CPNavigatorManager.tinyUrlPrefix + NativeStringUtility.generateUID();
    		CPMemoryStateManager.setValue(tinyUrlPart, path);
    		CPMemoryStateManager.setValue(path, tinyUrlPart);
    		
    		// Register the tiny url with the service; the response is not used
			new LorvotorAddTinyUrlRequest(tinyUrlPart, path, new RequestSuccessBlock() 
			{			
				public void invoke(RequestBase request, Object result) 
				{ 
				}
			}, new RequestErrorBlock()    
			{ 
				public void invoke(RequestBase request, CloudError error)
				{ 
				}
			}).execute();
    		getNavigator()._currentTinyUrl = tinyUrlPart;
    		return tinyUrlPart;
    	}
    	else
    	{
    		String tinyUrlPart = CPMemoryStateManager.getStringValue(path);
    		
    		getNavigator()._currentTinyUrl = tinyUrlPart;
    		return tinyUrlPart;
    	}
    }
    
    public void recoverTinyUrl(final String path, final ObjectBlock successHandler,final ExecutionBlock errorHandler)
    {
    	// Only paths starting with "/" plus the prefix are tiny URLs; any other path goes straight
    	// to successHandler.
    	if ( NativeStringUtility.startsWith(path, "/" + tinyUrlPrefix))
    	{
    		// The key is read from index 1, past the leading slash.
    		final String tinyUrlPath = NativeStringUtility.substring(path, 1, path.length() - 1);
    		String result = CPMemoryStateManager.getStringValue(tinyUrlPath);
    		// A key known in memory resolves at once; otherwise the service is asked through the
    		// request queue.
    		if ( result != null && !result.equals("") )
    		{
    			getNavigator()._currentTinyUrl  = tinyUrlPath;
    			successHandler.invoke(result);
    		}
    		else
    		{
    			// Only answer if no other navigation has started in the meantime
    			LorvotorGetTinyUrlRequest qr = new LorvotorGetTinyUrlRequest(tinyUrlPath, new RequestSuccessBlock() 
    			{			
    				public void invoke(RequestBase request, Object response) 
    				{ 
    					if ( path.equals(_tinyUrlStartPath)) successHandler.invoke(response);
    				}
    			}, new RequestErrorBlock()    
    			{ 
    				public void invoke(RequestBase request, CloudError error)
    				{ 
    					if ( path.equals(_tinyUrlStartPath)) errorHandler.invoke();
    				}
    			});
    			
    			_navRequestQueue.queue(null, qr);
    		}
    	}
    	else
    	{
    		successHandler.invoke(path);
    	}
    }
	
    public static void pushPathPart(String part, boolean updateHistory, boolean notify)
    {
    	getNavigator().pushPart(part, updateHistory, notify);
    }
    
    public static void pushPathPart(String part, boolean updateHistory)
    {
    	pushPathPart(part, updateHistory, true);
    }
    
    public void pushPart(String part, boolean updateHistory, boolean notify)
    {
        // The new list comes from copyCPList, and _currentPathParts is replaced only when the
        // delegate allows it.
        ArrayList newParts = ArrayUtility.copyCPList(_currentPathParts);
        newParts.add(part);
        
        if (canNavigateAway(newParts, _currentAction))
        {
            _currentPathParts = newParts;
            
            // When updateHistory is false the delegate is not called; updatePath alone rebuilds
            // the path and pushes history when notify is true.
            if(updateHistory)
            {
            	notifyPathChanged(notify, true);
            }
            else
            {
            	updatePath(notify);
            }
        }
    }
    
    public void pushPart(String part, boolean updateHistory)
    {
    	pushPart(part, updateHistory, true);
    }
    
    public static void pushPathParts(ArrayList parts, boolean updateHistory)
    {
    	getNavigator().pushParts(parts, updateHistory);
    }
    
    public void pushParts(ArrayList parts, boolean updateHistory)
    {
        ArrayList newParts = ArrayUtility.copyCPList(_currentPathParts);
        for (int index = 0; index < parts.size(); index++ ) newParts.add(parts.get(index));
       
        if (canNavigateAway(newParts, _currentAction))
        {
            _currentPathParts = newParts;
            
            // True notifies the delegate, which must accept before history is pushed; false only
            // rebuilds the path and pushes history if it changed.
            if(updateHistory)
            {
               notifyPathChanged(true, true);
            }
            else
            {
            	updatePath(true);
            }
        }
    }
    
    public static void popPathPart(boolean updateHistory)
    {
    	getNavigator().popPart(updateHistory);
    }
    
    public void popPart(boolean updateHistory)
    {
        ArrayList newParts = ArrayUtility.copyCPList(_currentPathParts);
        // Popping from an empty path still asks the delegate, with the unchanged empty list.
        if (newParts.size() > 0)
        {
        	newParts.remove(_currentPathParts.size()-1);
        }
        
        if (canNavigateAway(newParts, _currentAction))
        {
            _currentPathParts = newParts;
            if(updateHistory)
            {
                notifyPathChanged(true,true);
            }
            else
            {
            	updatePath(true);
            }
        }
    }
    
    public static void popToPath(String path, boolean inclusive, boolean updateHistory, boolean notify)
    {
    	getNavigator().popTo(path, inclusive, updateHistory, notify);
    }
    
    public void popTo(String path, boolean inclusive, boolean updateHistory, boolean notify)
    {
        ArrayList newParts = ArrayUtility.copyCPList(_currentPathParts);
        
        int idx = newParts.size() - 1;
        // When no part matches, found stays false and nothing changes.
        boolean found = false;
        // Walks back from the last part, dropping parts until one equals path: parts a, b, c with
        // path b give a, b, or a alone when inclusive is true.
        for (; idx >= 0; idx--) 
        {
            String part = (String) newParts.get(idx);
            if (part.equals(path)) 
            {
                found = true;
                if (inclusive) newParts.remove(idx);
                break;
            }
            else
            {
                newParts.remove(idx);
            }
        }
        // If the part was found and navigation is allowed, navigate to the new set of parts
        if (found && canNavigateAway(newParts, _currentAction))
        {
            _currentPathParts = newParts;
            if(updateHistory)
            {
                notifyPathChanged(notify,true);
            }
            else
            {
            	updatePath(notify);
            }
        }
    }
    
    public static String getCurrentWebUrl()
    {
    	return LorvotorAPIRequestBase.getBaseServiceFabricURL() + currentPath();
    }
    
    public static String getCurrentWebTinyUrl()
    {
    	return LorvotorAPIRequestBase.getBaseServiceFabricURL() + currentTinyUrl();
    }
    
    public static void  popToPath(String path, boolean inclusive, boolean updateHistory)
    {
    	popToPath(path, inclusive, updateHistory, true);
    }
    
    public static void popToRoot(boolean updateHistory)
    {
    	CPNavigatorManager mgr = getNavigator();
        // Keeps only the first part by removing index 1 size minus one times, so a, b, c becomes
        // a, and zero or one part is left alone; the list is edited in place without consulting
        // canNavigateTo.
        int idx = mgr._currentPathParts.size();
        for (int index = 1; index < idx; index++)
        {
        	mgr._currentPathParts.remove(1);
        }
        if(updateHistory) mgr.notifyPathChanged(true, true);
        else mgr.updatePath(true);
    }
    
    public static void replaceCurrentUrl(String url)
    {
    	getNavigator().replace(url);
    }
    
    private void replace(String url)
    {
    	// Overwrites the newest history entry, then navigates to url without new history or
    	// notification.
    	if (_history.size() > 0)
		{
			int index = _history.size() - 1;
			_history.set(index, url);
		}
		
		updateWebHistory(url, true);
		navigateTo(url, false, false);
    }
    
    public static void moveBack() 
    {
    	CPNavigatorManager mgr = getNavigator();
    	mgr.navigateBack();
	}
    
    private void navigateBack()
    {
        // Needs two entries because the last one is the current page: history x, y, z moves z to
        // the forward list and navigates to y without recording it again.
        if (_history.size() > 1)
        {
            int currentIndex = _history.size() - 1;
            String lastPath = (String)_history.get(currentIndex - 1);
            String currentPath = (String)_history.get(currentIndex);
            _forwardHistory.add(currentPath);
            _history.remove(currentIndex);
            navigateTo(lastPath, false);
        }
    }

    public static void moveForward() 
    {
    	CPNavigatorManager mgr = getNavigator();
    	mgr.navigateForward();
	}
    
    public void navigateForward()
    {
        // The newest forward entry is moved back onto history before navigating, so moveBack can
        // return from it.
        if (_forwardHistory.size() > 0)
        {
            int currentIndex = _forwardHistory.size() - 1;
            String nextPath = (String) _forwardHistory.get(currentIndex);
            _history.add(nextPath);
            _forwardHistory.remove(currentIndex);
            navigateTo(nextPath, false);
        }
    }
    
    public static boolean canMoveBack()
    {
    	CPNavigatorManager mgr = getNavigator();
    	// More than one entry means there is a page before the current one.
    	return mgr._history.size() > 1;
    }
    
    public static boolean canMoveForward()
    {
    	CPNavigatorManager mgr = getNavigator();
    	return mgr._forwardHistory.size() > 0;
    }
	
}
