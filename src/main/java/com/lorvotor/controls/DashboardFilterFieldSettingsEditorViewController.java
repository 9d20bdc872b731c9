package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;

import java.util.ArrayList;

/**
 * The DashboardFilterFieldSettingsEditorViewController class allows to adjust the
 * settings of a dashboard filter field.
 */
public class DashboardFilterFieldSettingsEditorViewController extends FilterWithRuleSettingsEditorViewController
{
	/**
	 * @hidden 
	 */
	String _globalFilterId;
	
	/**
	 * @hidden 
	 */
	DataSpec _globalFilterDataSpec;
	
	/**
	 * @hidden 
	 */
	Field _originalField;
	
	/**
	 * @hidden 
	 */
	Field _field;
	
	/**
	 * @hidden 
	 */
	DoubleObjectBlock _fieldUpdated;
	
	/**
	 * @hidden 
	 */
	boolean _isNewFilter;

	/**
	 * @hidden 
	 */
	public DashboardFilterFieldSettingsEditorViewController(String globalFilterId, DataSpec globalFilterDataSpec, Field field, FilterInfoSnapshot snapshot, DoubleObjectBlock fieldUpdated, ExecutionBlock willDeleteFilterExecutionBlock, ExecutionBlock willCloseBlockExecutionBlock, boolean isNewFilter)
	{
		// The new-filter flag goes to the base class and is also kept here, so
		// getRemoveButtonVisible can use it.
		super(snapshot, null, null, willDeleteFilterExecutionBlock, willCloseBlockExecutionBlock, isNewFilter, false, false);

		_globalFilterId = globalFilterId;
		_globalFilterDataSpec = globalFilterDataSpec;

		_originalField = field;
		// Working on a clone keeps changes off the caller's field until updateFilter runs. The
		// original is kept so the callback can say which field the edited copy replaces.
		_field = (Field)field.clone();

		_fieldUpdated = fieldUpdated;
		_isNewFilter = isNewFilter;
	}

	/**
	 * @hidden
	 */
	protected boolean getRemoveButtonVisible()
	{
		// A filter still being created shows no remove button. An existing one shows it.
		return !_isNewFilter;
	}

	/**
	 * @hidden
	 */
	protected String getFilterLabel()
	{
		return this._field.getFieldName();
	}

	/**
	 * @hidden
	 */
	protected String getFilterTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilter);
	}

	/**
	 * @hidden
	 */
	protected Widget getWidgetForFieldFilterValues()
	{
		Widget widgetToGetValuesFor = new Widget();
		// The widget carries the global filter's data spec and id, so the base class can look up
		// the field's values. The title only names it after the field.
		widgetToGetValuesFor.setTitle("Dummy widget for " + this._field.getFieldName());
		widgetToGetValuesFor.setDataSpec(_globalFilterDataSpec);
		widgetToGetValuesFor.setId(_globalFilterId);

		return widgetToGetValuesFor;
	}

	/**
	 * @hidden
	 */
	protected String getHeaderText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterData);
	}

	/**
	 * @hidden
	 */
	protected String getHeaderSubText()
	{
		return null;
	}

	/**
	 * @hidden
	 */
	protected boolean getHeaderLabelVisible()
	{
		return true;
	}

	/**
	 * @hidden
	 */
	protected DashboardDataType getFilterFieldType()
	{
		return _field.getFieldType();
	}

	/**
	 * @hidden
	 */
	protected PathIcon getFilterTypeIcon()
	{
		return FiltersUtility.utility().getIconForDataType(_field.getFieldType());
	}

	/**
	 * @hidden
	 */
	protected int getFilterTypeColor()
	{
		return FiltersUtility.utility().getIconColorForDataType(_field.getFieldType());
	}

	/**
	 * @hidden
	 */
	protected Filter getFilter()
	{
		// The filter is created lazily, so callers never get null. This adds a filter to the
		// clone, and updateFilter later hands that filter back through the callback.
		if (_field.getFilter() == null)
		{
			_field.setFilter(DashboardModelUtils.createDefaultFilterForType(_field.getFieldType()));
		}

		return _field.getFilter();
	}

	/**
	 * @hidden
	 */
	protected Field getFilterField()
	{
		return _field;
	}

	/**
	 * @hidden
	 */
	protected void updateFilter()
	{
		// This is skipped when there is no snapshot or the clone has no filter. An empty selection
		// in the snapshot sets an empty list, which clears the filter's selected values.
		if (snapshot != null && this._field.getFilter() != null)
		{
			ArrayList<FilterValue> selectedValues = new ArrayList<FilterValue>();

			for (int i = 0; i < snapshot.selectedFilterValues.size(); i++)
			{
				// Each entry is cast as it is copied, because the snapshot list is treated as
				// holding FilterValue objects.
				selectedValues.add((FilterValue)snapshot.selectedFilterValues.get(i));
			}

			_field.getFilter().setSelectedValues(selectedValues);
		}

		if (_fieldUpdated != null)
		{
			// The original comes first and the edited clone second, so the receiver can find the
			// original and replace it.
			_fieldUpdated.invoke(_originalField, _field);
		}
	}

	/**
	 * @hidden
	 */
	protected boolean getUpdateButtonVisible()
	{
		return true;
	}

	/**
	 * @hidden
	 */
	protected boolean getBindSelectedValuesToFieldFilter()
	{
		return true;
	}

	/**
	 * @hidden
	 */
	protected boolean getHideCustomBackButton()
	{
		return true;
	}
	
	/**
	 * @hidden
	 */
	public void close()
	{
		this.getNavigationController().popViewController(true);
	}
}
