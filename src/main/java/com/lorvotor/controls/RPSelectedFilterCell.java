/*
 * Icon cell that shows the chosen value of a linking parameter, with a down-chevron always drawn
 * in its right content area. setValue picks the text and icon from the parameter's source type:
 * literal, global filter or column. clearValue brings back the "select value" placeholder with no
 * icon.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ActionParameter;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionParameterSourceType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;

import java.util.ArrayList;

public class RPSelectedFilterCell extends CPGridViewItemIconCell
{

    public RPSelectedFilterCell(String iconKey)
    {
        super(iconKey, "filCell");
        // The chevron is added to the content container and placed by layoutRightContentArea.
        _arrowIcon = new PathIconView();

        _arrowIcon.setIcon(UIPathIcons.icons().getChevronDownIcon());

        _arrowIcon.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
        getContentContainer().addView(_arrowIcon);

    }
    PathIconView _arrowIcon;




    public void clearValue()
    {
        this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectValue));
        this.setIcon(null);
        layoutCell();
    }



    /**
     * Parameters of other source types, and global filters with a null value, keep the current
     * text and icon but still trigger a relayout.
     */
    public void setValue(ActionParameter selVal, ArrayList srcSchema, DashboardDocument dashboard)
    {
        if (selVal.getType() == DashboardActionParameterSourceType.LITERAL)
        {
            this.getTextLabel().setText(selVal.getValue());
            this.setIcon(null);
        }
        else if (selVal.getType() == DashboardActionParameterSourceType.GLOBAL_FILTER)
        {
            if (selVal.getValue() != null)
            {
                // Only the part before the first dot is used as the filter id, so "f1.Region"
                // looks up "f1". When no filter matches, the parameter's name is shown instead.
                String[] split = NativeStringUtility.split(selVal.getValue(), ".");
                String filterId = split[0];
                GlobalFilter globalFilter = DashboardLinkingHelper.getGlobalFilterInDashboard(dashboard, filterId);
                if (globalFilter != null)
                {
                    this.getTextLabel().setText(globalFilter.getTitle());
                }
                else
                {
                    this.getTextLabel().setText(selVal.getName());
                }

                this.setIcon(EMIcons.icons().getFilterIcon());
                getIconView().setIconColor(ThemeManager.theme().getForegroundColor().getNative());
                this.setIconOutline(true);
            }
        }

        else if (selVal.getType() == DashboardActionParameterSourceType.COLUMN)
        {
            // Type and label are looked up in srcSchema by the parameter value. NUMBER shows the
            // numeric icon, STRING1 the string icon, and any other type, including no match, falls
            // back to the date icon.
            DashboardDataType dType = DashboardLinkingHelper.getFieldTypeFromSchema(srcSchema, selVal.getValue());
            String colLabel = DashboardLinkingHelper.getFieldLabelFromSchema(srcSchema, selVal.getValue());
            if (dType == DashboardDataType.NUMBER)
            {
                this.setIcon(EMIcons.icons().getNumericIcon());
                getIconView().setIconColor(ThemeManager.theme().getNumericTypeColor().getNative());
            }
            else if (dType == DashboardDataType.STRING1)
            {
                this.setIcon(EMIcons.icons().getStringIcon());
                getIconView().setIconColor(ThemeManager.theme().getTextTypeColor().getNative());
            }
            else
            {
                this.setIcon(EMIcons.icons().getDateIcon());
                getIconView().setIconColor(ThemeManager.theme().getDateTypeColor().getNative());
            }

            this.getTextLabel().setText( colLabel);
            // Column icons are drawn without an outline; global-filter icons set it on.
            this.setIconOutline(false);
        }
        layoutCell();
    }


    protected void layoutRightContentArea(int width, int height, CPItemLayoutGuide guide)
    {
        super.layoutRightContentArea(width, height, guide);
        // The chevron is placed after the base class has laid out its own right content.
        layoutIcon(_arrowIcon, 0, width, height, guide);
    }



    public boolean getHasRightContent() {
        return true;
    }


}
