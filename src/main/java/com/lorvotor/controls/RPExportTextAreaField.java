/*
 * A grid item cell that hosts one multiline editor filling its content container, registered with
 * the text view manager on creation and unregistered on unload. It acts as a focus container that
 * passes forward, backward and manual focus to the editor. It reports its height as the editor's
 * fitted height at a given width, never less than the height available.
 */
package com.lorvotor.controls;

/**
* The text field used inside the text area of the export view
*/
public class RPExportTextAreaField extends CPGridViewItemCellBase implements DynamicFocusableContainer  {
    
	CPMultilineTextView _rtb;
	
	public RPExportTextAreaField(String hint) {
		
		super(CPTheme.itemGuideStyleSmall, "x");
		_rtb = new CPMultilineTextView();
		_rtb.setTextBoxPadding(0);
		_rtb.setHintText(hint);
		CPTextViewManager.register(_rtb, null);	        		    
		_rtb.setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.MOVE_WINDOW);   
		getContentContainer().setBackgroundColor(CPTheme.clearColor().getNative());
		getContentContainer().addView(_rtb);    
	}
	
	protected boolean getSupportsHighlightBackgroundView() {
       		
		return false;
	}
	
	public CPMultilineTextView getEditor() {
		
		return _rtb;
	}
	
	public int getCalculatedHeight(int width, int height) {
		
		this._rtb.calculateSizeToFit(width);
		// For example, text that fits in 60 units within a 120-unit area returns 120.
		return Math.max(this._rtb.getCalculatedHeight(), height);
	}
	
	protected void layoutContent(int width, int height) {
		
		getContentContainer().measureView(this._rtb, 0, 0, width, height, 1);				
	}	
	
    public void giveEditorFocus() {
    	  
    	_rtb.setFocus();
    }
    
    public boolean containerHasFocusableElements() {
    	
    	return true;
    }
    
    public void containerGotForwardFocus() {
    	
    	giveEditorFocus();
    }
    
    public void containerGotBackwardFocus() {
    	
    	giveEditorFocus();
    }
    
    public void elementInContainerGotManualFocus(CPViewBase element) {
    	
    	giveEditorFocus();
    }
	
    public void unload() {
		
		super.unload();
		
		// Pairs with the registration done in the constructor.
		CPTextViewManager.unregisterTextView(_rtb);
	}
}
