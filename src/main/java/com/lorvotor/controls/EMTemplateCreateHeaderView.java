/*
 * Header bar for template creation that shows a title label beside nav bar buttons supplied by a
 * callback. The title is the template's name, or a localized preview label while in edit mode.
 * Action items are rebuilt once both templateLoaded and templateDocumentLoaded have been called,
 * in either order, and again on each edit-mode toggle.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTemplateCreateHeaderView extends EMAppNavBarBase {

	boolean _templateLoaded = false;
    boolean _docLoaded = false;
    
    String _templateId;
    String _templateName;
    boolean _isEditMode;
    
    ObjectExecutionBlock _navBarActionBlock;
    protected ExecutionBoolBlock _editModeBlock;
    CPLabel _titleLabel;
    
    public EMTemplateCreateHeaderView(String contextId, ObjectExecutionBlock navBarActionBlock, ExecutionBoolBlock editModeBlock) {
		super( contextId);
		
        _navBarActionBlock = navBarActionBlock;
        _editModeBlock = editModeBlock;
    
		setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
    	
    	this._titleLabel = new CPLabel(contextId);
    	_titleLabel.setFont(getCurrentTheme().getFontSizeH2_5(), getCurrentTheme().getMediumFont());
    	_titleLabel.setTextClipping(true);
    	addView(_titleLabel);
	}

    void resetActionItems() {
    	this.clearPreviousBarItems();
    	// The callback must return an ArrayList of bar items, or the cast fails.
    	ArrayList actions = (ArrayList)_navBarActionBlock.invoke();
    	this.setBarItems(actions);
    }
    
	void updateHeaderTitle(){
		if (_isEditMode) {
			_titleLabel.setText( NativeEMLocalizeUtil.localize( EMLocalizationKeys.templatePreview ) );
        }
		else {
			_titleLabel.setText(_templateName);
		}
	}

    public void toggleEditMode( boolean isEditMode){
        
        this._isEditMode = isEditMode;

        updateHeaderTitle();
        resetActionItems();	        
    
        triggerSizeChanged();
    }
    	
    void documentLoaded() {
    	// Whichever of the two load notifications arrives second passes this check and triggers
    	// the rebuild and relayout.
    	if (_docLoaded && _templateLoaded){
    		resetActionItems();
    		triggerSizeChanged();
    	}
    }
    
    public void templateDocumentLoaded() {
    	_docLoaded = true;
        documentLoaded();
    }
    
    
    
    public void templateLoaded( String templateId) {
        _templateLoaded = true;
        _templateId = templateId;
        // The name comes from the context's template manager, and the title is refreshed before
        // the gate check, so it appears even if the document is still loading.
        _templateName = EMTemplateManager.manager( getContextId()).resolveTemplate( _templateId).getName();
        
        updateHeaderTitle();
        documentLoaded();        
    }
    
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		
		int padding = getCurrentTheme().getPadding15();
		int hPadding = getCurrentTheme().getPadding5();
		int buttonWidth = layoutNavButtons(width);
		// The label gets what remains after the buttons and both paddings; for example, width 400,
		// buttons 100, padding 15 and hPadding 5 leave at most 280.
		_titleLabel.calculateSizeToFit(width - buttonWidth - padding - hPadding);
		int translationX = _titleLabel.getCalculatedWidth();
		int translationY = _titleLabel.getCalculatedHeight();
		// Centers the label vertically; for example, height 44 and label height 20 give a top
		// offset of 12.
		measureView(_titleLabel, padding, (height - translationY)/2, translationX, translationY, getCurrentTheme().getRestOpacity());
	}
}
