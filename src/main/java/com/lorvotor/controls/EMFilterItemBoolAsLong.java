/*
 * Filter item for a checkbox-style field whose boolean value is kept under the "val" key but
 * queried as a long. createBuilder turns that value and the Equals or NotEqual operator into a
 * LongQueryOperator keyed by the field type. showEditor flips the value in place and invokes the
 * update block instead of opening an editor. getIcon and addToDescription read the same value, and
 * when resolveField finds a checkbox field among the fields they style the icon or check box from
 * it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMFilterItemBoolAsLong extends EMFilterItemBase
{
	public EMFilterItemBoolAsLong(String contextId, String docType, String fieldType)
	{
		super(contextId, docType);
		this.setFieldType(fieldType);
	}
	
	/**
	 * The field type is written only when no JSON was given or the restored type differs from
	 * fieldType, so either way the item ends up on fieldType.
	 */
	public EMFilterItemBoolAsLong(String contextId, String docType, String fieldType, CPJSONObject filterJson)
	{
		super(contextId, docType, filterJson);
		
		if (!(filterJson != null && CPStringUtility.areStringsEqual(fieldType, this.getFieldType())))
		{
			this.setFieldType(fieldType);
		}
	}
	
	@Override
	protected String resolveType()
	{
		return this.getFieldType();
	}

	/**
	 * Key under which the boolean is kept in the item's properties; setValue, getValue and the
	 * toggling editor all go through it.
	 */
	public static String valuePropertyKey = "val";
	
	/**
	 * Returns the value it was given, not the previous one.
	 */
	public boolean setValue(boolean value)
	{
		this.setValueForKey(valuePropertyKey, value);
		return value;
	}
	public boolean getValue()
	{
		return this.resolveBoolForKey(valuePropertyKey);
	}
	
	public String getDefaultOperator()
	{
		return EMFilter.filterOperator_Equals;
	}
	
	public LinkedDocumentFilterQueryBuilder createBuilder(ArrayList fields)
	{ 
		LinkedDocumentFilterQueryBuilder fieldBuilder = this.createTypedBuilder();
		
		// Build boolean operator restriction
		String expressionOperator = this.getOperator();
		boolean value = this.getValue();
		
		// A missing operator is treated as Equals, matching getDefaultOperator.
		if (expressionOperator == null) expressionOperator = EMFilter.filterOperator_Equals;
		
		LongQueryOperator longOperator = new LongQueryOperator();
		
		// True maps to 1 and false to 0, so a checked value with NotEqual becomes notEqual(1). An
		// operator other than Equals or NotEqual leaves the long operator without a restriction.
		long longValue = (value == true) ? 1 : 0;
		
		if (expressionOperator.equals(EMFilter.filterOperator_Equals)) longOperator.setEqual(longValue);
		else if (expressionOperator.equals(EMFilter.filterOperator_NotEqual)) longOperator.setNotEqual(longValue);
		
		fieldBuilder.setQueryOperatorValueForKey(this.getFieldType(), longOperator);
		
		return fieldBuilder;
	}
	
	public void updateDisplayCell(EMFilterDropDownCell cell, ArrayList fields)
	{
		super.updateDisplayCell(cell, fields);
		
		cell.setShowDropDownButton(false);
	}
	
	public String getEmptyValueDisplayText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.typeWithEllipsis);
	}
	
	public String getOperatorDisplayString(String operator)
	{
		// Every operator other than Equals gets the isNot label.
		if (operator.equals(EMFilter.filterOperator_Equals)) return NativeEMLocalizeUtil.localize(EMLocalizationKeys.is); 
	    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isNot);
	}

	public ArrayList getOperatorList(CancellableObjectBlock selectionChanged)
	{
		ArrayList operators = new ArrayList();
		
		operators.add(EMFilter.filterOperator_Equals);
		operators.add(EMFilter.filterOperator_NotEqual);
		
		ArrayList listItems = new ArrayList();
		for (int i = 0; i < operators.size(); i++)
		{
			String operator = (String)operators.get(i);
			
			CPPopupListItem item = new CPPopupListItem(this.getContextId(), null, this.getOperatorDisplayString(operator), operator, selectionChanged);
			listItems.add(item);
		}
		
		return listItems;
	}
	
	/**
	 * Always reports a value, because the editor only toggles between true and false and never
	 * clears the key.
	 */
	public boolean getHasValue()
	{
		return true;
	}
	
	public boolean getIsStringField()
	{
		return false;
	}
	
	public void resetCachedContent()
	{
		
	}
	
	public String resolveDisplayValue(ArrayList fields)
	{
		return null;
	}

	public PathIcon getIcon(ArrayList fields)
	{
		// When a field is resolved it must be a checkbox field for this cast to succeed; its color
		// set then styles the icon, otherwise the generic selected or unselected icon is used.
		EMDocumentCheckboxField checkboxField = (EMDocumentCheckboxField)this.resolveField(fields);
		
		if (checkboxField != null)
		{
			CPThemeColorSet colorSet = checkboxField.getColorSet();
			boolean checked = this.getValue();
			if (checked)
			{
				return EMIcons.icons().getCheckBoxFieldCheckedIcon(colorSet, colorSet.getForeground());
			}
			else
			{
				return EMIcons.icons().getCheckBoxFieldUnCheckedIcon(colorSet);
			}
		}
		else
		{
			boolean checked = this.getValue();
			if (checked)
			{
				return UIPathIcons.icons().getSelectedIcon(this.getContextId());
			}
			else
			{
				return UIPathIcons.icons().getUnselectedIcon(this.getContextId());
			}
		}
	}
	
	public String showEditor(CPViewBase parentView, CPView validationContainerView, String emptyValueDisplayText, ArrayList fields, ObjectBlock updated)
	{
		// No editor is shown: the value is flipped, the update block is told, and the null result
		// signals that nothing was displayed.
		boolean previousValue = this.getValue();
		
		// Toggle value
		this.setValue(!previousValue);
		
		// Refresh view and text field
		updated.invoke(this);
		
		return null; // Didnt display an editor
	}
	
	public void addToDescription(int indentDepth, CPButtonLayoutGuide descriptionContainer, ArrayList descriptionViews, ArrayList fields)
	{
		this.addOpenContainerDescriptionView(indentDepth, descriptionContainer, descriptionViews);
		
		descriptionViews.add(this.createLabelTypeDescription(descriptionContainer));
		
		// Only NotEqual adds a 'not' view; Equals needs no extra word before the check box.
		if (this.getOperator().equals(EMFilter.filterOperator_NotEqual))
		{
			descriptionViews.add(this.createNotDescriptionView(descriptionContainer));
		}
		
		boolean value = this.getValue();
		EMDocumentCheckboxField checkboxField = (EMDocumentCheckboxField)this.resolveField(fields);
		
		// The check box is disabled because it only mirrors the stored value in the description;
		// the checked state is set last, from that stored value.
		CPCheckBox checkBox = new CPCheckBox(this.getContextId(), descriptionContainer.getName(), null);
		checkBox.disable();
		checkBox.setIgnoreDisabledOpacity(true);
		
		if (checkboxField != null)
		{
			checkboxField.updateCheckBoxForField(checkBox);
		}
		
		if (value)
		{
			checkBox.setChecked(CPCheckedState.CHECKED);
		}
		else
		{
			checkBox.setChecked(CPCheckedState.NOT_CHECKED);
		}
		
		descriptionViews.add(checkBox);
		
		this.addCloseContainerDescriptionView(indentDepth, descriptionContainer, descriptionViews);
	}
}
