/*
 * Wraps a multiline text editor in a rounded, shadowed scroll area, so that long text scrolls
 * inside a fixed-size box. Typing triggers sizeChanged, which measures the editor at the inner
 * width and sets the scroll content to the larger of the box height and the text height. Clicks on
 * empty space focus the editor. _hasChanges records that the text was edited or that update was
 * called.
 */
package com.lorvotor.controls;

/**
 * Custom control to be used where a multiline text view is needed inside a scrollview area
 */
public class RPExportTextArea extends CPView {
	
    CPScrollView _scrollView;
    CPInteractionView _scrollContainer;
    RPExportTextAreaField _textField;
    
    boolean _hasChanges = false;
    
    public RPExportTextArea(String hint) {
    
    	super();
    	
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        ThemeManager.theme().applyLevel1Shadow(this);
        // The hint color is the foreground color at the theme's rest opacity, scaled to an alpha
        // between 0 and 255.
        int hintTextColor = ColorUtility.applyAlphaToNativeColor((int)(ThemeManager.theme().getRestOpacity() * 255), ThemeManager.theme().getForegroundColor().getNative());
            
        _scrollView = new CPScrollView();
        _scrollView.setBackgroundColor(CPTheme.clearColor().getNative());
        _scrollView.setPinchGestureEnabled(false);
        _scrollView.setAlwaysBounceVertical(false);
        addView(_scrollView);
      
        _scrollContainer = new CPInteractionView();
        _scrollContainer.setIsFocusable(false);
        // Clicking the blank space around the text moves focus into the editor.
        _scrollContainer.addClickHandler(new PointExecutionBlock() {
        	
			public void invoke(int arg0, int arg1) {
				_textField.giveEditorFocus();
			}
		});
        _scrollContainer.setBackgroundColor(CPTheme.clearColor().getNative());
        _scrollView.addView(_scrollContainer);    
             
        _textField = new RPExportTextAreaField(hint);
        _textField.getEditor().registerScrollView(_scrollView);
        _textField.getEditor().setHintTextColor(hintTextColor);
        _textField.getEditor().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _textField.getEditor().setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _textField.getEditor().setTextAlignment(3);
        _textField.getEditor().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());                        
        _scrollContainer.addView(_textField);
        
        // Every text change re-measures the editor, so the scroll content follows the text height.
        _textField.getEditor().registerTextChanged(new ExecutionBlock() {
            public void invoke() {
            	
            	triggerSizeChanged();
            	_hasChanges = true;
            }
        });
    }
    
    public String getText() {
    	
    	return _textField.getEditor().getText();
    }
    
    public void setText(String text) {
    	
    	_textField.getEditor().setText(text);
    }
    
    public boolean hasChanges() {
    	
    	return _hasChanges;
    }
    
    public void update() {
    	
    	_hasChanges = true;
    	triggerSizeChanged();
    }
       
    public void sizeChanged(int width, int height) {
    	
    	super.sizeChanged(width, height);		    	
		int inset = ThemeManager.theme().getPadding15();
		
		int scrollViewWidth = width - inset * 2;
		// The inner area leaves a padding-15 inset on every side.
		int scrollViewHeight = height - inset - inset;
		
		measureView(_scrollView, inset, inset, scrollViewWidth, scrollViewHeight, 1);
    	
		int textViewHeight = _textField.getCalculatedHeight(scrollViewWidth, scrollViewHeight);
		
		_scrollContainer.measureView(_textField, 0, 0, scrollViewWidth, textViewHeight, 1);		
	    // Content is never shorter than the visible area. For example, 60 units of text in a
	    // 120-unit area give a content height of 120 and no scrolling.
	    _scrollView.setContentSize(scrollViewWidth, Math.max(scrollViewHeight, textViewHeight));		    
    }
        
    public void unload() {
		
		super.unload();
		
		// The field unregisters its editor from the text view manager, so it is unloaded together
		// with the area.
		if(_textField != null)
			_textField.unload();
	}
}
