/*
 * Shows a popup panel for editing a filter built from rule items arranged in groups, and either
 * applies the result to a document provider or saves it as a named quick-view filter. The static
 * show method resolves the provider, builds the view, loads a starting filter and opens the popup.
 * Every edit from a group cell changes the working filter's item list and passes through
 * refreshItems, which rebuilds the grid and the button states. The grid is not built until the
 * provider's schemas are loaded, and loadFilter runs again when they arrive. canPopupClose stops
 * the popup from closing while there are unapplied or incomplete edits unless a close has been
 * forced.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMAdvancedFilterSideBarView extends CPViewBase implements CPPopupViewDelegate, CPContentPopupDynamicSizingViewDelegate, CPPopupCloseDelegate
{    
	/**
	 * Receives the EMFilter built by applyFilter, after the provider has already been given that
	 * filter.
	 */
	ObjectBlock _callback;
	/**
	 * Controls the name box, the Save or Apply label, the provider's filter scope, the naming done
	 * on apply, and whether the provider is unregistered after the popup closes.
	 */
	boolean _isQuickFilter;
	
	/**
	 * The provider is looked up again from this key on every use, so a lookup can return null once
	 * the provider has been unregistered.
	 */
	String _providerKey;
	boolean _hasSingleGroup;
	/**
	 * Set by show before load runs, and used in preference to the provider's current filter.
	 */
	EMFilter _startingFilter;
	
	/**
	 * Working copy cloned in loadFilter; every edit changes this filter's item list.
	 */
	EMFilter _filter;
	/**
	 * Baseline clone that canApplyChanges compares against; null when the loaded filter had no
	 * items.
	 */
	EMFilter _originalFilter;
	/**
	 * One item list per group, in the same order as the filter's group ids, rebuilt by
	 * updateGridData.
	 */
	ArrayList _allItems;
	
	/**
	 * Maps each group id to its EMAdvancedFilterGroupCell so cells are reused across rebuilds;
	 * entries for groups that have disappeared are unloaded and removed.
	 */
	HashMap _groupCells;
	
	CPGridView _gridView;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	CPGridViewButtonFooterCell _addGroupCell;
	/**
	 * Shown in place of the grid when the filter has no groups; choosing from it starts a new rule
	 * through addRule.
	 */
	EMFilterDropDownCell _emptyStateFilterTypeCell;
	
	CPButtonAreaView _buttonArea;
    CPIconButton _applyButton;
    CPIconButton _clearButton;
    
    CPDialogTextBox _nameBox;
    CPViewBase _nameSep;
    /**
     * Thickness of the separator under the name box; set only in quick mode and 0 otherwise.
     */
    int _sepSize;
    
    private String _popupId;
    
    int _spacing;
    /**
     * Set just before a programmatic close so canPopupClose skips its unsaved-changes checks.
     */
    boolean _forceClosePopup;
    
    /**
     * Container height and width reported through contentPopupContainerSizeChanged; both are 0
     * until the first report.
     */
    int _ph;
    int _pw;
    
    /**
     * Gate for building the grid: until it is true, loadFilter stores the working copy but leaves
     * the grid unbuilt.
     */
    boolean _schemasLoaded;
    
    /**
     * Spinner, created only when the provider had no schema ids at construction time.
     */
    ProgressView _progress;
    
    private void hideProgress()
    {
    	if (_progress != null)
    	{
    		_progress.stop();
    		_progress.unload();
    		removeView(_progress);
    	}
    }
    
    /**
     * A rename on its own can enable Save, because canApplyChanges compares the filter name in
     * quick mode.
     */
    private void nameChanged()
    {
    	ensureButtonState();
    }
    
    /**
     * Runs on the schema request callback and returns early when the schemas are already loaded or
     * the provider is missing or not ready; otherwise it reloads the stored working filter so that
     * the grid gets built.
     */
    private void schemasReady()
    {
    	if (_schemasLoaded)
    	{
    		return;
    	}
    	
    	EMLinkedDocumentProvider p = getProvider();
        
        if (p == null || !p.getIsReady())
        {
        	return;
        }
        
        hideProgress();
        
        _schemasLoaded = true;
        
        // _filter is still null when load is waiting on an asynchronous document request, and
        // parentDocumentLoaded then does the loading.
        if (_filter != null)
        {
        	loadFilter(_filter);
        }
    }
    
    private void schemasFailedToLoad()
    {
    	
    }
    
	/**
	 * Private, so the view is created only through show, which has already checked that the
	 * provider resolves. Child views are added in order; the name box and separator exist only in
	 * quick mode. The constructor then sets the provider's filter scope and requests schemas when
	 * the provider has none yet.
	 */
	private EMAdvancedFilterSideBarView(String contextId, String providerKey, boolean isQuickFilter, ObjectBlock callback)
	{
		super(contextId);
		
		_isQuickFilter = isQuickFilter;
		_callback = callback;
		_providerKey = providerKey;
		_groupCells = new HashMap();
		
		boolean schemasLoaded = false;
		
		// _nameBox and _nameSep stay null outside quick mode, so every later use of them is
		// guarded by _isQuickFilter.
		if (isQuickFilter)
		{
			_nameBox = new CPDialogTextBox(contextId, false, CPTheme.itemGuideStyleMedium, "nameCell");
			_nameBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.name));
			_nameBox.registerTextChanged(new ExecutionBlock() {
				@Override
				public void invoke() {
					nameChanged();
				}
			});
			addView(_nameBox);
			
			_nameSep = new CPViewBase(getContextId());
			_nameSep.setBackgroundColor(getCurrentTheme().getDividerColor().getNative());
			addView(_nameSep);
			_sepSize = getCurrentTheme().getBorderWidth1();
		}
		
		_gridView = new CPGridView(getContextId());
		_gridView.rowSeparatorHeight = 0;
		_gridView.headerHeight = 0;
		_gridView.neverUseSideSpacing = false;
		// Hidden at first; updateGridData shows it once there are groups and the schemas are
		// loaded.
		_gridView.setIsHidden(true);
		_spacing = getCurrentTheme().getDisplayAreaPadding();
		addView(_gridView);
		
		_emptyStateFilterTypeCell = new EMFilterDropDownCell(getContextId(), EMFilterField.FIELD_TYPE, EMAdvancedFilterItemCell.getItemSizingGuide());
		// The handler receives the clicked cell, which addRule uses as the anchor for the field
		// picker.
		_emptyStateFilterTypeCell.addSelfReferenceClickHandler(new ObjectBlock() {
			@Override
			public void invoke(Object arg) {
				addRule((CPViewBase)arg);
			}
		});
		_emptyStateFilterTypeCell.setIsHidden(true);
		_emptyStateFilterTypeCell.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAFilter), true);
		addView(_emptyStateFilterTypeCell);
		
		CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition(getContextId());
		// Each row's data is a ready-made cell, laid out in a single column.
		colDef.setDataIsListOfCells(true);
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(colDef, 1);
		_dsh.rowHeightListener = new CPGridViewRowHeightBlock() {				
			@Override
			public int invoke(int row, int section) {
				return resolveHeightForRow(row, section);
			}
		};
		_gridView.setDataSource(_dsh);
		
		// Appended as the last grid row; clicking it starts a rule in a new group.
		_addGroupCell = new CPGridViewButtonFooterCell(getContextId(), 
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.ruleGroup), new ObjectBlock() {
			@Override
			public void invoke(Object arg) {
				addRule((CPViewBase)arg);
			}
		}, CPTheme.itemGuideStyleMedium, "arg");
		_addGroupCell.setHasSeparator(true);
		_addGroupCell.setAlwaysKeepCellLocked(true);
		_addGroupCell.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		
		_buttonArea = new CPButtonAreaView(getContextId());
		
        // The same quick-or-not split chooses the wording of the unsaved-changes question.
        String btnText = _isQuickFilter ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.save) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply);
        
        _applyButton = _buttonArea.addRightButton(null, btnText, new PointExecutionBlock() {
            @Override
            public void invoke(int screenX, int screenY) {
            	applyFilter();
            }
        }, CPIconButtonStyle.ACCENT);

        _clearButton = _buttonArea.addRightButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear), new PointExecutionBlock() {
            @Override
            public void invoke(int screenX, int screenY) {
            	clear();
            }
        }, CPIconButtonStyle.BORDERED);
		
        addView(_buttonArea);
        
        // With _filter still null, both checks return false, so Clear and Apply start out
        // disabled.
        ensureButtonState();
        
        EMLinkedDocumentProvider p = getProvider();
        
        if (_isQuickFilter)
        {
        	p.setFilterScope(EMFilterScope.QUICK_VIEW);
        }
        else
        {
        	p.setFilterScope(EMFilterScope.LOCAL);
        }

        ArrayList ids = p.getSchemaIds();
        
        // Schemas count as loaded when the provider already has at least one schema id; a null or
        // empty list starts the progress spinner and a request.
        if (ids != null && ids.size() > 0)
        {
        	schemasLoaded = true;
        }
        else
        {
        	schemasLoaded = false;
        }
        
        _schemasLoaded = schemasLoaded;
        
        if (!schemasLoaded)
        {
        	_progress = new ProgressView(getContextId(), true);
        	addView(_progress);
        	_progress.start();
        	
        	// The success callback ignores its boolean argument, and schemasReady checks the
        	// provider's readiness itself.
        	p.ensureSchemasRequested(null, new ExecutionBoolBlock() {
				@Override
				public void invoke(boolean arg) {
					schemasReady();
				}
        	}, new CloudErrorBlock() {					
				@Override
				public void invoke(CloudError arg) {
					schemasFailedToLoad();
				}
        	});
        }
	}
	
	/**
	 * Overload without an existing filter, so load falls back to the provider's own filter.
	 */
	public static String show(CPViewBase anchor, String providerKey, boolean isQuickFilter, CPPopupPosition forcedPosition, ObjectBlock callback)
	{
		return show(anchor, null, providerKey, isQuickFilter, forcedPosition, callback);
	}
	
	/**
	 * Returns the popup id, or null without creating a view when the provider key does not
	 * resolve. _startingFilter has to be assigned before load, which reads it. load runs before
	 * the popup has an id, so its invalidatePopupSize calls do nothing.
	 */
	public static String show(CPViewBase anchor, EMFilter existingFilter, String providerKey, boolean isQuickFilter, CPPopupPosition forcedPosition, ObjectBlock callback)
	{
		EMLinkedDocumentProvider p = EMLinkedDocumentProvider.resolveProvider(providerKey);
        
        if (p == null)
        {
        	return null;
        }
		
		EMAdvancedFilterSideBarView v = new EMAdvancedFilterSideBarView(anchor.getContextId(), providerKey, isQuickFilter, callback);
		v._startingFilter = existingFilter;
		v.load(p);

        String popupId = CPPopupManager.showContentPopup(anchor, anchor, v, -1, -1, forcedPosition, null, null);
        return popupId;
	}

    /**
     * Chooses the filter source in this order: the starting filter, the provider's filter, and
     * then in quick mode the user-state document. When no usable filter exists, an empty filter is
     * created and the empty-state picker is shown. If the user-state document is not cached, it is
     * requested and nothing is loaded yet.
     */
    private void load(EMLinkedDocumentProvider provider)
    {
    	EMFilter filter = _startingFilter != null ? _startingFilter : provider.getFilter();
        
        boolean shouldShowMainlist = false;
        
        if (filter == null)
        {
        	EMLinkedDocumentManager qvm = EMManager.managerForDocType(getContextId(), provider.getUserStateDocType());

            // Outside quick mode, or when no manager exists for the user-state document type, the
            // view starts from an empty filter.
            if (!_isQuickFilter || qvm == null)
            {
            	shouldShowMainlist = true;
            	filter = provider.createEmptyFilter();
            }
            else
            {
            	LinkedDocument qvi = qvm.resolveDocumentById(provider.getUserStateDocId());
            	
            	if (qvi == null)
            	{
            		// The key is captured so the callback looks up the provider again when it
            		// completes, because by then the provider may be gone.
            		final String key = provider.getKey();
            		qvm.requestDocument(provider.getUserStateDocId(), new ObjectBlock() {
						@Override
						public void invoke(Object arg) {
							parentDocumentLoaded(key, (LinkedDocument)arg);
						}
            		});
            	}
            	else if (qvi instanceof EMFilter)
            	{
                    filter = (EMFilter)qvi;
            	}
            	else
            	{
            		shouldShowMainlist = true;
            		filter = provider.createEmptyFilter();
            	}
            }
        }
        
        // filter is null only when the document request is still pending.
        if (filter != null)
        {
        	// In the empty-filter cases the spinner is hidden and the picker is shown straight
        	// away, whether or not schemas have arrived.
        	if (shouldShowMainlist)
            {
        		hideProgress();
        		
            	_emptyStateFilterTypeCell.setIsHidden(false);
            }
            
            provider.updateFilterWithSchemaIds(filter);
            loadFilter(filter);
        }
    }
    
    /**
     * Completes a pending user-state document request. A document that is not an EMFilter,
     * including null, is replaced by an empty filter. If the provider is no longer registered, the
     * popup is force-closed without animation.
     */
    private void parentDocumentLoaded(String providerKey, LinkedDocument doc)
    {
    	EMLinkedDocumentProvider p = EMLinkedDocumentProvider.resolveProvider(providerKey);
        
        if (p != null)
        {
        	EMFilter f;
        	
        	if (doc instanceof EMFilter)
        	{
                f = (EMFilter)doc;
            }
            else
            {
            	f = p.createEmptyFilter();
            }
        	
        	p.updateFilterWithSchemaIds(f);
            loadFilter(f);
            
            return;
        }
        
        // Set first so that canPopupClose lets this close go through.
        _forceClosePopup = true;
        closePopup(false);
    }
    
    /**
     * Clear is enabled whenever there are items. In quick mode Save also needs at least one item:
     * for example, renaming a filter that has zero items makes canApplyChanges true, but Save
     * stays disabled.
     */
    private void ensureButtonState()
    {
    	getProvider();
    	boolean hasDataToClear = getHasDataToClear();
        boolean canApply = canApplyChanges();
        
        if (hasDataToClear)
        {
        	_clearButton.enable();
        }
        else
        {
        	_clearButton.disable();
        	
        	if (_isQuickFilter)
        	{
        		canApply = false;
        	}
        }
        
        if (canApply)
        {
        	_applyButton.enable();
        }
        else
        {
        	_applyButton.disable();
        }
    }
    
	/**
	 * True when the working filter has one or more items, whether or not their values are filled
	 * in.
	 */
	public boolean getHasDataToClear() 
	{
		return _filter != null && _filter.getItems().size() > 0;
	}
	
	/**
	 * Requires every item to have a value unless its operator is NotSet or IsSet, which take none.
	 * An empty item list passes; a null filter fails.
	 */
	private boolean isSafeToApply()
    {
        if (_filter == null)
        {
        	return false;
        }
        
        ArrayList items = _filter.getItems();
        
        for (int i = 0; i < items.size(); i++)
        {
        	EMFilterItemBase item = (EMFilterItemBase)items.get(i);
        	
        	boolean isNoValueOperator = CPStringUtility.areStringsEqual(item.getOperator(), EMFilter.filterOperator_NotSet) || CPStringUtility.areStringsEqual(item.getOperator(), EMFilter.filterOperator_IsSet);
            
            if (!item.getHasValue() && !isNoValueOperator)
            {
                return false;
            }
        }
        
        return true;
    }
    
	/**
	 * Checks in order: unsafe items give false; in quick mode a changed name gives true; with no
	 * baseline, any items give true; a different item count gives true; otherwise the serialized
	 * strings are compared. For example, 2 baseline items against 3 working items returns true
	 * without serializing. Names are compared after trimming, so a box holding "A " matches a name
	 * of "A".
	 */
	public boolean canApplyChanges()
    {
        if (_filter != null)
        {
            ArrayList items = _filter.getItems();
            
            if (!isSafeToApply())
            {
                return false;
            }
            
            if (_isQuickFilter)
            {
            	if (!CPStringUtility.areStringsEqual(_filter.getName(), resolveName()))
            	{
            		return true;
            	}
            }
            
            if (_originalFilter == null)
            {
            	return items.size() > 0;
            }
            
            if (_originalFilter.getItems().size() != items.size())
            {
            	return true;
            }
            
            return !CPStringUtility.areStringsEqual(_originalFilter.convertToString(), _filter.convertToString());
        }
        
        return false;
    }

	/**
	 * Unless a close has been forced, this blocks closing when Apply is enabled (and offers to
	 * apply or save) or when some items lack values (and offers to keep editing). The question's
	 * discard action force-closes the popup.
	 */
	@Override
	public boolean canPopupClose(String popupId) 
	{
		if (!_forceClosePopup)
		{
			// An enabled Apply button here means there are valid changes not yet applied.
			if (!_applyButton.isDisabled())
			{
				foundUnsavedChanages(true);
                return false;
			}
			
			if (!isSafeToApply())
            {
				foundUnsavedChanages(false);
                return false;
            }
		}
		
		return true;
	}

	private EMLinkedDocumentProvider getProvider()
    {
        return EMLinkedDocumentProvider.resolveProvider(_providerKey);
    }
	
	/**
	 * Does nothing before the popup id is set, for example while load is running inside show.
	 */
	protected void invalidatePopupSize(boolean animated)
    {
        if (getPopupId() != null)
        {
        	markSizeDirty();
            // The manager for this id is cast to CPLocalPopupManager.
            CPLocalPopupManager pm = (CPLocalPopupManager)CPPopupManager.manager(getContextId()).getPopupManagerById(getPopupId());
            
            if (pm != null)
            {
                if (animated)
                {
                	pm.animateInvalidateBounds();
                }
                else
                {
                	pm.invalidateBounds();
                }
            }
        }
    }

	/**
	 * Stored so that closePopup and invalidatePopupSize can address this popup.
	 */
	@Override
	public String setPopupId(String value) 
	{
		_popupId = value;
		return value;
	}

	@Override
	public String getPopupId() 
	{
		return _popupId;
	}

	/**
	 * Rows 0 to n-1 map to the filter's group ids in the order updateGridData used for its cells,
	 * and any later row is the footer. With 2 groups, rows 0 and 1 are group cells and row 2 is
	 * the footer. Heights are measured at the container width _pw.
	 */
	private int resolveHeightForRow(int row, int section)
	{
		if (_filter != null)
		{
			ArrayList groupIds = _filter.getGroupIds();
			
			if (row < groupIds.size())
			{
				String groupId = (String)groupIds.get(row);
				
				EMAdvancedFilterGroupCell cell = (EMAdvancedFilterGroupCell)_groupCells.get(groupId);
				return cell.calculateHeightForWidth(_pw);
			}
		}
		
		return _addGroupCell.getCalculatedHeight();
	}
	
	/**
	 * Lays out from top to bottom: name box and separator in quick mode, then either the
	 * empty-state cell or the grid. The spinner is centred in the area above the buttons, and the
	 * button area is pinned to the bottom.
	 */
	@Override
	public void sizeChanged(int w, int h) 
	{
		super.sizeChanged(w, h);
		
		int buttonHeight = _buttonArea.getCalculatedHeight(w);
		// The grid area is everything above the buttons; for example, h 500 with buttons 60 gives
		// 440.
		int originalGridHeight = h - buttonHeight;
		int y = 0;
		
		if (_isQuickFilter)
		{
			int nameHeight = _nameBox.getSizingGuide().getHeight();
			
			// The name box width is capped at 260 density-scaled units.
			measureView(_nameBox, _spacing, _spacing, Math.min(w - _spacing * 2, NativeUIUtility.utility().densify(260)), nameHeight, 1);
			// With spacing 16 and name height 40, y becomes 72 and then grows by the separator
			// thickness.
			y = _spacing + nameHeight + _spacing;
			
			measureView(_nameSep, _spacing, y, w - _spacing * 2, _sepSize, 1);
			y += _sepSize;
		}
		
		if (!_emptyStateFilterTypeCell.getIsHidden())
		{
			int itemSpacing = _spacing;
	    	int fieldTypeHeight = _emptyStateFilterTypeCell.getSizingGuide().getHeight();
	    	int itemWidth = EMAdvancedFilterItemCell.resolveMainItemWidth(getContextId(), w - itemSpacing * 2);
	    	int itemPadding = EMAdvancedFilterItemCell.itemEdgePadding(getContextId());
	    	
	    	measureView(_emptyStateFilterTypeCell, itemPadding, y + itemSpacing, itemWidth, fieldTypeHeight, 1);
		}
		else
		{
			// Several groups get a top inset and column spacing, while a single group sits flush;
			// getCalculatedHeight adds column spacing under the same rule.
			if (!_hasSingleGroup)
			{
				y += _spacing;
				_gridView.columnSpacing = _spacing;
			}
			else
			{
				_gridView.columnSpacing = 0;
			}
			
			measureView(_gridView, 0, y, w, originalGridHeight - y, 1);
		}
		
		if (_progress != null)
		{
			int mediumHitSize = getCurrentTheme().getMediumHitSize();
			// Centred horizontally and centred vertically between y and the top of the button
			// area.
			measureView(_progress, (w / 2) - (mediumHitSize / 2), y + (originalGridHeight - y) / 2 - (mediumHitSize / 2), mediumHitSize, mediumHitSize, 1);
		}
		
		measureView(_buttonArea, 0, originalGridHeight, w, buttonHeight, 1);
	}
	
	/**
	 * Reads _nameBox, so it is valid only in quick mode; both callers check _isQuickFilter first.
	 */
	private String resolveName()
	{
		String nameStr = _nameBox.getText();
		
		if (nameStr != null)
		{
			nameStr = NativeStringUtility.trim(nameStr);
		}
		
		return nameStr;
	}
	
	/**
	 * Empties the items through refreshItems but keeps the baseline. Clearing a loaded 3-item
	 * filter therefore enables Apply, because the item count differs, except in quick mode, where
	 * having no items disables Save.
	 */
	public void clear()
    {
        if (_filter != null)
        {
        	refreshItems(new ArrayList());
        	invalidatePopupSize(true);
        }
    }
	
	/**
	 * Builds a fresh filter from the provider rather than handing out the working copy, and copies
	 * only complete items into it through save.
	 */
	private void applyFilter()
	{
		EMLinkedDocumentProvider p = getProvider();
		EMFilter filter = p.createEmptyFilter();
		
		save(filter);
		
		// In quick mode a blank name becomes the localized base word plus the first counter not
		// already used by a sibling document of the parent workspace. If the base is B and "B 1"
		// and "B 2" exist, the name is "B 3".
		if (_isQuickFilter)
		{
			String nameStr = resolveName();
			
			if (CPStringUtility.isNullOrEmpty(nameStr))
			{
				nameStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter);
				EMWorkspaceBase ws = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(getContextId(), p.getParentDocumentId());
				
				if (ws != null)
				{
					String docType = ws.getDocType();
					docType = filter.getDocType();
					EMLinkedDocumentManager qvm = EMManager.managerForDocType(getContextId(), docType);
					
					if (qvm != null)
					{
						ArrayList ids = qvm.getCollectionIdsForParentDocument(ws);
						
						// Used as a set of existing names; the values are ignored.
						HashMap usedNames = new HashMap();
						
						for (int i = 0; i < ids.size(); i++)
						{
							LinkedDocument doc = qvm.getDocumentOrInfo((String)ids.get(i));
							
							if (doc != null)
							{
								usedNames.put(doc.getName(), "");
							}
						}
						
						int ct = 1;
						
						// The loop ends because usedNames is finite. The counter starts at 1, so a
						// generated name always carries a numeric suffix.
						while (true)
						{
							String testName = nameStr + " " + ct;
							
							if (!NativeDictionaryUtility.containsKey(usedNames, testName))
							{
								nameStr = testName;
								break;
							}
							
							ct++;
						}
					}
				}
				
				if (CPStringUtility.isNullOrEmpty(nameStr))
				{
					nameStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter);
				}
			}
			
			filter.setName(nameStr);
		}
		
		// The provider is updated before the callback runs, so the callback sees the new filter in
		// place.
		p.setFilter(filter);
		
		if (_callback != null)
		{
			_callback.invoke(filter);
		}
		
		// Disabling Apply first lets canPopupClose pass its unsaved-changes check before the
		// animated close.
		_applyButton.disable();
		closePopup(true);
	}
	
	private void closePopup(boolean animated)
	{
		CPPopupManager pm = CPPopupManager.manager(getContextId());
		pm.closePopup(getPopupId(), animated);
	}
	
    /**
     * Copies into the given filter only the items that pass the same completeness rule as
     * isSafeToApply, and drops the rest. The item objects are added as they are, not cloned. Does
     * nothing when there is no working filter.
     */
    public void save(EMFilter filter)
    {
        if (_filter != null)
        {
        	ArrayList items = new ArrayList();
                        
            for (int i = 0; i < _filter.getItems().size(); i++)
            {
            	EMFilterItemBase item = (EMFilterItemBase)_filter.getItems().get(i);
            	
            	boolean isNoValueOperator = CPStringUtility.areStringsEqual(item.getOperator(), EMFilter.filterOperator_NotSet) || CPStringUtility.areStringsEqual(item.getOperator(), EMFilter.filterOperator_IsSet);
            	
            	if (!item.getHasValue() && !isNoValueOperator)
            	{
            		continue;
            	}
            	
            	items.add(item);
            }
            
        	filter.updateItems(items);
        }
    }
    
    /**
     * Rebuilds the rows from the filter's groups in order, reusing cached cells by group id and
     * wiring up new ones, then appends the footer. It switches between the grid and the
     * empty-state cell, unloads cells for stale groups, flags the single-group case, pushes the
     * rows and relays out when grid visibility changed.
     */
    public void updateGridData()
    {
    	_gridView.getEngine().resetLockedCells();
    	_allItems = new ArrayList();
    	
        ArrayList cellsToAdd = null;
        // Starts with every cached id; each id seen in this pass is removed, so the ones left over
        // belong to groups that no longer exist.
        ArrayList keysLeft = NativeDictionaryUtility.getKeys(_groupCells);
        
        if (_filter != null)
        {
            ArrayList groupIds = _filter.getGroupIds();
            cellsToAdd = new ArrayList();
            
            for (int i = 0; i < groupIds.size(); i++)
            {
                String id = (String)groupIds.get(i);
                
                ArrayList items = _filter.resolveItemsByGroup(id);
                _allItems.add(items);
                
                EMAdvancedFilterGroupCell cell = null;
                
                if (NativeDictionaryUtility.containsKey(_groupCells, id))
                {
                	cell = (EMAdvancedFilterGroupCell)_groupCells.get(id);
                }
                else
                {
                    cell = new EMAdvancedFilterGroupCell(getContextId(), id, _providerKey);
                    cell.setAddFieldToGroupBlock(new DoubleStringBlock() {
						@Override
						public void invoke(String val1, String val2) {
							createAndAddItemToGroup(val1, val2);
						}
                    });
                    cell.setItemUpdatedBlock(new ObjectBlock() {
						@Override
						public void invoke(Object arg) {
							itemUpdated((EMFilterItemBase)arg);
						}	
                    });
                    cell.setItemRemovedBlock(new ObjectBlock() {
						@Override
						public void invoke(Object arg) {
							itemRemoved((EMFilterItemBase)arg);
						}
                    });
                    cell.setReplaceItemBlock(new DoubleStringBlock() {
						@Override
						public void invoke(String val1, String val2) {
							replaceItem(val1, val2);
						}
					});
                    
                    _groupCells.put(id, cell);
                }
                
                // Reset on every pass; markAsOnlyGroup is applied again below when only one group
                // remains.
                cell.markAsNotOnlyGroup();
                
                keysLeft.remove(id);
                cell.setIsFirstGroup(i == 0);
                cell.setData(items);
                cellsToAdd.add(cell);
            }
        }
        
        boolean isHidden = _gridView.getIsHidden();
        
        if (cellsToAdd != null && cellsToAdd.size() > 0)
        {
        	// The footer is detached from any earlier parent before being added again as the last
        	// row.
        	cleanupCellForReuse(_addGroupCell);
            cellsToAdd.add(_addGroupCell);
            // Even with groups present, the grid stays hidden until the schemas are loaded.
            _gridView.setIsHidden(!_schemasLoaded);
            _emptyStateFilterTypeCell.setIsHidden(true);
        }
        else
        {
        	_gridView.setIsHidden(true);
            _emptyStateFilterTypeCell.setIsHidden(!_schemasLoaded);
        }
        
        for (int i = 0; i < keysLeft.size(); i++)
        {
            String key = (String)keysLeft.get(i);
            cleanupCellForReuse((EMAdvancedFilterGroupCell)_groupCells.get(key));
            ((EMAdvancedFilterGroupCell)_groupCells.get(key)).unload();
            NativeDictionaryUtility.removeValue(_groupCells, key);
        }
        
        // Counted after stale entries are removed, so this equals the number of groups in this
        // pass, and cellsToAdd then holds that group's cell at index 0.
        if (_groupCells.size() == 1)
        {
        	_hasSingleGroup = true;
            ((EMAdvancedFilterGroupCell)cellsToAdd.get(0)).markAsOnlyGroup();
        }
        else
        {
        	_hasSingleGroup = false;
        }
        
        _dsh.setData(cellsToAdd);
        _gridView.updateData(true);
        
        // A change in visibility switches sizeChanged between its grid branch and its empty-state
        // branch, so layout must run again.
        if (_gridView.getIsHidden() != isHidden)
        {
        	triggerSizeChanged();
        }
    }
    
    /**
     * Clears the cell's path and detaches it from its parent so it can be placed again.
     */
    private void cleanupCellForReuse(CPGridViewCellBase cell)
    {
        cell.path = null;
        
        CPViewBase parent = (CPViewBase)cell.getParent();
        if (parent != null)
        {
        	parent.removeView(cell);
        }
    }
    
    /**
     * The item has already been changed in place; updating with the same list lets the grid and
     * buttons catch up.
     */
    private void itemUpdated(EMFilterItemBase item)
    {
        ArrayList items = _filter.getItems();
        refreshItems(items);
    }
    
    /**
     * Finds the item with the given temp id and replaces it, at the same index and in the same
     * group, with a new item of the new field type. Nothing happens when the id is not found or no
     * item can be created.
     */
    private void replaceItem(String tempId, String newFieldType)
    {
        int pos = -1;
        String groupId = null;
        
        for (int i = 0; i < _filter.getItems().size(); i++)
        {
        	EMFilterItemBase item = (EMFilterItemBase)_filter.getItems().get(i);
        	
        	if (CPStringUtility.areStringsEqual(item.getTempId(), tempId))
        	{
        		groupId = item.getGroupId();
        		pos = i;
        	}
        	else if (pos != -1)
        	{
        		break;
        	}
        }
        
        if (pos != -1)
        {
        	EMFilterItemBase newFilter = resolveItemForFieldType(newFieldType, null);
        	
        	if (newFilter != null)
        	{
        		newFilter.setGroupId(groupId);
        		ArrayList items = _filter.getItems();
        		items.remove(pos);
        		items.add(pos, newFilter);
        		
        		refreshItems(items);
        	}
        }
    }
    
    /**
     * Returns null when the provider or its filter provider is missing, or when the filter
     * provider returns null; a null serialized value asks for a fresh item.
     */
    private EMFilterItemBase resolveItemForFieldType(String fieldType, CPJSONObject serialized)
    {
    	EMFilterItemBase nuItem = null;
    	EMLinkedDocumentProvider p = getProvider();
    	
    	if (p != null)
    	{
    		EMDocumentFieldFiltersProvider filterProvider = p.getFilterProvider();
    		
    		if (filterProvider != null)
    		{
    			nuItem = filterProvider.createFilterItem(fieldType, serialized);
    		}
    	}
    	
    	return nuItem;
    }
    
    /**
     * Inserts the new item right after the last item in its group's run, or at the end when the
     * group is new. With groups [A, A, B], adding to A finds pos 1 and inserts at index 2, giving
     * [A, A, new, B].
     */
    private void createAndAddItemToGroup(String fieldType, String groupId)
    {
    	EMFilterItemBase nuItem = resolveItemForFieldType(fieldType, null);
        
        if (nuItem != null)
        {
            nuItem.setGroupId(groupId);
            
            ArrayList items = _filter.getItems();
            int pos = -1;
            
            for (int i = 0; i < _filter.getItems().size(); i++)
            {
            	EMFilterItemBase item = (EMFilterItemBase)_filter.getItems().get(i);
            	
            	if (CPStringUtility.areStringsEqual(item.getGroupId(), groupId))
            	{
            		pos = i;
            	}
            	else if (pos != -1)
            	{
            		break;
            	}
            }
            
            if (pos != -1)
            {
            	items.add(pos + 1, nuItem);
            }
            else
            {
            	items.add(nuItem);
            }
            
            refreshItems(items);
            invalidatePopupSize(true);
        }
    }
    
    /**
     * Lets the user choose a field type, through the field picker when the provider supports it or
     * otherwise through a list shown below the anchor; either choice goes to
     * fieldSelectedForNewRule.
     */
    private void addRule(CPViewBase anchor)
    {
    	EMLinkedDocumentProvider p = getProvider();
		
		if (p != null)
		{
			if (p.getSupportsFilterableFieldPicker())
			{
				EMFieldPicker.showPickerForFilter(anchor, _providerKey, null, new StringBlock() {
					@Override
					public void invoke(String arg) {
						fieldSelectedForNewRule(arg);
					}
				});
			}
			else
			{
				ArrayList fieldTypes = EMFilterItemBase.getFieldTypeList(getContextId(), _providerKey, new CancellableObjectBlock() {
					@Override
					public boolean invoke(Object arg) {
						fieldSelectedForNewRule((String)arg);
						return true;
					}
				});
	            
	            CPPopupManager.showList(anchor, anchor, fieldTypes, CPPopupPosition.BELOW, null, null);
			}
		}
    }
    
    /**
     * A fresh UID as the group id puts each rule started from the footer or the empty-state cell
     * into a new group of its own.
     */
    private void fieldSelectedForNewRule(String fieldType)
    {
    	createAndAddItemToGroup(fieldType, NativeStringUtility.generateUID());
    }

    /**
     * Removes the item from the working list; if its group becomes empty, updateGridData drops
     * that group's cell.
     */
    private void itemRemoved(EMFilterItemBase item)
    {
        ArrayList items = _filter.getItems();
        items.remove(item);
        refreshItems(items);
        invalidatePopupSize(true);
    }
    
    /**
     * Every edit passes through here. Items are updated before the grid, because the grid reads
     * groups from the filter, and before the buttons, which read the items.
     */
    private void refreshItems(ArrayList items)
    {
        _filter.updateItems(items);
        updateGridData();
        ensureButtonState();
    }
    
    /**
     * Clones the given filter twice, once as the working copy and once as the baseline, leaving
     * the argument untouched. The baseline is null for an empty filter, so any added item counts
     * as a change. The name box is filled at once, but the grid is built only when schemas are
     * loaded; otherwise schemasReady calls this again.
     */
    public void loadFilter(EMFilter filter)
    {
        EMLinkedDocumentProvider p = getProvider();
        if (p != null)
        {
        	p.updateFilterWithSchemaIds(filter);
        	_filter = (EMFilter)filter.cloneObject(false);
        	
        	if (filter.getItems().size() == 0)
        	{
        		_originalFilter = null;
        	}
        	else
        	{
        		_originalFilter = (EMFilter)filter.cloneObject(false);
        		p.updateFilterWithSchemaIds(_originalFilter);
        	}
            
            if (_isQuickFilter)
            {
                _nameBox.setText(filter.getName());
            }
            
            if (_schemasLoaded)
            {
            	p.updateFilterWithSchemaIds(_filter);
            	
            	updateGridData();
                ensureButtonState();
                invalidatePopupSize(true);
            }
        }
    }
    
	/**
	 * Releases the grid and the spinner and drops the working filter, after which the button
	 * checks see null.
	 */
	@Override
	public void unload() 
	{
		super.unload();
		
		_gridView.unload();
		_filter = null;
		
		if (_progress != null)
		{
			_progress.unload();
		}
	}
	
	@Override
	public int getCalculatedWidth() 
	{
		return getCurrentTheme().getSmallMediumDialogWidth();
	}
	
	/**
	 * In a small area the popup takes the full container height. Otherwise it adds up the buttons,
	 * the quick-mode header, and either the empty cell plus two spacings or every row plus
	 * spacing. For example, buttons 60, spacing 16, name 40, separator 1 and an empty cell 44 give
	 * 60+48+40+1+44+32 = 225.
	 */
	@Override
	public int getCalculatedHeight() 
	{
		if (getCurrentTheme().isSmallArea(_pw))
		{
			return _ph;
		}
		
		ArrayList data = _dsh.getData();
		// Rows are measured at the smaller of the dialog width and the container width.
		int w = Math.min(getCalculatedWidth(), _pw);
		int height = _buttonArea.getCalculatedHeight(w);
		
		if (_isQuickFilter)
		{
			height += _spacing * 3;
			height += _nameBox.getSizingGuide().getHeight();
			height += _sepSize;
		}
		
		if (data == null || data.size() == 0)
		{
			height += _emptyStateFilterTypeCell.getSizingGuide().getHeight();
			height += _spacing * 2;
			return height;
		}
		
		for (int i = 0; i < data.size(); i++)
		{
			CPGridViewCellBase cell = (CPGridViewCellBase)data.get(i);
			
			int h = cell.calculateHeightForWidth(w);
			
			// A row reporting 0 falls back to the grid's default row height.
			if (h == 0)
			{
				h = _gridView.rowHeight;
			}
			
			height += h;
		}
		int sw = _hasSingleGroup ? 0 : _gridView.columnSpacing;
		height += sw;
		
		return height;
	}

	/**
	 * In a small area the popup is positioned as a menu; otherwise no position is forced.
	 */
	@Override
	public CPPopupPosition getForcedPopupPosition() 
	{
		if (getCurrentTheme().isSmallArea(_pw))
		{
			return CPPopupPosition.MENU;
		}
		
		return CPPopupPosition.NONE;
	}

	@Override
	public boolean canContentPopupBeFullScreen() 
	{
		return false;
	}

	/**
	 * Stored for the height, position and row-height calculations.
	 */
	@Override
	public void contentPopupContainerSizeChanged(int width, int height) 
	{
		_pw = width;
		_ph = height;
	}

	@Override
	public void popupFinishedShowing() 
	{
		
	}

	@Override
	public void popupClosing() 
	{
		
	}

	/**
	 * In quick mode, after closing, the provider is unregistered when its view info allows it, and
	 * later lookups of this key may then return null.
	 */
	@Override
	public void cleanupAfterPopupCloses() 
	{
		if (_isQuickFilter)
		{
			EMLinkedDocumentProvider p = EMLinkedDocumentProvider.resolveProvider(_providerKey);
			
			if (p != null && p.getViewInfo().canUnregisterProviderOnPopupClose)
			{
				EMLinkedDocumentProvider.unregister(_providerKey);
			}
		}
	}
	
	/**
	 * Used as the discard action of the unsaved-changes question.
	 */
	private void finishClosing()
	{
		_forceClosePopup = true;
		closePopup(true);
	}
	
	/**
	 * When saveable, OK runs applyFilter and is labelled Save in quick mode or Apply otherwise.
	 * When not saveable, OK keeps the popup open for further editing. Discard always force-closes
	 * the popup with animation and drops the edits.
	 */
	private void foundUnsavedChanages(boolean saveable)
	{
		String title;
		String message;
		String ok;
		ObjectBlock onOK;
		
		if (saveable)
		{
			if (_isQuickFilter)
			{
				title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedTaskChangesTitle);
				message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangesQuestion);
				ok = NativeEMLocalizeUtil.localize(EMLocalizationKeys.save);
			}
			else
			{
				title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.applyChangesQuestion);
				message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.applyChangesStatement);
				ok = NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply);
			}
			
			onOK = new ObjectBlock() {
				@Override
				public void invoke(Object arg) {
					applyFilter();
				}
			};
		}
		else
		{
			title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.foundUnappliedChanges);
			message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueEditingFilterQuestion);
			ok = NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit);
			onOK = new ObjectBlock() {
				@Override
				public void invoke(Object arg) {
					
				}
			};
		}
		
		CPPopupManager.ask(this, title, message, ok, NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard), getCurrentTheme().getAccentColor().getNative(), null, onOK, new ObjectBlock() {
			@Override
			public void invoke(Object arg) {
				finishClosing();
			}
		}, new ObjectBlock() {
			@Override
			public void invoke(Object arg) {
				
			}
		});
	}
}
