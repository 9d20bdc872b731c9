/*
 * Container for template creation that stacks a header bar above a clipped container holding the
 * template view and an overlapping progress or empty-state view. The header is hidden while the
 * template info is new or being edited, and this is checked again on each edit-mode toggle.
 * showLoadingState hides the template view behind the progress indicator. hideLoadingState reveals
 * the view and tells the header the document is loaded, which together with templateLoaded lets
 * the header build its actions. isTabbedMode only changes corner radii and the gap below the
 * header.
 */
package com.lorvotor.controls;

public class EMTemplateCreateMainView extends CPView {

	public boolean isTabbedMode;

	EMTemplateCreateHeaderView _headerView;
    
	/*package*/String _templateInfoKey;
	/*package*/CPViewBase _templateView;
    
	/*package*/CPView _viewContainer;
	/*package*/EMProgresssAndEmptyStateView _emptyState;
	
	public EMTemplateCreateMainView(String contextId, CPViewBase view, String templateInfoKey, ObjectExecutionBlock navBarActionBlock, ExecutionBoolBlock editModeBlock) {
		super(contextId);
		
		setBackgroundColor(getCurrentTheme().getAppBackgroundColor().getNative());
		
		_templateInfoKey = templateInfoKey;
		
		_templateView = view;
		
	    _headerView = new EMTemplateCreateHeaderView(contextId, navBarActionBlock, editModeBlock);
	    _headerView.setClipToBounds(true);
	    _headerView.setIsHidden(!getCanShowTemplateHeader());
	    addView(_headerView);
	    
	    _viewContainer = new CPView(contextId);
	    _viewContainer.setClipToBounds(true);
	    _viewContainer.addView(_templateView);
	    
        _emptyState = new EMProgresssAndEmptyStateView(contextId, false);
        _emptyState.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        _viewContainer.addView(_emptyState);
	    
	    addView(_viewContainer);
	}
	
	boolean getCanShowTemplateHeader(){
		EMTemplateViewInfo templateInfo = EMTemplateManager.manager( getContextId()).resolveTemplateInfo(_templateInfoKey);    	
		// The header is shown only for an existing template that is not currently being edited.
		return !templateInfo.getIsNew() && !templateInfo.getIsEditng();
	}
	
	public void toggleEditMode( boolean isEditMode){
        
        _headerView.setIsHidden(!getCanShowTemplateHeader());
        _headerView.toggleEditMode(isEditMode);        
    
        triggerSizeChanged();
    }
	
	public void showLoadingState(){
	    _emptyState.showProgress();
	    _templateView.setIsHidden(true);
	}
	
	 public void hideLoadingState(){
	    _templateView.setIsHidden(false);
	    // This is the header's document-loaded signal; its actions are built only after
	    // templateLoaded has also been forwarded.
	    _headerView.templateDocumentLoaded();
	    _emptyState.stopProgress();
	    _emptyState.hideEmptyState();
	 }
	 
	 public EMProgresssAndEmptyStateView getEmptyState(){
	     return _emptyState;
	 }
	 
	 public void templateLoaded( String templateId) {
	     _headerView.templateLoaded(templateId);
	 }
	 
	 public void sizeChanged(int width, int height) {
		 super.sizeChanged(width, height);
		 
		 int yPos = 0;
		 // The header height is the large hit size in both modes.
		 int padding = getCurrentTheme().getLargeHitSize();
		 if (!isTabbedMode)
		 {
			 if (!_headerView.getIsHidden()){
				 _headerView.setCornerRadius(getCurrentTheme().getItemCornerRadius());
				 measureView(_headerView, 0, 0, width, padding);
				 
				 // Floating mode leaves inner island padding under the header; for example, a
				 // header of 44 plus padding of 8 starts the container at 52.
				 yPos = getCurrentTheme().getInnerIslandPadding() + padding;
			 }
			 _viewContainer.setCornerRadius(getCurrentTheme().getItemCornerRadius());
		 }
		 else
		 {
			 if (!_headerView.getIsHidden()){
				 _headerView.setCornerRadius(0.0);
				 measureView(_headerView, 0, 0, width, padding);
				 // Tabbed mode places the container directly under the header with square corners.
				 yPos = padding; 
			 }
			 _viewContainer.setCornerRadius(0.0);
		 }
		 
		 measureView(_viewContainer, 0, yPos, width, height - yPos);
		 
		 // The template and empty-state views share the container's full bounds, so the empty
		 // state covers the template while it is visible.
		 _viewContainer.measureView(_templateView, 0, 0, width, height - yPos);
		 _viewContainer.measureView(_emptyState, 0, 0, width, height - yPos);
	 }
	
	 public void unload(){
		 super.unload();
		 
		 // Both children are null-checked before they are unloaded.
		 if (_templateView != null) 
			 _templateView.unload();
		 if (_emptyState != null) {
			 _emptyState.stopProgress();
			 _emptyState.unload();
		 }
	 }
}
