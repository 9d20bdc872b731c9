/*
 * Link cell for entering a target URL: it supplies the localized label, help tooltip and
 * placeholder hint, and when bound to an action that already opens a URL it fills the text view
 * with that URL.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardActionTargetType;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;

import java.util.ArrayList;

public class RPLinkURLCell extends RPLinkCell
{
    public RPLinkURLCell(String layoutGuideKey, String reuseIdentifier, ArrayList schema, DashboardActionTriggerType trigger)
    {
        super(layoutGuideKey, reuseIdentifier, schema, trigger);
    }

    protected String getTextTooltipText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.uRLHelp);
    }

    protected String getLabelText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.URL);
    }

    protected void dataSet()
    {
        super.dataSet();

        RPLinkingCellInfo info = (RPLinkingCellInfo) getData();
        // Other action types, or an OPEN_URL action with no URL yet, keep whatever text the base
        // class set.
        if (info.action.getType() == DashboardActionTargetType.OPEN_URL && info.action.getUrl() != null)
        {
            // The inherited flag is true only for this model-driven text update and is cleared
            // right after it.
            _isSettingText = true;
            getTextView().setText(info.action.getUrl());
            _isSettingText = false;
        }
    }

    protected String getHintText()
    {
        return "http://www.yoursite.com";
    }
}
