/*
 * Models a task document on top of EMLinkedDocument. Its data lives in the backing store under the
 * string keys declared below, and most setters attach an activity built by
 * EMTaskNotificationHelper so that each change can be reported. Owners are not stored as a field:
 * they are rebuilt from parent links. setupLinkCollections clears them, processParentLink adds
 * each assign-to link as an EMMember, and finishedSettingUpLinks sorts them and builds the owner
 * sort value, which updateMetaDataIfNeeded then persists. Due and start dates are cached as
 * CPDateTime values that partial updates invalidate. Cards, successors and predecessors are
 * registered child collections, and changes to status or to child documents are pushed to the
 * parent task's manager and the section's task-group manager.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Package-private. Instances come from the JSON constructors, the create factories, or the two
 * backing-store hooks below, which return EMTask objects so that objects the base class creates
 * through them keep this type.
 */
class EMTask extends EMLinkedDocument {

    public static String descriptionKey = "description";

    public static String statusKey = "status";

    public static String priorityKey = "priority";

    public static String dueDateKey = "dueDate";

    public static String startDateKey = "startDate";

    /**
     * Key of the successors child collection. Because it is registered in
     * registerCollectionProperties, its JSON entries are built as EMTaskDependency objects.
     */
    public static String successorsKey = "s";

    public static String predecessorsKey = "p";

    /**
     * Stored card count. addCard and removeCard each adjust it by exactly one; it is never
     * recounted from the cards collection.
     */
    public static String attachmentsCountKey = "cc";

    /**
     * Holds 0 or 1. prepareDocumentWithChanges rewrites it whenever it disagrees with
     * doesActuallyHaveDescription or is missing.
     */
    public static String hasDescriptionKey = "hdk";

    /**
     * Receives a copy of createdOn in updateMetaDataIfNeeded once the task has a parent.
     */
    public static String createdOnSortKey = "createdOnSort";

    /**
     * Persisted owner sort value. getOwnerSortValue prefers the in-memory _osvValue and reads this
     * key only while that is null.
     */
    public static String ownerSortValueKey = "osv";

    /**
     * Comma-separated member ids of assignees who have not read the task. ensureNotReadStates and
     * ensureMarkedAsRead maintain it.
     */
    public static String ownerNotReadKey = "notRead";

    /**
     * Section id. It is the sort scope when there is no parent task, and the target of
     * notifyParentTaskGroupManager.
     */
    public static String sectionIdKey = "sectionId";

    public static String cardsCollectionProperty = "cards";

    public static String attachmentsKey = "attachments";

    /**
     * setDescriptionFormattingBlocks and getDescriptionFormattingBlocks use the literal "fb"
     * rather than this field, so the two must keep the same value.
     */
    public static String formattingBlockKey = "fb";

    public static String richTextBlocksKey = "rt";

    /**
     * Read by getCompletedBy and getCompletedOn, which return null while the key is absent. No
     * method in this class writes it.
     */
    public static String completedByKey = "completedBy";

    public static String completedOnKey = "completedOn";

    /**
     * State codes stored under statusKey. Compare them with equals, as getState, toggleComplete
     * and the color, icon and title helpers do; unknown codes fall to each helper's default
     * branch.
     */
    public static String eMTaskStateToDo = "a";

    public static String eMTaskStateInProgress = "b";

    public static String eMTaskStateInReview = "c";

    public static String eMTaskStateBlocked = "d";

    public static String eMTaskStateCompleted = "e";

    /**
     * Priority codes stored under priorityKey. They reuse the same letters as the state codes, but
     * since they sit under a different key the two never collide.
     */
    public static String eMTaskPriorityNone = "a";

    public static String eMTaskPriorityLow = "b";

    public static String eMTaskPriorityMedium = "c";

    public static String eMTaskPriorityHigh = "d";

    public static int taskNameCharacterLimit = 200;

    // Error Codes
    /**
     Error code: The task depends on itself.
     */
    public static int selfReferencingDependencyError = 100;
    
    /**
     Error Code: The dependency is already linked.
     */
    public static int alreadyLinkedDependencyError = 101;
    
    /**
     Error Code: The dependency involves a deleted task.
     */
    public static int deletedTaskDependencyError = 102;
    
    /**
     Error code: The task is already in another dependency chain.
     */
    public static int alreadyInOtherChainDependencyError = 103;

    /**
     * Owner members. ensureOwners creates the list lazily, setupLinkCollections clears it,
     * processParentLink fills it, and finishedSettingUpLinks replaces it with a copy sorted by
     * name.
     */
    ArrayList _assignedToMembers;

    /**
     * Keyed by member id, or by email for members shared by email. setOwners checks its keys to
     * decide which links are new, then replaces it with its own map whose values are members.
     */
    HashMap _ownerLookup;

    /**
     * Cached start date, valid only while _gotStartDate is true. setDateHelper overwrites it
     * directly.
     */
    CPDateTime _startDate;

    CPDateTime _dueDate;

    /**
     * Set by ensureDueDate. partialPropertyUpdating clears it when dueDate changes, so the next
     * read rebuilds the date from the stored seconds.
     */
    boolean _gotDueDate;

    boolean _gotStartDate;

    /**
     * Set by create and cleared by updateMetaDataIfNeeded once a parent exists. needsValidation
     * treats any dependency on a new task as needing validation.
     */
    public boolean isNewTask;

    public boolean isNewTemplate;

    /**
     * In-memory owner sort value computed in finishedSettingUpLinks. It stays null until links are
     * processed, and only reaches the store through updateMetaDataIfNeeded.
     */
    String _osvValue;

    /**
     * True when any assign-to link resolved to the current user. setupLinkCollections resets it
     * before links are reprocessed.
     */
    boolean _assingedToMe;

    /**
     * Lazily parsed copy of the "fb" blocks. Null means they have not been parsed yet.
     */
    ArrayList _descriptionFormattingBlocks;

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject object) {
        return new EMTask(object);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        // Uses the private no-argument constructor, so the object starts empty except for the
        // identifier.
        EMTask newObj = new EMTask();
        newObj.setIdentifier(identifier);

        return newObj;
    }

    public EMTask(CPJSONObject object) {
        super(object);
    }

    public EMTask(String contextId, CPJSONObject object) {
        this(object);
    }

    private EMTask() {
    }

    protected String getFallbackDocType() {
        return DocumentLink.documentTypeTask;
    }

    /**
     * Without a parent id the task gets the draft id from EMTaskManager, which ensureTaskId later
     * replaces; with one, the id is generated from the parent. New tasks start in the to-do state
     * with no priority, an empty owner sort value and a hasDescription of 0, and record the
     * current user as creator.
     */
    public static EMTask create(String parentId) {
        EMTask created = new EMTask();
        created.isNewTask = true;
        if (CPStringUtility.isNullOrEmpty(parentId)) {
            created.setIdentifier(EMTaskManager.draftTaskSuffix);
        } else {
            created.setIdentifier(EMLinkedDocumentManager.generateIdUsingParentId(parentId));
        }
        created.setState(eMTaskStateToDo);
        created.setPriority(eMTaskPriorityNone);
        created.setOwnerSortValue("");
        created.setHasDescription(0);

        // Only the identifier and display name are copied into the creator member before it is
        // stored as JSON under createdByKey.
        EMMember meMember = new EMMember();
        EMUserFile me = EMUserFileManager.getUserFile();

        meMember.setIdentifier(me.getIdentifier());

        meMember.setName(me.getDisplayName());
        created.setJSONForKey(createdByKey, meMember);

        return created;
    }

    /**
     * Callers pass the schema of the new task; its id is made from it as before.
     */
    public static EMTask create(String contextId, String schemaId) {
        // The schema id is also passed to create as the parent id, so the new identifier is
        // generated from it. The schema is recorded only when the schema id is non-empty.
        EMTask created = create(schemaId);
        if (!CPStringUtility.isNullOrEmpty(schemaId)) {
            created.setSchemaId(schemaId);
        }
        return created;
    }

    /**
     * Acts only on draft tasks when a path is given. It takes the first non-empty value among
     * section id, list id and workspace id as the parent for a fresh id. For example, with an
     * empty section and list "L1", the id is generated from "L1". When all three are empty, the
     * draft id stays.
     */
    public static void ensureTaskId(EMTask task, EMTaskPath path) {
        if (EMTaskManager.manager().isDraft(task.getIdentifier())) {
            if (path != null) {
                String prefix = path.getSectionId();
                if (CPStringUtility.isNullOrEmpty(prefix)) {
                    prefix = path.listId;
                }
                if (CPStringUtility.isNullOrEmpty(prefix)) {
                    prefix = path.workspaceId;
                }

                if (!CPStringUtility.isNullOrEmpty(prefix)) {
                    task.setIdentifier(EMLinkedDocumentManager.generateIdUsingParentId(prefix));
                }
            }
        }
    }

    /**
     * Once the id is no longer a draft, each card is re-pointed at the new task id. This keeps
     * cards attached when a draft identifier is replaced by a real one.
     */
    protected void identifierChanged() {
        super.identifierChanged();
        if (!EMTaskManager.manager().isDraft(getIdentifier())) {
            ArrayList cards = resolveCards();
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    ((EMDataCard) cards.get(i)).setOwnerInfo(DocumentLink.documentTypeTask, getIdentifier());
                }
            }
        }
    }

    /**
     * Reads createdOnKey, which is inherited from the base class, as a long.
     */
    public long getCreatedUTCTimeInSeconds() {
        return resolveLongForKey(createdOnKey);

    }

    public long setCreatedOnSortVal(long val) {
        setLongProperty(createdOnSortKey, val, null);
        return val;
    }

    public long getCreatedOnSortVal() {
        return resolveLongForKey(createdOnSortKey);
    }

    public String setSectionId(String value) {
        setStringProperty(sectionIdKey, value, null);
        return value;
    }

    public String getSectionId() {
        return resolveStringForKey(sectionIdKey);
    }

    /**
     * Builds the per-scope sort key by stripping hyphens and adding the "IX" prefix. For example,
     * "ab-12-cd" becomes "IXab12cd".
     */
    public static String resolveIndexForSectionId(String sectionId) {
        String cpy = sectionId;

        cpy = NativeStringUtility.replace(cpy, "-", "");

        return "IX" + cpy;
    }

    /**
     * A task keeps one sort index per scope. The key comes from getCurrentSortPropertyName, so
     * moving the task under a different parent or section reads a different stored index.
     */
    public String getCurrentSortIndex() {
        return resolveStringForKey(getCurrentSortPropertyName());
    }

    /**
     * Scope is the parent task id when there is one, otherwise the section id. getParentTaskId
     * turns an empty id into null, so an empty parent id falls through to the section.
     */
    private String getCurrentSortPropertyName() {
        String parentTaskId = getParentTaskId();
        if (parentTaskId == null) {
            parentTaskId = getSectionId();
        }

        String key = resolveIndexForSectionId(parentTaskId);
        return key;
    }

    /**
     * Written through setValueForKey, so no activity is recorded for reordering.
     */
    public void updateCurrentSortIndex(String value) {
        setValueForKey(getCurrentSortPropertyName(), value);
    }

    /**
     * Null is stored as the empty string, and getParentTaskId maps the empty string back to null,
     * so clearing the parent reads back as null.
     */
    public String setParentTaskId(String value) {
        setStringProperty("parentId", value == null ? "" : value, null);
        return value;
    }

    public String getParentTaskId() {
        String id = resolveStringForKey("parentId");
        if (id != null && id.length() == 0) {
            id = null;
        }

        return id;
    }

    protected BackingStoreActivity resolveNameChangedActivity(String oldName, String newName) {
        return EMTaskNotificationHelper.createNameChange(this, oldName, newName);
    }

    /**
     * Always trims. The value returned is the argument as passed in, not the trimmed text that was
     * stored.
     */
    public String setDescription(String value) {
        setDescription(value, true);
        return value;
    }

    public String getDescription() {
        return resolveStringForKey(descriptionKey);
    }

    /**
     * The activity is built from the old description and the possibly trimmed new one, so it
     * reflects what is actually stored. A null value skips trimming and is stored as it is.
     */
    public void setDescription(String value, boolean trim) {
        String oldDesc = getDescription();

        if (value != null) {
            if (trim) {
                value = NativeStringUtility.trim(value);
            }
        }

        BackingStoreActivity changeActivity = EMTaskNotificationHelper.createDescriptionChange(this, oldDesc, value);

        setStringProperty(descriptionKey, value, changeActivity);
    }

    /**
     * Returns 1 when the trimmed description has text and 0 for null, empty or whitespace-only
     * text; for example, "  " gives 0. The long type matches the stored hasDescription flag it is
     * compared with.
     */
    protected long doesActuallyHaveDescription() {
        String desc = getDescription();

        if (desc != null) {
            desc = NativeStringUtility.trim(desc);
        }

        if (desc == null || desc.length() == 0) {
            return 0;
        }

        return 1;
    }

    public boolean getHasDescriptionResolved() {
        return doesActuallyHaveDescription() == 1;
    }

    /**
     * After the base preparation, this syncs the hasDescription flag without an activity. It then
     * re-stores a description that has leading or trailing whitespace as its trimmed form. That
     * second step goes through setDescription with trim=false, so it does create a
     * description-change activity.
     */
    public void prepareDocumentWithChanges() {
        super.prepareDocumentWithChanges();

        long hasDescription = getHasDescription();
        long actuallyHasDescription = doesActuallyHaveDescription();

        if (hasDescription != actuallyHasDescription ||
                !containsKey(hasDescriptionKey)) {
            setLongProperty(hasDescriptionKey, actuallyHasDescription, null);
        }

        String desc = getDescription();

        if (!CPStringUtility.isNullOrEmpty(desc)) {
            String trimmed = NativeStringUtility.trim(desc);

            if (!CPStringUtility.areStringsEqual(trimmed, desc)) {
                setDescription(trimmed, false);
            }
        }
    }

    /**
     * Uses setValueForKey, whereas prepareDocumentWithChanges writes the same key through
     * setLongProperty.
     */
    public long setHasDescription(long value) {
        setValueForKey(hasDescriptionKey, value);
        return value;
    }

    public long getHasDescription() {
        return resolveLongForKey(hasDescriptionKey);
    }

    /**
     * Compares the new blocks with those of the original backup copy. They count as unchanged when
     * both refer to the same list, or when both lists have the same size and every block isEqualTo
     * the block at the same position. The comparison depends on order: [A,B] and [B,A] differ. An
     * unchanged list drops any pending "fb" change from the ledger; a changed list is cached and
     * stored as each block's JSON.
     */
    public ArrayList setDescriptionFormattingBlocks(ArrayList value) {
        EMTask bldr = (EMTask) getOriginalBackup();

        ArrayList arr = bldr.getDescriptionFormattingBlocks();

        boolean identical = true;
        if (arr == value) {

        } else if (arr == null || value == null || arr.size() != value.size()) {
            identical = false;
        } else {
            for (int i = 0, count = arr.size(); i < count; i++) {
                CPRichTextFormattingBlock block = (CPRichTextFormattingBlock) arr.get(i);
                CPRichTextFormattingBlock valueBlock = (CPRichTextFormattingBlock) value.get(i);

                if (!block.isEqualTo(valueBlock)) {
                    identical = false;
                    break;
                }
            }
        }

        if (identical == false) {
            this._descriptionFormattingBlocks = value;

            ArrayList arrToTransfer = new ArrayList();
            for (int i = 0; i < value.size(); i++) {
                CPRichTextFormattingBlock block = (CPRichTextFormattingBlock) value.get(i);
                Object obj = block.getJSONObject();
                arrToTransfer.add(obj);
            }

            setObjectProperty("fb", arrToTransfer);
        } else {
            removeFromLedger("fb");
        }

        return value;
    }

    /**
     * Parses "fb" once into CPRichTextFormattingBlock objects. Later calls return the cached list
     * until setDescriptionFormattingBlocks replaces it.
     */
    public ArrayList getDescriptionFormattingBlocks() {
        if (_descriptionFormattingBlocks == null) {
            _descriptionFormattingBlocks = new ArrayList();

            ArrayList arr = resolveListForKey("fb");

            for (int i = 0; i < arr.size(); i++) {
                CPRichTextFormattingBlock block = new CPRichTextFormattingBlock(CPJSONObject.createFromJSONObject(arr.get(i)));

                _descriptionFormattingBlocks.add(block);
            }
        }

        return _descriptionFormattingBlocks;

    }

    /**
     * Goes through ensureOwners, so ensureLinks runs and the list exists before it is returned.
     */
    public ArrayList getOwners() {
        ensureOwners();
        return this._assignedToMembers;

    }

    public HashMap getOwnerLookup() {
        ensureOwners();
        return this._ownerLookup;
    }

    /**
     * Null while the task is not completed.
     */
    public EMMember getCompletedBy() {
        // Each call builds a new EMMember from the stored JSON, so changes to the returned object
        // are not written back.
        if (!containsKey(completedByKey)) {
            return null;
        }
        return new EMMember(resolveJSONForKey(completedByKey));
    }

    /**
     * Read as local seconds, unlike the due and start dates, which are read from UTC seconds.
     */
    public CPDateTime getCompletedOn() {
        if (!containsKey(completedOnKey)) {
            return null;
        }
        return CPDateTime.createFromLocalSeconds(resolveLongForKey(completedOnKey));
    }

    public boolean getIsAssignedToMe() {
        ensureOwners();
        return this._assingedToMe;
    }

    /**
     * ensureLinks runs on every call, but the list and the lookup are created only once, and
     * always together. So _ownerLookup is non-null whenever _assignedToMembers is.
     */
    protected void ensureOwners() {
        ensureLinks();

        if (this._assignedToMembers == null) {
            this._assignedToMembers = new ArrayList();
            _ownerLookup = new HashMap();
        }
    }

    /**
     * Resets owner state before links are reprocessed. getOwners goes through ensureOwners, which
     * creates both collections if needed, so _ownerLookup is non-null by the time it is cleared.
     */
    protected void setupLinkCollections() {
        super.setupLinkCollections();
        getOwners().clear();
        _ownerLookup.clear();
        this._assingedToMe = false;
    }

    /**
     * A parent link counts as an assignment when its id is an assign-to id or its suffix equals
     * the assigned-to suffix; the second form is what setOwners builds for email members. Each
     * such link adds an owner. The lookup key is the email for members shared by email and the
     * member id otherwise, matching the keys setOwners checks.
     */
    protected void processParentLink(DocumentLink link) {
        super.processParentLink(link);

        boolean isAssignLink = EMTaskGroupManager.isAssignedToId(link.getIdentifier());

        if (
                (isAssignLink || CPStringUtility.areStringsEqual(link.getLinkSuffix(), EMTaskGroupManager.assignedToSuffix))
                        ||
                        isAssignLink
                ) {
            String ownerId = EMTaskGroupManager.convertAssignToIdToMemberId(link.getIdentifier());

            EMMember member = EMMemberManager.convertLinkToMember(link, ownerId);
            if (member.getIsMe()) {
                this._assingedToMe = true;
            }

            getOwners().add(member);
            if (member.getIsSharedByEmailMember()) {
                _ownerLookup.put(member.getEmail(), "");
            } else {
                _ownerLookup.put(ownerId, "");
            }
        }
    }

    /**
     * Sorts owners by their Name property and joins each owner's storage value with commas to form
     * the owner sort value; no owners gives the empty string. For example, owners named B and A
     * give storage(A) + "," + storage(B).
     */
    protected void finishedSettingUpLinks() {
        super.finishedSettingUpLinks();

        int num = getOwners().size();

        if (num > 0) {
            this._assignedToMembers = NativeSortUtility.sortListAlpha(new CPPropertySortConverter("Name"), getOwners(), true);

            String osv = "";

            int count = this._assignedToMembers.size();
            for (int i = 0; i < this._assignedToMembers.size(); i++) {
                EMMember mem = (EMMember) this._assignedToMembers.get(i);

                osv += convertMemberToGroupKey(mem);

                if (i != count - 1) {
                    osv += ",";
                }
            }

            setOwnerSortValue(osv);
        } else {
            setOwnerSortValue("");
        }

    }

    public static String convertMemberToGroupKey(EMMember member) {
        return member.resolveStorageValue();
    }

    public static String[] groupKeysForOsv(String osv) {
        return EMMember.groupKeysFoStorageValue(osv);
    }

    public static String memberIdFroGroupId(String assignId) {
        return EMMember.memberIdFroStorageValue(assignId);
    }

    public static EMMember memberForGroupId(String groupId) {
        return EMMember.memberForStorageValue(groupId);
    }

    /**
     * Splits on commas and resolves each part to a member, skipping parts that resolve to null.
     * The result is never empty: a null or empty string, or one where no part resolves, yields a
     * single unassigned member. For example, "x,y" where only x resolves gives [x].
     */
    public static ArrayList membersForOSV(String osv) {
        ArrayList arr = new ArrayList();

        if (!CPStringUtility.isNullOrEmpty(osv)) {

            String[] split = NativeStringUtility.split(osv, ",");

            for (int i = 0; i < split.length; i++) {

                EMMember mem = memberForGroupId(split[i]);

                if (mem != null) {
                    arr.add(mem);
                }
            }
        }

        if (arr.size() == 0) {
            arr.add(EMMemberManager.unassignedMember());
        }

        return arr;
    }

    /**
     * Sets only the in-memory value; updateMetaDataIfNeeded copies it to ownerSortValueKey.
     */
    public String setOwnerSortValue(String value) {
        this._osvValue = value;
        return value;
    }

    /**
     * Prefers the value computed from links and falls back to the stored key while none has been
     * computed.
     */
    public String getOwnerSortValue() {
        ensureOwners();

        String result = this._osvValue;
        if (result == null) {
            result = resolveStringForKey(ownerSortValueKey);
        }

        return result;
    }

    /**
     * With a parent, the task stops counting as new and createdOnSort copies createdOn.
     * ensureOwners runs before the check, and the owner sort value is persisted only when one has
     * been computed, so a null value never overwrites the stored one.
     */
    public void updateMetaDataIfNeeded(boolean hasParent) {
        super.updateMetaDataIfNeeded(hasParent);

        if (hasParent) {
            this.isNewTask = false;
            setCreatedOnSortVal(resolveLongForKey(createdOnKey));
        }

        ensureOwners();
        if (this._osvValue != null) {
            setStringProperty(ownerSortValueKey, this._osvValue, null);
        }
    }

    /**
     * Joins owner names with ", " in the sorted owner order. With no owners it returns the
     * localized unassigned text instead of an empty string.
     */
    public String getOwnersDisplayValue() {
        ArrayList owners = getOwners();

        if (owners.size() == 0) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.unassigned);
        }

        String displayValue = "";

        int cnt = owners.size();
        for (int i = 0; i < cnt; i++) {
            EMMember member = (EMMember) owners.get(i);

            displayValue += member.getName();

            if (i + 1 != cnt) {
                displayValue += ", ";
            }
        }

        return displayValue;
    }

    public String setOwnerNotRead(String value) {
        setStringProperty(ownerNotReadKey, value, null);
        return value;
    }

    public String getOwnerNotRead() {
        return resolveStringForKey(ownerNotReadKey);
    }

    /**
     * Runs only when links are pending to be added or removed. Starting from the current not-read
     * ids, removed assign-to links drop their member first. Added assign-to links then insert
     * their member unless that member is the current user, so assigning yourself never marks the
     * task unread for you. For example, not-read "m1,m2", removing m1 and adding yourself and m3
     * leaves m2 and m3.
     */
    public void ensureNotReadStates() {
        ArrayList addKeys = getAddLinks();
        ArrayList removeLinks = getRemoveLinks();

        if (addKeys.size() > 0 || removeLinks.size() > 0) {
            HashMap added = getMemberIdsFromNotRead();

            String myId = EMUserFileManager.getUserFile().getIdentifier();

            for (int i = 0; i < removeLinks.size(); i++) {
                DocumentLink currentLink = (DocumentLink) removeLinks.get(i);
                if (EMTaskGroupManager.isAssignedToId(currentLink.getIdentifier())) {
                    String memberId = EMTaskGroupManager.convertAssignToIdToMemberId(currentLink.getIdentifier());

                    if (NativeDictionaryUtility.containsKey(added, memberId)) {
                        NativeDictionaryUtility.removeValue(added, memberId);
                    }
                }
            }

            for (int i = 0; i < addKeys.size(); i++) {
                DocumentLink currentLink = (DocumentLink) addKeys.get(i);
                if (EMTaskGroupManager.isAssignedToId(currentLink.getIdentifier())) {
                    String memberId = EMTaskGroupManager.convertAssignToIdToMemberId(currentLink.getIdentifier());

                    if (!NativeDictionaryUtility.containsKey(added, memberId)) {
                        if (!memberId.equals(myId)) {
                            added.put(memberId, "");
                        }
                    }
                }
            }

            updateNotRead(added);
        }
    }

    /**
     * Joins the map's keys with commas in the order getKeys returns them. An empty map stores the
     * empty string.
     */
    private void updateNotRead(HashMap added) {
        ArrayList keys = NativeDictionaryUtility.getKeys(added);

        int count = keys.size();

        String combined = "";
        for (int i = 0; i < count; i++) {
            String key = (String) keys.get(i);

            combined += key;
            if (i != count - 1) {
                combined += ",";
            }
        }

        setOwnerNotRead(combined);
    }

    /**
     * Builds a set-like map of member ids with empty values. Duplicate ids collapse into one key,
     * and a null or empty string gives an empty map.
     */
    private HashMap getMemberIdsFromNotRead() {
        String inNotRead = getOwnerNotRead();

        HashMap added = new HashMap();
        if (inNotRead != null && inNotRead.length() > 0) {
            String[] allNotRead = NativeStringUtility.split(inNotRead, ",");

            for (int i = 0; i < allNotRead.length; i++) {
                added.put(allNotRead[i], "");
            }
        }

        return added;
    }

    /**
     * Only when the current user is listed as not-read is that user removed and the task saved
     * through updateTaskQuietly. Opening an already-read task therefore triggers no update.
     */
    public void ensureMarkedAsRead() {
        String notRead = getOwnerNotRead();
        if (notRead == null || notRead.length() == 0) {
            //Nothing to update here
        } else {
            String userId = EMUserFileManager.getUserFile().getIdentifier();
            HashMap added = getMemberIdsFromNotRead();

            if (NativeDictionaryUtility.containsKey(added, userId)) {
                NativeDictionaryUtility.removeValue(added, userId);

                updateNotRead(added);

                EMTaskManager.updateTaskQuietly(this, null, null);
            }
        }
    }

    /**
     * Diffs the requested owners against the current ones. Members with no id, or shared by email,
     * are keyed by email and skipped when the email is null; they get a task-group parent link
     * carrying the email and the assigned-to suffix. All other members are keyed by id and get a
     * shared parent link to their assign-to id. Only keys missing from _ownerLookup produce add
     * links.
     */
    public void setOwners(ArrayList owners) {
        ensureOwners();

        // The removal pass below compares against this snapshot of the owners as they were before
        // any link is queued.
        ArrayList originalOwners = ArrayUtility.copyCPList(getOwners());

        HashMap newVals = new HashMap();

        HashMap idsToAdd = new HashMap();
        for (int i = 0; i < owners.size(); i++) {
            EMMember mem = (EMMember) owners.get(i);

            if (mem.getIdentifier() == null || mem.getIsSharedByEmailMember()) {
                if (mem.getEmail() != null) {
                    newVals.put(mem.getEmail(), mem);

                    if (!NativeDictionaryUtility.containsKey(_ownerLookup, mem.getEmail())) {
                        DocumentLink assignTo = new DocumentLink(mem.getEmail(), DocumentLink.linkTypeParent, DocumentLink.documentTypeTaskGroup, true);
                        assignTo.setPermission(DocumentLink.sharedPermissionTypeModify);
                        assignTo.setShareEmail(mem.getEmail());
                        assignTo.setName(mem.getName());
                        assignTo.setLinkSuffix(EMTaskGroupManager.assignedToSuffix);

                        idsToAdd.put(mem.getEmail(), assignTo);
                    }
                }
            } else {
                newVals.put(mem.getIdentifier(), mem);

                if (!NativeDictionaryUtility.containsKey(_ownerLookup, mem.getIdentifier())) {
                    String assignToId = EMTaskGroupManager.convertMemberIdToAssignToId(mem.getIdentifier());

                    DocumentLink assignTo = DocumentLink.createSharedParentLink(DocumentLink.documentTypeTaskGroup, assignToId, DocumentLink.sharedPermissionTypeModify);
                    assignTo.setName(mem.getName());

                    idsToAdd.put(mem.getIdentifier(), assignTo);
                }
            }
        }

        // Current owners absent from the new keys are queued for removal, each with an
        // assignee-removed activity. For id-based members the key is the assign-to id, not the
        // member id.
        HashMap idsToRemove = new HashMap();
        for (int i = 0; i < originalOwners.size(); i++) {
            EMMember mem = (EMMember) originalOwners.get(i);

            boolean hasKey;
            if (mem.getIsSharedByEmailMember()) {
                hasKey = NativeDictionaryUtility.containsKey(newVals, mem.getEmail());
            } else {
                hasKey = NativeDictionaryUtility.containsKey(newVals, mem.getIdentifier());
            }

            if (!hasKey) {
                BackingStoreActivity activity = EMTaskNotificationHelper.createAssigneeChange(this, mem, false, true);

                if (mem.getIsSharedByEmailMember()) {
                    idsToRemove.put(mem.getIdentifier(), activity);
                } else {
                    String assignToId = EMTaskGroupManager.convertMemberIdToAssignToId(mem.getIdentifier());
                    idsToRemove.put(assignToId, activity);
                }
            }
        }

        ArrayList keysToAdd = NativeDictionaryUtility.getKeys(idsToAdd);
        ArrayList keysToRemove = NativeDictionaryUtility.getKeys(idsToRemove);

        // Removals are queued before additions.
        for (int i = 0; i < keysToRemove.size(); i++) {
            String key = (String) keysToRemove.get(i);

            BackingStoreActivity activity = (BackingStoreActivity) idsToRemove.get(key);
            addSingleLinkToRemoveById(key, activity);
        }

        for (int i = 0; i < keysToAdd.size(); i++) {
            String key = (String) keysToAdd.get(i);

            DocumentLink addLink = (DocumentLink) idsToAdd.get(key);
            EMMember member = (EMMember) newVals.get(key);

            // Each added owner gets its own assignee-added activity, built from the member stored
            // under the same key in newVals.
            BackingStoreActivity activity = EMTaskNotificationHelper.createAssigneeChange(this, member, false, false);
            addSingleLinkToAdd(addLink, activity);
        }

        // The lookup's values become EMMember objects rather than empty strings. Code in this
        // class checks only its keys.
        _ownerLookup = newVals;
    }

    /**
     * The activity is built from the old status and the new value before the new value is written.
     */
    public String setState(String value) {
        BackingStoreActivity activity = EMTaskNotificationHelper.createStateChange(this, resolveStringForKey(statusKey), value);

        setStringProperty(statusKey, value, activity);

        return value;
    }

    /**
     * A missing status is treated as to-do and written back without an activity, so reading the
     * state can modify the document.
     */
    public String getState() {
        String result = resolveStringForKey(statusKey);

        if (result == null) {
            result = eMTaskStateToDo;
            setStringProperty(statusKey, result, null);
        }

        return result;
    }

    /**
     * The activity compares the stored priority, taken as none when missing, with the new value,
     * which is stored exactly as given.
     */
    public String setPriority(String value) {
        String newPriority = resolveStringForKey(priorityKey);
        if (newPriority == null) {
            newPriority = eMTaskPriorityNone;
        }

        if (value == null) {
            String priorityNone = eMTaskPriorityNone;
        }

        BackingStoreActivity activity = EMTaskNotificationHelper.createPriorityChange(this, newPriority, value);

        setStringProperty(priorityKey, value, activity);
        return value;
    }

    /**
     * Like getState, this writes the default back when the key is missing.
     */
    public String getPriority() {
        String result = resolveStringForKey(priorityKey);

        if (result == null) {
            result = eMTaskPriorityNone;
            setStringProperty(priorityKey, result, null);
        }

        return result;
    }

    /**
     * Any state other than completed, including blocked or in review, becomes completed. Completed
     * always returns to to-do, not to its earlier state.
     */
    public void toggleComplete() {
        String state = getState();

        if (state.equals(eMTaskStateCompleted)) {
            setState(eMTaskStateToDo);
        } else {
            setState(eMTaskStateCompleted);
        }
    }

    public boolean getIsComplete() {
        String state = getState();

        return state.equals(eMTaskStateCompleted);
    }

    /**
     * Registering these three keys makes the base class build their entries through
     * createChildItemForProperty.
     */
    protected ArrayList registerCollectionProperties() {
        ArrayList arr = super.registerCollectionProperties();

        arr.add(cardsCollectionProperty);
        arr.add(successorsKey);
        arr.add(predecessorsKey);

        return arr;
    }

    /**
     * Cards go through EMCardsManager with this task as their owner, and dependency entries become
     * EMTaskDependency objects. Any other property is handled by the base class.
     */
    protected ActivityTrackingBackingStore createChildItemForProperty(String property, CPJSONObject jobj) {
        if (property.equals(cardsCollectionProperty)) {
            return EMCardsManager.createCard(DocumentLink.documentTypeTask, getIdentifier(), jobj);
        } else if (property.equals(successorsKey) || property.equals(predecessorsKey)) {
            return new EMTaskDependency(jobj);
        }

        return super.createChildItemForProperty(property, jobj);
    }

    public ArrayList getCardIds() {
        return resolveChildListIds(cardsCollectionProperty);
    }

    public long setCardCount(long value) {
        setLongProperty(attachmentsCountKey, value, null);
        return value;
    }

    public long getCardCount() {
        return resolveLongForKey(attachmentsCountKey);
    }

    public ArrayList resolveCards() {
        return resolveChildList(cardsCollectionProperty);
    }

    /**
     * Lowers the stored count by one and removes the card with an attachment-removed activity.
     * When updateLink is true, it also removes the card's child link, skipping cards whose
     * createChildLink returns null.
     */
    public void removeCard(EMDataCard item, boolean updateLink) {
        setCardCount(getCardCount() - 1);

        BackingStoreActivity activity = EMTaskNotificationHelper.createAttachmentChange(this, item, false);
        removeChildItemForProperty(cardsCollectionProperty, item, true, activity);

        if (updateLink) {
            DocumentLink link = item.createChildLink();
            if (link != null) {
                removeChildLink(link, null);
            }
        }
    }

    /**
     * Defaults updateLink to false, so no child link is added.
     */
    public void addCard(EMDataCard item) {
        addCard(item, false);
    }

    public void addCard(EMDataCard item, boolean updateLink) {
        setCardCount(getCardCount() + 1);

        BackingStoreActivity activity = EMTaskNotificationHelper.createAttachmentChange(this, item, true);

        addChildItemForProperty(cardsCollectionProperty, item, true, activity);

        if (updateLink) {
            DocumentLink link = item.createChildLink();
            if (link != null) {
                addSingleLinkToAdd(link);
            }
        }
    }

    public EMDataCard resolveCardForId(String cardId) {
        return (EMDataCard) resolveChildListItembyId(cardsCollectionProperty, cardId);
    }

    /**
     * True when the due date is earlier than now plus seven days, which includes dates already
     * past. For example, due in 3 days or 2 days ago gives true, and due in 10 days gives false. A
     * due time exactly seven days ahead gives false.
     */
    public static boolean isDueSoon(Calendar dueDate) {
        int numOfDays = 7;

        Calendar now = NativeDateUtility.now();
        Calendar approaching = NativeDateUtility.addToDate(now, 0, 0, numOfDays, 0, 0);

        long dueTime = NativeDateUtility.convertDateToTimeInSeconds(dueDate);

        long approachingTime = NativeDateUtility.convertDateToTimeInSeconds(approaching);

        return approachingTime > dueTime;
    }

    /**
     * False when there is no due date or the task is completed. Otherwise it uses isDueSoon, so
     * overdue open tasks also count as due soon.
     */
    public boolean getDueSoon() {
        boolean result = false;

        if (getHasDueDate()) {
            String state = getState();
            if (state.equals(eMTaskStateCompleted)) {
                result = false;
            } else {
                CPDateTime dueDate = getDueDate();
                result = isDueSoon(dueDate.getRawDate());
            }


        }

        return result;
    }

    public PathIcon resolveDueIcon() {
        boolean pastDue = getPastDue();

        return iconForDueDate(pastDue);
    }

    public static PathIcon dueIconForDate(CPDateTime dueDate) {

        return iconForDueDate(dueDate.isPastDue());
    }

    /**
     * Past due shows the approaching icon; everything else shows the calendar icon.
     */
    public static PathIcon iconForDueDate(boolean pastDue) {
        if (pastDue) {
            return EMIcons.icons().getApproachingIcon();
        }

        return EMIcons.icons().getCalendarIcon();
    }

    /**
     * Like getDueSoon, completed tasks and tasks without a due date are never past due.
     */
    public boolean getPastDue() {
        boolean result = false;

        if (getHasDueDate()) {
            String state = getState();
            if (state.equals(eMTaskStateCompleted)) {
                result = false;
            } else {
                CPDateTime dueDate = getDueDate();

                result = dueDate.isPastDue();
            }

        }

        return result;
    }

    /**
     * Stored seconds of 0 or less mean there is no due date.
     */
    public boolean getHasDueDate() {
        return getDueDateInSeconds() > 0;
    }

    public long getDueDateInSeconds() {
        return resolveLongForKey(dueDateKey);
    }

    /**
     * Invalidates only the cache for the key being updated, so the next getter rebuilds that date
     * from the new seconds.
     */
    protected void partialPropertyUpdating(String property, CPJSONObject newJSON) {
        super.partialPropertyUpdating(property, newJSON);

        if (property.equals(dueDateKey)) {
            this._gotDueDate = false;
        } else if (property.equals(startDateKey)) {
            this._gotStartDate = false;
        }
    }

    /**
     * Only status changes notify the parent task; other partial updates do not.
     */
    protected void partialPropertyUpdated(String property, CPJSONObject newJSON) {
        super.partialPropertyUpdated(property, newJSON);

        if (property.equals(statusKey)) {
            notifyParentThisTaskUpdated();
        }
    }

    /**
     * Every full document update notifies the parent task, provided one exists.
     */
    public void beforeDocumentUpdated() {
        super.beforeDocumentUpdated();

        notifyParentThisTaskUpdated();
    }

    /**
     * Builds the cache once from stored UTC seconds. This also happens when there is no due date,
     * in which case the cache comes from 0 seconds.
     */
    private void ensureDueDate() {
        if (this._gotDueDate == false) {
            this._gotDueDate = true;
            this._dueDate = CPDateTime.createFromUTCSeconds(getDueDateInSeconds());
        }
    }

    public CPDateTime setDueDate(CPDateTime value) {
        setDateHelper(value, dueDateKey);

        return value;
    }

    public CPDateTime getDueDate() {
        ensureDueDate();
        return this._dueDate;
    }

    /**
     * Shared by setDueDate and setStartDate: the second argument selects both the cached field and
     * the stored key. It loads the old date first, so the activity can compare old and new, then
     * caches the new date normalized by cloneAsMidnightUTC and stores its seconds.
     */
    private void setDateHelper(CPDateTime newDate, String dueDateKey) {
        boolean isStartDate = CPStringUtility.areStringsEqual(dueDateKey, startDateKey);

        BackingStoreActivity changeActivity;

        if (isStartDate) {
            ensureStartDate();
        } else {
            ensureDueDate();
        }

        CPDateTime oldDue;
        if (isStartDate) {
            oldDue = this._startDate;
        } else {
            oldDue = this._dueDate;
        }

        long value;
        if (isStartDate) {
            this._startDate = CPDateTime.cloneAsMidnightUTC(newDate);
            value = CPDateTime.convertToTimeInSeconds(this._startDate);
        } else{
            this._dueDate = CPDateTime.cloneAsMidnightUTC(newDate);
            value = CPDateTime.convertToTimeInSeconds(this._dueDate);
        }

        // The old date is normalized to midnight as well, so both values in the activity are
        // compared on the same basis.
        long oldDueTime = CPDateTime.convertToTimeInSeconds(CPDateTime.ensureMidnightUTC(oldDue, false));

        if (isStartDate) {
            changeActivity = EMTaskNotificationHelper.createStartDateChange(this, oldDueTime, value);
        } else {
            changeActivity = EMTaskNotificationHelper.createDueDateChange(this, oldDueTime, value);
        }
        // An activity may be null. The new seconds are attached only when one was created.
        if (changeActivity != null) {
            changeActivity.activtyDateValue = value;
        }

        // Written under the key argument, so start dates land under startDateKey and due dates
        // under dueDateKey.
        setLongProperty(dueDateKey, value, changeActivity);
    }

    public boolean getHasStartDate() {
        return getStartDateInSeconds() > 0;
    }

    public long getStartDateInSeconds() {
        return resolveLongForKey(startDateKey);
    }

    private void ensureStartDate() {
        if (this._gotStartDate == false) {
            this._gotStartDate = true;
            this._startDate = CPDateTime.createFromUTCSeconds(getStartDateInSeconds());
        }
    }

    public CPDateTime setStartDate(CPDateTime value) {
        setDateHelper(value, startDateKey);
        return value;
    }

    public CPDateTime getStartDate() {
        ensureStartDate();
        return this._startDate;
    }

    @Override
    protected EMTemplateParameters createTemplateParameters() {
        return new SPEvoTaskTemplateParameters(getContextId());
    }

    @Override
    public String getUpdatedTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskUpdated);
    }

    public EMTaskUserState getUserState() {
        return (EMTaskUserState) resolveUserState();

    }

    /**
     * Kept in CPMemoryStateManager under a per-task key rather than in the task's backing store.
     */
    public boolean setIsCollapsed(boolean value) {
        CPMemoryStateManager.setValue("taskCollapsed_" + getIdentifier(), value);
        return value;
    }

    public boolean getIsCollapsed() {
        return CPMemoryStateManager.getBoolValue("taskCollapsed_" + getIdentifier());
    }

    /**
     * The key is "measureUpToDate" followed directly by the id, with no separator, unlike the
     * collapse key.
     */
    public boolean setIsMeasureUpToDate(boolean value) {
        CPMemoryStateManager.setValue("measureUpToDate" + getIdentifier(), value);
        return value;
    }

    public boolean getIsMeasureUpToDate() {
        return CPMemoryStateManager.getBoolValue("measureUpToDate" + getIdentifier());
    }

    public ArrayList getTaskIds() {
        return childDocumentIdsForKey(DocumentLink.taskCollectionKey);
    }

    public ArrayList getTaskInfoIds() {
        return childDocumentIdsForKey(EMTaskManager.taskIdsCollectionKey);

    }

    
    /**
     * Requires a non-null state; a null state is not handled, unlike localizationKeyForState.
     * Unknown codes get the foreground color.
     */
    public static CPThemeColor colorForTaskState(String state) {
        if (state.equals(eMTaskStateToDo)) {
            return ThemeManager.theme().getMemberBackgroundColor();
        } else if (state.equals(eMTaskStateInProgress)) {
            return ThemeManager.theme().getSuccessColor();
        } else if (state.equals(eMTaskStateInReview)) {
            return ThemeManager.theme().getPurpleColor();
        } else if (state.equals(eMTaskStateBlocked)) {
            return ThemeManager.theme().getWarningColor();
        } else if (state.equals(eMTaskStateCompleted)) {
            return ThemeManager.theme().getAccentColor();

        }

        return ThemeManager.theme().getForegroundColor();
    }

    public static int getOverDueColor() {
        return ThemeManager.theme().getForegroundColor().getColor();
    }

    public static int getDueSoonColor() {
        return ThemeManager.theme().getForegroundColor().getColor();
    }

    /**
     * Completed and unrecognized states use icons tinted with the state's color, while blocked
     * uses a fixed icon.
     */
    public static PathIcon iconForTaskState(String state) {
        if (state.equals(eMTaskStateCompleted)) {
            return EMIcons.icons().getDoneIcon(colorForTaskState(state).getColor());
        } else if (state.equals(eMTaskStateBlocked)) {
            return EMIcons.icons().getBlockedIcon();
        }

        return EMIcons.icons().getTasksStatusIcon(colorForTaskState(state).getColor());
    }

    /**
     * A null state maps to the to-do title. Codes without a localization key return null rather
     * than an empty string.
     */
    public static String titleForState(String state) {
        String key = localizationKeyForState(state);

        return CPStringUtility.isNullOrEmpty(key) ? null : NativeEMLocalizeUtil.localize(key);
    }

    public static String localizationKeyForState(String state) {
        String key = null;
        if (state == null || state.equals(eMTaskStateToDo)) {
            key = EMLocalizationKeys.toDo;
        } else if (state.equals(eMTaskStateInProgress)) {
            key = EMLocalizationKeys.inProgress;
        } else if (state.equals(eMTaskStateInReview)) {
            key = EMLocalizationKeys.inReview;
        } else if (state.equals(eMTaskStateBlocked)) {
            key = EMLocalizationKeys.blocked;
        } else if (state.equals(eMTaskStateCompleted)) {
            key = EMLocalizationKeys.completed;
        }

        return key;
    }

    /**
     * Null and none both map to the foreground color, as do unknown codes.
     */
    public static CPThemeColor colorForTaskPriority(String state) {
        if (state == null || state.equals(eMTaskPriorityNone)) {
            return ThemeManager.theme().getForegroundColor();
        } else if (state.equals(eMTaskPriorityLow)) {
            return ThemeManager.theme().getWarningColor();
        } else if (state.equals(eMTaskPriorityHigh)) {
            return ThemeManager.theme().getErrorColor();
        } else if (state.equals(eMTaskPriorityMedium)) {
            return ThemeManager.theme().getOrangeColor();
        }

        return ThemeManager.theme().getForegroundColor();
    }

    /**
     * Returns null for none, null or unknown priorities, so callers must handle a missing icon.
     */
    public static PathIcon iconForTaskPriority(String state) {
        if (state != null && !state.equals(eMTaskPriorityNone)) {
            if (state.equals(eMTaskPriorityLow)) {
                return EMIcons.icons().getLowPriorityIcon();
            } else if (state.equals(eMTaskPriorityHigh)) {
                return EMIcons.icons().getHighPriorityIcon();
            } else if (state.equals(eMTaskPriorityMedium)) {
                return EMIcons.icons().getMediumPriorityIcon();
            }
        }

        return null;
    }

    public static String titleForPriority(String state) {
        String key = localizationKeyForPriority(state);

        return CPStringUtility.isNullOrEmpty(key) ? null : NativeEMLocalizeUtil.localize(key);
    }

    public static String localizationKeyForPriority(String state) {
        String key = null;
        if (state == null || state.equals(eMTaskPriorityNone)) {
            key = EMLocalizationKeys.none;
        } else if (state.equals(eMTaskPriorityLow)) {
            key = EMLocalizationKeys.low;
        } else if (state.equals(eMTaskPriorityHigh)) {
            key = EMLocalizationKeys.high;
        } else if (state.equals(eMTaskPriorityMedium)) {
            key = EMLocalizationKeys.medium;
        }

        return key;
    }

    public void addChildDocument(String directoryName, LinkedDocument document) {
        super.addChildDocument(directoryName, document);

        notifyParentTaskGroupManager(directoryName, document.getIdentifier(), EMSocketManager.syncMessageReasonChildAdded);
    }


    /**
     * The section is told both that the child was deleted and that this task itself was updated.
     */
    public void removeChildDocument(String directoryName, String identifier) {
        super.removeChildDocument(directoryName, identifier);

        notifyParentTaskGroupManager(directoryName, identifier, EMSocketManager.syncMessageReasonChildDeleted);
        notifyParentTaskGroupManager(directoryName, getIdentifier(), EMSocketManager.syncMessageReasonChildUpdated);
    }

    public void childDocumentUpdated(String directoryName, String identifier) {
        super.childDocumentUpdated(directoryName, identifier);

        notifyParentTaskGroupManager(directoryName, identifier, EMSocketManager.syncMessageReasonChildUpdated);
    }

    /**
     * Applies only to subtasks. It tells this doc type's manager that this task changed within the
     * parent's task collection, then calls childDocumentUpdated, which also notifies the section's
     * task-group manager.
     */
    private void notifyParentThisTaskUpdated() {
        if (getParentTaskId() != null) {
            EMLinkedDocumentManager parentManager = EMManager.managerForDocType(getDocType());
            parentManager.notifyAboutChildCollection(getParentTaskId(), getIdentifier(), DocumentLink.taskCollectionKey, EMSocketManager.syncMessageReasonChildUpdated);
            childDocumentUpdated(DocumentLink.taskCollectionKey, getIdentifier());
        }
    }

    /**
     * Registers the task with EMTaskManager for the duration of the notification and releases it
     * immediately after; the addRef and removeReference calls must stay paired.
     */
    public void notifyParentOfUpdate() {
        EMTaskManager.manager().addRef(this, false);
        notifyParentTaskGroupManager(DocumentLink.taskCollectionKey, getIdentifier(), EMSocketManager.syncMessageReasonChildUpdated);
        EMTaskManager.manager().removeReference(getIdentifier());
    }

    /**
     * Does nothing when the task has no section id. Otherwise the task-group manager is told about
     * the identifier within the given collection of the section.
     */
    private void notifyParentTaskGroupManager(String directoryName, String identifier, String reason) {
        if (getSectionId() != null) {
            EMLinkedDocumentManager parentManager = EMManager.managerForDocType(DocumentLink.documentTypeTaskGroup);
            parentManager.notifyAboutChildCollection(getSectionId(), identifier, directoryName, reason);
        }
    }

    /**
     * Makes the member the task's first owner through the links to add; no activity is created.
     */
    public void setFirstOwnerQuietly(EMMember owner) {
        // Unlike setOwners, this neither checks nor updates _ownerLookup and queues no removals.
        // The link is built from the member id, so the owner needs an identifier.
        DocumentLink link = DocumentLink.createSharedParentLink(DocumentLink.documentTypeTaskGroup, EMTaskGroupManager.convertMemberIdToAssignToId(owner.getIdentifier()), DocumentLink.sharedPermissionTypeModify);
        link.setName(owner.getName());
        ArrayList links = new ArrayList();
        links.add(link);
        setLinksToAdd(links);
    }

    public String getListIdFromPath() {
        return resolveIdPart(DocumentLink.documentTypeTaskGroup);
    }

    public String getListName() {
        return resolveNamePart(DocumentLink.documentTypeTaskGroup);
    }

    public String getSectionName() {
        return resolveNamePart(getSectionNamePartKey());
    }

    protected String getSectionNamePartKey() {
        String key = DocumentLink.documentTypeTaskGroup + ":" + "section";

        return key;
    }

    /**
     * While no section name has been resolved, the first task-group link is keyed as the section.
     * Later task-group links use the base class key, so the order in which links are processed
     * decides which one becomes the section.
     */
    protected String buildNamePartKeyForLink(DocumentLink link) {
        if (CPStringUtility.areStringsEqual(link.getDocumentType(), DocumentLink.documentTypeTaskGroup)) {
            String sectionName = resolveNamePart(getSectionNamePartKey());
            if (sectionName == null) {
                return getSectionNamePartKey();
            }
        }

        return super.buildNamePartKeyForLink(link);
    }

    /**
     * Falls back from section name to list name to project name, skipping names that are empty or
     * exactly "General". The final fallback is the team name, which is returned unchecked. For
     * example, no section, list "General" and project "Design" give "Design".
     */
    public String resolveSectionName() {
        if (!CPStringUtility.isNullOrEmpty(getSectionName())) {
            return getSectionName();
        } else if (!CPStringUtility.isNullOrEmpty(getListName()) && !getListName().equals("General")) {
            return getListName();
        } else if (!CPStringUtility.isNullOrEmpty(getProjectName()) && !getProjectName().equals("General")) {
            return getProjectName();
        } else {
            return getTeamName();
        }
    }


    protected EMUserStateBase createUserState(CPJSONObject json, LinkedDocument parent) {
        return new EMTaskUserState(json, parent);
    }

    protected boolean getPossibleToNotHaveUserState() {
        return true;
    }

    /**
     * Counts whole days from today's local midnight to endDate, truncated toward zero: future
     * fractions round down and past fractions round up. For example, an end 36 hours after
     * midnight gives 1, and 36 hours before gives -1.
     */
    public static int calcNumberOfDaysTillEnd(Calendar endDate) {
        long endDateTime = NativeDateUtility.convertDateToTimeInSeconds(endDate);
        long todayDateTime = NativeDateUtility.convertDateToTimeInSeconds(DateUtility.convertLocalDateToMidnight(DateUtility.now()));

        double diffSecs = endDateTime - todayDateTime;
        double diffMinutes = diffSecs / 60.0;
        double diffHours = diffMinutes / 60.0;
        double diffDays = diffHours / 24.0;

        double value;
        if (diffDays < 0) {
            value = Math.ceil(diffDays);
        } else {
            value = Math.floor(diffDays);
        }

        return (int) value;
    }

    public ArrayList getSuccessorIds() {
        return resolveChildListIds(successorsKey);
    }

    public ArrayList getPredecessorIds() {
        return resolveChildListIds(predecessorsKey);
    }

    public EMTaskDependency getSuccessorById(String id) {
        return (EMTaskDependency) resolveChildListItembyId(successorsKey, id);
    }

    public EMTaskDependency getPredecessorById(String id) {
        return (EMTaskDependency) resolveChildListItembyId(predecessorsKey, id);
    }

    /**
     * Adding a dependency in either direction also logs a scorecard event; removing one logs
     * nothing.
     */
    public void addSuccessor(EMTaskDependency newSuccessor) {
        addChildItemForProperty(successorsKey, newSuccessor, true, null);
        notifyScorecardOfDependency();
    }

    public void addPredecessor(EMTaskDependency newPredecessor) {
        addChildItemForProperty(predecessorsKey, newPredecessor, true, null);
        notifyScorecardOfDependency();
    }
    
    private static void notifyScorecardOfDependency() {
        EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryTasks, EMGoogleAnalyticsConstants.actionSetTaskDependency, EMGoogleAnalyticsConstants.labelTasks);
    }

    public void removeSuccessor(EMTaskDependency successor) {
        removeChildItemForProperty(successorsKey, successor, true, null);
    }

    public void removePredecessor(EMTaskDependency predecessor) {
        removeChildItemForProperty(predecessorsKey, predecessor, true, null);
    }

    public ArrayList getPredecessors() {
        return getDependencyList(false);
    }

    public ArrayList getSuccessors() {
        return getDependencyList(true);
    }

    /**
     * Resolves each id, in list order, to its dependency object. A missing or empty list gives an
     * empty list, never null.
     */
    private ArrayList getDependencyList(boolean isSuccessor) {
        String key = isSuccessor ? successorsKey : predecessorsKey;

        ArrayList ids = resolveChildListIds(key);

        ArrayList result = new ArrayList();
        if (ids == null || ids.size() <= 0) {
        } else {
            for (int i = 0; i < ids.size(); i++) {
                String id = (String) ids.get(i);
                if (isSuccessor) {
                    result.add(this.getSuccessorById(id));
                } else {
                    result.add(this.getPredecessorById(id));
                }
            }
        }

        return result;
    }

    /**
     * For each error whose path is the successors or predecessors key, the error details are used
     * as the dependency id and that dependency is removed. All other errors are ignored.
     */
    public void fixValidationErrors(EMValidationResult vr) {
        if (vr != null) {
            for (int i = 0; i < vr.getErrors().size(); i++) {
                EMValidationError verror = vr.getErrorAt(i);

                if (verror.getPath().equals(successorsKey)) {
                    EMTaskDependency successor = getSuccessorById(verror.getDetails());
                    removeSuccessor(successor);
                } else if (verror.getPath().equals(predecessorsKey)) {
                    EMTaskDependency predecessor = getPredecessorById(verror.getDetails());
                    removePredecessor(predecessor);
                }
            }
        }
    }

    /**
     * Returns ids that appear as both successor and predecessor. It returns null, not an empty
     * list, when either side is empty or nothing overlaps.
     */
    public ArrayList getDuplicateDependencies() {
        boolean hasSuccessor = this.hasChildList(successorsKey);
        boolean hasPredecessor = this.hasChildList(predecessorsKey);

        ArrayList duplicates = null;

        int successorCount = hasSuccessor ? this.getSuccessorIds().size() : 0;
        int predecessorCount = hasPredecessor ? this.getPredecessorIds().size() : 0;

        if (successorCount <= 0 || predecessorCount <= 0) {

        } else {
            HashMap successors = this.resolveChildListLookup(successorsKey);
            HashMap predecessors = this.resolveChildListLookup(predecessorsKey);

            ArrayList successorKeysArray = NativeDictionaryUtility.getKeys(successors);

            for (int i = 0; i < successorKeysArray.size(); i++) {
                String key = (String) successorKeysArray.get(i);

                if (predecessors.containsKey(key)) {
                    if (duplicates == null) {
                        duplicates = new ArrayList();
                    }

                    duplicates.add(key);
                }
            }
        }

        return duplicates;
    }


    public boolean hasDuplicateDependencies() {
        ArrayList duplicates = getDuplicateDependencies();
        return duplicates != null && duplicates.size() > 0;
    }

    /**
     * A new task needs validation whenever it has any dependency. An existing task needs it only
     * when it is dirty, has dependencies locally, and the document from resolveDocumentWithChanges
     * also has dependencies. A clean existing task never does.
     */
    public boolean needsValidation() {
        if (this.isNewTask) {
            if (this.hasChildList(successorsKey) && this.getSuccessorIds().size() > 0) {
                return true;
            } else if (this.hasChildList(predecessorsKey) && this.getPredecessorIds().size() > 0) {
                return true;
            }
        } else if (this.getIsDirty()) {
            boolean hasSuccessors = this.hasChildList(successorsKey) && this.getSuccessorIds().size() > 0;
            boolean hasPredecessors = this.hasChildList(predecessorsKey) && this.getPredecessorIds().size() > 0;

            if (hasSuccessors || hasPredecessors) {
                EMTask serverVersion = (EMTask) this.resolveDocumentWithChanges();

                if (serverVersion != null) {
                    if (serverVersion.hasChildList(successorsKey) && serverVersion.getSuccessorIds().size() > 0) {
                        return true;
                    } else if (serverVersion.hasChildList(predecessorsKey) && serverVersion.getPredecessorIds().size() > 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
    
}
