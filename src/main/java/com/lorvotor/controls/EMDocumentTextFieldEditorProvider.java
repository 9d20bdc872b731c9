/*
 * Supplies the single-line text box that edits a text field's value on a document. createEditor
 * builds and styles the box, registers its text view, and wires text changes to titleChanged,
 * Enter to triggerEnterAction and Escape to triggerCloseBlock. titleChanged picks the font from
 * whether the text is blank, enforces the field's character limit with an alert and truncation,
 * then stores the text and notifies. updateUI loads the hint and value with _ignoreTextChanged set
 * so this load is not written back. layoutUI sizes the box and cleanup unregisters its text view.
 */
package com.lorvotor.controls;

class EMDocumentTextFieldEditorProvider extends EMFieldEditorViewProvider
{
	
	public EMDocumentTextFieldEditorProvider(String contextId, EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
	{
		super(contextId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
	}
	

	
	
	protected int getTextCharacterLimit()
	{
		EMDocumentTextField tfield = (EMDocumentTextField)getField();

		
		return tfield.getCharacterLimit();
	
	}

	
	
	/**
	 * True only while updateUI writes text into the box, so titleChanged skips that change instead
	 * of saving it back.
	 */
	boolean _ignoreTextChanged;
	
	protected  com.lorvotor.controls.CPViewBase createEditor(String editorCSSKey)
	{
		
		
		
		CPGridViewItemTextBoxCell editor = new CPGridViewItemTextBoxCell(getContextId(), true, com.lorvotor.controls.CPTheme.itemGuideStyleMedium, "x");
		editor.useBorder = true;

		editor.useDislabedBGColor();
		
		editor.useShadow = false;

		editor.setFocusBorderColor(getCurrentTheme().getAccentColorTextOnly());

		editor.supportsHoverBackground = false;

		editor.setIgnoreDisabledOpacity(true);

				
		// Paired with unregisterTextView in cleanup.
		CPTextViewManager.register(editor.getTextView(), "detailsTitle");

		editor.setLinkElementFocusToTextFocus(true);
		editor.ensureStates();
		
		
		// Keyboard type comes from the getTextboxKeyboardType hook, which subclasses may override.
		editor.getTextView().setKeyboardType(getTextboxKeyboardType());

		// The block receives the cell itself, cast back here so titleChanged can read and rewrite
		// its text.
		editor.registerSelfRefTextChangedBlock(new ObjectBlock() { public void invoke(Object obj)
		{
			titleChanged((CPGridViewItemTextBoxCell)obj);
		}});

		editor.getTextView().setDisableNewLines(true);
		editor.getTextView().registerEnterKeyPressed(new ExecutionBlock() {public void invoke()
		{
			triggerEnterAction();
		}});
		editor.getTextView().registerEscapeKeyPressed(new ExecutionBlock() {public void invoke()
		{
			triggerCloseBlock(null);
		}});
		
		
		return editor;
	
	}
	
	
	private void titleChanged(CPGridViewItemTextBoxCell cell)
	{
		if (!_ignoreTextChanged)
		{
			String newTitle = cell.getTextView().getText();
			// Trimmed non-blank text gets the medium font; empty or whitespace-only text such as "
			// " gets the regular font.
			if (newTitle != null && com.lorvotor.controls.NativeStringUtility.trim(newTitle).length() != 0)
			{
				cell.setFont(getCurrentTheme().getMediumFont());
			}
			else
			{
				cell.setFont(getCurrentTheme().getRegularFont());
			}
			
			
			// With a limit of 10 and 12 typed characters, focus is cleared, an alert shows the
			// limit and the field name, and the text is cut to its first 10 characters.
			if (newTitle.length() > getTextCharacterLimit())
			{
				cell.getTextView().clearFocus();
				
				String maxLength = Integer.toString(getTextCharacterLimit());
				
				String messageFormat = CPStringUtility.updateStringWithParams(

				com.lorvotor.controls.NativeEMLocalizeUtil.localize(
				com.lorvotor.controls.EMLocalizationKeys.maxTextFieldCharactersMessage), maxLength, getField().getName());
				com.lorvotor.controls.CPPopupManager.alert(com.lorvotor.controls.EMUtility.rootView(getContextId()), com.lorvotor.controls.NativeEMLocalizeUtil.localize(
				com.lorvotor.controls.EMLocalizationKeys.maxCharactersReached), messageFormat, com.lorvotor.controls.NativeEMLocalizeUtil.localize(
				com.lorvotor.controls.EMLocalizationKeys.ok), null, null);
				
				
				
				newTitle = com.lorvotor.controls.NativeStringUtility.substring(newTitle, 0, getTextCharacterLimit());
				cell.getTextView().setText(newTitle);
				
				
			}//if
			
			
			
			
			// The stored value is the possibly truncated text, not what was typed.
			EMLinkedDocument document = getDocument();
			
			
			EMDocumentTextField field = (EMDocumentTextField)getField();
			if (field != null)
			{
				field.setFieldTextValue(document, newTitle);
				
				notifyDocumentUpdated();
			}
		}
	}
	
	
	
	
	
	public void updateUI(boolean canEdit, boolean animated)
	{
		CPGridViewItemTextBoxCell editor = (CPGridViewItemTextBoxCell)getEditor();
		
		
		EMDocumentTextField field = (EMDocumentTextField)getField();
		
		if (field != null)
		{
			// Set around the two text writes and reset straight after, so the loaded value does
			// not go through titleChanged and back into the document.
			_ignoreTextChanged = true;
			
			
			String hint = field.resolveFormHintText(canEdit);
			editor.getTextView().setHintText(hint);
			editor.getTextView().setText(field.resolveFieldTextValue(getDocument()));
	
	
			_ignoreTextChanged = false;

			// Large-size fields use the H4 font size, all others the body size.
			if (field.getUseLargeSizeEditor())
			{
				editor.setOverrideFontSize(getCurrentTheme().getFontSizeH4());
			}
			else
			{
				editor.setOverrideFontSize(getCurrentTheme().getFontSizeBody());

			}
		}
		
		// Read-only state is applied even when the field is null.
		editor.setReadOnly(!canEdit);
	
		
		
		
	}

	public int layoutUI(com.lorvotor.controls.CPViewBase parentView, int left, int top, int width)
	{
		
		int topPadding = getCurrentTheme().getPadding3();
		
		CPGridViewItemTextBoxCell editor = (CPGridViewItemTextBoxCell)getEditor();
		int fieldWidth = getFieldWidth(width);
		
		
		
		// Height is the text height plus padding10, raised to at least the large or small hit
		// size; the return value adds topPadding above and below. For example, 30 + 10 = 40
		// against a hit size of 44 gives 44, and with topPadding 3 the method returns 50.
		int editorHeight = editor.getCalculatedHeight(fieldWidth);
		
		editorHeight += getCurrentTheme().getPadding10();

		EMDocumentTextField tField = (EMDocumentTextField) getField();
		if (tField != null && tField.getUseLargeSizeEditor())
		{
			editorHeight = Math.max(editorHeight, getCurrentTheme().getLargeHitSize());
		}
		else
		{
			editorHeight = Math.max(editorHeight, getCurrentTheme().getSmallHitSize());
		}
		parentView.measureView(editor, left, top + topPadding,fieldWidth, editorHeight, 1);
		
		return editorHeight + topPadding * 2;
	}
	
	public void cleanup()
	{
		
		CPTextViewManager.unregisterTextView(((CPGridViewItemTextBoxCell)getEditor()).getTextView());
		super.cleanup();
	}
	
	
	
	/**
	 * Uses the full width by default; this hook lets subclasses narrow it.
	 */
	protected int getFieldWidth( int width)
	{
		return width;
	}
	
	
	protected int getTextboxKeyboardType()
	{
		return 1;
	}
}
