/*
 * Builds a filter condition that compares a numeric rating, stored under ratingPropertyKey,
 * against document values with a chosen operator. The rating is edited in place by a rating view
 * that updateDisplayCell rebuilds on every call through createRatingView. createRatingView takes
 * the scale from the first schema that has a rating field. Rating changes go through
 * triggerProgressChanged, which stores the truncated value and calls notifyItemUpdated only when
 * it changed. createBuilder maps the operator to one LongQueryOperator comparison, and
 * addToDescription shows a disabled rating view for the value.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMFilterRatingItem extends EMFilterItemBase
{
	/**
	 * Key under which the rating number is stored; resolveDisplayValue also checks it to tell an
	 * unset rating from zero.
	 */
	public static String ratingPropertyKey = "rating";
    /**
     * Replaced with a new view on every updateDisplayCell call; resetCachedContent only drops the
     * reference.
     */
    CPRating _ratingView;

	public EMFilterRatingItem(String contextId, String docType, String internalType)
	{
		super(contextId, docType);
		setFieldType(internalType);
	}

	public EMFilterRatingItem(String contextId, String docType, String internalType, CPJSONObject data)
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
	public long setRating(long ratingIn)
	{
		setValueForKey(ratingPropertyKey, ratingIn);
		return ratingIn;
	}

	public long getRating()
	{
		return resolveLongForKey(ratingPropertyKey);
	}

	@Override public String getDefaultOperator()
	{
		return EMFilter.filterOperator_Equals;
	}

	@Override protected String resolveType()
	{
		return getFieldType();
	}

	@Override public boolean getIsStringField()
	{
		return false;
	}

	@Override public LinkedDocumentFilterQueryBuilder createBuilder(ArrayList<String> fieldSchemaNames)
	{
        LinkedDocumentFilterQueryBuilder builder = createTypedBuilder();

		String opString = getOperator();
		long value = getRating();

        // A missing operator is treated as equals.
        if (opString == null){
            opString = EMFilter.filterOperator_Equals;
        }

        LongQueryOperator op = new LongQueryOperator();
		// Contains counts as equals and doesn't-contain counts as not-equal. Less-than-or-equal
		// and any unknown operator fall through to less-or-equal. For example, less-than with
		// rating 3 becomes a less-than-3 test.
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
	 * Always true, since an unset rating still reads as a number.
	 */
	@Override public boolean getHasValue()
	{
		return true;
	}

	@Override public String getOperatorDisplayString(String value)
	{
		// Each comparison operator maps to its own phrase; not-equal and anything unmatched fall
		// through to is-not.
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
		//the rating in the cell is edited in place, so there is no popup editor.
		return null;
	}

	/**
	 * Same six operators, in the same order, as the progress item.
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
		// The stored long is narrowed to int for the view. The drop-down button is hidden because
		// the rating edits inline.
		_ratingView = createRatingView(fieldSchemaNames, (int)getRating(), cell.getSizingGuide().getButtonStyleName());

		cell.setShowDropDownButton(false);
		cell.setCustomContent(_ratingView);
	}

	private CPRating createRatingView(ArrayList<String> fieldSchemaNames, int value, String styleName)
	{
		// Every rating the user sets is routed to triggerProgressChanged.
		CPRating rv = EMDocumentRatingView.createRatingView(getContextId(), new LongBlock(){
			public void invoke(long v)
			{
				triggerProgressChanged(v);
			}
		}, styleName);

        EMDocumentSchema schema;
        EMDocumentField field;

		//find correct list
		for (int j = 0; j < fieldSchemaNames.size(); j++) {
            schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(getDocType(),fieldSchemaNames.get(j));
			if (schema != null){
				field = schema.getFieldThatSupportsFieldKey(getFieldType());
				// Only the first schema with a rating field applies its scale and the value. If no
				// schema has one, the view is returned without updateRating, so the stored value
				// is not applied to it.
				if (field instanceof EMDocumentRatingField)
				{
					if (field != null) {
                        rv.updateRating(((EMDocumentRatingField)field).getScaleRating(), value);
					}
					return rv;
				}
			}
		}

		return rv;
	}

	private void triggerProgressChanged(double value)
	{
        // The long from the rating view arrives as a double and is truncated back to a long. An
        // equal value skips both the store and the notification.
        long progress = (long)value;
		if (getRating() != progress)
		{
            setRating(progress);

			notifyItemUpdated();
		}
	}

	@Override public void resetCachedContent()
	{
		_ratingView = null;
	}

	@Override public String resolveDisplayValue(ArrayList<String> fieldSchemaNames)
	{
		// A missing key reads as "0%"; otherwise the rating gets a percent sign, e.g. 4 becomes
		// "4%".
		if (!containsKey(ratingPropertyKey))
		{
			return "0%";
		}

		return NativeStringUtility.convertNumberToString(getRating()) + "%";
	}

	@Override public void addToDescription(int level, CPButtonLayoutGuide guide, ArrayList views, ArrayList<String> fieldSchemaNames)
	{
		// Same container, type label and operator marker as the progress item; equals adds no
		// marker.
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

		if (getOperator().equals(EMFilter.filterOperator_NotSet))
		{
			views.add(createBoldLabelForGuide(guide, NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet)));
		}
		else
		{
			// A fresh view styled by the guide name is built and disabled, so the description
			// shows the rating without letting it be changed.
			CPRating rv = createRatingView(fieldSchemaNames, (int)getRating(), guide.getName());
			rv.disable();
			views.add(rv);
		}

		addCloseContainerDescriptionView(level, guide, views);
	}
}
