/*
 * Builds and drives the form editor for a rich-text field. createEditor makes a description editor
 * and an attachment helper that holds the field's image cards. The editor's callbacks send text
 * edits, image clicks, image additions and removals, and pastes back into the field and the
 * current document. updateUI reloads the helper's cards from the document on every call and,
 * unless the form is dirty, refills the editor before setting its edit state. Most methods read
 * the helper, so createEditor must run before them, and cleanup unloads it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentRTBFieldEditorViewProvider extends EMFieldEditorViewProvider
{
	/**
	 * Assigned only in createEditor, so it is null until then; most methods below use it without a
	 * null check.
	 */
	EMAttachmentHelper _attachmentHelper;
	
	public EMDocumentRTBFieldEditorViewProvider(String contextId, EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
	{
		super(contextId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
	}

	protected CPViewBase createEditor(String theme)
	{
		EMDocumentField field = this.getField();

		// Each call to createEditor replaces the helper, so cards held by an earlier helper are no
		// longer reachable from this provider.
		_attachmentHelper = new EMAttachmentHelper(this.getContextId(), new ExecutionBlock() {
			public void invoke() {
			}
		});
		
		EMDescriptionEditor descEditor = new EMDescriptionEditor(this.getContextId(), CPTheme.itemGuideStyleMedium, field.getName());
		
		descEditor.setIgnoreDisabledOpacity(false);
		
		// Every text change writes the editor content and the helper's image cards into the
		// document through descriptionChanged.
		descEditor.registerSelfTextChanged(new ObjectBlock() {
			public void invoke(Object obj) {
				EMDocumentRTBFieldEditorViewProvider.this.descriptionChanged((EMDescriptionEditor)obj);
			}
		});
		// Escape passes null to the close block.
		descEditor.registerEscapeKeyPressed(new ExecutionBlock() {
			public void invoke() {
				EMDocumentRTBFieldEditorViewProvider.this.triggerCloseBlock(null);
			}
		});
		descEditor.getEditorAdapter().registerImageClick(new StringBoolBlock() { public void invoke(String url, boolean animate) { EMDocumentRTBFieldEditorViewProvider.this.showImageCards(url, animate); } });
		// Cards that were added and cards that were removed arrive in one callback, and the field
		// applies both lists to the helper and the document together.
		descEditor.getEditorAdapter().registerImagesChanged(new DoubleObjectBlock() { public void invoke(Object added, Object removed) { EMDocumentRTBFieldEditorViewProvider.this.addOrRemoveCards((ArrayList<EMDataCard>)added, (ArrayList<EMDataCard>)removed); } });
		// Pastes go through imagePasted, which only signals an update when a card comes out of the
		// paste.
		descEditor.registerImagePasted(new ObjectBlock() { public void invoke(Object imagePasted) { EMDocumentRTBFieldEditorViewProvider.this.imagePasted((CPPasteEvent)imagePasted); } });
		
		return descEditor;
	}

	@Override
	public ArrayList getFocusableElements()
	{
		ArrayList elements = new ArrayList();
		// Only the inner text editor is offered for focus, not the description editor that wraps
		// it.
		elements.add(((EMDescriptionEditor)getEditor()).getEditorAdapter().getTextEditor());
		return elements;
	}

	public int getMinWidth()
	{
		// Schema-editing mode allows a narrower minimum: 200 against 320, each scaled by densify.
		return this.getIsEditSchemaMode() ? NativeUIUtility.utility().densify(200) : NativeUIUtility.utility().densify(320);
	}

	public void setKeyboardDelegate(CPTextViewKeyboardDelegate keyboardDelegate){ ((EMDescriptionEditor)getEditor()).getEditor().setKeyboardDelegate(keyboardDelegate);}

	/**
	 * The clicked URL is matched only against this field's helper cards, but the preview receives
	 * the full list from resolveAllImageCards.
	 */
	private void showImageCards(String imageUrl, boolean map)
	{
		ArrayList<EMDataCard> imageCards = this._attachmentHelper.resolveImageCards();
		EMDataCard card = CPRichTextLabelAdapter.findImageCardWithUrl(imageUrl, imageCards, false);

		ArrayList<EMDataCard> allImageCards = this.resolveAllImageCards();
		EMLinkedDocument document = this.getDocument();
		// If no card matches the URL, the raw URL itself becomes the starting identifier for the
		// preview.
		String guid = card != null ? card.getIdentifier() : imageUrl;
		EMImagePreviewView.showImages(this.getContextId(), allImageCards, guid, map, document.getIdentifier());
	}

	/**
	 * Busy while the base reports busy, or while any image card in the helper is not yet ready.
	 */
	public boolean getIsBusy()
	{
		if (super.getIsBusy())
		{
			return true;
		}

		ArrayList<EMDataCard> imageCards = this._attachmentHelper.resolveImageCards();
		for (int i = 0; i < imageCards.size(); i++)
		{
			if (!imageCards.get(i).getIsCardReady())
			{
				return true;
			}
		}

		return false;
	}

	private void addOrRemoveCards(ArrayList<EMDataCard> adds, ArrayList<EMDataCard> removes)
	{
		EMDocumentField field = this.getField();
		((EMDocumentRTBFieldBase)field).addOrRemoveAttachmentHelperCards(_attachmentHelper, getDocument(), adds, removes);
	}

	private void imagePasted(CPPasteEvent evt)
	{
		EMDescriptionEditor editor = (EMDescriptionEditor)getEditor();
		EMDocumentRTBFieldBase docField = (EMDocumentRTBFieldBase)this.getField();
		EMDataCard card = EMRichTextEditor.processImagePasted(evt, this.getDocument(), this._attachmentHelper, editor.getEditorAdapter());
		// A paste that yields no card leaves the document untouched and sends no update notice.
		if (card != null)
		{
			this.notifyDocumentUpdated();
		}
	}

	public void setScrollViewViewport(CPRect viewport)
	{
		super.setScrollViewViewport(viewport);
		// Guarded so that a viewport set before createEditor has built the editor only reaches the
		// base.
		if (this.getEditor() != null)
		{
			EMDescriptionEditor editor = (EMDescriptionEditor)this.getEditor();
			editor.setScrollViewViewport(viewport);
		}
	}

	public void setScrollView(CPScrollView scrollView)
	{
		super.setScrollView(scrollView);
		EMDescriptionEditor editor = (EMDescriptionEditor)this.getEditor();
		editor.getEditor().registerScrollView(scrollView);
	}

	private void descriptionChanged(EMDescriptionEditor descEditor)
	{
		EMLinkedDocument document = this.getDocument();
		// With no document loaded, edits are not written and no update is signalled.
		if (document != null)
		{
			EMDocumentRTBFieldBase rtbField = (EMDocumentRTBFieldBase)this.getField();
			rtbField.updateDocument(descEditor, document, this._attachmentHelper.resolveImageCards());
			this.notifyDocumentUpdated();
		}
	}
	
	/**
	 * Merges the new images with the helper's cards, builds rich-text blocks from that list, then
	 * adds the images' URLs to those blocks.
	 */
	public void addImageCards(ArrayList images)
	{
		super.addImageCards(images);
		EMDescriptionEditor editor = (EMDescriptionEditor)this.getEditor();

		ArrayList<EMDataCard> allCards = this._attachmentHelper.resolveImageCards();
		ArrayUtility.addToCPReadOnlyList(images, allCards);
		
		ArrayList richTextBlocks = editor.getEditorAdapter().getRichTextBlocks(allCards, true);
		CPRichTextLabelAdapter.addUrlImages(richTextBlocks, images);
	}

	/**
	 * Pending editor input is committed first, and readyBlock receives the field only when the
	 * commit callback runs, so a save sees the final text.
	 */
	public void prepareToSave(final ObjectBlock readyBlock)
	{
		EMDescriptionEditor editor = (EMDescriptionEditor)this.getEditor();
		editor.getEditorAdapter().commit(new ExecutionBlock() {
			public void invoke() {
				readyBlock.invoke(EMDocumentRTBFieldEditorViewProvider.this.getField());
			}
		});
	}
	
	public void updateUI(boolean canEdit, boolean dirty)
	{
		EMDescriptionEditor editor = (EMDescriptionEditor)this.getEditor();
		EMDocumentRTBFieldBase field = (EMDocumentRTBFieldBase)this.getField();
		EMLinkedDocument document = this.getDocument();
		
		//update this EMAttachmentHelper with the cards for the new document
		this._attachmentHelper.setCards(document.getIdentifier(), field.resolveCards(document));	
		
		// While dirty, the editor keeps the user's unsaved input instead of being refilled from
		// the document, but the helper's cards have already been reset above.
		if(!dirty){
			field.updateEditor(editor, this.getDocument(), this._attachmentHelper.resolveImageCards());
		}	
		String hintText = field.resolveFormHintText(canEdit);
		editor.getEditor().setHintText(hintText);
		
		// A read-only editor stays laid out with the theme's disabled text-box background; only
		// the editable branch clears the hidden flag.
		if (canEdit)
		{
			editor.setIsHidden(false);
			editor.enable();
			editor.getEditor().enable();
			editor.getEditor().setReadOnly(false);
			editor.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
		}
		else
		{
			editor.disable();
			editor.getEditor().disable();
			editor.getEditor().setReadOnly(true);
			editor.setBackgroundColor(this.getCurrentTheme().getDisabledTextBoxBackgroundColor().getNative());
		}
	}
	
	/**
	 * Dirtiness comes only from the attachment helper's state.
	 */
	public boolean getIsEditorDirty()
	{
		return _attachmentHelper.getIsDirty();
	}
	
	/**
	 * After the base fills the document, the field copies the helper's cards into it.
	 */
	public void ensureDocumentIsFilled()
	{
		super.ensureDocumentIsFilled();
		EMDocumentRTBFieldBase field = (EMDocumentRTBFieldBase)this.getField();
		field.updateDocumentCards(this.getDocument(), _attachmentHelper);
	}
	
	public int layoutUI(CPViewBase parent, int left, int top, int width)
	{
		CPTheme theme = this.getCurrentTheme();
		int padding = theme.getPadding3();
		EMDescriptionEditor editor = (EMDescriptionEditor)this.getEditor();
		int minHeight = theme.getLargeHitSize();
		editor.setRowHeight(minHeight);
		int height = editor.getCalculatedHeight(width);
		// The height is at least two row heights: with a large hit size of 44 and a calculated
		// height of 60, height becomes 88 and the method returns 88 plus twice padding3.
		height = Math.max(height, minHeight*2);	
		parent.measureView(editor, left, top + padding, width, height, 1.0);
		return height + 2*padding;
	}
	
	/**
	 * The helper is unloaded after the base cleanup; this needs createEditor to have run.
	 */
	public void cleanup()
	{
		super.cleanup();
		this._attachmentHelper.unload();
	}

}
