/*
 * A drop-down cell that offers a list of choices for the logical operator, the field type or the
 * operator of a filter item, instead of the item's own editor. dropDown builds the list with
 * getPopupList, shows it for this cell and keeps the popup id. When an entry is chosen, the parent
 * cell gets the chosen string, then the caller's callback runs and the cell lays itself out again.
 * The filter doc type and scope given at construction decide which field types the list offers.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMFilterDropDownCellWithList extends EMFilterDropDownCell
{
	String _filterDocType;
	EMFilterScope _scope;

	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------

	public EMFilterDropDownCellWithList(String filterDocType, EMFilterScope scope, EMFilterField field, final String title)
	{
		super(field, title);

		_filterDocType = filterDocType;
		_scope = scope;
	}

	// ------------------------------------------------------------------------
	// Show/hide dropDown
	// ------------------------------------------------------------------------

	public void dropDown(final EMFilterViewCellBase parentCell, final ExecutionBlock onCloseUp)
	{
		final EMFilterItemBase data = (EMFilterItemBase)parentCell.getData();

		// Keeping the id lets the inherited closeDropDown close this list.
		String id = showPopup(this, getPopupList(parentCell, getField(), data, new StringBlock()
		{
			@Override
			public void invoke(String value)
			{
				parentCell.onAfterDropDownItemSelected(EMFilterDropDownCellWithList.this, value);

				if (onCloseUp != null)
				{
					onCloseUp.invoke();
				}

				EMFilterDropDownCellWithList.this.triggerSizeChanged();
			}
		}));

		setPopupId(id);
	}

	public ArrayList getPopupList(EMFilterViewCellBase parentCell, final EMFilterField field, final EMFilterItemBase data, final StringBlock afterSelectedAction)
	{
		ArrayList values = null;

		// Only three fields get a list; any other field, VALUE included, leaves values null.
		switch (field)
		{
			case LOGICAL_OPERATOR:
			{
				values = EMFilterItemBase.getLogicalOperatorList(new CancellableObjectBlock()
				{
					@Override
					public boolean invoke(Object value)
					{
						afterSelectedAction.invoke((String)value);
						return true;
					}
				});
				break;
			}
			case FIELD_TYPE:
			{
				// The third argument is true only in the QUICK_VIEW scope when
				// EMFilterViewBase.canFilterByProjects accepts the parent cell's suggested team
				// id.
				values = EMFilterItemBase.getFieldTypeList(_filterDocType, _scope, _scope == EMFilterScope.QUICK_VIEW && EMFilterViewBase.canFilterByProjects(parentCell.getSuggestedTeamId()), new CancellableObjectBlock()
				{
					@Override
					public boolean invoke(Object value)
					{
						afterSelectedAction.invoke((String)value);
						return true;
					}
				});
				break;
			}
			case OPERATOR:
			{
				values = data.getOperatorList(new CancellableObjectBlock()
				{
					@Override
					public boolean invoke(Object value)
					{
						afterSelectedAction.invoke((String)value);
						return true;
					}
				});
				break;
			}
		}

		// The matcher compares each entry with the item's current value for this field, through
		// isFieldValueEqualTo.
		EMAdvancedFilterView.initializePopupList(values, new CancellableStringBlock()
		{
			@Override
			public boolean invoke(String value)
			{
				return isFieldValueEqualTo(data, field, value);
			}
		});

		return values;
	}

	private static boolean isFieldValueEqualTo(EMFilterItemBase item, EMFilterField field, String value)
	{
		switch (field)
		{
			case FIELD_TYPE:
			{
				return CPStringUtility.areStringsEqual(value, item.getFieldType());
			}
			case OPERATOR:
			{
				return CPStringUtility.areStringsEqual(value, item.getOperator());
			}
			case LOGICAL_OPERATOR:
			{
				return CPStringUtility.areStringsEqual(value, item.getLogicalOperator());
			}
			// VALUE has no list; after debugFail this case falls through to default and returns
			// false.
			case VALUE:
			{
				// The filter item value is not compared here...
				EMAdvancedFilterView.debugFail("Don't call this for EMFilterField.Value");
			}
			default:
			{
				return false;
			}
		}
	}
}
