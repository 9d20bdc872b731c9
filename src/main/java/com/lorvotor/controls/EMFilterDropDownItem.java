/*
 * Filter on a drop-down field with one selected value, stored under the "value" key. showEditor
 * opens the field's drop-down with the current value preselected and stores the pick through
 * valuePicked, which then notifies the caller. createBuilder turns the value and an equals or
 * not-equals operator into a string query. The display and description methods show the value as a
 * disabled pill.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMFilterDropDownItem extends EMFilterItemBase {

	public EMFilterDropDownItem(String contextId, String docType, String candidateFieldType )
	{
		super(contextId, docType);
		setFieldType(candidateFieldType);
	}
	
	public EMFilterDropDownItem(String contextId, String docType, String candidateFieldType, CPJSONObject jsonObject){
		super(contextId, docType, jsonObject);
		
		// The field type from JSON is kept only when it matches the candidate.
		if (jsonObject == null || !CPStringUtility.areStringsEqual(candidateFieldType, getFieldType()))
		{
			setFieldType(candidateFieldType);
		}
	}
	
	public String setValue( String value )
	{
		setValueForKey("value", value);
		
		return value;
	}
	
	public String getValue()
	{
		return resolveStringForKey("value");
	}
	
	public String uniqueValue(ArrayList schemas) {
		return getValue();
	}
	
	@Override
	public boolean getHasValue() {
		// Only null counts as no value.
		return getValue() !=null;
	}

	@Override
	public String showEditor(CPViewBase owner, CPView source, String currentOperator, ArrayList schemas, final ObjectBlock updateBlock)
	{
		ArrayList selectedValues = new ArrayList();
		if (getValue() != null)
		{
			selectedValues.add(getValue());
		}
		
		return EMDocumentDropDownField.showDropDown(getContextId(), owner, getDocType(), getFieldType(), schemas, selectedValues, true, false, true, new CancellableObjectBlock() {

			@Override
			public boolean invoke(Object result) {
				// The picked result is cast to String and stored, and returning true accepts the
				// pick.
				valuePicked((String)result, updateBlock);
				return true;
			}
		});
	}
	
	private void valuePicked(String value, ObjectBlock updateBlock)
	{
		setValue(value);
		if (updateBlock != null)
		{
			updateBlock.invoke(this);
		}
	}
	
	@Override
	public LinkedDocumentFilterQueryBuilder createBuilder(ArrayList schemas)
	{
		StringQueryOperator operator = new StringQueryOperator();

		// A null or empty value means filtering on emptiness: equals matches null fields and
		// not-equal matches set ones.
		if (CPStringUtility.isNullOrEmpty(getValue()))
		{
			if (getOperator().equals(EMFilter.filterOperator_Equals))
			{
				operator.setIsNull(true);
			}
			else if (getOperator().equals(EMFilter.filterOperator_NotEqual))
			{
				operator.setIsNull(false);
			}
		}
		else
		{
			if (getOperator().equals(EMFilter.filterOperator_Equals))
			{
				operator.setEqual(getValue());
			}
			else if (getOperator().equals(EMFilter.filterOperator_NotEqual))
			{
				// Any other operator leaves the string operator without a condition.
				operator.setNotEqual(getValue());
			}
		}
		
		
		LinkedDocumentFilterQueryBuilder builder = createTypedBuilder();
		builder.setQueryOperatorValueForKey(getFieldType(), operator);
		
		return builder;
	}
	
	/**
	 * Built once and reused across updates until resetCachedContent clears it.
	 */
	EMDropDownPillButton _pill;
	@Override
	public void updateDisplayCell(EMFilterDropDownCell cell, ArrayList schemas)
	{
		if (_pill == null)
		{
			_pill = new EMDropDownPillButton(getContextId(), cell.getSizingGuide().getButtonStyleName());
			
			// Disabled, yet shown at full opacity with a clickable cursor.
			_pill.disable();
			_pill.setIgnoreDisabledOpacity(true);
			_pill.setCursor(CPCursors.CLICKABLE);
		}
		
		EMDocumentDropDownFieldItem item = EMDocumentDropDownField.resolveItemToUseForSchemas(getContextId(), schemas, getFieldType(), getValue(), getDocType());
		if (item != null)
		{
			// If no item resolves, the pill keeps whatever item it showed before.
			_pill.setItem(item);
		}
		
		cell.setCustomContent(_pill);
	}
	
	@Override
	public void resetCachedContent()
	{
		_pill = null;
	}
	
	@Override
	protected String resolveType() {
		return getFieldType();
	}
	
	@Override
	public void addToDescription(int currentIndex, CPButtonLayoutGuide sizeGuide, ArrayList builder, ArrayList schemas) {
		
		builder.add(createLabelTypeDescription(sizeGuide));
		
		// The description reads as the field label, an optional "not", then the value pill.
		if (getOperator().equals(EMFilter.filterOperator_NotEqual))
		{
			builder.add(createNotDescriptionView(sizeGuide));
		}
		
		EMDocumentDropDownFieldItem item = EMDocumentDropDownField.resolveItemToUseForSchemas(getContextId(), schemas, getFieldType(), getValue(), getDocType());
		
		if (item != null)
		{
			EMDropDownPillButton pill = new EMDropDownPillButton(getContextId(), sizeGuide.getName());
			pill.setItem(item);
			pill.disable();
			pill.setIgnoreDisabledOpacity(true);
			pill.setRestOpacity(1.0);
			builder.add(pill);
		}
		
	}
	
	public boolean getBasicSupportsMultipleItemsOfTheSameType() {
		return true;
	}
	
	
}
