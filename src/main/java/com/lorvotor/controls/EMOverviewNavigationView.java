/*
 * Shows one overview document as a row layout of widgets, with a progress, empty and error state
 * view laid over it, and builds the navigation bar buttons from the document's current state. The
 * document arrives through linkedDocumentReceived, which loads its layout into the row layout.
 * Edit mode works on a clone held in _editOverview, which getOverview returns ahead of the stored
 * document. Saving hands that clone to an EMOverviewFlowManager; finishing or discarding unloads
 * the clone and reloads the stored layout. Most state changes end in itemUpdated, which rebuilds
 * the nav bar.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMOverviewNavigationView extends EMPrimaryNavigationViewBase implements CPWindowClosingDelegate, LinkedDocumentDelegate, CPRowLayoutDelegate {

	/**
	 * Nav bar items are created lazily the first time itemUpdated needs them and then reused, so
	 * later rebuilds only change their disabled flags, subtitles and tooltips.
	 */
	EMPrimaryNavigationViewNavBarItem _addButton;
	EMPrimaryNavigationViewNavBarItem _editButton;
	EMPrimaryNavigationViewNavBarItem _exitEditModeButton;
	EMPrimaryNavigationViewNavBarItem _redoButton;
	EMPrimaryNavigationViewNavBarItem _refreshButton;
	EMPrimaryNavigationViewNavBarItem _undoButton;
	EMPrimaryNavigationViewNavBarItem _updateButton;

	String _overviewId;
	String _groupId;
	/**
	 * Set only by linkedDocumentRemoved; once true, itemUpdated always publishes an empty nav bar.
	 */
	boolean _docRemoved;
	/**
	 * True after linkedDocumentReceived and false after a failed request or removal; itemUpdated
	 * builds buttons only while it is true.
	 */
	boolean _docLoaded;

	/**
	 * Holds the identifier returned by the row layout's expandItem, or null when nothing is
	 * expanded.
	 */
	String _expandedWidgetId;

	/**
	 * Non-null only while a save is running; performSave will not start a second one, and
	 * linkedDocumentReceived skips reloading the layout while it is set.
	 */
	EMOverviewFlowManager _flowManager;
	EMCustomFieldsProgressPopup _progressView;
	/**
	 * Working copy used during edit mode; while set, getOverview returns it instead of the stored
	 * document.
	 */
	EMOverview _editOverview;
	CPRowLayoutView _rowLayoutView;
	EMProgresssAndEmptyStateView _stateView;
	/**
	 * Registration id from registerGenericCallback; unload uses it to unregister and then clears
	 * it, so a second unload does not unregister again.
	 */
	String _regId;

	public EMOverviewNavigationView(String overviewId, String groupId, EMPrimaryNavigationViewItem item)
	{
		super(item);

		_overviewId = overviewId;
		_groupId = groupId;
		setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());

		// The row layout reports expansion toggles, duplicate, replace and layout-replaced events
		// through these blocks, which route back into this view's private handlers.
		_rowLayoutView = new CPRowLayoutView(this.getContextId());
		_rowLayoutView.setExpandedItemOuterPadding(0);
		_rowLayoutView.registerLayoutReplacedCallback(new ExecutionBlock() { public void invoke() { layoutReplaced(); } });
		_rowLayoutView.setExpandedMaxItemWidth(0);
		_rowLayoutView.registerCustomToggleExpansionBlock(new StringBlock() { public void invoke(String identifier) { toggleItemExpansion(identifier); } });
		_rowLayoutView.registerDuplicateItemBlock(new ObjectBlock() { public void invoke(Object obj) { duplicateItem((EMOverviewWidgetRowLayoutItemView)obj); } });
		_rowLayoutView.registerReplaceItemBlock(new DoubleObjectBlock() { public void invoke(Object obj, Object obj2) { replaceItem((EMOverviewWidgetRowLayoutItemView)obj, (EMOverviewWidget)obj2); } });
		_rowLayoutView.setAddHeaderHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addHeader));
		addView(_rowLayoutView);

		_stateView = new EMProgresssAndEmptyStateView(this.getContextId(), false);
		_stateView.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
		addView(_stateView);

		// Progress stays visible until a document arrives or the request fails.
		showProgress();

		// Registers this view against the overview id; the returned id is kept for unregistering
		// in unload.
		_regId = getManager().registerGenericCallback(_overviewId, this);

		// The active overview manager reports minutes since the last refresh through
		// lastUpdatedChanged, which updates the refresh button.
		EMActiveOverviewManager.manager(this.getContextId()).registerOverview(_overviewId, new LongBlock() { public void invoke(long updatedMinutes) { lastUpdatedChanged(updatedMinutes); } });

		// At this point _docLoaded is still false, so the first nav bar is empty apart from what
		// the base class sets.
		itemUpdated();
	}

	public String getExpandedWidgetId()
	{
		return _expandedWidgetId;
	}

	/**
	 * A null widgetId collapses the current item and detaches its view item. Any other id attaches
	 * viewItem and expands the item only if it differs from the stored id. For example, with "a"
	 * expanded, passing "a" only calls ensureExpandedItem, while passing "b" expands "b" and
	 * stores the identifier that expandItem returns.
	 */
	public void setExpandedWidget(String widgetId, EMOverviewWidgetNavigationViewItem viewItem)
	{
		if (_rowLayoutView == null)
		{
			return;
		}

		if (widgetId == null)
		{
			if (_expandedWidgetId != null)
			{
				EMOverviewWidgetLayoutItemInfo item = (EMOverviewWidgetLayoutItemInfo) _rowLayoutView.resolveItem(_expandedWidgetId);
				if (item != null)
				{
					item.setViewItem(null);
				}
				_expandedWidgetId = null;
				_rowLayoutView.collapseCurrentExpandedItem();
			}
		}
		else
		{
			EMOverviewWidgetLayoutItemInfo item = (EMOverviewWidgetLayoutItemInfo)_rowLayoutView.resolveItem(widgetId);
			if (item != null)
			{
				item.setViewItem(viewItem);
			}

			if (CPStringUtility.areStringsEqual(widgetId, _expandedWidgetId) == false)
			{
				_expandedWidgetId = _rowLayoutView.expandItem(widgetId);
			}
			else
			{
				_rowLayoutView.ensureExpandedItem();
			}
		}
	}

	/**
	 * Expansion is driven by navigation. If the current path already contains the widget id,
	 * compared case-insensitively, the navigator pops to that id instead of pushing a new part.
	 * Otherwise a part for the widget is pushed.
	 */
	private void toggleItemExpansion(String widgetId)
	{
		CPNavigatorManager manager = CPNavigatorManager.manager(this.getContextId());
		String currentPath = manager.currentPath();
		if (currentPath != null)
		{
			if (NativeStringUtility.contains(currentPath.toLowerCase(), widgetId.toLowerCase()))
			{
				manager.popToPath(widgetId, true, true);
				return;
			}
		}

		manager.pushPart(widgetId, true);
	}

	public void showProgress()
	{
		_stateView.showProgress();
	}

	/**
	 * Also closes the save progress popup opened by showOverviewUpdatingProgress, if one is open.
	 */
	public void hideProgress()
	{
		_stateView.hideProgress();
		if (_progressView != null)
		{
			CPPopupManager.manager(this.getContextId()).closePopup(_progressView.getPopupId(), true);
			_progressView = null;
		}
	}

	public void sizeChanged(int previousWidth, int previousHeight)
	{
		super.sizeChanged(previousWidth, previousHeight);

		CPRowLayoutView rowLayoutView = _rowLayoutView;

		int hor = previousWidth / 2;
		// Both children are measured to the same rectangle, so the state view sits on top of the
		// row layout.
		measureView(rowLayoutView, 0, 0, previousWidth, previousHeight, 1.0);
		measureView(_stateView, 0, 0, previousWidth, previousHeight, 1.0);
	}

	private EMOverviewManager getManager()
	{
		return EMOverviewManager.manager(this.getContextId());
	}

	/**
	 * The stored overview is looked up by the item's overview id through getDocumentOrInfo and may
	 * be null before it is available.
	 */
	private EMOverview getOverview()
	{
		if (_editOverview != null)
		{
			return _editOverview;
		}

		EMOverviewManager manager = getManager();
		EMOverviewNavigationViewItem item = (EMOverviewNavigationViewItem)getItem();
		String overviewId = item.getOverviewId();
		EMOverview overview = (EMOverview)manager.getDocumentOrInfo(overviewId);
		return overview;
	}

	protected void itemUpdated()
	{
		super.itemUpdated();

		// A removed document clears every nav bar button, including the overflow menu.
		if(_docRemoved)
		{
			getItem().setNavBarItems(new ArrayList<EMPrimaryNavigationViewNavBarItem>());
			return;
		}

		final EMOverviewNavigationView thisRef = this;
		ArrayList<EMPrimaryNavigationViewNavBarItem> items = new ArrayList<EMPrimaryNavigationViewNavBarItem>();
		EMOverview overview = getOverview();

		// Buttons need a document, a row layout and a loaded flag; until then the nav bar is set
		// to an empty list.
		if (overview != null && _rowLayoutView != null && _docLoaded)
		{
			// Only users who can administer the overview get refresh, edit or editing buttons;
			// everyone else still gets the overflow item below.
			if (EMUserFileManager.canAdmin(overview))
			{
				if (_rowLayoutView.getEditMode() == false)
				{
					// A single refresh button is added if any widget supports refreshing; the loop
					// stops at the first such widget.
					ArrayList<String> widgetIds = overview.getWidgetIds();
					for (int i = 0; i < widgetIds.size(); i++)
					{
						String widgetId = widgetIds.get(i);
						EMOverviewWidget widget = overview.resolveWidgetByKey (widgetId);
						if (widget != null && widget.getSupportsRefreshing())
						{
							if (_refreshButton == null)
							{
								// On first creation the refresh timer is reset, so the subtitle
								// starts at minute 0, shown as "now". Later rebuilds read the
								// current minutes instead.
								EMActiveOverviewManager.manager(this.getContextId()).resetLastRefreshTime(_overviewId);
								String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastRefreshed);
								String subTitle = resolveTitleForTimeSinceLastRefresh(0);
								_refreshButton = new EMPrimaryNavigationViewNavBarItem(this.getContextId(), EMIcons.icons().getRefreshIcon(), title, subTitle, title, false, false, title, subTitle, CPIconButtonStyle.STANDARD, new ObjectBlock() { public void invoke(Object sender) { thisRef.refreshWidgets(); } });
								_refreshButton.setIncludeSubTitleInPopup(true);
								_refreshButton.updateTooltip(title, subTitle);
							}
							else
							{
								long minutes = EMActiveOverviewManager.manager(this.getContextId()).resolveMinutesSinceLastRefreshForOverview(_overviewId);
								lastUpdatedChanged(minutes);
							}
							items.add(_refreshButton);
							break;
						}
					}
					if (_editButton == null)
					{
						_editButton = new EMPrimaryNavigationViewNavBarItem(this.getContextId(), EMIcons.icons().getEditIcon(), null, null, CPIconButtonStyle.ACCENT_SMALL, new ObjectBlock() { public void invoke(Object sender) { thisRef.toggleEditMode(true); } });
						_editButton.updateTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null);
					}
					items.add(_editButton);
				}
				else
				{
					// In edit mode, getOverview returns the clone. Undo, redo, cancel and update
					// appear only when the clone's layout has items or undo or redo history
					// exists. Add is always shown, so an empty new overview offers only the add
					// button.
					boolean showAllEditButtons = doesOverviewHaveWidgets(overview);
					if (showAllEditButtons == false)
					{
						if (_rowLayoutView.canRedo() || _rowLayoutView.canUndo())
						{
							showAllEditButtons = true;
						}
					}

					if (_undoButton == null)
					{
						_undoButton = new EMPrimaryNavigationViewNavBarItem(this.getContextId(), EMIcons.icons().getUndoIcon(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.undo), CPIconButtonStyle.STANDARD, new ObjectBlock() { public void invoke(Object sender) { thisRef.undo(); } });
						_undoButton.updateTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.undo), null);
					}
					// Disabled states are refreshed on every rebuild, because undo and redo
					// availability changes as the user edits.
					_undoButton.setIsDisabled(_rowLayoutView.canUndo() == false);
					if (showAllEditButtons)
					{
						items.add(_undoButton);
					}

					if (_redoButton == null)
					{
						_redoButton = new EMPrimaryNavigationViewNavBarItem(this.getContextId(), EMIcons.icons().getRedoIcon(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.redo), CPIconButtonStyle.STANDARD, new ObjectBlock() { public void invoke(Object sender) { thisRef.redo(); } });
						_redoButton.updateTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.redo), null);
					}
					_redoButton.setIsDisabled(_rowLayoutView.canRedo() == false);
					if (showAllEditButtons)
					{
						items.add(_redoButton);
					}

					if (_addButton == null)
					{
						_addButton = new EMPrimaryNavigationViewNavBarItem(this.getContextId(), EMIcons.icons().getPlusIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.widget), null, CPIconButtonStyle.ACCENT_SMALL, new ObjectBlock() { public void invoke(Object sender) { thisRef.addWidgetClicked((CPViewBase)sender); } });
						_addButton.setShouldRemainVisible(true);
					}
					items.add(_addButton);

					if (_exitEditModeButton == null)
					{
						_exitEditModeButton = new EMPrimaryNavigationViewNavBarItem(this.getContextId(), EMIcons.icons().getCloseIcon(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), CPIconButtonStyle.STANDARD, new ObjectBlock() { public void invoke(Object sender) { thisRef.toggleEditMode(false); } });
						_exitEditModeButton.setShouldRemainVisible(true);
						_exitEditModeButton.updateTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), null);
					}
					if (showAllEditButtons)
					{
						items.add(_exitEditModeButton);
					}

					if (_updateButton == null)
					{
						_updateButton = new EMPrimaryNavigationViewNavBarItem(this.getContextId(), EMIcons.icons().getTickIcon(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.update), CPIconButtonStyle.STANDARD, new ObjectBlock() { public void invoke(Object sender) { thisRef.performSave(null, null); } });
						_updateButton.setShouldRemainVisible(true);
						_updateButton.updateTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.update), null);
					}
					if (showAllEditButtons)
					{
						items.add(_updateButton);
					}
				}
			}

			// A new overflow item is built on each rebuild. Its entries are filled only when the
			// menu opens, through resolveOverflowItems.
			EMPrimaryNavigationViewNavBarOverflowItem moreItem = new EMPrimaryNavigationViewNavBarOverflowItem(this.getContextId(), null, null, null, new ListObjectBlock() { public void invoke(ArrayList itemsInput, Object sender) { resolveOverflowItems(itemsInput, (CPViewBase)sender); } });
			items.add(moreItem);
		}

		getItem().setNavBarItems(items);

		((EMOverviewNavigationViewItem)getItem()).ensureExpandedWidget (this);
	}

	private boolean doesOverviewHaveWidgets(EMOverview overview)
	{
		int count = overview.getRowLayout().getItemIds().size();
		return count > 0;
	}

	/**
	 * If the refresh button has already been created as a view, its text is set directly and it is
	 * resized to fit. Otherwise only the item's subtitle and tooltip are updated.
	 */
	private void lastUpdatedChanged(long minutes)
	{
		if (_refreshButton != null)
		{
			CPIconHeaderedLabelButton button = (CPIconHeaderedLabelButton)_refreshButton.getCurrentButton();
			String title = resolveTitleForTimeSinceLastRefresh(minutes);
			if (button != null)
			{
				button.setText(title);
				button.triggerSizeChanged();
			}
			else
			{
				_refreshButton.updateSubTitle(title);
				_refreshButton.updateTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastRefreshed), title);
			}
		}
	}

	/**
	 * 0 gives the localized "now" unchanged; 1 gives the one-minute text lowercased. Any other
	 * count fills the n-minutes template, so 5 inserts "5" into the template, and the result is
	 * lowercased.
	 */
	private String resolveTitleForTimeSinceLastRefresh(long minutes)
	{
		if(minutes == 0)
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.now);
		}

		if (minutes == 1)
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.oneMinuteAgo).toLowerCase();
		}

		String baseString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.nMinutesAgo);
		String str2 = CPStringUtility.updateStringWithParams(baseString, Long.toString(minutes));
		return str2.toLowerCase();
	}

	private void refreshWidgets()
	{
		// Rotation is reset to 0 without animation before animating to 360 over 0.5 seconds, so
		// each press spins the icon a full turn again.
		CPIconButton button = (CPIconButton)_refreshButton.getCurrentButton();
		button.getIconView().setCustomDuration(0.5);
		button.getIconView().changeAnimationType (AnimationType.EASE_OUT_BACK);
		button.setRotation(0, false);
		button.setRotation(360, true);
		EMActiveOverviewManager.refreshAllViewProvidersForOverview(this.getContextId(), _overviewId);
	}

	public void undo()
	{
		_rowLayoutView.undo();
	}

	public void redo()
	{
		_rowLayoutView.redo();
	}

	/**
	 * When the row layout swaps in a new layout object, the edit clone is pointed at it, so a
	 * later save carries the replacement.
	 */
	private void layoutReplaced()
	{
		if (_editOverview != null)
		{
			_editOverview.replaceChildTrackingObject(EMOverview.layoutPropertyKey, _rowLayoutView.getLayout());
		}
	}

	private void resolveOverflowItems(ArrayList<CPPopupListItemBase> overflowItems, CPViewBase view)
	{
		// In edit mode the menu offers only a checkable show-sections entry. returnCellInCallback
		// makes the callback receive the cell, which toggleRowContainers needs to redraw the check
		// icon.
		if (_editOverview != null)
		{
			CPPopupListItem listener = new CPPopupListItem(this.getContextId(), resolveCheckedIcon(_editOverview.getRowLayout().getSupportsRowContainers()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.showSections), null, new CancellableObjectBlock() { public boolean invoke(Object sender) { toggleRowContainers((CPPopupListViewCell)sender); return false; } }).withGroupInfo(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);
			listener.setNeverShowSelectedView (true);
			listener.returnCellInCallback = true;
			overflowItems.add(listener);
		}
		else
		{
			EMOverviewManager manager = getManager();

			CPViewBase relView = view;
			final String fOverviewId = _overviewId;
			// Outside edit mode the manager supplies the document actions. When the app supports
			// document thumbnails, thumbnail and copy-JSON entries are added as well.
			manager.addDocumentOverflowItems(view, fOverviewId, _groupId, overflowItems);

			Boolean showdebug = EMApplicationInfo.appInfo(this.getContextId()).getSupportsDocumentThumbnails();
			if(showdebug)
			{
				overflowItems.add(new CPPopupListItem(this.getContextId(), EMIcons.icons().getTemplatesIcon(), "Generate Large Thumbnail", null, new CancellableObjectBlock() {public boolean  invoke (Object item) { showThumbnail(relView, true); return true; } }).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
				overflowItems.add(new CPPopupListItem(this.getContextId(), EMIcons.icons().getTemplatesIcon(), "Generate Small Thumbnail", null, new CancellableObjectBlock() {public boolean  invoke (Object item) { showThumbnail(relView, false); return true; } }).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));

				EMOverview overview = getOverview();
				// The JSON is produced when the menu is built, not when the entry is clicked.
				final String json = overview.convertToString();
				overflowItems.add(new CPPopupListItem(this.getContextId(), EMIcons.icons().getCopyIcon(), "Copy JSON To Clipboard", null, new CancellableObjectBlock() {public boolean  invoke (Object item) { NativeUIUtility.utility().copyTextToClipboard(json); return true; } }).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
			}
		}
	}

	private PathIcon resolveCheckedIcon(boolean isChecked)
	{
		if (isChecked)
		{
			return UIPathIcons.icons().getSelectedIcon(this.getContextId());
		}
		return UIPathIcons.icons().getUnselectedIcon(this.getContextId());
	}

	/**
	 * The new value is the inverse of the clone's current setting. After the row layout is
	 * updated, the item's icon is swapped and the grid is reloaded so the check mark changes. This
	 * entry is offered only in edit mode, where the clone exists.
	 */
	private void toggleRowContainers(CPPopupListViewCell sender)
	{
		boolean newValue = _editOverview.getRowLayout().getSupportsRowContainers() == false;

		_rowLayoutView.updateSupportsRowContainers(newValue);

		CPPopupListItem popupListItem = (CPPopupListItem) sender.getPopupItem();
		popupListItem.icon = resolveCheckedIcon(newValue);

		sender.gridView.updateData(true);
	}

	private void showThumbnail(CPViewBase view, boolean large)
	{
		EMDocumentThumbnailView.showThumb(view, _overviewId, DocumentLink.documentTypeOverview, large);
	}

	/**
	 * With no changes this takes the discard path and leaves edit mode. With changes, a save
	 * starts only if a clone exists and no save is running, so a repeated call during a save does
	 * nothing. The completion and error blocks are wrapped so that cleanup runs before them.
	 */
	private void performSave(ExecutionBlock completion, CloudErrorBlock cloudError)
	{
		if (hasChanges())
		{
			if (_editOverview != null && _flowManager == null)
			{
				showOverviewUpdatingProgress();
				_flowManager = new EMOverviewFlowManager(this.getContextId(), new ExecutionBlock() { public void invoke() { finishedSave(completion); } }, new CloudErrorBlock() { public void invoke(CloudError error) { errorWhileSaving(error, cloudError); } });
				_flowManager.startOverviewUpdate(_editOverview);
			}
		}
		else
		{
			dontSave();
		}
	}

	private void showOverviewUpdatingProgress()
	{
		_progressView = EMCustomFieldsProgressPopup.show(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.updatingOverview));
	}

	private void cleanupFlowManager()
	{
		if (_flowManager != null)
		{
			_flowManager.unload();
			_flowManager = null;
		}
	}

	/**
	 * The order matters: removeEditOverview must drop the clone first, so that getOverview returns
	 * the saved document. That document then feeds the row layout reload and the unused-widget
	 * cleanup.
	 */
	private void finishedSave(ExecutionBlock completion)
	{
		hideProgress();
		cleanupFlowManager();
		removeEditOverview();
		setEditMode(false);
		EMActiveOverviewManager.manager(this.getContextId()).cleanupUnusedWidgetsForOverview(getOverview());
		if (completion != null)
		{
			completion.invoke();
		}
	}

	/**
	 * The clone and edit mode are left untouched, so the user can retry the save.
	 */
	private void errorWhileSaving(CloudError error, CloudErrorBlock cloudError)
	{
		hideProgress();
		cleanupFlowManager();
		if (cloudError != null)
		{
			cloudError.invoke(error);
		}
	}

	/**
	 * Once the clone is gone, getOverview falls back to the stored document, whose layout is shown
	 * again and whose empty or filled state is rechecked.
	 */
	private void removeEditOverview()
	{
		if (_editOverview != null)
		{
			_editOverview.unload();
			_editOverview = null;
		}

		EMOverview overview = getOverview();
		if (overview != null)
		{
			CPRowLayoutInfo layout = overview.getRowLayout();
			_rowLayoutView.setLayout(layout,null);
			checkState(layout);
		}
	}

	public boolean getIsInEditMode()
	{
		return _rowLayoutView != null && _rowLayoutView.getEditMode();
	}

	/**
	 * Does nothing if already in the requested mode. Leaving edit mode with unsaved changes asks
	 * the user to save, discard or cancel and returns at once. Edit mode then ends only through
	 * performSave or dontSave, and the cancel block keeps the view in edit mode.
	 */
	private void toggleEditMode(boolean editMode)
	{
		if (_rowLayoutView.getEditMode() != editMode)
		{
			if (editMode)
			{
				enterEditMode();
			}
			else
			{
				if (hasChanges())
				{
					final EMOverviewNavigationView thisRef = this;
					CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChanges),
							NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangesDetected),
							NativeEMLocalizeUtil.localize(EMLocalizationKeys.save),
							NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard),
							getCurrentTheme().getAccentColor().getNative(), null,
							new ObjectBlock() { public void invoke(Object sender) { thisRef.performSave(null, null); } },
							new ObjectBlock() { public void invoke(Object sender) { thisRef.dontSave(); } },
							new ObjectBlock() { public void invoke(Object sender) { } }
					);
					return;
				}

				removeEditOverview();
			}

			setEditMode(editMode);
		}
	}

	private void enterEditMode()
	{
		EMOverview overview = getOverview();
		if (overview != null)
		{
			// A clone is made with cloneObject(false) so that edits never touch the stored
			// document until a save succeeds.
			_editOverview = (EMOverview)overview.cloneObject(false);
			_editOverview.enterEditMode();
			_rowLayoutView.setLayout (_editOverview.getRowLayout(), null);
		}
	}

	/**
	 * This view is the row layout's delegate only while editing, so rowLayoutChanged callbacks are
	 * tied to edit mode. Each switch rebuilds the nav bar.
	 */
	private void setEditMode(boolean editMode)
	{
		if(editMode)
		{
			_rowLayoutView.setDelegate(this);
		}
		else
		{
			_rowLayoutView.setDelegate(null);
		}
		_rowLayoutView.setEditMode(editMode);
		itemUpdated();
	}

	/**
	 * Acts only when a clone exists. It restores the stored layout, leaves edit mode, and clears
	 * widgets that the stored overview no longer uses.
	 */
	private void dontSave()
	{
		if (_editOverview != null)
		{
			removeEditOverview();
			setEditMode(false);
			EMOverview overview = getOverview();
			if (overview != null)
			{
				EMActiveOverviewManager.manager(this.getContextId()).cleanupUnusedWidgetsForOverview(overview);
			}
		}
	}

	/**
	 * Collects the type of every widget in the clone, keeping duplicates, and passes the list to
	 * the widget library picker. Widgets the user picks come back through addWidgetsToOverview.
	 */
	private void addWidgetClicked(CPViewBase view)
	{
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<String> ids = _editOverview.resolveAllWidgetIds();
		for (int i = 0; i < ids.size(); i++)
		{
			String widgetId = ids.get(i);
			EMOverviewWidget widget = _editOverview.resolveWidgetByKey (widgetId);
			if (widget != null)
			{
				list.add(widget.getWidgetType());
			}
		}

		EMOverviewMiniWidgetLibraryView.show(view, _groupId, list, new ListBoolBlock() { public void invoke(ArrayList widgets, boolean showPopup) { addWidgetsToOverview(widgets, showPopup); } });
	}

	/**
	 * Each widget goes into the row returned for the previous one, so a batch lands together. For
	 * example, A added with a null row returns r1, and B is then added to r1. The view scrolls to
	 * the bottom only when showPopup is false.
	 */
	void addWidgetsToOverview(ArrayList<EMOverviewWidget> widgets, boolean showPopup)
	{
		String rowId = null;
		for (int i = 0; i < widgets.size(); i++)
		{
			EMOverviewWidget widget = widgets.get(i);
			rowId = addWidgetToOverview(widget, rowId);
		}
		if (showPopup == false)
		{
			_rowLayoutView.scrollToBottom();
		}
	}

	String addWidgetToOverview(EMOverviewWidget widget, String rowId)
	{
		EMOverviewWidgetLayoutItemInfo info = _editOverview.addWidget(widget, rowId);
		_rowLayoutView.addItem(info);
		return info.getRowIdentifier();
	}

	private void duplicateItem(EMOverviewWidgetRowLayoutItemView itemView)
	{
		// cloneObject(true) copies the widget, which is then placed in the original's row directly
		// after it.
		EMOverviewWidget widget = (EMOverviewWidget)itemView.resolveWidget().cloneObject(true);
		EMOverviewWidgetLayoutItemInfo info = _editOverview.addWidget(widget, itemView.getItem().getRowIdentifier());
		_rowLayoutView.addItemAfterItem(info, itemView.getItem());
	}

	/**
	 * May be called outside edit mode. In that case a clone is made, the replacement is applied,
	 * and it is saved immediately. enterEditMode does not switch the row layout into edit mode, so
	 * the view stays in view mode.
	 */
	private void replaceItem(EMOverviewWidgetRowLayoutItemView itemView, EMOverviewWidget widget)
	{
		boolean needsSave = false;
		if (_editOverview == null)
		{
			enterEditMode();
			needsSave = true;
		}

		CPRowLayoutItemInfo item = itemView.getItem();
		EMOverviewWidgetLayoutItemInfo info = _editOverview.addWidget(widget, item.getRowIdentifier());
		_rowLayoutView.replaceItem(item.getIdentifier(), info);

		if (needsSave)
		{
			performSave(null, null);
		}
	}

	/**
	 * The row layout is asked to check for pending changes before the clone's nested dirty flag is
	 * read. The result is always false when no clone exists.
	 */
	public boolean hasChanges()
	{
		if (_rowLayoutView != null)
		{
			_rowLayoutView.checkForPendingChanges();
		}
		return _editOverview != null && _editOverview.getIsDirtyNested();
	}

	/**
	 * Returns true at once; completion runs later from the save flow. When nothing has changed,
	 * performSave takes the dontSave path and completion is not invoked.
	 */
	public boolean saveChanges(ExecutionBlock completion, CloudErrorBlock cloudError)
	{
		performSave(completion, cloudError);
		return true;
	}

	public void userChoseToDiscardChanges()
	{
		super.userChoseToDiscardChanges();
	}

	/**
	 * The application asks before closing only while the edit clone has unsaved changes.
	 */
	public boolean shouldApplicationAskToClose()
	{
		return hasChanges();
	}

	public void applicationIsClosing()
	{

	}

	/**
	 * The clone is released before getOverview is called at the end, so the cleanup there reaches
	 * the stored document.
	 */
	public void unload()
	{
		super.unload();

		if (_editOverview != null)
		{
			_editOverview.unload();
			_editOverview = null;
		}
		cleanupFlowManager();
		EMActiveOverviewManager.manager(this.getContextId()).cleanupForOverview(_overviewId);

		_rowLayoutView.unload();

		if (_regId != null)
		{
			EMOverviewManager manager = getManager();
			manager.unregisterGenericCallback(_regId, _overviewId);
			_regId = null;
		}

		_stateView.unload();

		EMOverview overview = getOverview();
		if (overview != null)
		{
			overview.cleanup();
		}
	}

	/**
	 * While a save is running, only the loaded flag changes. In edit mode the clone's layout is
	 * kept and only hasChanges is called. In view mode the new layout is shown, and an overview
	 * with no widgets opens straight into edit mode.
	 */
	public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated)
	{
		_docLoaded = true;
		if (_flowManager == null)
		{
			hideProgress();
			EMOverview doc = (EMOverview)document;
			if (_rowLayoutView.getEditMode())
			{
				hasChanges();
			}
			else
			{
				_rowLayoutView.setLayout(doc.getRowLayout(), null);
				checkState(doc.getRowLayout());
				if (doesOverviewHaveWidgets(doc) == false)
				{
					toggleEditMode(true);
				}
			}
		}
	}

	/**
	 * Shows the error state with a retry action that reloads the document through retryToLoad.
	 */
	public void linkedDocumentRequestFailed(String identifier, CloudError error)
	{
		_docLoaded = false;

		final EMOverviewNavigationView thisRef = this;

		_stateView.setAddIcon(null);
		_stateView.showErrorState(null, null, null, null, new ObjectBlock() { public void invoke(Object events) { thisRef.retryToLoad(); } });
	}

	/**
	 * The progress check stops repeated retry taps from requesting the document again while a load
	 * is already running.
	 */
	private void retryToLoad()
	{
		if (_stateView.getIsShowingProgress() == false)
		{
			showProgress();
			getManager().refreshDocument(_overviewId);
		}
	}

	/**
	 * Hides the widgets and rebuilds the nav bar, which is now empty because _docRemoved is set.
	 */
	public void linkedDocumentRemoved(String identifier)
	{
		_docRemoved = true;
		_docLoaded = false;
		_rowLayoutView.setIsHidden(true);
		itemUpdated();
	}

	public void rowLayoutChanged(CPRowLayoutInfo layout)
	{
		checkState(layout);
	}

	/**
	 * An empty layout shows the empty state unless it is already showing, and it also replaces an
	 * error state. A non-empty layout clears either state. The nav bar is then rebuilt, so
	 * deleting the last item while editing hides undo, redo, cancel and update unless history
	 * remains.
	 */
	private void checkState(CPRowLayoutInfo layout)
	{
		boolean isEmpty = layout.getItemIds().size() == 0;
		if (isEmpty)
		{
			if (_stateView.getIsInEmptyState() == false || _stateView.getIsInErrorState())
			{
				_stateView.showEmptyState(EMIcons.icons().getOverviewEmptyStateIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.overviewsEmptyStateTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.overviewsEmptyStateSubtitle));
			}
		}
		else
		{
			if (_stateView.getIsInEmptyState() || _stateView.getIsInErrorState())
			{
				_stateView.hideEmptyState();
			}
		}
		itemUpdated();
	}
}
