/*
 * Base class for the editor's child views. setWidget stores the widget and provider and calls the
 * widgetUpdated hook, which subclasses override to refresh themselves. Undo and redo queries are
 * forwarded to the delegate set by the owner; without one they report false and do nothing.
 */
package com.lorvotor.controls;

public abstract class EMOverviewWidgetEditorBaseView extends CPView implements CPUndoRedoDelegate {

	protected EMOverviewWidgetEditorBaseView(String contextId) {
		super(contextId);
		
	}

	EMOverviewWidgetEditorProvider _editorProvider;
	CPUndoRedoDelegate _undoRedoDelegate;
	EMOverviewWidget _widget;

	public void setWidget(EMOverviewWidget widget,EMOverviewWidgetEditorProvider editorProvider)
	{
		_editorProvider = editorProvider;
		_widget = widget;
		
		this.widgetUpdated();
	}
	
	public void setUndoRedoDelegate(CPUndoRedoDelegate del) {
		
		_undoRedoDelegate = del;
	}

	protected EMOverviewWidget getWidget()
	{
		return _widget;
	}
	
	protected EMOverviewWidgetEditorProvider getEditorProvider() {
		
		return _editorProvider;
	}

	/**
	 * Asks the provider to record the widget's current state as an undo step without forcing a
	 * refresh; does nothing before setWidget.
	 */
	protected void addToUndoRedoStack() {
		
		if (_editorProvider != null)
			_editorProvider.notifyWidgetUpdated(false, true);
		
		
	}

	/**
	 * Empty by default; subclasses read getWidget here, which setWidget has already updated.
	 */
	protected void widgetUpdated()
	{
		
	}
	
	@Override
	public boolean canUndo() {
		
		if (_undoRedoDelegate != null)
			return _undoRedoDelegate.canUndo();
		
		return false;
	}

	@Override
	public boolean canRedo() {
		
		if (_undoRedoDelegate != null)
			return _undoRedoDelegate.canRedo();
		
		return false;
	}

	@Override
	public void undo() {
		
		if (_undoRedoDelegate != null)
			_undoRedoDelegate.undo();
		
	}

	@Override
	public void redo() {
		
		if (_undoRedoDelegate != null)
			_undoRedoDelegate.redo();
		
	}
	
	/**
	 * Dropping the delegate makes later undo/redo calls do nothing; the provider reference is
	 * kept.
	 */
	@Override
	public void unload() {
		
		super.unload();
		
		_widget = null;
		_undoRedoDelegate = null;
	}

}
