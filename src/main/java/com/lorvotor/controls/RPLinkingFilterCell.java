/*
 * Drop-down row for one target global filter of a link action, showing what that filter is
 * connected to. dataSet scans the action's parameters for the first that targets this filter and
 * sets the button text and icon from it: a source filter's title, a literal value, or a column
 * name with a type icon. With no match the button reads "connect" in link style. A click passes
 * the filter and whether it is connected to the row's cellAction callback.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ActionParameter;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionParameterSourceType;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;

import java.util.ArrayList;

public class RPLinkingFilterCell extends CPGridViewItemDropDownCell
{

	public RPLinkingFilterCell(String layoutGuideKey, String reuseIdentifier, ArrayList schema, DashboardActionTriggerType trigger)
	{
		super(layoutGuideKey, reuseIdentifier);

		setCapturesTabFocus(true);

		_schema = schema;
		_trigger = trigger;

		setIcon(EMIcons.icons().getFilterOutlineIcon());
	    this.setRightButtonHitArea(CPGridViewCellItemHitArea.ENTIRE_CELL);

	    getRightButton().setDropDownIcon(UIPathIcons.icons().getChevronRightIcon());

	    setCornerRadius(0);

	}

	/**
	 * True when dataSet found a parameter that connects this filter; it is passed to the click
	 * callback.
	 */
	boolean _isSet;
	/**
	 * Source type of the matched parameter, set only when a match is found.
	 */
	DashboardActionParameterSourceType _type;
	ArrayList _schema;
	DashboardActionTriggerType _trigger;

	protected void dataSet()
	{
	    super.dataSet();

	    // Reset on every bind, since a reused cell may hold the previous row's state.
	    _isSet = false;

	    RPLinkingCellInfo info = (RPLinkingCellInfo)getData();

	    for (int i = 0; i < info.action.getParameters().size(); i++)
	    {
	        ActionParameter parameter = info.action.getParameters().get(i);

	        if (parameter.getType() == DashboardActionParameterSourceType.GLOBAL_FILTER)
	        {
	            // A parameter matches on the filter id, or on the shared date filter id when this
	            // filter is a date filter.
	            if (parameter.getNamespace().equals(info.filter.getId()) || (parameter.getNamespace().equals(FiltersUtility.dateGlobalFilterId) && info.filter instanceof DateGlobalFilter) )
	            {
	                if (parameter.getValue() != null)
	                {
	                    // The text before the first dot names the source filter; e.g.
	                    // "region.value" looks up "region" in the origin dashboard.
	                    String naming = NativeStringUtility.split(parameter.getValue(), ".")[0];
	                    GlobalFilter targetFilter = DashboardLinkingHelper.getGlobalFilterInDashboard(info.originDashboard, naming);

	                    if (targetFilter != null)
	                    {
	                        setButtonText(targetFilter.getTitle());
	                    }
	                    else
	                    {
	                        // With no filter of that name, the raw parameter value is shown
	                        // instead.
	                        setButtonText(parameter.getValue());
	                    }
	                    _type = parameter.getType();
	                    _isSet = true;
	                    setButtonIcon(EMIcons.icons().getFilterOutlineIcon());
	                }
	                // The scan ends at the first matching global-filter parameter even when its
	                // value is null, which leaves the cell unconnected.
	                break;
	            }
	        }
	        else if (parameter.getType() == DashboardActionParameterSourceType.LITERAL)
	        {
	            if (parameter.getNamespace().equals(info.filter.getId()))
	            {
	                _type = parameter.getType();
	                _isSet = true;
	                setButtonText(parameter.getValue());
	                setButtonIcon(null);
	                break;

	            }
	        }
	        else if (parameter.getType() == DashboardActionParameterSourceType.COLUMN && parameter.getNamespace().equals(info.filter.getId()) && parameter.getValue() != null)
	        {
	            // A column source counts only for row-selection triggers; otherwise the cell stays
	            // unconnected.
	            if (_trigger == DashboardActionTriggerType.SELECT_ROW)
	            {
	                _type = parameter.getType();
	                _isSet = true;
	                DashboardDataType type = DashboardLinkingHelper.getFieldTypeFromSchema(_schema, parameter.getValue());
	                String fieldName = DashboardLinkingHelper.getFieldLabelFromSchema(_schema, parameter.getValue());
	                setButtonText(fieldName);

	                // Numbers and strings get their own icons; every other data type gets the date
	                // icon.
	                if (type == DashboardDataType.NUMBER)
	                {
	                    setButtonIcon(EMIcons.icons().getNumericIcon());
	                }
	                else if (type == DashboardDataType.STRING1)
	                {
	                    setButtonIcon(EMIcons.icons().getStringIcon());
	                }
	                else
	                {
	                    // must be a date
	                    setButtonIcon(EMIcons.icons().getDateIcon());
	                }
	                break;

	            }
	            // The scan also ends at a matching column parameter when the trigger is not row
	            // selection.
	            break;
	        }
	    }

	    // An unconnected filter shows a link-style "connect" prompt without the drop-down chevron.
	    if (!_isSet)
	    {
	        setButtonText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.connect));
	        getRightButton().hideDropDownButton();
	        getRightButton().changeButtonStyle(CPIconButtonStyle.LINK);
	    }
	    else
	    {
	        getRightButton().showDropDownButton();
	        getRightButton().changeButtonStyle(CPIconButtonStyle.STANDARD);
	    }

	    // The label always shows the target filter's title, whether connected or not.
	    getTextLabel().setText(info.filter.getTitle());
	}

	protected void handleClick(int rowIndex, int sectionIndex)
	{
	    super.handleClick(rowIndex, sectionIndex);

	    RPLinkingCellInfo info = (RPLinkingCellInfo)getData();
	    // The caller learns which filter was clicked and whether it already has a source.
	    info.cellAction.invoke(info.filter, _isSet);
	}

}
