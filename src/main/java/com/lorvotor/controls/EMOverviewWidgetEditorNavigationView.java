/*
 * Hosts one widget editor at full size inside a primary navigation slot and answers the window's
 * close and navigation prompts. hasChanges counts both pending edits and an overview in edit mode.
 * saveChanges forwards to the editor only in that case, and discarding unloads the editor's
 * widget.
 */
package com.lorvotor.controls;

public class EMOverviewWidgetEditorNavigationView extends EMPrimaryNavigationViewBase implements CPWindowClosingDelegate {
	
	EMOverviewWidgetEditor _editor;

	public EMOverviewWidgetEditorNavigationView(String widgetId, String overviewId, EMPrimaryNavigationViewItem navItem) {
		super(navItem);
		_editor = new EMOverviewWidgetEditor(this.getContextId(), widgetId, overviewId);
		this.addView(_editor);
		
	}

	@Override
	public void sizeChanged(int newWidth, int newHeight) {
		
		super.sizeChanged(newWidth, newHeight);
		
		measureView(_editor, 0, 0, newWidth, newHeight, 1);
	}

	@Override
	public boolean hasChanges() {
		
		return _editor.hasChanges() || _editor.isOverviewInEditMode();
	}

	@Override
	public boolean saveChanges(final ExecutionBlock success, final CloudErrorBlock error) {
		
		// Returns true whether or not performSave had anything to save.
		this.performSave(success,error);
		
		return true;
	}

	private void performSave(final ExecutionBlock success,final CloudErrorBlock error) {
		
		if (this.hasChanges())
			_editor.performSave(success,error);
	}

	@Override
	public void userChoseToDiscardChanges() {
		
		super.userChoseToDiscardChanges();
		
		// After the base handling, the editor's widget is unloaded and cleared.
		_editor.cancelled();
	}

	@Override
	public boolean shouldApplicationAskToClose() {
		
		return this.hasChanges();
	}

	@Override
	public void applicationIsClosing() {
		
		
	}

	@Override
	public void unload() {
		
		super.unload();
		
		_editor.unload();
	}
	
	
}
