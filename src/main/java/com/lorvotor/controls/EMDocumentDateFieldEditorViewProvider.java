/*
 * Shows a date field inside a document editor view as a button that displays the document's date,
 * and opens the field's date picker when clicked. updateUI refreshes the label and the enabled
 * state from the current document. When a date is picked, the button is relabelled, document
 * listeners are notified and the popup is closed. _popupId holds the id of the open picker popup,
 * and a close subscription resets it to null.
 */
package com.lorvotor.controls;

class EMDocumentDateFieldEditorViewProvider extends EMFieldEditorViewProvider
{
	private String _popupId;
	
	public EMDocumentDateFieldEditorViewProvider(String ctxId, EMDocumentSchema schema, String docType, String fieldId, String layoutId,
			boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
	{
		super(ctxId, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
	}
	
	protected CPViewBase createEditor(String placeholder)
	{
		final CPIconLabelButton button = new CPIconLabelButton(this.getContextId(), placeholder, CPIconButtonStyle.STANDARD);
		
		button.addSelfReferenceClickHandler(new ObjectBlock() {
			
			public void invoke(Object parameter)
			{
				datePickerClicked((CPIconLabelButton) parameter);
			}
		});
		
		return button;
	}
	
	public int layoutUI(CPViewBase canvas, int x, int y, int width)
	{
		CPIconLabelButton button = (CPIconLabelButton) getEditor();
		button.calculateSizeToFit();
		
		int width2 = button.getCalculatedWidth();
		int height2 = button.getCalculatedHeight();
		
		float opacity = 1;
		
		// The button is moved left by half its horizontal inset plus its label padding, so its
		// frame starts before x and its text sits nearer the x position.
		x -= button.getHInset() / 2;
		x -= button.getLabelEdgePadding();
		
		canvas.measureView(button, x, y, width2, height2, opacity);
		
		return height2;
	}
	
	public void updateUI(boolean isEditable, boolean forceUpdate)
	{
		CPIconLabelButton button = (CPIconLabelButton) getEditor();
		
		EMLinkedDocument doc = this.getDocument();
		
		this.updateButton(button, doc);
		
		if(isEditable)
		{
			button.enable();
		}
		else
		{
			button.disable();
		}
	}
	
	private void updateButton(CPIconLabelButton button, EMLinkedDocument doc)
	{
		EMDocumentDateField dateField = (EMDocumentDateField) this.getField();
		
		CPDateTime date = dateField.getDate(doc);
		
		String text = null;
		
		// A missing date is drawn at the theme's disabled opacity with the "none" label, so an
		// editable empty field looks dimmed.
		if (date == null)
		{
			double opacity = this.getCurrentTheme().getDisabledOpacity();
			button.setRestOpacity(opacity);
			
			text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
		}
		else
		{
			double opacity = this.getCurrentTheme().getRestOpacity();
			button.setRestOpacity(opacity);
			
			text = date.getDisplayDateWithDay(false, false);
		}
		
		button.setText(text);
		
		button.update();
	}
	
	private void datePickerClicked(final CPIconLabelButton button)
	{
		final EMDocumentDateField dateField = (EMDocumentDateField) this.getField();
		final EMLinkedDocument doc = this.getDocument();
		
		// The callback reads _popupId to close the popup, so the field's picker must return the id
		// before the callback can run.
		_popupId = dateField.showDatePicker(button, button, doc, CPPopupPosition.AUTO, null, new ExecutionBlock() {

			public void invoke()
			{
				updateButton(button, doc);
				
				notifyDocumentUpdated();
				
				CPPopupManager.manager(getContextId()).closePopup(_popupId, true);
			}
		});
		
		// Subscribing clears the stored id however the popup closes, so a stale id is not kept
		// after dismissal.
		CPPopupManager.manager(this.getContextId()).subscribeToBeNotifiedWhenPopupCloses(_popupId, new ExecutionBlock() {
			
			public void invoke()
			{
				_popupId = null;
			}
		});
	}
}
