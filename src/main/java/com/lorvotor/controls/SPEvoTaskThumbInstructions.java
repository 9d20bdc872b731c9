/*
 * Builds and draws the thumbnail for a task group document: which task groups appear as sections,
 * which task ids fill them, and how each list row, kanban card or static preview is painted. The
 * constructor that takes a doc id and the JSON constructor seed placeholder groups; documentLoaded
 * registers a tasks provider and, once its schemas arrive, schemasReady takes the provider's
 * default view state, picks at most three group ids through buildGroupIdsToLoad and fills the
 * thumb data through addGroup. In large mode the tasks are paged in one group at a time
 * (checkGroupIds, loadForGroup, pageReady) before the provider is unregistered and readyToRender
 * runs; small mode does this at once. The thumb data is cached in _data and mirrored in the
 * backing store under "thumbData", and every drawing method reads it.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.Caster;

/**
 * Extends the generic thumbnail instructions with task-specific grouping, provider-driven loading
 * and drawing, and overrides the section name, color and icon lookups so they read from the task
 * thumb data.
 */
class SPEvoTaskThumbInstructions extends SPEvoThumbnailInstructions {
	
	/**
	 * Key returned by EMLinkedDocumentProvider.registerProvider; every loading step resolves the
	 * provider through it, and cleanUpProvider sets it back to null after unregistering, which
	 * makes later cleanups and pageReady skip provider work.
	 */
	String _providerKey;
	/**
	 * Set once schemasReady has handled a ready provider, so any later call to schemasReady
	 * returns without rebuilding groups.
	 */
	boolean _handledSchemasLoaded;
	// A flag that stores whether the provider's group By was set quietly
	// and needs to be restored before the provider is unregistered
	boolean _providerGroupByDirty;
	/**
	 * Cached thumb data; setThumbData fills it, and getThumbData rebuilds it from the "thumbData"
	 * JSON when it is still null.
	 */
	SPEvoTasksThumbData _data;
	/**
	 * First schema field matching a field-key group by; set only in the field-key branch of
	 * buildGroupIdsToLoad and read by addGroup and drawCustomSectionTitle, which treat null as no
	 * field.
	 */
	EMDocumentField _firstField;
	/**
	 * Guards checkGroupIds so that the group ids are handled once even though that method may run
	 * again from the provider's callback.
	 */
	boolean _groupdLoaded;
	
	/**
	 * Sets up only what the base class stores, with no default groups;
	 * createNewBackingStoreObjectWithId uses this form for its copies.
	 */
	public SPEvoTaskThumbInstructions(final String contextId, final String docId, final String docType, boolean largeMode) {
		super(contextId, docId, docType, largeMode);
	}
	/**
	 * Blanks the first two section names and groups by section before seeding defaults, because
	 * setupInstructionsAsDefault reads both the names and the group by.
	 */
	public SPEvoTaskThumbInstructions(final String contextId, final String docId, boolean largeMode) {
		super(contextId, docId, largeMode);
		setSection1Name("");
		setSection2Name("");
		setGroupBy(SPEvoTasksViewUserState.KEY_SECTION);
		setupInstructionsAsDefault();
	}
	/**
	 * Restores from JSON. When the JSON has a docId but no stored "thumbData", defaults are seeded
	 * so there are groups to draw; otherwise getThumbData rebuilds the stored data on first use.
	 */
	public SPEvoTaskThumbInstructions(final String contextId, final CPJSONObject jsonObject) {
		super(contextId, jsonObject);
		if (jsonObject != null && !jsonObject.containsKey("thumbData") && jsonObject.containsKey("docId")) {
			setupInstructionsAsDefault();
		}
	}
	/**
	 * Seeds placeholder groups for the default schema with no task ids. With the section group by
	 * set in the constructor above, the second name "" is not null, so the ids are "a", "b", plus
	 * "c" when a third section name exists, and buildGroupIdsToLoad returns a copy of that list.
	 */
	private void setupInstructionsAsDefault() {
		final ArrayList<String> sourceSchemaIds = new ArrayList<String>();
		sourceSchemaIds.add(EMDocumentSchema.defaultSchemaId);
    	final ArrayList<String> groupIdsToLoad = new ArrayList<String>();
    	groupIdsToLoad.add("a");
    	// A third id is considered only when a second one was added, so a null second name leaves
    	// a single group.
    	if (getSection2Name() != null) {
    		groupIdsToLoad.add("b");
    		if (getSection3Name() != null) {
        		groupIdsToLoad.add("c");    			
    		}
    	}
    	// The thumb data must be set before addGroup runs, because addGroup reaches it through
    	// getThumbData.
    	final SPEvoTasksThumbData thumbData = new SPEvoTasksThumbData(getContextId(), null);
    	thumbData.storeDropDownFieldInfo(sourceSchemaIds);
    	setThumbData(thumbData);
    	// The result depends on the current group by; for section grouping it is simply a copy of
    	// groupIdsToLoad.
    	final ArrayList<String> useGroupIds = buildGroupIdsToLoad(sourceSchemaIds, groupIdsToLoad);
    	for (int i = 0; i < useGroupIds.size(); i++) {
    		final String groupId = useGroupIds.get(i);
    		// Passing null for the paged ids gives each group a name slot but no tasks.
    		addGroup(i, groupId, useGroupIds, null, sourceSchemaIds);
    	}
	}
    /**
     * Rebuilds an instance from stored JSON under the same context id, going through the JSON
     * constructor and its default-seeding rule.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObject(final CPJSONObject jsonObject) {
    	return new SPEvoTaskThumbInstructions(getContextId(), jsonObject);
    }
    /**
     * Copies the context, document, type and size mode into a fresh instance without seeded
     * groups, then gives it the requested identifier.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(final String identifier) {
    	final SPEvoTaskThumbInstructions copy = new SPEvoTaskThumbInstructions(getContextId(), getDocId(), getDocType(), getLargeMode());
    	copy.setIdentifier(identifier);
    	return copy;
    }
    /**
     * Keeps the cached object and the stored JSON in step, and returns its argument for chaining.
     */
    private SPEvoTasksThumbData setThumbData(final SPEvoTasksThumbData thumbData) {
    	_data = thumbData;
    	setJSONForKey("thumbData", thumbData);
    	return thumbData;
    }
    /**
     * Returns null when nothing is cached and no "thumbData" key is stored; otherwise the first
     * call builds the object from the stored JSON and later calls reuse it.
     */
    private SPEvoTasksThumbData getThumbData() {
    	if (_data == null) {
    		if (containsKey("thumbData")) {
    			final CPJSONObject jsonObject = resolveJSONForKey("thumbData");
    			_data = new SPEvoTasksThumbData(getContextId(), jsonObject);
    		}
    	}
    	return _data;
    }
    /**
     * Writes the cached thumb data back under "thumbData", so groups added after setThumbData are
     * also stored; does nothing when nothing is cached.
     */
    public void storeThumbData() {
    	if (_data != null) {
    		setJSONForKey("thumbData", _data);
    	}
    }
    protected void readyToRender() {
    	// We need to store the thumb data first, then the super might use this.
    	this.storeThumbData();
    	super.readyToRender();
    }
    @Override
    public PathIcon getEmptyStateIcon() {
    	return EMIcons.icons().getEmptyNoTasksIcon();
    }
    @Override
    public String getEmptyStateText() {
    	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noTasks);
    }
    /**
     * Static template thumbnails have no section names, so null is returned for them. Otherwise
     * the name of the group at that index is returned; with two groups, section 2 yields null.
     */
    public String resolveNameForSection(int section) {
    	if (CPStringUtility.areStringsEqual(getStaticThumbnailId(), EMTemplate.tasksThumnailKey) ||
    			CPStringUtility.areStringsEqual(getStaticThumbnailId(), EMTemplate.tasksStructureOnlyThumnailKey)
    			) {
    		return null;
    	}
    	final ArrayList<SPEvoTasksThumbDataGroupInfo> groups = getThumbData().getGroups();
    	// Indexes past the last group fall through to null instead of throwing.
    	if (section < groups.size()) {
        	final SPEvoTasksThumbDataGroupInfo groupInfo = groups.get(section);
        	return groupInfo.getName();    		
    	}
    	return null;
    }
    /**
     * A group's color index picks a user color set from the theme. addGroup passes -1 for every
     * group except drop-down items, so most groups fall back to the base class color.
     */
    public CPThemeColorSet resolveColorForSection(int section) {
    	final ArrayList<SPEvoTasksThumbDataGroupInfo> groups = getThumbData().getGroups();
    	if (section < groups.size()) {
        	final SPEvoTasksThumbDataGroupInfo groupInfo = groups.get(section);
        	final int colorIndex = groupInfo.getColorIndex();
        	// Negative indexes, such as the -1 used for unnamed groups, mean no own color.
        	if (colorIndex >= 0) {
            	return ThemeManager.theme(getContextId()).resolveUserColorSetForIndex(colorIndex);
        	}    		
    	}
    	return super.resolveColorForSection(section);
    }
    /**
     * Grouping by assignee shows an avatar for every section; groups built by splitDataIntoGroups
     * with the member flag also get one; all other sections use the base class icon.
     */
    public PathIcon resolveIconForSection(int section) {
    	final String groupBy = getGroupBy();
    	if (CPStringUtility.areStringsEqual(groupBy, SPEvoTasksViewUserState.KEY_ASSIGNEE)) {
        	return resolveAvatarIconForIndex(section);  
    	}
    	final ArrayList<SPEvoTasksThumbDataGroupInfo> groups = getThumbData().getGroups();
    	if (section < groups.size()) {
        	final SPEvoTasksThumbDataGroupInfo groupInfo = groups.get(section);
        	// Out-of-range sections skip this check and fall through to the base icon.
        	if (groupInfo.getIsMemberField()) {
                return resolveAvatarIconForIndex(section);    			
    		}
    	} 
    	return super.resolveIconForSection(section);
    }
    
	/**
	 * After the base handling, registers a new tasks provider for this document and asks it for
	 * schemas; schemasReady runs when they are ready. A schema failure is ignored and leaves the
	 * thumbnail as it was. Always returns false.
	 */
	protected boolean documentLoaded(final LinkedDocument document) {
		super.documentLoaded(document);
    	final SPEvoTasksProvider provider = new SPEvoTasksProvider(getContextId(), null, getDocType(), getDocId(), new SPEvoTasksSupportedViewInfo());
    	// The key is stored before requesting schemas so that schemasReady can resolve this
    	// provider from the callback.
    	_providerKey = EMLinkedDocumentProvider.registerProvider(provider);
		// Ignoring the user's saved view state makes schemasReady read the provider's default view
		// state.
		provider.setIgnoreUserSavedViewState(true);
    	provider.ensureSchemasRequested(null, new ExecutionBoolBlock() {
    		public void invoke(boolean arg1) {
    			schemasReady(document);
    		}
    	}, new CloudErrorBlock() {
			public void invoke(CloudError arg1) {
    			// Failed to load. Nothing we can do.
			}
    	});
   		// The result does not depend on the schema request, which may finish later.
   		return false;
	}
	/**
	 * Lets a caller supply an already registered provider; schemasReady then runs with no
	 * document, so section names stay unchanged and section grouping finds no group ids.
	 */
	public void setProviderKey(final String providerKey) {
		_providerKey = providerKey;
		this.schemasReady(null);
	}
	/**
	 * Runs the first time the provider is ready: it copies the default view settings, names up to
	 * three sections from the task group, picks group ids, rebuilds the thumb data and either
	 * fills it at once (small mode) or starts paging (large mode).
	 */
	private void schemasReady(final LinkedDocument document) {
		final EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_providerKey);
		// Skipped while the provider is missing or not ready, once already handled, or when this
		// thumbnail is already marked empty.
		if (provider != null && provider.getIsReady() && !_handledSchemasLoaded && !getIsEmpty()) {
			// Set on the provider's view info so that its group-by options are shown even when
			// empty.
			provider.getViewInfo().shouldShowAllGroupByOptionsEvenIfEmpty = true;
			
			// Group by and view type come from the provider's default state, because
			// documentLoaded told the provider to ignore the user's saved state.
			setGroupBy(provider.getDefaultViewState().getGroupBy());
			setViewType(provider.getDefaultViewState().getViewType());

			ArrayList<String> taskGroupIds = null;
			int count = 0;
			// The document is only present when called from documentLoaded; it is cast to a task
			// group to read its group ids.
			if (document != null) {
				final EMTaskGroup taskGroup = (EMTaskGroup)document;
				taskGroupIds = taskGroup.getTaskGroupIds();
				count = taskGroupIds.size(); 
				// No group ids marks the thumbnail empty. Sections are named only when there are
				// at least two groups: with one group the names are left as they were, and with
				// four groups the first three are named.
				if (count == 0) {
					setIsEmpty(true);					
				} else {
					setIsEmpty(false);
					// Names come from the task group manager, which returns the group document or
					// its info for each id.
					if (count > 1) {
						final EMTaskGroupManager manager = EMTaskGroupManager.manager(getContextId());
						String groupId = taskGroupIds.get(0);
						setSection1Name(manager.resolveTaskGroupDocumentOrInfo(groupId).getName());
						groupId = taskGroupIds.get(1);
						setSection2Name(manager.resolveTaskGroupDocumentOrInfo(groupId).getName());
						if (count > 2) {
							groupId = taskGroupIds.get(2);
							setSection3Name(manager.resolveTaskGroupDocumentOrInfo(groupId).getName());													
						}
					}
				}
			}

			final ArrayList<String> groupIdsToLoad = new ArrayList<String>();
			if (taskGroupIds != null) {
				// At most three groups are loaded; five ids give the first three, in the
				// document's order.
				count = Math.min(3, count);
				for (int i = 0; i < count; i++) {
					final String groupId = taskGroupIds.get(i);
					groupIdsToLoad.add(groupId);
				}				
			}
			
			// Set before the loading starts, so every later call to schemasReady returns early.
			_handledSchemasLoaded = true;
			
			// Calendar views copy the calendar type, weekend display and color key from the
			// provider's default specs; timeline views copy only the color key.
			if (CPStringUtility.areStringsEqual(getViewType(), EMLinkedDocumentProviderUserState.VIEWTYPE_CALENDAR)) {
				final SPEvoCalendarSpecs calendarSpecs = (SPEvoCalendarSpecs)provider.getDefaultViewState().getViewTypeSpecs();
				if (calendarSpecs != null) {
					setCalendarViewType(calendarSpecs.getCalendarViewType());
					// The specs store whether weekends are hidden, so the value is negated to get
					// the show flag.
					setCalendarShowWeekends(!calendarSpecs.getHideWeekends());
					setCalendarColorkey(calendarSpecs.getColorKey());
				}
			} else if (CPStringUtility.areStringsEqual(getViewType(), EMLinkedDocumentProviderUserState.VIEWTYPE_TIMELINE)) {
				final SPEvoTimelineSpecs timelineSpecs = (SPEvoTimelineSpecs)provider.getDefaultViewState().getViewTypeSpecs();
				if (timelineSpecs != null) {
					setCalendarColorkey(timelineSpecs.getColorKey());
				}
			}
			
			// The provider's parent-only schema ids become the source schemas, and a new thumb
			// data object replaces anything the constructors seeded.
			final ArrayList<String> sourceSchemaIds = provider.getParentOnlySchemaIds();
	    	final SPEvoTasksThumbData thumbData = new SPEvoTasksThumbData(getContextId(), null);
	    	thumbData.storeDropDownFieldInfo(sourceSchemaIds);
	    	// Setting the thumb data before buildGroupIdsToLoad and addGroup matters, because
	    	// addGroup writes into it.
	    	setThumbData(thumbData);
	    	final ArrayList<String> useGroupIds = buildGroupIdsToLoad(sourceSchemaIds, groupIdsToLoad);
	    	
	    	// Large mode pages in the real tasks of each provider group asynchronously; small mode
	    	// adds the chosen groups with no task ids and finishes at once.
	    	if (this.getLargeMode()) {
	    		this.checkGroupIds(useGroupIds, sourceSchemaIds);
	    	} else {
		    	for (int i = 0; i < useGroupIds.size(); i++) {
		    		final String groupId = useGroupIds.get(i);
		    		addGroup(i, groupId, useGroupIds, null, sourceSchemaIds);
		    	}
		    	// The provider is released, and its group by restored if it was changed, before
		    	// rendering is signalled.
		    	cleanUpProvider();
		    	readyToRender();
	    	}
    	}		
	}
    /**
     * Builds one color per item key of the calendar color field, in key order; for keys k1 and k2
     * it returns two colors. With no color key, or a field without keys, the base class list is
     * used.
     */
    protected ArrayList resolveColorsForCalendar() {
    	final String calendarColorKey = getCalendarColorkey();
    	if (calendarColorKey != null) {
        	final ArrayList<String> keys = getThumbData().fieldItemKeys(calendarColorKey);
        	if (keys != null) {
            	final ArrayList<CPThemeColor> colors = new ArrayList<CPThemeColor>();
            	for (int i = 0; i < keys.size(); i++) {
            		final String currKey = keys.get(i);
            		final CPThemeColor color = getThumbData().resolveColorForField(calendarColorKey, currKey);
            		colors.add(color);
            	}
            	return colors;
        	}    		    		
    	}
    	return super.resolveColorsForCalendar();
    }

    /**
     * Chooses the group ids to show for the current group by. None gives the single group-by-none
     * id; section returns a copy of the given ids; assignee falls back to the group-by-none id and
     * quietly switches the provider; any other value is treated as a field key whose ordered group
     * ids are taken, at most three.
     */
    private ArrayList<String> buildGroupIdsToLoad(final ArrayList<String> sourceSchemaIds, final ArrayList<String> groupIdsToLoad) {
    	final ArrayList<String> useGroupIds = new ArrayList<String>();
    	// Each branch compares the group by against a fixed key, so a value that matches none of
    	// them reaches the field-key branch.
    	if (CPStringUtility.areStringsEqual(getGroupBy(), SPEvoTasksViewUserState.KEY_NONE)) {
    		// For group by none,the group ids is just an array with the group id for group by none
    		useGroupIds.add(SPEvoTasksViewUserState.GROUPBYNONE_GROUPID);
    	} else if (CPStringUtility.areStringsEqual(getGroupBy(), SPEvoTasksViewUserState.KEY_SECTION)) {
    		// For section, we just load the sections of this task group document.
    		return ArrayUtility.copyCPList(groupIdsToLoad);
    	} else if (CPStringUtility.areStringsEqual(getGroupBy(), SPEvoTasksViewUserState.KEY_ASSIGNEE)) {
    		// For assignee, fall back on group by none.
    		useGroupIds.add(SPEvoTasksViewUserState.GROUPBYNONE_GROUPID);
    		// The provider is switched quietly, and the dirty flag makes cleanUpProvider switch it
    		// back later.
    		EMLinkedDocumentProvider.resolveProvider(_providerKey).setGroupByQuietly(SPEvoTasksViewUserState.KEY_NONE, false);
    		_providerGroupByDirty = true;
    	} else {
			final ArrayList<String> tmpNames = new ArrayList<String>();
	    	// The field found here is kept in _firstField, because addGroup later decides how to
	    	// fill each group from its type.
	    	final EMDocumentField pmemField = _firstField = EMDocumentField.getFirstField(getContextId(), DocumentLink.documentTypeTask, sourceSchemaIds, getGroupBy(), null);
	    	if (pmemField != null) {
	    		final EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_providerKey);
	    		// Grouping info is passed only when a provider exists; otherwise the field orders
	    		// its ids without it.
	    		final EMSearchGroupingInfo searchGroupingInfo = (provider != null) ? provider.getGroupingInfo() : null;
				final ArrayList<String> ids = pmemField.resolveOrderedGroupByIdsForSchemas(sourceSchemaIds, searchGroupingInfo, this.getGroupBy(), provider);
				if (ids != null) {
					ArrayUtility.addToCPReadOnlyList(tmpNames, ids);					
				}
				// Some fields ask for group by none when building thumbnails; the provider is then
				// switched to none, while this object keeps the field key so that addGroup can
				// split the loaded tasks across the chosen ids.
				if (provider != null && pmemField.getShouldUseGroupByNoneWhenGeneratingThumbnails()) {
		    		provider.setGroupByQuietly(SPEvoTasksViewUserState.KEY_NONE, false);
		    		_providerGroupByDirty = true;
				}
	    	}
			// Caps the field's ids at three; five ordered ids keep the first three, and no ids
			// leave the result empty.
			final int count = Math.min(3, tmpNames.size());
			for (int i = 0; i < count; i++) {
				final String groupId = tmpNames.get(i);
				useGroupIds.add(groupId);				
			}   
    	}
    	return useGroupIds;
    }
    /**
     * Asks the provider for its group ids. While they are not available the provider may call the
     * block, which runs this method again with the same arguments; the first non-null result
     * starts paging or, when empty, finishes at once.
     */
    private void checkGroupIds(final ArrayList<String> groupIdsToLoad, final ArrayList<String> sourceSchemaIds) {
    	final EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_providerKey);
    	if (provider != null) {
        	// The error block does nothing, so a failure here only means no group ids are handled.
        	final ArrayList<String> groupIds = provider.resolveGroupIds(new ExecutionBlock() {
      			public void invoke() {
      				checkGroupIds(groupIdsToLoad, sourceSchemaIds);
      			}
      		}, 
      		new CloudErrorBlock() {
          		public void invoke(CloudError arg1) {
          		}
      		});
      		// The flag keeps a second delivery of the ids, from the callback or a direct return,
      		// from starting a second paging chain.
      		if (groupIds != null && !_groupdLoaded) {
      			// Only handle the loaded group ids once.
      			_groupdLoaded = true;
      			// Zero provider groups skips paging and goes straight to cleanup and rendering.
      			final int count = groupIds.size();
        		if (count > 0) {
            		groupsReady(groupIds, groupIdsToLoad, sourceSchemaIds);    			
        		} else {
        			this.cleanupAndNotifyReadyToRender();
        		}
      		}    		
    	} 
    }
    /**
     * Starts the paging chain at the first provider group.
     */
    private void groupsReady(final ArrayList<String> groupIds, final ArrayList<String> groupIdsToLoad, final ArrayList<String> sourceSchemaIds) {
    	loadForGroup(0, groupIds, groupIdsToLoad, sourceSchemaIds);
    }
    /**
     * Loads one page per provider group, strictly in order: the next group is requested only from
     * pageReady or pageFailedToLoad. With three groups it pages indexes 0, 1 and 2, and index 3
     * ends the chain with cleanup and rendering.
     */
    private void loadForGroup(final int index, final ArrayList<String> groupIds, final ArrayList<String> groupIdsToLoad, final ArrayList<String> sourceSchemaIds) {
    	if (index < groupIds.size()) {
    		final String currGroupId = groupIds.get(index);
    		final EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_providerKey);
    		if (provider != null) {    			
        		// The callbacks capture this index, so each loaded page is added at its own group
        		// position.
        		provider.loadNextPage(currGroupId, new ExecutionBlock() {
  					public void invoke() {
  						pageReady(index, groupIds, groupIdsToLoad, currGroupId, sourceSchemaIds);
  					}
        		}, new CloudErrorBlock() {
      				public void invoke(CloudError arg1) {
      					pageFailedToLoad(index, groupIds, groupIdsToLoad, sourceSchemaIds);
      				}
        		});    			
    		}
    	} else {
    		// Done loading pages
    		this.cleanupAndNotifyReadyToRender();
    	}
    }
    /**
     * Restores the provider's group by when it was switched, then unregisters it and clears the
     * key; when the key is already null a call does nothing.
     */
    private void cleanUpProvider() {
    	if (_providerKey != null) {
    		// The quiet setter gets true here, where the switches in buildGroupIdsToLoad passed
    		// false.
    		if (_providerGroupByDirty) {
    			final EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_providerKey);
    			if (provider != null) {
    				provider.setGroupByQuietly(getGroupBy(), true);
    			}
    		}
    		// Once unregistered, the key is cleared, so pageReady skips any page that arrives
    		// later.
    		EMLinkedDocumentProvider.unregister(_providerKey);
    		_providerKey = null;
    	}
    }
    /**
     * Task names for the calendar are saved first, while the thumb data is complete; then the
     * provider is released and rendering is signalled.
     */
    private void cleanupAndNotifyReadyToRender() {
    	this.saveTaskNamesForCalendar();
    	this.cleanUpProvider();
    	readyToRender();
    }
    /**
     * Turns the loaded page for one provider group into a thumb data group, then moves the chain
     * on to the next index whether or not a page was found.
     */
    private void pageReady(final int index, final ArrayList<String> groupIds, final ArrayList<String> groupIdsToLoad, 
		final String currGroupId, final ArrayList<String> sourceSchemaIds) {
    	if (_providerKey != null) {
    		final EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_providerKey);
    		final EMSearchPagingInfo pageInfo = provider.pagerForGroupId(currGroupId);
    		if (pageInfo != null) {
        		// The pager's child ids become this group's task ids; a group without a pager adds
        		// nothing.
        		addGroup(index, currGroupId, groupIdsToLoad, pageInfo.getChildIds(), sourceSchemaIds);    			
    		}
    	}
    	// Advancing here, and not inside the provider check, keeps the chain going after cleanup
    	// has cleared the key.
    	loadForGroup(index + 1, groupIds, groupIdsToLoad, sourceSchemaIds);
    }
    /**
     * Adds one group, or several when splitting, to the thumb data according to the group by. None
     * adds one unnamed group; assignee splits the tasks into member groups; section adds the tasks
     * with their subtasks under the section name for the index; a field key uses the drop-down
     * item, a member or rating split, or a plain group.
     */
    private void addGroup(int index, final String currGroupId, final ArrayList<String> groupIdsToLoad, final ArrayList<String> paged, final ArrayList<String> sourceSchemaIds) {
    	final SPEvoTasksThumbData thumbData = getThumbData();
    	if (CPStringUtility.areStringsEqual(getGroupBy(), SPEvoTasksViewUserState.KEY_NONE)) {
    		thumbData.addGroup(null, -1, currGroupId, paged, false);
    	} else if (CPStringUtility.areStringsEqual(getGroupBy(), SPEvoTasksViewUserState.KEY_ASSIGNEE)) {
			splitDataIntoGroups(null, paged, true);     		
    	} else if (CPStringUtility.areStringsEqual(getGroupBy(), SPEvoTasksViewUserState.KEY_SECTION)) {
        	// Select all tasks, including subtasks.
        	ArrayList<String> mappedPaged = null;
        	// Null paged ids stay null, so a section group added without a page has no tasks.
        	if (paged != null) {
        		mappedPaged = new ArrayList<String>();
            	for (int i = 0; i < paged.size(); i++) {
            		final String taskGroupId = paged.get(i);
            		mappedPaged.add(taskGroupId);
                	// Each task's subtask ids follow it directly; paged [t1, t2] with t1 having
                	// subtask s1 becomes [t1, s1, t2].
                	final ArrayList<String> listedIds = EMTaskManager.manager(getContextId()).getTask(taskGroupId).getTaskIds();
                	if (listedIds != null && listedIds.size() > 0) {
                		ArrayUtility.addToCPReadOnlyList(mappedPaged, listedIds);
                	}            		
            	}        		
        	}
        	// Index 0 takes the first section name, index 1 the second, and every later index the
        	// third.
        	String groupName = getSection3Name();
			if (index == 0) {
				groupName = getSection1Name();
			} else {
				if (index == 1) {
					groupName = getSection2Name();
				}
			}
    		thumbData.addGroup(groupName, -1, currGroupId, mappedPaged, false);
    	} else {
        	// In this case the group by is a field key
        	if (_firstField != null) {
            	final EMDocumentDropDownField dropDownField = (EMDocumentDropDownField)Caster.dynamicCast(_firstField, EMDocumentDropDownField.class);
            	if (dropDownField != null) {
            		final EMDocumentDropDownFieldItem currItem = EMDocumentDropDownField.resolveItemToUseForSchemas(
    					getContextId(), sourceSchemaIds, this.getGroupBy(), currGroupId, DocumentLink.documentTypeTask);
            		// An id with no matching drop-down item adds no group, so fewer sections than
            		// ids can result.
            		if (currItem != null) {
                		thumbData.addGroup(currItem.getName(), currItem.getColorIndex(), currGroupId, paged, false);
                	}            		
            	} else {
                	final EMDocumentMembersField membersField = (EMDocumentMembersField)Caster.dynamicCast(_firstField, EMDocumentMembersField.class);
                	if (membersField != null) {
                		splitDataIntoGroups(null, paged, true);         		
                	} else {
                    	final EMDocumentRatingField ratingField = (EMDocumentRatingField)Caster.dynamicCast(_firstField, EMDocumentRatingField.class);
                    	if (ratingField != null) {
                    		splitDataIntoGroups(null, paged, false);         		
                    	} else {
                        	// Fields that asked for group by none get the paged tasks split across
                        	// the chosen group ids; any other field adds one unnamed group.
                        	if (_firstField.getShouldUseGroupByNoneWhenGeneratingThumbnails()) {
                        		splitDataIntoGroups(groupIdsToLoad, paged, false);
                        	} else {
                            	thumbData.addGroup(null, -1, currGroupId, paged, false);
                        	}
                    	}                		
                	}
            	}        		
        	} 
    	}
    }
    /**
     * Spreads the paged task ids over the groups in equal consecutive chunks, each call adding new
     * groups. Without group ids, three fixed ids are used. Seven ids over three groups gives a
     * chunk size of 2: ids 0–1, 2–3 and 4–5, while id 6 is not placed.
     */
    private void splitDataIntoGroups(final ArrayList<String> groupIdsToLoad, final ArrayList<String> paged, final boolean isMemberField) {
    	ArrayList<String> useGroupIds = groupIdsToLoad; 
    	// Null and empty group lists are both replaced by the three fixed ids.
    	if (useGroupIds == null || useGroupIds.size() == 0) {
    		useGroupIds = new ArrayList<String>();
    		useGroupIds.add("m1");
    		useGroupIds.add("m2");
    		useGroupIds.add("m3");
    	}
    	ArrayList<String> usePaged = paged;
    	if (usePaged == null) {
    		usePaged = new ArrayList<String>();
    	}
    	final SPEvoTasksThumbData thumbData = getThumbData();
    	// Split the paged ids evenly across the groups.
    	int count = useGroupIds.size();
    	final int pagedCount = usePaged.size();
    	// The group list is never empty here, so the division always has a non-zero divisor.
    	int groupSize = usePaged.size() / count;
    	// Fewer tasks than groups gives chunk size 0; each task then gets its own group and the
    	// rest are left out. Two tasks over three groups gives two groups of one task.
    	if (groupSize == 0 && usePaged.size() > 0) {
    		groupSize = 1;
    		count = usePaged.size();
    	}
    	// In large mode, having no tasks at all with several groups marks the thumbnail empty; the
    	// empty groups are still added below.
    	if (this.getLargeMode() && count > 1 && usePaged.size() == 0) {
    		this.setIsEmpty(true);
    	}
    	// With no tasks the count stays at the number of groups, so each group is added with an
    	// empty list.
    	for (int i = 0; i < count; i++) {
    		final String currGroupId = useGroupIds.get(i); 
    		final ArrayList<String> currPaged = new ArrayList<String>();
    		// The bound check keeps the last chunk from reading past the paged ids.
    		for (int j = 0; j < groupSize; j++) {
    			final int index = (i * groupSize) + j;
    			if (index < pagedCount) {
    				final String currId = usePaged.get(index);
    				currPaged.add(currId);    				
    			}
    		}
        	thumbData.addGroup(null, -1, currGroupId, currPaged, isMemberField);
    	}
    }
    /**
     * Forwards to the thumb data, taking the section index first and the row index second.
     */
    private SPevoTasksThumbDataTaskInfo resolveTask(final int sectionIndex, final int rowIndex) {
    	return getThumbData().resolveTask(sectionIndex, rowIndex);
    }
    /**
     * In large mode the count comes from the thumb data, and an empty section in a list view
     * reports one row, so drawListRowColumn has a row in which to draw the "no tasks" text.
     */
    @Override
    public int numberOfItemsInSection(int section) {
    	if (getLargeMode()) {
    		final int count = getThumbData().numberOfTasksInSection(section);
    		if (count == 0) {
    			// Other view types keep zero, so empty sections draw nothing.
    			if (CPStringUtility.areStringsEqual(getViewType(), EMLinkedDocumentProviderUserState.VIEWTYPE_LIST)) {
    				return 1;
    			}
    		}
    		return count;
    	}
    	return super.numberOfItemsInSection(section);
    }
    /**
     * In large mode a section is empty when the thumb data holds no tasks for it; when large mode
     * is off this returns true.
     */
    private boolean isEmptySection(int section) {
    	if (getLargeMode()) {
    		return getThumbData().numberOfTasksInSection(section) == 0;
    	}
    	return true;
    }
    /**
     * Large mode counts sections from the thumb data groups; otherwise the base class count is
     * used.
     */
    public int resolveNumberOfSections() {
    	if (getLargeMode()) {
        	return getThumbData().resolveNumberOfSections();
    	}
    	return super.resolveNumberOfSections();
    }

	/**
	 * A failed page skips its group and continues with the next index, so the chain still reaches
	 * cleanup.
	 */
	private void pageFailedToLoad(final int index, final ArrayList<String> groupIds, final ArrayList<String> groupIdsToLoad, final ArrayList<String> sourceSchemaIds) {
		this.loadForGroup(index + 1, groupIds, groupIdsToLoad, sourceSchemaIds);
	}
	
	/**
	 * Stores the list under "tn" and returns it unchanged; getNamesList hands these names to the
	 * base class.
	 */
	public ArrayList<String> setTaskNames(final ArrayList<String> taskNames) {
		updateStringsListForKey("tn", taskNames);
		return taskNames;
	}
    public ArrayList<String> getTaskNames() {
    	return resolveStringsListForKey("tn");    	
    }
	/**
	 * Only large-mode calendar thumbnails save names. Sections are walked in order and rows within
	 * each, and the saved list is stored even when empty.
	 */
	private void saveTaskNamesForCalendar() {
		if (getLargeMode()) {
			if (CPStringUtility.areStringsEqual(getViewType(), EMLinkedDocumentProviderUserState.VIEWTYPE_CALENDAR)) {
				final ArrayList<String> taskNames = new ArrayList<String>();
		    	for (int i = 0, countI = resolveNumberOfSections(); i < countI; i++) {
		    		final int rowCount = numberOfItemsInSection(i);
			    	for (int j = 0; j < rowCount; j++) {
			    		// At most MAX_CALENDAR_ITEMS names are stored across all sections, taken
			    		// section by section and row by row.
			    		if (taskNames.size() >= MAX_CALENDAR_ITEMS) {
			    			break;			    			
			    		}
			    		// A missing title is stored as an empty string, so each stored name keeps
			    		// its row's position.
			    		String taskTitle = resolveTaskTitle(j, i);
			    		if (taskTitle == null) {
			    			taskTitle = "";
			    		}
			    		taskNames.add(taskTitle);
			    	}
			    	if (taskNames.size() >= MAX_CALENDAR_ITEMS) {
		    			break;			    			
		    		}
		    	}
		    	setTaskNames(taskNames);				
			}			
		}
	}
	/**
	 * False only when grouping by status.
	 */
	private boolean getCanShowStatus() {
		return !CPStringUtility.areStringsEqual(getGroupBy(), SPEvoTasksViewUserState.KEY_STATUS);
	}
	/**
	 * Priority is shown only when not grouping by it and the thumb data supports the priority
	 * field.
	 */
	private boolean getCanShowPriority() {
		return !CPStringUtility.areStringsEqual(getGroupBy(), SPEvoTasksViewUserState.KEY_PRIORITY) &&
				getThumbData().supportsField(SPEvoTaskPriorityField.defaultFieldKey);
	}
	/**
	 * The assignee avatar follows the same rule with the assignee field.
	 */
	private boolean getCanShowAssignee() {
		return !CPStringUtility.areStringsEqual(getGroupBy(), SPEvoTasksViewUserState.KEY_ASSIGNEE) &&
				getThumbData().supportsField(SPEvoTaskAssigneeField.defaultFieldKey);
	}
	/**
	 * Section grouping uses the base class decision; every other grouping always shows headers in
	 * list views.
	 */
	public boolean getShouldShowSectionHeadersForList() {
		final String groupBy = getGroupBy();
		if (CPStringUtility.areStringsEqual(groupBy, SPEvoTasksViewUserState.KEY_SECTION)) {
			return super.getShouldShowSectionHeadersForList();
		}
		return true;
	}
	/**
	 * Large-mode cards use a fixed relative height of 92 in this overload.
	 */
	public float resolveLargeModeCardHeight(final EMDocumentThumbnailView thumbnailView) {
		return thumbnailView.resolveRelativeToHeight(92.0, this);
	}

	/**
	 * Draws only for the two static task templates: a rounded background, a side bar, then two
	 * section columns with a header and divider. Only the full tasks template adds sample kanban
	 * cards, three in the first column and two in the second; the structure-only template leaves
	 * the columns empty.
	 */
	public void drawStaticThumbnail(
		final EMDocumentThumbnailView thumbnailView, 
		final Canvas context,
		final float x,
		final float y, 
		final float width, 
		final float height
	) {
		if (CPStringUtility.areStringsEqual(getStaticThumbnailId(), EMTemplate.tasksThumnailKey) ||
			CPStringUtility.areStringsEqual(getStaticThumbnailId(), EMTemplate.tasksStructureOnlyThumnailKey)
			) {
			final CPThemeColor sectionHeaderColor = thumbnailView.getSectionHeaderColor();
			
			// Each save is paired with a restore, so the clip applied to one section does not
			// carry over to the side bar or the next section.
			thumbnailView.saveCanvas(context);
		
			final float sideBarWidth = thumbnailView.resolveRelativeToWidth(60, this);
			final float gap = thumbnailView.resolveRelativeToWidth(3, this);
			final float sectionWidth = thumbnailView.resolveRelativeToWidth(93, this);

			thumbnailView.drawRoundedRect(context, x, y, width, height, thumbnailView.getMainCornerRadius(), ThemeManager.theme(getContextId()).getAppBackgroundColor().getColor(), 0, 0);
			

	    	// Draw side bar.
			final float sideBarHeight = height - (gap * 2);
			// The side bar is inset by one gap at the top and, through sideBarHeight, at the
			// bottom.
			final float sideBarY = y + gap;
			float currX = x + gap;
			thumbnailView.drawSideBar(this, context, currX, sideBarY, sideBarWidth, sideBarHeight);
	    	thumbnailView.restoreCanvas(context);

	    	// Draw sections.
	    	currX += gap + sideBarWidth;

	    	// Exactly two section columns are drawn, each advancing currX by its width plus a gap.
	    	for (int i = 0; i < 2; i++) {
		    	thumbnailView.saveCanvas(context);
		    	thumbnailView.drawRoundedRect(context, currX, sideBarY, sectionWidth, sideBarHeight, thumbnailView.getSectionCornerRadius(), sectionHeaderColor.getColor(), 0, 0);
		    	// Clipping two units short of the column keeps the cards inside its rounded
		    	// bottom.
		    	thumbnailView.clipCanvas(context, currX, sideBarY, sectionWidth, sideBarHeight - 2);

		    	// Draw section Header.
		    	final float sectionHeaderHeight = thumbnailView.resolveRelativeToHeight(50, 25, this);

		    	// The last argument and the column index i are passed so the header can be drawn
		    	// for that section.
		    	thumbnailView.drawSectionHeader(this, context, currX, sideBarY, sectionWidth, sectionHeaderHeight, thumbnailView.resolveRelativeFontSize(18, 8, this), i, true);
		    	float currY = sideBarY + sectionHeaderHeight;
		    	thumbnailView.drawLine(context, currX, currY, currX + sectionWidth, currY, thumbnailView.getCurrentTheme().getDividerColor().getColor(), 1);

		    	// Draw sample "areas"
		    	
	    		final double xBetwThum = 5;
	    		final double xxBetwThum = 2.4;
				final float areaGap = thumbnailView.resolveRelativeToHeight(xBetwThum, xxBetwThum, this);
				final float sectionMarginBottom = 15;
				final float areaWidth = thumbnailView.resolveRelativeToWidth(sectionMarginBottom, 5, this);
				final int REL_AREA_COUNT = 3;
		    	// The card count drops by one per column: 3 in column 0, 2 in column 1.
		    	final int areaCount = REL_AREA_COUNT - i;
		    	float areaHeight = thumbnailView.resolveRelativeToHeight(40, this);
				final float areaWidth2 = sectionWidth - (areaWidth * 2);
		    	// areaWidth serves as both the top margin below the divider and the side inset, so
		    	// a card's width is the section width minus two of these insets.
		    	currY += areaWidth;
	    		float areaX = currX + areaWidth;
				if (CPStringUtility.areStringsEqual(getStaticThumbnailId(), EMTemplate.tasksThumnailKey)) {
					for (int j = 0; j < areaCount; j++) {
						thumbnailView.drawRoundedRect(context, areaX, currY, areaWidth2, areaHeight, thumbnailView.getItemCornerRadius(), thumbnailView.getItemBackground(), 0, 0);
						// Gives the card index passed to drawKanbanCard; column 0 yields 0, 1 and
						// 2, and column 1 with two cards yields 2 and 3.
						final int currIndex = (i * areaCount) + j;
						drawKanbanCard(thumbnailView, context, areaX, currY, areaWidth2, areaHeight, currIndex, j, i);
				    	currY += areaGap + areaHeight;
					}								
				}
				currX += sectionWidth + gap;
				thumbnailView.restoreCanvas(context);
			}		
		}
	}
	/**
	 * Delegates to the first grouping field when one was found; false leaves the section title to
	 * the caller.
	 */
	public boolean drawCustomSectionTitle(
		final EMDocumentThumbnailView thumbnailView,
		final Canvas context,
		final float x,
		final float y,
		final float width,
		final float height,
		final int section,
		final float titleMarginLeft,  
		final float numberRight
	) {
		if (_firstField != null) {
			return _firstField.drawCustomSectionTitle(this, thumbnailView, context, x, y, width, height, section, titleMarginLeft, numberRight);
		}
		return false;
	}
	/**
	 * Maps a task's data to the id of its status item through the thumb data.
	 */
	private String resolveStatusForData(final String data) {
		return getThumbData().resolveItemIdForField(SPEvoTaskStatusField.defaultFieldKey, data);
	}
	private float drawCompleteIcon(
        final EMDocumentThumbnailView thumbnailView,
        final Canvas context,
        final float containerX,
        final float containerY,
        final float containerHeight,
        final String status
    ) {
    	return drawCompleteIcon(thumbnailView, context, containerX, containerY, containerHeight, status, false);
    }
	/**
	 * Returns the icon size from a relative height; when justSize is true nothing is drawn, which
	 * lets drawTaskTitle reserve the space without painting.
	 */
	private float drawCompleteIcon(
			final EMDocumentThumbnailView thumbnailView,
            final Canvas context,
            final float containerX,
            final float containerY,
            final float containerHeight,
            final String status,
            boolean justSize
        ){
    	final float size = thumbnailView.resolveRelativeToHeight(18, 13, this);
    	final float iHeightInp = containerHeight / 2;
    	final float sizediHeightInp = size / 2;
    	// The icon is centered vertically by offsetting half the container height minus half the
    	// icon size.
    	if (!justSize) {
			final boolean isComplete = CPStringUtility.areStringsEqual(status, EMTask.eMTaskStateCompleted); 
			final EMIcons icons = EMIcons.icons();
			final PathIcon icon = isComplete ? icons.getTaskscheckIcon(getContextId()) : icons.getTasksUncheckedIcon(getContextId());
			// Completed tasks draw with color 0; others use the foreground color with the theme's
			// disabled opacity as alpha, so an opacity of 0.4 gives alpha 102.
			final int color = isComplete ? 0 : ColorUtility.applyAlphaToColor((int)(thumbnailView.getCurrentTheme().getDisabledOpacity() * 255.0), thumbnailView.getCurrentTheme().getForegroundColor().getColor());
			thumbnailView.drawIcon(context, icon, color, containerX, containerY + (iHeightInp - sizediHeightInp), size, size, false, 0, 0);    				
    	}
    	return size;
    }
    /**
     * Draws a list title cell from left to right: an expand icon for parent tasks when grouping by
     * section, a check icon (pushed one icon further right for subtasks), a schema icon when the
     * task has a schema name, then the name or fake text. Returns the container's right edge.
     */
    private float drawTaskTitle(
        final EMDocumentThumbnailView thumbnailView, 
        final Canvas context,
        final SPevoTasksThumbDataTaskInfo task,
        final float containerX,
        final float containerY,
        final float containerWidth,
        final float containerHeight,
        final String data
    ){
    	final String status = resolveStatusForData(data);
		final double percent = resolveTextPercentForData(data);
		float currX = containerX + thumbnailView.resolveRelativeToWidth(15, this);
		// Expand icons and subtask indentation appear only when grouping by section.
		boolean showSubTask = CPStringUtility.areStringsEqual(getGroupBy(), SPEvoTasksViewUserState.KEY_SECTION);
		boolean isSub = false;
		if (showSubTask) {
			if (task.getHasSubtasks()) {
				thumbnailView.drawExpandIcon(this,context, currX, containerY, containerHeight, 0);
			} else {
				if (task.getIsSubtask()) {
					isSub = true;
				}
			}
		}
		currX = containerX + thumbnailView.resolveRelativeToWidth(45, this);
		// For a subtask this call only measures, so the check icon drawn below lands one icon
		// width and gap further right, which indents it.
		currX += drawCompleteIcon(thumbnailView, context, currX, containerY, containerHeight, status, isSub);
		currX += thumbnailView.resolveRelativeToWidth(15, this);
		if (isSub) {
			currX += drawCompleteIcon(thumbnailView, context, currX, containerY, containerHeight, status);
			currX += thumbnailView.resolveRelativeToWidth(15, this);
		}
    	// The schema icon is skipped when the task has no schema name or the key finds no icon.
    	if (!CPStringUtility.isNullOrEmpty(task.getSchemaName())) {
			final String schemaIconKey = task.getSchemaIconKey();
			final EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
			final PathIcon schemaIcon = manager.lookupIconByKey(schemaIconKey);
			if (schemaIcon != null) {
				float size = thumbnailView.resolveRelativeToHeight(28, 18, this);
				float gap = thumbnailView.resolveRelativeToWidth(14, 3.38, this);
				final float iHeightInp = containerHeight / 2;
				final float sizediHeightInp = size / 2;
				
				thumbnailView.drawIcon(context, schemaIcon, 0, currX, containerY + (iHeightInp - sizediHeightInp), size, size, false, 0, 0);
				currX += size + gap;
			}    		
    	}
    	
		// The text gets whatever remains of the container after the icons, minus a right margin of
		// 10 relative units.
		final float availableWidth = containerWidth - (currX - containerX)
		- thumbnailView.resolveRelativeToWidth(10 , this);
		final boolean underline = false;
		final boolean centerVertically = true;
		// Zero is passed as the line limit to the text drawing call.
		int maxLines = 0;
		// Fall back to fake text when the task has no name.
		if (task.getName() != null) {
			thumbnailView.drawTextCenteredInContainer(context, currX, containerY, availableWidth, containerHeight, underline,
				centerVertically, maxLines, task.getName(), thumbnailView.getCurrentTheme().getDrawingRegularFont(), 
				thumbnailView.textFontSize(this, false));
		} else {
			thumbnailView.drawFakeTextCenteredInContainer(
				context, currX, containerY, availableWidth, containerHeight, (float)(availableWidth * percent), 
				thumbnailView.textFontSize(this, true), underline, centerVertically, maxLines
			);
		}
    	return containerX + containerWidth;
    }
    /**
     * Draws one cell of a list row. An empty section shows the localized "no tasks" text in column
     * 0 only. Otherwise column 0 holds the task title, column 1 a status or priority tag, column 2
     * an assignee avatar with fake text, and other columns go to the base class.
     */
    public void drawListRowColumn(
        final EMDocumentThumbnailView thumbnailView, 
        final Canvas context,
        final float columnX,
        final float rowY,
        final float columnWidth,
        final float rowHeight,
        final float fontSize,
        final int thumbIndex,
        final int rowIndex,
        final int sectionIndex,
        final int columnIndex
    ) {
    	final String data = resolveDataForIndex(thumbIndex);
		// isEmptySection returns true whenever large mode is off, so outside large mode every call
		// takes this branch.
		if (isEmptySection(sectionIndex)) {
			if (columnIndex == 0) {
				final float currX = columnX + thumbnailView.resolveRelativeToWidth(57, this);

				final boolean underline = false;
				final boolean centerVertically = true;
				int maxLines = 0;
				
	    		final String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.noTasks);
				thumbnailView.drawTextCenteredInContainer(context, currX, rowY, columnWidth, rowHeight, underline,
					centerVertically, maxLines, text, thumbnailView.getCurrentTheme().getDrawingRegularFont(), 
					thumbnailView.textFontSize(this, false));
			}
		} else {
			if (columnIndex == 0) {
				SPevoTasksThumbDataTaskInfo task = resolveTask(rowIndex, sectionIndex);
		    	drawTaskTitle(thumbnailView, context, task, columnX, rowY, columnWidth, rowHeight, data);
		    }
		    else if (columnIndex == 1) {
				float tagWidth = thumbnailView.resolveRelativeToWidth(86, 49, this);
		    	float tagHeight = thumbnailView.resolveRelativeToHeight(24, 14, this);
				final float fontSize2 = thumbnailView.textFontSize(this, false);
		    	String tagFieldKey = null;
		    	// Status wins over priority; when neither may be shown the tag column stays blank.
		    	if (getCanShowStatus()) {
		    		tagFieldKey = SPEvoTaskStatusField.defaultFieldKey;
		    	} else {
		    		if (getCanShowPriority()) {
		    			tagFieldKey = SPEvoTaskPriorityField.defaultFieldKey;
		    		}
		    	}
		    	if (tagFieldKey != null) {
			    	final SPEvoTasksThumbData thumbData = getThumbData();
					// Half the row height minus half the tag height centers the tag vertically.
					final float tagYInp = rowHeight / 2;
					final float tagXInp = tagHeight / 2;
			    	drawTag(
						thumbnailView, context, columnX, rowY + (tagYInp - tagXInp), 
						tagWidth, tagHeight, false, thumbData.resolveTitleForField(tagFieldKey, data),
						fontSize2, thumbData.resolveColorForField(tagFieldKey, data)
			    	);    		
		    	}
		    } else {
		    	if (columnIndex == 2 && getCanShowAssignee()) {
			    	final float size = thumbnailView.resolveRelativeToHeight(24, 14, this);
			    	final PathIcon icon = resolveUserIconForData(data);
					float currX = columnX;
					final float rowHeightInp = rowHeight / 2;
					final float sizeInp = size / 2;
					thumbnailView.drawIcon(context, icon, 0, currX, rowY + (rowHeightInp - sizeInp), size, size, false, 0, 0);
					currX += size + thumbnailView.resolveRelativeToWidth(5, this);
					final float availableWidth = columnWidth - (currX - columnX) - 
					thumbnailView.resolveRelativeToWidth(5, this);
			    	// The fake text beside the avatar covers half of the remaining width.
			    	final double percent = 0.5;

					thumbnailView.drawFakeTextCenteredInContainer(
						context, currX, rowY, columnWidth, rowHeight, (float)(availableWidth * percent), 
						fontSize, false, true, 0
					);
		    	} else {
			    	super.drawListRowColumn(thumbnailView, context, columnX, rowY, columnWidth, rowHeight, fontSize, thumbIndex, rowIndex, sectionIndex, columnIndex);		
		    	}		    	
		    }
		}
    }
	/**
	 * Draws a whole list row on top of the base drawing. Positions are laid out from both ends: a
	 * check icon and gap at the left, then from the right edge an avatar and a tag, and fake text
	 * sized to the space between them.
	 */
	public void drawListRow(
		final EMDocumentThumbnailView thumbnailView, 
		final Canvas context, 
		final float rowX, 
		final float rowY,
		final float rowWidth,
		final float rowHeight,
	    final int rowIndex,
		final int thumbIndex,
		final int sectionIndex
	) {
		// The base row is drawn first, so everything below paints over it.
		super.drawListRow(thumbnailView, context, rowX, rowY, rowWidth, rowHeight, rowIndex, thumbIndex, sectionIndex);
		
    	final String data = resolveDataForIndex(rowIndex);
    	final float size = thumbnailView.resolveRelativeToHeight(24, 14, this);
    	final PathIcon icon = resolveUserIconForData(data);
    	float tagWidth = thumbnailView.resolveRelativeToWidth(86, 49, this);
    	float tagHeight = thumbnailView.resolveRelativeToHeight (24, 14, this);

    	final String status = resolveStatusForData(data);
		final double percent = resolveTextPercentForData(data);
		// currX and endX are relative to rowX.
		float currX = thumbnailView.resolveRelativeToWidth(25, this);
		// The icon is drawn at rowX plus the offset, and its returned size moves the left offset
		// past it.
		currX += drawCompleteIcon(thumbnailView, context, rowX + currX, rowY, rowHeight, status);
		currX += thumbnailView.resolveRelativeToWidth(15, 8, this);
		// endX starts 7 relative units in from the right and moves left by each item placed at the
		// right end.
		float endX = rowWidth - thumbnailView.resolveRelativeToWidth(7, this);
    	if (getCanShowAssignee()) {
    		endX -= size;
			final float rowHeightInp = rowHeight / 2;
			final float sizeInp = size / 2;
			thumbnailView.drawIcon(context, icon, 0, rowX + endX, rowY + (rowHeightInp - sizeInp), size, size, false, 0, 0);
	    	endX -= thumbnailView.resolveRelativeToWidth(13, this);
    	}
    	String tagFieldKey = null;
    	if (getCanShowStatus()) {
    		tagFieldKey = SPEvoTaskStatusField.defaultFieldKey;
    	} else {
    		if (getCanShowPriority()) {
    			tagFieldKey = SPEvoTaskPriorityField.defaultFieldKey;
    		}
    	}
    	if (tagFieldKey != null) {
	    	final SPEvoTasksThumbData thumbData = getThumbData();
			final float tagYInp = rowHeight / 2;
			final float tagXInp = tagHeight / 2;
			// The tag's width is taken from endX before drawing, so it sits directly left of the
			// avatar, or at the right margin when no avatar is shown.
			endX -= tagWidth;
	    	drawTag(
				thumbnailView, context, rowX + endX, rowY + (tagYInp - tagXInp), 
				tagWidth, tagHeight, false, thumbData.resolveTitleForField(tagFieldKey, data),
				thumbnailView.textFontSize(this, false), thumbData.resolveColorForField(tagFieldKey, data)
	    	);    		
    	}

		// The fake text's width is this space times twice the data's text percent; a space of 100
		// with a percent of 0.3 gives 60.
		final float availableWidth = endX - currX - thumbnailView.resolveRelativeToWidth(10, this);
		
		thumbnailView.drawFakeTextCenteredInContainer(
			context, rowX + currX, rowY, rowWidth, rowHeight, (float)(availableWidth * (percent * 2)), 
			thumbnailView.textFontSize(this, true), false, true, 0
		);
	}

    /**
     * Returns the task's name, or null when no task resolves; saveTaskNamesForCalendar stores that
     * null as an empty string.
     */
    private String resolveTaskTitle(final int rowIndex, final int sectionIndex){
        final SPevoTasksThumbDataTaskInfo task = resolveTask(rowIndex, sectionIndex);
        if (task != null) {
        	return task.getName();
        }
    	return null;
    }
    /**
     * Lets the base class draw the card first, then adds task content, with a layout for large
     * mode and another for small mode.
     */
    public void drawKanbanCard(
        final EMDocumentThumbnailView thumbnailView,
        final Canvas context,
        final float columnX,
        final float rowY,
        final float columnWidth,
        final float rowHeight,
        final int thumbIndex,
        final int columnIndex,
        final int columnX2
    ){
    	super.drawKanbanCard(thumbnailView, context, columnX, rowY, columnWidth, rowHeight, thumbIndex, columnIndex, columnX2);

    	if (getLargeMode()) {
    		drawKanBanLarge(thumbnailView, context, columnX, rowY, columnWidth, rowHeight, thumbIndex, columnIndex, columnX2);    		
    	} else {
    		drawKanBanSmall(thumbnailView, context, columnX, rowY, columnWidth, rowHeight, thumbIndex, columnIndex, columnX2);    		    		
    	}
    }
    /**
     * Small cards show no real text: a fake title line near the top, a tag at the bottom left,
     * fake text beside it and the assignee avatar at the bottom right.
     */
    private void drawKanBanSmall(
        final EMDocumentThumbnailView thumbnailView, 
        final Canvas context,
        final float columnX,
        final float rowY,
        final float columnWidth,
        final float rowHeight,
        final int thumbIndex,
        final int columnIndex,
        final int columnX2
    ){
    	final String data = resolveDataForIndex(thumbIndex);
		final float size = thumbnailView.resolveRelativeToHeight(75, 29, this);
		final float tagHeight = thumbnailView.resolveRelativeToHeight (24, 8, this);
	    final float fontSize = thumbnailView.resolveRelativeFontSize(12, 4, this);
    	String tagFieldKey = null;
    	float gap = 0;
    	if (getCanShowStatus()) {
    		tagFieldKey = SPEvoTaskStatusField.defaultFieldKey;
    	} else {
    		if (getCanShowPriority()) {
    			tagFieldKey = SPEvoTaskPriorityField.defaultFieldKey;
    		}
    	}
		// One gap, from a relative width, serves as the inner padding on every side of the card.
		gap = thumbnailView.resolveRelativeToWidth(15, 4, this);
    	final float columnXi = columnX + gap;
		float availableWidth = columnWidth - (2 * gap);
		float currY = rowY + (2 * gap);
		final double percent = resolveTextPercentForData(data);
		{	
			// Draws the fake text underlying the actual title.
			thumbnailView.drawFakeTextCenteredInContainer(
					context, columnXi, currY, columnWidth, rowHeight, (float)(availableWidth * percent), 
					fontSize, false, false, 0
				);
		}
    	// The bottom row is measured up from the card's bottom edge.
    	currY = rowY + rowHeight;
    	if (tagFieldKey != null) {
        	final SPEvoTasksThumbData thumbData = getThumbData();
    		// The tag sits one tag height plus one gap above the bottom; without a tag the fake
    		// text below is drawn at the bottom edge.
    		currY -= tagHeight + gap;
            drawTag(
				thumbnailView, context, columnXi, currY, 
				size, tagHeight, true, thumbData.resolveTitleForField(tagFieldKey, data),
				fontSize, thumbData.resolveColorForField(tagFieldKey, data)
			);    		
    	}
		final float iconSize = thumbnailView.resolveRelativeToHeight(24 , 14, this);
    	{	
    		// Draw fake text next to the tag.
			final float availableWidth2 = availableWidth - (iconSize + size + (2 * gap));
			// The width subtracts the avatar, the tag and two gaps from the padded card width,
			// then is scaled by the data's text percent.
			thumbnailView.drawFakeTextCenteredInContainer(
					context, columnXi + (size + gap), currY, columnWidth, tagHeight, (float)(availableWidth2 * percent), 
					fontSize, false, true, 0
			);
		}
    	
    	// The avatar sits one gap plus one icon size in from the card's right and bottom edges.
    	if (getCanShowAssignee()) {
    		final PathIcon icon = resolveUserIconForData(data);
			final float iconOffsetI = gap + iconSize;
			thumbnailView.drawIcon(context, icon, 0, columnX + (columnWidth - iconOffsetI), rowY + (rowHeight - iconOffsetI), iconSize, iconSize, false, 0, 0);    		
    	} 
    }
	/**
	 * Adds a schema header height when the task has a schema name, matching the header row drawn
	 * by drawKanBanLarge.
	 */
	public float resolveLargeModeCardHeight(final EMDocumentThumbnailView thumbnailView, int sectionIndex, int rowIndex) {
		float height = super.resolveLargeModeCardHeight(thumbnailView, sectionIndex, rowIndex);
        final SPevoTasksThumbDataTaskInfo task = resolveTask(sectionIndex, rowIndex);
        if (task != null && !CPStringUtility.isNullOrEmpty(task.getSchemaName())) {
        	height += thumbnailView.resolveRelativeToHeight(30, 18, this);
        }
        return height;
	}
   /**
    * Draws a large card from the real task: an optional schema header (icon, name, divider), the
    * task name, a status or priority tag with fake text at the bottom, and the assignee avatar at
    * the bottom right. Nothing beyond the base drawing appears when no task resolves.
    */
   private void drawKanBanLarge(
        final EMDocumentThumbnailView thumbnailView, 
        final Canvas context,
        final float columnX,
        final float rowY,
        final float columnWidth,
        final float rowHeight,
        final int thumbIndex,
        final int columnIndex,
        final int columnX2
    ){
    	final String data = resolveDataForIndex(thumbIndex);
		final float size = thumbnailView.resolveRelativeToHeight(75, 29, this);
		final float tagHeight = thumbnailView.resolveRelativeToHeight (24, 8, this);
	    final float fontSize = thumbnailView.resolveRelativeFontSize(12, 4, this);
        // columnIndex and columnX2 are passed to resolveTask as the section and row indexes.
        final SPevoTasksThumbDataTaskInfo task = resolveTask(columnIndex, columnX2);
        if (task != null) {
    		float currY = rowY;
        	final float gap = thumbnailView.resolveRelativeToWidth(15, 4, this);
	    	final float columnXi = columnX + gap;
			final float availableWidth = columnWidth - (2 * gap);
			float currX = columnXi;
			final float iconSize = thumbnailView.resolveRelativeToHeight(24 , 14, this);
			final double percent = resolveTextPercentForData(data);
	    	// The header row is drawn only when the task has a schema name; the icon is added when
	    	// the key finds one, narrowing the room left for the name.
	    	if (!CPStringUtility.isNullOrEmpty(task.getSchemaName())) {
	    		final float titleHeight = thumbnailView.resolveRelativeToHeight(30, 18, this);
				final String schemaIconKey = task.getSchemaIconKey();
	    		final EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
				final PathIcon schemaIcon = manager.lookupIconByKey(schemaIconKey);
				float availableWidth2 = availableWidth;
				if (schemaIcon != null) {
					float gapi = thumbnailView.resolveRelativeToWidth(14, 3.38, this);
					final float rowHeightInp = titleHeight / 2;
					final float iconSizeInp = iconSize / 2;
					thumbnailView.drawIcon(context, schemaIcon, 0, currX, currY + (rowHeightInp - iconSizeInp), iconSize, iconSize, false, 0, 0);
					currX += iconSize + gapi;
					availableWidth2 = availableWidth - (iconSize + gapi);
				}
				thumbnailView.drawTextCenteredInContainer(
					context, currX, currY, availableWidth2, titleHeight, false, 
					true, 0, task.getSchemaName(), thumbnailView.getCurrentTheme().getDrawingRegularFont(),
					fontSize
				);
				currY += titleHeight;
				thumbnailView.drawLine(context, columnX, currY, columnX + columnWidth, currY, thumbnailView.getCurrentTheme().getDividerColor().getColor(), 1);
			}
			// Returns to the left padding after the header so that the title starts flush with the
			// card's content edge.
			currX = columnXi;
			// Draw the title
			currY += gap;
			// The title box is one card height tall starting below the header.
			thumbnailView.drawTextCenteredInContainer(
				context, currX, currY, availableWidth, rowHeight, false,
				false, 0, task.getName(), thumbnailView.getCurrentTheme().getDrawingRegularFont(),
				fontSize
			);
	    	String tagFieldKey = null;
	    	if (getCanShowStatus()) {
	    		tagFieldKey = SPEvoTaskStatusField.defaultFieldKey;
	    	} else {
	    		if (getCanShowPriority()) {
	    			tagFieldKey = SPEvoTaskPriorityField.defaultFieldKey;
	    		}
	    	}
	    	// The bottom row is measured up from the card's bottom edge, as in the small layout.
	    	currY = rowY + rowHeight;
	    	if (tagFieldKey != null) {
	    		currY -= tagHeight + gap;
		    	final SPEvoTasksThumbData thumbData = getThumbData();
		        drawTag(
	        		thumbnailView, context, columnXi, currY, 
	        		size, tagHeight, true, thumbData.resolveTitleForField(tagFieldKey, data),
	        		fontSize, thumbData.resolveColorForField(tagFieldKey, data)
		        );    		
	    	}
	    	{	
		    	// Draw fake text next to the tag.
				final float availableWidth2 = availableWidth - (iconSize + size + (2 * gap));
				currX = columnXi + (size + gap);
				thumbnailView.drawFakeTextCenteredInContainer(
					context, currX, currY, columnWidth, tagHeight, (float)(availableWidth2 * percent), 
					fontSize, false, true, 0
				);
				if (getCanShowAssignee()) {
		    		final PathIcon icon = resolveUserIconForData(data);
					final float iconSizeOffset = gap + iconSize;
					thumbnailView.drawIcon(context, icon, 0, columnX + (columnWidth - iconSizeOffset), rowY + (rowHeight - iconSizeOffset), iconSize, iconSize, false, 0, 0);    		
		    	}
		    }
		}
    }
	/**
	 * Calendars colour by the status field when no other field is chosen.
	 */
	public String getDefaultCalendarColorFieldId() {
		return SPEvoTaskStatusField.defaultFieldKey;
	}
	/**
	 * List thumbnails always use four columns, matching the cells drawListRowColumn handles.
	 */
	public int resolveNumberOfColumnsInList() {
		return 4;
	}
	/**
	 * Children of this document are tasks.
	 */
	public String getChildDocType() {
		return DocumentLink.documentTypeTask;
	}
	/**
	 * Supplies the names saved by saveTaskNamesForCalendar to the base class.
	 */
	protected ArrayList getNamesList() {
		return getTaskNames();
	}
	/**
	 * Looks up the task data for the index and maps it to a status item id.
	 */
	protected String resolveStatusForIndex(final int i) {
		final String data = resolveDataForIndex(i);
		return resolveStatusForData(data);
	}
	/**
	 * With a calendar color key, the index selects an item key of that field and returns its
	 * color; without one, the color comes from the status of the task at that index.
	 */
	protected CPThemeColor resolveColorForTimeLine (int i) { 
    	final String calendarColorKey = getCalendarColorkey();
    	if (calendarColorKey != null) {
        	final ArrayList<String> keys = getThumbData().fieldItemKeys(calendarColorKey);
        	if (keys != null) {
            	final ArrayList<CPThemeColor> colors = new ArrayList<CPThemeColor>();
            	// Indexes past the end wrap to the first key; with three keys, index 5 uses key 0.
            	i = i >= keys.size() ? 0 : i;
            	final String currKey = keys.get(i);
        		return getThumbData().resolveColorForField(calendarColorKey, currKey); 
        	}    		    		
    	}
		// Reached when there is no color key or the field has no item keys.
		final String data = resolveDataForIndex(i);
		return getThumbData().resolveColorForField(SPEvoTaskStatusField.defaultFieldKey, data); 
	}
    /**
     * Unloads through the base class only.
     */
    public void unload() {
    	super.unload();
    }
}
