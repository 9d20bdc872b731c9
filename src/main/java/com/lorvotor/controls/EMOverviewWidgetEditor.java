/*
 * Runs the editing screen for one overview widget. The constructor builds the container, settings,
 * header, separator and widget-area views and registers with EMOverviewWidgetManager under the
 * widget id. The first widget delivered to overviewWidgetUpdated seeds the CPUndoRedoManager and
 * creates the editor provider. Edits come back through the provider's block into widgetUpdated,
 * which pushes them onto the undo stack, and undo/redo rebuild _widget from that stack and hand
 * the new instance to every child view. Saving a non-draft widget of an overview that is not in
 * edit mode goes through an asynchronous update chain; otherwise the widget and its replay stack
 * are passed to the manager locally. sizeChanged switches between a stacked small layout and a
 * side-by-side large layout.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMOverviewWidgetEditor extends CPViewBase implements EMOverviewWidgetDelegate, CPUndoRedoDelegate {
	/**
	 * -1 means no layout mode has been chosen yet, 1 is small mode and 0 is large mode;
	 * sizeChanged sets it on its first call and whenever the width crosses the theme's
	 * medium/small threshold.
	 */
	int _smallModeFlag = -1;
	
	EMOverviewWidget _widget;
	EMOverviewWidgetEditorProvider _editorProvider;
	/**
	 * Set by close, after which hasChanges and isOverviewInEditMode both report false.
	 */
	boolean _ignoreChanges;
	boolean _isOverviewInEditMode;
	/**
	 * Makes save run at most once, and tells unload not to unload a widget that save has already
	 * passed on.
	 */
	boolean _wasSaved;
	String _widgetId;
	String _overviewId;
	CPUndoRedoManager _undoRedoManager;
	
	CPView _rightSideContainerView;
	CPView _leftSideContainerView;
	EMOverviewWidgetEditorSettingsAreaView _settingsView;
	EMOverviewWidgetEditorHeaderView _headerView;
	CPViewBase _headerSep;
	EMOverviewWidgetEditorWidgetAreaView _widgetAreaView;
	
	String _regId;

	public EMOverviewWidgetEditor(String contextId, String widgetId, String overviewId) {
		super(contextId);
		
		_widgetId = widgetId;
		_overviewId = overviewId;
		
		
		_undoRedoManager = new CPUndoRedoManager();
		
		this.setBackgroundColor(getCurrentTheme().getAppBackgroundColor().getNative());
		
		
		_rightSideContainerView = new CPView(this.getContextId());
		_rightSideContainerView.setCornerRadius(getCurrentTheme().getItemCornerRadius());
		_rightSideContainerView.setBackgroundColor(getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
		this.addView(_rightSideContainerView);
		
		_leftSideContainerView = new CPView(this.getContextId());
		_leftSideContainerView.setCornerRadius(getCurrentTheme().getItemCornerRadius());
		_leftSideContainerView.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		this.addView(_leftSideContainerView);
		
		_settingsView = new EMOverviewWidgetEditorSettingsAreaView(this.getContextId());
		_settingsView.setUndoRedoDelegate(this);
		this.addView(_settingsView);
		
		_headerView = new EMOverviewWidgetEditorHeaderView(this.getContextId(), new ExecutionBlock() {

			@Override
			public void invoke() {
				EMOverviewWidgetEditor.this.save(null, null);
			}
		}, new ExecutionBlock() {

			@Override
			public void invoke() {
				EMOverviewWidgetEditor.this.cancel();
			}
		});
		_headerView.setUndoRedoDelegate(this);
		this.addView(_headerView);
		
		_headerSep = new CPViewBase(this.getContextId());
		_headerSep.setBackgroundColor(this.getCurrentTheme().getDividerColor().getNative());
		this.addView(_headerSep);
		
		_widgetAreaView = new EMOverviewWidgetEditorWidgetAreaView(this.getContextId());
		_widgetAreaView.setUndoRedoDelegate(this);
		this.addView(_widgetAreaView);
		
		// The returned id is kept so unload can unregister this delegate exactly once.
		_regId = EMOverviewWidgetManager.manager(getContextId()).register(widgetId, this);
	}
	
	
	/**
	 * With _widget still null only the edit-mode flag counts; once the editor has closed the
	 * answer is false whatever the widget's state.
	 */
	public boolean isOverviewInEditMode()
	{
		if (!_ignoreChanges)
			return _isOverviewInEditMode || (_widget != null && _widget.getIsDraft());
		
		return false;
	}

	/**
	 * Unsaved edits are measured as anything left to undo in the manager.
	 */
	public boolean hasChanges()
	{
		return !_ignoreChanges && _undoRedoManager.canUndo();
	}

	private void cancel() {

		if (hasChanges())
		{
			String msg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChanges);
			
			// The first callback saves, the second discards through cancelConfirmed, and the third
			// is empty, so that choice leaves the editor open unchanged.
			CPPopupManager.ask(this, 
					msg, 
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangesDetected), 
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.save), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard), getCurrentTheme().getAccentColor().getNative(), null, 
					new ObjectBlock() {

						@Override
						public void invoke(Object value) {
							
							EMOverviewWidgetEditor.this.save(null, null);
						}
					}, new ObjectBlock() {

						@Override
						public void invoke(Object value) {
							
							EMOverviewWidgetEditor.this.cancelConfirmed();
						}
					}, new ObjectBlock() {

						@Override
						public void invoke(Object value) {
							
							
						}
					});
		}
		else
		{
			EMOverviewWidgetEditor.this.cancelConfirmed();
		}
	}

	/**
	 * Requires _widget to be set, since the widget is told about the cancel before the part is
	 * popped.
	 */
	private void cancelConfirmed() {
		_widget.notifyCancel();
		this.close();
	}


	private void close() {

		// Set before popping so anything asking hasChanges during or after navigation sees no
		// pending edits.
		_ignoreChanges = true;
		CPNavigatorManager.manager(this.getContextId()).popPart(true);
	}

	public void performSave(final ExecutionBlock success, final CloudErrorBlock error)
	{
		save(success,error);
	}
	
	private void save(final ExecutionBlock success, final CloudErrorBlock error) {
		// _wasSaved is set before the asynchronous branch starts, so a second save call while an
		// update is pending does nothing, and it stays set if the update fails.
		if (!_wasSaved)
		{
			// Rebuilds _widget from the recorded changes without refreshing the views, so the
			// saved instance matches the current undo position.
			this.reapplyUndoRedoStack(false);
			
			if (_editorProvider != null)
				_editorProvider.ensureWidgetIsFilledToSave(_widget);
			
			_wasSaved = true;
			if (!_widget.getIsDraft() && !_isOverviewInEditMode)
			{
				_widget.performAdditionalUpdatesNeededAfterBeingUpdated(_widget.getParentWorkspaceIdFromPath(), new ObjectBlock() {
	
					@Override
					public void invoke(Object value) {
						
						EMOverviewWidgetEditor.this.finishPreUpdate(success,error);
					}
				}, new CloudErrorBlock() {

					@Override
					public void invoke(CloudError e) {
						
						EMOverviewWidgetEditor.this.preUpdateError(e,error);
					}
				});
			}
			else
			{
				ArrayList docs = new ArrayList();
				docs.add(_widget);
				
				_widget.setUndoRedoStack(_undoRedoManager.getCurrentReplayStack());
				
				EMOverviewWidgetManager.manager(getContextId()).registerPredefinedDocuments(docs);
				EMOverviewWidgetManager.manager(this.getContextId()).notifyById(_widgetId, false);
				
				// close does not clear _widget, so the widget is still available for notifySave
				// afterwards.
				this.close();

				_widget.notifySave();
			}
		}
	}

	/**
	 * Second step of the asynchronous save: once the widget's additional updates succeed, the
	 * manager saves the document with a localized message; success leads to closing, failure goes
	 * to preUpdateError.
	 */
	void finishPreUpdate(final ExecutionBlock success, final CloudErrorBlock error)
	{
		EMOverviewWidgetManager.manager(getContextId()).updateDocument(_widget, 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.overviewWidgetUpdated), true, new ExecutionBlock() {

			@Override
			public void invoke() {
				
				finishClosingAfterPreUpdate(success);
			}
		}, new CloudErrorBlock() {

			@Override
			public void invoke(CloudError e) {
				
				preUpdateError(e, error);
			}
		});
	}
	
	private void finishClosingAfterPreUpdate(final ExecutionBlock success) {
		// close sets _ignoreChanges, so isOverviewInEditMode returns false on the next line and a
		// non-null success block is always invoked here.
		this.close();
		if (success != null && !this.isOverviewInEditMode())
		{
			success.invoke();
		}
	}
	
	/**
	 * The caller's error block runs first, then the widget is unloaded and cleared and the editor
	 * closes; _wasSaved stays true.
	 */
	void preUpdateError(final CloudError e, final CloudErrorBlock error) {
		
		if (error != null)
			error.invoke(e);
		
		this.cancelled();
		this.close();
	}
	
	/**
	 * Requires _widget to be set; the navigation view also calls this when the user discards
	 * changes.
	 */
	public void cancelled() {
		
		_widget.unload();
		_widget = null;
	}

	@Override
	public void overviewWidgetRemoved(String widgetId) {
		
		
	}

	@Override
	public boolean canUndo() {
		
		return _undoRedoManager.canUndo();
	}

	@Override
	public boolean canRedo() {
		
		return _undoRedoManager.canRedo();
	}

	@Override
	public void undo() {
		
		// Only when the manager actually moved a step is the widget rebuilt and the views
		// refreshed.
		if (_undoRedoManager.undo())
			this.reapplyUndoRedoStack(true);
	}

	@Override
	public void redo() {
		
		if (_undoRedoManager.redo())
			this.reapplyUndoRedoStack(true);
	}

	private void reapplyUndoRedoStack(boolean notify) {
		// applyChangesToDocument returns the instance to use from now on, which replaces _widget.
		_widget = (EMOverviewWidget) _undoRedoManager.applyChangesToDocument(_widget);
		
		if (notify)
		{
			notifyWidgetUpdated();
		}
	}


	@Override
	public void overviewWidgetUpdated(EMOverviewWidget widget) {
		// Only the first delivery is accepted; later updates are ignored while editing, so the
		// editor keeps working on its own copy.
		if (_widget == null)
		{
			_isOverviewInEditMode = widget.getIsOverviewInEditMode();
			// The edit-mode flag is read from the incoming widget, and setupWithDoc returns the
			// instance the editor works on.
			_widget = (EMOverviewWidget) _undoRedoManager.setupWithDoc(widget);
			this.notifyWidgetUpdated();
			
		}
	}


	/**
	 * Reached through the provider's widget-updated block. Example: notify false with fromDocument
	 * true refreshes the views only if the push recorded a change; if nothing was recorded,
	 * nothing happens.
	 */
	private void widgetUpdated(boolean notify,boolean fromDocument) {
		boolean notifyWidgetUpdated = notify;
		if (_widget != null)
		{
			if (fromDocument)
			{
				if (_undoRedoManager.pushChangesFromDocument(_widget))
					notifyWidgetUpdated = true;
			}
			
			if (notifyWidgetUpdated)
				this.notifyWidgetUpdated();
		}
	}

	private void notifyWidgetUpdated() {

		// The provider is created once, from the first widget seen, and reused for later instances
		// produced by undo and redo.
		if (_editorProvider == null && _widget != null)
		{
			_editorProvider = _widget.createEditorProvider(_overviewId);
			_editorProvider.setWidgetUpdatedBlock(new DoubleBoolBlock() {

				@Override
				public void invoke(boolean notify,boolean fromDocument) {
					
					EMOverviewWidgetEditor.this.widgetUpdated(notify,fromDocument);
				}
			});
		}
		
		_editorProvider.setupWithWidget(_widget);
		
		_settingsView.setWidget(_widget, _editorProvider);
		_widgetAreaView.setWidget(_widget, _editorProvider);
		_headerView.setWidget(_widget, _editorProvider);
		
		// Whether the widget area shows in small mode depends on the provider, which may only now
		// exist, so small-mode setup is rerun and a new layout pass is triggered.
		if (this.getIsSmallMode())
		{
			this.setupSmallMode();
			this.triggerSizeChanged();
		}
	}
	
	private boolean getIsSmallMode() {
		
		return _smallModeFlag == 1;
	}

	@Override
	public void sizeChanged(int newWidth, int newHeight) {
		
		super.sizeChanged(newWidth, newHeight);

		// Both medium and small widths count as small mode.
		int newFlag = (getCurrentTheme().isMediumArea(newWidth) || getCurrentTheme().isSmallArea(newWidth)) ? 1 : 0;
		
		// Visibility setup runs only on the first call or on a mode change; layout runs on every
		// call.
		if (_smallModeFlag == -1 || (this.getIsSmallMode() ? 1 : 0) != newFlag)
		{
			_smallModeFlag = newFlag;
			
			if (this.getIsSmallMode())
				this.setupSmallMode();
			else
				this.setupLargeMode();
		}
		
		if (this.getIsSmallMode())
			this.layoutSmallMode(newWidth, newHeight);
		else
			this.layoutLargeMode(newWidth, newHeight);
	}


	private void setupSmallMode() {
		
		_headerSep.setIsHidden(false);
		_rightSideContainerView.setIsHidden(true);
		
		// The widget area is shown below the settings only when the provider asks for it;
		// otherwise settings take the whole area.
		if (_editorProvider != null && _editorProvider.getShowWidgetInSmallMode())
		{
			_widgetAreaView.setIsInSettings(true);
			_widgetAreaView.setIsHidden(false);
		}
		else
		{
			_widgetAreaView.setIsHidden(true);
		}
		
		// The left container fills the screen in small mode, so its corners are squared.
		_leftSideContainerView.setCornerRadius(0);
		
	}


	private void setupLargeMode() {
		
		_headerSep.setIsHidden(true);
		_widgetAreaView.setIsInSettings(false);
		_widgetAreaView.setIsHidden(false);
		_rightSideContainerView.setIsHidden(false);
		
		_leftSideContainerView.setCornerRadius(getCurrentTheme().getItemCornerRadius());
	}


	/**
	 * Example with area_h 800, padding 20, header 48 and border 1: the header sits at y 20, the
	 * separator at 88, and content starts at 89.
	 */
	private void layoutSmallMode(int area_w, int area_h) {
		measureView(_leftSideContainerView, 0, 0, area_w, area_h, 1);
		
		int p1 = getCurrentTheme().getPadding20();
		
		int y = p1;

		int headerH = _headerView.getCalculatedHeight();
		
		measureView(_headerView, p1, y, area_w - 2 * p1, headerH, 1);

		y += p1 + headerH;
		
		int sepH = this.getCurrentTheme().getBorderWidth1();
		
		measureView(_headerSep, 0, y, area_w, sepH, 1);
		
		y += sepH;
		
		int h;
		
		if (_editorProvider != null && _editorProvider.getShowWidgetInSmallMode())
		{
			// Settings get at most half of the remaining height, less if their own height is
			// smaller, and the widget area takes the rest; with 711 left that is at most 355.
			h = (int) ((area_h - y) / 2.0);
			
			int settingsH = _settingsView.getCalculatedHeight();
			if (settingsH <= h)
				h = settingsH;
			measureView(_settingsView, 0, y, area_w, h, 1);
			
			y += h;
			
			
			measureView(_widgetAreaView, 0, y, area_w, area_h - y, 1);
		}
		else
		{
			measureView(_settingsView, 0, y, area_w, area_h - y, 1);
		}
	}

	private void layoutLargeMode(int area_w, int area_h) {
		
		int x = 0;
		
		int leftW = getCurrentTheme().getLevel1Width();
		
		measureView(_leftSideContainerView, x, 0, leftW, area_h, 1);
		
		// Settings are laid over the left container at the same level-1 width.
		measureView(_settingsView, x, 0, leftW, area_h, 1);
		
		
		// Example with area_w 1200, leftW 300 and a 5 gap: the right side starts at 305 and is 895
		// wide.
		x += leftW + getCurrentTheme().getPadding5();
		
		int rightW = area_w - x;
		
		measureView(_rightSideContainerView, x, 0, rightW, area_h, 1);

		int p1 = getCurrentTheme().getPadding10();
		
		int y = p1;

		int headerH = _headerView.getCalculatedHeight();
		
		measureView(_headerView, x + p1, y, rightW - 2 * p1, headerH, 1);
		
		y += p1 + headerH;
		
		measureView(_widgetAreaView, x, y, rightW, area_h - y, 1);
		
	}


	@Override
	public void unload() {
		
		super.unload();
		
		if (_regId != null)
		{
			EMOverviewWidgetManager.manager(this.getContextId()).unregister(_regId, _widgetId);
			_regId = null;
		}
		// A saved widget has been handed on, or already cleared by preUpdateError, so only an
		// unsaved one is unloaded here.
		if (!_wasSaved)
		{
			if (_widget != null)
			{
				_widget.unload();
				_widget = null;
			}
		}
		
		
		_undoRedoManager.unload();
		_widgetAreaView.unload();
		_headerView.unload();
		
		_settingsView.unload();
		
		if (_editorProvider != null)
			_editorProvider.unload();
		
		
	}

}
