/*
 * Edits a date field's schema-level default value through a button that shows the current default
 * and opens the shared month-view picker. The default is kept on the field as a nullable long of
 * UTC seconds, and the button reads "none" when it is null. The click handler opens the picker. On
 * selection the handler stores the picked seconds, tells the caller to refresh through the given
 * callback, and closes the popup using the id saved in _popupId.
 */
package com.lorvotor.controls;

public class EMDocumentDateFieldEditor extends EMDocumentFieldEditorBase
{
	/**
	 * Set from showDatePicker's return value and read inside the selection callback, which runs
	 * only after the picker is already open.
	 */
	private String _popupId;
	
	public EMDocumentDateFieldEditor(String contextId, EMDocumentDateField field, EMDocumentFieldViewMode viewMode, ObjectBlock doneBlock) {
		super(contextId, field, viewMode, doneBlock);
	}
	
	protected void setupUI(EMDocumentField field) {
		// NO-OP
	}
	
	protected CPViewBase createDefaultValueEditor(final ExecutionBlock updateDefaultValueView) {
		CPIconLabelButton button = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
		
		button.addSelfReferenceClickHandler(new ObjectBlock() {
			
			@Override
			public void invoke(Object parameter) {
				dropDownButtonClicked((CPIconLabelButton) parameter, updateDefaultValueView);
			}
		});
		
		return button;
	}
	
	protected void ensureDefaultValueInEditor(CPViewBase editor)
	{
		CPIconLabelButton button = (CPIconLabelButton) editor;
		
		EMDocumentDateField dateField = (EMDocumentDateField) this.getField();
		
		Number longDate = dateField.getDefaultLongValueToStoreOnSchema();
		
		String text = null;
		
		// A null default shows the localized "none" text instead of a date.
		if (NativeNullableUtility.isNullLong(longDate))
		{
			text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
		}
		else
		{
			CPDateTime dateTime = CPDateTime.createFromUTCSeconds(NativeNullableUtility.unwrapLong(longDate));
			
			text = dateTime.getDisplayDateWithDay(false, false);
		}
		
		button.setText(text);
		
		super.ensureDefaultValueInEditor(editor);
	}
	
	protected void layoutDefaultValueEditor(CPViewBase canvas, CPViewBase editor, int x, int y, int width, int height)
	{
		CPIconLabelButton button = (CPIconLabelButton) editor;
		
		button.calculateSizeToFit();
		
		int width2 = button.getCalculatedWidth();
		int height2 = button.getCalculatedHeight();
		
		float opacity = 1;
		
		// The button keeps its natural size and is centred vertically in the row. Example: height
		// 40 and button height 24 place it at y + 20 - 12 = y + 8.
		canvas.measureView(button, x, y + (height / 2) - (height2 / 2), width2, height2, opacity);
	}
	
	protected int layoutAdditionalContent(int x, int y, int width, int height, boolean measure)
	{
		return 0; // NO-OP
	}
	
	private void dropDownButtonClicked(final CPIconLabelButton button, final ExecutionBlock updateDefaultValueView)
	{
		final EMDocumentDateField dateField = (EMDocumentDateField) this.getField();
		
		Number longDate = dateField.getDefaultLongValueToStoreOnSchema();
		CPDateTime initialDate = null;
		
		if (!NativeNullableUtility.isNullLong(longDate))
		{
			long unwrapLong = NativeNullableUtility.unwrapLong(longDate);
			initialDate = CPDateTime.createFromUTCSeconds(unwrapLong);
		}
		
		// No clear callback, title, min or max is passed, so this picker has no clear button and
		// no date limits and can only set a default, not remove one.
		_popupId = EMDocumentDateFieldBase.showDatePicker(button, button, initialDate, null, null, CPPopupPosition.AUTO, null, null, new CPDateTimeBlock() {
			
			@Override
			public void invoke(CPDateTime dateTaken) {
				dateField.setDefaultLongValueToStoreOnSchema(dateTaken.getTimeInSeconds());
				
				updateDefaultValueView.invoke();
				
				CPPopupManager.manager(getContextId()).closePopup(_popupId, true);
			}
		});
	}
}
