/*
 * Keeps one shared notification state for the client and sends every notification request to the
 * server: pending in-app notifications, emily notifications keyed by template id, default and
 * per-user group configurations, and listener maps keyed by group id and registration key. Static
 * entry points forward to the lazily built instance from manager(), which alone creates most
 * collections, so instances must come from there. A refresh fetches everything, hands soft and
 * document notifications to their managers, loads defaults once and then merges them into each
 * user group configuration before telling config registrants. Each kind of request goes through
 * its own EMQueuedRequestManager, and reset() empties them and drops the instance so the next
 * manager() call starts fresh.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMNotificationManager
{
    /**
     * The shared instance; null until the first manager() call and again after reset().
     */
    static EMNotificationManager _manager; 
    
    public static String clearPendingMemoryKey = "notifications_cleared";
    
    /**
     * Single bucket name under which every intercept delegate is registered, so register,
     * unregister and lookup in _interceptStack all address the same list.
     */
    private static String interceptKey = "intercept";
    
    /**
     * The context id is ignored; every context shares the one instance.
     */
    public static EMNotificationManager manager(String contextId) { return manager(); }

    /**
     * Builds the instance on first use. The constructors create none of these maps, lists or the
     * intercept stack, so code that reads them must reach the instance through this method.
     */
    public static EMNotificationManager manager()
    {
        if(null == _manager)
        {
            _manager = new EMNotificationManager();
            _manager._pendingInAppNotificationsList = new ArrayList();
            
            _manager._groupRegistrations = new HashMap();
            _manager._templateRegistrations = new  HashMap();
            _manager._inAppRegistrations = new HashMap();
            _manager._allNotificationsRegistrations = new HashMap();
            
            _manager._groupConfigRegistrants =  new HashMap();
            _manager._groupConfigurations =  new HashMap();
            
            _manager._interceptStack = new CPKeyedRegistrationManager();

        }
        
        return _manager;
    }
    
    /**
     * New in-app notifications wait here until timeToNotify sorts them; it is cleared only when at
     * least one pending item belongs to a supported group.
     */
    ArrayList _pendingInAppNotificationsList;
    
    /**
     * The context id is ignored, as in manager(String).
     */
    public EMNotificationManager(String contextId) { this(); }

    public EMNotificationManager()
    {
        
    }
  
    
    /**
     * Zero means no date and yields the localized "not set" text; any other value becomes the
     * placeholder followed by its decimal digits, e.g. 42 gives "{LOC_DATE}42", leaving the date
     * formatting to whoever replaces the placeholder.
     */
    public static String encodeDateForEmailParameter(long date)
    {
  
        if(date == 0)
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet);
        }
        
        return datePlaceholder  + Long.toString(date);
    }
    
    /**
     * Resets every request queue and the intercept stack and empties the shared collections before
     * dropping the instance. Fields not cleared here go away with the dropped instance, since the
     * next manager() call builds a new one.
     */
    public static void reset()
    {
        if(null != _manager)
        {
            _manager._updateGropuRequestQueue.reset();
            _manager._getAllNotificationsRequestQueue.reset();
            _manager._getDefaultGroupConfigRequestQueue.reset();
            _manager._getGroupConfigRequestQueue.reset();
            _manager._sendNotificationRequestQueue.reset();
            _manager._batchUpdateRequestQueue.reset();
            _manager._deleteAllRequestQueue.reset();
            _manager._interceptStack.reset();

            _manager._pendingInAppNotificationsList.clear();
            
            _manager._groupRegistrations.clear();
            _manager._templateRegistrations.clear();
            _manager._inAppRegistrations.clear();
            _manager._allNotificationsRegistrations.clear();
            
            _manager._groupConfigRegistrants.clear();
            _manager._groupConfigurations.clear();
        }
        
        // Runs even when no instance existed, which leaves _manager null either way.
        _manager = null;
    }
    

    /**
     * Navigation happens only for a non-empty URL, but the analytics event is recorded for every
     * non-null notification, with or without a URL.
     */
    public static void openNotification(EMNotification notification)
    {
        if (notification != null)
        {
            if(notification.getURL() != null && notification.getURL().length() > 0)
            {
                CPNavigatorManager.navigateTo(notification.getURL(), true);
            }
            registerGoogleAnalyticsEventOpenNotification(notification);
        }
    }
     
    //#region Default Settings
    
    public static void loadDefaultSettings()
    {
        // A null callback means the result is only stored in _defaultSettings; nobody is told when
        // it arrives.
        manager().loadDefaults(null);
    }

    /**
     * Starts a request only when defaults are not held yet and no load is running. While an earlier
     * load is still in flight, the callback waits for it; otherwise it gets true right away.
     */
    private void loadDefaults(final ExecutionBoolBlock statusCallback)
    {
        // _isLoading is cleared only on error. After a success it stays true, but the non-null
        // _defaultSettings then sends every later call to the last branch.
        if(_defaultSettings == null && _isLoading == false)
        {
            _isLoading = true;
            
            
           // On success defaultsSuccess runs first, so callbacks queued by other callers hear true
           // before this caller's own statusCallback does.
           EMNotificationsGetAllDefaultGroupConfigurationsRequest  get = new   EMNotificationsGetAllDefaultGroupConfigurationsRequest (new RequestSuccessBlock()
           {

            public void invoke(RequestBase request, Object response)
            {
                EMNotificationManager.this.defaultsSuccess((ArrayList)response);
                
                if(statusCallback != null)
                {
                    statusCallback.invoke(true);
                }
            }

               

               },  new RequestErrorBlock()
               {

            public void invoke(RequestBase request, CloudError error)
            {
                EMNotificationManager.this.defaultsError();
                
                if(statusCallback!= null)
                {
                    statusCallback.invoke(false);
                }
            }}

               );
            
            // Queued with a null key on the defaults queue.
            _getDefaultGroupConfigRequestQueue.queue(null, get);
            
        }
            else if (_defaultSettings == null)
            {
                // A load is already running; the callback waits for it to finish.
                if (statusCallback != null)
                {
                    _pendingDefaultsCallbacks.add(statusCallback);
                }
            }
            else
            {
                // Reached when defaults already exist.
                if (statusCallback != null)
                {
                    statusCallback.invoke(true);
                }
            }
    }
    
    /**
     * Stores the server list as is; getDefaultsForGroup searches it by group identifier.
     */
    private void defaultsSuccess( ArrayList response)
    {
        _defaultSettings = response;
        notifyPendingDefaults(true);
    }
    
    /**
     * Releases every callback that waited while a load was in flight.
     */
    private void notifyPendingDefaults(boolean success)
    {
        // The list is copied and cleared before any callback runs, so a callback that calls
        // loadDefaults again lands in the fresh list instead of the one being walked.
        ArrayList waiting = new ArrayList(_pendingDefaultsCallbacks);
        _pendingDefaultsCallbacks.clear();
        for (int i = 0; i < waiting.size(); i++)
        {
            ((ExecutionBoolBlock)waiting.get(i)).invoke(success);
        }
    }
    
    /**
     * Clearing the flag lets the next loadDefaults call start a new request rather than queue
     * behind a failed one.
     */
    private void defaultsError()
    {
        _isLoading = false;
        notifyPendingDefaults(false);
    }
    
    /**
     * Linear search of the loaded defaults by identifier; returns null when defaults are not
     * loaded yet or no group matches. Goes through manager(), so it creates the instance if
     * needed.
     */
    public static EMNotificationGroup getDefaultsForGroup(String groupID)
    {
        EMNotificationManager manager = EMNotificationManager.manager();
        
        if(manager._defaultSettings != null)
        {
            for (int i = 0; i < manager._defaultSettings.size(); i++)
            {
                EMNotificationGroup group = (EMNotificationGroup) manager._defaultSettings.get(i);
                if(group.getIdentifier().equals(groupID))
                {
                    return  group;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Returns the identifiers of the group's configurable templates as map keys with empty-string
     * values, used as a set. The map stays empty until the manager exists and defaults are loaded,
     * even though only the passed group is read. Example: templates A (configurable), B (not), A
     * again give {A: ""}.
     */
    public static HashMap getConfigurableTemplates(EMNotificationGroup group)
    {
        HashMap templates = new HashMap();
        
        if(_manager != null && _manager._defaultSettings != null)
        {
            for (int i = 0; i < group.getNotificationTemplates().size(); i++)
            {
                EMNotificationTemplate template = (EMNotificationTemplate)group.getNotificationTemplates().get(i);
                if(template.getConfigurable() && !NativeDictionaryUtility.containsKey(templates, template.getIdentifier()) && template.getConfigurable())
                {
                    templates.put(template.getIdentifier(), "");
                }
            }
        }
        
        return templates;
    }
    
    //#endregion
    
    //#region Notification Batches
    
    public static void notificationBatchReceived( ArrayList batch, boolean includesAll)
    {
        // The batch itself is not stored; the handler only asks group listeners to reread.
        EMNotificationManager.manager().handleNotificationsBatchRecieved(batch, includesAll);
        
    }
    
    /**
     * Tells every registered group to refresh; the batch contents are not used here.
     */
    private void handleNotificationsBatchRecieved( ArrayList batch, boolean includesAll)
    {
        // notify any registered groups that we may have new data
        notifyOfNotificationChanges(true);
    }
    
    
    //#endregion
    
    //#region EMilynotifications
    
    HashMap _emilyNotifications;
    
    /**
     * Treats each element as a JSON object and merges it into the existing map rather than
     * replacing it.
     */
    public static void emilyNotificationBatchReceived( ArrayList batch){
        
        manager().handleEmilyNotificationsBatchRecieved(batch, true);
        
    }
    
    /**
     * isJson true means elements are JSON objects merged into the map; false means typed
     * EMEmilyNotification objects that replace the whole map. Either way in-app listeners then get
     * every stored item, with no feature check and no dismissed filter.
     */
    private void handleEmilyNotificationsBatchRecieved( ArrayList batch,  boolean isJson)
    {
        
        if(_emilyNotifications == null)
        {
            _emilyNotifications =  new HashMap();
        }
        
        if(!isJson)
        {
            // A typed batch comes from a full refresh, so it replaces earlier contents; a JSON
            // batch only adds or replaces entries.
            _emilyNotifications.clear();
            
        }
        
        for(int i = 0; i < batch.size(); i++)
        {
            EMEmilyNotification emNotification = null;
            
            if(isJson)
            {
                // Each JSON element is wrapped and parsed into a new notification object.
                CPJSONObject json = CPJSONObject.createFromJSONObject(batch.get(i));
               emNotification = new EMEmilyNotification(json);
                
            }
            else
            {
                emNotification = (EMEmilyNotification) batch.get(i);
            }
            
            // Only a null element of a typed batch reaches this branch; it is reported and
            // skipped.
            if(emNotification == null)
            {
                
                EMUtility.debugFail("Unknown type for an EMEmilyNotification");
            }
            else
            {
                // The map is keyed by template id, so a later entry with the same template id
                // replaces the earlier one, within one batch and across batches.
                if(NativeDictionaryUtility.containsKey(_emilyNotifications, emNotification.getTemplateId() ))
                {
                    NativeDictionaryUtility.removeValue(_emilyNotifications, emNotification.getTemplateId());
                }
                _emilyNotifications.put(emNotification.getTemplateId() , emNotification);
            }
            
            
        }
        
        // Snapshot of all stored values, in the order getKeys yields the keys, so listeners get a
        // list they can keep.
        ArrayList realBatch = new  ArrayList();
        
        ArrayList reaKeys = NativeDictionaryUtility.getKeys(_emilyNotifications);
        
        for(int i = 0; i < reaKeys.size(); i ++)
        {
            String key  = (String)reaKeys.get(i);
            EMEmilyNotification item = (EMEmilyNotification)_emilyNotifications.get(key);

            realBatch.add(item);
        }
        
        notifyEmilyNotifications(realBatch);
        
    }
    

    /**
     * Builds the tutorial view and shows it modally on the root view at a 1000 by 700 size passed
     * through densify. Returns the string that CPPopupManager gives back for the dialog.
     */
    public static  String showTutorialSlidesInPopup( ArrayList slideNames, boolean swipeable, boolean noGlow)
    {
        EMGuidedTutorialPopupView guidedTutView = new EMGuidedTutorialPopupView(slideNames, swipeable, noGlow);
        
        int defaultWidth = NativeUIUtility.utility().densify(1000);
        int defaultHeight = NativeUIUtility.utility().densify(700);
        
        return CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), guidedTutView, false, defaultWidth, defaultHeight);
    }

    /**
     * The context id is ignored.
     */
    public static String showTutorialSlidesInPopup(String contextId, ArrayList slideNames, boolean swipeable, boolean noGlow) { return showTutorialSlidesInPopup(slideNames, swipeable, noGlow); }
    
    //#endregion
    
    //#region New Notification Received
    
    public static void notificationRecieved( EMNotification notification)
    {
        manager().handleNewNotification(notification);
    }
    
    public static void emilyNotificationRecieved( EMEmilyNotification notification)
    {
        manager().handleNewEmilyNotification(notification);
    }
    
    /**
     * Does nothing unless both the manager and its emily map exist. Listeners are then given null,
     * not an empty list, so delegates must accept null.
     */
    public static void resetEmilyNotifications()
    {
        if(_manager != null )
        {
            if( _manager._emilyNotifications != null)
            {
                _manager._emilyNotifications.clear();
                _manager.notifyEmilyNotifications(null);
            }
            
        }
    }
    
    /**
     * The notification is processed at once: timeToNotify runs right after it is queued.
     */
    private void handleNewNotification( EMNotification notification)
    {
        _pendingInAppNotificationsList.add(notification);
        
        timeToNotify();
    }
    
    /**
     * Merges a single notification by template id, like the batch path. Unlike that path,
     * listeners get getEmilyNotifications(false), which is empty when the emily notifications
     * feature is disabled.
     */
    private void handleNewEmilyNotification( EMEmilyNotification notification)
    {
        if(_emilyNotifications ==  null)
        {
            _emilyNotifications =  new HashMap();
        }

            if(NativeDictionaryUtility.containsKey(_emilyNotifications, notification.getTemplateId() ))
            {
                NativeDictionaryUtility.removeValue(_emilyNotifications, notification.getTemplateId());
            }
            _emilyNotifications.put(notification.getTemplateId(), notification);
        
        ArrayList realBatch = getEmilyNotifications(false);
        
        notifyEmilyNotifications(realBatch);
    }
    
    
    /**
     * Returns the icon of the group's details, or null for a null or unsupported group id.
     */
    public static PathIcon iconForGroup(String groupID)
    {
        HashMap supportedNotifications = fullSupportedNotificationsList();
        
        
        if (groupID != null && NativeDictionaryUtility.containsKey(supportedNotifications, groupID))
        {
            EMNotificationGroupDetails details = (EMNotificationGroupDetails)supportedNotifications.get(groupID);
            return details.getIcon();
        }
        
        return null;
        
    }
    
    /**
     * The title is the value of the first filter key pair in the group's details; null when the
     * group is unknown or has no pairs.
     */
    public static String titleForGroup(String groupID)
    {
        HashMap supportedNotifications = fullSupportedNotificationsList();
        
        
        if (groupID != null && NativeDictionaryUtility.containsKey(supportedNotifications, groupID))
        {
            EMNotificationGroupDetails details = (EMNotificationGroupDetails)supportedNotifications.get(groupID);
            
            if (details.getFilterKeyPairs() != null && details.getFilterKeyPairs().size() > 0)
            {
                CPKeyedObject pair = (CPKeyedObject)details.getFilterKeyPairs().get(0);
                return (String)pair.getValue();
            }
        }
        
        return null;
        
    }
    

	/**
	 * Fetched from the application info on each call; nothing is cached in this class.
	 */
	public static HashMap fullSupportedNotificationsList()
    {
        return EMApplication.getAppInfo().resolveNotificationGroupIds();
    }
    
    /**
     * Sorts pending notifications of supported groups into unread and read lists, shows unread
     * ones in-app and then tells group listeners. Example: pending [A supported and unread, B
     * unsupported] gives unread [A], refreshed [A], read [], the pending list is cleared so B is
     * dropped too, and listeners are notified.
     */
    private void timeToNotify()
    {
        boolean idChanged = false;
        
        HashMap supportedNotifications = fullSupportedNotificationsList();
        
        ArrayList unreadNotifications = new ArrayList();
        ArrayList readNotifications =  new ArrayList();
  
        ArrayList refreshedPendingInAppNotifications =  new ArrayList();
        
        // Walks from the end, so the newest pending notification comes first in each result list.
        for (int i = _pendingInAppNotificationsList.size() - 1; i >= 0; i--)
        {
            EMNotification notification = (EMNotification)_pendingInAppNotificationsList.get(i);
            
            if (notification.getGroupId() != null && NativeDictionaryUtility.containsKey(supportedNotifications, notification.getGroupId()))
            {
                // An unread notification goes into both the refreshed list and the unread list; a
                // read one goes only into the read list.
                if (notification.getRead() == false)
                    refreshedPendingInAppNotifications.add(notification);
                else
                    readNotifications.add(notification);
                
                
                
                if (notification.getRead() == false)
                    unreadNotifications.add(notification);
                
                idChanged = true;
                
            }
        }
        
        
        // When every pending item is unsupported, all three lists are empty and the pending list
        // is left intact.
        if (unreadNotifications.size() > 0 || readNotifications.size() > 0 || refreshedPendingInAppNotifications.size() > 0)
        {
            _pendingInAppNotificationsList.clear();
            notifyInApp(unreadNotifications, readNotifications, refreshedPendingInAppNotifications);
        }
        
        if (idChanged)
        {
            // Passes true only when nothing unread was found.
            notifyOfNotificationChanges(unreadNotifications.size() == 0);
        }
    }
    
    /**
     * Two notifications match when their identifiers are equal strings; a null on either side
     * never matches.
     */
    private static boolean isSameNotification(EMNotification notification1, EMNotification notification2)
    {
        if (notification1 == null || notification2 == null)
            return false;
            
        return  CPStringUtility.areStringsEqual( notification1.getIdentifier() , notification2.getIdentifier());
    }
    
    //#endregion
    
    //#region Get All
    
    
    EMQueuedRequestManager _getAllNotificationsRequestQueue =   new EMQueuedRequestManager();
    
    /**
     * Hands the raw response to the caller without touching the manager's state. It shares the "x"
     * key and the queue with refresh().
     */
    public static void getAllNotificationsFromServer( final ObjectBlock success, final CloudErrorBlock error)
    {
       EMNotificationsGetAllRequest rq =  new EMNotificationsGetAllRequest(null, new RequestSuccessBlock()
       {

            public void invoke(RequestBase request, Object response)
            {
                if(success!= null)
                {
                    success.invoke(response);
                }
            }},

                   new RequestErrorBlock()

        {

            public void invoke(RequestBase request,  CloudError cloudError)
            {
                if(error!= null)
                {
                    error.invoke(cloudError);
                }
            }

        }
        
        
                   );
            manager()._getAllNotificationsRequestQueue.queue("x", rq,true );        
    }
    
    
    public static void refreshNotifications()
    {
        manager().refresh();
    }

    public static void refreshNotifications(String contextId) { refreshNotifications(); }
     
    
    /**
     * Fetches all notifications with a null load list and routes the outcome to refreshSuccess or
     * refreshFailed.
     */
    private void refresh()
    {
        
        
        EMNotificationsGetAllRequest rq = new EMNotificationsGetAllRequest(null, new RequestSuccessBlock()
        {

            public void invoke(RequestBase arg0, Object arg1)
            {
                EMNotificationManager.this.refreshSuccess((EMNotificationCollection)arg1);
            }
        }
        ,new RequestErrorBlock()
        {

            public void invoke(RequestBase arg0, CloudError arg1)
            {
                EMNotificationManager.this.refreshFailed();
                
            }
        });
        
        
        // Same queue, key and flag as getAllNotificationsFromServer.
        _getAllNotificationsRequestQueue.queue("x", rq, true);
        
        
    }
    
    /**
     * Order matters: soft notifications are passed on first, group configs are held in a field,
     * defaults are ensured before those configs are merged, emily notifications are replaced,
     * document notifications are passed on, and group listeners are told last.
     */
    private void refreshSuccess( EMNotificationCollection response)
    {
        EMSoftNotificationManager.manager().gotExistingNotifications(response.softNotifications);
        
        // Stored in a field because gotConfigs reads it inside the loadDefaults callback, which
        // may run later; if another refresh lands before defaults arrive, the newer list is the
        // one merged.
        _loadedGroupConfigs = response.notificationGroups;
        
        
        loadDefaults(new ExecutionBoolBlock()
        {

            public void invoke(boolean success)
            {
                if (success != true)
                {
                    EMUtility.debugFail("Failed to load default group configurations");
                }
                
                // Runs on failure as well, so configs are stored with no defaults: each
                // ensureTemplates call then gets null from getDefaultsForGroup.
                gotConfigs(_loadedGroupConfigs);
            }
            
            
        });
        
        ArrayList emilyNotifications =  response.emilyNotifications;
        // A null or empty list leaves the stored emily notifications untouched rather than
        // clearing them.
        if (emilyNotifications != null && emilyNotifications.size() > 0)
        {
            handleEmilyNotificationsBatchRecieved(emilyNotifications, false);
        }

        EMDocumentUserNotificationsManager.refreshSuccess(response);
        

        notifyOfNotificationChanges(false);
    }
    
    /**
     * Asks every group that has a registration to notify its listeners.
     */
    private void notifyOfNotificationChanges( boolean isAfterInitialLoad)
    {
        ArrayList groupsKeys = NativeDictionaryUtility.getKeys(_groupRegistrations);
        
        for (int i = 0; i < groupsKeys.size(); i++)
        {
            String groupName = (String)groupsKeys.get(i);
            notifyGroup(groupName);
        }
    }
    
    /**
     * Calls groupNotificationsUpdated on each delegate registered under the group; a group with an
     * empty listener map does nothing.
     */
    private void notifyGroup(String groupName)
    {
        if(NativeDictionaryUtility.containsKey(_groupRegistrations, groupName) )
        {
            HashMap groupListeners = (HashMap)_groupRegistrations.get(groupName);
            
            ArrayList listenerKeys = NativeDictionaryUtility.getKeys(groupListeners);
            
            for (int groupIndex = 0; groupIndex < listenerKeys.size(); groupIndex++)
            {
                String key = (String)listenerKeys.get(groupIndex);
                EMNotificationGroupDelegate  delegate = (EMNotificationGroupDelegate)(groupListeners.get(key));
                delegate.groupNotificationsUpdated(groupName);
            }
        }
    }
    
    private void refreshFailed()
    {
        
    }
    
    private void handleError(RequestBase request, CloudError error)
    {
        
    }
    //#endregion
    
    //#region Notifications Registration
    
    HashMap _groupRegistrations;
    HashMap _templateRegistrations;
    /**
     * Registration key mapped to one EMInAppNotificationDelegate, which receives every emily
     * notification update.
     */
    HashMap _inAppRegistrations;
    HashMap _allNotificationsRegistrations;
    
    public static void registerForGroupNotifications( String key, String groupID, EMNotificationGroupDelegate delg)
    {
        manager().registerGroupNotifications(key, groupID, delg);
    }
    
    /**
     * The inner map for a group is created on first registration. Reusing a key replaces its
     * delegate. Every listener of the group is notified at once, not only the new one.
     */
    private void registerGroupNotifications( String key, String groupID, EMNotificationGroupDelegate delg)
    {
        if(!NativeDictionaryUtility.containsKey(_groupRegistrations, groupID))
        {
            HashMap listeners =  new HashMap();
            _groupRegistrations.put(groupID, listeners);
        }
        HashMap listenerMap = (HashMap)(_groupRegistrations.get(groupID));
        
        listenerMap.put(key, delg);
        
        notifyGroup(groupID);
    }
    
    
    public static void unregisterForGroupNotifications(String key, String groupID)
    {
        manager().unregisterGroupNotifications(key, groupID);
    }
    
    /**
     * The group's inner map stays in place even after its last listener is removed.
     */
    private void unregisterGroupNotifications(String key, String groupID)
    {
        if(NativeDictionaryUtility.containsKey(_groupRegistrations, groupID))
        {
            HashMap listenerMap = (HashMap)(_groupRegistrations.get(groupID));
            NativeDictionaryUtility.removeValue(listenerMap, key);
        }
        
    }
    
    //#endregion
    
    //#region In App Notification
    
    String _lastNotificaitonPopupId;
    
    /**
     * Shows unread notifications in a banner popup. Nothing is shown while the socket manager is
     * restoring, while the last banner is still open, or when the user's state disables in-app
     * banners; the pending list has already been cleared by then, so those notifications get no
     * banner.
     */
    private void notifyInApp( ArrayList unreadNotifications, 
            ArrayList readNotifications, ArrayList refreshedPendingInAppNotifications)
    {
        if (EMSocketManager.manager().getRestoring())
            return;
            
        if (CPStringUtility.isNullOrEmpty(_lastNotificaitonPopupId) || !CPPopupManager.isPopupOpen(_lastNotificaitonPopupId))
        {
            EMUserFile userFile = EMUserFileManager.getUserFile();
            if (userFile != null && userFile.getUserState() != null && !userFile.getUserState().getInAppBannersDisabled())
            {

                // The popup id is kept so the next call can tell whether this banner is still
                // open.
                _lastNotificaitonPopupId = EMNotificationPopupManager.show(
                        EMUtility.getRootView(), unreadNotifications, CPPopupPosition.NOTIFICATION );
            }
        }
    }
    
    /**
     * Every in-app delegate receives the same list instance, which may be null after
     * resetEmilyNotifications.
     */
    private void notifyEmilyNotifications( ArrayList notifications)
    {
        ArrayList allListeners = NativeDictionaryUtility.getKeys(_inAppRegistrations);
        
        for(int i = 0; i < allListeners.size(); i ++)
        {
            String item = (String)allListeners.get(i);
            EMInAppNotificationDelegate delg = (EMInAppNotificationDelegate)_inAppRegistrations.get(item) ;
            delg.newEmilyNotificationsReceived(notifications);
        }
    }
    
    public static void registerForInAppNotifications(String key, EMInAppNotificationDelegate delg)
    {
        manager().registerInAppNotifications(key, delg);
    }

    public static void registerForInAppNotifications(String contextId, String key, EMInAppNotificationDelegate delg) { registerForInAppNotifications(key, delg); }
    
    /**
     * One delegate per key; registering an existing key replaces the earlier delegate.
     */
    private void registerInAppNotifications(String key, EMInAppNotificationDelegate delg)
    {
        _inAppRegistrations.put(key, delg);
    }
    
    public static void unregisterForInAppNotifications(String key)
    {
        manager().unregisterInAppNotifications(key);
    }

    public static void unregisterForInAppNotifications(String contextId, String key) { unregisterForInAppNotifications(key); }
    
    private void unregisterInAppNotifications(String key)
    {
        if(NativeDictionaryUtility.containsKey(_inAppRegistrations, key))
        {
            NativeDictionaryUtility.removeValue(_inAppRegistrations,key);
        }
    }
    
    //#endregion
   
    //#region Clear Pending
    
    EMQueuedRequestManager _deleteAllRequestQueue = new EMQueuedRequestManager();
    
    public static void recallNotification(String notificationId)
    {
    }
    
    /**
     * Asks the server to delete all notifications. On success group listeners are told to reread;
     * on failure the error text only goes to debugFail, and no local collection is cleared here.
     */
    public static void  commitPendingClear()
    {
        LorvotorDeleteAllNotificationsRequest notifs = new LorvotorDeleteAllNotificationsRequest(new RequestSuccessBlock()
        {

            public void invoke(RequestBase arg0, Object arg1)
            {
                EMNotificationManager.onAfterClearAll();
                
            }
        }
        
        , new RequestErrorBlock()
        {

            public void invoke(RequestBase arg0, CloudError arg1)
            {
                EMUtility.debugFail( arg1.getErrorMessage());
            }
        });
        
        manager()._deleteAllRequestQueue.queue(null, notifs);
        
        
    }
    
    /**
     * Static so the anonymous success block can call it; it reaches the live instance through
     * manager().
     */
    private static void onAfterClearAll()
    {
        EMNotificationManager.manager().notifyOfNotificationChanges( false);
        
    }
    
    //#endregion
    
    //#region Group Configs Registration
    
    HashMap _groupConfigRegistrants;
    /**
     * Group id mapped to the EMNotificationGroup in use: the user's config from the server, or a
     * cached default, which may be null.
     */
    HashMap _groupConfigurations;
    /**
     * True once a defaults load has started; see loadDefaults for when it is cleared.
     */
    boolean _isLoading;
    /**
     * Default group configurations from the server; null until the first successful load.
     */
    ArrayList _defaultSettings;
    /**
     * Group configs from the last refresh, held until defaults are ready to merge into them.
     */
    ArrayList _loadedGroupConfigs;
    /**
     * Callbacks from loadDefaults calls made while a load was in flight.
     */
    ArrayList _pendingDefaultsCallbacks = new ArrayList();
    EMQueuedRequestManager _getDefaultGroupConfigRequestQueue = new EMQueuedRequestManager();
    
    /**
     * For each group with config registrants, uses the stored config or falls back to the group's
     * default, then notifies that group's listeners.
     */
    private void notifyAboutUpdatedGroupConfigs()
    {
        ArrayList keys = NativeDictionaryUtility.getKeys(_groupConfigRegistrants);
        
        for(int i = 0; i < keys.size(); i++)
        {
            String key = (String)keys.get(i);
            
            EMNotificationGroup config = null;
            
            if (NativeDictionaryUtility.containsKey(_groupConfigurations, key))
            {
                config = (EMNotificationGroup)_groupConfigurations.get(key);
            }
            else
            {
                config = getDefaultsForGroup(key);
                // The fallback is stored even when it is null, so later lookups find the key and
                // skip the defaults search until the map is cleared by getGroupConfigs or reset.
                _groupConfigurations.put(key, config);
            }
            
            notifyAboutUpdatedGroupConfig(key, config);
        }
    }
    
    /**
     * Passes the configuration to every listener of the group, possibly null when it comes from
     * notifyAboutUpdatedGroupConfigs.
     */
    private void notifyAboutUpdatedGroupConfig( String groupId,  EMNotificationGroup configuration)
    {
        if (NativeDictionaryUtility.containsKey(_groupConfigRegistrants, groupId))
        {
            HashMap listeners = (HashMap)_groupConfigRegistrants.get(groupId);
            
            ArrayList groupKeys = NativeDictionaryUtility.getKeys(listeners);
            
            for(int i = 0; i < groupKeys.size(); i++)
            {
                String key  = (String)groupKeys.get(i);
                
                EMNotificationUserGroupConfigurationDelegate delg = (EMNotificationUserGroupConfigurationDelegate)listeners.get(key) ;
                
                delg.notificationGroupConfigReceived(configuration);
            }
        }
    }
    
    /**
     * The requestor key becomes the queue key for the config request.
     */
    public static void loadAllConfigs(String originalRequestorKey)
    {
        // Goes through manager(), so the manager is created if needed.
        manager().getGroupConfigs(originalRequestorKey);
    }
    
    EMQueuedRequestManager _getGroupConfigRequestQueue = new EMQueuedRequestManager();
    boolean _gotConfigs = false;
    
    private void getGroupConfigs(String string)
    {
       

       // Until the response arrives, registrants get no default fallback and groupForId returns
       // null; after a failed request _gotConfigs stays false, since only gotConfigs sets it.
       _gotConfigs = false;
       _groupConfigurations.clear();
       
       ArrayList toLoad =  new  ArrayList();
       // Only the configuration part of the notification data is requested.
       toLoad.add(EMNotificationRequestBase.notificationsConfigurationKey);
       
       EMNotificationsGetAllRequest rq  = new EMNotificationsGetAllRequest(toLoad, 

        new RequestSuccessBlock()
        {

            public void invoke(RequestBase arg0, Object responseObj)
            {
                EMNotificationCollection response = (EMNotificationCollection) responseObj;
                EMNotificationManager.this.gotConfigs(response.notificationGroups);                
            }}
       
        ,new RequestErrorBlock()
        {

            public void invoke(RequestBase arg0, CloudError arg1)
            {
                EMNotificationManager.this.errorGettingConfig();                
            }}
        
                
       
       
       );
       
       // Queued under the requestor's key.
       _getGroupConfigRequestQueue.queue(string, rq, true);
        
    }   
    
  
    /**
     * Marks configs as loaded, completes each group's templates from its defaults and stores it,
     * then notifies every config registrant. Example: registrants for "tasks" and "chat" with a
     * response holding only "tasks" give the server config to "tasks" listeners and the cached
     * default to "chat" listeners.
     */
    private void gotConfigs(ArrayList /*<EMNotificationGroup>*/ groupConfigs)
    {
       _gotConfigs = true;
        
        for(int i = 0; i < groupConfigs.size(); i ++)
        {
            EMNotificationGroup group = (EMNotificationGroup)groupConfigs.get(i);
            
            // Gets null defaults when they are not loaded yet; ensureTemplates then works with
            // what the group already has.
            group.ensureTemplates(getDefaultsForGroup(group.getIdentifier()));
            
            _groupConfigurations.put(group.getIdentifier(), group);
            
        }
        
       notifyAboutUpdatedGroupConfigs();
    }
    
    
    private void errorGettingConfig()
    {
    }
    

       
    public static void registerForGroupConfig(String key, String groupName, EMNotificationUserGroupConfigurationDelegate delg)
    {
        manager().registerGroupConfig(key, groupName, delg);
    }
   
       /**
        * Adds the listener and, when a config is already known or configs have loaded, notifies
        * the whole group at once. Before any config load completes nothing is sent; the registrant
        * waits for gotConfigs.
        */
       private void registerGroupConfig(String key, String groupId, EMNotificationUserGroupConfigurationDelegate delg)
    {
        if(! NativeDictionaryUtility.containsKey(_groupConfigRegistrants, groupId))
        {
            _groupConfigRegistrants.put(groupId, new HashMap());
        }
        
        HashMap listeners = (HashMap)_groupConfigRegistrants.get(groupId);
        listeners.put(key, delg);
        
        EMNotificationGroup config = null;
        
        if(NativeDictionaryUtility.containsKey(_groupConfigurations, groupId))
        {
            config = (EMNotificationGroup)_groupConfigurations.get(groupId);
        }
        else
        {
            if(_gotConfigs)
            {
                config = getDefaultsForGroup(groupId);
                
                _groupConfigurations.put(groupId, config);
            }
        }
        
        // The null check keeps a missing default from being sent to listeners on registration.
        if (config != null)
        {
            notifyAboutUpdatedGroupConfig(groupId, config);
        }
    }
    
    public static void unregisterForGroupConfig(String key, String groupId )
    {
        manager().unregisterGroupConfig(key, groupId);
    }
    
    private void unregisterGroupConfig(String key, String groupId )
    {
        if( NativeDictionaryUtility.containsKey(_groupConfigRegistrants, groupId))
        {
            HashMap listeners = (HashMap)_groupConfigRegistrants.get(groupId);
            if(NativeDictionaryUtility.containsKey(listeners, key))
            {
                NativeDictionaryUtility.removeValue(listeners, key);
            }
        }
    }
    
    
    EMQueuedRequestManager _updateGropuRequestQueue = new EMQueuedRequestManager();
    
    public static void updateNotificationGroup(EMNotificationGroup config)
    {
        manager().updateGroup(config, null, null);
    }
    
    /**
     * Reads only stored configs, with no defaults fallback, unlike getGroupConfiguration.
     */
    public static EMNotificationGroup groupForId(String gpId)
    {
        if(NativeDictionaryUtility.containsKey(manager()._groupConfigurations, gpId))
        {
            return (EMNotificationGroup)manager()._groupConfigurations.get(gpId);
        }
        else
        {
            return null;
        }
    }
    
    public static void updateNotificationGroupAndNotify( EMNotificationGroup config, final ExecutionBlock successCallback, final CloudErrorBlock errorCallback)
    {
        manager().updateGroup(config, successCallback, errorCallback);
    }
    
    /**
     * Stores the config locally and notifies group listeners before the request is sent, so the UI
     * sees the change at once. The local copy is kept whatever the server answers; only
     * errorCallback hears of a failure.
     */
    private void updateGroup(final EMNotificationGroup config,  final ExecutionBlock successCallback, final CloudErrorBlock errorCallback)
    {
        _groupConfigurations.put(config.getIdentifier(), config);
        // Config registrants are not notified here, only the group notification listeners.
        notifyOfNotificationChanges(false);

        EMNotificationsUpdateUserGroupConfigurationRequest request = new EMNotificationsUpdateUserGroupConfigurationRequest(

                config,
                new RequestSuccessBlock()
                {
                    public void invoke(RequestBase arg0, Object arg1)
                    {
                        if(successCallback != null)
                        {
                            successCallback.invoke();
                        }
                    }
                },
                new RequestErrorBlock()
                {

                    public void invoke(RequestBase arg0, CloudError arg1)
                    {
                        if(errorCallback != null)
                        {
                            errorCallback.invoke(arg1);
                        }
                    }

                });
        
        // Keyed by group identifier on the update queue.
        _updateGropuRequestQueue.queue(config.getIdentifier(), request, true);
        
    }
    
    //#endregion
    
    
    //#region Send Notification
    
    EMQueuedRequestManager _sendNotificationRequestQueue = new EMQueuedRequestManager();
    
    
    /**
     * Sends with empty callbacks, so the outcome is not reported.
     */
    public static void sendNotification( EMNotificationMessage message)
    {
        sendNotification(message, new RequestSuccessBlock()
        {
            public void invoke(RequestBase arg0, Object arg1)
            {
                
            }
            

        }, new RequestErrorBlock(){

            public void invoke(RequestBase arg0, CloudError arg1)
            {
                
            }} );
    }
    public static void sendNotification( EMNotificationMessage message,  RequestSuccessBlock success,  RequestErrorBlock error)
    {
        manager().send(message,success,error);
    }
    
    /**
     * Both callbacks are invoked without null checks, so callers must pass non-null ones.
     */
    public static void sendDocumentEditorsNotification( EMNotificationMessage message,  final ExecutionBlock success,  final ObjectBlock error)
    {
        manager().sendDocumentEditors(message,success,error);
    }

    public static void sendDocumentEditorsNotification(String contextId, EMNotificationMessage message, ExecutionBlock success, ObjectBlock error) { sendDocumentEditorsNotification(message, success, error); }
    
    private void send(EMNotificationMessage message,  RequestSuccessBlock success,    RequestErrorBlock error)
    {
        EMNotificationsNotifyRequest request = new EMNotificationsNotifyRequest( message, success, error);
        _sendNotificationRequestQueue.queue(null, request);
    }
    
    
    /**
     * Turns the request outcome into the caller's blocks; the CloudError reaches the error block
     * as a plain object.
     */
    private void sendDocumentEditors(EMNotificationMessage message,   final ExecutionBlock success,    final ObjectBlock error)
    {
        EMNotificationsNotifyDocumentEditorsRequest notify = new EMNotificationsNotifyDocumentEditorsRequest(message, new      RequestSuccessBlock()
        {

            public void invoke(RequestBase arg0, Object arg1)
            {
                success.invoke();
            }}, new RequestErrorBlock()
        {

            public void invoke(RequestBase arg0, CloudError arg1)
            {
                error.invoke(arg1);
            }}
        
        
        );
        
        _sendNotificationRequestQueue.queue(null, notify);
        
    }
    
    //#endregion
    
    //#region Update / Updating
    
    public static void updateNotification(EMNotification notification)
    {
        ArrayList list =   new ArrayList();
        list.add(notification);
        manager().updateNotificationsList(list);
    }
    
    public static void  updateNotifications( ArrayList toUp)
    {
        manager().updateNotificationsList(toUp);
    }
    
    EMQueuedRequestManager _batchUpdateRequestQueue = new EMQueuedRequestManager();
    
    /**
     * Collects each notification's update object, skipping null ones, and sends them as one batch.
     * Example: [n1 with an update object, n2 without] sends a one-item batch. No request is sent
     * for an empty list or when every update object is null.
     */
    public void updateNotificationsList( ArrayList notifications)
    {
        if (notifications.size() > 0)
        {
            ArrayList  objectsToUp = new  ArrayList();
            
            for (int i = 0; i < notifications.size(); i++)
            {
                EMNotification notification = (EMNotification)notifications.get(i);
                
                Object toUp = notification.getUpdateObject();
                
                if(toUp!= null)
                {
                    objectsToUp.add(toUp);
                }
            }
            
            if (objectsToUp.size() > 0)
            {
                
                // The false flag here differs from the true flag used for emily updates; both
                // share _batchUpdateRequestQueue.
                EMNotificationUpdateBatchRequest batch = new EMNotificationUpdateBatchRequest(objectsToUp, false,  new RequestSuccessBlock()
                {

                    public void invoke(RequestBase arg0, Object arg1)
                    {
                       // Success and failure both end in finishedBatchUpdate, so listeners reread
                       // either way.
                       finishedBatchUpdate();
                    }
                },
                new RequestErrorBlock()
                {

                    public void invoke(RequestBase arg0, CloudError arg1)
                    {
                        finishedBatchUpdate();
                    }});
                
                
             
                _batchUpdateRequestQueue.queue(null, batch);
                    
                }
            }
        }
    
    /**
     * Marks one emily notification as dismissed on the server.
     */
    public static void markAsDismissedAndUpdate( EMEmilyNotification notification,  ExecutionBlock successCallback,  CloudErrorBlock errorCallback)
    {
        
        manager().setStateAndUpdate(notification, EMEmilyNotification.state_Dismissed, successCallback, errorCallback);
    }

    public static void markAsDismissedAndUpdate(String contextId, EMEmilyNotification notification, ExecutionBlock successCallback, CloudErrorBlock errorCallback) { markAsDismissedAndUpdate(notification, successCallback, errorCallback); }
    
    
    public static void markAsDismissedAndUpdateBatch( ArrayList notifications,  ExecutionBlock successCallback,  CloudErrorBlock errorCallback)
    {
        manager().setStateAndUpdateBatch(notifications, EMEmilyNotification.state_Dismissed, successCallback, errorCallback);
    }
    
    public static void markAsActedOnAndUpdate( EMEmilyNotification notification,  ExecutionBlock successCallback,  CloudErrorBlock errorCallback)
    {
        manager().setStateAndUpdate(notification, EMEmilyNotification.state_ActedOn, successCallback, errorCallback);
    }

    public static void markAsActedOnAndUpdate(String contextId, EMEmilyNotification notification, ExecutionBlock successCallback, CloudErrorBlock errorCallback) { markAsActedOnAndUpdate(notification, successCallback, errorCallback); }
    
    
    /**
     * Builds one update object per input item, null results included, so the batch size equals the
     * input size. An empty input sends nothing and calls neither callback.
     */
    private void setStateAndUpdateBatch( ArrayList notifications, String state,  ExecutionBlock successCallback,  CloudErrorBlock errorCallback)
    {
        ArrayList realUpdates = new ArrayList();
        int notificationsCount = notifications.size();
        for (int i = 0; i < notificationsCount; i++)
        {
            EMEmilyNotification notification = (EMEmilyNotification)notifications.get(i);
            Object updateNotification = EMEmilyNotification.createForUpdate(notification, state);
            realUpdates.add(updateNotification);
        }
        
        if (realUpdates.size() > 0)
            updateEmilyNotifications(realUpdates, successCallback, errorCallback);
            
    }
    
    
    /**
     * A null notification returns quietly without calling either callback.
     */
    private void setStateAndUpdate( EMEmilyNotification notification, String state,  ExecutionBlock successCallback,   CloudErrorBlock errorCallback)
    {
        if (notification == null)
            return;
            
        Object updateNotification = EMEmilyNotification.createForUpdate(notification, state);
        
        ArrayList realUpdates = new ArrayList();
        realUpdates.add(updateNotification);
        
        updateEmilyNotifications(realUpdates, successCallback, errorCallback);
    }
    
    /**
     * Sends emily updates as one batch and reports the result to the optional callbacks; the
     * stored emily map and listeners are not updated here.
     */
    private void updateEmilyNotifications( ArrayList realUpdates,    final ExecutionBlock successCallback,   final CloudErrorBlock errorCallback)
    {
        // An empty list counts as an immediate success and no request is sent.
        if (realUpdates.size() == 0)
        {
            if(successCallback != null)
            {
                successCallback.invoke();
            }
            
            return;
        }
        
        EMNotificationUpdateBatchRequest batch = new EMNotificationUpdateBatchRequest(realUpdates, true,   new RequestSuccessBlock()
        {
            public void invoke(RequestBase arg0, Object arg1)
            {
                if(successCallback!= null)
                {
                    successCallback.invoke();
                }
                
            }
        }, new RequestErrorBlock()
        {
            public void invoke(RequestBase arg0, CloudError arg1)
            {
                if(errorCallback!= null)
                {
                    errorCallback.invoke(arg1);
                }
                
            }
        });
        
      
        _batchUpdateRequestQueue.queue(null, batch);
    }
    
    /**
     * Always returns an empty list when the emily notifications feature is disabled. When
     * unDismissedOnly is true, dismissed items are left out.
     */
    public static ArrayList getEmilyNotifications(boolean unDismissedOnly)
    {
        ArrayList realBatch = new ArrayList();
        
        // Calls manager() only when the feature is enabled, so a disabled feature never creates
        // the instance here.
        if(EMFeaturesUtility.isFeatureEnabled(EMFeaturesUtility.emilyNotifications))
        {
            EMNotificationManager manager = manager();
            
            if(manager._emilyNotifications == null || manager._emilyNotifications.size() == 0)
            {
                return  realBatch;
            }
            
            ArrayList reaKeys = NativeDictionaryUtility.getKeys(manager._emilyNotifications);
            
            for(int i = 0; i < reaKeys.size(); i ++)
            {
                String key  = (String)reaKeys.get(i);
                EMEmilyNotification item = (EMEmilyNotification)manager._emilyNotifications.get(key);
                
                // Dismissed items are dropped only when the caller asks for undismissed ones.
                if(unDismissedOnly && item.getDismissed())
                {
                    continue;
                }
                realBatch.add(item);
            }
            
            
        }
        
        return realBatch;
    }

    public static ArrayList getEmilyNotifications(String contextId, boolean unDismissedOnly) { return getEmilyNotifications(unDismissedOnly); }
    
    /**
     * Counts items whose state equals state_Sent; e.g. states [Sent, Dismissed, Sent] give 2.
     */
    public static int getUnreadEmilyNotificationCount( ArrayList notifications)
    {
        int result = 0;
        
        for(int i = 0; i < notifications.size(); i ++)
        {
           EMEmilyNotification item = (EMEmilyNotification) notifications.get(i);
            if (CPStringUtility.areStringsEqual(item.getState() , EMEmilyNotification.state_Sent))
            {
                ++result;
            }
        }
        
        return result;
    }
     
    /**
     * Linear scan comparing template ids; the map is keyed by template id, so at most one item
     * matches.
     */
    public EMEmilyNotification getEmilyNotificationById(String templateID)
    {
        ArrayList reaKeys = NativeDictionaryUtility.getKeys(_emilyNotifications);
        
        for(int i = 0; i < reaKeys.size(); i ++)
        {
            String key  = (String)reaKeys.get(i);
            EMEmilyNotification item = (EMEmilyNotification)_emilyNotifications.get(key);
            
            if(item.getTemplateId().equals(templateID))
            {
                return item;
            }
        }
        
        return null;
    }

    
    /**
     * Group listeners are told to reread after every batch update, whether it succeeded or not.
     */
    private void finishedBatchUpdate()
    {
        notifyOfNotificationChanges( true);
    }
    
    //#endregion
    
    //#region Google Analytics
    
    public static void registerGoogleAnalyticsEvent( String action,  String label)
    {
        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryNotifications, action, label);
    }
    
    public static void registerGoogleAnalyticsEventForSettings( String action,  String label)
    {
        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySettings, action, label);
    }
    
    /**
     * The label joins the on or off constant with the group, e.g. turning on "tasks" gives the on
     * label followed by ": tasks".
     */
    public static void registerGoogleAnalyticsEventToggledNotification( String group,  boolean isOn)
    {
        registerGoogleAnalyticsEventForSettings(EMGoogleAnalyticsConstants.actionToggledNotifications,
                (isOn ? EMGoogleAnalyticsConstants.labelTurnedOn : EMGoogleAnalyticsConstants.labelTurnedOff) + ": " + group);
    }
    
    public static void registerGoogleAnalyticsEventMarkAllReadNotification()
    {
        registerGoogleAnalyticsEvent(EMGoogleAnalyticsConstants.actionNotificationMarkAllRead, null);
    }
    
    public static void registerGoogleAnalyticsEventOpenNotification( EMNotification notification)
    {
        // Label format is "<docType> (<templateId>)".
        if (notification != null)
            registerGoogleAnalyticsEvent(EMGoogleAnalyticsConstants.actionOpenNotification, notification.getDocumentDocType() + " (" + notification.getTemplateId() + ")");
    }
    
    public static void registerGoogleAnalyticsEventOpenNotificationSettings()
    {
        registerGoogleAnalyticsEvent(EMGoogleAnalyticsConstants.actionOpenNotificationSettings, null);
    }
    
    
    //#endregion
    
    //#region Group notification config
    
    public static EMNotificationGroup getGroupConfiguration(String docId)
    {
        // Treats docId as a group id key: a stored config wins, otherwise the group's default,
        // which may be null.
        if (CPStringUtility.isNullOrEmpty(docId))
            return null;
            
        EMNotificationManager manager = manager();
        if (NativeDictionaryUtility.containsKey(manager._groupConfigurations, docId))
            return (EMNotificationGroup)manager._groupConfigurations.get(docId);
            
        return getDefaultsForGroup(docId);
    }

     
    /**
     * Returns 1 when the group config enables notifications and 0 when it disables them. It
     * returns -1 for cloud files, for a missing group id and when no config or default exists.
     */
    public static int isGroupConfigEnabled( String docType,  String documentId)
    {
        if (CPStringUtility.areStringsEqual(docType, DocumentLink.documentTypeCloudFile))
            return -1;
            
        EMLinkedDocumentManager manager = EMManager.managerForDocType(docType);
        
        String groupId = manager.getNotificationGroupId(documentId);
        if (CPStringUtility.isNullOrEmpty(groupId) || !isGroupConfigAvailable(groupId))
            return -1;
            
        EMNotificationGroup config = getGroupConfiguration(groupId);
        if (config == null)
            return -1;
            
        return config.getGroupNotificationsEnabled() ? 1 : 0;
    }
    
    public static boolean isGroupConfigAvailable(String groupId)
    {
        return null != getGroupConfiguration(groupId);
        
    }
    
    //#endregion
    
    //#region Notification Intercept Callbacks
    
    CPKeyedRegistrationManager _interceptStack;
    
    /**
     * Registers under a fresh unique key, which the caller must keep to unregister later.
     */
    public String registerNotificationInterceptCallback( EMNotificationInterceptorDelegate interceptor)
    {
        String key = CPStringUtility.generateUniquieID();
        _interceptStack.register(key, interceptKey, interceptor);
        
        return key;
    }
    
    public void unregisterNotificationInterceptCallback( String key)
    {
        _interceptStack.unregister(key, interceptKey);
    }
    
    /**
     * Decides whether a notification is taken by an interceptor instead of the normal flow.
     */
    public boolean shouldInterceptNotification( EMNotification notification)
    {
        
        // Sharing notifications of the requestToShare and accessRequested templates are never
        // intercepted.
        if (CPStringUtility.areStringsEqual(notification.getGroupId(),"sharing") && (CPStringUtility.areStringsEqual(notification.getTemplateId(),"requestToShare") || CPStringUtility.areStringsEqual(notification.getTemplateId(),"accessRequested")))
            return false;
            
        ArrayList callbacksToNotify = _interceptStack.getCallbackObjectsToNotify(interceptKey);
        // Interceptors are consulted only while EMUtility.isActive() holds and the notification is
        // unread.
        if (EMUtility.isActive() && !notification.getRead())
        {
            // Walks from the end of the list back. Example: [A, B modal, C] asks C first; if C
            // declines, B is asked; if B declines, its modal flag stops the walk with false and A
            // is never asked.
            for ( int i = callbacksToNotify.size(); i > 0; i--)
            {
                EMNotificationInterceptorDelegate delg = (EMNotificationInterceptorDelegate)callbacksToNotify.get(i - 1);
                if (delg.interceptsNotification(notification))
                    return true;
                // A modal interceptor that declines blocks every interceptor before it in the
                // list.
                if (delg.isModal())
                    return false;
            }
        }
        return false;
    }
    
    //#endregion

    //#region Private Members
    
    private static String datePlaceholder = "{LOC_DATE}";
    
    //#endregion
    
    //#region Notification Group IDs
  
  
    public static String 	chatMessage_MentionedItemId = "mentioned";
    /**
     * Public id strings for notification kinds, grouped by area; their values are plain literals.
     */
    public static String 	chatMessage_MessageThreadItemId = "messageThread";
    public static String 	chatMessage_ReactionItemId = "reaction";

    public static String 	catalogCertificationRequestAccess = "catalogCertificationRequestAccess";
    public static String 	dashboardDataRequestAccess = "dashboardDataRequestAccess";
     
    public static String  	fileAccess_AccessRequestedItemId	= "fileAccessRequested";
    public static String 	fileAccess_AccessGrantedItemId = "fileAccessGranted";
    public static String  	fileAccess_AccessDeniedItemId = "fileAccessDenied";
    
    
    public static String  	project_NewProjectMemberItemId = "projectNewMember";
    public static String  	project_StatusChangedItemId = "projectStatusChanged";
    public static String  	project_StartOrEndDateChangedItemId = "projectStartOrEndDateChanged";
    public static String  	project_IssuePostedItemId = "projectIssuePosted";
    public static String 	project_ProjectUnassignedItemId = "projectUnassigned";
    public static String 	project_ProjectUpdatedItemId = "projectUpdated";
    
    public static String 	shortcutProviderExpiredId = "shortcutProviderExpired";
    
    public static String  	taskAssignedItemId = "taskAssigned";
    public static String 	taskStartOrDueDateUpdatedItemId = "startOrDueDateUpdated";
    public static String 	taskStateUpdatedItemId = "stateUpdated";
    public static String 	taskDescriptionUpdatedItemId = "descriptionUpdated";
    public static String  	taskSuccessorDatesChangedItemId =  "successorDatesChanged";
    public static String  	taskSuccessorAddedItemId = "successorAdded";
    public static String 	taskPredecessorCompletedAllItemId = "predecessorCompletedAll";
    public static String  	taskPredecessorCompletedAnyItemId = "predecessorCompletedAny";
    public static String 	taskPredecessorAddedItemId = "predecessorAdded";
    public static String  	taskTitleUpdatedItemId = "titleUpdated";
    public static String  	taskAttachmentsUpdatedItemId = "attachmentsUpdated";
    public static String  	taskPriorityUpdatedItemId = "priorityUpdated";
    public static String 	taskUnassignedItemId = "taskUnassigned";
    
    public static String  	taskUpdatedItemId = "taskUpdated";
    
    public static String  	teamInviteItemId = "teamInvitation";
    public static String   	teamNewTeamMemberJoinedId = "newTeamMember";
    public static String 	teamRemovedFromTeamId = "removedFromTeam";
    
    public static String  	workspace_TemplateId_Updated = "workspaceUpdated";
    public static String  	workspace_TemplateId_StartOrEndDateChanged = "workspaceStartOrEndDateChanged";
    public static String 	workspace_TemplateId_StatusChanged = "workspaceStatusChanged";
    public static String  	workspace_TemplateId_NewMember = "workspaceNewMember";
    public static String  	workspace_TemplateId_RemovedMember = "workspaceRemovedMember";
    public static String  	workspace_TemplateId_Unassigned = "workspaceUnassigned";
    public static String  	workspace_TemplateId_Assigned = "workspaceAssigned";
     
  
    /**
     * Share ids combine an itemShared or itemSharedWithTeam prefix with a type suffix.
     */
    public static String 	dashboardItemSharedItemId = 	"itemShared_dashboard";
    public static String 	dashboardItemSharedWithTeamId =	"itemSharedWithTeam_dashboard";
       
    public static String 	folderItemSharedItemId = 	       "itemShared_folder";
    public static String 	folderItemSharedWithTeamId = 	    "itemSharedWithTeam_folder";
  
  
    
    public static String  	dashboardUpdatedId = "dashboardUpdated";
    
    //#endregion
    
}
