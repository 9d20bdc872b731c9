package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Per-context time tracking manager. At most one doc runs a timer at a time, and the recents list
 * is saved into the personal user state, newest first.
 */
class EMTimeTrackingManager implements IContextualManager, LinkedDocumentDelegate, EMUserFileDelegate {

    String _contextId;

    public static final String ContextManagerKey = "EMTimeTrackingManager";

    String _userFileRegId;
    EMKeyedRegistrationManager _timerTrackingRegistrations;

    ArrayList _timeTrackingRecents;
    HashMap _timeTrackingRecentsLookupByDocId;
    /**
     * Caps how many recents are saved; the in-memory list is not trimmed when it grows past this.
     */
    private static int maxTimeTrackingItems = 10;

    String _runningDocId, _runningDocType, _runningDocRefId, _runningSchemaId, _runningSchemaRefId;

    /**
     * Both maps always share the same keys: a held reference id and the doc type needed to release
     * it.
     */
    HashMap _refIdsByDocId;
    HashMap _docTypesByDocId;

    /**
     * This is the same string as timeTrackingRegId but a separate use: this is the user state
     * property key for the saved recents, that is the registration channel for change callbacks.
     */
    public static String timeTrackingRecentsKey = "tt";
    private static String timeTrackingRegId = "tt";
    private static String timerRegId = "timer";
    
    /// <summary>
    /// The ID of the context this manager is contained in.
    /// </summary>
    public String getContextId() {
        return _contextId;
    }
    
    /// <summary>
    /// Creates an EMTimeTrackingManager with a context Id.
    /// </summary>
    /// <param name="contextId">The ID of the context this manager is contained in.</param>
    public EMTimeTrackingManager(String contextId)
    {
        // Assign the context Id.
        _contextId = contextId;

        // Initialize the registrations manager for time tracking callbacks.
        _timerTrackingRegistrations = new EMKeyedRegistrationManager();
        
        // Register for user file notifications.
        _userFileRegId = EMUserFileManager.registerUserFileNotifications(this.getContextId(), this);
    }
    
    //#region Public

    ///<summary>
    ///Returns the context manager for the specified context ID.
    ///</summary>
    public static EMTimeTrackingManager manager(String contextId) {
        return (EMTimeTrackingManager)CPContextManager.resolveManager(contextId, ContextManagerKey);
    }
    
    /**
     * Only the user file registration is released here; the timer and doc references are not
     * touched.
     */
    public void contextRemoved()
    {
        if (_userFileRegId != null) {
            EMUserFileManager.unregisterUserFileNotifications(this.getContextId(), _userFileRegId);
            _userFileRegId = null;
        }
    }

    /**
     * The timer is stopped directly rather than through timeTrackingStopped, so no stopped
     * notification goes out. Held recents and running doc references are then released.
     */
    public void contextReset()
    {
        if (_timerTrackingRegistrations != null)
        {
            _timerTrackingRegistrations.reset();
        }

        if (_timeTrackingTimer != null)
        {
            _timeTrackingTimer.stop();
            _timeTrackingTimer = null;
        }

        cleanupDocReferences();
        cleanupRunningDocReference();
    }
    //#endregion

    //#region Timer Delegates
    ///<summary>
    ///Registers the passed in EMTimeTrackingTimerDelegate as an observer of tick events from the time tracking timer.
    ///</summary>
    ///<returns>A string ID that is needed to unregister the observer later.</returns>
    ///<param name="del">An EMTimeTrackingTimerDelegate object that will be notified when the timer ticks.</param>
    public String registerTimerCallback(EMTimeTrackingTimerDelegate del) {
        // Each registration gets a fresh UID, which unregistering needs. Tick callbacks live under
        // a channel separate from change callbacks.
        String regId = NativeStringUtility.generateUID();
        _timerTrackingRegistrations.register(regId, timerRegId, del);
        return regId;
    }
    
    ///<summary>
    ///Stops notifications of ticks from the time tracking timer.
    ///</summary>
    ///<param name="regId">The string ID received when you first registered via registerTimerCallback.</param>
    public void unregisterTimerCallback(String regId) {
        _timerTrackingRegistrations.unregister(regId, timerRegId);
    }
    //#endregion
    
    //#region Registrations for time tracker changes
    
    ///<summary>
    ///Registers the passed in EMTimeTrackingDelegate as an observer of time tracking changes.
    ///</summary>
    ///<returns>A string ID that is needed to unregister the observer later.</returns>
    ///<param name="del">An EMTimeTrackingDelegate object that will be notified of time tracking changes.</param>
    public String registerTimeTrackingCallback(EMTimeTrackingDelegate del) {
        String regId = NativeStringUtility.generateUID();
        _timerTrackingRegistrations.register(regId, timeTrackingRegId, del);
        return regId;
    }
    
    ///<summary>
    ///Stops notifications of time tracking changes.
    ///</summary>
    ///<param name="regId">A string ID received when you first registered via registerTimeTrackingCallback.</param>
    public void unregisterTimeTrackingCallback(String regId) {
        _timerTrackingRegistrations.unregister(regId, timeTrackingRegId);
    }
    //#endregion
    
    //#region Entry point that starts the timer ticking...
    private void timeTrackingStarted(String docId, String docType) {
        // This only takes effect when no timer exists; while one runs, the call is ignored and the
        // running doc fields stay as they are. The flow from here is: register for the doc,
        // receive it, load its schema, then start or abandon in schemaLoaded.
        if (_timeTrackingTimer == null) {
            _runningDocId = docId;
            _runningDocType = docType;

            ensureDocBeforStartingTimer();
        }
    }
    
    //#region Step 1: Make sure the doc we're trying to track has a registered ref.
    private void ensureDocBeforStartingTimer()
    {
        EMLinkedDocumentManager docMan = EMManager.managerForDocType(this.getContextId(), _runningDocType);
        
        if (docMan != null)
        {
            // The generic callback makes this manager the doc's delegate for loads, removals and
            // failures. When the doc is not resident yet, nothing more happens here until it
            // arrives through linkedDocumentReceived.
            _runningDocRefId = docMan.registerGenericCallback(_runningDocId, this, false, false);
            LinkedDocument doc = docMan.resolveDocumentById(_runningDocId);        

            if (doc != null)
            {
                // When we push the linked document to the packets received method, specify not to
                // add a ref since we would have just invoked the registration above with a valid ref.
                linkedDocumentReceived(doc, false);
            }
        }
    }

    /**
     * The null check keeps repeated schemaLoaded calls, which follow each delivery of the running
     * doc, from creating a second timer or sending a second started notification.
     */
    private void docWasEnsuredTimerReadyToStart()
    {
        // We have a registered doc with a valid schema and track time field, so it's now safe to start ticking.
        if (_timeTrackingTimer == null) {
            _timeTrackingTimer = new CPTimer(this.getContextId());
            // The timer only fans ticks out to timer delegates. Elapsed time is not accumulated
            // here; it comes from calculateDuration when the entry stops.
            _timeTrackingTimer.startRepeatingTimer(.5, new ExecutionBlock() {
                
                @Override
                public void invoke() {
                    timeTrackingTick();
                }
            });

                // Notify any listeners that we've started...
                notifyTimeTrackingStarted();
        }
    }

    /**
     * The id is captured first because cleanupRunningDocReference nulls _runningDocId. A doc whose
     * schema has no time tracking field is then stopped and removed from the saved recents.
     */
    private void docWasNotEnsuredTimerShouldBeStopped()
    {
        // The timer should not be running, so we clean up.      
        String docId = _runningDocId;
        cleanupRunningDocReference();
        removDocFromRecents(docId);        
    }

    /**
     * The running doc is matched by id first; any other doc matters only if it is a schema. isExternallyUpdated
     * is not read here.
     */
    public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated)
    {        
        // Check to see if this is the document we think we're tracking
        if (CPStringUtility.areStringsEqual(_runningDocId, document.getIdentifier())) {
            // Now we know that we've loaded our running document,
            // so we can assume the reference is held by the doc manager.
            // Therefore, we need to make sure the schema for this document
            // is loaded next.
            currentlyRunningDocumentWasUpdated((EMLinkedDocument)document);
        } else if (CPStringUtility.areStringsEqual(document.getDocType(), DocumentLink.documentTypeSchema)) {
            schemaReady((EMDocumentSchema)document);
        }
    }

    public void linkedDocumentRequestFailed(String id, CloudError error)
    {        
        // Check to see if this is the document we think we're tracking
        if (CPStringUtility.areStringsEqual(_runningDocId, id)) {
            // The server said sorry folks, this document is toast.
            // We'll need to remove it from our list of running docs.
            removeDocFromActiveTimeTracking(id);
        }
    }

    public void linkedDocumentRemoved(String documentId)
    {
        // Check to see if this is the document we think we're tracking
        if (CPStringUtility.areStringsEqual(_runningDocId, documentId)) {
            // The server said sorry folks, this document is toast.
            // We'll need to remove it from our list of running docs.
            removeDocFromActiveTimeTracking(documentId);
        }
    }

    /**
     * Order matters. The stop skips saving the list and skips logging to the schema, then the
     * removal saves once, already without the doc. The cleanup at the end covers a timer that
     * never started, because timeTrackingStopped only cleans up when a timer exists.
     */
    private void removeDocFromActiveTimeTracking(String docId)
    {
        // Ensure we stop the timer if it's running and don't let the
        // list continue to be updated. We only want to update after we
        // remove the actual doc.
        stopTimeTrackingTimer(docId, true, false);

        // Now remove the timer and save the list because we're now correct.
        removeTimeTrackingTimer(docId, true);
        cleanupRunningDocReference();
    }

    /**
     * Releases the reference and callback held for the running doc, then always releases the
     * schema reference, even when no doc is running. A second call does nothing.
     */
    private void cleanupRunningDocReference()
    {
        if (_runningDocId != null)
        {
            if (_runningDocRefId != null)
            {
                EMLinkedDocumentManager docMan = EMManager.managerForDocType(this.getContextId(), _runningDocType);
                if (docMan != null)
                {
                    docMan.removeReference(_runningDocRefId, _runningDocId);
                    docMan.unregisterGenericCallback(_runningDocRefId, _runningDocId);
                }
            }

            _runningDocRefId = null;
            _runningDocId = null;
            _runningDocType = null;
        }

        cleanupSchemaReference();
    }

    /**
     * Keyed on _runningSchemaId, which schemaReady sets; both schema fields are cleared together.
     */
    private void cleanupSchemaReference()
    {
        if (_runningSchemaId != null)
        {
            EMDocumentSchemaManager schemaMan = EMDocumentSchemaManager.manager(this.getContextId());
            if (schemaMan != null)
            {
                schemaMan.removeReference(_runningSchemaRefId, _runningSchemaId);
                schemaMan.unregisterGenericCallback(_runningSchemaRefId, _runningSchemaId);
            }

            _runningSchemaId = null;
            _runningSchemaRefId = null;
        }
    }
    //#endregion

    //#region Step 2: Once we're reasonably sure the running doc has been loaded, make sure the schema is there..."
    private void currentlyRunningDocumentWasUpdated(EMLinkedDocument doc) {
        if (doc != null) {
            if (_runningDocRefId != null) {
                EMLinkedDocumentManager docMan = EMManager.managerForDocType(this.getContextId(), _runningDocType);
                docMan.addRef(_runningDocRefId, doc, false);
            }
    
            // We must meet all of these conditions to proceed:
            // 1. The document must have a real doc (not null)
            // 2. We must have a documentRegId
            // 3. The document either has a schemaId or not...
            // 4. If it has a schemaId, then it must be loaded (registered)
            // 5. If it has a schemaId and it is loaded, then it must have minimum requirements and must be current with the server.
            ensureSchemaLoaded(doc);
        }
    }

    /**
     * There are three outcomes. With no schema object yet, the schema is requested by the doc's
     * schema id. A non-default schema other than the held one makes the held one get released and
     * the new one requested. A default schema goes straight to schemaLoaded without holding a
     * schema reference. A non-default schema matching the held one does nothing here.
     */
    private void ensureSchemaLoaded(EMLinkedDocument doc)
    {
        if (doc != null) {
            EMDocumentSchema schema = doc.getSchema();
            // The doc is registered properly if the flow ever gets here...
            if (schema == null) {
                // This guy doesn't have a schema, so if he's not registered,
                // go ahead and register him...
                cleanupSchemaReference();
                requestSchema(doc.getSchemaId());
            } else {
                if (!schema.getIsDefaultSchema()) {
                    // We have a schemaId and we have a schemaRegId, but is it a valid schemaRegId
                    if (!CPStringUtility.areStringsEqual(_runningSchemaId, schema.getSchemaId())) {
                        // We do not match the schema.  So get rid of this
                        // registration and set the new one in i.e.
                        cleanupSchemaReference();
                        requestSchema(doc.getSchemaId());
                    }
                } else {
                    schemaLoaded();
                }
            }
        }
    }

    /**
     * A schema already resident is used at once; otherwise it is requested and the flow continues
     * asynchronously in schemaIsAvailable.
     */
    private void requestSchema(String schemaId)
    {
        EMDocumentSchemaManager docMan = EMDocumentSchemaManager.manager(this.getContextId());

        // See if we have a schema already.
        LinkedDocument schema = docMan.resolveDocumentById(schemaId);
        if (schema != null) {
            schemaIsAvailable(schema);
        } else {
            docMan.requestDocument(schemaId, new ObjectBlock() {
                public void invoke(Object data) {
                    schemaIsAvailable((LinkedDocument)data);
                }
            }, new StringObjectBlock() {
                public void invoke(String id, Object reason) {
                    // Errors are ignored.
                }
            }, false, true, _runningDocId);
        }
    }

    /**
     * The schema ref id must be set before the schema is fed back through linkedDocumentReceived,
     * since schemaReady ignores schemas while _runningSchemaRefId is null.
     */
    private void schemaIsAvailable(LinkedDocument doc)
    {
        _runningSchemaRefId = (EMDocumentSchemaManager.manager(this.getContextId())).registerGenericCallback(doc.getIdentifier(), this, false, false);
        linkedDocumentReceived(doc, false);
    }

    /**
     * Only the first ready schema is recorded and given a held reference. Later deliveries skip
     * the addRef but still re-run schemaLoaded.
     */
    private void schemaReady(EMDocumentSchema schema)
    {
        if (_runningSchemaRefId != null) {
            if (_runningSchemaId == null) {
                // Assign the schema ID to the schema string property.
                _runningSchemaId = schema.getIdentifier();

                // Create a reference that is held during the time this
                // doc is being tracked in the list.
                EMDocumentSchemaManager schemaMan = EMDocumentSchemaManager.manager(this.getContextId());
                schemaMan.addRef(_runningSchemaRefId, schema, false);
            }

            schemaLoaded();
        }
    }
    //#endregion

    //#region Helpers...

    ///<summary>
    ///Resolves and returns the currently running EMLinkedDocument, or null if there isn't one.
    ///</summary>
    public EMLinkedDocument resolveCurrentlyRunningDocument() {
        EMLinkedDocumentManager docMan = EMManager.managerForDocType(this.getContextId(), _runningDocType);
        if (docMan != null) {
            return (EMLinkedDocument)docMan.resolveDocumentById(_runningDocId);
        } else {
            return null;
        }
    }

    ///<summary>
    ///Returns the time tracking field for the currently running document, or null if none.
    ///</summary>
    public EMDocumentTimeTrackingField resolveCurrentlyRunningDocumentField() {
        EMLinkedDocument doc = resolveCurrentlyRunningDocument();
        if (doc != null) {
            EMDocumentSchema schema = doc.getSchema();
            if (schema != null) {
                return (EMDocumentTimeTrackingField)schema.getFieldThatSupportsFieldKey(EMDocumentTimeTrackingField.timeTrackingKey, true);
            }
        }

        return null;
    }

    /**
     * The only test is whether the running doc's schema has a time tracking field. With one, the
     * timer starts; without one, the doc is dropped from tracking and from the recents.
     */
    private void schemaLoaded() {
        EMDocumentTimeTrackingField field = resolveCurrentlyRunningDocumentField();
        if (field != null)
        {
            docWasEnsuredTimerReadyToStart();
        } else {
            docWasNotEnsuredTimerShouldBeStopped();
        }
    }

    public String getCurrentDocId() {
        return _runningDocId;
    }

    public String getCurrentDocType() {
        return _runningDocType;
    }

    private CPTimer _timeTrackingTimer;

    /**
     * Does nothing when no timer exists. References are released before the stop notification, so
     * listeners already see a null running doc id.
     */
    public void timeTrackingStopped() {
        if (_timeTrackingTimer != null) {
            cleanupRunningDocReference();
            _timeTrackingTimer.stop();
            _timeTrackingTimer = null;
            // Notify any listeners that we've stopped...
            notifyTimeTrackingStopped();
        }
    }
    
    //#endregion
    
    //#region Accessor Methods

    ///<summary>
    ///True if the timer is currently ticking, and false if not.
    ///</summary>
    public boolean getIsCurrentlyTimeTracking() {
        return _timeTrackingTimer != null;
    }

    ///<summary>
    ///True if there are any recent entries in the list, and false if not.
    ///</summary>
    public boolean getHasRecentTimeTracking() {
        // ensure(false) builds the recents from user state on first use and returns at once
        // afterwards.
        ensure(false);
        return _timeTrackingRecents != null && _timeTrackingRecents.size() > 0;
    }

    /// <summary>
    /// Returns the current list of time tracking recents.
    /// </summary>
    public ArrayList resolveTimeTrackingRecents() {
        ensure(false);
        return _timeTrackingRecents;
    }

    private void timeTrackingTick() {
        if (_timerTrackingRegistrations != null) {
            ArrayList callbacks = _timerTrackingRegistrations.getCallbackObjectsToNotify(timerRegId);
            for (int i = 0; i < callbacks.size(); i++) {
                ((EMTimeTrackingTimerDelegate)callbacks.get(i)).timeTrackingTimerTick();
            }
        }
    }

    private void notifyTimeTrackingStarted() {
        if (_timerTrackingRegistrations != null) {
            ArrayList callbacks = _timerTrackingRegistrations.getCallbackObjectsToNotify(timeTrackingRegId);
            for (int i = 0; i < callbacks.size(); i++) {
                ((EMTimeTrackingDelegate)callbacks.get(i)).timeTrackingTimerStarted();
            }
        }
    }

    private void notifyTimeTrackingRecentsCleared() {
        if (_timerTrackingRegistrations != null) {
            ArrayList callbacks = _timerTrackingRegistrations.getCallbackObjectsToNotify(timeTrackingRegId);
            for (int i = 0; i < callbacks.size(); i++) {
                ((EMTimeTrackingDelegate)callbacks.get(i)).timeTrackingCleared();
            }
        }
    }

    private void notifyTimeTrackingStopped() {
        if (_timerTrackingRegistrations != null) {
            ArrayList callbacks = _timerTrackingRegistrations.getCallbackObjectsToNotify(timeTrackingRegId);
            for (int i = 0; i < callbacks.size(); i++) {
                ((EMTimeTrackingDelegate)callbacks.get(i)).timeTrackingTimerStopped();
            }
        }
    }

    //#endregion

    //#region Time Tracking Add/Remove/Etc.
    
    ///<summary>
    ///Starts up a timer for the linked document whose id is passed in. This adds it, if it doesn't exist in the list, or resumes the timer for it, if it exists and is stopped.
    ///</summary>
    ///<param name="docId">The ID of the linked document to start a timer for.</param>
    ///<param name="docType">The type of the linked document to start a timer for.</param>
    public void startTimeTrackingTimer(final String docId, final String docType) {
        // Starting the doc that is already running does nothing. Replacing a different running doc
        // goes through the replace dialog, which is handed the start as its execution block.
        if (getIsCurrentlyTimeTracking()) {
            if (!CPStringUtility.areStringsEqual(docId, _runningDocId)) {
                EMTimeTrackingReplaceExistingTimerDialog.show(this.getContextId(), this.getCurrentDocId(), this.getCurrentDocType(), new ExecutionBlock() {
                    public void invoke() {
                        startTimeTrackingTimerForDocId(docId, docType);
                    }
                });
            }
        } else {
            startTimeTrackingTimerForDocId(docId, docType);
        }
    }

    /**
     * The current doc is stopped without saving the list but with its elapsed time logged to its
     * document, so the list is saved only once further down.
     */
    private void startTimeTrackingTimerForDocId(String docId, String docType) {
        if (this.getCurrentDocId() != null) {
            stopTimeTrackingTimer(this.getCurrentDocId(), true, true);
        }

        // Removing any existing entry for this doc keeps one entry per doc and moves it to the
        // front. This also releases its held doc reference.
        removeTimeTrackingTimer(docId, false);

        EMTimeTrackingRunningInfo runningInfo = new EMTimeTrackingRunningInfo(docId, docType);
        // New entries go to the front, so the list runs most recent first. This insert shifts
        // every later entry, which leaves their stored indexes one too low until
        // updateTimeTrackingList below reassigns them. removeTimeTrackingTimer removes the entry
        // itself, so it does not rely on these indexes.
        _timeTrackingRecents.add(0, runningInfo);
        _timeTrackingRecentsLookupByDocId.put(docId, runningInfo);

        updateTimeTrackingList();

        // Now that we've prepped the doc up for tracking, start
        // tracking it...
        timeTrackingStarted(runningInfo.getDocId(), runningInfo.getDocType());
    }

    ///<summary>
    ///Stops the timer in the time tracking list for the linked document whose id is passed in.
    ///</summary>
    ///<param name="docId">The id of the linked document to stop.</param>
    public void stopTimeTrackingTimer(String docId) {
        // This overload saves the list but does not log the elapsed time to the document.
        stopTimeTrackingTimer(docId, false, false);
    }

    ///<summary>
    ///Stops the timer in the time tracking list for the linked document whose id is passed in.
    ///</summary>
    ///<param name="docId">The id of the linked document to stop.</param>
    public void stopTimeTrackingTimer(String docId, boolean dontSaveList, boolean saveToSchema) {
        // Only a running entry is stopped; a missing or stopped one makes the whole call a no-op.
        // Start time and duration are read now, so the entry logged after the asynchronous
        // document load reflects the moment of stopping.
        final EMTimeTrackingRunningInfo timeInfo = findTimeTrackingTimerForDocId(docId);
        if (timeInfo != null && timeInfo.getIsRunning()) {
            timeInfo.setIsRunning(false);
            String docType = timeInfo.getDocType();
            
            final long startTime = timeInfo.getStartTime();
            final long duration = timeInfo.calculateDuration();

            if (saveToSchema) {
                EMLinkedDocumentManager docMan = EMManager.managerForDocType(this.getContextId(), docType);
                docMan.requestDocument(docId, new ObjectBlock() {
                    public void invoke(Object data) {
                        docLoadedForStoppedTimer((EMLinkedDocument)data, startTime, duration);
                    }
                });
            }
            
            if (!dontSaveList) {
                updateTimeTrackingList();
            }
            
            // Stops the single timer whichever doc id was passed, once that id's entry was found
            // running.
            timeTrackingStopped();
        }
    }

    /**
     * Logging needs the schema's time tracking field, so when the doc has no schema object yet the
     * schema is requested first.
     */
    private void docLoadedForStoppedTimer(final EMLinkedDocument doc, final long startTime, final long duration) {
        EMDocumentSchema schema = doc.getSchema();
        if (schema != null) {
            schemaLoadedForStoppedTimer(doc, schema, startTime, duration);
        } else {
            EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(this.getContextId());
            manager.requestDocument(doc.getSchemaId(), new ObjectBlock() {
                @Override
                public void invoke(Object data) {
                    schemaLoadedForStoppedTimer(doc, (EMDocumentSchema)data, startTime, duration);
                }
            });
        }
    }

    private void schemaLoadedForStoppedTimer(final EMLinkedDocument doc, EMDocumentSchema schema, long startTime, long duration) {
        EMDocumentTimeTrackingField field = (EMDocumentTimeTrackingField)schema.getFieldThatSupportsFieldKey(EMDocumentTimeTrackingField.timeTrackingKey, true);
        // Schemas without a time tracking field log nothing, and the document is not updated.
        if (field != null) {
            field.logRunningEntry(doc, startTime, duration, new ExecutionBlock() {
                public void invoke() {
                    finishUpdatingDocForTimer(doc);
                }              
            });
        }
    }

    private void finishUpdatingDocForTimer(EMLinkedDocument doc) {
        EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), doc.getDocType());
        manager.updateDocument(doc, null, true, null, null);
    }

    ///<summary>
    ///Removes the time tracking timer for the passed in linked document id. If "saveList" is true, the list is saved and the list changed notification is sent.
    ///</summary>
    private void removeTimeTrackingTimer(String docId, boolean saveList) {
        EMTimeTrackingRunningInfo timeInfo = findTimeTrackingTimerForDocId(docId);
        if (timeInfo != null) {
            // Removes the entry itself rather than by its stored index, so stale stored indexes
            // do not matter here; buildTimeTrackingForSaving and ensure are what reassign them.
            _timeTrackingRecents.remove(timeInfo);
            removeDocReference(docId);
            NativeDictionaryUtility.removeValue(_timeTrackingRecentsLookupByDocId, docId);

            if (saveList) {
                updateTimeTrackingList();
            }
        }
    }

    ///<summary>
    ///Removes the time tracking timer for the passed in linked document whose id is passed in.
    ///</summary>
    ///<param name="docId">The ID of the linked document to remove from the list of recents.</param>
    public void removDocFromRecents(String docId) {
        // Logs the elapsed time if the doc was running, then removes it and saves the list.
        stopTimeTrackingTimer(docId, true, true);
        removeTimeTrackingTimer(docId, true);
    }

    ///<summary>
    ///Clears all of the recent entries.
    ///</summary>
    public void clearTimeTrackingRecents() {
        // ensure runs first so the clear acts on the loaded list. Releasing the held doc
        // references keeps the maps in step with the now empty list, and saving an empty list also
        // fires the cleared notification.
        ensure(false);

        if (_timeTrackingRecents != null && _timeTrackingRecents.size() > 0) {
            // Remove the references.
            _timeTrackingRecents.clear();
            _timeTrackingRecentsLookupByDocId.clear();

            cleanupDocReferences();

            updateTimeTrackingList();
        }
    }

    /**
     * Nothing is saved and no change notification is sent when there is no user file or user
     * state.
     */
    private void updateTimeTrackingList() {
        EMUserFile userFile = EMUserFileManager.getUserFile(this.getContextId());
        if (userFile != null) {
            EMPersonalUserState userState = userFile.getUserState();
            if (userState != null) {
                userState.setListOfStringsProperty(timeTrackingRecentsKey, buildTimeTrackingForSaving(), null);
                userState.enqueuePropertyChanged(timeTrackingRecentsKey);
                userState.triggerUpdate();
                notifyTimeTrackingRecentsChanged();
            }
        }
    }

    private void notifyTimeTrackingRecentsChanged() {
        if (_timerTrackingRegistrations != null) {
            ArrayList callbacks = _timerTrackingRegistrations.getCallbackObjectsToNotify(timeTrackingRegId);
            for (int i = 0; i < callbacks.size(); i++) {
                ((EMTimeTrackingDelegate)callbacks.get(i)).timeTrackingRecentsChanged();
            }
        }
    }

    private ArrayList buildTimeTrackingForSaving() {
        ensure(false);

        ArrayList strings;
        strings = new ArrayList();
        // Only the first maxTimeTrackingItems entries are reindexed and saved. With 12 entries,
        // entries 0 to 9 are saved with indexes 0 to 9, and the last two stay in memory with their
        // old indexes.
        for (int i = 0; i < _timeTrackingRecents.size() && i < maxTimeTrackingItems; i++) {
            EMTimeTrackingRunningInfo info = (EMTimeTrackingRunningInfo)_timeTrackingRecents.get(i);
            info.setIndex(i);
            strings.add(info.convertToString());
        }

        // An empty saved list fires the cleared notification here, before updateTimeTrackingList
        // sends the changed notification.
        if (strings.size() == 0) {
            notifyTimeTrackingRecentsCleared();
        }

        return strings;
    }

    ///<summary>
    ///Returns the time tracking object in the recents for the passed in linked document id, or null if it wasn't found.
    ///</summary>
    ///<param name="docId">The ID of the running time tracking document to find the time info object for.</param>
    ///<returns>An EMTimeTrackingRunningInfo object, or null.</returns>
    public EMTimeTrackingRunningInfo findTimeTrackingTimerForDocId(String docId) {
        // ensure(false) makes the lookup usable on first access; a null docId returns null.
        ensure(false);

        if (docId != null && NativeDictionaryUtility.containsKey(_timeTrackingRecentsLookupByDocId, docId)) {
            return (EMTimeTrackingRunningInfo)_timeTrackingRecentsLookupByDocId.get(docId);
        } else {
            return null;
        }
    }
    //#endregion
    
    //#region Ref Help
    
    ///<summary>
    ///Adds a non-volitile doc reference for the passed in linked document.
    ///</summary>
    public void addDocReference(LinkedDocument doc) {
        // Holds one reference per doc id; repeated calls for the same id add nothing. The doc type
        // is stored so removeDocReference asks the same manager to release it.
        if (doc != null) {
            String docId = doc.getIdentifier();
            if (docId != null) {
                if (_refIdsByDocId == null) {
                    _refIdsByDocId = new HashMap();
                    _docTypesByDocId = new HashMap();
                }

                if (!NativeDictionaryUtility.containsKey(_refIdsByDocId, docId)) {
                    String docType = doc.getDocType();
                    EMLinkedDocumentManager docMan = EMManager.managerForDocType(this.getContextId(), docType);
                    if (docMan != null) {
                        String refId = NativeStringUtility.generateUID();
                        docMan.addRef(refId, doc, false);
                        _refIdsByDocId.put(docId, refId);
                        _docTypesByDocId.put(docId, docType);
                    }
                }
            }
        }
    }

    /**
     * Keys are copied before the loop because removeDocReference removes entries from the map.
     */
    private void cleanupDocReferences() {
        if (_refIdsByDocId != null) {
            ArrayList keys = NativeDictionaryUtility.getKeys(_refIdsByDocId);
            for (int i = 0; i < keys.size(); i++) {
                removeDocReference((String)keys.get(i));
            }
        }
    }

    private void removeDocReference(String docId) {
        if (_docTypesByDocId != null && NativeDictionaryUtility.containsKey(_docTypesByDocId, docId)) {
            String docType = (String)_docTypesByDocId.get(docId);
            EMLinkedDocumentManager docMan = EMManager.managerForDocType(this.getContextId(), docType);
            if (docMan != null) {
                docMan.removeReference((String)_refIdsByDocId.get(docId), docId);
            }

            NativeDictionaryUtility.removeValue(_docTypesByDocId, docId);
            NativeDictionaryUtility.removeValue(_refIdsByDocId, docId);
        }
    }



    //#endregion

    //#region Feed and ensure list
    
    ///<summary>
    ///Ensures the time tracking list items are properly created from the user state. For instance, sets the timer to off or on mode...
    ///</summary>
    public void ensure(boolean force) {
        // Rebuilds the recents only on the first call or when forced. With no user file or user
        // state it does nothing, and the recents stay null.
        EMUserFile userFile = EMUserFileManager.getUserFile(this.getContextId());
        if (userFile != null) {
            EMPersonalUserState userState = userFile.getUserState();
            if (userState != null) {
                // Only ensure once unless forced.
                boolean shouldEnsure = force;
                if (_timeTrackingRecents == null) {
                    shouldEnsure = true;
                }

                if (shouldEnsure) {
                    // Whenever new recents are set up, we have to go through a couple of steps:
                    // 1. Hold on to the doc references in a temp object
                    // 2. As we process the list, remove each doc from the temp object when it is
                    //    determined it is still in the list.
                    // 3. At the end of processing, look in the temp object for all doc references that didn't
                    //    contain a value and call removeDocReference() on them.
                    HashMap existingRefs = null;
                    // existingRefs starts with every doc that holds a reference. Each stored entry
                    // removes its doc, and whatever is left belongs to docs no longer stored and
                    // is released below.
                    if (_refIdsByDocId != null) {
                        existingRefs = new HashMap();
                        ArrayList keys = NativeDictionaryUtility.getKeys(_refIdsByDocId);
                        for (int i = 0; i < keys.size(); i++) {
                            existingRefs.put(keys.get(i), "");
                        }
                    }
                    
                    int oldListSize = 0;
                    if (_timeTrackingRecents != null) {
                        oldListSize = _timeTrackingRecents.size();
                    }
                    
                    // Entries must have started within the last 14 days, compared in seconds. An
                    // entry started exactly at the cutoff is dropped because the test is strictly
                    // greater.
                    CPDateTime dt = CPDateTime.nowUTC();
                    dt.addDays(-14, false);
                    long cutoffTime = dt.getTimeInSeconds();

                    // Keep up with the new running doc id.
                    String runningDocId = null;
                    String runningDocType = null;

                    _timeTrackingRecents = new ArrayList();
                    _timeTrackingRecentsLookupByDocId = new HashMap();
                    
                    ArrayList currentList = userState.resolveListValues(timeTrackingRecentsKey);
                    int index = 0;
                    for (int i = 0; i < currentList.size(); i++) {
                        EMTimeTrackingRunningInfo trackingInfo = new EMTimeTrackingRunningInfo((String)currentList.get(i));

                        if (trackingInfo.getStartTime() > cutoffTime) {
                            // If several stored entries are marked running, the last one read
                            // wins.
                            if (trackingInfo.getIsRunning()) {
                                runningDocId = trackingInfo.getDocId();
                                runningDocType = trackingInfo.getDocType();
                            }

                            trackingInfo.setIndex(index);
                            index++;

                            _timeTrackingRecents.add(trackingInfo);
                            _timeTrackingRecentsLookupByDocId.put(trackingInfo.getDocId(), trackingInfo);
                        }

                        // We processed an item for this doc reference, don't remove it
                        // at the end.
                        if (existingRefs != null && trackingInfo.getDocId() != null && NativeDictionaryUtility.containsKey(existingRefs, trackingInfo.getDocId())) {
                            NativeDictionaryUtility.removeValue(existingRefs, trackingInfo.getDocId());
                        }
                    }
                    
                    // The list we're looking for is any doc ID left in the temp object.
                    if (existingRefs != null && existingRefs.size() > 0) {
                        ArrayList keys = NativeDictionaryUtility.getKeys(existingRefs);
                        for (int j = 0; j < keys.size(); j++) {
                            removeDocReference((String)keys.get(j));
                        }
                    }

                    // Here's where we set the running state.
                    if (runningDocId != null) {
                        if (_runningDocId != null && !CPStringUtility.areStringsEqual(_runningDocId, runningDocId)) {
                            timeTrackingStopped();
                        }

                        timeTrackingStarted(runningDocId, runningDocType);
                    } else {
                        timeTrackingStopped();
                    }

                    // If old list had items and the list got set to 0, then let any potential listeners know that this happened.
                    if (oldListSize > 0 && _timeTrackingRecents.size() == 0) {
                        notifyTimeTrackingRecentsCleared();
                    }

                    // Notify any listeners that the recents have changed...
                    notifyTimeTrackingRecentsChanged();
                }
            }
        }
    }

    /**
     * A forced ensure picks up recents changed elsewhere. The running doc is then re-requested
     * with no callbacks, so any update arrives only through the generic callback registered in
     * step 1.
     */
    public void updatedUserFileReceived(EMUserFile userFile) {
        ensure(true);

        if (getIsCurrentlyTimeTracking()) {
            // Refresh the currently running document.
            EMLinkedDocumentManager docMan = EMManager.managerForDocType(this.getContextId(), _runningDocType);
            docMan.requestDocument(_runningDocId, null, null, true, true);
        }
    }
    //#endregion
}
