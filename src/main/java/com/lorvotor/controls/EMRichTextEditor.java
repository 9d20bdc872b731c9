/*
 * Wraps a rich-text task editor adapter and its formatting toolbar in one view. The constructor
 * connects the adapter's text, focus, paste and selection callbacks to private handlers, styles
 * the text view from the current theme, and sizeChanged stacks the toolbar above the editor. Focus
 * changes switch the border color and rest opacity and request a relayout. Text changes go to the
 * registered blocks unless setText is loading content. Static helpers turn pasted images and
 * inline data-URL images into image cards through an attachment helper and choose a free
 * "PastedImage_N" name for them.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

public class EMRichTextEditor extends CPView
{	
	CPRichTextEditorAdapterBase _editor;
	CPRichTextToolbarBase _toolbar;

	boolean _currentlyHasFocus;
	
	public EMRichTextEditor(String contextId)
	{
		super(contextId);

		// Starts at the theme's rest opacity; ensureRestOpacity later drops it to the disabled
		// opacity whenever the editor is empty and unfocused.
		this.setRestOpacity(getCurrentTheme().getRestOpacity());
		
		this._editor = CPRichTextViewAdapterFactory.createTaskEditorAdapter(getContextId());
		this._editor.getTextEditor().setIsFocusable(false);
		
		_editor.setShiftEnterMode(true);

		this._editor.registerTextChanged(new ExecutionBlock()
		{
			public void invoke()
			{
				EMRichTextEditor.this.textChanged();
			}
		});
		
		this._editor.getTextEditor().registerGotFocus(new ExecutionBlock(){
			public void invoke()
			{
				EMRichTextEditor.this.editorGotFocus();
			}
		});

		this._editor.getTextEditor().registerLostFocus(new ExecutionBlock(){
			public void invoke()
			{
				EMRichTextEditor.this.editorLostFocus();
			}
		});

		this._editor.registerPasteEvent(new ObjectBlock(){
			public void invoke(Object args)
			{
				EMRichTextEditor.this.onPaste((CPPasteEvent)args);
			}
		});

		// Every selection change requests a relayout, so sizeChanged re-measures the toolbar and
		// editor as the caret moves.
		this._editor.getTextEditor().registerSelectionChanged(new RangeBlock()
		{
			public void invoke(CPRange args)
			{
				EMRichTextEditor.this.triggerSizeChanged();
			}
		});

		this._editor.getTextEditor().setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW);

        CPTextViewManager.register(_editor.getTextEditor(), "task");

		this._editor.getTextEditor().setHintTextColor(getCurrentTheme().getForegroundColor().getNative());
		this._editor.getTextEditor().setTextColor(getCurrentTheme().getForegroundColor().getNative());
		this._editor.getTextEditor().setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());

		// The adapter's anti-alias background starts as the view's current background;
		// setBackgroundColor keeps the two in step afterwards.
		this._editor.setAntiAliasBackground(getBackgroundColor());

		addView(this._editor.getTextEditor());

		// The adapter creates the toolbar. Only a CPRichTextEditorToolbar gets its emoji and
		// alignment controls shown; any other toolbar type is left as created.
		this._toolbar = _editor.createToolbar();

		if (_toolbar instanceof CPRichTextEditorToolbar)
		{
			CPRichTextEditorToolbar toolbar = (CPRichTextEditorToolbar)_toolbar;
			toolbar.setEmojiIsHidden(false);
			toolbar.setAlignmentIsHidden(false);
		}

		addView(_toolbar);
	}
	
	public void setUndoRedoIsHidden(boolean value)
	{
		if(_toolbar instanceof CPRichTextEditorToolbar)
		{
			((CPRichTextEditorToolbar)_toolbar).setUndoRedoIsHidden(value);
		}
	}
	
	@Override
	public void setBackgroundColor(int value)
	{
		super.setBackgroundColor(value);
		// _editor stays null until the constructor assigns it, so an earlier call only updates the
		// view's own color.
		if (_editor != null) _editor.setAntiAliasBackground(value);
	}
	
	public CPTextViewBase getEditor() {
        return _editor.getTextEditor();
    }

	private void editorGotFocus()
	{
		_currentlyHasFocus = true;
		// The toolbar is unhidden on focus; editorLostFocus does not change its visibility.
		_toolbar.setIsHidden(false);
		setBorderColor(getCurrentTheme().getAccentColorTextOnly().getNative());
		triggerSizeChanged();
	}					
	
	private void editorLostFocus()
	{
		_currentlyHasFocus = false;
		setBorderColor(getCurrentTheme().getDividerColor().getNative());
		// Runs after _currentlyHasFocus is cleared, so an editor with no text falls to the
		// disabled opacity.
		ensureRestOpacity();
		triggerSizeChanged();
	}

	private void onPaste(CPPasteEvent args)
	{		
		// A paste is passed on only when registerImagePasted has supplied a block; otherwise it is
		// ignored here.
		if(args != null && _imagePasted != null)
		{
			_imagePasted.invoke(args);
		}
	}
	
	/**
	 * Acts only on image paste events and returns null for any other type. The helper is first
	 * asked to build a card from the raw image. If it rejects the image and a bitmap was decoded,
	 * it gets one retry with a thumbnail bounded by the maximum image extent. If both attempts
	 * fail, a new image card holding the unscaled image is built and registered through addCards.
	 * In that case a false result from addCards makes the method return null, but the card is
	 * already inserted and the event is already marked handled.
	 */
	public static EMDataCard processImagePasted(CPPasteEvent args, EMLinkedDocument doc, EMAttachmentHelper attachmentHelper, CPRichTextEditorAdapterBase editor)
	{		
		EMDataCard newCard = null;
		if(args.getEventType().equals(CPPasteEvent.imageEventType))
		{
			byte[] data = args.getData();
			CPImage img = CPImage.createWithRawData(data);
						
			EMImageCard card = attachmentHelper.onImageCardCreating(img, true);
			if(card == null && img.getImage() != null)
			{				
				// image was rejected; shrink it to the maximum extent and retry
				Bitmap scaledBitmap = NativeImageUtility.createThumbnail(img.getImage(), RichTextEditorDocument.getMaxImageExtent(), RichTextEditorDocument.getMaxImageExtent());

				// The retry happens only when the thumbnail is a different bitmap object from the
				// original; if the same object comes back, card stays null and the fallback branch
				// below runs.
				if ((scaledBitmap != img.getImage()))
				{
					card = attachmentHelper.onImageCardCreating(CPImage.createWithImage(scaledBitmap), true);
				}
			}
			
			if(card != null)
			{
				editor.insertImage(card);
				newCard = card;
				args.setHandled(true);
			}
			else
			{
				card = (EMImageCard)EMCardsManager.createCard(doc.getContextId(), doc.getDocType(),
		        		doc.getIdentifier(), EMImageCard.typeName);
				card.setName(getPastedIImageName(attachmentHelper));	
				card.setPreferredThumbnailSize(RichTextEditorDocument.getMaxImageExtent());
				// The fallback card holds the original img, not scaledBitmap, and relies on its
				// preferred thumbnail size instead.
				card.setTemporaryImage(img);		
				editor.insertImage(card);
				
				newCard = card;
				ArrayList<EMDataCard> cards = new ArrayList<EMDataCard>();
				cards.add(card);
				args.setHandled(true);							
				if(!attachmentHelper.addCards(cards))
				{
					newCard = null;
				}
			}						
		}
		return newCard;
	}
	
	/**
	 * Removals are matched against currentCards, which is fetched once before any change. Each
	 * "data:image/" URL in imageUrls is then skipped if a hidden card for it already exists.
	 * Otherwise the method tries to undelete a matching card from othercards. If no card matches
	 * or undeleteCard returns false, it adds a new hidden card decoded from the base64 URL.
	 * Example: a URL with a visible current card and no match in othercards still gets a new
	 * hidden card.
	 */
	public static void addOrRemoveAttachmentHelperCards(EMAttachmentHelper imageAttachmentHelper, EMLinkedDocument doc, ArrayList<EMDataCard> othercards, java.util.ArrayList<String> imageUrls, ArrayList<String> removedUrls)
	{		
		ArrayList<EMDataCard> currentCards = imageAttachmentHelper.resolveImageCards();
		if(removedUrls != null && removedUrls.size() > 0)
		{
			for(int i = 0; i < removedUrls.size(); i++)
			{
				EMDataCard card = CPRichTextLabelAdapter.findImageCardWithUrl(removedUrls.get(i), currentCards, true);
				if(card != null)
				{
					imageAttachmentHelper.removeCard(card);
				}
			}
		}		
		if(imageUrls != null && imageUrls.size() > 0)
		{
			for(int i = 0; i < imageUrls.size(); i++)
			{
				String imageUrl = imageUrls.get(i);
				// Only inline data URLs are handled; any other URL in imageUrls is skipped.
				if(NativeStringUtility.startsWith(imageUrl, "data:image/"))
				{
					EMDataCard existingCard = CPRichTextLabelAdapter.findImageCardWithUrl(imageUrl, currentCards, true);
					if(existingCard == null || !existingCard.getIsHidden())
					{
						boolean foundCard = false;
						if(othercards != null)
						{
							existingCard = CPRichTextLabelAdapter.findImageCardWithUrl(imageUrl, othercards, false);
							if(existingCard != null)
							{
								foundCard = imageAttachmentHelper.undeleteCard(existingCard);
							}
						}
						if(!foundCard)
						{
							EMImageCard card = (EMImageCard)EMCardsManager.createCard(doc.getContextId(), doc.getDocType(),
						            doc.getIdentifier(), EMImageCard.typeName);
							card.setName(getPastedIImageName(imageAttachmentHelper));	
							card.setIsHidden(true);
							card.setPreferredThumbnailSize(RichTextEditorDocument.getMaxImageExtent());
							card.setTemporaryImage(CPImage.createWithBase64String(imageUrl));
							imageAttachmentHelper.addCard(card);
						}
					}					
				}
			}
		}
		
	}
	
	/**
	 * Tries PastedImage_1 through PastedImage_50 in order and returns the first name the helper
	 * does not already have. When all 50 are taken it returns an empty string, and callers use
	 * that as the card name.
	 */
	public static String getPastedIImageName(EMAttachmentHelper attachmentHelper)
	{
		String name = "";
		for(int i = 1; i < 51; i++)
		{
			name = "PastedImage_" + Integer.toString(i);
			if(!attachmentHelper.hasCardWithName(name))
			{
				return name;
			}			
		}
		return "";
	}
	
	ExecutionBlock _textChanged;
	ObjectBlock _selfRefTextChanged;	
	ObjectBlock _imagePasted;	
	ExecutionBoolBlock _isReadyBlock;	
	/**
	 * Set by setText around setContent so that loading content programmatically does not notify
	 * text-change listeners.
	 */
	boolean _ignoreTextChanged;
	
    public void registerTextChanged(ExecutionBlock block)
    {
    	_textChanged = block;
    }

    public void registerSelfTextChanged(ObjectBlock block)
    {
    	_selfRefTextChanged = block;
    }

	public void registerEscapeKeyPressed(ExecutionBlock escapeKeyPressed) 
	{
		 this._editor.registerEscapeKeyPressed(escapeKeyPressed);
	 }

    public void registerImagePasted(ObjectBlock block)
    {
    	_imagePasted = block;
    }    
    
    private void textChanged()
	{		
		// A change is also dropped while the adapter reports isLastSetContent. The cast requires
		// _editor to be a CPRichTextEditorAdapter; any other adapter type throws here.
		if(!_ignoreTextChanged && !((CPRichTextEditorAdapter)_editor).isLastSetContent())
		{
			// Opacity is recomputed before the listeners run, so they see the updated rest
			// opacity.
			ensureRestOpacity();    		
    		if(_textChanged != null) _textChanged.invoke();
    		if(_selfRefTextChanged != null) _selfRefTextChanged.invoke(this);
		}
	}
    
    private double _restOpacity;
    public double setRestOpacity(double value)
    {
    	_restOpacity = value;
    	return value;
    }
	public double getRestOpacity()
	{
		return _restOpacity;
	}
    private void ensureRestOpacity()
    {
    	// Example: no text and no focus gives the disabled opacity; typing or focusing brings back
    	// the rest opacity.
    	if(_editor.hasText() || _currentlyHasFocus)
    	{
    		this.setRestOpacity(getCurrentTheme().getRestOpacity());
    	}
    	else
    	{
    		this.setRestOpacity(getCurrentTheme().getDisabledOpacity());
    	}
    }
    
    /**
     * Loads content with text-change notifications suppressed. If there is no text and no cards,
     * the hint color is restored at once and readiness is reported as false. Otherwise the hint is
     * made transparent until the document arrives asynchronously; the callback then restores the
     * hint color and reports readiness as true. _ignoreTextChanged is cleared as soon as
     * setContent returns, not when that callback runs.
     */
    public void setText(final String value, ArrayList<CPRichTextFormattingBlock> formattingBlocks, ArrayList<HashMap> richTextBlocks, ArrayList<EMDataCard> cards)
	{		
    	_ignoreTextChanged = true;
    	this._editor.setContent(value, formattingBlocks, null, richTextBlocks, cards);
    	
		if(CPStringUtility.isNullOrEmpty(value) && (cards == null || cards.size() == 0))
		{				
			_editor.getTextEditor().setHintTextColor(getCurrentTheme().getForegroundColor().getNative());
			editorIsReady(false);
		}
		else
		{
			_editor.getTextEditor().setHintTextColor(NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor()));
			((CPRichTextEditor)_editor.getTextEditor()).getDocument(new ObjectBlock(){
	            public void invoke(Object o)
	            {
	            	_editor.getTextEditor().setHintTextColor(getCurrentTheme().getForegroundColor().getNative());
	            	editorIsReady(true);
	            }
			});
		}
		_ignoreTextChanged = false;
	}

    public void registerIsReadyBlock(ExecutionBoolBlock block)
    {
    	_isReadyBlock = block;
    }    
    
    private void editorIsReady(boolean value)
    {
    	if(_isReadyBlock != null) _isReadyBlock.invoke(value);
    }
	public String getText()
    {
    	return _editor.getText(true);
    }
    
	public ArrayList<CPRichTextFormattingBlock> getRichTextFormattingBlocks()
	{
		return this._editor.getRichTextFormattingBlocks();
	}

	public ArrayList<HashMap> getRichTextBlocks(ArrayList<CPRichTextFormattingBlock> formattingBlocks)
	{
		return this._editor.getRichTextBlocks(formattingBlocks, true);
	}

	public CPRichTextEditorAdapterBase getEditorAdapter()
	{
		return _editor;
	}
	
	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);
		
		// The toolbar takes the full width at the top. The editor is inset by padding10 on the
		// left and right and sits padding10 below the toolbar. Example: width 400, toolbar height
		// 48 and padding 10 place the editor at (10, 58) with size 380 by height minus 58.
		int toolbarHeight = this._toolbar.calculateHeight(newWidth);
		this.measureView(this._toolbar, 0, 0, newWidth, toolbarHeight, 1);

		int editorInset10 = getCurrentTheme().getPadding10(); 

		int editorTop = toolbarHeight + editorInset10;
		this._editor.measure(this, editorInset10, editorTop, newWidth - editorInset10 * 2, newHeight - editorTop, 0, 0, 1);
	}
}
