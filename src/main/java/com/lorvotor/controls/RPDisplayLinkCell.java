/*
 * Settings cell for the display text of a dashboard link, built on RPLinkCell with a localized
 * label and tooltip. After the base class applies the data, dataSet fills the text view from the
 * RPLinkingCellInfo action. An explicit title wins. Otherwise an open-dashboard action shows the
 * open prefix plus the dashboard title, and any other action falls back to a navigate-to-URL
 * label.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardActionTargetType;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;

import java.util.ArrayList;

public class RPDisplayLinkCell extends RPLinkCell {   
    
    public RPDisplayLinkCell(String identifier, String placeHolderText, ArrayList resourcesArray, DashboardActionTriggerType type ) {
        super(identifier, placeHolderText, resourcesArray, type);
        this.setCapturesTabFocus(true);
    } 
    
    protected String getTextTooltipText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.linkNameHelp);
    }
    
    protected String getLabelText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.displayLink);
    }

    protected void dataSet() {
        super.dataSet();
        
        // Assumes getData holds an RPLinkingCellInfo; any other type fails the cast.
        RPLinkingCellInfo data=(RPLinkingCellInfo)this.getData();
        
        if(data.action.getType() == DashboardActionTargetType.OPEN_DASHBOARD) {
            if (data.dashboard != null) {
                // Text the user has edited is kept, and only untouched text is replaced.
                if (!this.getTextView().isTextDirty()) {
                    // update text with dashboard name if title is null
                    if(data.action.getTitle() != null){
                        this.getTextView().setText(data.action.getTitle());
                    } else{
                        this.getTextView().setText(
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.openText)
                                        + " " + data.dashboard.getTitle());
                    }
                }
            } else {
                
                // With no dashboard picked yet, only a hint is shown and the text is left alone.
                this.getTextView().setHintText(
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardName));
            }
        } else {
            if(data.action.getTitle() != null){
                this.getTextView().setText(data.action.getTitle());
            } else{
                this.getTextView().setText(NativeEMLocalizeUtil
                        .localize(EMLocalizationKeys.navigateToURL));
            }
        }
    }
    
    protected String getHintText(){return null;}
}
