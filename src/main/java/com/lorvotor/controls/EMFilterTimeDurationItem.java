package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Filter item on a time duration field; the value is a whole number of seconds under
 * durationPropKey, and the query key is the field type.
 */
class EMFilterTimeDurationItem extends EMFilterItemBase {
	public static String durationPropKey = "dur";
	
	public EMFilterTimeDurationItem(String contextId, String docType, String fieldType) {
		super(contextId, docType);
		this.setFieldType(fieldType);
	}
	public EMFilterTimeDurationItem(String contextId, String docType, String fieldType, CPJSONObject obj) {
		super(contextId, docType, obj);
		
		// Set the field type unless it was loaded from obj and already matches
		if (obj == null || !CPStringUtility.areStringsEqual(fieldType, this.getFieldType())) {
			// Set the field type
			this.setFieldType(fieldType);
		}
	}
	
	public long setDurationTimeInSeconds(long value) {
		this.setValueForKey(durationPropKey, value);
		return value;
	}	
	public long getDurationTimeInSeconds() {
		return this.resolveLongForKey(durationPropKey);
	}
	public boolean getIsStringField() {		
		// since this is for editing time durations, we need to just treat it 
		// like any regular number field
		return false;
	}	

	protected String resolveType() {
		return this.getFieldType();
	}	
	/**
	 * With an editor, a value exists only while its text parses to zero or more seconds; without
	 * one this is always true, even if no duration was ever stored.
	 */
	public boolean getHasValue() {
		// Check if we have an editor
		if (_editor != null) {
			// Return if the time is resolved or not
			return _editor.resolveTimeInSeconds() >= 0;
		}
		
		// Default to true if we didnt have an editor
		return true;
	}		
	public String showEditor(CPViewBase referenceView, CPView parentView, String documentId, ArrayList schemaIds, ObjectBlock schemaIdSelectedBlock) {
		// NOTE: this is not used by this class, the text editor is used instead
		return null;
	}
	public String getDefaultOperator() {
		return EMFilter.filterOperator_Equals;
	}
	public LinkedDocumentFilterQueryBuilder createBuilder(ArrayList textFieldViews) {
		LinkedDocumentFilterQueryBuilder obj = this.createTypedBuilder();		
		
		// Resolve the operator to use
		String operatorToUse = this.getOperator();
		
		// Get the duration it is set to
		long desiredSeconds = this.getDurationTimeInSeconds();
		
		// Quick guard in case
		if (operatorToUse == null) {
			// Set it to the default of equals
			operatorToUse = EMFilter.filterOperator_Equals;
		}
		
		// Create the long query operator
		LongQueryOperator op = new LongQueryOperator();		
		// Contains is treated as Equal and DoesntContain as NotEqual; any operator not listed
		// here, including NotSet, falls through to LessOrEqual.
		if (operatorToUse.equals(EMFilter.filterOperator_Equals) || operatorToUse.equals(EMFilter.filterOperator_Contains)) {				
			op.setEqual(desiredSeconds);
		}
		else if (operatorToUse.equals(EMFilter.filterOperator_NotEqual) || operatorToUse.equals(EMFilter.filterOperator_DoesntContain)) {
			op.setNotEqual(desiredSeconds);
		}
		else if (operatorToUse.equals(EMFilter.filterOperator_GreaterThan)) {
			op.setGreaterThen(desiredSeconds);
		}
		else if (operatorToUse.equals(EMFilter.filterOperator_GreaterThanOrEqualTo)) {
			op.setGreaterOrEqual(desiredSeconds);
		}
		else if (operatorToUse.equals(EMFilter.filterOperator_LessThan)) {
			op.setLessThen(desiredSeconds);
		}
		else {
			// Less Than or Equal
			op.setLessOrEqual(desiredSeconds);
		}
		
		// Set the field type to the value
		obj.setQueryOperatorValueForKey(this.getFieldType(), op);
		
		return obj;
	}
	/**
	 * key must not be null; any key not listed, including NotEqual, gets the "is not" text.
	 */
	public String getOperatorDisplayString(String key) {
		if (key.equals(EMFilter.filterOperator_Equals)) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.is);
		}
		else if (key.equals(EMFilter.filterOperator_GreaterThan)) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isGreaterThan);
		}
		else if (key.equals(EMFilter.filterOperator_GreaterThanOrEqualTo)) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isGreaterThanOrEqual);
		}
		else if (key.equals(EMFilter.filterOperator_LessThan)) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isLessThan);
		}
		else if (key.equals(EMFilter.filterOperator_LessThanOrEqualTo)) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isLessThanOrEqual);
		}
		
		// Default to isNot
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isNot);
	}	
	/**
	 * Offers only the comparison operators; each popup item carries the operator key as its value.
	 */
	public ArrayList getOperatorList(CancellableObjectBlock operatorSelectedBlock) {
		ArrayList operatorList = new ArrayList();
		operatorList.add(EMFilter.filterOperator_Equals);
		operatorList.add(EMFilter.filterOperator_NotEqual);
		operatorList.add(EMFilter.filterOperator_LessThan);
		operatorList.add(EMFilter.filterOperator_LessThanOrEqualTo);
		operatorList.add(EMFilter.filterOperator_GreaterThan);
		operatorList.add(EMFilter.filterOperator_GreaterThanOrEqualTo);
		
		ArrayList listItems = new ArrayList();
		
		for (int i = 0; i < operatorList.size(); i++) {
			String key = (String)operatorList.get(i);
			listItems.add(new CPPopupListItem(getContextId(), null, this.getOperatorDisplayString(key), key, operatorSelectedBlock));
		}
		
		return listItems;
	}
	EMTimeTrackingEntryEditor _editor;
	/**
	 * The editor is built once and reused until resetCachedContent clears it, but its text is
	 * rewritten from the stored duration on every call.
	 */
	public void updateDisplayCell(EMFilterDropDownCell filterDropdownView, ArrayList textFieldViews) {		
		if (_editor == null) {
			// Create the time tracking entry editor
			_editor = new EMTimeTrackingEntryEditor(getContextId(), filterDropdownView.getSizingGuide().getButtonStyleName(), "x");
			_editor.setHintText("0");
			_editor.useBorder = false;
			_editor.registerTextChanged(new ExecutionBlock() {
				public void invoke() {
					textChanged();
				}} );
			
			_editor.registerLostFocus(new ExecutionBlock() {
				public void invoke() {
					editorLostFocus();
				}});
		}
		
		_editor.setText(EMDocumentTimeTrackingField.resolveDisplayStringForDuration(this.getDurationTimeInSeconds(), false, true));
		
		// Mark the cell to match
		filterDropdownView.setCustomContentShouldMatchSize(true);
		
		// Hide the dropdown button
		filterDropdownView.setShowDropDownButton(false);
		
		// Set the editor
		filterDropdownView.setCustomContent(_editor);
	}	
	/**
	 * The item is only reported as updated on lost focus; textChanged stores the value without
	 * notifying.
	 */
	private void editorLostFocus() {
		// Raise that we need updated
		this.notifyItemUpdated();
	}
	private void textChanged() {
		// Resolve the seconds in the editor
		long value = _editor.resolveTimeInSeconds();
		
		// Check if it is a valid value
		if (value != -1 && value != this.getDurationTimeInSeconds()) {
			// Set the duration field
			this.setDurationTimeInSeconds(value);			
		}		
	}	
	/**
	 * Dropping the editor makes the next updateDisplayCell build a new one, and getHasValue
	 * returns true until then.
	 */
	public void resetCachedContent() {
		_editor = null;
	}
	
	public String resolveDisplayValue(ArrayList filterViews) {		
		// Return the formatted duration
		return EMDocumentTimeTrackingField.resolveDisplayStringForDuration(this.getDurationTimeInSeconds(), false, true);
	}	
	public void addToDescription(int columnIndex, CPButtonLayoutGuide cell, ArrayList descriptionViews, ArrayList filterViews) {
		this.addOpenContainerDescriptionView(columnIndex, cell, descriptionViews);
		
		// Create the label view and add it		
		descriptionViews.add(this.createLabelTypeDescription(cell));
				
		// op must not be null here, unlike createBuilder, which defaults a null operator to
		// Equals; Equals adds no operator view.
		String op = this.getOperator();
		if (op.equals(EMFilter.filterOperator_NotEqual)) {			
			descriptionViews.add(this.createNotDescriptionView(cell));
		}
		else if (op.equals(EMFilter.filterOperator_LessThan)) {
			descriptionViews.add(createLessThanDescriptionView(cell));
		}
		else if (op.equals(EMFilter.filterOperator_LessThanOrEqualTo)) {
			descriptionViews.add(createLessThanEqualDescriptionView(cell));
		}
		else if (op.equals(EMFilter.filterOperator_GreaterThan)) {
			descriptionViews.add(createGreaterThanDescriptionView(cell));
		}
		else if (op.equals(EMFilter.filterOperator_GreaterThanOrEqualTo)) {
			descriptionViews.add(createGreaterThanEqualDescriptionView(cell));
		}
				
		// NotSet shows a bold "not set" label in place of the duration.
		if (this.getOperator().equals(EMFilter.filterOperator_NotSet)) {
			descriptionViews.add(this.createBoldLabelForGuide(cell, NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet)));
		}
		else {				
			CPViewBase userNameView = this.createLabelForGuide(cell, this.resolveDisplayValue(filterViews));
			descriptionViews.add(userNameView);
		}
		
		// Finish creating the content view with a cancel view
		this.addCloseContainerDescriptionView(columnIndex, cell, descriptionViews);		
	}	
}
