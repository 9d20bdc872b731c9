/*
 * Shows a chat message editor as a popup placed over a chat area view, copying that view's mini
 * mode and toolbar visibility. The editor's completion callback sets a refocus flag and closes the
 * popup, and its text-change callback runs layout again. Layout runs on prepareForAnimation, on
 * layoutPopup and on each text change. cleanUp unloads the editor, gives focus back to the chat
 * area's own editor only after a completed edit, and clears the chat area reference, so any later
 * layoutEditor call does nothing.
 */
package com.lorvotor.controls;

class EMChatMessageEditorPopupManager extends CPPopupManagerBase implements CPTextViewKeyboardDelegate
{

	EMChatAreaView _relativeView;
	EMChatMessageEditor _editor;
	/**
	 * Only editComplete sets this; if the popup closes any other way, cleanUp leaves focus where
	 * it is.
	 */
	boolean _refocusRelView;
	
	public EMChatMessageEditorPopupManager(EMChatAreaView relativeView, String text, String placeHolder, String userName)
	{
		_relativeView = relativeView;

        _editor = new EMChatMessageEditor(text, placeHolder, userName, relativeView.getIsMiniMode(), true, true, relativeView.getEditor().getIsRichTextToolBarVisible(),
                new ExecutionBlock() {
                    @Override
                    public void invoke()
                    {
                        editComplete();
                    }
                }, new ExecutionBlock() {
                    @Override
                    public void invoke()
                    {
                        textChanged();
                    }
                });

		// Registering this manager as the keyboard delegate lets resolveViewToResizeForKeyboard
		// choose which view resizes with the on-screen keyboard.
		_editor.setKeyboardType(CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW, this);
	}

	private void editComplete()
	{		
		// The flag is set before closing so that cleanUp can read it and refocus the chat area
		// editor.
		_refocusRelView = true;
		closePopup(true);
	}


	@Override public void finishedShowing()
	{
		super.finishedShowing();
		// Focus is moved only once the show animation has finished.
		_editor.setFocusToMessage();
	}
	
	void textChanged()
	{
		// Marks the old bounds as stale and measures again at the inherited containerHeight, so
		// the editor's height follows its text.
		invalidateBounds();
		layoutEditor(this.containerHeight);
	}

	
	@Override public void prepareForAnimation(CPPopupContainerView containerView, CPViewBase view, int containerWidth, int containerHeight)
	{
		super.prepareForAnimation(containerView, view, containerWidth, containerHeight);
		layoutEditor(containerHeight);
	}

	@Override public void layoutPopup(CPPopupContainerView containerView, CPViewBase view, int containerWidth, int containerHeight)
	{
		super.layoutPopup(containerView, view, containerWidth, containerHeight);
		layoutEditor(containerHeight);
	}

	private void layoutEditor(int containerHeight)
	{
		if(_editor != null && _relativeView != null)
		{

            // The parent is the container that show added the editor to, and the chat area's
            // origin is translated into that container's coordinates.
            CPViewBase container = (CPViewBase)_editor.getParent();

			CPPoint pt = _relativeView.translatePoint(new CPPoint(0,0), container);

			int destX = (int)pt.x;
			int destY = (int)pt.y;
			int width = _relativeView.getCurrentWidth();
            int height = _relativeView.getCurrentHeight();

            int inset = _editor.getBottomInset();

            _editor.updateMiniMode(_relativeView.getIsMiniMode());

			// The editor's height is capped by the chat area's maximum editor height for its
			// current height.
			int measuredHeight = _editor.calcluateHeight(width, _relativeView.getEditorMaxHeight(height));

            //must subtract out the inset b/c since the calculation is based on the padding
            measuredHeight -= inset;
			
			int destHeight = measuredHeight;

            //line the bottom of the editor up with the bottom of the relative view
            destY += (height - Math.min(measuredHeight, height));
            
            //if the desired destheight is bigger the the relativeviews frame height, then we need to
            //take that diff out of the height so that it isn't cut off;
            if(destHeight > height)
            {
            	// Example: with height 100 and measuredHeight 160, the step above adds 0 and this
            	// one subtracts 60, so the editor reaches 60 above the area and its bottom stays
            	// aligned. With measuredHeight 80, the step above adds 20 and this branch is
            	// skipped.
            	destY -= destHeight - height;
            }
            
            //can I fit the dest height in the available space.
            if(destY + destHeight > containerHeight)
            {
                //then line it up with the bottom of the screen
                destY = containerHeight - destHeight + inset;
            }

			// Flags a size change so the editor is measured again even when its frame is the same,
			// then places it at the computed frame.
			_editor.markViewAsNeedSizeChanged();
            container.measureView(_editor, destX, destY, width, destHeight);

		}
	}

	@Override public CPViewBase resolveViewToResizeForKeyboard(CPTextViewBase textView)
	{
		// The keyboard resizes the editor's whole container, not only the editor.
		return (CPViewBase)_editor.getParent();
	}

	@Override public boolean getAcceptsInput() { return true; }
	/**
	 * The popup never closes on an outside click or after a delay; editComplete closes it.
	 */
	@Override public boolean getAutoHideWhenClickingOutsideView() { return false; }
	@Override public boolean getAutoHidesAfterDuration() { return false; }

	@Override public void cleanUp()
	{
		super.cleanUp();
		_editor.unload();

        if (_refocusRelView)
    	{
            _relativeView.getEditor().setFocusToMessage();
    	}

        _relativeView = null;
	}
	
	@Override public void hide()
	{

	}
	
	@Override public void show(CPPopupContainerView containerView)
	{
		// The caret is moved to the end so typing goes on after the initial text passed to the
		// constructor.
		containerView.addView(_editor);
		
		_editor.moveCaretToTheEnd();
	}

}
