/*
 * Builds a filter condition that compares a numeric progress value, stored under
 * progressPropertyKey, against document values with a chosen operator. The value is edited in
 * place by a step slider placed in the display cell. Slider ticks go through
 * triggerProgressChanged, which stores the truncated value and calls notifyItemUpdated only when
 * the value changed. createBuilder maps the operator to one LongQueryOperator comparison on the
 * field type, and addToDescription renders the operator and the value as a percentage.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMFilterProgressItem extends EMFilterItemBase
{
	/**
	 * Key under which the progress number is stored in the item's data. It is also checked by
	 * resolveDisplayValue to tell an unset value from zero.
	 */
	public static String progressPropertyKey = "prog";

    /**
     * Slider placed in the display cell; created once and dropped by resetCachedContent.
     */
    CPProgressStepSlider _sliderView;

	public EMFilterProgressItem(String contextId, String docType, String internalType)
	{
		super(contextId, docType);
		setFieldType(internalType);
	}

	public EMFilterProgressItem(String contextId, String docType, String internalType, CPJSONObject data)
	{
		super (contextId, docType, data);
		if (data == null || !CPStringUtility.areStringsEqual(internalType, getFieldType()))
		{
			setFieldType(internalType);
		}
	}

	/**
	 * Returns its argument so callers can use the stored value directly.
	 */
	public long setProgress(long progressIn)
	{
		setValueForKey(progressPropertyKey, progressIn);
		return progressIn;
	}

	public long getProgress()
	{
		return resolveLongForKey(progressPropertyKey);
	}

	@Override protected String resolveType()
	{
		return getFieldType();
	}

	@Override public String getDefaultOperator()
	{
		return EMFilter.filterOperator_Equals;
	}

	/**
	 * Marks the value as numeric rather than text.
	 */
	@Override public boolean getIsStringField()
	{
		return false;
	}

	@Override public LinkedDocumentFilterQueryBuilder createBuilder(ArrayList<String> fieldSchemaNames)
	{
        LinkedDocumentFilterQueryBuilder builder = createTypedBuilder();

		String opString = getOperator();
		long value = getProgress();

        // A missing operator is treated as equals.
        if (opString == null){
            opString = EMFilter.filterOperator_Equals;
        }

        LongQueryOperator op = new LongQueryOperator();
		// Contains counts as equals and doesn't-contain counts as not-equal. Any operator not
		// matched below, including less-than-or-equal and unknown strings, falls through to
		// less-or-equal. For example, greater-than with progress 40 becomes a greater-than-40
		// test.
		if (opString.equals(EMFilter.filterOperator_Equals) || opString.equals(EMFilter.filterOperator_Contains))
		{
            op.setEqual(value);
        }
        else if (opString.equals(EMFilter.filterOperator_NotEqual) || opString.equals(EMFilter.filterOperator_DoesntContain))
		{
			op.setNotEqual(value);
        }
        else if (opString.equals(EMFilter.filterOperator_GreaterThan))
		{
			op.setGreaterThen(value);
        }
        else if (opString.equals(EMFilter.filterOperator_GreaterThanOrEqualTo))
		{
			op.setGreaterOrEqual(value);
        }
        else if (opString.equals(EMFilter.filterOperator_LessThan))
		{
			op.setLessThen(value);
        }
		else
		{
			op.setLessOrEqual(value);
        }

		builder.setQueryOperatorValueForKey(getFieldType(), op);

        return builder;
	}

	/**
	 * Always true, because an unset progress still reads as a number and displays as 0%.
	 */
	@Override public boolean getHasValue()
	{
		return true;
	}

	@Override public String getOperatorDisplayString(String value)
	{
		// Each comparison operator maps to its own localized phrase. Not-equal and any unmatched
		// string fall through to the is-not phrase.
		if (value.equals(EMFilter.filterOperator_Equals))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.is);
		}

		if (value.equals(EMFilter.filterOperator_GreaterThan))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isGreaterThan);
		}

		if (value.equals(EMFilter.filterOperator_GreaterThanOrEqualTo))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isGreaterThanOrEqual);
		}

		if (value.equals(EMFilter.filterOperator_LessThan))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isLessThan);
		}

		if (value.equals(EMFilter.filterOperator_LessThanOrEqualTo))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isLessThanOrEqual);
		}

		//by default assume is not
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.isNot);
	}

	@Override public String showEditor(CPViewBase parentViewController, CPView parentViewInput, String editorName, ArrayList<String> fieldSchemaNames, ObjectBlock updated)
	{
		//the slider in the cell is edited in place, so there is no popup editor.
		return null;
	}

	/**
	 * Six operators in a fixed order, each labelled by getOperatorDisplayString and sharing the
	 * updated block.
	 */
	@Override public ArrayList<CPPopupListItem> getOperatorList(CancellableObjectBlock updated)
	{
		ArrayList<String> list = new ArrayList<String>();
		list.add(EMFilter.filterOperator_Equals);
		list.add(EMFilter.filterOperator_NotEqual);
		list.add(EMFilter.filterOperator_LessThan);
		list.add(EMFilter.filterOperator_LessThanOrEqualTo);
		list.add(EMFilter.filterOperator_GreaterThan);
		list.add(EMFilter.filterOperator_GreaterThanOrEqualTo);

        ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
        for (int j = 0; j < list.size(); j++) {
            String operation = list.get(j);
            items.add(new CPPopupListItem(getContextId(), null, getOperatorDisplayString(operation), operation, updated));
        }

        return items;
	}

	@Override public void updateDisplayCell(EMFilterDropDownCell cell, ArrayList<String> fieldSchemaNames)
	{
		// The slider is created once, with a callback that routes every tick to
		// triggerProgressChanged. Its value is refreshed from the stored progress on every call.
		if (_sliderView == null)
		{
            _sliderView = new CPProgressStepSlider(getContextId(), cell.getSizingGuide().getButtonStyleName(), new AnimationTickBlock()
			{
				public void invoke(double value)
				{
					triggerProgressChanged(value);
				}
            });
		}

		_sliderView.setValue(getProgress());

		//find correct list
        EMDocumentSchema schema;
        EMDocumentField field;
		for (int j = 0; j < fieldSchemaNames.size(); j++) {
			schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(getDocType(),fieldSchemaNames.get(j));
			if (schema != null){
				field = schema.getFieldThatSupportsFieldKey(getFieldType());
				// The instanceof test also rejects a null field. The first schema with a manual
				// progress field sets the slide increment. If none has one, the increment stays as
				// it was.
				if (field instanceof EMDocumentManualProgressField)
				{
					_sliderView.setSlideIncrement(((EMDocumentManualProgressField)field).getSlideIncrement());
					break;
				}
			}
		}

		// The drop-down button is hidden because the slider edits the value inline.
		cell.setShowDropDownButton(false);
		cell.setCustomContent(_sliderView);
	}

	void triggerProgressChanged(double value)
	{
        // The cast truncates toward zero, e.g. 42.7 becomes 42. An unchanged value skips both the
        // store and the notification, so repeated ticks at one step notify only once.
        long progress = (long)value;
		if (getProgress() != progress)
		{
            setProgress(progress);

			notifyItemUpdated();
		}
	}

	@Override public void resetCachedContent()
	{
		_sliderView = null;
	}

	@Override public String resolveDisplayValue(ArrayList<String> fieldSchemaNames)
	{
		// A missing key reads as "0%"; otherwise the number gets a percent sign, e.g. 75 becomes
		// "75%".
		if (!containsKey(progressPropertyKey))
		{
			return "0%";
		}

		return NativeStringUtility.convertNumberToString(getProgress()) + "%";
	}

	@Override public void addToDescription(int level, CPButtonLayoutGuide guide, ArrayList views, ArrayList<String> fieldSchemaNames)
	{
		// The type label and an operator marker are wrapped in a container; equals adds no marker.
		// After them comes a bold not-set label or the percentage value.
		addOpenContainerDescriptionView(level, guide, views);

		views.add(createLabelTypeDescription(guide));

		String operator = getOperator();
		if (operator.equals(EMFilter.filterOperator_NotEqual))
		{
			views.add(createNotDescriptionView(guide));
        }
		else if (operator.equals(EMFilter.filterOperator_LessThan))
		{
			views.add(createLessThanDescriptionView(guide));
        }
		else if (operator.equals(EMFilter.filterOperator_LessThanOrEqualTo))
		{
			views.add(createLessThanEqualDescriptionView(guide));
        }
		else if (operator.equals(EMFilter.filterOperator_GreaterThan))
		{
			views.add(createGreaterThanDescriptionView(guide));
        }
		else if (operator.equals(EMFilter.filterOperator_GreaterThanOrEqualTo))
		{
			views.add(createGreaterThanEqualDescriptionView(guide));
        }

		// The not-set operator is not offered by getOperatorList, but a stored one still replaces
		// the value with a not-set label.
		if (getOperator().equals(EMFilter.filterOperator_NotSet))
		{
			views.add(createBoldLabelForGuide(guide, NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet)));
		}
		else
		{
			views.add(createLabelForGuide(guide, resolveDisplayValue(fieldSchemaNames)));
		}

		addCloseContainerDescriptionView(level, guide, views);
	}
}
