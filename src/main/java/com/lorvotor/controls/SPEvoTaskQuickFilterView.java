/*
 * Builds a modal popup that edits a task filter and passes the result to a caller-supplied block.
 * With no filter given, a new filter is shared by a tabbed view holding a basic and an advanced
 * editor. With an existing filter, a single editor is chosen by whether the filter is basic. That
 * editor is built at once when the filter has no identifier, or else after the filter manager
 * delivers the full filter through taskFilterReceived. Every editor reports changes to
 * selectedTabChanged, which keeps the clear and apply buttons in step with the editor now shown.
 */
package com.lorvotor.controls;

public class SPEvoTaskQuickFilterView
        extends CPViewBase
        implements CPPopupViewDelegate, EMTaskFilterDelegate
{
	/**
	 * Non-null only while a single basic editor is shown; getSelectedView and sizeChanged use it
	 * ahead of _tabbedView.
	 */
	EMFilterViewBase _filterView;
	private String _popupId;

	String _suggestedTeamId;
	String _suggestedTaskGroupId;

	boolean _isNewFilter;

	/**
	 * Set only when the constructor creates the filter itself, in which case _filter refers to the
	 * same object.
	 */
	SPEvoTaskFilter _strongRefFilter;
	SPEvoTaskFilter _filter;

	ObjectBlock _filterUpdatedBlock;

	CPButtonAreaView _buttonArea;
	CPViewBase _clearButton;
	CPViewBase _applyButton;

	CPTabbedView _tabbedView;

	/**
	 * Records that _buttonArea is already a child, so ensureFilterView adds it at most once.
	 */
	boolean _buttonAreaViewAdded;

	String _filterId;
	String _regId;

	public SPEvoTaskQuickFilterView(String teamId, String taskGroupId, SPEvoTaskFilter filter, ObjectBlock filterUpdatedBlock)
	{
		_suggestedTeamId = teamId;
		_suggestedTaskGroupId = taskGroupId;

		// When the suggested team equals the user file identifier, the task group is replaced by
		// the assign-to id converted from that identifier.
		if (CPStringUtility.areStringsEqual(_suggestedTeamId, EMUserFileManager.getUserFile().getIdentifier()))
		{
			_suggestedTaskGroupId = EMTaskGroupManager.convertMemberIdToAssignToId(EMUserFileManager.getUserFile().getIdentifier());
		}

		_isNewFilter = false;

		if (filter == null)
		{
			_isNewFilter = true;

			_strongRefFilter = new SPEvoTaskFilter();
			_filter = _strongRefFilter;
		}
		else
		{
			_filter = filter;
		}

		_filterUpdatedBlock = filterUpdatedBlock;

		_buttonArea = new CPButtonAreaView();
		_clearButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear), new PointExecutionBlock()
		{
			@Override
			public void invoke(int arg1, int arg2)
			{
				clear();
			}
		}, CPIconButtonStyle.BORDERED);
		// Both buttons start disabled until selectedTabChanged evaluates an editor.
		_clearButton.disable();

		_applyButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply), new PointExecutionBlock()
		{
			@Override
			public void invoke(int arg1, int arg2)
			{
				apply();
			}
		}, CPIconButtonStyle.ACCENT);
		_applyButton.disable();

		ExecutionBlock selectedTabChangedBlock = new ExecutionBlock()
        {
			@Override
			public void invoke()
			{
				selectedTabChanged();
			}
        };

		if (_isNewFilter)
		{
			_tabbedView = new CPTabbedView();

			// Re-evaluates the buttons for the newly shown tab, since each editor has its own
			// dirty and save state.
			_tabbedView.addTabNavigatedHandler(new IntBlock()
			{
				@Override
				public void invoke(int tabIndex)
				{
					selectedTabChanged();
				}
			});

			addView(_tabbedView);

			_tabbedView.ignoreShadow = true;

			SPEvoBasicTaskFilterView basicView = new SPEvoBasicTaskFilterView(teamId);
			basicView.updateFilter(_filter);
			basicView.registerUpdateButtonStateBlock(selectedTabChangedBlock);
			_tabbedView.addItem(basicView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.basic));

			// A non-null taskGroupId switches the advanced editor to LOCAL scope; otherwise it
			// uses QUICK_VIEW.
			EMFilterScope filterScope = EMFilterScope.QUICK_VIEW;
			if (taskGroupId != null)
			{
				filterScope = EMFilterScope.LOCAL;
			}

			EMAdvancedFilterView advanced = new EMAdvancedFilterView(teamId, DocumentLink.documentTypeTask, filterScope);
			advanced.updateFilter(_filter);
			advanced.registerUpdateButtonStateBlock(selectedTabChangedBlock);
			_tabbedView.addItem(advanced, NativeEMLocalizeUtil.localize(EMLocalizationKeys.advanced));
			// Index 1 is the advanced tab, the second item added.
			_tabbedView.setButtonsForTab(1, advanced.getNavBarButtons());

			_tabbedView.setSeparatorSize(0);

			addView(_buttonArea);
			_buttonAreaViewAdded = true;
		}
		else
		{
			_filter.resetItemsByGroup();

			// A filter without an identifier is edited as is; one with an identifier is first
			// fetched, with progress shown until taskFilterReceived arrives.
			if (_filter.getIdentifier() == null)
			{
				ensureFilterView();
			}
			else
			{
				// Wait for the full filter to arrive before building the view
				ProgressHelper.showProgress(this);
				_filterId = _filter.getIdentifier();
				_regId = SPEVoTaskFilterManager.registerForNotifications(_filterId, this);

				if (_filterView != null)
				{
					unregister();
				}
			}
		}
	}

	/**
	 * Builds the single editor for an existing filter. A basic filter gets a basic view added
	 * directly. An advanced filter gets an advanced view placed in a one-tab tabbed view with its
	 * header hidden, so the nav-bar buttons still show. In that case _filterView is reset to null,
	 * so getSelectedView and sizeChanged fall through to the tabbed view. The method ends by
	 * syncing the button states.
	 */
	private void ensureFilterView()
	{
		EMAdvancedFilterView advanced = null;

		if (_filter.getIsBasicFilter())
		{
			_filterView = new SPEvoBasicTaskFilterView(_suggestedTeamId);
		}
		else
		{
			EMFilterScope filterScope = EMFilterScope.QUICK_VIEW;
			if (_suggestedTaskGroupId != null)
			{
				filterScope = EMFilterScope.LOCAL;
			}

			_filterView = advanced = new EMAdvancedFilterView(_suggestedTeamId, DocumentLink.documentTypeTask, filterScope);
		}

		_filterView.updateFilter(_filter);

		_filterView.registerUpdateButtonStateBlock(new ExecutionBlock()
        {
			@Override
			public void invoke()
			{
				selectedTabChanged();
			}
        });

		if (advanced == null)
		{
			addView(_filterView);
		}

		if (!_buttonAreaViewAdded)
		{
			addView(_buttonArea);
			_buttonAreaViewAdded = true;
		}

		if (advanced != null)
		{
			_filterView = null;

			_tabbedView = new CPTabbedView();
			_tabbedView.ignoreShadow = true;
			addView(_tabbedView);

			_tabbedView.addItem(advanced, NativeEMLocalizeUtil.localize(EMLocalizationKeys.advanced));
			_tabbedView.getHeader().setIsHidden(true);
			_tabbedView.setButtonsForTab(0, advanced.getNavBarButtons());
		}

		selectedTabChanged();
	}

	private void unregister()
    {
		if (_regId != null)
		{
			SPEVoTaskFilterManager.unregisterNotifications(_regId, _filterId);
			_regId = null;
		}
    }

	/**
	 * Returns _filterView when set, else the tabbed view's current page. While an existing filter
	 * is still being fetched both are null, so it must not be called then.
	 */
	private EMFilterViewBase getSelectedView()
	{
		if (_filterView != null)
		{
			return _filterView;
		}
		else
		{
			return (EMFilterViewBase)_tabbedView.getViewAtIndex(_tabbedView.getCurrentPageIndex());
		}
	}

	private void selectedTabChanged()
	{
		if (getSelectedView().getIsDirty())
		{
			_clearButton.enable();
		}
		else
		{
			_clearButton.disable();
		}

		// Apply is enabled when the editor can save, or when an existing filter is being edited
		// and the editor allows apply for existing filters.
		if ((getSelectedView().getEnableApplyButtonForExistingFilter() && !_isNewFilter) ||
			getSelectedView().getCanSave())
		{
			_applyButton.enable();
		}
		else
		{
			_applyButton.disable();
		}
	}

	private void apply()
	{
		EMFilter filter = null;

		// Only a dirty editor yields a filter; otherwise the block below receives null.
		if (getSelectedView().getIsDirty())
		{
			filter = getSelectedView().getFilterToApplyOnUpdate();

			if (filter != null)
			{
				getSelectedView().save();

				// The cast assumes the editors return SPEvoTaskFilter; the filter is then stamped
				// with the suggested team and task group ids.
				SPEvoTaskFilter taskFilter = (SPEvoTaskFilter)filter;
				taskFilter.setWorkspaceId(_suggestedTeamId);
				taskFilter.setTaskGroupId(_suggestedTaskGroupId);
			}
		}

		if (_filterUpdatedBlock != null)
		{
			_filterUpdatedBlock.invoke(filter);
		}

		close();
	}

	private void clear()
	{
		getSelectedView().clear();
	}

	@Override
	public String setPopupId(String popupId)
	{
		_popupId = popupId;
		return popupId;
	}

	@Override
	public String getPopupId()
	{
		return _popupId;
	}

	public void cleanupAfterPopupCloses()
	{
	}

	private void close()
	{
		// Uses the id recorded by setPopupId, so this works only after the popup manager has
		// assigned one.
		CPPopupManager.closePopup(getPopupId(), true);
	}

	@Override
	public void popupFinishedShowing() {
	}

	@Override
	public void popupClosing() {
	}

	@Override
	public int getCalculatedHeight()
	{
		return 0;
	}

	@Override
	public int getCalculatedWidth()
	{
		return ThemeManager.theme().getMediumDialogWidth();
	}

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		// The editor fills the area above the buttons, inset by padding on both sides, and the
		// button area spans the full width at the bottom. For example, width 600, padding 16,
		// height 500 and button height 60 give an editor 568 wide and 440 tall, with the buttons
		// at y 440.
		int padding = ThemeManager.theme().resolvePaddingWithMinimum(width);

		int bottomHeight = _buttonArea.getCalculatedHeight(width);

		if (_filterView != null)
		{
			int calculatedHeight = height - bottomHeight;

			measureView(_filterView, padding, 0, width - (padding * 2), calculatedHeight, 1.0);
			measureView(_buttonArea, 0, calculatedHeight, width, bottomHeight, 1.0);
		}
		else if  (_tabbedView != null)
		{
			int calculatedHeight = height - bottomHeight;

			measureView(_tabbedView, padding, 0, width - (padding * 2), calculatedHeight, 1.0);
			measureView(_buttonArea, 0, calculatedHeight, width, bottomHeight, 1.0);
		}
	}

	public static String show(String teamId, String taskGroupId, SPEvoTaskFilter filter, ObjectBlock filterUpdatedBlock)
	{
		SPEvoTaskQuickFilterView child = new SPEvoTaskQuickFilterView(teamId, taskGroupId, filter, filterUpdatedBlock);

		return CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), child, NativeEMLocalizeUtil.localize(EMLocalizationKeys.filters), EMIcons.icons().getFilterOutlineIcon(), null, false);
	}

	@Override
	public void taskFilterReceived(SPEvoTaskFilter filter)
	{
		// Drops the one-shot registration first, then builds the editor and hides progress, and
		// finally triggers layout because new child views were added after the last size pass.
		unregister();
		_filter = filter;
		ensureFilterView();

		ProgressHelper.hideProgress(this, false);

		triggerSizeChanged();
	}

	@Override
	public void unload()
	{
		super.unload();

		// Also releases the filter registration if the popup closes before the filter arrives.
		unregister();
	}
}
