/*
 * Keeps a JSON-backed document object that records local edits so they can be sent as a partial
 * update, and merges partial updates that arrive for it. The first tracked edit makes ensureBackup
 * snapshot the current JSON as the original backup, start an empty ledger and create a partial
 * document built from this store's id. Each typed setter then compares the new value with the
 * backup and either records it in the ledger and the partial document or withdraws it. Child lists
 * are kept per property in _childCollectionInfo (ordered ids, an id lookup and items marked for
 * deletion), and single nested stores are kept in _childInfo. resolveDocumentWithChanges folds
 * dirty children into the partial document, and clearDirtyState then finishCleanup end the
 * tracking session; property observers are told of changes after a delayed update.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses supply the two factory methods that build a store from JSON or from an id.
 * ensureBackup uses both results directly to make the backup and the partial document, so they
 * must not return null.
 */
public abstract class ActivityTrackingBackingStore extends BackingStoreObjectBase
{
    // <editor-fold desc="Private Members">

    private int _index;

    /**
     * Set only on the store created as a partial document. It turns tracking off through
     * getAllowTracking and stops refreshChildListForProperty from renumbering items that the
     * partial document holds alongside the live store.
     */
    private boolean _isPartialDoc = false;

    /**
     * Set to true by unload; this class reads it only through getWasUnloaded.
     */
    private boolean _wasUnloaded = false;

    // </editor-fold>

    // <editor-fold desc="Internal Members">

    boolean _isBackup = false;

    // the object containing all of the revised properties and collection changes at the root level
    ActivityTrackingBackingStore _partialDocumentToUpdate;

    // marked as a "delete" to be used on the server to delete the item.
    public static String DELETE_PREFIX = "#delete#";

    /**
     * Whether the key is a delete marker (DELETE_PREFIX plus the removed id).
     */
    public static boolean isADeletedProperty(String key)
    {
        // A null key gives false rather than an exception, so callers may pass keys straight from
        // a key list.
        return key != null && NativeStringUtility.startsWith(key, DELETE_PREFIX);
    }

    // the original version of the checked out object.
    ActivityTrackingBackingStore _originalBackup;

    // ledger is a lookup containing BackingStoreActivity informing us what changes have taken place.
    HashMap _ledger;

    // the gathered list of activity gathered as a result of the prepareDocumentWithChanges method.
    ArrayList _activityList;

    /**
     * Nested single-object stores keyed by property name, attached by resolveChildTrackingObject
     * or replaceChildTrackingObject. Each tracks its own changes, which resolveDocumentWithChanges
     * writes into this store's partial document under the same key, and which clearDirtyState,
     * finishCleanup and unload reach by recursion.
     */
    HashMap _childInfo;

    // <!-- Child Collection Support -->

    HashMap _childInfoPendingPartialUpdates;

    // this hold info for all of the BackingStoreObjects that have been subclassed.
    HashMap _childCollectionInfo;

    // ActivityTrackingPropertyDelegate support
    CPTimer _updateTimer;
    /**
     * Created together with the pending notification list by ensureCallbackManager on the first
     * callback registration, and reset and dropped by unload.
     */
    CPKeyedRegistrationManager _propertyCallbackManager;
    /**
     * Stays null until a callback is registered, and while null enqueuePropertyChanged queues
     * nothing, so changes made before any registration are never announced.
     */
    ArrayList _pendingPropertyNotifications;

    /**
     * Returned by getNameKey unless a subclass overrides it; being a non-final static, a change to
     * it applies to every store using the default.
     */
    public static String defaultNameKey = "name";
    /** The longest name a user may give a document. */
    public static int nameCharacterLimit = 100;

    /**
     * Default key of the identifier. Nested list entries are always read with this key in
     * updatePartial, transferLedgerFrom and isInOriginalChildList, even where a subclass overrides
     * getIdentifierKey.
     */
    public static String iDKey = "id";

    /**
     * Key under which a list item names the sibling it should sit before. It is written by
     * insertChildItemForProperty and swapChildItemForProperty and removed from the item once
     * updatePartial has applied it.
     */
    public static String NEXTLINK_ID = "nextLinkId";

    /**
     * Link value meaning the item belongs at the end of the list; getNextChildItemLinkIdForIndex
     * gives it for the last index and indexOfChildItemForProperty maps it to the list size.
     */
    public static String LASTLINK_ID = "LAST";

    /**
     * Filled from registerCollectionProperties on first use and then kept, so that override is
     * called at most once per store and later changes to its answer are not seen.
     */
    ArrayList _collectionPropertyNames;

    // </editor-fold>

    public ActivityTrackingBackingStore()
    {
    }

    /**
     * The JSON goes to the base class; no backup, ledger or partial document exists until the
     * first tracked change.
     */
    public ActivityTrackingBackingStore(CPJSONObject json)
    {
        super(json);
    }

    /**
     * contextId is not used; the JSON is handled as in the one-argument constructor.
     */
    public ActivityTrackingBackingStore(String contextId, CPJSONObject json)
    {
        this(json);
    }

    // <editor-fold desc="Properties">

    protected String getIdentifierKey()
    {
        return iDKey;
    }

    /**
     * Writes the id directly, so it is never recorded in the ledger, and calls identifierChanged
     * only when the new value differs from the one stored before. The value passed in is returned.
     */
    public String setIdentifier(String value)
    {
        String identifierBefore = resolveStringForKey(getIdentifierKey());

        setValueForKey(getIdentifierKey(), value);

        if (!CPStringUtility.areStringsEqual(value, identifierBefore))
        {
            identifierChanged();
        }

        return value;
    }

    public String getIdentifier()
    {
        String result = resolveStringForKey(getIdentifierKey());

        // Generation happens only when no id is stored and the subclass turns auto-generation on;
        // the generated id is stored, so later calls return the same one. Otherwise a missing id
        // gives null.
        if (result == null && this.getAutoGenerateIdentifierIfNull())
        {
            result = NativeStringUtility.generateUID();

            setIdentifier(result);
        }

        return result;
    }

    /**
     * Hook run by setIdentifier only when the stored id actually changes, including when
     * getIdentifier generates one; empty here.
     */
    protected void identifierChanged()
    {
    }

    // </editor-fold>

    // <editor-fold desc="Methods">

    // #region Page Objects Support

    protected abstract ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json);

    /**
     * ensureBackup uses this to start the partial document from this store's id, so the changes
     * recorded later are sent under that id.
     */
    protected abstract ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier);

    /**
     * Hook run before children are gathered: by resolveDocumentWithChanges when this store is
     * dirty, and unconditionally by prepareDocumentToBeAdded. Empty here.
     */
    public void prepareDocumentWithChanges()
    {
    }

    public String resolveKind()
    {
        // No kind is reported by this base class.
        return null;
    }

    // #endregion

    // #region Partial Update Support

    public boolean getCanBeUpdatedPartially()
    {
        return true;
    }

    protected boolean getAutoGenerateIdentifierIfNull()
    {
        return false;
    }

    /**
     * Gates updateWithDelay. With false, as here, no delayed performUpdate runs and queued
     * property notifications are never sent unless a subclass returns true.
     */
    protected boolean getSupportsUpdates()
    {
        return false;
    }

    /**
     * Hook run by triggerUpdate before the queued property notifications go out; empty here.
     */
    protected void performUpdate()
    {
    }

    protected boolean isCollectionProperty(String propertyName)
    {
        return false;
    }

    /**
     * Called before each key of a partial is applied, both in updatePartial and in
     * transferLedgerFrom; result is the whole partial, not just the value.
     */
    protected void partialPropertyUpdating(String propertyName, CPJSONObject result)
    {
    }

    /**
     * Called after each key is applied by updatePartial, and notifies the key's registered
     * callbacks at once, unlike the queued notifications of the update*Value methods.
     * transferLedgerFrom does not call it.
     */
    protected void partialPropertyUpdated(String propertyName, CPJSONObject result)
    {
        notifyPropertyChanged(propertyName);
    }

    /**
     * Called once after every key of a partial has been applied, with the partial's full key list.
     */
    protected void finishedUpdatingPartialForKeys(ArrayList keys)
    {
    }

    /**
     * ensureChildCollection adds the result, with tracking, whenever a collection turns out empty
     * on first access; null leaves the collection empty.
     */
    protected ActivityTrackingBackingStore createDefaultChildItemForProperty(String propertyName)
    {
        return null;
    }

    /**
     * Builds a list item from its JSON, both when a collection is first resolved and when
     * updatePartial meets an id it does not hold. A null result skips that entry.
     */
    protected ActivityTrackingBackingStore createChildItemForProperty(String propertyName, CPJSONObject json)
    {
        return null;
    }

    /**
     * trackChanges applies the partial as local changes, so they are sent with the next update;
     * otherwise the partial is merged as coming from the server.
     */
    public void updatePartial(CPJSONObject result, boolean trackChanges)
    {
        if (!trackChanges || !this.getAllowTracking())
        {
            this.updatePartial(result);
            return;
        }

        // The snapshot is taken before any key is applied, so the backup keeps the values from
        // before this partial.
        ensureBackup();

        ArrayList keys = result.getKeys();

        for (int ii = 0; ii < keys.size(); ii++)
        {
            String key = (String) keys.get(ii);

            if (getCollectionPropertyNames().contains(key))
            {
                // Child lists are merged item by item; the changed items travel in the partial
                // document's list.
                CPJSONObject single = new CPJSONObject();
                single.setValueForKey(key, result.resolveObjectForKey(key));
                // The list is merged into this store at once, then the same raw entries, deletion
                // markers included, are copied into the partial document so they go out with the
                // next update.
                this.updatePartial(single);
                _partialDocumentToUpdate.setValueForKey(key, result.resolveObjectForKey(key));
                // The collection key gets an empty activity so getIsDirty reports true; no value
                // is passed because the list was already written above.
                addToLedger(key, null, null);
            }
            else
            {
                // Plain values go through addToLedger, which writes them both here and into the
                // partial document. Unlike the typed setters, no comparison with the backup is
                // made, so a value equal to the original is still recorded.
                addToLedger(key, result.resolveObjectForKey(key), null);
            }
        }
    }

    public void updatePartial(CPJSONObject result)
    {
        // Each key is wrapped in partialPropertyUpdating and partialPropertyUpdated. Collection
        // keys are merged item by item, keys with an attached nested store are passed down to it,
        // and any other key replaces the stored value; finishedUpdatingPartialForKeys runs once at
        // the end.
        ArrayList keys = result.getKeys();

        for (int ii = 0; ii < keys.size(); ii++)
        {
            String key = (String) keys.get(ii);

            partialPropertyUpdating(key, result);

            if (getCollectionPropertyNames().contains(key))
            {
                // Every entry must be a JSON object; entries without an id are passed over without
                // effect.
                ArrayList collectionData = result.resolveListForKey(key);

                for (int jj = 0; jj < collectionData.size(); jj++)
                {
                    Object nestedItem = collectionData.get(jj);

                    CPJSONObject nestedItemJSON = CPJSONObject.createFromJSONObject(nestedItem);

                    String nestedItemId = nestedItemJSON.resolveStringForKey(iDKey);

                    if (nestedItemId != null)
                    {
                        // Deletions arrive as id-only entries whose id carries DELETE_PREFIX. The
                        // removed item is unloaded here, which a plain removeChildItemForProperty
                        // call does not do.
                        if (NativeStringUtility.startsWith(nestedItemId, DELETE_PREFIX))
                        {
                            // The prefix is stripped to get the id of the item to remove.
                            String idToRemove = NativeStringUtility.replace(nestedItemId, DELETE_PREFIX, "");

                            // The two-argument lookup hides simple id-only items, so such an item
                            // is left in place; an id not held here also yields null and the
                            // deletion is ignored.
                            ActivityTrackingBackingStore childItemToRemove = resolveChildListItembyId(key, idToRemove);

                            if (childItemToRemove != null)
                            {
                                // Untracked removal, so merging a deletion adds nothing to the
                                // ledger or the partial document.
                                removeChildItemForProperty(key, childItemToRemove, false, null);

                                childItemToRemove.unload();
                            }
                        }
                        else
                        {
                            // A held item takes the entry as a nested partial of its own; an
                            // unknown id makes a new item through createChildItemForProperty,
                            // appended without tracking.
                            ActivityTrackingBackingStore item = resolveChildListItembyId(key, nestedItemId);

                            if (item != null)
                            {
                                item.updatePartial(nestedItemJSON);
                            }
                            else
                            {
                                item = createChildItemForProperty(key, nestedItemJSON);

                                if (item != null)
                                {
                                    addChildItemForProperty(key, item, false, null);
                                }
                            }

                            if (item != null)
                            {
                                // A nextLinkId places the item just before the sibling with that
                                // id, and LASTLINK_ID moves it to the end. For example, with ids
                                // [a, b, c] and c linked to "a", c is removed to give [a, b] and
                                // then inserted at index 0 to give [c, a, b].
                                String nextItemId = item.getNextItemId();

                                // An item with no link keeps its place, whether it was just
                                // appended or already in the list.
                                if (nextItemId != null)
                                {
                                    if (!nextItemId.equals(LASTLINK_ID))
                                    {
                                        // The item is taken out first so the target index is found
                                        // in the list without it; otherwise its own old position
                                        // would offset the index.
                                        removeChildItemForProperty(key, item, false, null);

                                        ArrayList ids = resolveChildListIds(key);

                                        for (int aa = 0; aa < ids.size(); aa++)
                                        {
                                            String targetId = (String) ids.get(aa);

                                            if (targetId.equals(nextItemId))
                                            {
                                                insertChildItemForProperty(key, item, aa, false, null);

                                                break;
                                            }
                                        }

                                        // When no sibling carries the linked id, the loop inserted
                                        // nothing and the item would be lost, so it is appended
                                        // instead.
                                        if (!resolveChildListIds(key).contains(item.getIdentifier()))
                                        {
                                            addChildItemForProperty(key, item, false, null);
                                        }
                                    }
                                    else
                                    {
                                        removeChildItemForProperty(key, item, false, null);

                                        // After the removal the list size is the last slot, so
                                        // this moves the item to the end.
                                        insertChildItemForProperty(key, item, resolveChildListIds(key).size(), false, null);
                                    }

                                    // Dropping the link once applied means a later partial that
                                    // carries no link leaves the item where it is.
                                    item.removeForKey(NEXTLINK_ID);
                                }
                            }
                        }
                    }
                }
            }
            else if (_childInfo != null && NativeDictionaryUtility.containsKey(_childInfo, key))
            {
                ActivityTrackingBackingStore child = (ActivityTrackingBackingStore) _childInfo.get(key);

                // The nested store receives its sub-object as a partial, so the result must hold a
                // JSON object under this key.
                child.updatePartial(result.resolveJSONForKey(key));
            }
            else
            {
                // Gives a subclass the chance to drop any cached typed value before the raw value
                // is replaced.
                removeCachedVersion(key);

                replaceProperty(key, result);
            }

            partialPropertyUpdated(key, result);
        }

        finishedUpdatingPartialForKeys(keys);
    }

    /**
     * Hook for subclasses that cache values read from the JSON; empty here.
     */
    protected void removeCachedVersion(String propertyName)
    {
    }

    /**
     * Writes the new value, and for keys other than the id and name also queues it in
     * _childInfoPendingPartialUpdates. A nested store attached later by resolveChildTrackingObject
     * replays the queued values on top of the JSON it reads; the queue for a key is dropped the
     * next time resolveObjectForKey reads that key.
     */
    protected void replaceProperty(String propertyName, CPJSONObject result)
    {
        Object updatedProperty = result.resolveObjectForKey(propertyName);

        setValueForKey(propertyName, updatedProperty);

        if (!propertyName.equals(getIdentifierKey()) && !propertyName.equals(getNameKey()))
        {
            if (_childInfoPendingPartialUpdates == null)
            {
                _childInfoPendingPartialUpdates = new HashMap();
            }

            if (!NativeDictionaryUtility.containsKey(_childInfoPendingPartialUpdates, propertyName))
            {
                _childInfoPendingPartialUpdates.put(propertyName, new ArrayList());
            }

            ((ArrayList) _childInfoPendingPartialUpdates.get(propertyName)).add(updatedProperty);
        }
    }

    private ArrayList getCollectionPropertyNames()
    {
        if (_collectionPropertyNames == null)
        {
            _collectionPropertyNames = registerCollectionProperties();
        }

        return _collectionPropertyNames;
    }

    /**
     * Names the properties that updatePartial and transferLedgerFrom treat as child lists merged
     * item by item; none here, so every key is handled as a plain value or nested store.
     */
    protected ArrayList registerCollectionProperties()
    {
        return new ArrayList();
    }

    // #endregion

    // #region Name Methods

    public String getJSONStringExcludingId()
    {
        // getIdentifier may generate and store an id first when auto-generation is on. The id is
        // removed for serializing and the same value, possibly null, is written back directly, so
        // nothing is tracked.
        String identifierBefore = getIdentifier();

        removeForKey(getIdentifierKey());

        String result = convertToString();

        setValueForKey(getIdentifierKey(), identifierBefore);

        return result;
    }

    protected String getNameKey()
    {
        return defaultNameKey;
    }

    /**
     * Reads the same key that getName reads, so here an empty or missing name stays empty or null;
     * a subclass overrides this to supply a real fallback.
     */
    public String getDefaultName()
    {
        return resolveStringForKey(getNameKey());
    }

    /**
     * The localization key of a default name that is shown translated; null for names as typed.
     */
    public String getDefaultLocKey()
    {
        return null;
    }

    /**
     * Lets a subclass describe a rename for the ledger; null makes addToLedger record an empty
     * activity.
     */
    protected BackingStoreActivity resolveNameChangedActivity(String oldName, String newName)
    {
        return null;
    }

    public String setName(String value)
    {
        // New lines are stripped before the name is stored, but the value as given is what the
        // method returns.
        String strippedValue = CPStringUtility.stripNewLines(value);

        String nameKey = getNameKey();

        // getOriginalBackup also creates the backup, so a first rename starts the tracking session
        // here.
        ActivityTrackingBackingStore original = getOriginalBackup();

        String originalName = null;

        // With a backup the activity describes the rename from the original name, so a series of
        // renames is reported as one change from where it began; with tracking off the current
        // name is used.
        if (original != null)
        {
            originalName = original.resolveStringForKey(nameKey);
        }
        else
        {
            originalName = getName();
        }

        // setStringProperty ignores null, so a null name leaves the stored name unchanged.
        setStringProperty(nameKey, strippedValue, resolveNameChangedActivity(originalName, strippedValue));

        return value;
    }

    public String getName()
    {
        String result = resolveStringForKey(getNameKey());

        // Both a missing and an empty stored name fall back to getDefaultName.
        if (result == null || result.length() == 0)
        {
            result = getDefaultName();
        }

        return result;
    }

    /**
     * Null when tracking is not allowed, because ensureBackup then creates nothing.
     */
    protected ActivityTrackingBackingStore getOriginalBackup()
    {
        ensureBackup();

        return _originalBackup;
    }

    /**
     * The store as it was before the tracked changes: the backup, or this store when nothing has
     * been tracked.
     */
    public ActivityTrackingBackingStore getOriginalPropertyStore()
    {
        ActivityTrackingBackingStore backup = getOriginalBackup();
        // With tracking allowed the backup always exists after getOriginalBackup, so this falls
        // back to the live store only when tracking is off.
        return backup != null ? backup : this;
    }

    /**
     * Held only in memory: it is not part of the JSON, so cloneObject and the backup do not carry
     * it.
     */
    ArrayList _undoRedoStack;

    /**
     * The undo/redo entries an editor hands on with this store, for the next editor to restore.
     * They are not stored in the JSON.
     */
    public ArrayList getUndoRedoStack()
    {
        return _undoRedoStack;
    }

    public void setUndoRedoStack(ArrayList value)
    {
        _undoRedoStack = value;
    }

    /**
     * Hands fields that are not stored in the JSON on to another store; this base class has none to
     * hand on.
     */
    public void transferNonStoredFieldsTo(boolean isCopy, ActivityTrackingBackingStore target)
    {
    }

    /**
     * Bypasses tracking entirely, so nothing reaches the ledger or partial document, and new lines
     * are not stripped.
     */
    public void setNameQuietly(String value)
    {
        setValueForKey(getNameKey(), value);
    }

    public boolean getHasName()
    {
        // Unlike getName this ignores getDefaultName, so a store showing only a default name
        // reports false.
        boolean result = false;

        String resolvedName = resolveStringForKey(getNameKey());

        if (resolvedName != null && resolvedName.length() > 0)
        {
            result = true;
        }

        return result;
    }

    // #endregion

    // #region Next Item Link Methods

    public String setNextItemId(String value)
    {
        // Tracked like any string property; a null value is ignored by setStringProperty, so this
        // cannot clear a link.
        setStringProperty(NEXTLINK_ID, value, null);

        return value;
    }

    public String getNextItemId()
    {
        return resolveStringForKey(NEXTLINK_ID);
    }

    /**
     * Used on the id-only items swapChildItemForProperty places in the partial document, where the
     * link must be written without going through tracking.
     */
    private void setNextItemIdDirectly(String value)
    {
        setValueForKey(NEXTLINK_ID, value);
    }

    // #endregion

    // #region Index Methods

    public int setIndex(int value)
    {
        // Position in the parent list, reset by ensureChildCollection and
        // refreshChildListForProperty; it is held only in memory and not stored in the JSON.
        _index = value;

        return value;
    }

    public int getIndex()
    {
        return this._index;
    }

    // #endregion

    // #region Tracking Methods

    protected void ensureBackup()
    {
        // Runs once per tracking session. Afterwards _ledger, _originalBackup and
        // _partialDocumentToUpdate are all set until clearDirtyState drops them, so later calls do
        // nothing.
        if (_originalBackup == null && getAllowTracking())
        {
            _ledger = new HashMap();

            // The backup is parsed from a serialized string, so later edits to this store do not
            // reach it.
            _originalBackup = createNewBackingStoreObject(CPJSONObject.createFromString(convertToString()));

            _originalBackup._isBackup = true;

            // getIdentifier may generate and store this store's id first when auto-generation is
            // on, so the partial document always carries the id in that case.
            _partialDocumentToUpdate = createNewBackingStoreObjectWithId(getIdentifier());

            // Marking it partial turns its own tracking off, so the edits this class makes to it
            // are not recorded a second time.
            _partialDocumentToUpdate.setIsPartialDoc(true);
        }
    }

    public boolean getIsBackup()
    {
        return _isBackup;
    }

    // #endregion

    // #region Dirty State Methods

    public void prepareDocumentToBeAdded()
    {
        // Both hooks run on this store first, then the call recurses into list items of
        // collections that allow partial updates and into every nested store, so the whole tree is
        // readied before being added.
        this.updateMetaDataIfNeeded(true);

        this.prepareDocumentWithChanges();

        if (_childCollectionInfo != null)
        {
            ArrayList collections = NativeDictionaryUtility.getKeys(_childCollectionInfo);

            for (int ii = 0; ii < collections.size(); ii++)
            {
                String collectionKey = (String) collections.get(ii);

                if (collectionSupportsPartialUpdates(collectionKey))
                {
                    ArrayList itemIds = resolveChildListIds(collectionKey);

                    for (int aa = 0; aa < itemIds.size(); aa++)
                    {
                        String itemId = (String) itemIds.get(aa);

                        // true also resolves simple id-only items, so they are readied too.
                        ActivityTrackingBackingStore backingStore = resolveChildListItembyId(collectionKey, itemId, true);

                        if (backingStore != null)
                        {
                            backingStore.prepareDocumentToBeAdded();
                        }
                    }
                }
            }
        }

        if (_childInfo != null)
        {
            ArrayList keys = NativeDictionaryUtility.getKeys(_childInfo);

            for (int ii = 0; ii < keys.size(); ii++)
            {
                String key = (String) keys.get(ii);

                ActivityTrackingBackingStore backingStore = (ActivityTrackingBackingStore) _childInfo.get(key);

                if (backingStore != null)
                {
                    backingStore.prepareDocumentToBeAdded();
                }
            }
        }
    }

    /**
     * Hook called with true from prepareDocumentToBeAdded and with false from
     * resolveDocumentWithChanges; empty here.
     */
    public void updateMetaDataIfNeeded(boolean isBeingAdded)
    {
    }

    /**
     * A false result skips the collection in prepareDocumentToBeAdded and
     * resolveDocumentWithChanges; clearDirtyState, finishCleanup, unload and cloneObject still
     * visit it.
     */
    protected boolean collectionSupportsPartialUpdates(String collectionKey)
    {
        return true;
    }

    public ActivityTrackingBackingStore resolveDocumentWithChanges()
    {
        return this.resolveDocumentWithChanges(false);
    }

    // creates the document to send to the server.  any changes to the checked out object are made in the partialDocument.
    // this method figures out the differences
    public ActivityTrackingBackingStore resolveDocumentWithChanges(boolean assignNewUID)
    {
        // Null when tracking is not allowed, including when this store is itself a partial
        // document; otherwise this call starts the session if needed.
        ActivityTrackingBackingStore partialDoc = getPartialDocument();

        if (assignNewUID && partialDoc != null)
        {
            // With the flag set the partial is copied from its JSON, so the children gathered
            // below go into the copy and the kept partial document is not changed; no new id is
            // assigned here.
            partialDoc = createNewBackingStoreObject(partialDoc.cloneJSON());
        }

        ArrayList changeLogToAdd = null;

        this.updateMetaDataIfNeeded(false);

        // Starts from this store's own ledger and is set to true below whenever a child yields
        // changes.
        boolean isDirty = this.getIsDirty();

        if (partialDoc == null)
        {
            // nothing to update
        }
        else
        {
            if (isDirty)
            {
                this.prepareDocumentWithChanges();
            }

            // The change list collects activities from this store's ledger and from every child
            // that yields a document.
            changeLogToAdd = new ArrayList();

            if (this._ledger != null)
            {
                // top level properties
                ArrayList keys = NativeDictionaryUtility.getKeys(_ledger);

                for (int ii = 0; ii < keys.size(); ii++)
                {
                    String collectionKey = (String) keys.get(ii);

                    BackingStoreActivity ledgerItem = (BackingStoreActivity) _ledger.get(collectionKey);

                    // Only the activity goes into the list; the changed values are already in the
                    // partial document.
                    changeLogToAdd.add(ledgerItem);
                }
            }

            // see if any of the dependent collections have dirty state
            if (_childCollectionInfo != null)
            {
                // loop over the collection
                ArrayList dependentCollectionIds = NativeDictionaryUtility.getKeys(_childCollectionInfo);

                for (int ii = 0; ii < dependentCollectionIds.size(); ii++)
                {
                    String dependentCollectionKey = (String) dependentCollectionIds.get(ii);

                    if (collectionSupportsPartialUpdates(dependentCollectionKey))
                    {
                        // get all of the item ids
                        ArrayList itemIds = this.resolveChildListIds(dependentCollectionKey);

                        for (int aa = 0; aa < itemIds.size(); aa++)
                        {
                            String dependentItemId = (String) itemIds.get(aa);

                            // see if the current backing store has the item id
                            ActivityTrackingBackingStore partialBackingStore = partialDoc.resolveChildListItembyId(dependentCollectionKey, dependentItemId, true);

                            // Items already in the partial document were added, moved or changed
                            // here and go out as they are; the rest are asked for their own
                            // changes.
                            if (partialBackingStore == null)
                            {
                                // may be dirty, it's not part of the partial
                                ActivityTrackingBackingStore dependentBackingStore = this.resolveChildListItembyId(dependentCollectionKey, dependentItemId, true);

                                if (dependentBackingStore != null)
                                {
                                    // A child with nothing to send returns null, so clean items
                                    // add nothing.
                                    ActivityTrackingBackingStore changedDoc = dependentBackingStore.resolveDocumentWithChanges();

                                    if (changedDoc != null)
                                    {
                                        // we have new data
                                        partialDoc.addChildItemForProperty(dependentCollectionKey, changedDoc, false, null);

                                        ArrayUtility.addToCPReadOnlyList(changeLogToAdd, changedDoc.getActivityList());

                                        isDirty = true;
                                    }
                                }
                            }
                            else
                            {
                                //has data, tell it to gather the latest state
                                partialBackingStore.prepareDocumentToBeAdded();
                            }
                        }
                    }
                }
            }

            if (_childInfo != null)
            {
                // loop over the names of the properties
                ArrayList dependentCollectionIds = NativeDictionaryUtility.getKeys(_childInfo);

                for (int ii = 0; ii < dependentCollectionIds.size(); ii++)
                {
                    String dependentCollectionKey = (String) dependentCollectionIds.get(ii);

                    // resolve the store associated   with the key
                    ActivityTrackingBackingStore dependentBackingStore = (ActivityTrackingBackingStore) _childInfo.get(dependentCollectionKey);

                    if (dependentBackingStore != null)
                    {
                        // we have a live store

                        ActivityTrackingBackingStore changedDoc = dependentBackingStore.resolveDocumentWithChanges();

                        if (changedDoc != null)
                        {
                            // we have new data
                            partialDoc.setValueForKey(dependentCollectionKey, changedDoc.getJSONObject());

                            ArrayUtility.addToCPReadOnlyList(changeLogToAdd, changedDoc.getActivityList());

                            isDirty = true;
                        }
                    }
                }
            }
        }

        if (isDirty)
        {
            // there is new data, tack on the partial document and return
            partialDoc._activityList = changeLogToAdd;

            return partialDoc;
        }
        else
        {
            // there are no changes, return nil
            return null;
        }
    }

    public ActivityTrackingBackingStore cloneObject(boolean assignNewUID)
    {
        return this.cloneObject(assignNewUID, null);
    }

    public ActivityTrackingBackingStore cloneObject(boolean assignNewUID, String overridingUID)
    {
        // The clone starts from cloneJSON() and has no backup, ledger or attached nested stores of
        // its own.
        ActivityTrackingBackingStore result = createNewBackingStoreObject(cloneJSON());

        // Without a new id the clone keeps all ids, and its list items are rebuilt from the copied
        // JSON when first resolved.
        if (assignNewUID)
        {
            String newUID = null;

            if (overridingUID != null)
            {
                newUID = overridingUID;
            }
            else
            {
                newUID = NativeStringUtility.generateUID();
            }

            // setIdentifier writes directly, so the new id is not tracked in the clone.
            result.setIdentifier(newUID);

            // assign the child collections

            if (_childCollectionInfo != null)
            {
                // loop over the collection
                ArrayList dependentCollectionIds = NativeDictionaryUtility.getKeys(_childCollectionInfo);

                for (int ii = 0; ii < dependentCollectionIds.size(); ii++)
                {
                    String dependentCollectionKey = (String) dependentCollectionIds.get(ii);

                    // make sure we have fresh data
                    result.clearAllChildrenQuietly(dependentCollectionKey);

                    // get all of the item ids
                    ArrayList itemIds = this.resolveChildListIds(dependentCollectionKey);

                    for (int aa = 0; aa < itemIds.size(); aa++)
                    {
                        String dependentItemId = (String) itemIds.get(aa);

                        ActivityTrackingBackingStore dependentBackingStore = this.resolveChildListItembyId(dependentCollectionKey, dependentItemId, true);

                        // Each child always gets a generated id, even when overridingUID was given
                        // for the root, and its own children get new ids in turn.
                        ActivityTrackingBackingStore newValue = dependentBackingStore.cloneObject(true);

                        result.addChildItemForProperty(dependentCollectionKey, newValue, false, null);
                    }
                }
            }

            if (_childInfo != null)
            {
                // loop over the names of the properties
                ArrayList dependentCollectionIds = NativeDictionaryUtility.getKeys(_childInfo);

                for (int ii = 0; ii < dependentCollectionIds.size(); ii++)
                {
                    String dependentCollectionKey = (String) dependentCollectionIds.get(ii);

                    // resolve the store associated with the key
                    ActivityTrackingBackingStore dependentBackingStore = (ActivityTrackingBackingStore) _childInfo.get(dependentCollectionKey);

                    // Only the cloned nested store's JSON is written into the clone; no store is
                    // attached to it.
                    ActivityTrackingBackingStore newValue = dependentBackingStore.cloneObject(true);

                    result.setValueForKey(dependentCollectionKey, newValue.getJSONObject());
                }
            }
        }

        return result;
    }

    private void clearAllChildrenQuietly(String collectionPropertyName)
    {
        // Resolving the lookup may first build the collection from the copied JSON, which can
        // create a default item; emptying the structures in place then discards it.
        HashMap lookup = resolveChildListLookup(collectionPropertyName);

        ArrayList ids = resolveChildListIds(collectionPropertyName);

        lookup.clear();

        ids.clear();

        // Writes an empty list back to the JSON; nothing is tracked and the removed items are not
        // unloaded.
        refreshChildListForProperty(collectionPropertyName);
    }

    private ActivityTrackingBackingStore getPartialDocument()
    {
        ActivityTrackingBackingStore result = null;

        if (this.getAllowTracking())
        {
            ensureBackup();

            // A store that cannot track always gets null, which resolveDocumentWithChanges takes
            // as nothing to update.
            result = _partialDocumentToUpdate;
        }

        return result;
    }

    private boolean setIsPartialDoc(boolean value)
    {
        _isPartialDoc = value;

        return value;
    }

    private boolean getIsPartialDoc()
    {
        return _isPartialDoc;
    }

    protected boolean getAllowTracking()
    {
        // Both conditions are checked on every call, so a partial document never tracks and a
        // subclass can turn tracking off by overriding getCanTrack.
        return !getIsPartialDoc() && getCanTrack();
    }

    protected boolean getCanTrack()
    {
        return true;
    }

    /**
     * Withdraws a pending change: the ledger entry and the partial document's value are dropped,
     * and the original value from the backup is written back, even when the key was not in the
     * ledger. The backup must already exist, so callers run ensureBackup first.
     */
    public void removeFromLedger(String collectionKey)
    {
        if (NativeDictionaryUtility.containsKey(_ledger, collectionKey))
        {
            NativeDictionaryUtility.removeValue(_ledger, collectionKey);

            _partialDocumentToUpdate.removeForKey(collectionKey);
        }

        Object originalValue = _originalBackup.resolveObjectForKey(collectionKey);

        setValueForKey(collectionKey, originalValue);
    }

    /**
     * A null activity is replaced by BackingStoreActivity.getEmpty(), and a second call for the
     * same key replaces the earlier entry. With a non-null value it is written both here and into
     * the partial document; with null only the ledger changes.
     */
    private void addToLedger(String collectionKey, Object partialValue, BackingStoreActivity bsActivity)
    {
        if (bsActivity == null)
        {
            bsActivity = BackingStoreActivity.getEmpty();
        }

        _ledger.put(collectionKey, bsActivity);

        if (partialValue != null)
        {
            setValueForKey(collectionKey, partialValue);

            _partialDocumentToUpdate.setValueForKey(collectionKey, partialValue);
        }
    }

    /**
     * Public form for recording an activity without a value, for example for a change already
     * written to a child item; it starts the session first.
     */
    public void addToLedger(String collectionKey, BackingStoreActivity bsActivity)
    {
        ensureBackup();

        this.addToLedger(collectionKey, null, bsActivity);
    }

    public void setStringProperty(String collectionKey, String value, BackingStoreActivity bsActivity)
    {
        // null is ignored here; setStringPropertyWithNullSupport handles clearing.
        if (value != null)
        {
            if (this.getAllowTracking())
            {
                ensureBackup();

                String originalValue = _originalBackup.resolveStringForKey(collectionKey);

                // Setting a value back to its original withdraws the change. For example, original
                // "A": setting "B" records B, and setting "A" again removes the ledger entry and
                // restores "A".
                if (CPStringUtility.areStringsEqual(originalValue, value))
                {
                    removeFromLedger(collectionKey);
                }
                else
                {
                    addToLedger(collectionKey, value, bsActivity);
                }
            }
            else
            {
                setValueForKey(collectionKey, value);
            }
        }
    }

    /**
     * As setStringProperty, but null clears the property; with tracking the removal is recorded
     * under DELETE_PREFIX plus the key, as for an emptied list.
     */
    public void setStringPropertyWithNullSupport(String collectionKey, String value, BackingStoreActivity bsActivity)
    {
        if (value != null)
        {
            setStringProperty(collectionKey, value, bsActivity);
        }
        else if (this.containsKey(collectionKey))
        {
            if (this.getAllowTracking())
            {
                ensureBackup();
                // The removal goes into both the ledger and the partial document as an empty
                // string under DELETE_PREFIX plus the key, so "title" becomes "#delete#title".
                this.addToLedger(DELETE_PREFIX + collectionKey, "", bsActivity);
            }
            // The key is removed from this store whether or not tracking is on.
            this.removeForKey(collectionKey);
        }
    }

    /**
     * Removes the property; with tracking the removal is recorded for the next update.
     */
    public void removePropertyAndUpdate(String collectionKey, BackingStoreActivity bsActivity)
    {
        setStringPropertyWithNullSupport(collectionKey, null, bsActivity);
    }

    public boolean doesLedgerContainProperty(String collectionKey)
    {
        // Also true when only a removal was recorded, under DELETE_PREFIX plus the key; false
        // before any tracked change in this session.
        return _ledger != null && (_ledger.containsKey(collectionKey) || _ledger.containsKey(DELETE_PREFIX + collectionKey));
    }

    public void setBoolProperty(String collectionKey, boolean value, BackingStoreActivity bsActivity)
    {
        if (this.getAllowTracking())
        {
            ensureBackup();

            // A key missing from the backup always counts as changed, even when the value matches
            // a default; the four-argument form covers that case.
            if (_originalBackup.containsKey(collectionKey) && _originalBackup.resolveBoolForKey(collectionKey) == value)
            {
                removeFromLedger(collectionKey);
            }
            else
            {
                addToLedger(collectionKey, value, bsActivity);
            }
        }
        else
        {
            setValueForKey(collectionKey, value);
        }
    }

    protected void setColorIntProperty(String collectionKey, int value, BackingStoreActivity bsActivity)
    {
        if (this.getAllowTracking())
        {
            ensureBackup();

            // Same pattern as setBoolProperty, compared through resolveColorIntForKey.
            if (_originalBackup.containsKey(collectionKey) && _originalBackup.resolveColorIntForKey(collectionKey) == value)
            {
                removeFromLedger(collectionKey);
            }
            else
            {
                addToLedger(collectionKey, value, bsActivity);
            }
        }
        else
        {
            setValueForKey(collectionKey, value);
        }
    }

    protected void setLongProperty(String collectionKey, long value, BackingStoreActivity bsActivity)
    {
        if (this.getAllowTracking())
        {
            ensureBackup();

            // Same pattern, compared through resolveLongForKey; a key absent from the backup is
            // always recorded.
            if (_originalBackup.containsKey(collectionKey) && _originalBackup.resolveLongForKey(collectionKey) == value)
            {
                removeFromLedger(collectionKey);
            }
            else
            {
                addToLedger(collectionKey, value, bsActivity);
            }
        }
        else
        {
            setValueForKey(collectionKey, value);
        }
    }

    protected void setDoubleProperty(String collectionKey, double value, BackingStoreActivity bsActivity)
    {
        if (this.getAllowTracking())
        {
            ensureBackup();

            // Exact double equality decides whether the change is withdrawn, so a value that
            // differs only by rounding counts as changed.
            if (_originalBackup.containsKey(collectionKey) && _originalBackup.resolveDoubleForKey(collectionKey) == value)
            {
                removeFromLedger(collectionKey);
            }
            else
            {
                addToLedger(collectionKey, value, bsActivity);
            }
        }
        else
        {
            setValueForKey(collectionKey, value);
        }
    }

    protected void setIntProperty(String collectionKey, int value, BackingStoreActivity bsActivity)
    {
        if (this.getAllowTracking())
        {
            ensureBackup();

            // Same pattern, compared through resolveIntegerForKey.
            if (_originalBackup.containsKey(collectionKey) && _originalBackup.resolveIntegerForKey(collectionKey) == value)
            {
                removeFromLedger(collectionKey);
            }
            else
            {
                addToLedger(collectionKey, value, bsActivity);
            }
        }
        else
        {
            setValueForKey(collectionKey, value);
        }
    }

    /**
     * As the three-argument form, but a key absent from the original counts as holding
     * defaultValue, so setting the default on such a key records no change.
     */
    protected void setIntProperty(String collectionKey, int value, BackingStoreActivity bsActivity, int defaultValue)
    {
        if (isUnchangedDefault(collectionKey, value == defaultValue)) return;
        setIntProperty(collectionKey, value, bsActivity);
    }

    protected void setDoubleProperty(String collectionKey, double value, BackingStoreActivity bsActivity, double defaultValue)
    {
        // As the int form: a default value on a key the original lacks records no change.
        if (isUnchangedDefault(collectionKey, value == defaultValue)) return;
        setDoubleProperty(collectionKey, value, bsActivity);
    }

    protected void setLongProperty(String collectionKey, long value, BackingStoreActivity bsActivity, long defaultValue)
    {
        // As the int form, for long values.
        if (isUnchangedDefault(collectionKey, value == defaultValue)) return;
        setLongProperty(collectionKey, value, bsActivity);
    }

    public void setBoolProperty(String collectionKey, boolean value, boolean defaultValue, BackingStoreActivity bsActivity)
    {
        // As the int form; note that defaultValue comes before bsActivity here, unlike the numeric
        // forms.
        if (isUnchangedDefault(collectionKey, value == defaultValue)) return;
        setBoolProperty(collectionKey, value, bsActivity);
    }

    /**
     * True only when tracking is on, the value equals the default and the backup lacks the key;
     * the pending change is then withdrawn. For example, with default 0 and a backup without
     * "size", setting 0 drops any pending "size" change. Otherwise false, and the caller's normal
     * setter runs.
     */
    private boolean isUnchangedDefault(String collectionKey, boolean isDefault)
    {
        if (!isDefault || !this.getAllowTracking()) return false;
        ensureBackup();
        if (_originalBackup.containsKey(collectionKey)) return false;
        removeFromLedger(collectionKey);
        return true;
    }

    protected void setListOfStringsProperty(String collectionKey, ArrayList value, BackingStoreActivity bsActivity)
    {
        this.setListPropertyHelper(collectionKey, value, bsActivity, "string");
    }

    /**
     * Only "string" and "long" lists are compared; any other type counts as unequal, so such lists
     * are recorded as changed on every tracked call.
     */
    private static boolean compareListHelper(ArrayList a, ArrayList b, String type)
    {
        if (CPStringUtility.areStringsEqual(type, "string"))
        {
            return ArrayUtility.compareListOfStrings(a, b);
        }
        else if (CPStringUtility.areStringsEqual(type, "long"))
        {
            return ArrayUtility.compareListOfLongs(a, b);
        }
        else
        {
            return false;
        }
    }

    protected void setListOfLongsProperty(String collectionKey, ArrayList value, BackingStoreActivity bsActivity)
    {
        this.setListPropertyHelper(collectionKey, value, bsActivity, "long");
    }

    protected void setListPropertyHelper(String collectionKey, ArrayList value, BackingStoreActivity bsActivity, String type)
    {
        if (this.getAllowTracking())
        {
            ensureBackup();

            ArrayList originalValue = null;

            // originalValue stays null when the backup lacks the key, and the comparison against
            // null is left to ArrayUtility.
            if (_originalBackup.containsKey(collectionKey))
            {
                originalValue = _originalBackup.resolveListForKey(collectionKey);
            }

            if (compareListHelper(originalValue, value, type))
            {
                removeFromLedger(collectionKey);
            }
            else
            {
                // An emptied list is recorded as an empty string under DELETE_PREFIX plus the key,
                // so "items" becomes "#delete#items". The empty list itself is written only to
                // this object.
                if (value.size() == 0)
                {
                    this.addToLedger(DELETE_PREFIX + collectionKey, "", bsActivity);

                    // The empty list is written here only, so the partial document carries the
                    // marker but no empty list.
                    this.setValueForKey(collectionKey, value);
                }
                else
                {
                    // Non-empty lists are written both here and into the partial document as the
                    // whole list.
                    this.addToLedger(collectionKey, value, bsActivity);
                }
            }
        }
        else
        {
            // With tracking off an empty list is stored like any other, without a marker.
            setValueForKey(collectionKey, value);
        }
    }

    public void setObjectProperty(String collectionKey, Object value)
    {
        // Unlike the typed setters no comparison with the backup is made, so every tracked call
        // records a change; a null value adds only a ledger entry and writes nothing.
        boolean shouldTrack = this.getAllowTracking();

        if (shouldTrack)
        {
            ensureBackup();

            addToLedger(collectionKey, value, null);
        }
        else
        {
            setValueForKey(collectionKey, value);
        }
    }

    @Override
    public Object resolveObjectForKey(String collectionKey)
    {
        // Reading a key consumes any partial updates queued for it by replaceProperty, so
        // resolveChildTrackingObject will not replay them later; the queue map is released once it
        // is empty.
        if (_childInfoPendingPartialUpdates != null && NativeDictionaryUtility.containsKey(_childInfoPendingPartialUpdates, collectionKey))
        {
            NativeDictionaryUtility.removeValue(_childInfoPendingPartialUpdates, collectionKey);

            if (_childInfoPendingPartialUpdates.size() == 0)
            {
                _childInfoPendingPartialUpdates = null;
            }
        }

        return super.resolveObjectForKey(collectionKey);
    }

    @Override
    public CPJSONObject resolveJSONForKey(String collectionKey)
    {
        return super.resolveJSONForKey(collectionKey);
    }

    public void resolveChildTrackingObject(String collectionKey, ActivityTrackingBackingStore targetStore)
    {
        // The map is made on first attachment, so before that later partials for this key go
        // through replaceProperty instead.
        if (_childInfo == null)
        {
            _childInfo = new HashMap();
        }

        ArrayList updateList = null;

        // The queued updates are captured before the JSON is read, since a read through
        // resolveObjectForKey drops them.
        if (_childInfoPendingPartialUpdates != null && NativeDictionaryUtility.containsKey(_childInfoPendingPartialUpdates, collectionKey))
        {
            updateList = (ArrayList) _childInfoPendingPartialUpdates.get(collectionKey);
        }

        CPJSONObject childJSON = resolveJSONForKey(collectionKey);

        // The nested store starts from this store's current JSON for the key, so the key must hold
        // a JSON object.
        targetStore.setJSON(childJSON.getJSONObject());

        if (updateList != null)
        {
            for (int ii = 0; ii < updateList.size(); ii++)
            {
                CPJSONObject json = CPJSONObject.createFromJSONObject(updateList.get(ii));

                // Each queued value is replayed in arrival order as a partial of the nested store.
                targetStore.updatePartial(json);
            }
        }

        // Attaching under a key already in use replaces the earlier store; the earlier one is not
        // unloaded.
        _childInfo.put(collectionKey, targetStore);
    }

    /**
     * Attaches newStore under the key in place of the current child, keeping newStore's own data:
     * it is written into this object and recorded as a change, and childTrackingObjectReplaced
     * then runs.
     */
    public void replaceChildTrackingObject(String collectionKey, ActivityTrackingBackingStore newStore)
    {
        if (_childInfo == null)
        {
            _childInfo = new HashMap();
        }

        _childInfo.put(collectionKey, newStore);
        if (this.getAllowTracking())
        {
            ensureBackup();
            // Recorded whenever tracking is on, with no comparison to the backup.
            this.addToLedger(collectionKey, newStore.getJSONObject(), null);
        }
        else
        {
            setValueForKey(collectionKey, newStore.getJSONObject());
        }
        // Hook runs after the store is attached and its JSON written, so the subclass sees the new
        // state.
        this.childTrackingObjectReplaced(collectionKey);
    }

    /**
     * Hook for subclasses that keep their own reference to the nested store; empty here.
     */
    protected void childTrackingObjectReplaced(String collectionKey)
    {
    }

    public ActivityTrackingBackingStore resolveChildTrackingObject(String collectionKey)
    {
        // Returns the attached store or null; nothing is created.
        ActivityTrackingBackingStore result = null;

        if (_childInfo != null && NativeDictionaryUtility.containsKey(_childInfo, collectionKey))
        {
            result = (ActivityTrackingBackingStore) _childInfo.get(collectionKey);
        }

        return result;
    }

    // <!-- Child Collection Support -->

    public void transferLedgerFrom(ActivityTrackingBackingStore previousVersion)
    {
        // ensureBackup runs first so the backup holds this store's state before the replay; the
        // ledger and partial document it creates are then replaced.
        ensureBackup();

        // this was the previous version backing store.
        this._ledger = previousVersion._ledger;
        // The partial document is taken over by reference, so the previous version and this store
        // share it from here on.
        this._partialDocumentToUpdate = previousVersion._partialDocumentToUpdate;

        ArrayList keys = _partialDocumentToUpdate.getKeys();

        for (int ii = 0; ii < keys.size(); ii++)
        {
            String currentKey = (String) keys.get(ii);

            partialPropertyUpdating(currentKey, _partialDocumentToUpdate);

            if (getCollectionPropertyNames().contains(currentKey))
            {
                ArrayList collectionData = _partialDocumentToUpdate.resolveListForKey(currentKey);

                for (int jj = 0; jj < collectionData.size(); jj++)
                {
                    Object nestedItem = collectionData.get(jj);

                    CPJSONObject nestedItemJSON = CPJSONObject.createFromJSONObject(nestedItem);

                    String nestedItemId = nestedItemJSON.resolveStringForKey(iDKey);

                    if (nestedItemId != null)
                    {
                        if (NativeStringUtility.startsWith(nestedItemId, DELETE_PREFIX))
                        {
                            String idToRemove = NativeStringUtility.replace(nestedItemId, DELETE_PREFIX, "");

                            ActivityTrackingBackingStore childItemToRemove = resolveChildListItembyId(currentKey, idToRemove);

                            if (childItemToRemove != null)
                            {
                                // Tracked removal, so the deletion is recorded again in the
                                // carried ledger and partial document.
                                removeChildItemForProperty(currentKey, childItemToRemove, true, null);
                            }
                        }
                        else
                        {
                            // The item object is taken from the partial document, so this store
                            // and the partial document hold the same object.
                            ActivityTrackingBackingStore specifiedItem = _partialDocumentToUpdate.resolveChildListItembyId(currentKey, nestedItemId);

                            if (specifiedItem != null)
                            {
                                // An id new to this list is added with tracking; an id already
                                // here only has its lookup entry replaced by the partial's object,
                                // keeping its position.
                                addChildItemForProperty(currentKey, specifiedItem, true, null);
                            }
                        }
                    }
                }
            }
            else
            {
                // Plain keys, including delete markers such as "#delete#title", are copied as they
                // are.
                Object updatedValue = _partialDocumentToUpdate.resolveObjectForKey(currentKey);

                setValueForKey(currentKey, updatedValue);
            }
        }
    }

    /**
     * Ends the tracking session after the changes have been sent: the ledger is dropped and the
     * backup and partial document are unloaded and released, so the next tracked edit takes a
     * fresh snapshot. Items marked for deletion are unloaded here but stay in their lookups until
     * finishCleanup empties them.
     */
    public void clearDirtyState()
    {
        _ledger = null;

        if (_originalBackup != null)
        {
            _originalBackup.unload();
        }

        _originalBackup = null;

        if (_partialDocumentToUpdate != null)
        {
            _partialDocumentToUpdate.unload();
        }

        this._partialDocumentToUpdate = null;

        // clear dirty state on children
        if (_childCollectionInfo != null)
        {
            ArrayList collections = NativeDictionaryUtility.getKeys(_childCollectionInfo);

            for (int ii = 0; ii < collections.size(); ii++)
            {
                String collectionKey = (String) collections.get(ii);

                HashMap deleteLookup = resolveChildMarkedForDeletionLookup(collectionKey);

                if (deleteLookup != null)
                {
                    ArrayList deleteKeys = NativeDictionaryUtility.getKeys(deleteLookup);

                    for (int jj = 0; jj < deleteKeys.size(); jj++)
                    {
                        String value = (String) deleteKeys.get(jj);
                        ActivityTrackingBackingStore target = (ActivityTrackingBackingStore) deleteLookup.get(value);

                        // Every entry is unloaded but left in the lookup, so later lookups by a
                        // marked id still return the unloaded item until finishCleanup runs.
                        target.unload();
                    }
                }

                ArrayList itemIds = this.resolveChildListIds(collectionKey);

                for (int aa = 0; aa < itemIds.size(); aa++)
                {
                    String itemId = (String) itemIds.get(aa);

                    ActivityTrackingBackingStore child = resolveChildListItembyId(collectionKey, itemId, true);

                    if (child != null)
                    {
                        // Recursion ends each child's own session, so every item starts tracking
                        // afresh on its next edit.
                        child.clearDirtyState();
                    }
                }
            }
        }

        if (_childInfo != null)
        {
            // loop over the names of the properties
            ArrayList dependentCollectionIds = NativeDictionaryUtility.getKeys(_childInfo);

            for (int ii = 0; ii < dependentCollectionIds.size(); ii++)
            {
                String dependentCollectionKey = (String) dependentCollectionIds.get(ii);

                // resolve the store associated   with the key
                ActivityTrackingBackingStore dependentBackingStore = (ActivityTrackingBackingStore) _childInfo.get(dependentCollectionKey);

                if (dependentBackingStore != null)
                {
                    // we have a live store
                    dependentBackingStore.clearDirtyState();
                }
            }
        }
    }

    /**
     * Second step after clearDirtyState: empties the marked-for-deletion lookups, whose items that
     * call has already unloaded, throughout the tree.
     */
    public void finishCleanup()
    {
        if (_childCollectionInfo != null)
        {
            ArrayList collections = NativeDictionaryUtility.getKeys(_childCollectionInfo);

            for (int ii = 0; ii < collections.size(); ii++)
            {
                String collectionKey = (String) collections.get(ii);

                HashMap deleteLookup = resolveChildMarkedForDeletionLookup(collectionKey);

                if (deleteLookup != null)
                {
                    deleteLookup.clear();
                }

                ArrayList itemIds = this.resolveChildListIds(collectionKey);

                for (int aa = 0; aa < itemIds.size(); aa++)
                {
                    String itemId = (String) itemIds.get(aa);

                    ActivityTrackingBackingStore child = resolveChildListItembyId(collectionKey, itemId, true);

                    if (child != null)
                    {
                        child.finishCleanup();
                    }
                }
            }
        }

        if (_childInfo != null)
        {
            // loop over the names of the properties
            ArrayList dependentCollectionIds = NativeDictionaryUtility.getKeys(_childInfo);

            for (int ii = 0; ii < dependentCollectionIds.size(); ii++)
            {
                String dependentCollectionKey = (String) dependentCollectionIds.get(ii);

                // resolve the store associated   with the key
                ActivityTrackingBackingStore dependentBackingStore = (ActivityTrackingBackingStore) _childInfo.get(dependentCollectionKey);

                if (dependentBackingStore != null)
                {
                    // we have a live store
                    dependentBackingStore.finishCleanup();
                }
            }
        }
    }

    public static String resolveDeleteKeyForProperty(String collectionKey)
    {
        // Gives the same key form that setListPropertyHelper and setStringPropertyWithNullSupport
        // use for removals, for example "#delete#items".
        return DELETE_PREFIX + collectionKey;
    }

    /**
     * Dirty here or in a nested store attached by resolveChildTrackingObject.
     */
    public boolean getIsDirtyNested()
    {
        // List items are not checked, only this store and its attached nested stores.
        if (getIsDirty())
        {
            return true;
        }
        if (_childInfo != null)
        {
            for (Object child : _childInfo.values())
            {
                if (((ActivityTrackingBackingStore) child).getIsDirtyNested())
                {
                    return true;
                }
            }
        }
        return false;
    }

    protected void setListOfObjectsProperty(String collectionKey, ArrayList value, BackingStoreActivity bsActivity)
    {
        // Passed through with the "object" type, which compareListHelper never matches, so every
        // tracked call records the list.
        this.setListPropertyHelper(collectionKey, value, bsActivity, "object");
    }

    /**
     * Records that an item already in the collection was changed in place, so it travels with the
     * partial document.
     */
    public void addEntryForChildItemBeingUpdatedForProperty(String collectionName, ActivityTrackingBackingStore item, BackingStoreActivity bsActivity)
    {
        // The lookup entry is replaced even with tracking off; the ids list is untouched, so the
        // item should already be in the collection.
        resolveChildListLookup(collectionName).put(item.getIdentifier(), item);
        if (this.getAllowTracking())
        {
            this.getPartialDocument().addChildItemForProperty(collectionName, item, false, null);
            // The ledger key joins the collection name and item id, for example "pages" and "p1"
            // give "pagesp1", the same form insert and remove use, so a later removal finds this
            // entry.
            addToLedger(collectionName + item.getIdentifier(), bsActivity);
        }
    }

    public boolean getIsDirty()
    {
        boolean dirtyState = false;

        // Only this store's own ledger counts; changes in children show up through
        // resolveDocumentWithChanges or getIsDirtyNested.
        if (_ledger != null && _ledger.size() > 0)
        {
            dirtyState = true;
        }

        return dirtyState;
    }

    /**
     * A store returning true is hidden by the two-argument resolveChildListItembyId and so by
     * resolveChildList.
     */
    protected boolean getIsSimpleObj()
    {
        return false;
    }

    public ArrayList getActivityList()
    {
        // Set only on documents returned by resolveDocumentWithChanges; null otherwise.
        return this._activityList;
    }

    // #endregion

    // #region Collection Methods

    protected HashMap getChildCollections()
    {
        // Holds only collections resolved so far, or null before any has been.
        return _childCollectionInfo;
    }

    public ArrayList resolveChildListIds(String collectionName)
    {
        // The returned list is the live one, and resolving builds the collection from the JSON on
        // first use.
        HashMap collection = resolveCollectionInfo(collectionName);

        return (ArrayList) collection.get("ids");
    }

    public ArrayList resolveChildList(String collectionName)
    {
        // Uses the two-argument lookup, so simple id-only items appear as null entries at their
        // positions.
        ArrayList result = new ArrayList();

        ArrayList ids = resolveChildListIds(collectionName);

        for (int ii = 0; ii < ids.size(); ii++)
        {
            String id = (String) ids.get(ii);

            ActivityTrackingBackingStore target = resolveChildListItembyId(collectionName, id);

            result.add(target);
        }

        return result;
    }

    protected HashMap resolveChildListLookup(String collectionName)
    {
        HashMap collection = resolveCollectionInfo(collectionName);

        return (HashMap) collection.get("lookup");
    }

    /**
     * Keyed by DELETE_PREFIX plus the item id, holding items removed with tracking until
     * clearDirtyState unloads them and finishCleanup forgets them.
     */
    protected HashMap resolveChildMarkedForDeletionLookup(String collectionName)
    {
        HashMap collection = resolveCollectionInfo(collectionName);

        return (HashMap) collection.get("md");
    }

    protected void addCustomChildDataToCustomList(String collectionName, String customDataKeyName, Object value)
    {
        // A null value is ignored. The side list is emptied at the start of every refresh, before
        // childItemAdded runs for each item.
        if (value != null)
        {
            ArrayList rootCustomList = getCustomListProperty(collectionName, customDataKeyName);

            rootCustomList.add(value);
        }
    }

    protected ArrayList getCustomListProperty(String collectionName, String customDataKeyName)
    {
        return getCustomListProperty(collectionName, customDataKeyName, false);
    }

    /**
     * A first request creates the list and records its name under "clp", so later refreshes know
     * to reset it. clearArray puts a new empty list in place of an existing one, leaving
     * references taken earlier on the old list.
     */
    private ArrayList getCustomListProperty(String collectionName, String customDataKeyName, boolean clearArray)
    {
        ArrayList result = null;

        HashMap rootCollection = resolveCollectionInfo(collectionName);

        if (NativeDictionaryUtility.containsKey(rootCollection, customDataKeyName))
        {
            if (clearArray)
            {
                result = new ArrayList();

                rootCollection.put(customDataKeyName, result);
            }
            else
            {
                result = (ArrayList) rootCollection.get(customDataKeyName);
            }
        }
        else
        {
            result = new ArrayList();

            rootCollection.put(customDataKeyName, result);

            ArrayList customLists = null;

            if (NativeDictionaryUtility.containsKey(rootCollection, "clp"))
            {
                customLists = (ArrayList) rootCollection.get("clp");
            }
            else
            {
                customLists = new ArrayList();

                rootCollection.put("clp", customLists);
            }

            customLists.add(customDataKeyName);
        }

        return result;
    }

    public ActivityTrackingBackingStore resolveChildListItembyId(String collectionName, String id)
    {
        return resolveChildListItembyId(collectionName, id, false);
    }

    /**
     * Looks in the live lookup first and then falls back to the marked-for-deletion lookup, whose
     * keys carry DELETE_PREFIX; null when neither holds the id.
     */
    protected ActivityTrackingBackingStore resolveChildListItembyId(String collectionName, String id, boolean shouldResolveSimpleObjs)
    {
        ActivityTrackingBackingStore result = null;

        // look up the item by id
        HashMap lookup = resolveChildListLookup(collectionName);

        if (NativeDictionaryUtility.containsKey(lookup, id))
        {
            result = (ActivityTrackingBackingStore) lookup.get(id);

            // A simple item in the live lookup yields null without the fallback being tried.
            if (!shouldResolveSimpleObjs && result.getIsSimpleObj())
            {
                result = null;
            }
        }
        else
        {
            // see if it's marked for deletion
            HashMap markForDeleteLookup = resolveChildMarkedForDeletionLookup(collectionName);

            if (NativeDictionaryUtility.containsKey(markForDeleteLookup, id))
            {
                result = (ActivityTrackingBackingStore) markForDeleteLookup.get(id);
            }
        }

        return result;
    }

    /**
     * Empties the child collection: its stored list and the items built from it.
     */
    public void resetChildCollectionForProperty(String collectionName)
    {
        // The collection info is dropped without unloading its items, and the next resolve
        // rebuilds it from the now empty list, which may add a default item.
        if (_childCollectionInfo != null)
        {
            NativeDictionaryUtility.removeValue(_childCollectionInfo, collectionName);
        }
        setValueForKey(collectionName, new ArrayList());
    }

    protected HashMap resolveCollectionInfo(String collectionName)
    {
        ensureChildCollection(collectionName);

        HashMap rootCollection = (HashMap) _childCollectionInfo.get(collectionName);

        return rootCollection;
    }

    /**
     * Builds a collection on first access: an ordered ids list, an id-to-item lookup and an empty
     * marked-for-deletion lookup, registered before they are filled.
     */
    protected void ensureChildCollection(String collectionName)
    {
        if (_childCollectionInfo == null)
        {
            _childCollectionInfo = new HashMap();
        }

        if (!NativeDictionaryUtility.containsKey(_childCollectionInfo, collectionName))
        {
            HashMap collectionInfo = new HashMap();

            _childCollectionInfo.put(collectionName, collectionInfo);

            ArrayList collectionIds = new ArrayList();

            HashMap collectionLookup = new HashMap();

            collectionInfo.put("ids", collectionIds);

            collectionInfo.put("lookup", collectionLookup);

            collectionInfo.put("md", new HashMap());

            if (this.containsKey(collectionName))
            {
                ArrayList itemsToResolve = this.resolveListForKey(collectionName);

                int itemCount = itemsToResolve.size();

                int activeItemIndex = 0;

                // Entries for which no item is made, or whose item has no id, are skipped without
                // using up an index. For example, entries [x, no-id, y] give x index 0 and y index
                // 1.
                for (int aa = 0; aa < itemCount; aa++)
                {
                    CPJSONObject rawData = CPJSONObject.createFromJSONObject(itemsToResolve.get(aa));

                    ActivityTrackingBackingStore item = createChildItemForProperty(collectionName, rawData);

                    if (item != null)
                    {
                        String itemId = item.getIdentifier();

                        if (itemId != null)
                        {
                            collectionIds.add(itemId);

                            collectionLookup.put(itemId, item);

                            item.setIndex(activeItemIndex);

                            this.childItemAdded(collectionName, item);

                            activeItemIndex++;
                        }
                    }
                }
            }

            // The default item is added with tracking, so when tracking is on it counts as a new
            // change.
            if (collectionIds.size() == 0)
            {
                // create an empty one
                ActivityTrackingBackingStore defaultItem = createDefaultChildItemForProperty(collectionName);

                if (defaultItem != null)
                {
                    // The collection info was registered above, so the resolve calls inside this
                    // add find it and do not rebuild it.
                    this.addChildItemForProperty(collectionName, defaultItem, true, null);
                }
            }
        }
    }

    /**
     * Called for every item when a collection is first built and again on each refresh outside
     * partial documents, not only for newly added items; empty here.
     */
    protected void childItemAdded(String collectionName, ActivityTrackingBackingStore item)
    {

    }

    public void addChildItemForProperty(String collectionName, ActivityTrackingBackingStore newItem, boolean shouldTrack, BackingStoreActivity bsActivity)
    {
        this.insertChildItemForProperty(collectionName, newItem, -1, shouldTrack, bsActivity);
    }

    public void insertChildItemForProperty(String collectionName, ActivityTrackingBackingStore newItem, int atIndex, boolean shouldTrack, BackingStoreActivity bsActivity)
    {
        // Items without an id get a generated one, so every item in the lookup has an id.
        if (newItem.getIdentifier() == null)
        {
            newItem.setIdentifier(NativeStringUtility.generateUID());
        }

        String itemId = newItem.getIdentifier();

        // look up tables
        HashMap lookup = resolveChildListLookup(collectionName);

        ArrayList ids = resolveChildListIds(collectionName);

        // A new id is inserted at atIndex, or appended when atIndex is negative; an id already
        // present keeps its position.
        if (!ids.contains(itemId))
        {
            // new to us, add it to the data structures
            boolean appendToEnd = false;

            if (atIndex < 0)
            {
                // add to the end
                atIndex = ids.size();

                appendToEnd = true;
            }

            lookup.put(itemId, newItem);

            // An atIndex beyond the list size makes ArrayList.add throw IndexOutOfBoundsException.
            ids.add(atIndex, itemId);

            // Tracking puts the item into the partial document and records it in the ledger under
            // the collection name plus its id.
            if (shouldTrack && this.getAllowTracking())
            {
                this.getPartialDocument().addChildItemForProperty(collectionName, newItem, false, null);

                if (!appendToEnd)
                {
                    // Example: ids [a, c] with b inserted at index 1 give [a, b, c], and b's link
                    // is "c". Appended items get no link.
                    String nextItemId = getNextChildItemLinkIdForIndex(collectionName, atIndex);

                    // setNextItemId is tracked on the item itself, so the link lands in the item's
                    // own JSON before it is sent.
                    newItem.setNextItemId(nextItemId);
                }

                // update ledger
                String ledgerKey = collectionName + newItem.getIdentifier();

                addToLedger(ledgerKey, bsActivity);
            }
        }
        else
        {
            // we have this item already, just replace it in the lookup to use the later version of the object
            lookup.put(itemId, newItem);
        }

        // sync the array
        this.refreshChildListForProperty(collectionName);
    }

    public void swapChildItemForProperty(String collectionName, int fromIndex, int toIndex, boolean shouldTrack, BackingStoreActivity bsActivity)
    {
        ArrayList ids = resolveChildListIds(collectionName);

        // The swap works on the live ids list, which refreshChildListForProperty then writes back
        // to the JSON.
        ArrayUtility.swapData(ids, fromIndex, toIndex);

        this.refreshChildListForProperty(collectionName);

        if (shouldTrack && this.getAllowTracking())
        {
            // Only the item now at toIndex is sent. For example, [a, b, c] swapping 0 and 2 gives
            // [c, b, a], and a is sent with the link LASTLINK_ID.
            String itemId = (String) ids.get(toIndex);

            ActivityTrackingBackingStore partialDoc = this.getPartialDocument();

            // An id-only store goes into the partial document instead of the full item, so only
            // the new position is sent.
            ActivityTrackingBackingStore item = new SimpleIDItemBackingStore(itemId);

            item.setIndex(toIndex);

            partialDoc.addChildItemForProperty(collectionName, item, false, null);

            // link up to the item after us and ask it for it's id
            String nextItemId = getNextChildItemLinkIdForIndex(collectionName, toIndex);

            // Written directly, since the id-only store would otherwise start a tracking session
            // of its own.
            item.setNextItemIdDirectly(nextItemId);

            // update ledger
            String ledgerKey = collectionName + itemId;

            this.addToLedger(ledgerKey, bsActivity);
        }
    }

    public String getNextChildItemLinkIdForIndex(String collectionPropertyName, int ii)
    {
        String result = ActivityTrackingBackingStore.LASTLINK_ID;

        ArrayList ids = resolveChildListIds(collectionPropertyName);

        // With ids [a, b, c], index 0 gives "b" and index 2 gives LASTLINK_ID.
        if (ii < ids.size() - 1)
        {
            String nextItemId = (String) ids.get(ii + 1);

            result = nextItemId;
        }

        return result;
    }

    public int indexOfChildItemForProperty(String collectionPropertyName, String childId)
    {
        int result = -1;

        // look up the item by id
        HashMap lookup = this.resolveChildListLookup(collectionPropertyName);

        ArrayList ids = resolveChildListIds(collectionPropertyName);

        // LASTLINK_ID maps to the size, which is the append position. An id not in the lookup
        // gives -1.
        if (CPStringUtility.areStringsEqual(childId, ActivityTrackingBackingStore.LASTLINK_ID))
        {
            result = ids.size();
        }
        else
        {
            if (NativeDictionaryUtility.containsKey(lookup, childId))
            {
                result = ids.indexOf(childId);
            }
        }

        return result;
    }

    public void removeChildItemForProperty(String collectionName, ActivityTrackingBackingStore doomedItem, boolean shouldTrack, BackingStoreActivity bsActivity)
    {
        // The collection must already hold the item's id for anything to change; the tracking
        // steps below still run for an id it does not hold.
        String itemId = doomedItem.getIdentifier();

        // look up tables
        ArrayList ids = resolveChildListIds(collectionName);

        HashMap lookup = resolveChildListLookup(collectionName);

        // remove it from our structures
        ids.remove(itemId);

        NativeDictionaryUtility.removeValue(lookup, itemId);

        // if we want to track changes, mark the object for delete
        if (shouldTrack && this.getAllowTracking())
        {
            String markedForDeleteId = DELETE_PREFIX + itemId;

            HashMap markForDeleteLookup = resolveChildMarkedForDeletionLookup(collectionName);

            ActivityTrackingBackingStore partialDoc = this.getPartialDocument();

            boolean isNew = false;

            String ledgerKey = collectionName + itemId;

            // An item can only be new in this session if something has been recorded, so a clean
            // store treats every removal as a deletion to send.
            if (this.getIsDirty())
            {
                if (NativeDictionaryUtility.containsKey(_ledger, ledgerKey))
                {
                    // is in the changed and not in the original, so it is a new item.
                    // remove from the partial doc, the server doesn't know about it yet
                    HashMap unsyncedLookup = partialDoc.resolveChildListLookup(collectionName);

                    if (NativeDictionaryUtility.containsKey(unsyncedLookup, itemId))
                    {
                        // does it match
                        if (doomedItem == unsyncedLookup.get(itemId))
                        {
                            isNew = !isInOriginalChildList(collectionName, itemId);
                        }
                    }
                }
            }

            // A new item is just withdrawn from the partial document, so nothing is sent for it.
            // An existing item is sent as an id-only entry carrying DELETE_PREFIX, which
            // updatePartial on the receiving side turns into a removal.
            if (isNew)
            {
                partialDoc.removeChildItemForProperty(collectionName, doomedItem, false, null);

                // The marked-for-deletion lookup is keyed by the prefixed id, so this checks
                // whether a deletion of the same id was recorded before.
                if (!NativeDictionaryUtility.containsKey(markForDeleteLookup, markedForDeleteId))
                {
                    // wasn't marked as delete, remove it from use
                    this.removeFromLedger(ledgerKey);
                }
            }
            else
            {
                // not new
                markForDeleteLookup.put(markedForDeleteId, doomedItem);

                // inform the partial doc to treat this object as deleted 
                partialDoc.addChildItemForProperty(collectionName, new SimpleIDItemBackingStore(markedForDeleteId), false, null);

                // The ledger key is the same collection-plus-id form used on insert, so a re-add
                // of the item replaces this entry.
                addToLedger(ledgerKey, bsActivity);
            }
        }

        //sync the array
        this.refreshChildListForProperty(collectionName);
    }

    /**
     * Scans the backup's raw list by the iDKey field; false when there is no backup or the backup
     * lacks the collection.
     */
    private boolean isInOriginalChildList(String collectionName, String itemId)
    {
        if (_originalBackup == null || !_originalBackup.containsKey(collectionName))
        {
            return false;
        }

        ArrayList originalItems = _originalBackup.resolveListForKey(collectionName);

        for (int ii = 0; ii < originalItems.size(); ii++)
        {
            if (itemId.equals(CPJSONObject.createFromJSONObject(originalItems.get(ii)).resolveStringForKey(iDKey)))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Rebuilds the stored JSON list from the ids in order, so the JSON always follows the ids
     * list. In a live store each item's index is reset and childItemAdded runs again after the
     * custom lists are emptied; a partial document skips that step so it does not renumber items
     * it shares with the live store.
     */
    protected void refreshChildListForProperty(String collectionName)
    {
        ArrayList ids = resolveChildListIds(collectionName);

        HashMap collectionInfo = resolveCollectionInfo(collectionName);

        if (NativeDictionaryUtility.containsKey(collectionInfo, "clp"))
        {
            ArrayList customPropertyNames = (ArrayList) collectionInfo.get("clp");

            for (int zz = 0; zz < customPropertyNames.size(); zz++)
            {
                getCustomListProperty(collectionName, (String) customPropertyNames.get(zz), true);
            }
        }

        ArrayList propertyResults = new ArrayList();

        for (int idIndex = 0, size = ids.size(); idIndex < size; idIndex++)
        {
            String id = (String) ids.get(idIndex);

            // The three-argument lookup includes simple id-only items, so they stay in the stored
            // list.
            ActivityTrackingBackingStore item = resolveChildListItembyId(collectionName, id, true);

            if (item != null)
            {
                propertyResults.add(item.getJSONObject());

                if (!getIsPartialDoc())
                {
                    item.setIndex(idIndex);

                    childItemAdded(collectionName, item);
                }
            }
        }

        this.setValueForKey(collectionName, propertyResults);
    }

    /**
     * Returns the value it was given.
     */
    public boolean setWasUnloaded(boolean value)
    {
        return _wasUnloaded = value;
    }

    public boolean getWasUnloaded()
    {
        return _wasUnloaded;
    }

    /**
     * Releases this store and everything below it: backup, partial document, list items, nested
     * stores, callbacks and the pending timer, and finally marks it unloaded.
     */
    public void unload()
    {
        if (_originalBackup != null)
        {
            _originalBackup.unload();
        }

        if (this._partialDocumentToUpdate != null)
        {
            this._partialDocumentToUpdate.unload();
        }

        if (_childCollectionInfo != null)
        {
            ArrayList collections = NativeDictionaryUtility.getKeys(_childCollectionInfo);

            for (int ii = 0; ii < collections.size(); ii++)
            {
                String collectionKey = (String) collections.get(ii);

                ArrayList itemIds = this.resolveChildListIds(collectionKey);

                for (int aa = 0; aa < itemIds.size(); aa++)
                {
                    String itemId = (String) itemIds.get(aa);

                    ActivityTrackingBackingStore child = resolveChildListItembyId(collectionKey, itemId, true);

                    if (child != null)
                    {
                        child.unload();
                    }
                }
            }
        }

        if (_childInfo != null)
        {
            // loop over the names of the properties
            ArrayList dependentCollectionIds = NativeDictionaryUtility.getKeys(_childInfo);

            for (int ii = 0; ii < dependentCollectionIds.size(); ii++)
            {
                String dependentCollectionKey = (String) dependentCollectionIds.get(ii);

                // resolve the store associated with the key
                ActivityTrackingBackingStore dependentBackingStore = (ActivityTrackingBackingStore) _childInfo.get(dependentCollectionKey);

                if (dependentBackingStore != null)
                {
                    // we have a live store
                    dependentBackingStore.unload();
                }
            }
        }

        if (_propertyCallbackManager != null)
        {
            _propertyCallbackManager.reset();

            _propertyCallbackManager = null;
        }

        // Stops any pending delayed update, so triggerUpdate does not run on an unloaded store.
        clearTimer();

        this.setWasUnloaded(true);
    }

    protected boolean hasChildList(String collectionName)
    {
        // True only once the collection has been resolved here, not merely when the JSON holds the
        // key.
        boolean hasList = false;

        if (getChildCollections() == null)
        {
            hasList = false;
        }
        else
        {
            hasList = NativeDictionaryUtility.containsKey(getChildCollections(), collectionName);
        }

        return hasList;
    }

    // #endregion

    // #region Property Delegate Support

    private void ensureCallbackManager()
    {
        // Both the manager and the pending list are made together, so queuing starts only with the
        // first registration.
        if (_propertyCallbackManager == null)
        {
            _propertyCallbackManager = new CPKeyedRegistrationManager();

            _pendingPropertyNotifications = new ArrayList();
        }
    }

    /**
     * Returns a generated part id to pass to unregisterPropertyCallback, or null when no callback
     * object is given.
     */
    public String registerPropertyCallback(String propertyId, ActivityTrackingPropertyDelegate callBackObject)
    {
        String partId = null;

        if (callBackObject != null)
        {
            ensureCallbackManager();

            // register
            partId = NativeStringUtility.generateUID();

            _propertyCallbackManager.register(partId, propertyId, callBackObject);
        }

        return partId;
    }

    public void unregisterPropertyCallback(String propertyId, String callbackPartId)
    {
        // Nothing happens when either id is null or no callback was ever registered.
        if (propertyId != null)
        {
            if (_propertyCallbackManager != null && callbackPartId != null)
            {
                _propertyCallbackManager.unregister(propertyId, callbackPartId);
            }
        }
    }

    private void notifyPropertyChanged(String propertyId)
    {
        if (_propertyCallbackManager != null)
        {
            // Notifies in reverse order of the list the manager returns.
            ArrayList callbacks = _propertyCallbackManager.getCallbackObjectsToNotify(propertyId);

            for (int ii = callbacks.size() - 1; ii >= 0; ii--)
            {
                ActivityTrackingPropertyDelegate delegate = (ActivityTrackingPropertyDelegate) callbacks.get(ii);

                delegate.propertyUpdated(this, propertyId);
            }
        }
    }

    /**
     * Duplicates are collapsed, so a property changed several times before the update fires is
     * reported once.
     */
    protected void enqueuePropertyChanged(String propertyId)
    {
        // gather up changed items and notify at "convenient" time (once processing updates is stable).
        if (_pendingPropertyNotifications != null)
        {
            if (!_pendingPropertyNotifications.contains(propertyId))
            {
                _pendingPropertyNotifications.add(propertyId);
            }
        }
    }

    /**
     * Swaps in a new list before notifying, so callbacks that change properties queue for the next
     * round rather than extending this loop.
     */
    private void sendPendingPropertyNotifications()
    {
        int changeCount = 0;

        if (_pendingPropertyNotifications != null)
        {
            changeCount = _pendingPropertyNotifications.size();
        }

        if (changeCount == 0)
        {
            // nothing to do
            return;
        }

        // copy the pending to be able to enqueue properties while updating the observer
        ArrayList pending = this._pendingPropertyNotifications;

        // reset the list
        this._pendingPropertyNotifications = new ArrayList();

        for (int ii = 0; ii < changeCount; ii++)
        {
            String propertyId = (String) pending.get(ii);

            this.notifyPropertyChanged(propertyId);
        }
    }

    /**
     * Each call restarts a one-shot timer with a delay of 1.0, so a burst of edits leads to a
     * single triggerUpdate after the last one.
     */
    public void updateWithDelay()
    {
        if (getSupportsUpdates())
        {
            // self trigger an update
            clearTimer();

            _updateTimer = new CPTimer();

            final ActivityTrackingBackingStore self = this;

            _updateTimer.startAndFireOnce(1.0, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    self.triggerUpdate();
                }
            });
        }
    }

    private void clearTimer()
    {
        if (_updateTimer != null)
        {
            _updateTimer.stop();

            _updateTimer = null;
        }
    }

    /**
     * Order matters: the timer is cleared, performUpdate runs, and only then are observers told,
     * so they see the updated state.
     */
    protected void triggerUpdate()
    {
        this.clearTimer();

        this.performUpdate();

        this.sendPendingPropertyNotifications();
    }

    /**
     * The update and notification are queued only when the value actually changes. Setting goes
     * through the tracked setStringProperty.
     */
    public void updateStringValue(String propertyKey, String newValue)
    {
        boolean currentlyHasValue = this.containsKey(propertyKey);

        if (newValue == null && currentlyHasValue)
        {
            // remove the string
            this.removeForKey(propertyKey);

            updateWithDelay();

            enqueuePropertyChanged(propertyKey);
        }
        else
        {
            if (!currentlyHasValue || !newValue.equals(this.resolveStringForKey(propertyKey)))
            {
                this.setStringProperty(propertyKey, newValue, null);

                updateWithDelay();

                enqueuePropertyChanged(propertyKey);
            }
        }
    }

    protected void updateIntValue(String propertyKey, int newValue)
    {
        boolean currentlyHasValue = this.containsKey(propertyKey);

        // A missing key always counts as a change, even when the new value is 0.
        if (!currentlyHasValue || newValue != this.resolveIntegerForKey(propertyKey))
        {
            this.setIntProperty(propertyKey, newValue, null);

            updateWithDelay();

            enqueuePropertyChanged(propertyKey);
        }
    }

    protected void updateLongValue(String propertyKey, long newValue)
    {
        boolean currentlyHasValue = this.containsKey(propertyKey);

        // Same rule as updateIntValue, for long values.
        if (!currentlyHasValue || newValue != this.resolveLongForKey(propertyKey))
        {
            this.setLongProperty(propertyKey, newValue, null);

            updateWithDelay();

            enqueuePropertyChanged(propertyKey);
        }
    }

    public void updateBoolValue(String propertyKey, boolean newValue)
    {
        boolean currentlyHasValue = this.containsKey(propertyKey);

        // Same rule as updateIntValue: a missing key always counts as a change, even for false.
        if (!currentlyHasValue || newValue != this.resolveBoolForKey(propertyKey))
        {
            this.setBoolProperty(propertyKey, newValue, null);

            updateWithDelay();

            enqueuePropertyChanged(propertyKey);
        }
    }

    // <!-- String List Support -->

    protected void updateStringsListForKey(String stringsListKey, ArrayList newValue)
    {
        this.setListOfStringsProperty(stringsListKey, newValue, null);

        updateWithDelay();

        enqueuePropertyChanged(stringsListKey);
    }

    public void addValueToStringsList(String stringsListKey, String newValue)
    {
        if (!this.doesStringsListContainValue(stringsListKey, newValue))
        {
            ArrayList stringsList = this.resolveStringsListForKey(stringsListKey);

            // The backup was built from a serialized copy, so comparing against it still detects
            // this change even when the resolved list is the stored one.
            stringsList.add(newValue);

            this.updateStringsListForKey(stringsListKey, stringsList);
        }
    }

    protected void removeValueFromStringsList(String stringsListKey, String valueToRemove)
    {
        if (this.doesStringsListContainValue(stringsListKey, valueToRemove))
        {
            ArrayList stringsList = this.resolveStringsListForKey(stringsListKey);

            // ArrayList.remove(Object) takes out only the first equal entry.
            stringsList.remove(valueToRemove);

            this.updateStringsListForKey(stringsListKey, stringsList);
        }
    }

    protected boolean doesStringsListContainValue(String stringsListKey, String testValue)
    {
        // The result must be a list; contains compares with equals, so a null testValue matches a
        // null entry.
        ArrayList stringsList = this.resolveStringsListForKey(stringsListKey);

        return stringsList.contains(testValue);
    }

// #endregion

    // #endregion
}
