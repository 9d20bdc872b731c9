/*
 * A popup that hosts an existing rich-text editor adapter with a close button, a formatting
 * toolbar and an optional progress spinner. The constructor loads any content and shows the
 * spinner until the document callback arrives. It also invalidates the popup bounds on every text
 * change so the popup can grow. Closing normally passes through canPopupClose, which first commits
 * the editor and refuses to close. The commit callback then allows the close, closes again and
 * runs the update block. Escape and unload set _canClose directly, so those paths skip the commit.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMRichTextPopupView extends CPViewBase implements CPPopupViewDelegate, CPPopupCloseDelegate
{

	private ProgressDisplayView _progressView;
	private CPRichTextEditorAdapterBase _editor;
	private CPRichTextToolbarBase _toolbar;

	private ExecutionBlock _updateBlock;
	private CPIconButton _closeButton;

	public EMRichTextPopupView(String contextId, CPRichTextEditorAdapterBase editor, final String text, ArrayList<HashMap> richTextBlocks, ArrayList<CPRichTextFormattingBlock> formattingBlocks, ArrayList<EMDataCard> cards, final ExecutionBlock updateBlock)
	{
		super(contextId);

		_updateBlock = updateBlock;

		_closeButton = new CPIconButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		_closeButton.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				close();
			}
		});
		_closeButton.setIcon(EMIcons.icons().getCloseIcon());
		this.addView(_closeButton);
		
		_editor = editor;
		editor.getTextEditor().setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW);
		
		CPTextViewManager.register(_editor.getTextEditor(), "task");
		
		// The hint is cleared while content loads and restored in the getDocument callback.
		final String emptyHintText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.richTextPopupHintText);
		_editor.getTextEditor().setHintText(emptyHintText);
		_editor.getTextEditor().setHintTextColor(getCurrentTheme().getForegroundColor().getNative());
		_editor.getTextEditor().setTextColor(getCurrentTheme().getForegroundColor().getNative());
		_editor.getTextEditor().setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());

		this.addView(_editor.getTextEditor());
		this._toolbar = editor.createToolbar();
		
		if (_toolbar instanceof CPRichTextEditorToolbar)
		{
			CPRichTextEditorToolbar toolbar = (CPRichTextEditorToolbar)_toolbar;
			toolbar.setEmojiIsHidden(false);
			toolbar.setAlignmentIsHidden(false);
		}
		
		this.addView(_toolbar);		

		// True for non-empty text or any rich-text blocks; cards on their own do not count, so no
		// content is loaded for them.
		boolean canHaveText = !CPStringUtility.isNullOrEmpty(text) || (richTextBlocks != null && richTextBlocks.size() > 0);
		if (canHaveText)
		{			
			_editor.getTextEditor().setHintText("");
			editor.setContent(text, formattingBlocks, null, richTextBlocks, cards);
		}
		
		// The spinner is shown only when the text view is a CPRichTextEditor. With content and any
		// other text view type, the hint stays empty.
		if(canHaveText && editor.getTextEditor() instanceof CPRichTextEditor)
		{
			this.showProgress();
			((CPRichTextEditor) editor.getTextEditor()).getDocument(new ObjectBlock(){
	            public void invoke(Object o)
	            {
		            EMRichTextPopupView.this.hideProgress();
		            _editor.getTextEditor().setHintText(emptyHintText);
	            }
			});
		}
		
		editor.registerTextChanged(new ExecutionBlock(){
			public void invoke()
			{
				// The popup manager is looked up by popup id. If none is found, for example before
				// setPopupId, the bounds are not invalidated.
				CPPopupManagerBase popupManager = CPPopupManager.manager(getContextId()).getPopupManagerById(getPopupId());
				if (popupManager != null)
				{
					popupManager.invalidateBounds();
				}
			}
		});
		editor.registerEscapeKeyPressed(new ExecutionBlock()
		{
			public void invoke()
			{
				// Setting _canClose first makes canPopupClose allow this close, so neither commit
				// nor _updateBlock runs on escape.
				_canClose = true;
				CPPopupManager.manager(getContextId()).closePopup(getPopupId(), true);
			}
		});

	}

	private String _popupId;
	public String setPopupId(String value)
	{
		_popupId = value;
		return value;
	}
	public String getPopupId()
	{
		return _popupId;
	}

	public void cleanupAfterPopupCloses()
	{
		// nop
	}

	public void popupClosing()
	{
		// nop
	}

	public void popupFinishedShowing()
	{
		_editor.getTextEditor().setFocus();
	}

	private boolean _canClose;

	/**
	 * Example: the first close request starts a commit and returns false. When the commit
	 * finishes, _canClose becomes true and close() is called, which now returns true and the popup
	 * closes; _updateBlock runs after that. This path requires a non-null updateBlock.
	 */
	public boolean canPopupClose(String arg1)
	{
		if (this._canClose)
		{
			return true;
		}
		this._editor.commit(new ExecutionBlock()
		{
			public void invoke()
			{
				_canClose = true;
				EMRichTextPopupView.this.close();
				EMRichTextPopupView.this._updateBlock.invoke();
			}
		});
		return false;
	}

	@Override
	public void calculateSizeToFit()
	{
		_toolbar.calculateSizeToFit();
		super.calculateSizeToFit();
	}

	@Override
	public int calculateHeightForWidth(int arg0)
	{
		_editor.calculateSizeToFit(arg0);
		int toolbarHeight = 0;
		toolbarHeight = _toolbar.calculateHeight(arg0);
		// Sums the editor, toolbar and close button heights plus padding20, with a floor of 250
		// density-scaled units. Example: 300 + 48 + 40 + 20 gives 408.
		int calculatedHeight = _editor.getTextEditor().getCalculatedHeight() + toolbarHeight + _closeButton.getCalculatedHeight() + getCurrentTheme().getPadding20();
		
		int minHeight = NativeUIUtility.utility().densify(250);
		return Math.max(minHeight, calculatedHeight);
	}

	@Override
	public int getCalculatedHeight()
	{
		return this.calculateHeightForWidth(this.getCalculatedWidth());
	}

	@Override
	public int getCalculatedWidth()
	{
		// The popup width is fixed at 350 density-scaled units, so the height is computed for that
		// width.
		return NativeUIUtility.utility().densify(350);
	}

	public void close()
	{
		CPPopupManager.manager(getContextId()).closePopup(getPopupId(), true);
	}	
	
	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);

		// position the close button to the top right
		this._closeButton.calculateSizeToFit();
		int closeButtonWidth = this._closeButton.getCalculatedWidth();
		int closeButtonHeight = this._closeButton.getCalculatedHeight();

		// The close button is pinned to the top-right corner at its own calculated size.
		int closeButtonX = newWidth - closeButtonWidth;
		int closeButtonY = 0;

		this.measureView(this._closeButton, closeButtonX, closeButtonY, closeButtonWidth, closeButtonHeight);

		// position the toolbar at the bottom
		int toolbarHeight = this._toolbar.calculateHeight(newWidth);
		this.measureView(this._toolbar, 0, newHeight - toolbarHeight, newWidth, toolbarHeight, 1);

		int editorInset20 = getCurrentTheme().getPadding20();
		// The editor starts padding20 above the bottom of the close button, clamped at 0. Example:
		// a 40-high button with padding 20 gives a top of 20. The editor height is whatever the
		// toolbar and that top leave.
		int editorTop = Math.max(0, closeButtonHeight - editorInset20);
		int editorBottom = Math.max(0, newHeight - (toolbarHeight + editorTop));
		this._editor.measure(this, 0, editorTop, newWidth, editorBottom, editorInset20, editorInset20, 1);

        if(this._progressView != null)
        {			
    		int extent = getCurrentTheme().getMediumHitSize();																
			// The spinner is centered in a square of the theme's medium hit size.
			this.measureView(this._progressView, 
			 		newWidth / 2 - extent / 2, 
			 		newHeight / 2 - extent / 2, 
			 		extent, 
			 		extent, 
					1);									
        }
	}
	
	@Override
	public void unload()
	{
		super.unload();
		// Later close requests then pass without starting a commit on the unloaded editor. The
		// text view registered in the constructor is unregistered here.
		_canClose = true;
		CPTextViewManager.unregisterTextView(_editor.getTextEditor());
		_editor.unload();
		hideProgress();
	}	
	
	
	public void showProgress()
    {
		// No spinner is shown after unload. It is created on first use and then reused, only
		// hidden and restarted.
		if(this.getIsUnloaded())
		{
			return;
		}
		if(this._progressView == null)
        {
        	this._progressView = new ProgressDisplayView(getContextId(), true, null, null);
        	addView(_progressView);            	
        }
        this._progressView.setIsHidden(false);
        this._progressView.start();
        this.triggerSizeChanged();
    }
	public void hideProgress()
    {
        if (this._progressView != null)
        {                		
        	this._progressView.stop();
            this._progressView.setIsHidden(true);
            this.triggerSizeChanged();
        }
    }
}
