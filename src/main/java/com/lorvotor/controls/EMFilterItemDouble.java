/*
 * Filter item for a numeric field whose double value lives under the "val" key and may be absent.
 * showEditor opens a text popup whose validator and completion block parse or clear that value.
 * createBuilder maps the chosen operator onto a DoubleQueryOperator keyed by the field type.
 * resolveDisplayValue and addToDescription render the same value for display, and getHasValue is
 * true only once a number has been stored.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMFilterItemDouble extends EMFilterItemBase
{
	public EMFilterItemDouble(String contextId, String docType, String fieldType)
	{
		super(contextId, docType);
		this.setFieldType(fieldType);
	}
	
	public EMFilterItemDouble(String contextId, String docType, String fieldType, CPJSONObject filterJson)
	{
		super(contextId, docType, filterJson);
		
		// Skips the write only when restored JSON already holds fieldType; the item ends on
		// fieldType either way.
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
	 * Removing this key is how the editor clears the value, which getHasValue and
	 * resolveDisplayValue then see as absent.
	 */
	public static String valuePropertyKey = "val";
	
	public double setValue(double value)
	{
		this.setValueForKey(valuePropertyKey, value);
		return value;
	}
	public double getValue()
	{
		return this.resolveDoubleForKey(valuePropertyKey);
	}
	
	/**
	 * Presence of the key, not its value, decides this, so a stored 0 still counts as a value.
	 */
	public boolean getHasValue()
	{
		return this.containsKey(valuePropertyKey);
	}
	
	public String getDefaultOperator()
	{
		return EMFilter.filterOperator_Equals;
	}
	
	public LinkedDocumentFilterQueryBuilder createBuilder(ArrayList fields)
	{ 
		LinkedDocumentFilterQueryBuilder fieldBuilder = this.createTypedBuilder();
		
		// Build numeric operator restriction
		String expressionOperator = this.getOperator();
		double value = this.getValue();
		
		// A null operator falls back to Equals, the default operator.
		if (expressionOperator == null) expressionOperator = EMFilter.filterOperator_Equals;
		
		DoubleQueryOperator dblOperator = new DoubleQueryOperator();
		
		// Contains and DoesntContain are accepted as synonyms of Equals and NotEqual, so Contains
		// with 5 becomes equal(5). NotSet and IsSet ignore the value and test for null, and an
		// operator matching none of the branches leaves the double operator empty.
		if (expressionOperator.equals(EMFilter.filterOperator_Equals) || expressionOperator.equals(EMFilter.filterOperator_Contains))
		{
			dblOperator.setEqual(value);
		}
		else if (expressionOperator.equals(EMFilter.filterOperator_NotEqual) || expressionOperator.equals(EMFilter.filterOperator_DoesntContain))
		{
			dblOperator.setNotEqual(value);
		}
		else if (expressionOperator.equals(EMFilter.filterOperator_GreaterThan))
		{
			dblOperator.setGreaterThen(value);
		}
		else if (expressionOperator.equals(EMFilter.filterOperator_GreaterThanOrEqualTo))
		{
			dblOperator.setGreaterOrEqual(value);
		}
		else if (expressionOperator.equals(EMFilter.filterOperator_LessThan))
		{
			dblOperator.setLessThen(value);
		}
		else if (expressionOperator.equals(EMFilter.filterOperator_LessThanOrEqualTo))
		{
			dblOperator.setLessOrEqual(value);
		}
		else if (expressionOperator.equals(EMFilter.filterOperator_NotSet))
		{
			dblOperator.setIsNull(true);
		}
		else if (expressionOperator.equals(EMFilter.filterOperator_IsSet))
		{
			dblOperator.setIsNull(false);
		}
		
		fieldBuilder.setQueryOperatorValueForKey(this.getFieldType(), dblOperator);
		
		return fieldBuilder;
	}
	
	public String getEmptyValueDisplayText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.typeWithEllipsis);
	}
	
	public String getOperatorDisplayString(String operator)
	{
		// Only the listed operators get their own label; NotEqual and anything else, such as
		// IsSet, fall through to the isNot label.
		if (operator.equals(EMFilter.filterOperator_Equals)) return NativeEMLocalizeUtil.localize(EMLocalizationKeys.is);
		else if (operator.equals(EMFilter.filterOperator_GreaterThan)) return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isGreaterThan);
		else if (operator.equals(EMFilter.filterOperator_GreaterThanOrEqualTo)) return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isGreaterThanOrEqual);
		else if (operator.equals(EMFilter.filterOperator_LessThan)) return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isLessThan); 
		else if (operator.equals(EMFilter.filterOperator_LessThanOrEqualTo)) return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isLessThanOrEqual);
		else if (operator.equals(EMFilter.filterOperator_NotSet)) return NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet); 
	    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isNot);
	}

	public ArrayList getOperatorList(CancellableObjectBlock selectionChanged)
	{
		ArrayList operators = new ArrayList();
		
		// The popup shows the operators in the order they are added here.
		operators.add(EMFilter.filterOperator_Equals);
		operators.add(EMFilter.filterOperator_NotEqual);
		operators.add(EMFilter.filterOperator_LessThan);
		operators.add(EMFilter.filterOperator_LessThanOrEqualTo);
		operators.add(EMFilter.filterOperator_GreaterThan);
		operators.add(EMFilter.filterOperator_GreaterThanOrEqualTo);
		operators.add(EMFilter.filterOperator_NotSet);
		
		ArrayList listItems = new ArrayList();
		for (int i = 0; i < operators.size(); i++)
		{
			String operator = (String)operators.get(i);
			
			CPPopupListItem item = new CPPopupListItem(this.getContextId(), null, this.getOperatorDisplayString(operator), operator, selectionChanged);
			listItems.add(item);
		}
		
		return listItems;
	}
	
	public String resolveDisplayValue(ArrayList fields)
	{
		// With no stored number the display is empty rather than a formatted 0.
		if (this.containsKey(valuePropertyKey) == false) return "";
		
		return NativeStringUtility.convertNumberToString(this.getValue());
	}

	public String showEditor(CPViewBase parentView, CPView validationContainerView, String emptyValueDisplayText, ArrayList fields, final ObjectBlock updated)
	{
		// Ask user to edit text
		String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.done);
		String cancelTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel);
		
		// The popup starts empty when no value is stored, so a missing value is not shown as 0.
		String existingText = this.containsKey(valuePropertyKey) ? NativeStringUtility.convertNumberToString(this.getValue()) : "";
		
		return CPPopupManager.showTextEditorPopup(parentView, validationContainerView, existingText, null, title, cancelTitle, null, new StringBlock() {
			public void invoke(String enteredText)
			{
				// Text that is empty or not numeric clears the value instead of storing it: an
				// empty entry removes "val", while "2.5" stores 2.5.
				if (!CPStringUtility.isNullOrEmpty(enteredText) && CPStringUtility.isNumeric(enteredText))
				{
					EMFilterItemDouble.this.setValue(NativeStringUtility.parseNumber(enteredText));
				}
				else
				{
					EMFilterItemDouble.this.removeForKey(EMFilterItemDouble.valuePropertyKey);
				}
				
				// Refresh view and text field
				if (updated != null) updated.invoke(EMFilterItemDouble.this);
			}
		}, true, 2, new StringForStringBlock() {
			public String invoke(String text)
			{
				return EMFilterItemDouble.this.validateText(text);
			}
		});
	}

	private String validateText(String text)
	{
		// Empty text passes validation so the user can clear the value; only non-empty,
		// non-numeric text yields the localized error, and null means valid.
		if (!CPStringUtility.isNullOrEmpty(text) && !CPStringUtility.isNumeric(text))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.expressionMustBeNumber);
		}
		
		return null;
	}
	
	public boolean getIsStringField()
	{
		return false;
	}
	
	public void resetCachedContent()
	{
		
	}
	
	public void addToDescription(int indentDepth, CPButtonLayoutGuide descriptionContainer, ArrayList descriptionViews, ArrayList fields)
	{
		this.addOpenContainerDescriptionView(indentDepth, descriptionContainer, descriptionViews);
		
		descriptionViews.add(this.createLabelTypeDescription(descriptionContainer));
		
		// Comparison operators add their symbol view before the value, NotEqual adds a 'not' view,
		// and Equals adds nothing.
		String operator = this.getOperator();
		
		if (operator.equals(EMFilter.filterOperator_NotEqual))
		{
			descriptionViews.add(this.createNotDescriptionView(descriptionContainer));
		}
		else if (operator.equals(EMFilter.filterOperator_LessThan))
		{
			descriptionViews.add(this.createLessThanDescriptionView(descriptionContainer));
		}
		else if (operator.equals(EMFilter.filterOperator_LessThanOrEqualTo))
		{
			descriptionViews.add(this.createLessThanEqualDescriptionView(descriptionContainer));
		}
		else if (operator.equals(EMFilter.filterOperator_GreaterThan))
		{
			descriptionViews.add(this.createGreaterThanDescriptionView(descriptionContainer));
		}
		else if (operator.equals(EMFilter.filterOperator_GreaterThanOrEqualTo))
		{
			descriptionViews.add(this.createGreaterThanEqualDescriptionView(descriptionContainer));
		}
		
		
		// NotSet shows a bold 'not set' label in place of the value, since the stored number plays
		// no part in that query.
		if (this.getOperator().equals(EMFilter.filterOperator_NotSet))
		{
			descriptionViews.add(this.createBoldLabelForGuide(descriptionContainer, NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet)));
		}
		else
		{
			String displayValue = this.resolveDisplayValue(fields);
			descriptionViews.add(this.createLabelForGuide(descriptionContainer, displayValue));
		}
		
		this.addCloseContainerDescriptionView(indentDepth, descriptionContainer, descriptionViews);
	}
	
}
